/*
 * Shows a patient's appointment list in an AllAppointmentFragment and keeps it in step with the
 * server. onCreate adds the fragment and marks the appointment chat messages as read. 500 ms
 * later, on the main thread, it runs syncPatientAppointments, which either reloads the local rows
 * or posts a JSON request, stores the reply through DbHelper and broadcasts a refresh action. The
 * activity's own receiver, registered only between onResume and onPause, catches that action and
 * passes its scroll state to the fragment through refreshAppointmentData. The patient id comes
 * from SessionManager's user map under "PtID", and the doctor id comes from the launching intent's
 * "doctor_id" extra.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.receiver.ReceiverAction;
import com.torvovel.esharapp.utils.AppointmentConstantDef;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentActivity extends AppCompatActivity {
    GlobalClass globalVariable = null;
    ImageView torvovelImg, ptImage;
    TextView patDetailsTxt;
    ConnectionDetector cd;
    SessionManager session;
    HashMap<String, String> user;
    Bundle bundle;
    private FragmentManager fragmentManager;
    private Fragment allApptFgm;
    private ImageView imgNewAppointment;
    private DbHelper dbHelper;
    private int mDocId = 0;

    private Activity mActivity;

    /**
     * Scroll state taken from the last received broadcast and copied into the fragment on every
     * refresh.
     */
    String scrollType = "";
    boolean isScroll = false;
    Boolean isInternetPresent = false;
    private AccountManager mAccountManager;
    /**
     * Static, so the flag is shared by every instance; onResume clears it and refreshes once.
     */
    static Boolean isRefreshRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_doctor_tab_layout);
        mActivity = this;
        fragmentManager = getSupportFragmentManager();
        cd = new ConnectionDetector(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        // Assumes the application object is a GlobalClass; any other application class throws
        // ClassCastException here.
        globalVariable = (GlobalClass) getApplicationContext();
        user = session.getUserDetails();
        imgNewAppointment = (ImageView) findViewById(R.id.img_new_appointment);
        dbHelper = DbHelper.getInstance(mActivity);
        bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply them; getInt gives 0 when "doctor_id" is absent.
        mDocId = bundle.getInt("doctor_id");
        // The Handler is created on the main thread, so the runnable runs on the main looper 500
        // ms after onCreate, after the fragment transaction below has been committed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception, including a missing or non-numeric "PtID", is caught here and
                // only printed.
                try {
                    //Do something after 500ms
                    syncPatientAppointments("appointmentModule", "", new Date().getTime());
                    isInternetPresent = cd.isConnectingToInternet();
                    // The toast depends only on connectivity and is shown whatever the sync
                    // attempt did.
                    if (!isInternetPresent) {
                        Toast.makeText(mActivity, getResources().getString(R.string.offline_refresh_alert), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }, 500);

        //Resetting value
        if (ConstantDef.isServerResponded)
            ConstantDef.isServerResponded = !ConstantDef.isServerResponded;

        //Add all Appointment Fragment
        openAllAppointmentScreen();
        //change Read status
        changeReadStatus();
    }

    /**
     * Does nothing until openAllAppointmentScreen has created the fragment; otherwise it pushes
     * isScroll and scrollType into the fragment before asking it to reload.
     */
    private void refreshAppointmentData() {
        if (allApptFgm != null) {
            ((AllAppointmentFragment) allApptFgm).isScroll = isScroll;
            ((AllAppointmentFragment) allApptFgm).scrollType = scrollType;
            ((AllAppointmentFragment) allApptFgm).refreshContent();
        }
    }

    /**
     * Handles the "com.torvovel.esharapp.A_CUSTOM_INTENT" action and the appointment sync's
     * ConstantDef.REFRESH_APPOINTMENT_LIST_ACTION. A missing "isScroll" extra reads
     * as false, and a missing "scrollType" is passed on as null.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getCharSequenceExtra("message");
            isScroll = intent.getBooleanExtra("isScroll", false);
            scrollType = intent.getStringExtra("scrollType");
            refreshAppointmentData();
        }
    };

    /**
     * Finds an account of the sync account type through AccountManager and requests a manual sync
     * of the appointment module for the given date and filter flag on the data provider authority.
     */
    private void refreshDataFromServer(final Date filterDate, final String apptFilterFlag, final boolean isApptListScroll) {
        mAccountManager = (AccountManager) mActivity.getSystemService(ACCOUNT_SERVICE);
        String authTokenType = "Full access";
        // Passing the activity lets AccountManager show its own account prompts; with a null
        // handler the callback runs on the main thread.
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", authTokenType, null, mActivity, null, null, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    Bundle result = future.getResult();
                    String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                    Account account = new Account(accountName, "com.torvovel.esharapp.services.sync");
                    Bundle b = new Bundle();
                    b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                    b.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                    // Adding Bundles
                    b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    b.putString("module", "appointmentModule");
                    // Uses the same appt_sync_formatter as the "apptDateFilter" field in
                    // getApptRecordsFromServer.
                    b.putString("apptDateFilter", AppointmentConstantDef.appt_sync_formatter.format(filterDate));
                    b.putString("apptFilterFlag", apptFilterFlag);
                    b.putBoolean("isApptListScroll", isApptListScroll);
                    b.putString("regId", null);
                    String authority = "com.torvovel.esharapp.data.provider";
                    // requestSync only queues the sync and returns at once; the sync adapter for
                    // this authority reads the extras from bundle b.
                    ContentResolver.requestSync(account, authority, b);
                } catch (Exception e) {

                }
            }
        }, null);
    }

    @Override
    public void onResume() {
        // Both actions reach mReceiver, including the one broadcast by getApptRecordsFromServer
        // after a successful sync.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torvovel.esharapp.A_CUSTOM_INTENT");
        filter.addAction(ConstantDef.REFRESH_APPOINTMENT_LIST_ACTION);
        registerReceiver(mReceiver, filter);
        if (isRefreshRequired) {
            isRefreshRequired = false;
            refreshAppointmentData();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Undoes the registration made in onResume, so broadcasts that arrive while the activity
        // is paused are missed; onResume then refreshes only if isRefreshRequired is set.
        if (mActivity != null)
            mActivity.unregisterReceiver(mReceiver);
        super.onPause();
    }


    /**
     * TO Sync Patient Appointment from server based on the conditions
     *
     * @param module     sync module name
     * @param apptFilter appointment filter
     * @param date       current time in milliseconds
     */
    private void syncPatientAppointments(String module, String apptFilter, long date) {
        // Stays null and is handed to getApptRecordsFromServer unchanged.
        List<PtMobAppointmentVO> ptMobApptList = null;

        // Integer.parseInt throws on a missing or non-numeric "PtID"; that exception reaches the
        // catch in onCreate's runnable.
        String regId = dbHelper.getDeviceRegistrationID(Integer.parseInt(user.get("PtID")));
        int ptId = Integer.parseInt(user.get("PtID"));
        //Check if table is Empty then it should sync all the Appointment from Server based on specific date range.
        int count = dbHelper.isApptTableEmpty(ptId);
        // A positive count only reloads the local list; a zero count leads to a server request
        // when the device is online and to a local reload when it is offline.
        if (count > 0) {
            refreshAppointmentData();
        } else {        //Check if Internet is Connected
            isInternetPresent = cd.isConnectingToInternet();
            if (!isInternetPresent) {
                refreshAppointmentData();
            } else {
                try {
                    Cursor syncCursor = dbHelper.getApptSyncTime(ptId, module);
                    // All five values stay 0 when no sync row exists, which
                    // getApptRecordsFromServer treats as an initial sync.
                    long syncDateUTC = 0, fromDateUTC = 0, toDateUTC = 0, pastStartDateUTC = 0, pastEndDateUTC = 0;
                    if (syncCursor != null && syncCursor.getCount() > 0) {
                        syncCursor.moveToFirst();
                        syncDateUTC = syncCursor.getLong(syncCursor.getColumnIndex("sync_date_time_utc"));
                        fromDateUTC = syncCursor.getLong(syncCursor.getColumnIndex("appt_future_start_date_utc"));
                        toDateUTC = syncCursor.getLong(syncCursor.getColumnIndex("appt_future_end_date_utc"));
                        pastStartDateUTC = syncCursor.getLong(syncCursor.getColumnIndex("appt_past_start_date_utc"));
                        pastEndDateUTC = syncCursor.getLong(syncCursor.getColumnIndex("appt_past_end_date_utc"));
                    }
                    // The cursor is closed before the request, so none of its values are read
                    // after this point.
                    if (syncCursor != null)
                        syncCursor.close();
                    getApptRecordsFromServer(ptMobApptList, fromDateUTC, toDateUTC, ptId, regId, module, syncDateUTC, pastStartDateUTC, pastEndDateUTC, date);
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshAppointmentData();
                }
            }
        }
    }


    /**
     * Sync Appointment from Servers
     *
     * @param ptMobApptList
     * @param fat_id
     * @param ptId
     * @throws Exception
     */
    private String getApptRecordsFromServer(List<PtMobAppointmentVO> ptMobApptList, long fat_id, long toDateUTC, int ptId, String regId, String module, long syncDateUTC, long pastStartDateUTC,
                                            long pastEndDateUTC, long date) throws Exception {
        boolean isInitialSync = false;
        String responseData = null;
        // The current time, as epoch milliseconds and as Timestamp text, is stored as the new sync
        // time after a successful reply.
        Long syncDate = (new Timestamp((new Date()).getTime())).getTime();
        String syncDateTime = (new Timestamp((new Date()).getTime())).toString();
        // The request always carries an empty booking array and JSON null for the today and
        // all-appointment lists.
        JsonArray jarrBookApptList = new JsonArray();
        JsonObject json = new JsonObject();
        json.add("bookNewAppointment", jarrBookApptList);
        json.add("todaysAppointmentList", null);
        json.add("allAppointmentList", null);
        json.addProperty("doctorID", 0);
        json.addProperty("doctor", "");
        json.addProperty("registrationId", regId);
        json.addProperty("patient", "patient");
        json.addProperty("patientID", ptId);
        // Gson stores a null Number as JSON null, so "fullDataAccess" is null until a sync time
        // has been recorded.
        json.addProperty("fullDataAccess", syncDateUTC > 0 ? syncDateUTC : null);
        json.addProperty("isApptListScroll", false);
        // Example: with no sync row, syncDateUTC and toDateUTC are 0, so the request asks for a
        // range that starts now and has end 0. With stored values, it asks from the stored past
        // start up to the stored future end.
        if (syncDateUTC == 0) {
            fat_id = new Date().getTime();
            json.addProperty("appt_start_range", fat_id);
            json.addProperty("appt_end_range", toDateUTC);
            isInitialSync = true;
        } else {
            json.addProperty("appt_start_range", pastStartDateUTC);
            json.addProperty("appt_end_range", toDateUTC);
        }
        json.addProperty("apptDateFilter", AppointmentConstantDef.appt_sync_formatter.format(new Date()));
        json.addProperty("apptFilterFlag", "future");
        // When the response is null or empty, nothing is stored and the local list is reloaded.
        responseData = Helper.createHTTPConnection("https://api.example/RestEasy/PatientRadarWebService/syncAppointmentList", json.toString());
        System.out.println("Appointment :" + responseData);
        if (responseData != null && !responseData.equals("")) {
            JSONObject jsonObject = new JSONObject(responseData);
            // The reply must hold an object "defaultApptList" that itself holds an array of the
            // same name; if either is missing, a JSONException reaches the caller's catch.
            JSONObject objApptList = jsonObject.getJSONObject("defaultApptList");
            JSONArray jsonArr = null;

            jsonArr = objApptList.getJSONArray("defaultApptList");
            if (objApptList != null) {
                dbHelper.insertAppointment(jsonArr, getApplicationContext(), 0, ptId, false);
                if (objApptList.has("bookNewAppointment")) {
                    String bookedApptList = objApptList.getString("bookNewAppointment");
                    System.out.println("bookedApptList :" + bookedApptList);
                    // The literal text "null" is rejected as well, because org.json's getString
                    // returns "null" for a JSON null value.
                    if (!TextUtils.isEmpty(bookedApptList) && !bookedApptList.equalsIgnoreCase("null")) {
                        JSONObject jsonBookedAppt = new JSONObject(bookedApptList);
                        JSONArray jsonBookedApptArr = jsonBookedAppt.getJSONArray("bookNewAppointment");
                        dbHelper.insertAppointment(jsonBookedApptArr, getApplicationContext(), 0, ptId, false);
                    }
                }
                // Either range missing throws, after the appointments above have already been
                // inserted.
                Long start_range = objApptList.getLong("appt_start_range");
                Long end_range = objApptList.getLong("appt_end_range");
                // On the first sync both range pairs come from the server reply; later, the first
                // pair keeps the stored future start with the server's end, and the second pair
                // pairs the server's start with the stored past end.
                if (syncDateUTC == 0)
                    dbHelper.updateSyncDateTime(ptId, module, syncDate, syncDateTime, start_range, end_range, "future", isInitialSync, false, start_range, end_range, 0, false, false, true);
                else
                    dbHelper.updateSyncDateTime(ptId, module, syncDate, syncDateTime, fat_id, end_range, "future", isInitialSync, false, start_range, pastEndDateUTC, 0, false, false, true);


            }
            if (objApptList != null) {
                // setAction below replaces this action, so receivers must listen for
                // "com.torvovel.esharapp.A_CUSTOM_INTENT".
                Intent refreshAppt = new Intent("RefreshAppointmentScreen");
                refreshAppt.putExtra("scrollType", "future");
                refreshAppt.putExtra("isScroll", false);
                refreshAppt.putExtra("module", module);
                refreshAppt.putExtra("message", "Sync done");
                refreshAppt.setAction("com.torvovel.esharapp.A_CUSTOM_INTENT");
                // mReceiver catches this while the activity is resumed and reloads with scrollType
                // "future" and isScroll false.
                getApplicationContext().sendBroadcast(refreshAppt);
            }
        } else {
            refreshAppointmentData();
        }
        // The result is always null, and syncPatientAppointments ignores it.
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On Create get called and add the fragement first to the screen.
     */
    private void openAllAppointmentScreen() {
        // The fragment receives the activity's extras, including "doctor_id", as its arguments and
        // is tagged "AllAppointment"; commit is asynchronous.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        allApptFgm = new AllAppointmentFragment();
        allApptFgm.setArguments(bundle);
        transaction.add(R.id.appointment_container, allApptFgm, "AllAppointment");
        transaction.commit();
    }

    private void changeReadStatus() {
        //mark the appointment messages as read
        int newRef = ChatMessages.setReadFlag(Integer.parseInt(user.get("PtID")), mDocId, "Appointment", dbHelper);
        if (newRef > 0) {
            ReceiverAction receiverAction = new ReceiverAction(this);
            //Notify listeners to refresh the count
            receiverAction.sendBroadCastReceiverToRefreshThePrescriptionCount();
        }
    }
}
