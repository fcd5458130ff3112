/*
 * A Robolectric test that puts two lab results for one test on the StubServer and opens the
 * patient's Lab tab. It runs the first-time lab fetch service and follows the first order's chart
 * button to the graph tab. The graph activity is reached through the tab host's current activity.
 * Native graphics mode lets ChartPixels count the theme-coloured pixels of the laid-out chart
 * view.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.service.FetchLabReportFirstTimeService;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.RecordsEndpoints;
import stubserver.StubServer;

/** Lab test trend (graph tab): the clinic's results of one test, fetched by the Lab tab, drawn as a line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabReportGraphTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The lab's result of one order as the clinic puts it on the server. */
    private static void labResult(int patient, int orderId, String date, long utc, String sugar) {
        JsonObject lab = new JsonObject();
        lab.addProperty("ptLabOrderId", orderId);
        lab.addProperty("doctorId", 9101);
        lab.addProperty("clinicId", 611);
        lab.addProperty("labName", "City Lab");
        lab.addProperty("resultCreationDatetime", date);
        lab.addProperty("resultCreationDatetimeuUTC", utc);
        lab.addProperty("resultXml", "<report><investigation><test_name>Fasting Blood Sugar</test_name><observed_value>" + sugar
                + "</observed_value><unit_of_measurement>mg/dl</unit_of_measurement><reference_values>70-110</reference_values>"
                + "</investigation></report>");
        RecordsEndpoints.addLabResult(patient, lab, null, null);
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void resultsOfTheTestAreDrawnAsALine() throws Exception {
        StubServer.ensureStarted();
        int patient = RecordsSteps.registerPatient("9822007111", "Meera Das");
        // Two orders with different observed values and different UTC stamps give the line two
        // points at distinct times.
        labResult(patient, 311, "14-Nov-2023 10:30", 1700000000000L, "96");
        labResult(patient, 312, "09-Mar-2024 21:30", 1710000000000L, "132");

        // Tab index 1 of the doctor's records is cast to the lab report screen.
        LabReportActivity labs = (LabReportActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, 9101), 1);
        // Robolectric only records service starts, so the service the tab started is run by hand
        // from its intent.
        RecordsSteps.runService(FetchLabReportFirstTimeService.class, shadowOf(app).getNextStartedService());
        ListView orders = labs.findViewById(R.id.lv_date);
        // Both orders must be in the date list before the first one is clicked.
        ScreenSteps.waitFor(() -> orders.getCount() == 2 ? true : null);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, orders.getItemIdAtPosition(0));
        ListView investigations = labs.findViewById(R.id.lv_lab_report);
        // The row view is taken from the adapter, so the chart button can be checked without the
        // list being laid out.
        View chartButton = investigations.getAdapter().getView(0, null, investigations).findViewById(R.id.rl_chart);
        assertEquals(View.VISIBLE, chartButton.getVisibility());
        chartButton.performClick();

        LabReportGraphTabLayout tabs = Robolectric.buildActivity(LabReportGraphTabLayout.class,
                ScreenSteps.next(LabReportGraphTabLayout.class)).setup().get();
        // Clicking the second tab makes the graph activity the current one.
        tabs.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        LabReportGraphActivity graph = (LabReportGraphActivity) tabs.getCurrentActivity();

        ViewGroup chart = graph.findViewById(R.id.chart);
        assertEquals(1, chart.getChildCount());
        // The chart's single child is measured and laid out first, so it can be drawn and its
        // pixels counted.
        View view = RecordsSteps.laidOut(chart).getChildAt(0);
        assertTrue(view instanceof GraphicalView);
        // More than 500 pixels in the theme colour shows that the line was drawn.
        assertTrue(ChartPixels.count(view, graph.getResources().getColor(R.color.app_theme_color)) > 500);
    }
}
