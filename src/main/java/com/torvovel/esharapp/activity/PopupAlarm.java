/*
 * Shows a one-question prompt whose question and answer options come from a bundled JSON file,
 * with the names of the patient's linked doctors in bold before the question. The patient can pick
 * an option and go on to SwipeCardLayout, or go to LandingScreen instead. onCreate reads the
 * session and the doctor list, builds the bundle that goes to SwipeCardLayout, and parses the
 * JSON. Parsing ends in initialization, which binds the question text and the option list, and
 * onResume runs initialization again after reloading the language. The CategoryItemName in
 * categoryItemName is shared between the click listener, which marks it selected, and the Enter
 * Details button, which checks that mark. onCreate also starts the FetchRadarDoctors service when
 * the last doctor sync is about a day old.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.model.CategoryItemName.OptionValue;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.model.SubItems;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupAlarm extends AppCompatActivity {

    private ImageView imgProfile;
    private TextView txtPageTitle, txtSelectLanguage;
    private Toolbar toolbar;
    private TextView txtBtnLater, txtBtnEnterDetails;
    Bundle newBundle;
    SessionManager session;
    HashMap<String, String> user;
    private ArrayList<CategoryItemName> mainCategoryItemName;
    private ArrayList<SubItems> subItemsArray;
    private DbHelper dbHelper;
    String fileName = "";
    private String monitoring_language;
    String doctorName = "";
    /**
     * Static, so each onCreate overwrites these values and any other class reading them sees the
     * latest ones. They hold either the first linked doctor or the fallback values used when no
     * doctor is linked.
     */
    public static int mClinicId;
    public static int mDocId;
    private CategoryItemName categoryItemName;
    GlobalClass globalVariable;
    ListView listview;
    TextView tv_listview_data;
    String allDoctors = "";
    /**
     * This string is used as both the key and the value in newBundle.
     */
    public static String SELF_MONITOR = "SELF_MONITOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup_alarm);
        listview = findViewById(R.id.lv_listview);
        tv_listview_data = findViewById(R.id.tv_listview_data);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgProfile = (ImageView) toolbar.findViewById(R.id.img_profile);
        txtPageTitle = (TextView) toolbar.findViewById(R.id.txt_page_title);
        txtSelectLanguage = (TextView) toolbar.findViewById(R.id.txt_select_language);
        txtBtnLater = findViewById(R.id.btn_later);
        txtBtnEnterDetails = findViewById(R.id.btn_enter_detail);

        imgProfile.setVisibility(View.GONE);
        txtPageTitle.setVisibility(View.GONE);

        txtSelectLanguage.setVisibility(View.VISIBLE);

        txtSelectLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PopupAlarm.this, MonitoringLanguageSettingActivity.class);
                startActivity(intent);
            }
        });

        // "Later" closes this screen and opens LandingScreen on the signed-in patient. CLEAR_TOP drops any screens stacked
        // above an existing LandingScreen.
        txtBtnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent landingPageIntent = new Intent(PopupAlarm.this, LandingScreen.class);
                landingPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                landingPageIntent.putExtra("family_patient", PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(user.get("PtID"), dbHelper.getReadableDatabase())));
                startActivity(landingPageIntent);
            }
        });

        txtBtnEnterDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected flag is set only by the option list's click listener in
                // getOptionsOpt. Only this path stores popup_key as true; the Later button leaves
                // that preference unchanged.
                if (categoryItemName.isSelected()) {
                    Intent inent = new Intent(PopupAlarm.this, SwipeCardLayout.class);
                    inent.putExtras(newBundle);
                    CommanStoredPreferences.setSentenceBooleanPref(getApplicationContext(), getResources().getString(R.string.popup_key), true);
                    startActivity(inent);
                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(),"Please select a data.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        subItemsArray = new ArrayList<>();
        mainCategoryItemName = new ArrayList<>();
        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        dbHelper = DbHelper.getInstance(this);
        globalVariable = (GlobalClass) getApplicationContext();

        // The doctors linked to the signed-in patient, looked up by the PtID session value.
        ArrayList<PatientEntity> myDocList = dbHelper.fetchDoctorNameList(user.get("PtID"));

        ArrayList<String> doctorNames = new ArrayList<String>();
        if(myDocList.size() > 0)
        {
            for(PatientEntity entity : myDocList)
            {
                doctorNames.add(entity.getDoctorName());
            }

            // For example, doctors "A" and "B" give "A,B", and initialization shows that text in
            // bold before the question.
            allDoctors = TextUtils.join(",", doctorNames.toArray(new String[doctorNames.size()]));

            // Only the first doctor in the list supplies the ids and the name that go into
            // newBundle.
            mDocId = myDocList.get(0).getDoctorID();
            doctorName = myDocList.get(0).getDoctorName();
            mClinicId = myDocList.get(0).getClinicID();
        }
        else {
            // Fallback values used when the patient has no linked doctor.
            mDocId = 1;
            allDoctors = "Doctor";
            doctorName = "Self Monitoring";
            mClinicId = 2010;
        }



        // Built once here and handed unchanged to SwipeCardLayout. The doctor id and name go in
        // under two keys each, once as Serializable and once as a typed value.
        newBundle = new Bundle();
        newBundle.putSerializable("SelectedDoctorsName", doctorName);
        newBundle.putSerializable("SelectedDoctorsId", mDocId);
        newBundle.putInt("doctor_id", mDocId);
        newBundle.putInt("clinic_id", mClinicId);
        newBundle.putString("doctor_name", doctorName);
        newBundle.putString(SELF_MONITOR, SELF_MONITOR);

        // Defaults to "english". onResume may later replace this with the value stored under the
        // monitoring_language_key resource.
        if (CommanStoredPreferences.getSentenceStringPref(this, "monitoring_language") != null) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(this, "monitoring_language");
        } else {
            monitoring_language = "english";
        }


        // fileName starts empty, so at this point it always becomes the bundled file name.
        if (TextUtils.isEmpty(fileName)) {
            fileName = "alarm_popup_json.txt";
        }

        String json = "";

        // json was just set empty, so the text always comes from the file read here.
        if (TextUtils.isEmpty(json)) {
            json = Helper.ReadFromfile(fileName, this);
        }

        // parseJson ends by calling initialization, so the question and options are bound here and
        // bound again when onResume runs.
        parseJson(json);

        // The sync time is in milliseconds, and 5 minutes is taken off it. The fetch condition
        // below is therefore met 23h55m after the real sync: now minus (sync minus 5 min) reaches
        // 24h and toHours gives 24.
        long lastSyncdateTimeValue = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(Integer.parseInt(user.get("PtID")), "doctor_sync_date_time_utc");
        if (lastSyncdateTimeValue > 0) {
            lastSyncdateTimeValue = lastSyncdateTimeValue - (5 * 60 * 1000);

        }
        // A value of 0 means no sync has been recorded, so doctors are fetched right away.
        if (lastSyncdateTimeValue == 0) {
            getFamilyData();
        } else {
            long diffBetweenCurrTimeAndLastModDateTime = System.currentTimeMillis() - lastSyncdateTimeValue;//in millisec
            long diffInHours = TimeUnit.MILLISECONDS.toHours(diffBetweenCurrTimeAndLastModDateTime);
            if (diffInHours >= 24) {
                getFamilyData();
            }
        }
    }

    private void getFamilyData() {
        // The result of the service is not awaited or read here.
        Intent intent = new Intent(getBaseContext(), FetchRadarDoctors.class);
        getBaseContext().startService(intent);
    }

    /**
     * Clears both lists and then refills subItemsArray with a single SubItems that holds only the
     * first question. Empty input skips parsing, but initialization still runs at the end.
     */
    private void parseJson(String str) {

        subItemsArray.clear();
        mainCategoryItemName.clear();

        if (!TextUtils.isEmpty(str)) {
            try {

                Gson gson = new Gson();

                JSONObject jsonObject = new JSONObject(str);
                if (!TextUtils.isEmpty(str)) {
                    // Gson maps the whole object first; its sub-item list is then replaced below.
                    SubItems subitems = gson.fromJson(jsonObject.toString(), SubItems.class);
                    JSONArray subItemsJsonAray = jsonObject.getJSONArray("subItems");
                    ArrayList<CategoryItemName> mSubitemsArrayOuter = new ArrayList<>();

                    // only the first sub item is used
                    if (subItemsJsonAray.length() > 0) {
                        JSONObject subItemsJsonObject = subItemsJsonAray.getJSONObject(0);
                        CategoryItemName categoryItemName = gson.fromJson(subItemsJsonObject.toString(), CategoryItemName.class);
                        mSubitemsArrayOuter.add(categoryItemName);
                    }
                    // Replaces the sub-items Gson parsed with the list holding at most the first
                    // entry.
                    subitems.setSubitems(mSubitemsArrayOuter);
                    subItemsArray.add(subitems);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                String fileName = "alarm_popup_json.txt";
                String bundledJson = Helper.ReadFromfile(fileName, this);
                parseJson(bundledJson);
            } catch (NullPointerException e){
                e.printStackTrace();
                String fileName = "alarm_popup_json.txt";
                String bundledJson = Helper.ReadFromfile(fileName, this);
                parseJson(bundledJson);
            } catch (Exception e){
                e.printStackTrace();
                String fileName = "alarm_popup_json.txt";
                String bundledJson = Helper.ReadFromfile(fileName, this);
                parseJson(bundledJson);
            }
        }

        // Runs after both the normal path and the fallback path.
        initialization();
    }

    private void initialization() {
        // Expects at least one SubItems entry holding at least one CategoryItemName.
        mainCategoryItemName = subItemsArray.get(0).getSubitems();
        categoryItemName = mainCategoryItemName.get(0);

        String item_name = "<b>" + allDoctors + "</b> ";
        // The doctor names (made bold by Html) are joined with the question text. The question is
        // chosen by Helper.getItemOfLanguage from the regional names, the current language and the
        // default item name.
        tv_listview_data.setText(TextUtils.concat(Html.fromHtml(item_name), Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language,categoryItemName.getItemName() )));

        getOptionsOpt(listview, categoryItemName);
    }

    /**
     * The adapter wraps the item's own option list, so the selection flags set in the listener are
     * exactly what getView reads when it redraws the rows.
     */
    public void getOptionsOpt(ListView lb, final CategoryItemName item) {
        final ArrayList<OptionValue> optionValue = item.getOptionValue();

        final PopupAlarm.ListViewAdapter mListViewAdapter = new PopupAlarm.ListViewAdapter(this, optionValue);
        lb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionValue ov = (OptionValue) parent.getAdapter().getItem(position);

                // All flags are cleared first so that only one option is marked, which gives
                // radio-button behaviour across the rows.
                for (int ci = 0; ci < optionValue.size(); ci++) {
                    optionValue.get(ci).setOptionSelected(false);
                }
                optionValue.get(position).setOptionSelected(true);

                // Copies the chosen option onto the question item, so the item carries the answer.
                // It also sets the selected flag that the Enter Details button checks.
                item.setSelected(true);
                item.setAlertFlag(optionValue.get(position).isAlertFlag());

                if (optionValue.get(position).getRegionalOptionLanguage() != null)
                    item.setValue(optionValue.get(position).getDisplayLabel());
                else
                    item.setValue(optionValue.get(position).getDisplayLabel());
                // Stores the row index, so picking the third option stores 2.
                item.setInputValue(position);
                item.setInputDisplayLabel(optionValue.get(position).getDisplayLabel());
                item.setRegionalOptionLanguage(optionValue.get(position).getRegionalOptionLanguage());


                // Redraws the rows so the radio state and the colours match the new selection.
                mListViewAdapter.notifyDataSetChanged();

            }
        });
        lb.setAdapter(mListViewAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes this screen; the call still falls through to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks up a language changed in MonitoringLanguageSettingActivity when returning from it.
        if (CommanStoredPreferences.checkForPreferences(getApplicationContext(), getResources().getString(R.string.monitoring_language_key))) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(getApplicationContext(), getResources().getString(R.string.monitoring_language_key));
        }
        // Capitalises the first letter, so "english" shows as "English". This needs a value at
        // least one character long.
        String selectedLanguage = monitoring_language.substring(0, 1).toUpperCase() + monitoring_language.substring(1);
        txtSelectLanguage.setText(selectedLanguage);

        // Rebuilds the text and the adapter in the current language. Earlier selections stay,
        // because the same CategoryItemName and OptionValue objects are reused.
        initialization();

    }

    /**
     * Draws one row per option, with a radio button, a label and optional help text, and colours
     * each row by its selected flag.
     */
    public class ListViewAdapter extends ArrayAdapter<OptionValue> {
        Context cxt;
        public ArrayList<OptionValue> mData = new ArrayList<>();
        private LayoutInflater mInflater;


        public ListViewAdapter(Context context, ArrayList<OptionValue> mData) {
            super(context, 0, mData);
            cxt = context;
            this.mData = mData;
            this.mInflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }



        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every field below must be set on each call, including
            // the visibility of the help text and the colours.
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.optionopt_list_item, parent, false);
            }

            TextView textView = convertView.findViewById(R.id.txt_display_label);
            TextView txt_help_text = convertView.findViewById(R.id.txt_help_text);
            RadioButton radio = convertView.findViewById(R.id.radioOption);
            RelativeLayout rl_parent = convertView.findViewById(R.id.rl_parent);

            OptionValue optionValue = mData.get(pos);
            // This label is replaced below by the label for the current language.
            textView.setText(optionValue.getDisplayLabel());

            // An empty help text hides the line, so the row does not keep text left over from a
            // recycled view.
            if(!TextUtils.isEmpty(optionValue.getHelpText())) {
                txt_help_text.setText(optionValue.getHelpText());
                txt_help_text.setVisibility(View.VISIBLE);
            } else {
                txt_help_text.setVisibility(View.GONE);
            }

            // Each row reads the language from the stored preference under the resource key, not
            // from the activity's monitoring_language field.
            String monitoring_language = CommanStoredPreferences.getSentenceStringPref(cxt, cxt.getResources().getString(R.string.monitoring_language_key));
            textView.setText(Helper.getItemOfLanguage(optionValue.getRegionalOptionLanguage(), monitoring_language,optionValue.getDisplayLabel() ));

            // A selected row shows white with theme-coloured text; the other rows show the reverse
            // colours.
            if (optionValue.isOptionSelected()) {
                radio.setChecked(true);
                rl_parent.setBackground(cxt.getResources().getDrawable(R.color.white));
                textView.setTextColor(cxt.getResources().getColor(R.color.app_theme_color));
                txt_help_text.setTextColor(cxt.getResources().getColor(R.color.app_theme_color));
            }
            else {
                radio.setChecked(false);
                rl_parent.setBackground(cxt.getResources().getDrawable(R.color.app_theme_color));
                textView.setTextColor(cxt.getResources().getColor(R.color.white));
                txt_help_text.setTextColor(cxt.getResources().getColor(R.color.white));
            }


            return convertView;

        }
    }
}
