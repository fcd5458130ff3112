/*
 * Two-step meal plan builder. In step 1 the user picks which meal categories to include; in step 2
 * each chosen category is shown with its item count, and items can be added through a food search.
 * The category catalog is parsed from a per-patient, per-doctor preference string, or from a
 * bundled blank template when none is saved, and every parsed category starts out selected.
 * selectedItems is the one list shared with CreatePlan1Adapter: callbacks change it and call
 * notifyDataSetChanged, and each step change rebuilds the adapter because the adapter fixes its
 * step when created. Pressing Next on step 2 writes selectedItems back to the same preference key
 * as JSON and closes the screen.
 */
package com.torvovel.esharapp.mealdiet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.model.SelfMonitoringItems;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CreatePlan1Activity extends AppCompatActivity {

    private Toolbar toolbar;
    private CreatePlan1Adapter mCreatePlan1Adapter;
    private ListView mListView;
    /**
     * Full catalog of categories parsed from JSON; it serves as the choice list in the category
     * popup and is never shown as rows.
     */
    ArrayList<SelfMonitoringItems> selfMonitoringItems;
    /**
     * Rows currently in the plan. This exact list object is handed to every adapter, so it must be
     * changed in place with clear and addAll rather than replaced.
     */
    ArrayList<SelfMonitoringItems> selectedItems;
    private TextView txtNext;
    private TextView txtAdd;
    private TextView txtPlanStep;
    private TextView txtPlanTitle;
    /**
     * Current step, starting at 1; an adapter reads it only when the adapter is created.
     */
    private int planStep = 1;
    int parseCountException = 0;
    SessionManager session;
    HashMap<String, String> user;
    private DbHelper dbHelper;
    int doctorID;
    int clinicID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_plan_1);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Meals");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView =  (TextView) findViewById(R.id.txt_page_title);
        textView.setVisibility(View.GONE) ;

        mListView = (ListView) findViewById(R.id.lst_category);
        txtNext = (TextView) findViewById(R.id.txt_next);
        txtAdd = (TextView) findViewById(R.id.txt_add);
        txtPlanStep = (TextView) findViewById(R.id.txt_plan_step);
        txtPlanTitle = (TextView) findViewById(R.id.txt_plan_title);

        selfMonitoringItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        dbHelper = DbHelper.getInstance(this);
        String jObjString = "";

        // Must run before the key below is built, since doctorID stays 0 when no SelectedDoctorsId
        // extra was passed.
        extractDataFromBundle();

        new CommanStoredPreferences();
        // Key example: PtID "42" and doctorID 7 give "42_7_diet". generateJson writes the same
        // key, so a saved plan is reloaded here on the next visit.
        if (CommanStoredPreferences.checkForPreferences(CreatePlan1Activity.this, user.get("PtID") + "_" + doctorID + "_diet")) {
            jObjString = CommanStoredPreferences.getSentenceStringPref(CreatePlan1Activity.this, user.get("PtID") + "_" + doctorID + "_diet");
        } else {
           jObjString = Helper.ReadFromfile("diet_blank_json.txt", this);
        }
        parseJson(jObjString);
        setAdatpter();

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (planStep == 1) {

                    // An empty list and a list holding only unpicked "Select Item" rows show the
                    // same toast; the second case is found only after removeBlankData has stripped
                    // those rows.
                    if (selectedItems.size() > 0) {

                        removeBlankData(selectedItems);

                        if (selectedItems.size() > 0) {
                            planStep = planStep + 1;
                            resetUIAsPlanSteps(planStep);
                        } else {
                            Toast.makeText(getApplicationContext(), "Select some Item first.", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Select some Item first.", Toast.LENGTH_LONG).show();
                    }

                } else if (planStep == 2) {

                    //generate JSON
                    generateJson(selectedItems);
                } else if (planStep == 3) {

                    planStep = planStep + 1;
                    resetUIAsPlanSteps(planStep);
                } else if (planStep == 4) {
                    finish();
                }
            }
        });

        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends a placeholder row named "Select Item" with an empty item list. The user
                // picks its real category from the popup, and any row still named "Select Item" is
                // dropped when leaving step 1.
                SelfMonitoringItems selfMonitoringItems = new SelfMonitoringItems();
                selfMonitoringItems.setCategoryName("Select Item");
                ArrayList array = new ArrayList<CategoryItemName>();
                selfMonitoringItems.setArrayList(array);
                selectedItems.add(selfMonitoringItems);
                mCreatePlan1Adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so the toolbar arrow steps back from step 2 to step 1
            // the same way the system back key does.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void parseJson(String jObjString) {

        // Only the catalog is cleared, not selectedItems, so with the single call from onCreate
        // the plan starts as one copy of each parsed category.
        selfMonitoringItems.clear();
        if (!TextUtils.isEmpty(jObjString)) {
            try {
                SelfMonitoringItems selfMonitoringItem = null;
                Gson gson = new Gson();
                // The input must be a JSON array of category objects; a top-level object or
                // malformed text throws JSONException, which is printed, and categories parsed
                // before the failure stay in both lists.
                JSONArray jsonArray = new JSONArray(jObjString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is parsed with Gson on its own. Each list gets its own
                        // instance, so edits to a selected row do not show in the catalog.
                        selfMonitoringItem = gson.fromJson(jsonArray.getJSONObject(i).toString(), SelfMonitoringItems.class);
                        selfMonitoringItems.add(selfMonitoringItem);
                        selectedItems.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), SelfMonitoringItems.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void setAdatpter() {
        // Built on selectedItems itself, so the overrides below can change that list and then just
        // call notifyDataSetChanged. The current planStep is captured once, which is why
        // resetUIAsPlanSteps calls this again after each step change.
        mCreatePlan1Adapter = new CreatePlan1Adapter(CreatePlan1Activity.this, selectedItems, planStep) {
            @Override
            public void deleteItem(SelfMonitoringItems selfMonitoringItems, int position) {
                selectedItems.remove(position);
                mCreatePlan1Adapter.notifyDataSetChanged();
            }

            @Override
            public void addItem(SelfMonitoringItems selfMonitoringItems, int position) {
                createCategoryPopup(selfMonitoringItems, position);
            }

            @Override
            public void addItemBySearch(SelfMonitoringItems selfMonitoringItems, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putSerializable("itemObject", selfMonitoringItems);
                Intent intent = new Intent(CreatePlan1Activity.this, AddFavoriteFoodActivity.class);
                intent.putExtras(bundle);
                // Request 100 starts the item search for one category; the row index travels in
                // the "position" extra so the result can be written back to the same row.
                startActivityForResult(intent, 100);
            }

            @Override
            public void addLiquidItemBySearch(SelfMonitoringItems selfMonitoringItems, int position) {

            }

        };
        mListView.setAdapter(mCreatePlan1Adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Every RESULT_OK result is handled here, whatever its requestCode; the row comes from
            // the echoed "position" extra and defaults to 0.
            int position = data.getIntExtra("position", 0);
            selectedItems.get(position).setArrayList(new ArrayList<CategoryItemName>());
            SelfMonitoringItems selfMonitoringItems = new SelfMonitoringItems();
            selfMonitoringItems = (SelfMonitoringItems) data.getExtras().getSerializable("itemObject");
            // Only the item list is taken from the returned object; the row keeps its own category
            // name.
            selectedItems.get(position).setArrayList(selfMonitoringItems.getArrayList());
            mCreatePlan1Adapter.notifyDataSetChanged();
        }
    }

    private void createCategoryPopup(final SelfMonitoringItems changeValue, int pos) {
        // Choices are listed in catalog order, so the index the dialog reports also indexes
        // selfMonitoringItems directly.
        ArrayList<String> itemList = new ArrayList<>();
        for (SelfMonitoringItems selfMonitoringItem : selfMonitoringItems) {
            itemList.add(selfMonitoringItem.getCategoryName());
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(CreatePlan1Activity.this);
        builder.setTitle("Choose an Item");
        final String[] items = itemList.toArray(new String[itemList.size()]);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Turns the tapped row into the chosen category: picking the third entry sets its
                // name and item list from selfMonitoringItems.get(2). changeValue is the row
                // object itself, so the list shows the change on refresh.
                changeValue.setCategoryName(items[item]);
                changeValue.setArrayList(new ArrayList<CategoryItemName>());
                changeValue.setArrayList(selfMonitoringItems.get(item).getArrayList());
                mCreatePlan1Adapter.notifyDataSetChanged();
            }
        });
        builder.create().show();
    }

    private void removeBlankData(ArrayList<SelfMonitoringItems> selectedItems) {
        ArrayList<SelfMonitoringItems> filteredItems = new ArrayList<SelfMonitoringItems>();

        for (SelfMonitoringItems selfMonitoringItems : selectedItems) {
            if (!selfMonitoringItems.getCategoryName().equalsIgnoreCase("Select Item")) {
                filteredItems.add(selfMonitoringItems);
            }
        }
        // Rewritten in place rather than reassigned, because the adapter holds a reference to this
        // same list.
        this.selectedItems.clear();
        this.selectedItems.addAll(filteredItems);

    }

    /**
     * Each branch detaches the list's adapter and builds a new one, since CreatePlan1Adapter picks
     * its row layout from the step it was created with. Step 1 shows Add and step 2 hides it;
     * steps 3 and 4 leave Add as it was.
     */
    private void resetUIAsPlanSteps(int planStep) {
        if (planStep == 1) {
            txtPlanStep.setText("Create a plan (Step 1 of 2)");
            txtPlanTitle.setText("Choose daily meals");
            txtNext.setText("Next >");
            mListView.setAdapter(null);
            txtAdd.setVisibility(View.VISIBLE);
            setAdatpter();
        } else if (planStep == 2) {
            txtPlanStep.setText("Create a plan (Step 2 of 2)");
            txtPlanTitle.setText("Choose portions sizes");
            txtNext.setText("Finish!");
            mListView.setAdapter(null);
            txtAdd.setVisibility(View.GONE);
            setAdatpter();
        } else if (planStep == 3) {
            txtPlanStep.setText("Create a plan (Step 3 of 4)");
            txtPlanTitle.setText("Choose liquid sizes");
            mListView.setAdapter(null);
            setAdatpter();
        } else if (planStep == 4) {
            txtPlanStep.setText("Create a plan (Step 4 of 4)");
            txtPlanTitle.setText("Review your plan");
            txtNext.setText("Finish!");
            mListView.setAdapter(null);
            setAdatpter();
        }
    }

    private void extractDataFromBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("SelectedDoctorsId")) {
                doctorID = bundle.getInt("SelectedDoctorsId");
            }
            if (bundle.containsKey("clinic_id")) {
                clinicID = bundle.getInt("clinic_id");
            }
        }
    }

    private void generateJson(ArrayList<SelfMonitoringItems> selectedItems) {
        Gson gson = new Gson();
        // Serialises the whole current plan, including each category's chosen items, in the same
        // array-of-objects form that parseJson reads back.
        String Json = gson.toJson(selectedItems);
        new CommanStoredPreferences();
        // Same key as read in onCreate, e.g. "42_7_diet", so this overwrites any plan saved
        // earlier for that patient and doctor.
        CommanStoredPreferences.setSentenceStringPref(CreatePlan1Activity.this, user.get("PtID") + "_" + doctorID + "_diet", Json);
        finish();
        System.out.println("Json:- " + Json);
    }

    @Override
    public void onBackPressed() {
        // Only step 2 steps back; on any other step, back leaves the screen without saving.
        if (planStep == 2) {
            planStep--;
            resetUIAsPlanSteps(planStep);
        } else {
            super.onBackPressed();
        }
    }
}
