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
import com.torvovel.esharapp.activity.P7Steps;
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
import java.util.List;

import stubserver.MonitoringEndpoints;
import stubserver.StubServer;

/**
 * The HealthRADAR dashboard (J3.11): the items a doctor assigned, fetched from the server by the
 * monitoring sync (J3.14), listed with the default items; an item opens its detail (J3.12).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRadarDashboardTest {
    private static final int PATIENT = 31;
    private final Application app = RuntimeEnvironment.getApplication();
    private PatientEntity patient;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        P7Steps.signIn(app);
        patient = new PatientEntity();
        patient.setPatientID(PATIENT);
        patient.setFirstName("Ravi");
    }

    @After
    public void closeDatabase() {
        P7Steps.forgetDatabase();
    }

    @Test
    public void assignedItemsAreListedAndOpenTheirDetail() {
        JsonObject temperature = new JsonObject();
        temperature.addProperty("itemName", "Temperature");
        temperature.addProperty("categoryName", "Vitals");
        temperature.addProperty("xmlLocation", "Vitals");
        temperature.addProperty("questionId", 11);
        temperature.addProperty("doctorId", 5);
        temperature.addProperty("unit", "F");
        MonitoringEndpoints.assignMonitoringItem(PATIENT, temperature);
        Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", patient)).create().handleIntent();

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class,
                new Intent(app, Dashboard.class).putExtra("family_patient", patient)).setup().get();
        idle();
        RecyclerView list = dashboard.findViewById(R.id.rv_dashboard);
        List<String> titles = titles(list);
        assertTrue(titles.toString(), titles.contains("Temperature"));
        assertTrue(titles.toString(), titles.contains("ECG"));

        card(list, titles.indexOf("ECG")).findViewById(R.id.rl_parent_view).performClick();
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ECG", detail.getStringExtra("item_name"));
    }

    /** The titles of the monitoring cards, scrolling through the list ("" where a row is no card). */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(card(list, i) == null ? "" : ((TextView) card(list, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The card at a position once scrolled into view, or null when that row shows no card. */
    private static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return row.findViewById(R.id.dashItemRl).getVisibility() == View.VISIBLE ? row : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
