package com.evdabex.api;

/** Recorders the kit can record with, as licensed by the sign-in's features. */
public enum EvdaBexDevice {
    KARDIA_MOBILE,
    TRIANGLE,
    OMRON_COMPLETE
}
