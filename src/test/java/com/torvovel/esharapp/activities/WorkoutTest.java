/*
 * Drives the workout log against the stub server. A weight recorded elsewhere is first pulled into
 * the local database. The dashboard's Physical Activity detail then opens the workout screen,
 * activities are picked from the catalogue, and minutes are added on the grid. The save is checked
 * in pt_health_monitoring and in the uploads the stub server stored. A second test fills the
 * free-form activity form and checks the saved row and the started sync service. Each test signs
 * in first and forgets the database after.
 */
package com.torvovel.esharapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MonitoringSteps;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.newdashboardui.DashboardDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;

/** Workout log: activities picked from the catalogue, minutes entered, saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    /**
     * The patient id used in the stub server's data, in the family_patient extra and in every
     * database query.
     */
    private static final int PATIENT = 32;
    private final Application app = RuntimeEnvironment.getApplication();
    private PatientEntity patient;

    /**
     * The stub server is started before signing in, and the patient entity is built anew for each
     * test.
     */
    @Before
    public void setUp() {
        StubServer.ensureStarted();
        MonitoringSteps.signIn(app);
        patient = new PatientEntity();
        patient.setPatientID(PATIENT);
        patient.setFirstName("Meera");
    }

    @After
    public void closeDatabase() {
        // Forgetting the database after each test keeps one test's saved readings out of the next
        // test's sums and counts.
        MonitoringSteps.forgetDatabase();
    }

    @Test
    public void pickedActivitiesAreSavedAsPhysicalActivityAndUploaded() {
        // the weight the patient recorded on another device, pulled by the monitoring sync
        JsonObject weight = new JsonObject();
        weight.addProperty("patientId", PATIENT);
        weight.addProperty("itemName", "Weight");
        weight.addProperty("categoryName", "Vitals");
        weight.addProperty("value", "70");
        // Both times are one day (86,400,000 ms) before now.
        weight.addProperty("createdDateTimeUTC", System.currentTimeMillis() - 86_400_000L);
        weight.addProperty("updatedDateTimeUTC", System.currentTimeMillis() - 86_400_000L);
        stubserver.MonitoringEndpoints.uploadedElsewhere(PATIENT, 9800, System.currentTimeMillis(), weight);
        // Run on the test's thread with handleIntent, so the weight is in the local database
        // before the workout screen reads it; the calorie figures below use its 70 kg.
        Robolectric.buildIntentService(com.torvovel.esharapp.service.DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, com.torvovel.esharapp.service.DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", patient)).create().handleIntent();

        Intent detailIntent = new Intent(app, DashboardDetailActivity.class)
                .putExtra("item_name", "Physical Activity").putExtra("family_patient", patient);
        DashboardDetailActivity detail = Robolectric.buildActivity(DashboardDetailActivity.class, detailIntent).setup().get();
        // Lets the detail screen's posted work run before its add button is pressed.
        idle();
        detail.findViewById(R.id.iv_add_new_data).performClick();
        // Robolectric only records a started activity, so each following screen is built by hand
        // from the recorded intent.
        Intent workoutIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkOutActivity.class.getName(), workoutIntent.getComponent().getClassName());

        WorkOutActivity workout = Robolectric.buildActivity(WorkOutActivity.class, workoutIntent).setup().get();
        idle();
        workout.findViewById(R.id.rl_boom_button).performClick();
        Intent pickIntent = shadowOf(workout).getNextStartedActivity();
        WorkOutListActivity picker = Robolectric.buildActivity(WorkOutListActivity.class, pickIntent).setup().get();
        ListView catalogue = picker.findViewById(R.id.lv_workout);
        // The row is found by its label rather than a fixed index.
        int running = position(catalogue, "Running");
        shadowOf(catalogue).performItemClick(running);
        picker.findViewById(R.id.txt_done).performClick();
        // The picker's result is handed back to the workout screen by hand, as built activities do
        // not pass results to each other.
        shadowOf(workout).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        GridView grid = workout.findViewById(R.id.gv_diet_view);
        assertEquals(3, grid.getAdapter().getCount()); // Walking, Running and the add cell
        // Two plus taps on each of the first two cells, Walking and Running; 20 minutes in all
        // means 10 for each, e.g. Walking 3 × 3.5 × 70 / 200 × 10 = 36.75, cut to 36.
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cell.findViewById(R.id.iv_plus).performClick();
            cell.findViewById(R.id.iv_plus).performClick();
        }
        assertEquals("20", ((TextView) workout.findViewById(R.id.tv_total_activity)).getText().toString());
        // MET x 3.5 x kg / 200 x minutes, each cut to whole kcal: Walking (3) 36 + Running (23) 281
        assertEquals("317", ((TextView) workout.findViewById(R.id.tv_burn_activity)).getText().toString());
        // Ending the log saves the entries and finishes the screen; idle lets the save's posted
        // work complete.
        workout.findViewById(R.id.txt_end).performClick();
        idle();
        assertTrue(workout.isFinishing());

        // Rows with sync_flag 1 are the ones the sync below uploads and clears; before it runs,
        // their first_value must add up to the 20 minutes.
        try (Cursor rows = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT sum(first_value) FROM pt_health_monitoring WHERE patient_id = ? AND itemName = 'Physical Activity' AND sync_flag = 1",
                new String[]{String.valueOf(PATIENT)})) {
            rows.moveToFirst();
            assertEquals(20, rows.getInt(0));
        }
        // The save only starts MonitoringDataSyncService; Robolectric records the start, so the
        // test runs the service itself with handleIntent.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(MonitoringDataSyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(MonitoringDataSyncService.class, sync).create().handleIntent();

        int uploaded = 0;
        // Counts this patient's Physical Activity readings across every stored monitoring upload;
        // other items and other patients in the same uploads are skipped.
        for (JsonObject upload : Store.all("monitoring_responses")) {
            for (JsonElement reading : upload.getAsJsonObject("ptMonitoringResponse").getAsJsonArray("patientMonitoringParameter")) {
                if (reading.getAsJsonObject().get("patientId").getAsInt() == PATIENT
                        && "Physical Activity".equals(reading.getAsJsonObject().get("itemName").getAsString())) {
                    uploaded++;
                }
            }
        }
        assertTrue(uploaded > 0);
        try (Cursor rows = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT count(*) FROM pt_health_monitoring WHERE patient_id = ? AND sync_flag = 1", new String[]{String.valueOf(PATIENT)})) {
            rows.moveToFirst();
            // After the upload, no row of the patient keeps sync_flag 1.
            assertEquals(0, rows.getInt(0));
        }
    }

    @Test
    public void freeFormActivityMinutesAreSavedAndTheUploadStarted() {
        // Calls getPtIdSession with the patient's id before the form opens; the form also gets the
        // patient as its family_patient extra.
        new com.torvovel.esharapp.utils.SessionManager(app).getPtIdSession(com.torvovel.esharapp.utils.SessionManager.PT_ID, String.valueOf(PATIENT));
        Activities form = Robolectric.buildActivity(Activities.class, new Intent(app, Activities.class).putExtra("family_patient", patient)).setup().get();
        android.widget.LinearLayout rows = form.findViewById(R.id.lv_view);
        // Running is the second row, at index 1; each row holds its label as child 0 and its
        // minutes field as child 1.
        assertEquals(5, rows.getChildCount()); // Walking, Running, Cycling, Yoga, Other
        android.widget.LinearLayout running = (android.widget.LinearLayout) rows.getChildAt(1);
        assertEquals("Running", ((TextView) running.getChildAt(0)).getText().toString());
        ((android.widget.EditText) running.getChildAt(1)).setText("25");
        form.findViewById(R.id.tv_done).performClick();
        // The save ends by finishing the form; waiting for that keeps the query below from running
        // before the row exists.
        MonitoringSteps.waitFor(() -> form.isFinishing() ? true : null);

        try (Cursor saved = app.getContentResolver().query(com.torvovel.esharapp.data.provider.PatientEntityContentProvider.SELF_MONITORING_URI,
                null, "patient_id = ? AND remark = 'Activity' AND sync_flag = 1", new String[]{String.valueOf(PATIENT)}, null)) {
            assertTrue(saved.moveToFirst());
            // The saved JSON carries the entry as the activity name followed by its minutes, here
            // Running 25.
            assertTrue(saved.getString(saved.getColumnIndex("responseJsonString")).contains("Running 25"));
        }
        assertEquals(MonitoringDataSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Builds each row from the adapter and compares its txt_display_label text; fails the test
     * when no row carries the name.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.txt_display_label)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static void idle() {
        // Advances the main looper by 500 ms, running every task due within that span, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
