package com.evdabex.ecg.core.model;

/**
 * Recorder models. Parcelled by ordinal (RecordingConfig), so the order must stay.
 */
public enum DeviceModel {
    KARDIA_MOBILE("Kardia Mobile"),
    TRIANGLE("Triangle"),
    SAKURA_ONE("Sakura One");

    private final String displayName;

    DeviceModel(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
