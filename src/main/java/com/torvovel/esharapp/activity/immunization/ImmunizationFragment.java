/*
 * Shows a patient's vaccines as a list of groups; tapping a group opens a popup of its doses, and
 * tapping a dose hands it to a schedule activity. The data comes from one of two places. A group
 * list already placed in vaccinesGroupListArr gets its schedules from the local database.
 * Otherwise a server call returns lists that are written to the database and merged into that same
 * list. That list is shared state: the server task, the list adapter and the overdue counter all
 * read or change it. The host activity must implement both nested interfaces, and overdue totals
 * go back to it.
 */
package com.torvovel.esharapp.activity.immunization;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DgUsers;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.immunization.EvmImminizationVaccine;
import com.torvovel.esharapp.entity.immunization.EvmImmunizationStandardSchedule;
import com.torvovel.esharapp.entity.immunization.EvmVaccinationSchedules;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationFragment extends Fragment {

    /**
     * Set once from the attaching activity and used for every database, dialog and toast call. A
     * later onAttach keeps the first value.
     */
    private Context mContext;
    private DbHelper dbConnector;
    private RecyclerView vaccineListView;
    private ImmunizationHelper immunizationHelper;
    private ProgressDialog ringProgressDialog;
    private View layout;
    /**
     * Group rows, one per vaccine. Each row's child list holds that vaccine's scheduled doses. A
     * host can fill this field before the view is created; if it does, the server fetch is
     * skipped.
     */
    public List<ImmunizationVO> vaccinesGroupListArr;
    public VaccinationListViewUpdatedAdapter vaccinationListViewAdapter;
    /**
     * The host activity cast in onAttach. Its method receives the summed overdue count every time
     * getOverDueCount runs.
     */
    private SetOverDueCountInterface setOverDueCountInterface;
    private ListView scheduleListView;
    private VaccineSelectionPopupAdapter mVaccineSelectionPopupAdapter;
    private ScheduleListViewAdapter scheduleListViewAdapter;
    private EvmImmunizationStandardSchedule newImmunizationStandardSchedule;
    private String scheduleUnit = "month";
    private int scheduleAgeCount = 6;
    /**
     * Position of the group row the user last tapped, or -1 before any tap. It is passed to the
     * schedule adapter and to the schedule activity.
     */
    public int currentSelectVaccineIndex = -1;

    private DgUsers dgUsers = null;

    private EditText doseTxt;
    private Integer patientIDGlob;
    private Date patientDOBGlob;
    private int patientSqlLiteID;

    private PatientEntity patientDetailVo;

    private NotifyingAdapter notifyingAdapter;

    @Override
    public void onAttach(Activity activity) {
        // Only the first attach sets the context. The casts below run on every attach.
        if (mContext == null)
            mContext = activity;
        // Both casts must succeed: a host missing either interface fails here with a
        // ClassCastException carrying the activity's text.
        try
        {
            setOverDueCountInterface = (SetOverDueCountInterface) activity;
            notifyingAdapter = (NotifyingAdapter)activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with attachToRoot false leaves adding the view to the container up to the
        // fragment manager.
        layout = inflater.inflate(R.layout.immunization_fragment, container, false);
        if (layout == null)
            return null;
        dbConnector = DbHelper.getInstance(mContext);


        vaccineListView = layout.findViewById(R.id.vaccineListView);
        // The recycler view needs a vertical layout manager before an adapter can lay out rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vaccineListView.setLayoutManager(linearLayoutManager);

        immunizationHelper = new ImmunizationHelper(mContext);
        dbConnector = DbHelper.getInstance(mContext);
        // Patient data must be read before either branch below, because both the local load and
        // the server fetch use patientDetailVo and patientSqlLiteID.
        getDataFromPreviousScreen();
        // A prefilled group list gets an adapter first and then has its children loaded from the
        // database. An empty or null list is replaced by a fresh list and filled by a full server
        // fetch.
        if (vaccinesGroupListArr != null && vaccinesGroupListArr.size() > 0)
        {
            setAdapter();
            getOverDueCount(vaccinesGroupListArr);
            initializeExpandableListView();
        }
        else
        {
            // A new empty list is needed here because the server task adds groups to it.
            vaccinesGroupListArr = new ArrayList<ImmunizationVO>();
            fetchPatientWiseDetailsFromServer(true);
        }

        return layout;
    }

    private void getDataFromPreviousScreen()
    {
        // Without arguments, patientDetailVo stays null and patientSqlLiteID stays 0. Later code
        // reads the patient without a null check, so the caller must supply "family_patient" and
        // "patient_local_sqlite_id".
        if(getArguments() != null){
            Bundle b = getArguments();
            Serializable s = b.getSerializable("family_patient");
            patientDetailVo = (PatientEntity) b.getSerializable("family_patient");
            patientSqlLiteID = b.getInt("patient_local_sqlite_id");
        }

    }

    private void setAdapter()
    {
        // The adapter subclass handles row taps itself. It records the tapped position before
        // opening the popup, so the popup and the schedule activity see the same index.
        vaccinationListViewAdapter = new VaccinationListViewUpdatedAdapter(mContext, vaccinesGroupListArr){
            @Override
            public void onItemClick(int position) {
                ImmunizationVO vo = vaccinesGroupListArr.get(position);
                currentSelectVaccineIndex = position;
                showVaccinationWiseSchedule(vo);
            }
        };
        vaccineListView.setAdapter(vaccinationListViewAdapter);
    }

    /**
     * Fills each group's children from the database, refreshes the host's overdue total, then
     * tells the adapter to redraw. This needs setAdapter to have run first, or the notify call has
     * no adapter.
     */
    private void initializeExpandableListView()
    {
        // The returned list is the same object that was passed in, changed in place, so the
        // adapter keeps pointing at current data.
        vaccinesGroupListArr = formSavedVaccinesListData(vaccinesGroupListArr, mContext);
        getOverDueCount(vaccinesGroupListArr);
        vaccinationListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the request body and starts the background fetch. Without a connection it only shows
     * a toast, and nothing is loaded.
     */
    public void fetchPatientWiseDetailsFromServer(boolean fetchAllData)
    {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Helper.isConnected(manager)){
            // Reads the last stored sync time for this patient under the "immunizationModule" key.
            // The same key is used when the reply's time is saved.
            long lastSyncDateTimeFromSyncDataAndTimeRecord = dbConnector.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientDetailVo.getPatientID(),"immunizationModule");
            JsonObject globalJsonObject = new JsonObject();
            // A stored time of zero or less means no earlier sync, so the time property is left
            // out of the request.
            if(lastSyncDateTimeFromSyncDataAndTimeRecord>0l)
                globalJsonObject.addProperty("lastSynchronizedTimeFromServer", String.valueOf(lastSyncDateTimeFromSyncDataAndTimeRecord));
            globalJsonObject.addProperty("ptid", patientDetailVo.getPatientID());
            globalJsonObject.addProperty("fetchAllData", fetchAllData);
            // The task receives the endpoint as its first argument and the JSON text as the
            // request body in its second.
            new FetchPatientPtImmunizationData().execute(new String[] { "https://host.example/RestEasy/PatientWebService/fetchPatientPtImmunizationData", globalJsonObject.toString() });
        } else {
            Toast.makeText(mContext,	"you are not connected to internet!!!",	Toast.LENGTH_SHORT).show();
        }
    }


    private void showProgressBar(String progressBarMsg)
    {
        // A fresh dialog is built on each call. It cannot be dismissed by the user, and only the
        // finally block of the fetch task closes it.
        ringProgressDialog  = new ProgressDialog(mContext);
        ringProgressDialog .setMessage(progressBarMsg);

        ringProgressDialog .getWindow().setGravity(Gravity.CENTER);
        ringProgressDialog .setCancelable(false);
        ringProgressDialog .setCanceledOnTouchOutside(false);
        ringProgressDialog.show();
    }

    private void showVaccinationWiseSchedule(ImmunizationVO parent)
    {
        // The popup lists the tapped group's children. Those come from the database or from the
        // server merge, and may be null if loading them failed.
        List<ImmunizationVO> childItemArrayList = parent.getGroupChildArr();
        final Dialog popupdialog = new Dialog(mContext);
        popupdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        popupdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popupdialog.getWindow().setGravity(Gravity.BOTTOM);
        // The no-title feature is requested before setContentView, because Android rejects window
        // features requested after content is set.
        popupdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupdialog.setContentView(R.layout.vaccination_schedule_popup);

        popupdialog.setCanceledOnTouchOutside(true);
        popupdialog.setCancelable(true);

        // The popup fills the whole window. Together with the transparent background, lv_parent
        // covers the screen and can catch taps outside the list.
        popupdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scheduleListView = (ListView)popupdialog.findViewById(R.id.scheduleListView);
        TextView lblListHeader = (TextView)popupdialog.findViewById(R.id.lblListHeader);
        RelativeLayout lvParent = (RelativeLayout)popupdialog.findViewById(R.id.lv_parent);
        TextView addScheduleBtn = (TextView) popupdialog.findViewById(R.id.add_schedule);

        lblListHeader.setText(parent.getVaccineName());

        // vaccineClickMethod is overridden with an empty body. Dose taps are handled by
        // CommonItemClickListener, attached below, and not through the adapter.
        scheduleListViewAdapter = new ScheduleListViewAdapter(mContext,childItemArrayList, currentSelectVaccineIndex) {
            @Override
            public void vaccineClickMethod(LinearLayout main, ImmunizationVO bean, int flagPosition, int index) {

            }
        };
        scheduleListView.setAdapter(scheduleListViewAdapter);
        scheduleListView.setOnItemClickListener(new CommonItemClickListener());

        // touching outside the list closes the popup
        lvParent.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                // Clearing the adapter field means a later list tap has no adapter until the popup
                // is opened again. Returning false leaves the touch event unconsumed.
                scheduleListViewAdapter = null;
                popupdialog.dismiss();
                return false;
            }
        });

        popupdialog.show();

    }

    /**
     * Packs the tapped dose, its group index and its row position into one list in that order.
     * That list goes under the "SelectedVaccination" key, so the receiving activity must read the
     * items in the same order.
     */
    public void openImmunizationScheduleActivity(ImmunizationVO clickedVaccine, int selectedVaccine, int selectedPosition)
    {
        List<Serializable> passingList = new ArrayList<Serializable>();
        passingList.add(clickedVaccine);
        passingList.add(selectedVaccine);
        passingList.add(selectedPosition);
        Intent intent = EMRcommonCodeUtils.onButtonsClickAction(null, mContext, ImmunizationScheduleNewActivity.class, "SelectedVaccination", passingList);
        // Patient identity is added as separate extras, under the same keys this fragment reads
        // from its own arguments.
        intent.putExtra("patient_local_sqlite_id", patientSqlLiteID);
        intent.putExtra("family_patient", patientDetailVo);
        if(intent != null)
            startActivityForResult(intent, 31);
    }

    /**
     * Handles dose taps in the popup and passes the tapped row to the schedule activity.
     */
    private class CommonItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The dose object comes from the popup's adapter field, so this only works while that
            // popup's adapter is still set.
            openImmunizationScheduleActivity(scheduleListViewAdapter.getItem(position), currentSelectVaccineIndex, position);
            // block repeated clicks for two seconds
            scheduleListView.setOnItemClickListener(null);
            // A no-argument Handler posts to the current thread's looper. That is the UI thread
            // here, so the listener is put back on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new listener instance is attached. If a new popup has opened in the
                    // meantime, scheduleListView now points to that popup's list.
                    scheduleListView.setOnItemClickListener(new CommonItemClickListener());
                }
            }, 2000);
        }
    }

    /**
     * Fetches the patient's immunization data off the UI thread, then writes it to the database
     * and merges it into the group list on the UI thread.
     */
    private class FetchPatientPtImmunizationData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any failure to connect or read ends up as a null result. onPostExecute treats
                // null the same as an empty reply and does nothing.
                return Helper.createHTTPConnection(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                System.out.println("result " + result);
                // A null or empty reply changes nothing: no toast, no stored sync time and no list
                // change. The finally block still dismisses any progress dialog.
                if (result != null && result.length() > 0) {
                    JSONObject mainObject = new JSONObject(result);
                    Gson gson = new Gson();
                    // ImmunizationVaccineList and StandardScheduleList are read with getJSONArray,
                    // so if either is missing a JSONException aborts the whole merge.
                    // GovVaccinationScheduleList is optional and checked with has().
                    JSONArray immunizationVoList = mainObject.getJSONArray("ImmunizationVoList");
                    long lastSynchronizedTimeFromServer;
                    if(mainObject.has("lastSynchronizedTimeFromServer")){
                        // step back five minutes from the server sync time
                        lastSynchronizedTimeFromServer = mainObject.getLong("lastSynchronizedTimeFromServer") - 300000L;
                    }else{
                        // With no server time in the reply, the device clock is recorded as-is,
                        // without the five-minute step back.
                        lastSynchronizedTimeFromServer = (new Date().getTime()) ;
                    }

                    // Each administered or recorded dose from the server is copied into a new
                    // value object tied to this patient's local id and then stored. These rows are
                    // not added to the on-screen list.
                    for (int i = 0; i < immunizationVoList.length(); i++) {
                        JSONObject immunizationVO = immunizationVoList.getJSONObject(i);
                        ImmunizationVO immunizationVo = gson.fromJson(immunizationVO.toString(), ImmunizationVO.class);
                        ImmunizationVO vo = new ImmunizationVO(
                                immunizationVo.getVaccine(),
                                null,
                                null,
                                immunizationVo.getAgeUnit(),
                                immunizationVo.getSchedule(),
                                immunizationVo.getDose(),
                                immunizationVo.getAdministeredDateUTC(),
                                immunizationVo.getDateUTC(),
                                immunizationVo.getExpDateUTC(),
                                immunizationVo.getManufacturer(),
                                immunizationVo.getLotNo(),
                                immunizationVo.getSiteName(),
                                immunizationVo.getComment(),
                                immunizationVo.getStatus(),
                                immunizationVo.getGivenby(),
                                immunizationVo.getUpdatedBy(),
                                immunizationVo.getPtExactAge(),
                                immunizationVo.getTimeElapsed(),
                                immunizationVo.getPtAge(),
                                patientSqlLiteID,
                                null,
                                immunizationVo.getIntStatus());
                        dbConnector.persisitPtImmunization(null, vo);
                    }
                    // Becomes true only when a list row was added or a child was attached. Only
                    // then is the adapter refreshed and the overdue count resent.
                    boolean updateData = false;

                    // evm_immun_vaccine insertion starts -->
                    JSONArray vaccineArray = mainObject.getJSONArray("ImmunizationVaccineList");
                    if (vaccineArray.length() > 0) {

                        boolean isAboveEighteen = false;
                        // Only an age string containing "Y" is checked. For "25Y 3M", splitting on
                        // "Y" gives "25", which is above 18. For "18Y", it gives 18, which is not
                        // above 18. A prefix that is not a number throws and ends in the generic
                        // catch.
                        if (patientDetailVo.getAge() != null && patientDetailVo.getAge().contains("Y")) {
                            String age = patientDetailVo.getAge();
                            String[] dateTimArr = age.trim().split("Y");
                            age = dateTimArr.length>0?dateTimArr[0]:age;
                            if (StringUtils.isNotBlank(age) && Integer.parseInt(age) > 18)
                                isAboveEighteen = true;
                        }

                        for (int i = 0; i < vaccineArray.length(); i++) {
                            JSONObject vaccineObject = vaccineArray.getJSONObject(i);

                            EvmImminizationVaccine evm_immun_vaccine = gson.fromJson(vaccineObject.toString(),
                                    EvmImminizationVaccine.class);
                            // A vaccine with no status is stored and shown as status 1.
                            if (evm_immun_vaccine.getStatus() == null)
                                evm_immun_vaccine.setStatus(1);
                            Long localEvmImminizationVaccineID = dbConnector
                                    .InsertValueIntoEvmImminizationVaccineTable(evm_immun_vaccine);

                            // Only inserts that return a positive id add a group. The local id,
                            // not the server id, becomes the group's vaccine id.
                            if (localEvmImminizationVaccineID > 0l) {
                                updateData = true;
                                ImmunizationVO newExemptVo = new ImmunizationVO();
                                newExemptVo.setVaccineId(localEvmImminizationVaccineID.intValue());
                                newExemptVo.setVaccineName(evm_immun_vaccine.getVaccineName());
                                newExemptVo.setVaccineShortForm(evm_immun_vaccine.getVaccineShortForm());
                                // Status 1 vaccines are always listed. Status 2 vaccines are
                                // listed only for patients older than eighteen. Any other status
                                // is stored but not listed.
                                if(evm_immun_vaccine.getStatus() == 1){
                                    vaccinesGroupListArr.add(newExemptVo);
                                } else{
                                    if(isAboveEighteen && evm_immun_vaccine.getStatus() == 2)
                                        vaccinesGroupListArr.add(newExemptVo);
                                    else
                                        continue;

                                }
                            }
                        }
                    }

                    // evm_immunization_standard_schedule insertion starts -->
                    JSONArray evmImmunizationStandardScheduleArray = mainObject
                            .getJSONArray("StandardScheduleList");
                    // Each standard schedule row is stored. If the insert returns a positive id,
                    // it becomes a child dose of the group whose short form matches its vaccine
                    // name.
                    for (int i = 0; i < evmImmunizationStandardScheduleArray.length(); i++) {
                        JSONObject evmImmunStandardSchedulejsonObject = evmImmunizationStandardScheduleArray
                                .getJSONObject(i);

                        EvmImmunizationStandardSchedule evmImmunizationStandardSchedule = gson.fromJson(
                                evmImmunStandardSchedulejsonObject.toString(),EvmImmunizationStandardSchedule.class);

                        Long localEvmImmunizationStandardScheduleID = dbConnector
                                .InsertValueIntoEvmImmunizationStandardScheduleTable(evmImmunizationStandardSchedule);

                        if (localEvmImmunizationStandardScheduleID > 0l) {
                            ImmunizationVO newVo = new ImmunizationVO();

                            newVo.setVaccineName(evmImmunizationStandardSchedule.getVaccineName());
                            // The short form is taken from the schedule's vaccine name. That is
                            // the same value the group lookup below compares against.
                            newVo.setVaccineShortForm(evmImmunizationStandardSchedule.getVaccineName());
                            newVo.setMinAge(evmImmunizationStandardSchedule.getMinAge());
                            newVo.setMaxAge(evmImmunizationStandardSchedule.getMaxAge());
                            newVo.setAgeUnit(evmImmunizationStandardSchedule.getAgeUnit());
                            newVo.setScheduleName(evmImmunizationStandardSchedule.getScheduleName());
                            newVo.setDose(evmImmunizationStandardSchedule.getDose());
                            newVo.setPatientSqlLiteID(patientSqlLiteID);

                            // Looks up any dose already recorded for this schedule. Without an
                            // administered date, the estimated due date is the birth date moved
                            // forward by the minimum age joined with its unit, and the status is
                            // blanked.
                            ImmunizationVO New_ImmunizationVO_With_AdministeredDate=dbConnector.fetchScheduledVaccinationData(newVo);
                            if(New_ImmunizationVO_With_AdministeredDate.getAdministeredDate()==null) {
                                New_ImmunizationVO_With_AdministeredDate
                                        .setAdministeredDate(new Timestamp(ImmunizationHelper.calculateScheduleDatefromStandardSchedule(Helper.parseDate(patientDetailVo.getDateofBirth()),
                                                New_ImmunizationVO_With_AdministeredDate.getMinAge() + New_ImmunizationVO_With_AdministeredDate.getAgeUnit())));
                                New_ImmunizationVO_With_AdministeredDate.setStatus("");
                            }

                            // The dose status is computed from the birth date and the dose's date,
                            // whether that date was recorded or estimated.
                            String doseStatus = EMRcommonCodeUtils.checkForDueDose(Helper.parseDate(patientDetailVo.getDateofBirth()), New_ImmunizationVO_With_AdministeredDate, mContext);
                            New_ImmunizationVO_With_AdministeredDate.setDoseStatus(doseStatus);
                            int index = -1;
                            // The match ignores case and stops at the first group found. A
                            // schedule with no matching group stays in the database but is not
                            // shown.
                            for(int j = 0; j < vaccinesGroupListArr.size(); j++){
                                if(vaccinesGroupListArr.get(j).getVaccineShortForm().equalsIgnoreCase(evmImmunizationStandardSchedule.getVaccineName())){
                                    index = j;
                                    break;
                                }
                            }

                            if(index >= 0){
                                if(vaccinesGroupListArr.get(index).getGroupChildArr() == null)
                                    vaccinesGroupListArr.get(index).setGroupChildArr(new ArrayList<ImmunizationVO>());
                                vaccinesGroupListArr.get(index).getGroupChildArr().add(New_ImmunizationVO_With_AdministeredDate);
                                // A group's status is set only while it is blank, so the first
                                // matching dose decides the status shown for the group.
                                if(StringUtils.isBlank(vaccinesGroupListArr.get(index).getDoseStatus()))
                                    vaccinesGroupListArr.get(index).setDoseStatus(doseStatus);
                                // Only doses with status exactly "Over Due" add to the group's
                                // counter. getOverDueCount later sums these counters.
                                if("Over Due".equals(doseStatus))
                                    vaccinesGroupListArr.get(index).setCountOverDue(vaccinesGroupListArr.get(index).getCountOverDue() + 1);
                                updateData = true;
                            }
                        }
                    }
                    // evm_immunization_standard_schedule insertion ends -->

                    // evm_vaccination_schedules insertion starts -->
                    if (mainObject
                            .has("GovVaccinationScheduleList")) {
                        JSONArray evm_vaccine_available_for_patientarray = mainObject
                                .getJSONArray("GovVaccinationScheduleList");
                        for (int i = 0; i < evm_vaccine_available_for_patientarray.length(); i++) {
                            JSONObject vaccinationSchedulejsonObject = evm_vaccine_available_for_patientarray
                                    .getJSONObject(i);
                            EvmImmunizationStandardSchedule vaccinationSchedule = gson.fromJson(
                                    vaccinationSchedulejsonObject.toString(),
                                    EvmImmunizationStandardSchedule.class);
                            // Only the age range and unit go into the local row. The schedule name
                            // and vaccine name are kept in the value object used for display.
                            EvmVaccinationSchedules evmVaccinationSchedule = new EvmVaccinationSchedules();
                            evmVaccinationSchedule.setMinAge(vaccinationSchedule.getMinAge());
                            evmVaccinationSchedule.setMaxAge(vaccinationSchedule.getMaxAge());
                            evmVaccinationSchedule.setAgeUnit(vaccinationSchedule.getAgeUnit());

                            Long localVaccinationSchedulesID = dbConnector
                                    .InsertValueIntoEvmVaccinationSchedulesTable(evmVaccinationSchedule);

                            if (localVaccinationSchedulesID > 0l) {
                                ImmunizationVO newVo = new ImmunizationVO();

                                newVo.setMinAge(vaccinationSchedule.getMinAge());
                                newVo.setMaxAge(vaccinationSchedule.getMaxAge());
                                newVo.setAgeUnit(vaccinationSchedule.getAgeUnit());
                                newVo.setScheduleName(vaccinationSchedule.getScheduleName());
                                newVo.setPatientSqlLiteID(patientSqlLiteID);

                                ImmunizationVO New_ImmunizationVO_With_AdministeredDate=dbConnector.fetchScheduledVaccinationData(newVo);
                                if(New_ImmunizationVO_With_AdministeredDate.getAdministeredDate()==null) {
                                    New_ImmunizationVO_With_AdministeredDate
                                            .setAdministeredDate(new Timestamp(ImmunizationHelper.calculateScheduleDatefromStandardSchedule(Helper.parseDate(patientDetailVo.getDateofBirth()),
                                                    New_ImmunizationVO_With_AdministeredDate.getMinAge() + New_ImmunizationVO_With_AdministeredDate.getAgeUnit())));
                                    New_ImmunizationVO_With_AdministeredDate.setStatus("");
                                }
                                String doseStatus = EMRcommonCodeUtils.checkForDueDose(Helper.parseDate(patientDetailVo.getDateofBirth()), New_ImmunizationVO_With_AdministeredDate, mContext);
                                New_ImmunizationVO_With_AdministeredDate.setDoseStatus(doseStatus);
                                int index = -1;
                                for(int j = 0; j < vaccinesGroupListArr.size(); j++){
                                    if(vaccinesGroupListArr.get(j).getVaccineShortForm().equalsIgnoreCase(vaccinationSchedule.getVaccineName())){
                                        index = j;
                                        break;
                                    }
                                }
                                // This group matching mirrors the standard-schedule loop above,
                                // but it does not add to the overdue counter.
                                if(index >= 0){
                                    if(vaccinesGroupListArr.get(index).getGroupChildArr() == null)
                                        vaccinesGroupListArr.get(index).setGroupChildArr(new ArrayList<ImmunizationVO>());
                                    vaccinesGroupListArr.get(index).getGroupChildArr().add(New_ImmunizationVO_With_AdministeredDate);
                                    if(StringUtils.isBlank(vaccinesGroupListArr.get(index).getDoseStatus()))
                                        vaccinesGroupListArr.get(index).setDoseStatus(doseStatus);
                                    updateData = true;
                                }
                            }
                        }
                    }
                    // evm_vaccination_schedules insertion ends -->

                    // The sync time is saved only after every list has been processed. An earlier
                    // exception leaves the previous time recorded.
                    dbConnector.updateSyncDateTimeFromSyncDateandTimeRecoed(patientDetailVo.getPatientID(), lastSynchronizedTimeFromServer, "immunizationModule");

                    if (updateData) {
                        // The adapter is created here when the fragment started with an empty
                        // list. Otherwise the existing adapter, which shares the same list, is
                        // told to redraw.
                        if (vaccinationListViewAdapter == null) {
                            setAdapter();
                        } else {
                            vaccinationListViewAdapter.notifyDataSetChanged();
                        }
                        // Recounts after the merge so the host's total includes overdue doses
                        // added in this reply.
                        getOverDueCount(vaccinesGroupListArr);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Could not load immunization data", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Could not load immunization data", Toast.LENGTH_SHORT).show();
            }  finally {
                // Runs on success, failure or an empty reply, so a progress dialog shown before
                // the fetch never stays open.
                if (null != ringProgressDialog && ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
            }

        }
    }


    /**
     * The host receives the total of all groups' overdue counters, whether they were loaded
     * locally or merged from the server.
     */
    public interface SetOverDueCountInterface
    {
        public void overDueCountImmunisationFragment(int overDueCount);
    }

    /**
     * Required of the host along with SetOverDueCountInterface; onAttach keeps the cast reference
     * in notifyingAdapter.
     */
    public interface NotifyingAdapter
    {
        void setNotifyVariable(boolean isOpenPopup);
    }

    /**
     * Replaces each group's children with its schedule from the local database. The search uses
     * the patient's birth date, local id and server id. The passed list is changed in place and
     * returned.
     */
    public List<ImmunizationVO> formSavedVaccinesListData(List<ImmunizationVO> vaccinesGroupListArr, Context mContext)
    {
        // Also works when called before onCreateView has set up the database helper.
        if(dbConnector == null)
            dbConnector = DbHelper.getInstance(mContext);

        for(ImmunizationVO vo : vaccinesGroupListArr)
        {
            List<ImmunizationVO> savedScheduleList = null;
            try {
                // The birth date is reformatted from dd/MM/yyyy to yyyy-MM-dd before parsing. For
                // example, "05/03/2020" becomes "2020-03-05", which parses as 5 March 2020.
                savedScheduleList = dbConnector.fetchVaccineWiseStandardSchedule(vo, mContext, ConstantDef.dateFormatyyyyMMdd.parse(Helper.getFormattedDate(patientDetailVo.getDateofBirth(), "dd/MM/yyyy", "yyyy-MM-dd")), patientSqlLiteID, patientDetailVo.getPatientID());
            } catch (ParseException e) {
                // If the date fails to parse, savedScheduleList stays null. That group's children
                // are then cleared to null rather than kept.
                e.printStackTrace();
            }
            vo.setGroupChildArr(savedScheduleList);
        }

        getOverDueCount(vaccinesGroupListArr);
        return vaccinesGroupListArr;
    }

    /**
     * Adds up each group's stored overdue counter without looking at the children again. An empty
     * list sends 0. Groups with counts 2, 0 and 1 send 3.
     */
    public void getOverDueCount(List<ImmunizationVO> savedVaccineList)
    {
        int totalScheduleCount = 0;
        for(ImmunizationVO vo : savedVaccineList)
        {
            totalScheduleCount = totalScheduleCount + vo.getCountOverDue();
        }
        setOverDueCountInterface.overDueCountImmunisationFragment(totalScheduleCount);
    }

}
