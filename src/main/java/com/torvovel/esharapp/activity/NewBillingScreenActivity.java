/*
 * The activity reads the logged-in user from the session, fills the header, and starts an
 * AsyncTask that posts the patient ID to the billing web service. The task's onPostExecute parses
 * the "patientBillingList" array into PtMobBillingVO objects with Gson, adds them to apptList, and
 * hands that list to a new adapter on the ListView.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.NewBillingScreenAdapter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobBillingVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the patient's billing list from a web service and shows it under a header with the
 * patient's name and TorvovelID.
 */
public class NewBillingScreenActivity extends Activity {


    HashMap<String, String> user;
    SessionManager session;
    TextView ptNameTxt, ptTorvovelIdTxt;
    /**
     * Items are appended to this list and never cleared.
     */
    ArrayList<PtMobBillingVO> apptList = new ArrayList<PtMobBillingVO>();
    NewBillingScreenAdapter adapter;
    ListView list;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_billing_screen);

        // session modal
        session = new SessionManager(getApplicationContext());

        // Turns off StrictMode thread checks, so disk or network calls on this thread are no
        // longer flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();

        StrictMode.setThreadPolicy(policy);


        // now, session is logged in  get user data - here
        user = session.getUserDetails();
        list = (ListView) findViewById(R.id.billinglist);
        ptNameTxt = (TextView) findViewById(R.id.ptNameTxt);
        ptTorvovelIdTxt = (TextView) findViewById(R.id.ptCardNoTxt);

        // Runs doInBackground off the main thread and onPostExecute on it; the header below does
        // not wait for the result.
        new getBillingList().execute("https://service.example/RestEasy/PatientRadarWebService/getBillingList");

        setHeaderValue();
    }

    private void setHeaderValue()
    {
        HashMap<String, String> user = session.getUserDetails();
        ptNameTxt.setText(user.get("PtName"));
        ptTorvovelIdTxt.setText("TorvovelID: " + user.get("PtTorvovelID"));
    }

    private class getBillingList extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String response = null;
            JsonObject msgObj = new JsonObject();
            // The request body is a JSON object holding only "patientID".
            msgObj.addProperty("patientID", user.get("PtID"));
            response = Helper.createHTTPConnection(urls[0], msgObj
                    .toString());

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty response leaves the list empty without any message; only a parse
            // failure shows the "Retry" toast.
            if (result != null) {
                System.out.println("result" + result.length());
                if (result.length() > 0) {
                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(result);
                        Gson gson = new Gson();
                        JSONArray msg = jsonObject
                                .getJSONArray("patientBillingList");

                        // If any element fails to parse, the catch skips showApptList, but items
                        // already added stay in apptList.
                        for (int i = 0; i < msg.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) msg.get(i);
                            String messageString = jsonObject1.toString();
                            PtMobBillingVO appointment = gson.fromJson(
                                    messageString, PtMobBillingVO.class);
                            apptList.add(appointment);
                        }
                        showApptList(apptList);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Retry",
                                Toast.LENGTH_LONG).show();

                        e.printStackTrace();
                    }
                }

            }
        }


    }

    private void showApptList(ArrayList<PtMobBillingVO> apptList) {
        System.out.println("showApptList");
        // Builds a fresh adapter on every call instead of refreshing an existing one.
        adapter = new NewBillingScreenAdapter(NewBillingScreenActivity.this, apptList);
        list.setAdapter(adapter);


    }
}
