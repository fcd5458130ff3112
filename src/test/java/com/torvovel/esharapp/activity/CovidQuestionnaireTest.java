/*
 * Drives the record timeline screen as a signed-in patient and checks that its COVID button
 * fetches the clinic's questionnaire, stores it and opens the swipe-card screen for it. A patient
 * is registered, read back from the local database and handed to the timeline with a doctor
 * appointment object as intent extras. The button click starts the download, and the test polls
 * until the timeline has started its next activity. The server must be running before the screen
 * is built, and the database is dropped after the test.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The COVID vaccination questionnaire download of the record timeline (GetComplaintItemAsyncTask). */
@RunWith(RobolectricTestRunner.class)
public class CovidQuestionnaireTest {
    /**
     * Robolectric's application context, used by both the database helper and the intents built
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Drops the database so the patient registered here is not seen by later tests.
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void covidButtonDownloadsTheClinicsQuestionnaireAndOpensItsCards() {
        // register returns the new patient's id, which is then used to read the full patient row
        // back as a PatientEntity.
        int patient = SignedInPatient.register("9822106001", "Farah Khan");
        Cursor row = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patient), DbHelper.getInstance(app).getReadableDatabase());
        PatientEntity me = PatientEntity.getPatientData(row);
        // The appointment object carries the doctor id, clinic id and doctor name that the
        // timeline reads from the remote_consultation_doc extra.
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(9101);
        doctor.setApptClinicId(611);
        doctor.setApptPhysio("Dr. Meera Iyer");
        // nothing in the app opens the timeline from the dashboard: started with the extras its code reads
        Intent intent = new Intent(app, OneViewRecordActivity.class).putExtra("doctorDetail", "{\"id\":9101}")
                .putExtra("remote_consultation_doc", doctor).putExtra("family_patient", me).putExtra("isFromDashboard", true);
        // setup() runs create, start and resume, so the COVID button is inflated and its
        // visibility is final when it is checked.
        Activity timeline = Robolectric.buildActivity(OneViewRecordActivity.class, intent).setup().get();
        View covid = timeline.findViewById(R.id.covidFab);
        // performClick fires the listener even on a hidden view, so visibility is asserted on its
        // own.
        assertEquals(View.VISIBLE, covid.getVisibility());
        covid.performClick();

        // waitFor keeps polling until the supplier returns non-null; getNextStartedActivity stays
        // null until the download has finished and the card screen is started.
        Intent cards = waitFor(() -> org.robolectric.Shadows.shadowOf(timeline).getNextStartedActivity());
        assertEquals(SwipeCardLayout.class.getName(), cards.getComponent().getClassName());
        // 10515 is the complaint id in both places: the Complaint extra and the kn_questionnaire
        // rows counted below.
        assertEquals(10515, cards.getIntExtra("Complaint", 0));
        assertTrue(cards.getBooleanExtra("for_covid", false));
        // A count of exactly one shows the questionnaire was saved once, neither missing nor
        // stored twice.
        try (Cursor q = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select count(*) from kn_questionnaire where complaint_id = 10515", null)) {
            q.moveToFirst();
            assertEquals(1, q.getInt(0));
        }
    }
}
