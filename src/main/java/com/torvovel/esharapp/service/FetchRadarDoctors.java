/*
 * Fetches one patient's doctor list from the server with a JSON PUT, inserts or updates each
 * doctor locally, broadcasts refreshes and starts a visit sync when the patient has no visit yet.
 * The request carries two stored sync times for the patient, each pulled back five minutes, and
 * both are then set to the time the server returns, but only when the list is non-empty. After the
 * network step, whether it worked or failed, the service fills speciality and cuisine data when
 * none is stored and requests appointment and multimedia syncs when the patient has no rows in
 * those tables. patientId and the login user's id and name are fields set in onHandleIntent and
 * read by the later helper methods, so those helpers use whatever the most recent intent left
 * there.
 */
package com.torvovel.esharapp.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.Appointment;
import com.torvovel.esharapp.entity.DoctorEntity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.hospital.HospitalDataInterfaceImpl;
import com.torvovel.esharapp.hospital.SpecialityListModel;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.mealdiet.CuisineEntity;
import com.torvovel.esharapp.receiver.ReceiverAction;
import com.torvovel.esharapp.utils.AppointmentConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service is used to fetch RADAR data of Doctors from server.
 */
public class FetchRadarDoctors extends IntentService {
    // Reference to account manager
    private AccountManager mAccountManager;
    /**
     * Static, so it is shared by every instance and outlives one run; when a later account lookup
     * finds nothing, the account found earlier is still used.
     */
    private static Account TorvovelHospital;
    /**
     * Session map of the logged-in user; only the "doctorID" and "doctorName" entries are read.
     */
    private HashMap<String, String> loginEsharDetail;
    DbHelper dbHelper;
    /**
     * The login user's id and name, sent as the creator by syncMultimediaImage.
     */
    int loginEsharId;
    String loginEsharName = "";
    SessionManager session;
    /**
     * Set from the "patientId" extra; when that key is absent it keeps the value from an earlier
     * intent on this instance, or 0.
     */
    int patientId;

    /**
     * Constructor
     */
    public FetchRadarDoctors() {
        // IntentService uses this name for its worker thread.
        super("FetchRadarDoctors");
    }

    /* (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // syncAppointmentData and syncChatAlertAndMsg read this field, so it must be set before
        // either runs.
        mAccountManager = AccountManager.get(this);
        dbHelper = DbHelper.getInstance(getApplicationContext());
        Log.e("FetchRadarDoctors", "FetchRadarDoctors");
        HttpClient httpclient = new DefaultHttpClient();
        try {
            session = new SessionManager(getApplicationContext());
            loginEsharDetail = session.getLoginUserDetails();
            // A missing or non-numeric "doctorID" throws NumberFormatException here, which skips
            // the whole doctor fetch; the reference-data steps after the try still run.
            loginEsharId = Integer.parseInt(loginEsharDetail.get("doctorID"));
            loginEsharName = loginEsharDetail.get("doctorName");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The key here is "patientId", while the bundles built further down use "ptid".
                if (extras.containsKey("patientId")) patientId = extras.getInt("patientId");
            }
            ContentResolver cr = this.getContentResolver();
            String url = "https://portal.service.example/RestEasy/PatientRadarWebService/getDoctorListForPatient";
            HttpPut putRequest = new HttpPut(url);
            Log.e("url---", url + "");
            // Two separate markers for the same patient, looked up by module name; together they
            // form the window the server uses to decide what to return.
            long last_synchronized_time_from_server = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientId, "radar_doctor_module");
            long doctor_sync_time = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientId, "doctor_sync_date_time_utc");
     /*We are comparing last sync time of client and server so that if client time adavnced or backward than only we can sync server data
      hence we are going back by 5 min using formula "last_synchronized_time_from_server - 300000". This time we are using for comparing last
       sync time of server and client to check server data tobe syncing and transfering to client or not*/
            if (last_synchronized_time_from_server > 0) {
                // Example: a stored 1,000,000 is sent as 700,000. Only the radar marker's value is
                // checked, so when it is positive doctor_sync_time is shifted too, even if it is
                // 0, which makes it -300000.
                last_synchronized_time_from_server = last_synchronized_time_from_server - 300000;
                doctor_sync_time = doctor_sync_time - 300000;
            }
            JsonObject client_params = new JsonObject();
            client_params.addProperty("patient_id", String.valueOf(patientId));
            client_params.addProperty("last_synchronized_time_from_server", last_synchronized_time_from_server);
            client_params.addProperty("doctor_sync_date_time_utc", doctor_sync_time);
            // The patient id is sent twice: as a string under "patient_id" and as a number under
            // "patientList".
            client_params.addProperty("patientList", patientId);
            Log.e("patient_id", "--" + client_params.toString());
            putRequest.setEntity(new StringEntity(client_params.toString()));
            putRequest.setHeader("Accept", "application/json");
            putRequest.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = httpclient.execute(putRequest);
            HttpEntity httpEntity = httpResponse.getEntity();
            httpResponse.getHeaders("Content-Length");
            InputStream inputStream = httpEntity.getContent();
            byte buf[] = new byte[1024];
            int len;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies the body in 1 KB chunks until read returns -1 at end of stream.
            do {
                len = inputStream.read(buf);
                if (len > 0) byteArrayOutputStream.write(buf, 0, len);
            } while (len > 0);
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            inputStream.close();
            // Decodes the bytes with the platform's default charset.
            String responseStr = byteArrayOutputStream.toString();
            Log.e("FetchRadarDoctors----", responseStr + "");
            // An empty body skips parsing and leaves both stored sync times unchanged.
            if (!responseStr.equalsIgnoreCase("") && responseStr.length() > 0) {
                JSONObject jobj = new JSONObject(responseStr);
                // A body without "getDoctorList" throws JSONException, which the catch below only
                // prints, so nothing is stored.
                JSONArray jArray = jobj.getJSONArray("getDoctorList");
                Gson gson = new Gson();
                for (int i = 0; i < jArray.length(); i++) {
                    DoctorEntity doctorEntity = gson.fromJson(jArray.getJSONObject(i).toString(), DoctorEntity.class);
                    // A patient id of 0 from the server is replaced with the requested one, so the
                    // existence check, the upsert and the broadcasts all refer to this patient.
                    if (doctorEntity.getPatientId() == 0) doctorEntity.setPatientId(patientId);
                    // Both values are read from the raw JSON by key; if either key is missing the
                    // loop stops, keeping the doctors already stored but not advancing the sync
                    // times.
                    doctorEntity.setDoctorShortName(jArray.getJSONObject(i).getString("doctorShortName"));
                    doctorEntity.setDoctorSpecialityId(jArray.getJSONObject(i).getInt("specialityId"));
                    // Each pass reads the same top-level value; it replaces the shifted request
                    // value, so what gets stored is the server's time, not the device clock minus
                    // five minutes.
                    last_synchronized_time_from_server = jobj.getLong("last_synchronized_time_from_server");
                    // Upsert keyed by the doctor, clinic and patient triple.
                    if (!dbHelper.isDoctorExists(doctorEntity.getDoctorId(), doctorEntity.getClinicId(), doctorEntity.getPatientId())) {
                        RadarPatientEntity.insertDoctorsOnRadar(doctorEntity, getContentResolver());
                    } else
                        RadarPatientEntity.updateDoctorsOnRadar(doctorEntity, cr);
                    // Two broadcasts go out for each doctor, one to refresh the doctor and one to
                    // refresh its radar status.
                    ReceiverAction receiverAction = new ReceiverAction(FetchRadarDoctors.this);
                    receiverAction.sendBroadCastReceiverToRefreshTheDoctor(doctorEntity.getPatientId(), doctorEntity.getDoctorId(), doctorEntity.getClinicId());
                    receiverAction.sendBroadCastReceiverToRefreshTheRadarStatus(doctorEntity.getPatientId(), doctorEntity.getDoctorId(), doctorEntity.getClinicId());
                    // The check uses the requested patientId and runs again on every pass, so
                    // while no visit has been stored VisitSyncService can be started once per
                    // doctor in the list.
                    if (!PtVisit.isVisitExist(patientId, dbHelper.getReadableDatabase())) {
                        Bundle b = new Bundle();
                        b.putInt("ptid", doctorEntity.getPatientId());
                        b.putString("doctorID", "" + doctorEntity.getDoctorId());
                        onRefreshStarted1(b);
                    }
                }
                // The sync times advance only when at least one doctor came back, so an empty list
                // keeps the same window for the next request. The stored value is the server's
                // "last_synchronized_time_from_server", not the device clock.
                if (jArray.length() > 0) {
                    dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(patientId, last_synchronized_time_from_server, "radar_doctor_module");
                    // Both markers get the same value, so after one non-empty response they stay
                    // equal.
                    dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(patientId, last_synchronized_time_from_server, "doctor_sync_date_time_utc");
                }
            }
        } catch (Exception e) {
            // Network, parse and number errors are only printed; execution continues with the
            // reference-data steps below.
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, releasing the client's connections.
            httpclient.getConnectionManager().shutdown();
        }

        //fetching speciality data
        HospitalDataInterfaceImpl dataInterface = new HospitalDataInterfaceImpl(FetchRadarDoctors.this, String.valueOf(patientId));
        List<SpecialityListModel> specialityListModelList = new ArrayList<>();
        // Speciality names are reloaded from the server only when the local list is empty; a
        // non-empty list is never refreshed here.
        specialityListModelList.addAll(dataInterface.fetchSpecialityNamesData());
        if (specialityListModelList.size() == 0) {
            fetchSpecialityData(dataInterface);
        }
        //end of fetching speciality data

        if (intent.getExtras() != null && intent.getExtras().containsKey("dr_pt_self_monitoring")) {
            sendBroadCastReceiverToRefreshTheLab();
        }

        //If appointmentsTable is empty then call syncAppointmentData
        if (Appointment.isApptTableEmpty(patientId, dbHelper.getReadableDatabase()) == 0) {
            syncAppointmentData();
        }

        //Call multimedia intent service to sync multimedia entries
        if (!MultiMediaVO.isDataExist(patientId, dbHelper.getReadableDatabase())) {
            syncMultimediaImage();
        }
        //get cuisine data if not exist
        FoodPreferenceInterfaceImpl foodPreferenceInterface = new FoodPreferenceInterfaceImpl(getApplicationContext(), patientId, "");
        // Cuisines are fetched only when none are stored, so existing entries are never refreshed
        // by this service.
        if (!foodPreferenceInterface.isCuisineExist()) {
            fetchCuisineData(foodPreferenceInterface);
        }
    }

    /**
     * called for fetching cuisine data
     * @param foodPreferenceInterface interface object
     */
    public void fetchCuisineData (FoodPreferenceInterfaceImpl foodPreferenceInterface) {
        // Cuisines are global, so an empty string goes in as the second argument, the slot other
        // calls here fill with request JSON.
        String url = "https://portal.service.example/RestEasy/PatientRadarWebService/getCuisines";
        String response = Helper.createHTTPConnection(url,"");
        if (!TextUtils.isEmpty(response) && response != null) {
            Gson gson = new Gson();
            try {
                // This response is a top-level JSON array, unlike the speciality response, which
                // wraps its list in an object.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    CuisineEntity cuisineEntity = gson.fromJson(jsonArray.getJSONObject(i).toString(), CuisineEntity.class);
                    // Rows are inserted one at a time, so a JSONException partway through keeps
                    // the entries already inserted.
                    foodPreferenceInterface.insertCuisineData(cuisineEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*This method sends a broadcast asking the lab screen to refresh its data.*/
    private void sendBroadCastReceiverToRefreshTheLab() {
        // setAction replaces the action given to the constructor, so the broadcast carries only
        // the CUSTOM_INTENT action and no extras.
        Intent broadCastIntent = new Intent("com.torvovel.EvMob.LoadLabProgress.Progress");
        broadCastIntent.setAction("com.torvovel.EvMob.LoadLabProgress.CUSTOM_INTENT");
        this.sendBroadcast(broadCastIntent);
    }


    /*This method for fetching speciality data from server*/
    private  void fetchSpecialityData(HospitalDataInterfaceImpl dataInterface) {
        String url = "https://portal.service.example/RestEasy/PatientWebService/getspecialityList";
        String response = Helper.createHTTPConnection(url, "");
        if (!TextUtils.isEmpty(response) && response != null) {
            Gson gson = new Gson();
            try {
                JSONObject object = new JSONObject(response);
                // The list sits under "specialityList"; a missing key throws JSONException and
                // nothing is inserted.
                JSONArray jsonArray = object.getJSONArray("specialityList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    SpecialityListModel specialityListModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), SpecialityListModel.class);
                    dataInterface.insertSpecialityData(specialityListModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends a doctor-loading progress broadcast tagged with the current patientId.
     */
    private void sendBroadCastReceiverToRefreshThePgoressBar(int progress, Integer totalCount) {
        Intent broadCastIntent = new Intent("com.torvovel.EvMob.LoadDoctorProgress.Progress");
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        bundle.putInt("ptid", patientId);
        // A null totalCount leaves the key out of the bundle, so receivers can tell when no total
        // is known.
        if (totalCount != null) bundle.putInt("totalNumberofDoctor", totalCount);
        broadCastIntent.putExtras(bundle);
        // As in the lab broadcast, this action replaces the one passed to the constructor.
        broadCastIntent.setAction("com.torvovel.EvMob.LoadDoctorProgress.CUSTOM_INTENT");
        this.sendBroadcast(broadCastIntent);
    }

    /**
     * Passes the caller's bundle, with its "ptid" and "doctorID", unchanged to VisitSyncService.
     */
    public void onRefreshStarted1(Bundle b) {
        Intent visitSynIntent = new Intent(FetchRadarDoctors.this, VisitSyncService.class);
        visitSynIntent.putExtras(b);
        startService(visitSynIntent);
    }

    /**
     * This method requests a sync of the appointment data.
     */
    private void syncAppointmentData() {
        /**fetching default torvovel hospital account if not empty */
        try {
            // Get the account type and username shared pref
            final Account availableAccounts[] = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
            // Only the first account of this type is used.
            if (availableAccounts.length > 0) {
                TorvovelHospital = availableAccounts[0];
            }
            //Setting extra params for trasfer to syncAdapter
            if (TorvovelHospital == null) {
                // With no account found in this or any earlier call, no sync is requested.
                return;
            }
            Bundle extras = new Bundle();
            // A manual, non-expedited request whose retries are left on.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putString("module", "appointmentModule");
            // The appointment date filter is today's device date, formatted with
            // appt_sync_formatter.
            extras.putString("apptDateFilter", AppointmentConstantDef.appt_sync_formatter.format(new Date()));
            // These keys are present in the bundle but hold null.
            extras.putString("apptFilterFlag", null);
            extras.putBoolean("isApptListScroll", false);
            extras.putString("regId", null);
            extras.putInt("ptid", patientId);
            //Request the syncronizer to begin sync
            ContentResolver.requestSync(TorvovelHospital, "com.torvovel.esharapp.data.provider", extras);
        } catch (Exception e) {
            // Failures are only printed; the calling onHandleIntent goes on to the multimedia and
            // cuisine steps.
            e.printStackTrace();
        }
    }

    /**
     * It is used to call MultimediaIntentService for sync self image data from RemoteDB to Local DB.
     */
    public void syncMultimediaImage() {
        // Unlike the appointment request, this starts MultimediaIntentService directly rather than
        // going through the sync adapter, so it needs no account.
        Bundle b = new Bundle();
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        b.putString("syncType", "SyncRequested");
        b.putString("module", "self_image_upload");
        b.putInt("ptid", patientId);
        // Uses the login id and name set in onHandleIntent; before that they are 0 and "".
        b.putInt("created_by_id", loginEsharId);
        b.putString("created_by_name", loginEsharName);
        Intent mIntent = new Intent(this, MultimediaIntentService.class);
        mIntent.putExtras(b);
        this.startService(mIntent);
    }

    /**
     * It is used to request a CHAT_ALERT sync.
     */
    public void syncChatAlertAndMsg() {
        // Get the account type and username shared pref
        final Account availableAccounts[] = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
        // Uses the same account lookup as syncAppointmentData, but without a try block, so
        // exceptions reach the caller.
        if (availableAccounts.length > 0) {
            TorvovelHospital = availableAccounts[0];
        }
        //Setting extra params for trasfer to syncAdapter
        if (TorvovelHospital == null) {
            return;
        }
        Bundle b = new Bundle();
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // Requested as expedited, unlike the appointment sync.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        b.putString("syncType", "SyncRequested");
        b.putString("module", "CHAT_ALERT");
        b.putInt("ptid", patientId);
        ContentResolver.requestSync(TorvovelHospital, "com.torvovel.esharapp.data.provider", b);
    }

}
