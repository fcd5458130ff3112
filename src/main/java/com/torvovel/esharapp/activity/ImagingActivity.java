/*
 * Adds the case sheet fragment once, with this activity's extras as its arguments, and passes each
 * item the fragment reports through its listener callback on to the full-screen pager.
 */
package com.torvovel.esharapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Clinic uploads screen: hosts PatientCaseSheetFragment and opens a tapped file in the
 * full-screen pager.
 */
public class ImagingActivity extends AppCompatActivity implements PatientCaseSheetFragment.OnNewsItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            PatientCaseSheetFragment fragment = new PatientCaseSheetFragment();
            // An empty Bundle is used when there are no extras, so the fragment's arguments are
            // never null.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "PatientCaseSheetFragment").commit();
        }
    }

    @Override
    public void onNewsItemPicked(Bundle args) {
        // The picked item's bundle is passed through unchanged as the pager's extras.
        Intent intent = new Intent(this, ShowFullImagePagerActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }
}
