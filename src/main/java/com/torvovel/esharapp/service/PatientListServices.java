/*
 * Downloads the logged-in doctor's patient list changed since the stored "patient_list_module"
 * sync time and stores each patient locally. onHandleIntent sets the database helper and login
 * details that patientListApi and onPatientListResponse rely on. Each returned patient gets a
 * display colour cycled from a resource array. The sync time moves forward only after a non-empty
 * list has been stored.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientListServices extends IntentService {
	private DbHelper dbHelper;
	private HashMap<String, String> user;
	private SessionManager session;
	public PatientListServices() {
		super("PatientListServices");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		dbHelper  = DbHelper.getInstance(getApplicationContext());
		session = new SessionManager(this.getApplicationContext());
		user = session.getLoginUserDetails();
		
		patientListApi();
	}
	

	private void patientListApi() {
		JSONObject jsonPostObject = new JSONObject();
		JSONArray ptListArray = new JSONArray();
		// The doctorID in the login details must parse as an int, or this call throws before any
		// request is made.
		long lastSyncDateTimeFromSyncDataAndTimeRecord = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(
																												Integer.parseInt(user.get("doctorID")),
																												"patient_list_module");			
		try {
			jsonPostObject.put("last_synchronized_time_from_server", lastSyncDateTimeFromSyncDataAndTimeRecord);
		    jsonPostObject.put("patientList", ptListArray);
			jsonPostObject.put("registrationID", "");
			jsonPostObject.put("doctorID", user.get("doctorID"));
			jsonPostObject.put("orgId", user.get("doctorOrgId"));
		}
		catch (Exception e){
			e.printStackTrace();
		}

		String response = Helper.createHTTPConnection("https://sync.example/RestEasy/PatientWebService/fetchPatientAtDoctorLogin", jsonPostObject.toString());
		// The raw response is handed on; one that does not parse as JSON only prints a stack trace
		// and stores nothing.
		onPatientListResponse(response);
	}

	private void onPatientListResponse(String response) {
		JSONObject responseJson;

		try {
			responseJson = new JSONObject(response);
			
			if (responseJson.has("patientList")) {
				// An empty list leaves the stored sync time unchanged, so the next request uses
				// the same starting time.
				if(responseJson.getJSONArray("patientList").length()>0) {
					JSONArray ptListArray = responseJson.getJSONArray("patientList");
					int[] colors = getResources().getIntArray(R.array.family_title_color_array);

					Gson gson = new Gson();
					for (int j = 0; j < ptListArray.length(); j++) {
						// These fields are read again from the raw JSON and set explicitly after
						// Gson fills the entity.
						JSONObject jo = new JSONObject(ptListArray.getJSONObject(j).toString());
						PatientEntity p = gson.fromJson(ptListArray.getJSONObject(j).toString(),
														PatientEntity.class);
						p.setRemoveFlag(jo.getInt("remove_flag"));
						p.setRegisteredOn(Long.parseLong(jo.getString("registrationDateUTC")));
						p.setClinicID(jo.getInt("clinicID"));
						p.setDoctorID(jo.getInt("doctorID"));
						p.setPtCaseID(jo.getInt("ptCaseID"));
						// Colours repeat by position; with 4 colours, entry j=5 gets colors[1].
						p.setTextColor(colors[j % colors.length]);

						ContentResolver cr = getContentResolver();
						PatientEntity.insertFamilyMember(p, getApplicationContext(), cr);
					}
					// The device clock at the end of the loop becomes the new sync time. An
					// exception partway through leaves the old time, so the next request asks for
					// the same range again.
					dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(Integer.parseInt(user.get("doctorID")),
																		System.currentTimeMillis(),
																		"patient_list_module");
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
