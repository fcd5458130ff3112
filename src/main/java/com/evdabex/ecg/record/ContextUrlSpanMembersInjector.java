/*
 * Dagger members injector that sets ContextUrlSpan's package-visible context field from a
 * Provider. injectMembers asks the provider for a value on each call, and the static injectContext
 * writes a given context directly.
 */
package com.evdabex.ecg.record;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContextUrlSpanMembersInjector
    implements MembersInjector<ContextUrlSpan> {
  private final Provider<Context> contextProvider;

  public ContextUrlSpanMembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<ContextUrlSpan> create(Provider<Context> contextProvider) {
    return new ContextUrlSpanMembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(ContextUrlSpan instance) {
    // Calls get on every injection, so the provider alone decides whether spans share one Context.
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(ContextUrlSpan instance, Context context) {
    instance.context = context;
  }
}
