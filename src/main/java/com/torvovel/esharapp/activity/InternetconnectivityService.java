/*
 * Once started, this service polls internet connectivity every second. A java.util.Timer fires on
 * its own thread and posts each check to the main looper, where Helper.checkInternetConnectivity
 * runs with the base context. Each start replaces the previous timer, and destroy cancels it.
 */
package com.torvovel.esharapp.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.torvovel.esharapp.utils.Helper;

import java.util.Timer;
import java.util.TimerTask;

public class InternetconnectivityService extends Service {
	boolean lastInternetStatus = true;
	boolean toastFirst = true;
	Timer t = new Timer();

	ChatScreenActivity chat = new ChatScreenActivity();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		final Handler handler = new Handler(getMainLooper());
		// Cancelling the old timer first keeps repeated starts from stacking several polling
		// loops.
		if (t != null) {
			t.cancel();
		}
		t = new Timer();
		/* Create the Timer object which runs every 1000ms */
		TimerTask doAsynchronousTask = new TimerTask() {
			public void run() {
				// Check connectivity on the main thread
				handler.post(new Runnable() {
					public void run() {
						CheckConnectivity();
					}
				});
			}
		};
		// Starts the TimerTask to run every 1000ms
		t.schedule(doAsynchronousTask, 1000, 1000);
	}

	@Override
	public void onDestroy() {
		// After this the field is null; a later onStart sees null and just creates a fresh timer.
		t.cancel();
		t = null;
	}

	private void CheckConnectivity() {
		Helper.checkInternetConnectivity(this.getBaseContext());

	}

}
