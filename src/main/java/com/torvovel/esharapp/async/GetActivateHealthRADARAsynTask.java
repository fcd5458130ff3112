/*
 * Runs a two-step activation request in the background: it reads the patient and doctor IDs from
 * the caller's JSON, asks the server for an activation code, copies that code into the caller's
 * JSON and posts it to a second endpoint. A loading dialog is shown on the UI thread before the
 * work starts. Afterwards the second reply is parsed, and a status of "1" stores the payment flag
 * and date through DbHelper. Subclasses get the outcome through goToNextScreen, which runs at the
 * end of onPostExecute whether or not parsing succeeded.
 */
package com.torvovel.esharapp.async;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetActivateHealthRADARAsynTask extends AsyncTask<String, Void, String> {
    private Context context;
    private final JSONObject jsonRequest;

    /**
     * paymentActivationCode starts as null, unlike the other fields, and stays null if the first
     * request fails; onPostExecute then skips all parsing.
     */
    private String patientID = "", doctorID = "", msgToShow = "", paymentActivationCode;

    public GetActivateHealthRADARAsynTask(Context context, JSONObject jsonRequest) {
        this.context = context;
        this.jsonRequest = jsonRequest;
        DbHelper.getInstance(context);
        try {
            // If either key is missing, that ID stays "", and the later Integer.valueOf call
            // throws NumberFormatException, which the outer catch in onPostExecute handles.
            this.patientID = jsonRequest.getString("patient_id");
            this.doctorID = jsonRequest.getString("doctor_id");
        } catch (JSONException e) {
            e.printStackTrace();
            new ExceptionHandler(context).caughtException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        LoadingDialog.showLoadingDialog(context, "Please wait..");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(final String... args) {
        String json = "";
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("doctorId", doctorID);
            jsonParam.put("patientId", patientID);

            String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/getActivationCode", jsonParam.toString());
            JSONObject jsonResponse = new JSONObject(response);
            // getString throws when a key is absent, so the second request is skipped and "" is
            // returned.
            paymentActivationCode = jsonResponse.getString("activationCode");
            msgToShow = jsonResponse.getString("message");

            if (!TextUtils.isEmpty(paymentActivationCode)) {
                // This changes the caller's own JSONObject, which gains an "activation_code" entry
                // before it is sent to the second endpoint.
                jsonRequest.put("activation_code", String.valueOf(paymentActivationCode));
            }

            json = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/radarSubscriptionActivationByHealthCard", jsonRequest.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String json) {
        boolean isPaymentDone = false;
        try {
            // The reply is parsed only when both the second reply and the activation code are
            // non-empty; otherwise goToNextScreen gets false.
            if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(paymentActivationCode)) {
                if (!json.equalsIgnoreCase("") && json.length() > 0 && json.startsWith("{")) {
                    if (!TextUtils.isEmpty(json) && json.startsWith("{")) {
                        try {
                            JSONObject parentObj = new JSONObject(json);
                            String status = parentObj.getString("status");
                            String message = parentObj.getString("message");
                            if (TextUtils.equals(status, "0"))
                                Helper.showToast(context, message);
                            else if (TextUtils.equals(status, "1")) {
                                Helper.showToast(context, message);
                                DbHelper db = DbHelper.getInstance(context);
                                int result = parentObj.getInt("paymentdoneFlag");
                                long paymentDate = parentObj.getLong("payment_date");
                                final ContentResolver resolver = context.getContentResolver();
                                db.updatePaymentStatus(Integer.valueOf(doctorID), Integer.valueOf(patientID), result, resolver, paymentDate);
                                // A paymentdoneFlag of 1 passes false to goToNextScreen, and any
                                // other value passes true.
                                if (result == 1) {
                                    isPaymentDone = false;
                                } else {
                                    isPaymentDone = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new ExceptionHandler(context).caughtException(e);
                        }
                    }
                    super.onPostExecute(json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ExceptionHandler(context).caughtException(e);
        }
        LoadingDialog.cancelLoading(context);
        // The message passed on is the one from the first (activation code) reply, not the message
        // from the second reply.
        goToNextScreen(isPaymentDone, paymentActivationCode, msgToShow);
    }

    public abstract void goToNextScreen(boolean status, String activationCode, String message);
}
