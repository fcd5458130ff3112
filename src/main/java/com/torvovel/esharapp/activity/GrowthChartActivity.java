/*
 * Shows a patient's height and weight growth charts in two tabs and lets the user add a new height
 * and weight reading. Each tab hosts a GrowthChartFragment that differs only in its ChartType
 * argument. A reading is checked in the popup, stored locally through Helper.insertIntoPtVitals,
 * and then the visible tab's fragment is rebuilt; a broadcast handled in onResume's receiver also
 * triggers that rebuild. The fragment reports its rows back through getDataOfVitalEvent, which can
 * request a one-time Vitals sync when the list is empty. When the activity stops while online, all
 * stored height and weight rows are grouped, serialized with Gson and sent in the background as a
 * visit, and the server's visit id is then written back to the local visit and vitals rows.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.PtVitals;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.selfTriaging.EmrVisitSavingUtils;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.selfTriaging.AncRecordVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Implements the fragment's getDataOfVitals callback so each chart tab can hand its rows back
 * here. It also acts as the click listener for the date labels and buttons inside the add-reading
 * popup.
 */
public class GrowthChartActivity extends FragmentActivity implements View.OnClickListener, GrowthChartFragment.getDataOfVitals {

    private FragmentTabHost mTabHost;
    private Context mContext;
    private DbHelper dbHelper;
    private PatientEntity patientDetailVo;
    private Integer patientSqlitId;
    /**
     * Starts as an empty instance in onCreate and is replaced by the "remote_consultation_doc"
     * extra when one is present. Its doctor id goes into the local save, the module sync and the
     * visit upload.
     */
    private PtMobAppointmentVO ptMobAppointmentVO;
    private Bundle bundle;
    private long saveUtcAtOnCreate;
    /**
     * These are rebound each time the popup opens. The "dateTime" pair controls the height date
     * and the "expirydate" pair controls the weight date, as onClick shows.
     */
    private ImageView dateTimeBtn, dateTimecrossBtn, expirydateBtn, expirydatecrossBtn;
    private double latitude;
    private double longitude;
    /**
     * The two ids go through showDialog to onCreateDialog. START_VACCINE_DIALOG_ID picks the
     * height date and START_DATE_DIALOG_ID picks the weight date.
     */
    static final int START_VACCINE_DIALOG_ID = 998;
    static final int START_DATE_DIALOG_ID = 999;
    /**
     * This is set when a picker is requested and cleared by the dismiss and cancel listeners, so a
     * second tap cannot open another picker on top of the first. The date-set listeners also
     * record a date only while it is true.
     */
    private boolean isDatePickerOpen = false;
    /**
     * These hold the last picked height date (vaccineDate) and weight date (expiryDateFullStr) as
     * text in ConstantDef.dateFormatddMMMyyyy. They seed the pickers the next time they open.
     */
    private String vaccineDate, expiryDateFullStr;
    private TextView dateTimeHeight, dateTimeWeight;
    private String heightValue = "";
    private String weightValue = "";
    List getPtVitalsArrayModuleWise;
    /**
     * Set to 1 once onCreate has built the tabs. getDataOfVitalEvent sets it to 0 after a sync
     * call returns without throwing, so later empty reports don't request that sync again.
     */
    private long flag = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String age = "";
    private TextView addIcon;
    /**
     * Filled by formingJsonAndSaveToServer with every stored Height and Weight row of the patient.
     */
    List ptVitalsArrayAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the popup's input fields
        // are not hidden behind it.
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_growth_rate);
        Helper.changeNotificatonBarColor(this, getResources().getColor(R.color.black));

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();

        TextView goback = findViewById(R.id.img_back);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addIcon = (TextView) findViewById(R.id.addIcon);
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGrowthChartPopup();
            }
        });
        // mContext must be set before the tab code below, because createTabIndicator and the
        // ChartType string lookups read it.
        mContext = this;
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, since it binds the host to this activity's
        // fragment manager and to the tab content container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        dbHelper = DbHelper.getInstance(mContext);
        ptMobAppointmentVO = new PtMobAppointmentVO();
        bundle = getIntent().getExtras();
        // This runs before the tab arguments are built, because they copy patientSqlitId and
        // patientDetailVo from the fields it fills.
        parseBundle(bundle);


        // Each tab gets its own Bundle. The two bundles differ only in ChartType, which carries
        // the localized R.string.height or R.string.weight text.
        Bundle args1 = new Bundle();
        args1.putSerializable("patient_local_sqlite_id", patientSqlitId);
        if (patientDetailVo != null)
            args1.putSerializable("family_patient", patientDetailVo);
        args1.putString("ChartType", mContext.getResources().getString(R.string.height));
        // The tag "Height" is the name reloadFragment looks up when tab index 0 is showing.
        addTab("Height", "Height", createTabDrawable(R.drawable.radiobuttonselected, R.drawable.radiobuttonunselected), GrowthChartFragment.class, args1);

        Bundle args2 = new Bundle();
        args2.putSerializable("patient_local_sqlite_id", patientSqlitId);
        if (patientDetailVo != null)
            args2.putSerializable("family_patient", patientDetailVo);
        args2.putString("ChartType", mContext.getResources().getString(R.string.weight));
        // This tab is added second, so it is index 1, the index reloadFragment treats as "Weight".
        addTab("Weight", "Weight", createTabDrawable(R.drawable.radiobuttonselected, R.drawable.radiobuttonunselected), GrowthChartFragment.class, args2);
        flag = 1;
    }

    /**
     * Every key is optional, and a missing key leaves its field at the default (null or 0.0). For
     * the id and the coordinates, the value is first checked for null through getSerializable, so
     * getInt and getDouble only read keys that hold a value.
     */
    private void parseBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("remote_consultation_doc")) {
                ptMobAppointmentVO = (PtMobAppointmentVO) bundle.getSerializable("remote_consultation_doc");
                // This writes into the shared GlobalConfig state, so it stays set for other
                // screens after this one closes.
                GlobalConfig.currentchatUserName = ptMobAppointmentVO.getPaymentId();
            }

            if (bundle.containsKey("family_patient"))
                patientDetailVo = (PatientEntity) bundle.getSerializable("family_patient");

            if (bundle.containsKey("patient_local_sqlite_id") && bundle.getSerializable("patient_local_sqlite_id") != null)
                patientSqlitId = bundle.getInt("patient_local_sqlite_id");

            // The coordinates stay 0.0 unless both the key and a non-null value are present. They
            // are later passed to EmrVisitSavingUtils when the visit is uploaded.
            if (bundle.containsKey("latitude") && bundle.getSerializable("latitude") != null)
                latitude = bundle.getDouble("latitude", 0);

            if (bundle.containsKey("longitude") && bundle.getSerializable("longitude") != null)
                longitude = bundle.getDouble("longitude", 0);
        }
    }

    /**
     * Needs patientDetailVo and its gender to be non-null, since both are dereferenced here. The
     * match on "F" is case-sensitive: "Female" or "F" select the girl indicator layout, while
     * "female" or "M" select the default one.
     */
    private void addTab(String title, String tag, Drawable icon, Class<?> fragment, Bundle arg) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);

        if (patientDetailVo.getGender().contains("F"))
            tabSpec.setIndicator(createTabIndicatorFemale(title, icon));
        else
            tabSpec.setIndicator(createTabIndicator(title, icon));
        mTabHost.addTab(tabSpec, fragment, arg);
    }

    /**
     * Rebuilds only the fragment of the tab now showing: index 0 maps to tag "Height" and any
     * other index to "Weight". The fragment must already exist in the manager under that tag,
     * because the lookup result is dereferenced.
     */
    private void reloadFragment() {
        if (mTabHost.getCurrentTab() == 0) {
            FragmentTransaction fragmentTransaction;
            GrowthChartFragment growthChartFragment = (GrowthChartFragment) getSupportFragmentManager().findFragmentByTag("Height");
            // Reload current fragment
            fragmentTransaction = growthChartFragment.getFragmentManager().beginTransaction();
            // Detaching and reattaching the fragment rebuilds its view, so the chart reloads its
            // data. The two steps go in transactions of their own: in one transaction this
            // fragment version drops the pair and nothing is rebuilt.
            fragmentTransaction.detach(growthChartFragment).commitNow();
            growthChartFragment.getFragmentManager().beginTransaction().attach(growthChartFragment).commitNow();
        } else {
            FragmentTransaction fragmentTransaction;
            // This is the same detach and attach sequence as the height branch, with each step
            // committed in its own transaction for the reason given above.
            GrowthChartFragment growthChartFragment = (GrowthChartFragment) getSupportFragmentManager().findFragmentByTag("Weight");
            // Reload current fragment
            fragmentTransaction = growthChartFragment.getFragmentManager().beginTransaction();
            fragmentTransaction.detach(growthChartFragment).commitNow();
            growthChartFragment.getFragmentManager().beginTransaction().attach(growthChartFragment).commitNow();
        }
    }

    /**
     * Inflates the default indicator against the tab widget so layout params come from it, but
     * with attachToRoot false, because mTabHost.addTab attaches the view itself. Only the title
     * text is filled in.
     */
    private View createTabIndicator(String title, Drawable icon) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.records_tab_indicator, mTabHost.getTabWidget(), false);
        ((TextView) view.findViewById(R.id.text_view_tab_title)).setText(title);
        return view;
    }

    /**
     * Same as createTabIndicator but with the girl-specific indicator layout, which addTab picks
     * by gender.
     */
    private View createTabIndicatorFemale(String title, Drawable icon) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.girl_growth_tab_indicator, mTabHost.getTabWidget(), false);
        ((TextView) view.findViewById(R.id.text_view_tab_title)).setText(title);
        return view;
    }

    /**
     * Builds a two-state drawable: normalRes is shown when the tab is selected and unselectedRes
     * in any other enabled state.
     */
    private Drawable createTabDrawable(int normalRes, int unselectedRes) {
        Resources res = getResources();

        StateListDrawable drawable = new StateListDrawable();
        Bitmap auxBitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_4444 asks the decoder for 2 bytes per pixel instead of the 4 of ARGB_8888, which
        // halves the bitmap memory. The setting is only a preference to the decoder.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        auxBitmap = BitmapFactory.decodeResource(res, normalRes, options);
        Bitmap normalImage = BitmapFactory.decodeResource(res, unselectedRes, options);
        Bitmap selectedImage = BitmapFactory.decodeResource(res, normalRes, options);
        auxBitmap.recycle();

        // StateListDrawable uses the first entry whose states match. The selected entry must
        // therefore come before the enabled one; otherwise a selected tab, which is also enabled,
        // would match the enabled image first.
        drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(res, selectedImage));
        drawable.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(res, normalImage));
        return drawable;
    }

    /**
     * Opens the add-reading popup. The date views are stored in activity fields, so onClick and
     * the picker listeners can update this popup's labels and clear buttons.
     */
    private void showGrowthChartPopup() {
        final EditText edtHeight, edtWeight;
        TextView cancelText, saveText;
        final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(GrowthChartActivity.this);
        // With cancelable false, back and outside taps do not close the popup; only Cancel, or a
        // Save that passes every check, closes it.
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View promptView = inflater.inflate(R.layout.growth_chart_popup_layout_new, null);

        builder.setView(promptView);
        edtHeight = (EditText) promptView.findViewById(R.id.edt_height);
        edtWeight = (EditText) promptView.findViewById(R.id.edt_weight);
        cancelText = (TextView) promptView.findViewById(R.id.txt_cancel);
        saveText = (TextView) promptView.findViewById(R.id.txt_save);
        dateTimecrossBtn = (ImageView) promptView.findViewById(R.id.dateTimecrossBtn);
        dateTimeBtn = (ImageView) promptView.findViewById(R.id.dateTimeBtn);
        expirydatecrossBtn = (ImageView) promptView.findViewById(R.id.expirydatecrossBtn);
        expirydateBtn = (ImageView) promptView.findViewById(R.id.expirydateBtn);
        dateTimeHeight = (TextView) promptView.findViewById(R.id.dateTimeHeight);
        dateTimeHeight.setOnClickListener(this);
        dateTimeWeight = (TextView) promptView.findViewById(R.id.dateTimeWeight);
        dateTimeWeight.setOnClickListener(this);

        // Both date labels start at today's date in the same format that Save later parses them
        // with.
        final SimpleDateFormat format = ConstantDef.dateFormatddMMMyyyy;
        String currentDate = format.format(System.currentTimeMillis());
        dateTimeHeight.setText(currentDate);
        dateTimeWeight.setText(currentDate);

        // With (5, 2) the pattern below allows up to 4 integer digits and 1 decimal digit. For
        // example, "172.5" is accepted and typing a second decimal digit is rejected.
        edtHeight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
        edtWeight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
        // All four popup image buttons route to this activity's onClick.
        for (ImageView btn : new ImageView[]{dateTimecrossBtn, dateTimeBtn, expirydatecrossBtn, expirydateBtn})
            btn.setOnClickListener(this);

        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through edtHeight's window before the dialog goes away.
                Helper.hideSofeKeyBoard((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), edtHeight);
                alertDialog.cancel();
            }
        });

        // Checks run in a fixed order and only the first failure shows a toast: connectivity, then
        // empty or lone-point height, then height range, then the same two checks for weight.
        // Nothing is saved while offline.
        saveText.setOnClickListener(v -> {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = Helper.isConnected(cm);
            if (isConnected) {
                if (TextUtils.isEmpty(edtHeight.getText().toString().trim()) || ".".equals(edtHeight.getText().toString().trim())) {
                    Helper.showToast(mContext, "Please enter height.");
                } else if ((Float.parseFloat(edtHeight.getText().toString().trim()) <= 20 || Float.parseFloat(edtHeight.getText().toString().trim()) >= 300)) {
                    Helper.showToast(mContext, "Please enter height between 20cm to 300cm.");
                } else if (TextUtils.isEmpty(edtWeight.getText().toString().trim()) || ".".equals(edtWeight.getText().toString().trim())) {
                    Helper.showToast(mContext, "Please enter weight.");
                } else if (Float.parseFloat(edtWeight.getText().toString().trim()) <= 1 || Float.parseFloat(edtWeight.getText().toString().trim()) >= 300) {
                    Helper.showToast(mContext, "Please enter weight between 1kg to 300kg.");
                } else {
                    AncRecordVO ancRecordVO = new AncRecordVO();
                    // The raw field text, not the trimmed form used in the checks, is what gets
                    // stored.
                    ancRecordVO.setHeight(edtHeight.getText().toString());
                    ancRecordVO.setWeight(edtWeight.getText().toString());

                    // currentTimestamp marks when the reading was saved, dateTimeTimestamp carries
                    // the height date and expirydateTimestamp carries the weight date.
                    Long currentTimestamp = System.currentTimeMillis();
                    Long expirydateTimestamp = null;
                    Long dateTimeTimestamp = null;

                    // The weight date is read back from its text. Empty text, left by the clear
                    // button, means the weight reading is stamped with the current time.
                    if(!StringUtils.isBlank(dateTimeWeight.getText().toString())){
                        try {
                            expirydateTimestamp= format.parse(dateTimeWeight.getText().toString()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else {
                        expirydateTimestamp = System.currentTimeMillis();
                    }

                    // The height date follows the same rule as the weight date: a cleared label
                    // means the current time is used.
                    if(!StringUtils.isBlank(dateTimeHeight.getText().toString())){
                        try {
                            dateTimeTimestamp = format.parse(dateTimeHeight.getText().toString()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else {
                        dateTimeTimestamp = System.currentTimeMillis();
                    }

                    // The local save must finish before reloadFragment, so the rebuilt chart
                    // includes the new reading; the popup is closed last.
                    saveData(ancRecordVO, currentTimestamp, dateTimeTimestamp, expirydateTimestamp);
                    reloadFragment();
                    alertDialog.cancel();
                }
            } else
                Toast.makeText(GrowthChartActivity.this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Passes the height date as dateTimeHeight and the weight date as expiryDateTime to
     * Helper.insertIntoPtVitals. It also passes the patient's id and first name and the
     * appointment's doctor id.
     */
    private void saveData(AncRecordVO ancRecordVO, long currentTimestamp, long dateTimeHeight, long expiryDateTime) {
        Helper.insertIntoPtVitals(ancRecordVO, getContentResolver(), patientDetailVo.getPatientID(), 0, currentTimestamp, 0, 0,
                dateTimeHeight, expiryDateTime, dbHelper, 1, patientDetailVo.getFirstName(), ptMobAppointmentVO.getApptDocId(), GrowthChartActivity.this);
    }

    @Override
    protected void onResume() {
        // Each broadcast with this action rebuilds the visible chart through the receiver below.
        // Registration lasts only while the activity is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvovel.EvMob.LoadVitalProgress.CUSTOM_INTENT");
        registerReceiver(receiver, intentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That exception is printed and ignored here, so onPause cannot fail on it.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * An input filter that judges each edit by the whole text it would leave in the field, not by
     * the typed characters alone.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        private Pattern mPattern;

        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern has three alternatives: digits with an optional point and decimals, the
            // empty string, or a lone point. So clearing the field and typing "." first are both
            // allowed, which is why Save checks for "." itself.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // This tests the text the edit would produce. Returning "" drops the typed
            // characters and returning null keeps them. So an edit is accepted only when the
            // resulting text fits the pattern.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(result);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    /**
     * Any exception from reloadFragment is printed and dropped, so a broadcast arriving at an
     * awkward moment does not end the activity.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("valuereceive========================================================>");
            try {
                reloadFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The height label and dateTimeBtn open the height picker, while the weight label and
        // expirydateBtn open the weight picker. Each cross button clears its label and hides
        // itself, and an empty label makes Save use the current time for that reading.
        switch (v.getId()) {
            case R.id.dateTimeBtn:
                if (!isDatePickerOpen) {
                    isDatePickerOpen = true;
                    showDialog(START_VACCINE_DIALOG_ID);
                }
                break;
            case R.id.dateTimeHeight:
                if (!isDatePickerOpen) {
                    isDatePickerOpen = true;
                    showDialog(START_VACCINE_DIALOG_ID);
                }
                break;
            case R.id.dateTimeWeight:
                if (!isDatePickerOpen) {
                    isDatePickerOpen = true;
                    showDialog(START_DATE_DIALOG_ID);
                }
                break;
            case R.id.dateTimecrossBtn:
                dateTimeHeight.setText("");
                dateTimecrossBtn.setVisibility(View.GONE);
                break;
            case R.id.expirydateBtn:
                if (!isDatePickerOpen) {
                    isDatePickerOpen = true;
                    showDialog(START_DATE_DIALOG_ID);
                }
                break;
            case R.id.expirydatecrossBtn:
                dateTimeWeight.setText("");
                expirydatecrossBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Activity.showDialog keeps one dialog per id, so this runs on the first request for each id
     * and later requests reuse that picker. Each picker opens on the last chosen date for its
     * field, or on today, and is limited to the range from the patient's birth date to now.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog date_dialog = null;
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // dueCal is the same Calendar object as calendar, so with no saved date it gives today's
        // year, month and day.
        Calendar dueCal = calendar;

        // The patient's date of birth, parsed by Helper.parseDate, is the earliest date a picker
        // allows.
        Date date = Helper.parseDate(patientDetailVo.getDateofBirth());
        long minDate = date.getTime();
        switch (id) {

            // Height picker: seeded from vaccineDate and wired to the vaccine set, dismiss and
            // cancel listeners.
            case START_VACCINE_DIALOG_ID:
                try {
                    if (!StringUtils.isBlank(vaccineDate)) {
                        dueCal = Helper.castDateStrToCalenderDate(ConstantDef.dateFormatddMMMyyyy, vaccineDate);
                    }
                    int year = dueCal.get(Calendar.YEAR);
                    int month = dueCal.get(Calendar.MONTH);
                    int day = dueCal.get(Calendar.DAY_OF_MONTH);
                    date_dialog = new DatePickerDialog(this, vaccineDatePickerListener, year, month, day);
                    date_dialog.setOnDismissListener(vaccineDateDismissListener);
                    date_dialog.setOnCancelListener(vaccineDateCancelListener);
                } catch (ParseException e) {
                    e.printStackTrace();
                    new ExceptionHandler(GrowthChartActivity.this).caughtException(e);
                }
                break;
            // Weight picker: seeded from expiryDateFullStr and wired to the expirydate set
            // listener and the date dismiss and cancel listeners.
            case START_DATE_DIALOG_ID:
                try {

                    if (!StringUtils.isBlank(expiryDateFullStr)) {
                        dueCal = Helper.castDateStrToCalenderDate(ConstantDef.dateFormatddMMMyyyy, expiryDateFullStr);
                    }
                    int year = dueCal.get(Calendar.YEAR);
                    int month = dueCal.get(Calendar.MONTH);
                    int day = dueCal.get(Calendar.DAY_OF_MONTH);
                    date_dialog = new DatePickerDialog(this, expirydatePickerListener, year, month, day);
                    date_dialog.setOnDismissListener(dateDismissListener);
                    date_dialog.setOnCancelListener(dateCancelListener);
                } catch (ParseException e) {
                    e.printStackTrace();
                    new ExceptionHandler(GrowthChartActivity.this).caughtException(e);
                }
                break;
            default:
                break;
        }

        // This hides the calendar view. The max date of now keeps future dates out of the picker.
        date_dialog.getDatePicker().setCalendarViewShown(false);
        date_dialog.getDatePicker().setMinDate(minDate);
        date_dialog.getDatePicker().setMaxDate(now);
        date_dialog.show();

        return date_dialog;
    }


    /**
     * Only records the chosen weight date; the label is updated by dateDismissListener.
     * monthOfYear is zero-based as DatePicker reports it, so January arrives as 0.
     */
    private DatePickerDialog.OnDateSetListener expirydatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (isDatePickerOpen) {
                expiryDateFullStr = EMRcommonCodeUtils.changeToddMMMyyyyFormatter(year, monthOfYear, dayOfMonth);
            }
        }
    };

    /**
     * Dismiss follows both OK and cancel. After OK, onDateSet has run and the flag is still true,
     * so the label takes the new date. After a cancel, the cancel listener runs first and clears
     * the flag, so the label is left as it was. The clear button is shown only while a weight date
     * is held.
     */
    private DialogInterface.OnDismissListener dateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (isDatePickerOpen) {
                dateTimeWeight.setText(expiryDateFullStr);
            }
            if (!StringUtils.isBlank(expiryDateFullStr))
                expirydatecrossBtn.setVisibility(View.VISIBLE);
            else
                expirydatecrossBtn.setVisibility(View.GONE);

            isDatePickerOpen = false;
        }
    };

    /**
     * Runs before the dismiss listener. It clears the flag and reloads expiryDateFullStr from the
     * label, so a picked-but-cancelled date is dropped and the next picker opens on the label's
     * date. For example, a label cleared by the cross button gives an empty string, and the picker
     * then opens on today.
     */
    private DialogInterface.OnCancelListener dateCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            isDatePickerOpen = false;

            if (dateTimeWeight != null)
                expiryDateFullStr = dateTimeWeight.getText().toString();

            if (!StringUtils.isBlank(expiryDateFullStr))
                expirydatecrossBtn.setVisibility(View.VISIBLE);
            else
                expirydatecrossBtn.setVisibility(View.GONE);
        }
    };

    /**
     * Height counterpart of expirydatePickerListener: it only records the date, and
     * vaccineDateDismissListener puts it into the label.
     */
    private DatePickerDialog.OnDateSetListener vaccineDatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (isDatePickerOpen) {
                vaccineDate = EMRcommonCodeUtils.changeToddMMMyyyyFormatter(year, monthOfYear, dayOfMonth);

            }
        }
    };

    /**
     * Same flow as dateDismissListener, applied to the height label and dateTimecrossBtn.
     */
    private DialogInterface.OnDismissListener vaccineDateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (isDatePickerOpen) {
                dateTimeHeight.setText(vaccineDate);
            }
            if (!StringUtils.isBlank(vaccineDate))
                dateTimecrossBtn.setVisibility(View.VISIBLE);
            else
                dateTimecrossBtn.setVisibility(View.GONE);

            isDatePickerOpen = false;
        }
    };

    /**
     * Same flow as dateCancelListener: vaccineDate is reset to what the height label shows.
     */
    private DialogInterface.OnCancelListener vaccineDateCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            isDatePickerOpen = false;
            vaccineDate = dateTimeHeight.getText().toString();
            if (!StringUtils.isBlank(vaccineDate))
                dateTimecrossBtn.setVisibility(View.VISIBLE);
            else
                dateTimecrossBtn.setVisibility(View.GONE);
        }
    };

    /**
     * A non-empty list is kept. For an empty list there are four cases: online with flag 1
     * requests a Vitals sync for this patient and doctor and sets flag to 0; offline with flag 0
     * shows the no-internet toast; online with flag 0 and offline with flag 1 do nothing.
     */
    @Override
    public void getDataOfVitalEvent(List getPtVitalsArrayModuleWise) {
        if (getPtVitalsArrayModuleWise.size() > 0)
            this.getPtVitalsArrayModuleWise = getPtVitalsArrayModuleWise;
        else {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = Helper.isConnected(cm);
            if (isConnected && flag == 1) {
                try {
                    Helper.syncOnlyRequiredModule(GrowthChartActivity.this, "Vitals", patientDetailVo.getPatientID(), ptMobAppointmentVO.getApptDocId());
                    flag = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag == 0 && !isConnected) {
                Toast.makeText(GrowthChartActivity.this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This runs each time the activity stops, including when another screen covers it. While
     * online it uploads all stored height and weight rows; offline it only shows a toast.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = Helper.isConnected(cm);
        if (isConnected) {
            formingJsonAndSaveToServer();
        } else
            Toast.makeText(GrowthChartActivity.this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * Groups the patient's stored rows into one "Height" and one "Weight" summary. Each entry
     * keeps the value as its description, the unit, and the row's updated UTC time formatted as a
     * date in its name. Rows with any other vital name are skipped. With no rows at all, nothing
     * is sent.
     */
    private void formingJsonAndSaveToServer() {

        ptVitalsArrayAll=dbHelper.getDataForChartAllSave(patientDetailVo.getPatientID(), "Height", "Weight");
        if (ptVitalsArrayAll != null && ptVitalsArrayAll.size() > 0) {
            CaseSummaryAdapterStatic finalCaseSummaryObj = new CaseSummaryAdapterStatic();
            CaseSummaryAdapterStatic finalCaseSummaryObj1 = new CaseSummaryAdapterStatic();

            finalCaseSummaryObj.setName("Height");
            finalCaseSummaryObj.setDisplayText("Height");
            finalCaseSummaryObj.setTabularForm(true);
            List<CaseSummaryAdapterStatic> caseSummary = new ArrayList<CaseSummaryAdapterStatic>();
            finalCaseSummaryObj.setGroupedDetails(new ArrayList<CaseSummaryAdapterStatic>());

            finalCaseSummaryObj1.setName("Weight");
            finalCaseSummaryObj1.setDisplayText("Weight");
            finalCaseSummaryObj1.setTabularForm(true);
            finalCaseSummaryObj1.setGroupedDetails(new ArrayList<CaseSummaryAdapterStatic>());
            for(PtVitals ptVitals:(List<PtVitals>) ptVitalsArrayAll){
                String vitalName = ptVitals.getVitalName();
                String vitalUnit = ptVitals.getVitalUnit();
                String vitalValue = ptVitals.getVitalValue();
                Long dateTime = ptVitals.getUpdatedDateOnUtC();

                // The name match ignores case, so rows stored as "HEIGHT" or "height" are grouped
                // too.
                if (vitalName.equalsIgnoreCase("Height")) {
                    CaseSummaryAdapterStatic caseSummaryStatic = new CaseSummaryAdapterStatic();
                    caseSummaryStatic.set_description(vitalValue);
                    caseSummaryStatic.setUnits(vitalUnit);
                    Timestamp timestamp = new Timestamp(dateTime);
                    String date = ConstantDef.dateFormatddMMMyyyy.format(timestamp);
                    caseSummaryStatic.setName(date);
                    finalCaseSummaryObj.getGroupedDetails().add(caseSummaryStatic);
                } else if (vitalName.equalsIgnoreCase("Weight")) {
                    CaseSummaryAdapterStatic caseSummaryStatic1 = new CaseSummaryAdapterStatic();
                    caseSummaryStatic1.set_description(vitalValue);
                    caseSummaryStatic1.setUnits(vitalUnit);
                    Timestamp timestamp = new Timestamp(dateTime);
                    String date = ConstantDef.dateFormatddMMMyyyy.format(timestamp);
                    caseSummaryStatic1.setName(date);
                    finalCaseSummaryObj1.getGroupedDetails().add(caseSummaryStatic1);
                }
            }

            try {
                // Groups with no entries are left out. For example, two Height rows and no Weight
                // rows give a one-element list holding only the Height group with two entries.
                if (finalCaseSummaryObj.getGroupedDetails().size() > 0)
                    caseSummary.add(finalCaseSummaryObj);
                if (finalCaseSummaryObj1.getGroupedDetails().size() > 0)
                    caseSummary.add(finalCaseSummaryObj1);

                // This string is only printed; the background task serializes the list again on
                // its own.
                String jsonInString = new Gson().toJson(caseSummary);
                saveUpdatedVitalsVisit(caseSummary, patientDetailVo.getPatientID());
                System.out.println("sssssssssssssssssssssssssssssssssssss===========================>"+jsonInString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connectivity is checked again here through ConnectionDetector. The task's parameters must
     * stay in the order url, auth code, summary list, because doInBackground reads them by index.
     */
    private void saveUpdatedVitalsVisit(List<CaseSummaryAdapterStatic> caseSummary, Integer currentPatientId) {
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            String authCode = dbHelper.getDeviceRegistrationID(currentPatientId);
            String url = "https://records.example/RestEasy/PatientWebService/saveVisitFromTmo";
            new HttpAsyncTaskForSaveVisitRecord().execute(url, authCode, caseSummary);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the grouped vitals as a local visit, sends it to the server, and stores the ids the
     * server returns. sqlLiteVisitID carries the local visit id from saveIntoPtVisit to the id
     * update.
     */
    private class HttpAsyncTaskForSaveVisitRecord extends AsyncTask<Object, Void, Void> {
        long sqlLiteVisitID;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sqlLiteVisitID = 0;
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                List<CaseSummaryAdapterStatic> caseSummaryStaticData = (List<CaseSummaryAdapterStatic>) params[2];
                String caseSummryJson = "";
                JsonObject visitJsonObj = new JsonObject();
                Gson gson = new Gson();
                // The summary JSON becomes both the visit description and recordDisplay, and the
                // visit is typed "Vitals by patient".
                caseSummryJson = gson.toJson(caseSummaryStaticData);

                EmrVisitSavingUtils emrVisitSavingUtils = new EmrVisitSavingUtils(GrowthChartActivity.this, latitude, longitude, visitJsonObj, false, false, ptMobAppointmentVO.getApptClinicId(), ptMobAppointmentVO.getApptDocId(), ptMobAppointmentVO.getApptClinic(), ptMobAppointmentVO.getApptPhysio(), null);
                // The helper's own patient object is set to null, and the identity fields are then
                // set one by one from this activity's patient.
                emrVisitSavingUtils.patientDetailVo = null;
                emrVisitSavingUtils.setPatientId(patientDetailVo.getPatientID());
                emrVisitSavingUtils.setPatientName(patientDetailVo.getFirstName());
                emrVisitSavingUtils.setTorvovelId(patientDetailVo.getTorvovelID());
                emrVisitSavingUtils.setPatientAge(patientDetailVo.getAge());
                emrVisitSavingUtils.setPatientGender(patientDetailVo.getGender());
                emrVisitSavingUtils.setType("Vitals by patient");
                emrVisitSavingUtils.set_description(caseSummryJson);
                emrVisitSavingUtils.setSyncDateTimeForVisit(dbHelper.getLastSyncDateTimeForPatient(patientDetailVo.getPatientID()));
                emrVisitSavingUtils.recordDisplay = caseSummryJson;
                boolean isOld = false;
                emrVisitSavingUtils.setCardDataInVariables(new ArrayList<>(), new ArrayList<>(), isOld);
                boolean isNewPlan = false;
                String patientCaseId = "";
                int visitsCompletedBetween = 0;
                String recordDisplay = "";
                emrVisitSavingUtils.formTriagingSavingData(patientCaseId, visitsCompletedBetween, recordDisplay);
                // visitJsonObj was handed to the constructor and to this call, and afterwards it
                // is sent as patientVisitDetails, so what these calls put into it is what the
                // server receives.
                emrVisitSavingUtils.saveIntoPtVisit(null, isNewPlan, sqlLiteVisitID, visitJsonObj, null, 0, 0, null, 0);
                sqlLiteVisitID = emrVisitSavingUtils.getSqlLiteVisitID();

                // The request body holds the patient's torvovelID, the device registration id from
                // params[1] and the visit JSON as a string.
                JsonObject userCredentialJsonObj = new JsonObject();
                userCredentialJsonObj.addProperty("torvovelID", patientDetailVo.getTorvovelID());
                userCredentialJsonObj.addProperty("registrationID", params[1].toString());
                userCredentialJsonObj.addProperty("patientVisitDetails", visitJsonObj.toString());
                JSONObject jsObj;

                String resultCS = Helper.createHTTPConnection(params[0].toString(), userCredentialJsonObj.toString());
                // The local ids are updated only when the reply is non-empty and contains
                // "ptvisitId". "ptCaseID" is optional and stays 0 when it is absent.
                if(!resultCS.equalsIgnoreCase("") && resultCS.length() > 0){
                    jsObj = new JSONObject(resultCS);
                    if (jsObj.has("ptvisitId")) {
                        int patientCaseid = 0;
                        int ptvisitIdCS = 0;

                        if (jsObj.has("ptCaseID"))
                            patientCaseid = jsObj.getInt("ptCaseID");

                        ptvisitIdCS = jsObj.getInt("ptvisitId");
                        // The local visit row is linked to the server's visit and case ids. The
                        // patient's vitals rows are then given the server visit id.
                        PtVisit.updateVisitId((int) sqlLiteVisitID, ptvisitIdCS, patientCaseid, dbHelper.getWritableDatabase());
                        PtVitals.updateVisitId(patientDetailVo.getPatientID() ,ptvisitIdCS,0,dbHelper.getWritableDatabase());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ExceptionHandler(GrowthChartActivity.this).caughtException(e);
            }
            return null;
        }
    }
}
