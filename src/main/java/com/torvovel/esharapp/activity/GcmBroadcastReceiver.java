/*
 * Handles push broadcasts by checking three extras independently, so one broadcast can act on more
 * than one of them. A "message" or "patientID" extra requests an expedited manual sync on the
 * first account of the app's sync type. A "paymentReceived" extra starts PaymentRecievedService
 * with a doctor id. A "VideoCall" extra is split and its fields are read. Numbers go through
 * parseInteger, so bad input drops that action instead of throwing.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.torvovel.esharapp.service.PaymentRecievedService;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.HashMap;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * Static, so it is shared by all receiver instances; it is replaced only when at least one
     * sync account exists.
     */
    private static Account torvovelHospital;
    private Context _context;
    private AccountManager mAccountManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String messagebody = extras.getString("message");

        Log.e("In patient extras:::",""+extras.get("message"));

        Object patientId=extras.get("patientID");
        _context=context;


        // This is the only branch that calls completeWakefulIntent.
        if (extras.get("message") != null || patientId != null) {

            mAccountManager = AccountManager.get(context);

            Log.e("Within On Received:","hmmm Are You There !!!");
            Account[] accounts = (mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync"));
            // Without a sync account no sync is requested; the payment and video call
            // handling still run.
            boolean validRequest = accounts != null && accounts.length > 0;
            if (validRequest) {
                torvovelHospital = accounts[0];
            }
            Bundle settingsBundle = new Bundle();

            settingsBundle.putBoolean(
                    ContentResolver.SYNC_EXTRAS_MANUAL, true);
            settingsBundle.putBoolean(
                    ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            settingsBundle.putString("syncType", "SyncRequested");
            if(patientId!=null){

                // Expected as "id,module": for example, "57,lab" sends patientID 57 and uses "lab"
                // as the module in place of the message. A value with no comma or a non-numeric id
                // cancels the sync.
                String[] appt_detail=patientId.toString().split(",");
                Integer apptPatientId = appt_detail.length > 1 ? parseInteger(appt_detail[0]) : null;
                if (apptPatientId != null) {
                    settingsBundle.putInt("patientID", apptPatientId);
                    messagebody=appt_detail[1].toString();
                } else {
                    validRequest = false;
                }

            }

            if (validRequest) {
                settingsBundle.putString("module", messagebody);

                // The sync goes to the data provider authority with the manual, expedited and
                // syncType flags set above.
                ContentResolver.requestSync(torvovelHospital, "com.torvovel.esharapp.data.provider", settingsBundle);
            }
            completeWakefulIntent(intent);
        }
        if (extras.get("paymentReceived") != null) {
            // Only the part before the first comma is used: "42,x" starts the service with
            // doctorID "42", while a non-numeric part starts nothing.
            Integer doctorId=parseInteger(extras.get("paymentReceived").toString().split(",")[0]);
            if (doctorId != null) {
                Intent myIntent = new Intent(context, PaymentRecievedService.class);
                myIntent.putExtra("doctorID",String.valueOf(doctorId));
                context.startService(myIntent);
            }
        }



        if(extras.get("VideoCall")!=null)
        {
            System.out.println("Within Video Call");
            String[] valuesRecieved = String.valueOf(extras.get("VideoCall")).split(",");
            // At least four comma-separated fields are required, and the first two must be
            // integers, which also makes unboxing them into int below succeed; for example,
            // "5,9,s,t" gives doctor 5, patient 9, session "s" and token "t".
            if (valuesRecieved.length > 3
                    && parseInteger(valuesRecieved[0]) != null
                    && parseInteger(valuesRecieved[1]) != null) {
                int doctorId=parseInteger(valuesRecieved[0]);
                int patientId1 = parseInteger(valuesRecieved[1]);
                String sessionId = valuesRecieved[2];
                String token = valuesRecieved[3];
                SessionManager sessionManager = new SessionManager(context);
                HashMap<String, String> user = sessionManager.getUserDetails();
                // The patient id comes from the stored session and is null when there are no user
                // details or PtID is missing or not numeric.
                Integer patID = user != null ? parseInteger(user.get("PtID")) : null;
            }

        }

    }

    /**
     * Returns null for null or non-numeric text, so callers test for null instead of catching
     * NumberFormatException; for example, "12" gives 12 and "" gives null.
     */
    private static Integer parseInteger(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void startOpenTokService(final int ptId, int drId, String sessionId, String token, String apiKey){

    }
}
