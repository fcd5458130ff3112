/*
 * Fetches all lab results for one patient in a single request and stores them, broadcasting
 * progress while it works. onHandleIntent requests results from sync time 0 for the "patientId"
 * extra and reads the "labResultAndPDF" array. It writes a thumbnail for each result that carries
 * thumbnail bytes and inserts every result with the server's sync time. If any result's doctor and
 * clinic already exist locally, it refreshes the doctor list once. Progress goes out as 1 at the
 * start, 100 once results are stored, and 0 for an empty reply, an empty array or any exception.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchLabReportFirstTimeService extends IntentService {
	
	private ContentResolver mContentResolver;
    private Context _context = this;
    private DbHelper databaseHandler;
	
	// Used to name the worker thread, important only for debugging.
	  public FetchLabReportFirstTimeService() {
	      super("FetchLabReportFirstTimeService");
	      
	  }

	@Override
	protected void onHandleIntent(Intent intent) {
		mContentResolver = getContentResolver();
		databaseHandler = DbHelper.getInstance(getBaseContext());
		Log.e("startFetchLabReportService","startFetchLabReportService");
		Bundle b = intent.getExtras();
		// Bundle.getInt returns 0 when the key is absent.
		int patientId = b.getInt("patientId");
		JsonObject json = new JsonObject();
		json.addProperty("patient_id", patientId);
		json.addProperty("doctor_id", 0);
		json.addProperty("last_synchronized_time_from_server", 0);
		json.addProperty("request_from", 1);
		
		Log.e("request ",json.toString());
		
		try
		{
			sendBroadCastReceiverToRefreshThePgoressBar(1);
			// ByteArrayOutputStream.toString decodes the body with the platform's default charset.
			String result = serverResponseInByteArray(json.toString(), "https://ht2.server.example/RestEasy/PatientRadarWebService/fetchLabResult", getBaseContext(), "com.torvovel.EvMob.LoadPatientVisitProgress.Progress", "com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT").toString();
			
			Log.e("FetchPatientVisitFirstTimeService_result",result);
			Gson gson = new Gson();
			
			// A flag, so the doctor refresh after the loop runs once however many results match.
			boolean isFoundInRadar=false;
			if(!result.equalsIgnoreCase("") && result.length()>0){
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("labResultAndPDF");
				 long updateServerTime = jsonObject.getLong("last_synchronized_time_from_server");
				if(jsonArray.length()>0){
					sendBroadCastReceiverToRefreshThePgoressBar(1);
					for (int i = 0; i < jsonArray.length(); i++) {
						
						JSONObject r = jsonArray.getJSONObject(i);
						LabResultEntity labResultData = gson.fromJson(r.toString(), LabResultEntity.class);
						
						if(labResultData.getThumbNailInByte() != null){
							Helper.createThumbNailForLabReport("thumb_" + labResultData.getImageName(), labResultData.getThumbNailInByte() , 3);
						}
						if(databaseHandler.isDoctorExists(labResultData.getDoctorId(), labResultData.getClinicId())&&!isFoundInRadar){
							isFoundInRadar=true;
						}
						// Each result is stored with the server's sync time, not the device clock.
						Helper.insertDataInLabReport(labResultData, updateServerTime, mContentResolver, _context);
					}
					if(isFoundInRadar){Helper.getRadarDoctors(getApplicationContext());}
					sendBroadCastReceiverToRefreshThePgoressBar(100);
				}else{
					sendBroadCastReceiverToRefreshThePgoressBar(0);
				}
			}else{
				sendBroadCastReceiverToRefreshThePgoressBar(0);
			}
		}catch (Exception e){
			e.printStackTrace();
			sendBroadCastReceiverToRefreshThePgoressBar(0);
		}
	}
	
	/**
	 * Sends JsonDATA as the JSON body of an HTTP PUT and reads the whole response body into memory
	 * in 1024-byte chunks. Exceptions propagate to the caller, and the finally block closes the
	 * stream and shuts down the client's connection manager on both paths.
	 */
	public ByteArrayOutputStream serverResponseInByteArray(String JsonDATA, String URL, Context c, String progress_intent, String custom_intent) throws Exception {

		Log.e("resourceURL", URL);

		// Defined HTTP connection using apache libraries
		HttpClient httpClient = new DefaultHttpClient();

		HttpPut request = new HttpPut(URL);

		StringEntity data =  new StringEntity(JsonDATA);
		request.setEntity(data);
		

		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");
		InputStream in = null;
		try {
		HttpResponse response = httpClient.execute(request);
		HttpEntity entity = response.getEntity();

		response.getHeaders("Content-Length");

		in = entity.getContent();
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int count;

		// read returns -1 at end of stream, which ends the loop.
		while ((count = in.read(buffer)) > 0) {
			baos.write(buffer, 0, count);

		}

		baos.flush();
		baos.close();
		return baos;
		} finally {
			if (in != null) {
				in.close();
			}
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * to send Custom Broadcast Receiver through intent carry the progress percentage and custom filter
	 * @param progress is an integer
	 */
	private void sendBroadCastReceiverToRefreshThePgoressBar(int progress)
	{
		// setAction below replaces the action given here, so receivers must filter on the
		// CUSTOM_INTENT action to get the "progress" extra.
		Intent customIntent = new Intent("com.torvovel.EvMob.LoadPatientLabReportProgress.Progress");
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		customIntent.putExtras(bundle);
		customIntent.setAction("com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT");
		sendBroadcast(customIntent);
	}

}
