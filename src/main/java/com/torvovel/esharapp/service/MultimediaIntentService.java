/*
 * Synchronizes the images a patient uploaded with the server, then starts an upload for each image
 * that is still unsynchronized. It builds one request header from the highest stored investigation
 * id, the last sync time and any already-synchronized images that still lack a thumbnail, and
 * posts it as JSON. Each returned record takes one of three paths: records with no local row are
 * validated, given a thumbnail file and persisted; thumbnail requests get their image created and
 * their row updated; all other records update their existing row. The creator id and name read
 * from the intent are kept in fields and forwarded to every upload service started at the end.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultimediaIntentService extends IntentService {
	/**
	 * Set only when the intent carries ptid; otherwise the value this instance already holds is
	 * used for the queries below.
	 */
	private int patientId;
	private PatientEntity patientEntity;
	private int torvovelId;
	private String patientName;
	private String doctorId;
	/**
	 * Becomes true once the server returns at least one record, and is reset after the single
	 * refresh broadcast that follows.
	 */
	private boolean isSendImgBroadcast = false;
	/**
	 * Copied from the intent's created_by_id (with created_by_name below) and passed on to every
	 * UploadImageService start, so it must be set before fetchUnsynChronizedImages runs.
	 */
	int loginEsharId = 0;
	String loginEsharName = "";
	DbHelper dbHelper;
	SessionManager session;
	HashMap<String, String> user;

	public MultimediaIntentService() {
		super("MultimediaIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle bundle = intent.getExtras();
		try {

			DbHelper dbHelper = DbHelper.getInstance(this);
			session = new SessionManager(MultimediaIntentService.this);
			

			// The creator id and name are read only when ptid is present; an intent without ptid
			// leaves the previous values in place.
			if (bundle != null && bundle.containsKey("ptid")) {
				patientId = bundle.getInt("ptid");
				patientEntity = PatientEntity
						.getPatientData(PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientId),dbHelper.getReadableDatabase()));
			   loginEsharId=bundle.getInt("created_by_id");
			   loginEsharName=bundle.getString("created_by_name");
			}
			if (bundle != null && bundle.containsKey("doctorID")) {
				doctorId = bundle.getString("doctorID");
			}

			MultiMediaVO multiMediaVO = null;
			final Integer patientID = patientId;
            /* Creating a json object to send it to server */
			List<MultiMediaVO> m = new ArrayList<MultiMediaVO>();
			JsonArray ptInvestigationJsonArray = new JsonArray();
			Gson gson = new Gson();

		
			// Highest stored investigation id for patient-uploaded images; it bounds both image
			// queries and becomes the first field of the request header.
			final Integer maximumPtInvestigationIdFromSqLite = dbHelper
					.getMaximumPtInvestigationID(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);

			// Null when no sync time is stored, in which case the header carries no last sync
			// time.
			Long lastSyncDateTimeForPatientForAppointment = dbHelper.getLastSyncDateTimeForPatientForMultiMedia(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
			
			ArrayList<MultiMediaVO> ptInvestigatiionSubList = new ArrayList<MultiMediaVO>();
			List<MultiMediaVO> unSynchronizedImageList = dbHelper.getAllUnSynchronizedImagesFromDB(patientID,maximumPtInvestigationIdFromSqLite,ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);

			// Becomes 1 when any unsynchronized image exists (for example 3 images give 1, an
			// empty or null list gives 0). Only the header built from a thumbnail-less image
			// receives it.
			int addUploadedVisitRequiredFlag =0;
			if(unSynchronizedImageList!=null && unSynchronizedImageList.size()>0)
				addUploadedVisitRequiredFlag =1;
			   
			
			            /**
			             * Synchronized images whose thumbnail has not been created yet
			             * are sent to the server so that it returns their thumbnails.
			             */
		    List<MultiMediaVO> sycnhronizedListThoseThumbNailIsNotCreated = dbHelper.getSynchronizedImageWhichThumbNailNotCreated(patientID,maximumPtInvestigationIdFromSqLite,ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG,unSynchronizedImageList);
		    
            // The first thumbnail-less image supplies the patient, case, clinic, doctor and device
            // time for the header.
            if (sycnhronizedListThoseThumbNailIsNotCreated.size() > 0) {
				    multiMediaVO = sycnhronizedListThoseThumbNailIsNotCreated.get(0);		      
				    MultiMediaVO ptInvestigationvo = new MultiMediaVO(maximumPtInvestigationIdFromSqLite,multiMediaVO.getPatientID(), multiMediaVO.getPtCaseID(),ptInvestigatiionSubList,multiMediaVO.getClinicID(),multiMediaVO.getDoctorID(),multiMediaVO.getDeviceTimeUTC());
				    ptInvestigationvo.setDoctorIDForPatientSelfImageUpload(multiMediaVO.getDoctorID());
				    if(lastSyncDateTimeForPatientForAppointment!=null)
				    	ptInvestigationvo.setLastSyncTimeFromServer(lastSyncDateTimeForPatientForAppointment);
				    ptInvestigationvo.setAddUploadedVisitRequiredFlag(addUploadedVisitRequiredFlag);
				    m.add(ptInvestigationvo);			    
            }
            else{
            	    // With no thumbnail-less images the header uses zero case, clinic and doctor
            	    // ids, the current time and the default self-upload doctor id.
            	    MultiMediaVO ptInvestigationvo = new MultiMediaVO(maximumPtInvestigationIdFromSqLite,patientID,0,ptInvestigatiionSubList,0,0,new Date().getTime());
            	    if(lastSyncDateTimeForPatientForAppointment!=null)
            	    	ptInvestigationvo.setLastSyncTimeFromServer(lastSyncDateTimeForPatientForAppointment);
            	    ptInvestigationvo.setDoctorIDForPatientSelfImageUpload(ConstantDef.DEFAULT_DOCTOR_ID_FOR_IMAGE_UPLOAD_BY_PATIENT);
    				m.add(ptInvestigationvo);            		
            }  
 
        // Adds every thumbnail-less image to the sub-list returned by the header's
        // getPtInvestigationSubList.
        if(sycnhronizedListThoseThumbNailIsNotCreated.size()>0){
        	if(m.size()>0){
        		MultiMediaVO ptInvestigationvo = m.get(0);
            	List<MultiMediaVO> subList = new ArrayList<MultiMediaVO>();
            	subList=ptInvestigationvo.getPtInvestigationSubList();
            	for (MultiMediaVO multiMedia : sycnhronizedListThoseThumbNailIsNotCreated) {
            		subList.add(multiMedia);
            	}
        	}        
        		
        }
			
			// m holds the single header built above, because each branch adds exactly one.
			if (m.size() > 0) {
				for (int i = 0; i < m.size(); i++) {
					MultiMediaVO ptCompleDetailsVO = m.get(i);
					// A doctor id above 1 is also used as the self-upload doctor. Otherwise doctor
					// 1 and clinic 2010 are substituted; the header built without thumbnail-less
					// images, with doctor 0, always takes this branch.
					if (ptCompleDetailsVO.getDoctorID() > 1 ){
						ptCompleDetailsVO.setDoctorIDForPatientSelfImageUpload(ptCompleDetailsVO.getDoctorID());
					}
					else{
						ptCompleDetailsVO.setDoctorID(1);
						ptCompleDetailsVO.setClinicID(2010);
					}
					ptInvestigationJsonArray.add(gson.toJsonTree((ptCompleDetailsVO)));
				}

			
				JsonObject jsonPostObject = new JsonObject();
				jsonPostObject.add("patientMultiMediaDetails", ptInvestigationJsonArray);
				
			    jsonPostObject.addProperty("upload_feature_flag", ConstantDef.FALSE_CONSTANT);
			    
				Log.d("TAG Selfupload: ", jsonPostObject.toString());
				/* Calling SynchroFramework for Post Data */
				String result = Helper.createHTTPConnection("https://sync.example/RestEasy/multimediaServices/saveMultiMediathroughSynFramework",jsonPostObject.toString());
				// An empty response skips every local update, but the broadcast check and the
				// upload step after the try block still run.
				if (!result.equalsIgnoreCase("") && result.length() > 0) {
					System.out.println("result::" + result);
					JSONObject jo = new JSONObject(result);
					JSONArray jsonArray = jo.getJSONArray("patientVisitDetails");
					Long lastSyncDateTime = jo.getLong("last_synchronized_time_from_server");
					
					// The stored sync time is the server time minus 300000; for example a server
					// value of 1000000 is saved as 700000 on new and updated records.
					long updatedSynTime = lastSyncDateTime-300000;
					String multiMediaPassword = jo.getString("multiMediaPassword");
					 // The sharing code is replaced only when the returned password is longer than
					 // one character.
					 if (multiMediaPassword.length()>1){
						 dbHelper.updateSharingCode( String.valueOf(multiMediaPassword));
					 }
					for (int i = 0; i < jsonArray.length(); i++) {
						    isSendImgBroadcast = true;
						    JSONObject jsonOrderObject = jsonArray.getJSONObject(i);
						    MultiMediaVO multiMediaReturnedFromServer = gson.fromJson(jsonOrderObject.toString(),MultiMediaVO.class);
						    // A zero sqlLiteID sends the record down the insert path. Nonzero
						    // records either get a thumbnail or update their existing row.
						    if (multiMediaReturnedFromServer.getSqlLiteID() == 0) {
						    	multiMediaReturnedFromServer.setLastSyncTimeFromServer(updatedSynTime);
						    	System.out.println("Within IF Condiions");
								MultiMediaVO result_vo = Helper.ValidationForDeletingMultimedia(MultimediaIntentService.this,multiMediaReturnedFromServer);
								
								// A thumbnail is written only for an investigation id not yet
								// stored and a status other than 9. The record is persisted in
								// every case.
								if (!dbHelper.ifPtInvestigationExist(result_vo.getPtInvestigationId()) && result_vo.getStatus() !=9) {
										if (result_vo.getThumbNailImageInByteFormat()!=null ){
														// Thumbnail directory index depends on the investigation type
														int thumbDir=0;
														// Any investigation id other than 85 or 1000 uses
														// index 0.
														if ((result_vo.getInvestigationID()==86)){
															thumbDir=0;
														}
														else if ((result_vo.getInvestigationID()==85)){
															thumbDir=1;
														}
														else if ((result_vo.getInvestigationID()==1000)){
															thumbDir=2;
														}
														File dir = Helper.getPath(result_vo.getThumbNailPathFileName(), thumbDir);
														File thumbnail_file = null;
														// The bytes are written only when the path returned
														// by Helper.getPath does not exist yet. Otherwise
														// that existing path is recorded without rewriting
														// it.
														if (!dir.exists()){
															thumbnail_file = Helper.createImageFile(result_vo.getThumbNailPathFileName() , thumbDir);
															FileOutputStream fos = new FileOutputStream(thumbnail_file);
															// The finally block closes the stream even when the
															// write fails; the exception still reaches the outer
															// catch.
															try {
																fos.write(result_vo.getThumbNailImageInByteFormat());
															} finally {
																fos.close();
															}
															result_vo.setThumbNailImagePath(thumbnail_file.getAbsolutePath());
														}
														else{
														   result_vo.setThumbNailImagePath(dir.getAbsolutePath());
														}	

										}
								}
							
								System.out.println("MultimediaIntentService multiMediaVO.getStatus()-------" + result_vo.getStatus());
							    dbHelper.persisitPtInvestigationResult(MultimediaIntentService.this,result_vo, true);
                                
						 } 
						 else if(multiMediaReturnedFromServer.getSynchronizeImageThumbNailNotCreatedFlag()!=null && multiMediaReturnedFromServer.getSynchronizeImageThumbNailNotCreatedFlag()==0){
						  		/**
								 * Create the local thumbnail from the image bytes returned by the server
								 */
						  		if (multiMediaReturnedFromServer.getThumbNailImageInByteFormat()!=null ){
						  			int thumbDir=0;
									if ((multiMediaReturnedFromServer.getInvestigationID()==86)){
										thumbDir=0;
									}
									else if ((multiMediaReturnedFromServer.getInvestigationID()==85)){
										thumbDir=1;
									}
									else if ((multiMediaReturnedFromServer.getInvestigationID()==1000)){
										thumbDir=2;
									}
								   File dir = Helper.getPath(multiMediaReturnedFromServer.getThumbNailPathFileName(), thumbDir);
								   Helper.createImage(multiMediaReturnedFromServer, dir);
					  		    }
					  		   // The row is updated even when the server sent no thumbnail bytes.
					  		   MultiMediaVO.updateSynchronizedImageAfterCreatingTheThumbNail(multiMediaReturnedFromServer,  dbHelper.getWritableDatabase(), getContentResolver());
						  		
						 }
						 else {
							 System.out.println("Within Else Condiions");
							 // The adjusted sync time is set before the existing row is updated,
							 // so stored rows carry the server time minus 300000.
							 multiMediaReturnedFromServer.setLastSyncTimeFromServer(updatedSynTime);
							 dbHelper.updateAfterSynchroniation(multiMediaReturnedFromServer);
						 }
					} //jsonarray
			}// if result
		}//m.size
	} catch (Exception e) {
		// Errors are only printed. Records already applied stay in the database, and the broadcast
		// and upload steps below still run.
		e.printStackTrace();
	}

	// At most one refresh broadcast is sent per intent, always with -1, no matter how many records
	// came back.
	if(isSendImgBroadcast){
		         isSendImgBroadcast = false;
		         sendBroadCastReceiverToRefreshPatientImages(-1);
			}
	fetchUnsynChronizedImages();
	}

	private void sendBroadCastReceiverToRefreshPatientImages(long sqlLiteId) {

		Bundle bundle = new Bundle();
		bundle.putInt("sqlLiteID", (int)sqlLiteId);

		// setAction replaces the action given to the constructor, so receivers see only the
		// CUSTOM_INTENT action.
		Intent intent = new Intent("com.torvovel.EvMob.FetchPatientImage.Progress");
		intent.setAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
		intent.putExtras(bundle);
		sendBroadcast(intent);
		}

	// Starts an upload for every image not yet synchronized
	private void fetchUnsynChronizedImages() {
	
	    // The list is read again after the sync, so images whose rows were just updated are judged
	    // by their new state.
	    List<MultiMediaVO> unSynchronizedImageList = DbHelper.getInstance(this).getAllUnsynchronizedImages();
	
	   if(unSynchronizedImageList.size()>0){
	     for (MultiMediaVO ptMultimediaVOObject : unSynchronizedImageList) {
		              String originalImagePath = ptMultimediaVOObject.getOriginalImagePath();
		              String ptInvestigationID = ptMultimediaVOObject.getPtInvestigationId().toString();
			          
		              String imageFileName = ptMultimediaVOObject.getFileName();
			          // The current device time in milliseconds, as a decimal string.
			          String todayDate =     String.valueOf(new Date().getTime());
			          String sqlLiteID = ptMultimediaVOObject.getSqlLiteID().toString();
			          String investigationID = ptMultimediaVOObject.getInvestigationID().toString();
			           
				      
					  Intent intent = new Intent(MultimediaIntentService.this, UploadImageService.class);
					  Bundle bundle = new Bundle();
					  bundle.putString("originalImagePath", originalImagePath);
					  bundle.putString("ptInvestigationID", ptInvestigationID);
					  bundle.putString("imageFileName", imageFileName);
					  bundle.putString("todayDate", todayDate);
					  bundle.putString("sqlLiteID", sqlLiteID);
					  bundle.putString("investigation_id", investigationID);
					  bundle.putInt("created_by_id", loginEsharId);
					  bundle.putString("created_by_name", loginEsharName);
					  
					  intent.putExtras(bundle);
					  // One UploadImageService start is made per unsynchronized image; nothing is
					  // started when the list is empty.
					  MultimediaIntentService.this.startService(intent);

		  }
	   }
 }
}
