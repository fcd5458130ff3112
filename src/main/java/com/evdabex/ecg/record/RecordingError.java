package com.evdabex.ecg.record;

/**
 * Defines a set of possible recording related errors that can occur.
 *
 */
public enum RecordingError {
    NFC_ON,

    BLUETOOTH_OFF,

    MIC_PERMISSION_EKG,

    MIC_PERMISSION_VOICE,

    LOCATION_PERMISSION,

    LOCATION_OFF,

    TRIANGLE_BATTERY,

    TRIANGLE_CONNECTION,

    MAINS_NOISE_EARLY,

    UNKNOWN;

    /**
     * Matches the exact, case-sensitive constant name. Returns null, not UNKNOWN, when nothing
     * matches, including for a null value.
     */
    public static RecordingError fromValue(String value) {
        for (RecordingError error : values()) {
            if (error.name().equals(value)) {
                return error;
            }
        }

        return null;
    }
}
