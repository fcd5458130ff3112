package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.PackageDetailArrayAdapter;
import com.torvovel.esharapp.customComponent.PaymentDetailArrayAdapter;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class PackageDetailActivity extends Activity {

    ListView sessionDetailList, packageCostDetailList;

    PackageDetailArrayAdapter adapter;
    PaymentDetailArrayAdapter paymentAdapter;
    Point p;
    TextView ptNameTxt,ptTorvovelIdTxt,pkgName,pkgAvailDate;
    EditText msgTxt;
    SessionManager session;

    // map keys
    static final String KEY_ID = "id";
    public static final String KEY_PKG_NAME = "pkgName";
    public static final String KEY_PKG_AVAIL_DATE = "pkgAvailDate";
    public static final String KEY_PKG_COST = "pkgCost";
    public static final String KEY_PKG_COST_PAID = "pkgCostPaid";
    public static final String KEY_PKG_COST_DUE = "pkgCostDue";

    public static final String KEY_PKG_STATUS = "pkgPaymentStatus";
    public static final String KEY_CLINIC_NAME = "clinicName";

    // Service Detail
    public static final String KEY_PKG_SERVICE_NAME = "pkgServiceName";
    public static final String KEY_AVAILED_SESSIONS = "availedSessions";
    public static final String KEY_TOTAL_SESSIONS = "remainingSessions";
    JSONArray jsonData = null;
    ArrayList<HashMap<String, String>> apptList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> sessionList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> pkgCostDetailList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> serviceList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selected_package_detail_screen);
        session = new SessionManager(getApplicationContext());
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        
        ptNameTxt = (TextView) findViewById(R.id.ptNameTxt);
        ptTorvovelIdTxt = (TextView) findViewById(R.id.ptCardNoTxt);

        pkgName = (TextView) findViewById(R.id.pkgNameTxt);
        pkgName.setText(getIntent().getStringExtra(KEY_PKG_NAME));
        pkgAvailDate = (TextView) findViewById(R.id.pkgDateTxt1);
        pkgAvailDate.setText(getIntent().getStringExtra(KEY_PKG_AVAIL_DATE));

        apptList = setStaticData(getIntent().getStringExtra("cost"), getIntent().getStringExtra("paid"), getIntent().getStringExtra("due"));
        packageCostDetailList = (ListView) findViewById(R.id.paymentDetaillist1);
        paymentAdapter = new PaymentDetailArrayAdapter(this, apptList);
        packageCostDetailList.setAdapter(paymentAdapter);
        setHeaderValue();

        sessionList = setStaticDataForServiceDetail();
        sessionDetailList = (ListView) findViewById(R.id.sessionDetaillist);
        adapter = new PackageDetailArrayAdapter(this, sessionList);
        sessionDetailList.setAdapter(adapter);


        sessionDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getting values from selected ListItem

                Intent i = new Intent(getApplicationContext(), RedeemActivity.class);
                i.putExtra(KEY_PKG_SERVICE_NAME, sessionList.get(position).get(KEY_PKG_SERVICE_NAME));
                startActivity(i);
            }
        });

    }

    private ArrayList<HashMap<String, String>> setStaticData(String pkgCost, String pkgCostPaid, String pkgCostDue) {

        //creating HashMap
        HashMap<String ,String > map = new HashMap<String ,String >();
        map.put(KEY_ID, "1");
        map.put(KEY_PKG_COST, pkgCost);
        map.put(KEY_PKG_COST_PAID, pkgCostPaid);
        map.put(KEY_PKG_COST_DUE, pkgCostDue);
        //adding HashList to ArrayList
        pkgCostDetailList.add(map);

        return pkgCostDetailList;
    }

    private ArrayList<HashMap<String, String>> setStaticDataForServiceDetail() {

        //creating HashMap
        HashMap<String ,String > map = new HashMap<String, String>();
        map.put(KEY_ID, "1");
        map.put(KEY_PKG_SERVICE_NAME, "60 Min Manual Therapy\u000b(incl. Physical therapy)");
        map.put(KEY_AVAILED_SESSIONS, "2");
        map.put(KEY_TOTAL_SESSIONS, "5");
        //adding HashList to ArrayList
        serviceList.add(map);

        HashMap<String, String> map1 = new HashMap<String ,String >();
        map1.put(KEY_ID, "2");
        map1.put(KEY_PKG_SERVICE_NAME, "Doctor Consultation");
        map1.put(KEY_AVAILED_SESSIONS, "2");
        map1.put(KEY_TOTAL_SESSIONS, "2");
        //adding HashList to ArrayList
        serviceList.add(map1);

        HashMap<String, String> map2 = new HashMap<String, String>();
        map2.put(KEY_ID, "3");
        map2.put(KEY_PKG_SERVICE_NAME, "Massage (half body)");
        map2.put(KEY_AVAILED_SESSIONS, "3");
        map2.put(KEY_TOTAL_SESSIONS, "8");
        //adding HashList to ArrayList
        serviceList.add(map2);

        return serviceList;
    }

    private void setHeaderValue() {
        // get user data from session
        HashMap<String, String> user = session.getUserDetails();

        // get name
        ptNameTxt.setText(user.get("PtName"));
        // get Torvovel ID
        ptTorvovelIdTxt.setText("TorvovelID: " + user.get("PtTorvovelID"));

    }
}
