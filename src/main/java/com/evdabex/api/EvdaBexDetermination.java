package com.evdabex.api;

/** The analysis finding as the kit hands it out; one constant for each ai.Determination. */
public enum EvdaBexDetermination {
    NORMAL,
    AFIB,
    UNCLASSIFIED,
    BRADYCARDIA,
    TACHYCARDIA,
    SHORT,
    LONG,
    UNREADABLE,
    NO_ANALYSIS
}
