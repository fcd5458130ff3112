/*
 * Sends a patient's disease selection to the server. It reads the Disease_Selection_BUNDLE bundle
 * from the intent and copies its patient and doctor fields, plus the xml and xml_value strings,
 * into a JSON object. It PUTs that object to saveDiseaseXMLForPPSW. The response body is read into
 * memory and logged; nothing is broadcast back, so callers get no result from this service.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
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

public class DiseaseSelectionService extends IntentService{

	
	public DiseaseSelectionService() {
        super("DataSendService");
    }
	
	@Override
    protected void onHandleIntent(Intent workIntent) {
        Log.e("on handle","on handle");
        // The bundle must be present: the field reads below run outside the try, so a missing
        // bundle ends the call with a NullPointerException.
        Bundle data = workIntent.getBundleExtra("Disease_Selection_BUNDLE");
        
        HttpClient httpclient = new DefaultHttpClient();
        HttpPut request = new HttpPut("https://server.example/RestEasy/PatientWebService/saveDiseaseXMLForPPSW");
        JsonObject addDiseaseJson = new JsonObject();
        // Any key missing from the bundle reads as null, and Gson stores it as JSON null rather
        // than omitting it.
        addDiseaseJson.addProperty("patient_id", data.getString("patient_id"));
        addDiseaseJson.addProperty("patient_name", data.getString("patient_user_name"));
        addDiseaseJson.addProperty("patient_password", data.getString("patient_password"));
        addDiseaseJson.addProperty("doctor_name", data.getString("doctor_name"));
        addDiseaseJson.addProperty("doctor_id", data.getString("doctor_id"));
        addDiseaseJson.addProperty("xml_value", data.getString("xml_value"));
        addDiseaseJson.addProperty("xml", data.getString("xml"));
        try{
        	request.setEntity(new StringEntity(addDiseaseJson.toString()));
        	request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");   
            HttpResponse response = httpclient.execute(request);
            HttpEntity resEntity = response.getEntity();
            Header temp =((HttpResponse) response).getFirstHeader("Content-Length");
            // Falls back to 1024 when the server omits Content-Length; either way the buffer is at
            // most 1024 bytes.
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
            String str = baos.toString(); 
            Log.e("response",""+str);
            if(!str.equalsIgnoreCase("") && str.length() > 0){
            	
            }
        }catch(Exception ex){
        	ex.printStackTrace();
        }finally{
        	// Shuts the client down whether the request succeeded or threw.
        	httpclient.getConnectionManager().shutdown();
        }
       
    }
}
