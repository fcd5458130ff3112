/*
 * Uploads one locally captured investigation image or PDF report to the server and records the
 * server's answer in the local database. The intent supplies the file path and the upload
 * metadata. The upload is skipped when the file is gone or when DbHelper reports the investigation
 * image as already synchronized. The file and metadata go out as a multipart POST, and each entry
 * in the JSON reply's result list becomes a MultiMediaVO. Each entry then updates its local row
 * and sends a broadcast so that screens showing patient images can refresh. Any exception is
 * printed and the intent ends.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class UploadImageService extends IntentService {

	public UploadImageService() {
		super("UploadImageService");

	}

	// Will be called asynchronously by Android
	@Override
	protected void onHandleIntent(Intent intent) {
		DbHelper dbHelper = DbHelper.getInstance(getBaseContext());

		MultiMediaVO multiMediaVO = null;
		// Gets data from the incoming Intent
		Bundle bundle = intent.getExtras();
		try {
			// A missing extras bundle, a missing path or a non-numeric ptInvestigationID throws
			// here or below. The exception reaches the catch at the end, and nothing is sent.
			String originalImagePath = (String) bundle.get("originalImagePath");
			String ptInvestigationID = (String) bundle.get("ptInvestigationID");
			String imageFileName = (String) bundle.get("imageFileName");
			String todayDate = (String) bundle.get("todayDate");
			String sqlLiteID = (String) bundle.get("sqlLiteID");
			String investigation_id = (String) bundle.get("investigation_id");
			int created_by_id = bundle.getInt("created_by_id");
			String created_by_name = bundle.getString("created_by_name");
			File sourceFile = new File(originalImagePath);
			// A file deleted after the intent was queued is dropped silently, with no broadcast.
			if (!sourceFile.exists()) {
				return;
			}
			boolean isImageUploaded = dbHelper
					.isImageAlreadySynchronized(Integer
							.parseInt(ptInvestigationID));
			if (!isImageUploaded) {
				HttpClient httpClient = new DefaultHttpClient();
				String serverURL = "https://api.clinicsync.example/RestEasy/multimediaServices/uploadOriginalImage";
				// investigation id 1000 marks a PDF report upload
				if (investigation_id
						.equals(String.valueOf(1000))) {
					// Every other investigation id goes to the image endpoint.
					serverURL = "https://api.clinicsync.example/RestEasy/videoUploadServices/saveUploadedPDF";
				}

				HttpPost httpPost = new HttpPost(serverURL);
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				ContentBody fileToUpload = new FileBody(sourceFile);
				// The part names are the form fields the server reads. The file goes under
				// "uploaded", and every other value is sent as a text part.
				reqEntity.addPart("uploaded", fileToUpload);
				ContentBody ptInvestigationIDContentBody = new StringBody(
						ptInvestigationID);
				reqEntity.addPart("ptInvestigationID",
						ptInvestigationIDContentBody);
				ContentBody imageFileNameContentBody = new StringBody(
						imageFileName);
				reqEntity.addPart("imageFileName", imageFileNameContentBody);

				ContentBody todayDateContentBody = new StringBody(todayDate); // create the string content body
				reqEntity.addPart("todayDate", todayDateContentBody);

				// imageTag and requestSource are both fixed to the app tag rather than taken from
				// the intent.
				ContentBody imageTagContentBody = new StringBody("ESHARApp"); // create the string content body
				reqEntity.addPart("imageTag", imageTagContentBody);

				ContentBody created_by_idContentBody = new StringBody(
						String.valueOf(created_by_id)); // create the string content body
				reqEntity.addPart("created_by_id", created_by_idContentBody);

				ContentBody created_by_nameContentBody = new StringBody(
						created_by_name); // create the string content body
				reqEntity.addPart("created_by_name", created_by_nameContentBody);

				ContentBody requestSourceContentBody = new StringBody(
						"ESHARApp"); // create the string content body
				reqEntity.addPart("requestSource", requestSourceContentBody);

				ContentBody sqlLiteIDContentBody = new StringBody(sqlLiteID); // create the string content body
				reqEntity.addPart("sqlLiteID", sqlLiteIDContentBody);

				httpPost.setEntity(reqEntity);
				HttpResponse response;
				StringBuilder builder = new StringBuilder();
				try {
					response = httpClient.execute(httpPost);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent(), "UTF-8"));
					try {
						String line;
						// readLine strips line breaks, so a multi-line reply is joined into one
						// string. JSON parsing is not affected by this.
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
					} finally {
						reader.close();
					}
				} finally {
					// The finally block shuts the client down whether execute and the read succeed
					// or throw, so the connection manager is released on both paths.
					httpClient.getConnectionManager().shutdown();
				}
				String res = builder.toString();

				Gson gson = new Gson();
				JSONObject obj;
				obj = new JSONObject(res);
				JSONArray _sArray;
				// The reply must be a JSON object holding this array. Otherwise a JSONException is
				// thrown and no local row is updated.
				_sArray = obj.getJSONArray("returnInvestigationResultParameterList");

				for (int i = 0; i < _sArray.length(); i++) {
					JSONObject jsonobject = _sArray.getJSONObject(i);
					multiMediaVO = gson.fromJson(jsonobject.toString(), MultiMediaVO.class);//create POJO from JSON
					DbHelper.getInstance(getBaseContext())
							.updateAfterUploadingthePicture(multiMediaVO);
					// The sqlLiteID is taken from the server's entry, while ptInvestigationID
					// comes from the intent.
					sendBroadCastReceiverToRefreshPatientImages(multiMediaVO.getSqlLiteID(), Integer.parseInt(ptInvestigationID));
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendBroadCastReceiverToRefreshPatientImages(long sqlLiteID,int ptInvestigationID){
		Log.v("payload sync multimedia",ptInvestigationID+"");
		Bundle bundle = new Bundle();
		bundle.putInt("sqlLiteID", (int)sqlLiteID);	
		bundle.putInt("ptInvestigationID", ptInvestigationID);		
		Intent broadCastIntent = new Intent("com.torvovel.EvMob.FetchPatientImage.Progress");
		// setAction replaces the action given to the constructor, so receivers must filter on this
		// CUSTOM_INTENT action.
		broadCastIntent.setAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
		broadCastIntent.putExtras(bundle);
		sendBroadcast(broadCastIntent);
		
	}

}
