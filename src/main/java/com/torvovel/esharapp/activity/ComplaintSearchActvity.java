/*
 * Lets a patient pick one triage complaint, either from a category list built from the local
 * database or from a keyword search, and then opens the triage card screen with that complaint.
 * Start-up reads the launch extras first, because the check-in type, gender and age type they
 * yield filter every database query here. A full server download of complaints runs when the local
 * list is empty or on refresh, and it always chains into a category download that updates category
 * language options and rebuilds the list. On Proceed, a complaint without a parseable last-updated
 * date has its questionnaire downloaded and stored before navigation; otherwise navigation happens
 * at once.
 */
package com.torvovel.esharapp.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.TriageComplaintSearchAdapterUpdated;
import com.torvovel.esharapp.adapter.TriageComplaintSearchTagsAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.entity.selfTriaging.KnQuestionnaire;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.selfTriaging.KnComplaintVO;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both adapters write selection flags straight into the shared entity lists, and
 * selectedComplaintList is the only input read by the Proceed path.
 */
public class ComplaintSearchActvity extends AppCompatActivity {

    private DbHelper dbHelper;
    private Context mContext;

    /**
     * Filled only when the launch extras carry both the remote consultation and family patient
     * keys.
     */
    private PatientEntity patientEntity;
    /**
     * complaintList holds category rows, each owning a child complaint list; searchListEntity is
     * the flat result list of the last keyword search.
     */
    private List<KnComplaintContract> complaintList = new ArrayList<>(), searchListEntity = new ArrayList<>();

    //UI components
    private RecyclerView complaintRv;
    private Button triageProceedBt;
    private TextView noComplaintTv,tv_language_name;
    private EditText complaintSearchSv;
    private TriageComplaintSearchAdapterUpdated triageComplaintSearchAdapterUpdated ;
    private TriageComplaintSearchTagsAdapter triageComplaintSearchTagsAdapter ;


    private String checkInType, patientGender;
    /**
     * patientId stays 0 when no family patient was passed, and it is then still used for the
     * date-of-birth lookup.
     */
    private int selectedComplaintIndex, patientId, torvovelId;
    private Bundle bundle;
    private boolean forRemoteConsult = false;
    /**
     * mPatientAgeType keeps its default "1" unless a non-empty age is found, so queries still have
     * an age type without age data.
     */
    private String patientAge, mPatientAgeType = "1", patientName;
    private List<String> complaintCategoryList = new ArrayList<>();
    boolean isEHealthCamp = false;
    private PtMobAppointmentVO selectedDoctorObj;
    /**
     * Static, so the value taken from the selected doctor is shared by every instance of this
     * screen and is readable from other classes.
     */
    public static String speciality_name = "";
    /**
     * Holds at most one complaint: each selection clears the list before adding.
     */
    private List<KnComplaintContract> selectedComplaintList = new ArrayList<>();
    /**
     * Set only when the questionnaire response reports a different complaint id from the selected
     * one; it is then forwarded as the "Complaint" extra.
     */
    private Integer fetchedComplaintId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traige_complaint_search_updated);
        Helper.changeNotificatonBarColor(this, getColor(R.color.black));
        initView();
    }

    /**
     * Wires views, loads the cached complaint tree and decides which server download, if any, is
     * needed.
     */
    private void initView() {
        mContext = this;
        dbHelper = DbHelper.getInstance(mContext);
        complaintRv = findViewById(R.id.complaintRv);
        triageProceedBt = findViewById(R.id.triageProceedBt);
        noComplaintTv = findViewById(R.id.noComplaintTv);
        tv_language_name = findViewById(R.id.tv_language_name);
        complaintSearchSv = findViewById(R.id.complaintSearchSv);
        // Must run before the query below, because it sets checkInType, patientGender and
        // mPatientAgeType.
        parseBundle();
        complaintList.clear();
        complaintList.addAll(KnComplaintContract.getComplaintCategoryAndSubCategoryList(
                checkInType
                , patientGender,
                mPatientAgeType,
                dbHelper.getReadableDatabase()));
        setAndNotifyAdapter();

        // An empty local list starts the full complaint download, which itself ends by fetching
        // categories.
        if (complaintList.size() == 0) {
            fetchTriagingComplaints();
        }
        else {
            // The category download is skipped once the "seqInEshar" preference has been stored by
            // a successful category task.
            if(!CommanStoredPreferences.checkForPreferences(this,"seqInEshar")) {
                fetchTriageCategory();
            }
        }
        findViewById(R.id.triageBackIv).setOnClickListener(view -> finish());
        triageProceedBt.setOnClickListener(view -> onProceedButtonClick());
        findViewById(R.id.langChangeLl).setOnClickListener(view -> goToSelectLanguage());
        tv_language_name.setOnClickListener(view -> goToSelectLanguage());
        searchManagement();

        findViewById(R.id.refreshSympIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchTriagingComplaints();
            }
        });

    }

    /**
     * Search runs only on the keyboard search action, not on each keystroke; clearing the field
     * brings back the category list.
     */
    private void searchManagement(){
        complaintSearchSv.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A blank query shows a toast instead of searching, and the action is still
                // reported as handled.
                if (!TextUtils.isEmpty(complaintSearchSv.getText().toString().trim())) {
                    performComplaintSearch();
                } else {
                    Helper.showToast(mContext, "Please enter complaint.");
                }
                return true;
            }
            // Returning false for other actions lets the system apply its default handling.
            return false;
        });
        complaintSearchSv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change that leaves the field blank rebuilds the full category adapter, which
                // also restores the linear layout.
                if (TextUtils.isEmpty(complaintSearchSv.getText().toString().trim())){
                    setAndNotifyAdapter();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Replaces the category view with the flat search results shown as wrapping tags.
     */
    private void performComplaintSearch() {
        searchListEntity.clear();
        // Filtered by the same check-in type, age type and gender as the category list.
        searchListEntity.addAll(KnComplaintContract.searchAllCategoryComplaint(complaintSearchSv.getText().toString().trim(),
                checkInType, mPatientAgeType, patientGender, dbHelper.getReadableDatabase()));

        triageComplaintSearchTagsAdapter = new TriageComplaintSearchTagsAdapter(mContext, searchListEntity,
                0) {
            @Override
            public void onSelectComplaintTag(KnComplaintContract complaintContractEntity, int parentPosition, int childPosition) {
                // Finds the first tag already flagged as selected so only one tag stays
                // highlighted.
                int oldselectedIndex = searchListEntity.stream().map(KnComplaintContract::isSelectedChildCategory).collect(Collectors.toList()).indexOf(true);
                if (oldselectedIndex != -1) {
                    searchListEntity.get(oldselectedIndex).setSelectedChildCategory(false);
                }
                // childPosition is used as the index into the flat search list.
                searchListEntity.get(childPosition).setSelectedChildCategory(true);
                triageComplaintSearchTagsAdapter.notifyDataSetChanged();
                selectedComplaintList.clear();
                selectedComplaintList.add(complaintContractEntity);
                // Proceed becomes usable only after a complaint has been picked.
                triageProceedBt.setEnabled(true);
            }
        };
        complaintRv.setAdapter(triageComplaintSearchTagsAdapter);
        // The wrapping flex layout lays tags left to right in rows; setAndNotifyAdapter later
        // switches back to a linear layout.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(complaintRv.getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        complaintRv.setLayoutManager(flexboxLayoutManager);
        // The keyboard is hidden so the results are not covered.
        Helper.hideKeyBoard(this);
        if (searchListEntity.size() == 0) {
            noComplaintTv.setVisibility(View.VISIBLE);
        } else {
            noComplaintTv.setVisibility(View.GONE);
        }

    }

    /**
     * Refreshes the language label and builds a fresh category adapter over complaintList; it is
     * called at start, when search text is cleared, after downloads and after the language screen
     * returns.
     */
    private void setAndNotifyAdapter() {


        String languageName;
        // Without a stored monitoring language the label falls back to the English string in lower
        // case.
        if (!CommanStoredPreferences.checkForPreferences(this, getResources().getString(R.string.monitoring_language_key))) {
            languageName = getResources().getString(R.string.english).toLowerCase();
        } else {
            languageName = CommanStoredPreferences.getSentenceStringPref(this, getResources().getString(R.string.monitoring_language_key));
        }

        // Capitalises the first letter only, so "english" is shown as "English".
        tv_language_name.setText(languageName.substring(0, 1).toUpperCase() + languageName.substring(1));


        triageComplaintSearchAdapterUpdated = new TriageComplaintSearchAdapterUpdated(mContext, complaintList) {
            @Override
            public void selectComplaint(KnComplaintContract complaintContractEntity, int parentPosition, int childPosition) {

                List<Boolean> parentSeleceted = complaintList.stream().map(KnComplaintContract::isSelectedCategory).collect(Collectors.toList());

                // Example: if category 2 child 1 was selected and category 0 child 3 is tapped,
                // index 2 is found here, both its flags are cleared, then category 0 and its child
                // 3 are flagged.
                int oldselectedIndex = parentSeleceted.indexOf(true);
                if (oldselectedIndex != -1) {
                    complaintList.get(oldselectedIndex).setSelectedCategory(false);
                    ArrayList<KnComplaintContract> contractEntities = complaintList.get(oldselectedIndex).getmComplaintContractEntityList();
                    List<Boolean> childselectedIndex = contractEntities.stream().map(KnComplaintContract::isSelectedChildCategory).collect(Collectors.toList());
                    // Only the first flagged child is cleared, which is enough while one selection
                    // is kept at a time.
                    int childselectedIndexPosition = childselectedIndex.indexOf(true);
                    if (childselectedIndexPosition != -1) {
                        contractEntities.get(childselectedIndexPosition).setSelectedChildCategory(false);
                    }
                }
                complaintList.get(parentPosition).setSelectedCategory(true);

                complaintList.get(parentPosition).getmComplaintContractEntityList().get(childPosition).setSelectedChildCategory(true);
                // One full refresh redraws both the old and the new selection.
                triageComplaintSearchAdapterUpdated.notifyDataSetChanged();

                selectedComplaintList.clear();
                selectedComplaintList.add(complaintContractEntity);
                triageProceedBt.setEnabled(true);

            }
        };
        complaintRv.setAdapter(triageComplaintSearchAdapterUpdated);
        complaintRv.setLayoutManager(new LinearLayoutManager(complaintRv.getContext()));

        if (complaintList.size() == 0) {
            noComplaintTv.setVisibility(View.VISIBLE);
        } else {
            noComplaintTv.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the launch extras into patient, doctor and check-in state; nothing here runs when no
     * extras were passed.
     */
    private void parseBundle() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            forRemoteConsult = bundle.getBoolean("remoteConsult");
            String docObj = bundle.getString("SelectedReferToDoctor");
            Gson gson = new Gson();
            // The doctor arrives as a JSON string and is turned into a PtMobAppointmentVO with
            // Gson.
            selectedDoctorObj = gson.fromJson(docObj, PtMobAppointmentVO.class);
            speciality_name = selectedDoctorObj.getDrSpecialty();

            // Patient fields are taken only when both keys are present; otherwise they keep their
            // defaults.
            if (getIntent().getExtras().containsKey("remote_consultation_doc") && getIntent().getExtras().containsKey("family_patient")) {
                patientEntity = (PatientEntity) getIntent().getExtras().getSerializable("family_patient");
                patientId = patientEntity.getPatientID();
                torvovelId = patientEntity.getTorvovelID();
                patientName = patientEntity.getFirstName();
                patientAge = patientEntity.getAge();
                patientGender = patientEntity.getGender();
            }
            // When the entity gave no age, the age is worked out from the date of birth stored for
            // patientId.
            if (TextUtils.isEmpty(patientAge)) {
                patientAge = Helper.findAgeFromDateOfBirth(PatientEntity.getPatientDOB(String.valueOf(patientId), dbHelper.getReadableDatabase()));
            }
            if (!TextUtils.isEmpty(patientAge)) {
                mPatientAgeType = Helper.getPatientAgeType(patientAge);
            }
        }
        // The check-in type follows the remoteConsult flag and is also stored on complaints saved
        // by the download task.
        if (forRemoteConsult) {
            checkInType = "Patient Remote Consult";
        } else {
            checkInType = "Web Check-In";
        }
        // True only when the extra is present and holds true; a missing key or missing extras
        // yield false.
        isEHealthCamp = getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isEHealthCamp") && getIntent().getExtras().getBoolean("isEHealthCamp");
    }

    /**
     * Does nothing, with no message, when no network is available.
     */
    private void fetchTriagingComplaints() {
        if (Helper.isNetAvail(this)) {
            LoadingDialog.showLoadingDialog(mContext, "Please wait...");
            String url = "https://ht2.example/RestEasy/PatientWebService/getComplaintForDoctorTriaging";
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("patientApp", 1);
            jsonObject.addProperty("checkInType", "ESHAR Triage");
            // The body is passed as a string so the background task can post it unchanged.
            HttpAsyncTaskForFetchingTriagingComplaints task = new HttpAsyncTaskForFetchingTriagingComplaints();
            task.execute(url, jsonObject.toString());
        }
    }

    /**
     * Runs without a network check, unlike the complaint download.
     */
    private void fetchTriageCategory() {
        LoadingDialog.showLoadingDialog(mContext, "Please wait...");
        String url = "https://ht2.example/RestEasy/PatientWebService/getTriageCategory";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("checkInType", "ESHAR Triage");
        HttpAsyncTaskForFetchingTriagingComplaintsCategory task = new HttpAsyncTaskForFetchingTriagingComplaintsCategory();
        task.execute(url, jsonObject.toString());
    }

    /**
     * Reuses the incoming extras bundle, so every launch extra is forwarded along with the
     * selection data.
     */
    private void goToNextActivity() {
        Intent intent = new Intent(this, SwipeCardLayout.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The selected complaint list itself is put into the bundle as the serializable value.
        bundle.putSerializable("SelectedComplaint", (Serializable) selectedComplaintList);
        bundle.putSerializable("triagingCardData", null);
        bundle.putBoolean("forTriaging", true);
        bundle.putBoolean("isEHealthCamp", isEHealthCamp);
        bundle.putInt("mandatoryIntFlag", 1);
        // Added only when the questionnaire response reported a different complaint id.
        if (fetchedComplaintId != null) {
            bundle.putInt("Complaint",fetchedComplaintId);
        }
        intent.putExtras(bundle);
        // No result handling exists for request code 46 in onActivityResult.
        startActivityForResult(intent, 46);
    }

    private void goToSelectLanguage(){
        Intent i = new Intent(this, MonitoringLanguageSettingActivity.class);
        startActivityForResult(i, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is rebuilt whatever the result code, so a changed language is shown at once.
        if (requestCode == 100) {
            setAndNotifyAdapter();
        }
    }

    /**
     * Starts the questionnaire download for one complaint; the task reads its arguments by
     * position.
     */
    private void fetchComplaintWiseQuestionnaire(String complaintType, String complaintLastUpdatedDate, Integer complaintId) {
        LoadingDialog.showLoadingDialog(mContext, "Please wait....");
        String url = "https://ht2.example/RestEasy/PatientWebService/fetchComplaintQuestionnaire";
        String latestDate = null;
        // Despite its name, latestDate carries the complaint id as text so it can go through the
        // string-only task arguments.
        if (complaintId != null) {
            latestDate = complaintId.toString();
        }
        HttpAsyncTaskForFetchingQuestionnaire task = new HttpAsyncTaskForFetchingQuestionnaire();
        task.execute(url, complaintType, complaintLastUpdatedDate, latestDate);
    }

    /*******
     * Proceed button
     *************************************************/
    private void onProceedButtonClick() {
        // Does nothing when no complaint has been selected.
        if (selectedComplaintList.size() > 0) {
            Long timeMillis = null;
            try {
                // A blank last-updated date skips parsing and leaves timeMillis null.
                if (StringUtils.isNotBlank(selectedComplaintList.get(0).getComplaintLastDateUpdated())) {
                    Date date = ConstantDef.dateFormatYearMonthDay.parse(selectedComplaintList.get(0).getComplaintLastDateUpdated());
                    timeMillis = date.getTime();
                }

            } catch (ParseException e) {
                e.printStackTrace();
                new ExceptionHandler(mContext).caughtException(e);
            }

            // With no usable date the questionnaire is downloaded first; navigation then happens
            // in that task's onPostExecute.
            if (timeMillis == null) {
                // null is passed as the last-updated date, so the request carries no
                // LastDateCreated field.
                fetchComplaintWiseQuestionnaire(selectedComplaintList.get(0).getComplaintText(), null, selectedComplaintList.get(0).getServerComplaintId());
            } else {
                goToNextActivity();
            }
        }
    }

    /**
     * Arguments by position: 0 is the URL, 1 the complaint text, 2 an optional last-created time
     * in milliseconds, 3 an optional complaint id.
     */
    private class HttpAsyncTaskForFetchingQuestionnaire extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Complaint", urls[1]);
            // Blank optional values are left out of the request body instead of being sent empty.
            if (StringUtils.isNotBlank(urls[2])) {
                jsonObject.addProperty("LastDateCreated", Long.parseLong(urls[2]));
            }
            if (StringUtils.isNotBlank(urls[3])) {
                jsonObject.addProperty("complaint_id", Integer.parseInt(urls[3]));
            }
            return Helper.createHTTPConnection(urls[0], jsonObject.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Helper.println("questionnaire result :: ");
                // Only a response beginning with "{" is parsed as a JSON object.
                if (!result.equalsIgnoreCase("") && result.length() > 0 && result.startsWith("{")) {
                    Gson gson = new Gson();
                    JSONObject responseObj = new JSONObject(result);
                    if (responseObj.has("Complaint")) {
                        JSONArray jsonArray = responseObj.getJSONArray("Complaint");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                KnComplaintVO knComplaintVO = gson.fromJson(jsonObject.toString(), KnComplaintVO.class);
                                // Renames the two regional tag names in the options XML before
                                // storing it.
                                String questionOptionsXml = knComplaintVO.getQuestionOptionsXml().replaceAll("itemRegionalName", "itemRegionalNameArray").replaceAll("regionalOptionLanguage", "regionalOptionLanguageArray");
                                KnQuestionnaire knQuestionnaire = new KnQuestionnaire(knComplaintVO.getComplaintText(), Integer.valueOf(knComplaintVO.getId()), knComplaintVO.getQuestion(), knComplaintVO.getNextActionXml(), knComplaintVO.getText(), knComplaintVO.getAskNextQuestion(), questionOptionsXml, knComplaintVO.getStatus(), knComplaintVO.getDateCreatedUTC());
                                // Only the first row is compared; when its complaint id differs
                                // from the selected complaint's server id, that id is kept for the
                                // next screen.
                                if (i == 0 && !knComplaintVO.getComplaintId().toString().equalsIgnoreCase(selectedComplaintList.get(0).getServerComplaintId().toString())) {
                                    fetchedComplaintId = knComplaintVO.getComplaintId();
                                }
                                knQuestionnaire.setComplaintId(knComplaintVO.getComplaintId());
                                KnQuestionnaire.insertIntoKnQuestionnaire(getContentResolver(), knQuestionnaire, dbHelper.getWritableDatabase());
                            }
                            // When no other id was reported, the selected complaint is stamped
                            // with today's date, so a later Proceed on the same object skips the
                            // download.
                            if (fetchedComplaintId == null) {
                                selectedComplaintList.get(0).setComplaintLastDateUpdated(ConstantDef.dateFormatYearMonthDay.format(new Date().getTime()));
                            }
                        }
                    }
                }
                LoadingDialog.cancelLoading(mContext);
            } catch (Exception e) {
                LoadingDialog.cancelLoading(mContext);
            }
            goToNextActivity();
        }
    }


    /**
     * Stores the language options of each returned category and then rebuilds the category list
     * from the database.
     */
    private class HttpAsyncTaskForFetchingTriagingComplaintsCategory extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return Helper.createHTTPConnection(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    // The response is expected to be a JSON array with one object per category.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        KnComplaintContract.updateCategoryLangOptions(jsonArray.getJSONObject(i), dbHelper.getWritableDatabase());
                    }
                }
                // Setting this preference stops initView from starting the category download
                // again.
                CommanStoredPreferences.setSentenceIntPref(ComplaintSearchActvity.this, "seqInEshar", 1);
                // The list is reloaded from the database so the updated category data is shown.
                complaintList.clear();
                complaintList.addAll(KnComplaintContract.getComplaintCategoryAndSubCategoryList(checkInType
                        , patientGender, mPatientAgeType, dbHelper.getReadableDatabase()));

                setAndNotifyAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is closed whether or not parsing succeeded.
            LoadingDialog.cancelLoading(mContext);
        }
    }

    /**
     * Replaces the local complaint data with the server complaint list.
     */
    private class HttpAsyncTaskForFetchingTriagingComplaints extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return Helper.createHTTPConnection(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Helper.println("FetchingTriagingComplaints result :: " + result);
                // A non-empty response clears local data before inserting; an empty one leaves the
                // database untouched.
                if (!result.equalsIgnoreCase("") && result.length() > 0) {
                    // Complaint and questionnaire rows are both deleted, so the response replaces
                    // rather than merges with stored data.
                    KnComplaintContract.deleteAllComplaintData(dbHelper.getWritableDatabase());
                    KnQuestionnaire.deleteAllQuestionaireData(dbHelper.getWritableDatabase());
                    complaintList.clear();
                    // The adapter is told at once because its backing list was just emptied.
                    if (triageComplaintSearchAdapterUpdated != null) {
                        triageComplaintSearchAdapterUpdated.notifyDataSetChanged();
                    }
                    ContentResolver contentReslover = getBaseContext().getContentResolver();
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            KnComplaintVO knComplaintVO = gson.fromJson(jsonObject.toString(), KnComplaintVO.class);
                            // The current time in milliseconds is used for both timestamp strings
                            // of the new row.
                            KnComplaintContract knComplaintContract = new KnComplaintContract(Long.toString(new Date().getTime()),
                                    Long.toString(new Date().getTime()), knComplaintVO.getComplaintText(), knComplaintVO.getComplaintAreaId(), knComplaintVO.getSpecialtyId(), checkInType, 1,
                                    knComplaintVO.getSequenceOrder(), knComplaintVO.getPrintValue(), "", knComplaintVO.getComplaintAreaName(),
                                    knComplaintVO.getText());
                            knComplaintContract.setPrintVisit(knComplaintVO.getPrintVisit());
                            // The server complaint id is taken from the sequence order value of
                            // the response.
                            knComplaintContract.setServerComplaintId(knComplaintVO.getSequenceOrder());
                            knComplaintContract.setGender(knComplaintVO.getGender());
                            knComplaintContract.setAge(knComplaintVO.getAge());
                            // The row id returned by the insert becomes the local complaint id.
                            long complaintID = KnComplaintContract.addValuesIntoKnComplaintThroughContentResolver(contentReslover, knComplaintContract, dbHelper.getWritableDatabase());
                            knComplaintContract.setComplaintId((int) complaintID);
                            KnComplaintContract part1 = new KnComplaintContract();
                            part1.setCategoryName(knComplaintContract.getCategoryName());
                            part1.setSpecialityId(knComplaintContract.getSpecialityId());
                        }
                    }
                }
                // Runs even for an empty response, and the category task is what rebuilds and
                // shows the list.
                fetchTriageCategory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closes the dialog after the category request has been started.
            LoadingDialog.cancelLoading(mContext);
        }
    }
}
