/*
 * Asks the server for a patient's payment status with one doctor and stores the answer in the
 * local database. Each intent carries the doctor ID, and the patient ID comes from the logged-in
 * user's session. onHandleIntent builds a JSON body, sends it as a PUT and reads the whole reply
 * into memory. When the reply is non-empty, its payment flag and date go to
 * DbHelper.updatePaymentStatus. A failure inside the request block is printed, and the connection
 * manager is shut down.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PaymentRecievedService extends IntentService {
	
	HashMap<String, String> user;
	SessionManager session;

	public PaymentRecievedService() {
		super("PaymentDone");
		
	}

	@Override
	protected void onHandleIntent(Intent mintent) {
		// The session fields are reassigned on every intent rather than kept from an earlier one.
		session = new SessionManager(getApplicationContext());
		  user = session.getUserDetails();
		  // The intent must carry a doctorID string extra, and it must be numeric because it is
		  // parsed as an int before the database update.
		  String doctorid=mintent.getStringExtra("doctorID").toString();
		String patientId= user.get("PtID");
		
		
		
		 HttpClient httpClient = new DefaultHttpClient();
	     	 
		  HttpPut putRequest = new HttpPut("https://api.clinicsync.example/RestEasy/PatientWebService/getPaymentStatusforPatient");
		  
		  JsonObject jsonstring=new JsonObject();
		  
		  jsonstring.addProperty("patient_id", patientId);
		  jsonstring.addProperty("doctor_id", doctorid);
		  
       	 try{
       		putRequest.setEntity(new StringEntity(jsonstring.toString()));
       		 
   	    	putRequest.setHeader("Accept", "application/json");
   	    	putRequest.setHeader("Content-type", "application/json");
   	        HttpResponse response = httpClient.execute(putRequest);
       		 HttpEntity entity = response.getEntity();
   	      // A response without a Content-Length header is read in 1024-byte steps.
   	      Header contentHeader = response.getFirstHeader("Content-Length");
   	      // With Content-Length 300 the buffer is 300 bytes. The loop below still repeats until
   	      // read returns 0 or -1, so a short first read does not lose data.
   	      int contentLength = contentHeader != null ? Integer.parseInt(contentHeader.getValue()) : 1024;    	    	     	      
             
             InputStream inputStream = null;
             
             // response 	
              inputStream = entity.getContent();         

             ByteArrayOutputStream content = new ByteArrayOutputStream();                     
             
             byte[] sBuffer = new byte[contentLength];
             
             int readBytes = 0;
             while ( (readBytes = inputStream .read(sBuffer)) > 0) {    
            	
                 content.write(sBuffer, 0, readBytes);
             }

             content.flush();
             content.close();                
             inputStream.close();

             // The client is released as soon as the body is buffered and before any parsing, so
             // JSON errors below do not hold the connection.
             httpClient.getConnectionManager().shutdown();    
            

             String s= content.toString();
            
             if(!s.equalsIgnoreCase("") && s.length()>0)
             	
             {
            	
            	 JSONObject obj= new JSONObject(s);
            		 // Both keys are required. A missing key or a non-numeric ID raises an
            		 // exception that the catch below prints, and no row is updated.
            		 Integer i=obj.getInt("paymentdoneFlag");
            		 long lDate = obj.getLong("payment_date");
            		
                    	DbHelper hlp =DbHelper.getInstance(getApplicationContext());
                    	hlp.updatePaymentStatus(Integer.parseInt(doctorid),Integer.parseInt(patientId),i , getContentResolver(), lDate);
            		
             	 
             }
       	 }
       	 catch (Exception e)
       	 {
       		 
       		 e.printStackTrace();
       		 // Shutdown is repeated here for failures that happen before the body has been read.
       		 httpClient.getConnectionManager().shutdown();
       		 
      		 
       	 }
	
	}
}
