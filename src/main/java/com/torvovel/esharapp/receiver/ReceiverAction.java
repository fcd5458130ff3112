/*
 * Bundles the app's in-process signalling: methods that send refresh broadcasts for doctors, radar
 * status, notification and prescription counts, chat lists and labs, plus makeNotification, which
 * turns a pushed visit message into a tappable notification. Every method goes through the Context
 * given to the constructor. Four of the broadcasts are limited to this package with setPackage;
 * the no-argument prescription-count and lab broadcasts are not.
 */
package com.torvovel.esharapp.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.OtherNotificationActivity;
import com.torvovel.esharapp.activity.StartActivity;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

public class ReceiverAction {

    /**
     * Used by every method for broadcasts, resources, the database and notifications.
     */
    Context context;

    public ReceiverAction(Context context){
        this.context = context;
    }

    /**
     * setAction replaces the constructor's action; listeners match
     * "com.torvovel.patientApp.RefreshDoctor.CUSTOM_INTENT".
     */
    public void sendBroadCastReceiverToRefreshTheDoctor(int patientId, int DoctorId, int clinicId) {
        Bundle bundle = new Bundle();
        bundle.putInt("doctor_id", DoctorId);
        bundle.putInt("patientId", patientId);
        bundle.putInt("clinic_id", clinicId);
        Intent intent = new Intent("com.torvovel.patientApp.RefreshDoctor.Progress");
        intent.putExtras(bundle);
        intent.setAction("com.torvovel.patientApp.RefreshDoctor.CUSTOM_INTENT");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    /**
     * Same extras and pattern as the doctor refresh, under the Radar CUSTOM_INTENT action.
     */
    public void sendBroadCastReceiverToRefreshTheRadarStatus(int patientId, int DoctorId, int clinicId) {

        Bundle bundle = new Bundle();
        bundle.putInt("doctor_id", DoctorId);
        bundle.putInt("patientId", patientId);
        bundle.putInt("clinic_id", clinicId);
        Intent intent = new Intent("com.torvovel.Radar.ToRefresh");
        intent.putExtras(bundle);
        intent.setAction("com.torvovel.Radar.CUSTOM_INTENT");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    /**
     * Takes the doctor id before the patient id, the reverse of the two methods above; despite its
     * name it sends the LoadNotificationCount action.
     */
    public void sendBroadCastReceiverToRefreshThePrescriptionCount(int DoctorId, int patientId) {
        Bundle bundle = new Bundle();
        bundle.putInt("doctor_id", DoctorId);
        bundle.putInt("patientId", patientId);
        Intent intent = new Intent("com.torvovel.patientApp.LoadNotificationProgress.Progress");
        intent.putExtras(bundle);
        intent.setAction("com.torvovel.patientApp.LoadNotificationCount.CUSTOM_INTENT");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    /**
     * Carries no extras and no package restriction.
     */
    public void sendBroadCastReceiverToRefreshThePrescriptionCount() {
        Intent intent = new Intent("com.torvovel.patientApp.LoadPrecriptionProgress.Progress");
        intent.setAction("com.torvovel.patientApp.LoadPriscriptionCount.CUSTOM_INTENT");
        context.sendBroadcast(intent);
    }

    /**
     * The doctor key here is doctorID, not the doctor_id used by the other broadcasts, so
     * listeners must read that spelling.
     */
    public void sendBroadcastToUpdateChatList(int DoctorId, int patientId) {
        Bundle bundle = new Bundle();
        bundle.putInt("doctorID", DoctorId);
        bundle.putInt("patientId", patientId);
        Intent intent = new Intent("com.torvovel.Alert.ToRefresh");
        intent.setAction("com.torvovel.Alert.CUSTOM_INTENT");
        intent.putExtras(bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * doctorId arrives as a string and must parse as an int, since it becomes both an extra and
     * the PendingIntent request code; the id 1 produces no notification at all.
     */
    public void makeNotification(String patientVisitId, String doctorId, int visitType, String firstName, String title,
                                 String message, int patientId, int clinicId) {
        if (doctorId.equalsIgnoreCase("1")) {
            return;
        }

        DbHelper dbHelper = DbHelper.getInstance(context);
        // getDoctorDetailById must return a record for this clinic and patient, as its fields are
        // read straight away.
        PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(clinicId, patientId, dbHelper.getReadableDatabase());
        PatientEntity selectedPatientEntityDetail = new PatientEntity();
        selectedPatientEntityDetail.setPatientID(ptMobAppointmentVO.getPatientId());
        selectedPatientEntityDetail.setFirstName(ptMobAppointmentVO.getPatientName());
        selectedPatientEntityDetail.setDateofBirth(ptMobAppointmentVO.getDob());
        selectedPatientEntityDetail.setAge(ptMobAppointmentVO.getAge());
        selectedPatientEntityDetail.setTorvovelID(ptMobAppointmentVO.getTorvovelId());
        Bundle bundle = new Bundle();
        String ticker_msg;
        Intent notificationIntent = new Intent();
        notificationIntent.putExtra("doctor_id", Integer.parseInt(doctorId));
        notificationIntent.putExtra("clinic_id", ptMobAppointmentVO.getApptClinicId());
        bundle.putSerializable("remote_consultation_doc", ptMobAppointmentVO);
        bundle.putSerializable("family_patient", selectedPatientEntityDetail);
        // An unknown doctor with visitType 1 opens OtherNotificationActivity; otherwise
        // StartActivity when the patient has no doctor at this clinic, or OneViewRecordActivity
        // when one exists, and only this branch adds patientVisitId and refreshes the notification
        // count.
        if (!dbHelper.isDoctorExist(Integer.valueOf(doctorId)) && visitType == 1) {
            ticker_msg = context.getResources().getString(R.string.ticker_msg, firstName);
            notificationIntent.setClass(context, OtherNotificationActivity.class);

        } else {
            ticker_msg = context.getResources().getString(R.string.ticker_msg, firstName);
            if(!RadarPatientEntity.isDoctorExistsForPatient(clinicId, patientId, dbHelper.getReadableDatabase()))
                notificationIntent.setClass(context, StartActivity.class);
            else
                notificationIntent.setClass(context, OneViewRecordActivity.class);
            bundle.putSerializable("patientVisitId", patientVisitId);

            sendBroadCastReceiverToRefreshThePrescriptionCount(Integer.parseInt(doctorId), patientId);
        }
        notificationIntent.putExtras(bundle);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to the front,
        // closing activities above it, instead of starting a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code is the doctor id, so each doctor keeps its own PendingIntent and a newer
        // notification from the same doctor replaces the older one's extras; ONE_SHOT lets it fire
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(doctorId), notificationIntent, (PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_notification_channel");
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(R.drawable.eshar_app_logo);
        builder.setContentTitle(firstName);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(ticker_msg);
        builder.setPriority(5);
        final String msg = message;
        final StringBuilder strBuilder = new StringBuilder(msg);
        // Strips the first FCM: prefix, so FCM: New lab result becomes New lab result;
        // replaceFirst treats the pattern as a regex, and these characters match literally.
        message = (strBuilder.toString()).replaceFirst("FCM: ", "");
        // The expanded view renders the HTML; of the two setContentText calls the later
        // plain-string one wins for the collapsed line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)));
        builder.setContentText(Html.fromHtml(message));
        builder.setContentText(message);
        builder.setAutoCancel(true);
        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName()
                + "/raw/" + "notificationsound.mp3");
        // Sound is played directly with MediaPlayer rather than through the builder, on by default
        // when the preference was never saved.
        if (CommanStoredPreferences.checkForPreferences(context, "SOUND_STATUS")) {
            if (CommanStoredPreferences.getSentenceBooleanPref(context, "SOUND_STATUS")) {
                playNotifSound();
            }
        } else
            playNotifSound();

        if (CommanStoredPreferences.checkForPreferences(context, "VIBRATE_STATUS")) {
            if (CommanStoredPreferences.getSentenceBooleanPref(context, "VIBRATE_STATUS")) {
                builder.setVibrate(new long[]{0, 100, 100, 100, 100, 100});
            }
        } else
            builder.setVibrate(new long[]{0, 100, 100, 100, 100, 100});

        builder.setLights(Color.RED, 3000, 3000);
        builder.setColor(context.getResources().getColor(R.color.primaryColor));
        // Casting the current time to int gives each notification a new id, so earlier ones stay
        // visible instead of being replaced.
        Helper.registerLocationNotifChnnl(context).notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * Like the no-argument prescription-count broadcast, carries no extras and no package
     * restriction.
     */
    public void sendBroadCastReceiverToRefreshTheLab() {
        Intent intent = new Intent("com.torvovel.EvMob.LoadLabProgress.Progress");
        intent.setAction("com.torvovel.EvMob.LoadLabProgress.CUSTOM_INTENT");
        context.sendBroadcast(intent);
    }

    private void playNotifSound() {
        // STREAM_MUSIC plays at media volume; the completion listener releases the player after
        // one pass, since nothing else keeps a reference to it.
        MediaPlayer player = MediaPlayer.create(context, R.raw.notificationsound);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(false); // Set looping
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
