/*
 * Takes a patient through a subscription payment. onCreate reads doctor, patient, service and
 * amount details from the launching intent, fills the form and wires the pay button. The button
 * posts those details to a payment-request endpoint, and the reply's access_token, transcationID,
 * postData and redirectURL are stored in fields. createOrder then passes those values to
 * WebViewActivity, which is started for result with request code 9. When that screen returns,
 * onActivityResult either reports a cancellation or calls checkPaymentStatus, which posts the IDs
 * and the stored token to a status endpoint. A successful status is saved through DbHelper, and a
 * dialog then leads back to PatientLandingTabActivity. One ProgressDialog is shown while each
 * request runs.
 */
package com.torvovel.esharapp.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ccavenue.WebViewActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRadar extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatEditText nameBox, phoneBox, emailBox, descriptionBox, amountBox;
    /**
     * Set from the payment-request reply and read later by createOrder on the UI thread.
     */
    private String ccavenueTxnReqStr, ccavenueRedirectURL;
    private static final HashMap<String, String> env_options = new HashMap<String, String>();
    private ProgressDialog dialog;
    /**
     * Token from the payment-request reply; checkPaymentStatus does nothing while it is still
     * null.
     */
    private String accessToken1 = null;
    /**
     * Media type for both JSON POST bodies built below.
     */
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radar_payment_activity);

        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment Details");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button payButton = (Button) findViewById(R.id.pay);

        nameBox = findViewById(R.id.name);
        // Puts each box's cursor at the trimmed length of the text it has from the layout, before
        // setText replaces that text.
        nameBox.setSelection(nameBox.getText().toString().trim().length());

        emailBox = findViewById(R.id.email);
        emailBox.setSelection(emailBox.getText().toString().trim().length());

        phoneBox = findViewById(R.id.phone);
        phoneBox.setSelection(phoneBox.getText().toString().trim().length());

        amountBox = findViewById(R.id.amount);
        amountBox.setSelection(amountBox.getText().toString().trim().length());

        descriptionBox = findViewById(R.id.description);
        descriptionBox.setSelection(descriptionBox.getText().toString().trim().length());

        // patient_id, subscription_duration and subscription_amount arrive as strings and are
        // parsed here, while the other numeric IDs arrive as ints.
        Bundle extras = getIntent().getExtras();
        int _doctor_ID = extras.getInt("doctor_id");
        int _patient_ID = Integer.parseInt(extras.getString("patient_id"));
        int _service_ID = extras.getInt("service_id");
        String _service_name = extras.getString("service_name");
        int _subscription_duration = Integer.parseInt(extras.getString("subscription_duration"));
        String _subscription_duration_mode = extras.getString("subscription_duration_mode");
        int _eb_service_tarrif_id = extras.getInt("eb_service_tarrif_id");
        double _subscription_amount = Double.parseDouble(extras.getString("subscription_amount"));
        String _patient_Name = extras.getString("patient_name");
        String _email_ID = extras.getString("ptEmail");
        String _mobile_number = extras.getString("mobileNumber");

        nameBox.setText(_patient_Name);
        emailBox.setText(_email_ID);
        phoneBox.setText(_mobile_number);
        // The amount is shown as a double, so an extra of "500" appears as "500.0".
        amountBox.setText(String.valueOf(_subscription_amount));

        // Non-cancelable and indeterminate, so the user cannot dismiss it while a request is
        // running; each callback dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Helper.println("on Button Click");
                // The request is built from the values read out of the intent extras in onCreate.
                fetchTokenAndTransactionID(_doctor_ID, _patient_ID, _service_ID,
                        _service_name, _subscription_duration, _subscription_duration_mode,
                        _subscription_amount, _patient_Name, _email_ID, _mobile_number, _eb_service_tarrif_id);
            }
        });
    }

    @Override
    public void onSupportActionModeStarted(@NonNull ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    // Show toast message on Ui Thread
    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getBaseContext(), toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Handle the service request and get  the accessToken & transactionID
    public void fetchTokenAndTransactionID(int _doctor_ID, int _patient_ID, int _service_ID,
                                           String _service_name, int _subscription_duration,
                                           String _subscription_duration_mode, double _subscription_amount,
                                           String _patient_Name, String _email_ID, String _mobile_number,
                                           int _eb_service_tarrif_id) {

        // Skips show() when the dialog is already up, so calling this again does not stack
        // dialogs.
        if (!dialog.isShowing())
            dialog.show();
        JSONObject parentReqJson = new JSONObject();
        try {
            parentReqJson.accumulate("doctor_id", _doctor_ID);
            parentReqJson.accumulate("patient_id", _patient_ID);
            parentReqJson.accumulate("service_id", _service_ID);
            parentReqJson.accumulate("service_name", _service_name);
            parentReqJson.accumulate("eb_service_tarrif_id", _eb_service_tarrif_id);
            parentReqJson.accumulate("subscription_amount", _subscription_amount);
            parentReqJson.accumulate("subscription_duration", _subscription_duration);
            parentReqJson.accumulate("subscription_duration_mode", _subscription_duration_mode);
            parentReqJson.accumulate("patientName", _patient_Name);
            parentReqJson.accumulate("ptPhone", _mobile_number);
            parentReqJson.accumulate("ptEmail", _email_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In OkHttp a timeout of 0 means no limit, so this call waits until the server answers or
        // the connection fails.
        final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(0, TimeUnit.MILLISECONDS).
                readTimeout(0, TimeUnit.MILLISECONDS).build();
        RequestBody body = RequestBody.create(JSON, parentReqJson.toString());
        Request request = new Request.Builder().url("https://api.example/RestEasy/v1/paymentGateway/generatePaymentRequest").post(body).build();
        // enqueue runs the call off the main thread, and OkHttp calls back on a worker thread, so
        // every UI step below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Helper.println("onFailure Method");
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        showToast("Failed to fetch the Order Tokens");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Helper.println("onResponse Method");
                // string() reads the whole body into memory; the body is closed once it has been
                // read.
                final String responseString = response.body().string();
                response.body().close();
                String errorMessage = null;
                String transactionID = null;
                try {
                    JSONObject responseJSONObject = new JSONObject(responseString);
                    // A reply with an "error" key is a failure even when the request itself
                    // succeeded; its text becomes the toast.
                    if (responseJSONObject.has("error")) {
                        errorMessage = responseJSONObject.getString("error");
                        Helper.println("errorMessage::" + errorMessage);
                    } else {
                        // If any of these four keys is missing, getString throws JSONException and
                        // the generic error message is used.
                        accessToken1 = responseJSONObject.getString("access_token");
                        transactionID = responseJSONObject.getString("transcationID");
                        ccavenueTxnReqStr = responseJSONObject.getString("postData");
                        ccavenueRedirectURL = responseJSONObject.getString("redirectURL");
                        Helper.println("transactionID::" + transactionID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = "Failed to fetch Order tokens";
                }
                final String finalErrorMessage = errorMessage;
                final String finalTransactionID = transactionID;
                // The values are copied into final locals so the Runnable can read them; the
                // token, post data and URL are read from fields.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if (finalErrorMessage != null) {
                            showToast(finalErrorMessage);
                        } else {
                            // createOrder runs only when no error message was set.
                            createOrder(accessToken1, finalTransactionID,ccavenueTxnReqStr,ccavenueRedirectURL);
                        }
                    }
                });
            }
        });
    }

    // Check transaction status after payment
    private void checkPaymentStatus(final String transactionID, final String orderID, final String paymentID) {
        // Needs the stored token plus a transaction or order ID; otherwise the call returns
        // silently without a request or a toast.
        if (this.accessToken1 != null && (transactionID != null || orderID != null)) {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
            showToast("checking transaction status");
            JSONObject parentReqJson = new JSONObject();
            try {
                // Keys sent to the status endpoint, including the transcationID spelling the
                // endpoint also uses in the payment-request reply.
                parentReqJson.accumulate("order_id", orderID);
                parentReqJson.accumulate("transcationID", transactionID);
                parentReqJson.accumulate("payment_id", paymentID);
                parentReqJson.accumulate("access_token", this.accessToken1);
                parentReqJson.accumulate("requestSource ", "ESHARApp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(0, TimeUnit.MILLISECONDS).
                    readTimeout(0, TimeUnit.MILLISECONDS).build();
            RequestBody body = RequestBody.create(JSON, parentReqJson.toString());
            Request request = new Request.Builder().url("https://api.example/RestEasy/v1/paymentGateway/getCCavenuePaymentStatus").post(body).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            showToast("Failed to fetch the Transaction status");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This callback also runs on an OkHttp worker thread, so only parsing happens
                    // here and the results go to the UI thread below.
                    final String responseString = response.body().string();
                    Helper.println("responseString::" + responseString);
                    response.body().close();
                    String errorMessage = null;
                    String status = null,paymentID = null,amount = null;
                    int doctor_ID=0;
                    try {
                        JSONObject responseJSONObject = new JSONObject(responseString);
                        if (responseJSONObject.has("error")) {
                            errorMessage = responseJSONObject.getString("error");
                            Helper.println("errorMessage::" + errorMessage);
                        } else {
                            paymentID = responseJSONObject.getString("payment_id");
                            amount = responseJSONObject.getString("amount");
                            status = responseJSONObject.getString("status");
                            // doctorID comes back as a string and is parsed to an int for the
                            // database update.
                            doctor_ID = Integer.parseInt(responseJSONObject.getString("doctorID"));
                            Helper.println("paymentID::" + paymentID);
                            Helper.println("amount::" + amount);
                            Helper.println("status::" + status);
                            Helper.println("doctorID::" + doctor_ID);
                        }
                    } catch (JSONException e) {
                        errorMessage = "Failed to fetch the Transaction status";
                    }
                    final String finalStatus = status;
                    final String finalErrorMessage = errorMessage;
                    final int finalDoctor_ID = doctor_ID;
                    final String finalPaymentID = paymentID;
                    final String finalAmount = amount;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            // A null status covers both an "error" reply and a parse failure;
                            // either way the stored error message is shown.
                            if (finalStatus == null) {
                                showToast(finalErrorMessage);
                            } else if (!finalStatus.equalsIgnoreCase("successful")) {
                                showToast("Transaction still pending");
                            } else {
                                if (finalStatus.equalsIgnoreCase("successful")) {
                                    SessionManager session = new SessionManager(getApplicationContext());
                                    HashMap<String, String> user = session.getUserDetails();
                                    DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
                                    ContentResolver contentResolver = getContentResolver();
                                    // Marks the payment with status 1 for the returned doctor and
                                    // the session's PtID, stamped with the current time in
                                    // milliseconds.
                                    dbHelper.updatePaymentStatus(finalDoctor_ID, Integer.parseInt(user.get("PtID")),
                                            1, contentResolver, System.currentTimeMillis());
                                    showToast("Transaction Successful for id - " + finalPaymentID);
                                    // The dialog is shown straight after the toast, and both
                                    // report the same payment ID.
                                    showSuccessDialog(finalAmount,finalPaymentID);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    // show alert dialog on receiving successful response of payment request
    private void showSuccessDialog(String amount,String payment_id){
        // Both the OK button and cancelling the dialog start PatientLandingTabActivity with the
        // same clear flags.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Success").setMessage("Your payment of amount "+ amount +" with payment id "+
                payment_id+" is successful").
                setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PaymentRadar.this, PatientLandingTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(PaymentRadar.this, PatientLandingTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);       
        // 9 is the request code createOrder passes to startActivityForResult, so only the payment
        // page's result is handled here.
        if(requestCode == 9)
        {
            // A null result Intent is ignored, with no toast and no status check.
            if(data != null){
                String orderID = data.getStringExtra("order_id");
                String transactionID = data.getStringExtra("transactionID");
                String paymentID = data.getStringExtra("payment_id");
                Helper.println("orderID:::::" + orderID);
                Helper.println("transactionID:::::" + transactionID);
                Helper.println("paymentID:::::" + paymentID);
                // Counts as a cancellation only when both transactionID and payment_id are
                // missing; an order ID alone still shows the cancelled message.
                if( transactionID == null && paymentID == null){
                    showToast("Oops!! Payment was cancelled");
                }else{
                    checkPaymentStatus(transactionID,orderID,paymentID);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up arrow finishes this activity; the item is still passed to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // Get the accessToken and show the payment page to user
    private void createOrder(String accessToken, String transactionID,String postData, String redirectURL) {
        // An empty token shows the mandatory-parameters toast instead of opening the payment page.
        if (!accessToken.equals("")) {
            Helper.println("createOrder::::" + "http://web.example:8080/helloworld/jsp/ccavResponseHandler.jsp");
            Intent intent = new Intent(PaymentRadar.this, WebViewActivity.class);
            intent.putExtra("access_code", accessToken);
            intent.putExtra("order_id", transactionID);
            // The same redirect URL is given as both the redirect and the cancel URL.
            intent.putExtra("redirect_url",redirectURL);
            intent.putExtra("cancel_url",redirectURL);
            intent.putExtra("postData",postData);
            // Request code 9 is matched in onActivityResult, which reads order_id, transactionID
            // and payment_id from the returned Intent.
            startActivityForResult(intent, 9);
        } else {
            showToast("All parameters are mandatory.");
        }
    }
}
