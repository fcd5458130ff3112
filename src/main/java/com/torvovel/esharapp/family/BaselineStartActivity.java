/*
 * Shows a member's first name and a start button. The button passes this screen's own extras
 * unchanged to the card flow. When that flow returns, this screen hands its result code and data
 * to whoever started it and closes, so it works as a pass-through step between the caller and the
 * flow.
 */
package com.torvovel.esharapp.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.entity.PatientEntity;

/**
 * Start page of a member's health baseline. "Start" opens the baseline card flow (SwipeCardLayout)
 * with the extras this screen got (family_patient, SETTING, redirectClassname,
 * remote_consultation_doc); the flow's result is handed back to the caller.
 */
public class BaselineStartActivity extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult recognise the card flow's answer; the launch and the
     * check must use the same value.
     */
    private static final int REQUEST_BASELINE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseline_start);
        Bundle extras = getIntent().getExtras();
        TextView tvName = (TextView) findViewById(R.id.tv_baseline_name);
        // The name is set only when the extra exists and really is a PatientEntity, so the cast
        // below cannot fail; otherwise the layout's own text stays.
        if (extras != null && extras.getSerializable("family_patient") instanceof PatientEntity) {
            tvName.setText(((PatientEntity) extras.getSerializable("family_patient")).getFirstName());
        }
        Button start = (Button) findViewById(R.id.btn_baseline_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaselineStartActivity.this, SwipeCardLayout.class);
                // getExtras is null when this screen was started without extras, so the copy is
                // skipped then.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivityForResult(intent, REQUEST_BASELINE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BASELINE) {
            // Result code and data are relayed as received, including a cancel from a back press,
            // and then this screen closes so the caller gets the flow's answer directly.
            setResult(resultCode, data);
            finish();
        }
    }
}
