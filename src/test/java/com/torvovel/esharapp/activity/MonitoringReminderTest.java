/*
 * Checks, under Robolectric with HostSyncManager as a shadow, that a monitoring item a doctor
 * assigns on the stub server reaches the local dr_pt_selfMonitor table through a pushed sync. It
 * also checks that turning on the notification settings' reminder switch schedules a daily alarm
 * at 21:00, and that firing it posts a notification which opens OneViewRecordActivity with that
 * doctor's extras. Both tests follow the same order: register, link, assign, push the two sync
 * modules, run the started services, then drive the settings screens. The stub server is started
 * before each test, and the database and adapter are dropped after it, so no rows carry over.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.DoctorsEndpoints;
import stubserver.MonitoringEndpoints;
import stubserver.StubServer;

/**
 * A doctor's monitoring plan pulled by the sync adapter's DrPtSelfMonitoring module, and the
 * daily monitoring reminder set on the notification settings, fired by the alarm manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class MonitoringReminderTest {
    /**
     * The one doctor id used for the clinic link, for the item's doctorId and in the notification
     * extras asserted later, so all three must agree.
     */
    private static final int DOCTOR = 9101;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before every test so the stub endpoints the steps below call are answering.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Clearing the database and the shadow's sync adapter after each test keeps one test's
        // synced rows and adapter out of the next.
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    /** The doctor puts a daily Temperature reading on the patient's monitoring plan. */
    private static void assignTemperature(int patient) {
        // The item is built as the server stores it; the frequency "1" is sent as a string, the
        // value used for the daily reading the method comment describes.
        JsonObject item = new JsonObject();
        item.addProperty("doctorId", DOCTOR);
        item.addProperty("categoryName", "Vitals");
        item.addProperty("itemName", "Temperature");
        item.addProperty("questionId", 11);
        item.addProperty("uiControl", "EditText");
        item.addProperty("unit", "F");
        item.addProperty("frequency", "1");
        MonitoringEndpoints.assignMonitoringItem(patient, item);
    }

    @Test
    public void doctorsPlanArrivesAndTheDailyReminderOpensThatDoctorsMonitoringTab() throws Exception {
        // The returned id keys every later server call and the SQL filter below.
        int patient = SignedInPatient.register("9822104001", "Sunita Pillai");
        DoctorsEndpoints.clinicAddsPatient(patient, DOCTOR);
        assignTemperature(patient);
        // Runs only the DrPtSelfMonitoring module, so the row checked next can only have come from
        // that pull.
        BackgroundSyncTest.pushSync(patient, "DrPtSelfMonitoring");
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select itemName, doctorId from dr_pt_selfMonitor where patientId = ?", new String[]{String.valueOf(patient)})) {
            assertTrue(c.moveToFirst());
            // Joining both columns checks them in one assert, for example "Temperature 9101".
            assertEquals("Temperature " + DOCTOR, c.getString(0) + " " + c.getInt(1));
        }
        // The radar pull and the services it starts both run before the settings screen opens, so
        // their data is already stored when the reminder later fires.
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        DoctorSteps.runStartedServices();

        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class).setup().get();
        // tapSetting returns the intent the settings screen started for its notification entry,
        // and the screen under test is built from that intent.
        NotificationSetting screen = Robolectric.buildActivity(NotificationSetting.class,
                PatientSteps.tapSetting(settings, app.getString(R.string.notification))).setup().get();
        Switch reminder = screen.findViewById(R.id.reminder_switch);
        // Checking the switch on is the only step that schedules the alarm read next.
        reminder.setChecked(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peek leaves the alarm scheduled, so the same one can be fired below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // INTERVAL_DAY is 86,400,000 ms, so the alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time is read in the test JVM's default time zone, and hour 21 is 9 pm.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));

        // Sending the alarm's PendingIntent fires it at once without moving the clock; idling the
        // main looper then lets the posted work build the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Monitoring Reminder", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the intent wrapped in the notification's content PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OneViewRecordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(DOCTOR, open.getIntExtra("doctor_id", 0));
        assertEquals("Dr. Meera Iyer", open.getSerializableExtra("SelectedDoctorsName"));
        // The defaults 0 and false make a missing extra fail rather than pass by chance.
        assertEquals(2, open.getIntExtra("set_inner_tab", 0));
        assertTrue(open.getBooleanExtra("HEALTH_RADAR_REMINDER", false));

        reminder.setChecked(false);
        // Switching off cancels the alarm, so peek finds none.
        assertNull(alarms.peekNextScheduledAlarm());
        // with the reminder off, picking a new reminder time sets no alarm
        screen.findViewById(R.id.tv_date_and_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the time picker while the switch is off must still leave no alarm, so the
        // switch alone decides whether one is set.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void theDailyReminderLeavesThePhonesRingtoneAsItWas() throws Exception {
        int patient = SignedInPatient.register("9822104002", "Kavita Joshi");
        DoctorsEndpoints.clinicAddsPatient(patient, DOCTOR);
        assignTemperature(patient);
        BackgroundSyncTest.pushSync(patient, "DrPtSelfMonitoring");
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        DoctorSteps.runStartedServices();
        // Read before anything runs so the last assert compares against the phone's untouched
        // value; assertEquals also passes if both values are null.
        String ringtone = Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE);

        SettingScreenActivity settings = Robolectric.buildActivity(SettingScreenActivity.class).setup().get();
        NotificationSetting screen = Robolectric.buildActivity(NotificationSetting.class,
                PatientSteps.tapSetting(settings, app.getString(R.string.notification))).setup().get();
        ((Switch) screen.findViewById(R.id.reminder_switch)).setChecked(true);
        // Fires the scheduled alarm directly, as in the first test.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Monitoring Reminder", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ringtone, Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }
}
