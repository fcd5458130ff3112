// Stand-in for the Zoom video SDK's com.zipow.videobox.confapp.ConfMgr (not served by any registry).
package com.zipow.videobox.confapp;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The video SDK's meeting manager. No call ever connects here; the app only asks it for the
 * application context, which is the running app's own.
 */
public class ConfMgr {

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
