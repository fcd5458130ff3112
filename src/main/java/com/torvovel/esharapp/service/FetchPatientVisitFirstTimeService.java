/*
 * Downloads the logged-in patient's visit list on first use and stores the visits that are not yet
 * present locally. It reads PtID, PtTorvovelID and PtName from the session and builds a
 * PtVisitSummary for each returned PatientEntity. A visit is inserted only when its visit id and
 * doctor pair is not stored yet. It then records the server sync time minus five minutes under
 * "patientVisitModule". Progress 101 is broadcast with the item count before the loop, and 105 is
 * broadcast at the end whether the work succeeded or threw.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisitSummary;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.HttpConnectionClass;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchPatientVisitFirstTimeService extends IntentService {
	
    private ContentResolver mContentResolver;
    private Context _context = this;
    SessionManager session;
	HashMap<String, String> sessionUserDetails;
    
	  public FetchPatientVisitFirstTimeService() {
	      super("FetchPatientVisitFirstTime");
	  }

	@Override
	protected void onHandleIntent(Intent intent) {
		session = new SessionManager(_context);
		sessionUserDetails =  session.getUserDetails();
		// Parsed outside the try block, so a missing or non-numeric PtID ends the handler before
		// any request or broadcast.
		Integer sessionPtId = Integer.parseInt(sessionUserDetails.get("PtID"));
		JsonObject json = new JsonObject();
		json.addProperty("ptid", sessionPtId);
		json.addProperty("maxPatientVisitID", 0);
		
		Gson gson = new Gson();
		try {
			
			String resourceURL = "https://ht2.server.example/RestEasy/PatientWebService/fetchPatientVisitAtFirstTimeFromPatientRadar";
			DbHelper dbHelper = DbHelper.getInstance(getBaseContext());
			
			String result = HttpConnectionClass.serverResponseInByteArray(json.toString(), resourceURL, getBaseContext(), "com.torvovel.EvMob.LoadPatientVisitProgress.Progress", "com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT").toString();
			gson = new Gson();
			
			if(!result.equalsIgnoreCase("") && result.length()>0){

				JSONObject jsonObject = new JSONObject(result);

				JSONArray jsonArray = jsonObject.getJSONArray("patientList");
				long last_synchronized_time_from_server = jsonObject.getLong("last_synchronized_time_from_server");
				// A five-minute margin; a server time of 10,000,000 gives 9,700,000, used both for
				// each insert and for the stored sync time.
				long last_synchronized_time_from_server_withMargin_of_Tm_Zn =last_synchronized_time_from_server- (5 * 60 * 1000);
				mContentResolver=getBaseContext().getContentResolver();
				sendBroadCastReceiverToRefreshThePgoressBar_ptVisit(101, jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {

					PatientEntity patient = gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientEntity.class);

					// Creation and modification stamps are the device time in milliseconds, kept
					// as strings.
					String createdAt_String = String.valueOf(new Date().getTime());
					String modifiedAt_string = String.valueOf(new Date().getTime());

					PtVisitSummary ptVisitSummary = new PtVisitSummary(createdAt_String
							,modifiedAt_string, sessionPtId, patient.getClinicID(),patient.getDoctorID() ,patient.getPtCaseID()
							,Integer.parseInt(sessionUserDetails.get("PtTorvovelID")),
							0, "", "");
					ptVisitSummary.setPatientName(sessionUserDetails.get("PtName"));
					System.out.println("patient.getTorvovelVisitId()::"+patient.getTorvovelVisitId());
					// Skips visits already stored for this doctor, so rerunning the service adds
					// no duplicates.
					if(!dbHelper.ifPtVisitExist(patient.getTorvovelVisitId(),patient.getDoctorID())){
						Helper.insertIntoPtVisit(mContentResolver, ptVisitSummary, patient, last_synchronized_time_from_server_withMargin_of_Tm_Zn,1);
					}


				}
				// Written for any non-empty reply, even when every visit was a duplicate or the
				// array was empty.
				dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(Integer.parseInt(sessionUserDetails.get("PtID")),
						last_synchronized_time_from_server_withMargin_of_Tm_Zn, "patientVisitModule");
			}
			// Sent after both an empty and a non-empty reply to signal completion.
			sendBroadCastReceiverToRefreshThePgoressBar_ptVisit(105, null);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			sendBroadCastReceiverToRefreshThePgoressBar_ptVisit(105, null);
		}
		
	}
	
	//***********set percentage*****************
	private void sendBroadCastReceiverToRefreshThePgoressBar_ptVisit(int progress, Integer totalNumber)
	{
		Intent customIntent = new Intent("com.torvovel.EvMob.LoadPatientVisitProgress.Progress");
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		if(totalNumber!=null)
		{
			bundle.putInt("totalNumberofDownLoadedItem", totalNumber);
		}
		customIntent.putExtras(bundle);
		customIntent.setAction("com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT");
		sendBroadcast(customIntent);
	}
}
