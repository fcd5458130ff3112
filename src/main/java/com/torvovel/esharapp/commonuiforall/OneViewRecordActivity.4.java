package com.torvovel.esharapp.commonuiforall;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ShowFullImageActivity;
import com.torvovel.esharapp.activity.immunization.ImmunizationNewActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.Appointment;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.newdashboardui.Dashboard;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class OneViewRecordActivity extends AppCompatActivity implements EvdaBexPdfHelper.PdfListener {

    private DbHelper dbHelper;
    private int patientId;
    private ArrayList<PatientEntity> patientEntities;
    private RecyclerView rv_data_containor;
    private OneViewAdapter oneViewAdapter;
    private LinearLayoutManager MyLayoutManager;
    private boolean isLoading;
    private boolean isLastVisibleItem;
    private PatientEntity patientEntity;


    ProgressBar progressBar1;
    PtMobAppointmentVO ptMobAppointmentVO;
    Bundle bundle;

    private boolean isRxDisplayed = true;
    private boolean isApptDisplayed = true;
    private boolean isImageDisplayed = true;
    private boolean isLabDisplayed = true;
    private boolean isRadarDisplayed = true;
    private boolean isAncDisplayed = true;
    private boolean isOtherDisplayed = true;

    private int parentPosition = -1;
    private boolean isNotifyAdapter = false;

    private PopupWindow popupWindaow = null;
    private int touchFlag = 0;
    private boolean imageClicked = false;

    private String defaultDocId;
    SessionManager session;
    private boolean isCovid;
    private DownloadManager downloadManager;
    private long downloadReference;
    private BroadcastReceiver downloadReceiver;
    private MultiMediaVO selectedPDFitem;
    int labPdfParentPos = 0; // current exp list index selected record for parent
    int labPdfChildPos = 0; // current exp list index selected record for child
    private DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    RelativeLayout rlNoRecords;

    /**
     * Joins the base URL and file name with File.separator, which is "/" on Android. Nothing is
     * queued when baseUrl is empty, and any failure while building or queuing the request is
     * printed and then swallowed.
     */
    private void DownloadpdfInDownloadFolder(String baseUrl, String fileName1) {
        try {
            if (!TextUtils.isEmpty(baseUrl)) {
                String downloadUrl = baseUrl + File.separator + fileName1;
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setMimeType("application/pdf");
                request.allowScanningByMediaScanner();
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName1);
                // The id returned by enqueue is kept in downloadReference.
                // ACTION_DOWNLOAD_COMPLETE broadcasts carry the id of the download that finished,
                // so this value can be compared against them.
                downloadReference = downloadManager.enqueue(request);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiverDownLoadImage,receiver,receiverVisitSync;
    private BroadcastReceiver labReceiver,alertReceiver,apptReceiver,radarReceiver;
    /**
     * Pairs each receiver field with the action string it listens for. The receivers must already
     * be assigned before this runs.
     */
    private void registerRecievers() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
        IntentFilter bIntentDownLoadImage = new IntentFilter();
        bIntentDownLoadImage.addAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT");
        registerReceiver(receiverDownLoadImage, bIntentDownLoadImage);
        IntentFilter bIntent = new IntentFilter();
        bIntent.addAction("com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT");
        registerReceiver(receiver, bIntent);
        IntentFilter bIntentVisitSync = new IntentFilter("com.torvovel.PtVisit.CUSTOM_INTENT");
        registerReceiver(receiverVisitSync, bIntentVisitSync);
        IntentFilter bIntentLabSync = new IntentFilter();
        bIntentLabSync.addAction("com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT");
        registerReceiver(labReceiver, bIntentLabSync);
        IntentFilter bIntentAlertSync = new IntentFilter();
        bIntentAlertSync.addAction("com.torvovel.Alert.CUSTOM_INTENT");
        registerReceiver(alertReceiver, bIntentAlertSync);
        IntentFilter intentFilterAppt = new IntentFilter();
        intentFilterAppt.addAction("com.torvovel.Appointment.CUSTOM_INTENT");
        registerReceiver(apptReceiver, intentFilterAppt);
        IntentFilter intentFilterRadar = new IntentFilter();
        intentFilterRadar.addAction("com.torvovel.Radar.CUSTOM_INTENT");
        registerReceiver(radarReceiver, intentFilterRadar);
    }

    @Override
    protected void onPause() {
        // Dismisses any open popup before the activity leaves the foreground, so no window stays
        // attached to a paused activity.
        if (popupWindaow != null && popupWindaow.isShowing()) {
            popupWindaow.dismiss();
        }
        changeReadStatus();
        super.onPause();
    }

    /**
     * Scales the bitmap to a square of _32sdp pixels and keeps only a circle inside it. For
     * example, if that size is 64 px, the circle is centred at (32, 32) with radius 32.
     */
    public Bitmap createCircleBitmap(Bitmap bitmap) {
        int imageSize =(int) getResources().getDimension(R.dimen._32sdp);
        bitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, true);
        Bitmap output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getHeight(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The circle has to be drawn before SRC_IN is set. SRC_IN then keeps bitmap pixels only
        // where the circle left opaque pixels, and everything outside stays transparent.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    /**
     * Rebuilds the whole list on every call, so it is cleared first to avoid duplicate rows. Each
     * record type is added only when its display flag is set.
     */
    private void fetchAllRecords() {
        patientEntities.clear();
        if(!TextUtils.isEmpty(defaultDocId) && !defaultDocId.equalsIgnoreCase("1")){
            addUserData();
        }

        //add rx
        if ((isRxDisplayed || isAncDisplayed) && ptMobAppointmentVO.getApptDocId() != 1 && !isCovid) {
            patientEntities.addAll(PtVisit.parseCursor(PtVisit.getVisitData(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper
                    .getReadableDatabase(), isRxDisplayed, isAncDisplayed), patientId, this));
        }

        //add COVID Certificate Details
        if (isCovid) {
            patientEntities.addAll(PtVisit.parseCursor(PtVisit.getCovidVaccinationData(patientId, dbHelper
                    .getReadableDatabase()), patientId, this));

        }
        //add appointment
        if (isApptDisplayed && !defaultDocId.equalsIgnoreCase("1")) {
            ArrayList<Appointment> appointmentListEntities = new ArrayList<>();
            appointmentListEntities.addAll(Appointment.fetchAppointmentDetialsForRecordsScreen(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase()));

            if (appointmentListEntities.size() > 0) {
                patientEntities.addAll(appointmentListEntities);
            }
        }
        //add images
        if (isImageDisplayed) {
            ArrayList<MultiMediaVO> images = new ArrayList<>();
            images.addAll(MultiMediaVO.getUploadedImages(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase(), this));
            if (images.size() > 0) {
                patientEntities.addAll(images);
            }
        }

        //add Lab
        if (isLabDisplayed && !defaultDocId.equalsIgnoreCase("1")) {
            ArrayList<LabResultEntity> labResultEntities = new ArrayList<>();
            labResultEntities.addAll(LabResultEntity.fetchLabDetialsForRecordsScreen(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase()));
            if (labResultEntities.size() > 0) {
                patientEntities.addAll(labResultEntities);
            }
        }

        //health radar
        if (isRadarDisplayed && !defaultDocId.equalsIgnoreCase("1")) {
            ArrayList<PatientEntity> radarList = new ArrayList<>();
            radarList.addAll(drPtSelfMonitoringInterface.getHealthRadarDataForVisit());
            if (radarList.size() > 0) {
                patientEntities.addAll(radarList);
            }
        }


        //add other
        if (isOtherDisplayed && !defaultDocId.equalsIgnoreCase("1")) {
            ArrayList<ChatMessages> alertData = new ArrayList<>();
            alertData.addAll(ChatMessages.getChatAlert(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase()));
            if (alertData.size() > 0) {
                patientEntities.addAll(alertData);
            }
        }
        // The no-records panel appears only for a registered session, an empty list and
        // defaultDocId "1". Every other case hands the list to the adapter, even when it is empty.
        if(session.isRegistrationFlag() && patientEntities.size()==0 && defaultDocId.equalsIgnoreCase("1")){
            rlNoRecords.setVisibility(View.VISIBLE);
        }else {
            rlNoRecords.setVisibility(View.GONE);
            setRecyclerViewAdapter(patientEntities);
        }
    }
    private void setRecyclerViewAdapter(List<PatientEntity> patientEntities) {
        // Checks the field's size but the parameter's null. An empty list hides the RecyclerView
        // and returns before any adapter is created.
        if ((this.patientEntities != null && this.patientEntities.size() == 0) || patientEntities == null) {
            rv_data_containor.setVisibility(View.GONE);
            if (defaultDocId != null && !defaultDocId.isEmpty() && defaultDocId.equalsIgnoreCase("1")) {
                rlNoRecords.setVisibility(View.VISIBLE);
            }


            return;
        }
        // Sorts ascending by the text form of created_on, so the oldest records come first. Values
        // are compared character by character, not as numbers.
        Collections.sort(this.patientEntities, new Comparator<PatientEntity>() {
            @Override
            public int compare(PatientEntity o1, PatientEntity o2) {
                return String.valueOf(o1.getCreated_on()).compareTo(String.valueOf(o2.getCreated_on()));
            }
        });
        oneViewAdapter = new OneViewAdapter(this, this.patientEntities,this.ptMobAppointmentVO.getApptPhysio(),this.defaultDocId) {
            @Override
            public void goToImmunizationScreen(int position, PatientEntity patientEntity) {
                if (!TextUtils.isEmpty(patientEntity.getFirstName()) && patientEntity.getFirstName().equalsIgnoreCase("Immunization")) {
                    Intent intent = new Intent(OneViewRecordActivity.this, ImmunizationNewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Passes on the activity's shared bundle. It may already hold "family_patient"
                    // if healthRADAR ran earlier.
                    intent.putExtras(OneViewRecordActivity.this.bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void scrollToLastPosition(int position) {


            }

            @Override
            public void showPrintOption(int position, PatientEntity patientEntity, View view) {
                showPopUp(position, view, patientEntity);
            }

            @Override
            public void navigateZoomImage(String path, MultiMediaVO multiMediaVO, boolean isLocalImage, int pos) {
                // Only the first tap opens the zoom view. Later taps are ignored until
                // imageClicked is cleared again.
                if (!imageClicked) {
                    imageClicked = true;
                    navigateToZoomView(path, multiMediaVO, isLocalImage, pos);
                }
            }

            @Override
            public void downloadOrViewPdf(int labPdfParentPos, int labPdfChildPos, MultiMediaVO multiMediaVO, ProgressBar progressBar1) {
                // Stores the row's progress bar and list positions on the activity, so later steps
                // of the PDF flow can update the same row.
                OneViewRecordActivity.this.progressBar1 = progressBar1;
                OneViewRecordActivity.this.progressBar1.setVisibility(View.VISIBLE);
                OneViewRecordActivity.this.labPdfParentPos = labPdfParentPos;
                OneViewRecordActivity.this.labPdfChildPos = labPdfChildPos;
                selectedPDFitem = multiMediaVO;
                getPDF(multiMediaVO);
            }

            @Override
            public void healthRADAR(int position) {
                Intent MyIntent = new Intent(OneViewRecordActivity.this, Dashboard.class);
                // Writes into the activity's shared bundle, so the patient stays in it for every
                // later intent that reuses this bundle.
                OneViewRecordActivity.this.bundle.putSerializable("family_patient", OneViewRecordActivity.this.patientEntity);
                MyIntent.putExtras(OneViewRecordActivity.this.bundle);
                MyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(MyIntent);


            }
        };
        MyLayoutManager = new LinearLayoutManager(this);
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (patientEntities != null & this.rv_data_containor != null) {
            this.rv_data_containor.setAdapter(oneViewAdapter);
            rv_data_containor.setVisibility(View.VISIBLE);
            rlNoRecords.setVisibility(View.GONE);
        } else {
            rv_data_containor.setVisibility(View.GONE);
            if (defaultDocId != null && !defaultDocId.isEmpty() && defaultDocId.equalsIgnoreCase("1")) {
                rlNoRecords.setVisibility(View.VISIBLE);
            }

        }
        this.rv_data_containor.setLayoutManager(MyLayoutManager);
        isLoading = true;
        if (patientEntities.size() > 0 && this.rv_data_containor != null) {
            // If the last item is already fully visible, this returns early. That also skips the
            // delayed isLoading reset and the enableScrollFlag() call below.
            int pos = ((LinearLayoutManager) this.rv_data_containor.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (pos == (patientEntities.size() - 1)) {
                return;
            }
            // Restore the saved scroll position if one is pending, otherwise scroll to the last item
            if (isNotifyAdapter && parentPosition != -1 && MyLayoutManager != null) {
                // Waits 200 ms before restoring the saved position. parentPosition is then reset
                // to -1 so the restore happens only once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyLayoutManager.scrollToPosition(parentPosition);
                        parentPosition = -1;
                    }
                }, 200);
                isNotifyAdapter = false;
            } else {
                // With no pending restore, the list jumps to the newest item, which is the last
                // one after the ascending sort.
                this.rv_data_containor.scrollToPosition(patientEntities.size() - 1);
                isLastVisibleItem = true;
            }
        }
        // Loading stays flagged for 6 seconds after the adapter is set. Only after that is
        // isLoading cleared and touchFlag set to 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                touchFlag = 1;
            }
        }, 6000);
        enableScrollFlag();
    }

    private void syncCall() {
        // Appointment and lab syncs follow the same defaultDocId gate as fetchAllRecords. Images
        // and the general refresh always run.
        if (!TextUtils.isEmpty(defaultDocId) && !defaultDocId.equalsIgnoreCase("1")) {
            syncAppointmentData();
            onLabRefresh();
        }
        syncMultimediaImage();
        onRefreshStarted1();
    }
    private void getPDF(MultiMediaVO selectedPDFitem) {
        File file = new File(ConstantDef.PATH_PREFIX_FOR_DOWNLOAD + selectedPDFitem.getFileName());
        // The blank-name check stops a bare download-folder path from being treated as the file.
        // The extension is the text after the last dot and is matched without regard to case.
        if (StringUtils.isNotBlank(selectedPDFitem.getFileName()) && file.exists()) {
            if ((file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1)).equalsIgnoreCase("pdf")) {
                // Files with extensions other than pdf, jpg or jpeg are not opened. Only the
                // progress bar is hidden for them.
                Helper.viewPdf(this,file.getAbsolutePath());
            } else if ((file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1)).equalsIgnoreCase("jpg") || (file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1)).equalsIgnoreCase("jpeg")) {
                if (progressBar1.getVisibility() == View.VISIBLE) {
                    progressBar1.setVisibility(View.GONE);
                }
                setPic1(file.getAbsolutePath());
            }
            if (progressBar1.getVisibility() == View.VISIBLE) {
                progressBar1.setVisibility(View.GONE);
            }
        } else {
            if (Helper.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
                // When the file is not stored locally, its name is fetched by getOrignalVideoId().
                // The progress bar stays visible while that request runs.
                new HttpAsyncTaskForPDFname().execute("https://api.host.example/RestEasy/PatientRadarWebService/getLabPDFname", selectedPDFitem.getOrignalVideoId() );
            } else {
                // When offline, the progress bar is hidden and the no-internet message is shown.
                if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE)
                    progressBar1.setVisibility(View.GONE);
                Helper.showNoInternet(this);
            }
        }
    }

    private void setPic1(String mCurrentPhotoPath) {
        Intent mIntent = new Intent(this, ShowFullImageActivity.class);
        mIntent.putExtra("imagePath", mCurrentPhotoPath);
        startActivity(mIntent);
    }

}
