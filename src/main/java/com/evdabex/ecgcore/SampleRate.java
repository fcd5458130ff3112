package com.evdabex.ecgcore;

/**
 * Sample rates of recordings: the recorder streams at 300 Hz, the enhanced signal is kept at
 * 500 Hz.
 */
public enum SampleRate {
    RATE_300_HZ(300),
    RATE_500_HZ(500);

    public final int hz;

    SampleRate(int hz) {
        this.hz = hz;
    }

    /** Returns null for a rate that has no constant. */
    public static SampleRate fromInt(int hz) {
        for (SampleRate rate : values()) {
            if (rate.hz == hz) {
                return rate;
            }
        }
        return null;
    }
}
