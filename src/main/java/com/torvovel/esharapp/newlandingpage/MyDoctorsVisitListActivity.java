/*
 * Shows the current patient's doctor list and lets the user open a doctor's record, add a doctor,
 * or remove one. Startup reads the patient from the launching Intent, then restarts loader 11.
 * That loader queries the doctor-list provider URI, and onLoadFinished turns the cursor into
 * PtMobAppointmentVO rows plus a trailing "Add doctor" row. setRecyclerViewAdapterFamilyDoctors
 * binds those rows through an anonymous adapter whose callbacks route back into gotoChat,
 * showAlert and the family doctor search. Pull-to-refresh, the broadcast receivers and removals
 * change the shared ptMobAppointmentVOS list, then either rerun the loader or notify the adapter
 * of single-row changes.
 */
package com.torvovel.esharapp.newlandingpage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.MyDoctorAdapter;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.ChatScreenEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.family.DoctorSearchForFamily;
import com.torvovel.esharapp.hospital.HospitalSearchForOnlineConsultation;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the header views and as the loader callback for the doctor
 * cursor; the adapter's item callbacks are supplied inline when the adapter is built.
 */
public class MyDoctorsVisitListActivity extends AppCompatActivity implements View.OnClickListener , LoaderManager.LoaderCallbacks<Cursor>{
    private List<ChatEntity> doctorList;
    LinearLayoutManager MyLayoutManager;
    private ContentResolver mContentResolver;
    private DbHelper db;
    private GlobalClass globalVariable;
    LinearLayout parent_id;
    TextView tv_my_doctor_label;
    ConnectionDetector mConnectionDetector;
    /**
     * These keys are used in the Bundle that gotoChat sends to OneViewRecordActivity, next to the
     * doctor and clinic ids.
     */
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    private HashMap<String, String> logginedUser;
    SessionManager session;
    private RelativeLayout rl_monitor;
    private RelativeLayout my_doctor_visible;
    private RecyclerView recycler_view_list_doctor;
    ImageView imgBackIcon;

    private SwipeRefreshLayout mPullToRefreshLayout;
    /**
     * Backs the list adapter; its last element is always the placeholder row once a load has run,
     * so code that inserts doctors relies on that position.
     */
    ArrayList<PtMobAppointmentVO> ptMobAppointmentVOS ;
    private FragmentMyDoctorsAdapter fragmentMyDoctorsAdapter;
    /**
     * Checked for null before every use, so removals and doctor broadcasts skip the badge update
     * when no callback is set.
     */
    fragmentInterface fragmentInterfaceCallBack;
    private PatientEntity patientEntity;
    TextView tvPatientName;
    /**
     * Starts at 0 and is overwritten from the patient entity in getPatientDataFromBack, so later
     * queries and the refresh service use the resolved id.
     */
    int patient_id = 0;
    private LoaderManager loadermanager;
    /**
     * Shared by the doctor search launch and the record screen launch, so onActivityResult treats
     * a result from either one the same way.
     */
    private final int ONE_RECORD_REQUEST_CODE = 100;
    Activity mActivity;
    private MyDoctorAdapter myDoctorAdapter = null;
    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_doctors_visit_list);
        mActivity = this;
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);
        initViews();
        clickListeners();
    }

    private void initViews() {
        parent_id = findViewById(R.id.parent_id);
        tv_my_doctor_label = findViewById(R.id.tv_my_doctor_label);
        rl_monitor = findViewById(R.id.rl_monitor);
        my_doctor_visible = findViewById(R.id.my_doctor_visible);
        recycler_view_list_doctor = findViewById(R.id.recycler_view_list_doctor);
        mPullToRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        tvPatientName = findViewById(R.id.tvPatientName);
        imgBackIcon = findViewById(R.id.imgBackIcon);
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });

        doctorList = new ArrayList<>();
        ptMobAppointmentVOS = new ArrayList<>();
        mConnectionDetector = new ConnectionDetector(mActivity);
        mContentResolver = getContentResolver();
        db = DbHelper.getInstance(mActivity);
        session = new SessionManager(mActivity);
        logginedUser = session.getLoginUserDetails();
        // Must run before the loader starts, because onCreateLoader reads
        // patientEntity.getPatientID() for its where clause.
        getPatientDataFromBack(getIntent());
        // Runs before the first query so that the cursor reflects the updated radar rows.
        RadarPatientEntity.updateDataForRadarExpiration(db.getWritableDatabase());
        loadermanager = getSupportLoaderManager();
        // restartLoader drops any earlier loader with id 11 and runs the query again; the doctor
        // broadcast receiver reuses the same id to refresh the list.
        loadermanager.restartLoader(11,null,this);
    }

    private void clickListeners() {
        rl_monitor.setOnClickListener(this);
        my_doctor_visible.setOnClickListener(this);
        imgBackIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackIcon:
                finish();
                break;
            case R.id.rl_monitor:
            case R.id.my_doctor_visible:
                // Both the monitor row and the doctor view open the same hospital search with the
                // shared request code, so its RESULT_OK also reloads the patient through
                // getPatientDataFromBack.
                Intent doctor_search = new Intent(mActivity, HospitalSearchForOnlineConsultation.class);
                doctor_search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(doctor_search, ONE_RECORD_REQUEST_CODE);
                break;
        }

    }

    /**
     * Resolves patientEntity from the Intent extras, or else from the database by patient_id, and
     * then syncs patient_id and the name header from it. Because patientEntity is a field, a later
     * call whose extras lack "family_patient" keeps the patient resolved earlier.
     */
    private void getPatientDataFromBack(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
        }

        // Opened from a radar notification: jump straight to that doctor's record once
        if (bundle != null && bundle.containsKey("doctor_id") && bundle.containsKey("patientId") && CommanStoredPreferences.checkForPreferences(mActivity,"moveToClass")){
            CommanStoredPreferences.clearSentencePrefs(mActivity,"moveToClass");
            int which_doctor_id = bundle.getInt("doctor_id");
            patient_id = bundle.getInt("patientId");
            PtMobAppointmentVO doctorDetailById = RadarPatientEntity.getDoctorDetailById(which_doctor_id, patient_id, db.getReadableDatabase());
            gotoChat(doctorDetailById);
        }

        // Only reached without a "family_patient" extra on the first call; patient_id is then the
        // notification's patientId, or 0 if there was none.
        if (patientEntity == null) {
            patientEntity = PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patient_id), db.getReadableDatabase()));
        }
        // Overwrites patient_id with the entity's id, so the value from the notification extra
        // only matters for the database lookup above.
        patient_id = patientEntity.getPatientID();
        tvPatientName.setText(patientEntity.getFirstName());
    }

    private void getListOfAllFamilyDoctors() {
        ptMobAppointmentVOS = new ArrayList<>();
        ptMobAppointmentVOS.addAll(RadarPatientEntity.getAllFamilyDoctorList(patient_id,db.getReadableDatabase(),logginedUser.get("doctorID")));
        PtMobAppointmentVO ptMobAppointmentVO = new PtMobAppointmentVO();

        if (ptMobAppointmentVOS != null && ptMobAppointmentVOS.size() > 0) {
            ptMobAppointmentVO.setApptPhysio("Add another doctor");
            if (ptMobAppointmentVOS.size() == 1 && ptMobAppointmentVOS.get(0).getApptDocId() == 1){
                ptMobAppointmentVO.setApptPhysio("Add doctor");
            }
        } else {
            ptMobAppointmentVO.setApptPhysio("Add doctor");
        }
        ptMobAppointmentVOS.add(ptMobAppointmentVO);
        setRecyclerViewAdapterFamilyDoctors();
    }

    /**
     * Checks connectivity first and shows a toast without starting anything when offline. When
     * online, it starts FetchRadarDoctors for the current patient and hides the spinner after a
     * fixed 5000 ms, whether or not the fetch has finished.
     */
    private void pullToRefresh() {
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Helper.isConnected(connectionManager)) {
            setPullToRefreshValue(true);
            try {
                Bundle extras = new Bundle();
                extras.putInt("patientId", patient_id);
                Intent mNotificationIntentFetchDoctors = new Intent(mActivity, FetchRadarDoctors.class);
                mNotificationIntentFetchDoctors.putExtras(extras);
                // Any exception while starting the service is only printed, and the spinner still
                // stops through the delayed runnable below.
                startService(mNotificationIntentFetchDoctors);
            } catch (Exception te) {
                te.printStackTrace();
            }

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    setPullToRefreshValue(false);
                }
            }, 5000);
        } else {
            setPullToRefreshValue(false);
            Toast.makeText(mActivity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null-guarded because the delayed runnable can fire after the view reference is gone.
     */
    public void setPullToRefreshValue(Boolean value) {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(value);
        }
    }

    /**
     * Copies the row's doctor fields into a ChatScreenEntity and its patient fields into a new
     * PatientEntity, then opens OneViewRecordActivity with both plus the raw VO. Called from row
     * taps and from the one-time notification jump in getPatientDataFromBack.
     */
    private void gotoChat(PtMobAppointmentVO vo) {
        ChatScreenEntity doctorEntity = new ChatScreenEntity();
        doctorEntity.setId(vo.getApptDocId());
        doctorEntity.setName(vo.getApptPhysio());
        doctorEntity.setAddress(vo.getDrAddress());
        doctorEntity.setSpecialityName(vo.getDrSpecialty());
        doctorEntity.setClinicName(vo.getApptClinic());

        PatientEntity patient = new PatientEntity();
        patient.setPatientID(vo.getPatientId());
        patient.setFirstName(vo.getPatientName());
        patient.setDateofBirth(vo.getDob());
        patient.setAge(vo.getAge());
        patient.setTorvovelID(vo.getTorvovelId());
        // The registered-on value is parsed from the VO's amount string, and a null or non-numeric
        // value makes Long.parseLong throw here before any Intent is built.
        patient.setRegisteredOn(Long.parseLong(vo.getAmount()));
        patient.setPtCaseID(vo.getPtcaseId());
        Intent mIntent = new Intent();
        Gson mGson = new Gson();
        // The image is cleared on both objects before doctorEntity becomes JSON and the VO goes
        // into the Bundle as a Serializable, so neither one carries the bitmap.
        doctorEntity.setImageBmpFormat(null);
        vo.setImageBmpFormat(null);
        doctorEntity.setClinicId(vo.getApptClinicId());
        String doctorData = mGson.toJson(doctorEntity);
        Bundle data = new Bundle();
        data.putString("doctorDetail", doctorData);
        // "mDocID" receives the clinic id, the same value that is stored under KEY_CLINIC_ID.
        data.putInt("mDocID", vo.getApptClinicId());
        data.putString("className", MyDoctorsVisitListActivity.class.getSimpleName());
        data.putInt(KEY_DOCTOR_ID, vo.getApptDocId());
        data.putInt(KEY_CLINIC_ID, vo.getApptClinicId());
        data.putInt("in_person", vo.getInPersonAppointment());
        data.putInt("remote_consult", vo.getRemoteConsultationFlag());
        data.putSerializable("remote_consultation_doc", vo);
        data.putSerializable("family_patient", patient);
        mIntent.putExtras(data);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.setClass(mActivity, OneViewRecordActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP means that if OneViewRecordActivity is already on top, the
        // existing instance gets the Intent instead of a new one.
        startActivityForResult(mIntent, ONE_RECORD_REQUEST_CODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result Intent is passed as if it were the launching Intent, so a returned
        // "family_patient" extra switches the displayed patient.
        if (resultCode == RESULT_OK && requestCode == ONE_RECORD_REQUEST_CODE){
            getPatientDataFromBack(data);
        }
    }

    /* Basic setup how item will be showing*/

    private void setRecyclerViewAdapterFamilyDoctors() {
        // Builds a new adapter over the current list each time it runs. This is needed because
        // onLoadFinished replaces ptMobAppointmentVOS with a new list object rather than changing
        // the old one.
        fragmentMyDoctorsAdapter = new FragmentMyDoctorsAdapter(mActivity, ptMobAppointmentVOS) {
            @Override
            public void goToAddDoctorForFamily() {
                Bundle bundle = new Bundle();
                Intent intentDoctorSearch = new Intent(mActivity,DoctorSearchForFamily.class);
                bundle.putSerializable("family_patient",patientEntity);
                intentDoctorSearch.putExtras(bundle);
                intentDoctorSearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 9 is not matched in onActivityResult, so returning from the family
                // doctor search does not reload the patient.
                startActivityForResult(intentDoctorSearch,9);
            }

            @Override
            public void goToOneViewRecordScreen(PtMobAppointmentVO ptMobAppointmentVO, int positionClicked) {
                gotoChat(ptMobAppointmentVO);
            }
            @Override
            public void getTotalNotification(PtMobAppointmentVO ptMobAppointmentVO, View view, int position) {
                // Reads the unread prescription count from the database each time a row asks; the
                // badge is shown with the number only when it is above zero, and the count is also
                // stored on the VO.
                int totalChat = ChatMessages.getPriscriptionUnreadCountForDoctor(ptMobAppointmentVO.getPatientId(),ptMobAppointmentVO.getApptDocId(),db.getReadableDatabase());
                TextView textView = (TextView)view;
                if (totalChat > 0){
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(totalChat));
                    ptMobAppointmentVO.setCount(totalChat);
                }else {
                    textView.setVisibility(View.GONE);
                }
            }

            @Override
            public void removeDoctor(PtMobAppointmentVO ptMobAppointmentVO, int position) {
                // Rows with doctor id 1 cannot be removed and no dialog appears. The placeholder
                // row has no doctor id set.
                if (ptMobAppointmentVO.getApptDocId() != 1) {
                    showAlert(ptMobAppointmentVO,position);
                }
            }
        };
        MyLayoutManager = new LinearLayoutManager(mActivity);
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // When the list is empty the adapter is not attached and the monitor row is hidden, but
        // the layout manager is still set.
        if ((ptMobAppointmentVOS.size() > 0) & (recycler_view_list_doctor != null)) {
            recycler_view_list_doctor.setAdapter(fragmentMyDoctorsAdapter);
        } else {
            rl_monitor.setVisibility(View.GONE);
        }
        recycler_view_list_doctor.setLayoutManager(MyLayoutManager);

    }

    /**
     * Asks for confirmation before removing a doctor. The position is captured when the dialog is
     * built, so the list must not shift between showing the dialog and pressing "Yes".
     */
    private void showAlert(PtMobAppointmentVO ptMobAppointmentVO,int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("Do you want to remove " + ptMobAppointmentVO.getApptPhysio() + "?");
        builder.setTitle("Alert!");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Yes",
                (dialog, id) -> {
                    dialog.cancel();
                    // The database delete happens before the in-memory list changes, so a reload
                    // triggered later by the sync will not bring the row back.
                    RadarPatientEntity.removeDoctorsOnRadarFromDb(ptMobAppointmentVO.getPatientId(), ptMobAppointmentVO.getApptDocId(), ptMobAppointmentVO.getApptClinicId(), 1, 1, DbHelper.getInstance(mActivity).getWritableDatabase());
                    ptMobAppointmentVOS.remove(position);
                    fragmentMyDoctorsAdapter.notifyItemRemoved(position);
                    // Rebinds every row from the removed position to the end so that adapter
                    // positions held by later rows stay correct. Example: removing index 1 of 4
                    // rows leaves 3 and refreshes indices 1 to 3.
                    fragmentMyDoctorsAdapter.notifyItemRangeChanged(position, ptMobAppointmentVOS.size());
                    syncResponseData();
                    // The unread count is read after the delete and only decides whether the
                    // notification badge callback runs.
                    int totalChat = ChatMessages.getUnreadChatCount(ptMobAppointmentVO.getPatientId(),ptMobAppointmentVO.getApptDocId(),db.getReadableDatabase());
                    if (totalChat > 0 && fragmentInterfaceCallBack != null) {
                        fragmentInterfaceCallBack.setNotificationBatch();
                    }

                });
        builder.setNegativeButton(
                "No",
                (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
    /**
     * Sets the "drRemoveFromRadar" preference, then asks AccountManager for an auth token for the
     * sync account type and requests a manual, non-expedited sync of the data provider with that
     * module name and the device registration id. Failures inside the callback are only printed.
     */
    private void syncResponseData() {
        CommanStoredPreferences.setSentenceBooleanPref(mActivity, "drRemoveFromRadar", true);
        // Integer.parseInt throws if the logged-in user's "doctorID" is missing or not numeric,
        // and in that case no sync is requested.
        String registrationID = DbHelper.getInstance(mActivity).getDeviceRegistrationID(Integer.parseInt(logginedUser.get("doctorID")));
        mAccountManager = (AccountManager)getSystemService(ACCOUNT_SERVICE);
        // With a null handler the callback runs on the main thread, and the Activity argument lets
        // AccountManager show its own account chooser or login UI when needed.
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync","Full access",null, mActivity, null, null, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                Bundle bnd;
                String accountName;
                try {
                    bnd = future.getResult();
                    accountName = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
                    // The account is rebuilt from the returned name and the same account type
                    // string used in the token request, so requestSync targets the account that
                    // was just authenticated.
                    Account account = new Account(accountName, "com.torvovel.esharapp.services.sync");
                    Bundle settingsBundle = new Bundle();
                    settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                    settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                    settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    settingsBundle.putString("module", "drRemoveFromRadar");
                    settingsBundle.putString("regId", registrationID);
                    ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", settingsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }
    /**
     * Builds a cursor over the doctor-list provider URI for one patient, joining doctor-on-radar
     * columns with patient columns.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                RadarPatientEntity.addPrefix("doctor_name"),
                RadarPatientEntity.addPrefix("doctor_id"),
                RadarPatientEntity.addPrefix("patient_id"),
                RadarPatientEntity.addPrefix("clinic_id"),
                PatientEntity.setPrfix("first_name"),
                PatientEntity.setPrfix("registration_date"),
                RadarPatientEntity.addPrefix("doctor_degree"),
                RadarPatientEntity.addPrefix("doctor_speciality"),
                RadarPatientEntity.addPrefix("doctor_address"),
                RadarPatientEntity.addPrefix("doctor_city"),
                RadarPatientEntity.addPrefix("doctor_state"),
                RadarPatientEntity.addPrefix("doctor_image"),
                RadarPatientEntity.addPrefix("doctor_country"),
                RadarPatientEntity.addPrefix("doctor_email"),
                RadarPatientEntity.addPrefix("doctor_speciality_todisplay"),
                RadarPatientEntity.addPrefix("remoteConsultationFlag"),
                RadarPatientEntity.addPrefix("inPersonAppointment"),
                RadarPatientEntity.addPrefix("remoteConsultationPayment"),
                RadarPatientEntity.addPrefix("clinicOrgId"),
                RadarPatientEntity.addPrefix("askForTriaging"),
                PatientEntity.setPrfix("age"),
                PatientEntity.setPrfix("pt_case_id"),
                PatientEntity.setPrfix("user_dob"),
                PatientEntity.setPrfix("torvovel_id"),
                RadarPatientEntity.addPrefix("radarClinicName"),
                RadarPatientEntity.addPrefix("specialityId"),
                RadarPatientEntity.addPrefix("patient_on_radar_sqlserver_id"),
                // latest visit time per doctor, used for sorting
                "(SELECT max(torvovel_visited_on_utc) from pt_visit where patient_id = "+PatientEntity.setPrfix("patient_id")+ " and doctor_id = "+RadarPatientEntity.addPrefix("doctor_id") + " and (doctor_id != 1 or specialityId != '41')) as msg_time, "
                        + PatientEntity.setPrfix("patient_name_color")
        };
        // Keeps only doctors that are not hidden, for a patient that is not removed, matching the
        // current patient id, and excludes speciality '41' rows. patientEntity must already be
        // resolved because its id is read here.
        String where = RadarPatientEntity.addPrefix("hideDoctorStatus")+" !=1 AND "+PatientEntity.setPrfix("remove_flag") +" !=1 AND "+PatientEntity.setPrfix("patient_id") + " = '" + patientEntity.getPatientID()+"'"+" AND "+RadarPatientEntity.addPrefix("specialityId")+" != '41'";
        // The most recent visit comes first, and doctor name in ascending order breaks ties. For
        // example, two doctors with the same latest visit time are listed alphabetically.
        String defaultSort = "msg_time DESC, "+RadarPatientEntity.addPrefix("doctor_name") + " ASC";

        // The cursor is delivered asynchronously to onLoadFinished.
        return new CursorLoader(mActivity, PatientEntityContentProvider.DOCTOR_LIST_URI,projection,where,null,defaultSort);

    }

    /**
     * Rebuilds the list from scratch on every load and appends one placeholder row at the end.
     * Example: three doctors give four rows, the last labelled "Add another doctor"; a single
     * doctor with id 1 gives two rows, the last labelled "Add doctor".
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ptMobAppointmentVOS = new ArrayList<>();
        if (data != null && data.getCount() > 0){
            ptMobAppointmentVOS.addAll(RadarPatientEntity.getAllFamilyDoctorNew(data));
            // trailing placeholder row for adding a doctor
            PtMobAppointmentVO ptMobAppointmentVO = new PtMobAppointmentVO();

            // The list was just filled from a non-empty cursor here, but getAllFamilyDoctorNew may
            // still return nothing, and then the placeholder reads "Add doctor".
            if (ptMobAppointmentVOS != null && ptMobAppointmentVOS.size() > 0) {
                ptMobAppointmentVO.setApptPhysio("Add another doctor");
                if (ptMobAppointmentVOS.size() == 1 && ptMobAppointmentVOS.get(0).getApptDocId() == 1){
                    ptMobAppointmentVO.setApptPhysio("Add doctor");
                }
            } else {
                ptMobAppointmentVO.setApptPhysio("Add doctor");
            }
            ptMobAppointmentVOS.add(ptMobAppointmentVO);
            setRecyclerViewAdapterFamilyDoctors();
        }else {
            // The list was reset to a new empty list at the top of this method, so this passes and
            // the result is a single "Add doctor" row.
            if (ptMobAppointmentVOS == null || ptMobAppointmentVOS.size() != 0){
                return;
            }
            PtMobAppointmentVO ptMobAppointmentVO = new PtMobAppointmentVO();
            ptMobAppointmentVO.setApptPhysio("Add doctor");
            ptMobAppointmentVOS.add(ptMobAppointmentVO);
            setRecyclerViewAdapterFamilyDoctors();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
           /**
            * On a fetch broadcast it updates the notification badge if a callback is set and
            * reruns loader 11, which rebuilds the whole list and adapter.
            */
           private BroadcastReceiver fetchDoctorNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragmentInterfaceCallBack != null) {
                fragmentInterfaceCallBack.setNotificationBatch();
            }
            loadermanager.restartLoader(11,null,MyDoctorsVisitListActivity.this);
        }
    };

    private  BroadcastReceiver removeFamilyMemberBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Patches a single row instead of reloading. It looks for the doctor and patient pair from the
     * extras, inserts it if missing, or replaces the matching row, and does nothing when the list
     * is empty.
     */
    private BroadcastReceiver freshDoctorList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("doctor_id") && extras.containsKey("patientId")){
                int doctor_id = extras.getInt("doctor_id");
                int patient_id = extras.getInt("patientId");
                if (ptMobAppointmentVOS != null && ptMobAppointmentVOS.size() > 0){
                    int doctorPosition = -1;
                    // Stops at the first match. The placeholder row has no doctor id, so it is not
                    // expected to match any broadcast doctor.
                    for (int i = 0;i < ptMobAppointmentVOS.size();i++){
                        if (ptMobAppointmentVOS.get(i).getApptDocId() == doctor_id && ptMobAppointmentVOS.get(i).getPatientId() == patient_id){
                            doctorPosition = i;
                            break;
                        }
                    }

                    PtMobAppointmentVO ptMobAppointmentVO = RadarPatientEntity.getDoctorDetailById(doctor_id, patient_id, db.getReadableDatabase());
                    // Example of an insert: with 3 doctors plus the placeholder (size 4), the new
                    // doctor goes to index 3, the size becomes 5, index 3 is reported as inserted
                    // and the placeholder at index 4 as changed.
                    if (doctorPosition == -1){
                        // insert before the trailing "add doctor" row
                        ptMobAppointmentVOS.add(ptMobAppointmentVOS.size()-1 , ptMobAppointmentVO);
                        if (fragmentMyDoctorsAdapter != null){
                            fragmentMyDoctorsAdapter.notifyItemInserted(ptMobAppointmentVOS.size() - 2);
                            fragmentMyDoctorsAdapter.notifyItemChanged(ptMobAppointmentVOS.size() - 1);
                        }
                    }else {
                        // A match is replaced only by a doctor the lookup found.
                        if (ptMobAppointmentVO.getApptDocId() != null){
                            ptMobAppointmentVOS.set(doctorPosition,ptMobAppointmentVO);
                            if (fragmentMyDoctorsAdapter != null){
                                fragmentMyDoctorsAdapter.notifyItemChanged(doctorPosition);
                            }
                        }
                    }
                }
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Has a single method, which the removal dialog and the fetch receiver call to refresh an
     * unread-message badge.
     */
    public interface fragmentInterface {
        void setNotificationBatch();
    }
}
