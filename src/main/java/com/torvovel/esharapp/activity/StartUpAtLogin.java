/*
 * Besides the pager, onCreate reads the "country" of the first patient row from DbHelper, falling
 * back to "India" when there are no rows or the value is empty. It also reads the monitoring
 * language preference, defaulting to "english". The page-change listener keeps currentPagePos and
 * navigateToAccept in step, and the Next button reads them to either advance one page or leave the
 * screen.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.torvovel.esharapp.GalleryWidget.BlastPagerAdapter;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.StartopPageEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * Onboarding pager shown at login. Swiping or Next advances the page, and Next on page index 4
 * opens the license agreement and finishes this screen, or, for a signed-in user, routes as
 * SessionManager.checkLogin does.
 */
public class StartUpAtLogin extends AppCompatActivity {

    Activity mActivity;
    private CustomViewPager viewpager;
    private BlastPagerAdapter mBlastPagerAdapter;
    private String monitoring_language;
    RelativeLayout rl_parent, rv_nextBtn;
    /**
     * Built before setViewPagerAdapter runs, because the adapter is constructed with this list.
     */
    ArrayList<StartopPageEntity> startopPageEntities;
    String country = "India";
    SessionManager session;
    /**
     * Index of the last selected page. It starts at 0 to match the pager's first page before any
     * selection event.
     */
    private int currentPagePos = 0;
    /**
     * True only while page index 4 is the selected page; set in checkConditions.
     */
    private boolean navigateToAccept = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_startup1_new);
        mActivity = this;
        startopPageEntities = new StartopPageEntity().getValueForOtherLocation();
        initViews();
        clickListeners();
        setViewPagerAdapter();
        Helper.changeNotificatonBarColor(mActivity, getColor(R.color.black));

        DbHelper dbInstance = DbHelper.getInstance(this);
        // Only the first row's "country" column is read, and the cursor is closed whether or not
        // it had rows.
        Cursor cursor = dbInstance.getPatientFromDb();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            country = cursor.getString(cursor.getColumnIndex("country"));
        }
        if (cursor != null) {
            cursor.close();
        }

        // Covers a null or empty column value as well as the no-rows case.
        if (TextUtils.isEmpty(country)) {
            country = "India";
        }

        if (CommanStoredPreferences.getSentenceStringPref(this, "monitoring_language") != null) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(this, "monitoring_language");
        } else {
            monitoring_language = "english";
        }
    }

    private void initViews() {
        rl_parent = findViewById(R.id.rl_parent);
        viewpager = findViewById(R.id.viewpager);
        rv_nextBtn = findViewById(R.id.rv_nextBtn);
    }

    private void clickListeners() {
        rv_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (navigateToAccept) {
                    checkAndNavigateUser();
                } else {
                    // Advancing fires onPageSelected, which updates currentPagePos, so repeated
                    // taps move on one page at a time.
                    viewpager.setCurrentItem(currentPagePos + 1, true);
                }

            }
        });
    }

    private void checkAndNavigateUser() {
        // A signed-in user (after registration and the licence's ACCEPT) goes on as the launcher's
        // check routes it: to the splash and home. Others go on to the licence.
        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn() == 1) {
            session.checkLogin(mActivity);
            return;
        }

        Intent acceptIntent = new Intent(mActivity, AcceptLicenseAgreementActivity.class);
        // SINGLE_TOP avoids a second instance if the licence screen is already on top. finish()
        // then drops this pager from the back stack.
        acceptIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(acceptIntent);
        finish();
    }

    private void setViewPagerAdapter() {

        viewpager.setEnabledSwipe(true);
        // ViewPager treats a limit below 1 as 1, so the pages beside the current one stay loaded.
        viewpager.setOffscreenPageLimit(0);

        // The anonymous subclass lets adapter pages recolour the status bar through Helper.
        mBlastPagerAdapter = new BlastPagerAdapter(this, startopPageEntities) {
            @Override
            public void changeStatusBarColor(int color) {
                Helper.changeNotificatonBarColor(mActivity, color);
            }
        };
        viewpager.setAdapter(mBlastPagerAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                checkConditions(position);
                // Setting Status and Navigation bar depending on page position..
                if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
                    Helper.changeNotificatonBarColor(mActivity, getColor(R.color.black));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void checkConditions(int position) {
        currentPagePos = position;
        // Only index 4 arms Next to leave the screen; swiping back to an earlier page disarms it.
        if (currentPagePos == 4) {
            navigateToAccept = true;
        } else {
            navigateToAccept = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not step to the previous page; it goes through Helper.doubleTapExit.
        Helper.doubleTapExit(mActivity);


    }


}
