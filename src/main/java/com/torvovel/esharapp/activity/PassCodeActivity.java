/*
 * Shows the signed-in patient's family members, lets the user unlock each one with a six-digit
 * PIN, set their relation, and register a new member. onCreate reads the session and preferences.
 * initView then splits the stored patients into the primary user and a map of known members, and
 * starts GetPatientRecord, which rebuilds patientEntities and the parallel status list from the
 * server. The shared field position is set by the adapter callbacks. It picks the member that the
 * PIN dialog, the relation popup, VerifyPatientPasscode, ForgotPasscode and
 * familyMemberStatusUpdateApi act on. A verified member is stored locally and its doctors are
 * fetched by FetchDoctorList. A new member goes through setPopupFamilyAccount, registrationAction,
 * createDataForBundle and doPatientRegistration.
 */
package com.torvovel.esharapp.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.PasscodePatientListAdapter;
import com.torvovel.esharapp.adapter.PatientRelationShipAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DeviceRegistrationMapping;
import com.torvovel.esharapp.entity.DoctorEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.firebase.RegisterId;
import com.torvovel.esharapp.receiver.ReceiverAction;
import com.torvovel.esharapp.service.VisitSyncService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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

public class PassCodeActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvNameInitial;
    private CircleImageView patientProfileImage;
    private Dialog dialogBox;
    private TextView refresh, text_add;
    private TextView patient_name, relation;
    private GridView gv_patientList;
    private RelativeLayout rl_no_data, rl_card_container;
    RoundedImageView img_profile;
    private EditText edt_dob;
    /**
     * Birth date of the member being registered, as yyyy-MM-dd. createDataForBundle writes it and
     * doPatientRegistration reads it back to set the date of birth and age.
     */
    String finalDate = "";
    DbHelper dbHelper;
    /**
     * patientEntities backs the grid adapter and holds the members from the latest server fetch
     * plus any newly registered ones. patientEntitiesFromDb is the stored patient table, read once
     * in initView.
     */
    ArrayList<PatientEntity> patientEntities, patientEntitiesFromDb;
    /**
     * Stored members other than the primary user, keyed by patient id. An id found here marks the
     * matching server entry as already verified and supplies its local passcode, relation and
     * remove flag.
     */
    HashMap<Integer, PatientEntity> patientIdList;
    /**
     * One flag per entry of patientEntities, in the same order, true once that member's PIN is
     * verified. Any true flag turns the menu label to Done.
     */
    ArrayList<Boolean> status;
    PasscodePatientListAdapter passcodePatientListAdapter;
    private String PATIENT_DATA_JSONSTRING, PATIENT_DOB;
    private Toolbar toolbar;
    /**
     * Index into patientEntities of the member chosen by the latest adapter callback, -1 until one
     * is chosen. The dialogs and background tasks below read it when they run, not when they are
     * started.
     */
    int position = -1;
    /**
     * Patient id of the primary user, taken from the database or else from the profilePtId
     * preference. Server entries with this id are left out of the list.
     */
    int patientId = 0;
    /**
     * F or M once a gender is picked in the add-member form; empty before that.
     */
    private String ptGender = "";
    /**
     * Intent extras, null when the screen is opened without any. Whether it is null, and whether
     * it holds SETTING, decides the header, the menu, and where the screen goes when no members
     * are found.
     */
    Bundle bundle;
    SessionManager session;
    /**
     * Progress dialog shared by familyMemberStatusUpdateApi and doPatientRegistration. Each start
     * replaces the reference, so the callbacks dismiss whichever dialog was created last.
     */
    private ProgressDialog dialog;
    Button btn_accept;
    PatientEntity patient, primaryUser;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    final Context context = this;
    RadioButton female, male;
    RadioGroup recent_all_layout;
    EditText edit_name;
    String userName = "", passWord = "", verificationPhone = "";
    private String dobDateStr = "";
    private EditText ptPrimaryReason;
    private Dialog popupView;
    /**
     * Format string for the PIN dialog. %s takes the member's first name, which starts at index 32
     * of the result; the span bounds in showPopupForPatient depend on this fixed prefix.
     */
    String alertMsg = "Please enter 6 digit PIN to add %s on your Example account ";
    /**
     * Cleared in onCreate when the profilePtCellPhone preference is empty or all zeros. While it
     * is false no server fetch starts, because GetPatientRecord looks members up by that phone.
     */
    boolean isPhoneNumberValid = true;
    HashMap<String, String> loginEsharDetail;
    /**
     * Address, contact and id fields of the primary user's stored profile. setProfileData loads
     * them, and they are copied onto each member registered here.
     */
    private PatientEntity mUpdatePatientEntity;
    /**
     * Numeric doctorID from the login session, sent as parentId by familyMemberStatusUpdateApi.
     */
    private int loginUserId = 0;
    private long rowID1 = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        session = new SessionManager(getApplicationContext());
        loginEsharDetail = session.getLoginUserDetails();
        // doctorID must be present and numeric, or parseInt throws and the screen fails to open.
        loginUserId = Integer.parseInt(loginEsharDetail.get("doctorID"));
        patient = new PatientEntity();
        dialogBox = new Dialog(this);
        String mobileNumber=CommanStoredPreferences.getSentenceStringPref(PassCodeActivity.this, "profilePtCellPhone");
        // An empty number and the all-zero placeholder both mark the phone unusable. isEmpty also
        // covers null, and the second check tests for emptiness first so equalsIgnoreCase is never
        // called on null.
        if (TextUtils.isEmpty(mobileNumber)){
            isPhoneNumberValid=false;
        }
        if (!TextUtils.isEmpty(mobileNumber)&&mobileNumber.equalsIgnoreCase("0000000000")){
            isPhoneNumberValid=false;
        }
        if (getIntent().hasExtra("patient_data")) {
            PATIENT_DATA_JSONSTRING = getIntent().getStringExtra("patient_data");
            PATIENT_DOB = getIntent().getStringExtra("date_string");
        }
        // Order matters. session must exist before dataGetForDataBase, and initView sets dbHelper
        // and patientId, which setProfileData reads.
        dataGetForDataBase();
        initView();
        setProfileData();
        // SRC_ATOP keeps the arrow drawable's shape but paints it white.
        Drawable backArrow = getResources().getDrawable(R.drawable.arrow_left_new);
        backArrow.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    private void setProfileData() {
        // The profile row is the signed-in patient's (patientId, set by initView), and its
        // "torvovel_id" must be numeric. These fields are copied onto family members created on this screen.
        Cursor profileuserCursor = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientId), dbHelper.getReadableDatabase());
        mUpdatePatientEntity = new PatientEntity();
        mUpdatePatientEntity.setAddressLine1(profileuserCursor.getString(profileuserCursor.getColumnIndex("address1")));
        mUpdatePatientEntity.setAddressLine2("");
        mUpdatePatientEntity.setEmailID(profileuserCursor.getString(profileuserCursor.getColumnIndex("email_ID")));
        mUpdatePatientEntity.setCity(profileuserCursor.getString(profileuserCursor.getColumnIndex("city")));
        mUpdatePatientEntity.setState(profileuserCursor.getString(profileuserCursor.getColumnIndex("state")));
        mUpdatePatientEntity.setCountry(profileuserCursor.getString(profileuserCursor.getColumnIndex("country")));
        mUpdatePatientEntity.setFinancialResponsiblityPartyName(profileuserCursor.getString(profileuserCursor.getColumnIndex("financial_responsiblity_party_name")));
        mUpdatePatientEntity.setFinancialResponsiblityContact(profileuserCursor.getString(profileuserCursor.getColumnIndex("financial_contact")));
        mUpdatePatientEntity.setMobileNo1(profileuserCursor.getString(profileuserCursor.getColumnIndex("phone_number1")));
        mUpdatePatientEntity.setTorvovelID(Integer.parseInt(profileuserCursor.getString(profileuserCursor.getColumnIndex("torvovel_id"))));
        mUpdatePatientEntity.setOtherIdLabel(profileuserCursor.getString(profileuserCursor.getColumnIndex("uida_type")));
        mUpdatePatientEntity.setOtherIDDetails(profileuserCursor.getString(profileuserCursor.getColumnIndex("uida_value")));
        profileuserCursor.close();


    }


    /**
     * Binds the views, loads the stored patients and decides what the card area shows before any
     * server data arrives.
     */
    void initView() {
        // bundle is read before setHeader, which branches on it.
        bundle = getIntent().getExtras();
        toolbar = findViewById(R.id.toolbar);
        gv_patientList = findViewById(R.id.gv_patientList);
        refresh = findViewById(R.id.refresh);
        patient_name = findViewById(R.id.patient_name);
        relation = findViewById(R.id.user_type);
        text_add = findViewById(R.id.text_add);
        rl_no_data = findViewById(R.id.rl_no_data);
        rl_card_container = findViewById(R.id.rl_card_container);
        patientProfileImage = findViewById(R.id.civ_profile);
        img_profile = findViewById(R.id.img_profile);
        tvNameInitial = findViewById(R.id.tvNameInitial);
        refresh.setOnClickListener(this);
        rl_no_data.setOnClickListener(this);
        text_add.setOnClickListener(this);
        // dbHelper is first obtained here, so setProfileData and every task that touches the
        // database can run only after initView.
        dbHelper = DbHelper.getInstance(this);
        patientEntities = new ArrayList<>();
        status = new ArrayList<>();
        patientIdList = new HashMap<>();
        patientEntitiesFromDb = PatientEntity.getPatientData(dbHelper.getReadableDatabase());
        if (patientEntitiesFromDb.size() > 0) {

            // A row whose relation is Primary User, ignoring case, becomes primaryUser; if there
            // are several, the last one wins. Every other row goes into patientIdList, replacing
            // an earlier row with the same id.
            for (PatientEntity patientEntity : patientEntitiesFromDb) {
                if (!TextUtils.isEmpty(patientEntity.getRelation()) && patientEntity.getRelation().equalsIgnoreCase("Primary User")) {
                    primaryUser = patientEntity;
                } else {
                    patientIdList.put(patientEntity.getPatientID(), patientEntity);
                }
            }
        }
        // With no stored members the card container is hidden and the no-data view is shown. The
        // primary-user block below can show the container again.
        if (patientIdList.size()>0){
            rl_card_container.setVisibility(View.VISIBLE);
        }else {
            rl_card_container.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
        }


        // Falls back to the profilePtId preference when no primary user row is stored, so that
        // preference must then hold a number.
        if (primaryUser == null || primaryUser.getPatientID() == null) {
            patientId = Integer.parseInt(CommanStoredPreferences.getSentenceStringPref(this, "profilePtId"));
        } else {
            patientId = primaryUser.getPatientID();
        }
        setHeader();
        if (primaryUser != null) {
            rl_card_container.setVisibility(View.VISIBLE);
            // The stored image path decides whether the photo or the coloured first initial is
            // shown. For an empty path createFromPath yields no drawable, and the branch below
            // hides the image view.
            String path = Helper.readFileFromInternalStorage(getApplicationContext(), patientId);
            // charAt(0) needs a non-empty first name on the primary user row.
            tvNameInitial.setText(primaryUser.getFirstName().charAt(0) + "");
            tvNameInitial.setTextColor(primaryUser.getTextColor());
            img_profile.setImageDrawable(Drawable.createFromPath(path));

            if (!TextUtils.isEmpty(path)) {
                tvNameInitial.setVisibility(View.GONE);
                img_profile.setVisibility(View.VISIBLE);
            } else {
                tvNameInitial.setVisibility(View.VISIBLE);
                img_profile.setVisibility(View.GONE);
            }
            patient_name.setText(primaryUser.getFirstName());
            relation.setText(primaryUser.getRelation());
        }
        // The adapter reports the tapped card's index. Both callbacks store it in position before
        // opening the PIN dialog or the relation popup, because those methods read position
        // instead of taking the index as an argument.
        passcodePatientListAdapter = new PasscodePatientListAdapter(PassCodeActivity.this, patientEntities) {
            @Override
            public void verifyPasscode(int POS) {
                position = POS;
                showPopupForPatient();
            }

            @Override
            public void showRelationList(int POS, View view) {
                position = POS;
                showPopUp(view);
            }
        };
        gv_patientList.setAdapter(passcodePatientListAdapter);

        // The fetch runs only with a usable phone, since GetPatientRecord sends it. Otherwise the
        // no-data view stays visible and the list stays empty.
        if (isPhoneNumberValid){
            GetPatientRecord getPatientRecord = new GetPatientRecord();
            getPatientRecord.execute();
        }else {
            rl_no_data.setVisibility(View.VISIBLE);
        }

    }
    private void setHeader() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle(getResources().getString(R.string.passcode));
        // With extras, classname becomes ptapp, and SETTING also turns on the up arrow. With no
        // extras, classname is this class's full name.
        if (bundle != null) {
            if (bundle.containsKey("SETTING")) {
                CommanStoredPreferences.setSentenceStringPref(this, "classname", "ptapp");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } else {
                CommanStoredPreferences.setSentenceStringPref(this, "classname", "ptapp");
            }
        } else {
            CommanStoredPreferences.setSentenceStringPref(this, "classname", PassCodeActivity.class.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // text_add opens the add-member form. refresh repeats the server fetch, which rebuilds the
        // list and the status flags from scratch.
        switch (v.getId()) {
            case R.id.text_add:
                setPopupFamilyAccount(v);
                break;
            case R.id.refresh:
                GetPatientRecord getPatientRecord = new GetPatientRecord();
                getPatientRecord.execute();
                break;
        }
    }

    public void dataGetForDataBase() {
        // Reads the phone kept by the session for verification; session must already be set.
        verificationPhone = session.getPtMobileForVerification();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes through onBackPressed so the up arrow follows the same rule: finish when extras
        // exist, otherwise the double-tap exit.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // With SETTING it just closes. With extras but no SETTING nothing happens. With no
            // extras, classname is cleared and set to ptapp, then LoadingScreenActivity starts and
            // this screen finishes.
            case R.id.menu_end:
                if (bundle != null) {
                    if (bundle.containsKey("SETTING")) {
                        finish();
                    }
                } else {
                    CommanStoredPreferences.clearSentencePrefs(PassCodeActivity.this, "classname");
                    CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "classname", "ptapp");
                    Intent intentHome = new Intent(getApplicationContext(), LoadingScreenActivity.class);
                    startActivity(intentHome);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports the selected member's remove flag to the server after a successful PIN check, with
     * the login user as parent. The progress dialog is modal and not cancelable until the call
     * ends either way. The response text is read and discarded, so the outcome does not change the
     * screen.
     */
    private void familyMemberStatusUpdateApi() {

        dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        final MediaType JSON
                = MediaType.parse("application/json; charset=utf-8");
        // accumulate on a fresh object stores each key once, as put would. A member missing at
        // position throws inside the try, is only logged, and leaves a partial body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("patientId", patientEntities.get(position).getPatientID());
            jsonObject.accumulate("parentId", loginUserId);
            jsonObject.accumulate("removeFlag", patientEntities.get(position).getRemoveFlag());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A timeout of zero turns off OkHttp's connect and read limits, so the progress dialog
        // stays until the server answers or the connection fails.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        Request request = new Request.Builder()
                .url("https://api.server.example/RestEasy/PatientWebService/updateFamilyMemberStatus")
                .post(body)
                .build();
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, not the main
        // thread, and the dismiss calls are wrapped so an exception there is only logged.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body consumes the response; the text itself is not used.
                response.body().string();
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


    /**
     * Asks for confirmation, then runs one of three actions. Types 1 and 2 both save the selected
     * member's flag to the database and redraw the grid. Type 3 starts PIN verification with the
     * given passcode. Any other type only closes the dialog.
     */
    private void showAlertDialog(String msg, int Button_Type, String passcode) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation");

        alertDialogBuilder
                .setMessage(msg)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (Button_Type) {
                            case 1:
                                PatientEntity.updatePatientFlag(patientEntities.get(position), dbHelper.getWritableDatabase());
                                passcodePatientListAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                PatientEntity.updatePatientFlag(patientEntities.get(position), dbHelper.getWritableDatabase());
                                passcodePatientListAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                new VerifyPatientPasscode().execute(passcode);
                                break;
                        }
                        dialog.dismiss();
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With SETTING no menu is added. Otherwise the end item's action view shows Done once any
        // member is verified, else Skip. invalidateOptionsMenu after a PIN check rebuilds it,
        // which updates the label.
        if (bundle != null && bundle.containsKey("SETTING")) {
            return super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.swipe_card_end, menu);
            MenuItem menuItem = menu.findItem(R.id.menu_end);
            MenuItem skip_button = menu.findItem(R.id.menu_setting);
            skip_button.setVisible(false);
            View view = MenuItemCompat.getActionView(menuItem);
            TextView tv_skip = view.findViewById(R.id.tv_skip);
            if (status.contains(true)) {
                tv_skip.setText("Done");
            } else {
                tv_skip.setText("Skip");
            }
            // The action view receives the taps itself, so this listener repeats the menu_end
            // handling from onOptionsItemSelected.
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bundle != null) {
                        if (bundle.containsKey("SETTING")) {
                            finish();
                        }
                    } else {
                        CommanStoredPreferences.clearSentencePrefs(PassCodeActivity.this, "classname");
                        CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "classname", "ptapp");
                        Intent intentHome = new Intent(getApplicationContext(), LoadingScreenActivity.class);
                        startActivity(intentHome);
                        finish();
                    }
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the relationship choices in a popup just below the tapped view. Picking one changes
     * only the in-memory relation of the member at position and redraws the grid; nothing is
     * written to the database here.
     */
    private void showPopUp(View view) {

        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.patient_list, null);

        Display display = getWindowManager().getDefaultDisplay();

        display.getHeight();
        display.getWidth();

        final PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        Drawable background = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(background);
        // The popup's top-left corner is placed at the anchor's bottom-left screen point;
        // locateView shows the numbers.
        Rect rect = locateView(view);
        int yAxis = rect.bottom;
        int xAxis = rect.left;
        popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.LEFT, xAxis, yAxis);

        LinearLayout linearlayout = popupView.findViewById(R.id.lv_main_container);
        ListView lv = popupView.findViewById(R.id.lv_patient);
        String[] relations = getResources().getStringArray(R.array.relationship_array);
        ArrayList<String> relationArr = new ArrayList<String>(Arrays.asList(relations));
        PatientRelationShipAdapter dataAdapter = new PatientRelationShipAdapter(this, relationArr);
        lv.setAdapter(dataAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                patientEntities.get(position).setRelation(relationArr.get(position2));
                passcodePatientListAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // Dismisses the popup when its container loses focus, in addition to outside touches.
        linearlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    //get exact XY position of a specified view object
    public Rect locateView(View v) {
        // Returns null for a null view or when getLocationOnScreen throws. Example: a 100 by 50
        // view at screen point (40, 300) gives left 40, top 300, right 140, bottom 350, and
        // showPopUp then places the popup at (40, 350).
        int[] loc_int = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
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
     * Opens the PIN dialog for the member at position. Six one-character boxes are chained by
     * MyEditTextWatcher, so each filled box moves focus to the next. The done button becomes
     * clickable only after the last box holds a character.
     */
    void showPopupForPatient() {
        String msg = String.format(alertMsg, patientEntities.get(position).getFirstName());
        Spannable messageSpan = new SpannableString(msg);
        // The spans alternate grey and the name colour, and the name starts at index 32 of the
        // formatted text. For a four-letter first name the name span runs from 32 to 37, taking
        // the space after it, and grey covers 37 to the end.
        messageSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_patient_list)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.doctor_name_color)), 12, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_patient_list)), 24, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.doctor_name_color)), 32, patientEntities.get(position).getFirstName().length() + 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_patient_list)), patientEntities.get(position).getFirstName().length() + 33, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The keyboard is asked to show as soon as the dialog opens. setCancelable(false) leaves
        // the close icon and a successful submit as the only ways out.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.patient_popup_detail);
        TextView patient_name = (TextView) dialog.findViewById(R.id.patient_name);
        TextView tv_primary_user = (TextView) dialog.findViewById(R.id.user_type);
        TextView forgot_pin = (TextView) dialog.findViewById(R.id.tv_alert_msg);
        TextView tv_forgot_pin = (TextView) dialog.findViewById(R.id.tv_forgot_pin);
        RelativeLayout rel_done_container = (RelativeLayout) dialog.findViewById(R.id.rl_done_container);
        ImageView iv_check = (ImageView) dialog.findViewById(R.id.iv_check);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        CircleImageView imageView = (CircleImageView) dialog.findViewById(R.id.civ_profile);
        // Done starts unclickable; the watcher on the sixth box turns it on.
        rel_done_container.setClickable(false);
        EditText var_1 = (EditText) dialog.findViewById(R.id.var_1);
        EditText var_2 = (EditText) dialog.findViewById(R.id.var_2);
        EditText var_3 = (EditText) dialog.findViewById(R.id.var_3);
        EditText var_4 = (EditText) dialog.findViewById(R.id.var_4);
        EditText var_5 = (EditText) dialog.findViewById(R.id.var_5);
        EditText var_6 = (EditText) dialog.findViewById(R.id.var_6);
        var_1.requestFocus();
        var_1.addTextChangedListener(new MyEditTextWatcher(var_1, var_2));
        var_2.addTextChangedListener(new MyEditTextWatcher(var_2, var_3));
        var_3.addTextChangedListener(new MyEditTextWatcher(var_3, var_4));
        var_4.addTextChangedListener(new MyEditTextWatcher(var_4, var_5));
        var_5.addTextChangedListener(new MyEditTextWatcher(var_5, var_6));
        // For the last box both arguments are var_6. The watcher uses this to recognise it and
        // toggle the done button and tick icon instead of moving focus.
        var_6.addTextChangedListener(new MyEditTextWatcher(var_6, var_6, rel_done_container, iv_check));
        patient_name.setText(patientEntities.get(position).getFirstName());
        tv_primary_user.setText(patientEntities.get(position).getRelation());
        String imagePath=Helper.readFileFromInternalStorage(PassCodeActivity.this,patientEntities.get(position).getPatientID());
        if (!TextUtils.isEmpty(imagePath)){
            imageView.setImageDrawable(Drawable.createFromPath(imagePath));
        }else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.blank_avatar_actionbar);
            Drawable drawable = new BitmapDrawable(getResources(), icon);
            imageView.setImageDrawable(drawable);
        }
        forgot_pin.setText(messageSpan);
        rel_done_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the six boxes in order. The check needs at least six characters after
                // trimming, so a blank box anywhere fails it. Only a full PIN starts verification
                // and closes the dialog.
                String passCode = var_1.getText().toString() + var_2.getText().toString() + var_3.getText().toString() + var_4.getText().toString() + var_5.getText().toString() + var_6.getText().toString();
                if (!TextUtils.isEmpty(passCode.trim()) && passCode.trim().length() >= 6) {
                    new VerifyPatientPasscode().execute(passCode);
                    dialog.dismiss();
                } else {
                    Toast.makeText(PassCodeActivity.this, "Please enter 6 Digit Pin", Toast.LENGTH_SHORT).show();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_forgot_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a PIN resend for the same member at position; the dialog stays open.
                new ForgotPasscode().execute();
            }
        });
        dialog.show();

    }


    /**
     * Sends the member's id and the entered PIN to the server and, on a match, marks that member
     * verified. doInBackground reads position and patientEntities on the worker thread, so neither
     * may change between the tap and the run.
     */
    class VerifyPatientPasscode extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        String passcode = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PassCodeActivity.this,R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Verifying...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            passcode = strings[0];
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("patientId", patientEntities.get(position).getPatientID());
                jsonObject.put("passCode", passcode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The helper's result goes to onPostExecute. An empty result only dismisses the
            // progress dialog there.
            return Helper.createHTTPConnection("https://api.server.example/RestEasy/PatientWebService/validatePatientPassCode", jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a validationResult of 1 counts as a match; any other number shows the
                    // wrong-pin toast.
                    int validationResult=Integer.parseInt(jsonObject.getString("validationResult"));
                    if (validationResult==1) {
                        // status parallels patientEntities. The flag at position is replaced when
                        // the list is long enough, otherwise a flag is appended. Example: with
                        // three flags, position 1 sets the second flag, while position 3 adds a
                        // fourth.
                        if (position < status.size()) {
                            status.set(position, true);
                        } else {
                            status.add(true);
                        }
                        patientEntities.get(position).setPasscodeVerified(true);
                        patientEntities.get(position).setPasscode(passcode);
                        patientEntities.get(position).setRemoveFlag(0);
                        // Known from now on, so a refresh keeps it verified.
                        patientIdList.put(patientEntities.get(position).getPatientID(), patientEntities.get(position));
                        // A member already in the local table gets its flag update through the
                        // content resolver. A new one gets a list colour and is inserted.
                        if (PatientEntity.isPatientExist(patientEntities.get(position).getPatientID(), dbHelper.getReadableDatabase())) {
                            PatientEntity.updatePatientFlagViaURI(patientEntities.get(position), getContentResolver());
                        } else {
                            // the name colour as the family list gives its members: the account holder has the first
                            int[] colors = getResources().getIntArray(R.array.family_title_color_array);
                            // Example: with five colours, position 0 takes colour 1 and position 4
                            // wraps around to colour 0.
                            patientEntities.get(position).setTextColor(colors[(position + 1) % colors.length]);
                            PatientEntity.addDummyPatient(patientEntities.get(position), PassCodeActivity.this);
                        }
                        passcodePatientListAdapter.notifyDataSetChanged();
                        FetchDoctorList fetchDoctorList = new FetchDoctorList();
                        fetchDoctorList.execute(String.valueOf(patientEntities.get(position).getPatientID()));
                        // Device registration runs only when no mapping exists for this member's
                        // id, so verifying again does not register again.
                        if (!DeviceRegistrationMapping.isPatientExist(String.valueOf(patientEntities.get(position).getPatientID()), dbHelper.getReadableDatabase())) {
                            RegisterId registerId1 = new RegisterId(PassCodeActivity.this);
                            registerId1.setDoctorId(patientEntities.get(position).getPatientID());
                            registerId1.registerGCM();
                        }
                        // Sent last, after removeFlag was set to 0 above, so the server receives 0
                        // for this member.
                        familyMemberStatusUpdateApi();
                    } else {
                        Toast.makeText(PassCodeActivity.this, "Please insert correct pin", Toast.LENGTH_SHORT).show();
                    }
                    // Rebuilds the menu so the label switches from Skip to Done once status holds
                    // a true flag.
                    invalidateOptionsMenu();

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            super.onPostExecute(s);
        }
    }


    /*
    * Using this class to fetch the patients record who are listed with user
    * */
    class GetPatientRecord extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and dismissed at the end of onPostExecute on every path.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PassCodeActivity.this,R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Last sync time of the patient list under key 0. It is sent as clientTimeZone and
            // replaced with the current time after a successful parse.
            long patientSyncTime = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(0, "patient_list_module");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("patientId", 0);
                // Members are looked up by the profile phone; patientId and parentId are sent as
                // 0.
                jsonObject.put("cellPhone", CommanStoredPreferences.getSentenceStringPref(PassCodeActivity.this, "profilePtCellPhone"));
                jsonObject.put("clientTimeZone", patientSyncTime);
                jsonObject.put("parentId", 0);
                jsonObject.put("registrationId", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Helper.createHTTPConnection("https://api.server.example/RestEasy/PatientWebService/getPatientRecord", jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String s) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean throws when success is missing or not a boolean, which sends the
                    // response to the JSON error branch.
                    jsonObject.getBoolean("success");
                    JSONArray jsonArray = jsonObject.getJSONArray("PatientList");
                    Gson gson = new Gson();

                    // Only a non-empty list clears and rebuilds patientEntities and status, one
                    // flag for each member added. An empty list keeps the previous entries in
                    // memory.
                    if (jsonArray.length() > 0) {
                        patientEntities.clear();
                        status.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PatientEntity patientEntity = gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientEntity.class);
                            // Skip the primary user's own account
                            if (patientEntity.getPatientID() != patientId) {
                                // A member already stored locally keeps its local passcode,
                                // relation and remove flag and counts as verified. A new one
                                // starts unverified, and any image bytes sent with it are decoded
                                // and saved under its id.
                                if (patientIdList.containsKey(patientEntity.getPatientID())) {
                                    patientEntity.setPasscode(patientIdList.get(patientEntity.getPatientID()).getPasscode());
                                    patientEntity.setRelation(patientIdList.get(patientEntity.getPatientID()).getRelation());
                                    patientEntity.setRemoveFlag(patientIdList.get(patientEntity.getPatientID()).getRemoveFlag());
                                    patientEntity.setPasscodeVerified(true);
                                    status.add(true);
                                } else {
                                    if(patientEntity.getImageFormat()!=null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(patientEntity.getImageFormat(), 0, patientEntity.getImageFormat().length);
                                        Helper.saveToInternalStorage(getApplicationContext(),bitmap,patientEntity.getPatientID());
                                    }else {
                                        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                                                R.drawable.blank_avatar_actionbar);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
                                    }
                                    status.add(false);
                                }
                                patientEntities.add(patientEntity);
                            }
                        }
                        passcodePatientListAdapter.notifyDataSetChanged();
                        // When every entry was the primary user, the list ends up empty. With
                        // extras the no-data view shows; without extras the app moves on to
                        // LoadingScreenActivity and this screen finishes.
                        if (patientEntities.size() == 0) {
                            if (bundle != null) {
                                rl_no_data.setVisibility(View.VISIBLE);
                                rl_card_container.setVisibility(View.VISIBLE);
                            } else {
                                Intent intentHome = new Intent(getApplicationContext(), LoadingScreenActivity.class);
                                startActivity(intentHome);
                                finish();
                            }
                        } else {
                            rl_no_data.setVisibility(View.GONE);
                            rl_card_container.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (bundle != null) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            rl_card_container.setVisibility(View.VISIBLE);
                        } else {
                            Intent intentHome = new Intent(getApplicationContext(), LoadingScreenActivity.class);
                            startActivity(intentHome);
                            finish();
                        }
                    }
                    // Written only after the list was handled without a JSON error, so a failed
                    // call keeps the previous sync time.
                    dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(0, System.currentTimeMillis(), "patient_list_module");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (bundle != null) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        rl_card_container.setVisibility(View.VISIBLE);
                    } else {
                        Intent intentHome = new Intent(getApplicationContext(), LoadingScreenActivity.class);
                        startActivity(intentHome);
                        finish();
                    }
                }
            } else {
                // A null or empty response gets the same handling as an empty list, since isEmpty
                // covers both.
                if (bundle != null) {
                    rl_no_data.setVisibility(View.VISIBLE);
                    rl_card_container.setVisibility(View.VISIBLE);
                } else {
                    Intent intentHome = new Intent(getApplicationContext(), LoadingScreenActivity.class);
                    startActivity(intentHome);
                    finish();
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPostExecute(s);
        }
    }


    /*
    * Use this class to  fetch the doctors and from which patients is registered
    * */
    class FetchDoctorList extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        /**
         * Id parsed from the argument. onPostExecute reads it again for entries that come back
         * without a patient id and for the visit check.
         */
        int requestPatientId;
        String passcode = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PassCodeActivity.this,R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Fetching Records...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The id goes out as a string in both patient_id and patientList, and both sync times
            // as 0.
            String patientId = strings[0];
            requestPatientId = Integer.parseInt(patientId);
            Integer i = 0;
            JsonObject in = new JsonObject();
            in.addProperty("patient_id", patientId);
            in.addProperty("last_synchronized_time_from_server", i);
            in.addProperty("doctor_sync_date_time_utc", i);
            in.addProperty("patientList", patientId);
            return Helper.createHTTPConnection("https://api.server.example/RestEasy/PatientRadarWebService/getDoctorListForPatient", in.toString());
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // A null result throws here and, like any other failure, lands in the catch, which
                // only logs. Doctors handled before the failure stay stored.
                if (!s.equalsIgnoreCase("") && s.length() > 0) {
                    JSONObject obj = new JSONObject(s);
                    JSONArray jsonArray = obj.getJSONArray("getDoctorList");
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DoctorEntity doctorEntity = gson.fromJson(jsonArray.getJSONObject(i).toString(), DoctorEntity.class);
                        // Entries the server returns with patient id 0 get the id sent in the
                        // request.
                        if (doctorEntity.getPatientId() == 0) {
                            doctorEntity.setPatientId(requestPatientId);
                        }
                        // Each doctor is written to the radar table. Then two broadcasts carry the
                        // patient, doctor and clinic ids: one to refresh the doctor, the other its
                        // radar status.
                        RadarPatientEntity.insertDoctorsOnRadar(doctorEntity, dbHelper.getWritableDatabase());
                        ReceiverAction receiverAction = new ReceiverAction(PassCodeActivity.this);
                        receiverAction.sendBroadCastReceiverToRefreshTheDoctor(doctorEntity.getPatientId(), doctorEntity.getDoctorId(), doctorEntity.getClinicId());
                        receiverAction.sendBroadCastReceiverToRefreshTheRadarStatus(doctorEntity.getPatientId(), doctorEntity.getDoctorId(), doctorEntity.getClinicId());
                        // This check uses the id sent in the request. While no visit is stored for
                        // that id, a VisitSyncService start is requested for every doctor in the
                        // list.
                        if (!PtVisit.isVisitExist(requestPatientId, dbHelper.getReadableDatabase())) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("ptid", doctorEntity.getPatientId());
                            bundle.putString("doctorID", String.valueOf(doctorEntity.getDoctorId()));
                            Intent visitSyncServiceIntent = new Intent(PassCodeActivity.this, VisitSyncService.class);
                            visitSyncServiceIntent.putExtras(bundle);
                            startService(visitSyncServiceIntent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    // Asks the server to resend the passcode of the selected patient
    class ForgotPasscode extends AsyncTask<String, Void, String> {
        /**
         * Set on the worker thread from position as it stands when the task runs.
         */
        PatientEntity patientEntity;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PassCodeActivity.this,R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            patientEntity = patientEntities.get(position);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("patientId", patientEntity.getPatientID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Helper.createHTTPConnection("https://api.server.example/RestEasy/PatientWebService/resendPassCode", jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String s) {
            // success true shows the sent message and false shows the retry toast. An empty or
            // unparsable response shows nothing.
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(PassCodeActivity.this, "Your pin sent to your registered mobile number.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PassCodeActivity.this, "Please try after some times", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Builds the add-member form in a dialog. Its views are kept in fields because
     * registrationAction and createDataForBundle read them. doPatientRegistration dismisses
     * popupView once a member comes back from the server.
     */
    public void setPopupFamilyAccount(View view) {

        popupView = new Dialog(context);
        popupView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupView.setContentView(R.layout.alert_select_popup_family);
        Window window = popupView.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        edit_name = popupView.findViewById(R.id.edit_name);
        ptPrimaryReason = popupView.findViewById(R.id.primaryReasonTxt);
        edt_dob = popupView.findViewById(R.id.edt_dob);
        female = popupView.findViewById(R.id.female);
        male = popupView.findViewById(R.id.male);
        recent_all_layout = popupView.findViewById(R.id.recent_all_layout);
        btn_accept = popupView.findViewById(R.id.btn_accept);
        Button btn_cancel = popupView.findViewById(R.id.btn_cancel);

        String dob = "Date of Birth*";
        Spannable wordtoSpanDOB = new SpannableString(dob);
        wordtoSpanDOB.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.light_gray_new)), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpanDOB.setSpan(new ForegroundColorSpan(Color.RED), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        edt_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 999 is the id onCreateDialog answers with a date picker. The activity creates
                // that managed dialog on first use and reuses it afterwards.
                showDialog(999);
            }
        });

        recent_all_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing a button sets ptGender and swaps the oval backgrounds and text colours
                // so only the chosen one is highlighted.
                switch (checkedId) {
                    case R.id.female:
                        female.setTextColor(getColor(R.color.white));
                        female.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                        male.setBackground(getResources().getDrawable(R.drawable.dark_oval_search));
                        male.setTextColor(getColor(R.color.registration_text_color));
                        ptGender = "F";
                        break;
                    case R.id.male:
                        male.setTextColor(getColor(R.color.white));
                        male.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                        female.setBackground(getResources().getDrawable(R.drawable.dark_oval_search));
                        female.setTextColor(getColor(R.color.registration_text_color));
                        ptGender = "M";
                        break;
                }
            }
        });

        // The accept listener removes itself on each tap; CustomClickListner describes where it is
        // put back.
        btn_accept.setOnClickListener(new CustomClickListner());
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupView.dismiss();
            }
        });
        popupView.show();
    }

    @Override
    protected Dialog onCreateDialog(int i) {

        // The picker opens on today and its maximum is today, so a future birth date can't be
        // picked. Any other id returns null.
        Calendar date = Calendar.getInstance();
        long modifiedDateTime = date.getTimeInMillis();
        switch (i) {
            case 999:
                int year = date.get(Calendar.YEAR);
                int month = date.get(Calendar.MONTH);
                int day = date.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(this, R.style.CustomDatePickerDialogTheme, DOBSelectedDate, year, month, day);
                dialog.getDatePicker().setMaxDate(modifiedDateTime);
                return dialog;
        }
        return null;
    }

    /**
     * Writes the picked date into the form as day, month abbreviation and year with a trailing
     * space; registrationAction later parses this text.
     */
    private DatePickerDialog.OnDateSetListener DOBSelectedDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            dobDateStr = changeToddMMMyyyyFormatter(year, month, dayOfMonth);
            edt_dob.setText(dobDateStr);
        }
    };

    /**
     * Builds day-MMM-year text from picker values. The month is zero-based, so 1 is added before
     * parsing as dd-MM-yyyy, and the parsed date only supplies the month abbreviation in the
     * default locale. Example: day 5 and month 2 give 5-3-year, then 5-Mar-year in an English
     * locale, plus a trailing space; the day is not zero-padded. A parse failure is logged,
     * reported to ExceptionHandler and returns an empty string.
     */
    private String changeToddMMMyyyyFormatter(int year, int month, int day) {

        try {
            Date date = null;
            String dateTime = day + "-" + (month + 1) + "-" + year + " ";

            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            date = sdf.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMM");
            dateTime = day + "-" + simpleDateformat.format(calendar.getTime()) + "-" + year + " ";
            return dateTime;
        } catch (ParseException e) {
            e.printStackTrace();
            new ExceptionHandler(PassCodeActivity.this).caughtException(e);
            return "";
        }
    }

    /**
     * Guards the accept button against repeat taps, since the first tap clears the listener.
     * Offline, a snackbar appears and a fresh listener is attached 300 ms later. Online,
     * registrationAction runs, and the listener comes back through a validation alert's OK button
     * or a failed registration.
     */
    private class CustomClickListner implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            view.setOnClickListener(null);
            switch (view.getId()) {
                case R.id.btn_accept:
                    // Connectivity is checked again at tap time rather than reusing
                    // isInternetPresent from onCreate.
                    if ((new ConnectionDetector(getApplicationContext())).isConnectingToInternet()) {
                        registrationAction();
                    } else {
                        Helper.showSnackBarAlert("You must be connected to internet in order to proceed", PassCodeActivity.this);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setOnClickListener(new CustomClickListner());
                            }
                        }, 300);
                    }
                    break;
            }
        }
    }

    private void showAlertForPastAppts(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                btn_accept.setOnClickListener(new CustomClickListner());
                dialogInterface.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Validates the form in order: name, then gender, then date of birth. It stops at the first
     * failure with an alert; for example, a name that is one letter after trimming shows the
     * valid-name alert. Passing every check leads to createDataForBundle.
     */
    private void registrationAction() {

        Log.e("", "is registered : " + CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister"));

        if (edit_name.getText().toString() == "" || edit_name.getText().toString().trim().length() == 0) {
            String msg = "Please enter your name";
            showAlertForPastAppts(msg);
            return;
        } else {
            String str = edit_name.getText().toString().trim();
            if (str.length() < 2) {
                String msg = "Please enter valid name";
                showAlertForPastAppts(msg);
                return;
            }
        }

        if (ptGender == "" || ptGender.length() <= 0) {
            String msg = "Please select your gender";
            showAlertForPastAppts(msg);
            return;
        }

        if (edt_dob.getText().toString() == "" || edt_dob.getText().toString().trim().length() == 0) {
            String msg = "Please select date of birth";
            showAlertForPastAppts(msg);
            return;
        }

        String edBoxDateText = null;
        // The future-date check runs only while the isNumberRegister preference is false. parse
        // reads from the start of the text and ignores the trailing space the picker leaves. A
        // parse failure is reported and stops the flow.
        if (!CommanStoredPreferences.getSentenceBooleanPref(getApplicationContext(), "isNumberRegister")) {
            if (!TextUtils.isEmpty(edt_dob.getText().toString())) {
                long nowdate = System.currentTimeMillis();
                edBoxDateText = edt_dob.getText().toString();
                Date d = null;
                try {
                    d = new SimpleDateFormat("dd-MMM-yyyy").parse(edBoxDateText);
                    long millis = d.getTime();
                    if (millis > nowdate) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.wrong_date_selection), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e1) {
                    ExceptionHandler exceptionHandler = new ExceptionHandler(this);
                    exceptionHandler.caughtException(e1);
                    e1.printStackTrace();
                    return;
                }
            }
        }

        createDataForBundle();
    }

    /**
     * Turns the form into a one-member patientList request, filled with the primary user's stored
     * address, city, state and country, and starts doPatientRegistration.
     */
    private void createDataForBundle() {
        String patientFirstName = edit_name.getText().toString().trim();
        String date_dob = edt_dob.getText().toString();
        Date date = null;
        try {
            // The DOB text is parsed with ConstantDef.globalDateFormat and formatted again with
            // ConstantDef.dateFormat1 for the request.
            date = ConstantDef.globalDateFormat.parse(date_dob.toString());
        } catch (ParseException e) {
            ExceptionHandler exceptionHandler = new ExceptionHandler(this);
            exceptionHandler.caughtException(e);
            e.printStackTrace();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String cityName = mUpdatePatientEntity.getCity();
        String stateName = mUpdatePatientEntity.getState();
        String mAddress = mUpdatePatientEntity.getAddressLine1();
        String mCountry = mUpdatePatientEntity.getCountry();
        String finalDateOfBirth = ConstantDef.dateFormat1.format(date);
        // The phone sent is the session's verification number, not the profile phone.
        PatientEntity patientEntity = new PatientEntity(
                edit_name.getText().toString(),
                ptGender,
                session.getPtMobileForVerification(),
                finalDateOfBirth,
                "",
                mAddress,
                ptPrimaryReason.getText().toString(),
                cityName, null, "");
        patientEntity.setSqlLiteID(rowID1);
        patientEntity.setDateofBirth(finalDateOfBirth);
        patientEntity.setState(stateName);
        patientEntity.setCountry(mCountry);
        // The new member is recorded as registered by the primary user.
        patientEntity.setRegistered_by(patientId);
        // The new member goes out with patient and Torvovel IDs of 0. The entities stored afterwards
        // are the ones returned in the server's patientList.
        patientEntity.setPatientID(0);
        patientEntity.setTorvovelID(0);
        // the name colour as the family list gives its members: the account holder has the first
        int[] colors = getResources().getIntArray(R.array.family_title_color_array);
        // Uses the list size, not a tapped position. Example: with three members listed and five
        // colours, index (3 + 1) % 5 = 4 is used.
        patientEntity.setTextColor(colors[(patientEntities.size() + 1) % colors.length]);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Kept as yyyy-MM-dd for doPatientRegistration, which parses it back to work out the age.
        finalDate = dateFormat.format(date);
        CommanStoredPreferences.setSentenceStringPref(this, "gender", patient.getGender());
        Gson gson = new Gson();
        JsonArray jsonElements = new JsonArray();
        // The request body is an object whose patientList array holds the one member, serialised
        // by Gson with PatientEntity's field names.
        jsonElements.add(gson.toJsonTree(patientEntity));
        JsonObject jsArray = new JsonObject();
        jsArray.add("patientList", jsonElements);
        String urlStr = jsArray.toString();
        doPatientRegistration registration = new doPatientRegistration();
        // The endpoint and the body go in as the two task parameters, which doInBackground posts.
        registration.execute("https://api.server.example/RestEasy/PatientRadarWebService/doPatientRegistration", urlStr);
    }

    @Override
    public void onBackPressed() {
        // Any extras close the screen directly; without extras the double-tap exit helper handles
        // the press.
        if (getIntent().getExtras() != null) {
            finish();
        } else {
            Helper.doubleTapExit(PassCodeActivity.this);
        }
    }

    /**
     * Drives one PIN box. After each change it waits 100 ms and tints the box, then either moves
     * focus to the next box or, for the sixth, enables the done button. The two-argument
     * constructor leaves relativeLayout and imageView null, so it suits only boxes other than
     * var_6.
     */
    public class MyEditTextWatcher implements TextWatcher {
        EditText myEditText, myEditText2;
        RelativeLayout relativeLayout;
        ImageView imageView;
        int tag;

        public MyEditTextWatcher(EditText editText, EditText editText2) {
            this.myEditText = editText;
            this.myEditText2 = editText2;
        }

        public MyEditTextWatcher(EditText editText, EditText editText2, RelativeLayout relativeLayout, ImageView imageView) {
            this.myEditText = editText;
            this.myEditText2 = editText2;
            this.relativeLayout = relativeLayout;
            this.imageView = imageView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A Handler created on the main thread runs the check 100 ms later. The check reads
            // the box's text at that moment, not the CharSequence passed in.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The sixth box is recognised by both fields being var_6. One character tints
                    // it with the theme colour, makes done clickable and shows the active tick;
                    // any other length reverses all three.
                    if (myEditText.getId() == R.id.var_6 && myEditText2.getId() == R.id.var_6) {
                        if (myEditText.getText().length() == 1) {
                            myEditText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.app_theme_color), PorterDuff.Mode.SRC_ATOP);
                            relativeLayout.setClickable(true);
                            imageView.setBackground(getResources().getDrawable(R.drawable.check_symbol));
                        } else {
                            myEditText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.doctor_name_color), PorterDuff.Mode.SRC_ATOP);
                            relativeLayout.setClickable(false);
                            imageView.setBackground(getResources().getDrawable(R.drawable.check_symbol_disable));
                        }
                    } else {
                        // Exactly one character moves focus on; an emptied box only changes colour
                        // and keeps focus.
                        if (myEditText.getText().length() == 1) {
                            myEditText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.app_theme_color), PorterDuff.Mode.SRC_ATOP);
                            myEditText2.requestFocus();
                        } else {
                            myEditText.getBackground().mutate().setColorFilter(getResources().getColor(R.color.doctor_name_color), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }, 100);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Posts the registration request off the main thread and stores each member the server
     * returns.
     */
    private class doPatientRegistration extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Uses the shared dialog field and cannot be cancelled, so the screen stays blocked
            // until onPostExecute dismisses it.
            dialog = new ProgressDialog(PassCodeActivity.this,R.style.AppCompatAlertDialogStyle);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the endpoint and params[1] the JSON body built by createDataForBundle.
            return Helper.createHTTPConnectionForPost(params[0], params[1]);
        }

        /**
         * Each returned patient takes city, state, phone, country and pin code from the profile
         * loaded in setProfileData. Its date of birth and age come from finalDate. A null or
         * unparsable response falls into the catch, which closes the progress dialog, shows a
         * message and reattaches the accept button.
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(s);
                Log.e("", "responseObj::" + jsonObject);
                JSONArray jsonArray = jsonObject.getJSONArray("patientList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    PatientEntity patientEntity = gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientEntity.class);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // finalDate is parsed back, and the age comes from its difference to now. The
                    // server copy's gender is then replaced with the form's ptGender.
                    Date date1 = df.parse(finalDate);
                    patientEntity.setAge(Helper.calculateAge(Helper.calculateDateDifferenceInPeriods(new Date(), date1)));
                    patientEntity.setGender(ptGender);
                    patientEntity.setCity(mUpdatePatientEntity.getCity());
                    patientEntity.setState(mUpdatePatientEntity.getState());
                    patientEntity.setMobileNo1(mUpdatePatientEntity.getMobileNo1());
                    patientEntity.setCountry(mUpdatePatientEntity.getCountry());
                    patientEntity.setPinCode(mUpdatePatientEntity.getPinCode());
                    patientEntity.setRemoveFlag(0);
                    patientEntity.setDateofBirth(finalDate);
                    // Each returned member is stored locally. Device registration runs only when
                    // no mapping exists yet for its id.
                    PatientEntity.addDummyPatient(patientEntity, PassCodeActivity.this);
                    if (!DeviceRegistrationMapping.isPatientExist(String.valueOf(patientEntity.getPatientID()), dbHelper.getReadableDatabase())) {
                        RegisterId register = new RegisterId(PassCodeActivity.this);
                        register.setDoctorId(patientEntity.getPatientID());
                        register.registerGCM();
                    }
                    patientEntities.add(patientEntity);
                    rl_no_data.setVisibility(View.GONE);
                    passcodePatientListAdapter.notifyDataSetChanged();
                    // Both dialogs are dismissed inside the loop, so an empty patientList closes
                    // only the progress dialog and leaves the form open.
                    dialog.dismiss();
                    popupView.dismiss();
                }
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(PassCodeActivity.this, "Please try after some times", Toast.LENGTH_SHORT).show();
                btn_accept.setOnClickListener(new CustomClickListner());
            }
        }
    }
}
