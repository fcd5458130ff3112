package com.torvovel.esharapp.commonuiforall;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OneViewRecordActivity extends AppCompatActivity implements
        EvdaBexPdfHelper.PdfListener {

    /**
     * When false, saved images are not appended; the filter is re-enabled and the list is
     * reloaded.
     */
    private boolean isImageDisplayed = true;
    ImageView iv_camera;

    PtMobAppointmentVO ptMobAppointmentVO;

    FloatingActionButton cameraFloatingBtn;
    FloatingActionButton galleryFloatingBtn;
    FloatingActionButton pdfFloatingBtn;
    FloatingActionMenu uploadFloatingActionMenuBtn;

    /**
     * Index into patientEntities, and into that entry's multimedia list, of the item whose file
     * name is being fetched.
     */
    int labPdfParentPos = 0;
    int labPdfChildPos = 0;

    ImageView iv_add_more, iv_send;
    LinearLayout llGalleryView;
    LinearLayout llPDFView;
    ProgressBar progressBar1;
    /**
     * Compared against attachmentTypeImage to choose the gallery fromType. Any value other than
     * "image" gives 2.
     */
    String attachmentType="";
    String attachmentTypeImage="image";
    private MultiMediaVO selectedPDFitem;
    private boolean isLoading;
    private int patientId;
    private RelativeLayout rv_payment;

    /**
     * Expects the file URL at index 0 and the file name at index 1. Any exception during the
     * download finishes the activity.
     */
    private class HttpAsyncTaskForDownloadingPDF extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            try {
                String url = strings[0];
                String fileName = strings[1];
                DownloadpdfInDownloadFolder(url, fileName);
                return null;
            }catch(Exception e){
                finish();
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Expects the endpoint at index 0 and the record id at index 1, which is sent as
     * "originalVideoID". The result is the raw response body from Helper.createHTTPConnection.
     */
    private class HttpAsyncTaskForPDFname extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String decreptedString = "";
            JsonObject input = new JsonObject();
            input.addProperty("originalVideoID", arg0[1]);

            decreptedString = Helper.createHTTPConnection(arg0[0], input.toString());
            return decreptedString;
        }

        @Override
        protected void onPostExecute(String result) {
            setRegistration();
            try {
                // parse JSON data
                if ((result != null)) {
                    // A null or empty response shows no message; only the progress bar is hidden.
                    try {
                        if (result.length() > 0) {
                            JSONObject operation = new JSONObject(result);

                            // A response without "pdfFileName" throws JSONException, which shows
                            // the failure toast below.
                            selectedPDFitem.setFileName(operation.getString("pdfFileName"));
                            if (StringUtils.isNotBlank(selectedPDFitem.getFileName())) {
                                dbHelper.updatePDFfileName(selectedPDFitem);
                                // labPdfParentPos and labPdfChildPos must point at the row of
                                // selectedPDFitem. Only the child list's emptiness is checked, so
                                // a stale parent index throws.
                                List<MultiMediaVO> multiMediaVOArrayList = patientEntities.get(labPdfParentPos).getMultiMediaVOArrayList();
                                if (multiMediaVOArrayList.size() > 0) {
                                    // update pdf name
                                    multiMediaVOArrayList.get(labPdfChildPos).setFileName(selectedPDFitem.getFileName());
                                    // The extension is the text after the last dot. For "scan.JPG"
                                    // it is "JPG". A name with no dot gives lastIndexOf -1, so the
                                    // whole name is compared. A null, 0 or 1000 investigation id,
                                    // or a "pdf" extension, shows the PDF message. Other files
                                    // show the image message only for id 86 or jpg/jpeg. The
                                    // download below starts in every case.
                                    if (selectedPDFitem.getInvestigationID() != null && selectedPDFitem.getInvestigationID()!=1000 && selectedPDFitem.getInvestigationID()!=0 &&  !selectedPDFitem.getFileName().substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1).equalsIgnoreCase("pdf")) {
                                        if (selectedPDFitem.getInvestigationID() == 86 || selectedPDFitem.getFileName().substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1).equalsIgnoreCase("jpg") || selectedPDFitem.getFileName().substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1).equalsIgnoreCase("jpeg")) {
                                            Toast.makeText(OneViewRecordActivity.this, getResources().getString(R.string.image_downloading), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(OneViewRecordActivity.this, "Downloading PDF Please Wait", Toast.LENGTH_SHORT).show();
                                    }
                                    // calling Async task to download pdf
                                    new HttpAsyncTaskForDownloadingPDF().execute("https://files.example/flex/images", selectedPDFitem.getFileName());
                                }
                            } else {
                                Toast.makeText(OneViewRecordActivity.this, "Some problem in Downloading PDF", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e1) {
                        Toast.makeText(OneViewRecordActivity.this, "Some problem in Downloading PDF", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    } finally {
                        if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
                            progressBar1.setVisibility(View.GONE);
                        }
                    }
                }
            } finally {
                // Both finally blocks hide the bar. The inner one covers parse failures, and this
                // one also covers a null result.
                if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
                    progressBar1.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Last image data returned by Helper.getImageFromGallery. It is replaced on every SaveImage
     * run.
     */
    HashMap<String, String> stringHashMap;
    private ArrayList<PatientEntity> patientEntities;
    private OneViewAdapter oneViewAdapter;
    private RecyclerView rv_data_containor;
    private DbHelper dbHelper;
    private Activity mActivityRef;
    private boolean isGallery;
    private String[] requestPermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @SuppressLint("StaticFieldLeak")
    private class SaveImage extends AsyncTask<Intent, Void, HashMap<String, String>> {
        ProgressDialog dialog;
        long sqliteIdAsync = 0L;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(OneViewRecordActivity.this, R.style.AppCompatAlertDialogStyle);
            dialog.setMessage("processing...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, String> doInBackground(Intent... intents) {
            Intent data = intents[0];
            // Writes the outer stringHashMap field from the background thread. It is left empty
            // when no usable path comes back.
            stringHashMap = new HashMap<>();
            int fromType = 0;
            // fromType 0 for images, 2 for any other attachment type.
            if(!attachmentType.equals(attachmentTypeImage))
                fromType=2;
            HashMap<String, String> data1 = Helper.getImageFromGallery(data, OneViewRecordActivity.this, fromType);
            if (data1 != null) {
                String imagePath = data1.get("imagePath");
                String imageFileName = data1.get("imageFileName");
                // The path may come back as the literal text "null", so that is rejected along
                // with an empty path.
                if (!TextUtils.isEmpty(imagePath) && !imagePath.equalsIgnoreCase("null")) {
                    Helper.addImageIntoGallery(imagePath, OneViewRecordActivity.this);
                    stringHashMap = data1;
                    sqliteIdAsync = insertPatientSelfImageIntoLocalDB();
                    return stringHashMap;
                }
            }
            // Returning null makes onPostExecute show "Please try again."
            return null;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> stringHashMap) {
            // A trailing entry with registered_by 1 is dropped before the new record is appended,
            // so the new record becomes the last row.
            if (patientEntities != null && patientEntities.size() > 0 && patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {
                patientEntities.remove(patientEntities.size() - 1);
                oneViewAdapter.notifyItemRemoved(patientEntities.size() - 1);
            }
            if (stringHashMap != null && isImageDisplayed) {
                // Index 0 is taken to be the record just saved. An empty list throws
                // IndexOutOfBoundsException.
                List<PatientEntity> multiImageArrayList = MultiMediaVO.getUploadedImagesNew1(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase(), OneViewRecordActivity.this);
                long sqlLiteId = multiImageArrayList.get(0).getSqlLiteID();
                PatientEntity patientEntity = multiImageArrayList.get(0);
                // Compares by sqlLiteId so a record already in the list is not added a second
                // time.
                boolean isExist = patientEntities.stream().map(PatientEntity::getSqlLiteID).collect(Collectors.toList()).indexOf(sqlLiteId) != -1;
                if (!isExist) {
                    patientEntities.add(patientEntity);
                    if (oneViewAdapter != null) {
                        if (patientEntities.size() > 0) {
                            oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
                            rv_data_containor.smoothScrollToPosition(patientEntities.size() - 1);
                        }
                    } else {
                        // no adapter yet, create it with the current list
                        setRecyclerViewAdapter(patientEntities);
                    }
                }
                if (dialog.isShowing())
                    dialog.dismiss();
                // isLoading is cleared only after 2000 ms, giving the insert and scroll time to
                // settle before more loading is allowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Enable loading again
                        isLoading = false;
                    }
                }, 2000);
            } else if (stringHashMap != null && !isImageDisplayed) {
                isImageDisplayed = true;
                fetchAllRecords();
                if (dialog.isShowing())
                    dialog.dismiss();
            } else {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(OneViewRecordActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }
            enableScrollFlag();
            super.onPostExecute(stringHashMap);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveImageFromCamera extends AsyncTask<Intent, Void, Long> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(OneViewRecordActivity.this, R.style.AppCompatAlertDialogStyle);
            dialog.setMessage("processing...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Intent... intents) {
            Intent data = intents[0];
            Bundle extras = data.getExtras();
            // A result of 0 means nothing was stored, and onPostExecute treats it as a failure.
            long sqliteId = 0;
            // Requires extras holding an "imageTag" list. Only its first image is stored, and
            // further entries are ignored.
            ArrayList<MultiMediaVO> clickedImages = (ArrayList<MultiMediaVO>) extras.getSerializable("imageTag");
            if (clickedImages != null && clickedImages.size() > 0) {
                MultiMediaVO multiMediaVO = clickedImages.get(0);
                sqliteId = insertPatientSelfImageIntoLocalDB(multiMediaVO);
            }
            return sqliteId;
        }

        @Override
        protected void onPostExecute(Long sqliteId) {
            setRegistration();
            if (patientEntities != null && patientEntities.size() > 0 && patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {
                patientEntities.remove(patientEntities.size() - 1);
                oneViewAdapter.notifyItemRemoved(patientEntities.size() - 1);
            }
            if (sqliteId != null && sqliteId > 0 && isImageDisplayed) {
                List<PatientEntity> multiImageArrayList = MultiMediaVO.getUploadedImagesNew1(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase(), OneViewRecordActivity.this);
                long sqLiteId = multiImageArrayList.get(0).getSqlLiteID();
                PatientEntity patientEntity = multiImageArrayList.get(0);
                boolean isExist = patientEntities.stream().map(PatientEntity::getSqlLiteID).collect(Collectors.toList()).indexOf(sqLiteId) != -1;
                if (!isExist) {
                    patientEntities.add(patientEntity);
                    if (oneViewAdapter != null) {
                        if (patientEntities.size() > 0) {
                            oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
                            rv_data_containor.smoothScrollToPosition(patientEntities.size() - 1);
                        }
                    } else {
                        // no adapter yet, create it with the current list
                        setRecyclerViewAdapter(patientEntities);
                    }
                }
                if (dialog.isShowing())
                    dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Enable loading again
                        isLoading = false;
                    }
                }, 2000);
            } else if (sqliteId != null && sqliteId > 0 && !isImageDisplayed) {
                isImageDisplayed = true;
                fetchAllRecords();
                if (dialog.isShowing())
                    dialog.dismiss();
            } else {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(OneViewRecordActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
            }
            enableScrollFlag();
            super.onPostExecute(sqliteId);
        }
    }

    private class ClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The listener is removed at once so a double tap cannot start two pickers or two
            // requests. It is put back after 300 ms.
            view.setOnClickListener(null);
            // The floating menu is closed before acting so it does not stay open over the picker
            // or camera.
            if (uploadFloatingActionMenuBtn.isOpened())
                uploadFloatingActionMenuBtn.close(true);
            switch (view.getId()) {
                case R.id.pdfFloatingBtn:
                case R.id.llPDFView:
                    // isGallery records which picker was asked for, even when the permission
                    // prompt appears instead of the picker.
                    isGallery = false;
                    // Request code 1001 is used for both the PDF and the gallery permission
                    // requests. Picker type 4 is PDF and 2 is image.
                    if (Helper.chkAndReqPermissions(mActivityRef, requestPermission, 1001)) {
                        selectImageFromGallery(4);
                    }
                    break;
                case R.id.iv_camera:
                case R.id.cameraFloatingBtn:
                    openCustomCameraActivity();
                    break;
                case R.id.galleryFloatingBtn:
                case R.id.llGalleryView:
                    isGallery = true;
                    if (Helper.chkAndReqPermissions(mActivityRef, requestPermission, 1001)) {
                        // for image
                        selectImageFromGallery(2);
                    }
                    break;
                case R.id.iv_add_more:
                    bottomActionScheet(1);
                    break;
                case R.id.iv_send:
                    saveRemoteConsult();
                    break;
                case R.id.rv_payment:
                    isActivateHealthRADAR();
                    break;
                default:
                    break;
            }
            // re-enable clicks after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A fresh ClickListner is attached, so this applies only to views meant to use
                    // this listener.
                    view.setOnClickListener(new ClickListner());
                }
            }, 300);
        }
    }

    private boolean isRxDisplayed = true;
    private boolean isApptDisplayed = true;
    private boolean isLabDisplayed = true;
    private boolean isRadarDisplayed = true;
    private boolean isAncDisplayed = true;
    private boolean isOtherDisplayed = true;

    /**
     * Each filter icon toggles its own visibility flag, then the icon is restyled and all records
     * are reloaded.
     */
    private class MenuClickListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            boolean isSelected = false;
            Drawable filterBgId = null;
            switch (view.getId()) {
                case R.id.iv_rx_menu:
                    isRxDisplayed = !isRxDisplayed;
                    isSelected = isRxDisplayed;
                    filterBgId = getDrawable(R.drawable.rx_filter_bg);
                    break;
                case R.id.iv_appt_menu:
                    isApptDisplayed = !isApptDisplayed;
                    isSelected = isApptDisplayed;
                    filterBgId = getDrawable(R.drawable.appt_menu_bg);
                    break;
                case R.id.iv_galary_menu:
                    isImageDisplayed = !isImageDisplayed;
                    isSelected = isImageDisplayed;
                    filterBgId = getDrawable(R.drawable.gallery_menu_bg);
                    break;
                case R.id.iv_lab_menu:
                    isLabDisplayed = !isLabDisplayed;
                    isSelected = isLabDisplayed;
                    filterBgId = getDrawable(R.drawable.lab_menu_bg);
                    break;
                case R.id.iv_radar_menu:
                    isRadarDisplayed = !isRadarDisplayed;
                    isSelected = isRadarDisplayed;
                    filterBgId = getDrawable(R.drawable.radar_menu_bg);
                    break;
                case R.id.iv_anc_menu:
                    isAncDisplayed = !isAncDisplayed;
                    isSelected = isAncDisplayed;
                    filterBgId = getDrawable(R.drawable.anc_menu_bg);
                    break;
                case R.id.iv_alert_menu:
                    isOtherDisplayed = !isOtherDisplayed;
                    isSelected = isOtherDisplayed;
                    filterBgId = getDrawable(R.drawable.alert_menu_bg);
                    break;
                // An unknown id still restyles the view as unselected with a null background and
                // reloads the records.
                default:
                    break;
            }
            setFilterFlag((ImageView) view, isSelected, filterBgId);
            // fetch All records again after click on menu
            fetchAllRecords();
        }
    }

}
