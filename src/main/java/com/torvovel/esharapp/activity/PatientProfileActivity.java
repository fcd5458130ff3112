/*
 * Resolves one patient from the intent, the session or the database, and fills the fields from it.
 * An edited first name is written back to the local database and, for the signed-in patient only,
 * to the session. The patientEntity field is set once in onCreate and read by saveName, which runs
 * only from the save button; that button gets its listener only when a patient was found.
 */
package com.torvovel.esharapp.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.HashMap;

/**
 * Profile of a patient: the one passed as "profileData", otherwise the signed-in patient. Shows
 * the card number, date of birth and gender; the name can be changed and saved. A save returns
 * RESULT_OK with the new "name".
 */
public class PatientProfileActivity extends AppCompatActivity {

    /**
     * Null when no patient could be resolved; saveName relies on it being non-null, which the
     * early return in onCreate guarantees.
     */
    private PatientEntity patientEntity;
    private EditText edtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_profile);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow just closes the screen without setting a result, so the caller sees
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
        // Lookup order: an explicit profileData extra wins, then the session's PtID, then the
        // primary patient row when the session has no id.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("profileData")) {
            patientEntity = (PatientEntity) getIntent().getExtras().getSerializable("profileData");
        } else {
            String ptId = new SessionManager(getApplicationContext()).getUserDetails().get("PtID");
            if (TextUtils.isEmpty(ptId)) {
                patientEntity = PatientEntity.getPrimaryPatientData(dbHelper.getReadableDatabase());
            } else {
                // getPatientData builds the entity from the cursor before the cursor is closed on
                // the next line.
                Cursor cursor = PatientEntity.getPatientFromDbWithPatientId(ptId, dbHelper.getReadableDatabase());
                patientEntity = PatientEntity.getPatientData(cursor);
                cursor.close();
            }
        }

        edtName = (EditText) findViewById(R.id.edt_name);
        TextView tvCardNo = (TextView) findViewById(R.id.tv_card_no);
        TextView tvDob = (TextView) findViewById(R.id.tv_dob);
        TextView tvGender = (TextView) findViewById(R.id.tv_gender);
        Button btnSave = (Button) findViewById(R.id.btn_save);
        // With no patient the fields stay blank and save is disabled, so saveName can never run
        // against a null entity.
        if (patientEntity == null) {
            btnSave.setEnabled(false);
            return;
        }
        edtName.setText(patientEntity.getFirstName());
        tvCardNo.setText(String.valueOf(patientEntity.getTorvovelID()));
        tvDob.setText(patientEntity.getDateofBirth());
        tvGender.setText(patientEntity.getGender());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveName();
            }
        });
    }

    private void saveName() {
        // Surrounding whitespace is trimmed, so a name of only spaces counts as empty and is
        // rejected.
        String name = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Please enter the name", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("first_name", name);
        String patientId = String.valueOf(patientEntity.getPatientID());
        // The row is updated by the shown patient's id, which need not be the signed-in patient.
        DbHelper.getInstance(getApplicationContext()).updateDeviceDb(patientId, values, getContentResolver());
        SessionManager session = new SessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // Ids are compared as strings, e.g. patient id 42 matches a session PtID of "42"; only
        // then is the session name replaced.
        if (patientId.equals(user.get("PtID"))) {
            session.getPtNameSession("PtName", name);
        }
        patientEntity.setFirstName(name);
        Intent result = new Intent();
        result.putExtra("name", name);
        setResult(RESULT_OK, result);
        finish();
    }
}
