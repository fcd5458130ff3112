package com.torvovel.esharapp.commonuiforall;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ShowFullImagePagerActivity;
import com.torvovel.esharapp.activity.StartActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.activity.selfTriaging.DownloadRecordPDF;
import com.torvovel.esharapp.async.GetComplaintItemAsyncTask;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.receiver.ReceiverAction;
import com.torvovel.esharapp.service.LabIntentService;
import com.torvovel.esharapp.service.MultimediaIntentService;
import com.torvovel.esharapp.service.MyAppointmentService;
import com.torvovel.esharapp.service.VisitSyncService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class OneViewRecordActivity extends AppCompatActivity implements EvdaBexPdfHelper.PdfListener {

    private static Account TorvovelHospital;


    private ConnectionDetector cd;
    private int loginDocId, patientId, torvovelId;
    private EditText et_txt;


    private String loginDocName;
    private DbHelper dbHelper;
    Bundle bundle;
    private Activity mActivityRef;

    PtMobAppointmentVO ptMobAppointmentVO;
    FloatingActionMenu uploadFloatingActionMenuBtn;
    /**
     * The empty default matches neither "image" nor "pdf", so saves get ID 1000 and no icon
     * thumbnail.
     */
    String attachmentType = "";

    String attachmentTypeImage = "image";

    String attachmentTypePDF = "pdf";
    ImageView iv_send;



    private PatientEntity patientEntity;



    private AccountManager mAccountManager;
    /**
     * This stays -1 until a full-image result supplies a list position.
     */
    private int parentPosition = -1;


    private boolean isNotifyAdapter = false;


    HashMap<String, String> stringHashMap;

    private PopupWindow mPopupWindaow = null;
    /**
     * This is reset to 0 after each saved attachment.
     */
    private int touchFlag = 0;
    private boolean isEcgSelected;
    private void updateDownload(Intent intent) {

        // This only accepts a non-empty numeric string. Integer.valueOf throws
        // NumberFormatException on anything else, for example "abc".
        if (intent.hasExtra("parentPosition") && intent.getStringExtra("parentPosition") != null && !intent.getStringExtra("parentPosition").equalsIgnoreCase("")) {
            this.parentPosition = Integer.valueOf(intent.getStringExtra("parentPosition")).intValue();
            isNotifyAdapter = true;
            fetchAllRecords();
        }
    }

    private void receivedReturnIntentResult(int requestCode, Intent data) {

        // Only the first tagged item is saved, and its tag is forced to "Others". A null or empty
        // list saves nothing.
        ArrayList imageTagVOS =(ArrayList) bundle.getSerializable("imageTag");
        if (imageTagVOS != null && imageTagVOS.size() > 0) {
            MultiMediaVO multiMediaVO = (MultiMediaVO) imageTagVOS.get(0);
            multiMediaVO.setTagName("Others");
            insertPatientSelfImageIntoLocalDB(multiMediaVO);
        }
    }

    /**
     * Path and name come from stringHashMap when it is set, otherwise from the passed object. It
     * returns the new row ID, or 0 if anything throws.
     */
    private long insertPatientSelfImageIntoLocalDB(MultiMediaVO cropedMultimediaVo) {

        ContentResolver contentResolver = getContentResolver();
        try {
            String orginalImagePath = "";
            String originalImageName = "";
            if (stringHashMap != null) {
                orginalImagePath = stringHashMap.get("imagePath");
                originalImageName = stringHashMap.get("imageFileName");
            }else{
                orginalImagePath = cropedMultimediaVo.getOriginalImagePath();
                originalImageName = cropedMultimediaVo.getFileName();
            }
            // Thumbnail and original names are prefixed copies of one file name. For example,
            // "scan.jpg" gives "thumb_scan.jpg" and "original_scan.jpg". A null name becomes
            // "thumb_null".
            MultiMediaVO mulitmediaVoTaggingModifed = new MultiMediaVO(0, 0, "", "", "", "Others", "Picture", patientId, new StringBuilder("thumb_").append(originalImageName).toString(), new StringBuilder("original_").append(originalImageName).toString(), originalImageName, "jpg", orginalImagePath, 0);
            mulitmediaVoTaggingModifed.setPatientSqlLiteVisitID(0);
            mulitmediaVoTaggingModifed.setImageUploadBy(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
            mulitmediaVoTaggingModifed.setSelfFlag(0);
            mulitmediaVoTaggingModifed.setDateCreatedOn(new Date().getTime());
            mulitmediaVoTaggingModifed.setClinicID(ptMobAppointmentVO.getApptClinicId());
            mulitmediaVoTaggingModifed.setDoctorID(ptMobAppointmentVO.getApptDocId());

            // Anything not typed "image" gets investigation ID 1000, including "pdf" and the empty
            // default. navigateToZoomView treats 1000 as a PDF, so these two values must stay in
            // step.
            mulitmediaVoTaggingModifed.setInvestigationID(attachmentType.equals(attachmentTypeImage)?86:1000);
            if(attachmentType.equals(this.attachmentTypePDF)){
                // PDFs have no picture to shrink, so the app's PDF icon is stored as a PNG
                // thumbnail. PNG is lossless, so the quality argument has no effect.
                Bitmap mBitmap = (((BitmapDrawable) getResources().getDrawable(R.drawable.pdf_icon)).getBitmap());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                mulitmediaVoTaggingModifed.setThumbNailImageInByteFormat(stream.toByteArray());
            }

            // The upload sync starts only after the row is written, so the service finds the new
            // record.
            long rowId = MultiMediaVO.persisitPtInvestigationResultContentResolver(mulitmediaVoTaggingModifed, dbHelper.getWritableDatabase(), false, contentResolver);
            this.touchFlag = 0;

            syncImage();
            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
            new ExceptionHandler(this).caughtException(e);
            return 0;
        }
    }

    /**
     * This does nothing and returns 0 when stringHashMap is null. The ECG tag is chosen from
     * isEcgSelected, and the flag is cleared only after a successful save, so it survives a failed
     * one.
     */
    private long insertPatientSelfImageIntoLocalDB() {
        ContentResolver contentResolver = getContentResolver();
        try {
            if (stringHashMap != null) {
                String orginalImagePath = stringHashMap.get("imagePath");
                String originalImageName = stringHashMap.get("imageFileName");
                MultiMediaVO multiMediaVO2 = new MultiMediaVO(0, 0, "", "", "", isEcgSelected ?"ECG":"Others", "Picture", patientId, new StringBuilder("thumb_").append(originalImageName).toString(), new StringBuilder("original_").append(originalImageName).toString(), originalImageName, "jpg", orginalImagePath, 0);
                multiMediaVO2.setPatientSqlLiteVisitID(0);
                multiMediaVO2.setImageUploadBy(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
                multiMediaVO2.setSelfFlag(0);
                multiMediaVO2.setDateCreatedOn(new Date().getTime());
                multiMediaVO2.setClinicID(ptMobAppointmentVO.getApptClinicId());
                multiMediaVO2.setDoctorID(ptMobAppointmentVO.getApptDocId());
                multiMediaVO2.setInvestigationID(attachmentType.equals(attachmentTypeImage)?86:1000);
                if(attachmentType.equals(this.attachmentTypePDF)){
                    Bitmap mBitmap = (((BitmapDrawable) getResources().getDrawable(R.drawable.pdf_icon)).getBitmap());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    multiMediaVO2.setThumbNailImageInByteFormat(stream.toByteArray());
                }else if(attachmentType.equalsIgnoreCase("ecg")) {
                    Bitmap mBitmap = (((BitmapDrawable) getResources().getDrawable(R.drawable.pdf_icon)).getBitmap());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    multiMediaVO2.setThumbNailImageInByteFormat(stream.toByteArray());
                }
                long rowId = MultiMediaVO.persisitPtInvestigationResultContentResolver(multiMediaVO2, dbHelper.getWritableDatabase(), false, contentResolver);
                touchFlag = 0;
                syncImage();
                isEcgSelected = false;
                return rowId;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            new ExceptionHandler(this).caughtException(e);
            return 0;
        }
    }

    private void openImageTagActivity(String str) {
        insertPatientSelfImageIntoLocalDB();
    }

    private void syncImage() {
        // The preference flag is set before the service starts, so the service sees the pending
        // upload request.
        CommanStoredPreferences.setSentenceBooleanPref(this, "self_image_upload", true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("force", true);
        bundle.putBoolean("expedited", true);
        bundle.putString("syncType", "SyncRequested");
        bundle.putString("module", "self_image_upload");
        bundle.putInt("ptid", patientId);
        bundle.putInt("created_by_id", loginDocId);
        bundle.putString("created_by_name", loginDocName);
        Intent intent = new Intent(mActivityRef, MultimediaIntentService.class);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * The send button is re-enabled only when saving throws, so a failed send can be retried.
     */
    private void formSavingData() {
        try {
            saveRemoteConsult();
        } catch (Exception e) {
            e.printStackTrace();
            iv_send.setEnabled(true);
        }
    }

    /**
     * The input box is cleared and the keyboard hidden only when online. When offline, the typed
     * text stays in place and only a toast is shown.
     */
    private void saveRemoteConsult() {
        ConnectionDetector mDetectConnection;
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        mDetectConnection = connectionDetector;
        if (mDetectConnection.isConnectingToInternet()) {
            String deviceRegId = dbHelper.getDeviceRegistrationID(loginDocId);
            String messageText = et_txt.getText().toString().trim();
            et_txt.setText("");
            et_txt.setSelection(0);
            Helper.hidekeyboard(this, et_txt);
            new OneViewRecordActivity.HttpAsyncTaskForSaveVisitRecord().execute(
                    new String[]{"https://ht2.clinic.example/RestEasy/PatientWebService/saveVisitFromTmo",
                            deviceRegId, messageText});
            return;
        }
        // Duration 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(this, getResources().getString(R.string.internet_not_available), 0).show();
    }

    private void changeReadStatus() {
        // The unread count and the refresh broadcast run only when at least one message was
        // actually marked read.
        if (ChatMessages.setReadFlagForAll(patientId, ptMobAppointmentVO.getApptDocId().intValue(), getContentResolver()) > 0) {
            LabResultEntity.updateUnreadCountStatus(String.valueOf(patientId), dbHelper.getWritableDatabase());
            new ReceiverAction(this).sendBroadCastReceiverToRefreshThePrescriptionCount(ptMobAppointmentVO.getApptDocId().intValue(), patientId);
        }
    }

    private void onLabRefresh() {
        CommanStoredPreferences.setSentenceBooleanPref(this, "LabOrder", true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("force", true);
        bundle.putBoolean("expedited", true);
        bundle.putString("syncType", "SyncRequested");
        bundle.putString("module", "LabOrder");
        bundle.putInt("ptid", patientId);
        Intent intent = new Intent(mActivityRef, LabIntentService.class);
        intent.putExtras(bundle);
        startService(intent);
    }

    private void showPopUp(final int parentPositn, View v,  final PatientEntity multiMediaVO) {
        int popupWidth = 0;

        // Inflate the popup menu layout
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.landing_page_popup_menu_adapter, null);

        int popupHeight = 0;
        // Get the window manager
        popupWidth = getWindowManager().getDefaultDisplay().getHeight();
        popupHeight = getWindowManager().getDefaultDisplay().getWidth();

        // Creating the PopupWindow
        final PopupWindow popupWindaow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT ,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindaow.setOutsideTouchable(true);
        popupWindaow.setFocusable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        popupWindaow.setBackgroundDrawable(new BitmapDrawable());

        Rect location = Helper.locateView(v);


        // Showing the popup at the specified location
        popupWindaow.showAtLocation(layout, Gravity.TOP | Gravity.LEFT,
                location.left- (int)getResources().getDimension(R.dimen._85sdp), location.bottom );

        final LinearLayout llbasic_layout = (LinearLayout) layout.findViewById(R.id.lv_main_container);
        RelativeLayout rl_records = (RelativeLayout) layout.findViewById(R.id.rl_records);
        RelativeLayout rl_appointment = (RelativeLayout) layout.findViewById(R.id.rl_appointment);
        RelativeLayout rl_payment = (RelativeLayout) layout.findViewById(R.id.rl_payment);
        RelativeLayout rl_remove = (RelativeLayout) layout.findViewById(R.id.rl_doctor_remove);

        TextView tv_remove = (TextView) layout.findViewById(R.id.remove);

        rl_records.setVisibility(View.GONE);

        rl_appointment.setVisibility(View.GONE);
        rl_payment.setVisibility(View.GONE);
        // The label must match the action chosen in the click handler below: "Delete" for Imaging,
        // "Print" otherwise.
        if("Imaging".equalsIgnoreCase(multiMediaVO.getRemark())) {
            tv_remove.setText("Delete");
        }else {
            tv_remove.setText("Print");
        }
        mPopupWindaow = popupWindaow;
        llbasic_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus){
                    popupWindaow.dismiss();
                }
                mPopupWindaow = null;
            }
        });

        rl_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Imaging rows are deleted, and every other row is printed. When online, a row is
                // deleted only once it has a positive server investigation ID. When offline, a row
                // that already has a server ID is refused, and only a purely local row is removed
                // from the database before the list is updated.
                if ("Imaging".equalsIgnoreCase(multiMediaVO.getRemark())) {
                    if (Helper.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
                        if(multiMediaVO.getMultiMediaVO().getPtInvestigationId()!=null && multiMediaVO.getMultiMediaVO().getPtInvestigationId()>0) {
                            deleteRecord(multiMediaVO, parentPositn, false);
                        }else
                            Toast.makeText(OneViewRecordActivity.this, "Please wait while data is Synchronized.", Toast.LENGTH_SHORT).show();
                    } else {

                        if (multiMediaVO.getMultiMediaVO().getPtInvestigationId()!=null && multiMediaVO.getMultiMediaVO().getPtInvestigationId()!=0) {
                           Toast.makeText(OneViewRecordActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                        } else {
                            dbHelper.deleteSelectedMultimedia(OneViewRecordActivity.this, multiMediaVO.getSqlLiteID(), multiMediaVO.getMultiMediaVO().getOriginalPathFileName(), multiMediaVO.getMultiMediaVO().getInvestigationID(), multiMediaVO.getMultiMediaVO().getPtInvestigationId());
                            deleteRecord(multiMediaVO, parentPositn, true);
                        }
                    }
                } else {
                    generateAndDownloadPdf(multiMediaVO);
                }
                // The popup is dismissed and its reference cleared on every branch, including the
                // toast-only ones.
                popupWindaow.dismiss();
                mPopupWindaow = null;
            }
        });


    }

    /**
     * The dialog cannot be cancelled. Deletion runs only after OK, once the dialog is dismissed.
     */
    private void showAlertForUnsyncData(final PatientEntity selectedReport){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("The file cannot be retrieved after deletion.");
        builder
                .setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteSelectedRecord(selectedReport);
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private void generateAndDownloadPdf(final PatientEntity multiMediaVO){
        // A visit ID below 10 is treated as not yet synchronized, and no PDF is attempted.
        if( multiMediaVO.getTorvovelVisitId()<10){
            Toast.makeText(this, "Please wait while data is Synchronized.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The cache name is built from both IDs. For example, torvovelId 12 and visit 345 give
        // "RX_12_345.pdf", so a file already on disk is reused without going online.
        final String pdfName = "RX_"+torvovelId+"_"+multiMediaVO.getTorvovelVisitId()+".pdf";
        File file1 = new File(this.getExternalFilesDir(null), ConstantDef.RX_PDF_LOCATION + File.separator + pdfName);
        if(file1.exists()){
            Helper.viewPdf(OneViewRecordActivity.this, file1.getAbsolutePath());
        }else{
            if(cd.isConnectingToInternet()){
                  new DownloadRecordPDF(OneViewRecordActivity.this, null, pdfName, multiMediaVO.getTorvovelVisitId(), ptMobAppointmentVO.getApptClinicId(), ptMobAppointmentVO.getApptDocId(), multiMediaVO.getRemark()) {
                      @Override
                      public void onPdfDownload(String pdfPath) {
                      Helper.viewPdf(OneViewRecordActivity.this, pdfPath);
                      }

                      @Override
                      public void onPdfDownload(BroadcastReceiver receiver) {
                      }
                  };
            }else{
                Toast.makeText(this,"you are not connected to internet!!!",Toast.LENGTH_SHORT).show();
            }
        }

    }



    /**
     * Rows with investigation ID 1000 open in the PDF viewer when the local file exists. If the
     * file is missing or its path throws IOException, control falls through to the image pager.
     */
    private void navigateToZoomView(String path, MultiMediaVO imageObj, boolean downLoadFlag,int listPosition) {
        if (imageObj.getInvestigationID() == 1000) {
            try {
                File filePath = Helper.getPath(imageObj.getOriginalPathFileName(), 2);
                if (filePath.exists()) {
                    Helper.viewPDF(OneViewRecordActivity.this, filePath.getAbsolutePath());
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ArrayList<MultiMediaVO> listImage = new ArrayList<>();
        // The thumbnail bytes are cleared before the object goes into the intent, so the extras
        // carry only paths and metadata.
        imageObj.setThumbNailImageInByteFormat(null);
        listImage.add(imageObj);
        Intent newIntent = new Intent(OneViewRecordActivity.this, ShowFullImagePagerActivity.class);
        newIntent.putExtra("imagePath", path);
        newIntent.putExtra("imageArray", listImage);
        newIntent.putExtra("imageArrayIndex", 0);
        newIntent.putExtra("startFullImage", ConstantDef.TRUE_CONSTANT);

        newIntent.putExtra("downLoadFlag", downLoadFlag);
        // The position is passed as a string because updateDownload reads it back with
        // getStringExtra and parses it.
        newIntent.putExtra("parentPosition", String.valueOf(listPosition));
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(newIntent, 5);
    }


    /**
     * The first sync account is kept in a static field shared by all instances. The visit sync
     * service is started even when no account exists.
     */
    public void onRefreshStarted1() {

        CommanStoredPreferences.setSentenceBooleanPref(this, "ptvisit", true);
        Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
        if (accounts.length > 0) {
            TorvovelHospital = accounts[0];
        }
        Bundle settingsBundle = new Bundle();
        settingsBundle.putInt("ptid", patientId);
        settingsBundle.putString("doctorID", String.valueOf(ptMobAppointmentVO.getApptDocId()));
        Intent syncIntent = new Intent(this, VisitSyncService.class);
        syncIntent.putExtras(settingsBundle);
        startService(syncIntent);
    }



    private void syncAppointmentData() {
        try {
            mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
            Bundle settingsBundle = new Bundle();
            settingsBundle.putInt("ptid", patientId);
            settingsBundle.putString("doctorID", String.valueOf(ptMobAppointmentVO.getApptDocId()));
            Intent myAppointmentIntent = new Intent(this, MyAppointmentService.class);
            myAppointmentIntent.putExtras(settingsBundle);
            startService(myAppointmentIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as syncImage. Keep the module name and extras identical in both.
     */
    public void syncMultimediaImage() {
        CommanStoredPreferences.setSentenceBooleanPref(this, "self_image_upload", true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("force", true);
        bundle.putBoolean("expedited", true);
        bundle.putString("syncType", "SyncRequested");
        bundle.putString("module", "self_image_upload");
        bundle.putInt("ptid", patientId);
        bundle.putInt("created_by_id", loginDocId);
        bundle.putString("created_by_name", loginDocName);
        Intent intent = new Intent(mActivityRef, MultimediaIntentService.class);
        intent.putExtras(bundle);
        startService(intent);
    }








    @Override
    public void onBackPressed() {
        // An open upload menu is closed first, and that back press is consumed.
        if(uploadFloatingActionMenuBtn.isOpened()){
            uploadFloatingActionMenuBtn.close(true);
            return;
        }
        // When this is the only activity in the task, back leads to StartActivity instead of
        // leaving the app.
        if(this.isTaskRoot()){
            Intent intent = new Intent(mActivityRef, StartActivity.class);
            startActivity(intent);
            finish();
        }else {
            if (Helper.isFromRegistration) {
                // The registration flag is reset before restarting, and finishAffinity drops the
                // rest of the stack.
                Helper.isFromRegistration = false;
                startActivity(new Intent(OneViewRecordActivity.this, StartActivity.class));
                finishAffinity();
            } else {
                // When opened for a family member, that patient is handed back to the caller with
                // RESULT_OK.
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("family_patient")) {
                    Bundle _mBundle = getIntent().getExtras();
                    patientEntity = (PatientEntity) _mBundle.getSerializable("family_patient");
                    _mBundle.putSerializable("family_patient", patientEntity);
                    Intent _mIntent = new Intent();
                    _mIntent.putExtras(_mBundle);

                    setResult(RESULT_OK, _mIntent);
                }
                finish();
            }
        }
    }

    private void navigateCovidVaccination(){
       // The COVID button appears only when this screen was opened from the dashboard.
       if(getIntent().getExtras()!=null && getIntent().hasExtra("isFromDashboard")){
           com.google.android.material.floatingactionbutton.FloatingActionButton covidFab = findViewById(R.id.covidFab);
           covidFab.setOnClickListener(view -> checkConditionsAndNavigate());
           covidFab.setVisibility(View.VISIBLE);
       }
    }

    private void checkConditionsAndNavigate() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Complaint", "COVID Vaccination");
        // The complaint ID is repeated in the bundle below, so both must change together.
        jsonObject.addProperty("complaint_id", 10515);
        new GetComplaintItemAsyncTask(mActivityRef, jsonObject.toString()) {
            @Override
            public void goToNextScreen(boolean status) {
                // Nothing happens unless the complaint lookup succeeded.
                if (!status) {
                    return;
                }
                Intent intent = new Intent(OneViewRecordActivity.this.mActivityRef, SwipeCardLayout.class);
                // The extras are non-null here, because the button is only wired up when the
                // launching intent had extras.
                Bundle mBundle = OneViewRecordActivity.this.getIntent().getExtras();
                mBundle.putSerializable("SelectedComplaint", (Serializable) getCovidData());
                mBundle.putSerializable("triagingCardData",  null);
                mBundle.putBoolean("for_covid", true);
                mBundle.putBoolean("forTriaging", true);
                mBundle.putInt("mandatoryIntFlag", 1);
                mBundle.putInt("Complaint", 10515);
                intent.putExtras(mBundle);
                // Request code 46 identifies this triaging result.
                OneViewRecordActivity.this.startActivityForResult(intent, 46);
            }
        }.execute();
    }


}
