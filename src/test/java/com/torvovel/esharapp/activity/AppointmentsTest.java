/*
 * Drives the appointment screens end to end under Robolectric against a stub server. A patient is
 * registered and linked to a doctor on the server. My Doctors is then refreshed, so the picker and
 * request screens have the doctor to show. Each test taps through real activities and reads
 * results, toasts and next-started intents through Robolectric shadows. Work that finishes off the
 * main thread is polled with waitFor. pickTomorrowsSecondSlot is shared by the two request tests,
 * and the before and after steps bring up the stub server and clear the database and sync adapter
 * around every test.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stubserver.AppointmentsEndpoints;
import stubserver.DoctorsEndpoints;
import stubserver.StubServer;

/** Requesting an in-person appointment in a slot of the doctor's OPD schedule, a remote consultation, and the appointment doctor picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class AppointmentsTest {

    /**
     * Runs before every test, so the stub endpoints are up and answering when the screens make
     * their network calls.
     */
    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    /**
     * Runs after every test and drops the database and the adapter held by the HostSyncManager
     * shadow. The next test's registration then starts without the previous test's patient or
     * doctors.
     */
    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    @Test
    public void appointmentDoctorPickerListsMyDoctorsAndReturnsThePickedOne() {
        // register returns the new patient's id, which the stub server then uses to link the
        // clinic's doctor to this patient.
        int patient = SignedInPatient.register("9822100032", "Ravi Das");
        DoctorsEndpoints.clinicAddsPatient(patient, 9102);
        // Pulling to refresh My Doctors and then running the services it started is what brings
        // doctor 9102 from the server into the app, so the picker has exactly one row.
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();

        SearchPhysioActivity picker = Robolectric.buildActivity(SearchPhysioActivity.class).setup().get();
        android.widget.ListView doctors = picker.findViewById(R.id.apptPhysiolist);
        // The adapter is filled off the main thread. The lambda returns null until at least one
        // row exists, and waitFor keeps polling while it gets null.
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0 ? true : null);
        assertEquals(1, doctors.getAdapter().getCount());
        // A tap on row 0 finishes the picker with RESULT_OK and puts the chosen doctor in the
        // selectedDoc extra as JSON. The test parses that JSON and reads apptDocId from it.
        doctors.performItemClick(doctors.getAdapter().getView(0, null, doctors), 0, 0);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        JsonObject picked = com.google.gson.JsonParser.parseString(
                shadowOf(picker).getResultIntent().getStringExtra("selectedDoc")).getAsJsonObject();
        assertEquals(9102, picked.get("apptDocId").getAsInt());
    }

    @Test
    public void doctorAddedInThePickerWhileOfflineIsPickedWithTheNextTap() {
        // No clinic link is made here: the doctor comes only from typing a name into the picker's
        // search box.
        SignedInPatient.register("9822100034", "Ravi Das");
        SearchPhysioActivity picker = Robolectric.buildActivity(SearchPhysioActivity.class).setup().get();
        android.widget.ListView doctors = picker.findViewById(R.id.apptPhysiolist);
        ((EditText) picker.findViewById(R.id.et_search)).setText("Arjun Patil");
        waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0 ? true : null);
        // The current adapter is kept so the later wait can tell when the list has been given a
        // different one.
        android.widget.ListAdapter found = doctors.getAdapter();
        ConnectivityManager network = picker.getSystemService(ConnectivityManager.class);
        // The live network info is saved before it is cleared, so the same object can be restored
        // for the second tap. With null active network info, the app sees no connection.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        doctors.performItemClick(doctors.getAdapter().getView(0, null, doctors), 0, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the dialog's positive button, so the
        // Offline toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Offline", ShadowToast.getTextOfLatestToast());
        // the list turns to the doctors kept on the phone, him among them
        waitFor(() -> doctors.getAdapter() != found ? true : null);

        // back online, a tap on him picks him
        shadowOf(network).setActiveNetworkInfo(online);
        // Row 0 of the replaced list is expected to be doctor 9102, the one saved during the
        // offline tap.
        doctors.performItemClick(doctors.getAdapter().getView(0, null, doctors), 0, 0);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(9102, com.google.gson.JsonParser.parseString(shadowOf(picker).getResultIntent()
                .getStringExtra("selectedDoc")).getAsJsonObject().get("apptDocId").getAsInt());
    }

    @Test
    public void remoteConsultInASlotAsksForTheFeeAndGoesOnToTheBookingOnlyOncePaid() {
        // The same setup as the in-person test, with doctor 9101, so the request screen can load
        // that doctor by id.
        int patient = SignedInPatient.register("9822100033", "Leela Nair");
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        // mDocID tells the request screen which doctor to load. The doctor's name showing up in
        // dr_name_txt is the sign that loading is done.
        Intent book = new Intent(RuntimeEnvironment.getApplication(), RequestAppointmentActivity.class).putExtra("mDocID", 9101);
        RequestAppointmentActivity request = Robolectric.buildActivity(RequestAppointmentActivity.class, book).setup().get();
        waitFor(() -> ((TextView) request.findViewById(R.id.dr_name_txt)).getText().length() > 0 ? true : null);
        // Choosing remote before the slot makes a fee necessary, so the first submit below only
        // shows the fee toast.
        request.findViewById(R.id.remote).performClick();
        pickTomorrowsSecondSlot(request);

        request.findViewById(R.id.btn_req_new_popup).performClick();
        assertEquals("Please Select Fees ", ShadowToast.getTextOfLatestToast());
        // tv_message opens the fee screen. next() takes the intent started for
        // DoctorPaymentActivity, and that same intent is later used as the request intent when
        // results are handed back with receiveResult.
        request.findViewById(R.id.tv_message).performClick();
        Intent feeScreen = next(DoctorPaymentActivity.class);
        DoctorPaymentActivity fees = Robolectric.buildActivity(DoctorPaymentActivity.class, feeScreen).setup().get();
        android.view.ViewGroup options = fees.findViewById(R.id.radar_fee_layout);
        // The fee options become visible once the fees have loaded. The first child of the first
        // row is the consultation fee, shown with its amount and label on two lines.
        waitFor(() -> options.getVisibility() == View.VISIBLE ? true : null);
        TextView consultFee = (TextView) ((android.view.ViewGroup) options.getChildAt(0)).getChildAt(0);
        assertEquals("INR 500\n Consultation", consultFee.getText().toString());
        consultFee.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts the payment screen, and idling lets that start happen
        // before next() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent payScreen = next(PaymentRadar.class);

        // left unpaid: the fee screen answers cancelled and the request stays
        DoctorPaymentActivity leftUnpaid = Robolectric.buildActivity(DoctorPaymentActivity.class, feeScreen).setup().get();
        // A fresh fee screen built from the same intent and finished without payment answers
        // RESULT_CANCELED. Passing that answer back to the request screen must start nothing.
        leftUnpaid.finish();
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(leftUnpaid).getResultCode());
        shadowOf(request).receiveResult(feeScreen, shadowOf(leftUnpaid).getResultCode(), shadowOf(leftUnpaid).getResultIntent());
        // nextScreen returns null when no further activity has been started.
        assertEquals(null, ScreenSteps.nextScreen());

        // paid through the gateway (its confirmation is the test's own call): the booking goes on
        PaymentRadar pay = Robolectric.buildActivity(PaymentRadar.class, payScreen).setup().get();
        // Pay opens the gateway page. The page's order_id is what the stub server is told to
        // confirm.
        pay.findViewById(R.id.pay).performClick();
        Intent gatewayPage = next(com.torvovel.esharapp.activity.ccavenue.WebViewActivity.class);
        String orderId = gatewayPage.getStringExtra("order_id");
        stubserver.PaymentsEndpoints.gatewayConfirms(orderId);
        // The payment screen is handed result code 9 with the order id as both order_id and
        // transactionID. The wait is for the success toast it shows after handling that result.
        shadowOf(pay).receiveResult(gatewayPage, 9, new Intent().putExtra("order_id", orderId)
                .putExtra("transactionID", orderId).putExtra("payment_id", ""));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Transaction Successful") ? true : null);
        // Finishing the first fee screen after payment gives RESULT_OK. Handing that back moves
        // the request screen on to the confirmation screen, which carries fee 500 and the remote
        // flag.
        fees.finish();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(fees).getResultCode());
        shadowOf(request).receiveResult(feeScreen, shadowOf(fees).getResultCode(), shadowOf(fees).getResultIntent());
        Intent confirmation = next(ProceedAfterAppointmentActivity.class);
        assertEquals(500, confirmation.getIntExtra("DoctorFee", 0));
        assertEquals(true, confirmation.getBooleanExtra("remoteConsult", false));
    }

    @Test
    public void inPersonRequestInAnOpdSlotIsBookedAndReachesTheServer() {
        int patient = SignedInPatient.register("9822100031", "Asha Rao");
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();

        Intent book = new Intent(RuntimeEnvironment.getApplication(), RequestAppointmentActivity.class).putExtra("mDocID", 9101);
        RequestAppointmentActivity request = Robolectric.buildActivity(RequestAppointmentActivity.class, book).setup().get();
        TextView doctor = request.findViewById(R.id.dr_name_txt);
        waitFor(() -> doctor.getText().length() > 0 ? true : null);
        // The loaded doctor's name must match the doctor the clinic linked on the server.
        assertEquals("Dr. Meera Iyer", doctor.getText().toString().trim());

        request.findViewById(R.id.inperson).performClick();
        // Opening the time picker before a date is chosen only shows a toast, because the slots
        // depend on the date.
        request.findViewById(R.id.showTimePicker).performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());

        pickTomorrowsSecondSlot(request);

        // The first submit without a reason is refused with a toast. The second submit, after the
        // reason is typed, books the slot.
        request.findViewById(R.id.btn_req_new_popup).performClick();
        assertEquals("Please enter reason ", ShadowToast.getTextOfLatestToast());
        ((EditText) request.findViewById(R.id.enter_message_edt)).setText("Chest pain on climbing stairs");
        request.findViewById(R.id.btn_req_new_popup).performClick();
        waitFor(() -> "Successfully booked".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        // the sync hands the booking to the appointment service, which sends it to the server
        List<JsonObject> booked = waitFor(() -> {
            // Each poll runs whatever services have been started so far, because the appointment
            // service may be started between polls. The stub server's list for the patient stays
            // empty until the booking is sent.
            DoctorSteps.runStartedServices();
            List<JsonObject> held = AppointmentsEndpoints.appointmentsOf(String.valueOf(patient));
            return held.isEmpty() ? null : held;
        });
        assertEquals(9101, booked.get(0).get("apptDocId").getAsInt());
        // The status is checked as the raw number the stub server stored for the new request.
        assertEquals(16, booked.get(0).get("apptStatus").getAsInt());
        assertEquals("Chest pain on climbing stairs", booked.get(0).get("notes").getAsString());

    }

    /** Picks tomorrow in the date dialog and the second slot of the doctor's OPD schedule. */
    static void pickTomorrowsSecondSlot(RequestAppointmentActivity request) {
        // Calendar.add rolls over the month and year as needed; for example, 31 December plus one
        // day gives 1 January of the next year.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        request.findViewById(R.id.showDobLblForAppt).performClick();
        // The date dialog is the latest dialog shown. Setting its date and pressing the positive
        // button is how a user's choice is simulated.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the not-available message is gone and the date dialog has closed, and only
        // then opens the time picker.
        waitFor(() -> request.findViewById(R.id.tv_message_available).getVisibility() == View.GONE
                && !ShadowDialog.getLatestDialog().isShowing() ? true : null);

        request.findViewById(R.id.showTimePicker).performClick();
        // The slots are shown in a popup window, so the slot list is looked up in the popup's
        // content view and not in the activity.
        RecyclerView slots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_time_slot);
        // RecyclerView creates its item views only after measure and layout. Laying it out at 1080
        // by 1920 gives position 1 a view holder to click.
        slots.measure(0, 0);
        slots.layout(0, 0, 1080, 1920);
        assertEquals(4, slots.getAdapter().getItemCount());
        slots.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_parent).performClick();
        // Position 1 is the second of the four slots, and the chosen time is written back onto the
        // showTimePicker label.
        assertEquals("09:30 AM", ((TextView) request.findViewById(R.id.showTimePicker)).getText().toString());
    }
}
