/*
 * Tests the monitoring dashboard and its detail screen in Robolectric. Each test places
 * assignments or readings on the stub server for its own patient id, then runs
 * DrPtSelfMonitoringFirstTimeService synchronously so the data is pulled into the local store.
 * Only after that does it open Dashboard or DashboardDetailActivity. The card and titles helpers
 * force a fixed 480x800 layout so that list rows exist to read and click. openDetail repeats the
 * user's path from a dashboard card to the detail screen, and the ECG test reuses the
 * record-and-review flow with a field that carries the review intent.
 */
package com.torvovel.esharapp.newdashboardui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.chartlib.BarChart;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MonitoringSteps;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.service.DrPtSelfMonitoringFirstTimeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubserver.MonitoringEndpoints;
import stubserver.StubServer;

/**
 * The HealthRADAR dashboard: the items a doctor assigned, fetched from the server by the
 * monitoring sync, listed with the default items; an item opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRadarDashboardTest {
    /**
     * Each test beyond the first uses its own offset from this id (+1 to +6), so the records put
     * on the server for one test stay under a different patient.
     */
    private static final int PATIENT = 31;
    private final Application app = RuntimeEnvironment.getApplication();
    private PatientEntity patient;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        MonitoringSteps.signIn(app);
        // The patient exists only as an in-memory entity with an id and a first name, unlike the
        // ECG test's signed-up patient.
        patient = new PatientEntity();
        patient.setPatientID(PATIENT);
        patient.setFirstName("Ravi");
    }

    @After
    public void closeDatabase() {
        MonitoringSteps.forgetDatabase();
    }

    @Test
    public void assignedItemsAreListedAndOpenTheirDetail() {
        assignTemperature(PATIENT);
        // The sync must run before the dashboard opens, because the dashboard lists what the sync
        // stored.
        Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", patient)).create().handleIntent();

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class,
                new Intent(app, Dashboard.class).putExtra("family_patient", patient)).setup().get();
        idle();
        RecyclerView list = dashboard.findViewById(R.id.rv_dashboard);
        List<String> titles = titles(list);
        // Passing titles.toString() as the message shows the whole list when the assert fails.
        assertTrue(titles.toString(), titles.contains("Temperature"));
        // ECG is not assigned in this test, so it has to come from the default items listed beside
        // the assigned Temperature.
        assertTrue(titles.toString(), titles.contains("ECG"));

        // indexOf works as an adapter position because titles adds one entry, "" included, for
        // every row.
        card(list, titles.indexOf("ECG")).findViewById(R.id.rl_parent_view).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ECG", detail.getStringExtra("item_name"));
    }

    @Test
    public void pulledReadingsAreShownAndChartedPerPeriod() {
        patient.setPatientID(PATIENT + 1);
        // A reading of 99 recorded an hour ago keeps it inside today's chart. Server id 9600
        // differs from the other tests' ids.
        uploadedTemperature(PATIENT + 1, 9600, "99", System.currentTimeMillis() - 3_600_000L);
        assignTemperature(PATIENT + 1);
        Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", patient)).create().handleIntent();

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class,
                new Intent(app, Dashboard.class).putExtra("family_patient", patient)).setup().get();
        idle();
        RecyclerView list = dashboard.findViewById(R.id.rv_dashboard);
        View card = card(list, titles(list).indexOf("Temperature"));
        assertEquals("99", MonitoringSteps.text(card, R.id.tv_value));
        card.findViewById(R.id.rl_parent_view).performClick();

        DashboardDetailActivity detail = Robolectric.buildActivity(DashboardDetailActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Temperature", ((TextView) detail.findViewById(R.id.tv_item_title)).getText().toString());
        BarChart chart = detail.findViewById(R.id.barChartView);
        // The assertions check 4 x-axis entries for the day view, 7 for the week and 13 for the
        // year.
        assertEquals(4, chart.getxAxis().size()); // the day in quarters
        // The reading is 99, so the y-axis maximum must reach at least that value.
        assertTrue(chart.getyMax() >= 99); // the reading fits under the axis
        detail.findViewById(R.id.tv_week_view).performClick();
        idle();
        assertEquals(7, chart.getxAxis().size());
        detail.findViewById(R.id.tv_year_view).performClick();
        idle();
        assertEquals(13, chart.getxAxis().size());
    }

    @Test
    public void theDayChartShowsThePatientsOwnLastDayWhenAFamilyMemberRecordedLater() {
        patient.setPatientID(PATIENT + 3);
        PatientEntity member = new PatientEntity();
        member.setPatientID(PATIENT + 4);
        member.setFirstName("Lata");
        // this patient's temperature yesterday, and the family member's one today, both pulled onto this device
        uploadedTemperature(PATIENT + 3, 9610, "99", System.currentTimeMillis() - 86_400_000L);
        uploadedTemperature(PATIENT + 4, 9611, "101", System.currentTimeMillis());
        assignTemperature(PATIENT + 3);
        // The member is synced first and the patient last, so both readings are on the device
        // before the detail opens.
        for (PatientEntity p : new PatientEntity[]{member, patient}) {
            Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                    new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", p)).create().handleIntent();
        }

        DashboardDetailActivity detail = openDetail("Temperature");
        BarChart chart = detail.findViewById(R.id.barChartView);
        assertTrue(chart.getDataEntries().stream().anyMatch(e -> "99".equals(e.getyAxisValue1())));
    }

    @Test
    public void theMonthChartOfPhysicalActivityHasOneBarPerDay() {
        patient.setPatientID(PATIENT + 5);
        // minutes of activity recorded on the 1st of this month on another device
        Calendar first = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 12);
        JsonObject activity = new JsonObject();
        activity.addProperty("patientId", PATIENT + 5);
        activity.addProperty("itemName", "Physical Activity");
        activity.addProperty("categoryName", "Vitals");
        activity.addProperty("xmlLocation", "Vitals");
        activity.addProperty("value", "30");
        activity.addProperty("first_value", "30");
        activity.addProperty("unit", "min");
        activity.addProperty("displayChart", true);
        activity.addProperty("displayBlockPattern", true);
        activity.addProperty("displayBlockPatternType", "percentage");
        activity.add("range", com.google.gson.JsonParser.parseString("[{\"label\":\"0-29 mins\",\"min\":\"0\",\"max\":\"29\",\"color\":\"#C00301\"},"
                + "{\"label\":\"30-40 mins\",\"min\":\"30\",\"max\":\"40\",\"color\":\"#70AD46\"}]"));
        activity.addProperty("createdDateTimeUTC", first.getTimeInMillis());
        activity.addProperty("updatedDateTimeUTC", first.getTimeInMillis());
        // The reading is uploaded but not assigned, so the item reaches the dashboard only through
        // the pull.
        MonitoringEndpoints.uploadedElsewhere(PATIENT + 5, 9620, System.currentTimeMillis(), activity);
        Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", patient)).create().handleIntent();

        DashboardDetailActivity detail = openDetail("Physical Activity");
        detail.findViewById(R.id.tv_month_view).performClick();
        idle();
        BarChart chart = detail.findViewById(R.id.barChartView);
        // The month view must have exactly one entry per day of the current month, for example 31
        // in a 31-day month.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), chart.getDataEntries().size());
    }

    @Test
    public void theSymptomCalendarNumbersTheDaysOfTheNextMonth() {
        patient.setPatientID(PATIENT + 6);
        // the doctor's plan has headaches, which show on a day calendar; the patient noted one today on another device
        JsonObject headache = new JsonObject();
        headache.addProperty("patientId", PATIENT + 6);
        headache.addProperty("itemName", "Headache");
        headache.addProperty("categoryName", "Symptoms");
        headache.addProperty("xmlLocation", "Symptoms");
        headache.addProperty("dateCalendar", true);
        headache.addProperty("createdDateTimeUTC", System.currentTimeMillis());
        headache.addProperty("updatedDateTimeUTC", System.currentTimeMillis());
        MonitoringEndpoints.assignMonitoringItem(PATIENT + 6, headache);
        // The same item is both assigned and recorded today, so the calendar has an entry. The
        // next button then moves one month past it.
        MonitoringEndpoints.uploadedElsewhere(PATIENT + 6, 9630, System.currentTimeMillis(), headache);
        Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", patient)).create().handleIntent();

        DashboardDetailActivity detail = openDetail("Headache");
        detail.findViewById(R.id.calendar_next_button).performClick();
        RecyclerView days = detail.findViewById(R.id.rv_calendar);
        // A fixed 480x800 measure and layout makes the calendar create its day views, so their
        // numbers can be read.
        days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 480, 800);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            numbers.add(MonitoringSteps.text(days.getChildAt(i), R.id.tv_date));
        }
        // Every month has a 1st and a 28th, so the check holds for whichever month comes next.
        assertTrue(numbers.toString(), numbers.contains("1") && numbers.contains("28"));
    }

    @Test
    public void aLaterRecordingIsReviewedOnceAndNotStoredWithoutSend() throws Exception {
        // Installs the licence so the recording path opens.
        com.evdabex.api.LicensedKit.install(app);
        patient.setPatientID(PATIENT + 2);
        // The same screen instance handles both recordings, so the second result arrives at a
        // screen that has already sent one report.
        DashboardDetailActivity detail = Robolectric.buildActivity(DashboardDetailActivity.class, new Intent(app, DashboardDetailActivity.class)
                .putExtra("item_name", "ECG").putExtra("family_patient", patient)).setup().get();
        idle();
        // first recording: reviewed and sent
        android.app.Activity review = record(detail);
        review.findViewById(R.id.tvSendBtn).performClick();
        // reviewIntent is the field set by record() for this recording's review screen.
        shadowOf(detail).receiveResult(reviewIntent, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        // Polls up to 60 times with 50 ms of sleep and 500 ms of looper time each, until the sent
        // report has its row.
        for (int i = 0; i < 60 && ecgRows() < 1; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, ecgRows());
        // Empties the started-service queue so that later checks start with nothing pending.
        while (shadowOf(app).getNextStartedService() != null) {
            // the upload of the sent report is not this test's concern
        }

        // second recording: one review screen, nothing stored until Send
        record(detail);
        // record() already took one review intent and asserted it. Null here means the second
        // result started no further screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        idle();
        // The second review screen was never sent, so the count stays at the first report's single
        // row.
        assertEquals(1, ecgRows());
    }

    /**
     * Set on each record() call, because a caller needs the exact intent to return a review
     * screen's result to the detail screen.
     */
    private Intent reviewIntent;

    /** Records with the device stand-in and hands the result back; returns the review screen it opened. */
    private android.app.Activity record(DashboardDetailActivity detail) {
        android.app.Activity recorder = Robolectric.buildActivity(com.evdabex.ecg.record.RecordingActivity.class,
                com.evdabex.api.EvdaBexKitLite.get().getRecordIntent(com.evdabex.api.EvdaBexDevice.TRIANGLE)).setup().get();
        // Advances the looper clock 31 seconds so the recorder's scheduled work runs before its
        // result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        detail.onActivityResult(1010, android.app.Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        reviewIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.torvovel.esharapp.alivecorimplementation.EcgDetailActivity.class.getName(), reviewIntent.getComponent().getClassName());
        return Robolectric.buildActivity(com.torvovel.esharapp.alivecorimplementation.EcgDetailActivity.class, reviewIntent).setup().get();
    }

    private int ecgRows() {
        try (android.database.Cursor c = app.getContentResolver().query(com.torvovel.esharapp.data.provider.PatientEntityContentProvider.PT_IMAGING_URI, null,
                "tag_name = 'ECG' AND patient_id = ?", new String[]{String.valueOf(PATIENT + 2)}, null)) {
            return c.getCount();
        }
    }

    /** A temperature the patient recorded on another device, as its upload left it on the server. */
    private static void uploadedTemperature(int patientId, long serverId, String value, long recordedOn) {
        JsonObject reading = new JsonObject();
        reading.addProperty("patientId", patientId);
        reading.addProperty("itemName", "Temperature");
        reading.addProperty("categoryName", "Vitals");
        reading.addProperty("xmlLocation", "Vitals");
        reading.addProperty("value", value);
        reading.addProperty("first_value", value);
        reading.addProperty("unit", "F");
        reading.addProperty("displayChart", true);
        reading.addProperty("monthCalendar", true);
        reading.addProperty("minValue", "90");
        reading.addProperty("maxValue", "105");
        // questionId 11 matches the Temperature assignment, and the 90–105 bounds contain the test
        // values 99 and 101.
        reading.addProperty("questionId", 11);
        reading.addProperty("createdDateTimeUTC", recordedOn);
        reading.addProperty("updatedDateTimeUTC", recordedOn);
        // serverId tells readings apart on the server, and the third argument is when the upload
        // happened, which is separate from recordedOn.
        MonitoringEndpoints.uploadedElsewhere(patientId, serverId, System.currentTimeMillis(), reading);
    }

    /** What the doctor's monitoring plan puts on the server for the patient. */
    private static void assignTemperature(int patientId) {
        JsonObject temperature = new JsonObject();
        temperature.addProperty("itemName", "Temperature");
        temperature.addProperty("categoryName", "Vitals");
        temperature.addProperty("xmlLocation", "Vitals");
        // doctorId marks the item as coming from a doctor's plan, and questionId 11 is shared with
        // the readings.
        temperature.addProperty("questionId", 11);
        temperature.addProperty("doctorId", 5);
        temperature.addProperty("unit", "F");
        MonitoringEndpoints.assignMonitoringItem(patientId, temperature);
    }

    /** Opens the patient's dashboard and taps the card of that title, as the user does. */
    private DashboardDetailActivity openDetail(String title) {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class,
                new Intent(app, Dashboard.class).putExtra("family_patient", patient)).setup().get();
        idle();
        RecyclerView list = dashboard.findViewById(R.id.rv_dashboard);
        // Requires that the title is present. A missing title gives indexOf -1, which has no view
        // holder.
        card(list, titles(list).indexOf(title)).findViewById(R.id.rl_parent_view).performClick();
        DashboardDetailActivity detail = Robolectric.buildActivity(DashboardDetailActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        idle();
        return detail;
    }

    /** The titles of the monitoring cards, scrolling through the list ("" where a row is no card). */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows whose card section is hidden add "", which keeps list indexes equal to adapter
            // positions.
            titles.add(card(list, i) == null ? "" : ((TextView) card(list, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The card at a position once scrolled into view, or null when that row shows no card. */
    private static View card(RecyclerView list, int position) {
        // The scroll alone binds nothing. The measure and layout that follow at a fixed 480x800
        // make the RecyclerView bind the row at that position, so it has a view holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Judges a row by the visibility of dashItemRl, so a row that is bound but hidden counts
        // as no card.
        return row.findViewById(R.id.dashItemRl).getVisibility() == View.VISIBLE ? row : null;
    }

    private static void idle() {
        // Runs main-looper work due within the next 500 ms of looper time, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
