/*
 * Tab screen for patient records, with four tabs in a fixed order: visits, lab, images and
 * vaccination. Each tab launches its own activity with the same extras bundle the screen was
 * started with. The "set_inner_tab_visit" extra picks the first tab shown, and onNewIntent
 * rebuilds every tab from the new extras. While the screen is started, a local
 * "Tab_changed_status" broadcast switches tabs again. Activity results are forwarded to the
 * imaging self-upload fragment and to an immunization tab activity.
 */
package com.torvovel.esharapp.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.immunization.ImmunizationActivity;
import com.torvovel.esharapp.activity.immunization.VaccinationActivity;

public class RecordsTabLayoutActivity extends TabActivity implements
        TabHost.OnTabChangeListener {

    private TabHost tabHost;
    private Intent intent;
    private Bundle newBundle;

    /**
     * Reads the screen's own intent extras, not the broadcast's. It uses "set_inner_tab_visit"
     * only when "set_inner_tab" equals 1; for example set_inner_tab 1 with visit 2 selects Images,
     * and any other case selects tab 0.
     */
    private BroadcastReceiver changeTabIndex = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            newBundle = getIntent().getExtras();
            int index = 0;
            if (newBundle != null && newBundle.containsKey("set_inner_tab_visit") && newBundle.containsKey("set_inner_tab") && newBundle.getInt("set_inner_tab") == 1) {
                index = newBundle.getInt("set_inner_tab_visit");
            }
            tabHost.setCurrentTab(index);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.records_tab_layout);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so broadcasts are handled only while the
        // screen is started.
        LocalBroadcastManager.getInstance(RecordsTabLayoutActivity.this).registerReceiver(changeTabIndex, new IntentFilter("Tab_changed_status"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(RecordsTabLayoutActivity.this).unregisterReceiver(changeTabIndex);
        super.onStop();
    }

    private void init() {
        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);

        intent = getIntent();
        // newBundle is shared by setTab, onNewIntent and the broadcast receiver.
        newBundle = getIntent().getExtras();
        setTab();
    }

    /**
     * Tabs are added in order, so indices 0 to 3 are Visits, Lab, Images and Vaccination, and the
     * index values used in extras depend on this order.
     */
    @SuppressWarnings("deprecation")
    private void setTab() {
        Intent intent;

        intent = new Intent();
        intent.putExtras(newBundle);
        intent.setClass(this, PatientRecordsActivity.class);
        addTab("Visits", "Visits", createTabDrawable(R.drawable.icon_rx_selected, R.drawable.icon_rx), intent);

        Intent labIntent = new Intent();
        labIntent.putExtras(newBundle);
        labIntent.setClass(this, LabReportActivity.class);
        addTab("Lab", "Lab", createTabDrawable(R.drawable.icon_radar_selected, R.drawable.icon_radar), labIntent);

        Intent imagingIntent = new Intent();
        imagingIntent.putExtras(newBundle);
        imagingIntent.setClass(this, RecordsTabImagingActivity.class);
        addTab("Images", "Images", createTabDrawable(R.drawable.icon_calendar_selected, R.drawable.icon_calendar), imagingIntent);

        Intent vaccinationIntent = new Intent();
        vaccinationIntent.putExtras(newBundle);
        vaccinationIntent.setClass(this, VaccinationActivity.class);
        addTab("Vaccination", "Vaccination", createTabDrawable(R.drawable.icon_calendar_selected, R.drawable.icon_calendar), vaccinationIntent);

        // Falls back to tab 0 when the extra is absent.
        int tabIndex = 0;
        if (newBundle != null && newBundle.containsKey("set_inner_tab_visit")) {
            tabIndex = newBundle.getInt("set_inner_tab_visit");
        }
        tabHost.setCurrentTab(tabIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tabs are cleared and rebuilt so every tab activity gets the new extras instead of those
        // from the first launch.
        tabHost.clearAllTabs();
        newBundle = intent.getExtras();
        setTab();
        int tabIndex = 0;
        if (newBundle != null && newBundle.containsKey("set_inner_tab_visit")) {
            tabIndex = newBundle.getInt("set_inner_tab_visit");
        }
        tabHost.setCurrentTab(tabIndex);
        super.onNewIntent(intent);
    }

    /**
     * The tag identifies the tab, the indicator view shows the title, and the intent starts the
     * tab's activity as its content.
     */
    private void addTab(String labelId, String tag, Drawable tabDrawable, Intent intent) {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(createTabIndicator(labelId, tabDrawable));
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    private View createTabIndicator(String tabTitle, Drawable icon) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the tab widget as parent for layout parameters but not attached, because
        // addTab attaches it.
        View tabIndicator = inflater.inflate(R.layout.records_tab_indicator, tabHost.getTabWidget(), false);

        TextView txt = (TextView) tabIndicator.findViewById(R.id.text_view_tab_title);
        txt.setText(tabTitle);
        return tabIndicator;
    }

    /**
     * Returns a state list in which the selected state shows the active icon and the enabled state
     * shows the inactive icon. A StateListDrawable uses the first matching entry, so selected must
     * come before enabled, since a selected tab is also enabled. Bitmaps are decoded as ARGB_4444.
     */
    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    private Drawable createTabDrawable(int activeTabIcon, int inactiveTabIcon) {
        Resources res = getResources();
        StateListDrawable stateDrawable = new StateListDrawable();
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        Bitmap bmp = BitmapFactory.decodeResource(res, activeTabIcon, opt);
        Bitmap unselected = BitmapFactory.decodeResource(res, inactiveTabIcon, opt);
        Bitmap selected = BitmapFactory.decodeResource(res, activeTabIcon, opt);
        bmp.recycle();

        stateDrawable.addState(new int[]{
                android.R.attr.state_selected}, new BitmapDrawable(
                res, selected));

        stateDrawable.addState(new int[]{
                android.R.attr.state_enabled}, new BitmapDrawable(
                res, unselected));
        return stateDrawable;
    }

    @Override
    public void onTabChanged(String tabId) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(RecordsTabImagingActivity.mRecordsPatientSelfUploadImageFragment != null) {
            RecordsTabImagingActivity.mRecordsPatientSelfUploadImageFragment.activityResultValue(requestCode, resultCode, data);
        }

        if (ImmunizationActivity.isNewImmunization && getCurrentActivity() instanceof ImmunizationActivity) {
            ((ImmunizationActivity) getCurrentActivity()).activityResultValue(requestCode, resultCode, data);
        }

    }
}
