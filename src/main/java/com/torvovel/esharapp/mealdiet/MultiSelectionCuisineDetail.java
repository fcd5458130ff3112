/*
 * Shows the combos a patient picked for one meal slot, lists their food items with editable
 * quantities and sizes, totals calories and nutrients against the slot's calorie target, and
 * saves, updates or deletes the picks in the local store before starting a background sync
 * service. onCreate runs extractBundle, which reads the launch extras and flattens every combo's
 * item JSON into the working list dietPlanDetailJsons and a separate baseline list. It then runs
 * initView, which stamps each pick, shows an image or a thumbnail grid, wires the item adapter and
 * draws the first totals. Later edits from the item adapter, the size dialog and the food search
 * screen all change the shared patientSelectedDiets and dietPlanDetailJsons and then redraw the
 * totals. Saving checks that every sized item has a size, then writes in SyncDataOnServer, which
 * returns a result, starts the sync service and closes the screen.
 */
package com.torvovel.esharapp.mealdiet;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.esharactivity.esharservice.DietResponseSyncService;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity itself handles clicks for the add-item row, the delete label and the save label,
 * and dispatches them by view id in onClick.
 */
public class MultiSelectionCuisineDetail extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgFavourite,imgBack ;
    private GridView gv_multi_diet;
    private TextView tv_meal_item,tv_calculated_item_and_calorie,tv_target,tv_total,tv_remain;

    /**
     * Items that offer sizes but have none chosen yet, gathered on each save tap; it backs
     * AlertListAdapter's rows.
     */
    private ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsonsForAlert;
    private AddNewMealDietAdapter addNewMealAdapter;
    private ImageView iv_image,iv_dummy;
    private RelativeLayout rl_container;
    private ListView lv_diet_list;
    private LinearLayout lv_middle;
    private int clinicID;
    private View v_seprator;
    private DietPlanJsonEntity dietPlanJsonEntity;
    private TextView tv_delete_meal,add_meal;
    private TextView txtFat,txtCarb,txtProtein,txtSugar,txtSalt;
    private String dob,patientName;
    /**
     * Positions in dietPlanDetailJsons of the entries in dietPlanDetailJsonsForAlert, in the same
     * order, so a dialog row can write its choice back to the working list.
     */
    ArrayList<Integer> index ;
    HashMap<String, String> loginDoctorDetail;
    SessionManager session;
    private AccountManager mAccountManager;

    DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    private FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;

    private String loginDocName;
    private int loginDocId, doctorID, patientID;
    private DbHelper dbHelper;
    private PatientEntity patientEntity;

    /**
     * dietPlanDetailJsons is the working list every screen edit touches; dietPlanDetailJsons1 is
     * filled from a second parse of the same combo JSON, is not edited anywhere in this class, and
     * serves as the baseline in compareDataForSaving.
     */
    private ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons,dietPlanDetailJsons1;
    private String type_of_meal, selectedDate;
    private int width = 0, height = 0;

    GridAdapter gridAdapter;
    private ArrayList<PatientSelectedDiet> patientSelectedDiets;
    ArrayList<DietPlanJsonEntity> dietPlanJsonEntities;
    int totalCalorie = 0;
    /**
     * simpleDateFormat1 reads the incoming SELECTED_DATE text in "dd MMM, yyyy" form, and
     * simpleDateFormat writes the "dd-MMM-yyyy" text stored on each pick.
     */
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM, yyyy");
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private boolean isFromDietIndexScreen;
    /**
     * Elapsed-realtime stamp of the last accepted save tap, used to ignore repeat taps within
     * three seconds.
     */
    private long lastClickTime = 0;

    /*
     * target calory which is selected by pt
     * */
    private YourTargetMealEntity yourTargetMealEntity;
    /**
     * Stays 0 when the meal type matches none of breakfast, lunch, dinner or snacks, so the
     * remaining figure then equals minus the total.
     */
    int targetCalorie = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_selection_cuisine_detail);
        Helper.changeNotificatonBarColor(this, Color.BLACK);

        // extractBundle must come first, because initView reads type_of_meal, width,
        // patientSelectedDiets and targetCalorie, which are all set there.
        extractBundle();
        initView();

    }

    private void initView() {
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_dummy = (ImageView) findViewById(R.id.iv_dummy);
        imgFavourite = (ImageView) findViewById(R.id.img_favourite);
        imgBack = (ImageView) findViewById(R.id.img_back);
        gv_multi_diet = (GridView) findViewById(R.id.gv_multi_diet);
        tv_meal_item = (TextView) findViewById(R.id.tv_meal_item);
        tv_calculated_item_and_calorie = (TextView) findViewById(R.id.tv_calculated_item_and_calorie);
        tv_delete_meal = (TextView) findViewById(R.id.tv_edit_meal);
        add_meal = (TextView) findViewById(R.id.tv_save);
        txtFat = (TextView) findViewById(R.id.txt_fat);
        txtCarb = (TextView) findViewById(R.id.txt_carb);
        txtProtein = (TextView) findViewById(R.id.txt_protein);
        txtSugar = (TextView) findViewById(R.id.txt_sugar);
        txtSalt = (TextView) findViewById(R.id.txt_salt);

        /*target calorie*/
        tv_target= (TextView) findViewById(R.id.tv_target);
        tv_total= (TextView) findViewById(R.id.tv_taken);
        tv_remain= (TextView) findViewById(R.id.tv_remaining);

        add_meal.setText("Add to " + type_of_meal);

        lv_middle = (LinearLayout) findViewById(R.id.lv_middle);
        v_seprator = (View) findViewById(R.id.v_seprator);
        lv_diet_list = (ListView) findViewById(R.id.lv_diet_list);

        // The back arrow and the meal-name title both close the screen without setting a result.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiSelectionCuisineDetail.this.finish();
            }
        });

        tv_meal_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiSelectionCuisineDetail.this.finish();
            }
        });

        // Sizes the image container to the full screen width at a 3:2 ratio, for example 1080 px
        // wide gives 720 px tall, the same shape DownloadImageTask scales its bitmap to.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (this.width, (int) (this.width / 1.5));
        rl_container.setLayoutParams(params);

        tv_target.setText(targetCalorie+"");

        // Builds the title from the distinct combo names in list order; the separator depends only
        // on whether the index is the last position of the whole list.
        String meal_name = "";
        if (patientSelectedDiets.size() > 0) {
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < patientSelectedDiets.size(); i++) {
                if (!strings.contains(patientSelectedDiets.get(i).getCombo_meal())) {
                    strings.add(patientSelectedDiets.get(i).getCombo_meal());
                    if (i == patientSelectedDiets.size() - 1) {
                        meal_name = meal_name + patientSelectedDiets.get(i).getCombo_meal();
                    } else {
                        meal_name = meal_name + patientSelectedDiets.get(i).getCombo_meal() + ", ";
                    }
                }

                // Stamps every pick with the slot, sync flag 1, the patient id and the fixed
                // doctor id before any save or delete path reads them.
                patientSelectedDiets.get(i).setMeal_type(type_of_meal);
                patientSelectedDiets.get(i).setSyncFlag(1);
                patientSelectedDiets.get(i).setPatient_id(patientID);
                patientSelectedDiets.get(i).setDoctor_id(doctorID);
                // When a date was passed, created and updated dates are both set to that day: the
                // text form through simpleDateFormat and the millisecond form from the parsed
                // Date, which is midnight of that day in the device zone. A parse failure only
                // prints the trace and leaves the pick's earlier dates.
                if(!TextUtils.isEmpty(selectedDate)) {
                    try {
                        Date date = simpleDateFormat1.parse(selectedDate);
                        patientSelectedDiets.get(i).setCreated_date(simpleDateFormat.format(date));
                        patientSelectedDiets.get(i).setCreated_date_utc(date.getTime());

                        patientSelectedDiets.get(i).setUpdate_date(simpleDateFormat.format(date));
                        patientSelectedDiets.get(i).setUpdated_date_utc(date.getTime());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            tv_meal_item.setText(meal_name);

            // A single combo shows its full image. The placeholder is shown while the image
            // downloads in the background and stays if no bitmap arrives. Several combos
            // are shown as a grid of thumbnails.
            if (patientSelectedDiets.size() == 1) {

                gv_multi_diet.setVisibility(View.GONE);
                // The full-size image is addressed by the combo id; the screen width goes as a
                // string because the task's parameters are strings, and it is parsed back there.
                String imageName = "https://diet-images.example/diet_images/" + patientSelectedDiets.get(0).getCombo_id() + "_full.jpg";
                String imageWeight = String.valueOf(width);

                iv_image.setVisibility(View.GONE);
                iv_dummy.setVisibility(View.VISIBLE);
                new DownloadImageTask().execute(new String[]{imageName, imageWeight});

            } else {

                iv_image.setVisibility(View.GONE);
                iv_dummy.setVisibility(View.GONE);

                gv_multi_diet.setVisibility(View.VISIBLE);
                // Several combos get a grid whose cells are half the screen width.
                gridAdapter = new GridAdapter(this.width);
                gv_multi_diet.setAdapter(gridAdapter);
            }

        }

        lv_middle.setOnClickListener(this);
        add_meal.setOnClickListener(this);
        tv_delete_meal.setOnClickListener(this);


        // The anonymous subclass sends the adapter's calculateCalory hook to the per-item
        // overload, which retotals and also rewrites the stored combo JSON, and hides the small
        // and medium size controls when the screen is opened from the diet index.
        addNewMealAdapter = new AddNewMealDietAdapter(this, dietPlanDetailJsons) {
            @Override
            public void calculateCalory(DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson) {
                calculatedCaloryData(dietPlanDetailJson);
            }

            @Override
            public void viewChange(TextView tv_small, TextView tv_medium) {
                if(isFromDietIndexScreen){
                    tv_small.setVisibility(View.GONE);
                    tv_medium.setVisibility(View.GONE);

                }else {
                    tv_small.setVisibility(View.VISIBLE);
                    tv_medium.setVisibility(View.VISIBLE);
                }
            }
        };
        lv_diet_list.setAdapter(addNewMealAdapter);

        // Draws the first totals from the freshly flattened list; the no-argument overload only
        // updates the views and leaves the picks' stored JSON as it is.
        calculatedCaloryData();

        // Must run after the adapter and listeners are set, since it only hides views and takes
        // nothing back.
        setScreenBasedOnFromDietIndexScreen();
    }

    /**
     * Reads session, extras and screen metrics into fields, then parses each pick's combo JSON
     * into item lists and picks the slot target. The login details must hold a numeric doctorID,
     * or Integer.parseInt throws before anything else is set.
     */
    public void extractBundle() {
        dbHelper = DbHelper.getInstance(this);
        patientSelectedDiets = new ArrayList<>();
        session = new SessionManager(getApplicationContext());
        loginDoctorDetail = session.getLoginUserDetails();
        loginDocId = Integer.parseInt(loginDoctorDetail.get("doctorID"));
        loginDocName = loginDoctorDetail.get("doctorName");
        // doctorID is fixed at 1 and is what gets stamped on every pick and passed to dietTarget.
        doctorID = 1;
        clinicID = 2010;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Replaces the empty list made above with the passed picks; the extra's key is read
            // exactly as written, including TYPE_OF_DEIT below.
            patientSelectedDiets = (ArrayList<PatientSelectedDiet>) extras.getSerializable("SELECTED_DATA");

            if (extras.containsKey("TYPE_OF_DEIT")) {
                type_of_meal = extras.getString("TYPE_OF_DEIT");
            }
            if (extras.containsKey("FROM_DIET_INDEX_SCREEN")) {
                isFromDietIndexScreen = extras.getBoolean("FROM_DIET_INDEX_SCREEN");
            }

            if(extras.containsKey("SELECTED_DATE")) {
                selectedDate = extras.getString("SELECTED_DATE");
            }

            // The patient id, birth date and name come only from family_patient; without it
            // patientID stays 0 for every store call and the sync extras.
            if (extras.containsKey("family_patient")) {
                patientEntity = (PatientEntity) extras.getSerializable("family_patient");
                patientID = patientEntity.getPatientID();
                dob = patientEntity.getDateofBirth();
                patientName = patientEntity.getFirstName();
            }
        }

        // Both helper objects are built here, after patientID and dob are known, because they take
        // them in their constructors.
        drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(this, patientID);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this, patientID, dob);

        dietPlanDetailJsons = new ArrayList<>();
        dietPlanDetailJsons1 = new ArrayList<>();

        dietPlanJsonEntities = new ArrayList<>();

        // Its result supplies the four per-slot calorie targets read at the end of this method.
        yourTargetMealEntity = AddMealActivity.dietTarget(drPtSelfMonitoringInterface, foodPreferenceInterfaceImpl, patientID, doctorID, drPtSelfMonitoringInterface.getNutritionCalorieData());

        if (patientSelectedDiets != null) {
            // Each item is tagged with its pick's combo id, so items with the same name in
            // different combos stay apart in the per-combo rebuilds and in updateList's grouping.
            // A null parse result is still added to dietPlanJsonEntities, but adds no items to
            // either list.
            for (PatientSelectedDiet patientSelectedDiet : patientSelectedDiets) {
                DietPlanJsonEntity dietPlanJsonEntity = foodPreferenceInterfaceImpl.getMealPlanJsonDetail(patientSelectedDiet.getCombo_detail_json());
                if (dietPlanJsonEntity != null && dietPlanJsonEntity.getComboPlanDetail() != null) {
                    for (int i = 0; i < dietPlanJsonEntity.getComboPlanDetail().size(); i++) {
                        dietPlanJsonEntity.getComboPlanDetail().get(i).setComboId(patientSelectedDiet.getCombo_id());
                    }
                }
                dietPlanJsonEntities.add(dietPlanJsonEntity);
                if (dietPlanJsonEntity != null && dietPlanJsonEntity.getComboPlanDetail() != null) {
                    dietPlanDetailJsons.addAll(dietPlanJsonEntity.getComboPlanDetail());
                }
                // Parses the same JSON a second time for the baseline list, so edits made through
                // the working list do not reach it.
                DietPlanJsonEntity dietPlanJsonEntity1 = foodPreferenceInterfaceImpl.getMealPlanJsonDetail(patientSelectedDiet.getCombo_detail_json());
                if (dietPlanJsonEntity1 != null && dietPlanJsonEntity1.getComboPlanDetail() != null) {
                    dietPlanDetailJsons1.addAll(dietPlanJsonEntity1.getComboPlanDetail());
                }

            }
        }

        // The target is chosen by comparing the slot name to four names case-insensitively, for
        // example "Lunch" takes getLunchCalorie.
        if(type_of_meal.equalsIgnoreCase("breakfast")){
            targetCalorie =  yourTargetMealEntity.getBreakfastCalorie();
        }
        if(type_of_meal.equalsIgnoreCase("lunch")){
            targetCalorie =  yourTargetMealEntity.getLunchCalorie();
        }
        if(type_of_meal.equalsIgnoreCase("dinner")){
            targetCalorie =  yourTargetMealEntity.getDinnerCalorie();
        }
        if(type_of_meal.equalsIgnoreCase("snacks")){
            targetCalorie =  yourTargetMealEntity.getSnacksCalorie();
        }
    }

    /**
     * Totals all items in the working list. Each nutrient is quantity times per-unit value, cut to
     * an int per item before summing, for example quantity 1.5 at 95 kcal gives 142. Items with an
     * empty quantity are skipped, and a non-numeric quantity makes parseDouble throw.
     */
    private void calculatedCaloryData() {
        int calory = 0, fat = 0, carb = 0, protien = 0, sugar = 0, salt = 0;
        if (dietPlanDetailJsons.size() > 0) {
            for (DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson : dietPlanDetailJsons) {
                if (!TextUtils.isEmpty(dietPlanDetailJson.getQuantity())) {
                    calory = calory + (int) calculateCalories(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getCaloriePerUnit(), "1");
                    fat = fat + (int) calculateFat(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getFatPerUnit(), "1");
                    carb = carb + (int) calculateCarb(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getCarbPerUnit(), "1");
                    protien = protien + (int) calculateProtein(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getProtPerUnit(), "1");
                    sugar = sugar + (int) calculateSugar(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getSugarPerUnit(), "1");
                    salt = salt + (int) calculateSalt(Double.parseDouble(dietPlanDetailJson.getQuantity()), dietPlanDetailJson.getSaltPerUnit(), "1");
                }
            }
        }

        // A total of 0 or more always takes this branch; only negative per-unit values could lead
        // to the reset. The remaining figure is target minus total and turns red when the total is
        // over, for example target 500 and total 620 shows -120 in red.
        if (calory >= 0) {
            tv_calculated_item_and_calorie.setText(String.valueOf(calory) + " ");
            tv_total.setText(calory+"");
            int remain = targetCalorie - calory ;
            tv_remain.setText(remain+"");
            if(targetCalorie < calory){
                tv_remain.setTextColor(Color.RED);
            }else {
                tv_remain.setTextColor(getResources().getColor(R.color.white));
            }

            txtFat.setText(String.valueOf(fat) + "");
            txtCarb.setText(String.valueOf(carb) + "");
            txtProtein.setText(String.valueOf(protien) + "");
            txtSugar.setText(String.valueOf(sugar) + "");
            txtSalt.setText(String.valueOf(salt) + "");
            tv_calculated_item_and_calorie.setVisibility(View.VISIBLE);
            add_meal.setBackgroundColor(getResources().getColor(R.color.monitor_color));
            add_meal.setClickable(true);
        } else {
            resetCalorieData();
        }
    }

    /**
     * Retotals the whole working list like the no-argument overload, then rebuilds the stored JSON
     * and nutrient fields of each pick whose combo holds the changed item. Here the save label is
     * enabled before the text views are filled.
     */
    private void calculatedCaloryData(DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson) {
        int calory = 0, fat = 0, carb = 0, protien = 0, sugar = 0, salt = 0;
        for (DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson1 : dietPlanDetailJsons) {
            if (!TextUtils.isEmpty(dietPlanDetailJson1.getQuantity())) {
                calory = calory + (int) calculateCalories(Double.parseDouble(dietPlanDetailJson1.getQuantity()), dietPlanDetailJson1.getCaloriePerUnit(), "1");
                fat = fat + (int) calculateFat(Double.parseDouble(dietPlanDetailJson1.getQuantity()), dietPlanDetailJson1.getFatPerUnit(), "1");
                carb = carb + (int) calculateCarb(Double.parseDouble(dietPlanDetailJson1.getQuantity()), dietPlanDetailJson1.getCarbPerUnit(), "1");
                protien = protien + (int) calculateProtein(Double.parseDouble(dietPlanDetailJson1.getQuantity()), dietPlanDetailJson1.getProtPerUnit(), "1");
                sugar = sugar + (int) calculateSugar(Double.parseDouble(dietPlanDetailJson1.getQuantity()), dietPlanDetailJson1.getSugarPerUnit(), "1");
                salt = salt + (int) calculateSalt(Double.parseDouble(dietPlanDetailJson1.getQuantity()), dietPlanDetailJson1.getSaltPerUnit(), "1");
            }
        }
        if (calory >= 0) {
            add_meal.setBackgroundColor(getResources().getColor(R.color.monitor_color));
            add_meal.setClickable(true);
            tv_calculated_item_and_calorie.setText(String.valueOf(calory) + " ");
            tv_total.setText(calory+"");
            int remain = targetCalorie - calory ;
            tv_remain.setText(remain+"");
            if(targetCalorie < calory){
                tv_remain.setTextColor(Color.RED);
            }else {
                tv_remain.setTextColor(getResources().getColor(R.color.white));
            }

            txtFat.setText(String.valueOf(fat) + "");
            txtCarb.setText(String.valueOf(carb) + "");
            txtProtein.setText(String.valueOf(protien) + "");
            txtSugar.setText(String.valueOf(sugar) + "");
            txtSalt.setText(String.valueOf(salt) + "");
            tv_calculated_item_and_calorie.setVisibility(View.VISIBLE);

            Gson gson = new Gson();

            // rebuild the stored combo json and nutrient totals of every combo that contains the changed item
            for (int j = 0; j < patientSelectedDiets.size(); j++) {
                // Each pick's JSON is parsed afresh and its items tagged with the combo id, so the
                // id comparison below can match them against the working list.
                DietPlanJsonEntity dietPlanJsonEntity = foodPreferenceInterfaceImpl.getMealPlanJsonDetail(patientSelectedDiets.get(j).getCombo_detail_json());
                for (int k = 0; k < dietPlanJsonEntity.getComboPlanDetail().size(); k++) {
                    dietPlanJsonEntity.getComboPlanDetail().get(k).setComboId(patientSelectedDiets.get(j).getCombo_id());
                }
                // The test is a plain substring search for the item name in the pick's raw JSON
                // text, not a field comparison.
                if (patientSelectedDiets.get(j).getCombo_detail_json().contains(dietPlanDetailJson.getItemName())) {
                    ArrayList<DietPlanJsonEntity.DietPlanDetailJson> detailJsonArrayList = dietPlanJsonEntity.getComboPlanDetail();

                    ArrayList<DietPlanJsonEntity.DietPlanDetailJson> detailJsonArrayListNew = new ArrayList<>();


                    int calorie = 0, carbohydrates = 0, proteins = 0, sugar1 = 0, salt1 = 0, fat1 = 0;
                    // Keeps the working items that match a stored item by name, ignoring case, and
                    // by combo id, and sums only those, so each pick gets totals for its own
                    // combo. For example, with combo 7 holding A and B and the working list
                    // holding A(7), B(7) and A(9), combo 7 keeps A(7) and B(7).
                    for (int i = 0; i < dietPlanDetailJsons.size(); i++) {
                        for (int z = 0; z < detailJsonArrayList.size(); z++) {

                            if (detailJsonArrayList.get(z).getItemName().equalsIgnoreCase(dietPlanDetailJsons.get(i).getItemName())) {
                                if (detailJsonArrayList.get(z).getComboId() == dietPlanDetailJsons.get(i).getComboId()) {

                                    if (!TextUtils.isEmpty(dietPlanDetailJsons.get(i).getQuantity())) {
                                    calorie = calorie + (int) calculateCalories(Double.parseDouble(dietPlanDetailJsons.get(i).getQuantity()), dietPlanDetailJsons.get(i).getCaloriePerUnit(), "1");
                                    fat1 = fat1 + (int) calculateFat(Double.parseDouble(dietPlanDetailJsons.get(i).getQuantity()), dietPlanDetailJsons.get(i).getFatPerUnit(), "1");
                                    carbohydrates = carbohydrates + (int) calculateCarb(Double.parseDouble(dietPlanDetailJsons.get(i).getQuantity()), dietPlanDetailJsons.get(i).getCarbPerUnit(), "1");
                                    proteins = proteins + (int) calculateProtein(Double.parseDouble(dietPlanDetailJsons.get(i).getQuantity()), dietPlanDetailJsons.get(i).getProtPerUnit(), "1");
                                    sugar1 = sugar1 + (int) calculateSugar(Double.parseDouble(dietPlanDetailJsons.get(i).getQuantity()), dietPlanDetailJsons.get(i).getSugarPerUnit(), "1");
                                    salt1 = salt1 + (int) calculateSalt(Double.parseDouble(dietPlanDetailJsons.get(i).getQuantity()), dietPlanDetailJsons.get(i).getSaltPerUnit(), "1");
                                    }

                                    detailJsonArrayListNew.add(dietPlanDetailJsons.get(i));
                                }
                            }
                        }
                    }

                    dietPlanJsonEntity.setTotalCalorie(calorie + "");
                    // The combo's item list is replaced by the working-list items gathered above,
                    // so quantity and size edits are kept in the JSON written back to the pick.
                    dietPlanJsonEntity.setComboPlanDetail(null);
                    dietPlanJsonEntity.setComboPlanDetail(detailJsonArrayListNew);


                    String itemObject = gson.toJson(dietPlanJsonEntity);
                    patientSelectedDiets.get(j).setPortion_kcal(calorie + "");
                    patientSelectedDiets.get(j).setFat(fat1 + "");
                    patientSelectedDiets.get(j).setCarbohydrates(carbohydrates + "");
                    patientSelectedDiets.get(j).setProtien(proteins + "");
                    patientSelectedDiets.get(j).setSugar(sugar1 + "");
                    patientSelectedDiets.get(j).setSalt(salt1 + "");
                    patientSelectedDiets.get(j).setCombo_detail_json(itemObject);

                }

            }


        } else {
            resetCalorieData();

        }
    }

    /**
     * Parses the per-unit text, multiplies by the quantity and divides by the unit; every caller
     * passes "1", so the result is quantity times per-unit, for example 2 × 80 = 160. A per-unit
     * text that is not a number makes Double.valueOf throw.
     */
    private double calculateCalories(double itemQuantity, String calorieCount_per_unit, String unit) {
        double total = 0.0;
        double portionkcal = Double.valueOf(calorieCount_per_unit);

        double Unit = Double.valueOf(unit);

        double per_unit = itemQuantity * portionkcal;
        total = per_unit / Unit;

        return total;
    }

    /**
     * Same quantity times per-unit, divided by unit, as calculateCalories, applied to the item's
     * fat value.
     */
    private double calculateFat(double itemQuantity, String fatCount_per_unit, String unit) {
        double total = 0.0;
        double fat = Double.valueOf(fatCount_per_unit);
        double Unit = Double.valueOf(unit);

        double per_unit = itemQuantity * fat;
        total = per_unit / Unit;

        return total;
    }

    /**
     * Same formula as calculateCalories, applied to the item's carbohydrate value.
     */
    private double calculateCarb(double itemQuantity, String carbCount_per_unit, String unit) {
        double total = 0.0;
        double carb = Double.valueOf(carbCount_per_unit);
        double Unit = Double.valueOf(unit);

        double per_unit = itemQuantity * carb;
        total = per_unit / Unit;

        return total;
    }

    /**
     * Same formula as calculateCalories, applied to the item's protein value.
     */
    private double calculateProtein(double itemQuantity, String protCount_per_unit, String unit) {
        double total = 0.0;
        double prot = Double.valueOf(protCount_per_unit);
        double Unit = Double.valueOf(unit);

        double per_unit = itemQuantity * prot;
        total = per_unit / Unit;

        return total;
    }

    /**
     * Same formula as calculateCalories, applied to the item's sugar value.
     */
    private double calculateSugar(double itemQuantity, String sugarCount_per_unit, String unit) {
        double total = 0.0;
        double sugar = Double.valueOf(sugarCount_per_unit);
        double Unit = Double.valueOf(unit);

        double per_unit = itemQuantity * sugar;
        total = per_unit / Unit;

        return total;
    }

    /**
     * Same formula as calculateCalories, applied to the item's salt value.
     */
    private double calculateSalt(double itemQuantity, String saltCount_per_unit, String unit) {
        double total = 0.0;
        double salt = Double.valueOf(saltCount_per_unit);
        double Unit = Double.valueOf(unit);

        double per_unit = itemQuantity * salt;
        total = per_unit / Unit;

        return total;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lv_middle:
                // Sends the launch extras plus the working list under "data" to the food search
                // screen; its reply comes back through onActivityResult with request code 1001.
                Bundle bundle = getIntent().getExtras();
                bundle.putSerializable("data", dietPlanDetailJsons);
                Intent intent = new Intent(this, AddFavoriteFoodSearchActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
                break;
            case R.id.tv_edit_meal:
                deleteItem();
                break;
            case R.id.tv_save:
                // Ignores a save tap within 3000 ms of the last accepted one; for example taps at
                // 10,000 and 12,500 ms leave the second ignored and lastClickTime unchanged, so
                // the window is measured from the accepted tap.
                if (SystemClock.elapsedRealtime() - lastClickTime < 3000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Both lists are rebuilt on each tap, so the dialog only lists items still lacking
                // a size right now.
                index = new ArrayList<>();
                dietPlanDetailJsonsForAlert = new ArrayList<>();

                List<Boolean> booleans = new ArrayList<>();
                if (dietPlanDetailJsons.size() > 0) {
                    for (int i = 0; i < dietPlanDetailJsons.size(); i++) {
                        // Only items that offer sizes add a flag; a list with no sized items
                        // leaves booleans empty and goes straight to saving.
                        if (dietPlanDetailJsons.get(i).getItemSizes() != null && dietPlanDetailJsons.get(i).getItemSizes().size() > 0) {
                            if (dietPlanDetailJsons.get(i).isItemSizeSelected()) {
                                booleans.add(true);
                            } else {
                                booleans.add(false);
                                dietPlanDetailJsonsForAlert.add(dietPlanDetailJsons.get(i));
                                index.add(i);
                            }
                        }
                    }
                }
                // Any sized item without a chosen size opens the chooser and stops here; saving
                // needs a later tap once sizes are set.
                if (booleans.size() > 0) {
                    if (booleans.contains(false)) {
                        showDialog();
                        return;
                    }
                }
                saveData();
                break;

        }
    }

    /**
     * Marks every pick inactive with remark deleted, sync flag 1 and the current update time,
     * writes each to the store on this thread, then closes. The two paths differ only in which
     * deleted flag is set to 1 and in what follows: the diet-index path starts the sync service,
     * the other returns deleteStatus true to the caller.
     */
    private void deleteItem() {
        Date dateTime = new Date();


        // The branch is chosen by whether the FROM_DIET_INDEX_SCREEN key exists at all, while
        // isFromDietIndexScreen holds its boolean value, so a key passed as false still takes this
        // path.
        if(getIntent().getExtras().containsKey("FROM_DIET_INDEX_SCREEN")){
            for (int i = 0; i < patientSelectedDiets.size(); i++) {
                PatientSelectedDiet patientSelectedDiet = patientSelectedDiets.get(i);
                patientSelectedDiet.setMeal_type(type_of_meal);
                patientSelectedDiet.setSyncFlag(1);
                patientSelectedDiet.setStatus("inactive");
                patientSelectedDiet.setSelectedDataDeleted(1);
                patientSelectedDiet.setDietIndexDeleted(0);
                patientSelectedDiet.setUpdate_date(simpleDateFormat.format(dateTime));
                patientSelectedDiet.setUpdated_date_utc(System.currentTimeMillis());
                patientSelectedDiet.setRemark("deleted");
                foodPreferenceInterfaceImpl.updateDietIndexData(patientSelectedDiet, patientID, 1);
            }

            syncResponseData();

        }else{
            for (int i = 0; i < patientSelectedDiets.size(); i++) {
                PatientSelectedDiet patientSelectedDiet = patientSelectedDiets.get(i);
                patientSelectedDiet.setMeal_type(type_of_meal);
                patientSelectedDiet.setSyncFlag(1);
                patientSelectedDiet.setSelectedDataDeleted(0);
                patientSelectedDiet.setStatus("inactive");
                patientSelectedDiet.setDietIndexDeleted(1);
                patientSelectedDiet.setUpdate_date(simpleDateFormat.format(dateTime));
                patientSelectedDiet.setUpdated_date_utc(System.currentTimeMillis());
                patientSelectedDiet.setRemark("deleted");
                foodPreferenceInterfaceImpl.updateDietIndexData(patientSelectedDiet, patientID, 1);
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("deleteStatus", true);

            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
        }

        finish();
    }

    /**
     * Opened from the diet index, the screen is view-only apart from delete being hidden too: no
     * delete, no add-item row, no separator and no save.
     */
    private void setScreenBasedOnFromDietIndexScreen(){
        if(isFromDietIndexScreen){
            tv_delete_meal.setVisibility(View.GONE);
            lv_middle.setVisibility(View.GONE);
            v_seprator.setVisibility(View.GONE);
            add_meal.setVisibility(View.GONE);
        }
    }

    /**
     * The store writes run in a background task, and closing the screen waits for its
     * onPostExecute.
     */
    private void saveData() {
        new SyncDataOnServer().execute();
    }

    /**
     * Sets the ptDietResponse preference flag, then starts DietResponseSyncService with a manual,
     * non-expedited sync bundle carrying the module name, the device registration id of the
     * logged-in doctor, the fixed doctor 1 and clinic 2010 ids, the patient id and the creator's
     * id and name.
     */
    private void syncResponseData() {

        CommanStoredPreferences.setSentenceBooleanPref(this, "ptDietResponse", true);
        String regid = dbHelper.getDeviceRegistrationID(loginDocId);
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
        bundle1.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
        bundle1.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle1.putString("module", "ptDietResponse");
        bundle1.putString("regId", regid);
        bundle1.putInt("selfMonitorDocId", 1);
        bundle1.putInt("selfMonitorClinicId", 2010);
        bundle1.putInt("ptid", patientID);
        bundle1.putInt("created_by_id", loginDocId);
        bundle1.putString("created_by_name", loginDocName);
        Intent intentService1 = new Intent(this, DietResponseSyncService.class);
        intentService1.putExtras(bundle1);
        startService(intentService1);
    }

    /**
     * Returns true when the working list differs from the baseline by size, by a baseline name
     * missing from the working names (exact, case-sensitive match), or by a working item that has
     * no baseline item with the same name and quantity, compared ignoring case. For example,
     * baseline rice 1, dal 1 against working rice 2, dal 1 gives equal sizes and names, but rice
     * finds no match, so the result is true.
     */
    private boolean compareDataForSaving() {
        boolean isChange;
        if (dietPlanDetailJsons.size() != dietPlanDetailJsons1.size()) {
            isChange = true;
        } else {
            List<String>a = new ArrayList<>();
            for (DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson : dietPlanDetailJsons) {
                a.add(dietPlanDetailJson.getItemName());
            }
            boolean status = false;
            for (DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson : dietPlanDetailJsons1) {
                if (!a.contains(dietPlanDetailJson.getItemName())) {
                    status = true;
                    break;
                }
            }
            if (status) {
                isChange = true;
            } else {
                List<Boolean> booleans = new ArrayList<>();
                for (int i = 0; i < dietPlanDetailJsons.size(); i++) {
                    boolean staus1 = false;
                    for (int j = 0; j < dietPlanDetailJsons1.size(); j++) {
                        // A match with any baseline entry of the same name and quantity counts, so
                        // duplicate names are not paired one to one.
                        if (dietPlanDetailJsons.get(i).getItemName().equalsIgnoreCase(dietPlanDetailJsons1.get(j).getItemName()) &&
                                dietPlanDetailJsons.get(i).getQuantity().equalsIgnoreCase(dietPlanDetailJsons1.get(j).getQuantity())
                                ) {
                            staus1 = true;
                        }
                    }
                    booleans.add(staus1);
                }
                if (booleans.contains(false)) {
                    isChange = true;
                } else {
                    isChange = false;
                }
            }
        }

        return isChange;
    }

    /**
     * Writes the picks in the background, then on the main thread returns deleteStatus false,
     * starts the sync service and closes the screen.
     */
    class SyncDataOnServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            Date dateTime = new Date();
            // Opened from the diet index, picks are written only when compareDataForSaving finds a
            // change; they get a fresh update time, sync flag 1 and server id 0 before the update
            // call.
            if(getIntent().getExtras().containsKey("FROM_DIET_INDEX_SCREEN")){
                if (compareDataForSaving()) {

                    for (int i = 0; i < patientSelectedDiets.size(); i++) {
                        PatientSelectedDiet patientSelectedDiet = patientSelectedDiets.get(i);
                        patientSelectedDiet.setUpdate_date(simpleDateFormat.format(dateTime));
                        patientSelectedDiet.setUpdated_date_utc(dateTime.getTime());
                        patientSelectedDiet.setSyncFlag(1);
                        patientSelectedDiet.setServerId(0);
                        foodPreferenceInterfaceImpl.updateDietIndexData(patientSelectedDiet, patientID, 1);
                    }


                }
            }else {
                // From any other caller each pick is marked active and not favourite, given the
                // current update time, and inserted.
                for (int i = 0; i < patientSelectedDiets.size(); i++) {
                    PatientSelectedDiet patientSelectedDiet = patientSelectedDiets.get(i);
                    patientSelectedDiet.setFavourite_status(0);
                    patientSelectedDiet.setStatus("active");

                    patientSelectedDiet.setUpdate_date(simpleDateFormat.format(dateTime));
                    patientSelectedDiet.setUpdated_date_utc(dateTime.getTime());
                    foodPreferenceInterfaceImpl.insertPatientSelectedMeal(patientSelectedDiet, patientID, 1);
                }
            }


            Gson gson = new Gson();
            // The JSON of the picks is only printed in onPostExecute.
            return gson.toJson(patientSelectedDiets);
        }

        @Override
        protected void onPostExecute(String s) {
            System.out.println(s);

            // The result is set before finish so the caller receives deleteStatus false; the sync
            // service starts even when the diet-index path wrote nothing.
            Bundle bundle = new Bundle();
            bundle.putBoolean("deleteStatus", false);

            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);

            syncResponseData();

            finish();
            super.onPostExecute(s);
        }
    }

    /**
     * Lists the items lacking a size, one row per item with small, medium and large choices. Any
     * choice dismisses the whole dialog, so the dismiss listener then marks each other sized item
     * still lacking a size as sized, keeping its default size, with quantity 1, which lets the
     * next save tap pass the check.
     */
    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View convertView = (View) getLayoutInflater().inflate(R.layout.alert_with_list, null);
        alertDialog.setView(convertView);
        alertDialog.setTitle("Choose");
        ListView lv = (ListView) convertView.findViewById(R.id.lv_alert_list);
        AlertListAdapter craetePostActivitySmlAdapter = new AlertListAdapter(alertDialog);
        lv.setAdapter(craetePostActivitySmlAdapter);
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (int i = 0; i < dietPlanDetailJsons.size(); i++) {
                    DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson = dietPlanDetailJsons.get(i);
                    if (dietPlanDetailJson.getItemSizes() != null && dietPlanDetailJson.getItemSizes().size() > 0) {
                        if (!dietPlanDetailJson.isItemSizeSelected()) {
                            dietPlanDetailJson.setItemSizeSelected(true);
                            if (dietPlanDetailJson.getDefaultSize().equalsIgnoreCase("medium")) {
                                dietPlanDetailJson.setDefaultSize("medium");
                            }
                            dietPlanDetailJson.setQuantity("1");
                        }
                    }
                }
                // Only the item list is redrawn here; totals are not recomputed in this listener.
                addNewMealAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Shows placeholder totals, greys out and disables save, and shows the whole target as
     * remaining, red only when the target itself is negative.
     */
    private void resetCalorieData() {
        tv_calculated_item_and_calorie.setText("_");
        tv_total.setText("0");
        txtFat.setText("_");
        txtCarb.setText("_");
        txtProtein.setText("_");
        txtSugar.setText("_");
        txtSalt.setText("_");
        add_meal.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
        add_meal.setClickable(false);
        int remain = targetCalorie - 0;
        tv_remain.setText(remain + "");
        if (targetCalorie < 0) {
            tv_remain.setTextColor(Color.RED);
        } else {
            tv_remain.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Rows for dietPlanDetailJsonsForAlert; row position maps to the working list through
     * index.get(position).
     */
    private class AlertListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        AlertDialog alertDialog;

        public AlertListAdapter(AlertDialog alertDialog) {
            this.alertDialog = alertDialog;

        }

        @Override
        public int getCount() {
            return dietPlanDetailJsonsForAlert.size();
        }

        @Override
        public Object getItem(int position) {
            return dietPlanDetailJsonsForAlert.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew and the passed convertView is ignored.
            convertView = layoutInflater.inflate(R.layout.sml_popup, null);
            RelativeLayout rl_ = convertView.findViewById(R.id.rl_parentView);
            TextView tv_name = (TextView) convertView.findViewById(R.id.item_name);
            final TextView tv_small = (TextView) convertView.findViewById(R.id.tv_small);
            final TextView tv_medium = (TextView) convertView.findViewById(R.id.tv_medium);
            final TextView tv_large = (TextView) convertView.findViewById(R.id.tv_large);
            final DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson = dietPlanDetailJsonsForAlert.get(position);

            tv_name.setText(
                    dietPlanDetailJsonsForAlert.get(position).getItemName()
            );



            // An item with a chosen size shows that size highlighted, compared ignoring case;
            // otherwise medium is highlighted as the default.
            if (dietPlanDetailJson.isItemSizeSelected()) {
                String size = dietPlanDetailJson.getDefaultSize();
                if (size.equalsIgnoreCase("Small")) {
                    tv_small.setBackground(getResources().getDrawable(R.drawable.edittext_oval_fill));
                    tv_small.setTextColor(getResources().getColor(R.color.white));
                }
                if (size.equalsIgnoreCase("Medium")) {
                    tv_medium.setBackground(getResources().getDrawable(R.drawable.edittext_oval_fill));
                    tv_medium.setTextColor(getResources().getColor(R.color.white));
                }
                if (size.equalsIgnoreCase("Large")) {
                    tv_large.setBackground(getResources().getDrawable(R.drawable.edittext_oval_fill));
                    tv_large.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                tv_medium.setBackground(getResources().getDrawable(R.drawable.edittext_oval_fill));
                tv_medium.setTextColor(getResources().getColor(R.color.white));
            }

            // The alert list holds the same objects taken from the working list when it was built,
            // so both writes reach one item; the second also resets its quantity to 1 before the
            // list is redrawn and the dialog closes.
            tv_small.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_small.setBackground(getResources().getDrawable(R.drawable.edittext_oval_fill));
                    tv_small.setTextColor(getResources().getColor(R.color.white));
                    tv_medium.setBackground(getResources().getDrawable(R.drawable.edittext_oval));
                    tv_medium.setTextColor(getResources().getColor(R.color.app_theme_color));
                    tv_large.setBackground(getResources().getDrawable(R.drawable.edittext_oval));
                    tv_large.setTextColor(getResources().getColor(R.color.app_theme_color));
                    dietPlanDetailJson.setItemSizeSelected(true);
                    dietPlanDetailJson.setDefaultSize("small");
                    dietPlanDetailJsons.get(index.get(position)).setItemSizeSelected(true);
                    dietPlanDetailJsons.get(index.get(position)).setDefaultSize("small");
                    dietPlanDetailJsons.get(index.get(position)).setQuantity("1");
                    addNewMealAdapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                }
            });
            // Same as the small choice, with medium.
            tv_medium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_small.setBackground(getResources().getDrawable(R.drawable.edittext_oval));
                    tv_small.setTextColor(getResources().getColor(R.color.app_theme_color));
                    tv_medium.setBackground(getResources().getDrawable(R.drawable.edittext_oval_fill));
                    tv_medium.setTextColor(getResources().getColor(R.color.white));
                    tv_large.setBackground(getResources().getDrawable(R.drawable.edittext_oval));
                    tv_large.setTextColor(getResources().getColor(R.color.app_theme_color));
                    dietPlanDetailJson.setItemSizeSelected(true);
                    dietPlanDetailJson.setDefaultSize("medium");
                    dietPlanDetailJsons.get(index.get(position)).setItemSizeSelected(true);
                    dietPlanDetailJsons.get(index.get(position)).setDefaultSize("medium");
                    dietPlanDetailJsons.get(index.get(position)).setQuantity("1");
                    addNewMealAdapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                }
            });
            // Same as the small choice, with large.
            tv_large.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_small.setBackground(getResources().getDrawable(R.drawable.edittext_oval));
                    tv_small.setTextColor(getResources().getColor(R.color.app_theme_color));
                    tv_medium.setBackground(getResources().getDrawable(R.drawable.edittext_oval));
                    tv_medium.setTextColor(getResources().getColor(R.color.app_theme_color));
                    tv_large.setBackground(getResources().getDrawable(R.drawable.edittext_oval_fill));
                    tv_large.setTextColor(getResources().getColor(R.color.white));
                    dietPlanDetailJson.setItemSizeSelected(true);
                    dietPlanDetailJson.setDefaultSize("large");
                    dietPlanDetailJsons.get(index.get(position)).setItemSizeSelected(true);
                    dietPlanDetailJsons.get(index.get(position)).setDefaultSize("large");
                    dietPlanDetailJsons.get(index.get(position)).setQuantity("1");
                    addNewMealAdapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK reply to the food search request is used; its "itemObject" list becomes the
        // new working list through updateList.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsonArrayList = (ArrayList<DietPlanJsonEntity.DietPlanDetailJson>) bundle.getSerializable("itemObject");
                    updateList(dietPlanDetailJsonArrayList);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Groups the returned items by combo id, rebuilds each matching pick's JSON and calorie total
     * from its group, then replaces the working list and redraws totals. Items with combo id 0
     * join the first pick's combo; for example picks 7 and 9 with returned A(7), B(0), C(9) give
     * groups 7: A, B and 9: C.
     */
    private void updateList(ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsonArrayList) {
        Gson gson = new Gson();
        HashMap<Integer, ArrayList<DietPlanJsonEntity.DietPlanDetailJson>> dietPlanDetailJsonHashMap = new HashMap<>();
        int combo_id = 0;
        if (patientSelectedDiets.size() > 0) {
            combo_id = patientSelectedDiets.get(0).getCombo_id();
        }
        for (int i = 0; i < dietPlanDetailJsonArrayList.size(); i++) {
            if (dietPlanDetailJsonArrayList.get(i).getComboId() == 0) {
                dietPlanDetailJsonArrayList.get(i).setComboId(combo_id);
            }
            if (dietPlanDetailJsonHashMap.containsKey(dietPlanDetailJsonArrayList.get(i).getComboId())) {
                ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons = dietPlanDetailJsonHashMap.get(dietPlanDetailJsonArrayList.get(i).getComboId());
                if (dietPlanDetailJsonArrayList.get(i).getComboId() == 0) {
                    dietPlanDetailJsonArrayList.get(i).setComboId(combo_id);
                }
                dietPlanDetailJsons.add(dietPlanDetailJsonArrayList.get(i));
                dietPlanDetailJsonHashMap.put(dietPlanDetailJsonArrayList.get(i).getComboId(), dietPlanDetailJsons);

            } else {
                ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsonArrayList1 = new ArrayList<>();
                if (dietPlanDetailJsonArrayList.get(i).getComboId() == 0) {
                    dietPlanDetailJsonArrayList.get(i).setComboId(combo_id);
                }
                dietPlanDetailJsonArrayList1.add(dietPlanDetailJsonArrayList.get(i));
                dietPlanDetailJsonHashMap.put(dietPlanDetailJsonArrayList.get(i).getComboId(), dietPlanDetailJsonArrayList1);
            }
        }

        // A pick with no group left keeps its old JSON and totals; matched picks get only calories
        // recomputed here, not fat, carbohydrate, protein, sugar or salt.
        if (dietPlanDetailJsonHashMap.size() > 0) {
            for (int i = 0; i < patientSelectedDiets.size(); i++) {
                DietPlanJsonEntity dietPlanJsonEntity = foodPreferenceInterfaceImpl.getMealPlanJsonDetail(patientSelectedDiets.get(i).getCombo_detail_json());
                ArrayList<DietPlanJsonEntity.DietPlanDetailJson> detailJsonArrayList = dietPlanDetailJsonHashMap.get(patientSelectedDiets.get(i).getCombo_id());
                if (detailJsonArrayList != null && detailJsonArrayList.size() > 0) {
                    dietPlanJsonEntity.setComboPlanDetail(detailJsonArrayList);
                    int calory = 0;
                    for (int j = 0; j < detailJsonArrayList.size(); j++) {
                        if (!TextUtils.isEmpty(detailJsonArrayList.get(j).getQuantity())) {
                        calory = calory + (int) calculateCalories(Double.parseDouble(
                                detailJsonArrayList.get(j).getQuantity()),
                                detailJsonArrayList.get(j).getCaloriePerUnit(),
                                "1");
                        }
                    }
                    dietPlanJsonEntity.setTotalCalorie(calory + "");
                    String itemObject = gson.toJson(dietPlanJsonEntity);
                    patientSelectedDiets.get(i).setPortion_kcal(calory + "");
                    patientSelectedDiets.get(i).setCombo_detail_json(itemObject);
                }
            }
        }
        // The working list is refilled in place because the item adapter was built on this same
        // list object.
        dietPlanDetailJsons.clear();
        dietPlanDetailJsons.addAll(dietPlanDetailJsonArrayList);

        calculatedCaloryData();
        addNewMealAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first index whose item name equals the search text ignoring case, or -1 when
     * none does.
     */
    private int getPostion(ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons, String search_string) {
        int a = -1;
        for (int i = 0; i < dietPlanDetailJsons.size(); i++) {
            if (dietPlanDetailJsons.get(i).getItemName().equalsIgnoreCase(search_string)) {
                a = i;
                break;
            }
        }
        return a;
    }

    /**
     * Fetches the full combo image and, when a bitmap arrives, swaps it in for the placeholder
     * view.
     */
    private class DownloadImageTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... parms) {

            // The second parameter is the screen width as text, parsed back to an int for scaling.
            String url = parms[0];
            String imageWeightStr = parms[1];
            int imageWeight = (Integer.parseInt(imageWeightStr));
            Bitmap bitmap;
            try {
                InputStream inputStream = new URL(url).openStream();
                try {
                    // Scales to the width and two thirds of it without filtering, matching the 3:2
                    // container. A failed decode, a read error or a bad width all land in the
                    // catch, which gives null and leaves the placeholder showing.
                    bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(inputStream), imageWeight, (int) (imageWeight / 1.5), false);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap leaves the placeholder visible and the image view hidden.
            if (result != null) {
                iv_image.setImageBitmap(result);
                iv_image.setVisibility(View.VISIBLE);
                iv_dummy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One cell per pick, each a thumbnail addressed by its combo id.
     */
    private class GridAdapter extends BaseAdapter {

        private LayoutInflater cursorInflater;
        ImageLoader imageLoader;
        int adapterWidth;

        public GridAdapter(int width) {
            // Cells are half the screen width at 3:2, for example 1080 px gives 540 by 360.
            adapterWidth = width / 2;
            cursorInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(MultiSelectionCuisineDetail.this, R.drawable.default_thumb);
        }

        @Override
        public int getCount() {
            return patientSelectedDiets.size();
        }

        @Override
        public Object getItem(int position) {
            return patientSelectedDiets.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call; the passed view is not reused.
            View gridView = cursorInflater.inflate(R.layout.image_item, null);
            ImageView imageView = (ImageView) gridView.findViewById(R.id.iv_grid_image);

            RelativeLayout rl_container = (RelativeLayout) gridView.findViewById(R.id.rl_parent);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (adapterWidth, (int) (adapterWidth / 1.5));
            rl_container.setLayoutParams(params);

            imageLoader.DisplayImage("https://diet-images.example/diet_images/" + patientSelectedDiets.get(i).getCombo_id() + "_thumb.jpg",
                    imageView);

            return gridView;
        }
    }
}
