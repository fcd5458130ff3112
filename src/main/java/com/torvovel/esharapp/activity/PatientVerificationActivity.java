package com.torvovel.esharapp.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;

/**
 * Second step of the mobile number verification: the user types the code the server sent by SMS
 * to the number (extra "ptPhoneNumber" from MobileVerificationActivity, or the session's number
 * when SessionManager routes here, in which case a code is requested first), or that SMS, relayed
 * by SmsReceiver, fills it in. A correct code goes on to PatientRegistrationActivity: a new number
 * registers there, a registered one ("isNumberRegister") gets its stored profile to confirm.
 */
public class PatientVerificationActivity extends AppCompatActivity {

    private EditText etVerificationCode;
    private Button btnVerify;
    private SessionManager session;
    private ConnectionDetector cd;
    private String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_verification_screen);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        boolean codeSent = getIntent().hasExtra("ptPhoneNumber");
        mobileNumber = codeSent ? getIntent().getStringExtra("ptPhoneNumber") : session.getPtMobileForVerification();
        session.getPtMobileForVerification("ptMobileForVerification", mobileNumber);

        ((TextView) findViewById(R.id.tvVerificationPhone)).setText(mobileNumber);
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Helper.showToast(PatientVerificationActivity.this, getString(R.string.p1_enter_code_alert));
                } else if (!cd.isConnectingToInternet()) {
                    Helper.showToast(PatientVerificationActivity.this, getString(R.string.internet_not_available));
                } else {
                    btnVerify.setEnabled(false);
                    new VerificationTask().execute(ConstantDef.VERIFICATION_OF_CODE_URL, code);
                }
            }
        });
        findViewById(R.id.tvResendCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VerificationTask().execute(ConstantDef.RESEND_VERIFICATION_CODE, "");
            }
        });
        if (!codeSent && savedInstanceState == null) {
            new VerificationTask().execute(ConstantDef.RESEND_VERIFICATION_CODE, "");
        }
        ContextCompat.registerReceiver(this, codeSmsReceiver, new IntentFilter(ConstantDef.MESSAGE_RECEIVER_INTENT_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(codeSmsReceiver);
        super.onDestroy();
    }

    /** The verification SMS SmsReceiver relays: its code goes into the code field. */
    private final BroadcastReceiver codeSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String body = SmsMessage.createFromPdu((byte[]) ((Object[]) intent.getExtras().get("pdus"))[0]).getMessageBody();
            etVerificationCode.setText(body.substring(body.lastIndexOf(' ') + 1));
        }
    };

    /** Posts {mobileNumber[, verificationCode]} to params[0]; an empty code asks for a new one. */
    private class VerificationTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        private boolean checkCode;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PatientVerificationActivity.this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            checkCode = params[1].length() > 0;
            JsonObject json = new JsonObject();
            json.addProperty("mobileNumber", mobileNumber);
            if (checkCode) {
                json.addProperty("verificationCode", params[1]);
            }
            return Helper.createHTTPConnection(params[0], json.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            btnVerify.setEnabled(true);
            try {
                if (TextUtils.isEmpty(result)) {
                    Helper.showToast(PatientVerificationActivity.this, getString(R.string.try_again));
                } else if (!checkCode) {
                    Helper.showToast(PatientVerificationActivity.this, getString(R.string.p1_code_sent));
                } else if (!new JSONObject(result).getBoolean("success")) {
                    etVerificationCode.setText("");
                    Helper.showToast(PatientVerificationActivity.this, getString(R.string.p1_wrong_code));
                } else {
                    openRegistration(new JSONObject(result).optJSONArray("patientList"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Helper.showToast(PatientVerificationActivity.this, getString(R.string.try_again));
            }
        }
    }

    /**
     * The number is verified. The row a number verified earlier on this install stored (left before
     * the licence's ACCEPT) is dropped. With a patient registered on it, its row is stored, the
     * details the form shows are put in the session and the extras PatientRegistrationActivity
     * shows for a registered number.
     */
    private void openRegistration(JSONArray patients) throws JSONException {
        boolean registered = patients != null && patients.length() > 0;
        DbHelper.getInstance(this).getWritableDatabase().delete(PatientEntity.TABLE_PATIENT, "patient_id = ?", new String[]{String.valueOf(session.getUserDetails().get(SessionManager.PT_ID))});
        session.createLoginSession("IsMobileVerified", 1);
        CommanStoredPreferences.setSentenceBooleanPref(this, "isNumberRegister", registered);
        CommanStoredPreferences.setSentenceStringPref(this, "profilePtCellPhone", mobileNumber);
        Intent intent = new Intent(this, PatientRegistrationActivity.class);
        if (registered) {
            JSONObject patient = patients.getJSONObject(0);
            // the patient on this phone, as after a new registration: the first row of the patient
            // table and the user and clinic ids the session sends (its profile preferences and login
            // follow the licence's ACCEPT)
            PatientEntity entity = new Gson().fromJson(patient.toString(), PatientEntity.class);
            entity.setVisitedonDateUTC(String.valueOf(System.currentTimeMillis()));
            if (!DbHelper.getInstance(this).checkDataBaseEntryForPatient(patient.optString("patientID"))) {
                DbHelper.getInstance(this).addPersonContact(entity);
            }
            // the ids, name and sex the registration form shows
            session.getPtIdSession("PtID", patient.optString("patientID"));
            session.getPtNameSession("PtName", entity.getFirstName());
            session.getPtSexSession("PtSex", entity.getGender());
            session.saveToPref(SessionManager.DOCTOR_ID, patient.optString("patientID"));
            session.saveToPref(SessionManager.DOCTOR_ORGID, String.valueOf(entity.getClinicID()));
            String dob = patient.optString("dateofBirth");
            try {
                dob = ConstantDef.dateFormatyyyyMMdd.format(ConstantDef.dateFormat1.parse(dob));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            session.getPtDobSession("PtDob", dob);
            intent.putExtra("ptEmail", patient.optString("emailID"));
            intent.putExtra("ptCityName", patient.optString("city"));
            intent.putExtra("ptStateName", patient.optString("state"));
            intent.putExtra("ptCountryName", patient.optString("country"));
            intent.putExtra("ptAddress", patient.optString("addressLine1"));
            intent.putExtra("ptPinCode", patient.optString("pinCode"));
        }
        startActivity(intent);
        finish();
    }
}
