/*
 * Robolectric tests follow patient payments through the app's screens against StubServer's payment
 * and doctor endpoints. The app creates orders through DoctorRadarSubscriptionService,
 * PaymentRadar or DefaultPaymentScreen, and the tests read them back with
 * PaymentsEndpoints.ordersOf. Only the test itself marks an order paid, with gatewayConfirms, and
 * screens opened before and after that call are compared. Helpers open DoctorRadarSubscription
 * with a doctor's extras, pick the first fee option, run the queued service by hand, and feed the
 * gateway WebView a finished page so it returns a result intent.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.AppHost;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ccavenue.WebViewActivity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.payment.DefaultPaymentScreen;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.service.DoctorRadarSubscriptionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.DoctorsEndpoints;
import stubserver.PaymentsEndpoints;
import stubserver.StubServer;

/**
 * Radar subscription request, radar service confirmation, card payment through the gateway page, consultation payment and the
 * lists of payments: every order stays unpaid until the gateway (the test's
 * own call) confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Runs before every test, so each test can reach the server whatever order JUnit runs them in.
     */
    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Drops the local database after each test, so the next patient starts without the
        // previous one's rows.
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void radarSubscriptionRequestIsKeptUnpaidAndShownPaidOnlyAfterTheGatewayConfirms() {
        // Returns the patient id that server orders are filed under.
        int patient = SignedInPatient.register("9822100021", "Asha Rao");
        DoctorRadarSubscription fees = openSubscription();
        ViewGroup options = fees.findViewById(R.id.radar_fee_layout);
        // The fee options are shown only after they load.
        waitFor(() -> options.getVisibility() == View.VISIBLE ? true : null);
        // The first button of the first row of options.
        Button option = (Button) ((ViewGroup) options.getChildAt(0)).getChildAt(0);
        assertEquals("INR 900\n3 Month", option.getText().toString());
        option.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records started services, so the test takes the intent and runs the
        // IntentService itself on the test thread.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DoctorRadarSubscriptionService.class.getName(), request.getComponent().getClassName());
        Robolectric.buildIntentService(DoctorRadarSubscriptionService.class, request).create().handleIntent();
        List<JsonObject> orders = PaymentsEndpoints.ordersOf(String.valueOf(patient));
        assertEquals(1, orders.size());
        assertEquals("900", orders.get(0).get("amount").getAsString());
        // Choosing a fee only records a pending order.
        assertEquals("pending", orders.get(0).get("status").getAsString());

        // still unpaid: the fee options come back
        DoctorRadarSubscription again = openSubscription();
        waitFor(() -> again.findViewById(R.id.radar_fee_layout).getVisibility() == View.VISIBLE ? true : null);
        // While the order is pending, the paid list stays hidden and the fee options come back.
        assertEquals(View.GONE, again.findViewById(R.id.lv_payment).getVisibility());

        // Only after the test confirms the order does reopening show the paid list.
        PaymentsEndpoints.gatewayConfirms(orders.get(0).get("order_id").getAsString());
        DoctorRadarSubscription paid = openSubscription();
        waitFor(() -> paid.findViewById(R.id.lv_payment).getVisibility() == View.VISIBLE ? true : null);
    }

    @Test
    public void cardPaymentStaysPendingUntilTheGatewayConfirmsThenShowsInTheHistoryListsAndBills() {
        int patient = SignedInPatient.register("9822100022", "Ravi Das");
        // PaymentRadar takes the whole order from extras: doctor, patient, service, duration,
        // tariff, amount and contact details.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), PaymentRadar.class)
                .putExtra("doctor_id", 9102).putExtra("patient_id", String.valueOf(patient)).putExtra("service_id", 2)
                .putExtra("service_name", "HealthRADAR").putExtra("subscription_duration", "1")
                .putExtra("subscription_duration_mode", "Month").putExtra("eb_service_tarrif_id", 91022)
                .putExtra("subscription_amount", "600").putExtra("patient_name", "Ravi Das")
                .putExtra("ptEmail", "ravi@mail.example").putExtra("mobileNumber", "+919822100022");
        PaymentRadar payment = Robolectric.buildActivity(PaymentRadar.class, order).setup().get();
        payment.findViewById(R.id.pay).performClick();
        // Pay opens the gateway page, and the page's intent carries the order id.
        Intent gatewayPage = next(WebViewActivity.class);
        String orderId = gatewayPage.getStringExtra("order_id");
        // Opening the gateway page alone does not change the order; it is still pending.
        assertEquals("pending", PaymentsEndpoints.ordersOf(String.valueOf(patient)).get(0).get("status").getAsString());

        // the gateway's page answers; the app asks the server for the verdict
        shadowOf(payment).receiveResult(gatewayPage, 9, throughGatewayPage(gatewayPage, "Failure"));
        // With the server still pending, a page that reports Failure leads to this toast.
        waitFor(() -> "Transaction still pending".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        PaymentsEndpoints.gatewayConfirms(orderId);
        shadowOf(payment).receiveResult(gatewayPage, 9, throughGatewayPage(gatewayPage, "Success"));
        // After the confirmation, the Success page leads to the success toast and dialog.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Transaction Successful") ? true : null);
        Dialog success = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) success).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        next(PatientLandingTabActivity.class);

        // The paid order then appears once in each of the three lists: history, payments and
        // bills.
        ActivityPaymentHistory history = Robolectric.buildActivity(ActivityPaymentHistory.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.rvTransactionList);
        waitFor(() -> rows.getAdapter() != null ? true : null);
        assertEquals(1, rows.getAdapter().getItemCount());

        PaymentScreenActivity payments = Robolectric.buildActivity(PaymentScreenActivity.class).setup().get();
        ListView paymentList = payments.findViewById(R.id.paymentDetaillist);
        waitFor(() -> paymentList.getAdapter() != null ? true : null);
        assertEquals(1, paymentList.getAdapter().getCount());

        NewBillingScreenActivity bills = Robolectric.buildActivity(NewBillingScreenActivity.class).setup().get();
        ListView billList = bills.findViewById(R.id.billinglist);
        waitFor(() -> billList.getAdapter() != null ? true : null);
        assertEquals(1, billList.getAdapter().getCount());
    }

    @Test
    public void consultationFeeIsShownAnUnknownCouponIsRefusedAndPayingOpensTheGatewayWithAnUnpaidOrder() {
        // a clinic holds a health camp where Dr. Meera Iyer sees patients
        DoctorsEndpoints.clinicHoldsCamp(41, "Pune Heart Camp", "PHC", 9101);
        // the patient's home → Consult a doctor → the camp → its speciality
        LandingScreen home = PatientSteps.signUpAndOpenOwnHome("9822100023", "Kamla Devi");
        // The patient's own id is read from the login details under the "doctorID" key.
        int patient = Integer.parseInt(new SessionManager(RuntimeEnvironment.getApplication()).getLoginUserDetails().get("doctorID"));
        View consult = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.rl_consultation);
        assertTrue(consult.isShown());
        consult.performClick();
        DoctorSearchForFamily search = Robolectric.buildActivity(DoctorSearchForFamily.class, next(DoctorSearchForFamily.class)).setup().get();
        // Waits until the camp's row is shown in the search results.
        View camp = waitFor(() -> RecordsSteps.shownInRows(search.findViewById(R.id.rv_data_containor), R.id.ehealthCampLl));
        assertEquals("Pune Heart Camp", ((TextView) camp.findViewById(R.id.ehealthNameTv)).getText().toString());
        camp.performClick();
        // Choosing the camp opens a dialog that lists its specialities.
        View speciality = RecordsSteps.shownInRows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dob), R.id.lv_container);
        assertEquals("Cardiology", ((TextView) speciality.findViewById(R.id.tv_date)).getText().toString());
        speciality.performClick();
        DefaultPaymentScreen screen = Robolectric.buildActivity(DefaultPaymentScreen.class, next(DefaultPaymentScreen.class)).setup().get();
        TextView fee = screen.findViewById(R.id.tv_fees);
        // The fee loads later, so this waits for the amount to appear.
        waitFor(() -> fee.getText().toString().contains("500") ? true : null);

        ((EditText) screen.findViewById(R.id.et_coupon_code_new)).setText("SAVE10");
        screen.findViewById(R.id.tv_coupon_apply_new).performClick();
        // A coupon the server does not know turns the apply button's text to "Invalid".
        waitFor(() -> "Invalid".equals(((TextView) screen.findViewById(R.id.tv_coupon_apply_new)).getText().toString()) ? true : null);

        screen.findViewById(R.id.btnPay).performClick();
        Intent gatewayPage = next(WebViewActivity.class);
        JsonObject order = PaymentsEndpoints.ordersOf(String.valueOf(patient)).get(0);
        // The order on the server is the one handed to the gateway page, still unpaid, for the
        // full fee.
        assertEquals(gatewayPage.getStringExtra("order_id"), order.get("order_id").getAsString());
        assertEquals("500", order.get("amount").getAsString());
        assertEquals("pending", order.get("status").getAsString());
        // the e-mail the patient signed up with reaches the gateway's order
        assertEquals("asha@mail.example", order.get("ptEmail").getAsString());
    }

    @Test
    public void radarServiceConfirmedIsKeptOnTheServerUnpaid() {
        int patient = SignedInPatient.register("9822100024", "Asha Rao");
        // Typing a name starts the doctor search, and the list fills once results come back.
        SearchedDocListActivity search = Robolectric.buildActivity(SearchedDocListActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.messagesSearchViewChat2)).setText("Meera");
        ListView found = search.findViewById(R.id.searchedDocList);
        waitFor(() -> found.getAdapter() != null ? true : null);
        // getView builds row 0 straight from the adapter, without laying out the list.
        View doctor = found.getAdapter().getView(0, null, found);
        assertEquals("HealthRADAR", ((TextView) doctor.findViewById(R.id.radarServicesHeadingTxt)).getText().toString());
        ListView services = doctor.findViewById(R.id.radarServiceList);
        View service = services.getAdapter().getView(0, null, services);
        // The service line keeps its spacing exactly as displayed.
        assertEquals("INR 900    3 Month", ((TextView) service.findViewById(R.id.serviceNameTxt)).getText().toString());
        // The click goes to the doctor's inner service list, which starts the confirmation screen.
        services.performItemClick(service, 0, 0);
        Intent confirm = next(RadarPaymentActivity.class);
        RadarPaymentActivity screen = Robolectric.buildActivity(RadarPaymentActivity.class, confirm).setup().get();
        assertEquals("You will be billed for Dr. Meera Iyer HealthRADAR (3  Month) charge of INR 900",
                ((TextView) screen.findViewById(R.id.paymentAlertTxt)).getText().toString());
        screen.findViewById(R.id.confirmBtn).performClick();
        // The screen finishes once the server has taken the request.
        waitFor(() -> screen.isFinishing() ? true : null);
        JsonObject link = DoctorsEndpoints.doctorsOf(String.valueOf(patient)).get(0);
        assertEquals("HealthRADAR", link.get("requestedService").getAsString());
        // The requested service is stored on the doctor link with paymentDone 0.
        assertEquals(0, link.get("paymentDone").getAsInt());
    }

    @Test
    public void paymentHistoryOpenedFromADoctorsRecordsListsThatDoctorsPaymentsAndFromSettingsNamesDoctorAndPatient() throws Exception {
        int patient = SignedInPatient.register("9822100025", "Asha Rao");
        // Two subscriptions to two doctors, both confirmed below, so the lists have something to
        // filter.
        subscribe(openSubscription(9101, "Dr. Meera Iyer", "Heart Care Clinic", 611));
        subscribe(openSubscription(9102, "Dr. Arjun Patil", "Family Health Centre", 612));
        for (JsonObject order : PaymentsEndpoints.ordersOf(String.valueOf(patient))) {
            PaymentsEndpoints.gatewayConfirms(order.get("order_id").getAsString());
        }
        RecordsSteps.doctorsOnThePhone(patient, 9101);
        com.torvovel.esharapp.commonuiforall.OneViewRecordActivity records = RecordsSteps.timeline(patient, 9101);
        records.findViewById(R.id.iv_add_more).performClick();
        // A doctor's records, then the add-more dialog, then its payment history entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.llPaymentHistory).performClick();

        // Opened from one doctor's records, the history lists only that doctor's payment.
        assertFirstRow(next(ActivityPaymentHistory.class), "Dr. Meera Iyer", "Asha Rao", "Rs 900");

        // from Settings: the last payment's doctor, each name in its place
        LandingScreen own = PatientSteps.openFromAllPatients((StartActivity) AppHost.launch(5000), "Asha Rao");
        // From Settings, the one row shown is the last payment, the second doctor's fee.
        assertFirstRow(PatientSteps.tapLandingSetting(own, own.getString(R.string.payment_history)), "Dr. Arjun Patil", "Asha Rao", "Rs 600");
    }

    /** The payment history opened by the intent lists one payment, of that amount with these names. */
    private static void assertFirstRow(Intent opened, String doctor, String patient, String amount) {
        ActivityPaymentHistory history = Robolectric.buildActivity(ActivityPaymentHistory.class, opened).setup().get();
        // Laid out once before the adapter is set, and again below so its rows are bound.
        RecyclerView rows = RecordsSteps.laidOut(history.findViewById(R.id.rvTransactionList));
        waitFor(() -> rows.getAdapter() != null ? true : null);
        assertEquals(1, rows.getAdapter().getItemCount());
        RecordsSteps.laidOut(rows);
        assertEquals(doctor, ((TextView) rows.getChildAt(0).findViewById(R.id.tvDoctorName)).getText().toString());
        assertEquals(patient, ((TextView) rows.getChildAt(0).findViewById(R.id.tvPatientName)).getText().toString());
        assertEquals(amount, ((TextView) rows.getChildAt(0).findViewById(R.id.tvTransactionAmount)).getText().toString());
    }

    /** Picks the first fee option and confirms: the request service keeps an unpaid order. */
    private static void subscribe(DoctorRadarSubscription fees) {
        ViewGroup options = fees.findViewById(R.id.radar_fee_layout);
        // The options appear only after the fees load.
        waitFor(() -> options.getVisibility() == View.VISIBLE ? true : null);
        ((ViewGroup) options.getChildAt(0)).getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the started request service by hand, so the pending order exists on the server when
        // this returns.
        Robolectric.buildIntentService(DoctorRadarSubscriptionService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().handleIntent();
    }

    /** The gateway page's WebView posts the order form and, on the gateway's response page, hands its text back. */
    private static Intent throughGatewayPage(Intent page, String pageText) {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webview);
        // Reports that the gateway's response handler page has finished, which makes the activity
        // read the page with JavaScript.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://secure.ccavenue.com/transaction/ccavResponseHandler.jsp");
        // Answers that JavaScript with a body holding the page text; the activity then finishes
        // and leaves a result intent for the caller.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("<body>" + pageText + "</body>");
        assertTrue(web.isFinishing());
        return shadowOf(web).getResultIntent();
    }

    private static DoctorRadarSubscription openSubscription() {
        // The doctor and clinic that most tests subscribe to.
        return openSubscription(9101, "Dr. Meera Iyer", "Heart Care Clinic", 611);
    }

    private static DoctorRadarSubscription openSubscription(int doctorId, String name, String clinic, int clinicId) {
        // The doctor's id, name and clinic go in a bundle as serializables, while the clinic id is
        // a plain extra.
        Bundle doctor = new Bundle();
        doctor.putSerializable("SelectedDoctorsId", doctorId);
        doctor.putSerializable("SelectedDoctorsName", name);
        doctor.putSerializable("SelectedDoctorsClinic", clinic);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorRadarSubscription.class).putExtras(doctor).putExtra("clinic_id", clinicId);
        return Robolectric.buildActivity(DoctorRadarSubscription.class, intent).setup().get();
    }
}
