/*
 * Shows a grid of foods to avoid for the current patient's health condition. onCreate loads the
 * patient from the session or from a family_patient extra, builds the diet-combo request from
 * stored targets and meal preferences, and picks a cuisine id and screen title from the patient's
 * conditions. If the local store has no avoid rows for that cuisine id and the device is online,
 * FetchDietComboData posts the request and saves each returned combo locally. setSelectedTab then
 * reloads the grid from the local store; when rows are already cached, the grid is filled straight
 * from local data. Pull-to-refresh reruns the same fetch.
 */
package com.torvovel.esharapp.mealdiet;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.DietPlanEntity;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.NewRequestJsonForComboMeal;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.PtTargetEntity;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodToAvoidActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private GridView gv_avoid_list;
    private String title = "";
    private SwipeRefreshLayout mPullToRefreshLayout;
    ProgressDialog progressDialog;

    ConnectionDetector cd;
    /**
     * Rows shown in the grid; each setSelectedTab call replaces this with the list read from the
     * local store.
     */
    private ArrayList<PatientSelectedDiet> diet_plan_list;

    private PtTargetEntity ptTargetEntity;
    RecommendationRequest recommendationRequest;
    /**
     * Built in setDataForRequest and serialized together with ptTargetEntity and
     * recommendationRequest by FetchDietComboData. It stays null until setDataForRequest runs, so
     * any use before that call would fail.
     */
    private RequestEntityForDietCombo requestEntityForDietCombo;
    private EntityForMealPreference entityForMealPreference;

    private YourTargetMealEntity yourTargetMealEntity;

    DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;

    private FoodPreferenceInterfaceImpl preferenceInterface;
    SessionManager session;
    HashMap<String, String> user;
    private PatientEntity patientEntity;
    /**
     * Starts as the session's PtID and is overwritten by parseBundle when a family patient is
     * passed in.
     */
    private int patientId;
    private String dob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_to_avoid);
        Helper.changeNotificatonBarColor(FoodToAvoidActivity.this, Color.BLACK);
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        // Integer.parseInt throws if the session has no PtID or holds a non-numeric value, so this
        // screen expects a logged-in patient.
        patientId = Integer.parseInt(user.get("PtID"));
        dob = user.get("PtDob");
        // Must run before the preference interface is built, so that every later lookup uses a
        // family patient's id and birth date rather than the session's.
        parseBundle();
        preferenceInterface = new FoodPreferenceInterfaceImpl(this, patientId, dob);

        yourTargetMealEntity = new YourTargetMealEntity();
        diet_plan_list = new ArrayList<>();
        ptTargetEntity = new PtTargetEntity();
        entityForMealPreference = new EntityForMealPreference();
        drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(FoodToAvoidActivity.this, patientId);

        // The target entity supplies the conditions and the calorie and macro targets that
        // setDataForRequest copies into the request, so it must be loaded first.
        yourTargetMealEntity = AddMealActivity.dietTarget(drPtSelfMonitoringInterface, preferenceInterface, patientId, 1, drPtSelfMonitoringInterface.getNutritionCalorieData());
        entityForMealPreference = preferenceInterface.getPreferenceData(patientId, "preference");

        title = "";

        // initView creates the views and the progress dialog used below. setDataForRequest creates
        // requestEntityForDietCombo, which the condition block then writes to.
        initView();
        setDataForRequest();

        // Filter handed to isAvoidListExist to check whether avoid rows for the chosen cuisine id
        // are already stored, e.g. "cuisine_id = 39".
        String sqlQuery = "";


        ArrayList<ConditionForTarget>  conditionForTargets =  yourTargetMealEntity.getConditionForTargets();
        ArrayList<String> conditions = new ArrayList<>();
        // The named condition list wins when it has entries; the single getCondition string is
        // consulted only when that list is null or empty.
        if(conditionForTargets != null && conditionForTargets.size() >0)
        {
            for (ConditionForTarget conditionForTarget: conditionForTargets) {
                conditions.add(conditionForTarget.getCondtionName());
            }
        }

        if(conditions.size()>0)
        {
            // Pregnancy is checked before Diabetes, so a list such as [Diabetes, Pregnancy] yields
            // cuisine id 39 and the title "Avoid following in Pregnancy". Matching here is exact
            // and case-sensitive.
            if (conditions.contains("Pregnancy") || conditions.contains("Pregnancy+Diabetes"))
            {
                requestEntityForDietCombo.setCuisine_id(39);
                sqlQuery = "cuisine_id = " + 39;
                title = "Avoid following in "+ "Pregnancy";

            }else if (conditions.contains("Diabetes"))
            {
                requestEntityForDietCombo.setCuisine_id(38);
                sqlQuery = "cuisine_id = " + 38;
                title = "Avoid following in "+ "Diabetes";

            }else
            {
                // Any other condition list falls back to cuisine id 38 with a generic title.
                requestEntityForDietCombo.setCuisine_id(38);
                sqlQuery = "cuisine_id = " + 38;
                title = "Avoid following";

            }
        }else
        {
            // Here matching is case-insensitive and the title echoes the stored condition text, so
            // "pregnancy" gives "Avoid following in pregnancy". getCondition must not be null on
            // this path.
            if (yourTargetMealEntity.getCondition().equalsIgnoreCase("pregnancy") || yourTargetMealEntity.getCondition().equalsIgnoreCase("Pregnancy+Diabetes")) {
                requestEntityForDietCombo.setCuisine_id(39);
                sqlQuery = "cuisine_id = " + 39;
                title = "Avoid following in " + yourTargetMealEntity.getCondition();

            } else if (yourTargetMealEntity.getCondition().equalsIgnoreCase("Diabetes")) {
                requestEntityForDietCombo.setCuisine_id(38);
                sqlQuery = "cuisine_id = " + 38;
                title = "Avoid following in " + yourTargetMealEntity.getCondition();

            } else {
                requestEntityForDietCombo.setCuisine_id(38);
                sqlQuery = "cuisine_id = " + 38;
                title = "Avoid following";

            }
        }

        cd = new ConnectionDetector(getApplicationContext());

        // The cuisine meal is the condition text; FetchDietComboData copies it into each saved row
        // as the cuisine name.
        requestEntityForDietCombo.setCuisine_meal(yourTargetMealEntity.getCondition());

        // The network is used only when nothing is cached for this cuisine id. With no connection
        // a toast is shown and the grid stays without an adapter.
        if(!preferenceInterface.isAvoidListExist((sqlQuery)))
            {
                if (cd.isConnectingToInternet()) {
                    progressDialog.show();
                    new FetchDietComboData().execute();
                } else {
                    Toast.makeText(FoodToAvoidActivity.this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }

            else
            {
                // Cached rows exist, so the grid is filled from the local store without a request.
                setSelectedTab();
            }


        // Runs after the condition block so that the toolbar shows the title chosen above.
        setHeader();
        refreshData();

        gv_avoid_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // pull to refresh only when the list is scrolled to the top or is empty
                if (totalItemCount > 0 && firstVisibleItem == 0 && view.getChildAt(0) != null
                        && view.getChildAt(0).getTop() == 0 || view.getCount() == 0) {
                    mPullToRefreshLayout.setEnabled(true);
                } else {
                    mPullToRefreshLayout.setEnabled(false);
                }
            }
        });

    }

    /**
     * method to parse patient data passed in the intent
     */
    private void parseBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without a family_patient extra, the session patient set in onCreate is kept.
        if (bundle != null) {
            if (bundle.containsKey("family_patient")) {
                patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
                patientId = patientEntity.getPatientID();
                dob = patientEntity.getDateofBirth();
            }
        }
    }

    /**
     * method to refresh data using swipe refresh layout
     */
    void refreshData() {
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the first load, a refresh always fetches even when rows are cached, and
                // it shows the swipe spinner instead of the progress dialog.
                mPullToRefreshLayout.setRefreshing(true);
                try {
                    new FetchDietComboData().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs 5000 ms after the refresh starts, whether or not the fetch has
                        // finished by then.
                        mPullToRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

    }


    /**
     * method to initialize views
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        gv_avoid_list = (GridView) findViewById(R.id.gv_diet_view);
        mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.response_date_layout);
        mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);


        progressDialog = new ProgressDialog(FoodToAvoidActivity.this);
        // The user cannot dismiss the dialog; onPostExecute closes it after a fetch.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("In Progress...");

    }

    /**
     * method to set up toolbar as actionbar
     */
    private void setHeader() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * call web services to get Diet Combo list from server
     */
    class FetchDietComboData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread: it posts the request, parses the reply and writes each new
         * combo into the local store before onPostExecute refreshes the grid.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty if the connection throws; in that case parsing is skipped and nothing is
            // stored.
            String result = "";
            Gson gson = new Gson();

            // The request body combines the cuisine and meal-type filters, the patient targets and
            // the recommendation value built in setDataForRequest.
            String json = gson.toJson(new NewRequestJsonForComboMeal(requestEntityForDietCombo, ptTargetEntity, recommendationRequest));
            try {
                result = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/fecthDietCombo", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = null;

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject dietObject = new JSONObject(result);
                    // Only the "Diet" array is read. A missing key or a malformed item throws and
                    // stops the loop, but rows already inserted stay stored.
                    jsonArray = dietObject.getJSONArray("Diet");
                    DietPlanEntity dietPlanEntity;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String strJson = object.toString();
                        dietPlanEntity = gson.fromJson(strJson, DietPlanEntity.class);
                        // Each row is stamped with today's date as dd-MMM-yyyy, plus the current
                        // epoch milliseconds, for both the created and the updated fields.
                        dietPlanEntity.setCreated_date(simpleDateFormat.format(new Date()));
                        dietPlanEntity.setCreated_date_utc(System.currentTimeMillis());
                        dietPlanEntity.setUpdate_date(simpleDateFormat.format(new Date()));
                        dietPlanEntity.setUpdated_date_utc(System.currentTimeMillis());
                        // Rows are tagged with the request's cuisine id and condition text, so the
                        // cuisine_id filter used in onCreate finds them on the next visit.
                        dietPlanEntity.setCuisine_id(requestEntityForDietCombo.getCuisine_id());
                        dietPlanEntity.setCuisine_name(requestEntityForDietCombo.getCuisine_meal());
                        dietPlanEntity.setAvoidStatus(1);
                        dietPlanEntity.setStatus("active");
                        dietPlanEntity.setAvoidStatus(1);

                        // Combos that already exist are skipped, so repeated fetches from
                        // pull-to-refresh do not add duplicates.
                        if (!preferenceInterface.isAvoidComboMealExist(dietPlanEntity)) {
                            preferenceInterface.insertComboMeal(dietPlanEntity);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            // Reloads from the local store, so the grid shows whatever is stored even when the
            // request failed.
            setSelectedTab();

            // The dialog is shown only on the first load; after a refresh it is not showing, so
            // dismiss is skipped.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            super.onPostExecute(s);
        }
    }

    /**
     * method to set data into UI from local database
     */
    private void setSelectedTab() {
        diet_plan_list.clear();
        // The list comes from the local store, filtered by the request entity, and replaces the
        // previous list object.
        diet_plan_list = preferenceInterface.fetchAvoidDiet(requestEntityForDietCombo);
        AvoidMealAdapter avoidMealAdapter = new AvoidMealAdapter(FoodToAvoidActivity.this, diet_plan_list);
        gv_avoid_list.setAdapter(avoidMealAdapter);

    }

    /**
     * method to set data for request of Diet Combo
     */
    private void setDataForRequest() {
        // Fresh request objects are created on each call, replacing the PtTargetEntity made in
        // onCreate.
        requestEntityForDietCombo = new RequestEntityForDietCombo();
        ptTargetEntity = new PtTargetEntity();
        recommendationRequest = new RecommendationRequest();

        ArrayList<ConditionForTarget>  conditionForTargets =  yourTargetMealEntity.getConditionForTargets();
        ArrayList<String> conditions = new ArrayList<>();
        if(conditionForTargets != null && conditionForTargets.size() >0)
        {
            for (ConditionForTarget conditionForTarget: conditionForTargets) {
                conditions.add(conditionForTarget.getCondtionName());
            }
        }

        // Same Pregnancy-first rule as in onCreate, reduced to choosing cuisine id 39 or 38.
        if(conditions.size()>0)
        {
            if (conditions.contains("Pregnancy") || conditions.contains("Pregnancy+Diabetes"))
            {
                requestEntityForDietCombo.setCuisine_id(39);
            }
            else
            {
                requestEntityForDietCombo.setCuisine_id(38);
            }
        }else
        {
            if (yourTargetMealEntity.getCondition().equalsIgnoreCase("pregnancy") || yourTargetMealEntity.getCondition().equalsIgnoreCase("Pregnancy+Diabetes"))
                requestEntityForDietCombo.setCuisine_id(39);
            else
                requestEntityForDietCombo.setCuisine_id(38);
        }

        requestEntityForDietCombo.setCuisine_meal(yourTargetMealEntity.getCondition());

        // All six meal types are requested.
        requestEntityForDietCombo.setBreakfast(1);
        requestEntityForDietCombo.setLunch(1);
        requestEntityForDietCombo.setDinner(1);
        requestEntityForDietCombo.setSnacks(1);
        requestEntityForDietCombo.setDrinks(1);
        requestEntityForDietCombo.setDessert(1);

        // Veg is always included; each egg, meat and fish flag comes from the saved preference.
        requestEntityForDietCombo.setVeg(1);
        requestEntityForDietCombo.setEgg(entityForMealPreference.getEggSelected());
        requestEntityForDietCombo.setChicken(entityForMealPreference.getChickenSelected());
        requestEntityForDietCombo.setFish(entityForMealPreference.getFishSelected());
        requestEntityForDietCombo.setSeafood(entityForMealPreference.getSeaFoodSelected());
        requestEntityForDietCombo.setGoat(entityForMealPreference.getMuttonSelected());
        requestEntityForDietCombo.setLamb(entityForMealPreference.getLambSelected());
        requestEntityForDietCombo.setPork(entityForMealPreference.getPorkSelected());
        requestEntityForDietCombo.setBeef(entityForMealPreference.getBeefSelected());

        // Macro targets are passed as the selected positions from the target entity, and salt
        // comes from the low-salt preference.
        ptTargetEntity.setFat(yourTargetMealEntity.getFatSelectedPosition());
        ptTargetEntity.setCarbohydrates(yourTargetMealEntity.getCarbohydrateSelectedPosition());
        ptTargetEntity.setProtein(yourTargetMealEntity.getProteinSelectedPosition());
        ptTargetEntity.setSalt(entityForMealPreference.getLowSaltSelected());


        // Weight and height are cast to int, which drops any fraction (72.8 becomes 72).
        ptTargetEntity.setWeight((int) yourTargetMealEntity.getWeight());
        ptTargetEntity.setHeight((int) yourTargetMealEntity.getHeight());
        ptTargetEntity.setCurrentBMI(yourTargetMealEntity.getCurrentBMI());
        ptTargetEntity.setTargetBMI(yourTargetMealEntity.getTargetBMI());
        ptTargetEntity.setTargetWeight(yourTargetMealEntity.getTargetWeight());
        ptTargetEntity.setTargetCalorie(yourTargetMealEntity.getTargetCalorie());
        ptTargetEntity.setBreakfastCalorie(yourTargetMealEntity.getBreakfastCalorie());
        ptTargetEntity.setLunchCalorie(yourTargetMealEntity.getLunchCalorie());
        ptTargetEntity.setDinnerCalorie(yourTargetMealEntity.getDinnerCalorie());
        ptTargetEntity.setSnacksCalorie(yourTargetMealEntity.getSnacksCalorie());
        ptTargetEntity.setLifeStyle(yourTargetMealEntity.getActivity());
        ptTargetEntity.setCondition(yourTargetMealEntity.getCondition());
        ptTargetEntity.setPatient_id(patientId);
        // Copies the cuisine id chosen here. The later setCuisine_id calls in onCreate apply the
        // same rule, so the two values match.
        ptTargetEntity.setCuisine_id(requestEntityForDietCombo.getCuisine_id());
        ptTargetEntity.setCuisine_meal(requestEntityForDietCombo.getCuisine_meal());

        // Every request sends 0 as the recommendation value.
        recommendationRequest.setRecommendation(0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
