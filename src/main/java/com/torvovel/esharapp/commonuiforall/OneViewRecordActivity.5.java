package com.torvovel.esharapp.commonuiforall;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.EvdaBexServer;
import com.evdabex.api.InitListener;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.evdabex.ecg.record.RecordActivityResult;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ActivityPaymentHistory;
import com.torvovel.esharapp.activity.CustomCameraActivity;
import com.torvovel.esharapp.activity.DoctorPaymentActivity;
import com.torvovel.esharapp.activity.GrowthChartActivity;
import com.torvovel.esharapp.activity.immunization.ImmunizationNewActivity;
import com.torvovel.esharapp.alivecorimplementation.EcgDetailActivity;
import com.torvovel.esharapp.alivecorimplementation.EcgFileRepository;
import com.torvovel.esharapp.alivecorimplementation.RestClient;
import com.torvovel.esharapp.alivecorimplementation.TokenRequest;
import com.torvovel.esharapp.alivecorimplementation.TokenResponse;
import com.torvovel.esharapp.appointment.BookAppointmentActivity;
import com.torvovel.esharapp.async.GetActivateHealthRADARAsynTask;
import com.torvovel.esharapp.newdashboardui.Dashboard;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class OneViewRecordActivity extends AppCompatActivity  implements EvdaBexPdfHelper.PdfListener {
    private DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    Bundle bundle;
    PtMobAppointmentVO ptMobAppointmentVO;
    ProgressDialog loaderDialog;

    /**************************** Permission ****************************************************/
    private String[] requestPermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private int patientId;
    private String patientName;
    private Activity mActivityRef;

    private ConnectionDetector cd;

    private boolean isGallery;

    /*************************** EvdaBex ******************************************************************************************************/


    private EvdaBexEcg mItem;

    private boolean isEcgSelected;
    private void bottomActionScheet(int remoteConsultFee) {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(OneViewRecordActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.bootom_menu_for_detail_screen, null);
        mBottomSheetDialog.setContentView(sheetView);
        ((FrameLayout) mBottomSheetDialog.findViewById(R.id.design_bottom_sheet))
                .setBackground(null);
        mBottomSheetDialog.show();
        LinearLayout lv_follow_up = sheetView.findViewById(R.id.lv_followup);
        LinearLayout lv_remote_consultation = sheetView.findViewById(R.id.lv_remote_consultation);
        LinearLayout lv_in_hospital = sheetView.findViewById(R.id.lv_in_hospital);
        LinearLayout lv_lab_test = sheetView.findViewById(R.id.lv_lab_test);
        LinearLayout lv_medicine = sheetView.findViewById(R.id.lv_medicine);
        LinearLayout lv_upload_gallery = sheetView.findViewById(R.id.lv_gallery);
        LinearLayout lv_upload_camera = sheetView.findViewById(R.id.lv_camera);
        LinearLayout lv_upload_pdf = sheetView.findViewById(R.id.lv_pdf);
        LinearLayout lv_cancel = sheetView.findViewById(R.id.lv_cancel);
        LinearLayout lv_immunization= sheetView.findViewById(R.id.lv_immunization);
        LinearLayout lv_payment_history= sheetView.findViewById(R.id.llPaymentHistory);
        LinearLayout lv_growth_chart= sheetView.findViewById(R.id.lv_growth_chart);
        LinearLayout llECG = sheetView.findViewById(R.id.llECG);
        
        // These entries are always hidden here, although their click listeners are still attached
        // below.
        lv_lab_test.setVisibility(View.GONE);
        lv_medicine.setVisibility(View.GONE);
        lv_upload_camera.setVisibility(View.GONE);
        llECG.setVisibility(View.GONE);
        // Remote consultation is offered only when the caller enables it
        if (getIntent() != null) {
            // A missing "remote_consult" extra counts as disabled, the same as any value other
            // than 1.
            if (getIntent().hasExtra("remote_consult") && getIntent().getIntExtra("remote_consult", 0) == 1) {
                lv_remote_consultation.setVisibility(View.VISIBLE);
            } else {
                lv_remote_consultation.setVisibility(View.GONE);
            }
        }

        lv_follow_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drPtSelfMonitoringInterface.getProfilePercentageForPatient();

                Intent intent = new Intent(OneViewRecordActivity.this, Dashboard.class);
                intent.putExtras(bundle);
                // With CLEAR_TOP and SINGLE_TOP, an existing Dashboard instance in the task is
                // reused: activities above it are finished and it receives the intent in
                // onNewIntent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                mBottomSheetDialog.dismiss();
            }
        });

        lv_remote_consultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(OneViewRecordActivity.this, "Please check Internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This writes into the shared bundle field, so the tab value stays in it for every
                // later intent built from that bundle. 7 is used here and 8 for in-hospital.
                bundle.putInt("set_inner_tab", 7);
                Intent i = new Intent(OneViewRecordActivity.this, BookAppointmentActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                mBottomSheetDialog.dismiss();
            }
        });

        lv_in_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cd.isConnectingToInternet()) {
                    Toast.makeText(OneViewRecordActivity.this, "Please check Internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                bundle.putInt("set_inner_tab", 8);
                Intent i = new Intent(OneViewRecordActivity.this, BookAppointmentActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                mBottomSheetDialog.dismiss();
            }
        });
        

        lv_upload_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                isGallery = true;
                // The picker opens here only when Helper.chkAndReqPermissions reports the
                // permissions as already granted. Otherwise this listener does nothing more.
                // isGallery records which picker was asked for.
                if (Helper.chkAndReqPermissions(mActivityRef, requestPermission, 1001))
                    selectImageFromGallery(2);
            }
        });

        lv_upload_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                openCustomCameraActivity();
            }
        });
        lv_upload_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                isGallery = false;
                if (Helper.chkAndReqPermissions(mActivityRef, requestPermission, 1001))
                    selectImageFromGallery(4);
            }
        });
        lv_immunization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OneViewRecordActivity.this, ImmunizationNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                mBottomSheetDialog.dismiss();
            }
        });
        lv_growth_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneViewRecordActivity.this, GrowthChartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                mBottomSheetDialog.dismiss();
            }
        });
        lv_payment_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The ids are sent as strings. A failed put is only logged and the partly
                    // filled object is still sent.
                    jsonObject.put("patient_id", String.valueOf(patientId));
                    jsonObject.put("doctor_id", String.valueOf(ptMobAppointmentVO.getApptDocId()));
                    jsonObject.put("patient_name", patientName);
                    jsonObject.put("doctor_name", ptMobAppointmentVO.getApptPhysio());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(OneViewRecordActivity.this, ActivityPaymentHistory.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("data", jsonObject.toString());
                startActivity(intent);
                mBottomSheetDialog.dismiss();
            }
        });
        /**
         * This is for Ecg evdabex Device Integration
         */
        llECG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // The sheet is dismissed before the token request so the progress dialog is not
                // covered.
                isEcgSelected = true;
                prepareToRecord(() -> {
                    Intent intent = EvdaBexKitLite.get()
                            .getRecordIntent(EvdaBexDevice.TRIANGLE);
                    startActivityForResult(intent, 101);// request code for the ECG recording result
                });
            }
        });

        lv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

    }

    /**************************** Get Token for ECG recording ************************************************************************************************/
    private void prepareToRecord(Runnable onInit) {
        // The dialog cannot be dismissed by the user. It keeps the screen blocked until the token
        // is fetched and the ECG kit has initialized.
        ProgressDialog dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        dialog.setMessage(getString(R.string.ecg_monitoring_processing));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TokenRequest body = new TokenRequest();

        body.setPartnerId("YOUR_PARTNER_ID");
        body.setBundleId("com.torvovel.esharapp");
        // The patient id, as a string, is sent as the MRN for the token.
        body.setPatientMrn(String.valueOf(patientId));
        body.setTeamId("YOUR_TEAM_ID");

        Call<TokenResponse> response = new RestClient().getApi().token(body);

        response.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                Log.d("MainActivity", "Response is " + response.body());

                EvdaBexKitLite.initialize(OneViewRecordActivity.this, response.body().getJwt(), new InitListener() {
                    @Override
                    public void onInitError(Throwable t) {
                        dialog.dismiss();
                        Log.e("MainActivity", "Error initializing EvdaBexKitLite", t);
                    }

                    @Override
                    public void onInitComplete() {
                        dialog.dismiss();
                        onInit.run();
                    }
                }, EvdaBexServer.STAGING, "MyApplication", true);
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                Log.e("MainActivity", "Error is ", t);
            }
        });
    }

    private int loginDocId;
    private String loginDocName;

    private RelativeLayout rv_payment;

    private void isActivateHealthRADAR() {
        // Without network nothing happens and no message is shown.
        if (Helper.isNetAvail(OneViewRecordActivity.this)) {
            JSONObject payloadJson = new JSONObject();
            try {
                payloadJson.put("doctor_id", ptMobAppointmentVO.getApptDocId());
                payloadJson.put("patient_id", ptMobAppointmentVO.getPatientId());
                payloadJson.put("clinic_id", ptMobAppointmentVO.getApptClinicId());
                payloadJson.put("pt_radar_id", ptMobAppointmentVO.getPatientOnRadarServerId());
                payloadJson.put("get_radar_fee", 1);
                // id and name of the logged-in user who activates the monitoring
                payloadJson.put("created_by_id", loginDocId);
                payloadJson.put("created_by_name", loginDocName);
                payloadJson.put("requestSource", "ESHARApp");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new GetActivateHealthRADARAsynTask(mActivityRef, payloadJson) {

                @Override
                public void goToNextScreen(boolean isPayNowFlag, String confirmationOfActivation, String message) {
                    // An empty confirmation means activation did not go through, and the server
                    // message is shown instead. With a confirmation, isPayNowFlag decides between
                    // opening the payment screen and showing the activation notice directly.
                    if (!TextUtils.isEmpty(confirmationOfActivation)) {
                        if (isPayNowFlag) {
                            // These flags tell the payment screen that it was reached through
                            // auto-activation and not through manual activation.
                            bundle.putBoolean("paynow", true);
                            bundle.putBoolean("isActivateHealthRADAR", false);
                            bundle.putBoolean("isAutoActivate", true);
                            Intent i = new Intent(mActivityRef, DoctorPaymentActivity.class);
                            i.putExtras(bundle);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                        } else {
                            // The payment row is hidden because activation finished without a
                            // payment step.
                            rv_payment.setVisibility(View.GONE);
                            String msg = String.format("Confirmation # %s \n\n Your HealthRADAR Monitoring is active now.", confirmationOfActivation);
                            showPaymentDoneAlert(OneViewRecordActivity.this, msg, isPayNowFlag);
                        }
                    } else {
                        showAlertForActivation(message);
                    }
                }
            }.execute();
        }
    }

    private void showAlertForActivation(String message) {
        new AlertDialog.Builder(mActivityRef)
                .setTitle("Alert!")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    private void showPaymentDoneAlert(Context mContext, String message, boolean isFromPayNow) {

        TextView tv = new TextView(OneViewRecordActivity.this);
        tv.setText(message);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        // setPadding takes raw pixels, not dp.
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(16);

        AlertDialog alertDialog = null;
        alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("")
                .setCancelable(false)
                .setView(tv)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                }).create();

        alertDialog.setCancelable(false);
        alertDialog.show();

        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
        params.gravity = Gravity.CENTER;
        b.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue_solid));
        b.setLayoutParams(params);
    }

    String attachmentType = "";
    HashMap<String, String> stringHashMap;

    public void selectImageFromGallery(int returnIntentResult) {
        // Only 2 opens the image picker. Any other value opens the PDF picker, whose result always
        // arrives under request code 4 whatever was passed in.
        if (returnIntentResult == 2) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(
                    Intent.createChooser(photoPickerIntent, "Complete action using"),
                    returnIntentResult);
        } else {
                // Cleared for PDF and camera picks, but not for gallery images.
                stringHashMap = null;
                Intent intent = new Intent();
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 4);
        }
    }

    private void openCustomCameraActivity() {
            stringHashMap = null;
            Intent intent = new Intent(this, CustomCameraActivity.class);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored for every request code. Codes: 1
        // camera, 2 gallery image, 3 document type, 4 PDF, 5 download, 101 ECG recording, 10001
        // ECG detail screen.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                // camera
                case 1:
                    attachmentType = attachmentTypeImage;
                    Bundle bundleCamera = data.getExtras();
                    // The camera result is saved only when the returned intent carries extras.
                    if (bundleCamera != null) {
                        new SaveImageFromCamera().execute(data);
                    }
                    break;

                case 2:
                    attachmentType = attachmentTypeImage;
                    new SaveImage().execute(data);
                    break;

                case 3: // For Select document type
                    receivedReturnIntentResult(1, data);
                    break;
                case 4: // Pdf
                    attachmentType = attachmentTypePDF;
                    savePDF(data);
                    break;

                case 5:
                    updateDownload(data);
                    break;

                /*For EvdaBex ECG recording */
                case 101:
                    attachmentType = "ecg";
                    RecordActivityResult result =
                            EvdaBexKitLite.get().getRecordActivityResult(data);
                    Timber.i("Back from EKG Recording.  Result: %d/%s",
                            resultCode, result);
                    // Only a successful recording is stored. A failed or aborted one leaves the
                    // user on this screen with nothing new.
                    if (result != null &&
                            result.getSuccessfulResult() != null) {
                        EcgFileRepository.getInstance(
                                this
                        ).saveEcg(result.getSuccessfulResult());
                        refreshData();
                    }
                    break;

                case 10001:
                    // "Send" blocks the screen with a non-cancelable loader while the PDF is
                    // generated. "New" records again under request code 101, so the record, review
                    // and retake cycle can repeat.
                    if (data.hasExtra("Send")) {
                        loaderDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
                            loaderDialog.setMessage(getString(R.string.ecg_monitoring_processing));
                            if (loaderDialog.getWindow() != null) {
                                loaderDialog.getWindow().setGravity(Gravity.CENTER);
                            }
                            loaderDialog.setCancelable(false);
                            loaderDialog.setCanceledOnTouchOutside(false);
                            loaderDialog.show();
                        
                            sendEcgData();
                    } else if (data.hasExtra("New")) {
                        takeNewReading();
                    }
                    break;
            }
        }
    }

    String attachmentTypeImage="image";
    String attachmentTypePDF="pdf";

    /**
     * Runs after a recording has been saved. The observer is bound to this activity's lifecycle,
     * so it stops when the activity is destroyed.
     */
    private void refreshData() {
        EcgFileRepository.getInstance(
                this
        ).loadEcgs().observe(this, this::navigateToEcgDetail);
    }

    /**
     * Expects at least one stored recording and always shows element 0. An empty list throws here.
     * Opened with 10001 so the user's choice on the detail screen comes back to onActivityResult.
     */
    private void navigateToEcgDetail(@NonNull List<EvdaBexEcg> ecgs) {

        mItem = ecgs.get(0);

        Bundle bundle = new Bundle();
        bundle.putSerializable("item_id", mItem);
        Intent intent = new Intent(this, EcgDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("patient_name", patientName);
        startActivityForResult(intent, 10001);
    }

    private void takeNewReading() {
                startActivityForResult(EvdaBexKitLite.get().getRecordIntent(EvdaBexDevice.TRIANGLE), 101);
    }
    private void sendEcgData() {
        EcgFileRepository.getInstance(
                this
        ).loadEcgs().observe(this, this::generatePdf);
    }

    /**
     * Writes the PDF into the recording's own files directory, named by its UUID. Only the patient
     * name goes into the header. This activity is passed as the PdfListener, so the result arrives
     * in onEncryptPdf or onShowPdf.
     */
    private void generatePdf(@NonNull List<EvdaBexEcg> ecgs) {
                mItem = ecgs.get(0);
                final File pdfFile = new File(
                        mItem.getFilesDirectory(),
                        mItem.getUuid() + ".pdf"
                );

                EvdaBexPdfHelper.PatientInfo patientInfo = new EvdaBexPdfHelper.PatientInfo(
                        patientName,
                        null,
                        null,
                        null
                );

                EvdaBexKitLite.get().getPdfHelper().createPdfWithEncryptionPrompt(
                        this,
                        mItem,
                        EvdaBexPdfHelper.Size.LETTER,
                        pdfFile,
                        null,
                        patientInfo,
                        null,
                        null,
                        this,
                        false,
                        false
                );
    }
    /**
     * Copies the generated PDF into a new randomly named file and passes it to saveEcgPDF.
     *
     * @param sourceFile The generated source PDF.
     */
    void createDirectory(File sourceFile) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        // Reads the whole PDF into memory in 4096-byte chunks. If any read fails, both streams are
        // closed and the method returns before anything is written or saved.
        try {
            byte[] buffer = new byte[4096];

            bos = new ByteArrayOutputStream();
            fis = new FileInputStream(sourceFile);
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (Exception ex) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            ex.printStackTrace();
            return;
        }
        try {
            try {
                bos.close();
            } catch (IOException ignored) {
            }
            try {
                fis.close();
            } catch (IOException ignored) {
            }

            // Closing a ByteArrayOutputStream has no effect, so toByteArray() still returns the
            // full content after the close above.
            byte[] returnPDFBytes = bos.toByteArray();
            File dirPdf = Helper.setPath(2);
            String pdfName = Helper.generateRandomFileName(OneViewRecordActivity.this, 2) + ".pdf";
            // The copy gets a random name with an "original_" prefix in the Helper.setPath(2)
            // directory. The source file next to the recording is left where it is.
            File pdfFile = new File(dirPdf, "original_" + pdfName);
            FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
            fileOutputStream.write(returnPDFBytes);
            saveEcgPDF(pdfFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onEncryptPdf(File file, String s) {
        createDirectory(file);
    }

    @Override
    public void onShowPdf(File file) {
        createDirectory(file);
    }
}
