/*
 * Runs a patient registration form. onCreate wires the views, required-field hints, listeners and
 * a location tracker, then registerPatient prefills and locks fields when the stored
 * "isNumberRegister" flag is set. Text watchers rerun validattion on every edit, so the accept
 * button is enabled only while the required fields hold text. A press goes through
 * CustomClickListner, which detaches itself, checks connectivity and calls registrationAction.
 * savePatientDetails then either builds JSON for an already registered patient, or runs DBCreate
 * to ask the server about the phone number before createDataForBundle; both paths open
 * AcceptLicenseAgreementActivity and finish. Throughout, calledMethod collects breadcrumbs that
 * are passed to ExceptionHandler.responseData.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.model.CountryList;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientRegistrationActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener{

    /**
     * Permission request codes. onRequestPermissionsResult matches them as the literals 0x3, 0x4
     * and 0x5, so changing a value here means changing those cases too.
     */
    static final Integer WRITE_EXST = 0x3;
    static final Integer READ_EXST = 0x4;
    static final Integer CAMERA = 0x5;
    /**
     * Request code for the camera capture started in callPermission and handled in
     * onActivityResult. It must stay distinct from SEARCH_COUNTRY_REQUEST (1000), which shares the
     * same switch.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int TAKE_GALLERY = 2;
    private CircleImageView iv_camera;
    private CircleImageView iv_user_image;
    private Uri imageUri;
    /**
     * Camera thumbnail taken from the capture result. createDataForBundle compresses it into the
     * entity only when imageClicked is also true.
     */
    private Bitmap bitmap;
    private EditText et_state;
    private TextView et_country;
    static String PhoneModel = "";
    static String AndroidVersion = "";
    static String address = "";
    private ImageButton imageButton;
    static String appVersion = "";
    private EditText ptPrimaryReason, ptCity, ptAddress, ptEmail,et_zipcode;
    private EditText edtDob;
    private TextView tv_gender;
    private TextView errorStr;
    /**
     * "M" or "F" from the gender popup, or copied from the session or the "gender" preference;
     * registrationAction rejects an empty value.
     */
    private String ptGender = "";
    LocationManager locationManager;
    private EditText ptPhone;
    private EditText reconfirmPtPhone;
    private ProgressDialog dialog;
    private TextView txtAgreement;
    private Button btnAccept;
    double longitude;
    double latitude;
    private LocationTracker locationTracker;

    String provider;
    /**
     * The activity itself, used as the AlertDialog context in showConfirmationAlertByOtherNumber.
     */
    final Context context = this;
    static final int DATE_DIALOG_ID = 999;
    private String dobDateStr = "";
    private long rowID1;
    /**
     * In-memory draft of the form. Text watchers and the gender menu write into it, and setData
     * copies its non-empty values back into the views on every onResume.
     */
    PatientEntity patient;
    /**
     * Set true at the start of registrationAction and cleared just before savePatientDetails runs.
     */
    boolean enableBtnFlag = false;
    /**
     * Cleared before each camera launch and set only after a capture result is stored, so a stale
     * bitmap from an earlier failed attempt is not uploaded.
     */
    private boolean imageClicked = false;
    private TextView nameLbl,dobLbl,phoneLbl,reconfirmPhoneLbl,cityLbl;
    /**
     * Counts back presses inside a 3-second window; see onBackPressed.
     */
    private int numberOfTouchExit = 0;
    /**
     * Holds the country parsed from the stored "COUNTRY_LIST" preference in onCreate.
     * setCountryListData and getIndex declare their own local cl, so they do not read or change
     * this field.
     */
    CountryList cl;




    SessionManager session;
    /**
     * Session user details. registerPatient and saveDataForRegisteredPatient read the keys PtID,
     * PtName, PtDob and PtSex from this map.
     */
    HashMap<String, String> user;
    /**
     * Mobile number awaiting verification, taken from the session. It is shown in the locked phone
     * field and formatted into the already-registered message.
     */
    String verificationPhone = "";
    String userName = "";
    String passWord = "";
    /**
     * Country entries parsed from countrycodesjson.txt by parseJson, searched by name in getIndex.
     */
    ArrayList<CountryList> countryLists;
    int zipcodeLength=6;
    private EditText et_email;

    private EditText ptName;
    private final int SEARCH_COUNTRY_REQUEST=1000;
    /**
     * Once set, location updates in setValues stop overwriting the matching field; isCountryFilled
     * is set only by a country picked through the search screen.
     */
    boolean isCountryFilled;
    boolean isCityFilled;
    boolean isStateFilled;
    /**
     * Breadcrumb trail: each step appends a marker, and the whole string is handed to
     * ExceptionHandler.responseData after the server round trip or before leaving for the
     * agreement screen.
     */
    String calledMethod="";


    /**
     * DatePicker reports a zero-based month, which changeToddMMMyyyyFormatter corrects. Writing
     * the result into edtDob fires its watcher, which updates patient and reruns validattion.
     */
    private DatePickerDialog.OnDateSetListener DOBSelectedDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            dobDateStr = changeToddMMMyyyyFormatter(year, monthOfYear, dayOfMonth);
            calledMethod = calledMethod+", 604 dob :"+dobDateStr;
            edtDob.setText(dobDateStr);

        }
    };
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");

    public PatientRegistrationActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calledMethod = "166";

        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        setContentView(R.layout.patient_registration_screen);

        patient = new PatientEntity();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With enabledOnly false, getBestProvider can return a provider even if it is currently
        // disabled.
        provider = locationManager.getBestProvider(criteria, false);

        txtAgreement = (TextView) findViewById(R.id.txt_agreement);


        edtDob = (EditText) findViewById(R.id.edt_dob);
        calledMethod = calledMethod+", 186";
        // "Date of Birth*" has 14 characters: the range 0–13 is tinted gray and 13–14 colours only
        // the asterisk red. The hints below follow the same pattern, e.g. "Name*" uses 0–4 and
        // 4–5.
        Spannable wordtoSpan = new SpannableString("Date of Birth*");

        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edtDob.setHint(wordtoSpan);

        nameLbl = (TextView) findViewById(R.id.nameLbl);
        dobLbl = (TextView) findViewById(R.id.dobLbl);
        phoneLbl = (TextView) findViewById(R.id.phoneLbl);
        reconfirmPhoneLbl = (TextView) findViewById(R.id.reconfirmPhoneLbl);
        cityLbl = (TextView) findViewById(R.id.cityLbl);
        btnAccept = (Button) findViewById(R.id.btn_accept);

        ptPhone = (EditText) findViewById(R.id.cellPhoneTxt);
        reconfirmPtPhone = (EditText) findViewById(R.id.reconfirmCellPhoneTxt);
        errorStr = (TextView) findViewById(R.id.errorStr);
        ptPrimaryReason = (EditText) findViewById(R.id.primaryReasonTxt);
        ptEmail = (EditText) findViewById(R.id.emailTxt);
        iv_camera = (CircleImageView) findViewById(R.id.iv_camera);
        iv_user_image = (CircleImageView) findViewById(R.id.iv_user_image);
        ptAddress = (EditText) findViewById(R.id.ptAddressTxt);

        ptName = (EditText) findViewById(R.id.ptNameTxt);
        et_email = (EditText)findViewById(R.id.emailTxt);

        calledMethod = calledMethod +", 211";
        Spannable wordtoSpan1 = new SpannableString("Name*");
        wordtoSpan1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan1.setSpan(new ForegroundColorSpan(Color.RED), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ptName.setHint(wordtoSpan1);


        ptCity= (EditText)findViewById(R.id.ptCityTxt);
        Spannable wordtoSpan0 = new SpannableString("City*");
        wordtoSpan0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan0.setSpan(new ForegroundColorSpan(Color.RED), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ptCity.setHint(wordtoSpan0);

        et_state = (EditText) findViewById(R.id.et_state);

        Spannable wordtoSpan2 = new SpannableString("State*");
        wordtoSpan2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan2.setSpan(new ForegroundColorSpan(Color.RED), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_state.setHint(wordtoSpan2);

        et_country = (TextView) findViewById(R.id.et_country);

        Spannable wordtoSpan3 = new SpannableString("Country*");
        wordtoSpan3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan3.setSpan(new ForegroundColorSpan(Color.RED), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_country.setHint(wordtoSpan3);

        et_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PatientRegistrationActivity.this,SearchCountryActivity.class);
                startActivityForResult(intent,SEARCH_COUNTRY_REQUEST);
            }
        });

        et_zipcode = (EditText)findViewById(R.id.et_zipcode);

        // Zipcode is optional, so its hint has no red asterisk and all 7 characters are gray;
        // neither validattion nor registrationAction requires it.
        Spannable wordtoSpan4 = new SpannableString("Zipcode");
        wordtoSpan4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_zipcode.setHint(wordtoSpan4);

        calledMethod = calledMethod +", 186, gender initialization";
        tv_gender = (TextView) findViewById(R.id.tv_gender);

        Spannable wordtoSpan5 = new SpannableString("Gender*");
        wordtoSpan5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan5.setSpan(new ForegroundColorSpan(Color.RED), 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_gender.setHint(wordtoSpan5);


        SpannableString content = new SpannableString("Terms & Conditions");
        // The span 0–18 covers the whole 18-character "Terms & Conditions" text.
        content.setSpan(new UnderlineSpan(), 0, 18, 0);
        txtAgreement.setText(content);

        // Deserialises the country JSON saved under "COUNTRY_LIST" into a single CountryList.
        String forCountyList = CommanStoredPreferences.getSentenceStringPref(PatientRegistrationActivity.this,"COUNTRY_LIST");
        Gson gson = new Gson();
        cl = gson.fromJson(forCountyList,CountryList.class);


        // Html.fromHtml appends a red asterisk to each required-field label.
        nameLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_name)+" <font color='#EE0000'>*</font>"));
        dobLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_dob)+" <font color='#EE0000'>*</font>"));
        phoneLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_mobile)+" <font color='#EE0000'>*</font>"));
        reconfirmPhoneLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_confirm_mobile)+" <font color='#EE0000'>*</font>"));
        cityLbl.setText(Html.fromHtml(getResources().getString(R.string.reg_city)+" <font color='#EE0000'>*</font>"));
calledMethod = calledMethod+", 289";


        // CustomClickListner removes itself on each click, so every path out of a registration
        // attempt must attach a new instance or the button stops responding.
        btnAccept.setOnClickListener(new CustomClickListner());


        // The tracker calls setLocationValue on each location update, which routes into setValues.
        // Tracking runs only between onStart and onStop.
        locationTracker = new LocationTracker(this) {
            @Override
            public void setLocationValue() {
                setValues();
            }
        };
        calledMethod = calledMethod+", 299";

        tv_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });
        // Watchers are attached only to name, date of birth, city and state; each keystroke reruns
        // validattion and mirrors the text into patient.
        ptName.addTextChangedListener(new PatientRegistrationActivity.MyEditTextWatcher(ptName));
        edtDob.addTextChangedListener(new PatientRegistrationActivity.MyEditTextWatcher(edtDob));
        ptCity.addTextChangedListener(new PatientRegistrationActivity.MyEditTextWatcher(ptCity));
        et_state.addTextChangedListener(new PatientRegistrationActivity.MyEditTextWatcher(et_state));


        openDobDialogueBox();

        registerPatient();

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                takePhoto();
            }
        });

        // A freshly created list is always empty, so the bundled country file is parsed on every
        // onCreate. parseJson also presets the country field to "India" until location or the
        // search screen replaces it.
        countryLists = new ArrayList<CountryList>();

        if(null!=countryLists)
            if(countryLists.size()==0)
        parseJson(Helper.ReadFromfile("countrycodesjson.txt",PatientRegistrationActivity.this));

        validattion();

    }

    /**
     * Prefills the form for a number flagged "isNumberRegister" and locks the phone field in every
     * case. For unregistered numbers it starts with the button disabled.
     */
    private void registerPatient() {
        // The message is stored but hidden; the phone and name click listeners below blank it.
        errorStr.setText("Entered mobile number is not registered with us. Please register here to continue");
        errorStr.setVisibility(View.GONE);
        calledMethod = calledMethod+", 342";
        verificationPhone = session.getPtMobileForVerification();

        if (CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister")) {
            ImageView iv_user_image = (ImageView) findViewById(R.id.iv_user_image);
            // The profile image path is looked up by the numeric PtID, so PtID must parse as an
            // int when present. An empty PtID skips the lookup and shows the blank avatar.
            String imPath = !TextUtils.isEmpty(user.get("PtID")) ? Helper.readFileFromInternalStorage(getApplicationContext(), Integer.parseInt(user.get("PtID"))) : "";
            if (!TextUtils.isEmpty(imPath)) {
                iv_user_image.setImageDrawable(Drawable.createFromPath(imPath));
                Helper.getBitmapFromInternalFile(getApplicationContext(), Integer.parseInt(user.get("PtID")));
            } else {
                Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.blank_avatar_actionbar);
                iv_user_image.setBackground(new BitmapDrawable(getResources(), largeIcon));
            }

            // Session dates are yyyy-MM-dd and are shown as dd-MMM-yyyy, e.g. "1990-04-05" becomes
            // "05-Apr-1990", with the month name following the default locale. On a ParseException
            // the raw string is shown unchanged.
            String dobToRead = user.get("PtDob");
            patient.setDateofBirth(dobToRead);
            calledMethod = calledMethod + ", 364 dob"+dobToRead;
            SimpleDateFormat sdfUnformatted = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfFormatted = new SimpleDateFormat("dd-MMM-yyyy");
            try {
                dobToRead = (sdfFormatted.format(sdfUnformatted.parse(dobToRead)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            patient.setFirstName(user.get("PtName"));
            ptName.setText(user.get("PtName"));
            // This setText fires the date watcher, which overwrites the yyyy-MM-dd value set on
            // patient above with the displayed form.
            edtDob.setText(dobToRead);
            // City, state, country, address, pin code and email come from intent extras rather
            // than the session.
            ptEmail.setText(getIntent().getStringExtra("ptEmail"));
            ptCity.setText(getIntent().getStringExtra("ptCityName"));
            et_state.setText(getIntent().getStringExtra("ptStateName"));
            et_country.setText(getIntent().getStringExtra("ptCountryName"));
            ptAddress.setText(getIntent().getStringExtra("ptAddress"));
            et_zipcode.setText(getIntent().getStringExtra("ptPinCode"));
            // The button is disabled when the city extra is missing or empty.
            if(!(getIntent().hasExtra("ptCityName") && getIntent().getStringExtra("ptCityName").toString().length() > 0)){
                btnAccept.setEnabled(false);
                btnAccept.setTextColor(getResources().getColor(android.R.color.darker_gray));
                btnAccept.setBackground(getResources().getDrawable(R.drawable.round_button_disable_style_with_shed));
            }

            // gen must be non-null because equalsIgnoreCase is called on it; any value other than
            // "M" shows Female.
            String gen = user.get("PtSex");
            calledMethod = calledMethod +", 390 gender : "+gen;
            patient.setGender(gen);

            ptGender = gen;
            // Name, date of birth and email are locked for registered numbers, so
            // saveDataForRegisteredPatient sends the prefilled values back.
            ptName.setEnabled(false);

            edtDob.setEnabled(false);
            ptEmail.setEnabled(false);
            if (gen.equalsIgnoreCase("M")) {
                tv_gender.setText("Male");
            } else {
                tv_gender.setText("Female");
            }

        }

        // The phone always comes from the session and can never be edited, so the server check in
        // DBCreate and the entity both use the verified number.
        ptPhone.setText(verificationPhone);
        ptPhone.setEnabled(false);

        ptPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorStr.setText("");
            }
        });

        ptName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorStr.setText("");
            }
        });
        calledMethod = calledMethod +", 419";

        if (!CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister")) {
            btnAccept.setEnabled(false);
            btnAccept.setTextColor(getResources().getColor(android.R.color.darker_gray));
            btnAccept.setBackground(getResources().getDrawable(R.drawable.round_button_disable_style_with_shed));

        }

    }

    /**
     * Location callback. City and state are filled only while empty and not yet flagged; the first
     * update that finds a field non-empty sets its flag, and after that the field is never
     * overwritten, even if the user clears it. Latitude and longitude are refreshed on every
     * update.
     */
    private void setValues() {
        calledMethod = calledMethod+", 142";
        if (TextUtils.isEmpty(ptCity.getText().toString()) && !isCityFilled) {
            ptCity.setText(locationTracker.getCityName());
        }else{
            isCityFilled=true;
        }

        if (TextUtils.isEmpty(et_state.getText().toString()) && !isStateFilled) {
            et_state.setText(locationTracker.getStateName());
        }else{
            isStateFilled=true;
        }

        // Country follows each location update until the user picks one from the country search.
        if (!isCountryFilled) {
            et_country.setText(locationTracker.getCountryName());
        }
        latitude = locationTracker.getLatitude();
        longitude = locationTracker.getLongitude();

    }

    /**
     * Runs the full checks in a fixed order: name, gender, date of birth, future date, email,
     * city. Each failure shows an alert or toast and returns; alerts reattach the button listener
     * through their OK button. When every check passes, control goes to savePatientDetails.
     */
    private void registrationAction() {

        calledMethod = calledMethod+", 457";
        enableBtnFlag = true;
        Log.e("", "is registered : " + CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister"));
        if (ptName.getText().toString() != null) {
            // A trimmed length of 0 asks for a name, and a length of 1 rejects it as invalid; e.g.
            // " A " fails, while "Al" passes.
            if (ptName.getText().toString().trim().length() == 0) {
                showAlertForPastAppts("Please enter your name");
                return;
            } else {
                if ((ptName.getText().toString()).trim().length() < 2) {
                    showAlertForPastAppts("Please enter valid name");
                    return;
                }
            }
        } else {
            showAlertForPastAppts("Please enter your name");
            return;
        }

        if ((ptGender != "" && ptGender.length() > 0)) {

        } else {
            showAlertForPastAppts("Please select your gender");
            return;
        }

        if (edtDob.getText().toString() != null) {
            if (edtDob.getText().toString().trim().length() == 0) {
                showAlertForPastAppts("Please select date of birth");
                return;
            }
        }

        calledMethod = calledMethod+", 486";
        // Only unregistered numbers get the future-date check, because for registered numbers the
        // date field is locked. The text is parsed as dd-MMM-yyyy; the trailing space left by
        // changeToddMMMyyyyFormatter is ignored because parse stops after the year.
        if (!CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister") && !TextUtils.isEmpty(edtDob.getText().toString())) {
            calledMethod = calledMethod+", 491";
            long systemTime = System.currentTimeMillis();
            String dateSelected = edtDob.getText().toString();
            try {
                Date d = new SimpleDateFormat("dd-MMM-yyyy").parse(dateSelected);
                if (d.getTime() > systemTime) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_date_selection), Toast.LENGTH_SHORT).show();
                    // The toast path shows no dialog, so the listener is reattached here directly.
                    btnAccept.setOnClickListener(new PatientRegistrationActivity.CustomClickListner());
                    return;
                }

                calledMethod = calledMethod+", 508";
            }catch (Exception e){
                calledMethod = calledMethod+", 510";
                new ExceptionHandler(this).caughtException(e);
                e.printStackTrace();
                btnAccept.setOnClickListener(new PatientRegistrationActivity.CustomClickListner());
                return;
            }
        }

        // Email is optional, but any non-blank value must match Patterns.EMAIL_ADDRESS.
        if(!StringUtils.isEmpty(ptEmail.getText().toString().trim()) && !Patterns.EMAIL_ADDRESS.matcher(ptEmail.getText().toString()).matches()){
            showAlertForPastAppts(getResources().getString(R.string.valid_email_string));
            return;
        }
        // City is required and must be at least three characters after trimming; e.g. "NY" or "
        // Pu " are rejected, while "Pune" passes.
        if(StringUtils.isEmpty(ptCity.getText().toString())){
            showAlertForPastAppts(getResources().getString(R.string.valid_city_string));
            return;
        }if(ptCity.getText().toString().trim().length()<3){
            showAlertForPastAppts(getResources().getString(R.string.valid_city_string_minimum));
            return;
        }

        calledMethod = calledMethod+", 536";
        if(enableBtnFlag){
            calledMethod = calledMethod+", 538";
            enableBtnFlag = false;
        }

        savePatientDetails();
    }


    /**
     * Opens the date picker through the Activity's managed-dialog mechanism; onCreateDialog builds
     * it the first time and the same instance is reused on later calls.
     */
    private void openDobDialogueBox() {
        calledMethod = calledMethod+", 549";
        imageButton = (ImageButton) findViewById(R.id.calBtn);

        edtDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calledMethod = calledMethod+", 555";
                showDialog(DATE_DIALOG_ID);
            }
        });


    }

    /**
     * Builds the date picker for DATE_DIALOG_ID, opened at today with today as the maximum, so
     * future dates cannot be picked there. registrationAction still repeats the check.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar cal = Calendar.getInstance();
        final long now = cal.getTimeInMillis();
        calledMethod = calledMethod+", 571";
        switch (id) {
            case DATE_DIALOG_ID:{
                calledMethod = calledMethod+", 574";
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog d = new DatePickerDialog(this, R.style.CustomDatePickerDialogTheme, DOBSelectedDate, year, month, day);
                d.getDatePicker().setMaxDate(now);
                return d;
            }
        }
        // Any other id produces no dialog.
        return null;


    }

    /**
     * Builds "d-M-yyyy " from the picker values, parses it with dd-MM-yyyy (single digits are
     * accepted), then uses the parsed date only to get the month abbreviation. Example: year 1990,
     * month 3, day 5 parses "5-4-1990 " and returns "5-Apr-1990 ", with an unpadded day and a
     * trailing space. It returns "" on a parse failure.
     */
    private String changeToddMMMyyyyFormatter(int year, int month, int day) {
        try {
            String finalDateString = "";
            Date date = new SimpleDateFormat("dd-MM-yyyy").parse(day + "-" + (month + 1) + "-" + year + " ");
            SimpleDateFormat fmt = new SimpleDateFormat("MMM");

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            finalDateString += day + "-" + fmt.format(cal.getTime()) + "-" + year + " ";

            return finalDateString;

        } catch (ParseException e) {
            e.printStackTrace();
            new ExceptionHandler(this).caughtException(e);
            return "";
        }

    }


    /**
     * Asks the server whether the verified phone number can register, while a modal,
     * non-cancelable progress dialog blocks the form.
     */
    private class DBCreate extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            calledMethod = calledMethod+", 715";

            dialog = new ProgressDialog(PatientRegistrationActivity.this);
            dialog = new ProgressDialog(PatientRegistrationActivity.this,
                    ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            calledMethod = calledMethod+", 728";
            try {
                // Posts a JSON body of the form {"userPhoneNumber": ...} and returns the raw
                // response text. On any exception it reports the error, finishes the activity and
                // returns null.
                String url = "https://api.example/RestEasy/PatientRadarWebService/checkCellPhoneRegistration";
                JsonObject object = new JsonObject();
                object.addProperty("userPhoneNumber", session.getPtMobileForVerification());

                return Helper.createHTTPConnection(url, object.toString());
            } catch (Exception e) {
                calledMethod = calledMethod+", 735";
                new ExceptionHandler(PatientRegistrationActivity.this).caughtException(e);
                PatientRegistrationActivity.this.finish();
                e.printStackTrace();
                return null;
            }

        }

        /**
         * Expects JSON with a string "errorString" and an integer "errorStatus". Status 0 sets the
         * "isPatientRegister" preference and continues to createDataForBundle; any other status
         * goes to the confirmation dialog. A parse or cast failure shows a generic retry message
         * with status 101, whose Yes button only closes the dialog.
         */
        @Override
        protected void onPostExecute(String resultObj) {
            calledMethod = calledMethod+", 746";
            if (dialog != null) {
                dialog.cancel();
            }
            try {
                if (resultObj != null || resultObj != "" || resultObj.length()>0){
                Gson gson = new Gson();
                JSONObject jsonObj = new JSONObject(resultObj);
                String userMessage = (String) jsonObj.get("errorString");
                Integer errorStatus = (Integer) (jsonObj.get("errorStatus"));

                new ExceptionHandler(PatientRegistrationActivity.this).responseData(calledMethod);
                if (errorStatus == 0) {
                    CommanStoredPreferences.setSentenceBooleanPref(getApplicationContext(), "isPatientRegister", true);
                    createDataForBundle();
                } else {
                    showConfirmationAlertByOtherNumber(userMessage,errorStatus);
                }
            }} catch (Exception e) {
                new ExceptionHandler(PatientRegistrationActivity.this).caughtException(e);
                showConfirmationAlertByOtherNumber("Some problem, Please retry after a few moments",101);
                e.printStackTrace();
            }

            // Whatever the outcome, the breadcrumbs are reported and the button listener is
            // reattached after 600 ms.
            new ExceptionHandler(PatientRegistrationActivity.this).responseData(calledMethod);
                new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnAccept.setOnClickListener(new PatientRegistrationActivity.CustomClickListner());
                            }
                        }, 600);
            }

        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Registered numbers skip the server check and go straight to the agreement screen with a flat
     * JSON payload. Other numbers first run DBCreate, which leads to createDataForBundle.
     */
    private void savePatientDetails() {

        if (CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister")) {
            calledMethod = calledMethod+", 632";
            saveDataForRegisteredPatient();
        } else {
            calledMethod = calledMethod+", 635";
            new DBCreate().execute();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home (up) item is handled here, by closing the screen; every item still reaches
        // the superclass.
        calledMethod = calledMethod+", 693";
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty server message is replaced by the already_register_msg text formatted with
     * verificationPhone. Only errorStatus 1 makes Yes act: it clears "classname", zeroes the
     * verification, registration and login session flags, and restarts at
     * MobileVerificationActivity. Yes on any other status, and No, just close the dialog.
     */
    private void showConfirmationAlertByOtherNumber(String message, final Integer errorStatus)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String customMessage = String.format(getResources().getString(R.string.already_register_msg),verificationPhone);
        if(TextUtils.isEmpty(message))
            message=customMessage;


        builder.setTitle("");

        //Setting message manually and performing action on button click
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(errorStatus==1)
                        {
                            if (CommanStoredPreferences.checkForPreferences(getApplicationContext(), "classname")) {
                                CommanStoredPreferences.clearSentencePrefs(getApplicationContext(), "classname");
                            }

                            session.createVerifictaionSession("IsVerified", 0);
                            session.createRegistrationSession("IsRegistered", 0);
                            session.createLoginSession("IsLoggedIn", 0);
                            Intent mobileVerify = new Intent(getApplicationContext(), MobileVerificationActivity.class);

                            startActivity(mobileVerify);
                            finish();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Builds the registration entity for a new patient. The date of birth is parsed with
     * ConstantDef.globalDateFormat and reformatted with ConstantDef.dateFormat1.
     */
    private void createDataForBundle() {
        String dob = edtDob.getText().toString();
        String formatedDateOfBirth = "";
        Date formatedDate = null;
        try {
            formatedDate = ConstantDef.globalDateFormat.parse(dob.toString());
        } catch (ParseException e) {
            calledMethod = calledMethod+", 869";
            new ExceptionHandler(this).caughtException(e);
            e.printStackTrace();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] byteArray = null;
        // Image bytes are included only for a photo captured in this session, as a quality-100
        // JPEG.
        if (imageClicked && bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
        }

        formatedDateOfBirth=ConstantDef.dateFormat1.format(formatedDate);
        // The phone number comes from the session rather than the form field, so it always matches
        // the verified number.
        PatientEntity newPatient = new PatientEntity(ptName.getText().toString(), ptGender, session.getPtMobileForVerification(), formatedDateOfBirth, "", ptAddress.getText().toString(), ptPrimaryReason.getText().toString(), ptCity.getText().toString(), byteArray,ptEmail.getText().toString());
        newPatient.setSqlLiteID(rowID1);
        newPatient.setDateofBirth(formatedDateOfBirth);
        newPatient.setLatitude(latitude);
        newPatient.setLongitude(longitude);
        newPatient.setState(et_state.getText().toString());
        newPatient.setCountry(et_country.getText().toString());
        // The pin code is set only when non-empty.
        if(!TextUtils.isEmpty(et_zipcode.getText().toString())){
            newPatient.setPinCode(et_zipcode.getText().toString());
        }

        newPatient.setRegistrationSource(getResources().getString(R.string.app_name_dup));

        // The payload wraps the entity in a one-element array under "patientList". The raw
        // displayed date travels separately as "date_string".
        Gson gson =  new Gson();
        JsonArray jsonArry = new JsonArray();
        jsonArry.add(gson.toJsonTree(newPatient));

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("patientList", jsonArry);
        String data = jsonObject.toString();

        Intent i = new Intent(getApplicationContext(), AcceptLicenseAgreementActivity.class);
        i.putExtra("patient_data", data);
        i.putExtra("date_string", dob);
        startActivity(i);
        // Finishing removes this screen, so back from the agreement screen does not return to a
        // half-submitted form.
        finish();
    }

    /**
     * Builds the update payload for a registered patient as one flat JSON object. patientID must
     * parse as an int, and ptDob is sent as displayed (dd-MMM-yyyy from registerPatient) rather
     * than reformatted. Breadcrumbs are reported before the activity finishes.
     */
    private void saveDataForRegisteredPatient() {
        JsonObject jsonObjectPatient = new JsonObject();

        String dobToPost = edtDob.getText().toString();
        calledMethod = calledMethod+", 646 dob: "+dobToPost;
        jsonObjectPatient.addProperty("patientID", Integer.parseInt(user.get("PtID")));
        jsonObjectPatient.addProperty("patientName", ptName.getText().toString().trim());

        calledMethod = calledMethod+", 654 gender : "+ptGender;
        jsonObjectPatient.addProperty("ptSex", ptGender);
        jsonObjectPatient.addProperty("ptDob", dobToPost);
        jsonObjectPatient.addProperty("ptCityName",ptCity.getText().toString().trim());
        jsonObjectPatient.addProperty("pinCode",et_zipcode.getText().toString().trim());
        jsonObjectPatient.addProperty("state",et_state.getText().toString().trim());
        jsonObjectPatient.addProperty("ptEmail",et_email.getText().toString().trim());
        jsonObjectPatient.addProperty("ptAddress",ptAddress.getText().toString().trim());
        jsonObjectPatient.addProperty("country",et_country.getText().toString());
        String data = jsonObjectPatient.toString();

        Intent i = new Intent(getApplicationContext(), AcceptLicenseAgreementActivity.class);
        i.putExtra("patient_data", data);
        i.putExtra("date_string", dobToPost);
        startActivity(i);
        new ExceptionHandler(this).responseData(calledMethod);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.null_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Back never finishes this screen. The first press shows a toast and starts a 3-second reset;
     * a second press inside that window sends the user to the home screen. Example: presses at 0 s
     * and 2 s go home, while presses at 0 s and 4 s show the toast twice.
     */
    @Override
    public void onBackPressed() {
        numberOfTouchExit++;
        if (numberOfTouchExit == 1) {

            Toast.makeText(this, ""+getResources().getString(R.string.close_app_message), Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    numberOfTouchExit = 0;
                }
            }, 3000);

        } else if (numberOfTouchExit == 2) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return;
        }
    }

    /**
     * Shows a validation message. Its OK button reattaches the accept listener that
     * CustomClickListner removed.
     */
    private void showAlertForPastAppts(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                btnAccept.setOnClickListener(new PatientRegistrationActivity.CustomClickListner());
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void takePhoto() {
        callPermission();
    }
    /**
     * Advances through storage-write, storage-read and camera permissions one at a time. A missing
     * permission fires a request and returns; when it is granted, onRequestPermissionsResult calls
     * back in and the chain moves on. With none granted, that means three round trips before the
     * camera opens.
     */
    private void callPermission() {
        boolean wt = askForPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
        if(wt==false){
            return;
        }
        boolean rd = false;
        if(wt){
            rd = askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);
            if(rd==false){
                return;
            }
        }
        boolean cm = false;
        if(wt&&rd){
            cm = askForPermission(android.Manifest.permission.CAMERA, CAMERA);
            if(cm==false){
                return;
            }
        }
        if(wt&&rd&&cm){
            imageClicked = false;
            // Saving the gender lets setData restore it in onResume after the camera returns.
            CommanStoredPreferences.setSentenceStringPref(PatientRegistrationActivity.this, "gender", patient.getGender());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it requests it, the same
     * way in both branches, and returns false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(PatientRegistrationActivity.this, permission)) {
                ActivityCompat.requestPermissions(PatientRegistrationActivity.this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(PatientRegistrationActivity.this, new String[]{permission}, requestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live state of the first requested permission rather than grantResults. A
        // grant restarts the callPermission chain; a denial stops it until the user taps the
        // camera again.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // Permission granted.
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
            // Permission denied.
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        calledMethod = calledMethod+", 1046";

        switch (requestCode) {
            // The thumbnail from the "data" extra is written to internal storage and read back
            // under the same key, 1001, and the view shows the file by path. Any failure leaves
            // imageClicked false.
            case TAKE_PICTURE:

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bundle extras = data.getExtras();
                        bitmap = (Bitmap) extras.get("data");
                        Helper.saveToInternalStorage(getApplicationContext(), bitmap, 1001);
                        String imPath = Helper.readFileFromInternalStorage(getApplicationContext(), 1001);

                        if (!TextUtils.isEmpty(imPath) && bitmap != null) {
                            iv_user_image.setImageDrawable(Drawable.createFromPath(imPath));
                        }
                        imageClicked = true;
                    } catch (Exception e) {
                        Toast.makeText(PatientRegistrationActivity.this, "Failed to load", Toast.LENGTH_SHORT).show();
                        Log.e("Camera", e.toString());
                        new ExceptionHandler(this).caughtException(e);
                        e.printStackTrace();
                    }
                }
                break;

           // The search screen returns a Serializable CountryList under "COUNTRY_DATA". Setting
           // isCountryFilled keeps later location updates from replacing the choice.
           case SEARCH_COUNTRY_REQUEST:
               if(resultCode ==Activity.RESULT_OK &&  data != null) {
                   Bundle b =data.getExtras();
                   CountryList countryList = (CountryList) b.getSerializable("COUNTRY_DATA");
                    setCountryListData(countryList.getName());
                    isCountryFilled = true;

                }
        }
    }

    /**
     * Expects a JSON array of objects, each with the string fields name, alpha2Code, alpha3Code,
     * callingCodes, currencies and flag. A JSONException stops the loop and keeps the entries
     * parsed so far. In every case it finishes by selecting "India".
     */
    private void parseJson(String parseString) {
        countryLists = new ArrayList<CountryList>();
        Gson gson = new Gson();
        try {
            JSONArray mainArray = new JSONArray(parseString);
            int length = mainArray.length();
            if(length>0) {
                for (int i = 0; i < mainArray.length(); i++) {
                    JSONObject jo = new JSONObject(mainArray.get(i).toString());
                    CountryList cl = new CountryList(jo.getString("name"),jo.getString("alpha2Code"),jo.getString("alpha3Code"),jo.getString("callingCodes"),jo.getString("currencies"),jo.getString("flag"));
                    countryLists.add(cl);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCountryListData("India");

    }

    /**
     * countryLists must be non-empty, because getIndex falls back to index 0 and an unknown name
     * therefore shows the first entry. The regex strips every run of non-digits, e.g. "+1-264"
     * becomes "1264".
     */
    private void setCountryListData(String countryName){
        int inex = getIndex(countryName);
        CountryList cl = countryLists.get(inex);
        String dailingCode = cl.getCallingCodes().replaceAll("\\D+","");
        et_country.setText(cl.getName());
    }

    /**
     * Case-insensitive linear search that returns the index of the first matching name, or 0 when
     * nothing matches or the list is empty.
     */
    private int getIndex(String nect){
        if(countryLists.size()>0) {
            for (CountryList cl : countryLists) {
              if(cl.getName().equalsIgnoreCase(nect)){
                  return countryLists.indexOf(cl);
              }
            }
        }
      return 0;
    }



    private class CustomClickListner implements View.OnClickListener {
        @Override
        public void onClick(final View arg0) {
            // The listener detaches itself first, so repeat taps do nothing while a check, dialog
            // or request is pending. Each exit path attaches a fresh instance again.
            arg0.setOnClickListener(null);
            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
            boolean isInternetPresent = connectionDetector.isConnectingToInternet();
            switch (arg0.getId()) {
                case R.id.btn_accept:

                    if (isInternetPresent) {
                        calledMethod = calledMethod + ", 1263";
                        registrationAction();
                    } else {
                        // Without connectivity, the snackbar is shown and the listener is restored
                        // after 300 ms.
                        Helper.showSnackBarAlert("You must be connected to internet in order to proceed",
                                PatientRegistrationActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                arg0.setOnClickListener(new PatientRegistrationActivity.CustomClickListner());
                            }
                        }, 300);

                    }
                    break;
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopTracking in onStop, so setValues runs only while the screen is visible.
        locationTracker.startTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onActivityResult, so draft values held in patient are written back
        // after the camera or country screens return.
        setData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationTracker.stopTracking();
    }

    /**
     * Shows the gender choices; the selection arrives in onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(PatientRegistrationActivity.this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.gender_menu, popup.getMenu());
        popup.show();
    }

    /**
     * Sets the shown gender and ptGender, then mirrors the value into patient. It overwrites the
     * "gender" preference only if callPermission already created it, so a later setData does not
     * restore an older choice. Items not listed leave ptGender unchanged.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_male:
                tv_gender.setText("Male");
                ptGender = "M";
                break;
            case R.id.menu_female:
                tv_gender.setText("Female");
                ptGender = "F";
                break;
            case android.R.id.home:
                finish();
                break;
        }
        calledMethod = calledMethod+", 708 gender : "+ptGender;
        patient.setGender(ptGender);
        if (CommanStoredPreferences.checkForPreferences(PatientRegistrationActivity.this, "gender")) {
            CommanStoredPreferences.setSentenceStringPref(PatientRegistrationActivity.this, "gender", ptGender);
        }
        return false;
    }

    /**
     * Per-field watcher. Every text change reruns validattion, and afterTextChanged copies the new
     * text into the matching patient property, chosen by the watched view's id.
     */
    public class MyEditTextWatcher implements TextWatcher {
        EditText myEditText;

        public MyEditTextWatcher(EditText edtext) {
            myEditText = edtext;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            checkCompulsaryFileds();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (myEditText.getId()) {
                case R.id.edt_dob:
                    patient.setDateofBirth(s.toString());
                    break;
                case R.id.ptNameTxt:
                    patient.setFirstName(s.toString());
                    break;
                case R.id.ptCityTxt:
                    patient.setCity(s.toString());
                    break;
                case R.id.et_country:
                    patient.setCountry(s.toString());
                    break;
                case R.id.et_state:
                    patient.setState(s.toString());
                    break;
            }


        }

        private void checkCompulsaryFileds() {
            Log.e("", "checkCompulsaryFileds");
            validattion();
        }
    }

    /**
     * Copies non-empty draft values from patient back into the views. A stored "gender" preference
     * takes priority over the draft gender, and any value other than "M" shows Female. Each
     * setText fires the field watchers, which rerun validattion.
     */
    private void setData() {
        calledMethod = calledMethod+", 1294";
        if (!TextUtils.isEmpty(patient.getFirstName())) {
            ptName.setText(patient.getFirstName());
        }

        if (!TextUtils.isEmpty(patient.getGender()) || CommanStoredPreferences.checkForPreferences(PatientRegistrationActivity.this, "gender")) {

            if(CommanStoredPreferences.checkForPreferences(PatientRegistrationActivity.this, "gender")){
                patient.setGender(CommanStoredPreferences.getSentenceStringPref(PatientRegistrationActivity.this, "gender"));
            }

            if (patient.getGender().equalsIgnoreCase("M")) {
                tv_gender.setText("Male");
            } else {
                tv_gender.setText("Female");
            }
            calledMethod = calledMethod+", 1297 gender:"+patient.getGender();
            ptGender = patient.getGender();

        }
        if (!TextUtils.isEmpty(patient.getDateofBirth())) {
            edtDob.setText(patient.getDateofBirth());
        }


        if (!TextUtils.isEmpty(patient.getCity())) {
            ptCity.setText(patient.getCity());
        }
        if (!TextUtils.isEmpty(patient.getState())) {
            et_state.setText(patient.getState());
        }
        if (!TextUtils.isEmpty(patient.getCountry())) {
            et_country.setText(patient.getCountry());
        }
    }

    /**
     * Enables the button when the trimmed name has at least two characters and the date of birth,
     * city, state and country are non-empty. Email and zipcode are not considered. The city
     * minimum of three characters is enforced only later, in registrationAction; e.g. name "Al"
     * with city "NY" enables the button but fails on submit.
     */
    private void validattion(){

        if(!TextUtils.isEmpty(ptName.getText().toString().trim()) && ptName.getText().toString().trim().length() >= 2 && edtDob.getText().toString().length()>0 && !TextUtils.isEmpty(ptCity.getText().toString().trim()) && !TextUtils.isEmpty(et_state.getText().toString().trim()) && !TextUtils.isEmpty(et_country.getText().toString().trim())){
            btnAccept.setEnabled(true);
            btnAccept.setTextColor(getResources().getColor(android.R.color.white));
            btnAccept.setBackground(getResources().getDrawable(R.drawable.round_button_style_with_shed));

        }else{
            btnAccept.setEnabled(false);
            btnAccept.setTextColor(getResources().getColor(android.R.color.darker_gray));
            btnAccept.setBackground(getResources().getDrawable(R.drawable.round_button_disable_style_with_shed));
        }
    }
}
