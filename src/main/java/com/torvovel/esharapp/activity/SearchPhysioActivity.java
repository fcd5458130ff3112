/*
 * Lets a patient pick a doctor for an appointment, either from doctors already stored on the
 * device or from a remote search driven by the text box. While the query is short, a CursorLoader
 * fills the list from the content provider. Longer queries post the text, the device coordinates
 * and the geocoded city, state and country to a search service, and the parsed results replace the
 * list. Tapping a row either returns a stored doctor straight away, or asks for confirmation,
 * stores the doctor locally, posts a mapping request and returns the doctor as JSON under
 * "selectedDoc". The tap listener is removed and reattached to gate repeat taps, and the activity,
 * its tasks and onPause share one progress-dialog field.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.SearchPhysioAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.elasticSearch.DoctorAppointmentsFromES;
import com.torvovel.esharapp.entity.DoctorEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PatientOnRadarVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * The loader callbacks supply the on-device doctor list, and the location callbacks keep the
 * coordinates and place names that go into each search request.
 */
public class SearchPhysioActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, LocationListener {
    private ImageView searchPhysioBtn;
    EditText physioSearchTxt;
    SearchPhysioAdapter searchPhysioListAdapter;
    ProgressDialog dialog;
    /**
     * Refreshed from the connection detector on each keystroke that passes the length check,
     * before any search starts.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    SessionManager session;
    HashMap<String, String> user;
    /**
     * Set on each tap that reaches the confirmation prompt, then read by the mapping task in the
     * background and again when it returns the doctor to the caller.
     */
    PtMobAppointmentVO doctorToAdd;
    TextView patDetailsTxt;
    Toolbar toolbar;
    /**
     * Sent with both search requests under the key serahcDoctorByClinicName.
     */
    boolean searchInClinicFlag = false;
    final Context context = this;
    LocationManager locationManager;
    String provider;
    /**
     * Both stay 0.0 until a location arrives through onLocationChanged, and that is the value the
     * searches send in the meantime.
     */
    double latitude, longitude;
    /**
     * Country starts as an empty string, but city and state start null, and they stay that way
     * until geocoding returns an address.
     */
    private String ptCountryName = "";
    private String ptCityName, ptStateName;

    LoaderManager loadermanager;
    CursorLoader cursorLoader;
    private ContentResolver mContentResolver;

    /**
     * Replaced only by loads that return rows, so an empty load keeps the earlier list. The tap
     * handler checks it to spot doctors that are already stored.
     */
    private List<PtMobAppointmentVO> ptApptDoctorList;
    LinearLayout txtNoResultFound;
    ListView physioList;

    /**
     * Private and never reassigned, so each mapping request sends 0 and an empty name in its
     * created_by fields.
     */
    private int loginInEsharID = 0;
    private String loginEsharName = "";

    private ImageView imgBackNavigation;
/**
 * Aliasing _ID to _id gives the cursor the _id column that Android cursor adapters expect.
 */
private String [] projection = {"_ID as _id",
        "doctor_id",
        "clinic_id",
        "doctor_name",
        "radarClinicName",
"radarClinicOrgName"};

    private String sortedBy  = "doctor_name ASC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_physio_screen);
        Helper.changeNotificatonBarColor(this, Color.BLACK);

        // Must exist before the text watcher is attached, because every long enough keystroke
        // queries it.
        cd = new ConnectionDetector(getApplicationContext());
        // The framework action bar is hidden here, and setHeader installs the support toolbar in
        // its place.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setHeader();
        // Kept for the local insert of a doctor when the user confirms a tap.
        mContentResolver = context.getContentResolver();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // With empty criteria and enabledOnly false, the chosen provider may be a disabled one. It
        // is stored here because getLatitudeAndLongitude on the next line reads it.
        provider = locationManager.getBestProvider(criteria, false);
        getLatitudeAndLongitude();
        searchPhysioBtn = findViewById(R.id.searchPhysioBtn);
        physioSearchTxt = findViewById(R.id.et_search);
        physioList = findViewById(R.id.apptPhysiolist);

        txtNoResultFound = (LinearLayout) findViewById(R.id.txt_no_result_found);
        loadermanager = getLoaderManager();
        // Loader id 1 fills the list with stored doctors. The text watcher restarts the same id
        // whenever the query falls under four characters.
        loadermanager.initLoader(1, null, this);
        txtNoResultFound.setVisibility(View.GONE);
        Context applicationContext = getApplicationContext();
        session = new SessionManager(applicationContext);
        // The PtName, PtID and username entries of this map are read later by the tap handler and
        // the mapping task.
        user = session.getUserDetails();
        patDetailsTxt = (TextView) findViewById(R.id.patDetailsTxt);
        StringBuilder patientDetailsStr = new StringBuilder(user.get("PtName")).append(",").append(" ").append(user.get("PtTorvovelID"));
        // This hint pops up centred each time the screen opens.
        String message = "Search with minimum 4 characters";
        Toast toast= Toast. makeText(this,message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // One watcher switches the list between local and remote results. Take "abc": the loader
        // reloads local doctors. Take "abcd" with a connection: its trimmed length of 4 is not
        // above 4, so the list is cleared. With "abcde" a search task is queued, and each further
        // keystroke queues another.
        physioSearchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s.length() counts untrimmed characters, so spaces count toward this threshold
                // but not toward the one below.
                if (TextUtils.isEmpty(s.toString()) || s.length() < 4){
                    loadermanager.restartLoader(1, null, SearchPhysioActivity.this);
                    txtNoResultFound.setVisibility(View.GONE);
                }else {
                    isInternetPresent = cd.isConnectingToInternet();
                    // check for Internet status
                    if (isInternetPresent) {
                        String searchEditText = physioSearchTxt.getText().toString();
                        // Only a trimmed length of five or more starts a request. At exactly four
                        // characters the list is emptied and the banner hidden instead.
                        if (searchEditText != null && searchEditText.trim().length() > 4) {
                            // Internet Connection is Present
                            // make HTTP requests
                            searchDoctorInAppointment();
                        }else {
                            physioList.setAdapter(null);
                            txtNoResultFound.setVisibility(View.GONE);
                        }

                    } else {
                        // Internet connection is not present
                        // Ask user to connect to Internet

                        Helper.showSnackBarAlert("You must be connected to internet in order to proceed", SearchPhysioActivity.this);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged. For short text it clears the list at once, and the
                // local list returns only when the restarted load finishes with at least one row.
                if (TextUtils.isEmpty(physioSearchTxt.getText().toString()) || physioSearchTxt.getText().toString().length() < 4) {
                    physioList.setAdapter(null);
                    txtNoResultFound.setVisibility(View.GONE);
                }
            }
        });

        physioList.setOnItemClickListener(new ListItemClickListener());

    }
    /**
     * The up button shows the cancel icon, and onOptionsItemSelected handles it by finishing.
     */
    private void setHeader() {
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.cancel);
    }

    /**
     * this method helps to display the list.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The local query leaves out doctor_id 1 and hidden doctors. The IS NULL check is needed
        // because in SQL, NULL != 1 is not true, so doctors whose hideDoctorStatus was never set
        // would drop out without it. "appointment" goes to the provider as the sort order.
        return new CursorLoader(this,
                PatientEntityContentProvider.DOCTOR_LIST_URI,
                projection,
                "doctor_id!=1 AND (hideDoctorStatus != 1  or hideDoctorStatus IS NULL)",
                null,
                "appointment");
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        // A null or empty cursor changes nothing, so the list and ptApptDoctorList keep their
        // previous contents.
        if (cursor != null && cursor.getCount() > 0) {
            ptApptDoctorList = new ArrayList<PtMobAppointmentVO>();
            cursor.moveToFirst();

            if (cursor.moveToFirst()) {
                do {
                    // Each row becomes a view object through the constructor's cursor form with
                    // argument 1.
                    PtMobAppointmentVO physio = new PtMobAppointmentVO(cursor,1);
                    ptApptDoctorList.add(physio);
                } while (cursor.moveToNext());
            }

            showDoctorClinicList(ptApptDoctorList);

        }

    }

    /**
     * Nothing here refers to the cursor after onLoadFinished, so a reset needs no cleanup.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onBackPressed() {
        // Back opens RequestAppointmentActivity as a new screen and finishes this one without
        // setting a result, so the caller receives RESULT_CANCELED.
        Intent i = new Intent(SearchPhysioActivity.this, RequestAppointmentActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * A new instance is attached each time taps are turned back on, since the handlers clear the
     * listener by setting it to null.
     */
    private class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item clicks are turned off so a second tap can't open a second prompt or request.
            // They are turned back on by No, and by Yes whenever the screen stays open.
            physioList.setOnItemClickListener(null);
            // The position indexes whichever adapter is showing, whether local rows or remote
            // results, because showDoctorClinicList replaces that adapter together with the list.
            PtMobAppointmentVO selectecObject = searchPhysioListAdapter.data.get(position);

            if(ptApptDoctorList != null && ptApptDoctorList.size() > 0) {
                // The match uses the doctor id alone. A remote result with a stored doctor's id
                // but another clinic therefore returns the stored entry, and tapping a local row
                // always finds itself.
                PtMobAppointmentVO selectedObjFromList = ptApptDoctorList.stream().filter(obj -> selectecObject.getApptDocId().equals(obj.getApptDocId())).findAny().orElse(null);
                //if doctor already added to doctor list, then return the added doctor.
                if(selectedObjFromList != null) {
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    // The doctor goes back as a JSON string, not as a serialized object, so the
                    // caller has to parse "selectedDoc" with Gson.
                    b.putSerializable("selectedDoc", new Gson().toJson(selectedObjFromList));
                    i.putExtras(b);
                    setResult(RESULT_OK, i);
                    finish();
                    return;
                }
            }
            // This is the same object as selectecObject, and the setters in the Yes handler change
            // it before the mapping task sends it back.
            doctorToAdd = searchPhysioListAdapter.data.get(position);
            StringBuilder alertMessage = new StringBuilder("Do you want to add");
              alertMessage.append(" '").append(selectecObject.getApptPhysio()).append("'").append(" to Appointment list?");

            // Both cities are lowercased and trimmed before comparing, so a stored "Pune " matches
            // a result "pune" and no warning is added.
            String currLocCityName = StringUtils.lowerCase(CommanStoredPreferences.getSentenceStringPref(SearchPhysioActivity.this,"profilePtCityName")).trim();
            if(!StringUtils.lowerCase(selectecObject.getCityName()).trim().equals(currLocCityName)){
                alertMessage.append(" You are booking an appointment in a different city ");
                alertMessage.append(selectecObject.getCityName().trim());
            }
            AlertDialog.Builder openDialog = new AlertDialog.Builder(SearchPhysioActivity.this);
            // Not cancelable, so only Yes or No can close the prompt, and those handlers are the
            // ones that turn taps back on.
            openDialog.setCancelable(false);
            openDialog.setMessage(alertMessage.toString());
            openDialog.setPositiveButton(ConstantDef.YES, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    DbHelper db = DbHelper.getInstance(SearchPhysioActivity.this);
                    try {
                        // A PtID that is not a number throws here and lands in the catch below.
                        // Nothing is stored or sent, the dialog closes, and item clicks are
                        // turned back on.
                        selectecObject.setPtId(Integer.parseInt(user.get("PtID")));
                        selectecObject.setDoctorClinicMapStatus(1);
                        selectecObject.setDoctorClinicMapId(-1);

                        DoctorEntity drEntity = new DoctorEntity();
                        drEntity.setClinicId(selectecObject.getApptClinicId());
                        drEntity.setDoctorId(selectecObject.getApptDocId());
                        drEntity.setPatientId(selectecObject.getPtId());
                        drEntity.setClinicName(selectecObject.getApptClinic());
                        drEntity.setClinicOrgName(selectecObject.getApptClinic());

                        drEntity.setPaymentDone(0);
                        drEntity.setDoctorDegree(selectecObject.getDrQualification());
                        drEntity.setSpecialityName(selectecObject.getDrSpecialty());
                        drEntity.setSpecialityNameToDisplay(selectecObject.getDrSpecialty());
                        drEntity.setDoctorAddress(selectecObject.getPtAddress());
                        drEntity.setDoctorCity(selectecObject.getCityName());
                        drEntity.setDoctorState(selectecObject.getStateName());
                        drEntity.setDoctorCountry(selectecObject.getCountryName());
                        drEntity.setMobileNo(selectecObject.getPtCellPhone());
                        drEntity.setEmailID(selectecObject.getPtEmail());

                        // The local insert runs only when this doctor, clinic and patient triple
                        // is missing. The server call below goes out in both cases.
                        if (!db.isDoctorExists(drEntity.getDoctorId(), drEntity.getClinicId(), Integer.parseInt(user.get("PtID")))) {
                            RadarPatientEntity.insertDoctorsOnRadar(drEntity, mContentResolver);
                        }

                        // Offline, the doctor stays stored locally only, the screen stays open and
                        // taps come back. Online, the task decides whether the screen closes.
                        if(cd.isConnectingToInternet()) {
                            new doMapDoctorWithPatient().execute("https://api.clinicsearch.example/RestEasy/PatientRadarWebService/mapDoctorPatientInChatBuddyList");
                        } else {
                            Toast.makeText(getApplicationContext(), "Offline", Toast.LENGTH_SHORT).show();
                            physioList.setOnItemClickListener(new ListItemClickListener());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        physioList.setOnItemClickListener(new ListItemClickListener());
                    }

                }
            });

            openDialog.setNegativeButton(ConstantDef.NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Declining turns taps back on, so the user can choose another row.
                    physioList.setOnItemClickListener(new ListItemClickListener());
                }
            });
            AlertDialog alertDialog = openDialog.create();
            alertDialog.show();
        }
    }

    /*
     map doctor
     */
    private class doMapDoctorWithPatient extends AsyncTask<String, Void, String> {

        /**
         * The dialog is kept in the shared field so that onPause can dismiss it. Any earlier
         * reference in that field is overwritten.
         */
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SearchPhysioActivity.this);
            dialog = new ProgressDialog(SearchPhysioActivity.this, 4);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            try {
                PatientOnRadarVO patientOnRadarVO = new PatientOnRadarVO();

                // These values are read on the background thread from doctorToAdd, which was set
                // when the row was tapped.
                patientOnRadarVO.setDoctorId(doctorToAdd.getApptDocId());
                patientOnRadarVO.setClinicId(doctorToAdd.getApptClinicId());
                patientOnRadarVO.setPatientId(Integer.parseInt(user.get("PtID")));
                patientOnRadarVO.setPatientName(user.get("PtName"));
                patientOnRadarVO.setDoctorName(doctorToAdd.getApptPhysio());
                patientOnRadarVO.setRequestedByUserName(user.get("username"));
                // Epoch milliseconds from Date.getTime, which are UTC whatever the device time
                // zone.
                patientOnRadarVO.setRequestedDateTimeUtc(new Date().getTime());
                patientOnRadarVO.setRadarActivationFlag(0);
                patientOnRadarVO.setEb_service_tariff_id(0);
                patientOnRadarVO.setEvm_service_id(0);
                patientOnRadarVO.setCreatedById(Integer.parseInt(user.get("PtID")));
                patientOnRadarVO.setCreatedByName(user.get("PtName"));
                Gson gson = new Gson();
                // The body wraps a single patient record in an array under
                // "mapOfflineRadarPatients" and adds fixed flags alongside it.
                JsonArray array = new JsonArray();
                JsonObject jsonObject = new JsonObject();
                array.add(gson.toJsonTree(patientOnRadarVO));
                jsonObject.add("mapOfflineRadarPatients", array);

                jsonObject.addProperty("callFromPatientApp", 1);
                jsonObject.addProperty("syncDoctorID", 0);
                jsonObject.addProperty("registrationID", "");
                jsonObject.addProperty("activationCode", "");
                jsonObject.addProperty("prepiadCardPresent", "No");
                jsonObject.addProperty("radar_flag", 0);
                jsonObject.addProperty("created_by_id", loginInEsharID);
                jsonObject.addProperty("created_by_name", loginEsharName);
                jsonObject.addProperty("requestSource", "ESHARApp");
                jsonObject.addProperty("requestFrom", "ESHARApp");
                // Left as null if building the request or the connection throws; onPostExecute
                // then only closes the dialog and turns item clicks back on.
                result = Helper.createHTTPConnection(urls[0], jsonObject.toString());
            }catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            Integer success = 0;
            Integer id = 0;
            // onPause may already have dismissed the dialog and set the field to null, so the null
            // check is what stops this line from failing.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
            // Taps come back before the response is parsed, so a failed or negative reply still
            // lets the user try again.
            physioList.setOnItemClickListener(new ListItemClickListener());
            try {
                if (result != null && result.length() > 0) {
                    JSONObject Jobject = new JSONObject(result);
                    // Both keys are required. A reply like {"success":1,"id":5} leads to the
                    // toast, the service start and the result. If either key is missing, or the
                    // value is not an int, the exception is caught and the screen stays open.
                    success = (Integer) Jobject.get("success");
                    id = (Integer) Jobject.get("id");

                    if (success == 1) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.doctor_added_successfully), Toast.LENGTH_SHORT).show();
                        // refresh the radar doctor list
                        Intent fetchRadarDoctorsIntent = new Intent(SearchPhysioActivity.this, FetchRadarDoctors.class);
                        startService(fetchRadarDoctorsIntent);
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        // The returned JSON includes the PtId, map status and map id that the Yes
                        // handler set.
                        b.putSerializable("selectedDoc", new Gson().toJson(doctorToAdd));
                        i.putExtras(b);
                        setResult(RESULT_OK, i);
                        finish();

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /*
    Search doctor around Listing Dropdown list to search physio
     */
    private class searchDoctorInTorvovel extends AsyncTask<String, Void, List<PtMobAppointmentVO>> {

        /**
         * A blocking version of the search: it shows a non-cancelable progress dialog and answers
         * an empty result with a toast rather than the no-result banner.
         */
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SearchPhysioActivity.this);
            dialog = new ProgressDialog(SearchPhysioActivity.this, 4);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected List<PtMobAppointmentVO> doInBackground(String... urls) {
            List<PtMobAppointmentVO> doctorList = new ArrayList<PtMobAppointmentVO>();
            JsonObject jsonObject = new JsonObject();
            // The text is read when the task runs and passed through
            // Helper.removeDrPrefixFromSearchStr before the length check.
            String searchEditText = Helper.removeDrPrefixFromSearchStr(physioSearchTxt.getText().toString());
            jsonObject.addProperty("physioSearchString", searchEditText);
            jsonObject.addProperty("serahcDoctorByClinicName", searchInClinicFlag);
            jsonObject.addProperty("latitude", latitude);
            jsonObject.addProperty("longitude", longitude);
            String jsonResultPr = null;
            // The threshold applies after that processing, so text that drops to three characters
            // or fewer sends no request and the task returns null.
            if (searchEditText != null && searchEditText.trim().length() > 3) {
                jsonResultPr = Helper.createHTTPConnection("https://api.clinicsearch.example/RestEasy/elasticSearchWebService/searchAppointmentDoctorFromES", jsonObject.toString());
            }
            // A null or blank body returns null, which onPostExecute handles the same way as an
            // empty list.
            if (jsonResultPr != null && !jsonResultPr.trim().equalsIgnoreCase("") && jsonResultPr.trim().length() > 0) {
                return DoctorAppointmentsFromES.doctorAppointmentListES(jsonResultPr);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<PtMobAppointmentVO> docList) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
            try {
                if (docList != null && docList.size() != 0) {
                    showDoctorClinicList(docList);

                } else {
                    Toast.makeText(getApplicationContext(), "No result found", Toast.LENGTH_SHORT).show();
                    physioList.setAdapter(null);

                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "No result found", Toast.LENGTH_SHORT).show();
                physioList.setAdapter(null);
                e.printStackTrace();
            }
        }
    }

    /*
    Search doctor in Auto suggestion Dropdown list to search physio
     */
    private class searchAppointmentDoctor extends AsyncTask<String, Void, List<PtMobAppointmentVO>> {

        /**
         * The search run for each long enough keystroke. It shows no progress dialog, so typing is
         * not blocked, and it sends the geocoded place names and near_by false. AsyncTask.execute
         * runs tasks one after another, and each task reads the text box only when it starts, so
         * searches queued while typing all use the latest text.
         */
        @Override
        protected List<PtMobAppointmentVO> doInBackground(String... urls) {
            List<PtMobAppointmentVO> doctorList = new ArrayList<PtMobAppointmentVO>();
            JsonObject jsonObject = new JsonObject();
            String searchText = Helper.removeDrPrefixFromSearchStr(physioSearchTxt.getText().toString());
            jsonObject.addProperty("physioSearchString", searchText);
            jsonObject.addProperty("serahcDoctorByClinicName", searchInClinicFlag);
            jsonObject.addProperty("latitude", latitude);
            jsonObject.addProperty("longitude", longitude);
            jsonObject.addProperty("ptCityName",ptCityName);
            jsonObject.addProperty("ptStateName",ptStateName);
            jsonObject.addProperty("ptCountryName",ptCountryName);
            jsonObject.addProperty("near_by", false);
            // Despite its name, this holds the search response body, and it stays null when no
            // request is sent.
            String logInPtId = null;
            if (searchText != null && searchText.trim().length() > 3) {
                logInPtId = Helper.createHTTPConnection("https://api.clinicsearch.example/RestEasy/elasticSearchWebService/searchAppointmentDoctorFromES", jsonObject.toString());
            }
            if (logInPtId != null && !logInPtId.trim().equalsIgnoreCase("") && logInPtId.trim().length() > 0) {

                return DoctorAppointmentsFromES.doctorAppointmentListES(logInPtId);

            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<PtMobAppointmentVO> docList) {

            try {
                if (docList != null && docList.size() != 0) {
                    showDoctorClinicList(docList);

                } else {
                    String searchEditText = physioSearchTxt.getText().toString();
                    // The banner shows only if the box still holds more than three trimmed
                    // characters when the result arrives. Otherwise the list is simply cleared.
                    if ((searchEditText != null && searchEditText.trim().length() > 3)) {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }
                    physioList.setAdapter(null);

                }

            } catch (Exception e) {
                physioList.setAdapter(null);
                e.printStackTrace();
            }

        }
    }

    /**
     * The best last known fix goes straight through onLocationChanged, so coordinates and place
     * names exist before the first update. With no provider there are no updates, and both
     * coordinates stay 0.0.
     */
    private void getLatitudeAndLongitude() {

        if (provider != null && !provider.equals("")) {
            Location location = getLastKnownLocation();
            // Updates arrive at most every 20000 ms and only after a move of at least 1 metre,
            // until onDestroy removes the listener.
            locationManager.requestLocationUpdates(provider, 20000, 1, this);
            if (location != null) {
                onLocationChanged(location);
            }
        } else {
            Toast.makeText(getBaseContext(), "No Provider Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each fix overwrites the coordinates before geocoding. If the geocoder throws or returns no
     * address, the previous city, state and country stay in place and the error is only logged.
     */
    @Override
    public void onLocationChanged(Location location) {

        latitude = location.getLatitude();
        longitude = location.getLongitude();

        try {

            List<Address> addresses;
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            // Only the first address is requested, and locality, admin area and country name are
            // taken from it.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses.size() > 0) {
                ptCityName = addresses.get(0).getLocality();
                ptStateName = addresses.get(0).getAdminArea();
                ptCountryName = addresses.get(0).getCountryName();

            }

        } catch (Exception e) {
            Log.e("EXCEPTION", "exception:" + e.toString());
        }

    }

    /**
     * These provider callbacks do nothing, so the last values stay in use when a provider switches
     * off.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Picks the fix with the smallest accuracy radius among the enabled providers. For example,
     * gps at 12 m beats network at 40 m, and providers with no fix are skipped. Returns null when
     * none has a fix.
     */
    private Location getLastKnownLocation() {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        if (bestLocation == null) {
            return null;
        }
        return bestLocation;
    }

    /**
     * The adapter field and the list view's adapter are replaced together, which keeps the tap
     * handler's index in step with the rows shown. A null or empty list only clears the view.
     */
    private void showDoctorClinicList(List<PtMobAppointmentVO> physios) {

        if (physios != null && physios.size() > 0) {
            txtNoResultFound.setVisibility(View.GONE);
            searchPhysioListAdapter = new SearchPhysioAdapter(this, physios);
            searchPhysioListAdapter.notifyDataSetChanged();
            physioList.setAdapter(searchPhysioListAdapter);

        } else {
            physioList.setAdapter(null);
        }

    }

    /**
     * Starts the blocking search. Any exception from execute is printed and then ignored.
     */
    private void searchDoctorByName() {
        try {
            searchDoctorInTorvovel doctorInEvlko = new searchDoctorInTorvovel();
            doctorInEvlko.execute("https://api.clinicsearch.example/RestEasy/elasticSearchWebService/searchAppointmentDoctorFromES");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from the text watcher. A failure to start the task is printed, and the list keeps its
     * contents.
     */
    private void searchDoctorInAppointment() {
        try {
            searchAppointmentDoctor appointmentDoctor = new searchAppointmentDoctor();
            appointmentDoctor.execute("https://api.clinicsearch.example/RestEasy/elasticSearchWebService/searchAppointmentDoctorFromES");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismissing the dialog and setting the field to null lets any task that finishes later skip
     * the cancel step through its null check.
     */
    @Override
    protected void onPause() {

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = null;
        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the updates registered in getLatitudeAndLongitude, so the activity is no longer
        // called after it is destroyed.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
    /**
     * The home (cancel) button finishes without setting a result, unlike back, which opens
     * RequestAppointmentActivity first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
