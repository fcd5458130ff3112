/*
 * Lets a signed-in patient choose a doctor for outpatient web check-in, either from doctors stored
 * in the local database or from a remote search filtered by the device's location. onCreate reads
 * the session user, wires the views, starts location updates, and then does one of two things: if
 * no sync record exists it starts the FetchRadarDoctors service, otherwise it loads the stored
 * doctors. While the device is online, typing more than three characters runs an AsyncTask that
 * sends the search text, latitude and longitude to a remote endpoint and shows the parsed results.
 * Tapping a search result or a stored doctor packs its clinic and doctor details, plus its Gson
 * JSON, into a bundle and opens TriageComplaintSearchActivity. A broadcast receiver, registered
 * only between onResume and onPause, follows the service's progress and reloads the stored list.
 */
package com.torvovel.esharapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.TriageComplaintSearchActivity;
import com.torvovel.esharapp.customComponent.SearchPhysioAdapter;
import com.torvovel.esharapp.customComponent.SearchedPhysioListAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.elasticSearch.DoctorAppointmentsFromES;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PatientOnRadarVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements LocationListener so that location fixes land in latitude and longitude, which every
 * remote search sends.
 */
public class ActivityAddDoctorForWebCheckIn extends AppCompatActivity implements LocationListener {
    private EditText et_search;
    Boolean isInternetPresent = false;
    private DbHelper dbHelper;
    private ProgressDialog ringProgressDialog;
    SessionManager session;
    HashMap<String, String> user;
    /**
     * Both stay 0.0 until onLocationChanged runs; a search started before any fix sends zeros.
     */
    double latitude, longitude;
    List<ChatEntity> chatList;
    LinearLayout lv_list;
    SearchedPhysioListAdapter physiListAdapter;
    /**
     * Sent with each remote search as the clinic-name search switch; no code in this class changes
     * it from false.
     */
    boolean searchInClinicFlag = false;
    private Toolbar toolbar;
    private ListView searchList, addedDotorList;
    RelativeLayout txtNoResultFound;
    private TextView txtNoRecord;
    private Bundle diseaseSectionBundle;
    private Button btnProceed;
    private Bundle bundle;
    LocationManager locationManager;
    String provider;
    private ImageView clear;

    /**
     * Holds the current remote search results. While it is non-empty, typing starts no new search,
     * and back or home clears the search instead of leaving.
     */
    List<PtMobAppointmentVO> reponseList;
    /**
     * Holds the doctors built from local database rows by addDataIntoList; it backs addedDotorList
     * through doctorClinicNameAdapter.
     */
    ArrayList<PtMobAppointmentVO> addedList;
    ConnectionDetector cd;
    /**
     * The doctor most recently tapped in either list; both click listeners overwrite it before
     * building the next bundle.
     */
    PtMobAppointmentVO apptObj;
    private PtMobAppointmentVO mPtMobAppointmentVO_NewDoctor = null;
    SearchPhysioAdapter searchPhysioListAdapter;
    /**
     * Rebuilt on each fetchLocalData call; ListItemClickListener reads tapped rows from its
     * addedList, so it must exist before the stored list can be clicked.
     */
    private DoctorSearchAdapter doctorClinicNameAdapter = null;

    private ConnectionDetector mConnectionDetector;
    /**
     * Intent extra keys for the clinic and doctor ids.
     */
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final int ACTIVITY_FINISH_STATUS = 1;

    private String[] projection = {"id as _id", "doctor_id", // 1
            "clinic_id",// 2
            "doctor_name", // 3
            "clinic_name", // 4
            "doctor_clinic_combination",// 5
            "doctor_clinic_map_id"// 6
    };

    private String sortedBy = "doctor_name ASC";
    private String whereClause = "patient_id = ? AND status = ?";
    /**
     * Set to true only by a tap on the stored-doctor list; gotoProceedNextActivity refuses to
     * navigate while it is false.
     */
    private boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_doctor_by_search);
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        // Null when the launching intent carries no such extra.
        diseaseSectionBundle = getIntent().getBundleExtra("Disease_Selection_BUNDLE");
        // Setting up the action bar
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("OPD Web Check-In");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Search entity
        et_search = (EditText) findViewById(R.id.et_search);
        searchList = (ListView) findViewById(R.id.searchedDocList);
        addedDotorList = (ListView) findViewById(R.id.addedDotorList);
        btnProceed = (Button) findViewById(R.id.bt_done);
        // The proceed button stays hidden; navigation happens directly from list taps.
        btnProceed.setVisibility(View.GONE);
        txtNoResultFound = (RelativeLayout) findViewById(R.id.txt_no_result_found);
        txtNoRecord = (TextView) findViewById(R.id.txt_no_record);
        lv_list = (LinearLayout) findViewById(R.id.lv_main_list);
        clear = (ImageView) findViewById(R.id.clear);

        // The stored-doctor section stays hidden until fetchLocalData or the text watcher finds
        // entries in addedList.
        lv_list.setVisibility(View.GONE);
        cd = new ConnectionDetector(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        reponseList = new ArrayList<PtMobAppointmentVO>();
        addedList = new ArrayList<PtMobAppointmentVO>();

        chatList = new ArrayList<ChatEntity>();
        Criteria criteria = new Criteria();
        // An empty Criteria sets no requirements, and passing false lets a disabled provider be
        // returned, so the provider chosen may not deliver updates.
        provider = locationManager.getBestProvider(criteria, false);
        // Must run after provider is assigned, because getLatitudeAndLongitude checks it before
        // registering for updates.
        getLatitudeAndLongitude();


        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Connectivity is re-checked on every keystroke, so going offline mid-typing takes
                // effect at once.
                isInternetPresent = cd.isConnectingToInternet();
                System.out.println(count);
                // Restores the default empty-state text, because onPostExecute may have replaced
                // it with a no-record message.
                txtNoRecord.setText("" + getResources().getString(R.string.txt_no_doctor_added_script));
                // Non-empty text hides the stored list and shows the clear icon. Empty text shows
                // the stored list if it has entries, or the no-result panel otherwise.
                if (s.length() > 0) {
                    lv_list.setVisibility(View.GONE);
                    clear.setVisibility(View.VISIBLE);
                    txtNoResultFound.setVisibility(View.GONE);
                } else {

                    if (addedList != null && addedList.size() > 0) {
                        lv_list.setVisibility(View.VISIBLE);
                        txtNoResultFound.setVisibility(View.GONE);
                    } else {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                    }
                    clear.setVisibility(View.GONE);
                }

                if (isInternetPresent) {
                    String data = s.toString();

                    // A search starts only when the trimmed text has at least four characters and
                    // no results are held. For example, "abc" does nothing, while "abcd" starts a
                    // search. Once results arrive, further typing does not refresh them until the
                    // list is cleared.
                    if ((data != null && data.trim().length() > 3) && reponseList.size() == 0) {
                        searchDoctorInAppointment();
                    } else if (reponseList != null && count == 0) {
                        reponseList.clear();
                        if (addedList != null && addedList.size() > 0) {
                            txtNoResultFound.setVisibility(View.GONE);
                        } else {
                            txtNoResultFound.setVisibility(View.VISIBLE);
                        }
                        showDoctorClinicList(reponseList);
                    }
                } else {
                    // Shown on every keystroke while offline; no search runs.
                    Helper.showSnackBarAlert(
                            "You must be connected to internet in order to proceed", ActivityAddDoctorForWebCheckIn.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged again, which resets the lists; the
                // visibility below repeats that outcome for the no-result panel.
                et_search.setText("");
                if (addedList != null && addedList.size() > 0) {
                    txtNoResultFound.setVisibility(View.GONE);
                } else {
                    txtNoResultFound.setVisibility(View.VISIBLE);
                }
            }
        });

        searchList.setOnItemClickListener(new SearchListItemClickListener());

        /**
         * Hide softinput keyboard on scrolling the list
         */
        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println("scrollState: " + scrollState);
                // Hides the keyboard on every scroll state change, including the return to idle.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(),
                        0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        addedDotorList.setOnItemClickListener(new ListItemClickListener());
        mConnectionDetector = new ConnectionDetector(getApplicationContext());
        CommanStoredPreferences.getSentenceBooleanPref(this, "radar_doctor_download");

        // Call the service here
        dbHelper = DbHelper.getInstance(this);
        // parseInt throws NumberFormatException if the session has no numeric PtID, which aborts
        // onCreate.
        long lastSyncTime = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(Integer.parseInt(user.get("PtID")), "radar_doctor_module");
        Log.e("lastSyncTime", "activity----" + lastSyncTime);
        // A zero time means no sync record exists for this patient's doctor module. The service is
        // started, and its results arrive later through the broadcast receiver; otherwise the
        // stored doctors are read at once.
        if (lastSyncTime == 0) {
            Intent service = new Intent(getBaseContext(), FetchRadarDoctors.class);
            getBaseContext().startService(service);
        } else {
            fetchLocalData();
        }
        // Resets the isDoctorAdded preference each time this screen is created.
        CommanStoredPreferences.setSentenceBooleanPref(getApplicationContext(), "isDoctorAdded", false);
    }


    /**
     * fetch doctor list from DB
     */
    private void fetchLocalData() {

        // Replaces chatList with this patient's stored doctor rows; addDataIntoList then converts
        // them into entries of addedList.
        chatList = dbHelper.getChatDoctorList(user.get("PtID"));

        if (chatList.size() > 0) {
            addDataIntoList();
        }

        if (addedList != null && addedList.size() > 0) {
            lv_list.setVisibility(View.VISIBLE);
            txtNoResultFound.setVisibility(View.GONE);
        } else {
            txtNoResultFound.setVisibility(View.VISIBLE);
        }

        // A fresh adapter is built over addedList each time, so reloads after a broadcast show the
        // current contents.
        doctorClinicNameAdapter = new DoctorSearchAdapter(this, addedList);
        addedDotorList.setAdapter(doctorClinicNameAdapter);
    }

    static public Object fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    private void getLatitudeAndLongitude() {

        // With a null or empty provider name, no updates are requested and the coordinates stay at
        // their last values.
        if (provider != null && !provider.equals("")) {
            Location location = getLastKnownLocation();
            // Returns without requesting updates only when both fine and coarse permission are
            // denied; no permission prompt is raised here.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Asks for updates at most every 20000 ms or after 1 m of movement; onDestroy removes
            // them.
            locationManager.requestLocationUpdates(provider, 20000, 1, this);
            // Seeds the coordinates with the best cached fix, so a search made before the first
            // update does not send zeros.
            if (location != null)
                onLocationChanged(location);
        } else {
            Toast.makeText(this, "No Provider Found", Toast.LENGTH_SHORT).show();
        }
    }

    private Location getLastKnownLocation() {

        // Only enabled providers are asked for a cached fix.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = locationManager.getLastKnownLocation(provider);

            if (l == null) {
                continue;
            }
            // A smaller accuracy value means a tighter error radius, so it wins. For example,
            // fixes of 30 m and 12 m keep the 12 m one. Providers with no cached fix are skipped.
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
     * Searching the appointmet doctor from elastic search server
     */
    private void searchDoctorInAppointment() {
        try {
            // Each call starts a new task; AsyncTask's default executor runs them one after
            // another.
            new searchAppointmentDoctor().execute("https://health-search.example/RestEasy/elasticSearchWebService/doctorRadarActivationSearch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDoctorClinicList(List<PtMobAppointmentVO> response) {
        // Tests the field rather than the argument; every caller passes reponseList or the list
        // just assigned to it, so both are the same.
        if (reponseList != null && reponseList.size() > 0) {
            searchList.setVisibility(View.VISIBLE);
            searchPhysioListAdapter = new SearchPhysioAdapter(ActivityAddDoctorForWebCheckIn.this, response);
            searchPhysioListAdapter.notifyDataSetChanged();
            searchList.setAdapter(searchPhysioListAdapter);
            lv_list.setVisibility(View.GONE);
        } else {
            // With no results, the stored list reappears only if it has entries, and the search
            // list is emptied.
            if (addedList.size() > 0) {
                lv_list.setVisibility(View.VISIBLE);
            }
            searchList.setAdapter(null);
        }
    }

    /**
     * Runs the remote doctor search off the main thread; the result is handled on the main thread
     * in onPostExecute.
     */
    private class searchAppointmentDoctor extends AsyncTask<String, Void, List<PtMobAppointmentVO>> {

        @Override
        protected List<PtMobAppointmentVO> doInBackground(String... params) {
            List<PtMobAppointmentVO> response = new ArrayList<PtMobAppointmentVO>();
            JsonObject jsonObj = new JsonObject();
            String searchPhysioStr = et_search.getText().toString().trim();

            // Remove a leading "Dr" prefix from the search text
            searchPhysioStr = Helper.removeDrPrefixFromSearchStr(searchPhysioStr);
            // Builds the request body from the search text, the clinic-name switch and the current
            // coordinates.
            jsonObj.addProperty("physioSearchString", searchPhysioStr);
            jsonObj.addProperty("serahcDoctorByClinicName", searchInClinicFlag);
            jsonObj.addProperty("latitude", latitude);
            jsonObj.addProperty("longitude", longitude);

            String data = null;
            // The length rule is checked again because the text may have changed since the task
            // was started; shorter text sends no request.
            if (searchPhysioStr != null && searchPhysioStr.trim().length() > 3) {
                data = Helper.createHTTPConnection(params[0],
                        jsonObj.toString());
            }

            // A null or blank reply leaves the empty list, which onPostExecute treats as no
            // results.
            if (data != null && !data.trim().equalsIgnoreCase("") && data.trim().length() > 0) {
                response = DoctorAppointmentsFromES.doctorAppointmentListES(data);
            }
            return response;
        }

        @Override
        protected void onPostExecute(List<PtMobAppointmentVO> response) {
            try {
                // The no-record message appears only if the field still has text; if the user has
                // already cleared it, the panel is hidden.
                if (response == null || response.size() == 0) {

                    if (et_search.getText().toString().trim().length() > 0) {
                        txtNoResultFound.setVisibility(View.VISIBLE);
                        txtNoRecord.setText("No Record found! Please try later");
                    } else {
                        txtNoResultFound.setVisibility(View.GONE);
                    }

                    searchList.setAdapter(null);
                } else {
                    txtNoResultFound.setVisibility(View.GONE);
                    // Showing the searched doctors after getting form server
                    reponseList = response;
                    showDoctorClinicList(response);
                }
            } catch (Exception ex) {
                // If showing the results fails, the search list is emptied instead of crashing.
                searchList.setAdapter(null);
                ex.printStackTrace();
            }
        }
    }


    private class SearchListItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

            // pos indexes the adapter's data, which is the list passed to showDoctorClinicList
            // when the adapter was built.
            apptObj = searchPhysioListAdapter.data.get(pos);
            Intent intent = new Intent(getApplicationContext(),
                    TriageComplaintSearchActivity.class);

            bundle = new Bundle();
            bundle.putString("clinicName", apptObj.getApptClinic());
            bundle.putInt("clinic_id", apptObj.getApptClinicId());
            bundle.putString("doctor_name", apptObj.getApptPhysio());
            bundle.putInt("doctor_id", apptObj.getApptDocId());
            // The whole tapped object is also passed as JSON so the next screen can rebuild it.
            bundle.putString("SelectedReferToDoctor", new Gson().toJson(apptObj));
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so back from the triage screen
            // does not return here.
            finish();
        }
    }

    private class ListItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

            // Reads from the adapter's list, so the row tapped matches what is displayed.
            apptObj = doctorClinicNameAdapter.addedList.get(pos);
            bundle = new Bundle();
            bundle.putString("clinicName", apptObj.getApptClinic());
            bundle.putInt("clinic_id", apptObj.getApptClinicId());
            bundle.putString("doctor_name", apptObj.getApptPhysio());
            bundle.putInt("doctor_id", apptObj.getApptDocId());
            bundle.putString("SelectedReferToDoctor", new Gson().toJson(apptObj));
            // Clears the selection on every stored doctor, marks only the tapped one, and redraws
            // the list.
            for (PtMobAppointmentVO vo : addedList) {
                vo.setSelected(false);
            }
            apptObj.setSelected(true);
            doctorClinicNameAdapter.notifyDataSetChanged();
            isSelected = true;
            // isSelected was set just above, so this always navigates, using the bundle built in
            // this method.
            gotoProceedNextActivity();
            // Detaches the listener for 2000 ms so repeated taps do not launch the next screen
            // twice, then attaches a new listener.
            addedDotorList.setOnItemClickListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addedDotorList.setOnItemClickListener(new ListItemClickListener());
                }
            }, 2000);
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // The coordinates are overwritten on each fix and are read by the next search task.
        latitude = location.getLatitude();
        longitude = location.getLongitude();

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
     * Handle options menu
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow first clears any stored "classname" preference. If search results are
            // showing, it only resets the search; otherwise it returns RESULT_CANCELED and
            // finishes.
            case android.R.id.home:
                if (CommanStoredPreferences.checkForPreferences(this, "classname")) {
                    CommanStoredPreferences.clearSentencePrefs(this, "classname");
                }
                if (reponseList.size() > 0) {
                    reponseList.clear();
                    showDoctorClinicList(reponseList);
                    et_search.setText("");
                    searchList.setAdapter(null);
                    searchList.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            et_search.getWindowToken(), 0);
                } else {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                break;
        }
        // super is still called after the home case.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handle back pressed
     */
    @Override
    public void onBackPressed() {

        // With results showing, back only clears the search text, the results and the keyboard,
        // and stays on this screen.
        if (reponseList.size() > 0) {
            reponseList.clear();
            showDoctorClinicList(reponseList);
            et_search.setText("");
            searchList.setAdapter(null);
            searchList.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        } else {
            // A "backstatus" extra allows a normal back after clearing the "classname" preference;
            // without it, Helper.doubleTapExit handles the press.
            if (getIntent().hasExtra("backstatus")) {
                if (CommanStoredPreferences.checkForPreferences(this, "classname")) {
                    CommanStoredPreferences.clearSentencePrefs(this, "classname");
                }
                super.onBackPressed();
            } else {
                Helper.doubleTapExit(this);
            }
        }
    }

    private AlertDialog getAlertDialog(final PtMobAppointmentVO appointmentObj) {
        String message = String.format("Connecting you to the RADAR of %s ", appointmentObj.getDoctorClinicCombination().toString());

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Confirm");
        alertDialog.setMessage(message);

        alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (isInternetPresent) {
                    // Setting onItemClick Listener on search list
                    searchList.setOnItemClickListener(new SearchListItemClickListener());
                    setDataInBundleForPaymentScreen();
                } else {
                    Toast.makeText(getApplicationContext(), "Offline", Toast.LENGTH_SHORT).show();
                }
                // Reset the search field and the list
                reponseList.clear();
                showDoctorClinicList(reponseList);
                et_search.setText("");
                searchList.setAdapter(null);
                searchList.setVisibility(View.GONE);
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reassign the item click listener on the search list
                searchList.setOnItemClickListener(new SearchListItemClickListener());
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(false);

        return alert;
    }

    /**
     * This method set the patient data in to the bundle and send to the doctor
     * payment activity
     */
    private void setDataInBundleForPaymentScreen() {

        PatientOnRadarVO patientObj = new PatientOnRadarVO();
        patientObj.setDoctorId(apptObj.getApptDocId());
        patientObj.setClinicId(apptObj.getApptClinicId());
        patientObj.setPatientId(Integer.parseInt(user.get("PtID")));
        patientObj.setPatientName(user.get("PtName"));

        patientObj.setDoctorName(apptObj.getApptPhysio());

        patientObj.setRequestedByUserName(user.get("username"));
        patientObj.setRequestedDateTimeUtc(new Date().getTime());

        patientObj.setRadarActivationFlag(0);
        patientObj.setEb_service_tariff_id(0);
        patientObj.setEvm_service_id(0);

        patientObj.setCreatedById(Integer.parseInt(user.get("PtID")));
        patientObj.setCreatedByName(user.get("PtName"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectedDoctorsImageBitmap", null);
        bundle.putSerializable("SelectedDoctorsName", apptObj.getApptPhysio());
        bundle.putSerializable("SelectedDoctorsTitle", "");
        bundle.putSerializable("SelectedDoctorsAddress", apptObj.getApptClinic());
        bundle.putSerializable("SelectedDoctorsSpeciality", apptObj.getDrSpecialty());
        bundle.putSerializable("SelectedDoctorsId", apptObj.getApptDocId());
        bundle.putSerializable("object", patientObj);
        bundle.putBoolean("paynow", false);

        Intent intent = new Intent(this, DoctorPaymentActivity.class);
        intent.putExtras(bundle);
        intent.putExtra(KEY_CLINIC_ID, apptObj.getApptClinicId());
        intent.putExtra(KEY_DOCTOR_ID, apptObj.getApptDocId());
        startActivity(intent);

        //removing the previous doctor name
        if (mPtMobAppointmentVO_NewDoctor != null) {
            mPtMobAppointmentVO_NewDoctor = null;
        }
        mPtMobAppointmentVO_NewDoctor = apptObj;
    }

    private void addDataIntoList() {
        // Builds a display line "name, title (speciality), address" for each row. Null name, title
        // or address becomes empty, and a null speciality is left out. For example, name A, title
        // MD, speciality Ortho and no address give "A, MD (Ortho), ".
        for (int i = 0; i < chatList.size(); i++) {
            ChatEntity chatEntity = chatList.get(i);
            StringBuilder stringBuilder = new StringBuilder();

            String doctorName = (chatEntity.getName() != null) ? chatEntity.getName() : "";
            String doctorTitle = (chatEntity.getTitle() != null) ? chatEntity.getTitle() : "";
            String doctorClinic = (chatEntity.getAddress() != null && !chatEntity.getAddress().equalsIgnoreCase("")) ? chatEntity.getAddress() : "";

            if (chatEntity.getSpecialityName() != null) {
                doctorTitle = doctorTitle + " (" + chatEntity.getSpecialityName() + ")";
            }
            stringBuilder.append(doctorName).append(", ").append(doctorTitle).append(", ").append(doctorClinic);

            PtMobAppointmentVO patient = new PtMobAppointmentVO();
            patient.setDoctorClinicCombination(stringBuilder.toString());
            // The row id becomes the doctor id that the click listener later passes on.
            patient.setApptDocId(chatEntity.getId());
            patient.setApptClinicId(chatEntity.getClinicId());
            patient.setApptPhysio(chatEntity.getName());
            patient.setDrQualification(chatEntity.getDegree());
            patient.setDrSpecialty(chatEntity.getSpecialityName());
            patient.setApptClinic(chatEntity.getAddress());
            patient.setImageBmpFormat(chatEntity.getImageBmpFormat());

            Log.e("", "chatEntity.getName():" + chatEntity.getName() + " chatEntity.getSpecialityName():" + chatEntity.getSpecialityName() + " patient.getDrClinicName():" + chatEntity.getAddress());

            // Entries are appended; addedList is not cleared here.
            addedList.add(patient);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.null_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void gotoProceedNextActivity() {
        // Proceeds only after a stored doctor was tapped; otherwise it shows a toast.
        if (isSelected) {
            // A "cn" extra clears the stored "classname" preference before navigation.
            if (getIntent().hasExtra("cn")) {
                if (CommanStoredPreferences.checkForPreferences(this, "classname")) {
                    CommanStoredPreferences.clearSentencePrefs(this, "classname");
                }
            }
            Intent in = new Intent(getApplicationContext(), TriageComplaintSearchActivity.class);
            // Uses the bundle field, so a click listener must have filled it before this call.
            in.putExtras(bundle);
            startActivity(in);
            finish();
        } else {
            Toast.makeText(this, "Please select a doctor to proceed.", Toast.LENGTH_SHORT).show();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle extras = intent.getExtras();
            // getInt returns 0 when "progress" is absent, and 0 takes the greater-than-minus-one
            // branch.
            Integer downProgress = extras.getInt("progress");


            // The checks are independent and run in order. A value such as 101 first gets the
            // importing message and then the later one that overrides it. Each branch acts only
            // when the progress dialog is non-null.
            if (ringProgressDialog != null && downProgress == -1) {
                ringProgressDialog.setMessage("Device offline, Please Check Connection ");
            }

            if (ringProgressDialog != null && downProgress > -1) {
                ringProgressDialog.setMessage("Importing Doctors.....");
            }

            if (ringProgressDialog != null && downProgress == 101) {
                ringProgressDialog
                        .setMessage("Please wait for a moments.....");
            }
            if (ringProgressDialog != null && downProgress == 104) {
                // When offline, a notice is shown, and after 3000 ms the dialog is cancelled and
                // the stored doctors are loaded.
                if (!mConnectionDetector.isConnectingToInternet()) {
                    ringProgressDialog
                            .setMessage(getResources().getString(R.string.offline_refresh_alert));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (ringProgressDialog != null) {
                                if (ringProgressDialog.isShowing()) {
                                    ringProgressDialog.cancel();
                                }
                            }
                            fetchLocalData();
                        }
                    }, 3000);

                } else {
                    DbHelper helper = DbHelper.getInstance(getApplicationContext());
                    helper.getChatDoctorList(user.get("PtID"));
                    // When online, the dialog is dismissed and the stored doctors are loaded at
                    // once.
                    ringProgressDialog.dismiss();
                    fetchLocalData();
                }
            }
            if (ringProgressDialog != null && downProgress == 105) {
                ringProgressDialog.dismiss();
                fetchLocalData();
            }
        }
    };

    @Override
    protected void onResume() {
        final IntentFilter intentFilter = new IntentFilter();
        // Listens only for this progress action while the screen is in the foreground; onPause
        // must unregister it, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        intentFilter.addAction("com.torvovel.EvMob.LoadDoctorProgress.CUSTOM_INTENT");
        registerReceiver(receiver, intentFilter);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
    }


    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the updates requested in getLatitudeAndLongitude so the manager stops calling this
        // finished activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

}
