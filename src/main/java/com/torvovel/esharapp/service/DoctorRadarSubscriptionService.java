/*
 * Records a doctor radar subscription payment on the server. The handler copies the doctor,
 * patient, service, tariff, amount, duration and currency extras into a JSON object. It PUTs that
 * object to saveRadarPayment. The reply is read into memory and parsed, and its dataSaved flag
 * only drives a log line; nothing is broadcast.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DoctorRadarSubscriptionService extends IntentService{

	public DoctorRadarSubscriptionService(){
		super("DoctorRadarSubscriptionService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpPut request = new HttpPut("https://server.example/RestEasy/PatientWebService/saveRadarPayment");
		        JsonObject aJson = new JsonObject();
		        // Integer extras default to 0 when absent. Android also returns that default when
		        // the extra was stored with another type, such as a String.
		        aJson.addProperty("doctor_id", intent.getIntExtra("doctor_id",0));
		        aJson.addProperty("doctor_name", intent.getStringExtra("doctor_name"));
		        aJson.addProperty("patient_id", intent.getStringExtra("patient_id"));
		        aJson.addProperty("patient_name", intent.getStringExtra("patient_name"));
		        aJson.addProperty("service_id",intent.getIntExtra("service_id",0));
		        aJson.addProperty("service_name", intent.getStringExtra("service_name"));
		        aJson.addProperty("eb_service_tarrif_id",intent.getIntExtra("eb_service_tarrif_id",0));
		        // Gson sends absent string extras as JSON null.
		        aJson.addProperty("subscription_amount", intent.getStringExtra("subscription_amount"));
		        aJson.addProperty("subscription_duration", intent.getStringExtra("subscription_duration"));
		        aJson.addProperty("subscription_duration_mode", intent.getStringExtra("subscription_duration_mode"));
		        aJson.addProperty("currency", intent.getStringExtra("currency"));
		        
		        try{
		        	StringEntity jsonObjRecv = new StringEntity(aJson.toString());
		        	// Logs the full request body, including the patient and payment fields.
		        	Log.e("aa","aa"+aJson.toString());
		        	request.setEntity(jsonObjRecv);
		        	request.setHeader("Accept", "application/json");
		            request.setHeader("Content-type", "application/json");
		        	HttpResponse response = httpclient.execute(request);
		            HttpEntity resEntity = response.getEntity();
		            Header temp =((HttpResponse) response).getFirstHeader("Content-Length");
		            // Sizes the read buffer from Content-Length, defaulting to 1024 and never
		            // above 1024 bytes: a 200-byte reply uses a 200-byte buffer.
		            int contentLength =  temp != null ? Integer.parseInt(temp.getValue()) : 1024;
		            InputStream content = resEntity.getContent();
		            
		            byte[] buffer = new byte[Math.min(contentLength, 1024)];
		            ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            int rn = 0;
		            do 
		            {  rn = content.read (buffer);
		               if (rn <= 0) break;
		                 baos.write (buffer, 0, rn);
		            } while (rn > 0);
		            baos.flush();
		            baos.close();
		            content.close();
		            // Shuts the client down before parsing; the catch does the same if anything
		            // earlier throws, so both paths release connections.
		            httpclient.getConnectionManager().shutdown(); 
		            String str = baos.toString(); 
		            Log.e("response----","aa"+str);
		            if(!str.equalsIgnoreCase("") && str.length() > 0){
		            	JSONObject mainObject = new JSONObject(str);
		            	// dataSaved is compared case-insensitively to true; a missing key throws
		            	// JSONException, which the catch logs.
		            	if(mainObject.getString("dataSaved").equalsIgnoreCase("true")){
		            	 Log.e("done","done");
		            	}
		           }
		        }catch(Exception ex){
		        	ex.printStackTrace();
		        	httpclient.getConnectionManager().shutdown();
		        }
		       
	}
	
	 /**
	  * Sends a URL under availableAppVersionUrl with the AppUpdate CUSTOM_INTENT action, which
	  * replaces the action given to the Intent constructor.
	  */
	 private void sendBrodcastReceiverToUpdateApp(String apkPath){
		  Log.e("broadcasted","broadcasted");
		  Intent i = new Intent("com.torvovel.EvMob.AppUpdate");
		  i.putExtra("availableAppVersionUrl", apkPath);
		  i.setAction("com.torvovel.EvMob.AppUpdate.CUSTOM_INTENT");
		  sendBroadcast(i);
	 }
}
