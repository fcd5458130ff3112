/*
 * Fetches appointments for one fixed doctor id from a web service on an AsyncTask and shows them
 * in a ListView. doInBackground posts a JSON request with the doctor id. onPostExecute turns each
 * element of the reply's patientAppointmentList into a PtMobAppointmentVO, adds it to apptList and
 * hands the list to showApptList.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ListView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.NewAppointmentScreenAdapter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorAppointmentScreenActivity extends Activity {

	NewAppointmentScreenAdapter adapter;
	ListView list;
	/**
	 * Appended to on each result and never cleared.
	 */
	ArrayList<PtMobAppointmentVO> apptList = new ArrayList<PtMobAppointmentVO>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_appointment_screen);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
				permitAll().build();
		// Permits network and disk access on the UI thread for the rest of this thread's life.
		StrictMode.setThreadPolicy(policy);
		list = (ListView) findViewById(R.id.apptlist);
		new getAppointmentList().execute("https://api.health-portal.example/RestEasy/PatientRadarWebService/getAppointmentListForDoctor");

	}

	private class getAppointmentList extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			JsonObject reqObj = new JsonObject();
			reqObj.addProperty("doctorID", "700167689");
			return Helper.createHTTPConnection(url[0], reqObj.toString());
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if(result != null && result.length() > 0) {
					Gson gson = new Gson();
					JSONObject resultObj = new JSONObject(result);
					PtMobAppointmentVO mPtMobAppointmentVISITVO;
					// A reply without this key throws JSONException, and the catch shows a Retry
					// toast.
					JSONArray visitDocArray = resultObj.getJSONArray("patientAppointmentList");
					for(int j = 0; j< visitDocArray.length(); j++) {
						JSONObject keyvalue = visitDocArray.getJSONObject(j);
						mPtMobAppointmentVISITVO = gson.fromJson(keyvalue.toString(), PtMobAppointmentVO.class);
						apptList.add(mPtMobAppointmentVISITVO);
					}

					showApptList(apptList);
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Retry", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * When the list is empty, no adapter is set and the ListView keeps whatever it showed before.
	 */
	private void showApptList(ArrayList<PtMobAppointmentVO> result) {
		if(result != null && result.size() > 0) {
			adapter = new NewAppointmentScreenAdapter(this, result);
			list.setAdapter(adapter);
		}

	}

}
