package com.evdabex.api;

/** Which signal of a recording to show: as recorded, or after the enhanced filter. */
public enum FilterType {
    ORIGINAL,
    ENHANCED
}
