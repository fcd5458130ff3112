/*
 * Shows a swipeable full-screen pager over the MultiMediaVO list passed in the intent, and fetches
 * an item's original file on demand. The adapter calls back into downloadFile, which maps the
 * item's investigation ID to a path kind. It opens a local copy if one exists, and otherwise
 * starts DownLoadOriginalImageFromServerService behind a non-cancelable progress dialog. Results
 * come back as broadcasts, which are received only between onResume and onPause. A completed
 * download stores the path on the item, refreshes the pager and marks the screen, so that back
 * returns RESULT_OK with the caller's parentPosition.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.torvovel.esharapp.GalleryWidget.FilePagerAdapter;
import com.torvovel.esharapp.GalleryWidget.GalleryViewPager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.service.DownLoadOriginalImageFromServerService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ShowFullImagePagerActivity extends Activity {

    /**
     * Replaced in onCreate by the list passed under "imageArray".
     */
    private ArrayList<MultiMediaVO> imageArry = new ArrayList<MultiMediaVO>();
    private ImageView imgBackNavigation;
    /**
     * Set by the download receiver; decides whether back reports RESULT_OK.
     */
    private boolean isDownload = false;
    private int pcsfStatus = 100;
    private FilePagerAdapter adapter;
    /**
     * Index of the item whose download is pending. The download receiver applies its result to
     * this index, so only the most recent request is tracked.
     */
    private int imagePosition;
    /**
     * Static, so it is shared across instances. It is set from the intent in onCreate, defaulting
     * to ConstantDef.TRUE_CONSTANT, and cleared on the first page scroll.
     */
    public static boolean startFullImage;
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_full_image_pager);

        getIntent();

        Bundle bundle = getIntent().getExtras();

        if(Build.VERSION.SDK_INT>=24){
            try{
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Defaults to 0; it is both the first page shown and the item downloaded at once when
        // downLoadFlag is set.
        final int imageArrayIndex = bundle.getInt(
                "imageArrayIndex", 0);
        startFullImage = bundle.getBoolean(
                "startFullImage",ConstantDef.TRUE_CONSTANT);

        // Unchecked cast: the caller must put an ArrayList of MultiMediaVO under "imageArray".
        imageArry = (ArrayList<MultiMediaVO>) bundle.getSerializable("imageArray");

        imgBackNavigation = (ImageView) findViewById(R.id.img_back_navigation);
        imgBackNavigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back sends RESULT_OK only after a completed download, echoing parentPosition as
                // a string. Otherwise the activity finishes with the default RESULT_CANCELED.
                if (isDownload) {
                    Intent intent = new Intent();

                    if (getIntent().hasExtra("parentPosition")) {
                        intent.putExtra("parentPosition", ShowFullImagePagerActivity.this.getIntent().getStringExtra("parentPosition"));
                    }

                    setResult(Activity.RESULT_OK, intent);
                }

                finish();
            }
        });

        final GalleryViewPager pager = (GalleryViewPager) findViewById(R.id.view_pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.e("","onPageSelected");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("","onPageScrolled");
                // XOR with true flips the flag, and the guard lets it move only from true to
                // false; later scrolls leave it false.
                if(startFullImage)
                    startFullImage^=true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("","onPageScrollStateChanged");
            }
        });


        // The display size in pixels is passed to the adapter along with the list.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height =size.y;

        // The anonymous subclass routes the adapter's download requests into downloadFile, which
        // records the position.
        adapter = new FilePagerAdapter(this, imageArry,width,height) {
            @Override
            public void downloadImage(MultiMediaVO aMultiMediaVO,int aPosition) {
                downloadFile(aMultiMediaVO,aPosition);
            }
        };

        pager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(imageArrayIndex);
        // download the selected image right away if requested
        if(getIntent().hasExtra("downLoadFlag") && getIntent().getBooleanExtra("downLoadFlag", false)) {
            downloadFile(imageArry.get(imageArrayIndex), imageArrayIndex);
        }

    }

    /**
     * Maps investigation ID 86 to path kind 0, 1000 to kind 2 and any other ID to kind 1, and uses
     * the same number as the service flag. getInvestigationID must be non-null here, because
     * intValue is called without a check.
     */
    private void downloadFile(MultiMediaVO imageVO,int  position) {
        imagePosition = position;
        File originalFile = null;
        //check files exist or not
        try {
            if(imageVO.getInvestigationID().intValue() == 86){
                originalFile = Helper.getPath(imageVO.getOriginalPathFileName(), 0);
            } else if(imageVO.getInvestigationID().intValue() == 1000){
                originalFile = Helper.getPath(imageVO.getOriginalPathFileName(), 2);
            }else {
                originalFile = Helper.getPath(imageVO.getOriginalPathFileName(), 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // With no local copy, a download starts only when connected; otherwise the user gets a
        // toast.
        if (!originalFile.exists()) {

            ConnectivityManager conn = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Helper.isConnected(conn)) {
                if (imageVO.getInvestigationID().intValue() == 86) {
                    startDownLoadImageService(imageVO.getSqlLiteID().toString(),
                            imageVO.getOrignalVideoId(), imageVO.getOriginalPathFileName(),0);
                }else if(imageVO.getInvestigationID().intValue() == 1000) {
                    startDownLoadImageService(imageVO.getSqlLiteID().toString(),
                            imageVO.getOrignalVideoId(), imageVO.getOriginalPathFileName(),2);
                }else {
                    startDownLoadImageService(imageVO.getSqlLiteID().toString(),
                            imageVO.getOrignalVideoId(), imageVO.getOriginalPathFileName(),1);
                }



            } else {
                Toast.makeText(getApplicationContext(), R.string.internet_not_available,
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            // With a local copy, ID 85 opens as a video and ID 1000 through Helper.PdfView; any
            // other ID does nothing here.
            if (imageVO.getInvestigationID().intValue() == 85) {
                displayVideo(Uri.fromFile(new File(originalFile.getAbsolutePath())));
            }else if(imageVO.getInvestigationID().intValue() == 1000){
                Helper.PdfView(getApplicationContext(),new File(originalFile.getAbsolutePath()).toString());
            }
        }
    }

    /**
     * Sends every value to the service as a string, including the flag. The dialog text follows
     * the flag: 1 uses the video message, 2 the PDF message, and anything else the image message.
     */
    private void startDownLoadImageService(String aSqlLiteId,
                                           String aOriginalVideoId, String aOriginalPathFileName
                                           ,int fileTypeFlag) {
        Intent imageServiceIntent = new Intent(this, DownLoadOriginalImageFromServerService.class);
        Bundle bundle = new Bundle();

        bundle.putString("originalPathFileName", aOriginalPathFileName);
        bundle.putString("originalVideoID", aOriginalVideoId);
        bundle.putString("sqlLiteID", aSqlLiteId);
        bundle.putString("file_type_flag", String.valueOf(fileTypeFlag));

        if (getIntent().hasExtra("parentPosition")) {
            bundle.putString("file_type_flag", String.valueOf(fileTypeFlag));
        }

        imageServiceIntent.putExtras(bundle);
        startService(imageServiceIntent);
        dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);

        if(fileTypeFlag == 1) {

            dialog.setMessage(getResources().getString(R.string.video_loading_msg));

        }else if(fileTypeFlag == 2) {
                dialog.setMessage(getResources().getString(R.string.pdf_loading_msg));

        }else{
            dialog.setMessage(getResources().getString(R.string.image_loading_msg));
        }

        // The dialog cannot be cancelled by the user; it is closed by the download receiver, by a
        // progress value of 105, or in onPause.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Replaced on each download start; the receivers and onPause act on whichever dialog was
     * created last.
     */
    private ProgressDialog dialog;

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume, so broadcasts sent while paused are missed.
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // two methods must stay balanced.
        unregisterReceiver(receiver);
        unregisterReceiver(receiverDownLoadImage);
        unregisterReceiver(fetchThumbnailReceiver);

        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter PatientImagesFilter = new IntentFilter();
        PatientImagesFilter.addAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
        registerReceiver(receiver, PatientImagesFilter);


        IntentFilter orignalImagesFilter = new IntentFilter();
        orignalImagesFilter.addAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT");
        registerReceiver(receiverDownLoadImage, orignalImagesFilter);

        IntentFilter fetchProgressBarIntentFilter = new IntentFilter();
        fetchProgressBarIntentFilter
                .addAction("com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT");

        registerReceiver(fetchThumbnailReceiver, fetchProgressBarIntentFilter);

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("Within PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION");
        }
    };

    /**
     * Stores the downloaded path on the item at imagePosition through setOriginalFileType and
     * refreshes the pager. It then opens ID 85 as a video, and for ID 1000 resolves the PDF path
     * again with kind 2.
     */
    private BroadcastReceiver receiverDownLoadImage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isDownload = true;
            if (dialog != null)
                dialog.cancel();

            String imagePath = intent.getExtras().getString("originalImagePath");
            Log.e("BroadcastReceiver","BroadcastReceiver PatientCaseSeet Image");
            MultiMediaVO multiMediaObject = imageArry.get(imagePosition);
            multiMediaObject.setOriginalFileType(imagePath);    //setting image path value to display the image from our associated path
            adapter.notifyDataSetChanged();
            if(multiMediaObject.getInvestigationID()!=null) {
                if (multiMediaObject.getInvestigationID().intValue() == 85) {
                    displayVideo(Uri.fromFile(new File(imagePath)));
                }else if(multiMediaObject.getInvestigationID().intValue() == 1000 ) {
                    File originalFile = null;
                    try {
                        originalFile = Helper.getPath(multiMediaObject.getOriginalPathFileName(), 2);
                        Helper.viewPDF(ShowFullImagePagerActivity.this,originalFile.getAbsolutePath());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    };

    private BroadcastReceiver fetchThumbnailReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getInt returns 0 when "progress" is absent; only 105 dismisses the dialog.
            Integer progress = intent.getExtras().getInt("progress");

            if (dialog != null
                    && progress == 105) {
                dialog.dismiss();
            }

        }
    };

    /**
     * Fires ACTION_VIEW with type video/mp4; startActivity throws ActivityNotFoundException if no
     * app handles it.
     */
    private void displayVideo(Uri videoURI) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);

        intent.setDataAndType(videoURI, "video/mp4");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the back button's handler, so both paths return the
        // same result.
        imgBackNavigation.performClick();
    }
}
