package com.evdabex.atc;

/** Outcome of opening a recording file; the code is the constant's position. */
public enum ATCStatus {
    OK,
    FILE_NOT_FOUND,
    BAD_FORMAT;

    /** Codes outside the known range read as BAD_FORMAT. */
    public static ATCStatus fromInt(int code) {
        return code >= 0 && code < values().length ? values()[code] : BAD_FORMAT;
    }
}
