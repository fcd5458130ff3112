/*
 * Pulls a patient's new or changed visits from the server into the local visit table and starts
 * follow-up work for them. onHandleIntent reads the patient's getTorvovelID value and first name
 * from the local patient row. It sends the patient ID with the last sync time, then inserts or
 * updates one visit row per entry in the reply. For every entry it starts VisitMediaIntentService
 * for that visit's thumbnails. If any entry names a doctor not yet stored locally,
 * FetchRadarDoctors is started once after the loop. A broadcast limited to this app reports the
 * result when at least one entry arrived.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisitSummary;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitSyncService extends IntentService {

	/**
	 * These are instance fields and are not reset per intent. An intent without ptid or doctorID
	 * therefore reuses the value left by an earlier intent handled by the same service instance.
	 */
	int patientId = 0;
	String doctorId ="";
	public VisitSyncService() {
		super("VisitSyncService");
		
	}
	@Override
	protected void onHandleIntent(Intent intent) {

		try{
			DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
			Bundle data = intent.getExtras();
			Integer evlCode=0 ;
			String pTName ="";
			ContentResolver cr = getContentResolver();
			PatientEntity patientEntity = new PatientEntity();
			if(data != null && data.containsKey("ptid")){
				patientId = data.getInt("ptid");
				Cursor c = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientId), dbHelper.getReadableDatabase());
				patientEntity = PatientEntity.getPatientData(c);
				evlCode=patientEntity.getTorvovelID();
				pTName =patientEntity.getFirstName();
			}
			if(data != null && data.containsKey("doctorID")){
				doctorId = data.getString("doctorID");
			}

			Gson gson = new Gson(); 

			JsonObject obj = new JsonObject();
			Long lastSynchronizedTimeFromServer = dbHelper.getLastSyncDateTimeForPatient(patientId);
			obj.addProperty("ptid", patientId);
			obj.addProperty("maxPatientVisitID", lastSynchronizedTimeFromServer);
			String json = Helper.createHTTPConnection("https://api.clinicsync.example/RestEasy/PatientWebService/getmaxvisitIdsFromPatientRadar", obj.toString());

			int visitUpdateStaus = 0;
			// recordUpdateStaus becomes 1 only when the reply lists at least one visit, and that
			// is what gates the broadcast. visitUpdateStaus holds the result of the last update
			// call, or 0 if every entry was inserted.
			int recordUpdateStaus = -1;
			Log.d("Visit Response :", json);
			if(!json.equalsIgnoreCase("") && json.length()>0)
			{
				JSONObject jObj = new JSONObject(json);
				JSONArray jsonArray_PatientList = jObj.getJSONArray("patientList");
				// server sync time moved back by five minutes
				Long lastSynchronizedTimeFromServer2 = jObj.getLong("last_synchronized_time_from_server") - (5*60*1000);

				boolean isDoctorDataExist = false;
				boolean animationFlag = false;
				for(int i=0; i < jsonArray_PatientList.length();i++)
				{
					recordUpdateStaus = 1;
					JSONObject jsonobject = jsonArray_PatientList.getJSONObject(i);            		
					patientEntity = gson.fromJson(jsonobject.toString(), PatientEntity.class);            		

					PtVisitSummary ptVisitSummary = new PtVisitSummary(String.valueOf(new Date().getTime()), String.valueOf(new Date().getTime()), 
							patientId, patientEntity.getClinicID(), patientEntity.getDoctorID(), patientEntity.getPtCaseID(), evlCode,
							0, "", "");
					ptVisitSummary.setPatientName(pTName);
					// Existence is keyed on the server visit ID and the doctor ID, so the same
					// visit under another doctor takes the insert path.
					if(!dbHelper.ifPtVisitExist(patientEntity.getTorvovelVisitId(), patientEntity.getDoctorID())){
						Helper.insertIntoPtVisit(cr, ptVisitSummary, patientEntity,lastSynchronizedTimeFromServer2, 1);
					} else{
						visitUpdateStaus = Helper.updateIntoPtVisit(cr, ptVisitSummary, patientEntity,lastSynchronizedTimeFromServer2, 1);	
					}

					isDoctorDataExist = dbHelper.isDoctorExists(patientEntity.getDoctorID(), patientEntity.getClinicID(),patientId);
					// animationFlag only ever turns on, so FetchRadarDoctors starts at most once
					// per intent, however many doctors are missing.
					if(!isDoctorDataExist && !animationFlag){
						animationFlag = true;
					}
					callVisitMediaService(patientEntity.getTorvovelVisitId(), patientId,patientEntity.getDoctorID()); 
				}

				if(animationFlag){
					
					Bundle bundle = new Bundle();
					bundle.putInt("patientId", patientId);
					Intent rr = new Intent(getBaseContext(),FetchRadarDoctors.class);
					rr.putExtras(bundle);
					getBaseContext().startService(rr);
				}
			}
			if(recordUpdateStaus == 1){
				// doctorId must be numeric when present. An empty value is sent as 0, the same
				// value a receiver reads when the extra is missing.
				sendMessagePtVisit(patientId, doctorId.isEmpty() ? 0 : Integer.parseInt(doctorId), visitUpdateStaus);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void sendMessagePtVisit(int patientId,int doctorID, int ui_refresh_status){
		Bundle bundle = new Bundle();
		bundle.putInt("doctorID", doctorID);	
		bundle.putInt("patientId", patientId);
		bundle.putInt("visit_update_status", ui_refresh_status);
		Intent broadCastIntent = new Intent("com.torvovel.PtVisit.ToRefresh");
		broadCastIntent.setAction("com.torvovel.PtVisit.CUSTOM_INTENT");
		broadCastIntent.putExtras(bundle);
		// setPackage limits delivery to receivers in this app.
		broadCastIntent.setPackage(getPackageName());
		sendBroadcast(broadCastIntent);
	}

	public void callVisitMediaService(Integer visitID, int patientId,int doctorId) {

				Bundle bundle = new Bundle();
				bundle.putInt("ptid", patientId);
				// The doctor ID goes as a string and the other IDs as ints because
				// VisitMediaIntentService reads doctorID with getString and parses it. It reads
				// ptid and visitID with getInt.
				bundle.putString("doctorID", String.valueOf(doctorId));
				bundle.putInt("visitID", visitID);
				Intent i = new Intent(this, VisitMediaIntentService.class);
				i.putExtras(bundle);
				this.startService(i);
	}

}
