/*
 * Exercises the doctor-search screens against the doctor directory on the stub server: the
 * online-consultation search reached from a patient's My doctors tab, including its city filter
 * dialog, the add-a-doctor search, the referral search and the radar doctor search. Each test
 * signs a patient in, types a query, waits for results, and checks the screen's result code and
 * result intent, the confirmation text, or what DoctorsEndpoints reports as linked to the patient.
 * The helpers below open the filter through the options menu, select spinner entries by their
 * text, read doctor names off laid-out rows, and type a query and tap search.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.hospital.HospitalSearchForOnlineConsultation;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.DoctorsEndpoints;
import stubserver.StubServer;

/** Finding a doctor in the directory the stand-in holds and adding it to my doctors (online consultation, add a doctor, radar doctors, referral). */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {

    @Before
    public void startServer() {
        // Called before every test, so each test can rely on the server answering.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void onlineConsultationSearchFindsTheCardiologistAndAddsHerToMyDoctors() {
        // the patient's home → My doctors tab → Online consultation
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100011", "Asha Rao");
        // The session's doctorID entry holds the signed-up patient's id, used later to ask the
        // server which doctors it has linked.
        int patient = Integer.parseInt(new SessionManager(RuntimeEnvironment.getApplication()).getLoginUserDetails().get("doctorID"));
        ((BottomNavigationView) landing.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_my_doctors);
        // Runs the fragment change the tab selection posted, so the container holds the My doctors
        // fragment before its view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View consultation = landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.rl_monitor);
        assertTrue(consultation.isShown());
        consultation.performClick();
        // Starts the search screen with the intent ScreenSteps.next gives for that class after the
        // tap.
        HospitalSearchForOnlineConsultation search = Robolectric.buildActivity(HospitalSearchForOnlineConsultation.class,
                ScreenSteps.next(HospitalSearchForOnlineConsultation.class)).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_doctor_search);

        // A query that matches no directory doctor shows the no-data view instead of results.
        searchFor(search, "Xyzzy");
        waitFor(() -> search.findViewById(R.id.lv_no_data).getVisibility() == View.VISIBLE ? true : null);

        searchFor(search, "cardio");
        waitFor(() -> results.getVisibility() == View.VISIBLE ? true : null);
        results.measure(0, 0);
        // Layout is forced so position 0 has a view holder to read.
        results.layout(0, 0, 1080, 1920);
        assertEquals(1, results.getAdapter().getItemCount());
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dr. Meera Iyer", ((TextView) row.findViewById(R.id.physioNameTxt)).getText().toString());
        // Tapping the row raises a confirmation whose message is checked below; it carries no
        // other-city warning.
        row.findViewById(R.id.lv_parent).performClick();
        // a Pune patient adding a Pune doctor is not warned of another city
        assertEquals("Do you want to add 'Dr. Meera Iyer' to Appointment list?",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button, which finishes the screen with its result.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The selected doctor comes back as a JSON string extra, and apptDocId identifies the
        // directory entry.
        JsonObject picked = JsonParser.parseString(shadowOf(search).getResultIntent().getStringExtra("selectedDoc")).getAsJsonObject();
        assertEquals(9101, picked.get("apptDocId").getAsInt());
        // Services started during the add are run here, before My doctors is opened and polled for
        // a non-empty list.
        DoctorSteps.runStartedServices();
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        ListView list = myDoctors.findViewById(R.id.doctor_list);
        waitFor(() -> list.getCount() > 0 ? true : null);
        assertEquals("Dr. Meera Iyer", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nameLabel)).getText().toString());
        // the server links her with this patient, and the appointment picker lists her once
        assertEquals(9101, DoctorsEndpoints.doctorsOf(String.valueOf(patient)).get(0).get("doctorId").getAsInt());
        SearchPhysioActivity picker = Robolectric.buildActivity(SearchPhysioActivity.class).setup().get();
        ListView doctors = picker.findViewById(R.id.apptPhysiolist);
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0 ? true : null);
        // A count of exactly one shows the added doctor is not listed twice in the appointment
        // picker.
        assertEquals(1, doctors.getAdapter().getCount());
    }

    @Test
    public void aCityChosenInTheFilterAndCancelledIsNotAppliedLater() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // as on a device
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100015", "Asha Rao");
        ((BottomNavigationView) landing.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_my_doctors);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.rl_monitor).performClick();
        HospitalSearchForOnlineConsultation search = Robolectric.buildActivity(HospitalSearchForOnlineConsultation.class,
                ScreenSteps.next(HospitalSearchForOnlineConsultation.class)).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_doctor_search);
        // a clinic in Pune and one in Mumbai
        searchFor(search, "clinic");
        // The query matches two doctors, so the filter has something to narrow.
        waitFor(() -> doctorNames(results).size() == 2 ? true : null);

        AlertDialog filter = openFilter(search);
        choose(filter, R.id.sp_city, "Pune");
        filter.findViewById(R.id.tv_apply).performClick();
        // Applying Pune leaves one name, so the filter narrows results as soon as Apply is tapped.
        assertEquals(List.of("Dr. Meera Iyer"), doctorNames(results));

        // Mumbai is chosen, then the dialog is cancelled
        filter = openFilter(search);
        choose(filter, R.id.sp_city, "Mumbai");
        filter.findViewById(R.id.tv_cancel).performClick();
        // Runs what the cancel posted before the dialog is opened again.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        filter = openFilter(search);
        // The reopened dialog still shows Pune and applying it gives the same single result, so
        // the cancelled Mumbai choice was dropped.
        assertEquals("Pune", ((Spinner) filter.findViewById(R.id.sp_city)).getSelectedItem());
        filter.findViewById(R.id.tv_apply).performClick();
        assertEquals(List.of("Dr. Meera Iyer"), doctorNames(results));
    }

    @Test
    public void searchedDoctorIsAddedAfterConfirmationAndAnAddedOneIsRefused() {
        // register returns the patient id, used later to read the server's links.
        int patient = SignedInPatient.register("9822100012", "Ravi Das");
        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_doctor_search);
        ((EditText) search.findViewById(R.id.et_search)).setText("Arjun Patil");
        // Each poll lays the list out again, because rows appear only after results arrive and a
        // layout pass creates them.
        View row = waitFor(() -> {
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
            return results.getAdapter() != null && results.getChildCount() > 0 ? results.getChildAt(0) : null;
        });
        assertEquals("Dr. Arjun Patil", ((TextView) row.findViewById(R.id.physioNameTxt)).getText().toString());
        row.findViewById(R.id.lv_parent).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A confirmed add finishes the search screen, so the poll waits for that before reading
        // the result code.
        waitFor(() -> search.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(9102, DoctorsEndpoints.doctorsOf(String.valueOf(patient)).get(0).get("doctorId").getAsInt());

        // A second search for the same doctor, now linked, must be refused.
        SearchDoctorActivity again = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rv_doctor_search);
        ((EditText) again.findViewById(R.id.et_search)).setText("Arjun Patil");
        View same = waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter() != null && list.getChildCount() > 0 ? list.getChildAt(0) : null;
        });
        same.findViewById(R.id.lv_parent).performClick();
        // Tapping the already-linked doctor shows the doctor-exists message rather than the add
        // confirmation.
        assertEquals(again.getString(R.string.PPSW_DOCTOR_EXISTS),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void referralDoctorFoundInTheDirectoryIsReturnedAsATeleConsultReferral() {
        SignedInPatient.register("9822100013", "Asha Rao");
        // Starts with an empty selected-doctor list and fixed coordinates passed as extras.
        Intent refer = new Intent(RuntimeEnvironment.getApplication(), SearchReferToActivity.class)
                .putExtra("SelectedReferToDoctor", new java.util.ArrayList<PtMobAppointmentVO>())
                .putExtra("latitude", 19.06).putExtra("longitude", 72.83);
        SearchReferToActivity search = Robolectric.buildActivity(SearchReferToActivity.class, refer).setup().get();
        ((EditText) search.findViewById(R.id.caseSearchView)).setText("Physiotherapy");
        ListView found = search.findViewById(R.id.caseSearchListView);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0 ? true : null);
        assertEquals(1, found.getAdapter().getCount());
        // performItemClick selects the first row as a user tap would, and the finish control then
        // returns the selection.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        search.findViewById(R.id.finishcaseActivityID).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        @SuppressWarnings("unchecked")
        java.util.List<PtMobAppointmentVO> referred = (java.util.List<PtMobAppointmentVO>)
                shadowOf(search).getResultIntent().getSerializableExtra("SelectedReferToDoctor");
        // The returned entry carries the directory doctor's id with the status name and type id
        // the referral screen sets.
        assertEquals(9104, referred.get(0).getApptDocId().intValue());
        assertEquals("Tele Consult", referred.get(0).getApptStatusName());
        assertEquals(5, referred.get(0).getApptTypeId().intValue());
    }

    @Test
    public void radarDoctorSearchListsTheDirectorysDoctorsOfThePlace() {
        SignedInPatient.register("9822100014", "Ravi Das");
        SearchedDocListActivity search = Robolectric.buildActivity(SearchedDocListActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.messagesSearchViewChat2)).setText("Mumbai");
        ListView found = search.findViewById(R.id.searchedDocList);
        // Waits only for an adapter to be set, so the count is read once after results are
        // attached.
        waitFor(() -> found.getAdapter() != null ? true : null);
        assertEquals(2, found.getAdapter().getCount());
    }

    private static AlertDialog openFilter(HospitalSearchForOnlineConsultation screen) {
        // Checks that the filter item is visible before clicking it through the shadow, then idles
        // so the dialog is shown.
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.icon_filter).isVisible());
        shadowOf(screen).clickMenuItem(R.id.icon_filter);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Finds the first entry equal to the text, selects it and idles so the spinner's selection
     * handling runs; if no entry matches it throws an AssertionError naming the missing entry.
     */
    private static void choose(AlertDialog dialog, int spinnerId, String item) {
        Spinner spinner = dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /**
     * Idles first so pending updates reach the list. It returns an empty list while results are
     * hidden or have no adapter, for example before the first search; otherwise it lays the list
     * out and reads the name of each attached row.
     */
    private static List<String> doctorNames(RecyclerView results) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        if (results.getVisibility() != View.VISIBLE || results.getAdapter() == null) {
            return names;
        }
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        for (int i = 0; i < results.getChildCount(); i++) {
            names.add(((TextView) results.getChildAt(i).findViewById(R.id.physioNameTxt)).getText().toString());
        }
        return names;
    }

    private static void searchFor(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
        // The search button must be enabled after typing, because a disabled button would ignore
        // the click.
        assertTrue(screen.findViewById(R.id.searchTv).isEnabled());
        screen.findViewById(R.id.searchTv).performClick();
    }
}
