/*
 * Shows the current patient's self-uploaded images and PDFs in a grid read from the local
 * database, adds new ones from a custom camera screen, the gallery or a PDF picker, and asks the
 * sync framework to upload them. A new item moves through onActivityResult, then the SaveImage
 * background task for gallery and PDF picks, then the tag screen, then receivedReturnIntentResult,
 * and finally insertPatientSelfImageIntoLocalDB, which stores the row, reloads the grid and
 * requests a sync. Those steps hand the file path, file name and attachment type to each other
 * through fields, so they must run in that order. Three broadcast receivers, registered in
 * onResume and unregistered in onPause, react to list changes, to a finished download of one
 * original, and to progress of a bulk thumbnail import. On a first visit with nothing stored and
 * no earlier sync, onResume starts that import itself.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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

/**
 * The receivers below read and change this activity's fields and views directly; receivers
 * registered through the context run on the main thread, so they can update the grid and dialogs.
 */
public class PatientSelfUploadActivity extends AppCompatActivity {
    DbHelper db;
    private GridView dataList;
    private Toolbar toolbar;
    /**
     * Fires on the fetch-images action registered in onResume: it rebuilds imageArry from the
     * database and notifies the adapter, so newly stored or synced rows appear.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("receiver::");
            fetchPatientCaseSheetImages();
            showPatientImagesIntoList();
        }
    };
    private ProgressDialog ringProgressDialog;
    private ProgressDialog dialog;
    /**
     * Handles the end of a single original download: the file path comes in the
     * "originalImagePath" extra, and the tap gate is reopened before setPic because the item click
     * already closed it, so without that step setPic would not open the viewer.
     */
    private BroadcastReceiver receiverDownLoadImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("receiverDownLoadImage::");
            Bundle bundle = intent.getExtras();
            String file = bundle.getString("originalImagePath");
            isImageClicked = true;
            setPic(file);
        }
    };
    TorvovelImageAdapter adapter;
    /**
     * Follows the bulk thumbnail import through the "progress" extra: 0 to 99 moves the ring
     * dialog, 101 marks the download as done and insertion as under way, and 105 marks the end,
     * which reloads the grid, closes both dialogs and reopens the tap gate. For example, progress
     * 40 sets the import message and a bar at 40, while 101 only changes the message to
     * "Configuring N ...".
     */
    private BroadcastReceiver fetchThumbnailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("fetchThumbnailReceiver::");
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when the extra is absent, so a broadcast without "progress"
            // is treated as 0 percent.
            Integer progress = bundle.getInt("progress");

            if (ringProgressDialog != null && progress > -1)
                ringProgressDialog.setMessage(importingPatientThumbnailMsg);
            // Values of 100 and above skip this branch, so the markers 101 and 105 never move the
            // bar; at 105 the bar is set to 100 just before the dialog is dismissed.
            if (ringProgressDialog != null && progress < 100) {
                ringProgressDialog.setProgress(progress);
            }
            if (ringProgressDialog != null && progress == 101) {
                int totalDownLoadedItem = bundle.getInt("totalNumberofDownLoadedItem");
                ringProgressDialog.setMessage("Configuring " + totalDownLoadedItem + " "
                        + insertingPatientImageMsg);
            }

            if (ringProgressDialog != null && progress == 105) {
                setRefreshActionButtonState(false);
                fetchPatientCaseSheetImages();
                showPatientImagesIntoList();
                dataList.setVisibility(View.VISIBLE);
                ringProgressDialog.setProgress(100);
                ringProgressDialog.dismiss();
                isImageClicked = true;

            }

            // dialog is the per-item download dialog from startDownLoadImageService; it is closed
            // on the same 105 marker and the refresh spinner is cleared.
            if (dialog != null && progress == 105) {
                dialog.dismiss();
                setRefreshActionButtonState(false);
            }
        }
    };
    private AccountManager mAccountManager;
    /**
     * Holds the account used for the last sync request. It is reassigned on every request, and
     * because it is static every instance of the activity shares it.
     */
    private static Account TorvovelHospital;
    private MenuItem mMenuItem;
    private String importingPatientThumbnailMsg;
    private String insertingPatientImageMsg;
    private Menu optionsMenu;
    RelativeLayout patientSelfImageLinearLayout;
    LinearLayout patientselfImageTagLayout;
    EditText popupimageviewdesc;
    Button savebutton;
    /**
     * Backs the grid adapter. onCreate replaces it once, just before the adapter is built. After
     * that it is only cleared and refilled in place, so the adapter keeps seeing the same list
     * object.
     */
    ArrayList<MultiMediaVO> imageArry = new ArrayList<MultiMediaVO>();
    private LinearLayout layoutMenu,layoutMenu2,layoutPdf,layoutCamera,layoutGallery,layoutVideo;

    private Uri imageUri;

    String mCurrentPhotoPath;
    String imageFileName;
    Bitmap bitmap;
    /**
     * Request code of the camera screen, handled by case 1 in onActivityResult.
     */
    final int TAKE_PICTURE = 1;
    byte[] imageInByte;
    byte[] imageOriginalSizeinByte;
    byte[] serverOriginalImageSizeInByte;
    boolean imageClicked = false;
    private boolean isNavigationDrawer;
    private boolean comingForAttachment = false;
    HashMap<String, String> user;
    SessionManager session;
    Button btnClosePopup;
    /**
     * A 0/1 flag: onCreate sets it to 0, and onResume sets it to 1 once the database holds any
     * patient images. Nothing sets it back to 0 after that.
     */
    private int patientImageCount = 0;
    /**
     * Time of the last "self_image_upload" sync read in onResume. A value of 0 means no sync has
     * been recorded, which is one of the conditions for starting the bulk import.
     */
    private long lastSyncDateTime = 0;
    /**
     * Grid position of the last tapped item, passed to the viewer as the starting index.
     */
    private int selectedImageIndex;
    private SwipeRefreshLayout mPullToRefreshLayout;


    /**
     * Gate that lets a single tap open a single viewer or start a single download. setPic and the
     * item click clear it; onResume, the original image broadcast and the final progress
     * broadcast (105) set it again.
     */
    private boolean isImageClicked = true;

    /**
     * Set in onActivityResult to "image" or "pdf", read by SaveImage and by the insert step, and
     * cleared after a non-empty tag result has been handled.
     */
    String attachmentType = "";
    String attachmentTypeImage = "image";
    String attachmentTypePDF = "pdf";


    /**
     * Builds the toolbar, the attachment overlay and its handlers, pull-to-refresh and the grid
     * adapter, then reads the session user. It does not load the grid; onResume does that, after
     * the patient ids have been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_self_upload);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Self Upload");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
        layoutMenu2 = (LinearLayout) findViewById(R.id.layout_menu2);
        layoutPdf = (LinearLayout) findViewById(R.id.layout_pdf);
        layoutCamera = (LinearLayout) findViewById(R.id.layout_camera);
        layoutGallery = (LinearLayout) findViewById(R.id.layout_gallery);
        layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
        mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ptr_layout_for_patient_self_image);
        // The four colours cycle in the pull-to-refresh spinner.
        mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A sync is only requested when the device is online. The spinner and the
                // action-bar progress are cleared after a fixed 5 seconds, whether or not the sync
                // has finished, because requestSync gives no completion signal here.
                if (Helper.isConnected((ConnectivityManager) PatientSelfUploadActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE))) {
                    mPullToRefreshLayout.setRefreshing(true);
                    onRefreshStart();
                    setRefreshActionButtonState(true);
                    Log.d("Swipe", "Refreshing Dataaaaaaaa");
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshLayout.setRefreshing(false);
                            setRefreshActionButtonState(false);
                            Log.d("Swipe", "refreshing doneeeeeeeeeeee");
                        }
                    }, 5000);
                } else {
                    mPullToRefreshLayout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // A tap anywhere on the overlay closes it without choosing anything.
        layoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });

        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4 goes to the PDF picker; selectImageFromGallery treats any value
                // other than 2 that way.
                selectImageFromGallery(4);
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
            public void onClick(View v) {
                selectImageFromGallery(2);
                hidePopup();
            }
        });

        // The video entry only closes the overlay.
        layoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });


        patientSelfImageLinearLayout = (RelativeLayout) findViewById(R.id.patient_self_image_rootLayout);
        dataList = (GridView) findViewById(R.id.self_image_list);
        imageArry = new ArrayList<>();
        adapter = new TorvovelImageAdapter(this, R.layout.evolkoimageadapter_list,
                imageArry);
        dataList.setAdapter(adapter);
        dataList.smoothScrollToPosition(0);
        // DbHelper.getInstance returns a shared helper, and the application context is passed to
        // it rather than the activity.
        db = DbHelper.getInstance(getApplicationContext());
        mAccountManager = AccountManager.get(getApplicationContext());
        importingPatientThumbnailMsg = getString(R.string.importing_patient_thumbnails);
        insertingPatientImageMsg = getString(R.string.inserting_patient_images_msg);

        Context context = getApplicationContext();
        session = new SessionManager(context);
        // onResume later parses "PtID" and "PtTorvovelID" from this map as integers, so the map
        // must hold numeric strings under those keys.
        user = session.getUserDetails();

        String patientDetails = new StringBuilder(user.get("PtName")).append(", ")
                .append(user.get("PtTorvovelID")).toString();
        patientImageCount = 0;
    }

    /**
     * Grows the menu panel layoutMenu2 from a circle of radius 0 whose centre sits 100 px left of
     * the panel's right edge, at y 0. The final radius is the larger of width and height: for a
     * 400×300 panel the centre is (300, 0) and the radius grows to 400 over 500 ms. Both sizes are
     * 0 until the panel has been laid out.
     */
    void enterReveal() {
        // previously invisible view
        final View myView = layoutMenu2;

        // get the center for the clipping circle
        int cx = (myView.getMeasuredWidth() - 100);
        int cy = myView.getMeasuredHeight() / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim =
                null;
        anim = ViewAnimationUtils.createCircularReveal(myView, cx, 0, 0, finalRadius);

        // make the view visible and start the animation
        anim.setDuration(500);
        // The reveal animates layoutMenu2, but visibility is switched on layoutMenu, the view
        // whose isShown result onOptionsItemSelected checks.
        layoutMenu.setVisibility(View.VISIBLE);
        anim.start();

    }

    /**
     * perform cirular exit animation
     */
    void exitReveal() {
        // previously visible view
        final View myView = layoutMenu2;

        // get the center for the clipping circle
        int cx = (myView.getMeasuredWidth() - 100);
        int cy = myView.getMeasuredHeight() / 2;

        // get the initial radius for the clipping circle
        int initialRadius = myView.getWidth();

        // create the animation (the final radius is zero)
        Animator anim =
                null;
        anim = ViewAnimationUtils.createCircularReveal(myView, cx, 0, initialRadius, 0);

        // make the view invisible when the animation is done
        anim.setDuration(500);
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
     * createCircularReveal exists only from Lollipop (API 21). Older devices get a light grey
     * panel background and an instant show instead of the animation.
     */
    private void showPopoup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enterReveal();

        } else {
           layoutMenu2.setBackgroundColor(getResources().getColor(R.color.light_grey));
            layoutMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The counterpart to showPopoup: older devices hide the overlay at once instead of running the
     * exit animation.
     */
    private void hidePopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exitReveal();

        } else {
            layoutMenu.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Keeps the menu in optionsMenu because setRefreshActionButtonState finds the refresh item
     * through it and does nothing until this has run. If the thumbnail import is already running,
     * the spinner appears as soon as the menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        if (isPatientAllThumbNailServiceAlreadyRunning()) {
            setRefreshActionButtonState(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when the user selects an item from the Options Menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the overlay is showing, any menu tap only closes it and is consumed, so the tapped
        // item's own action does not run.
        super.onOptionsItemSelected(item);
        Log.e("", "onOptionsItemSelected ...");
        mMenuItem = item;
        if (layoutMenu.isShown()) {
            hidePopup();
            return true;
        }
        switch (item.getItemId()) {
            case R.id.refresh_menu:
                // Does the same as pull-to-refresh, but without the connectivity check.
                mPullToRefreshLayout.setRefreshing(true);
                onRefreshStart();
                setRefreshActionButtonState(true);
                Log.d("Swipe", "Refreshing Dataaaaaaaa");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshLayout.setRefreshing(false);
                        setRefreshActionButtonState(false);
                        Log.d("Swipe", "refreshing doneeeeeeeeeeee");
                    }
                }, 5000);
                break;
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_attachment:
                // The attachment item is disabled for 500 ms, so a quick double tap cannot open
                // the overlay twice.
                mMenuItem.setEnabled(false);
                openMenuDialogPopup();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMenuItem.setEnabled(true);
                    }
                }, 500);
                break;
        }
        // Returns true for every item id, including ids not handled above.
        return true;
    }

    private void openMenuDialogPopup() {

      showPopoup();

    }

    /**
     * Request codes: 1 is the camera screen, 2 the gallery, 4 the PDF picker and 3 the tag screen.
     * Camera results go straight to receivedReturnIntentResult in mode 0, which takes the path
     * from the returned item. Gallery and PDF results first pass through SaveImage and the tag
     * screen, whose result comes back as code 3 and uses mode 1, keeping the path that SaveImage
     * stored. resultCode is not checked, and null data is dropped either here or in
     * receivedReturnIntentResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                attachmentType = attachmentTypeImage;
                receivedReturnIntentResult(0, data);
                break;
            case 2:
                if (data != null) {
                    attachmentType = attachmentTypeImage;
                    new SaveImage().execute(data);
                }
                break;
            case 4:
                if (data != null) {
                    attachmentType = attachmentTypePDF;
                    new SaveImage().execute(data);
                }
                break;

            case 3:
                receivedReturnIntentResult(1, data);
                break;

        }
    }

    /**
     * Resolves the picked content to a local file off the main thread with a blocking dialog.
     * Helper.getImageFromGallery is called with mode 0 for images and 2 for PDFs. The resulting
     * path and file name are written to activity fields, and openImageTagActivity reads them after
     * onPostExecute.
     */
    private class SaveImage extends AsyncTask<Intent, Void, HashMap<String, String>> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // This dialog field belongs to the task and hides the activity's own dialog field,
            // which stays untouched.
            dialog = new ProgressDialog(PatientSelfUploadActivity.this);
            dialog.setMessage("processing...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, String> doInBackground(Intent... intents) {
            Intent image = intents[0];
            HashMap<String, String> imagePathFileName = Helper.getImageFromGallery(image, PatientSelfUploadActivity.this,
                    ((attachmentType.equals(attachmentTypeImage)) ? 0 : 2));
            if (imagePathFileName != null) {
                mCurrentPhotoPath = imagePathFileName.get("imagePath");
                imageFileName = imagePathFileName.get("imageFileName");
                // An empty path, or the literal text "null" in any case, counts as failure; the
                // task then returns null and onPostExecute shows the retry toast.
                if (TextUtils.isEmpty(mCurrentPhotoPath) || mCurrentPhotoPath.equalsIgnoreCase("null")) {
                    imagePathFileName = null;
                    return imagePathFileName;
                }
                // The resolved file is passed to Helper.addImageIntoGallery before the tag screen
                // opens.
                Helper.addImageIntoGallery(mCurrentPhotoPath, getApplicationContext());
            }
            return imagePathFileName;

        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A non-null result means mCurrentPhotoPath and imageFileName are set, which the tag
            // screen and the later insert depend on.
            if (result != null) {
                openImageTagActivity();
            } else {
                Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Refills imageArry with the patient-uploaded rows for GlobalConfig.patientSqlLiteID. A row is
     * kept if its thumbnail file exists locally, or if it has a non-empty investigation result
     * data id even without a local thumbnail. Other rows are dropped and logged as deleted before
     * sync. The adapter is not notified here, so callers follow this with
     * showPatientImagesIntoList.
     */
    private void fetchPatientCaseSheetImages() {
        imageArry.clear();
        ArrayList<MultiMediaVO> thumbNailImageList = db.getPatientAllImages(GlobalConfig.patientSqlLiteID,
                ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);

        File file;
        for (MultiMediaVO multiMediaVO : thumbNailImageList) {
            Log.e("", "multiMediaVO.getOrignalVideoId():::" + multiMediaVO.getOrignalVideoId()
                    + "   ::::   thumbnaildata id  ::::" + multiMediaVO.getThumbnailDataId());
            // This comparison only writes a log line and does not affect which rows are kept.
            if (multiMediaVO.getOrignalVideoId().equals(multiMediaVO.getThumbnailDataId())) {
                Log.e("", "Both Are sameeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
            }
            String pathFileName = multiMediaVO.getThumbNailImagePath();

            file = new File(pathFileName);
            if (file.exists()) {

                imageArry.add(multiMediaVO);

            } else if (multiMediaVO.getInestigationResultDataId().length() > 0) {
                imageArry.add(multiMediaVO);
            } else {
                Log.e("image deleted before sync", "image deleted before sync");
            }


        }
    }

    /**
     * Notifies the adapter of the refilled list and installs the grid click handler again on every
     * call; each call replaces the earlier listener.
     */
    private void showPatientImagesIntoList() {
        adapter.notifyDataSetChanged();
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                MultiMediaVO multiMediaVO = adapter.getItem(position);

                Log.e("", "multiMediaVO.gggggggggggggggggggggggggetInvestigationID() ::" + multiMediaVO.getInvestigationID());
                selectedImageIndex = position;
                try {
                    // Helper.getPath with mode 0 gives the local file for the item's original. If
                    // that file is missing and the device is online, one download is started
                    // behind the isImageClicked gate and the method returns; the viewer then opens
                    // from receiverDownLoadImage.
                    File file = Helper.getPath(multiMediaVO
                            .getOriginalPathFileName(), 0);
                    if (!file.exists()) {
                        if (Helper.isConnected((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))) {

                            if (isImageClicked) {
                                isImageClicked = false;
                                startDownLoadImageService(multiMediaVO
                                        .getSqlLiteID().toString(), multiMediaVO
                                        .getOrignalVideoId(), multiMediaVO
                                        .getOriginalPathFileName(), multiMediaVO
                                        .getInvestigationID());
                            }
                            return;
                        } else {
                            // When offline, the snackbar is shown and control still falls through
                            // to setPic with the path of the missing file.
                            Helper.showSnackBarAlert(
                                    getResources().getString(
                                            R.string.no_internet_msg),
                                    PatientSelfUploadActivity.this);
                        }
                    } else {
                        Log.e("", "multiMediaVO.getInvestigationID() ::"
                                + multiMediaVO.getInvestigationID());

                    }
                    // Reached when the original exists locally, or in the offline case above.
                    setPic(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception the download dialog, if one was created, is closed and the
                    // refresh spinner is cleared.
                    if (dialog != null) {
                        dialog.dismiss();
                        setRefreshActionButtonState(false);
                    }
                }

            }
        });

    }


    /**
     * Opens the full-screen pager with the whole list, the tapped index and the file path, at most
     * once each time the gate is open; the gate is closed before the viewer starts. Passing
     * imageArry as an extra requires MultiMediaVO to be Serializable, as the getSerializable cast
     * in receivedReturnIntentResult also does.
     */
    private void setPic(String path) {
        if (isImageClicked) {
            isImageClicked = false;
            if (dialog != null)
                dialog.dismiss();
            Intent i = new Intent(getApplicationContext(),
                    ShowFullImagePagerActivity.class);
            i.putExtra("imagePath", path);
            i.putExtra("imageArray", imageArry);
            i.putExtra("imageArrayIndex", selectedImageIndex);
            i.putExtra("startFullImage", ConstantDef.TRUE_CONSTANT);
            startActivity(i);
        }
    }

    /**
     * Detection goes by the fully qualified class name string, so the string must change if the
     * service class is renamed or moved.
     */
    private boolean isPatientAllThumbNailServiceAlreadyRunning() {
        return Helper.isServiceRunning((ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE),
                "com.torvovel.esharapp.service.DownLoadPatientAllSelfUploadedThumbNailService");
    }

    /**
     * The ring dialog is created before the service starts, so fetchThumbnailReceiver already has
     * a dialog to update when the first progress broadcast arrives. The service gets
     * GlobalConfig.currentPatientID under "patientID".
     */
    private void startPatientImageDownLoadingService() {
        ringProgressDialog = new ProgressDialog(this);
        Helper.setProgressBarStage(ringProgressDialog,
                importingPatientThumbnailMsg);
        Intent intent = new Intent(getApplicationContext(),
                DownLoadPatientAllSelfUploadedThumbNailService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("patientID", GlobalConfig.currentPatientID);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * Requests an expedited sync of the patient's self-uploaded images
     * through the SyncAdapter framework.
     */
    public void onRefreshStart() {
        // A null or non-positive patient id means no sync request is made.
        if (GlobalConfig.currentPatientID != null && GlobalConfig.currentPatientID > 0) {
            // Only the first account of this sync type is used. With none on the device, no
            // sync is requested.
            Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
            if (accounts.length == 0) {
                return;
            }
            TorvovelHospital = accounts[0];
            Bundle input = new Bundle();
            // MANUAL makes the sync framework ignore the sync settings and backoff, and EXPEDITED
            // puts the request at the front of the queue, so the upload starts at once.
            input.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            input.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            // These extras go to the sync adapter together with the request and identify the
            // module and the patient.
            input.putString("syncType", "SyncRequested");
            input.putString("module", "self_image_upload");
            input.putInt("ptid", GlobalConfig.currentPatientID);
            ContentResolver.requestSync(TorvovelHospital, "com.torvovel.esharapp.data.provider", input);
        }
    }

    /**
     * An argument of 2 opens a gallery chooser under request code 2. Any other value opens an
     * "application/pdf" content picker, and its result always comes back under request code 4.
     */
    public void selectImageFromGallery(int requestCode) {
        if (requestCode == 2) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(
                    Intent.createChooser(galleryIntent, "Complete action using"),
                    2);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            startActivityForResult ( intent, 4);
        }


    }

    /**
     * Swaps the refresh item's action view for an indeterminate progress layout, and passing null
     * restores the normal icon. It does nothing before onCreateOptionsMenu has run or if the menu
     * has no refresh item.
     */
    public void setRefreshActionButtonState(final boolean refreshing) {
        System.out.println("setRefreshActionButtonState::::");
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu
                    .findItem(R.id.refresh_menu);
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
     * Builds a record from the fields set earlier in the flow: imageFileName, mCurrentPhotoPath
     * and attachmentType. From a file name such as IMG_1.jpg it derives thumb_IMG_1.jpg and
     * original_IMG_1.jpg, with extension "jpg" or "pdf". It then stores the record, reloads the
     * grid and requests an expedited sync. Any exception along the way ends in the "Failed to
     * load" toast.
     */
    private void insertPatientSelfImageIntoLocalDB(final Integer selfFlag, String tagName) {
        long id = 0;
        ContentResolver cr = getContentResolver();
        try {

            MultiMediaVO multiMediaVO = new MultiMediaVO(
                    0,
                    0,
                    "",
                    "",
                    "",
                    tagName,
                    "Picture",
                    GlobalConfig.currentPatientID,
                    "thumb_" + imageFileName,
                    "original_" + imageFileName,
                    imageFileName,
                    ((attachmentType.equals(attachmentTypeImage)) ? "jpg" : "pdf"),
                    mCurrentPhotoPath, 0);
            multiMediaVO.setPatientSqlLiteVisitID(0);
            multiMediaVO
                    .setImageUploadBy(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
            multiMediaVO.setSelfFlag(selfFlag);
            multiMediaVO.setDateCreatedOn(new Date().getTime());
            multiMediaVO
                    .setInvestigationID(((attachmentType.equals(attachmentTypeImage)) ? 86 : 1000));

            // A PDF has no picture to shrink, so its thumbnail bytes are the pdf_icon drawable
            // encoded as PNG at quality 100.
            if (attachmentType.equals(attachmentTypePDF)) {
                BitmapDrawable drawable = (BitmapDrawable) getBaseContext().getResources().getDrawable(R.drawable.pdf_icon);
                Bitmap bmp = drawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] imageInByte = stream.toByteArray();
                multiMediaVO.setThumbNailImageInByteFormat(imageInByte);
            }
            id = db.persisitPtInvestigationResult(multiMediaVO, false);
            fetchPatientCaseSheetImages();
            showPatientImagesIntoList();
            // Scrolls toward the end of the grid, where the refreshed list places the new item in
            // view.
            dataList.smoothScrollToPosition(imageArry.size() + 1);

            // Makes the same sync request as onRefreshStart, so the new row is uploaded right
            // after it is stored.
            if (GlobalConfig.currentPatientID != null && GlobalConfig.currentPatientID > 0) {
                TorvovelHospital = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync")[0];
                Bundle input = new Bundle();
                input.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                input.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                input.putString("syncType", "SyncRequested");
                input.putString("module", "self_image_upload");
                input.putInt("ptid", GlobalConfig.currentPatientID);
                ContentResolver.requestSync(TorvovelHospital, "com.torvovel.esharapp.data.provider", input);
            }
            imageClicked = true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Failed to load",
                    Toast.LENGTH_SHORT).show();

        }
    }

 
    /**
     * The camera result comes back under TAKE_PICTURE, which is 1, and is handled as mode 0 in
     * receivedReturnIntentResult.
     */
    private void openCustomCameraActivity() {
        Intent intent = new Intent(this, CustomCameraActivity.class);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Sends the file path and attachment type to the tag screen; its result comes back under
     * request code 3.
     */
    private void openImageTagActivity() {
        Intent intent = new Intent(this, ImageTagActivity.class);
        Bundle extras = new Bundle();
        extras.putString("imagePath", mCurrentPhotoPath);
        extras.putString("attachmentType", attachmentType);
        intent.putExtras(extras);
        startActivityForResult(intent, 3);
    }

    /**
     * Only the first item of the returned "imageTag" list is used. Mode 0, from the camera, takes
     * the path and file name from that item. Mode 1, from the tag screen, keeps the values
     * SaveImage already stored. A tag name of "Cancel", in any case, deletes the local file; any
     * other tag stores the record. attachmentType is cleared only when a non-empty list arrives.
     */
    private void receivedReturnIntentResult(int requestCode, Intent data) {
        ArrayList<MultiMediaVO> multiMediaList = null;
        if (data != null) {
            Bundle extras = data.getExtras();
            multiMediaList = (ArrayList<MultiMediaVO>) extras
                    .getSerializable("imageTag");
            if (multiMediaList != null && multiMediaList.size() > 0) {
                MultiMediaVO multiMediaVO = multiMediaList.get(0);
                if (requestCode == 0) {
                    mCurrentPhotoPath = multiMediaVO.getOriginalImagePath();
                    imageFileName = multiMediaVO.getFileName();
                }
                if (multiMediaVO.getTagName().equalsIgnoreCase("Cancel")) {
                    deleteImage();
                } else {
                    insertPatientSelfImageIntoLocalDB(multiMediaVO.getSelfFlag(), multiMediaVO.getTagName());
                }
                attachmentType = "";
            }
        }
    }

    /**
     * Removes the file at mCurrentPhotoPath if it exists; whether the delete succeeded is only
     * logged.
     */
    private void deleteImage() {
        File f = new File(mCurrentPhotoPath);
        if (f.exists()) {
            boolean deleted = f.delete();
            Log.e("", "deleted:" + deleted);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and starts the service that fetches one original,
     * passing its local id, remote id and target file name. The dialog is closed by setPic, by the
     * 105 progress marker, by onPause or by the click handler's catch block. The ring dialog is
     * set up and dismissed at once, which leaves ringProgressDialog non-null for the progress
     * receiver.
     */
    private void startDownLoadImageService(String sqlLiteID,
                                           String originalVideoID, String originalPathFileName, Integer investigationId) {
        ringProgressDialog = new ProgressDialog(this);
        Helper.setProgressBarStage(ringProgressDialog,
                importingPatientThumbnailMsg);
        ringProgressDialog.dismiss();
        dialog = new ProgressDialog(this);
        dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        // The loading message depends on the investigation id: 86 is an image, 1000 a PDF and 85 a
        // video. Any other id shows the dialog without a message.
        if (investigationId == 86) dialog.setMessage(getString(R.string.image_loading_msg));
        else if (investigationId == 1000) dialog.setMessage(getString(R.string.pdf_loading_msg));
        else if (investigationId == 85) dialog.setMessage(getString(R.string.video_loading_msg));
        dialog.setCancelable(false);
        dialog.show();
        setRefreshActionButtonState(true);
        Intent intent = new Intent(getApplicationContext(),
                DownLoadOriginalImageFromServerService.class);
        Bundle bundle = new Bundle();
        bundle.putString("originalPathFileName", originalPathFileName);
        bundle.putString("originalVideoID", originalVideoID);
        bundle.putString("sqlLiteID", sqlLiteID);
        intent.putExtras(bundle);
        startService(intent);

    }

    @Override
    protected void onResume() {
        // Reopens the tap gate each time the screen returns, so one tap can again open the viewer
        // or start a download.
        isImageClicked = true;
        // Copies the session patient ids into GlobalConfig before anything below reads them; the
        // sync requests and the import service read currentPatientID.
        GlobalConfig.currentPatientID = Integer.parseInt(user
                .get("PtID"));
        GlobalConfig.torvovelID = Integer.parseInt(user
                .get("PtTorvovelID"));
        GlobalConfig.patientName = user.get("PtName");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
        // RECEIVER_NOT_EXPORTED limits each receiver to broadcasts from this app. Every
        // registration here is paired with an unregisterReceiver call in onPause.
        ContextCompat.registerReceiver(this, receiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilterDownLoadImage = new IntentFilter();
        intentFilterDownLoadImage.addAction(
                        "com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT");
        ContextCompat.registerReceiver(this, receiverDownLoadImage, intentFilterDownLoadImage,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFetchThumbnailFilter = new IntentFilter();
        intentFetchThumbnailFilter
                .addAction("com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT");
        ContextCompat.registerReceiver(this, fetchThumbnailReceiver, intentFetchThumbnailFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);


        // Only whether the cursor has any rows matters. The cursor is closed right after it is
        // checked.
        Cursor patientImages = db.getCountForPatientImages(
                GlobalConfig.currentPatientID,
                ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
        if (patientImages != null && patientImages.getCount() > 0)
            patientImageCount = 1;
        if (patientImages != null)
            patientImages.close();
        System.out.println("patientImageCount::" + patientImageCount);
        // If the import is still running from an earlier visit, any old ring dialog is dismissed
        // and a new one is attached to this instance, so later progress broadcasts update a
        // visible dialog.
        if (isPatientAllThumbNailServiceAlreadyRunning()) {
            if (ringProgressDialog != null)
                ringProgressDialog.dismiss();
            ringProgressDialog = new ProgressDialog(this);
            setRefreshActionButtonState(true);
            Helper.setProgressBarStage(ringProgressDialog,
                    importingPatientThumbnailMsg);
        }
        if (GlobalConfig.currentPatientID != null && GlobalConfig.currentPatientID > 0) {
            lastSyncDateTime = db.getLastSyncDateTimeFromSyncDataAndTimeRecord(GlobalConfig.currentPatientID, "self_image_upload");
        }


        System.out.println("GlobalConfig.currentPatientID::" + GlobalConfig.currentPatientID);
        System.out.println("lastSyncDateTime::" + lastSyncDateTime);
        // The bulk import starts only when nothing is stored, the patient id is positive, the
        // import is not already running and no sync has ever been recorded. For example, a new
        // patient with 0 rows and lastSyncDateTime 0 triggers it, while a patient who synced once
        // and has no images does not.
        if (patientImageCount == 0
                && GlobalConfig.currentPatientID > 0
                && !isPatientAllThumbNailServiceAlreadyRunning() && lastSyncDateTime == 0) {
            setRefreshActionButtonState(true);
            startPatientImageDownLoadingService();

        }

        if (patientImageCount == 1 || lastSyncDateTime > 0) {
            if (ringProgressDialog != null)
                ringProgressDialog.dismiss();
        }

        // Stored rows or an earlier sync are enough to load the grid straight from the database,
        // without waiting for the import.
        if (patientImageCount == 1 || lastSyncDateTime > 0) {
            fetchPatientCaseSheetImages();
            showPatientImagesIntoList();
            dataList.setVisibility(View.VISIBLE);
            setRefreshActionButtonState(false);
        }


        super.onResume();
    }

    /**
     * Unregisters the three receivers registered in onResume and dismisses any open dialogs, so
     * none of them outlives the visible activity. A download that finishes while the activity is
     * paused is not received here.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        unregisterReceiver(receiverDownLoadImage);
        unregisterReceiver(fetchThumbnailReceiver);
        if (ringProgressDialog != null)
            ringProgressDialog.dismiss();
        if (dialog != null) {
            dialog.dismiss();
            setRefreshActionButtonState(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.e("", "onDestroy .... ");
        super.onDestroy();


    }


    /**
     * The hardware menu key is consumed, so it never opens the options menu on devices that have
     * one.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
