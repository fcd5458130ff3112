/*
 * Shows one patient's self-monitoring items under a profile-completion label, and opens the
 * data-entry screen for a tapped item. onCreateView reads the logged-in doctor from the session
 * and the patient from the arguments, then starts a cursor loader. onLoadFinished turns the cursor
 * into MonitoringEntity rows, moves BMI to sit after Weight, appends an "Update All" row and
 * rebuilds the adapter. The arguments Bundle is shared state: tap handling and pull-to-refresh
 * both write keys into it, and that edited Bundle is what travels to SwipeCardLayout.
 * Pull-to-refresh starts two background services and hides the spinner on a fixed timer.
 */
package com.torvovel.esharapp.profile_builder;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoring;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.newdashboardui.PtMonitorResponse;
import com.torvovel.esharapp.service.DrPtSelfMonitoringFirstTimeService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.Collectors;

public class ProfileBuilderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView rv_monitoring_data;
    ProfileBuilderAdapter profileBuilderAdapter;
    ArrayList<MonitoringEntity> drPtSelfMonitorings;
    private Bundle bundle;
    private String patientGender, patientAge;
    private int percentage = 0;
    SessionManager session;
    HashMap<String,String> userDoctorDetail;
    private MonitoringEntity monitoringEntity;
    private PatientEntity patientEntity;
    private DbHelper dbHelper;
    private TextView tv_label;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;

    private int loginDocId;
    private String loginDocName;

    private int patientId;
    private int torvovelId;
    private String patientName;

    private LoaderManager loadermanager;

    Activity activity;
    private LinearLayoutManager MyLayoutManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so this field is set before any use; the cast
        // requires the host Context to be an Activity.
        activity = (Activity) context;
    }

    public ProfileBuilderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_builder, container, false);

        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Helper.changeNotificatonBarColor(activity, getResources().getColor(R.color.black));


        // Must be set before parseBundle, which reads the database to fill patientGender.
        dbHelper = DbHelper.getInstance(getActivity());
        drPtSelfMonitorings = new ArrayList<>();

        session = new SessionManager(getActivity());

        userDoctorDetail = session.getLoginUserDetails();
        // Throws NumberFormatException if the session has no numeric doctorID, so a logged-in
        // session is a precondition for this screen; the id and name are later sent with the sync
        // request.
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginDocName = userDoctorDetail.get("doctorName");

        // getArguments returns the fragment's own Bundle rather than a copy, so later puts and
        // removes on this field change the arguments themselves.
        bundle = getArguments();
        // Must run before restartLoader: onCreateLoader reads patientId, and onLoadFinished uses
        // the interface object that parseBundle creates.
        parseBundle();
        tv_label = view.findViewById(R.id.tv_label);
        rv_monitoring_data = (RecyclerView) view.findViewById(R.id.rv_monitoring_data);
        rv_monitoring_data.setHasFixedSize(true);

        loadermanager = LoaderManager.getInstance(this);
        // restartLoader with id 0 discards any earlier loader with that id and builds a new one
        // from onCreateLoader, so each view creation queries again instead of reusing old results.
        loadermanager.restartLoader(0, null,this);

        mPullToRefreshLayout =  view.findViewById(R.id.swipe_refresh_layout);
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });
        return view;
    }

    private void parseBundle() {
        // Without a "family_patient" entry, patientId stays 0 and the query and services run with
        // patient id 0.
        if (bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity)bundle.getSerializable("family_patient");
            patientId = patientEntity.getPatientID();
            torvovelId = patientEntity.getTorvovelID();
            patientName = patientEntity.getFirstName();
            patientAge = patientEntity.getAge();
            patientGender = PatientEntity.getPatientAge(patientId, dbHelper.getReadableDatabase());

        }

        // Built even when no patient was found; it parses the cursor and supplies the completion
        // percentage.
        drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(activity, patientId);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Besides the item and response columns, the projection below adds the latest
        // updatedDateTimeUTC, a count of this patient's dr_pt_selfMonitor rows, the current local
        // time in milliseconds, and a count of the patient's items whose doctor has a paid radar
        // entry ending after now; these subqueries embed patientId directly in the SQL text.
        String selection = null;
        String[] selectionArgs = new String[] {String.valueOf(patientId)};
        // In the value expression, a Physical Activity row shows the sum of that patient's
        // Physical Activity values recorded on the local calendar day of the newest such record
        // (timestamps are milliseconds, hence the /1000.0). Other values pass through as text when
        // they contain '/', contain a letter, or round to 0, and otherwise become rounded
        // integers: "120/80" stays as it is, "72.6" becomes 73, and "0.4" rounds to 0 and so stays
        // "0.4".
        String[] monitoringTables = new String[] {
                DrPtSelfMonitoring.setPrfix("id"),
                DrPtSelfMonitoring.setPrfix("complaintId"),
                DrPtSelfMonitoring.setPrfix("categoryName"),
                DrPtSelfMonitoring.setPrfix("questionId"),
                DrPtSelfMonitoring.setPrfix("itemName"),
                DrPtSelfMonitoring.setPrfix("xmlLocation"),
                PtMonitorResponse.addPrefix("notes"),
                PtMonitorResponse.addPrefix("optionValue"),

                "case " +
                        "WHEN pt_health_monitoring.itemName = 'Physical Activity' " +
                        "THEN " +
                        "(SELECT sum(value) as value " +
                        "from pt_health_monitoring " +
                        "where itemName = 'Physical Activity' and patient_id = "+ patientId +" " +
                        "AND strftime('%Y-%m-%d', " +
                        "(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') = " +
                        "(Select strftime('%Y-%m-%d', max(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring " +
                        "where itemName = 'Physical Activity' and patient_id = "+patientId+")) " +
                        "WHEN ((value like '%/%') OR (CAST(round(value, 0) as INTEGER) = 0)  OR value GLOB '*[A-Za-z]*') THEN value " +
                        "ELSE coalesce(CAST(round(value, 0) as INTEGER), value) "+
                        "END as value",
                PtMonitorResponse.addPrefix("target_value"),
                PtMonitorResponse.addPrefix("unit"),
                PtMonitorResponse.addPrefix("alertFlag"),
                PtMonitorResponse.addPrefix("itemRegionalName"),
                PtMonitorResponse.addPrefix("subitems"),
                PtMonitorResponse.addPrefix("createdDateTimeUTC"),
                PtMonitorResponse.addPrefix("first_value"),
                PtMonitorResponse.addPrefix("last_value"),
                PtMonitorResponse.addPrefix("trend"),
                "max("+PtMonitorResponse.addPrefix("updatedDateTimeUTC")+") as updatedDateTimeUTC",
                "(SELECT count(*) from dr_pt_selfMonitor WHERE patientId = "+ patientId +") as monitoringCount",
                "CAST(strftime('%s', 'now', 'localtime') as long)*1000 as currentTime",
                "(SELECT count(dr.itemName) from dr_pt_selfMonitor as dr, patient_on_radar_entity as pre on pre.doctor_id = dr.doctorId WHERE patientId = " +
                        patientId +
                        " and pre.payment_done = 1 and radarEndDateUtc > CAST(strftime('%s', 'now', 'localtime') as long)*1000) as subscribedCount"
        };
        selection = DrPtSelfMonitoring.setPrfix("complaintId")+ "= 60000";
        CursorLoader cursorLoader = new CursorLoader(activity,
                PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI, monitoringTables,
                selection, selectionArgs, "Profile Builder");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor leaves the previous list and adapter on screen unchanged.
        if (data != null && data.getCount()>0) {
            drPtSelfMonitorings.clear();
            drPtSelfMonitorings.addAll(drPtSelfMonitoringInterface.getAllItemForDashboard(data));

            if (drPtSelfMonitorings != null && drPtSelfMonitorings.size()> 0) {
               // BMI is repositioned only when a Weight row exists; indexOf finds the first row
               // with each name.
               if (drPtSelfMonitorings.stream()
                        .map(entity -> entity.getItemName())
                        .collect(Collectors.toList()).indexOf("Weight") >= 0) {

                   int bmiIndex = drPtSelfMonitorings.stream()
                           .map(entity -> entity.getItemName())
                           .collect(Collectors.toList()).indexOf("BMI");
                    if (bmiIndex >= 0) {

                        MonitoringEntity bmiEntity = drPtSelfMonitorings.get(bmiIndex);
                        drPtSelfMonitorings.remove(bmiIndex); // remove bmi entity;

                        // Weight's index is looked up after the removal because it shifts down by
                        // one when BMI came first: [BMI, Height, Weight, Pulse] becomes [Height,
                        // Weight, Pulse], Weight is at 1, and BMI is reinserted at 2, giving
                        // [Height, Weight, BMI, Pulse].
                        int weightIndex = drPtSelfMonitorings.stream()
                                .map(entity -> entity.getItemName())
                                .collect(Collectors.toList()).indexOf("Weight");

                        // A BMI row with an empty value is not put back, so it disappears from the
                        // list.
                        if (!TextUtils.isEmpty(bmiEntity.getValue())) {
                            drPtSelfMonitorings.add(weightIndex+1, bmiEntity);
                        }
                    }
                }

               // The "Update All" row is always last and carries only a name; the click handler
               // recognises it by the word "Update".
               monitoringEntity = new MonitoringEntity();
                monitoringEntity.setItemName("Update All");
                drPtSelfMonitorings.add(monitoringEntity);

                setRecyclerViewAdapter();
            }
        }
    }

    /**
     * Called on every non-empty load, so the percentage label and a newly built adapter both
     * follow the latest cursor.
     */
    private void setRecyclerViewAdapter() {
        percentage = drPtSelfMonitoringInterface.getProfilePercentageForPatient();
        String patient_label = String.format(getString(R.string.health_baseline), percentage + "%");
        tv_label.setText(patient_label);

        profileBuilderAdapter = new ProfileBuilderAdapter(activity, drPtSelfMonitorings) {
            @Override
            public void patientClickForDataEntry(MonitoringEntity specialistProfileEntity1, int pos1) {

                // Update rows open the settings flow. item_name and isProfileBuilder are removed
                // first because the Bundle keeps keys from earlier taps, and the else branch
                // removes SETTING, so SETTING and item_name never reach the next screen together.
                if (specialistProfileEntity1.getItemName().contains("Update")) {
                    if (bundle.containsKey("item_name")) {
                        bundle.remove("item_name");
                        bundle.remove("isProfileBuilder");
                    }

                    bundle.putBoolean("SETTING", true);
                } else {
                    // Any row whose name contains "BMI" is display-only, and tapping it does
                    // nothing.
                    if (specialistProfileEntity1.getItemName().contains("BMI")) return;

                    if (bundle.containsKey("SETTING"))
                        bundle.remove("SETTING");

                    bundle.putString("item_name", specialistProfileEntity1.getItemName());
                    bundle.putBoolean("isProfileBuilder", true);
                }

                Intent deviceDockIntent = new Intent(activity, SwipeCardLayout.class);
                // SINGLE_TOP with CLEAR_TOP reuses an existing SwipeCardLayout in the task and
                // finishes the activities above it instead of stacking a second copy; the extras
                // are the whole arguments Bundle, including any "Remark" added by pull-to-refresh.
                deviceDockIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                deviceDockIntent.putExtras(bundle);
                startActivity(deviceDockIntent);
            }
        };

        MyLayoutManager = new LinearLayoutManager(activity);
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        if (drPtSelfMonitorings.size() > 0 & rv_monitoring_data != null) {
            rv_monitoring_data.setAdapter(profileBuilderAdapter);
        }


        rv_monitoring_data.setLayoutManager(MyLayoutManager);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    private void pullToRefresh() {
        // Without a connection nothing is started; the spinner is cleared and a toast is shown.
        if (Helper.isConnected((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            setPullToRefreshValue(true);
            // The monitoring sync is started before the first-time service; an exception from
            // either is only printed, and the spinner still clears after the delay.
            try {
                syncResponseData();
                // This is the same arguments Bundle held in the bundle field, so "Remark" stays in
                // it and is also passed to SwipeCardLayout on later taps.
                Bundle bundle = getArguments();
                bundle.putString("Remark", "Profile Builder");
                Intent idpService = new Intent(activity, DrPtSelfMonitoringFirstTimeService.class);
                idpService.putExtras(bundle);
                activity.startService(idpService);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The spinner is hidden after a fixed 5000 ms, not when the services finish.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPullToRefreshValue(false);
                }
            }, 5000);
        } else {
            setPullToRefreshValue(false);
            Toast.makeText(activity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    public void setPullToRefreshValue(Boolean flag) {

        // Null until onCreateView has run, so calls made before the view exists do nothing.
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(flag);
        }
    }

    private void syncResponseData() {

        CommanStoredPreferences.setSentenceBooleanPref(getActivity(), "ptMonitoringResponse", true);

        // The registration id is looked up for the logged-in doctor, not for the patient.
        String deviceRegId = dbHelper.getDeviceRegistrationID(loginDocId);

        // A fresh Bundle, separate from the arguments, so these sync options do not end up in the
        // data-entry intent; selfMonitorDocId and selfMonitorClinicId are fixed values, while ptid
        // and the creator fields come from the loaded patient and the session.
        Bundle bundle = new Bundle();
        bundle.putBoolean("expedited", false);
        bundle.putBoolean("do_not_retry", false);
        bundle.putBoolean("force", true);
        bundle.putString("module", "ptMonitoringResponse");
        bundle.putString("regId", deviceRegId);
        bundle.putInt("selfMonitorDocId", 1);
        bundle.putInt("selfMonitorClinicId", 2010);
        bundle.putInt("ptid", patientId);
        bundle.putInt("created_by_id", loginDocId);
        bundle.putString("created_by_name", loginDocName);

        Intent intent1 = new Intent(getActivity(), MonitoringDataSyncService.class);
        intent1.putExtras(bundle);
        getActivity().startService(intent1);
    }

}
