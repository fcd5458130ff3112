/*
 * onCreate reads the meal category, date and optional family patient from the extras, builds a
 * diet combo request from the patient's profile condition and saved food preference, and loads the
 * plans into a grid through FoodPreferenceInterfaceImpl. Tapping a cell toggles its selection.
 * "Next" stamps the category on the ticked plans and starts MultiSelectionCuisineDetail for a
 * result, and its RESULT_OK is passed straight back to this screen's caller before this screen
 * closes. The request is kept so that onRestart can reload the list each time the screen comes
 * back into view.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;

import java.util.ArrayList;

/**
 * Meal plans (stored diet combos and custom meals) for one meal category (extra TYPE_OF_DEIT) of
 * the patient's condition and food preference. Plans can be marked favourite; the ticked plans
 * open in MultiSelectionCuisineDetail for the date in SELECTED_DATE; "create meal" opens MyCustomMeal
 * with the same extras.
 */
public class MealPlanActivity extends AppCompatActivity {

    /**
     * Passed as the doctor id to every combo fetch and favourite check on this screen.
     */
    private static final int DOCTOR_ID = 1;

    private ArrayList<PatientSelectedDiet> mealPlans = new ArrayList<>();
    private MealPlanAdapter mealPlanAdapter;
    private FoodPreferenceInterfaceImpl preferenceInterface;
    private PatientEntity patientEntity;
    /**
     * Stays 0 without a family_patient extra; patientEntity is then null and no date of birth
     * reaches the preference interface.
     */
    private int patientId;
    /**
     * Empty by default, so without TYPE_OF_DEIT the title is empty and no meal flag in the request
     * is set.
     */
    private String typeOfMeal = "";
    private String selectedDate;
    private RequestEntityForDietCombo request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_plan);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(AddMealActivity.TYPE_OF_DEIT)) {
                typeOfMeal = bundle.getString(AddMealActivity.TYPE_OF_DEIT);
            }
            selectedDate = bundle.getString("SELECTED_DATE");
            if (bundle.containsKey("family_patient")) {
                patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
                patientId = patientEntity.getPatientID();
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(typeOfMeal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferenceInterface = new FoodPreferenceInterfaceImpl(this, patientId, patientEntity == null ? null : patientEntity.getDateofBirth());
        YourTargetMealEntity target = new DrPtSelfMonitoringInterfaceImpl(this, patientId).getProfileData();
        EntityForMealPreference preference = preferenceInterface.getPreferenceData(patientId, "preference");
        // Kept in a field so onRestart can fetch with the same filters.
        request = requestFor(target, preference);
        mealPlans.addAll(preferenceInterface.fetchPatientSelectedDiet(patientId, DOCTOR_ID, request));

        GridView gv_meal_plan = (GridView) findViewById(R.id.gv_meal_plan);
        mealPlanAdapter = new MealPlanAdapter(this, mealPlans, 1) {
            @Override
            public void addFavourite(int pos) {
                // Only the in-memory flag is set here, while removeFavourite also removes the
                // favourite through the preference interface by combo id and meal type.
                mealPlans.get(pos).setFavourite_status(1);
                notifyDataSetChanged();
            }

            @Override
            public void removeFavourite(int comboId, int pos) {
                preferenceInterface.removeFavoriteViaComboIdAndTypeOfMeal(comboId, typeOfMeal);
                mealPlans.get(pos).setFavourite_status(0);
                notifyDataSetChanged();
            }

            @Override
            public boolean isFavourite(int comboId) {
                // Answered from the preference interface for this patient and doctor id, not from
                // the favourite_status field in the list.
                return preferenceInterface.isFavouriteExist(comboId, patientId, DOCTOR_ID);
            }
        };
        gv_meal_plan.setAdapter(mealPlanAdapter);
        gv_meal_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PatientSelectedDiet diet = mealPlans.get(position);
                // The selection is stored on the diet objects, so it survives redraws.
                diet.setSelected(!diet.isSelected());
                mealPlanAdapter.notifyDataSetChanged();
            }
        });

        TextView txt_custom_meal = (TextView) findViewById(R.id.txt_custom_meal);
        txt_custom_meal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MealPlanActivity.this, MyCustomMeal.class);
                // All incoming extras pass on unchanged, so the custom meal screen gets the same
                // category, date and patient.
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });

        TextView txt_next = (TextView) findViewById(R.id.txt_next);
        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PatientSelectedDiet> selected = new ArrayList<>();
                for (PatientSelectedDiet diet : mealPlans) {
                    if (diet.isSelected()) {
                        // The category is stamped onto each ticked diet before the list is sent.
                        diet.setMeal_type(typeOfMeal);
                        selected.add(diet);
                    }
                }
                // With nothing ticked the button does nothing.
                if (selected.isEmpty()) {
                    return;
                }
                Bundle extras = new Bundle();
                extras.putSerializable("SELECTED_DATA", selected);
                extras.putString(AddMealActivity.TYPE_OF_DEIT, typeOfMeal);
                extras.putString("SELECTED_DATE", selectedDate);
                extras.putSerializable("family_patient", patientEntity);
                Intent intent = new Intent(MealPlanActivity.this, MultiSelectionCuisineDetail.class);
                intent.putExtras(extras);
                // Started for a result so onActivityResult can close this screen as well once the
                // detail screen returns RESULT_OK.
                startActivityForResult(intent, AddMealActivity.MEAL_REQUEST_CODE);
            }
        });
    }

    /**
     * Combos of the patient's condition for this meal category only, with the meat and egg choices
     * of the saved food preference.
     */
    private RequestEntityForDietCombo requestFor(YourTargetMealEntity target, EntityForMealPreference preference) {
        RequestEntityForDietCombo request = new RequestEntityForDietCombo();
        // The condition from the patient's profile picks which combos match.
        request.setCuisine_meal(target.getCondition());
        // One meal flag becomes 1 when the category equals its name ignoring case, so "lunch" sets
        // only lunch; any other name leaves all six at 0.
        request.setBreakfast(typeOfMeal.equalsIgnoreCase("Breakfast") ? 1 : 0);
        request.setLunch(typeOfMeal.equalsIgnoreCase("Lunch") ? 1 : 0);
        request.setDinner(typeOfMeal.equalsIgnoreCase("Dinner") ? 1 : 0);
        request.setSnacks(typeOfMeal.equalsIgnoreCase("Snacks") ? 1 : 0);
        request.setDrinks(typeOfMeal.equalsIgnoreCase("Beverages") ? 1 : 0);
        request.setDessert(typeOfMeal.equalsIgnoreCase("Fruits & Dessert") ? 1 : 0);
        // Veg is always 1; the meat and egg flags copy the saved preference and stay at the
        // request's defaults when there is no preference.
        request.setVeg(1);
        if (preference != null) {
            request.setEgg(preference.getEggSelected());
            request.setChicken(preference.getChickenSelected());
            request.setFish(preference.getFishSelected());
            request.setSeafood(preference.getSeaFoodSelected());
            request.setGoat(preference.getMuttonSelected());
            request.setLamb(preference.getLambSelected());
            request.setPork(preference.getPorkSelected());
            request.setBeef(preference.getBeefSelected());
        }
        return request;
    }

    /**
     * Back from the custom meal screen: a new custom meal is now among the plans.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Cleared before refilling so plans aren't listed twice; the old objects and their ticks
        // are dropped from the list.
        mealPlans.clear();
        mealPlans.addAll(preferenceInterface.fetchPatientSelectedDiet(patientId, DOCTOR_ID, request));
        mealPlanAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen; a cancel returns here with the ticks still in place.
        if (requestCode == AddMealActivity.MEAL_REQUEST_CODE && resultCode == RESULT_OK) {
            // The detail screen's data goes unchanged to whoever started this activity.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
