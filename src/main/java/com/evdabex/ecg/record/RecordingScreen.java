package com.evdabex.ecg.record;

import androidx.lifecycle.ViewModel;

/**
 * State of the recording screen that outlives its activity; holds the session's controller,
 * injected by ControllerMembersInjector.
 */
public class RecordingScreen extends ViewModel {
    RecordingController controller;

    @Override
    protected void onCleared() {
        if (controller != null) {
            controller.stop();
        }
    }
}
