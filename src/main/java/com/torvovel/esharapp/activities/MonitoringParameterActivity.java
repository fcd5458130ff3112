/*
 * Shows the monitoring parameters that a web service returns for the complaint passed in by the
 * launching intent, and lets the user toggle them, add custom ones and carry the selected ones on
 * to the payment screen. onCreate binds the views, reads the intent extras, then starts the
 * background fetch, whose result fills the shared list and attaches the adapter. The adapter's
 * toggle callback, the add dialog and the enroll button all act on that one list. When the payment
 * screen reports RESULT_OK, this screen also returns RESULT_OK and closes.
 */
package com.torvovel.esharapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.DoctorPaymentActivity;
import com.torvovel.esharapp.adapter.MonitoringParameterListAdapter;
import com.torvovel.esharapp.entity.MonitoringParamEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.health_monitoring_visit.MonitoringItem;
import com.torvovel.esharapp.model.DurationListModel;
import com.torvovel.esharapp.newdashboardui.HealthRADARComplaints;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in onCreate order: views first, then the bundle values, then the list once the
 * fetch completes.
 */
public class MonitoringParameterActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivBackIcon,ivEditIcon;
    TextView tvTitleText;
    TextView tvSelectedComplaint, tvPreviousBtn, tvEnrollBtn;
    RecyclerView rvMonitoringParamList;
    private MonitoringParameterListAdapter monitoringParameterListAdapter;
    private PatientEntity patientEntity;
    Activity mActivity;
    private ProgressDialog ringProgressDialog;
    /**
     * The fetch and its parse-error path each replace this list with a new instance, so an adapter
     * only holds the current list if setAdapter runs after the replacement.
     */
    ArrayList<MonitoringParamEntity> monitoringParamEntityArrayList = new ArrayList<>();
    private DurationListModel radarDuration;

    /**
     * Stay empty when the extras lack "health_radar_complaint", and are sent to the service as
     * they are.
     */
    String complaintName = "", categoryName = "";
    /**
     * Holds the complaint's sequence order, not a separate id, and stays 0 when no complaint extra
     * is present.
     */
    int complaintID;
    private HealthRADARComplaints healthRADARComplaints;
    PtMobAppointmentVO ptMobAppointmentVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getBundleData must run before fetchMonitoringParameters, because the fetch sends
        // categoryName, complaintName and complaintID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitoring_parameter);
        Helper.changeNotificatonBarColor(MonitoringParameterActivity.this, Color.BLACK);
        mActivity = MonitoringParameterActivity.this;
        initViews();
        clickListeners();
        getBundleData();
        fetchMonitoringParameters();
    }

    private void initViews() {
        ivBackIcon = findViewById(R.id.ivBackIcon);
        ivEditIcon = findViewById(R.id.ivEditIcon);
        tvTitleText = findViewById(R.id.tvTitleText);
        tvSelectedComplaint = findViewById(R.id.tvSelectedComplaint);
        tvPreviousBtn = findViewById(R.id.tvPreviousBtn);
        tvEnrollBtn = findViewById(R.id.tvEnrollBtn);
        rvMonitoringParamList = findViewById(R.id.rvMonitoringParamList);

        LinearLayoutManager llmReminderList = new LinearLayoutManager(MonitoringParameterActivity.this);
        llmReminderList.setOrientation(LinearLayoutManager.VERTICAL);
        rvMonitoringParamList.setLayoutManager(llmReminderList);
    }

    private void clickListeners() {
        ivBackIcon.setOnClickListener(this);
        ivEditIcon.setOnClickListener(this);
        tvPreviousBtn.setOnClickListener(this);
        tvEnrollBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and Previous both just close the screen; Enroll collects the selection and moves
        // on.
        switch (v.getId()) {
            case R.id.ivBackIcon:
            case R.id.tvPreviousBtn:
                finish();
                break;
            case R.id.ivEditIcon:
                addNewParameterAlert();
                break;
            case R.id.tvEnrollBtn:
                createRequestJson();
                break;
            default:
                break;
        }
    }

    private void getBundleData() {
        // Only the complaint, family patient and duration extras are checked with containsKey; the
        // appointment extra is read directly and is null when absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("health_radar_complaint")) {
                HealthRADARComplaints hrc = (HealthRADARComplaints) bundle.getSerializable("health_radar_complaint");
                categoryName = hrc.getComplaintAreaName();
                complaintName = hrc.getComplaintText();
                complaintID = hrc.getSequenceOrder();
            }

            ptMobAppointmentVO = (PtMobAppointmentVO) bundle.getSerializable("remote_consultation_doc");
            if (bundle.containsKey("family_patient")) {
                patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
            }

            if (bundle.containsKey("radar_duration")) {
                radarDuration = (DurationListModel) bundle.getSerializable("radar_duration");
            }
            // The header shows the complaint area (category), not the complaint text.
            tvSelectedComplaint.setText(categoryName);
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so the screen stays blocked until onPostExecute
     * dismisses it.
     */
    private void showProgressDialog(String massage) {
        ringProgressDialog = null;
        ringProgressDialog = new ProgressDialog(mActivity, R.style.AppCompatAlertDialogStyle);
        ringProgressDialog.setMessage(massage);
        ringProgressDialog.getWindow().setGravity(Gravity.CENTER);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setCanceledOnTouchOutside(false);
        ringProgressDialog.show();
    }

    private void fetchMonitoringParameters() {
        showProgressDialog("Processing...");
        HttpAsyncTaskForFetchingConditionParameter getDurationOnBoard = new HttpAsyncTaskForFetchingConditionParameter();
        // Arguments are positional: URL, category, complaint, and the id as a string, which
        // doInBackground parses back to an int.
        getDurationOnBoard.execute("https://service.example/RestEasy/PatientWebService/fetchHealthRADARConditionParameter", categoryName, complaintName, String.valueOf(complaintID));
    }

    private void setAdapter() {
        // An anonymous subclass supplies the selection toggle. It flips the flag on the shared
        // entity and refreshes through the adapter's own notifyDataSetChange method.
        monitoringParameterListAdapter = new MonitoringParameterListAdapter(mActivity, monitoringParamEntityArrayList) {
            @Override
            public void onSelectClick(int position) {
                if (monitoringParamEntityArrayList.get(position).getSelected()) {
                    monitoringParamEntityArrayList.get(position).setSelected(false);
                } else {
                    monitoringParamEntityArrayList.get(position).setSelected(true);
                }

                monitoringParameterListAdapter.notifyDataSetChange(mActivity, monitoringParamEntityArrayList);
            }
        };

        // An empty list hides the RecyclerView and attaches no adapter, which is why the add
        // dialog checks for a null adapter.
        if (monitoringParamEntityArrayList.size() > 0) {
            rvMonitoringParamList.setVisibility(View.VISIBLE);
            rvMonitoringParamList.setAdapter(monitoringParameterListAdapter);
        } else {
            rvMonitoringParamList.setVisibility(View.GONE);
        }

    }

    /**
     * Opens a non-cancellable dialog to type a custom parameter. The second button acts as CLEAR
     * while the field has text and as CANCEL when it is empty.
     */
    private void addNewParameterAlert() {
        final View view = View.inflate(mActivity, R.layout.protocol_name_layout, null);

        final AlertDialog positiveReport = new AlertDialog.Builder(mActivity).create();
        positiveReport.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        positiveReport.setCancelable(false);

        final EditText editText = view.findViewById(R.id.protocolNameText);
        editText.setHint("Write new monitoring parameter");

        editText.requestFocus();
        if (editText.requestFocus()) {

            // postDelayed runs after this method returns, so the keyboard is requested once the
            // dialog has been shown below.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            }, 50);
        }

        final Button button = view.findViewById(R.id.save_btn);
        final Button cancel_btn = view.findViewById(R.id.cancel_btn);

        // This applies only if the inflated field already holds text: the cursor moves to the end
        // and the button starts as CLEAR.
        if (StringUtils.isNotBlank(editText.getText().toString())) {
            // Set cursor to end of Edit
            editText.setSelection(editText.getText().length());
            cancel_btn.setText("CLEAR");
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the second button's label in step with whether the field is empty, so its
                // click handler can decide by the label.
                if ((s.length() > 0)) {
                    cancel_btn.setText("CLEAR");
                } else {
                    cancel_btn.setText("CANCEL");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom entries get "-1" for age and gender, question id 0 and selected true, so
                // they are included on enroll by default.
                MonitoringParamEntity monitoringParamEntity = new MonitoringParamEntity();
                monitoringParamEntity.setMonitoringParamID(complaintID);
                monitoringParamEntity.setMonitoringParamCategory(categoryName);
                tvSelectedComplaint.setText(monitoringParamEntity.getMonitoringParamCategory());
                monitoringParamEntity.setMonitoringParameter(editText.getText().toString());
                monitoringParamEntity.setMonitoringSubParameterOptions("");
                monitoringParamEntity.setAge("-1");
                monitoringParamEntity.setGender("-1");
                monitoringParamEntity.setStatus("active");
                monitoringParamEntity.setDoctorID(0);
                monitoringParamEntity.setDateCreated(Long.toString(new Date().getTime()));
                monitoringParamEntity.setDateUpdated(Long.toString(new Date().getTime()));
                monitoringParamEntity.setQuestionID(0);
                monitoringParamEntity.setSelected(true);

                monitoringParamEntityArrayList.add(monitoringParamEntity);
                // With no adapter attached (the fetch gave an empty list or did not parse),
                // setAdapter builds one around the list. Otherwise the new last row is announced;
                // for example, 3 rows become 4 and position 3 is inserted.
                if (rvMonitoringParamList.getAdapter() == null) {
                    setAdapter();
                } else {
                    monitoringParameterListAdapter.notifyItemInserted(monitoringParamEntityArrayList.size() - 1);
                    monitoringParameterListAdapter.notifyDataSetChange(mActivity, monitoringParamEntityArrayList);
                }
                positiveReport.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label decides the action: CLEAR wipes the text and resets the label; CANCEL
                // closes the dialog.
                if (cancel_btn.getText().toString().equalsIgnoreCase("clear")) {
                    editText.setText("");
                    cancel_btn.setText("CANCEL");
                } else {
                    positiveReport.dismiss();
                }
            }
        });

        positiveReport.setView(view);
        positiveReport.show();
    }

    private void savePatientVisitApi() {
        JSONObject savePatientVisitJson = new JSONObject();
    }

    /**
     * Reuses the launching intent's extras, so patient, appointment, complaint and duration pass
     * through to the payment screen with the selection added.
     */
    private void createRequestJson() {
        Bundle bundle = getIntent().getExtras();
        ArrayList<MonitoringItem> selectedItemsArray = new ArrayList<>();
        for (MonitoringParamEntity monitoringParamEntity : monitoringParamEntityArrayList) {
            // Each selected entity becomes a MonitoringItem carrying only its name and question
            // id; custom entries carry question id 0.
            if (monitoringParamEntity.getSelected()) {
                MonitoringItem item = new MonitoringItem();
                item.setItemName(monitoringParamEntity.getMonitoringParameter());
                item.setQuestionId(monitoringParamEntity.getQuestionID());
                selectedItemsArray.add(item);
            }
        }
        bundle.putSerializable("health_radar_enrollment", selectedItemsArray);
        Intent intent = new Intent(MonitoringParameterActivity.this, DoctorPaymentActivity.class);
        intent.putExtras(bundle);
        // If the payment screen is already in the task, the screens above it are cleared and that
        // instance receives the intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // This request code is matched in onActivityResult.
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the payment request closes this screen; any other result leaves it
        // open.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                Intent upCommingIntent = new Intent();
                setResult(RESULT_OK, upCommingIntent);
                finish();
            }
        }
    }

    private void enrollPatientOnHealthRadarApi() {
    }


    /**
     * Posts the complaint details to the service off the UI thread, then parses the reply into the
     * shared list on the UI thread.
     */
    private class HttpAsyncTaskForFetchingConditionParameter extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arguments) {
            // The request body keys are "Category", "Complaint" and "complaint_id", with the id
            // sent as a JSON number.
            JsonObject body = new JsonObject();
            body.addProperty("Category", arguments[1]);
            body.addProperty("Complaint", arguments[2]);
            body.addProperty("complaint_id", Integer.parseInt(arguments[3]));
            return Helper.createHTTPConnection(arguments[0], body.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("HttpAsyncTaskForFetchingConditionParameter====" + result);
            // A null or empty reply skips parsing entirely: the list and adapter are left as they
            // were, and only the progress dialog is dismissed.
            if ((result != null) && (!result.isEmpty())) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String parameterArray = "";
                    // "MonitoringPatient" takes precedence over "Monitoring". Its value is read as
                    // a string and then parsed as a JSON array.
                    if (jsonObject.has("MonitoringPatient")) {
                        parameterArray = jsonObject.getString("MonitoringPatient");
                    } else if (jsonObject.has("Monitoring")) {
                        parameterArray = jsonObject.getString("Monitoring");
                    }

                    // With neither key present, the list is not replaced, and setAdapter runs on
                    // the existing list, which initially is empty and so hides the view.
                    if (!parameterArray.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(parameterArray);
                        monitoringParamEntityArrayList = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject technologyNameJObj = jsonArray.getJSONObject(i);
                                MonitoringParamEntity monitoringParamEntity = new MonitoringParamEntity();
                                monitoringParamEntity.setMonitoringParamID(complaintID);
                                monitoringParamEntity.setMonitoringParamCategory(categoryName);
                                // The name comes from "monitoringParameter", else from "itemName";
                                // if neither is present, it is left unset.
                                if (technologyNameJObj.has("monitoringParameter")) {
                                    monitoringParamEntity.setMonitoringParameter(technologyNameJObj.getString("monitoringParameter"));
                                } else if (technologyNameJObj.has("itemName")) {
                                    monitoringParamEntity.setMonitoringParameter(technologyNameJObj.getString("itemName"));
                                }
                                if (technologyNameJObj.has("subParameter")) {
                                    monitoringParamEntity.setMonitoringSubParameterOptions(technologyNameJObj.getString("subParameter"));
                                }
                                // "age", "gender" and "questionId" are read with getString and
                                // getInt, which throw JSONException when a key is missing. One
                                // such item sends control to the catch, which empties the list and
                                // skips setAdapter.
                                monitoringParamEntity.setAge(technologyNameJObj.getString("age"));
                                monitoringParamEntity.setGender(technologyNameJObj.getString("gender"));
                                monitoringParamEntity.setStatus("active");
                                monitoringParamEntity.setDoctorID(0);
                                monitoringParamEntity.setDateCreated(Long.toString(new Date().getTime()));
                                monitoringParamEntity.setDateUpdated(Long.toString(new Date().getTime()));
                                monitoringParamEntity.setQuestionID(technologyNameJObj.getInt("questionId"));
                                monitoringParamEntity.setSelected(true);

                                monitoringParamEntityArrayList.add(monitoringParamEntity);
                            }
                        }
                    }
                    setAdapter();
                } catch (JSONException e) {
                    monitoringParamEntityArrayList = new ArrayList<>();
                    e.printStackTrace();
                }
            }

            // This runs on every path, including empty replies and parse errors, so the blocking
            // dialog is always released.
            if ((ringProgressDialog != null) && ringProgressDialog.isShowing()) {
                ringProgressDialog.dismiss();
            }
        }
    }
}
