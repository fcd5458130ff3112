/*
 * Drives the operator's prepaid wallet recharge and profile editing through the app's real screens
 * under Robolectric, with each test first creating its operator account on the server and logging
 * in through openFromSettings. Robolectric only records the screens the app starts, so each test
 * builds them from the recorded intents and hands their results back with receiveResult, as the
 * system would on return. Server answers arrive later than the tap, so balances, toasts and
 * dialogs are polled with waitFor until its lambda returns something other than null.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.models.Order;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.esharactivity.ETMOProfileActivity;
import com.torvovel.esharapp.esharactivity.RechargePrepaidBalance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OnboardingEndpoints;
import stubserver.OperatorEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/** The operator's prepaid wallet and profile, opened from the operator home's settings. */
@RunWith(RobolectricTestRunner.class)
public class OperatorWalletAndProfileTest {

    @Before
    public void startServer() {
        // Runs before every test, so each test can reach the server whatever order the tests run
        // in.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        // Runs after every test, so app data stored under one operator's login does not carry into
        // the next test.
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void rechargeStaysUnpaidUntilTheGatewayReportsThePayment() {
        OperatorEndpoints.addOperatorAccount("esha.op", "pw", "Esha Operator", "esha@mail.example", "9811100041", 3021, "Town Clinic");
        RechargePrepaidBalance wallet = openFromSettings("esha.op", R.string.recharge, RechargePrepaidBalance.class);
        String rs = wallet.getString(R.string.Rs);
        // A new account's balance is shown as the Rs string followed by the amount, here Rs + "0".
        waitFor(() -> (rs + "0").equals(text(wallet, R.id.tvBalance)) ? true : null);

        // With no amount picked yet, tapping Recharge only shows this toast and starts no payment.
        wallet.findViewById(R.id.llRechargeBtn).performClick();
        assertEquals("Please select the amount or enter to recharge.", ShadowToast.getTextOfLatestToast());

        // the payment screen of the gateway stand-in takes no money and answers unpaid
        Intent payment = recharge(wallet, R.id.txt500);
        // The gateway screen is built from the intent the app started, and its own result code and
        // data are fed back to the wallet.
        PaymentDetailsActivity gateway = Robolectric.buildActivity(PaymentDetailsActivity.class, payment).setup().get();
        shadowOf(wallet).receiveResult(payment, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        assertEquals("Oops!! Payment was cancelled.", ShadowToast.getTextOfLatestToast());

        // a payment the gateway has not confirmed is pending
        Intent second = recharge(wallet, R.id.txt200);
        // The order travels in the payment intent's "order" extra; its id and transaction id make
        // up the answer the gateway would send back.
        Order order = (Order) second.getSerializableExtra("order");
        Intent answer = new Intent().putExtra("orderId", order.getId()).putExtra("transactionID", order.getTransactionID())
                .putExtra("paymentID", "unconfirmed");
        // RESULT_OK with a payment id the server has not confirmed gives a pending toast instead
        // of adding money.
        shadowOf(wallet).receiveResult(second, Activity.RESULT_OK, answer);
        waitFor(() -> "Transaction still pending".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The reload icon fetches the balance again, which stays 0 because nothing was paid.
        wallet.findViewById(R.id.imgLoadIcon).performClick();
        waitFor(() -> (rs + "0").equals(text(wallet, R.id.tvBalance)) ? true : null);

        // the gateway confirms the buyer's payment
        String paymentId = OperatorEndpoints.payRecharge(order.getTransactionID());
        // payRecharge records the payment against the order's transaction id and returns its
        // payment id; the same answer intent, now carrying that id, is delivered a second time.
        shadowOf(wallet).receiveResult(second, Activity.RESULT_OK, answer.putExtra("paymentID", paymentId));
        String paid = "Your payment of amount 200 with payment id " + paymentId + " is successful.";
        // waitFor returns the dialog itself once its message matches, so the test can press its
        // button.
        AlertDialog done = waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return d != null && d.isShowing() && paid.equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
        });
        // After the neutral button, the balance must show Rs200, the amount just paid.
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> (rs + "200").equals(text(wallet, R.id.tvBalance)) ? true : null);
    }

    @Test
    public void paymentOrderNeedsTheOperatorsMobileNumber() {
        // The test relies on this account lacking the mobile number that a payment order needs.
        OnboardingEndpoints.addOperatorAccount("ganga.op", "pw", "Ganga Operator", "", 3023, "Ward Clinic");
        RechargePrepaidBalance wallet = openFromSettings("ganga.op", R.string.recharge, RechargePrepaidBalance.class);
        wallet.findViewById(R.id.txtOther).performClick();
        type(wallet, R.id.etEnterAmount, "150");
        wallet.findViewById(R.id.llRechargeBtn).performClick();
        waitFor(() -> "Buyer phone number is invalid.".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // Nothing further was started: the refused order never reaches the payment screen.
        assertNull(ScreenSteps.nextScreen());
    }

    @Test
    public void profileShowsTheLoginsDetailsAndSavesEditsOnTheServer() {
        // The returned id is checked later against the doctorId the server keeps for this account.
        int id = OperatorEndpoints.addOperatorAccount("farah.op", "pw", "Farah Operator", "farah@mail.example", "9811100051", 3022, "Market Clinic");
        ETMOProfileActivity profile = openFromSettings("farah.op", R.string.profile, ETMOProfileActivity.class);
        assertEquals("Farah Operator", text(profile, R.id.tvName));
        assertEquals("farah@mail.example", text(profile, R.id.tvEmail));
        assertEquals("9811100051", text(profile, R.id.tvMobileNumber));

        profile.findViewById(R.id.imgEditIcon).performClick();
        // Idling the main looper runs the work posted by the edit tap before the fields are typed
        // into.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(profile, R.id.etCity, "Pune");
        type(profile, R.id.etState, "Maharashtra");
        type(profile, R.id.etDegree, "B.Sc. Nursing");
        profile.findViewById(R.id.tvUpdate).performClick();
        // City, state and degree alone are refused; the country is still missing.
        assertEquals("Please enter country.", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.et_country).performClick();
        // The country comes from a search screen started by the tap, and its result is handed back
        // to the profile.
        Intent pick = next(SearchCountryActivity.class);
        SearchCountryActivity countries = Robolectric.buildActivity(SearchCountryActivity.class, pick).setup().get();
        type(countries, R.id.searchCountry, "India");
        OperatorSteps.tapRow((ListView) countries.findViewById(R.id.lv_country_list), "India");
        shadowOf(profile).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("India", text(profile, R.id.et_country));

        profile.findViewById(R.id.tvUpdate).performClick();
        // The second Update goes to the server, so the success toast is awaited before the shown
        // values are checked.
        waitFor(() -> "Successfully Updated".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals("Pune", text(profile, R.id.tvCity));
        assertEquals("B.Sc. Nursing", text(profile, R.id.tvDegree));
        // Reads the account as the server stored it, proving the edits were saved there and not
        // only on screen.
        JsonObject stored = Store.get("accounts", "farah.op");
        assertEquals(id, stored.get("doctorId").getAsInt());
        assertEquals("Pune", stored.get("city_name").getAsString());
        assertEquals("India", stored.get("country_name").getAsString());

        // the next login brings the saved profile back
        ETMOProfileActivity again = openFromSettings("farah.op", R.string.profile, ETMOProfileActivity.class);
        // A second login opens a new profile screen, and the city and state it shows come back
        // from the server.
        assertEquals("Pune", text(again, R.id.tvCity));
        assertEquals("Maharashtra", text(again, R.id.tvState));
    }

    /** Logs the operator in and opens a settings entry of the operator home. */
    private static <T extends Activity> T openFromSettings(String username, int entry, Class<T> screen) {
        StartActivity home = OperatorSteps.logIn(username, "pw").get();
        home.findViewById(R.id.ll_settings).performClick();
        SettingScreenActivity settings = OperatorSteps.start(next(SettingScreenActivity.class), SettingScreenActivity.class);
        // The settings list lives in the fragment tagged "Setting"; its row is found by the
        // entry's text, as a user would read it.
        OperatorSteps.tapRow((ListView) settings.getSupportFragmentManager().findFragmentByTag("Setting").getView()
                .findViewById(R.id.listView1), settings.getString(entry));
        // Returns the screen the tapped settings row started.
        return OperatorSteps.start(next(screen), screen);
    }

    /** Picks an amount and taps Recharge: the payment screen the app opens for the new order. */
    private static Intent recharge(RechargePrepaidBalance wallet, int amount) {
        // amount is the view id of an amount button, such as R.id.txt500 or R.id.txt200.
        wallet.findViewById(amount).performClick();
        wallet.findViewById(R.id.llRechargeBtn).performClick();
        // The intent is returned without starting it, so a test can either build the gateway
        // screen or read the order from it.
        Intent payment = next(PaymentDetailsActivity.class);
        return payment;
    }
}
