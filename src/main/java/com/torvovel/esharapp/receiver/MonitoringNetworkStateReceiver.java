/*
 * Reacts to connectivity broadcasts by announcing the current online state, then deciding whether
 * the logged-in patient's doctor list needs downloading again. When online it reads the last
 * doctor sync time for the session's PtID from DbHelper and starts the FetchRadarDoctors service
 * if none was recorded or the last one is at least 24 hours old; when offline it broadcasts a
 * progress value of -1 instead. Either way it ends with a local broadcast carrying the connection
 * state for send buttons.
 */
package com.torvovel.esharapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MonitoringNetworkStateReceiver extends BroadcastReceiver {

    private Context _context;
    SessionManager session;
    HashMap<String,String> user;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved first because every helper method below sends through _context.
        _context = context;
        session = new SessionManager(context);
        user = session.getUserDetails();

        final boolean isConnected = Helper.isConnected((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        sendNetworkStatus(isConnected);
        DbHelper dbHelper = DbHelper.getInstance(_context);
      boolean isinternetOn = Helper.isConnected((ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE));
      if (isinternetOn) {

          CommanStoredPreferences.getSentenceBooleanPref(_context, "radar_doctor_download");
          // Needs a session whose PtID parses as an int; parseInt throws otherwise.
          long lastDoctorSyncTime = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(Integer.parseInt(user.get("PtID")), "doctor_sync_date_time_utc");
          // step back five minutes from the recorded sync time
          if (lastDoctorSyncTime > 0) {
              // Subtracting 300000 ms makes a sync recorded 23 h 57 min ago count as 24 h 2 min
              // old, so the 24-hour check below fires a little early.
              lastDoctorSyncTime = lastDoctorSyncTime - 300000;
          }

          // A stored time of 0 is treated as never synced, so the download starts at once.
          if (lastDoctorSyncTime == 0) {
              getFamilyData();
          } else {
              long difference = System.currentTimeMillis() - lastDoctorSyncTime;
              //difference greater than 24 hours. fetch updated request to server
              long diffInHours = TimeUnit.MILLISECONDS.toHours(difference);
              // toHours truncates, so a difference of 23 h 59 min yields 23 and no download.
              if (diffInHours >= 24) {
                  getFamilyData();
              }
          }


      } else {
          sendBroadCastReceiverToRefreshThePgoressBar();
      }

      sendBroadcastToEnableDisableSendBtn(isinternetOn, "");

    }

    private void stopOpenTokService() {

    }

    private void getFamilyData() {
        Intent  intentGetDoctors = new Intent(_context, FetchRadarDoctors.class);
        intentGetDoctors.putExtra("patientId", Integer.parseInt(user.get("PtID")));
        _context.startService(intentGetDoctors);

    }
    private void sendBroadcastToEnableDisableSendBtn(boolean isinternetOn, String errorText) {

        Intent intent = new Intent("msg-to-update-send-button");
        intent.putExtra("isConnected", isinternetOn);
        intent.putExtra(_context.getString(R.string.message_string), errorText);
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    private void sendBroadCastReceiverToRefreshThePgoressBar() {
        // The setAction call below replaces this constructor action, so listeners must match the
        // CUSTOM_INTENT action; the bundle carries progress -1.
        Intent intent = new Intent("com.torvovel.EvMob.LoadDoctorProgress.Progress");
        Bundle bundle = new Bundle();
        bundle.putInt("progress", -1);
        intent.putExtras(bundle);
        intent.setAction("com.torvovel.EvMob.LoadDoctorProgress.CUSTOM_INTENT");
        _context.sendBroadcast(intent);
    }

    private void sendNetworkStatus(boolean internet) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("internet_status", internet);
        intent.putExtras(bundle);
        intent.setAction("com.torvovel.esharapp.internet_status");
        _context.sendBroadcast(intent);

    }

}
