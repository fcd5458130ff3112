/*
 * Shows a redeem screen with the service name from the "pkgServiceName" intent extra and the
 * patient name and ID read from the saved session. The redeem button only closes the screen.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.PaymentArrayAdapter;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.HashMap;

public class RedeemActivity extends Activity {

    TextView serviceNameTxt, ptNameTxt, ptTorvovelIdTxt;
    Button redeemBtn;
    PaymentArrayAdapter adapter;
    SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_service_screen);

        session= new SessionManager(getApplicationContext());
        // Lifts every StrictMode thread check for this thread, so disk or network work done here
        // is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        serviceNameTxt = (TextView) findViewById(R.id.serviceNameText34);
        serviceNameTxt.setText(getIntent().getStringExtra("pkgServiceName"));

        ptNameTxt = (TextView) findViewById(R.id.ptNameTxt);
        ptTorvovelIdTxt = (TextView) findViewById(R.id.ptCardNoTxt);
        redeemBtn = (Button) findViewById(R.id.redeemBtn);

        // Must run after the session and both header views are assigned, because it reads all
        // three.
        setHeaderValue();

        redeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setHeaderValue(){
        HashMap<String, String> user = session.getUserDetails();
        // A missing "PtName" key passes null, which a TextView shows as empty text.
        ptNameTxt.setText(user.get("PtName"));
        // A missing "PtTorvovelID" key gives null, which string concatenation turns into "TorvovelID:
        // null".
        ptTorvovelIdTxt.setText("TorvovelID: "+ user.get("PtTorvovelID"));

    }
}
