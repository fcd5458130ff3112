/*
 * Synchronizes one patient's appointments with the server and records which date ranges are
 * already stored. The stored sync row for "appointmentModule" supplies the last sync time plus
 * future and past date ranges. Local appointments within the stored window are posted, together
 * with a request range chosen by three things: whether this is the first sync, whether the list is
 * being scrolled, and whether the filter is future or past. The returned appointments are
 * inserted, and the sync row is rewritten with ranges merged from the request and the reply. After
 * that the service broadcasts a refresh and starts VisitSyncService with the same extras.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAppointmentService extends IntentService  {

	/**
	 * Set only when the intent carries ptid; otherwise the value this instance already holds is
	 * used.
	 */
	private int patientId,torvovelId;
	private String patientName,doctorId;
	private PatientEntity patientEntity;
	HashMap<String, String> user;
	SessionManager session; 

	public MyAppointmentService() {
        super(MyAppointmentService.class.getSimpleName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {

    	// A null intent does nothing.
    	if(intent!=null){
    		try {

    			Bundle bundle = intent.getExtras();
    			session = new SessionManager(MyAppointmentService.this);
    		    
    			 

    		    // Read from stored preferences under "regId" and sent as registrationId.
    		    String registrationID = CommanStoredPreferences.getSentenceStringPref(this, "regId");
    			DbHelper dbHelper = DbHelper.getInstance(this);

    			if(bundle!=null && bundle.containsKey("ptid")){
    				patientId = bundle.getInt("ptid") ;
    				patientEntity = PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientId),dbHelper.getReadableDatabase()));
    				torvovelId = patientEntity.getTorvovelID();
    				patientName = patientEntity.getFirstName();
    			}
    			if(bundle!=null && bundle.containsKey("doctorID")){

    				// Kept as a string; it is parsed to an int only when the refresh broadcast is
    				// sent.
    				doctorId = bundle.getString("doctorID");
    			}




    			/**
    			 *  Read the stored sync time and appointment date ranges
    			 */


    			Cursor cur = dbHelper.getApptSyncTime(patientId,"appointmentModule");
    			// All values stay 0 when no sync row exists, and a zero lastSyncDateTime selects
    			// the first-sync request.
    			long lastSyncDateTime=0l,appt_future_start_date_utc=0l,appointmentList3Months_start_dateUTC=0l,appt_future_end_date_utc=0l,appt_past_end_date_utc = 0l;

    			if(cur!=null && cur.getCount()>0){
    				cur.moveToFirst();
    				lastSyncDateTime = cur.getLong(cur.getColumnIndex("sync_date_time_utc"));

    				appt_future_start_date_utc = cur.getLong(cur.getColumnIndex("appt_future_start_date_utc"));

    				appt_future_end_date_utc = cur.getLong(cur.getColumnIndex("appt_future_end_date_utc"));


    				// The stored past-range start, which is also the lower bound for collecting
    				// local appointments.
    				appointmentList3Months_start_dateUTC =  cur.getLong(cur.getColumnIndex("appt_past_start_date_utc"));

    				appt_past_end_date_utc = cur.getLong(cur.getColumnIndex("appt_past_end_date_utc"));


    			}
    			if(cur!=null)
    				cur.close();


    			List<PtMobAppointmentVO> appointmentList  = null;
    			// Collects local appointments from the stored past start up to the stored future
    			// end; with no sync row both bounds are 0.
    			appointmentList = dbHelper.getAppointmentsForSync(patientId, 0l, appointmentList3Months_start_dateUTC, appt_future_end_date_utc);

    			// Both branches pass the same arguments. The first-sync case is handled inside
    			// getApptRecordsFromServer through lastSyncDateTime.
    			if(lastSyncDateTime==0){
    				getApptRecordsFromServer(appointmentList,appt_future_start_date_utc,appt_future_end_date_utc,
    						patientId,registrationID,bundle,"appointmentModule",lastSyncDateTime,appointmentList3Months_start_dateUTC,appt_past_end_date_utc);

    			}else{
    				getApptRecordsFromServer(appointmentList,appt_future_start_date_utc,appt_future_end_date_utc,
    						patientId,registrationID,bundle,"appointmentModule",lastSyncDateTime,appointmentList3Months_start_dateUTC,appt_past_end_date_utc);

    			}



    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

    }

    /**
     * Posts the local appointments and stores the server's reply. b must not be null, because its
     * flags are read first; a failure is thrown to the caller's catch.
     */
    private void getApptRecordsFromServer(List<PtMobAppointmentVO> appointmentList,long appt_future_start_date_utc,
    		long appt_future_end_date_utc,
    		int patientId,String registrationID,Bundle b,String ettype,long lastSyncDateTime,long appointmentList3Months_start_dateUTC,
    		long appt_past_end_date_utc) throws Exception {


    	String apptFilterFlag = b.getString("apptFilterFlag");
    	boolean isApptListScroll = b.getBoolean("isApptListScroll");

    	// A missing filter flag is treated as "future".
    	if(apptFilterFlag==null)
    		apptFilterFlag = "future";
    	boolean isFirstTimeSync = false;
    	/**
    	 * While scrolling the list keep the last sync time, otherwise use the current time
    	 */
    	Long updatedLastSyncDate = 0l;
    	String formattedUpdatedLastSyncDate = "";
    	// A scroll keeps the previous sync time, so only a fresh load moves it forward.
    	// Timestamp.toString gives the matching text form.
    	if(isApptListScroll){
    		updatedLastSyncDate = lastSyncDateTime;
    		formattedUpdatedLastSyncDate = new Timestamp(lastSyncDateTime).toString();
    	}
    	else{
    		updatedLastSyncDate  = new Timestamp(new Date().getTime()).getTime();
    		formattedUpdatedLastSyncDate = new Timestamp(new Date().getTime()).toString();
    	}

    	Gson gson = new Gson();    	 
    	DbHelper dbHelper = DbHelper.getInstance(this);
    	JsonArray ptApptJsonArray = new JsonArray();

    	if(appointmentList!=null && appointmentList.size()>0){
    		for (PtMobAppointmentVO ptMobAppointmentVO : appointmentList) {
    			ptApptJsonArray.add(gson.toJsonTree((ptMobAppointmentVO)));
    		}
    	}

    	JsonObject jsonPostObject = new JsonObject();

    	jsonPostObject.add("bookNewAppointment", ptApptJsonArray);
    	// These two lists are sent as JSON null.
    	jsonPostObject.add("todaysAppointmentList", null);
    	jsonPostObject.add("allAppointmentList", null);
    	jsonPostObject.addProperty("doctorID", 0);
    	jsonPostObject.addProperty("doctor", "");
    	jsonPostObject.addProperty("registrationId", registrationID);
    	jsonPostObject.addProperty("patient", "patient");
    	jsonPostObject.addProperty("patientID",patientId);
    	// Sends the last sync time when it is positive, otherwise JSON null.
    	jsonPostObject.addProperty("fullDataAccess", lastSyncDateTime>0?lastSyncDateTime:null);
    	jsonPostObject.addProperty("isApptListScroll", isApptListScroll);
    	// First sync asks for the range from now to the stored future end, which is 0 when no sync
    	// row exists. It also replaces the local future start with that current time.
    	if(lastSyncDateTime==0){
    		isFirstTimeSync = true;
    		long start_time_to_send = new Date().getTime();
    		appt_future_start_date_utc = start_time_to_send;
    		jsonPostObject.addProperty("appt_start_range", start_time_to_send);
    		jsonPostObject.addProperty("appt_end_range", appt_future_end_date_utc);
    	}
    	else{
    		// When scrolling, the request uses the stored range for the chosen direction: future
    		// start to end, or past start to end.
    		if(isApptListScroll){
        		if(apptFilterFlag.equalsIgnoreCase("future")){
        			jsonPostObject.addProperty("appt_start_range", appt_future_start_date_utc);
            		jsonPostObject.addProperty("appt_end_range", appt_future_end_date_utc);
        		}
        		else{
        			jsonPostObject.addProperty("appt_start_range", appointmentList3Months_start_dateUTC);
        			jsonPostObject.addProperty("appt_end_range", appt_past_end_date_utc);
        			
        		}
        		
        	}
        	else{
        		// A fresh load asks for the whole stored window, from past start to future end.
        		jsonPostObject.addProperty("appt_start_range", appointmentList3Months_start_dateUTC);
        		jsonPostObject.addProperty("appt_end_range", appt_future_end_date_utc);
        	}

    	}
    	// Passed through from the extras unchanged; it may be null.
    	jsonPostObject.addProperty("apptDateFilter", b.getString("apptDateFilter"));
    	jsonPostObject.addProperty("apptFilterFlag", apptFilterFlag);
    	/* Calling SynchroFramework for Post Data */

    	String result = Helper.createHTTPConnection("https://sync.example/RestEasy/PatientRadarWebService/syncAppointmentList",jsonPostObject.toString());

    	// A null or empty reply leaves the stored appointments and ranges unchanged.
    	if(result!=null  && !result.equals("")){
    		JSONObject jo = new JSONObject(result);

    		JSONObject defaultApptList = jo.getJSONObject("defaultApptList");
    		JSONArray jsonArray= defaultApptList.getJSONArray("defaultApptList");
    		if(jsonArray!=null){
    			dbHelper.insertAppointment(jsonArray,this,0,patientId,false);
    			// The range the server reports for the returned list, merged below into the stored
    			// ranges.
    			Long appt_future_start_date_utc_updated = defaultApptList.getLong("appt_start_range");
    			Long appt_future_end_date_utc_updated = defaultApptList.getLong("appt_end_range");

    			// Scrolling the future list stores the server range as the future range and keeps
    			// the past range. Scrolling the past list keeps the future range and stores the
    			// server range as the past range.
    			if(isApptListScroll){
    				if(apptFilterFlag.equalsIgnoreCase("future")){
    					dbHelper.updateSyncDateTime(patientId, ettype, updatedLastSyncDate, formattedUpdatedLastSyncDate, appt_future_start_date_utc_updated, 
    							appt_future_end_date_utc_updated,apptFilterFlag, isFirstTimeSync,isApptListScroll,
    							appointmentList3Months_start_dateUTC, appt_past_end_date_utc,0,false,false,true);
    				}
    				else{
    					dbHelper.updateSyncDateTime(patientId, ettype, updatedLastSyncDate, formattedUpdatedLastSyncDate, appt_future_start_date_utc, appt_future_end_date_utc,
    							apptFilterFlag, isFirstTimeSync,isApptListScroll,
    							appt_future_start_date_utc_updated, appt_future_end_date_utc_updated,0,false,false,true);
    				}
    			}
    			else if(lastSyncDateTime==0){
        			// First sync stores the server range as both the future and the past range.
        			dbHelper.updateSyncDateTime(patientId, ettype, updatedLastSyncDate, formattedUpdatedLastSyncDate, appt_future_start_date_utc_updated, appt_future_end_date_utc_updated,
    						apptFilterFlag, isFirstTimeSync,isApptListScroll, appt_future_start_date_utc_updated, appt_future_end_date_utc_updated,0,false,false,true);
    				
    			}
    			else{
    				// A later fresh load keeps the future start and past end. It takes the future
    				// end and past start from the server.
    				dbHelper.updateSyncDateTime(patientId, ettype, updatedLastSyncDate, formattedUpdatedLastSyncDate, appt_future_start_date_utc, appt_future_end_date_utc_updated,
    						apptFilterFlag, isFirstTimeSync,isApptListScroll, appt_future_start_date_utc_updated, appt_past_end_date_utc,0,false,false,true);
    			}
    			// The doctorID extra must be a numeric string. Otherwise the parse throws and
    			// VisitSyncService is not started.
    			sendMessageAppt(patientId,Integer.parseInt(doctorId));

    			// VisitSyncService receives the same extras this service was started with.
    			Intent i = new Intent(getApplicationContext(), VisitSyncService.class);
    			i.putExtras(b);
    			this.startService(i);
    		}
    	}
    }

    private void sendMessageAppt(int ptId, int dId) {

    	Bundle bundle = new Bundle();

    	bundle.putInt("doctorID", dId);
    	bundle.putInt("patientId", ptId);

    	Intent intent = new Intent("com.torvovel.Appointment.ToRefresh");
    	intent.setAction("com.torvovel.Appointment.CUSTOM_INTENT");
    	intent.putExtras(bundle);
    	// setPackage limits delivery to receivers in this app, and setAction replaces the
    	// constructor's action.
    	intent.setPackage(getPackageName());
    	sendBroadcast(intent);
    }

}
