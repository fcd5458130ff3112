package com.torvovel.esharapp.networkrequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The app's Retrofit calls: getRetrofitAPI gives the server API under a base URL (each call posts
 * a JSON body and answers the raw text), getDataFromServer runs a call in the background, with a
 * progress dialog if asked, and hands the answer to the caller's listener on the main thread.
 */
public class ConnectToServer {

    /** Receives the answer of a call: its body, the caller's action tag and whether it succeeded. */
    public interface retrofitcallbackListner {
        void onRetrofitCallBack(String response, String action, boolean status) throws JSONException;
    }

    /** The server calls, relative to the base URL given to getRetrofitAPI. */
    public interface ServerAPI {
        @Headers("Content-Type: application/json")
        @POST("doctorlogin")
        Call<String> login(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("mobileVerification")
        Call<String> mobileVerification(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("saveHelpFeedback")
        Call<String> sendFeedback(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("registerPatientDirectlyFromTmoRoboticLogin")
        Call<String> patientRegistration(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("sendSecurityCodeToUnlockApp")
        Call<String> sendSecurityCode(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("getPatientMonitoringData")
        Call<String> getPatientMonitoringData(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("getEsharPrepaidBalance")
        Call<String> getEsharPrepaidBalance(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("rechargeEsharAmount")
        Call<String> rechargeEsharAmount(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("getPaymentStatusEshar")
        Call<String> getPaymentStatusEshar(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("patientList")
        Call<String> patientList(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("searchPatient")
        Call<String> searchPatient(@Body String json);

        @Headers("Content-Type: application/json")
        @POST("esharProfileUpdate")
        Call<String> esharProfileUpdate(@Body String json);

        /** The doctor's fee options (same reply as getRadarFeeForDoctor: "radrafeeresult", coupons). */
        @Headers("Content-Type: application/json")
        @POST("getRadarFeeForDoctor")
        Call<String> getDoctorFee(@Body String json);
    }

    public static ServerAPI getRetrofitAPI(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(ServerAPI.class);
    }

    /**
     * Runs the call in the background. The listener gets the body with status true for a
     * successful answer that has a body, otherwise the error text (or null) with status false.
     */
    public void getDataFromServer(Context context, Call<String> call, final String action,
                                  final retrofitcallbackListner listener, String progressText, boolean showProgress) {
        final ProgressDialog progressDialog;
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressText);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog = null;
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                dismiss(progressDialog);
                boolean ok = response.isSuccessful() && response.body() != null;
                deliver(listener, ok ? response.body() : response.message(), action, ok);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismiss(progressDialog);
                deliver(listener, t.getMessage(), action, false);
            }
        });
    }

    private static void dismiss(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static void deliver(retrofitcallbackListner listener, String response, String action, boolean status) {
        try {
            listener.onRetrofitCallBack(response, action, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
