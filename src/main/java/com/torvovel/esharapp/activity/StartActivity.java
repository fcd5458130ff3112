/*
 * Home screen shown after login. It wires four tap targets to other screens. Each time it resumes,
 * it may open the lock screen, refreshes the unread-chat badge and the language labels, and checks
 * for an app update. The update check compares the installed version code with a version stored in
 * preferences. If the stored version is newer, it opens either the in-app updater or a store
 * prompt; otherwise it starts AutoUpdateService. A broadcast receiver, registered in onResume and
 * unregistered in onStop, takes version details from an app-update broadcast, stores them in
 * preferences and applies the same rule at once, so a later onResume sees them too.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.esharactivity.PatientListActivity;
import com.torvovel.esharapp.esharactivity.SearchPatientActivity;
import com.torvovel.esharapp.service.AutoUpdateService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mActivity;
    private ConnectionDetector connectionDetector;
    private SessionManager session;
    private HashMap<String, String> user;
    private DbHelper dbHelper;
    /**
     * Set in initViews from the "monitoring_language" preference, defaulting to "english", and
     * overwritten in checkConditions whenever the resource-keyed language preference exists.
     */
    private String monitoring_language;
    private TextView tvSelectLanguage, tvStart, tv_notification_count;
    private LinearLayout ll_all_patients, ll_settings;
    private ArrayList<PatientEntity> patientEntities = new ArrayList<>();
    PatientEntity patientEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mActivity = this;
        dbHelper = DbHelper.getInstance(mActivity);
        connectionDetector = new ConnectionDetector(mActivity);
        session = new SessionManager(getApplicationContext());
        user = session.getLoginUserDetails();
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);
        // initViews must run after setContentView, since it looks up views in that layout.
        initViews();
    }

    private void initViews() {
        tvSelectLanguage = findViewById(R.id.tvSelectLanguage);
        tvStart = findViewById(R.id.tvStart);
        ll_all_patients = findViewById(R.id.ll_all_patients);
        ll_settings = findViewById(R.id.ll_settings);
        tv_notification_count = findViewById(R.id.tv_notification_count);

        tvSelectLanguage.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        ll_all_patients.setOnClickListener(this);
        ll_settings.setOnClickListener(this);
        // A null preference means the language was never chosen, so "english" is used.
        if (CommanStoredPreferences.getSentenceStringPref(mActivity, "monitoring_language") != null) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(mActivity, "monitoring_language");
        } else {
            monitoring_language = "english";
        }
    }

    @Override
    public void onClick(View view) {
        // Each view registered in initViews maps to one navigation; any other id does nothing.
        switch (view.getId()) {
            case R.id.tvSelectLanguage:
                goToSelectLanguage();
                break;
            case R.id.tvStart:
                goToSearchPatientScreen();
                break;
            case R.id.ll_all_patients:
                goToPatientListScreen();
                break;
            case R.id.ll_settings:
                goToSettingScreen();
                break;
            default:
                break;
        }
    }

    // Select Language..
    private void goToSelectLanguage() {
        startActivity(new Intent(mActivity, MonitoringLanguageSettingActivity.class));
    }

    // Patient List Screen..
    private void goToPatientListScreen() {
        startActivity(new Intent(mActivity, PatientListActivity.class));
    }

    // Setting Screen..
    private void goToSettingScreen() {
        // Passes the same "fromPatientList" extra as the search screen, with one string as both
        // key and value.
        startActivity(new Intent(mActivity, SettingScreenActivity.class).putExtra("fromPatientList", "fromPatientList"));
    }

    //Search Patient Screen..
    private void goToSearchPatientScreen() {
        startActivity(new Intent(mActivity, SearchPatientActivity.class).putExtra("fromPatientList", "fromPatientList"));
    }


    @Override
    protected void onResume() {
        // The lock screen opens only when "isLock" exists and is true. The method does not return
        // here, so the badge, labels and update check below still run.
        if (CommanStoredPreferences.checkForPreferences(mActivity, "isLock") && CommanStoredPreferences.getSentenceBooleanPref(mActivity, "isLock")) {
            startActivity(new Intent(mActivity, AppLockActivity.class));
        }
        // The count from ChatMessages drives the badge; updateNotificationBadge decides how it is
        // displayed.
        int unreadMessageCount = ChatMessages.getUnreadMessagePatientCount(dbHelper.getReadableDatabase());
        updateNotificationBadge(unreadMessageCount);
        checkConditions();

        registerReceiverAppUpdate();

        // These values are written by appUpdateReceiver on an earlier broadcast. Before any
        // broadcast, the stored version is the preference default, compared against the installed
        // version code.
        int availableAppVersion = CommanStoredPreferences.getSentenceIntPref(this, "latest_app_version");
        String availableAppVersionUrl = CommanStoredPreferences.getSentenceStringPref(this, "availableAppVersionUrl");
        String playStoreUpgrade = CommanStoredPreferences.getSentenceStringPref(this, "playStoreUpgrade");

        // Example: stored 12 and installed 10 takes the update path. There, playStoreUpgrade "0"
        // opens AppUpdateActivity with the stored URL, and any other value shows the store dialog.
        // With no newer version stored, AutoUpdateService is started instead.
        if (availableAppVersion > getCurrentVersion()) {

            if (playStoreUpgrade.equalsIgnoreCase("0")) {
                updateAppThroughUrl(availableAppVersionUrl);
            } else {
                showAppUpdateAlertForPlayStore();
            }
        } else {
            checkAppUpate();
        }

        super.onResume();
    }

    private void registerReceiverAppUpdate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvovel.EvMob.AppUpdate.CUSTOM_INTENT");
        // RECEIVER_NOT_EXPORTED means only broadcasts from within the app reach this receiver.
        ContextCompat.registerReceiver(this, appUpdateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterReceiverAppUpdate() {
        // Paired with the registration in onResume, so the receiver is only active while the
        // screen is between onResume and onStop.
        unregisterReceiver(appUpdateReceiver);
    }

    /**
     * Saves the advertised version on every non-blank broadcast, but saves the URL and upgrade
     * mode only when that version is newer than the installed one.
     */
    private BroadcastReceiver appUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String availableAppVersion = intent.getStringExtra("availableAppVersion");
            String availableAppVersionUrl = intent.getStringExtra("availableAppVersionUrl");
            String playStoreUpgrade = intent.getStringExtra("playStoreUpgrade");

            // A blank or whitespace-only version is ignored, leaving the stored preferences
            // untouched.
            if (!TextUtils.isEmpty(availableAppVersion.trim())) {
                int availableVersion = Integer.parseInt(availableAppVersion);
                // Stored before the comparison, so onResume later compares against the latest
                // advertised version even when it is not an upgrade.
                CommanStoredPreferences.setSentenceIntPref(StartActivity.this, "latest_app_version", availableVersion);

                if (availableVersion > getCurrentVersion()) {
                    CommanStoredPreferences.setSentenceStringPref(StartActivity.this, "availableAppVersionUrl", availableAppVersionUrl);
                    CommanStoredPreferences.setSentenceStringPref(StartActivity.this, "playStoreUpgrade", playStoreUpgrade);

                    if (playStoreUpgrade.equalsIgnoreCase("0")) {
                        updateAppThroughUrl(availableAppVersionUrl);
                    } else {
                        showAppUpdateAlertForPlayStore();
                    }
                }
            }
        }
    };

    /**
     * Returns the installed versionCode. If package info can't be found it falls back to 1, so any
     * stored version above 1 then counts as newer.
     */
    private int getCurrentVersion() {
        int currentVersion = 1;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    // App Update Activity..
    private void updateAppThroughUrl(String availableAppVersionUrl) {
        // Hands the download URL to AppUpdateActivity under the "url" extra.
        Intent resultIntent = new Intent(this, AppUpdateActivity.class);
        resultIntent.putExtra("url", availableAppVersionUrl);
        startActivity(resultIntent);
    }

    @Override
    protected void onStop() {
        unregisterReceiverAppUpdate();
        super.onStop();
    }

    private void checkAppUpate() {
        // Reached only when no newer version is already known in preferences.
        Intent updateServiceIntent = new Intent(getBaseContext(), AutoUpdateService.class);
        getBaseContext().startService(updateServiceIntent);
    }

    public void showAppUpdateAlertForPlayStore() {

        // The dialog is not cancelable, and its single button opens the store listing and then
        // finishes this activity, so the user can't dismiss the prompt and stay here.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder
                .setTitle(R.string.app_update)
                .setMessage(R.string.app_update_alert)
                .setCancelable(false)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.torvovel.patientapp")));
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    // Notification Count Update ..
    private void updateNotificationBadge(int unreadMessageCount) {
        // Zero or less hides the badge. Counts 1 to 99 are shown as they are, and anything above
        // shows "99+", for example 150 becomes "99+".
        if (unreadMessageCount > 0) {
            tv_notification_count.setVisibility(View.VISIBLE);
            if (unreadMessageCount > 99)
                tv_notification_count.setText("99+");
            else
                tv_notification_count.setText(String.valueOf(unreadMessageCount));
        } else
            tv_notification_count.setVisibility(View.GONE);

    }

    // Update labels according to the stored monitoring language ..
    private void checkConditions() {
        String language;
        // Runs only when the resource-keyed preference exists; otherwise the labels keep their
        // layout text. The first letter is uppercased for display, so "hindi" becomes "Hindi",
        // which also selects the Hindi start label. Every other language gets "Start".
        if (CommanStoredPreferences.checkForPreferences(getApplicationContext(), getResources().getString(R.string.monitoring_language_key))) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), getResources().getString(R.string.monitoring_language_key));
            language = monitoring_language.substring(0, 1).toUpperCase() + monitoring_language.substring(1);

            tvSelectLanguage.setText(language);
            if (language.equalsIgnoreCase("Hindi")) {
                tvStart.setText("शुरू करे");
            } else {
                tvStart.setText("Start");
            }

        }
        // Clears the shared date of birth in GlobalConfig each time the home screen resumes.
        GlobalConfig.patientDOB = null;
    }

    @Override
    public void onBackPressed() {
        // Back goes through Helper.doubleTapExit instead of simply finishing.
        Helper.doubleTapExit(StartActivity.this);
    }
}
