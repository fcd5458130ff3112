/*
 * Collects a new patient's details on one form and registers them with a server. onCreate wires
 * the views, input filters and listeners. The birth date comes either from an age plus a
 * Year/Month/Day spinner or from day, month and year bottom sheets, and each side updates the
 * other through the shared fields selectedMonth, dobSelectedYear, dobSelectedDate and
 * currentCalendar. Location fixes prefill country, state and city, while the country pickers set
 * the calling code and clear the address fields. Accept runs registrationAction, then
 * checkValidEntryInEditText, then createDataForBundle, which posts a JSON patient list through
 * ConnectToServer; onRetrofitCallBack hands the reply to onRegistrationResponse, which stores the
 * patient locally and opens DoctorSearchForFamily.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.icu.text.DateFormatSymbols;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.DataSyncTimeEntity;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.family.DOBAdapter;
import com.torvovel.esharapp.family.DOBSelectionEntity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.firebase.RegisterId;
import com.torvovel.esharapp.landingpage.BmiAndTarget;
import com.torvovel.esharapp.model.CountryList;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtLoginVO;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Serves as its own listener for the gender popup menu, the gender radio group and the network
 * callback, so all three entry points land in methods of this class.
 */
public class RegistrationActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, RadioGroup.OnCheckedChangeListener, ConnectToServer.retrofitcallbackListner {
    DbHelper dbHelper;

    /**
     * Id passed to showDialog from the edtDob click. onCreateDialog builds the date picker only
     * for this id and returns null for any other id.
     */
    static final int DATE_DIALOG_ID = 999;
    /**
     * Request code for CustomCameraActivity. onActivityResult reads the imageTag list from the
     * result under this code.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Request code for picks from the country field. onActivityResult matches it as the literal
     * 1000 and passes the name to setCountryListData.
     */
    private final int SEARCH_COUNTRY_REQUEST = 1000;
    /**
     * Request code for picks from the calling-code field. onActivityResult matches it as the
     * literal 1001 and passes the name to setCountryCode.
     */
    private final int SEARCH_COUNTRY_CODE_REQUEST = 1001;
    /**
     * Tag given to ConnectToServer with the registration call. onRetrofitCallBack compares it,
     * ignoring case, to route the reply to onRegistrationResponse.
     */
    private final String REGISTRATIONACTION = "registrationAction";
    final Context context = this;
    /**
     * Country list decoded in onCreate from the stored COUNTRY_LIST preference string. The pickers
     * in onActivityResult declare their own local CountryList values and do not read this field.
     */
    CountryList cl;
    private TextView nameLbl;
    private EditText etFatherName;
    private TextView dobLbl;
    private TextView phoneLbl;
    private TextView tvMobile;
    private TextView tv_gender;
    private TextView tv_zipcode;
    private EditText et_zipcode;
    private TextView reconfirmPhoneLbl;
    private EditText reconfirmPtPhone;
    private EditText ptPrimaryReason;
    private EditText ptAddress;
    private TextView et_country;
    private TextView tv_state;
    private TextView cityLbl;
    private EditText et_state;
    private EditText ptPhone;
    private EditText ptName;
    private EditText et_email;
    private CircleImageView iv_camera;
    private CircleImageView iv_user_image;
    ProgressBar progressBar;
    private ImageButton imageButton;
    ImageView imgBackIcon;
    private EditText edtDob;
    private EditText ptEmail;
    private EditText tv_dob_dd;
    private TextView tv_dob_mm;
    private TextView tv_dob_yyyy;
    private EditText ptCity;
    private Button btnAccept;
    RadioButton female;
    RadioButton male;
    RadioGroup recent_all_layout;
    private TextView errorStr;
    boolean enableBtnFlag = false;
    /**
     * Mobile number read from the session in registerPatient. It fills the disabled ptPhone field
     * and is formatted into the already-registered message.
     */
    String verificationPhone = "";
    /**
     * Holds M or F once the radio group fires or setData restores a stored gender. It stays empty
     * until then, and registrationAction rejects an empty value.
     */
    private String ptGender = "";
    /**
     * Date text from the date picker in the form day-MMM-year with a trailing space; see
     * changeToddMMMyyyyFormatter.
     */
    private String dobDateStr = "";
    private LocationTracker locationTracker;
    /**
     * Cleared before the camera opens and set by SaveImageData once the image is saved.
     * isDataChanged reads it.
     */
    private boolean imageClicked = false;
    private TextView txtAgreement;
    /**
     * Shared between onActivityResult, which decodes and shrinks the picked image, and
     * SaveImageData, which compresses and saves the same object.
     */
    private Bitmap bitmap;
    Activity mActivity;
    HashMap<String, String> userDetail;
    PatientEntity mPatientEntity;
    PatientEntity patient;
    /**
     * Trail of step markers appended as the flow runs. DBCreate hands it to
     * ExceptionHandler.responseData. The markers are plain strings and no logic reads them back.
     */
    String calledMethod = "";
    String userName = "", passWord = "";
    SessionManager session;
    /**
     * Set by isDataChanged. saveDataForRegisteredPatient uses it to choose between registering
     * again and posting the license status.
     */
    private boolean isValueChanged = false;
    /**
     * Storage permissions checked through Helper.chkAndReqPermissions before the gallery picker
     * opens.
     */
    private String[] requestPermission = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int REQUEST_PERMISSIONS = 1001;
    /**
     * Day cells for the day sheet. updateCalendar rebuilds this list in whole weeks for the month
     * of currentCalendar.
     */
    List<DOBSelectionEntity> dobDate;
    /**
     * Month entries built once by setDobMonth. The label holds the two-digit number and
     * labelToShow holds the short name.
     */
    List<DOBSelectionEntity> dobMonth;
    /**
     * Year entries built once by setDobYear, newest first.
     */
    List<DOBSelectionEntity> dobYear;
    /**
     * Number of years offered in the year sheet. With a current year Y the list runs from Y down
     * to Y-119.
     */
    private final int yearCount = 120;
    /**
     * Month the day grid shows. The age input, the month sheet and the year sheet each move it,
     * and the day sheet reads it through updateCalendar.
     */
    private Calendar currentCalendar;
    /**
     * Day of month last picked or derived, or -1 for none. updateCalendar uses it to mark the
     * selected cell, and the month and year sheets reset it when the new month is too short.
     */
    private int dobSelectedDate = -1;
    private int dobSelectedMonth = -1;
    private int dobSelectedYear = -1;
    DOBAdapter dobAdapter;
    LocationManager locationManager;
    double latitude, longitude;
    String provider;
    /**
     * Two-digit month number, "01" to "12", used in every dd/MM/yyyy string built from the form.
     * tv_dob_mm shows the short month name instead.
     */
    private String selectedMonth = "";
    EditText edt_age;
    Spinner spinner;
    /**
     * Latched true once setValues finds the field already holding text, after which location fixes
     * stop writing that field.
     */
    boolean isCityFilled, isStateFilled, isCountryFilled;
    /**
     * Defaults that getLoginDoctorDetail replaces from the session during onCreate. They are
     * copied into the patient entity as clinic and doctor.
     */
    int clinicId = 2010;
    int doctorId = 1;
    String doctorName = "";
    String doctorUserName = "";

    /**
     * Fills the age-unit spinner with Year(s), Month(s) and Day(s). The selected position goes to
     * Helper.getDate as the unit, so position 0, 1 and 2 mean years, months and days in that
     * order.
     */
    private void setSpinnerDataForAge() {
        String[] items = new String[]{"Year(s)", "Month(s)", "Day(s)"};
        List<String> list = new ArrayList<>(Arrays.asList(items));
        ArrayAdapter adapter = new ArrayAdapter<String>(mActivity, R.layout.spinner_textview_registration, list);
        // Drops any earlier adapter before attaching the new one.
        spinner.setAdapter(null);
        spinner.setAdapter(adapter);

        // When the unit changes with an age already typed, the same number is read in the new unit
        // and the birth date is derived again.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                if(!TextUtils.isEmpty(edt_age.getText())){
                    Calendar agecal = Helper.getDate(Integer.parseInt(edt_age.getText().toString().trim()), position);
                    Date cd = agecal.getTime();
                    SimpleDateFormat simpleDateFormatForMonth = new SimpleDateFormat("MMM");
                    SimpleDateFormat simpleDateFormatForYear = new SimpleDateFormat("yyyy");
                    SimpleDateFormat simpleDateFormatForDay = new SimpleDateFormat("dd");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
                    if (!(agecal.get(Calendar.ERA) == GregorianCalendar.AD && agecal.get(Calendar.YEAR) > 1900)) {
                        // The same limit as the age watcher: the derived date must fall after 1900.
                        Helper.showToast(mActivity, String.format(getResources().getString(R.string.err_age), Calendar.getInstance().get(Calendar.YEAR) - 1900));
                        edt_age.setText("");
                    } else if (edt_age.hasFocus()) {
                        tv_dob_yyyy.setText(simpleDateFormatForYear.format(cd));
                        tv_dob_mm.setText(simpleDateFormatForMonth.format(cd));
                        tv_dob_dd.setText(simpleDateFormatForDay.format(cd));
                        // Calendar months are 0-based and zero-padded here. For example
                        // Calendar.MONTH 2 becomes "03" and Calendar.MONTH 10 becomes "11".
                        if (agecal.get(Calendar.MONTH) + 1 <= 9) {
                            selectedMonth = "0" + String.valueOf(agecal.get(Calendar.MONTH) + 1);
                        } else {
                            selectedMonth = String.valueOf(agecal.get(Calendar.MONTH) + 1);
                        }
                        // Moves the grid to the first day of the derived month, so the next
                        // updateCalendar draws that month.
                        currentCalendar.set(agecal.get(Calendar.YEAR), agecal.get(Calendar.MONTH), 1);
                        dobSelectedYear = agecal.get(Calendar.YEAR);
                        dobSelectedDate = agecal.get(Calendar.DAY_OF_MONTH);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

    }

    /**
     * Creates the shared state first (session, database helper, calendar, date lists, patient),
     * then finds views and attaches filters and listeners. Last it loads the country file, builds
     * the month and year lists, reads the logged-in doctor and fills the age spinner. The order
     * matters: setSpinnerDataForAge needs mActivity and spinner, and parseJson needs the address
     * views it clears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        mActivity = this;
        // Starts the step trail that later methods append to.
        calledMethod = "166";
        session = new SessionManager(getApplicationContext());
        dbHelper = DbHelper.getInstance(this);
        currentCalendar = Calendar.getInstance();
        dobDate = new ArrayList<>();
        dobMonth = new ArrayList<>();
        dobYear = new ArrayList<>();
        patient = new PatientEntity();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Passing false lets getBestProvider return a provider even when that provider is
        // disabled.
        provider = locationManager.getBestProvider(criteria, false);

        txtAgreement = findViewById(R.id.txt_agreement);
        edtDob = findViewById(R.id.edt_dob);
        calledMethod += ", 186";
        SpannableString spannableString = new SpannableString("Date of Birth*");

        nameLbl = findViewById(R.id.nameLbl);
        dobLbl = findViewById(R.id.dobLbl);
        phoneLbl = findViewById(R.id.phoneLbl);
        reconfirmPhoneLbl = findViewById(R.id.reconfirmPhoneLbl);
        tvMobile = findViewById(R.id.tvMobile);
        tv_zipcode = findViewById(R.id.tv_zipcode);
        cityLbl = findViewById(R.id.cityLbl);
        btnAccept = findViewById(R.id.btn_accept);
        ptPhone = findViewById(R.id.cellPhoneTxt);
        reconfirmPtPhone = findViewById(R.id.reconfirmCellPhoneTxt);
        errorStr = findViewById(R.id.errorStr);
        ptPrimaryReason = findViewById(R.id.primaryReasonTxt);
        ptEmail = findViewById(R.id.emailTxt);
        iv_camera = findViewById(R.id.iv_camera);
        iv_user_image = findViewById(R.id.iv_user_image);
        ptAddress = findViewById(R.id.ptAddressTxt);
        // EmojiFilter is attached to name, address, city, state and father name, the free-text
        // fields sent to the server.
        ptAddress.setFilters(EmojiFilter.getFilter());
        ptName = findViewById(R.id.ptNameTxt);
        ptName.setFilters(EmojiFilter.getFilter());
        et_email = findViewById(R.id.emailTxt);
        female = findViewById(R.id.female);
        male = findViewById(R.id.male);
        calledMethod += ", 211";

        SpannableString spannableString2 = new SpannableString("Name*");


        progressBar = findViewById(R.id.progress);
        tv_dob_dd = findViewById(R.id.tv_dob_dd);
        tv_dob_mm = findViewById(R.id.tv_dob_mm);
        tv_dob_yyyy = findViewById(R.id.tv_dob_yyyy);
        imgBackIcon = findViewById(R.id.imgBackIcon);
        ptCity = findViewById(R.id.ptCityTxt);
        ptCity.setFilters(EmojiFilter.getFilter());
        et_state = findViewById(R.id.et_state);
        et_state.setFilters(EmojiFilter.getFilter());
        etFatherName = findViewById(R.id.etFatherName);
        etFatherName.setFilters(EmojiFilter.getFilter());
        etFatherName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        spinner = findViewById(R.id.spinner);
        edt_age = findViewById(R.id.edt_age);
        // Turns a typed age into a birth date. Helper.getDate counts back by the number in the
        // unit the spinner shows. A date in range fills the day, month and year fields; a date out
        // of range shows a toast and clears the box.
        edt_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only text goes to the else branch, which empties the three
                // date fields.
                if(!TextUtils.isEmpty(s.toString()) && s.toString().trim().length()>0){
                    int age;
                    // Text that is not a whole int, such as a number beyond the int range, is
                    // cleared. Clearing calls this watcher again with empty text, which blanks the
                    // date fields.
                    try {
                        age = Integer.parseInt(s.toString().trim());
                    } catch (NumberFormatException e) {
                        edt_age.setText("");
                        return;
                    }

                    Calendar agecal = Calendar.getInstance();
                    // The spinner position picks the unit. For example an age of 30 at position 0
                    // gives a date 30 years back, and at position 2 a date 30 days back.
                    Calendar cal = Helper.getDate(age, spinner.getSelectedItemPosition());
                    Date cd = cal.getTime();
                    // The age cap is the calendar year minus 1900 in years. The derived date must
                    // fall after 1900 (AD) whatever unit the spinner shows.
                    int currentYear = agecal.get(Calendar.YEAR)-1900;
                    SimpleDateFormat simpleDateFormatForMonth = new SimpleDateFormat("MMM");
                    SimpleDateFormat simpleDateFormatForYear = new SimpleDateFormat("yyyy");
                    SimpleDateFormat simpleDateFormatForDay = new SimpleDateFormat("dd");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
                    if (cal.get(Calendar.ERA) == GregorianCalendar.AD && cal.get(Calendar.YEAR) > 1900) {
                        // Only typing in the age box fills the date fields. Text set by
                        // setAgeOnDOB while focus is elsewhere leaves the picked day as it is.
                        if (edt_age.hasFocus()) {
                            tv_dob_yyyy.setText(simpleDateFormatForYear.format(cd));
                            tv_dob_mm.setText(simpleDateFormatForMonth.format(cd));
                            tv_dob_dd.setText(simpleDateFormatForDay.format(cd));

                            if (cal.get(Calendar.MONTH) + 1 <= 9) {
                                selectedMonth = "0" + String.valueOf(cal.get(Calendar.MONTH) + 1);
                            } else {
                                selectedMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
                            }
                            // Moves the grid to the first day of the derived month so the day
                            // sheet opens on it.
                            currentCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
                            dobSelectedYear = cal.get(Calendar.YEAR);
                            dobSelectedDate = cal.get(Calendar.DAY_OF_MONTH);
                        }
                    } else {
                        // The message takes the cap in years. Clearing the box makes the watcher
                        // run again with empty text; the three date fields are also blanked
                        // directly here.
                        String errMsg = String.format(getResources().getString(R.string.err_age), (currentYear));
                        Helper.showToast(mActivity, errMsg);
                        edt_age.setText("");

                        tv_dob_dd.setText("");
                        tv_dob_mm.setText("");
                        tv_dob_yyyy.setText("");

                    }
                }else{
                    // An emptied age box also empties the birth date, keeping the two inputs in
                    // step.
                    tv_dob_dd.setText("");
                    tv_dob_mm.setText("");
                    tv_dob_yyyy.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_country = findViewById(R.id.et_country);
        tvCountryCode = findViewById(R.id.tvCountryCode);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        // Opens the country search for the calling code. The result returns under
        // SEARCH_COUNTRY_CODE_REQUEST and goes to setCountryCode.
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent countryList = new Intent(RegistrationActivity.this, SearchCountryActivity.class);
                startActivityForResult(countryList, SEARCH_COUNTRY_CODE_REQUEST);
            }
        });
        // Disables the long-press text menu on the country field, so the picker is the only way to
        // change it.
        et_country.setLongClickable(false);
        // Hides the keyboard, then opens the country search. The result returns under
        // SEARCH_COUNTRY_REQUEST and goes to setCountryListData.
        et_country.setOnClickListener(view -> {
            Helper.hideSoftKeyBoard(this);
            Intent countryList = new Intent(RegistrationActivity.this, SearchCountryActivity.class);
            startActivityForResult(countryList, SEARCH_COUNTRY_REQUEST);
        });
        et_zipcode = findViewById(R.id.et_zipcode);
        SpannableString CityzipSequence = new SpannableString("Zipcode");
        calledMethod += ", 186, gender initialization";
        tv_gender = findViewById(R.id.tv_gender);
        tv_state = findViewById(R.id.tv_state);
        Spannable wordtoSpan = new SpannableString("Gender*");
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String agreement = "Terms & Conditions";
        SpannableString termsAndCondition = new SpannableString(agreement);
        // Underlines the whole agreement label, from index 0 to its full length.
        termsAndCondition.setSpan(new UnderlineSpan(), 0, agreement.length(), 0);
        txtAgreement.setText(termsAndCondition);
        Gson gson = new Gson();
        // Reads a country list saved as JSON in preferences. If the preference holds no JSON, Gson
        // gives null.
        String json = CommanStoredPreferences.getSentenceStringPref(RegistrationActivity.this, "COUNTRY_LIST");
        cl = gson.fromJson(json, CountryList.class);


        // Html.fromHtml adds a red asterisk after each label to mark the field as required.
        nameLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_name) + " " + "<font color='#EE0000'>*</font>"));
        dobLbl.setText(Html.fromHtml(getResources().getString(R.string.dob) + " " + "<font color='#EE0000'>*</font>"));
        phoneLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_mobile) + " " + "<font color='#EE0000'>*</font>"));
        reconfirmPhoneLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_confirm_mobile) + " " + "<font color='#EE0000'>*</font>"));
        cityLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_city) + " " + "<font color='#EE0000'>*</font>"));
        tv_state.setText(Html.fromHtml(getResources().getString(R.string.state) + " " + "<font color='#EE0000'>*</font>"));

        tvMobile.setText(Html.fromHtml(getResources().getString(R.string.mobile) + " " + "<font color='#EE0000'>*</font>"));
        calledMethod += ", 289";
        // Each location fix calls setValues, which may fill country, state and city and always
        // stores the coordinates.
        locationTracker = new LocationTracker(this) {
            @Override
            public void setLocationValue() {

                setValues();
            }
        };
        calledMethod += ", 299";

        // Gender popup whose item clicks go to onMenuItemClick.
        tv_gender.setOnClickListener(v -> showPopup(v));

        // The day sheet needs a year and a month because updateCalendar draws the grid for
        // currentCalendar. Focus leaves the age box first so that setAgeOnDOB can run after the
        // pick.
        tv_dob_dd.setOnClickListener(view -> {
            if (tv_dob_yyyy.getText().toString() != "" && tv_dob_yyyy.getText().toString().trim().length() != 0) {
                if (tv_dob_mm.getText().toString() != "" && tv_dob_mm.getText().toString().trim().length() != 0) {
                    edt_age.clearFocus();
                    updateCalendar();
                    bottomActionScheet(true, false, false);

                } else {
                    Toast.makeText(this, "Please select month of birth", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please select year of birth", Toast.LENGTH_SHORT).show();
            }
        });

        // A year must come first because the month sheet rejects months after the current one only
        // when the chosen year is the current year.
        tv_dob_mm.setOnClickListener(view -> {
            if (tv_dob_yyyy.getText().toString() != "" && tv_dob_yyyy.getText().toString().trim().length() != 0) {
                edt_age.clearFocus();
                bottomActionScheet(false, true, false);

            } else {
                Toast.makeText(this, "Please select year of birth", Toast.LENGTH_SHORT).show();
            }
        });

        // Clearing focus from the age box lets setAgeOnDOB update the age after a year is picked.
        tv_dob_yyyy.setOnClickListener(view -> {
            edt_age.clearFocus();
            bottomActionScheet(false, false, true);


        });

        imgBackIcon.setOnClickListener(view -> finish());
        recent_all_layout = findViewById(R.id.recent_all_layout);
        // onCheckedChanged sets ptGender and swaps the button colors.
        recent_all_layout.setOnCheckedChangeListener(this);
        // Each watcher copies its field into patient and then calls validattion to restyle the
        // accept button. The tv_dob_dd watcher also recomputes the age.
        ptName.addTextChangedListener(new MyEditTextWatcher(ptName));
        ptCity.addTextChangedListener(new MyEditTextWatcher(ptCity));
        et_state.addTextChangedListener(new MyEditTextWatcher(et_state));
        tv_dob_dd.addTextChangedListener(new MyEditTextWatcher(tv_dob_dd));
        etMobileNumber.addTextChangedListener(new MyEditTextWatcher(etMobileNumber));
        // Attaches the date picker to edtDob, then fills and locks the phone field from the
        // session.
        openDobDialogueBox();
        registerPatient();
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetForImageUpload();
            }
        });
        countryLists = new ArrayList<>();
        if (countryLists != null && countryLists.size() == 0) {
            // Loads the bundled country file into countryLists. parseJson ends by selecting India,
            // which sets the calling code, the country name and the Pin code label.
            parseJson(Helper.ReadFromfile("countrycodesjson.txt", this));
        }
        // Accept goes through registerUser, which ignores taps while the progress bar shows or the
        // network is down.
        btnAccept.setOnClickListener(v -> registerUser());
        // Builds the month and year lists once. The day list is rebuilt on each day-sheet open.
        setDobMonth();
        setDobYear();
        ptAddress.setRawInputType(InputType.TYPE_CLASS_TEXT);
        ptAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Done with no key event clears focus and hides the keyboard. Next and Go with no key
        // event are consumed and do nothing. A real key event is consumed only when actionId is
        // IME_NULL.
        ptAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Capture soft enters in a singleLine EditText that is the last EditText.
                        ptAddress.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                    } else if (actionId == EditorInfo.IME_ACTION_NEXT ||
                            actionId == EditorInfo.IME_ACTION_GO) {
                        // Capture soft enters in other singleLine EditTexts
                    } else {  // Let the system handle all other null KeyEvents
                        return false;
                    }
                } else if (actionId != EditorInfo.IME_NULL) {
                    // Only a zero actionId with a valid KeyEvent (multi-line soft enters and hard enters) is consumed.
                    return false;
                }
                return true;  // Consume the event
            }
        });
        // Runs before the age spinner is set up. The ids it reads go into the patient entity built
        // in createDataForBundle.
        getLoginDoctorDetail();
        setSpinnerDataForAge();
        ptAddress.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }
    /**
     * Copies the logged-in doctor's id, organization id, name and user name from the session. Both
     * ids must be integer strings; Integer.parseInt throws otherwise, and the exception escapes
     * onCreate.
     */
    private void getLoginDoctorDetail() {
        session = new SessionManager(context);
        // get user data from session
        userDetail = session.getLoginUserDetails();
        doctorId = Integer.parseInt(userDetail.get("doctorID"));
        clinicId = Integer.parseInt(userDetail.get("doctorOrgId"));
        doctorName = userDetail.get("doctorName");
        doctorUserName = userDetail.get("username");

    }
    /**
     * Builds twelve month entries from the locale's month names. Each name is parsed with MMMM and
     * formatted with MM to get its number, for example September gives label "09" and shown text
     * "Sep". A name that fails to parse is skipped, which leaves fewer entries.
     */
    private void setDobMonth() {
        dobMonth.clear();
        Calendar calendar = Calendar.getInstance();
        // Creating a SimpleDateFormat object with the months format
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        DateFormatSymbols dfs = new DateFormatSymbols();
        // Storing all names of months in a String array
        String[] months = dfs.getMonths();

        for (int i = 0; i < months.length; i++) {
            DOBSelectionEntity dobEntity = new DOBSelectionEntity();
            try {
                // The parsed date carries only the month. The day and year fields are not used.
                calendar.setTime(Objects.requireNonNull(sdf.parse(months[i])));
                dobEntity.setLabel(simpleDateFormat.format(calendar.getTime()));
                dobEntity.setLabelToShow(months[i].substring(0, 3));
                dobMonth.add(dobEntity);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds yearCount entries counting down from the current year, all unselected. Index 0 is the
     * current year.
     */
    private void setDobYear() {

        dobYear.clear();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int lastYear = currentYear;
        for (int i = 0; i < yearCount; i++) {
            DOBSelectionEntity dobEntity = new DOBSelectionEntity();
            dobEntity.setLabel(String.valueOf(lastYear));
            dobEntity.setSelected(false);
            dobYear.add(dobEntity);
            lastYear--;
        }
    }

    private ArrayList<String> days;

    /**
     * Abbreviations in Sunday-first order that match SimpleDateFormat "EEE" in Locale.ENGLISH.
     * updateCalendar looks up the first weekday's index in this list.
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

    /*
     * Builds the day grid, in whole weeks, for the month of currentCalendar
     */
    public void updateCalendar() {
        // Grid size is the month's days plus the leading cells, rounded up to whole weeks.
        // Example: a 31-day month starting on Wednesday gives position 3 and 34 cells, 34 % 7 is
        // 6, so one trailing cell is added for 35, five rows of seven starting on the Sunday
        // before the first.
        addDays();
        dobDate = new ArrayList<>();
        // Works on a clone so currentCalendar keeps its month while the grid is built.
        Calendar calendar = (Calendar) currentCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Get the first day of the month
        Calendar mCalendar = (Calendar) calendar.clone();
        mCalendar.set(Calendar.DAY_OF_MONTH,
                mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        // get date week day name of mCalendar date ie. Sun, Mon, ... Sat
        String firstDay = new SimpleDateFormat("EEE", Locale.ENGLISH).format(mCalendar.getTime());
        // week day index of the first day of the month
        int position = days.indexOf(firstDay);
        // based on position roll back to the start of the first week
        calendar.add(Calendar.DATE, -position);

        // The last day of the month sets how many month cells the grid needs. With 28 to 31 days
        // the grid comes out as 4 to 6 rows.
        Calendar mCalendar_1 = (Calendar) mCalendar.clone();
        mCalendar_1.set(Calendar.DAY_OF_MONTH,
                mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int total_days = Integer.parseInt(new SimpleDateFormat("dd").format(mCalendar_1.getTime())) + position;
        int number = total_days % 7;
        if (number != 0) {
            int remender = 7 - number;
            total_days = total_days + remender;
        }
        // Fills consecutive days from the rolled-back Sunday, including days of the neighboring
        // months before and after.
        while (dobDate.size() < total_days) {
            DOBSelectionEntity dobEntity = new DOBSelectionEntity();
            dobEntity.setDate(calendar.getTime());
            // Marks the cell whose day of month equals dobSelectedDate, so the grid reopens with
            // the picked day highlighted.
            if (dobSelectedDate != -1 && dobSelectedDate == calendar.getTime().getDate()) {
                dobEntity.setSelected(true);
            } else {
                dobEntity.setSelected(false);
            }
            dobDate.add(dobEntity);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Bottom sheet with gallery, camera and cancel rows. Each row dismisses the sheet first.
     * Gallery checks storage permissions through Helper, and camera goes through the takePhoto
     * permission chain.
     */
    private void bottomSheetForImageUpload() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_view_image_upload, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout routeBottomSheet = mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        // Clears the sheet container's background so only the inflated layout's own background is
        // drawn.
        routeBottomSheet.setBackground(null);
        mBottomSheetDialog.show();
        LinearLayout gallery, cameras, cancel;
        gallery = mBottomSheetDialog.findViewById(R.id.lv_gallery);
        cameras = mBottomSheetDialog.findViewById(R.id.lv_camera);
        cancel = mBottomSheetDialog.findViewById(R.id.lv_cancel);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // The picker opens only when the permissions are already granted. Otherwise the
                // request goes out under REQUEST_PERMISSIONS, whose result only shows a toast, so
                // the user taps Gallery again.
                if (Helper.chkAndReqPermissions(mActivity, requestPermission, REQUEST_PERMISSIONS))
                    selectImageFromGallery();
            }
        });

        cameras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                takePhoto();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();

            }
        });
    }


    /**
     * Request code 2 is matched in onActivityResult, which reads the file path of the picked image
     * and rotates it to the stored orientation.
     */
    public void selectImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(intent, "Complete action using");
        startActivityForResult(chooser, 2);
    }


    /**
     * Highlights the chosen button, resets the other and stores M or F in ptGender. Ids other than
     * male and female are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.female:

                female.setTextColor(getColor(R.color.white));
                female.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                male.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                male.setTextColor(getColor(R.color.blue));
                ptGender = "F";
                break;
            case R.id.male:

                male.setTextColor(getColor(R.color.white));
                male.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                female.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));

                female.setTextColor(getColor(R.color.blue));
                ptGender = "M";
                break;

        }
    }

    /**
     * Puts the session's mobile number into ptPhone and disables the field. The error text is set
     * but hidden. Clicking phone or name clears it.
     */
    private void registerPatient() {
        errorStr.setText("Entered mobile number is not registered with us. Please register here to continue");
        errorStr.setVisibility(View.GONE);
        calledMethod += ", 342";
        verificationPhone = session.getPtMobileForVerification();
        boolean isRegistered = CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister");
        ptPhone.setText(verificationPhone);

        ptPhone.setEnabled(false);
        ptPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                errorStr.setText("");
            }
        });
        ptName.setOnClickListener(v -> errorStr.setText(""));
        calledMethod += ", 419";
        isRegistered = CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister");

    }

    /**
     * Tracking starts here and stops in onStop, so location fixes arrive only while the activity
     * is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationTracker.startTracking();
    }

    /**
     * setData restores fields from patient, for example the gender saved before opening the
     * camera. The keyboard is then hidden 100 ms later.
     */
    @Override
    protected void onResume() {
        setData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Helper.hideKeyBoard(RegistrationActivity.this);
            }
        }, 100);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationTracker.stopTracking();
    }

    /**
     * Runs on each location fix and always stores the coordinates that createDataForBundle puts
     * into the entity.
     */
    private void setValues() {

        calledMethod += ", 142";
        // The country follows the location only while city, state, zip code and address are all
        // empty, because isSelectCode clears them.
        if (TextUtils.isEmpty(ptCity.getText().toString()) && TextUtils.isEmpty(et_state.getText().toString())
                && TextUtils.isEmpty(et_zipcode.getText().toString()) && TextUtils.isEmpty(ptAddress.getText().toString())) {
            et_country.setText(locationTracker.getCountryName());
            isSelectCode(locationTracker.getCountryName());
        }
        // If the city already holds text when a fix arrives, isCityFilled latches true and later
        // fixes never write the city again, even after the field is cleared. The state follows the
        // same rule just below.
        if (TextUtils.isEmpty(ptCity.getText().toString()) && !isCityFilled) {
            ptCity.setText(locationTracker.getCityName());
        } else {
            isCityFilled = true;
        }
        if (TextUtils.isEmpty(et_state.getText().toString()) && !isStateFilled) {
            et_state.setText(locationTracker.getStateName());
        } else {
            isStateFilled = true;
        }
        latitude = locationTracker.getLatitude();
        longitude = locationTracker.getLongitude();


    }

    /**
     * Checks fields in a fixed order: name, gender, age, year, month, day, mobile, city. The first
     * failure shows a dialog or toast and stops. Only when all pass does it run
     * checkValidEntryInEditText and, on success, savePatientDetails.
     */
    private void registrationAction() {
        calledMethod += ", 457";

        enableBtnFlag = true;
        Log.e("", "is registered : " + CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister"));

        if (ptName.getText().toString() == "" || ptName.getText().toString().trim().length() == 0) {
            showAlertForPastAppts("Please enter your name");

        } else if (ptName.getText().toString().trim().length() < 2) {
            showAlertForPastAppts("Please enter valid name");

        } else if (ptGender == "" || ptGender.length() <= 0) {
            showAlertForPastAppts("Please select your gender");

        } else if (TextUtils.isEmpty(edt_age.getText().toString()) || edt_age.getText().toString().length() == 0) {
            showAlertForPastAppts("Please enter age");
        } else if (tv_dob_yyyy.getText().toString() == "" || tv_dob_yyyy.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please select year of birth", Toast.LENGTH_SHORT).show();
        } else if (tv_dob_mm.getText().toString() == "" || tv_dob_mm.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please select month of birth", Toast.LENGTH_SHORT).show();
        } else if (tv_dob_dd.getText().toString() == "" || tv_dob_dd.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please select date of birth", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(etMobileNumber.getText().toString())) {
            showAlertForPastAppts("Please enter 10 digit mobile number");

        } else {
            calledMethod += ", 486";
            if (TextUtils.isEmpty(ptCity.getText().toString())) {
                showAlertForPastAppts(getResources().getString(R.string.valid_city_string));

            } else if (ptCity.getText().toString().trim().length() < 3) {
                showAlertForPastAppts(getResources().getString(R.string.valid_city_string_minimum));

            } else {
                calledMethod += ", 536";
                if (enableBtnFlag) {
                    calledMethod += ", 538";
                    enableBtnFlag = false;
                }
                // Content checks follow the presence checks. A false result has already shown its
                // toast.
                boolean result = checkValidEntryInEditText();
                if (result) {
                    savePatientDetails();
                }
            }
        }


    }

    /**
     * Runs Helper.isValidInputInEditText on name, then checks the email pattern only when an email
     * is entered, then the address when one is entered, then city, state and country. The first
     * failure shows a toast and returns false; true only when all pass.
     */
    private boolean checkValidEntryInEditText() {
        if (!Helper.isValidInputInEditText(ptName.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_name));
            return false;
        } else {
            // An empty email is allowed. A non-empty one must match Patterns.EMAIL_ADDRESS after
            // trimming.
            if (!TextUtils.isEmpty(ptEmail.getText().toString().trim()) && !Patterns.EMAIL_ADDRESS.matcher(ptEmail.getText().toString().trim()).matches()) {
                Helper.showToast(mActivity, getResources().getString(R.string.valid_email_string));
                return false;
            } else {

                if (!TextUtils.isEmpty(ptAddress.getText().toString().trim())) {

                    if (Helper.isValidInputInEditText(ptAddress.getText().toString())) {
                        if (!Helper.isValidInputInEditText(ptCity.getText().toString())) {
                            Helper.showToast(mActivity, getResources().getString(R.string.valid_city));
                            return false;
                        } else {
                            if (!Helper.isValidInputInEditText(et_state.getText().toString())) {
                                Helper.showToast(mActivity, getResources().getString(R.string.valid_state));
                                return false;
                            } else {
                                if (!Helper.isValidInputInEditText(et_country.getText().toString())) {
                                    Helper.showToast(mActivity, getResources().getString(R.string.valid_country));
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        }
                    } else {
                        Helper.showToast(mActivity, getResources().getString(R.string.valid_address));
                        return false;
                    }
                } else {
                    // With no address the checks go straight to city, state and country, in the
                    // same order as the branch above.
                    if (!Helper.isValidInputInEditText(ptCity.getText().toString())) {
                        Helper.showToast(mActivity, getResources().getString(R.string.valid_city));
                        return false;
                    } else {
                        if (!Helper.isValidInputInEditText(et_state.getText().toString())) {
                            Helper.showToast(mActivity, getResources().getString(R.string.valid_state));
                            return false;
                        } else {
                            if (!Helper.isValidInputInEditText(et_country.getText().toString())) {
                                Helper.showToast(mActivity, getResources().getString(R.string.valid_country));
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Attaches the date picker to a click on edtDob. The picker's result goes to DOBSelectedDate,
     * which writes the formatted date back into edtDob.
     */
    private void openDobDialogueBox() {
        calledMethod += ", 549";

        imageButton = findViewById(R.id.calBtn);
        edtDob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calledMethod += ", 555";
                showDialog(DATE_DIALOG_ID);
            }
        });

    }

    /**
     * For DATE_DIALOG_ID, builds a date picker that opens on today and caps the maximum date at
     * now, so a future birth date cannot be chosen. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        int year;
        int month;
        int day;
        Calendar c = Calendar.getInstance();
        Date before90Year = c.getTime();
        long minMillis = before90Year.getTime();

        Dialog dialog = null;

        calledMethod += ", 571";
        switch (id) {

            case DATE_DIALOG_ID:
                calledMethod += ", 574";
                // set date picker as current date
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.CustomDatePickerDialogTheme, DOBSelectedDate, year, month, day);
                datePickerDialog.getDatePicker().setMaxDate(minMillis);
                dialog = datePickerDialog;
                break;
        }
        return dialog;
    }

    /**
     * Receives the picked date with a 0-based month and stores the formatted text in dobDateStr
     * and edtDob.
     */
    private DatePickerDialog.OnDateSetListener DOBSelectedDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dobDateStr = changeToddMMMyyyyFormatter(year, month, dayOfMonth);
            calledMethod += ", 604 dob :" + dobDateStr;
            edtDob.setText(dobDateStr);
        }
    };

    /**
     * Adds 1 to the 0-based month, parses the day-month-year text, and formats the month as a
     * short name. Example: day 5 and month index 2 in year Y give "5-3-Y ", which becomes "5-Mar-Y
     * " in an English locale. The day is not zero-padded, and a parse failure returns an empty
     * string.
     */
    private String changeToddMMMyyyyFormatter(int year, int month, int day) {
        String formattedDate = "", pattern = "dd-MM-yyyy";

        try {
            SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat(pattern);
            Date date = dayMonthYearFormat.parse(day + "-" + (month + 1) + "-" + year + " ");

            SimpleDateFormat curFormater = new SimpleDateFormat("MMM");
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(date);
            String monthName = curFormater.format(mCal.getTime());

            formattedDate = day + "-" + monthName + "-" + year + " ";

        } catch (ParseException e) {
            e.printStackTrace();
            new ExceptionHandler(this).caughtException(e);

        }
        return formattedDate;
    }

    /**
     * Hides the keyboard, then builds and sends the payload.
     */
    private void savePatientDetails() {
        Helper.hideKeyBoard(this);

        createDataForBundle();

    }

    /**
     * Builds a JSON body from the form with the birth date as dd/MM/yyyy. It acts only when the
     * stored isNumberRegister flag is true and the license flag is above zero: changed data is
     * registered again, otherwise the body is posted to the license-status endpoint.
     */
    private void saveDataForRegisteredPatient() {
        JsonObject obj = new JsonObject();
        String orginalDate = tv_dob_dd.getText().toString() + "/" + selectedMonth + "/" + tv_dob_yyyy.getText().toString();
        String date = orginalDate;
        calledMethod += ", 646 dob: " + date;

        obj.addProperty("patientID", Integer.parseInt("1"));
        obj.addProperty("patientName", ptName.getText().toString().trim());
        calledMethod += ", 654 gender : " + ptGender;
        obj.addProperty("ptSex", ptGender);
        obj.addProperty("ptDob", date);
        obj.addProperty("ptCityName", ptCity.getText().toString().trim());
        obj.addProperty("pinCode", et_zipcode.getText().toString().trim());
        obj.addProperty("state", et_state.getText().toString().trim());
        obj.addProperty("ptEmail", et_email.getText().toString().trim());
        obj.addProperty("ptAddress", ptAddress.getText().toString().trim());
        obj.addProperty("country", et_country.getText().toString());
        String jsonArrayLoginResponse4confirmation = obj.toString();


        isDataChanged();

        if (!TextUtils.isEmpty(jsonArrayLoginResponse4confirmation) && (CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister") && (session.isAcceptLicenseFlag() > 0))) {

            if (isValueChanged) {
                createDataForBundle();
            } else {
                new openAgreementAsyncTask().execute("https://server.example/RestEasy/PatientRadarWebService/updateLicenseAgreementStatus", jsonArrayLoginResponse4confirmation);
            }

        }

    }

    /**
     * Local digits of the mobile number. The watcher prefixes the calling code and stores the
     * result in the session.
     */
    private EditText etMobileNumber;
    private TextView tvCountryCode;
    /**
     * Countries parsed from the bundled file. getIndex searches it by name.
     */
    ArrayList<CountryList> countryLists;
    /**
     * Written into the entity's SQLite id before the call. onRegistrationResponse sets the
     * entity's ids from the inserted row id.
     */
    private long rowID1 = 0;
    /**
     * JPEG bytes of the chosen photo at quality 20, filled by SaveImageData.onPreExecute. It stays
     * null when no photo is chosen, and it is passed into the PatientEntity.
     */
    byte[] byteArray = null;

    /**
     * Shows the message as a toast and restores full opacity on the accept button.
     */
    private void showSnackBar(String msg) {
        Helper.showToast(mActivity, msg);
        btnAccept.setAlpha(1f);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates null_menu into the options menu.
        getMenuInflater().inflate(R.menu.null_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        calledMethod += ", 693";

        // The action-bar home button closes the form.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-cancelable alert, shown only while the activity is not finishing. An empty message is
     * replaced by the already-registered text with verificationPhone filled in. The Yes button
     * dismisses explicitly when errorStatus is 1.
     */
    private void showConfirmationAlertByOtherNumber(String message, final Integer errorStatus) {

        if (!isFinishing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            String messages = String.format(getResources().getString(R.string.already_register_msg), verificationPhone);
            if (TextUtils.isEmpty(message)) {
                message = messages;
            }
            alertDialogBuilder.setTitle("");
            alertDialogBuilder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (errorStatus == 1) {
                                dialog.dismiss();
                            }
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }

    /**
     * Builds the birth date as dd/MM/yyyy from the day field, selectedMonth and the year field. It
     * fills a PatientEntity with the form values, session phone, coordinates and doctor ids, then
     * wraps it as {registrationID, patientList:[entity]} and sends it through registrationApi.
     */
    private void createDataForBundle() {

        String orginalDate = tv_dob_dd.getText().toString() + "/" + selectedMonth + "/" + tv_dob_yyyy.getText().toString();

        // The parse checks the date only. A failure is reported to ExceptionHandler, and the
        // payload is still built and sent.
        try {
            final Date dt1 = ConstantDef.globalDateFormater.parse(orginalDate.toString());
        } catch (ParseException e) {


            calledMethod += ", 869";

            new ExceptionHandler(this).caughtException(e);
            e.printStackTrace();
        }

        String ptNameStr, ptGenderStr, ptDOBStr, ptAddressStr, ptPrimaryReasonStr, ptCityStr;
        ptNameStr = ptName.getText().toString();
        ptGenderStr = ptGender;
        String orginalDate1 = tv_dob_dd.getText().toString() + "/" + selectedMonth + "/" + tv_dob_yyyy.getText().toString();
        ptDOBStr = orginalDate1;

        ptAddressStr = ptAddress.getText().toString();
        ptPrimaryReasonStr = ptPrimaryReason.getText().toString();
        ptCityStr = ptCity.getText().toString();

        // Mobile number comes from the session, which the mobile watcher keeps as calling code
        // plus digits. byteArray is the compressed photo, or null.
        mPatientEntity = new PatientEntity(ptNameStr, ptGenderStr, session.getPtMobileForVerification(), ptDOBStr, "", ptAddressStr, ptPrimaryReasonStr, ptCityStr, byteArray, ptEmail.getText().toString().trim());

        mPatientEntity.setSqlLiteID(rowID1);
        mPatientEntity.setDateofBirth(ptDOBStr);
        // Age is computed from the same dd/MM/yyyy string set just above.
        mPatientEntity.setAge(Helper.findAgeFromDateOfBirth(mPatientEntity.getDateofBirth()));
        mPatientEntity.setFatherName(etFatherName.getText().toString());
        mPatientEntity.setLatitude(latitude);
        mPatientEntity.setLongitude(longitude);
        mPatientEntity.setEmailID(ptEmail.getText().toString().trim());
        mPatientEntity.setState(et_state.getText().toString());
        mPatientEntity.setCountry(et_country.getText().toString());
        // Clinic and root clinic are both the logged-in doctor's organization. Doctor and
        // registered-by are both the doctor id read by getLoginDoctorDetail.
        mPatientEntity.setClinicID(clinicId);
        mPatientEntity.setRootClinicId(clinicId);
        mPatientEntity.setDoctorID(doctorId);
        mPatientEntity.setRegistered_by(doctorId);
        mPatientEntity.setDoctorName(doctorName);
        mPatientEntity.setPatientUserName(doctorUserName);
        // Registration time is sent both as epoch milliseconds in a string and as a long.
        mPatientEntity.setRegistrationDateUTC(String.valueOf(new Date().getTime()));
        mPatientEntity.setRegisteredOn(new Date().getTime());
        // Pin code is set only when entered, so an empty field leaves the entity's default.
        if (!TextUtils.isEmpty(et_zipcode.getText().toString())) {
            mPatientEntity.setPinCode(et_zipcode.getText().toString());

        }
        mPatientEntity.setRegistrationSource(getResources().getString(R.string.app_name_dup));


        Gson gson = new Gson();
        JSONArray jsonArray = new JSONArray();
        // Gson serializes the entity, which org.json then parses again so it can be nested in the
        // JSONArray.
        final String json = gson.toJson(mPatientEntity);
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject jsonObjPt = new JSONObject(json);
            jsonArray.put(jsonObjPt);
            // On a new object, accumulate stores the value like put. A repeated key would turn the
            // value into an array.
            jsonObj.accumulate("registrationID", CommanStoredPreferences.getSentenceStringPref(context, "regId"));
            jsonObj.accumulate("patientList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("Start api:" + System.currentTimeMillis());
        registrationApi(jsonObj.toString());

    }

    /**
     * Builds a Retrofit call on the patient service and runs it through ConnectToServer with
     * REGISTRATIONACTION as the tag and this activity as the callback.
     */
    private void registrationApi(String jsonObj) {
        Call<String> call= ConnectToServer.getRetrofitAPI("https://server.example/RestEasy/PatientWebService/").patientRegistration(jsonObj);
        new ConnectToServer().getDataFromServer(mActivity,call,REGISTRATIONACTION,this,"",true);
    }

    PatientEntity patientEntity;

    /**
     * Only successful replies with the registration tag reach onRegistrationResponse. A false
     * status is not handled here.
     */
    @Override
    public void onRetrofitCallBack(String result, String callBackName, boolean status) throws JSONException {
        System.out.println("Result api:" + System.currentTimeMillis());
        if (status) {
            if (callBackName.equalsIgnoreCase(REGISTRATIONACTION)) {
                onRegistrationResponse(result);
            }
        }
    }
    /**
     * Server patient id of the new patient. navigateToConsultDoctor reads the stored row back with
     * it.
     */
    int patientID=0;
    /**
     * Requires integer patientID, torvovelID and ptCaseID in the response. If any is missing, the
     * catch shows the retry toast and nothing is stored locally.
     */
    private void onRegistrationResponse(String jsonObj) {
        // An empty reply shows the retry toast. A reply with the required ids updates the entity,
        // inserts it, seeds sync-time rows and moves on to doctor search.
        if (!TextUtils.isEmpty(jsonObj)) {
            try {
                JSONObject object = new JSONObject(jsonObj);
                mPatientEntity.setPatientID(object.getInt("patientID"));
                patientID=object.getInt("patientID");
                mPatientEntity.setTorvovelID(object.getInt("torvovelID"));
                mPatientEntity.setPtCaseID(object.getInt("ptCaseID"));
                mPatientEntity.setVisitedonDateUTC(String.valueOf(System.currentTimeMillis()));
                // The local copy stores the birth date as yyyy-MM-dd while the server got
                // dd/MM/yyyy. Example: day "07", month "03" and year Y become "Y-03-07".
                String date = tv_dob_yyyy.getText().toString() + "-" + selectedMonth + "-" + tv_dob_dd.getText().toString();
                mPatientEntity.setDateofBirth(date);
                long rowId;
                ContentResolver cr = getContentResolver();
                // The inserted row id is stored both as int and as long on the entity.
                rowId= PatientEntity.insertFamilyMember(mPatientEntity, mActivity, cr);
                System.out.println("Db insertion done:" + System.currentTimeMillis());
                mPatientEntity.setPatientSqlLiteID((int) rowId);
                mPatientEntity.setSqlLiteID(rowId);
                DbHelper dbHelper = DbHelper.getInstance(mActivity);
                // Records a sync-time entry under the new patient id for each of four named keys.
                DataSyncTimeEntity.insertAPISyncTime(dbHelper.getWritableDatabase(), mPatientEntity.getPatientID(), "pt_monitoring_details_time");
                DataSyncTimeEntity.insertAPISyncTime(dbHelper.getWritableDatabase(), mPatientEntity.getPatientID(), "pt_diet_taken_time");
                DataSyncTimeEntity.insertAPISyncTime(dbHelper.getWritableDatabase(), mPatientEntity.getPatientID(), "pt_monitoring_baseline_detail_time");
                DataSyncTimeEntity.insertAPISyncTime(dbHelper.getWritableDatabase(), mPatientEntity.getPatientID(), "pt_doctor_list_time");
                Helper.showToast(mActivity, "Patient registered successfully.");
                navigateToConsultDoctor();

            } catch (Exception e) {
                e.printStackTrace();
                Helper.showToast(mActivity, getResources().getString(R.string.try_again));
            }
        } else {
            Helper.showToast(mActivity, getResources().getString(R.string.try_again));
        }
    }


    /**
     * Sets Helper.isFromRegistration, reads the saved patient row by patientID, and opens
     * DoctorSearchForFamily with it as family_patient and both extra flags false. finish removes
     * the form, so Back does not return to it.
     */
    private void navigateToConsultDoctor() {
        Helper.isFromRegistration = true;
        DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
        Cursor cursor = PatientEntity.getPatientFromDbWithPatientId(
                String.valueOf(patientID), dbHelper.getReadableDatabase());
        patientEntity= PatientEntity.getPatientData(cursor);
        Bundle patientBundle = new Bundle();
        Intent doctorIntent = new Intent(mActivity, DoctorSearchForFamily.class);
        patientBundle.putSerializable("family_patient", patientEntity);
        doctorIntent.putExtras(patientBundle);
        doctorIntent.putExtra("HealthRADAR", false);
        doctorIntent.putExtra("Profile Builder", false);
        startActivity(doctorIntent);
        finish();


    }

    /**
     * Marks the mobile verified and the user registered but not logged in or verified. It stores
     * the number under PtPhone and ptMobileForVerification, and stores the name, the qrCode value
     * and the organization patient id.
     */
    private void createSession(String qrCode, String name, String mobileNo, String patientOrgID) {
        session.createLoginSession("IsMobileVerified", 1);
        session.createRegistrationSession("IsRegistered", 1);
        session.createRegistrationSession("IsLoggedIn", 0);
        session.createRegistrationSession("IsVerified", 0);
        session.getPtPhoneSession("PtPhone", mobileNo);
        session.getPtPhoneSession("ptMobileForVerification", mobileNo);
        session.getPtNameSession("PtName", name);
        session.getPtTorvovelIdSession("PtTorvovelID", qrCode);
        session.getPtIdSession("PtID", patientOrgID);
    }

    /**
     * Cancelable dialog with one OK button, used by registrationAction for its validation
     * messages.
     */
    private void showAlertForPastAppts(String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);

        builder.setCancelable(true);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });


        AlertDialog alert11 = builder.create();

        alert11.show();


    }

    /**
     * The camera opens only after the permission chain in callPermission has passed.
     */
    public void takePhoto() {
        callPermission();

    }

    /**
     * Asks for write storage, then read storage, then camera, one at a time. A missing permission
     * is requested and the chain stops; onRequestPermissionsResult calls this again after a grant,
     * so the next one is asked. With all three granted it saves the gender and opens
     * CustomCameraActivity.
     */
    private void callPermission() {
        boolean isclick = askForPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
        if (isclick) {
            isclick = askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);
            if (isclick) {
                isclick = askForPermission(android.Manifest.permission.CAMERA, CAMERA);
                if (isclick) {
                    imageClicked = false;

                    // setData reads this preference on resume after the camera returns, to restore
                    // the gender.
                    CommanStoredPreferences.setSentenceStringPref(this, "gender", patient.getGender());

                    Intent cameraIntent = new Intent(this, CustomCameraActivity.class);
                    cameraIntent.putExtra("back", "");

                    startActivityForResult(cameraIntent, TAKE_PICTURE);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
    }

    /**
     * Request codes matched as literals 0x3, 0x4 and 0x5 in onRequestPermissionsResult.
     */
    static final Integer WRITE_EXST = 0x3;
    static final Integer READ_EXST = 0x4;
    static final Integer CAMERA = 0x5;

    /**
     * Returns true only when the permission is already granted. Otherwise it requests the
     * permission in both branches and returns false, so the caller waits for
     * onRequestPermissionsResult.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Checks whether the first permission in the result is now granted. For codes 0x3 to 0x5 it
     * re-enters callPermission to continue the chain; other codes, such as the gallery's
     * REQUEST_PERMISSIONS, only get the toast. An empty permissions array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED ) {

            switch (requestCode) {
                case 0x3:
                    callPermission();

                    break;

                case 0x4:
                    callPermission();

                    break;

                case 0x5:
                    callPermission();

                    break;
            }

            Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores results with no intent or with a code other than RESULT_OK, then routes by request
     * code: location settings, camera, country, calling code and gallery.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        calledMethod += ", 1046";

        if (intent != null) {
            if (responseCode == RESULT_OK) {
                switch (requestCode) {

                    // Code 20000 comes from the location settings prompt. Agreement restarts
                    // location updates.
                    case 20000:
                        switch (responseCode) {
                            case Activity.RESULT_OK:
                                Helper.println("User agreed to make required location settings changes.");
                                if (locationTracker != null) {
                                    locationTracker.startLocationUpdates();
                                }
                                break;
                            case Activity.RESULT_CANCELED:
                                Helper.println("User chose not to make required location settings changes.");
                                setValues();
                                break;
                        }
                        break;

                    case TAKE_PICTURE:
                        // The camera returns a list of MultiMediaVO under imageTag. Only the first
                        // entry is used, and its original path is also saved to the session.
                        if (intent.getExtras() != null) {

                            ArrayList list = (ArrayList) intent.getExtras()
                                    .getSerializable("imageTag");

                            String profilePicPathOriginal = "";
                            if ((list != null) && (list.size() > 0)) {
                                MultiMediaVO multiMediaVO = (MultiMediaVO) list
                                        .get(0);
                                profilePicPathOriginal = multiMediaVO.getOriginalImagePath();

                                session.saveTempImage(profilePicPathOriginal);

                                bitmap = BitmapFactory.decodeFile(profilePicPathOriginal);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Quality 20 here only measures the size that decides whether the
                                // loop below runs.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                                byte[] byteArray = stream.toByteArray();

                                int byteSize = byteArray.length / 1024;
                                int compressQuality = 100;
                                // Shrinks until the JPEG is at most 100 KB or quality 0 has been
                                // tried. Quality starts at 100
                                // and drops by 10 per pass. The first compress at quality 20 above
                                // only decides whether this loop runs at all. Example: a 150 KB
                                // result at quality 20 leads to tries at 100, 90, 80 and so on
                                // until one fits.
                                while (byteSize > 100 && compressQuality >= 0) {
                                    stream.reset();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
                                    byteArray = stream.toByteArray();
                                    byteSize = byteArray.length / 1024;
                                    compressQuality -= 10;
                                }
                                // Decodes the last compressed bytes back into a bitmap, so the
                                // shown image and SaveImageData start from the reduced version.
                                Bitmap rotBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, null);
                                bitmap = rotBitmap;
                            }

                            try {
                                if (bitmap != null) {
                                    iv_user_image.setImageBitmap(bitmap);
                                }
                                // Compresses the shown bitmap into byteArray, then saves it to
                                // internal storage off the main thread.
                                SaveImageData data = new SaveImageData();

                                data.execute();
                            } catch (Exception e) {
                                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                                Log.e("Camera", e.toString());
                                new ExceptionHandler(this).caughtException(e);
                                e.printStackTrace();

                            }
                        }
                        break;

                    case 1000:
                        if (intent.getExtras() != null) {

                            // A country picked for the country field updates the name, calling
                            // code and postal label, and clears the address fields.
                            CountryList cl = (CountryList) intent.getExtras().getSerializable("COUNTRY_DATA");
                            if (cl != null)
                                setCountryListData(cl.getName());
                        }


                        break;
                    case 1001:
                        if (intent.getExtras() != null) {
                            // A calling-code pick also sets the country name and clears state,
                            // city, zip and address.
                            CountryList cl = (CountryList) intent.getExtras().getSerializable("COUNTRY_DATA");
                            if (cl != null)
                                setCountryCode(cl.getName());
                        }
                        break;
                    case 2:

                        // Looks up the file path of the picked image through the MediaStore DATA
                        // column, decodes it, and rotates it by the stored orientation before
                        // showing it.
                        if (intent.getData() != null) {
                            Uri selectedImage = intent.getData();
                            String[] filePath = {MediaStore.Images.Media.DATA};
                            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                            if (c != null) {
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePath[0]);
                                String picturePath = c.getString(columnIndex);
                                c.close();
                                bitmap = null;
                                bitmap = (android.graphics.BitmapFactory.decodeFile(picturePath));

                                bitmap = rotateImageIfRequired(this, bitmap, selectedImage);
                                try {
                                    if (bitmap != null) {
                                        iv_user_image.setImageBitmap(bitmap);
                                    }
                                    SaveImageData data = new SaveImageData();
                                    data.execute();
                                } catch (Exception e) {
                                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                                    Log.e("Gallery", e.toString());
                                    new ExceptionHandler(this).caughtException(e);
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Finds the country by name, keeps only the digits of its calling codes and shows them after a
     * plus sign. For a value such as ["44"] the field shows +44. It also sets the country name and
     * clears state, city, zip and address.
     */
    private void setCountryCode(String name) {
        int index = getIndex(name);
        CountryList cl = countryLists.get(index);
        String countryCode = cl.getCallingCodes().replaceAll("\\D+", "");
        tvCountryCode.setText("+" + countryCode);
        et_country.setText(cl.getName());

        et_state.setText("");
        ptCity.setText("");
        et_zipcode.setText("");
        ptAddress.setText("");
        isSelectCode(name);
    }

    /**
     * Rotates by the orientation from getRotation. When it rotates, it returns a new bitmap and
     * recycles the input, so callers must use only the returned bitmap.
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) {

        // Detect rotation
        int rotation = getRotation(context, selectedImage);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
            img.recycle();
            return rotatedImg;
        } else {
            return img;
        }
    }

    /**
     * Takes the orientation column of the picked image's row, and 0 when the query returns no
     * rows.
     */
    private static int getRotation(Context context, Uri selectedImage) {
        int rotation = 0;
        ContentResolver content = context.getContentResolver();

        Cursor mediaCursor = content.query(selectedImage,
                new String[]{"orientation", "date_added"},
                null, null, null);

        // Reads the first row only. The orientation column is read as degrees and passed to
        // Matrix.postRotate.
        if (mediaCursor != null && mediaCursor.getCount() != 0) {
            while (mediaCursor.moveToNext()) {
                int orientation = mediaCursor.getInt(0);
                rotation = orientation;
                break;
            }
        }
        mediaCursor.close();
        return rotation;

    }

    /**
     * Handles gender popup clicks by copying the current ptGender into patient. Returns false, so
     * the click is not reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        calledMethod += ", 708 gender : " + ptGender;
        patient.setGender(ptGender);

        return false;
    }


    /**
     * Shows gender_menu anchored to the tapped view. Item clicks go to onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        //Inflating the Popup using xml file
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.gender_menu, popup.getMenu());
        popup.show(); //showing popup menu
    }


    /**
     * Posts user name and password (params[1] and params[2]) to the URL in params[0]. On success
     * it stores patient ids and name in GlobalConfig and preferences, creates an account named by
     * the returned id, and sets the result intent. An empty appTcStatus then triggers the
     * license-status call; otherwise it opens LoadingScreenActivity and finishes.
     */
    private class HttpAsyncTaskForDoLogin extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            JsonObject obj = new JsonObject();
            obj.addProperty("userName", params[1]);
            obj.addProperty("passWord", params[2]);
            obj.addProperty("browserName", "Mozilla");
            obj.addProperty("userIpAddress", "127.0.0.0");
            obj.addProperty("clientTimeZone", new Date().getTime());
            try {
                return Helper.createHTTPConnection(params[0], obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBar.setVisibility(View.GONE);
                Helper.setClearFlags(RegistrationActivity.this);
                if (!isParseServerData(result)) {
                    return;
                }
                Gson gson = new Gson();
                JSONObject json = new JSONObject(result);
                // The cast expects a JSON boolean. Any other type throws into the catch, which
                // hides the progress bar and clears the flags.
                Boolean success = (Boolean) json.get("success");
                if (!success) {
                    Toast.makeText(getApplicationContext(), "Retry", Toast.LENGTH_LONG).show();
                }
                if (success) {
                    GlobalConfig.currentPatientID = Integer.parseInt((String) json.get("patientId"));
                    GlobalConfig.torvovelID = Integer.parseInt((String) json.get("torvovelId"));
                    GlobalConfig.patientName = (String) json.get("patientName");
                    String appTcStatus = (String) json.get("appTcStatus");
                    Helper.setPatientDetailsInSharedPreference(RegistrationActivity.this, session, json);
                    GlobalClass globalClass = (GlobalClass) getApplicationContext();
                    // Reads the first entry of patientImage into a PtLoginVO. A missing or empty
                    // array throws into the catch.
                    PtLoginVO ptLoginVO = gson.fromJson(json.getJSONArray("patientImage").getJSONObject(0).toString(), PtLoginVO.class);
                    if (ptLoginVO.getPtImage() != null && ptLoginVO.getPtImage().length > 0) {
                        BitmapFactory.decodeByteArray(ptLoginVO.getPtImage(), 0, ptLoginVO.getPtImage().length);
                    }
                    session.getPtIdSession("PtID", (String) json.get("patientId"));
                    new RegisterId(RegistrationActivity.this).registerGCM();
                    String accountType = getIntent().getStringExtra(ConstantDef.ARG_ACCOUNT_TYPE);
                    AccountManager.get(context).addAccountExplicitly(new Account((String) json.get("torvovelId"),
                            "com.torvovel.esharapp.services.sync"), (String) json.get("torvovelId"), null);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("authAccount", (String) json.get("torvovelId"));
                    resultIntent.putExtra("accountType", accountType);
                    resultIntent.putExtra("authtoken", accountType);
                    setResult(RESULT_OK, resultIntent);
                    if (appTcStatus.equals("")) {
                        new openAgreementAsyncTask().execute("https://server.example/RestEasy/PatientRadarWebService/updateLicenseAgreementStatus", "");
                    } else {
                        session.showETMO(true);
                        progressBar.setVisibility(View.GONE);
                        Intent loadingScreenIntent = new Intent(getApplicationContext(), LoadingScreenActivity.class);
                        startActivity(loadingScreenIntent);
                        loadingScreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Helper.setClearFlags(RegistrationActivity.this);
            }
        }
    }

    /**
     * Posts params[1] to params[0] and passes the reply to onRegistrationResponse, with the
     * progress bar and loader flags around the request.
     */
    private class doPatientRegistration extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Helper.setFlagsLoader(RegistrationActivity.this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Views may only change on the main thread, so the background step posts the progress
            // update there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            return Helper.createHTTPConnectionForPost(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBar.setVisibility(View.GONE);
                Helper.setClearFlags(RegistrationActivity.this);
                onRegistrationResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Helper.setFlagsLoader(RegistrationActivity.this);
            }
        }
    }

    /**
     * Asks the server whether the session's mobile number is already registered. errorStatus 0
     * goes on to createDataForBundle; any other status shows the server's errorString in the
     * confirmation alert. A reply that is not a JSON object stops after a toast, and an exception
     * shows the retry alert with status 101.
     */
    private class DBCreate extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            calledMethod += ", 715";
            progressBar.setVisibility(View.VISIBLE);

            Helper.setFlagsLoader(RegistrationActivity.this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            String response = null;
            calledMethod += ", 728";
            try {
                JsonObject obj = new JsonObject();
                obj.addProperty("userPhoneNumber", session.getPtMobileForVerification());
                response = Helper.createHTTPConnection("https://server.example/RestEasy/PatientRadarWebService/checkCellPhoneRegistration", obj.toString());

            } catch (Exception e) {
                calledMethod += ", 735";
                new ExceptionHandler(RegistrationActivity.this).caughtException(e);
                // A network exception closes the form from the background thread.
                RegistrationActivity.this.finish();
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onProgressUpdate(Void... progress) {

        }

        @Override
        protected void onPostExecute(String result) {

            calledMethod += ", 746";

            // Clears the saved temporary image path before the reply is read.
            session.saveTempImage("");

            progressBar.setVisibility(View.GONE);
            Helper.setClearFlags(RegistrationActivity.this);

            try {
                if (!isParseServerData(result)) {
                    return;
                }

                Gson gson = new Gson();
                JSONObject json = new JSONObject(result);

                String errorString = (String) json.get("errorString");

                Integer errorStatus = (Integer) json.get("errorStatus");

                new ExceptionHandler(RegistrationActivity.this).responseData(calledMethod);
                if (errorStatus == 0) {
                    createDataForBundle();
                } else {
                    showConfirmationAlertByOtherNumber(errorString, errorStatus);
                }
            } catch (Exception e) {

                new ExceptionHandler(RegistrationActivity.this).caughtException(e);

                showConfirmationAlertByOtherNumber("Some problem, Please retry after a few moments", 101);

                e.printStackTrace();
            }


            new ExceptionHandler(RegistrationActivity.this).responseData(calledMethod);
        }
    }

    /**
     * Restores fields from patient, which the watchers keep in step with the form. Gender is
     * restored only when patient has no first name, from patient or from the gender preference.
     * Date of birth, city, state and country follow when set, and all text fields turn blue.
     */
    private void setData() {

        calledMethod += ", 1294";

        if (!TextUtils.isEmpty(patient.getFirstName())) {
            ptName.setText(patient.getFirstName());
        } else if (!TextUtils.isEmpty(patient.getGender()) || CommanStoredPreferences.checkForPreferences(this, "gender")) {

            // The stored gender preference takes priority over the one already on patient.
            if (CommanStoredPreferences.checkForPreferences(this, "gender")) {
                patient.setGender(CommanStoredPreferences.getSentenceStringPref(this, "gender"));
            }
            if (patient.getGender().equalsIgnoreCase("M")) {
                male.setText("Male");
                male.setTextColor(getColor(R.color.white));
                male.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                female.setBackground(getResources().getDrawable(R.drawable.dark_oval_search));
                female.setTextColor(getColor(R.color.registration_text_color));

            } else {
                female.setText("Female");
                female.setTextColor(getColor(R.color.white));
                female.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                male.setBackground(getResources().getDrawable(R.drawable.dark_oval_search));
                male.setTextColor(getColor(R.color.registration_text_color));

            }
            calledMethod += ", 1297 gender:" + patient.getGender();
            ptGender = patient.getGender();
        }

        if (!TextUtils.isEmpty(patient.getDateofBirth())) {
            String date = patient.getDateofBirth();

            date = patient.getDateofBirth();
            edtDob.setText(date);
        }
        if (!TextUtils.isEmpty(patient.getCity())) {
            ptCity.setText(patient.getCity());
        }
        if (!TextUtils.isEmpty(
                patient.getState())) {
            et_state.setText(patient.getState());
        }
        if (!TextUtils.isEmpty(patient.getCountry())) {
            et_country.setText(patient.getCountry());
            // Updates the postal-code label for the restored country. isSelectCode also empties
            // state, city, zip and address.
            isSelectCode(patient.getCountry());

        }
        ptName.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        tv_dob_yyyy.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        tv_dob_dd.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        tv_dob_mm.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        ptAddress.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        ptEmail.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        et_zipcode.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        ptCity.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        et_state.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));
        et_country.

                setTextColor(mActivity.getResources().

                        getColor(R.color.blue));

    }

    /**
     * Fills byteArray at JPEG quality 20 for the payload on the main thread before starting, then
     * saves the shown bitmap off the main thread and marks that an image was taken.
     */
    private class SaveImageData extends AsyncTask<String, Void, Void> {

        /**
         * Runs on the main thread before the background step, so byteArray is filled from the
         * current bitmap before the save starts.
         */
        @Override
        protected void onPreExecute() {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                byteArray = stream.toByteArray();
            }
        }

        @Override
        protected Void doInBackground(String... path) {
            // Saves the bitmap to internal storage with index 1. The flag is set only after the
            // save call returns.
            Helper.saveToInternalStorage(getApplicationContext(), bitmap, 1);

            imageClicked = true;
            return null;
        }
    }


    /**
     * Acts only when all eight original values are present in the intent extras. isValueChanged
     * becomes false only when each of the six compared fields differs from its extra and no image
     * was taken; any match, or a taken image, makes it true. Without all eight extras the flag
     * keeps its previous value.
     */
    void isDataChanged() {
        if (getIntent() != null && (getIntent().hasExtra("patientName") && getIntent().hasExtra("ptCityName")
                && getIntent().hasExtra("ptEmail") && getIntent().hasExtra("ptSex") &&
                getIntent().hasExtra("ptDob") && getIntent().hasExtra("ptStateName")
                && getIntent().hasExtra("ptCountryName") && getIntent().hasExtra("ptAddress"))) {

            if (!ptName.getText().toString().trim().equalsIgnoreCase(getIntent().getStringExtra("patientName")) && !ptCity.getText().toString().trim().equalsIgnoreCase(getIntent().getStringExtra("ptCityName"))
                    && !ptEmail.getText().toString().trim().equalsIgnoreCase(getIntent().getStringExtra("ptEmail")) && !et_state.getText().toString().trim().equalsIgnoreCase(getIntent().getStringExtra("ptStateName"))
                    && !et_country.getText().toString().trim().equalsIgnoreCase(getIntent().getStringExtra("ptCountryName"))
                    && !ptAddress.getText().toString().trim().equalsIgnoreCase(getIntent().getStringExtra("ptAddress")) && !imageClicked) {
                isValueChanged = false;
            } else {
                isValueChanged = true;
            }
        }
    }

    /**
     * Opens BmiAndTarget with the patient and the class name to redirect to, then finishes this
     * form.
     */
    private void openDialog(String className, PatientEntity patient) {

        Intent vegiLinks;
        Bundle bundle = new Bundle();
        bundle.putSerializable("family_patient", patient);
        bundle.putString("redirectClassname", className);
        vegiLinks = new Intent(RegistrationActivity.this, BmiAndTarget.class);
        vegiLinks.putExtras(bundle);
        startActivity(vegiLinks);
        vegiLinks.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        finish();
    }


    /**
     * Posts to the URL in params[0] with params[1] as the body, or "{}" when params[1] is empty. A
     * true licenseAgreementStatus clears the stored classname preference, opens
     * LoadingScreenActivity and finishes; false leaves the form open.
     */
    private class openAgreementAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            Helper.setFlagsLoader(mActivity);
            // Leaves the flag true whichever value it had.
            if (!GlobalConfig.ISLOGIN_ACTIVITY) {
                GlobalConfig.ISLOGIN_ACTIVITY = !GlobalConfig.ISLOGIN_ACTIVITY;

            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response;

            JsonObject obj = new JsonObject();
            // An empty JsonObject serializes as "{}", so the body is never an empty string.
            if (params[1].length() > 0)
                response = Helper.createHTTPConnection(params[0], params[1]);
            else
                response = Helper.createHTTPConnection(params[0], obj.toString());
            return response;
        }



        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            Helper.setClearFlags(mActivity);
            try {
                if (!isParseServerData(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);

                // getString throws JSONException when the key is missing; the catch only logs, and
                // the form stays open.
                String licenseAgr = jsonObject.getString("licenseAgreementStatus");
                boolean isAccepted = Boolean.parseBoolean(licenseAgr);
                if (isAccepted) {
                    if (CommanStoredPreferences.checkForPreferences(RegistrationActivity.this, "classname")) {
                        CommanStoredPreferences.clearSentencePrefs(RegistrationActivity.this, "classname");
                    }
                    Intent loadingScreenIntent = new Intent(mActivity, LoadingScreenActivity.class);
                    startActivity(loadingScreenIntent);
                    loadingScreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * A visible progress bar means a request is running, so the tap is dropped. With no network
     * the tap also does nothing here.
     */
    private void registerUser() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (Helper.isNetAvail(btnAccept.getContext())) {
            calledMethod += ", 1263";
            registrationAction();

        }
    }

    /**
     * Opens one bottom sheet for day, month or year, chosen by the first true flag. Each builds a
     * DOBAdapter whose selection callback checks the pick, moves the highlight, writes the field,
     * adjusts currentCalendar and closes the sheet. The grids use 7, 4 and 5 columns.
     */
    private void bottomActionScheet(boolean flagDay, boolean flagMonth, boolean flagYear) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dob_data, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout routeBottomSheet = mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        // Clears the sheet container's background so only the inflated layout's own background is
        // drawn.
        routeBottomSheet.setBackground(null);
        TextView tvLabel;
        RecyclerView rvDob;
        LinearLayout llWeekDays;
        GridLayoutManager mLayoutManager = null;
        tvLabel = sheetView.findViewById(R.id.tv_label);
        rvDob = sheetView.findViewById(R.id.rv_dob);
        llWeekDays = sheetView.findViewById(R.id.lv_week_days);
        if (flagDay) {
            tvLabel.setVisibility(View.GONE);
            llWeekDays.setVisibility(View.VISIBLE);
            mLayoutManager = new GridLayoutManager(this, 7);
            dobAdapter = new DOBAdapter(this, dobDate, flagDay, flagMonth, flagYear) {
                @Override
                public void selection(int old, int position, boolean flagDay, boolean flagMonth, boolean flagYear) {
                    // Days after now are refused. This includes later cells of the current month
                    // and trailing cells from the next month.
                    if (dobDate.get(position).getDate().getTime() > System.currentTimeMillis()) {
                        Toast.makeText(RegistrationActivity.this, "Please select correct date", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Tapping the already selected cell just closes the sheet.
                    if (old == position) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }
                    if (old != -1) {
                        dobDate.get(old).setSelected(false);
                        dobAdapter.notifyItemChanged(old);
                    }
                    dobDate.get(position).setSelected(true);
                    dobAdapter.notifyItemChanged(position);
                    DecimalFormat formatter = new DecimalFormat("00");
                    // Pads to two digits, for example 7 becomes "07". Setting the text fires the
                    // day watcher, which recomputes the age when month and year are set and the
                    // age box has no focus.
                    tv_dob_dd.setText(formatter.format(dobDate.get(position).getDate().getDate()));

                    dobSelectedDate = dobDate.get(position).getDate().getDate();
                    mBottomSheetDialog.dismiss();
                }
            };

        } else if (flagMonth) {
            tvLabel.setVisibility(View.VISIBLE);
            llWeekDays.setVisibility(View.GONE);
            tvLabel.setText("Months");
            mLayoutManager = new GridLayoutManager(this, 4);
            dobAdapter = new DOBAdapter(this, dobMonth, flagDay, flagMonth, flagYear) {
                @Override
                public void selection(int old, int position, boolean flagDay, boolean flagMonth, boolean flagYear) {
                    DOBSelectionEntity dobEntity = dobMonth.get(position);
                    Date today = new Date(); //Get todays date
                    int currentMonth = today.getMonth(); // 0-11
                    int currentYear = today.getYear() + 1900;
                    int monthNumber = Integer.parseInt(dobEntity.getLabel()); // 1-12
                    // In the current year, months after the current one are refused. Example: with
                    // currentMonth 4 the limit is 5, so label "06" is rejected and "05" is
                    // accepted.
                    if (currentMonth + 1 < monthNumber && dobSelectedYear == currentYear) {
                        Toast.makeText(RegistrationActivity.this, "Please select correct month", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (old == position) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }
                    if (old != -1) {
                        dobMonth.get(old).setSelected(false);
                        dobAdapter.notifyItemChanged(old);
                    }
                    dobMonth.get(position).setSelected(true);
                    dobAdapter.notifyItemChanged(position);
                    tv_dob_mm.setText(dobMonth.get(position).getLabelToShow());
                    selectedMonth = dobMonth.get(position).getLabel();
                    dobSelectedMonth = currentMonth;

                    // Sets the day to 1 before the month, so a calendar on the 31st cannot roll
                    // into the following month when set to a 30-day month.
                    currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    currentCalendar.set(Calendar.MONTH, monthNumber - 1);
                    // Clears a picked day the new month cannot hold. Example: day 31 then a 30-day
                    // month empties the day field and resets dobSelectedDate.
                    if (dobSelectedDate != -1 && currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) < dobSelectedDate) {
                        tv_dob_dd.setText("");
                        dobSelectedDate = -1;
                    }

                    // Recomputes the age only when a day is set and the age box has no focus, so
                    // typed ages are not overwritten.
                    if (!TextUtils.isEmpty(tv_dob_dd.getText().toString()) && !edt_age.hasFocus()) {
                        setAgeOnDOB();
                    }

                    mBottomSheetDialog.dismiss();
                }
            };
        } else if (flagYear) {
            tvLabel.setVisibility(View.VISIBLE);
            llWeekDays.setVisibility(View.GONE);
            tvLabel.setText("Years");
            mLayoutManager = new GridLayoutManager(this, 5);
            dobAdapter = new DOBAdapter(this, dobYear, flagDay, flagMonth, flagYear) {
                @Override
                public void selection(int old, int position, boolean flagDay, boolean flagMonth, boolean flagYear) {
                    if (old == position) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }
                    if (old != -1) {
                        dobYear.get(old).setSelected(false);
                        dobAdapter.notifyItemChanged(old);
                    }
                    dobYear.get(position).setSelected(true);
                    dobAdapter.notifyItemChanged(position);
                    tv_dob_yyyy.setText(dobYear.get(position).getLabel());
                    dobSelectedYear = Integer.parseInt(dobYear.get(position).getLabel());
                    Calendar todayCal = Calendar.getInstance();
                    // Choosing the current year after a later month was picked clears that month
                    // and shows a toast.
                    if (dobSelectedYear == todayCal.get(Calendar.YEAR) && !TextUtils.isEmpty(selectedMonth)
                            && Integer.parseInt(selectedMonth) > todayCal.get(Calendar.MONTH) + 1) {
                        Toast.makeText(RegistrationActivity.this, "Please select correct month", Toast.LENGTH_SHORT).show();
                        tv_dob_mm.setText("");
                        selectedMonth = "";
                        // No month stays marked, so picking the same month again sets it.
                        for (DOBSelectionEntity month : dobMonth) month.setSelected(false);
                    }

                    // Changing the year can shorten February. Example: day 29 with February and a
                    // year of 28 February days clears the day.
                    currentCalendar.set(Calendar.YEAR, Integer.parseInt(dobYear.get(position).getLabel()));
                    if (dobSelectedDate != -1 && currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) < dobSelectedDate) {
                        tv_dob_dd.setText("");
                        dobSelectedDate = -1;
                    }

                    // The age is recomputed only when month and day are both set and the age box
                    // has no focus.
                    if (!TextUtils.isEmpty(tv_dob_mm.getText().toString()) && !TextUtils.isEmpty(tv_dob_dd.getText().toString())&& !edt_age.hasFocus()) {
                        setAgeOnDOB();
                    }
                    mBottomSheetDialog.dismiss();
                }
            };
            // Only the year grid gets a fixed height of 350 pixels, which keeps the long year list
            // scrollable inside the sheet.
            ViewGroup.LayoutParams params = rvDob.getLayoutParams();
            params.height = 350;
            rvDob.setLayoutParams(params);
        }

        rvDob.setAdapter(dobAdapter);
        rvDob.setLayoutManager(mLayoutManager);
        mBottomSheetDialog.show();

    }


    /**
     * Accepts only a non-empty reply that starts with "{". A null reply or an HTML error page
     * shows a toast and returns false.
     */
    private boolean isParseServerData(String result) {
        if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
            return true;
        } else {
            Helper.showToast(mActivity, "Something went wrong. Please try again...");
            return false;
        }
    }

    /**
     * Watcher for one field, chosen by view id in afterTextChanged. Name, city and state go to
     * patient. The day field recomputes the age once day, month and year are set and the age box
     * lacks focus. The mobile field stores calling code plus digits in the session and on patient.
     * Every change ends with validattion.
     */
    public class MyEditTextWatcher implements TextWatcher {
        EditText myEditText;

        public MyEditTextWatcher(EditText myEditText) {
            this.myEditText = myEditText;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable editable) {
            switch (myEditText.getId()) {
                case R.id.ptNameTxt:
                    patient.setFirstName(editable.toString());
                    break;
                case R.id.tv_dob_dd:
                    if (!TextUtils.isEmpty(tv_dob_dd.getText().toString()) && !TextUtils.isEmpty(tv_dob_mm.getText().toString())&&
                            !TextUtils.isEmpty(tv_dob_yyyy.getText().toString())&& !edt_age.hasFocus()) {
                        setAgeOnDOB();
                    }
                    break;
                case R.id.et_state:
                    patient.setState(editable.toString());
                    break;
                case R.id.ptCityTxt:
                    patient.setCity(editable.toString());
                    break;
                case R.id.et_country:
                    patient.setCountry(editable.toString());
                    break;
                case R.id.etMobileNumber:
                    // The stored number is the calling-code text followed by the typed digits, and
                    // createDataForBundle later reads it from the session.
                    String contact = tvCountryCode.getText().toString() + etMobileNumber.getText().toString();
                    session.getPtMobileForVerification("ptMobileForVerification", contact);
                    patient.setMobileNo1(contact);
                    break;
            }

            validattion();
        }
    }

    /**
     * Converts the picked date to an age through Helper.findAgeFromDateOfBirth and shows its
     * largest unit. A result such as "2Y 3M" selects Year(s) with 2, "3M 10D" selects Month(s)
     * with 3, and "10D" selects Day(s) with 10. The age box lacks focus here, so the spinner and
     * watcher callbacks this triggers leave the date fields unchanged.
     */
    private void setAgeOnDOB() {
        String ageStr = Helper.findAgeFromDateOfBirth(tv_dob_dd.getText().toString()+"/"+selectedMonth+"/"+tv_dob_yyyy.getText().toString());
        if(ageStr.contains("Y")&&ageStr.contains("M")&&ageStr.contains("D")){
            String[] separated = ageStr.split(" ");
            spinner.setSelection(0);
            edt_age.setText(separated[0].replace("Y",""));
        }else if(ageStr.contains("Y")&&ageStr.contains("M")){
            String[] separated = ageStr.split(" ");
            spinner.setSelection(0);
            edt_age.setText(separated[0].replace("Y",""));
        }else if(ageStr.contains("M")&&ageStr.contains("D")){
            String[] separated = ageStr.split(" ");
            spinner.setSelection(1);
            edt_age.setText(separated[0].replace("M",""));
        }else if(ageStr.contains("Y")){
            spinner.setSelection(0);
            edt_age.setText(ageStr.replace("Y",""));
        }else if(ageStr.contains("M")){
            spinner.setSelection(1);
            edt_age.setText(ageStr.replace("M",""));
        }else if(ageStr.contains("D")){
            spinner.setSelection(2);
            edt_age.setText(ageStr.replace("D",""));
        }
        Helper.println("age===" + ageStr);
    }

    /**
     * Changes only the accept button's colors. Active colors need a name of at least two
     * characters, all three date fields, a mobile number of at least ten characters, city, state
     * and country. Taps still reach registerUser either way.
     */
    private void validattion() {

        if (!TextUtils.isEmpty(ptName.getText().toString().trim()) && (ptName.getText().toString().trim().length() >= 2)
                && !TextUtils.isEmpty(tv_dob_yyyy.getText().toString().trim()) && tv_dob_yyyy.getText().toString().trim().length()>0
                && !TextUtils.isEmpty(tv_dob_mm.getText().toString().trim()) && tv_dob_mm.getText().toString().trim().length()>0
                && !TextUtils.isEmpty(tv_dob_dd.getText().toString().trim()) && tv_dob_dd.getText().toString().trim().length()>0
                && !TextUtils.isEmpty(etMobileNumber.getText().toString()) && (etMobileNumber.getText().toString().length() >= 10)
                && !TextUtils.isEmpty(ptCity.getText().toString().trim())
                && !TextUtils.isEmpty(et_state.getText().toString().trim()) && !TextUtils.isEmpty(et_country.getText().toString().trim())) {
            btnAccept.setTextColor(getResources().getColor(android.R.color.white));
            btnAccept.setBackground(getResources().getDrawable(R.drawable.round_button_style_with_shed));
        } else {
            btnAccept.setTextColor(getResources().getColor(android.R.color.darker_gray));
            btnAccept.setBackground(getResources().getDrawable(R.drawable.round_button_disable_style_with_shed));
        }

    }

    /**
     * Sets the country name, then setCountryCode sets the calling code and clears the address
     * fields, then isSelectCode sets the Zip or Pin label for the country.
     */
    private void setCountryListData(String nameCountry) {

        int index = getIndex(nameCountry);
        CountryList cl = countryLists.get(index);
        String countryCode = cl.getCallingCodes().replaceAll("\\D+", "");

        et_country.setText(cl.getName());
        setCountryCode(nameCountry);
        isSelectCode(cl.getName());

    }

    /**
     * Parses each array element into a CountryList from the name, alpha2Code, alpha3Code,
     * callingCodes, currencies and flag keys. A JSONException stops the loop and keeps the
     * countries read so far. It always ends by selecting India.
     */
    private void parseJson(String jsonStr) {
        countryLists = new ArrayList<>();
        Gson g = new Gson();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonarraydata = new JSONObject(jsonArray.get(i).toString());
                    CountryList cl = new CountryList(jsonarraydata.getString("name"),
                            jsonarraydata.getString("alpha2Code"), jsonarraydata.getString("alpha3Code"),
                            jsonarraydata.getString("callingCodes"), jsonarraydata.getString("currencies"), jsonarraydata.getString("flag"));
                    countryLists.add(cl);


                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCountryListData("India");


    }

    /**
     * Case-insensitive match on the country name. Returns 0 when nothing matches, so callers fall
     * back to the first country; with an empty list the callers' get(0) throws
     * IndexOutOfBoundsException.
     */
    private int getIndex(String nameCountry) {
        if (countryLists.size() > 0) {
            for (CountryList country : countryLists) {
                if (country.getName().equalsIgnoreCase(nameCountry)) {
                    return countryLists.indexOf(country);
                }
            }
        }
        return 0;
    }

    /**
     * Takes a country name. It empties state, city, zip and address, then labels the postal field
     * Zip code for United States or United Kingdom and Pin code for any other name.
     */
    private void isSelectCode(String code) {

        et_state.setText("");
        ptCity.setText("");
        et_zipcode.setText("");
        ptAddress.setText("");

        if (code.equalsIgnoreCase("United States") || code.equalsIgnoreCase("United Kingdom"))

        {
            tv_zipcode.setText("Zip code");

        } else {
            tv_zipcode.setText("Pin code");

        }

    }


}
