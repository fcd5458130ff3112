/*
 * Confirms a booked appointment, showing its date and time, the fee and the doctor, all taken from
 * the intent extras. Proceed passes the same extras on to TriageComplaintSearchActivity. The back
 * key and the toolbar both open a confirmation dialog, and the screen is left only when its end
 * button is pressed.
 */
package com.torvovel.esharapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.TriageComplaintSearchActivity;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;

import org.apache.commons.lang.StringUtils;

public class ProceedAfterAppointmentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The intent extras as received, forwarded unchanged by Proceed; this is null when the intent
     * carried no extras.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appointment);
        Button btnProceed = (Button) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);

        TextView tv_apptdate = (TextView) findViewById(R.id.tv_appointment_time);
        TextView tv_fee_amount = (TextView) findViewById(R.id.tv_payment_received_value);
        TextView tv_fee_title = (TextView) findViewById(R.id.tv_payment_received_label);
        RelativeLayout rl_toolbar = (RelativeLayout) findViewById(R.id.rlToolbar);
        rl_toolbar.setOnClickListener(this);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every detail is filled in only when DoctorFee is present. A fee of 500 shows "
            // ₹500"; a fee of 0 or less hides the amount and changes the label to "Fee Paid!".
            if(bundle.containsKey("DoctorFee")) {
                int feeAmount = bundle.getInt("DoctorFee");
                if(feeAmount > 0) {
                    tv_fee_amount.setText(" ₹" + feeAmount);
                } else {
                    tv_fee_amount.setVisibility(View.GONE);
                    tv_fee_title.setText("Fee Paid!");
                }

                String apptdate = bundle.getString("apptDate");
                String startTime = bundle.getString("startTime");
                // The date line is set before the doctor JSON is parsed, so a parse failure still
                // leaves the date shown but leaves the doctor name as the layout's default.
                try {
                    tv_apptdate.setText("For appointment on " + apptdate + " " +startTime);

                    String doctorJson = bundle.getString("SelectedReferToDoctor");
                    Gson gson = new Gson();
                    // The doctor comes as a JSON string in SelectedReferToDoctor, and its
                    // apptPhysio field is shown as the doctor name.
                    PtMobAppointmentVO doctor = gson.fromJson(doctorJson, PtMobAppointmentVO.class);

                    TextView tv_appt_doctor = (TextView) findViewById(R.id.tv_doctor_name);
                    tv_appt_doctor.setText(doctor.getApptPhysio());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:
                Intent intent = new Intent(ProceedAfterAppointmentActivity.this, TriageComplaintSearchActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rlToolbar:
                // The toolbar goes through the same confirmation as the back key.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String msg = "Going Back will Cancel your appointment.";
        // "Close" only dismisses the dialog; "Cancel" leaves the screen.
        showAlert("Alert", msg, "Close", "Cancel");
    }

    /**
     * closeLabel labels the button that only dismisses, and endLabel labels
     * the one that leaves. The dialog cannot be cancelled from outside, so one button must be
     * chosen.
     */
    public void showAlert(String title, final String body, final String closeLabel, final String endLabel) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false);

        View view = getLayoutInflater().inflate(R.layout.card_popup_layout, null);
        adb.setView(view);

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        View seperator = view.findViewById(R.id.seperator);
        TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        TextView txtRestart = (TextView) view.findViewById(R.id.txt_restart);
        TextView txtEnd = (TextView) view.findViewById(R.id.txt_end);


            // Only an empty title hides the title and the separator. The isNotBlank checks below
            // keep the layout's default text for any blank argument.
            if (title.length() == 0) {
                txtTitle.setVisibility(View.GONE);
                seperator.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(title)) {
                txtTitle.setText(title);
            }
            if (StringUtils.isNotBlank(body)) {
                txtMsg.setText(body);
            }
            if (StringUtils.isNotBlank(closeLabel)) {
                txtRestart.setText(closeLabel);
            }
            if (StringUtils.isNotBlank(endLabel)) {
                txtEnd.setText(endLabel);
            }

            // The listeners capture this dialog so that either button can dismiss it.
            final AlertDialog alert = adb.create();
            alert.show();
            txtRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.cancel();
                }
            });

            txtEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.cancel();
                    // Calls the inherited back behaviour directly, because calling this class's
                    // onBackPressed would only show the dialog again.
                    ProceedAfterAppointmentActivity.super.onBackPressed();
                }
            });
    }

}
