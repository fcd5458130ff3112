// Stand-in for the Instamojo payment SDK's com.instamojo.android.Instamojo (not served by any registry).
package com.instamojo.android;

import android.content.Context;
import android.util.Log;

/** SDK set-up: the app context, the payment API's base URL and the log level. */
public class Instamojo {

    private static final String TAG = "Instamojo";

    private static String baseUrl;
    private static int logLevel = Log.WARN;

    public static void initialize(Context appContext) {
        log(Log.INFO, "initialized for " + appContext.getPackageName());
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /** Logs through android.util.Log when the level is at or above the one set. */
    public static void log(int level, String message) {
        if (level >= logLevel) {
            Log.println(level, TAG, message);
        }
    }
}
