/*
 * Shows the logged-in patient's payment history in a list loaded from a web service. onCreateView
 * reads the user map from SessionManager, finds the views and calls getPatientPaymentDetail, which
 * either starts a getPaymentDetailsList task or shows an offline message. The task posts the
 * patient ID, turns each entry of the reply's patientPaymentDetails array into a PtMonitorVO with
 * Gson and gives the list to a PaymentArrayAdapter; every failure writes a message to
 * dataNotFoundTxt instead. A connectivity receiver, registered from onResume to onPause, repeats
 * the fetch whenever a network reports CONNECTED.
 */
package com.torvovel.esharapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.PaymentArrayAdapter;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentFragment extends Fragment{

	Point point;
	TextView doctorNameTxt,dataNotFoundTxt,patDetailsTxt;
	SessionManager session;
	/**
	 * Session values for the logged-in user; PtID is the key sent to the service.
	 */
	HashMap<String, String> user;
	ConnectionDetector  cd;
	PaymentArrayAdapter paymentArrAdapter;
	JSONArray patientPaymentDetails = null;
	Boolean isInternetPresent = false;		
	ListView paymentDetailList;
	public PaymentFragment() {
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without an inflater no view can be built, so the fragment gets no UI and nothing is
		// fetched.
		if (inflater == null)
			return null;
		View v = inflater.inflate(R.layout.payment_fragment, container, false);

		session = new SessionManager(getActivity());
		user = session.getUserDetails();
		// permitAll lifts every StrictMode thread check for the calling thread, which here is the
		// main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		cd = new ConnectionDetector(getActivity());
		paymentDetailList		= (ListView)v.findViewById(R.id.paymentDetaillist);
		doctorNameTxt 			= (TextView)v.findViewById(R.id.doctorNameTxt);
		dataNotFoundTxt			= (TextView)v.findViewById(R.id.dataNotFoundTxt);
		patDetailsTxt			= (TextView)v.findViewById(R.id.patDetailsTxt);
		
		
		
		String patientDetails = user.get("PtName")+","+" "+  (user.get("PtTorvovelID"));
		getPatientPaymentDetail();
		return v;
	}
	private void getPatientPaymentDetail(){
		// Connectivity is checked again on each call, because the receiver also calls this method
		// after the first load.
		isInternetPresent = cd.isConnectingToInternet();
		try{
			if (isInternetPresent) {
				String url = "https://api.example/RestEasy/PatientRadarWebService/getPatientPaymentDetailsList";
				// Each call starts a new task; its result is handled in onPostExecute on the main
				// thread, where the views are touched.
				new getPaymentDetailsList().execute(url);
		}
		else{
			dataNotFoundTxt.setText("You must be connected with Internet to check Payment Details");
			dataNotFoundTxt.setVisibility(View.VISIBLE);
		}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Runs one payment-list request: doInBackground returns the raw reply text and onPostExecute
	 * parses it and updates the list or the message view.
	 */
	private class getPaymentDetailsList extends AsyncTask<String, Void, String> {
		ArrayList<PtMonitorVO> paymentDetailsList;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		  }

		@Override
		protected String doInBackground(String... urls) {

			String responseStr = null;
			try {
				JsonObject detailsObj = new JsonObject();
				detailsObj.addProperty("patientID", user.get("PtID"));
				// A doctorID of 0 is sent with the patient's ID for every request.
				detailsObj.addProperty("doctorID",0 );
				return  Helper.createHTTPConnection(urls[0], detailsObj.toString()) ;// Create HTTP/HTTPS Connection and return the response after hitting URL
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only reached when the request throws; a null result makes onPostExecute show an
			// error message.
			return responseStr;
		}
		@SuppressWarnings("null")
		@Override
		protected void onPostExecute(String result)  {
			try {
				paymentDetailsList = new ArrayList<PtMonitorVO>();
				// A null or empty reply shows an error message. A reply without the array throws
				// JSONException, which is caught below, and an error message is shown.
				if (result != null && result != "" && result.length() > 0) {
					Gson gson = new Gson();
					JSONObject jObject  = new JSONObject(result);
						JSONArray patientPaymentDetails = jObject.getJSONArray("patientPaymentDetails");
					// Each array element is parsed separately; for a reply holding three entries,
					// three PtMonitorVO objects are added in array order.
					for(int i = 0 ; i<patientPaymentDetails.length(); i++){
						JSONObject obj = patientPaymentDetails.getJSONObject(i);
						PtMonitorVO ptMonitorVo = gson.fromJson(obj.toString(), PtMonitorVO.class);
						paymentDetailsList.add(ptMonitorVo);
					}
					// An empty array is a valid reply, so it shows the not-found string rather
					// than the error text.
					if(patientPaymentDetails.length()>0){
						showPaymentDetailsForPatient(paymentDetailsList);
						dataNotFoundTxt.setVisibility(View.GONE);
					}
					else{
						dataNotFoundTxt.setText(   getActivity().getResources().getString(R.string.dataNotFoundStr));
						dataNotFoundTxt.setVisibility(View.VISIBLE);

					}
				} 
				else{
					dataNotFoundTxt.setText("Unable to load Payment Details. Please try again later.");
					dataNotFoundTxt.setVisibility(View.VISIBLE);
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				dataNotFoundTxt.setText("Unable to load Payment Details. Please try again later.");
				dataNotFoundTxt.setVisibility(View.VISIBLE);
			}
		}   
  }

	/**
	 * setAdapter replaces any adapter from an earlier fetch, so a reload shows only the newest
	 * list.
	 */
	private void showPaymentDetailsForPatient(ArrayList paymentList) {
		paymentArrAdapter = new PaymentArrayAdapter(getActivity(), paymentList);
		paymentDetailList.setAdapter(paymentArrAdapter);
	}
	
	BroadcastReceiver internetReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			final Bundle extras = intent.getExtras();
	        // The NetworkInfo comes from the broadcast extras rather than from a
	        // ConnectivityManager query.
	        NetworkInfo netInfo = (NetworkInfo) extras.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
			
			State state = netInfo.getState();
			Log.d("TEST Internet", netInfo.toString() + " " + state.toString());
			
			// Only CONNECTED triggers a reload; other states leave the current list or message as
			// it is.
			if( state == State.CONNECTED ){
				getPatientPaymentDetail();
			}
		}
		};
		
	/**
	 * The receiver is registered on every resume and unregistered on every pause.
	 */
	@Override
	public void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current state
		// at once and start a fetch after the one from onCreateView.
		getActivity().registerReceiver(internetReceiver, intentFilter);
		super.onResume();
		
	}
	@Override
	public void onPause() {
		// Matches the register call in onResume; the two must stay paired across resume and pause.
		getActivity().unregisterReceiver(internetReceiver);
		super.onPause();
	}
}
