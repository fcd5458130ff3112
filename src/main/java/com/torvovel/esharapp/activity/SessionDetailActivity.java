/*
 * Shows a patient's session summary and a per-session dated list, each in its own ListView, with a
 * header of the patient's name and ID read from SessionManager. onCreate sets the layout, fills
 * the header, then builds both lists and binds each to its adapter. Each list holds one row map
 * built from fixed values under the public KEY_ constants. The only outside data in the rows is
 * the package service name, taken from the launching intent's "pkgServiceName" extra.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.SessionDetailArrayAdapter;
import com.torvovel.esharapp.customComponent.SessionDetailWithDateTimeArrayAdapter;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class SessionDetailActivity extends Activity {
    // Objects Declaration
    SessionDetailArrayAdapter adapter;
    SessionDetailWithDateTimeArrayAdapter dateTimeAdapter;
    Point point;
    EditText msgTxt;
    TextView ptNameTxt, ptTorvovelIdTxt;


    // Array List Objects
    ArrayList<HashMap<String, String>> apptList = new ArrayList<>();
    /**
     * Filled by setStaticData, which appends to it. A second call would add a duplicate row rather
     * than replace the first.
     */
    ArrayList<HashMap<String, String>> sessionDetailList = new ArrayList<>();
    ArrayList<HashMap<String, String>> sessionDetailWithDateTimeList = new ArrayList<>();
    JSONArray jsonArray = null;
    SessionManager session;
    static final String KEY_ID = "id";
    /**
     * Every row map in both lists uses these constants as keys, so a renamed value must match
     * wherever the rows are read.
     */
    public static final String KEY_TOTAL_SESSIONS = "totalSessions";
    public static final String KEY_USED_SESSIONS = "usedSessions";
    public static final String KEY_REMAINING_SESSIONS = "remainingSessions";
    public static final String KEY_PKG_SERVICE_NAME = "pkgServiceName";
    public static final String KEY_SESSION_S_NO = "sessionSNo";
    public static final String KEY_SESSION_AVAIL_DATE = "sessionAvailDate";
    public static final String KEY_SESSION_STATUS = "sessionStatus";
    ListView list;
    ListView list2;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_detail_screen);
        session = new SessionManager(getApplicationContext());

        // Lets this thread run with no StrictMode checks flagged, for the rest of the activity's
        // main-thread work.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        list = (ListView)findViewById(R.id.sessionsDetaillist2);

        ptNameTxt = (TextView)findViewById(R.id.ptNameTxt);
        ptTorvovelIdTxt = (TextView)findViewById(R.id.ptCardNoTxt);
        // The header is filled before the lists and depends only on the session store, not on the
        // intent.
        setHeaderValue();

        // apptList now refers to the same list object as sessionDetailList, holding the single
        // summary row.
        apptList = setStaticData();

        // Getting adapter by passing static data ArrayList
        adapter = new SessionDetailArrayAdapter(this, apptList);
        list.setAdapter(adapter);
        // Forces the rows to redraw after the adapter is attached.
        list.invalidateViews();
        list.refreshDrawableState();
        list2 = (ListView)findViewById(R.id.sessionsDetailWithTimelist2);
        dateTimeAdapter = new SessionDetailWithDateTimeArrayAdapter(this,setStaticDataForfullDetail());
        list2.setAdapter(dateTimeAdapter);
        list2.invalidateViews();
        list2.refreshDrawableState();
    }

    /**
     * Builds one summary row of 5 total, 2 used and 3 remaining sessions. The three counts are
     * fixed strings, not computed from one another.
     */
    private ArrayList<HashMap<String, String>> setStaticData() {

        // adding each child node to HashMap key => value
        HashMap<String, String> map = new HashMap<String, String>();

        map.put(KEY_ID, "1");
        map.put(KEY_TOTAL_SESSIONS, "5");
        map.put(KEY_USED_SESSIONS, "2");
        map.put(KEY_REMAINING_SESSIONS, "3");
        // If the extra is absent, getStringExtra returns null and the map stores null under this
        // key.
        map.put(KEY_PKG_SERVICE_NAME, getIntent().getStringExtra("pkgServiceName"));

        sessionDetailList.add(map);

        return sessionDetailList;
    }

    /**
     * Builds one dated row, session number 1 on "3-Sep-14" with status "DONE", into
     * sessionDetailWithDateTimeList, and returns that same list for the second adapter.
     */
    private ArrayList<HashMap<String, String>> setStaticDataForfullDetail() {

        // adding each child node to HashMap key => value
        HashMap<String, String> map = new HashMap<String, String>();

        map.put(KEY_ID, "1");
        map.put(KEY_SESSION_S_NO, "1");
        map.put(KEY_SESSION_AVAIL_DATE, "3-Sep-14");
        map.put(KEY_SESSION_STATUS, "DONE");

        sessionDetailWithDateTimeList.add(map);

        return sessionDetailWithDateTimeList;
    }

    /**
     * Reading Header data from Session
     */
    private void setHeaderValue(){
        // If a key is missing from the map, get() returns null. The ID label then reads "TorvovelID:
        // null".
        HashMap<String, String> user = session.getUserDetails();
        ptNameTxt.setText(user.get("PtName"));
        ptTorvovelIdTxt.setText("TorvovelID: " + user.get("PtTorvovelID"));
    }
}
