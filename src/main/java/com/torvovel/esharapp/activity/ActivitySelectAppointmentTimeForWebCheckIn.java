/*
 * Shows a date label and a list of half-hour appointment slots for that date, then saves a web
 * check-in visit for the chosen slot. The date label is the shared state: the arrows, the date
 * picker and its cancel handler each rewrite it, and the slot generator then parses it back with
 * titleSdf to rebuild the list and a new adapter. So the label must be set before each rebuild.
 * Tapping a slot that has not passed records it and enables Next. Next builds the visit through
 * EmrVisitSavingUtils, stores it locally and posts it to a web service on a background task. The
 * reply can produce a PDF with a print prompt, then goes to the home page and may request an image
 * sync.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.selfTriaging.EmrVisitSavingUtils;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Lets the user pick an appointment date and time slot for web check-in and saves the visit.
 */

public class ActivitySelectAppointmentTimeForWebCheckIn extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgNext, imgPrev;
    private ListView lstTimeSlot;
    private LinearLayout layoutBack;
    /**
     * Set to the date reached by the previous/next arrows; the English locale is fixed in the
     * constructor.
     */
    private Calendar cal;
    private TextView txtDate, txtPrev, txtNext;
    private AccountManager mAccountManager;
    private List<PtMobAppointmentVO> referToDoctorList;
    private List<KnComplaintContract> selectedComplaintList;
    /**
     * Filled by syncImages with the first account of the app's sync type, and passed to
     * ContentResolver.requestSync.
     */
    private static Account TorvovelHospital;
    DatePickerDialog datePickerDialog = null;
    private ProgressDialog ringProgressDialog;
    private ArrayList<MultiMediaVO> selectedEMRImagesList;

    /**
     * Rebuilt on every date change; the current adapter holds this same list object, so the click
     * handler's changes to its items show on the next redraw.
     */
    private ArrayList<TimeSlot> timeSlotList;
    /**
     * An empty string means no slot has been chosen yet, and the Next handler saves nothing then.
     * A date change does not clear it, but it does deactivate Next until another slot is tapped.
     */
    private String selectedTimeSlot = "";
    private String doctorName = "", clinicName = "";
    /**
     * A fresh object is made on each Next tap. EmrVisitSavingUtils fills it, saveVisitRecord adds
     * the creator fields, and it is then sent as the patientVisitDetails string.
     */
    private JsonObject patientTraigeInitailAssessmentObject;
    private TimeSlotSelectionAdapter mTimeSlotSelectionAdapter;
    /**
     * Taken as "now" each time the picker opens and used as its minimum date.
     */
    private long currentDateTimeStamp;
    /**
     * From the "uploaded" extra; when true, a successful save ends with syncImages.
     */
    private boolean imagesFromCardUploaded;
    private long lastSyncTime;
    private PtMobAppointmentVO ptMobAppointmentVO;
    private DbHelper dbHelper;
    private int clinicID;
    private int doctorID;
    /**
     * Only filled when the intent carries a "draft_data_UTC" key; otherwise it stays null when
     * passed to setCardDataInVariables.
     */
    private ArrayList<CategoryItemName> categoryItemName;

    /**
     * user supplies PtTorvovelID and PtID for the request and navigation; userDoctorDetail
     * supplies the logged-in doctor's id and name.
     */
    HashMap<String, String> user, userDoctorDetail;
    SessionManager session;
    private int loginDocId;
    private String loginDocName;
    /**
     * The visit id returned by the server; it stays 0 until a reply arrives.
     */
    private Integer currentVisitId;
    private Integer pt_case_id;
    /**
     * Starts at 0 and is both passed to and returned from saveIntoPtVisit, so a second Next tap
     * passes the id from the first save.
     */
    private long sqlLiteVisitID;
    double latitude, longitude;

    /**
     * Formats a day, a short month name and a four-digit year, using the default locale.
     * Formatting and parsing with the same object round-trips the label, and the parsed Date is at
     * local midnight because the format has no time fields.
     */
    private SimpleDateFormat titleSdf=new SimpleDateFormat("dd MMM yyyy");

    public ActivitySelectAppointmentTimeForWebCheckIn()
    {
        cal = Calendar.getInstance(Locale.ENGLISH);
        sqlLiteVisitID = 0;
        currentVisitId = 0;
    }

    /**
     * The month is zero-based both from DatePicker and in Calendar.set, so it is passed on
     * unchanged.
     */
    private DatePickerDialog.OnDateSetListener apptSelectedDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            // The label must be written before timeSlotGenerationMethod runs, since that method
            // reads the date back from this text.
            String selectedDate = titleSdf.format(newDate.getTime());
            txtDate.setText(selectedDate);
            // Clearing the old list also empties it inside the previous adapter, and the rebuilt
            // list gets a fresh adapter. It has no selected slot, so Next is deactivated.
            enableDisbaleNextButton(false);
            timeSlotList.clear();
            timeSlotList = timeSlotGenerationMethod();
            mTimeSlotSelectionAdapter = new TimeSlotSelectionAdapter(timeSlotList);
            lstTimeSlot.setAdapter(mTimeSlotSelectionAdapter);
        }
    };

    private DialogInterface.OnCancelListener mDateCancelListener
            = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel(DialogInterface dialog)
        {
            // Cancelling the picker always returns the label to today and rebuilds today's slots,
            // none selected, so Next is deactivated.
            enableDisbaleNextButton(false);
            setCurrentDate();//Re-setting disturbed dateTimeStamp
            timeSlotList.clear();
            timeSlotList = timeSlotGenerationMethod();
            mTimeSlotSelectionAdapter = new TimeSlotSelectionAdapter(timeSlotList);
            lstTimeSlot.setAdapter(mTimeSlotSelectionAdapter);
        }
    };
    /**
     * Wires the views, builds today's slots and reads the session and intent extras that the later
     * save needs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_appointment_time_for_web_checkin_activity);

        layoutBack = (LinearLayout) findViewById(R.id.linear_back_navigation);
        layoutBack.setOnClickListener(this);

        imgPrev = (ImageView) findViewById(R.id.img_prev);
        imgPrev.setOnClickListener(this);
        imgNext = (ImageView) findViewById(R.id.img_next);
        imgNext.setOnClickListener(this);
        txtDate = (TextView) findViewById(R.id.txt_date);
        txtDate.setOnClickListener(this);
        txtPrev = (TextView) findViewById(R.id.txt_previous);
        txtPrev.setOnClickListener(this);
        txtNext = (TextView) findViewById(R.id.txt_next);
        txtNext.setOnClickListener(this);
        // Runs after the listener set on txtNext just above and removes it again, so Next is
        // inactive until a slot is tapped.
        enableDisbaleNextButton(false);
        lstTimeSlot = (ListView) findViewById(R.id.listview_time_slot);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        // Reads the theme's homeAsUpIndicator drawable from AppTheme and tints it white for the
        // custom back image; getResourceId returns 0 when the attribute is absent.
        int[] attrs = {R.attr.homeAsUpIndicator};

        TypedArray ta = getTheme().obtainStyledAttributes(R.style.AppTheme, attrs);
        int resId = ta.getResourceId(0, 0);
        ta.recycle();

        Drawable actionBarIcon = getResources().getDrawable(resId);
        actionBarIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        imgBack.setImageDrawable(actionBarIcon);

        // The label has to hold today's date before the first slot generation, which parses it.
        setCurrentDate();

        timeSlotList = new ArrayList<>();
        // The empty list from the previous line is replaced by the generated list straight away.
        timeSlotList = timeSlotGenerationMethod();
        mTimeSlotSelectionAdapter = new TimeSlotSelectionAdapter(timeSlotList);
        lstTimeSlot.setAdapter(mTimeSlotSelectionAdapter);

        lstTimeSlot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TimeSlot item = (TimeSlot) adapterView.getItemAtPosition(i);

                // Passed slots cannot be highlighted or saved and do not enable Next. Otherwise
                // every other slot is cleared first, so at most one slot is selected.
                if (!item.isTimePassed()) {
                    selectedTimeSlot = item.getTimeSlot();
                    for (TimeSlot timeSlot : timeSlotList) {
                        timeSlot.setSelected(false);
                    }
                    item.setSelected(true);
                    enableDisbaleNextButton(true);
                    mTimeSlotSelectionAdapter.notifyDataSetChanged();
                }
            }
        });

        setCurrentDate();

        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        userDoctorDetail = session.getLoginUserDetails();
        // Requires a numeric "doctorID" in the login details; otherwise parseInt throws here
        // during onCreate.
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginDocName = userDoctorDetail.get("doctorName");

        selectedEMRImagesList = new ArrayList<>();
        dbHelper = DbHelper.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Handed unchanged to EmrVisitSavingUtils when Next is tapped.
            referToDoctorList = (ArrayList<PtMobAppointmentVO>) bundle.getSerializable("SelectedReferToDoctor");
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
            // The Next handler and the progress message read element 0 of this list, so the save
            // path needs it to be non-empty.
            selectedComplaintList = (List<KnComplaintContract>) bundle.getSerializable("SelectedComplaint");
            clinicName = bundle.getString("clinicName");
            clinicID = bundle.getInt("clinic_id");
            doctorName = bundle.getString("doctor_name");
            doctorID = bundle.getInt("doctor_id");
            // The check-in's doctor, whose home page the saved visit goes back to
            ptMobAppointmentVO = new PtMobAppointmentVO();
            ptMobAppointmentVO.setApptDocId(doctorID);
            // Draft card data is fetched from the local database by its UTC key under the "Web
            // Check-In" category.
            if (bundle.containsKey("draft_data_UTC")) {
                categoryItemName = new ArrayList<>();
                categoryItemName.addAll(dbHelper.fetchTempSavedData("Web Check-In", bundle.getLong("draft_data_UTC"), CategoryItemName.class));
            }
            imagesFromCardUploaded = bundle.getBoolean("uploaded");
            // The empty list from above stays in place unless the caller sent images; each image
            // is stored locally after the save starts.
            if (bundle.containsKey("selectedEMRImagesList")) {
                selectedEMRImagesList = (ArrayList<MultiMediaVO>) bundle.getSerializable("selectedEMRImagesList");
            }
        }

    }
    /**
     * Only sets the label to today's date; callers rebuild the slot list themselves.
     */
    private void setCurrentDate()
    {
        Date date = new Date();
        final String newDateString = titleSdf.format(date);
        txtDate.setText(newDateString);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Dispatches taps: back and "previous" go back, the arrows move by one day, the date opens the
     * picker, and "next" saves the visit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linear_back_navigation:
                onBackPressed();
                break;
            case R.id.img_prev:
                setPrevNextDate(0);
                break;
            case R.id.img_next:
                setPrevNextDate(1);
                break;
            case R.id.txt_date:
                setDatePickerPopup();
                break;
            case R.id.txt_previous:
                onBackPressed();
                break;
            case R.id.txt_next: {
                ConnectionDetector cd = new ConnectionDetector(this);
                // The connectivity check comes first; without a connection only a toast is shown
                // and nothing is saved.
                if (cd.isConnectingToInternet()) {
                    if (selectedTimeSlot.length() > 0) {
                        // Deactivating Next blocks a second save while this one runs; the
                        // background task's result and error paths turn it on again.
                        enableDisbaleNextButton(false);
                        patientTraigeInitailAssessmentObject = new JsonObject();
                        EmrVisitSavingUtils emrVisitSavingUtils = new EmrVisitSavingUtils(this, latitude, longitude, patientTraigeInitailAssessmentObject, false, false, clinicID, doctorID, clinicName, doctorName, session);
                        emrVisitSavingUtils.patientDetailVo = null;

                        String savedTimeSlot = selectedTimeSlot;

                        // Keeps the slot's first and last words. For example, "9:00 - 9:30 AM"
                        // splits to [9:00, -, 9:30, AM] and becomes "9:00 AM". The noon slot
                        // "12:30 -  1:00 PM" has two spaces, which gives an empty element in the
                        // middle, and still becomes "12:30 PM".
                        String[] splitString = savedTimeSlot.trim().split(" ");

                        if (splitString != null && splitString.length > 0) {
                            savedTimeSlot = splitString[0] + " " + splitString[splitString.length - 1];
                            // The appointment string is the date label plus the start time, such
                            // as "<label> 9:00 AM".
                            emrVisitSavingUtils.opdConsultAppointmentDateStr = txtDate.getText().toString() + " " + savedTimeSlot;
                        }

                        emrVisitSavingUtils.referToDoctorList = referToDoctorList;
                        // The card data is set before formTriagingSavingData and the local save,
                        // which both come before saveVisitRecord, because the posted JSON is the
                        // object these calls fill.
                        emrVisitSavingUtils.setCardDataInVariables(categoryItemName, selectedComplaintList, imagesFromCardUploaded);
                        emrVisitSavingUtils.formTriagingSavingData(selectedComplaintList.get(0).getComplaintText(), selectedComplaintList.get(0).getComplaintId(), "");
                        sqlLiteVisitID = emrVisitSavingUtils.saveIntoPtVisit(null, false, sqlLiteVisitID, patientTraigeInitailAssessmentObject, null, 0, 0, null, 0);
                        saveVisitRecord();

                        // The post runs on a background task, so these image rows are written
                        // while the request is in flight.
                        if (selectedEMRImagesList != null && selectedEMRImagesList.size() > 0) {
                            for (MultiMediaVO multiMediaVO : selectedEMRImagesList) {
                                dbHelper.persisitPtInvestigationResult(multiMediaVO, false);
                            }
                        }
                    }

                    break;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            default:
                break;
        }
    }



    /**
     * Builds ten slots for the label's date. Both the label and today are parsed with titleSdf, so
     * both are at midnight and compare equal only when the label shows today. The label must
     * therefore be in titleSdf's format.
     */
    private ArrayList<TimeSlot> timeSlotGenerationMethod() {
        String dateString = txtDate.getText().toString();

        Date dateBookingAppointment = null;
        Date dateCurrent = null;
        try {
            dateBookingAppointment = titleSdf.parse(dateString);

            Date date = new Date();
            String dateCurrentString = titleSdf.format(date);
            dateCurrent = titleSdf.parse(dateCurrentString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        ArrayList<TimeSlot> timeSlot = new ArrayList<>();

        // The current hour on the 24-hour clock, 0 to 23.
        int currentHour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));

        // Half-hour slots from 9:00 AM to 2:00 PM; slots up to the current hour are marked passed for today
        String time = "";
        // Each hour from 9 to 13 adds two slots, and i % 12 turns 13 into 1. For example, i = 9
        // gives "9:00 - 9:30 AM" and "9:30 - 10:00 AM", and i = 13 gives "1:00 - 1:30 PM" and
        // "1:30 - 2:00 PM".
        for (int i = 9; i < 14; i++)
        {
            if (i < 12) {
                time = i + ":" + "00" + " - " + i + ":" + "30" + " AM";
            } else if (i == 12){
                time = i + ":" + "00" + " - " + i + ":" + "30" + " PM";
            }else if (i > 12){
                time = (i % 12) + ":" + "00" + " - " + (i % 12) + ":" + "30" + " PM";
            }

            TimeSlot timeSlotOne = new TimeSlot(time, false, false);
            // On today only, both slots of hour i are marked passed once currentHour >= i. At
            // 10:15 that marks 9:00, 9:30, 10:00 and 10:30, before 9:00 none are marked, and from
            // 14:00 on all ten are.
            if (dateCurrent.getTime() - dateBookingAppointment.getTime() == 0)
            {
                if (currentHour >= i) {
                    timeSlotOne.setTimePassed(true);
                }
            }
            timeSlot.add(timeSlotOne);

            // The second slot's suffix follows its end hour, so at i = 11 it becomes "11:30 -
            // 12:00 PM".
            if (i < 11){
                time = i + ":" + "30" + " - " + (i+1) + ":" + "00" + " AM";
            }else if (i == 11){
                time = i + ":" + "30" + " - " + (i+1) + ":" + "00" + " PM";
            }else if (i == 12){
                time = i + ":" + "30" + " -  " + "1" + ":" + "00" + " PM";
            }else if (i > 12) {
                time = (i % 12) + ":" + "30" + " - " + ((i % 12) + 1) + ":" + "00" + " PM";
            }

            timeSlotOne = new TimeSlot(time, false, false);
            if (dateCurrent.getTime() - dateBookingAppointment.getTime() == 0){
                if (currentHour >= i) {
                    timeSlotOne.setTimePassed(true);
                }
            }

            timeSlot.add(timeSlotOne);
        }

        return timeSlot;
    }


    /**
     * type 1 moves the label one day forward and any other value moves it one day back. Moving
     * back is refused with a toast when the label already shows today, so the arrows cannot reach
     * a past date.
     */
    private void setPrevNextDate(int type) {
        enableDisbaleNextButton(false);
        String dateString = txtDate.getText().toString();
        Calendar c = Calendar.getInstance();
        String newDateString = "";
        try {
            Date date = titleSdf.parse(dateString);
            c.setTime(date);
            if (type == 1) {
                c.add(Calendar.DATE, 1);  // number of days to add
                newDateString = titleSdf.format(c.getTime());
                cal.setTime(c.getTime());
            } else {
                Date dateNew = new Date();
                String dateCurrentString = titleSdf.format(dateNew);
                Date dateCurrent = titleSdf.parse(dateCurrentString);
                // Both dates come from titleSdf and sit at midnight, so a zero difference means
                // the label is today.
                if (dateCurrent.getTime() - date.getTime() == 0) {
                    Toast.makeText(getApplicationContext(),"Can't select past date.",Toast.LENGTH_LONG).show();
                    return;
                } else {
                    c.add(Calendar.DATE, -1);  // number of days to subtract
                    newDateString = titleSdf.format(c.getTime());
                    cal.setTime(c.getTime());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The slots are rebuilt only after the new date is in the label, because the generator
        // reads it from there.
        txtDate.setText(newDateString);
        timeSlotList.clear();
        timeSlotList = timeSlotGenerationMethod();
        mTimeSlotSelectionAdapter = new TimeSlotSelectionAdapter(timeSlotList);
        lstTimeSlot.setAdapter(mTimeSlotSelectionAdapter);
    }


    /**
     * Opens the picker on the shown date. Days before now are disabled, and the maximum is built
     * from the shown day, month and the next year.
     */
    private void setDatePickerPopup() {

        String date = txtDate.getText().toString();

        // This local Calendar hides the cal field, which is left unchanged here.
        Calendar cal = Calendar.getInstance();
        currentDateTimeStamp = cal.getTimeInMillis();
        Date newDate = null;
        try {
            newDate = titleSdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        cal.setTime(newDate);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);



        // Launch Date Picker Dialog


        datePickerDialog = new DatePickerDialog(this, R.style.CustomDatePickerDialogTheme,
                apptSelectedDate, year, month, day);

        // currentDateTimeStamp was taken before the calendar was moved to the shown date, so the
        // minimum is the moment the picker opened.
        datePickerDialog.getDatePicker().setMinDate(currentDateTimeStamp);

        try {
            //Set maximum date about one year after the shown date
            String conversionDateStr=day+"."+month+"."+(year+1);
            Date conversionDate = ConstantDef.dateFormatddMMyyyy.parse(conversionDateStr);
            datePickerDialog.getDatePicker().setMaxDate(conversionDate.getTime());
        }catch(ParseException p){
            p.printStackTrace();
            new ExceptionHandler(this).caughtException(p);
        }
        datePickerDialog.setOnCancelListener(mDateCancelListener);
        datePickerDialog.show();
    }
    /**
     * One list row: its label, whether the user picked it, and whether its hour has passed today;
     * only the click handler and the generator change the flags.
     */
    public class TimeSlot {
        String timeSlot;
        boolean isSelected = false;
        boolean isTimePassed = false;

        public TimeSlot(String timeSlot, boolean isSelected, boolean isTimePassed) {
            this.timeSlot = timeSlot;
            this.isSelected = isSelected;
            this.isTimePassed = isTimePassed;
        }

        public String getTimeSlot() {
            return timeSlot;
        }

        public void setTimeSlot(String timeSlot) {
            this.timeSlot = timeSlot;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isTimePassed() {
            return isTimePassed;
        }

        public void setTimePassed(boolean timePassed) {
            isTimePassed = timePassed;
        }
    }

    /**
     * Sets Next's colours and, more importantly, its click listener. The inactive state removes
     * the listener, so taps on it do nothing at all.
     */
    private void enableDisbaleNextButton(boolean isEnable) {
        if (isEnable) {
            txtNext.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
            txtNext.setTextColor(getResources().getColor(R.color.white));
            txtNext.setOnClickListener(this);
        } else {
            txtNext.setBackgroundColor(getResources().getColor(R.color.progress_gray));
            txtNext.setTextColor(getResources().getColor(R.color.dark_grey));
            txtNext.setOnClickListener(null);
        }
    }

    /**
     * Holds the same list object it was given, with no copy, so clearing the activity's list also
     * empties this adapter until a new one replaces it.
     */
    public class TimeSlotSelectionAdapter extends BaseAdapter {

        ArrayList<TimeSlot> timeSlotList;
        private LayoutInflater layoutInflater;

        public TimeSlotSelectionAdapter(ArrayList<TimeSlot> timeSlotList) {
            this.timeSlotList = timeSlotList;

            layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return timeSlotList.size();
        }

        @Override
        public Object getItem(int position) {
            return timeSlotList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler finds rows by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call and ignores convertView, so no styling carries
            // over from a recycled row.
            convertView = layoutInflater.inflate(R.layout.time_slot_list_item, null);
            RelativeLayout layoutItem = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            TextView txtTimeSlot = (TextView) convertView.findViewById(R.id.txt_time_slot);
            RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radioOption);
            TimeSlot item = timeSlotList.get(position);
            txtTimeSlot.setText(item.getTimeSlot());
            if (!item.isSelected()) {
                layoutItem.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
                radioButton.setChecked(false);
                txtTimeSlot.setTextColor(getResources().getColor(R.color.white));
            } else {
                layoutItem.setBackgroundColor(getResources().getColor(R.color.white));
                radioButton.setChecked(true);
                txtTimeSlot.setTextColor(getResources().getColor(R.color.app_theme_color));
            }
            // Runs after the selection styling, so a passed slot always gets the grey look with
            // its radio hidden.
            if (item.isTimePassed()) {
                radioButton.setVisibility(View.INVISIBLE);
                layoutItem.setBackgroundColor(getResources().getColor(R.color.gray_light));
                radioButton.setChecked(true);
                txtTimeSlot.setTextColor(getResources().getColor(R.color.white));
            }

            return convertView;
        }
    }

    /**
     * Creates a new modal dialog that cannot be cancelled and stores it in ringProgressDialog,
     * which closeProgress and the result paths dismiss.
     */
    private void showProgressBar(String message) {
        ringProgressDialog = new ProgressDialog(ActivitySelectAppointmentTimeForWebCheckIn.this);
        ringProgressDialog.setMessage(message);
        ringProgressDialog.getWindow().setGravity(Gravity.CENTER);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setCanceledOnTouchOutside(false);
        ringProgressDialog.show();
    }

    /**
     * The message says "analyzing" when the first complaint's print flag is null or 1, and
     * "saving" otherwise. The creator fields are added after EmrVisitSavingUtils has filled the
     * object. The task arguments are the URL, the device registration ID and the visit JSON, in
     * that order.
     */
    private void saveVisitRecord() {

        String message = "Medora Robotic Triage is ";
        if (selectedComplaintList != null && selectedComplaintList.size() > 0) {
            if (selectedComplaintList.get(0).getPrintVisit() == null || selectedComplaintList.get(0).getPrintVisit() == 1) {
                message += "analyzing and saving your data. ";
            } else {
                message += "saving details. ";
            }
        } else {
            message += "saving details. ";
        }
        message += "Please wait....";
        showProgressBar(message);

        patientTraigeInitailAssessmentObject.addProperty("created_by_name", loginDocName);
        patientTraigeInitailAssessmentObject.addProperty("created_by_id", loginDocId);
        String registrationID = "";
        registrationID = dbHelper.getDeviceRegistrationID(loginDocId);
        String url = "https://triage-server.example/RestEasy/PatientWebService/saveVisitFromTmo";
        HttpAsyncTaskForSaveVisitRecord task = new HttpAsyncTaskForSaveVisitRecord();
        task.execute(url, registrationID, patientTraigeInitailAssessmentObject.toString());
    }

    /**
     * Wraps the visit JSON with the patient id and registration ID, posts it through
     * Helper.createHTTPConnection, and handles the reply on the UI thread.
     */
    private class HttpAsyncTaskForSaveVisitRecord extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String result = null;

            try {
                JsonObject jsonObject = new JsonObject();
                // Requires a numeric PtTorvovelID in the session; a parse failure is handled by the
                // catch below.
                jsonObject.addProperty("torvovelID", Integer.parseInt(user.get("PtTorvovelID")));
                jsonObject.addProperty("registrationID", urls[1]);
                jsonObject.addProperty("patientVisitDetails", urls[2]);
                result = Helper.createHTTPConnection(urls[0], jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                new ExceptionHandler(ActivitySelectAppointmentTimeForWebCheckIn.this).caughtException(e);
                // doInBackground runs off the UI thread, so the dialog, toast and button changes
                // are posted to it; null is then returned as the result.
                runOnUiThread(() -> {
                    closeProgress("Some problem in forming request json.");
                    enableDisbaleNextButton(true);
                });
                return null;
            }
            return result;
        }

        /**
         * A reply must contain ptvisitId and last_synchronized_time_from_server, while ptCaseID is
         * optional. A missing required key throws JSONException, which the catch reports as a
         * failed save.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                enableDisbaleNextButton(true);
                Helper.println("record result :: " + result);
                if (!result.equalsIgnoreCase("") && result.length() > 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("ptvisitId")) {
                        if (jsonObject.has("ptCaseID"))
                            pt_case_id = jsonObject.getInt("ptCaseID");

                        currentVisitId = jsonObject.getInt("ptvisitId");
                        lastSyncTime = jsonObject.getLong("last_synchronized_time_from_server");

                        // Only a positive visit id counts as saved. A PDF is made only when the
                        // reply carries visitPdfByte.
                        if (currentVisitId > 0) {

                            File pdffile = null;
                            if (jsonObject.has("visitPdfByte")) {
                                pdffile = EMRcommonCodeUtils.generateAndDownloadTriagePdf(user.get("PtTorvovelID"),
                                        currentVisitId, jsonObject.getString("visitPdfByte"), ActivitySelectAppointmentTimeForWebCheckIn.this);
                            }
                            // The print prompt needs both the print flag (null or 1) and a
                            // generated PDF file; otherwise the user goes straight to the home
                            // page.
                            if (selectedComplaintList != null && selectedComplaintList.size() > 0 && (selectedComplaintList.get(0).getPrintVisit() == null || selectedComplaintList.get(0).getPrintVisit() == 1) && pdffile != null) {
                                showAlertForPrint("Print", "Details saved successfully. Do you want to take print now.", "Later", "Print", pdffile);
                            } else {
                                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                                    ringProgressDialog.dismiss();
                                }
                                Helper.goToHomeLandingPage(ActivitySelectAppointmentTimeForWebCheckIn.this, ptMobAppointmentVO.getApptDocId(), Integer.parseInt(user.get("PtID")));
                                //Do the syncMethod if imagesFromCardUploaded=true
                                if (imagesFromCardUploaded) {
                                    syncImages();
                                }
                                enableDisbaleNextButton(true);
                            }
                        } else {
                            closeProgress("Visit Id is invalid.");
                        }
                    } else {
                        closeProgress("Unexpected result from server.");
                    }
                } else {
                    closeProgress("No result from server.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ExceptionHandler(ActivitySelectAppointmentTimeForWebCheckIn.this).caughtException(e);
                closeProgress("Problem in saving visit. Try again.");
            }
        }
    }
    /**
     * Dismisses the progress dialog if it is showing, then shows the message as a short toast.
     */
    private void closeProgress(String message) {
        if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
            ringProgressDialog.dismiss();
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * restart and end are the labels of the left and right buttons; here they are "Later" and
     * "Print". An empty title hides the title and separator, and a blank argument keeps the
     * layout's own text.
     */
    public void showAlertForPrint(String title, String message, String restart, String end, File pdffile) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySelectAppointmentTimeForWebCheckIn.this);
        alertDialog.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.card_popup_layout, null);
        alertDialog.setView(alertLayout);
        TextView txtTitle = (TextView) alertLayout.findViewById(R.id.txt_title);
        final View seperator = (View) alertLayout.findViewById(R.id.seperator);
        TextView txtMsg = (TextView) alertLayout.findViewById(R.id.txt_msg);
        final TextView txtRestrat = (TextView) alertLayout.findViewById(R.id.txt_restart);
        final TextView txtEnd = (TextView) alertLayout.findViewById(R.id.txt_end);

        if (title.length() == 0) {
            txtTitle.setVisibility(View.GONE);
            seperator.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(title)) {
            txtTitle.setText(title);
        }
        if (StringUtils.isNotBlank(message)) {
            txtMsg.setText(message);
        }
        if (StringUtils.isNotBlank(restart)) {
            txtRestrat.setText(restart);
        }
        if (StringUtils.isNotBlank(end)) {
            txtEnd.setText(end);
        }
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // The progress dialog is dismissed only after the prompt is shown, so the screen always
        // has a dialog over it.
        if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
            ringProgressDialog.dismiss();
        }

        // "Later" requests the image sync when needed and then goes to the home page, without
        // opening the PDF.
        txtRestrat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //Do the syncMethod if imagesFromCardUploaded=true
                if (imagesFromCardUploaded) {
                    syncImages();
                }
                Helper.goToHomeLandingPage(ActivitySelectAppointmentTimeForWebCheckIn.this, ptMobAppointmentVO.getApptDocId(), Integer.parseInt(user.get("PtID")));
            }
        });

        txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openVisitPdf(pdffile);
            }
        });
    }

    /**
     * Needs a connection. It goes to the home page first, then opens the PDF viewer over it, or
     * shows a toast when the file is missing. Without a connection only a toast is shown.
     */
    private void openVisitPdf(File file) {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Helper.isConnected(connManager)) {
            Helper.goToHomeLandingPage(ActivitySelectAppointmentTimeForWebCheckIn.this, ptMobAppointmentVO.getApptDocId(), Integer.parseInt(user.get("PtID")));
            if (file.exists()) {
                Helper.viewPdf(this, file.getAbsolutePath());
            } else {
                Toast.makeText(getApplicationContext(), "Some problem in Downloading PDF", Toast.LENGTH_SHORT).show();
            }
            //Do the syncMethod if imagesFromCardUploaded=true
            if (imagesFromCardUploaded) {
                syncImages();
            }
            enableDisbaleNextButton(true);
        } else {
            Toast.makeText(this, "you are not connected to internet!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires a positive PtID and at least one account of the sync type, since element 0 of the
     * returned array is used. The manual and expedited extras ask for an immediate sync, and the
     * custom extras name the image-upload module and the patient.
     */
    private void syncImages() {
        if (user.get("PtID") != null && Integer.parseInt(user.get("PtID")) > 0) {
            mAccountManager = AccountManager.get(getApplicationContext());
            TorvovelHospital = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync")[0];
            Bundle settingsBundle = new Bundle();
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            settingsBundle.putString("syncType", "SyncRequested");
            settingsBundle.putString("module", "self_image_upload");
            settingsBundle.putInt("ptid", Integer.parseInt(user.get("PtID")));
            ContentResolver.requestSync(TorvovelHospital, "com.torvovel.esharapp.data.provider", settingsBundle);
        }
    }

}
