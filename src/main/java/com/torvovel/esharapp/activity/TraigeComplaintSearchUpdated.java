/*
 * Lets a patient browse triage complaints grouped by category, search them by text, and go on to
 * the triage card screen. Startup reads the intent extras to fix the check-in type, gender and age
 * type, then loads matching complaints from the local database. If none are stored, it downloads
 * them, inserts them locally and reloads. The RecyclerView switches between a linear category
 * adapter over complaintList and a two-column tag grid over searchListEntity, and goes back to the
 * category list when the search box is cleared. Complaints gathered in selectedComplaintList are
 * passed on to the next screen together with the incoming extras.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.TriageComplaintSearchAdapterUpdated;
import com.torvovel.esharapp.adapter.TriageComplaintSearchTagsAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.selfTriaging.KnComplaintVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Description: Activity to get input search text of edit box and show the complaints associated with the
 * input text
 */
public class TraigeComplaintSearchUpdated extends AppCompatActivity {
    private RecyclerView complaintRv;
    private EditText complaintSearchSv;
    private LinearLayout languageContLl;
    private Context mContext;
    private String patientAge, patientGender, patientName;
    private int patientId, torvovelId;
    /**
     * Public and static, so the specialty read from the referred doctor outlives this instance and
     * is overwritten by each launch that carries extras.
     */
    public static String speciality_name = "";
    private PatientEntity patientEntity;
    /**
     * Age-type filter passed to every complaint query; it stays "1" when the intent has no extras,
     * otherwise parseBundle derives it from patientAge.
     */
    private String mPatientAgeType = "1";
    private PtMobAppointmentVO selectedDoctorObj;
    private Button triageProceedBt;
    private TriageComplaintSearchAdapterUpdated triageComplaintSearchAdapterUpdated;
    private TriageComplaintSearchTagsAdapter triageComplaintSearchTagsAdapter;
    /**
     * Backs the category adapter; refilled from the database at startup and after a server fetch.
     */
    private List<KnComplaintContract> complaintList = new ArrayList<>();
    private List<String> complaintCategoryList = new ArrayList<>();
    private TextView noComplaintTv;
    private DbHelper dbHelper;
    /**
     * Either "Patient Remote Consult" or "Web Check-In", chosen in parseBundle; it filters the
     * local queries and is stored on each downloaded complaint.
     */
    private String checkInType;
    private boolean forRemoteConsult = false;
    /**
     * The incoming extras, kept so goToNextActivity can add to them and forward everything the
     * caller passed.
     */
    private Bundle bundle;
    boolean isEHealthCamp = false;
    /**
     * Forwarded as "Complaint" only when non-null.
     */
    private Integer fetchedComplaintId;
    /**
     * Copies of chosen complaints built by setItemSelected, sent to the next screen as
     * "SelectedComplaint".
     */
    private List<KnComplaintContract> selectedComplaintList = new ArrayList<>();
    /**
     * Results of the last text search, backing the tag grid.
     */
    private List<KnComplaintContract> searchListEntity = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_traige_complaint_search_updated);
        Helper.changeNotificatonBarColor(TraigeComplaintSearchUpdated.this, getColor(R.color.black));
        initView();
    }


    /**
     * Initializing all the views on activity creation
     */
    private void initView() {
        mContext = TraigeComplaintSearchUpdated.this;
        dbHelper = DbHelper.getInstance(mContext);
        complaintRv = findViewById(R.id.complaintRv);
        triageProceedBt = findViewById(R.id.triageProceedBt);
        noComplaintTv = findViewById(R.id.noComplaintTv);
        triageProceedBt.setEnabled(false);
        languageContLl = findViewById(R.id.languageContLl);
        complaintSearchSv = findViewById(R.id.complaintSearchSv);
        // Must run before the query below, because checkInType, patientGender and mPatientAgeType
        // all come from the extras.
        parseBundle();
        complaintList.clear();
        complaintList.addAll(KnComplaintContract.getComplaintCategoryAndSubCategoryList(checkInType, patientGender, mPatientAgeType, dbHelper.getReadableDatabase()));
        setAndNotifyAdapter();
        // An empty local result triggers a server download; the async task refills complaintList
        // and rebuilds the adapter when it finishes.
        if (complaintList.size() == 0)
            fetchTriagingComplaints();
        findViewById(R.id.triageBackIv).setOnClickListener(v -> {
            finish();
        });
        triageProceedBt.setOnClickListener(v -> {
            //Navigate to next screen
            goToNextActivity();
        });
        findViewById(R.id.langChangeLl).setOnClickListener(v -> {
            goToSelectLanguage();
        });
        searchManagement();
    }

    /**
     * Search complaints
     */
    private void searchManagement() {
        // The keyboard's search key runs the query on the trimmed text; returning true consumes
        // that action, while any other action returns false so default handling still runs.
        complaintSearchSv.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // get entered text.
                if (!TextUtils.isEmpty(complaintSearchSv.getText().toString().trim())) {
                    performComplaintSearch();
                } else
                    Helper.showToast(mContext, "Please enter complaint.");
                return true;
            }
            return false;
        });
        complaintSearchSv.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box, or leaving only spaces, brings back the full category list in
                // place of the search grid without pressing search.
                if (TextUtils.isEmpty(complaintSearchSv.getText().toString().trim()))
                    setAndNotifyAdapter();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Filter adapter based on search text
     */
    private void performComplaintSearch() {
        // The query uses the trimmed text plus the same check-in type, age type and gender filters
        // as the category list.
        searchListEntity.clear();
        searchListEntity.addAll(KnComplaintContract.searchAllCategoryComplaint(complaintSearchSv.getText().toString().trim(), checkInType, mPatientAgeType, patientGender, dbHelper.getReadableDatabase()));
        // A new tags adapter replaces whatever adapter is set on each search; its tag callback
        // does nothing here.
        triageComplaintSearchTagsAdapter = new TriageComplaintSearchTagsAdapter(mContext, searchListEntity, 0) {
            @Override
            public void onSelectComplaintTag(KnComplaintContract knComplaintContract, int position, int pointer) {

            }
        };
        complaintRv.setAdapter(triageComplaintSearchTagsAdapter);
        // Results show in two columns, unlike the single-column category list.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(complaintRv.getContext(), 2);
        complaintRv.setLayoutManager(linearLayoutManager);
        Helper.hideKeyBoard(this);
        if (searchListEntity.size() == 0)
            noComplaintTv.setVisibility(View.VISIBLE);
        else
            noComplaintTv.setVisibility(View.GONE);
    }

    /**
     * To set and notify adapter for filed
     */
    private void setAndNotifyAdapter() {
        // Builds a fresh adapter and linear layout on every call, so it can also replace the
        // search grid; it reads complaintList, so callers refill that list first.
        triageComplaintSearchAdapterUpdated = new TriageComplaintSearchAdapterUpdated(mContext, complaintList) {
            @Override
            public void selectComplaint(KnComplaintContract knComplaintContract, int cat, int pos) {
            }
        };
        complaintRv.setAdapter(triageComplaintSearchAdapterUpdated);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(complaintRv.getContext());
        complaintRv.setLayoutManager(linearLayoutManager);
        if (complaintList.size() == 0)
            noComplaintTv.setVisibility(View.VISIBLE);
        else
            noComplaintTv.setVisibility(View.GONE);
    }

    /**
     * Extracting all the arguments from bundle to process the screen
     */
    private void parseBundle() {
        // Without extras, the patient fields stay unset and mPatientAgeType keeps its default.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            forRemoteConsult = bundle.getBoolean("remoteConsult");
            String selectedReferToDoctor = bundle.getString("SelectedReferToDoctor");
            Gson gson = new Gson();
            // The referred doctor arrives as a JSON string and is parsed with Gson only to read
            // its specialty.
            selectedDoctorObj = gson.fromJson(selectedReferToDoctor, PtMobAppointmentVO.class);
            speciality_name = selectedDoctorObj.getDrSpecialty();
            // Patient details are read only when both keys are present; otherwise patientAge is
            // still null when the age type is derived below.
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
        // Depends only on the remoteConsult flag, which reads as false when absent, giving "Web
        // Check-In".
        if (forRemoteConsult)
            checkInType = "Patient Remote Consult";
        else
            checkInType = "Web Check-In";
        // Set only when the extra exists and is true; it is passed on unchanged to the next
        // screen.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isEHealthCamp") && getIntent().getExtras().getBoolean("isEHealthCamp"))
            isEHealthCamp = true;
    }

    /**
     * Triaging complaint information get fetched here for processing it as per our need
     */
    private void fetchTriagingComplaints() {
        // The dialog stays up until onPostExecute cancels it, on success and on failure.
        LoadingDialog.showLoadingDialog(mContext, "Please wait...");
        // Request body example: for a remote consult it becomes
        // {"patientApp":1,"checkInType":"Patient Remote Consult"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("patientApp", 1);
        if (forRemoteConsult)
            jsonObject.addProperty("checkInType", "Patient Remote Consult");
        else
            jsonObject.addProperty("checkInType", "Web Check-In");
        // The endpoint and the body reach the task as params[0] and params[1].
        new HttpAsyncTaskForFetchingTriagingComplaints().execute("https://api.example/RestEasy/PatientWebService/getComplaintForDoctorTriaging", jsonObject.toString());
    }

    /**
     * Navigate user to next activity
     */
    private void goToNextActivity() {
        Intent intent = new Intent(TraigeComplaintSearchUpdated.this, SwipeCardLayout.class);
        // The list is added to the incoming extras bundle, so everything the caller supplied also
        // reaches SwipeCardLayout.
        bundle.putSerializable("SelectedComplaint", (Serializable) selectedComplaintList);
        bundle.putSerializable("triagingCardData", null);
        bundle.putBoolean("forTriaging", true);
        bundle.putBoolean("isEHealthCamp", isEHealthCamp);
        bundle.putInt("mandatoryIntFlag", 1);
        if (fetchedComplaintId != null)
            bundle.putInt("Complaint", fetchedComplaintId);
        intent.putExtras(bundle);
        // Request code 46 identifies this launch when a result comes back.
        startActivityForResult(intent, 46);
    }

    /**
     * Posts the request off the main thread, then on the main thread stores each returned
     * complaint locally and rebuilds the list.
     */
    private class HttpAsyncTaskForFetchingTriagingComplaints extends AsyncTask<String, Void, String> {

        /**
         * Helper.createHTTPConnection sends the JSON body to the given endpoint; its returned
         * string goes to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            /* Fetching data from url passed */
            String urlResult = Helper.createHTTPConnection(params[0], params[1]);
            return urlResult;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only a non-empty response is parsed; an empty one skips straight to reloading
                // the list from the database.
                Helper.println("FetchingTriagingComplaints result :: " + result);
                //if Successful value get fetched from server
                if (!result.equalsIgnoreCase("") && result.length() > 0) {
                    ContentResolver contentResolver = getBaseContext().getContentResolver();
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(result);
                    //Adding triaging complaint to category list
                    KnComplaintContract knComplaintContract;
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            KnComplaintVO knComplaintVO = gson.fromJson(jsonArray.getJSONObject(i).toString(), KnComplaintVO.class);
                            // Created and updated stamps are the current time in milliseconds as
                            // strings, and the active check-in type is stored with each complaint
                            // so later queries for that type find it.
                            knComplaintContract = new KnComplaintContract(Long.toString(new Date().getTime()), Long.toString(new Date().getTime()), knComplaintVO.getComplaintText(), knComplaintVO.getComplaintAreaId(), knComplaintVO.getSpecialtyId(), checkInType, 1, knComplaintVO.getSequenceOrder(), knComplaintVO.getPrintValue(), "", knComplaintVO.getComplaintAreaName(), knComplaintVO.getText());
                            knComplaintContract.setPrintVisit(knComplaintVO.getPrintVisit());
                            // The server's sequence order is also used as the server complaint id.
                            knComplaintContract.setServerComplaintId(knComplaintVO.getSequenceOrder());
                            knComplaintContract.setGender(knComplaintVO.getGender());
                            knComplaintContract.setAge(knComplaintVO.getAge());
                            // The insert returns the local row id, narrowed from long to int,
                            // which becomes the complaint id.
                            int cId = (int) KnComplaintContract.addValuesIntoKnComplaintThroughContentResolver(contentResolver, knComplaintContract, dbHelper.getWritableDatabase());
                            knComplaintContract.setComplaintId(cId);
                            KnComplaintContract knComplaintContract1 = new KnComplaintContract();
                            knComplaintContract1.setCategoryName(knComplaintContract.getCategoryName());
                            knComplaintContract1.setSpecialityId(knComplaintContract.getSpecialityId());
                        }
                    }
                }
                // Reloading from the database after the inserts applies the gender and age filters
                // instead of showing the raw server list.
                complaintList.clear();
                complaintList.addAll(KnComplaintContract.getComplaintCategoryAndSubCategoryList(checkInType, patientGender, mPatientAgeType, dbHelper.getReadableDatabase()));
                setAndNotifyAdapter();
            } catch (Exception e) {
                // A JSON or database error shows a toast; the dialog still closes because
                // cancelLoading follows the try block.
                e.printStackTrace();
                Helper.showToast(mContext, "Unable to fetch complaints. Please try again.");
            }
            LoadingDialog.cancelLoading(mContext);
        }
    }

    /**
     * Setting value highlighting which category is currently selected
     */
    private void setItemSelected(KnComplaintContract knComplaintContract) {
        // Toggles the tapped complaint, and selecting it unmarks every other item in complaintList
        // with a different id. Example: with A marked, tapping B marks B and unmarks A; tapping B
        // again unmarks only B.
        if (!knComplaintContract.getSelected()) {
            knComplaintContract.setSelected(true);
            for (int i = 0; i < complaintList.size(); i++) {
                KnComplaintContract contract = complaintList.get(i);
                if (!knComplaintContract.getComplaintId().equals(contract.getComplaintId()))
                    contract.setSelected(false);
            }
        } else
            knComplaintContract.setSelected(false);
        if (knComplaintContract.getSelected()) {
            // A separate copy of the selected complaint is built, with its duration preset to the
            // text "Duration".
            KnComplaintContract contract = new KnComplaintContract();
            contract.setComplaintAreaId(knComplaintContract.getComplaintAreaId());
            contract.setComplaintId(knComplaintContract.getComplaintId());
            contract.setComplaintText(knComplaintContract.getComplaintText());
            contract.setPrintValues(knComplaintContract.getPrintValues());
            contract.setLateralityOptions(knComplaintContract.getLateralityOptions());
            contract.setFullDuration("Duration");
            contract.setComplaintLastDateUpdated(knComplaintContract.getComplaintLastDateUpdated());
            contract.setCategoryName(knComplaintContract.getCategoryName());
            contract.setMonitoringParameterFetched(knComplaintContract.isMonitoringParameterFetched());
            contract.setPrintVisit(knComplaintContract.getPrintVisit());
            contract.setServerComplaintId(knComplaintContract.getServerComplaintId());
            contract.setSpecialityId(knComplaintContract.getSpecialityId());
            try {
                // An id of 0 means no local row yet: the complaint is inserted with fresh
                // timestamps and the new id is written to both the original and the copy. Any
                // insert error is ignored, and the copy is still added.
                if (knComplaintContract.getComplaintId().intValue() == 0) {
                    knComplaintContract.setDateCreated(Long.toString(new Date().getTime()));
                    knComplaintContract.setDateupdated(Long.toString(new Date().getTime()));
                    int cId = (int) KnComplaintContract.addValuesIntoKnComplaintTable(knComplaintContract, dbHelper.getWritableDatabase());
                    knComplaintContract.setComplaintId(cId);
                    contract.setComplaintId(cId);
                }
            } catch (Exception e) {
            }
            // Only a selection appends a copy to the list sent on to the next screen.
            selectedComplaintList.add(contract);
        }
    }

    /**
     * To navigate to select language
     */
    private void goToSelectLanguage() {
        // Opens the language settings screen on top of this one.
        startActivity(new Intent(TraigeComplaintSearchUpdated.this, MonitoringLanguageSettingActivity.class));
    }
}
