/*
 * Two-page instruction pager showing FragmentStartup and then FragmentStartup2, with btn1 and btn2
 * acting as page indicators. The indicators swap backgrounds in onPageSelected. On create it
 * records its class name in the "classname" preference. It also exposes its pager through the
 * static mPager, which onDestroy detaches and clears.
 */
package com.torvovel.esharapp.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;

public class StartupInstructionActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * A static reference shared by every instance. onDestroy clears it only if it still points at
     * that instance's pager, so a newer instance's reference survives.
     */
    public static ViewPager mPager;
    private Button btn1;
    private Button btn2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_instruction);

        // Store the name of the currently running class in preferences.
        CommanStoredPreferences.setSentenceStringPref(getApplicationContext(), "classname", StartupInstructionActivity.class.getName());

        btn1=(Button)findViewById(R.id.btn1);
        btn2=(Button)findViewById(R.id.btn2);

        mPager = (ViewPager)findViewById(R.id.pager);
        // The activity itself is the listener, so page changes reach btnAction.
        mPager.addOnPageChangeListener(this);

        PagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private void btnAction(int btn) {
      // The selected page's indicator gets circular_bg_splash and the other gets circular_bg.
      // Positions other than 0 and 1 leave both unchanged.
      switch (btn) {
          case 0:
              btn1.setBackgroundResource(R.drawable.circular_bg_splash);
              btn2.setBackgroundResource(R.drawable.circular_bg);
              break;
          case 1:
              btn1.setBackgroundResource(R.drawable.circular_bg);
              btn2.setBackgroundResource(R.drawable.circular_bg_splash);
              break;
      }
    }

    public void onPageSelected(int position) {
        btnAction(position);

    }

    public void onPageScrollStateChanged(int state) {

    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must match the cases in getItem; any position above 1 returns null there.
         */
        private final int PAGE_NUMBER=2;
        public MyPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentStartup();

                case 1:
                    return new FragmentStartup2();

            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_NUMBER;
        }
    }

    @Override
    public void onBackPressed() {
         Helper.doubleTapExit(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Looks the pager up again instead of using the static field, which another instance may
        // have replaced.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        if (mPager == pager) {
            mPager = null;
        }
        super.onDestroy();
    }


}
