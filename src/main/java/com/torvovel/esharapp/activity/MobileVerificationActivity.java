/*
 * Collects a phone number and country, checks that the number is a mobile number, and sends it to
 * a server before moving on to PatientVerificationActivity. In onCreate the country list is read
 * from a file by Helper.ReadFromfile, and India is selected by default. The selection can later be
 * replaced by the country name from the location tracker or by a pick from SearchCountryActivity.
 * Every selection passes through setCountryListData, which sets selectedItem, the shared state
 * that the submit button and the server callback both read. Submitting validates with
 * PhoneNumberUtil, builds ptMobile and disables the button. It then posts through ConnectToServer,
 * whose reply comes back to onRetrofitCallBack tagged with MOBILEVERIFICATIONACTION.
 */
package com.torvovel.esharapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CountryList;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.smsmodule.AppSignatureHelper_DO_Not_Delete;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.widget.TextDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MobileVerificationActivity extends AppCompatActivity implements ConnectToServer.retrofitcallbackListner {

    /**
     * Set to this in onCreate and used as the context for toasts, intents, dialogs and network
     * calls.
     */
    Activity mActivity;

    private Button loginBtn;
    /**
     * tv_prefix shows "+" and the digits of the selected calling code, and tapping it opens the
     * country search like countryList does.
     */
    private EditText verificationCode, phoneNumber, tv_prefix;
    private TextView countryList, errorStr, tvSignWithUsername;
    private ScrollView scrollView;
    final Context context = this;
    /**
     * Request code that onActivityResult matches to pick up the country returned by
     * SearchCountryActivity.
     */
    private final int SEARCH_COUNTRY_REQUEST = 1000;
    SessionManager session;
    /**
     * Holds the current country, with its calling code reduced to digits by setCountryListData.
     * onCreate first sets it through parseJson, before any click can read it.
     */
    CountryList selectedItem;
    ArrayList<CountryList> countryLists;
    /**
     * ptMobile is the number sent to the server, built in the submit handler. cName is the last
     * country name taken from the location tracker, or "India" when that name is empty.
     */
    String ptMobile, cName = "", ptMobileFromVerificationScreen;
    /**
     * Tag passed to getDataFromServer and checked in onRetrofitCallBack, so only this request's
     * reply is acted on.
     */
    private final String MOBILEVERIFICATIONACTION = "mobileVerificationAction";
    /**
     * Shared by checkForAutoStartPermissionsPermission and its dialog button, so the button
     * launches the component chosen for this device.
     */
    Intent intent = new Intent();

    /**
     * Anonymous subclass created in onCreate whose setLocationValue applies the detected country,
     * and whose tracking follows onStart, onPause and onResume.
     */
    LocationTracker locationTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_number_validation_screen);
        mActivity = this;
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        loginBtn = (Button) findViewById(R.id.validateBtn);
        phoneNumber = (EditText) findViewById(R.id.phoneTxt);
        countryList = (TextView) findViewById(R.id.countryList);
        tv_prefix = (EditText) findViewById(R.id.tv_prefix);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvSignWithUsername = (TextView) findViewById(R.id.tvSignWithUsername);
        AppSignatureHelper_DO_Not_Delete helper = new AppSignatureHelper_DO_Not_Delete(this);
        session = new SessionManager(getApplicationContext());
        // Tapping the number field waits 200 ms and then scrolls the bottom of the content into
        // view.
        phoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This is the distance from the visible bottom edge to the bottom of the
                        // last child plus padding. For example, child bottom 1500, padding 20,
                        // scrollY 300 and height 1000 give 1520 - 1300 = 220 px to scroll down.
                        int scrollAmount = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
                        scrollView.smoothScrollBy(0, scrollAmount);
                    }
                }, 200);

            }
        });
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnected;
                String phoneNumberStr = phoneNumber.getText().toString().trim();
                isConnected = Helper.checkInternetConnectivity(getBaseContext());
                // Typing exactly "000" opens LoginActivity and finishes this screen, skipping
                // validation, the connectivity check and the server call.
                if (phoneNumberStr.equals("000")) {
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The length test counts characters of the trimmed text, so "+919876543210"
                    // passes it. Whether the number is acceptable is decided by parseContact
                    // further on.
                    if (phoneNumberStr == "" || phoneNumberStr.length() < 10) {
                        showSnackbar("Please enter 10 digit mobile number");
                        return;
                    } else {
                        if (!isConnected) {
                            showSnackbar("You must be connected to internet in order to proceed");
                            return;
                        }
                        // Validates against the selected country's calling code. A number that is
                        // not a valid mobile number returns here with no message shown.
                        if (!parseContact(phoneNumberStr, selectedItem.getCallingCodes()))
                            return;

                        // The calling code is prepended only when the user typed no "+" prefix. E.g.
                        // code "91" and input "9876543210" give "+919876543210", while
                        // "+919876543210" is kept as typed.
                        if (!phoneNumberStr.startsWith("+")) {
                            ptMobile = "+" + selectedItem.getCallingCodes() + phoneNumberStr;
                        } else {
                            ptMobile = phoneNumberStr;
                        }
                        // Locks the button and starts the server request. The button is unlocked
                        // again only on some outcomes in onRetrofitCallBack.
                        doPatientLogin();
                    }
                }
            }
        });
        tvSignWithUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The list has just been created empty, so the size check below always passes and the
        // country file is always parsed here.
        countryLists = new ArrayList<CountryList>();


        if ((countryLists != null) && (countryLists.size() == 0)) {
            // parseJson also selects India, so selectedItem and the prefix are set before the
            // location tracker is created.
            parseJson(Helper.ReadFromfile("countrycodesjson.txt", MobileVerificationActivity.this));
        }
        // Any result of this request comes back as code 121 in onRequestPermissionsResult, where
        // the country may be replaced.
        marshmallowGPSPremissionCheck();
        tv_prefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryList.performClick();
            }
        });
        countryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchCountryActivity.class);
                startActivityForResult(intent, SEARCH_COUNTRY_REQUEST);
            }
        });
        checkForAutoStartPermissionsPermission();
        // Created after parseJson so that setCountryListData has a list to index. An empty country
        // name from the tracker falls back to "India".
        locationTracker = new LocationTracker(mActivity) {
            @Override
            public void setLocationValue() {
                cName = locationTracker.getCountryName();
                if (TextUtils.isEmpty(cName))
                    cName = "India";
                setCountryListData(cName);
            }
        };
        phoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the hardware Enter key or the keyboard's Done action submits. Returning
                // false leaves the event unconsumed, so the editor's default handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    loginBtn.performClick();
                }
                return false;
            }
        });
    }
    /**
     * Compares Build.MANUFACTURER, ignoring case, against five fixed names and stores the matching
     * settings component in the shared intent. For those devices only, it shows a dialog that
     * cannot be cancelled. Any exception here is only logged.
     */
    private void checkForAutoStartPermissionsPermission() {
        try {
            String manufacturer = Build.MANUFACTURER;
            boolean displayWarning = false;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                displayWarning = true;
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                displayWarning = true;
                intent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"));

            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                displayWarning = true;
                intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));

            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                displayWarning = true;
                intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"));

            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                displayWarning = true;
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            if (displayWarning) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later the dialog uses the Material alert theme, and earlier
                    // versions use the default dialog theme.
                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(context);
                }
                builder.setTitle("Alert")
                        .setCancelable(false)
                        .setMessage("Please mark this app autostart else it will not work properly.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Launches only when some activity resolves the component, so a
                                // device lacking that settings screen just closes the dialog
                                // instead of throwing on startActivity.
                                if (getPackageManager().queryIntentActivities(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                                    startActivity(intent);
                                }
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } catch (Exception e) {
            Log.e("exc", String.valueOf(e));
        }
    }
    /**
     * Puts a "+" drawn by TextDrawable at text size 25 as the left compound drawable of the given
     * field.
     */
    private void setTextDrawable(EditText tv) {
        TextDrawable drawable = new TextDrawable();
        drawable.setRes(getResources());
        drawable.setText("+");
        drawable.setTextSize(25);

        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
    /**
     * Rebuilds countryLists from a JSON array string after removing tab characters. Each element
     * is read with getString, so a missing key throws JSONException, which ends the loop and keeps
     * the entries added so far. India is selected afterwards whatever the outcome.
     */
    private void parseJson(String object) {
        if (object.contains("\t")) {
            object = object.replace("\t", "");
        }
        JSONArray jsonArr;
        countryLists = new ArrayList<CountryList>();
        Gson gson = new Gson();
        try {
            jsonArr = new JSONArray(object);
            if (jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = new JSONObject(jsonArr.get(i).toString());
                    // callingCodes is kept exactly as in the file, and setCountryListData later
                    // strips it to digits.
                    CountryList cntryList = new CountryList(jsonObj.getString("name"),
                            jsonObj.getString("alpha2Code"), jsonObj.getString("alpha3Code"), jsonObj.getString("callingCodes"),
                            jsonObj.getString("currencies"), jsonObj.getString("flag"));
                    countryLists.add(cntryList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCountryListData("India");
    }
    /**
     * Returns true only when the number parses, is valid and is of type MOBILE or
     * FIXED_LINE_OR_MOBILE. CountryCode must be digits, because it goes through Integer.parseInt.
     */
    public boolean parseContact(String phoneNumberStr, String CountryCode){
        boolean isValid = false;
        PhoneNumberUtil.PhoneNumberType phoneNumberType = null;
        Phonenumber.PhoneNumber phNumberProto;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Maps the numeric calling code to a region, for example 91 to "IN". That region is the
        // default used when the input has no leading "+".
        String countryCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(CountryCode));
        try {
            // A number written with "+" is parsed with its own country code, so the selected
            // country affects only numbers typed without one.
            phNumberProto = phoneUtil.parse(phoneNumberStr,
                    countryCode);
            isValid = phoneUtil.isValidNumber(phNumberProto);
            phoneNumberType = phoneUtil.getNumberType(phNumberProto);
        } catch (NumberParseException e) {
            // Both caught exceptions leave isValid false, so the method returns false.
            e.printStackTrace();
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        if (isValid && ((PhoneNumberUtil.PhoneNumberType.MOBILE == phoneNumberType) || (PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == phoneNumberType))) {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Finds a country by name with a linear, case-insensitive search. An empty list or an unknown
     * name gives 0, so setCountryListData then takes the first entry.
     */
    private int getIndex(String name) {
        int index = 0;
        if (countryLists.size() > 0) {
            for (CountryList list : countryLists) {
                if (list.getName().equalsIgnoreCase(name)) {
                    index = countryLists.indexOf(list);
                    return index;
                }
            }
        }
        return index;
    }
    private void showSnackbar(String message) {

        // Despite its name, this shows a toast through Helper.showToast.
        Helper.showToast(mActivity,message);
    }
    private void doPatientLogin()
    {
        // Disabling and dimming the button blocks repeat submissions while the request is in
        // flight.
        loginBtn.setEnabled(false);
        loginBtn.setClickable(false);
        loginBtn.setAlpha(0.5f);
        mobileNumberVerificationApi();
    }
    /**
     * Builds the request body with ptMobile and fixed values for the other fields, then hands the
     * call to ConnectToServer. This activity is the listener, so the reply arrives in
     * onRetrofitCallBack under MOBILEVERIFICATIONACTION.
     */
    private void mobileNumberVerificationApi() {
        JSONObject jsonObject = new JSONObject();
        try {
            // accumulate stores each key once here, because every key is new in this object.
            jsonObject.accumulate("mobileNumber", ptMobile);
            jsonObject.accumulate("userName", "");
            jsonObject.accumulate("passWord", "");
            jsonObject.accumulate("browserName", "Mozilla");
            jsonObject.accumulate("userIpAddress", "127.0.0.0");
            jsonObject.accumulate("os", "Android-TMOApp");

        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<String> call = ConnectToServer.getRetrofitAPI("https://server.example/RestEasy/PatientRadarWebService/").mobileVerification(jsonObject.toString());
        ConnectToServer connectToServer = new ConnectToServer();
        // The action tag passed here is the value onRetrofitCallBack compares against before
        // handling the reply.
        connectToServer.getDataFromServer(mActivity, call, MOBILEVERIFICATIONACTION, this, "", true);
    }

    @Override
    public void onRetrofitCallBack(String response, String Action, boolean status) throws JSONException {
        // Replies with a false status or another action tag are ignored, and in that case nothing
        // here re-enables the button.
        if (status && Action.equals(MOBILEVERIFICATIONACTION)) {
            try {
                if (!TextUtils.isEmpty(response)) {
                    // The selected country is saved to preferences as JSON under "COUNTRY_LIST"
                    // before the reply body is read.
                    String countryId = new Gson().toJson(selectedItem, CountryList.class);
                    CommanStoredPreferences.setSentenceStringPref(mActivity, "COUNTRY_LIST", countryId);
                    JSONObject obj = new JSONObject(response);

                    // The reply must hold a boolean "success" and a string "mobileNumber". A
                    // missing key throws JSONException, which is caught below and re-enables the
                    // button.
                    Boolean isSuccess = (Boolean) obj.get("success");
                    String tempMobileNumber = (String) obj.get("mobileNumber");
                    // When success is false, both session flags are set to 0 and the selected
                    // country goes along as a Serializable extra. When it is true, the flags are 1
                    // and no country extra is sent. Both paths open PatientVerificationActivity
                    // with the server's mobileNumber and finish this screen.
                    if (!isSuccess) {
                        session.createLoginSession("IsMobileVerified", 0);
                        session.createRegistrationSession("IsRegistered", 0);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("COUNTRY_LIST", selectedItem);
                        Intent intent = new Intent(getApplicationContext(),
                                PatientVerificationActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("ptPhoneNumber", tempMobileNumber);
                        startActivity(intent);
                        finish();
                        loginBtn.setEnabled(true);
                        loginBtn.setClickable(true);
                        loginBtn.setAlpha(1);
                    } else {
                        session.createLoginSession("IsMobileVerified", 1);
                        session.createRegistrationSession("IsRegistered", 1);
                        Intent intent = new Intent(getApplicationContext(),
                                PatientVerificationActivity.class);
                        intent.putExtra("ptPhoneNumber", tempMobileNumber);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // An empty reply unlocks the button and shows the try_again text so the user
                    // can submit again.
                    loginBtn.setEnabled(true);
                    loginBtn.setClickable(true);
                    loginBtn.setAlpha(1);
                    Helper.showToast(mActivity, getResources().getString(R.string.try_again));
                }
            } catch (JSONException e) {
                loginBtn.setEnabled(true);
                loginBtn.setClickable(true);
                loginBtn.setAlpha(1);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same fields as mobileNumberVerificationApi through Helper.createHTTPConnection to
     * the URL given as the first parameter. It handles the reply like onRetrofitCallBack does, and
     * also stores ptMobile in the session under "ptMobileForVerification".
     */
    private class doMobileNumberValidation extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            // This dark-themed dialog replaces the one created on the previous line and is the one
            // shown. It cannot be cancelled, so it stays up until onPostExecute closes it.
            dialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            dialog.setMessage("Verifying entered number...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("mobileNumber", ptMobile);
            jsonObject.addProperty("userName", "");
            jsonObject.addProperty("passWord", "");
            jsonObject.addProperty("browserName", "Mozilla");
            jsonObject.addProperty("userIpAddress", "127.0.0.0");
            jsonObject.addProperty("os", "Android-TMOApp");
            return Helper.createHTTPConnection(params[0],
                    jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (dialog != null)
                    dialog.cancel();
                // A null or empty result unlocks the button and closes the dialog. Any exception
                // while reading the reply does the same and prints the stack trace.
                if ((result != null) && (result != "") && (result.length() > 0)) {
                    String countryId = new Gson().toJson(selectedItem, CountryList.class);
                    CommanStoredPreferences.setSentenceStringPref(mActivity, "COUNTRY_LIST", countryId);
                    JSONObject obj = new JSONObject(result);
                    Boolean isSuccess = (Boolean) obj.get("success");
                    String tempMobileNumber = (String) obj.get("mobileNumber");
                    if (!isSuccess) {
                        session.createLoginSession("IsMobileVerified", 0);
                        session.createRegistrationSession("IsRegistered", 0);
                        session.getPtMobileForVerification("ptMobileForVerification", ptMobile);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("COUNTRY_LIST", selectedItem);
                        Intent intent = new Intent(getApplicationContext(),
                                PatientVerificationActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("ptPhoneNumber", tempMobileNumber);
                        startActivity(intent);
                        finish();
                        loginBtn.setEnabled(true);
                        loginBtn.setClickable(true);
                        loginBtn.setAlpha(1);
                    } else {
                        session.createLoginSession("IsMobileVerified", 1);
                        session.createRegistrationSession("IsRegistered", 1);
                        session.getPtMobileForVerification("ptMobileForVerification", ptMobile);
                        Intent intent = new Intent(getApplicationContext(),
                                PatientVerificationActivity.class);
                        intent.putExtra("ptPhoneNumber", tempMobileNumber);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    loginBtn.setEnabled(true);
                    loginBtn.setClickable(true);
                    loginBtn.setAlpha(1);
                    if (dialog != null)
                        dialog.cancel();
                }
            } catch (Exception e) {
                loginBtn.setEnabled(true);
                loginBtn.setClickable(true);
                loginBtn.setAlpha(1);
                if (dialog != null)
                    dialog.cancel();
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity, so the
        // activity stays on its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
    // location premission
    private void marshmallowGPSPremissionCheck() {
        // Requests all six permissions when any one of them is missing. The reply arrives under
        // code 121, and only the first result, coarse location, is checked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 121);
            }
        }
    }

    // sd card premission

    private void marshmallowStoragePremissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This check requests only when all three permissions are missing, and its reply is
            // handled as code 122.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 122);
            }
        }
    }

    private void marshmallowReadMessagePremissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }

    }

    private void marshmallowCameraMessagePremissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for the camera permission under code 124.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 124);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 121 comes from marshmallowGPSPremissionCheck. grantResults[0] belongs to
            // ACCESS_COARSE_LOCATION, the first entry of that request.
            case 121: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A tracker that is already running is refreshed, and otherwise tracking is
                    // started. The country name is read right afterwards and falls back to "India"
                    // when empty.
                    if (locationTracker != null && locationTracker.isLocationTrackingRunning()) {
                        locationTracker.locationUpdate();
                    } else {
                        locationTracker.startTracking();
                    }
                    cName = locationTracker.getCountryName();
                    if (TextUtils.isEmpty(cName))
                        cName = "India";
                    setCountryListData(cName);
                } else {
                    Toast.makeText(mActivity, "Permission Denied", Toast.LENGTH_SHORT).show();
                    // A denial keeps the default country by selecting India again.
                    setCountryListData("India");
                }
            }
            break;
            // Both branches parse the country file again, which also selects India.
            case 122:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    parseJson(Helper.ReadFromfile("countrycodesjson.txt", MobileVerificationActivity.this));

                } else {
                    Toast.makeText(mActivity, "Permission Denied", Toast.LENGTH_SHORT).show();
                    parseJson(Helper.ReadFromfile("countrycodesjson.txt", MobileVerificationActivity.this));
                }
                break;
            // Code 123 starts the camera request, whose reply arrives under 124. This switch has
            // no case for 124, so that reply only reaches the super call.
            case 123:
                marshmallowCameraMessagePremissionCheck();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Selects the country found by getIndex, or the first entry when the name is unknown. It shows
     * "+" and the code digits in tv_prefix and the given name in countryList.
     */
    private void setCountryListData(String cName) {
        int index = getIndex(cName);
        CountryList ls = countryLists.get(index);
        // Removes every non-digit character from the calling code, so a value such as "1 (684)"
        // becomes "1684".
        String callingCode = ls.getCallingCodes().replaceAll("\\D+", "");
        tv_prefix.setText("+" + callingCode);
        selectedItem = ls;
        // The digits-only code is written back into the list entry itself, so later selections of
        // the same country already hold clean digits.
        selectedItem.setCallingCodes(callingCode);
        countryList.setText(cName);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SEARCH_COUNTRY_REQUEST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // Only the returned country's name is used. It is looked up again in
                    // countryLists, so the local entry, not the returned object, becomes
                    // selectedItem.
                    CountryList ls = (CountryList) bundle.getSerializable("COUNTRY_DATA");
                    setCountryListData(ls.getName());
                }
                break;
            // location settings resolution result
            case 20000:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        Helper.println("User agreed to make required location settings changes.");
                        if (locationTracker != null)
                            locationTracker.startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Helper.println("User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        // Tracking starts again only in onStart. onPause stops it, and onResume calls
        // locationUpdate instead of startTracking.
        locationTracker.startTracking();
        super.onStart();
    }

    @Override
    protected void onPause() {
        locationTracker.stopTracking();
        super.onPause();
    }

    @Override
    protected void onResume() {
        locationTracker.locationUpdate();
        super.onResume();
    }
}
