package com.torvovel.esharapp.commonuiforall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps to a family member's record timeline with a doctor (OneViewRecordActivity, as the doctor
 * lists open it) and from its "+" sheet to one of the sheet's screens.
 */
public final class RecordSheet {
    private RecordSheet() {
    }

    /** A child added to the family (stored as the family screens store it). */
    public static PatientEntity child(int patientId, String name, String gender, String dob) {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.saveToPref(SessionManager.DOCTOR_ID, "9");
        session.saveToPref(SessionManager.DOCTOR_ORGID, "20");
        session.saveToPref(SessionManager.DOCTOR_NAME, "Ravi");
        PatientEntity patient = new PatientEntity();
        patient.setPatientID(patientId);
        patient.setFirstName(name);
        patient.setTorvovelID(900 + patientId);
        patient.setGender(gender);
        patient.setDateofBirth(dob);
        patient.setAge("1");
        PatientEntity.insertFamilyMember(patient, app, app.getContentResolver());
        return patient;
    }

    /** Opens the timeline for the patient with doctor 5 of clinic 20, taps "+" then the sheet's row; the screen it starts. */
    public static Intent open(PatientEntity patient, int row) {
        Application app = RuntimeEnvironment.getApplication();
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(5);
        doctor.setApptClinicId(20);
        doctor.setApptPhysio("Dr Mehta");
        doctor.setApptClinic("City Clinic");
        Intent intent = new Intent(app, OneViewRecordActivity.class)
                .putExtra("doctorDetail", "{\"id\":5}").putExtra("remote_consultation_doc", doctor)
                .putExtra("family_patient", patient);
        Activity screen = Robolectric.buildActivity(OneViewRecordActivity.class, intent).setup().get();
        screen.findViewById(R.id.iv_add_more).performClick();
        View entry = ShadowDialog.getLatestDialog().findViewById(row);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
