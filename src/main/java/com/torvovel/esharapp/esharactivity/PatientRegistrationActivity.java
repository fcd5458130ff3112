/*
 * Runs a patient sign-up form. onCreate binds the views, loads the country table and the month and
 * year pick lists, starts location tracking, then wires the click and text listeners. Location
 * callbacks go to setValues, which prefills city, state and country, while a country picked in
 * SearchCountryActivity comes back through onActivityResult and sets the name and calling code.
 * The date of birth is chosen year first, then month, then day, each in a bottom sheet; the sheets
 * keep the three picks consistent with each other and with today through currentCalendar and the
 * dobSelected fields. Changes to the watched text fields run validation, which recolours the
 * accept button.
 */
package com.torvovel.esharapp.esharactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.icu.text.DateFormatSymbols;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.SearchCountryActivity;
import com.torvovel.esharapp.family.DOBAdapter;
import com.torvovel.esharapp.family.DOBSelectionEntity;
import com.torvovel.esharapp.model.CountryList;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.RoundedImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientRegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    RoundedImageView imgUserProfile;
    CircleImageView iv_camera;
    EditText etPatientName, etPatientAddress, etMobileNumber, etEmail, et_zipcode, etCity, et_state;
    TextView et_country, tv_dob_yyyy, tv_dob_mm;
    TextView tvCountryCode;
    Button btn_accept;
    Activity mActivity;
    /**
     * Request code sent with the country search and matched again in onActivityResult.
     */
    private final int SEARCH_COUNTRY_REQUEST = 1000;
    ArrayList<CountryList> countryLists;
    RadioGroup recent_all_layout;
    RadioButton male, female;
    private LocationTracker locationTracker;
    /**
     * Latches read by setValues: once a flag is true, later location callbacks no longer write
     * that field. isCountryFilled is set only when a country comes back from the search screen.
     */
    boolean isCityFilled, isStateFilled, isCountryFilled;
    EditText tv_dob_dd;
    double latitude, longitude;
    String provider;
    LocationManager locationManager;

    /**
     * Carries the year and month of the date of birth being built. It starts as now; the year
     * sheet sets YEAR, the month sheet sets MONTH, and updateCalendar lays out the day grid from
     * it.
     */
    private Calendar currentCalendar;
    private ArrayList<String> days;
    DOBAdapter dobAdapter;
    List<DOBSelectionEntity> dobDate,
            dobMonth, dobYear;
    /**
     * -1 means nothing picked yet. dobSelectedDate holds a day of month such as 7, and
     * dobSelectedYear a full four-digit year.
     */
    private int dobSelectedDate = -1, dobSelectedMonth = -1, dobSelectedYear = -1;
    /**
     * Two-digit number label of the picked month, "01" to "12", or empty when no month is picked;
     * the year sheet parses it to re-check the month against today.
     */
    private String selectedMonth = "";
    /**
     * Length of the year list, counted back from the current year. If the current year is Y, the
     * list runs from Y down to Y-119.
     */
    private final int yearCount = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_registration);

        mActivity = this;
        // initViews must run before setData, which writes the default country name and code into
        // the bound views. Listeners are attached last, so that text set during setData does not
        // yet run validation.
        initViews();
        setData();
        attachListeners();
    }

    private void initViews() {
        imgUserProfile = (RoundedImageView) findViewById(R.id.imgUserProfile);
        iv_camera = (CircleImageView) findViewById(R.id.iv_camera);
        etPatientName = (EditText) findViewById(R.id.etPatientName);
        etPatientAddress = (EditText) findViewById(R.id.etPatientAddress);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etEmail = (EditText) findViewById(R.id.etEmail);
        et_zipcode = (EditText) findViewById(R.id.et_zipcode);
        etCity = (EditText) findViewById(R.id.etCity);
        et_state = (EditText) findViewById(R.id.et_state);
        et_country = (TextView) findViewById(R.id.et_country);
        tv_dob_yyyy = (TextView) findViewById(R.id.tv_dob_yyyy);
        tv_dob_mm = (TextView) findViewById(R.id.tv_dob_mm);
        tv_dob_dd = (EditText) findViewById(R.id.tv_dob_dd);
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        btn_accept = (Button) findViewById(R.id.btn_accept);
        recent_all_layout = (RadioGroup) findViewById(R.id.recent_all_layout);
        female = (RadioButton) findViewById(R.id.female);
        male = (RadioButton) findViewById(R.id.male);
    }

    private void setData() {
        currentCalendar = Calendar.getInstance();
        dobDate = new ArrayList<>();
        dobMonth = new ArrayList<>();
        dobYear = new ArrayList<>();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);
        // Each location callback from the tracker is routed into setValues on this activity.
        locationTracker = new LocationTracker(this) {
            @Override
            public void setLocationValue() {
                PatientRegistrationActivity.this.setValues();
            }
        };
        locationTracker.startTracking();

        countryLists = new ArrayList<>();
        if (countryLists != null && countryLists.size() == 0) {
            // The text returned for countrycodesjson.txt is parsed as a JSON array of countries;
            // setCountryListData then selects India as the default country.
            setCountryListData(Helper.ReadFromfile("countrycodesjson.txt", PatientRegistrationActivity.this));

        }
        // The month and year lists are built once here. The day list is rebuilt by updateCalendar
        // each time the day sheet opens.
        setDobMonth();
        setDobYear();
    }

    /**
     * City and state are filled from location only while still empty; once text is there on a
     * callback the flag sticks, so later updates never overwrite what the user typed. Country is
     * overwritten until the user picks one by search.
     */
    private void setValues() {
        if (TextUtils.isEmpty(etCity.getText().toString()) && !isCityFilled) {
            etCity.setText(locationTracker.getCityName());
        } else {
            isCityFilled = true;
        }
        if (TextUtils.isEmpty(et_state.getText().toString()) && !isStateFilled) {
            et_state.setText(locationTracker.getStateName());
        } else {
            isStateFilled = true;
        }
        if (!isCountryFilled) {
            et_country.setText(locationTracker.getCountryName());
        }
        // Coordinates are refreshed on every callback, whatever the fill flags say.
        latitude = locationTracker.getLatitude();
        longitude = locationTracker.getLongitude();
    }

    /**
     * Builds one entry per month name from the default locale. label is the two-digit month number
     * and labelToShow is the first three letters of the name, so "March" parses back to a date in
     * March and becomes label "03" with "Mar" shown. A name that fails to parse is skipped after
     * its stack trace is printed.
     */
    private void setDobMonth() {
        dobMonth.clear();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");
        SimpleDateFormat monthNumberFormat = new SimpleDateFormat("MM");
        for (String aMonthName : new DateFormatSymbols().getMonths()) {
            DOBSelectionEntity monthEntry = new DOBSelectionEntity();
            try {
                // Both the names and the "MMMM" parser use the default locale, so each name parses
                // back to its own month; requireNonNull throws if parse returns null.
                cal.setTime(Objects.requireNonNull(monthDate.parse(aMonthName)));
                monthEntry.setLabel(monthNumberFormat.format(cal.getTime()));
                aMonthName = aMonthName.substring(0, 3);
                monthEntry.setLabelToShow(aMonthName);
                dobMonth.add(monthEntry);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Position 0 holds the current year and each later position is one year earlier, with nothing
     * pre-selected.
     */
    private void setDobYear() {
        dobYear.clear();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < yearCount; i++) {
            DOBSelectionEntity yearEntry = new DOBSelectionEntity();
            yearEntry.setLabel(String.valueOf(year));
            yearEntry.setSelected(false);
            dobYear.add(yearEntry);
            year--;
        }
    }

    /**
     * The country name and code both open the country search, and the three date-of-birth fields
     * open their sheets. Only the five fields given a MyEditTextWatcher re-run validation when
     * their text changes.
     */
    private void attachListeners() {
        tvCountryCode.setOnClickListener(PatientRegistrationActivity.this);
        et_country.setOnClickListener(PatientRegistrationActivity.this);
        tv_dob_dd.setOnClickListener(PatientRegistrationActivity.this);
        tv_dob_mm.setOnClickListener(PatientRegistrationActivity.this);
        tv_dob_yyyy.setOnClickListener(PatientRegistrationActivity.this);
        etPatientName.addTextChangedListener(new MyEditTextWatcher(etPatientName));
        etCity.addTextChangedListener(new MyEditTextWatcher(etCity));
        et_state.addTextChangedListener(new MyEditTextWatcher(et_state));
        tv_dob_dd.addTextChangedListener(new MyEditTextWatcher(tv_dob_dd));
        etMobileNumber.addTextChangedListener(new MyEditTextWatcher(etMobileNumber));
    }

    /**
     * Each array element is read through its string form into a JSONObject, and the six named keys
     * are passed to CountryList. A missing key throws JSONException, which is caught, leaving the
     * countries parsed before it.
     */
    private void setCountryListData(String countryListData) {
        countryLists = new ArrayList<>();
        Gson gson = new Gson();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(countryListData);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject((jsonArray.get(i)).toString());
                    CountryList countryList = new CountryList(jsonObject.getString("name"), jsonObject.getString("alpha2Code"), jsonObject.getString("alpha3Code"),
                            jsonObject.getString("callingCodes"), jsonObject.getString("currencies"), jsonObject.getString("flag"));
                    countryLists.add(countryList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The default country is set by name; getIndex falls back to position 0 when no country
        // has that name.
        setCountryData("India");
    }

    @Override
    public void onClick(View v) {
        // The sheets are opened in order. The year sheet is always available, the month sheet
        // needs a year shown, and the day sheet needs both a year and a month.
        switch (v.getId()) {
            case R.id.et_country:
            case R.id.tvCountryCode: {
                Intent intent = new Intent(mActivity, SearchCountryActivity.class);
                startActivityForResult(intent, SEARCH_COUNTRY_REQUEST);
                break;
            }
            case R.id.tv_dob_yyyy: {
                bottomActionScheet(false, false, true);
                break;
            }
            case R.id.tv_dob_mm: {
                if (tv_dob_yyyy.getText().toString() != "" && tv_dob_yyyy.getText().toString().trim().length() != 0) {
                    bottomActionScheet(false, true, false);
                } else {
                    Toast.makeText(this, "Please select year of birth", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_dob_dd: {
                if (tv_dob_yyyy.getText().toString() != "" && tv_dob_yyyy.getText().toString().trim().length() != 0) {
                    if (tv_dob_mm.getText().toString() != "" && tv_dob_mm.getText().toString().trim().length() != 0) {
                        // The day grid is rebuilt just before it is shown, so it follows the year
                        // and month most recently written into currentCalendar.
                        updateCalendar();
                        bottomActionScheet(true, false, false);
                    } else {
                        Toast.makeText(this, "Please select month of birth", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please select year of birth", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * The button gets the enabled look only when all of these hold: the trimmed name has at least
     * 2 characters; year, month and day are non-empty; the mobile number has at least 10
     * characters (not trimmed); and city, state and country are non-empty. Email, address, zip
     * code and gender are not checked. Only colour and background change here, not the button's
     * enabled state.
     */
    private void validation() {

        if (TextUtils.isEmpty(etPatientName.getText().toString().trim())
                || ((etPatientName.getText().toString().trim().length() < 2))
                || TextUtils.isEmpty(tv_dob_yyyy.getText().toString().trim())
                || tv_dob_yyyy.getText().toString().trim().length() <= 0
                || TextUtils.isEmpty(tv_dob_mm.getText().toString().trim())
                || tv_dob_mm.getText().toString().trim().length() <= 0
                || TextUtils.isEmpty(tv_dob_dd.getText().toString().trim())
                || tv_dob_dd.getText().toString().trim().length() <= 0
                || TextUtils.isEmpty(etMobileNumber.getText().toString())
                || etMobileNumber.getText().toString().length() < 10
                || TextUtils.isEmpty(etCity.getText().toString().trim())
                || TextUtils.isEmpty(et_state.getText().toString().trim())
                || TextUtils.isEmpty(et_country.getText().toString().trim())) {

            btn_accept.setTextColor(getResources().getColor(android.R.color.darker_gray));
            btn_accept.setBackground(getResources().getDrawable(R.drawable.round_button_disable_style_with_shed));
        } else {

            btn_accept.setTextColor(getResources().getColor(android.R.color.white));
            btn_accept.setBackground(getResources().getDrawable(R.drawable.round_button_style_with_shed));
        }
    }

    /**
     * Sunday comes first, so a day's position in this list is its column in the 7-column day grid.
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

    // Fills dobDate with whole weeks covering the month of currentCalendar
    public void updateCalendar() {

        addDays();
        dobDate = new ArrayList<>();
        // The work is done on a clone so that currentCalendar keeps its own day and month.
        Calendar calendar = (Calendar) currentCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Calendar monthbeginningCal = (Calendar) calendar.clone();
        monthbeginningCal.set(Calendar.DAY_OF_MONTH, monthbeginningCal.getActualMinimum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat monthbegindate = new SimpleDateFormat("EEE", Locale.ENGLISH);
        String eee = monthbegindate.format(monthbeginningCal.getTime());
        // Position of the 1st's weekday counting Sunday as 0; the entries in days must equal what
        // "EEE" produces in English.
        int offset = days.indexOf(eee);
        // Steps back to the Sunday on or before the 1st. The leading grid cells are the last days
        // of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        Calendar monthendingCal = (Calendar) monthbeginningCal.clone();
        monthendingCal.set(Calendar.DAY_OF_MONTH, monthbeginningCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat monthendingdate = new SimpleDateFormat("dd");
        // monthenddate starts as the number of cells up to the last day, then is rounded up to
        // whole weeks. Example: a 30-day month whose 1st is a Wednesday gives offset 3, so 30+3 =
        // 33; 33 % 7 = 5 adds 2, giving 35 cells, or five rows. A 28-day month starting on Sunday
        // gives 28 with remainder 0, so four rows.
        int monthenddate = Integer.parseInt(monthendingdate.format(monthendingCal.getTime())) + offset;
        int b = monthenddate % 7;
        if (b != 0) {
            monthenddate += 7 - b;
        }

        while (dobDate.size() < monthenddate) {
            DOBSelectionEntity date = new DOBSelectionEntity();
            date.setDate(calendar.getTime());
            if (dobSelectedDate != -1) {
                // Matches by day of month within the shown month, the same number a pick stores below.
                if (dobSelectedDate == calendar.getTime().getDate()
                        && calendar.get(Calendar.MONTH) == monthbeginningCal.get(Calendar.MONTH)) {
                    date.setSelected(true);
                } else {
                    date.setSelected(false);
                }
            } else {
                date.setSelected(false);
            }
            dobDate.add(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Exactly one flag is true, and it chooses the list, the column count and the selection rules
     * for the sheet. Each mode builds a fresh DOBAdapter subclass, which reports the previous and
     * newly tapped positions to selection. In every mode, tapping the already selected item only
     * closes the sheet.
     */
    private void bottomActionScheet(boolean dates, boolean months, boolean years) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dob_data, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout bottomSheet;
        bottomSheet = mBottomSheetDialog
                .findViewById(R.id.design_bottom_sheet);
        // Clears the background of the dialog's own sheet container, so that only the inflated
        // layout's background is drawn.
        bottomSheet.setBackground(null);

        LinearLayout lvWeekDays = sheetView.findViewById(R.id.lv_week_days);
        TextView tvLabel = sheetView.findViewById(R.id.tv_label);
        RecyclerView rvDobData = sheetView.findViewById(R.id.rv_dob);

        RecyclerView.LayoutManager layoutManager = null;
        if (dates) {
            tvLabel.setVisibility(View.GONE);
            lvWeekDays.setVisibility(View.VISIBLE);
            layoutManager = new GridLayoutManager(this, 7);
            dobAdapter = new DOBAdapter(this, dobDate, dates, months, years) {
                @Override
                public void selection(int previousSelectedPosition, int selectedPosition, boolean dates, boolean months, boolean years) {
                    // The blank cells of the neighbouring months pick nothing and the sheet stays open.
                    if (dobDate.get(selectedPosition).getDate().getMonth() != currentCalendar.get(Calendar.MONTH)) {
                        return;
                    }
                    // A date later than now is refused with a toast, and the sheet stays open for
                    // another pick.
                    if (dobDate.get(selectedPosition).getDate().getTime() > System.currentTimeMillis()) {
                        Toast.makeText(mActivity, "Please select correct date", Toast.LENGTH_SHORT).show();
                    } else if (previousSelectedPosition == selectedPosition) {
                        mBottomSheetDialog.dismiss();
                    } else {
                        if (previousSelectedPosition != -1) {
                            dobDate.get(previousSelectedPosition).setSelected(false);
                            dobAdapter.notifyItemChanged(previousSelectedPosition);
                        }
                        dobDate.get(selectedPosition).setSelected(true);
                        dobAdapter.notifyItemChanged(selectedPosition);
                        DecimalFormat formatter = new DecimalFormat("00");
                        // The day is shown with two digits, so 7 becomes "07". The plain number 7
                        // is kept in dobSelectedDate, which updateCalendar compares with each
                        // cell's day of month.
                        tv_dob_dd.setText(formatter.format(dobDate.get(selectedPosition).getDate().getDate()));
                        dobSelectedDate = dobDate.get(selectedPosition).getDate().getDate();
                        mBottomSheetDialog.dismiss();
                    }
                }
            };
        } else if (months) {
            tvLabel.setVisibility(View.VISIBLE);
            lvWeekDays.setVisibility(View.GONE);
            tvLabel.setText("Months");
            layoutManager = new GridLayoutManager(this, 4);
            dobAdapter = new DOBAdapter(PatientRegistrationActivity.this, dobMonth, dates, months, years) {
                @Override
                public void selection(int previousSelectedPosition, int selectedPosition, boolean dates, boolean months, boolean years) {
                    DOBSelectionEntity entity = dobMonth.get(selectedPosition);
                    Date date = new Date();
                    int currentMonth = date.getMonth(); //0-11
                    int currentYear = date.getYear() + 1900;
                    // The label is the two-digit month number, so "03" becomes 3. It is compared
                    // one-based against the zero-based current month plus one: with the current
                    // month index 4, picking "07" in the current year gives 5 < 7 and is refused.
                    int selectMonth = Integer.parseInt(entity.getLabel());
                    if (currentMonth + 1 < selectMonth && dobSelectedYear == currentYear) {
                        Toast.makeText(mActivity, "Please select correct month", Toast.LENGTH_SHORT).show();
                    } else if (previousSelectedPosition == selectedPosition) {
                        mBottomSheetDialog.dismiss();
                    } else {
                        if (previousSelectedPosition != -1) {
                            dobMonth.get(previousSelectedPosition).setSelected(false);
                            dobAdapter.notifyItemChanged(previousSelectedPosition);
                        }
                        dobMonth.get(selectedPosition).setSelected(true);
                        dobAdapter.notifyItemChanged(selectedPosition);
                        tv_dob_mm.setText(dobMonth.get(selectedPosition).getLabelToShow());
                        selectedMonth = dobMonth.get(selectedPosition).getLabel();
                        dobSelectedMonth = currentMonth;
                        // The day is set to 1 before the month changes, because a lenient Calendar
                        // would roll a 31st over into the next month when the new month is
                        // shorter.
                        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        currentCalendar.set(Calendar.MONTH, selectMonth - 1);
                        // A day that no longer fits is cleared. For example, day 31 followed by
                        // picking "04", a 30-day month, clears the day field.
                        if (dobSelectedDate != -1) {
                            if (currentCalendar.getActualMaximum(Calendar.DATE) < dobSelectedDate) {
                                tv_dob_dd.setText("");
                                dobSelectedDate = -1;
                            }
                        }
                        mBottomSheetDialog.dismiss();
                    }
                }
            };
        } else if (years) {
            tvLabel.setVisibility(View.VISIBLE);
            lvWeekDays.setVisibility(View.GONE);
            tvLabel.setText("Years");
            layoutManager = new GridLayoutManager(this, 5);
            dobAdapter = new DOBAdapter(this, dobYear, dates, months, years) {
                @Override
                public void selection(int previousSelectedPosition, int selectedPosition, boolean dates, boolean months, boolean years) {
                    if (previousSelectedPosition == selectedPosition) {
                        mBottomSheetDialog.dismiss();
                    } else {
                        if (previousSelectedPosition != -1) {
                            dobYear.get(previousSelectedPosition).setSelected(false);
                            dobAdapter.notifyItemChanged(previousSelectedPosition);
                        }
                        dobYear.get(selectedPosition).setSelected(true);
                        dobAdapter.notifyItemChanged(selectedPosition);
                        tv_dob_yyyy.setText(dobYear.get(selectedPosition).getLabel());
                        dobSelectedYear = Integer.parseInt(dobYear.get(selectedPosition).getLabel());
                        // The year goes into currentCalendar, so the next day grid is drawn for
                        // this year.
                        currentCalendar.set(Calendar.YEAR, Integer.parseInt(dobYear.get(selectedPosition).getLabel()));
                        Calendar today = Calendar.getInstance();
                        // When the picked year is this year, a month later than today clears the
                        // month and the day and unmarks every month entry. The same month with a
                        // day after today clears only the day.
                        if (!selectedMonth.isEmpty() && dobSelectedYear == today.get(Calendar.YEAR)) {
                            int pickedMonth = Integer.parseInt(selectedMonth) - 1;
                            if (pickedMonth > today.get(Calendar.MONTH)) {
                                for (DOBSelectionEntity month : dobMonth) {
                                    month.setSelected(false);
                                }
                                tv_dob_mm.setText("");
                                selectedMonth = "";
                                tv_dob_dd.setText("");
                                dobSelectedDate = -1;
                            } else if (pickedMonth == today.get(Calendar.MONTH)
                                    && dobSelectedDate > today.get(Calendar.DAY_OF_MONTH)) {
                                tv_dob_dd.setText("");
                                dobSelectedDate = -1;
                            }
                        }
                        // A day can also stop fitting because of leap years: day 29 with February
                        // picked, followed by a year that is not a leap year, gives a maximum of
                        // 28 and clears the day.
                        if (dobSelectedDate != -1) {
                            if (currentCalendar.getActualMaximum(Calendar.DATE) < dobSelectedDate) {
                                tv_dob_dd.setText("");
                                dobSelectedDate = -1;
                            }
                        }
                        mBottomSheetDialog.dismiss();
                    }
                }
            };
            // Only the year sheet has its list height fixed, at 350 pixels.
            ViewGroup.LayoutParams params = rvDobData.getLayoutParams();
            params.height = 350;
            rvDobData.setLayoutParams(params);
        }

        rvDobData.setAdapter(dobAdapter);
        rvDobData.setLayoutManager(layoutManager);
        mBottomSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the country search that carries a CountryList extra under
        // "COUNTRY_DATA" is used. Its name is looked up again in the local table, so the name and
        // code shown come from that table.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == SEARCH_COUNTRY_REQUEST) {
                    Bundle bundle;
                    if (data.getExtras() != null) {
                        bundle = data.getExtras();
                        CountryList country = (CountryList) bundle.getSerializable("COUNTRY_DATA");
                        if (country != null) {
                            setCountryData(country.getName());
                            // This latch stops later location callbacks in setValues from
                            // replacing the chosen country.
                            isCountryFilled = true;
                        }
                    }
                }
            }
        }
    }

    private void setCountryData(String countryName) {
        int index = getIndex(countryName);
        CountryList countryData = countryLists.get(index);
        // Non-digits are stripped from the stored calling-codes text. For example, ["91"] becomes
        // 91 and is shown as "+91".
        String callingCodes = countryData.getCallingCodes().replaceAll("\\D+", "");
        et_country.setText(countryData.getName());
        tvCountryCode.setText("+" + callingCodes);
    }

    /**
     * Returns the position of the first country whose name matches, ignoring case, or 0 when there
     * is no match or the list is empty.
     */
    private int getIndex(String countryName) {
        if (countryLists.size() > 0) {
            for (CountryList countryData : countryLists) {
                if (countryData.getName().equalsIgnoreCase(countryName)) {
                    return countryLists.indexOf(countryData);
                }
            }
        }
        return 0;
    }

    /**
     * Wraps one field, so that afterTextChanged can tell which field changed; each change to a
     * watched field ends by re-running validation.
     */
    public class MyEditTextWatcher implements TextWatcher {
        EditText myEditText;

        public MyEditTextWatcher(EditText myEditText) {
            this.myEditText = myEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            switch (myEditText.getId()) {
                case R.id.etMobileNumber:
                    String mobileNumber = tvCountryCode.getText().toString() + etMobileNumber.getText().toString();
                    break;
            }
            validation();
        }
    }
}
