package com.evdabex.ecgcore;

/** Leads of a recording; code is the index the file reader uses for the lead. */
public enum ECGLead {
    LEAD_I(0),
    LEAD_II(1),
    LEAD_III(2),
    LEAD_AVR(3),
    LEAD_AVL(4),
    LEAD_AVF(5);

    public final int code;

    ECGLead(int code) {
        this.code = code;
    }
}
