/*
 * Signs a user in. The username and password are posted as JSON through ConnectToServer, and the
 * reply comes back in onRetrofitCallBack, which hands a successful login response to
 * onLoginResponse. When the first entry of the reply's patientList says the device clock agrees
 * with the server, the ids and credentials are written to GlobalConfig, GlobalClass, the session
 * and the system AccountManager, a patient entry may be stored locally, and the app restarts at
 * LoadingScreenActivity. toCheckLoginButtonHitByUser is shared by the click handler, the response
 * handler and onBackPressed, and it decides where Back leads.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.Utils;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.firebase.RegisterId;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressWarnings("deprecation")
public class LoginActivity extends AppCompatActivity implements ConnectToServer.retrofitcallbackListner, View.OnClickListener {

    TextView tvLoginBtn, tvForgotPassword;
    EditText etPassword;
    boolean isShowPassword = false;
    SessionManager session;
    EditText etUsername;
    DbHelper dbHelper;
    ConnectionDetector cd;
    Activity mActivity;
    Button loginClickBtn;
    private EditText userName, passWord;
    /**
     * Becomes true once a login request has been sent with both fields filled. It is set back to
     * false on each failure path in onLoginResponse and is read by onBackPressed.
     */
    private boolean toCheckLoginButtonHitByUser;
    /**
     * Tag sent with the request and matched in onRetrofitCallBack to route the reply.
     */
    private final String LOGINACTION = "loginAction";
    ImageView ivPasswordShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /* Setting the layout. (activity_main is the name of the layout)  */
        setContentView(R.layout.activity_main);
        mActivity = LoginActivity.this;
        /*Fetching the content from SharedPreferences and storing into the variables for further use */
        session = new SessionManager(mActivity);
        /* Initilising the variable */
        dbHelper = DbHelper.getInstance(this);
        cd = new ConnectionDetector(mActivity);
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);

        initViews();
        clickListeners();
    }

    /** initialize the view componant for inflating in the view */
    private void initViews() {
        userName = findViewById(R.id.userNameTxt);
        userName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passWord = findViewById(R.id.passWordTxt);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        ivPasswordShow = findViewById(R.id.ivPasswordShow);
        tvLoginBtn = findViewById(R.id.tvLoginBtn);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        // The password starts masked, which matches isShowPassword starting as false.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    /** it's the method for custom click listneres */
    private void clickListeners() {
        tvLoginBtn.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        ivPasswordShow.setOnClickListener(this);
    }

    /** custom click listener */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPasswordShow:
                passwordMethod();
                break;
            case R.id.tvLoginBtn:
                // showETMO(true) is stored in the session on every login tap, before the
                // connectivity check.
                session.showETMO(true);
                // With no connection no request is made, and the flag keeps its previous value.
                if (!cd.isConnectingToInternet()) {
                    Helper.showToast(mActivity, getResources().getString(R.string.internet_not_available));
                } else {
                    toCheckLoginButtonHitByUser = false;
                    // Both fields must be non-empty; whitespace alone counts as filled because the
                    // text is not trimmed.
                    if (etUsername.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0) {
                        toCheckLoginButtonHitByUser = true;
                        /* To hide the keyboard when login btn cllicked */
                        Helper.hideSoftKeyBoard(mActivity);
                        loginApi();
                    } else {
                        Helper.showToast(mActivity, getResources().getString(R.string.enter_username_password_alert));
                    }
                }
                break;
            case R.id.tvForgotPassword:
                //TODO call for fogot button
                break;
        }
    }

    private void passwordMethod() {
        // Toggles masking: a null transformation shows plain text. Swapping the transformation
        // moves the cursor, so the last line puts it back at the end of the text.
        if (isShowPassword) {
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
            ivPasswordShow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.juspay_eye_hide));
            isShowPassword = false;
        } else {
            etPassword.setTransformationMethod(null);
            ivPasswordShow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.juspay_eye_show));
            isShowPassword = true;
        }
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * it's the url call for hitting a data from the server by the url
     */

    private void loginApi() {
        // clientTimeZone carries the current device time in epoch milliseconds from
        // Date.getTime(). Any exception here is printed, and the partly filled object is still
        // sent.
        JSONObject object = new JSONObject();
        try {
            object.accumulate("userName", etUsername.getText().toString());
            object.accumulate("authenticatorPassword", etPassword.getText().toString());
            object.accumulate("appName", "TMO");
            object.accumulate("clientTimeZone", new Date().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<String> call = ConnectToServer.getRetrofitAPI("https://api.server.example/RestEasy/PatientWebService/").login(object.toString());
        ConnectToServer connectToServer = new ConnectToServer();
        // The call runs through ConnectToServer with a progress message, and its result returns to
        // onRetrofitCallBack tagged LOGINACTION.
        connectToServer.getDataFromServer(mActivity, call, LOGINACTION, LoginActivity.this, "Login in progress...", true);
    }

    @Override
    public void onRetrofitCallBack(String response, String mContentTag, boolean status) throws JSONException {
        // A reply with status false, or with another tag, is ignored here, so no toast is shown
        // and the flag keeps its value.
        if (status) {
            if (mContentTag.equalsIgnoreCase(LOGINACTION)) {
                onLoginResponse(response);
            }
        }
    }

    private void onLoginResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObjectItem = new JSONObject(response);
                // A missing or empty patientList, an empty body and any parse or cast failure all
                // end in the try_again toast with the flag reset.
                if (jsonObjectItem.has("patientList") && jsonObjectItem.getJSONArray("patientList").length() > 0) {
                    // Both branches of the check below return, so only the first patientList entry
                    // is read; with two entries, the second is never examined.
                    for (int i = 0; i < jsonObjectItem.getJSONArray("patientList").length(); i++) {
                        JSONObject jobgetpatientListObject = new JSONObject(jsonObjectItem.getJSONArray("patientList").getJSONObject(i).toString());
                        // The cast needs a JSON boolean. A missing key throws a JSONException,
                        // which the catch below handles.
                        if ((Boolean) jobgetpatientListObject.get("isdeviceTimeSynServerTime")) {
                            GlobalClass globalClass = (GlobalClass) getApplicationContext();

                            // String.valueOf followed by parseInt accepts doctorId as either a
                            // number or a numeric string, so 42 and "42" both give 42. Text such
                            // as "4.2" throws and lands in the catch.
                            GlobalConfig.currentDoctorId = Integer.parseInt(String.valueOf(jobgetpatientListObject.get("doctorId")));

                            GlobalConfig.currentDoctorName = (String) jobgetpatientListObject.get("name");
                            GlobalConfig.loggedInPersonUsername = (String) jobgetpatientListObject.get("username");
                            GlobalConfig.loggedInPersonPassword = (String) jobgetpatientListObject.get("password");

                            // The doctor details go to shared preferences before the delete, which
                            // reads the patient id from the session.
                            Helper.setLoginDoctorDetailsInSharedPreference(mActivity, session, jobgetpatientListObject);
                            // the row a number verified earlier on this install stored (left before the licence) is dropped
                            DbHelper.getInstance(mActivity).getWritableDatabase().delete(PatientEntity.TABLE_PATIENT, "patient_id = ?", new String[]{String.valueOf(session.getUserDetails().get(SessionManager.PT_ID))});
                            // Only entries that carry patientID are stored as a patient. Gson maps
                            // the entry's fields onto PatientEntity, and the visit time is stamped
                            // with the current epoch milliseconds.
                            if (jobgetpatientListObject.has("patientID")) {
                                // a patient's login: its own row and session, as after a sign-up by phone
                                PatientEntity patient = new Gson().fromJson(jobgetpatientListObject.toString(), PatientEntity.class);
                                patient.setVisitedonDateUTC(String.valueOf(System.currentTimeMillis()));
                                DbHelper.getInstance(mActivity).addPersonContact(patient);
                                Utils.setPreferenceDataForPatient(patient, getApplicationContext(), session);
                            }

                            // The same ids and credentials set in GlobalConfig above are also kept
                            // on the application object.
                            globalClass.setLoggedInPersonUserid(Integer.parseInt(String.valueOf(jobgetpatientListObject.get("doctorId"))));
                            globalClass.setLoggedInPersonUsername((String) jobgetpatientListObject.get("username"));
                            globalClass.setLoggedInPersonPassword((String) jobgetpatientListObject.get("password"));

                            RegisterId registerId = new RegisterId(LoginActivity.this);
                            registerId.registerGCM();

                            final String accountType = getIntent().getStringExtra(ConstantDef.ARG_ACCOUNT_TYPE);
                            final AccountManager accMgr = AccountManager.get(LoginActivity.this);
                            // Adds an account of the type that MainActivity later queries, named
                            // by the username and holding the password; the password comes from
                            // the text field, not from the response.
                            accMgr.addAccountExplicitly(new Account(etUsername.getText().toString(), "com.torvovel.esharapp.services.sync"), etPassword.getText().toString(), null);

                            final Intent res = new Intent();
                            res.putExtra(AccountManager.KEY_ACCOUNT_NAME, etUsername.getText().toString());
                            res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                            res.putExtra(AccountManager.KEY_AUTHTOKEN, accountType);
                            String doctorId = String.valueOf(Integer.parseInt(String.valueOf(jobgetpatientListObject.get("doctorId"))));
                            // Stores the doctor id as a string; the round trip through parseInt
                            // drops leading zeros, so "007" becomes "7".
                            session.setNewDoctorId(doctorId);
                            Intent intent = new Intent(LoginActivity.this, LoadingScreenActivity.class);
                            // Restarts the flow at LoadingScreenActivity and closes the activities
                            // of this affinity, so Back cannot return to the login form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            /*Here Lies the call for intent/activity.*/
                            startActivity(intent);
                            finishAffinity();
                            return;
                        } else {
                            // The device and server clocks disagree, so no session is written and
                            // the user sees the time-sync alert.
                            toCheckLoginButtonHitByUser = false;
                            Helper.showToast(mActivity, getResources().getString(R.string.client_server_time_synchronizatin_alert));
                            return;
                        }
                    }
                } else {
                    toCheckLoginButtonHitByUser = false;
                    Helper.showToast(mActivity, getResources().getString(R.string.try_again));
                }
            } else {
                toCheckLoginButtonHitByUser = false;
                Helper.showToast(mActivity, getResources().getString(R.string.try_again));
            }
        } catch (Exception e) {
            toCheckLoginButtonHitByUser = false;
            Helper.showToast(mActivity, getResources().getString(R.string.try_again));
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Before a login request has gone out, Back leads to MobileVerificationActivity and closes
        // this screen. After that, Back sends the user to the home screen and leaves this activity
        // in place.
        if (!toCheckLoginButtonHitByUser) {
            startActivity(new Intent(mActivity, MobileVerificationActivity.class));
            finish();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

}
