/*
 * Maps a mains power frequency in hertz to one of two constants, each of which keeps its hz value.
 */
package com.evdabex.ecg.core.model;

import timber.log.Timber;

public enum MainsFilterFrequency {
    MAINS_60_HZ (60),
    MAINS_50_HZ (50);

    public final int hz;

    MainsFilterFrequency(int frequency) {
        this.hz = frequency;
    }

    public static MainsFilterFrequency fromFrequency(int frequency) {
        switch (frequency) {
            case 60:
                return MainsFilterFrequency.MAINS_60_HZ;
            case 50:
                return MainsFilterFrequency.MAINS_50_HZ;
            // Any other value, such as 0 or 55, logs a warning and falls back to 50 Hz instead of
            // throwing.
            default:
                Timber.w("Unsupported mains frequency: %d", frequency);
                return MainsFilterFrequency.MAINS_50_HZ;
        }
    }
}
