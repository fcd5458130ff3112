/*
 * Shows the pending self-monitoring layout and, on creation, removes one notification through
 * Helper.
 */
package com.torvovel.esharapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;

public class PendingSelfMonitoringActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_self_monitoring);
        Helper.removeNotification(this, (int)100); // removing the notification with this id
    }

}
