/*
 * Downloads the full-size file for one multimedia item and stores it locally. Each intent supplies
 * the server's original_image_id, a target file name, a file type and the local row id. The bytes
 * are fetched in one request, written to a file from Helper.createImageFile, and the row's
 * original path is updated. It then broadcasts a progress value and the saved path, or a null path
 * with type 1001 on failure. The two fields carry the optional parent position from onHandleIntent
 * to the path broadcast.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.HttpConnectionClass;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class DownLoadOriginalImageFromServerService extends IntentService {
	/**
	 * IntentService handles one intent at a time, and isParentIdExist is reset per intent, so
	 * parentPosition is only read when the current intent set it.
	 */
	int parentPosition = 0;
	boolean isParentIdExist = false;
	
	public DownLoadOriginalImageFromServerService(){
		super("DownLoadOriginalImageFromServer");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		isParentIdExist = bundle.containsKey("parentPosition");
		if(isParentIdExist){
			parentPosition = bundle.getInt("parentPosition");
		}
		String sqlLiteID = (String)bundle.get("sqlLiteID");
		String originalVideoID = (String)bundle.get("originalVideoID");
		String pathFileName = (String)bundle.get("originalPathFileName");
		int fileType = 0;
		
		// file_type_flag must be a numeric string; parsing runs outside the try, so anything else
		// throws out of the handler.
		if(bundle.get("file_type_flag") != null){
			fileType = Integer.parseInt(bundle.getString("file_type_flag"));
		}
		String self_upload = "";
		if(bundle.containsKey("SELF_UPLOAD")){
			self_upload = bundle.getString("SELF_UPLOAD");
		}
		try{
			JsonObject downloadImagePath = new JsonObject();
			downloadImagePath.addProperty("original_image_id", originalVideoID);
				   
			// The whole response is buffered in memory before being written to disk.
			ByteArrayOutputStream result = HttpConnectionClass.serverResponseInByteArray(downloadImagePath.toString(), "https://server.example/RestEasy/multimediaServices/downLoadOriginalImage", getBaseContext(), null, null);
			
			File file = Helper.createImageFile(pathFileName,fileType);

			FileOutputStream fos = new FileOutputStream(file);
			 
			// The finally closes the stream even when the write fails; the exception then reaches
			// the catch and the failure broadcast.
			try{
				fos.write(result.toByteArray());
			}finally{
				fos.close();
			}

			//update original file name in the multimedia table
			DbHelper mDatabaseHelper = DbHelper.getInstance(getBaseContext());
			MultiMediaVO.updateOriginalImagePath(file.getAbsolutePath(), sqlLiteID, mDatabaseHelper.getWritableDatabase());
			// broadcast the downloaded file path
			sendBroadCastReceiverToRefreshThePgoressBar(105,null);
			sendBroadCastReceiverToRefreshPatientImages(file.getAbsolutePath(),fileType,self_upload);
		}catch(Exception ex){
			ex.printStackTrace();
			sendBroadCastReceiverToRefreshThePgoressBar(105,null);
			// With self_upload "1001" the receiver method takes the non-self branch, so the
			// failure goes out on CUSTOM_INTENT with a null path and file_type_flag "1001".
			sendBroadCastReceiverToRefreshPatientImages(null,1001,"1001");
		}
		
	}
	
	private void sendBroadCastReceiverToRefreshPatientImages(String orginalImagePath,int fileType,String self_upload){
		Intent intent = new Intent("com.torvovel.EvMob.PatientOriginalImages");
		Bundle extras = new Bundle();
		extras.putString("originalImagePath", orginalImagePath);
		if(isParentIdExist){
			extras.putInt("parentPosition",parentPosition);
		}
		// TextUtils.equals tolerates null, so an absent or empty self_upload selects the default
		// action, which alone carries file_type_flag.
		if(TextUtils.equals(self_upload, "SELF_UPLOAD")){
			intent.setAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT_SELF");
		}else{
			extras.putString("file_type_flag", String.valueOf(fileType));
			intent.setAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT");
		}
		intent.putExtras(extras);
		sendBroadcast(intent);
	}
	
	// broadcast the progress value
	private void sendBroadCastReceiverToRefreshThePgoressBar(int aValue,Integer totalNumberOfDownloadedItems){
		    // The downloaded-item count is added only when non-null, and both calls here pass
		    // null. The action set below replaces this constructor action.
		    Intent intent = new Intent("com.torvovel.EvMob.FetchPatientImageProgressBar.Progress");
			Bundle extras = new Bundle();
			extras.putInt("progress", aValue);
		 if(totalNumberOfDownloadedItems != null){
			extras.putInt("totalNumberofDownLoadedItem", totalNumberOfDownloadedItems);
		  }
			intent.putExtras(extras);
			intent.setAction("com.torvovel.EvMob.FetchPatientImagesProgressBar"+".CUSTOM_INTENT");
			sendBroadcast(intent);
	}

}
