/*
 * Shows a patient's vaccination menu with due, over-due, done and print-chart actions, and keeps
 * local immunization records in step with a web service. onCreate copies the session patient into
 * GlobalConfig, loads the primary patient from the local database, wires the four views to
 * CommonClickListener and starts FetchPatientPtImmunizationData. Its onPostExecute stores the
 * returned records, saves a new sync time and calls updateUI, which fills scheduleGroupListArr and
 * isDataAvailable. Every click calls updateUI again first, so the lists follow the database even
 * when no sync ran. internetReceiver, registered between onResume and onPause, closes the PDF
 * progress dialog when the network drops.
 */
package com.torvovel.esharapp.activity.immunization;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.DownloadRecordPDF;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.immunization.PtImmunization;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccinationActivity extends AppCompatActivity {

    private TextView txtVaccinationDue, txtVaccinationOverDue, txtVaccinationDone, txtPrintVaccinationChart;
    private SessionManager session;
    private HashMap<String, String> user;
    /**
     * Due schedule groups built by updateUI: first every schedule for the patient's age, then
     * narrowed in place to at most two groups, each with its child vaccine list attached; the Due
     * click sends this list to VaccinationDetailActivity.
     */
    private List<ImmunizationVO> scheduleGroupListArr;
    private ProgressDialog ringProgressDialog;
    private DbHelper dbConnector;
    /**
     * mClinicId stays 0 when the intent has no clinic_id; both ids are passed on to
     * DownloadRecordPDF.
     */
    private int mClinicId = 0, mDocId;
    private String docName = "";
    private PatientEntity patientDetailVo;
    /**
     * Set by updateUI from PtImmunization.fetchImmunizationDataCount and read by the Done and Over
     * Due clicks to decide between opening the detail screen and showing a toast.
     */
    boolean isDataAvailable = false;
    /**
     * Only a DISCONNECTED state acts: it closes the non-cancelable PDF progress dialog so it does
     * not stay on screen once the download cannot finish; other states are only logged.
     */
    BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getExtras().getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State networkState = networkInfo.getState();
            Log.d("TEST Internet", networkInfo.toString() + " " + networkState.toString());
            if (networkState == NetworkInfo.State.DISCONNECTED) {
                if (null != ringProgressDialog && ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccination);
        dbConnector = DbHelper.getInstance(this);

        // The dialog is built on getParent(), the activity that embeds this one, and the same
        // instance is reused for every PDF download.
        ringProgressDialog = new ProgressDialog(VaccinationActivity.this.getParent());

        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        // clinic_id is optional; doctor_id then reads as 0 and doctor_name as null when the extras
        // lack them.
        if(getIntent().getExtras().containsKey("clinic_id")){
           mClinicId = getIntent().getExtras().getInt("clinic_id");;
        }
        mDocId = getIntent().getExtras().getInt("doctor_id");
        docName = getIntent().getExtras().getString("doctor_name");

        // These process-wide values are read by the sync request, the age calculation and the PDF
        // name; a missing or non-numeric id makes Integer.parseInt throw NumberFormatException
        // here.
        GlobalConfig.currentPatientID = Integer.parseInt(user.get("PtID"));
        GlobalConfig.torvovelID = Integer.parseInt(user.get("PtTorvovelID"));
        GlobalConfig.patientName = user.get("PtName");
        // A birth date that fails to parse is only logged, so GlobalConfig.patientDOB keeps
        // whatever value it held before.
        try {
            GlobalConfig.patientDOB = ConstantDef.dateFormatyyyyMMdd.parse(user.get("PtDob"));
        } catch (ParseException e) {
            System.out.println(e.getStackTrace());
            e.printStackTrace();
        }
        // the patient whose schedule updateUI reads (age and birth date)
        patientDetailVo = PatientEntity.getPrimaryPatientData(dbConnector.getReadableDatabase());

        txtVaccinationDue = (TextView) findViewById(R.id.txt_vaccination_due);
        txtVaccinationOverDue = (TextView) findViewById(R.id.txt_vaccination_over_due);
        txtVaccinationDone = (TextView) findViewById(R.id.txt_vaccination_done);
        txtPrintVaccinationChart = (TextView) findViewById(R.id.txt_print_vaccination_chart);

        txtVaccinationDue.setOnClickListener(new CommonClickListener());
        txtVaccinationOverDue.setOnClickListener(new CommonClickListener());
        txtVaccinationDone.setOnClickListener(new CommonClickListener());
        txtPrintVaccinationChart.setOnClickListener(new CommonClickListener());

        // Runs last so the views exist and GlobalConfig.currentPatientID is set before the request
        // is built.
        fetchPatientWiseDetailsFromServer();
    }

    /**
     * Offline, nothing is sent and the lists are first built on the first click. The stored sync
     * time for the immunizationModule key is added only when positive, so a first sync, which
     * reads 0, sends just patientID.
     */
    public void fetchPatientWiseDetailsFromServer() {
        if (Helper.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            long lastSynchronizedTimeFromServer = dbConnector.getLastSyncDateTimeFromSyncDataAndTimeRecord(GlobalConfig.currentPatientID, "immunizationModule");
            JsonObject jsonRequest = new JsonObject();
            if (lastSynchronizedTimeFromServer > 0) {
                jsonRequest.addProperty("lastSynchronizedTimeFromServer", lastSynchronizedTimeFromServer);
            }
            jsonRequest.addProperty("patientID", GlobalConfig.currentPatientID);
            new FetchPatientPtImmunizationData().execute("https://health-service.example/RestEasy/PatientWebService/fetchPatientPtImmunizationData", jsonRequest.toString());
        }
    }

    /**
     * Order matters: the full age schedule has to be loaded before openPatientAgeWiseSchedulePanel
     * narrows it, and child vaccines are then fetched only for the groups that survive.
     */
    private void updateUI(){
        isDataAvailable = PtImmunization.fetchImmunizationDataCount(dbConnector.getReadableDatabase());
        scheduleGroupListArr = dbConnector.fetchVaccinationSchedule(patientDetailVo.getAge(), Integer.valueOf(user.get("PtID")));
        openPatientAgeWiseSchedulePanel(dbConnector);
        scheduleGroupListArr = formSavedScheduleListData(scheduleGroupListArr);
    }
    /**
     * Age is counted in whole weeks up to 126 days, then in months of 30 days, and in years of 365
     * days once the month count passes 23. For example, 100 days gives 14 week, 200 days gives 6
     * month, and 800 days gives 26 months and so 2 year. fetchAgeWiseSchedule maps that age and
     * unit to a main schedule name.
     */
    private void openPatientAgeWiseSchedulePanel(DbHelper dbConnector) {

        DateTime currentFghdDate = new DateTime();
        DateTime patBirthDate = new DateTime(GlobalConfig.patientDOB);
        int differenceDaysInWeeks = 0;
        String patientSchedule = "";
        String PatAges = "";
        int Age = 0;
        // daysBetween counts whole days, and the int divisions below already truncate before
        // Math.floor sees the value.
        differenceDaysInWeeks = Days.daysBetween(patBirthDate, currentFghdDate).getDays();
        PatAges = "week";
        Age = (int) Math.floor(differenceDaysInWeeks / 7);
        if (differenceDaysInWeeks > (18 * 7)) {
            PatAges = "month";
            Age = (int) Math.floor(differenceDaysInWeeks / 30);
            if (Age > 23) {
                PatAges = "year";
                Age = (int) Math.floor((differenceDaysInWeeks / 365));
            }
        }
        List<ImmunizationVO> immunizationList = new ArrayList<>();
        patientSchedule = dbConnector.fetchAgeWiseSchedule(Age, PatAges);
        System.out.println(Age + " " + PatAges + " patientSchedule::" + patientSchedule);
        // The first group whose main schedule equals that name is kept together with the group
        // after it, if any, and the list is replaced by those one or two items. With no match, the
        // else branch clears the list on the last index, so Due shows its no-data toast; an empty
        // list stays empty.
        for (int i = 0; i < scheduleGroupListArr.size(); i++) {
            if (scheduleGroupListArr.get(i).getMainSchedule().equals(patientSchedule)) {
                immunizationList.add(scheduleGroupListArr.get(i));
                i++;
                if (i < scheduleGroupListArr.size()) {
                    immunizationList.add(scheduleGroupListArr.get(i));
                }
                scheduleGroupListArr.clear();
                scheduleGroupListArr.addAll(immunizationList);
                break;
            } else if (i + 1 == scheduleGroupListArr.size()) {
                scheduleGroupListArr.clear();
            }
        }
    }

    /**
     * forming list of data with child(if available)
     */
    private List<ImmunizationVO> formSavedScheduleListData(List<ImmunizationVO> scheduleList) {
        // Children come from the database using the primary patient's age, birth date and both
        // ids. A RuntimeException is logged and leaves that group's child list null. The same list
        // object is returned, changed in place.
        for (ImmunizationVO scheduleVO : scheduleList) {
            List<ImmunizationVO> childList = null;
            try {
                // the birth date is read as the other immunization screens read it (Helper.parseDate)
                childList = dbConnector.fetchScheduleWiseVaccineNameAndDose(scheduleVO, this, patientDetailVo.getAge(), Helper.parseDate(patientDetailVo.getDateofBirth()), patientDetailVo.getPatientSqlLiteID(), patientDetailVo.getPatientID());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            scheduleVO.setGroupChildArr(childList);
        }
        return scheduleList;

    }


    /**
     * The dialog is configured even when offline, but it is shown and the download is started only
     * when connected. pdfName, for example Vaccination_42.pdf for patient 42, is both the file
     * DownloadRecordPDF is given and the one looked up in the callback.
     */
    private void generateAndDownloadPdf(){
        ringProgressDialog.setMessage("Generating Please wait....");
        ringProgressDialog.getWindow().setGravity(Gravity.CENTER);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setCanceledOnTouchOutside(false);
        if (Helper.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            ringProgressDialog.show();
            final  String pdfName = "Vaccination_"+GlobalConfig.currentPatientID+".pdf";
            new DownloadRecordPDF(this, ringProgressDialog, pdfName, GlobalConfig.currentPatientID,  mClinicId, mDocId, true) {
                // The receiver form creates the vaccination folder under external storage if
                // needed. If the named file is there, it closes the dialog and opens the PDF;
                // otherwise it shows an error toast.
                @Override
                public void onPdfDownload(BroadcastReceiver receiver)
                {
                    File pdfDir = new File(Environment.getExternalStorageDirectory(), ConstantDef.VACCINATION_PDF_LOCATION);
                    if (!pdfDir.exists()) {
                        pdfDir.mkdirs();
                    }
                    File file = new File(pdfDir, pdfName);
                    if (file.exists()) {
                        if (null != VaccinationActivity.this.ringProgressDialog && VaccinationActivity.this.ringProgressDialog.isShowing()) {
                            VaccinationActivity.this.ringProgressDialog.dismiss();
                        }
                        Helper.viewPdf(VaccinationActivity.this,file.getAbsolutePath());
                    } else {
                        Toast.makeText(VaccinationActivity.this.getApplicationContext(),"Some problem in Downloading PDF",Toast.LENGTH_SHORT).show();
                    }

                }
                @Override
                public void onPdfDownload(String pdfName) {
                    // DownloadRecordPDF calls this form only, with the full path of the file it wrote.
                    Helper.viewPdf(VaccinationActivity.this, pdfName);
                }
            };
        } else {
            Toast.makeText(this, "you are not connected to internet!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registering here and unregistering in onPause pairs each unregister with a register and
     * limits the dialog handling to while this screen is in front.
     */
    @Override
    public void onResume(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(internetReceiver, filter);
        super.onResume();
    }
    @Override
    protected void onPause() {
        unregisterReceiver(internetReceiver);
        super.onPause();
    }

    // Disables the clicked view for two seconds to ignore repeated clicks
    private class CommonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // Dropping the listener first ignores taps on this view only; the task posted below
            // gives it a new listener instance after 2000 ms.
            view.setOnClickListener(null);
            // Refreshing before the switch makes Due and the isDataAvailable checks use the
            // current database even when the server sync has not run or has not finished; it also
            // runs for the print action.
            VaccinationActivity.this.updateUI();
            switch (view.getId()) {
                case R.id.txt_vaccination_done:
                    Intent intent = new Intent(VaccinationActivity.this, VaccinationDetailActivity.class);
                    intent.putExtra("header", "Vaccination Done");
                    intent.putExtra("patient_local_sqlite_id", patientDetailVo.getPatientSqlLiteID());
                    // Done and Over Due both depend on this one flag; the detail screen loads its
                    // own rows by patient_local_sqlite_id.
                    if (isDataAvailable) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Vaccination Done data available", Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.txt_vaccination_due:
                    Intent intent1 = new Intent(VaccinationActivity.this, VaccinationDetailActivity.class);
                    intent1.putExtra("header", "Vaccination Due");
                    // The list travels as a Serializable extra, so the groups and their child
                    // lists must serialize; an empty list shows a toast instead.
                    if (scheduleGroupListArr.size() > 0) {
                        intent1.putExtra("scheduleGroupListArr", (Serializable) scheduleGroupListArr);
                        startActivity(intent1);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Vaccination Due data available", Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.txt_vaccination_over_due:
                    Intent intent3 = new Intent(VaccinationActivity.this, VaccinationDetailActivity.class);
                    intent3.putExtra("header", "Vaccination Over Due");
                    intent3.putExtra("patient_local_sqlite_id", patientDetailVo.getPatientSqlLiteID());
                    if (isDataAvailable) {
                        startActivity(intent3);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Vaccination OverDue data available", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.txt_print_vaccination_chart:
                    generateAndDownloadPdf();
                    break;
            }
           // This ends the block set at the top of onClick.
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   view.setOnClickListener(new CommonClickListener());
               }
           },2000);
        }
    }

    /**
     * Posts the JSON body in params[1] to the URL in params[0] off the main thread; any exception
     * yields a null result, which onPostExecute ignores.
     */
    private class FetchPatientPtImmunizationData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = Helper.createHTTPConnection(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.out.println("result " + result);
                // Null or empty results change nothing. A missing ImmunizationVoList or
                // lastSynchronizedTimeFromServer key throws JSONException before any record is
                // stored, and a bad item mid-loop leaves earlier items stored but the sync time
                // and UI unchanged.
                if (result != null && result.length() > 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    ImmunizationVO ptImmunizationVo;
                    Gson gson = new Gson();
                    JSONArray jsonArr = jsonObject.getJSONArray("ImmunizationVoList");
                    // Five minutes (300000 ms) are taken off the server time so the next request's
                    // window overlaps this one; for example, a server time of 1000000000 is stored
                    // as 999700000.
                    long lastSynchronizedTimeFromServer = jsonObject.getLong("lastSynchronizedTimeFromServer") - 300000L;
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject itemObj = jsonArr.getJSONObject(i);
                        ImmunizationVO respObj = gson.fromJson(itemObj.toString(), ImmunizationVO.class);
                        // Records are rebuilt around the patient's local id, with three fields
                        // left null.
                        ptImmunizationVo = new ImmunizationVO(respObj.getVaccine(), null, null, respObj.getAgeUnit(), respObj.getSchedule(), respObj.getDose(), respObj.getAdministeredDateUTC(), respObj.getDateUTC(), respObj.getExpDateUTC(),
                                respObj.getManufacturer(), respObj.getLotNo(), respObj.getSiteName(), respObj.getComment(), respObj.getStatus(), respObj.getGivenby(), respObj.getUpdatedBy(),
                                respObj.getPtExactAge(), respObj.getTimeElapsed(), respObj.getPtAge(), patientDetailVo.getPatientSqlLiteID(), null, respObj.getIntStatus());
                        dbConnector.persisitPtImmunization(null, ptImmunizationVo);
                    }
                    // The sync time is written only after every item has been stored; updateUI
                    // then rebuilds the lists from the new rows.
                    dbConnector.updateSyncDateTimeFromSyncDateandTimeRecoed(GlobalConfig.currentPatientID, lastSynchronizedTimeFromServer, "immunizationModule");
                    updateUI();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
