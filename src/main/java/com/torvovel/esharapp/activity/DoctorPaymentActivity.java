package com.torvovel.esharapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;

/**
 * Payment screen for a doctor. It shows the doctor's fee options as DoctorRadarSubscription does
 * (same extras: SelectedDoctors*, clinic_id, or the HealthRADAR routes' remote_consultation_doc and
 * family_patient). With "paynow" a chosen option is paid online through
 * PaymentRadar; without it the option is sent to the doctor as a payment request. The screen
 * answers RESULT_OK (with "feeDetail", the chosen option) only when the payment for this doctor is
 * recorded as done; otherwise RESULT_CANCELED, always with a result Intent.
 */
public class DoctorPaymentActivity extends DoctorRadarSubscription {

    private ChatEntity chosenFee;

    @Override
    public void showAlert(final Context context, final ChatEntity chatEntity) {
        chosenFee = chatEntity;
        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.getBoolean("paynow")) {
            super.showAlert(context, chatEntity);
            return;
        }
        String currency = "INR".equalsIgnoreCase(chatEntity.getCurrency())
                ? getResources().getString(R.string.Rs) : chatEntity.getCurrency();
        String amount = currency + " " + Math.round(Double.parseDouble(chatEntity.getRadarServicePriceToDisplay()));
        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.payment))
                .setMessage(amount + "\n" + chatEntity.getService_name())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(payIntent(chatEntity));
                    }
                })
                .setNeutralButton(android.R.string.cancel, null).show();
    }

    /**
     * Opened for a booking (RequestAppointmentActivity names itself under "fromClass"), the screen
     * asks for the doctor's consultation fee as DefaultPaymentScreen does (get_radar_fee 0), not the
     * HealthRADAR subscription.
     */
    @Override
    protected void addFeeRequestDetails(JsonObject request) {
        if (RequestAppointmentActivity.class.getSimpleName().equals(getIntent().getStringExtra("fromClass"))) {
            request.addProperty("get_radar_fee", 0);
        }
    }

    /**
     * The extras PaymentRadar reads for one fee option of this doctor.
     */
    private Intent payIntent(ChatEntity chatEntity) {
        PatientEntity patient = PatientEntity.getPrimaryPatientData(DbHelper.getInstance(this).getReadableDatabase());
        Intent intent = new Intent(this, PaymentRadar.class);
        intent.putExtra("doctor_id", doctorId());
        intent.putExtra("patient_id", user.get("PtID"));
        intent.putExtra("patient_name", user.get("PtName"));
        intent.putExtra("service_id", chatEntity.getEvm_service_id());
        intent.putExtra("service_name", chatEntity.getService_name());
        intent.putExtra("eb_service_tarrif_id", chatEntity.getEb_service_tariff_id());
        intent.putExtra("subscription_amount", chatEntity.getRadarServicePriceToDisplay());
        intent.putExtra("subscription_duration",
                String.valueOf(Math.round(Double.parseDouble(chatEntity.getRadarServiceDurationToDisplay()))));
        intent.putExtra("subscription_duration_mode", chatEntity.getDurationMode());
        intent.putExtra("ptEmail", patient != null ? patient.getEmailID() : "");
        intent.putExtra("mobileNumber", CommanStoredPreferences.getSentenceStringPref(this, "profilePtCellPhone"));
        return intent;
    }

    private int doctorId() {
        Bundle extras = getIntent().getExtras();
        // docId: the doctor read from SelectedDoctorsId or remote_consultation_doc
        return docId != 0 || extras == null ? docId : extras.getInt("doctor_id");
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        String ptId = user == null ? null : user.get("PtID");
        int paid = ptId == null ? 0
                : DbHelper.getInstance(this).getPaymentStatus(doctorId(), Integer.parseInt(ptId));
        if (paid == 1) {
            if (chosenFee != null) {
                data.putExtra("feeDetail", chosenFee);
            }
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, data);
        }
        super.finish();
    }
}
