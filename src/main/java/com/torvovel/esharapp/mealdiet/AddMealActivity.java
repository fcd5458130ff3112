/*
 * Food diary screen for one patient and one day. It shows the calorie target, the calories taken,
 * the calories remaining and the calories burned, plus a grid of meal categories read from a
 * bundled JSON file. On each resume it reads the diet target and nutrition value, then rereads
 * that day's logged diet entries from the local store, groups them by meal type and totals their
 * kcal. It builds the grid adapter after a short delay, once the row height has been measured. The
 * text of tv_date is the shared record of the selected day: the calendar dialog writes it, and
 * every reload parses it back into a Date. Tapping a category opens either the logged meals or the
 * meal plan screen, and water opens a ten-glass picker. Background tasks download diet entries
 * when the store has none for the patient and cuisines when none are stored, then refresh the
 * view.
 */
package com.torvovel.esharapp.mealdiet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activities.WorkOutEntities;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.adapter.GridAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DateList;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.interfaces.DBWorkOutInterfaceImpl;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.model.SelfMonitoringItems;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for rl_avoid; onClick dispatches on the tapped view's id.
 */
public class AddMealActivity extends AppCompatActivity implements View.OnClickListener{
    DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    private RelativeLayout rl_date;
    private GridView gv_diet_view;
    ArrayList<SelfMonitoringItems>selfMonitoringItems;
    private TextView tv_date;
    /**
     * Bundle key under which the tapped category name is passed to the meal screens.
     */
    public static final String TYPE_OF_DEIT="TYPE_OF_DEIT";
    ProgressBar progressBar;
    private TextView tv_target,tv_taken,tv_remaining,tv_remain_unit;
    private RelativeLayout rl_avoid;
    private TextView tv_cal,tv_prot,tv_fat,tv_carb,tv_activity;
    private LinearLayout card_view1;
    private ImageView sep;
    private PatientEntity patientEntity;
    RelativeLayout item_containor;
    /**
     * Pattern dd-MMM-yyyy, used to query the store for a day's entries and to parse each entry's
     * created date; the day shown in tv_date uses titleSdf instead.
     */
    SimpleDateFormat simpleDateFormat= new SimpleDateFormat("dd-MMM-yyyy");
    private boolean isDataSaved = false;
    ArrayList<PtMonitorVO> ptMonitoringArrList_new;
    ArrayList<Date> mEvents;
    ArrayList<PtMonitorVO> activityArrList;

    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private DBWorkOutInterfaceImpl dbWorkOutInterface;
    /**
     * Pattern of the day shown in tv_date; parseJson, refreshData and SyncDataOnServer parse
     * tv_date with this same pattern, so the two must stay in step.
     */
    SimpleDateFormat titleSdf = new SimpleDateFormat("dd MMM, yyyy");
    /**
     * Index of the last tapped glass in the water picker; -1 means no glass is selected.
     */
    private int selectedPosition=-1;
    /**
     * doctorID and clinicID are set to fixed values in extractDataFromBundle, and doctorID keys
     * every diet query.
     */
    int id = 1, doctorID, clinicID;
    private int patientId;
    String dob;
    SessionManager session;
    GridView calendarGridView;
    ImageLoader imageLoader;
    CursorLoader cursorLoader;
    LoaderManager loadermanager;
    ArrayList<DateList> myListItems;
    /**
     * targetCal starts at 0 and keeps its previous value until a non-empty nutrition value is read
     * in getTargetCalories; the other totals are reset by setData.
     */
    double targetCal=0,totalCal=0,remainingCal=0,totalProt=0,totalFat=0,totalCarb=0;
    /**
     * Calories burned by the day's workouts; setData adds them to the remaining calories.
     */
    int burnedCalorie=0;
    ArrayList<PatientSelectedDiet> dataItems;
    /**
     * Meal type mapped to that day's entries of that type; rebuilt from scratch on every setData
     * call.
     */
    private HashMap<String, ArrayList<PatientSelectedDiet>> dietHashMap;
    /**
     * Forty-two cells give six rows of seven days, enough for any month layout.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    int yPosition=0;
    private DbHelper dbHelper;
    private Toolbar toolbar;
   private long lastClickTime=0;
   ArrayList<WorkOutEntities> workoutList= new ArrayList<>();
   /**
    * Becomes true once a category is tapped; after that refreshData stops reloading the grid
    * categories from the blank JSON file.
    */
   private boolean itemClicked=false;
   /**
    * Request code used when starting the screen that shows a category's logged meals.
    */
   public static int MEAL_REQUEST_CODE=1000;
    /**
     * Height of one grid row in pixels; it stays 0 until item_containor has been laid out, and
     * while it is 0 setAdapterWithItemHeight builds nothing.
     */
    int itemHeight=0;
    /**
     * Progress dialog that FetchCuisineData replaces with a new one; onDestroy dismisses it if it
     * is still showing.
     */
    private ProgressDialog dialog;
    private Activity mActivityRef;
    /**
     * Receives REFRESH_MONITORING_RESPONSE broadcasts and reruns the whole load; it is registered
     * in onResume and unregistered in onPause.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Same path as onResume: target first, then the day's data, then any needed downloads.
            setDataForIndex();
        }
    };
    WaterUIAdapter waterUIAdapter;

    /**
     * Weight shown in the menu's weight view; getTargetCalories sets it from the target entity.
     */
    int weight=0;

    private GridAdapter mAdapter;
    /**
     * formatter titles the calendar dialog with month and year; cal holds the month the dialog
     * shows and starts as now, which is also the day init puts in tv_date.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Ten glasses of water-picker state: each glass up to the last selected one holds that glass's
     * index as its quantity, and each later glass holds "-1".
     */
    ArrayList<DietPlanJsonEntity.DietPlanDetailJson> water= new ArrayList<>();

    /**
     * Snapshot that the picker's OK button compares against; while it is empty, OK only refreshes
     * and closes.
     */
    ArrayList<DietPlanJsonEntity.DietPlanDetailJson> water1= new ArrayList<>();
    /**
     * Each glass counts as 250 ml, so three glasses show as 750 ml.
     */
    private final int waterPerGlassInML = 250;

    YourTargetMealEntity yourTargetMealEntity;
    MonitoringEntity nutritionCalorieData;

    ArrayList<PatientSelectedDiet> ptWater = new ArrayList<>();
    /**
     * Water combo built by addWaterSelection, holding the ten glasses and their total.
     */
    DietPlanJsonEntity dietPlanJsonEntity=new DietPlanJsonEntity();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound in init and the data interfaces are created in extractDataFromBundle
        // here, before onResume first calls setDataForIndex, which needs both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adding_meal);
        dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        mActivityRef = this;
        Helper.changeNotificatonBarColor(AddMealActivity.this,Color.BLACK);
        // getActionBar returns the framework action bar, which can be null when the support
        // Toolbar is used, hence the null check.
        ActionBar actionBar = getActionBar();
        mEvents = new ArrayList<Date>();
        if (actionBar != null) {
            actionBar.hide();
        }
        ptMonitoringArrList_new = new ArrayList<>();
        activityArrList= new ArrayList<>();
        dbWorkOutInterface= new DBWorkOutInterfaceImpl(this);
        nutritionCalorieData= new MonitoringEntity();
        init();
        extractDataFromBundle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the food diary menu, and both the weight action view and its container are
        // hidden.
        getMenuInflater().inflate(R.menu.food_diary_menu_item, menu);

        View view = menu.findItem(R.id.menu_weight).getActionView();
        view.setVisibility(View.GONE);

        RelativeLayout weightContainer = view.findViewById(R.id.rl_weight_containor);


        TextView tvWeight = view.findViewById(R.id.tv_weight_menu);
        // weight comes from getTargetCalories, which calls invalidateOptionsMenu so that this
        // method reruns with the new value.
        tvWeight.setText(""+weight);
        weightContainer.setVisibility(View.GONE);

        weightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Forwards this screen's own extras to SwipeCardLayout, with an added "SETTING"
                // key.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("SETTING","");

                Intent intent = new Intent(AddMealActivity.this, SwipeCardLayout.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void init(){
        // Placeholder thumbnails use R.drawable.default_thumb until each meal image loads.
        imageLoader = new ImageLoader(AddMealActivity.this,R.drawable.default_thumb);
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);
        gv_diet_view= (GridView)findViewById(R.id.gv_diet_view);
        tv_date= (TextView)findViewById(R.id.tv_date);
        progressBar =  (ProgressBar) findViewById(R.id.progressBar);
        tv_target = (TextView)findViewById(R.id.tv_target);
        tv_taken = (TextView)findViewById(R.id.tv_taken);
        tv_remaining = (TextView)findViewById(R.id.tv_remaining);
        tv_remain_unit= (TextView)findViewById(R.id.tv_remain_unit);
        rl_avoid = (RelativeLayout)findViewById(R.id.rl_avoid);
        tv_cal = (TextView)findViewById(R.id.tv_cal);
        tv_prot = (TextView)findViewById(R.id.tv_prot);
        tv_fat = (TextView)findViewById(R.id.tv_fat);
        tv_carb = (TextView)findViewById(R.id.tv_carb);
        tv_activity = (TextView)findViewById(R.id.tv_activity);
        card_view1 = (LinearLayout)findViewById(R.id.card_view1);
        item_containor = (RelativeLayout)findViewById(R.id.item_containor);
        sep=(ImageView) findViewById(R.id.sep);
        myListItems=new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The Toolbar becomes the support action bar with the title "Food Diary" and an up arrow
        // that onOptionsItemSelected handles.
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(Html.fromHtml("Food Diary"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rl_avoid.setOnClickListener(this);
        cd= new ConnectionDetector(getApplicationContext());
        dbHelper = DbHelper.getInstance(this);

        // setDataForIndex sets this listener again on every load.
        gv_diet_view.setOnItemClickListener(new ListItemClick());
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        final Date today = new Date();
        selfMonitoringItems = new ArrayList<>();
        // The title text is the selected day for all later reloads, so its format must stay
        // parseable by titleSdf.
        tv_date.setText(titleSdf.format(cal.getTime()));

        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the month calendar, which changes both tv_date and cal.
                showSortPopup(AddMealActivity.this);
            }
        });
    }


    private void getActivityData() {
        // Lists and burned calories are cleared before parseJson recomputes them, so a day with no
        // workouts shows 0 rather than the previous day's figure.
        this.ptMonitoringArrList_new.clear();
        activityArrList.clear();
        this.burnedCalorie=0;
         parseJson();

    }

    /**
     * Reads the workouts for the day in tv_date as epoch milliseconds, then shows their burned
     * calories in tv_activity.
     */
    public void parseJson() {
        this.workoutList.clear();
        Date date = null;
        try {
            // If the title cannot be parsed, workoutList stays as the cleared list and the else
            // branch shows the burnedCalorie reset by getActivityData.
            date = titleSdf.parse(tv_date.getText().toString());
            workoutList = drPtSelfMonitoringInterface.getWorkOutActivityData(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A null result from getWorkOutActivityData also takes the else branch.
        if(this.workoutList!=null && this.workoutList.size()>0){
            calculatedBurnCalorie();
        } else {
            tv_activity.setText(""+burnedCalorie);
        }
    }

    /**
     * Sums reduceCalorie over each workout that has an exercise name, truncating each result to
     * int: results of 120.7 and 80.9 give 120 + 80 = 200.
     */
    private void calculatedBurnCalorie() {
        int calorie=0;
        if (this.workoutList.size()>0) {

            for (WorkOutEntities workOutEntities :workoutList) {
                if (!TextUtils.isEmpty(workOutEntities.getExcercise_name())) {
                    // getMets must hold a number string, or Float.parseFloat throws. The weight
                    // comes from yourTargetMealEntity, which showCardForTargetCalorie sets before
                    // refreshData reaches this code.
                    calorie += (int) (dbWorkOutInterface.reduceCalorie(Float.parseFloat(workOutEntities.getMets()), (int) this.yourTargetMealEntity.getWeight(), workOutEntities.getWorkOutTime()));
                }
            }
        }
        // A total of zero or less is stored and shown as 0.
        if (calorie>0) {
            this.burnedCalorie=calorie;
        } else {
            this.burnedCalorie=0;
        }
        tv_activity.setText(""+burnedCalorie);

    }

    private void rotate(float degree) {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(0);
        rotateAnim.setFillAfter(true);
    }

    @Override
    protected void onResume() {
        // Both receivers are registered before the load, and onPause unregisters them, so
        // broadcasts are handled only while the screen is in the foreground.
        registerReceiver(bmiUpdateReceiver,
                new IntentFilter("com.torvovel.patient_patient_bmi_update_reciever_action"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantDef.REFRESH_MONITORING_RESPONSE);
        registerReceiver(receiver, intentFilter);

        setDataForIndex();
        super.onResume();
    }

    private void setDataForIndex() {
        // The target must be read first: refreshData uses its weight for burned calories and its
        // targetCal for remaining calories.
        showCardForTargetCalorie();
        // Reattaches the grid listener in case a tap's three-second detach is still pending.
        gv_diet_view.setOnItemClickListener(new ListItemClick());
        refreshData();
        // With no stored diet for the patient, SyncDataOnServer downloads entries and then
        // requests cuisines itself; otherwise cuisines are fetched here only when none are stored.
        if (!foodPreferenceInterfaceImpl.isDietExist(patientId)) {


            new SyncDataOnServer().execute();
        } else {

            if (!foodPreferenceInterfaceImpl.isCuisineExist()) {
                new FetchCuisineData().execute();
            }
        }
    }
    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        unregisterReceiver(bmiUpdateReceiver);
        super.onPause();
    }

    private void refreshData() {
        // Until a category has been tapped, the grid categories are reset from the bundled blank
        // JSON file.
        if(!itemClicked){
            parseJson(Helper.ReadFromfile("diet_blank_json.txt",AddMealActivity.this));
        }
        try {
            // On a parse failure only the stack trace is logged, and workouts and totals keep
            // their previous values.
            Date date1 = new SimpleDateFormat("dd MMM, yyyy").parse(tv_date.getText().toString());
            getActivityData();
            setData(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    private void extractDataFromBundle() {
        session = new SessionManager(getApplicationContext());
        // The patient comes only from the "family_patient" extra; without it patientId stays 0 and
        // dob stays null, and both interfaces are created with those values.
        doctorID = 1;
        clinicID = 2010;
        dataItems = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("family_patient")) {
            // get data here
            patientEntity = (PatientEntity)bundle.getSerializable("family_patient");
            this.patientId=patientEntity.getPatientID();
            this.dob=patientEntity.getDateofBirth();
        }

        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this, patientId, dob);
        drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(this,patientId);
    }

    /**
     * Recomputes everything for one day: it resets the totals, reloads event dates and the day's
     * entries, groups them, updates the summary card and then rebuilds the grid.
     */
    private void setData(Date date1) {
        this.totalCal=0;
        this.totalProt=0;
        this.totalFat=0;
        this.totalCarb=0;
        dataItems = new ArrayList<>();
        dietHashMap = new HashMap<>();
        this.mEvents=new ArrayList<>();
        // Dates that have diet entries; the calendar dialog's GridAdapter receives this list to
        // mark days.
        mEvents.addAll(foodPreferenceInterfaceImpl.getDietEventDates(this.patientId,this.doctorID));
        // Entries are fetched by the day formatted as dd-MMM-yyyy, so the time of day in date1 has
        // no effect.
        dataItems.addAll(foodPreferenceInterfaceImpl.fetchDietIndexData(this.patientId, this.doctorID, simpleDateFormat.format(date1)));
        if(dataItems.size()>0){
                 for (PatientSelectedDiet patientSelectedDiet:dataItems){
                     // Water entries are left out of the kcal total, but they are still grouped
                     // below so that the Water cell knows it has data.
                     if(!patientSelectedDiet.getMeal_type().equalsIgnoreCase("Water")) {
                         if (!TextUtils.isEmpty(patientSelectedDiet.getPortion_kcal())) {
                             this.totalCal += Double.parseDouble(patientSelectedDiet.getPortion_kcal());
                             System.out.println("(diet.getPortion_kcal()============" + patientSelectedDiet.getPortion_kcal());
                         }
                     }
                     // Groups entries by meal type in store order, so each list's first element is
                     // the one whose created date, sync flag and thumbnail the screen uses.
                     if(!dietHashMap.containsKey(patientSelectedDiet.getMeal_type())){
                         ArrayList<PatientSelectedDiet>patientSelectedDiets=new ArrayList<>();
                         patientSelectedDiets.add(patientSelectedDiet);
                         dietHashMap.put(patientSelectedDiet.getMeal_type(),patientSelectedDiets);
                     }else{
                         ArrayList<PatientSelectedDiet>patientSelectedDiets=dietHashMap.get(patientSelectedDiet.getMeal_type());
                         patientSelectedDiets.add(patientSelectedDiet);
                         dietHashMap.put(patientSelectedDiet.getMeal_type(),patientSelectedDiets);
                     }
                 }
        }

        // Remaining = target + burned − taken. With a target of 1800, 200 burned and 1500 taken it
        // shows 500 in white; with 2100 taken it shows −100 in red.
        if(this.totalCal>=0){
            tv_taken.setText(String.valueOf((int)this.totalCal));
            this.remainingCal= this.targetCal+(double) this.burnedCalorie-this.totalCal;
            // The bar's maximum was set to targetCal in getTargetCalories, so the bar fills at the
            // target, not at target plus burned.
            progressBar.setProgress((int)this.totalCal);
            tv_remaining.setText(String.valueOf((int)this.remainingCal));
            if(this.remainingCal<0){
            tv_remaining.setTextColor(getResources().getColor(R.color.red));
            tv_remain_unit.setTextColor(getResources().getColor(R.color.red));
            }else{
                tv_remaining.setTextColor(getResources().getColor(R.color.white));
                tv_remain_unit.setTextColor(getResources().getColor(R.color.white));
            }
        }else{
            tv_taken.setText("0");
            this.remainingCal= this.targetCal + (double) this.burnedCalorie-0;
            progressBar.setProgress(0);
            tv_remaining.setText(String.valueOf((int)this.remainingCal));
            tv_remaining.setTextColor(getResources().getColor(R.color.white));
            tv_remain_unit.setTextColor(getResources().getColor(R.color.white));
        }
        setAdapter();
    }
    /**
     * Rounds targetCal to the nearest hundred, with a remainder of 50 rounding up. 1850 gives a
     * remainder of 50, so it becomes 1900; 1849.7 gives (int)1849 % 100 = 49 and becomes 1800.7,
     * which is shown as 1800.
     */
    private void roundOffTargetCal() {

        int remainder=(int)targetCal%100;
        if(remainder<50){
             targetCal=targetCal-remainder;
        }else{
            targetCal+=(100-remainder);
        }

    }

    private void setAdapter() {
        // The foods-to-avoid row starts hidden and is shown only for a Pregnancy, Diabetes or
        // Pregnancy+Diabetes condition.
        rl_avoid.setVisibility(View.GONE);
        sep.setVisibility(View.GONE);

        ArrayList<ConditionForTarget> conditionForTargets = yourTargetMealEntity.getConditionForTargets();
        ArrayList<String > listCondtionName = new ArrayList<>();
        // The condition list takes precedence; the single getCondition value, compared without
        // regard to case, is used only when that list is null or empty.
        if (conditionForTargets != null && conditionForTargets.size() > 0) {
            for (ConditionForTarget conditionForTarget : conditionForTargets) {
                listCondtionName.add(conditionForTarget.getCondtionName());
            }
        }

        if (listCondtionName.size() > 0) {
            if (listCondtionName.contains("Pregnancy") || listCondtionName.contains("Diabetes") || listCondtionName.contains("Pregnancy+Diabetes")) {
                rl_avoid.setVisibility(View.VISIBLE);
                sep.setVisibility(View.VISIBLE);

            }
        } else {
            if ((yourTargetMealEntity.getCondition()!=null && yourTargetMealEntity.getCondition().equalsIgnoreCase("Pregnancy")) || (yourTargetMealEntity.getCondition()!=null && yourTargetMealEntity.getCondition().equalsIgnoreCase("Diabetes")) || (yourTargetMealEntity.getCondition()!=null && yourTargetMealEntity.getCondition().equalsIgnoreCase("Pregnancy+Diabetes"))) {
                rl_avoid.setVisibility(View.VISIBLE);
                sep.setVisibility(View.VISIBLE);
            }

        }

        // Row height is one third of the container, less the avoid row's height when that row is
        // visible: a 900 px container with a 60 px avoid row gives (900 − 60) / 3 = 280.
        item_containor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                itemHeight=(bottom-top)/3;
                if(rl_avoid.getVisibility()==View.VISIBLE){
                    itemHeight=(bottom-(top+rl_avoid.getHeight()))/3;
                }

            }
        });

        // The 200 ms delay gives the layout pass time to set itemHeight before the adapter is
        // built with it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setAdapterWithItemHeight();

            }
        },200);





    }

    private void setAdapterWithItemHeight() {
        if(itemHeight!=0){
        // Each cell is the row height less a small _2sdp margin.
        int adapterItemHeight=itemHeight-Math.round(getResources().getDimension(R.dimen._2sdp));
        DietIndexAdapter dietIndexAdapter=new DietIndexAdapter(AddMealActivity.this,selfMonitoringItems,adapterItemHeight) {
            @Override
            public void calculateCalorie(String category, TextView dietCalories, ImageView img_selected, ImageView img_sync) {
                // Fills one cell. A category with entries, other than Water, shows the summed
                // kcal, a sync icon and the first entry's thumbnail; a category without entries
                // shows the add_meal image; a Water category with entries is left unchanged.
                if(dietHashMap.containsKey(category)){
                    ArrayList<PatientSelectedDiet>list=dietHashMap.get(category);

                    if(!category.equalsIgnoreCase("Water")) {
                        int totalSelectedCalories = 0;
                        for (int i = 0; i < list.size(); i++) {
                            // The cell's kcal come from each entry's combo JSON TotalCalorie, each
                            // truncated to int, rather than from getPortion_kcal as in setData:
                            // combos of 350.6 and 220.2 show 570 kcal.
                            DietPlanJsonEntity dietPlanJsonEntity = foodPreferenceInterfaceImpl.getMealPlanJsonDetail(list.get(i).getCombo_detail_json());

                            if (dietPlanJsonEntity != null) {
                                if (!TextUtils.isEmpty(dietPlanJsonEntity.getTotalCalorie())) {
                                    totalSelectedCalories += (int) (Float.parseFloat(dietPlanJsonEntity.getTotalCalorie()));

                                }


                            }


                        }
                        if (totalSelectedCalories >= 0) {
                            dietCalories.setVisibility(View.VISIBLE);
                            dietCalories.setText(totalSelectedCalories + " kcal");
                            // The sync icon follows only the first entry's flag; a flag of 1 shows
                            // it.
                            if (list.get(0).getSyncFlag() == 1) {
                                img_sync.setVisibility(View.VISIBLE);
                            } else {
                                img_sync.setVisibility(View.INVISIBLE);
                            }


                            // The thumbnail URL is built from the first entry's combo id.
                            imageLoader.DisplayImage("https://app.example/diet_images/" + list.get(0).getCombo_id() + "_thumb.jpg", img_selected);
                        } else {
                dietCalories.setVisibility(View.INVISIBLE);
                    img_selected.setImageDrawable(getResources().getDrawable(R.drawable.add_meal));
            }
            }
                }else{
                    dietCalories.setVisibility(View.INVISIBLE);
                    img_selected.setImageDrawable(getResources().getDrawable(R.drawable.add_meal));

                }
                return;
            }
        };
        gv_diet_view.setAdapter(dietIndexAdapter);
        setGridViewHeightBasedOnChildren(gv_diet_view, 2);
        }
    }

    /**
     * Sets the grid height to rows × row height, where rows is the item count divided by the
     * column count in integer division, or one row when the items fit in one row: 6 items in 2
     * columns give 3 rows.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        int itemHeight=this.itemHeight;

        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalItems = listAdapter.getCount();
        int heightSize = itemHeight; // default height for one ROW

        // setAdapterWithItemHeight calls this only with a nonzero itemHeight, so measuring the
        // first child matters only for other callers.
        if(heightSize==0) {
            // compute height using the first row
            View listItem = listAdapter.getView(0, null, gridView);
            listItem.measure(0, 0);
            heightSize = listItem.getMeasuredHeight();
        }
        int height;
        if (totalItems>columns) {
            int perc =totalItems / columns;
            height = perc * heightSize;
        } else {
            height =heightSize;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }


    private void setDetailForMeal() {
        tv_cal.setText((int)this.totalCal+" kcal");
        tv_prot.setText((int)this.totalProt+" g");
        tv_fat.setText((int)this.totalFat+" g");
        tv_carb.setText((int)this.totalCarb+" g");

        int proteinTarget = yourTargetMealEntity.getProteinSelectedPosition()*(int)this.targetCal/100;
        int fatTarget = yourTargetMealEntity.getFatSelectedPosition()*(int)this.targetCal/100;
        int carbTarget = yourTargetMealEntity.getCarbohydrateSelectedPosition()*(int)this.targetCal/100;

    }

    /**
     * The diet's target, as the diary, its meal pages and the foods to avoid take it: the profile's,
     * or with no baseline Target Calorie the one saved on the diet target screen, whose calories
     * then go into nutritionCalorieData.
     */
    static YourTargetMealEntity dietTarget(DrPtSelfMonitoringInterfaceImpl profile, FoodPreferenceInterfaceImpl preference, int patientId, int doctorID, MonitoringEntity nutritionCalorieData) {
        YourTargetMealEntity target = profile.getProfileData();
        // The check reads the passed-in entity's value, so callers pass the freshly fetched
        // nutrition data; writing the value back changes that same object, and the caller then
        // treats the saved target as if it were a baseline value.
        if (TextUtils.isEmpty(nutritionCalorieData.getValue()) && preference.isDataExist(patientId, doctorID, DietYourTargetActivity.TARGET_MEAL_TXT)) {
            // no baseline Target Calorie: the target saved on the diet target screen
            target = preference.getTargetData(patientId, doctorID, DietYourTargetActivity.TARGET_MEAL_TXT);
            nutritionCalorieData.setValue(String.valueOf(target.getTargetCalorie()));
        }
        return target;
    }

    private void showCardForTargetCalorie() {
        // Refetches the nutrition data on every load, so a value written by dietTarget on an
        // earlier load does not carry over.
        nutritionCalorieData = drPtSelfMonitoringInterface.getNutritionCalorieData();
        yourTargetMealEntity = dietTarget(drPtSelfMonitoringInterface, foodPreferenceInterfaceImpl, patientId, doctorID, nutritionCalorieData);

        // With neither a name nor a value there is no baseline and no saved target: a loading
        // message shows for one second and the target card is not updated, while bmiUpdateReceiver
        // can later fill it in.
        if (TextUtils.isEmpty(nutritionCalorieData.getItemName()) && TextUtils.isEmpty(nutritionCalorieData.getValue())) {

            LoadingDialog.showLoadingDialog(mActivityRef,"Please wait for baseline data sync.");

            new Handler(Looper.getMainLooper()).postDelayed(() -> LoadingDialog.cancelLoading(mActivityRef), 1000);


        } else {

            Resources res = getResources();
            String[] arrayActive = res.getStringArray(R.array.activity);

            List<String> stringList = Arrays.asList(arrayActive);
            int pos = stringList.indexOf(yourTargetMealEntity.getActivity());
            // getTargetCalories runs only when there is a nutrition value or a name.
            getTargetCalories();
        }
    }

    private void getTargetCalories() {
        // The weight is truncated to int for the menu view.
        weight = (int) yourTargetMealEntity.getWeight();

        // Makes the system call onCreateOptionsMenu again so that the menu shows the new weight.
        invalidateOptionsMenu();


        if(nutritionCalorieData !=null) {
            // A null or empty value keeps the previous targetCal, which starts at 0. The rounding
            // below still runs.
            if (nutritionCalorieData != null && !TextUtils.isEmpty(nutritionCalorieData.getValue())) {
                this.targetCal = Double.parseDouble(nutritionCalorieData.getValue());
            }
        }
        // Runs even when no new value was read, so the target is always shown rounded to a
        // hundred.
        roundOffTargetCal();

        // The bar's maximum is the rounded target, so taken calories fill it against that target.
        progressBar.setMax((int)this.targetCal);
        tv_target.setText(String.valueOf((int)this.targetCal));

        if(this.totalCal>=0){
            tv_taken.setText(String.valueOf((int)this.totalCal));
            // Remaining here leaves out burned calories. When setDataForIndex is the caller,
            // setData then overwrites these views with burned calories included; from
            // bmiUpdateReceiver only this method runs.
            this.remainingCal= this.targetCal-this.totalCal;
            progressBar.setProgress((int)this.totalCal);
            tv_remaining.setText(String.valueOf((int)this.remainingCal));
            if(this.remainingCal<0) {
                tv_remaining.setTextColor(getResources().getColor(R.color.red));
                tv_remain_unit.setTextColor(getResources().getColor(R.color.red));
            }else{
                tv_remaining.setTextColor(getResources().getColor(R.color.white));
                tv_remain_unit.setTextColor(getResources().getColor(R.color.white));
            }
        }else{
            tv_taken.setText("0");
            this.remainingCal= this.targetCal-0;
            progressBar.setProgress(0);
            tv_remaining.setText(String.valueOf((int)this.remainingCal));
            tv_remaining.setTextColor(getResources().getColor(R.color.white));
            tv_remain_unit.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Replaces the grid categories with the items of a JSON array of objects, each converted by
     * Gson; an empty string leaves the list empty.
     */
    private void parseJson(String s) {
        this.selfMonitoringItems.clear();
        if(!TextUtils.isEmpty(s)) {
            try {
                Gson gson = new Gson();
                JSONArray array = new JSONArray(s);
                if(array!=null && array.length()>0){
                for (int i = 0; i < array.length(); i++) {

                    SelfMonitoringItems selfMonitoringObject = gson.fromJson(array.getJSONObject(i).toString(), SelfMonitoringItems.class);
                    this.selfMonitoringItems.add(selfMonitoringObject);
                }}
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON falls back to the bundled blank file through a recursive call.
                parseJson(Helper.ReadFromfile("diet_blank_json.txt",AddMealActivity.this));
            } catch (NullPointerException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // The tapped view loses its listener for two seconds, so repeated taps in that time do
        // nothing; the delayed runnable below restores it.
        v.setOnClickListener(null);
        switch (v.getId()) {

            case R.id.back:
                break;
            case R.id.rl_avoid:
                    Intent intent = new Intent(AddMealActivity.this, FoodToAvoidActivity.class);
                    // FoodToAvoidActivity receives the same extras this screen was started with.
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                break;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setOnClickListener(AddMealActivity.this);
            }
        },2000);

    }
    public class ListItemClick implements AdapterView.OnItemClickListener {
        @Override

        public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
            // Detaches the grid listener for three seconds to ignore repeated taps, then attaches
            // a fresh one.
            gv_diet_view.setOnItemClickListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gv_diet_view.setOnItemClickListener(new ListItemClick());

                }
            },3000);

            // Keys added below go into the extras Bundle read from this screen's intent and then
            // copied into the next screen's intent.
            Bundle bundle=getIntent().getExtras();

            String diettype = selfMonitoringItems.get(position).getCategoryName();
            if(diettype.equalsIgnoreCase("water")){
                showWaterAlert();
            }else{

                // A category with logged entries for the day opens their detail screen for a
                // result; otherwise the meal plan screen opens for the selected day.
                if(dietHashMap.containsKey(diettype)){
                    ArrayList<PatientSelectedDiet>list=dietHashMap.get(diettype);
                    try {
                        // Both dates are parsed with dd-MMM-yyyy, so the comparison is by day:
                        // FROM_DIET_INDEX_SCREEN is true only for entries created before today. On
                        // a parse failure the flag is left as it already was in the bundle.
                        Date createdDate = simpleDateFormat.parse(list.get(0).getCreated_date());
                        String dateObject = simpleDateFormat.format(Calendar.getInstance().getTime());
                        Date currentDate=simpleDateFormat.parse(dateObject);
                        if(createdDate.compareTo(currentDate)<0){
                            bundle.putBoolean("FROM_DIET_INDEX_SCREEN",true);
                        }else{
                            bundle.putBoolean("FROM_DIET_INDEX_SCREEN",false);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    bundle.putSerializable("SELECTED_DATA",list);
                    Intent intent=new Intent(AddMealActivity.this,MultiSelectionCuisineDetail.class);
                    // From now on refreshData keeps the current grid categories instead of
                    // reloading the blank file.
                    itemClicked=true;
                    bundle.putString(TYPE_OF_DEIT,diettype);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,MEAL_REQUEST_CODE);
                }else{
                    Intent intent=new Intent(AddMealActivity.this,MealPlanActivity.class);
                    itemClicked=true;
                    // The day goes out in the title format dd MMM, yyyy, not the store's
                    // dd-MMM-yyyy.
                    bundle.putString("SELECTED_DATE",tv_date.getText().toString());
                    bundle.putString(TYPE_OF_DEIT,selfMonitoringItems.get(position).getCategoryName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }

        }
    }



    /**
     * Calendar dialog for picking the day shown; cal is the month on display and is shared with
     * setUpCalendarAdapter.
     */
    private void showSortPopup(final Activity context)
    {

        LayoutInflater inflater1 = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater1.inflate(R.layout.calendar_layout, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                AddMealActivity.this);
        alertDialogBuilder.setView(view1);
        final ImageView previousImg = view1.findViewById(R.id.previous_month);
        final ImageView nextImg = view1.findViewById(R.id.next_month);
        final TextView curr_date_title=view1.findViewById(R.id.display_current_date);
         calendarGridView = view1.findViewById(R.id.calendar_grid);
         setUpCalendarAdapter(curr_date_title);
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();

        int currentMonth=cal.get(Calendar.MONTH)+1;
        int currentYear=cal.get(Calendar.YEAR);

        Calendar today=Calendar.getInstance();
        int decMonth=today.get(Calendar.MONTH)+1;
        int decYear=today.get(Calendar.YEAR);

        // The next arrow shows for a month in an earlier year and hides for the current month or a
        // later year; for an earlier month of the current year it keeps the visibility set by the
        // layout.
        if(currentYear<decYear){

            setUpCalendarAdapter(curr_date_title);
            nextImg.setVisibility(View.VISIBLE);
        }else if(currentYear==decYear){
            if(currentMonth==decMonth){

                setUpCalendarAdapter(curr_date_title);
                nextImg.setVisibility(View.INVISIBLE);
            }
        }else{
            nextImg.setVisibility(View.INVISIBLE);
        }
        previousImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one month whenever the month shown is not after today's month; there
                // is no lower limit.
                int curMonth=cal.get(Calendar.MONTH)+1;
                int curYear=cal.get(Calendar.YEAR);

                Calendar today=Calendar.getInstance();
                int decMonth=today.get(Calendar.MONTH)+1;
                int decYear=today.get(Calendar.YEAR);

                if(curYear<decYear){
                    cal.add(Calendar.MONTH, -1);
                    setUpCalendarAdapter(curr_date_title);
                    nextImg.setVisibility(View.VISIBLE);
                }else if(curYear==decYear) {
                    if (curMonth < decMonth) {
                        cal.add(Calendar.MONTH, -1);
                        setUpCalendarAdapter(curr_date_title);
                        nextImg.setVisibility(View.VISIBLE);
                    }else if(curMonth==decMonth){
                        cal.add(Calendar.MONTH, -1);
                        setUpCalendarAdapter(curr_date_title);
                        nextImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward up to the current month and hides the arrow on arriving there:
                // from October with today in December the difference is 2, so the arrow stays;
                // from November the difference is 1, so it hides.
                int curMonth=cal.get(Calendar.MONTH)+1;
                int curYear=cal.get(Calendar.YEAR);

                Calendar today=Calendar.getInstance();
                int decMonth=today.get(Calendar.MONTH)+1;
                int decYear=today.get(Calendar.YEAR);

                if(curYear<decYear){
                    cal.add(Calendar.MONTH, 1);
                    setUpCalendarAdapter(curr_date_title);
                    if(cal.get(Calendar.YEAR)==decYear && cal.get(Calendar.MONTH)+1==decMonth){
                        nextImg.setVisibility(View.INVISIBLE);
                    }else{
                        nextImg.setVisibility(View.VISIBLE);
                    }
                }else if(curYear==decYear) {
                    if (curMonth <= decMonth) {
                        cal.add(Calendar.MONTH, 1);
                        setUpCalendarAdapter(curr_date_title);
                        if(decMonth-curMonth==1){
                            nextImg.setVisibility(View.INVISIBLE);
                        }else{
                            nextImg.setVisibility(View.VISIBLE);
                        }
                    }else{

                         nextImg.setVisibility(View.INVISIBLE);
                    }
                }else{
                    nextImg.setVisibility(View.INVISIBLE);
                }
            }
        });


        calendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only a cell whose date is at or before the present moment is accepted: the
                // title, workouts and diet are reloaded for it, the dialog is dismissed and cal
                // moves to its month.
                boolean isDateChoose = true;

                Date selectedDate = (Date)parent.getItemAtPosition(position);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(selectedDate);

                int selectedDateOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int selectedMonth = calendar.get(Calendar.MONTH);
                int selectedYear = calendar.get(Calendar.YEAR);

                Calendar calendar1 = Calendar.getInstance();
                //compare date here
                if (selectedDate.getTime() <= System.currentTimeMillis()) {
                    isDateChoose = true;

                    tv_date.setText(titleSdf.format(selectedDate));
                    alert.dismiss();

                    getActivityData();
                    setData(selectedDate);
                } else {
                    isDateChoose = false;
                    Toast.makeText(context, "Please choose correct date.", Toast.LENGTH_SHORT).show();
                }

                if (isDateChoose) {

                    // The dialog is already dismissed, but cal now holds the chosen month, so the
                    // next dialog opens on it.
                    cal.setTime(selectedDate);
                    setUpCalendarAdapter(curr_date_title);
                }

            }
        });


    }

    /**
     * Fill calendar gridview for days.
     */
    private void setUpCalendarAdapter(TextView curr_date_title) {

        // Fills 42 cells starting on the Sunday on or before the 1st. When the 1st is a Wednesday,
        // DAY_OF_WEEK is 4, so the grid steps back 4 − 1 = 3 days.
        List<Date> dayValueInCells = new ArrayList<Date>();
        // The clone keeps cal itself on the shown month while the walk moves through the days.
        Calendar mCal = (Calendar) cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfTheMonth = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        mCal.add(Calendar.DAY_OF_MONTH, -firstDayOfTheMonth);
        while (dayValueInCells.size() < MAX_CALENDAR_COLUMN) {
            dayValueInCells.add(mCal.getTime());
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        Log.d("AddMealActivity", "Number of date " + dayValueInCells.size());
        curr_date_title.setText(formatter.format(cal.getTime()));
        // GridAdapter receives the shown month and the event dates from setData.
        mAdapter = new GridAdapter(this, dayValueInCells, cal, mEvents);
        calendarGridView.setAdapter(mAdapter);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same exit path as the back key.
        if (item.getItemId() == android.R.id.home) {

            navigateBack();

        }

        return super.onOptionsItemSelected(item);

    }

    private void navigateBack() {

        if (getIntent().getExtras() != null) {

            // Only a caller that passed "fromDashboardDetail" gets RESULT_OK with a
            // "backToDashboard" extra; the result is set before finish so that the caller receives
            // it.
            if (getIntent().hasExtra("fromDashboardDetail")) {

                Intent intent = new Intent();
                intent.putExtra("backToDashboard", "backToDashboard");
                setResult(RESULT_OK, intent);
            }

        }

        AddMealActivity.this.finish();
    }

    @Override
    public void onBackPressed() {

        // navigateBack has already finished the activity when super.onBackPressed runs.
        navigateBack();
        super.onBackPressed();
    }
    /**
     * Ten-glass picker whose state lives in water; tapping glass n selects glasses 0 to n, and OK
     * refreshes the screen when the selection differs from water1.
     */
    private void showWaterAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddMealActivity.this);
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater1.inflate(R.layout.water_alert_ui, null);
        alertDialogBuilder.setView(view1);
        GridView gv_water= view1.findViewById(R.id.gv_water);
        TextView tv_value= view1.findViewById(R.id.tv_val);
        TextView tv_cancel= view1.findViewById(R.id.tv_cancel);
        TextView tv_clear= view1.findViewById(R.id.tv_clear);
        TextView tv_ok= view1.findViewById(R.id.tv_ok);

        // The first open builds ten glasses with none selected; later opens show the count stored
        // in the first glass, so a quantity of "3" shows 4 Glasses = 1000ml.
        if(water.size()==0){
            addWaterSelection(-1,tv_value);

        }else if(!water.get(0).getQuantity().equalsIgnoreCase("-1")) {
          int totalSelected=Integer.parseInt(water.get(0).getQuantity()) + 1;
          tv_value.setText(totalSelected + " Glasses = " + (totalSelected * 250) + "ml");
        }

        // The adapter reads the same water list, so quantity changes show after
        // notifyDataSetChanged.
        waterUIAdapter = new WaterUIAdapter(this, water) {
            @Override
            public void setWaterValue(int pos) {

            }
        };
        gv_water.setAdapter(waterUIAdapter);

        gv_water.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the list is empty.
                if (water.size() > 0) {
                    selectedPosition = position;

                    setDataForWater(position, tv_value);

                    waterUIAdapter.notifyDataSetChanged();
                }
            }
        });

        final android.app.Dialog dialog = alertDialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only Cancel or OK can close the dialog; a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
       tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Clear resets the selection and rebuilds all ten glasses as unselected.
              selectedPosition=-1;

              if(water.size()>0){
                  addWaterSelection(selectedPosition,tv_value);
                  waterUIAdapter.notifyDataSetChanged();
                }

            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no snapshot to compare against, OK only refreshes and closes.
                if(water1.size()==0){
                    refreshData();
                    dialog.dismiss();
                }else{
                    boolean hasChanged=false;
                    // The selection is written into the glasses only when it differs from the
                    // first glass's quantity.
                    if(!water.get(0).getQuantity().equalsIgnoreCase(""+selectedPosition)) {
                        for (int i = 0; i < water.size(); i++) {
                            if(i<=selectedPosition) {
                                water.get(i).setQuantity("" + selectedPosition);
                            }
                            else {
                                water.get(i).setQuantity("-1");
                            }
                          }
                       }

                    // Compares the glasses index by index with the snapshot and refreshes on the
                    // first difference; water1 must hold at least as many entries as water.
                    for (int i = 0; i < water.size(); i++) {
                        if(!water.get(i).getQuantity().equalsIgnoreCase(water1.get(i).getQuantity())){
                            hasChanged=true;
                            break;
                        }
                    }
                    if(hasChanged){
                        refreshData();
                    }
                    dialog.dismiss();
                }
            }
        });



    }

    /**
     * Marks glasses 0 to pos with the value pos and the rest with "-1"; pos 2 shows 3 Glasses =
     * 750ml.
     */
    private void setDataForWater(int pos,TextView tv_value) {
        int totalSelected=0;

            for(int i=0;i<water.size();i++){
                if(i<=pos) {
                    water.get(i).setQuantity(""+pos);
                }
                else {
                    water.get(i).setQuantity("-1");
                }
            }
        totalSelected=(pos+1)*waterPerGlassInML;
        tv_value.setText((pos+1)+" Glasses = "+totalSelected+"ml");
    }

    /**
     * Rebuilds exactly ten glasses (indexes 0 to 9) and selects those at or below the given index,
     * adding 250 ml for each: index 1 gives 2 Glasses = 500ml, and -1 selects none.
     */
    private void addWaterSelection(int totalSelectedQuanitity,TextView tv_value) {
        water.clear();

        dietPlanJsonEntity.setComboPlanName("Water");
        int totalWaterCalorie=0;
        for(int i=0;i<=9;i++){
            DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson=new DietPlanJsonEntity.DietPlanDetailJson();
            dietPlanDetailJson.setItemName("Water");
            if(i<=totalSelectedQuanitity ) {

                dietPlanDetailJson.setQuantity(""+totalSelectedQuanitity);
                totalWaterCalorie+=waterPerGlassInML;
            }
            else {
                dietPlanDetailJson.setQuantity("-1");
            }

            dietPlanDetailJson.setCaloriePerUnit(""+waterPerGlassInML);
            dietPlanDetailJson.setItemEntity("ml");
            water.add(dietPlanDetailJson);
        }


        if(totalSelectedQuanitity==-1){
            tv_value.setText("No glass of water selected today.");
            // The millilitre total is stored through setTotalCalorie; with no glass selected it is
            // 0.
            dietPlanJsonEntity.setTotalCalorie(""+0);

            dietPlanJsonEntity.setComboPlanDetail(water);
        }else{
            tv_value.setText((totalSelectedQuanitity+1)+" Glasses = "+totalWaterCalorie+"ml");
            dietPlanJsonEntity.setTotalCalorie(""+totalWaterCalorie);
            dietPlanJsonEntity.setComboPlanDetail(water);
        }


    }



    @Override
    protected void onDestroy() {

        // The loading message and any progress dialog are closed before the activity goes away, so
        // neither outlives its window.
        LoadingDialog.cancelLoading(mActivityRef);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Downloads the cuisine list and stores each cuisine through foodPreferenceInterfaceImpl.
     */
    class FetchCuisineData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            // The new dialog replaces the activity's field, and it shows only when
            // LoadingDialog.isRunning reports true for this activity.
            dialog = new ProgressDialog(AddMealActivity.this, R.style.AppCompatAlertDialogStyle);
            dialog.setMessage("Updating Data...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            try {
                if(LoadingDialog.isRunning(AddMealActivity.this)){
                    dialog.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            String url = "https://app.example/RestEasy/PatientRadarWebService/getCuisines";

            // Calls the cuisines service with an empty payload and expects a JSON array of cuisine
            // objects.
            String result = Helper.createHTTPConnection(url, "");
            if (!TextUtils.isEmpty(result) && result != null) {
                Gson gson = new Gson();

                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {

                        CuisineEntity cuisine = gson.fromJson(array.getJSONObject(i).toString(), CuisineEntity.class);

                        // Each cuisine is inserted as soon as it is parsed, so cuisines parsed
                        // before a JSONException stay stored.
                        foodPreferenceInterfaceImpl.insertCuisineData(cuisine);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissal uses the same isRunning check as onPreExecute.
            if(LoadingDialog.isRunning(AddMealActivity.this)) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }
    }



    /**
     * Downloads the patient's diet entries, stores them, then reloads the shown day and requests
     * cuisines if none are stored.
     */
    class SyncDataOnServer extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String url = "https://app.example/RestEasy/PatientRadarWebService/fetchDietTaken";

            JSONObject json = new JSONObject();
            try
            {
                // syncDateTime 0 is sent with the patient id.
                json.put("patient_id", patientId);
                json.put("syncDateTime", 0);

            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            String result = Helper.createHTTPConnection(url,json.toString());



            Gson gson = new Gson();

            // Uses its own interface instance, created with the same patient id and dob, for the
            // inserts on the background thread.
            FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(AddMealActivity.this, patientId, dob);

            if (!TextUtils.isEmpty(result)) {
                System.out.println(result);
                try {
                    JSONObject jResult = new JSONObject(result);
                    JSONArray jsonArray = jResult.getJSONArray("Diet");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        PatientSelectedDiet patientSelectedDiet = gson.fromJson(jsonArray.getJSONObject(i).toString(), PatientSelectedDiet.class);
                        // The downloaded id is copied into the server id before the insert, which
                        // passes a sync flag of 1.
                        patientSelectedDiet.setServerId(patientSelectedDiet.getId());


                        foodPreferenceInterfaceImpl.insertPatientSelectedMeal(patientSelectedDiet, patientId, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Runs on the main thread after the download and repeats refreshData's reload
                // without resetting the grid categories.
                Date date1 = new SimpleDateFormat("dd MMM, yyyy").parse(tv_date.getText().toString());
                getActivityData();
                setData(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Same follow-up as setDataForIndex's else branch, so cuisines are requested only
            // after the diet sync.
            if (!foodPreferenceInterfaceImpl.isCuisineExist()) {
                new FetchCuisineData().execute();
            }

            super.onPostExecute(result);
        }
    }

    private BroadcastReceiver bmiUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the wait message that showCardForTargetCalorie shows when there is no
            // baseline data.
            LoadingDialog.cancelLoading(mActivityRef);
            // An "error" extra ends the screen after a toast; otherwise the target is read again
            // and the card is redrawn through getTargetCalories alone.
            if(intent!=null && intent.hasExtra("error")){

                Helper.showToast(mActivityRef," Something went wrong!. Please try after some time.");
                finish();

            }else {

                nutritionCalorieData = drPtSelfMonitoringInterface.getNutritionCalorieData();
                yourTargetMealEntity = dietTarget(drPtSelfMonitoringInterface, foodPreferenceInterfaceImpl, patientId, doctorID, nutritionCalorieData);

                getTargetCalories();
            }
        }
    };

}
