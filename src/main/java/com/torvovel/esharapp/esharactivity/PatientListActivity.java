/*
 * Shows a doctor's patients in a scrolling list built from the local patient table through a
 * cursor loader, and lets the user pull to refresh that table from the server. A refresh sends the
 * last sync time to a patient-list service, and a background task writes the returned patients
 * into the patient content provider and records a new sync time. Text typed in the search box, or
 * passed in from a search screen, goes to a separate search service, and its hits replace the
 * local rows on screen. The isCallOnload flag stops later loader results from overwriting those
 * hits while the box holds text. Tapping a row, its profile control or its doctor-replied control
 * stores the patient locally if needed and opens the landing, profile or record screen.
 */
package com.torvovel.esharapp.esharactivity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.PatientProfileActivity;
import com.torvovel.esharapp.activity.RegistrationActivity;
import com.torvovel.esharapp.activity.SettingScreenActivity;
import com.torvovel.esharapp.activity.StartActivity;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.customComponent.Utils;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.DataSyncTimeEntity;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click listener, server-callback receiver and loader callback, so all
 * three paths read and write the same list fields and flag.
 */
public class PatientListActivity extends AppCompatActivity implements View.OnClickListener, ConnectToServer.retrofitcallbackListner, LoaderManager.LoaderCallbacks<Cursor> {

    RecyclerView rvPatientList;
    Activity mActivity;
    TextView textNoRecords;
    private PatientListAdapterClass patientListAdapterClass;
    private DbHelper dbHelper;
    /**
     * Rows from the local database as the loader last delivered them; onLoadFinished replaces this
     * reference each time, and a blank search box shows it again.
     */
    private ArrayList<PatientEntity> patientEntities = new ArrayList<>();
    /**
     * Search hits from the server; emptied before every parse and shown through setAdapter in
     * place of the local rows.
     */
    private ArrayList<PatientEntity> patientSearchList = new ArrayList<>();
    /**
     * Whichever list the adapter was last built with, so goToRecordScreen can turn an adapter
     * position into a patient whether search hits or local rows are showing.
     */
    private ArrayList<PatientEntity> shownPatientEntities = new ArrayList<>();
    /**
     * Login details; the "doctorID" entry goes through Integer.parseInt in several places, so a
     * missing or non-numeric value throws NumberFormatException there.
     */
    private HashMap<String, String> user;
    private SessionManager session;
    private EditText et_search_patient;
    /**
     * Action id sent with each search request and matched in onRetrofitCallBack to route the reply
     * to onPatientSearchResponse.
     */
    private final String PATIENTSEARCHACTION = "patientsearchAction";

    LinearLayout ll_all_patients, ll_settings;
    ImageView imgSearchIcon;
    private SwipeRefreshLayout mPullToRefreshLayout;

    ProgressBar progress;
    RelativeLayout progressbar;
    /**
     * Set by setSessionData just before getMonitoringDoctorData reads it to key the sync check and
     * the service extra.
     */
    int selectedPatientId;
    private LoaderManager loaderManager;
    /**
     * When true, onLoadFinished pushes fresh local rows to the adapter; it is false while the
     * search box holds non-blank text, so search hits stay on screen when the database reloads.
     */
    private boolean isCallOnload = true;
    LinearLayout llNewPatient;
    TextView textHeader;
    ImageView imgHomeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        mActivity = this;
        // Shared helper used for sync-time lookups and for the readable database passed to the
        // entity queries below.
        dbHelper = DbHelper.getInstance(mActivity);
        session = new SessionManager(getApplicationContext());
        user = session.getLoginUserDetails();
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);
        // Views must be bound first, because getDataFromSearchScreen writes into the header and
        // the search box.
        initViews();

        getDataFromSearchScreen();
    }

    private void initViews() {
        rvPatientList = (RecyclerView) findViewById(R.id.rvPatientList);
        textNoRecords = (TextView) findViewById(R.id.textNoRecords);
        mPullToRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        et_search_patient = (EditText) findViewById(R.id.et_search_patient);
        et_search_patient.setFilters(EmojiFilter.getFilter());
        ll_all_patients = (LinearLayout) findViewById(R.id.ll_all_patients);
        ll_settings = (LinearLayout) findViewById(R.id.ll_settings);
        imgSearchIcon = (ImageView) findViewById(R.id.imgSearchIcon);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        progress = (ProgressBar) findViewById(R.id.progress);
        llNewPatient = (LinearLayout) findViewById(R.id.llNewPatient);
        textHeader = (TextView) findViewById(R.id.textHeader);
        imgHomeIcon = (ImageView) findViewById(R.id.imgHomeIcon);

        ll_all_patients.setOnClickListener((View.OnClickListener) this);
        ll_settings.setOnClickListener((View.OnClickListener) this);
        imgSearchIcon.setOnClickListener((View.OnClickListener) this);
        llNewPatient.setOnClickListener((View.OnClickListener) this);
        imgHomeIcon.setOnClickListener((View.OnClickListener) this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PatientListActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvPatientList.setLayoutManager(linearLayoutManager);

        // The full-screen spinner stays up until the first onLoadFinished hides it.
        progressbar.setVisibility(View.VISIBLE);
        loaderManager = getSupportLoaderManager();
        // Loader id 1; initLoader calls onCreateLoader only if no loader with this id exists yet,
        // otherwise it reuses the existing one and its last result.
        loaderManager.initLoader(1, null, this);

        // The pull gesture clears any search and asks the server for updated patients.
        mPullToRefreshLayout.setOnRefreshListener(() -> {
            pullToRefresh();
        });

        et_search_patient.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A box that becomes blank shows the local rows again at once, without waiting for
                // the loader.
                if (s.toString().trim().length() == 0) {
                    setAdapter(patientEntities);
                }

                // The flag tracks whether the trimmed text is empty on every change;
                // afterTextChanged repeats the same check.
                if (TextUtils.isEmpty(et_search_patient.getText().toString().trim())) {
                    isCallOnload = true;
                } else {
                    isCallOnload = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears once there is non-blank text; only the clear click and
                // pullToRefresh hide it again.
                if (s.toString().trim().length() > 0) {
                    imgSearchIcon.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(et_search_patient.getText().toString().trim())) {
                    isCallOnload = true;
                } else {
                    isCallOnload = false;
                }
            }
        });
        // Searching starts only from the keyboard's search action; whitespace-only text just hides
        // the keyboard.
        et_search_patient.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Helper.hideSoftKeyBoard(mActivity);
                if (!TextUtils.isEmpty(et_search_patient.getText().toString().trim())) {
                    isCallOnload = false;
                    searchPatientAPI();
                }
                // Reported as handled even when nothing was searched, so the keyboard action is
                // consumed either way.
                handled = true;
            }
            return handled;
        });
    }

    private void getDataFromSearchScreen() {
        // Only a launch whose "fromScreen" extra equals "searchPatient", ignoring case, starts in
        // search mode; otherwise the screen just waits for the local rows.
        if (getIntent().getExtras() != null && getIntent().hasExtra("fromScreen")) {
            if (getIntent().getStringExtra("fromScreen").equalsIgnoreCase("searchPatient")) {
                textHeader.setText(getResources().getString(R.string.search_result));
                imgSearchIcon.setVisibility(View.VISIBLE);
                // Setting the text fires the watcher, which sets isCallOnload to false for
                // non-blank text before searchPatientAPI reads the box.
                et_search_patient.setText(getIntent().getStringExtra("searchText"));
                searchPatientAPI();
            }
        }
    }

    /**
     * Drives the swipe spinner; calls made before the layout is bound are ignored.
     */
    public void setPullToRefreshValue(Boolean pullToRefreshValue) {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(pullToRefreshValue);
        }
    }

    /*refresh from server*/
    private void pullToRefresh() {
        // Clearing the box fires the watcher, which shows the local rows and sets isCallOnload to
        // true, so the refreshed rows will reach the adapter.
        et_search_patient.setText("");
        imgSearchIcon.setVisibility(View.GONE);
        textHeader.setText("All Patients");
        // A request goes out only when a network is connected; otherwise the spinner is stopped
        // and a toast is shown.
        if (Helper.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            setPullToRefreshValue(true);
            patientListApi();
            // The response path never turns the swipe spinner off, so this fixed 5000 ms delay
            // ends it whether or not the request has finished.
            new Handler().postDelayed(() -> {
                setPullToRefreshValue(false);
            }, 5000);
        } else {
            setPullToRefreshValue(false);
            Toast.makeText(this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /*get patient data according to login id*/
    private void patientListApi() {
        JSONObject dataToSend = new JSONObject();
        JSONArray patientList = new JSONArray();
        // The stored sync time for this doctor under "patient_list_module"; SavePatientDataInDb
        // writes the current time back under the same doctor and key after a non-empty save.
        long last_synchronized_patientTime = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(Integer.parseInt(user.get("doctorID")), "patient_list_module");

        try {
            dataToSend.put("last_synchronized_time_from_server", last_synchronized_patientTime);
            // An empty patientList array and a blank registrationID are sent along with the doctor
            // and organisation ids.
            dataToSend.put("patientList", patientList);
            dataToSend.put("registrationID", "");
            dataToSend.put("doctorID", user.get("doctorID"));
            dataToSend.put("orgId", user.get("doctorOrgId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("dataToSend======" + dataToSend);
        System.out.println("url======https://api.health-records.example/RestEasy/PatientWebService/");
        retrofit2.Call<String> responseCall = ConnectToServer.getRetrofitAPI("https://api.health-records.example/RestEasy/PatientWebService/").patientList(dataToSend.toString());
        // "patientListAction" is the id onRetrofitCallBack matches to send the reply to
        // onPatientListResponse.
        new ConnectToServer().getDataFromServer(mActivity, responseCall, "patientListAction", this, "", false);
    }

    /*search patient on server*/
    private void searchPatientAPI() {
        // The untrimmed text is sent, while the emptiness checks before this call use the trimmed
        // text.
        String searchText = et_search_patient.getText().toString();
        JSONObject dataToSend = new JSONObject();
        try {
            dataToSend.put("searchText", searchText);
            // The doctor id goes out as a number here, but as a string in the patient-list
            // request.
            dataToSend.put("doctorId", Integer.parseInt(user.get("doctorID")));
            dataToSend.put("clinicID", user.get("doctorOrgId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        retrofit2.Call<String> responseCall = ConnectToServer.getRetrofitAPI("https://api.health-records.example/RestEasy/elasticSearchWebService/").searchPatient(dataToSend.toString());
        new ConnectToServer().getDataFromServer(mActivity, responseCall, PATIENTSEARCHACTION, PatientListActivity.this, "", true);
    }

    @Override
    public void onClick(View view) {
        // Only the four ids below have cases; any other registered view falls through with no
        // action.
        switch (view.getId()) {
            case R.id.ll_settings:
                startActivity(new Intent(PatientListActivity.this, SettingScreenActivity.class).putExtra("fromPatientList", "fromPatientList"));
                break;

            // Clearing the box through the watcher restores the local rows and sets isCallOnload
            // to true; the header is reset by hand.
            case R.id.imgSearchIcon:
                Helper.hideSoftKeyBoard(mActivity);
                textHeader.setText("All Patients");
                et_search_patient.setText("");
                imgSearchIcon.setVisibility(View.GONE);
                break;

            case R.id.llNewPatient:
                startActivity(new Intent(PatientListActivity.this, RegistrationActivity.class));
                // Set so that the next loader result, including any patient the registration
                // screen adds, is pushed to the adapter.
                isCallOnload = true;
                break;

            case R.id.imgHomeIcon:
                Intent intent = new Intent(mActivity, StartActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it with the same affinity,
                // so the start screen becomes the base of the task.
                finishAffinity();
                break;
        }
    }

    @Override
    public void onRetrofitCallBack(String result, String actionId, boolean isUISafe) throws JSONException {
        // Replies flagged as not UI-safe are dropped; action ids are compared ignoring case.
        if (isUISafe) {
            if (actionId.equalsIgnoreCase("patientListAction")) {
                onPatientListResponse(result);
            } else if (actionId.equalsIgnoreCase(PATIENTSEARCHACTION)) {
                onPatientSearchResponse(result);
            }
        }
    }

    private void onPatientListResponse(String result) {
        // A non-empty body is saved in the background; an empty one cancels the loading dialog and
        // asks the user to try again.
        if (!TextUtils.isEmpty(result)) {
            textNoRecords.setVisibility(View.GONE);
            // Parsing and inserts run off the main thread on an AsyncTask.
            new SavePatientDataInDb().execute(result);
        } else {
            LoadingDialog.cancelLoading(mActivity);
            Helper.showToast(mActivity, getResources().getString(R.string.try_again));
        }
    }

    /*save patient list from server into database*/
    private class SavePatientDataInDb extends AsyncTask<String, Void, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... strings) {
            // Holds the row id from the last insert, and stays 0 when the list is absent or empty
            // or parsing fails before the first insert.
            long sqliteId = 0;

            try {
                JSONObject serverResponse = new JSONObject(strings[0]);
                // An absent or empty patientList leaves the stored sync time unchanged.
                if (serverResponse.has("patientList") && serverResponse.getJSONArray("patientList").length() > 0) {
                    JSONArray firstArray = serverResponse.getJSONArray("patientList");
                    // Colours cycle by index: with 5 colours, the patient at index 7 gets colors[7
                    // % 5] = colors[2].
                    int[] colors = getResources().getIntArray(R.array.family_title_color_array);
                    Gson gson = new Gson();
                    for (int i = 0; i < firstArray.length(); i++) {
                        // Gson fills the entity, then the fields below are read again with
                        // org.json; registrationDateUTC arrives as a string and is parsed to a
                        // long.
                        JSONObject patientObj = new JSONObject(firstArray.getJSONObject(i).toString());
                        PatientEntity patientEntity = gson.fromJson(firstArray.getJSONObject(i).toString(), PatientEntity.class);
                        // A missing key or unparsable number here throws, which skips the rest of
                        // the loop and the sync-time update; NumberFormatException is not caught
                        // by the JSONException handler.
                        patientEntity.setRemoveFlag(patientObj.getInt("remove_flag"));
                        patientEntity.setRegisteredOn(Long.parseLong(patientObj.getString("registrationDateUTC")));
                        patientEntity.setClinicID(patientObj.getInt("clinicID"));
                        patientEntity.setDoctorID(patientObj.getInt("doctorID"));
                        patientEntity.setPtCaseID(patientObj.getInt("ptCaseID"));
                        patientEntity.setTextColor(colors[i % colors.length]);
                        ContentResolver contentResolver = getContentResolver();
                        sqliteId = PatientEntity.insertFamilyMember(patientEntity, mActivity, contentResolver);
                    }

                    // The sync time is written only after every row in the array has been
                    // inserted.
                    dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(Integer.parseInt(user.get("doctorID")), System.currentTimeMillis(), "patient_list_module");
                }

            } catch (JSONException e) {
                // A JSONException is only logged; rows inserted before it stay in the database.
                e.printStackTrace();
            }

            return sqliteId;
        }

        @Override
        protected void onPostExecute(Long sqliteId) {
            // Runs on the main thread and dismisses the loading dialog whatever the result.
            LoadingDialog.cancelLoading(mActivity);
        }
    }

    /*-----------------------patient search response from server---------------------*/
    private void onPatientSearchResponse(String result) {
        // Emptied first; with an empty body nothing more runs, so the adapter is not rebuilt.
        patientSearchList.clear();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject searchObject = new JSONObject(result);
                // Hits are read from a "hits" object that holds a "hits" array, and each element
                // carries the patient under "_source".
                if (searchObject.has("hits")) {
                    JSONObject hitsObject = searchObject.getJSONObject("hits");
                    JSONArray hits = hitsObject.getJSONArray("hits");

                    // Set before the toast, so zero hits also switches the screen to the
                    // no-records text.
                    setPatientSearchData(hits);

                    if (hits.length() == 0) {
                        Helper.showToast(mActivity, "Patient not registered.");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one PatientEntity per hit from its "_source" object; missing required keys make
     * getInt or getString throw, and the catch drops only that hit. For example, if the second of
     * 3 hits lacks "city", the list holds 2 patients.
     */
    private void setPatientSearchData(JSONArray hits) {
        patientSearchList.clear();
        int[] colors = getResources().getIntArray(R.array.family_title_color_array);
        for (int i = 0; i < hits.length(); i++) {
            PatientEntity patientEntity = new PatientEntity();
            try {
                JSONObject argsObject = hits.getJSONObject(i);
                JSONObject patientSearchObject = argsObject.getJSONObject("_source");
                patientEntity.setPatientID(patientSearchObject.getInt("patientID"));
                patientEntity.setFirstName(patientSearchObject.getString("firstName"));
                patientEntity.setAge(patientSearchObject.getString("age"));
                patientEntity.setGender(patientSearchObject.getString("gender"));
                patientEntity.setTorvovelID(patientSearchObject.getInt("torvovelID"));
                patientEntity.setAddressLine1(patientSearchObject.getString("addressLine1"));
                patientEntity.setMobileNo1(patientSearchObject.getString("mobileNo1"));
                patientEntity.setDateofBirth(patientSearchObject.getString("dateofBirth"));
                patientEntity.setRegisteredOn(patientSearchObject.getLong("registrationDateUTC"));
                // fatherName, mobileNo2 and otherIdLabel are optional and stay unset when absent,
                // while state and country fall back to empty strings.
                if (patientSearchObject.has("fatherName"))
                    patientEntity.setFatherName(patientSearchObject.getString("fatherName"));
                patientEntity.setDoctorID(patientSearchObject.getInt("doctorID"));
                patientEntity.setClinicID(patientSearchObject.getInt("clinicID"));
                patientEntity.setUserName(patientSearchObject.getString("userName"));
                patientEntity.setVisitedonDateUTC(patientSearchObject.getString("visitedonDateUTC"));
                patientEntity.setCity(patientSearchObject.getString("city"));
                if (patientSearchObject.has("state"))
                    patientEntity.setState(patientSearchObject.getString("state"));
                else
                    patientEntity.setState("");
                if (patientSearchObject.has("country"))
                    patientEntity.setCountry(patientSearchObject.getString("country"));
                else
                    patientEntity.setCountry("");
                patientEntity.setOtherIDDetails(patientSearchObject.getString("otherIDDetails"));
                if (patientSearchObject.has("mobileNo2"))
                    patientEntity.setMobileNo2(patientSearchObject.getString("mobileNo2"));
                if (patientSearchObject.has("otherIdLabel"))
                    patientEntity.setOtherIdLabel(patientSearchObject.getString("otherIdLabel"));
                patientEntity.setFinancialResponsiblityContact(patientSearchObject.getString("financialResponsiblityContact"));
                patientEntity.setPtCaseID(patientSearchObject.getInt("ptCaseID"));
                // Colour follows the hit index, so a dropped hit leaves a gap in the cycle: hits 0
                // and 2 keep colors[0] and colors[2].
                patientEntity.setTextColor(colors[i % colors.length]);

                patientSearchList.add(patientEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setAdapter(patientSearchList);
    }

    /*show the given patient list in the recycler view*/
    private void setAdapter(ArrayList<PatientEntity> patientEntities) {
        // Recorded so goToRecordScreen resolves positions against the list now on screen.
        shownPatientEntities = patientEntities;
        // A new adapter is built on every call, and its callbacks read the list passed in, so a
        // position maps onto that same list.
        patientListAdapterClass = new PatientListAdapterClass(mActivity, patientEntities) {
            @Override
            public void onPatientRowClick(int position) {
                // A row tap makes this patient the session patient and continues to the landing
                // screen.
                setSessionData(patientEntities.get(position));
                Helper.hideKeyBoard(mActivity);
            }

            @Override
            public void onPatientProfileClick(int position) {
                navigateToProfile(patientEntities.get(position));
                Helper.hideKeyBoard(mActivity);
            }

            @Override
            public void onDoctorRepliedClick(int position) {
                goToRecordScreen(position);
            }
        };
        rvPatientList.setAdapter(patientListAdapterClass);
        // An empty list hides the recycler and shows the no-records text instead.
        if (patientEntities.size() > 0) {
            rvPatientList.setVisibility(View.VISIBLE);
            textNoRecords.setVisibility(View.GONE);
        } else {
            rvPatientList.setVisibility(View.GONE);
            textNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /*move to one view records screen*/
    private void goToRecordScreen(int position) {
        // 0 means no doctor is linked for this patient, and the tap does nothing.
        // The position refers to the list currently shown by the adapter.
        ArrayList<PatientEntity> patientEntities = shownPatientEntities;
        // The doctor id comes from the stored chat messages for this patient.
        int doctorIdToMoveViewRecord = ChatMessages.getDoctorIdToMoveViewRecord(patientEntities.get(position).getPatientID(), dbHelper.getReadableDatabase());
        if (doctorIdToMoveViewRecord == 0) {
            return;
        }
        //check for existence of doc to move on the record screen if not exist then fetch doc data from the server
        if (!RadarPatientEntity.isDoctorExistsForPatient(doctorIdToMoveViewRecord, patientEntities.get(position).getPatientID(), dbHelper.getReadableDatabase())) {
            // The doctor's data is fetched by a background service and the tap ends here; a later
            // tap can open the record once the data is stored.
            Bundle bundle = new Bundle();
            bundle.putInt("patientId", patientEntities.get(position).getPatientID());
            Intent intent = new Intent(getBaseContext(), FetchRadarDoctors.class);
            intent.putExtras(bundle);
            getBaseContext().startService(intent);
            Helper.showToast(mActivity, "Please wait we are fetching records");
            return;
        }
        // The record screen gets a patient built from the cached appointment, carrying only id,
        // name, birth date, age and torvovel id.
        PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(doctorIdToMoveViewRecord, patientEntities.get(position).getPatientID(), dbHelper.getReadableDatabase());
        PatientEntity ptEntity = new PatientEntity();
        ptEntity.setPatientID(ptMobAppointmentVO.getPatientId());
        ptEntity.setFirstName(ptMobAppointmentVO.getPatientName());
        ptEntity.setDateofBirth(ptMobAppointmentVO.getDob());
        ptEntity.setAge(ptMobAppointmentVO.getAge());
        ptEntity.setTorvovelID(ptMobAppointmentVO.getTorvovelId());
        Bundle bundle = new Bundle();
        // The record screen receives the cached appointment and the reduced patient under these
        // two keys.
        bundle.putSerializable("remote_consultation_doc", ptMobAppointmentVO);
        bundle.putSerializable("family_patient", ptEntity);
        Intent intent = new Intent(this, OneViewRecordActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setSessionData(PatientEntity patientEntity) {
        // The registered-patient flag is set before the session data is stored and any screen
        // opens.
        CommanStoredPreferences.setSentenceBooleanPref(mActivity, "isPatientRegister", true);
        // the opened patient is the session's patient (PtID, PtName, profilePtId), as a member switch sets it
        Utils.setPreferenceDataForPatient(patientEntity, getApplicationContext(), session);
        // Stored before getMonitoringDoctorData, which reads it for the sync check and the service
        // extra.
        selectedPatientId = patientEntity.getPatientID();
        // Search hits may not exist locally, so they are inserted first; both branches then
        // continue to getMonitoringDoctorData.
        if (!PatientEntity.isPatientExist(patientEntity.getPatientID(), dbHelper.getReadableDatabase())) {
            ContentResolver contentResolver = getContentResolver();
            PatientEntity.insertFamilyMember(patientEntity, mActivity, contentResolver);
            getMonitoringDoctorData(patientEntity);
        } else {
            getMonitoringDoctorData(patientEntity);
        }
    }

    private void getMonitoringDoctorData(PatientEntity patientEntity) {
        // FetchRadarDoctors is started only when no sync is recorded for this patient under
        // "pt_monitoring_details_time"; navigation does not wait for it.
        if (!DataSyncTimeEntity.isSyncDone(selectedPatientId, "pt_monitoring_details_time", dbHelper.getReadableDatabase())) {
            Bundle bundle = new Bundle();
            bundle.putInt("patientId", selectedPatientId);
            Intent intent = new Intent(getBaseContext(), FetchRadarDoctors.class);
            intent.putExtras(bundle);
            startService(intent);
        }

        // After setSessionData the row normally exists, so this goes to the landing screen;
        // otherwise it inserts the patient and calls itself to repeat the check.
        if (!PatientEntity.isPatientExist(patientEntity.getPatientID(), dbHelper.getReadableDatabase())) {
            ContentResolver contentResolver = getContentResolver();
            long sqliteId = PatientEntity.insertFamilyMember(patientEntity, mActivity, contentResolver);
            System.out.println("sqliteId=====" + sqliteId);
            getMonitoringDoctorData(patientEntity);
        } else {
            navigateToLandingScreen(patientEntity);
        }
    }

    /*move to landing page*/
    private void navigateToLandingScreen(PatientEntity patientEntity) {
        Intent intent = new Intent(mActivity, LandingScreen.class);
        Bundle bundle = new Bundle();
        // The landing screen receives the whole entity under "family_patient".
        bundle.putSerializable("family_patient", patientEntity);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /*navigate to profile page*/
    private void navigateToProfile(PatientEntity patientEntity) {
        // Same insert-if-missing step as setSessionData, so the profile screen can rely on a local
        // row.
        if (!PatientEntity.isPatientExist(patientEntity.getPatientID(), dbHelper.getReadableDatabase())) {
            ContentResolver contentResolver = getContentResolver();
            PatientEntity.insertFamilyMember(patientEntity, mActivity, contentResolver);
            gotoPatientProfile(patientEntity);
        } else {
            gotoPatientProfile(patientEntity);
        }
    }

    /*go on patient profile screen*/
    private void gotoPatientProfile(PatientEntity patientEntity) {
        CommanStoredPreferences.setSentenceBooleanPref(mActivity, "isPatientRegister", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileData", patientEntity);
        Intent in = new Intent(mActivity, PatientProfileActivity.class);
        in.putExtras(bundle);
        // With CLEAR_TOP and SINGLE_TOP, a profile screen already in the task gets the intent
        // through onNewIntent, and the activities above it are finished, instead of a new instance
        // being stacked.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(in);
    }

    /*------------------get patient list data from local database------------------*/
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        // Prefixed patient columns plus two subqueries per row: msg_time is the latest pt_visit
        // time for the patient from a doctor id other than 1 whose visit_type contains nolegacy,
        // draft or Discharge, and notification_count is the number of unread chat messages for the
        // patient.
        String[] projection = {
                PatientEntity.setPrfix("first_name"),
                PatientEntity.setPrfix("age"),
                PatientEntity.setPrfix("user_dob"),
                PatientEntity.setPrfix("gender"),
                PatientEntity.setPrfix("_ID"),
                PatientEntity.setPrfix("torvovel_id"),
                PatientEntity.setPrfix("phone_number1"),
                PatientEntity.setPrfix("phone_number2"),
                PatientEntity.setPrfix("email_ID"),
                PatientEntity.setPrfix("address1"),
                PatientEntity.setPrfix("father_name"),
                PatientEntity.setPrfix("city"),
                PatientEntity.setPrfix("state"),
                PatientEntity.setPrfix("country"),
                PatientEntity.setPrfix("uida_type"),
                PatientEntity.setPrfix("uida_value"),
                PatientEntity.setPrfix("emergany_contact_name"),
                PatientEntity.setPrfix("emergany_contact"),
                PatientEntity.setPrfix("financial_responsiblity_party_name"),
                PatientEntity.setPrfix("financial_contact"),
                PatientEntity.setPrfix("patient_id"),
                PatientEntity.setPrfix("primary_login"),
                PatientEntity.setPrfix("pincode"),
                PatientEntity.setPrfix("passcode"),
                PatientEntity.setPrfix("password"),
                PatientEntity.setPrfix("remove_flag"),
                PatientEntity.setPrfix("relation"),
                PatientEntity.setPrfix("nickName"),
                PatientEntity.setPrfix("patient_name_color"),
                PatientEntity.setPrfix("registration_date"),
                PatientEntity.setPrfix("pt_case_id"),
                PatientEntity.setPrfix("visited_on_utc_date"),
                "(SELECT max(pt_visit.torvovel_visited_on_utc) from pt_visit where pt_visit.patient_id = " + PatientEntity.setPrfix("patient_id") + " and pt_visit.doctor_id !=1 AND (pt_visit.visit_type like '%nolegacy%' or pt_visit.visit_type like '%draft%' or pt_visit.visit_type like '%Discharge%')) as msg_time",
                "(Select count(cm.id) from chat_messages_patient cm where cm.patient_id = " + PatientEntity.setPrfix("patient_id") + " and cm.read = 0) as notification_count"
        };


        // Most recently visited patients come first.
        String sortOrder = PatientEntity.setPrfix("visited_on_utc_date") + " DESC";
        // Only rows with remove_flag 0 are loaded, so patients saved with any other remove_flag
        // value stay hidden.
        return new CursorLoader(mActivity, PatientEntityContentProvider.PATIENT_CONTENT_URI,
                projection,
                "remove_flag = 0",
                null,
                sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        System.out.println("onLoadFinished=====");
        // A null cursor keeps the previous list; otherwise the old list is emptied and replaced by
        // one built from the cursor.
        if (data != null) {
            patientEntities.clear();
            patientEntities = PatientEntity.getPatientDataOnLoad(data, dbHelper.getReadableDatabase());
        }
        // While the search box holds text, fresh local rows are kept in the field but not shown,
        // so search hits stay visible.
        if (isCallOnload) {
            setAdapter(patientEntities);
        }
        // Hides the initial spinner on the first delivery; later deliveries find it already gone.
        if (progressbar != null && progressbar.getVisibility() == View.VISIBLE) {
            progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

}
