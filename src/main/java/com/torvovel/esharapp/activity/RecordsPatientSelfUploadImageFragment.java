/*
 * Shows a patient's self-uploaded images and PDFs in a grid and lets the patient add more through
 * a custom camera, a multi-image picker or a PDF picker. Rows are read from the local database by
 * fetchPatientCaseSheetImages into imageArry, which the grid adapter shares. Each reload clears
 * and refills that list, then showPatientImagesIntoList notifies the adapter. When the patient has
 * no local rows and no sync time, onResume starts a thumbnail download service, and its progress
 * broadcasts drive a ring dialog and a final reload. A new attachment goes from the picker through
 * SaveImage or a tag screen to receivedReturnIntentResult and then
 * insertPatientSelfImageIntoLocalDB, which stores the row, reloads the grid and requests an
 * expedited sync for this patient.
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
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.TorvovelImageAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.multiselectionImage.CustomGalleryEditActivity;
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

import org.apache.commons.lang.StringUtils;

/**
 * Acts as the click listener for the PDF, camera and gallery entries of the attachment menu.
 * onClick detaches itself from all three before handling a tap, and openMenuDialogPopup reattaches
 * it, so each opening of the menu accepts one choice.
 */
public class RecordsPatientSelfUploadImageFragment extends Fragment implements
		View.OnClickListener {
	Button btnClosePopup, savebutton;
	EditText popupimageviewdesc;
	RelativeLayout patientSelfImageLinearLayout;
	LinearLayout patientselfImageTagLayout;
	private LinearLayout layoutMenu;
	private LinearLayout layoutMenu2;
	private LinearLayout layoutPdf;
	private LinearLayout layoutCamera;
	private LinearLayout layoutGallery;
	private LinearLayout layoutVideo;
	private ImageView imgUpload;
	String imageFileName;
	String mCurrentPhotoPath;
	/**
	 * Static, so every instance of this fragment shares it. It is set in onAttach and used for
	 * context, system services, receiver registration, dialogs and startActivityForResult
	 * throughout the class.
	 */
	private static Activity mActivity;
	boolean sharingMultimedia;
	/**
	 * Request codes 3, 4 and 5 passed by askForPermission, one per permission, and matched again
	 * in onRequestPermissionsResults.
	 */
	static final Integer WRITE_EXST = 0x3;
	static final Integer READ_EXST = 0x4;
	static final Integer CAMERA = 0x5;
	DbHelper db;
	/**
	 * Handed to the adapter in onCreateView and then cleared and refilled in place by
	 * fetchPatientCaseSheetImages. The same list goes to the share listener and, item by item, to
	 * the full image pager.
	 */
	ArrayList<MultiMediaVO> imageArry = new ArrayList<MultiMediaVO>();
	/**
	 * Rebuilt by setPic on each open as the list of the same item objects sent to the pager.
	 */
	ArrayList<MultiMediaVO> fileAdapterimageArry = new ArrayList<MultiMediaVO>();
	TorvovelImageAdapter adapter;
	private GridView dataList;
	Bitmap bitmap;
	byte[] imageInByte, imageOriginalSizeinByte;
	final int TAKE_PICTURE = 1;
	private Uri imageUri;
	boolean imageClicked = false;
	private ProgressDialog dialog, ringProgressDialog;
	private AccountManager mAccountManager;
	SessionManager session;
	HashMap<String, String> user;

	/**
	 * Grid position of the last tapped item, sent to the pager as its starting index.
	 */
	private int selectedImageIndex;

	private boolean comingForAttachment = false;

	/**
	 * Works as a 0/1 flag: set to 1 when the local count cursor has any row. It is reset to 0 only
	 * in onCreateView.
	 */
	private int patientImageCount = 0;
	private String importingPatientThumbnailMsg;
	private String insertingPatientImageMsg;
	private static Account TorvovelHospital;
	MenuItem mMenuItem;
	private SwipeRefreshLayout mPullToRefreshLayout;
	Bundle bundle;
	/**
	 * A value above zero, like a patientImageCount of 1, makes the fragment load from the local
	 * database instead of starting the thumbnail download.
	 */
	private long lastSyncDateTime = 0l;

	byte[] serverOriginalImageSizeInByte;
	private boolean isNavigationDrawer;
	private Menu optionsMenu;
	/**
	 * Set before each picker result is handled and read later by SaveImage and
	 * insertPatientSelfImageIntoLocalDB to choose extension, thumbnail and investigation ID. The
	 * tag-screen result (code 3) does not reset it, so it keeps the value set at the picker step.
	 */
	String attachmentType = "", attachmentTypeImage = "image",
			attachmentTypePDF = "pdf";

	/**
	 * Set only when the host is a SharingActivity. It receives the whole imageArry after each
	 * selection toggle.
	 */
	onSelfUploadListListener selfUploadListListener;

	/**
	 * Reloads the grid from the local database whenever the FetchPatientImages broadcast arrives
	 * while the fragment is resumed.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Helper.println("receiver::");
			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
		}

	};

	/**
	 * Opens the pager using the "originalImagePath" extra of the broadcast and the current
	 * selectedImageIndex.
	 */
	private BroadcastReceiver receiverDownLoadImage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Helper.println("receiverDownLoadImage::");
			String originalImagePath = arg1.getExtras().getString(
					"originalImagePath");
			setPic(originalImagePath);

		}

	};
	/**
	 * Handles thumbnail service progress. Values below 100 move the ring dialog. A value of 105
	 * reloads and shows the grid, sets the ring to 100 and dismisses it. Other values change
	 * nothing visible.
	 */
	private BroadcastReceiver fetchThumbnailReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Helper.println("fetchThumbnailReceiver::");
			Bundle extras = arg1.getExtras();
			Integer progress = extras.getInt("progress");
			if (ringProgressDialog != null) {
				int oldValue = progress;
			}

			if (ringProgressDialog != null && progress < 100) {
				ringProgressDialog.setProgress(progress);
			}

			if (ringProgressDialog != null && progress == 101) {
				int totalNumberofDownLoadedItem = extras
						.getInt("totalNumberofDownLoadedItem");
			}

			// The ring-dialog branch and the plain-dialog branch are checked separately, so a 105
			// with both dialogs present dismisses both.
			if (ringProgressDialog != null && progress == 105) {
				setRefreshActionButtonState(false);
				fetchPatientCaseSheetImages();
				showPatientImagesIntoList();
				dataList.setVisibility(View.VISIBLE);
				ringProgressDialog.setProgress(100);
				ringProgressDialog.dismiss();
			}

			if (dialog != null && progress == 105) {
				dialog.dismiss();
				setRefreshActionButtonState(false);
			}
		}

	};

	/**
	 * Wires the menu and pull-to-refresh and builds the adapter on imageArry. It fills the grid
	 * straight from the local database only when this patient already has patient-uploaded rows or
	 * a sync time; otherwise onResume decides whether to download.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no inflater there is no view to return, so the fragment shows nothing.
		if (inflater == null)
			return null;

		View layout = inflater.inflate(
				R.layout.records_patient_self_upload_image, container, false);

		bundle = getArguments();
		// Only the presence of the "sharing" key matters, not its value. It switches grid taps
		// from opening the pager to toggling selection.
		if (bundle != null && bundle.containsKey("sharing")) {
			sharingMultimedia = true;
		}
		layoutMenu = (LinearLayout) layout.findViewById(R.id.layout_menu);
		layoutMenu2 = (LinearLayout) layout.findViewById(R.id.layout_menu2);
		layoutPdf = (LinearLayout) layout.findViewById(R.id.layout_pdf);
		layoutCamera = (LinearLayout) layout.findViewById(R.id.layout_camera);
		layoutGallery = (LinearLayout) layout.findViewById(R.id.layout_gallery);
		layoutVideo = (LinearLayout) layout.findViewById(R.id.layout_video);
		imgUpload = (ImageView) layout.findViewById(R.id.img_upload);
		mPullToRefreshLayout = (SwipeRefreshLayout) layout
				.findViewById(R.id.ptr_layout_for_patient_self_image);
		mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);

		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh needs connectivity. The spinner and the action-bar progress are
				// cleared by a fixed 5000 ms delay, not by the end of the sync.
				if (Helper
						.isConnected((ConnectivityManager) mActivity
								.getSystemService(Context.CONNECTIVITY_SERVICE))) {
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
							mActivity,
							getResources().getString(
									R.string.internet_not_available),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Tapping the menu background or the video entry only closes the popup.
		layoutMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopup();
			}
		});
		layoutPdf.setOnClickListener(this);
		layoutCamera.setOnClickListener(this);
		layoutGallery.setOnClickListener(this);
		layoutVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopup();
			}
		});
		imgUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenuDialogPopup();
			}
		});

		patientSelfImageLinearLayout = (RelativeLayout) layout
				.findViewById(R.id.patient_self_image_rootLayout);

		dataList = (GridView) layout.findViewById(R.id.self_image_list);

		imageArry = new ArrayList<MultiMediaVO>();
		adapter = new TorvovelImageAdapter(mActivity,
				R.layout.evolkoimageadapter_list, imageArry);
		adapter.setSharingMultimedia(sharingMultimedia);
		dataList.setAdapter(adapter);
		dataList.smoothScrollToPosition(0);
		db = DbHelper.getInstance(mActivity);
		mAccountManager = AccountManager.get(mActivity);
		importingPatientThumbnailMsg = getString(R.string.importing_patient_thumbnails);
		insertingPatientImageMsg = getString(R.string.inserting_patient_images_msg);

		// getting Patient information
		Context context = mActivity.getApplicationContext();
		session = new SessionManager(context);

		// PtName must be present, since StringBuilder rejects a null string.
		user = session.getUserDetails();

		String name = user.get("PtName");
		StringBuilder nameSb = new StringBuilder(name).append(",").append(" ");
		String torvovelID = user.get("PtTorvovelID");
		nameSb.append(torvovelID);
		patientImageCount = 0;// start every time with initial value of 0

		setHasOptionsMenu(true);

		// onCreateView runs before onResume, so this reads the patient ID already held in
		// GlobalConfig, before this fragment's own onResume sets it from the session.
		if (GlobalConfig.currentPatientID != null
				&& GlobalConfig.currentPatientID > 0) {
			lastSyncDateTime = db
					.getLastSyncDateTimeFromSyncDataAndTimeRecord(
							GlobalConfig.currentPatientID,
							"self_image_upload");
		}
		// get the current patient has already some data in local Db.
		Cursor patientImageCusor = db.getCountForPatientImages(
				GlobalConfig.currentPatientID,
				ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
		// Any row in the count cursor marks the patient as having local images. The cursor is
		// closed in either case.
		if (patientImageCusor != null && patientImageCusor.getCount() > 0) {
			patientImageCount = 1;
		}
		if (patientImageCusor != null) {
			patientImageCusor.close();
		}

		// Check if data already exist in loal Db then don't execute service
		if ((patientImageCount == 1) || (lastSyncDateTime > 0l)) {

			// setRefreshActionButtonState does nothing here on first creation, because optionsMenu
			// is still null until onCreateOptionsMenu runs.
			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();
			dataList.setVisibility(View.VISIBLE);
			setRefreshActionButtonState(false);

		}

		return layout;
	}

	/**
	 * Detaching all three entries first means a second tap during the hide animation cannot start
	 * a second picker or permission flow.
	 */
	@Override
	public void onClick(View view) {
		layoutPdf.setOnClickListener(null);
		layoutCamera.setOnClickListener(null);
		layoutGallery.setOnClickListener(null);
		switch (view.getId()) {
			case R.id.layout_pdf:
				// Any flag other than 2 opens the PDF picker with request code 4.
				selectImageFromGallery(4);
				hidePopup();
				break;

			case R.id.layout_camera:
				callPermission(true);
				hidePopup();
				break;

			case R.id.layout_gallery:
				callPermission(false);
				hidePopup();
				break;
		}
	}

	/**
	 * Request codes are 1 for the custom camera, 2 for the multi-image picker, 3 for the tag
	 * screens and 4 for the PDF picker. activityResultValue handles the same codes, except that
	 * code 2 there opens the multi-image tag screen instead of running SaveImage.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Toast.makeText(mActivity, "Self upload onActivityResult", Toast.LENGTH_LONG).show();
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_CANCELED stops here. Any other result code is processed as long as data is
		// present.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case 1:
				if (data != null) {
					attachmentType = attachmentTypeImage;
					// The camera result carries tagged items under "imageTag", the same as the tag
					// screens, so it goes straight to insertion.
					receivedReturnIntentResult(0, data);
				}
				break;
			case 2:
				if (data != null) {
					attachmentType = attachmentTypeImage;
					new SaveImage().execute(data);
				}
				break;
			case 3:
				if (data != null) {
					receivedReturnIntentResult(1, data);
				}
				break;
			case 4: // PDF
				if (data != null) {
					attachmentType = attachmentTypePDF;
					new SaveImage().execute(data);
				}
				break;
		}

	}

	/**
	 * Keeps a row only when its thumbnail path is not blank and either the file exists or the row
	 * has a non-empty server data ID. Example: file present, kept. File missing with ID "57",
	 * kept. File missing with an empty ID, logged and dropped. A blank thumbnail path is dropped
	 * without a log.
	 */
	private void fetchPatientCaseSheetImages() {

		imageArry.clear();
		db = DbHelper.getInstance(getActivity());
		ArrayList<MultiMediaVO> tempImageArry = new ArrayList<MultiMediaVO>();

		// fetch data from self upload table using patient id and
		// imageUploadedByFlage
		tempImageArry = db.getPatientAllImages(GlobalConfig.currentPatientID,
				0);

		for (MultiMediaVO multimediaObj : tempImageArry) {
			if (StringUtils.isNotBlank(multimediaObj.getThumbNailImagePath())) {
				// check in crm folder same name of thumbnail image has stored,
				// if yes,
				// then only add them in imageArry,in list. other wise don't
				// add.
				String thumbNorpath = multimediaObj.getThumbNailImagePath();
				File file = new File(thumbNorpath);
				if (file.exists()) {
					imageArry.add(multimediaObj);
				} else {
					// the image is still listed if it already has a server id

					if (multimediaObj.getInestigationResultDataId().length() > 0) {
						imageArry.add(multimediaObj);
					} else {
						Log.e("image deleted before sync",
								"image deleted before sync");

					}
				}

			}

		}

	}

	/**
	 * Reinstalls the item listener because a non-sharing tap removes it before opening the pager.
	 */
	private void showPatientImagesIntoList() {
		adapter.notifyDataSetChanged();
		dataList.setOnItemClickListener(new ClickListener());
	}

	private class ClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View v, int pos,
				long id) {
			// In sharing mode a tap flips the item's checked flag and reports the whole list, not
			// just the tapped item.
			if (sharingMultimedia) {
				MultiMediaVO multiMediaVO = (MultiMediaVO) parent.getItemAtPosition(pos);
				multiMediaVO.setChecked(!multiMediaVO.isChecked());
				Log.e("multiMediaVO checked-----", "--" + multiMediaVO.isChecked());
				if (selfUploadListListener != null) {
					selfUploadListListener.getSelfUploadList(imageArry);
				}

				adapter.notifyDataSetChanged();
			} else {
				// Further taps are ignored until showPatientImagesIntoList or onResume reinstalls
				// the listener. The pager is opened with an empty path and the tapped index.
				dataList.setOnItemClickListener(null);
				selectedImageIndex = pos;
				String originalImagePath = "";
				setPic(originalImagePath);
			}
		}
	}

	/**
	 * Clears each item's in-memory thumbnail bytes before the list goes into the intent, keeping
	 * the parceled extras small. These are the same objects held by imageArry, so the grid's items
	 * lose those bytes too.
	 */
	private void setPic(String originalImagePath) {
		fileAdapterimageArry = new ArrayList<MultiMediaVO>();
		for (MultiMediaVO multiMediaVO : imageArry) {
			multiMediaVO.setThumbNailImageInByteFormat(null);
			fileAdapterimageArry.add(multiMediaVO);

		}

		// open the full image pager at the selected image
		Intent intent = new Intent(mActivity, ShowFullImagePagerActivity.class);
		intent.putExtra("imagePath", originalImagePath);
		intent.putExtra("imageArray", fileAdapterimageArry);
		intent.putExtra("imageArrayIndex", selectedImageIndex);
		intent.putExtra("startFullImage", ConstantDef.TRUE_CONSTANT);

		startActivity(intent);

	}

	/**
	 * Integer.parseInt throws if PtID or PtTorvovelID is missing or not numeric in the session. The
	 * three receivers registered here must stay paired with the unregister calls in onPause,
	 * because unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	@Override
	public void onResume() {

		// Every later read in this method, and in the other methods, uses this static patient
		// state.
		GlobalConfig.currentPatientID = Integer.parseInt(user
				.get("PtID"));
		GlobalConfig.torvovelID = Integer.parseInt(user
				.get("PtTorvovelID"));
		GlobalConfig.patientName = user.get("PtName");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
		mActivity.registerReceiver(receiver, intentFilter);

		IntentFilter intentFilterDownLoadImage = new IntentFilter();
		intentFilterDownLoadImage
				.addAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT_SELF");
		mActivity.registerReceiver(receiverDownLoadImage,
				intentFilterDownLoadImage);

		IntentFilter fetchThumbNailIntentFilter = new IntentFilter();
		fetchThumbNailIntentFilter
				.addAction("com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT");
		mActivity.registerReceiver(fetchThumbnailReceiver,
				fetchThumbNailIntentFilter);

		// get the current patient has already some data in local Db.
		Cursor patientImageCusor = db.getCountForPatientImages(
				GlobalConfig.currentPatientID,
				ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
		if (patientImageCusor != null && patientImageCusor.getCount() > 0) {
			patientImageCount = 1;
		}
		if (patientImageCusor != null) {
			patientImageCusor.close();
		}
		Helper.println("patientImageCount::" + patientImageCount);

		// show the progress bar if the thumbnail service is already running
		if (isPatientAllThumbNailServiceAlreadyRunning()) {
			ringProgressDialog = new ProgressDialog(mActivity);
			setRefreshActionButtonState(true);
			Helper.setProgressBarForImages(ringProgressDialog,
					importingPatientThumbnailMsg);
		}

		if (GlobalConfig.currentPatientID != null
				&& GlobalConfig.currentPatientID > 0) {
			lastSyncDateTime = db
					.getLastSyncDateTimeFromSyncDataAndTimeRecord(
							GlobalConfig.currentPatientID,
							"self_image_upload");
		}
		Helper.println("GlobalConfig.currentPatientID::"
				+ GlobalConfig.currentPatientID);
		Helper.println("lastSyncDateTime::" + lastSyncDateTime);

		// All four conditions must hold. Example: a first visit for patient 12 with count 0,
		// service idle and sync time 0 starts the download. Its 105 broadcast reloads the grid. On
		// the next resume the count is 1, so the grid loads from the database instead.
		if ((patientImageCount == 0) && (GlobalConfig.currentPatientID > 0)
				&& !isPatientAllThumbNailServiceAlreadyRunning()
				&& (lastSyncDateTime == 0l)) {
			// start downloading thumbnails, only if patient images are not
			// available in local Db and the service is not already running

			setRefreshActionButtonState(true);
			startPatientImageDownLoadingService();

		}

		// Check if data already exist in loal Db then don't execute service
		if ((patientImageCount == 1) || (lastSyncDateTime > 0l)) {

			// This can also dismiss the ring dialog just created above when the service runs but
			// local data already exists.
			if (ringProgressDialog != null) {
				ringProgressDialog.dismiss();
			}
		}

		// In sharing mode the list is not refilled here, so it keeps what onCreateView loaded,
		// including the checked flags set by taps.
		if (!sharingMultimedia) {
			if ((patientImageCount == 1) || (lastSyncDateTime > 0l)) {

				fetchPatientCaseSheetImages();
				showPatientImagesIntoList();
				dataList.setVisibility(View.VISIBLE);
				setRefreshActionButtonState(false);

			}
		}

		dataList.setOnItemClickListener(new ClickListener());
		super.onResume();

	}

	/**
	 * Dialogs are dismissed so none stays attached to a paused window. If the service is still
	 * running, onResume shows the ring again.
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
	 * Shows a non-cancelable loading dialog and starts the original-image download service with
	 * the local row ID, the server data ID and the file name. "SELF_UPLOAD" marks the request as
	 * coming from this screen.
	 */
	private void startDownLoadImageService(String sqlLiteID,
			String originalImageID, String originalPathFileName) {

		ringProgressDialog = new ProgressDialog(mActivity);
		Helper.setProgressBarStage(ringProgressDialog,
				importingPatientThumbnailMsg);
		ringProgressDialog.dismiss();

		dialog = new ProgressDialog(mActivity);
		dialog = new ProgressDialog(mActivity, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		dialog.setMessage(ConstantDef.IMAGE_LOADING_MSG);
		dialog.setCancelable(false);
		dialog.show();
		setRefreshActionButtonState(true);

		Intent intentToStaartDownLoadService = new Intent(mActivity,
				DownLoadOriginalImageFromServerService.class);

		Bundle bundle = new Bundle();

		bundle.putString("originalPathFileName", originalPathFileName);
		// here OriginalVideoID is server generated data id
		bundle.putString("originalVideoID", originalImageID);

		bundle.putString("sqlLiteID", sqlLiteID);
		bundle.putString("SELF_UPLOAD", "SELF_UPLOAD");

		intentToStaartDownLoadService.putExtras(bundle);

		mActivity.startService(intentToStaartDownLoadService);

	}

	/**
	 * Matches the service by its fully qualified name as a string, so moving or renaming that
	 * class needs this string changed too.
	 */
	private boolean isPatientAllThumbNailServiceAlreadyRunning() {
		return Helper
				.isServiceRunning(
						(ActivityManager) mActivity
								.getSystemService(Activity.ACTIVITY_SERVICE),
						"com.torvovel.esharapp.service.DownLoadPatientAllSelfUploadedThumbNailService");
	}

	/**
	 * The ring dialog created here is the one fetchThumbnailReceiver advances and dismisses.
	 */
	private void startPatientImageDownLoadingService() {
		ringProgressDialog = new ProgressDialog(mActivity);
		Helper.setProgressBarForImages(ringProgressDialog,
				importingPatientThumbnailMsg);

		Intent intentToStaartDownLoadService = new Intent(mActivity,
				DownLoadPatientAllSelfUploadedThumbNailService.class);
		Bundle bundle = new Bundle();

		bundle.putInt("patientID", GlobalConfig.currentPatientID);
		intentToStaartDownLoadService.putExtras(bundle);

		mActivity.startService(intentToStaartDownLoadService);
	}

	/**
	 * No sync is requested when no account of the sync type exists. MANUAL and EXPEDITED
	 * ask the sync framework to run this sync now rather than wait for its schedule. "module" and
	 * "ptid" limit the sync to this patient's self uploads.
	 */
	public void onRefreshStarted1() {
		if (GlobalConfig.currentPatientID != null
				&& GlobalConfig.currentPatientID > 0) {

			Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
			if (accounts.length == 0) {
				return;
			}
			// When several sync accounts exist, the first one is used.
			TorvovelHospital = accounts[0];

			Bundle settingsBundle = new Bundle();
			settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			settingsBundle.putBoolean(
					ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
			settingsBundle.putString("syncType", "SyncRequested");
			settingsBundle.putString("module",
					"self_image_upload");
			settingsBundle.putInt("ptid", GlobalConfig.currentPatientID);
			ContentResolver.requestSync(
					TorvovelHospital,
					"com.torvovel.esharapp.data.provider",
					settingsBundle);

		}
	}

	/**
	 * Keeping the menu lets setRefreshActionButtonState find the refresh item. Until this runs,
	 * that method has no effect.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Helper.println("onCreateOptionsMenu::::");
		optionsMenu = menu;
		inflater.inflate(R.menu.refresh_menu, menu);
		if (isPatientAllThumbNailServiceAlreadyRunning()) {
			setRefreshActionButtonState(true);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * While the popup is visible, any item only closes it. The attachment item stays disabled for
	 * 500 ms, the length of the reveal animation. Every item, known or not, is reported as
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// call the superclass method first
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
				break;
			default:
				break;
		}
		return true;

	}

	/**
	 * Restores the listeners that onClick removed, so the next menu choice is accepted.
	 */
	public void openMenuDialogPopup() {
		layoutPdf.setOnClickListener(this);
		layoutCamera.setOnClickListener(this);
		layoutGallery.setOnClickListener(this);
		showPopoup();
	}

	/**
	 * From Lollipop on, the menu appears with a circular reveal. Older versions get a grey
	 * background and are shown at once.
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
	 * The reveal grows from (width − 100, 0) of layoutMenu2 to a radius of the larger side.
	 * Example: 1080 by 600 starts at x 980 on the top edge and grows to 1080.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	void enterReveal() {
		// get the center for the clipping circle
		int x = layoutMenu2.getMeasuredWidth() - 100;
		int y = layoutMenu2.getMeasuredHeight() / 2;

		// get the final radius for the clipping circle
		int finalRadius = Math.max(layoutMenu2.getWidth(),
				layoutMenu2.getHeight());

		// create the animator for this view (the start radius is zero)
		Animator anim = ViewAnimationUtils.createCircularReveal(layoutMenu2, x,
				0, 0, finalRadius);
		anim.setDuration(500);

		// make the view visible and start the animation
		layoutMenu.setVisibility(View.VISIBLE);
		anim.start();
	}

	/**
	 * Shrinks from the same point, starting at the view width. layoutMenu is hidden only in
	 * onAnimationEnd, so the shrinking circle stays visible until it closes.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	void exitReveal() {
		// get the center for the clipping circle
		int x = layoutMenu2.getMeasuredWidth() - 100;
		int y = layoutMenu2.getMeasuredHeight() / 2;

		// get the initial radius for the clipping circle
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
	 * Both pickers are started on mActivity, so their results arrive at that activity rather than
	 * at this fragment's onActivityResult.
	 */
	public void selectImageFromGallery(int flag) {
		if (flag == 2) {// image picker
			Intent multiImagePickerIntent = new Intent(
					"patientApp.ACTION_MULTIPLE_PICK");
			mActivity.startActivityForResult(multiImagePickerIntent, 2);
		} else {
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			galleryIntent.setType("application/pdf");
			mActivity.startActivityForResult(galleryIntent, 4);
		}

	}

	/**
	 * Swaps the refresh item's action view for an indeterminate progress layout, or removes it.
	 * Nothing happens while the menu or item is missing.
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
		Helper.println("setRefreshActionButtonState::::");

		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu
					.findItem(R.id.refresh_menu);
			if (refreshItem != null) {
				Helper.println("refreshItem Not NULL::::");
				if (refreshing) {
					Helper.println("refreshing" + refreshing);
					refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
				} else {
					Helper.println("refreshing" + refreshing);
					refreshItem.setActionView(null);
				}
			}
		}

	}

	/**
	 * Reads imageFileName and mCurrentPhotoPath, which the caller sets just before. Example:
	 * "IMG_1" gives thumbnail name "thumb_IMG_1" and original name "original_IMG_1". A PDF row
	 * gets the pdf_icon drawable as its PNG thumbnail bytes. Any exception shows "Failed to load",
	 * but steps already done, such as the insert, remain.
	 */
	private void insertPatientSelfImageIntoLocalDB(Integer selfFlag, String tagName) {
		ContentResolver resolver = mActivity.getContentResolver();

		try {

			String scannedImageName = imageFileName;
			MultiMediaVO multiMediaVO = new MultiMediaVO(0, 0, "", "", "", tagName,
					"Picture", GlobalConfig.currentPatientID,
					"thumb_"
							+ scannedImageName,
					"original_"
							+ scannedImageName,
					scannedImageName, attachmentType.equals(attachmentTypeImage)
					? "jpg" : "pdf", mCurrentPhotoPath, 0);

			multiMediaVO.setPatientSqlLiteVisitID(0);
			multiMediaVO
					.setImageUploadBy(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);

			multiMediaVO.setSelfFlag(selfFlag);

			multiMediaVO.setDateCreatedOn(new Date().getTime());
			// Image attachments get investigation ID 86, anything else 1000.
			multiMediaVO.setInvestigationID(attachmentType.equals(attachmentTypeImage)
					? 86
					: 1000);
			if (attachmentType.equals(attachmentTypePDF)) {
				Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] image = stream.toByteArray();
				multiMediaVO.setThumbNailImageInByteFormat(image);
			}
			// insert the record into the local db
			Long multiMediaSqlLiteID = db.persisitPtInvestigationResult(
					multiMediaVO,
					false);

			fetchPatientCaseSheetImages();
			showPatientImagesIntoList();

			dataList.smoothScrollToPosition(imageArry.size() + 1);

			// sync data and image
			if (GlobalConfig.currentPatientID != null
					&& GlobalConfig.currentPatientID > 0) {
				// Unlike onRefreshStarted1, there is no empty check here. With no sync account,
				// indexing [0] throws and the catch shows the toast after the row was already
				// stored and the grid reloaded.
				TorvovelHospital = mAccountManager
						.getAccountsByType("com.torvovel.esharapp.services.sync")[0];

				Bundle settingsBundle = new Bundle();
				settingsBundle.putBoolean(
						ContentResolver.SYNC_EXTRAS_MANUAL, true);
				settingsBundle.putBoolean(
						ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
				settingsBundle.putString("syncType", "SyncRequested");
				settingsBundle
						.putString(
								"module",
								"self_image_upload");
				settingsBundle.putInt("ptid", GlobalConfig.currentPatientID);
				ContentResolver
						.requestSync(
								TorvovelHospital,
								"com.torvovel.esharapp.data.provider",
								settingsBundle);

			}

			imageClicked = true;
		} catch (Exception e) {
			Toast.makeText(mActivity, "Failed to load", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * mActivity is taken as the parent of the hosting activity. Dialogs, receivers, services and
	 * activity launches in this class go through that parent.
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = getActivity().getParent();
		if (activity instanceof SharingActivity) {
			selfUploadListListener = (onSelfUploadListListener) activity;
		}
		super.onAttach(activity);
	}

	/**
	 * Empties the shared list and invalidates the adapter, so a detached grid holds no items.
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
	 * Opens the custom camera with request code 1, whose result arrives at mActivity.
	 */
	private void openCustomCameraActivity() {
		Intent intent = new Intent(mActivity.getApplicationContext(),
				CustomCameraActivity.class);
		mActivity.startActivityForResult(intent, 1);
		mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Resolves the picked content in the background, passing 0 for images and 2 otherwise. It
	 * stores the path and file name in the fragment's fields, which openImageTagActivity reads
	 * after onPostExecute. A blank path or the literal string "null" counts as failure and gives
	 * the retry toast.
	 */
	private class SaveImage extends AsyncTask<Intent, Void, HashMap<String, String>> {
		/**
		 * This dialog shadows the fragment's dialog field, so onPause and the progress receiver
		 * never touch it.
		 */
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(mActivity);
			dialog.setMessage("processing...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, String> doInBackground(Intent... data) {
			int isPDF = attachmentType.equals(attachmentTypeImage)
					? 0
					: 2;
			HashMap<String, String> response = Helper.getImageFromGallery(data[0], mActivity, isPDF);
			if (response != null) {

				mCurrentPhotoPath = response.get("imagePath");
				imageFileName = response.get("imageFileName");
				if (!TextUtils.isEmpty(mCurrentPhotoPath) && !mCurrentPhotoPath.equalsIgnoreCase("null")) {
					Helper.addImageIntoGallery(mCurrentPhotoPath, mActivity);
				} else {
					response = null;
				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> aVoid) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (aVoid != null) {
				openImageTagActivity();
			} else {
				Toast.makeText(mActivity, "Please try again.", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * The tag screen's result comes back with request code 3, and its "imageTag" list is stored by
	 * receivedReturnIntentResult.
	 */
	private void openImageTagActivity() {
		Intent intent = new Intent(mActivity, ImageTagActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("imagePath", mCurrentPhotoPath);
		bundle.putString("attachmentType", attachmentType);
		bundle.putString("imageName", imageFileName);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, 3);
	}

	/**
	 * Passes the picked paths under "all_path" with documentFlag "0". It uses the same request
	 * code 3 as the single tag screen.
	 */
	private void openMultiImageTagActivity(String[] pathArray) {
		Intent intent = new Intent(getActivity().getApplicationContext(), CustomGalleryEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("documentFlag", "0");
		intent.putExtras(bundle);
		intent.putExtra("all_path", pathArray);
		mActivity.startActivityForResult(intent, 3);
	}

	/**
	 * For each tagged item, the shared path and name fields are set and then the item is inserted,
	 * because the insert reads those fields. Example: two items give two rows, two grid reloads
	 * and two sync requests.
	 */
	private void receivedReturnIntentResult(int requestCode, Intent data) {
		if (data != null) {
			ArrayList<MultiMediaVO> multiMediaVOs = (ArrayList<MultiMediaVO>) data.getExtras().getSerializable("imageTag");
			if (multiMediaVOs != null && multiMediaVOs.size() > 0) {
				for (int i = 0; i < multiMediaVOs.size(); i++) {
					MultiMediaVO multiMediaVO = multiMediaVOs.get(i);
					mCurrentPhotoPath = multiMediaVO.getOriginalImagePath();
					imageFileName = multiMediaVO.getFileName();
					insertPatientSelfImageIntoLocalDB(multiMediaVO.getSelfFlag(), multiMediaVO.getTagName());
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.e("", "onDestroy .... fragment");
		super.onDestroy();
	}

	/**
	 * Handles results that arrive at mActivity with the same codes as onActivityResult. For code 2
	 * it passes the picked paths to the multi-image tag screen.
	 */
	public void activityResultValue(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case 1:
				if (data != null) {
					attachmentType = attachmentTypeImage;
					receivedReturnIntentResult(0, data);
				}
				break;
			case 2:
				if (data != null) {
					attachmentType = attachmentTypeImage;
					openMultiImageTagActivity(data.getStringArrayExtra("all_path"));
				}
				break;
			case 3:
				if (data != null) {
					receivedReturnIntentResult(1, data);
				}
				break;
			case 4: // PDF
				if (data != null) {
					attachmentType = attachmentTypePDF;
					new SaveImage().execute(data);
				}
				break;
		}
	}

	/**
	 * Stores the choice in isCamera so a later grant can resume it. It checks write storage, then
	 * read storage, then camera, stopping at the first one not yet granted. Example: write
	 * granted, read not, so code 4 is requested and the method returns. The gallery route also
	 * needs camera permission.
	 */
	private void callPermission(boolean camera) {

		boolean cameraFlag = camera;
		isCamera = cameraFlag;

		boolean b = askForPermission("android.permission.WRITE_EXTERNAL_STORAGE", WRITE_EXST);
		if (!b) return;
		if (b) b = askForPermission("android.permission.READ_EXTERNAL_STORAGE", READ_EXST);
		if (!b) return;
		if (b) b = askForPermission("android.permission.CAMERA", CAMERA);
		if (!b) return;

		if (b) {
			if (cameraFlag) {
				openCustomCameraActivity();
			} else {
				selectImageFromGallery(2);
			}
		}
	}

	/**
	 * Returns true only when already granted. Otherwise it fires the request and returns false,
	 * and the answer arrives later through the request code.
	 */
	private boolean askForPermission(final String permission, Integer requestCode) {

		if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
				ActivityCompat.requestPermissions(mActivity.getParent(), new String[]{permission}, requestCode);
			} else {
				ActivityCompat.requestPermissions(mActivity.getParent(), new String[]{permission}, requestCode);
			}

			return false;
		}
		return true;
	}

	boolean isCamera = false;

	/**
	 * Only the first grant result is checked, since each request asks for one permission. A grant
	 * for code 3, 4 or 5 re-runs callPermission to reach the next check. A denial ends the flow
	 * until the user taps again.
	 */
	public void onRequestPermissionsResults(int requestCode, String permissions[], int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			switch (requestCode) {
				case 3:
					callPermission(isCamera);
					break;
				case 4:
					callPermission(isCamera);
					break;
				case 5: {
					callPermission(isCamera);
					Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Implemented by the sharing host, which receives the current list with its checked flags
	 * after each toggle.
	 */
	public interface onSelfUploadListListener {
		void getSelfUploadList(ArrayList<MultiMediaVO> imageArry);
	}

}
