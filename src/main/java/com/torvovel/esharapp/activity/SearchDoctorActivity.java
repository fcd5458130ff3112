/*
 * Lets a patient find doctors and connect to one. The search runs as free text against a remote
 * search service or, when the launching intent carries a positive orgID, within one organisation's
 * doctor list. Text typed into the search box drives the searchAppointmentDoctor task. Its results
 * fill the doctor list and replace the shared cache apptDoctorListBasedOnOrgId, which later local
 * searches and the city filter read. Tapping a doctor checks the local database, asks for
 * confirmation and, once confirmed online, runs doMapDoctorWithPatient, which posts the mapping
 * and on success stores the doctor locally and finishes with RESULT_OK. A popup from the toolbar
 * action narrows the cached list by city, using city names gathered as the adapter reports them.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.FilterAdapter;
import com.torvovel.esharapp.adapter.StringArrayAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DoctorEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.hospital.DoctorSearchModelClass;
import com.torvovel.esharapp.hospital.FilterModelClass;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PatientOnRadarVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @desc to check clinic/doctor related details
 */
public class SearchDoctorActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private com.torvovel.esharapp.hospital.DoctorSearchAdapter doctorSearchAdapter;
    private EditText et_search;
    //confirm dialog
    private PtMobAppointmentVO apptObj;
    // connection detector
    private ConnectionDetector cd;
    // flag for Internet connection status
    private boolean isInternetPresent;
    private Toolbar toolbar;
    private LinearLayout lv_no_data;
    private LinearLayoutManager MyLayoutManager;
    /**
     * Organisation scope taken from the orgID extra. 0 means no scope; any positive value starts a
     * load on open and lets short or empty search text still query or filter.
     */
    private int orgId = 0;
    /**
     * Sent to the server as serahcDoctorByClinicName; nothing in this class changes it from false.
     */
    boolean searchInClinicFlag = false;
    private LocationTracker locationTracker;
    /**
     * Coordinates and place names start as 0.0 and null and are filled only when the
     * LocationTracker calls back into setValues, so any search sent before then carries those
     * defaults.
     */
    private double latitude;
    private double longitude;
    private String ptCityName;
    private String ptStateName;
    private String ptCountryName;
    HashMap<String, String> user;
    SessionManager session;
    HashMap<String, String> loginEsharDetail;
    /**
     * Id and name of the logged-in user from the login session, sent as created_by_id and
     * created_by_name when mapping a doctor.
     */
    private int loginInEsharID = 0;
    private String loginEsharName ="";
    /**
     * Last doctor list received from the server. It is read for local filtering when orgId is
     * positive and by every city filter, and it is written from the search task's background
     * thread.
     */
    List<DoctorSearchModelClass> apptDoctorListBasedOnOrgId = new ArrayList<>();
    RelativeLayout rl_filter_list;
    private RecyclerView rv_filter;
    /**
     * City labels currently applied as filters, shown as chips in rv_filter. It holds at most one
     * city at a time because a new selection removes the previous one.
     */
    ArrayList<String> filteredItem;
    FilterAdapter filterAdapter;
    FilterModelClass filterModelClass;
    /**
     * City names gathered from the adapter's setCityName callback, plus the placeholder at index 0
     * added when the filter popup first opens. It is never cleared, so cities from earlier
     * searches stay listed.
     */
    ArrayList<String> cityList;
    private LinearLayoutManager filterLayoutManager;

    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_doctor);
        setHeader();
        // The tracker reports location asynchronously; this anonymous subclass copies its values
        // into the activity's fields each time setLocationValue fires.
        locationTracker = new LocationTracker(this) {
            @Override
            public void setLocationValue() {
                SearchDoctorActivity.this.setValues();
            }
        };
        // init may start a search straight away, before the tracker has reported, so that first
        // request uses the default coordinates and empty place names.
        init();
    }

    private void setHeader() {
        toolbar =  findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Get the ActionBar here to configure the way it behaves.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left_new);
        getSupportActionBar().setTitle("Search Doctor");
    }

    /**
     * Initialize all variables here
     */
    private void init() {

        et_search = findViewById(R.id.et_search);
        lv_no_data = findViewById(R.id.lv_no_data);
        recyclerView = findViewById(R.id.rv_doctor_search);
        rv_filter = findViewById(R.id.rv_filter);
        rl_filter_list = findViewById(R.id.rl_filter_list);

        filteredItem = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        rv_filter.setHasFixedSize(true);

        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        loginEsharDetail = session.getLoginUserDetails();
        // doctorID must be a numeric string in the login details; parseInt throws on null or
        // non-numeric values, which aborts onCreate.
        loginInEsharID = Integer.parseInt(loginEsharDetail.get("doctorID"));
        loginEsharName = loginEsharDetail.get("doctorName");

        filterModelClass = new FilterModelClass();

        cityList = new ArrayList<>();


        //parce orgID from intent extra bundle
        parceBundle();

        // operation must run after parceBundle, because it decides from orgId whether to load the
        // organisation's list at once.
        operation();
    }

    /**
     * Method to parce bundle in intent extra
     */
    private void parceBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("orgID")) {
                // Bundle.getInt returns 0 when the stored value is not an int, which leaves the
                // activity in unscoped search mode.
                orgId = bundle.getInt("orgID");
            }

        }
    }

    /**
     * Method to set the search related operation
     */
    private void operation() {
        // creating connection detector class instance
        cd = new ConnectionDetector(this);

        // Resetting the cache means the first orgId-scoped search cannot take the local branch and
        // must go to the server.
        apptDoctorListBasedOnOrgId = new ArrayList<>();

        //Execute only if orgID has value
        if(orgId > 0)
            new SearchDoctorActivity.searchAppointmentDoctor().execute("");


        // Each edit launches a new task without cancelling earlier ones, so results can arrive out
        // of order and the last task to finish decides what is shown.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // check Internet connection
                isInternetPresent = cd.isConnectingToInternet();

                // With no scope, only text longer than 3 characters triggers a search: "card" (4)
                // searches, while "car" (3) hides the list and shows the empty view. With a
                // positive orgId, any text, even an empty box, runs the task, which then lists or
                // filters the organisation's doctors.
                if (TextUtils.isEmpty(s.toString()) == false && (s.length() > 3)) {
                    new searchAppointmentDoctor().execute(s.toString());

                }
                else if(orgId > 0) {

                    new searchAppointmentDoctor().execute(s.toString());

                }else {
                    lv_no_data.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Method to set the location related values
     */
    private void setValues() {
        // Copies the latest fix from the tracker; later searches read these fields when they build
        // the request body.
        ptCityName = locationTracker.getCityName();
        ptStateName = locationTracker.getStateName();
        ptCountryName = locationTracker.getCountryName();
        latitude = locationTracker.getLatitude();
        longitude = locationTracker.getLongitude();
    }

    /**
     * Search doctor data asyncTask
     */
    private class searchAppointmentDoctor extends AsyncTask<String, Void, List<DoctorSearchModelClass>> {
        @Override
        protected List<DoctorSearchModelClass> doInBackground(String... strings) {

            // Starts empty, so a skipped request or an unusable response returns an empty list and
            // onPostExecute shows the no-data view.
            List<DoctorSearchModelClass> appointmentDoctorList = new ArrayList<>();

            // Helper strips a doctor prefix from the text before any matching or length check, so
            // the check below can reject text that passed the watcher's length test.
            String physioSearchStr = Helper.removeDrPrefixFromSearchStr(strings[0]);

            // Local branch: taken only when scoped to an organisation and the cache already holds
            // doctors; otherwise the server is queried.
            if (orgId > 0 && apptDoctorListBasedOnOrgId != null && apptDoctorListBasedOnOrgId.size() > 0) {

                //Directly return data
                if(TextUtils.isEmpty(physioSearchStr))
                    appointmentDoctorList = apptDoctorListBasedOnOrgId;
                else {
                    //Filter from offline List
                    for (DoctorSearchModelClass docSearchModel : apptDoctorListBasedOnOrgId) {
                        // Case-insensitive substring match over name, doctor, specialist, address
                        // and specialty name; for example "cardio" keeps a doctor whose specialty
                        // name is "Cardiology". Each field reached by this check must be non-null,
                        // since toLowerCase is called on it.
                        if (docSearchModel.getName().toLowerCase().contains(physioSearchStr.toLowerCase()) || docSearchModel.getDr().toLowerCase().contains(physioSearchStr.toLowerCase()) || docSearchModel.getDr_specialist().toLowerCase().contains(physioSearchStr.toLowerCase()) || docSearchModel.getAddress().toLowerCase().contains(physioSearchStr.toLowerCase()) || docSearchModel.getSpecialty_name().toLowerCase().contains(physioSearchStr.toLowerCase())) {
                            appointmentDoctorList.add(docSearchModel);
                        }
                    }
                }
            } else {
                // Request body for the search service. Location fields carry whatever setValues
                // last stored, and near_by is always false.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("physioSearchString", physioSearchStr);
                jsonObject.addProperty("serahcDoctorByClinicName", searchInClinicFlag);
                jsonObject.addProperty("latitude", latitude);
                jsonObject.addProperty("longitude", longitude);
                jsonObject.addProperty("ptCityName", ptCityName);
                jsonObject.addProperty("ptStateName", ptStateName);
                jsonObject.addProperty("ptCountryName", ptCountryName);
                jsonObject.addProperty("near_by", false);
                jsonObject.addProperty("orgID", orgId);

                String response = null;
                // The request is sent only for a trimmed, prefix-stripped string longer than 3
                // characters, or when scoped to an organisation. Otherwise response stays null and
                // an empty list is returned.
                if ((physioSearchStr != null && physioSearchStr.trim().length() > 3) || orgId > 0) {
                    response = Helper.createHTTPConnection("https://api.example/RestEasy/elasticSearchWebService/searchAppointmentDoctorFromES", jsonObject.toString());
                }

                try {
                    if (response != null && !response.trim().equalsIgnoreCase("") && response.trim().length() > 0) {

                        JsonParser parser = new JsonParser();
                        JsonObject o = parser.parse(response).getAsJsonObject();
                        // Results are read from hits.hits, and Gson turns each entry's _source
                        // into a DoctorSearchModelClass. A response without that structure throws
                        // and is caught below, leaving the list empty or only partly filled, and
                        // leaving the cache unchanged.
                        JsonArray hits = o.getAsJsonObject("hits").getAsJsonArray("hits");
                        Gson gson = new Gson();
                        if (hits != null && hits.size() > 0) {
                            for (int i = 0; i < hits.size(); i++) {
                                JsonElement jsonElement = hits.get(i);
                                JsonObject obj = jsonElement.getAsJsonObject();
                                JsonObject temp = obj.getAsJsonObject("_source");
                                DoctorSearchModelClass doctorSearchModelClass = gson.fromJson(temp, DoctorSearchModelClass.class);
                                appointmentDoctorList.add(doctorSearchModelClass);

                            }
                        }
                        // The cache is replaced only when a non-empty response arrives. A failed
                        // or skipped request leaves the previous result in place for local
                        // filtering and for the city filter.
                        //Keep the fetched list for offline filtering
                        apptDoctorListBasedOnOrgId = appointmentDoctorList;
                    }
                } catch (Exception e) {
                    // Parsing errors are only printed; the task still returns whatever it
                    // collected.
                    e.printStackTrace();
                }
            }

            return appointmentDoctorList;
        }

        @Override
        protected void onPostExecute(List<DoctorSearchModelClass> appointmentDoctorModelClasses) {
            try {
                // Switches between the list and the empty view before handing the same list to
                // setAdapter.
                if (appointmentDoctorModelClasses == null || appointmentDoctorModelClasses.size() == 0) {
                    lv_no_data.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    lv_no_data.setVisibility(View.GONE);
                }
                setAdapter(appointmentDoctorModelClasses);
            } catch (Exception e) {
                setAdapter(null);
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a new adapter on every call; its two callbacks are how list rows reach back into this
     * activity for selection and city collection.
     */
    private void setAdapter(List<DoctorSearchModelClass> appointmentDoctorModelClassList) {

        doctorSearchAdapter = new com.torvovel.esharapp.hospital.DoctorSearchAdapter(this, appointmentDoctorModelClassList) {
            @Override
            public void itemClick(DoctorSearchModelClass doctorSearchModelClasses) {
                DbHelper dbHelper = DbHelper.getInstance(SearchDoctorActivity.this);

                PtMobAppointmentVO appOBJ = setDataForAppointment(doctorSearchModelClasses);

                Integer docId = appOBJ.getApptDocId();
                Integer cliId = appOBJ.getApptClinicId();
                // PtID must be a numeric string in the user session. The duplicate check uses
                // doctor, clinic and patient ids together.
                Integer ptId = Integer.parseInt(user.get("PtID"));
                //Check that the doctor is already added
                boolean result = dbHelper.isDoctorExists(docId, cliId, ptId);

                // Only doctors not yet stored for this patient and clinic get the confirmation
                // dialog; otherwise the exists message appears and nothing is sent.
                if (!result) { //not added
                    //open dialog to confirm
                    AlertDialog alertDialog = getAlertDialog(appOBJ);
                    alertDialog.show();
                } else {
                    //An Alert to inform user that the doctor is already added
                    showError(getResources().getString(R.string.PPSW_DOCTOR_EXISTS));
                }
            }

            @Override
            public void setCityName(DoctorSearchModelClass doctorSearchModelClass) {
                // Keeps each distinct non-empty city name once, in the order the adapter reports
                // them, for the city spinner.
                if(!TextUtils.isEmpty(doctorSearchModelClass.getCity_name()) && !cityList.contains(doctorSearchModelClass.getCity_name())){
                    cityList.add(doctorSearchModelClass.getCity_name());
                }

            }
        };
        MyLayoutManager = new LinearLayoutManager(this);
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter is attached only for a non-empty list, so after an empty result the recycler
        // keeps its previous adapter while hidden behind the empty view.
        if (appointmentDoctorModelClassList.size() > 0 & recyclerView != null) {
            recyclerView.setAdapter(doctorSearchAdapter);
        }
        // A fresh vertical layout manager is set on every call, whether or not the adapter was
        // attached.
        recyclerView.setLayoutManager(MyLayoutManager);


    }

    /**
     * Insert doctor locally in sqlite
     *
     */

    private void insertLocallyDoctor(PtMobAppointmentVO appointmentVO) {

        // Maps the confirmed appointment object onto a local doctor record for the current
        // patient, with payment recorded as not done (0).
        DoctorEntity doctorEntity = new DoctorEntity();
        doctorEntity.setClinicId(appointmentVO.getApptClinicId());
        doctorEntity.setDoctorId(appointmentVO.getApptDocId());
        doctorEntity.setDoctorName(appointmentVO.getApptPhysio());

        doctorEntity.setPatientId(Integer.parseInt(user.get("PtID")));
        doctorEntity.setClinicName(appointmentVO.getApptClinic());
        // The clinic name fills both the clinic and the organisation name columns.
        doctorEntity.setClinicOrgName(appointmentVO.getApptClinic());
        doctorEntity.setPaymentDone(0);
        doctorEntity.setDoctorDegree(appointmentVO.getDrQualification());
        doctorEntity.setSpecialityName(appointmentVO.getDrSpecialty());
        doctorEntity.setSpecialityNameToDisplay(appointmentVO.getDrSpecialty());
        doctorEntity.setDoctorAddress(appointmentVO.getPtAddress());
        doctorEntity.setDoctorCity(appointmentVO.getCityName());
        doctorEntity.setDoctorState(appointmentVO.getStateName());
        doctorEntity.setDoctorCountry(appointmentVO.getCountryName());
        // The doctor's phone and email arrive in the VO's PtCellPhone and PtEmail fields, as
        // filled by setDataForAppointment.
        doctorEntity.setMobileNo(appointmentVO.getPtCellPhone());
        doctorEntity.setEmailID(appointmentVO.getPtEmail());

        doctorEntity.setRemoteConsultationFlag(appointmentVO.getRemoteConsultationFlag());
        doctorEntity.setInPersonAppointment(appointmentVO.getInPersonAppointment());
        doctorEntity.setRemoteConsultationPayment(appointmentVO.getRemoteConsultationPayment());
        doctorEntity.setAskForTriaging(appointmentVO.getAskForTriaging());

        //Insert now
        RadarPatientEntity.insertDoctorsOnRadar(doctorEntity,getContentResolver());

    }

    /**
     * Show Generic Alert based on message
     */

    private void showError(String msg) {
        // Modal message box that back and outside touches cannot dismiss; only OK closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        // Add the buttons
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Get Confimation Dialog on mobile
     */
    private AlertDialog getAlertDialog(final PtMobAppointmentVO appOBJ) {
        // Use the Builder class for convenient dialog construction
        AlertDialog alertDialog;
        // For doctor X at clinic Y the combination reads "X- Y", so the message becomes
        // "Connecting you to the RADAR of X- Y ".
        String message = String.format("Connecting you to the RADAR of %s ", appOBJ.getDoctorClinicCombination().toString());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Confirm");
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // check Internet connection
                isInternetPresent = cd.isConnectingToInternet();
                // check for Internet status
                if (isInternetPresent) {
                    // The chosen doctor goes into apptObj because doMapDoctorWithPatient reads it
                    // from that field, both while sending and when saving on success.
                    apptObj = appOBJ;
                    new SearchDoctorActivity.doMapDoctorWithPatient().execute("https://api.example/RestEasy/PatientRadarWebService/mapDoctorPatientInChatBuddyList");
                } else {
                    // Internet connection is not present
                    Toast.makeText(getApplicationContext(), "Offline", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Create the AlertDialog object and return it
        alertDialog = builder.create();

        // Outside touches are ignored, so the buttons decide the outcome.
        alertDialog.setCanceledOnTouchOutside(false);


        return alertDialog;
    }

    /**
     * set Data For Appointment
     */
    private PtMobAppointmentVO setDataForAppointment(DoctorSearchModelClass appointmentDoctorModelClass) {
        // Copies search-result fields into the appointment object used by the duplicate check, the
        // dialog text and the later local insert.
        PtMobAppointmentVO appOBJ = new PtMobAppointmentVO();
        appOBJ.setApptPhysio(appointmentDoctorModelClass.getDr());
        appOBJ.setApptClinic(appointmentDoctorModelClass.getClinic());
        appOBJ.setApptClinicId(appointmentDoctorModelClass.getCid());
        appOBJ.setApptDocId(appointmentDoctorModelClass.getDid());
        appOBJ.setClinicOrgId(appointmentDoctorModelClass.getOrgId());
        appOBJ.setDoctorClinicCombination(new StringBuilder(appointmentDoctorModelClass.getDr()).append("-").append(" ").append(appointmentDoctorModelClass.getClinic()).toString());
        appOBJ.setCityName(appointmentDoctorModelClass.getCity_name());
        appOBJ.setStateName(appointmentDoctorModelClass.getState_name());
        appOBJ.setCountryName(appointmentDoctorModelClass.getCountry_name());
        appOBJ.setDrSpecialty(appointmentDoctorModelClass.getSpecialty_name());
        appOBJ.setDrQualification(appointmentDoctorModelClass.getDegree());
        appOBJ.setPtCellPhone(appointmentDoctorModelClass.getCell_phone());
        appOBJ.setPtEmail(appointmentDoctorModelClass.getEmail());
        appOBJ.setRemoteConsultationFlag(appointmentDoctorModelClass.getRemoteConsultationFlag());
        appOBJ.setInPersonAppointment(appointmentDoctorModelClass.getInPersonAppointment());
        appOBJ.setRemoteConsultationPayment(appointmentDoctorModelClass.getRemoteConsultationPayment());

        return appOBJ;

    }

    /**
     * Create the Doctor RADAR With Patient ID
     */
    private class doMapDoctorWithPatient extends AsyncTask<String, Void, String> {
        /**
         * Progress dialog created in onPreExecute and cancelled at the start of onPostExecute.
         */
        ProgressDialog Dialog;

        protected void onPreExecute() {
            Dialog = new ProgressDialog(SearchDoctorActivity.this);
            Dialog = new ProgressDialog(SearchDoctorActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);

            Dialog.setMessage("Please wait...");
            // Not cancelable, so the user waits until the request returns.
            Dialog.setCancelable(false);
            Dialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            try {
                // Builds one mapping record linking the session patient to apptObj's doctor and
                // clinic. The requested time is the current time in milliseconds since the epoch.
                PatientOnRadarVO patientOnRadarVO = new PatientOnRadarVO();
                patientOnRadarVO.setDoctorId(apptObj.getApptDocId());
                patientOnRadarVO.setClinicId(apptObj.getApptClinicId());
                patientOnRadarVO.setPatientId(Integer.parseInt(user.get("PtID")));
                patientOnRadarVO.setPatientName(user.get("PtName"));
                patientOnRadarVO.setDoctorName(apptObj.getApptPhysio());
                patientOnRadarVO.setRequestedByUserName(user.get("username"));
                patientOnRadarVO.setRequestedDateTimeUtc(new Date().getTime());
                // Activation flag, tariff id and service id are all sent as 0.
                patientOnRadarVO.setRadarActivationFlag(0);
                patientOnRadarVO.setEb_service_tariff_id(0);
                patientOnRadarVO.setEvm_service_id(0);
                patientOnRadarVO.setCreatedById(Integer.parseInt(user.get("PtID")));
                patientOnRadarVO.setCreatedByName(user.get("PtName"));

                Gson gson = new Gson();

                JsonArray jsonArray = new JsonArray();
                JsonObject jsonObject = new JsonObject();

                JsonElement element = gson.toJsonTree(patientOnRadarVO);
                jsonArray.add(element);
                // The record goes as a one-element array under mapOfflineRadarPatients, alongside
                // fixed request flags.
                jsonObject.add("mapOfflineRadarPatients", jsonArray);
                jsonObject.addProperty("callFromPatientApp", 1);
                jsonObject.addProperty("syncDoctorID", 0);
                jsonObject.addProperty("registrationID", "");
                jsonObject.addProperty("radar_flag", 0);

                jsonObject.addProperty("activationCode", "");
                jsonObject.addProperty("prepiadCardPresent", "No");

                // The created_by fields come from the login details read in init, while the
                // record's created-by fields use the patient session.
                jsonObject.addProperty("created_by_id", loginInEsharID);

                jsonObject.addProperty("created_by_name", loginEsharName);

                jsonObject.addProperty("requestSource", "ESHARApp");
                jsonObject.addProperty("requestFrom", "ESHARApp");

                System.out.println(jsonObject.toString());
                // Returns the raw response text; any exception while building or sending yields
                // null.
                return Helper.createHTTPConnection(urls[0], jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String radarResult) {
            // The dialog is cancelled before parsing, so it does not stay up even when parsing
            // fails.
            Dialog.cancel();
            try {
                Log.e("radar result", radarResult);
                if (radarResult != null || radarResult != "" || radarResult.length() > 0) {
                    JSONObject jsonObj = new JSONObject(radarResult);

                    // success and id must be JSON integers. Any other type fails the cast and,
                    // like a parse error, is only printed.
                    Integer success = (Integer) jsonObj.get("success");

                    Integer id = (Integer) jsonObj.get("id");

                    //Doctor added successfully
                    if (success == 1) {
                        //Save the doctor locally
                        insertLocallyDoctor(apptObj);
                        // Success (1): the doctor is saved locally, the user is told, and the
                        // activity returns RESULT_OK to its caller and closes.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.doctor_added_successfully), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else if (success == 0) {
                        // A success of 0 shows the already-exists message; any other value shows
                        // nothing.
                        showError(getResources().getString(R.string.PPSW_DOCTOR_EXISTS));
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }


    /**
     * Call back method for options
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Menu with skip option
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // The skip item's action view holds a text label that opens the filter popup beneath it.
        getMenuInflater().inflate(R.menu.skip, menu);

        MenuItem item = menu.findItem(R.id.skip);

        TextView mt = item.getActionView().findViewById(R.id.tv_skip);

        mt.setTextColor(getResources().getColor(R.color.app_theme_color));

        mt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customMenu(v);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Appends a filtered_item view at the end of rl_filter_list, but only while at least one
     * filter is applied.
     */
    private void addViewInFilter() {

        LayoutInflater inflater = LayoutInflater.from(SearchDoctorActivity.this);

        final View childView = inflater.inflate(R.layout.filtered_item, null);

        if (filteredItem != null && filteredItem.size() > 0) {
            int count = rl_filter_list.getChildCount();
            rl_filter_list.addView(childView, count);
        }


    }

    /**
     * Rebuilds the horizontal chip row from filteredItem. The row is shown with the new adapter
     * when at least one filter exists and hidden otherwise.
     */
    private void setAdapterForFilter() {
        filterLayoutManager = new LinearLayoutManager(SearchDoctorActivity.this);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterAdapter = new FilterAdapter(SearchDoctorActivity.this, filteredItem) {
            @Override
            public void removeFilter(String item, int position) {

            }
        };
        if (filteredItem.size() > 0 && rv_filter != null) {
            rv_filter.setVisibility(View.VISIBLE);
            rv_filter.setAdapter(filterAdapter);

        } else {
            rv_filter.setVisibility(View.GONE);
        }


        rv_filter.setLayoutManager(filterLayoutManager);
    }

    /**
     * Opens the filter popup below the tapped view, with a city spinner filled from cityList and a
     * specialization spinner with fixed choices.
     */
    private void customMenu(View view) {
        View menu;
        LayoutInflater layoutInflater
                = (LayoutInflater) SearchDoctorActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menu = layoutInflater.inflate(R.layout.filter_menu, null);
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // Helper.locateView gives the anchor's screen rectangle; its left and bottom place the
        // popup.
        Rect rect = Helper.locateView(view);

        PopupWindow popupWindow = new PopupWindow(menu, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Closes the popup window when touch outside.
        popupWindow.setFocusable(true);

        // A background drawable is set so that outside touches reach the popup and dismiss it on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        final Spinner spinner_city = menu.findViewById(R.id.sp_city);
        final Spinner spinner_speciality = menu.findViewById(R.id.sp_speciality);

        // The placeholder is inserted at index 0 only once; because cityList persists, later
        // popups reuse it.
        if (!cityList.contains("--City--")) {
            cityList.add(0, "--City--");

        }


        // Fixed specialization choices with the placeholder first; no selection listener is set
        // for this spinner.
        ArrayList<String> spinnerCustomItemSpeciality = new ArrayList<>();

        spinnerCustomItemSpeciality.add("--Specialization--");
        spinnerCustomItemSpeciality.add("Cardiology");
        spinnerCustomItemSpeciality.add("Obstetrics & Gynecology");
        spinnerCustomItemSpeciality.add("Orthopedics");
        spinnerCustomItemSpeciality.add("Pediatrics");

        popupWindow.showAtLocation(menu, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);
        StringArrayAdapter customAdapter = new StringArrayAdapter(SearchDoctorActivity.this, cityList);

        StringArrayAdapter customAdapterSpeciality = new StringArrayAdapter(SearchDoctorActivity.this, spinnerCustomItemSpeciality);

        spinner_city.setAdapter(customAdapter);
        spinner_speciality.setAdapter(customAdapterSpeciality);
        // A Spinner reports its initial selection, position 0, when its adapter is set, so the
        // placeholder position is ignored and only a real city applies a filter.
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                if (position != 0) {

                    // Only one city filter at a time: drop the previously selected city
                    if (filteredItem.size() > 0) {
                        // The loop stops right after the first removal, so the list is never
                        // iterated further after being modified.
                        for (String item : filteredItem) {
                            if (cityList.contains(item)) {
                                filteredItem.remove(item);
                                break;
                            }
                        }
                    }

                    if (!filteredItem.contains(cityList.get(position))) {
                        filteredItem.add(cityList.get(position));

                    }

                    filterModelClass.setCity_name(cityList.get(position));
                    List<DoctorSearchModelClass> newList = new ArrayList<>();

                    // Filters the whole cached server list, not the list currently shown, by
                    // case-insensitive substring: choosing "Delhi" also keeps doctors whose city
                    // is "New Delhi". Every cached doctor must have a non-null city name here.
                    for (DoctorSearchModelClass modelClass : apptDoctorListBasedOnOrgId) {
                        String doctorsCity = modelClass.getCity_name().toLowerCase();
                        if (doctorsCity.contains(filterModelClass.getCity_name().toLowerCase())) {
                            newList.add(modelClass);
                        }
                    }
                    // The filtered list replaces the shown one, then the chip row is rebuilt to
                    // display the chosen city.
                    setAdapter(newList);
                    setAdapterForFilter();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
