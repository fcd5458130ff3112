/*
 * Tests the doctor's record timeline against the stub server: each test registers a patient
 * through the sign-up screens, links it to one doctor via the doctor list's refresh, and opens the
 * timeline from the stored doctor and patient. One test seeds a lab result, refreshes twice and
 * checks the stored row, the lab card and the trend table it opens. The other two type notes into
 * the timeline's bottom box and find them among the stub store's visits. The last also pulls the
 * note's background work out of the AsyncTask executor and runs it during a fling, while cards
 * attach and detach.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.LabResultEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.RecordsEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The doctor's record timeline: its refresh fetches the lab's new result, which shows as a
 * lab card (at once on the timeline that was open); the chart of a test on it opens the
 * test's trend, whose table lists the value.
 * A note typed to the doctor is sent as a visit (offline it stays in the box), also one sent while
 * the list is still scrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTimelineTest {
    /**
     * Doctor id every test links its patient to; the same id goes into the seeded lab result's
     * doctorId.
     */
    private static final int DOCTOR = 9101;

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Runs after every test, because each test registers a new patient and builds screens over
        // the app's database again.
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void refreshedLabResultShowsAndItsTestOpensTheTrend() {
        int patient = RecordsSteps.registerPatient("9822007601", "Lata Joshi");
        // Must come before any timeline call: timeline() reads the stored doctor with get(0),
        // which throws on an empty doctor list.
        RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        JsonObject lab = new JsonObject();
        lab.addProperty("ptLabOrderId", 601);
        lab.addProperty("doctorId", DOCTOR);
        lab.addProperty("clinicId", 611);
        lab.addProperty("clinicName", "Heart Care Clinic");
        lab.addProperty("labName", "City Lab");
        lab.addProperty("resultCreationDatetime", "15-Dec-2026 08:00");
        // One investigation, so the card is expected to show "Hemoglobin" and the trend table
        // "12.8".
        lab.addProperty("resultXml", "<report><investigation><test_name>Hemoglobin</test_name><observed_value>12.8</observed_value>"
                + "<unit_of_measurement>g/dl</unit_of_measurement></investigation></report>");
        RecordsEndpoints.addLabResult(patient, lab, null, null);

        // refreshed twice within five minutes (the lab fetch looks back that far), each time once the
        // timeline has listed the records: the result is stored once
        List<OneViewRecordActivity> refreshed = new ArrayList<>();
        // Each pass opens a fresh timeline, so both timelines stay alive and the first can be
        // checked after the second refresh.
        for (int i = 0; i < 2; i++) {
            refreshed.add(RecordsSteps.timeline(patient, DOCTOR));
            // waitFor keeps polling while the lambda gives null, so this returns only once the
            // latest dialog is no longer showing, that is after the records were listed.
            ScreenSteps.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
            refreshed.get(i).findViewById(R.id.refreshLl).performClick();
            DoctorSteps.runStartedServices();
        }
        SQLiteDatabase db = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // A count of 1 shows the second refresh, which fetched the same order 601 again, added no
        // duplicate row.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, LabResultEntity.TABLE_LAB_REPORT, LabResultEntity.KEY_LAB_ORDER_ID + " = 601"));
        // the timeline open when the result came lists it at once
        RecyclerView first = refreshed.get(0).findViewById(R.id.rv_data_containor);
        // Looks in the first timeline, which was open when the result arrived, not in one built
        // afterwards.
        View listed = ScreenSteps.waitFor(() -> RecordsSteps.shownInRows(first, R.id.rl_chart));
        assertTrue(RecordsSteps.texts((View) listed.getParent()).contains("Hemoglobin"));
        // the timeline opened again shows what the refresh brought
        OneViewRecordActivity timeline = RecordsSteps.timeline(patient, DOCTOR);
        RecyclerView rows = timeline.findViewById(R.id.rv_data_containor);
        View chart = ScreenSteps.waitFor(() -> RecordsSteps.shownInRows(rows, R.id.rl_chart));
        assertTrue(RecordsSteps.texts((View) chart.getParent()).contains("Hemoglobin"));
        // The chart's click starts the trend screen; ScreenSteps.next hands back that started
        // intent so the screen can be built from it.
        chart.performClick();

        LabReportGraphTabLayout trend = Robolectric.buildActivity(LabReportGraphTabLayout.class,
                ScreenSteps.next(LabReportGraphTabLayout.class)).setup().get();
        // The trend has two tabs, and the tab it opens on is the data table that lists observed
        // values.
        assertEquals(2, trend.getTabHost().getTabWidget().getTabCount());
        LabReportDataTableActivity table = (LabReportDataTableActivity) trend.getCurrentActivity();
        assertTrue(RecordsSteps.texts((ListView) table.findViewById(R.id.responseList)).contains("12.8"));
    }

    @Test
    public void noteIsStoredUnderNoOtherCase() {
        int patient = RecordsSteps.registerPatient("9822007603", "Kiran Rao");
        RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        OneViewRecordActivity timeline = RecordsSteps.timeline(patient, DOCTOR);
        ((EditText) timeline.findViewById(R.id.et_txt)).setText("Slept well last night");
        timeline.findViewById(R.id.iv_send).performClick();
        // Returns the first stub-store visit whose JSON holds the note, polling until the send has
        // reached the server.
        JsonObject sent = ScreenSteps.waitFor(() -> Store.all("visits").stream()
                .filter(v -> v.toString().contains("Slept well last night")).findFirst().orElse(null));
        SQLiteDatabase db = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // longForQuery throws when no row matches, so this also requires the note to be kept in
        // the local pt_visit table.
        long kept = DatabaseUtils.longForQuery(db, "SELECT pt_case_id FROM pt_visit WHERE visit_json_format LIKE '%Slept well last night%'", null);
        // Case 0 means the note was stored under no case; any other value must equal the case the
        // server received.
        assertTrue("case " + kept, kept == 0 || kept == sent.get("ptCaseID").getAsLong());
    }

    @Test
    public void noteToTheDoctorIsSentAsAVisitAndOfflineItStays() {
        int patient = RecordsSteps.registerPatient("9822007602", "Mohan Das");
        RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        OneViewRecordActivity timeline = RecordsSteps.timeline(patient, DOCTOR);
        EditText note = timeline.findViewById(R.id.et_txt);
        ImageView send = timeline.findViewById(R.id.iv_send);
        assertEquals(View.VISIBLE, timeline.findViewById(R.id.rl_bottom_containor).getVisibility());
        // The send button stays disabled until text is typed.
        assertFalse(send.isEnabled());
        // getCurrent gives the state drawable showing now; it is compared by identity after
        // typing.
        Drawable idle = send.getDrawable().getCurrent();

        ConnectivityManager network = timeline.getSystemService(ConnectivityManager.class);
        // Kept so the same network can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see the phone as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        note.setText("Fever is down since yesterday");
        assertNotSame("the send button looks ready once a note is written", idle, send.getDrawable().getCurrent());
        send.performClick();
        assertEquals(timeline.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
        // Offline, the send shows the toast and leaves the typed note in the box.
        assertEquals("Fever is down since yesterday", note.getText().toString());

        shadowOf(network).setActiveNetworkInfo(online);
        // Lets main-looper work queued by the offline attempt and the network change run before
        // the online send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send.performClick();
        // Online, the box is cleared on tap, before the visit shows up in the store.
        assertEquals("", note.getText().toString());
        ScreenSteps.waitFor(() -> {
            for (JsonObject v : Store.all("visits")) {
                if (v.toString().contains("Fever is down since yesterday")) {
                    return v;
                }
            }
            return null;
        });

        // a second note; then the patient flings the list back up to the first card and sends a
        // third while it still moves. The send's background work runs just as a card comes onto or
        // leaves the screen in the list's scroll step (held till then, then waited for): it reaches
        // the doctor.
        note.setText("No cough at night either");
        send.performClick();
        ScreenSteps.waitFor(() -> Store.all("visits").stream().anyMatch(v -> v.toString().contains("No cough at night either")) ? true : null);
        // Three seconds of main-looper time let the list settle after the second note, so it can
        // be scrolled up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView rows = timeline.findViewById(R.id.rv_data_containor);
        List<Runnable> sendWork = new ArrayList<>();
        // From here AsyncTask work is queued in sendWork instead of running, which holds the
        // send's background step.
        ShadowPausedAsyncTask.overrideExecutor(sendWork::add);
        rows.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View card) {
                runSendWork();
            }

            @Override
            public void onChildViewDetachedFromWindow(View card) {
                runSendWork();
            }

            // Runs each queued task on its own thread and joins it, so the work finishes inside
            // the attach or detach callback; removing before running lets work queued meanwhile
            // run too.
            private void runSendWork() {
                while (!sendWork.isEmpty()) {
                    Thread background = new Thread(sendWork.remove(0));
                    background.start();
                    try {
                        background.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        });
        // The list must be visible and not at its top, or the upward fling would not move and no
        // card would attach.
        assertTrue(rows.isShown() && rows.canScrollVertically(-1));
        assertTrue(rows.fling(0, -6000));
        note.setText("Sent while the list still moves");
        send.performClick();
        // Exactly one task held means the send's background work was queued but has not run yet.
        assertEquals(1, sendWork.size());
        // One second of frames drives the fling; cards attaching or leaving run the held work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears the override so later AsyncTasks use their normal executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // An empty queue shows the listener ran the work during the scroll, not after it.
        assertTrue("the send ran while the list scrolled", sendWork.isEmpty());
        assertTrue("the note sent while the list scrolled reached the doctor",
                Store.all("visits").stream().anyMatch(v -> v.toString().contains("Sent while the list still moves")));
    }
}
