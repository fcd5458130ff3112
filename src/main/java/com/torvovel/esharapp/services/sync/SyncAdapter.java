/*
 * Runs the app's background sync. onPerformSync reads the login identity from the session and
 * takes a module name from the sync extras. Except for vitals, it goes on only when a boolean
 * preference keyed by that module is raised; it clears the flag before the work and raises it
 * again if an exception reaches its catch. Each recognised module then either starts an intent
 * service with the extras, or posts JSON inline, parses the reply with Gson or org.json, writes
 * rows through the DbHelper singleton and records a sync time. The helpers read patientId,
 * doctorId, patientEntity and the login fields that onPerformSync sets, so they rely on it having
 * run first on the same instance.
 */
package com.torvovel.esharapp.services.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.PaymentHistoryContract;
import com.torvovel.esharapp.entity.RemoveDoctorEntity;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.service.LabIntentService;
import com.torvovel.esharapp.service.MultimediaIntentService;
import com.torvovel.esharapp.service.MyAppointmentService;
import com.torvovel.esharapp.service.PatientListServices;
import com.torvovel.esharapp.service.UploadImageService;
import com.torvovel.esharapp.service.VisitSyncService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Define a sync adapter for the app.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = "Sync";

    /**
     * Provider authority string. PREFIX below puts the content scheme in front and a slash after
     * it, so a table path can be appended directly to form a content URI.
     */
    private static final String AUTHORITY = "com.torvovel.esharapp.data.provider";
    private static final String PREFIX     = "content://" + AUTHORITY + "/";
    /**
     * Same context that getContext() returns, because both constructors pass it to super and also
     * store it here. The helpers therefore use the two interchangeably.
     */
    private Context mContext;

    /**
     * Assigned only when the sync extras carry "ptid". A run without that extra keeps whatever
     * value this instance held before, which is 0 on a fresh instance.
     */
    private int patientId;
    /**
     * Set only from a "doctorID" string extra, and null until then. sendMessagePtVisit and
     * getApptRecordsFromServer pass it to Integer.parseInt, so those paths need a numeric string
     * here.
     */
    private String doctorId;

    /**
     * Loaded from the local database for the "ptid" extra. synPtImmunization reads its SQLite id
     * for every row it stores, so immunization sync needs a patient loaded by this run or an
     * earlier one.
     */
    PatientEntity patientEntity;

    /**
     * Refreshed from the session at the start of every sync. syncMonitoringData copies this id and
     * the name below into the extras as the creator of the monitoring data.
     */
    int loginEsharId;
    String loginEsharName;
    SessionManager session;
    HashMap<String, String> loginEsharDetail;

    HashMap<String, String> sessionUserDetails;
    /**
     * Content resolver, for performing database operations.
     */
    private final ContentResolver mContentResolver;

    private final AccountManager mAccountManager;

    /**
     * Constructor. Obtains handle to content resolver for later use.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // Resolver handed to the DbHelper and Helper calls that take it as an argument, such as
        // immunization, payment, doctor clinic list and vitals storage.
        mContentResolver = context.getContentResolver();

        // Get an instance of the Android account manager
        mAccountManager = AccountManager.get(context);
        mContext = context;
    }

    @Override
    public void onSyncCanceled(Thread thread) {
        // Logs, then defers to the base class, which interrupts the sync thread. Services that
        // onPerformSync has already started are separate components and keep running.
        Helper.println("sync canceled");
        super.onSyncCanceled(thread);
    }

    @Override
    public void onSyncCanceled() {
        // Variant the framework calls when parallel syncs are not allowed; it logs and delegates
        // the same way.
        Helper.println("sync canceled-----------");
        super.onSyncCanceled();
    }

    /**
     * Constructor. Obtains handle to content resolver for later use.
     */
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        // allowParallelSyncs lets the framework run syncs for different accounts at the same time,
        // each calling onPerformSync on this instance and reading its fields.
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();

        // Get an instance of the Android account manager
        mAccountManager = AccountManager.get(context);
        mContext        = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // Declared outside the try so the catch knows which module's flag to raise again, and
        // whether it was cleared at all.
        String moduleName = null;
        boolean moduleFlagCleared = false;
        try {
            session              = new SessionManager(mContext);
            loginEsharDetail     = session.getLoginUserDetails();
            // A missing or non-numeric "doctorID" session entry throws here, before any flag is
            // touched, so the catch only counts the error.
            loginEsharId         = Integer.parseInt(loginEsharDetail.get("doctorID"));
            loginEsharName = loginEsharDetail.get("doctorName");
            // DbHelper is a singleton shared by every helper below.
            DbHelper dbHelper = DbHelper.getInstance(getContext());

            String removeDoctorName="";
            // A null or empty "module" extra becomes "all". "all" matches none of the branches
            // below, so such a run only reads and clears the "all" flag.
            moduleName = extras.getString("module");
            if(moduleName==null || moduleName.equals(""))
            {
                moduleName="all";
            }



            // Only the removeDoctorModule branch uses this doctor name.
            if(extras.containsKey("doctor"))
            {
              removeDoctorName =  extras.getString("doctor");
            }

            // Loads the patient row once per run so that later helpers can read it through
            // patientEntity.
            if (extras != null && extras.containsKey("ptid")) {
                patientId = extras.getInt("ptid");
                Cursor patientCursor = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientId),dbHelper.getReadableDatabase());
                patientEntity = PatientEntity.getPatientData(patientCursor);
            }

            // Read with getString, so a value put as an int under this key reads as null and sets
            // doctorId to null.
            if (extras != null && extras.containsKey("doctorID")) {
                doctorId = extras.getString("doctorID");
            }
            // syncType gates the PtVisit, PtVisitManual, MultiMedia and self_image_upload
            // branches. Those run only for "SyncRequested", in any letter case.
            String syncType = "";
            if(extras.getString("syncType")!=null)
            {
                syncType = extras.getString("syncType");
            }

            Helper.println("vital_node module================================>" + moduleName);



            // Vitals are matched by substring and handled before the flag gate, so they neither
            // need nor clear a raised flag. A name such as "Vitals-42" is split on dashes and ptid
            // becomes 42. "Vitals" alone uses the patientId field. A non-numeric part after the
            // first dash throws into the catch.
            if(moduleName.contains("Vitals")) {
                Integer ptid = patientId;
                String  did = doctorId;
                if(moduleName.contains("-")) {
                    String[] str = moduleName.split("-");
                    ptid = Integer.parseInt(str[1]);
                }
                fetchVitalsFromServer(ptid, did);
                return;
            }


            // The preference keyed by the module name works as a pending-work marker: nothing
            // below runs unless it is true.
            boolean moduleFlagRaised = CommanStoredPreferences.getSentenceBooleanPref(mContext, moduleName);
            if(!moduleFlagRaised)
            {
                return;
            }
            // Cleared before the work starts, so a request raised while this run is busy stays
            // pending instead of being wiped at the end. The catch sets it back to true if the
            // work throws.
            CommanStoredPreferences.setSentenceBooleanPref(mContext, moduleName, false);
            moduleFlagCleared = true;

            if(moduleName.equals("ptMonitoringResponse")) {
                String regId = CommanStoredPreferences.getSentenceStringPref(mContext,"regId");
                syncMonitoringData(moduleName,(regId == null)?"":regId, extras);
            }

            // && binds tighter than ||. Prescription therefore runs for any syncType, while
            // PtVisit and PtVisitManual need "SyncRequested".
            if(moduleName.equalsIgnoreCase("Prescription") || (moduleName.equals("PtVisit") || moduleName.equals("PtVisitManual")) && syncType.equalsIgnoreCase("SyncRequested"))
            {
                executeHTTPClientForPatientVisit(extras, moduleName);
            }

            // Both multimedia modules hand the full extras to the same multimedia service. The
            // helper receives syncType in its moduleName parameter.
            if(moduleName.equals("MultiMedia") && syncType.equalsIgnoreCase("SyncRequested"))
            {
                Integer patientID = extras.getInt("patientID");
                synPatientSelfUploadedMultiMedia(syncType, extras);
            }

            if(moduleName.equals("self_image_upload") && syncType.equalsIgnoreCase("SyncRequested"))
            {
                synPatientSelfUploadedMultiMedia(syncType, extras);
            }


            // Two module names share one appointment service, which reads the request details from
            // the extras.
            if(moduleName.equals("appointmentModule") || moduleName.equals("doctorListInAppt"))
            {
                syncPatientAppointments(moduleName, CommanStoredPreferences.getSentenceStringPref(mContext,"regId"), extras);
            }

            if(moduleName.equals("patient_on_radar"))
            {
                syncDoctorInChatList(extras,moduleName);
            }

            if(moduleName.equals("patientProfileEditModule"))
            {
                SynEditedPatientProfile();
            }

            // This branch and the fetchSavedMonitoringData branch run the same two-request flow,
            // and both record its last sync under "fetchSavedMonitoringData". They differ only in
            // the module name given to the first request builder.
            if(moduleName.equals("DrPtSelfMonitoring"))
            {
                syncDrPtSelfMonitoring(extras,"fetchSavedMonitoringData","DrPtSelfMonitoring");
            }

            if(moduleName.equals("LabOrder"))
            {
                Log.e("moduleName syncadapter", "---"+moduleName);
                syncLabOrder(extras);
            }

            if(moduleName.equals("immunizationModule"))
            {
                synPtImmunization();
            }

            if(moduleName.equals("ptDietResponse"))
            {
                syncDietData();
            }

            if(moduleName.equals("drRemoveFromRadar"))
            {
                syncRemoveDoctor();
            }

            if(moduleName.equals("removeDoctorModule"))
            {
                updateRemoveDoctor(removeDoctorName);
            }

            if(moduleName.equals("fetchSavedMonitoringData"))
            {
                syncDrPtSelfMonitoring(extras,"fetchSavedMonitoringData","fetchSavedMonitoringData");
            }
            if(moduleName.equals("patientList"))
            {
                fetchPatientList();
            }

        } catch (Exception e) {
            // Counting an IO exception reports a soft error to the sync framework, which may retry
            // later. Failures that a helper catches itself do not reach here, so those leave the
            // flag cleared.
            e.printStackTrace();
            syncResult.stats.numIoExceptions++;
            // moduleFlagCleared guards the restore. A failure before the gate, when moduleName may
            // still be null, leaves the preferences untouched.
            if (moduleFlagCleared) {
                CommanStoredPreferences.setSentenceBooleanPref(mContext, moduleName, true);
            }
        }


    }


    /**
     * Starts the visit sync service with the given extras.
     */
    private void executeHTTPClientForPatientVisit(Bundle bundle, String moduleName)
    {
        // The visit work runs in VisitSyncService after startService returns. onPerformSync
        // therefore finishes first, and failures inside that service do not restore the module
        // flag.
        Intent intent = new Intent(getContext(), VisitSyncService.class);
        intent.putExtras(bundle);
        getContext().startService(intent);
    }


    /**
     * doctorId must parse as an int here, otherwise NumberFormatException is thrown.
     */
    private void sendMessagePtVisit() {
        Bundle bundle = new Bundle();
        bundle.putInt("doctorID", Integer.parseInt(doctorId));
        bundle.putInt("patientId", patientId);
        // setAction replaces the action given to the constructor, so receivers see only the
        // CUSTOM_INTENT action. setPackage keeps the broadcast inside this app.
        Intent broadCastIntent = new Intent("com.torvovel.EvMob.PtVisit.ToRefresh");
        broadCastIntent.setAction("com.torvovel.PtVisit.CUSTOM_INTENT");
        broadCastIntent.putExtras(bundle);
        broadCastIntent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(broadCastIntent);
    }


    private void syncMonitoringData(String moduleName,String regId, Bundle bundle){

        // Adds the creator fields to the same bundle that onPerformSync received, so
        // MonitoringDataSyncService gets them alongside the original extras.
        bundle.putInt("created_by_id",loginEsharId);
        bundle.putString("created_by_name",loginEsharName);


        Intent intent = new Intent(getContext(), MonitoringDataSyncService.class);
        intent.putExtras(bundle);
        getContext().startService(intent);

    }


    /**
     * Starts the patient list service without any extras.
     */
    private void fetchPatientList() {

        Intent intent = new Intent(getContext(), PatientListServices.class);
        getContext().startService(intent);
    }

    /**
     * Used to fetch current date monitoring data filled by Patient
     */

    private void syncDrPtSelfMonitoring(Bundle bundle, String moduleName,String module) {


        // First of two requests. The interface object builds the request for patientId and the
        // given module, and the rows in the reply are stored through the same object.
        DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(mContext);
        String request = drPtSelfMonitoringInterface.requestDataForDrPtSelfMonitoring(patientId, module);
        DbHelper dbHelper = DbHelper.getInstance(getContext());

        dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientId,"dr_pt_self_monitoring");


        Log.e("FetchDrPtSelfMonitoring","request --"+request);
        String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/fetchDrPtSelfMonitoring", request);


        Log.e("FetchDrPtSelfMonitoring","response---"+response);

        try{

            // A null reply throws inside this try and, like a malformed one, is only printed.
            // fetchDataForMonitoring runs afterwards in every case.
            if(!response.equalsIgnoreCase("") && response.length() > 0)
            {
                Gson gson = new Gson();
                if(!TextUtils.isEmpty(response))
                {
                    JsonParser parser = new JsonParser();
                    JsonObject res = parser.parse(response).getAsJsonObject();
                    // The server's time is stored unchanged here, whereas the immunization and
                    // multimedia paths subtract five minutes from it.
                    long syncTime = res.get("last_synchronized_time_from_server").getAsLong();
                    JsonArray array = res.getAsJsonArray("fetchDrPtSelfMonitoring");
                    // typeMonitoringEntity is the Gson type held by the interface object. The list
                    // is raw, so its element type comes only from that token.
                    ArrayList drPtSelfMonitoringEntityList = gson.fromJson(array, drPtSelfMonitoringInterface.typeMonitoringEntity);
                    drPtSelfMonitoringInterface.addMultipleDataData(drPtSelfMonitoringEntityList);


                    // Recorded only after the rows are saved. If saving fails, the old time stays
                    // and the next run asks for the same period again.
                    dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(patientId, syncTime, "dr_pt_self_monitoring");
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Called outside the try, so exceptions from the second request reach onPerformSync's
        // catch and re-raise the module flag.
        fetchDataForMonitoring (bundle, moduleName);
    }


    /**
     * Used to fetch current date monitoring data filled by Patient
     */
    private void fetchDataForMonitoring(Bundle bundle, String moduleName) {

        DbHelper dbHelper = DbHelper.getInstance(mContext);


        // A value of 0 means no sync has been recorded for this patient and module name.
        long lastSyncDateTime = dbHelper.getLastSyncDateTime(patientId, moduleName);

        // step back five minutes from the last sync time
        long fullAccessSyncTime = lastSyncDateTime;
        // Steps back 300000 ms, five minutes, so the request overlaps the previous window: a
        // stored 1,000,000 is sent as 700,000, while 0 is sent as 0.
        if(lastSyncDateTime != 0)
        {
            fullAccessSyncTime = lastSyncDateTime-300000;
        }

        // getInt yields 0 when either extra is absent.
        int selfMonitorDocId = bundle.getInt("selfMonitorDocId");
        int selfMonitorClinicId = bundle.getInt("selfMonitorClinicId");


        JsonObject jsonObject = new JsonObject();
        // doctorID is always sent as 0; the doctor and clinic travel in selfMonitorDocId and
        // selfMonitorClinicId.
        jsonObject.addProperty("doctorID", 0);
        jsonObject.addProperty("selfMonitorDocId", selfMonitorDocId);
        jsonObject.addProperty("selfMonitorClinicId", selfMonitorClinicId);
        jsonObject.addProperty("patientID", patientId);
        jsonObject.addProperty("fullDataAccess", fullAccessSyncTime);
        jsonObject.addProperty("moduleName", moduleName);

        String request = jsonObject.toString();
        Log.e("PtMonitorResponse","request --"+request);

        String result = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail", request);

        Log.e("PtMonitorResponse","response result --"+result);

        if(result !=null && !TextUtils.isEmpty(result))
        {

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonObject resultObj = parser.parse(result).getAsJsonObject();
            // A reply without "ptMonitoringResponse" makes get return null and throws here. An
            // empty array skips both saving and the sync-time update.
            JsonArray array = resultObj.get("ptMonitoringResponse").getAsJsonArray();
            if(array!=null && array.size() > 0) {
                ArrayList<MonitoringEntity> ptMonitoringParamsResponseVO = gson.fromJson(array, new TypeToken<ArrayList<MonitoringEntity>>() {}.getType());

                DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(mContext);
                drPtSelfMonitoringInterface.saveResponseDataForMonitoring(ptMonitoringParamsResponseVO, 0);

                // The sync time stored for this module comes from the device clock, not from the
                // server. The remaining arguments are zero, empty or false.
                Long lastSynchroniedTime = System.currentTimeMillis();

                Timestamp stamp = new Timestamp(new Date().getTime());
                String timeInStringFormat = stamp.toString();

                int syncStatus = 0;
                long synchTimeFromServerPtMonitoringParamResponse = 0;
                long synchTimeFromServerPtMonitoringRespParamResponseTableData = 0;
                String syncRefNo = "";
                boolean success = false;
                boolean updatationAfterDataSaving = false;


                dbHelper.updateSyncDateTime(patientId,moduleName,lastSynchroniedTime,
                        timeInStringFormat,
                        synchTimeFromServerPtMonitoringParamResponse,
                        synchTimeFromServerPtMonitoringRespParamResponseTableData,
                        syncRefNo,
                        success,
                        updatationAfterDataSaving,
                        0,0, syncStatus,
                        false, false, false);
            }
        }else{

            // On a null or empty reply no sync time is written, so the next run asks for the same
            // period. A dashboard broadcast with an "error" extra goes out instead, without a
            // package restriction.
            Intent dashboardRefreshIntent = new Intent("com.torvovel.patient_patient_bmi_update_reciever_action");
            dashboardRefreshIntent.setAction("com.torvovel.patient_patient_bmi_update_reciever_action");
            Bundle bundle1 = new Bundle();
            bundle1.putString("error","");
            dashboardRefreshIntent.putExtras(bundle1);
            getContext().sendBroadcast(dashboardRefreshIntent);
        }


        // Only a module name of dr_pt_self_monitoring also refreshes the radar doctor list, and
        // any failure there is printed rather than passed up.
        if(moduleName.equalsIgnoreCase("dr_pt_self_monitoring")) {
            try {
                syncDoctorInChatList(bundle, "dr_pt_self_monitoring");

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Used to show patient appointments and sync appointment with server.
     */
    private void syncPatientAppointments(String moduleName, String registrationId, Bundle extras) {
            // Hands all appointment work to MyAppointmentService with the original extras. The
            // module name travels there in the "module" extra it was read from.
            Intent intent = new Intent(getContext(), MyAppointmentService.class);
            intent.putExtras(extras);
            getContext().startService(intent);
    }

    /**
     * Used to get appointment records from server
     */
    private String getApptRecordsFromServer(List<PtMobAppointmentVO> appointmentList, long startRange, long endRange, int patientId, String registrationId, Bundle extras, String moduleName, long fullDataAccess, long last_appt_start_range, long last_appt_end_range) throws Exception {

        // Defaults to "future" when absent. Together with isApptListScroll it decides which range
        // the request sends and how the ranges are stored.
        String apptFilterFlag= extras.getString("apptFilterFlag");
        boolean isApptListScroll= extras.getBoolean("isApptListScroll");
        if(apptFilterFlag == null)
            apptFilterFlag = "future";

        boolean updation_after_data_saving = false;
        // While the list is being scrolled, the recorded sync time is the caller's fullDataAccess
        // as it stands; otherwise it is now. The string form follows the same choice.
        Long lastSynchronizedTimeNowFromServerSidePeriod = isApptListScroll?fullDataAccess:new java.sql.Timestamp(new java.util.Date().getTime()).getTime();
        String syncTimeInStringFormat = isApptListScroll?new java.sql.Timestamp(fullDataAccess).toString():new java.sql.Timestamp(new java.util.Date().getTime()).toString();
        Gson gson = new Gson();
        JsonObject jsonObject;
        DbHelper dbHelper = DbHelper.getInstance(getContext());

        JsonArray jsArray = new JsonArray();

        // Pending appointments go out under "bookNewAppointment". A null or empty list sends an
        // empty array.
        if (appointmentList != null && appointmentList.size() > 0) {
            for (int i = 0; i < appointmentList.size(); i++) {
                PtMobAppointmentVO app = appointmentList.get(i);
                jsArray.add(gson.toJsonTree(app));
            }
        }

        jsonObject = new JsonObject();
        jsonObject.add("bookNewAppointment", jsArray);
        // Gson stores a null element as JsonNull, so these two keys are sent as explicit nulls.
        jsonObject.add("todaysAppointmentList", null);
        jsonObject.add("allAppointmentList", null);
        jsonObject.addProperty("doctorID", 0);
        jsonObject.addProperty("doctor", "");
        jsonObject.addProperty("registrationId", registrationId);
        jsonObject.addProperty("patient", "patient");
        jsonObject.addProperty("patientID", patientId);
        // A fullDataAccess of 0 or below is boxed as null and sent as JSON null.
        jsonObject.addProperty("fullDataAccess",(fullDataAccess > 0)?fullDataAccess:null);
        jsonObject.addProperty("isApptListScroll",isApptListScroll);

        // First sync: the range starts now and ends at the caller's endRange. fullDataAccess is
        // then reused as a marker, 1 after a first sync and 0 otherwise, and later picks how the
        // ranges are stored. For example, a caller's 0 becomes 1, and a stored 5000 becomes 0.
        if(fullDataAccess == 0){//initial case when the user is fetching patient's information for the first time by considering the fact that this is the first time sync...

            startRange = new Date().getTime();
            jsonObject.addProperty("appt_start_range",startRange);
            jsonObject.addProperty("appt_end_range",endRange);

            fullDataAccess = 1;
        }
        //fetch records after the last sync...
        else{//time period to sync appointment records after user has done with the first time sync...

            // Scrolling with the "future" filter sends the caller's range. Scrolling with any
            // other filter resends the last stored range. Without scrolling, the request spans
            // from the last stored start to the caller's end.
            if(isApptListScroll){

                if(apptFilterFlag.equalsIgnoreCase("future")){
                    jsonObject.addProperty("appt_start_range",startRange);
                    jsonObject.addProperty("appt_end_range",endRange);
                }else{
                    jsonObject.addProperty("appt_start_range",last_appt_start_range);
                    jsonObject.addProperty("appt_end_range",last_appt_end_range);
                }

            }else{

                jsonObject.addProperty("appt_start_range",last_appt_start_range);
                jsonObject.addProperty("appt_end_range",endRange);
            }

            fullDataAccess = 0;
        }

        // A missing "apptDateFilter" extra is sent as JSON null.
        jsonObject.addProperty("apptDateFilter",  extras.getString("apptDateFilter"));
        jsonObject.addProperty("apptFilterFlag",  apptFilterFlag);
        String result = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/syncAppointmentList", jsonObject.toString());

        JSONArray array = null;
        // A missing "defaultApptList" key or range key throws JSONException, which this method
        // declares and passes to its caller.
        if (result != null && !result.equals("")) {
            JSONObject rootJsonObject = new JSONObject(result);
            JSONObject apptListObject = rootJsonObject.getJSONObject("defaultApptList");
            array = apptListObject.getJSONArray("defaultApptList");

            // Appointments are inserted before the range keys are read. If one of those keys is
            // missing, the rows stay stored while the sync record keeps its previous ranges.
            if (array != null)
                dbHelper.insertAppointment(array, getContext(), 0, patientId, false);

            Long last_appt_start_range_mobile = apptListObject.getLong("appt_start_range");
            Long last_appt_end_range_mobile = apptListObject.getLong("appt_end_range");

            /*
            * update last sync date time
            * */
            if(isApptListScroll){
                // While scrolling with the "future" filter, the server's returned range goes in
                // the first range pair and the previous last range in the second. With any other
                // filter, the caller's range goes first and the server's range second.
                if(apptFilterFlag.equalsIgnoreCase("future"))
                    dbHelper.updateSyncDateTime(patientId,moduleName,lastSynchronizedTimeNowFromServerSidePeriod,syncTimeInStringFormat,last_appt_start_range_mobile,last_appt_end_range_mobile,apptFilterFlag,fullDataAccess==1,isApptListScroll, last_appt_start_range,last_appt_end_range,0,updation_after_data_saving,false,true);
                else dbHelper.updateSyncDateTime(patientId,moduleName,lastSynchronizedTimeNowFromServerSidePeriod,syncTimeInStringFormat,startRange,endRange,apptFilterFlag,fullDataAccess==1,isApptListScroll, last_appt_start_range_mobile,last_appt_end_range_mobile,0,updation_after_data_saving,false,true);
            }else{
                // Without scrolling, a first sync stores the server's range in both pairs. Later
                // syncs store the caller's start with the server's end, then the server's start
                // with the previous last end.
                if(fullDataAccess == 1)
                    dbHelper.updateSyncDateTime(patientId,moduleName,lastSynchronizedTimeNowFromServerSidePeriod,syncTimeInStringFormat,last_appt_start_range_mobile,last_appt_end_range_mobile,apptFilterFlag,fullDataAccess==1,isApptListScroll, last_appt_start_range_mobile,last_appt_end_range_mobile,0,updation_after_data_saving,false,true);
                else  dbHelper.updateSyncDateTime(patientId,moduleName,lastSynchronizedTimeNowFromServerSidePeriod,syncTimeInStringFormat,startRange,last_appt_end_range_mobile,apptFilterFlag,fullDataAccess==1,isApptListScroll, last_appt_start_range_mobile,last_appt_end_range,0,updation_after_data_saving,false,true);
            }

        }
        // The refresh broadcast goes out only when a non-empty reply was parsed, and it needs
        // doctorId to be numeric.
        if(array!=null)
            sendMessageAppt(patientId,Integer.parseInt(doctorId));
        // Always returns null; callers see the outcome through the database and the broadcast.
        return null;
    }

    private void sendMessageAppt(int patient, int doctor )
    {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("doctorID", doctor );
        bundle1.putInt("patientId", patient);
        // Same pattern as sendMessagePtVisit: setAction replaces the constructor action, so only
        // the CUSTOM_INTENT action is delivered, and only to this package.
        Intent broadCastIntent = new Intent("com.torvovel.Appointment.ToRefresh");
        broadCastIntent.setAction("com.torvovel.Appointment.CUSTOM_INTENT");
        broadCastIntent.putExtras(bundle1);
        broadCastIntent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(broadCastIntent);
    }

    /**
     * synchronize image uploaded by doctor
     */
    private void synPatientMultiMedia(String moduleName, int uploadImageBy) {

        try {

            DbHelper dbHelper = DbHelper.getInstance(getContext());

            List<MultiMediaVO> multiMediaVOList = new ArrayList<MultiMediaVO>();
            MultiMediaVO multiMediaVO;
            JsonArray jsArrayGeoSpatialdata = new JsonArray();
            Gson gson = new Gson();


            /*
             * fetching the ptInvestigationID which was saved for last time;
             * */
            Integer operationID = dbHelper.getMaximumPtInvestigationID(ConstantDef.IMAGE_UPLOADED_BY_DOCTOR_FLAG);
            // Starting point of the request: the highest stored investigation id and the last
            // server sync time, both for rows carrying the doctor-upload flag.
            Long lastsynchronizedTime = dbHelper.getLastSyncDateTimeForPatientForMultiMedia(ConstantDef.IMAGE_UPLOADED_BY_DOCTOR_FLAG);


            ArrayList<MultiMediaVO> synchronizedImageWhichThumbNailNotCreatedList = new ArrayList<MultiMediaVO>();


            multiMediaVO = new MultiMediaVO(operationID, uploadImageBy, 0, synchronizedImageWhichThumbNailNotCreatedList, 0, 0, new Date().getTime());

            // A null stored time keeps whatever sync time the VO constructor set.
            if (lastsynchronizedTime != null){
                multiMediaVO.setLastSyncTimeFromServer(lastsynchronizedTime);
            }
            multiMediaVO.setAddUploadedVisitRequiredFlag(0);

            synchronizedImageWhichThumbNailNotCreatedList = (ArrayList<MultiMediaVO>)dbHelper.getSynchronizedImageWhichThumbNailNotCreated(patientId, operationID, ConstantDef.IMAGE_UPLOADED_BY_DOCTOR_FLAG, synchronizedImageWhichThumbNailNotCreatedList);

            // The request array holds this single VO, which carries the starting id and the last
            // sync time.
            multiMediaVOList.add(multiMediaVO);

            for (int i = 0; i < multiMediaVOList.size(); i++) {
                jsArrayGeoSpatialdata.add(gson.toJsonTree(multiMediaVOList.get(i)));
            }

            JsonObject jsonObject = new JsonObject();
            jsonObject.add("patientMultiMediaDetails", jsArrayGeoSpatialdata);
            jsonObject.addProperty("upload_feature_flag", ConstantDef.TRUE_CONSTANT);

            String result = Helper.createHTTPConnection("https://api.example/RestEasy/multimediaServices/saveMultiMediathroughSynFramework", jsonObject.toString());

            // A null reply throws here and is printed by the outer catch. The thumbnail follow-up
            // at the end still runs.
            if (!result.equalsIgnoreCase("") && result.length() > 0) {
                JSONObject rootObject = new JSONObject(result);
                JSONArray jsonArrayPatientMultimediaDetails = rootObject.getJSONArray("patientVisitDetails");
                long lastSynchronizedTimeNowFromServerSide = rootObject.getLong("last_synchronized_time_from_server");
                // The stored sync time is five minutes behind the server's, so 1,000,000 becomes
                // 700,000 and the next request overlaps the last window.
                lastSynchronizedTimeNowFromServerSide = lastSynchronizedTimeNowFromServerSide - 300000;
                MultiMediaVO multiMediaVOLocal;
                Bitmap bitmap;
                ByteArrayOutputStream baos;
                Date currentDate;

                // Latches to true once any returned record's doctor and clinic pair exists
                // locally. The radar doctor refresh after the loop therefore runs at most once.
                boolean doctorExists = false;

                try {
                    for (int k = 0; k < jsonArrayPatientMultimediaDetails.length(); k++) {
                        multiMediaVOLocal = gson.fromJson(jsonArrayPatientMultimediaDetails.getJSONObject(k).toString(), MultiMediaVO.class);
                        // Every returned record is stamped with upload-by value 1 before it is
                        // stored.
                        multiMediaVOLocal.setImageUploadBy(1);
                        currentDate = new Date();

                        if (dbHelper.isDoctorExists(multiMediaVOLocal.getDoctorID(), multiMediaVOLocal.getClinicID()) == true && doctorExists == false) {
                            doctorExists = true;
                        }

                        // A sqlLiteID of 0 marks a record not yet on the device. Any other id
                        // refers to an existing row whose thumbnail may still be missing.
                        if (multiMediaVOLocal.getSqlLiteID() == 0) {
                            multiMediaVOLocal.setLastSyncTimeFromServer(lastSynchronizedTimeNowFromServerSide);
                            DbHelper dbHelperLocal = DbHelper.getInstance(getContext());
                            // Records whose pt investigation id is already stored are skipped,
                            // which absorbs the duplicates that the five-minute overlap brings
                            // back.
                            boolean isExist = dbHelperLocal.ifPtInvestigationExist(multiMediaVOLocal.getPtInvestigationId());

                            if (isExist == false) {

                               // create thumb nail image when need
                                if(!TextUtils.isEmpty(multiMediaVOLocal.getOrignalVideoId()) && multiMediaVOLocal.getOrignalVideoId().equals(multiMediaVOLocal.getThumbnailDataId())){
                                    // When the original and thumbnail ids match, the thumbnail
                                    // bytes become the pdf_icon drawable encoded as PNG. The
                                    // quality argument of 100 is ignored for PNG.
                                    bitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                    baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    byte[] byteArray = baos.toByteArray();
                                    multiMediaVOLocal.setThumbNailImageInByteFormat(byteArray);
                                }

                                if (multiMediaVOLocal.getThumbNailImageInByteFormat() != null) {

                                    // Investigation id 86 maps to folder flag 0, 85 to 1, 1000 to
                                    // 2, and any other id to 0.
                                    int mediaFlag = 0;
                                    if(multiMediaVOLocal.getInvestigationID() == 86){
                                        mediaFlag = 0;
                                    }else if(multiMediaVOLocal.getInvestigationID() == 85){
                                        mediaFlag = 1;
                                    }else if(multiMediaVOLocal.getInvestigationID() == 1000){
                                        mediaFlag = 2;
                                    }

                                    File uploadDocumentFile = Helper.getPath(multiMediaVOLocal.getThumbNailPathFileName(), mediaFlag);

                                    // check file existence based on thumbnail file name
                                    if (!uploadDocumentFile.exists()) {
                                        // The file is written only when it is missing; an existing
                                        // file is reused as it is.
                                        uploadDocumentFile = Helper.createImageFile(multiMediaVOLocal.getThumbNailPathFileName(), mediaFlag);
                                        FileOutputStream uploadDocumentFileOutputStream = new FileOutputStream(uploadDocumentFile);
                                        try {

                                        // For investigation id 1000, the pdf icon is written
                                        // whatever bytes the server sent.
                                        if(multiMediaVOLocal.getInvestigationID() == 1000){
                                            bitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                            baos = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] byteArray = baos.toByteArray();
                                            multiMediaVOLocal.setThumbNailImageInByteFormat(byteArray);
                                            //write bytearray to the file
                                            uploadDocumentFileOutputStream.write(multiMediaVOLocal.getThumbNailImageInByteFormat());
                                        }else{
                                            //write bytearray to the file
                                            uploadDocumentFileOutputStream.write(multiMediaVOLocal.getThumbNailImageInByteFormat());
                                        }
                                        } finally {
                                            // Closed in finally, so a failed write still releases
                                            // the file handle.
                                            uploadDocumentFileOutputStream.close();
                                        }

                                        // set thumb nail path
                                        multiMediaVOLocal.setThumbNailImagePath(uploadDocumentFile.getAbsolutePath());

                                    } else {
                                        multiMediaVOLocal.setThumbNailImagePath(uploadDocumentFile.getAbsolutePath());
                                    }
                                }

                                // The record is persisted even when it has no thumbnail bytes, in
                                // which case no thumbnail path is set on it.
                                dbHelperLocal.persisitPtInvestigationResult(multiMediaVOLocal, true);

                            }

                        } else{

                            // Existing rows are revisited only when the server flags their
                            // thumbnail as not created with 0. A null flag skips them.
                            if(multiMediaVOLocal.getSynchronizeImageThumbNailNotCreatedFlag()!=null && multiMediaVOLocal.getSynchronizeImageThumbNailNotCreatedFlag()==0){

                                if(!TextUtils.isEmpty(multiMediaVOLocal.getOrignalVideoId()) && multiMediaVOLocal.getOrignalVideoId().equals(multiMediaVOLocal.getThumbnailDataId())){
                                    bitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                    baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    byte[] byteArray = baos.toByteArray();
                                    multiMediaVOLocal.setThumbNailImageInByteFormat(byteArray);
                                }

                                // Unlike the new-row path, the image path here is always resolved
                                // with folder flag 0.
                                if (multiMediaVOLocal.getThumbNailImageInByteFormat() != null) {
                                    // create image path
                                    File uploadDocumentFile = Helper.getPath(multiMediaVOLocal.getThumbNailPathFileName(),0);
                                    Helper.createImage(multiMediaVOLocal,uploadDocumentFile);
                                }

                                // The row is updated even when no thumbnail bytes arrived.
                                DbHelper.getInstance(getContext()).updateSynchronizedImageAfterCreatingTheThumbNail(multiMediaVOLocal);

                            }


                        }
                    }
                    if (doctorExists) {
                        Helper.getRadarDoctors(getContext());
                    }
                    // Sent once after the loop, with sqlLiteID -1 rather than the id of one row.
                    sendBroadCastReceiverToRefreshPatientImages(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after every pass, including one that failed above.
        fetchVisitImagesForThumbNailNotGeneratedInvestigationResultDataID();

    }

    private void sendBroadCastReceiverToRefreshPatientImages(long sqliteID)
    {
        Bundle bundle1 = new Bundle();
        // The long id is narrowed to int for the extra, and the broadcast carries no package
        // restriction.
        bundle1.putInt("sqlLiteID", (int)sqliteID );
        Intent broadCastIntent = new Intent("com.torvovel.EvMob.FetchPatientImage.Progress");
        broadCastIntent.setAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
        broadCastIntent.putExtras(bundle1);
        mContext.sendBroadcast(broadCastIntent);
    }

    /**
     * synchronize image uploaded by patient
     */
    private void synPatientSelfUploadedMultiMedia(String moduleName, Bundle bundle) {
        // Passes the full extras on. The moduleName parameter receives syncType from both callers
        // in onPerformSync.
        Intent multimediaIntent = new Intent(getContext(), MultimediaIntentService.class);
        multimediaIntent.putExtras(bundle);
        getContext().startService(multimediaIntent);
    }


    private void fetchUnsynChronizedImages(){

        DbHelper dbHelper = DbHelper.getInstance(getContext());

        // Starts UploadImageService once for each unsynchronized image, and each start gets its
        // own bundle of string values.
        List<MultiMediaVO> multiMediaVOList = dbHelper.getAllUnsynchronizedImages();
        if(multiMediaVOList.size() > 0){
            for (MultiMediaVO vo : multiMediaVOList){
                String originalImagePath = vo.getOriginalImagePath();
                // toString on a null id throws NullPointerException, which ends the loop at that
                // image.
                String ptInvestigationID = vo.getPtInvestigationId().toString();
                String imageFileName = vo.getFileName();
                // The current time in milliseconds, as a decimal string.
                String todayDate = String.valueOf(new java.util.Date().getTime());
                String sqLiteID = vo.getSqlLiteID().toString();
                String investigationID = vo.getInvestigationID().toString();


                Intent imageUploadIntent = new Intent(getContext(), UploadImageService.class);
                Bundle bundle = new Bundle();
                bundle.putString("originalImagePath", originalImagePath);
                bundle.putString("ptInvestigationID", ptInvestigationID);
                bundle.putString("imageFileName", imageFileName);
                bundle.putString("todayDate", todayDate);
                bundle.putString("sqlLiteID", sqLiteID);
                bundle.putString("investigation_id", investigationID);
                imageUploadIntent.putExtras(bundle);
                getContext().startService(imageUploadIntent);

            }

        }



    }

    /**
     * Synchronize doctor
     * 1.doctor-clinic list and visit purpose in appointment module
     * 2. doctor list in  doctor list in chatwith dr module.
     *
     * @throws Exception
     */
    private void syncDoctorListInAppointmentAndSelfMonitoring() throws Exception {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("patientID", patientId);
        // The String overload with null sends fullDataAccess as JSON null.
        jsonObject.addProperty("fullDataAccess", (String) null);

        String result = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/getPtVisitDocList", jsonObject.toString());
        Helper.println("Server String" + result);
        // Any non-empty reply is parsed. A missing "patientVisitDocList" key throws JSONException
        // to the caller, as this method declares.
        if (!result.isEmpty() && result != null && result.length() > 0 && result != "") {
            Helper.println("get Parse data");
            JSONObject resObj = new JSONObject(result);
            JSONArray jsonArray = resObj.getJSONArray("patientVisitDocList");
            DbHelper.getInstance(getContext()).updateDoctorClinicList(jsonArray,getContext(),mContentResolver);
        }
    }

    /**
     * This method is use to update Edited Patient Profile
     * */
    private void SynEditedPatientProfile(){
        DbHelper dbHelper = DbHelper.getInstance(getContext());

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("patientId", patientId);
        // Sends only the patient id. The reply's patientInfoDetails array is mapped to content
        // values and written one entry at a time.
        String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientWebService/fetchUpdatedPatientProfileDetails", jsonObject.toString());
        try {
            JSONObject jObject = new JSONObject(response);

            JSONArray jsonArray = jObject.getJSONArray("patientInfoDetails");
            Gson gson = new Gson();
            PatientEntity patientVOTemp;
            ContentValues contentValues;
            for (int i = 0; i < jsonArray.length(); i++) {
                patientVOTemp = gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientEntity.class);
                contentValues = new ContentValues();

                // Existence is checked against the patientId field, not an id in the reply, so
                // every entry targets that one patient. It is inserted with its torvovel id when
                // absent and updated otherwise. After a parse failure, entries already written
                // stay written.
                if (!dbHelper.checkDataBaseEntryForPatient(String.valueOf(patientId))) {
                    DbHelper.getInstance(getContext()).insertSharingCode("",patientVOTemp.getTorvovelID().toString(),setValueInDb(contentValues,patientVOTemp));
                } else {
                    PatientEntity.updateDeviceDb(String.valueOf(patientId),setValueInDb(contentValues,patientVOTemp),dbHelper.getWritableDatabase());
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Copies the patient fields onto column names. last_name and address2 are always written
     * blank.
     */
    private ContentValues setValueInDb(ContentValues contentValues, PatientEntity patientVOTemp){
        contentValues.put("first_name", patientVOTemp.getFirstName());
        contentValues.put("last_name", "");
        contentValues.put("gender", patientVOTemp.getGender());
        contentValues.put("address1", patientVOTemp.getAddressLine1());
        contentValues.put("address2", "");
        contentValues.put("email_ID", patientVOTemp.getEmailID());
        contentValues.put("city", patientVOTemp.getCity());
        contentValues.put("state", patientVOTemp.getState());
        contentValues.put("country", patientVOTemp.getCountry());
        contentValues.put("emergany_contact_name", patientVOTemp.getEmergencyContactName());
        contentValues.put("emergany_contact", patientVOTemp.getEmergencyContact());
        contentValues.put("financial_responsiblity_party_name", patientVOTemp.getFinancialResponsiblityPartyName());
        contentValues.put("financial_contact", patientVOTemp.getFinancialResponsiblityContact());
        contentValues.put("phone_number1", patientVOTemp.getMobileNo1());
        contentValues.put("phone_number2", patientVOTemp.getMobileNo2());
        contentValues.put("father_name", patientVOTemp.getFatherName());
        contentValues.put("age", patientVOTemp.getAge());
        contentValues.put("torvovel_id", patientVOTemp.getTorvovelID().toString());

        // Both id columns are filled only when the label and the details are non-blank. For
        // example, label "A" with blank details stores a blank type and a blank value. A null
        // label or null details throws from trim.
        if (patientVOTemp.getOtherIDDetails().trim().length() == 0) {
            contentValues.put("uida_type", "");
        } else {
            contentValues.put("uida_type", patientVOTemp.getOtherIdLabel());
        }
        if (patientVOTemp.getOtherIdLabel().trim().length() == 0) {
            contentValues.put("uida_value", "");
        } else {
            contentValues.put("uida_value", patientVOTemp.getOtherIDDetails());
        }
        // Marks the stored row with the patientSynced status.
        contentValues.put("patient_sync", "patientSynced");
        return contentValues;
    }

    /**
     * Synchronize doctor
     * 1. doctor list for self monitoring and patient_on_radar data
     *
     * @throws Exception
     */
    private void syncDoctorInChatList(Bundle bundle, String moduleName) throws Exception {

        // The module name is put into the caller's bundle as both key and value, together with
        // patientId, before FetchRadarDoctors starts.
        bundle.putString(moduleName,moduleName);
        bundle.putInt("patientId",patientId);
        Intent intent = new Intent(getContext(), FetchRadarDoctors.class);
        intent.putExtras(bundle);
        getContext().startService(intent);
    }

    private void syncLabOrder(Bundle bundle) {
            // Starts the lab service with the sync extras.
            Intent intent = new Intent(getContext(), LabIntentService.class);
            intent.putExtras(bundle);
            getContext().startService(intent);
    }

    private void sendBroadCastReceiverToRefreshTheLab(int patientVisitId, int doctorID)
    {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("doctorID", doctorID);
        bundle1.putInt("patientId", patientVisitId);
        Intent broadCastIntent = new Intent("com.torvovel.EvMob.LoadLabProgress.Progress");
        // setAction replaces the constructor action, so only this action is delivered, without a
        // package restriction.
        broadCastIntent.setAction("com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT");
        mContext.sendBroadcast(broadCastIntent);
    }

    private void fetchVisitImagesForThumbNailNotGeneratedInvestigationResultDataID(){
        try {

            ArrayList<MultiMediaVO> thumbNailNotCreatedList = new ArrayList<MultiMediaVO>();
            DbHelper dbHelper = DbHelper.getInstance(mContext);
            // Gathers, through DbHelper, rows from the visit images table whose thumbnails were
            // not generated.
            List<MultiMediaVO> synchronizedImageWhichThumbNailNotCreatedList = dbHelper.getSynchronizedImageWhichThumbNailNotCreatedFromImagesAgainstVisitTable(thumbNailNotCreatedList);

            Gson gson = new Gson();
            JsonArray jsArrayLabOrderdata = new JsonArray();

            // Nothing is sent when no rows are pending.
            if (synchronizedImageWhichThumbNailNotCreatedList.size() > 0) {
                for (int i = 0; i < synchronizedImageWhichThumbNailNotCreatedList.size(); i++) {
                    jsArrayLabOrderdata.add(gson.toJsonTree(synchronizedImageWhichThumbNailNotCreatedList.get(i)));
                }

                JsonObject jsonObject = new JsonObject();
                jsonObject.add("patientMultiMediaDetails", jsArrayLabOrderdata);

                String result = Helper.createHTTPConnection("https://api.example/RestEasy/multimediaServices/fetchjackRabbitsIdAfterGeneratingTheThumbnails",jsonObject.toString());

                if (!result.equalsIgnoreCase("") && result.length() > 0) {
                    JSONObject rootObject = new JSONObject(result);

                    JSONArray jsonArray = rootObject.getJSONArray("patientVisitDetails");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        MultiMediaVO multiMediaVO = gson.fromJson(jsonArray.getJSONObject(i).toString(), MultiMediaVO.class);

                        // A thumbnail file is written only when bytes arrived.
                        if(multiMediaVO.getThumbNailImageInByteFormat()!=null){
                            // create image path
                            File uploadDocumentFile = Helper.getPath(multiMediaVO.getThumbNailPathFileName(),0);
                            Helper.createImage(multiMediaVO,uploadDocumentFile);
                        }

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("inestigation_result_data_id",multiMediaVO.getInestigationResultDataId());
                        contentValues.put("original_video_id",multiMediaVO.getOrignalVideoId());
                        contentValues.put(MultiMediaVO.THUMBNAIL_DATA_ID,multiMediaVO.getThumbnailDataId());
                        contentValues.put(MultiMediaVO.THUMBNAIL_IMAGE_IN_BYTE,multiMediaVO.getThumbNailImageInByteFormat());
                        contentValues.put(MultiMediaVO.THUMBNAIL_DATA_ID_IMAGE_PATH,multiMediaVO.getThumbNailImagePath());
                        contentValues.put("original_file_type",multiMediaVO.getOriginalFileType());
                        contentValues.put("thumbnail_image_path_file_name",multiMediaVO.getThumbNailPathFileName());
                        contentValues.put("original_image_path_file_name",multiMediaVO.getOriginalPathFileName());
                        // A null original path leaves the stored path column as it was.
                        if(multiMediaVO.getOriginalImagePath() != null)
                        contentValues.put(MultiMediaVO.ORIGINAL_VIDEO_ID_PATH,multiMediaVO.getOriginalImagePath());

                        // Each row in the reply is written back by its pt investigation result id.
                        dbHelper.updateThumbnailByteDataAgainstPtInvestigationResultID(contentValues,multiMediaVO.getPtInvestigationResultID());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void synPtImmunization() {

        DbHelper dbHelper = DbHelper.getInstance(getContext());

        /**
         * fetch last sync date time to sync records after that time period it got updated in server side .
         * */

        long lastSyncDateTimeFromSyncDataAndTimeRecord = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientId,"immunizationModule");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lastSynchronizedTimeFromServer", lastSyncDateTimeFromSyncDataAndTimeRecord);
        jsonObject.addProperty("patientID", patientId);
        String result = Helper.createHTTPConnection("https://api.example/RestEasy/PatientWebService/fetchPatientPtImmunizationData", jsonObject.toString());


        /*
        * sync pt_immunization data received from the server and apply the max sync datetime mechanism to it
        * */

        JSONArray jsonArray;
        JSONObject rootObject;
        ImmunizationVO objImmunVO;
        ImmunizationVO objImmunVOTemp;
        Gson gson;
        // The sync record is written after this block even when the reply was empty. It then holds
        // the server's time minus five minutes after a reply, or the unchanged stored time
        // otherwise.
        try {
            Helper.println("pt immunization sync result " + result);
            // A null or empty reply skips straight to the sync-record update. A non-JSON reply
            // throws JSONException, caught below. Other exceptions, such as one from a null
            // patientEntity, reach onPerformSync.
            if (result != null && result.length() > 0) {
                rootObject = new JSONObject(result);
                gson = new Gson();

                jsonArray = rootObject.getJSONArray("ImmunizationVoList");
                lastSyncDateTimeFromSyncDataAndTimeRecord = rootObject.getLong("lastSynchronizedTimeFromServer");
                // For example, a server time of 1,000,000 is stored as 700,000, so the next
                // request overlaps by five minutes.
                lastSyncDateTimeFromSyncDataAndTimeRecord = lastSyncDateTimeFromSyncDataAndTimeRecord - 300000;//decreasing max sync time by 5 minutes

                for (int i = 0; i < jsonArray.length(); i++) {
                    objImmunVO = gson.fromJson(jsonArray.getJSONObject(i).toString(), ImmunizationVO.class);

                    // The stored copy passes null for three fields. It ties each row to the
                    // synced patient's local id.
                    objImmunVOTemp = new ImmunizationVO(objImmunVO.getVaccine(), null, null, objImmunVO.getAgeUnit(), objImmunVO.getSchedule(), objImmunVO.getDose(), objImmunVO.getAdministeredDateUTC()
                            , objImmunVO.getDateUTC(), objImmunVO.getExpDateUTC(), objImmunVO.getManufacturer(), objImmunVO.getLotNo(), objImmunVO.getSiteName(), objImmunVO.getComment(), objImmunVO.getStatus(), objImmunVO.getGivenby(),
                            objImmunVO.getUpdatedBy(), objImmunVO.getPtExactAge(), objImmunVO.getTimeElapsed(), objImmunVO.getPtAge(), patientEntity.getPatientSqlLiteID(), null, objImmunVO.getIntStatus());
                    // Each row is persisted through the content resolver as it is mapped.
                    dbHelper.persisitPtImmunization(mContentResolver,objImmunVOTemp);
                }

                // One progress broadcast after all rows, with no package restriction.
                Intent broadCastIntent = new Intent("com.torvovel.EvMob.LoadImmunizationProgress.Progress");
                broadCastIntent.setAction("com.torvovel.EvMob.LoadImmunizationProgress.CUSTOM_INTENT");
                mContext.sendBroadcast(broadCastIntent);
            }

            /**
             *  Update last sync date time after sync
             * */

            dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(patientId,lastSyncDateTimeFromSyncDataAndTimeRecord,"immunizationModule");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void checkInstamojoPaymentStatusInBackGround(){



        try {

            DbHelper dbHelper = DbHelper.getInstance(getContext());

            // Collects payments that completed locally but are not yet synced. The request is sent
            // only when there is at least one.
            List<PaymentHistoryContract> paymentHistoryContractList = dbHelper.fetchAllPaymentWhichhasbeenCompletedButNotSynWithServer();
            Helper.println("Within paymentList::: paymentList.size:::"+paymentHistoryContractList.size());


            PaymentHistoryContract objPaymentHistoryContract = null;
            Gson gson = new Gson();
            JsonArray jsArrayrQuestionnaires = new JsonArray();
            for (int i = 0; i < paymentHistoryContractList.size(); i++) {
                Helper.println("Within paymentList:::Within Loop:::Start");
                objPaymentHistoryContract = paymentHistoryContractList.get(i);
                jsArrayrQuestionnaires.add(gson.toJsonTree(objPaymentHistoryContract));
                Helper.println("Within paymentList:::Within Loop:::End");
            }

            String result = "";
            // With no pending payments, result stays empty and the reply parsing below is skipped.
            if (paymentHistoryContractList.size() > 0) {
                JsonObject jsPatientListObject = new JsonObject();
                jsPatientListObject.add("patientList", jsArrayrQuestionnaires);
                result = Helper.createHTTPConnection("https://api.example/RestEasy/v1/paymentGateway/synPaymentFromPatientApp", jsPatientListObject.toString());
            }

            JSONObject rootJsonObject = null;


            if (!result.equalsIgnoreCase("") && result.length() > 0 ) {
                gson = new Gson();
                rootJsonObject = new JSONObject(result);
                JSONArray jsonArray = rootJsonObject.getJSONArray("patientList");

                PaymentHistoryContract objResPaymentHistoryContract = null;
                for (int i = 0; i < jsonArray.length(); i++) {

                    objResPaymentHistoryContract = gson.fromJson(jsonArray.getJSONObject(i).toString(), PaymentHistoryContract.class);

                    // Each payment the server returns is marked verified by its reference number.
                    // That doctor's payment status for patientId is then set to 1 with the current
                    // time.
                    dbHelper.updatepaymentHistoryAfterServerVerification(objResPaymentHistoryContract.getReferenceNumber(),1);

                    dbHelper.updatePaymentStatus(objResPaymentHistoryContract.getSqlServerDoctorId(),patientId,1,mContentResolver,System.currentTimeMillis());

                }
            }

            Helper.println("checkInstamojoPaymentStatusInBackGround:::"+result);

        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Used to sync diet taken by user send to server and store last
     * saved data id
     */
    private void syncDietData() {
        FoodPreferenceInterfaceImpl foodPreferenceInterface = new FoodPreferenceInterfaceImpl(mContext, patientId, "");
        ArrayList<PatientSelectedDiet> data = foodPreferenceInterface.fetchOfflineDietSavedData(patientId);

        // Only diet entries saved offline for patientId are sent; when there are none, no request
        // is made.
        if (data.size() > 0) {
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            for (PatientSelectedDiet dietData : data) {
                // Copies each local row id into localSqliteId so that the server can echo it back
                // and the reply can be matched to local rows.
                dietData.setLocalSqliteId(dietData.getId());
                jsonArray.add(gson.toJsonTree(dietData));
            }
            jsonObject.add("Diet", jsonArray);

            String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/saveDietTaken", jsonObject.toString());

            if (!TextUtils.isEmpty(response)) {
                Helper.println(response);
                JSONObject rootObject = null;
                try {
                    rootObject = new JSONObject(response);
                    JSONArray resJsonArray = rootObject.getJSONArray("Diet");
                    PatientSelectedDiet savedDiet;
                    for (int i = 0; i < resJsonArray.length(); i++) {
                        savedDiet = gson.fromJson(resJsonArray.getJSONObject(i).toString(), PatientSelectedDiet.class);
                        // In the reply, id holds the server's id. It is moved to serverId and
                        // recorded against the echoed local id.
                        savedDiet.setServerId(savedDiet.getId());
                        foodPreferenceInterface.syncStatusChanged((int)savedDiet.getLocalSqliteId(), savedDiet.getServerId());
                        // One refresh broadcast, after the last reply entry. An empty reply array
                        // sends none.
                        if(i == resJsonArray.length() - 1){
                            Intent intent = new Intent("RefreshMonitoringResponse");
                            intent.setAction(ConstantDef.REFRESH_MONITORING_RESPONSE);
                            getContext().sendBroadcast(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Sends the doctors hidden by the patient to the server and
     * marks them as synced when the server accepts them
     */
    private void syncRemoveDoctor() {

        DbHelper dbHelper = DbHelper.getInstance(getContext());
        // Removed doctors come from the local database; nothing is sent when there are none.
        ArrayList<RemoveDoctorEntity> removeDoctorEntities = dbHelper.getRemovedDoctor();

        Log.e("removeDoctorE:::","removeDoctorEntities :::"+removeDoctorEntities.size());
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();

        if (removeDoctorEntities.size() > 0) {

            for (RemoveDoctorEntity removeDoctorEntity : removeDoctorEntities) {
                jsonArray.add(gson.toJsonTree(removeDoctorEntity));
            }

            String registrationID = CommanStoredPreferences.getSentenceStringPref(mContext, "regId");

            JsonObject jsonObject = new JsonObject();
            jsonObject.add("drPtArray", jsonArray);
            jsonObject.addProperty("registrationId", registrationID);
            String result = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/insertDoctorsHiddenByPatient", jsonObject.toString());

            Log.e("result :::","result :::"+result);

            // Only the exact reply "true" marks them synced. A null reply throws to
            // onPerformSync's catch, which raises the flag again.
            if (result.equals("true")) {

                dbHelper.updateSyncStatus();
            }
        }
    }

    private void updateRemoveDoctor(String removedDoctor) {
    }

    /**
     * Fetch vitals from server with last sync time in req and
     * save data in local database
     *
     * @param patientId
     * @param doctorId
     */
    private void fetchVitalsFromServer(Integer patientId, String doctorId) {

        DbHelper dbHelper = DbHelper.getInstance(getContext());

        // The last vitals sync is looked up by the logged-in doctor id from preferences, not by
        // the patient.
        int loginDoctorId = CommanStoredPreferences.getSentenceIntPref(getContext(), "doctorID");
        long lastSyncDateTime = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(loginDoctorId, "Vitals");


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vitals_last_sync_date_time", lastSyncDateTime);

        // From onPerformSync, ptid is a boxed int, so it is always present.
        if (patientId != null) {
            jsonObject.addProperty("ptid",  patientId);
        }

        // No request is made without a doctor id. The reply goes to Helper for storage, and
        // doctorId must parse as an int.
        if (doctorId != null) {
            jsonObject.addProperty("doctorID",  doctorId);

            String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientWebService/getPatientVitalsThroughWebService",jsonObject.toString());
            Helper.savePtVitalsinLocalDB(response, mContentResolver, dbHelper, Integer.parseInt(doctorId), getContext());
        }
    }



}
