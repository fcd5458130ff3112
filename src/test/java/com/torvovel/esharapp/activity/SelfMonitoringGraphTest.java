package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMonitorVO;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.sql.Timestamp;

/** Self-monitoring trend: stored blood pressure readings drawn as a systolic and a diastolic line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfMonitoringGraphTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void storeResponse(int id, long date, String bp) {
        PtMonitorVO vo = new PtMonitorVO();
        vo.setId(id);
        vo.setPatientId(42);
        vo.setDoctorId(5);
        vo.setClinicId(3);
        vo.setCreatedOn(new Timestamp(date));
        vo.setPtMonitoringResponse("{\"patientMonitoringParameter\":[{\"ptMonitoringParameter\":\"BP\","
                + "\"ptMonitoringResponse\":\"" + bp + "\",\"dataDisplayed\":true}]}");
        Helper.insertPtMonitorResponseTable(app.getContentResolver(), vo, 0L);
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void storedBloodPressureIsDrawnAsTwoLines() throws Exception {
        new SessionManager(app).getPtIdSession(SessionManager.PT_ID, "42");
        storeResponse(1, 1700000000000L, "120/80");
        storeResponse(2, 1700086400000L, "135/88");
        storeResponse(3, 1700172800000L, "128/84");

        Intent intent = new Intent(app, SelfMonitoringGraphActivity.class)
                .putExtra(SelfMonitoringGraphActivity.KEY_SELECTED_PARAMETER, "BP")
                .putExtra(SelfMonitoringGraphActivity.KEY_DOCTOR_ID, 5)
                .putExtra(SelfMonitoringGraphActivity.KEY_CLINIC_ID, 3);
        SelfMonitoringGraphActivity graph = Robolectric.buildActivity(SelfMonitoringGraphActivity.class, intent).setup().get();

        ViewGroup chart = graph.findViewById(R.id.chart);
        assertEquals(1, chart.getChildCount());
        View view = chart.getChildAt(0);
        assertTrue(view instanceof GraphicalView);
        assertTrue(ChartPixels.count(view, graph.getResources().getColor(R.color.app_theme_color)) > 500);
        assertTrue(ChartPixels.count(view, graph.getResources().getColor(R.color.chart_line_2)) > 500);
    }
}
