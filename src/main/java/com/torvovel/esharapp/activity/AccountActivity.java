/*
 * Colours the status bar black, sets a toolbar titled with the sharing code string whose arrow
 * finishes the screen, and shows the code read from the shared DbHelper instance, or "-" when none
 * is stored.
 */
package com.torvovel.esharapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.utils.Helper;

/**
 * "Sharing code" of the settings: shows the code stored for the signed-in patient, which the
 * patient gives a doctor to share records.
 */
public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.sharing_code));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The application context is given to the shared DbHelper instance, not this activity.
        String sharingCode = DbHelper.getInstance(getApplicationContext()).getSharingCode();
        TextView codeView = (TextView) findViewById(R.id.txt_sharing_code);
        // TextUtils.isEmpty covers both a null and an empty code, so either shows "-".
        codeView.setText(TextUtils.isEmpty(sharingCode) ? "-" : sharingCode);
    }
}
