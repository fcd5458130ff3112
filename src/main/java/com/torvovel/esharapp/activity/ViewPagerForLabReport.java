/*
 * Shows the lab report files of one patient's lab order as a swipeable full-size pager with a
 * thumbnail strip beneath it. Both widgets are backed by the same list, loaded from the local
 * database. onCreate reads the order, patient and starting index from the intent, then finds the
 * views, then builds the adapters, so the ids are in place before the query runs. The pager and
 * the strip keep each other in step through imagePosition and each item's selected flag. When a
 * page asks for its original image and no local copy exists, a background task fetches it, saves
 * it under an "original_" name and refreshes both adapters.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.torvovel.esharapp.GalleryWidget.GalleryViewPager;
import com.torvovel.esharapp.GalleryWidget.LabReportFilePagerAdapter;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.TouchView.TouchImageView;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.HttpConnectionClass;
import com.torvovel.esharapp.utils.ScalingUtilities;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerForLabReport extends Activity {
    private GalleryViewPager viewPager;
    /**
     * Index of the file now shown, shared by the pager, the thumbnail strip and the download
     * callback; the listeners use it as a list index without a check, so it must stay within
     * multiMediaList's range.
     */
    private int imagePosition = 0;
    private Gallery gallery;
    private RelativeLayout galleryLayout;
    private GalleryImageAdapter galleryImageAdapter;
    private TouchImageView imageView;
    private DbHelper dbConnector=null;
    private List<MultiMediaVO> multiMediaList;
    private LabReportFilePagerAdapter mLabReportFilePagerAdapter;
    private LinearLayout lv_expand_parent;
    /**
     * The ids default to 0 when the intent lacks them; width and height hold the display size in
     * pixels and are filled in initVar.
     */
    private int patientId, labOrderId, height, width;
    private DownloadManager downloadManager;
    private long downloadReference;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image_lab_report);
        // Must run before initVar, which queries the database with labOrderId and patientId and
        // opens at imagePosition.
        parseBundle();
        setActionBar();
        // The views are looked up here because initVar then attaches adapters and listeners to
        // them.
        initView();
        initVar();
    }

    private void parseBundle() {
        multiMediaList = new ArrayList<MultiMediaVO>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra is read only if present, so a missing key leaves its field at 0; with no
            // image_position the screen opens on the first file.
            if (extras.containsKey("image_position"))
                imagePosition = extras.getInt("image_position");
            if (extras.containsKey("patientId"))
                patientId = extras.getInt("patientId");
            if (extras.containsKey("lab_order_id"))
                labOrderId = extras.getInt("lab_order_id");
        }
    }

    private void setActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_theme_color)));
            // The title has the form "<name> <age>/<sex>", built from the patient details held in
            // GlobalConfig.
            String title = GlobalConfig.patientName + " " + GlobalConfig.pateintAge + "/" + GlobalConfig.patientSex;
            mActionBar.setTitle(title);
        }
    }

    private void initView() {
        viewPager = (GalleryViewPager) findViewById(R.id.pager);
        viewPager.setDuplicateParentStateEnabled(false);
        viewPager.setOffscreenPageLimit(0);
        gallery = (Gallery) findViewById(R.id.gallery1);
        imageView = (TouchImageView) findViewById(R.id.full_image_view);
        // The single zoomable image view is hidden, and files are shown through the pager pages
        // instead.
        imageView.setVisibility(View.GONE);
        galleryLayout = (RelativeLayout) findViewById(R.id.gallery_layout);
    }

    private void initVar() {

        dbConnector = DbHelper.getInstance(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        multiMediaList = new ArrayList<>();
        // The list returned here is the one both adapters and both listeners read, so replacing it
        // later would leave them out of step.
        multiMediaList = dbConnector.getMultimediaDataOfLabReport(labOrderId, true, patientId);

        // The pager adapter calls downloadImage when a page needs its full image. This override
        // records that page as current and starts a fetch only when no "original_" copy exists on
        // disk.
        mLabReportFilePagerAdapter = new LabReportFilePagerAdapter(this, multiMediaList, width, height) {
            @Override
            public void downloadImage(MultiMediaVO multiMediaVO, int imagePosition) {
                ViewPagerForLabReport.this.imagePosition = imagePosition;
                File file = Helper.setPath(3);
                String imageFileName = "original_" + multiMediaVO.getThumbNailImagePath();
                File myFile = new File(file, imageFileName);
                // An image already saved is not requested again. When offline, the no-internet
                // notice is shown instead of a request.
                if (!myFile.exists()) {
                    if (Helper.isConnected((ConnectivityManager) ViewPagerForLabReport.this.getSystemService(CONNECTIVITY_SERVICE))) {
                        // The arguments follow the order the task reads them: the original image
                        // id first, then the thumbnail path.
                        new GetOrigionalImage().execute(multiMediaVO.getOrignalVideoId(), multiMediaVO.getThumbNailImagePath());
                    } else {
                        Helper.showNoInternet(ViewPagerForLabReport.this);
                    }
                }
            }
        };

        viewPager.setAdapter(mLabReportFilePagerAdapter);
        galleryImageAdapter = new GalleryImageAdapter(this);
        gallery.setSpacing(10);
        gallery.setAdapter(galleryImageAdapter);
        gallery.setCallbackDuringFling(false);
        // Both widgets start at the index passed in the intent; for example, image_position 2
        // opens the third file in the pager and highlights the third thumbnail.
        viewPager.setCurrentItem(imagePosition);
        gallery.setSelection(imagePosition);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears the flag on the previous item before moving imagePosition, so only one
                // item stays marked selected. The strip is then redrawn and the pager follows.
                multiMediaList.get(imagePosition).setSelected(false);
                imagePosition = position;
                multiMediaList.get(imagePosition).setSelected(true);
                galleryImageAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(imagePosition);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Mirrors the strip listener: a swipe moves the highlight and scrolls the strip to
                // the same index.
                multiMediaList.get(imagePosition).setSelected(false);
                imagePosition = index;
                multiMediaList.get(imagePosition).setSelected(true);
                galleryImageAdapter.notifyDataSetChanged();
                gallery.setSelection(imagePosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });
    }

    /**
     * Fetches one original image off the main thread. It shows a progress dialog while it runs and
     * reports a failure with a toast afterwards.
     */
    private class GetOrigionalImage extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        boolean downloadFailed = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ViewPagerForLabReport.this);
            progressDialog.setMessage("Downloading Image...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            String orignalImageId = params[0];
            String thumbnailImagePath = params[1];

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("original_image_id", orignalImageId);

            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                // Any exception here, including a failed request, is caught below and only marks
                // the download as failed.
                byteArrayOutputStream = HttpConnectionClass.serverResponseInByteArray(jsonObject.toString(), "https://api.clinic.example/RestEasy/multimediaServices/downLoadOriginalImage", getBaseContext(), null, null);
                // The saved name must use the same "original_" prefix that downloadImage checks;
                // otherwise the file would be fetched again on each request.
                thumbnailImagePath = "original_" + thumbnailImagePath;
                Helper.createThumbNailForLabReport(thumbnailImagePath, byteArrayOutputStream.toByteArray(), 3);
                File file = Helper.setPath(3);
                String filePath = new File(file, thumbnailImagePath).getAbsolutePath();
                // Registers the saved file with the device gallery by its absolute path.
                Helper.addImageIntoGallery(filePath, ViewPagerForLabReport.this);

            } catch (Exception e) {
                e.printStackTrace();
                downloadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (downloadFailed)
                Toast.makeText(ViewPagerForLabReport.this, "Unable to download image", Toast.LENGTH_SHORT).show();
            // Refreshing both adapters lets the pages and thumbnails pick up the newly saved file.
            // This also runs after a failure.
            mLabReportFilePagerAdapter.notifyDataSetChanged();
            galleryImageAdapter.notifyDataSetChanged();
            super.onPostExecute(result);

        }

    }

    /**
     * Adapter for the thumbnail strip that reads the activity's multiMediaList directly, so its
     * count and items always match the pager's list.
     */
    public class GalleryImageAdapter extends BaseAdapter {
        private Context mContext;

        public GalleryImageAdapter(Context c) {
            mContext = c;
            scalingUtilities = new ScalingUtilities();
        }

        @Override
        public int getCount() {
            return multiMediaList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return multiMediaList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MultiMediaVO multiMediaVo = multiMediaList.get(position);
            ImageView imageView = new ImageView(mContext);
            // Each thumbnail is a new 150 by 150 pixel view with 2 pixels of padding, stretched
            // with FIT_XY.
            imageView.setLayoutParams(new Gallery.LayoutParams(150, 150));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(2, 2, 2, 2);

            try {
                File file = Helper.setPath(3);
                // Thumbnails are cached on disk as "thumb_" plus the stored path. When that file
                // is missing, it is first written from the bytes kept with the item.
                String fileName = "thumb_" + multiMediaVo.getThumbNailImagePath();
                File myFile = new File(file, fileName);
                if (!myFile.exists()) {
                    if (multiMediaVo.getThumbNailImageInByteFormat() != null && multiMediaVo.getThumbNailImageInByteFormat().length != 0) {
                        try {
                            Helper.createThumbNailForLabReport(fileName, multiMediaVo.getThumbNailImageInByteFormat(), 3);
                            // Bitmaps are decoded at a third of the screen width; for example, a
                            // 1080 pixel wide display gives 360 by 360.
                            scalingUtilities.loadBitmap(myFile.getAbsolutePath(), imageView, width / 3, width / 3, multiMediaVo, ViewPagerForLabReport.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Items with no stored thumbnail bytes show a fixed x-ray placeholder
                        // icon.
                        imageView.setImageResource(R.drawable.ic_xray_test);
                    }
                } else {
                    scalingUtilities.loadBitmap(myFile.getAbsolutePath(), imageView, width / 3, width / 3, multiMediaVo, ViewPagerForLabReport.this);
                }
            } catch (Exception e) {
                // If building the thumbnail fails, the bare view is still returned, so the strip
                // keeps its slot.
                e.printStackTrace();
            }
            return imageView;
        }

        ScalingUtilities scalingUtilities;

    }
}
