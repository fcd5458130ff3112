package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;

import androidx.core.app.NotificationCompat;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Self-monitoring history per doctor (J2.40), the daily questionnaire (J2.43), popup (J2.44), reminders (J2.45, J2.47). */
@RunWith(RobolectricTestRunner.class)
public class SelfMonitoringTest {
    private static final int PATIENT = 33;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // as on a device, a spinner reports a selection when it changes, not on every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        P7Steps.signIn(app);
        new SessionManager(app).getPtIdSession(SessionManager.PT_ID, String.valueOf(PATIENT));
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void historyIsPulledFromTheServerAndTheNewestRecordShown() {
        // a weight the patient recorded on another device, as its upload left it on the server
        JsonObject weight = new JsonObject();
        weight.addProperty("patientId", PATIENT);
        weight.addProperty("itemName", "Weight");
        weight.addProperty("categoryName", "Vitals");
        weight.addProperty("value", "72");
        stubserver.MonitoringEndpoints.uploadedElsewhere(PATIENT, 9500, 1_700_000_000_000L, weight);

        Intent intent = new Intent(app, SelfMonitoringActivity.class)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_ID, 1).putExtra(SelfMonitoringActivity.KEY_CLINIC_ID, 2010)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_NAME, "Self Record");
        SelfMonitoringActivity screen = Robolectric.buildActivity(SelfMonitoringActivity.class, intent).setup().get();
        // the first visit for a doctor opens the entry cards
        assertEquals(SwipeCardLayout.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ListView newest = screen.findViewById(R.id.monitoringResultList);
        // until the pulled record replaces the blank template shown while there is none
        View row = ScreenSteps.waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() == 1
                ? newest.getAdapter().getView(0, null, newest) : null);
        assertEquals("Weight", P7Steps.text(row, R.id.parameterTxt));
        assertEquals("72", P7Steps.text(row, R.id.responseTxt));
    }

    @Test
    public void temperatureOutsideItsRangeIsRefusedAndAValidOneSaved() {
        Intent intent = new Intent(app, PatientMonitoringActivity.class)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_ID, 1).putExtra(SelfMonitoringActivity.KEY_CLINIC_ID, 2010);
        PatientMonitoringActivity screen = Robolectric.buildActivity(PatientMonitoringActivity.class, intent).setup().get();
        ScreenSteps.waitFor(() -> ((android.widget.ExpandableListView) screen.findViewById(android.R.id.list)).getExpandableListAdapter());
        ExpandableListView list = screen.findViewById(android.R.id.list);
        EditText temperature = list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.responseText);

        temperature.setText("130");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Correct Value", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());

        temperature.setText("99.5");
        screen.findViewById(R.id.btn_save).performClick();
        ScreenSteps.waitFor(() -> screen.isFinishing() ? true : null);
        assertEquals(screen.getString(R.string.online_save_alert), ShadowToast.getTextOfLatestToast());
        try (Cursor saved = app.getContentResolver().query(PatientEntityContentProvider.SELF_MONITORING_URI, null,
                "patient_id = ? AND doctor_id = 1 AND sync_flag = 1", new String[]{String.valueOf(PATIENT)}, null)) {
            assertTrue(saved.moveToFirst());
            assertTrue(saved.getString(saved.getColumnIndex("responseJsonString")).contains("99.5"));
        }
        assertEquals(MonitoringDataSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void dailyPopupAsksInTheChosenLanguageAndOpensTheEntryCards() {
        CommanStoredPreferences.setSentenceStringPref(app, "monitoring_language", "hindi");
        PopupAlarm popup = Robolectric.buildActivity(PopupAlarm.class).setup().get();
        assertTrue(P7Steps.text(popup.getWindow().getDecorView(), R.id.tv_listview_data).endsWith("आज आप कैसा महसूस कर रहे हैं?"));
        ListView options = popup.findViewById(R.id.lv_listview);
        assertEquals("बेहतर", P7Steps.text(options.getAdapter().getView(0, null, options), R.id.txt_display_label));

        popup.findViewById(R.id.btn_enter_detail).performClick();
        assertEquals("Please select a data.", ShadowToast.getTextOfLatestToast());
        shadowOf(options).performItemClick(0);
        popup.findViewById(R.id.btn_enter_detail).performClick();
        Intent cards = shadowOf(popup).getNextStartedActivity();
        assertEquals(SwipeCardLayout.class.getName(), cards.getComponent().getClassName());
        assertEquals(1, cards.getIntExtra("doctor_id", 0));
        assertEquals(2010, cards.getIntExtra("clinic_id", 0));
        assertTrue(CommanStoredPreferences.getSentenceBooleanPref(app, popup.getString(R.string.popup_key)));
    }

    @Test
    public void laterGoesHomeAndPendingMonitoringClearsTheReminder() {
        PopupAlarm popup = Robolectric.buildActivity(PopupAlarm.class).setup().get();
        popup.findViewById(R.id.btn_later).performClick();
        assertEquals(com.torvovel.esharapp.newlandingpage.LandingScreen.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Helper.registerLocationNotifChnnl(app).notify(100, new NotificationCompat.Builder(app, com.torvovel.esharapp.utils.ConstantDef.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.un_check).setContentTitle("Monitoring pending").build());
        assertEquals(1, shadowOf(notifications).size());
        Robolectric.buildActivity(PendingSelfMonitoringActivity.class).setup();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void reminderSwitchSchedulesAndCancelsTheDailyAlarm() {
        NotificationSetting settings = Robolectric.buildActivity(NotificationSetting.class).setup().get();
        Switch reminder = settings.findViewById(R.id.reminder_switch);
        assertFalse(Helper.isAlarmSet(app));
        reminder.setChecked(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(java.util.Calendar.HOUR_OF_DAY)); // the default reminder time, 9 PM
        assertTrue(Helper.isAlarmSet(app));
        reminder.setChecked(false);
        assertFalse(Helper.isAlarmSet(app));
    }

    @Test
    public void cardEntryWalksTheSymptomGroupsOptionsAndSelectors() {
        SelfMonitoringNewUIActivity cards = Robolectric.buildActivity(SelfMonitoringNewUIActivity.class,
                new Intent(app, SelfMonitoringNewUIActivity.class).putExtra("SelectedDoctorsId", 1).putExtra("clinic_id", 2010)).setup().get();
        ListView symptoms = cards.findViewById(R.id.lst_group_switch);
        assertEquals(View.VISIBLE, symptoms.getVisibility());
        assertEquals("Nausea", P7Steps.text(symptoms.getAdapter().getView(0, null, symptoms), R.id.txt_item_name));
        cards.findViewById(R.id.txt_next).performClick();
        ListView options = cards.findViewById(R.id.lst_groupopt_selection);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals("Appetite", P7Steps.text(cards.getWindow().getDecorView(), R.id.txt_label));
        assertEquals(3, options.getAdapter().getCount());
        cards.findViewById(R.id.txt_next).performClick();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.layout_card_d_item).getVisibility());
        assertEquals("Vitals", P7Steps.text(cards.getWindow().getDecorView(), R.id.txt_card_d_label));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
