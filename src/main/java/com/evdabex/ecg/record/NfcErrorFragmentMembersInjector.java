package com.evdabex.ecg.record;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets NfcErrorFragment.viewModel from a RecordingController provider.
 */
public final class NfcErrorFragmentMembersInjector implements MembersInjector<NfcErrorFragment> {
    private final Provider<RecordingController> viewModelProvider;

    public NfcErrorFragmentMembersInjector(Provider<RecordingController> viewModelProvider) {
        this.viewModelProvider = viewModelProvider;
    }

    public static MembersInjector<NfcErrorFragment> create(Provider<RecordingController> viewModelProvider) {
        return new NfcErrorFragmentMembersInjector(viewModelProvider);
    }

    @Override
    public void injectMembers(NfcErrorFragment instance) {
        injectViewModel(instance, viewModelProvider.get());
    }

    /**
     * Takes Object and casts it, so a non-RecordingController value throws ClassCastException
     * here. Null passes the cast and leaves the field null.
     */
    @a.a.a.c.c
    public static void injectViewModel(NfcErrorFragment instance, Object viewModel) {
        instance.viewModel = (RecordingController) viewModel;
    }
}
