/*
 * Checks that a triage consult with a doctor the patient had hidden brings that doctor back, both
 * on the stub server and in the local database. The test registers a patient and lists the doctor.
 * It removes the doctor through the row's menu and confirm dialog, then waits for the server's
 * hideDoctorStatus to become "1". Next it builds the triage reason screen directly with the extras
 * it needs and submits a reason. HostSyncManager stands in as a Robolectric shadow, and its
 * adapter is forgotten after each test along with the database.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.TriageAppointmentActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.DoctorsEndpoints;
import stubserver.StubServer;

/**
 * A triage consult with a doctor the patient had removed from My doctors: saving it puts
 * the doctor back on the patient's radar, on the phone and, through the sync adapter, on the
 * server. The reason screen is opened with the extras the question cards hand on to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class TriageHiddenDoctorTest {
    /**
     * The doctor listed for the patient; the list's row 0 and the server's first doctor are taken
     * to be this one.
     */
    private static final int DOCTOR = 9102;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    @Test
    public void consultWithARemovedDoctorPutsTheDoctorBack() {
        int patient = RecordsSteps.registerPatient("9822107021", "Asha Rao");
        ListView list = RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
        // Reads the doctor and the patient back from the local database before the removal, so the
        // same objects later fill the reason screen's extras.
        PtMobAppointmentVO doctor = RadarPatientEntity.getAllFamilyDoctorList(patient, db, "0").get(0);
        PatientEntity me = PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patient), db));
        // The adapter builds row 0 directly, without laying out the list. Its ellipsis opens a
        // popup, and the popup's remove item raises a confirm dialog that is then accepted.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.rl_ellipses).performClick();
        org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_doctor_remove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The removal reaches the server asynchronously. The wait ends once the stub reports
        // hideDoctorStatus "1" for this patient's first doctor.
        waitFor(() -> "1".equals(serverHideStatus(patient)) ? true : null);

        // These extras stand for what the question cards hand on. The doctor goes in twice, once
        // as Gson JSON text and once as the object itself, and triagingCardData is an empty JSON
        // array.
        Intent reasonIntent = new Intent(app, TriageAppointmentActivity.class).putExtra("forTriaging", true)
                .putExtra("remoteConsult", true).putExtra("availableSlot", 1).putExtra("apptDate", "2026-12-21")
                .putExtra("startTime", "11:00").putExtra("apptDateUTC", System.currentTimeMillis())
                .putExtra("SelectedReferToDoctor", new Gson().toJson(doctor)).putExtra("remote_consultation_doc", doctor)
                .putExtra("family_patient", me).putExtra("triagingCardData", "[]");
        TriageAppointmentActivity reason = Robolectric.buildActivity(TriageAppointmentActivity.class, reasonIntent).setup().get();
        ((EditText) reason.findViewById(R.id.et_editText)).setText("Follow-up on my cough");
        reason.findViewById(R.id.txt_next).performClick();

        // Saving the reason must turn the server's status back to "0", and the local row for this
        // doctor and clinic must no longer carry the hide flag.
        waitFor(() -> "0".equals(serverHideStatus(patient)) ? true : null);
        assertEquals(false, RadarPatientEntity.getDoctorExistWithHideFlag(db, String.valueOf(patient),
                String.valueOf(doctor.getApptDocId()), String.valueOf(doctor.getApptClinicId())));
    }

    /**
     * Returns hideDoctorStatus, as a string, for the first doctor the stub server holds for the
     * patient.
     */
    private static String serverHideStatus(int patient) {
        return DoctorsEndpoints.doctorsOf(String.valueOf(patient)).get(0).get("hideDoctorStatus").getAsString();
    }
}
