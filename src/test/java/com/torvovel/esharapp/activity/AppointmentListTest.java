/*
 * Books, lists and cancels appointments through the app's own screens against the stub server.
 * HostSyncManager is in place so that sync requests reach the app's sync adapter. A patient is
 * registered, the clinic adds them to doctor 9101, and the My Doctors list is refreshed. Tapping
 * that doctor opens DiseaseDetailScreen, whose Due tab hosts AppointmentActivity. Bookings go
 * through RequestAppointmentActivity. Cancels go through the row's dialog and reach the server
 * only once the started services run. The second test uses TodaysHost to show today's list.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppointmentsEndpoints;
import stubserver.DoctorsEndpoints;
import stubserver.StubServer;

/** The appointments list in the doctor hub's Due tab: a booked appointment listed, cancelled; today's appointments. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class AppointmentListTest {

    @Before
    public void startServer() {
        // The stub server must be up before the patient is registered.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        // Clears the adapter that the sync service keeps in a static field, so the next test's
        // sync binds one for its own application.
        HostSyncManager.forgetAdapter();
    }

    @Test
    public void bookedAppointmentIsListedInTheHubsDueTabAndItsCancelReachesTheServer() {
        // Registers with the given phone number and name and returns the new patient's id, which
        // is used to look up the server's appointments.
        int patient = SignedInPatient.register("9822100041", "Asha Rao");
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        ListView doctors = myDoctors();
        doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.rl_container).performClick();
        // The intent comes from the doctor row's tap; setup carries the hub through to resume, so
        // its tab host is built.
        ActivityController<DiseaseDetailScreen> hubScreen = Robolectric.buildActivity(DiseaseDetailScreen.class, next(DiseaseDetailScreen.class)).setup();
        hubScreen.get().getTabHost().setCurrentTabByTag("Due");
        // The Due tab's activity is read back as the hub's current activity.
        AppointmentActivity due = (AppointmentActivity) hubScreen.get().getCurrentActivity();
        ListView appts = due.findViewById(R.id.apptlist);
        // nothing on the phone yet: the list asks the server, which holds none
        waitFor(() -> due.findViewById(R.id.layout_no_appointment).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(0, appts.getAdapter().getCount());
        // the new-appointment icon goes into the gap after "Tap" (the resource keeps its spaces)
        Spanned line = (Spanned) ((TextView) due.findViewById(R.id.txt_no_data_found)).getText();
        // Indexing [0] fails the test when the text carries no icon.
        Object icon = line.getSpans(0, line.length(), ImageSpan.class)[0];
        assertEquals("You have no appointments. Tap", line.subSequence(0, line.getSpanStart(icon)).toString());

        book(patient, 9101, "Knee pain after a fall");
        // Pausing and resuming the hub reloads the Due list, which now finds the booking.
        hubScreen.pause().resume();
        waitFor(() -> appts.getAdapter().getCount() > 0 ? true : null);
        assertEquals(View.GONE, due.findViewById(R.id.layout_no_appointment).getVisibility());
        // the appointment, then the blank row that ends the list
        assertEquals(2, appts.getAdapter().getCount());
        View row = appts.getAdapter().getView(0, null, appts);
        assertEquals("09:30 AM", ((TextView) row.findViewById(R.id.apptTimeTxt)).getText().toString());

        // Clicking the row opens a dialog showing the appointment's reason, with a cancel button.
        appts.performItemClick(row, 0, 0);
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Knee pain after a fall", ((TextView) popup.findViewById(R.id.reasonTxt)).getText().toString());
        popup.findViewById(R.id.btn_cancel_appointment).performClick();
        waitFor(() -> "Appointment cancelled".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // the cancel is kept on the phone first, then the sync sends it to the server
        waitFor(() -> {
            // Each check runs the services the app has started since the last check, so the upload
            // happens within the wait; it ends once the first appointment shows status 19 on the
            // server.
            DoctorSteps.runStartedServices();
            return AppointmentsEndpoints.appointmentsOf(String.valueOf(patient)).get(0).get("apptStatus").getAsInt() == 19 ? true : null;
        });
        // The list drops the appointment once its cancel has gone through.
        waitFor(() -> appts.getAdapter().getCount() == 0 ? true : null);
    }

    /**
     * Today's appointments: no first-commit screen hosts the fragment; its host is written
     * here as AppointmentActivity hosts the all-appointments one (added with the screen's extras,
     * then refreshContent 500 ms later). Tomorrow's booking is not one of today's; when the clinic moves it to
     * today, the Due list's pull to refresh fetches the change and today's list cancels it.
     */
    @Test
    public void appointmentTheClinicMovesToTodayArrivesOnRefreshAndIsCancelledFromTodaysList() {
        int patient = SignedInPatient.register("9822100042", "Ravi Das");
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        ListView doctors = myDoctors();
        book(patient, 9101, "Follow-up");
        // The booking is for tomorrow, so today's list starts empty.
        TodaysHost tomorrowOnly = Robolectric.buildActivity(TodaysHost.class).setup().get();
        waitFor(() -> tomorrowOnly.findViewById(R.id.layout_no_appointment).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(0, ((ListView) tomorrowOnly.findViewById(R.id.apptlist)).getAdapter().getCount());

        // Moves the patient's first appointment to today's date on the server; the phone keeps the
        // old date until it syncs.
        AppointmentsEndpoints.clinicMoves(AppointmentsEndpoints.appointmentsOf(String.valueOf(patient)).get(0).get("apptId").getAsString(),
                java.time.LocalDate.now());
        doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.rl_container).performClick();
        DiseaseDetailScreen hub = Robolectric.buildActivity(DiseaseDetailScreen.class, next(DiseaseDetailScreen.class)).setup().get();
        hub.getTabHost().setCurrentTabByTag("Due");
        AppointmentActivity due = (AppointmentActivity) hub.getCurrentActivity();
        ListView dueList = due.findViewById(R.id.apptlist);
        waitFor(() -> dueList.getAdapter() != null && dueList.getAdapter().getCount() > 0 ? true : null);
        // Recording how many syncs had finished before the refresh lets the wait below tell the
        // refresh's sync apart from earlier ones.
        int syncs = HostSyncManager.finished();
        DoctorSteps.pullToRefresh(due.findViewById(R.id.ptr_layout));
        waitFor(() -> HostSyncManager.finished() > syncs ? true : null);
        DoctorSteps.runStartedServices();
        // the open Due list reloads with the clinic's new date
        String todayLabel = new java.text.SimpleDateFormat("dd-MMM").format(new java.util.Date());
        waitFor(() -> todayLabel.equals(((TextView) dueList.getAdapter().getView(0, null, dueList)
                .findViewById(R.id.apptDateTxt)).getText().toString()) ? true : null);

        TodaysHost today = Robolectric.buildActivity(TodaysHost.class).setup().get();
        ListView appts = today.findViewById(R.id.apptlist);
        waitFor(() -> appts.getAdapter() != null && appts.getAdapter().getCount() > 0 ? true : null);
        // Exactly one appointment, the moved one, counts as today's.
        assertEquals(1, appts.getAdapter().getCount());
        appts.performItemClick(appts.getAdapter().getView(0, null, appts), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_appointment).performClick();
        waitFor(() -> "Appointment cancelled".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        waitFor(() -> {
            DoctorSteps.runStartedServices();
            return AppointmentsEndpoints.appointmentsOf(String.valueOf(patient)).get(0).get("apptStatus").getAsInt() == 19 ? true : null;
        });
        waitFor(() -> appts.getAdapter().getCount() == 0 ? true : null);
    }

    /** The test's host of TodaysAppointmentFragment. */
    public static class TodaysHost extends androidx.appcompat.app.AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            android.widget.FrameLayout container = new android.widget.FrameLayout(this);
            // A generated id lets the fragment transaction find this container.
            container.setId(View.generateViewId());
            setContentView(container);
            TodaysAppointmentFragment today = new TodaysAppointmentFragment();
            today.setArguments(new android.os.Bundle());
            // The fragment gets an empty argument bundle; the commit takes effect later, on the
            // main looper.
            getSupportFragmentManager().beginTransaction().add(container.getId(), today).commit();
            // as AppointmentActivity reloads its list, once the fragment is on the screen
            new android.os.Handler().postDelayed(today::refreshContent, 500);
        }
    }

    /**
     * Opens My Doctors, pulls to refresh and runs the started services so the clinic's doctor is
     * fetched. Returns the list once it is visible with at least one row; both tests tap row 0.
     */
    private static ListView myDoctors() {
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        ListView list = myDoctors.findViewById(R.id.doctor_list);
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0 ? true : null);
        return list;
    }

    /** Books tomorrow's 09:30 slot in person through the app's request screen; waits until the server holds it. */
    private static void book(int patient, int doctor, String reason) {
        Intent book = new Intent(RuntimeEnvironment.getApplication(), RequestAppointmentActivity.class).putExtra("mDocID", doctor);
        RequestAppointmentActivity request = Robolectric.buildActivity(RequestAppointmentActivity.class, book).setup().get();
        // Waiting for the doctor's name means the request screen has loaded its doctor before the
        // in-person choice is made.
        waitFor(() -> ((TextView) request.findViewById(R.id.dr_name_txt)).getText().length() > 0 ? true : null);
        request.findViewById(R.id.inperson).performClick();
        AppointmentsTest.pickTomorrowsSecondSlot(request);
        ((EditText) request.findViewById(R.id.enter_message_edt)).setText(reason);
        request.findViewById(R.id.btn_req_new_popup).performClick();
        waitFor(() -> "Successfully booked".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // Runs the started services on each check until the server lists any appointment for the
        // patient, so the booking has left the phone before the test goes on.
        waitFor(() -> {
            DoctorSteps.runStartedServices();
            return AppointmentsEndpoints.appointmentsOf(String.valueOf(patient)).isEmpty() ? null : true;
        });
    }
}
