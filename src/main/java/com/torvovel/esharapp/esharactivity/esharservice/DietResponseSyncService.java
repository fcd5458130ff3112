/*
 * Uploads a patient's saved diet entries to the server in one request and marks them synced from
 * the server's reply. The "ptid" and creator extras choose the patient and the creator fields.
 * FoodPreferenceInterfaceImpl supplies the saved rows. Gson turns each row into JSON, and the rows
 * are wrapped under "Diet" along with the creator fields. Each item in the reply's "Diet" array
 * maps a local id to a server id, and foodPreferenceInterface records that through
 * syncStatusChanged. A broadcast then tells listeners to refresh.
 */
package com.torvovel.esharapp.esharactivity.esharservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietResponseSyncService extends IntentService {

    /**
     * IntentService handles intents one at a time on a worker thread. An intent without "ptid"
     * reuses the values left by the previous intent, or 0 and null on the first run.
     */
    int patientId,loginDocId;
    String loginDocName;

    public DietResponseSyncService() {
        super("DietResponseSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("ptid")) {
            patientId = extras.getInt("ptid");
            loginDocId = extras.getInt("created_by_id");
            loginDocName = extras.getString("created_by_name");
        }
        FoodPreferenceInterfaceImpl foodPreferenceInterface = new FoodPreferenceInterfaceImpl(getApplicationContext(), patientId, "");
        ArrayList<PatientSelectedDiet> savedDietResponse = foodPreferenceInterface.fetchOfflineDietSavedData(patientId);
        // With no saved entries, nothing is sent and no broadcast goes out.
        if (savedDietResponse.size() > 0) {
            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObj1 = new JSONObject();
            for (PatientSelectedDiet dietResponse : savedDietResponse) {
                dietResponse.setLocalSqliteId(dietResponse.getId());
                String dietResponseJson = gson.toJson(dietResponse);
                try {
                    // An entry whose JSON fails to parse is logged and left out of the array, and
                    // the request is still sent.
                    jsonArray.put(new JSONObject(dietResponseJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonObj1.put("Diet", jsonArray);
                jsonObj1.put("created_by_id", loginDocId);
                jsonObj1.put("created_by_name", loginDocName);
                jsonObj1.put("requestSource", "ESHARApp");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/saveDietTaken", jsonObj1.toString());
            // A null or empty reply marks nothing as synced.
            if (!TextUtils.isEmpty(response)) {
                System.out.println(response);
                try {
                    JSONObject jsobj = new JSONObject(response);
                    JSONArray dietArray = jsobj.getJSONArray("Diet");
                    for (int i = 0; i < dietArray.length(); i++) {
                        PatientSelectedDiet syncedDietResponse = gson.fromJson(dietArray.getJSONObject(i).toString(), PatientSelectedDiet.class);
                        // In the reply, the id field holds the server's id, while localSqliteId
                        // still carries the local row id.
                        syncedDietResponse.setServerId(syncedDietResponse.getId());
                        foodPreferenceInterface.syncStatusChanged((int) syncedDietResponse.getLocalSqliteId(), syncedDietResponse.getServerId());
                        // The broadcast fires once, after the last reply item is processed. An
                        // empty "Diet" array sends none. A JSONException, such as a missing "Diet"
                        // key, stops the loop, and rows already marked stay marked.
                        if (i == dietArray.length() - 1) {
                            Intent intent1 = new Intent("RefreshMonitoringResponse");
                            intent1.setAction(ConstantDef.REFRESH_MONITORING_RESPONSE);
                            getApplicationContext().sendBroadcast(intent1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
