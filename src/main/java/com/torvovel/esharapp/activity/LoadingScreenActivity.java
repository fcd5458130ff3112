/*
 * Splash screen shown while the app starts. It seeds two preference flags and starts the
 * patient-list service on the first run of the install. After four seconds it replaces itself with
 * StartActivity. Back presses are ignored, so the wait cannot be skipped or left.
 */
package com.torvovel.esharapp.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.service.PatientListServices;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.HashMap;

public class LoadingScreenActivity extends AccountAuthenticatorActivity {
    Activity mActivity;
    private DbHelper dbHelper;
    private ContentResolver mContentResolver;
    private SessionManager session;
    private HashMap<String, String> user;
    /**
     * Delay in milliseconds before goToNextScreen runs.
     */
    private final int WAIT_TIME = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Setting the layout of the activity */
        setContentView(R.layout.loading_screen);

        /* Initialising the variables. */
        mActivity = LoadingScreenActivity.this;
        Helper.changeNotificatonBarColor(LoadingScreenActivity.this, Color.BLACK);
        session = new SessionManager(getApplicationContext());
        user = session.getLoginUserDetails();
        dbHelper = DbHelper.getInstance(getApplicationContext());
        mContentResolver = getContentResolver();
        // The flag is only set when it has never been stored, so a false saved elsewhere is kept.
        if (!CommanStoredPreferences.checkForPreferences(LoadingScreenActivity.this, "sync_call_approve")) {
            CommanStoredPreferences.setSentenceBooleanPref(LoadingScreenActivity.this, "sync_call_approve", true);
        }
        // The patient-list service is started first. The screen change is then scheduled WAIT_TIME
        // ms later on a Handler bound to the main looper, so the service starts without waiting
        // for the splash to end.
        getPatientList();
        // to switch to another screen after some wait time
        Handler handler = new Handler();
        // Define the code block to be executed
        handler.postDelayed(() -> goToNextScreen(), WAIT_TIME);
    }


    private void getPatientList() {
        Helper.println("CALLED===getPatientList===");
        // FIRST_TIME_APP works as a once-per-install guard: the first call sets it and starts
        // PatientListServices, and later launches skip the service.
        if (!CommanStoredPreferences.checkForPreferences(mActivity, "FIRST_TIME_APP")) {
            CommanStoredPreferences.setSentenceBooleanPref(mActivity, "FIRST_TIME_APP", true);
            startService(new Intent(LoadingScreenActivity.this, PatientListServices.class));
        }
    }

    private void goToNextScreen() {
        Intent intent = new Intent(LoadingScreenActivity.this, StartActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing StartActivity in the task and clears what
        // sits above it instead of stacking a new one. finishAffinity then closes this splash and
        // the activities beneath it that share its affinity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        //no back option
    }
}
