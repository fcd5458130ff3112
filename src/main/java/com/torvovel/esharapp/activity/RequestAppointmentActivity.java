/*
 * Lets a signed-in patient choose one of their doctors, a date and a time slot, and then either
 * hand off to a follow-up screen or store an in-person appointment request locally and request a
 * sync. The doctor list comes from a CursorLoader over the doctor list content provider, with a
 * direct database read when the provider returns no rows. Picking a date fetches that doctor's OPD
 * schedule through SendOpdRequest, which turns it into TimeBounder slots; doctorAvalability and
 * setDoctorPaymentStatus then decide which time, fee and reason widgets are shown. The steps must
 * run in order (doctor, then date, then time) because each listener checks the previous label
 * before opening its picker. Most of the flow shares state in fields: selectedDoctorObj,
 * selectedCalanderDate, opd_json, timeBounders, mainTimeBounder, forRemoteConsult and
 * paymentMandatoryFlag, and the payment screen reports back through onActivityResult.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.TriageComplaintSearchActivity;
import com.torvovel.esharapp.adapter.AppointmentCategoryCursorAdapter;
import com.torvovel.esharapp.adapter.DoctorListCursorAdapter;
import com.torvovel.esharapp.appointment.AppointmentDoctorListAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.entity.TimeBounder;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.hospital.HospitalSearchForOnlineConsultation;
import com.torvovel.esharapp.hospital.TimeSlotAdapter;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.AppointmentConstantDef;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PatientOnRadarVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.torvovel.esharapp.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the loader callback for the patient's doctor cursor (loader id 1) and as the listener
 * for the remote / in-person radio group.
 */
public class RequestAppointmentActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, OnCheckedChangeListener {

    /**
     * Read only by SaveClickListener's remote-consultation checks, where a null or empty value
     * stops the request with a "select Reason" toast.
     */
    private List<KnComplaintContract> selectedComplaintList;
    private ArrayList<CategoryItemName> categoryItemName;
    CursorLoader cursorLoader;
    RadioButton remote, inPerson;
    RadioGroup radio_group;
    private ImageView searchPhysioBtn, imgBackNavigation, ptImage;

    private TextView reasonForVisitTextView, patDetailsTxt, showTimePicker,
            tv_fees_amount, dr_name_txt, tv_message, clinic_name_txt, tv_message_available, resultDob;
    /**
     * Doctor whose ids drive the schedule request, the booking model and the payment screen. It is
     * set by onLoadFinished, the doctor popup or the search result, and read without a null check,
     * so those steps rely on the UI requiring a doctor name first.
     */
    private PtMobAppointmentVO selectedDoctorObj;
    private RelativeLayout rl_payment_containor, rl_payment_activated, profile_containor,appt_lbl_box, profile_image;
    private Toolbar toolbar;
    private ScrollView remote_reson_scroll;

    SessionManager session;
    DbHelper dbHelper;
    HashMap<String, String> user;
    String[] physio = {"Dr. Alex Sample", "Dr. Sam Placeholder",
            "Dr. Robin Example Doe"};
    String[] apptTime = {"9 AM", "10 AM", "11 AM", "12 PM", "1 PM", "2 PM",
            "3 PM", "4 PM", "5 PM", "6 PM", "7 PM", "8 PM", "9 PM", "10 PM",
            "11 PM", "12 AM", "1 AM", "2 AM", "3 AM", "4 AM", "5 AM", "6 AM",
            "7 AM", "8 AM"};
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    LinearLayout dateTime_layout;
    /**
     * apptTimeStr is copied from the time label when the reason text or the send button is tapped;
     * onResume uses it to reselect the matching spinner entry.
     */
    private String apptDateStr = "", apptTimeStr;
    private ProgressDialog dialog;
    ArrayList<PtMobAppointmentVO> ptApptDoctorList;
    /**
     * DOCTOR_SEARCH and REQUEST_PAYMENT are the request codes that onActivityResult switches on
     * for the search screen and the payment screen.
     */
    private static final int DOCTOR_SEARCH = 100;
    static final int DATE_DIALOG_ID = 999;
    public static final int REQUEST_PAYMENT = 111;
    private AccountManager mAccountManager;
    /**
     * The chosen appointment moment. The date picker sets its day, month and year, a slot tap sets
     * its time, and a mode or doctor change resets it to now. The schedule request, the past-time
     * check and the hand-off extras all read it.
     */
    Calendar selectedCalanderDate;
    private int year, month, day;
    private double latitude, longitude;
    private long currentDateTimeStamp;
    Calendar dateandtime;
    DatePickerDialog datePickerDialog = null;
    private DoctorListCursorAdapter doctorClinicNameAdapter = null;
    private AppointmentCategoryCursorAdapter apptCategoryAdapter = null;
    Spinner timeSpinner;
    /**
     * Kept for showRemoveAlert, whose AlertDialog.Builder needs a Context.
     */
    final Context context = this;
    Button sendReqBtn, cancelScreenBtn;
    EditText enter_message_edt;
    int doctorId;
    /**
     * forRemoteConsult starts true and is flipped by onCheckedChanged; it selects the slot filter
     * in customAlertDialog, the validation branch in SaveClickListener and the layout branch in
     * setDoctorPaymentStatus.
     */
    private boolean isFirstTime = true, forRemoteConsult = true;
    private boolean isDivederNotAdded = false;
    /**
     * Minute step added to sMinutes in createComplete; it matches loopInterval, so each label
     * advances by the same 15 minutes as the loop counter.
     */
    private static int gridInterval = 15;
    /**
     * Slot picked in the time popup; null until a slot is tapped. setAppointmentParameter,
     * proceedAfterPayment and startTriaging read its allowed count and start/end times.
     */
    private TimeBounder mainTimeBounder;
    List<TimeBounder> timeBounders;

    /**
     * Raw schedule JSON for the current doctor and date. An empty string means "not fetched yet",
     * and getSheduleDate only fetches in that state, so every change of date, mode or doctor
     * clears it.
     */
    String opd_json = "";
    /**
     * Payment state read by setDoctorPaymentStatus: 0 or 2 shows the fee prompt, 1 means no
     * payment is needed, 3 means paid (set on an OK return from the payment screen). The payment
     * screen can also send back its own value on cancel.
     */
    int paymentMandatoryFlag = 0;
    boolean isValid = false;

    /**
     * Installs the toolbar as the support action bar with a custom up arrow; onOptionsItemSelected
     * handles the up tap by finishing.
     */
    private void setHeader() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left_new);

    }

    /**
     * Wires every view and listener, reads the session user before starting loader 1
     * (onCreateLoader puts the patient id into its selection), and fills weekDays before any
     * booking can read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getActionBar returns the framework action bar, which is hidden here because the support
        // toolbar set in setHeader replaces it.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.hide();
        setContentView(R.layout.request_new_appt_pop_up);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        setHeader();
        ptApptDoctorList = new ArrayList<PtMobAppointmentVO>();
        cd = new ConnectionDetector(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        remote_reson_scroll = findViewById(R.id.remote_reson_scroll);
        sendReqBtn = findViewById(R.id.btn_req_new_popup);
        cancelScreenBtn = findViewById(R.id.btn_close_popup);
        user = session.getUserDetails();
        enter_message_edt = findViewById(R.id.enter_message_edt);
        dr_name_txt = findViewById(R.id.dr_name_txt);
        radio_group = findViewById(R.id.radio_group);
        remote = findViewById(R.id.remote);
        inPerson = findViewById(R.id.inperson);
        dateTime_layout = findViewById(R.id.dateTime_layout);
        radio_group.setOnCheckedChangeListener(this);
        patDetailsTxt = findViewById(R.id.patDetailsTxt);
        imgBackNavigation = findViewById(R.id.img_back_navigation);
        reasonForVisitTextView = findViewById(R.id.enter_message_txt);
        clinic_name_txt = findViewById(R.id.clinic_name_txt);
        rl_payment_containor = findViewById(R.id.rl_payment_containor);
        tv_message = findViewById(R.id.tv_message);
        tv_message_available = findViewById(R.id.tv_message_available);
        rl_payment_activated = findViewById(R.id.rl_payment_activated);

        tv_fees_amount = findViewById(R.id.tv_fees_amount);
        showTimePicker = findViewById(R.id.showTimePicker);
        resultDob = findViewById(R.id.showDobLblForAppt);
        profile_image = findViewById(R.id.profile_image);
        timeBounders = new ArrayList<>();

        // Once a date and a time label exist, tapping the reason text goes straight to
        // proceedAfterPayment with no fee bundle, so the follow-up screen receives a DoctorFee of
        // 0.
        reasonForVisitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apptTimeStr = showTimePicker.getText().toString();

                if (TextUtils.isEmpty(resultDob.getText().toString())) {
                    Toast.makeText(
                            RequestAppointmentActivity.this,
                            "Please select date",
                            Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(apptTimeStr)) {
                    Toast.makeText(
                            RequestAppointmentActivity.this,
                            "Please select time",
                            Toast.LENGTH_SHORT).show();
                } else {
                    proceedAfterPayment(null);
                }
            }
        });
        dbHelper = DbHelper.getInstance(this);
        if (patDetailsTxt != null) {
            patDetailsTxt.setText(user.get(SessionManager.PT_NAME) + ","
                    + " " + user.get(SessionManager.PT_EVOLKOID));
        }
        searchPhysioBtn = findViewById(R.id.searchPhysioBtn);

        // A doctor id passed in by the caller preselects a doctor: onLoadFinished picks the loaded
        // doctor with this id whenever doctorId is above 0.
        if (getIntent().hasExtra("mDocID")) {
            doctorId = getIntent().getIntExtra("mDocID", 0);
            System.out.println("doctor---------------" + doctorId);
        }

        timeSpinner = findViewById(R.id.apptTimeSpinner);
        // startTimeArray is static, so createComplete builds it once per process and later
        // instances reuse it here with the app's own dropdown layout.
        if (startTimeArray != null && startTimeArray.size() > 0) {
            ArrayAdapter<PtMonitorVO> adapter = new ArrayAdapter<PtMonitorVO>(
                    this, R.layout.simple_spinner_dropdown_item, startTimeArray);
            timeSpinner.setAdapter(adapter);
        } else {
            createComplete();
        }
        timeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                if (selectedItemView != null) {
                    // Looks up the selected item's id in the activity hierarchy and colours that
                    // text white.
                    TextView textviewSelected = (TextView) findViewById(selectedItemView
                            .getId());
                    textviewSelected.setTextColor(Color.WHITE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        sendReqBtn.setOnClickListener(new SaveClickListener());
        cancelScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        profile_containor = findViewById(R.id.rl_doc_list);
        appt_lbl_box = findViewById(R.id.appt_lbl_box);
        // A separate SearchDoctorActivity instance is attached to each of the three views; its
        // onClick picks the behaviour from the tapped view's id.
        profile_containor.setOnClickListener(new SearchDoctorActivity());
        iv_search_icon = findViewById(R.id.iv_search_icon);
        iv_search_icon.setOnClickListener(new SearchDoctorActivity());
        searchPhysioBtn.setOnClickListener(new SearchDoctorActivity());
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait!!");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Loader 1 is restarted after a doctor search and after a cancelled payment, so the doctor
        // list and its flags are reloaded from the provider.
        loadermanager = getLoaderManager();
        loadermanager.initLoader(1, null, this);

        doctorClinicNameAdapter = new DoctorListCursorAdapter(this, ptApptDoctorList);
        // Index order Sunday = 0 to Saturday = 6 is what setAppointmentParameter stores as day of
        // week. The lookup matches English day names, and a name not in the list yields -1.
        weekDays = new ArrayList();
        weekDays.add("Sunday");
        weekDays.add("Monday");
        weekDays.add("Tuesday");
        weekDays.add("Wednesday");
        weekDays.add("Thursday");
        weekDays.add("Friday");
        weekDays.add("Saturday");
        setAppointmentCategoryArray();

        dbHelper.updateTemporaryUploads(true, 0, 0);
        showTimePicker.setOnClickListener(new CalendarClickListener());
        // Starts at the current moment in the default time zone; the date picker opens on it until
        // the user picks another day.
        selectedCalanderDate = Calendar.getInstance();
        final TimeZone tz = TimeZone.getDefault();
        selectedCalanderDate.setTimeZone(tz);
        dateandtime = Calendar.getInstance(Locale.getDefault());
        resultDob.setOnClickListener(new CalendarClickListener());
        // Every change of the doctor label re-runs the payment and slot layout, and the profile
        // image is shown only while a doctor name is present.
        dr_name_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setDoctorPaymentStatus();
                if (TextUtils.isEmpty(editable.toString())) profile_image.setVisibility(View.GONE);
                else profile_image.setVisibility(View.VISIBLE);
            }
        });

    }

    private ImageView iv_search_icon;
    /**
     * Turns sending on or off by attaching a fresh SaveClickListener or removing the listener, so
     * the button keeps its enabled look but ignores taps when off.
     */
    private final void enableDisbaleNextButton(boolean enable) {
        if (enable) sendReqBtn.setOnClickListener(new SaveClickListener());
        else sendReqBtn.setOnClickListener(null);
    }

    /**
     * Click handler for the search icon, the doctor row and the search button. The icon always
     * opens the online search screen when connected; the row and button first show a popup of
     * already known doctors and open the search screen only when that list is empty.
     */
    private class SearchDoctorActivity implements OnClickListener {
        @Override
        public void onClick(final View view) {
            // Removing the listener blocks repeated taps; the Handler below attaches a new
            // listener 2000 ms later on the main thread, so the view stays inert for about two
            // seconds.
            view.setOnClickListener(null);
            isInternetPresent = cd.isConnectingToInternet();
            switch (view.getId()) {
                case R.id.iv_search_icon:
                    if (isInternetPresent) {
                        openSearchPhysioScreen();
                    } else {
                        AppointmentConstantDef
                                .showAlertForPastAppts(
                                        "You must be connected to internet in order to proceed",
                                        RequestAppointmentActivity.this);
                    }
                    break;
                case R.id.rl_doc_list:
                case R.id.searchPhysioBtn:
                    if (ptApptDoctorList != null && ptApptDoctorList.size() > 0)  customAlertDialogForDocList(appt_lbl_box);
                    else if (isInternetPresent) openSearchPhysioScreen();
                    else AppointmentConstantDef.showAlertForPastAppts("You must be connected to internet in order to proceed", RequestAppointmentActivity.this);
                    break;
            }
            // Re-enable the click after a short delay to avoid double taps
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setOnClickListener(new SearchDoctorActivity());
                }
            },2000);
        }

    }

    /**
     * Shared by the date label and the time label. Opening the date picker needs a doctor name,
     * and its minimum date is now, so past days cannot be picked; opening the time popup needs a
     * date label.
     */
    private class CalendarClickListener implements OnClickListener {
        @Override
        public void onClick(final View view) {

            final Calendar currentCalanderDate = Calendar.getInstance();
            final TimeZone tz = TimeZone.getDefault();
            selectedCalanderDate.setTimeZone(tz);

            /**
             * If Date is not set, then display current date
             */
            year = selectedCalanderDate.get(Calendar.YEAR);
            month = selectedCalanderDate.get(Calendar.MONTH);
            day = selectedCalanderDate.get(Calendar.DAY_OF_MONTH);

            currentDateTimeStamp = currentCalanderDate.getTimeInMillis();
            switch (view.getId()) {
                case R.id.showDobLblForAppt:
                    if (TextUtils.isEmpty(dr_name_txt.getText().toString())) {
                        Toast.makeText(RequestAppointmentActivity.this, "Please select doctor", Toast.LENGTH_SHORT).show();
                    } else {
                        datePickerDialog = new DatePickerDialog(
                                RequestAppointmentActivity.this,
                                R.style.CustomDatePickerDialogTheme,
                                apptSelectedDate, year, month, day);
                        datePickerDialog.getDatePicker()
                                .setMinDate(currentDateTimeStamp);
                        datePickerDialog
                                .setOnCancelListener(mDateCancelListener);
                        datePickerDialog.show();
                    }
                    break;
                case R.id.showTimePicker:
                    if (TextUtils.isEmpty(resultDob.getText().toString())) {
                        Toast.makeText(RequestAppointmentActivity.this, "Please select date", Toast.LENGTH_SHORT).show();
                    } else {
                        // Resetting the flag lets customAlertDialog add one divider to the freshly
                        // inflated RecyclerView of the new popup; it sets the flag back to true
                        // afterwards.
                        isDivederNotAdded = false;
                        customAlertDialog(showTimePicker);
                    }
                    break;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        }

    }

    /**
     * Turns a Calendar-style date into "d-MMM-yyyy ": month is 0-based, so year Y, month 0, day 5
     * builds "5-1-Y ", parses as dd-MM-yyyy and formats as "5-Jan-Y " in an English locale. A
     * ParseException returns an empty string.
     */
    private String changeToddMMMyyyyFormatter(int year, int month ,int day){
        try {
            final String date = (day) + "-" + (month + 1) + "-" + year+" ";
            final String inputFormat = "dd-MM-yyyy";
            SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat);
            Date inputDate = inputFormatter.parse(date);
            SimpleDateFormat outputFormatter = new SimpleDateFormat("MMM");
            String outputDateStr = outputFormatter.format(inputDate);
            return day + "-" + outputDateStr + "-" + year+" ";
        } catch (ParseException pe){
            pe.printStackTrace();
            return "";
        }
    }

    // ******************* DatePicker Dialog Set for Appt *******************

    private DatePickerDialog.OnDateSetListener apptSelectedDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            selectedCalanderDate.set(Calendar.DAY_OF_MONTH, selectedDay);
            selectedCalanderDate.set(Calendar.MONTH, selectedMonth);
            selectedCalanderDate.set(Calendar.YEAR, selectedYear);
            Date date = new Date(selectedCalanderDate.getTimeInMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            resultDob.setText(dateFormat.format(date));
            resultDob.clearFocus();
            showTimePicker.setText("");
            timeBounders.clear();
            opd_json = "";
            getSheduleDate();
        }
    };

    /**
     * Fetches only while opd_json is empty. Without a connection it just shows a toast, so
     * timeBounders stays cleared and doctorAvalability does not run.
     */
    private void getSheduleDate(){
        if(TextUtils.isEmpty(opd_json)){
            if(cd.isConnectingToInternet()){
                new SendOpdRequest().execute();
            }else{
                Toast.makeText(RequestAppointmentActivity.this,"Please check Internet connection",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private OnCancelListener mDateCancelListener = new OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
        }

    };

    ArrayList<PtMobAppointmentVO> apptList = new ArrayList<PtMobAppointmentVO>();
    ArrayList<PtMobAppointmentVO> apptDetail = null;

    /**
     * Switching mode changes the reason hint and discards date, time and schedule, resetting the
     * calendar to now so the user picks a date again. setDoctorPaymentStatus then sees an empty
     * time label and hides the payment and reason panels.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.inperson: {
                reasonForVisitTextView.setHint("Reason for Visit");
                forRemoteConsult = false;
                break;
            }
            case R.id.remote: {
                reasonForVisitTextView.setHint("Reason for the Remote Consultation");
                forRemoteConsult = true;
                break;
            }
        }
        resultDob.setText("");
        showTimePicker.setText("");
        opd_json = "";
        selectedCalanderDate =  Calendar.getInstance();
        setDoctorPaymentStatus();
    }

    /**
     * Fetches the doctor's OPD schedule for the selected date, falling back to the bundled schedule
     */
    private class SendOpdRequest extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String error = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(RequestAppointmentActivity.this);
            progressDialog.setMessage("Please Wait!!");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            JsonObject request = new JsonObject();
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            request.addProperty("doctor_id", selectedDoctorObj.getApptDocId());
            request.addProperty("clinic_id", selectedDoctorObj.getApptClinicId());
            request.addProperty("org_id", 0);
            // The EEEE day name and the date are formatted in the default locale and time zone
            // from the same instant.
            request.addProperty("day", dayFormat.format(selectedCalanderDate.getTime()));
            request.addProperty("date", dateFormat.format(selectedCalanderDate.getTime()));
            try {
                opd_json = Helper.createHTTPConnection("https://api.backend.example/RestEasy/PatientRadarWebService/getOPDSchedule",
                        request.toString());
                if (!TextUtils.isEmpty(opd_json)) {
                    // Throws if the response is not a JSON object
                    new JsonParser().parse(opd_json).getAsJsonObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = "Error : " + e.getMessage();
                opd_json = "";
            }
            if (TextUtils.isEmpty(opd_json)) {
                opd_json = Helper.ReadFromfile("time_schedule.json", RequestAppointmentActivity.this);
            }
            return opd_json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Slots are computed on a clone, so any change the parser makes to the calendar leaves
            // selectedCalanderDate untouched.
            if (!TextUtils.isEmpty(opd_json)) {
                Calendar calendar = (Calendar) selectedCalanderDate.clone();
                calendar.setTimeZone(TimeZone.getDefault());
                timeBounders = new TimeBounder().availableAppointmentTime(opd_json, calendar,
                        RequestAppointmentActivity.this);
            }
            // Runs even when no schedule was read; timeBounders is then still the list cleared in
            // onDateSet, its size 0 makes doctorAvalability show "Not Available".
            doctorAvalability();
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the patient's doctor list from the local database
     */
    private class findDocListAgainstLatestVisit extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... uri) {
            ArrayList<PtMobAppointmentVO> apptDoctorModel = null;
            // apptList is replaced on the background thread before the read, so the main thread
            // appends into a fresh list in onPostExecute.
            apptList = new ArrayList<PtMobAppointmentVO>();
            DbHelper helper = DbHelper
                    .getInstance(RequestAppointmentActivity.this);
            try {
                apptDoctorModel = helper.getDoctorClinicList(Integer
                        .parseInt(user.get(SessionManager.PT_ID)));
            } catch (NumberFormatException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < apptDoctorModel.size(); i++) {
                jsonArray.add(gson.toJsonTree(apptDoctorModel.get(i)));
            }
            JsonObject object = new JsonObject();
            object.add("patientVisitDocList", jsonArray);
            return object.toString();
        }

        @Override
        protected void onPostExecute(String jsonResp) {
            try {
                if (jsonResp != null && jsonResp.length() > 0) {

                    Gson gson = new Gson();
                    JSONObject jsonOBj = new JSONObject(jsonResp);
                    JSONArray jsonArray = jsonOBj
                            .getJSONArray("patientVisitDocList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PtMobAppointmentVO model = gson.fromJson(jsonArray
                                .getJSONObject(i).toString(),
                                PtMobAppointmentVO.class);
                        // Results go into apptList, not ptApptDoctorList, so the doctor popup and
                        // the loader-driven list keep their current entries.
                        apptList.add(model);
                    }
                }
            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "Retry",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }
    /**
     * Wraps each model as a Gson tree in one array under the key bookNewAppointment; an empty list
     * gives an empty array.
     */
    private String formJsonObject(ArrayList<PtMobAppointmentVO> apptDetail) {

        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < apptDetail.size(); i++) {
            jsonArray.add(gson.toJsonTree(apptDetail.get(i)));
        }
        JsonObject object = new JsonObject();
        object.add("bookNewAppointment", jsonArray);
        return object.toString();
    }

    /**
     * Saves the appointment request locally
     */
    private class bookNewAppointment extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... uri) {
            isInternetPresent = cd.isConnectingToInternet();
            if (!isInternetPresent) {
                /*
				 * If no connection available
				 */

                insertOfflineAppointmentRequest(1);
                return "Offline";
            } else {
                insertOfflineAppointmentRequest(1);
                return "Online";

            }
        }

        /**
         * insertAppointment takes an org.json JSONArray, so the Gson output is parsed again into
         * that type. A JSONException is logged and nothing is stored.
         */
        private void insertOfflineAppointmentRequest(int apptStatus) {

            try {
                JSONObject jsonOBj = new JSONObject(formJsonObject(apptDetail));
                JSONArray jsonArray = jsonOBj.getJSONArray("bookNewAppointment");

                DbHelper.getInstance(RequestAppointmentActivity.this)
                        .insertAppointment(
                                jsonArray,
                                getApplicationContext(),
                                apptStatus,
                                Integer.parseInt(user
                                        .get(SessionManager.PT_ID)), true);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        /**
         * Re-enables the send button, asks AppointmentActivity to refresh, shows the toast and
         * finishes. syncData still runs because finish() does not end the current method.
         */
        @Override
        protected void onPostExecute(String jsonResp) {
            try {

                sendReqBtn.setEnabled(true);
                AppointmentActivity.isRefreshRequired = true;
                if (jsonResp.equals("Offline")) {
                    // In case there is no network connection available
                    Toast.makeText(getApplicationContext(),
                            "No Connection. Your request has been saved offline.",
                            Toast.LENGTH_LONG).show();
                    /* close the current activity */
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Successfully booked", Toast.LENGTH_LONG).show();

                    finish();
                }
                syncData();
            } catch (Exception e) {
                sendReqBtn.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Retry",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Reached from the in-person branch of SaveClickListener. A selected moment earlier than now
     * shows the past-slot toast and returns without booking. Otherwise it builds one
     * PtMobAppointmentVO from the labels, calendar, doctor and session and starts
     * bookNewAppointment.
     */
    private void setAppointmentParameter() throws Exception {

        // Six-character random alphanumeric reference stored as the appointment reference number.
        String apptRef = ConstantDef.getAlphaNumbericRandom(6);
        long currentDateTime = System.currentTimeMillis();

        if(selectedCalanderDate.getTimeInMillis() < currentDateTime){
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.appt_past_time_slot_alert),Toast.LENGTH_SHORT).show();
            sendReqBtn.setEnabled(true);
            return;
        }
        apptDetail = new ArrayList<PtMobAppointmentVO>();
        PtMobAppointmentVO model = new PtMobAppointmentVO();
        // Start, end and appointment time all take the slot label text as shown, for example a
        // "Anytime" slot stores that word.
        model.setStartTime(showTimePicker.getText().toString());
        model.setEndTime(showTimePicker.getText().toString());
        model.setApptTime(showTimePicker.getText().toString());

        final String strDate = resultDob.getText().toString();
        final Date date = selectedCalanderDate.getTime();


        SimpleDateFormat sdf =  new SimpleDateFormat("dd");
        SimpleDateFormat sdfMonth =  new SimpleDateFormat("MM");
        SimpleDateFormat sdfYear =  new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfEEEE =  new SimpleDateFormat("EEEE");
        // "MM" gives a 1-based month (1 to 12), unlike Calendar.MONTH, which is 0-based.
        model.setYear(Integer.parseInt(sdfYear.format(date)));
        model.setDay(Integer.parseInt(sdf.format(date)));
        model.setDayOfWeek(weekDays.indexOf(sdfEEEE.format(date)));
        model.setDate(date.getTime());
        model.setMonth(Integer.parseInt(sdfMonth.format(date)));

        model.setApptDate(new java.sql.Date(date.getTime()));

        model.setvFlag(false);
        model.setAllDay(0);
        final String uid = UUID.randomUUID().toString();
        final Date currentDate = new Date();
        // Builds the id from the UUID's five hex groups with the dashes dropped, inserting the
        // current second (0 to 59) after the first group and the epoch milliseconds after the
        // second; the same value is used as appointment id and appt id.
        final String imeiPrefix = uid.substring(0,8)+currentDate.getSeconds()+uid.substring(9,13)+currentDate.getTime()+uid.substring(14,18)+uid.substring(19,23)+uid.substring(24,36);
        model.setAppointmentId(imeiPrefix);
        model.setApptId(imeiPrefix);

        Log.e("clinicName", selectedDoctorObj.getApptClinic());
        model.setLocation(selectedDoctorObj.getApptClinic());
        model.setApptClinic(selectedDoctorObj.getApptClinic());
        model.setCustom1(selectedDoctorObj.getApptDocId().toString());
        model.setCustom2(null);
        model.setCustom3(selectedDoctorObj.getApptClinicId().toString());
        model.setCustom4(user.get(SessionManager.PT_ID));
        model.setCustom5(null);
        model.setSubject(user.get(SessionManager.PT_NAME));
        model.setModify(false);
        model.setPtId(Integer.parseInt(user.get(SessionManager.PT_ID)));
        model.setY(19);
        model.setApptStatus(16);
        model.setApptStatusName("Requested");
        model.setApptPhysio(selectedDoctorObj.getApptPhysio());
        model.setApptClinicId(selectedDoctorObj.getApptClinicId());
        model.setApptDocId(selectedDoctorObj.getApptDocId());

        // Stores the spinner position, which onResume sets from the current quarter hour or
        // apptTimeStr, not the index of the slot picked in the popup.
        model.setStartIndex(timeSpinner.getSelectedItemPosition());
        model.setSubject(user.get(SessionManager.PT_NAME));
        model.setPtName(user.get(SessionManager.PT_NAME));
        model.setHeight(10);
        model.setNotes(enter_message_edt.getText().toString());
        model.setCreatedBy(user.get(SessionManager.PT_NAME));
        model.setUpdatedBy(user.get(SessionManager.PT_NAME));
        model.setApptReferenceNo(apptRef);
        // Needs a slot picked in the popup; with mainTimeBounder null the exception reaches
        // SaveClickListener's catch and nothing is booked.
        model.setAvailableSlot(mainTimeBounder.getAllowed_appt()); // Assign doctor appt available slot

        apptDetail.add(model);
        new bookNewAppointment().execute(
                "https://api.backend.example/RestEasy/PatientRadarWebService/bookNewAppointment");

    }

    /**
     * Static, so the time list and its settings are shared by every instance in the process;
     * maxTime counts the 1440 minutes of a day.
     */
    public static ArrayList<PtMonitorVO> startTimeArray;
    public static Integer maxTime = 1440; // max time in minutes out of
    // 1440 minutes in 24 hours
    public static String timeSeparator = ":"; // separator between hours and minutes
    public static Integer timeType = 0; // time type => used for 12 hr
    // or 24 ..
    private static int loopInterval = 15;
    public static int getx = 10;

    /**
     * Builds one label per 15 minutes for i = 0, 15, ... 1440, that is 1440 / 15 + 1 = 97 entries,
     * and sets them on the spinner; it returns at once if the list already exists. Trace: i = 0
     * gives "12:00 AM", i = 45 gives "12:45 AM", then sMinutes hits 60 and the hour becomes 1, so
     * i = 60 gives "1:00 AM".
     */
    public void createComplete() {
        if (startTimeArray != null)
            return;
        startTimeArray = new ArrayList<PtMonitorVO>();

        Integer sMinutes = 0;
        Integer sHours = 0;
        Integer sHours24 = 0;
        String meridiem = null;

        for (int i = 0; i <= maxTime; i += loopInterval) {
            String formattedMinute = "00";
            String formattedHour = "00";
            String formattedHour24 = "00";

            if (sMinutes == 60)
                sMinutes = 0;

            if (sMinutes == 0)
                formattedMinute = "00";
            else if (sMinutes.toString().length() == 1)
                formattedMinute = "0" + sMinutes.toString();
            else
                formattedMinute = sMinutes.toString();

            // Hours 0 and 12 are both shown as "12" in the 12-hour label, so noon reads "12:00 PM"
            // rather than "0:00 PM".
            if (sHours == 12 || sHours == 0)
                sHours = 0;

            if (sHours == 0)
                formattedHour = "12";
            else
                formattedHour = sHours.toString();

            if (sHours24 == 24)
                sHours24 = 0;

            if (sHours24 == 0)
                formattedHour24 = "00";
            else {
                if (sHours24 > 0 && sHours24 < 10)
                    formattedHour24 = "0" + sHours24.toString();
                else
                    formattedHour24 = sHours24.toString();
            }

            // Entries below 720 minutes are AM, 720 to 1425 are PM, and the final 1440 entry is AM
            // again, repeating "12:00 AM" at the end of the list.
            if (i >= maxTime / 2) {
                if (i >= maxTime / 2 && i < maxTime)
                    meridiem = "PM";
                else if (i == maxTime) {
                    meridiem = "AM";
                }
            } else
                meridiem = "AM";

            // timeType 0 gives 12-hour labels; 1 gives a zero-padded 24-hour hour that still has
            // the meridiem appended; any other value adds no entry.
            if (timeType == 0) {
                PtMonitorVO monitorVOTemp = new PtMonitorVO();
                monitorVOTemp.setSelectedTimeString(formattedHour
                        + timeSeparator + formattedMinute
                        + " " + meridiem);
                monitorVOTemp.setValueOfY(i);
                startTimeArray.add(monitorVOTemp);
            } else if (timeType == 1) {
                PtMonitorVO monitorVOTemp = new PtMonitorVO();
                monitorVOTemp.setSelectedTimeString(formattedHour24
                        + timeSeparator + formattedMinute
                        + " " + meridiem);
                monitorVOTemp.setValueOfY(i);
                startTimeArray.add(monitorVOTemp);
            }
            sMinutes += gridInterval;

            // By the time sMinutes first reaches 60 the list already holds four entries, so the
            // second branch runs and advances both hour counters.
            if (sMinutes == 60 && startTimeArray.size() == 0) {
                sHours = 12;
                sHours24 = 0;
            } else if (sMinutes == 60 && startTimeArray.size() > 1) {
                sHours += 1;
                sHours24 += 1;
            }

        }

        ArrayAdapter<PtMonitorVO> adapter = new ArrayAdapter<PtMonitorVO>(
                this,
                android.R.layout.simple_spinner_item, startTimeArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapter);
    }

    /**
     * Performs Server Sync
     */
    private void syncData() {
        // make sync call
        DbHelper helper = DbHelper.getInstance(this);
        // Reads the device registration id, then asks AccountManager for an auth token of the sync
        // account type. Its callback, on the main thread because no Handler is passed, builds a
        // manual, non-expedited sync for the appointment module and requests it on the data
        // provider authority. Any failure, such as no account, is only logged and no sync is
        // requested.
        String regId = helper.getDeviceRegistrationID(Integer.parseInt(user
                .get(SessionManager.PT_ID)));

        mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        AccountManagerFuture<Bundle> accFut = mAccountManager
                .getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access",
                        null, this, null, null, new AccountManagerCallback<Bundle>() {
                            public void run(final AccountManagerFuture<Bundle> future) {
                                try {
                                    Bundle bnd = future.getResult();
                                    final String accName = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
                                    final Account account = new Account(accName,
                                            "com.torvovel.esharapp.services.sync");

                                    android.os.Bundle bun = new android.os.Bundle();
                                    bun.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                                    bun.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                                    bun.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                                    bun.putString("module", "appointmentModule");
                                    // the sync adapter runs a module only while its flag is raised
                                    CommanStoredPreferences.setSentenceBooleanPref(RequestAppointmentActivity.this, "appointmentModule", true);
                                    bun.putString("regId", regId);
                                    // the appointment service syncs the appointments of the patient named here
                                    bun.putInt("ptid", Integer.parseInt(user.get(SessionManager.PT_ID)));
                                    ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", bun);
                                }catch (final Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }, null);
    }

    /**
     * Registers the sync broadcast receiver on every resume; onPause unregisters it, and the two
     * must stay paired because unregistering a receiver that is not registered throws. It then
     * preselects the nearest quarter hour on the spinner, replaced by apptTimeStr when one is set.
     */
    @Override
    protected void onResume() {
        // Make sure to add Action Intent to the registered BroadCase Filter
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.torvovel.esharapp.activity.doctorListSyncIntent");
            registerReceiver(receiver, filter);
            SetCurrentTimeInTimeArray();
            if(StringUtils.isNotBlank(apptTimeStr)){
                timeSpinner.setSelection(getIndex(timeSpinner, apptTimeStr));
            }
            super.onResume();

    }private void SetCurrentTimeInTimeArray() {
        // Rounds the current minute up to the next quarter hour: 10:07 has remainder 7 and adds 8
        // to give "10:15 AM"; 10:52 adds 8 to give "11:00 AM"; a remainder of 0 leaves the time as
        // is. The "h:mm a" label is then looked up in the spinner.
        long value = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(value);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(c.getTime());
        int remainder = calendar.get(Calendar.MINUTE) % 15;

        calendar.add(Calendar.MINUTE, remainder < 1 ? -remainder : 15 - remainder);

        String mclock = sdf.format(calendar.getTime());
        timeSpinner.setSelection(getIndex(timeSpinner, mclock));
    }
    /**
     * Linear, case-insensitive scan of each item's toString; the first match wins and no match
     * returns 0, which selects the first entry.
     */
    private int getIndex(Spinner spinner, String myClosestTime) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myClosestTime)) {
                index = i;
                break;
            }
        }
        return index;
    }
    /*
     * Reloads the doctor list when a doctor list sync broadcast arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new findDocListAgainstLatestVisit().execute(
                    "https://api.backend.example/RestEasy/PatientRadarWebService/getPtVisitDocList");
            intent.getCharSequenceExtra("message");

        }
    };

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    /** **** Open the New Activity for search Physio ***** */
    private void openSearchPhysioScreen() {
        // The chosen doctor returns to onActivityResult under DOCTOR_SEARCH as a Gson JSON string
        // extra.
        Intent searchPhysioScreen = new Intent(this,
                HospitalSearchForOnlineConsultation.class);
        startActivityForResult(searchPhysioScreen, DOCTOR_SEARCH);
    }

    /**
     * OK from the search screen parses the chosen doctor; a different doctor clears date, time,
     * schedule, reason and payment flag, and the loader restarts. OK from the payment screen sets
     * the flag to 3 (paid) and passes the result bundle on to proceedAfterPayment. Every result
     * ends with setDoctorPaymentStatus.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case DOCTOR_SEARCH:
                    // The progress dialog is dismissed in onLoadFinished once the restarted loader
                    // delivers.
                    dialog.show();
                    if (bundle.containsKey("selectedDoc")) {
                        String doctorInfo = (String) data
                                .getSerializableExtra("selectedDoc");
                        selectedDoctorObj = new Gson().fromJson(doctorInfo,
                                PtMobAppointmentVO.class);
                        if (doctorId != selectedDoctorObj.getApptDocId()) {
                            resultDob.setText("");
                            showTimePicker.setText("");
                            opd_json = "";
                            paymentMandatoryFlag = 0;
                            reasonForVisitTextView.setText("");
                        }
                        doctorId = selectedDoctorObj.getApptDocId();
                        dr_name_txt.setText(selectedDoctorObj.getApptPhysio());
                        clinic_name_txt.setText(selectedDoctorObj.getApptClinic());
                        loadermanager.restartLoader(1, null, this);
                    }
                    break;
                case REQUEST_PAYMENT:
                    paymentMandatoryFlag = 3;
                    doctorId = selectedDoctorObj.getApptDocId();
                    dr_name_txt.setText(selectedDoctorObj.getApptPhysio());
                    clinic_name_txt.setText(selectedDoctorObj.getApptClinic());
                    proceedAfterPayment(bundle);
            }
        }
        // A result code of 0 is Activity.RESULT_CANCELED; the payment screen may send its own
        // paymentMandatoryFlag back, and the loader is restarted to refresh the doctor's flags.
        if (resultCode == 0 && requestCode == REQUEST_PAYMENT) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("paymentMandatoryFlag")) {
                paymentMandatoryFlag = bundle.getInt("paymentMandatoryFlag");
            }
            if (selectedDoctorObj.getApptDocId() != null) {
                doctorId = selectedDoctorObj.getApptDocId();
                dr_name_txt.setText(selectedDoctorObj.getApptPhysio());
                clinic_name_txt.setText(selectedDoctorObj.getApptClinic());
                loadermanager.restartLoader(1, null, this);
            }
        }
        setDoctorPaymentStatus();
        super.onActivityResult(requestCode, resultCode, data);
    }
    LoaderManager loadermanager;

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    /**
     * The first column is aliased to _id; the rest are the doctor, clinic and consultation flag
     * columns requested from the doctor list provider.
     */
    private String[] projection = {
            "_ID as _id",
            "doctor_id",
            "clinic_id",
            "doctor_name",
            "radarClinicName",
            "radarClinicOrgName",
            "remoteConsultationFlag",
            "inPersonAppointment",
            "remoteConsultationPayment",
            "doctor_speciality"
    };
    private String sortedBy = "doctor_name ASC";

    /**
     * Selects this patient's doctors, leaving out doctor id 1 and rows whose hideDoctorStatus is
     * 1. The explicit IS NULL test keeps rows where the column was never set, since in SQL NULL !=
     * 1 is not true. The patient id from the session is concatenated straight into the clause.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        /*
         * Load the patient's doctors, excluding hidden ones
         */

        String selection = RadarPatientEntity.addPrefix("patient_id") + " = "
                + user.get(SessionManager.PT_ID)
                + " AND "
                + RadarPatientEntity.addPrefix("doctor_id")
                + "!=1 AND (" + RadarPatientEntity.addPrefix("hideDoctorStatus") + " != 1  or "
                + RadarPatientEntity.addPrefix("hideDoctorStatus")+" IS NULL)"

        ;

        return new CursorLoader
                     (this, PatientEntityContentProvider.DOCTOR_LIST_URI, projection, selection, null, "appointment");


    }

    /**
     * Rebuilds ptApptDoctorList from the cursor only when it has rows; an empty cursor keeps
     * earlier entries. It then picks the selected doctor, updates the search button, image and
     * labels, and closes the progress dialog.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor dataCursor) {
        if (dataCursor != null && dataCursor.getCount() > 0) {
            ptApptDoctorList.clear();
            PtMobAppointmentVO model = null;
            dataCursor.moveToFirst();

            // The do-while is safe because the count check above guarantees a first row after
            // moveToFirst.
            do {
                model = new PtMobAppointmentVO(dataCursor,
                        1);
                ptApptDoctorList.add(model);

            } while (dataCursor.moveToNext());

        }

        showSearchOption();

        // With no provider rows and no earlier entries, the doctors are read straight from the
        // database.
        if (ptApptDoctorList.size() <= 0) {
            addDocInMainList();
        }

        if (ptApptDoctorList != null && ptApptDoctorList.size() > 0) {
            isFirstTime = false;
            doctorClinicNameAdapter.notifyDataSetChanged();

            if (doctorId > 0) {
                // getApptDocId is compared with the int doctorId, so the Integer is unboxed and
                // compared by value. Without a match an existing selection is kept, and only a
                // null selection falls back to the first doctor.
                List<PtMobAppointmentVO> filterList = ptApptDoctorList.stream().filter(doctor -> doctor.getApptDocId() == doctorId).collect(Collectors.toList());
                if (!filterList.isEmpty()) selectedDoctorObj = filterList.get(0);
                else if (selectedDoctorObj == null) selectedDoctorObj = ptApptDoctorList.get(0);
            } else {
                selectedDoctorObj = ptApptDoctorList.get(0);
            }
            searchPhysioBtn.setVisibility(View.VISIBLE);
            profile_image.setVisibility(View.VISIBLE);
        } else {
            searchPhysioBtn.setVisibility(View.GONE);
            profile_image.setVisibility(View.GONE);
        }
        setDoctorDataOnView();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Writes the labels only when the selected doctor has a name, so an empty model never clears
     * what is shown.
     */
    private void setDoctorDataOnView() {
        if (selectedDoctorObj != null && !TextUtils.isEmpty(selectedDoctorObj.getApptPhysio())) {
            dr_name_txt.setText(selectedDoctorObj.getApptPhysio());
            clinic_name_txt.setText(selectedDoctorObj.getApptClinic());
        }
    }
    /**
     * Appends the database list and sorts it with the model's natural ordering; on an exception an
     * empty list is added and ptApptDoctorList stays empty.
     */
    private void addDocInMainList() {

        ArrayList<PtMobAppointmentVO> apptDoctorModel = new ArrayList<PtMobAppointmentVO>();
        try {

            apptDoctorModel = dbHelper.getDoctorClinicList(Integer.parseInt(user.get(SessionManager.PT_ID)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ptApptDoctorList.addAll(apptDoctorModel);

        Collections.sort(ptApptDoctorList);

    }

    private void showSearchOption() {

        if (ptApptDoctorList != null) {
            int listSize = ptApptDoctorList.size();
        }
    }
    ArrayList<String> weekDays;
    /**
     * Builds a fixed list of 15 appointment categories with their server ids for the category
     * adapter. A new model is created before each entry because the list keeps references, and
     * reusing one object would leave 15 copies of the last category.
     */
    private void setAppointmentCategoryArray() {
        System.out.println("In appointment category***");
        ArrayList<PtMobAppointmentVO> categoryList = new ArrayList<PtMobAppointmentVO>();
        PtMobAppointmentVO model = new PtMobAppointmentVO();

        model.setApptCategoryId(1126);
        model.setApptCategoryName("New Consultation");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(1130);
        model.setApptCategoryName("Consultation");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(1131);
        model.setApptCategoryName("Follow up Consultation");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(1132);
        model.setApptCategoryName("Investigation");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(1133);
        model.setApptCategoryName("Pre-Admission Test");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(1222);
        model.setApptCategoryName("Surgery");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(2452);
        model.setApptCategoryName("Packages");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(2610);
        model.setApptCategoryName("Sample Collection");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(2611);
        model.setApptCategoryName("Physiotherapy");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(2612);
        model.setApptCategoryName("Doctor Home Visit");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(2613);
        model.setApptCategoryName("Medicine Delivery");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(2614);
        model.setApptCategoryName("Immunization");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(2615);
        model.setApptCategoryName("Video Consult");
        categoryList.add(model);
        model = new PtMobAppointmentVO();

        model.setApptCategoryId(1125);
        model.setApptCategoryName("Patient Cancellation");
        categoryList.add(model);

        model = new PtMobAppointmentVO();

        model.setApptCategoryId(1124);
        model.setApptCategoryName("Clinic Cancellation");
        categoryList.add(model);
        apptCategoryAdapter = new AppointmentCategoryCursorAdapter(this, categoryList);

    }
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        return sdf.format(new Date());
    }

    /**
     * "hh:mm a" gives a zero-padded 12-hour label such as "09:05 PM", unlike the unpadded "h:mm a"
     * labels of the spinner.
     */
    private String getTime(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Reached from the fee prompt through SaveClickListener. It packs the doctor, clinic and
     * patient into a PatientOnRadarVO and a bundle, including the doctor as a Gson JSON string,
     * and opens DoctorPaymentActivity for REQUEST_PAYMENT, whose result onActivityResult handles.
     */
    private void setDataForPaymentScreen() {
        PatientOnRadarVO selectedPATIENTS = new PatientOnRadarVO();
        selectedPATIENTS.setDoctorId(selectedDoctorObj.getApptDocId());
        selectedPATIENTS.setClinicId(selectedDoctorObj.getApptClinicId());
        selectedPATIENTS.setPatientId(Integer.parseInt(user.get(SessionManager.PT_ID)));
        selectedPATIENTS.setPatientName(user.get(SessionManager.PT_NAME));
        selectedPATIENTS.setDoctorName(selectedDoctorObj.getApptPhysio());
        selectedPATIENTS.setRequestedByUserName(user.get(SessionManager.PT_NAME));
        selectedPATIENTS.setRequestedDateTimeUtc(new Date().getTime());
        selectedPATIENTS.setRadarActivationFlag(0);
        selectedPATIENTS.setEb_service_tariff_id(0);
        selectedPATIENTS.setEvm_service_id(0);
        selectedPATIENTS.setCreatedById(Integer.parseInt(user.get(SessionManager.PT_ID)));
        selectedPATIENTS.setCreatedByName(user.get(SessionManager.PT_NAME));
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectedDoctorsImageBitmap", null);
        bundle.putSerializable("SelectedDoctorsName", selectedDoctorObj.getApptPhysio());
        bundle.putSerializable("SelectedDoctorsTitle", "");
        bundle.putSerializable("SelectedDoctorsAddress", selectedDoctorObj.getApptClinic());
        bundle.putSerializable("SelectedDoctorsSpeciality", selectedDoctorObj.getDrSpecialty());
        bundle.putSerializable("SelectedDoctorsId", selectedDoctorObj.getApptDocId());
        bundle.putSerializable("object", selectedPATIENTS);
        bundle.putBoolean("paynow", true);
        bundle.putSerializable("selectedDoc", new Gson().toJson(selectedDoctorObj));
        bundle.putString("fromClass", RequestAppointmentActivity.class.getSimpleName());
        Intent intent = new Intent(this, DoctorPaymentActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("clinic_id", selectedDoctorObj.getApptClinicId());
        intent.putExtra("doctor_id", selectedDoctorObj.getApptDocId());
        startActivityForResult(intent, REQUEST_PAYMENT);
    }

    /**
     * The toolbar up arrow finishes the screen; every item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);

    }

    /**
     * Handles the send button, the fee container and the fee message, telling them apart by view
     * id. Sending checks doctor, date, availability and time in that order, then applies the
     * mode's own checks; only the in-person branch reaches setAppointmentParameter.
     */
    private class SaveClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.btn_req_new_popup) {

                if (TextUtils.isEmpty(dr_name_txt.getText().toString())) {
                    Toast.makeText(getApplicationContext(),
                            "Please Select Doctor ", Toast.LENGTH_SHORT).show();
                } else {
                    apptTimeStr = showTimePicker.getText().toString();

                    if (TextUtils.isEmpty(resultDob.getText().toString())) {
                        Toast.makeText(
                                RequestAppointmentActivity.this,
                                "Please select date",
                                Toast.LENGTH_SHORT).show();

                    } else
                    if (tv_message_available.getVisibility() == View.VISIBLE) {
                        Toast.makeText(
                                RequestAppointmentActivity.this,
                                "Please select time",
                                Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(apptTimeStr)) {
                        Toast.makeText(
                                RequestAppointmentActivity.this,
                                "Please select time",
                                Toast.LENGTH_SHORT).show();

                    } else {

                        // Remote consultations stop while the fee prompt is still visible or when
                        // no complaint or category is selected.
                        if (forRemoteConsult) {
                            if (tv_message.getVisibility() == View.VISIBLE) {
                                Toast.makeText(getApplicationContext(), "Please Select Fees ", Toast.LENGTH_SHORT).show();
                            } else if (selectedComplaintList == null || selectedComplaintList.size() <= 0) {
                                Toast.makeText(getApplicationContext(), "Please select Reason ", Toast.LENGTH_SHORT).show();
                            } else if (categoryItemName == null || categoryItemName.size() <= 0) {
                                Toast.makeText(getApplicationContext(), "Please select Reason ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (TextUtils.isEmpty(enter_message_edt.getText().toString())) {
                                Toast.makeText(getApplicationContext(), "Please enter reason ", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    setAppointmentParameter();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else if (v.getId() == R.id.rl_payment_containor || v.getId() == R.id.tv_message) {
                setDataForPaymentScreen();
            }
        }
    }

    /**
     * Passes the picked slot, the date in yyyy-MM-dd form, its epoch milliseconds, the mode, the
     * doctor and the patient's record to ProceedAfterAppointmentActivity. The fee is the rounded
     * display price from the payment result, so "499.5" becomes 500 and an empty price becomes 0;
     * without that bundle the fee is 0.
     */
    private void proceedAfterPayment(Bundle bundle) {
        Intent intent = new Intent(this, ProceedAfterAppointmentActivity.class);
        intent.putExtra("availableSlot", mainTimeBounder.getAllowed_appt());
        intent.putExtra("apptDate", new SimpleDateFormat("yyyy-MM-dd").format(selectedCalanderDate.getTime()));
        intent.putExtra("startTime", mainTimeBounder.getStart_time());
        intent.putExtra("endTime", mainTimeBounder.getEnd_time());
        intent.putExtra("apptDateUTC", selectedCalanderDate.getTimeInMillis());
        if (bundle != null && bundle.containsKey("feeDetail")) {
            ChatEntity chatEntity = (ChatEntity) bundle.getSerializable("feeDetail");
            intent.putExtra("DoctorFee", Math.round(Float.parseFloat(!TextUtils.isEmpty(chatEntity.getRadarServicePriceToDisplay()) ? chatEntity.getRadarServicePriceToDisplay() : "0.0")));
        } else {
            intent.putExtra("DoctorFee", 0);
        }
        intent.putExtra("remoteConsult", forRemoteConsult);
        intent.putExtra("SelectedReferToDoctor", new Gson().toJson(selectedDoctorObj).toString());
        intent.putExtra("remote_consultation_doc", selectedDoctorObj);
        intent.putExtra("family_patient", PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(user.get(SessionManager.PT_ID), dbHelper.getReadableDatabase())));
        startActivityForResult(intent,46);
    }

    /**
     * Sends the same slot, date, mode and doctor extras as proceedAfterPayment to the complaint
     * search screen, without fee or patient record.
     */
    private void startTriaging(){
        Intent intent = new Intent(getApplicationContext(), TriageComplaintSearchActivity.class);
        intent.putExtra("availableSlot", mainTimeBounder.getAllowed_appt());
        intent.putExtra("apptDate", new SimpleDateFormat("yyyy-MM-dd").format(selectedCalanderDate.getTime()));
        intent.putExtra("startTime", mainTimeBounder.getStart_time());
        intent.putExtra("endTime", mainTimeBounder.getEnd_time());
        intent.putExtra("apptDateUTC", selectedCalanderDate.getTimeInMillis());
        intent.putExtra("remoteConsult", forRemoteConsult);
        intent.putExtra("SelectedReferToDoctor", new Gson().toJson(selectedDoctorObj).toString());
        startActivityForResult(intent,46 );
    }

    /**
     * Returns the view's on-screen rectangle from getLocationOnScreen plus its width and height,
     * or null for a null view or a failed lookup.
     */
    public Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            // Happens when the view doesn't exist on screen anymore.
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Shows the slot list in a popup under the time label, as wide as the label. Remote mode lists
     * all timeBounders; in-person mode drops "anytime" slots and, if none remain, builds slots
     * from the bundled schedule for the selected date.
     */
    private void customAlertDialog(View parent) {
        PopupWindow popupWindow;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.time_picker, null);
        Display display = getWindowManager()
                .getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        Rect location = locateView(parent);

        popupWindow = new PopupWindow(popupView,
                parent.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupView, Gravity.TOP
                | Gravity.LEFT, location.left, location.bottom);
        String json_response = Helper.ReadFromfile("time_schedule.json", RequestAppointmentActivity.this);

        RecyclerView time_scheduler_recycler = popupView.findViewById(R.id.rv_time_slot);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        List<TimeBounder> list = new ArrayList<>();
        if (forRemoteConsult) {
            list = timeBounders;
        } else {
            list = timeBounders.stream().filter(slot -> !slot.getStart_time().equalsIgnoreCase("anytime")).collect(Collectors.toList());
            if (list.size() == 0) {
                // No fixed slots: fall back to the bundled schedule for the selected date
                Calendar localSelectedDate = (Calendar) selectedCalanderDate.clone();
                localSelectedDate.setTimeZone(TimeZone.getDefault());
                list = new TimeBounder().availableAppointmentTime(json_response, localSelectedDate, RequestAppointmentActivity.this);
            }
        }
        TimeSlotAdapter mtimeAdapter = new TimeSlotAdapter(RequestAppointmentActivity.this, list) {
            @Override
            public void onItemClick(View v, TimeBounder response, int position) {
                    // Past slots are refused unless the slot is the exact "Anytime" entry, which
                    // has no fixed start.
                    if (response.getStartTime() <= System.currentTimeMillis() && !TextUtils.equals(response.getStart_time(), "Anytime")) {
                        Toast.makeText(getApplicationContext(), "Appointment is not available for this time. Please select another time.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.equals(response.getStart_time(), "Anytime")) {
                            // With HOUR 0 and AM_PM 0 the calendar lands on midnight of the
                            // selected date.
                            selectedCalanderDate.set(Calendar.HOUR, 0);
                            selectedCalanderDate.set(Calendar.MINUTE, 0);
                            selectedCalanderDate.set(Calendar.SECOND, 0);
                            selectedCalanderDate.set(Calendar.AM_PM, 0);
                        } else {
                            selectedCalanderDate.setTimeInMillis(response.getStartTime());
                            System.out.println(new Date(selectedCalanderDate.getTimeInMillis()));
                        }

                        SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm a");
                        showTimePicker.setText(response.getStart_time());
                        setDoctorPaymentStatus();
                        mainTimeBounder = response;
                        popupWindow.dismiss();
                    }

            }
        };
        // The adapter is attached only when there are slots, so an empty list leaves the popup
        // with no rows.
        if (list.size() > 0 & time_scheduler_recycler != null)
            time_scheduler_recycler.setAdapter(mtimeAdapter);
        time_scheduler_recycler.setLayoutManager(layoutManager);

        // Each popup inflates a new RecyclerView, and the flag reset in CalendarClickListener lets
        // it get exactly one divider.
        if (!isDivederNotAdded) {
            time_scheduler_recycler.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.drawble_divider)));
            isDivederNotAdded = true;

        }
    }

    /**
     * Shows the known doctors in a full-width popup reaching from the anchor's bottom edge to the
     * screen's bottom. Picking a different doctor resets the calendar, labels, payment flag and
     * reason and re-runs the layout; picking the same doctor only closes the popup. opd_json is
     * not cleared here, but onDateSet clears it before the next fetch.
     */
    private void customAlertDialogForDocList(View parent) {
        PopupWindow popupWindow;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.time_picker, null);
        Display display = getWindowManager().getDefaultDisplay();

        int height = display.getHeight();
        int width = display.getWidth();

        Rect location = locateView(parent);

        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                height - location.bottom, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupView, Gravity.TOP
                | Gravity.LEFT, location.left, location.bottom);

        final Calendar selectedCalanderDate = (Calendar) this.selectedCalanderDate.clone();

        RecyclerView doctor_list_rv = popupView.findViewById(R.id.rv_time_slot);
        RelativeLayout rl_parent = popupView.findViewById(R.id.rl_parent);
        // The popup reuses the time slot layout and recycler id, with the background turned black
        // for the doctor list.
        rl_parent.setBackgroundColor(getResources().getColor(R.color.black));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        AppointmentDoctorListAdapter mtimeAdapter = new AppointmentDoctorListAdapter(RequestAppointmentActivity.this, ptApptDoctorList) {
            @Override
            public void onItemClick(View v, PtMobAppointmentVO response, int position) {
                selectedDoctorObj = response;
                if (doctorId != selectedDoctorObj.getApptDocId()) {
                    // Qualified with the activity because a local variable of the same name
                    // shadows the field in this method.
                    RequestAppointmentActivity.this.selectedCalanderDate = Calendar.getInstance();
                    resultDob.setText("");
                    showTimePicker.setText("");
                    paymentMandatoryFlag = 0;
                    setDoctorDataOnView();
                    doctorId = selectedDoctorObj.getApptDocId();
                    reasonForVisitTextView.setText("");
                    setDoctorPaymentStatus();
                }
                popupWindow.dismiss();
            }
        };

        if (ptApptDoctorList.size() > 0 & doctor_list_rv != null)
            doctor_list_rv.setAdapter(mtimeAdapter);
        doctor_list_rv.setLayoutManager(layoutManager);
    }

    /**
     * Shows the message in a dialog with a single OK button that only dismisses it.
     */
    private void showRemoveAlert(String message) {
        new Dialog(this).requestWindowFeature(1);
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * Resets the fee widgets, copies inPersonAppointment and remoteConsultationFlag from the
     * schedule JSON onto the selected doctor when present (malformed JSON is only logged), then
     * decides availability. With no slots, or both flags 0, the time label shows "Not Available"
     * and stops opening; otherwise the label is cleared and re-armed.
     */
    private void doctorAvalability() {
        rl_payment_containor.setVisibility(View.VISIBLE);
        remote_reson_scroll.setVisibility(View.GONE);
        rl_payment_activated.setVisibility(View.GONE);
        remote_reson_scroll.setVisibility(View.GONE);
        rl_payment_containor.setOnClickListener(null);
        tv_message.setOnClickListener(null);
        tv_message.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(opd_json)) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject jObj = parser.parse(opd_json).getAsJsonObject();
                if (jObj.has("inPersonAppointment")) {
                    int inPersonAppointment = jObj.get("inPersonAppointment").getAsInt();
                    selectedDoctorObj.setInPersonAppointment(inPersonAppointment);
                }
                if (jObj.has("remoteConsultationFlag")) {
                    int remoteConsultationFlag = jObj.get("remoteConsultationFlag").getAsInt();
                    selectedDoctorObj.setRemoteConsultationFlag(remoteConsultationFlag);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if ((timeBounders != null && timeBounders.size() == 0) || (selectedDoctorObj.getRemoteConsultationFlag() == 0 && selectedDoctorObj.getInPersonAppointment() == 0)) {
            tv_message_available.setVisibility(View.VISIBLE);
            showTimePicker.setOnClickListener(null);
            showTimePicker.setText("Not Available");
            enter_message_edt.setVisibility(View.GONE);
        } else {
            showTimePicker.setOnClickListener(new CalendarClickListener());
            showTimePicker.setText("");
            tv_message_available.setVisibility(View.GONE);
            // The time label was just cleared, so this call takes its empty-label branch and hides
            // the fee and reason panels until a slot is picked.
            setDoctorPaymentStatus();
        }

    }

    /**
     * Hides the fee, reason and remote reason panels whenever no doctor name is shown.
     */
    private void setDoctorStatus(){
        if(TextUtils.isEmpty(dr_name_txt.getText().toString())){
            rl_payment_containor.setVisibility(View.GONE);
            enter_message_edt.setVisibility(View.GONE);
            remote_reson_scroll.setVisibility(View.GONE);
        }
    }
    /**
     * Central layout switch; it works only when both the doctor label and the time label are
     * non-empty, and "Not Available" counts as non-empty. Example: remote mode, consultation flag
     * 1, payment required, flag 0, no availability message shows a tappable fee prompt; after an
     * OK return from payment the flag is 3 and "Paid" appears with the reason list.
     */
    private void setDoctorPaymentStatus() {
        if (!TextUtils.isEmpty(dr_name_txt.getText().toString()) && !TextUtils.isEmpty(showTimePicker.getText().toString())) {
            if (!forRemoteConsult) {
                rl_payment_containor.setVisibility(View.GONE);
                remote_reson_scroll.setVisibility(View.GONE);
                enter_message_edt.setVisibility(View.VISIBLE);
                showTimePicker.setOnClickListener(new CalendarClickListener());
                // In-person lists leave out "anytime" slots, so such a label left from remote mode
                // is cleared.
                if (!TextUtils.isEmpty(showTimePicker.getText().toString()) && showTimePicker.getText().toString().equalsIgnoreCase("anytime")) {
                    showTimePicker.setText("");
                }
                // A doctor with in-person appointments turned off gets the "Not Available" label
                // and a time picker that no longer opens.
                if (selectedDoctorObj.getInPersonAppointment() == 0) {
                    rl_payment_containor.setVisibility(View.VISIBLE);
                    enter_message_edt.setVisibility(View.GONE);
                    tv_message.setVisibility(View.GONE);
                    tv_message_available.setVisibility(View.VISIBLE);
                    showTimePicker.setOnClickListener(null);
                    showTimePicker.setText("Not Available");
                } else if (TextUtils.equals("Not Available", showTimePicker.getText().toString())) {
                    showTimePicker.setText("");
                    enter_message_edt.setVisibility(View.GONE);
                }
            } else {
                enter_message_edt.setVisibility(View.GONE);
                if (selectedDoctorObj.getRemoteConsultationFlag() == 0) {
                    rl_payment_containor.setVisibility(View.VISIBLE);
                    remote_reson_scroll.setVisibility(View.GONE);
                    rl_payment_activated.setVisibility(View.GONE);
                    remote_reson_scroll.setVisibility(View.GONE);
                    rl_payment_containor.setOnClickListener(null);
                    tv_message.setOnClickListener(null);
                    tv_message.setVisibility(View.GONE);
                    tv_message_available.setVisibility(View.VISIBLE);
                    showTimePicker.setOnClickListener(null);
                    enter_message_edt.setVisibility(View.GONE);
                } else if (selectedDoctorObj.getRemoteConsultationPayment() == 0) {
                    paymentMandatoryFlag = 1;
                    rl_payment_containor.setVisibility(View.GONE);
                    remote_reson_scroll.setVisibility(View.VISIBLE);
                } else if(paymentMandatoryFlag == 0 ||  paymentMandatoryFlag == 2){
                    rl_payment_containor.setVisibility(View.VISIBLE);
                    remote_reson_scroll.setVisibility(View.GONE);
                    if (selectedDoctorObj.getRemoteConsultationFlag() == 0) {
                        rl_payment_containor.setOnClickListener(null);
                        tv_message.setOnClickListener(null);
                        tv_message_available.setVisibility(View.VISIBLE);
                        tv_message.setVisibility(View.GONE);
                    } else if (tv_message_available.getVisibility() == View.VISIBLE) {
                        rl_payment_containor.setOnClickListener(null);
                        rl_payment_containor.setVisibility(View.GONE);
                        tv_message_available.setVisibility(View.GONE);
                        tv_message.setOnClickListener(null);
                        showTimePicker.setText("");
                        showTimePicker.setOnClickListener(new CalendarClickListener());
                        tv_message.setVisibility(View.GONE);
                    } else {
                        // Only this case makes the fee container and message open the payment
                        // screen, through SaveClickListener's id check.
                        rl_payment_containor.setOnClickListener(new SaveClickListener());
                        tv_message.setOnClickListener(new SaveClickListener());
                        tv_message.setVisibility(View.VISIBLE);
                    }
                    rl_payment_activated.setVisibility(View.GONE);
                    remote_reson_scroll.setVisibility(View.GONE);
                } else if (paymentMandatoryFlag == 1) {
                    rl_payment_containor.setVisibility(View.GONE);
                    remote_reson_scroll.setVisibility(View.VISIBLE);
                    tv_message.setVisibility(View.GONE);
                } else if (paymentMandatoryFlag == 3) {
                    rl_payment_activated.setVisibility(View.VISIBLE);
                    tv_message.setVisibility(View.GONE);
                    tv_fees_amount.setText("Paid");
                    rl_payment_containor.setOnClickListener(null);
                    tv_message.setOnClickListener(null);
                    remote_reson_scroll.setVisibility(View.VISIBLE);
                    remote_reson_scroll.setVisibility(View.VISIBLE);
                }
            }
        } else {
            rl_payment_containor.setVisibility(View.GONE);
            enter_message_edt.setVisibility(View.GONE);
            remote_reson_scroll.setVisibility(View.GONE);
        }
    }
}
