/*
 * Shows an intro screen for the meal diet feature: Start opens MealPreference with this screen's
 * intent extras and closes this screen, and Back just closes it. When the local store reports no
 * cuisines, initView shows a non-cancelable progress dialog and starts a background chain.
 * FetchPreferenceData stores the downloaded cuisines and then starts SyncDataOnServer, which posts
 * the session's patient id and stores each returned diet entry. The static fetchRunning and
 * current fields keep one chain running at a time and let its end reach whichever instance is
 * live.
 */
package com.torvovel.esharapp.mealdiet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MealDietActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_start, tv_back;
    SessionManager session;
    /**
     * Session details read once in onCreate; SyncDataOnServer parses its PtID entry as an int, so
     * it must hold an integer string such as "42", which becomes patient_id 42.
     */
    HashMap<String, String> user;
    private FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    ProgressDialog progressDialog;
    /**
     * Static, so it outlives a recreated activity; set just before the chain starts and cleared
     * only in SyncDataOnServer.onPostExecute, so while it is true a new instance shows its dialog
     * but starts no second download.
     */
    private static boolean fetchRunning;
    /**
     * Latest created instance; onDestroy clears it only when it still points to the instance being
     * destroyed, so an older instance cannot wipe a newer one's reference.
     */
    private static MealDietActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meal_diet);
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        // Assigned before initView so that a chain left running by an earlier instance reaches
        // this instance's dialog when it ends.
        current = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaving the dialog attached to a window that is being torn down.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void initView() {
        tv_start = findViewById(R.id.tv_start);
        tv_back = findViewById(R.id.tv_back);
        tv_start.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(MealDietActivity.this);

        // Cuisines are downloaded only once; afterwards the stored copy is used
        if (!foodPreferenceInterfaceImpl.isCuisineExist()) {
            // SyncDataOnServer is started only from FetchPreferenceData, and FetchPreferenceData
            // only from here; the dialog of the screen shown when it ends is dismissed, if it has one.
            progressDialog = new ProgressDialog(MealDietActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // When an earlier instance's chain is still running, only the dialog is shown here and
            // that chain's end dismisses it through current.
            if (!fetchRunning) {
                fetchRunning = true;
                new FetchPreferenceData().execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_start:
                Intent i = new Intent(MealDietActivity.this, MealPreference.class);
                // finish() after startActivity removes this screen from the back stack, so backing
                // out of MealPreference does not return here.
                i.putExtras(getIntent().getExtras());
                startActivity(i);
                finish();
                break;
            case R.id.tv_back:
                MealDietActivity.this.finish();
                break;
        }
    }

    class FetchPreferenceData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = "https://api.mealapp.example/RestEasy/PatientRadarWebService/getCuisines";
            String json = "";
            json = Helper.createHTTPConnection(url, "");
            // An empty response skips parsing; the raw string is still returned and printed in
            // onPostExecute.
            if (!TextUtils.isEmpty(json) && json != null) {
                Gson gson = new Gson();
                try {
                    // Expects a top-level JSON array; objects are mapped by Gson and inserted one
                    // at a time, so a JSONException partway leaves the earlier entries stored.
                    JSONArray jsonArray = new JSONArray(json);
                    CuisineEntity cuisineEntity;
                    JSONObject object;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = jsonArray.getJSONObject(i);
                        cuisineEntity = gson.fromJson(object.toString(), CuisineEntity.class);
                        foodPreferenceInterfaceImpl.insertCuisineData(cuisineEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            Helper.println(s);
            // Runs after the cuisine step whether or not anything was stored, so the diet sync
            // always follows it.
            new SyncDataOnServer().execute();
            super.onPostExecute(s);
        }
    }

    class SyncDataOnServer extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            JSONObject object = new JSONObject();
            try {
                object.put("patient_id", Integer.parseInt(user.get("PtID")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "https://api.mealapp.example/RestEasy/PatientRadarWebService/fetchDietTaken";
            String value = "";
            value = Helper.createHTTPConnection(url, object.toString());
            Gson gson = new Gson();
            JSONArray jsonArray;
            PatientSelectedDiet patientSelectedDiet;
            FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(MealDietActivity.this);
            if (!TextUtils.isEmpty(value)) {
                Helper.println(value);
                try {
                    // Expects an object with a Diet array; each element is stored under the
                    // patient id with the constant 1 as the last argument.
                    JSONObject mainObj = new JSONObject(value);
                    jsonArray = mainObj.getJSONArray("Diet");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        patientSelectedDiet = gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientSelectedDiet.class);
                        foodPreferenceInterfaceImpl.insertPatientSelectedMeal(patientSelectedDiet, Integer.parseInt(user.get("PtID")), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Closes the dialog of the current screen after both requests have completed.
            fetchRunning = false;
            // Reads current once so the check and the dismiss use the same instance, which may not
            // be the one that started the chain.
            MealDietActivity activity = current;
            if (activity != null && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            super.onPostExecute(s);
        }
    }
}
