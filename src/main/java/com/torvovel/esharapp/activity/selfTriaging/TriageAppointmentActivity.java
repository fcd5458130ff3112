/*
 * Collects a typed reason for an appointment with a doctor chosen on an earlier screen, turns it
 * into a one-entry complaint list, and saves it as a remote consult visit. Pressing Next runs the
 * whole chain: validation in onClick, then saveRemoteConsult, which builds the visit through
 * EmrVisitSavingUtils and a shared JSON object, then saveVisitRecord, which finishes that JSON and
 * starts the background request. The request's response decides whether the visit is stored
 * locally and the booking alert or home page follows, or whether a slot or error message is shown.
 * Location updates run from creation to destruction, so the latest coordinates are available when
 * the visit is built. The progress dialog opened before the request is closed on every outcome the
 * response handler reaches.
 */
package com.torvovel.esharapp.activity.selfTriaging;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MonitoringLanguageSettingActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.receiver.ReceiverAction;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.selfTriaging.EmrVisitSavingUtils;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * This activity is used to handle the functionality of
 * booking of appointment.
 */

public class TriageAppointmentActivity extends Activity
        implements LocationListener, View.OnClickListener {
    private DbHelper dbHelper;
    private EditText et_editText;
    private TextView txt_previous, txt_next, txt_select_language;
    private ImageView imgBack;
    private long lastSyncTime;
    /**
     * Set from the server's ptvisitId; only a value above 0 counts as a saved visit in
     * onPostExecute.
     */
    private int currentVisitId;
    private PtMobAppointmentVO ptMobAppointmentVO;
    /**
     * Request code passed along with the fine-location permission request.
     */
    static final Integer LOCATION = 0x5;
    /**
     * Written only by onLocationChanged and read when the visit is built, so both stay 0 until a
     * first fix or last known location arrives.
     */
    private double latitude, longitude;
    private LocationManager locationManager;
    private Criteria criteria;
    private String provider;
    /**
     * Starts as the list passed in the intent, but pressing Next replaces it with a fresh list
     * holding only the typed reason.
     */
    private List<KnComplaintContract> selectedComplaintList;
    private boolean forTriaging, forRemoteConsult;
    private PtMobAppointmentVO selectedDoctorObj;
    /**
     * Holds the result intent of request code 46 so goBack can return it to the caller with its
     * onBackValue rewritten.
     */
    private Intent goBackIntent;
    private SessionManager session;
    /**
     * Created in saveRemoteConsult, handed to saveIntoPtVisit, extended with slot and login
     * details in saveVisitRecord, then sent as a string by the background task.
     */
    private JsonObject patientTraigeInitailAssessmentObject;
    /**
     * Starts at 0 and is replaced by the id that saveIntoPtVisit returns for this save.
     */
    private long sqlLiteVisitID = 0;
    private int pt_case_id;
    private String speciality_name, monitoring_language;
    /**
     * A new dialog is made on each save; every dismissal checks for null and isShowing first, so
     * closing twice is harmless.
     */
    private ProgressDialog ringProgressDialog;
    private String apptDate, startTime, endTime;
    private int availableSlot;
    private int mandatoryIntFlag;
    private int patientId, torvovelId, loginDocId, loginClinicId;
    private String patientAge, patientGender, patientName, loginDocName, loginClinicName;
    private PatientEntity patientEntity;
    /**
     * Epoch milliseconds, formatted into the visit's appointment date string in saveRemoteConsult.
     */
    private long apptDateUTC;
    private AccountManager mAccountManager;
    private HashMap<String, String> userDoctorDetail;
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_complaint_activity);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        dbHelper = DbHelper.getInstance(this);
        bundle = getIntent().getExtras();
        // The extras bundle must be present; missing booleans read as false and missing ints as 0.
        forTriaging = bundle.getBoolean("forTriaging");
        forRemoteConsult = bundle.getBoolean("remoteConsult");
        availableSlot = bundle.getInt("availableSlot");
        apptDate = bundle.getString("apptDate");
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        apptDateUTC = bundle.getLong("apptDateUTC");
        String selectedDoctor = bundle.getString("SelectedReferToDoctor");
        // Gson returns null for a null string, so the specialty lookup on the next line needs the
        // SelectedReferToDoctor extra to be present.
        selectedDoctorObj = new Gson().fromJson(selectedDoctor, PtMobAppointmentVO.class);
        speciality_name = selectedDoctorObj.getDrSpecialty();

        selectedComplaintList = (List<KnComplaintContract>) bundle.getSerializable("SelectedComplaint");
        mandatoryIntFlag = bundle.getInt("mandatoryIntFlag");
        session = new SessionManager(getApplicationContext());
        userDoctorDetail = session.getLoginUserDetails();
        // Integer.parseInt throws if the stored doctor or organisation id is missing or not
        // numeric, so a logged-in session is required.
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginClinicId = Integer.parseInt(userDoctorDetail.get("doctorOrgId"));
        loginDocName = userDoctorDetail.get("doctorName");
        loginClinicName = userDoctorDetail.get("doctorOrgName");
        // Without family_patient, patientId and torvovelId stay 0 and the name, age and gender stay
        // null.
        if (getIntent().getExtras().containsKey("family_patient")) {
            patientEntity = (PatientEntity) getIntent().getExtras().getSerializable("family_patient");
            patientId = patientEntity.getPatientID();
            torvovelId = patientEntity.getTorvovelID();
            patientName = patientEntity.getFirstName();
            patientAge = patientEntity.getAge();
            patientGender = patientEntity.getGender();
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria();
        // Passing false lets the best provider be one that is currently disabled;
        // getLatitudeAndLongitude only checks that a name came back.
        provider = locationManager.getBestProvider(criteria, false);
        getLatitudeAndLongitude();
        txt_select_language = (TextView) findViewById(R.id.txt_select_language);
        txt_select_language.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        txt_previous = (TextView) findViewById(R.id.txt_previous);
        txt_previous.setOnClickListener(this);
        txt_next = (TextView) findViewById(R.id.txt_next);
        txt_next.setOnClickListener(this);
        et_editText = (EditText) findViewById(R.id.et_editText);
        et_editText.requestFocus();

        // Falls back to english when no language has been stored yet; onResume may replace it.
        if (CommanStoredPreferences.getSentenceStringPref(TriageAppointmentActivity.this, "monitoring_language") != null) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(TriageAppointmentActivity.this, "monitoring_language");
        } else {
            monitoring_language = "english";
        }

        // Whenever the reason field gains focus, the soft keyboard is asked to appear.
        et_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_editText.setTextIsSelectable(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so a language chosen in the language settings screen shows on
        // return.
        if (CommanStoredPreferences.checkForPreferences(getApplicationContext(), getResources().getString(R.string.monitoring_language_key))) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), getResources().getString(R.string.monitoring_language_key));
        }
        String sentence = monitoring_language;
        // Capitalises only the first letter, for example english becomes English; an empty stored
        // value would make substring throw.
        String cap = sentence.substring(0, 1).toUpperCase() + sentence.substring(1);
        txt_select_language.setText(cap);
    }

    private void getLatitudeAndLongitude() {
        // With no usable provider, or without location permission, the permission is asked for
        // instead. A null or empty provider both count as no provider.
        if(provider != null && !provider.equals("") && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            Location location = getLastKnownLocation();
            // Updates arrive at most every 20 seconds, or after 1 metre of movement. Latitude and
            // longitude start at the most accurate last known fix, else stay 0 until the first fix.
            locationManager.requestLocationUpdates(provider, 20000, 1, this);
            if (location != null)
                onLocationChanged(location);
        }else{
            callPermission();
        }
    }

    /**
     * When permission is missing it is requested and the method returns at once, so no location is
     * fetched in this call; when it is already granted, the provider is looked up again and the
     * fetch is retried.
     */
    private void callPermission() {
        boolean flag = true;
        if(!askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION)){
            flag = false;
        }
        if(!flag){
            return;
        }
        if(flag){
            provider = locationManager.getBestProvider(criteria, false);
            getLatitudeAndLongitude();
        }

    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts the same
     * request whether or not a rationale should be shown, and returns false before the user
     * answers.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(TriageAppointmentActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(TriageAppointmentActivity.this, permission)) {
                ActivityCompat.requestPermissions(TriageAppointmentActivity.this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(TriageAppointmentActivity.this, new String[]{permission}, requestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the last fix of every enabled provider and keeps the one with the smallest accuracy
     * radius; for example a 10 m fix beats a 50 m one. It returns null when no provider has a fix.
     */
    private Location getLastKnownLocation() {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }

    /**
     * Without a connection only a toast is shown and nothing is built or sent.
     */
    private void saveRemoteConsult() {
        boolean networkEnable = new ConnectionDetector(TriageAppointmentActivity.this).isConnectingToInternet();
        if (networkEnable) {
            // Wraps the chosen doctor and clinic in a new appointment object marked as type 5 with
            // a tele-advice status, sent as a one-item referral list.
            ptMobAppointmentVO = (new PtMobAppointmentVO(selectedDoctorObj.getApptClinic(), selectedDoctorObj.getApptPhysio(), "0", "", selectedDoctorObj.getApptClinicId(), selectedDoctorObj.getApptDocId(), selectedDoctorObj.getApptClinicId(), "", selectedDoctorObj.getApptClinic(), ""));
            ptMobAppointmentVO.setApptTypeId(5);
            ptMobAppointmentVO.setApptStatusName("Tele Advice");
            ptMobAppointmentVO.setModify(true);

            List<PtMobAppointmentVO> selectedreferred = new ArrayList<>();
            selectedreferred.add(ptMobAppointmentVO);

            patientTraigeInitailAssessmentObject = new JsonObject();
            // Payment and follow-up values come straight from the intent extras; an absent extra
            // is added as a JSON null.
            patientTraigeInitailAssessmentObject.addProperty("transaction_id", getIntent().getExtras().getString("transaction_id"));
            patientTraigeInitailAssessmentObject.addProperty("amount", getIntent().getExtras().getString("amount"));
            patientTraigeInitailAssessmentObject.addProperty("payment_id", getIntent().getExtras().getString("payment_id"));
            patientTraigeInitailAssessmentObject.addProperty("follow_up", getIntent().getExtras().getString("follow_up"));
            patientTraigeInitailAssessmentObject.addProperty("coupon", getIntent().getExtras().getString("coupon"));
            // The utility gets the current coordinates at this moment, so a later fix does not
            // reach this visit.
            EmrVisitSavingUtils emrVisitSavingUtils = new EmrVisitSavingUtils(TriageAppointmentActivity.this, latitude, longitude, patientTraigeInitailAssessmentObject,false, forRemoteConsult, selectedDoctorObj.getApptClinicId(), selectedDoctorObj.getApptDocId(), selectedDoctorObj.getApptClinic(), selectedDoctorObj.getApptPhysio(), session);
            emrVisitSavingUtils.setPatientId(patientId);
            emrVisitSavingUtils.setPatientName(patientName);
            emrVisitSavingUtils.setTorvovelId(torvovelId);
            emrVisitSavingUtils.setPatientAge(patientAge);
            emrVisitSavingUtils.setPatientGender(patientGender);
            emrVisitSavingUtils.setECampId(selectedDoctorObj.getECampId());
            // Pattern is day, short month name, year, then 12-hour time with an AM or PM marker,
            // rendered in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            Date resultdate = new Date(apptDateUTC);
            emrVisitSavingUtils.opdConsultAppointmentDateStr = sdf.format(resultdate);
            emrVisitSavingUtils.setTransaction_id(getIntent().getExtras().getString("transaction_id"));
            emrVisitSavingUtils.setAmount(getIntent().getExtras().getString("amount"));
            emrVisitSavingUtils.setPayment_id(getIntent().getExtras().getString("payment_id"));
            emrVisitSavingUtils.setFollow_up(getIntent().getExtras().getString("follow_up"));
            emrVisitSavingUtils.referToDoctorList = selectedreferred;
            emrVisitSavingUtils.patientDetailVo = null;
            emrVisitSavingUtils.opdConsultAppointmentDateStr = sdf.format(resultdate);
            emrVisitSavingUtils.setTransaction_id(getIntent().getExtras().getString("transaction_id"));
            emrVisitSavingUtils.setAmount(getIntent().getExtras().getString("amount"));
            emrVisitSavingUtils.setPayment_id(getIntent().getExtras().getString("payment_id"));
            emrVisitSavingUtils.setFollow_up(getIntent().getExtras().getString("follow_up"));
            emrVisitSavingUtils.setType("TMO Triage");

            // Gson's addProperty replaces the value of an existing key, so these keys still appear
            // once each in the object.
            patientTraigeInitailAssessmentObject.addProperty("transaction_id", getIntent().getExtras().getString("transaction_id"));
            patientTraigeInitailAssessmentObject.addProperty("amount", getIntent().getExtras().getString("amount"));
            patientTraigeInitailAssessmentObject.addProperty("payment_id", getIntent().getExtras().getString("payment_id"));
            patientTraigeInitailAssessmentObject.addProperty("follow_up", getIntent().getExtras().getString("follow_up"));
            patientTraigeInitailAssessmentObject.addProperty("coupon", getIntent().getExtras().getString("coupon"));
            emrVisitSavingUtils.setCardDataInVariables(new ArrayList<>(), selectedComplaintList, false);
            // Uses only the first complaint; after Next it is the typed reason with complaint id
            // 0.
            emrVisitSavingUtils.formTriagingSavingData(selectedComplaintList.get(0).getComplaintText(), selectedComplaintList.get(0).getComplaintId(), loginDocName);
            // The returned local visit id is kept so the same save can refer to it.
            sqlLiteVisitID = emrVisitSavingUtils.saveIntoPtVisit(null, false, sqlLiteVisitID, patientTraigeInitailAssessmentObject, null, 0, 0, null, 0);

            // The server request starts only after the local save above has returned.
            saveVisitRecord();
        } else {

            Toast.makeText(this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The two progress messages differ only by whether the first complaint's printVisit is null or
     * 1, the same test onPostExecute uses to choose its navigation.
     */
    private void saveVisitRecord() {
        String message;
        if (selectedComplaintList != null && selectedComplaintList.size() > 0 && (selectedComplaintList.get(0).getPrintVisit() == null || selectedComplaintList.get(0).getPrintVisit() == 1)) {
            message = "Torvovel Robotic Triage is " + "analyzing and saving your data. ";
        } else {
            message = "Torvovel Robotic Triage is " + "saving details. ";
        }
        message = message + "Please wait....";
        showProgressBar(message);
        // The device registration id of the logged-in doctor travels as a separate field of the
        // request wrapper.
        String regId = dbHelper.getDeviceRegistrationID(loginDocId);
        patientTraigeInitailAssessmentObject.addProperty("availableSlot", availableSlot);
        patientTraigeInitailAssessmentObject.addProperty("apptDate", apptDate);
        patientTraigeInitailAssessmentObject.addProperty("startTime", startTime);
        patientTraigeInitailAssessmentObject.addProperty("endTime", endTime);
        // Removing these keys first ensures the login doctor and clinic values added below are the
        // only ones sent, whatever earlier steps stored under them.
        patientTraigeInitailAssessmentObject.remove("doctorID");
        patientTraigeInitailAssessmentObject.remove("updatedById");
        patientTraigeInitailAssessmentObject.remove("clinicID");
        patientTraigeInitailAssessmentObject.remove("updatedByName");
        patientTraigeInitailAssessmentObject.remove("doctorName");
        patientTraigeInitailAssessmentObject.remove("clinicName");
        patientTraigeInitailAssessmentObject.remove("patientApp");

        patientTraigeInitailAssessmentObject.addProperty("doctorID", String.valueOf(loginDocId));
        patientTraigeInitailAssessmentObject.addProperty("clinicID", String.valueOf(loginClinicId));
        patientTraigeInitailAssessmentObject.addProperty("updatedByName", String.valueOf(loginDocName));
        // Unlike doctorID and clinicID, which are strings, updatedById and created_by_id are sent
        // as numbers.
        patientTraigeInitailAssessmentObject.addProperty("updatedById", loginDocId);
        patientTraigeInitailAssessmentObject.addProperty("doctorName", String.valueOf(loginDocName));
        patientTraigeInitailAssessmentObject.addProperty("clinicName", String.valueOf(loginClinicName));
        patientTraigeInitailAssessmentObject.addProperty("created_by_name", "ESHARApp");
        patientTraigeInitailAssessmentObject.addProperty("created_by_id", loginDocId);
        patientTraigeInitailAssessmentObject.addProperty("patientApp", 1);
        patientTraigeInitailAssessmentObject.addProperty("ptCaseID", 0);


        // The three arguments arrive in doInBackground as urls[0] the endpoint, urls[1] the
        // registration id and urls[2] the visit JSON text.
        new HttpAsyncTaskForSaveVisitRecord().execute("https://api.clinic-records.example/RestEasy/PatientWebService/saveVisitFromTmo", regId, patientTraigeInitailAssessmentObject.toString());
    }

    @Override
    public void onClick(View v) {
        // Back arrow and Previous both behave like the system back button.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_previous:
                onBackPressed();
                break;
            case R.id.txt_next:
                // Trimmed text must have at least 3 characters: two spaces fail the first check,
                // ab fails the second, abc is accepted.
                if (TextUtils.isEmpty((et_editText.getText().toString().trim()))) {
                    Toast.makeText(TriageAppointmentActivity.this, "Please enter reason", Toast.LENGTH_SHORT).show();
                } else if (et_editText.getText().toString().trim().length() < 3) {
                    Toast.makeText(TriageAppointmentActivity.this, "Please enter reason more than 2 characters", Toast.LENGTH_SHORT).show();
                } else {
                    KnComplaintContract knComplaintContract = new KnComplaintContract();
                    // A new list is built on each press, so only the current text is saved, with
                    // complaint id 0 under the appointment-reason category.
                    selectedComplaintList = new ArrayList<>();
                    knComplaintContract.setComplaintText(et_editText.getText().toString().trim().trim());
                    knComplaintContract.setCategoryName("Reason for Appointment");
                    knComplaintContract.setComplaintId(0);
                    selectedComplaintList.add(knComplaintContract);
                    saveRemoteConsult();
                }
                break;
            case R.id.txt_select_language:
                Intent intent = new Intent(this, MonitoringLanguageSettingActivity.class);

                startActivity(intent);
                break;
        }
    }

    /**
     * Shows a simple message with an OK button that just closes it; the screen stays open so
     * another slot can be chosen.
     */
    private void showRemoveAlert(final String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so it stays until code dismisses
     * it.
     */
    private void showProgressBar(String message) {

        ringProgressDialog = new ProgressDialog(this);
        ringProgressDialog.setMessage(message);
        ringProgressDialog.getWindow().setGravity(Gravity.CENTER);

        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setCanceledOnTouchOutside(false);

        ringProgressDialog.show();
    }

    /**
     * Always shows the message as a toast, even when no dialog was open.
     */
    private void closeProgress(String message) {
        if (ringProgressDialog != null) {
            if (ringProgressDialog.isShowing()) {
                ringProgressDialog.dismiss();
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only overwrites the two fields; nothing is re-saved when the position changes after a visit
     * was built.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    protected void onDestroy() {
        // Stops the updates registered with this activity as the listener.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Any open progress dialog is closed first, whichever request code comes back.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (ringProgressDialog != null) {
            if (ringProgressDialog.isShowing()) {
                ringProgressDialog.dismiss();
            }
        }
        if (requestCode == 46) {

                goBackIntent = data;
                // An onBackValue that is false or absent counts as false and sends the result
                // back; a null result intent is ignored.
                if (data != null && !data.getExtras().getBoolean("onBackValue")) {
                    goBack(false);
                }

        } else if (requestCode == 1111) {
            // Request code 1111 goes to the home page for the chosen doctor and this patient.
            Helper.goToHomeLandingPage(TriageAppointmentActivity.this, selectedDoctorObj.getApptDocId(), patientId);


        }
    }

    /**
     * Works on the returned intent's own extras: the old onBackValue is dropped, the given value
     * put in, and the intent returned with RESULT_OK before the activity finishes. goBackIntent
     * must already hold extras.
     */
    private void goBack(boolean value) {
        Bundle bundle = new Bundle();
        bundle = goBackIntent.getExtras();

        if (bundle.containsKey("onBackValue")) {
            bundle.remove("onBackValue");
        }

        bundle.putBoolean("onBackValue", value);

        goBackIntent.putExtras(bundle);
        setResult(RESULT_OK, goBackIntent);
        finish();
    }

    /**
     * Builds a non-cancellable popup from a custom layout. An empty title hides the title and its
     * separator, and blank texts keep the layout's own text; the title must not be null because
     * its length is read first.
     */
    public void showAlertForPrint(String titile, String msg, String restart, String end, final File visitPdf) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TriageAppointmentActivity.this);

        alertDialog.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.card_popup_layout, null);
        alertDialog.setView(popupView);
        TextView txt_title = popupView.findViewById(R.id.txt_title);
        View seperator = popupView.findViewById(R.id.seperator);
        TextView txt_msg = popupView.findViewById(R.id.txt_msg);
        TextView txt_restart = popupView.findViewById(R.id.txt_restart);
        TextView txt_end = popupView.findViewById(R.id.txt_end);
        if (titile.length() == 0) {
            txt_title.setVisibility(View.GONE);
            seperator.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(titile)) {
            txt_title.setText(titile);
        }
        if (StringUtils.isNotBlank(msg)) {
            txt_msg.setText(msg);
        }
        if (StringUtils.isNotBlank(restart)) {
            txt_restart.setText(restart);
        }
        if (StringUtils.isNotBlank(end)) {
            txt_end.setText(end);
        }

        AlertDialog alert = alertDialog.create();

        alert.show();
        // The progress dialog is closed only after the popup is on screen.
        if (ringProgressDialog != null) {
            if (ringProgressDialog.isShowing()) {
                ringProgressDialog.dismiss();
            }
        }

        txt_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // The first button returns to the home page; the second opens the visit PDF.
                Helper.goToHomeLandingPage(TriageAppointmentActivity.this, selectedDoctorObj.getApptDocId(), patientId);

            }
        });

        txt_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                openVisitPdf(visitPdf);
            }
        });
    }

    /**
     * Opening needs a network connection and an existing file; each missing condition gets its own
     * toast instead.
     */
    private void openVisitPdf(File visitPdf) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = Helper.isConnected(connectivityManager);
        if (isConnected) {
            if (visitPdf.exists()) {
                Helper.viewPdf(this, visitPdf.getAbsolutePath());
            } else {

                Toast.makeText(getApplicationContext(), "Some problem in Downloading PDF", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(TriageAppointmentActivity.this, "you are not connected to internet!!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs the radar updates and the HTTP post off the main thread, then handles the server
     * response on the main thread.
     */
    private class HttpAsyncTaskForSaveVisitRecord extends AsyncTask<String, Void, String> {

        // This is done in a background thread
        @Override
        protected String doInBackground(String... urls) {
            try {
                // Both extras must be present before the chosen doctor is saved against the family
                // patient and a refresh broadcast is sent.
                if (getIntent().getExtras().containsKey("remote_consultation_doc") && getIntent().getExtras().containsKey("family_patient")) {
                    patientEntity.setCreatedById(loginDocId);
                    patientEntity.setCreatedByName(loginDocName);
                    RadarPatientEntity.savedDoctorBasedOnPatientFamily(patientEntity, selectedDoctorObj, TriageAppointmentActivity.this);
                    new ReceiverAction(TriageAppointmentActivity.this).sendBroadCastReceiverToRefreshTheDoctor(patientId, selectedDoctorObj.getApptDocId(), selectedDoctorObj.getApptClinicId());

                }
                // If the doctor is already stored for this patient with the hide flag, the radar
                // entry is updated and a sync is asked for.
                if (RadarPatientEntity.getDoctorExistWithHideFlag(dbHelper.getReadableDatabase(), String.valueOf(patientId), String.valueOf(selectedDoctorObj.getApptDocId()), String.valueOf(selectedDoctorObj.getApptClinicId()))) {
                    RadarPatientEntity.updateDoctorsOnRadar(patientId, selectedDoctorObj, 1, 0, getContentResolver());
                    syncDocResponseData();
                }


                JsonObject mObjectJson = new JsonObject();
                mObjectJson.addProperty("torvovelID", torvovelId);
                mObjectJson.addProperty("registrationID", urls[1]);
                mObjectJson.addProperty("requestSource", "ESHARApp");
                mObjectJson.addProperty("created_by_name", loginDocName);
                mObjectJson.addProperty("created_by_id", loginDocId);
                // The visit JSON goes in as a string value, so it is sent escaped inside the
                // wrapper instead of as a nested object.
                mObjectJson.addProperty("patientVisitDetails", urls[2]);
                return Helper.createHTTPConnection(urls[0], mObjectJson.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                new ExceptionHandler(TriageAppointmentActivity.this).caughtException(ex);
                // Closing the dialog needs the main thread, so it is posted there; returning null
                // then reaches onPostExecute.
                runOnUiThread(() -> closeProgress("Some problem in forming request json."));
            }
            return null;
        }

        // This is called when doInBackground() is finished
        @Override
        protected void onPostExecute(String result) {
            try {
                Helper.println("record result :: " + result);
                // A null result makes this check throw and lands in the catch below; an empty
                // string leads to the no-result message.
                if (!result.equalsIgnoreCase("") && result.length() > 0) {
                    JSONObject responseJson = new JSONObject(result);
                    boolean isApptSlotAvailable = true;
                    // A response without isApptSlotAvailable is treated as an available slot.
                    if (responseJson.has("isApptSlotAvailable")) {
                        isApptSlotAvailable = responseJson.getBoolean("isApptSlotAvailable");
                    }

                    // A response with a visit id is handled as a save; without it the slot flag
                    // chooses between the slot alert and a generic error.
                    if (responseJson.has("ptvisitId")) {

                        if (responseJson.has("ptCaseID")) {
                            pt_case_id = responseJson.getInt("ptCaseID");
                        }

                        currentVisitId = responseJson.getInt("ptvisitId");
                        // getLong throws when the sync time key is missing, which also ends in the
                        // catch below.
                        lastSyncTime = responseJson.getLong("last_synchronized_time_from_server");
                        if (currentVisitId > 0) {
                            Helper.println("current_visit_id :" + currentVisitId);
                            // Stores the saved visit locally from the full server response before
                            // any navigation happens.
                            PtVisit.visitSavingLogic(TriageAppointmentActivity.this, patientEntity, result, selectedDoctorObj);

                            if (selectedComplaintList != null && selectedComplaintList.size() > 0 && (selectedComplaintList.get(0).getPrintVisit() == null || selectedComplaintList.get(0).getPrintVisit() == 1)) {

                                // Remote consults show the booking alert with the slot times;
                                // other cases go straight to the home page.
                                if (forRemoteConsult) {
                                    Helper.bookingAlert(TriageAppointmentActivity.this, selectedDoctorObj.getApptDocId(), patientId, startTime, endTime, apptDate, false);
                                } else
                                    Helper.goToHomeLandingPage(TriageAppointmentActivity.this, selectedDoctorObj.getApptDocId(), patientId);
                            } else {
                                // For any other printVisit value the dialog is just closed and the
                                // screen stays as it is.
                                if (ringProgressDialog != null) {
                                    if (ringProgressDialog.isShowing()) {
                                        ringProgressDialog.dismiss();
                                    }
                                }
                            }

                        } else {
                            closeProgress("Visit Id is invalid.");
                        }
                    } else {
                        if (!isApptSlotAvailable) {
                            if (ringProgressDialog != null) {
                                if (ringProgressDialog.isShowing()) {
                                    ringProgressDialog.dismiss();
                                }
                            }
                            // The dialog is closed before the alert so the slot message is visible
                            // and another slot can be picked.
                            showRemoveAlert("This time slot is not available. Kindly select the next available slot.");

                        } else {
                            closeProgress("Unexpected result from server.");
                        }

                    }

                } else {
                    closeProgress("No result from server.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ExceptionHandler(TriageAppointmentActivity.this).caughtException(e);
                // Any failure while reading the response closes the dialog and asks the user to
                // try again.
                closeProgress("Problem in saving visit. Try again.");
            }

        }
    }

    /**
     * Asks the account manager for a token of the sync account type; the callback builds an
     * Account from the returned name and requests a manual sync on the data provider for the
     * drRemoveFromRadar module.
     */
    private void syncDocResponseData() {
        final String registrationId = DbHelper.getInstance(TriageAppointmentActivity.this).getDeviceRegistrationID(loginDocId);
        // Reads the logged-in doctor's registration id once; the callback sends the same value as
        // regId.
        mAccountManager = (AccountManager) this.getSystemService(ACCOUNT_SERVICE);
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync" /*account type*/, "Full access" /*Auth token type*/,
                null /*features*/, this /*activity*/, null /*addAccountOptions*/, null /*getAuthTokenOptions*/,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle result = future.getResult();
                            String accName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                            Account account = new Account(accName, "com.torvovel.esharapp.services.sync");
                            Bundle settingsBundle = new Bundle();
                            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            settingsBundle.putString("module", "drRemoveFromRadar");
                            // the sync adapter runs a module only while its flag is raised
                            CommanStoredPreferences.setSentenceBooleanPref(TriageAppointmentActivity.this, "drRemoveFromRadar", true);
                            settingsBundle.putString("regId", registrationId);
                            // The sync request carries the module name and registration id in its
                            // extras, and the preference flag is already raised when it is made.
                            ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", settingsBundle);

                        } catch (Exception ex) {
                            // Failures to get the account or request the sync are only printed, so
                            // the visit save goes on regardless.
                            ex.printStackTrace();

                        }
                    }
                },
                null);
    }


}
