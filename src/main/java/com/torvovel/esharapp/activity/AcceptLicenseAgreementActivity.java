/*
 * Shows the terms-acceptance screen and, once Accept is pressed with a connection present, picks
 * one of three paths from the "patient_data" intent extra and the "isNumberRegister" preference.
 * If the number is already registered, the stored primary patient is loaded into preferences and
 * the acceptance status is posted. If the number is new, the patient is registered, then logged
 * in, then added as a sync account, and the status is posted when the login response asks for it.
 * With no extra, the screen only sets a flag and moves on to mobile verification. The chained
 * AsyncTasks share the activity's progress dialog, session and credential fields. Every failure
 * path ends in showSnackBar, which re-enables Accept.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.Utils;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.firebase.RegisterId;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtLoginVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AccountAuthenticatorActivity, so the login path can hand the new account's name and type back
 * to an AccountManager caller through setAccountAuthenticatorResult.
 */
public class AcceptLicenseAgreementActivity extends AccountAuthenticatorActivity {
    TextView txtCancel;
    TextView txtAccept;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Counts back presses inside a three-second window and is reset by a delayed runnable in
     * onBackPressed.
     */
    private int numberOfTouchExit = 0;
    SessionManager session;
    HashMap<String, String> loginEsharDetail;
    String userName = "", passWord = "";
    /**
     * Created by doPatientRegistration and dismissed by HttpAsyncTaskForDoLogin once login ends,
     * so it stays on screen across both requests; openAgreementAsyncTask declares its own dialog,
     * which hides this one.
     */
    private ProgressDialog dialog;
    final Context context = this;
    /**
     * The raw JSON request body from the intent, sent unchanged to the server; the birth date
     * string is parsed later in createSession with ConstantDef.globalDateFormat.
     */
    private String PATIENT_DATA_JSONSTRING, PATIENT_DOB;
    String verificationPhone = "";
    /**
     * Static device details filled by getDeviceInfo and read by HttpAsyncTask1 when it builds its
     * request; as statics they are shared by every instance of this activity.
     */
    static String address = "";
    static String appVersion = "";
    static String PhoneModel = "";
    static String AndroidVersion = "";
    private  String regId;
    private TextView tvLicenceAgreement;
    TextView endUserAgreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the layout when the keyboard opens, so the bottom Accept and Cancel buttons stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.accept_license_agreement_new_screen);
        Helper.changeNotificatonBarColor(AcceptLicenseAgreementActivity.this, getResources().getColor(R.color.black));
        cd = new ConnectionDetector(getApplicationContext());
        /**
         * session class instance
         */
        session = new SessionManager(getApplicationContext());
        loginEsharDetail = session.getLoginUserDetails();
        txtCancel = (TextView) findViewById(R.id.txt_cancel);
        txtAccept = (TextView) findViewById(R.id.txt_accept);
        tvLicenceAgreement = (TextView) findViewById(R.id.tvLicenceAgreement);
        getLICENSEStringFromFile("LICENSEAGREEMENT");

        // Records this screen's class name under "classname"; openAgreementAsyncTask removes the
        // entry only after the server confirms acceptance.
        CommanStoredPreferences.setSentenceStringPref(AcceptLicenseAgreementActivity.this, "classname", AcceptLicenseAgreementActivity.class.getName());

        // The number verified earlier, later saved by createSession as both the patient's phone
        // and the verification number.
        verificationPhone = session.getPtMobileForVerification();

        // Both extras are read only together; without "patient_data" they stay null and
        // openLandingScreen takes the mobile-verification branch.
        if (getIntent().hasExtra("patient_data")) {
            PATIENT_DATA_JSONSTRING = getIntent().getStringExtra("patient_data");
            PATIENT_DOB = getIntent().getStringExtra("date_string");
        }

        txtAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables and dims Accept straight away so repeated taps cannot start duplicate
                // requests; showSnackBar restores it on any failure.
                txtAccept.setEnabled(false);
                txtAccept.setClickable(false);
                txtAccept.setAlpha(0.5f);
                isInternetPresent = cd.isConnectingToInternet();

                try {
                    if (isInternetPresent) {
                        openLandingScreen();
                    } else {
                        showSnackBar(getResources().getString(R.string.internet_not_available));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlert();
            }
        });

        tvLicenceAgreement.setClickable(true);
        // LinkMovementMethod is what makes the anchors in the HTML text open on tap; without it
        // the links are drawn but inert.
        tvLicenceAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvLicenceAgreement.setLinkTextColor(getResources().getColor(R.color.hyper_link_color));
        // API 24 added the flag-taking fromHtml overload; older devices need the one-argument
        // form. In both cases the "\n" in the markup is treated as ordinary whitespace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvLicenceAgreement.setText(Html.fromHtml("Please indicate your acceptance of the <a href='https://portal.example/site/terms.html'>Terms of Service</a> \nand the <a href='https://portal.example/site/privacy.html'>Privacy Policy</a> by clicking on ACCEPT  button below", Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvLicenceAgreement.setText(Html.fromHtml("Please indicate your acceptance of the <a href='https://portal.example/site/terms.html'>Terms of Service</a> \nand the <a href='https://portal.example/site/privacy.html'>Privacy Policy</a> by clicking on ACCEPT  button below"));
        }
    }

    /**
     * Method to warn that the agreement must be accepted, or go back to the start-up screen
     */
    private void showAlert() {

        // The positive button only closes the dialog and leaves the user on this screen; the
        // negative button leaves the flow for StartUpAtLogin and finishes this activity, so back
        // does not return here.
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle("Alert!")
                .setMessage("You need to accept agreement in order to continue.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startUp = new Intent(getApplicationContext(), StartUpAtLogin.class);
                        startActivity(startUp);
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }

    /**
     * Lists the root of the assets folder and reads the entry whose trimmed name matches fileName,
     * ignoring case. Lines are joined with no separator, so a file holding "A" and "B" on two
     * lines yields "AB". If no file matches, or anything throws, the built-in default sentence is
     * returned.
     */
    private String getLICENSEStringFromFile(String fileName) {
        AssetManager assetManager = getAssets();
        String content = "This is End User License Agreement with ExampleCo";
        try {

            // check from assets directory
            String[] list = assetManager.list("");
            for (String file : list) {
                System.out.println("FILES IN ANDROID " + file);
                if (file.trim().equalsIgnoreCase(fileName.trim())) {
                    System.out.println("FILE " + fileName + " EXISTS");
                    InputStream input = assetManager.open(fileName);
                    BufferedReader buffreader = new BufferedReader(
                            new InputStreamReader(input, "UTF-8"));
                    try {
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = buffreader.readLine()) != null) {
                            total.append(line);
                        }
                        content = total.toString();
                    } finally {
                        buffreader.close();
                    }
                }
            }
        } catch (Exception e) {
        }

        return content;
    }

    private void openLandingScreen() {
        // An already-registered number only needs its stored patient signed in and its acceptance
        // posted; an unregistered number must be registered first; with no patient data the user
        // has not yet verified a number.
        if (getIntent().hasExtra("patient_data") && CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister")) {
            // the registered number's patient, stored at the code's verification, is signed in now,
            // keeping the session's birth date (yyyy-MM-dd) as createSession does for a new number
            String dob = session.getUserDetails().get(SessionManager.PT_DOB);
            Utils.setPreferenceDataForPatient(PatientEntity.getPrimaryPatientData(DbHelper.getInstance(context).getReadableDatabase()), getApplicationContext(), session);
            session.getPtDobSession("PtDob", dob);
            // The intent's JSON is non-empty here, so openAgreementAsyncTask sends it as the body
            // instead of building one from the session.
            new openAgreementAsyncTask().execute("https://api.portal.example/RestEasy/PatientRadarWebService/updateLicenseAgreementStatus", PATIENT_DATA_JSONSTRING);  // used to update acceptance status
        } else if (getIntent().hasExtra("patient_data") && !CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister"))  {
            // Starts the chain registration, then login, then an optional status update, each task
            // starting the next from onPostExecute.
            new doPatientRegistration().execute("https://api.portal.example/RestEasy/PatientRadarWebService/doPatientRegistration", PATIENT_DATA_JSONSTRING);  // used to register the patient

        } else{
            Intent intent = new Intent(AcceptLicenseAgreementActivity.this, MobileVerificationActivity.class);
            // Stores 1 under "acceptLicenseAgrrementflag" before leaving, so acceptance is
            // recorded even though no request is made on this branch.
            session.getAcceptLicenseFlag("acceptLicenseAgrrementflag", 1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows the message as a toast through Helper and undoes the disabling done in Accept's click
     * handler, letting the user retry.
     */
    private void showSnackBar(String message) {
        Helper.showToast(this, message);
        txtAccept.setEnabled(true);
        txtAccept.setClickable(true);
        txtAccept.setAlpha(1.0f);
    }

    /**
     * Fills the static device fields. The versionCode is boxed to Integer only to get its text, so
     * 42 becomes "42"; if the package lookup fails, appVersion keeps its previous value.
     */
    private static void getDeviceInfo(Context context) {

        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        address = wimanager.getConnectionInfo().getMacAddress();
        try {
            appVersion = ((Integer) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PhoneModel = Build.MODEL;
        AndroidVersion = Build.VERSION.RELEASE;
    }

    /**
     * Returns the saved id from the preference file named after LoginActivity, or "" when none is
     * saved or when it was saved under a different versionCode. A missing version reads as
     * Integer.MIN_VALUE, which can never equal a real versionCode because Android requires those
     * to be positive.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String registrationId = prefs.getString("regId", "");
        if (registrationId.isEmpty()) {
            Log.i("getRegistrationId::", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored registration id is not used
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);

        if (registeredVersion != currentVersion) {
            Log.i("getRegistrationId::", "App version changed.");
            return "";
        }
        return registrationId;
    }


    /**
     * The app's own package is always installed while it runs, so the lookup failure is turned
     * into an unchecked exception rather than passed up.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            Log.d("RegisterActivity",
                    "I never expected this! Going down, going down!" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the id to three places: the database row for GlobalConfig.currentPatientID, the
     * session, and the preference file that getRegistrationId reads. commit() writes
     * synchronously, so the values are on disk before the method returns.
     */
    private void storeRegistrationId(Context context, String regId) {
        DbHelper.getInstance(this).insertDeviceRegistrationID(regId, GlobalConfig.currentPatientID); // used to store registration id in DB
        session.storeRegistrationIDInSession("regId", regId); // used to store registration id in Session
        int appVersion = getAppVersion(context);
        session.storeApplicationVersionInSession("appVersion", appVersion);
        final SharedPreferences prefs = getSharedPreferences(
                LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        Log.i("storeRegistrationId", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    private void shareRegistrartionToApplicatinServer() {
        String apiURL = "https://api.portal.example/RestEasy/PatientWebService/SaveGCMRegistartionID";
        // HttpAsyncTask1 builds its own request body from regId and the static device fields, so
        // getDeviceInfo has to run first for those fields to be set.
        new HttpAsyncTask1().execute(apiURL);
    }  // used to share Registartion To ApplicatinServer

    /**
     * Marks the phone as verified and the patient as registered but not yet logged in or verified.
     * It then saves the phone number under two keys, along with the name, the given user name and
     * the patient id.
     */
    private void createSession(String userName, String patientName, String verifiedMobileNumber, String patientId) {
        session.createLoginSession("IsMobileVerified", 1);
        session.createRegistrationSession("IsRegistered", 1);
        session.createRegistrationSession("IsLoggedIn", 0);
        session.createRegistrationSession("IsVerified", 0);

        session.getPtPhoneSession("PtPhone", verifiedMobileNumber);
        session.getPtPhoneSession("ptMobileForVerification", verifiedMobileNumber);
        session.getPtNameSession("PtName", patientName);
        session.getPtTorvovelIdSession("PtTorvovelID", userName);
        session.getPtIdSession("PtID", patientId);
        Date dob = null;
        try {
            // PATIENT_DOB arrives in the global format and is saved as yyyy-MM-dd, for example
            // 2001-03-09; if parsing fails, PtDob is left as it was.
            dob = ConstantDef.globalDateFormat.parse(PATIENT_DOB);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dob != null) {
            String showDob = ConstantDef.dateFormatyyyyMMdd.format(dob);
            session.getPtDobSession("PtDob", showDob);
        }

    }

    /**
     * Posts the push registration id and the device details; the server reply is not read.
     */
    class HttpAsyncTask1 extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {
            JSONObject jsonObj = new JSONObject();
            try {
                // accumulate on a fresh JSONObject acts like put here, because each key is added
                // only once.
                jsonObj.accumulate("registrationID", regId);
                jsonObj.accumulate("doctorID", GlobalConfig.currentPatientID);
                jsonObj.accumulate("serverMappedKey", "YOUR_FCM_SERVER_KEY");
                jsonObj.accumulate("macAddress", address);
                jsonObj.accumulate("appVersion", appVersion);
                jsonObj.accumulate("phoneModel", PhoneModel);
                jsonObj.accumulate("androidVersion", AndroidVersion);
                Helper.createHTTPConnection(urls[0], jsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the request body, not the response; onPostExecute ignores it either way.
            return jsonObj.toString();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows a warning and schedules a reset after 3000 ms; a second press
        // inside that window goes to the home screen. For example, presses at 0 s and 1 s leave
        // the app, while presses at 0 s and 4 s each show the warning again. Third and later
        // presses before the reset do nothing.
        ++numberOfTouchExit;
        if (numberOfTouchExit == 1) {
            String message = getResources().getString(R.string.close_app_message);
            Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    numberOfTouchExit = 0;
                }
            }, 3000);

        } else if (numberOfTouchExit == 2) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }
    }

    /**
     * *
     * Async class to call web service for doPatientLogin
     */
    private class HttpAsyncTaskForDoLogin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // urls holds the endpoint, the user name and the password, in that order;
            // clientTimeZone actually carries the current epoch time in milliseconds.
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("userName", urls[1]);
            jsonObj.addProperty("passWord", urls[2]);
            jsonObj.addProperty("browserName", "Mozilla");
            jsonObj.addProperty("userIpAddress", "127.0.0.0");
            jsonObj.addProperty("clientTimeZone", new Date().getTime());

            String response = null;
            try {
                response = Helper.createHTTPConnection(urls[0], jsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
            }
            // Null when the request threw; onPostExecute then skips all handling because of its
            // null-or-empty check.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("result" + result);
            try {
                if (result != null && result.length() > 0) {
                    Gson gson = new Gson();
                    JSONObject responseObj = new JSONObject(result);
                    // "success" must be a JSON boolean; any other type throws ClassCastException,
                    // which reaches the outer catch and shows the try-again message.
                    Boolean successResult = (Boolean) responseObj.get("success");
                    System.out.println("successResult-->" + successResult);
                    if (successResult == false) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showSnackBar("Retry");
                    }
                    if (successResult == true) {
                        // The ids arrive as strings and are parsed; a non-numeric value throws
                        // NumberFormatException and follows the same catch path.
                        GlobalConfig.currentPatientID = Integer.parseInt((String) responseObj.get("patientId"));
                        GlobalConfig.torvovelID = Integer.parseInt((String) responseObj.get("torvovelId"));
                        GlobalConfig.patientName = (String) responseObj.get("patientName");
                        String appTcStatus = (String) responseObj.get("appTcStatus");
                        Helper.setPatientDetailsInSharedPreference(AcceptLicenseAgreementActivity.this, session, responseObj);

                        GlobalClass globalClass = (GlobalClass) getApplicationContext();
                        // Only the first image entry is used; an empty array throws and ends in
                        // the catch.
                        JSONArray jsonImgArray = responseObj.getJSONArray("patientImage");
                        PtLoginVO vo = gson.fromJson(jsonImgArray.getJSONObject(0).toString(), PtLoginVO.class);

                        Bitmap bMap;
                        // Decodes the server's image bytes when present; otherwise it uses the
                        // bundled blank avatar, so a picture is always saved under the patient id.
                        if (vo.getPtImage() != null && vo.getPtImage().length > 0) {
                            bMap = BitmapFactory.decodeByteArray(vo.getPtImage(), 0,
                                    vo.getPtImage().length);
                        } else {
                            bMap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.blank_avatar_actionbar);
                        }
                        Helper.saveToInternalStorage(getApplicationContext(), bMap, Integer.parseInt((String) responseObj.get("patientId")));

                        new RegisterId(AcceptLicenseAgreementActivity.this).registerGCM();
                        String accountType = getIntent().getStringExtra(ConstantDef.ARG_ACCOUNT_TYPE);
                        // The account name and its password are both the torvovelId from the
                        // response.
                        final Account account = new Account((String) responseObj.get("torvovelId"), "com.torvovel.esharapp.services.sync");
                        AccountManager accgetAccountByTypeForPackagetountManager;
                        accgetAccountByTypeForPackagetountManager = AccountManager.get(context);
                        final String PASSWORD = (String) responseObj.get("torvovelId");

                        // addAccountExplicitly returns false without changes if the account
                        // already exists; that result is not checked, and the flow continues
                        // either way.
                        accgetAccountByTypeForPackagetountManager.addAccountExplicitly(account, PASSWORD, null);
                        final Intent intent = new Intent();
                        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, (String) responseObj.get("torvovelId"));
                        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                        intent.putExtra(AccountManager.KEY_AUTHTOKEN, accountType);
                        // Hands the account name and type back to any AccountManager request that
                        // started this authenticator activity, and also sets them as the ordinary
                        // activity result.
                        setAccountAuthenticatorResult(intent.getExtras());
                        setResult(RESULT_OK, intent);
                        dialog.dismiss();
                        // An empty appTcStatus means the server has no acceptance on record, so
                        // the status is posted with an empty body and openAgreementAsyncTask
                        // builds {"patientID": id} from the session. Any other value goes straight
                        // to StartUpAtLogin.
                        if (appTcStatus.equals("")) {
                            new openAgreementAsyncTask().execute("https://api.portal.example/RestEasy/PatientRadarWebService/updateLicenseAgreementStatus", "");  // used to update acceptance status

                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }

                            Intent intent4 = new Intent(getApplicationContext(), StartUpAtLogin.class);
                            startActivity(intent4);
                            finish();
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showSnackBar(getResources().getString(R.string.try_again));
            }

        }
    }

    /**
     * Async Class for do patient registration
     */
    private class doPatientRegistration extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user is held on this screen until
            // registration fails or login finishes and dismisses it.
            dialog = new ProgressDialog(AcceptLicenseAgreementActivity.this);

            dialog = new ProgressDialog(AcceptLicenseAgreementActivity.this, 4);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            ExceptionHandler exceptionHandler = new ExceptionHandler(AcceptLicenseAgreementActivity.this);
            exceptionHandler.responseData(urls[1]);  // response data
            // Posts the intent's patient JSON exactly as received.
            String response = Helper.createHTTPConnection(urls[0], urls[1]);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Gson gson = new Gson();

                // A null result makes the constructor throw inside the try, so a failed request
                // ends in the catch, which closes the dialog and re-enables Accept.
                JSONObject responseObj = new JSONObject(result);
                Log.e("", "responseObj received");
                JSONArray jsonArray = responseObj.getJSONArray("patientList");
                String userName = "", passWord ="", PATIENT_NAME = "", patientId = "";
                // Each returned patient is stored locally, but the name, id and credentials are
                // overwritten on every pass, so the last entry's values are used for the session
                // and the login. With an empty list they stay "" and login is still attempted.
                for (int l = 0; l < jsonArray.length(); l++) {
                    PatientEntity entity = gson.fromJson(jsonArray.getJSONObject(l).toString(), PatientEntity.class);
                    // Also copied to the activity fields, so the credentials outlive this method.
                    userName = AcceptLicenseAgreementActivity.this.userName = entity.getTorvovelID().toString();
                    patientId = entity.getPatientID().toString();
                    passWord = AcceptLicenseAgreementActivity.this.passWord = entity.getPassword().toString(); // used to getPassword
                    PATIENT_NAME = entity.getFirstName();
                    // the signed-in patient: the first row of the patient table, its profile preferences and its clinic
                    entity.setVisitedonDateUTC(String.valueOf(System.currentTimeMillis()));
                    DbHelper.getInstance(context).addPersonContact(entity);
                    Utils.setPreferenceDataForPatient(entity, getApplicationContext(), session);
                    session.saveToPref(SessionManager.DOCTOR_ORGID, String.valueOf(entity.getClinicID()));

                    // rename profile picture
                    ContextWrapper cw = new ContextWrapper(context);
                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                    File fileDest = new File(directory, "1001_profile.jpg");
                    if(fileDest.exists()){
                      fileDest.renameTo(new File(directory, patientId + "_profile.jpg"));
                    }

                }
                // Must run before login so that the session already holds the new patient when
                // later steps read it.
                createSession(userName, PATIENT_NAME, verificationPhone, patientId);   // create Session when patient is registered
                // log the registered patient in
                new HttpAsyncTaskForDoLogin().execute("https://api.portal.example/RestEasy/PatientRadarWebService/doPatientLogin", userName, passWord);
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showSnackBar(getResources().getString(R.string.try_again));
            }
        }
    }


    /***
     * Async class to update the license agreement status, then open the start-up screen
     */
    private class openAgreementAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Hides the activity's dialog field, so the dismiss and cancel calls in this task affect
         * only this task's own dialog.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(AcceptLicenseAgreementActivity.this);
            dialog = new ProgressDialog(AcceptLicenseAgreementActivity.this, 4);
            dialog.setMessage(getResources().getString(R.string.loading_str));
            dialog.setCancelable(false);
            dialog.show();
            // Leaves GlobalConfig.ISLOGIN_ACTIVITY true whatever its previous value.
            if (!GlobalConfig.ISLOGIN_ACTIVITY) {
                GlobalConfig.ISLOGIN_ACTIVITY = !GlobalConfig.ISLOGIN_ACTIVITY;
            }

        }

        @Override
        protected String doInBackground(String... urls) {

            JsonObject jsonObj = new JsonObject();
            // Reloads the login details from the session, because registration or login may have
            // changed them since onCreate read them.
            loginEsharDetail.clear();
            loginEsharDetail = session.getLoginUserDetails();
            int Id = -1;
            // The id is parsed from the session even when the caller supplied a body, so the
            // session must hold a numeric "doctorID" on every path.
            Id = Integer.parseInt(loginEsharDetail.get("doctorID"));
            jsonObj.addProperty("patientID", Id);
            // A non-empty caller body is sent unchanged; an empty one is replaced by {"patientID":
            // id}.
            if (urls[1].length() > 0) {
                return Helper.createHTTPConnection(urls[0], urls[1]);
            } else {
                return Helper.createHTTPConnection(urls[0], jsonObj.toString());
            }
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                if ((result != null && result.length() > 0)) {
                    JSONObject jsonArrayGreement = new JSONObject(result);
                    String str = jsonArrayGreement.getString("licenseAgreementStatus");
                    // parseBoolean is true only for "true" in any letter case; any other status
                    // counts as a refusal and shows the try-again message.
                    boolean agreementStatus = Boolean.parseBoolean(str);
                    if (agreementStatus) {
                        // Removes the "classname" entry written in onCreate once the server
                        // confirms acceptance.
                        if (CommanStoredPreferences.checkForPreferences(AcceptLicenseAgreementActivity.this, "classname")) {
                            CommanStoredPreferences.clearSentencePrefs(AcceptLicenseAgreementActivity.this, "classname");
                        }
                        // Keeps the dialog up for 2000 ms before opening StartUpAtLogin and
                        // finishing this screen.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                Intent intent4 = new Intent(getApplicationContext(), StartUpAtLogin.class);
                                startActivity(intent4);
                                finish();

                            }
                        }, 2000);


                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        showSnackBar(getResources().getString(R.string.try_again));
                    }
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showSnackBar(getResources().getString(R.string.try_again));  // show Alert

                }
            } catch (JSONException e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                e.printStackTrace();
                showSnackBar(getResources().getString(R.string.try_again));
            }
        }
    }
}
