package com.evdabex.ecg.core.model;

/**
 * Identifies the number of ECG leads.
 */
public enum LeadCount {
    /**
     * Single lead.
     */
    SINGLE,
    /**
     * Two leads.
     */
    TWO,
    /**
     * 6 leads.
     */
    SIX;

    /**
     * Only 0 to 2 are valid; other values throw ArrayIndexOutOfBoundsException.
     */
    public static LeadCount fromOrdinal(int ordinal) {
        return LeadCount.values()[ordinal];
    }
}
