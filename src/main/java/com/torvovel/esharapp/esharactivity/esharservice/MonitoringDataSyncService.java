/*
 * Runs on a background worker thread for one patient, chosen by the "ptid" extra and tagged with
 * the creator extras. DrPtSelfMonitoringInterfaceImpl turns the saved monitoring data into a JSON
 * array. Each element is posted separately, each non-empty reply goes to updateResponse, and the
 * sync time is written through DbHelper. The whole body sits inside one try block, so the first
 * exception ends the run, including the second loop, and is only logged.
 */
package com.torvovel.esharapp.esharactivity.esharservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Posts each saved monitoring entry as its own request, then records the sync time; for the
 * "ptMonitoringResponse" module also the unsent stored responses.
 */
public class MonitoringDataSyncService extends IntentService {
    /**
     * These fields keep their values between intents; an intent without "ptid" reuses the previous
     * patient and creator.
     */
    int patientId,loginDocId;
    String loginDocName;

    public MonitoringDataSyncService() {
        super("MonitoringDataSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("ptid")) {
                patientId = extras.getInt("ptid");
                loginDocId = extras.getInt("created_by_id");
                loginDocName = extras.getString("created_by_name");
            }
            DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterfaceImpl = new DrPtSelfMonitoringInterfaceImpl(getApplicationContext());
            String json = drPtSelfMonitoringInterfaceImpl.getJsonForRequest(drPtSelfMonitoringInterfaceImpl.getSavedMonitoringData(patientId, "", 1), loginDocId, loginDocName);
            JsonParser parser = new JsonParser();
            // getAsJsonArray throws if the built JSON is not an array, which ends the run at the
            // catch below.
            JsonArray jArray = parser.parse(json).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement element : jArray) {
                // Each array element is serialised back to text to become the body of its own
                // request.
                String jsobj = gson.toJson(element);
                String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/savePtMonitoringResponse", jsobj);
                if (!TextUtils.isEmpty(response)) {
                    drPtSelfMonitoringInterfaceImpl.updateResponse(response);
                    // The sync time is written after each successful post, so the last successful
                    // element sets the final value. With three elements where the third gets an
                    // empty reply, the second one's time remains.
                    Timestamp syncTime = new Timestamp(new Date().getTime());
                    // The current time is passed both as epoch milliseconds and as Timestamp text
                    // in the form yyyy-mm-dd hh:mm:ss.fffffffff.
                    dbHelper.updateSyncDateTime(patientId, "ptMonitoringResponse", System.currentTimeMillis(), syncTime.toString(), 0L, 0L, "", false, false, 0L, 0L, 0, false, false, false);
                }
            }
            // The "ptMonitoringResponse" module also sends the responses its screens stored in
            // pt_monitor_response (sync_flag 1), each with its local row id; the answer's list
            // clears their flags.
            if (extras != null && "ptMonitoringResponse".equals(extras.getString("module"))) {
                for (PtMonitorVO stored : dbHelper.getPtMonitorResponseDataForSync(patientId)) {
                    // Each stored response must parse as a JSON object. addProperty replaces any
                    // property of the same name already in the stored JSON.
                    JsonObject ptMonitoringResponse = parser.parse(stored.getPtMonitoringResponse()).getAsJsonObject();
                    ptMonitoringResponse.addProperty("ptMonitoringResponseSqliteId", stored.getId());
                    ptMonitoringResponse.addProperty("created_by_id", loginDocId);
                    ptMonitoringResponse.addProperty("created_by_name", loginDocName);
                    ptMonitoringResponse.addProperty("requestSource", "ESHARApp");
                    JsonObject request = new JsonObject();
                    request.add("ptMonitoringResponse", ptMonitoringResponse);
                    String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/savePtMonitoringResponse", request.toString());
                    // An empty reply leaves the row's sync flag unchanged.
                    if (!TextUtils.isEmpty(response)) {
                        dbHelper.updateSyncFlagInPtMonitorResponse(response);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
