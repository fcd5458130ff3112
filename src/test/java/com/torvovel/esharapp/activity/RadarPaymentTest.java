/*
 * Follows a patient's HealthRADAR subscription to one doctor through the app's screens, services
 * and pushes, checking the local payment state after each step. Setup goes through the stub
 * server: the clinic adds the patient and puts them on HealthRADAR, a sync push brings the rows
 * in, and DoctorSteps runs the services that sync started. Each service the app starts is taken
 * from the application's started-service queue and run on the test thread with Robolectric, so the
 * next assertion sees its finished writes. paymentDone and storedPayments read the local tables
 * directly, keeping the payment checks apart from what the screens show.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.PushMessageTest.push;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.family.MonitoringDoctors;
import com.torvovel.esharapp.service.DoctorRadarSubscriptionService;
import com.torvovel.esharapp.service.PaymentRecievedService;
import com.torvovel.esharapp.service.PaymentStatusService;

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
import stubserver.PaymentsEndpoints;
import stubserver.StubServer;
import stubserver.SyncEndpoints;

/**
 * HealthRADAR subscription of a linked doctor and the payment-received push: the
 * stand-in answers unpaid until the payment gateway (the test) confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class RadarPaymentTest {
    /**
     * One doctor id used by every query here; each test registers its own patient, so rows are
     * told apart by patient id.
     */
    private static final int DOCTOR = 9101;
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

    /**
     * Opens the subscription screen with the extras it reads: the doctor id as a string, the
     * doctor's name and clinic 611.
     */
    private DoctorRadarSubscription openSubscription() {
        Intent open = new Intent(app, DoctorRadarSubscription.class).putExtra("SelectedDoctorsId", String.valueOf(DOCTOR))
                .putExtra("SelectedDoctorsName", "Dr. Meera Iyer").putExtra("clinic_id", 611);
        return Robolectric.buildActivity(DoctorRadarSubscription.class, open).setup().get();
    }

    /**
     * Reads payment_done for this doctor and patient: 0 before payment and 1 after, as the tests
     * assert, and -1 when no row exists, so a missing radar row fails differently from an unpaid
     * one.
     */
    private int paymentDone(int patient) {
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select payment_done from patient_on_radar_entity where doctor_id = ? and patient_id = ?",
                new String[]{String.valueOf(DOCTOR), String.valueOf(patient)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /**
     * The order status check (PaymentStatusService, started by nothing in the app: run with the
     * request extra its code reads); a paid order is kept in the local payment list.
     */
    private void checkOrder(JsonObject order, int patient) {
        // Builds the request extra from the stored order: order_id comes from the order's
        // transcationID and subscriptionAmount from its amount, e.g. "900" for the three-month
        // fee.
        JsonObject request = new JsonObject();
        request.addProperty("order_id", order.get("transcationID").getAsString());
        request.addProperty("patientId", String.valueOf(patient));
        request.addProperty("doctorID", String.valueOf(DOCTOR));
        request.addProperty("service_name", "HealthRADAR");
        request.addProperty("subscriptionAmount", order.get("amount").getAsString());
        Intent check = new Intent(app, PaymentStatusService.class).putExtra("request", request.toString());
        // handleIntent runs the service's work on this thread, so the check and any stored payment
        // are done when it returns.
        Robolectric.buildIntentService(PaymentStatusService.class, check).create().handleIntent();
    }

    private int storedPayments(int patient) {
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select count(*) from pt_payment_list where patient_id = ? and doctor_id = ?",
                new String[]{String.valueOf(patient), String.valueOf(DOCTOR)})) {
            // count(*) always yields exactly one row, so moveToFirst needs no check here.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The server's payment-received push; the app checks the payment with the server. */
    private void paymentReceivedPush() {
        // The push value is the doctor id followed by a second field, here "9101,0".
        push("paymentReceived", DOCTOR + ",0");
        // The push service must start the payment-received service; Robolectric does not run
        // started services on its own, so it is built and run here.
        Intent check = waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals(PaymentRecievedService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildIntentService(PaymentRecievedService.class, check).create().handleIntent();
    }

    @Test
    public void subscriptionRequestStaysUnpaidUntilTheGatewayConfirmsThenThePushMarksItPaid() {
        int patient = SignedInPatient.register("9822103001", "Leela Das");
        DoctorsEndpoints.clinicAddsPatient(patient, DOCTOR);
        SyncEndpoints.clinicPutsPatientOnHealthRadar(patient, DOCTOR, "12/31/2030");
        // The sync push brings in the radar link; running the services it started leaves the radar
        // row in place and unpaid.
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        DoctorSteps.runStartedServices();
        assertEquals(0, paymentDone(patient));

        DoctorRadarSubscription screen = openSubscription();
        LinearLayout fees = screen.findViewById(R.id.radar_fee_layout);
        // Fee buttons are added only after the plans load, so the layout is polled until it is
        // visible and holds a row.
        waitFor(() -> fees.getVisibility() == View.VISIBLE && fees.getChildCount() > 0 ? true : null);
        // The first button of the first row is the three-month plan, its price and period on two
        // lines.
        Button fee = (Button) ((LinearLayout) fees.getChildAt(0)).getChildAt(0);
        assertEquals("INR 900\n3 Month", fee.getText().toString());
        // Clicking a fee asks for confirmation; the positive button confirms, and idling the main
        // looper lets the resulting service start be recorded.
        fee.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent subscribe = shadowOf(app).getNextStartedService();
        assertEquals(DoctorRadarSubscriptionService.class.getName(), subscribe.getComponent().getClassName());
        // Running the subscription service creates the order on the server, where it can be read
        // back by patient id.
        Robolectric.buildIntentService(DoctorRadarSubscriptionService.class, subscribe).create().handleIntent();
        JsonObject order = PaymentsEndpoints.ordersOf(String.valueOf(patient)).get(0);
        assertEquals("900", order.get("amount").getAsString());

        // Before the gateway confirms, neither the push nor the order check may mark the radar
        // paid or store a payment.
        paymentReceivedPush();
        assertEquals(0, paymentDone(patient));
        checkOrder(order, patient);
        assertEquals(0, storedPayments(patient));

        // Once the order is confirmed, the same push and check turn the row paid and store exactly
        // one payment.
        PaymentsEndpoints.gatewayConfirms(order.get("transcationID").getAsString());
        paymentReceivedPush();
        assertEquals(1, paymentDone(patient));
        checkOrder(order, patient);
        assertEquals(1, storedPayments(patient));
        // A fresh screen now shows the paid view in place of the fee buttons.
        DoctorRadarSubscription paid = openSubscription();
        View done = paid.findViewById(R.id.lv_payment);
        waitFor(() -> done.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(View.GONE, paid.findViewById(R.id.radar_fee_layout).getVisibility());

        // the server's next doctors sync keeps the doctor paid: the monitoring doctors offer Extend
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        DoctorSteps.runStartedServices();
        // The patient row is read to pass the patient as the family_patient extra the monitoring
        // screen reads.
        Cursor row = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patient), DbHelper.getInstance(app).getReadableDatabase());
        MonitoringDoctors doctors = Robolectric.buildActivity(MonitoringDoctors.class,
                new Intent(app, MonitoringDoctors.class).putExtra("family_patient", PatientEntity.getPatientData(row))).setup().get();
        // activateButton gives null until a doctor row and its first period are laid out, so
        // waitFor keeps polling until the action exists.
        assertEquals("Extend", waitFor(() -> activateButton(doctors.findViewById(R.id.monitoringDocRv))).getText().toString());
    }

    @Test
    public void healthRadarIsActivatedOnlyWithTheHealthCardTheClinicIssued() {
        int patient = SignedInPatient.register("9822103002", "Uma Rao");
        DoctorsEndpoints.clinicAddsPatient(patient, DOCTOR);
        SyncEndpoints.clinicPutsPatientOnHealthRadar(patient, DOCTOR, "12/31/2030");
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        DoctorSteps.runStartedServices();
        Cursor row = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patient), DbHelper.getInstance(app).getReadableDatabase());
        PatientEntity me = PatientEntity.getPatientData(row);

        // the doctor's monitoring plan for the HealthRADAR period; the home's doctor card offers the
        // activation and opens the doctor's payment
        JsonObject temperature = new JsonObject();
        temperature.addProperty("itemName", "Temperature");
        temperature.addProperty("categoryName", "Vitals");
        temperature.addProperty("xmlLocation", "Vitals");
        temperature.addProperty("questionId", 11);
        temperature.addProperty("unit", "F");
        temperature.addProperty("doctorId", DOCTOR);
        temperature.addProperty("radarEndDateUtc", 1924905600000L); // 31 Dec 2030
        stubserver.MonitoringEndpoints.assignMonitoringItem(patient, temperature);
        android.view.ViewGroup home = PatientHomeTabsTest.goHome().findViewById(R.id.health_radar_container);
        TextView status = home.findViewById(R.id.doctor_status);
        // The card's status is set after the home screen opens, so it is polled until it equals
        // the prepaid-card string resource.
        waitFor(() -> app.getString(R.string.activate_with_prepaid_card).equals(status.getText().toString()) ? true : null);
        home.findViewById(R.id.rl_data_containor_home).performClick();
        // Tapping the doctor card must open the doctor's payment screen with this doctor's id as
        // an int extra.
        assertEquals(DOCTOR, ScreenSteps.next(DoctorPaymentActivity.class).getIntExtra("doctor_id", 0));

        // nothing in the app opens the monitoring doctors: started with the extras its code reads
        MonitoringDoctors screen = Robolectric.buildActivity(MonitoringDoctors.class,
                new Intent(app, MonitoringDoctors.class).putExtra("family_patient", me)).setup().get();
        RecyclerView doctors = screen.findViewById(R.id.monitoringDocRv);
        // Before any health card is issued, the first period's action reads Activate.
        TextView activate = waitFor(() -> activateButton(doctors));
        assertEquals("Activate", activate.getText().toString());
        activate.performClick();
        // With no card issued, the first non-loading dialog must say so, and payment_done stays 0.
        AlertDialog noCard = waitFor(() -> answer(null));
        assertEquals("No health card was issued to you for this doctor. Please ask the clinic.",
                shadowOf(noCard).getMessage().toString());
        assertEquals(0, paymentDone(patient));

        // The clinic now issues a card and returns its code, and the same Activate button is
        // clicked again.
        String code = SyncEndpoints.clinicIssuesHealthCard(patient, DOCTOR);
        activate.performClick();
        // Passing the earlier dialog makes answer skip it, so only the new reply to the second
        // click is taken.
        AlertDialog done = waitFor(() -> answer(noCard));
        // The confirmation shows its text in the dialog's view rather than as a message, and it
        // must begin with the issued card code.
        String shown = ((TextView) shadowOf(done).getView()).getText().toString();
        assertTrue(shown, shown.startsWith("Confirmation # " + code));
        assertEquals(1, paymentDone(patient));
    }

    @Test
    public void patientWithoutMonitoringDoctorsIsToldSoAndCanAddOne() {
        SignedInPatient.register("9822103003", "Ravi Sen");
        // This patient has no linked doctor, so the monitoring list has nothing to show.
        PatientEntity me = PatientEntity.getPrimaryPatientData(DbHelper.getInstance(app).getReadableDatabase());

        // nothing in the app opens the monitoring doctors: started with the extras its code reads
        MonitoringDoctors screen = Robolectric.buildActivity(MonitoringDoctors.class,
                new Intent(app, MonitoringDoctors.class).putExtra("family_patient", me)).setup().get();
        TextView none = screen.findViewById(R.id.textNoRecords);
        // The no-records text becomes visible once the empty list has loaded.
        waitFor(() -> none.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("Monitoring Doctors", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.addDocTv).performClick();
        Intent search = ScreenSteps.next(DoctorSearchForFamily.class);
        // Adding a doctor must open the doctor search with the isHealthRADAR flag set.
        assertTrue(search.getBooleanExtra("isHealthRADAR", false));
    }

    /** The latest dialog other than the loading one and the one given, or null. */
    private static AlertDialog answer(AlertDialog before) {
        // ProgressDialog extends AlertDialog, so the loading spinner would otherwise be taken as
        // the answer; the dialog passed in is skipped too, so an earlier answer is not read twice.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest == null || latest == before || latest instanceof android.app.ProgressDialog ? null : latest;
    }

    /** The action of the first doctor's newest HealthRADAR period, once the list is laid out. */
    private static TextView activateButton(RecyclerView doctors) {
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 3000 pixels; until then it has no child rows to inspect.
        doctors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        doctors.layout(0, 0, 1080, 3000);
        if (doctors.getChildCount() == 0) {
            return null;
        }
        // Each doctor row holds a nested list of HealthRADAR periods; null is returned while
        // either list is empty, so callers keep polling.
        RecyclerView periods = doctors.getChildAt(0).findViewById(R.id.timeSlotsRv);
        return periods.getChildCount() == 0 ? null : periods.getChildAt(0).findViewById(R.id.extendTv);
    }
}
