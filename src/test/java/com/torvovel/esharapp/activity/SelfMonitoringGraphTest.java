/*
 * Checks that blood pressure readings left on the stub server are pulled into the self-monitoring
 * history, that tapping the newest row opens the graph screen, and that the graph draws two
 * coloured lines. Three readings a day apart are placed for a freshly registered patient; the
 * history screen is then built and polled until only the newest one is listed. The entry cards
 * that the first visit starts are taken off the started-activity queue, so the graph intent that
 * the row click starts can be read next. The graph is then built from that intent, and its
 * rendered pixels are counted in two colours.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Self-monitoring trend: blood pressure readings pulled from the server drawn as a systolic and a diastolic line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfMonitoringGraphTest {
    /**
     * The application that the history intent is built against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A blood pressure the patient recorded on another device, as its upload left it on the server. */
    private static void uploadedReading(int patient, int id, long savedOn, String bp) {
        // Shapes a reading as "systolic/diastolic" text under item "BP" and category "Vitals",
        // then hands it to the stub server with its record id and its saved-on time in epoch
        // milliseconds.
        JsonObject reading = new JsonObject();
        reading.addProperty("patientId", patient);
        reading.addProperty("itemName", "BP");
        reading.addProperty("categoryName", "Vitals");
        reading.addProperty("value", bp);
        stubserver.MonitoringEndpoints.uploadedElsewhere(patient, id, savedOn, reading);
    }

    /**
     * Runs after the test so the shared database helper is closed and forgotten, and a later test
     * does not reach this test's database through it.
     */
    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void pulledBloodPressureIsDrawnAsTwoLines() throws Exception {
        StubServer.ensureStarted();
        int patient = RecordsSteps.registerPatient("9822007121", "Kavya Rao");
        // The saved-on times step by 86,400,000 ms, one day apart. 1700172800000 is the latest, so
        // "128/84" is the reading the history is expected to show.
        uploadedReading(patient, 9701, 1700000000000L, "120/80");
        uploadedReading(patient, 9702, 1700086400000L, "135/88");
        uploadedReading(patient, 9703, 1700172800000L, "128/84");

        // Doctor id 1, clinic 2010 and the name "Self Record" are the same extras that
        // SelfMonitoringTest opens its history with.
        SelfMonitoringActivity history = Robolectric.buildActivity(SelfMonitoringActivity.class, new Intent(app, SelfMonitoringActivity.class)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_ID, 1).putExtra(SelfMonitoringActivity.KEY_CLINIC_ID, 2010)
                .putExtra(SelfMonitoringActivity.KEY_DOCTOR_NAME, "Self Record")).setup().get();
        ListView newest = history.findViewById(R.id.monitoringResultList);
        // The row is returned only once the adapter exists, holds exactly one row and that row
        // reads "128/84". Until then the lambda gives null, and waitFor keeps running the main
        // looper for up to 500 rounds.
        View row = ScreenSteps.waitFor(() -> newest.getAdapter() != null && newest.getAdapter().getCount() == 1
                && "128/84".equals(MonitoringSteps.text(newest.getAdapter().getView(0, null, newest), R.id.responseTxt))
                ? newest.getAdapter().getView(0, null, newest) : null);
        // The first started activity is the entry cards. Taking it off the queue here lets the
        // next getNextStartedActivity return the screen that the click below starts.
        shadowOf(history).getNextStartedActivity(); // the entry cards the first visit opens
        newest.performItemClick(row, 0, 0);
        Intent graphScreen = shadowOf(history).getNextStartedActivity();
        assertEquals(SelfMonitoringGraphActivity.class.getName(), graphScreen.getComponent().getClassName());
        // Built from the very intent the click started, so the graph gets whatever extras the
        // history put on it.
        SelfMonitoringGraphActivity graph = Robolectric.buildActivity(SelfMonitoringGraphActivity.class, graphScreen).setup().get();

        ViewGroup chart = graph.findViewById(R.id.chart);
        // The chart container must hold exactly one view, the chart itself.
        assertEquals(1, chart.getChildCount());
        View view = chart.getChildAt(0);
        assertTrue(view instanceof GraphicalView);
        // With native graphics mode the view renders real pixels. More than 500 in the theme
        // colour and more than 500 in chart_line_2 show that both lines were drawn.
        assertTrue(ChartPixels.count(view, graph.getResources().getColor(R.color.app_theme_color)) > 500);
        assertTrue(ChartPixels.count(view, graph.getResources().getColor(R.color.chart_line_2)) > 500);
    }
}
