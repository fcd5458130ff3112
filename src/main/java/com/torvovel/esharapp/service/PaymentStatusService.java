/*
 * Confirms a consultation payment with the server and records it locally once the server reports
 * success. The intent's "request" extra holds a JSON string that is sent as the body. If the
 * reply's "status" field equals "success" in any case, that same request JSON, not the reply,
 * becomes a PaymentRequestModel and is stored through HospitalDataInterfaceImpl.
 */
package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.hospital.HospitalDataInterfaceImpl;
import com.torvovel.esharapp.hospital.PaymentRequestModel;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class PaymentStatusService extends IntentService {
	
	DbHelper dbHelper;
	SessionManager session;

	HashMap<String, String> user;

    public PaymentStatusService() {
          super("PaymentStatus");

    }

    @Override
    protected void onHandleIntent(Intent intent) {           

          // With no "request" extra, the body sent is the empty string.
          String json = "";
            
           Bundle b = intent.getExtras();
      		if (b != null && b.containsKey("request")) {
      		        json = b.getString("request");
      			
      		}
           
            
            HospitalDataInterfaceImpl mnew = new HospitalDataInterfaceImpl(PaymentStatusService.this, "");
		String response = Helper.createHTTPConnection(
				"https://api.clinicsync.example/RestEasy/PaymentGateWayWebService/getPaymentStatuOrderIdForPatientPayment", json);

		Gson gson = new Gson();

		// An empty reply, or one without a status field, stores nothing.
		if (!TextUtils.isEmpty(response)) {
			JsonParser parser = new JsonParser();
			JsonElement obj = parser.parse(response).getAsJsonObject()
					.get("status");
			if (obj != null && obj.getAsString().equalsIgnoreCase("success")) {
				PaymentRequestModel model  = gson.fromJson(json, PaymentRequestModel.class);
				
				mnew.insertDataForConsultaionPayment(model);
				
			}
		}
    }
}
