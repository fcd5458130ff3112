/*
 * Shows a step-by-step self-monitoring questionnaire for the signed-in patient and a chosen doctor
 * and clinic. At creation it reads the launching intent's extras and loads the patient's latest
 * monitoring records. It then parses a JSON list of monitoring groups taken from the database, or
 * from a file read through Helper.ReadFromfile when that text is empty or fails to parse. Parsing
 * flattens every group's items into categoryItemName, can keep only the requested card items,
 * filters them against the stored records, and then draws step one. Previous and Next move
 * selectionIndex between steps, and generateUIControlMethod chooses the list and adapter for each
 * step's UI control type. The adapters hold the same item and option objects, so taps on switches
 * and options write straight into them and Done logs them back.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.interfaces.DBServiceSelfMonitoringInterfaceImp;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.model.SelfMonitoringItems;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfMonitoringNewUIActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout layout_parent;
    private LinearLayout imgBackNavigation;
    private TextView txtSelectLanguage, txtDone, txtDateTime;
    /**
     * Replaced in initialization by the stored preference or by lower-case "english", and again in
     * onResume whenever the preference key exists; onResume is what writes it into
     * txtSelectLanguage.
     */
    private String monitoring_language = "English";
    /**
     * Filled at the end of extractDataFromBundle from the database, using whatever doctor and
     * clinic ids the extras supplied (0 when absent).
     */
    byte[] doctorImage;
    /**
     * One entry per top-level JSON object, emptied at the start of every parseJson call so a
     * fallback re-parse does not pile up duplicates.
     */
    ArrayList<SelfMonitoringItems> selfMonitoringItems;
    RelativeLayout rl_no_data;
    private TextView txtLabel;
    private TextView txtCardDLabel;
    private ListView lstGroupSwitch;
    private ListView lstGroupOptSelection;
    /**
     * Flattened working list of items that drives every step; parseJson rebuilds it, and step 2
     * appends to it and later removes entries from it.
     */
    ArrayList<CategoryItemName> categoryItemName;
    /**
     * Item names the caller asked for through the Weight, Height and Activity extras; parseJson
     * uses it as a filter only while showBmiCard is true.
     */
    ArrayList<String> bmiControlUI = new ArrayList<>();

    private LinearLayout layoutCardItem;
    private LinearLayout layoutCardDItem;
    private TextView txtPrevious, txtNext;
    /**
     * Latest stored monitoring records for this patient, doctor and clinic; parseJson matches each
     * record's parameter name against item names.
     */
    ArrayList<PtMonitorVO> ptmov;
    /**
     * File name for the fallback JSON; initialization assigns it just before parsing, which is
     * after extractDataFromBundle may have set it.
     */
    private String jsonFileName = "";
    /**
     * Must be assigned before extractDataFromBundle runs, because that method calls getDoctorImage
     * on it.
     */
    private DbHelper dbHelper;

    // Session Manager Class
    SessionManager session;
    ConnectionDetector connectionDetector;
    /**
     * Stays 0 when the intent carries no SelectedDoctorsId extra.
     */
    int doctorID;
    String doctorName = "";
    int clinicID;
    /**
     * True only when the show_card extra is present and true; it switches parseJson to keep just
     * the names in bmiControlUI.
     */
    boolean showBmiCard = false;
    /**
     * -1 until parseJson has drawn a first step, after which it is 0.
     */
    private int prePosition = -1;
    private ListView lstGroupCardD;

    //Handle Exception
    int parseCountException = 0;
    // Hashmap for user session data
    HashMap<String, String> user;
    /**
     * Current step, from 0 to 3; it starts at 1, which is the step parseJson draws first.
     */
    private int selectionIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialization, since every findViewById there looks
        // inside it.
        setContentView(R.layout.self_monitoring_new_ui_activity);
        initialization();
    }

    /**
     * Order matters here: views and listeners first, then session and database, then extras, then
     * the stored records, and only then parseJson, whose filter reads ptmov and the extras' flags.
     */
    private void initialization() {
        imgBackNavigation = (LinearLayout) findViewById(R.id.img_back_navigation);
        txtSelectLanguage = (TextView) findViewById(R.id.txt_select_language);
        txtDone = (TextView) findViewById(R.id.txt_done);
        txtDateTime = (TextView) findViewById(R.id.txt_date);
        txtPrevious = (TextView) findViewById(R.id.txt_previous);
        txtNext = (TextView) findViewById(R.id.txt_next);
        // layout_parent and layoutCardItem are bound to the same view, so a visibility change
        // through either one affects both.
        layout_parent = (LinearLayout) findViewById(R.id.layout_card_item);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        txtLabel = (TextView) findViewById(R.id.txt_label);
        txtCardDLabel = (TextView) findViewById(R.id.txt_card_d_label);
        lstGroupSwitch = (ListView) findViewById(R.id.lst_group_switch);
        lstGroupOptSelection = (ListView) findViewById(R.id.lst_groupopt_selection);
        lstGroupCardD = (ListView) findViewById(R.id.lst_group_card_d);
        layoutCardItem = (LinearLayout) findViewById(R.id.layout_card_item);
        layoutCardDItem = (LinearLayout) findViewById(R.id.layout_card_d_item);

        imgBackNavigation.setOnClickListener(this);
        txtSelectLanguage.setOnClickListener(this);
        txtDone.setOnClickListener(this);
        txtPrevious.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        categoryItemName = new ArrayList<>();
        selfMonitoringItems = new ArrayList<SelfMonitoringItems>();
        session = new SessionManager(getApplicationContext());
        // The patient id is read from this map as user.get("PtID") and must be a numeric string
        // for Integer.parseInt below.
        user = session.getUserDetails();
        dbHelper = DbHelper.getInstance(SelfMonitoringNewUIActivity.this);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        Bundle extras = getIntent().getExtras();

        // With no extras, doctorID and clinicID stay 0, showBmiCard stays false and bmiControlUI
        // stays empty.
        if (extras != null) {
            // Extract data from the bundle
            extractDataFromBundle(extras);
        }
        // Resize the window when the keyboard is open
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ptmov = new ArrayList<PtMonitorVO>();
        DBServiceSelfMonitoringInterfaceImp dbServiceSelfMonitoringInterfaceImp = new DBServiceSelfMonitoringInterfaceImp(SelfMonitoringNewUIActivity.this);
        // The new empty list created above is replaced by whatever this query returns.
        ptmov = dbServiceSelfMonitoringInterfaceImp.getLatestRecordFromMonitoring(Integer.parseInt(user.get("PtID")), doctorID, clinicID, "self_monitor");
        if (CommanStoredPreferences.getSentenceStringPref(SelfMonitoringNewUIActivity.this, "monitoring_language") != null) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(SelfMonitoringNewUIActivity.this, "monitoring_language");
        } else {
            monitoring_language = "english";
        }
        // Pattern gives day, short month name and year, then 12-hour time with an AM/PM marker.
        String date_ = new SimpleDateFormat("dd MMM, yyyy - hh:mm a").format(new Date());
        txtDateTime.setText(date_);
        // The stored group JSON is looked up per doctor and patient; empty or null text makes the
        // next line read the file instead.
        String jsonString = dbHelper.getJsonStringForSelfMonitor(String.valueOf(doctorID), user.get("PtID"));
        jsonFileName = "self_monitor_group_item.txt";
        parseJson(TextUtils.isEmpty(jsonString) ? Helper.ReadFromfile(jsonFileName, this) : jsonString);
    }

    /**
     * Each extra is optional and only overwrites a field when present. The doctor id goes through
     * toString before parsing, so both the string "42" and the integer 42 yield 42.
     */
    private void extractDataFromBundle(Bundle extras) {
        if (extras.getSerializable("SelectedDoctorsId") != null) {
            doctorID = Integer.parseInt(extras.getSerializable("SelectedDoctorsId").toString());
        }

        if (extras.getSerializable("SelectedDoctorsName") != null) {
            doctorName = (String) extras.getSerializable("SelectedDoctorsName");
        }

        if (extras.getSerializable("clinic_id") != null) {
            // The value is read again from the intent and cast to int, so it must have been stored
            // as an Integer.
            clinicID = (int) getIntent().getSerializableExtra("clinic_id");
        }

        // Only the presence of the Weight, Height and Activity keys counts, not their values, and
        // they are read only when show_card exists.
        if (extras.containsKey("show_card")) {
            showBmiCard = extras.getBoolean("show_card");
            if (showBmiCard) {
                jsonFileName = "monitoringsamplesjon.txt";
            }
            if (extras.containsKey("Weight")) {
                bmiControlUI.add("Weight");
            }

            if (extras.containsKey("Height")) {
                bmiControlUI.add("Height");
            }
            if (extras.containsKey("Activity")) {
                bmiControlUI.add("Activity");
            }
        }


        // Runs after the ids are set, so it uses the extras' values, or 0 for either id that was
        // missing.
        doctorImage = dbHelper.getDoctorImage(doctorID, clinicID);
    }


    /**
     * parse json data here
     *
     * @param jsonString
     */
    private void parseJson(String jsonString) {
        // Both lists are emptied first because the catch blocks call this method again on fallback
        // text.
        selfMonitoringItems.clear();
        categoryItemName.clear();
        // Empty or null text does nothing at all: neither the no-data view nor the card layout
        // changes.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // Convert the JSON string to a JSONArray
                Gson gson = new Gson();
                // The text must be a top-level JSON array; anything else raises JSONException and
                // sends control to the fallback below.
                JSONArray jsonArray = new JSONArray(jsonString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Gson maps each object onto SelfMonitoringItems by field name.
                        SelfMonitoringItems selfMonitoringItem = gson.fromJson(jsonObject.toString(), SelfMonitoringItems.class);
                        selfMonitoringItems.add(selfMonitoringItem);
                    }
                }

                if (selfMonitoringItems.size() > 0) {
                    for (SelfMonitoringItems mSelf : selfMonitoringItems) {
                        // A group whose getArrayList returns null makes addAll throw
                        // NullPointerException, which is caught below and triggers the fallback.
                        categoryItemName.addAll(mSelf.getArrayList());
                    }
                }


                // If CardD showing then keep only the requested card D items
                if (showBmiCard) {
                    // The items are copied, then rebuilt keeping only those whose name is an
                    // exact, case-sensitive match in bmiControlUI; with ["Weight"] and items
                    // Weight and Height, only Weight survives.
                    ArrayList<CategoryItemName> categoryItemNameList = new ArrayList<>();
                    categoryItemNameList.addAll(categoryItemName);
                    // Clear previous data of symptoms.
                    categoryItemName.clear();
                    for (CategoryItemName mCategoryItemName : categoryItemNameList) {
                        if (bmiControlUI.contains(mCategoryItemName.getItemName())) {
                            categoryItemName.add(mCategoryItemName);
                        }
                    }
                }

                // The record filter runs only when at least one stored record exists; otherwise
                // every item is kept.
                if (ptmov.size() > 0) {

                    ArrayList<CategoryItemName> categoryItemList = new ArrayList<>();
                    categoryItemList.addAll(categoryItemName);

                    // Clear previous data of symptoms.
                    categoryItemName.clear();

                    // categoryTitle is index-aligned with ptmov, so a position found in it also
                    // addresses the matching record.
                    ArrayList<String> categoryTitle = new ArrayList<>();
                    for (int i = 0; i < ptmov.size(); i++) {
                        categoryTitle.add(ptmov.get(i).getPtMonitoringParameter());
                    }

                    for (CategoryItemName mCategoryItemName : categoryItemList) {
                        // Items with no stored record are always kept.
                        if (!categoryTitle.contains(mCategoryItemName.getItemName())) {
                            categoryItemName.add(mCategoryItemName);
                        } else {
                            // 1. Find the position
                            // 2. Verify frequency
                            int position = 0;
                            // indexOf returns the first match, so if two records share a parameter
                            // name, the earlier record decides.
                            position = categoryTitle.indexOf(mCategoryItemName.getItemName());
                            if (ptmov.get(position).getUpdatedOn() != null) {
                                long updatedOn = ptmov.get(position).getUpdatedOn().getTime();
                                // Whole hours since the record was updated; integer division
                                // truncates, so 90 minutes gives 1.
                                long diff = (System.currentTimeMillis() - updatedOn) / (1000 * 60 * 60);
                                if (!TextUtils.isEmpty(mCategoryItemName.getFrequency())) {
                                    // A frequency that is not a plain integer makes parseLong
                                    // throw NumberFormatException, caught by the generic handler
                                    // below.
                                    if (diff > (Long.parseLong(mCategoryItemName.getFrequency()))) {
                                        categoryItemName.add(mCategoryItemName);
                                    } else {
                                        categoryItemName.add(mCategoryItemName);
                                    }
                                } else {
                                    categoryItemName.add(mCategoryItemName);
                                }
                            } else if (!TextUtils.isEmpty(ptmov.get(position).getPtMonitoringResponse()) && !TextUtils.equals(ptmov.get(position).getPtMonitoringResponse(), "-")) {
                                continue;
                            } else {
                                // A record with no update time and an empty or "-" answer keeps
                                // the item.
                                categoryItemName.add(mCategoryItemName);
                            }
                        }
                    }
                }

                // When filtering leaves nothing, the no-data view is shown and the card layout is
                // hidden.
                if (categoryItemName.size() == 0) {
                    rl_no_data.setVisibility(View.VISIBLE);
                    layout_parent.setVisibility(View.GONE);
                } else {
                    layout_parent.setVisibility(View.VISIBLE);
                    // Draws the current step, which is 1 when called from initialization.
                    generateUIControlMethod(selectionIndex);
                    prePosition = 0;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                layout_parent.setVisibility(View.GONE);
                // parseCountException allows exactly one retry with the file; if that text fails
                // too, the layout stays hidden and recursion stops there.
                if (parseCountException != 1) {
                    // Fall back to the bundled file only once
                    parseCountException = 1;
                    // The retry reads this fixed file name, not jsonFileName.
                    jsonString = Helper.ReadFromfile("self_monitor_group_item.txt", this);
                    parseJson(jsonString);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                // A null field anywhere during mapping or filtering lands here and follows the
                // same single retry.
                layout_parent.setVisibility(View.GONE);
                if (parseCountException != 1) {
                    // Fall back to the bundled file only once
                    parseCountException = 1;
                    jsonString = Helper.ReadFromfile("self_monitor_group_item.txt", this);
                    parseJson(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Catches anything else, such as NumberFormatException from a frequency, with the
                // same single retry.
                layout_parent.setVisibility(View.GONE);
                if (parseCountException != 1) {
                    // Fall back to the bundled file only once
                    parseCountException = 1;
                    jsonString = Helper.ReadFromfile("self_monitor_group_item.txt", this);
                    parseJson(jsonString);
                }
            }
        }
    }

    /**
     * Draws one step from the shared categoryItemName list, chosen by each item's uiControl value
     * compared case-insensitively; each step overwrites the adapter of a list shared by all items
     * of that type.
     */
    private void generateUIControlMethod(int selectionIndex) {

        switch (selectionIndex) {
            // Reached only by pressing Previous on step 1. It puts the field back to 1 and makes
            // Previous unclickable without redrawing, so step 1 stays on screen.
            case 0:
                // Previous text view click and disable
                txtPrevious.setClickable(false);
                this.selectionIndex = 1;
                break;
            case 1:
                // Check condition for groups
                for (CategoryItemName mCategoryItemName : categoryItemName) {
                    // Every "groups" item is drawn into the same lstGroupSwitch, so when several
                    // exist, the last one's subitems remain shown.
                    if (mCategoryItemName.getUiControl().equalsIgnoreCase("groups")) {
                        // The label is fixed text here rather than the item's name.
                        txtLabel.setText("Gastroenterologicalsigns" + " " + "and symptoms");
                        addAdapterForGroupSymptoms(lstGroupSwitch, mCategoryItemName);
                    }
                }
                break;
            case 2:
                // Check condition for groupopt
                ArrayList<CategoryItemName> mCategoryItemNames = new ArrayList<>();
                for (CategoryItemName mCategoryItemName : categoryItemName) {
                    if (mCategoryItemName.getUiControl().equalsIgnoreCase("groupopt")) {
                        mCategoryItemNames.add(mCategoryItemName);
                        // Remove CategoryItemName after one second
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                categoryItemName.remove(mCategoryItemName);
                            }
                        }, 1000);
                    }
                }


                // Merge the groupopt items into the first one and add it to the list
                if (mCategoryItemNames.size() > 0) {
                    // This local variable hides the field of the same name, which is why the add
                    // below goes through this.categoryItemName.
                    CategoryItemName categoryItemName = mCategoryItemNames.get(0);
                    if (categoryItemName.getSubitems() == null || !categoryItemName.getSubitems().contains(categoryItemName)) {
                        categoryItemName.setSubitems(mCategoryItemNames);
                    }
                    // The first groupopt item is now in the list twice until the delayed removals
                    // run; List.remove drops only one matching entry, so one reference to it
                    // stays.
                    this.categoryItemName.add(categoryItemName);
                }


                // Each groupopt entry resets the same list and label, so the last one processed
                // wins; on a first visit that is the merged item just appended, showing the first
                // item's options.
                for (CategoryItemName mCategoryItemName : categoryItemName) {
                    if (mCategoryItemName.getUiControl().equalsIgnoreCase("groupopt")) {
                        ListView listView = lstGroupOptSelection;
                        ArrayList<CategoryItemName.OptionValue> mOptionValues = mCategoryItemName.getOptionValue();
                        addAdapterForGroupOpt(listView, mOptionValues);
                        txtLabel.setText(mCategoryItemName.getItemName());
                        lstGroupSwitch.setVisibility(View.GONE);
                        lstGroupOptSelection.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 3:
                // Check condition for selector
                for (CategoryItemName mCategoryItemName : categoryItemName) {
                    // Each selector item replaces the adapter on lstGroupCardD, and its name
                    // becomes the card label.
                    if (mCategoryItemName.getUiControl().equalsIgnoreCase("selectors")) {
                        ArrayList<CategoryItemName> subitems = mCategoryItemName.getSubitems();
                        txtCardDLabel.setText(mCategoryItemName.getItemName());
                        addAdapterForSelector(subitems);
                    }
                }
                break;
            default:
                break;
        }

    }

    /*This adapter is for the UIControl Selector Card Design*/

    private class UIControlSelectorAdapter extends ArrayAdapter<CategoryItemName> {
        /**
         * Holds the same list given to the ArrayAdapter constructor, so both refer to one set of
         * items.
         */
        ArrayList<CategoryItemName> mData = new ArrayList();
        Context groupContext;
        private LayoutInflater mInflater;

        public UIControlSelectorAdapter(Context context, ArrayList<CategoryItemName> mCategoryItemName) {
            super(context, 0, mCategoryItemName);
            groupContext = context;
            mData = mCategoryItemName;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; no item data is bound, so
            // every row uses the layout as inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.card_d_selector_item, parent, false);
            }

            return convertView;
        }
    }

    private void addAdapterForSelector(final ArrayList<CategoryItemName> subitems) {
        // Hides the option card and shows the selector card; the other two adapter methods do the
        // reverse.
        layoutCardItem.setVisibility(View.GONE);
        layoutCardDItem.setVisibility(View.VISIBLE);
        // Rows are inflated from the application context, not from the activity.
        UIControlSelectorAdapter groupOptListAdapter = new UIControlSelectorAdapter(getApplicationContext(), subitems);
        lstGroupCardD.setAdapter(groupOptListAdapter);
    }

    /*This method for UIControl Group Card Design*/
    private void addAdapterForGroupOpt(ListView listView, final ArrayList<CategoryItemName.OptionValue> mOptionValues) {
        // Shows the option card and the option list and hides the switch list.
        layoutCardItem.setVisibility(View.VISIBLE);
        layoutCardDItem.setVisibility(View.GONE);
        lstGroupSwitch.setVisibility(View.GONE);
        lstGroupOptSelection.setVisibility(View.VISIBLE);
        // The adapter holds the same mOptionValues list the click listener edits, so
        // notifyDataSetChanged redraws those edits.
        GroupOptListAdapter groupOptListAdapter = new GroupOptListAdapter(mOptionValues);
        listView.setAdapter(groupOptListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Select only the clicked option
                for (CategoryItemName.OptionValue mOptionValue : mOptionValues) {
                    mOptionValue.setOptionSelected(false);
                }

                // position indexes mOptionValues directly because the adapter's rows come from
                // that same list.
                mOptionValues.get(position).setOptionSelected(true);
                groupOptListAdapter.notifyDataSetChanged();
            }
        });
    }

    /*This method for UIControl Group Card Design*/
    private void addAdapterForGroupSymptoms(ListView listView, CategoryItemName mCategoryItemName) {
        layoutCardItem.setVisibility(View.VISIBLE);
        layoutCardDItem.setVisibility(View.GONE);
        // Shows the switch list and hides the option list inside the same card.
        lstGroupSwitch.setVisibility(View.VISIBLE);
        lstGroupOptSelection.setVisibility(View.GONE);

        final ArrayList<CategoryItemName> subitems = mCategoryItemName.getSubitems();
        // By default only the first option of each item is selected
        if (!mCategoryItemName.isSelected()) {
            for (int i = 0; i < subitems.size(); i++) {
                ArrayList<CategoryItemName.OptionValue> optionValue = subitems.get(i).getOptionValue();
                for (int j = 0; j < optionValue.size(); j++) {
                    if (j == 0) {
                        optionValue.get(j).setOptionSelected(true);
                    } else {
                        optionValue.get(j).setOptionSelected(false);
                    }
                }
            }
        }

        // The adapter shares the subitems list, so switch changes are written into the objects
        // that Done later reads.
        GroupSymptomsAdapter adapter = new GroupSymptomsAdapter(subitems);
        listView.setAdapter(adapter);
    }

    /**
     * Select Option for Card Item
     */
    public class GroupOptListAdapter extends BaseAdapter {

        /**
         * Points to the caller's option list after construction; no copy is made here.
         */
        ArrayList<CategoryItemName.OptionValue> mData = new ArrayList();
        private LayoutInflater mInflater;

        public GroupOptListAdapter(ArrayList<CategoryItemName.OptionValue> mCategoryItemName) {
            mData = mCategoryItemName;
            // Rows are inflated through the application context's inflater service.
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing here reads item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, but each bind looks up its views again and resets every
            // color, so no state from an earlier row survives.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.self_monitor_groupopt_item, parent, false);
            }
            TextView txtDisplayLabel = (TextView) convertView.findViewById(R.id.txt_display_label);
            TextView txtMsgHelpText = (TextView) convertView.findViewById(R.id.txt_help_text);
            RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radioOption);
            RelativeLayout radioLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item);

            CategoryItemName.OptionValue mOptionValue = mData.get(position);
            txtDisplayLabel.setText(mOptionValue.getDisplayLabel());
            txtMsgHelpText.setText(mOptionValue.getHelpText());

            // A selected row gets a white background with theme-colored text, and an unselected
            // row gets the inverse, so the tapped option stands out.
            if (mOptionValue.isOptionSelected()) {
                radioButton.setChecked(true);
                radioLayout.setBackground(getResources().getDrawable(R.color.white));
                txtDisplayLabel.setTextColor(getResources().getColor(R.color.app_theme_color));
                txtMsgHelpText.setTextColor(getResources().getColor(R.color.app_theme_color));
            } else {
                radioButton.setChecked(false);
                radioLayout.setBackground(getResources().getDrawable(R.color.app_theme_color));
                txtDisplayLabel.setTextColor(getResources().getColor(R.color.white));
                txtMsgHelpText.setTextColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }

    /**
     * Switch condition for Symptoms List
     */
    private class GroupSymptomsAdapter extends BaseAdapter {

        /**
         * The parent item's subitems list itself, shared with addAdapterForGroupSymptoms and Done.
         */
        ArrayList<CategoryItemName> mCategoryItemName;
        private LayoutInflater layoutInflater;

        public GroupSymptomsAdapter(ArrayList<CategoryItemName> mCategoryItemName) {
            this.mCategoryItemName = mCategoryItemName;
            layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mCategoryItemName.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryItemName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; with a null parent, the root's layout
            // parameters from the XML are not applied.
            View view = layoutInflater.inflate(R.layout.group_symtoms_switch_items, null);
            TextView txtItemName = (TextView) view.findViewById(R.id.txt_item_name);
            Switch switchItem = (Switch) view.findViewById(R.id.switch_item);
            final CategoryItemName caItemName = mCategoryItemName.get(position);
            txtItemName.setText(caItemName.getItemName());
            // The checked state is set before the listener is attached, so binding a row does not
            // fire the listener and write back.
            switchItem.setChecked(caItemName.isSelected());
            switchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the switch state straight into the shared item, which is where Done
                    // reads it.
                    caItemName.setSelected(isChecked);
                    Log.e("Checked: ", isChecked + "");
                    Log.e("Item name:- ", caItemName.getItemName() + " Selected :-" + caItemName.isSelected());
                }
            });
            return view;
        }
    }

    /**
     * ArrayAdapter that draws option labels, each with a green oval and theme-colored text when
     * selected or a gray oval and white text otherwise.
     */
    public class SelectorOptListAdapter extends ArrayAdapter<CategoryItemName.OptionValue> {

        ArrayList<CategoryItemName.OptionValue> mData = new ArrayList();
        private LayoutInflater mInflater;
        Context groupContext;

        public SelectorOptListAdapter(Context context, ArrayList<CategoryItemName.OptionValue> mCategoryItemName) {
            super(context, 0, mCategoryItemName);
            groupContext = context;
            mData = mCategoryItemName;
            mInflater = (LayoutInflater) groupContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled view is offered; the label and both colors are
                // reset on every bind.
                convertView = mInflater.inflate(R.layout.optionopt_list_item, parent, false);
            }
            TextView txtOption = convertView.findViewById(R.id.txt_option);
            final CategoryItemName.OptionValue mOptionValue = mData.get(position);
            txtOption.setText(mOptionValue.getDisplayLabel());

            if (mOptionValue.isOptionSelected()) {
                txtOption.setBackground(groupContext.getResources().getDrawable(R.drawable.groupopt_green_oval));
                txtOption.setTextColor(groupContext.getResources().getColor(R.color.app_theme_color));
            } else {
                txtOption.setBackground(groupContext.getResources().getDrawable(R.drawable.groupopt_gray_oval));
                txtOption.setTextColor(groupContext.getResources().getColor(android.R.color.white));
            }

            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_select_language:
                // The language screen stores its choice in preferences; onResume picks it up when
                // this screen returns.
                startActivity(new Intent(SelfMonitoringNewUIActivity.this, MonitoringLanguageSettingActivity.class));
                break;
            case R.id.img_back_navigation:
                finish();
                break;
            case R.id.txt_done:
                // Logs every subitem's switch state for items whose uiControl is "Groups" in any
                // case; the loop variable hides the field of the same name.
                for (CategoryItemName categoryItemName : categoryItemName) {
                    if (categoryItemName.getUiControl().equalsIgnoreCase("Groups")) {
                        for (CategoryItemName mCategoryItemName : categoryItemName.getSubitems()) {
                            Log.e("Item name:- ", mCategoryItemName.getItemName() + " Selected :-" + mCategoryItemName.isSelected());
                        }
                    }
                }

                break;

            case R.id.txt_previous:
                // Nothing bounds the decrement here; going from 1 to 0 is handled by case 0, which
                // resets it to 1.
                selectionIndex--;
                // Moving back from step 3 makes Next usable again, since reaching 3 marked it
                // unclickable.
                txtNext.setClickable(true);
                generateUIControlMethod(selectionIndex);
                break;
            case R.id.txt_next:
                // Next advances only while the index is below the last step (3), and it
                // disables itself when it reaches 3. The index goes
                // 1, 2, 3 and Next stops at 3.
                if (selectionIndex < 3) {
                    selectionIndex++;
                    if (selectionIndex == 3) {
                        txtNext.setClickable(false);
                    }
                    // Any move forward lets Previous be used again, undoing the lock set in case
                    // 0.
                    txtPrevious.setClickable(true);
                    generateUIControlMethod(selectionIndex);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is replaced only when the preference exists, so otherwise the value chosen in
        // initialization stays.
        if (CommanStoredPreferences.checkForPreferences(getApplicationContext(), getResources().getString(R.string.monitoring_language_key))) {
            String language = CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), getResources().getString(R.string.monitoring_language_key));
            monitoring_language = language;
        }
        // Runs after onCreate and on every return to this screen, such as after the language
        // settings screen closes.
        txtSelectLanguage.setText(monitoring_language);

    }


}
