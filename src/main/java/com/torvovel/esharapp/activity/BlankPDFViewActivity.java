/*
 * Shows the activity_blank_pdfview layout with the support action bar hidden, when the theme
 * provides one.
 */
package com.torvovel.esharapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;

public class BlankPDFViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_pdfview);

        //Hiding Support Action Bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

    }

    @Override
    public void onBackPressed() {
        // finish() is called before the default back handling runs.
        finish();
        super.onBackPressed();
    }
}
