/*
 * Runs on an IntentService worker thread and pulls one patient's self-monitoring records,
 * monitoring parameters or baseline details, and diet and cuisine lists from the server into local
 * storage. onHandleIntent takes the patient from the "family_patient" extra and sends an
 * incremental fetch from the last recorded sync time minus five minutes. It stores the parsed
 * MonitoringEntity list and advances the sync record only when records came back. It then calls
 * fetchDataForMonitoring, whose endpoint and sync key depend on a "Remark" extra, and fetches diet
 * and cuisine data only when none is stored locally. The helper methods read fields that
 * onHandleIntent assigns, so they must run after it.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.mealdiet.CuisineEntity;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncing of the HEALTHRADAR data - MONITORING DATA SYNCING and DIET & CUISINE SYNCING.
 */
public class DrPtSelfMonitoringFirstTimeService extends IntentService {

	SessionManager session;
	HashMap<String, String> user;
	
	private PatientEntity patientEntity;
	
	/**
	 * Taken from patientEntity and left unset when the intent carries no "family_patient" extra.
	 */
	private Integer patientId;
	private FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
	private DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
	private ContentResolver mContentResolver;
	DbHelper dbHelper;
	public DrPtSelfMonitoringFirstTimeService() {
		super("DrPtSelfMonitoring");

	}
  
	@Override
	protected void onHandleIntent(Intent intent) {
		session = new SessionManager(getApplicationContext());
		Bundle b = intent.getExtras();
		dbHelper = DbHelper.getInstance(getBaseContext());
		mContentResolver = getContentResolver();
		if (b != null) {
			if (b.containsKey("family_patient")) {
				patientEntity = (PatientEntity) b.getSerializable("family_patient");
				patientId = patientEntity.getPatientID();

			}
		}

		drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(this, patientId);
		long last_synchronized_time_from_server = dbHelper
				.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientId, "dr_pt_self_monitoring");

		// Subtracts five minutes (300,000 ms) so records stamped just before the previous sync are
		// fetched again; a stored 1,000,000 becomes 700,000, while zero, meaning never synced, is
		// left at zero.
		if ((last_synchronized_time_from_server > 0)) {
			last_synchronized_time_from_server -= (5*60*1000);
		}

		JsonObject json = new JsonObject();

		json.addProperty("patient_id", String.valueOf(patientId));
		json.addProperty("last_synchronized_time_from_server", last_synchronized_time_from_server);
		json.addProperty("callNewAPI", true);

		String syncResponse = Helper.createHTTPConnection("https://ht2.server.example/RestEasy/PatientRadarWebService/fetchDrPtSelfMonitoring", json.toString());


		try
		{
			Log.e("DR_PT_MONITORING_RESULT",syncResponse);
			if(!syncResponse.equalsIgnoreCase("") && syncResponse.length()>0)
			{
				JsonObject jo = new JsonParser().parse(syncResponse).getAsJsonObject();

					// The sync time saved later is this server-supplied value, not the device
					// clock.
					long l = jo.get("last_synchronized_time_from_server").getAsLong();

					JsonArray ja_monitoring =jo.getAsJsonArray("fetchDrPtSelfMonitoring");

					//Converting jsonArray into entity
					Gson gson = new Gson();
					ArrayList<MonitoringEntity> dataList = gson.fromJson(ja_monitoring, drPtSelfMonitoringInterface.typeMonitoringEntity);
					drPtSelfMonitoringInterface.addMultipleDataData(dataList);




					// The sync time advances only when at least one record came back, so an empty
					// reply keeps the earlier starting point for the next run.
					if(dataList != null && dataList.size()>0){
						dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(patientId, l, "dr_pt_self_monitoring");

					}

			}
		}catch (Exception e){
			// A parse or storage failure is swallowed here and the sync time is not advanced; the
			// monitoring, diet and cuisine steps below still run.
			e.printStackTrace();
		}

		// A non-empty "Remark" extra switches fetchDataForMonitoring to the baseline request.
		String NewRefNoIdCallAPI = "";

		if (b != null) {
			if (b.containsKey("Remark")) {
				NewRefNoIdCallAPI = b.getString("Remark");
			}
		}

		fetchDataForMonitoring(patientId,NewRefNoIdCallAPI);
		// Must be assigned before syncDiet and fetchCuisineData, which both use this field.
		foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(getApplicationContext());
		if (!foodPreferenceInterfaceImpl.isDietExist(patientId)) {
			syncDiet();
		}

		if (!foodPreferenceInterfaceImpl.isCuisineExist()) {
			fetchCuisineData();
		}

	}

	/**
	 * Posts an empty body, parses the reply as a top-level JSON array and inserts each element as
	 * a CuisineEntity one at a time; a JSONException stops the loop and keeps the items already
	 * inserted.
	 */
	public void fetchCuisineData() {

		String diet_url = "https://ht2.server.example/RestEasy/PatientRadarWebService/getCuisines";


		String jsonString = Helper.createHTTPConnection(diet_url, "");

		if (!TextUtils.isEmpty(jsonString)
				&& jsonString != null) {
			Gson gson = new Gson();
			try {
				JSONArray jsonArray = new JSONArray(jsonString);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject r = jsonArray.getJSONObject(i);

					CuisineEntity cuisineEntity = gson.fromJson(r.toString(), CuisineEntity.class);

					foodPreferenceInterfaceImpl.insertCuisineData(cuisineEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}


	}



	/**
	 * Sends syncDateTime 0 to ask for the full diet history, reads the "Diet" array and inserts
	 * each entry for the current patient with flag 1.
	 */
	private void syncDiet() {
		JSONObject json = new JSONObject();

		try {
			json.put("patient_id", patientId);
			json.put("syncDateTime", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String diet_url = "https://ht2.server.example/RestEasy/PatientRadarWebService/fetchDietTaken";
		String jsonString = Helper.createHTTPConnection(diet_url, json.toString());

		Gson gson = new Gson();

		if (!TextUtils.isEmpty(jsonString)) {
			System.out.println(jsonString);
			try {
				JSONObject jsonObject = null;
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("Diet");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject r = jsonArray.getJSONObject(i);

					PatientSelectedDiet patientSelectedMealList = gson.fromJson(
							r.toString(), PatientSelectedDiet.class);
					// Copies the id received from the server into the server-id field before the
					// local insert.
					patientSelectedMealList.setServerId(patientSelectedMealList.getId());

					foodPreferenceInterfaceImpl.insertPatientSelectedMeal(patientSelectedMealList,patientId,1);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	
	private void syncMonitoringData() {
	}
	
	
	private void fetchDataForMonitoring(int patientId, String newRefNoIdCallAPI) {
		DbHelper dbHelper= DbHelper.getInstance(getApplicationContext());
		String resourceURL = "";
		JsonObject json = new JsonObject();
		json.addProperty("doctorID", 0);
		json.addProperty("selfMonitorDocId", 1);
		json.addProperty("selfMonitorClinicId", 2010);
		json.addProperty("patientID", patientId);
		json.addProperty("moduleName", "HealthRADAR");
		// An empty remark requests monitoring parameters under sync key "ptMonitoringResponse".
		// Otherwise it requests baseline details for every locally stored patient id under key
		// "ptBaselineResponse".
		if(TextUtils.isEmpty(newRefNoIdCallAPI)){
			json.addProperty("remark", "");
			json.addProperty("ptIDs", "");
			resourceURL = "https://ht2.server.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail";
			long last_synchronized_time_from_server = dbHelper.
					getLastSyncDateTime(patientId, "ptMonitoringResponse");
			// The same five-minute margin as the first fetch, applied only when a sync time has
			// been stored.
			if((last_synchronized_time_from_server != 0)){
				last_synchronized_time_from_server = (last_synchronized_time_from_server - (5 * 60 * 1000));
			}
			json.addProperty("fullDataAccess", last_synchronized_time_from_server);
		}else{
			json.addProperty("remark", "Profile Builder");
			json.addProperty("ptIDs", PatientEntity.getAllPatientIds(dbHelper.getReadableDatabase()));
			resourceURL = "https://ht2.server.example/RestEasy/PatientRadarWebService/getPtMonitoringBaselineDetail";
			long last_synchronized_time_from_server = dbHelper.
					getLastSyncDateTime(patientId, "ptBaselineResponse");
			if((last_synchronized_time_from_server != 0)){
				last_synchronized_time_from_server = (last_synchronized_time_from_server - (5 * 60 * 1000));
			}
			json.addProperty("fullDataAccess", last_synchronized_time_from_server);
		}

		String syncResponse = Helper.createHTTPConnection(resourceURL, json.toString());

		try {
			if(!TextUtils.isEmpty(syncResponse)){
				Gson gson = new Gson();
				JsonObject jo = new JsonParser().parse(syncResponse).getAsJsonObject();
				// Both endpoints return their records under the "ptMonitoringResponse" key.
				JsonArray ptMonitoringResponseArry = jo.get("ptMonitoringResponse").getAsJsonArray();
				if(ptMonitoringResponseArry != null && ptMonitoringResponseArry.size() > 0){
					Type type = new TypeToken<ArrayList<MonitoringEntity>>(){}.getType();
					ArrayList<MonitoringEntity> monitoringList = gson.fromJson(ptMonitoringResponseArry, type);
					DrPtSelfMonitoringInterfaceImpl monitoringInterfaceImpl = new DrPtSelfMonitoringInterfaceImpl(getApplicationContext());
					monitoringInterfaceImpl.saveResponseDataForMonitoring(monitoringList, 0);

					// Records the same sync key that chose the request above, using the device
					// clock rather than a server time.
					if(TextUtils.isEmpty(newRefNoIdCallAPI)){
						dbHelper.updateSyncDateTime(patientId, "ptMonitoringResponse", System.currentTimeMillis(),
								new Timestamp(new Date().getTime()).toString(),0L, 0L, "", false, false, 0L, 0L, 0, false, false, false);
					}else{
						dbHelper.updateSyncDateTime(patientId, "ptBaselineResponse", System.currentTimeMillis(),
								new Timestamp(new Date().getTime()).toString(),0L, 0L, "", false, false, 0L, 0L, 0, false, false, false);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
