package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.esharactivity.PatientListActivity;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.family.BaselineStartActivity;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.profile_builder.ProfileBuilderActivity;
import com.torvovel.esharapp.profile_builder.ProfileBuilderDetailActivity;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.service.DrPtSelfMonitoringFirstTimeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DoctorsEndpoints;
import stubserver.MonitoringEndpoints;
import stubserver.OperatorEndpoints;
import stubserver.StubServer;

/** The health baseline of a patient the operator picked from the patient list. */
@RunWith(RobolectricTestRunner.class)
public class OperatorBaselineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void pickedPatientsBaselineListsTheClinicsQuestionsAndOpensTheirCards() {
        // the clinic's baseline questions
        MonitoringEndpoints.assignMonitoringItem(100, question("Weight", 61, "EditText", "kg"));
        MonitoringEndpoints.assignMonitoringItem(100, question("Smoking", 62, "listview", ""));
        int id = OperatorEndpoints.addOperatorAccount("hema.op", "pw", "Hema Operator", "", "9811100061", 3031, "Gate Clinic");
        StartActivity home = OperatorSteps.logIn("hema.op", "pw").get();
        OperatorEndpoints.addClinicPatient(3031, id, "Kamla Devi", "F", "52", "9811100062", "Patna");

        home.findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = OperatorSteps.start(next(PatientListActivity.class), PatientListActivity.class);
        OperatorSteps.pullDown(list.findViewById(R.id.swipe_refresh_layout));
        RecyclerView rows = list.findViewById(R.id.rvPatientList);
        waitFor(() -> rows.getChildCount() > 0 ? true : null).booleanValue();
        rows.getChildAt(0).findViewById(R.id.cvPatientParent).performClick();
        LandingScreen landing = OperatorSteps.start(next(LandingScreen.class), LandingScreen.class);

        // no answers yet: the baseline tile starts the baseline
        View tile = landing.findViewById(R.id.rl_pb_containor);
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        Intent start = next(BaselineStartActivity.class);
        PatientEntity patient = (PatientEntity) start.getSerializableExtra("family_patient");
        assertEquals("Kamla Devi", patient.getFirstName());

        // the baseline status screen, with the extras the tile gives once answers exist
        Intent status = new Intent(app, ProfileBuilderDetailActivity.class).putExtras(start);
        status.removeExtra("SETTING");
        status.putExtra("backStatus", true);
        ProfileBuilderDetailActivity screen = OperatorSteps.start(status, ProfileBuilderDetailActivity.class);
        assertEquals("Kamla Devi", text(screen, R.id.tv_title));
        RecyclerView items = screen.findViewById(R.id.rv_monitoring_data);
        View weight = waitFor(() -> row(items, "Weight"));
        assertTrue(row(items, "Smoking") != null);
        assertEquals(screen.getString(R.string.health_baseline, "0%"), text(screen, R.id.tv_label));

        weight.findViewById(R.id.card_view1).performClick();
        Intent card = next(SwipeCardLayout.class);
        assertEquals("Weight", card.getStringExtra("item_name"));
        assertTrue(card.getBooleanExtra("isProfileBuilder", false));
        row(items, "Update All").findViewById(R.id.cv_update_all).performClick();
        Intent all = next(SwipeCardLayout.class);
        assertTrue(all.getBooleanExtra("SETTING", false));
        assertFalse(all.hasExtra("item_name"));

        // pulling the list downloads the baseline again
        OperatorSteps.pullDown(screen.findViewById(R.id.swipe_refresh_layout));
        assertEquals(MonitoringDataSyncService.class.getName(), nextService());
        Intent refetch = shadowOf(app).getNextStartedService();
        assertEquals(DrPtSelfMonitoringFirstTimeService.class.getName(), refetch.getComponent().getClassName());
        assertEquals("Profile Builder", refetch.getStringExtra("Remark"));
    }

    @Test
    public void baselineCardsStepThroughTheClinicsItemsByTheirKind() {
        // the clinic's default items, and a doctor the patient is linked with
        JsonObject smoking = question("Smoking", 72, "listview", "");
        smoking.add("optionValue", com.google.gson.JsonParser.parseString("[{\"displayLabel\":\"Never\",\"id\":\"1\"},{\"displayLabel\":\"Daily\",\"id\":\"2\"}]"));
        smoking.addProperty("complaintId", 0);
        JsonObject weight = question("Body weight", 71, "EditText", "kg");
        weight.addProperty("complaintId", 0);
        MonitoringEndpoints.assignMonitoringItem(0, weight);
        MonitoringEndpoints.assignMonitoringItem(0, smoking);
        // the walk-through reads the signed-in patient of the session: a patient's own app
        int patientId = SignedInPatient.register("9811100081", "Lata Sen");
        DoctorsEndpoints.clinicAddsPatient(patientId, 9101);
        PatientEntity patient = PatientEntity.getPrimaryPatientData(com.torvovel.esharapp.data.provider.DbHelper.getInstance(app).getReadableDatabase());
        assertEquals(Integer.valueOf(patientId), patient.getPatientID());
        Robolectric.buildIntentService(FetchRadarDoctors.class, new Intent(app, FetchRadarDoctors.class).putExtra("patientId", patientId))
                .create().handleIntent();
        Robolectric.buildIntentService(DrPtSelfMonitoringFirstTimeService.class,
                new Intent(app, DrPtSelfMonitoringFirstTimeService.class).putExtra("family_patient", patient)).create().handleIntent();

        // nothing in the app opens the walk-through: started with the extras its code reads
        ProfileBuilderActivity cards = OperatorSteps.start(new Intent(app, ProfileBuilderActivity.class)
                .putExtra("family_patient", patient), ProfileBuilderActivity.class);
        LinearLayout card = cards.findViewById(R.id.lv_containor);
        assertEquals("Body weight", text(cards, R.id.tv_item_name));
        assertEquals("Next", text(cards, R.id.tv_next));
        assertTrue(card.getChildAt(0).findViewById(R.id.rvListData) == null);

        cards.findViewById(R.id.tv_prev).performClick();
        assertEquals("Body weight", text(cards, R.id.tv_item_name));
        cards.findViewById(R.id.tv_next).performClick();
        assertEquals("Smoking", text(cards, R.id.tv_item_name));
        assertEquals("Done", text(cards, R.id.tv_next));
        RecyclerView options = card.getChildAt(0).findViewById(R.id.rvListData);
        assertEquals(2, options.getAdapter().getItemCount());
        cards.findViewById(R.id.tv_next).performClick();
        assertEquals("Smoking", text(cards, R.id.tv_item_name));
        cards.findViewById(R.id.tv_prev).performClick();
        assertEquals("Body weight", text(cards, R.id.tv_item_name));
    }

    private String nextService() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(MonitoringDataSyncService.class.getName())) {
                return service.getComponent().getClassName();
            }
        }
        return null;
    }

    private static JsonObject question(String item, int questionId, String uiControl, String unit) {
        JsonObject q = new JsonObject();
        q.addProperty("complaintId", 60000);
        q.addProperty("categoryName", "Profile Builder");
        q.addProperty("itemName", item);
        q.addProperty("questionId", questionId);
        q.addProperty("visitId", questionId);
        q.addProperty("uiControl", uiControl);
        q.addProperty("unit", unit);
        q.addProperty("doctorId", 1);
        q.addProperty("frequency", "0");
        return q;
    }

    private static View row(RecyclerView rows, String name) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (OperatorSteps.shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
