package com.evdabex.ecgcore;

/** Mains supply frequency a recording was filtered for. */
public enum MainsFrequency {
    MAINS_50_HZ(50),
    MAINS_60_HZ(60);

    public final int hz;

    MainsFrequency(int hz) {
        this.hz = hz;
    }

    /** Returns null for a frequency that has no constant. */
    public static MainsFrequency fromInt(int hz) {
        for (MainsFrequency frequency : values()) {
            if (frequency.hz == hz) {
                return frequency;
            }
        }
        return null;
    }
}
