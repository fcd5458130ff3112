/*
 * Lets the user pick one complaint from complaints cached in the local database before a triage
 * card session, and can also save a remote-consult visit to the server. onCreate reads the
 * logged-in doctor from SessionManager and the selected doctor, patient and consult type from the
 * intent. It then builds category, recent or search lists through KnComplaintContract queries,
 * downloading the complaint catalogue when no categories are cached. A tap fills
 * selectedComplaintList, and Proceed may first download that complaint's questionnaire before
 * opening SwipeCardLayout for request 46. complaintList, selectedTab and selectedComplaintCategory
 * are shared by the tabs, dialogs and AsyncTask callbacks, and the chosen category persists as the
 * preference "complaint_category".
 */
package com.torvovel.esharapp.activity.selfTriaging;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MonitoringLanguageSettingActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.adapter.selfTriaging.AdvanceComplaintSearchListAdapter;
import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.entity.selfTriaging.KnQuestionnaire;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.receiver.ReceiverAction;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.utils.selfTriaging.EmrVisitSavingUtils;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.selfTriaging.KnComplaintVO;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TriageComplaintSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Set in onCreate from the selected doctor's specialty and turned into specialityId through
     * DbHelper.getSpecialtyId. Being static, the value is shared by every instance of this
     * activity and stays after it finishes.
     */
    public static String speciality_name                = "";
    private DbHelper dbConnector                        = null;
    /**
     * Login map from SessionManager. onCreate parses its "doctorID" and "doctorOrgId" entries with
     * Integer.parseInt, so both must hold numeric text or the screen fails to start.
     */
    HashMap<String, String> userDoctorDetail;
    private int loginDocId, loginClinicId;
    private String loginDocName, loginClinicName;
    SessionManager session;
    private EditText searchEditText;
    /**
     * Print values of the rows in complaintList, rebuilt by showComplaintSearchList. The complaint
     * download task reuses it for category names, to skip a category it has already added.
     */
    private List<String> complaint_name_list;
    private ImageView deleteIcon;
    public int specialityId;
    private String monitoring_language;
    private LinearLayout searchLayout;
    Activity mActivity;
    private ListView complaintSearchListViewComp;
    /**
     * Rows shown in the list, replaced on every showComplaintSearchList call. The adapter gets a
     * copied list holding the same row objects, so changing a row's selected flag here shows up
     * after notifyDataSetChanged.
     */
    private List<KnComplaintContract> complaintList;
    PtMobAppointmentVO selectedDoctorObj;
    private Bundle bundle;
    private int clinicId, doctorId;
    private String clinicName, doctorName, patientGender, patientAge, patientName, checkinType;
    /**
     * Detached copy of the tapped complaint. onItemClick creates a new list on each tap,
     * setItemSelected adds at most one copy, and later code reads only index 0. It is null until
     * the first tap.
     */
    private List<KnComplaintContract> selectedComplaintList;
    private int currentVisitId;
    private long lastSyncTime;
    private long sqlLiteVisitID;
    private int pt_case_id;
    /**
     * Position of the tapped row inside complaintList, not inside the possibly sorted adapter
     * list. The questionnaire task uses it to stamp that row's last-updated date.
     */
    private int selectedComplaintIndex;
    private long apptDateUTC;
    private int availableSlot;
    private String apptDate, startTime, endTime;
    private boolean isRefresh = false;
    /**
     * Category position picked from the popup or bottom sheet; -1 means none has been picked since
     * the last refresh. The complaint download task reselects the category by name only when this
     * is not -1 and isRefresh is set.
     */
    private int currentposition = -1;
    /**
     * Adapter position of the last tapped row, used by scrollToPos; -1 means nothing has been
     * tapped.
     */
    private int scrollToIndex = -1;
    private int patientId, torvovelId;
    private PatientEntity patientEntity;
    private double latitude;
    private double longitude;
    LocationTracker locationTracker;
    private JsonObject patientTraigeInitailAssessmentObject;
    private Intent goBackIntent;
    private String fetchedCategoryName;
    /**
     * Decides checkinType: true gives "Patient Remote Consult" and false gives "Web Check-In".
     * When the intent has extras, the "remoteConsult" extra overrides it, defaulting to false.
     */
    private boolean forRemoteConsult = false;
    private EditText edit_name;
    private Integer fetchedComplaintId;
    private TextView txt_next, txt_select_language,noRecordTv;
    LinearLayout tab_container;
    RelativeLayout rl_recent,rl_search,rl_category,sort_containor;
    ImageView iv_line,iv_close,refreshBal;
    private ImageView img_sort;
    int width = 0;
    /**
     * View id of the tab the indicator line sits under. It is 0 until the first move, so the first
     * animLeftToRight call always animates.
     */
    private int selectedTabViewId = 0;
    TextView tv_category;
    /**
     * isFirstTimeTabSelected lets the layout listener place the indicator only once.
     * isCategoryTabSelected makes a second tap on the category tab open the category sheet.
     * alphaSort switches the list to alphabetical order.
     */
    boolean isFirstTimeTabSelected = false, isCategoryTabSelected=false, alphaSort = false;
    /**
     * Request code for the language settings screen, matched in onActivityResult.
     */
    private int LANGUAGECHANGEDCODE = 100;
    /**
     * Category entries (name and specialty id) for the category picker. When filled in onCreate,
     * or after a download that is not a category refresh, an "ALL" entry sits at index 0.
     */
    private List<KnComplaintContract> complaint_category_list;
    /**
     * 0 is the Recent tab, 1 the Search tab and 2 the Category tab; showComplaintSearchList
     * chooses its query from this value.
     */
    private int selectedTab = 2;
    private AdvanceComplaintSearchListAdapter complaintDataAdapter;
    private AccountManager mAccountManager;
    private String reasonForSelection;
    /**
     * Name of the chosen category. "ALL" means no single category, and for it an empty search on
     * the Category tab lists only the "Other" row.
     */
    private String selectedComplaintCategory = "";
    boolean isEHealthCamp = false;
    private BottomSheetDialog mBottomSheetDialog = null;
    /**
     * Age group passed to every complaint query. It stays "1" unless onCreate gets intent extras,
     * in which case Helper.getPatientAgeType derives it from patientAge.
     */
    private String mPatientAgeType = "1";
    /**
     * Order matters here. The session and intent are read first because checkinType, patientGender
     * and mPatientAgeType filter the category query, and the category list must exist before the
     * views that show its first or stored entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triage_complaint_search);
        Helper.changeNotificatonBarColor(this, 0xff000000);
        mActivity = this;
        final ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
        session = new SessionManager(getApplicationContext());
        userDoctorDetail= session.getLoginUserDetails();
        dbConnector = DbHelper.getInstance(TriageComplaintSearchActivity.this);
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginClinicId = Integer.parseInt(userDoctorDetail.get("doctorOrgId"));
        loginDocName = userDoctorDetail.get("doctorName");
        loginClinicName = userDoctorDetail.get("doctorOrgName");
        // Extras carry the selected doctor as JSON under "SelectedReferToDoctor", the family
        // patient, payment details and slot times. A null bundle marks a remote consult with no
        // doctor data.
        bundle = getIntent().getExtras();
        tv_category = (TextView) findViewById(R.id.tv_category);
        if (bundle != null) {
            if (bundle.containsKey("doctor_id")) {
                clinicName = bundle.getString("clinicName");
                clinicId = bundle.getInt("clinic_id");
                doctorName = bundle.getString("doctor_name");
                doctorId = bundle.getInt("doctor_id");
                // This value is provisional; the forRemoteConsult check below sets checkinType
                // again on every path.
                checkinType = "Web Check-In";
            }
        } else {
            forRemoteConsult = true;
            checkinType = "Patient Remote Consult";
        }
        // With extras present, "SelectedReferToDoctor" must hold JSON for a PtMobAppointmentVO,
        // since its specialty is read straight away. Patient fields are filled only when both
        // "remote_consultation_doc" and "family_patient" are present; otherwise they keep their
        // defaults.
        if (bundle != null) {
            forRemoteConsult = bundle.getBoolean("remoteConsult");
            String jsonInString = bundle.getString("SelectedReferToDoctor");
            selectedDoctorObj = new Gson().fromJson(jsonInString, PtMobAppointmentVO.class);
            speciality_name = selectedDoctorObj.getDrSpecialty();
            if (getIntent().getExtras().containsKey("remote_consultation_doc") && getIntent().getExtras().containsKey("family_patient")) {
                patientEntity = (PatientEntity) getIntent().getExtras().getSerializable("family_patient");
                patientId = patientEntity.getPatientID();
                torvovelId = patientEntity.getTorvovelID();
                patientName = patientEntity.getFirstName();
                patientAge = patientEntity.getAge();
                patientGender = patientEntity.getGender();
            }
            mPatientAgeType = Helper.getPatientAgeType(patientAge);
        }
        // The final checkinType string filters every complaint query and is also stored as the
        // source type of complaints created on this screen.
        if (forRemoteConsult) {
            checkinType = "Patient Remote Consult";
        } else {
            checkinType = "Web Check-In";
        }
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("isEHealthCamp") &&
                getIntent().getExtras().getBoolean("isEHealthCamp")) {
            isEHealthCamp = true;
        }
        // The doctor's specialty id decides which category is preselected, while the category
        // query itself filters by check-in type, gender and age group.
        specialityId = dbConnector.getSpecialtyId(speciality_name);
        complaint_category_list = KnComplaintContract.getComplaintCategoryAndSubCategoryList(
                checkinType, patientGender, mPatientAgeType, dbConnector.getReadableDatabase());
        System.out.println("checkinType======" + checkinType);
        // A non-empty cached list gets a synthetic "ALL" entry with specialty id 0 at the front.
        // An empty one starts the server download, which runs asynchronously, so the code below
        // still works on the empty list until the download callback rebuilds it.
        if(complaint_category_list != null && complaint_category_list.size() != 0) {
            KnComplaintContract contract = new KnComplaintContract();
            contract.setCategoryName("ALL");
            contract.setSpecialityId(0);
            complaint_category_list.add(0,contract);
            setCategorySpinnerAdapter();
        } else {
            fetchTriagingComplaints();
        }

        // Preselects the first category whose specialty id equals the doctor's and saves its name
        // as "complaint_category". If specialityId is 0, the "ALL" entry at index 0 matches first.
        for(KnComplaintContract contract: complaint_category_list){
            if(contract.getSpecialityId().equals(specialityId)){
                selectedComplaintCategory = contract.getCategoryName();
                contract.setSelected(true);
                CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "complaint_category", selectedComplaintCategory);
                break;
            }
        }

        // Language used for row text; "english" when the preference is unset.
        if(CommanStoredPreferences.getSentenceStringPref(mActivity,"monitoring_language")!=null){
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(mActivity,"monitoring_language");
        } else {
            monitoring_language="english";
        }

        ImageView img_add_medicine = (ImageView)findViewById(R.id.img_add_medicine);
        img_add_medicine.setVisibility(View.GONE);
        RelativeLayout header_with_lang = (RelativeLayout)findViewById(R.id.header_with_lang);
        RelativeLayout actionbar_layout = (RelativeLayout)findViewById(R.id.actionbar_layout);
        header_with_lang.setVisibility(View.VISIBLE);
        actionbar_layout.setVisibility(View.GONE);
        ImageView img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        android.content.res.TypedArray typedArray = getTheme().obtainStyledAttributes(R.style.AppTheme, new int[] { R.attr.homeAsUpIndicator });
        typedArray.recycle();
        img_back.setImageResource(R.drawable.back_arrow);
        TextView txt_previous =  (TextView)findViewById(R.id.txt_previous);
        txt_previous.setOnClickListener(this);
        txt_next = (TextView)findViewById(R.id.txt_next);
        txt_select_language = (TextView)findViewById(R.id.txt_select_language);
        noRecordTv = (TextView)findViewById(R.id.noRecordTv);
        txt_select_language.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setFilters(EmojiFilter.getFilter());
        searchEditText.setText("");
        searchLayout.setVisibility(View.VISIBLE);
        tab_container=(LinearLayout) findViewById(R.id.tab_container);
        rl_recent=(RelativeLayout) findViewById(R.id.rl_recent);
        rl_recent.setOnClickListener(this);
        rl_search=(RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        rl_category=(RelativeLayout) findViewById(R.id.rl_category);
        rl_category.setOnClickListener(this);
        iv_line=(ImageView)findViewById(R.id.iv_line);
        refreshBal = (ImageView)findViewById(R.id.refreshBal);
        refreshBal.setOnClickListener(this);
        sort_containor=(RelativeLayout) findViewById(R.id.sort_containor);
        iv_close=(ImageView)findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // The tab indicator is one tab wide: screen width divided by the number of visible tabs, 4
        // pixels tall, placed below the tab row. On a 1080-pixel screen with three visible tabs
        // the line is 360 pixels wide.
        int visibleTabCount = 0;
        for (int i = 0; i < tab_container.getChildCount(); i++) {
            if(tab_container.getChildAt(i).getVisibility()==View.VISIBLE) {
                visibleTabCount++;
            }
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / visibleTabCount, 4);
        params.addRule(RelativeLayout.BELOW, tab_container.getId());
        iv_line.setLayoutParams(params);
        // The stored preference wins over the first entry, so a category saved on an earlier visit
        // to this screen is shown when the specialty match above wrote nothing new.
        if(CommanStoredPreferences.getSentenceStringPref(mActivity, "complaint_category") == null) {
            if(complaint_category_list.size() > 0) {
                selectedComplaintCategory = complaint_category_list.get(0).getCategoryName();
            }
        } else {
            selectedComplaintCategory = CommanStoredPreferences.getSentenceStringPref(mActivity, "complaint_category");
        }
        tv_category.setText(selectedComplaintCategory);
        complaintSearchListViewComp = (ListView) findViewById(R.id.complaintList);
        complaintSearchListViewComp.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Tapping a row either opens the custom-complaint dialog for the "Other" row or toggles
        // selection of the tapped row.
        complaintSearchListViewComp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id)
            {
                // A new list on every tap drops the previous pick, so the selection never holds
                // more than the row tapped now.
                selectedComplaintList = new ArrayList<>();
                Helper.hidekeyboard(mActivity, searchEditText);
                KnComplaintContract selectComplaint = (KnComplaintContract) parent.getItemAtPosition(index);
                // The adapter may be sorted, so the tapped object is looked up in complaintList to
                // get its unsorted position.
                selectedComplaintIndex = complaintList.indexOf(selectComplaint);
                scrollToIndex = index;
                // Choosing "Other" clears every row's selection and disables Proceed until the
                // user saves a typed complaint in the dialog.
                if(selectComplaint.getComplaintText().equalsIgnoreCase("Other")) {
                    enableDisbaleNextButton(false);
                    for(int i = 0; i < complaintList.size(); i++) {
                        complaintList.get(i).setSelected(false);
                    }
                    complaintDataAdapter.notifyDataSetChanged();
                    enterOtherTypeName();
                } else {
                    setItemSelected(selectComplaint);
                }
            }
        });

        deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);

        // Every keystroke rebuilds the list. Any non-empty text searches all categories, whatever
        // tab is active; clearing the text falls back to the tab's own list.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
                String query = searchEditText.getText().toString();
                if(query != null) {
                    showComplaintSearchList(query);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Fills the list once for the default Category tab, before any layout pass.
        showComplaintSearchList("");
        // The indicator can only be positioned after the category tab has screen coordinates, so
        // this waits for a layout pass. The listener stays registered, and the flag turns later
        // passes into no-ops.
        rl_category.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!isFirstTimeTabSelected) {
                    animLeftToRight(iv_line, rl_category);
                    isFirstTimeTabSelected = true;
                    isCategoryTabSelected = true;
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });
        img_sort = (ImageView)findViewById(R.id.img_sort);
        img_sort.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled.
        Helper.hidekeyboard(this, view);
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_previous:
                onBackPressed();
                break;
            case R.id.back_text:
                onBackPressed();
                break;
            case R.id.txt_select_language:
                Intent selectMonitorLanguageIntent = new Intent(mActivity,
                        MonitoringLanguageSettingActivity.class);
                startActivityForResult(selectMonitorLanguageIntent,
                        LANGUAGECHANGEDCODE);
                break;
            case R.id.deleteIcon:
                searchEditText.setText("");
                showComplaintSearchList("");
                break;
            // selectedTab is set before the text is cleared, so a list rebuild started by the text
            // watcher already uses the Recent tab; the explicit call then rebuilds it once more.
            case R.id.rl_recent:
                selectedTab = 0;
                isCategoryTabSelected=false;
                animLeftToRight(iv_line, view);
                searchLayout.setVisibility(View.VISIBLE);
                searchEditText.setText("");
                showComplaintSearchList("");
                break;
            // Unlike the other tabs, Search keeps the typed text and runs it again.
            case R.id.rl_search:
                selectedTab = 1;
                isCategoryTabSelected= false;
                animLeftToRight(iv_line, view);
                searchLayout.setVisibility(View.VISIBLE);
                showComplaintSearchList(searchEditText.getText().toString());
                break;
            // The first tap switches to the category list; a tap while it is already active opens
            // the category bottom sheet.
            case R.id.rl_category:
                if (!isCategoryTabSelected) {
                    selectedTab = 2;
                    isCategoryTabSelected=true;
                    searchEditText.setText("");
                    animLeftToRight(iv_line, view);
                    showComplaintSearchList("");
                } else {
                    showSpecialityList();
                }
                break;
            // isRefresh lets the download callback keep the current category when one was picked
            // from the sheet.
            case R.id.refreshBal:
                isRefresh = true;
                fetchTriagingComplaints();
                break;
            // Both icons toggle the same flag. The close icon sits in sort_containor, which is
            // visible only while sorting is on, so it acts as sort off.
            case R.id.img_sort:
            case R.id.iv_close:
                alphaSort = !alphaSort;
                setSearchResultListAdapter();
                break;
            // Proceed parses the selected complaint's last-updated date. A blank or unparseable
            // date leaves lastUpdatedTime null and downloads the questionnaire first, while any
            // parsed date skips the download. For example, an empty date string triggers the
            // download, and a stored date goes straight to the card screen.
            case R.id.txt_next:
                fetchedComplaintId = null;
                fetchedCategoryName = null;
                if(selectedComplaintList != null && selectedComplaintList.size()>0) {
                    // The button is disabled before the download so a second tap cannot start
                    // another request. onActivityResult or the download's error path turns it back
                    // on.
                    txt_next.setText("Please Wait..");
                    enableDisbaleNextButton(false);
                    Long lastUpdatedTime = null;
                    try {
                        if(StringUtils.isNotBlank(selectedComplaintList.get(0).getComplaintLastDateUpdated())) {
                            Date lastUpdateDate = ConstantDef.dateFormatYearMonthDay.parse(selectedComplaintList.get(0).getComplaintLastDateUpdated());
                            lastUpdatedTime = lastUpdateDate.getTime();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        new ExceptionHandler(mActivity).caughtException(e);
                    }
                    if (lastUpdatedTime == null) {
                        fetchComplaintWiseQuestionnaire(selectedComplaintList.get(0).getComplaintText(),
                                null, selectedComplaintList.get(0).getServerComplaintId());
                    } else {
                        goToNextActivity();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please select any item.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disabling removes the click listener as well as greying the button, so a disabled Proceed
     * ignores taps instead of reacting to them.
     */
    private void enableDisbaleNextButton(boolean enable){
        if(enable){
            txt_next.setText("Proceed >");
            txt_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
            txt_next.setTextColor(getResources().getColor(R.color.white));
            txt_next.setOnClickListener(this);
        } else{
            txt_next.setBackgroundColor(getResources().getColor(R.color.progress_gray));
            txt_next.setTextColor(getResources().getColor(R.color.dark_grey));
            txt_next.setOnClickListener(null);
        }
    }

    /**
     * Chooses the source list. A non-empty query searches every category; an empty query loads
     * recent complaints on tab 0 or the named category on tab 2; otherwise the list starts empty.
     * For example, tab 1 with no text shows only the "Other" row.
     */
    private void showComplaintSearchList(String query){
        complaint_name_list = new ArrayList<String>();
        complaintList = new ArrayList<>();
        if(complaint_category_list != null && complaint_category_list.size() != 0) {
            try {
                // For showing list depending upon category and condition
                if (!TextUtils.isEmpty(query)) {
                    complaintList = KnComplaintContract.searchAllCategoryComplaint(query, checkinType, mPatientAgeType, patientGender, dbConnector.getReadableDatabase());
                } else {
                    if (selectedTab == 0) {
                        complaintList = KnComplaintContract.searchRecentComplaint(checkinType, mPatientAgeType, patientGender, dbConnector.getReadableDatabase());
                    } else if (selectedTab == 2 && !"ALL".equalsIgnoreCase(selectedComplaintCategory)) {
                        complaintList = KnComplaintContract.searchComplaint(selectedComplaintCategory, checkinType, mPatientAgeType, patientGender, dbConnector.getReadableDatabase());
                    }
                    System.out.println("selectedTab=============" + selectedTab);
                }
            } catch (Exception e){
                e.printStackTrace();
                new ExceptionHandler(mActivity).caughtException(e);
            }
            if(complaintList == null){
                complaintList = new ArrayList<>();
            }

            // The Search and Category tabs end with an "Other" row. enterOtherTypeName relies on
            // it being last when it inserts a typed complaint just before it.
            if((selectedTab == 1) ||  (selectedTab == 2)){
                KnComplaintContract contract = new KnComplaintContract();
                contract.setSelected(false);
                contract.setComplaintText("Other");
                contract.setPrintValues("Other");
                contract.setCategoryName("Other");
                complaintList.add(complaintList.size(),contract);
            }
            if (complaintList != null && complaintList.size() > 0) {
                for (KnComplaintContract complaint : complaintList) {
                    complaint_name_list.add(complaint.getPrintValues());
                }
            }
            setSearchResultListAdapter();
        } else {
            // With no categories at all, no adapter is set; only the empty-state text is toggled.
            showHideList();
        }
    }

    /**
     * Handles only the view with id categorySpinner, whose items must be Strings. Choosing one
     * saves it as "complaint_category" and shows the Category tab list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        Object item = parent.getItemAtPosition(position);
        if (parent.getId() == R.id.categorySpinner)
        {
            selectedComplaintCategory = (String) item;
            CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "complaint_category", selectedComplaintCategory);
            selectedTab = 2;
            showComplaintSearchList("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    /**
     * Selected copies are matched back onto the fresh rows through setSelectedItemInMainList, then
     * Proceed is enabled when a selection exists. Sorting works on a copy, so complaintList keeps
     * query order for selectedComplaintIndex lookups.
     */
    private void setSearchResultListAdapter(){
        if(selectedComplaintList != null && selectedComplaintList.size()>0){
            for(KnComplaintContract complaint : selectedComplaintList){
                complaint.setSelectedItemInMainList(complaintList);
            }
            enableDisbaleNextButton(true);
        }
        List<KnComplaintContract> sortedComplaintList = new ArrayList<>(complaintList);
        sort_containor.setVisibility(View.GONE);
        if (alphaSort) {
            sort_containor.setVisibility(View.VISIBLE);
            // String.compareTo orders by character code, so uppercase sorts before lowercase:
            // "Fever" comes before "cough", and "Other" is sorted along with the rest.
            sortedComplaintList.sort((o1, o2) -> o1.getComplaintText().compareTo(o2.getComplaintText()));
        }
        // A new adapter is created on each call, carrying the current monitoring_language.
        complaintDataAdapter =  new AdvanceComplaintSearchListAdapter(
                mActivity, R.layout.complaint_search_adapter_view, sortedComplaintList, monitoring_language);
        complaintSearchListViewComp.setAdapter(complaintDataAdapter);
        checkConditions();
    }

    /**
     * Reloads the language from its preference key and shows it with a capital first letter, so
     * "english" becomes "English", then toggles the empty-state text.
     */
    private void checkConditions() {
        if(CommanStoredPreferences.checkForPreferences(getApplicationContext(),
                getResources().getString(R.string.monitoring_language_key))){
            monitoring_language= CommanStoredPreferences.getSentenceStringPref(getApplicationContext(),
                    getResources().getString(R.string.monitoring_language_key));
        }
        String pref_monitoring_language=monitoring_language.substring(0, 1).toUpperCase() + monitoring_language.substring(1);
        txt_select_language.setText(pref_monitoring_language);
        showHideList();
    }

    /**
     * Waits 100 ms and then posts to the list's queue before selecting the last row, so the
     * selection applies to the adapter set just before the call.
     */
    private void scrollListViewToBottom() {
        Handler handler  = new Handler();
        handler.postDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
                complaintSearchListViewComp.post(() -> complaintSearchListViewComp.setSelection(complaintDataAdapter.getCount() - 1));
            }
        }, 100);
    }

    private void showProgressDialog(String label){
        LoadingDialog.showLoadingDialog(mActivity, label);
    }

    /**
     * The id is passed as text because the task takes String arguments. A null id or date stays
     * null and is left out of the request body.
     */
    private void fetchComplaintWiseQuestionnaire(String complaint, String lastDateUpdated, Integer complaintId) {
        showProgressDialog("Personalizing Triage Information");
        String complaintIdStr= null;
        if (complaintId != null) {
            complaintIdStr = complaintId.toString();
        }
        new HttpAsyncTaskForFetchingQuestionnaire().execute("https://triage.example/RestEasy/PatientWebService/fetchComplaintQuestionnaire",
                complaint, lastDateUpdated, complaintIdStr);
    }

    /**
     * Marks the complaint as recently used, then adds the selection to the bundle read in
     * onCreate, so the caller's extras (doctor, patient, payment) travel to SwipeCardLayout too.
     * "Complaint" is added only when the server returned a different complaint id, and the result
     * comes back as request 46.
     */
    private void goToNextActivity() {
        addInRecentList();
        Intent gotoSwipeCardActivity = new Intent(mActivity, SwipeCardLayout.class);
        bundle.putSerializable("SelectedComplaint", (Serializable) selectedComplaintList);
        bundle.putSerializable("triagingCardData", null);
        bundle.putBoolean("forTriaging", true);
        bundle.putBoolean("isEHealthCamp", isEHealthCamp);
        bundle.putInt("mandatoryIntFlag", 1);
        if (fetchedComplaintId != null) {
            bundle.putInt("Complaint", fetchedComplaintId);
        }
        gotoSwipeCardActivity.putExtras(bundle);
        startActivityForResult(gotoSwipeCardActivity, 46);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The spinner is closed whichever screen returns.
        LoadingDialog.cancelLoading(mActivity);
        // From the card screen, a result whose "onBackValue" is false is passed up and this screen
        // finishes; a missing key counts as false because getBoolean defaults to false. A true
        // value, or no intent at all, means the user came back, and Proceed is re-enabled.
        if (requestCode == 46) {
            goBackIntent = intent;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                boolean isBack = bundle.getBoolean("onBackValue");
                if (!isBack) {
                    goBack(false);
                } else {
                    enableDisbaleNextButton(true);
                }
            } else {
                enableDisbaleNextButton(true);
            }
        }
        // Any result carrying "moveToRecord" also opens the record page, whatever the request
        // code.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("moveToRecord")){
            Helper.goToOneViewRecordPageUsingOnActivityResult(mActivity, intent.getExtras(), true);
        }
        if (requestCode == 1111) {
            Helper.goToHomeLandingPage(mActivity, selectedDoctorObj.getApptDocId(), patientId);
        }
        // After a language change the adapter is rebuilt so rows show the new language.
        if (intent != null && (resultCode == Activity.RESULT_OK) && requestCode == LANGUAGECHANGEDCODE) {
            Helper.println("LANGUAGECHANGEDCODE=====" + LANGUAGECHANGEDCODE);
            if (CommanStoredPreferences.checkForPreferences(getApplicationContext(), getResources().getString(R.string.monitoring_language_key))) {
                monitoring_language = CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), getResources().getString(R.string.monitoring_language_key));
            }
            setSearchResultListAdapter();
        }
    }

    /**
     * Forwards the card screen's result extras to this screen's caller with "onBackValue"
     * overwritten, then finishes. goBackIntent must be set, which holds when this is called from
     * the request-46 branch with a non-null intent.
     */
    private void goBack(boolean isBack) {
        Bundle bundle = new Bundle();
        bundle = goBackIntent.getExtras();
        if (bundle.containsKey("onBackValue")) {
            bundle.remove("onBackValue");
        }
        bundle.putBoolean("onBackValue", isBack);
        goBackIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, goBackIntent);
        finish();
    }

    /**
     * Toggles the tapped row. Selecting it unselects every row with a different complaintId; rows
     * sharing its id keep their flag.
     */
    private void setItemSelected(KnComplaintContract selectComplaint) {
        if (!selectComplaint.getSelected()) {
            selectComplaint.setSelected(true);
            for (int pos=0; pos < complaintList.size(); pos++) {
                KnComplaintContract complaintContact = complaintList.get(pos);
                if (!selectComplaint.getComplaintId().equals(complaintContact.getComplaintId())) {
                    complaintContact.setSelected(false);
                }
            }
        } else {
            selectComplaint.setSelected(false);
        }
        complaintDataAdapter.notifyDataSetChanged();
        // The selected list gets a copy with the fields the next screens read and a "Duration"
        // placeholder, so later edits to the copy leave the list row untouched.
        if (selectComplaint.getSelected()) {
            KnComplaintContract selectedcomplaint = new KnComplaintContract();
            selectedcomplaint.setComplaintAreaId(selectComplaint.getComplaintAreaId());
            selectedcomplaint.setComplaintId(selectComplaint.getComplaintId());
            selectedcomplaint.setComplaintText(selectComplaint.getComplaintText());
            selectedcomplaint.setPrintValues(selectComplaint.getPrintValues());
            selectedcomplaint.setLateralityOptions(selectComplaint.getLateralityOptions());
            selectedcomplaint.setFullDuration("Duration");
            selectedcomplaint.setComplaintLastDateUpdated(selectComplaint.getComplaintLastDateUpdated());
            selectedcomplaint.setCategoryName(selectComplaint.getCategoryName());
            selectedcomplaint.setMonitoringParameterFetched(selectComplaint.isMonitoringParameterFetched());
            selectedcomplaint.setPrintVisit(selectComplaint.getPrintVisit());
            selectedcomplaint.setServerComplaintId(selectComplaint.getServerComplaintId());
            selectedcomplaint.setSpecialityId(selectComplaint.getSpecialityId());
            try {
                // A complaintId of 0 marks a complaint not yet in the database. It is stamped with
                // the current time and inserted, and the new row id goes to both the row and the
                // copy; if the insert returns 57, both get 57.
                if (selectComplaint.getComplaintId() == 0) {
                    selectComplaint.setDateCreated(Long.toString(new Date().getTime()));
                    selectComplaint.setDateupdated(Long.toString(new Date().getTime()));
                    long id = dbConnector.InsertValueIntoKnComplaintContract(selectComplaint);
                    selectComplaint.setComplaintId((int) id);
                    selectedcomplaint.setComplaintId((int) id);
                }
            }catch (Exception e){
                e.printStackTrace();
                new ExceptionHandler(mActivity).caughtException(e);
            }
            // Only the selecting case adds to selectedComplaintList. A deselect leaves the list
            // empty because onItemClick emptied it just before.
            selectedComplaintList.add(selectedcomplaint);
            enableDisbaleNextButton(true);
        } else {
            enableDisbaleNextButton(false);
        }
    }

    private void enterOtherTypeName() {
        View dialogView = View.inflate(mActivity, R.layout.popup_add_single_line_notes, null);
        final AlertDialog nameDialog = new AlertDialog.Builder(mActivity).create();
        nameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be dismissed by tapping outside, only by its buttons.
        nameDialog.setCancelable(false);
        final EditText edit_newName = (EditText) dialogView.findViewById(R.id.notesText);
        edit_newName.setHint("Enter new Complaint");
        Button save_btn = (Button) dialogView.findViewById(R.id.save_btn);
        Button cancel_btn = (Button) dialogView.findViewById(R.id.cancel_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a toast and keeps the dialog open. Otherwise a complaint in
                // category "Other", tagged with the current checkinType and created now, is
                // inserted just before the trailing "Other" row. It is then selected (and stored
                // in the database if its id is 0), and the list is rebuilt and scrolled to the
                // end.
                if (StringUtils.isNotBlank(edit_newName.getText().toString())) {
                    String sourceType = checkinType;
                    KnComplaintContract newcomp = new KnComplaintContract(Long.toString(new Date().getTime()), Long.toString(new Date().getTime()),
                            edit_newName.getText().toString(), 0, 0, sourceType, 1, 0, edit_newName.getText().toString(), "", "Other", "");
                    newcomp.setSelected(false);
                    complaintList.add(complaintList.size() - 1, newcomp);
                    setItemSelected(newcomp);
                    setSearchResultListAdapter();
                    Helper.hidekeyboard(mActivity, edit_newName);
                    nameDialog.dismiss();
                    scrollListViewToBottom();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter some value before you save", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel leaves nothing selected and Proceed disabled, as the tap on "Other" left it.
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Helper.hidekeyboard(mActivity, edit_newName);
                nameDialog.dismiss();
            }
        });
        nameDialog.setView(dialogView);
        nameDialog.show();
    }



    /*
	 * Fetch the list which are required to display on Screen
	 */
    private void fetchTriagingComplaints() {
        // The request asks for patient-app complaints for the current consult type; the task's
        // callback closes the spinner.
        showProgressDialog("Getting list of common complaints");
        JsonObject object = new JsonObject();
        object.addProperty("patientApp", 1);
        if(forRemoteConsult){
            object.addProperty("checkInType", "Patient Remote Consult");
        } else {
            object.addProperty("checkInType", "Web Check-In");
        }
        new HttpAsyncTaskForFetchingTriagingComplaints().execute("https://triage.example/RestEasy/PatientWebService/getComplaintForDoctorTriaging",
                object.toString());
    }

    /**
     * Posts the JSON body off the main thread and hands the raw response text to onPostExecute.
     */
    private class HttpAsyncTaskForFetchingTriagingComplaints extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... urls)
        {
            return Helper.createHTTPConnection(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The response must be a JSON array. A non-JSON response throws inside the try, and
            // the catch reports it and closes the spinner; an empty array changes nothing.
            try {
                Helper.println("FetchingTriagingComplaints result :: " + result);
                if (!result.equalsIgnoreCase("") && result.length() > 0) {
                    ContentResolver contentResolver = getBaseContext().getContentResolver();
                    Gson gson = new Gson();
                    JSONArray jArray = new JSONArray(result);
                    if (jArray.length() > 0) {
                        // Old complaints for this specialty and every stored questionnaire are
                        // deleted only when categories were already loaded, so a first download
                        // adds rows without deleting any.
                        if (complaint_category_list != null && complaint_category_list.size() > 0) {
                            dbConnector.removeOldComplaints(specialityId);
                            dbConnector.deleteAllQuestionnaire();
                        }
                        complaint_name_list = new ArrayList<String>();
                        complaint_category_list = new ArrayList<>();
                        // Each server entry becomes a stored complaint, and its sequence order is
                        // also kept as the server complaint id. Categories are collected once per
                        // name, so entries in categories A, A, B produce category entries A and B.
                        for (int i = 0; i < jArray.length(); i++) {
                            KnComplaintVO complaintVO;
                            complaintVO = gson.fromJson(jArray.getJSONObject(i).toString(), KnComplaintVO.class);
                            KnComplaintContract newcomp;
                            newcomp = new KnComplaintContract(Long.toString(new Date().getTime()), Long.toString(new Date().getTime()),
                                    complaintVO.getComplaintText(),
                                    complaintVO.getComplaintAreaId(), complaintVO.getSpecialtyId(),
                                    checkinType, 1, complaintVO.getSequenceOrder(),
                                    complaintVO.getPrintValue(), "", complaintVO.getComplaintAreaName(), complaintVO.getText());
                            newcomp.setPrintVisit(complaintVO.getPrintVisit());
                            newcomp.setServerComplaintId(complaintVO.getSequenceOrder());
                            // setting Gender
                            newcomp.setGender(complaintVO.getGender());
                            newcomp.setAge(complaintVO.getAge());
                            long complaintId = dbConnector.InsertIntoKnComplaintContract(contentResolver, newcomp);
                            newcomp.setComplaintId((int) complaintId);
                            KnComplaintContract categoryEntry = new KnComplaintContract();
                            categoryEntry.setCategoryName(newcomp.getCategoryName());
                            categoryEntry.setSpecialityId(newcomp.getSpecialityId());
                            if (!complaint_name_list.contains(newcomp.getCategoryName())) {
                                complaint_name_list.add(newcomp.getCategoryName());
                                complaint_category_list.add(categoryEntry);
                            }
                        }
                        // On a refresh started after a category was picked, that category is
                        // reselected by name in the list just rebuilt from the server. Otherwise
                        // the categories are re-read from the database, preferring the doctor's
                        // specialty.
                        if (isRefresh && currentposition != -1 && complaint_name_list.contains(selectedComplaintCategory)) {
                            // complaint_name_list and complaint_category_list grow together in the
                            // loop above, so the name's index is also the category entry's index.
                            // The list rebuilt in this branch has no "ALL" entry.
                            isRefresh = false;
                            currentposition = complaint_name_list.indexOf(selectedComplaintCategory);
                            for(KnComplaintContract contract:complaint_category_list){
                                contract.setSelected(false);
                            }
                            complaint_category_list.get(currentposition).setSelected(true);
                            selectedComplaintCategory = complaint_category_list.get(currentposition).getCategoryName();
                            CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "complaint_category", selectedComplaintCategory);
                            showComplaintSearchList("");
                            currentposition = -1;
                        } else {
                            //Fill Speciality Spinner as well depending upon data
                            complaint_category_list = KnComplaintContract.getComplaintCategoryAndSubCategoryList(
                                    checkinType, patientGender, mPatientAgeType, dbConnector.getReadableDatabase());
                            // The first category is the default, and a specialty match overrides
                            // it and is saved. The label shows "ALL" when no entry matched.
                            if (complaint_category_list.size() > 0) {
                                selectedComplaintCategory = complaint_category_list.get(0).getCategoryName();
                                String selectedCategoryName = "";
                                for (KnComplaintContract contract : complaint_category_list) {
                                    if (contract.getSpecialityId().equals(specialityId)) {
                                        selectedCategoryName = contract.getCategoryName();
                                        selectedComplaintCategory = contract.getCategoryName();
                                        contract.setSelected(true);
                                        CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "complaint_category", selectedComplaintCategory);
                                        break;
                                    }
                                }
                                if (selectedCategoryName != null && !selectedCategoryName.isEmpty()) {
                                    tv_category.setText(selectedCategoryName);
                                } else {
                                    tv_category.setText("ALL");
                                }
                            }
                            // complaint_name_list still holds the downloaded category names, so
                            // "ALL" is put at the front unless the server sent a category named
                            // "ALL".
                            KnComplaintContract categoryEntry = new KnComplaintContract();
                            categoryEntry.setCategoryName("ALL");
                            if (!complaint_name_list.contains(categoryEntry.getCategoryName())) {
                                complaint_name_list.add(categoryEntry.getCategoryName());
                                complaint_category_list.add(0, categoryEntry);
                            }
                            setCategorySpinnerAdapter();
                            showComplaintSearchList("");
                        }
                    }
                }
                // Reached on success and on an empty response alike.
                LoadingDialog.cancelLoading(mActivity);
            } catch (Exception e){
                e.printStackTrace();
                new ExceptionHandler(mActivity).caughtException(e);
                LoadingDialog.cancelLoading(mActivity);
            }
        }
    }

    /**
     * Sets only the category label. It falls back to the first entry when no category is chosen or
     * the list has at most one entry, so for a list holding only "ALL" the label reads "ALL".
     */
    private void setCategorySpinnerAdapter() {
        if(complaint_category_list.size() > 0) {
            if(TextUtils.isEmpty(selectedComplaintCategory) || selectedComplaintCategory == null ||
                    complaint_category_list.size() <= 1) {
                selectedComplaintCategory = complaint_category_list.get(0).getCategoryName();
            }
            tv_category.setText(selectedComplaintCategory);
        }
    }

    /**
     * Shows the category list in a 350-pixel-wide popup placed at the anchor's bottom-left screen
     * corner. A spacer whose height is the anchor's bottom edge minus 5 pixels fills the top of
     * the popup view.
     */
    private void showPopUp(View anchorView) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.complaint_item, null);
        Display display = getWindowManager().getDefaultDisplay();
        int displayHeight = display.getHeight();
        int width = display.getWidth();
        final PopupWindow popupWindow = new PopupWindow(popupView,
                350,LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        Rect location=locateView(anchorView);

        popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.LEFT, location.left,location.bottom);
        LinearLayout lv_main_container=popupView.findViewById(R.id.lv_main_container);
        RelativeLayout rl_blank=popupView.findViewById(R.id.rl_blank);
        rl_blank.setLayoutParams(new LinearLayout.LayoutParams( 350, location.bottom-5));
        ListView listView = (ListView) popupView.findViewById(R.id.lv_patient);
        // The entry whose name equals the current label is flagged selected. Flags already set on
        // other entries are left for the click handler to clear.
        if(!TextUtils.isEmpty(tv_category.getText().toString().trim())){
            if(complaint_category_list!=null && complaint_category_list.size()>0){
                List<String> complaintCategoryList = complaint_category_list.stream().map(KnComplaintContract::getCategoryName).collect(Collectors.toList());
                int index = complaintCategoryList.indexOf(tv_category.getText().toString().trim());
                if(index != -1 && complaint_category_list.size()>index) {
                    complaint_category_list.get(index).setSelected(true);
                }
            }
        }
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(mActivity, complaint_category_list);
        listView.setAdapter(adapter);
        // Picking an entry highlights it, saves it as "complaint_category", switches to the
        // Category tab and reloads the list; currentposition records the pick for a later refresh.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Helper.hidekeyboard(mActivity,view);
                currentposition = position;
                tv_category.setText(complaint_category_list.get(position).getCategoryName());
                for(KnComplaintContract contract:complaint_category_list){
                    contract.setSelected(false);
                }
                complaint_category_list.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                selectedComplaintCategory = complaint_category_list.get(position).getCategoryName();
                CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "complaint_category", selectedComplaintCategory);
                selectedTab = 2;
                showComplaintSearchList("");
                popupWindow.dismiss();
            }
        });

        // Losing focus or touching the spacer closes the popup. The touch listener returns false,
        // so the touch is still delivered.
        lv_main_container.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                if(!focus){
                    popupWindow.dismiss();
                }
            }
        });

        rl_blank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
    }
    /**
     * Renders category entries as text rows: the selected entry shows white text on the theme
     * color, the rest theme-color text on white, and a null selected flag counts as unselected.
     * Each call inflates a new row instead of reusing convertView, and every item id is 0.
     */
    public class CustomSpinnerAdapter extends BaseAdapter{

        private final Context context;
        private List<KnComplaintContract>items;
        LayoutInflater layoutInflater;

        public CustomSpinnerAdapter(Context context, List<KnComplaintContract> asr) {
            this.items = asr;
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=layoutInflater.inflate(R.layout.popup_menu_txt_item, null);
            TextView txt = (TextView) view.findViewById(R.id.tv_skip);
            txt.setText(items.get(position).getCategoryName());
            txt.setTextColor(context.getResources().getColor(R.color.app_theme_color));
            txt.setTextSize(18);
            if(items.get(position).getSelected()!=null && items.get(position).getSelected()){
                txt.setTextColor(context.getResources().getColor(R.color.white));
                view.setBackgroundColor(context.getResources().getColor(R.color.app_theme_color));
            }else {
                txt.setTextColor(context.getResources().getColor(R.color.app_theme_color));
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            return view;
        }
    }


    /**
     * Returns the view's bounds in screen coordinates, or null for a null view or when
     * getLocationOnScreen throws. A 360x120 view whose top-left corner is at screen (0, 200) gives
     * left 0, top 200, right 360 and bottom 320.
     */
    public Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null)
            return null;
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
     * Ignores a tab that already has the indicator. Otherwise it slides the view's translationX to
     * the tab's left screen coordinate over 500 ms; with three 360-pixel tabs starting at the
     * screen edge, the third tab moves it to 720.
     */
    public void animLeftToRight(View view, View tab) {

        if (selectedTabViewId == tab.getId()) {
            return;
        }

        selectedTabViewId = tab.getId();
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", locateView(tab).left);
        anim.setDuration(500);
        anim.start();

    }

    /**
     * Updates the stored update date of the selected complaint's row. A failure is reported, and
     * navigation continues.
     */
    private void addInRecentList() {
        try {
            dbConnector.updatedDateUpdated(selectedComplaintList.get(0).getComplaintId());
        }catch (Exception e){
            e.printStackTrace();
            new ExceptionHandler(mActivity).caughtException(e);
        }
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED with no data.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The body always has the "Complaint" text, plus "LastDateCreated" as a long and
     * "complaint_id" as an int only when those arguments are non-blank. Argument order is URL,
     * complaint text, last date, id.
     */
    private class HttpAsyncTaskForFetchingQuestionnaire extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            JsonObject object = new JsonObject();
            object.addProperty("Complaint", urls[1]);
            if(StringUtils.isNotBlank(urls[2])) {
                object.addProperty("LastDateCreated", Long.parseLong(urls[2]));
            }
            if(StringUtils.isNotBlank(urls[3])) {
                object.addProperty("complaint_id", Integer.parseInt(urls[3]));
            }
            return Helper.createHTTPConnection(urls[0], object.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Helper.println("questionnaire result :: ");
                // Only a JSON object with a "Complaint" array is stored. Other responses skip
                // storage but still lead to the card screen.
                if (!result.equalsIgnoreCase("") && result.length() > 0 && result.startsWith("{")) {
                    Gson gson = new Gson();
                    JSONObject object = new JSONObject(result);
                    if(object.has("Complaint")) {
                        JSONArray jArray = object.getJSONArray("Complaint");
                        if (jArray != null && jArray.length()>0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                KnComplaintVO complaint = gson.fromJson(jArray.getJSONObject(i).toString(), KnComplaintVO.class);
                                // Two names in the options XML are renamed before storage; for
                                // example, "regionalOptionLanguage" becomes
                                // "regionalOptionLanguageArray". replaceAll treats them as regular
                                // expressions, which here match literally.
                                String replacedQuestionnaireXml = complaint.getQuestionOptionsXml()
                                        .replaceAll("itemRegionalName","itemRegionalNameArray")
                                        .replaceAll("regionalOptionLanguage","regionalOptionLanguageArray");
                                KnQuestionnaire questionnaire = new KnQuestionnaire(complaint.getComplaintText(),
                                        complaint.getId(), complaint.getQuestion(), complaint.getNextActionXml(),
                                        complaint.getText(), complaint.getAskNextQuestion(), replacedQuestionnaireXml,
                                        complaint.getStatus(), complaint.getDateCreatedUTC());
                                // Only the first entry is checked. If its complaint id, compared
                                // as text, differs from the selected row's server id,
                                // fetchedComplaintId takes it, and goToNextActivity forwards it as
                                // "Complaint"; a selected server id of 12 with a first entry for
                                // 15 sets it to 15.
                                if(i == 0 && !complaint.getComplaintId().toString().equalsIgnoreCase(String.valueOf(selectedComplaintList.get(0).getServerComplaintId()))) {
                                    fetchedComplaintId = complaint.getComplaintId();
                                }
                                questionnaire.setComplaintId(complaint.getComplaintId());
                                dbConnector.insertIntoKnQuestionnaire(getContentResolver(), questionnaire);
                            }
                            // When the ids match, the row and its selected copy get today's date,
                            // so the next Proceed on this row skips the download.
                            if (fetchedComplaintId == null) {
                                complaintList.get(selectedComplaintIndex).setComplaintLastDateUpdated(
                                        ConstantDef.dateFormatYearMonthDay.format(new Date().getTime()));
                                selectedComplaintList.get(0).setComplaintLastDateUpdated(complaintList.get(selectedComplaintIndex).getComplaintLastDateUpdated());
                            }
                        }
                    }
                }
            }catch (Exception e){
                // On failure the spinner closes and Proceed is re-enabled. The navigation below
                // runs on success and failure alike.
                LoadingDialog.cancelLoading(mActivity);
                enableDisbaleNextButton(true);
                e.printStackTrace();
                new ExceptionHandler(mActivity).caughtException(e);
            }
            goToNextActivity();
        }
    }

    /**
     * Saves the visit on the server; the arguments are URL, device registration id and visit JSON.
     */
    private class HttpAsyncTaskForSaveVisitRecord extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                // For a family patient of a remote consultation, the patient is linked to the
                // selected doctor under the family, and a broadcast asks listeners to refresh that
                // doctor.
                if (getIntent().getExtras().containsKey("remote_consultation_doc") && getIntent().getExtras().containsKey("family_patient")) {
                    patientEntity.setCreatedById(loginDocId);
                    patientEntity.setCreatedByName(loginDocName);
                    // save the patient to doctor under family
                    RadarPatientEntity.savedDoctorBasedOnPatientFamily(patientEntity,selectedDoctorObj,mActivity);
                    // code for Broadcasting Receiver
                    ReceiverAction broadcastReceiver = new ReceiverAction(mActivity);
                    broadcastReceiver.sendBroadCastReceiverToRefreshTheDoctor(patientId, selectedDoctorObj.getApptDocId(), selectedDoctorObj.getApptClinicId());
                }
                // When getDoctorExistWithHideFlag reports a card for this patient, doctor and
                // clinic, the radar row is updated with the values 1 and 0, and a sync is
                // requested.
                boolean doctorCardExist = RadarPatientEntity.getDoctorExistWithHideFlag(dbConnector.getReadableDatabase(),
                        String.valueOf(patientId), String.valueOf(selectedDoctorObj.getApptDocId()), String.valueOf(selectedDoctorObj.getApptClinicId()));
                if(doctorCardExist){
                    RadarPatientEntity.updateDoctorsOnRadar(patientId, selectedDoctorObj, 1, 0, getContentResolver());
                    syncResponseData();
                }

                // The request names the logged-in user as creator and carries the visit JSON as a
                // string field.
                JsonObject object = new JsonObject();
                object.addProperty("torvovelID", torvovelId);
                object.addProperty("registrationID", urls[1]);
                object.addProperty("requestSource", "ESHARApp");
                object.addProperty("created_by_name", loginDocName);
                object.addProperty("created_by_id", loginDocId);
                object.addProperty("patientVisitDetails", urls[2]);
                return Helper.createHTTPConnection(urls[0], object.toString());
            } catch (Exception e) {
                e.printStackTrace();
                closeProgress("Some problem in forming request json.");
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // A missing "isApptSlotAvailable" counts as available. A "ptvisitId" greater than 0 is
            // saved locally through PtVisit.visitSavingLogic, while 0 or less shows an invalid-id
            // toast.
            try {
                Helper.println("record result :: " + result);
                if (!result.equalsIgnoreCase("") && result.length() > 0 && (result.startsWith("{") || result.startsWith("["))) {
                    JSONObject jResult = new JSONObject(result);
                    boolean isApptSlotAvailable = true;
                    if (jResult.has("isApptSlotAvailable")) {
                        isApptSlotAvailable = jResult.getBoolean("isApptSlotAvailable");
                    }

                    if(jResult.has("ptvisitId")){
                        if (jResult.has("ptCaseID")) {
                            pt_case_id = jResult.getInt("ptCaseID");
                        }
                        currentVisitId = jResult.getInt("ptvisitId");
                        // A response with "ptvisitId" must also carry
                        // "last_synchronized_time_from_server". Without it getLong throws, and the
                        // catch shows the save-failure toast; "ptCaseID" is optional.
                        lastSyncTime = jResult.getLong("last_synchronized_time_from_server");
                        if(currentVisitId>0){
                            Helper.println("current_visit_id :" + currentVisitId);
                            PtVisit.visitSavingLogic(TriageComplaintSearchActivity.this, patientEntity, result, selectedDoctorObj);
                            // When printVisit is null or 1, a remote consult shows the booking
                            // alert and other consults go home. For any other printVisit, such as
                            // 0, the spinner is closed first and the user goes home.
                            if(selectedComplaintList != null && selectedComplaintList.size()>0 && (selectedComplaintList.get(0).getPrintVisit() == null || selectedComplaintList.get(0).getPrintVisit() == 1)) {
                                if(forRemoteConsult) {
                                    Helper.bookingAlert(mActivity, selectedDoctorObj.getApptDocId(), patientId, startTime, endTime, apptDate, isEHealthCamp);
                                } else {
                                    Helper.goToHomeLandingPage(mActivity, selectedDoctorObj.getApptDocId(), patientId);
                                }
                            } else{
                                LoadingDialog.cancelLoading(mActivity);
                                Helper.goToHomeLandingPage(mActivity, selectedDoctorObj.getApptDocId(), patientId);
                            }
                        }else{
                            closeProgress("Visit Id is invalid.");
                        }
                    }else{
                        // Without a visit id, an explicit false slot flag shows an alert asking
                        // for another slot; anything else produces an unexpected-result toast.
                        if(!isApptSlotAvailable){
                            LoadingDialog.cancelLoading(mActivity);
                            showRemoveAlert("This time slot is not available. Kindly select the next available slot.");
                        } else {
                            closeProgress("Unexpected result from server.");
                        }
                    }
                } else {
                    closeProgress("No result from server.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                new ExceptionHandler(mActivity).caughtException(e);
                closeProgress("Problem in saving visit. Try again.");
            }
        }
    }

    /**
     * Picks one of three prompts. With an "amount" extra of "0" or "0.0" and no selection, the
     * user is asked to confirm leaving. Otherwise isSavingFlag is set: a selection leads to the
     * incomplete-triage prompt, and no selection asks for a reason for consultation. The "amount"
     * extra must be present.
     */
    private void savingTriage() {
        String params = getIntent().getExtras().getString("amount");
        if (params.equalsIgnoreCase("0") || params.equalsIgnoreCase("0.0")) {
            if (selectedComplaintList == null || (selectedComplaintList != null && selectedComplaintList.size() == 0)) {
                isSavingFlag = false;
                setPopupforSavingTriage("Confirmation", "Are you sure, You don't want to book an appointment?", false);
                return;
            }
        }
        isSavingFlag = true;
        if (selectedComplaintList != null && selectedComplaintList.size() > 0) {
            setPopupforSavingTriage("Robotic Triage Not Complete", "Are you sure, you do not want to complete the Robotic Triage session and proceed saving?", false);
        } else {
            setPopupforSavingTriage("Reason for consultation", "Please enter the reason for consultation", true);
        }
    }

    /**
     * Set by savingTriage: false for the leave confirmation, true when saving is intended. The
     * reason prompt's OK saves only when it is true.
     */
    boolean isSavingFlag = false;
    /**
     * The buttons act on the title. "Confirmation" finishes on cancel and stays on OK; "Robotic
     * Triage Not Complete" saves on cancel and stays on OK; any other title closes on cancel and,
     * on OK, needs a non-empty reason before saving. The reason field is kept in edit_name, which
     * saveRemoteConsult reads.
     */
    public void setPopupforSavingTriage(final String title, String msg, boolean showEditTextView) {
        final Dialog popupView = new Dialog(TriageComplaintSearchActivity.this);
        popupView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupView.setContentView(R.layout.alert_for_saving_triage);
        popupView.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        lp1.copyFrom(popupView.getWindow().getAttributes());
        lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        edit_name = (EditText) popupView.findViewById(R.id.et_reason_for_consult);
        // hide the reason for consultation field when it is not asked for
        if (!showEditTextView) {
            edit_name.setVisibility(View.GONE);
        }
        TextView tv_window_title = (TextView) popupView.findViewById(R.id.tv_window_title);
        tv_window_title.setText(title);
        TextView tv_alert_message = (TextView) popupView.findViewById(R.id.tv_alert_message);
        tv_alert_message.setText(msg);
        TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) popupView.findViewById(R.id.tv_ok);
        // Only the reason prompt relabels its buttons; the other prompts use the layout's labels.
        if (showEditTextView) {
            tv_cancel.setText(R.string.cancel);
            tv_ok.setText(R.string.saveHdr);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (title.equalsIgnoreCase("Confirmation")) {
                    popupView.dismiss();
                    finish();
                } else if(title.equalsIgnoreCase("Robotic Triage Not Complete")) {
                    popupView.dismiss();
                    saveRemoteConsult();
                } else {
                    popupView.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.equalsIgnoreCase("Confirmation")) {
                    popupView.dismiss();
                } else if (title.equalsIgnoreCase("Robotic Triage Not Complete")) {
                    popupView.dismiss();
                } else {
                    if (!isSavingFlag) {
                        popupView.dismiss();
                        finish();
                    } else {
                        if (TextUtils.isEmpty(edit_name.getText().toString().trim())) {
                            Toast.makeText(mActivity, "Please enter reason to proceed appointment.", Toast.LENGTH_SHORT).show();
                        } else {
                            saveRemoteConsult();
                        }
                    }
                }
            }
        });
        popupView.show();
        // The full-width attributes are applied after show().
        popupView.getWindow().setAttributes(lp1);
    }

    /**
     * Needs a connection; without one only a toast is shown. Slot details come from the bundle and
     * the selected doctor from its JSON, so a bundle is required here.
     */
    private void saveRemoteConsult() {
        ConnectionDetector detector = new ConnectionDetector(mActivity);
        if (detector.isConnectingToInternet()) {
            String fromNextActivity = bundle.getString("SelectedReferToDoctor");
            PtMobAppointmentVO selectedDoctor = new Gson().fromJson(fromNextActivity, PtMobAppointmentVO.class);
            availableSlot = bundle.getInt("availableSlot");
            apptDate = bundle.getString("apptDate");
            startTime = bundle.getString("startTime");
            endTime = bundle.getString("endTime");
            apptDateUTC = bundle.getLong("apptDateUTC");
            // A single tele-advice appointment (type 5, modify flag on) for the selected doctor
            // and clinic becomes the referral list.
            PtMobAppointmentVO passedObj = new PtMobAppointmentVO(selectedDoctor.getApptClinic(), selectedDoctor.getApptPhysio(),
                    "0", "", selectedDoctor.getApptClinicId(), selectedDoctor.getApptDocId(),
                    selectedDoctor.getApptClinicId(), "", selectedDoctor.getApptClinic(), "");
            passedObj.setApptTypeId(5);
            passedObj.setApptStatusName("Tele Advice");
            passedObj.setModify(true);
            List<PtMobAppointmentVO> patientMobAppointmentVOList = new ArrayList<>();
            patientMobAppointmentVOList.add(passedObj);
            patientTraigeInitailAssessmentObject = new JsonObject();
            patientTraigeInitailAssessmentObject.addProperty("transaction_id",  getIntent().getExtras().getString("transaction_id"));
            patientTraigeInitailAssessmentObject.addProperty("amount", getIntent().getExtras().getString("amount"));
            patientTraigeInitailAssessmentObject.addProperty("payment_id", getIntent().getExtras().getString("payment_id"));
            patientTraigeInitailAssessmentObject.addProperty("follow_up", getIntent().getExtras().getString("follow_up"));
            patientTraigeInitailAssessmentObject.addProperty("coupon", getIntent().getExtras().getString("coupon"));
            EmrVisitSavingUtils visitSavingUtils = new EmrVisitSavingUtils(mActivity, latitude, longitude, patientTraigeInitailAssessmentObject,
                    false, forRemoteConsult, selectedDoctor.getApptClinicId(),
                    selectedDoctor.getApptDocId(), selectedDoctor.getApptClinic(), selectedDoctor.getApptPhysio(), session);
            visitSavingUtils.referToDoctorList = patientMobAppointmentVOList;
            visitSavingUtils.patientDetailVo = null;
            visitSavingUtils.setPatientId(patientId);
            visitSavingUtils.setPatientName(patientName);
            visitSavingUtils.setTorvovelId(torvovelId);
            visitSavingUtils.setPatientAge(patientAge);
            visitSavingUtils.setPatientGender(patientGender);
            visitSavingUtils.setType("TMO Triage");
            // An e-health camp visit goes to pool "1" with the doctor's camp id; other visits use
            // pool "0".
            if(isEHealthCamp){
                visitSavingUtils.setPool("1");
                visitSavingUtils.setECampId(selectedDoctor.getECampId());
            } else {
                visitSavingUtils.setPool("0");
            }
            SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            SimpleDateFormat fmtDate = new SimpleDateFormat("dd MMM yyyy");
            Date date = new Date(apptDateUTC);

            // For the appointment text, an "Anytime" start and end, or any camp visit, uses the
            // date with "12:00 AM". Otherwise apptDateUTC is formatted as "dd MMM yyyy hh:mm a".
            if((startTime.equalsIgnoreCase("Anytime") && endTime.equalsIgnoreCase("Anytime")) || isEHealthCamp) {
                visitSavingUtils.opdConsultAppointmentDateStr = (fmtDate.format(date) + " 12:00 AM");
            } else {
                visitSavingUtils.opdConsultAppointmentDateStr = (fmt.format(date));
            }

            visitSavingUtils.setTransaction_id(getIntent().getExtras().getString("transaction_id"));
            visitSavingUtils.setAmount(getIntent().getExtras().getString("amount"));
            visitSavingUtils.setPayment_id(getIntent().getExtras().getString("payment_id"));
            visitSavingUtils.setFollow_up(getIntent().getExtras().getString("follow_up"));
            patientTraigeInitailAssessmentObject.addProperty("transaction_id",  getIntent().getExtras().getString("transaction_id"));
            patientTraigeInitailAssessmentObject.addProperty("amount", getIntent().getExtras().getString("amount"));
            patientTraigeInitailAssessmentObject.addProperty("payment_id", getIntent().getExtras().getString("payment_id"));
            patientTraigeInitailAssessmentObject.addProperty("follow_up", getIntent().getExtras().getString("follow_up"));
            patientTraigeInitailAssessmentObject.addProperty("coupon", getIntent().getExtras().getString("coupon"));

            visitSavingUtils.setCardDataInVariables(new ArrayList(), selectedComplaintList, false);
            // With a selection, triage data comes from the first complaint. Without one, the typed
            // reason becomes a single "Plan" case-summary entry serialized to JSON, with complaint
            // id 0.
            if ((selectedComplaintList != null) && (selectedComplaintList.size() > 0)) {
                visitSavingUtils.formTriagingSavingData(selectedComplaintList.get(0).getComplaintText(), selectedComplaintList.get(0).getComplaintId(), loginDocName);
            } else {
                ArrayList<CaseSummaryAdapterStatic> diagosisValueList = new ArrayList<>();
                CaseSummaryAdapterStatic diagnosisAdapterStatic = new CaseSummaryAdapterStatic();
                diagnosisAdapterStatic.setName("Plan");
                String planValue = edit_name.getText().toString().trim();
                diagnosisAdapterStatic.set_description(planValue);
                diagosisValueList.add(diagnosisAdapterStatic);
                visitSavingUtils.set_description(new Gson().toJson(diagosisValueList));
                visitSavingUtils.formTriagingSavingData(planValue, 0, loginDocName);
            }
            // The visit is stored locally first, and its local id is kept in sqlLiteVisitID before
            // the server request starts.
            sqlLiteVisitID = visitSavingUtils.saveIntoPtVisit(null, false, sqlLiteVisitID, patientTraigeInitailAssessmentObject,
                    null, 0, 0, null, 0);
            saveVisitRecord();
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The spinner text depends on printVisit, as in the save callback. Slot date and times go into
     * the shared assessment object, with "12:00 AM" for anytime or camp visits, and pool is set to
     * 1 or 0.
     */
    private void saveVisitRecord(){
        String visitLabel = "";
        if((selectedComplaintList != null) && (selectedComplaintList.size() > 0) && ((selectedComplaintList.get(0).getPrintVisit() == null) ||
                selectedComplaintList.get(0).getPrintVisit() == 1)) {
            visitLabel = "Medivo Robotic Triage is " + "analyzing and saving your data. ";
        } else {
            visitLabel = "Medivo Robotic Triage is " + "saving details. ";
        }
        visitLabel += "Please wait....";
        showProgressBar(visitLabel);
        String registrationID = dbConnector.getDeviceRegistrationID(loginDocId);
        patientTraigeInitailAssessmentObject.addProperty("availableSlot", availableSlot);
        patientTraigeInitailAssessmentObject.addProperty("apptDate", apptDate);
        if((startTime.equalsIgnoreCase("Anytime") && endTime.equalsIgnoreCase("Anytime")) || isEHealthCamp) {
            patientTraigeInitailAssessmentObject.addProperty("startTime", "12:00 AM");
            patientTraigeInitailAssessmentObject.addProperty("endTime", "12:00 AM");
        } else {
            patientTraigeInitailAssessmentObject.addProperty("startTime", startTime);
            patientTraigeInitailAssessmentObject.addProperty("endTime", endTime);
        }
        if(isEHealthCamp) {
            patientTraigeInitailAssessmentObject.addProperty("pool", 1);
        } else {
            patientTraigeInitailAssessmentObject.addProperty("pool", 0);
        }
        // Identity fields are removed and then set from the logged-in session. The posted doctor,
        // clinic and updater are therefore the session user's, not the selected doctor's, whatever
        // the object held before.
        patientTraigeInitailAssessmentObject.remove("doctorID");
        patientTraigeInitailAssessmentObject.remove("updatedById");
        patientTraigeInitailAssessmentObject.remove("clinicID");
        patientTraigeInitailAssessmentObject.remove("updatedByName");
        patientTraigeInitailAssessmentObject.remove("doctorName");
        patientTraigeInitailAssessmentObject.remove("clinicName");
        patientTraigeInitailAssessmentObject.remove("patientApp");
        patientTraigeInitailAssessmentObject.addProperty("doctorID", String.valueOf(loginDocId));
        patientTraigeInitailAssessmentObject.addProperty("clinicID", String.valueOf(loginClinicId));
        patientTraigeInitailAssessmentObject.addProperty("updatedByName", String.valueOf(loginDocName));
        patientTraigeInitailAssessmentObject.addProperty("updatedById", loginDocId);
        patientTraigeInitailAssessmentObject.addProperty("doctorName", String.valueOf(loginDocName));
        patientTraigeInitailAssessmentObject.addProperty("clinicName", String.valueOf(loginClinicName));
        patientTraigeInitailAssessmentObject.addProperty("created_by_name", "ESHARApp");
        patientTraigeInitailAssessmentObject.addProperty("created_by_id", loginDocId);
        patientTraigeInitailAssessmentObject.addProperty("patientApp", 1);
        patientTraigeInitailAssessmentObject.addProperty("ptCaseID", 0);
        // Arguments follow HttpAsyncTaskForSaveVisitRecord: URL, registration id, JSON text.
        new HttpAsyncTaskForSaveVisitRecord().execute("https://triage.example/RestEasy/PatientWebService/saveVisitFromTmo",
                registrationID, patientTraigeInitailAssessmentObject.toString());
    }

    private void showProgressBar(String message){
        LoadingDialog.showLoadingDialog(mActivity, message);
    }

    /**
     * Closes the spinner and shows the message as a short toast.
     */
    private void closeProgress(String message){
        LoadingDialog.cancelLoading(mActivity);
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message with a single OK button that only dismisses it.
     */
    private void showRemoveAlert(String messageToShow){
        Dialog popupView = new Dialog(TriageComplaintSearchActivity.this);
        popupView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setMessage(messageToShow).
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialog, int which) {
                        alertDialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /*
     * Requests a sync that removes the doctor from the radar
     */
    private void syncResponseData() {
        // The registration id is read before the asynchronous token request so the callback can
        // use it. The callback turns the returned account name into an Account of the sync type
        // and requests a manual, non-expedited sync with module and registration id extras;
        // exceptions only print a trace.
        final String registrationID = DbHelper.getInstance(TriageComplaintSearchActivity.this).getDeviceRegistrationID(loginDocId);
        mAccountManager = (AccountManager) this.getSystemService(ACCOUNT_SERVICE);
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync","Full access", null, this, null,
                null, new AccountManagerCallback<Bundle>() {

                    @Override
                    public void run(AccountManagerFuture<Bundle> future1) {
                        Bundle bundle = null;
                        try {
                            bundle = future1.getResult();
                            String email = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                            Account account = new Account(email, "com.torvovel.esharapp.services.sync");
                            Bundle config = new Bundle();
                            config.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            config.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                            config.putString("module", "drRemoveFromRadar");
                            config.putString("regId", registrationID);
                            config.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                            ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", config);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    /**
     * Scrolls smoothly to the last tapped position after 50 ms, but only when that position is
     * still within the list.
     */
    private void scrollToPos() {
        if (scrollToIndex != -1 && complaintSearchListViewComp.getCount() > scrollToIndex) {
            Handler handler  = new Handler();
            handler.postDelayed(() -> complaintSearchListViewComp.smoothScrollToPosition(scrollToIndex), 50);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any spinner left open by a pending request before the activity is destroyed.
        LoadingDialog.cancelLoading(mActivity);
        super.onDestroy();
    }

    /**
     * Hides the list and shows the no-record text whenever complaintList is empty.
     */
    private void showHideList() {
        if (complaintList.size() > 0) {
            complaintSearchListViewComp.setVisibility(View.VISIBLE);
            noRecordTv.setVisibility(View.GONE);
        } else {
            complaintSearchListViewComp.setVisibility(View.GONE);
            noRecordTv.setVisibility(View.VISIBLE);
        }
    }

    private void showSpecialityList() {
        // Only one sheet is shown at a time: an open one is closed before a new one is built.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        mBottomSheetDialog = new BottomSheetDialog(this); // Bottom sheet dialog
        View sheetView = getLayoutInflater().inflate(R.layout.complaint_item, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout bottomSheet = (FrameLayout) mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        // Clearing the sheet container's background lets the inflated layout's own background
        // show.
        bottomSheet.setBackground(null);

        LinearLayout lv_main_container= sheetView.findViewById(R.id.lv_main_container);
        RelativeLayout rl_blank= sheetView.findViewById(R.id.rl_blank);
        ListView listView = (ListView) sheetView.findViewById(R.id.lv_patient);
        // Flags the entry named by the label; other entries keep their flags until a pick clears
        // them.
        if(!TextUtils.isEmpty(tv_category.getText().toString().trim())){
            if(complaint_category_list!=null && complaint_category_list.size()>0){
                List<String> complaintCategoryList = complaint_category_list.stream().map(KnComplaintContract::getCategoryName).collect(Collectors.toList());
                int index = complaintCategoryList.indexOf(tv_category.getText().toString().trim());
                if(index != -1 && complaint_category_list.size()>index) {
                    complaint_category_list.get(index).setSelected(true);
                }
            }
        }
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, complaint_category_list);
        listView.setAdapter(adapter);
        // Picking an entry moves the highlight to it, stores it as "complaint_category", switches
        // to the category tab and reloads the list. currentposition marks the pick for a later
        // refresh.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Helper.hidekeyboard(TriageComplaintSearchActivity.this,view);
                currentposition = position;
                tv_category.setText(complaint_category_list.get(position).getCategoryName());
                for(KnComplaintContract contract:complaint_category_list){
                    contract.setSelected(false);
                }
                complaint_category_list.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                selectedComplaintCategory = complaint_category_list.get(position).getCategoryName();
                CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "complaint_category", selectedComplaintCategory);
                selectedTab = 2;
                showComplaintSearchList("");
                mBottomSheetDialog.dismiss();
            }
        });

        // Losing focus or touching the blank area closes the sheet. The touch still passes on,
        // because the listener returns false.
        lv_main_container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if(!focus){
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        rl_blank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mBottomSheetDialog.dismiss();
                return false;
            }
        });
        mBottomSheetDialog.show();
    }
}
