/*
 * Receives the daily alarm PopupBootReceiver schedules; onReceive only writes a debug log line.
 */
package com.torvovel.esharapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PopupAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver. class.getSimpleName();
    /**
     * PopupBootReceiver sets this as the alarm intent's action.
     */
    public static String ACTION_ALARM_RECEIVER = "popup_alarm_receiver";
    int PRIORITY_HIGH = 5;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");

    }
}
