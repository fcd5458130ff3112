/*
 * Handles clicks on two onboarding buttons. Each click picks the next screen, starts it and
 * finishes the current activity, which is why the stored context must be an Activity. To block
 * double taps it removes itself from the button and, after 500 ms, attaches a fresh listener built
 * from the same context. A static helper applies the same 500 ms lockout to a menu item.
 */
package com.torvovel.esharapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.LoadingScreenActivity;
import com.torvovel.esharapp.activity.StartUpAtLogin;

public class ButtonListner implements View.OnClickListener {
    Context 				_context;
    ConnectionDetector	    mConnectionDetector;

    public ButtonListner(Context ctx) {
        _context = ctx;
        // Each listener gets its own detector, so every re-attach after a click also builds a new
        // one.
        mConnectionDetector	 = new ConnectionDetector(ctx);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnContinue) {
            // With no connection the Continue click only shows a toast; the listener stays
            // attached and nothing is stored.
            if (mConnectionDetector.isConnectingToInternet()) {

                if (v instanceof Button) {
                    // The flag is stored before navigation so the next screen finds it already
                    // set.
                    CommanStoredPreferences.setSentenceBooleanPref(_context, "call_server_for_doctor", ConstantDef.TRUE_CONSTANT);
                    final Button imgButton = (Button) v;
                    imgButton.setOnClickListener(null);

                    // The checks run in order: a registered patient goes to the loading screen,
                    // then a stored readStatus of "read" does too, and anyone else goes to the
                    // login start-up screen. Each key is checked for presence before it is read.
                    if (CommanStoredPreferences.checkForPreferences(_context, "isPatientRegister") && CommanStoredPreferences.getSentenceBooleanPref(_context, "isPatientRegister")) {
                        _context.startActivity(new Intent(_context, LoadingScreenActivity.class));
                    } else if (CommanStoredPreferences.checkForPreferences(_context, "readStatus") && CommanStoredPreferences.getSentenceStringPref(_context, "readStatus").equals("read")) {
                        _context.startActivity(new Intent(_context, LoadingScreenActivity.class));
                    } else {
                        _context.startActivity(new Intent(_context, StartUpAtLogin.class));
                    }

                    ((Activity) _context).finish();
                    // A Handler built here posts to the looper of the current thread, which for a
                    // click callback is the main thread, so the re-attach runs on the UI thread.
                    Handler postHandler = new Handler();
                    postHandler.postDelayed(new Runnable() {
                        public void run() {
                            imgButton.setOnClickListener(new ButtonListner(_context));//Re-attach the listener after a short delay
                        }
                    }, 500);
                }

            } else {
                Toast.makeText(_context,_context.getResources().getString(R.string.internet_not_available), Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btnNext) {
            if (v instanceof Button) {
                final Button imgButton = (Button) v;
                imgButton.setOnClickListener(null); // Detach the listener to ignore repeated clicks

                // A stored classname is cleared before the loading screen starts, so that screen
                // does not see a value left over from an earlier visit.
                if(CommanStoredPreferences.checkForPreferences(_context, "classname")){
                    CommanStoredPreferences.clearSentencePrefs(_context,"classname");
                }
                _context.startActivity(new Intent(_context, LoadingScreenActivity.class));
                ((Activity) _context).finish();

                Handler postHandler = new Handler();
                postHandler.postDelayed(new Runnable() {
                    public void run() {
                        imgButton.setOnClickListener(new ButtonListner(_context));
                    }
                }, 500);
            }
        }
    }

    public static void appLockListener(final MenuItem mMenuItem)
    {
        // The item is disabled at once and re-enabled 500 ms later on the calling thread's looper,
        // so repeated taps within that time do nothing.
        mMenuItem.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mMenuItem.setEnabled(true);
            }
        }, 500);
    }
}
