/*
 * Shows a diet settings screen with two rows, one opening the meal preference screen and one
 * opening the meal target screen. Before the user goes on, it makes sure the local store holds
 * cuisine and preference data. onCreate shows a blocking progress dialog and takes one of three
 * paths: download cuisines first, download only the patient's preference, or close the dialog at
 * once. The cuisine task starts the preference task when preferences are still missing, so the two
 * downloads run one after the other and never in parallel.
 */
package com.torvovel.esharapp.mealdiet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietMonitoringSetting extends AppCompatActivity implements View.OnClickListener{
    /**
     * Extra key, set to true in the bundle sent to both target screens, so they can tell they were
     * opened from here.
     */
    public static final String DIET_MONITORING_SETTING = "DIET_MONITORING_SETTING";

    private Toolbar toolbar;
    private RelativeLayout rl_meal_preference;
    private RelativeLayout rl_target_your_meal;
    SessionManager session;
    HashMap<String, String> user;
    /**
     * Parsed once in onCreate from the session's "PtID" entry; a missing or non-numeric entry
     * makes Integer.parseInt throw, and onCreate fails.
     */
    private int patientId;
    private EntityForMealPreference entityForMealPreference;
    /**
     * Shared by onCreate and both tasks; it must be created and shown before any task starts,
     * because each task's onPostExecute reads it to dismiss it.
     */
    ProgressDialog progressDialog;
    private FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_monitoring_setting);

        toolbar = findViewById(R.id.toolbar);
        rl_meal_preference = findViewById(R.id.rl_meal_preference);
        rl_target_your_meal = findViewById(R.id.rl_target_your_meal);
        rl_meal_preference.setOnClickListener(this);
        rl_target_your_meal.setOnClickListener(this);
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        patientId = Integer.parseInt(user.get("PtID"));
        entityForMealPreference = new EntityForMealPreference();
        setHeader();
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(DietMonitoringSetting.this);
        // The dialog can't be cancelled or closed by an outside touch, so the screen stays blocked
        // until one of the three branches below dismisses it.
        progressDialog = new ProgressDialog(DietMonitoringSetting.this);
        progressDialog.setMessage("Downloading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Cuisines are checked first because FetchPreferenceData goes on to fetch preferences
        // itself when needed; starting both tasks here would download preferences twice.
        if (!foodPreferenceInterfaceImpl.isCuisineExist()){
            new FetchPreferenceData().execute();
        } else if (!foodPreferenceInterfaceImpl.isDataExist(patientId, 1, "preference")) {
            new FetchDataFromServer().execute();
        } else {
            progressDialog.dismiss();
        }

    }

    private void setHeader() {
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so this
        // call must come first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.diet_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // to enable the backbutton in toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Both rows get the same bundle: RedirectedClass set to 0 and the DIET_MONITORING_SETTING
        // flag set to true.
        Bundle bundle = new Bundle();
        bundle.putInt("RedirectedClass", 0);
        bundle.putBoolean(DIET_MONITORING_SETTING, true);
        switch (v.getId()){
            case R.id.rl_meal_preference:
                Intent intent = new Intent(DietMonitoringSetting.this, MealPreference.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_target_your_meal:
                Intent intent1 = new Intent(DietMonitoringSetting.this, DietYourTargetActivity.class);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        //overriding the home option
        if (id == R.id.menu_home) {
            Intent intent = new Intent(DietMonitoringSetting.this, LandingScreen.class);
            // CLEAR_TOP reuses a LandingScreen already in the back stack and removes the screens
            // above it; finish then closes this screen too.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        // Reached for every item, handled or not, so the superclass still sees each selection.
        return super.onOptionsItemSelected(item);
    }

    class FetchPreferenceData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String newUrl = "https://server.example/RestEasy/PatientRadarWebService/getCuisines";
            String content = "";
            String response = Helper.createHTTPConnection(newUrl,content);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            System.out.println(s);
            // A null or empty response skips parsing, but the preference check below still runs,
            // so the dialog is not left open.
            if (!TextUtils.isEmpty(s) && s != null){
                Gson gson = new Gson();
                try {
                    JSONArray cuisineArray = new JSONArray(s);
                    // Each array element is mapped to a CuisineEntity and inserted on its own; a
                    // JSONException at element 3 of 5 leaves elements 0 to 2 inserted and skips
                    // the rest.
                    for (int i = 0; i < cuisineArray.length(); i++) {
                        JSONObject jsonObject = cuisineArray.getJSONObject(i);
                        CuisineEntity cuisineEntity = gson.fromJson(jsonObject.toString(), CuisineEntity.class);
                        foodPreferenceInterfaceImpl.insertCuisineData(cuisineEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not parsing succeeded; if preferences are still missing, the next
            // task takes over the dialog and dismisses it when it ends.
            if (!foodPreferenceInterfaceImpl.isDataExist(patientId, 1, "preference")){
                new FetchDataFromServer().execute();
            } else if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPostExecute(s);
        }
    }

    class FetchDataFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            String newUrl = "https://server.example/RestEasy/PatientRadarWebService/fetchDietOrMealPreference";
            // The request body looks like {"patientId":42,"remarks":"preference"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("patientId", patientId);
                jsonObject.put("remarks", "preference");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String response = Helper.createHTTPConnection(newUrl,jsonObject.toString());
            System.out.println(response);
            // Parsing and the local insert run here on the background thread, unlike the cuisine
            // task, which parses in onPostExecute.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONArray jsonArray = jsonObject1.getJSONArray("Diet");
                    Gson gson = new Gson();
                    // Only the first element of the "Diet" array is used; an empty array makes
                    // getJSONObject(0) throw a JSONException, which is caught, and nothing is
                    // inserted.
                    entityForMealPreference = gson.fromJson(jsonArray.getJSONObject(0).toString(), EntityForMealPreference.class);
                    foodPreferenceInterfaceImpl.insertPreferenceData(entityForMealPreference);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
             // The dialog closes whatever the response held, including an empty one.
             if(progressDialog.isShowing())
                 progressDialog.dismiss();
            super.onPostExecute(s);
        }
    }
}
