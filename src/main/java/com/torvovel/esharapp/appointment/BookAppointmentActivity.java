package com.torvovel.esharapp.appointment;

import android.os.Bundle;
import android.widget.RadioButton;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.RequestAppointmentActivity;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

/**
 * Booking an appointment with a chosen doctor: the appointment request screen
 * (RequestAppointmentActivity) opened on the doctor given as "remote_consultation_doc" and on the
 * kind given as "set_inner_tab" (7 = online/remote consultation, 8 = in-clinic visit).
 */
public class BookAppointmentActivity extends RequestAppointmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable("remote_consultation_doc") instanceof PtMobAppointmentVO) {
            PtMobAppointmentVO doctor = (PtMobAppointmentVO) extras.getSerializable("remote_consultation_doc");
            if (doctor.getApptDocId() != null) {
                getIntent().putExtra("mDocID", doctor.getApptDocId().intValue());
            }
        }
        super.onCreate(savedInstanceState);
        if (extras != null && extras.containsKey("set_inner_tab")) {
            int kind = extras.getInt("set_inner_tab");
            RadioButton button = (RadioButton) findViewById(kind == 7 ? R.id.remote : R.id.inperson);
            if (button != null) {
                button.setChecked(true);
            }
        }
    }
}
