package com.torvovel.esharapp.newlandingpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.PatientProfileActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.Appointment;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.DataSyncTimeEntity;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.entity.selfTriaging.KnQuestionnaire;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.family.BaselineStartActivity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.family.FamilyListActivity;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.newdashboardui.Dashboard;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.profile_builder.ProfileBuilderDetailActivity;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.selfTriaging.KnComplaintVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Plays three roles at once: the click handler for every entry on the screen, the loader callbacks
 * for the patient row, and the Retrofit listener for the baseline request.
 */
public class HomeFragmentLatest extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, ConnectToServer.retrofitcallbackListner {
    /**
     * Id of the selected patient. It stays 0 until getPatientData finds an id in the arguments,
     * and setSelectedPatientName overwrites it from the loaded row. The loader selection, the
     * COVID status read and every background task read this field, so it must be set before they
     * start.
     */
    int patient_id;
    RelativeLayout rl_radar_containor,rl_consultation;
    ImageView iv_next,iv_radar_next,corver,iv_pb_next;
    LinearLayout recordsLl;
    TextView tvAppDateTime,tvAppDocName;
    LinearLayout appointmentLl;
    /**
     * Reused list of next-appointment rows. getNextAppData clears and refills it on each refresh,
     * and only the first element is ever shown.
     */
    ArrayList<PatientEntity> newAppPatientData = new ArrayList<PatientEntity>();
    private LinearLayout covidbaseConstLl,llConsultDoc;
    CheckBox coivdCheckBox;
    RoundedImageView img_profile;
    private RelativeLayout rl_covid_vaccination;
    private ImageLoader imageLoader;
    private RelativeLayout rlPatientName, recordsContLl;
    LinearLayoutManager myLayoutManager;
    SessionManager session;
    /**
     * Login details from the session. onLoadFinished parses the "doctorID" entry as an int, so
     * that entry must hold a numeric string.
     */
    HashMap<String, String> userDoctorDetail;
    private TextView healthradarCountTv;
    /**
     * Action tag sent with the Retrofit request. onRetrofitCallBack compares it case-insensitively
     * to route the response to onPatientMonitoringResponse.
     */
    private static final String PATIENTMONITORINGACTION = "patientMonitoringAction";
    /**
     * Vaccination flag as stored in the database, where 1 means done and 0 means not done.
     * initViews loads it, and covidCheckBox flips it and writes it back.
     */
    private int covidVaccineStatus = 0;
    /**
     * Created only when checkPatientSelectedFirstTime starts the first-time sync. Every end point
     * of that chain checks that it is non-null and showing before dismissing it, so those calls do
     * nothing when no dialog exists.
     */
    ProgressDialog progressDialog;
    /**
     * Date of birth of the loaded patient, empty until onLoadFinished sets it. SyncDataOnServer
     * passes it to the food preference helper.
     */
    String patientDOB = "";
    Activity mActivity;
    /**
     * Copy of the selected patient used by navigateBaseLine. It is set together with patient_id in
     * setSelectedPatientName.
     */
    PatientEntity patientEntityForBaseLine;
    private RelativeLayout rl_pb_containor, rlProfile;
    private DbHelper db;
    /**
     * Host set in onAttach and used by the database helper and the background tasks. mActivity is
     * assigned from getActivity in onCreateView and normally refers to the same object.
     */
    Activity activity;
    private TextView tv_add_family,
            tvPatientAgeGender, tvNameInitial, tv_notification_count;
    private ImageView arrow_right, icon_plus;
    private LinearLayout click_family, llCOVID,llHealthRadar,llHealthBaseline,llConsultDocNext;
    NewHomeFragmentAdapter newHomeFragmentAdapter;
    ArrayList<PatientEntity> patientEntityArrayList;
    RecyclerView recycler_familyList;
    ImageView imBackIcon;
    ConnectionDetector connectionDetector;
    private LoaderManager loadermanager;
    PatientEntity patientEntity;
    private TextView tv_familyName, tv_switch;
    RelativeLayout newFragmentRl;
    TextView tv_radar_title_1;

    /**
     * The host must implement HomeFragmentInterface, or the cast throws ClassCastException.
     * Because of the null check, the host receives homeFragmentCallback with this fragment only on
     * the first attach of this instance.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        if (homeFragmentInterface == null) {
            homeFragmentInterface = (HomeFragmentInterface) context;
            homeFragmentInterface.homeFragmentCallback(HomeFragmentLatest.this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Host callback, assigned once in onAttach.
     */
    HomeFragmentInterface homeFragmentInterface;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The order of steps matters here. db and mActivity are needed by getPatientData. The
     * patient_id it finds is read by initViews for the COVID flag and by the loader selection.
     * initViews must also run before clickListeners and before any loader result touches the
     * views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_latest1, container, false);
        session = new SessionManager(getActivity());
        userDoctorDetail = session.getLoginUserDetails();
        mActivity = getActivity();
        db = DbHelper.getInstance(activity);
        getPatientData();

        initViews(rootView);


        clickListeners();
        // Created before initLoader because onLoadFinished clears and fills this list.
        patientEntityArrayList = new ArrayList<>();
        // A second SessionManager on the application context. The loginEsharDetail map read from
        // it supplies the "doctorID" used by the baseline request and its response handler.
        session = new SessionManager(activity.getApplicationContext());
        loginEsharDetail = session.getLoginUserDetails();
        connectionDetector = new ConnectionDetector(activity);
        // Created before initLoader because onLoadFinished draws the profile image through this
        // loader, using the family-member placeholder.
        imageLoader = new ImageLoader(mActivity, R.drawable.blank_avatar_family_member, "patient");
        imageLoader.clearCache();
        loadermanager = LoaderManager.getInstance(this);
        // Uses this fragment's loader manager, so loader 1 ends with this fragment.
        // onLoadFinished touches the views and the image loader, so both are set up first.
        loadermanager.initLoader(1, null, this);

        // Runs after the loader setup. If the first-time sync for this patient is not recorded, it
        // blocks the screen with a dialog until the task chain ends.
        checkPatientSelectedFirstTime();
        ImageView imageView = rootView.findViewById(R.id.gif_radar_menu);
        // Glide loads the drawable as an animated GIF, and the load is tied to this fragment's
        // lifecycle.
        Glide.with(this).asGif().load(R.drawable.icon_radar_1).into(imageView);
        return rootView;


    }

    /**
     * Looks up every view used later, then reads the stored COVID vaccination flag for patient_id.
     * getPatientData must therefore already have run; with no usable arguments, the flag is read
     * for id 0.
     */
    private void initViews(View rootView) {
        rl_radar_containor = rootView.findViewById(R.id.rl_radar_containor);
        rl_consultation = rootView.findViewById(R.id.rl_consultation);
        rl_pb_containor = rootView.findViewById(R.id.rl_pb_containor);
        rl_covid_vaccination = rootView.findViewById(R.id.rl_covid_vaccination);
        iv_next = rootView.findViewById(R.id.iv_next);
        iv_radar_next = rootView.findViewById(R.id.iv_radar_next);
        iv_pb_next = rootView.findViewById(R.id.iv_pb_next);
        corver = rootView.findViewById(R.id.corver);
        tvAppDateTime = rootView.findViewById(R.id.tvAppDateTime);
        tvAppDocName = rootView.findViewById(R.id.tvAppDocName);
        llConsultDocNext = rootView.findViewById(R.id.llConsultDocNext);
        recycler_familyList = rootView.findViewById(R.id.recycler_familyList);
        tv_familyName = rootView.findViewById(R.id.tv_familyName);
        tvPatientAgeGender = rootView.findViewById(R.id.tvPatientAgeGender);
        tv_notification_count = rootView.findViewById(R.id.tv_notification_count);
        icon_plus = rootView.findViewById(R.id.icon_plus);
        arrow_right = rootView.findViewById(R.id.arrow_right);
        tv_add_family = rootView.findViewById(R.id.tv_add_family);
        tv_switch = rootView.findViewById(R.id.tv_switch);
        click_family = rootView.findViewById(R.id.click_family);
        llCOVID = rootView.findViewById(R.id.llCOVID);
        llHealthRadar = rootView.findViewById(R.id.llHealthRadar);
        recordsContLl = rootView.findViewById(R.id.recordsContLl);
        appointmentLl = rootView.findViewById(R.id.appointmentLl);
        llHealthBaseline = rootView.findViewById(R.id.llHealthBaseline);
        healthradarCountTv = rootView.findViewById(R.id.healthradarCountTv);
        covidbaseConstLl = rootView.findViewById(R.id.covidbaseConstLl);
        llConsultDoc = rootView.findViewById(R.id.llConsultDoc);
        tv_radar_title_1 = rootView.findViewById(R.id.tvHealthRadarTitle1);
        img_profile = rootView.findViewById(R.id.img_profile);
        tvNameInitial = rootView.findViewById(R.id.tvNameInitial);
        imBackIcon = rootView.findViewById(R.id.imBackIcon);
        rlPatientName = rootView.findViewById(R.id.rlPatientName);
        recordsLl = rootView.findViewById(R.id.recordsLl);
        coivdCheckBox = rootView.findViewById(R.id.coivdCheckBox);
        rlProfile = rootView.findViewById(R.id.rlProfile);
        covidVaccineStatus = DataSyncTimeEntity.isCovidVaccineDone(patient_id, db.getReadableDatabase());
        coivdCheckBox.setChecked(covidVaccineStatus == 1);

    }


    /**
     * All entries share this fragment's onClick, which dispatches on the view id.
     */
    private void clickListeners() {

        rl_radar_containor.setOnClickListener(this);
        rl_consultation.setOnClickListener(this);
        llConsultDoc.setOnClickListener(this);
        rl_pb_containor.setOnClickListener(this);
        rl_covid_vaccination.setOnClickListener(this);
        llConsultDocNext.setOnClickListener(this);
        llCOVID.setOnClickListener(this);
        llHealthRadar.setOnClickListener(this);
        llHealthBaseline.setOnClickListener(this);
        imBackIcon.setOnClickListener(this);
        rlPatientName.setOnClickListener(this);
        recordsLl.setOnClickListener(this);
        rlProfile.setOnClickListener(this);
        coivdCheckBox.setOnClickListener(this);
    }

    /**
     * Handles two argument shapes. With "family_patient", the serialized patient supplies both the
     * entity and the id. With "fragment", the id comes from "patientId" and the visit records
     * screen opens at once, but only when the "moveToClass" preference exists; otherwise
     * patient_id is left as it was. With neither key, nothing is set.
     */
    private void getPatientData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
            patient_id = patientEntity.getPatientID();
        } else if (bundle != null && bundle.containsKey("fragment")) {
            if (CommanStoredPreferences.checkForPreferences(mActivity, "moveToClass")) {
                patient_id = bundle.getInt("patientId");
                navigateToVisitRecords(bundle);
            }
        }

    }

    /**
     * Forwards the whole argument bundle, so the records screen receives the same extras.
     * CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task and clears the
     * activities above it, instead of stacking a new copy.
     */
    private void navigateToVisitRecords(Bundle bundle) {
        Intent intent = new Intent(getActivity(), MyDoctorsVisitListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * The "pt_monitoring_details_time" record marks that the first-time download for this patient
     * finished. Once syncMonitoringDataAsync writes it, later visits skip the whole chain. The
     * dialog cannot be cancelled by back or by an outside touch, so the user waits until one of
     * the chain's end points dismisses it.
     */
    private void checkPatientSelectedFirstTime() {
        if (!DataSyncTimeEntity.isSyncDone(patient_id, "pt_monitoring_details_time", db.getReadableDatabase())) {
            progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("In Progress...");
            progressDialog.show();

            new syncMonitoringDataAsync().execute();
        }
    }

    /**
     * Last step of the first-time chain. If baseline data is already present locally, it closes
     * the dialog and starts the radar doctor service directly. Otherwise it asks the server for
     * baseline data, and onPatientMonitoringResponse does the same closing steps when the answer
     * arrives.
     */
    private void fetchMonitoringDataForSelectedPatient() {
        DrPtSelfMonitoringInterfaceImpl monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(mActivity);
        if (monitoringInterface.checkBaselineData()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            getMonitoringDoctorData();
        } else {
            fetchDataForMonitoringPatient();
        }
    }

    /**
     * Builds the baseline request, sending in "fullDataAccess" the last "ptBaselineResponse" sync
     * time stored under the logged-in doctor id. "doctorID" must be a numeric string, or
     * Integer.parseInt throws before any request is made. If a put fails, the error is only logged
     * and the object built so far is still sent. The answer returns through onRetrofitCallBack
     * tagged with PATIENTMONITORINGACTION.
     */
    private void fetchDataForMonitoringPatient() {
        long syncDateTime = db.getLastSyncDateTimeFromSyncDataAndTimeRecord
                (Integer.parseInt(loginEsharDetail.get("doctorID")), "ptBaselineResponse");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("doctorID", 0);
            jsonObject.put("selfMonitorDocId", 1);
            jsonObject.put("selfMonitorClinicId", 2010);
            jsonObject.put("patientID", patient_id);
            jsonObject.put("fullDataAccess", syncDateTime);
            jsonObject.put("moduleName", "HealthRADAR");
            jsonObject.put("remark", "Profile Builder");
            jsonObject.put("ptIDs", PatientEntity.getAllPatientIds(db.getReadableDatabase()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<String> call = ConnectToServer.getRetrofitAPI("https://api.health.example/RestEasy/PatientRadarWebService/")
                .getPatientMonitoringData(jsonObject.toString());
        new ConnectToServer().getDataFromServer(mActivity, call, PATIENTMONITORINGACTION, this, "", true);
    }

    /**
     * Successful responses are routed by their action tag. On failure only the dialog is closed,
     * so the radar doctor service is not started in that run.
     */
    @Override
    public void onRetrofitCallBack(String result, String action, boolean status) throws JSONException {
        if (status) {
            if (action.equalsIgnoreCase(PATIENTMONITORINGACTION)) {
                onPatientMonitoringResponse(result);
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Parses the "ptMonitoringResponse" array, saves the items and stamps the baseline sync time
     * with the device clock under the doctor id. An empty array saves nothing and leaves the stamp
     * unchanged. A missing key or a malformed body throws inside the try and is only logged. In
     * every case the dialog is closed and the radar doctor service is started.
     */
    private void onPatientMonitoringResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            try {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                JsonArray resultedObject = jsonObject.get("ptMonitoringResponse").getAsJsonArray();
                if (resultedObject != null && resultedObject.size() > 0) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds MonitoringEntity objects rather than generic maps.
                    ArrayList<MonitoringEntity> monitoringEntityArrayList = gson.fromJson(resultedObject, new TypeToken<ArrayList<MonitoringEntity>>() {
                    }.getType());
                    DrPtSelfMonitoringInterfaceImpl monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(mActivity);
                    monitoringInterface.saveResponseDataForMonitoring(monitoringEntityArrayList, 0);
                    db.updateSyncDateTimeFromSyncDateandTimeRecoed(Integer.parseInt(loginEsharDetail.get("doctorID")), System.currentTimeMillis(), "ptBaselineResponse");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        getMonitoringDoctorData();
    }

    /**
     * Passes only the patient id to FetchRadarDoctors as a started service. The fragment does not
     * wait for its result.
     */
    private void getMonitoringDoctorData() {
        Bundle bundle = new Bundle();
        bundle.putInt("patientId", patient_id);
        Intent intent = new Intent(mActivity, FetchRadarDoctors.class);
        intent.putExtras(bundle);
        mActivity.startService(intent);
    }


    /**
     * First task of the first-time chain; it runs the self-monitoring download. Its onPostExecute
     * starts fetchDataForMonitoring, whose completion starts SyncDataOnServer, which in turn calls
     * fetchMonitoringDataForSelectedPatient. Each step starts the next one from the UI thread, so
     * the tasks run strictly one after another.
     */
    private class syncMonitoringDataAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String s) {
            // The first-time sync is marked done only when the body starts with "{". An empty or
            // non-JSON answer leaves it unrecorded, so the chain runs again on the next visit. The
            // check looks only at the first character, so a JSON object that the background step
            // could not parse still counts. The next task starts in every case.
            if (!TextUtils.isEmpty(s) && s.startsWith("{")) {
                DataSyncTimeEntity.insertAPISyncTime(db.getWritableDatabase(), patient_id, "pt_monitoring_details_time");
            }
            new fetchDataForMonitoring().execute();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            // The request body comes from the monitoring helper in "first_time" mode for this
            // patient.
            DrPtSelfMonitoringInterfaceImpl monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(activity, patient_id);
            String jsonToSend = monitoringInterface.requestDataForDrPtSelfMonitoring(patient_id, "first_time");
            db.getLastSyncDateTimeFromSyncDataAndTimeRecord(patient_id, "dr_pt_self_monitoring");
            Gson gson = new Gson();
            ArrayList<MonitoringEntity> monitoringEntityArrayList = new ArrayList<>();
            String response = Helper.createHTTPConnection("https://api.health.example/RestEasy/PatientRadarWebService/fetchDrPtSelfMonitoring", jsonToSend);
            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject mainJsonObject = new JSONObject(response);
                    long sync_time = mainJsonObject.getLong("last_synchronized_time_from_server");
                    JSONArray jsonArray = mainJsonObject.getJSONArray("fetchDrPtSelfMonitoring");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        monitoringEntityArrayList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), MonitoringEntity.class));
                    }
                    monitoringInterface.addMultipleDataData(monitoringEntityArrayList);
                    // The server's own sync time is stored, not the device clock, and only when at
                    // least one item came back. With zero items, the stored
                    // "dr_pt_self_monitoring" time stays as it was.
                    if (monitoringEntityArrayList.size() > 0) {
                        db.updateSyncDateTimeFromSyncDateandTimeRecoed(patient_id, sync_time, "dr_pt_self_monitoring");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns the raw body even when parsing failed, so onPostExecute judges success only
            // by the body's first character.
            return response;
        }
    }

    /**
     * Shows only the first appointment returned by Appointment.getNextAppData. When there are
     * none, the whole appointment block is hidden.
     */
    private void getNextAppData() {
        newAppPatientData.clear();
        newAppPatientData.addAll(Appointment.getNextAppData(patient_id, db.getReadableDatabase()));

        if (newAppPatientData.size() == 0) {
            appointmentLl.setVisibility(View.GONE);
        } else {
            appointmentLl.setVisibility(View.VISIBLE);
            PtMobAppointmentVO appointmentVO = newAppPatientData.get(0).getAppointmentVO();
            long appointmentDate = appointmentVO.getDate();
            Date date = new Date(appointmentDate);
            String appointmentDateTime = simpleDateFormat.format(date);
            tvAppDocName.setText(appointmentVO.getSupportedDoctorName());
            tvAppDateTime.setVisibility(View.VISIBLE);
            // An appointment whose time formats as midnight is shown as "Anytime". Both letter
            // cases are checked because the AM/PM marker comes from the default locale. For
            // example, 00:00 formats with "12:00 AM" and is replaced, while 00:30 or noon ("12:00
            // PM") keep the formatted text.
            if (!TextUtils.isEmpty(appointmentDateTime) && (appointmentDateTime.contains("12:00 AM") || appointmentDateTime.contains("12:00 am")))
                appointmentDateTime = "Anytime";
            tvAppDateTime.setText(appointmentDateTime);
        }

    }

    /**
     * Formats as weekday, day of month, short month name, 12-hour time and AM/PM marker, using the
     * default locale and time zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd MMM hh:mm a");

    /**
     * Dispatches on the view id, and several ids share a path. Both consultation entries open the
     * doctor search, and llConsultDocNext replays a click on rl_consultation. Both COVID entries
     * run the questionnaire check, and both baseline entries call navigateBaseLine.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_radar_containor:
                // Opens FamilyListActivity with the HealthRADAR flag set and no patient extra.
                gotoNextScreen(FamilyListActivity.class, true, false);
                break;
            case R.id.rl_consultation:
            case R.id.llConsultDoc:
                goToConsultDoc(DoctorSearchForFamily.class, false, false);
                break;
            case R.id.llConsultDocNext:
                rl_consultation.performClick();
                break;
            case R.id.rl_pb_containor:
                navigateBaseLine();
                break;
            case R.id.rl_covid_vaccination:
                checkConditionsAndNavigate();
                break;
            case R.id.llCOVID:
                checkConditionsAndNavigate();
                break;
            case R.id.llHealthRadar:
                navigateHealthRADAR();
                break;

            case R.id.llHealthBaseline:
                navigateBaseLine();
                break;
            case R.id.imBackIcon:
                // Finishes the host activity rather than removing this fragment.
                getActivity().finish();
                break;
            case R.id.recordsLl:
                navigateToMyRecords();
                break;
            case R.id.rlProfile:
            case R.id.rlPatientName:
                navigateProfile();
                break;
            case R.id.coivdCheckBox:
                covidCheckBox();
                break;
        }

    }

    /**
     * The field, not the checkbox, holds the value. The click has already toggled the box, so
     * setChecked realigns it with the flipped field before the new value is written to the
     * database. Example: stored 0, then a click sets the field to 1, checks the box and saves 1.
     */
    private void covidCheckBox() {
        covidVaccineStatus = covidVaccineStatus == 0 ? 1 : 0;
        coivdCheckBox.setChecked(covidVaccineStatus == 1);
        DataSyncTimeEntity.updateCovidVaccination(db.getWritableDatabase(),patient_id,covidVaccineStatus);
    }

    /**
     * Sends whatever patientEntity holds at click time. Before the loader finishes, and without a
     * "family_patient" argument, that value is null.
     */
    private void navigateProfile() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileData", patientEntity);
        Intent intent = new Intent(getActivity(), PatientProfileActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Uses the same boolean extras as gotoNextScreen, "HealthRADAR" and "Profile Builder", and
     * adds the current patient under "family_patient".
     */
    private void goToConsultDoc(Class aClass, boolean healthradarValue, boolean ProfileBuilderValue) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), aClass);
        bundle.putSerializable("family_patient", patientEntity);
        intent.putExtras(bundle);
        intent.putExtra("HealthRADAR", healthradarValue);
        intent.putExtra("Profile Builder", ProfileBuilderValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);

    }

    /**
     * The questionnaire is downloaded only when no last-updated date for the COVID questionnaire
     * is stored, or when the stored value does not parse as year-month-day. In that case the
     * download task opens the questionnaire screen itself. A parse failure is reported through
     * ExceptionHandler and then treated like a missing date. Only the presence of the date is
     * checked, not its value.
     */
    private void checkConditionsAndNavigate() {
        Long dbDate = null;
        try {
            if (StringUtils.isNotBlank(KnQuestionnaire.getCovidLastDateUpdated(db.getReadableDatabase()))) {
                dbDate = ConstantDef.dateFormatYearMonthDay.parse(KnQuestionnaire.getCovidLastDateUpdated(db.getReadableDatabase())).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            new ExceptionHandler(getActivity()).caughtException(e);
        }
        if (dbDate == null) {
            new HttpAsyncTaskForFetchingQuestionnaire().execute("https://api.health.example/RestEasy/PatientWebService/fetchComplaintQuestionnaire");
        } else
            goToNextActivity();

    }


    /**
     * Opens a screen with only the two boolean flags; no patient data is attached.
     */
    private void gotoNextScreen(Class class_name, boolean healthradarValue, boolean ProfileBuilderValue) {
        Intent intent = new Intent(getActivity(), class_name);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("HealthRADAR", healthradarValue);
        intent.putExtra("Profile Builder", ProfileBuilderValue);
        getActivity().startActivity(intent);
    }

    /**
     * Puts patientEntity directly into the intent as a Serializable, the same form that
     * getPatientData reads back from the arguments.
     */
    private void navigateToMyRecords() {
        Intent intent = new Intent(getActivity(), MyDoctorsVisitListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("family_patient", patientEntity);
        getActivity().startActivity(intent);

    }

    /**
     * Opens the swipe-card triage screen in COVID mode with a single prepared complaint. The value
     * 10515 matches the complaint contract from getCovidData and the id sent when downloading the
     * questionnaire. Request code 46 identifies this launch in any result the fragment receives.
     */
    private void goToNextActivity() {
        Intent in = new Intent(getActivity(), SwipeCardLayout.class);
        Bundle extras = new Bundle();
        // getCovidData returns an ArrayList, which implements Serializable, so this cast succeeds.
        extras.putSerializable("SelectedComplaint", (Serializable) getCovidData());
        extras.putSerializable("triagingCardData", null);
        extras.putBoolean("for_covid", true);
        extras.putBoolean("forTriaging", true);
        extras.putInt("mandatoryIntFlag", 1);
        extras.putInt("Complaint", 10515);
        extras.putSerializable("family_patient", patientEntity);
        in.putExtras(extras);
        startActivityForResult(in, 46);
    }

    /**
     * Builds a one-element list holding a fixed complaint contract, so the triage screen gets its
     * complaint without a database lookup. The server id and the complaint id carry the same
     * value.
     */
    private Object getCovidData() {

        KnComplaintContract knComplaintContract = new KnComplaintContract();
        knComplaintContract.setCategoryName("COVID Vaccination");
        knComplaintContract.setComplaintAreaId(0);
        knComplaintContract.setComplaintId(10515);
        knComplaintContract.setComplaintLastDateUpdated("2021-01-30");
        knComplaintContract.setComplaintText("COVID Vaccination");
        knComplaintContract.setFullDuration("Duration");
        knComplaintContract.setLateralityOptions("");
        knComplaintContract.setMonitoringParameterFetched(false);
        knComplaintContract.setPrintValues("");
        knComplaintContract.setPrintVisit((short) 1);
        knComplaintContract.setServerComplaintId(10515);
        knComplaintContract.setSpecialityId(64);
        knComplaintContract.setChecked(false);
        List<KnComplaintContract> list = new ArrayList<>();
        list.add(knComplaintContract);
        return list;
    }


    /**
     * Queries the patient provider for one patient's row: rows with remove_flag 0 and the current
     * patient_id, ordered by patient_id. The id is concatenated into the selection as an int when
     * the loader is created, so later changes to patient_id do not change this query. Without
     * arguments, the query runs for id 0.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        String[] projection = {"first_name", "age", "user_dob", "gender", "_ID", "torvovel_id", "phone_number1",
                "phone_number2", "email_ID", "address1", "father_name", "city", "state", "country", "uida_type",
                "uida_value", "emergany_contact_name", "emergany_contact", "financial_responsiblity_party_name",
                "financial_contact", "patient_id", "primary_login", "pincode", "passcode", "password", "remove_flag",
                "relation", "nickName", "patient_name_color", "registration_date", "pt_case_id"};
        String selection = "remove_flag = 0 AND patient_id = " + patient_id;
        return new CursorLoader(activity, PatientEntityContentProvider.PATIENT_CONTENT_URI, projection, selection, null, "patient_id");
    }

    /**
     * Runs on the UI thread after the query, and again whenever CursorLoader delivers a refreshed
     * cursor. Element 0 is read unconditionally, so at least one row is expected. That row becomes
     * the selected patient and drives the header, the session values and section visibility.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {

        if (data != null) {
            patientEntityArrayList.clear();
            patientEntityArrayList.addAll(PatientEntity.getPatientDataForFamily(data, db.getReadableDatabase()));
            patientEntityArrayList.get(0).setCheckedState(true);
            // Replaces any patient passed in the arguments with the loaded row, so navigation uses
            // the database copy.
            patientEntity = patientEntityArrayList.get(0);
            patientDOB = patientEntity.getDateofBirth();
            setSelectedPatientName();
            setAddFamilyMember();
            imageLoader.DisplayImage(
                    Helper.getPatientImgUrl(String.valueOf(patientEntity
                            .getPatientID())), img_profile);

            // The records section and chat badge appear only when at least one doctor is linked to
            // this patient under the logged-in doctor id. The badge is shown only for a positive
            // unread count, though its text is set even when it stays hidden.
            int count = RadarPatientEntity.getDoctorCount(patientEntity
                    .getPatientID(), Integer.parseInt(userDoctorDetail.get("doctorID")), db.getReadableDatabase());
            int subscriptionCount = RadarPatientEntity.getSubscriptionCount(patientEntity.getPatientID(), db.getReadableDatabase());
            System.out.println("count==========" + count);
            if (count > 0) {
                recordsContLl.setVisibility(View.VISIBLE);
                tv_notification_count.setVisibility(View.GONE);
                int notifCount = ChatMessages.getUnreadMsgForPatient(patientEntity.getPatientID(), db.getReadableDatabase());
                System.out.println("notifCount==========" + notifCount);
                if (notifCount > 0) {
                    tv_notification_count.setVisibility(View.VISIBLE);
                }
                tv_notification_count.setText(String.valueOf(notifCount));

            } else {
                recordsContLl.setVisibility(View.GONE);
                tv_notification_count.setVisibility(View.GONE);
            }
            // The health radar entry is shown only for a patient with at least one subscription.
            if (subscriptionCount > 0) {
                llHealthRadar.setVisibility(View.VISIBLE);
            } else {
                llHealthRadar.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Builds the family strip adapter with empty click handlers. It is attached only when the list
     * has entries and the view exists, while the horizontal layout manager is set whenever the
     * view exists. The single & evaluates both operands, which makes no difference here because
     * neither has side effects.
     */
    private void setAdapter() {

        newHomeFragmentAdapter = new NewHomeFragmentAdapter(activity, patientEntityArrayList) {
            @Override
            public void itemClickWithItem(int item_position, PatientEntity details) {

            }

            @Override
            public void itemClick(int item_position, int checked_position, int selected_id) {

            }

        };
        if (patientEntityArrayList.size() > 0 & recycler_familyList != null) {
            recycler_familyList.setAdapter(newHomeFragmentAdapter);
        }

        myLayoutManager = new LinearLayoutManager(activity);
        myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        if (recycler_familyList != null) {
            recycler_familyList.setLayoutManager(myLayoutManager);
        }

    }

    /**
     * The fragment keeps no field pointing at the cursor, so nothing is released here.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    public void setAddFamilyMember() {
    }

    /**
     * Fills the header and makes patientEntity the current patient everywhere: patient_id, the
     * baseline copy, the session's stored patient JSON and id string, and the static id set in
     * getPercentAgeLog. The first name must not be empty, because its first character becomes the
     * initial. Age and gender are joined with a slash, so 34 and "M" give "34/M".
     */
    public void setSelectedPatientName() {
        tvNameInitial.setText(String.valueOf(patientEntity.getFirstName().charAt(0)));
        tv_familyName.setText(patientEntity.getFirstName());
        tvPatientAgeGender.setText(patientEntity.getAge() + "/" + patientEntity.getGender());
        getPercentAgeLog(patientEntity.getPatientID());


        patientEntityForBaseLine = patientEntity;
        // patient_id must be updated before getNextAppData and updateHealthRADARCount, because
        // both read the field.
        patient_id = patientEntity.getPatientID();
        session.setUpdatePatientId(new Gson().toJson(patientEntity));
        session.setNewPatientId(String.valueOf(patient_id));
        // A separate loader with the action-bar placeholder also draws into img_profile.
        // onLoadFinished draws the same URL through the field loader right after this method
        // returns.
        new ImageLoader(mActivity, R.drawable.blank_avatar_actionbar, "patient").DisplayImage(
                Helper.getPatientImgUrl(patientEntity.getPatientID().toString()), img_profile);
        changeIconColor(patientEntity);
        getNextAppData();
        updateHealthRADARCount();
    }

    /**
     * Builds a drawable from a local file path and shows it in place of the initial. An empty path
     * shows the initial and hides the image view.
     */
    private void setProfileImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Drawable d = Drawable.createFromPath(url);
            img_profile.setImageDrawable(d);
            tvNameInitial.setVisibility(View.GONE);
            img_profile.setVisibility(View.VISIBLE);
        } else {
            tvNameInitial.setVisibility(View.VISIBLE);
            img_profile.setVisibility(View.GONE);
        }
    }

    /**
     * The badge counts unread "monitoring_data_review" messages for the current patient_id.
     */
    public void updateHealthRADARCount() {

        int unReadCount = ChatMessages.getPrescriptionUnreadCount(patient_id, "monitoring_data_review", db.getReadableDatabase());
        if (unReadCount == 0) {
            healthradarCountTv.setVisibility(View.INVISIBLE);
        } else healthradarCountTv.setVisibility(View.VISIBLE);
        // Counts above 99 show "99+": 150 shows "99+", while 99 shows "99". Zero uses INVISIBLE, not
        // GONE, so the badge keeps its space in the layout.
        if (unReadCount > 99) {
            healthradarCountTv.setText("99+");
        } else healthradarCountTv.setText(String.valueOf(unReadCount));
    }

    /**
     * Returns early when the fragment is detached, since the helper needs the activity. The
     * parameter shadows the field, but setSelectedPatientName passes the same id. The id is also
     * stored in the static Helper.selectedPatientId, where other code can read it.
     */
    private void getPercentAgeLog(int patient_id) {
        if (getActivity() == null) return;
        Helper.selectedPatientId = patient_id;
        DrPtSelfMonitoringInterfaceImpl monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(getActivity(), patient_id);
        int percentage = monitoringInterface.getProfilePercentageForPatient();
        boolean isCovidDone = PtVisit.isCovidVaccinationDone(patient_id, db.getReadableDatabase());
        // A profile percentage of zero means there is no baseline yet, so the baseline prompt is
        // shown; any other value hides it. The COVID prompt is hidden once a vaccination visit is
        // recorded, and the combined block stays hidden in every case.
        if (percentage == 0) {
            llHealthBaseline.setVisibility(View.VISIBLE);
        } else llHealthBaseline.setVisibility(View.GONE);

        if (isCovidDone) {
            llCOVID.setVisibility(View.GONE);
        } else llCOVID.setVisibility(View.VISIBLE);
        covidbaseConstLl.setVisibility(View.GONE);
    }

    /**
     * Recomputes the profile percentage at click time, so the target follows the current data. A
     * result of 0 opens BaselineStartActivity with "SETTING"; anything else opens
     * ProfileBuilderDetailActivity with "backStatus". Both receive the default appointment object
     * and patientEntityForBaseLine.
     */
    private void navigateBaseLine() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        DrPtSelfMonitoringInterfaceImpl monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(getActivity(), patient_id);
        int percentage = monitoringInterface.getProfilePercentageForPatient();
        bundle.putSerializable("remote_consultation_doc", setAnyDataForDefaultPay());
        if (percentage == 0) {
            bundle.putBoolean("SETTING", true);
            intent.setClass(getActivity(), BaselineStartActivity.class);
        } else {
            bundle.putBoolean("backStatus", true);
            intent.setClass(getActivity(), ProfileBuilderDetailActivity.class);
        }
        bundle.putSerializable("family_patient", patientEntityForBaseLine);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Fixed appointment object passed under "remote_consultation_doc" to the baseline and
     * dashboard screens. Its clinic id 2010 and doctor id 1 equal the selfMonitorClinicId and
     * selfMonitorDocId sent in the monitoring requests. A new object is built on every call.
     */
    private PtMobAppointmentVO setAnyDataForDefaultPay() {

        PtMobAppointmentVO ptApp = new PtMobAppointmentVO();
        ptApp.setApptPhysio("Self Monitoring");
        ptApp.setApptClinic("Sample Clinic");
        ptApp.setApptClinicId(2010);
        ptApp.setApptDocId(1);
        ptApp.setClinicOrgId(2010);
        ptApp.setFess(100);
        ptApp.setCityName("Lucknow");
        ptApp.setStateName("UP");
        ptApp.setCountryName("Lucknow");
        ptApp.setDrSpecialty("ALL");
        ptApp.setSpecialityId(1);
        ptApp.setRemoteConsultationFlag(1);
        ptApp.setInPersonAppointment(1);
        ptApp.setRemoteConsultationPayment(1);
        ptApp.setClinicLocation("Lucknow");
        ptApp.setAskForTriaging(1);
        return ptApp;

    }

    /**
     * Opens the monitoring dashboard with the same default appointment object and the current
     * patientEntity.
     */
    private void navigateHealthRADAR() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("remote_consultation_doc", setAnyDataForDefaultPay());
        intent.setClass(getActivity(), Dashboard.class);
        bundle.putSerializable("family_patient", patientEntity);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void changeIconColor(PatientEntity patientEntity) {


    }

    /**
     * Login details read through the application-context session in onCreateView. This must be set
     * before the first-time chain reaches fetchDataForMonitoringPatient, which parses its
     * "doctorID".
     */
    private HashMap<String, String> loginEsharDetail;

    /**
     * Downloads the COVID questionnaire, stores each item, and then always opens the questionnaire
     * screen, whether or not the download or parsing succeeded. The loading dialog is shown before
     * the request and closed in onPostExecute. On an exception it is cancelled once in the catch
     * and again after it.
     */
    private class HttpAsyncTaskForFetchingQuestionnaire extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoadingDialog(getActivity(), "Please wait.");
        }

        @Override
        protected String doInBackground(String... urls) {
            JsonObject obj = new JsonObject();
            // The request names the complaint both by text and by the same id 10515 used in
            // goToNextActivity.
            obj.addProperty("Complaint", "COVID Vaccination");
            obj.addProperty("complaint_id", 10515);
            return Helper.createHTTPConnection(urls[0], obj.toString());

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Helper.println("questionnaire result :: ");
                // Only a non-empty body that begins with "{" is parsed. Anything else skips
                // storage and goes straight to the screen.
                if (!result.equalsIgnoreCase("") && result.length() > 0 && result.startsWith("{")) {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("Complaint")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Complaint");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                KnComplaintVO knComplaintVO = gson.fromJson(jsonArray.getJSONObject(i).toString(), KnComplaintVO.class);
                                String regionalName = knComplaintVO.getQuestionOptionsXml();
                                // Appends "Array" to two element names inside the options XML
                                // before storing; for example, "regionalOptionLanguage" becomes
                                // "regionalOptionLanguageArray". replaceAll treats its first
                                // argument as a regular expression, but these names contain no
                                // special characters, so they match literally.
                                String updatedString = regionalName.replaceAll("itemRegionalName", "itemRegionalNameArray");
                                String updatedString1 = updatedString.replaceAll("regionalOptionLanguage", "regionalOptionLanguageArray");
                                KnQuestionnaire knQuestionnaire = new KnQuestionnaire(knComplaintVO.getComplaintText(), knComplaintVO.getId(),
                                        knComplaintVO.getQuestion(), knComplaintVO.getNextActionXml(), knComplaintVO.getText(), knComplaintVO.getAskNextQuestion(),
                                        updatedString1, knComplaintVO.getStatus(), knComplaintVO.getDateCreatedUTC());
                                knQuestionnaire.setComplaintId(knComplaintVO.getComplaintId());
                                // Insertion needs the activity's content resolver, so items are
                                // skipped if the fragment has detached by this point.
                                if (getActivity() != null)
                                    db.insertIntoKnQuestionnaire(getActivity().getContentResolver(), knQuestionnaire);

                            }

                        }

                    }
                }

            } catch (Exception e) {
                LoadingDialog.cancelLoading(getActivity());
                e.printStackTrace();
                new ExceptionHandler(getActivity()).caughtException(e);
            }
            LoadingDialog.cancelLoading(getActivity());
            goToNextActivity();

        }
    }

    /**
     * Third task of the first-time chain. It downloads the patient's diet entries changed since
     * the last "ptDietResponse" sync and stores them through the food preference helper. It always
     * returns an empty string, and onPostExecute moves on to fetchMonitoringDataForSelectedPatient
     * whatever happened.
     */
    class SyncDataOnServer extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... param) {
            DbHelper db = DbHelper.getInstance(getContext());
            long sync_time = db.getLastSyncDateTime(patient_id, "ptDietResponse");
            // The request window starts five minutes (300000 ms) before the stored sync time; for
            // example, a stored 1,000,000 ms becomes 700,000 ms, so entries written near the last
            // sync are fetched again. A stored 0 means never synced and is sent unchanged.
            if (sync_time != 0) {
                sync_time = (sync_time - 5 * 60 * 1000L);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("patient_id", patient_id);
                jsonObject.put("syncDateTime", sync_time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String response = Helper.createHTTPConnection("https://api.health.example/RestEasy/PatientRadarWebService/fetchDietTaken", jsonObject.toString());
            Gson gson = new Gson();
            FoodPreferenceInterfaceImpl foodPreference = new FoodPreferenceInterfaceImpl(activity, patient_id, patientDOB);

            if (!TextUtils.isEmpty(response)) {
                Helper.println(response);
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    String result = mainJsonObject.getJSONArray("Diet").toString();
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PatientSelectedDiet patientSelectedDiet = gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientSelectedDiet.class);
                        // The id received from the server is kept as the server id before the
                        // local insert.
                        patientSelectedDiet.setServerId(patientSelectedDiet.getId());

                        foodPreference.insertPatientSelectedMeal(patientSelectedDiet, patient_id, 1);
                    }
                    // Stamps the sync with the device clock after the loop, even when the "Diet"
                    // array was empty. A missing "Diet" key throws JSONException and leaves the
                    // stamp unchanged.
                    db.updateSyncDateTime(patient_id, "ptDietResponse", System.currentTimeMillis(), new Timestamp(new Date().getTime()).toString(), 0, 0, "", false, false, 0L, 0L, 0, false, false, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            fetchMonitoringDataForSelectedPatient();
            super.onPostExecute(result);
        }
    }

    /**
     * Second task of the chain. It fetches monitoring parameter details and then baseline details
     * for the patient, each request starting five minutes before its own last sync time. Each part
     * has its own try block, so a failure in the first does not stop the baseline request. Each
     * sync time is stamped with the device clock only when the matching response holds at least
     * one item.
     */
    private class fetchDataForMonitoring extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String s) {
            // The result is ignored; the chain continues with the diet sync in every case.
            new SyncDataOnServer().execute();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            DbHelper db = DbHelper.getInstance(activity);
            long syncTime = db.getLastSyncDateTime(patient_id, "ptMonitoringResponse");
            if (syncTime != 0) {
                syncTime = (syncTime - 5 * 60 * 1000L);
            }
            JsonObject monitoringRequest = new JsonObject();
            monitoringRequest.addProperty("doctorID", 0);
            monitoringRequest.addProperty("selfMonitorDocId", 1);
            monitoringRequest.addProperty("selfMonitorClinicId", 2010);
            monitoringRequest.addProperty("patientID", patient_id);
            monitoringRequest.addProperty("fullDataAccess", syncTime);
            monitoringRequest.addProperty("moduleName", "HealthRADAR");
            monitoringRequest.addProperty("remark", "");
            monitoringRequest.addProperty("ptIDs", "");
            String strResult = Helper.createHTTPConnection("https://api.health.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail", monitoringRequest.toString());
            try {
                if (!TextUtils.isEmpty(strResult)) {
                    Gson gson = new Gson();
                    JsonObject jsonObject1 = new JsonParser().parse(strResult).getAsJsonObject();
                    JsonArray resultedObject = jsonObject1.get("ptMonitoringResponse").getAsJsonArray();

                    if (resultedObject != null && resultedObject.size() > 0) {
                        ArrayList<MonitoringEntity> monitoringEntityArrayList = gson.fromJson(resultedObject, new TypeToken<ArrayList<MonitoringEntity>>() {
                        }.getType());
                        DrPtSelfMonitoringInterfaceImpl monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(activity);
                        monitoringInterface.saveResponseDataForMonitoring(monitoringEntityArrayList, 0);
                        db.updateSyncDateTime(patient_id, "ptMonitoringResponse", System.currentTimeMillis(), new Timestamp(new Date().getTime()).toString(), 0, 0, "", false, false, 0L, 0L, 0, false, false, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //############ Profile Builder #################
            long baselineSyncTime = db.getLastSyncDateTime(patient_id, "ptBaselineResponse");
            // The offset is applied when the baseline sync time is set
            if (baselineSyncTime != 0) {
                baselineSyncTime = (baselineSyncTime - 5 * 60 * 1000L);
            }
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("doctorID", 0);
                jsonObject.addProperty("selfMonitorDocId", 1);
                jsonObject.addProperty("selfMonitorClinicId", 2010);
                jsonObject.addProperty("patientID", patient_id);
                jsonObject.addProperty("fullDataAccess", baselineSyncTime);
                jsonObject.addProperty("moduleName", "HealthRADAR");
                jsonObject.addProperty("remark", "Profile Builder");
                // The first request sends an empty ptIDs, but this one sends the patient id as a
                // string.
                jsonObject.addProperty("ptIDs", String.valueOf(patient_id));
                String baselineResponse = Helper.createHTTPConnection("https://api.health.example/RestEasy/PatientRadarWebService/getPtMonitoringBaselineDetail", jsonObject.toString());

                if (!TextUtils.isEmpty(baselineResponse)) {
                    Gson gson = new Gson();
                    JsonObject jsonObject1 = new JsonParser().parse(baselineResponse).getAsJsonObject();
                    JsonArray resultedObject = jsonObject1.get("ptMonitoringResponse").getAsJsonArray();

                    if (resultedObject != null && resultedObject.size() > 0) {
                        ArrayList<MonitoringEntity> monitoringEntityArrayList = gson.fromJson(resultedObject, new TypeToken<ArrayList<MonitoringEntity>>() {
                        }.getType());
                        DrPtSelfMonitoringInterfaceImpl monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(getActivity());
                        monitoringInterface.saveResponseDataForMonitoring(monitoringEntityArrayList, 0);
                        db.updateSyncDateTime(patient_id, "ptBaselineResponse", System.currentTimeMillis(), new Timestamp(new Date().getTime()).toString(), 0, 0, "", false, false, 0L, 0L, 0, false, false, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Returns only the first response; the baseline response is not passed on.
            return strResult;
        }
    }

    /**
     * Downloads lab results since the last lab report sync, subtracting the five-minute margin
     * only when the stored time is greater than zero. Every result is inserted. If any result
     * belongs to a doctor and clinic pair already in the database, the radar doctor list is
     * refreshed after the loop. onPostExecute then starts fetchDataForMonitoring, which continues
     * with the same steps as the first-time chain.
     */
    private class syncLabResult extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String s) {
            new fetchDataForMonitoring().execute();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            long syncTime = db.getLabReportLastSyncDateTime(String.valueOf(patient_id));
            if (syncTime > 0) {

                syncTime = (syncTime - 5 * 60 * 1000L);
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("patient_id", patient_id);
            jsonObject.addProperty("doctor_id", 0);
            jsonObject.addProperty("last_synchronized_time_from_server", syncTime);
            jsonObject.addProperty("request_from", 1);
            String strResult = Helper.createHTTPConnection("https://api.health.example/RestEasy/PatientRadarWebService/fetchLabResult", jsonObject.toString());
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(strResult) && strResult.length() > 0) {
                try {
                    JSONObject jsonObject1 = new JSONObject(strResult);
                    JSONArray jsonArray = jsonObject1.getJSONArray("labResultAndPDF");
                    long last_syncedTime = jsonObject1.getLong("last_synchronized_time_from_server");
                    boolean isDoctor = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LabResultEntity labResultData = gson.fromJson(jsonArray.getJSONObject(i).toString(), LabResultEntity.class);
                        if (db.isDoctorExists(labResultData.getDoctorId(), labResultData.getClinicId())) {
                            // The flag only changes from false to true, so getRadarDoctors runs at
                            // most once per download, however many results match.
                            if (!isDoctor)
                                isDoctor = true;
                        }
                        // Each item is inserted with the response-level sync time rather than a
                        // time of its own.
                        Helper.insertDataInLabReport(labResultData, last_syncedTime, activity.getContentResolver(), activity);
                    }
                    if (isDoctor) {
                        Helper.getRadarDoctors(getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return strResult;
        }
    }

    /**
     * Contract the host activity must implement; onAttach hands this fragment to
     * homeFragmentCallback.
     */
    public interface HomeFragmentInterface {

        void refreshCallback();

        void homeFragmentCallback(Fragment fragment);

    }
}
