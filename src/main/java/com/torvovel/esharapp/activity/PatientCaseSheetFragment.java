/*
 * Shows the current patient's doctor-uploaded images from the local database in a three-column
 * grid. A tap either sends the list and position to an imaging host for full-screen viewing or, in
 * sharing mode, toggles an item's check and reports the list to the sharing host. On resume it
 * registers three broadcast receivers, copies the patient ids from the session into GlobalConfig,
 * and either shows the stored images or starts the thumbnail download service with a progress
 * dialog. Progress broadcasts then drive that dialog, and the finish code reloads the grid.
 * Pull-to-refresh and the refresh menu item request a manual account sync, and onPause unregisters
 * the receivers that onResume registers, so those two must stay paired.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.TorvovelImageAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.service.DownLoadPatientAllThumbNailService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PatientCaseSheetFragment extends Fragment {

	public interface OnNewsItemSelectedListener {
		public void onNewsItemPicked(Bundle args);
	}
	
	public interface onDoctorUploadListListener{
		public void getDoctorUploadList(ArrayList<MultiMediaVO> fileList); 
	}
	
	/**
	 * Static, so it is shared by every instance; it is overwritten with the first sync account on
	 * each refresh request.
	 */
	private static Account TorvovelHospital;
    private AccountManager mAccountManager;
	private SwipeRefreshLayout mPullToRefreshLayout;
	TextView patDetailsTxt;
	private Activity mActivity;
	private GridView mGridView;
	/**
	 * Filled in setPic with the same item objects as imageArry after their thumbnail bytes are
	 * cleared; it is what the viewer receives.
	 */
	ArrayList<MultiMediaVO> fileAdapterimageArry = new ArrayList<MultiMediaVO>(); 
	ArrayList<MultiMediaVO> imageArry = new ArrayList<MultiMediaVO>(); 
	DbHelper db;
	private int selectedImageIndex;
	/**
	 * Used as a 0/1 flag meaning "at least one stored doctor image", not as a real count.
	 */
	private int patientImageCount = 0;
	/**
	 * 0 means no multimedia sync has been recorded for the patient; together with
	 * patientImageCount it decides between showing stored images and downloading.
	 */
	private long lastSyncDateTime = 0;
	private File existPath;
	SessionManager session;
	HashMap<String, String> user;
	OnNewsItemSelectedListener mListener;
	onDoctorUploadListListener doctorUploadListListener;
	private ProgressDialog dialog;
	private String imporintPatientThumbnailMsg;
	private ProgressDialog ringProgressDialog;
	private String insertingPatientImageMsg;
	Bundle bundle;
	TorvovelImageAdapter adapter;
	private Menu optionsMenu;
	/**
	 * Set whenever the arguments contain the key "sharing", whatever its value.
	 */
	boolean sharingMultimedia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no inflater the fragment returns no view.
		if (inflater == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.patient_case_sheet_fragment,
				container, false);
		
		bundle = getArguments();
		if(bundle!=null && bundle.containsKey("sharing")){
			sharingMultimedia = true;
		}

		patDetailsTxt = (TextView) rootView.findViewById(R.id.patDetailsTxt);

		mGridView = (GridView) rootView.findViewById(R.id.list);
		// Column width is (display width − 10) / 3, for example (1080 − 10) / 3 = 356 px.
		// mActivity must already be set by onAttach.
		mGridView.setColumnWidth((mActivity.getWindowManager().getDefaultDisplay().getWidth() - 10) / 3);
		db = DbHelper.getInstance(mActivity);

		imporintPatientThumbnailMsg = getString(R.string.importing_patient_thumbnails);
		insertingPatientImageMsg = getString(R.string.inserting_patient_images_msg);

		session = new SessionManager(mActivity.getApplicationContext());

		user = session.getUserDetails();

		mAccountManager = AccountManager.get(mActivity);
		new StringBuilder(user.get("PtName")).append(",").append(" ").append(user.get("PtTorvovelID"));
		
		setHasOptionsMenu(true);
		patientImageCount = 0;
		
		mPullToRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ptr_layout_for_patient_visit);
		mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light, 
				android.R.color.holo_green_light, 
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		// A refresh happens only when connected. The spinner and action-bar progress are cleared
		// after a fixed 5 seconds, whatever the sync outcome.
		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean isConnected = Helper.isConnected(connMgr);
				if(isConnected){
					mPullToRefreshLayout.setRefreshing(true);
					onRefreshStarted1();
					setRefreshActionButtonState(true);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshLayout.setRefreshing(false);
							setRefreshActionButtonState(false);
						}
					}, 5000);
				}else{
					mPullToRefreshLayout.setRefreshing(false);
					Toast.makeText(mActivity, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// On first creation currentPatientID still holds whatever was stored earlier, because
		// onResume sets it from the session only after this runs.
		Cursor cur = db.getCountForPatientImages(GlobalConfig.currentPatientID, ConstantDef.IMAGE_UPLOADED_BY_DOCTOR_FLAG);
		if(cur!=null && cur.getCount()>0){
			patientImageCount = 1;
		}
		if(cur!=null) cur.close();
		if(GlobalConfig.currentPatientID!=null && GlobalConfig.currentPatientID>0)
			lastSyncDateTime = db.getLastSyncDateTimeFromSyncDataAndTimeRecord(GlobalConfig.currentPatientID, "multiMediaModule");
		
		// Stored images are shown if the database has any or if a sync was ever recorded, even
		// when that sync produced no images.
		if(patientImageCount == 1 || lastSyncDateTime>0){
			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
			mGridView.setVisibility(View.VISIBLE);
			setRefreshActionButtonState(false);
		}

		return rootView;
	}

	/**
	 * Rebuilds imageArry from the database each time. In sharing mode only items with a non-empty
	 * thumbnail data id are kept; for example, 5 rows with 2 lacking that id give 3 grid items.
	 */
	private void fetchPatientCaseSheetImages() {
		ArrayList<MultiMediaVO> tempArry = db.getPatientAllImages(GlobalConfig.currentPatientID, ConstantDef.IMAGE_UPLOADED_BY_DOCTOR_FLAG);
		imageArry = new ArrayList<MultiMediaVO>();
		if(sharingMultimedia){
			for (MultiMediaVO multiMediaVO : tempArry) {
				if(!(multiMediaVO.getThumbnailDataId() == null||multiMediaVO.getThumbnailDataId().length()==0)){
					imageArry.add(multiMediaVO);
				}
			}
		}else{
			imageArry.addAll(tempArry);
		}
	}

	/**
	 * A new adapter is built over imageArry on every reload, and the click listener is attached
	 * again.
	 */
	private void showPatientImagesIntoList() {
		adapter = new TorvovelImageAdapter(mActivity, R.layout.evolkoimageadapter_list, imageArry);
		adapter.setSharingMultimedia(sharingMultimedia);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new ClickListener());
	}

	/**
	 * In sharing mode the whole imageArry goes to the listener, checked and unchecked items alike.
	 * Otherwise the click listener is removed so further taps do nothing until it is reattached in
	 * onResume or on progress code 105.
	 */
	private class ClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position,
				long id) {
			if (sharingMultimedia) {
				MultiMediaVO multiMediaVO = (MultiMediaVO) adapterView.getItemAtPosition(position);
				multiMediaVO.setChecked(!multiMediaVO.isChecked());
				Log.e("multiMediaVO checked-----","--"+multiMediaVO.isChecked());
				if (doctorUploadListListener != null) {
					doctorUploadListListener.getDoctorUploadList(imageArry);
				}
				adapter.notifyDataSetChanged();
			} else {
				mGridView.setOnItemClickListener(null);
				selectedImageIndex = position;
				String imgPathFromDB = "";
				setPic(imgPathFromDB);
			}
		}

	}

	@SuppressLint("InlinedApi")
	private void setPic(String imgPathFromDB) {
		fileAdapterimageArry = new ArrayList<MultiMediaVO>();
		for (MultiMediaVO multiMediaVO : imageArry) {
			multiMediaVO.setThumbNailImageInByteFormat(null);
			fileAdapterimageArry.add(multiMediaVO);
		}
		Bundle args = new Bundle();
		args.putString("imagePath", imgPathFromDB);
		args.putSerializable("imageArray", fileAdapterimageArry);
		args.putInt("imageArrayIndex", selectedImageIndex);
		args.putBoolean("startFullImage", ConstantDef.TRUE_CONSTANT);
		
		if (mListener != null) {
			mListener.onNewsItemPicked(args);
		}




	}

	/**
	 * Reloads the grid on the fetch-images broadcast. Any exception is only logged, so a failed
	 * reload leaves the previous grid in place.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			System.out.println("Within PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION");
			try {
				fetchPatientCaseSheetImages();
				showPatientImagesIntoList();
			} catch (Exception e) {
				Log.e("", "Exception,...................... :: " + e);
			}
		}
	};

	
	/**
	 * file_type_flag arrives as a string and defaults to 0 when absent. 0 shows the path as an
	 * image through setPic, 1 opens it as a video, and any other number opens it as a PDF.
	 */
	private BroadcastReceiver receiverDownLoadImage = new BroadcastReceiver(){

		@SuppressLint("SdCardPath")
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String originalImageURL = bundle.getString("originalImagePath");
			int imageTypeInNumberFormat = 0;
			Log.e("BroadcastReceiver", "BroadcastReceiver PatientCaseSeet Image");
			if(bundle.getString("file_type_flag") != null){
				imageTypeInNumberFormat = Integer.parseInt(bundle.getString("file_type_flag")); 
			}
			if (imageTypeInNumberFormat == 0){
				setPic(originalImageURL);
			}else if(imageTypeInNumberFormat == 1){
				displayVideo(Uri.fromFile(new File(originalImageURL)));
			}else{
				Helper.PdfView(mActivity, Uri.fromFile(new File(originalImageURL)).toString());
			}
		}

	};

	/**
	 * An implicit ACTION_VIEW intent, so the system picks whichever installed app handles the
	 * video/mp4 type.
	 */
	private void displayVideo(Uri fromFile) {
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(fromFile, "video/mp4");
		startActivity(intent);
	}

	/**
	 * Progress codes: any value ≥ 0 sets the importing message, values below 100 set the bar, 101
	 * shows the configuring message with the item total, and 105 means done. For example, 50 sets
	 * the message and a bar at 50, while 101 changes only the message.
	 */
	private BroadcastReceiver fetchThumbnailReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			// getInt yields 0 when the key is missing, which counts as progress 0.
			Integer progress = bundle.getInt("progress");
			Log.e("", "progress:::::::::::" + progress);

			if (ringProgressDialog != null && progress > -1) {

				ringProgressDialog.setMessage(imporintPatientThumbnailMsg);
			}

			if (ringProgressDialog != null && progress < 100) 
				ringProgressDialog.setProgress(progress);

			if (ringProgressDialog != null && progress == 101) {
				int totalNumberofDownLoadedItem = bundle.getInt("totalNumberofDownLoadedItem");
				ringProgressDialog.setMessage("Configuring "+totalNumberofDownLoadedItem+" " +insertingPatientImageMsg);
			}

			// On completion the grid is reloaded, the bar is forced to 100 before dismissal, and
			// taps are re-enabled.
			if (ringProgressDialog != null && progress == 105){
				setRefreshActionButtonState(false);
				fetchPatientCaseSheetImages();
				showPatientImagesIntoList();
				mGridView.setVisibility(View.VISIBLE);
				ringProgressDialog.setProgress(100);			
				ringProgressDialog.dismiss();
				mGridView.setOnItemClickListener(new ClickListener());
			}
			
			if(dialog!=null && progress==105){
				dialog.dismiss();
				setRefreshActionButtonState(false);
			}
		}
	};

	/**
	 * The receivers are not exported, so only broadcasts from inside the app reach them.
	 */
	@Override
	public void onResume() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
		ContextCompat.registerReceiver(mActivity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT");
		ContextCompat.registerReceiver(mActivity, receiverDownLoadImage, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT");
		ContextCompat.registerReceiver(mActivity, fetchThumbnailReceiver, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);

		// PtID and PtTorvovelID from the session are parsed as integers; a missing or non-numeric
		// value makes parseInt throw here.
		GlobalConfig.currentPatientID = Integer.parseInt(user.get("PtID"));
		GlobalConfig.torvovelID = Integer.parseInt(user.get("PtTorvovelID"));
		GlobalConfig.patientName = user.get("PtName");

		Cursor cur = db.getCountForPatientImages(GlobalConfig.currentPatientID, ConstantDef.IMAGE_UPLOADED_BY_DOCTOR_FLAG);
		if(cur!=null && cur.getCount()>0){
			patientImageCount = 1;
		}
		
		if(cur!=null) cur.close();
		// If the download service is already running, for example when the user returns
		// mid-download, an existing dialog is reused or a new one is created and shown again.
		if (isPatientAllThumbNailServiceAlreadyRunning()) {
			if(ringProgressDialog == null){
				ringProgressDialog = new ProgressDialog(mActivity);
			}
			setRefreshActionButtonState(true);
			Helper.setProgressBarStage(ringProgressDialog, imporintPatientThumbnailMsg);
		}
		
		if(GlobalConfig.currentPatientID!=null && GlobalConfig.currentPatientID>0)
			lastSyncDateTime = db.getLastSyncDateTimeFromSyncDataAndTimeRecord(GlobalConfig.currentPatientID, "multiMediaModule");
		
		// A download starts only when nothing is stored, the patient id is positive, no download
		// is running, and no sync was ever recorded.
		if (patientImageCount == 0 && GlobalConfig.currentPatientID>0 && !isPatientAllThumbNailServiceAlreadyRunning() && lastSyncDateTime==0) {
			setRefreshActionButtonState(true);
			startPatientImageDownLoadingService();
		}
		
		if(patientImageCount == 1 || lastSyncDateTime>0){
			if(ringProgressDialog!=null)
				ringProgressDialog.dismiss();
		}
		
		// In sharing mode the grid is not reloaded here, so the checked states set by taps are
		// kept.
		if(!sharingMultimedia){
			if(patientImageCount == 1 || lastSyncDateTime>0){
				fetchPatientCaseSheetImages();
				showPatientImagesIntoList();
				mGridView.setVisibility(View.VISIBLE);
				setRefreshActionButtonState(false);
			}
		}

		// Restores taps that the viewing branch of ClickListener disabled.
		mGridView.setOnItemClickListener(new ClickListener());
		super.onResume();
	}


	/**
	 * Replaces ringProgressDialog with a new dialog each time; the service receives the patient id
	 * under "patientID".
	 */
	private void startPatientImageDownLoadingService() {

		ringProgressDialog = new ProgressDialog(mActivity);
		Helper.setProgressBarStage(ringProgressDialog, imporintPatientThumbnailMsg);
		Intent i = new Intent(mActivity, DownLoadPatientAllThumbNailService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("patientID", GlobalConfig.currentPatientID);
		i.putExtras(bundle);
		mActivity.startService(i);

	}

	/**
	 * Matched by the fully qualified class name string, which must follow the service class if it
	 * is renamed or moved.
	 */
	private boolean isPatientAllThumbNailServiceAlreadyRunning() {
		final ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);

		return Helper.isServiceRunning(activityManager, "com.torvovel.esharapp.service.DownLoadPatientAllThumbNailService");
	}

	/**
	 * No sync is requested when no account of the sync type exists on the device. A manual,
	 * expedited sync is requested for this patient's multimedia module.
	 */
	public void onRefreshStarted1() {
		Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
		if (accounts.length == 0) {
			return;
		}
		// When several accounts of this type exist, the first one is used.
		TorvovelHospital = accounts[0];
		Bundle settingsBundle = new Bundle();
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		settingsBundle.putInt("patientID", GlobalConfig.currentPatientID);
		settingsBundle.putString("module", "MultiMedia");
		settingsBundle.putString("syncType", "SyncRequested");
		ContentResolver.requestSync(TorvovelHospital, "com.torvovel.esharapp.data.provider", settingsBundle);
	}
	
	/**
	 * The menu may be created after onResume, when setRefreshActionButtonState had no menu to act
	 * on, so the running-service state is applied again here.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		optionsMenu = menu;
		inflater.inflate(R.menu.null_menu, menu);
		if(isPatientAllThumbNailServiceAlreadyRunning())
			setRefreshActionButtonState(true);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Returns true for every item, consuming all clicks. The refresh item does what a swipe does
	 * but without the connectivity check.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case R.id.imgRefreshChatList:
			mPullToRefreshLayout.setRefreshing(true);
			setRefreshActionButtonState(true);
			onRefreshStarted1();
			Log.d("Swipe", "Refreshing Dataaaaaaaa");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshLayout.setRefreshing(false);
					setRefreshActionButtonState(false);
				}
			}, 5000);
			break;
		}
		return true;
	}
	
	/**
	 * Does nothing until the options menu exists or when it has no refresh item; true swaps in an
	 * indeterminate progress view, and false restores the icon.
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
		System.out.println("setRefreshActionButtonState::::");
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu.findItem(R.id.imgRefreshChatList);
			if (refreshItem != null) {
				if (refreshing) {
					refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
				} else {
					System.out.println("refreshing"+refreshing);
					refreshItem.setActionView(null);
				}
			}
		}
	}

	
	/**
	 * Mirrors the three registrations in onResume; unregistering a receiver that is not registered
	 * makes unregisterReceiver throw.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mActivity.unregisterReceiver(receiver);
		mActivity.unregisterReceiver(receiverDownLoadImage);
		mActivity.unregisterReceiver(fetchThumbnailReceiver);
		if(dialog!=null){
			dialog.dismiss();
			setRefreshActionButtonState(false);
		}
	}

	/**
	 * For the sharing host the context is the fragment's own activity; otherwise it is the host's
	 * parent activity, which is then used for receivers, services and the database. The viewer
	 * listener is taken only from the imaging hosts and the upload listener only from the sharing
	 * host.
	 */
	@Override
	public void onAttach(Activity activity) {
		if(activity instanceof SharingActivity){
			mActivity = getActivity();
		}else{
			mActivity = activity.getParent();
		}
		try {
			if(activity instanceof ImagingActivity || activity instanceof RecordsTabImagingActivity){
				mListener = (OnNewsItemSelectedListener) activity;
			}
			if(activity instanceof SharingActivity) {
				doctorUploadListListener = (onDoctorUploadListListener) activity; 
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnNewsItemSelectedListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Clearing the viewer listener makes setPic forward nothing after detach.
		super.onDetach();
		mListener = null;
	}
}
