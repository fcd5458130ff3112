package com.evdabex.api;

import com.evdabex.ecg.core.model.LeadCount;
import com.evdabex.ecg.core.model.RecordingDeviceData;

/** The recorder a session is connected to, with the name shown to the user. */
public class RecordingDeviceInfo {
    private final RecordingDeviceData deviceData;
    private final LeadCount leads;
    private final String name;

    public RecordingDeviceInfo(RecordingDeviceData deviceData, LeadCount leads, String name) {
        this.deviceData = deviceData;
        this.leads = leads;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
