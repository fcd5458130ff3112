/*
 * Records a patient's physical activity for a chosen day and stores it as self-monitoring entries.
 * onCreate reads the logged-in doctor and the patient passed in the intent, seeds the exercise
 * catalog if it is empty, and loads the patient's weight. initView then builds the views, and
 * onRefreshStarted loads the day's saved entries, grouped by time, along with their calorie total.
 * The grid shows unsaved entries in workoutList plus a picker placeholder; the picker returns
 * through onActivityResult, and the adapter callbacks trigger recomputed totals. A calendar dialog
 * changes the day via setData, and the end button saves the entries, registers the monitoring item
 * if needed, starts the sync service and closes.
 */
package com.torvovel.esharapp.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.AdapterForWorkOutDetail;
import com.torvovel.esharapp.adapter.GridAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.LocalModelClass;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.interfaces.DBServiceSelfMonitoringInterfaceImp;
import com.torvovel.esharapp.interfaces.DBWorkOutInterfaceImpl;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.newdashboardui.DashboardColorDetail;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Receives clicks for every view that initView registers with this activity as listener,
 * dispatching on the view id in onClick.
 */
public class WorkOutActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RelativeLayout rl_date, rl_avoid, rl_card_conatiner_conatiner, rl_boom_button, rl_hide, rl_activity_container, rl_burn_container;
    private PatientEntity patientEntity;
    private TextView tv_date, tv_total_activity, tv_burn_activity,tv_burn_activity1,tv_date1,txt_end;
    private GridView gv_diet_view;
    private int patientId;
    private String patientName, loginDocName;
    private AccountManager mAccountManager;
    private boolean isInternetPresent;
    private CardView card_view1;
    private ListView lv_detail;
    /**
     * Holds the patient's weight through getWeight(); every calorie calculation and adapter
     * truncates it to int.
     */
    YourTargetMealEntity yourTargetMeal;
    SessionManager session;
    HashMap<String, String> userDoctorDetail;
    DbHelper dbHelper;

    private int loginDocId;

    /**
     * Pattern for the tv_date and tv_date1 labels; the selected day is parsed back from tv_date
     * with this same pattern, so display and parsing must stay identical.
     */
    SimpleDateFormat titleSdf = new SimpleDateFormat("dd MMM, yyyy");
    /**
     * Distinct day strings that have saved physical-activity entries, converted into mEvents for
     * the calendar.
     */
    ArrayList<String> mEventDate;
    /**
     * Dates handed to GridAdapter together with the grid's day cells.
     */
    ArrayList<Date> mEvents;
    ArrayList<PatientEntity> patientEntities;
    ArrayList<PtMonitorVO> ptMonitorVOS;
    ArrayList<PtMonitorVO> ptMonitorVOS1;
    /**
     * workoutList holds the entries being edited and not yet saved, ending with the placeholder
     * after setListData; workoutListForAllActivity holds entries already saved for the selected
     * day.
     */
    ArrayList<WorkOutEntities> workoutList, workoutListForAllActivity;
    /**
     * Recipient list serialized to JSON on save; its first entry is "Self monitoring" with doctor
     * id 1 and clinic 2010, the same ids syncResponseData sends.
     */
    ArrayList<LocalModelClass> doctorDetail;
    WorkoutAdapter workoutAdapter;
    DBWorkOutInterfaceImpl dbWorkOutInterface;
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;


    /**
     * Saved entries for the selected day, keyed by their creation time formatted as "hh:mm a";
     * entries created in the same minute share a key.
     */
    Map<String, List<WorkOutEntities>> workOutData;


    /**
     * Month-and-year header text for the calendar dialog.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * Month shown in the calendar dialog; the previous and next buttons move it, and a chosen day
     * is written back into it, so the next dialog opens on that month.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Forty-two cells, six rows of seven days, cover any month whatever weekday it starts on.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    private GridAdapter mAdapter;
    GridView calendarGridView;
    /**
     * Calories of the entries already saved for the selected day; calculatedBurnCalorie adds this
     * to the unsaved total so the label shows the day's full burn.
     */
    private int totaleBurnedCalorie = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_out);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        session = new SessionManager(getApplicationContext());
        userDoctorDetail = session.getLoginUserDetails();
        // Integer.parseInt throws NumberFormatException when the session has no numeric
        // "doctorID", so a logged-in session is required here.
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginDocName = userDoctorDetail.get("doctorName");
        // Must run before the interfaces below are built, because the next constructor
        // dereferences patientEntity; an intent without "family_patient" leaves it null.
        parseBundle();
        dbWorkOutInterface = new DBWorkOutInterfaceImpl(this);
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this, patientEntity.getPatientID(), patientEntity.getDateofBirth());
        drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(this, patientId);
        yourTargetMeal = new YourTargetMealEntity();
        // Seeds the exercise catalog on first use: addData supplies the default entries and each
        // one is inserted, so later METs lookups by id have rows to read.
        if (!dbWorkOutInterface.isDataExist()) {
            ArrayList<WorkOutEntities> workoutList = dbWorkOutInterface.addData();
            for (WorkOutEntities entities : workoutList
            ) {
                dbWorkOutInterface.addDefultData(entities);
            }

        }
        yourTargetMeal = drPtSelfMonitoringInterface.getProfileData();
        // The entity returned by getPatientWeight replaces the one from getProfileData; its
        // getWeight() is what the calorie calculations read.
        yourTargetMeal = drPtSelfMonitoringInterface.getPatientWeight(patientId);
        // initView has to follow the weight load, because it ends by loading the day's data and
        // computing calories.
        initView();
        setHeader();
    }


    /**
     * Reads the patient from the "family_patient" extra; without that extra, patientId stays 0 and
     * patientEntity stays null.
     */
    private void parseBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
            patientId = patientEntity.getPatientID();
            patientName = patientEntity.getFirstName();
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);
        rl_avoid = (RelativeLayout) findViewById(R.id.rl_avoid);
        rl_card_conatiner_conatiner = (RelativeLayout) findViewById(R.id.rl_card_conatiner_conatiner);
        rl_card_conatiner_conatiner.setOnClickListener(this);
        rl_boom_button = (RelativeLayout) findViewById(R.id.rl_boom_button);
        rl_boom_button.setOnClickListener(this);
        rl_hide = (RelativeLayout) findViewById(R.id.rl_detail_conatiner);
        rl_hide.setOnClickListener(this);
        rl_activity_container = (RelativeLayout) findViewById(R.id.rl_activity_container);
        rl_burn_container = (RelativeLayout) findViewById(R.id.rl_burn_container);

        lv_detail = (ListView) findViewById(R.id.lv_detail);
        // Both panels start hidden; calculatedBurnCalorie and calculatedTotalBurnCalorie reveal
        // the burn panel once the calories are positive.
        rl_activity_container.setVisibility(View.GONE);
        rl_burn_container.setVisibility(View.GONE);
        rl_burn_container.setOnClickListener(this);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date1 = (TextView) findViewById(R.id.tv_date1);
        tv_total_activity = (TextView) findViewById(R.id.tv_total_activity);
        tv_burn_activity = (TextView) findViewById(R.id.tv_burn_activity);
        tv_burn_activity1 = (TextView) findViewById(R.id.tv_burn_activity1);
        txt_end = (TextView) findViewById(R.id.txt_end);
        gv_diet_view = (GridView) findViewById(R.id.gv_diet_view);
        card_view1 = (CardView) findViewById(R.id.card_view1);
        rl_date.setOnClickListener(this);
        card_view1.setOnClickListener(this);
        txt_end.setOnClickListener(this);
        // Checked straight after inflation, so the end button's color follows the layout's initial
        // total text, not any later calculation.
        if(TextUtils.isEmpty(tv_total_activity.getText().toString())){
            txt_end.setTextColor(getResources().getColor(R.color.gray_light));
        }
        else {
            txt_end.setTextColor(getResources().getColor(R.color.white));
        }

        // Tapping a detail row toggles the detail card and shows the end button whenever the card
        // is hidden, so the two are never visible together.
        lv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (rl_card_conatiner_conatiner.getVisibility() == View.VISIBLE) {
                    rl_card_conatiner_conatiner.setVisibility(View.GONE);
                    txt_end.setVisibility(View.VISIBLE);

                } else {
                    rl_card_conatiner_conatiner.setVisibility(View.VISIBLE);
                    txt_end.setVisibility(View.GONE);
                }
                toolbar.setVisibility(View.VISIBLE);

            }
        });
        mEvents = new ArrayList<>();
        mEventDate = new ArrayList<>();
        // Both date labels start at today's date taken from cal; tv_date is later parsed back to
        // choose which day's saved data to load.
        String todayDate = titleSdf.format(cal.getTime());
        tv_date.setText(todayDate);
        tv_date1.setText(todayDate);
        ptMonitorVOS = new ArrayList<PtMonitorVO>();
        ptMonitorVOS1 = new ArrayList<PtMonitorVO>();
        workoutList = new ArrayList<WorkOutEntities>();
        doctorDetail = new ArrayList<LocalModelClass>();
        patientEntities = new ArrayList<>();
        workoutListForAllActivity = new ArrayList<WorkOutEntities>();
        workOutData = new HashMap<>();


        dbHelper = DbHelper.getInstance(this);
        // The "Self monitoring" recipient goes first; one entry per doctor from
        // getDoctorsListForActivity follows it.
        doctorDetail.add(new LocalModelClass(1, 2010, "Self monitoring", patientId, "Self monitoring"));
        patientEntities = dbHelper.getDoctorsListForActivity(String.valueOf(patientId));
        if (patientEntities.size() > 0) {
            for (PatientEntity patientEntity : patientEntities
            ) {
                LocalModelClass localModelClass = new LocalModelClass(patientEntity.getDoctorID(), patientEntity.getClinicID(), patientEntity.getDoctorName(), patientId, patientEntity.getDoctorName());
                doctorDetail.add(localModelClass);

            }
        }
        // Any exception from the initial load is printed and swallowed, so the screen stays open
        // with whatever data was loaded.
        try {
            addPullToRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Delegates to onRefreshStarted for the first load of the day's data.
     */
    private void addPullToRefresh() throws Exception {
        onRefreshStarted();
    }

    public void parseJsonForAllActivity() {
        // Both collections are cleared first, so a failed parse or an empty query leaves no data
        // from a previously selected day.
        workoutListForAllActivity.clear();
        workOutData.clear();
        try {
            Date date = titleSdf.parse(tv_date.getText().toString());
            // The day comes from the tv_date text; if it cannot be parsed, the list stays cleared
            // and workOutData stays empty.
            workoutListForAllActivity = drPtSelfMonitoringInterface.getWorkOutActivityData(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (workoutListForAllActivity != null && workoutListForAllActivity.size() > 0) {
            // Groups the saved entries by creation time. Example: three entries created at 9:15 AM
            // and one at 6:40 PM give two keys, "09:15 AM" with three entries and "06:40 PM" with
            // one.
            workOutData = workoutListForAllActivity.stream()
                    .collect(Collectors.groupingBy(p->
                            getTimeFromUTC(p.getCreatedDateTimeUTC()),
                            Collectors.toList()));
        }
        // The burn panel accepts clicks only when at least one saved group exists, since its click
        // opens the grouped detail list.
        if (workOutData.size() > 0) {
            rl_burn_container.setClickable(true);
        } else {
            rl_burn_container.setClickable(false);
        }
    }

    /**
     * Formats epoch milliseconds as 12-hour clock time in the default time zone; the date part is
     * dropped, so the key only separates entries within a single day.
     */
    private String getTimeFromUTC(long utcDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        String date = sdf.format(new Date(utcDate));
        return date;
    }

    /**
     * The action bar shows the patient's first name and an up button, which onOptionsItemSelected
     * handles.
     */
    private void setHeader() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(patientName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the detail card brings back the end button; if the card is already hidden,
            // only the end button is hidden.
            case R.id.rl_detail_conatiner: {

                if (rl_card_conatiner_conatiner.getVisibility() == View.VISIBLE) {
                    rl_card_conatiner_conatiner.setVisibility(View.GONE);
                    txt_end.setVisibility(View.VISIBLE);
                } else {
                    txt_end.setVisibility(View.GONE);
                }
                toolbar.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.rl_burn_container: {
                // The detail list is rebuilt before the card is shown, so it reflects the current
                // unsaved entries and the saved groups.
                setAdapterForDetail();
                if(rl_card_conatiner_conatiner.getVisibility()==View.GONE){
                    rl_card_conatiner_conatiner.setVisibility(View.VISIBLE);
                    txt_end.setVisibility(View.GONE);
                }
                else {
                    txt_end.setVisibility(View.VISIBLE);
                }
                toolbar.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.rl_date: {
                showSortPopup(this);
                break;
            }
            // Opens the activity picker with the current list; request code 101 is matched in
            // onActivityResult.
            case R.id.rl_boom_button: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("work_list", workoutList);
                bundle.putSerializable("family_patient", patientEntity);
                Intent categoryIntent = new Intent(this, WorkOutListActivity.class);
                categoryIntent.putExtras(bundle);
                startActivityForResult(categoryIntent, 101);
                break;
            }
            case R.id.txt_end: {
                // Saves every entry that has a name and a non-zero number of minutes.
                saveActivityData();
                break;
            }

        }


    }


    /**
     * Rebuilds the grid adapter over workoutList after setListData has added the default row and
     * the placeholder. The adapter's callbacks report changed minutes, deleted rows and changed
     * calories back here, where the totals are recomputed. A fresh adapter is made on every call,
     * so callers may replace the workoutList object beforehand.
     */
    void setAdapter() {
        setListData();

        workoutAdapter = new WorkoutAdapter(this, workoutList, (int) yourTargetMeal.getWeight()) {
            @Override
            public void workoutTime() {
                calculateWorkOutTime();
            }

            @Override
            public void workoutDeleteItem(int position) {
                // Deletion goes through setListData, so the placeholder is re-added, and the
                // default walking row too if the list would otherwise be empty.
                workoutList.remove(position);
                setListData();
                workoutAdapter.notifyDataSetChanged();

            }

            @Override
            public void burnedClorie() {
                calculatedBurnCalorie();

            }
        };
        gv_diet_view.setAdapter(workoutAdapter);
        // Separate CustomOnItemClickListner instances handle long-press removal and taps on the
        // placeholder.
        gv_diet_view.setOnItemLongClickListener(new CustomOnItemClickListner());
        gv_diet_view.setOnItemClickListener(new CustomOnItemClickListner());

    }

    /**
     * Sums getWorkOutTime over every entry, the placeholder included, and shows the result as the
     * total minutes; an empty list gives 0.
     */
    private void calculateWorkOutTime() {
        int time = 0;
        if (workoutList.size() > 0) {
            for (WorkOutEntities entities : workoutList
            ) {
                time = time + entities.getWorkOutTime();
            }
        }
        rl_activity_container.setVisibility(View.GONE);
        tv_total_activity.setText("" + time);


    }

    /**
     * Asks for confirmation before removing. The position is captured when the dialog opens, so it
     * must still point to the same entry when the user confirms.
     */
    private void removeItem(final int position) {
        new AlertDialog.Builder(this)
                .setTitle(workoutList.get(position).getExcercise_name())
                .setMessage("Are you sure you want to remove this activity!...")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        workoutList.remove(position);

                        setListData();
                        workoutAdapter.notifyDataSetChanged();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Computes the calories of the unsaved entries, skipping unnamed rows such as the placeholder,
     * and shows them added to the saved day total.
     */
    private void calculatedBurnCalorie() {
        float burnCalorie = 0;
        int clorie = 0;
        if (workoutList.size() > 0) {
            for (WorkOutEntities entities : workoutList
            ) {
                if (!TextUtils.isEmpty(entities.getExcercise_name())) {
                    // An entry without METs gets them from the catalog by its id and keeps them on
                    // the entity, so they are saved with it later.
                    if (TextUtils.isEmpty(entities.getMets())) {
                        String mets = dbWorkOutInterface.getMetsOnId(entities.getId());
                        entities.setMets(mets);
                    }
                    // Each result of reduceCalorie(METs, weight, minutes) is truncated to int
                    // before summing, so 45.7 and 30.9 give 75.
                    burnCalorie = dbWorkOutInterface.reduceCalorie(Float.parseFloat(entities.getMets()), (int) yourTargetMeal.getWeight(), entities.getWorkOutTime());
                    clorie = clorie + (int) burnCalorie;

                }


            }
        }
        // The burn panel shows if either the saved or the unsaved part is positive; otherwise it
        // is hidden and the labels keep their old text.
        if (totaleBurnedCalorie > 0 || clorie > 0) {
            clorie = clorie + totaleBurnedCalorie;
            rl_burn_container.setVisibility(View.VISIBLE);
            tv_burn_activity.setText("" + clorie);
            tv_burn_activity1.setText("" + clorie);

        } else {
            rl_burn_container.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the calories of the entries already saved for the day, with the same per-entry
     * truncation but no METs lookup, so every saved named entry needs parseable METs. The labels
     * are set even when the result is 0, and the total is returned for totaleBurnedCalorie.
     */
    private int calculatedTotalBurnCalorie() {
        float burnCalorie = 0;
        int clorie = 0;
        if (workoutListForAllActivity.size() > 0) {
            for (WorkOutEntities entities : workoutListForAllActivity
            ) {
                if (!TextUtils.isEmpty(entities.getExcercise_name())) {

                    burnCalorie = dbWorkOutInterface.reduceCalorie(Float.parseFloat(entities.getMets()), (int) yourTargetMeal.getWeight(), entities.getWorkOutTime());
                    clorie = clorie + (int) burnCalorie;

                }


            }

        }
        if (clorie > 0) {
            rl_burn_container.setVisibility(View.VISIBLE);
        } else {
            rl_burn_container.setVisibility(View.GONE);

        }
        tv_burn_activity.setText("" + clorie);
        tv_burn_activity1.setText("" + clorie);

        return clorie;
    }


    /**
     * Opens a month calendar dialog for choosing the day to show. Days that have saved physical
     * activity are collected from their timestamps and given to GridAdapter with the grid.
     */
    private void showSortPopup(final Activity context) {

        DBServiceSelfMonitoringInterfaceImp selfMonitoringInterfaceImp = new DBServiceSelfMonitoringInterfaceImp(this);
        // Returns every creation time of this patient's "Physical Activity" entries; several on
        // one day collapse into one day string in mEventDate.
        ArrayList<Timestamp> eventstamp = selfMonitoringInterfaceImp.createdDate(String.valueOf(patientId), "Physical Activity");
        for (Timestamp timestamp : eventstamp
        ) {
            Date date = new Date(timestamp.getTime());
            String s = titleSdf.format(date);

            System.out.println(s);
            if (!mEventDate.contains(s)) {
                mEventDate.add(s);
            }
        }
        try {
            for (String s : mEventDate
            ) {
                mEvents.add(titleSdf.parse(s));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.calendar_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final ImageView previous = (ImageView) view.findViewById(R.id.previous_month);
        final ImageView next = (ImageView) view.findViewById(R.id.next_month);
        final TextView currentDate = (TextView) view.findViewById(R.id.display_current_date);
        calendarGridView = (GridView) view.findViewById(R.id.calendar_grid);
        // The grid is filled before the dialog is shown, so it opens on cal's month.
        setUpCalendarAdapter(currentDate);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // Sets the initial state of the next button: shown when cal is in an earlier year, hidden
        // when cal is on the current month; for an earlier month of the current year, the layout's
        // default visibility stays.
        int monthh = (cal.get(Calendar.MONTH) + 1);
        int monyear = cal.get(Calendar.YEAR);
        Calendar myCal = Calendar.getInstance();
        int curmonthh = (myCal.get(Calendar.MONTH) + 1);
        int curmonthyear = myCal.get(Calendar.YEAR);
        if (monyear < curmonthyear) {
            setUpCalendarAdapter(currentDate);
            next.setVisibility(View.VISIBLE);
        } else if (monyear == curmonthyear) {
            if (monthh == curmonthh) {
                setUpCalendarAdapter(currentDate);
                next.setVisibility(View.INVISIBLE);
            }

        } else
            next.setVisibility(View.INVISIBLE);
        // Steps back one month when cal is in an earlier year, or in the current year at or before
        // the current month; each step shows the next button again.
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int monthh = (cal.get(Calendar.MONTH) + 1);
                int monyear = cal.get(Calendar.YEAR);
                Calendar myCal = Calendar.getInstance();
                int curmonthh = (myCal.get(Calendar.MONTH) + 1);
                int curmonthyear = myCal.get(Calendar.YEAR);

                if (monyear<curmonthyear) {
                    cal.add(Calendar.MONTH, -1);
                    setUpCalendarAdapter(currentDate);
                    next.setVisibility(View.VISIBLE);
                }else if(monyear==curmonthyear)
                {
                    if (monthh<curmonthh) {
                        cal.add(Calendar.MONTH, -1);
                        setUpCalendarAdapter(currentDate);
                        next.setVisibility(View.VISIBLE);
                    } else if (monthh == curmonthh) {
                        cal.add(Calendar.MONTH, -1);
                        setUpCalendarAdapter(currentDate);
                        next.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Steps forward while cal is not past the current month. Example with June as the current
        // month: viewing May, curmonthh - monthh is 1, so cal moves to June and next is hidden.
        // Viewing December of the previous year, the year branch moves to January and next stays
        // visible.
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int monthh = (cal.get(Calendar.MONTH) + 1);
                int monyear = cal.get(Calendar.YEAR);
                Calendar myCal = Calendar.getInstance();
                int curmonthh = (myCal.get(Calendar.MONTH) + 1);
                int curmonthyear = myCal.get(Calendar.YEAR);

                if (monyear<curmonthyear) {
                    cal.add(Calendar.MONTH, 1);
                    setUpCalendarAdapter(currentDate);
                    next.setVisibility(View.VISIBLE);
                }
                else if(monyear==curmonthyear)
                {
                    if (monthh<=curmonthh) {
                        cal.add(Calendar.MONTH, 1);
                        setUpCalendarAdapter(currentDate);
                        int previousmonth=curmonthh-monthh;
                        if(previousmonth==1)
                            next.setVisibility(View.INVISIBLE);
                        else
                            next.setVisibility(View.VISIBLE);
                    }
                    else
                        next.setVisibility(View.INVISIBLE);
                }
                else
                    next.setVisibility(View.INVISIBLE);
            }
        });

        calendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Each cell's item is a Date built in setUpCalendarAdapter, including the days
                // shown from the neighboring months.
                Date date = (Date) parent.getItemAtPosition(position);
                Calendar myCalender = Calendar.getInstance();
                myCalender.setTime(date);
                boolean dissmis = false;
                // Future dates are rejected
                if(date.getTime()<=System.currentTimeMillis()) {
                    // Both labels take the chosen day first, because setData reads the day back
                    // from tv_date.
                    tv_date.setText(titleSdf.format(date));
                    tv_date1.setText(titleSdf.format(date));
                    dissmis = true;
                    setData();
                    alertDialog.dismiss();
                }
                else {
                    Toast.makeText(context,"Please choose correct date.", Toast.LENGTH_SHORT).show();
                }

                // After a valid choice, cal jumps to the chosen date so that the grid, and the
                // next dialog, show that month.
                if (dissmis) {
                    cal.setTime(date);
                    setUpCalendarAdapter(currentDate);
                }
            }
        });


    }


    /**
     * Resets and reloads the saved entries for the day now in tv_date, recomputes their calorie
     * total and rebuilds the grid. workoutList is not cleared, so unsaved entries stay in the grid
     * when the day changes.
     */
    private void setData() {
        totaleBurnedCalorie = 0;
        workoutListForAllActivity.clear();
        parseJsonForAllActivity();
        totaleBurnedCalorie = calculatedTotalBurnCalorie();
        setAdapter();
    }


    /**
     * Keeps two rules for workoutList: it is never empty, because an empty list gets a default
     * walking row with id 1 and METs "3.0", and it holds only one placeholder with id 10001. The
     * anyMatch check stops a second placeholder when this runs after each change.
     */
    private void setListData() {
        if (workoutList.size() == 0) {
            WorkOutEntities entity1 = new WorkOutEntities(1, "Walking", "General", 1, "", "3.0");
            workoutList.add(entity1);
        }

        // Placeholder cell with id 10001 that opens the activity picker
        WorkOutEntities entity = new WorkOutEntities(10001, "", "", 1, "", "");
        if (!workoutList.stream().anyMatch(o -> o.getId() == 10001)) {
            workoutList.add(entity);
        }

    }

    /**
     * Builds 42 consecutive days starting on the Sunday on or before the 1st of cal's month.
     * DAY_OF_WEEK is 1 for Sunday, so a month that starts on a Wednesday (4) moves the start back
     * 3 days. The work is done on a clone, so cal itself is unchanged, and a new GridAdapter
     * replaces the previous one.
     */
    private void setUpCalendarAdapter(TextView currentDateText) {
        List<Date> dayValueInCells = new ArrayList<Date>();
        Calendar mCal = (Calendar) cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfTheMonth = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        mCal.add(Calendar.DAY_OF_MONTH, -firstDayOfTheMonth);
        while (dayValueInCells.size() < MAX_CALENDAR_COLUMN) {
            dayValueInCells.add(mCal.getTime());
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        Log.d("AddMealActivity", "Number of date " + dayValueInCells.size());
        String sDate = formatter.format(cal.getTime());
        currentDateText.setText(sDate);
        mAdapter = new GridAdapter(this, dayValueInCells, cal, mEvents);
        calendarGridView.setAdapter(mAdapter);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the picker with DATA_EXIST set changes the list; a
        // cancelled picker leaves workoutList untouched.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Bundle extra = data.getExtras();
            if (extra != null && extra.getBoolean("DATA_EXIST")) {
                ArrayList<WorkOutEntities> subList = new ArrayList<>();
                ArrayList<WorkOutEntities> sortedList = new ArrayList<>();

                // Collects the named entries; the placeholder has no name, so it is left out.
                for (WorkOutEntities entities : workoutList
                ) {
                    if (!TextUtils.isEmpty(entities.getExcercise_name())) {
                        subList.add(entities);
                    }
                }


                ArrayList<Integer> hasItem = new ArrayList<>();
                ArrayList<WorkOutEntities> removeDuplicate = new ArrayList<>();


                for (WorkOutEntities entities : subList
                ) {
                    if (!TextUtils.isEmpty(entities.getExcercise_name())) {
                        hasItem.add(entities.getId());
                    }
                }

                // subList still holds the old entry objects, so clearing the list here does not
                // lose the minutes already entered.
                workoutList.clear();
                workoutList = (ArrayList<WorkOutEntities>) extra.getSerializable("CATEGORY_LIST");
                // Sorting uses WorkOutEntities' natural ordering, so the grid follows that order
                // rather than the order of picking.
                Collections.sort(workoutList);
                // Keep the already entered values for activities that were selected before
                if (hasItem.size() > 0) {

                    // Example: before the picker, Walking (id 1) had 20 minutes, and the picker
                    // returns ids 1 and 5; sortedList gets the old Walking object with its 20
                    // minutes plus the new id 5 entry. When no named entry existed, nothing is
                    // copied and the list is left empty for setListData to refill.
                    for (int j = 0; j < workoutList.size(); j++) {
                        if (hasItem.contains(workoutList.get(j).getId())) {
                            sortedList.add(subList.get(hasItem.indexOf(workoutList.get(j).getId())));
                        } else {
                            sortedList.add(workoutList.get(j));
                        }
                    }
                }
                workoutList.clear();
                workoutList.addAll(sortedList);
                // setAdapter re-adds the placeholder and rebuilds the grid over the new list
                // object.
                setAdapter();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds four minute bands, 0-29, 30-40, 41-60 and 61-1000, each with a label and a hex color;
     * in whole minutes the bands meet without gaps. A new list is built per call and attached to
     * each saved item.
     */
    private ArrayList<DashboardColorDetail> setDefaultRangeForActivity() {
        ArrayList<DashboardColorDetail> dashboardColorDetails = new ArrayList<>();
        DashboardColorDetail dashboardColorDetail = new DashboardColorDetail();
        dashboardColorDetail.setLabel("0-29 mins");
        dashboardColorDetail.setMin("0");
        dashboardColorDetail.setMax("29");
        dashboardColorDetail.setColor("#C00301");

        DashboardColorDetail dashboardColorDetail1 = new DashboardColorDetail();
        dashboardColorDetail1.setLabel("30-40 mins");
        dashboardColorDetail1.setMin("30");
        dashboardColorDetail1.setMax("40");
        dashboardColorDetail1.setColor("#70AD46");

        DashboardColorDetail dashboardColorDetail2 = new DashboardColorDetail();
        dashboardColorDetail2.setLabel("41-60 mins");
        dashboardColorDetail2.setMin("41");
        dashboardColorDetail2.setMax("60");
        dashboardColorDetail2.setColor("#FDC201");

        DashboardColorDetail dashboardColorDetail3 = new DashboardColorDetail();
        dashboardColorDetail3.setLabel(">60 mins");
        dashboardColorDetail3.setMin("61");
        dashboardColorDetail3.setMax("1000");
        dashboardColorDetail3.setColor("#FE5B10");
        dashboardColorDetails.add(dashboardColorDetail);
        dashboardColorDetails.add(dashboardColorDetail1);
        dashboardColorDetails.add(dashboardColorDetail2);
        dashboardColorDetails.add(dashboardColorDetail3);
        return dashboardColorDetails;

    }


    /**
     * Turns each qualifying entry into a CategoryItemName and stores them together as
     * self-monitoring responses, then registers the monitoring item on the patient's first save.
     */
    private void saveActivityData() {
        ArrayList<CategoryItemName> categoryItemList = null;
        Gson gson = new Gson();
        categoryItemList = new ArrayList<CategoryItemName>();
        JsonArray monitoringArray = new JsonArray();

        Date date1 = new Date(System.currentTimeMillis());
        String reportTime = new SimpleDateFormat("hh:mm a").format(date1);
        // The entry time joins the selected day with the current clock time; if parsing fails, the
        // current moment is used instead.
        String dateStrig = tv_date.getText().toString() + " " + reportTime;
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy hh:mm a");
        Date entryDate = null;
        try {
            entryDate = format.parse(dateStrig);
        } catch (ParseException e) {
            e.printStackTrace();
            entryDate = new Date();
        }

        Type category_item_list_type = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();
        for (WorkOutEntities entities : workoutList
        ) {
            // Unnamed rows and entries with zero minutes are skipped, so the placeholder is never
            // saved.
            if (!TextUtils.isEmpty(entities.getExcercise_name()) && entities.getWorkOutTime() != 0) {
                CategoryItemName categoryItemName = new CategoryItemName();
                categoryItemName.setCategoryName(entities.getExcercise_name());
                // The minutes go in value, the burned calories in last_value, the METs in
                // targetValue and the workout category in remainingValue, with fixed Physical
                // Activity metadata under Vitals.
                categoryItemName.setValue(String.valueOf(entities.getWorkOutTime()));
                categoryItemName.setLast_value(String.valueOf(entities.getBurnCalorie()));
                categoryItemName.setTargetValue(entities.getMets());
                categoryItemName.setRemainingValue(entities.getWorkout_category());
                categoryItemName.setQuestionId("1");
                categoryItemName.setXmlLocation("Vitals");
                categoryItemName.setPreferenceLanguage("english");
                categoryItemName.setRemark("Physical Activity");
                categoryItemName.setItemName("Physical Activity");
                categoryItemName.setFrequency("0");
                categoryItemName.setSelected(true);
                categoryItemName.setDisplayChart(true);
                categoryItemName.setDisplayBlockPattern(true);
                categoryItemName.setDisplayBlockPatternType("percentage");
                categoryItemName.setUnit("min");
                categoryItemName.setTimemilliseconds(entryDate.getTime());
                ArrayList<DashboardColorDetail> dashboardColorDetails = setDefaultRangeForActivity();
                // The range is stored twice, as a JSON array produced through Gson and as the
                // object list.
                String rangeJson = gson.toJson(dashboardColorDetails, category_item_list_type);
                categoryItemName.setRange(new JsonParser().parse(rangeJson).getAsJsonArray());

                categoryItemName.setDashboardColorDetails(dashboardColorDetails);
                categoryItemList.add(categoryItemName);

            }

        }

        // Nothing is written when no entry qualifies.
        if (categoryItemList.size() == 0) {
            Toast.makeText(WorkOutActivity.this, "Please update something", Toast.LENGTH_SHORT).show();
            return;

        }


        // The list filled in initView is rebuilt here. The serialized JSON carries only the
        // entries added here.
        doctorDetail.clear();
        doctorDetail.add(new LocalModelClass(1, 2010, "Self monitoring", patientId, "Self monitoring"));

        // fetchDoctorNameList may list a doctor more than once; docId keeps the first row per
        // doctor name, so recipients are unique by name, not by id.
        patientEntities = dbHelper.fetchDoctorNameList(String.valueOf(patientId));

        if (patientEntities.size() > 0) {

            ArrayList<String> docId = new ArrayList<>();
            for (PatientEntity patientEntity : patientEntities
            ) {
                if (!docId.contains(patientEntity.getDoctorName())) {
                    LocalModelClass localModelClass = new LocalModelClass(patientEntity.getDoctorID(), patientEntity.getClinicID(), patientEntity.getDoctorName(), patientId, patientEntity.getDoctorName());
                    docId.add(patientEntity.getDoctorName());
                    doctorDetail.add(localModelClass);

                }
            }


        }

        Type category_type = new TypeToken<ArrayList<LocalModelClass>>() {
        }.getType();
        String doctorJsonData = gson.toJson(doctorDetail, category_type);


        DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(WorkOutActivity.this);
        // All items are stored in one call together with the recipient JSON; the returned row
        // count decides whether the screen closes.
        int row = drPtSelfMonitoringInterface.addMonitoringRsponseUsingCategoryItem(categoryItemList, String.valueOf(patientId), doctorJsonData, 1, "self_monitor");


        int count = 0;
        // Counts this patient's existing Physical Activity monitoring definitions; patientId is an
        // int written directly into the SQL text.
        String ptSql = "Select count(*) As count from dr_pt_selfMonitor WHERE itemName = 'Physical Activity' AND patientId = " + patientId + " Limit 1";
        Cursor mcursor1 = dbHelper.getReadableDatabase().rawQuery(ptSql, null);
        if (mcursor1 != null && mcursor1.getCount() > 0) {
            mcursor1.moveToFirst();
            count = mcursor1.getInt(0);
        }
        if (mcursor1 != null) {
            mcursor1.close();
        }

        // On the patient's first save, a Physical Activity definition under Vitals is added for
        // the self-monitoring doctor id 1.
        if (count == 0 && categoryItemList.size() > 0) {
            MonitoringEntity selfMonitoring = new MonitoringEntity();
            selfMonitoring.setPatientId(patientId);
            selfMonitoring.setDoctorId(1);
            selfMonitoring.setFrequency("0");
            selfMonitoring.setVisitId(0);
            selfMonitoring.setRadarStartDateUtc(0L);
            selfMonitoring.setRadarEndDateUtc(0L);
            selfMonitoring.setRadarDuration(0);
            selfMonitoring.setRadarDurationMode("");
            selfMonitoring.setComplaintId(0);
            selfMonitoring.setQuestionId(1);
            selfMonitoring.setCategoryName("Vitals");
            selfMonitoring.setItemName("Physical Activity");
            selfMonitoring.setUiControl("");
            selfMonitoring.setXmlLocation("Vitals");
            selfMonitoring.setRemark("self_monitring");

            drPtSelfMonitoringInterface.addData(selfMonitoring);
        }


        // Only a positive row result reports success, starts the sync and closes the screen;
        // otherwise the screen stays open with no message.
        if (row > 0) {
            Toast.makeText(WorkOutActivity.this, "Record added successfully", Toast.LENGTH_SHORT).show();
            syncResponseData();
            finish();
        }
    }

    /**
     * Flags pending ptMonitoringResponse data in preferences, then starts
     * MonitoringDataSyncService with the patient, the logged-in doctor as creator, and the
     * self-monitoring doctor id 1 and clinic 2010 used in doctorDetail. The ContentResolver sync
     * keys travel here only as intent extras.
     */
    private void syncResponseData() {
        CommanStoredPreferences.setSentenceBooleanPref(this, "ptMonitoringResponse", true);
        String regId = dbHelper.getDeviceRegistrationID(loginDocId);
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putString("module", "ptMonitoringResponse");
        settingsBundle.putString("regId", regId);
        settingsBundle.putInt("selfMonitorDocId", 1);
        settingsBundle.putInt("selfMonitorClinicId", 2010);
        settingsBundle.putInt("ptid", patientId);
        settingsBundle.putInt("created_by_id", loginDocId);
        settingsBundle.putString("created_by_name", loginDocName);
        Intent addMonitorIntent = new Intent(this, MonitoringDataSyncService.class);
        addMonitorIntent.putExtras(settingsBundle);
        startService(addMonitorIntent);
    }


    /**
     * The up button first closes an open detail card, and finishes the activity only when the card
     * is hidden; the event still goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {

                if(rl_card_conatiner_conatiner.getVisibility()==View.VISIBLE){
                    rl_card_conatiner_conatiner.setVisibility(View.GONE);
                    txt_end.setVisibility(View.VISIBLE);
                }
                else {
                    txt_end.setVisibility(View.GONE);
                    finish();
                }
                toolbar.setVisibility(View.VISIBLE);

                break;
            }


        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Debounces grid taps and long presses: each handler detaches its listener, acts, and posts a
     * fresh listener back after 2000 ms through a Handler, so repeated taps within two seconds are
     * ignored.
     */
    private class CustomOnItemClickListner implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long position) {

            gv_diet_view.setOnItemClickListener(null);
            // Only the placeholder opens the picker; taps on real rows do nothing but still start
            // the two-second lockout.
            if (workoutList.get(index).getId() == 10001) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("work_list", workoutList);
                bundle.putSerializable("family_patient", patientEntity);
                Intent categoryIntent = new Intent(WorkOutActivity.this, WorkOutListActivity.class);
                categoryIntent.putExtras(bundle);
                startActivityForResult(categoryIntent, 101);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gv_diet_view.setOnItemClickListener(new CustomOnItemClickListner());
                    }
                }, 2000);
            }
                else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gv_diet_view.setOnItemClickListener(new CustomOnItemClickListner());
                        }
                    }, 2000);

                }
            }

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                gv_diet_view.setOnItemLongClickListener(null);
                // The row with id 1, the default walking row, and unnamed rows such as the
                // placeholder cannot be removed.
                if (workoutList.get(index).getId() != 1 && !TextUtils.isEmpty(workoutList.get(index).getExcercise_name())) {
                    removeItem(index);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gv_diet_view.setOnItemLongClickListener(new CustomOnItemClickListner());
                        }
                    }, 2000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gv_diet_view.setOnItemLongClickListener(new CustomOnItemClickListner());
                        }
                    }, 2000);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }


        }

        /**
         * Performs the same load as setData, without the reset before it; used for the first load
         * from initView.
         */
        private void onRefreshStarted() throws Exception {
        parseJsonForAllActivity();
        totaleBurnedCalorie = calculatedTotalBurnCalorie();
        setAdapter();
        }
        /**
         * Builds the detail list keyed by time label. The unsaved entries appear under the current
         * clock time only if they burn calories, and the saved groups are added afterwards; a
         * saved group with the same minute label replaces the unsaved one, because putAll
         * overwrites equal keys.
         */
        private void setAdapterForDetail() {

            Date date = new Date(System.currentTimeMillis());
            String reportTime = new SimpleDateFormat("hh:mm a").format(date);

            Map<String, List<WorkOutEntities>> mapTimeSlot = new HashMap<String, List<WorkOutEntities>>();
            if(workoutList.size()>0 && calculatedBurnCalorie(workoutList)> 0) {
                mapTimeSlot.put(reportTime, workoutList);
            }
            mapTimeSlot.putAll(workOutData);

            AdapterForWorkOutDetail adapterForWorkOutDetail = new AdapterForWorkOutDetail(this, mapTimeSlot, (int) yourTargetMeal.getWeight());
            lv_detail.setAdapter(adapterForWorkOutDetail);

        }

        /**
         * Computes the total of the given list without touching the UI, used only as the gate
         * above. Unlike the no-argument version, it neither looks up missing METs nor adds the
         * saved total, so named entries need parseable METs by this point.
         */
        private int calculatedBurnCalorie(ArrayList<WorkOutEntities> workoutList) {
            float burnCalorie = 0;
            int clorie = 0;
            if (workoutList.size() > 0) {
                for (WorkOutEntities entities : workoutList
                ) {
                    if (!TextUtils.isEmpty(entities.getExcercise_name())) {

                        burnCalorie = dbWorkOutInterface.reduceCalorie(Float.parseFloat(entities.getMets()), (int) yourTargetMeal.getWeight(), entities.getWorkOutTime());
                        clorie = clorie + (int) burnCalorie;

                    }


                }

            }

            return clorie;
        }


        /**
         * Back closes an open detail card first and leaves the activity only when the card is
         * hidden; the toolbar is shown in both cases.
         */
        @Override
        public void onBackPressed() {
            toolbar.setVisibility(View.VISIBLE);
            if(rl_card_conatiner_conatiner.getVisibility()==View.VISIBLE) {
                rl_card_conatiner_conatiner.setVisibility(View.GONE);
                txt_end.setVisibility(View.VISIBLE);
            }else super.onBackPressed();
        }
    }
