/*
 * Runs a step-by-step wizard that collects a patient's weight, height, activity level, health
 * conditions, cuisine and food types. From these it derives BMI, target weight, daily calories, a
 * meal split and a target date, then saves everything as a self-monitoring record. onCreate loads
 * the saved profile twice: one copy is edited, the other stays as a baseline for equals checks. It
 * then picks one of two step sequences and draws the step at index through addView (new users,
 * with a welcome step) or addViewWith0 (returning users). Each redraw inflates the layout
 * viewContainer holds at index and wires listeners that write into yourTargetMealEntity,
 * entityForMealPreference and selectedCondition and toggle Next. onClick validates, moves index
 * and redraws, and on the last step saveData stores the record and starts a sync service.
 */
package com.torvovel.esharapp.landingpage;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.LoadingScreenActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.LocalModelClass;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.mealdiet.ConditionForTarget;
import com.torvovel.esharapp.mealdiet.CuisineEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.CommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for Next, Prev and Skip; initView registers it on all
 * three and onClick tells them apart by view id.
 */
public class BmiAndTarget extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout view_container, bottom_containor;
    /**
     * Ordered layout resource ids, one per wizard step, read with index. It holds 10 or 11 entries
     * for returning users and 11 or 12 for new users. The larger count means a sub-cuisine step
     * was inserted after the cuisine step. Several branches in addView, addViewWith0 and onClick
     * compare this size to tell which step an index currently stands for, so inserting or removing
     * entries shifts the meaning of every later index.
     */
    private ArrayList<Integer> viewContainer;
    private TextView tv_next, tv_prev;
    /**
     * Position of the step on screen. onClick moves it by one and each redraw inflates
     * viewContainer.get(index), so it must stay between 0 and the list size minus 1.
     */
    private int index = 0;
    /**
     * Given fixed values in onCreate and sent as the self-monitoring doctor and clinic, both in
     * the recipient list built by saveData and in the extras of syncResponseData.
     */
    private int doctorID;
    private int clinicID;
    /**
     * Logged-in doctor id and name taken from the session; syncResponseData uses the id to look up
     * the device registration id and sends both as the record's creator.
     */
    private int loginDocId;
    private String loginDocName;
    PatientEntity patientEntity;
    private int patientId;
    private AccountManager mAccountManager;
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    /**
     * Kept unless onCreate finds a first patient row with a country. createViewList loads the UK
     * condition list only when this equals United Kingdom ignoring case; every other value gets
     * the default list.
     */
    private String country = "India";
    String patientName;
    ArrayList<CuisineEntity> subCuisineArray;
    /**
     * yourTargetMealEntity is edited by every step. yourTargetMeal comes from a second profile
     * load and is only read. It serves as the equals baseline that decides between finishing and
     * showing the discard dialog, and whether saveData writes at all. It also picks the step
     * sequence in createViewList.
     */
    YourTargetMealEntity yourTargetMealEntity,yourTargetMeal;
    /**
     * Format for the created date stored on the entity, parsed and written on the target date
     * step.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    /**
     * Meal preference edited by the cuisine, sub-cuisine and food type steps and serialized next
     * to the target entity in saveData.
     */
    private EntityForMealPreference entityForMealPreference;
    private EntityForMealPreference mealPreference;
    /**
     * Fills entityForMealPreference for a patient whose profile has no stored preference. Only Veg
     * is on and every other food flag is off. Primary cuisine, fat and protein positions are 0,
     * carbohydrate and low salt are -1, and status is 1. It writes through the field, so a new
     * object must be assigned first. Because the primary cuisine position ends up 0 rather than
     * -1, the cuisine checks in onClick that look for -1 do not fire for these defaults.
     */
    public void setDefaultData() {
        entityForMealPreference.setPatientId(patientId);
        entityForMealPreference.setPatientName(patientName);
        entityForMealPreference.setVegSelected(1);
        entityForMealPreference.setEggSelected(0);
        entityForMealPreference.setFishSelected(0);
        entityForMealPreference.setSeaFoodSelected(0);
        entityForMealPreference.setChickenSelected(0);
        entityForMealPreference.setMuttonSelected(0);
        entityForMealPreference.setLambSelected(0);
        entityForMealPreference.setPorkSelected(0);
        entityForMealPreference.setBeefSelected(0);
        entityForMealPreference.setOther(0);
        entityForMealPreference.setPrimaryMealSelectedPosition(0);
        entityForMealPreference.setFatSelectedPosition(0);
        entityForMealPreference.setProteinSelectedPosition(0);
        entityForMealPreference.setCarbohydrateSelectedPosition(-1);
        entityForMealPreference.setLowSaltSelected(-1);
        entityForMealPreference.setStatus(1);
    }
    /**
     * Full condition list for the conditions step, chosen by country in createViewList. Each
     * entry's selected flag is kept in step with selectedCondition by the step's click handler.
     */
    ArrayList<ConditionForTarget> conditionForTargets;
    /**
     * Food type rows in fixed order: Veg, Egg, Fish, Sea Food, Chicken, Goat, Lamb, Pork, Beef.
     * The click handlers map positions 1 to 8 onto the matching preference setters. Reordering or
     * adding a row therefore needs the same change in both switch statements.
     */
    ArrayList<VegNonVegEntity> vegNonVeg;
    /**
     * Main cuisines read from the local store in onCreate; FetchCuisineData clears and refills it
     * after a download.
     */
    private ArrayList<CuisineEntity> cuisineArray;
    DbHelper dbHelper;
    List<String > conditionList;
    /**
     * Conditions the user has ticked, keyed by condition name, so a duplicate name replaces the
     * earlier entry. Insertion order matters. The diet details step shows the fat, carbohydrate
     * and protein values of the first key only, and saveData writes the values back to the entity
     * in this order.
     */
    LinkedHashMap<String ,ConditionForTarget> selectedCondition;
    /**
     * Activity levels for the routine step, built in createViewList; each option's selected flag
     * marks the current choice and survives redraws because the list itself is kept.
     */
    ArrayList<CategoryItemName.OptionValue> activity;
    ConditionForTarget fetchCondtionData;
    TextView text_Skip;
    /**
     * Row indexes of the current choice in activity, cuisineArray and subCuisineArray, or -1 when
     * nothing is chosen. Click handlers use them to clear the previous row's mark before marking
     * the new one.
     */
    int lastActivitySelectedPosition=-1,lastCuisineSelectedPosition=-1,lastSubCuisineSelectedPosition=-1;
    SessionManager session;
    HashMap<String, String> userDoctorDetail;
    ProgressDialog progressDialog;
    /**
     * firstTimeComesOnScreen is 1 for the new-user sequence drawn by addView and 0 for the
     * returning sequence drawn by addViewWith0. onClick uses it to pick both the validation rules
     * and the redraw method. firstTimeComes becomes 1 for new users, or once the returning user's
     * saved sub-cuisine step has been inserted. This keeps that automatic insertion on the cuisine
     * step to at most one time.
     */
    int firstTimeComes = 0,firstTimeComesOnScreen=0;
    Intent intent = getIntent();
    /**
     * Date of birth of the passed patient, handed to the food preference helper; stays empty when
     * no patient arrives in the extras.
     */
    private String dob="";
    /**
     * Loads the session, patient and saved profile, builds the step list and draws the first step.
     * The order matters. text_Skip must be found before parseBundle changes its visibility.
     * parseBundle must run before the helpers are built with patientId and dob. initView must run
     * before any step is drawn. createViewList must run after entityForMealPreference is resolved,
     * because it copies its food flags into vegNonVeg. Integer.parseInt throws
     * NumberFormatException when the session holds no numeric doctorID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_and_target);
        session = new SessionManager(getApplicationContext());

        userDoctorDetail = session.getLoginUserDetails();
        dbHelper = DbHelper.getInstance(this);
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginDocName = userDoctorDetail.get("doctorName");
        text_Skip = findViewById(R.id.text_Skip);
        text_Skip.setVisibility(View.GONE);
        parseBundle();
        doctorID = 1;
        clinicID = 2010;
        fetchCondtionData = new ConditionForTarget();
        yourTargetMealEntity = new YourTargetMealEntity();
        yourTargetMeal=new YourTargetMealEntity();
        // Both helpers are built with the patient id from parseBundle; without a passed patient
        // they receive 0.
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this,patientId,dob);
        entityForMealPreference = new EntityForMealPreference();
        mealPreference=new EntityForMealPreference();
        // Placeholder preferences with primary cuisine position -1. A few lines below they are
        // replaced by the profile's own preference, or by a default-filled one when the profile
        // has none.
        entityForMealPreference.setPrimaryMealSelectedPosition(-1);
        mealPreference.setPrimaryMealSelectedPosition(-1);
        drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(this,patientId);
        // Progress dialog shared with FetchCuisineData; touches outside it do not close it while
        // cuisines download.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Country comes from the first patient row. With a null cursor or no rows, the default
        // stays. The cursor is closed in either case.
        Cursor cursor = dbHelper.getPatientFromDb();
        conditionList = new ArrayList<>();
        selectedCondition = new LinkedHashMap<>();
        if(cursor!=null&&cursor.getCount()>0) {
            cursor.moveToFirst();
            country = cursor.getString(cursor.getColumnIndex("country"));
        }
        if (cursor != null) {
            cursor.close();
        }
        conditionList.addAll(dbHelper.getMonitorCondition());

        // subCuisineArray starts empty; the cuisine step replaces it with the chosen cuisine's
        // sub-cuisines.
        cuisineArray = new ArrayList<>();
        cuisineArray.addAll(foodPreferenceInterfaceImpl.fetchCuisineData());
        subCuisineArray  =new ArrayList<>();
        initView();
        // Two separate loads. The first is edited through the wizard; the second stays as the
        // baseline compared with equals in onBackPressed, onClick and saveData.
        yourTargetMealEntity = drPtSelfMonitoringInterface.getProfileData();
        yourTargetMeal = drPtSelfMonitoringInterface.getProfileData();
        entityForMealPreference = yourTargetMealEntity.getEntityForMealPreference();
        mealPreference = yourTargetMealEntity.getEntityForMealPreference();
        // A profile saved without a preference gets a fresh one filled by setDefaultData, and both
        // preference fields then refer to that object.
        if(entityForMealPreference==null) {
            entityForMealPreference = new EntityForMealPreference();
            setDefaultData();
            mealPreference=entityForMealPreference;

        }
        // Must follow the profile load, since it reads the conditions stored on
        // yourTargetMealEntity.
        addValueInHashMap();
        createViewList();
        // Any stored weight or height selects the shorter returning sequence. Both zero select the
        // new-user sequence with the welcome step and set both flags to 1. createViewList made the
        // same choice from the baseline copy, which came from the same profile, so the step list
        // and the drawing method match.
        if(yourTargetMealEntity.getWeight()>0||yourTargetMealEntity.getHeight()>0){
            addViewWith0();
        }else if(yourTargetMealEntity.getWeight()==0&&yourTargetMealEntity.getHeight()==0){
            firstTimeComes = 1;
            firstTimeComesOnScreen=1;
            addView();
        }
        // Downloads cuisines in the background when the local store has none; when done,
        // onPostExecute redraws the current step so any list step shows fresh data.
        if(!foodPreferenceInterfaceImpl.isCuisineExist()) {
            new FetchCuisineData().execute();
        }


    }

    /**
     * Reads the patient passed under family_patient, taking its id, first name and date of birth.
     * Skip is shown only when a redirectClassname extra came along with it. Without extras or that
     * key, patientId stays 0, patientName null and dob empty. The cast throws ClassCastException
     * if the extra holds some other Serializable type.
     */
    private void parseBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("family_patient")) {
                    if(bundle.containsKey("redirectClassname")){
                        text_Skip.setVisibility(View.VISIBLE);
                    }else{
                        text_Skip.setVisibility(View.GONE);
                    }
                    patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
                    patientId = patientEntity.getPatientID();
                    patientName = patientEntity.getFirstName();
                    dob=patientEntity.getDateofBirth();


            }
        }

    }

    /**
     * Seeds selectedCondition from the conditions stored with the profile. The conditions step
     * then opens with them ticked and Next enabled, and the diet step can show their values. Does
     * nothing for a null or empty list.
     */
    void addValueInHashMap(){
        if(yourTargetMealEntity.getConditionForTargets()!=null && yourTargetMealEntity.getConditionForTargets().size()>0) {
            for (ConditionForTarget conditionForTarget : yourTargetMealEntity.getConditionForTargets()) {
                selectedCondition.put(conditionForTarget.getCondtionName(), conditionForTarget);
            }
        }
    }
    /**
     * Binds the container and bottom buttons and routes Prev, Next and Skip clicks to onClick.
     * Must run before addView or addViewWith0, which change those buttons.
     */
    void initView(){
        view_container = (LinearLayout)findViewById(R.id.view_container);
        bottom_containor = (LinearLayout)findViewById(R.id.bottom_containor);
        tv_prev = (TextView)findViewById(R.id.tv_prev);
        tv_next = (TextView)findViewById(R.id.tv_next);
        tv_prev.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        text_Skip.setOnClickListener(this);
    }

    /**
     * Builds the step list, activity options, condition list and food rows. The returning list is
     * the new-user list without its leading welcome layout. Every step therefore sits one index
     * lower in addViewWith0 than in addView.
     */
    void createViewList(){
        viewContainer = new ArrayList<>();

        // returning users skip the welcome screen
        if(yourTargetMeal.getWeight()>0||yourTargetMeal.getHeight()>0){
            viewContainer.add(R.layout.edittext_view);
            viewContainer.add(R.layout.edittext_view);
            viewContainer.add(R.layout.listview_layout);
            viewContainer.add(R.layout.listview_layout);
            viewContainer.add(R.layout.bmi_container_layout);
            viewContainer.add(R.layout.bmi_container_layout);
            viewContainer.add(R.layout.bmi_container_layout);
            viewContainer.add(R.layout.listview_layout);
            viewContainer.add(R.layout.listview_layout);
            viewContainer.add(R.layout.target_date_layout);

        }else {
            viewContainer.add(R.layout.welcome_new_screen);
            viewContainer.add(R.layout.edittext_view);
            viewContainer.add(R.layout.edittext_view);
            viewContainer.add(R.layout.listview_layout);
            viewContainer.add(R.layout.listview_layout);
            viewContainer.add(R.layout.bmi_container_layout);
            viewContainer.add(R.layout.bmi_container_layout);
            viewContainer.add(R.layout.bmi_container_layout);
            viewContainer.add(R.layout.listview_layout);
            viewContainer.add(R.layout.listview_layout);
            viewContainer.add(R.layout.target_date_layout);
        }

        activity = new ArrayList<>();
        // Each option carries a label, a description and a factor string as its third argument,
        // from 1.95 for the most active level down to 1.0. The routine step matches options
        // against the stored activity by label only.
        CategoryItemName.OptionValue optionValue = new CategoryItemName().new OptionValue("Extra Active","very hard exercise/sports or physical job","1.95",false,"","",false,"",null);
        activity.add(optionValue);
        optionValue = new CategoryItemName().new OptionValue("Very Active","hard exercise/sports 6-7 times a week","1.725",false,"","",false,"",null);
        activity.add(optionValue);
        optionValue = new CategoryItemName().new OptionValue("Moderately Active","exercise/sports 3-5 times a week","1.55",false,"","",false,"",null);
        activity.add(optionValue);
        optionValue = new CategoryItemName().new OptionValue("Lightly Active","exercise/sports 1-3 times a week","1.375",false,"","",false,"",null);
        activity.add(optionValue);
        optionValue = new CategoryItemName().new OptionValue("Sedentary","little or no exercise ","1.2",false,"","",false,"",null);
        activity.add(optionValue);
        optionValue = new CategoryItemName().new OptionValue("Bed Ridden","","1.0",false,"","",false,"",null);
        activity.add(optionValue);


        conditionForTargets = new ArrayList<>();
        // Both condition lists come from ConditionForTarget; the choice rests only on the country
        // string read in onCreate.
        if(country.equalsIgnoreCase("United Kingdom")){
            conditionForTargets.addAll(fetchCondtionData.addDataInConditionForUK());
        }else{
            conditionForTargets.addAll(fetchCondtionData.addDataInCondition());
        }

        // Veg starts selected and can never be cleared, since both food type click handlers return
        // early for row 0. The other rows mirror the flags already stored in
        // entityForMealPreference, where 1 means selected.
        vegNonVeg = new ArrayList<>();
        vegNonVeg.add(new VegNonVegEntity("Veg",true));
        vegNonVeg.add(new VegNonVegEntity("Egg",entityForMealPreference!=null && entityForMealPreference.getEggSelected()==1));
        vegNonVeg.add(new VegNonVegEntity("Fish",entityForMealPreference!=null && entityForMealPreference.getFishSelected()==1));
        vegNonVeg.add(new VegNonVegEntity("Sea Food",entityForMealPreference!=null && entityForMealPreference.getSeaFoodSelected()==1));
        vegNonVeg.add(new VegNonVegEntity("Chicken",entityForMealPreference!=null && entityForMealPreference.getChickenSelected()==1));
        vegNonVeg.add(new VegNonVegEntity("Goat",entityForMealPreference!=null && entityForMealPreference.getMuttonSelected()==1));
        vegNonVeg.add(new VegNonVegEntity("Lamb",entityForMealPreference!=null && entityForMealPreference.getLambSelected()==1));
        vegNonVeg.add(new VegNonVegEntity("Pork",entityForMealPreference!=null && entityForMealPreference.getPorkSelected()==1));
        vegNonVeg.add(new VegNonVegEntity("Beef",entityForMealPreference!=null && entityForMealPreference.getBeefSelected()==1));

        // Keeps the stored Veg flag at 1 so it matches the locked Veg row, even when a saved
        // preference had it off.
        entityForMealPreference.setVegSelected(1);
    }

    /**
     * Draws the step at index for the new-user sequence: 0 welcome, 1 weight, 2 height, 3 routine,
     * 4 conditions, 5 target BMI, 6 calories, 7 diet details and 8 cuisine. With 12 entries, 9 is
     * sub-cuisine, 10 food types and 11 target date. With 11 entries, 9 is food types and 10
     * target date. Each call removes the previous step's view, and its listeners go with it. Input
     * steps start with Next greyed and unclickable and re-enable it once the step holds an
     * acceptable value.
     */
    private void addView(){
        // Hides the keyboard before swapping views so it does not stay open over a list or result
        // step.
        Helper.hidekeyboard(BmiAndTarget.this, view_container);
        view_container.removeAllViews();
        Bundle bundle = getIntent().getExtras();
        // Skip shows whenever a redirectClassname extra exists. When that extra names
        // LoadingScreenActivity, Prev is enabled here for every step. The welcome branch below
        // disables it again, so Prev is enabled on every step except the welcome step.
        if (bundle != null) {
            if (bundle.containsKey("redirectClassname")) {
                if (bundle.getString("redirectClassname").equalsIgnoreCase("com.torvovel.esharapp.activity.LoadingScreenActivity")) {
                    text_Skip.setVisibility(View.VISIBLE);
                    tv_prev.setBackgroundColor(getResources().getColor(R.color.vaccination_done));
                    tv_prev.setClickable(true);
                    tv_prev.setEnabled(true);
                }
                text_Skip.setVisibility(View.VISIBLE);
                text_Skip.setTextColor(getResources().getColor(R.color.white));

            } else {
                text_Skip.setVisibility(View.GONE);
            }
        }
        // Inflated without a parent, so the view has no container layout params until they are set
        // just before it is added at the end of this method.
        View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(viewContainer.get(index), null);

        // Welcome step: it only adjusts buttons, and Next is allowed unconditionally.
        if (index == 0) {

            if (bundle != null) {
                if (bundle.containsKey("redirectClassname")) {
                    if (bundle.getString("redirectClassname").equalsIgnoreCase("com.torvovel.esharapp.activity.LoadingScreenActivity")) {
                        text_Skip.setVisibility(View.VISIBLE);
                        tv_prev.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                        tv_prev.setClickable(false);
                        tv_prev.setEnabled(false);
                    }
                    text_Skip.setVisibility(View.VISIBLE);
                    text_Skip.setTextColor(getResources().getColor(R.color.blue));

                } else {
                    text_Skip.setVisibility(View.GONE);
                }
            }

            tv_next.setClickable(true);
            tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
        }else if(index == 1||index==2){
            // Weight and height share one layout with a centimetre field, a unit spinner and a
            // feet and inches card; the code below fills it for whichever of the two steps index
            // names.
            TextView tv_label = (TextView)view.findViewById(R.id.tv_label);
            EditText et_input = (EditText)view.findViewById(R.id.et_input);
            TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            tv_next.setClickable(false);
            tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
            Spinner spinner = (Spinner)view.findViewById(R.id.spinner);
            RelativeLayout Relative_container = (RelativeLayout)view.findViewById(R.id.Relative_container);
            RelativeLayout layout_height_card = (RelativeLayout)view.findViewById(R.id.layout_height_card);
            EditText edtFeet = (EditText)view.findViewById(R.id.edt_feet);
            EditText edtInch = (EditText)view.findViewById(R.id.edt_inch);

            if (index == 1) {

                // Unit spinner for weight. Picking a unit stores it in the entity and in the
                // Weight preference, so later visits open with the same unit. It then rewrites the
                // field from the value already held: lbs converts the stored kilograms, Kg
                // converts the stored pounds back. Only the integer part is shown, so 70.6 kg
                // appears as 70.
                final String[] weight = new String[]{"Kg", "lbs"};
                final ArrayList<String> weightList = new ArrayList<>(Arrays.asList(weight));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_textview_align, weightList);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                        yourTargetMealEntity.setUnitWeight(weightList.get(i).toString());
                        CommanStoredPreferences.setSentenceStringPref(BmiAndTarget.this,"Weight",weightList.get(i).toString());
                        tv_unit.setText(weightList.get(i).toString());
                        if (yourTargetMealEntity.getWeight() != 0) {
                            if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitWeight()) &&  yourTargetMealEntity.getUnitWeight().equalsIgnoreCase("lbs")) {
                                yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                                et_input.setText((int)yourTargetMealEntity.getLbs()+"");
                            } else {
                                yourTargetMealEntity.setWeight(Helper.convertWeightIntoKg(yourTargetMealEntity.getLbs()));
                                et_input.setText((int)yourTargetMealEntity.getWeight()+"");
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Restores the last chosen weight unit; without a stored preference the spinner
                // keeps Kg, its first item.
                if(CommanStoredPreferences.checkForPreferences(BmiAndTarget.this, "Weight")){
                    spinner.setSelection(weightList.indexOf(CommanStoredPreferences.getSentenceStringPref(BmiAndTarget.this, "Weight")));
                }

                // Prefills a stored weight, setting the unit to Kg when none is stored. Next is
                // enabled for 0 < weight < 301, always tested on the kilogram value whatever unit
                // the field shows.
                if (yourTargetMealEntity.getWeight() != 0) {
                    if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitWeight()) && yourTargetMealEntity.getUnitWeight().equalsIgnoreCase("lbs")) {
                        yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                        et_input.setText((int)yourTargetMealEntity.getLbs()+"");
                    } else {
                        yourTargetMealEntity.setUnitWeight("Kg");
                        et_input.setText((int)yourTargetMealEntity.getWeight()+"");
                    }

                    boolean valid =false;
                    if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getWeight() < 301) {
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        valid = true;
                    }

                    if (!valid) {
                        tv_next.setClickable(false);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                    }

                }

                tv_label.setText("Weight");
            }else{


                // Unit spinner for height. Feet shows the feet and inches card and hides the
                // centimetre field; Cm does the reverse. The centimetre field is then refilled
                // from the stored height, or left blank when that height is 0.
                final String[] height = new String[]{"Feet", "Cm"};
                final ArrayList<String> heightList = new ArrayList<>(Arrays.asList(height));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_textview_align, heightList);
                spinner.setVisibility(View.VISIBLE);
                // Clearing the adapter before setting the new one makes the spinner rebuild its
                // items for this step.
                spinner.setAdapter(null);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                        yourTargetMealEntity.setUnitHeight(heightList.get(i).toString());

                        CommanStoredPreferences.setSentenceStringPref(BmiAndTarget.this,"Height",heightList.get(i).toString());
                        if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitHeight()) && yourTargetMealEntity.getUnitHeight().equalsIgnoreCase("Feet")) {
                            layout_height_card.setVisibility(View.VISIBLE);
                            Relative_container.setVisibility(View.GONE);
                            // Fills the feet and inches card from the stored centimetre height and
                            // attaches its watchers; see createHeightCardView.
                            createHeightCardView(edtFeet,edtInch);


                        }else{
                            layout_height_card.setVisibility(View.GONE);
                            Relative_container.setVisibility(View.VISIBLE);
                        }

                        et_input.setText((int)yourTargetMealEntity.getHeight()>0?String.valueOf((int)yourTargetMealEntity.getHeight()) :"");


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // The stored unit is applied only when it equals the feet string resource.
                // Otherwise the spinner keeps its first item, which is also Feet, so this step
                // opens in feet unless the user switches.
                if(CommanStoredPreferences.checkForPreferences(BmiAndTarget.this,"Height") && CommanStoredPreferences.getSentenceStringPref(BmiAndTarget.this,"Height").equalsIgnoreCase(getResources().getString(R.string.feet))) {
                    spinner.setSelection(heightList.indexOf(CommanStoredPreferences.getSentenceStringPref(BmiAndTarget.this,"Height")));
                }

                // Prefills a stored height; Next is enabled for values strictly between 29 and 301
                // cm.
                if (yourTargetMealEntity.getHeight() != 0) {
                    et_input.setText((int)yourTargetMealEntity.getHeight()+"");

                    boolean valid = false;
                    if (yourTargetMealEntity.getHeight() > 29 && yourTargetMealEntity.getHeight() < 301) {
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        valid = true;
                    }

                    if (!valid) {
                        tv_next.setClickable(false);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                    }

                }
                tv_label.setText("Height");
                // The field is labelled cm whichever unit the spinner shows, because values typed
                // here are centimetres; feet entry happens in the card instead.
                tv_unit.setText("cm");
            }

            // Writes typed values into the entity on every change. Weight in lbs is stored as
            // pounds plus its kilogram conversion, otherwise as kilograms plus pounds. Next is
            // enabled for 1 < kg < 301, so exactly 1 kg stays greyed. Height is stored in
            // centimetres and enabled for 29 < cm < 301. Clearing the field sets the value to 0
            // and greys Next. Text that Double.parseDouble cannot read throws
            // NumberFormatException.
            et_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if(!TextUtils.isEmpty(editable)&&editable.length()!=0){
                boolean valid =false;
                // index is read when the text changes, not when the watcher was attached; the
                // watcher belongs to this step's view, which is replaced on every step change.
                if(index==1){
                    if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitWeight()) && yourTargetMealEntity.getUnitWeight().equalsIgnoreCase("lbs")) {
                        yourTargetMealEntity.setLbs(Double.parseDouble(editable.toString()));
                        yourTargetMealEntity.setWeight(Helper.convertWeightIntoKg(yourTargetMealEntity.getLbs()));
                    } else {
                        yourTargetMealEntity.setWeight(Double.parseDouble(editable.toString()));
                        yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                    }


                    if (yourTargetMealEntity.getWeight() > 1 && yourTargetMealEntity.getWeight() < 301) {
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        valid = true;
                    }
                    if (!valid) {
                        tv_next.setClickable(false);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                    }

                }else{
                    yourTargetMealEntity.setHeight(Double.parseDouble(editable.toString()));

                    // Feet and inches are kept in step with the typed centimetres, because
                    // saveData computes the saved height from feet and inches whenever the unit is
                    // Feet.
                    String feet = String.valueOf(CommonCodeUtils.getFeet((float) yourTargetMealEntity.getHeight()));
                    String inches = String.valueOf(Helper.getInch((float) yourTargetMealEntity.getHeight()));
                    yourTargetMealEntity.setFeet(Integer.parseInt(feet));
                    yourTargetMealEntity.setInch(Integer.parseInt(inches));
                    if (yourTargetMealEntity.getHeight() > 29 && yourTargetMealEntity.getHeight() < 301) {
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        valid = true;
                    }
                    if (!valid) {
                        tv_next.setClickable(false);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                    }
                }
            }else{
                tv_next.setClickable(false);
                tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                // Zeroing the value makes onClick report the missing entry with its Please enter
                // message instead of keeping the last typed number.
                if(index==1){
                    yourTargetMealEntity.setWeight(0);
                }else{
                    yourTargetMealEntity.setHeight(0);
                }

            }
                }
            });

        }
            else if(index == 3||index == 4||index == 8){

            // Routine, conditions and cuisine steps share the list layout. Next starts disabled
            // until a choice exists, either restored from stored data or made by a click.
            ListView listView = (ListView)view.findViewById(R.id.lv_list);
            TextView tv_label = (TextView)view.findViewById(R.id.tv_label);
            tv_next.setClickable(false);
            tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));

            if(index == 3){
                tv_label.setText("Your Daily Routine");
                // Reselects the stored activity by matching display labels; Next turns on only
                // when a match is found, so an unknown stored label leaves the step unanswered.
                if(!TextUtils.isEmpty(yourTargetMealEntity.getActivity())){
                    for(int i=0 ;i<activity.size();i++){
                        if(TextUtils.equals(activity.get(i).getDisplayLabel(),yourTargetMealEntity.getActivity())){
                            lastActivitySelectedPosition = i;
                            activity.get(i).setOptionSelected(true);
                            tv_next.setClickable(true);
                            tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        }
                    }
                }
                final ActivityBaseAdapter activityBaseAdapter = new ActivityBaseAdapter(BmiAndTarget.this,activity);

                listView.setAdapter(activityBaseAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Single choice: the previous row is unmarked, the clicked row is
                            // marked and its label stored in the entity, then the list is
                            // refreshed to show the new mark.
                            if(lastActivitySelectedPosition!=-1)
                            activity.get(lastActivitySelectedPosition).setOptionSelected(false);

                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));


                        lastActivitySelectedPosition=i;

                        activity.get(lastActivitySelectedPosition).setOptionSelected(true);
                        yourTargetMealEntity.setActivity(activity.get(i).getDisplayLabel());
                        activityBaseAdapter.notifyDataSetChanged();

                    }
                });

            }else if(index == 4){
                tv_label.setText("Your Health Conditions");
                // Marks every condition already in selectedCondition. The entity's single
                // condition field ends up holding the last match in list order.
                for (int i=0 ;i<conditionForTargets.size();i++){
                    if(selectedCondition.containsKey(conditionForTargets.get(i).getCondtionName())){
                        conditionForTargets.get(i).setSelected(true);
                        yourTargetMealEntity.setCondition(conditionForTargets.get(i).getCondtionName());
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                    }
                }
                final ConditionBaseAdapter conditionBaseAdapter = new ConditionBaseAdapter(BmiAndTarget.this,conditionForTargets);
                listView.setAdapter(conditionBaseAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Toggles the clicked condition and keeps selectedCondition in step.
                        // Selecting also stores the name as the entity's condition; clearing
                        // removes it from the map but leaves that field unchanged. Next follows
                        // whether the map is empty, so at least one condition is needed to move
                        // on.
                        if(conditionForTargets.get(i).isSelected()){
                            conditionForTargets.get(i).setSelected(false);
                            selectedCondition.remove(conditionForTargets.get(i).getCondtionName());
                        }else{
                            conditionForTargets.get(i).setSelected(true);
                            selectedCondition.put(conditionForTargets.get(i).getCondtionName(),conditionForTargets.get(i));
                            yourTargetMealEntity.setCondition(conditionForTargets.get(i).getCondtionName());
                        }
                        if(selectedCondition.size()>0){
                            tv_next.setClickable(true);
                            tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        }else{
                            tv_next.setClickable(false);
                            tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                        }
                        conditionBaseAdapter.notifyDataSetChanged();
                    }
                });



            }else if(index == 8){

               // Without local cuisine data the step starts a download and returns without adding
               // any view, leaving the container empty. onPostExecute redraws this step once data
               // is stored; if the store is still empty then, the redraw starts another download.
               if(!foodPreferenceInterfaceImpl.isCuisineExist()) {
                   new FetchCuisineData().execute();
                   return;
               }
               tv_label.setText("Choose Your Typical Cuisine");
               //set selected data manually
               lastCuisineSelectedPosition = getMainIndex(entityForMealPreference.getPrimaryMealSelectedPosition());
               if (lastCuisineSelectedPosition != -1) {
                   cuisineArray.get(lastCuisineSelectedPosition).setSelectedCuisine(true);
                   // subCuisineArray must hold the restored cuisine's sub-cuisines, because the
                   // sub-cuisine step that follows reads it directly.
                   subCuisineArray = foodPreferenceInterfaceImpl.fetchCuisineDataByMainCuisineId(cuisineArray.get(lastCuisineSelectedPosition).getMainCuisineId());
                   if (subCuisineArray.size() > 1 && firstTimeComes == 0 && viewContainer.size() == 11)
                       viewContainer.add(9, R.layout.listview_layout);
                   firstTimeComes = 1;
                   tv_next.setClickable(true);
                   tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
               }

                final CuisineItemAdapter cuisineItemAdapter = new CuisineItemAdapter(BmiAndTarget.this, cuisineArray,true);
                listView.setAdapter(cuisineItemAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Switching cuisine first undoes the previous choice. Its row is unmarked,
                        // and if it had more than one sub-cuisine, the sub-cuisine step inserted
                        // at 9 is removed. The new cuisine's id is stored as the primary cuisine.
                        // A sub-cuisine step is inserted at 9 when the new cuisine has more than
                        // one sub-cuisine and the list is still 11 long. Example: picking one with
                        // three sub-cuisines turns 11 steps into 12, moving food types to 10 and
                        // the target date to 11.
                        subCuisineArray.clear();
                        if(lastCuisineSelectedPosition!=-1){
                            cuisineArray.get(lastCuisineSelectedPosition).setSelectedCuisine(false);
                            subCuisineArray = foodPreferenceInterfaceImpl.fetchCuisineDataByMainCuisineId(cuisineArray.get(lastCuisineSelectedPosition).getMainCuisineId());
                            if (subCuisineArray.size() > 1 )
                                viewContainer.remove(9);

                        }


                        lastCuisineSelectedPosition = i;

                        cuisineArray.get(lastCuisineSelectedPosition).setSelectedCuisine(true);
                        entityForMealPreference.setPrimaryMealSelectedPosition(cuisineArray.get(lastCuisineSelectedPosition).getId());
                        subCuisineArray = foodPreferenceInterfaceImpl.fetchCuisineDataByMainCuisineId(cuisineArray.get(lastCuisineSelectedPosition).getMainCuisineId());
                        if(subCuisineArray.size()>1 && viewContainer.size()==11 ){
                            viewContainer.add(9,R.layout.listview_layout);
                        }else{
                            // Clearing keeps the later index 9 branch, which tests subCuisineArray
                            // for more than one entry, from treating this step as a sub-cuisine
                            // step.
                            subCuisineArray.clear();
                        }

                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        cuisineItemAdapter.notifyDataSetChanged();

                    }
                });



            }

        }else if(index == 5||index == 6||index == 7){


            // Target BMI, calorie and diet detail screens share one layout. Total row and fifth
            // unit start hidden and Next is allowed unconditionally, since these screens take no
            // input.
            RelativeLayout rl_bmi_container = (RelativeLayout)view.findViewById(R.id.rl_bmi_container);
            RelativeLayout rl_target_bmi_container = (RelativeLayout)view.findViewById(R.id.rl_target_bmi_container);
            RelativeLayout rl_schedule_container = (RelativeLayout)view.findViewById(R.id.rl_bmi_container);
            RelativeLayout rl_container = (RelativeLayout)view.findViewById(R.id.rl_container);
            RelativeLayout rl_total = (RelativeLayout)view.findViewById(R.id.rl_total);
            ImageView iv_total_separator = (ImageView) view.findViewById(R.id.iv_total_separator);
            TextView tv_total = (TextView) view.findViewById(R.id.tv_total);
            TextView tv_label = (TextView)view.findViewById(R.id.tv_label);
            TextView tv_label_unit = (TextView)view.findViewById(R.id.tv_label_unit);


            TextView level1 = (TextView)view.findViewById(R.id.level1);
            TextView level2 = (TextView)view.findViewById(R.id.level2);
            TextView level3 = (TextView)view.findViewById(R.id.level3);
            TextView level4 = (TextView)view.findViewById(R.id.level4);
            TextView tv_current_bmi_value = (TextView)view.findViewById(R.id.tv_current_bmi_value);
            TextView tv_target_bmi_value = (TextView)view.findViewById(R.id.tv_target_bmi_value);
            TextView tv_target_weight = (TextView)view.findViewById(R.id.tv_target_weight);
            TextView tv_val = (TextView)view.findViewById(R.id.tv_val);
            TextView tv_unit1 = (TextView)view.findViewById(R.id.tv_unit1);
            TextView tv_unit2 = (TextView)view.findViewById(R.id.tv_unit2);
            TextView tv_unit3 = (TextView)view.findViewById(R.id.tv_unit3);
            TextView tv_unit4 = (TextView)view.findViewById(R.id.tv_unit4);
            TextView tv_unit5 = (TextView) view.findViewById(R.id.tv_unit5);
            LinearLayout lv_disclamer_container = (LinearLayout)view.findViewById(R.id.lv_disclamer_container);
            LinearLayout lv_disclamer_container1 = (LinearLayout)view.findViewById(R.id.lv_disclamer_container1);
            TextView tv_disclamar = (TextView) view.findViewById(R.id.tv_disclamer);
            RelativeLayout rl_graph = (RelativeLayout)view.findViewById(R.id.rl_graph);

            tv_unit5.setVisibility(View.GONE);
            rl_total.setVisibility(View.GONE);
            iv_total_separator.setVisibility(View.GONE);

            tv_next.setClickable(true);
            tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));



            if(index ==5){
                rl_graph.setVisibility(View.VISIBLE);
                rl_container.setVisibility(View.VISIBLE);
                lv_disclamer_container.setVisibility(View.VISIBLE);
                tv_label.setText("Your Target");
                tv_unit3.setVisibility(View.VISIBLE);
                tv_unit1.setVisibility(View.VISIBLE);
                tv_unit2.setVisibility(View.VISIBLE);
                tv_unit4.setVisibility(View.VISIBLE);
                // Current BMI is cut to a whole number before the target is derived, and the
                // target is cut as well. When the two match, the target weight becomes the current
                // weight. Example: a BMI of 26.8 becomes 26, and a helper result of 24.6 becomes
                // 24 before the target weight is computed for 24. The stored target weight is
                // floored to a whole kilogram.
                double current_bmi = (int)foodPreferenceInterfaceImpl.getCurrentBMI(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getHeight());
                double targetBMI =(int) foodPreferenceInterfaceImpl.getTargetBMI(current_bmi);
                double targetWeight = foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, yourTargetMealEntity.getHeight());
                if(current_bmi==targetBMI){
                    targetWeight = yourTargetMealEntity.getWeight();
                }
                // These stored values feed the calorie step through getCurrentBMI and the target
                // date step through getTargetBMI and getTargetWeight, so those steps depend on
                // this one having run.
                yourTargetMealEntity.setCurrentBMI(current_bmi);
                yourTargetMealEntity.setTargetBMI(targetBMI);
                yourTargetMealEntity.setTargetWeight((int)Math.floor(targetWeight));


                    level1.setText("Current Weight");
                    level2.setText("Current BMI");
                    level3.setText("Target Weight");
                    level4.setText("Target BMI");
                    tv_current_bmi_value.setText((int)yourTargetMealEntity.getWeight()+"");
                    tv_target_bmi_value.setText((int)current_bmi+ "");
                    tv_target_weight.setText((int)targetWeight + "");
                    tv_val.setText((int)targetBMI + "");
                    tv_unit1.setText("Kg");
                    tv_unit2.setText("kg/m2");
                    tv_unit3.setText("Kg");
                    tv_unit4.setText("kg/m2");

            }else if(index ==6){
                rl_container.setVisibility(View.VISIBLE);
                rl_total.setVisibility(View.VISIBLE);
                iv_total_separator.setVisibility(View.VISIBLE);
                tv_unit5.setVisibility(View.VISIBLE);

                // The weekly loss rate follows the stored current BMI, and the calorie target is
                // derived from the whole entity at that rate.
                double weightLooseRate = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(yourTargetMealEntity.getCurrentBMI());
                int targetDailyCalorie = (int) foodPreferenceInterfaceImpl.getTargetCalories(yourTargetMealEntity,weightLooseRate);

                //if Target daily calorie < 1200 calorie
                if(targetDailyCalorie<1200 && weightLooseRate==1.0){
                    // Only the 1.0 rate is retried; the result at 0.5 is used as it stands, even
                    // if it is still below 1200.
                    weightLooseRate = 0.5;
                    targetDailyCalorie = (int) foodPreferenceInterfaceImpl.getTargetCalories(yourTargetMealEntity,weightLooseRate);
                }

                // Rounds to the nearest 100, with halves going up: 1849 leaves remainder 49 and
                // becomes 1800, while 1850 leaves remainder 50 and becomes 1900.
                int rem = targetDailyCalorie%100;

                if(rem<50){
                    targetDailyCalorie -= rem;
                }else{
                    targetDailyCalorie = targetDailyCalorie +(100-rem);
                }
                yourTargetMealEntity.setTargetCalorie(targetDailyCalorie);
                // Splits the rounded total 20, 40, 10 and 30 percent across breakfast, lunch,
                // snacks and dinner. Integer division runs before the double assignment. Because
                // the total is a multiple of 100, each share is exact and the four add back up:
                // 1800 gives 360, 720, 180 and 540.
                double BF = targetDailyCalorie*20/100;
                double Lunch = targetDailyCalorie*40/100;
                int Evening_snacks = targetDailyCalorie*10/100;
                int Dinner = targetDailyCalorie*30/100;
                yourTargetMealEntity.setBreakfastCalorie((int)BF);
                yourTargetMealEntity.setLunchCalorie((int)Lunch);
                yourTargetMealEntity.setSnacksCalorie(Evening_snacks);
                yourTargetMealEntity.setDinnerCalorie(Dinner);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("Your Daily Calorie Target");
                RelativeSizeSpan relativeSizeSpanEnglish = new RelativeSizeSpan(1.0f);
                RelativeSizeSpan relativeSizeSpanHindi = new RelativeSizeSpan(2.0f);
                RelativeSizeSpan relativeSizeSpanStar = new RelativeSizeSpan(0.5f);
                // The size span covers the whole label at scale 1.0, so the text keeps its normal
                // size.
                spannableStringBuilder.setSpan(relativeSizeSpanEnglish, 0, 0 + "Your Daily Calorie Target".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_label.setText(spannableStringBuilder);
                tv_total.setText(targetDailyCalorie+"");
                tv_unit5.setText("kcal");
                tv_total.setVisibility(View.VISIBLE);

                // Replaces the label's layout params with full width and 16 pixel top and bottom
                // margins, centring the text above the total.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 16, 0, 16);
                tv_label.setLayoutParams(params);
                tv_label.setGravity(Gravity.CENTER);
                tv_label_unit.setVisibility(View.GONE);
                tv_label_unit.setText("kcal");


                level1.setText("Breakfast");
                level2.setText("Lunch");
                level3.setText("Snacks");
                level4.setText("Dinner");
                tv_current_bmi_value.setText(yourTargetMealEntity.getBreakfastCalorie()+"");
                tv_target_bmi_value.setText(yourTargetMealEntity.getLunchCalorie()+"");
                tv_target_weight.setText(yourTargetMealEntity.getSnacksCalorie()+"");
                tv_val.setText(yourTargetMealEntity.getDinnerCalorie()+"");
                tv_unit1.setText("kcal");
                tv_unit2.setText("kcal");
                tv_unit3.setText("kcal");
                tv_unit4.setText("kcal");
                tv_unit1.setVisibility(View.VISIBLE);
                tv_unit2.setVisibility(View.VISIBLE);
                tv_unit3.setVisibility(View.VISIBLE);
                tv_unit4.setVisibility(View.VISIBLE);


           }else if(index ==7){


                // Diet details hide the value grid container used by the other two result screens
                // and show the guideline disclaimer instead.
                rl_container.setVisibility(View.GONE);
                lv_disclamer_container.setVisibility(View.VISIBLE);
                lv_disclamer_container1.setVisibility(View.VISIBLE);
                tv_disclamar.setText("As per WHO Guidelines.");
                tv_label.setText("Details of Your Diet");
                tv_unit3.setVisibility(View.VISIBLE);
                tv_disclamar.setVisibility(View.VISIBLE);

                level1.setText("Fat");
                level2.setText("Carbohydrates");
                level3.setText("Protein");
                // Takes the first condition in selection order, so with several ticked only that
                // one's values appear. The conditions step refuses Next while the map is empty, so
                // a key exists when this step is reached through Next.
                Iterator iterator = selectedCondition.keySet().iterator();
                String key = "";
                if(iterator.hasNext()){
                    key =(String)iterator.next();

                }
                ConditionForTarget conditionForTarget = selectedCondition.get(key);

                tv_current_bmi_value.setText(conditionForTarget.getFat()+"");
                tv_target_bmi_value.setText(conditionForTarget.getCarb()+"");
                tv_target_weight.setText(conditionForTarget.getProt()+"");
                tv_unit3.setVisibility(View.GONE);

            }

        }else if(index == 10 && viewContainer.size()==11 || index == 11 && viewContainer.size()==12){
            // Target date step, index 10 of 11 or 11 of 12. It summarises the target BMI, weight
            // and calories stored by the result steps before it, and works out an end date from
            // the weekly loss rate.
            TextView tv_label = (TextView)view.findViewById(R.id.tv_label);
            TextView tv_date = (TextView)view.findViewById(R.id.tv_date);
            RelativeLayout rl_bmi_container = (RelativeLayout)view.findViewById(R.id.rl_bmi_container);
            RelativeLayout rl_target_bmi_container = (RelativeLayout)view.findViewById(R.id.rl_target_bmi_container);
            RelativeLayout rl_schedule_container = (RelativeLayout)view.findViewById(R.id.rl_bmi_container);
            ((RelativeLayout)view.findViewById(R.id.rl_container)).setVisibility(View.GONE);
            TextView level1 = (TextView)view.findViewById(R.id.level1);
            TextView level2 = (TextView)view.findViewById(R.id.level2);
            TextView level3 = (TextView)view.findViewById(R.id.level3);
            TextView level4 = (TextView)view.findViewById(R.id.level4);
            TextView tv_current_bmi_value = (TextView)view.findViewById(R.id.tv_current_bmi_value);
            TextView tv_target_bmi_value = (TextView)view.findViewById(R.id.tv_target_bmi_value);
            TextView tv_target_weight = (TextView)view.findViewById(R.id.tv_target_weight);
            TextView tv_val = (TextView)view.findViewById(R.id.tv_val);
            TextView tv_unit1 = (TextView)view.findViewById(R.id.tv_unit1);
            TextView tv_unit2 = (TextView)view.findViewById(R.id.tv_unit2);
            TextView tv_unit3 = (TextView)view.findViewById(R.id.tv_unit3);
            TextView tv_unit4 = (TextView)view.findViewById(R.id.tv_unit4);
            double weightLooseRate = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(yourTargetMealEntity.getCurrentBMI());
            level1.setText("Target BMI");
            tv_current_bmi_value.setText((int)yourTargetMealEntity.getTargetBMI()+"");
            tv_unit1.setVisibility(View.GONE);
            level2.setText("Target Weight");
            tv_target_bmi_value.setText(yourTargetMealEntity.getTargetWeight()+"");
            tv_unit2.setText("Kg");
            tv_unit2.setVisibility(View.VISIBLE);
            level3.setText("Target Daily Calorie");
            tv_target_weight.setText(yourTargetMealEntity.getTargetCalorie()+"");
            tv_unit3.setText("kCal");
            tv_unit3.setVisibility(View.VISIBLE);
            // The label ends in Kgs drawn at half size; both spans are placed by searching the
            // combined string for the label and for Kgs.
            String label = "Your calculated date to achieve\nyour Target BMI of " + (int)yourTargetMealEntity.getTargetBMI()
                    + "\n&\nTarget Weight " + yourTargetMealEntity.getTargetWeight();
            String labelWithUnit = label + " Kgs";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(labelWithUnit);
            RelativeSizeSpan relativeSizeSpanLabel = new RelativeSizeSpan(1.0f);
            RelativeSizeSpan relativeSizeSpanUnit = new RelativeSizeSpan(0.5f);
            spannableStringBuilder.setSpan(relativeSizeSpanLabel, labelWithUnit.indexOf(label), labelWithUnit.indexOf(label) + label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(relativeSizeSpanUnit, labelWithUnit.indexOf("Kgs"), labelWithUnit.indexOf("Kgs") + "Kgs".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_label.setText(spannableStringBuilder);
            // Days to target are the helper's whole weeks multiplied by seven.
            int days = foodPreferenceInterfaceImpl.getNumberOfWeekToWeightLoose(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getTargetWeight(), weightLooseRate) * 7;
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy");
            Calendar today = Calendar.getInstance();
            Calendar targetDate = Calendar.getInstance();
            // The start date is the stored created date parsed as dd-MMM-yyyy, or today, which is
            // then stored as the created date. The end date is always today plus days, even when
            // the start is an older created date, so the month count then spans from that older
            // date. A parse failure falls back to today for the start.
            if(days>0){
                Date startDate = null;
                Date endDate;
                try {
                    if(yourTargetMealEntity.getCreatedDate()!=null){
                        startDate = simpleDateFormat.parse(yourTargetMealEntity.getCreatedDate());
                    }else{
                        startDate = today.getTime();
                        yourTargetMealEntity.setCreatedDate(simpleDateFormat.format(today.getTime()));
                    }
                    targetDate.add(Calendar.DAY_OF_MONTH, days);
                    endDate = targetDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    startDate = today.getTime();
                    targetDate.add(Calendar.DAY_OF_MONTH, days);
                    endDate = targetDate.getTime();
                }
                int months = monthsBetweenDates(startDate, endDate);
                // Shows the end date as dd MMM, yyyy followed by the month count in brackets.
                tv_date.setText(displayFormat.format(endDate) + " (" + months + " Months)");
            }else{
                // Zero or fewer weeks replace the date with a fixed message.
                tv_date.setText("Already at your target weight.");
            }

        }else if(index == 9 && subCuisineArray.size() > 1){
                // Sub-cuisine step, shown only while the chosen main cuisine has more than one
                // sub-cuisine; Next stays off until a sub-cuisine is marked.
                final ListView listView = (ListView) view.findViewById(R.id.lv_list);

                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);

                tv_next.setClickable(false);
                tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                tv_label.setText("Choose Your " + cuisineArray.get(lastCuisineSelectedPosition).getMainCuisineName() + " Cuisine");

                // Ids in this fixed list are removed from the sub-cuisine list before display. The
                // list is filtered in place, so getIndex and the click handler both work with
                // positions in the filtered list.
                ArrayList<Integer> temp = new ArrayList<>();
                temp.add(38);
                temp.add(39);
                temp.add(8);
                temp.add(9);

                ArrayList<CuisineEntity> temp1 = new ArrayList<>();
                for(int i=0;i<subCuisineArray.size();i++){
                    if(!temp.contains(subCuisineArray.get(i).getId())){
                        temp1.add(subCuisineArray.get(i));
                    }
                }
                subCuisineArray.clear();
                subCuisineArray.addAll(temp1);
                //set selected data manually
                lastSubCuisineSelectedPosition = getIndex(entityForMealPreference.getPrimaryMealSelectedPosition());
                if (lastSubCuisineSelectedPosition != -1) {
                    subCuisineArray.get(lastSubCuisineSelectedPosition).setSelectedCuisine(true);

                    tv_next.setClickable(true);
                    tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                }
                final CuisineItemAdapter cuisineItemAdapter = new CuisineItemAdapter(BmiAndTarget.this, subCuisineArray,false);
                listView.setAdapter(cuisineItemAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if(lastSubCuisineSelectedPosition!=-1){
                            subCuisineArray.get(lastSubCuisineSelectedPosition).setSelectedCuisine(false);
                        }
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        lastSubCuisineSelectedPosition = i;
                        subCuisineArray.get(lastSubCuisineSelectedPosition).setSelectedCuisine(true);
                        // Choosing a sub-cuisine replaces the main cuisine id stored by the
                        // cuisine step with the sub-cuisine's own id.
                        entityForMealPreference.setPrimaryMealSelectedPosition(subCuisineArray.get(lastSubCuisineSelectedPosition).getId());

                        cuisineItemAdapter.notifyDataSetChanged();

                    }
                });


            }else if(index == 9 && viewContainer.size()==11
                    ||index ==  10 && viewContainer.size()==12){
                // Food types step: Next is allowed without any click, since Veg is selected from
                // the start.
                final ListView listView = (ListView) view.findViewById(R.id.lv_list);
                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                tv_label.setText("Choose Your Types of Foods");
                tv_next.setClickable(true);
                tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                final AdapterForVegNonVeg adapterForVegNonVeg = new AdapterForVegNonVeg(BmiAndTarget.this, vegNonVeg);
                listView.setAdapter(adapterForVegNonVeg);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Row 0 is Veg, which stays selected.
                        if(i==0){
                            return;
                        }
                        if(vegNonVeg.get(i).isSelected()){
                            vegNonVeg.get(i).setSelected(false);
                        }else{
                            vegNonVeg.get(i).setSelected(true);
                        }
                        // Positions follow vegNonVeg order; the Goat row writes the mutton flag,
                        // and each flag is 1 for selected and 0 otherwise.
                        switch (i){
                            case 1:
                                entityForMealPreference.setEggSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 2:
                                entityForMealPreference.setFishSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 3:
                                entityForMealPreference.setSeaFoodSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 4:
                                entityForMealPreference.setChickenSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 5:
                                entityForMealPreference.setMuttonSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 6:
                                entityForMealPreference.setLambSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 7:
                                entityForMealPreference.setPorkSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 8:
                                entityForMealPreference.setBeefSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                        }

                        adapterForVegNonVeg.notifyDataSetChanged();
                    }
                });


            }


        // Gives the parentless view full size inside the container before adding it.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view_container.addView(view);
    }



    /**
     * Draws the step at index for the returning sequence, which has no welcome step: 0 weight, 1
     * height, 2 routine, 3 conditions, 4 target BMI, 5 calories, 6 diet details and 7 cuisine.
     * With 11 entries, 8 is sub-cuisine, 9 food types and 10 target date. With 10 entries, 8 is
     * food types and 9 target date. It mirrors addView one index lower, with the differences noted
     * below, and it never changes Skip or Prev.
     */
    private void addViewWith0(){
        Helper.hidekeyboard(BmiAndTarget.this, view_container);
        view_container.removeAllViews();
        View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(viewContainer.get(index), null);
        // Weight and height. Unlike addView, typed weight is accepted from just above 0 kg, and
        // typed centimetres do not update feet and inches.
        if(index == 0||index == 1){
            TextView tv_label = (TextView)view.findViewById(R.id.tv_label);
            EditText et_input = (EditText)view.findViewById(R.id.et_input);
            TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            tv_next.setClickable(false);
            tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
            Spinner spinner = (Spinner)view.findViewById(R.id.spinner);
            RelativeLayout Relative_container = (RelativeLayout)view.findViewById(R.id.Relative_container);
            RelativeLayout layout_height_card = (RelativeLayout)view.findViewById(R.id.layout_height_card);
            EditText edtFeet = (EditText)view.findViewById(R.id.edt_feet);
            EditText edtInch = (EditText)view.findViewById(R.id.edt_inch);

            if(index==0){
                final String[] weight = new String[]{"Kg", "lbs"};
                final ArrayList<String> weightList = new ArrayList<>(Arrays.asList(weight));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_textview_align, weightList);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                        yourTargetMealEntity.setUnitWeight(weightList.get(i).toString());
                        CommanStoredPreferences.setSentenceStringPref(BmiAndTarget.this,"Weight",weightList.get(i).toString());
                        tv_unit.setText(weightList.get(i).toString());
                        if (yourTargetMealEntity.getWeight() != 0) {
                            if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitWeight()) && yourTargetMealEntity.getUnitWeight().equalsIgnoreCase("lbs")) {
                                yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                                et_input.setText((int)yourTargetMealEntity.getLbs()+"");
                            } else {
                                yourTargetMealEntity.setWeight(Helper.convertWeightIntoKg(yourTargetMealEntity.getLbs()));
                                et_input.setText((int)yourTargetMealEntity.getWeight()+"");
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                if(CommanStoredPreferences.checkForPreferences(BmiAndTarget.this, "Weight")){
                    spinner.setSelection(weightList.indexOf(CommanStoredPreferences.getSentenceStringPref(BmiAndTarget.this, "Weight")));
                }

                if (yourTargetMealEntity.getWeight() != 0) {
                    if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitWeight()) && yourTargetMealEntity.getUnitWeight().equalsIgnoreCase("lbs")) {
                        yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                        et_input.setText((int)yourTargetMealEntity.getLbs()+"");
                    } else {
                        yourTargetMealEntity.setUnitWeight("Kg");
                        et_input.setText((int)yourTargetMealEntity.getWeight()+"");
                    }

                    boolean valid =false;
                    if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getWeight() < 301) {
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        valid = true;
                    }

                    if (!valid) {
                        tv_next.setClickable(false);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                    }

                }

                tv_label.setText("Weight");
            }else{
                final String[] height = new String[]{"Feet", "Cm"};

                final ArrayList<String> heightList = new ArrayList<>(Arrays.asList(height));

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_textview_align, heightList);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                        yourTargetMealEntity.setUnitHeight(heightList.get(i).toString());

                        CommanStoredPreferences.setSentenceStringPref(BmiAndTarget.this,"Height",heightList.get(i).toString());
                        if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitHeight()) && yourTargetMealEntity.getUnitHeight().equalsIgnoreCase("Feet")) {
                            layout_height_card.setVisibility(View.VISIBLE);
                            Relative_container.setVisibility(View.GONE);
                            createHeightCardView(edtFeet,edtInch);


                        } else {
                            layout_height_card.setVisibility(View.GONE);
                            Relative_container.setVisibility(View.VISIBLE);

                        }

                        // Unlike addView, a zero height fills the field with 0 rather than leaving
                        // it blank.
                        et_input.setText((int)yourTargetMealEntity.getHeight()+"");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Without a stored Feet preference the spinner is moved to Cm, the second item, so
                // returning users type centimetres by default.
                if(CommanStoredPreferences.checkForPreferences(BmiAndTarget.this,"Height") && CommanStoredPreferences.getSentenceStringPref(BmiAndTarget.this,"Height").equalsIgnoreCase(getResources().getString(R.string.feet))) {
                    spinner.setSelection(heightList.indexOf(CommanStoredPreferences.getSentenceStringPref(BmiAndTarget.this,"Height")));
                }else{
                    //Set 1 for Cm
                    spinner.setSelection(1);
                }

                if (yourTargetMealEntity.getHeight() != 0) {
                    et_input.setText(((int)yourTargetMealEntity.getHeight())+"");

                    boolean valid = false;
                    if (yourTargetMealEntity.getHeight() > 29 && yourTargetMealEntity.getHeight() < 301) {
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        valid = true;
                    }

                    if (!valid) {
                        tv_next.setClickable(false);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                    }

                }
                tv_label.setText("Height");
                tv_unit.setText("cm");
            }



            // Same storage rules as the watcher in addView, but with the weight range 0 < kg < 301
            // and no feet or inches derived from typed centimetres.
            et_input.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                    if(!TextUtils.isEmpty(editable)&&editable.length()!=0){
                                                        boolean valid =false;
                                                        if(index==0){
                                                            if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitWeight()) && yourTargetMealEntity.getUnitWeight().equalsIgnoreCase("lbs")) {
                                                                yourTargetMealEntity.setLbs(Double.parseDouble(editable.toString()));
                                                                yourTargetMealEntity.setWeight(Helper.convertWeightIntoKg(yourTargetMealEntity.getLbs()));
                                                            } else {
                                                                yourTargetMealEntity.setWeight(Double.parseDouble(editable.toString()));
                                                                yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                                                            }
                                                            if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getWeight() < 301) {
                                                                tv_next.setClickable(true);
                                                                tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                                                                valid = true;
                                                            }
                                                            if (!valid) {
                                                                tv_next.setClickable(false);
                                                                tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                                                            }
                                                        }else {
                                                            yourTargetMealEntity.setHeight(Double.parseDouble(editable.toString()));
                                                            if (yourTargetMealEntity.getHeight() > 29 && yourTargetMealEntity.getHeight() < 301) {
                                                                tv_next.setClickable(true);
                                                                tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                                                                valid = true;
                                                            }
                                                            if (!valid) {
                                                                tv_next.setClickable(false);
                                                                tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                                                            }
                                                        }

                                                    }else{
                                                        tv_next.setClickable(false);
                                                        tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                                                        if(index==0){
                                                            yourTargetMealEntity.setWeight(0);
                                                        }else{
                                                            yourTargetMealEntity.setHeight(0);
                                                        }

                                                    }
                                                }
                                            }
            );

        }


        else if(index == 2||index==3||index == 7){

            // Routine, conditions and cuisine steps, handled as in addView at one index lower.
            ListView listView = (ListView)view.findViewById(R.id.lv_list);
            TextView tv_label = (TextView)view.findViewById(R.id.tv_label);
            tv_next.setClickable(false);
            tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));

            if(index == 2){
                tv_label.setText("Your Daily Routine");
                if(!TextUtils.isEmpty(yourTargetMealEntity.getActivity())){
                    for(int i=0 ;i<activity.size();i++){
                        if(TextUtils.equals(activity.get(i).getDisplayLabel(),yourTargetMealEntity.getActivity())){
                            lastActivitySelectedPosition = i;
                            activity.get(i).setOptionSelected(true);
                            tv_next.setClickable(true);
                            tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        }
                    }
                }
                final ActivityBaseAdapter activityBaseAdapter = new ActivityBaseAdapter(BmiAndTarget.this,activity);

                listView.setAdapter(activityBaseAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if(lastActivitySelectedPosition!=-1)
                        activity.get(lastActivitySelectedPosition).setOptionSelected(false);

                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));


                        lastActivitySelectedPosition=i;

                        activity.get(lastActivitySelectedPosition).setOptionSelected(true);
                        yourTargetMealEntity.setActivity(activity.get(i).getDisplayLabel());
                        activityBaseAdapter.notifyDataSetChanged();

                    }
                });

            }

            else if(index == 3){
                tv_label.setText("Your Health Conditions");
                for (int i=0 ;i<conditionForTargets.size();i++){
                    if(selectedCondition.containsKey(conditionForTargets.get(i).getCondtionName())){
                        conditionForTargets.get(i).setSelected(true);
                        yourTargetMealEntity.setCondition(conditionForTargets.get(i).getCondtionName());
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                    }
                }
                final ConditionBaseAdapter conditionBaseAdapter = new ConditionBaseAdapter(BmiAndTarget.this,conditionForTargets);
                listView.setAdapter(conditionBaseAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if(conditionForTargets.get(i).isSelected()){
                            conditionForTargets.get(i).setSelected(false);
                            selectedCondition.remove(conditionForTargets.get(i).getCondtionName());
                        }else{
                            conditionForTargets.get(i).setSelected(true);
                            selectedCondition.put(conditionForTargets.get(i).getCondtionName(),conditionForTargets.get(i));
                            yourTargetMealEntity.setCondition(conditionForTargets.get(i).getCondtionName());
                        }
                        if(selectedCondition.size()>0){
                            tv_next.setClickable(true);
                            tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        }else{
                            tv_next.setClickable(false);
                            tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                        }
                        conditionBaseAdapter.notifyDataSetChanged();
                    }
                });



            }else if(index == 7){
                // Unlike addView, this step does not check for local cuisine data before drawing
                // the list.
                tv_label.setText("Choose Your Typical Cuisine");
                //set selected data manually
                lastCuisineSelectedPosition = getMainIndex(entityForMealPreference.getPrimaryMealSelectedPosition());
                if(lastCuisineSelectedPosition!=-1) {
                    cuisineArray.get(lastCuisineSelectedPosition).setSelectedCuisine(true);
                    subCuisineArray = foodPreferenceInterfaceImpl.fetchCuisineDataByMainCuisineId(cuisineArray.get(lastCuisineSelectedPosition).getMainCuisineId());
                    // For a returning user whose saved cuisine has more than one sub-cuisine, the
                    // sub-cuisine step is inserted at 8 the first time this step draws.
                    // firstTimeComes keeps later redraws from inserting it again.
                    if(subCuisineArray.size()>1&&firstTimeComes==0)
                        viewContainer.add(8,R.layout.listview_layout);
                    firstTimeComes=1;
                    tv_next.setClickable(true);
                    tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                }
                final CuisineItemAdapter cuisineItemAdapter = new CuisineItemAdapter(BmiAndTarget.this, cuisineArray,true);
                listView.setAdapter(cuisineItemAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        subCuisineArray.clear();
                        if(lastCuisineSelectedPosition!=-1){
                            cuisineArray.get(lastCuisineSelectedPosition).setSelectedCuisine(false);
                            subCuisineArray = foodPreferenceInterfaceImpl.fetchCuisineDataByMainCuisineId(cuisineArray.get(lastCuisineSelectedPosition).getMainCuisineId());
                            // Removes the sub-cuisine step added for the previous cuisine before
                            // the new cuisine may add its own at 8.
                            if(subCuisineArray.size()>1 )
                                viewContainer.remove(8);

                        }

                        lastCuisineSelectedPosition = i;

                        cuisineArray.get(lastCuisineSelectedPosition).setSelectedCuisine(true);
                        entityForMealPreference.setPrimaryMealSelectedPosition(cuisineArray.get(lastCuisineSelectedPosition).getId());

                        subCuisineArray = foodPreferenceInterfaceImpl.fetchCuisineDataByMainCuisineId(cuisineArray.get(lastCuisineSelectedPosition).getMainCuisineId());
                        if(subCuisineArray.size()>1 ){
                            viewContainer.add(8,R.layout.listview_layout);
                        }else{
                            subCuisineArray.clear();
                        }

                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        cuisineItemAdapter.notifyDataSetChanged();

                    }
                });

            }

        }else if(index == 4||index == 5||index == 6){


            RelativeLayout rl_bmi_container = (RelativeLayout)view.findViewById(R.id.rl_bmi_container);
            RelativeLayout rl_target_bmi_container = (RelativeLayout)view.findViewById(R.id.rl_target_bmi_container);
            RelativeLayout rl_schedule_container = (RelativeLayout)view.findViewById(R.id.rl_bmi_container);
            RelativeLayout rl_container = (RelativeLayout)view.findViewById(R.id.rl_container);
            RelativeLayout rl_total = (RelativeLayout)view.findViewById(R.id.rl_total);
            ImageView iv_total_separator = (ImageView) view.findViewById(R.id.iv_total_separator);
            TextView tv_total = (TextView) view.findViewById(R.id.tv_total);
            TextView tv_label = (TextView)view.findViewById(R.id.tv_label);
            TextView tv_label_unit = (TextView)view.findViewById(R.id.tv_label_unit);

            TextView level1 = (TextView)view.findViewById(R.id.level1);
            TextView level2 = (TextView)view.findViewById(R.id.level2);
            TextView level3 = (TextView)view.findViewById(R.id.level3);
            TextView level4 = (TextView)view.findViewById(R.id.level4);
            TextView tv_current_bmi_value = (TextView)view.findViewById(R.id.tv_current_bmi_value);
            TextView tv_target_bmi_value = (TextView)view.findViewById(R.id.tv_target_bmi_value);
            TextView tv_target_weight = (TextView)view.findViewById(R.id.tv_target_weight);
            TextView tv_val = (TextView)view.findViewById(R.id.tv_val);
            TextView tv_unit1 = (TextView)view.findViewById(R.id.tv_unit1);
            TextView tv_unit2 = (TextView)view.findViewById(R.id.tv_unit2);
            TextView tv_unit3 = (TextView)view.findViewById(R.id.tv_unit3);
            TextView tv_unit4 = (TextView)view.findViewById(R.id.tv_unit4);
            TextView tv_unit5 = (TextView) view.findViewById(R.id.tv_unit5);
            LinearLayout lv_disclamer_container = (LinearLayout)view.findViewById(R.id.lv_disclamer_container);
            LinearLayout lv_disclamer_container1 = (LinearLayout)view.findViewById(R.id.lv_disclamer_container1);
            TextView tv_disclamar = (TextView) view.findViewById(R.id.tv_disclamer);
            RelativeLayout rl_graph = (RelativeLayout)view.findViewById(R.id.rl_graph);

            tv_unit5.setVisibility(View.GONE);
            rl_total.setVisibility(View.GONE);
            iv_total_separator.setVisibility(View.GONE);



            if(index ==4){
                rl_graph.setVisibility(View.VISIBLE);
                rl_container.setVisibility(View.VISIBLE);
                lv_disclamer_container.setVisibility(View.VISIBLE);
                tv_label.setText("Your Target");
                tv_unit3.setVisibility(View.VISIBLE);
                tv_unit1.setVisibility(View.VISIBLE);
                tv_unit2.setVisibility(View.VISIBLE);
                tv_unit4.setVisibility(View.VISIBLE);
                // Same derivation as in addView, except the target BMI keeps its fraction when
                // stored. The display still shows whole numbers, and the stored current BMI is the
                // truncated value.
                double current_bmi = (int)foodPreferenceInterfaceImpl.getCurrentBMI(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getHeight());
                double targetBMI = foodPreferenceInterfaceImpl.getTargetBMI(current_bmi);
                double targetWeight = foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, yourTargetMealEntity.getHeight());
                if(current_bmi==targetBMI){
                    targetWeight = yourTargetMealEntity.getWeight();
                }
                yourTargetMealEntity.setCurrentBMI((int)current_bmi);
                yourTargetMealEntity.setTargetBMI(targetBMI);
                yourTargetMealEntity.setTargetWeight((int)targetWeight);

                level1.setText("Current Weight");
                level2.setText("Current BMI");
                level3.setText("Target Weight");
                level4.setText("Target BMI");
                tv_current_bmi_value.setText((int)yourTargetMealEntity.getWeight()+"");
                tv_target_bmi_value.setText((int)current_bmi + "");
                tv_target_weight.setText((int)targetWeight + "");
                tv_val.setText((int)targetBMI + "");
                tv_unit1.setText("Kg");
                tv_unit2.setText("kg/m2");
                tv_unit3.setText("Kg");
                tv_unit4.setText("kg/m2");




            }else if(index ==5){
                rl_container.setVisibility(View.VISIBLE);
                rl_total.setVisibility(View.VISIBLE);
                iv_total_separator.setVisibility(View.VISIBLE);
                tv_unit5.setVisibility(View.VISIBLE);

                // Same rounding and 20, 40, 10 and 30 percent split as in addView, without the
                // retry at half the loss rate for targets under 1200.
                double weightLooseRate = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(yourTargetMealEntity.getCurrentBMI());
                int targetDailyCalorie = (int) foodPreferenceInterfaceImpl.getTargetCalories(yourTargetMealEntity,weightLooseRate);
                int rem = targetDailyCalorie%100;

                if(rem<50){
                    targetDailyCalorie -= rem;
                }else{
                    targetDailyCalorie = targetDailyCalorie +(100-rem);
                }
                yourTargetMealEntity.setTargetCalorie(targetDailyCalorie);
                double BF = targetDailyCalorie*20/100;
                double Lunch = targetDailyCalorie*40/100;
                int Evening_snacks = targetDailyCalorie*10/100;
                int Dinner = targetDailyCalorie*30/100;
                yourTargetMealEntity.setBreakfastCalorie((int)BF);
                yourTargetMealEntity.setLunchCalorie((int)Lunch);
                yourTargetMealEntity.setSnacksCalorie(Evening_snacks);
                yourTargetMealEntity.setDinnerCalorie(Dinner);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("Your Daily Calorie Target");
                RelativeSizeSpan relativeSizeSpanEnglish = new RelativeSizeSpan(1.0f);
                RelativeSizeSpan relativeSizeSpanHindi = new RelativeSizeSpan(2.0f);
                RelativeSizeSpan relativeSizeSpanStar = new RelativeSizeSpan(0.5f);
                spannableStringBuilder.setSpan(relativeSizeSpanEnglish, 0, 0 + "Your Daily Calorie Target".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv_label.setText(spannableStringBuilder);
                tv_total.setText(targetDailyCalorie+"");
                tv_unit5.setText("kcal");
                tv_total.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 16, 0, 16);
                tv_label.setLayoutParams(params);
                tv_label.setGravity(Gravity.CENTER);
                tv_label_unit.setVisibility(View.GONE);
                tv_label_unit.setText("kcal");


                    level1.setText("Breakfast");
                    level2.setText("Lunch");
                    level3.setText("Snacks");
                    level4.setText("Dinner");
                    tv_current_bmi_value.setText(yourTargetMealEntity.getBreakfastCalorie()+"");
                    tv_target_bmi_value.setText(yourTargetMealEntity.getLunchCalorie()+"");
                    tv_target_weight.setText(yourTargetMealEntity.getSnacksCalorie()+"");
                    tv_val.setText(yourTargetMealEntity.getDinnerCalorie()+"");
                    tv_unit1.setText("kcal");
                    tv_unit2.setText("kcal");
                    tv_unit3.setText("kcal");
                    tv_unit4.setText("kcal");
                    tv_unit1.setVisibility(View.VISIBLE);
                    tv_unit2.setVisibility(View.VISIBLE);
                    tv_unit3.setVisibility(View.VISIBLE);
                    tv_unit4.setVisibility(View.VISIBLE);


           }else if(index ==6){


                rl_container.setVisibility(View.GONE);
                lv_disclamer_container.setVisibility(View.VISIBLE);
                lv_disclamer_container1.setVisibility(View.VISIBLE);
                tv_disclamar.setText("As per WHO Guidelines.");
                tv_label.setText("Details of Your Diet");
                tv_unit3.setVisibility(View.VISIBLE);
                tv_disclamar.setVisibility(View.VISIBLE);

                level1.setText("Fat");
                level2.setText("Carbohydrates");
                level3.setText("Protein");
                // The first selected condition supplies the diet values, as in addView.
                Iterator iterator = selectedCondition.keySet().iterator();
                String key = "";
                if(iterator.hasNext()){
                    key =(String)iterator.next();

                }
                ConditionForTarget conditionForTarget = selectedCondition.get(key);

                tv_current_bmi_value.setText(conditionForTarget.getFat()+"");
                tv_target_bmi_value.setText(conditionForTarget.getCarb()+"");
                tv_target_weight.setText(conditionForTarget.getProt()+"");
                tv_unit3.setVisibility(View.GONE);

            }

        }else if(index == 9 && viewContainer.size()==10 || index == 10 && viewContainer.size()==11){
            // Target date step, index 9 of 10 or 10 of 11; computed as in addView, with the end
            // date counted from today.
            TextView tv_label = (TextView)view.findViewById(R.id.tv_label);
            TextView tv_date = (TextView)view.findViewById(R.id.tv_date);
            RelativeLayout rl_bmi_container = (RelativeLayout)view.findViewById(R.id.rl_bmi_container);
            RelativeLayout rl_target_bmi_container = (RelativeLayout)view.findViewById(R.id.rl_target_bmi_container);
            RelativeLayout rl_schedule_container = (RelativeLayout)view.findViewById(R.id.rl_bmi_container);
            ((RelativeLayout)view.findViewById(R.id.rl_container)).setVisibility(View.GONE);
            TextView level1 = (TextView)view.findViewById(R.id.level1);
            TextView level2 = (TextView)view.findViewById(R.id.level2);
            TextView level3 = (TextView)view.findViewById(R.id.level3);
            TextView level4 = (TextView)view.findViewById(R.id.level4);
            TextView tv_current_bmi_value = (TextView)view.findViewById(R.id.tv_current_bmi_value);
            TextView tv_target_bmi_value = (TextView)view.findViewById(R.id.tv_target_bmi_value);
            TextView tv_target_weight = (TextView)view.findViewById(R.id.tv_target_weight);
            TextView tv_val = (TextView)view.findViewById(R.id.tv_val);
            TextView tv_unit1 = (TextView)view.findViewById(R.id.tv_unit1);
            TextView tv_unit2 = (TextView)view.findViewById(R.id.tv_unit2);
            TextView tv_unit3 = (TextView)view.findViewById(R.id.tv_unit3);
            TextView tv_unit4 = (TextView)view.findViewById(R.id.tv_unit4);
            double weightLooseRate = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(yourTargetMealEntity.getCurrentBMI());
            level1.setText("Target BMI");
            tv_current_bmi_value.setText((int)yourTargetMealEntity.getTargetBMI()+"");
            tv_unit1.setVisibility(View.GONE);
            level2.setText("Target Weight");
            tv_target_bmi_value.setText(yourTargetMealEntity.getTargetWeight()+"");
            tv_unit2.setText("Kg");
            tv_unit2.setVisibility(View.VISIBLE);
            level3.setText("Target Daily Calorie");
            tv_target_weight.setText(yourTargetMealEntity.getTargetCalorie()+"");
            tv_unit3.setText("kcal");
            tv_unit3.setVisibility(View.VISIBLE);
            String label = "Your calculated date to achieve\nyour Target BMI of " + (int)yourTargetMealEntity.getTargetBMI()
                    + "\n&\nTarget Weight " + yourTargetMealEntity.getTargetWeight();
            String labelWithUnit = label + " Kgs";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(labelWithUnit);
            RelativeSizeSpan relativeSizeSpanLabel = new RelativeSizeSpan(1.0f);
            RelativeSizeSpan relativeSizeSpanUnit = new RelativeSizeSpan(0.5f);
            spannableStringBuilder.setSpan(relativeSizeSpanLabel, labelWithUnit.indexOf(label), labelWithUnit.indexOf(label) + label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(relativeSizeSpanUnit, labelWithUnit.indexOf("Kgs"), labelWithUnit.indexOf("Kgs") + "Kgs".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_label.setText(spannableStringBuilder);
            int days = foodPreferenceInterfaceImpl.getNumberOfWeekToWeightLoose(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getTargetWeight(), weightLooseRate) * 7;
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy");
            Calendar today = Calendar.getInstance();
            Calendar targetDate = Calendar.getInstance();
            if(days>0){
                Date startDate = null;
                Date endDate;
                try {
                    if(yourTargetMealEntity.getCreatedDate()!=null){
                        startDate = simpleDateFormat.parse(yourTargetMealEntity.getCreatedDate());
                    }else{
                        startDate = today.getTime();
                        yourTargetMealEntity.setCreatedDate(simpleDateFormat.format(today.getTime()));
                    }
                    targetDate.add(Calendar.DAY_OF_MONTH, days);
                    endDate = targetDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    startDate = today.getTime();
                    targetDate.add(Calendar.DAY_OF_MONTH, days);
                    endDate = targetDate.getTime();
                }
                int months = monthsBetweenDates(startDate, endDate);
                tv_date.setText(displayFormat.format(endDate) + " (" + months + " Months)");
            }else{
                tv_date.setText("Already at your target weight.");
            }

        }else if(index == 8 && subCuisineArray.size()>1){

                // Sub-cuisine step at index 8, filtered, restored and saved as in addView.
                final ListView listView = (ListView) view.findViewById(R.id.lv_list);
                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                tv_next.setClickable(false);
                tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));

                tv_label.setText("Choose Your "+cuisineArray.get(lastCuisineSelectedPosition).getMainCuisineName()+" Cuisine");

                ArrayList<Integer> temp = new ArrayList<>();
                temp.add(38);
                temp.add(39);
                temp.add(8);
                temp.add(9);

                ArrayList<CuisineEntity> temp1 = new ArrayList<>();
                for(int i=0;i<subCuisineArray.size();i++){
                    if(!temp.contains(subCuisineArray.get(i).getId())){
                        temp1.add(subCuisineArray.get(i));
                    }
                }
                subCuisineArray.clear();
                subCuisineArray.addAll(temp1);

                //set selected data manually
                lastSubCuisineSelectedPosition = getIndex(entityForMealPreference.getPrimaryMealSelectedPosition());
                if(lastSubCuisineSelectedPosition!=-1) {
                    subCuisineArray.get(lastSubCuisineSelectedPosition).setSelectedCuisine(true);

                    tv_next.setClickable(true);
                    tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                }
                final CuisineItemAdapter cuisineItemAdapter = new CuisineItemAdapter(BmiAndTarget.this,subCuisineArray,false);
                listView.setAdapter(cuisineItemAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if(lastSubCuisineSelectedPosition!=-1){
                            subCuisineArray.get(lastSubCuisineSelectedPosition).setSelectedCuisine(false);
                        }
                        tv_next.setClickable(true);
                        tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                        lastSubCuisineSelectedPosition = i;

                        subCuisineArray.get(lastSubCuisineSelectedPosition).setSelectedCuisine(true);
                        entityForMealPreference.setPrimaryMealSelectedPosition(subCuisineArray.get(lastSubCuisineSelectedPosition).getId());
                        cuisineItemAdapter.notifyDataSetChanged();

                    }
                });

            } else if(index ==8 && viewContainer.size()==10 ||index == 9 && viewContainer.size()==11){
                // Food types step, index 8 of 10 or 9 of 11, with the same locked Veg row and flag
                // mapping as in addView.
                ListView listView = (ListView) view.findViewById(R.id.lv_list);
                TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                tv_label.setText("Choose Your Types of Foods");
                tv_next.setClickable(true);
                tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                final AdapterForVegNonVeg adapterForVegNonVeg = new AdapterForVegNonVeg(BmiAndTarget.this, vegNonVeg);
                listView.setAdapter(adapterForVegNonVeg);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i==0){
                            return;
                        }
                        if(vegNonVeg.get(i).isSelected()){
                            vegNonVeg.get(i).setSelected(false);
                        }else{
                            vegNonVeg.get(i).setSelected(true);
                        }
                        switch (i){
                            case 1:
                                entityForMealPreference.setEggSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 2:
                                entityForMealPreference.setFishSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 3:
                                entityForMealPreference.setSeaFoodSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 4:
                                entityForMealPreference.setChickenSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 5:
                                entityForMealPreference.setMuttonSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 6:
                                entityForMealPreference.setLambSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 7:
                                entityForMealPreference.setPorkSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                            case 8:
                                entityForMealPreference.setBeefSelected(vegNonVeg.get(i).isSelected()?1:0);
                                break;
                        }


                        adapterForVegNonVeg.notifyDataSetChanged();
                    }
                });


            }




        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view_container.addView(view);
    }
    /**
     * Returns the first row in cuisineArray whose main cuisine id equals the main cuisine the
     * helper finds for the given id, or -1 when no row matches.
     */
    public int getMainIndex(int subCuisineId) {
        int mainId = foodPreferenceInterfaceImpl.getMaiinCuisineIdBasedOnSubId(subCuisineId);
        for (int i = 0; i < cuisineArray.size(); i++) {

            if (mainId == cuisineArray.get(i).getMainCuisineId()) {

                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the position in the current subCuisineArray whose id equals the given id, or -1. The
     * sub-cuisine step filters that list first, so positions refer to the filtered list.
     */
    public int getIndex(int subCuisineId) {
        for (int i = 0; i < subCuisineArray.size(); i++) {
            if (subCuisineId == subCuisineArray.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts months from start to end, counting a started month as a whole one. It begins at 1
     * when the end day of month is not earlier than the start day. Otherwise it begins at 0, or -1
     * when the end day plus the end month's length minus the start day is not positive. It then
     * adds the month and year differences. Example: day 15 of month 1 to day 10 of month 4 gives 0
     * + 3 = 3, and day 15 to day 15 three months later gives 1 + 3 = 4.
     */
    public int monthsBetweenDates(Date startDate, Date endDate) {

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        int monthsBetweenDates;

        boolean startDecrementMonthByOne = (endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH)) < 0;

        if (startDecrementMonthByOne) {
            // remainingDays drops to zero or below only near month ends. For example, end day 1 in
            // a 28-day month against start day 31 gives -2, and the one month difference then
            // yields 0.
            int daysInEndMonth = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int remainingDays = endCalendar.get(Calendar.DAY_OF_MONTH) + daysInEndMonth - startCalendar.get(Calendar.DAY_OF_MONTH);
            monthsBetweenDates = -1;
            if (remainingDays > 0)
                monthsBetweenDates = 0;
        } else
            monthsBetweenDates = 1;

        monthsBetweenDates += endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);

        // Each whole year apart adds 12, which also corrects the month difference when the end
        // month number is lower than the start one.
        monthsBetweenDates += (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)) * 12;

        return monthsBetweenDates;
    }


    /**
     * Handles Next, Prev and Skip by view id. Next on the last step, while it reads Done, saves.
     * Otherwise it validates the current step, moves index forward and redraws with the method for
     * the active sequence. Prev on the first step leaves, asking first when the entity differs
     * from the baseline; elsewhere it steps back. Skip forwards to the class named in the extras.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_next) {
                if (index == viewContainer.size() - 1 && tv_next.getText().toString().equalsIgnoreCase("Done")) {
                    saveData();
                } else if (index == viewContainer.size() - 1 && tv_next.getText().toString().equalsIgnoreCase("Done")) {
                    finish();
                } else {
                    // Returning sequence checks, using that sequence's step numbers: weight,
                    // height, routine, conditions, cuisine and sub-cuisine. A value left at 0 by a
                    // cleared field gets the Please enter message, and one outside the range gets
                    // the range message.
                    if(firstTimeComesOnScreen==0) {

                        if (index == 0) {
                            if (yourTargetMealEntity.getWeight() == 0) {
                                Toast.makeText(BmiAndTarget.this, "Please enter Weight.", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (yourTargetMealEntity.getWeight() < 1 || yourTargetMealEntity.getWeight() > 301) {
                                Toast.makeText(BmiAndTarget.this, "Please enter weight between 1-300 Kg.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        if (index == 1) {
                            if (yourTargetMealEntity.getHeight() == 0) {
                                Toast.makeText(BmiAndTarget.this, "Please enter Height.", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (yourTargetMealEntity.getHeight() < 30 || yourTargetMealEntity.getHeight() > 301) {
                                Toast.makeText(BmiAndTarget.this, "Please enter height between 29-300 CM.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (index == 2) {
                            if (TextUtils.isEmpty(yourTargetMealEntity.getActivity())) {
                                Toast.makeText(BmiAndTarget.this, "Please select Activity Level.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (index == 3) {
                            if (selectedCondition.size() == 0) {
                                Toast.makeText(BmiAndTarget.this, "Please select Condition.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (index == 7) {
                            if (entityForMealPreference.getPrimaryMealSelectedPosition() == -1) {
                                Toast.makeText(BmiAndTarget.this, "Please select your cuisine.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // On the sub-cuisine step, Next is refused while the stored primary id is
                        // one of the four ids the sub-cuisine list hides, so a shown row has to be
                        // picked.
                        if (index == 8) {
                            if (subCuisineArray.size() > 1) {
                                ArrayList<Integer> temp = new ArrayList<>();
                                temp.add(38);
                                temp.add(39);
                                temp.add(8);
                                temp.add(9);

                                if (temp.contains(entityForMealPreference.getPrimaryMealSelectedPosition())) {
                                    Toast.makeText(BmiAndTarget.this, "Please select your cuisine.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    } else {
                        // New-user sequence checks, each one index higher than the returning ones
                        // above; here weight only has to be non-zero and not negative.
                        if(index==1) {

                            if(yourTargetMealEntity.getWeight()==0){
                                Toast.makeText(BmiAndTarget.this,"Please enter Weight.",Toast.LENGTH_SHORT).show();
                                return;
                            }else  if(yourTargetMealEntity.getWeight()<0 || yourTargetMealEntity.getWeight()>301){
                                Toast.makeText(BmiAndTarget.this,"Please enter weight between 1-300 Kg.",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if(index==2) {
                            if(yourTargetMealEntity.getHeight()==0){
                                Toast.makeText(BmiAndTarget.this,"Please enter Height.",Toast.LENGTH_SHORT).show();
                                return;
                            }else  if(yourTargetMealEntity.getHeight()<30 || yourTargetMealEntity.getHeight()>301){
                                Toast.makeText(BmiAndTarget.this,"Please enter height between 29-300 cm.",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if(index==3)
                            if(TextUtils.isEmpty(yourTargetMealEntity.getActivity())){
                                Toast.makeText(BmiAndTarget.this, "Please select Activity Level.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        if(index==4)
                            if(selectedCondition.size()==0){
                                Toast.makeText(BmiAndTarget.this, "Please select Condition.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        if(index==8) {
                            if (entityForMealPreference.getPrimaryMealSelectedPosition() == -1) {
                                Toast.makeText(BmiAndTarget.this, "Please select your cuisine.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if(index==9 && subCuisineArray.size()>1){
                            ArrayList<Integer> temp = new ArrayList<>();
                            temp.add(38);
                            temp.add(39);
                            temp.add(8);
                            temp.add(9);

                            if(temp.contains(entityForMealPreference.getPrimaryMealSelectedPosition())){
                                Toast.makeText(BmiAndTarget.this,"Please select your cuisine.",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // Advances, relabels Next as Done on the last step, then redraws with the
                    // method for the active sequence.
                    ++index;
                    if (index == viewContainer.size() - 1) {
                        tv_next.setText("Done");
                    }
                    if(firstTimeComesOnScreen==0){
                        addViewWith0();
                    }else if(firstTimeComesOnScreen==1){
                        addView();
                    }
                }

        } else if (id == R.id.tv_prev) {
                // On the first step, unsaved edits bring up the discard dialog; without edits the
                // screen simply closes.
                if(index==0){
                if(!yourTargetMealEntity.equals(yourTargetMeal)) {
                    getDiscardAlert();
                }else{
                    finish();
                }
                }else {
                    index--;
                    // Leaving the last step restores the Next label.
                    if (index == viewContainer.size() - 2) {
                        tv_next.setText("Next");
                    }
                    if(firstTimeComesOnScreen==0) {
                        addViewWith0();
                    }else if(firstTimeComesOnScreen==1){
                        addView();
                    }

                }
        } else if (id == R.id.text_Skip) {

                // Skip is only made visible when the extras carry a redirect key, so the extras
                // exist here. The family list target just closes this screen; any other class name
                // is started with the same extras. The finally block finishes the activity on
                // every path, including a class that cannot be found. Nothing happens when
                // redirectClassname is absent.
                Bundle bundle = getIntent().getExtras();
                if (bundle.containsKey("redirectClassname")) {
                    text_Skip.setVisibility(View.VISIBLE);
                    String redirect_class = bundle.getString("redirectClassname");
                    try {
                        if (redirect_class.equalsIgnoreCase("com.torvovel.esharapp.family.FamilyListActivity")) {
                            finish();
                        } else {
                            Intent intent = new Intent(BmiAndTarget.this, Class.forName(redirect_class));
                            intent.putExtras(getIntent().getExtras());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        finish();
                    }
                }
        }
    }


    //Add Target Screen Data
    private void saveData() {
        // Nothing is written when the entity equals the baseline loaded in onCreate; the screen
        // simply closes.
        if(yourTargetMealEntity.equals(yourTargetMeal)){
            finish();
            return;
        }

        Gson gson = new Gson();
       // Builds the record from the profile item template. The Weight item gets kilograms. The
       // Height item gets centimetres, recomputed from feet and inches when the unit is Feet.
       // Every template item is tagged self_monitor, whether or not a value was set.
       ArrayList<CategoryItemName> categoryItemNames = drPtSelfMonitoringInterface.getEmptyDataForProfile();

        for(CategoryItemName categoryItemName: categoryItemNames){
            if(categoryItemName.getItemName().equalsIgnoreCase("Weight")){
                categoryItemName.setValue(String.valueOf(yourTargetMealEntity.getWeight()));
                categoryItemName.setSelected(true);
            }else if(categoryItemName.getItemName().equalsIgnoreCase("Height")){
                if(!TextUtils.isEmpty(yourTargetMealEntity.getUnitHeight()) && yourTargetMealEntity.getUnitHeight().equalsIgnoreCase("Feet")){
                    categoryItemName.setValue(String.valueOf(Helper.setCM(yourTargetMealEntity.getFeet(),yourTargetMealEntity.getInch())));
                }else{
                    categoryItemName.setValue(String.valueOf(yourTargetMealEntity.getHeight()));
                }
                categoryItemName.setSelected(true);
            }
            categoryItemName.setRemark("self_monitor");
        }

        // An extra item tagged preference carries the whole target and meal preference as one JSON
        // object under bmiTarget and mealPreference, with the target calories as its remaining
        // value.
        CategoryItemName categoryItemName = new CategoryItemName();
        categoryItemName.setRemark("preference");
        categoryItemName.setItemName("preference");
        categoryItemName.setSelected(true);
        yourTargetMealEntity.setPatient_id(patientId);
        entityForMealPreference.setPatientId(patientId);
        entityForMealPreference.setPatientName(patientName);
        entityForMealPreference.setRemarks("preference");
        // Fat, protein and carbohydrate positions are copied from the target entity into the
        // preference before serialization.
        entityForMealPreference.setFatSelectedPosition(yourTargetMealEntity.getFatSelectedPosition());
        entityForMealPreference.setProteinSelectedPosition(yourTargetMealEntity.getProteinSelectedPosition());
        entityForMealPreference.setCarbohydrateSelectedPosition(yourTargetMealEntity.getCarbohydrateSelectedPosition());
        entityForMealPreference.setStatus(1);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String date = sdf.format(new Date());

        // The stored condition list is replaced by the ticked ones in selection order. This and
        // setPatient_id must come before the entity is serialized below, or the JSON would miss
        // them.
        ArrayList<ConditionForTarget> temp = new ArrayList<>();

        for(String s :selectedCondition.keySet()){
            temp.add(selectedCondition.get(s));
        }

        yourTargetMealEntity.setConditionForTargets(temp);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("bmiTarget", gson.toJsonTree(yourTargetMealEntity));
        jsonObject.add("mealPreference", gson.toJsonTree(entityForMealPreference));

        categoryItemName.setXmlLocation("Hide");
        categoryItemName.setValue("");
        categoryItemName.setTargetValue(gson.toJson(jsonObject));
        categoryItemName.setRemainingValue(String.valueOf(yourTargetMealEntity.getTargetCalorie()));

        categoryItemNames.add(categoryItemName);
        ArrayList<LocalModelClass> mList = new ArrayList<>();
        // Recipient list: the self-monitoring entry with the fixed ids comes first, then one entry
        // per distinct doctor name linked to the patient. A later row with an already seen name is
        // skipped even if its clinic differs.
        mList.add(new LocalModelClass(doctorID, clinicID, "Self monitoring", patientId, "Self monitoring"));
        ArrayList<PatientEntity> doctorarray = dbHelper.fetchDoctorNameList(String.valueOf(patientId));
        if (doctorarray.size() > 0) {
            ArrayList<String> doctorList = new ArrayList<>();
            for (PatientEntity patientEntity : doctorarray) {
                if (!doctorList.contains(patientEntity.getDoctorName())) {
                    LocalModelClass localModelClass = new LocalModelClass(patientEntity.getDoctorID(), patientEntity.getClinicID(), patientEntity.getDoctorName(), patientId, patientEntity.getDoctorName());
                    doctorList.add(patientEntity.getDoctorName());
                    mList.add(localModelClass);
                }
            }
        }
        Type type = new TypeToken<ArrayList<LocalModelClass>>() {
        }.getType();
        // The recipient list is serialized with an explicit generic type so Gson writes every
        // element as LocalModelClass.
        String docNameWithID = gson.toJson(mList, type);
        long res = drPtSelfMonitoringInterface.addMonitoringRsponseUsingCategoryItem(categoryItemNames, String.valueOf(patientId), docNameWithID, 1,"");
        // A positive result means the rows were stored: a toast is shown, sync starts, and after a
        // 100 ms delay the screen redirects or closes. A result of zero or less leaves the screen
        // open with no message.
        if (res > 0) {
            Toast.makeText(BmiAndTarget.this, "Record added successfully", Toast.LENGTH_SHORT).show();

            syncResponseData();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The redirect_classname key leads straight to that class. Otherwise a
                        // passed patient falls back to redirectClassname, closing when it is
                        // missing or names the family list. Extras with neither key leave the
                        // activity open.
                        if (bundle.containsKey("redirect_classname")) {
                            String redirect_class = bundle.getString("redirect_classname");
                            text_Skip.setVisibility(View.GONE);
                            try {
                                Intent intent = new Intent(BmiAndTarget.this, Class.forName(redirect_class));
                                intent.putExtras(getIntent().getExtras());
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                finish();
                            }
                        } else if (bundle.containsKey("family_patient")) {
                            text_Skip.setVisibility(View.VISIBLE);
                            String redirect_class = bundle.getString("redirectClassname");
                            try {
                                if (redirect_class == null || redirect_class.equalsIgnoreCase("com.torvovel.esharapp.family.FamilyListActivity")) {
                                    finish();
                                } else {
                                    Intent intent = new Intent(BmiAndTarget.this, Class.forName(redirect_class));
                                    intent.putExtras(getIntent().getExtras());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                finish();
                            }
                        }
                    }
                }, 100);
            } else {
                finish();
            }

        }
    }

    /**
     * Starts MonitoringDataSyncService to upload the monitoring response. It passes the logged-in
     * doctor's device registration id, the fixed self-monitoring doctor and clinic ids, the
     * patient, and the creator's id and name. The flags mark the request as manual, not expedited,
     * with retries allowed.
     */
    private void syncResponseData() {
        String registationId = dbHelper.getDeviceRegistrationID(loginDocId);
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putString("module", "ptMonitoringResponse");
        settingsBundle.putString("regId", registationId);
        settingsBundle.putInt("selfMonitorDocId", doctorID);
        settingsBundle.putInt("selfMonitorClinicId", clinicID);
        settingsBundle.putInt("ptid", patientId);
        settingsBundle.putInt("created_by_id",loginDocId );
        settingsBundle.putString("created_by_name", loginDocName);

        Intent intent = new Intent(BmiAndTarget.this, MonitoringDataSyncService.class);
        intent.putExtras(settingsBundle);
        BmiAndTarget.this.startService(intent);
    }
    private void getAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your preferences are saved. You can modify them later from Settings -> Diet Settings.");
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Non-cancelable dialog. Continue only dismisses it. Discard closes the screen on every path.
     * With a redirectClassname that is not the family list, Discard first opens
     * LoadingScreenActivity with the same extras, whatever class the extra names.
     */
    private void getDiscardAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Kindly confirm, If you want to discard or continue the session.");
        builder.setCancelable(false)
                .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Bundle bundle1 = getIntent().getExtras();
                        if (bundle1 != null) {
                            if (bundle1.containsKey("redirectClassname")) {
                                text_Skip.setVisibility(View.VISIBLE);
                                String redirect_class = bundle1.getString("redirectClassname");
                                if (redirect_class.equalsIgnoreCase("com.torvovel.esharapp.family.FamilyListActivity")) {
                                    finish();
                                }else {
                                    Intent intent = new Intent(BmiAndTarget.this, LoadingScreenActivity.class);
                                    intent.putExtras(getIntent().getExtras());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }

                        dialog.dismiss();
                        finish();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Back works like Prev on the first step, from any step: unsaved edits bring up the discard
     * dialog, otherwise the screen closes.
     */
    @Override
    public void onBackPressed() {
        if(!yourTargetMealEntity.equals(yourTargetMeal)) {
            getDiscardAlert();
        }else{
            finish();
        }
    }

    /**
     * Downloads the cuisine list when the local store is empty. The progress dialog is shown
     * before the work and dismissed after it. The download runs off the main thread and the redraw
     * back on it.
     */
    class FetchCuisineData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // Each element of the JSON array is mapped to CuisineEntity by Gson and inserted into
            // the local store. A JSONException stops the loop but keeps rows already inserted.
            // cuisineArray is reloaded from the store only when some response text came back.
            String response = Helper.createHTTPConnection("https://cuisine-api.example/RestEasy/PatientRadarWebService/getCuisines", "");
            if (!TextUtils.isEmpty(response) && response != null) {
                Gson gson = new Gson();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        CuisineEntity cuisineEntity=gson.fromJson(jsonObject.toString(),CuisineEntity.class);
                        foodPreferenceInterfaceImpl.insertCuisineData(cuisineEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                cuisineArray.clear();
                cuisineArray.addAll(foodPreferenceInterfaceImpl.fetchCuisineData());
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Redraws the current step using the same sequence choice as onCreate, so a cuisine
            // step that returned early now shows its list.
            if(yourTargetMealEntity.getWeight()>0||yourTargetMealEntity.getHeight()>0){
                addViewWith0();
            }else if(yourTargetMealEntity.getWeight()==0&&yourTargetMealEntity.getHeight()==0){
                firstTimeComes = 1;
                firstTimeComesOnScreen=1;
                addView();
            }
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }
    //create view for Cm and Feet
    private void createHeightCardView(EditText edtFeet, EditText edtInch) {
        // Prepares feet and inches entry and focuses the feet field. When a height exists, it
        // fills both fields from the centimetre value and stores the split. Otherwise it stores
        // the split of 0 and leaves both fields blank.
        edtFeet.requestFocus();
        edtFeet.setFocusable(true);
        if (yourTargetMealEntity.getHeight() > 0) {
            String feet = String.valueOf(CommonCodeUtils.getFeet((float) yourTargetMealEntity.getHeight()));
            String inches = String.valueOf(Helper.getInch((float) yourTargetMealEntity.getHeight()));
            yourTargetMealEntity.setFeet(Integer.parseInt(feet));
            yourTargetMealEntity.setInch(Integer.parseInt(inches));
            edtFeet.setText(feet);
            edtInch.setText(inches);
        }else{
            String feet = String.valueOf(CommonCodeUtils.getFeet(0.0f));
            String inches = String.valueOf(Helper.getInch(0.0f));
            yourTargetMealEntity.setFeet(Integer.parseInt(feet));
            yourTargetMealEntity.setInch(Integer.parseInt(inches));
            edtFeet.setText("");
            edtInch.setText("");
        }

        // Each edit stores the feet value, or 0 when the field is empty. While the unit is Feet,
        // it recomputes the height in centimetres from feet and inches. Next turns green for any
        // positive height; the 30 to 301 cm range is enforced only in onClick. Non-numeric text
        // makes Integer.parseInt throw.
        edtFeet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    yourTargetMealEntity.setFeet(Integer.parseInt(editable.toString()));
                } else {
                    yourTargetMealEntity.setFeet(0);
                }
                if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitHeight()) && yourTargetMealEntity.getUnitHeight().equalsIgnoreCase("Feet")) {
                    double height = Helper.setCM(yourTargetMealEntity.getFeet(), yourTargetMealEntity.getInch());
                    yourTargetMealEntity.setHeight(height);
                }
                if (yourTargetMealEntity.getHeight() > 0) {
                    tv_next.setClickable(true);
                    tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                } else {
                    tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                }
            }
        });

        // Same rules for the inches field: empty means 0, and the centimetre height is recomputed
        // while the unit is Feet.
        edtInch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    yourTargetMealEntity.setInch(Integer.parseInt(editable.toString()));
                } else {
                    yourTargetMealEntity.setInch(0);
                }
                if (!TextUtils.isEmpty(yourTargetMealEntity.getUnitHeight()) && yourTargetMealEntity.getUnitHeight().equalsIgnoreCase("Feet")) {
                    double height = Helper.setCM(yourTargetMealEntity.getFeet(), yourTargetMealEntity.getInch());
                    yourTargetMealEntity.setHeight(height);
                }
                if (yourTargetMealEntity.getHeight() > 0) {
                    tv_next.setClickable(true);
                    tv_next.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
                } else {
                    tv_next.setBackgroundColor(getResources().getColor(R.color.light_gray_new));
                }

            }
        });

    }
}
