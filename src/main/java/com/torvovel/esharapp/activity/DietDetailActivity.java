/*
 * Shows a patient's saved meal-diet entries for one doctor, read from the local SQLite store
 * through a CursorLoader and ordered newest first. The screen has two modes sharing the selected
 * index possValue: a pull-to-refresh list of entry dates, and a single-entry view stepped with
 * previous and next arrows using dataPosition. Choosing an entry parses its stored JSON response
 * into rows, and showMonitoringResponseData groups those rows by category and, for diet entries,
 * puts a calorie total row first. Pull to refresh downloads entries from the server in an
 * AsyncTask and inserts or updates them through the ContentResolver. On the first visit for a
 * doctor, tracked in a comma-separated preference, the activity also starts SwipeCardLayout.
 */
package com.torvovel.esharapp.activity;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.MealMonitoringCursorAdapter;
import com.torvovel.esharapp.customComponent.SelfMonitoringResponseDataAdapter;
import com.torvovel.esharapp.customComponent.SelfMonitoringResponseDateAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.interfaces.DBServiceSelfMonitoringInterfaceImp;
import com.torvovel.esharapp.mealdiet.AddMealActivity;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.model.PriscriptionInstructionModel;
import com.torvovel.esharapp.model.PriscriptionModelItem;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.OnSwipeTouchListener;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to display meal diet entries with a list of dates and responses.
 *
 */
public class DietDetailActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Centre-screen spinner; it is hidden when rows are rendered and when either background task
     * finishes.
     */
    private ProgressBar mProgressBar;
    // Refresh widget
    private SwipeRefreshLayout mPullToRefreshLayout;
    private ImageView imgBackNavigation;
    /**
     * Built in onCreate from the application context; user then holds the stored user details,
     * whose keys PtID and PtDob are read later.
     */
    SessionManager session;
    HashMap<String, String> user;
    /**
     * _list shows one date row per diet entry through dataAdapter; _listData shows the grouped
     * parameter rows of the selected entry.
     */
    ListView _list, _listData;
    // Array list to store PtMonitorVO object
    ArrayList<PtMonitorVO> ptMonitoringResponseList, ptMonitoringArrList;
    // TextView to disaply patient email id and name
    TextView ptNameTxt, ptTorvovelIdTxt, docNameTxt, clinicNameTxt;
    ImageView addBtn;
    ConnectionDetector cd;
    /**
     * Read from the intent extras (0 when a key is absent); both filter the local queries and go
     * into the server request.
     */
    int doctorID, clinicID;
    LinearLayout lv_subView;
    // To display image for offline pending Requests
    ImageView ptImage, offlineReqImg;
    // Used for synchronisation after refreshing page
    Boolean isInternetPresent = false;
    /**
     * The activity itself, kept as a final Context.
     */
    final Context context = this;
    SelfMonitoringResponseDateAdapter adapterForResponseDate;
    GlobalClass globalVariable;
    private ImageView iv_list_swipe;
    private LinearLayout ll_date_layout;
    private RelativeLayout rl_prev, rl_next;
    private TextView title;
    private TextView tv_date, tv_time;
    /**
     * Created with a null cursor in onCreate; its cursor comes from onLoadFinished and is cleared
     * in onLoaderReset.
     */
    private MealMonitoringCursorAdapter dataAdapter = null;
    String returnJsonResult = "";
    boolean skipView = false;
    LoaderManager loadermanager;
    /**
     * Becomes true when doctorID is already in the first-time preference list, and then the swipe
     * card screen is not started.
     */
    boolean isShowTime = false;
    CursorLoader cursorLoader;
    /**
     * Request code that onActivityResult compares before resetting possValue to 0.
     */
    private int SWIPE_CARD_OPEN = 111;
    /**
     * The row id is aliased to _id because CursorAdapter needs a column with that name.
     */
    private String[] projection = {"id as _id", "pt_monitor_response_id", "responseXml", "responseJsonString", "status",
            "doctor_id", "clinic_id", "created_date_utc", "created_date", "patient_id", "sync_flag", "remark"};

    /**
     * Newest first, so index 0 is the latest entry and higher indexes are older ones.
     */
    private String sortedBy = "created_date_utc Desc";
    /**
     * The three placeholders are filled in onCreateLoader with the patient id, doctorID and the
     * literal diet; clinic is not part of this filter.
     */
    String whereClause = "patient_id = ? AND doctor_id = ? AND remark = ?";
    /**
     * Index of the entry shown in single-entry mode, kept inside
     * 0..ptMonitoringArrList_new.size()-1 by the arrow handlers.
     */
    private int dataPosition = 0;
    ArrayList<PriscriptionModelItem> item;
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    /**
     * Extra key under which the symptom dialog passes the chosen name.
     */
    public static final String KEY_SELECTED_PARAMETER = "selected_parameter";
    public static final String KEY_MONITOR_PARAMETER_ID = "monitor_parameter_id";
    int listPosition = 0;
    int cardCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be GlobalClass; it supplies doctor and clinic
        // names and stores the shared lists.
        globalVariable = (GlobalClass) getApplicationContext();

        setContentView(R.layout.self_monitoring_screen);
        imgBackNavigation = (ImageView) findViewById(R.id.img_back_navigation);
        offlineReqImg = (ImageView) findViewById(R.id.offlineReqImg);
        this.iv_list_swipe = (ImageView) findViewById(R.id.iv_list_swipe);
        this.iv_list_swipe.setVisibility(View.GONE);
        this.title = (TextView) findViewById(R.id.nameDoctor);
        this.title.setText("Meal Diet");
        this.addBtn = (ImageView) findViewById(R.id.addBtn);
        Intent intent = this.getIntent();

        // These lists must exist before getParsedJsonList runs, because it appends to them.
        priscriptionInstrionModel = new ArrayList<>();
        priscriptionInstrionModelMain = new ArrayList<>();
        item = new ArrayList<PriscriptionModelItem>();
        Log.e("", "SelfMonitoring onCreate");
        // Progress Bar in the Middle Of The Screen
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        // Doctor and clinic ids come from the extras, but their display names come from the global
        // state, not from the intent.
        if (intent != null) {
            Bundle b = getIntent().getExtras();

            doctorID = b.getInt("SelectedDoctorsId", 0);
            clinicID = b.getInt("clinic_id", 0);
            doctorName = globalVariable.getApptPhysio();
            clinicName = globalVariable.getApptClinic();
            LinearLayout toolBarLayout = (LinearLayout) findViewById(R.id.tool_bar);
            toolBarLayout.setVisibility(View.VISIBLE);
            LinearLayout doctorClinicDetailsLayout = (LinearLayout) findViewById(R.id.doctorClinicDetailsLayout);
            doctorClinicDetailsLayout.setVisibility(View.VISIBLE);
        }
        Log.e("clinicID", "clinicID...-----::" + clinicID + " doctorID:" + doctorID);
        imgBackNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For Session Management
        session = new SessionManager(getApplicationContext());
        // Getting User details from local DB
        user = session.getUserDetails();
        cd = new ConnectionDetector(getApplicationContext());

        _list = (ListView) findViewById(R.id.visitDateList);
        _listData = (ListView) findViewById(R.id.monitoringResultList);

        ptMonitoringResponseList = new ArrayList<PtMonitorVO>();

        docNameTxt = (TextView) findViewById(R.id.docNameTxt);
        clinicNameTxt = (TextView) findViewById(R.id.clinicNameTxt);
        // For Next , Previous data
        this.rl_prev = (RelativeLayout) findViewById(R.id.rl_prev);
        this.rl_next = (RelativeLayout) findViewById(R.id.rl_next);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        this.ll_date_layout = (LinearLayout) findViewById(R.id.ll_date_layout);
        // to get all self monitoring list from local DB (SqLite) if there's no
        // previous data available then show "No records
        loadermanager = getLoaderManager();
        // Loader id 1 with this activity as callbacks; the query runs asynchronously and its
        // result arrives in onLoadFinished.
        loadermanager.initLoader(1, null, this);
        // The adapter shares ptMonitoringResponseList, so the checked flags set on its items show
        // up after notifyDataSetChanged.
        dataAdapter = new MealMonitoringCursorAdapter(this, null, 0, this.ptMonitoringResponseList);
        _list.setAdapter(dataAdapter);
        // For Swipe
        try {
            // This assigns mPullToRefreshLayout, which the next line and most handlers
            // dereference, so it has to run first.
            addPullToRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen opens in single-entry mode, with the date list hidden.
        mPullToRefreshLayout.setVisibility(View.GONE);
        // Toggles between the date list and the single-entry view around possValue; going to the
        // list marks only that entry checked and scrolls to it.
        this.iv_list_swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    ll_date_layout.setVisibility(View.VISIBLE);
                    iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_right_2));
                    dataPosition = possValue;
                    setDateTime(dataPosition);
                    rl_next.setVisibility(View.INVISIBLE);
                    // With one entry neither arrow has anywhere to go, so both are hidden.
                    if (ptMonitoringArrList_new.size() > 1) {
                        rl_prev.setVisibility(View.VISIBLE);
                    }
                    if (ptMonitoringArrList_new.size() == 1) {
                        rl_prev.setVisibility(View.INVISIBLE);
                        rl_next.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mPullToRefreshLayout.setVisibility(View.VISIBLE);
                    ll_date_layout.setVisibility(View.GONE);
                    iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_left_2));
                    _list.setSelection(possValue);
                    for (PtMonitorVO monitorVO : ptMonitoringResponseList) {
                        monitorVO.setCheckedState(false);
                    }
                    ptMonitoringResponseList.get(possValue).setCheckedState(true);
                    dataAdapter.notifyDataSetChanged();
                    _list.smoothScrollToPosition(possValue);
                }
            }
        });
        // To display name of Doctor
        docNameTxt.setText(doctorName);
        // To display name of Clinic
        clinicNameTxt.setText(clinicName);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The add screen receives the same extras, so it works with the same doctor and
                // clinic.
                Intent addMealIntent = new Intent(DietDetailActivity.this, AddMealActivity.class);
                addMealIntent.putExtras(getIntent().getExtras());
                startActivity(addMealIntent);

            }
        });
        // For click on List of Dates
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A tap makes the tapped entry the one that every later view and reload starts
                // from.
                confrnOnCreteAfterCreateVariable = "afterCreate";
                possValue = position;
                for (PtMonitorVO monitorVO : ptMonitoringResponseList) {
                    monitorVO.setCheckedState(false);
                }
                PtMonitorVO monitorVO = ptMonitoringResponseList.get(position);
                monitorVO.setCheckedState(true);
                ArrayList<PtMonitorVO> tempList = new ArrayList<>();
                tempList.add(monitorVO);
                // Only stores the full list in the global state; the rows themselves are rendered
                // by displayDefaultVisitData1 below.
                showMonitoringResponseDates(ptMonitoringResponseList);
                dataAdapter.notifyDataSetChanged();
                displayDefaultVisitData1(position);

            }
        });

        _listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
        // Pull to refresh is allowed only while the rows list is empty or scrolled to its very
        // top, so a normal upward scroll does not start a sync.
        _listData.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // Example: firstVisibleItem 0 with the first child's top at 0 pixels enables
                // refresh; a child top of -12 means the list is partly scrolled and keeps it
                // disabled.
                if (totalItemCount > 0) {
                    // check if we're at the top of the list
                    if (firstVisibleItem == 0) {
                        View firstChild = absListView.getChildAt(0);
                        if (firstChild != null && firstChild.getTop() == 0) {
                            enable = true;
                        }
                    }
                }
                if (absListView.getCount() == 0) {
                    enable = true;
                }

                mPullToRefreshLayout.setEnabled(enable);
            }
        });

        // Reads the local rows in the background; a server sync starts from there when nothing is
        // stored locally and the device is online.
        new getPatientMonitoringResponseDetail().execute("https://app.health.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail");


        // The preference holds doctor ids each followed by a comma, e.g. 12,134,; prefixing a
        // comma and matching ",34," keeps 34 from matching inside 134.
        if (CommanStoredPreferences.checkForPreferences(DietDetailActivity.this, "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME")) {
            String value = CommanStoredPreferences.getSentenceStringPref(DietDetailActivity.this, "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME");
            if (("," + value).contains("," + doctorID + ",")) {
                isShowTime = true;
            } else {
                // An unseen doctor is appended and isShowTime stays false, so the swipe card opens
                // once per doctor.
                CommanStoredPreferences.setSentenceStringPref(DietDetailActivity.this, "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME", value + String.valueOf(doctorID) + ",");
            }

        } else {
            CommanStoredPreferences.setSentenceStringPref(DietDetailActivity.this, "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME", String.valueOf(doctorID) + ",");
        }
        lv_subView = (LinearLayout) findViewById(R.id.lv_subView);
        if (!isShowTime) {
            Intent swipeCardIntent = new Intent(this, SwipeCardLayout.class);
            swipeCardIntent.putExtras(getIntent().getExtras());
            startActivity(swipeCardIntent);
        }
        lv_subView.setVisibility(View.VISIBLE);
        this.addBtn.setVisibility(View.VISIBLE);
        this.addBtn.setImageResource(R.drawable.plus);

        // Previous moves to an older entry, a higher index because of the descending sort.
        // Example: 3 entries at index 1 goes to 2, hides previous and shows next.
        this.rl_prev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Guard against stepping past the oldest entry; possValue follows so the list view
                // and a reload pick the same entry.
                if (DietDetailActivity.this.dataPosition != DietDetailActivity.this.ptMonitoringArrList_new.size() - 1) {
                    DietDetailActivity.this.dataPosition = DietDetailActivity.this.dataPosition + 1;
                    setDateTime(DietDetailActivity.this.dataPosition);
                    displayDefaultVisitData(DietDetailActivity.this.dataPosition);
                    possValue = DietDetailActivity.this.dataPosition;
                }
                if (DietDetailActivity.this.dataPosition == DietDetailActivity.this.ptMonitoringArrList_new.size() - 1) {
                    DietDetailActivity.this.rl_prev.setVisibility(View.INVISIBLE);
                }
                if (DietDetailActivity.this.dataPosition != 0) {
                    DietDetailActivity.this.rl_next.setVisibility(View.VISIBLE);
                }
            }
        });

        // Next moves to a newer entry, a lower index, and stops at 0, where its own arrow is
        // hidden.
        this.rl_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (DietDetailActivity.this.dataPosition != 0) {
                    DietDetailActivity.this.dataPosition = DietDetailActivity.this.dataPosition - 1;
                    setDateTime(DietDetailActivity.this.dataPosition);
                    displayDefaultVisitData(DietDetailActivity.this.dataPosition);
                    possValue = DietDetailActivity.this.dataPosition;
                }
                if (DietDetailActivity.this.dataPosition == 0) {
                    DietDetailActivity.this.rl_next.setVisibility(View.INVISIBLE);
                }
                if (DietDetailActivity.this.dataPosition != DietDetailActivity.this.ptMonitoringArrList_new.size() - 1) {
                    DietDetailActivity.this.rl_prev.setVisibility(View.VISIBLE);
                }
            }
        });

        // Swiping the rows list switches modes: right opens the date list, left returns to the
        // single view. Both need at least one entry, and returning true consumes the touch.
        this._listData.setOnTouchListener(new OnSwipeTouchListener(DietDetailActivity.this) {

            @Override
            public boolean onSwipeRight() {
                if (DietDetailActivity.this.mPullToRefreshLayout.getVisibility() == View.GONE) {
                    if (ptMonitoringResponseList.size() > 0) {
                        mPullToRefreshLayout.setVisibility(View.VISIBLE);
                        ll_date_layout.setVisibility(View.GONE);
                        iv_list_swipe.setImageDrawable(DietDetailActivity.this.getResources().getDrawable(R.drawable.img_shift_left_2));
                        _list.setSelection(possValue);
                        for (PtMonitorVO monitorVO : ptMonitoringResponseList) {
                            monitorVO.setCheckedState(false);
                        }
                        ptMonitoringResponseList.get(possValue).setCheckedState(true);
                        dataAdapter.notifyDataSetChanged();
                        _list.smoothScrollToPosition(possValue);
                    }
                }
                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                if (DietDetailActivity.this.mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
                    if (ptMonitoringResponseList.size() > 0) {
                        mPullToRefreshLayout.setVisibility(View.GONE);
                        ll_date_layout.setVisibility(View.VISIBLE);
                        iv_list_swipe.setImageDrawable(DietDetailActivity.this.getResources().getDrawable(R.drawable.img_shift_right_2));
                        // The single view resumes at the entry last chosen in the list.
                        dataPosition = possValue;
                        setDateTime(dataPosition);
                        if (dataPosition == 0) {
                            rl_next.setVisibility(View.INVISIBLE);
                        }
                        if (ptMonitoringArrList_new.size() > 1) {
                            rl_prev.setVisibility(View.VISIBLE);
                        }
                        if (ptMonitoringArrList_new.size() == 1) {
                            rl_prev.setVisibility(View.INVISIBLE);
                            rl_next.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                return true;
            }
        });
    }

    // To add Refresh widget on List of self monitoring response dates
    private void addPullToRefresh() throws Exception {
        mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.response_date_layout);
        // Set the colors scheme
        mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        // The spinner is turned on by hand and then turned off by a fixed timer, not by the end of
        // the sync.
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                DietDetailActivity.this.mPullToRefreshLayout.setRefreshing(true);
                try {
                    onRefreshStarted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The Handler is created on the UI thread, so the runnable runs there after 5000
                // ms even if the sync is still running.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DietDetailActivity.this.mPullToRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

    }

    /**
     * This is called when a refresh is initiated by the user
     *
     * @throws Exception
     */
    private void onRefreshStarted() throws Exception {
        // Offline refresh shows a toast and stops the spinner at once instead of waiting for the
        // timer.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            syncData();
        } else {
            // Internet is not present tell the user
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.offline_refresh_alert),
                    Toast.LENGTH_SHORT).show();
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * This is a separate Async task which will perform sync with server
     *
     * @throws Exception
     */
    private void syncData() throws Exception {
        // The task does network and database work off the UI thread; it is also started from
        // getPatientMonitoringResponseDetail's background thread.
        new syncResponseDates()
                .execute("https://app.health.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail");
    }

    // Stores the list of response dates in the global state
    private void showMonitoringResponseDates(ArrayList<PtMonitorVO> ptMonitrResponseList) {

        // Stores the list reference in the global state; it is not a copy, so later changes to
        // these items are seen there too.
        globalVariable.setPtMonitorResponseList(ptMonitrResponseList);
    }

    // To show own entered vitals and symptoms values in List view
    private void showMonitoringResponseData(
            ArrayList<PtMonitorVO> ptMonitrResponseList, String type, double total) {
        // Keys are either a Vitals parameter, a parameter without a category, or a category name;
        // the first Vitals or uncategorised row for a key wins, and other categories merge into
        // one row.
        HashMap<String, PtMonitorVO> data = new HashMap<>();
        if (ptMonitrResponseList.size() > 0) {
            for (int i = 0; i < ptMonitrResponseList.size(); i++) {
                PtMonitorVO monitorVO = ptMonitrResponseList.get(i);
                if (!TextUtils.isEmpty(monitorVO.getCategoryName())) {
                    // Vitals rows stay one per parameter and are not merged into a category row.
                    if (monitorVO.getCategoryName().equals("Vitals")) {
                        if (!data.containsKey(monitorVO.getPtMonitoringParameter())) {
                            data.put(monitorVO.getPtMonitoringParameter(), monitorVO);
                        }
                    } else if (!data.containsKey(monitorVO.getCategoryName())) {
                        // A first row answered "-" or skipped gets an empty response, but it still
                        // claims the category key.
                        if (monitorVO.getPtMonitoringResponse().equals("-") || monitorVO.getPtMonitoringResponse().equalsIgnoreCase("skipped")) {
                            monitorVO.setPtMonitoringResponse("");
                            monitorVO.setPtMonitoringParameter(monitorVO.getCategoryName());
                        } else {
                            String responseString;
                            // Symptom rows show parameter and value together; alert rows are
                            // wrapped in an amber font tag for HTML display.
                            if (monitorVO.getCategoryName().equals("Symptoms")) {
                                if (monitorVO.isAlertFlag()) {
                                    responseString = "<font color = \"#ffc000\">" + monitorVO.getPtMonitoringParameter() + " " + monitorVO.getPtMonitoringResponse() + "</font>";
                                } else {
                                    responseString = monitorVO.getPtMonitoringParameter() + " " + monitorVO.getPtMonitoringResponse();
                                }
                            } else {
                                if (monitorVO.isAlertFlag()) {
                                    responseString = "<font color = \"#ffc000\">" + monitorVO.getPtMonitoringResponse() + "</font>";
                                } else {
                                    // Other categories show only the value when the parameter name
                                    // equals the category, e.g. parameter Diet in category Diet
                                    // shows just 300.
                                    if (!monitorVO.getPtMonitoringParameter().equals(monitorVO.getCategoryName())) {
                                        responseString = monitorVO.getPtMonitoringParameter() + " " + monitorVO.getPtMonitoringResponse();
                                    } else {
                                        responseString = monitorVO.getPtMonitoringResponse();
                                    }
                                }
                            }
                            monitorVO.setPtMonitoringResponse(responseString);
                            // The stored row object is changed in place: its parameter becomes the
                            // category name, so the adapter titles the merged row by category.
                            monitorVO.setPtMonitoringParameter(monitorVO.getCategoryName());
                        }
                        data.put(monitorVO.getCategoryName(), monitorVO);
                    } else {
                        // Later rows of the same category are appended to the first one. Example:
                        // "Nausea Mild", then an alert for "Pain Severe", gives "Nausea Mild,
                        // <amber>Pain Severe</amber>"; skipped rows add nothing.
                        PtMonitorVO _data = data.get(monitorVO.getCategoryName());
                        if (monitorVO.getPtMonitoringResponse().equals("-") || monitorVO.getPtMonitoringResponse().equalsIgnoreCase("skipped")) {

                        } else {
                            String responseString = _data.getPtMonitoringResponse() + ", ";
                            if (monitorVO.isAlertFlag()) {
                                responseString += "<font color = \"#ffc000\">" + monitorVO.getPtMonitoringParameter() + " " + monitorVO.getPtMonitoringResponse() + "</font>";
                            } else {
                                responseString += monitorVO.getPtMonitoringParameter() + " " + monitorVO.getPtMonitoringResponse();
                            }
                            _data.setPtMonitoringResponse(responseString);
                            data.put(monitorVO.getCategoryName(), _data);
                        }
                    }
                } else {
                    if (!data.containsKey(monitorVO.getPtMonitoringParameter())) {
                        data.put(monitorVO.getPtMonitoringParameter(), monitorVO);
                    }
                }
            }
        }
        ArrayList<PtMonitorVO> list = new ArrayList<>();
        if (data.size() > 0) {
            // A HashMap keeps no insertion order, so the grouped rows come out in no fixed order.
            list = new ArrayList<>(data.values());
        }
        DBServiceSelfMonitoringInterfaceImp dbService = new DBServiceSelfMonitoringInterfaceImp(DietDetailActivity.this);
        // The latest self_monitor values for this patient, doctor and clinic give the weight,
        // height and activity used for the calorie target.
        ArrayList<PtMonitorVO> ptResponseList = dbService.getLatestRecordFromMonitoring(
                Integer.parseInt(user.get("PtID")), this.doctorID, this.clinicID, "self_monitor");
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("diet")) {
            // Age is 0 when the date of birth is missing or cannot be parsed.
            int age = findAgeFromDateOfBirth(user.get("PtDob"));
            double weight = 0;
            double height = 0;
            String activity = "";
            for (int i = 0; i < ptResponseList.size(); i++) {
                PtMonitorVO monitorVO = ptResponseList.get(i);
                if (monitorVO.getPtMonitoringParameter().equalsIgnoreCase("Weight")) {
                    // Weight and height must be numeric strings; a non-numeric value throws
                    // NumberFormatException, and this method does not catch it.
                    weight = Double.parseDouble(monitorVO.getPtMonitoringResponse());
                } else if (monitorVO.getPtMonitoringParameter().equalsIgnoreCase("Height")) {
                    height = Double.parseDouble(monitorVO.getPtMonitoringResponse());
                } else if (monitorVO.getPtMonitoringParameter().equalsIgnoreCase("Activity")) {
                    activity = monitorVO.getPtMonitoringResponse();
                }
            }
            // The total row is added only when weight, height and activity are all known and
            // activity is not "-".
            if (weight > 0 && height > 0 && activity.length() > 0 && !activity.equalsIgnoreCase("-")) {
                int calLimit = dbService.getTargetCalorie(weight, height, activity, age);
                PtMonitorVO monitorVO = new PtMonitorVO();
                monitorVO.setPtMonitoringParameter("Diet");
                // The total is cut to an int, not rounded. Example: total 850.7 with target 2000
                // shows "Total 850<small>(2000)</small>".
                monitorVO.setPtMonitoringResponse("Total " + (int) total + "<small>(" + calLimit + ")</small>");
                Timestamp date = new Timestamp(System.currentTimeMillis());
                monitorVO.setCreatedOn(date);
                ArrayList<PtMonitorVO> tempList = new ArrayList<>();
                tempList.add(monitorVO);
                // The summary row is put ahead of the grouped rows, so it lands at index 0 of the
                // rebuilt list.
                tempList.addAll(list);
                list.clear();
                for (int i = 0; i < tempList.size(); i++) {
                    list.add(i, tempList.get(i));
                }
            }
        }

        globalVariable.setSelectedResponseList(list);
        // Gets the selected index along with the rows; this local adapter hides the date-list
        // field of the same name.
        SelfMonitoringResponseDataAdapter dataAdapter = new SelfMonitoringResponseDataAdapter(this, list, possValue);
        _listData.setAdapter(dataAdapter);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Sync with server to get all Dates on which responses are saved and Notes
     * depends on Last Sync Date Time
     *
     * @param lastSyncDate
     * @param serverPath
     * @param xmlKey
     * @return
     * @throws Exception
     */
    private String syncPtList(long lastSyncDate, String serverPath,
                              String xmlKey) throws Exception {

        Log.e("syncPtList syncPtList creating server request", "creating server request::---------------------");

        // The last sync time in epoch milliseconds is formatted with the app's global date format.
        Date date = new Date(lastSyncDate);
        String strDate = ConstantDef.globalDateFormat.format(date);
        JsonObject aJsonObject = new JsonObject();
        // The request's doctorID is fixed at 0; the doctor goes in selfMonitorDocId and the clinic
        // in selfMonitorClinicId.
        aJsonObject.addProperty("doctorID", 0);
        aJsonObject.addProperty("patientID", user.get("PtID"));
        aJsonObject.addProperty("selfMonitorDocId", doctorID);
        aJsonObject.addProperty("selfMonitorClinicId", clinicID);
        // A last sync time of 0 or less sends null, the case of a first sync with no stored sync
        // time.
        aJsonObject.addProperty("fullDataAccess", lastSyncDate <= 0 ? null : strDate);
        // Returns the raw response body, and the caller parses it.
        return Helper.createHTTPConnection(serverPath, aJsonObject.toString());
    }

    /**
     * Runs the same local read that onCreate starts.
     */
    public void refreshData() {
        new getPatientMonitoringResponseDetail()
                .execute("https://app.health.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail");
    }

    @Override
    protected void onResume() {

        // A font scale above 1.0 widens the date list, below 1.0 narrows it, and exactly 1.0 keeps
        // the layout width.
        Configuration configuration = getResources().getConfiguration();
        float fontScaleSetting = configuration.fontScale;
        if (mPullToRefreshLayout != null && fontScaleSetting > 1.0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(
                            R.dimen.swipe_width_size),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.setLayoutParams(lp);
        } else if (mPullToRefreshLayout != null && fontScaleSetting < 1.0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(
                            R.dimen.swipe_width_small_size),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.setLayoutParams(lp);
        }
        // Clears the intent used by the symptom dialog, so it has to be set again before that
        // dialog is used.
        selfMonitoringIntent = null;
        IntentFilter refreshIntent = new IntentFilter();
        refreshIntent.addAction(ConstantDef.REFRESH_MONITORING_RESPONSE);
        // Registered on every resume and unregistered in onPause; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(this.receiver, refreshIntent);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregister the refresh receiver when not active
        unregisterReceiver(this.receiver);
        super.onPause();
    }

    // Receiver for monitoring response refresh broadcasts; takes no action
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Renders the entry at position in ptMonitoringArrList_new, summing its numeric responses for
     * the diet total. Example: responses 300, -, 450.5 give a total of 750.5.
     */
    public void displayDefaultVisitData(int position) {
        PtMonitorVO vo = ptMonitoringArrList_new.get(position);

        String response = vo.getPtMonitoringResponse();
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray monitorResponseArray;
            // Index 0 reads its rows from patientMonitoringMealParameter and every other index
            // from patientMonitoringParameter; if the key is missing, getJSONArray throws and the
            // view is left as it was.
            if (position == 0) {
                monitorResponseArray = jsonObject.getJSONArray("patientMonitoringMealParameter");
            } else {
                monitorResponseArray = jsonObject.getJSONArray("patientMonitoringParameter");
            }
            if (monitorResponseArray != null && monitorResponseArray.length() > 0) {

                ptMonitoringArrList = new ArrayList<PtMonitorVO>();
                double total = 0;
                for (int i = 0; i < monitorResponseArray.length(); i++) {
                    PtMonitorVO monitorVO = gson.fromJson(
                            monitorResponseArray.getJSONObject(i).toString(),
                            PtMonitorVO.class);

                    ptMonitoringArrList.add(monitorVO);
                    // Empty responses and "-" are left out of the sum; any other text is parsed as
                    // a number.
                    if (!TextUtils.isEmpty(monitorVO.getPtMonitoringResponse()) && !TextUtils.equals(monitorVO.getPtMonitoringResponse(), "-")) {
                        total += Double.parseDouble(monitorVO.getPtMonitoringResponse());
                    }


                }
                // The entry's remark is passed as the type, so a diet remark brings in the total
                // row.
                showMonitoringResponseData(ptMonitoringArrList, vo.getRemark(), total);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A date of birth containing "/" is parsed as month/day/year, otherwise as year-month-day.
     */
    private int findAgeFromDateOfBirth(String dob) {
        int age = 0;
        if (dob != null) {
            try {
                Date date = null;
                if (dob.contains("/")) {
                    date = ConstantDef.dateFormatMMddyyyy.parse(dob);
                } else {
                    date = ConstantDef.dateFormatYearMonthDay.parse(dob);
                }
                LocalDateTime localDtCurrent = new LocalDateTime(new Date().getTime());
                if (date != null) {
                    Period period = calculateAge1(localDtCurrent, date);
                    if (period != null) {
                        age = convertPeriodToString(period);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return age;
    }

    /**
     * Period from birth to now, split into years, months, days and time without weeks.
     */
    private Period calculateAge1(LocalDateTime localDtCurrent, Date dob) {
        LocalDateTime localDtDob = new LocalDateTime(dob.getTime());
        return new Period(localDtDob, localDtCurrent, PeriodType.yearMonthDayTime());
    }

    /**
     * Under one year, more than 6 months rounds up to 1 (8 months gives 1, 5 gives 0); from one
     * year on, whole years are returned as they are.
     */
    private int convertPeriodToString(Period period) {
        int finalAge = 0;
        int years = period.getYears();
        if (years < 1) {
            int months = period.getMonths();
            if (months > 6) {
                finalAge = years + 1;
            } else {
                finalAge = years;
            }
        } else if (years >= 1 && years < 5) {
            finalAge = period.getYears();
        } else if (years >= 5) {
            finalAge = period.getYears();
        }
        return finalAge;
    }

    /**
     * Fills the rows from a bundled blank template when there are no stored entries, with an empty
     * type and zero total, so no calorie row is added.
     */
    public void displayDefaultVisitDataIfNoRecords() {
        // reading the blank_monitor_json.txt file
        String json = Helper.ReadFromfile("blank_monitor_json.txt", this);
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray monitorResponseArray = jsonObject.getJSONArray("patientMonitoringParameter");
            if (monitorResponseArray != null && monitorResponseArray.length() > 0) {

                ptMonitoringArrList = new ArrayList<PtMonitorVO>();
                for (int i = 0; i < monitorResponseArray.length(); i++) {
                    PtMonitorVO monitorVO = gson.fromJson(
                            monitorResponseArray.getJSONObject(i).toString(),
                            PtMonitorVO.class);
                    ptMonitoringArrList.add(monitorVO);
                }
                showMonitoringResponseData(ptMonitoringArrList, "", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as displayDefaultVisitData but reads ptMonitoringResponseList, and only rows whose own
     * remark is diet (ignoring case) add to the total.
     */
    public void displayDefaultVisitData1(int position) {
        PtMonitorVO vo = ptMonitoringResponseList.get(position);
        String response = vo.getPtMonitoringResponse();
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray monitorResponseArray;
            if (position == 0) {
                monitorResponseArray = jsonObject.getJSONArray("patientMonitoringMealParameter");
            } else {
                monitorResponseArray = jsonObject.getJSONArray("patientMonitoringParameter");
            }
            if (monitorResponseArray != null && monitorResponseArray.length() > 0) {

                ptMonitoringArrList = new ArrayList<PtMonitorVO>();
                double total = 0;
                for (int i = 0; i < monitorResponseArray.length(); i++) {
                    PtMonitorVO monitorVO = gson.fromJson(
                            monitorResponseArray.getJSONObject(i).toString(),
                            PtMonitorVO.class);
                    ptMonitoringArrList.add(monitorVO);
                    if (monitorVO.getRemark().equalsIgnoreCase("diet")) {
                        if (!TextUtils.isEmpty(monitorVO.getPtMonitoringResponse()) && !TextUtils.equals(monitorVO.getPtMonitoringResponse(), "-")) {
                            total += Double.parseDouble(monitorVO.getPtMonitoringResponse());
                        }
                    }


                }
                showMonitoringResponseData(ptMonitoringArrList, vo.getRemark(), total);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Log.e("onCreateLoader", "onCreateLoader().....................................");

        // The patient id is parsed to int and back, so a non-numeric PtID throws here instead of
        // running the query.
        return new CursorLoader(this, PatientEntityContentProvider.SELF_MONITORING_URI,
                projection, whereClause, new String[]{String.valueOf(Integer.parseInt(user.get("PtID"))), String.valueOf(doctorID), "diet"}, sortedBy);
    }

    /**
     * Rebuilds both entry lists from the cursor, keeps whichever mode is showing, and renders the
     * entry at possValue.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            // Both lists are cleared and refilled in one loop, so cursor position, list index and
            // possValue all refer to the same entry.
            ptMonitoringResponseList.clear();
            ptMonitoringArrList_new.clear();
            iv_list_swipe.setVisibility(View.GONE);
            // A reload keeps the current mode: a hidden date list keeps the single view showing,
            // and a visible one keeps the list showing.
            if (mPullToRefreshLayout.getVisibility() == View.GONE) {
                mPullToRefreshLayout.setVisibility(View.GONE);
                ll_date_layout.setVisibility(View.VISIBLE);
            } else {
                mPullToRefreshLayout.setVisibility(View.VISIBLE);
                ll_date_layout.setVisibility(View.GONE);
            }
            cursor.moveToFirst();
            // The cursor is reset to its first row here, so the loop always starts from the newest
            // entry.
            if (cursor.moveToFirst()) {
                do {
                    PtMonitorVO vo = new PtMonitorVO(cursor);
                    if (cursor.getPosition() == possValue) {
                        vo.setCheckedState(true);
                    } else {
                        vo.setCheckedState(false);
                    }
                    ptMonitoringResponseList.add(vo);
                    ptMonitoringArrList_new.add(vo);
                } while (cursor.moveToNext());
            }
            if (ptMonitoringResponseList.size() > 0) {
                // The single view reopens at the selected entry, so a reload after a sync does not
                // jump back to the newest one.
                dataPosition = possValue;
                displayDefaultVisitData(dataPosition);
                setDateTime(dataPosition);
                // Index 0 is the newest entry, so there is nothing newer to step to.
                if (dataPosition == 0) {
                    rl_next.setVisibility(View.INVISIBLE);
                } else {
                    rl_next.setVisibility(View.VISIBLE);
                }
                if (ptMonitoringArrList_new.size() > 1) {
                    rl_prev.setVisibility(View.VISIBLE);
                }
                if (ptMonitoringArrList_new.size() == 1) {
                    rl_prev.setVisibility(View.INVISIBLE);
                    rl_next.setVisibility(View.INVISIBLE);
                }
            }
            showMonitoringResponseDates(ptMonitoringResponseList);
            // The loader owns this cursor; the adapter only borrows it until onLoaderReset swaps
            // in null.
            dataAdapter.swapCursor(cursor);
        } else {
            // No stored entries: both the date bar and the toggle are hidden, and template rows
            // are shown instead.
            iv_list_swipe.setVisibility(View.GONE);

            ll_date_layout.setVisibility(View.GONE);
            displayDefaultVisitDataIfNoRecords();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed. We need to make sure we are no
        // longer using it.
        dataAdapter.swapCursor(null);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void setDateTime(int position) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        // Reads ptMonitoringResponseList while the arrows check the size of
        // ptMonitoringArrList_new; both are filled in the same loop, so they have the same length.
        Timestamp date = ptMonitoringResponseList.get(position).getCreatedOn();

        tv_date.setText(sdf.format(date));
        tv_time.setText(timeFormat.format(date));
        // A sync flag of 0 hides the offline icon; any other value shows it.
        if (this.ptMonitoringResponseList.get(position).getSyncFlag() == 0) {
            this.offlineReqImg.setVisibility(View.GONE);
        } else {

            this.offlineReqImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filled by getParsedJsonList; both lists get the same category objects, so items set later
     * are seen through either list.
     */
    ArrayList<PriscriptionInstructionModel> priscriptionInstrionModel, priscriptionInstrionModelMain;

    /**
     * Expects an array of objects with Name and Items; a missing key throws JSONException to the
     * caller, and earlier categories stay appended. Nothing is cleared first, so repeated calls
     * add duplicates.
     */
    public void getParsedJsonList(String JSONString) throws JSONException {
        JSONArray monitorResponseArray = new JSONArray(JSONString);
        for (int i = 0; i < monitorResponseArray.length(); i++) {
            PriscriptionInstructionModel object = new PriscriptionInstructionModel();

            object.setName(monitorResponseArray.getJSONObject(i).getString("Name"));
            priscriptionInstrionModelMain.add(object);

            JSONArray itemsArray = monitorResponseArray.getJSONObject(i).getJSONArray("Items");

            ArrayList<PriscriptionModelItem> items = new ArrayList<PriscriptionModelItem>();

            for (int j = 0; j < itemsArray.length(); j++) {
                PriscriptionModelItem item = new PriscriptionModelItem();
                // New items start unsaved: id -1, an empty value and time 0.
                item.setId(-1);
                item.setItem(itemsArray.getJSONObject(j).getString("item"));
                item.setValue("");
                item.setUiControl(itemsArray.getJSONObject(j).getString("uicontrol1"));
                item.setMinValue(itemsArray.getJSONObject(j).getString("minValue"));
                item.setMaxValue(itemsArray.getJSONObject(j).getString("maxValue"));
                JSONArray optionArray = itemsArray.getJSONObject(j).getJSONArray("optionValue");
                ArrayList<PriscriptionModelItem.OptionValue> optionValues = new ArrayList<PriscriptionModelItem.OptionValue>();
                if (optionArray.length() > 0) {
                    for (int k = 0; k < optionArray.length(); k++) {
                        PriscriptionModelItem.OptionValue optionValue = item.new OptionValue();
                        optionValue.setDisplayLabel(optionArray.getJSONObject(k).getString("displayLabel"));
                        optionValue.setId(optionArray.getJSONObject(k).getInt("id"));
                        optionValues.add(optionValue);
                    }
                }
                item.setOptionValues(optionValues);
                item.setUnit(itemsArray.getJSONObject(j).getString("unit"));
                item.setFrequency(itemsArray.getJSONObject(j).getString("frequency"));
                item.setDuration(itemsArray.getJSONObject(j).getString("duration"));
                item.setInputType(itemsArray.getJSONObject(j).getString("inputType"));
                item.setTimemilliseconds((long) 0);
                item.setCategory(monitorResponseArray.getJSONObject(i).getString("Name"));
                JSONArray alertArray = itemsArray.getJSONObject(j).getJSONArray("alertStatus");
                ArrayList<PriscriptionModelItem.Alert> alerts = new ArrayList<PriscriptionModelItem.Alert>();
                if (alertArray.length() > 0) {
                    for (int k = 0; k < alertArray.length(); k++) {
                        PriscriptionModelItem.Alert alert = item.new Alert();
                        System.out.println(item.getItem());
                        // What an alert holds depends on uicontrol1: EditText keeps bounds, option
                        // keeps a label and id, switch keeps a label, and any other control adds
                        // an empty alert.
                        if (item.getUiControl().equalsIgnoreCase("EditText")) {
                            alert.setLowerBound(alertArray.getJSONObject(k).getString("lowerBound"));
                            alert.setUpperBound(alertArray.getJSONObject(k).getString("upperBound"));
                        } else if (item.getUiControl().equalsIgnoreCase("option")) {
                            alert.setAlertName(alertArray.getJSONObject(k).getString("displayLabel"));
                            alert.setId(alertArray.getJSONObject(k).getInt("id"));
                        } else if (item.getUiControl().equalsIgnoreCase("switch")) {
                            alert.setAlertName(alertArray.getJSONObject(k).getString("displayLabel"));
                        }
                        alerts.add(alert);
                    }
                }
                item.setAlert(alerts);
                items.add(item);

            }
            object.setItems(items);
            priscriptionInstrionModel.add(object);
        }
    }

    // Builds a dialog listing symptom names with severity words and highlight tags removed
    private AlertDialog createListFile(String[] values, Intent intent) {
        // For each entry, every severity word in arr that it contains is removed to leave the
        // symptom name, and repeated names are kept once. Example: "Nausea Mild" becomes "Nausea".
        List<String> valueList = Arrays.asList(values);
        List<String> severityList = Arrays.asList(arr);
        // Sized to the number of input values; when fewer distinct names are found, the remaining
        // slots stay null.
        final String[] symptomNames = new String[values.length];
        List<String> names = new ArrayList<>();
        int i = 0;
        for (int j = 0; j < valueList.size(); j++) {
            for (int k = 0; k < severityList.size(); k++) {
                if (valueList.get(j).contains(severityList.get(k))) {
                    String name = valueList.get(j).replace(severityList.get(k), "").trim();
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        }
        if (names.size() > 0) {
            for (; i < names.size(); i++) {
                String name = names.get(i);
                // Amber font tags added by showMonitoringResponseData are removed so the dialog
                // shows plain names.
                if (names.get(i).contains("<font color = \"#ffc000\">")) {
                    name = name.replace("<font color = \"#ffc000\">", "");
                }
                if (names.get(i).contains("</font>")) {
                    name = name.replace("</font>", "");
                }
                symptomNames[i] = name.trim();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Symtoms");
        builder.setItems(symptomNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Puts the chosen name into selfMonitoringIntent and starts it, so that field must
                // be non-null before an item is tapped.
                selfMonitoringIntent.putExtra(KEY_SELECTED_PARAMETER, symptomNames[which].trim());
                startActivity(selfMonitoringIntent);
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from the swipe card screen selects the newest entry for the next
        // reload.
        if (requestCode == SWIPE_CARD_OPEN && resultCode == RESULT_OK) {
            possValue = 0;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // To store all self monitoring dates which were available on server
    // (sync)
    private class syncResponseDates extends AsyncTask<String, Void, String> {

        /**
         * Downloads entries changed since the last sync and writes them into the local table
         * through the ContentResolver.
         */
        @Override
        protected String doInBackground(String... urls) {

            DbHelper db = DbHelper.getInstance(DietDetailActivity.this);
            // The last sync time is read under the SelfMonitoring key for this patient.
            long lastSyncDate = db.getLastSyncDateTime(Integer.parseInt(user.get("PtID")), "SelfMonitoring");
            try {
                String responseString = syncPtList(lastSyncDate, "https://app.health.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail", "patientMonitoringResponseList");
                if (responseString != null) {
                    // A response containing the refused text is returned unparsed, so
                    // onPostExecute can show the server-down message.
                    if (responseString.contains(DietDetailActivity.this.getResources().getString(R.string.refused))) {
                        return responseString;
                    }
                }
                // The response is parsed as an object holding a patientMonitoringResponseList
                // array.
                if (responseString != null || responseString != "" || responseString.length() > 0) {
                    // setting JSON response to JSONObject
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getting JSONArray having monitoring response dates from
                    // server data
                    JSONArray monitorResponseArray = jsonObject
                            .getJSONArray("patientMonitoringResponseList");
                    Gson gson = new Gson();
                    // Saving server data to local DB(Sqlite)
                    ContentResolver cr = getBaseContext()
                            .getContentResolver();
                    if (monitorResponseArray != null
                            && monitorResponseArray.length() > 0) {
                        for (int i = 0; i < monitorResponseArray.length(); i++) {
                            Log.e("monitoringResponseArray.length()", "monitoringResponseArray.length()::" + monitorResponseArray.length());
                            // creating PtMonitorVO object from server response
                            PtMonitorVO monitorVO = gson.fromJson(monitorResponseArray.getJSONObject(i).toString(),
                                    PtMonitorVO.class);

                            // insert new rows; update existing ones only for the current doctor and clinic
                            if (db.isPtMonitorResponseRowExist(monitorVO.getId()) == 0) {
                                Helper.insertPtMonitorResponseTable(cr,
                                        monitorVO, 0);
                            } else {
                                if (monitorVO.getClinicId() == clinicID && monitorVO.getDoctorId() == doctorID) {
                                    Log.e("update", "update-----------------------");
                                    Helper.updatePtMonitorResponseTable(cr, monitorVO, 0, "pt_monitor_response_id = ?", new String[]{String.valueOf(monitorVO.getId())});
                                }
                            }
                        }
                    }
                }
                // Returns the raw response; onPostExecute only looks for the refused text in it.
                return responseString;
            } catch (Exception e) {
                // Any failure, network or JSON, ends the task with null, which shows no message
                // and only hides the spinner.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result", "result::--------------:::::::::" + result);
            // A null result or a normal response just hides the spinner.
            if (result != null) {
                if (result.contains(DietDetailActivity.this.getResources().getString(R.string.refused))) {
                    Log.e("", "server down ......1111111111");
                    Toast.makeText(getApplicationContext(), DietDetailActivity.this.getResources().getString(R.string.server_down_msg), Toast.LENGTH_LONG).show();
                }
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Extending new class for Async task to get all dates on which responses are saved
     */
    private class getPatientMonitoringResponseDetail extends
            AsyncTask<String, Void, String> {

        /**
         * Reads this patient's stored entries for the doctor and clinic, and falls back to a
         * server sync when there are none.
         */
        @Override
        protected String doInBackground(String... monitorResponseParameterPath) {
            try {
                // A new list is made on every run.
                getAllDatesOfResponseArr = new ArrayList<>();
                DbHelper db = DbHelper.getInstance(DietDetailActivity.this);
                ArrayList<PtMonitorVO> ptMonitoringResponseList = db.getPtMonitorResponseData(
                        Integer.parseInt(user.get("PtID")), doctorID, clinicID);
                if (ptMonitoringResponseList != null && ptMonitoringResponseList.size() > 0) {
                    Gson gson = new Gson();
                    JsonArray jsonArray = new JsonArray();
                    for (int i = 0; i < ptMonitoringResponseList.size(); i++) {
                        jsonArray.add(gson.toJsonTree(ptMonitoringResponseList.get(i)));
                    }
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("patientMonitoringResponseList", jsonArray);
                    // The stored rows are serialised to JSON, but onPostExecute only compares the
                    // result with the offline message, so this path just hides the spinner.
                    return jsonObject.toString();
                } else {
                    if (!cd.isConnectingToInternet()) {
                        // The offline message is returned as the result so that onPostExecute, on
                        // the UI thread, can show it.
                        return getResources().getString(R.string.offline_refresh_alert);
                    } else {
                        // Starts the sync task from this background thread and then returns null.
                        syncData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Views may only be changed on the UI thread, so hiding the spinner after an error
                // is posted there.
                runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Shows a toast only for the offline result; every result hides the spinner.
            if (result != null && result
                    .equals(getResources().getString(R.string.offline_refresh_alert))) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.offline_refresh_alert),
                        Toast.LENGTH_SHORT).show();
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Target of the symptom dialog's item click; reset to null in onResume.
     */
    Intent selfMonitoringIntent = null;
    /**
     * Selected entry index shared by the date list, the single view, the loader reload and the row
     * adapter; 0 is the newest entry.
     */
    int possValue = 0;
    String doctorName = "";
    String clinicName = "";
    String confrnOnCreteAfterCreateVariable = "onCreate";
    /**
     * Filled in step with ptMonitoringResponseList in onLoadFinished; its size bounds the previous
     * and next navigation.
     */
    ArrayList<PtMonitorVO> ptMonitoringArrList_new = new ArrayList<PtMonitorVO>();
    ArrayList<PtMonitorVO> getAllDatesOfResponseArr;
    /**
     * Severity and saliva words that createListFile removes from symptom strings to recover the
     * symptom names.
     */
    String[] arr = new String[]{"None", "Mild", "Moderate", "Severe", "Normal Saliva", "Decreased saliva", "Thick Saliva", "No Saliva", "Non stoppable"};

}
