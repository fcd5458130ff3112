package com.evdabex.ecg.record;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evdabex.api.RecordingDeviceInfo;

/**
 * What the recording screen and its fragments show: whether the recorder is waiting for the
 * fingers (LISTENING) or taking the ECG (CAPTURING), and the connected recorder.
 */
public class RecordingViewModel extends RecordingScreen {

    public enum CaptureState {
        LISTENING,
        CAPTURING
    }

    public static class DeviceState {
        public RecordingDeviceInfo device;
    }

    private final MutableLiveData<CaptureState> captureState = new MutableLiveData<>();
    private final DeviceState deviceState = new DeviceState();

    public LiveData<CaptureState> getCaptureState() {
        return captureState;
    }

    void setCaptureState(CaptureState state) {
        captureState.setValue(state);
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    /** Connects to the recorder again after an error screen. */
    public void retryRecording() {
        controller.retry();
    }
}
