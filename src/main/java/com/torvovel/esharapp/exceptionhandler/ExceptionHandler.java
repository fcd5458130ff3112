package com.torvovel.esharapp.exceptionhandler;

import android.content.Context;
import android.util.Log;

/**
 * Reports errors and server answers a screen or task ran into: writes them to the log,
 * tagged with the class of the context that reported them.
 */
public class ExceptionHandler {

    private final String tag;

    public ExceptionHandler(Context context) {
        this.tag = context != null ? context.getClass().getSimpleName() : "ExceptionHandler";
    }

    public void caughtException(Exception e) {
        Log.e(tag, "Caught exception", e);
    }

    public void responseData(String data) {
        Log.i(tag, "Response: " + data);
    }
}
