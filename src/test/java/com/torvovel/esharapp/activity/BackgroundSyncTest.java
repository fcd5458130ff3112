/*
 * Checks the sync adapter that the HostSyncManager shadow runs when a push asks for a module. Each
 * pushed module must start its own service with the patient id, and some modules also store data
 * the screens then show. pushSync notes the count of finished runs before pushing and waits until
 * it grows, so services or database rows are read only after the run. nextService pops
 * Robolectric's queue of started services, and tests drain that queue after sign-up so leftover
 * intents don't match. The before and after steps start the stub server and drop the database and
 * adapter between tests.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.PushMessageTest.push;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.hospital.HospitalDataInterfaceImpl;
import com.torvovel.esharapp.hospital.SpecialityListModel;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.recyclerview.widget.RecyclerView;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.service.LabIntentService;
import com.torvovel.esharapp.service.MultimediaIntentService;
import com.torvovel.esharapp.service.MyAppointmentService;
import com.torvovel.esharapp.service.PatientListServices;
import com.torvovel.esharapp.service.VisitSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.DoctorsEndpoints;
import stubserver.StubServer;
import stubserver.SyncEndpoints;

/** The sync adapter run by the host's sync manager on push requests, and its modules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class BackgroundSyncTest {
    /**
     * The application Robolectric builds for the test. Started services and the account manager
     * are both read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    /** A push asking the patient's app to sync a module; waits until the adapter has run it. */
    static void pushSync(int patient, String module) {
        // The count is taken before the push, so a run that finished earlier cannot satisfy the
        // wait.
        int before = HostSyncManager.finished();
        push("moduleName", module, "patientId", String.valueOf(patient), "message", module);
        waitFor(() -> HostSyncManager.finished() > before ? true : null);
    }

    /**
     * Each call removes and returns the oldest started service intent, or null when none is left.
     */
    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void eachModuleStartsItsServiceOnceItsFlagIsRaised() {
        int patient = SignedInPatient.register("9822102001", "Meera Nair");
        // Drained so that the first intent read in the loop belongs to the first push.
        while (nextService() != null) {
            // services the sign-up started
        }
        // Pairs of a module name and the service its push should start. Two names share
        // VisitSyncService and two share MultimediaIntentService.
        Object[][] modules = {
                {"appointmentModule", MyAppointmentService.class}, {"patient_on_radar", FetchRadarDoctors.class},
                {"Prescription", VisitSyncService.class}, {"PtVisit", VisitSyncService.class},
                {"MultiMedia", MultimediaIntentService.class}, {"self_image_upload", MultimediaIntentService.class},
                {"LabOrder", LabIntentService.class}, {"ptMonitoringResponse", MonitoringDataSyncService.class},
                {"patientList", PatientListServices.class}};
        for (Object[] m : modules) {
            pushSync(patient, (String) m[0]);
            Intent started = nextService();
            // The module name is the assertion message, so a failure names the module that went
            // wrong.
            assertEquals(m[0].toString(), ((Class<?>) m[1]).getName(), started.getComponent().getClassName());
            // the patient list is fetched for the signed-in user: no patient named
            assertEquals(m[0].toString(), m[0].equals("patientList") ? 0 : patient, started.getIntExtra("ptid", 0));
        }

        // the older message form "patientID": "<patient>,<module>"
        int pushed = HostSyncManager.finished();
        // Here the patient and the module travel in one comma-joined value; for example, patient
        // 42 gives "42,LabOrder".
        push("patientID", patient + ",LabOrder");
        waitFor(() -> HostSyncManager.finished() > pushed ? true : null);
        Intent lab = nextService();
        assertEquals(LabIntentService.class.getName(), lab.getComponent().getClassName());
        assertEquals(patient, lab.getIntExtra("ptid", 0));

        // a request whose module flag nobody raised runs nothing
        Account account = AccountManager.get(app).getAccountsByType("com.torvovel.esharapp.services.sync")[0];
        // The sync is requested straight through ContentResolver with only the module extra,
        // bypassing any push. The first account of the sync type is the one sign-up created.
        Bundle extras = new Bundle();
        extras.putString("module", "patientList");
        int before = HostSyncManager.finished();
        ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", extras);
        waitFor(() -> HostSyncManager.finished() > before ? true : null);
        // No service may be queued by this run.
        assertNull(nextService());
    }

    @Test
    public void syncPushNamingNoPatientRunsItsModule() {
        SignedInPatient.register("9822102005", "Leela Das");
        while (nextService() != null) {
            // services the sign-up started
        }
        int before = HostSyncManager.finished();
        // Only a message field is sent, with no patientId and no moduleName, so the message text
        // alone names the module.
        push("message", "patientList");
        waitFor(() -> HostSyncManager.finished() > before ? true : null);
        assertEquals(PatientListServices.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void vitalsPushStoresTheReadingsTheDoctorRecorded() {
        int patient = SignedInPatient.register("9822102002", "Ravi Kumar");
        // Two readings are recorded on the server, and both are expected in pt_vitals after the
        // sync.
        SyncEndpoints.doctorRecordsVital(patient, 301, "Dr. Shah", 9001, 5, "Weight", "64", "kg");
        SyncEndpoints.doctorRecordsVital(patient, 301, "Dr. Shah", 9002, 6, "Height", "170", "cm");
        // For this module, the name carries the patient id after a dash; for example, Vitals-42.
        pushSync(patient, "Vitals-" + patient);
        // Rows are ordered by vital_id, and the Weight reading is expected in the first row.
        Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select vital_name, vital_value, vital_unit, updated_by_name from pt_vitals where patient_id = ? order by vital_id",
                new String[]{String.valueOf(patient)});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Weight 64 kg Dr. Shah", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        c.close();
    }

    @Test
    public void doctorListPushStoresTheLinkedDoctorAndTheSpecialitiesShownOnMyDoctors() {
        int patient = SignedInPatient.register("9822102003", "Gita Rao");
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        pushSync(patient, "patient_on_radar");
        // The push only queues FetchRadarDoctors. The service is then run here by hand with
        // handleIntent, followed by the services it started.
        Intent fetch = nextService();
        assertEquals(FetchRadarDoctors.class.getName(), fetch.getComponent().getClassName());
        assertEquals(patient, fetch.getIntExtra("patientId", 0));
        Robolectric.buildIntentService(FetchRadarDoctors.class, fetch).create().handleIntent();
        DoctorSteps.runStartedServices();
        List<String> specialities = new ArrayList<>();
        // Specialities are read back for this patient through the hospital data interface. The
        // whole list is the assertion message, so a failure shows what was stored.
        for (SpecialityListModel m : new HospitalDataInterfaceImpl(app, String.valueOf(patient)).fetchSpecialityNamesData()) {
            specialities.add(m.getSpecialtyName());
        }
        assertTrue(specialities.toString(), specialities.contains("Cardiology"));

        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        ListView list = myDoctors.findViewById(R.id.doctor_list);
        // The list becomes visible once the stored doctors have loaded, and its first row's name
        // label must show the synced doctor.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0 ? true : null);
        assertEquals("Dr. Meera Iyer", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nameLabel)).getText().toString());
    }

    @Test
    public void doctorRefreshBroadcastAddsTheSyncedDoctorToTheOpenDoctorList() {
        int patient = SignedInPatient.register("9822102004", "Tara Bose");
        // The patient's own stored record is read back and passed to the landing screen as the
        // family_patient extra.
        Cursor row = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patient), DbHelper.getInstance(app).getReadableDatabase());
        PatientEntity me = PatientEntity.getPatientData(row);
        LandingScreen home = Robolectric.buildActivity(LandingScreen.class,
                new Intent(app, LandingScreen.class).putExtra("family_patient", me)).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_my_doctors);
        // Idling lets the navigation switch show the My Doctors list before its row count is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView doctors = home.findViewById(R.id.recycler_view_list_doctor);
        // The count from before the sync, so the test can check that exactly one doctor is added.
        int shown = doctors.getAdapter().getItemCount();

        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        pushSync(patient, "patient_on_radar");
        Robolectric.buildIntentService(FetchRadarDoctors.class, nextService()).create().handleIntent();
        // Idling lets the refresh reach the open list, which grows by one without the screen being
        // reopened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, doctors.getAdapter().getItemCount());
    }
}
