/*
 * Downloads and installs an app update from the URL passed as the "url" extra. onCreate derives a
 * version name from that URL and builds an APK path in the app's external files directory. If the
 * device is connected, it hands both to AppDownloadService. Two receivers, registered in onCreate
 * and unregistered in onDestroy, track the download: progress broadcasts update the bar and text
 * and open the installer at 100. Internet-status broadcasts restart an unfinished download once
 * the connection returns.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.service.AppDownloadService;
import com.torvovel.esharapp.utils.Helper;

import java.io.File;

public class AppUpdateActivity extends Activity
{
	private ProgressBar pb_downloadProgress;
	private TextView tv_downloadStatus;
	private int downloaded;
	private final int MAX_PROGRESS = 100;
	private Button btn_install;
	private final String PERCENTAGE = "%";
	private String apkPath = "";
	private String appVersionName; 
	private String downloadUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		Intent  intent = getIntent();
		downloadUrl = intent.getStringExtra("url");
		// The version name is the 8 characters before the first '-' plus the text between that '-'
		// and the next '/'; for "xx/ABCDEFGH-12/f" the '-' is at 11, giving "ABCDEFGH" + "12". The
		// URL must have at least 8 characters before the '-' and a '/' after it, or subSequence
		// throws.
		int dsh = downloadUrl.indexOf('-');
		int slash = downloadUrl.indexOf("/", dsh);
		CharSequence seq = downloadUrl.subSequence(dsh - 8, dsh);
		appVersionName = seq.toString() + downloadUrl.subSequence(dsh + 1, slash).toString();
		apkPath  = new File(getExternalFilesDir(null), "PatientApp_" + appVersionName + ".apk").getPath();
		pb_downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
		pb_downloadProgress.setMax(MAX_PROGRESS);
		tv_downloadStatus = (TextView) findViewById(R.id.download_status);
		tv_downloadStatus.setText(getResources().getString(R.string.downloading));
		btn_install = (Button) findViewById(R.id.install);
		btn_install.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					installApp(apkPath);
				}
			});
			
		registerReceivers();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// When offline, no download starts here; internetStatusReceiver starts it once a connected
		// status arrives.
		if(Helper.isConnected(connectivityManager))startAppDownload();
		else{tv_downloadStatus.setText(getResources().getString(R.string.connection_problem));}
		
	}
	private void startAppDownload()
	{
		Intent downloadService = new Intent(getBaseContext(),AppDownloadService.class);
		downloadService.putExtra("app_download_url", downloadUrl);
		downloadService.putExtra("app_apk_path" , apkPath);
		getBaseContext().startService(downloadService);
	}
	private void unregisterReceivers() 
	{
		// Both receivers must already be registered, which registerReceivers in onCreate ensures
		// before onDestroy can run.
		unregisterReceiver(internetStatusReceiver);
		unregisterReceiver(progressReceiver);
	}
	private void registerReceivers() 
	{

		IntentFilter internetStatusIntetFilter = new IntentFilter();
		internetStatusIntetFilter.addAction("com.torvovel.esharapp.internet_status");
		// Not exported, so only broadcasts from inside this app reach the receivers; senders must
		// use exactly these two action strings.
		ContextCompat.registerReceiver(this, internetStatusReceiver, internetStatusIntetFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter progressFilter = new IntentFilter();
		progressFilter.addAction("com.torvovel.EvMob.download_progress_status");
		ContextCompat.registerReceiver(this, progressReceiver, progressFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

	}
	private void installApp(String apkPath){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The installer receives a plain file Uri pointing at the same path the service was told
		// to write.
		Uri uri= Uri.fromFile(new File(apkPath));
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		startActivity(intent);
	}
	private BroadcastReceiver internetStatusReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isInternetOn = intent.getBooleanExtra("internet_status", false);
			// A download is restarted only when online, below 100 percent and not already running
			// in AppDownloadService.
			if (isInternetOn && downloaded < MAX_PROGRESS && !isAppDownloadServiceAlreadyRunning()) {
				tv_downloadStatus.setText(getResources().getString(R.string.downloading_started));
				startAppDownload();
			}else {
				if (isInternetOn) {
					tv_downloadStatus.setText(getResources().getString(R.string.downloaded) + "-" + downloaded + PERCENTAGE);
				} else {
					tv_downloadStatus.setText(getResources().getString(R.string.connection_problem));
				}
			}

		}
	};

	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String valString = intent.getStringExtra("progress");
			// Progress arrives as a string extra holding a percentage; at exactly 100, the install
			// button appears and the installer opens at once.
			downloaded = Integer.parseInt(valString);
			if(downloaded == MAX_PROGRESS){btn_install.setVisibility(View.VISIBLE);installApp(apkPath);}
			pb_downloadProgress.setProgress(downloaded);
			tv_downloadStatus.setText(getResources().getString(R.string.downloaded) + "-" + downloaded + PERCENTAGE);
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceivers();
	}

	@Override
	public void onBackPressed() {
		//disable back button
	}

	private boolean isAppDownloadServiceAlreadyRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Compares each running service's class name with AppDownloadService's full name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.torvovel.esharapp.service.AppDownloadService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
