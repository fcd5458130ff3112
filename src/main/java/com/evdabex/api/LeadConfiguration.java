package com.evdabex.api;

/** Number of leads recorded; one constant for each ecg.core.model.LeadCount. */
public enum LeadConfiguration {
    SINGLE,
    TWO,
    SIX
}
