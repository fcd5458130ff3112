/*
 * Lets the user search meals over the network and toggle them into a working list of diet plan
 * items, which is handed back to the caller as the activity result. The caller's list arrives in
 * the "data" extra, and its first entry supplies the combo id stamped on every item added here.
 * Typing three or more characters starts MealSearchAsyncTask, whose reply rebuilds mealDietArray
 * with selected rows kept first and with rows already in the working list marked selected. Tapping
 * a row or its button flips the row's flag; items with sizes but none loaded go through
 * GetItemSizeService, and the others reach addDataInSelectedList directly, which adds or removes
 * the entry by name. Done, Up and Back all end in setDataFromSearch, which drops duplicate names
 * and finishes.
 */
package com.torvovel.esharapp.mealdiet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFavoriteFoodSearchActivity extends AppCompatActivity {
    /**
     * Key under which the typed text is sent in the search request body.
     */
    public static final String SEARCH_KEY = "searchText";
    private Toolbar toolbar;
    /**
     * Rows shown by the list adapter, which holds this same list object, so it is cleared and
     * refilled in place and notifyDataSetChanged follows each change.
     */
    private ArrayList<MealDietModel> mealDietArray;
    private EditText edtSearchFood;
    private ListView mListView;
    private TextView txtNoItem;
    private FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    AddFavouriteFoodSearchAdapter adapter;
    ConnectionDetector cd;
    private DbHelper dbHelper;
    /**
     * Working list of chosen plan items, matched to search rows by trimmed item name; it starts
     * from the "data" extra or empty and is returned under "itemObject".
     */
    private ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons;
    private ArrayList<DietPlanJsonEntity> dietPlanJsonEntity;
    /**
     * Meal category from the "TYPE_OF_DEIT" extra, sent as "MealType" with each search; null when
     * the extra is absent.
     */
    private String type_of_meal;
    private PatientSelectedDiet patientSelectedDiet;
    Bundle mBundle;
    SessionManager session;
    HashMap<String, String> user;
    /**
     * Combo id copied into each item added here; taken from the first incoming plan item, or 0
     * when none came in.
     */
    int comboId = 0;
    private TextView txtCategory;
    RelativeLayout rl_search_result;
    private TextView tv_search_hint;
    private TextView tv_done;
    /**
     * Time of the last accepted Done tap, in elapsedRealtime milliseconds.
     */
    private long lastClickTime = 0L;


    /**
     * Wires the search field, result list, adapter and Done button; extractBundle runs before any
     * handler can touch dietPlanDetailJsons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite_food_search);
        Helper.changeNotificatonBarColor(this, Color.BLACK);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search Food Items");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cd = new ConnectionDetector(this);
        edtSearchFood = (EditText) findViewById(R.id.edt_search);
        edtSearchFood.setFilters(EmojiFilter.getFilter());

        // Tapping the clear icon on the right empties the search field
        edtSearchFood.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index into getCompoundDrawables(), whose order is left, top, right, bottom. The
                // right drawable is set only while the text is non-empty and it may still be absent,
                // which is why the text and the drawable are checked before reading it.
                final int DRAWABLE_RIGHT = 2;
                if (!TextUtils.isEmpty(edtSearchFood.getText().toString()) && edtSearchFood.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A release whose x lies within the drawable's width of the field's right
                        // edge clears the text and consumes the event; any other touch returns
                        // false so normal editing continues.
                        if (event.getRawX() >= (edtSearchFood.getRight() - edtSearchFood.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            edtSearchFood.setText("");
                            return true;
                        }
                    }
                }
                return false;
            }
        });


        mListView = (ListView) findViewById(R.id.lst_items);
        txtNoItem = (TextView) findViewById(R.id.txt_no_item);

        tv_search_hint = (TextView) findViewById(R.id.tv_search_hint);
        rl_search_result = (RelativeLayout) findViewById(R.id.rl_search_result);
        tv_done = (TextView) findViewById(R.id.tv_done);

        // The results header stays hidden until non-empty text is typed with the network
        // available.
        rl_search_result.setVisibility(View.GONE);
        dbHelper = DbHelper.getInstance(this);

        mealDietArray = new ArrayList<>();

        // Must run before anything reads dietPlanDetailJsons or comboId.
        extractBundle();

        edtSearchFood.setHint("Search Meal");
        edtSearchFood.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: only the clear icon is removed and no
                // search runs.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    // With no network nothing changes, not even the clear icon or the header.
                    if (Helper.isNetAvail(edtSearchFood.getContext())) {
                        if (!TextUtils.isEmpty(s) && (s.length() > 0)) {
                            rl_search_result.setVisibility(View.VISIBLE);
                            // Search result for "Search text"
                            String Text = "Search result for \"" + s + "\"";
                            tv_search_hint.setText(Text);
                            edtSearchFood.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.ic_notification_clear_all), null);
                        } else {
                            edtSearchFood.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }


                        // Each change of three or more characters starts a new search, e.g. typing
                        // "rice" fires for "ric" and again for "rice"; tasks are not cancelled, so
                        // replies rewrite the list in the order they finish.
                        if ((!TextUtils.isEmpty(s) && s.length() > 2)) {
                            MealSearchAsyncTask op = new MealSearchAsyncTask();
                            op.execute(s.toString());
                        }

                        if ((TextUtils.isEmpty(s) && s.length() == 0)) {
                            rl_search_result.setVisibility(View.GONE);
                            tv_search_hint.setText("");
                            mealDietArray.clear();
                            adapter.notifyDataSetChanged();
                        }

                    }

                } else {

                    edtSearchFood.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });


        // Handles the row's add/remove button: the selected flag flips first, then an item
        // offering sizes with none loaded fetches them and joins the working list when the fetch
        // returns, while any other item is toggled in the working list at once.
        adapter = new AddFavouriteFoodSearchAdapter(this, mealDietArray) {
            @Override
            public void mealAdded(MealDietModel mealDietModel, int pos) {

                if (mealDietModel.isSelected()) {
                    mealDietModel.setSelected(false);
                } else {
                    mealDietModel.setSelected(true);
                }
                if (mealDietModel.getItem_size_Available() == 1 && (mealDietModel.getItemSizes() == null || mealDietModel.getItemSizes().size() == 0)) {
                    GetItemSizeService service = new GetItemSizeService();
                    service.itemModel = mealDietModel;
                    service.execute(new String[]{String.valueOf(mealDietModel.getItemId()), String.valueOf(pos)});

                } else {

                    addDataInSelectedList(mealDietModel);
                    adapter.notifyDataSetChanged();


                }
            }
        };


        mListView.setAdapter(adapter);
        // Row taps do the same toggle as the adapter's button, reaching the model through its
        // position in mealDietArray.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mealDietArray.get(position).isSelected()) {
                    mealDietArray.get(position).setSelected(false);
                } else {
                    mealDietArray.get(position).setSelected(true);
                }

                if (mealDietArray.get(position).getItem_size_Available() == 1 && (mealDietArray.get(position).getItemSizes() == null || mealDietArray.get(position).getItemSizes().size() == 0)) {

                    GetItemSizeService service = new GetItemSizeService();
                    service.itemModel = mealDietArray.get(position);
                    service.execute(new String[]{String.valueOf(mealDietArray.get(position).getItemId()), String.valueOf(position)});

                } else {
                    addDataInSelectedList(mealDietArray.get(position));
                    adapter.notifyDataSetChanged();
                }


            }
        });

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are dropped, e.g. a second tap 600
                // ms later is ignored, so setDataFromSearch and finish run once.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                setDataFromSearch();
            }
        });

    }

    /**
     * Toggles an item in the working list by trimmed name: a present name has its first entry
     * removed, an absent one gets a new entry built from the model's per-unit values with quantity
     * "0" and the current comboId. Callers flip isSelected just before, keeping the row's button
     * and the list in step.
     */
    private void addDataInSelectedList(MealDietModel mealDietModel) {
        ArrayList<String> selecteditems = new ArrayList<>();
        // Names are collected fresh on each call so indexOf gives the position in
        // dietPlanDetailJsons.
        for (DietPlanJsonEntity.DietPlanDetailJson planItems : dietPlanDetailJsons) {
            selecteditems.add(planItems.getItemName());
        }

        if (selecteditems.contains(mealDietModel.getMeal_name().trim())) {
            int pos = selecteditems.indexOf(mealDietModel.getMeal_name().trim());
            dietPlanDetailJsons.remove(pos);

        } else {
            DietPlanJsonEntity.DietPlanDetailJson selectedItemDetail = new DietPlanJsonEntity.DietPlanDetailJson();
            selectedItemDetail.setItemName(mealDietModel.getMeal_name().trim());
            selectedItemDetail.setCaloriePerUnit("" + mealDietModel.getCalorie_per_unit());
            selectedItemDetail.setQuantity("0");
            selectedItemDetail.setComboId(comboId);
            selectedItemDetail.setItemEntity(mealDietModel.getQuantity_unit());
            selectedItemDetail.setCarbPerUnit(String.valueOf(mealDietModel.getCarb()));
            selectedItemDetail.setProtPerUnit(String.valueOf(mealDietModel.getProt()));
            selectedItemDetail.setFatPerUnit(String.valueOf(mealDietModel.getFat()));
            selectedItemDetail.setSaltPerUnit(String.valueOf(mealDietModel.getSalt()));
            selectedItemDetail.setSugarPerUnit(String.valueOf(mealDietModel.getSugar()));
            selectedItemDetail.setFish(mealDietModel.getFish());
            selectedItemDetail.setVeg(1);
            selectedItemDetail.setEgg(mealDietModel.getEgg());
            selectedItemDetail.setChicken(mealDietModel.getChicken());
            selectedItemDetail.setSea_food(mealDietModel.getSea_food());
            selectedItemDetail.setGoat(mealDietModel.getGoat());
            selectedItemDetail.setLamb(mealDietModel.getLamb());
            selectedItemDetail.setPork(mealDietModel.getPork());
            selectedItemDetail.setBeef(mealDietModel.getBeef());

            // Entries for items with sizes record "medium" as default size and carry the model's
            // size list.
            if (mealDietModel.getItem_size_Available() == 1 && (mealDietModel.getItemSizes() != null || mealDietModel.getItemSizes().size() > 0)) {

                selectedItemDetail.setDefaultSize("medium");
                selectedItemDetail.setItemSizes(mealDietModel.getItemSizes());

            }


            dietPlanDetailJsons.add(selectedItemDetail);
        }
    }

    /**
     * Reads the caller's extras; without "data" the working list starts empty and comboId stays 0.
     */
    private void extractBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        dietPlanDetailJsons = new ArrayList<>();
        if (bundle != null) {
            if (bundle.containsKey("data")) {
                dietPlanDetailJsons = (ArrayList<DietPlanJsonEntity.DietPlanDetailJson>) bundle.getSerializable("data");
            }
            if (bundle.containsKey("TYPE_OF_DEIT")) {
                type_of_meal = bundle.getString("TYPE_OF_DEIT");
            }
        }

        // Only the first entry's combo id is used.
        if (dietPlanDetailJsons.size() > 0) {
            comboId = dietPlanDetailJsons.get(0).getComboId();
        }
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this);
    }

    /**
     * Up runs setDataFromSearch, which sets the result and finishes with the current list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setDataFromSearch();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * setDataFromSearch sets RESULT_OK and calls finish before super, so Back also returns the
     * list.
     */
    @Override
    public void onBackPressed() {
        setDataFromSearch();
        super.onBackPressed();
    }

    /**
     * Keeps the first entry for each item name in order, e.g. [rice, dal, rice] becomes [rice,
     * dal], rewriting the list in place; that same list object is then put under "itemObject" with
     * RESULT_OK before finishing.
     */
    private void setDataFromSearch() {
        ArrayList<DietPlanJsonEntity.DietPlanDetailJson> modelArrayList = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < dietPlanDetailJsons.size(); i++) {
            if (!names.contains(dietPlanDetailJsons.get(i).getItemName())) {
                names.add(dietPlanDetailJsons.get(i).getItemName());
                modelArrayList.add(dietPlanDetailJsons.get(i));
            }
        }

        dietPlanDetailJsons.clear();
        dietPlanDetailJsons.addAll(modelArrayList);


        Intent returnIntent = new Intent();
        mBundle = new Bundle();
        mBundle.putSerializable("itemObject", dietPlanDetailJsons);
        returnIntent.putExtras(mBundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The added-meal item uses a custom action view, so its image gets its own click listener
     * instead of going through onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.diet_search_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_added_meal);
        View view = MenuItemCompat.getActionView(menuItem);
        ImageView imageView = view.findViewById(R.id.iv_meal);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditAlert();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Kept as a field so the anonymous deleteMeal override can refresh the adapter it belongs to.
     */
    MealSearchAlertListAdapter mealSearchAlertListAdapter;

    /**
     * Shows the working list in a dialog where entries can be deleted; the dialog adapter wraps
     * dietPlanDetailJsons itself, so deletions change the list returned later.
     */
    private void showEditAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View alertView = inflater.inflate(R.layout.added_meal_list_alert, null);
        builder.setView(alertView);
        final ListView lv_list = (ListView) alertView.findViewById(R.id.lv_list);
        Button button = (Button) alertView.findViewById(R.id.bt_ok);
        final TextView textNoRecords = (TextView) alertView.findViewById(R.id.textNoRecords);

        mealSearchAlertListAdapter = new MealSearchAlertListAdapter(this, dietPlanDetailJsons) {
            @Override
            public void deleteMeal(DietPlanJsonEntity.DietPlanDetailJson object, int pos) {
                // Unselects the matching search row first, then removes the entry; once the list
                // is empty the no-records text replaces the list.
                removeItemFromMainList(object.getItemName());
                dietPlanDetailJsons.remove(pos);
                mealSearchAlertListAdapter.notifyDataSetChanged();
                if (dietPlanDetailJsons.size() == 0) {
                    lv_list.setVisibility(View.GONE);
                    textNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
        if (dietPlanDetailJsons.size() > 0) {
            lv_list.setVisibility(View.VISIBLE);
            textNoRecords.setVisibility(View.GONE);
            lv_list.setAdapter(mealSearchAlertListAdapter);
        } else {
            lv_list.setVisibility(View.GONE);
            textNoRecords.setVisibility(View.VISIBLE);
        }


        final Dialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps leave the dialog open; the OK button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Clears the selected flag of the first search row whose trimmed name matches
     * case-insensitively and stops; the working-list entry is removed by the caller.
     */
    private void removeItemFromMainList(String name) {

        if (mealDietArray.size() > 0) {
            for (MealDietModel mealDietModel : mealDietArray) {
                if (mealDietModel.getMeal_name().trim().equalsIgnoreCase(name)) {

                    mealDietModel.setSelected(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    /**
     * Posts the current search text and meal type to the search service, then merges the hits into
     * mealDietArray on the UI thread.
     */
    private class MealSearchAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String URL = "https://api.example/RestEasy/elasticSearchWebService/searchMealsfromES";

            // "ERROR" stays the result when building the request fails, and onPostExecute skips
            // it.
            String jsonResponse = "ERROR";
            JSONObject jsonObject = new JSONObject();
            try {

                // Uses the field's text at run time, not params[0].
                jsonObject.put(SEARCH_KEY, edtSearchFood.getText().toString());
                // Adding Meal Category with search service for get meals category wise.
                jsonObject.put("MealType", type_of_meal);

                jsonResponse = Helper.createHTTPConnection(URL, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            System.out.println(s);
            if (!TextUtils.isEmpty(s) && !TextUtils.equals(s, "ERROR")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The outer "hits" value is parsed again as an object whose own "hits" array
                    // holds the results, each with a "_source" object mapped to MealDietModel.
                    JSONObject object = new JSONObject(jsonObject.getString("hits"));
                    JSONArray array = object.getJSONArray("hits");
                    ArrayList<MealDietModel> mealDietSelectedArray = new ArrayList<>();
                    ArrayList<String> name = new ArrayList<>();
                    // Selected rows from the previous list stay at the front and their names block
                    // duplicates from the new hits, while unselected rows are dropped, e.g.
                    // previous [A selected, B] with hits [A, C] gives [A, C].
                    if (mealDietArray.size() > 0) {
                        mealDietSelectedArray.addAll(mealDietArray);
                        mealDietArray.clear();

                        for (int j = 0; j < mealDietSelectedArray.size(); j++) {

                            if (mealDietSelectedArray.get(j).isSelected()) {
                                mealDietArray.add(mealDietSelectedArray.get(j));
                                name.add(mealDietSelectedArray.get(j).getMeal_name());
                            }
                        }
                    }

                    Gson gson=new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        MealDietModel mealDietModel = gson.fromJson(array.getJSONObject(i).getJSONObject("_source").toString(),MealDietModel.class);
                        if (!name.contains(mealDietModel.getMeal_name())) {
                            mealDietArray.add(mealDietModel);
                        }
                    }
                    // Rows whose trimmed name is already in the working list are marked selected,
                    // so earlier picks show "Remove".
                    ArrayList<String> selectedItems = new ArrayList<>();
                    for (DietPlanJsonEntity.DietPlanDetailJson selectedItemDetail : dietPlanDetailJsons) {
                        selectedItems.add(selectedItemDetail.getItemName());
                    }
                    if (mealDietArray.size() > 0) {
                        for (MealDietModel mealDietModel : mealDietArray) {
                            if (selectedItems.contains(mealDietModel.getMeal_name().trim())) {
                                mealDietModel.setSelected(true);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Fetches sizes for one item while a progress dialog shows, stores them on itemModel and then
     * toggles it in the working list. The caller sets itemModel before execute and passes the item
     * id and list position as strings.
     */
    private class GetItemSizeService extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;
        int position = -1;
        MealDietModel itemModel;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AddFavoriteFoodSearchActivity.this);
            progressDialog.setMessage("In Progress...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A non-numeric id would throw here.
            int item_id = Integer.parseInt(params[0]);
            position = Integer.parseInt(params[1]);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("itemId", item_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "https://api.example/RestEasy/PatientRadarWebService/getDietItemSizes";
            String response = Helper.createHTTPConnection(url, jsonObject.toString());
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // On an empty reply or a parse failure the working list is left unchanged, but the
            // progress dialog is still dismissed.
            if (!TextUtils.isEmpty(s)) {
                ArrayList<ItemSizes> itemSizes = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("itemSizes");
                    Gson gson = new Gson();
                    // An empty "itemSizes" array still adds the item, with an empty size list.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            itemSizes.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), ItemSizes.class));
                        }
                    }
                    itemModel.setDefaultSize("medium");
                    itemModel.setItemSizes(itemSizes);
                    addDataInSelectedList(itemModel);
                    adapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPostExecute(s);
        }
    }
}
