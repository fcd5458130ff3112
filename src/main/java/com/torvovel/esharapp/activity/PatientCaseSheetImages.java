/*
 * Shows the doctor-uploaded images of the patient held in the session as a grid, read from the
 * local database. onResume registers three receivers, copies the patient's ids into GlobalConfig
 * and then picks a path. If no images are stored and no sync was ever recorded, it starts the
 * thumbnail download service and waits for its progress broadcasts. Otherwise it fills the grid at
 * once. Tapping a cell opens the full image if its original file is on the device, and otherwise
 * starts a download service when the device is connected. Pull-to-refresh requests a manual sync
 * for the patient.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.TorvovelImageAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.service.DownLoadOriginalImageFromServerService;
import com.torvovel.esharapp.service.DownLoadPatientAllThumbNailService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PatientCaseSheetImages extends Activity {
	
    /**
     * Rebuilt on every showPatientImagesIntoList call; the item click listener reads items from
     * whichever adapter is current.
     */
    TorvovelImageAdapter adapter; 
	/**
	 * fetchPatientCaseSheetImages replaces this list rather than clearing it, so the adapter only
	 * sees new rows after the grid is rebuilt.
	 */
	ArrayList<MultiMediaVO> imageArry = new ArrayList<MultiMediaVO>();
	private GridView dataList;
	DbHelper db;
	
	SessionManager session;
	HashMap<String, String> user ;
	/**
	 * Used as a 0/1 flag. onResume sets it to 1 when the count cursor has rows, and only onCreate
	 * sets it back to 0, so it stays 1 on later resumes.
	 */
	private int patientImageCount = 0;
	/**
	 * A value of 0 means the database has no multimedia sync time for the patient; any value above
	 * 0 makes onResume show the grid.
	 */
	private long lastSyncDateTime = 0;
	/**
	 * Shared by onResume, startPatientImageDownLoadingService and fetchThumbnailReceiver; each
	 * receiver step checks it for null first.
	 */
	private ProgressDialog ringProgressDialog;
	/**
	 * All three actions are registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps
	 * are not delivered to these receivers.
	 */
	private final static String PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION =
           "com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT";
	private final static String ORIGINAL_IMAGE_DOWNLOAD_INTENT_ACTION =
	           "com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT";
	private final static String FETCH_PATIENT_THUMBNAIL_RECEIVER_INTENT_ACTION =
	           "com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT";
	private String imporintPatientThumbnailMsg;
	private String insertingPatientImageMsg;
	private SwipeRefreshLayout mPullToRefreshLayout;
	private static Account TorvovelHospital;
	private AccountManager mAccountManager;
	/**
	 * Null until onCreateOptionsMenu runs; until then setRefreshActionButtonState has no effect.
	 */
	private Menu optionsMenu;
	TextView patDetailsTxt;
	ActionBar actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_casesheet_images);
		patDetailsTxt= (TextView) findViewById(R.id.patDetailsTxt);
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		int color = Color.parseColor("#01DFA5");
		ColorDrawable colorDrawable = new ColorDrawable(color);
		actionBar.setBackgroundDrawable(colorDrawable);
		dataList = (GridView) findViewById(R.id.list);
		db = DbHelper.getInstance(this);
		this.imporintPatientThumbnailMsg = getString(R.string.importing_patient_thumbnails);
		this.insertingPatientImageMsg = getString(R.string.inserting_patient_images_msg);
		
		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();
		mAccountManager = AccountManager.get(this);
		
		// Title is built from the session's PtName and PtTorvovelID entries, separated by a comma.
		actionBar.setTitle(user.get("PtName")+","+" "+user.get("PtTorvovelID"));
		patientImageCount = 0;
		mPullToRefreshLayout = 
				(SwipeRefreshLayout) findViewById(R.id.ptr_layout_for_patient_visit);
		           		mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light,
		           				  android.R.color.holo_green_light,
		           				  android.R.color.holo_green_light,
		           				  android.R.color.holo_red_light);
		           		// Set the on refresh listener for the SwipeRefreshLayout
		           		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		           			
		           			  // The spinner is hidden after a fixed 5000 ms, whatever happens to
		           			  // the sync requested by onRefreshStarted1.
		           			  public void onRefresh() {
		           				   		mPullToRefreshLayout.setRefreshing(true);
		           				   		onRefreshStarted1();
		           				   	Log.d("Swipe", "Refreshing Dataaaaaaaa");
		           		   		    // Hide the refresh after 5sec
		           		
		           		   		    new Handler().postDelayed(new Runnable() {
		           		   		      @Override
		           		   		      public void run() {
		           		   		    	  	mPullToRefreshLayout.setRefreshing(false);
		           		   		    	  	Log.d("Swipe", "refreshing doneeeeeeeeeeee");
			           		   		   }
		           		   		    }, 5000);	      	     
		           		   	  }
		           		   	});
	}
	/**
	 * this method fetches all images of current patient
	 */
	private void fetchPatientCaseSheetImages() {
		// A fresh list is made, so the adapter still holds the previous list until
		// showPatientImagesIntoList runs.
		this.imageArry = new ArrayList<MultiMediaVO>();
		// Filters by GlobalConfig.currentPatientID, which onResume sets, and by the doctor-upload
		// flag; calling this before onResume has set the id queries another patient.
		ArrayList<MultiMediaVO> patientImages = db.getPatientAllImages(GlobalConfig.currentPatientID, ConstantDef.IMAGE_UPLOADED_BY_DOCTOR_FLAG);
		for (MultiMediaVO imageVo : patientImages) {
			imageArry.add(imageVo);
		}
	}
	private void showPatientImagesIntoList() {
		adapter = new TorvovelImageAdapter(this, R.layout.evolkoimageadapter_list , imageArry);
	    dataList.setAdapter(adapter);
	    dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MultiMediaVO imageVo = PatientCaseSheetImages.this.adapter.getItem(position);
				try {
				   // Resolves the on-device file for the item's original image name.
				   File file = Helper.getPath(imageVo.getOriginalPathFileName(), 0);
				   // When the original is missing and there is no connection, the tap does
				   // nothing. After a download, receiverDownLoadImage opens the image.
				   if (!file.exists() )	 {
					   ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					   if (Helper.isConnected(conn)) {
					      startDownLoadImageService(imageVo.getSqlLiteID().toString(),imageVo.getOrignalVideoId(),imageVo.getOriginalPathFileName());
					   }
				   }	
				   else {	
					 setPic(file.getAbsolutePath());
				   }
		        } catch (Exception e) {
		        	// Any failure while resolving or opening the image is only printed, and the
		        	// tap is ignored.
		        	e.printStackTrace();
		        }
			}
		});
	}

	/**
	 * Passes the database row id, original video id and file name as string extras.
	 */
	private void startDownLoadImageService(String sqlLiteID, String originalVideoID , String originalPathFileName) {
	      Intent intent = new Intent(PatientCaseSheetImages.this , DownLoadOriginalImageFromServerService.class);
	      Bundle bundle = new Bundle();
          bundle.putString("originalPathFileName", originalPathFileName);
          bundle.putString("originalVideoID", originalVideoID);
          bundle.putString("sqlLiteID", sqlLiteID);
          intent.putExtras(bundle);
          startService(intent);
	}
	/**
	 * Opens ShowFullImageActivity with the absolute path in the imagePath extra.
	 */
	private void setPic(String photoPath) {
        Intent attendIntent = new Intent(PatientCaseSheetImages.this, ShowFullImageActivity.class);
        attendIntent.putExtra("imagePath", photoPath);
        startActivity(attendIntent);
	}
	
	@Override
	protected void onResume() { 
	    // Receivers are registered here and unregistered in onPause, so broadcasts only reach the
	    // screen while it is in the foreground.
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION);
	    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);  
	    
	    IntentFilter filter2 = new IntentFilter();
	    filter2.addAction(ORIGINAL_IMAGE_DOWNLOAD_INTENT_ACTION);
	    ContextCompat.registerReceiver(this, receiverDownLoadImage, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
	    
	    IntentFilter filter3 = new IntentFilter();
	    filter3.addAction(FETCH_PATIENT_THUMBNAIL_RECEIVER_INTENT_ACTION);
	    ContextCompat.registerReceiver(this, fetchThumbnailReceiver, filter3, ContextCompat.RECEIVER_NOT_EXPORTED);
	    // Integer.parseInt throws NumberFormatException if the session has no numeric PtID or
	    // PtTorvovelID, so the screen needs a patient already stored in the session.
	    GlobalConfig.currentPatientID=Integer.parseInt(user.get("PtID"));
	    GlobalConfig.torvovelID=Integer.parseInt(user.get("PtTorvovelID"));
	    GlobalConfig.patientName=user.get("PtName");
	    
		// The cursor is used only for its row count and is closed right away.
		Cursor cursor = db.getCountForPatientImages(GlobalConfig.currentPatientID,ConstantDef.IMAGE_UPLOADED_BY_DOCTOR_FLAG);
		if (cursor!=null && cursor.getCount()>0) {
			this.patientImageCount = 1;
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// Covers returning to the screen while a download is still running: a new dialog with the
		// importing message is set up and the refresh spinner is shown.
		if (this.isPatientAllThumbNailServiceAlreadyRunning()) {
			if (ringProgressDialog != null) {
				ringProgressDialog.dismiss();
			}
			ringProgressDialog = new ProgressDialog(PatientCaseSheetImages.this);
			this.setRefreshActionButtonState(true);
			Helper.setProgressBarStage(ringProgressDialog, this.imporintPatientThumbnailMsg);
		}
	 	//If patient Images are not inserted then download them by calling service 	
		if (GlobalConfig.currentPatientID!=null && GlobalConfig.currentPatientID>0) {
		   this.lastSyncDateTime = db.getLastSyncDateTimeFromSyncDataAndTimeRecord(GlobalConfig.currentPatientID,"multiMediaModule");	
		}
		// Example: on a first visit with 0 stored images, no sync time and no running service,
		// this starts the download. The grid is then filled later by fetchThumbnailReceiver on
		// code 105.
		if (patientImageCount==0 && GlobalConfig.currentPatientID>0 && (!this.isPatientAllThumbNailServiceAlreadyRunning()) && this.lastSyncDateTime == 0) {	
			this.setRefreshActionButtonState(true);
			this.startPatientImageDownLoadingService();
		}
		// Stored images or an earlier sync mean no download is pending, so any dialog from the
		// running-service branch is dismissed.
		if (patientImageCount==1 || this.lastSyncDateTime > 0) {
		   if (ringProgressDialog != null) {  
           	   ringProgressDialog.dismiss();
		   }
		 }
		
		// Example: 3 stored images, or a sync time above 0 with none stored, still fill the grid
		// here and stop the spinner.
		if (patientImageCount==1 || this.lastSyncDateTime > 0) {
			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
			this.dataList.setVisibility(View.VISIBLE);
			this.setRefreshActionButtonState(false);
		 }
		 super.onResume();
	} 
	
	/**
	 * this method will start download patient thumbnail from Server for current patient 
	 */
	private void startPatientImageDownLoadingService() {
		// Replaces the shared dialog, so fetchThumbnailReceiver updates this new instance.
		this.ringProgressDialog = new ProgressDialog(PatientCaseSheetImages.this);
		Helper.setProgressBarStage(this.ringProgressDialog , imporintPatientThumbnailMsg);
		// The service receives only the patient id, taken from GlobalConfig as set in onResume.
		Intent intent = new Intent(getBaseContext(), DownLoadPatientAllThumbNailService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("patientID", GlobalConfig.currentPatientID);
		intent.putExtras(bundle);
        getBaseContext().startService(intent);
	}
	
    @Override
	protected void onPause() {
		// Each call matches a registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two methods must stay paired.
		unregisterReceiver(receiver);//unregister your receiver
		unregisterReceiver(receiverDownLoadImage);
		unregisterReceiver(fetchThumbnailReceiver);
		super.onPause();
	}
    
    private BroadcastReceiver receiverDownLoadImage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			 Bundle b = intent.getExtras();
		     // Expects the broadcast to carry extras with the originalImagePath key.
		     String imagePath = b.getString("originalImagePath");
		     setPic(imagePath);
		}
    }; 
   
    
    
    /**
     * Matches the service by its fully qualified class name as a string, so moving or renaming
     * that class needs this string changed too.
     */
    private boolean isPatientAllThumbNailServiceAlreadyRunning() {
    	ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    	return Helper.isServiceRunning(manager,"com.torvovel.esharapp.service.DownLoadPatientAllThumbNailService");
    } 
    
    
    private BroadcastReceiver fetchThumbnailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Codes: below 100 is a progress value, 101 reports the insert stage with a count, and
			// 105 means the rows are stored.
			Integer progress = bundle.getInt("progress");
			if (ringProgressDialog != null && progress > -1) {
				ringProgressDialog.setMessage(imporintPatientThumbnailMsg);
			}
			// Example: progress 40 sets the importing message and bar 40. Progress 101 sets the
			// importing message but skips this step, then replaces the message below.
			if (ringProgressDialog != null && progress < 100) {
				ringProgressDialog.setProgress(progress);
		    } 
			if (ringProgressDialog != null && progress == 101) {
				int totalNumberofDownLoadedItem = bundle.getInt("totalNumberofDownLoadedItem");
				// Example: totalNumberofDownLoadedItem 12 gives "Configuring 12" followed by the
				// inserting message text.
				ringProgressDialog.setMessage("Configuring "+totalNumberofDownLoadedItem + insertingPatientImageMsg);
			}
			// 105 signals that fetching into the main list has completed
			if (ringProgressDialog != null && progress == 105) {
				// The grid is reloaded here only when a dialog exists; with a null dialog, code
				// 105 changes nothing.
				setRefreshActionButtonState(false);
				fetchPatientCaseSheetImages();
				showPatientImagesIntoList();
				dataList.setVisibility(View.VISIBLE);
				ringProgressDialog.setProgress(100);
		    	ringProgressDialog.dismiss();
		 	} 
		}	
    };
    
 private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Helper.println("Within PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION");
			// Reloads the grid without touching the dialog or the refresh button.
			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
		}
 }; 
 
 public void onRefreshStarted1() {
		// No sync is requested when no account of this type exists on the device.
		Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
		if (accounts.length == 0) {
			return;
		}
		// When several accounts exist, only the first is used.
		TorvovelHospital = accounts[0];
		Bundle settingsBundle = new Bundle();
		// Manual and expedited flags ask the framework to run the sync now, ignoring the usual
		// sync settings and backoff.
		settingsBundle.putBoolean(
	        ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(
	        ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		    settingsBundle.putInt("patientID",
		    		GlobalConfig.currentPatientID);//passing patient ID to sync adapter and based on that everything will be done and shown
		    // The module and syncType extras are read by the sync adapter along with the patient
		    // id.
		    settingsBundle.putString("module", "MultiMedia");
		    settingsBundle.putString("syncType","SyncRequested");	
		    /*
		     * Request the sync for the default account, authority, and
		     * manual sync settings
		     */
            ContentResolver.requestSync(TorvovelHospital,
            		"com.torvovel.esharapp.data.provider", settingsBundle);
	  }
 
 @Override
 public boolean onCreateOptionsMenu(Menu menu) { 
	          Helper.println("onCreateOptionsMenu::::");
		      optionsMenu = menu;
		      MenuInflater inflater = getMenuInflater();
		      inflater.inflate(R.menu.refresh_menu, menu);
		      // onResume can run before the menu exists, which makes its spinner call a no-op;
		      // this check shows the spinner once the menu is built.
		      if (this.isPatientAllThumbNailServiceAlreadyRunning()) {
            	  this.setRefreshActionButtonState(true);
              }
		      return super.onCreateOptionsMenu(menu);
		  }

		  /**
		   * Swaps the refresh item's view for an indeterminate progress layout, or removes it to
		   * restore the normal icon.
		   */
		  public void setRefreshActionButtonState(final boolean refreshing) {
			  Helper.println("setRefreshActionButtonState::::");
		    if (optionsMenu != null) {
		      final MenuItem refreshItem = optionsMenu.findItem(R.id.refresh_menu);
		      if (refreshItem != null) {
		    	Helper.println("refreshItem Not NULL::::");
		        if (refreshing) {
		        	Helper.println("refreshing"+refreshing);
		          refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		        } else {
		        	Helper.println("refreshing"+refreshing);
		          refreshItem.setActionView(null);
		        }
		      }
		    }
		  }
}
