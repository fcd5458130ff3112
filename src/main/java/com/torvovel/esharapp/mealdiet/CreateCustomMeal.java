/*
 * Screen where the user names a custom meal for their primary cuisine and opens a food search to
 * add items to it. onCreate runs view lookup, toolbar setup, data loading and listener wiring in
 * that order. The last step reads the cuisine label and the DietPlanEntity that data loading
 * creates, so it must come after it. The cuisine label is taken from a comma-separated cuisine
 * list in stored preferences, indexed by the patient's saved primary meal position. Meal name
 * edits are mirrored into the DietPlanEntity as the user types.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.DietPlanEntity;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CreateCustomMeal extends AppCompatActivity {


    SessionManager session;
    HashMap<String, String> user;
    private Toolbar toolbar;
    private TextView tv_cuisine_name;
    private EditText et_meal_name;
    private ListView lv_diet_list;
    private LinearLayout lv_middle;
    private int patientId;
    private ArrayList<String> regionalMeal;
    /**
     * Request code for the food search started by tapping lv_middle.
     */
    private static final int ADD_CUSTOM_MEAL = 1010;
    private FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    private EntityForMealPreference entityForMealPreference;
    private DietPlanEntity dietPlanEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_custom_meal);
        initView();
        setHeader();
        initializeData();
        action();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_cuisine_name = (TextView) findViewById(R.id.tv_cuisine_name);
        et_meal_name = (EditText) findViewById(R.id.et_meal_name);
        lv_diet_list = (ListView) findViewById(R.id.lv_diet_list);
        lv_middle = (LinearLayout) findViewById(R.id.lv_middle);

    }

    private void setHeader() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create Your Meal");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void initializeData() {
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        // The session's PtID must be a numeric string; Integer.parseInt throws
        // NumberFormatException if it is absent or not a number.
        patientId = Integer.parseInt(user.get("PtID"));
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this);
        entityForMealPreference = foodPreferenceInterfaceImpl.getPreferenceData(patientId, "preference");
        regionalMeal = new ArrayList<String>();
        String regionalMealString = CommanStoredPreferences.getSentenceStringPref(CreateCustomMeal.this, "cuisineName");

        // The stored string is used directly, so it must be non-null; split keeps any spaces next
        // to the commas as part of the names.
        String[] regionalMealStr = regionalMealString.split(",");
        regionalMeal.addAll(Arrays.asList(regionalMealStr));
        // The saved position is 1-based, hence the minus one: with a list "A,B,C" and position 2
        // the label shows "B". A position of 0 or one beyond the list size throws
        // IndexOutOfBoundsException.
        tv_cuisine_name.setText(regionalMeal.get(entityForMealPreference.getPrimaryMealSelectedPosition() - 1));
        dietPlanEntity = new DietPlanEntity();

    }

    private void action() {
        // The label is copied once, so the cuisine name recorded is the one initializeData set;
        // later changes to the TextView are not picked up.
        dietPlanEntity.setCuisine_name(tv_cuisine_name.getText().toString());
        et_meal_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only names of five or more characters are kept; shorter text, including a
                // cleared field, stores an empty string. For example, "Soup" stores "" while
                // "Salad" is stored as typed.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 4) {
                    dietPlanEntity.setCombo_meal(s.toString());
                } else {
                    dietPlanEntity.setCombo_meal("");
                }

            }
        });

        lv_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Marks the search as started from custom meal creation through the
                // createcustommeal extra.
                bundle.putBoolean("createcustommeal", true);
                Intent intent = new Intent(CreateCustomMeal.this, AddFavoriteFoodSearchActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, ADD_CUSTOM_MEAL);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the food search go only to the superclass; nothing is read from data here.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
