package com.torvovel.esharapp.utils;

import android.content.Context;

/**
 * Screen helper kept by the doctor list adapter for its context.
 */
public class Utils {

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }
}
