/*
 * Walks an operator through a picked patient's health baseline, and the walk-through a patient's
 * own app uses, on Robolectric against the StubServer. Baseline questions are seeded with
 * MonitoringEndpoints before the screens that read them open. A patient is then reached either
 * through the operator's list or by signing one in on the phone. Background services are run
 * explicitly, at the point where their results are needed: FetchRadarDoctors for the linked
 * doctors, MonitoringDataSyncService to upload answers, DrPtSelfMonitoringFirstTimeService to
 * download items. The private helpers lay out RecyclerViews and ViewPagers by hand, since
 * Robolectric draws nothing on its own.
 */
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
import com.torvovel.esharapp.data.provider.DbHelper;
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
    public void pickedPatientAnswersTheBaselineAndItsStatusShowsTheAnswers() {
        // the clinic's baseline questions
        MonitoringEndpoints.assignMonitoringItem(100, question("Weight", 61, "EditText", "kg"));
        JsonObject smoking = question("Smoking", 62, "listview", "");
        smoking.add("optionValue", com.google.gson.JsonParser.parseString("[{\"displayLabel\":\"Never\",\"id\":\"1\"},{\"displayLabel\":\"Daily\",\"id\":\"2\"}]"));
        MonitoringEndpoints.assignMonitoringItem(100, smoking);
        int id = OperatorEndpoints.addOperatorAccount("indu.op", "pw", "Indu Operator", "", "9811100091", 3032, "Gate Clinic");
        // Logging in before the patient is added means the patient is not on the phone yet and
        // must come from the list's pull-down.
        StartActivity home = OperatorSteps.logIn("indu.op", "pw").get();
        long patientId = OperatorEndpoints.addClinicPatient(3032, id, "Kamla Devi", "F", "52", "9811100092", "Patna");
        // Links the patient to doctor 9101, whom FetchRadarDoctors later loads when the patient is
        // opened.
        DoctorsEndpoints.clinicAddsPatient((int) patientId, 9101);

        home.findViewById(R.id.ll_all_patients).performClick();
        PatientListActivity list = OperatorSteps.start(next(PatientListActivity.class), PatientListActivity.class);
        waitFor(() -> list.findViewById(R.id.textNoRecords).getVisibility() == View.VISIBLE ? true : null);
        OperatorSteps.pullDown(list.findViewById(R.id.swipe_refresh_layout));
        RecyclerView rows = list.findViewById(R.id.rvPatientList);
        // Waits until the pulled list has at least one row; the clinic has only this patient, so
        // row 0 is Kamla Devi.
        waitFor(() -> rows.getChildCount() > 0 ? true : null).booleanValue();
        rows.getChildAt(0).findViewById(R.id.cvPatientParent).performClick();
        // Runs the doctor fetch started by opening the patient, before the landing screen is
        // built.
        OperatorSteps.runStarted(FetchRadarDoctors.class);
        LandingScreen landing = OperatorSteps.start(next(LandingScreen.class), LandingScreen.class);

        // no answers yet: the baseline tile starts the baseline
        landing.findViewById(R.id.rl_pb_containor).performClick();
        BaselineStartActivity begin = OperatorSteps.start(next(BaselineStartActivity.class), BaselineStartActivity.class);
        begin.findViewById(R.id.btn_baseline_start).performClick();
        SwipeCardLayout cards = OperatorSteps.start(next(SwipeCardLayout.class), SwipeCardLayout.class);
        // The first next passes the weight card unanswered; only Smoking is answered before the
        // last two taps finish the cards.
        cards.findViewById(R.id.tv_next).performClick();
        pick(cards, "Smoking", "Never");
        cards.findViewById(R.id.tv_next).performClick();
        cards.findViewById(R.id.tv_next).performClick();
        assertEquals("Record added successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(cards.isFinishing());
        // The answers reach the server only once the sync service has run, so the Store is checked
        // after this.
        OperatorSteps.runStarted(MonitoringDataSyncService.class);
        assertTrue(stubserver.Store.all("monitoring_responses").toString().contains("Never"));

        // one of the two questions answered: the tile now opens the baseline status
        landing.findViewById(R.id.rl_pb_containor).performClick();
        ProfileBuilderDetailActivity screen = OperatorSteps.start(next(ProfileBuilderDetailActivity.class), ProfileBuilderDetailActivity.class);
        assertEquals("Kamla Devi", text(screen, R.id.tv_title));
        RecyclerView items = screen.findViewById(R.id.rv_monitoring_data);
        View answered = waitFor(() -> row(items, "Smoking"));
        assertEquals("Never", ((android.widget.TextView) answered.findViewById(R.id.tv_item_value)).getText().toString().trim());
        // One of the two questions is answered, so the label reads the baseline at 1 of 2, that is
        // "50%".
        assertEquals(screen.getString(R.string.health_baseline, "50%"), text(screen, R.id.tv_label));
        // Weight has no answer yet but is still listed.
        assertTrue(row(items, "Weight") != null);

        // an item opens its card, Update All all of them
        answered.findViewById(R.id.card_view1).performClick();
        Intent card = next(SwipeCardLayout.class);
        // An item's card opens on that item alone, in profile-builder mode.
        assertEquals("Smoking", card.getStringExtra("item_name"));
        assertTrue(card.getBooleanExtra("isProfileBuilder", false));
        row(items, "Update All").findViewById(R.id.cv_update_all).performClick();
        Intent all = next(SwipeCardLayout.class);
        // Update All opens every item: the SETTING flag is set and no item name is passed.
        assertTrue(all.getBooleanExtra("SETTING", false));
        assertFalse(all.hasExtra("item_name"));

        // pulling the list downloads the baseline again
        OperatorSteps.pullDown(screen.findViewById(R.id.swipe_refresh_layout));
        // nextService consumes the started-service queue up to the sync service, so the following
        // getNextStartedService returns the service started after it.
        assertEquals(MonitoringDataSyncService.class.getName(), nextService());
        Intent refetch = shadowOf(app).getNextStartedService();
        assertEquals(DrPtSelfMonitoringFirstTimeService.class.getName(), refetch.getComponent().getClassName());
        assertEquals("Profile Builder", refetch.getStringExtra("Remark"));
    }

    /** Picks the option on the card showing the question. */
    private static void pick(SwipeCardLayout cards, String question, String option) {
        androidx.viewpager.widget.ViewPager pager = cards.findViewById(R.id.view_pager);
        // Runs the pending main-thread work so the ViewPager has attached its page views before
        // they are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            android.widget.ListView options = page.findViewById(R.id.lv_listview);
            // Only a page that has an option list and shows the question text matches; weight
            // pages have no list.
            if (options != null && OperatorSteps.shows(page, question)) {
                OperatorSteps.tapRow(options, option);
                return;
            }
        }
        // Fails the test when no attached page asks the question, instead of tapping nothing.
        throw new AssertionError("no card asks " + question);
    }

    @Test
    public void baselineCardsStepThroughTheClinicsItemsByTheirKind() {
        // the clinic's default items, and a doctor the patient is linked with
        JsonObject smoking = question("Smoking", 72, "listview", "");
        smoking.add("optionValue", com.google.gson.JsonParser.parseString("[{\"displayLabel\":\"Never\",\"id\":\"1\"},{\"displayLabel\":\"Daily\",\"id\":\"2\"}]"));
        // Overrides the 60000 complaint ID that question() sets, as the clinic's default items
        // here are stored under 0.
        smoking.addProperty("complaintId", 0);
        JsonObject weight = question("Body weight", 71, "EditText", "kg");
        weight.addProperty("complaintId", 0);
        MonitoringEndpoints.assignMonitoringItem(0, weight);
        MonitoringEndpoints.assignMonitoringItem(0, smoking);
        // the walk-through reads the signed-in patient of the session: a patient's own app
        int patientId = SignedInPatient.register("9811100081", "Lata Sen");
        DoctorsEndpoints.clinicAddsPatient(patientId, 9101);
        PatientEntity patient = PatientEntity.getPrimaryPatientData(DbHelper.getInstance(app).getReadableDatabase());
        assertEquals(Integer.valueOf(patientId), patient.getPatientID());
        // Both services are run synchronously so the linked doctor and the downloaded items are in
        // place before the cards open.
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
        // The weight card is a text entry and carries no option list.
        assertTrue(card.getChildAt(0).findViewById(R.id.rvListData) == null);

        // Going back from the first card stays on it.
        cards.findViewById(R.id.tv_prev).performClick();
        assertEquals("Body weight", text(cards, R.id.tv_item_name));
        cards.findViewById(R.id.tv_next).performClick();
        assertEquals("Smoking", text(cards, R.id.tv_item_name));
        // The last card labels its forward button "Done".
        assertEquals("Done", text(cards, R.id.tv_next));
        RecyclerView options = card.getChildAt(0).findViewById(R.id.rvListData);
        assertEquals(2, options.getAdapter().getItemCount());
        // Done on the last card leaves it showing; there is no further card to move to.
        cards.findViewById(R.id.tv_next).performClick();
        assertEquals("Smoking", text(cards, R.id.tv_item_name));
        cards.findViewById(R.id.tv_prev).performClick();
        assertEquals("Body weight", text(cards, R.id.tv_item_name));
    }

    @Test
    public void baselineCardsOfAPatientWithoutItemsOpenWithNoCard() {
        // a new patient whose clinic has set no baseline items yet
        SignedInPatient.register("9811100082", "Mira Das");
        PatientEntity patient = PatientEntity.getPrimaryPatientData(DbHelper.getInstance(app).getReadableDatabase());
        ProfileBuilderActivity cards = OperatorSteps.start(new Intent(app, ProfileBuilderActivity.class)
                .putExtra("family_patient", patient), ProfileBuilderActivity.class);
        // With no items the card container is left without any child view.
        assertEquals(0, ((LinearLayout) cards.findViewById(R.id.lv_containor)).getChildCount());
    }

    private String nextService() {
        Intent service;
        // Pulls started services in order and drops each one that is not the sync service; returns
        // null once the queue is empty.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(MonitoringDataSyncService.class.getName())) {
                return service.getComponent().getClassName();
            }
        }
        return null;
    }

    private static JsonObject question(String item, int questionId, String uiControl, String unit) {
        JsonObject q = new JsonObject();
        // Every question is built under complaint 60000 in the "Profile Builder" category, with
        // the question ID reused as the visit ID.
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
        // Measuring and laying out the list by hand makes it create its row views; without this
        // getChildCount stays 0. The 4000-pixel height leaves room for every item plus the Update
        // All row.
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
