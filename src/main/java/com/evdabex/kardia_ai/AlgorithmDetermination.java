package com.evdabex.kardia_ai;

/** Findings the rhythm algorithm can give. */
public enum AlgorithmDetermination {
    UNCLASSIFIED,
    UNREADABLE,
    NORMAL,
    ATRIAL_FIBRILLATION,
    BRADYCARDIA,
    TACHYCARDIA,
    TOO_LONG,
    TOO_SHORT,
    NO_ANALYSIS
}
