/*
 * Records one self-monitored activity entry for the logged-in patient. It reads an item list from
 * "activities.txt" and builds a numeric input row for each option of the first item. The user can
 * pick a date and time, and on Done the filled values are saved. onCreate gathers session data and
 * the doctor and clinic pairs, builds the views and shows the current time. Text watchers write
 * input straight into the option objects, which saveData later reads to build a JSON payload that
 * an AsyncTask stores in the local database before the sync service is started. myCalendar stays
 * null until the date label is tapped, and saveData uses that to choose the timestamp source.
 */
package com.torvovel.esharapp.activities;

import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.model.SelfMonitoringItems;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.validator.Validation;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

/**
 * Handles taps on the date label (tv_cal_2) and the Done button (tv_done) through onClick.
 */
public class Activities extends AppCompatActivity implements View.OnClickListener {

    /**
     * Boxed, and filled only by extractDataFromBundle with 2010, the same clinic as the first
     * doctorDetail entry.
     */
    private Integer clinicID;
    private int doctorID;
    private String doctorName;
    private Toolbar toolbar;
    private LinearLayout lv_view;
    private TextView tv_done;
    private TextView tv_cal;
    private AccountManager mAccountManager;
    /**
     * Null until the date label is tapped; each tap resets it to the current instant before the
     * pickers change its fields.
     */
    private Calendar myCalendar;
    /**
     * Built by updateDateLabel as "dd-MMM-yyyy", then extended with a second formatted date-time
     * by updateTimeLabel.
     */
    String date;
    SessionManager session;
    HashMap<String, String> user;
    HashMap<String, String> userDoctorDetail;
    /**
     * Parsed items whose OptionValue objects are edited in place by the text watchers and later
     * read by saveData.
     */
    ArrayList<CategoryItemName> categoryItemName;
    private SelfMonitoringItems selfMonitoringItems;
    private DbHelper dbHelper;
    private int loginDocId;
    private String loginDocName;
    /**
     * Written by saveData just before the AsyncTask starts, and read by doInBackground on the
     * worker thread.
     */
    private String returnJsonResult;
    private boolean isInternetPresent;
    ConnectionDetector cd;
    /**
     * Uses the default locale for the initial label, while updateTimeLabel formats the same
     * pattern with Locale.US.
     */
    final DateFormat df = new SimpleDateFormat("dd MMM, yyyy - hh:mm a");
    /**
     * Serialized by Gson into the payload's "doctorDetail" array, with the fixed self-monitoring
     * pair first and then the patient's doctors.
     */
    ArrayList<LocalModelClass> doctorDetail;
    ArrayList<PatientEntity> patientEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        userDoctorDetail = session.getLoginUserDetails();

        // A missing or non-numeric "doctorID" in the login session makes parseInt throw here, so
        // the screen fails to open.
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginDocName = userDoctorDetail.get("doctorName");
        cd = new ConnectionDetector(getApplicationContext());
        dbHelper = DbHelper.getInstance(this);
        doctorDetail = new ArrayList<LocalModelClass>();
        patientEntities = new ArrayList<>();
        doctorDetail.add(new LocalModelClass(1, 2010));// setting the self monitoring ID
        // The returned list is used without a null check, so the helper must return a list, which
        // may be empty.
        patientEntities = dbHelper.getDoctorsListForActivity(user.get("PtID"));
        if (patientEntities.size() > 0) {
            for (PatientEntity entity : patientEntities) {
                LocalModelClass lmc = new LocalModelClass(entity.getDoctorID(), entity.getClinicID());
                doctorDetail.add(lmc);
            }
        }
        // Order matters: initView finds the toolbar, the list container and the label that
        // setHeader, getJson and setValue then use.
        initView();
        setHeader();
        extractDataFromBundle(getIntent().getExtras());
        getJson();
        setValue();
    }

    /**
     * Sets the fixed self-monitoring doctor and clinic; the bundle is not read.
     */
    private void extractDataFromBundle(Bundle bundle) {
        doctorID = 1;
        doctorName = "Self Monitor";
        clinicID = 2010;
    }

    private void setValue() {
        // Shows the current date and time until the user picks one; the label alone does not
        // affect saveData.
        String date_time = df.format(new Date());
        tv_cal.setText(date_time);
    }

    private void getJson() {
        // At least one item must parse from this file; with empty text the list stays empty and
        // get(0) below throws IndexOutOfBoundsException.
        String json = Helper.ReadFromfile("activities.txt", this);
        categoryItemName = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            selfMonitoringItems = gson.fromJson(json, SelfMonitoringItems.class);
            categoryItemName.addAll(selfMonitoringItems.getArrayList());
        }
        // Only the first item is turned into rows, and saveData also builds its record from index
        // 0 alone.
        createActivityView(categoryItemName.get(0), lv_view);

    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        lv_view = findViewById(R.id.lv_view);
        tv_done = findViewById(R.id.tv_done);
        tv_cal = findViewById(R.id.tv_cal_2);
        tv_cal.setOnClickListener(this);
        tv_done.setOnClickListener(this);
    }

    private void setHeader() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Activity");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Adds one horizontal row per option to layout. A label containing "Other" gets an editable
     * label field in place of fixed text, and both kinds of row end with a numeric value field
     * bound to that option.
     */
    private void createActivityView(final CategoryItemName categoryItemName, final LinearLayout layout) {

        final ArrayList<CategoryItemName.OptionValue> optionValue = categoryItemName.getOptionValue();
        if (optionValue.size() > 0) {
            for (int t = 0; t < optionValue.size(); t++) {
                final CategoryItemName.OptionValue op = optionValue.get(t);
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                // Each row fills the width; its children split it by weight, 1.4 to 0.6, so the
                // label takes 70% and the value field 30%.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);
                ll.setPadding(10, 0, 10, 0);
                ll.setLayoutParams(layoutParams);

                if (!optionValue.get(t).getDisplayLabel().contains("Other")) {
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.weight = 1.4f;
                    TextView newTextView = new TextView(this);
                    newTextView.setText(optionValue.get(t).getDisplayLabel());
                    newTextView.setText(optionValue.get(t).getDisplayLabel());
                    newTextView.setLayoutParams(layoutParams1);
                    newTextView.setTextColor(getResources().getColor(R.color.white));

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.weight = 0.6f;
                    layoutParams2.setMargins(10, 0, 5, 0);
                    EditText et = new EditText(this);
                    et.setBackground(getResources().getDrawable(R.drawable.edittext_white_border));
                    et.setTextSize(18);
                    et.setSingleLine();

                    et.setHintTextColor(getResources().getColor(R.color.white));
                    et.setTextColor(getResources().getColor(R.color.white));
                    // Six characters at most, so any digit-only value fits in an int when saveData
                    // parses it.
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    // Reflection sets a white cursor drawable through a private TextView field;
                    // any failure is swallowed and the default cursor stays.
                    try {
                        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        f.set(et, R.drawable.edittext_white_cursor);
                    } catch (Exception ignored) {
                    }
                    // The item's unit, when present, is shown as the hint inside the empty value
                    // field.
                    if (!TextUtils.isEmpty(categoryItemName.getUnit()))
                        et.setHint(categoryItemName.getUnit());
                    // Restores a value already held by the option, so rebuilt rows show earlier
                    // input.
                    if (!TextUtils.isEmpty(op.getOptionValue())) {
                        et.setText(op.getOptionValue());
                    }
                    et.setLayoutParams(layoutParams2);
                    et.setGravity(Gravity.CENTER);
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Non-empty text is stored as-is and marks both the option and its
                            // item selected.
                            if (s.length() > 0) {
                                op.setOptionValue(s.toString());
                                op.setOptionSelected(true);
                                categoryItemName.setSelected(true);
                            } else {
                                // On clearing, the item stays selected only while another option
                                // still has a value; for example, with Walk 30 and Run 15,
                                // clearing Run keeps the item selected because Walk still holds
                                // 30.
                                op.setOptionValue("");
                                boolean anyFilled = false;
                                for (CategoryItemName.OptionValue o : optionValue) {
                                    if (!TextUtils.isEmpty(o.getOptionValue())) {
                                        anyFilled = true;
                                    }
                                }
                                categoryItemName.setSelected(anyFilled);
                                op.setOptionSelected(false);
                            }
                        }
                    });
                    ll.addView(newTextView);


                    ll.addView(et);

                } else {
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.weight = 1.4f;
                    layoutParams1.setMargins(0, 10, 5, 0);
                    // Free-text field whose content becomes the option's display label, and so the
                    // label written into the saved response.
                    final EditText other = new EditText(this);
                    other.setPadding(15, 15, 15, 15);
                    other.setHint("Others");
                    other.setTextColor(Color.WHITE);
                    other.setHintTextColor(getResources().getColor(R.color.white));
                    other.setBackground(getResources().getDrawable(R.drawable.edittext_white_border));
                    other.setLayoutParams(layoutParams1);
                    try {
                        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        f.set(other, R.drawable.edittext_white_cursor);
                    } catch (Exception ignored) {

                    }
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.weight = 0.6f;
                    layoutParams2.setMargins(10, 0, 5, 0);
                    EditText et = new EditText(this);
                    et.setBackground(getResources().getDrawable(R.drawable.edittext_white_border));
                    et.setTextSize(18);
                    // The minimum width is computed for six characters at text size 18, matching
                    // the six-character length filter.
                    et.setMinWidth(Helper.getViewWidthAccordingToTextLength(18, "abcdef"));
                    et.setSingleLine();

                    et.setHintTextColor(getResources().getColor(R.color.white));
                    et.setTextColor(getResources().getColor(R.color.white));
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    try {
                        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        f.set(et, R.drawable.edittext_white_cursor);
                    } catch (Exception ignored) {
                    }
                    if (!TextUtils.isEmpty(categoryItemName.getUnit()))
                        et.setHint(categoryItemName.getUnit());
                    et.setLayoutParams(layoutParams2);
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et.setGravity(Gravity.CENTER);
                    if (!TextUtils.isEmpty(op.getOptionValue())) {
                        et.setText(op.getOptionValue());
                    }
                    other.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Clearing the label puts back "Other", so saveData never writes an
                            // empty label for this option.
                            if (s.length() > 0) {
                                op.setDisplayLabel(s.toString());
                            } else {
                                op.setDisplayLabel("Other");
                            }
                        }
                    });
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s.length() > 0) {

                                // Only numeric text is stored; otherwise the option and the whole
                                // item are flagged unselected, while the earlier stored value
                                // stays in the option.
                                if (Validation.isNumeric(s.toString())) {
                                    op.setOptionValue(s.toString());
                                    op.setOptionSelected(true);
                                    categoryItemName.setSelected(true);
                                } else {
                                    op.setOptionSelected(false);
                                    categoryItemName.setSelected(false);
                                }
                            } else {
                                // Unlike the fixed-label rows, clearing this field deselects the
                                // whole item even when other options still hold values.
                                op.setOptionValue("");
                                op.setOptionSelected(false);
                                categoryItemName.setSelected(false);
                            }


                        }
                    });
                    ll.addView(other);


                    ll.addView(et);


                }
                // Rows are appended, so the on-screen order follows the option order from the
                // file.
                layout.addView(ll);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cal_2:
                // A fresh instance on every tap discards any date and time picked earlier.
                myCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CustomDatePickerDialogTheme, calanderDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The maximum is now, so no future date can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(myCalendar.getTimeInMillis());
                datePickerDialog.show();
                break;
            case R.id.tv_done:
                saveData();
                break;
        }
    }

    /**
     * Keeps the hour and minute captured when the date dialog opened, then continues to the time
     * dialog.
     */
    DatePickerDialog.OnDateSetListener calanderDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel();

        }

    };

    /**
     * Formats the picked day, then opens a time dialog that starts at the calendar's hour and
     * minute in 12-hour view.
     */
    private void updateDateLabel() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date = sdf.format(myCalendar.getTime());
        // The time dialog is built before the range check so setMax can be applied to it only for
        // today.
        RangeTimePickerDialog dialog = new RangeTimePickerDialog(this, timepickerdialog,
                myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
        // The upper bound is the hour and minute captured by Calendar.getInstance() when the date
        // dialog opened. It is applied only when today is picked.
        Calendar today = Calendar.getInstance();
        if (myCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && myCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            dialog.setMax(myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE));
        }
        dialog.show();
    }

    /**
     * Writes the chosen hour and minute into myCalendar; seconds and milliseconds remain from the
     * moment the date dialog opened.
     */
    TimePickerDialog.OnTimeSetListener timepickerdialog = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);
            updateTimeLabel();
        }
    };

    /**
     * The label then shows the full picked date and time, for example "05 Mar, 2024 - 09:15 AM".
     */
    private void updateTimeLabel() {
        String myFormat = "dd MMM, yyyy - hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date = date + " " + sdf.format(myCalendar.getTime());
        tv_cal.setText(sdf.format(myCalendar.getTime()));
    }

    private void finishTask() {
        finish();
    }

    /**
     * Sums every option value. If nothing positive was entered the screen closes without saving;
     * otherwise it builds a payload with one monitoring record and the doctor list, then stores it
     * on a worker thread.
     */
    private void saveData() {
        int total = 0;
        // Walks every item, although only the first is rendered and saved.
        for (int i = 0; i < categoryItemName.size(); i++) {
            ArrayList<CategoryItemName.OptionValue> optionValue = categoryItemName.get(i).getOptionValue();

            for (int j = 0; j < optionValue.size(); j++) {
                CategoryItemName.OptionValue op = optionValue.get(j);
                if (!TextUtils.isEmpty(op.getOptionValue())) {
                    // Values come from number-only fields of at most six characters, so each
                    // parses to an int.
                    total = total + Integer.parseInt(op.getOptionValue());
                }
            }
        }
        // An all-empty form, or all zeros, closes the screen without storing anything.
        if (total == 0) {
            finishTask();
            return;
        }

        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        ArrayList<String> pay_load = new ArrayList<>();
        CategoryItemName categoryItemName1 = categoryItemName.get(0);
        PtMonitorVO ptMonitor = new PtMonitorVO();
        ptMonitor.setComments("");
        ptMonitor.setPtMonitoringResponseIndex(0);
        // The response text and input value are filled only when the first item's name matches
        // "Activity", ignoring case.
        if (categoryItemName1.getItemName().equalsIgnoreCase("Activity")) {
            ArrayList<CategoryItemName.OptionValue> optionValue = categoryItemName1.getOptionValue();
            String res = "";
            int value = 0;
            for (int i = 0; i < optionValue.size(); i++) {
                CategoryItemName.OptionValue op1 = optionValue.get(i);
                // Every option but the last gets a trailing ", "; for example, Walk 30 and Run 15
                // give "Walk 30, Run 15".
                if (i < optionValue.size() - 1) {
                    if (!TextUtils.isEmpty(op1.getOptionValue())) {
                        res = res + op1.getDisplayLabel() + " " + op1.getOptionValue() + ", ";
                    }
                } else {
                    if (!TextUtils.isEmpty(op1.getOptionValue())) {
                        res = res + op1.getDisplayLabel() + " " + op1.getOptionValue();
                    }
                }
                if (!TextUtils.isEmpty(op1.getOptionValue())) {
                    value = value + Integer.parseInt(op1.getOptionValue());
                }
            }
            // When the last option is empty the string ends with ", ", as in "Walk 30, ", and the
            // trailing two characters are cut off here.
            if (res.endsWith(", ")) {
                res = res.substring(0, res.length() - 2);
            }
            // An empty response leaves the item's input value as it was, without the summed value.
            if (res.length() > 0) {
                ptMonitor.setPtMonitoringResponse(res);
                categoryItemName1.setInputValue(value);
            }
        }
        // Timestamps are set only for a non-empty response other than "-". The date and time
        // picked by the user are used when set; otherwise the item's own time when it is
        // positive, else the current time.
        if (!TextUtils.isEmpty(ptMonitor.getPtMonitoringResponse())) {
            if (!TextUtils.equals(ptMonitor.getPtMonitoringResponse(), "-")) {
                if (myCalendar != null) {
                    ptMonitor.setCreatedOn(new Timestamp(myCalendar.getTimeInMillis()));
                    ptMonitor.setUpdatedOn(new Timestamp(myCalendar.getTimeInMillis()));
                } else if (categoryItemName1.getTimemilliseconds() > 0) {
                    ptMonitor.setCreatedOn(new Timestamp(categoryItemName1.getTimemilliseconds()));
                    ptMonitor.setUpdatedOn(new Timestamp(categoryItemName1.getTimemilliseconds()));
                } else {
                    ptMonitor.setCreatedOn(new Timestamp(System.currentTimeMillis()));
                    ptMonitor.setUpdatedOn(new Timestamp(System.currentTimeMillis()));
                }
            }
        }
        // The remaining fields are set in every case, from the first item and the fixed
        // self-monitoring ids.
        ptMonitor.setPtMonitoringParameter(categoryItemName1.getItemName());
        ptMonitor.setItemRegionalName(categoryItemName1.getItemRegionalName());
        ptMonitor.setPrefrenceLanguage("english");
        ptMonitor.setRegionalOptionLanguage(categoryItemName1.getRegionalOptionLanguage());
        ptMonitor.setPtCaseId(0);
        // A missing or non-numeric "PtID" in the session makes parseInt throw, and the save stops
        // here.
        ptMonitor.setPatientId(Integer.parseInt(user.get("PtID")));
        ptMonitor.setIsCommentsRow(0);
        ptMonitor.setDoctorId(doctorID);
        ptMonitor.setClinicId(clinicID);
        ptMonitor.setStatus(0);
        ptMonitor.setSyncFlag(0);
        ptMonitor.setCategoryName(categoryItemName1.getCategoryName());
        ptMonitor.setDataDisplayed(categoryItemName1.isSelected());
        ptMonitor.setUnit(categoryItemName1.getUnit());
        // getInputType must not be null here; "int" maps to 1 and any other value to 0.
        if (categoryItemName1.getInputType().equals("int")) {
            ptMonitor.setAutoMonitorParameter(1);
        } else {
            ptMonitor.setAutoMonitorParameter(0);
        }
        ptMonitor.setId(-1);
        ptMonitor.setAlertFlag(categoryItemName1.isAlertFlag());

        ptMonitor.setMin(categoryItemName1.getMinValue());
        ptMonitor.setMax(categoryItemName1.getMaxValue());

        ptMonitor.setInputValue(categoryItemName1.getInputValue());
        ptMonitor.setRemark("Activity");

        ptMonitor.setMin(categoryItemName1.getMinValue());
        ptMonitor.setMax(categoryItemName1.getMaxValue());
        // pay_load is created empty just above, so this check passes and the record is always
        // added.
        if (!pay_load.contains(categoryItemName1.getItemName())) {
            jsonArray.add(gson.toJsonTree(ptMonitor));
            pay_load.add(categoryItemName1.getItemName());
        }
        JsonArray jsonArray1 = new JsonArray();
        for (LocalModelClass lmc : doctorDetail) {
            jsonArray1.add(gson.toJsonTree(lmc));
        }
        // Payload shape: a "patientMonitoringParameter" array with the record,
        // "ptMonitoringResponseSqliteId" set to -1, and the "doctorDetail" array.
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("patientMonitoringParameter", jsonArray);
        jsonObject.addProperty("ptMonitoringResponseSqliteId", -1);
        jsonObject.add("doctorDetail", jsonArray1);
        returnJsonResult = jsonObject.toString();
        String url = "https://api.monitor-service.example/RestEasy/PatientRadarWebService/savePtMonitoringResponse";

        // The task stores returnJsonResult, which was set above, so it must be assigned before
        // execute.
        new savePtMonitoringResponse().execute(url);
    }


    /**
     * Gson writes each instance as an object keyed by the field names doctorId and clinicId.
     */
    public class LocalModelClass implements Serializable {
        private int doctorId;
        private int clinicId;

        public LocalModelClass() {
        }

        public LocalModelClass(int doctorId, int clinicId) {
            this.doctorId = doctorId;
            this.clinicId = clinicId;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public int getClinicId() {
            return clinicId;
        }

        public void setClinicId(int clinicId) {
            this.clinicId = clinicId;
        }
    }


    /**
     * A TimePickerDialog that snaps the picker back to the last accepted time when the user
     * scrolls outside the set minimum and maximum.
     */
    public class RangeTimePickerDialog extends TimePickerDialog {

        /**
         * Defaults of -1 and 25 lie outside every valid hour, so no bound applies until setMin or
         * setMax is called.
         */
        private int minHour = -1;
        private int minMinute = -1;

        private int maxHour = 25;
        private int maxMinute = 25;

        private int currentHour = 0;
        private int currentMinute = 0;

        private DateFormat dateFormat;

        public RangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);

            // The starting time is the first accepted value that out-of-range changes fall back
            // to.
            currentHour = hourOfDay;
            currentMinute = minute;

            dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

            // hook the internal picker so out-of-range times can be rejected
            try {
                // Reads the private picker field from TimePickerDialog; if the lookup fails, the
                // listener is never attached and the bounds are not enforced.
                Class<?> superclass = getClass().getSuperclass();
                Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
                mTimePickerField.setAccessible(true);
                TimePicker mTimePicker = (TimePicker) mTimePickerField.get(this);
                mTimePicker.setOnTimeChangedListener(this);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }

        public void setMin(int hour, int minute) {
            minHour = hour;
            minMinute = minute;
        }

        public void setMax(int hour, int minute) {
            maxHour = hour;
            maxMinute = minute;
        }

        /**
         * Example with a maximum of 14:30: scrolling to 15:00 fails the second check, so the
         * picker is reset to the previous accepted time, such as 14:20.
         */
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            boolean validTime = true;
            if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
                validTime = false;
            }

            if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
                validTime = false;
            }

            if (validTime) {
                currentHour = hourOfDay;
                currentMinute = minute;
            }
            // Runs for valid and rejected changes alike, so a rejected value is overwritten in the
            // picker at once.
            updateTime(currentHour, currentMinute);
            updateDialogTitle(view, currentHour, currentMinute);
        }

        /**
         * Also writes the shown hour and minute into the activity's myCalendar, so scrolling
         * changes it even before OK is pressed.
         */
        private void updateDialogTitle(TimePicker timePicker, int hourOfDay, int minute) {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);

            // The title uses the default locale's short time format.
            setTitle(dateFormat.format(myCalendar.getTime()));
        }

    }


    /**
     * Starts MonitoringDataSyncService with the sync details as intent extras. The fixed
     * self-monitoring doctor and clinic are sent, and the logged-in doctor is named as creator.
     */
    private void syncResponseData() {
        // The registration id is looked up by the logged-in doctor's id, not by the
        // self-monitoring doctor id.
        String regId = dbHelper.getDeviceRegistrationID(loginDocId);
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putString("module", "ptMonitoringResponse");
        settingsBundle.putString("regId", regId);
        settingsBundle.putInt("selfMonitorDocId", doctorID);
        settingsBundle.putInt("selfMonitorClinicId", clinicID);
        // parseInt throws here if "PtID" is missing or non-numeric, before the service is started.
        settingsBundle.putInt("ptid", Integer.parseInt(user.get("PtID")));
        settingsBundle.putInt("created_by_id", loginDocId);
        settingsBundle.putString("created_by_name", loginDocName);
        Intent intentService = new Intent(this, MonitoringDataSyncService.class);
        intentService.putExtras(settingsBundle);
        this.startService(intentService);
    }

    /**
     * Stores the payload off the UI thread. Its result only signals success: null on failure, or a
     * small JSON string with the new row id and the creator.
     */
    private class savePtMonitoringResponse extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // Saves returnJsonResult through the content resolver with flag 1 and returns the
                // new row id.
                long ptMonitoringResponseSqliteId = dbHelper.insertPtMonitorResponseDataOffline(getContentResolver(), returnJsonResult, 1);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("ptMonitoringResponseSqliteId", ptMonitoringResponseSqliteId);
                jsonObject.addProperty("created_by_id", loginDocId);
                jsonObject.addProperty("created_by_name", loginDocName);
                jsonObject.addProperty("requestSource", "ESHARApp");
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception ends here with null, so onPostExecute does nothing and the screen
            // stays open.
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            // The string's content is not read; a non-null value means the local save worked.
            if (json != null) {
                try {
                    // The connectivity check only chooses the toast text; the sync service is
                    // started whether or not a connection is present.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.online_save_alert), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.offline_save_alert), Toast.LENGTH_SHORT).show();
                    }
                    syncResponseData();
                    // The screen closes only after the sync service has been started.
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // There is no break, so the call still reaches the superclass handler after finish.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
