/*
 * After device boot, schedules a daily broadcast to PopupAlarmReceiver at the next 9 PM local time
 * and marks itself enabled in the package manager.
 */
package com.torvovel.esharapp.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Calendar;

public class PopupBootReceiver extends BroadcastReceiver {

    private static final String TAG = PopupBootReceiver.class.getSimpleName();
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored for setBootReceiverEnabled, which reads mContext, so setAlarm depends on
        // onReceive having run first.
        mContext = context;
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            setAlarm(context);
        }
    }

    public void setAlarm(Context context) {
        AlarmManager am =( AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(context, PopupAlarmReceiver.class);
        intentAlarm.setAction(PopupAlarmReceiver.ACTION_ALARM_RECEIVER);

        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
        // AlarmManager replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final Calendar scheduledTime = Calendar.getInstance();
        scheduledTime.set(Calendar.YEAR, scheduledTime.get(Calendar.YEAR));
        scheduledTime.set(Calendar.MONTH, scheduledTime.get(Calendar.MONTH));

        // HOUR 9 with AM_PM set to PM gives 21:00:00 today; milliseconds keep their current value.
        scheduledTime.set(Calendar.HOUR, 9);
        scheduledTime.set(Calendar.MINUTE, 0);
        scheduledTime.set(Calendar.SECOND, 0);
        scheduledTime.set(Calendar.AM_PM, Calendar.PM);

        Long scheTime = 0l;
        // At 08:00 the alarm is today at 21:00; at 22:15 that time has passed, so one day is added
        // and it fires tomorrow at 21:00.
        if (Calendar.getInstance().before(scheduledTime))
            scheTime = scheduledTime.getTimeInMillis();
        else {
            scheduledTime.add(Calendar.DATE, 1);
            scheTime = scheduledTime.getTimeInMillis();
        }

        // Before KitKat a single non-waking alarm is set with no repeat; later versions repeat
        // daily with RTC_WAKEUP, and the system may shift inexact deliveries.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            am.set(AlarmManager.RTC, scheTime, pi);
        } else {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, scheTime, AlarmManager.INTERVAL_DAY, pi);
        }

        setBootReceiverEnabled(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private void setBootReceiverEnabled(int componentEnabledState)
    {
        ComponentName receiver = new ComponentName(mContext, PopupBootReceiver.class);
        PackageManager pm = mContext.getPackageManager();

        // DONT_KILL_APP applies the state change without stopping the running app.
        pm.setComponentEnabledSetting(receiver,
                componentEnabledState,
                PackageManager.DONT_KILL_APP);
    }


}
