/*
 * Builds its layout in code and lists the patient's doctors from the local database in a
 * single-choice list. On Share, the chosen doctor and the record ids carried in the extras become
 * one JSON body. ShareTask posts that body off the main thread and reads a success flag from the
 * reply. The doctors list is loaded once in onCreate in the same order as the adapter's names, so
 * a checked position maps back to the right doctor.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.DateModel;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shares the records picked on SharingActivity (visits, files, lab orders) with one of the
 * patient's doctors: the user picks the doctor, the bundle is posted to referBundle and, when the
 * server accepts it, the screen returns RESULT_OK.
 */
public class ShareDoctorActivity extends AppCompatActivity {

    /**
     * Same order as the names in the adapter; a checked list position indexes straight into it.
     */
    private ArrayList<PatientEntity> doctors;
    private ListView doctorList;
    private String patientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Share with doctor");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(this);
        header.setText("Choose the doctor to share the selected records with");
        header.setPadding(24, 24, 24, 24);
        root.addView(header);
        doctorList = new ListView(this);
        doctorList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Height 0 with weight 1 lets the list take all the space between the header and the Share
        // button.
        root.addView(doctorList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button share = new Button(this);
        share.setText("Share");
        root.addView(share);
        setContentView(root);

        // The session's patient id is used both to load the doctors and as patientID in the
        // request.
        patientId = new SessionManager(getApplicationContext()).getUserDetails().get("PtID");
        doctors = RadarPatientEntity.getDoctorsListForActivity(patientId, DbHelper.getInstance(this).getReadableDatabase());
        ArrayList<String> names = new ArrayList<>();
        for (PatientEntity doctor : doctors) {
            names.add(doctor.getDoctorName());
        }
        doctorList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // With no doctors the list is empty, so no row can be checked and Share only shows the
        // select-a-doctor toast.
        if (doctors.isEmpty()) {
            header.setText("No doctor to share with");
        }

        share.setOnClickListener(v -> {
            // In single-choice mode this is the last tapped row, or INVALID_POSITION if none has
            // been tapped yet.
            int position = doctorList.getCheckedItemPosition();
            if (position == ListView.INVALID_POSITION) {
                Toast.makeText(this, "Please select a doctor", Toast.LENGTH_SHORT).show();
                return;
            }
            // The request is built on the main thread from the extras; each tap on Share starts a
            // new task.
            new ShareTask().execute(buildRequest(doctors.get(position)));
        });
    }

    /**
     * The suppression covers the casts of the serializable extras to typed lists.
     */
    @SuppressWarnings("unchecked")
    private String buildRequest(PatientEntity doctor) {
        JsonObject json = new JsonObject();
        json.addProperty("patientID", patientId);
        json.addProperty("doctorID", doctor.getDoctorID());
        json.addProperty("clinicID", doctor.getClinicID());
        JsonArray visits = new JsonArray();
        // The same constant names both the extra read here and the JSON field written below.
        ArrayList<PatientEntity> visitList = (ArrayList<PatientEntity>) getIntent().getSerializableExtra(ConstantDef.VISIT_LIST);
        if (visitList != null) {
            for (PatientEntity visit : visitList) {
                visits.add(visit.getTorvovelVisitId());
            }
        }
        json.add(ConstantDef.VISIT_LIST, visits);
        JsonArray files = new JsonArray();
        ArrayList<MultiMediaVO> fileList = (ArrayList<MultiMediaVO>) getIntent().getSerializableExtra(ConstantDef.MULTIMEDIA_LIST);
        if (fileList != null) {
            for (MultiMediaVO file : fileList) {
                files.add(file.getInestigationResultDataId());
            }
        }
        json.add(ConstantDef.MULTIMEDIA_LIST, files);
        JsonArray labOrders = new JsonArray();
        // Lab orders arrive under the extra "labreport_list" but are sent as "labReportList".
        ArrayList<DateModel> labList = (ArrayList<DateModel>) getIntent().getSerializableExtra("labreport_list");
        if (labList != null) {
            for (DateModel order : labList) {
                labOrders.add(order.getPtLabOrderId());
            }
        }
        json.add("labReportList", labOrders);
        return json.toString();
    }

    private class ShareTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // An indeterminate spinner stays up until onPostExecute dismisses it.
            dialog = ProgressDialog.show(ShareDoctorActivity.this, null, "Sharing...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; onPostExecute treats a null reply as a failure.
            return Helper.createHTTPConnection(ConstantDef.SHARE_VISIT_MULTIMEDIA, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            boolean success = false;
            try {
                // Success needs a non-null reply that parses as JSON with a true success field;
                // false, a missing field or unparsable text all count as failure.
                success = result != null && new JSONObject(result).optBoolean("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                Toast.makeText(ShareDoctorActivity.this, "Records shared", Toast.LENGTH_SHORT).show();
                // Only a success sets RESULT_OK and closes the screen; on failure the user stays
                // here and can retry with the same doctor selected.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(ShareDoctorActivity.this, "Sharing failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
