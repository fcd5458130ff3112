package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.PushMessageTest.push;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.service.DoctorRadarSubscriptionService;
import com.torvovel.esharapp.service.PaymentRecievedService;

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

/**
 * HealthRADAR subscription of a linked doctor (J5.20) and the payment-received push (J5.21): the
 * stand-in answers unpaid until the payment gateway (the test) confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class RadarPaymentTest {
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

    private DoctorRadarSubscription openSubscription() {
        Intent open = new Intent(app, DoctorRadarSubscription.class).putExtra("SelectedDoctorsId", String.valueOf(DOCTOR))
                .putExtra("SelectedDoctorsName", "Dr. Meera Iyer").putExtra("clinic_id", 611);
        return Robolectric.buildActivity(DoctorRadarSubscription.class, open).setup().get();
    }

    private int paymentDone(int patient) {
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select payment_done from patient_on_radar_entity where doctor_id = ? and patient_id = ?",
                new String[]{String.valueOf(DOCTOR), String.valueOf(patient)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** The server's payment-received push; the app checks the payment with the server. */
    private void paymentReceivedPush() {
        push("paymentReceived", DOCTOR + ",0");
        Intent check = waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals(PaymentRecievedService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildIntentService(PaymentRecievedService.class, check).create().handleIntent();
    }

    @Test
    public void subscriptionRequestStaysUnpaidUntilTheGatewayConfirmsThenThePushMarksItPaid() {
        int patient = SignedInPatient.register("9822103001", "Leela Das");
        DoctorsEndpoints.clinicAddsPatient(patient, DOCTOR);
        BackgroundSyncTest.pushSync(patient, "patient_on_radar");
        DoctorSteps.runStartedServices();
        assertEquals(0, paymentDone(patient));

        DoctorRadarSubscription screen = openSubscription();
        LinearLayout fees = screen.findViewById(R.id.radar_fee_layout);
        waitFor(() -> fees.getVisibility() == View.VISIBLE && fees.getChildCount() > 0 ? true : null);
        Button fee = (Button) ((LinearLayout) fees.getChildAt(0)).getChildAt(0);
        assertEquals("INR 900\n3 Month", fee.getText().toString());
        fee.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent subscribe = shadowOf(app).getNextStartedService();
        assertEquals(DoctorRadarSubscriptionService.class.getName(), subscribe.getComponent().getClassName());
        Robolectric.buildIntentService(DoctorRadarSubscriptionService.class, subscribe).create().handleIntent();
        JsonObject order = PaymentsEndpoints.ordersOf(String.valueOf(patient)).get(0);
        assertEquals("900", order.get("amount").getAsString());

        paymentReceivedPush();
        assertEquals(0, paymentDone(patient));

        PaymentsEndpoints.gatewayConfirms(order.get("transcationID").getAsString());
        paymentReceivedPush();
        assertEquals(1, paymentDone(patient));
        DoctorRadarSubscription paid = openSubscription();
        View done = paid.findViewById(R.id.lv_payment);
        waitFor(() -> done.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(View.GONE, paid.findViewById(R.id.radar_fee_layout).getVisibility());
    }
}
