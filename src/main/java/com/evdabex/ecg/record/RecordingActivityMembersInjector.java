/*
 * Dagger members injector that sets RecordingActivity's session field to a RecordingController
 * from its provider. injectMembers fetches a controller on every call. The static injectSession
 * takes untyped arguments and casts them, so anything other than a RecordingActivity and a
 * RecordingController throws ClassCastException.
 */
package com.evdabex.ecg.record;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordingActivityMembersInjector implements MembersInjector<RecordingActivity> {
    private final Provider<RecordingController> sessionProvider;

    public RecordingActivityMembersInjector(Provider<RecordingController> sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    public static MembersInjector<RecordingActivity> create(
            Provider<RecordingController> sessionProvider) {
        return new RecordingActivityMembersInjector(sessionProvider);
    }

    @Override
    public void injectMembers(RecordingActivity instance) {
        injectSession(instance, sessionProvider.get());
    }

    @a.a.a.c.c
    public static void injectSession(Object instance, Object session) {
        ((RecordingActivity) instance).session = (RecordingController) session;
    }
}
