/*
 * Screen that only inflates `activity_health_card_view` as its content and adds no behaviour of
 * its own.
 */
package com.torvovel.esharapp.newhealthcarddesign;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;

public class HealthCardView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_card_view);
    }
}
