/*
 * Gives NfcErrorFragment its RecordingController. injectMembers takes a controller from the
 * provider on each call and passes it to the static injectController. That method casts its Object
 * argument and stores it in the fragment's package-visible field.
 */
package com.evdabex.ecg.record;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets NfcErrorFragment.controller from a RecordingController provider.
 */
public final class NfcErrorFragmentMembersInjector implements MembersInjector<NfcErrorFragment> {
    private final Provider<RecordingController> controllerProvider;

    public NfcErrorFragmentMembersInjector(Provider<RecordingController> controllerProvider) {
        this.controllerProvider = controllerProvider;
    }

    public static MembersInjector<NfcErrorFragment> create(Provider<RecordingController> controllerProvider) {
        return new NfcErrorFragmentMembersInjector(controllerProvider);
    }

    @Override
    public void injectMembers(NfcErrorFragment instance) {
        injectController(instance, controllerProvider.get());
    }

    @a.a.a.c.c
    public static void injectController(NfcErrorFragment instance, Object controller) {
        instance.controller = (RecordingController) controller;
    }
}
