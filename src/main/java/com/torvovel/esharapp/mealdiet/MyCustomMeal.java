/*
 * Builds a custom meal ("combo") for a patient from food items picked on a search screen, shows
 * its nutrient totals, stores it locally and then posts it to a server. Setup reads the logged-in
 * doctor, the patient extras, the cuisine preference and the meal type, then opens
 * AddFavoriteFoodSearchActivity at once. The chosen items come back through onActivityResult into
 * the shared dietPlanDetailJsons list. Adapter callbacks then recompute the totals into
 * dietPlanEntity and dietPlanJsonEntity. Saving checks the name and the quantities, inserts the
 * row, posts it in an AsyncTask, stores the returned combo and server ids, starts a sync service
 * and always closes the screen. humanEnterNameStatus is shared by the text watcher and updateList
 * and decides whether picked item names may overwrite the meal name.
 */
package com.torvovel.esharapp.mealdiet;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DietPlanEntity;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.esharactivity.esharservice.DietResponseSyncService;
import com.torvovel.esharapp.interfaces.CustomMealInterfaceImpl;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by setup, the adapter callback, the save path and the
 * background task, so all of them work on one dietPlanEntity instance.
 */
public class MyCustomMeal extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tv_cancel, tv_save, tv_tot_cal, tv_tot_protien, tv_tot_fat,
            tv_tot_carb, tv_tot_sug, tv_tot_salt;
    private EditText et_meal_name;
    private ListView lv_diet_list;
    private RelativeLayout lv_middle, lv_calorie;
    SessionManager session;
    /**
     * Session map of the logged-in user; "doctorID" and "doctorName" are read from it during setup
     * and used as the creator when saving and syncing.
     */
    HashMap<String, String> loginDoctorDetail;
    private int patientId, loginDocId;
    private String dob, loginDocName, patientName, type_of_meal, selectedDate;
    /**
     * Format used for every stored created and updated date string, for example "05-Mar-2024".
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private PatientEntity patientEntity;
    private AddNewMealDietAdapter addNewMealAdapter;
    /**
     * The same list instance is handed to the adapter and is only cleared and refilled, never
     * replaced, so notifyDataSetChanged shows new picks.
     */
    private ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons;
    private DbHelper dbHelper;
    ConnectionDetector cd;
    /**
     * Row being built for the local table; meal-type, cuisine, nutrient and meat flags all
     * accumulate here before saving.
     */
    private DietPlanEntity dietPlanEntity;
    /**
     * Holds the combo name, totals and item list; it is serialized into dietPlanEntity's
     * combo_detail_json on each recalculation.
     */
    private DietPlanJsonEntity dietPlanJsonEntity;
    private EntityForMealPreference entityForMealPreference;
    private YourTargetMealEntity yourTargetMealEntity;
    private ArrayList<CuisineEntity> regionalMeal;
    private DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    private FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    private AccountManager mAccountManager;
    /**
     * Parses the optional SELECTED_DATE extra, which uses a different pattern from
     * simpleDateFormat, for example "05 Mar, 2024".
     */
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM, yyyy");
    private CustomMealInterfaceImpl customMealInterface;
    int humanEnterNameStatus = 0; // 1: human, 2: Auto

    private static final int ADD_CUSTOM_MEAL = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_custom_meal);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        // initView finds the toolbar, so it has to run before setHeader passes that toolbar to
        // setSupportActionBar.
        initView();
        setHeader();
    }


    /**
     * The order of setup matters: the patient must be extracted before the id is put on the entity
     * and the interfaces, and the preference must be loaded before setListValue and the cuisine id
     * use it.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        et_meal_name = (EditText) findViewById(R.id.et_meal_name);
        et_meal_name.setFilters(EmojiFilter.getFilter());


        // Hint reads "Combo name*", with the label in light gray and only the trailing asterisk in
        // red to mark the field as required.
        String str = "Combo name" + "*";
        Spannable wordtoSpan = new SpannableString(str);

        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_new)), 0, "Combo name".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), "Combo name".length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        et_meal_name.setHint(wordtoSpan);
        lv_middle = (RelativeLayout) findViewById(R.id.lv_middle);
        lv_diet_list = (ListView) findViewById(R.id.lv_diet_list);
        lv_calorie = (RelativeLayout) findViewById(R.id.lv_calorie);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_save = (TextView) findViewById(R.id.tv_save);

        tv_tot_cal = (TextView) findViewById(R.id.tv_tot_cal);
        tv_tot_protien = (TextView) findViewById(R.id.tv_tot_protien);
        tv_tot_fat = (TextView) findViewById(R.id.tv_tot_fat);
        tv_tot_carb = (TextView) findViewById(R.id.tv_tot_carb);
        tv_tot_sug = (TextView) findViewById(R.id.tv_tot_sug);
        tv_tot_salt = (TextView) findViewById(R.id.tv_tot_salt);

        lv_middle.setOnClickListener(new Clicklistener());
        tv_cancel.setOnClickListener(new Clicklistener());
        tv_save.setOnClickListener(new Clicklistener());


        session = new SessionManager(getApplicationContext());
        loginDoctorDetail = session.getLoginUserDetails();
        // parseInt throws NumberFormatException if the stored doctor id is not numeric, so the
        // screen cannot start without a valid session.
        loginDocId = Integer.parseInt(loginDoctorDetail.get("doctorID"));
        loginDocName = loginDoctorDetail.get("doctorName");

        // Fills patientId and dob, which are used just below by the entity and by both interface
        // constructors.
        extractBundle();
        dbHelper = DbHelper.getInstance(this);

        if(getIntent().getExtras().containsKey("SELECTED_DATE")) {
            selectedDate = getIntent().getExtras().getString("SELECTED_DATE");
        }

        customMealInterface = new CustomMealInterfaceImpl(this);
        dietPlanDetailJsons = new ArrayList<>();
        dietPlanEntity = new DietPlanEntity();
        dietPlanJsonEntity = new DietPlanJsonEntity();

        dietPlanEntity.setPatientId(patientId);
        dietPlanEntity.setCustom_meal_flag(1);
        entityForMealPreference = new EntityForMealPreference();

        regionalMeal = new ArrayList<>();
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this, patientId, dob);

        drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(this, patientId);
        // Replaces the empty list created above with the main cuisine list that setListValue
        // walks.
        regionalMeal = foodPreferenceInterfaceImpl.fetchCuisineData();

        yourTargetMealEntity = drPtSelfMonitoringInterface.getProfileData();
        entityForMealPreference = yourTargetMealEntity.getEntityForMealPreference();
        if (entityForMealPreference == null) {
            // no baseline food answers: the meal preference saved on the preference screen
            entityForMealPreference = foodPreferenceInterfaceImpl.getPreferenceData(patientId, MealPreference.MEAL_PREFERENCE_TXT);
        }

        // The primary selection is compared against cuisine ids in setListValue, so it is stored
        // here as the cuisine id.
        dietPlanEntity.setCuisine_id(entityForMealPreference.getPrimaryMealSelectedPosition());
        cd = new ConnectionDetector(this);

        setListValue();

        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            if (bundle1.containsKey("TYPE_OF_DEIT")) {
                type_of_meal = bundle1.getString("TYPE_OF_DEIT");
            }
        }
        // Each matching type sets its own flag to 1, and the comparisons ignore case. A value
        // matching none of the six leaves every meal-type flag at its default.
        if (type_of_meal.equalsIgnoreCase("breakfast")) {
            dietPlanEntity.setBreakfast(1);

        }
        if (type_of_meal.equalsIgnoreCase("lunch")) {
            dietPlanEntity.setLunch(1);

        }
        if (type_of_meal.equalsIgnoreCase("dinner")) {
            dietPlanEntity.setDinner(1);

        }
        if (type_of_meal.equalsIgnoreCase("snacks")) {
            dietPlanEntity.setSnacks(1);

        }
        if (type_of_meal.equalsIgnoreCase("beverages")) {
            dietPlanEntity.setDrinks(1);

        }
        if (type_of_meal.equalsIgnoreCase("Fruits & Dessert")) {
            dietPlanEntity.setDessert(1);

        }

        // Non-blank text stores the untrimmed name in both entities. The status goes to 1 (human)
        // unless it is already 2 (auto), so editing an auto-filled name keeps it auto. Blank text
        // clears the name and resets the status to 0, which lets updateList fill it again.
        et_meal_name.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text.trim())) {
                    {
                        dietPlanEntity.setCombo_meal(s.toString());
                        dietPlanJsonEntity.setComboPlanName(s.toString());
                        if (humanEnterNameStatus != 2) {
                            humanEnterNameStatus = 1;
                        }
                    }

                } else {
                    dietPlanEntity.setCombo_meal("");
                    dietPlanJsonEntity.setComboPlanName("");
                    humanEnterNameStatus = 0;
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


        // The adapter's calculateCalory callback ignores the item passed in and recomputes the
        // totals over the whole list.
        addNewMealAdapter = new AddNewMealDietAdapter(MyCustomMeal.this, dietPlanDetailJsons) {
            @Override
            public void calculateCalory(DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson) {
                calculatedCaloryData(dietPlanDetailJson);
            }

            @Override
            public void viewChange(TextView tv_tot_cal2, TextView tv_tot_cal_no2) {

            }
        };
        lv_diet_list.setAdapter(addNewMealAdapter);
        lv_calorie.setVisibility(View.GONE);
        // The food picker opens straight away, so the user starts by choosing items and the result
        // arrives in onActivityResult.
        goToNextScreen();
    }

    /**
     * Without a "family_patient" extra, patientId stays 0 and dob and patientName stay null.
     */
    private void extractBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
            patientId = patientEntity.getPatientID();
            dob = patientEntity.getDateofBirth();
            patientName = patientEntity.getFirstName();
        }
    }

    /**
     * For each main cuisine with more than one sub-cuisine, the sub-cuisine whose id equals the
     * preferred id supplies the name. Otherwise the main cuisine is matched directly. A later
     * match overwrites an earlier one, and with no match the cuisine name is never set.
     */
    private void setListValue() {
        for (int i = 0; i < regionalMeal.size(); i++) {
            ArrayList<CuisineEntity> cuisineEntityArrayList = foodPreferenceInterfaceImpl
                    .fetchCuisineDataByMainCuisineId(regionalMeal.get(i).getMainCuisineId());

            if (cuisineEntityArrayList.size() > 1) {
                for (int j = 0; j < cuisineEntityArrayList.size(); j++) {
                    if (entityForMealPreference.getPrimaryMealSelectedPosition() == cuisineEntityArrayList.get(j).getId()) {
                        dietPlanEntity.setCuisine_name(cuisineEntityArrayList.get(j).getCuisineName());
                        break;
                    }
                }
            } else {
                if (entityForMealPreference.getPrimaryMealSelectedPosition() == regionalMeal.get(i).getId()) {
                    dietPlanEntity.setCuisine_name(regionalMeal.get(i).getCuisineName());
                }
            }
        }


    }


    /**
     * Items with an empty quantity are skipped. Each nutrient equals quantity times the per-unit
     * value, truncated to int per item before it is added. Example: quantity "2.5" with 80 kcal
     * and 3.3 fat per unit adds 200 kcal and 8 fat, because 8.25 is cut to 8. A non-numeric
     * quantity or per-unit value makes parseDouble throw.
     */
    private void calculatedCaloryData(DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson1) {

        int tot_cal = 0, tot_fat = 0, tot_carb = 0, tot_prot = 0, tot_sugar = 0, tot_salt = 0;
        for (DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson : dietPlanDetailJsons) {
            if (!TextUtils.isEmpty(dietPlanDetailJson.getQuantity())) {
                tot_cal = tot_cal + (int) calculateCalories(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getCaloriePerUnit(), "1");
                tot_fat = tot_fat + (int) calculateFat(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getFatPerUnit(), "1");
                tot_carb = tot_carb + (int) calculateCarb(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getCarbPerUnit(), "1");
                tot_prot = tot_prot + (int) calculateProtein(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getProtPerUnit(), "1");
                tot_sugar = tot_sugar + (int) calculateSugar(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getSugarPerUnit(), "1");
                tot_salt = tot_salt + (int) calculateSalt(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getSaltPerUnit(), "1");

            }
        }
        // The entity and JSON always get the current totals. With a calorie total of 0 the panel
        // is hidden.
        lv_calorie.setVisibility(tot_cal > 0 ? View.VISIBLE : View.GONE);
        {
            dietPlanEntity.setPortion_kcal("" + tot_cal);
            dietPlanEntity.setFat("" + tot_fat);
            dietPlanEntity.setCarbohydrates("" + tot_carb);
            dietPlanEntity.setProtein("" + tot_prot);
            dietPlanEntity.setSugar("" + tot_sugar);
            dietPlanEntity.setSalt("" + tot_salt);
            // The veg flag is set to 1 on every recalculation, whatever the meat flags below end
            // up as.
            dietPlanEntity.setVeg(1);

            tv_tot_cal.setText("" + tot_cal);
            tv_tot_protien.setText("" + tot_prot);
            tv_tot_fat.setText("" + tot_fat);
            tv_tot_carb.setText("" + tot_carb);
            tv_tot_sug.setText("" + tot_sugar);
            tv_tot_salt.setText("" + tot_salt);

            // Totals and the item list go into the JSON entity first, because the Gson string
            // below is a snapshot of it at this moment.
            dietPlanJsonEntity.setTotalCalorie("" + tot_cal);
            dietPlanJsonEntity.setTotalFat("" + tot_fat);
            dietPlanJsonEntity.setTotalCarb("" + tot_carb);
            dietPlanJsonEntity.setTotalProt("" + tot_prot);
            dietPlanJsonEntity.setTotalSugar("" + tot_sugar);
            dietPlanJsonEntity.setTotalSalt("" + tot_salt);
            dietPlanJsonEntity.setComboPlanDetail(dietPlanDetailJsons);

            Gson gson = new Gson();
            String json = gson.toJson(dietPlanJsonEntity);
            // combo_detail_json is overwritten on each recalculation, so it always matches the
            // latest list and totals.
            dietPlanEntity.setCombo_detail_json(json);

            // The meat flags are cleared and then set again from every item in the list.
            dietPlanEntity.setFish(0);
            dietPlanEntity.setGoat(0);
            dietPlanEntity.setChicken(0);
            dietPlanEntity.setEgg(0);
            dietPlanEntity.setBeef(0);
            dietPlanEntity.setLamb(0);
            dietPlanEntity.setPork(0);
            for (DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson : dietPlanDetailJsons) {
                if (dietPlanDetailJson.getFish() > 0) {
                    dietPlanEntity.setFish(1);
                }
                if (dietPlanDetailJson.getGoat() > 0) {
                    dietPlanEntity.setGoat(1);
                }

                if (dietPlanDetailJson.getChicken() > 0) {
                    dietPlanEntity.setChicken(1);
                }
                if (dietPlanDetailJson.getEgg() > 0) {
                    dietPlanEntity.setEgg(1);
                }
                if (dietPlanDetailJson.getBeef() > 0) {
                    dietPlanEntity.setBeef(1);
                }
                if (dietPlanDetailJson.getLamb() > 0) {
                    dietPlanEntity.setLamb(1);
                }
                if (dietPlanDetailJson.getPork() > 0) {
                    dietPlanEntity.setPork(1);
                }
            }



        }
    }


    /**
     * Returns portion × per-unit value ÷ serving. Every caller passes serving "1", so the result
     * is just the product, for example 2 × 45 = 90.0.
     */
    private double calculateCalories(double portion, String kcal, String serving) {
        double cal = 0.0;
        double calories = 0.0;
        cal = (double) portion * Double.parseDouble(kcal);
        calories = (double) cal / Double.parseDouble(serving);
        return calories;
    }

    /**
     * Same arithmetic as calculateCalories; the nutrient depends only on which per-unit value the
     * caller passes in.
     */
    private double calculateFat(double portion, String kcal, String serving) {
        double cal = 0.0;
        double calories = 0.0;
        cal = (double) portion * Double.parseDouble(kcal);
        calories = (double) cal / Double.parseDouble(serving);
        return calories;
    }

    private double calculateCarb(double portion, String kcal, String serving) {
        double cal = 0.0;
        double calories = 0.0;
        cal = (double) portion * Double.parseDouble(kcal);
        calories = (double) cal / Double.parseDouble(serving);
        return calories;
    }

    private double calculateProtein(double portion, String kcal, String serving) {
        double cal = 0.0;
        double calories = 0.0;
        cal = (double) portion * Double.parseDouble(kcal);
        calories = (double) cal / Double.parseDouble(serving);
        return calories;
    }

    private double calculateSugar(double portion, String kcal, String serving) {
        double cal = 0.0;
        double calories = 0.0;
        cal = (double) portion * Double.parseDouble(kcal);
        calories = (double) cal / Double.parseDouble(serving);
        return calories;
    }

    private double calculateSalt(double portion, String kcal, String serving) {
        double cal = 0.0;
        double calories = 0.0;
        cal = (double) portion * Double.parseDouble(kcal);
        calories = (double) cal / Double.parseDouble(serving);
        return calories;
    }

    /**
     * Shows the title "Add My Meal" and the up arrow, whose click reaches onOptionsItemSelected as
     * android.R.id.home.
     */
    private void setHeader() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add My Meal");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }


    /**
     * One listener class serves the middle panel, cancel and save. The keyboard is hidden before
     * any action, and saving is attempted only when a connection is reported.
     */
    private class Clicklistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Helper.hidekeyboard(MyCustomMeal.this, v);
            switch (v.getId()) {
                case R.id.lv_middle:
                    goToNextScreen();
                    break;
                case R.id.tv_cancel:
                    finish();
                    break;
                case R.id.tv_save:
                    if (cd.isConnectingToInternet()) {
                        saveData();

                    } else {
                        Toast.makeText(MyCustomMeal.this, "Internet not availabe.", Toast.LENGTH_SHORT).show();
                    }

                    break;

            }
        }
    }

    /**
     * Passes the activity's incoming extras on, plus the current list under "data" so the picker
     * can see existing selections. Request code 1001 is the one onActivityResult checks.
     */
    private void goToNextScreen() {
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("data", dietPlanDetailJsons);
        Intent intent = new Intent(MyCustomMeal.this, AddFavoriteFoodSearchActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    /**
     * The name is checked before the items, so a missing name is reported first. At least one item
     * needs a parseable quantity above 0; for example, quantities "" and "0" are rejected with the
     * same message as an empty list.
     */
    private void saveData() {
        if (TextUtils.isEmpty(dietPlanEntity.getCombo_meal())) {
            Toast.makeText(this, "Please enter your meal name.", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isSelected = false;
        if (dietPlanDetailJsons.size() > 0) {
            for (DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson : dietPlanDetailJsons) {
                if (!TextUtils.isEmpty(dietPlanDetailJson.getQuantity())
                        && Double.parseDouble(dietPlanDetailJson.getQuantity()) > 0.0) {
                    isSelected = true;
                }
            }
            if (!isSelected) {
                Toast.makeText(this, "Please adjust the quantity of selected items.", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, "Please adjust the quantity of selected items.", Toast.LENGTH_SHORT).show();
            return;
        }


        Date date = new Date();
        // Created and updated stamps use the same instant, both as a formatted string and in epoch
        // milliseconds.
        dietPlanEntity.setCreated_date(simpleDateFormat.format(date));
        dietPlanEntity.setCreated_date_utc(date.getTime());
        dietPlanEntity.setUpdate_date(simpleDateFormat.format(date));
        dietPlanEntity.setUpdated_date_utc(date.getTime());
        dietPlanEntity.setStatus("active");

        // comboId is received from the server in the background task
        long id = customMealInterface.addCustomMealInDB(dietPlanEntity);

        // Only a positive insert id continues. It is stored on the entity so the server reply can
        // be matched against it in onPostExecute.
        if (id > 0) {
            dietPlanEntity.setId((int) id);
            Gson gson = new Gson();
            JSONArray add_records_sync = new JSONArray();
            String json = gson.toJson(dietPlanEntity);
            JSONObject mainObject = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject(json);

                add_records_sync.put(jsonObject);
                // accumulate on a fresh object stores a single value per key, giving a body of
                // custom_meal as a one-element array plus the creator id and name.
                mainObject.accumulate("custom_meal", add_records_sync);
                mainObject.accumulate("created_by_id", loginDocId);
				mainObject.accumulate("created_by_name", loginDocName);

            } catch (JSONException e) {
                // After a JSONException the post is still sent, with whatever keys were added
                // before the failure.
                e.printStackTrace();
            }

            String text = mainObject.toString();
            new savePtMonitoringResponse().execute("https://api.example/RestEasy/PatientRadarWebService/saveCustomMeal", text);

        }

    }

    /**
     * Shows a progress dialog, posts the JSON body (urls[1]) to the address (urls[0]) off the main
     * thread, and handles the reply back on the main thread.
     */
    private class savePtMonitoringResponse extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MyCustomMeal.this);
            progressDialog.setMessage("In Progress...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String SOAP_ACTION1 = urls[0];
            String response = null;
            response = Helper.createHTTPConnection(SOAP_ACTION1, urls[1]);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null reply skips parsing but still dismisses the dialog and closes the screen.
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray patient = jsonObj.getJSONArray("custom_meal_response");

                    // Only the first element of custom_meal_response is read, and missing keys
                    // throw into the catch below.
                    if (patient.length() > 0) {
                        JSONObject jsonObject = patient.optJSONObject(0);

                        int id = jsonObject.getInt("id");
                        int comboId = jsonObject.getInt("comboId");
                        long latestSyncDateTimeUTC = jsonObject.getLong("latestSyncDateTimeUTC");
                        int serverId = jsonObject.getInt("serverId");

                        // The reply is applied only when its id equals the local row id set in
                        // saveData; otherwise nothing is stored and the screen just closes.
                        if (id == dietPlanEntity.getId()) {
                            dietPlanEntity.setCombo_id(comboId);
                            dietPlanEntity.setServerId(serverId);
                            // The stored custom meal is updated before the date is changed, so it
                            // keeps the save-time dates with the server's combo and server ids.
                            customMealInterface.updateCustomMealData(dietPlanEntity);
                            dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(patientId, latestSyncDateTimeUTC, "custom_meal");

                            // When a day was passed in, the favorite and patient copies get that
                            // day as their created date, while updated_date_utc is the current
                            // time.
                            if (!TextUtils.isEmpty(selectedDate)) {
                                try {
                                    Date date = simpleDateFormat1.parse(selectedDate);
                                    dietPlanEntity.setCreated_date(simpleDateFormat.format(date));
                                    dietPlanEntity.setCreated_date_utc(date.getTime());
                                    dietPlanEntity.setUpdate_date(simpleDateFormat.format(date));
                                    dietPlanEntity.setUpdated_date_utc(System.currentTimeMillis());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            customMealInterface.addFavoriteMeal(dietPlanEntity);

                            customMealInterface.saveCustomMealForPatient(dietPlanEntity);
                            syncResponseData();
                        }

                    }


                } catch (final Exception e) {
                    // Any failure, including bad JSON or a missing key, shows the generic error
                    // toast instead of crashing.
                    Toast toast = Toast.makeText(getApplicationContext(), MyCustomMeal.this.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT);
                    toast.show();
                    e.printStackTrace();
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The screen closes whether the post succeeded, failed or returned nothing.
            finish();
        }

    }

    /**
     * Starts DietResponseSyncService for the "ptDietResponse" module with the patient id, the
     * device registration id and the creator. The request is manual, not expedited and retryable.
     */
    private void syncResponseData() {

        String regId = dbHelper.getDeviceRegistrationID(loginDocId);
        Bundle bundle = new Bundle();
        // Pass the settings flags by inserting them in a bundle
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

        bundle.putString("module", "ptDietResponse");
        bundle.putString("regId", regId);
        bundle.putInt("selfMonitorDocId", 1);
        bundle.putInt("selfMonitorClinicId", 2010);
        bundle.putInt("ptid", patientId);


        bundle.putInt("created_by_id", loginDocId);
		bundle.putString("created_by_name", loginDocName);

        Intent i = new Intent(this, DietResponseSyncService.class);
        i.putExtras(bundle);

        startService(i);
    }


    /**
     * Only request 1001 with RESULT_OK and a non-null extras bundle replaces the list; a cancelled
     * picker leaves the current items unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Helper.hidekeyboard(this, et_meal_name);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsonList = (ArrayList<DietPlanJsonEntity.DietPlanDetailJson>) bundle.getSerializable("itemObject");
                    updateList(dietPlanDetailJsonList);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Joins item names with ", ", for example ["Rice", "Dal"] gives "Rice, Dal". This text becomes
     * the meal name unless the user typed one (status 1).
     */
    private void updateList(ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsonList) {
        ArrayList<String> itemNameList = new ArrayList<>();
        Gson gson = new Gson();
        String json = "";
        for (int i = 0; i < dietPlanDetailJsonList.size(); i++) {
            itemNameList.add(dietPlanDetailJsonList.get(i).getItemName());
            if (i == dietPlanDetailJsonList.size() - 1) {
                json = json + dietPlanDetailJsonList.get(i).getItemName();
            } else {
                json = json + dietPlanDetailJsonList.get(i).getItemName() + ", ";
            }

        }


        if (humanEnterNameStatus != 1) {
            if (!TextUtils.isEmpty(json)) {
                et_meal_name.setText(json);
                dietPlanEntity.setCombo_meal(json);
                dietPlanJsonEntity.setComboPlanName(json);
                humanEnterNameStatus = 2;
                et_meal_name.setSelection(json.length());
            }
        }

        // Refilling the shared list in place keeps the adapter bound to the same data.
        dietPlanDetailJsons.clear();
        dietPlanDetailJsons.addAll(dietPlanDetailJsonList);
        // An empty pick clears the name, which resets the status through the watcher, hides the
        // totals panel and blanks every total.
        if (dietPlanDetailJsons.size() == 0) {
            et_meal_name.setText("");
            lv_calorie.setVisibility(View.GONE);
            tv_tot_cal.setText("");
            tv_tot_protien.setText("");
            tv_tot_fat.setText("");
            tv_tot_carb.setText("");
            tv_tot_sug.setText("");
            tv_tot_salt.setText("");
        }

        addNewMealAdapter.notifyDataSetChanged();
        Helper.hidekeyboard(this, et_meal_name);
    }


    /**
     * The up arrow closes the screen like cancel, and the item is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;


        }
        return super.onOptionsItemSelected(item);
    }
}
