/*
 * Lists the logged-in user's family members from the local patient content provider and sends a
 * tapped member to another screen chosen by the launch flags. When no specialities are cached, it
 * first fetches specialities from the backend and then cuisines, under one progress dialog. While
 * the local patient count is below five, the list ends with an "Add New" row that opens a popup.
 * The popup collects a name, nickname and gender, and a date of birth picked year first, then
 * month, then day, through bottom sheets that share the activity's selection fields. Saving checks
 * for a local duplicate, posts the member to the server and stores the returned record through the
 * content resolver. A long press removes a member locally and on the server.
 */
package com.torvovel.esharapp.family;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.DateFormatSymbols;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.PatientProfileActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.DeviceRegistrationMapping;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.firebase.RegisterId;
import com.torvovel.esharapp.hospital.HospitalDataInterfaceImpl;
import com.torvovel.esharapp.hospital.SpecialityListModel;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.mealdiet.CuisineEntity;
import com.torvovel.esharapp.newdashboardui.Dashboard;
import com.torvovel.esharapp.profile_builder.ProfileBuilderDetailActivity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    //Membmer Variables
    RecyclerView rv_family_list;
    FamilyListAdapter familyListAdapter;
    LinearLayoutManager myLayoutManager;
    private SessionManager session;
    private ImageView iv_action_back;
    private TextView tv_title;
    ActionBar actionBar;
    private RelativeLayout rl_action_bar_containor;
    private TextView tv_label;
    private CardView myCardView;
    private ImageView menu_home_icon;
    private TextView male, female;
    private TextView tv_dob_dd, tv_dob_mm, tv_dob_yyyy;
    private EditText edt_dob, et_patient_nick_name;
    private Calendar currentCalendar;
    private ArrayList<String> days;
    private Button btn_accept;
    /**
     * Set from the "HealthRADAR" extra. Along with isProfileBuilder and isFromHomeScreen, it picks
     * the header label and where a tapped member goes.
     */
    private boolean isHealthRadar;
    private boolean isProfileBuilder;
    private EditText edit_name;
    /**
     * Empty until a gender is tapped in the popup, then "M" or "F". registrationAction refuses to
     * save while it is empty.
     */
    private String ptGender = "";
    private final int monthCount = 12;
    /**
     * Number of years offered in the year sheet, counting back from the current year. setDobYear's
     * local variable of the same name holds the year being labelled, not this count.
     */
    private final int yearCount = 120;
    /**
     * Picked day of the month (1 to 31), or -1 for none. updateCalendar uses it to mark the
     * matching cell, and the month and year sheets reset it when the new month is too short for
     * it.
     */
    private int dobSelectedDate = -1;
    private int dobSelectedMonth = -1;
    /**
     * Full year picked in the year sheet, or -1 for none. The month sheet compares it with the
     * current year to refuse months that lie in the future.
     */
    private int dobSelectedYear = -1;
    private boolean isFromHomeScreen = false;
    /**
     * Two-digit month number such as "03", taken from the month sheet's label. It goes into both
     * date strings built by createDataForBundle.
     */
    private String selectedMonth = "";
    private DbHelper dbHelper;
    private LoaderManager loadermanager;
    private ImageView roundedimage;
    /**
     * Rows behind the adapter. The last row may be a placeholder entity whose only field set is
     * its first name.
     */
    ArrayList<PatientEntity> patientEntityArrayList;
    /**
     * Cells of the day grid, rebuilt by updateCalendar. It always holds whole weeks, including
     * cells from the neighbouring months.
     */
    List<DOBSelectionEntity> dobDate;
    List<DOBSelectionEntity> dobMonth;
    List<DOBSelectionEntity> dobYear;
    private EditText ptPrimaryReason;
    /**
     * Add-member dialog. It is null until the first "Add New" tap and is replaced on each later
     * tap, so the back handling and the registration task check it for null and for showing.
     */
    private Dialog popupView;
    DOBAdapter dobAdapter;
    private TextView tv_save;
    /**
     * Shared progress dialog. The speciality and cuisine chain and the removal call each assign a
     * new dialog here, and they dismiss whatever this field holds at that moment.
     */
    ProgressDialog dialog;
    HospitalDataInterfaceImpl hospitalDataInterface;
    /**
     * Same session "PtID" value as loginUserId. GetPatientRecord compares it against each record
     * so it does not re-add the logged-in user.
     */
    int patientId;
    ConnectionDetector connectionDetector;
    private HashMap<String, String> user;
    public FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;

    static final int DATE_DIALOG_ID = 999;
    /**
     * Set by the tap handler just before launching: 1 for doctor search, 2 for health radar, 3 for
     * profile builder. openDialog reuses whatever value was set last.
     */
    private int REQUEST_CODE = 0;
    /**
     * Adapter position of the member whose profile screen was opened, or -1. onActivityResult
     * reads it and then resets it.
     */
    private int edtProfIndex = -1;
    /**
     * Sent as parentId when a member is marked removed on the server.
     */
    int loginUserId = 0;

    /**
     * Reads the logged-in id, then starts the speciality fetch chain if nothing is cached, builds
     * the view and starts the patient cursor loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);
        session = new SessionManager(this);
        user = session.getUserDetails();
        // parseInt throws if the session has no numeric "PtID", so this screen needs a stored
        // login.
        loginUserId = Integer.parseInt(user.get("PtID"));
        dbHelper = DbHelper.getInstance(FamilyListActivity.this);
        connectionDetector = new ConnectionDetector(FamilyListActivity.this);
        patientId = Integer.parseInt(user.get("PtID"));
        hospitalDataInterface = new HospitalDataInterfaceImpl(this, String.valueOf(patientId));
        List<SpecialityListModel> specialityList = new ArrayList<>();
        specialityList.addAll(hospitalDataInterface.fetchSpecialityNamesData());
        // The dialog shown here stays up until the chain ends, in fetchSpecialityID.onPostExecute
        // or FetchCuisineData.onPostExecute.
        if (specialityList.size() == 0) {
            dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            // The AsyncTask's onPostExecute reads foodPreferenceInterfaceImpl. It runs on the main
            // thread, so it can only run after onCreate has returned and the field is set.
            new fetchSpecialityID().execute();
        }


        Helper.changeNotificatonBarColor(FamilyListActivity.this, Color.BLACK);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Must run before initView, because initView picks the header label from the flags this
        // sets.
        parseBundle();
        initView();
        // Created before initLoader so that onLoadFinished always has a list to clear and fill.
        patientEntityArrayList = new ArrayList<>();
        loadermanager = getSupportLoaderManager();
        loadermanager.initLoader(1, null, this);
        // Starts at today. The year and month sheets move it, and updateCalendar draws the day
        // grid from it.
        currentCalendar = Calendar.getInstance();
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this, patientId, "");
    }

    /**
     * Each flag comes from an intent extra. isFromHomeScreen becomes true whenever the extra is
     * present, whatever its value.
     */
    private void parseBundle() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("HealthRADAR")) {
                isHealthRadar = getIntent().getBooleanExtra("HealthRADAR", false);
            }
            if (getIntent().hasExtra("Profile Builder")) {
                isProfileBuilder = getIntent().getBooleanExtra("Profile Builder", false);
            }

            // hasExtra looks only at whether the key exists, so an extra sent with the value false
            // still counts.
            isFromHomeScreen = getIntent().hasExtra("isFromHomeScreen");
        }
    }

    /**
     * Looks up the header views, wires the back arrow to finish, chooses the label and creates the
     * empty date-of-birth lists.
     */
    private void initView() {
        iv_action_back = findViewById(R.id.iv_action_back);
        iv_action_back.setVisibility(View.VISIBLE);
        roundedimage = findViewById(R.id.roundedimage);
        menu_home_icon = findViewById(R.id.menu_home_icon);
        menu_home_icon.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        tv_label = findViewById(R.id.tv_label);
        tv_title.setVisibility(View.GONE);
        myCardView = findViewById(R.id.myCardView);
        rv_family_list = findViewById(R.id.rv_family_list);
        rv_family_list.setHasFixedSize(true);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Checked in priority order: profile builder, then health radar, then home screen. The
        // patient query label is the fallback when none of the flags is set.
        if (isProfileBuilder) {
            tv_label.setText(getString(R.string.profile_status));

        } else if (isHealthRadar) {
            tv_label.setText(getString(R.string.profile_health_status));

        } else if (isFromHomeScreen) {
            tv_label.setText(getString(R.string.family_member));
        } else {
            tv_label.setText(getString(R.string.patient_query));
        }
        setTitleForFamilyScreen();
        // These start empty. The popup fills the month and year lists, and the day list is filled
        // when the day field is tapped.
        dobDate = new ArrayList<>();
        dobMonth = new ArrayList<>();
        dobYear = new ArrayList<>();
    }

    /**
     * Builds one entry per month name that parses. Example: "March" parses as a date in March, so
     * formatting it with "MM" gives the label "03", and the displayed text is "Mar".
     */
    private void setDobMonth() {
        dobMonth.clear();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");
        SimpleDateFormat monthDate1 = new SimpleDateFormat("MM");
        String[] monthNames = new DateFormatSymbols().getMonths();
        for (String monthName : monthNames) {
            DOBSelectionEntity dobSelectionEntity = new DOBSelectionEntity();
            try {
                // The month names come from the default locale and are parsed with a
                // default-locale formatter. Any name that fails to parse is skipped by the catch
                // block below.
                Date month = monthDate.parse(monthName);
                cal.setTime(Objects.requireNonNull(month));
                String monthNumber = monthDate1.format(cal.getTime());
                dobSelectionEntity.setLabel(monthNumber);
                dobSelectionEntity.setLabelToShow(monthName.substring(0, 3));
                dobMonth.add(dobSelectionEntity);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills yearCount entries, newest first. Example: in year Y the labels run Y, Y-1, and so on
     * down to Y-119, all unselected.
     */
    private void setDobYear() {
        dobYear.clear();
        int yearCount = Calendar.getInstance().get(Calendar.YEAR);
        for (int index = 0; index < this.yearCount; index++) {
            DOBSelectionEntity dobSelectionEntity = new DOBSelectionEntity();
            dobSelectionEntity.setLabel(String.valueOf(yearCount));
            dobSelectionEntity.setSelected(false);
            dobYear.add(dobSelectionEntity);
            yearCount--;
        }
    }


    /**
     * Sunday comes first, matching the seven columns of the day grid. The English short names must
     * equal what the "EEE" pattern with Locale.ENGLISH produces in updateCalendar.
     */
    public void addDays() {
        days = new ArrayList<>();
        days.add("Sun");
        days.add("Mon");
        days.add("Tue");
        days.add("Wed");
        days.add("Thu");
        days.add("Fri");
        days.add("Sat");
    }

    /**
     * Turns the month held in currentCalendar into a grid of whole weeks. Example: a 30-day month
     * that starts on a Wednesday gives day = 3, so the grid starts on the previous Sunday; 3 + 30
     * = 33 cells, rounded up to 35, or five rows.
     */
    public void updateCalendar() {

        addDays();
        dobDate = new ArrayList<>();
        // Works on a copy so that stepping through the cells does not move currentCalendar, which
        // the sheets share.
        Calendar cal = (Calendar) currentCalendar.clone();
        cal.set(Calendar.DATE, 1);
        Calendar monthBeginningCal = (Calendar) cal.clone();
        monthBeginningCal.set(Calendar.DAY_OF_MONTH, monthBeginningCal.getActualMinimum(Calendar.DAY_OF_MONTH));

        String currentDay = new SimpleDateFormat("EEE", Locale.ENGLISH).format(monthBeginningCal.getTime());
        // Number of leading cells taken from the previous month. The English short weekday name
        // matches an entry in days.
        int day = days.indexOf(currentDay);

        // Steps back to the Sunday on or before the 1st, so the first row begins in the previous
        // month unless the 1st is a Sunday.
        cal.add(Calendar.DAY_OF_MONTH, -day);
        Calendar monthEndingCalendar = (Calendar) monthBeginningCal.clone();
        monthEndingCalendar.set(Calendar.DAY_OF_MONTH, monthBeginningCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        String currentMonthEndingDay = new SimpleDateFormat("dd").format(monthEndingCalendar.getTime());
        // Cells needed to reach the last day, plus padding to the end of that week. Example: 31
        // days with day = 5 gives 36; 36 % 7 = 1, so 6 more cells make 42.
        int lastCellDay = Integer.parseInt(currentMonthEndingDay) + day;
        int extraCell = lastCellDay % 7;
        if (extraCell != 0) {
            lastCellDay = lastCellDay + (7 - extraCell);
        }

        while (dobDate.size() < lastCellDay) {
            DOBSelectionEntity dobSelectionEntity = new DOBSelectionEntity();
            dobSelectionEntity.setDate(cal.getTime());
            // A cell is matched by day-of-month number alone. getDate on java.util.Date returns
            // the day of the month.
            if (dobSelectedDate != -1 && dobSelectedDate == cal.getTime().getDate()) {
                dobSelectionEntity.setSelected(true);
            } else {
                dobSelectionEntity.setSelected(false);
            }
            dobDate.add(dobSelectionEntity);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Sets up the black header with its title text and hides the avatar, home icon and card.
     */
    private void setTitleForFamilyScreen() {
        tv_title.setText("Select Family Member");
        tv_title.setTextColor(FamilyListActivity.this.getResources().getColor(R.color.new_header_color));
        tv_title.setOnClickListener(null);
        roundedimage.setVisibility(View.GONE);
        menu_home_icon.setVisibility(View.GONE);
        myCardView.setVisibility(View.GONE);
        rl_action_bar_containor = findViewById(R.id.rl_action_bar_containor);
        rl_action_bar_containor.setBackgroundColor(FamilyListActivity.this.getResources().getColor(R.color.black));
    }

    /**
     * Request code for the profile screen. onActivityResult refreshes the edited row only for
     * results with this code.
     */
    public static final int PROREQCODE = 100;

    /**
     * The id and args are ignored, so every loader this activity creates runs the same query:
     * patients whose remove_flag is 0, sorted by patient_id.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String[] coloumns = {"first_name", "age", "user_dob", "gender",
                "_ID", "torvovel_id", "phone_number1", "phone_number2", "email_ID"
                , "address1", "father_name", "city", "state",
                "country", "uida_type", "uida_value", "emergany_contact_name",
                "emergany_contact", "financial_responsiblity_party_name", "financial_contact",
                "patient_id", "primary_login", "pincode", "passcode",
                "password", "remove_flag", "relation", "nickName",
                "patient_name_color", "registration_date", "pt_case_id"};
        return new CursorLoader(this, PatientEntityContentProvider.PATIENT_CONTENT_URI, coloumns, "remove_flag = 0", null, "patient_id");
    }

    /**
     * Rebuilds the whole list on each load and creates a new adapter. Rows come from the cursor
     * plus data read through the database helper.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            patientEntityArrayList.clear();
            patientEntityArrayList.addAll(PatientEntity.getPatientDataForFamily(cursor, dbHelper.getReadableDatabase()));
            int count = PatientEntity.getPatientCountUsingPatientId(dbHelper.getReadableDatabase());
            // The limit uses the count from the database, not the cursor size. While fewer than
            // five patients are counted, the "Add New" placeholder is added at the end.
            if (count < 5) {
                PatientEntity patientEntity = new PatientEntity();
                patientEntity.setFirstName("Add New");
                patientEntityArrayList.add(patientEntity);
            }
            setAdapter();
        }
    }

    /**
     * Left empty, so the list keeps its last rows when the loader is reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Creates a new adapter over the shared list. Its three callbacks handle a tap (open the popup
     * or route to a screen), a long press (removal) and a profile tap (edit the profile).
     */
    private void setAdapter() {
        familyListAdapter = new FamilyListAdapter(FamilyListActivity.this, patientEntityArrayList, isFromHomeScreen) {
            @Override
            public void setClickOfItem(PatientEntity patientEntity, int position) {
                Bundle bundle = new Bundle();
                if (bundle.containsKey("SETTING"))
                    bundle.remove("SETTING");
                // The placeholder is recognised by its first name alone, compared ignoring case.
                if (patientEntity.getFirstName().equalsIgnoreCase("Add New")) {
                    setPopupFamilyAccount();
                } else {
                    Intent intent = new Intent();
                    // Destinations: health radar goes to the baseline start if getPercentageLog is
                    // 0, otherwise to the Dashboard, with code 2. Profile builder goes to the
                    // swipe cards if it is 0, otherwise to the detail screen, with code 3. Home
                    // screen launches nothing. Any other case opens doctor search with code 1.
                    if (isHealthRadar) {
                        REQUEST_CODE = 2;
                        // Both the health radar and profile builder paths attach the fixed
                        // appointment record built by setAnyDataForDefaultPay.
                        bundle.putSerializable("remote_consultation_doc", setAnyDataForDefaultPay());
                        if (patientEntity.getPercentageLog() == 0) {
                            bundle.putBoolean("SETTING", true);
                            bundle.putString("redirectClassname", Dashboard.class.getName());
                            intent.setClass(FamilyListActivity.this, BaselineStartActivity.class);
                        } else {
                            intent.setClass(FamilyListActivity.this, Dashboard.class);
                        }
                    } else if (isProfileBuilder) {
                        REQUEST_CODE = 3;
                        bundle.putSerializable("remote_consultation_doc", setAnyDataForDefaultPay());
                        if (patientEntity.getPercentageLog() == 0) {
                            bundle.putBoolean("SETTING", true);
                            bundle.putString("redirectClassname", FamilyListActivity.class.getName());
                            intent.setClass(FamilyListActivity.this, SwipeCardLayout.class);
                        } else {
                            intent.setClass(FamilyListActivity.this, ProfileBuilderDetailActivity.class);
                        }
                    } else if (isFromHomeScreen) {
                        return;
                    } else {
                        REQUEST_CODE = 1;
                        intent.setClass(FamilyListActivity.this, DoctorSearchForFamily.class);

                    }
                    Intent intent1 = new Intent(FamilyListActivity.this, DoctorSearchForFamily.class);
                    bundle.putSerializable("family_patient", patientEntity);
                    intent.putExtras(bundle);
                    // If the target activity is already in the task, the activities above it are
                    // cleared and that instance gets the intent in onNewIntent instead of a new
                    // one being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }

            @Override
            public void setLongClickOfItem(PatientEntity patientEntity, int pos) {
                showAlert(patientEntity, pos);
            }

            @Override
            public void setProfileClickOfItem(PatientEntity patientEntity, int position) {
                // Stored so that onActivityResult knows which row to refresh after the profile
                // screen returns.
                FamilyListActivity.this.edtProfIndex = position;
                Bundle bundle = new Bundle();
                bundle.putSerializable("profileData", patientEntity);
                Intent i = new Intent(FamilyListActivity.this, PatientProfileActivity.class);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(i, PROREQCODE);

            }
        };
        familyListAdapter.setProfileBuilder(isProfileBuilder);

        myLayoutManager = new LinearLayoutManager(FamilyListActivity.this);
        myLayoutManager.setOrientation(RecyclerView.VERTICAL);
        if (patientEntityArrayList.size() > 0 & rv_family_list != null) {
            rv_family_list.setAdapter(familyListAdapter);
        }
        if (rv_family_list != null) {
            rv_family_list.setLayoutManager(myLayoutManager);
        }
    }

    /**
     * Asks for confirmation before removing. On Yes it starts the server update and, without
     * waiting for the reply, marks the member removed locally, broadcasts the change and drops the
     * row at the given position.
     */
    private void showAlert(PatientEntity patientEntity, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to remove " + patientEntity.getFirstName() + "?");
        builder.setTitle("Alert!");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.cancel();
            familyMemberStatusUpdateApi(patientEntity, position);
            // Sets remove_flag to 1 in the provider, which excludes the member from later loads
            // because onCreateLoader filters on remove_flag = 0.
            patientEntity.setRemoveFlag(1);
            PatientEntity.updatePatientFlagViaURI(patientEntity, getContentResolver());
            sendBroadCastOfRemoveFamilyMember();
            patientEntityArrayList.remove(position);
            familyListAdapter.notifyItemRemoved(position);
            // Rebinds the rows after the removed one so that positions their views hold match the
            // shorter list.
            familyListAdapter.notifyItemRangeChanged(position, patientEntityArrayList.size());
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Posts {patientId, parentId, removeFlag: 1} with OkHttp. On status 1 it repeats the local
     * removal, and a failure is only logged. accumulate on a key not yet present stores the value
     * like put.
     */
    private void familyMemberStatusUpdateApi(PatientEntity patientEntity, int position) {
        dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsObj1 = new JSONObject();
        try {
            jsObj1.accumulate("patientId", patientEntity.getPatientID());
            jsObj1.accumulate("parentId", loginUserId);
            jsObj1.accumulate("removeFlag", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In OkHttp a timeout of 0 means no timeout, so the call waits for as long as the
        // connection stays open.
        OkHttpClient client1 = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();

        RequestBody body1 = RequestBody.create(JSON, jsObj1.toString());
        Request request1 = new Request.Builder()
                .url("https://backend.example/RestEasy/PatientWebService/updateFamilyMemberStatus")
                .post(body1)
                .build();
        // The dialog is dismissed before the call is queued, so it is shown only briefly and does
        // not cover the request.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        client1.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // string() reads the whole body. An IOException from it propagates out of this
                // callback to OkHttp.
                final String responseData = response.body().string();
                if (responseData != null && !responseData.isEmpty()) {
                    try {
                        JSONObject resJson = new JSONObject(responseData);
                        if (resJson.length() > 0) {
                            if (resJson.has("status")) {
                                // Only a JSON object whose status is 1 changes local state. Any
                                // other reply, or a parse error, is ignored apart from logging.
                                if (resJson.getInt("status") == 1) {
                                    patientEntity.setRemoveFlag(1);
                                    PatientEntity.updatePatientFlagViaURI(patientEntity, getContentResolver());
                                    sendBroadCastOfRemoveFamilyMember();
                                    // The tap took the row out already; only a row still listed goes.
                                    runOnUiThread(() -> {
                                        // Looking the row up by object rather than by position
                                        // keeps this step correct even after the earlier removal
                                        // has shifted the positions.
                                        int at = patientEntityArrayList.indexOf(patientEntity);
                                        if (at >= 0) {
                                            patientEntityArrayList.remove(at);
                                            familyListAdapter.notifyItemRemoved(at);
                                            familyListAdapter.notifyItemRangeChanged(at, patientEntityArrayList.size());
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * An implicit broadcast with the action "remove_family_member" and no extras, so a receiver
     * learns only that some member was removed.
     */
    private void sendBroadCastOfRemoveFamilyMember() {
        Intent intent = new Intent();
        intent.setAction("remove_family_member");
        sendBroadcast(intent);
    }

    /**
     * Clears the day, month and year picks and rebuilds the month and year lists, which also drops
     * their old selection marks, then shows the add-member popup. All of its tappable fields
     * except the close icon share CustomClickListner.
     */
    public void setPopupFamilyAccount() {
        dobSelectedDate = -1;
        dobSelectedMonth = -1;
        dobSelectedYear = -1;
        setDobMonth();
        setDobYear();
        popupView = new Dialog(FamilyListActivity.this);
        popupView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupView.setContentView(R.layout.add_family_alert);
        popupView.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Copies the window's current attributes so that only the width and height change. They
        // are applied after show() below.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(popupView.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        edit_name = popupView.findViewById(R.id.et_patient_name);
        et_patient_nick_name = popupView.findViewById(R.id.et_patient_nick_name);
        female = popupView.findViewById(R.id.tv_gender_female);
        male = popupView.findViewById(R.id.tv_gender_male);
        tv_dob_dd = popupView.findViewById(R.id.tv_dob_dd);
        tv_dob_mm = popupView.findViewById(R.id.tv_dob_mm);
        tv_dob_yyyy = popupView.findViewById(R.id.tv_dob_yyyy);
        tv_save = popupView.findViewById(R.id.tv_save);
        ImageView iv_family_close = popupView.findViewById(R.id.iv_family_close);

        tv_dob_dd.setOnClickListener(new CustomClickListner());
        tv_dob_mm.setOnClickListener(new CustomClickListner());
        tv_dob_yyyy.setOnClickListener(new CustomClickListner());
        female.setOnClickListener(new CustomClickListner());
        male.setOnClickListener(new CustomClickListner());
        tv_save.setOnClickListener(new CustomClickListner());

        iv_family_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupView.dismiss();
            }
        });
        // Runs on every dismissal, whether through close, back, a successful save or an error.
        popupView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the list holds exactly three rows at dismissal, the first row gets the
                // nickname "Me" and is rebound.
                if (patientEntityArrayList.size() == 3) {
                    patientEntityArrayList.get(0).setNickName("Me");
                    familyListAdapter.notifyItemChanged(0);
                }
            }
        });


        // Displaying a dialog box
        popupView.show();
        popupView.getWindow().setAttributes(layoutParams);
        popupView.setCanceledOnTouchOutside(false);

    }

    /**
     * Shows one date picker sheet; the first true flag chooses days (7 columns), months (4) or
     * years (5). dobAdapter is replaced each time, and each selection callback uses that field, so
     * it refers to the adapter of the sheet last opened.
     */
    private void bottomActionScheet(boolean showDays, boolean showMonths, boolean showYears) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(FamilyListActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.dob_data, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout bottomSheet = mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        // Clears the default container background of the bottom sheet so the inflated layout's own
        // background shows.
        bottomSheet.setBackground(null);
        LinearLayout lvWeekDays = sheetView.findViewById(R.id.lv_week_days);
        TextView tvLabel = sheetView.findViewById(R.id.tv_label);
        RecyclerView recyclerView = sheetView.findViewById(R.id.rv_dob);
        GridLayoutManager mLayoutManager = null;
        if (showDays) {
            tvLabel.setVisibility(View.GONE);
            lvWeekDays.setVisibility(View.VISIBLE);
            mLayoutManager = new GridLayoutManager(FamilyListActivity.this, 7);
            dobAdapter = new DOBAdapter(FamilyListActivity.this, dobDate, showDays, showMonths, showYears) {
                @Override
                public void selection(int previousIndex, int selectedIndex, boolean showDays, boolean showMonths, boolean showYears) {

                    // The blank cells of the neighbouring months pick nothing and the sheet stays open.
                    if (dobDate.get(selectedIndex).getDate().getMonth() != currentCalendar.get(Calendar.MONTH)) {
                        return;
                    }
                    // A future day is refused with a toast and the sheet stays open. Cells share
                    // the time of day copied from currentCalendar when the grid was built.
                    if (dobDate.get(selectedIndex).getDate().getTime() > System.currentTimeMillis()) {
                        Toast.makeText(FamilyListActivity.this, "Please select correct date", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Tapping the cell that is already selected closes the sheet without changing
                    // anything.
                    if (previousIndex == selectedIndex) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }
                    if (previousIndex != -1) {
                        dobDate.get(previousIndex).setSelected(false);
                        dobAdapter.notifyItemChanged(previousIndex);
                    }
                    dobDate.get(selectedIndex).setSelected(true);
                    dobAdapter.notifyItemChanged(selectedIndex);
                    // Pads to two digits: day 7 becomes "07", which is the form
                    // createDataForBundle joins into the date strings.
                    DecimalFormat newFormat = new DecimalFormat("00");
                    tv_dob_dd.setText(newFormat.format(dobDate.get(selectedIndex).getDate().getDate()));
                    dobSelectedDate = dobDate.get(selectedIndex).getDate().getDate();
                    mBottomSheetDialog.dismiss();
                }
            };
        } else if (showMonths) {
            tvLabel.setVisibility(View.VISIBLE);
            lvWeekDays.setVisibility(View.GONE);
            mLayoutManager = new GridLayoutManager(FamilyListActivity.this, 4);
            tvLabel.setText("Months");

            dobAdapter = new DOBAdapter(FamilyListActivity.this, dobMonth, showDays, showMonths, showYears) {
                @Override
                public void selection(int previousIndex, int newIndex, boolean showDays, boolean showMonths, boolean showYears) {

                    // The label is a two-digit month number. parseInt turns "05" into 5, on the
                    // same 1-based scale as currentMonth + 1.
                    DOBSelectionEntity selectionEntity = dobMonth.get(newIndex);

                    Date myDate = new Date();
                    int currentMonth = myDate.getMonth();
                    int currentYear = myDate.getYear();
                    int newMonth = Integer.parseInt(selectionEntity.getLabel());
                    // Date months are 0-based and its years count from 1900
                    if (currentMonth + 1 < newMonth && dobSelectedYear == currentYear + 1900) {
                        // Example: today is in April (currentMonth 3) and the current year is
                        // picked. Choosing "05" gives 4 < 5, so it is refused; choosing "04" is
                        // allowed.
                        Toast.makeText(FamilyListActivity.this, "Please select correct month", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (previousIndex == newIndex) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }
                    if (previousIndex != -1) {
                        dobMonth.get(previousIndex).setSelected(false);
                        dobAdapter.notifyItemChanged(previousIndex);
                    }
                    dobMonth.get(newIndex).setSelected(true);
                    dobAdapter.notifyItemChanged(newIndex);
                    tv_dob_mm.setText(dobMonth.get(newIndex).getLabelToShow());
                    selectedMonth = dobMonth.get(newIndex).getLabel();
                    dobSelectedMonth = currentMonth;
                    // The day is set to 1 before the month changes. On 31 January, setting the
                    // month to February would otherwise give 31 February, which a lenient Calendar
                    // rolls into March.
                    currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    currentCalendar.set(Calendar.MONTH, newMonth - 1);
                    // Clears a picked day that does not exist in the new month. Example: day 31,
                    // then month "04", whose maximum is 30.
                    if (dobSelectedDate != -1 && currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) < dobSelectedDate) {
                        tv_dob_dd.setText("");
                        dobSelectedDate = -1;
                    }
                    mBottomSheetDialog.dismiss();
                }
            };
        } else if (showYears) {
            tvLabel.setVisibility(View.VISIBLE);
            lvWeekDays.setVisibility(View.GONE);
            mLayoutManager = new GridLayoutManager(FamilyListActivity.this, 5);
            tvLabel.setText("Years");
            dobAdapter = new DOBAdapter(FamilyListActivity.this, dobYear, showDays, showMonths, showYears) {
                @Override
                public void selection(int previousIndex, int newIndex, boolean showDays, boolean showMonths, boolean showYears) {
                    if (previousIndex == newIndex) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }
                    if (previousIndex != -1) {
                        dobYear.get(previousIndex).setSelected(false);
                        dobAdapter.notifyItemChanged(previousIndex);
                    }
                    dobYear.get(newIndex).setSelected(true);
                    dobAdapter.notifyItemChanged(newIndex);
                    tv_dob_yyyy.setText(dobYear.get(newIndex).getLabel());
                    dobSelectedYear = Integer.parseInt(dobYear.get(newIndex).getLabel());
                    // Changing the year can change the length of February. Example: day 29 picked
                    // in February of a leap year, then a non-leap year, gives a maximum of 28, so
                    // the day is cleared.
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(dobYear.get(newIndex).getLabel()));
                    if (dobSelectedDate != -1 && currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) < dobSelectedDate) {
                        tv_dob_dd.setText("");
                        dobSelectedDate = -1;
                    }
                    mBottomSheetDialog.dismiss();
                }
            };
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // The height is in pixels and set only for the year grid. Its 120 entries make 24 rows
            // of five, which scroll inside this height.
            params.height = 350;
            recyclerView.setLayoutParams(params);
        }
        // The adapter and layout manager come from whichever branch ran. With no flag set, both
        // stay null and the sheet is empty.
        recyclerView.setAdapter(dobAdapter);

        recyclerView.setLayoutManager(mLayoutManager);
        mBottomSheetDialog.show();
    }

    // Gender Setting popup
    private void genderSelection(View view) {
        // Any view other than the male one is treated as female. The selected side gets the
        // highlighted background and text colour, and the other side is reset.
        if (view.getId() == R.id.tv_gender_male) {
            male.setBackground(getDrawable(R.drawable.new_selected_gender_bg));
            female.setBackground(getDrawable(R.drawable.new_gender_bg));
            male.setTextColor(getColor(R.color.radar_stroke_color));
            female.setTextColor(getColor(R.color.new_gender_text_color));
            ptGender = "M";
        } else {
            male.setBackground(getDrawable(R.drawable.new_gender_bg));
            female.setBackground(getDrawable(R.drawable.new_selected_gender_bg));
            male.setTextColor(getColor(R.color.new_gender_text_color));
            female.setTextColor(getColor(R.color.radar_stroke_color));
            ptGender = "F";
        }
    }

    /**
     * One click handler for the popup's date, gender and save fields, chosen by view id. A new
     * instance is attached to each view.
     */
    private class CustomClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The day sheet needs both a year and a month first, because updateCalendar draws
                // the grid from currentCalendar and only those two sheets move it.
                case R.id.tv_dob_dd:
                    if (tv_dob_yyyy.getText().toString() == "" || tv_dob_yyyy.getText().toString().trim().length() == 0) {
                        Toast.makeText(FamilyListActivity.this, "Please select year of birth", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tv_dob_mm.getText().toString() == "" || tv_dob_mm.getText().toString().trim().length() == 0) {
                        Toast.makeText(FamilyListActivity.this, "Please select month of birth", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateCalendar();
                    bottomActionScheet(true, false, false);
                    break;
                // The month sheet needs a year first, because its future-month check compares
                // against dobSelectedYear.
                case R.id.tv_dob_mm:
                    if (tv_dob_yyyy.getText().toString() == "" || tv_dob_yyyy.getText().toString().trim().length() == 0) {
                        Toast.makeText(FamilyListActivity.this, "Please select year of birth", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bottomActionScheet(false, true, false);
                    break;
                case R.id.tv_dob_yyyy:
                    bottomActionScheet(false, false, true);
                    break;
                case R.id.tv_gender_male:
                    genderSelection(male);
                    break;
                case R.id.tv_gender_female:
                    genderSelection(female);
                    break;
                case R.id.tv_save:
                    //check internet connection
                    final View currentClickView = v;
                    // The save listener is removed, then restored 2000 ms later whether or not
                    // registration starts, so rapid repeat taps are ignored. The no-argument
                    // Handler posts to the main thread's looper.
                    currentClickView.setOnClickListener(null);
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    boolean isConnectedToInternet = cd.isConnectingToInternet();
                    if (isConnectedToInternet) {
                        registrationAction();
                    } else {
                        Helper.showSnackBarAlert("You must be connected to internet in order to proceed", FamilyListActivity.this);
                    }
                    Handler handlerfortime = new Handler();
                    handlerfortime.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentClickView.setOnClickListener(new CustomClickListner());
                        }
                    }, 2000);
                    break;
            }
        }
    }

    /**
     * Trimmed nickname from the popup, or "" if blank. It is set on each save.
     */
    String nickName = "";

    /**
     * Checks the form in order: name not blank, trimmed name of at least 2 characters, gender,
     * year, month, day. The first failure shows a toast and stops. Example: "A" fails with "Please
     * enter valid name".
     */
    private void registrationAction() {
        if (edit_name.getText().toString() == "" || edit_name.getText().toString().trim().length() == 0) {
            Toast.makeText(FamilyListActivity.this, "Please enter your name", Toast.LENGTH_SHORT).show();
            return;
        }

        if (edit_name.getText().toString().trim().length() < 2) {
            Toast.makeText(FamilyListActivity.this, "Please enter valid name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ptGender == "" || ptGender.length() <= 0) {
            Toast.makeText(FamilyListActivity.this, "Please select your gender", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_dob_yyyy.getText().toString() == "" || tv_dob_yyyy.getText().toString().trim().length() == 0) {
            Toast.makeText(FamilyListActivity.this, "Please select year of birth", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_dob_mm.getText().toString() == "" || tv_dob_mm.getText().toString().trim().length() == 0) {
            Toast.makeText(FamilyListActivity.this, "Please select month of birth", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_dob_dd.getText().toString() == "" || tv_dob_dd.getText().toString().trim().length() == 0) {
            Toast.makeText(FamilyListActivity.this, "Please select date of birth", Toast.LENGTH_SHORT).show();
            return;
        }
        createDataForBundle();
    }

    /**
     * Set from the provider insert in doPatientRegistration. createDataForBundle copies the
     * previous registration's value, or 0 before any, onto the next new entity.
     */
    private long sqliteId;

    /**
     * Builds the new member. Address, email and pin come from the primary patient, and the phone
     * comes from the session. The member is serialised as {"patientList":[{...}]} and then checked
     * for a duplicate or posted.
     */
    private void createDataForBundle() {
        String patient_name = edit_name.getText().toString().trim();
        nickName = et_patient_nick_name.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        PatientEntity parentEntity = PatientEntity.getPrimaryPatientData(dbHelper.getReadableDatabase());
        String city = parentEntity.getCity();
        String state = parentEntity.getState();
        String country = parentEntity.getCountry();
        String emailID = parentEntity.getEmailID();
        String pinCode = parentEntity.getPinCode();
        String addressLine1 = parentEntity.getAddressLine1();
        long registeredOn = Calendar.getInstance().getTimeInMillis();
        // Day/month/year form. Example: day "07", month "03", year "1990" gives "07/03/1990"; the
        // duplicate check compares this same string.
        String date = tv_dob_dd.getText().toString() + "/" + selectedMonth + "/" + tv_dob_yyyy.getText().toString();
        PatientEntity patientEntity = new PatientEntity(patient_name, ptGender, session.getPtMobileForVerification(), date, "", addressLine1, "", city, null, emailID);
        patientEntity.setDateofBirth(date);
        patientEntity.setState(state);
        patientEntity.setCountry(country);
        patientEntity.setRegistered_by(parentEntity.getPatientID());
        patientEntity.setPatientID(0);
        patientEntity.setTorvovelID(0);
        patientEntity.setNickName(nickName);
        patientEntity.setRegisteredOn(registeredOn);
        patientEntity.setPinCode(pinCode);
        Date dob = null;
        try {
            // The same picks in yyyy-MM-dd form, parsed only to compute the age from today.
            String dateOfBirth = tv_dob_yyyy.getText().toString() + "-" + selectedMonth + "-" + tv_dob_dd.getText().toString();
            dob = new SimpleDateFormat("yyyy-MM-dd").parse(dateOfBirth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        patientEntity.setAge(Helper.calculateAge(Helper.calculateDateDifferenceInPeriods(new Date(), dob)));
        patientEntity.setRemoveFlag(0);
        // With the placeholder row last, size minus one equals the number of member rows. Example:
        // two members plus "Add New" gives index 2 into the colour array.
        int colorIndex = patientEntityArrayList.size() - 1;
        patientEntity.setTextColor(FamilyListActivity.this.getResources().getIntArray(R.array.family_title_color_array)[colorIndex]);
        patientEntity.setSqlLiteID(sqliteId);
        Gson gsonPatient = new Gson();
        JsonArray jsonArray = new JsonArray();
        // Gson writes PatientEntity's field names as keys. doPatientRegistration later reads
        // several of these keys back from the first element.
        jsonArray.add(gsonPatient.toJsonTree(patientEntity));
        JsonObject jsonPatObj = new JsonObject();
        jsonPatObj.add("patientList", jsonArray);
        String patObject = jsonPatObj.toString();
        // A match on name, nickname, date string and gender asks the user before posting. Without
        // a match, the data is posted straight away.
        if (checkIfPatientExist(patientEntity.getFirstName(), patientEntity.getNickName(), patientEntity.getDateofBirth(), patientEntity.getGender()))
            showPatientExistAlert(patObject);
        else
            new doPatientRegistration().execute("https://backend.example/RestEasy/PatientRadarWebService/doPatientRegistration", patObject);

    }

    /**
     * Compares the four values against the local database through the entity's helper.
     */
    private boolean checkIfPatientExist(String patientName, String nickName, String doB, String gender) {
        return PatientEntity.checkFamilyPatientExist(patientName, nickName, doB, gender, dbHelper.getReadableDatabase());
    }

    /**
     * Duplicate prompt with three actions. The cross closes both this alert and the popup, but
     * only when the popup is showing. Edit closes just the alert so the form can be changed. Save
     * posts the same JSON anyway.
     */
    private void showPatientExistAlert(String jsonString) {
        try {
            View mIt = View.inflate(this, R.layout.patient_exist_alert_view, null);
            final android.app.AlertDialog mAlertDialog = new android.app.AlertDialog.Builder(this).create();
            mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView tvMsg = mIt.findViewById(R.id.tvMessage);
            LinearLayout llCrossView = mIt.findViewById(R.id.llCrossView);
            TextView tvEdit = mIt.findViewById(R.id.tvEdit);
            TextView tvSave = mIt.findViewById(R.id.tvSave);
            // Not cancelable, so the user has to pick one of the three actions.
            mAlertDialog.setCancelable(false);
            mAlertDialog.setView(mIt);
            mAlertDialog.show();
            tvMsg.setText("Patient is already exist with same name, nick-name, date of birth and gender.");
            llCrossView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((popupView != null && popupView.isShowing())) {
                        popupView.dismiss();
                        tv_save.setClickable(true);
                        mAlertDialog.dismiss();
                    }
                }
            });
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    new doPatientRegistration().execute("https://backend.example/RestEasy/PatientRadarWebService/doPatientRegistration", jsonString);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * While the add popup is showing, back closes the popup instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if ((popupView != null && popupView.isShowing())) {
            popupView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shown after a registration in health radar or profile builder mode. OK opens the baseline
     * start for the new member with SETTING set and the Dashboard as redirectClassname; Cancel
     * only closes the prompt.
     */
    public void openDialog(String name, PatientEntity patientEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(patientEntity.getFirstName() + "! Please complete your baseline to continue.");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("family_patient", patientEntity);
                bundle.putBoolean("SETTING", true);
                bundle.putString("redirectClassname", Dashboard.class.getName());
                Intent intent = new Intent(FamilyListActivity.this, BaselineStartActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_CODE);

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }

    /**
     * Builds a fixed appointment record with constant clinic, fee, speciality and flag values.
     * Nothing in it comes from the chosen member.
     */
    private PtMobAppointmentVO setAnyDataForDefaultPay() {
        PtMobAppointmentVO docData = new PtMobAppointmentVO();
        docData.setApptPhysio("Self Monitoring");
        docData.setApptClinic("Demo Clinic");
        docData.setApptClinicId(2010);
        docData.setApptDocId(1);
        docData.setClinicOrgId(2010);
        docData.setFess(100);
        docData.setCityName("Lucknow");
        docData.setStateName("UP");
        docData.setCountryName("Lucknow");
        docData.setDrSpecialty("ALL");
        docData.setSpecialityId(1);
        docData.setRemoteConsultationFlag(1);
        docData.setInPersonAppointment(1);
        docData.setRemoteConsultationPayment(1);
        docData.setClinicLocation("Lucknow");
        docData.setAskForTriaging(1);
        return docData;
    }

    /**
     * Only an OK result with data from the profile screen changes anything. The edited row's first
     * name is re-read from the database by patient id and the row is rebound.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROREQCODE) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                if (edtProfIndex != -1) {
                    PatientEntity patientEntity = patientEntityArrayList.get(edtProfIndex);
                    Cursor patientData = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientEntity.getPatientID()), dbHelper.getReadableDatabase());
                    // Only the first name is refreshed; the other fields of the row keep their old
                    // values.
                    String patName = patientData.getString(patientData.getColumnIndex("first_name"));
                    patientEntity.setFirstName(patName);
                    patientEntityArrayList.set(edtProfIndex, patientEntity);
                    familyListAdapter.notifyItemChanged(edtProfIndex);
                    edtProfIndex = -1;
                }
            }
        }
    }

    /**
     * Second step of the fetch chain. It downloads the cuisine list with an empty body and stores
     * each entry. A JSONException stops the rest of the loop, but entries stored before it stay.
     */
    class FetchCuisineData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            String response = Helper.createHTTPConnection("https://backend.example/RestEasy/PatientRadarWebService/getCuisines", "");
            if (!TextUtils.isEmpty(response) && response != null) {
                Gson gson = new Gson();
                try {
                    JSONArray cuisineList = new JSONArray(response);
                    for (int i = 0; i < cuisineList.length(); i++) {
                        JSONObject headerObj = cuisineList.getJSONObject(i);
                        CuisineEntity cuisineDataObject = gson.fromJson(headerObj.toString(), CuisineEntity.class);
                        foodPreferenceInterfaceImpl.insertCuisineData(cuisineDataObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        /**
         * Ends the chain begun in onCreate by dismissing the shared dialog.
         */
        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * First step of the fetch chain. It reads the "specialityList" array from a JSON object and
     * stores each entry. Any exception stops the loop and is only logged.
     */
    private class fetchSpecialityID extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            String response = Helper.createHTTPConnection("https://backend.example/RestEasy/PatientWebService/getspecialityList", "");
            try {
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    JSONObject responseObj = new JSONObject(response);
                    JSONArray specialityArray = responseObj.getJSONArray("specialityList");
                    for (int i = 0; i < specialityArray.length(); i++) {
                        JSONObject speciObj = specialityArray.getJSONObject(i);
                        SpecialityListModel specialityListModel = gson.fromJson(speciObj.toString(), SpecialityListModel.class);
                        hospitalDataInterface.insertSpecialityData(specialityListModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Starts the cuisine fetch only when no cuisine is stored, and in that case
         * FetchCuisineData dismisses the dialog later. Otherwise the dialog is dismissed here.
         */
        @Override
        protected void onPostExecute(String aVoid) {
            if (!foodPreferenceInterfaceImpl.isCuisineExist()) {

                new FetchCuisineData().execute();
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Pulls the parent's patient records from the server since the last sync time. It saves each
     * member's avatar, adds members not yet stored locally and registers them for push, then
     * reloads the list from the database with a placeholder row.
     */
    class GetPatientRecord extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(FamilyListActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String response = "";
            // The last sync time for "patient_list_module" is sent under the key "clientTimeZone".
            // It is updated below only after a non-empty list has been processed.
            long lastSyncDateTime = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(0, "patient_list_module");

            JSONObject jsPost = new JSONObject();
            try {
                jsPost.put("patientId", 0);
                jsPost.put("cellPhone", CommanStoredPreferences.getSentenceStringPref(FamilyListActivity.this, "profilePtCellPhone"));
                jsPost.put("clientTimeZone", lastSyncDateTime);
                jsPost.put("parentId", Integer.parseInt(user.get("PtID")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            response = Helper.createHTTPConnection("https://backend.example/RestEasy/PatientWebService/getPatientRecord", jsPost.toString());
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // A reply that is empty or not a JSON object skips all processing, but the list below
            // is still reloaded.
            if (!TextUtils.isEmpty(response) && response.startsWith("{")) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // getBoolean and getJSONArray throw when a key is missing. The catch then
                    // skips every remaining record and the sync time update.
                    boolean success = responseObject.getBoolean("success");
                    JSONArray patientlistArray = responseObject.getJSONArray("PatientList");
                    Gson gson = new Gson();

                    if (patientlistArray.length() > 0) {
                        for (int i = 0; i < patientlistArray.length(); i++) {
                            Bitmap b = null;
                            final JSONObject pdataObj = patientlistArray.getJSONObject(i);

                            PatientEntity patientDataObject = gson.fromJson(pdataObj.toString(), PatientEntity.class);
                            // A record with image bytes is decoded. Without them, the default
                            // avatar drawable is re-encoded as PNG and decoded again, so every
                            // record gets a bitmap to save under its patient id.
                            if (patientDataObject.getImageFormat() != null) {
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(patientDataObject.getImageFormat(), 0, patientDataObject.getImageFormat().length);
                                b = decodedByte;
                                Helper.saveToInternalStorage(getApplicationContext(), b, patientDataObject.getPatientID());
                            } else {

                                Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.blank_avatar_actionbar);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                image.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.toByteArray().length);
                                b = decodedByte;
                            }
                            Helper.saveToInternalStorage(getApplicationContext(), b, patientDataObject.getPatientID());

                            // Skips the logged-in user's own record. Other records are added only
                            // if no local patient has that id, and push registration happens only
                            // if no device mapping exists for it.
                            if (patientDataObject.getPatientID() != patientId) {
                                boolean isPatientExists = PatientEntity.isPatientExist(patientDataObject.getPatientID(), dbHelper.getReadableDatabase());
                                if (!isPatientExists) {
                                    patientDataObject.setRemoveFlag(0);
                                    PatientEntity.addDummyPatient(patientDataObject, FamilyListActivity.this);

                                    boolean isDeviceMappingExist = DeviceRegistrationMapping.isPatientExist(String.valueOf(patientDataObject.getPatientID()), dbHelper.getReadableDatabase());
                                    if (!isDeviceMappingExist) {
                                        RegisterId registerId = new RegisterId(FamilyListActivity.this);
                                        registerId.setDoctorId(patientDataObject.getPatientID());
                                        registerId.registerGCM(patientDataObject.getPatientID());
                                    }
                                }
                            }
                        }

                        dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(0, System.currentTimeMillis(), "patient_list_module");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Replaces the list object itself, so the new adapter made by setAdapter is built over
            // this reloaded list.
            patientEntityArrayList = PatientEntity.getPatientData(dbHelper.getReadableDatabase());
            PatientEntity patientEntity = new PatientEntity();
            patientEntity.setFirstName("Add Family Member");
            patientEntityArrayList.add(patientEntity);
            setAdapter();
            super.onPostExecute(response);
        }


    }

    /**
     * params[0] is the URL and params[1] the JSON body from createDataForBundle. The body is kept
     * as paramJson so that fields the server reply lacks can be copied back from it.
     */
    private class doPatientRegistration extends AsyncTask<String, Void, String> {
        /**
         * This task's own progress dialog; it hides the activity's shared dialog field of the same
         * name.
         */
        ProgressDialog dialog;
        JSONObject paramJson;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(FamilyListActivity.this, R.style.AppCompatAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                paramJson = new JSONObject(params[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response = Helper.createHTTPConnectionForPost(params[0], params[1]);
            return response;
        }

        /**
         * For each returned patient, the server's fields are merged with values from the request,
         * the result is inserted through the content resolver and registered for push, and the
         * popup is closed. A reply that is not a JSON object closes the popup with an error toast.
         */
        @Override
        protected void onPostExecute(String response) {
            try {
                if (!TextUtils.isEmpty(response) && response.startsWith("{")) {
                    Gson gson = new Gson();
                    JSONObject responseObj = new JSONObject((response));
                    Log.e("", "responseObj::" + responseObj);
                    JSONArray patientArray = responseObj.getJSONArray("patientList");
                    // The first entry of the request, the same object that createDataForBundle
                    // serialised.
                    JSONObject pList = paramJson.getJSONArray("patientList").getJSONObject(0);
                    JSONObject patientListObj = new JSONObject(pList.toString());
                    for (int i = 0; i < patientArray.length(); i++) {
                        JSONObject patientObj = patientArray.getJSONObject(i);
                        PatientEntity patientEntity = gson.fromJson(patientObj.toString(), PatientEntity.class);
                        // These keys are PatientEntity's Gson field names. Gson leaves out null
                        // fields by default, so a value that was null at save time makes the
                        // matching getter throw, which lands in the catch below.
                        patientEntity.setMobileNo1(patientListObj.getString("mobileNo1"));
                        patientEntity.setGender(patientListObj.getString("gender"));
                        patientEntity.setAge(patientListObj.getString("age"));
                        patientEntity.setDateofBirth(patientListObj.getString("dateofBirth"));
                        patientEntity.setAllImgDownloaded(patientListObj.getBoolean("allImgDownloaded"));
                        patientEntity.setCity(patientListObj.getString("city"));
                        patientEntity.setClinicID(patientListObj.getInt("clinicID"));
                        patientEntity.setCountry(patientListObj.getString("country"));
                        patientEntity.setDoctorID(patientListObj.getInt("doctorID"));
                        patientEntity.setNickName(patientListObj.getString("nickName"));
                        patientEntity.setPasscodeVerified(patientListObj.getBoolean("passcodeVerified"));
                        patientEntity.setRegistered_by(patientListObj.getInt("registered_by"));
                        patientEntity.setRootClinicId(patientListObj.getInt("rootClinicId"));
                        patientEntity.setTextColor(patientListObj.getInt("textColor"));
                        patientEntity.setState(patientListObj.getString("state"));
                        patientEntity.setStatus(patientListObj.getInt("status"));
                        patientEntity.setRegisteredOn(patientListObj.getLong("registeredOn"));
                        patientEntity.setAddressLine1(patientListObj.getString("addressLine1"));
                        patientEntity.setEmailID(patientListObj.getString("emailID"));
                        patientEntity.setPrimaryLogin(patientListObj.getInt("primaryLogin"));
                        patientEntity.setRemoveFlag(patientListObj.getInt("removeFlag"));
                        patientEntity.setFatherName("");
                        patientEntity.setPasscode("");
                        patientEntity.setPinCode(patientListObj.getString("pinCode"));
                        patientEntity.setRelation("");
                        patientEntity.setOtherIDDetails("");
                        patientEntity.setOtherIdLabel("");
                        patientEntity.setEmergencyContact("");
                        patientEntity.setEmergencyContactName("");
                        patientEntity.setFinancialResponsiblityContact("");
                        patientEntity.setFinancialResponsiblityPartyName("");
                        ContentResolver cr = getContentResolver();
                        // The insert's row id is stored in sqliteId, and createDataForBundle
                        // copies that field onto the next new member.
                        sqliteId = PatientEntity.insertFamilyMember(patientEntity, FamilyListActivity.this, cr);
                        patientEntity.setPatientSqlLiteID((int) sqliteId);
                        patientEntity.setSqlLiteID(sqliteId);
                        tv_save.setClickable(false);

                        boolean isDeviceMappingExist = DeviceRegistrationMapping.isPatientExist(String.valueOf(patientEntity.getPatientID()), dbHelper.getReadableDatabase());
                        if (!isDeviceMappingExist) {
                            RegisterId registerId = new RegisterId(FamilyListActivity.this);
                            registerId.setDoctorId(patientEntity.getPatientID());
                            registerId.registerGCM(patientEntity.getPatientID());
                        }
                        // In health radar or profile builder mode the new member is prompted to
                        // complete a baseline. In other modes only the popup closes.
                        if (isHealthRadar || isProfileBuilder) {
                            openDialog(FamilyListActivity.class.getName(), patientEntity);
                        }
                        popupView.dismiss();
                    }
                } else {
                    if ((popupView != null && popupView.isShowing())) {
                        popupView.dismiss();
                        tv_save.setClickable(true);
                        Helper.showToast(FamilyListActivity.this, "Something went wrong. Please try again...");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse or missing-key error closes the popup and re-enables save. Rows inserted
                // before the error stay in the database.
                if ((popupView != null && popupView.isShowing())) {
                    popupView.dismiss();
                    tv_save.setClickable(true);
                }
            }

            // Runs after every outcome. It closes the progress dialog and makes the popup's save
            // field clickable again.
            if (dialog.isShowing()) {
                dialog.dismiss();
                tv_save.setClickable(true);
            }
        }
    }
}
