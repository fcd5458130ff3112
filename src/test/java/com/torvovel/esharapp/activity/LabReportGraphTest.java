package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Lab test trend (graph tab): the stored results of one test drawn as a line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabReportGraphTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void storeReport(int orderId, long date, String sugar) {
        LabResultEntity lab = new LabResultEntity();
        lab.setPtLabOrderId(orderId);
        lab.setPatientId(42);
        lab.setResultCreationDatetimeuUTC(date);
        lab.setResultXml("<report><investigation><test_name>Fasting Blood Sugar</test_name><observed_value>" + sugar
                + "</observed_value><unit_of_measurement>mg/dl</unit_of_measurement><reference_values>70-110</reference_values>"
                + "</investigation><investigation><test_name>Urea</test_name><observed_value>30</observed_value></investigation></report>");
        Helper.insertDataInLabReport(lab, date, app.getContentResolver(), app);
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void storedResultsOfTheTestAreDrawnAsALine() throws Exception {
        new SessionManager(app).getPtIdSession(SessionManager.PT_ID, "42");
        storeReport(1, 1700000000000L, "96");
        storeReport(2, 1710000000000L, "132");

        LabReportGraphActivity graph = Robolectric.buildActivity(LabReportGraphActivity.class,
                new Intent(app, LabReportGraphActivity.class).putExtra(LabReportGraphActivity.KEY_TEST_NAME, "Fasting Blood Sugar"))
                .setup().get();

        ViewGroup chart = graph.findViewById(R.id.chart);
        assertEquals(1, chart.getChildCount());
        View view = chart.getChildAt(0);
        assertTrue(view instanceof GraphicalView);
        assertTrue(ChartPixels.count(view, graph.getResources().getColor(R.color.app_theme_color)) > 500);
    }
}
