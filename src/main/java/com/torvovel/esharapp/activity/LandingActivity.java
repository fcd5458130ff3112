/*
 * Displays the activity_landing layout with no further setup; it reads no intent data and starts
 * no other screen.
 */
package com.torvovel.esharapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;

public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Setting the layout. */
        setContentView(R.layout.activity_landing);
    }
}
