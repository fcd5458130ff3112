/*
 * Shows the app and database versions under a black toolbar whose back arrow closes the screen.
 * The version label doubles as a hidden trigger. The first tap starts a 1.7 second timer, and
 * further taps only raise a counter. When the timer fires, seven or more taps open ExportActivity,
 * and then the counter and flag are reset for the next window.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;

public class AboutActivity extends AppCompatActivity {

    Activity mActivity;
    private Toolbar toolbar;
    private TextView version, dbVersion;
    /**
     * Both fields are static, so they are shared by every instance of this activity and outlive
     * any one of them until the timer resets them.
     */
    static int clickCount = 0;
    static boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String revision = "102";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        mActivity = this;

        Helper.changeNotificatonBarColor(AboutActivity.this, Color.BLACK);
        toolbar=(Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getResources().getString(R.string.about));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(mActivity.getResources().getColor(R.color.black));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        version = (TextView) findViewById(R.id.txtVersion);
        version.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Every tap is counted, but only the first tap of a window starts the timer,
                // because isClicked stays true until the timer runs.
                clickCount++;
                if (!isClicked)
                {
                    isClicked = !isClicked;
                    startClicking();
                }

            }
        });
        dbVersion = (TextView) findViewById(R.id.txtNumber);
        // The same database number is shown on its own line and embedded in the app version
        // string.
        Integer dbVers = 103;
        dbVersion.setText(getResources().getString(R.string.database_version) + " " + String.valueOf(dbVers));
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Integer versionCode = packageInfo.versionCode;
            String buildTime = " " + "]";
            if (TextUtils.isEmpty(revision))
                revision = "0";
            // For example, versionCode 12 gives the label text followed by 12.0.103.102.
            version.setText(getResources().getString(R.string.app_version) + " " + versionCode + ".0."+String.valueOf(dbVers)+"."+revision);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The arrow drawable is tinted white so it shows on the black toolbar.
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left_new);
        upArrow.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    // Opens the export screen when the version label is tapped 7 times within the delay
    private void startClicking() {
        // The handler posts to this thread's looper, so the check runs on the UI thread after 1700
        // ms, counted from the first tap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Six taps in the window do nothing apart from the reset below, while seven or
                // more open the export screen once.
                if (clickCount >= 7)
                {
                    startActivity(new Intent(AboutActivity.this, ExportActivity.class));
                }
                // Flipping the flag back lets the next tap start a new timer, and zeroing the
                // count stops taps from one window from adding to the next.
                isClicked = !isClicked;
                clickCount = 0;
            }
        }, 1700);
    }

}
