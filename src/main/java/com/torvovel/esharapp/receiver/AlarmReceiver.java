/*
 * Turns an alarm broadcast into a monitoring reminder: a toast, the device's default alarm
 * ringtone, and a notification whose tap opens OneViewRecordActivity on inner tab 2 for the doctor
 * returned by Helper.getSelfMonitorDoctor. onReceive stores the application object in
 * globalVariable before calling gotoChat, which writes that doctor's clinic and name into it and
 * packs the doctor's details into the launch intent. Sound and vibration follow stored preferences
 * and default to on when a preference was never saved.
 */
package com.torvovel.esharapp.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatScreenEntity;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.HashMap;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    public static final String ACTION_ALARM_RECEIVER = "com.torvovel.esharapp.ALARM_RECEIVER";


    /**
     * Passed to setPriority; 1 is the value of NotificationCompat.PRIORITY_HIGH.
     */
    int PRIORITY_HIGH = 1;
    private GlobalClass globalVariable;

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context, "Please record your monitor as doctor notify on your doctor list.", Toast.LENGTH_SHORT).show();

        ChatEntity doctor = Helper.getSelfMonitorDoctor(context);
        // Must run before gotoChat, which writes the doctor's clinic and name into globalVariable;
        // the cast relies on the application object being a GlobalClass.
        globalVariable=(GlobalClass) context.getApplicationContext();

        // Tab 2 travels as the set_inner_tab extra; the two putExtra calls below write the same
        // doctor_id and clinic_id values gotoChat already set.
        Intent nIntent = gotoChat(doctor, 2, context);
        nIntent.putExtra("doctor_id", doctor.getId());
        nIntent.putExtra("clinic_id", doctor.getClinicId());
        // SINGLE_TOP reuses the activity if it is already on top instead of stacking a second
        // copy.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Fixed request code 100 with FLAG_UPDATE_CURRENT means every reminder shares one
        // PendingIntent whose extras are replaced by the latest ones; FLAG_IMMUTABLE is required
        // for PendingIntents on Android 12 and later.
        PendingIntent pIntent = PendingIntent.getActivity(context, 100,nIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_notification_channel");
        // Devices above KitKat get the evl_notification_icon_lolypop resource, KitKat and older
        // get evl_notification_icon.
        builder.setSmallIcon(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ?  R.drawable.evl_notification_icon_lolypop : R.drawable.evl_notification_icon);// required
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ev_ic_launcher));
        builder.setContentTitle("Monitoring Reminder");
        builder.setContentIntent(pIntent);
        builder.setPriority(PRIORITY_HIGH);
        builder.setContentText("Doctors are waiting for your Health Monitoring records.");
        builder.setAutoCancel(true);

        // An unset preference plays the bundled sound, a saved true plays it, and a saved false
        // leaves the notification silent.
        if (CommanStoredPreferences.checkForPreferences(context, "SOUND_STATUS")) {
            if (CommanStoredPreferences.getSentenceBooleanPref(context, "SOUND_STATUS")) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notificationsound));
            }
        } else {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notificationsound));
        }

        try {


            // The alarm ringtone plays on every reminder regardless of SOUND_STATUS; getRingtone
            // can return null, and the catch keeps any such failure from stopping the notification
            // below.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CommanStoredPreferences.checkForPreferences(context, "VIBRATE_STATUS")) {
            if (CommanStoredPreferences.getSentenceBooleanPref(context, "VIBRATE_STATUS")) {
                // Pattern is a 0 ms delay followed by on/off pairs of 100 ms: three 100 ms buzzes
                // separated by 100 ms gaps, 500 ms in total.
                builder.setVibrate(new long[]{0, 100, 100, 100, 100, 100});
            }
        } else
            builder.setVibrate(new long[]{0, 100, 100, 100, 100, 100});

        builder.setLights(Color.RED, 3000, 3000);
        builder.setColor(context.getResources().getColor(R.color.primaryColor));
        // Fixed id 0, so a new reminder replaces any earlier one still showing.
        Helper.registerLocationNotifChnnl(context).notify(0, builder.build());

    }
    /**
     * Builds the launch intent for OneViewRecordActivity from the doctor entity, copying fields
     * through a ChatScreenEntity into a Bundle under the SelectedDoctors keys and others; as a
     * side effect it records the doctor's clinic and name in globalVariable and refreshes session
     * and user.
     */
    private Intent gotoChat(ChatEntity doctor, int tab, Context context) {
        ChatScreenEntity chatScreenEntity = new ChatScreenEntity();
        chatScreenEntity.setImageBmpFormat(doctor.getImageBmpFormat());
        chatScreenEntity.setId(doctor.getId());
        chatScreenEntity.setName(doctor.getName());
        chatScreenEntity.setTitle(doctor.getTitle());
        chatScreenEntity.setAddress(doctor.getAddress());
        chatScreenEntity.setSpecialityName(doctor.getSpecialityName());
        chatScreenEntity.setUsername(doctor.getUserName());
        globalVariable.setApptClinic(doctor.getRadarClinicName());
        globalVariable.setApptPhysio(doctor.getName());

        Intent intent = new Intent();
        intent.putExtra("doctor_id", doctor.getId());
        intent.putExtra("clinic_id", doctor.getClinicId());
        Bundle data = new Bundle();
        data.putSerializable("SelectedDoctorsName", chatScreenEntity.getName());
        data.putSerializable("SelectedDoctorsTitle", chatScreenEntity.getTitle());
        data.putSerializable("SelectedDoctorsAddress", chatScreenEntity.getAddress());
        data.putSerializable("SelectedDoctorsSpeciality", chatScreenEntity.getSpecialityName());
        data.putSerializable("SelectedDoctorsUsername", chatScreenEntity.getUsername());
        data.putSerializable("SelectedDoctorsPassword", chatScreenEntity.getPassword());
        data.putSerializable("SelectedDoctorsId", chatScreenEntity.getId());
        data.putInt("SelectedDoctorDisclaimer", doctor.getDisclaimerStatus());
        data.putInt("PatientOnSqlServerId", doctor.getPatientOnRadarServerId());
        data.putInt("set_inner_tab", tab);
        data.putInt("radar_status", doctor.getStatus());
        data.putInt("clinic_id", doctor.getClinicId());
        data.putString("country_name", doctor.getCountryName());
        data.putBoolean("HEALTH_RADAR_REMINDER",true);

        session = new SessionManager(context);
        user = session.getUserDetails();
        intent.putExtras(data);
        intent.setClass(context, OneViewRecordActivity.class);

        return intent;
    }

    private HashMap<String, String> user;
    SessionManager session;


}
