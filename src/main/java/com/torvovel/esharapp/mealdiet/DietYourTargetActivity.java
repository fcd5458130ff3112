package com.torvovel.esharapp.mealdiet;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activities.WorkOutActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so the weight and height fields and both main spinners share one
 * onTouch handler for hiding the keyboard.
 */
public class DietYourTargetActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Remarks key under which this screen's record is checked, read, stored and sent; the local
     * existence checks, both local reads and both server requests all use it, so a different value
     * would no longer find existing records.
     */
    public final static String TARGET_MEAL_TXT = "target";
    /**
     * Shared-preference key that SyncDataOnServer sets to true after writing locally and before
     * the server reply is known.
     */
    public final static String DIET_MONITORING_FIRST_TIME_TARGET = "DIET_MONITORING_FIRST_TIME_TARGET";
    private Toolbar toolbar;
    RelativeLayout rl_main_container;
    private TextView tv_lbl_weight, tv_lbl_height, tv_current_bmi, tv_target_bmi, tv_target_weight, tv_target_calories;
    private TextView tv_breakfast_value,tv_lunch_value,tv_snacks_value,tv_dinner_value;
    private TextView tv_date,tv_target_date_text;
    TextView tv_condition_label;
    private RelativeLayout rl_weight,rl_height;
    private EditText input_weight, input_height;
    private LinearLayout lv_main_container,lv_target_container;
    private Spinner spn_lifestyle, spn_condition,spn_protein,spn_carbohydrates,spn_fat;
    TextView tv_protein,tv_carbohydrates,tv_fat;
    private ImageView iv_edit;
    TextView tv_done;
    /**
     * Condition table behind the condition spinner, filled once in extractDataFromBundle; its
     * order defines the condition positions stored on the entity and restored later, so reordering
     * it changes which condition a saved position points to.
     */
    ArrayList<ConditionForTarget> conditionForTargets;
    /**
     * Row picked last in the condition spinner; setPosition reads its fat, protein and
     * carbohydrate strings, so it must be assigned before setPosition runs, which the condition
     * listener does first.
     */
    ConditionForTarget forTarget;
    ConditionForTarget fetchCondtionData;
    /**
     * Condition names from the local database; only the first one is used, as the starting
     * condition when the loaded entity has none.
     */
    List<String> conditionList;
    DbHelper dbHelper;
    HashMap<String,String> user;
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    /**
     * yourTargetMealEntity is the working copy every listener edits and SyncDataOnServer saves;
     * yourTargetMeal is read separately from the same store and left untouched, so compareObject
     * can tell whether anything changed since loading.
     */
    YourTargetMealEntity yourTargetMealEntity , yourTargetMeal;
    /**
     * patientId comes from the session; doctorID and clinicID are fixed in extractDataFromBundle.
     */
    private int patientId,clinicID,doctorID;
    /**
     * Results of the last calculation, shared by calculateBMIValues, getTargetCalories,
     * setCaloriesOnMeal and the calorie edit dialog; they keep their previous values while the
     * inputs are incomplete.
     */
    double  currentBMI = 0,targetBMI = 0 , targetWeight = 0 , targetCalories = 0 , weeklyWeightToLoose = 0;
    /**
     * Pattern for createdDate in both directions: listeners and SyncDataOnServer format with it
     * and setCaloriesOnMeal parses with it, so a stored date in another pattern would fail to
     * parse there.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    SessionManager session;
    /**
     * isWeightInserted and isHeightInserted gate the one-time keyboard hide set up in onResume;
     * isDataFilled decides whether the result panels show and whether Done is enabled when the
     * menu is rebuilt.
     */
    private boolean isWeightInserted = false , isHeightInserted = false , isDataFilled = false;
    /**
     * Kept when the patient table is empty or missing; only a value equal to "United Kingdom",
     * ignoring case, switches to the UK condition list.
     */
    private String country = "India";
    private long lastClickTime = 0;
    /**
     * Held so onResume can remove the previous layout listener before adding a new one, which
     * keeps listeners from piling up over repeated resumes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    /**
     * Order matters: extractDataFromBundle must set patientId and both condition lists before
     * initView builds the adapters and loads stored data, and setHeader needs the toolbar that
     * initView finds. Adjust-resize lets the window shrink above the soft keyboard, which is what
     * the onResume layout listener measures.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_your_target);
        extractDataFromBundle();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        setHeader();
    }

    /**
     * Reads nothing from the intent despite its name; it loads the session user, the country from
     * the first row of the local patient table and both condition sources. Integer.parseInt on the
     * session's PtID throws NumberFormatException if that value is missing or not numeric.
     */
    private void extractDataFromBundle() {
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        dbHelper = DbHelper.getInstance(this);
        conditionList = new ArrayList<>();
        fetchCondtionData = new ConditionForTarget();
        conditionForTargets = new ArrayList<>();
        patientId = Integer.parseInt(user.get("PtID"));
        doctorID = 1;
        clinicID = 2010;
        Cursor cursorPatient = dbHelper.getPatientFromDb();
        if (cursorPatient != null) {
            if(cursorPatient.getCount()>0) {
                cursorPatient.moveToFirst();
                country = cursorPatient.getString(cursorPatient.getColumnIndex("country"));
            }
            cursorPatient.close();
        }
        // The UK list and the other list can differ in order and content, so positions saved under
        // one country only line up with the list of that same country.
        if (country.equalsIgnoreCase("United Kingdom")) {
            conditionForTargets.addAll(fetchCondtionData.addDataInConditionForUK());
        } else {
            conditionForTargets.addAll(fetchCondtionData.addDataInCondition());
        }
        conditionList.addAll(dbHelper.getMonitorCondition());
    }

    /**
     * Finds views, wires listeners and adapters, loads the stored record or starts the server
     * fetch, and applies a default condition. Input fields are not filled here; onResume calls
     * getHeightWeightActivity for that once the entity is ready.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rl_main_container =findViewById(R.id.rl_main_container);
        tv_lbl_weight = (TextView) findViewById(R.id.tv_lbl_weight);
        tv_lbl_height = (TextView) findViewById(R.id.tv_lbl_height);
        tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
        tv_target_bmi = (TextView) findViewById(R.id.tv_target_bmi);
        tv_target_weight = (TextView) findViewById(R.id.tv_target_weight);
        tv_target_calories = (TextView) findViewById(R.id.tv_target_calories);
        tv_breakfast_value = (TextView) findViewById(R.id.tv_breakfast_value);
        tv_lunch_value = (TextView) findViewById(R.id.tv_lunch_value);
        tv_snacks_value = (TextView) findViewById(R.id.tv_snacks_value);
        tv_dinner_value = (TextView) findViewById(R.id.tv_dinner_value);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_target_date_text = (TextView) findViewById(R.id.tv_target_date_text);
        tv_condition_label = (TextView) findViewById(R.id.tv_condition_label);

        tv_done = (TextView) findViewById(R.id.tv_done);
        // Done and the menu action share ButtonClickLisner, which tells them apart by view id.
        tv_done.setOnClickListener(new ButtonClickLisner());

        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);

        input_weight = (EditText) findViewById(R.id.input_weight);
        // Touches on the inputs reach onTouch, which leaves the keyboard alone for EditText views
        // and hides it for the spinners.
        input_weight.setOnTouchListener(this);

        input_height = (EditText) findViewById(R.id.input_height);
        input_height.setOnTouchListener(this);

        lv_main_container = (LinearLayout) findViewById(R.id.lv_main_container);

        lv_target_container = (LinearLayout) findViewById(R.id.lv_target_container);

        spn_lifestyle = (Spinner) findViewById(R.id.spn_lifestyle);
        spn_lifestyle.setOnTouchListener(this);

        spn_condition = (Spinner) findViewById(R.id.spn_condition);
        spn_condition.setOnTouchListener(this);

        spn_protein = (Spinner) findViewById(R.id.spn_prot_value);
        spn_carbohydrates = (Spinner) findViewById(R.id.spn_carb_value);
        spn_fat = (Spinner) findViewById(R.id.spn_fat_value);
        tv_protein = (TextView) findViewById(R.id.tv_prot_value);
        tv_carbohydrates = (TextView) findViewById(R.id.tv_carb_value);
        tv_fat = (TextView) findViewById(R.id.tv_fat_value);

        // Each macronutrient label opens showDialog with its own string array and a key telling
        // the dialog which label to update; the choice then flows into the entity through
        // setPositionFromDialog.
        tv_protein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String arr_prot[] = getResources().getStringArray(R.array.arr_protien);
                showDialog(arr_prot, "prot");
            }
        });
        tv_fat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String arrFat[] = getResources().getStringArray(R.array.arr_fat);
                showDialog(arrFat, "fat");
            }
        });
        tv_carbohydrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String arrCarb[] = getResources().getStringArray(R.array.arr_carbohydrates);
                showDialog(arrCarb, "carb");
            }
        });


        // These spinners use the same arrays as the dialogs, so getIndex can map a chosen
        // percentage string to a spinner position.
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(getResources().getStringArray(R.array.arr_protien));
        spn_protein.setAdapter(adapter);
        SpinnerItemAdapter adapter1 = new SpinnerItemAdapter(getResources().getStringArray(R.array.arr_carbohydrates));
        spn_carbohydrates.setAdapter(adapter1);
        SpinnerItemAdapter adapter2 = new SpinnerItemAdapter(getResources().getStringArray(R.array.arr_fat));
        spn_fat.setAdapter(adapter2);


        iv_edit = (ImageView) findViewById(R.id.iv_edit);



        // Lifestyle spinner; the listener below treats its item at position 0 as no choice.
        SpinnerItemAdapter itemAdapter = new SpinnerItemAdapter(getResources().getStringArray(R.array.activity));
        spn_lifestyle.setAdapter(itemAdapter);

        AdapterForCondition conditionAdapter = new AdapterForCondition();
        spn_condition.setAdapter(conditionAdapter);

        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this);
        yourTargetMealEntity = new YourTargetMealEntity();
        yourTargetMeal = new YourTargetMealEntity();

        // Without a local record the fetch runs in the background and the entity stays empty until
        // its onPostExecute swaps in the fetched copies; with one, two separate reads give the
        // working copy and the untouched baseline.
        if (!foodPreferenceInterfaceImpl.isDataExist(patientId, 1, TARGET_MEAL_TXT)) {
            new FetchDataFromServer().execute();

        } else {
            yourTargetMealEntity = foodPreferenceInterfaceImpl.getTargetData(patientId, doctorID, TARGET_MEAL_TXT);
            yourTargetMeal = foodPreferenceInterfaceImpl.getTargetData(patientId, doctorID, TARGET_MEAL_TXT);
        }

        // Applies the first database condition only when the loaded entity has none. Its position
        // comes from a case-insensitive name match against the condition table and is -1 when no
        // row matches.
        if(conditionList.size()>0 && TextUtils.isEmpty(yourTargetMealEntity.getCondition())){
            String condition = conditionList.get(0);
            yourTargetMealEntity.setCondition(condition);
            yourTargetMealEntity.setConditionPosition(getIndexForCondition(condition));
            spn_condition.setSelection(yourTargetMealEntity.getConditionPosition());
        }


        // Empty text stores weight 0, which keeps the panels hidden and skips the BMI step; every
        // change recomputes and rebuilds the menu so Done follows the new state. It also fires
        // when getHeightWeightActivity sets the text in code.
        input_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    yourTargetMealEntity.setWeight(Double.parseDouble(s.toString()));
                } else {
                    yourTargetMealEntity.setWeight(0);
                }
                // All four inputs are required: weight and height above zero plus a non-empty
                // activity and condition. createdDate is reset to today each time this check
                // passes, which moves the start of the month count shown with the target date.
                if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getHeight() > 0 && !TextUtils.isEmpty(yourTargetMealEntity.getActivity()) && !TextUtils.isEmpty(yourTargetMealEntity.getCondition())) {
                    isDataFilled = true;
                    lv_main_container.setVisibility(View.VISIBLE);
                    yourTargetMealEntity.setCreatedDate(simpleDateFormat.format(new Date()));
                } else {
                    isDataFilled = false;
                    lv_main_container.setVisibility(View.GONE);
                }
                calculateBMIValues();
                invalidateOptionsMenu();

            }
        });
        // Same flow as the weight watcher, for height; empty text stores 0.
        input_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    yourTargetMealEntity.setHeight(Double.parseDouble(s.toString()));
                } else {
                    yourTargetMealEntity.setHeight(0);
                }
                if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getHeight() > 0 && !TextUtils.isEmpty(yourTargetMealEntity.getActivity()) && !TextUtils.isEmpty(yourTargetMealEntity.getCondition())) {
                    isDataFilled = true;
                    lv_main_container.setVisibility(View.VISIBLE);
                    yourTargetMealEntity.setCreatedDate(simpleDateFormat.format(new Date()));
                } else {
                    isDataFilled = false;
                    lv_main_container.setVisibility(View.GONE);
                }
                calculateBMIValues();
                invalidateOptionsMenu();

            }
        });

        // Position 0 clears the activity and hides the panels. The readiness check here uses a
        // condition position above zero rather than a non-empty condition name, and a pass sets
        // addedBy to 0, so the next getTargetCalories run replaces a hand-edited meal split with
        // the default one.
        spn_lifestyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    String lifGoal = (String) parent.getItemAtPosition(position);
                    yourTargetMealEntity.setActivity(lifGoal);
                    if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getHeight() > 0 && !TextUtils.isEmpty(yourTargetMealEntity.getActivity()) && yourTargetMealEntity.getConditionPosition()>0) {
                        isDataFilled = true;
                        lv_main_container.setVisibility(View.VISIBLE);
                        yourTargetMealEntity.setAddedBy(0);
                        yourTargetMealEntity.setCreatedDate(simpleDateFormat.format(new Date()));
                    } else {
                        isDataFilled = false;
                        lv_main_container.setVisibility(View.GONE);
                    }
                } else {
                    yourTargetMealEntity.setActivity("");
                    isDataFilled = false;
                    lv_main_container.setVisibility(View.GONE);
                }
                calculateBMIValues();
                invalidateOptionsMenu();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Picking a real condition calls setPosition, which resets fat, protein and carbohydrate
        // to that condition's defaults and so replaces any values chosen in the dialogs. A pass
        // also sets addedBy to 0. Position 0 clears the condition, stores position 0 and hides
        // both panels.
        spn_condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Assigned before the position check, so forTarget also changes when position 0 is
                // picked.
                forTarget = (ConditionForTarget) parent.getItemAtPosition(position);
                if (position != 0) {
                    String condition = forTarget.getCondtionName();
                    yourTargetMealEntity.setCondition(condition);
                    yourTargetMealEntity.setConditionPosition(position);

                    setPosition();
                    if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getHeight() > 0 && !TextUtils.isEmpty(yourTargetMealEntity.getActivity()) && !TextUtils.isEmpty(yourTargetMealEntity.getCondition())) {
                        isDataFilled = true;
                        lv_main_container.setVisibility(View.VISIBLE);
                        lv_target_container.setVisibility(View.VISIBLE);
                        yourTargetMealEntity.setAddedBy(0);
                        yourTargetMealEntity.setCreatedDate(simpleDateFormat.format(new Date()));
                    } else {
                        isDataFilled = false;
                        lv_main_container.setVisibility(View.GONE);
                        lv_target_container.setVisibility(View.GONE);
                    }
                } else {
                    yourTargetMealEntity.setCondition("");
                    isDataFilled = false;
                    lv_main_container.setVisibility(View.GONE);
                    lv_target_container.setVisibility(View.GONE);
                    yourTargetMealEntity.setCondition("");
                    yourTargetMealEntity.setConditionPosition(position);
                }
                calculateBMIValues();
                invalidateOptionsMenu();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The edit icon opens the calorie split editor, which works against the current
        // targetCalories.
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showEditAlert();
            }
        });

    }

    /**
     * The home arrow enabled here is handled in onOptionsItemSelected, which finishes the
     * activity.
     */
    private void setHeader() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_your_target));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    /**
     * Opens a dialog prefilled with the four meal calories, their sum and the recommended target.
     * Save is made usable only when the typed sum equals targetCalories truncated to an int; on
     * save the four values go into the entity with addedBy 1, so getTargetCalories keeps them
     * instead of recomputing the split.
     */
    private void showEditAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.edit_calorie_ui, null);
        alertDialogBuilder.setView(dialogView);

        final EditText et_breakfast = (EditText) dialogView.findViewById(R.id.et_breakfast);
        final EditText et_lunch = (EditText) dialogView.findViewById(R.id.et_lunch);
        final EditText et_snacks = (EditText) dialogView.findViewById(R.id.et_snacks);
        final EditText et_dinner = (EditText) dialogView.findViewById(R.id.et_dinner);

        final TextView tv_total = (TextView) dialogView.findViewById(R.id.tv_total);
        final TextView tvRecommended = (TextView) dialogView.findViewById(R.id.tv_recommended);
        final TextView tv_error = (TextView) dialogView.findViewById(R.id.tv_error);
        final Button cancel = (Button) dialogView.findViewById(R.id.tv_cancel);
        final Button save = (Button) dialogView.findViewById(R.id.tv_save);

        et_breakfast.setText(""+yourTargetMealEntity.getBreakfastCalorie());
        et_lunch.setText(""+yourTargetMealEntity.getLunchCalorie());
        et_snacks.setText(""+yourTargetMealEntity.getSnacksCalorie());
        et_dinner.setText(""+yourTargetMealEntity.getDinnerCalorie());

        // Example: stored values 400, 800, 200 and 600 show a total of 2000.
        tv_total.setText(""+(yourTargetMealEntity.getBreakfastCalorie()+yourTargetMealEntity.getLunchCalorie()+
                yourTargetMealEntity.getSnacksCalorie()+yourTargetMealEntity.getDinnerCalorie()));
        tvRecommended.setText(""+(int)targetCalories);

        // The Save button's look and clickability are only set by the watchers, so on opening they
        // follow the layout until a field is edited.
        tv_error.setVisibility(View.INVISIBLE);

        // Used by the breakfast field only; lunch, snacks and dinner get their own watchers with
        // the same logic, each adding its edited text to the other three fields. The total and
        // checks run only when all four fields are non-empty, so clearing one leaves the last
        // total and button state showing.
        TextWatcher txtWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0 && et_lunch.getText().toString().length()>0
                        && et_snacks.getText().toString().length()>0 && et_dinner.getText().toString().length()>0){
                    int total = Integer.parseInt(s.toString())+val(et_lunch)+val(et_snacks)+val(et_dinner);
                    tv_total.setText(""+total);
                    // Example with a target of 2000: fields 400, 800, 200 and 500 give 1900, which
                    // shows the message and greys Save; changing dinner to 600 gives 2000 and
                    // re-enables it. Totals above and below get the same message.
                    if(total<(int)targetCalories){
                        tv_error.setText("Your total calories should match recommended calories");
                        tv_error.setVisibility(View.VISIBLE);
                        save.setTextColor(getResources().getColor(R.color.new_light_grey_color));
                        save.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        save.setClickable(false);
                    } else if(total>(int)targetCalories){
                        tv_error.setText("Your total calories should match recommended calories");
                        tv_error.setVisibility(View.VISIBLE);
                        save.setTextColor(getResources().getColor(R.color.new_light_grey_color));
                        save.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        save.setClickable(false);
                    } else {
                        tv_error.setVisibility(View.INVISIBLE);
                        save.setTextColor(getResources().getColor(R.color.white));
                        save.setBackgroundColor(getResources().getColor(R.color.monitor_color));
                        save.setClickable(true);
                    }

                }

            }
        };

        et_breakfast.addTextChangedListener(txtWatch);
        // Lunch watcher: the edited lunch text plus breakfast, snacks and dinner, with the same
        // equality check against the target.
        et_lunch .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0 && et_breakfast.getText().toString().length()>0
                        && et_snacks.getText().toString().length()>0 && et_dinner.getText().toString().length()>0){
                    int total = Integer.parseInt(s.toString())+val(et_breakfast)+val(et_snacks)+val(et_dinner);
                    tv_total.setText(""+total);
                    if(total<(int)targetCalories){
                        tv_error.setText("Your total calories should match recommended calories");
                        tv_error.setVisibility(View.VISIBLE);
                        save.setTextColor(getResources().getColor(R.color.new_light_grey_color));
                        save.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        save.setClickable(false);
                    } else if(total>(int)targetCalories){
                        tv_error.setText("Your total calories should match recommended calories");
                        tv_error.setVisibility(View.VISIBLE);
                        save.setTextColor(getResources().getColor(R.color.new_light_grey_color));
                        save.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        save.setClickable(false);
                    } else {
                        tv_error.setVisibility(View.INVISIBLE);
                        save.setTextColor(getResources().getColor(R.color.white));
                        save.setBackgroundColor(getResources().getColor(R.color.monitor_color));
                        save.setClickable(true);
                    }

                }

            }
        });
        // Snacks watcher: the edited snacks text plus the other three fields, with the same check.
        et_snacks .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0 && et_breakfast.getText().toString().length()>0
                        && et_lunch.getText().toString().length()>0 && et_dinner.getText().toString().length()>0){
                    int total = Integer.parseInt(s.toString())+val(et_lunch)+val(et_breakfast)+val(et_dinner);
                    tv_total.setText(""+total);
                    if(total<(int)targetCalories){
                        tv_error.setText("Your total calories should match recommended calories");
                        tv_error.setVisibility(View.VISIBLE);
                        save.setTextColor(getResources().getColor(R.color.new_light_grey_color));
                        save.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        save.setClickable(false);
                    } else if(total>(int)targetCalories){
                        tv_error.setText("Your total calories should match recommended calories");
                        tv_error.setVisibility(View.VISIBLE);
                        save.setTextColor(getResources().getColor(R.color.new_light_grey_color));
                        save.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        save.setClickable(false);
                    } else {
                        tv_error.setVisibility(View.INVISIBLE);
                        save.setTextColor(getResources().getColor(R.color.white));
                        save.setBackgroundColor(getResources().getColor(R.color.monitor_color));
                        save.setClickable(true);
                    }

                }

            }
        });
        // Dinner watcher: the edited dinner text plus the other three fields, with the same check.
        et_dinner .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0 && et_breakfast.getText().toString().length()>0
                        && et_lunch.getText().toString().length()>0 && et_snacks.getText().toString().length()>0){
                    int total = Integer.parseInt(s.toString())+val(et_lunch)+val(et_breakfast)+val(et_snacks);
                    tv_total.setText(""+total);
                    if(total<(int)targetCalories){
                        tv_error.setText("Your total calories should match recommended calories");
                        tv_error.setVisibility(View.VISIBLE);
                        save.setTextColor(getResources().getColor(R.color.new_light_grey_color));
                        save.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        save.setClickable(false);
                    } else if(total>(int)targetCalories){
                        tv_error.setText("Your total calories should match recommended calories");
                        tv_error.setVisibility(View.VISIBLE);
                        save.setTextColor(getResources().getColor(R.color.new_light_grey_color));
                        save.setBackgroundColor(getResources().getColor(R.color.light_grey));
                        save.setClickable(false);
                    } else {
                        tv_error.setVisibility(View.INVISIBLE);
                        save.setTextColor(getResources().getColor(R.color.white));
                        save.setBackgroundColor(getResources().getColor(R.color.monitor_color));
                        save.setClickable(true);
                    }
                }
            }
        });


        // Cancel and Save listeners are attached after show; their views belong to the inflated
        // layout, so attaching them here still works while the dialog is open.
        final Dialog dialog = alertDialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is parsed with val; setCaloriesOnMeal then refreshes the four meal
                // labels and the target date from the entity.
                yourTargetMealEntity.setBreakfastCalorie(val(et_breakfast));
                yourTargetMealEntity.setLunchCalorie(val(et_lunch));
                yourTargetMealEntity.setSnacksCalorie(val(et_snacks));
                yourTargetMealEntity.setDinnerCalorie(val(et_dinner));
                yourTargetMealEntity.setAddedBy(1);
                setCaloriesOnMeal();
                dialog.dismiss();
            }
        });
    }

    /**
     * Parses the whole field text as a base-10 int, so empty or non-numeric text throws
     * NumberFormatException.
     */
    private int val(EditText et){
        return Integer.parseInt(et.getText().toString());
    }

    /**
     * Returning false leaves the event to the view's own handling, so spinners still open and
     * fields still take focus after the keyboard call.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            Helper.hidekeyboard(this,v);
        }
        return false;
    }

    /**
     * Posts the patient id and remarks key, stores the first item of the response's "Diet" array
     * locally, then reads back two copies. The copies stay in task fields and reach the activity
     * only in onPostExecute on the UI thread.
     */
    class FetchDataFromServer extends AsyncTask<String, String, String> {
        YourTargetMealEntity fetchedEntity, fetchedMeal;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("patientId", patientId);
                jsonObject.put("remarks", TARGET_MEAL_TXT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String response = Helper.createHTTPConnection("https://server.example/RestEasy/PatientRadarWebService/fetchDietOrMealPreference", jsonObject.toString());
            // An empty response skips parsing, so both fetched copies stay null and the empty
            // entity remains; onPostExecute then hides the panels.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject res = new JSONObject(response);
                    JSONArray jsonArray = res.getJSONArray("Diet");
                    // Only index 0 is used; an empty array throws JSONException here, which the
                    // catch below prints.
                    JSONObject obj = jsonArray.getJSONObject(0);
                    EntityForMealPreference entityForMealPreference = gson.fromJson(obj.toString(), EntityForMealPreference.class);
                    foodPreferenceInterfaceImpl.insertPreferenceData(entityForMealPreference);
                    // The stored rows are read here. onPostExecute then hands them to the fields
                    // and pushes them into the views on the UI thread.
                    fetchedEntity = foodPreferenceInterfaceImpl.getTargetData(patientId, doctorID, TARGET_MEAL_TXT);
                    fetchedMeal = foodPreferenceInterfaceImpl.getTargetData(patientId, doctorID, TARGET_MEAL_TXT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return  response;
        }

        /**
         * The view refresh here is what shows fetched data, since onResume has already run with
         * the empty entity.
         */
        @Override
        protected void onPostExecute(String s) {
            if (fetchedEntity != null) {
                yourTargetMealEntity = fetchedEntity;
                yourTargetMeal = fetchedMeal;
            }
            getHeightWeightActivity();
            super.onPostExecute(s);
        }
    }

    /**
     * Non-cancelable confirmation whose OK button routes by the RedirectedClass extra: 0 finishes,
     * while 1, 2 and 3 open the matching screen with all current extras forwarded and then finish.
     */
    private void getAlert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DietYourTargetActivity.this);

        alertDialogBuilder.setMessage("Your preferences are saved. You can modify them later from Settings -> Diet Settings.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        // getExtras must be non-null here; SyncDataOnServer only calls getAlert
                        // after finding a non-zero RedirectedClass, so extras exist on that path.
                        int redirectedFrom = getIntent().getExtras().getInt("RedirectedClass");
                        if (redirectedFrom == 0) {
                            finish();
                            return;
                        } else {
                            if(redirectedFrom == 1) {
                                intent.setClass(DietYourTargetActivity.this, SwipeCardLayout.class);
                            }
                            if(redirectedFrom == 2) {
                                intent.setClass(DietYourTargetActivity.this, AddMealActivity.class);
                            }
                            if(redirectedFrom == 3) {
                                intent.setClass(DietYourTargetActivity.this, WorkOutActivity.class);
                            }
                            intent.putExtras(getIntent().getExtras());
                            startActivity(intent);
                            finish();
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Walks the running tasks and reports whether any task's base activity has the given class's
     * canonical name, compared ignoring case.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the record to save from the working entity, writes it locally, sets the first-time
     * flag and posts the record. The local step updates when a row exists and compareObject finds
     * a change, inserts when no row exists, and writes nothing when a row exists and nothing
     * changed.
     */
    class SyncDataOnServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            Gson gson = new Gson();
            yourTargetMealEntity.setPatient_id(patientId);
            // The fat, protein and carbohydrate values copied here are the percentages that
            // setPosition or setPositionFromDialog stored on the entity.
            EntityForMealPreference entityForMealPreference = new EntityForMealPreference();
            entityForMealPreference.setPatientId(patientId);
            entityForMealPreference.setPatientName(user.get("PtName"));
            entityForMealPreference.setRemarks(TARGET_MEAL_TXT);
            entityForMealPreference.setFatSelectedPosition(yourTargetMealEntity.getFatSelectedPosition());
            entityForMealPreference.setProteinSelectedPosition(yourTargetMealEntity.getProteinSelectedPosition());
            entityForMealPreference.setCarbohydrateSelectedPosition(yourTargetMealEntity.getCarbohydrateSelectedPosition());
            entityForMealPreference.setStatus(1);
            String f_date = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
            if (foodPreferenceInterfaceImpl.isDataExist(patientId, 1, TARGET_MEAL_TXT) && !compareObject()) {
                yourTargetMealEntity.setCreatedDate(f_date);
                // The entity is serialized after its createdDate is set to today, so the stored
                // JSON carries today's date in the dd-MMM-yyyy pattern.
                String json = gson.toJson(yourTargetMealEntity);
                entityForMealPreference.setCreatedDate(f_date);
                entityForMealPreference.setCreatedDateUTC(System.currentTimeMillis());
                entityForMealPreference.setJson(json);
                entityForMealPreference.setUpdatedDate(f_date);
                entityForMealPreference.setUpdatedDateUTC(System.currentTimeMillis());
                foodPreferenceInterfaceImpl.updatePreferenceData(entityForMealPreference);
            } else if (!foodPreferenceInterfaceImpl.isDataExist(patientId, doctorID, TARGET_MEAL_TXT)) {
                yourTargetMealEntity.setCreatedDate(f_date);
                entityForMealPreference.setCreatedDate(f_date);
                entityForMealPreference.setCreatedDateUTC(System.currentTimeMillis());
                entityForMealPreference.setUpdatedDate(f_date);
                entityForMealPreference.setUpdatedDateUTC(System.currentTimeMillis());
                entityForMealPreference.setJson(gson.toJson(yourTargetMealEntity));
                foodPreferenceInterfaceImpl.insertPreferenceData(entityForMealPreference);
            }
            // Set on every run, whichever local branch was taken and before the network call.
            CommanStoredPreferences.setSentenceBooleanPref(DietYourTargetActivity.this, DIET_MONITORING_FIRST_TIME_TARGET, true);
            // The request is sent in every branch, carrying whatever the record holds at this
            // point; the reply is returned to onPostExecute.
            String response = Helper.createHTTPConnection("https://server.example/RestEasy/PatientRadarWebService/saveDietPreferenceAndTarget",gson.toJson(entityForMealPreference));
            return response;
        }

        /**
         * Missing extras or a missing key count as 0, which finishes directly; any other value
         * shows getAlert to route onward. The server reply is only printed.
         */
        @Override
        protected void onPostExecute(String s) {
            System.out.println(s);
            int redirectedClass = 0;
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("RedirectedClass")) {
                    redirectedClass = getIntent().getExtras().getInt("RedirectedClass");
                }
            }
            if (redirectedClass == 0) {
                finish();
                return;
            } else {
                getAlert();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * True only when both copies exist and height, weight, activity, the four meal calories and
     * the three macronutrient values all match. Condition, BMI and target fields are not compared,
     * so a change limited to those leaves an existing local record as it was.
     */
    private boolean compareObject() {
        boolean isEqual = false;
        if(yourTargetMealEntity!=null && yourTargetMeal!=null) {
            if (yourTargetMealEntity.getHeight() == yourTargetMeal.getHeight()
                    && yourTargetMealEntity.getWeight() == yourTargetMeal.getWeight()
                    && yourTargetMealEntity.getActivity() == yourTargetMeal.getActivity()
                    && yourTargetMealEntity.getBreakfastCalorie()==yourTargetMeal.getBreakfastCalorie()
                    && yourTargetMealEntity.getLunchCalorie()==yourTargetMeal.getLunchCalorie()
                    && yourTargetMealEntity.getSnacksCalorie()==yourTargetMeal.getSnacksCalorie()
                    && yourTargetMealEntity.getDinnerCalorie()==yourTargetMeal.getDinnerCalorie()
                    && yourTargetMealEntity.getFatSelectedPosition()==yourTargetMeal.getFatSelectedPosition()
                    && yourTargetMealEntity.getCarbohydrateSelectedPosition()==yourTargetMeal.getCarbohydrateSelectedPosition()
                    && yourTargetMealEntity.getProteinSelectedPosition()==yourTargetMeal.getProteinSelectedPosition()){
                isEqual = true;
            }
        }
        return isEqual;
    }

    /**
     * Runs again on every invalidateOptionsMenu, so it re-applies Done's enabled state and color
     * from isDataFilled each time an input changes. The action view's label is set to Done but
     * hidden, leaving tv_done as the visible control; the settings item is hidden too.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.swipe_card_end, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_end);
        MenuItem menuItemSetting = menu.findItem(R.id.menu_setting);
        menuItemSetting.setVisible(false);
        // The inflated menu must give menu_end an action view holding tv_skip, or the findViewById
        // call on it fails.
        View actionView = (View) MenuItemCompat.getActionView(menuItem);
        TextView tv_skip = (TextView) actionView.findViewById(R.id.tv_skip);
        tv_skip.setText("Done");
        tv_skip.setVisibility(View.GONE);
        if (isDataFilled) {
            tv_skip.setOnClickListener(new ButtonClickLisner());
            tv_skip.setTextColor(getResources().getColor(R.color.white));
            tv_done.setTextColor(getResources().getColor(R.color.white));
            tv_done.setClickable(true);
            tv_done.setEnabled(true);

        } else {
            tv_skip.setOnClickListener(null);
            tv_skip.setTextColor(getResources().getColor(R.color.dark_grey));
            tv_done.setClickable(false);
            tv_done.setEnabled(false);
            tv_done.setTextColor(getResources().getColor(R.color.dark_grey));
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * When the entity is already complete, installs a layout listener that hides the keyboard the
     * first time it appears and then clears both flags, so later keyboard openings are left alone
     * until the next resume. It then refreshes all views from the entity.
     */
    @Override
    protected void onResume() {
        if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getHeight() > 0 && !TextUtils.isEmpty(yourTargetMealEntity.getActivity()) && !TextUtils.isEmpty(yourTargetMealEntity.getCondition())) {
            isWeightInserted = true;
            isHeightInserted = true;
            if (layoutListener != null) {
                rl_main_container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rl_main_container.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rl_main_container.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;



                    // Example: a root height of 2000 and r.bottom of 1200 give 800, above the 300
                    // threshold, so the keyboard counts as open and is hidden once.
                    if (keypadHeight > screenHeight * 0.15 && isHeightInserted && isWeightInserted) {
                        // 0.15 ratio is perhaps enough to determine keypad height.
                        // keyboard is opened

                        Helper.hidekeyboard(DietYourTargetActivity.this, input_weight);
                        isWeightInserted = false;
                        isHeightInserted = false;

                    }
                }
            };
            rl_main_container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        getHeightWeightActivity();
        super.onResume();
    }

    /**
     * Pushes a complete entity into the inputs and spinners and shows both panels; setText fires
     * the watchers and setSelection the spinner listeners, which recalculate again. An incomplete
     * entity hides both panels and leaves the inputs untouched.
     */
    private void getHeightWeightActivity() {
        if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getHeight() > 0 && !TextUtils.isEmpty(yourTargetMealEntity.getActivity()) && !TextUtils.isEmpty(yourTargetMealEntity.getCondition())) {
            input_height.setText(String.valueOf(yourTargetMealEntity.getHeight()));
            input_weight.setText(String.valueOf(yourTargetMealEntity.getWeight()));
           // Lifestyle position is found by exact string match in the activity array; a value not
           // in the array gives -1.
           int position =  Arrays.asList(getResources().getStringArray(R.array.activity)).indexOf(yourTargetMealEntity.getActivity());
           spn_lifestyle.setSelection(position);
           // Restored from the stored index, so it only selects the same condition when the
           // condition table has the order it had when saved.
           spn_condition.setSelection(yourTargetMealEntity.getConditionPosition());
            isDataFilled = true;
            lv_main_container.setVisibility(View.VISIBLE);
            lv_target_container.setVisibility(View.VISIBLE);
            calculateBMIValues();
            getTargetCalories();
        } else {
            isDataFilled = false;
            lv_main_container.setVisibility(View.GONE);
            lv_target_container.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

    /**
     * With positive weight and height, gets current BMI, target BMI from it and target weight from
     * target BMI and height through the preference helper, shows them and stores them on the
     * entity, target weight truncated to int. getTargetCalories runs afterwards in every case, so
     * panels and meal labels stay in step even with missing input.
     */
    private void calculateBMIValues() {
        if (yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getHeight() > 0) {
            currentBMI = foodPreferenceInterfaceImpl.getCurrentBMI(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getHeight());
            tv_current_bmi.setText(String.valueOf(currentBMI));
            targetBMI = foodPreferenceInterfaceImpl.getTargetBMI(currentBMI);
            tv_target_bmi.setText(String.valueOf(targetBMI));
            targetWeight = foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, yourTargetMealEntity.getHeight());
            tv_target_weight.setText(String.valueOf((int) targetWeight));
            yourTargetMealEntity.setCurrentBMI(currentBMI);
            yourTargetMealEntity.setTargetBMI(targetBMI);
            yourTargetMealEntity.setTargetWeight((int)targetWeight);
        }
        getTargetCalories();
    }

    /**
     * Needs activity, weight, height and a condition position above zero. The weekly rate comes
     * from current BMI, calories from the entity and that rate; the result is rounded to the
     * nearest hundred and, unless the split was edited by hand (addedBy 1), divided 20/40/10/30
     * among breakfast, lunch, snacks and dinner.
     */
    private void getTargetCalories() {
        if (!TextUtils.isEmpty(yourTargetMealEntity.getActivity()) && yourTargetMealEntity.getWeight() > 0 && yourTargetMealEntity.getHeight() > 0 && yourTargetMealEntity.getConditionPosition()>0) {
            isDataFilled = true;
            lv_main_container.setVisibility(View.VISIBLE);
            lv_target_container.setVisibility(View.VISIBLE);
            weeklyWeightToLoose = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(currentBMI);
            targetCalories = foodPreferenceInterfaceImpl.getTargetCalories(yourTargetMealEntity, weeklyWeightToLoose);
            // Only a weekly rate of exactly 1 with calories under 1200 triggers the second call
            // with 0.5; weeklyWeightToLoose itself keeps 1, and setCaloriesOnMeal uses that value
            // for the week count.
            if (targetCalories < 1200 && weeklyWeightToLoose==1) {
                targetCalories = foodPreferenceInterfaceImpl.getTargetCalories(yourTargetMealEntity, 0.5);
            }
            roundOffTargetCal();
            tv_target_calories.setText("" + (int)Math.floor(targetCalories));
            yourTargetMealEntity.setTargetCalorie((int)Math.floor(targetCalories));

            if(yourTargetMealEntity.getAddedBy() != 1) {
                // Example: 2000 gives breakfast 400, lunch 800, snacks 200 and dinner 600; 1900
                // gives 380, 760, 190 and 570, with casts truncating any fraction.
                yourTargetMealEntity.setBreakfastCalorie((int) (targetCalories * 20 / 100));
                yourTargetMealEntity.setLunchCalorie((int) (targetCalories * 40 / 100));
                yourTargetMealEntity.setSnacksCalorie((int) (targetCalories * 10 / 100));
                yourTargetMealEntity.setDinnerCalorie((int) (targetCalories * 30 / 100));
            }

        } else {
            isDataFilled = false;
            lv_main_container.setVisibility(View.GONE);
            lv_target_container.setVisibility(View.GONE);

        }
        // Runs in both branches, so the meal labels and target date refresh even when the inputs
        // are incomplete.
        setCaloriesOnMeal();
    }

    /**
     * Rounds to the nearest hundred from the integer part: 1849 has remainder 49 and becomes 1800,
     * 1850 has remainder 50 and becomes 1900. A fractional part survives, so 1849.6 becomes
     * 1800.6, and Math.floor drops it when the result is shown.
     */
    private void roundOffTargetCal() {
        int remainder =   (int)targetCalories%100;
        if (remainder<50){
            targetCalories = targetCalories - remainder;
        } else {
            targetCalories = targetCalories+(100-remainder);
        }
    }

    /**
     * Meal labels change only for positive values, so a zero leaves the earlier text. The target
     * date is the helper's week count times 7 days after today, with the months counted from the
     * stored createdDate; zero or fewer days shows the already-at-target message and hides the
     * label.
     */
    private void setCaloriesOnMeal(){
        if(yourTargetMealEntity.getBreakfastCalorie()>0){
            tv_breakfast_value.setText(""+yourTargetMealEntity.getBreakfastCalorie());
        }
        if(yourTargetMealEntity.getLunchCalorie()>0){
            tv_lunch_value.setText(""+yourTargetMealEntity.getLunchCalorie());
        }
        if(yourTargetMealEntity.getSnacksCalorie()>0){
            tv_snacks_value.setText(""+yourTargetMealEntity.getSnacksCalorie());
        }
        if(yourTargetMealEntity.getDinnerCalorie()>0){
            tv_dinner_value.setText(""+yourTargetMealEntity.getDinnerCalorie());
        }

        // Example: a result of 10 weeks gives 70 days.
        int totalDayLosee = foodPreferenceInterfaceImpl.getNumberOfWeekToWeightLoose(yourTargetMealEntity.getWeight(), targetWeight, weeklyWeightToLoose) * 7;
        SimpleDateFormat targetPeriodSimpleDateFormat = new SimpleDateFormat("dd MMM, yyyy");
        Calendar c = Calendar.getInstance();
        Calendar targetC = Calendar.getInstance();
        if (totalDayLosee > 0) {
            Date createdDate = null, targetDate = null;
            try {
                // A missing createdDate is replaced by today and written back in the same pattern
                // so the next parse succeeds; a parse failure is printed by the catch below.
                if (yourTargetMealEntity.getCreatedDate() != null) {
                    createdDate = simpleDateFormat.parse(yourTargetMealEntity.getCreatedDate());
                    System.out.println(createdDate.toString());
                } else {
                    createdDate = c.getTime();
                    yourTargetMealEntity.setCreatedDate(simpleDateFormat.format(c.getTime()));
                }
                // The target date counts from today, not from createdDate; only the month count
                // uses createdDate.
                targetC.add(Calendar.DATE, totalDayLosee);
                targetDate = targetC.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int totalMonth = monthsBetweenDates(createdDate,targetDate);
            tv_target_date_text.setVisibility(View.VISIBLE);
            tv_date.setText(targetPeriodSimpleDateFormat.format(targetDate) + " (" + totalMonth + " Months)");
        } else {
            Date targetDate = targetC.getTime();
            tv_target_date_text.setVisibility(View.GONE);
            tv_date.setText("Already at your target weight.");
        }
    }

    /**
     * Counts calendar months and rounds a partial month up. Same year, start day 10 of month 0 and
     * end day 15 of month 2: dateDiff 5 adds 1, plus 2 gives 3. Start day 15 of month 0 and end
     * day 10 of month 3 with 30 days: dateDiff -5 borrows to 25, nets 0, plus 3 gives 3. Equal
     * dates give 1.
     */
    public int monthsBetweenDates(Date startDate, Date endDate) {

        Calendar start = Calendar.getInstance();
        start.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        int monthsBetween = 0;
        // Negative when the end day of month comes before the start day; the borrow step then uses
        // the end month's length to decide whether a partial month remains.
        int dateDiff = end.get(Calendar.DAY_OF_MONTH)-start.get(Calendar.DAY_OF_MONTH);

        if(dateDiff<0) {
            int borrrow = end.getActualMaximum(Calendar.DAY_OF_MONTH);
            dateDiff = (end.get(Calendar.DAY_OF_MONTH)+borrrow)-start.get(Calendar.DAY_OF_MONTH);
            monthsBetween--;

            if(dateDiff>0) {
                monthsBetween++;
            }
        }
        else {
            monthsBetween++;
        }
        monthsBetween += end.get(Calendar.MONTH)-start.get(Calendar.MONTH);
        monthsBetween  += (end.get(Calendar.YEAR)-start.get(Calendar.YEAR))*12;
        return monthsBetween;
    }

    /**
     * Finishes on the home arrow and still passes the item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by tv_skip and tv_done. It detaches tv_done for 3000 ms to absorb repeated taps, then
     * validates in order and shows a toast for the first failure; only when all checks pass and a
     * connection is reported does SyncDataOnServer start.
     */
    public class ButtonClickLisner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_skip:
                case R.id.tv_done:
                    // Only tv_done is detached and re-attached; the hidden tv_skip keeps whatever
                    // listener onCreateOptionsMenu last gave it.
                    tv_done.setOnClickListener(null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_done.setOnClickListener(new ButtonClickLisner());
                        }
                    }, 3000);
                    // Emptiness checks read the field text, while the numeric limits read the
                    // entity values the watchers stored, so weight must be at least 3 and height
                    // at least 37.
                    if (TextUtils.isEmpty(input_weight.getText().toString())) {
                        Toast.makeText(DietYourTargetActivity.this, "Please enter Weight.", Toast.LENGTH_SHORT).show();
                    } else if(yourTargetMealEntity.getWeight() < 3){
                        Toast.makeText(DietYourTargetActivity.this, "Please enter weight greater than 2 KG.", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(input_height.getText().toString())) {
                        Toast.makeText(DietYourTargetActivity.this, "Please enter Height.", Toast.LENGTH_SHORT).show();
                    } else if(yourTargetMealEntity.getHeight() < 37){
                        Toast.makeText(DietYourTargetActivity.this, "Please enter height greater than 36cm.", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(yourTargetMealEntity.getActivity())) {
                        Toast.makeText(DietYourTargetActivity.this, "Please select life style.", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(yourTargetMealEntity.getCondition())) {
                        Toast.makeText(DietYourTargetActivity.this, "Please select condition.", Toast.LENGTH_SHORT).show();
                    } else {
                        int fat = yourTargetMealEntity.getFatSelectedPosition();
                        int prot = yourTargetMealEntity.getProteinSelectedPosition();
                        int carb = yourTargetMealEntity.getCarbohydrateSelectedPosition();
                        // The three percentages are read from the entity, which holds either the
                        // condition defaults or the dialog choices. The save only goes ahead
                        // when they add up to exactly 100.
                        if((fat+prot+carb)!=100){
                            Toast.makeText(DietYourTargetActivity.this, "Total of Fat, Protien and  carbohyrates should be 100%.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Connectivity is checked once at tap time; when it fails the user
                            // sees a toast and must tap again after the 3000 ms delay.
                            ConnectionDetector connectionDetector = new ConnectionDetector(DietYourTargetActivity.this);
                            if (connectionDetector.isConnectingToInternet()) {
                                new SyncDataOnServer().execute();
                            } else {
                                Toast.makeText(DietYourTargetActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    break;

            }
        }
    }

    /**
     * Backs spinners with a plain string array; getItem returns the string the lifestyle listener
     * casts, every id is 0 and getView inflates a fresh row on each call without reusing
     * convertView. BaseAdapter supplies the dropdown rows through this same getView.
     */
    public class SpinnerItemAdapter extends BaseAdapter {
        String item[];
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public SpinnerItemAdapter(String[] item) {
            this.item = item;
        }

        @Override
        public int getCount() {
            return item.length;
        }

        @Override
        public Object getItem(int position) {
            return item[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.spinner_items, null);
            TextView txt = (TextView) convertView.findViewById(R.id.tv_item_name);
            txt.setText(item[position]);
            return convertView;
        }
    }

    /**
     * Uses the current condition row's percentage strings: "30%" becomes 30 for the entity, while
     * the full string with its "%" is matched against the arrays to position the spinners and is
     * shown on the labels. The SelectedPosition fields hold these parsed percentages, not list
     * indices.
     */
    private void setPosition(){
        List<String> list_fat = Arrays.asList(getResources().getStringArray(R.array.arr_fat));
        List<String> list_protien = Arrays.asList(getResources().getStringArray(R.array.arr_protien));
        List<String> list_carb = Arrays.asList(getResources().getStringArray(R.array.arr_carbohydrates));

        // parseInt throws if a condition row's value is anything other than digits once "%" is
        // removed.
        int fatSelected = Integer.parseInt(forTarget.getFat().replace("%",""));
        int protienSelected = Integer.parseInt(forTarget.getProt().replace("%",""));
        int carbohydratesSelected =Integer.parseInt(forTarget.getCarb().replace("%",""));

        spn_fat.setSelection(getIndex(forTarget.getFat(), list_fat));
        spn_carbohydrates.setSelection(getIndex(forTarget.getCarb(), list_carb));
        spn_protein.setSelection(getIndex(forTarget.getProt(), list_protien));

        tv_protein.setText(forTarget.getProt());
        tv_fat.setText(forTarget.getFat());
        tv_carbohydrates.setText(forTarget.getCarb());

        yourTargetMealEntity.setFatSelectedPosition(fatSelected);
        yourTargetMealEntity.setProteinSelectedPosition(protienSelected);
        yourTargetMealEntity.setCarbohydrateSelectedPosition(carbohydratesSelected);

    }

    /**
     * Same as setPosition but reads all three labels, so a change to one label re-stores all three
     * percentages and repositions all three spinners.
     */
    private void setPositionFromDialog(){
        List<String> list_fat = Arrays.asList(getResources().getStringArray(R.array.arr_fat));
        List<String> list_protien = Arrays.asList(getResources().getStringArray(R.array.arr_protien));
        List<String> list_carb = Arrays.asList(getResources().getStringArray(R.array.arr_carbohydrates));

        int fatSelected = Integer.parseInt(tv_fat.getText().toString().replace("%",""));
        int protienSelected = Integer.parseInt(tv_protein.getText().toString().replace("%",""));
        int carbohydratesSelected =Integer.parseInt(tv_carbohydrates.getText().toString().replace("%",""));

        spn_fat.setSelection(getIndex(tv_fat.getText().toString(), list_fat));
        spn_carbohydrates.setSelection(getIndex(tv_carbohydrates.getText().toString(), list_carb));
        spn_protein.setSelection(getIndex(tv_protein.getText().toString(), list_protien));

        yourTargetMealEntity.setFatSelectedPosition(fatSelected);
        yourTargetMealEntity.setProteinSelectedPosition(protienSelected);
        yourTargetMealEntity.setCarbohydrateSelectedPosition(carbohydratesSelected);

    }


    /**
     * The key decides which label takes the picked string; any pick then recomputes all three
     * entity values from the labels and closes the dialog, so the sum check in ButtonClickLisner
     * sees the new value.
     */
    public void showDialog(final String [] array, final String text) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Please Select");
        // Index 0 is preselected on every opening, whatever the label currently shows.
        alertDialog.setSingleChoiceItems(array, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (TextUtils.equals(text,"fat")){
                tv_fat.setText(array[item]);
                }
                if (TextUtils.equals(text,"prot")){
                    tv_protein.setText(array[item]);
                }
                if (TextUtils.equals(text,"carb")){
                    tv_carbohydrates.setText(array[item]);
                }
                setPositionFromDialog();
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Exact, case-sensitive match; the first hit wins and -1 means not found, which the callers
     * pass straight to setSelection.
     */
    public int getIndex( String item , List<String> list){
        for (int i = 0 ; i < list.size(); i++){
            if(TextUtils.equals(item, list.get(i))){
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads conditionForTargets at each call, so the spinner shows the list as filled in
     * extractDataFromBundle; getItem returns the ConditionForTarget row that the condition
     * listener casts.
     */
    private class AdapterForCondition extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public AdapterForCondition() {
        }

        @Override
        public int getCount() {
            return conditionForTargets.size();
        }

        @Override
        public Object getItem(int position) {
            return conditionForTargets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.spinner_items, null);
            TextView txt = (TextView) convertView.findViewById(R.id.tv_item_name);
            txt.setText(conditionForTargets.get(position).getCondtionName());
            return convertView;
        }
    }

    /**
     * Case-insensitive match on the condition name; the first hit wins, and null, empty or
     * unmatched input gives -1.
     */
    public int getIndexForCondition( String item ){
        if(!TextUtils.isEmpty(item)) {
            for (int i = 0; i < conditionForTargets.size(); i++) {
                if (item.equalsIgnoreCase(conditionForTargets.get(i).getCondtionName())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
