/*
 * Robolectric tests for OPD web check-in against the StubServer: a patient picks an added doctor
 * or a searched one and is handed to the complaint search, and the slot screen saves a visit,
 * offers home or a PDF view, and enforces slot and date rules. Each test signs a patient in,
 * drives the activities by clicks, and reads results from the Intents the screens start, the
 * dialogs they show, and the "visits" kept in Store. ScreenSteps.waitFor polls a supplier that
 * yields null until its condition holds. Tests that move the default time zone rely on the @After
 * step to put the host zone back.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.TriageComplaintSearchActivity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.DoctorsEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/** OPD web check-in: picking one of my doctors or a searched one hands on to the complaint search. */
@RunWith(RobolectricTestRunner.class)
public class WebCheckInTest {
    private final TimeZone hostZone = TimeZone.getDefault();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        // Without this the shifted zone from the ten-in-the-morning test would leak into every
        // later test in the same JVM.
        TimeZone.setDefault(hostZone);
    }

    @Test
    public void myDoctorOrASearchedDoctorIsPickedForCheckIn() {
        // register returns the new patient's id, which the clinic then links to doctor 9102 on the
        // server.
        int patient = SignedInPatient.register("9822100061", "Asha Rao");
        DoctorsEndpoints.clinicAddsPatient(patient, 9102);
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        // Only after the pull-to-refresh and the service run is the doctor in the local list; that
        // is why the check-in screen shows exactly one added doctor at the count check below.
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();

        ActivityAddDoctorForWebCheckIn checkIn = Robolectric.buildActivity(ActivityAddDoctorForWebCheckIn.class).setup().get();
        ListView mine = checkIn.findViewById(R.id.addedDotorList);
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.lv_main_list).getVisibility());
        assertEquals(1, mine.getAdapter().getCount());
        // Tapping row 0 of the added-doctor list must start the complaint search with that
        // doctor's id as "doctor_id".
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        Intent triage = next(TriageComplaintSearchActivity.class);
        assertEquals(9102, triage.getIntExtra("doctor_id", 0));
        TriageComplaintSearchActivity complaints = Robolectric.buildActivity(TriageComplaintSearchActivity.class, triage).setup().get();
        ListView offered = complaints.findViewById(R.id.complaintList);
        // The supplier returns null while the complaint list is empty, so the wait ends only once
        // the server's complaints have loaded into the adapter.
        waitFor(() -> offered.getAdapter() != null && offered.getAdapter().getCount() > 0 ? true : null);

        ActivityAddDoctorForWebCheckIn search = Robolectric.buildActivity(ActivityAddDoctorForWebCheckIn.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("Sana Khan");
        ListView found = search.findViewById(R.id.searchedDocList);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0 ? true : null);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("Dr. Sana Khan", ((TextView) row.findViewById(R.id.physioNameTxt)).getText().toString());
        found.performItemClick(row, 0, 0);
        Intent searched = next(TriageComplaintSearchActivity.class);
        // A searched doctor carries both its doctor id and its own clinic id, 613, unlike the
        // added doctor whose clinic is not checked here.
        assertEquals(9103, searched.getIntExtra("doctor_id", 0));
        assertEquals(613, searched.getIntExtra("clinic_id", 0));
        // Only checks that the complaint search opens from the searched doctor's Intent without
        // throwing.
        Robolectric.buildActivity(TriageComplaintSearchActivity.class, searched).setup();
    }

    /**
     * Nothing in the app starts the slot screen: it is opened with the extras its code reads
     * (nothing stores card drafts either, so its draft has no answers).
     */
    @Test
    public void slotPickedSavesTheCheckInVisitAndGoesHome() {
        // The doctor entry is built by hand with the fields the slot screen reads, and goes into
        // the "SelectedReferToDoctor" list extra.
        int patient = SignedInPatient.register("9822100062", "Ravi Das");
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(9102);
        doctor.setApptClinicId(612);
        doctor.setApptPhysio("Dr. Arjun Patil");
        doctor.setApptTypeId(5);
        doctor.setApptStatusName("Tele Advice");
        ActivitySelectAppointmentTimeForWebCheckIn slots = Robolectric.buildActivity(ActivitySelectAppointmentTimeForWebCheckIn.class, slotScreen(doctor, "Fever")).setup().get();
        // img_next moves the slot list to the next day, so slot 0 is not yet past when it is
        // tapped.
        slots.findViewById(R.id.img_next).performClick();
        ListView times = slots.findViewById(R.id.listview_time_slot);
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
        slots.findViewById(R.id.txt_next).performClick();

        // The dialog offering txt_restart appears only after the visit has been saved, so the
        // Store lookup below does not race the save.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_restart) != null ? true : null);
        // The visit is found by the complaint text "Fever" given to slotScreen.
        com.google.gson.JsonObject visit = Store.all("visits").stream().filter(v -> v.toString().contains("Fever")).findFirst().get();
        assertEquals(9102, visit.getAsJsonObject("patientVisitDetails").get("doctorID").getAsInt());
        assertEquals(false, visit.getAsJsonObject("patientVisitDetails").getAsJsonArray("referToDetails").get(0).getAsJsonObject().has("apptPhysio")); // no doctor marked picked: the app's empty entry
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_restart).performClick();
        Intent home = next(LandingScreen.class);
        // The home screen gets the signed-in patient as its "family_patient" extra.
        assertEquals(patient, ((PatientEntity) home.getSerializableExtra("family_patient")).getPatientID().intValue());
        Robolectric.buildActivity(LandingScreen.class, home).setup();
    }

    @Test
    public void theSavedCheckInsPrintIsKeptInTheAppsOwnFolder() {
        SignedInPatient.register("9822100065", "Tara Bose");
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(9102);
        Intent intent = slotScreen(doctor, "Fever");
        ActivitySelectAppointmentTimeForWebCheckIn slots = Robolectric.buildActivity(ActivitySelectAppointmentTimeForWebCheckIn.class, intent).setup().get();
        slots.findViewById(R.id.img_next).performClick();
        ListView times = slots.findViewById(R.id.listview_time_slot);
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
        slots.findViewById(R.id.txt_next).performClick();

        // txt_end on the same post-save dialog is the path to the saved check-in PDF.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_end) != null ? true : null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_end).performClick();
        // getNextStartedActivity consumes each started Intent; any that is not ACTION_VIEW is
        // dropped and null is returned so polling goes on, while a null from the shadow also keeps
        // waiting.
        Intent viewer = waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started == null || Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
        });
        // The expected folder is ConstantDef.RX_PDF_LOCATION inside the app's external files dir;
        // mapped through the FileProvider authority, its URI path must be the parent of the viewer
        // URI's path, so the PDF lies directly in that folder.
        File rxFolder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ConstantDef.RX_PDF_LOCATION);
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), Helper.FILE_PROVIDER_AUTHORITY, rxFolder).getPath(),
                new File(viewer.getData().getPath()).getParent());
    }

    /** At 10 in the morning a passed slot tapped after today's 12:00 slot leaves 12:00 the time saved. */
    @Test
    public void passedSlotTappedAfterAFreeOneKeepsTheFreeOne() {
        SignedInPatient.register("9822100063", "Mira Sen");
        // The offset is picked so local time is ten o'clock: UTC hour 14 gives (10-14+36)%24-12 =
        // -4, so UTC-4 reads 10; UTC hour 3 gives 43%24-12 = 7, UTC+7. The offset stays within
        // -12..+11 hours, and minutes are left as in UTC, so local time lands between 10:00 and
        // 10:59.
        int hour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
        TimeZone.setDefault(new SimpleTimeZone(((10 - hour + 36) % 24 - 12) * 3600000, "ten in the morning"));
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(9102);
        ActivitySelectAppointmentTimeForWebCheckIn slots = Robolectric.buildActivity(ActivitySelectAppointmentTimeForWebCheckIn.class, slotScreen(doctor, "Cough")).setup().get();
        ListView times = slots.findViewById(R.id.listview_time_slot);
        // Slots run in half hours from 9:00, so position 6 is 12:00 and position 0 is 9:00,
        // already past at ten.
        times.performItemClick(times.getAdapter().getView(6, null, times), 6, 0); // 12:00 - 12:30 PM
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0); // 9:00 - 9:30 AM, passed
        slots.findViewById(R.id.txt_next).performClick();

        // No dialog is awaited here; the wait is for a visit carrying "Cough" to reach the Store.
        waitFor(() -> Store.all("visits").stream().anyMatch(v -> v.toString().contains("Cough")) ? true : null);
        String date = Store.all("visits").stream().filter(v -> v.toString().contains("Cough")).findFirst().get()
                .getAsJsonObject("patientVisitDetails").get("appointmentDate").getAsString();
        // The date string ends with the kept free slot's start, so the passed tap must not have
        // replaced it.
        assertTrue(date, date.endsWith(" 12:00 PM"));
    }

    /** A slot picked for tomorrow is dropped when the date picker is cancelled back to today. */
    @Test
    public void cancelledDatePickerLeavesNoSlotToSave() {
        SignedInPatient.register("9822100064", "Nila Roy");
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(9102);
        ActivitySelectAppointmentTimeForWebCheckIn slots = Robolectric.buildActivity(ActivitySelectAppointmentTimeForWebCheckIn.class, slotScreen(doctor, "Cough")).setup().get();
        slots.findViewById(R.id.img_next).performClick();
        ListView times = slots.findViewById(R.id.listview_time_slot);
        times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
        // txt_date opens the date picker; cancelling it returns the screen to today and should
        // drop the slot chosen for tomorrow.
        slots.findViewById(R.id.txt_date).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Idling the main looper runs the cancel callbacks before Next is tried.
        shadowOf(Looper.getMainLooper()).idle();

        // performClick returns false when no click listener is set, so the assertion holds only if
        // Next has no listener with no slot chosen.
        assertFalse("Next is inert", slots.findViewById(R.id.txt_next).performClick());
    }

    /** The slot screen with the extras its code reads, for the given doctor and complaint. */
    private static Intent slotScreen(PtMobAppointmentVO doctor, String complaint) {
        KnComplaintContract picked = new KnComplaintContract();
        picked.setComplaintText(complaint);
        picked.setComplaintId(1);
        // Both list extras are ArrayList copies so each goes in as one serializable list; clinic
        // 612 and doctor 9102 match the doctor entry used by the tests, and "draft_data_UTC" is
        // the current time in milliseconds.
        return new Intent(RuntimeEnvironment.getApplication(), ActivitySelectAppointmentTimeForWebCheckIn.class)
                .putExtra("SelectedReferToDoctor", new ArrayList<>(List.of(doctor))).putExtra("SelectedComplaint", new ArrayList<>(List.of(picked)))
                .putExtra("clinicName", "Family Health Centre").putExtra("clinic_id", 612)
                .putExtra("doctor_name", "Dr. Arjun Patil").putExtra("doctor_id", 9102)
                .putExtra("draft_data_UTC", System.currentTimeMillis()); // no card answers kept for it
    }
}
