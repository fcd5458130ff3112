/*
 * Hosts the imaging records screen, switching one container between a patient self-upload fragment
 * and a clinic case-sheet fragment. A text toggle swaps the fragments, and its label always names
 * the other view. The upload icon is shown only while the self-upload fragment is active, and it
 * forwards clicks to that fragment. The self-upload fragment is kept in a static field so
 * RecordsTabLayoutActivity can pass it activity results. Picks in the case sheet open a full-image
 * pager.
 */
package com.torvovel.esharapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;

public class RecordsTabImagingActivity extends AppCompatActivity implements PatientCaseSheetFragment.OnNewsItemSelectedListener {

    FragmentManager fragmentManager;
    /**
     * Static so other activities can reach the current self-upload fragment; it is reassigned
     * whenever one is created here or found by tag after recreation.
     */
    public static RecordsPatientSelfUploadImageFragment mRecordsPatientSelfUploadImageFragment;
    private PatientCaseSheetFragment mPatientCaseSheetFragment;

    private Switch mSwitch;
    private ImageView imgUpload, imgSideMenu;
    private LinearLayout layoutSideMenu1;
    private TextView txtOpenLayout1;

    final static Integer WRITE_EXST = 0x3;
    final static Integer READ_EXST = 0x4;
    final static Integer CAMERA = 0x5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.records_tab_imaging_layout);

        mSwitch = (Switch) findViewById(R.id.switch_show_hide);
        imgUpload = (ImageView) findViewById(R.id.img_upload);
        imgSideMenu = (ImageView) findViewById(R.id.img_side_menu);
        layoutSideMenu1 = (LinearLayout) findViewById(R.id.layout_side_menu1);
        txtOpenLayout1 = (TextView) findViewById(R.id.txt_open_layout1);

        fragmentManager = getSupportFragmentManager();

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        imgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers a recreation with only the case sheet restored, when no
                // self-upload fragment has been assigned.
                if (mRecordsPatientSelfUploadImageFragment != null)
                    mRecordsPatientSelfUploadImageFragment.openMenuDialogPopup();
            }
        });

        txtOpenLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label decides which fragment is loaded next.
                loadCurrentImagingFragment(txtOpenLayout1.getText().toString());
            }
        });

        // On first creation the self-upload fragment is added. On recreation the fragment manager
        // restores fragments itself, so only the static field, or the label and icon for the case
        // sheet, are brought back in line.
        if (savedInstanceState == null) {
            loadImagingFragment();
        } else if (fragmentManager.findFragmentByTag("PatientSelfUploadImageFragment") != null) {
            mRecordsPatientSelfUploadImageFragment = (RecordsPatientSelfUploadImageFragment)
                    fragmentManager.findFragmentByTag("PatientSelfUploadImageFragment");
        } else if (fragmentManager.findFragmentByTag("PatientCaseSheetFragment") != null) {
            txtOpenLayout1.setText("Clinic upload  >");
            imgUpload.setVisibility(View.GONE);
        }
    }

    private void loadImagingFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        mRecordsPatientSelfUploadImageFragment = new RecordsPatientSelfUploadImageFragment();
        fragmentTransaction.add(R.id.imaging_fragment_container, mRecordsPatientSelfUploadImageFragment,
                "PatientSelfUploadImageFragment");

        fragmentTransaction.commit();
    }

    private void loadCurrentImagingFragment(String selectedTxt) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Matched ignoring case but including the two spaces. "Clinic upload  >" means the case
        // sheet is showing, so self-upload replaces it and the label switches to "My upload  >".
        if (selectedTxt.equalsIgnoreCase("Clinic upload  >")) {
            txtOpenLayout1.setText("My upload  >");
            mRecordsPatientSelfUploadImageFragment = new RecordsPatientSelfUploadImageFragment();
            fragmentTransaction.replace(R.id.imaging_fragment_container, mRecordsPatientSelfUploadImageFragment, "PatientSelfUploadImageFragment");
            imgUpload.setVisibility(View.VISIBLE);
        } else {
            // Any other label means self-upload is showing, so the case sheet replaces it and the
            // upload icon is hidden.
            txtOpenLayout1.setText("Clinic upload  >");
            mPatientCaseSheetFragment = new PatientCaseSheetFragment();
            fragmentTransaction.replace(R.id.imaging_fragment_container, mPatientCaseSheetFragment, "PatientCaseSheetFragment");
            imgUpload.setVisibility(View.GONE);
        }
        fragmentTransaction.commit();
    }


    /**
     * Case-sheet picks arrive here with a bundle, which is passed unchanged as extras to the
     * full-image pager.
     */
    @Override
    public void onNewsItemPicked(Bundle bundle) {
        Intent intent = new Intent(RecordsTabImagingActivity.this, ShowFullImagePagerActivity.class);
        intent.putExtras(bundle);
        Log.e("full image", "full image");
        startActivity(intent);
    }
}
