/*
 * Animates a SeekArc as a timed progress display. Pressing the test button resets a shared counter
 * and starts an 18-second CountDownTimer, which raises the counter by one every 120 ms and pushes
 * it into the arc. The arc is disabled for touch, so only the timer moves it. Its change listener
 * shows "Wait..." whenever the value it reports differs from 150. The timer is cancelled before
 * each restart and when the activity is destroyed.
 */
package com.torvovel.esharapp.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SeekArc;

public class InternetSpeedTest extends AppCompatActivity {

    private Toolbar toolbar;
    private SeekArc mSeekArc;
    private TextView mSeekArcProgress;
    private Button mTestSpeed;

    /**
     * Counter shared by the timer callbacks and the button listener; it is reset to 0 before each
     * run.
     */
    int progress = 0;

    /**
     * 18000 / 120 gives about 150 ticks per run, one arc step each, and onFinish adds one more
     * step.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(18000, 120) {

        @Override
        public void onTick(long millisUntilFinished) {
            Helper.println("millisUntilFinished -----------" + millisUntilFinished);
            progress += 1;
            Helper.println("Progress -----------" + progress);
            mSeekArc.setProgress(progress);
        }

        @Override
        public void onFinish() {
            progress += 1;
            mSeekArc.setProgress(progress);
            mCountDownTimer.cancel();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_speed_test);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.internet_speed_test));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSeekArc = (SeekArc) findViewById(R.id.seekArc);
        mSeekArcProgress = (TextView) findViewById(R.id.seekArcProgress);
        mTestSpeed = (Button) findViewById(R.id.testSpeed);

        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

                // 150 matches the roughly 150 ticks of the 18000 ms / 120 ms timer.
                int seekArcValue = 150;

                if (progress != seekArcValue) {
                    mSeekArcProgress.setText("Wait...");
                }
            }

        });

        // With the arc disabled, touch cannot change its progress, so only the timer drives it.
        mSeekArc.setClickable(false);
        mSeekArc.setEnabled(false);

        mTestSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first stops a run already in progress, so two runs never add to the
                // same counter.
                mCountDownTimer.cancel();
                progress = 0;
                mSeekArc.invalidate();
                mSeekArc.setProgress(progress);
                mCountDownTimer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would otherwise keep calling setProgress on the arc after the activity
        // is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }
}
