/*
 * Handles the answer and reject buttons of a call notification, matching the action
 * case-insensitively. Both paths start the same imported service class with a different action
 * string, and reject first removes notification 555. Any other action does nothing.
 */
package com.torvovel.esharapp.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvovel.esharapp.service.ZoomSDKService;

public class VideoNotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("ANSWER")) {

            sendRequestToOpenTokService("evcom.torvovel.esharapp.torvovel.com.opentokcallAcceptAction", context);


        } else if (intent.getAction().equalsIgnoreCase("REJECT")) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Only a notification posted under id 555 is removed, so that id must match the one
            // used when the call notification was shown.
            notificationManager.cancel(555);
            rejectCall(context);
        }
    }

    private void rejectCall(Context context) {
        Intent videoSaveServiceIntent = new Intent(context, ZoomSDKService.class);
        videoSaveServiceIntent.setAction(
                "evcom.torvovel.esharapp.torvovel.com.openTokbUserCallDropAction"
        );
        context.startService(videoSaveServiceIntent);
    }

    private void sendRequestToOpenTokService(String actionToBePerformed, Context context) {
        Intent videoSaveServiceIntent = new Intent(context, ZoomSDKService.class);
        videoSaveServiceIntent.setAction(actionToBePerformed);
        context.startService(videoSaveServiceIntent);
    }
}
