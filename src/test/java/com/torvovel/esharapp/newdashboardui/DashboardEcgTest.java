/*
 * Drives the ECG item of the dashboard detail screen in a Robolectric test. Each test signs up a
 * fresh patient through the app's own sign-up path, then opens DashboardDetailActivity for "ECG".
 * One test checks that without an installed licence the add button only shows and closes a wait
 * dialog. The other records and sends twice, then runs the queued services by hand, checks the
 * stored and uploaded reports, and checks the list order. Shared helpers advance the main looper
 * in 500 ms steps and poll a condition until it holds.
 */
package com.torvovel.esharapp.newdashboardui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.LicensedKit;
import com.evdabex.ecg.record.RecordingActivity;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MonitoringSteps;
import com.torvovel.esharapp.activity.PatientSignUp;
import com.torvovel.esharapp.alivecorimplementation.EcgDetailActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.service.DrPtSelfMonitoringFirstTimeService;
import com.torvovel.esharapp.service.MultimediaIntentService;
import com.torvovel.esharapp.service.UploadImageService;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.MonitoringEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/** The ECG item of the self-monitoring dashboard: licence refusal, send and the history list. */
@RunWith(RobolectricTestRunner.class)
public class DashboardEcgTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static, so it keeps counting across the tests of this class and each sign-up gets a
     * different phone number.
     */
    private static int signUps;
    private PatientEntity patient;

    /** A patient signed up through the app's own screens. */
    @Before
    public void signUp() {
        StubServer.ensureStarted();
        // The first test registers "9822007131" and the second "9822007132", because signUps is
        // read before it is incremented.
        PatientSignUp.registerNewPatient("98220071" + (31 + signUps++), "Asha Iyer"); // a number of its own per test (one stand-in per class)
        // The patient id is read from the session that registerNewPatient left behind, then used
        // to load the full row from the local database.
        String id = new SessionManager(app).getUserDetails().get(SessionManager.PT_ID);
        patient = PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(id, DbHelper.getInstance(app).getReadableDatabase()));
    }

    @After
    public void closeDatabase() {
        // JUnit runs this after every test, pass or fail, and hands the database cleanup to
        // MonitoringSteps.
        MonitoringSteps.forgetDatabase();
    }

    private Activity openEcgItem() {
        Intent intent = new Intent(app, DashboardDetailActivity.class)
                .putExtra("item_name", "ECG").putExtra("family_patient", patient);
        // setup() takes the activity through create, start and resume, and idle() then runs the
        // work it posted in its first 500 ms.
        Activity screen = Robolectric.buildActivity(DashboardDetailActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void refusedLicenceClosesTheWaitDialogWithoutRecording() throws Exception {
        // the clinic's ECG monitoring item (patient 0: the clinic's default items), fetched by the monitoring sync
        JsonObject ecg = new JsonObject();
        ecg.addProperty("itemName", "ECG");
        ecg.addProperty("categoryName", "ECG");
        ecg.addProperty("doctorId", 5);
        MonitoringEndpoints.assignMonitoringItem(0, ecg);
        // handleIntent runs the sync on this thread, so the assigned ECG item is stored locally
        // before the screen opens.
        Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", patient)).create().handleIntent();
        Activity screen = openEcgItem();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_add_new_data).getVisibility());
        screen.findViewById(R.id.iv_add_new_data).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Polls until the dialog is gone. Because this test installs no licence, the dialog
        // closing is the whole outcome.
        waitFor(() -> !wait.isShowing());

        // With the licence refused, no recording screen may have been started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sentRecordingsAreStoredUploadedAndListedNewestFirst() throws Exception {
        // Installs the licence first, unlike the refusal test, so the recording path opens.
        LicensedKit.install(app);
        Activity screen = openEcgItem();
        for (int sent = 1; sent <= 2; sent++) {
            recordAndSend(screen);
            int rows = sent;
            // rows copies sent because the lambda needs an effectively final value. The loop waits
            // until each send has produced its own ECG row before it records the next one.
            waitFor(() -> ecgRows() == rows);
        }

        Intent sync;
        // getNextStartedService removes one intent per call. The loop runs until the queue is
        // empty, so it also runs any service started while an earlier one was handled.
        while ((sync = shadowOf(app).getNextStartedService()) != null) {
            if (sync.getComponent().getClassName().equals(MultimediaIntentService.class.getName())) {
                Robolectric.buildIntentService(MultimediaIntentService.class, sync).create().handleIntent();
            } else {
                // Any queued service other than these two fails the test here.
                assertEquals(UploadImageService.class.getName(), sync.getComponent().getClassName());
                Robolectric.buildIntentService(UploadImageService.class, sync).create().handleIntent();
            }
        }
        String newest;
        // Sorted by date_created descending, so after the loop moveToFirst lands on the newest
        // report.
        try (Cursor row = app.getContentResolver().query(PatientEntityContentProvider.PT_IMAGING_URI, null,
                "tag_name = 'ECG' AND patient_id = ?", new String[]{String.valueOf(patient.getPatientID())}, "date_created DESC")) {
            while (row.moveToNext()) {
                // Each row's pt_investigation_id keys the upload the stub server kept, so the loop
                // checks that every stored report was uploaded as a PDF under the same result data
                // id.
                JsonObject stored = Store.get("uploaded_pdfs", row.getString(row.getColumnIndex("pt_investigation_id")));
                assertTrue(stored.get("content").getAsString().startsWith("JVBERi0")); // "%PDF-" in Base64
                assertEquals(stored.get("inestigationResultDataId").getAsString(),
                        row.getString(row.getColumnIndex("inestigation_result_data_id")));
            }
            row.moveToFirst();
            newest = row.getString(row.getColumnIndex("original_image_path_file_name"));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertEquals("ECG", ((TextView) screen.findViewById(R.id.tv_item_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rv_data_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Taps the top card, which the newest-first order should make the newest report. The
        // viewer's path must then end with that report's file name.
        list.getChildAt(0).findViewById(R.id.ll_ecg_view).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().getPath(), viewer.getData().getPath().endsWith(newest));
    }

    /** A recording with the recorder stand-in handed back to the item (behind the licence check), reviewed and sent. */
    private void recordAndSend(Activity screen) {
        Activity recorder = Robolectric.buildActivity(RecordingActivity.class,
                EvdaBexKitLite.get().getRecordIntent(EvdaBexDevice.TRIANGLE)).setup().get();
        // Advances the main looper clock by 31 seconds, running the tasks the recorder scheduled
        // in that time, before its result intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ((DashboardDetailActivity) screen).onActivityResult(1010, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        // The result must open the review screen, and the report is only stored once Send is
        // tapped there.
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(EcgDetailActivity.class.getName(), review.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(EcgDetailActivity.class, review).setup().get();
        detail.findViewById(R.id.tvSendBtn).performClick();
        // Feeds the review screen's code and data back to the dashboard as the result of the
        // review intent it started.
        shadowOf(screen).receiveResult(review, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    private int ecgRows() {
        // No sort order is given, because only the count of this patient's ECG rows matters.
        try (Cursor c = app.getContentResolver().query(PatientEntityContentProvider.PT_IMAGING_URI, null,
                "tag_name = 'ECG' AND patient_id = ?", new String[]{String.valueOf(patient.getPatientID())}, null)) {
            return c.getCount();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Makes at most 100 tries, each with 50 ms of real sleep for background threads plus 500
        // ms of looper time. That is about 5 s of wall clock and 50 s of looper clock before
        // "timed out" fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
