/*
 * Lets the user search doctors by name, mark one result with a referral type, and hand the
 * resulting list back to the calling activity as its result. Text edits and the search button both
 * go through searchDoctorByName, which strips a doctor prefix, needs at least four characters and
 * starts a background request; when that task is still the latest one, its result replaces
 * doctorList and a new list adapter. doctorList and selectedPosition are shared by the row click
 * handler and both referral dialogs, which clear the row at selectedPosition before marking
 * another. Finish and back go through goBackToMainActivity, which checks referral types, while the
 * cancel button returns the list the caller passed in.
 */
package com.torvovel.esharapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.SearchResultAdaptar;
import com.torvovel.esharapp.adapter.SelectedReferToDoctorAdapter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ParseElasticSearchContent;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SearchReferToActivity extends AppCompatActivity {

    private ListView searchListView;
    private ImageButton searchBtn;
    private EditText searchView;
    private Toolbar toolbar;
    /**
     * Rows currently shown; each search result replaces the whole list, a search string that is
     * too short sets it to null, and a row's modify flag marks it as chosen.
     */
    private List<PtMobAppointmentVO> doctorList;
    /**
     * List received from the caller and returned as-is by the cancel button; it holds the same
     * objects first copied into doctorList, so changes made to those rows show through it as well.
     */
    private List<PtMobAppointmentVO> oldSelectedDoctorList;
    /**
     * Sent with every search request; they stay 0 when the activity starts without extras.
     */
    double latitude;
    double longitude;

    /**
     * Index into doctorList of the row last marked; every handler that marks a new row first
     * unmarks the row at this index.
     */
    int selectedPosition = 0;
    /**
     * Lowercase because removeDrPrefixFromSearchStr lowercases the input before matching.
     */
    private static String DOCTOR_DOT_STR = "dr.";
    private static String DOCTOR_SPACE_STR = "dr ";
    private SelectedReferToDoctorAdapter selectedReferToDoctorAdapter;
    private SearchResultAdaptar searchResultAdaptar;
    /**
     * Replaced by the reference_type_list resource array each time a referral dialog opens.
     */
    private String[] referenceType = {"Telemedicine", "Workup","Admission","Cancel"};
    /**
     * Backing list for ReferrenceTypeAdapter, rebuilt by getReferredTypeListValue before each
     * dialog.
     */
    ArrayList<ReferredType> referredTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_to_search);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search Doctor");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchListView = (ListView) findViewById(R.id.caseSearchListView);
        searchBtn = (ImageButton) findViewById(R.id.searchBtn);
        searchView = (EditText) findViewById(R.id.caseSearchView);
        Button finishButton = (Button) findViewById(R.id.finishcaseActivityID);
        Button cancelSelectionButton = (Button) findViewById(R.id.cancelSelectionButton);
        searchView.requestFocus();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            oldSelectedDoctorList = (ArrayList<PtMobAppointmentVO>) extras.getSerializable("SelectedReferToDoctor");
            latitude = extras.getDouble("latitude");
            longitude = extras.getDouble("longitude");
            if(oldSelectedDoctorList!=null) {
                doctorList = new ArrayList<>();
                int i=0;
                // When several passed-in rows have modify set, the last one becomes
                // selectedPosition.
                for (PtMobAppointmentVO vo : oldSelectedDoctorList) {
                    doctorList.add(vo);
                    if(vo.isModify()){
                        selectedPosition=i;
                    }
                    i++;
                }

            }

            // If the extras lack the doctor list, doctorList is still null here and the list view
            // is left without an adapter.
            showDoctorClinicList_1(doctorList);
        }

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDoctorByName(searchView.getText().toString());
            }
        });
        // Every text change that leaves four or more cleaned characters starts a new request, so
        // typing "smith" starts tasks for "smit" and "smith".
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchDoctorByName(searchView.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hides the keyboard and consumes the action, because the watcher above has
                // already searched for the current text.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    Helper.hidekeyboard(SearchReferToActivity.this, searchView);


                    return true;
                }
                return false;
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToMainActivity();
            }
        });

        cancelSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent upIntent = new Intent();
                Bundle bundle = new Bundle();
                // Returns the original list with RESULT_OK, so the caller gets a result without
                // any referral type check.
                bundle.putSerializable("SelectedReferToDoctor", (Serializable)oldSelectedDoctorList);
                upIntent.putExtras(bundle);
                setResult(RESULT_OK, upIntent);
                finish();

            }
        });

        Toast.makeText(this, "Search with minimum 4 characters", Toast.LENGTH_SHORT).show();

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Example: with row 2 marked and row 4 tapped, row 2 loses its flag and status,
                // then row 4 becomes "Tele Consult" with type id 5.
                if (selectedPosition != position) {

                    PtMobAppointmentVO mainListVoItem = doctorList.get(selectedPosition);

                    if (mainListVoItem.isModify()) {
                        doctorList.get(selectedPosition).setModify(false);
                        doctorList.get(selectedPosition).setApptStatusName("");
                    }
                }

                doctorList.get(position).setModify(true);
                doctorList.get(position).setApptStatusName("Tele Consult");
                doctorList.get(position).setApptTypeId(5);

                searchResultAdaptar.notifyDataSetChanged();
                selectedPosition = position;
                Helper.hidekeyboard(SearchReferToActivity.this, searchView);

            }
        });
        // Any scroll state change hides the keyboard so it does not cover results.
        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Helper.hidekeyboard(SearchReferToActivity.this, searchView);
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }


    /**
     * Each keystroke that passes validation starts its own task. Only the most recently started
     * task applies its result to doctorList, on the UI thread in onPostExecute.
     * url[0] is the endpoint and url[1] the cleaned search string.
     */
    private class searchDoctorInTorvovel extends AsyncTask<String, Void, List<PtMobAppointmentVO>> {
        /**
         * Posts the cleaned name plus coordinates as JSON and parses the reply; a null or blank
         * reply yields null instead of an empty list.
         */
        protected List<PtMobAppointmentVO> doInBackground(String... url) {

            JsonObject sendJson = new JsonObject();
            sendJson.addProperty("physioSearchString", url[1]);
            sendJson.addProperty("latitude", latitude);
            sendJson.addProperty("longitude", longitude);

            String esResponse = Helper.createHTTPConnection(url[0], sendJson.toString());
            List<PtMobAppointmentVO> parsedList = null;
            if (esResponse != null && !StringUtils.isBlank(esResponse)) {
                parsedList = ParseElasticSearchContent.parseContentFromElasticSearchReferralDoctor(esResponse);
            }
            return parsedList;
        }

        protected void onPostExecute(List<PtMobAppointmentVO> result) {
            // Example: a "smit" task that finishes after the "smith" task has started is dropped
            // here; a too-short search sets currentSearchTask to null, so every pending task is
            // dropped.
            if (this != currentSearchTask) {
                return;
            }
            doctorList = result;
            // Reset because old indices no longer point into the new list.
            selectedPosition=0;
            if (result == null || result.size() == 0) {
                Toast.makeText(SearchReferToActivity.this, "No result found", Toast.LENGTH_SHORT).show();
            }
            showDoctorClinicList_1(result);
        }
    }
    /**
     * One row of the referral type dialog: its label and whether it is highlighted.
     */
    private class ReferredType{
        String referredName;
        boolean isSelected;

        public ReferredType(String svReferredName, boolean Selected) {
            this.referredName=svReferredName;
            this.isSelected=Selected;
        }

        public String getReferredName() {
            return referredName;
        }

        public void setReferredName(String referredName) {
            this.referredName = referredName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Shows referredTypes for the referral dialog, reusing convertView when given; a highlighted
     * row gets the filled drawable with white text, others the tab color with blue text.
     */
    public class ReferrenceTypeAdapter extends BaseAdapter{

        int width,height;
        private LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @Override
        public int getCount() {

            return referredTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return referredTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            if (convertView==null) {
                convertView = inflater.inflate(R.layout.referred_doctor_attr_item, null);
            }
            ReferredType referredType=referredTypes.get(position);
            TextView item_name = convertView.findViewById(R.id.tv_item_name);


            item_name.setText(referredType.getReferredName());
            if(referredType.isSelected()){
                item_name.setBackground(getResources().getDrawable(R.drawable.referral_doc_rect_fill));
                item_name.setTextColor(Color.WHITE);
            }else {
                item_name.setBackgroundColor(getResources().getColor(R.color.filter_tab_color));
                item_name.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));

            }

            return convertView;
        }
    }

    /**
     * Latest task started by searchDoctorByName, compared in onPostExecute; set to null when the
     * search string is too short.
     */
    private searchDoctorInTorvovel currentSearchTask;

    /**
     * Runs on the UI thread for each text change or button press; AsyncTask.execute must be called
     * from that thread.
     */
    private void searchDoctorByName(String searchDoctorName) {
        String removeDrPref = removeDrPrefixFromSearchStr(searchDoctorName);
        if (isESSearchStringValid(removeDrPref)) {
            currentSearchTask = new searchDoctorInTorvovel();
            currentSearchTask.execute("https://search.example/RestEasy/elasticSearchWebService/searchReferralDoctorfromES", removeDrPref);
        }
    }

    /**
     * Same null-or-empty rule as showDoctorClinicList_1 but with SelectedReferToDoctorAdapter.
     */
    private void showDoctorClinicList(List<PtMobAppointmentVO> esSearchDoctorList) {
        if (null != esSearchDoctorList && esSearchDoctorList.size() > 0) {
            selectedReferToDoctorAdapter = new SelectedReferToDoctorAdapter(this, R.layout.selected_case_adapter_view, esSearchDoctorList);
            selectedReferToDoctorAdapter.notifyDataSetChanged();
            searchListView.setAdapter(selectedReferToDoctorAdapter);

        } else {
            searchListView.setAdapter(null);
        }
    }

    /**
     * Builds a new adapter over the given list each time, so later notifyDataSetChanged calls act
     * on the list of the last search; null or empty removes the adapter.
     */
    private void showDoctorClinicList_1(List<PtMobAppointmentVO> esSearchDoctorList) {
        if (null != esSearchDoctorList && esSearchDoctorList.size() > 0) {

            searchResultAdaptar = new SearchResultAdaptar(esSearchDoctorList, this);
            searchResultAdaptar.notifyDataSetChanged();
            searchListView.setAdapter(searchResultAdaptar);

        } else {
            searchListView.setAdapter(null);
        }
    }


    @Override
    public void onBackPressed() {
        goBackToMainActivity();
    }

    private void goBackToMainActivity() {
        // every selected doctor needs a referral type before returning
        if (doctorList != null && doctorList.size() > 0) {
            for (PtMobAppointmentVO vo : doctorList) {
                if (vo.isModify()) {
                    // Stops at the first marked row whose status is blank or "Select": a toast
                    // names it and the activity stays open; a null doctorList skips the check and
                    // is returned as null.
                    if (StringUtils.isBlank(vo.getApptStatusName()) || vo.getApptStatusName().equals("Select")) {
                        Toast.makeText(this, "Please Select Referral Type for " + vo.getDoctorClinicCombination(), Toast.LENGTH_SHORT).show();
                        return;
                }
            }
            }
        }
        Intent upIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectedReferToDoctor", (Serializable) doctorList);
        upIntent.putExtras(bundle);
        setResult(RESULT_OK, upIntent);
        finish();
    }

    /**
     * Example: "Dr. Smith" becomes "dr. smith", contains "dr.", so the first "dr" is removed
     * giving ". smith"; its trimmed first character is '.', which is removed, and trimming returns
     * "smith". Callers pass EditText text, which is never null.
     */
    public static String removeDrPrefixFromSearchStr(String searchStr) {
        String modifyStr = StringUtils.lowerCase(searchStr);
        if ((modifyStr.contains(DOCTOR_DOT_STR)) ||
                (modifyStr.contains(DOCTOR_SPACE_STR))) {

            modifyStr = modifyStr.replaceFirst(DOCTOR_SPACE_STR.trim(), "");
        }
        if (!StringUtils.isBlank(modifyStr) && String.valueOf(modifyStr.trim().charAt(0)).equals(".")) {
            modifyStr = modifyStr.replaceFirst(".", "");
        }
        return modifyStr.trim();
    }

    private boolean isESSearchStringValid(String searchStr) {
        // Example: "Dr. Smi" cleans to "smi", three characters, so the list, doctorList and the
        // pending task are cleared and no request is sent.
        if (StringUtils.isBlank(searchStr) || !(searchStr.length() >= 4)) {
            currentSearchTask = null;
            doctorList = null;
            searchListView.setAdapter(null);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Single-choice dialog over the resource labels: choices 0, 1 and 2 map to type ids 5, 6 and 7
     * with that label, while choice 3 or later leaves referencetype at 0 and unmarks the row.
     */
    private void setDocReferenceType(final int position) {

        referenceType = getResources().getStringArray(R.array.reference_type_list);

        final PtMobAppointmentVO mainListVoItem = doctorList.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mainListVoItem.getDoctorClinicCombination());
        builder.setSingleChoiceItems(referenceType, -1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int i) {

                // The previous selection is unmarked before the new choice, even when it is the
                // same row.
                if (doctorList.get(selectedPosition).isModify()) {
                    doctorList.get(selectedPosition).setApptStatusName("");
                    doctorList.get(selectedPosition).setApptTypeId(0);
                    doctorList.get(selectedPosition).setModify(false);
                }
                int referencetype = 0;
                if(i<3) {
                     referencetype = i + 5;
               }
                if (referencetype > 0) {
                    mainListVoItem.setApptStatusName(referenceType[i]);
                    mainListVoItem.setApptTypeId(referencetype);
                    mainListVoItem.setModify(true);
                } else {
                    mainListVoItem.setApptStatusName("");
                    mainListVoItem.setApptTypeId(0);
                    mainListVoItem.setModify(false);
                }

                searchResultAdaptar.notifyDataSetChanged();
                selectedPosition = position;
                dialog.dismiss();
            }

        });
        referenceTypeDialog = builder.create();
        referenceTypeDialog.show();

    }

    /**
     * Holds the last dialog built by setDocReferenceType.
     */
    AlertDialog referenceTypeDialog = null;

   /**
    * Set to false when the cancel action in the bottom dialog unmarks a row.
    */
   boolean isReferredToDocSelected=false;



   
    /**
     * Opens a full-screen bottom dialog listing the referral types, with the row's current status
     * highlighted. A pick marks the row with that label and type id, cancel unmarks it, and a
     * touch on the outer layout closes the dialog.
     */
    public void showDialogForReferredDoctorAttribute(final int position) {
        referenceType = getResources().getStringArray(R.array.reference_type_list);
        // The highlighted entry comes from the status of the doctor being edited.
        String listviewSelectedVal=doctorList.get(position).getApptStatusName();
        getReferredTypeListValue(referenceType,listviewSelectedVal);//mapping with array.xml

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.referred_doc_attributes);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ListView listView = (ListView) dialog.findViewById(R.id.lv_attribute);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        LinearLayout ll_parent = (LinearLayout) dialog.findViewById(R.id.lv_parent);

        listView.setAdapter(new ReferrenceTypeAdapter());
        tv_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (doctorList.get(position).isModify()) {
                    doctorList.get(position).setModify(false);
                    doctorList.get(position).setApptStatusName("");
                    doctorList.get(position).setApptTypeId(0);
                    isReferredToDocSelected = false;
                    searchResultAdaptar.notifyDataSetChanged();
                    }
                dialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int which, long id) {
                if (selectedPosition != position) {
                    if (doctorList.get(selectedPosition).isModify()) {
                        doctorList.get(selectedPosition).setModify(false);
                        doctorList.get(selectedPosition).setApptStatusName("");
                    }
                }

                Log.e("onItemClick","onItemClick"+which);
                doctorList.get(position).setModify(true);
                doctorList.get(position).setApptStatusName(referredTypes.get(which).getReferredName());
                // Default id, kept when the pick is past index 2; otherwise the switch maps 0 to
                // 5, 1 to 7 and 2 to 6, which differs from setDocReferenceType, where 1 gives 6
                // and 2 gives 7.
                doctorList.get(position).setApptTypeId(5);

                    switch(which){
                        case 0://teleconsult
                            doctorList.get(position).setApptTypeId(5);
                            break;
                        case 1://workup
                            doctorList.get(position).setApptTypeId(7);
                            break;
                        case 2://admission
                            doctorList.get(position).setApptTypeId(6);
                            break;
                    }

                searchResultAdaptar.notifyDataSetChanged();
                selectedPosition = position;
                dialog.dismiss();
            }
        });
       	// Any touch on the parent layout closes the dialog; returning false lets the touch
       	// continue to its other handlers.
       	ll_parent.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View view, MotionEvent motionEvent) {
               dialog.dismiss();
               return false;
           }
       });
        dialog.show();

    }

    /**
     * Labels are compared with TextUtils.equals, so a null or unmatched status highlights no row,
     * and labels that repeat are each highlighted.
     */
    private void getReferredTypeListValue(String[] referredListfromArr,String selectedItem){
        referredTypes.clear();//clear before adding to array
        for(String item:referredListfromArr){
            if(TextUtils.equals(item,selectedItem)){
                referredTypes.add(new ReferredType(item,true));
            }else{
                referredTypes.add(new ReferredType(item,false));

            }
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up navigation finishes without setResult, so unlike back it skips the referral type
        // check and the caller gets RESULT_CANCELED.
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
