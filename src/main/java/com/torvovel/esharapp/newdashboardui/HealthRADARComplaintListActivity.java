/*
 * Lets the user pick one health condition to monitor from one of three lists: recent picks, a text
 * search, or a category list. All three lists are queried from the local database through
 * HealthRADARComplaints, and the catalogue is downloaded and stored first when the table has no
 * rows. selectedTab (0 recent, 1 search, 2 category) decides which query
 * setSearchResultListAdapter runs, and each tab keeps its own remembered row position. Next
 * records the choice as recent when its flag is 0, posts it to a server to fetch its monitoring
 * parameters, and opens DoctorPaymentActivity with them. An OK result from that screen closes this
 * one with OK as well.
 */
package com.torvovel.esharapp.newdashboardui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.DoctorPaymentActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MonitoringParamEntity;
import com.torvovel.esharapp.health_monitoring_visit.MonitoringItem;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The category picker is a TextView that opens a bottom sheet, and the AdapterView listener
 * methods at the end of the class are empty.
 */
public class HealthRADARComplaintListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private TextView recentTxt;
    private TextView searchTxt;
    private LinearLayout searchLayout;
    private EditText searchEditText;
    private ImageView deleteIcon;
    /**
     * Shared by all three tabs, and it is given a new adapter and layout manager on every refresh.
     */
    private RecyclerView MyRecyclerView;
    ComplaintListAdapter complaintListAdapter;
    private TextView categorySpinner;
    private LinearLayoutManager myLayoutManager;
    private TextView txt_next;
    /**
     * Category names loaded by setSpinnerData. The bottom sheet adapter reads it by position, so
     * its order defines what each sheet row selects.
     */
    private List<String> complaint_name_list;
    DbHelper dbHelper;
    private View searchview;
    private View recentview;
    private View categoryview;
    /**
     * Rows currently shown. It is replaced by a new list on every refresh, and the adapter's click
     * handler scans it to find the previously selected row.
     */
    private List<HealthRADARComplaints> complaintList;
    /**
     * Complaint that Next sends. It is reset to an empty instance when the user deselects a row.
     */
    HealthRADARComplaints selectedHealthRADARComplaints;
    private int selectedTab = 0;
    private String selectedComplaintCategory = "";
    private TextView txt_select_language;
    private RelativeLayout rl_action_bar_containor;
    private CardView myCardView;
    private ImageView roundedimage;
    private ImageView menu_home_icon;
    private TextView tv_title;
    /**
     * Taken from the "remote_consultation_doc" extra, or left as an empty object. Its speciality
     * id chooses the starting category.
     */
    private PtMobAppointmentVO selectedDoctorObj;


    /**
     * Remembered row position per tab, where -1 means none. setIndexSelected applies it to the
     * freshly queried list, so it reselects by position, not by complaint.
     */
    private int recentSelectedIndex = -1;
    private int searchSelectedIndex = -1;
    private int allSelectedIndex = -1;
    private TextView noRecordTv;
    private ImageView iv_action_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthradar_complaint_list);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        initView();
    }

    /**
     * Order matters here: extractBundle must run before setSpinnerData, because setSpinnerData
     * reads the doctor's speciality. On the database path the first list is built synchronously
     * here. On the download path it is built later, from FetchHealthRADARComplaint.onPostExecute.
     */
    private void initView() {
        deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this::onClick);
        iv_action_back = (ImageView) findViewById(R.id.iv_action_back);
        iv_action_back.setVisibility(View.VISIBLE);
        iv_action_back.setOnClickListener(this::onClick);
        roundedimage = (ImageView) findViewById(R.id.roundedimage);
        menu_home_icon = (ImageView) findViewById(R.id.menu_home_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        myCardView = (CardView) findViewById(R.id.myCardView);
        TextView txt_previous = (TextView) findViewById(R.id.txt_previous);
        txt_previous.setOnClickListener(this::onClick);
        txt_next = (TextView) findViewById(R.id.txt_next);
        // Next stays disabled until a row is selected.
        txt_next.setEnabled(false);
        txt_next.setOnClickListener(this::onClick);
        recentTxt = (TextView) findViewById(R.id.recentTxt);
        noRecordTv = (TextView) findViewById(R.id.noRecordTv);
        recentTxt.setOnClickListener(this::onClick);
        searchTxt = (TextView) findViewById(R.id.searchTxt);
        searchTxt.setOnClickListener(this::onClick);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setFilters(EmojiFilter.getFilter());
        // Cleared before the TextWatcher is attached, so this does not trigger a re-query.
        searchEditText.setText("");
        searchLayout.setVisibility(View.GONE);
        searchview = (View) findViewById(R.id.searchview);
        recentview = (View) findViewById(R.id.recentview);
        categoryview = (View) findViewById(R.id.categoryview);
        categorySpinner = (TextView) findViewById(R.id.categorySpinner);
        MyRecyclerView = (RecyclerView) findViewById(R.id.rvListData);
        MyRecyclerView.setHasFixedSize(true);
        dbHelper = DbHelper.getInstance(HealthRADARComplaintListActivity.this);
        // Category is the starting tab, so the first list comes from the category query.
        selectedTab = 2;
        monitoringParamEntityArrayList = new ArrayList<>();
        categorySpinner.setOnClickListener((View.OnClickListener) this);
        extractBundle();
        setTitleForFamilyScreen();
        // When the complaint table has no rows, the catalogue is downloaded and setSpinnerData
        // runs after the download. Otherwise it runs straight away.
        if (!HealthRADARComplaints.isHealthRADARComplaintExists(dbHelper.getReadableDatabase())) {
            new FetchHealthRADARComplaint().execute();
        } else {
            setSpinnerData();
        }
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while there is text.
                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
                // Every edit re-queries the active tab. On the search tab, empty text gives an
                // empty list and the no-record message.
                setSearchResultListAdapter();
            }
        });
        selectedHealthRADARComplaints = new HealthRADARComplaints();
    }

    /**
     * Builds the list for the active tab. Tab 1 only queries when the search text is non-empty, so
     * empty text or an unknown tab value leaves the list empty. A fresh adapter is created each
     * time, but it is attached only when there are rows; otherwise the RecyclerView is hidden and
     * noRecordTv is shown. The method ends by restoring the tab's remembered selection.
     */
    private void setSearchResultListAdapter() {
        complaintList = new ArrayList<>();
        if (selectedTab == 0) {
            complaintList.addAll(HealthRADARComplaints.getRecentHealthRADARComplaintList(dbHelper.getReadableDatabase()));
        } else if (selectedTab == 1 && !TextUtils.isEmpty(searchEditText.getText().toString())) {
            complaintList.addAll(HealthRADARComplaints.getHealthRADARComplaintListViaSearch(searchEditText.getText().toString(), dbHelper.getReadableDatabase()));
        } else if (selectedTab == 2) {
            complaintList.addAll(HealthRADARComplaints.getHealthRADARComplaintList(categorySpinner.getText().toString(), dbHelper.getReadableDatabase()));
        }
        complaintListAdapter = new ComplaintListAdapter(this, complaintList) {
            @Override
            public void onItemClick(int position, HealthRADARComplaints complaints) {
                // Maps the rows to their selected flags and takes the first true one, or -1 when
                // none is selected. This keeps at most one row selected at a time.
                int listIndex = complaintList.stream()
                        .map(HealthRADARComplaints::isSelected)
                        .collect(Collectors.toList())
                        .indexOf(true);
                // Unmarks the old row and forgets the tab's remembered position before the tap is
                // applied.
                if (listIndex != -1) {
                    complaintList.get(listIndex).setSelected(false);
                    complaintListAdapter.notifyItemChanged(listIndex);
                    initialiseSelectedIndex(-1);
                }
                // Tapping the selected row again toggles it off. Example: with row 3 selected, a
                // tap on row 3 gives listIndex 3, which equals the position, so nothing stays
                // selected and Next is disabled. A tap on row 5 instead unmarks row 3, then marks
                // row 5 and stores 5 for this tab.
                if (listIndex == position) {
                    initialiseSelectedIndex(-1);
                    txt_next.setEnabled(false);
                    selectedHealthRADARComplaints = new HealthRADARComplaints();
                } else {
                    initialiseSelectedIndex(position);
                    txt_next.setEnabled(true);
                    selectedHealthRADARComplaints = complaints;
                    selectedHealthRADARComplaints.setSelected(true);
                    complaintListAdapter.notifyItemChanged(position);
                }

            }
        };
        myLayoutManager = new LinearLayoutManager(this);
        myLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (complaintList.size() > 0 && MyRecyclerView != null) {
            noRecordTv.setVisibility(View.GONE);
            MyRecyclerView.setVisibility(View.VISIBLE);
            MyRecyclerView.setAdapter(complaintListAdapter);
            MyRecyclerView.setLayoutManager(myLayoutManager);
        } else {
            MyRecyclerView.setVisibility(View.GONE);
            noRecordTv.setVisibility(View.VISIBLE);
        }

        // Runs even when the list is empty, so that Next gets disabled.
        setIndexSelected();
    }

    /**
     * Re-marks the remembered row of the active tab if that position still fits the new list;
     * otherwise Next is disabled. Example: allSelectedIndex 4 against a 3-row category list fails
     * the check 4 < 3, so Next is off. The stored 4 is kept, though, and could apply to a later,
     * longer list.
     */
    private void setIndexSelected() {
        txt_next.setEnabled(true);
        if (selectedTab == 0 && recentSelectedIndex != -1 && recentSelectedIndex < complaintList.size()) {
            selectedHealthRADARComplaints = complaintList.get(recentSelectedIndex);
            selectedHealthRADARComplaints.setSelected(true);
            complaintListAdapter.notifyItemChanged(recentSelectedIndex);
        } else if (selectedTab == 1 && searchSelectedIndex != -1 && searchSelectedIndex < complaintList.size()) {
            selectedHealthRADARComplaints = complaintList.get(searchSelectedIndex);
            selectedHealthRADARComplaints.setSelected(true);
            complaintListAdapter.notifyItemChanged(searchSelectedIndex);
        } else if (selectedTab == 2 && allSelectedIndex != -1 && allSelectedIndex < complaintList.size()) {
            selectedHealthRADARComplaints = complaintList.get(allSelectedIndex);
            selectedHealthRADARComplaints.setSelected(true);
            complaintListAdapter.notifyItemChanged(allSelectedIndex);
        } else {
            txt_next.setEnabled(false);
        }
    }

    /**
     * Writes only the active tab's field, so the other tabs keep their positions.
     */
    private void initialiseSelectedIndex(int position) {
        if (selectedTab == 0) {
            recentSelectedIndex = position;
        } else if (selectedTab == 1) {
            searchSelectedIndex = position;
        } else if (selectedTab == 2) {
            allSelectedIndex = position;
        }
    }

    /**
     * The empty default lets setSpinnerData call getSpecialityId even without the extra.
     */
    private void extractBundle() {
        selectedDoctorObj = new PtMobAppointmentVO();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("remote_consultation_doc")) {
            selectedDoctorObj = (PtMobAppointmentVO) getIntent().getExtras().getSerializable("remote_consultation_doc");
        }
    }

    /**
     * Sets up the shared action bar for this screen: a fixed title, the avatar, home icon and card
     * hidden, and a black background.
     */
    private void setTitleForFamilyScreen() {
        tv_title.setText("Condition to Monitor");
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setTextColor(getResources().getColor(R.color.new_header_color));
        tv_title.setOnClickListener(null);
        roundedimage.setVisibility(View.GONE);
        menu_home_icon.setVisibility(View.GONE);
        myCardView.setVisibility(View.GONE);
        rl_action_bar_containor = findViewById(R.id.rl_action_bar_containor);
        rl_action_bar_containor.setBackgroundColor(getResources().getColor(R.color.black));

    }

    /**
     * Single handler for every clickable view in the screen, including those registered through
     * this::onClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_action_back:
            // Back and Previous both hide the keyboard and close the screen without setting a
            // result.
            case R.id.txt_previous:
                Helper.hidekeyboard(this, searchEditText);
                finish();
                break;
            case R.id.recentTxt:
                // Tapping the active tab again does nothing, so its list and selection are kept.
                if (selectedTab == 0) {
                    return;
                }
                selectedTab = 0;
                searchLayout.setVisibility(View.GONE);
                searchview.setVisibility(View.INVISIBLE);
                recentview.setVisibility(View.VISIBLE);
                categoryview.setVisibility(View.INVISIBLE);
                // The keyboard is hidden when leaving search. Entering search only shows the
                // search field.
                Helper.hidekeyboard(this, searchEditText);
                setSearchResultListAdapter();
                break;
            case R.id.searchTxt:
                if (selectedTab == 1) {
                    return;
                }
                selectedTab = 1;
                searchLayout.setVisibility(View.VISIBLE);
                searchview.setVisibility(View.VISIBLE);
                recentview.setVisibility(View.INVISIBLE);
                categoryview.setVisibility(View.INVISIBLE);
                setSearchResultListAdapter();
                break;
            // The first tap switches to the category tab. A tap while already on that tab opens
            // the category bottom sheet.
            case R.id.categorySpinner:
                if(selectedTab != 2) {
                    selectedTab = 2;
                    searchLayout.setVisibility(View.GONE);
                    searchview.setVisibility(View.INVISIBLE);
                    recentview.setVisibility(View.INVISIBLE);
                    categoryview.setVisibility(View.VISIBLE);
                    // The list is emptied here, so the size check that follows passes and the
                    // category query rebuilds it.
                    complaintList.clear();
                    if(complaintList != null && complaintList.size() == 0) {
                        setSearchResultListAdapter();
                    }
                }else{
                    bottomActionScheet();
                }
                break;
            case R.id.deleteIcon:
                // Clearing the text fires afterTextChanged, which hides this icon and re-queries.
                searchEditText.setText("");
                break;
            case R.id.txt_next:
                // Without network the tap has no effect.
                if (Helper.isNetAvail(this)) {
                    // A complaint is stored as recent only when its recent-search flag is 0.
                    if (selectedHealthRADARComplaints.getRecentSearchFlag() == 0) {
                        HealthRADARComplaints.addRecentComplaintsInDb(selectedHealthRADARComplaints.getComplaintText(), dbHelper.getWritableDatabase());
                    }
                    // These values are kept in fields because onPostExecute reads complaintID and
                    // categoryName again when it builds each entity.
                    categoryName = selectedHealthRADARComplaints.getComplaintAreaName();
                    complaintName = selectedHealthRADARComplaints.getComplaintText();
                    complaintID = selectedHealthRADARComplaints.getSequenceOrder();
                    // The argument order is URL, category, complaint, id; doInBackground reads
                    // them by these positions.
                    new HttpAsyncTaskForFetchingConditionParameter().
                            execute(
                                    "https://server.example/RestEasy/PatientWebService/fetchHealthRADARConditionParameter",
                                    categoryName,
                                    complaintName,
                                    String.valueOf(complaintID));
                }

                break;
        }
    }

    /**
     * Loads the category names and shows the starting category, then fills the list for it. The
     * chosen name must be in complaint_name_list, or indexOf returns -1 and get(-1) throws.
     */
    private void setSpinnerData() {
        complaint_name_list = new ArrayList<>();
        complaint_name_list.addAll(HealthRADARComplaints.getHealthRADARComplaintList(dbHelper.getReadableDatabase()));
        int specialityId = selectedDoctorObj.getSpecialityId();
        // Preselect the category mapped to the doctor's speciality, otherwise "ALL"
        String category = "ALL";
        // Example: speciality id 0 keeps "ALL". A positive id whose mapping comes back empty also
        // keeps "ALL".
        if (specialityId > 0) {
            String specialityCategory = HealthRADARComplaints.getComplaintNameBasedOnSpecialityId(dbHelper.getReadableDatabase(), specialityId);
            if (!TextUtils.isEmpty(specialityCategory)) {
                category = specialityCategory;
            }
        }
        categorySpinner.setText(complaint_name_list.get(complaint_name_list.indexOf(category)));
        setSearchResultListAdapter();
    }

    /**
     * Set on Next, just before the parameter request starts.
     */
    private String categoryName, complaintName;

    private int complaintID;

    /**
     * Posts the chosen complaint as JSON to the condition-parameter service. It turns the returned
     * monitoring rows into entities, then into MonitoringItem objects, and forwards them to the
     * payment screen.
     */
    private class HttpAsyncTaskForFetchingConditionParameter extends AsyncTask<String, Void, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute. Touching outside it does not close
         * it.
         */
        ProgressDialog progressDialog = new ProgressDialog(HealthRADARComplaintListActivity.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Fetching record...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            JsonObject conditionsToMonitor = new JsonObject();
            conditionsToMonitor.addProperty("Category", params[1]);
            conditionsToMonitor.addProperty("Complaint", params[2]);
            // Parsed back from the String.valueOf(int) built in onClick, so it round-trips.
            conditionsToMonitor.addProperty("complaint_id", Integer.parseInt(params[3]));
            return Helper.createHTTPConnection(params[0], conditionsToMonitor.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("HttpAsyncTaskForFetchingConditionParameter====" + result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // On a null or empty response the dialog is closed and the user stays on this screen.
            if (result == null || result.isEmpty())
                return;
            try {
                // Replaced on each response, so entries from an earlier request do not carry over.
                monitoringParamEntityArrayList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);
                String items = "";
                // The row array may come under either key, and "MonitoringPatient" wins when both
                // exist. With neither key no entities are built, but navigation below still
                // happens with an empty list.
                if(jsonObject.has("MonitoringPatient")){
                    items = jsonObject.getString("MonitoringPatient");
                }else if(jsonObject.has("Monitoring")){
                    items = jsonObject.getString("Monitoring");
                }
                if (!items.isEmpty()) {
                    JSONArray monitoringArray = new JSONArray(items);
                    if (monitoringArray.length() > 0) {
                        for (int i = 0; i < monitoringArray.length(); i++) {
                            JSONObject serviceLineObj = monitoringArray.getJSONObject(i);
                            MonitoringParamEntity monitoringParamEntity = new MonitoringParamEntity();
                            monitoringParamEntity.setMonitoringParamID(complaintID); // Added Complaint ID for display parameter available for which complaint.
                            monitoringParamEntity.setMonitoringParamCategory(categoryName);
                            // The parameter name comes from "monitoringParameter", or from
                            // "itemName" when that is absent.
                            if (serviceLineObj.has("monitoringParameter")) {
                                monitoringParamEntity.setMonitoringParameter(serviceLineObj.getString("monitoringParameter"));
                            } else if (serviceLineObj.has("itemName")) {
                                monitoringParamEntity.setMonitoringParameter(serviceLineObj.getString("itemName"));
                            }
                            if (serviceLineObj.has("subParameter")) {
                                monitoringParamEntity.setMonitoringSubParameterOptions(serviceLineObj.getString("subParameter"));
                            }
                            // "age", "gender" and "questionId" must be present. A missing one
                            // throws JSONException, which ends the loop, keeps the rows already
                            // added, and still navigates.
                            monitoringParamEntity.setAge(serviceLineObj.getString("age"));
                            monitoringParamEntity.setGender(serviceLineObj.getString("gender"));
                            monitoringParamEntity.setStatus("active");
                            monitoringParamEntity.setDoctorID(0);
                            // Both timestamps are epoch milliseconds as strings, taken at parse
                            // time.
                            monitoringParamEntity.setDateCreated(Long.toString(new Date().getTime()));
                            monitoringParamEntity.setDateUpdated(Long.toString(new Date().getTime()));
                            monitoringParamEntity.setQuestionID(serviceLineObj.getInt("questionId"));
                            // Every entity is marked selected, so the filter below keeps them all.
                            monitoringParamEntity.setSelected(true);
                            monitoringParamEntityArrayList.add(monitoringParamEntity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the name and question id are carried forward. The cast works because ArrayList
            // is Serializable.
            List<MonitoringItem> copyMonitoringObjList = new ArrayList<>();
            for (MonitoringParamEntity monitoringParamEntity : monitoringParamEntityArrayList) {
                if (monitoringParamEntity.getSelected()) {
                    MonitoringItem monitoringCallItem = new MonitoringItem();
                    monitoringCallItem.setItemName(monitoringParamEntity.getMonitoringParameter());
                    monitoringCallItem.setQuestionId(monitoringParamEntity.getQuestionID());
                    copyMonitoringObjList.add(monitoringCallItem);
                }
            }
            // Reuses the incoming extras, so the doctor object and any other extras pass on to the
            // payment screen.
            Bundle bundle = getIntent().getExtras();
            bundle.putSerializable("health_radar_enrollment", (Serializable) copyMonitoringObjList);
            bundle.putSerializable("health_radar_complaint", selectedHealthRADARComplaints);
            Intent intent = new Intent(HealthRADARComplaintListActivity.this, DoctorPaymentActivity.class);
            intent.putExtras(bundle);
            // With CLEAR_TOP and SINGLE_TOP, an existing DoctorPaymentActivity in the task is
            // brought forward and the activities above it are removed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 10001 is matched in onActivityResult.
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * Filled by HttpAsyncTaskForFetchingConditionParameter and read right after parsing in the
     * same onPostExecute.
     */
    ArrayList<MonitoringParamEntity> monitoringParamEntityArrayList;

    /**
     * Reuses the dob_data sheet layout, hides its week-day row, and lists the category names.
     * Picking one sets the category text, re-queries the category tab and closes the sheet.
     */
    private void bottomActionScheet() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = this.getLayoutInflater().inflate(R.layout.dob_data, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout bottomSheet = (FrameLayout) mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        // Removes the background of the sheet's container so that only the inflated layout's own
        // look shows.
        bottomSheet.setBackground(null);
        LinearLayout bopLayout = (LinearLayout) sheetView.findViewById(R.id.lv_week_days);
        TextView tv_label = (TextView) sheetView.findViewById(R.id.tv_label);
        bopLayout.setVisibility(View.GONE);
        RecyclerView rv_dob = (RecyclerView) sheetView.findViewById(R.id.rv_dob);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter() {
            @Override
            public void onItemClick(int position, String date) {
                categorySpinner.setText(complaint_name_list.get(position));
                // allSelectedIndex is not reset, so the same position is re-marked in the new
                // category's list if it fits.
                setSearchResultListAdapter();
                mBottomSheetDialog.dismiss();
            }
        };
        rv_dob.setAdapter(spinnerAdapter);
        rv_dob.setLayoutManager(layoutManager);
        mBottomSheetDialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Only an OK result for request 10001 closes this screen, and it returns OK with an empty
     * intent. Any other result leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Lists complaint_name_list, reading the outer field on every call. Each concrete subclass
     * supplies what a tap does.
     */
    private abstract class SpinnerAdapter extends RecyclerView.Adapter<SpinnerAdapter.DOBViewHolder> {
        LayoutInflater layoutInflater = HealthRADARComplaintListActivity.this.getLayoutInflater();

        class DOBViewHolder extends RecyclerView.ViewHolder {
            TextView tv_date;
            LinearLayout dateLl;

            public DOBViewHolder(View itemView) {
                super(itemView);
                tv_date = itemView.findViewById(R.id.tv_date);
                dateLl = itemView.findViewById(R.id.dateLl);
            }
        }

        @Override
        public DOBViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View chooseView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dob_item, parent, false);
            return new DOBViewHolder(chooseView);
        }

        @Override
        public void onBindViewHolder(@NonNull SpinnerAdapter.DOBViewHolder holder, final int position) {
            holder.tv_date.setText(complaint_name_list.get(position));
            holder.dateLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, complaint_name_list.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the category names have not been loaded.
            return complaint_name_list == null ? 0 : complaint_name_list.size();
        }

        public abstract void onItemClick(int position, String date);
    }

    /**
     * Downloads the whole complaint catalogue, parses it with Gson and inserts it into the
     * database, all on the background thread. It then fills the category and list views on the UI
     * thread.
     */
    class FetchHealthRADARComplaint extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(HealthRADARComplaintListActivity.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Fetching record...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            Gson gson = new Gson();
            // A TypeToken is needed because the list's element type is erased at runtime.
            Type type = new TypeToken<ArrayList<HealthRADARComplaints>>() {
            }.getType();
            List<HealthRADARComplaints> healthRADARComplaints = new ArrayList<>();
            String result = "";
            try {
                result = Helper.createHTTPConnection("https://server.example/RestEasy/PatientWebService/getConditionsToMonitor", "{}");
                if (!TextUtils.isEmpty(result)) {
                    healthRADARComplaints = gson.fromJson(result, type);
                    HealthRADARComplaints.insertHealthRADARComplaintList(healthRADARComplaints, dbHelper.getWritableDatabase());
                }
            } catch (Exception e) {
                // Any network, parse or database failure turns the result into "", which makes
                // onPostExecute skip setSpinnerData.
                result = "";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String data) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On an empty result the dialog closes, but no category is shown and no list is built.
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Exceptions from setSpinnerData, such as a starting category that is not in
                    // the list, are caught and only printed.
                    setSpinnerData();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog reference is dropped after use, which the null check above allows
                    // for.
                    progressDialog = null;
                }
            }
            super.onPostExecute(data);
        }
    }
}
