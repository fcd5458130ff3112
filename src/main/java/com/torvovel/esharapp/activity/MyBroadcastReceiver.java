/*
 * Shows a long Toast with a fixed text followed by the intent's "message" extra; a missing extra
 * is shown as "null" by string concatenation.
 */
package com.torvovel.esharapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(
                context,
                "Javacodegeeks received the Intent's message: "
                        + intent.getCharSequenceExtra("message"),
                Toast.LENGTH_LONG).show();
    }
}
