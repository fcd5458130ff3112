/*
 * Sets ContextHolder.context from a Context provider. injectMembers asks the provider for a value
 * on every call and passes it to the static injectContext, which writes the field directly.
 * Callers that already hold a Context can call injectContext themselves and skip the provider.
 */
package com.evdabex.ecg.record;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContextMembersInjector implements MembersInjector<ContextHolder> {
    private final Provider<Context> contextProvider;

    public ContextMembersInjector(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MembersInjector<ContextHolder> create(Provider<Context> contextProvider) {
        return new ContextMembersInjector(contextProvider);
    }

    @Override
    public void injectMembers(ContextHolder instance) {
        // The provider is queried on every call, so whether holders share one Context depends on
        // the provider.
        injectContext(instance, contextProvider.get());
    }

    @a.a.a.c.c
    public static void injectContext(ContextHolder instance, Context context) {
        instance.context = context;
    }
}
