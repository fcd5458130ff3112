/*
 * Shows the logged-in user's prepaid balance, lets them pick a recharge amount from preset chips
 * or a typed field, and runs a three-step payment flow. First a server recharge request returns an
 * access token and transaction id. Those build an Instamojo Order whose payment screen is
 * launched, and on return the server is asked for the payment status; a success dialog then
 * refreshes the balance. Every server call goes through ConnectToServer with an action tag, and
 * the reply comes back to onRetrofitCallBack, which routes it by that tag. The selected amount
 * lives only as the text of tvShowSelectedAmt, which the chips, the typed field and the recharge
 * steps all write or read.
 */
package com.torvovel.esharapp.esharactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.instamojo.android.Instamojo;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.instamojo.android.network.Request;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class RechargePrepaidBalance extends AppCompatActivity implements View.OnClickListener, ConnectToServer.retrofitcallbackListner {

    Activity mActivity;
    /**
     * Action tags are passed with each server call and compared case-insensitively in
     * onRetrofitCallBack to route the reply, so the three values must stay distinct from one
     * another.
     */
    private final String ESHARPREPAIDBALANCEACTION = "esharPrepaidBalanceAction";
    private final String ESHARPREPAIDRECHARGEACTION = "esharPrepaidRechargeAction";
    private final String PAYMENTSTATUSACTIONESHAR = "paymentStatusActionEshar";
    SessionManager session;
    //User Details
    HashMap<String, String> loginEsharDetail;
    /**
     * Parsed from the session in onCreate and sent as userID or tmo_id in every request this
     * screen makes.
     */
    private int loginInEsharID = 0;
    private String loginEsharName = "";
    private String loginEsharCellPhone = "";
    /**
     * createOrder substitutes a fixed fallback address when this is null or empty.
     */
    private String loginEsharEmail = "";

    //Initialize the View Variables.
    ImageView imgBackIcon, imgLoadIcon;
    /**
     * tvShowSelectedAmt holds the chosen amount as text. Chips, the typed field and clearAllClicks
     * write it; the recharge button check, esharPrepaidRechargeApi and createOrder read it back.
     */
    TextView tvBalance, txt100, txt200, txt300, txt500, txt1000, txt2000, txt5000, txtOther, tvShowSelectedAmt;
    EditText etEnterAmount;
    LinearLayout llRechargeBtn;
    /**
     * Both are set only in onRechargeResponse and then passed straight into createOrder.
     */
    String accessToken;
    String transactionID;


    /* Progress Dialog */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_prepaid_balance);
        mActivity = RechargePrepaidBalance.this;

        /*MethodToChangeNotificationBarColor*/
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);

        //Get the logged In user details
        session = new SessionManager(RechargePrepaidBalance.this);
        // If the stored "doctorID" value is missing or not numeric, Integer.parseInt throws and
        // the activity fails to start, so this screen needs an existing login session.
        loginEsharDetail = session.getLoginUserDetails();
        loginInEsharID = Integer.parseInt(loginEsharDetail.get("doctorID"));
        loginEsharName = loginEsharDetail.get("doctorName");
        loginEsharCellPhone = loginEsharDetail.get("doctorCellphone");
        loginEsharEmail = loginEsharDetail.get("doctorEmail");

        //Initialize Views
        initViews();
        //initialize Click Listners.
        clickListeners();
        //Get the Prepaid Balance.
        esharPrepaidBalanceApi();
    }

    /**
     * Binds views, attaches the amount watcher, configures the Instamojo SDK and builds the shared
     * progress dialog. It must run before clickListeners and before any server reply, since those
     * use these fields.
     */
    private void initViews() {
        imgBackIcon = findViewById(R.id.imgBackIcon);
        imgLoadIcon = findViewById(R.id.imgLoadIcon);
        tvBalance = findViewById(R.id.tvBalance);
        txt100 = findViewById(R.id.txt100);
        txt200 = findViewById(R.id.txt200);
        txt300 = findViewById(R.id.txt300);
        txt500 = findViewById(R.id.txt500);
        txt1000 = findViewById(R.id.txt1000);
        txt2000 = findViewById(R.id.txt2000);
        txt5000 = findViewById(R.id.txt5000);
        txtOther = findViewById(R.id.txtOther);
        tvShowSelectedAmt = findViewById(R.id.tvShowSelectedAmt);
        etEnterAmount = findViewById(R.id.etEnterAmount);
        llRechargeBtn = findViewById(R.id.llRechargeBtn);
        //Add Text Watcher for Amount
        etEnterAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the typed text as-is, with no numeric check. Clearing the field writes
                // "0", which the recharge button treats as no amount chosen.
                if (!TextUtils.isEmpty(s.toString())) {
                    tvShowSelectedAmt.setText(s.toString());
                } else {
                    tvShowSelectedAmt.setText("0");
                }
            }
        });
        //Initialize instamojo.
        Instamojo.initialize(this);
        // The SDK is set up here on each activity creation, before createOrder builds any Request.
        Instamojo.setBaseUrl("https://api.instamojo.com/");
        Instamojo.setLogLevel(Log.DEBUG);

        /* Progress Dialog */
        dialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot close it while the order request runs; only the
        // callback in createOrder dismisses it.
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
    }

    /**
     * Routes every tappable view to onClick in this activity.
     */
    private void clickListeners() {
        imgBackIcon.setOnClickListener(this);
        imgLoadIcon.setOnClickListener(this);
        txt100.setOnClickListener(this);
        txt200.setOnClickListener(this);
        txt300.setOnClickListener(this);
        txt500.setOnClickListener(this);
        txt1000.setOnClickListener(this);
        txt2000.setOnClickListener(this);
        txt5000.setOnClickListener(this);
        txtOther.setOnClickListener(this);
        llRechargeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each amount chip first calls clearAllClicks and then restyles itself and writes its
        // value, so only one chip looks selected. For example, tapping txt500 after txt100 resets
        // txt100 and sets the amount to "500".
        switch (v.getId()) {
            case R.id.imgBackIcon:
                finish();
                break;
            // The reload icon repeats the balance request; its reply updates tvBalance through
            // onPrepaidBalanceResponse.
            case R.id.imgLoadIcon:
                esharPrepaidBalanceApi();
                break;
            case R.id.txt100:
                clearAllClicks();
                txt100.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
                txt100.setTextColor(getResources().getColor(R.color.white));
                tvShowSelectedAmt.setText("100");
                break;
            case R.id.txt200:
                clearAllClicks();
                txt200.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
                txt200.setTextColor(getResources().getColor(R.color.white));
                tvShowSelectedAmt.setText("200");
                break;
            case R.id.txt300:
                clearAllClicks();
                txt300.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
                txt300.setTextColor(getResources().getColor(R.color.white));
                tvShowSelectedAmt.setText("300");
                break;
            case R.id.txt500:
                clearAllClicks();
                txt500.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
                txt500.setTextColor(getResources().getColor(R.color.white));
                tvShowSelectedAmt.setText("500");
                break;
            case R.id.txt1000:
                clearAllClicks();
                txt1000.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
                txt1000.setTextColor(getResources().getColor(R.color.white));
                tvShowSelectedAmt.setText("1000");
                break;
            case R.id.txt2000:
                clearAllClicks();
                txt2000.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
                txt2000.setTextColor(getResources().getColor(R.color.white));
                tvShowSelectedAmt.setText("2000");
                break;
            case R.id.txt5000:
                clearAllClicks();
                txt5000.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
                txt5000.setTextColor(getResources().getColor(R.color.white));
                tvShowSelectedAmt.setText("5000");
                break;
            case R.id.txtOther:
                clearAllClicks();
                txtOther.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
                txtOther.setTextColor(getResources().getColor(R.color.white));
                // Only reveals the field. clearAllClicks has just set the amount to "0", and the
                // watcher fires only on edits, so text left in the field from earlier counts only
                // after the user changes it.
                etEnterAmount.setVisibility(View.VISIBLE);
                break;
            case R.id.llRechargeBtn:
                // Rejects empty text and the reset value "0". For example, tapping Other and then
                // Recharge without typing shows the toast. Any other text goes to the server
                // as-is; amount format is checked later by Order validation in createOrder.
                if(!TextUtils.isEmpty(tvShowSelectedAmt.getText().toString()) && !tvShowSelectedAmt.getText().toString().equalsIgnoreCase("0")){
                    esharPrepaidRechargeApi();
                }else {
                    Helper.showToast(mActivity,"Please select the amount or enter to recharge.");
                }
                break;
        }
    }

    /**
     * Returns all eight chips to the unselected style, hides the typed field (its text is kept)
     * and resets the amount to "0". Every chip click calls it, which keeps the selection
     * exclusive.
     */
    private void clearAllClicks() {
        txt100.setBackground(getResources().getDrawable(R.drawable.rounded_white_blue_border));
        txt100.setTextColor(getResources().getColor(R.color.app_theme_color));

        txt200.setBackground(getResources().getDrawable(R.drawable.rounded_white_blue_border));
        txt200.setTextColor(getResources().getColor(R.color.app_theme_color));

        txt300.setBackground(getResources().getDrawable(R.drawable.rounded_white_blue_border));
        txt300.setTextColor(getResources().getColor(R.color.app_theme_color));

        txt500.setBackground(getResources().getDrawable(R.drawable.rounded_white_blue_border));
        txt500.setTextColor(getResources().getColor(R.color.app_theme_color));

        txt1000.setBackground(getResources().getDrawable(R.drawable.rounded_white_blue_border));
        txt1000.setTextColor(getResources().getColor(R.color.app_theme_color));

        txt2000.setBackground(getResources().getDrawable(R.drawable.rounded_white_blue_border));
        txt2000.setTextColor(getResources().getColor(R.color.app_theme_color));

        txt5000.setBackground(getResources().getDrawable(R.drawable.rounded_white_blue_border));
        txt5000.setTextColor(getResources().getColor(R.color.app_theme_color));

        txtOther.setBackground(getResources().getDrawable(R.drawable.rounded_white_blue_border));
        txtOther.setTextColor(getResources().getColor(R.color.app_theme_color));

        etEnterAmount.setVisibility(View.INVISIBLE);
        tvShowSelectedAmt.setText("0");
    }

    //ToGet Prepaid Balance Details.
    private void esharPrepaidBalanceApi() {
        // The catch covers JSONObject.put's checked JSONException. If it fires, the request is
        // still sent with whatever was added.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("userID", loginInEsharID);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Call<String> response = ConnectToServer.getRetrofitAPI("https://server.example/RestEasy/PatientRadarWebService/").getEsharPrepaidBalance(jsonObj.toString());
        // The reply arrives later in onRetrofitCallBack tagged ESHARPREPAIDBALANCEACTION.
        new ConnectToServer().getDataFromServer(mActivity, response, ESHARPREPAIDBALANCEACTION, this, "", true);
    }

    //To start the recharge request.
    private void esharPrepaidRechargeApi() {
        // Client clock time in epoch milliseconds, sent as todayDateInLong.
        long currentTimeMillis = System.currentTimeMillis();
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("tmo_id", String.valueOf(loginInEsharID));
            // The amount is sent as displayed text, for example "500" after tapping txt500.
            jsonObj.put("recharge_amount", tvShowSelectedAmt.getText().toString());
            jsonObj.put("tmo_recharge_created_By_ID", String.valueOf(loginInEsharID));
            jsonObj.put("tmo_recharge_created_By_Name", loginEsharName);
            jsonObj.put("User_Type", "TMO");
            jsonObj.put("service_type", "Subscription Payment");
            jsonObj.put("tmo_recharge_remark", "Payment for Radar");
            jsonObj.put("todayDateInLong", currentTimeMillis);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The reply is handled by onRechargeResponse, which needs the keys "access_token" and
        // "transcationID" exactly as spelled there.
        Call<String> response = ConnectToServer.getRetrofitAPI("https://server.example/RestEasy/v1/paymentGateway/").rechargeEsharAmount(jsonObj.toString());
        new ConnectToServer().getDataFromServer(mActivity, response, ESHARPREPAIDRECHARGEACTION, this, "", true);
    }

    //To GetThe Payment Status.
    private void getPaymentStatusForEshar(String orderID, String transactionID) {
        JSONObject jsonObj = new JSONObject();

        try {
            // On a fresh object with distinct keys, accumulate behaves like put; a key repeated
            // here would turn its value into a JSON array.
            jsonObj.accumulate("tmo_id", String.valueOf(loginInEsharID));
            jsonObj.accumulate("tmo_recharge_created_By_ID", String.valueOf(loginInEsharID));
            jsonObj.accumulate("tmo_recharge_created_By_Name", loginEsharName);
            jsonObj.accumulate("order_id", orderID);
            jsonObj.accumulate("transcationID", transactionID);
            jsonObj.accumulate("tmo_recharge_remark", "Payment for Radar");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<String> response =
                ConnectToServer.getRetrofitAPI("https://server.example/RestEasy/v1/paymentGateway/").getPaymentStatusEshar(jsonObj.toString());
        // The reply is routed to onPaymentStatusResponse.
        new ConnectToServer().getDataFromServer(mActivity, response, PAYMENTSTATUSACTIONESHAR, this, "", true);
    }

    @Override
    public void onRetrofitCallBack(String result, String action, boolean success) throws JSONException {
        if (success) {
            if (action.equalsIgnoreCase(ESHARPREPAIDBALANCEACTION)) {
                onPrepaidBalanceResponse(result);
            } else if (action.equalsIgnoreCase(ESHARPREPAIDRECHARGEACTION)) {
                onRechargeResponse(result);
            } else if (action.equalsIgnoreCase(PAYMENTSTATUSACTIONESHAR)) {
                onPaymentStatusResponse(result);
            }
        }
    }

    private void onPrepaidBalanceResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Prefixes the currency string resource to the server's balance_amount. A missing
                // key throws JSONException, which is caught below, and the previous balance text
                // stays.
                tvBalance.setText(getResources().getString(R.string.Rs) + jsonObject.getString("balance_amount"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Helper.showToast(mActivity, getResources().getString(R.string.try_again));
        }
    }

    private void onRechargeResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // An "error" key means the server refused the recharge; its text is shown and no
                // order is created.
                if (jsonObject.has("error")) {
                    Helper.showToast(mActivity, jsonObject.getString("error"));
                } else {
                    // getString throws if either key is missing, which lands in the catch with no
                    // order and no message to the user.
                    accessToken = jsonObject.getString("access_token");
                    transactionID = jsonObject.getString("transcationID");
                    System.out.println("transactionID::" + transactionID);
                    createOrder(accessToken, transactionID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Helper.showToast(mActivity, getResources().getString(R.string.try_again));
        }
    }

    /**
     * Combines the recharge token and transaction id with the session's name, email and phone and
     * the selected amount into an Instamojo Order. It checks the order locally, then sends it
     * asynchronously; on success the SDK's payment screen opens.
     */
    private void createOrder(String accessToken, String transactionID) {
        String token = accessToken;
        String buyerName = String.valueOf(loginEsharName);
        String buyerEmail;
        // StringUtils.isEmpty treats null and "" the same, so a session without an email still
        // yields a buyer email.
        if (StringUtils.isEmpty(loginEsharEmail)) {
            buyerEmail = "support@vendor.example";
        } else {
            buyerEmail = loginEsharEmail;
        }
        // String.valueOf turns a null String into the text "null", so a missing phone or name
        // reaches the Order validators as that literal.
        String buyerPhone = String.valueOf(loginEsharCellPhone);
        String amount =tvShowSelectedAmt.getText().toString();
        String description = "Payment for Radar";
        String transactionId = transactionID;

        Order order = new Order(token, transactionId, buyerName, buyerEmail, buyerPhone, amount, description);

        //Validation is Optional step
        if (!order.isValid()) {

            if (!order.isValidName()) {
                Helper.showToast(mActivity, "Buyer name is invalid");
            }
            if (!order.isValidEmail()) {
                Helper.showToast(mActivity, "Buyer email-Id is invalid.");
            }
            if (!order.isValidPhone()) {
                Helper.showToast(mActivity, "Buyer phone number is invalid.");
            }
            if (!order.isValidAmount()) {
                Helper.showToast(mActivity, "Amount is invalid or has more than two decimal places");
            }
            if (!order.isValidDescription()) {
                Helper.showToast(mActivity, "Description is invalid");
            }
            if (!order.isValidTransactionID()) {
                Helper.showToast(mActivity, "Transaction is Invalid");
            }
            if (!order.isValidRedirectURL()) {
                Helper.showToast(mActivity, "Redirection URL is invalid");
            }
            if (!order.isValidWebhook()) {
                Helper.showToast(mActivity, "Webhook URL is invalid");
            }
            return;
        }
        // Shown before the request is built; the callback dismisses it on every outcome.
        dialog.show();
        Request request = new Request(order, new OrderRequestCallBack() {
            @Override
            public void onFinish(final Order order, final Exception error) {
                // UI work in the callback (dialog, toasts, starting an activity) is posted to the
                // main thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (error != null) {
                            // Known SDK error types each get a specific message; any other
                            // exception shows its own getMessage text.
                            if (error instanceof Errors.ConnectionError) {
                                Helper.showToast(mActivity, "No internet connection");
                            } else if (error instanceof Errors.ServerError) {
                                Helper.showToast(mActivity, "Server Error. Try again");
                            } else if (error instanceof Errors.AuthenticationError) {
                                Helper.showToast(mActivity, "Access token is invalid or expired. Please Update the token!!");
                            } else if (error instanceof Errors.ValidationError) {

                                // Cast object to validation to pinpoint the issue
                                Errors.ValidationError validationError = (Errors.ValidationError) error;

                                //If not valid, then probably one of the fields is invalid.
                                if (!validationError.isValidTransactionID()) {
                                    // These checks run in a fixed order and each returns after its
                                    // toast, so only the first failing field is reported. For
                                    // example, a non-unique transaction ID hides an invalid phone
                                    // number.
                                    Helper.showToast(mActivity, "Transaction ID is not Unique");
                                    return;
                                }

                                if (!validationError.isValidRedirectURL()) {
                                    Helper.showToast(mActivity, "Redirect url is invalid");
                                    return;
                                }

                                if (!validationError.isValidWebhook()) {
                                    Helper.showToast(mActivity, "Webhook url is invalid");
                                    return;
                                }

                                if (!validationError.isValidPhone()) {
                                    Helper.showToast(mActivity, "Buyer's Phone Number is invalid/empty");
                                    return;
                                }

                                if (!validationError.isValidEmail()) {
                                    Helper.showToast(mActivity, "Buyer's Email is invalid/empty");
                                    return;
                                }

                                if (!validationError.isValidAmount()) {
                                    Helper.showToast(mActivity, "Amount is either less than Rs.9 or has more than two decimal places");
                                    return;
                                }

                                if (!validationError.isValidName()) {
                                    Helper.showToast(mActivity, "Buyer's Name is required");
                                    return;
                                }
                            } else {
                                Helper.showToast(mActivity, error.getMessage());
                            }
                            // Every error path returns here, so startPreCreatedUI runs only when
                            // error is null.
                            return;
                        }
                        startPreCreatedUI(order);
                    }
                });
            }
        });
        request.execute();
    }

    /**
     * Passes the SDK-returned order to its PaymentDetailsActivity. The request code 9 must match
     * the check in onActivityResult.
     */
    private void startPreCreatedUI(Order order) {
        Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
        intent.putExtra("order", order);
        startActivityForResult(intent, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent is ignored, with no message.
        if (requestCode == 9) {
            if (data != null) {
                String orderID = data.getStringExtra("orderId");
                String transactionID = data.getStringExtra("transactionID");
                String paymentID = data.getStringExtra("paymentID");
                System.out.println("orderID:::::" + orderID);
                System.out.println("transactionID:::::" + transactionID);
                System.out.println("paymentID:::::" + paymentID);
                // When both transactionID and paymentID are null, the payment counts as cancelled.
                // Otherwise the server is asked for the status with the order and transaction ids;
                // paymentID is only printed.
                if (transactionID == null && paymentID == null) {
                    Helper.showToast(mActivity, "Oops!! Payment was cancelled.");
                } else {
                    getPaymentStatusForEshar(orderID, transactionID);
                }
            }
        }
    }

    /**
     * The status check runs in this order: "failed" gives a failure toast, any other value except
     * "successful" gives a pending toast, and "successful" opens the dialog. For example,
     * "Pending" shows the pending toast. A missing "status" key throws and is caught silently.
     */
    private void onPaymentStatusResponse(final String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("error")) {
                    Helper.showToast(mActivity, jsonObject.getString("error"));
                } else {
                    if (jsonObject.getString("status").equalsIgnoreCase("failed")) {
                        Helper.showToast(mActivity, "Transaction failed");
                    } else if (!jsonObject.getString("status").equalsIgnoreCase("successful")) {
                        Helper.showToast(mActivity, "Transaction still pending");
                    } else if (jsonObject.getString("status").equalsIgnoreCase("successful")) {
                        showSuccessDialog("" + jsonObject.getString("amount"), jsonObject.getString("payment_id"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Helper.showToast(mActivity, getResources().getString(R.string.try_again));
        }
    }

    /**
     * Tapping OK re-requests the balance so the recharged amount shows. The builder leaves the
     * dialog cancelable, so closing it with back skips that refresh; the reload icon still fetches
     * it.
     */
    private void showSuccessDialog(String amount, String paymentID) {
        new AlertDialog.Builder(mActivity)
                .setTitle("Success")
                .setMessage("Your payment of amount " + amount + " with payment id " + paymentID + " is successful.")
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        esharPrepaidBalanceApi();
                    }
                }).show();
    }
}
