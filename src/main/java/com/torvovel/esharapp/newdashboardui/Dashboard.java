/*
 * Hosts the new dashboard: it hides the action bar and sets up a black header with a tinted back
 * arrow and the health radar title. It then shows DashboardFragment in fragment_container, with
 * the launching intent's extras as arguments. The header arrow and the system back key both lead
 * to the single dashBoardBackButton callback, so a fragment has to register itself through
 * setCallBack before either is used. Activity results are passed on to the DashboardFragment held
 * in the dashboard field.
 */
package com.torvovel.esharapp.newdashboardui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;

public class Dashboard extends AppCompatActivity implements View.OnClickListener {
    ImageView roundedimage,menu_home_icon,iv_action_back;
    CardView myCardView;
    TextView tv_title;
    TextView tvHealthRadarTitle, tvHealthRadarTime;
    LinearLayout llHealthRadarHeader;
    RelativeLayout rv_parent_actionbar;
    dashBoardBackButton mDashBoardBackButton;
    private DashboardFragment dashboard=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);
        Helper.changeNotificatonBarColor(this, getColor(R.color.black));
        // hide action bar
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.hide();
        }
        getInitViews();

        dashboard= new DashboardFragment();

        replaceFragments(dashboard.getClass(), "dashboard", getIntent().getExtras());
    }

    /**
     * Hides the avatar, home icon, card and plain title, and shows the health radar header in
     * their place.
     */
    private void getInitViews() {
        iv_action_back = findViewById(R.id.iv_action_back);
        roundedimage = findViewById(R.id.roundedimage);
        roundedimage.setVisibility(View.GONE);
        menu_home_icon = findViewById(R.id.menu_home_icon);
        menu_home_icon.setVisibility(View.GONE);
        myCardView = findViewById(R.id.myCardView);
        myCardView.setVisibility(View.GONE);

        tv_title =  findViewById(R.id.tv_title);
        tvHealthRadarTitle =  findViewById(R.id.tvHealthRadarTitle);
        tvHealthRadarTime =  findViewById(R.id.tvHealthRadarTime);
        llHealthRadarHeader =  findViewById(R.id.llHealthRadarHeader);
        tv_title.setVisibility(View.GONE);
        llHealthRadarHeader.setVisibility(View.VISIBLE);

        tv_title.setTextColor(getResources().getColor(R.color.default_tab_text_color));
        rv_parent_actionbar = findViewById(R.id.rv_parent_actionbar);
        rv_parent_actionbar.setBackgroundColor(getResources().getColor(R.color.black));
        // SRC_ATOP tints the arrow's opaque pixels with the tab text colour while keeping its
        // shape.
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_left_new);
        drawable.setColorFilter(getResources().getColor(R.color.default_tab_text_color), PorterDuff.Mode.SRC_ATOP);
        iv_action_back.setImageDrawable(drawable);
        iv_action_back.setOnClickListener(this);
    }


    /**
     * Reuses a fragment already registered under the tag if there is one. Otherwise it returns to
     * a back-stack entry with that tag, and only as a last step creates a new instance of
     * fragmentClass through its no-argument constructor.
     */
    public void replaceFragments(Class fragmentClass, String tag, Bundle bundle) {
        Fragment fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        fragment = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment != null) {
            // re-attach the existing fragment so it picks up the new arguments
            fragment.setArguments(bundle);
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
        } else {
            // Flag 0 pops the entries above the one named tag but keeps that entry; false means no
            // entry has the tag.
            final boolean successful = fm.popBackStackImmediate(tag, 0);
            if (!successful) {


                try {
                    fragment = (Fragment) fragmentClass.newInstance();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                // A null bundle leaves the new fragment without arguments.
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }

                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragment, tag).commit();
            }

        }
    }



    public interface dashBoardBackButton {
        void onDashBoardBackButtonClick();
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void setCallBack(dashBoardBackButton mDashBoardBackButton) {
        this.mDashBoardBackButton = mDashBoardBackButton;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_action_back) {
            // Throws a NullPointerException if no callback has been set.
            mDashBoardBackButton.onDashBoardBackButtonClick();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity on its own; the callback decides
        // what happens.
        iv_action_back.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (dashboard != null)
            dashboard.onActivityResult(requestCode, resultCode, data);
    }
}
