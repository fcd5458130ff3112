/*
 * Tests the self-monitoring screens: the history pulled from the server, readings entered on the
 * entry cards (with unit conversion and a chosen language), the questionnaire's range check and
 * its upload through a service, the daily popup, the pending-monitoring screen, the reminder
 * switch and the card walk through symptom groups. Before each test, setUp starts the stub server,
 * makes spinners report only real selection changes, signs in and stores PATIENT as the session's
 * patient id. After each test, the shared database helper and the host sync manager's adapter are
 * reset. Tests configured with the HostSyncManager shadow register their own patient with a
 * one-item plan, and then query under the id that registration returns.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Self-monitoring history per doctor, the daily questionnaire, popup, reminders;
 * a reading on the doctor's timeline (its HealthRADAR card) and the HealthRADAR tab's arrows after it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfMonitoringTest {
    /**
     * The patient id that setUp stores in the session. The questionnaire tests query and upload
     * under it, while the plan-based tests use the id their registration returns.
     */
    private static final int PATIENT = 33;
    /**
     * The application that intents, preferences and system services are taken from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts signed in with the stub server up.
     */
    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // as on a device, a spinner reports a selection when it changes, not on every setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Passes PATIENT as the session's PT_ID value once sign-in is done.
        MonitoringSteps.signIn(app);
        new SessionManager(app).getPtIdSession(SessionManager.PT_ID, String.valueOf(PATIENT));
    }

    /**
     * Both shared pieces are reset after each test, so the next test's fresh application does not
     * work on this test's database or sync adapter.
     */
    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    /**
     * A reading uploaded from elsewhere must appear as the newest record of a doctor's history.
     */
    @Test
    public void historyIsPulledFromTheServerAndTheNewestRecordShown() {
        // a weight the patient recorded on another device, as its upload left it on the server
        JsonObject weight = new JsonObject();
        weight.addProperty("patientId", PATIENT);
        weight.addProperty("itemName", "Weight");
        weight.addProperty("categoryName", "Vitals");
        weight.addProperty("value", "72");
        // Record id 9500, saved at 1,700,000,000,000 ms. The value travels as the text "72".
        stubserver.MonitoringEndpoints.uploadedElsewhere(PATIENT, 9500, 1_700_000_000_000L, weight);

        Intent intent = new Intent(app, SelfMonitoringActivity.class)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_ID, 1).putExtra(SelfMonitoringActivity.KEY_CLINIC_ID, 2010)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_NAME, "Self Record");
        // setup() takes the screen through create, start and resume. The pull from the server
        // starts there, and its result arrives later on the main looper.
        SelfMonitoringActivity screen = Robolectric.buildActivity(SelfMonitoringActivity.class, intent).setup().get();
        // the first visit for a doctor opens the entry cards
        assertEquals(SwipeCardLayout.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ListView newest = screen.findViewById(R.id.monitoringResultList);
        // until the pulled record replaces the blank template shown while there is none
        View row = ScreenSteps.waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() == 1
                ? newest.getAdapter().getView(0, null, newest) : null);
        // parameterTxt holds the item name and responseTxt the recorded value.
        assertEquals("Weight", MonitoringSteps.text(row, R.id.parameterTxt));
        assertEquals("72", MonitoringSteps.text(row, R.id.responseTxt));
    }

    /** A Vitals item the doctor puts on the plan, read as a decimal in that unit. */
    private static JsonObject vital(String name, int questionId, String unit) {
        // Builds the plan item with an EditText control, decimal input, the given unit and
        // frequency "0". Its questionId is what the registration step's plan carries.
        JsonObject item = new JsonObject();
        item.addProperty("itemName", name);
        item.addProperty("categoryName", "Vitals");
        item.addProperty("xmlLocation", "Vitals");
        item.addProperty("questionId", questionId);
        item.addProperty("uiControl", "EditText");
        item.addProperty("inputType", "decimal");
        item.addProperty("unit", unit);
        item.addProperty("frequency", "0");
        return item;
    }

    /**
     * A reading typed on the cards must come back in the history, the blank template's BP row must
     * open the BP graph, and the reading must give a HealthRADAR card on the doctor's timeline.
     */
    @Test
    @Config(shadows = HostSyncManager.class)
    public void aReadingEnteredOnTheCardsShowsInTheHistoryAndTheBlankTemplatesRowsOpenTheirGraph() {
        JsonObject temperature = vital("Temperature", 11, "F");
        // Registers a patient whose doctor's plan holds only the temperature item, and returns
        // that patient's id.
        int patient = MonitoringSteps.onHealthRadarWithPlan("9822108001", "Asha Menon", temperature);
        PatientHomeTabsTest.goHome(); // its first visit fetches the doctor's plan
        PatientHomeTabsTest.firstVisitSynced();

        SelfMonitoringActivity history = openHistory();
        // The intent is kept, and the cards are built from it only after the BP graph has been
        // checked.
        Intent cardsIntent = ScreenSteps.next(SwipeCardLayout.class); // the first visit opens the entry cards
        // nothing recorded yet: the blank template, whose BP row opens the BP graph
        ListView newest = history.findViewById(R.id.monitoringResultList);
        // Returns the BP row's index as a boxed Integer, so index 0 still counts as found. null
        // while there is no adapter or no BP row keeps waitFor polling.
        int bp = ScreenSteps.waitFor(() -> {
            for (int i = 0; newest.getAdapter() != null && i < newest.getAdapter().getCount(); i++) {
                if ("BP".equals(MonitoringSteps.text(newest.getAdapter().getView(i, null, newest), R.id.parameterTxt))) {
                    return i;
                }
            }
            return null;
        });
        // Clicks the BP row at its position, with item id 0.
        newest.performItemClick(newest.getAdapter().getView(bp, null, newest), bp, 0);
        Intent graph = ScreenSteps.next(SelfMonitoringGraphActivity.class);
        assertEquals("BP", graph.getStringExtra(SelfMonitoringActivity.KEY_SELECTED_PARAMETER));
        // Only set up, with no assertions. An exception while the graph opens with nothing
        // recorded fails the test.
        Robolectric.buildActivity(SelfMonitoringGraphActivity.class, graph).setup();

        SwipeCardLayout cards = Robolectric.buildActivity(SwipeCardLayout.class, cardsIntent).setup().get();
        androidx.viewpager.widget.ViewPager pager = cards.findViewById(R.id.view_pager);
        EditText reading = null;
        // Pages are matched by their item name among the pages the pager has created. If none
        // matches, reading stays null and the setText below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("Temperature".equals(MonitoringSteps.text(pager.getChildAt(i), R.id.tv_item_name))) {
                reading = pager.getChildAt(i).findViewById(R.id.et_editText);
            }
        }
        reading.setText("99");
        cards.findViewById(R.id.tv_next).performClick();
        // The test expects the reading to be saved by the second click, as the toast check
        // confirms.
        cards.findViewById(R.id.tv_next).performClick();
        assertEquals("Record added successfully", ShadowToast.getTextOfLatestToast());
        // Runs the upload service that the save started, so the server holds the reading before
        // the next visit.
        DoctorSteps.runStartedServices(); // the upload the cards start

        // the history's next visit pulls the reading back
        SelfMonitoringActivity again = openHistory();
        ListView rows = again.findViewById(R.id.monitoringResultList);
        // One row means the pulled temperature has replaced the blank template.
        View row = ScreenSteps.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1
                ? rows.getAdapter().getView(0, null, rows) : null);
        assertEquals("Temperature", MonitoringSteps.text(row, R.id.parameterTxt));
        assertEquals("99", MonitoringSteps.text(row, R.id.responseTxt));

        // a swipe to the right shows the list of the dates recorded, the newest as Recent
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 50, 0));
        // Lets the swipe's effect run on the main looper and be laid out before visibility is
        // checked.
        idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.response_date_layout).getVisibility());
        ListView dates = again.findViewById(R.id.visitDateList);
        // One date row, since only one reading has been recorded, and it is marked as Recent.
        assertEquals(1, dates.getChildCount());
        assertTrue(dates.getChildAt(0).findViewById(R.id.tv_recent).isShown());

        // the doctor's timeline shows the reading's HealthRADAR card, its whole title beside its white arrow
        RecyclerView timeline = RecordsSteps.timeline(patient, 9101).findViewById(R.id.rv_data_containor);
        // PatientSteps.row gives null until a row with that title exists, so the timeline is
        // polled until the card appears.
        View card = ScreenSteps.waitFor(() -> PatientSteps.row(timeline, "HealthRADAR Updated."));
        assertTrue("the title is shown", card.findViewById(R.id.tv_title).isShown());
        // The title's right edge must not pass the arrow's left edge, so the arrow sits after the
        // title without overlapping it.
        assertTrue("the arrow is shown after the title", card.findViewById(R.id.radarUpdatedIv).isShown()
                && card.findViewById(R.id.tv_title).getRight() <= card.findViewById(R.id.radarUpdatedIv).getLeft());
        // back on the HealthRADAR tab, its cards' arrows are drawn as they are, not in that card's white
        PatientLandingTabActivity home = PatientHomeTabsTest.goHome();
        // Switches the landing screen's bottom navigation to the HealthRADAR tab.
        home.bottom_navigation.setSelectedItemId(R.id.action_favorites);
        RecyclerView dashboard = ScreenSteps.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.health_radar_container).getView().findViewById(R.id.rv_dashboard));
        // Polls until an arrow is shown in one of the dashboard's rows.
        ImageView arrow = ScreenSteps.waitFor(() -> RecordsSteps.shownInRows(dashboard, R.id.iv_next));
        ColorFilter tint = arrow.getDrawable().getColorFilter();
        // A null colour filter means the arrow is drawn untinted. If a white filter were set, the
        // message would read "#ffffffff".
        assertNull("the dashboard's arrow is tinted " + (tint == null ? "" : "#" + Integer.toHexString(((PorterDuffColorFilter) tint).getColor())), tint);
    }

    /**
     * A weight entered in pounds on the cards must be stored as kilograms in both value columns.
     */
    @Test
    @Config(shadows = HostSyncManager.class)
    public void aWeightEnteredInPoundsIsStoredInKilogramsThroughout() {
        // The plan holds weight in Kg, so a pound entry has to be converted before it is saved.
        JsonObject weight = vital("Weight", 12, "Kg");
        int patient = MonitoringSteps.onHealthRadarWithPlan("9822108003", "Kavya Rao", weight);
        PatientHomeTabsTest.goHome();
        PatientHomeTabsTest.firstVisitSynced();

        openHistory();
        // Waits for the entry cards that the history's first visit starts, and builds them from
        // that intent.
        SwipeCardLayout cards = Robolectric.buildActivity(SwipeCardLayout.class, ScreenSteps.next(SwipeCardLayout.class)).setup().get();
        androidx.viewpager.widget.ViewPager pager = cards.findViewById(R.id.view_pager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("Weight".equals(MonitoringSteps.text(pager.getChildAt(i), R.id.tv_item_name))) {
                page = pager.getChildAt(i);
            }
        }
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1); // lbs
        // Lets the unit change reach its listener and the pager settle. The Weight page is then
        // looked up again, so the text goes into whichever view the pager holds after the change.
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("Weight".equals(MonitoringSteps.text(pager.getChildAt(i), R.id.tv_item_name))) {
                page = pager.getChildAt(i);
            }
        }
        ((EditText) page.findViewById(R.id.et_editText)).setText("150");
        cards.findViewById(R.id.tv_next).performClick();
        // The second click is the one the test expects to save, as the toast confirms.
        cards.findViewById(R.id.tv_next).performClick();
        assertEquals("Record added successfully", ShadowToast.getTextOfLatestToast());

        // Reads the saved row straight from the monitoring table through the shared helper,
        // filtered by the registered patient and the Weight item.
        try (Cursor saved = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT value, first_value FROM pt_health_monitoring WHERE patient_id = ? AND itemName = 'Weight'", new String[]{String.valueOf(patient)})) {
            assertTrue(saved.moveToFirst());
            // 150 lb is about 68.04 kg, and the row holds it as "68.0" in both value and
            // first_value.
            assertEquals("68.0", saved.getString(saved.getColumnIndex("value")));
            assertEquals("68.0", saved.getString(saved.getColumnIndex("first_value")));
        }
    }

    /**
     * Opens the history with doctor 1, clinic 2010 and the name "Self Record". Its first visit for
     * a doctor starts the entry cards.
     */
    private SelfMonitoringActivity openHistory() {
        return Robolectric.buildActivity(SelfMonitoringActivity.class, new Intent(app, SelfMonitoringActivity.class)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_ID, 1).putExtra(SelfMonitoringActivity.KEY_CLINIC_ID, 2010)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_NAME, "Self Record")).setup().get();
    }

    /**
     * The questionnaire must refuse an out-of-range temperature, then save a valid one, queue it
     * for upload and mark it sent once the service runs.
     */
    @Test
    public void temperatureOutsideItsRangeIsRefusedAndAValidOneSaved() {
        Intent intent = new Intent(app, PatientMonitoringActivity.class)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_ID, 1).putExtra(SelfMonitoringActivity.KEY_CLINIC_ID, 2010);
        PatientMonitoringActivity screen = Robolectric.buildActivity(PatientMonitoringActivity.class, intent).setup().get();
        // Waits until the questionnaire's expandable list has an adapter, meaning its questions
        // are loaded.
        ScreenSteps.waitFor(() -> ((android.widget.ExpandableListView) screen.findViewById(android.R.id.list)).getExpandableListAdapter());
        ExpandableListView list = screen.findViewById(android.R.id.list);
        // The test treats the response field of group 1, child 0 as the temperature entry.
        EditText temperature = list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.responseText);

        // 130 is expected to be refused with a dialog, leaving the screen open.
        temperature.setText("130");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Correct Value", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());

        temperature.setText("99.5");
        screen.findViewById(R.id.btn_save).performClick();
        // Returns true once the screen is finishing, or null to keep polling, because the save
        // completes on the main looper.
        ScreenSteps.waitFor(() -> screen.isFinishing() ? true : null);
        assertEquals(screen.getString(R.string.online_save_alert), ShadowToast.getTextOfLatestToast());
        // A row with sync_flag 1 for this patient and doctor 1 is saved but not yet sent, and its
        // response JSON holds the valid value.
        try (Cursor saved = app.getContentResolver().query(PatientEntityContentProvider.SELF_MONITORING_URI, null,
                "patient_id = ? AND doctor_id = 1 AND sync_flag = 1", new String[]{String.valueOf(PATIENT)}, null)) {
            assertTrue(saved.moveToFirst());
            assertTrue(saved.getString(saved.getColumnIndex("responseJsonString")).contains("99.5"));
        }
        // Saving starts the upload service, and that intent is the next started service.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(MonitoringDataSyncService.class.getName(), upload.getComponent().getClassName());
        // the service the questionnaire starts sends it; the row is marked sent
        Robolectric.buildIntentService(MonitoringDataSyncService.class, upload).create().handleIntent();
        // The stub server's store must hold a response for this patient whose monitoring
        // parameters include 99.5.
        assertTrue(stubserver.Store.all("monitoring_responses").stream().anyMatch(sent -> sent.get("patientId").getAsInt() == PATIENT
                && sent.getAsJsonObject("ptMonitoringResponse").get("patientMonitoringParameter").toString().contains("99.5")));
        // No row with sync_flag 1 may remain for this patient with any doctor once the upload is
        // handled.
        try (Cursor unsent = app.getContentResolver().query(PatientEntityContentProvider.SELF_MONITORING_URI, null,
                "patient_id = ? AND sync_flag = 1", new String[]{String.valueOf(PATIENT)}, null)) {
            assertEquals(0, unsent.getCount());
        }
    }

    /**
     * A decimal comma must be refused like an out-of-range value, with the screen left open.
     */
    @Test
    public void temperatureWithACommaIsRefused() {
        Intent intent = new Intent(app, PatientMonitoringActivity.class)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_ID, 1).putExtra(SelfMonitoringActivity.KEY_CLINIC_ID, 2010);
        PatientMonitoringActivity screen = Robolectric.buildActivity(PatientMonitoringActivity.class, intent).setup().get();
        // Returns the list view itself once its adapter is set, so it can be used directly
        // afterwards.
        ExpandableListView list = ScreenSteps.waitFor(() -> ((ExpandableListView) screen.findViewById(android.R.id.list)).getExpandableListAdapter() != null ? (ExpandableListView) screen.findViewById(android.R.id.list) : null);
        EditText temperature = list.getExpandableListAdapter().getChildView(1, 0, false, null, list).findViewById(R.id.responseText);

        // The same temperature field as in the range test: group 1, child 0.
        temperature.setText("98,6"); // the decimal comma of the patient's keyboard
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter Correct Value", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
    }

    /**
     * The daily popup must ask in the stored language and, once an option is chosen, open the
     * entry cards for doctor 1 at clinic 2010.
     */
    @Test
    public void dailyPopupAsksInTheChosenLanguageAndOpensTheEntryCards() {
        // Set before the popup is built, because the question and options are checked right after
        // setup.
        CommanStoredPreferences.setSentenceStringPref(app, "monitoring_language", "hindi");
        PopupAlarm popup = Robolectric.buildActivity(PopupAlarm.class).setup().get();
        // The label must end with the question in Hindi.
        assertTrue(MonitoringSteps.text(popup.getWindow().getDecorView(), R.id.tv_listview_data).endsWith("आज आप कैसा महसूस कर रहे हैं?"));
        ListView options = popup.findViewById(R.id.lv_listview);
        assertEquals("बेहतर", MonitoringSteps.text(options.getAdapter().getView(0, null, options), R.id.txt_display_label));

        popup.findViewById(R.id.btn_enter_detail).performClick();
        // Pressing enter with no option chosen gives a toast and starts nothing.
        assertEquals("Please select a data.", ShadowToast.getTextOfLatestToast());
        shadowOf(options).performItemClick(0);
        popup.findViewById(R.id.btn_enter_detail).performClick();
        Intent cards = shadowOf(popup).getNextStartedActivity();
        assertEquals(SwipeCardLayout.class.getName(), cards.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing doctor or clinic extra fails these checks.
        assertEquals(1, cards.getIntExtra("doctor_id", 0));
        assertEquals(2010, cards.getIntExtra("clinic_id", 0));
        // After the popup is answered, the preference under popup_key is expected to be true.
        assertTrue(CommanStoredPreferences.getSentenceBooleanPref(app, popup.getString(R.string.popup_key)));
    }

    /**
     * Later must go to the landing screen showing the signed-in patient, and opening pending
     * monitoring must clear the posted reminder.
     */
    @Test
    public void laterGoesHomeAndPendingMonitoringClearsTheReminder() {
        // Registers the patient whose name the landing screen is expected to show.
        SignedInPatient.register("9822108002", "Rekha Pillai");
        PopupAlarm popup = Robolectric.buildActivity(PopupAlarm.class).setup().get();
        popup.findViewById(R.id.btn_later).performClick();
        Intent later = shadowOf(popup).getNextStartedActivity();
        assertEquals(com.torvovel.esharapp.newlandingpage.LandingScreen.class.getName(), later.getComponent().getClassName());
        android.app.Activity home = Robolectric.buildActivity(com.torvovel.esharapp.newlandingpage.LandingScreen.class, later).setup().get();
        // The name field starts empty and fills in when the patient's details load. Empty text
        // maps to null so that waitFor keeps polling.
        assertEquals("Rekha Pillai", ScreenSteps.waitFor(() -> {
            String name = MonitoringSteps.text(home.getWindow().getDecorView(), R.id.tv_familyName);
            return name.isEmpty() ? null : name;
        }));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification with id 100 on the channel the helper registers, so there is
        // exactly one to clear.
        Helper.registerLocationNotifChnnl(app).notify(100, new NotificationCompat.Builder(app, com.torvovel.esharapp.utils.ConstantDef.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.un_check).setContentTitle("Monitoring pending").build());
        assertEquals(1, shadowOf(notifications).size());
        // Only setting up the pending-monitoring screen is expected to remove the notification.
        Robolectric.buildActivity(PendingSelfMonitoringActivity.class).setup();
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * The reminder switch must schedule a daily repeating alarm at the default hour and cancel it
     * when turned off.
     */
    @Test
    public void reminderSwitchSchedulesAndCancelsTheDailyAlarm() {
        NotificationSetting settings = Robolectric.buildActivity(NotificationSetting.class).setup().get();
        Switch reminder = settings.findViewById(R.id.reminder_switch);
        // No alarm may be set before the switch is turned on.
        assertFalse(Helper.isAlarmSet(app));
        reminder.setChecked(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm repeats every AlarmManager.INTERVAL_DAY, which is 86,400,000 ms.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time is read in the default time zone, so hour 21 is 9 PM local.
        assertEquals(21, at.get(java.util.Calendar.HOUR_OF_DAY)); // the default reminder time, 9 PM
        assertTrue(Helper.isAlarmSet(app));
        reminder.setChecked(false);
        // Turning the switch off must leave no alarm set.
        assertFalse(Helper.isAlarmSet(app));
    }

    /**
     * The card screen must step from symptom groups to group options to the Vitals card.
     */
    @Test
    public void cardEntryWalksTheSymptomGroupsOptionsAndSelectors() {
        // This screen takes its doctor under "SelectedDoctorsId" and its clinic under "clinic_id".
        SelfMonitoringNewUIActivity cards = Robolectric.buildActivity(SelfMonitoringNewUIActivity.class,
                new Intent(app, SelfMonitoringNewUIActivity.class).putExtra("SelectedDoctorsId", 1).putExtra("clinic_id", 2010)).setup().get();
        ListView symptoms = cards.findViewById(R.id.lst_group_switch);
        assertEquals(View.VISIBLE, symptoms.getVisibility());
        assertEquals("Nausea", MonitoringSteps.text(symptoms.getAdapter().getView(0, null, symptoms), R.id.txt_item_name));
        cards.findViewById(R.id.txt_next).performClick();
        ListView options = cards.findViewById(R.id.lst_groupopt_selection);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals("Appetite", MonitoringSteps.text(cards.getWindow().getDecorView(), R.id.txt_label));
        // The Appetite group offers three options.
        assertEquals(3, options.getAdapter().getCount());
        cards.findViewById(R.id.txt_next).performClick();
        // The second next click leads to the Vitals card layout.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.layout_card_d_item).getVisibility());
        assertEquals("Vitals", MonitoringSteps.text(cards.getWindow().getDecorView(), R.id.txt_card_d_label));
    }

    /**
     * Runs 500 ms of main-looper time only. Unlike waitFor, it does not wait for any result or for
     * other threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Hindi chosen from the cards must show the question by its Hindi name and be stored with the
     * reading as "hindi".
     */
    @Test
    @Config(shadows = HostSyncManager.class)
    public void aLanguageChosenFromTheCardsShowsTheirQuestionsAndIsStoredWithTheReading() {
        JsonObject temperature = vital("Temperature", 11, "F");
        // Regional names keyed by language, so the cards can show the item as "तापमान" once Hindi
        // is chosen.
        JsonObject names = new JsonObject();
        names.addProperty("english", "Temperature");
        names.addProperty("hindi", "तापमान");
        temperature.add("itemRegionalName", names);
        int patient = MonitoringSteps.onHealthRadarWithPlan("9822108047", "Meena Das", temperature);
        PatientHomeTabsTest.goHome();
        PatientHomeTabsTest.firstVisitSynced();

        openHistory();
        SwipeCardLayout cards = Robolectric.buildActivity(SwipeCardLayout.class, ScreenSteps.next(SwipeCardLayout.class)).setup().get();
        androidx.viewpager.widget.ViewPager pager = cards.findViewById(R.id.view_pager);
        // the language beside the title opens the language setting; Hindi is picked there
        cards.findViewById(R.id.tv_language).performClick();
        Intent languageIntent = ScreenSteps.next(MonitoringLanguageSettingActivity.class);
        MonitoringLanguageSettingActivity language = Robolectric.buildActivity(MonitoringLanguageSettingActivity.class, languageIntent).setup().get();
        ListView languages = language.findViewById(R.id.list_view);
        int hindi = 0;
        // Walks the shown language rows until one reads "Hindi".
        while (!"Hindi".equals(MonitoringSteps.text(languages.getChildAt(hindi), R.id.txt_language))) {
            hindi++;
        }
        shadowOf(languages).performItemClick(hindi);
        // The two screens are built separately, so the language screen's result code and intent
        // are handed back to the cards by hand, as if it had returned.
        shadowOf(cards).receiveResult(languageIntent, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        idle();
        // The cards' label must now read Hindi.
        assertEquals("Hindi", MonitoringSteps.text(cards.getWindow().getDecorView(), R.id.tv_language));
        EditText reading = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The temperature page is now found by its Hindi name. If it is not found, reading
            // stays null.
            if ("तापमान".equals(MonitoringSteps.text(pager.getChildAt(i), R.id.tv_item_name))) {
                reading = pager.getChildAt(i).findViewById(R.id.et_editText);
            }
        }
        assertTrue("the question is asked in Hindi", reading != null);
        reading.setText("99");
        cards.findViewById(R.id.tv_next).performClick();
        cards.findViewById(R.id.tv_next).performClick();
        assertEquals("Record added successfully", ShadowToast.getTextOfLatestToast());

        // prefrenceLanguage is the column name as the table spells it.
        try (Cursor saved = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT value, prefrenceLanguage FROM pt_health_monitoring WHERE patient_id = ? AND itemName = 'Temperature'", new String[]{String.valueOf(patient)})) {
            assertTrue(saved.moveToFirst());
            assertEquals("99", saved.getString(saved.getColumnIndex("value")));
            // The language is stored in lower case, as the popup's preference value is.
            assertEquals("hindi", saved.getString(saved.getColumnIndex("prefrenceLanguage")));
        }
    }
}
