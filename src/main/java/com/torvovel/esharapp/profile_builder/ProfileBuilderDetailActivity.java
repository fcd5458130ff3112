/*
 * Hosts the profile-builder screen for one patient. It reads the PatientEntity passed under the
 * "family_patient" extra and shows the patient's name and photo in a custom black action bar. It
 * then places ProfileBuilderFragment in the fragment container, passing the same launch extras as
 * arguments. Tapping the photo opens PatientProfileActivity for a result, and on return the header
 * is refreshed and can take a new name from that result. Leaving through back always reports
 * RESULT_OK to the caller.
 */
package com.torvovel.esharapp.profile_builder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.PatientProfileActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

public class ProfileBuilderDetailActivity extends AppCompatActivity {

    private PatientEntity patientEntity;
    private DbHelper dbHelper;
    private DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    private int patientId, torvovelId;
    private String patientName, patientAge, patientGender;
    private int percentage = 0;
    private Bundle bundle;
    ArrayList<MonitoringEntity> drPtSelfMonitorings;
    private ImageLoader imageLoader;
    /**
     * Request code that links the PatientProfileActivity launch to the check in onActivityResult.
     */
    private int PROREQCODE = 100;
    private CardView myCardView;
    private Fragment profileBuilder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_builder_detail);
        dbHelper = DbHelper.getInstance(this);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // parseBundle must run before initView, because initView reads patientEntity for the title
        // colour and the image URL.
        bundle = getIntent().getExtras();
        parseBundle();
        initView();

        // Only this instance's class is used, and replaceFragments creates the fragment that is
        // actually shown.
        profileBuilder = new ProfileBuilderFragment();

        replaceFragments(profileBuilder.getClass(), "Profile Builder", getIntent().getExtras());
    }

    /**
     * Shows the fragment registered under fragmentTag. If one is already present, its arguments
     * are replaced and a detach/attach pair rebuilds its view in place. Otherwise the back stack
     * is popped to an entry with that tag, where flag 0 keeps that entry itself. Only if no such
     * entry exists is a new instance created by reflection and put in fragment_container under the
     * tag.
     */
    public void replaceFragments(Class fragmentClass, String fragmentTag, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragment != null) {
            fragment.setArguments(bundle);
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
            return;
        }
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(fragmentTag, 0);

        if (!fragmentPopped) {
            try {
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentManager fragmentManager1 = getSupportFragmentManager();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            fragmentManager1.beginTransaction().replace(R.id.fragment_container, fragment, fragmentTag).commit();
        }
    }

    private void parseBundle() {
        // Fields are set only when the "family_patient" extra is present, and without it they keep
        // their defaults.
        if (bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
            patientId = patientEntity.getPatientID();
            torvovelId = patientEntity.getTorvovelID();
            patientName = patientEntity.getFirstName();
            patientAge = patientEntity.getAge();
            patientGender = PatientEntity.getPatientAge(patientId, dbHelper.getReadableDatabase());
        }
    }

    private ImageView iv_action_back;
    private RelativeLayout rl_action_bar_containor;
    private TextView tv_title;
    private ImageView roundedimage;
    private ImageView menu_home_icon;

    private void initView() {
        iv_action_back = findViewById(R.id.iv_action_back);
        iv_action_back.setVisibility(View.VISIBLE);
        roundedimage = findViewById(R.id.roundedimage);
        menu_home_icon = findViewById(R.id.menu_home_icon);
        menu_home_icon.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setTextColor(patientEntity.getTextColor());
        myCardView = findViewById(R.id.myCardView);

        rl_action_bar_containor = findViewById(R.id.rl_action_bar_containor);
        // The black bar matches the black notification bar set in onCreate.
        rl_action_bar_containor.setBackgroundColor(getResources().getColor(R.color.black));

        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        roundedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("profileData", patientEntity);
                Intent in = new Intent(ProfileBuilderDetailActivity.this, PatientProfileActivity.class);
                in.putExtras(bundle);
                // SINGLE_TOP reuses a PatientProfileActivity already at the top of the task
                // instead of stacking a second one.
                in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(in, PROREQCODE);
            }
        });
        setProfileImage();
    }

    private void setProfileImage() {
        // Called at creation and again after returning from the profile screen. The loader gets
        // the blank avatar drawable and a URL built from the patient ID.
        tv_title.setText(patientName);
        imageLoader = new ImageLoader(this, R.drawable.blank_avatar_family_member, "patient");
        imageLoader.DisplayImage(Helper.getPatientImgUrl(String.valueOf(patientEntity.getPatientID())), roundedimage);
        myCardView.setVisibility(View.VISIBLE);
        roundedimage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller always receives
        // RESULT_OK with an empty intent.
        Intent intentMessage = new Intent();
        setResult(RESULT_OK, intentMessage);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the profile request is handled. A cancelled or
        // data-less return leaves the header unchanged.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == PROREQCODE) {
                    // parseBundle reads again the launch extras held in bundle, not the returned
                    // data, so only the "name" extra below can bring new text.
                    parseBundle();
                    setProfileImage();

                    // A non-empty returned name replaces the title that was just set from the
                    // stored patient name.
                    if (data.getStringExtra("name") != null && !data.getStringExtra("name").isEmpty()) {
                        tv_title.setText(data.getStringExtra("name"));
                    }
                }
            }
        }
    }

}
