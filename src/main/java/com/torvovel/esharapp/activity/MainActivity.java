/*
 * Entry activity that checks for a signed-in account. onCreate clears temporary session data and
 * finishes any instance that is not the task root. Every onResume asks AccountManager for an auth
 * token of the app's sync account type. When that succeeds, the first account of the type and its
 * password are read, and a second later the session's checkLogin decides where to go; if any step
 * throws, checkLogin is called at once.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;

public class MainActivity extends AccountAuthenticatorActivity {

    /**
     * Static so that the anonymous callback can reach it; it is assigned again on every init call.
     */
    private static AccountManager mAccountManager;
    private int currentVersion;
    String authAccount = "";
    SessionManager session;
    int lineNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Setting the layout of this activity */
        setContentView(R.layout.mainblack);

        Helper.changeNotificatonBarColor(MainActivity.this, Color.BLACK);
        /* Initialized the session manager */
        session = new SessionManager(getApplicationContext());
        /* clearing the saved temp image and registration */
        session.saveTempImage("");
        session.saveRegistration("");
        // This runs after the clearing above, so a second instance started into an existing task
        // still blanks the temp image and registration before it finishes.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        currentVersion = Build.VERSION.SDK_INT;
        try {
            Method disableDeathOnFileUriExposureMethod = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            disableDeathOnFileUriExposureMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        /* Initilising the Accountmager */
        mAccountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        // Because this activity is passed in, AccountManager may show its own screens to choose or
        // add an account. The callback handler is null, so the callback runs on the main thread.
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access", null, this, null, null, new AccountManagerCallback<Bundle>() {

            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    lineNumber = 104;
                    // getResult throws if the request was cancelled or failed; the catch then
                    // calls checkLogin without any delay.
                    Bundle bnd = future.getResult();
                    lineNumber = 106;
                    lineNumber = 108;
                    lineNumber = 110;
                    authAccount = bnd.getString("authAccount");
                    lineNumber = 112;
                    String message = " " + "]";
                    lineNumber = 117;
                    Account[] mAccounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
                    lineNumber = 119;
                    // An empty array throws here, which also falls through to checkLogin in the
                    // catch.
                    Account ma = mAccounts[0];
                    lineNumber = 121;
                    String passwordNewWay = mAccountManager.getPassword(ma);
                    lineNumber = 123;
                    Log.e("MainActiv authAccount", "What IF Blank authAccount" + authAccount);
                    lineNumber = 137;

                    openNewActivity(ma, authAccount, passwordNewWay);
                } catch (Exception e) {
                    Writer exceptionWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(exceptionWriter));
                    e.printStackTrace();
                    session.checkLogin(MainActivity.this);
                }
            }
        }, null);
    }

    /**
     * Schedules checkLogin one second later on a Handler bound to the calling thread's looper.
     */
    private void openNewActivity(Account result, String authAccount, String pswd) {

        new android.os.Handler().postDelayed(
                () -> session.checkLogin(MainActivity.this),
                1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }
}
