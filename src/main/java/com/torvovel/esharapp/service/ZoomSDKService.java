package com.torvovel.esharapp.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.SessionHelperListener;
import com.torvovel.esharapp.activity.VideoChatActivity;
import com.torvovel.esharapp.receiver.VideoNotificationActionReceiver;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;

/**
 * Video-call signalling, driven by the actions of ConstantDef.VideoCallACTION that the push
 * service, the call screens and the call notification's buttons send. An incoming call
 * (doctorToPatientCall, extras doctorID, receiverEndPatientID, openTokSessionID = meeting number,
 * OpenTokToken = meeting UUID, patientName, callFrom, zoomUserID, passWord) is announced with
 * notification 555: a tap opens the call screen, its Answer / Reject buttons go to
 * VideoNotificationActionReceiver. Accepting opens the call screen in its video layout and marks a
 * call as running (GlobalConfig.mZoomSDK, which the push service reads to answer busy); dropping
 * ends it and tells the open call screen (GlobalConfig.sessionHelperListener).
 */
public class ZoomSDKService extends Service {

    private static final int CALL_NOTIFICATION_ID = 555;

    /** The extras of the call that was announced last; null when no call is pending or running. */
    private Bundle callDetails;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Helper.println("ZoomSDKService action: " + action);
        if (ConstantDef.VideoCallACTION.DOCTOR_TO_PATIENT_CALL.equals(action)) {
            callDetails = intent.getExtras();
            showIncomingCallNotification();
        } else if (ConstantDef.VideoCallACTION.CALL_ACCEPT_CONDITION.equals(action)) {
            Helper.removeNotification(this, CALL_NOTIFICATION_ID);
            if (callDetails != null && GlobalConfig.mZoomSDK == null) {
                GlobalConfig.mZoomSDK = callDetails;
                startActivity(callScreen(1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (ConstantDef.VideoCallACTION.USER_ACTION_CALL_DROP_CONDITION.equals(action)) {
            Helper.removeNotification(this, CALL_NOTIFICATION_ID);
            callDetails = null;
            GlobalConfig.mZoomSDK = null;
            if (GlobalConfig.sessionHelperListener instanceof SessionHelperListener) {
                ((SessionHelperListener) GlobalConfig.sessionHelperListener).callDisconnectd();
            }
            stopSelf();
        } else if (ConstantDef.VideoCallACTION.NOTIFICATION_CONDITION.equals(action)) {
            // The call screen was left while the call still rings: announce it again.
            if (callDetails != null && GlobalConfig.mZoomSDK == null) {
                showIncomingCallNotification();
            }
        } else if (ConstantDef.VideoCallACTION.REMOVE_NOTIFICATION_CONDITION.equals(action)) {
            Helper.removeNotification(this, CALL_NOTIFICATION_ID);
        }
        // busy (a second call while one runs): the running call stays as it is.
        if (intent != null) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        return START_NOT_STICKY;
    }

    /** The call screen for the announced call; displayLayout 2 = incoming call, 1 = video. */
    private Intent callScreen(int displayLayout) {
        Intent intent = new Intent(this, VideoChatActivity.class);
        intent.putExtras(callDetails);
        intent.putExtra("displayLayout", displayLayout);
        intent.putExtra("startFrom", displayLayout == 1 ? "VideoChatActivity" : ZoomSDKService.class.getSimpleName());
        return intent;
    }

    private void showIncomingCallNotification() {
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent open = PendingIntent.getActivity(this, 0,
                callScreen(2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | immutable);
        PendingIntent answer = PendingIntent.getBroadcast(this, 1,
                new Intent(this, VideoNotificationActionReceiver.class).setAction("ANSWER"), immutable);
        PendingIntent reject = PendingIntent.getBroadcast(this, 2,
                new Intent(this, VideoNotificationActionReceiver.class).setAction("REJECT"), immutable);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ConstantDef.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.evl_notification_icon_lolypop)
                .setContentTitle("Incoming video call")
                .setContentText(callDetails.getString("callFrom"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .setContentIntent(open)
                .setFullScreenIntent(open, true)
                .addAction(0, "Answer", answer)
                .addAction(0, "Reject", reject);
        Helper.registerLocationNotifChnnl(this).notify(CALL_NOTIFICATION_ID, builder.build());
    }
}
