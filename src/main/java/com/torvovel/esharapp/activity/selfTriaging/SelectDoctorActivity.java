/*
 * Lets the user pick one doctor from a grid and send a self-triage visit to that doctor. onCreate
 * reads the login session and intent extras: the earlier selection, coordinates, complaints, card
 * JSON and images. It fills the grid from the local default-doctor table, or fetches it from the
 * server when that table is empty. Tapping an item toggles a single selection that labels the Send
 * button. Send saves the visit locally through EmrVisitSavingUtils, then posts it in the
 * background. The reply is either a visit object, which may lead to a print prompt, or a doctor
 * array, which refills the grid through updateUI.
 */
package com.torvovel.esharapp.activity.selfTriaging;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.selfTriaging.SelectADoctorAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.selfTriaging.EmrVisitSavingUtils;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SelectDoctorActivity extends Activity implements View.OnClickListener {
    private SelectADoctorAdapter selectADoctorAdapter;
    private LinearLayout linearBackNavigation;
    private GridView grid_view;
    /**
     * Working copy whose elements are the same objects as defaultDdoctorList; each grid click
     * refills it from that list so its indexes match grid positions.
     */
    private List<PtMobAppointmentVO> doctorList = new ArrayList<PtMobAppointmentVO>();
    /**
     * List that backs the grid adapter; updateUI replaces it with a new list built from a server
     * reply.
     */
    private List<PtMobAppointmentVO> defaultDdoctorList = new ArrayList<PtMobAppointmentVO>();
    TextView tv_no_data;
    private Button saveSelectionButton;
    private List<PtMobAppointmentVO> oldSelectedDoctorList;
    /**
     * Index into doctorList of the doctor the Send button currently names; read when Send is
     * tapped.
     */
    private int selectedPosition = 0;
    private int subDoctorSelectedIndex = -1;
    private ProgressDialog ringProgressDialog;
    SessionManager session;
    HashMap<String, String> user;
    private double latitude, longitude;
    private int referToClinicId, referToDoctorId, clinicID, doctorID;
    /**
     * Shared visit payload: EmrVisitSavingUtils receives it, saveVisitRecord adds the creator
     * fields, and its toString() becomes the patientVisitDetails sent to the server.
     */
    private JsonObject patientTraigeInitailAssessmentObject;
    private EmrVisitSavingUtils saveVisitUtils;
    private List<KnComplaintContract> selectedComplaintList;
    private String amount = "Balance: \u20B9%d";
    private boolean maxViewReferralDocSelected = false;
    private SelectADoctorAdapter maxReferralSelectADoctorAdapter;
    private List<PtMobAppointmentVO> maxReferralDoctorList = new ArrayList<PtMobAppointmentVO>();
    private String doctorName = "", clinicName = "";
    /**
     * Starts at 0 and is replaced by the id that saveIntoPtVisit returns, so a repeat save passes
     * the last local id back in.
     */
    private long sqlLiteVisitID = 0;
    private int loginDocId;
    private String loginDocName;
    HashMap<String, String> userDoctorDetail;
    private PtMobAppointmentVO ptMobAppointmentVO;
    private Integer currentVisitId = 0;
    private ArrayList<CategoryItemName> categoryItemName;
    private boolean imagesFromCardUploaded;
    private ArrayList<MultiMediaVO> selectedEMRImagesList;
    private static Account TorvovelHospital;
    private AccountManager mAccountManager;
    private DbHelper dbHelper;
    /**
     * Year-month-day pattern used for the currentDate field in both server requests.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_a_doctor);

        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();
        userDoctorDetail = session.getLoginUserDetails();
        // The login details must hold a numeric doctorID, otherwise parseInt throws and the
        // activity fails at start.
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginDocName = userDoctorDetail.get("doctorName");

        selectedEMRImagesList = new ArrayList<>();

        Bundle getBundle = this.getIntent().getExtras();
        if (getBundle != null) {
            // Earlier selection handed in by the caller; it is returned by goBack if Send is never
            // used, and is replaced with a one-element list when Send is tapped.
            oldSelectedDoctorList = (ArrayList) getBundle.getSerializable("SelectedReferToDoctor");
            latitude = getBundle.getDouble("latitude");
            longitude = getBundle.getDouble("longitude");
            selectedComplaintList = (List<KnComplaintContract>) getBundle.getSerializable("SelectedComplaint");

            String triagingCardData = getBundle.getString("triagingCardData");
            try {
                categoryItemName = new ArrayList<>();
                // triagingCardData is a JSON array of objects, and each one is mapped by Gson to a
                // CategoryItemName; if parsing fails partway, the items added before the failure
                // stay in the list.
                JSONArray jsonCardArray = new JSONArray(triagingCardData);
                Gson gson = new Gson();
                for (int i = 0; i < jsonCardArray.length(); i++) {
                    String cardJson = jsonCardArray.getJSONObject(i).toString();
                    CategoryItemName mCategoryItemName = gson.fromJson(cardJson, CategoryItemName.class);
                    categoryItemName.add(mCategoryItemName);
                }
            } catch (Exception e) {
                // At this point in onCreate neither the progress dialog nor the Send button exists
                // yet, so these guards skip and only the logging and ExceptionHandler report run.
                if (ringProgressDialog != null) {
                    if (ringProgressDialog.isShowing())
                        ringProgressDialog.dismiss();
                }
                if (saveSelectionButton != null)
                    enableDisbaleNextButton(true);
                e.printStackTrace();
                ExceptionHandler exceptionHandler = new ExceptionHandler(SelectDoctorActivity.this);
                exceptionHandler.caughtException(e);
            }

            imagesFromCardUploaded = getBundle.getBoolean("uploaded");
            // The images list stays empty unless the caller supplied it; saveVisitDirectly
            // persists each entry locally after a save.
            if (getBundle.containsKey("selectedEMRImagesList"))
                selectedEMRImagesList = (ArrayList<MultiMediaVO>) getBundle.getSerializable("selectedEMRImagesList");
        }
        dbHelper = DbHelper.getInstance(SelectDoctorActivity.this);
        grid_view = (GridView) findViewById(R.id.grid_view);
        linearBackNavigation = (LinearLayout) findViewById(R.id.linear_back_navigation);
        linearBackNavigation.setOnClickListener(this);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setVisibility(View.GONE);
        saveSelectionButton = (Button) findViewById(R.id.saveSelectionButton);
        saveSelectionButton.setOnClickListener(this);

        // Default doctors come from the local database first; only an empty or null result
        // triggers a network fetch, which fills the grid later through updateUI.
        defaultDdoctorList = dbHelper.selectTmoDefaultDoctor();

        ImageView refreshView = (ImageView) findViewById(R.id.refreshView);
        refreshView.setVisibility(View.GONE);
        refreshView.setOnClickListener(this);

        if (defaultDdoctorList == null || defaultDdoctorList.size() == 0) {
            fetchDoctorListFromServer();
        } else {
            doctorList.addAll(defaultDdoctorList);
            setGridAdapter();
        }

        // Restores a selection saved earlier: the first doctor already flagged as modified gets
        // the Send label again, and the loop stops there so only one is ever restored.
        for (int i = 0; i < doctorList.size(); i++) {
            if (doctorList.get(i).isModify()) {
                showSaveButtonWithLabel(i);
                break;
            }

        }

        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Each tap first resets doctorList from defaultDdoctorList, so positions still
                // match the adapter's list even after updateUI has swapped that list.
                maxViewReferralDocSelected = false;

                doctorList.clear();
                doctorList.addAll(defaultDdoctorList);

                PtMobAppointmentVO selectedDoctor = (PtMobAppointmentVO) parent.getItemAtPosition(position);
                gridViewItemClickAction(parent, position);
            }
        });
    }

    /**
     * Requires the activity to be started with extras because checkInType is read from them; the
     * adapter holds a reference to defaultDdoctorList, not to doctorList.
     */
    private void setGridAdapter() {
        Bundle bundle = getIntent().getExtras();
        int checkInType = bundle.getInt("checkInType");
        selectADoctorAdapter = new SelectADoctorAdapter(this, defaultDdoctorList, checkInType);
        grid_view.setAdapter(selectADoctorAdapter);
    }


    /**
     * Integer.parseInt throws NumberFormatException when custom4 is null or non-numeric, so every
     * doctor reaching here needs a numeric custom4. A doctor with group children hides Send
     * instead of being selected.
     */
    private void showSaveButtonWithLabel(int position) {
        int groupREfId = Integer.parseInt(doctorList.get(position).getCustom4());
        if (doctorList.get(position).getGroupChildArr() != null && doctorList.get(position).getGroupChildArr().size() > 0) {
            saveSelectionButton.setVisibility(View.GONE);
        } else {
            setTmoSelectedDoctor(position, true, null);
        }
    }

    /**
     * A tap on the selected doctor clears its flag and status and hides Send. A tap on any other
     * doctor clears every flag first, so at most one doctor stays selected.
     */
    private void gridViewItemClickAction(AdapterView<?> parent, int position) {
        PtMobAppointmentVO data = (PtMobAppointmentVO) parent.getItemAtPosition(position);
        if (data.isModify()) {
            data.setModify(false);
            data.setApptStatusName("");
            saveSelectionButton.setVisibility(View.GONE);
            refreshAdapter();
        } else {
            deselectAllItemOfArray(doctorList);
            showSaveButtonWithLabel(position);
        }
    }

    /**
     * Clears the selection flag and status on every doctor and on every child of a grouped doctor,
     * and resets the sub-doctor index whenever a doctor has children.
     */
    private void deselectAllItemOfArray(List<PtMobAppointmentVO> doctorList) {
        for (int i = 0; i < doctorList.size(); i++) {
            PtMobAppointmentVO referralDoctor = doctorList.get(i);
            referralDoctor.setModify(false);
            referralDoctor.setApptStatusName("");
            if (referralDoctor.getGroupChildArr() != null && referralDoctor.getGroupChildArr().size() > 0) {
                subDoctorSelectedIndex = -1;
                for (int j = 0; j < referralDoctor.getGroupChildArr().size(); j++) {
                    PtMobAppointmentVO subDoctor = (PtMobAppointmentVO) referralDoctor.getGroupChildArr().get(j);
                    subDoctor.setModify(false);
                }
            }
        }
    }

    /**
     * Notifies whichever adapter is showing, based on maxViewReferralDocSelected, so the grid
     * redraws the changed selection flags.
     */
    private void refreshAdapter() {
        if (maxViewReferralDocSelected && maxReferralSelectADoctorAdapter != null)
            maxReferralSelectADoctorAdapter.notifyDataSetChanged();
        else
            selectADoctorAdapter.notifyDataSetChanged();
    }

    /**
     * Records the position for Send and builds a two-line HTML label, a big bold "Send" above "To
     * <physician>". When isClickable is true it also stamps the doctor with appointment type 5 and
     * status "Tele Advice", which the send path carries to the server.
     */
    private void setTmoSelectedDoctor(int position, boolean isClickable, String subDocName) {
        selectedPosition = position;
        saveSelectionButton.setVisibility(View.VISIBLE);
        String selectionName = "To " + doctorList.get(position).getApptPhysio();
        saveSelectionButton.setText(Html.fromHtml("<big><b>Send</b></big>" + "<br>" + selectionName));
        saveSelectionButton.setEnabled(isClickable);
        doctorList.get(position).setModify(true);

        enableDisbaleNextButton(isClickable);
        if (isClickable) {
            doctorList.get(position).setApptTypeId(5);
            doctorList.get(position).setApptStatusName("Tele Advice");
        }
        refreshAdapter();
    }

    /*
     * If is Clickable True then panel is Enable else disable
     */
    private void enableDisbaleNextButton(boolean isClickable) {
        // Besides the colours, this attaches or removes the click listener, so a disabled button
        // ignores taps even when setEnabled was not called.
        if (isClickable) {
            saveSelectionButton.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
            saveSelectionButton.setTextColor(getResources().getColor(R.color.white));

            saveSelectionButton.setOnClickListener(this);
        } else {
            saveSelectionButton.setBackgroundColor(getResources().getColor(R.color.progress_gray));
            saveSelectionButton.setTextColor(getResources().getColor(R.color.dark_grey));
            saveSelectionButton.setOnClickListener(null);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linear_back_navigation:
                onBackPressed();
                break;

            case R.id.refreshView:
                fetchDoctorListFromServer();
                break;

            // The connectivity check comes first, and the button is disabled before saving so
            // further taps do nothing until a result or error enables it again. The chosen
            // doctor's clinic and doctor ids fill both the refer-to and visit fields.
            case R.id.saveSelectionButton:
                ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (Helper.isConnected(CM)) {
                    enableDisbaleNextButton(false);

                    // selectedPosition indexes doctorList, which matches the grid because every
                    // tap refills it from defaultDdoctorList.
                    PtMobAppointmentVO doctorData = doctorList.get(selectedPosition);
                    oldSelectedDoctorList = new ArrayList<>();
                    oldSelectedDoctorList.add(doctorData);

                    referToClinicId = doctorData.getApptClinicId();
                    referToDoctorId = doctorData.getApptDocId();

                    clinicID = doctorData.getApptClinicId();
                    doctorID = doctorData.getApptDocId();
                    clinicName = doctorData.getApptClinic();
                    doctorName = doctorData.getApptPhysio();
                    saveVisitDirectly();
                } else {
                    Toast.makeText(SelectDoctorActivity.this, "you are not connected to internet!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the current selection, flags, card data and complaints to the caller with RESULT_OK
     * and closes the activity.
     */
    private void goBack(boolean onBackPressed) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectedReferToDoctor", (Serializable) oldSelectedDoctorList);
        bundle.putBoolean("onBackValue", onBackPressed);
        bundle.putBoolean("uploaded", imagesFromCardUploaded);
        bundle.putSerializable("triagingCardData", categoryItemName);
        bundle.putSerializable("SelectedComplaint", (Serializable) selectedComplaintList);
        intent.putExtras(bundle);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /*
     * Fetches the doctors available for consultation for the speciality of the selected complaint.
     */

    private class GetDoctorListForConsultation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... param) {
            String responseOutput = "";
            JSONObject nearbyJsonObj = new JSONObject();
            try {
                // Only the first selected complaint's speciality is sent, so the complaint list
                // must have at least one entry; only JSONException is caught, and it gives an
                // empty reply.
                nearbyJsonObj.put("specialityId", selectedComplaintList.get(0).getSpecialityId());
                // minFee and maxFee go out as 0 along with checkInType and today's date in
                // year-month-day form.
                nearbyJsonObj.put("checkInType", getIntent().getExtras().getInt("checkInType"));
                nearbyJsonObj.put("minFee",0);
                nearbyJsonObj.put("maxFee",0);
                Calendar calendar = Calendar.getInstance();
                nearbyJsonObj.put("currentDate", simpleDateFormat.format(calendar.getTime()));
                String fetchNearbyDoctorUrl = "https://api.example/RestEasy/PatientWebService/fetchAvailableDoctorForConsultation";
                responseOutput = Helper.createHTTPConnection(fetchNearbyDoctorUrl, nearbyJsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                responseOutput = "";
            }
            return responseOutput;

        }

        @Override
        protected void onPostExecute(String responseOutput) {
            // An empty reply leaves the grid as it is and only closes the dialog. A reply that is
            // not a JSON array, or that updateUI cannot map, shows the no-data text and hides the
            // grid.
            if (!TextUtils.isEmpty(responseOutput)) {
                String errorMessage = "";
                try {
                    JSONArray jsonArray = new JSONArray(responseOutput);
                    updateUI(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = "exception";
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "exception";
                } finally {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        int checkInType = getIntent().getExtras().getInt("checkInType");
                        // checkInType 1, 2 and 3 all set the same text; any other value leaves
                        // tv_no_data's text unchanged but still shows it.
                        switch (checkInType) {
                            case 1:
                                tv_no_data.setText("There are no free consultaion.");
                                break;
                            case 2:
                                tv_no_data.setText("There are no free consultaion.");
                                break;
                            case 3:
                                tv_no_data.setText("There are no free consultaion.");
                                break;
                        }
                        tv_no_data.setVisibility(View.VISIBLE);
                        grid_view.setVisibility(View.GONE);
                    }

                }

            }
            // The dialog is dismissed on every path, including an empty reply.
            if (ringProgressDialog != null) {
                if (ringProgressDialog.isShowing())
                    ringProgressDialog.dismiss();
            }
            super.onPostExecute(responseOutput);
        }
    }

    /**
     * Shows a non-cancelable progress dialog that GetDoctorListForConsultation.onPostExecute
     * dismisses.
     */
    private void fetchDoctorListFromServer() {
        showProgressBar("Getting Doctor list. Please wait...");
        new GetDoctorListForConsultation().execute();
    }

    /**
     * Builds the visit with the helper, stores it locally, and then starts the upload in
     * saveVisitRecord. The images are persisted right after the upload task is started, without
     * waiting for its result. Any exception turns the button back on and shows a toast.
     */
    private void saveVisitDirectly() {
        try {
            enableDisbaleNextButton(false);
            patientTraigeInitailAssessmentObject = new JsonObject();
            saveVisitUtils = new EmrVisitSavingUtils(SelectDoctorActivity.this, latitude, longitude, patientTraigeInitailAssessmentObject,
                    false, true, clinicID, doctorID,
                    clinicName, doctorName, session);
            saveVisitUtils.patientDetailVo = null;
            saveVisitUtils.referToDoctorList = oldSelectedDoctorList;

            saveVisitUtils.setCardDataInVariables(categoryItemName, selectedComplaintList, imagesFromCardUploaded);

            //Forming Triaging data
            saveVisitUtils.formTriagingSavingData(selectedComplaintList.get(0).getComplaintText(), selectedComplaintList.get(0).getComplaintId(), "");
            sqlLiteVisitID = saveVisitUtils.saveIntoPtVisit(null, false, sqlLiteVisitID,
                    patientTraigeInitailAssessmentObject, null, 0, 0, null, 0);
            saveVisitRecord();
            if (selectedEMRImagesList != null && selectedEMRImagesList.size() > 0) {
                for (MultiMediaVO mMultiMediaVO : selectedEMRImagesList) {
                    dbHelper.persisitPtInvestigationResult(mMultiMediaVO, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            enableDisbaleNextButton(true);
            ExceptionHandler exceptionHandler = new ExceptionHandler(SelectDoctorActivity.this);
            exceptionHandler.caughtException(e);
            closeProgress("Some exception due to data. Try refilling card.");
        }
    }

    /**
     * Each call creates a new dialog and overwrites ringProgressDialog; the dialog cannot be
     * dismissed by back or outside touches, so code must dismiss it.
     */
    private void showProgressBar(String message) {
        ringProgressDialog = new ProgressDialog(SelectDoctorActivity.this);
        ringProgressDialog.setMessage(message);
        ringProgressDialog.getWindow().setGravity(Gravity.CENTER);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setCanceledOnTouchOutside(false);
        ringProgressDialog.show();
    }

    /**
     * The wait text depends on the first complaint's printVisit flag: null or 1 gives "analyzing
     * and saving your data", anything else gives "saving details".
     */
    private void saveVisitRecord() {
        String message = "Acme Robotic Triage is ";
        if (selectedComplaintList != null && selectedComplaintList.size() > 0 && (selectedComplaintList.get(0).getPrintVisit() == null || selectedComplaintList.get(0).getPrintVisit() == 1)) {
            message += "analyzing and saving your data. ";
        } else {
            message += "saving details. ";
        }
        message += "Please wait....";
        showProgressBar(message);

        String saveVisitRecordUrl = "https://api.example/RestEasy/PatientWebService/saveVisitFromTmo";
        String target_reg_Id = dbHelper.getDeviceRegistrationID(loginDocId);
        patientTraigeInitailAssessmentObject.addProperty("created_by_name", loginDocName);
        patientTraigeInitailAssessmentObject.addProperty("created_by_id", loginDocId);
        // Task parameters are ordered as URL, device registration id, then visit JSON;
        // HttpAsyncTaskForSaveVisitRecord reads them as params[0], params[1] and params[2].
        new HttpAsyncTaskForSaveVisitRecord().execute(saveVisitRecordUrl, target_reg_Id, patientTraigeInitailAssessmentObject.toString());

    }

    private void closeProgress(String message) {
        if (ringProgressDialog != null) {
            if (ringProgressDialog.isShowing())
                ringProgressDialog.dismiss();
        }
        Toast.makeText(SelectDoctorActivity.this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Without a connection it only shows a toast and leaves the button as it is; with one it opens
     * the PDF if the file exists, queues an image sync when card images were uploaded, and turns
     * Send back on.
     */
    private void openVisitPdf(File visitPDF) {
        ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Helper.isConnected(CM)) {
            if (visitPDF.exists()) {
                Helper.viewPdf(SelectDoctorActivity.this, visitPDF.getAbsolutePath());
            } else {
                Toast.makeText(getApplicationContext(), "Some problem in Downloading PDF", Toast.LENGTH_SHORT).show();
            }
            if (imagesFromCardUploaded) {
                syncImages();
            }
            enableDisbaleNextButton(true);
        } else {
            Toast.makeText(SelectDoctorActivity.this, "you are not connected to internet!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * txt_restart carries the "next" label and txt_end the "cancel" label. In the print prompt,
     * "Later" goes on txt_restart and only syncs images, while "Print" goes on txt_end and opens
     * the PDF.
     */
    public void showAlertForPrint(String title, String msg, String nextButtonName, String cancelButtonName, final File visitPDF) {

        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setCancelable(false);
        LayoutInflater mInflater = getLayoutInflater();
        View promptsView = mInflater.inflate(R.layout.card_popup_layout, null);

        mAlertDialog.setView(promptsView);
        TextView txt_title = (TextView) promptsView.findViewById(R.id.txt_title);
        View seperatorView = (View) promptsView.findViewById(R.id.seperator);

        TextView txt_msg = (TextView) promptsView.findViewById(R.id.txt_msg);
        TextView txt_restart = (TextView) promptsView.findViewById(R.id.txt_restart);
        TextView txt_endtraige = (TextView) promptsView.findViewById(R.id.txt_end);
        // An empty title hides the title and separator; title must be non-null for length(). Blank
        // strings are never written, so a title of " " keeps the layout's own text visible.
        if (title.length() == 0) {
            txt_title.setVisibility(View.GONE);
            seperatorView.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(title))
            txt_title.setText(title);
        if (StringUtils.isNotBlank(msg))
            txt_msg.setText(msg);
        if (StringUtils.isNotBlank(nextButtonName))
            txt_restart.setText(nextButtonName);
        if (StringUtils.isNotBlank(cancelButtonName))
            txt_endtraige.setText(cancelButtonName);

        final AlertDialog alertDialog = mAlertDialog.create();
        alertDialog.show();

        // The progress dialog is closed once the prompt is showing, so the user sees only the
        // prompt.
        if (ringProgressDialog != null) {
            if (ringProgressDialog.isShowing())
                ringProgressDialog.dismiss();
        }

        txt_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (imagesFromCardUploaded)
                    syncImages();
            }
        });

        txt_endtraige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                openVisitPdf(visitPDF);
            }
        });
    }

    /**
     * Runs only when the session holds a PtID above 0. It uses the first account of the sync type,
     * so at least one such account must exist or accounts[0] throws. It then asks for a manual,
     * expedited sync with the self_image_upload module and that patient id.
     */
    private void syncImages() {
        if (user.get("PtID") != null) {
            if (Integer.parseInt(user.get("PtID")) > 0) {
                mAccountManager = AccountManager.get(getApplicationContext());
                Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
                TorvovelHospital = accounts[0];
                Bundle settingsBundle = new Bundle();
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                settingsBundle.putString("syncType", "SyncRequested");
                settingsBundle.putString("module", "self_image_upload");
                settingsBundle.putInt("ptid", Integer.parseInt(user.get("PtID")));
                ContentResolver.requestSync(
                        TorvovelHospital,
                        "com.torvovel.esharapp.data.provider",
                        settingsBundle);
            }
        }
    }

    private class HttpAsyncTaskForSaveVisitRecord extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                JsonObject recordJson = new JsonObject();
                recordJson.addProperty("torvovelID", user.get("PtTorvovelID"));
                recordJson.addProperty("registrationID", params[1]);
                recordJson.addProperty("patientVisitDetails", params[2]);
                recordJson.addProperty("specialityId", selectedComplaintList.get(0).getSpecialityId());
                recordJson.addProperty("checkInType", getIntent().getExtras().getInt("checkInType"));
                Calendar calendar = Calendar.getInstance();
                recordJson.addProperty("currentDate", simpleDateFormat.format(calendar.getTime()));
                return Helper.createHTTPConnection(params[0], recordJson.toString());

            } catch (Exception e) {
                e.printStackTrace();
                ExceptionHandler exceptionHandler = new ExceptionHandler(SelectDoctorActivity.this);
                exceptionHandler.caughtException(e);
                closeProgress("Some problem in forming request json.");
                enableDisbaleNextButton(true);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // mResultStatus records which JSON shape arrived, so the finally block can tell a
            // failed doctor-list refresh from other failures.
            String mResultStatus = "";
            String errorMessage = "";
            try {
                enableDisbaleNextButton(true);
                System.out.println("record result :: " + result);
                // A null result makes result.equalsIgnoreCase throw, which lands in the catch and
                // shows the save-problem toast. An empty string skips every branch, and only the
                // finally block runs.
                if (!result.equalsIgnoreCase("") && result.length() > 0) {
                    // JSONTokener.nextValue reports the reply's top-level shape without parsing it
                    // twice. An array is a doctor list for the grid, an object is a saved visit,
                    // and any other value falls to "No result from server."
                    Object json = new JSONTokener(result).nextValue();
                    if (json instanceof JSONArray) {
                        mResultStatus = "array";
                        JSONArray jsonArray = new JSONArray(result);
                        updateUI(jsonArray);
                    } else if (json instanceof JSONObject) {
                        mResultStatus = "object";
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("ptvisitId")) {
                            // Only a positive ptvisitId counts as saved; 0 or a negative id gives
                            // the "Visit Id is invalid." toast.
                            currentVisitId = jsonObject.getInt("ptvisitId");
                            if (currentVisitId > 0) {
                                File visitPDF = null;
                                if (jsonObject.has("visitPdfByte")) {
                                    visitPDF = EMRcommonCodeUtils.generateAndDownloadTriagePdf(user.get("PtTorvovelID"),
                                            currentVisitId, jsonObject.getString("visitPdfByte"), SelectDoctorActivity.this);
                                }

                                // The print prompt appears only when a PDF was made and the first
                                // complaint's printVisit is null or 1. For example, printVisit 2,
                                // or no visitPdfByte, closes the dialog, syncs images and
                                // re-enables Send without a prompt.
                                if (selectedComplaintList == null || selectedComplaintList.size() <= 0 || (selectedComplaintList.get(0).getPrintVisit() != null && selectedComplaintList.get(0).getPrintVisit() != 1) || visitPDF == null) {
                                    if (ringProgressDialog != null) {
                                        if (ringProgressDialog.isShowing())
                                            ringProgressDialog.dismiss();
                                    }
                                    if (imagesFromCardUploaded)
                                        syncImages();
                                    enableDisbaleNextButton(true);
                                } else {
                                    showAlertForPrint("Print", "Details saved successfully. Do you want to take print now.",
                                            "Later", "Print", visitPDF);

                                }

                            } else {
                                closeProgress("Visit Id is invalid.");
                            }
                        } else {
                            closeProgress("Unexpected result from server.");
                        }
                    } else {
                        closeProgress("No result from server.");
                    }
                }
            } catch (Exception e) {
                errorMessage = "error";
                e.printStackTrace();
                ExceptionHandler exceptionHandler = new ExceptionHandler(SelectDoctorActivity.this);
                exceptionHandler.caughtException(e);
                closeProgress("Problem in saving visit. Try again.");
            } finally {
                // Dismissing here is harmless after showAlertForPrint, which has already closed
                // the progress dialog; the prompt is a separate dialog and stays open.
                if (ringProgressDialog != null) {
                    if (ringProgressDialog.isShowing())
                        ringProgressDialog.dismiss();
                }
                // Runs only when an array reply failed inside updateUI. It shows the no-data text,
                // hides the grid and hides Send, while other failures keep their toast alone.
                if (mResultStatus.equalsIgnoreCase("array") && !TextUtils.isEmpty(errorMessage)) {
                    int checkInType = getIntent().getExtras().getInt("checkInType");
                    enableDisbaleNextButton(true);
                    saveSelectionButton.setVisibility(View.GONE);
                    switch (checkInType) {
                        case 1:
                            tv_no_data.setText("There are no free consultaion.");
                            tv_no_data.setVisibility(View.VISIBLE);
                            grid_view.setVisibility(View.GONE);
                            break;
                        case 2:
                            tv_no_data.setText("There are no free consultaion.");
                            tv_no_data.setVisibility(View.VISIBLE);
                            grid_view.setVisibility(View.GONE);
                            break;
                        case 3:
                            tv_no_data.setText("There are no free consultaion.");
                            tv_no_data.setVisibility(View.VISIBLE);
                            grid_view.setVisibility(View.GONE);
                            break;
                        default:
                            tv_no_data.setVisibility(View.VISIBLE);
                            grid_view.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * Replaces defaultDdoctorList with new VOs, each stamped with the intent's checkInType as its
     * group id, and rebinds the adapter; doctorList picks up the new items on the next tap. An
     * empty array instead shows the no-data text and disables and hides Send, and mapping errors
     * are thrown to the caller.
     */
    private void updateUI(JSONArray jsonArray) throws Exception {
        Gson gson = new Gson();
        defaultDdoctorList = new ArrayList<PtMobAppointmentVO>();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String innerJson = jsonArray.getJSONObject(i).toString();
                PtMobAppointmentVO modIfyData = gson.fromJson(innerJson, PtMobAppointmentVO.class);
                Bundle bundle = getIntent().getExtras();
                modIfyData.setGroupId(String.valueOf(bundle.getInt("checkInType")));
                defaultDdoctorList.add(modIfyData);
            }
        }

        if (defaultDdoctorList.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            grid_view.setVisibility(View.VISIBLE);
            setGridAdapter();
        } else {

            int checkInType = getIntent().getExtras().getInt("checkInType");
            switch (checkInType) {
                case 1:
                    tv_no_data.setText("There are no free consultaion.");
                    break;
                case 2:
                    tv_no_data.setText("There are no free consultaion.");
                    break;
                case 3:
                    tv_no_data.setText("There are no free consultaion.");
                    break;
            }

            tv_no_data.setVisibility(View.VISIBLE);
            grid_view.setVisibility(View.GONE);
            enableDisbaleNextButton(false);
            saveSelectionButton.setVisibility(View.GONE);
        }
    }
}
