/*
 * Lets the logged-in user find a doctor for the patient passed in the "family_patient" extra,
 * showing e-health camps, search results and top-rated entries in one list under a collapsible
 * filter panel. Startup runs parseBundle, initView, startAction, locationInitialise and setValues.
 * setValues starts either a server search task or SpecialityAsyncTask, and each of these ends by
 * calling callFilterDataAPI, which fills the filter spinners through setFilterData. The panel
 * edits searchFilterModelClass, Apply copies it into searchFilterModelClassClone, and the applied
 * values show as removable tags. Tapping a doctor either opens HealthRADAR enrollment or checks
 * the prepaid balance before a booking or payment screen.
 */
package com.torvovel.esharapp.family;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.DoctorSearchCityAdapter;
import com.torvovel.esharapp.adapter.DoctorSearchFeeAdapter;
import com.torvovel.esharapp.adapter.DoctorSearchLanguageAdapter;
import com.torvovel.esharapp.adapter.DoctorSearchLocationAdapter;
import com.torvovel.esharapp.adapter.FilterAdapter;
import com.torvovel.esharapp.adapter.SpecializationSpinnerAdapter;
import com.torvovel.esharapp.appointment.BookAppointmentActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DoctorEntity;
import com.torvovel.esharapp.entity.DoctorSearchFilterEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.esharactivity.RechargePrepaidBalance;
import com.torvovel.esharapp.hospital.DoctorFilterModel;
import com.torvovel.esharapp.hospital.DoctorSearchModelClass;
import com.torvovel.esharapp.hospital.ETMOListModel;
import com.torvovel.esharapp.hospital.FilterModelClass;
import com.torvovel.esharapp.hospital.HospitalDataInterface;
import com.torvovel.esharapp.hospital.HospitalDataInterfaceImpl;
import com.torvovel.esharapp.hospital.SearchFilterModelClass;
import com.torvovel.esharapp.hospital.SpecialityListModel;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.newdashboardui.HealthRADARComplaintListActivity;
import com.torvovel.esharapp.payment.DefaultPaymentScreen;
import com.torvovel.esharapp.service.MapDoctorWithPatientService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.widget.DividerItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements the Retrofit callback so that the prepaid balance reply from ConnectToServer arrives
 * in onRetrofitCallBack, tagged with ESHARPREPAIDBALANCEACTION as its action.
 */
public class DoctorSearchForFamily extends AppCompatActivity implements ConnectToServer.retrofitcallbackListner {
    /**
     * Doctors read from the local database in parseBundle: in HealthRADAR mode only those the
     * patient has not enrolled, otherwise all stored doctors for the logged-in user.
     * setDataForAdapter does not include this list.
     */
    List<DoctorSearchModelClass> apptDoctorDefaultListResult;
    /**
     * List bound to the main RecyclerView; setDataForAdapter clears and refills this same object
     * on every refresh.
     */
    List<DoctorSearchModelClass> apptDoctorListResult;
    private LinearLayout searchContainerLl, lv_no_data;
    private RelativeLayout rl_action_bar_containor;
    private ImageView iv_action_back;
    private EditText et_search;
    private ProgressBar loader;
    private RecyclerView rv_data_containor;
    private RecyclerView rv_filter;
    /**
     * Appended last by setDataForAdapter. When it is non-empty, the search task returns it in
     * place of searchDoctor, which only changes the visibility toggle in onPostExecute.
     */
    List<DoctorSearchModelClass> topRatedDoctor;
    private TextView searchTv, tv_title;
    TextView tv_no_data;
    private ImageView roundedimage, menu_home_icon;
    private Activity mActivity;
    private LocationTracker locationTracker;
    private DoctorSearchForFamilyAdapter doctorSearchAdapter;
    private LinearLayoutManager MyLayoutManager, filterLayoutManager;
    ArrayList<String> cityList;
    private DbHelper dbHelper;
    private FilterAdapter filterAdapter;
    private ArrayList<String> filteredItem;
    private double latitude, longitude;
    private ConnectionDetector cd;
    /**
     * Results of the latest server search. They are cleared when the query is emptied, too short
     * or rejected, and refilled by searchAppointmentDoctor.
     */
    List<DoctorSearchModelClass> searchDoctor;
    private FilterModelClass filterModelClass;
    SessionManager session;
    private TextView menu_etmo;
    /**
     * searchFilterModelClass holds what the filter panel currently shows and is what the search
     * request reads. searchFilterModelClassClone holds the values last applied with Apply, and
     * setFilterTags copies them back when the panel reopens, so edits made without Apply are
     * dropped.
     */
    private SearchFilterModelClass searchFilterModelClass, searchFilterModelClassClone;
    /**
     * Detected or profile city. updateLocation sets it from the tracker, and updateCity fills it
     * from the patient only while it is blank. It is sent as ptCityName when no filter city is
     * chosen.
     */
    private String cityName = "";
    private CardView myCardView;
    /**
     * Sent with each search. It is 1 for the initial HealthRADAR load and 0 for user searches and
     * non-RADAR mode; returned hits are kept in searchDoctor only when the value is not 1.
     */
    private int defaultFlag = 1;
    private boolean isOutsideTouch = true;
    BottomSheetDialog mBottomSheetDialog = null;
    RemoteConsultationAdapter remoteConsultationAdapter;

    ArrayList<DoctorSearchModelClass> filteredDocList = new ArrayList<>();
    private String stateName = "";
    private String countryName = "";
    private List<DoctorFilterModel.CityList> filterCityList = new ArrayList<>();
    private List<DoctorFilterModel.Location> filterLocationList = new ArrayList<>();
    /**
     * Index 0 is a null placeholder meaning no fee range, added by setFilterData. Real ranges
     * start at index 1, which is why fee spinner positions are offset by one.
     */
    private List<DoctorFilterModel.FeeRangeList> filterFeeRangeList = new ArrayList<>();
    private List<DoctorFilterModel.LanguageList> filterLanguageList = new ArrayList<>();
    /**
     * Index 0 is the "Any" entry added in parseBundle; the locally stored speciality names follow
     * it.
     */
    private ArrayList<SpecialityListModel> filterSpecialityList;
    /**
     * Camps parsed from the eCampList array by SpecialityAsyncTask, each marked as a camp. They
     * appear first in the shown list.
     */
    private ArrayList<DoctorSearchModelClass> eHealthCampList = new ArrayList<>();
    /**
     * Specialities of the camp entry the user last tapped; they back the list in the sheet built
     * by bottomActionScheet.
     */
    private ArrayList<SpecialityListModel> eHealthSpecialityList = new ArrayList<>();
    private Spinner citySpn, locationSpn, spclistSpn, feeSpn, lngSpn;
    private RadioButton maleBtn, femaleBtn;
    /**
     * Makes the first empty result show the introductory search text instead of "No record found".
     * setAdapter sets it to false after one use.
     */
    boolean isFirstimeAPIHits = true;
    /**
     * Position of the chosen city in filterCityList. setCityFilterIndex may set it to -1 when the
     * city is not listed, and setFilterData then appends that city and points here at it.
     */
    private int citySelectedIndex = 0;
    boolean isManualCitySelected = false;
    private boolean isHealthRADAR = false;
    /**
     * Lets the tracker callback run updateLocation only for the first fix after each
     * locationInitialise.
     */
    private boolean isLocationFound = false;
    private SpecialistAdapter specialistAdapter;
    private PatientEntity patientEntity;
    private HospitalDataInterface hospitalDataInterface;
    private AccountManager mAccountManager;
    private final String ESHARPREPAIDBALANCEACTION = "esharPrepaidBalanceAction";
    /**
     * Logged-in user's id, parsed from the session's "doctorID" entry. It is sent in the balance
     * and speciality requests and used in the local doctor queries.
     */
    private int loginInEsharID = 0;
    private String loginEsharName = "";
    private Gson gson = new Gson();
    /**
     * Entry the user tapped while the balance request is pending; onPrepaidBalanceResponse reads
     * it to choose the next screen, because the callback only carries the response text.
     */
    DoctorSearchModelClass doctorSearchModelClass = new DoctorSearchModelClass();
    HashMap<String, String> loginEsharDetail;

    /**
     * Sets up the session, helpers and empty lists before parseBundle, because parseBundle adds to
     * filterSpecialityList and apptDoctorDefaultListResult, which must already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_search_for_family);
        mActivity = this;
        searchFilterModelClass = new SearchFilterModelClass();
        searchFilterModelClassClone = new SearchFilterModelClass();
        this.session = new SessionManager(this);
        loginEsharDetail = session.getLoginUserDetails();
        // Integer.parseInt throws if the session has no numeric "doctorID", so this screen needs a
        // logged-in session.
        loginInEsharID = Integer.parseInt(loginEsharDetail.get("doctorID"));
        loginEsharName = loginEsharDetail.get("doctorName");
        Helper.setFlagsLoader(this);
        Helper.changeNotificatonBarColor(this, getColor(R.color.black));
        cd = new ConnectionDetector(DoctorSearchForFamily.this);
        dbHelper = DbHelper.getInstance(DoctorSearchForFamily.this);
        cityList = new ArrayList<>();
        filteredItem = new ArrayList<>();
        filterModelClass = new FilterModelClass();
        apptDoctorListResult = new ArrayList<>();
        apptDoctorDefaultListResult = new ArrayList<>();
        topRatedDoctor = new ArrayList<>();
        searchDoctor = new ArrayList<>();
        filterSpecialityList = new ArrayList<>();
        // parseBundle must come before initView. The title and the first load both read
        // patientEntity, and initView ends by starting location tracking and the first data
        // request.
        parseBundle();
        initView();
        initialInternetCheck();
        // The camp card's click handler calls navigateForEHealthCamp.
        findViewById(R.id.ehlthCmpCv).setOnClickListener(v -> {
            navigateForEHealthCamp();
        });
        ImageView dropIv = findViewById(R.id.dropIv);
        // The dropdown arrow that toggles the filter panel is hidden below API 24, so on those
        // versions the panel can't be opened from here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            dropIv.setVisibility(View.GONE);
        }
        dropIv.setOnClickListener(view -> {
            Helper.hideSoftKeyBoard(mActivity);
            // Opening the panel calls setFilterTags, which resets the working filter to the last
            // applied values and redraws the tags. Closing it keeps whatever the panel holds.
            if (searchContainerLl.getVisibility() == View.GONE) {
                searchContainerLl.setVisibility(View.VISIBLE);
                setFilterTags();
            } else
                searchContainerLl.setVisibility(View.GONE);
        });
    }

    /**
     * Moves each spinner and the gender buttons to match searchFilterModelClass, so the panel
     * reflects the working filter after a tag is removed or the panel reopens. A field that is
     * empty or "Any" selects position 0, and each spinner is only touched when its list has data.
     */
    private void setSelectedFilterData() {

        if (citySpn != null && filterCityList.size() > 0) {
            // A filter city takes priority over the detected cityName; with neither, the previous
            // citySelectedIndex is reapplied.
            if (!TextUtils.isEmpty(searchFilterModelClass.getCity().trim().toLowerCase())) {
                setCityFilterIndex(searchFilterModelClass.getCity());
            } else if (!TextUtils.isEmpty(cityName.trim().toLowerCase().trim().toLowerCase())) {
                setCityFilterIndex(cityName);
            }
            citySpn.setSelection(citySelectedIndex);
        }

        // Locations, specialities and languages follow one pattern: a loop that ignores case below
        // API 24, and an exact List.indexOf match from API 24 on.
        if (!TextUtils.isEmpty(searchFilterModelClass.getLocation()) && !searchFilterModelClass.getLocation().equalsIgnoreCase("Any")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (int i = 0; i < filterLocationList.size(); i++) {
                    if (filterLocationList.get(i).getLocationName().equalsIgnoreCase(searchFilterModelClass.getLocation())) {
                        locationSpn.setSelection(i);
                        break;
                    }
                }

            } else {
                // From API 24, the position comes from an exact match of the name.
                int index = filterLocationList.stream().map(obj -> obj.getLocationName())
                        .collect(Collectors.toList()).indexOf(searchFilterModelClass.getLocation());
                locationSpn.setSelection(index);

            }
        } else if (locationSpn != null && filterLocationList.size() > 0) {
            locationSpn.setSelection(0);
        }

        if (!TextUtils.isEmpty(searchFilterModelClass.getSpeciality()) && !searchFilterModelClass.getSpeciality().equalsIgnoreCase("Any")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (int i = 0; i < filterSpecialityList.size(); i++) {
                    if (filterSpecialityList.get(i).getSpecialtyName().equalsIgnoreCase(searchFilterModelClass.getSpeciality())) {
                        spclistSpn.setSelection(i);
                        break;
                    }
                }

            } else {
                int index = filterSpecialityList.stream().map(SpecialityListModel::getSpecialtyName)
                        .collect(Collectors.toList()).indexOf(searchFilterModelClass.getSpeciality());
                spclistSpn.setSelection(index);
            }
        } else if (filterSpecialityList.size() > 0 && filterSpecialityList.get(0) != null) {
            if (spclistSpn != null)
                spclistSpn.setSelection(0);
        }

        // An end fee of 0 means no fee range is chosen, and the spinner goes back to the
        // placeholder at position 0.
        if (searchFilterModelClass.getEndFee() != 0) {
            List<DoctorFilterModel.FeeRangeList> feeList = new ArrayList<>(filterFeeRangeList);
            // Nulls are removed so that positions count only real ranges, and adding 1 maps back
            // into filterFeeRangeList. For example, if the start fee belongs to the second real
            // range, index 1 here becomes spinner position 2. Only the start fee is compared.
            feeList.removeAll(Collections.singletonList(null));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (int i = 0; i < feeList.size(); i++) {
                    if (feeList.get(i).getStartFee() == searchFilterModelClass.getStartFee()) {
                        feeSpn.setSelection(i + 1);
                        break;
                    }
                }

            } else {
                int index = feeList.stream().map(DoctorFilterModel.FeeRangeList::getStartFee)
                        .collect(Collectors.toList()).indexOf((Integer) searchFilterModelClass.getStartFee());
                feeSpn.setSelection(index + 1);
            }
        } else if (feeSpn != null && filterFeeRangeList.size() > 0) {
            feeSpn.setSelection(0);

        }

        // The language list must be non-empty before a stored language is looked up.
        if (filterLanguageList.size() > 0 && !TextUtils.isEmpty(searchFilterModelClass.getLanguage()) && !searchFilterModelClass.getLanguage().equalsIgnoreCase("Any")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (int i = 0; i < filterLanguageList.size(); i++) {
                    if (filterLanguageList.get(i).getLanguageName().equalsIgnoreCase(searchFilterModelClass.getLanguage())) {
                        lngSpn.setSelection(i);
                        break;
                    }
                }

            } else {
                int index = filterLanguageList.stream().map(DoctorFilterModel.LanguageList::getLanguageName)
                        .collect(Collectors.toList()).indexOf(searchFilterModelClass.getLanguage());
                lngSpn.setSelection(index);

            }
        } else if (lngSpn != null && filterLanguageList.size() > 0) {
            lngSpn.setSelection(0);
        }

        // An empty gender shows both buttons unselected. Otherwise the matching button is
        // highlighted, and any value other than "Male" is treated and stored as "Female".
        if (TextUtils.isEmpty(searchFilterModelClass.getGender()) && maleBtn != null && femaleBtn != null) {
            maleBtn.setTextColor(getColor(R.color.blue));
            femaleBtn.setTextColor(getColor(R.color.blue));
            maleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
            femaleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
        } else if (!TextUtils.isEmpty(searchFilterModelClass.getGender()) && maleBtn != null && femaleBtn != null) {
            if (searchFilterModelClass.getGender().equalsIgnoreCase("Male")) {
                searchFilterModelClass.setGender("Male");
                maleBtn.setTextColor(getColor(R.color.white));
                maleBtn.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                femaleBtn.setTextColor(getColor(R.color.blue));
            } else {
                searchFilterModelClass.setGender("Female");
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                maleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                femaleBtn.setTextColor(getColor(R.color.white));
                maleBtn.setTextColor(getColor(R.color.blue));
            }
        }

    }

    /**
     * Builds the filter panel from filter JSON. A non-empty response is cached first, and then the
     * cached copy is always parsed, so fresh and cached data take the same path. The method also
     * registers the spinner, gender and Apply/Cancel handlers. It runs after every search or
     * speciality task, so adapters and handlers are rebuilt each time.
     */
    private void setFilterData(JSONObject response) {


        citySpn = findViewById(R.id.citySpn);
        locationSpn = findViewById(R.id.locationSpn);
        spclistSpn = findViewById(R.id.spclistSpn);
        feeSpn = findViewById(R.id.feeSpn);
        lngSpn = findViewById(R.id.lngSpn);
        femaleBtn = findViewById(R.id.female);
        maleBtn = findViewById(R.id.male);

        // Each spinner touch hides the keyboard; returning false lets the spinner still handle the
        // touch and open.
        citySpn.setOnTouchListener((view, motionEvent) -> {
            Helper.hideKeyBoard(mActivity);
            return false;
        });

        locationSpn.setOnTouchListener((view, motionEvent) -> {
            Helper.hideKeyBoard(mActivity);
            return false;
        });

        spclistSpn.setOnTouchListener((view, motionEvent) -> {
            Helper.hideKeyBoard(mActivity);
            return false;
        });

        feeSpn.setOnTouchListener((view, motionEvent) -> {
            Helper.hideKeyBoard(mActivity);
            return false;
        });

        lngSpn.setOnTouchListener((view, motionEvent) -> {
            Helper.hideKeyBoard(mActivity);
            return false;
        });

        // callFilterDataAPI passes an empty object when the cache is current, so nothing is saved
        // in that case.
        if (response.length() > 0) {
            DoctorSearchFilterEntity.insertDoctorSearchFilter(response.toString(), dbHelper.getWritableDatabase());
        }
        // If nothing is cached, the spinners keep their previous lists and only the buttons and
        // handlers are set up.
        String json = DoctorSearchFilterEntity.fetchSearchJSON(dbHelper.getWritableDatabase());
        Gson gson = new Gson();
        if (null != json) {

            DoctorFilterModel filterModel = gson.fromJson(json, new TypeToken<DoctorFilterModel>() {
            }.getType());
            if (null != filterModel) {


                filterCityList = filterModel.getCity_list();
                // The detected city is looked up in the list. If it is missing, an entry for it
                // with a single "Any" location is appended and selected, so the spinner can show
                // the user's own city.
                if (!TextUtils.isEmpty(cityName)) {
                    setCityFilterIndex(cityName);
                    if (citySelectedIndex == -1) {
                        DoctorFilterModel.CityList city = new DoctorFilterModel.CityList();
                        List<DoctorFilterModel.Location> locationList = new ArrayList<>();
                        DoctorFilterModel.Location location = new DoctorFilterModel.Location();
                        location.setId(0);
                        location.setLocationName("Any");
                        locationList.add(location);
                        city.setId(0);
                        city.setCityName(cityName);
                        city.setLocationList(locationList);
                        filterCityList.add(city);
                        citySelectedIndex = filterCityList.size() - 1;
                    }
                }
                citySpn.setSelection(citySelectedIndex);
                isManualCitySelected = false;

                // Locations start from the first city's list; the city listener replaces them once
                // a city is selected.
                filterLocationList = filterCityList.get(0).getLocationList();

                // A null placeholder at index 0 stands for no fee range, and the ranges from the
                // JSON follow it.
                filterFeeRangeList.clear();
                filterFeeRangeList.add(null);
                filterFeeRangeList.addAll(filterModel.getFee_range_list());
                filterLanguageList = filterModel.getLanguage_list();

            }
        }

        // Both gender buttons start unselected. Tapping the selected one clears the gender, and
        // tapping the other one switches to it.
        maleBtn.setTextColor(getColor(R.color.blue));
        femaleBtn.setTextColor(getColor(R.color.blue));
        maleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
        femaleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
        femaleBtn.setOnClickListener((view) -> {
            if (TextUtils.isEmpty(searchFilterModelClass.getGender())) {
                searchFilterModelClass.setGender("Female");
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                maleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                femaleBtn.setTextColor(getColor(R.color.white));
                maleBtn.setTextColor(getColor(R.color.blue));
            } else if (searchFilterModelClass.getGender().equalsIgnoreCase("Female")) {
                searchFilterModelClass.setGender("");
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                femaleBtn.setTextColor(getColor(R.color.blue));
            } else {
                searchFilterModelClass.setGender("Female");
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                maleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                femaleBtn.setTextColor(getColor(R.color.white));
                maleBtn.setTextColor(getColor(R.color.blue));
            }

        });

        maleBtn.setOnClickListener((view) -> {
            if (TextUtils.isEmpty(searchFilterModelClass.getGender())) {
                searchFilterModelClass.setGender("Male");
                maleBtn.setTextColor(getColor(R.color.white));
                maleBtn.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                femaleBtn.setTextColor(getColor(R.color.blue));
            } else if (searchFilterModelClass.getGender().equalsIgnoreCase("Male")) {
                searchFilterModelClass.setGender("");
                maleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                maleBtn.setTextColor(getColor(R.color.blue));
            } else {
                searchFilterModelClass.setGender("Male");
                maleBtn.setTextColor(getColor(R.color.white));
                maleBtn.setBackground(getResources().getDrawable(R.drawable.blue_oval_search));
                femaleBtn.setBackground(getResources().getDrawable(R.drawable.white_rounded_bg));
                femaleBtn.setTextColor(getColor(R.color.blue));
            }

        });

        citySpn.setAdapter(new DoctorSearchCityAdapter(this, filterCityList));
        locationSpn.setAdapter(new DoctorSearchLocationAdapter(this, filterLocationList));
        feeSpn.setAdapter(new DoctorSearchFeeAdapter(this, filterFeeRangeList));
        lngSpn.setAdapter(new DoctorSearchLanguageAdapter(this, filterLanguageList));
        spclistSpn.setAdapter(new SpecializationSpinnerAdapter(this, filterSpecialityList));

        // Picking a city refills filterLocationList with that city's locations, resets the
        // location spinner to its first entry, and records the city in the working filter.
        citySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterLocationList.clear();
                filterLocationList.addAll(filterCityList.get(i).getLocationList());
                locationSpn.setSelection(0);
                citySelectedIndex = i;
                searchFilterModelClass.setCity(filterCityList.get(i).getCityName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        locationSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The bounds check guards against a position left over from a longer location list
                // of an earlier city.
                if (filterLocationList.size() > i) {
                    searchFilterModelClass.setLocation(filterLocationList.get(i).getLocationName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spclistSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the "Any" speciality, which the search request later turns into an
                // empty string.
                searchFilterModelClass.setSpeciality(filterSpecialityList.get(i).getSpecialtyName());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        feeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the null placeholder, so choosing it leaves the previous fee range
                // in the working filter untouched.
                if (i == 0) {
                    return;
                } else {
                    searchFilterModelClass.setStartFee(filterFeeRangeList.get(i).getStartFee());
                    searchFilterModelClass.setEndFee(filterFeeRangeList.get(i).getEndFee());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        lngSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                searchFilterModelClass.setLanguage(filterLanguageList.get(i).getLanguageName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Cancel only hides the panel. Edits stay in the working filter until setFilterTags
        // restores the applied values on the next open.
        findViewById(R.id.cancelBt).setOnClickListener(v -> {
            searchContainerLl.setVisibility(View.GONE);
        });

        // Apply copies the working filter into the applied clone, turning "Any" and empty values
        // into "", collects a tag for each set value, then searches. Tags are drawn only above API
        // 23, but the search still uses the filter on older versions.
        findViewById(R.id.applyBt).setOnClickListener(v -> {
            searchContainerLl.setVisibility(View.GONE);
            ArrayList<String> filterTagList = new ArrayList<>();
            if (searchFilterModelClass.getCity().equalsIgnoreCase("Any") || searchFilterModelClass.getCity().equalsIgnoreCase("")) {
                searchFilterModelClassClone.setCity("");
            } else {
                filterTagList.add(searchFilterModelClass.getCity());
                searchFilterModelClassClone.setCity(searchFilterModelClass.getCity());
            }

            if (searchFilterModelClass.getLocation().equalsIgnoreCase("Any") || searchFilterModelClass.getLocation().equalsIgnoreCase("")) {
                searchFilterModelClassClone.setLocation("");
            } else {
                filterTagList.add(searchFilterModelClass.getLocation());
                searchFilterModelClassClone.setLocation(searchFilterModelClass.getLocation());
            }

            if (searchFilterModelClass.getSpeciality().equalsIgnoreCase("Any") || searchFilterModelClass.getSpeciality().equalsIgnoreCase("")) {
                searchFilterModelClassClone.setSpeciality("");
            } else {
                filterTagList.add(searchFilterModelClass.getSpeciality());
                searchFilterModelClassClone.setSpeciality(searchFilterModelClass.getSpeciality());
            }

            if (searchFilterModelClass.getEndFee() == 0) {
                searchFilterModelClassClone.setStartFee(0);
                searchFilterModelClassClone.setEndFee(0);
            } else {
                // Fee tag text: a start fee of 100 and an end fee of 500 give "₹ 100 - ₹ 500".
                // removeFilter rebuilds this same string to recognise a fee tag.
                filterTagList.add("\u20B9 " + searchFilterModelClass.getStartFee() + " - \u20B9 " + searchFilterModelClass.getEndFee());
                searchFilterModelClassClone.setStartFee(searchFilterModelClass.getStartFee());
                searchFilterModelClassClone.setEndFee(searchFilterModelClass.getEndFee());
            }

            if (searchFilterModelClass.getLanguage().equalsIgnoreCase("Any") || searchFilterModelClass.getLanguage().equalsIgnoreCase("")) {
                searchFilterModelClassClone.setLanguage("");
            } else {
                filterTagList.add(searchFilterModelClass.getLanguage());
                searchFilterModelClassClone.setLanguage(searchFilterModelClass.getLanguage());
            }

            if (!TextUtils.isEmpty(searchFilterModelClass.getGender())) {
                filterTagList.add(searchFilterModelClass.getGender());
                searchFilterModelClassClone.setGender(searchFilterModelClass.getGender());
            } else {
                searchFilterModelClassClone.setGender("");
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                setAdapterForFilter(filterTagList, searchFilterModelClass);
            }
            searchDoctor();
        });
    }

    /**
     * Called when the panel opens. It resets the working filter to the applied clone and rebuilds
     * the tag row from the clone. The city is copied back only when the clone has one, so a city
     * picked in the panel but never applied stays after reopening.
     */
    private void setFilterTags() {
        ArrayList<String> filterTagList = new ArrayList<>();

        if (!TextUtils.isEmpty(searchFilterModelClassClone.getCity())) {
            searchFilterModelClass.setCity(searchFilterModelClassClone.getCity());
        }
        searchFilterModelClass.setLocation(searchFilterModelClassClone.getLocation());
        searchFilterModelClass.setSpeciality(searchFilterModelClassClone.getSpeciality());
        searchFilterModelClass.setStartFee(searchFilterModelClassClone.getStartFee());
        searchFilterModelClass.setEndFee(searchFilterModelClassClone.getEndFee());
        searchFilterModelClass.setLanguage(searchFilterModelClassClone.getLanguage());
        searchFilterModelClass.setGender(searchFilterModelClassClone.getGender());

        if (!searchFilterModelClassClone.getCity().equalsIgnoreCase("Any") && !searchFilterModelClassClone.getCity().equalsIgnoreCase("")) {
            filterTagList.add(searchFilterModelClassClone.getCity());
        }

        if (!searchFilterModelClassClone.getLocation().equalsIgnoreCase("Any") && !searchFilterModelClassClone.getLocation().equalsIgnoreCase(""))
            filterTagList.add(searchFilterModelClassClone.getLocation());

        if (!searchFilterModelClassClone.getSpeciality().equalsIgnoreCase("Any") && !searchFilterModelClassClone.getSpeciality().equalsIgnoreCase(""))
            filterTagList.add(searchFilterModelClassClone.getSpeciality());

        if (searchFilterModelClassClone.getEndFee() != 0)
            filterTagList.add("\u20B9 " + searchFilterModelClassClone.getStartFee() + " - \u20B9 " + searchFilterModelClassClone.getEndFee());

        if (!searchFilterModelClassClone.getLanguage().equalsIgnoreCase("Any") && !searchFilterModelClassClone.getLanguage().equalsIgnoreCase(""))
            filterTagList.add(searchFilterModelClassClone.getLanguage());

        if (!TextUtils.isEmpty(searchFilterModelClassClone.getGender()))
            filterTagList.add(searchFilterModelClassClone.getGender());

        // The panel was made visible just before this call, so setAdapterForFilter also re-syncs
        // the spinners on API 24 and above.
        setAdapterForFilter(filterTagList, searchFilterModelClass);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Helper.setClearFlags(mActivity);
    }

    /**
     * When offline, this calls Helper.setClearFlags straight away, the same call each load makes
     * when it finishes.
     */
    private void initialInternetCheck() {
        if (!cd.isConnectingToInternet()) {
            Helper.setClearFlags(mActivity);
        }

    }

    /**
     * Reads the patient and the mode from the launching intent. patientEntity is used without a
     * null check here and in the rest of the class, so the intent must carry "family_patient".
     */
    private void parseBundle() {
        Bundle b = getIntent().getExtras();
        if (null != b) {
            if (b.containsKey("family_patient")) {
                patientEntity = (PatientEntity) b.getSerializable("family_patient");
            }
            if (b.containsKey("isHealthRADAR"))
                isHealthRADAR = b.getBoolean("isHealthRADAR");
        }
        hospitalDataInterface = new HospitalDataInterfaceImpl(this, String.valueOf(patientEntity.getPatientID()));
        // Position 0 of the speciality spinner is an "Any" entry; the rest come from local data
        // through HospitalDataInterfaceImpl for this patient.
        filterSpecialityList.add(new SpecialityListModel("Any", 0, 0, ""));
        filterSpecialityList.addAll(hospitalDataInterface.fetchSpecialityNamesData());
        // HealthRADAR mode lists only doctors this patient has not yet enrolled; the other mode
        // lists every stored doctor for the logged-in user.
        if (isHealthRADAR)
            apptDoctorDefaultListResult.addAll(
                    RadarPatientEntity.getAllUnEnrolledDoctor(dbHelper.getReadableDatabase(), this, patientEntity.getPatientID(), loginInEsharID));
        else
            apptDoctorDefaultListResult.addAll(RadarPatientEntity.getAllDoctor(dbHelper.getReadableDatabase(), this, loginInEsharID));

    }

    /**
     * Binds views and listeners, then sets the header and calls startAction, which begins location
     * tracking and the first load.
     */
    private void initView() {
        tv_no_data = findViewById(R.id.tv_no_data);
        iv_action_back = findViewById(R.id.iv_action_back);
        iv_action_back.setVisibility(View.VISIBLE);
        iv_action_back.setClickable(true);
        roundedimage = findViewById(R.id.roundedimage);
        menu_home_icon = findViewById(R.id.menu_home_icon);
        menu_home_icon.setVisibility(View.GONE);
        Drawable filterDrawable = getResources().getDrawable(R.drawable.ic_funnel);
        filterDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        menu_home_icon.setImageDrawable(filterDrawable);
        tv_title = findViewById(R.id.tv_title);
        menu_etmo = findViewById(R.id.menu_etmo);
        myCardView = findViewById(R.id.myCardView);
        rv_data_containor = findViewById(R.id.rv_data_containor);
        rv_data_containor.setHasFixedSize(true);
        rv_filter = findViewById(R.id.rv_filter);
        rv_filter.setHasFixedSize(true);
        loader = findViewById(R.id.loader);
        loader.setVisibility(View.GONE);
        lv_no_data = findViewById(R.id.lv_no_data);
        searchContainerLl = findViewById(R.id.searchContainerLl);
        et_search = findViewById(R.id.et_search);
        et_search.setFilters(EmojiFilter.getFilter());
        searchTv = findViewById(R.id.searchTv);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The keyboard's search action closes the panel, hides the keyboard, and searches with the
        // current text and filters; other actions fall through.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchContainerLl.setVisibility(View.GONE);
                    Helper.hidekeyboard(mActivity, et_search);

                    searchDoctor();
                    return true;
                }
                return false;
            }
        });

        // Touching the search box hides the filter panel. Returning false keeps normal focus and
        // cursor handling.
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (searchContainerLl.getVisibility() == View.VISIBLE)
                    searchContainerLl.setVisibility(View.GONE);
                return false;
            }
        });
        et_search.setFilters(EmojiFilter.getFilter());

        setTitleForFamilyScreen();
        startAction();
    }

    /**
     * The header shows "For " followed by the patient's first name. The ETMO menu item closes the
     * filter panel before opening its dialog.
     */
    private void setTitleForFamilyScreen() {
        tv_title.setText("For " + patientEntity.getFirstName());
        tv_title.setTextColor(getResources().getColor(R.color.new_header_color));
        tv_title.setOnClickListener(null);
        roundedimage.setVisibility(View.GONE);
        menu_home_icon.setVisibility(View.GONE);
        myCardView.setVisibility(View.GONE);
        rl_action_bar_containor = findViewById(R.id.rl_action_bar_containor);
        rl_action_bar_containor.setBackgroundColor(getResources().getColor(R.color.black));
        menu_etmo.setOnClickListener(view -> {
            searchContainerLl.setVisibility(View.GONE);
            openDialogETMO();
        });
    }

    private void startAction() {
        et_search.setHint(R.string.search_hint);
        // When the field becomes empty or blank, results are cleared and the list is redrawn at
        // once, with no server call.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    searchDoctor.clear();
                    setDataForAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchTv.setOnClickListener(v -> {
            Helper.hidekeyboard(this, et_search);
            searchDoctor();
        });
        // locationInitialise also triggers the first load through setValues.
        locationInitialise();
        Helper.hidekeyboard(this, et_search);
    }

    /**
     * Creates a tracker whose callback keeps only the first fix, then calls setValues without
     * waiting for it. The first load therefore uses coordinates saved in preferences by an earlier
     * updateLocation, or 0 if none were saved.
     */
    private void locationInitialise() {
        locationTracker = new LocationTracker(this) {
            @Override
            public void setLocationValue() {
                if (!isLocationFound) {
                    isLocationFound = true;
                    updateLocation();
                }
            }
        };
        locationTracker.startTracking();
        setValues();
    }

    private void setValues() {
        Helper.hidekeyboard(this, et_search);
        // An empty preference leaves the field at its current value, which is 0.0 on first start.
        if (!TextUtils.isEmpty(session.getPreferanceValue("latitude")))
            latitude = Double.parseDouble(session.getPreferanceValue("latitude"));
        if (!TextUtils.isEmpty(session.getPreferanceValue("longitude")))
            longitude = Double.parseDouble(session.getPreferanceValue("longitude"));
        // HealthRADAR mode runs the server search with an empty query and defaultFlag 1, or only
        // redraws the list when offline. The other mode sets defaultFlag 0 and loads camps through
        // SpecialityAsyncTask.
        if (isHealthRADAR) {
            defaultFlag = 1;
            if (Helper.isNetAvail(mActivity)) {
                Helper.setFlagsLoader(mActivity);
                new searchAppointmentDoctor().execute("");
            } else {
                setDataForAdapter();
            }
        } else {
            defaultFlag = 0;
            new SpecialityAsyncTask().execute();
        }
    }

    /**
     * When offline, the list is redrawn from what is already held. A search runs when the trimmed
     * text has at least two characters or at least one filter tag is shown. For example, "a" with
     * no tags clears the results, while "ab", or "a" with a tag, searches.
     */
    private void searchDoctor() {
        if (!Helper.isNetAvail(mActivity)) {
            setDataForAdapter();
            return;
        }
        String str = et_search.getText().toString().trim();
        if (!str.isEmpty() && str.length() > 1 || (filterAdapter != null && filterAdapter.getItemCount() > 0)) {
            // Setting defaultFlag to 0 makes the task keep the returned hits.
            defaultFlag = 0;
            Helper.setFlagsLoader(mActivity);

            // Do not allow search with name "Doctor"
            if (isValidDoctorSearchInput(str)) {
                Helper.setFlagsLoader(mActivity);
                // Title words are stripped here, and the task then also passes the text through
                // Helper.removeDrPrefixFromSearchStr.
                new searchAppointmentDoctor().execute(getUpdatedSearchInput(str));
            }
        } else {
            searchDoctor.clear();
            setDataForAdapter();
        }
    }

    /**
     * Reached only after isValidDoctorSearchInput has accepted the text.
     */
    private String getUpdatedSearchInput(String str) {
        // Every listed title is removed wherever it appears as a whole word, case-sensitively,
        // and nothing is trimmed afterwards. For example, "Dr. Rao" becomes " Rao"; "Drew" stays.
        return str.replaceAll("\\b(Doctor|doctor|Dr|dr)\\b\\.?", "");
    }

    /**
     * Rejects input that is only a title, compared without regard to case. For example, "DR." is
     * rejected with results cleared and a toast shown, while "Dr Rao" passes.
     */
    private boolean isValidDoctorSearchInput(String str) {
        if (str.equalsIgnoreCase("Doctor") || str.equalsIgnoreCase("Dr. ") || str.equalsIgnoreCase("dr. ") ||
                str.equalsIgnoreCase("Dr.") || str.equalsIgnoreCase("dr.") || str.equalsIgnoreCase("Dr ") || str.equalsIgnoreCase("dr ") ||
                str.equalsIgnoreCase("Dr") || str.equalsIgnoreCase("dr") || str.equalsIgnoreCase("doctor ") || str.equalsIgnoreCase("doctor") ||
                str.equalsIgnoreCase("Doctor ")) {
            {
                searchDoctor.clear();
                setDataForAdapter();
                Helper.showToast(mActivity, "Please enter valid name.");
                return false;
            }
        } else
            return true;
    }

    /**
     * Builds the horizontal tag row. searchDoctor counts this adapter's items to decide whether
     * filters alone justify a search. Every caller passes searchFilterModelClass as
     * filterModelClass.
     */
    private void setAdapterForFilter(ArrayList<String> filterList, final SearchFilterModelClass filterModelClass) {
        filterLayoutManager = new LinearLayoutManager(this);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterAdapter = new FilterAdapter(this, filterList) {
            @Override
            public void removeFilter(String subFilter, int parentPosition) {
                // Removing a tag clears every field whose value equals the tag text without regard
                // to case, so a city and a location with the same name are both cleared.
                filterList.remove(subFilter);

                // While the panel is hidden, the tag reflects an applied filter, so the applied
                // clone is cleared too. While the panel is open, only the working filter changes.
                if (searchContainerLl.getVisibility() == View.GONE) {
                    if (filterModelClass.getLocation().toLowerCase().equals(subFilter.toLowerCase())) {
                        searchFilterModelClassClone.setLocation("");
                    }
                    if (filterModelClass.getCity().toLowerCase().equals(subFilter.toLowerCase())) {
                        searchFilterModelClassClone.setCity("");
                    }
                    if (filterModelClass.getSpeciality().toLowerCase().equals(subFilter.toLowerCase())) {
                        searchFilterModelClassClone.setSpeciality("");
                    }
                    if (filterModelClass.getLanguage().toLowerCase().equals(subFilter.toLowerCase())) {
                        searchFilterModelClassClone.setLanguage("");
                    }
                    if (filterModelClass.getGender().toLowerCase().equals(subFilter.toLowerCase())) {
                        searchFilterModelClassClone.setGender("");
                    }
                    // A fee tag is recognised by rebuilding its text from the current fees. "₹ 100
                    // - ₹ 500" matches a start of 100 and an end of 500, and both fees are reset
                    // to 0.
                    if (subFilter.contains("\u20B9") && subFilter.equalsIgnoreCase("\u20B9 " + searchFilterModelClass.getStartFee() + " - \u20B9 " + searchFilterModelClass.getEndFee())) {
                        searchFilterModelClassClone.setStartFee(0);
                        searchFilterModelClassClone.setEndFee(0);
                    }
                }

                if (filterModelClass.getLocation().toLowerCase().equals(subFilter.toLowerCase())) {
                    filterModelClass.setLocation("");
                }
                if (filterModelClass.getCity().toLowerCase().equals(subFilter.toLowerCase())) {
                    filterModelClass.setCity("");
                }
                if (filterModelClass.getSpeciality().toLowerCase().equals(subFilter.toLowerCase())) {
                    filterModelClass.setSpeciality("");
                }
                if (filterModelClass.getLanguage().toLowerCase().equals(subFilter.toLowerCase())) {
                    filterModelClass.setLanguage("");
                }
                if (filterModelClass.getGender().toLowerCase().equals(subFilter.toLowerCase())) {
                    filterModelClass.setGender("");
                }
                if (subFilter.contains("\u20B9") && subFilter.equalsIgnoreCase("\u20B9 " + searchFilterModelClass.getStartFee() + " - \u20B9 " + searchFilterModelClass.getEndFee())) {
                    filterModelClass.setStartFee(0);
                    filterModelClass.setEndFee(0);
                }
                filterAdapter.notifyDataSetChanged();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    setSelectedFilterData();
                }
                // Search again only while the filter panel is hidden
                if (searchContainerLl.getVisibility() == View.GONE)
                    searchDoctor();
            }
        };
        // An empty list hides the row, and the adapter is attached only when there are tags.
        if (filterList.size() > 0 && rv_filter != null) {
            rv_filter.setVisibility(View.VISIBLE);
            rv_filter.setAdapter(filterAdapter);
        } else
            rv_filter.setVisibility(View.GONE);
        rv_filter.setLayoutManager(filterLayoutManager);
        // Spinners are re-synced only while the panel is open and on API 24 or above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && searchContainerLl.getVisibility() == View.VISIBLE) {
            setSelectedFilterData();
        }
    }

    /**
     * Wraps arrayList in a new adapter on each call. Taps are ignored while the panel is open or
     * the device is offline. A camp entry opens its speciality sheet, and any other entry goes to
     * bookAppointmentOrRequestHealthRadar.
     */
    private void setAdapter(final List<DoctorSearchModelClass> arrayList) {
        doctorSearchAdapter = new DoctorSearchForFamilyAdapter(DoctorSearchForFamily.this, arrayList) {
            @Override
            public void itemClick(DoctorSearchModelClass name) {
                if (searchContainerLl.getVisibility() == View.VISIBLE)
                    return;
                if (Helper.isNetAvail(mActivity)) {
                    if (name.isEhealthCamp()) {
                        ConstantDef.SELECTEDECAMPID = 0;
                        // The camp id is kept in a static field that setDataForDefaultPay reads
                        // later. A camp id that is not numeric makes parseInt throw.
                        ConstantDef.SELECTEDECAMPID = Integer.parseInt(name.geteCampId());
                        eHealthSpecialityList.clear();
                        eHealthSpecialityList.addAll(name.getSpecialityListModels());
                        // The camp name becomes the sheet's title.
                        final String iamgeUrl = name.geteCampName();
                        if (eHealthSpecialityList.size() > 0) {
                            bottomActionScheet(true, false, iamgeUrl);
                        } else {
                            Helper.showToast(mActivity, "No Speciality Available.");
                        }
                    } else {
                        bookAppointmentOrRequestHealthRadar(name);
                    }
                }
            }

            @Override
            public void clearSearchResult() {
                // Clearing from the list resets both filter copies, the tags and the text.
                clearAllSearchResult();
            }

            @Override
            public void setCityName(DoctorSearchModelClass doctorSearchModelClass) {
            }
        };
        MyLayoutManager = new LinearLayoutManager(this);
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With items, the list replaces the no-data view. With none, loading is cancelled and the
        // no-data view shows the introductory text the first time and "No record found" after
        // that.
        if (arrayList.size() > 0 & rv_data_containor != null) {
            rv_data_containor.setAdapter(doctorSearchAdapter);
            rv_data_containor.setVisibility(View.VISIBLE);
            lv_no_data.setVisibility(View.GONE);
            menu_home_icon.setVisibility(View.GONE);
        } else {
            loader.setVisibility(View.GONE);
            LoadingDialog.cancelLoading(mActivity);
            rv_data_containor.setVisibility(View.GONE);
            lv_no_data.setVisibility(View.VISIBLE);
            if (isFirstimeAPIHits) {
                isFirstimeAPIHits = false;
                tv_no_data.setText(getString(R.string.search_doctor_text));
            } else {
                tv_no_data.setText("No record found");
            }
            menu_home_icon.setVisibility(View.GONE);

        }

        rv_data_containor.setLayoutManager(MyLayoutManager);
    }

    /**
     * Branches on whether the intent carries the "isHealthRADAR" key, whatever its value. In RADAR
     * mode a doctor the patient may still add opens the complaint list with request code 10001.
     * Otherwise the entry is stored and the prepaid balance is checked first.
     */
    private void bookAppointmentOrRequestHealthRadar(DoctorSearchModelClass name) {
        Bundle b = getIntent().getExtras();
        if (null != b && b.containsKey("isHealthRADAR")) {
            PtMobAppointmentVO ptMobAppointmentVO = setDataForAppointment(name);
            boolean canAddDoctorToRadar = RadarPatientEntity.isToAddDoctor(ptMobAppointmentVO.getApptDocId(), patientEntity.getPatientID(),
                    dbHelper.getReadableDatabase());
            if (canAddDoctorToRadar) {
                Bundle bundle = getIntent().getExtras();
                // The doctor is put into the launching extras, so the next screen also receives
                // those extras, including the patient.
                bundle.putSerializable("remote_consultation_doc", ptMobAppointmentVO);
                Intent intent = new Intent(mActivity, HealthRADARComplaintListActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 10001);
            } else {
                Helper.showToast(mActivity, ptMobAppointmentVO.getApptPhysio() + " is already enrolled.");
            }
        } else {
            doctorSearchModelClass = name;
            esharPrepaidBalanceApi();
        }
    }

    /**
     * Posts the logged-in user id. ConnectToServer reports back through onRetrofitCallBack with
     * ESHARPREPAIDBALANCEACTION as the action.
     */
    private void esharPrepaidBalanceApi() {
        JSONObject json = new JSONObject();
        try {
            json.put("userID", loginInEsharID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<String> userCall = ConnectToServer.getRetrofitAPI("https://api.telehealth.example/RestEasy/PatientRadarWebService/").getEsharPrepaidBalance(json.toString());
        new ConnectToServer().getDataFromServer(mActivity, userCall, ESHARPREPAIDBALANCEACTION, this, "", true);
    }

    @Override
    public void onRetrofitCallBack(String response, String action, boolean status) throws JSONException {
        // A callback with status false is ignored, and nothing is shown to the user.
        if (status) {
            if (action.equalsIgnoreCase(ESHARPREPAIDBALANCEACTION)) {
                onPrepaidBalanceResponse(response);
            }
        }
    }

    /**
     * Expects a JSON object with integer balance_amount and balance_alert_limit; a missing key
     * throws JSONException, which is only printed. The balance must be strictly above the limit: a
     * balance of 500 with a limit of 500 shows the recharge dialog.
     */
    private void onPrepaidBalanceResponse(String response) {
        if (!TextUtils.isEmpty(response) && response.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int balance_amount = jsonObject.getInt("balance_amount");
                int balance_alert_limit = jsonObject.getInt("balance_alert_limit");
                if (balance_amount > balance_alert_limit) {
                    // Flags are checked in this order. An any-doctor entry goes to the default
                    // payment screen with fixed data, a specialist entry reruns
                    // SpecialityAsyncTask, an alternate entry opens a sheet, and a plain doctor
                    // goes to booking with inner tab 7.
                    if (doctorSearchModelClass.isAnyDoctor()) {
                        goToPayment(setAnyDataForDefaultPay(), false);
                    } else if (doctorSearchModelClass.isSplDoctor()) {
                        Helper.setFlagsLoader(mActivity);
                        new SpecialityAsyncTask().execute();
                    } else if (doctorSearchModelClass.isAltDoctor()) {
                        // isSplDoctor is always false here because that case was handled above, so
                        // the sheet takes its alternate branch.
                        bottomActionScheet(doctorSearchModelClass.isSplDoctor(), doctorSearchModelClass.isAltDoctor(), "");
                    } else {
                        goForPayment(setDataForAppointment(doctorSearchModelClass), 1);
                    }
                } else {
                    showRechargeAlert();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            Helper.showToast(mActivity, getResources().getString(R.string.try_again));
    }

    /**
     * Shows a dialog that can't be dismissed by tapping outside. txt_restart acts as Cancel, and
     * txt_end closes the dialog and opens RechargePrepaidBalance.
     */
    private void showRechargeAlert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.card_popup_layout, null);
        alertDialog.setView(alertLayout);

        LinearLayout lv_parent = alertLayout.findViewById(R.id.lv_parent);
        LinearLayout llButtons = alertLayout.findViewById(R.id.llButtons);

        TextView txt_title = alertLayout.findViewById(R.id.txt_title);
        TextView txt_msg = alertLayout.findViewById(R.id.txt_msg);

        TextView txt_restart = alertLayout.findViewById(R.id.txt_restart);
        TextView txt_end = alertLayout.findViewById(R.id.txt_end);
        View seperator = alertLayout.findViewById(R.id.seperator);

        lv_parent.setBackgroundColor(getResources().getColor(R.color.black));
        llButtons.setBackgroundColor(getResources().getColor(R.color.white));

        txt_title.setText("Recharge");
        txt_msg.setText(getResources().getString(R.string.not_have_enough_balance));
        txt_restart.setText("Cancel");
        txt_restart.setTextColor(getResources().getColor(R.color.black));
        txt_end.setText("Recharge");
        txt_end.setTextColor(getResources().getColor(R.color.black));

        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        txt_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txt_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, RechargePrepaidBalance.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Resets both filter copies and empties the tags and the text, then calls searchDoctor, which
     * finds no text and no tags and so clears the results. Setting empty text also fires the text
     * watcher, which clears and redraws.
     */
    private void clearAllSearchResult() {
        if (!Helper.isNetAvail(mActivity)) {
            setDataForAdapter();
        }
        searchFilterModelClass.setCity("");
        searchFilterModelClass.setLocation("");
        searchFilterModelClass.setSpeciality("");
        searchFilterModelClass.setStartFee(0);
        searchFilterModelClass.setEndFee(0);
        searchFilterModelClass.setGender("");
        searchFilterModelClass.setLanguage("");

        searchFilterModelClassClone.setCity("");
        searchFilterModelClassClone.setLocation("");
        searchFilterModelClassClone.setSpeciality("");
        searchFilterModelClassClone.setStartFee(0);
        searchFilterModelClassClone.setEndFee(0);
        searchFilterModelClassClone.setGender("");
        searchFilterModelClassClone.setLanguage("");
        ArrayList<String> filterList = new ArrayList<>();
        setAdapterForFilter(filterList, searchFilterModelClass);

        et_search.setText("");
        searchDoctor();
    }

    /**
     * Does nothing when the launching intent had no extras. If the "isHealthRADAR" key is present,
     * it repeats the enrollment path of bookAppointmentOrRequestHealthRadar. Otherwise it opens
     * BookAppointmentActivity with "set_inner_tab" 7 for requestMode 1 and 8 for any other value.
     */
    private void goForPayment(PtMobAppointmentVO ptMobAppointmentVO, int requestMode) {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            if (extras.containsKey("isHealthRADAR")) {
                boolean canAddDoctorToRadar = RadarPatientEntity.isToAddDoctor(ptMobAppointmentVO.getApptDocId(), patientEntity.getPatientID()
                        , dbHelper.getReadableDatabase());
                if (canAddDoctorToRadar) {
                    Bundle bundle = getIntent().getExtras();
                    bundle.putSerializable("remote_consultation_doc", ptMobAppointmentVO);
                    Intent intent = new Intent(mActivity, HealthRADARComplaintListActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 10001);
                } else {
                    Helper.showToast(mActivity, ptMobAppointmentVO.getApptPhysio() + " is already enrolled.");
                }
            } else {
                Bundle bundle = getIntent().getExtras();
                bundle.putSerializable("remote_consultation_doc", ptMobAppointmentVO);
                if (requestMode == 1) {
                    bundle.putInt("set_inner_tab", 7);
                } else {
                    bundle.putInt("set_inner_tab", 8);
                }
                Intent intent = new Intent(mActivity, BookAppointmentActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens DefaultPaymentScreen with the appointment and a flag for camp bookings. The launching
     * intent must have extras, because the values are put straight into that bundle.
     */
    private void goToPayment(PtMobAppointmentVO ptMobAppointmentVO, boolean isEhealthcamp) {
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("remote_consultation_doc", ptMobAppointmentVO);
        bundle.putBoolean("isEHealthCamp", isEhealthcamp);
        Intent intent = new Intent(mActivity, DefaultPaymentScreen.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void goForRemoteFlag(final PtMobAppointmentVO ptMobAppointmentVO) {

        ArrayList<ETMOListModel> remoteFlagHashMap = new ArrayList<>();
        remoteFlagHashMap.clear();
        remoteFlagHashMap.addAll(getMyData(ptMobAppointmentVO.getRemoteConsultationFlag(), ptMobAppointmentVO.getInPersonAppointment()));

        //showing bottom sheet dialog
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dob_data_list, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout bottomSheet = mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackground(null);
        TextView tvLabel = sheetView.findViewById(R.id.tv_label);
        RecyclerView rvDob = sheetView.findViewById(R.id.rv_dob);
        tvLabel.setVisibility(View.VISIBLE);
        tvLabel.setText("Appointment Type");
        Drawable drawable = getResources().getDrawable(R.drawable.drawble_divider_line);
        rvDob.addItemDecoration(new DividerItemDecoration(drawable));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        remoteConsultationAdapter = new RemoteConsultationAdapter(DoctorSearchForFamily.this, remoteFlagHashMap) {
            @Override
            public void itemClick(int position) {
                goForPayment(ptMobAppointmentVO, position);
                mBottomSheetDialog.dismiss();
            }
        };
        rvDob.setAdapter(remoteConsultationAdapter);
        rvDob.setLayoutManager(mLayoutManager);
        mBottomSheetDialog.show();
        Helper.setClearFlags(mActivity);

    }

    /**
     * Online is listed before in-clinic, and the list is empty when neither flag is set.
     */
    private ArrayList<ETMOListModel> getMyData(final int remoteConFlag, final int inPersonAppoitnmentFlag) {
        final ArrayList<ETMOListModel> remoteFlagHashMap = new ArrayList<>();
        final ETMOListModel modelClinic = new ETMOListModel(2, "In-Clinic Appointment", false);
        final ETMOListModel remoteCon = new ETMOListModel(1, "Online Appointment", false);

        /* 1- Yes; 0-No */
        if (remoteConFlag == 1) {
            remoteFlagHashMap.add(remoteCon);
        }
        if (inPersonAppoitnmentFlag == 1) {
            remoteFlagHashMap.add(modelClinic);
        }
        return remoteFlagHashMap;
    }

    /**
     * Copies a search result into the appointment object passed to later screens. The combined
     * label is name, "-", a space, then clinic, so "A" and "B" give "A- B".
     */
    private PtMobAppointmentVO setDataForAppointment(DoctorSearchModelClass name) {
        PtMobAppointmentVO vo = new PtMobAppointmentVO();
        vo.setApptPhysio(name.getDr());
        vo.setApptClinic(name.getClinic());
        vo.setApptClinicId(name.getCid());
        vo.setApptDocId(name.getDid());
        vo.setClinicOrgId(name.getOrgId());
        StringBuffer sb = new StringBuffer(name.getDr()).append("-").append(" ").append(name.getClinic());
        vo.setDoctorClinicCombination(sb.toString());
        vo.setCityName(name.getCity_name());
        vo.setStateName(name.getState_name());
        vo.setCountryName(name.getCountry_name());
        vo.setDrSpecialty(name.getSpecialty_name());
        vo.setDrQualification(name.getDegree());
        vo.setPtCellPhone(name.getCell_phone());
        vo.setPtEmail(name.getEmail());
        vo.setRemoteConsultationFlag(name.getRemoteConsultationFlag());
        vo.setInPersonAppointment(name.getInPersonAppointment());
        vo.setRemoteConsultationPayment(name.getRemoteConsultationPayment());
        vo.setClinicLocation(name.getClinicLocation());
        vo.setAskForTriaging(name.getAskForTriaging());
        vo.setOrgName(name.getName());
        vo.setSpecialityId(name.getDoctorSpeciality());
        return vo;
    }

    /**
     * Every field is a fixed constant; nothing comes from the tapped entry.
     */
    private PtMobAppointmentVO setAnyDataForDefaultPay() {
        PtMobAppointmentVO vo = new PtMobAppointmentVO();
        vo.setApptPhysio("Any Doctor");
        vo.setApptClinic("Sample Care Centre");
        vo.setApptClinicId(2010);
        vo.setApptDocId(2011);
        vo.setClinicOrgId(2010);
        vo.setFess(100);
        vo.setCityName("Lucknow");
        vo.setStateName("UP");
        vo.setCountryName("Lucknow");
        vo.setDrSpecialty("ALL");
        vo.setSpecialityId(1);
        vo.setRemoteConsultationFlag(1);
        vo.setInPersonAppointment(1);
        vo.setRemoteConsultationPayment(1);
        vo.setClinicLocation("Lucknow");
        vo.setAskForTriaging(1);
        return vo;
    }

    /**
     * Builds a payment object from a camp speciality. The speciality name also serves as the
     * physician name, and the location fields are fixed. The fee is set only when it is present
     * and not the text "null"; any other non-numeric text makes parseInt throw.
     */
    private PtMobAppointmentVO setDataForDefaultPay(SpecialityListModel listModel) {
        PtMobAppointmentVO vo = new PtMobAppointmentVO();
        vo.setApptPhysio(listModel.getSpecialtyName());
        vo.setApptClinic(listModel.getClinicName());
        vo.setApptClinicId(listModel.getClinicId());
        vo.setApptDocId(listModel.getDoctorId());
        vo.setClinicOrgId(listModel.getOrgId());
        vo.setCityName("Lucknow");
        vo.setStateName("UP");
        vo.setCountryName("Lucknow");
        vo.setDrSpecialty(listModel.getSpecialtyName());
        vo.setSpecialityId(listModel.getSpecialtyId());
        vo.setRemoteConsultationFlag(1);
        vo.setInPersonAppointment(1);
        vo.setRemoteConsultationPayment(1);
        vo.setClinicLocation("Lucknow");
        vo.setAskForTriaging(1);
        if (!TextUtils.isEmpty(listModel.getFee())) {
            if (!listModel.getFee().equalsIgnoreCase("null")) {
                vo.setFees(Integer.parseInt(listModel.getFee()));
            }
        }
        // The camp id comes from the static field set when the camp entry was tapped in
        // setAdapter.
        vo.setECampId(ConstantDef.SELECTEDECAMPID);
        return vo;
    }


    private void setTopRatedStaticDoctorsData() {
        final String data = Helper.ReadFromfile("toprated_doctors.json", this);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                DoctorSearchModelClass doctorSearchModelClass = gson.
                        fromJson(jsonObject.toString(), DoctorSearchModelClass.class);
                doctorSearchModelClass.setLabel("Top Rated");
                doctorSearchModelClass.setDoctorNameColor(getColor(R.color.top_rated_color));
                topRatedDoctor.add(doctorSearchModelClass);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one server search on a background thread. params[0] is the query, and the request also
     * carries the coordinates, defaultFlag, the patient id and the working filter.
     */
    private class searchAppointmentDoctor extends AsyncTask<String, Void, List<DoctorSearchModelClass>> {

        @Override
        protected List<DoctorSearchModelClass> doInBackground(String... params) {
            // TextUtils.isEmpty treats null as empty, so these lines turn a null name into ""
            // before trim() is called below.
            if (TextUtils.isEmpty(cityName)) {
                cityName = "";
            }
            if (TextUtils.isEmpty(stateName)) {
                stateName = "";
            }
            if (TextUtils.isEmpty(countryName)) {
                countryName = "";
            }
            String str = Helper.removeDrPrefixFromSearchStr(params[0]);
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("physioSearchString", str);
            jsonObject1.addProperty("orgID", 0);
            jsonObject1.addProperty("defaultFlag", defaultFlag);
            jsonObject1.addProperty("longitude", longitude);
            jsonObject1.addProperty("latitude", latitude);
            jsonObject1.addProperty("patientId", patientEntity.getPatientID());
            // The filter city is used unless it is empty or "Any"; otherwise the detected or
            // profile city is sent.
            jsonObject1.addProperty("ptCityName", !TextUtils.isEmpty(searchFilterModelClass.getCity()) && !searchFilterModelClass.getCity().equalsIgnoreCase("Any") ? searchFilterModelClass.getCity() : cityName.trim());
            jsonObject1.addProperty("ptStateName", stateName.trim());
            jsonObject1.addProperty("ptCountryName", countryName.trim());
            jsonObject1.addProperty("location", searchFilterModelClass.getLocation().trim().equalsIgnoreCase("Any") ? "" : searchFilterModelClass.getLocation().trim());
            jsonObject1.addProperty("speciality", searchFilterModelClass.getSpeciality().trim().equalsIgnoreCase("Any") ? "" : searchFilterModelClass.getSpeciality().trim());
            jsonObject1.addProperty("startFee", searchFilterModelClass.getStartFee());
            jsonObject1.addProperty("endFee", searchFilterModelClass.getEndFee());
            jsonObject1.addProperty("gender", searchFilterModelClass.getGender().trim());
            jsonObject1.addProperty("language", searchFilterModelClass.getLanguage().trim().equalsIgnoreCase("Any") ? "" : searchFilterModelClass.getLanguage().trim());
            // advancedSearch is false only when every filter field is empty or "Any" and no fee
            // range is set.
            if ((searchFilterModelClass.getCity().equalsIgnoreCase("Any") || TextUtils.isEmpty(searchFilterModelClass.getCity())) && (searchFilterModelClass.getLocation().equalsIgnoreCase("Any") || TextUtils.isEmpty(searchFilterModelClass.getLocation())) && (searchFilterModelClass.getSpeciality().equalsIgnoreCase("Any") || TextUtils.isEmpty(searchFilterModelClass.getSpeciality())) && (searchFilterModelClass.getGender().equalsIgnoreCase("Any") || TextUtils.isEmpty(searchFilterModelClass.getGender()))
                    && (searchFilterModelClass.getLanguage().equalsIgnoreCase("Any") || TextUtils.isEmpty(searchFilterModelClass.getLanguage())) && searchFilterModelClass.getEndFee() == 0) {
                jsonObject1.addProperty("advancedSearch", false);
            } else {
                jsonObject1.addProperty("advancedSearch", true);
            }
            // The mode flag is sent as well, matching the mode read in parseBundle.
            jsonObject1.addProperty("isHealthRADAR", isHealthRADAR);

            final String url = "https://api.telehealth.example/RestEasy/elasticSearchWebService/searchAppointmentDoctorFromES";
            String response = Helper.createHTTPConnection(url, jsonObject1.toString());
            System.out.println("called==========" + jsonObject1.toString());
            // Hits are read from hits.hits[i]._source. Any parse error is printed and keeps
            // whatever entries were added before it.
            if (response != null && (!response.trim().equalsIgnoreCase("") && response.trim().length() > 0)) {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject openingObj = jsonParser.parse(response).getAsJsonObject(); // main object
                    JsonObject mainHitsarray = openingObj.getAsJsonObject("hits"); // come inside mainarray
                    JsonArray hitsArray = mainHitsarray.getAsJsonArray("hits"); // come inside hits array
                    // Cleared before parsing, so a response with no hits also removes the previous
                    // results.
                    searchDoctor.clear();
                    if (hitsArray != null && hitsArray.size() > 0) {
                        for (int i = 0; i < hitsArray.size(); i++) {
                            JsonObject object = hitsArray.get(i).getAsJsonObject().getAsJsonObject("_source"); // inside source array
                            DoctorSearchModelClass doctorSearchModelClass = gson.fromJson(object, DoctorSearchModelClass.class);
                            // Each kept result carries the total hit count in its label: 12 hits
                            // give "Search Result = 12" on every item.
                            if (defaultFlag != 1) {
                                doctorSearchModelClass.setResultCount(hitsArray.size());
                                doctorSearchModelClass.setLabel("Search Result = " + hitsArray.size());
                                doctorSearchModelClass.setDoctorNameColor(getColor(R.color.search_result_color));
                                searchDoctor.add(doctorSearchModelClass);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The returned list only decides which views onPostExecute shows; the list itself is
            // rebuilt from the fields in setDataForAdapter.
            if (topRatedDoctor.size() > 0)
                return topRatedDoctor;
            else
                return searchDoctor;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoadingDialog(mActivity, "Please Wait...");
            lv_no_data.setVisibility(View.GONE);
            // updateCity runs on the UI thread before doInBackground reads cityName, stateName and
            // countryName, and fills any that are still blank from the patient profile.
            updateCity();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<DoctorSearchModelClass> strArray) {

            loader.setVisibility(View.GONE);
            Helper.setClearFlags(mActivity);
            Helper.hidekeyboard(mActivity, et_search);

            try {
                if (strArray == null || strArray.size() == 0) {
                    lv_no_data.setVisibility(View.GONE);
                    rv_data_containor.setVisibility(View.GONE);
                } else {
                    rv_data_containor.setVisibility(View.VISIBLE);
                    lv_no_data.setVisibility(View.GONE);
                }
                setDataForAdapter();
            } catch (Exception e) {
                ArrayList<DoctorSearchModelClass> arrayList = new ArrayList<>();
                setAdapter(arrayList);
                e.printStackTrace();
            }
            // The no-result toast appears only for user searches; the initial HealthRADAR load
            // uses defaultFlag 1 and shows nothing.
            if (defaultFlag == 0 && searchDoctor.size() == 0) {
                Helper.showToast(mActivity, "No result found.");
            }
            loader.setVisibility(View.GONE);
            // Filter data is loaded after every search, so the panel's adapters and handlers are
            // rebuilt each time.
            callFilterDataAPI();
        }
    }

    /**
     * Replaces the city list, leaving it empty for null or empty input, then asks Android to
     * rebuild the options menu.
     */
    public void setCityNameInArrayList(List<String> sc) {
        cityList.clear();
        if (sc != null && sc.size() > 0) {
            cityList.addAll(sc);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // locationTracker is created during onCreate, so it exists here. Tracking stops in onPause
        // and restarts on the next onStart.
        locationTracker.startTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationTracker.stopTracking();
    }

    @Override
    public void onDestroy() {
        // Cancels any loading dialog before the activity is destroyed.
        LoadingDialog.cancelLoading(mActivity);
        super.onDestroy();
    }

    /**
     * Public overload that ends the screen with the chosen doctor. If the doctor-clinic pair is
     * already stored for this patient, the radar record is updated and the doctor is returned at
     * once. Otherwise the user is asked to confirm adding it.
     */
    public void setResult(PtMobAppointmentVO apptMobAppointmentVO) {
        final DbHelper dbHelper = DbHelper.getInstance(mActivity);
        if (dbHelper.isDoctorExists(apptMobAppointmentVO.getApptDocId(), apptMobAppointmentVO.getApptClinicId(), patientEntity.getPatientID())) {
            // syncResponseData is requested only when the stored entry has its hide flag set; both
            // branches update the record the same way.
            if (RadarPatientEntity.getDoctorExistWithHideFlag(dbHelper.getReadableDatabase(), "" + patientEntity.getPatientID(),
                    String.valueOf(apptMobAppointmentVO.getApptDocId()), String.valueOf(apptMobAppointmentVO.getApptClinicId()))) {
                RadarPatientEntity.updateDoctorsOnRadar(patientEntity.getPatientID(), apptMobAppointmentVO, 1,
                        0, getContentResolver());
                syncResponseData();
            } else {
                RadarPatientEntity.updateDoctorsOnRadar(patientEntity.getPatientID(), apptMobAppointmentVO, 1,
                        0, getContentResolver());
            }
            apptMobAppointmentVO.setPtId(patientEntity.getPatientID());
            final Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller receives the appointment as a JSON string under "selectedDoc".
            bundle.putSerializable("selectedDoc", new Gson().toJson(apptMobAppointmentVO));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Do you want to add '").append(apptMobAppointmentVO.getApptPhysio()).append("' to Appointment list?");
            // A note is added when the doctor's city differs from the city saved in the
            // "profilePtCityName" preference, ignoring case and surrounding spaces.
            if (!StringUtils.lowerCase(apptMobAppointmentVO.getCityName()).trim().equals(StringUtils.lowerCase(CommanStoredPreferences.getSentenceStringPref(mActivity, "profilePtCityName")).trim())) {
                stringBuilder.append(" You are booking an appointment in a different city ").append(apptMobAppointmentVO.getCityName().trim());
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
            alert.setCancelable(false);
            alert.setMessage(stringBuilder.toString());
            alert.setPositiveButton(ConstantDef.YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The doctor is inserted locally, then MapDoctorWithPatientService starts
                        // with the doctor JSON and the patient, stamped with the logged-in user as
                        // creator. The same bundle is returned as the result.
                        apptMobAppointmentVO.setPtId(patientEntity.getPatientID());
                        apptMobAppointmentVO.setDoctorClinicMapStatus(1);
                        apptMobAppointmentVO.setDoctorClinicMapId(-1);
                        DoctorEntity doctorEntity = new DoctorEntity();
                        doctorEntity.setClinicId(apptMobAppointmentVO.getApptClinicId());
                        doctorEntity.setDoctorId(apptMobAppointmentVO.getApptDocId());
                        doctorEntity.setDoctorName(apptMobAppointmentVO.getApptPhysio());

                        doctorEntity.setPatientId(patientEntity.getPatientID());
                        doctorEntity.setClinicName(apptMobAppointmentVO.getApptClinic());
                        doctorEntity.setClinicOrgName(apptMobAppointmentVO.getApptClinic());
                        doctorEntity.setClinicOrgId(apptMobAppointmentVO.getClinicOrgId());
                        doctorEntity.setPaymentDone(0);
                        doctorEntity.setDoctorDegree(apptMobAppointmentVO.getDrQualification());
                        doctorEntity.setSpecialityName(apptMobAppointmentVO.getDrSpecialty());
                        doctorEntity.setSpecialityNameToDisplay(apptMobAppointmentVO.getDrSpecialty());
                        doctorEntity.setDoctorAddress(apptMobAppointmentVO.getPtAddress());
                        doctorEntity.setDoctorCity(apptMobAppointmentVO.getCityName());
                        doctorEntity.setClinicLocation(apptMobAppointmentVO.getClinicLocation());
                        doctorEntity.setDoctorState(apptMobAppointmentVO.getStateName());
                        doctorEntity.setDoctorCountry(apptMobAppointmentVO.getCountryName());
                        doctorEntity.setMobileNo(apptMobAppointmentVO.getPtCellPhone());
                        doctorEntity.setEmailID(apptMobAppointmentVO.getPtEmail());
                        doctorEntity.setRemoteConsultationFlag(apptMobAppointmentVO.getRemoteConsultationFlag());
                        doctorEntity.setInPersonAppointment(apptMobAppointmentVO.getInPersonAppointment());
                        doctorEntity.setRemoteConsultationPayment(apptMobAppointmentVO.getRemoteConsultationPayment());
                        doctorEntity.setAskForTriaging(apptMobAppointmentVO.getAskForTriaging());
                        RadarPatientEntity.insertDoctorsOnRadar(doctorEntity, getContentResolver());
                        ConnectionDetector detector = new ConnectionDetector(mActivity);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selectedDoc", new Gson().toJson(apptMobAppointmentVO));
                        patientEntity.setCreatedById(loginInEsharID);
                        patientEntity.setCreatedByName(loginEsharName);
                        bundle.putSerializable("family_patient", patientEntity);
                        Intent intent = new Intent(mActivity, MapDoctorWithPatientService.class);
                        intent.putExtras(bundle);
                        startService(intent);
                        final Intent intent1 = new Intent();
                        intent1.putExtras(bundle);
                        setResult(RESULT_OK, intent1);
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alert.setNegativeButton(ConstantDef.NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * Gets an account of the sync account type through AccountManager, then asks ContentResolver
     * for a manual sync of the data provider with module "drRemoveFromRadar", the device
     * registration id and the patient. Failures inside the callback are printed and dropped.
     */
    private void syncResponseData() {
        String regID = DbHelper.getInstance(this).getDeviceRegistrationID(loginInEsharID);
        mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access", null, DoctorSearchForFamily.this, null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle bnd = future.getResult();
                            final String accountName = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
                            Account acc = new Account(accountName, "com.torvovel.esharapp.services.sync");
                            Bundle params = new Bundle();
                            params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                            params.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                            params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            params.putString("module", "drRemoveFromRadar");
                            params.putString("regId", regID);
                            params.putSerializable("family_patient", patientEntity);
                            ContentResolver.requestSync(acc, "com.torvovel.esharapp.data.provider", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    private ArrayList<DoctorSearchModelClass> setDefaultDoctor() {
        final DoctorSearchModelClass anyDoctorModel = new DoctorSearchModelClass();
        anyDoctorModel.setName(getString(R.string.any_doctor_lbl));
        anyDoctorModel.setDoctorFees(200);
        anyDoctorModel.setAnyDoctor(true);
        anyDoctorModel.setLabel("Default Doctor");
        final DoctorSearchModelClass specialistDoctorModel = new DoctorSearchModelClass();
        specialistDoctorModel.setName(getString(R.string.spl_doctor_lbl));
        specialistDoctorModel.setDoctorFees(200);
        specialistDoctorModel.setSplDoctor(true);
        specialistDoctorModel.setLabel("Default Doctor");
        final ArrayList<DoctorSearchModelClass> sendRequestToClinicModels = new ArrayList<>();
        sendRequestToClinicModels.add(anyDoctorModel);
        sendRequestToClinicModels.add(specialistDoctorModel);
        return sendRequestToClinicModels;
    }

    /**
     * Replaces any open sheet with one that lists eHealthSpecialityList under the given title. In
     * the specialist case, a tap builds a default-pay appointment from the speciality and opens
     * the payment screen as a camp booking, but only when online; the sheet closes either way.
     */
    private void bottomActionScheet(boolean isSplDoctor, boolean isAltDoctor, String title) {
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        mBottomSheetDialog = new BottomSheetDialog(this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dob_data, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout bottomSheet = mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackground(null);
        LinearLayout lvWeekDays = sheetView.findViewById(R.id.lv_week_days);
        TextView tvLabel = sheetView.findViewById(R.id.tv_label);
        RecyclerView rvDob = sheetView.findViewById(R.id.rv_dob);
        LinearLayoutManager mLayoutManager = null;
        lvWeekDays.setVisibility(View.GONE);
        tvLabel.setVisibility(View.VISIBLE);
        tvLabel.setText(title);
        if (isSplDoctor) {
            mLayoutManager = new LinearLayoutManager(this);
            specialistAdapter = new SpecialistAdapter(DoctorSearchForFamily.this, eHealthSpecialityList) {
                @Override
                public void itemClick(int position, SpecialityListModel specialistModel) {
                    if (Helper.isNetAvail(mActivity)) {
                        PtMobAppointmentVO appointmentVO = setDataForDefaultPay(specialistModel);
                        goToPayment(appointmentVO, true);
                    }
                    mBottomSheetDialog.dismiss();
                }
            };
        } else if (isAltDoctor) {
            mLayoutManager = new LinearLayoutManager(this);
            specialistAdapter = new SpecialistAdapter(DoctorSearchForFamily.this, eHealthSpecialityList) {
                @Override
                public void itemClick(int position, SpecialityListModel specialistModel) {

                }
            };
        }
        // The adapter and layout manager come from whichever branch above ran.
        rvDob.setAdapter(specialistAdapter);
        rvDob.setLayoutManager(mLayoutManager);
        mBottomSheetDialog.show();
        Helper.setClearFlags(mActivity);
    }

    /**
     * Rebuilds the shown list in a fixed order: camps, then search results, then top-rated
     * entries. For example, 2 camps and 3 results give 5 rows with the camps first.
     */
    private void setDataForAdapter() {
        menu_home_icon.setVisibility(View.GONE);
        apptDoctorListResult.clear();
        if (eHealthCampList != null && eHealthCampList.size() > 0) {
            apptDoctorListResult.addAll(eHealthCampList);
        }

        if (searchDoctor != null && searchDoctor.size() > 0) {
            apptDoctorListResult.addAll(searchDoctor);
        }
        if (topRatedDoctor != null && topRatedDoctor.size() > 0) {
            apptDoctorListResult.addAll(topRatedDoctor);
        }
        setAdapter(apptDoctorListResult);
    }

    private void setEhealthCamp() {
        DoctorSearchModelClass doctorSearchModelClass = new DoctorSearchModelClass();
        doctorSearchModelClass.setEhealthCamp(true);
        apptDoctorListResult.add(doctorSearchModelClass);
    }

    /**
     * Fetches filter data from the server when the cached copy is from another day or is empty.
     * Otherwise it reuses the cache, passing an empty object so nothing is saved again, and
     * dismisses loading after 2000 ms.
     */
    private void callFilterDataAPI() {
        if (!DoctorSearchFilterEntity.getDate(dbHelper.getReadableDatabase()).equalsIgnoreCase(DoctorSearchFilterEntity.getCurrentDate())
                || TextUtils.isEmpty(DoctorSearchFilterEntity.fetchSearchJSON(dbHelper.getWritableDatabase())) ||
                DoctorSearchFilterEntity.fetchSearchJSON(dbHelper.getWritableDatabase()).length() <= 0) {
            new FetchFilterData().execute("");
        } else {
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                LoadingDialog.cancelLoading(mActivity);
                Helper.setClearFlags(mActivity);
            }, 2000);
            try {
                setFilterData(new JSONObject("{}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an empty body and hands the reply to setFilterData. A reply that is not a JSON object
     * throws JSONException, which is printed, so the panel is not set up on that run.
     */
    private class FetchFilterData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url = "https://api.telehealth.example/RestEasy/PatientRadarWebService/getCityLocationLangaugeFee";
            String response = Helper.createHTTPConnection(url, "");
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            loader.setVisibility(View.GONE);

            try {
                JSONObject jsonObject = new JSONObject(s);
                setFilterData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Loading is dismissed whether or not parsing succeeded.
            LoadingDialog.cancelLoading(mActivity);
            Helper.setClearFlags(mActivity);
            super.onPostExecute(s);
        }
    }

    /**
     * Requests the list with remark "pool" and the logged-in user. The response's eCampList
     * becomes eHealthCampList, with every entry marked as a camp. A blank response or a parse
     * failure goes to makeExceptionFile.
     */
    private class SpecialityAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            JSONObject json = new JSONObject();
            try {
                json.put("remark", "pool");
                json.put("userId", loginInEsharID);
                json.put("requestSource", "ESHARApp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "https://api.telehealth.example/RestEasy/PatientWebService/getspecialityList";
            String response = Helper.createHTTPConnection(url, json.toString());
            if (!TextUtils.isEmpty(response)) {
                if (response != null) {
                    Gson gson = new Gson();
                    try {
                        // Cleared only after a non-empty response, so a blank response keeps the
                        // previous camps.
                        eHealthCampList.clear();

                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("eCampList");
                        Type listType = new TypeToken<List<DoctorSearchModelClass>>() {
                        }.getType();
                        eHealthCampList.addAll(gson.fromJson(jsonArray.toString(), listType));
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            for (int i = 0; i < eHealthCampList.size(); i++) {
                                DoctorSearchModelClass doctorSearchModelClass = eHealthCampList.get(i);
                                doctorSearchModelClass.setEhealthCamp(true);
                                eHealthCampList.set(i, doctorSearchModelClass);
                            }

                        } else {
                            eHealthCampList.forEach(doctorSearchModelClass -> {
                                doctorSearchModelClass.setEhealthCamp(true);
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        makeExceptionFile(json, "exception response ------" + e.getMessage() + " " + e.fillInStackTrace() + " " + e.getLocalizedMessage());
                    }
                }
            } else {
                makeExceptionFile(json, "blank response");
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoadingDialog(mActivity, "Please Wait...");
            Helper.setFlagsLoader(mActivity);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // Only a reply starting with "{" redraws the list; anything else shows a retry toast.
            // Filter data is requested in both cases.
            if (!TextUtils.isEmpty(s) && s.startsWith("{")) {
                setDataForAdapter();
            } else {
                Toast.makeText(mActivity, "Please try after some time", Toast.LENGTH_SHORT).show();
                Helper.setClearFlags(mActivity);
            }
            loader.setVisibility(View.GONE);
            LoadingDialog.cancelLoading(mActivity);
            Helper.setClearFlags(mActivity);
            callFilterDataAPI();
            super.onPostExecute(s);
        }
    }

    private void makeExceptionFile(JSONObject apiInput, String stringBuilder) {
        try {
            JSONObject exceptionFile = new JSONObject();
            exceptionFile.put("api_input", apiInput.toString());
            exceptionFile.put("serverRespionse", stringBuilder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant restarts location setup, which also reloads the list through setValues. A denial
        // falls back to the profile city and runs a search with an empty query and the current
        // defaultFlag.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationInitialise();
        } else {
            updateCity();
            new searchAppointmentDoctor().execute("");
        }
    }

    /**
     * Fills only blank values, so a location already set by the tracker is never replaced by the
     * profile.
     */
    private void updateCity() {
        if (TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(patientEntity.getCity()))
            cityName = patientEntity.getCity();
        if (TextUtils.isEmpty(stateName) && !TextUtils.isEmpty(patientEntity.getState()))
            stateName = patientEntity.getState();
        if (TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(patientEntity.getCountry()))
            countryName = patientEntity.getCountry();
    }

    private void openDialogOneTimeETMO() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.etmo_one_time_menu);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final TextView tv_ok = dialog.findViewById(R.id.text_ok);
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows ETMODialogFragment with the patient under "data".
     */
    private void openDialogETMO() {
        if (mActivity == null) {
            return;
        }
        ETMODialogFragment dialog = new ETMODialogFragment(mActivity);
        Bundle b = new Bundle();
        b.putSerializable("data", patientEntity);
        dialog.setArguments(b);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        dialog.show(transaction, "dialog");
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the filter panel; only a press while it is closed leaves the
        // screen.
        if (searchContainerLl.getVisibility() == View.VISIBLE) {
            searchContainerLl.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the complaint list, started with 10001, finishes this screen
        // with RESULT_OK and an empty intent.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 20000) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Helper.println("User agreed to make required location settings changes.");
                    if (locationTracker != null) {
                        locationTracker.startLocationUpdates();
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    Helper.println("User chose not to make required location settings changes.");
                    updateLocation();
                    break;
            }
        }
    }

    /**
     * Finds cityName in filterCityList without regard to case; empty input changes nothing. From
     * API 24 a miss sets -1, which setFilterData uses to append the city, while the loop for older
     * versions leaves the index unchanged on a miss.
     */
    private void setCityFilterIndex(final String cityName) {
        if (TextUtils.isEmpty(cityName))
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (int i = 0; i < filterCityList.size(); i++) {
                if (filterCityList.get(i).getCityName().equalsIgnoreCase(cityName.trim())) {
                    citySelectedIndex = i;
                    break;
                }
            }

        } else {
            citySelectedIndex = filterCityList.stream()
                    .map(obj -> obj.getCityName().trim().toLowerCase()).collect(Collectors.toList())
                    .indexOf(cityName.trim().toLowerCase());

        }

    }

    private void navigateForEHealthCamp() {
    }

    /**
     * Saves the coordinates to preferences so a later setValues can start from them. City, state
     * and country are taken only when the tracker has non-empty values.
     */
    private void updateLocation() {
        session.saveToPref("latitude", String.valueOf(locationTracker.getLatitude()));
        session.saveToPref("longitude", String.valueOf(locationTracker.getLongitude()));
        latitude = locationTracker.getLatitude();
        longitude = locationTracker.getLongitude();
        if (!TextUtils.isEmpty(locationTracker.getCityName()))
            cityName = locationTracker.getCityName();
        if (!TextUtils.isEmpty(locationTracker.getStateName()))
            stateName = locationTracker.getStateName();
        if (!TextUtils.isEmpty(locationTracker.getCountryName()))
            countryName = locationTracker.getCountryName();
    }
}
