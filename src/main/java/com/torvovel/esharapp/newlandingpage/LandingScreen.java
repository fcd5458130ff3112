package com.torvovel.esharapp.newlandingpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.PatientProfileActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.hospital.HospitalSearchForOnlineConsultation;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts the landing fragments in fragment_container and owns the shared header and bottom
 * navigation. Child fragments report themselves through the implemented callbacks.
 */
public class LandingScreen extends AppCompatActivity
        implements View.OnClickListener, FragmentMyDoctors.fragmentInterface, HomeFragmentLatest.HomeFragmentInterface
        , FragmentSettings.SettingFragmentInterface {

    private LinearLayout hdrcontainerLl;
    private DbHelper dbHelper;

    protected ImageView menu_home_icon;
    protected ImageView iv_action_back;
    protected TextView tv_notification_count;
    protected RelativeLayout rl_action_bar_containor;
    protected CardView myCardView;
    protected RoundedImageView roundedimage;
    protected TextView tv_title;
    RelativeLayout rv_parent_actionbar;
    FrameLayout fragment_container;
    Activity mActivity;
    int patientId = 0;
    String patientName = "";


    SessionManager session;
    public FragmentManager fragmentManager;
    ActionBar actionBar;
    Fragment fragment;
    PatientEntity patientEntity;
    private View notificationBadge;
    BottomNavigationView navView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_landing_screen);
        mActivity = this;
        dbHelper = DbHelper.getInstance(this);

        Helper.changeNotificatonBarColor(this, Color.BLACK);
        fragmentManager = getSupportFragmentManager();
        rv_parent_actionbar = findViewById(R.id.rv_parent_actionbar);
        fragment_container = findViewById(R.id.fragment_container);

        initView();
    }

    private void initView() {
        iv_action_back = findViewById(R.id.iv_action_back);
        iv_action_back.setVisibility(View.INVISIBLE);
        iv_action_back.setClickable(false);
        roundedimage = findViewById(R.id.roundedimage);
        menu_home_icon = findViewById(R.id.menu_home_icon);
        menu_home_icon.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        myCardView = findViewById(R.id.myCardView);
        rl_action_bar_containor = findViewById(R.id.rl_action_bar_containor);
        hdrcontainerLl = findViewById(R.id.hdrcontainerLl);
        rl_action_bar_containor.setBackgroundColor(getResources().getColor(R.color.black));

        navView = findViewById(R.id.nav_view);
        getPatientData();
        addBadgeView();
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        setFragmentsView();
                        break;
                    case R.id.navigation_my_doctors:
                        // the doctors of the patient this screen was opened for
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("family_patient", patientEntity);
                        Fragment doctors = new FragmentMyDoctors();
                        doctors.setArguments(arguments);
                        loadFragment(doctors);
                        setTitleForDoctorScreen();
                        break;
                    case R.id.navigation_settings:
                        loadFragment(new FragmentSettings());
                        setTitleForSettingScreen();
                        break;
                }
                return true;
            }
        });

        setFragmentsView();
    }


    private void getPatientData() {
        // patientId and patientName keep 0 and "" unless the launching intent carries a
        // "family_patient" PatientEntity.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("family_patient")) {
            patientEntity = (PatientEntity) getIntent().getExtras().getSerializable("family_patient");
            patientId = patientEntity.getPatientID();
            patientName = patientEntity.getFirstName();
        }
    }

    private void setFragmentsView() {
        Bundle bundle = getIntent().getExtras();
        Fragment fragment = new HomeFragmentLatest();
        // The home fragment receives the launch extras as its arguments; these are null when the
        // intent has no extras.
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    private void addBadgeView() {
        // The layout is reached by position: child 0 of the navigation view is cast to the menu
        // view and child 1 to the second tab. The badge is attached to that tab, and the casts
        // fail if the structure differs.
        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) navView.getChildAt(0);
        View v = bottomNavigationMenuView.getChildAt(1);
        BottomNavigationItemView itemView = (BottomNavigationItemView) v;

        notificationBadge = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, bottomNavigationMenuView, false);

        tv_notification_count = notificationBadge.findViewById(R.id.tv_notification_count);
        int count = ChatMessages.getAllCount(patientId, dbHelper.getReadableDatabase());
        updateNotificationBadge(count);
        itemView.addView(notificationBadge);
    }

    private void updateNotificationBadge(int count) {
        // A zero or negative count hides the badge entirely rather than showing 0.
        if (count > 0) {
            notificationBadge.setVisibility(View.VISIBLE);
            if (count > 99)
                tv_notification_count.setText("99+");
            else
                tv_notification_count.setText(String.valueOf(count));
        } else
            notificationBadge.setVisibility(View.GONE);

    }

    private BroadcastReceiver fetchDoctorNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNotificationBatch();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        // Senders must broadcast exactly this action string for the badge to refresh.
        intentFilter.addAction("com.torvovel.patientApp.LoadNotificationCount.CUSTOM_INTENT");
        registerReceiver(fetchDoctorNotification, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(fetchDoctorNotification);
        super.onDestroy();
    }

    private void refreshBadgeView() {
        // With no family patient selected, patientId is 0 and the badge is not recounted. Only the
        // home fragment's RADAR count is refreshed.
        if (patientId != 0) {
            int count = ChatMessages.getAllCount(patientId, dbHelper.getReadableDatabase());
            updateNotificationBadge(count);
        }
        // fragment is set only through setTitle, from the fragment callbacks, or by
        // setMyDoctorsFrag. Until one of them runs it is null and nothing is refreshed.
        if (fragment != null) {
            if (fragment instanceof HomeFragmentLatest) {
                ((HomeFragmentLatest) fragment).updateHealthRADARCount();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    public void profileNameAndImageSet() {
        PatientEntity patientEntity = PatientEntity.getPrimaryPatientData(dbHelper.getReadableDatabase());
        CharSequence name = TextUtils.isEmpty(patientEntity.getFirstName()) ? patientEntity.getFirstName() : patientEntity.getFirstName();
        // The leading space separates the age from the name once both spans are joined.
        CharSequence age = " " + PatientEntity.getPatientAge(patientEntity.getPatientID(), dbHelper.getReadableDatabase());
        tv_title.setText(getTextToDisplay((String) name, (String) age));
        myCardView.setVisibility(View.VISIBLE);
        roundedimage.setVisibility(View.VISIBLE);
        tv_title.setOnClickListener(this);
        roundedimage.setOnClickListener(this);
        menu_home_icon.setVisibility(View.GONE);
    }

    private void goToProfileScreen(Class nextActivity) {
        Intent intent = new Intent(this, nextActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * replace is committed without addToBackStack, so Back leaves the activity instead of
     * returning to the previous fragment. A null fragment returns false and leaves the container
     * as it is.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            fragment_container.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.roundedimage:
            case R.id.tv_title:
                goToProfileScreen(PatientProfileActivity.class);
                break;
            case R.id.menu_home_icon:
                goToProfileScreen(HospitalSearchForOnlineConsultation.class);
                break;
        }
    }

    @Override
    public void refreshCallback() {

    }

    @Override
    public void setNotificationBatch() {
        refreshBadgeView();
    }

    private void startChatService() {
    }

    private void stopChatService() {
    }

    /**
     * The fragment is recorded only when the header views exist. The header row is hidden for
     * HomeFragmentLatest, with the soft keyboard kept hidden, and shown for any other fragment.
     */
    private void setTitle(Fragment fragment) {
        if (tv_title != null) {
            hdrcontainerLl.setVisibility(View.VISIBLE);
            if (fragment instanceof HomeFragmentLatest) {
                hdrcontainerLl.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            this.fragment = fragment;
        }
    }

    private void setTitleForDoctorScreen() {
        tv_title.setText(mActivity.getResources().getString(R.string.my_records));
        tv_title.setTextColor(getResources().getColor(R.color.new_header_color));
        tv_title.setOnClickListener(null);
        roundedimage.setOnClickListener(null);
        roundedimage.setVisibility(View.GONE);
        menu_home_icon.setVisibility(View.GONE);
        menu_home_icon.setBackground(getDrawable(R.drawable.circle_light_blue));
        menu_home_icon.setImageResource(R.drawable.fab_add);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_home_icon.getLayoutParams();
        layoutParams.width = ((int) getResources().getDimension(R.dimen._32sdp));
        layoutParams.height = ((int) getResources().getDimension(R.dimen._32sdp));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen._10sdp), 0);
        menu_home_icon.setOnClickListener(this);

        myCardView.setVisibility(View.GONE);
    }

    private void setTitleForSettingScreen() {
        tv_title.setText("Settings");
        tv_title.setTextColor(getResources().getColor(R.color.new_header_color));
        tv_title.setOnClickListener(null);
        roundedimage.setVisibility(View.GONE);
        menu_home_icon.setVisibility(View.GONE);

        myCardView.setVisibility(View.GONE);
    }

    @Override
    public void callback(Fragment fragment) {
        setTitle(fragment);
    }

    @Override
    public void homeFragmentCallback(Fragment fragment) {
        setTitle(fragment);
    }

    @Override
    public void settingFragmentCallback(Fragment fragment) {
        setTitle(fragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getDoctorData() {
        // FIRST_TIME_APP is written before any work, so this block runs at most once per install,
        // even if the fetch below is skipped.
        if (!CommanStoredPreferences.checkForPreferences(this, "FIRST_TIME_APP")) {
            CommanStoredPreferences.setSentenceBooleanPref(this, "FIRST_TIME_APP", true);
            if (!(CommanStoredPreferences.checkForPreferences(this, "isPatientRegister") && CommanStoredPreferences.getSentenceBooleanPref(this, "isPatientRegister"))) {
                long syncDateTimeFromSyncDb = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientId, "radar_doctor_module");
                // The doctor fetch service starts only when no sync time is stored for
                // "radar_doctor_module" for this patient, i.e. the stored value is 0.
                if (syncDateTimeFromSyncDb == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("patientId", patientId);
                    final Intent fetchIntent = new Intent(getBaseContext(), FetchRadarDoctors.class);
                    fetchIntent.putExtras(bundle);
                    getBaseContext().startService(fetchIntent);
                }
            }
        }
    }

    private CharSequence getTextToDisplay(String name, String age) {


        // Names of 40 or more characters are cut to 40 plus "...". A 45-character name becomes 43
        // characters; a 40-character name still gains the ellipsis. A null name throws here.
        if (name.length() >= 40)
            name = name.substring(0, 40) + "...";


        SpannableString nameSpannable = new SpannableString(name);
        // The name is drawn at full size in the header colour; the age is drawn at 0.7 of that
        // size in its own colour.
        nameSpannable.setSpan(new RelativeSizeSpan(1f), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameSpannable.setSpan(new ForegroundColorSpan(getColor(R.color.new_header_color)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ageSpannable = new SpannableString(age);
        ageSpannable.setSpan(new RelativeSizeSpan(0.7f), 0, age.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ageSpannable.setSpan(new ForegroundColorSpan(getColor(R.color.new_age_color)), 0, age.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        return TextUtils.concat(nameSpannable, ageSpannable);
    }

    public void setMyDoctorsFrag() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // "family_patient" is overwritten with the current patientEntity, which is null when
            // none was passed at launch.
            bundle.putSerializable("family_patient", patientEntity);
        }
        fragment = new FragmentMyDoctors();
        // The extras become arguments only when they carry a "fragment" key. The key is removed
        // first so the doctors fragment does not see it.
        if (bundle != null && bundle.containsKey("fragment")) {
            bundle.remove("fragment");
            fragment.setArguments(bundle);
        }
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

}
