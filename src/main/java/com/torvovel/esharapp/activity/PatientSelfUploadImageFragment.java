/*
 * Shows the current patient's self-uploaded images and PDFs in a grid, lets the user add new ones
 * from a custom camera, the gallery or a PDF picker, and keeps the list in step with the server. A
 * picker result arrives in onActivityResult. Gallery and PDF picks pass through the SaveImage task
 * and then ImageTagActivity, while camera results already carry their tag data.
 * insertPatientSelfImageIntoLocalDB then stores the item, reloads the grid and requests a sync.
 * Background services report back through three broadcast receivers that onResume registers and
 * onPause unregisters. Those receivers share imageArry, the two progress dialogs and
 * GlobalConfig.currentPatientID, which onResume sets from the session.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.TorvovelImageAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.service.DownLoadOriginalImageFromServerService;
import com.torvovel.esharapp.service.DownLoadPatientAllSelfUploadedThumbNailService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PatientSelfUploadImageFragment extends Fragment {

	/**
	 * Grid bound to the adapter over imageArry; its item click listener is removed on a tap and
	 * re-attached by showPatientImagesIntoList and onResume.
	 */
	private GridView dataList;
	/**
	 * The code refreshes this adapter by changing imageArry in place and calling
	 * notifyDataSetChanged, never by handing it a new list.
	 */
	TorvovelImageAdapter adapter;
	Button btnClosePopup;

	// Activity request codes (used for onActivityResult)
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 1;
	private static final int GALLERY_IMG_RESULT_CODE = 2;
	private static final int IMAGE_TAG_RESULT_CODE = 3;
	private static final int FILE_SELECT_CODE = 4;

	EditText popupimageviewdesc;
	byte[] imageInByte;
	byte[] serverOriginalImageSizeInByte;
	byte[] imageOriginalSizeinByte;
	/**
	 * Rows shown in the grid; fetchPatientCaseSheetImages clears and refills this same list, so it
	 * must not be reassigned after the adapter is built.
	 */
	ArrayList<MultiMediaVO> imageArry = new ArrayList<MultiMediaVO>();
	/**
	 * List put into the full-screen viewer intent by setPic; it holds the same item objects as
	 * imageArry.
	 */
	ArrayList<MultiMediaVO> fileAdapterimageArry = new ArrayList<MultiMediaVO>();
	RelativeLayout patientSelfImageLinearLayout;
	Bitmap bitmap;
	SessionManager session;
	HashMap<String, String> user;

	Bundle bundle;

	// Images request code
	final int TAKE_PICTURE = 1;
	private Activity mActivity;
	private Uri imageUri;
	DbHelper db;
	boolean imageClicked = false;
	Button savebutton;
	private String importingPatientThumbnailMsg, insertingPatientImageMsg;
	/**
	 * Progress dialog for the thumbnail download service; fetchThumbnailReceiver updates and
	 * dismisses it.
	 */
	private ProgressDialog ringProgressDialog;
	/**
	 * Null until onCreateOptionsMenu runs; until then setRefreshActionButtonState does nothing.
	 */
	private Menu optionsMenu;
	private boolean isNavigationDrawer;
	/**
	 * Non-cancelable dialog shown while an original image downloads; dismissed when progress 105
	 * arrives or in onPause.
	 */
	private ProgressDialog dialog;
	/**
	 * Static, so the sync account picked by the last refresh or insert is shared by every instance
	 * of this fragment.
	 */
	private static Account TorvovelHospital;
	private AccountManager mAccountManager;

	/**
	 * True when the arguments contain a "sharing" key; grid taps then toggle selection instead of
	 * opening the viewer.
	 */
	boolean sharingMultimedia;
	/**
	 * Set only when the host is a SharingActivity; otherwise it stays null and selection changes
	 * are not reported.
	 */
	onSelfUploadListListener selfUploadListListener;

	private LinearLayout layoutMenu;
	private LinearLayout layoutMenu2;
	private LinearLayout layoutPdf;
	private LinearLayout layoutCamera;
	private LinearLayout layoutGallery;
	private LinearLayout layoutVideo;
	MenuItem mMenuItem;

	private boolean comingForAttachment;

	private SwipeRefreshLayout mPullToRefreshLayout;

	/**
	 * Used as a flag: 0 means no local patient-uploaded image was found, 1 means at least one was.
	 */
	private int patientImageCount = 0;
	/**
	 * Last sync time of the "self_image_upload" module for the patient; 0 means no sync record,
	 * which, with no local images, triggers the automatic download in onResume.
	 */
	private long lastSyncDateTime = 0;

	/**
	 * Path and file name of the item being added; SaveImage or a camera result sets them, and
	 * openImageTagActivity and insertPatientSelfImageIntoLocalDB read them.
	 */
	String mCurrentPhotoPath;
	String imageFileName;
	LinearLayout patientselfImageTagLayout;

	/**
	 * Empty until a picker result arrives; it must be set before SaveImage runs, because both the
	 * content type and the investigation id depend on it.
	 */
	String attachmentType = "";
	String attachmentTypeImage = "image";
	String attachmentTypePDF = "pdf";
	/**
	 * Grid position of the last tapped item, sent to the viewer as the starting index.
	 */
	private int selectedImageIndex;

	public PatientSelfUploadImageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without an inflater no view can be built, so the fragment returns no view.
		if (inflater == null)
			return null;
		View rootView = inflater.inflate(R.layout.patient_self_upload_image,
				container, false);
		bundle = this.getArguments();
		// Only the presence of the key counts; its value is ignored.
		if (bundle != null && bundle.containsKey("sharing")) {
			sharingMultimedia = true;
		}

		layoutMenu = (LinearLayout) rootView.findViewById(R.id.layout_menu);
		layoutMenu2 = (LinearLayout) rootView.findViewById(R.id.layout_menu2);
		layoutPdf = (LinearLayout) rootView.findViewById(R.id.layout_pdf);
		layoutCamera = (LinearLayout) rootView.findViewById(R.id.layout_camera);
		layoutGallery = (LinearLayout) rootView
				.findViewById(R.id.layout_gallery);
		layoutVideo = (LinearLayout) rootView.findViewById(R.id.layout_video);

		mPullToRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.ptr_layout_for_patient_self_image);

		mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		// Pull-to-refresh asks for a sync only when the network is up. The spinner is cleared
		// after a fixed 5000 ms, not when the sync finishes.
		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				ConnectivityManager cm = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean connected = Helper.isConnected(cm);
				if (connected) {
					mPullToRefreshLayout.setRefreshing(true);
					onRefreshStarted1();
					setRefreshActionButtonState(true);
					Log.d("Swipe", "Refreshing Dataaaaaaaa");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshLayout.setRefreshing(false);
							setRefreshActionButtonState(false);
							Log.d("Swipe", "refreshing doneeeeeeeeeeee");
						}
					}, 5000);
				} else {
					mPullToRefreshLayout.setRefreshing(false);
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.internet_not_available),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Tapping the dimmed menu overlay itself closes the popup.
		layoutMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePopup();

			}
		});
		layoutPdf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FILE_SELECT_CODE makes selectImageFromGallery take its PDF branch.
				selectImageFromGallery(FILE_SELECT_CODE);

				hidePopup();

			}
		});

		layoutCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCustomCameraActivity();
				hidePopup();
			}
		});

		layoutGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectImageFromGallery(GALLERY_IMG_RESULT_CODE);
				hidePopup();
			}
		});
		// The video entry only closes the popup.
		layoutVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePopup();
			}
		});
		patientSelfImageLinearLayout = (RelativeLayout) rootView
				.findViewById(R.id.patient_self_image_rootLayout);
		dataList = (GridView) rootView.findViewById(R.id.self_image_list);
		// load patient data
		imageArry = new ArrayList<MultiMediaVO>();
		// The adapter is built over the fresh empty list, so later in-place loads into imageArry
		// reach the grid.
		adapter = new TorvovelImageAdapter(getActivity(), R.layout.evolkoimageadapter_list,
				imageArry);
		adapter.setSharingMultimedia(sharingMultimedia);
		dataList.setAdapter(adapter);
		dataList.smoothScrollToPosition(0);

		// Shared database helper used by every query and insert in this fragment.
		db = DbHelper.getInstance(getActivity());

		mAccountManager = AccountManager.get(getActivity());

		importingPatientThumbnailMsg = getString(R.string.importing_patient_thumbnails);

		insertingPatientImageMsg = getString(R.string.inserting_patient_images_msg);

		// Session class instance
		Context context = getActivity().getApplicationContext();
		session = new SessionManager(context);
		// get user data from session
		user = session.getUserDetails();

		// name
		String name = user.get("PtName") + "," + " "
				+ user.get("PtTorvovelID");

		// The image count is reset, and the grid is loaded here only if there is a local image or
		// an earlier sync; otherwise onResume may start the full download.
		patientImageCount = 0;
		setHasOptionsMenu(true);
		if (GlobalConfig.currentPatientID != null
				&& GlobalConfig.currentPatientID > 0) {
			lastSyncDateTime = db
					.getLastSyncDateTimeFromSyncDataAndTimeRecord(
							GlobalConfig.currentPatientID,
							"self_image_upload");
		}
		Cursor imageCursorCount = db.getCountForPatientImages(
				GlobalConfig.currentPatientID,
				ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
		// Any returned row marks the patient as having local images; the cursor is closed either
		// way.
		if (imageCursorCount != null && imageCursorCount.getCount() > 0) {
			patientImageCount = 1;
		}
		if (imageCursorCount != null) {
			imageCursorCount.close();
		}

		if (patientImageCount == 1 || lastSyncDateTime > 0) {
			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
			dataList.setVisibility(View.VISIBLE);
			setRefreshActionButtonState(false);
		}
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera results already carry the tag list, so they go straight to
		// receivedReturnIntentResult with from = 0. Gallery and PDF picks are copied by SaveImage
		// and then tagged. The tag screen's result uses from = 1. A result with no intent is
		// ignored.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			// if the result is capturing Image
			if (data != null) {
				attachmentType = attachmentTypeImage;
				receivedReturnIntentResult(0, data);
			}
		} else if (requestCode == GALLERY_IMG_RESULT_CODE) {
			if (data != null) {
				attachmentType = attachmentTypeImage;
				new SaveImage().execute(data);
			}
		} else if (requestCode == IMAGE_TAG_RESULT_CODE) {
			if (data != null) {
				receivedReturnIntentResult(1, data);
			}
		} else if (requestCode == FILE_SELECT_CODE) {
			if (data != null) {
				attachmentType = attachmentTypePDF;
				new SaveImage().execute(data);
			}
		}
	}

	/**
	 * Rebuilds imageArry from the database. A row is kept when its thumbnail file still exists on
	 * disk, or when it has a non-empty InestigationResultDataId. For example, a row whose
	 * thumbnail file is gone and whose id is "" is dropped with a log line.
	 */
	private void fetchPatientCaseSheetImages() {

		imageArry.clear();
		// Images are read by the patient id, as the counts use it.
		ArrayList<MultiMediaVO> patientImageArray = db.getPatientAllImages(
				GlobalConfig.currentPatientID,
				ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
		for (MultiMediaVO multiMediaVO : patientImageArray) {
			String filePath = multiMediaVO.getThumbNailImagePath();

			File imgFile = new File(filePath);
			if (imgFile.exists()) {
				imageArry.add(multiMediaVO);
			} else {

				if (multiMediaVO.getInestigationResultDataId().length() > 0) {
					imageArry.add(multiMediaVO);
				} else {
					Log.e("image deleted before sync",
							"image deleted before sync");
				}
			}
		}

	}

	/**
	 * Re-attaches the click listener, because ClickListener removes it on each tap to stop a
	 * second viewer from opening.
	 */
	private void showPatientImagesIntoList() {
		adapter.notifyDataSetChanged();
		dataList.setOnItemClickListener(new ClickListener());

	}

	/**
	 * Clears each item's byte thumbnail before the list goes into the intent, which keeps the
	 * extras small enough to pass between activities. These are the grid's own objects, so their
	 * byte thumbnails are cleared in the grid too. The path is "" from a grid tap and a downloaded
	 * file path from receiverDownLoadImage.
	 */
	private void setPic(String mCurrentPhotoPath) {
		fileAdapterimageArry = new ArrayList<MultiMediaVO>();
		for (MultiMediaVO multiMediaVO : imageArry) {
			multiMediaVO.setThumbNailImageInByteFormat(null);
			fileAdapterimageArry.add(multiMediaVO);
		}
		Intent startFullScreenActivityIntent = new Intent(getActivity(),
				ShowFullImagePagerActivity.class);
		startFullScreenActivityIntent.putExtra("imagePath", mCurrentPhotoPath);
		startFullScreenActivityIntent.putExtra("imageArray",
				fileAdapterimageArry);
		startFullScreenActivityIntent.putExtra("imageArrayIndex",
				selectedImageIndex);
		startFullScreenActivityIntent.putExtra("startFullImage",
				ConstantDef.TRUE_CONSTANT);
		startActivity(startFullScreenActivityIntent);

	}

	@Override
	public void onResume() {
		// Integer.parseInt throws if "PtID" or "PtTorvovelID" is missing or not numeric in the
		// session.
		GlobalConfig.currentPatientID = Integer.parseInt(user
				.get("PtID"));
		GlobalConfig.torvovelID = Integer.parseInt(user
				.get("PtTorvovelID"));
		GlobalConfig.patientName = user.get("PtName");

		// registring broadcast receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
		// Each of these three registrations must be matched by an unregister in onPause, or the
		// activity leaks the receiver.
		getActivity().registerReceiver(receiver, intentFilter);

		IntentFilter intentFilterDownLoadImage = new IntentFilter();
		intentFilterDownLoadImage
				.addAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT_SELF");
		getActivity().registerReceiver(receiverDownLoadImage,
				intentFilterDownLoadImage);

		IntentFilter intentFilterProgressDialog = new IntentFilter();
		intentFilterProgressDialog
				.addAction("com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT");
		getActivity().registerReceiver(fetchThumbnailReceiver,
				intentFilterProgressDialog);

		// Recounts local images, since a download or insert may have added rows while the fragment
		// was paused.
		Cursor imageCursorCount = db.getCountForPatientImages(
				GlobalConfig.currentPatientID,
				ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
		if (imageCursorCount != null && imageCursorCount.getCount() > 0) {
			patientImageCount = 1;
		}
		if (imageCursorCount != null) {
			imageCursorCount.close();
		}
		System.out.println("patientImageCount::" + patientImageCount);

		// If the thumbnail service is still running from an earlier visit, a new progress dialog
		// is shown so the broadcasts from fetchThumbnailReceiver have a dialog to update.
		if (isPatientAllThumbNailServiceAlreadyRunning()) {
			if (ringProgressDialog != null) {
				ringProgressDialog.dismiss();
			}
			ringProgressDialog = new ProgressDialog(getActivity());
			setRefreshActionButtonState(true);
			Helper.setProgressBarStage(ringProgressDialog,
					importingPatientThumbnailMsg);
		}
		if (GlobalConfig.currentPatientID != null
				&& GlobalConfig.currentPatientID > 0) {
			lastSyncDateTime = db
					.getLastSyncDateTimeFromSyncDataAndTimeRecord(
							GlobalConfig.currentPatientID,
							"self_image_upload");
		}

		System.out.println("GlobalConfig.currentPatientID::"
				+ GlobalConfig.currentPatientID);
		System.out.println("lastSyncDateTime::" + lastSyncDateTime);

		// If All thumnails not downloaded then auto download check and download
		// all thumbnailsafresh
		if (patientImageCount == 0
				&& GlobalConfig.currentPatientID > 0
				&& !isPatientAllThumbNailServiceAlreadyRunning()
				&& lastSyncDateTime == 0) {
			setRefreshActionButtonState(true);

			startPatientImageDownLoadingService();
		}

		if (patientImageCount == 1 || lastSyncDateTime > 0) {
			if (ringProgressDialog != null) {
				ringProgressDialog.dismiss();
			}
		}

		// In sharing mode the list is not reloaded here, so selections made on the current items
		// survive a resume.
		if (!sharingMultimedia
				&& (patientImageCount == 1 || lastSyncDateTime > 0)) {

			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
			dataList.setVisibility(View.VISIBLE);
			setRefreshActionButtonState(false);
		}

		// Re-attached on every resume, in case a tap removed it before the viewer opened.
		dataList.setOnItemClickListener(new ClickListener());
		super.onResume();
	}

	/**
	 * In sharing mode a tap flips the item's checked state and hands the whole imageArry to the
	 * host. Otherwise the listener is removed to block repeat taps, and the viewer opens at the
	 * tapped position.
	 */
	private class ClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			if (sharingMultimedia) {
				MultiMediaVO multiMediaVO = (MultiMediaVO) parent
						.getItemAtPosition(position);
				multiMediaVO.setChecked(!multiMediaVO.isChecked());
				Log.e("multiMediaVO checked-----", "--"
						+ multiMediaVO.isChecked());
				if (selfUploadListListener != null) {
					selfUploadListListener.getSelfUploadList(imageArry);
				}
				adapter.notifyDataSetChanged();

			} else {
				dataList.setOnItemClickListener(null);

				selectedImageIndex = position;
				String imageFilePath = "";
				setPic(imageFilePath);
			}
		}
	}

	/**
	 * Uses the activity saved in onAttach, and unregisters exactly the three receivers that
	 * onResume registered.
	 */
	@Override
	public void onPause() {

		mActivity.unregisterReceiver(receiver);
		mActivity.unregisterReceiver(receiverDownLoadImage);
		mActivity.unregisterReceiver(fetchThumbnailReceiver);
		if (ringProgressDialog != null) {

			ringProgressDialog.dismiss();
		}
		if (dialog != null) {

			dialog.dismiss();

			setRefreshActionButtonState(false);
		}
		super.onPause();
	}

	/**
	 * Shows a blocking dialog and starts the original-image download service with the local id,
	 * the server id and the target file name. The finished path comes back through
	 * receiverDownLoadImage, and progress 105 on fetchThumbnailReceiver dismisses the dialog. The
	 * ring dialog is created, set up and dismissed at once, so only the dark-themed dialog stays
	 * on screen.
	 */
	private void startDownLoadImageService(String sqlLiteID,
										   String originalVideoID, String originalPathFileName) {
		ringProgressDialog = new ProgressDialog(getActivity());
		Helper.setProgressBarStage(ringProgressDialog, importingPatientThumbnailMsg);
		ringProgressDialog.dismiss();
		dialog = new ProgressDialog(getActivity());
		dialog = new ProgressDialog(getActivity(),
				ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		dialog.setMessage(ConstantDef.IMAGE_LOADING_MSG);
		dialog.setCancelable(false);
		dialog.show();
		setRefreshActionButtonState(true);
		Intent intent = new Intent(getActivity(),
				DownLoadOriginalImageFromServerService.class);

		Bundle bundle = new Bundle();
		bundle.putString("originalPathFileName", originalPathFileName);
		bundle.putString("originalVideoID", originalVideoID);
		bundle.putString("sqlLiteID", sqlLiteID);
		bundle.putString("SELF_UPLOAD", "SELF_UPLOAD");
		intent.putExtras(bundle);
		getActivity().startService(intent);
	}

	/**
	 * Reloads the grid whenever a FetchPatientImages broadcast arrives, for example after a sync
	 * adds rows.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("receiver::");
			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
		}
	};

	/**
	 * Opens the viewer on the downloaded original image, starting at the index of the last tapped
	 * item.
	 */
	private BroadcastReceiver receiverDownLoadImage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("receiverDownLoadImage::");
			Bundle extras = intent.getExtras();
			String originalImagePath = extras.getString("originalImagePath");
			setPic(originalImagePath);
		}
	};

	/**
	 * Progress protocol from the thumbnail service. Any value above -1 sets the message, and
	 * values below 100 move the bar. 101 switches the message to a "Configuring N" count, and 105
	 * reloads the grid and closes both dialogs. For example, 40 sets the bar to 40, and 101 with
	 * totalNumberofDownLoadedItem = 12 shows "Configuring 12" plus the inserting message. A
	 * missing key reads as 0.
	 */
	private BroadcastReceiver fetchThumbnailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("fetchThumbnailReceiver::");

			Bundle extras = intent.getExtras();
			Integer progressValue = extras.getInt("progress");

			if (ringProgressDialog != null && progressValue > -1) {
				ringProgressDialog
						.setMessage(importingPatientThumbnailMsg);
			}

			if (ringProgressDialog != null && progressValue < 100) {
				ringProgressDialog.setProgress((progressValue));
			}
			if (ringProgressDialog != null && progressValue == 101) {

				int totalNumberofImageDownLoaded = extras
						.getInt("totalNumberofDownLoadedItem");

				ringProgressDialog.setMessage("Configuring "
						+ totalNumberofImageDownLoaded + " "
						+ insertingPatientImageMsg);
			}
			if (ringProgressDialog != null && progressValue == 105) {
				setRefreshActionButtonState(false);
				fetchPatientCaseSheetImages();
				showPatientImagesIntoList();
				dataList.setVisibility(View.VISIBLE);
				ringProgressDialog.setProgress((100));
				ringProgressDialog.dismiss();
			}

			if (dialog != null && progressValue == 105) {
				dialog.dismiss();
				setRefreshActionButtonState(false);
			}
		}
	};

	/**
	 * Matches the service by its fully qualified class name, so this string must follow any rename
	 * or move of that class.
	 */
	private boolean isPatientAllThumbNailServiceAlreadyRunning() {
		ActivityManager manager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		return Helper.isServiceRunning(manager,
				"com.torvovel.esharapp.service.DownLoadPatientAllSelfUploadedThumbNailService");
	}

	/**
	 * Starts the thumbnail download for the current patient id; progress comes back through
	 * fetchThumbnailReceiver to the dialog set up here.
	 */
	private void startPatientImageDownLoadingService() {
		ringProgressDialog = new ProgressDialog(getActivity());
		Helper.setProgressBarStage(ringProgressDialog, importingPatientThumbnailMsg);

		Intent intent = new Intent(getActivity().getBaseContext(),
				DownLoadPatientAllSelfUploadedThumbNailService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("patientID", GlobalConfig.currentPatientID);

		intent.putExtras(bundle);
		getActivity().getBaseContext().startService(intent);
	}

	/**
	 * Manual and expedited extras ask for an immediate sync. The module and ptid extras name what
	 * to sync for the "com.torvovel.esharapp.data.provider" authority.
	 */
	public void onRefreshStarted1() {
		if (GlobalConfig.currentPatientID != null
				&& GlobalConfig.currentPatientID > 0) {
			// Takes the first account of this type; with none, no sync is requested.
			Account[] accounts = mAccountManager
					.getAccountsByType("com.torvovel.esharapp.services.sync");
			if (accounts.length == 0) {
				return;
			}
			TorvovelHospital = accounts[0];
			Bundle bundle = new Bundle();
			bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

			bundle.putString("syncType", "SyncRequested");
			bundle.putString("module",
					"self_image_upload");
			bundle.putInt("ptid", GlobalConfig.currentPatientID);

			ContentResolver.requestSync(TorvovelHospital,
					"com.torvovel.esharapp.data.provider", bundle);
		}
	}

	/**
	 * The menu can be created after onResume, when setRefreshActionButtonState had no menu to
	 * change, so the spinner is set again here if the service is still running.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		System.out.println("onCreateOptionsMenu::::");
		this.optionsMenu = menu;
		inflater.inflate(R.menu.refresh_menu, menu);
		if (isPatientAllThumbNailServiceAlreadyRunning()) {
			setRefreshActionButtonState(true);
		}

		super.onCreateOptionsMenu(menu, inflater);

	}

	/**
	 * While the attachment popup is open, any menu tap only closes it. The attachment item is
	 * disabled for 500 ms so a double tap cannot open the popup twice. Refresh does the same work
	 * as pull-to-refresh but without the connectivity check.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Log.e("", "onOptionsItemSelected ...");
		mMenuItem = item;
		if (layoutMenu.isShown()) {
			hidePopup();
			return true;
		}
		switch (item.getItemId()) {
		case R.id.menu_attachment:
			mMenuItem.setEnabled(false);
			openMenuDialogPopup();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mMenuItem.setEnabled(true);
				}
			}, 500);
			break;
		case R.id.refresh_menu:
			mPullToRefreshLayout.setRefreshing(true);
			onRefreshStarted1();
			setRefreshActionButtonState(true);
			Log.d("Swipe", "Refreshing Dataaaaaaaa");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshLayout.setRefreshing(false);
					setRefreshActionButtonState(false);
					Log.d("Swipe", "refreshing doneeeeeeeeeeee");
				}
			}, 5000);

		}
		return true;
	}

	private void openMenuDialogPopup() {
		showPopoup();

	}

	/**
	 * On Lollipop and later the menu opens with a circular reveal; older versions show it directly
	 * on a light grey background.
	 */
	private void showPopoup() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			enterReveal();
		} else {
			layoutMenu2.setBackgroundColor(getResources().getColor(
					R.color.light_grey));
			layoutMenu.setVisibility(View.VISIBLE);
		}

	}

	private void hidePopup() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			exitReveal();
		} else {
			layoutMenu.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Centre of the reveal is 100 px left of the right edge at the top. The radius is the larger
	 * side, so with a width of 1080 and a height of 600 the circle starts at x = 980 and grows to
	 * 1080.
	 */
	@TargetApi(21)
	void enterReveal() {
		int x = layoutMenu2.getMeasuredWidth() - 100;
		int y = layoutMenu2.getMeasuredHeight() / 2;
		// get final radius for the clipping circle
		int finalRadius = Math.max(layoutMenu2.getWidth(),
				layoutMenu2.getHeight());

		// create the animator for this view (the start radius is zero)
		final Animator anim = ViewAnimationUtils.createCircularReveal(
				layoutMenu2, x, 0, 0, finalRadius);

		anim.setDuration(500);
		layoutMenu.setVisibility(View.VISIBLE);
		// make the view visible and start the animation
		anim.start();
	}

	/**
	 * Shrinks the circle from the view's width to zero and hides the overlay only when the
	 * animation ends. Until then layoutMenu.isShown() still returns true.
	 */
	@TargetApi(21)
	void exitReveal() {
		int x = layoutMenu2.getMeasuredWidth() - 100;
		int y = layoutMenu2.getMeasuredHeight() / 2;
		// get initial radius for the clipping circle
		int initialRadius = layoutMenu2.getWidth();

		// create the animation (the final radius is zero)
		Animator anim = ViewAnimationUtils.createCircularReveal(layoutMenu2, x,
				0, initialRadius, 0);
		anim.setDuration(500);
		// make the view invisible when the animation is done
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				layoutMenu.setVisibility(View.INVISIBLE);
			}
		});
		// start the animation
		anim.start();
	}

	/**
	 * GALLERY_IMG_RESULT_CODE opens a chooser over MediaStore images. Any other code opens a PDF
	 * content picker whose result always comes back as FILE_SELECT_CODE.
	 */
	public void selectImageFromGallery(int requestCode) {
		if (requestCode == GALLERY_IMG_RESULT_CODE) {

			Intent pickPhoto = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(
					Intent.createChooser(pickPhoto, "Complete action using"),
					GALLERY_IMG_RESULT_CODE);
		} else {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("application/pdf");
			startActivityForResult(intent, FILE_SELECT_CODE);
		}

	}

	/**
	 * Swaps the refresh item's action view for an indeterminate progress layout while refreshing,
	 * and restores the icon otherwise. It does nothing if the menu or the item is not there yet.
	 */
	public void setRefreshActionButtonState(boolean refreshing) {
		System.out.println("setRefreshActionButtonState::::");
		if (optionsMenu != null) {
			MenuItem refreshItem = optionsMenu.findItem(R.id.refresh_menu);

			if (refreshItem != null) {
				System.out.println("refreshItem Not NULL::::");
				if (refreshing) {
					System.out.println("refreshing" + refreshing);
					refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);

				} else {
					System.out.println("refreshing" + refreshing);
					refreshItem.setActionView(null);
				}

			}
		}
	}

	/**
	 * Stores the new attachment as a local patient-uploaded row with "thumb_" and "original_"
	 * names derived from imageFileName. It then reloads the grid, scrolls to the end and requests
	 * a sync like onRefreshStarted1. Any exception from the database or the sync request is caught
	 * and shown as a toast, and steps already done are not undone.
	 */
	private void insertPatientSelfImageIntoLocalDB(Integer selfFlag,
			String selectedTagName) {
		ContentResolver contentResolver = getActivity().getContentResolver();
		try {
			MultiMediaVO multiMediaVO = new MultiMediaVO(0, 0, "", "", "",
					selectedTagName, "Picture", GlobalConfig.currentPatientID,
					"thumb_" + imageFileName, "original_" + imageFileName,
					imageFileName, "jpg", mCurrentPhotoPath, 0);
			multiMediaVO.setPatientSqlLiteVisitID(0);
			multiMediaVO
					.setImageUploadBy(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
			multiMediaVO.setSelfFlag(selfFlag);
			multiMediaVO.setDateCreatedOn(new Date().getTime());
			// The investigation id is 86 when the attachment type is image and 1000 otherwise.
			multiMediaVO.setInvestigationID(attachmentType
					.equals(attachmentTypeImage) ? 86 : 1000);
			// A PDF has no picture to shrink, so the bundled PDF icon, encoded as PNG, becomes its
			// stored thumbnail bytes.
			if (attachmentType.equals(attachmentTypePDF)) {
				BitmapDrawable bitmapDrawable = ((BitmapDrawable) getResources()
						.getDrawable(R.drawable.pdf_icon));
				Bitmap pdfIcon = bitmapDrawable.getBitmap();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				pdfIcon.compress(Bitmap.CompressFormat.PNG, 100, bos);
				multiMediaVO.setThumbNailImageInByteFormat(bos.toByteArray());
			}
			Long insertedPtMultiMediaSqliteID = db.persisitPtInvestigationResult(multiMediaVO,false);

			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
			// Scrolls past the list's size so the grid ends on the newly added last item.
			dataList.smoothScrollToPosition(imageArry.size() + 1);

			if (GlobalConfig.currentPatientID != null
					&& GlobalConfig.currentPatientID > 0) {

				TorvovelHospital = mAccountManager
						.getAccountsByType("com.torvovel.esharapp.services.sync")[0];
				Bundle bundle = new Bundle();
				bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
				bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

				bundle.putString("syncType", "SyncRequested");
				bundle.putString("module",
						"self_image_upload");
				bundle.putInt("ptid", GlobalConfig.currentPatientID);

				ContentResolver.requestSync(TorvovelHospital,
						"com.torvovel.esharapp.data.provider", bundle);
			}

			imageClicked = true;
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Failed to load", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * The host is cast to onSelfUploadListListener only when it is a SharingActivity, so that
	 * activity must implement the interface.
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		if (activity instanceof SharingActivity)
			selfUploadListListener = (onSelfUploadListListener) activity;
		super.onAttach(activity);
	}

	/**
	 * Empties the shared list and invalidates the adapter so the grid holds no stale rows after
	 * detach.
	 */
	@Override
	public void onDetach() {
		if (adapter != null) {
			imageArry.clear();
			adapter.notifyDataSetInvalidated();
		}
		super.onDetach();
	}

	/**
	 * CustomCameraActivity returns the tag list itself, which onActivityResult handles with from =
	 * 0.
	 */
	private void openCustomCameraActivity() {
		Intent intent = new Intent(mActivity.getApplicationContext(),
				CustomCameraActivity.class);
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
		if (getActivity() != null) {
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Passes the saved file path and attachment type to the tag screen; its result returns under
	 * IMAGE_TAG_RESULT_CODE.
	 */
	private void openImageTagActivity() {
		Intent intent = new Intent(mActivity, ImageTagActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("imagePath", mCurrentPhotoPath);
		bundle.putString("attachmentType", attachmentType);
		intent.putExtras(bundle);
		startActivityForResult(intent, IMAGE_TAG_RESULT_CODE);
	}

	/**
	 * Uses only the first item of the "imageTag" list and ignores a missing or empty list. From
	 * the camera (from = 0) the path and file name come from that item. From the tag screen (from
	 * = 1) the values SaveImage stored are kept.
	 */
	private void receivedReturnIntentResult(int from, Intent data) {
		if (data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<MultiMediaVO> multiMediaObjectArray = (ArrayList<MultiMediaVO>) data
					.getExtras().getSerializable("imageTag");
			if (multiMediaObjectArray != null
					&& multiMediaObjectArray.size() > 0) {
				MultiMediaVO multiMediaVO = multiMediaObjectArray.get(0);
				if (from == 0) {
					mCurrentPhotoPath = multiMediaVO.getOriginalImagePath();
					imageFileName = multiMediaVO.getFileName();
				}
				insertPatientSelfImageIntoLocalDB(multiMediaVO.getSelfFlag(),
						multiMediaVO.getTagName());
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.e("", "onDestroy .... fragment");
		super.onDestroy();
	}

	/**
	 * Copies the picked file off the main thread with a progress dialog, then opens the tag
	 * screen. The fields it sets in doInBackground are read later on the main thread by
	 * openImageTagActivity.
	 */
	private class SaveImage extends AsyncTask<Intent, Void, HashMap<String, String>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("processing...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, String> doInBackground(Intent... params) {
			// content type 0 selects an image, 2 selects a pdf
			HashMap<String, String> imageSaveHashMap = Helper
					.getImageFromGallery(params[0], getActivity(),
							attachmentType.equals(attachmentTypeImage) ? 0 : 2);
			if (imageSaveHashMap != null) {
				mCurrentPhotoPath = imageSaveHashMap.get("imagePath");
				imageFileName = imageSaveHashMap.get("imageFileName");
				// An empty path, or the literal text "null", counts as a failed copy, so null is
				// returned and the user is asked to try again.
				if (!TextUtils.isEmpty(mCurrentPhotoPath)
						&& !mCurrentPhotoPath.equalsIgnoreCase("null")) {
					Helper.addImageIntoGallery(mCurrentPhotoPath, getActivity());
				} else {
					imageSaveHashMap = null;
				}
			}
			return imageSaveHashMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				openImageTagActivity();
			} else {
				Toast.makeText(getActivity(), "Please try again.",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * The host receives the whole imageArry after each toggle and reads each item's checked state
	 * to know what is selected.
	 */
	public interface onSelfUploadListListener {
		void getSelfUploadList(ArrayList<MultiMediaVO> list);
	}

}
