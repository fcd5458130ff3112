/*
 * Lets a patient pick a primary cuisine, the non-vegetarian foods they eat and a low-salt option,
 * then stores that choice locally and posts it to a web service. onCreate loads the cuisine list
 * from the local store and reads the patient id from the session. It then builds the views and
 * loads the saved preference, from the local store when a record exists or from the server in the
 * background when none does. Checkbox and switch listeners write straight into
 * entityForMealPreference, the working copy, while mealPreference holds the loaded baseline that
 * compareObject checks against. The done button runs SyncDataOnServer, which saves and sends the
 * record and then either finishes or opens DietYourTargetActivity, depending on the intent extras.
 */
package com.torvovel.esharapp.mealdiet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MealPreference extends AppCompatActivity {
    private Spinner dropdown_primary_food;
    CardView cv_preference, cv_salt;
    private CheckBox chk_veg, chk_non_egg, chk_chicken, chk_lamb, chk_mutton, chk_fish, chk_seafood, chk_beef, chk_pork;
    TextView tv_done, tv_regional_meal;
    private Switch sw_low_salt;
    private LinearLayout lv_menu, lv_non_veg, lv_prference;
    /**
     * entityForMealPreference is the copy the listeners and cuisine handlers edit and the one
     * saved; mealPreference is the loaded baseline, read only by compareObject to tell whether
     * anything changed.
     */
    private EntityForMealPreference entityForMealPreference,mealPreference;
    private FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    private boolean isVegSelected;
    /**
     * Filled by fetchCuisineData in onCreate; the adapter reads it by position, and
     * setSelectionPosition and setSpinnerValue replace an entry in place with a chosen sub-cuisine
     * so the row keeps its index.
     */
    private ArrayList<CuisineEntity> cuisineArray;

    private int isSubItemFirstTimeSelected = 0;
    ListView lv_cuisine;
    SpinnerItemAdapter spinnerItemAdapter;
    /**
     * The currently chosen cuisine; its id, not its list position, is what gets stored as the
     * primary meal selection.
     */
    CuisineEntity mainCuisineEntity;
    private Toolbar toolbar;
    RelativeLayout rl_selected;
    SessionManager session;
    // Hash Map to store user data
    HashMap<String, String> user;
    private int patientId;
    private int doctorId;
    private String patientName = "";
    /**
     * Sent as the remarks value on both fetch and save and used as the key for local lookups, so
     * the same value must be used on every path.
     */
    public static final String MEAL_PREFERENCE_TXT = "preference";

    public static final String MEAL_PREFERENCE_PROTIEN_DEFAULT = "30%";
    public static final String MEAL_PREFERENCE_CARBOHYDRATES_DEFAULT = "50%";
    public static final String MEAL_PREFERENCE_FAT_DEFAULT = "20%";
    /**
     * Key of the shared-preference flag that SyncDataOnServer sets to true after each save.
     */
    public static final String DIET_MONITORING_FIRST_TIME_PREFERENCE = "DIET_MONITORING_FIRST_TIME_PREFERENCE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: cuisineArray must be filled before initView, whose setSpinnerValue walks
        // it. extractData must also run first, because initView passes patientId to isDataExist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_preference_layout);
        entityForMealPreference = new EntityForMealPreference();
        mealPreference = new EntityForMealPreference();
        cuisineArray = new ArrayList<>();
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(MealPreference.this);
        cuisineArray.addAll(foodPreferenceInterfaceImpl.fetchCuisineData());
        extractData();
        initView();
        setHeader();
        setPreferecesValue();

    }

    private void extractData() {
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        // parseInt throws if the session holds no PtID or a non-numeric one, so a numeric patient
        // id in the session is a precondition of this screen.
        patientId = Integer.parseInt(user.get("PtID"));
        patientName = user.get("PtName");
        // The same value 1 is passed literally to isDataExist in initView, so the existence checks
        // in initView and SyncDataOnServer look up the same record.
        doctorId = 1;
    }

    /**
     * set meal preference value
     */
    private void setPreferecesValue() {
        // A stored flag of 1 means checked and any other value means unchecked; this must run
        // after entityForMealPreference has been replaced by local or server data, hence the calls
        // in initView and FetchDataFromServer.onPostExecute.
        chk_chicken.setChecked(entityForMealPreference.getChickenSelected() == 1);
        chk_lamb.setChecked(entityForMealPreference.getLambSelected() == 1);
        chk_mutton.setChecked(entityForMealPreference.getMuttonSelected() == 1);
        chk_fish.setChecked(entityForMealPreference.getFishSelected() == 1);
        chk_seafood.setChecked(entityForMealPreference.getSeaFoodSelected() == 1);
        chk_beef.setChecked(entityForMealPreference.getBeefSelected() == 1);
        chk_pork.setChecked(entityForMealPreference.getPorkSelected() == 1);
        chk_non_egg.setChecked(entityForMealPreference.getEggSelected() == 1);
        sw_low_salt.setChecked(entityForMealPreference.getLowSaltSelected() == 1);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        dropdown_primary_food = findViewById(R.id.dropdown_primary_food);
        cv_preference = findViewById(R.id.cv_preference);
        cv_salt = findViewById(R.id.cv_salt);
        lv_non_veg = findViewById(R.id.lv_non_veg);
        lv_prference = findViewById(R.id.lv_prference);
        rl_selected = findViewById(R.id.rl_selected);
        tv_regional_meal = findViewById(R.id.tv_regional_meal);
        tv_done = findViewById(R.id.tv_done);
        chk_veg = findViewById(R.id.chk_veg);
        chk_chicken = findViewById(R.id.chk_chicken);
        chk_lamb = findViewById(R.id.chk_lamb);
        chk_mutton = findViewById(R.id.chk_mutton);
        chk_fish = findViewById(R.id.chk_fish);
        chk_seafood = findViewById(R.id.chk_seafood);
        chk_beef = findViewById(R.id.chk_beef);
        chk_pork = findViewById(R.id.chk_pork);
        chk_non_egg = findViewById(R.id.chk_non_egg);
        sw_low_salt = findViewById(R.id.sw_low_salt);
        lv_menu = findViewById(R.id.lv_menu);
        lv_cuisine = findViewById(R.id.lv_cuisine);
        // The vegetarian box is always checked and cannot be toggled, so only the non-vegetarian
        // items and low salt are optional.
        chk_veg.setChecked(true);
        chk_veg.setClickable(false);
        // getExtras() returns null when the activity is started without extras, and this call
        // would then throw; a true DIET_MONITORING_SETTING extra labels the button "Save",
        // anything else "Next".
        if (getIntent().getExtras().getBoolean("DIET_MONITORING_SETTING", false))
            tv_done.setText("Save");
        else {
            tv_done.setText("Next");
        }
        // One listener class serves every clickable view here and routes by view id.
        tv_done.setOnClickListener(new ButtonClickLisner());
        lv_menu.setOnClickListener(new ButtonClickLisner());
        rl_selected.setOnClickListener(new ButtonClickLisner());
        isVegSelected = true;
        mainCuisineEntity = new CuisineEntity();
        // Without a local record the server fetch starts in the background. setSpinnerValue below
        // runs at once without waiting, and onPostExecute refreshes only the checkboxes, not the
        // cuisine label.
        if (!foodPreferenceInterfaceImpl.isDataExist(patientId, 1, MEAL_PREFERENCE_TXT)) {
            FetchDataFromServer fetchDataFromServer = new FetchDataFromServer();
            fetchDataFromServer.execute();
        } else {
            // The same record is read twice, once as the working copy and once as the baseline
            // compareObject checks against.
            entityForMealPreference = foodPreferenceInterfaceImpl.getPreferenceData(patientId,MEAL_PREFERENCE_TXT);
            mealPreference=foodPreferenceInterfaceImpl.getPreferenceData(patientId,MEAL_PREFERENCE_TXT);
            // The stored primary meal value is a cuisine id, since the handlers set it from
            // getId(), so it is placed in mainCuisineEntity for setSpinnerValue to match.
            mainCuisineEntity.setId(entityForMealPreference.getPrimaryMealSelectedPosition());
            setPreferecesValue();
        }
        spinnerItemAdapter = new SpinnerItemAdapter() {

            @Override
            public void onItemClicking(final int position) {
                // A main cuisine with more than one sub-cuisine opens a dialog, where the actual
                // choice is saved. Otherwise the tapped entry itself becomes the selection and
                // only its cuisine name is shown.
                ArrayList<CuisineEntity> array = foodPreferenceInterfaceImpl.fetchCuisineDataByMainCuisineId(cuisineArray.get(position).getMainCuisineId());
                if (array.size() > 1) {
                    showDialog(array);
                } else {
                    mainCuisineEntity = cuisineArray.get(position);
                    entityForMealPreference.setPrimaryMealSelectedPosition(mainCuisineEntity.getId());
                    tv_regional_meal.setText(mainCuisineEntity.getCuisineName());
                }
                if (lv_menu.getVisibility() == View.VISIBLE) {
                    lv_menu.setVisibility(View.GONE);
                }
                // Adapter positions are never negative, so this always shows the preference card
                // and enables the done button, even while the sub-cuisine dialog is still open.
                setPreferenceFoodType(position);
            }
        };
        lv_cuisine.setAdapter(spinnerItemAdapter);
        setSpinnerValue();


        // Each checkbox listener stores 1 when checked and 0 when unchecked on the working copy;
        // together with the reset in setPreferenceFoodType, these are the only places on this
        // screen that change these flags.
        chk_chicken.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setChickenSelected(b ? 1 : 0);
            }
        });
        chk_lamb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setLambSelected(b ? 1 : 0);
            }
        });
        chk_mutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setMuttonSelected(b ? 1 : 0);
            }
        });
        chk_fish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setFishSelected(b ? 1 : 0);
            }
        });
        chk_seafood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setSeaFoodSelected(b ? 1 : 0);
            }
        });
        chk_beef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setBeefSelected(b ? 1 : 0);
            }
        });
        chk_pork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setPorkSelected(b ? 1 : 0);
            }
        });
        chk_non_egg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setEggSelected(b ? 1 : 0);
            }
        });

        sw_low_salt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                entityForMealPreference.setLowSaltSelected(b ? 1 : 0);
            }
        });

        tv_regional_meal.setOnClickListener(new ButtonClickLisner());
    }

    /**
     * set unselect preference type
     * @param mainCuisineposition
     */
    private void setPreferenceFoodType(int mainCuisineposition) {
        // Position -1 comes only from setSpinnerValue when no saved cuisine matched. For example,
        // a saved id that is not in the list gives -1, which hides the preference card, greys out
        // the button and clears every meat and egg flag.
        cv_salt.setVisibility(View.GONE);
        if (mainCuisineposition == -1) {
            cv_preference.setVisibility(View.GONE);
            cv_salt.setVisibility(View.GONE);
            tv_done.setBackgroundColor(getResources().getColor(R.color.gray_light));
            // This holds because the click listener was attached earlier in initView; attaching a
            // listener afterwards would make the view clickable again.
            tv_done.setClickable(false);

            // Flags are cleared on the entity first and the checkboxes are then set from it, so
            // view and entity agree. The low-salt flag is left as it was.
            entityForMealPreference.setChickenSelected(0);
            entityForMealPreference.setLambSelected(0);
            entityForMealPreference.setMuttonSelected(0);
            entityForMealPreference.setFishSelected(0);
            entityForMealPreference.setSeaFoodSelected(0);
            entityForMealPreference.setBeefSelected(0);
            entityForMealPreference.setPorkSelected(0);
            entityForMealPreference.setEggSelected(0);

            chk_chicken.setChecked(entityForMealPreference.getChickenSelected() == 1);
            chk_lamb.setChecked(entityForMealPreference.getLambSelected() == 1);
            chk_mutton.setChecked(entityForMealPreference.getMuttonSelected() == 1);
            chk_fish.setChecked(entityForMealPreference.getFishSelected() == 1);
            chk_seafood.setChecked(entityForMealPreference.getSeaFoodSelected() == 1);
            chk_beef.setChecked(entityForMealPreference.getBeefSelected() == 1);
            chk_pork.setChecked(entityForMealPreference.getPorkSelected() == 1);
            chk_non_egg.setChecked(entityForMealPreference.getEggSelected() == 1);
        } else {
            cv_preference.setVisibility(View.VISIBLE);
            tv_done.setBackgroundColor(getResources().getColor(R.color.create_your_meal_background));
            tv_done.setClickable(true);
            cv_salt.setVisibility(View.GONE);
        }
    }

    /**
     * set custom tool bar
     */
    private void setHeader() {
        // Needs the toolbar found in initView, which is why setHeader runs after initView in
        // onCreate.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_food_prference));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow finishes without saving, so edits held only in the working copy are
            // dropped.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Building part of the  spinner by setting the text
     */
    public abstract class SpinnerItemAdapter extends BaseAdapter {
        /**
         * Created when the adapter is constructed in initView, where the activity context is
         * already available.
         */
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        @Override
        public int getCount() {
            return cuisineArray.size();
        }

        @Override
        public Object getItem(int i) {
            return cuisineArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.spinner_item1, null);
            TextView tvText = (TextView) view.findViewById(R.id.tv_item_name);
            ListView lvSubItem = (ListView) view.findViewById(R.id.lv_sub_item);
            // The label always uses the main cuisine name, so a row whose entry was swapped for a
            // sub-cuisine still shows its main cuisine.
            tvText.setText(cuisineArray.get(position).getMainCuisineName());
            // Selection is triggered by a tap on the text view, not by the ListView's own item
            // click handling.
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicking(position);
                }
            });
            return view;
        }

        public abstract void onItemClicking(int position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.swipe_card_end, menu);
        final MenuItem menuItem = menu.findItem(R.id.menu_end);
        MenuItem itemMenu = menu.findItem(R.id.menu_setting);
        // The settings item is hidden; tv_skip is labelled "Save" but hidden, yet it is still
        // wired to the same listener as the done button.
        itemMenu.setVisible(false);
        final View actionView = MenuItemCompat.getActionView(menuItem);
        final TextView tv_skip = (TextView) actionView.findViewById(R.id.tv_skip);
        tv_skip.setText("Save");
        tv_skip.setVisibility(View.GONE);
        tv_skip.setOnClickListener(new ButtonClickLisner());
        return super.onCreateOptionsMenu(menu);
    }

    public class ButtonClickLisner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_regional_meal:
                    // Toggles the cuisine dropdown; a view that is INVISIBLE matches neither
                    // branch and is left unchanged.
                    if (lv_menu.getVisibility() == View.VISIBLE) {
                        lv_menu.setVisibility(View.GONE);
                    } else if (lv_menu.getVisibility() == View.GONE) {
                        lv_menu.setVisibility(View.VISIBLE);
                        lv_menu.setFocusable(true);
                        lv_cuisine.setFocusable(true);
                    }
                    break;
                case R.id.lv_menu:
                case R.id.rl_selected:
                    // Tapping the dropdown area or the selected row only closes the dropdown,
                    // never opens it.
                    if (lv_menu.getVisibility() == View.VISIBLE) {
                        lv_menu.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_done:
                case R.id.tv_skip:
                    // A primary meal value of 0 is taken to mean no cuisine chosen. Removing
                    // tv_done's listener before the task starts stops a second tap from sending
                    // again, while tv_skip keeps its listener.
                    if (entityForMealPreference.getPrimaryMealSelectedPosition() != 0) {
                        tv_done.setOnClickListener(null);
                        SyncDataOnServer syncDataOnServer = new SyncDataOnServer();
                        syncDataOnServer.execute();
                    } else {
                        Toast.makeText(MealPreference.this, "Please select Primary Cuisine.", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Returns true only when both copies exist and every listed field is equal; either copy being
     * null gives false. Checking chicken on a record loaded with chicken 0 makes the values 1 and
     * 0, so the result is false. Protein, carbohydrate, fat and several other fields are compared
     * too, though this screen never edits them.
     */
    private boolean compareObject() {
        if (entityForMealPreference == null || mealPreference == null)
            return false;
        return entityForMealPreference.getPrimaryMealSelectedPosition() == mealPreference.getPrimaryMealSelectedPosition()
                && entityForMealPreference.getProteinSelectedPosition() == mealPreference.getProteinSelectedPosition()
                && entityForMealPreference.getCarbohydrateSelectedPosition() == mealPreference.getCarbohydrateSelectedPosition()
                && entityForMealPreference.getFatSelectedPosition() == mealPreference.getFatSelectedPosition()
                && entityForMealPreference.getChickenSelected() == mealPreference.getChickenSelected()
                && entityForMealPreference.getLambSelected() == mealPreference.getLambSelected()
                && entityForMealPreference.getMuttonSelected() == mealPreference.getMuttonSelected()
                && entityForMealPreference.getFishSelected() == mealPreference.getFishSelected()
                && entityForMealPreference.getSeaFoodSelected() == mealPreference.getSeaFoodSelected()
                && entityForMealPreference.getBeefSelected() == mealPreference.getBeefSelected()
                && entityForMealPreference.getPorkSelected() == mealPreference.getPorkSelected()
                && entityForMealPreference.getVegFishSelected() == mealPreference.getVegFishSelected()
                && entityForMealPreference.getEggSelected() == mealPreference.getEggSelected()
                && entityForMealPreference.getNonvegEggSelected() == mealPreference.getNonvegEggSelected()
                && entityForMealPreference.getVegSeaFoodSelected() == mealPreference.getVegSeaFoodSelected()
                && entityForMealPreference.getLowSaltSelected() == mealPreference.getLowSaltSelected();
    }

    /**
     * get position of the cuisine with the given id
     * @param cuisineId
     * @return index in cuisineArray, or -1 if not found
     */
    public int getIndex(int cuisineId) {
        // Linear search by id. With entry ids 5, 9 and 12, getIndex(9) returns 1 and getIndex(7)
        // returns -1.
        for (int i = 0; i < cuisineArray.size(); i++) {
            if (cuisineId == cuisineArray.get(i).getId())
                return i;
        }
        return -1;
    }

    public void showDialog(final ArrayList<CuisineEntity> array) {
        // This local list of names shadows the cuisineArray field inside this method;
        // setSelectionPosition still works on the field.
        List<String> cuisineArray = new ArrayList<String>();
        final List<CuisineEntity> shownCuisines = new ArrayList<>();
        ArrayList<Integer> indexCuisine = new ArrayList<>();
        // Sub-cuisines whose id appears in this fixed list are left out of the dialog.
        indexCuisine.add(38);
        indexCuisine.add(39);
        indexCuisine.add(8);
        for (int i = 0; i < array.size(); i++) {
            if (!indexCuisine.contains(array.get(i).getId())) {
                cuisineArray.add(array.get(i).getCuisineName());
                // shownCuisines stays index-aligned with the names, so the dialog index maps back
                // to the right entity. For sub-cuisine ids 8, 20 and 21, two items are shown and
                // index 0 picks id 20.
                shownCuisines.add(array.get(i));
            }
        }
        // setSingleChoiceItems takes an array, so the name list is copied into one.
        final String[] items = new String[cuisineArray.size()];
        for (int i = 0; i < cuisineArray.size(); i++) {
            items[i] = cuisineArray.get(i);
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(MealPreference.this);
        // The array is never empty here because the caller opens the dialog only when it has more
        // than one entry.
        builder1.setTitle(array.get(0).getMainCuisineName());
        // -1 means no item is preselected when the dialog opens.
        builder1.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int item) {

                // Stores the sub-cuisine's id as the primary meal, shows it as "Main(Sub)", and
                // swaps it into the list so the adapter row holds the chosen sub-cuisine.
                mainCuisineEntity = shownCuisines.get(item);
                entityForMealPreference.setPrimaryMealSelectedPosition(mainCuisineEntity.getId());
                tv_regional_meal.setText(mainCuisineEntity.getMainCuisineName()+"(" + mainCuisineEntity.getCuisineName() + ")");
              setSelectionPosition();
                dialog1.dismiss();
            }
        });
        builder1.show();
    }

/*
     * set main food cuisine position which select
     */
    void setSelectionPosition() {

        // Replaces the first entry whose main cuisine id equals the chosen one and then stops.
        // Picking a sub-cuisine of main cuisine 4 replaces whichever entry has main cuisine id 4.
        for (int i = 0; i < cuisineArray.size(); i++) {
            if (mainCuisineEntity.getMainCuisineId() == cuisineArray.get(i).getMainCuisineId()) {
                cuisineArray.remove(i);
                cuisineArray.add(i, mainCuisineEntity);
                break;
            }
        }
    }

    /**
     * show the saved primary cuisine and update the preference views for its position
     */
    private void setSpinnerValue() {
        // For each entry, a main cuisine with several sub-cuisines is matched against the saved id
        // through its sub-cuisines; otherwise the saved id is matched against the entry's own id.
        // This issues one database query per entry.
        int selectedPosition = -1;
        for (int i = 0; i < cuisineArray.size(); i++) {
            ArrayList<CuisineEntity> subCuisines = foodPreferenceInterfaceImpl.fetchCuisineDataByMainCuisineId(cuisineArray.get(i).getMainCuisineId());
            if (subCuisines.size() > 1) {
                for (int j = 0; j < subCuisines.size(); j++) {
                    // There is no break, so scanning continues. With saved id 21 under the entry
                    // at index 2, whose subs are 20 and 21, entry 2 is replaced by id 21, labelled
                    // "Main(Sub)", and selectedPosition becomes 2.
                    if (mainCuisineEntity.getId() == subCuisines.get(j).getId()) {
                        mainCuisineEntity = subCuisines.get(j);
                        cuisineArray.remove(i);
                        cuisineArray.add(i, mainCuisineEntity);
                        tv_regional_meal.setText(cuisineArray.get(i).getMainCuisineName() + "(" + cuisineArray.get(i).getCuisineName() + ")");
                        selectedPosition = i;
                    }
                }
            } else if (mainCuisineEntity.getId() == cuisineArray.get(i).getId()) {
                mainCuisineEntity = cuisineArray.get(i);
                tv_regional_meal.setText(cuisineArray.get(i).getCuisineName());
                selectedPosition = i;
            }
        }
        // When nothing matched, -1 is passed and the done button is disabled until the user picks
        // a cuisine.
        setPreferenceFoodType(selectedPosition);
    }

    /**
     * fetch meal preference data from server and store it in the database
     */
    class FetchDataFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... args) {
            JSONObject jsonObject = new JSONObject();
            // Each put is guarded separately; a failed put is printed and the request is still
            // sent with whatever fields were added.
            try {
                jsonObject.put("patientId", patientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("remarks", MEAL_PREFERENCE_TXT);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String response = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/fetchDietOrMealPreference", jsonObject.toString());
            System.out.println(response);
            // An empty or null response skips parsing. An empty "Diet" array makes
            // getJSONObject(0) throw JSONException, which is caught, so nothing is stored and the
            // earlier copies stay.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Diet");
                    Gson gson = new Gson();
                    // Parsing the same JSON twice yields two separate objects, so later edits to
                    // the working copy do not alter the baseline.
                    entityForMealPreference = gson.fromJson(jsonArray.getJSONObject(0).toString(), EntityForMealPreference.class);
                    mealPreference=gson.fromJson(jsonArray.getJSONObject(0).toString(), EntityForMealPreference.class);
                    foodPreferenceInterfaceImpl.insertPreferenceData(entityForMealPreference);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs even when nothing was fetched, re-applying whatever the working copy holds.
            setPreferecesValue();
            super.onPostExecute(file_url);
        }
    }

    /**
     * set updated  meal preference data to server
     */
    class SyncDataOnServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... args) {
            Gson gson = new Gson();


            entityForMealPreference.setPatientId(patientId);
            entityForMealPreference.setPatientName(user.get("PtName"));
            // Doctor id 1 and clinic id 2010 are constant values written into every saved record.
            entityForMealPreference.setDoctorId(1);
            entityForMealPreference.setClinicId(2010);
            entityForMealPreference.setStatus(1);
            entityForMealPreference.setRemarks(MEAL_PREFERENCE_TXT);
            // The pattern gives day, abbreviated month name and four-digit year; the month name
            // follows the device's default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
            String strDate = formatter.format(new Date());
            // An existing record that differs from the baseline is updated and combo meal data is
            // cleared. Every other case, including an existing unchanged record, goes to
            // insertPreferenceData.
            if (foodPreferenceInterfaceImpl.isDataExist(patientId, doctorId, MEAL_PREFERENCE_TXT) && !compareObject()) {
                entityForMealPreference.setCreatedDate(strDate);
                // Created and updated times are set to the same moment on both branches.
                entityForMealPreference.setCreatedDateUTC(System.currentTimeMillis());
                entityForMealPreference.setUpdatedDate(strDate);
                entityForMealPreference.setUpdatedDateUTC(System.currentTimeMillis());
                foodPreferenceInterfaceImpl.updatePreferenceData(entityForMealPreference);
                foodPreferenceInterfaceImpl.cleanComboMealData();
            } else {
                entityForMealPreference.setCreatedDate(strDate);
                entityForMealPreference.setCreatedDateUTC(System.currentTimeMillis());
                entityForMealPreference.setUpdatedDate(strDate);
                entityForMealPreference.setUpdatedDateUTC(System.currentTimeMillis());
                foodPreferenceInterfaceImpl.insertPreferenceData(entityForMealPreference);
            }
            // The flag is set before the server call, so it is true even when the request fails.
            CommanStoredPreferences.setSentenceBooleanPref(MealPreference.this, DIET_MONITORING_FIRST_TIME_PREFERENCE, true);

            // The whole entity is serialised by Gson as the request body, and the response text is
            // handed to onPostExecute.
            String data = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/saveDietPreferenceAndTarget", gson.toJson(entityForMealPreference));

            return data;
        }

        @Override
        protected void onPostExecute(String file_url) {
            System.out.println(file_url);

            // getInt returns 0 for a missing RedirectedClass extra, so an absent value also just
            // finishes. Any other value forwards all extras to DietYourTargetActivity before
            // finishing.
            if (getIntent().getExtras().getInt("RedirectedClass") == 0) {
                finish();
            } else {
                Intent intent = new Intent(MealPreference.this, DietYourTargetActivity.class);
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
                finish();
            }

            super.onPostExecute(file_url);
        }

    }

}
