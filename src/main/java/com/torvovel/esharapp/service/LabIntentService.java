package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a service used to sync lab related data.
 */
public class LabIntentService extends IntentService {
    private SessionManager session;
    private HashMap<String, String> user;
    private PatientEntity pe;
    private int torvovelId, patientId;
    private String patientName;

    public LabIntentService() {
        super("LabIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DbHelper dbHelper = DbHelper.getInstance(this);
        Bundle b = intent.getExtras();
        session = new SessionManager(LabIntentService.this);
        if (b != null) {
            if (b.containsKey("ptid")) {
                patientId = b.getInt("ptid");
                // torvovelId and patientName are set only when "ptid" is present. Otherwise
                // patientId keeps the value from an earlier intent on this instance, or 0.
                pe = PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientId), dbHelper.getReadableDatabase()));
                torvovelId = pe.getTorvovelID();
                patientName = pe.getFirstName();
            }
        }
        long last_synchronized_time_from_server = dbHelper.getLabReportLastSyncDateTime(String.valueOf(patientId));
        /* We are comparing last sync time of client and server so that if client time advanced or backward than only
         * we can sync server data hence we are going back by 5 min using formula "(last_synchronized_time_from_server - 300000)".
         * This time we are using for comparing last sync time of server and client to check server data to be syncing and
         * transferring to client or not.
         */
        if (last_synchronized_time_from_server > 0)
            last_synchronized_time_from_server = last_synchronized_time_from_server - 300000;
        JsonObject client_params = new JsonObject();
        client_params.addProperty("patient_id", String.valueOf(patientId));
        // doctor_id 0 asks for lab results across all of the patient's doctors.
        client_params.addProperty("doctor_id", 0);
        client_params.addProperty("last_synchronized_time_from_server", last_synchronized_time_from_server);
        client_params.addProperty("request_from", 1);
        String url = "https://portal.service.example/RestEasy/PatientRadarWebService/fetchLabResult";
        String response = Helper.createHTTPConnection(url, client_params.toString());
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(response) && response.length() > 0) {
            try {
                JSONObject jobj = new JSONObject(response);
                JSONArray jsonArray = jobj.getJSONArray("labResultAndPDF");
                // The server's sync time is stored with every inserted or cleared result, not the
                // device clock.
                last_synchronized_time_from_server = jobj.getLong("last_synchronized_time_from_server");
                boolean fetchRadarDoctors = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    LabResultEntity labResultEntity = gson.fromJson(jsonArray.getJSONObject(i).toString(), LabResultEntity.class);
                    // The flag becomes true if any result's doctor and clinic are already stored
                    // locally. The radar doctor refresh then runs once after the loop, not once
                    // per result.
                    if (dbHelper.isDoctorExists(labResultEntity.getDoctorId(), labResultEntity.getClinicId()))
                        if (!fetchRadarDoctors) fetchRadarDoctors = true;
                     /* When the result has a PDF thumbnail id and a PDF name is already stored for it, the previously
                 downloaded PDF is deleted and its name is removed from the lab result table; otherwise the result is
                  inserted unless its PDF already exists.*/
                    if (!TextUtils.isEmpty(labResultEntity.getPdfThumbnailId())) {
                        // A stored PDF name whose file is no longer in Download leaves the row
                        // untouched. The name is cleared only when the file was found and deleted.
                        if (!TextUtils.isEmpty(LabResultEntity.getPdfName(("" + labResultEntity.getPtLabOrderId()), labResultEntity.getPdfThumbnailId(), dbHelper.getReadableDatabase()))) {
                            String pdfName = LabResultEntity.getPdfName(("" + labResultEntity.getPtLabOrderId()), labResultEntity.getPdfThumbnailId(), dbHelper.getReadableDatabase());
                            File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + pdfName);
                            if (file.exists()) {
                                file.delete();
                                LabResultEntity.removePdfName(("" + labResultEntity.getPtLabOrderId()), labResultEntity.getPdfThumbnailId(), last_synchronized_time_from_server, dbHelper.getWritableDatabase()); //Remove name of the pdf
                            }
                        } else if (!LabResultEntity.pdfExist(("" + labResultEntity.getPtLabOrderId()), labResultEntity.getPdfThumbnailId(), dbHelper.getReadableDatabase()))
                            Helper.insertDataInLabReport(labResultEntity, last_synchronized_time_from_server, getContentResolver(), getApplicationContext());
                    } else {
                        Helper.insertDataInLabReport(labResultEntity, last_synchronized_time_from_server, getContentResolver(), getApplicationContext());
                    }
                    // One broadcast is sent per lab result, including results that changed
                    // nothing.
                    sendBroadCastReceiverToRefreshTheLab(labResultEntity.getPatientId(), labResultEntity.getDoctorId());
                }
                if(fetchRadarDoctors) Helper.getRadarDoctors(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendBroadCastReceiverToRefreshTheLab(int patientId, int doctorId) {
        Bundle b = new Bundle();
        b.putInt("doctorID", doctorId);
        b.putInt("patientId", patientId);
        Intent broadCastIntent = new Intent("com.torvovel.EvMob.LoadLabProgress.Progress");
        broadCastIntent.putExtras(b);
        // The action set here replaces the constructor's action, so receivers see the
        // LoadPatientVisitProgress action.
        broadCastIntent.setAction("com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT");
        broadCastIntent.setPackage(getPackageName());
        this.sendBroadcast(broadCastIntent);
    }
}
