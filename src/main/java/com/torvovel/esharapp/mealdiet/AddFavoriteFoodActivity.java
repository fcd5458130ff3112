/*
 * Shows no screen of its own. onCreate converts each CategoryItemName of the passed category into
 * a DietPlanDetailJson (name, quantity from value, entity from unit) and starts the search with
 * that list. onActivityResult maps the returned list back the other way, replaces the category's
 * items and finishes. When the search is cancelled or returns no extras, it finishes without
 * setting a result, so the caller receives RESULT_CANCELED.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.model.SelfMonitoringItems;

import java.util.ArrayList;

/**
 * Adds foods to one meal category of a meal plan (extras position and itemObject, a
 * SelfMonitoringItems): runs the food search with the category's items, then returns the same
 * position and the category with the items the search handed back.
 */
public class AddFavoriteFoodActivity extends AppCompatActivity {

    private static final int SEARCH_REQUEST = 1;

    private int position;
    private SelfMonitoringItems selfMonitoringItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Both extras are read on every creation, including after recreation, because the result
        // handler needs them.
        position = bundle.getInt("position");
        selfMonitoringItems = (SelfMonitoringItems) bundle.getSerializable("itemObject");
        // Only on first creation; after recreation the search is already open and its result still
        // comes back here.
        if (savedInstanceState == null) {
            ArrayList<DietPlanJsonEntity.DietPlanDetailJson> items = new ArrayList<>();
            for (CategoryItemName categoryItemName : selfMonitoringItems.getArrayList()) {
                DietPlanJsonEntity.DietPlanDetailJson item = new DietPlanJsonEntity.DietPlanDetailJson();
                item.setItemName(categoryItemName.getItemName());
                item.setQuantity(categoryItemName.getValue());
                item.setItemEntity(categoryItemName.getUnit());
                items.add(item);
            }
            Intent intent = new Intent(this, AddFavoriteFoodSearchActivity.class);
            intent.putExtra("data", items);
            intent.putExtra("TYPE_OF_DEIT", selfMonitoringItems.getCategoryName());
            startActivityForResult(intent, SEARCH_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or missing extras all skip straight to finish with no
        // result.
        if (requestCode == SEARCH_REQUEST && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            ArrayList<DietPlanJsonEntity.DietPlanDetailJson> found = (ArrayList<DietPlanJsonEntity.DietPlanDetailJson>) data.getExtras().getSerializable("itemObject");
            ArrayList<CategoryItemName> items = new ArrayList<>();
            for (DietPlanJsonEntity.DietPlanDetailJson item : found) {
                CategoryItemName categoryItemName = new CategoryItemName();
                categoryItemName.setItemName(item.getItemName());
                categoryItemName.setValue(item.getQuantity());
                categoryItemName.setUnit(item.getItemEntity());
                items.add(categoryItemName);
            }
            // The returned list replaces the old items entirely, so items removed during the
            // search are gone rather than merged.
            selfMonitoringItems.setArrayList(items);
            Intent result = new Intent();
            // The position goes back unchanged so the caller knows which category to replace.
            result.putExtra("position", position);
            result.putExtra("itemObject", selfMonitoringItems);
            setResult(RESULT_OK, result);
        }
        // Finishing for every outcome means this activity never remains on screen after the search
        // closes.
        finish();
    }
}
