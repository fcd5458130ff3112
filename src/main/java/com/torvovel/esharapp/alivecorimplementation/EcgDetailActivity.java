/*
 * Shows one ECG recording handed over in the launching Intent and reports the user's next step
 * back to the caller. onCreate binds the views, attaches the click handler and only then fills the
 * views, since getData writes into the views initView found. onClick ends the screen with a result
 * that tells Send apart from New reading.
 */
package com.torvovel.esharapp.alivecorimplementation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.FilterType;
import com.evdabex.view.RhythmStripView;
import com.torvovel.esharapp.R;

import java.util.Date;

public class EcgDetailActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mActivity;
    ImageView imBackIcon;
    TextView tvUserName, tvSendBtn, tvNewReadingBtn, recording_detail_finding_txt, recording_detail_date;
    Bundle bundle;
    /**
     * Stays null when the extras lack "item_id" or hold null there; getData then leaves the strip,
     * date and finding as laid out.
     */
    private EvdaBexEcg mItem;
    RhythmStripView recording_detail_strip;
    View recording_detail_finding_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_detail);
        mActivity = EcgDetailActivity.this;
        initView();
        onClickListeners();
        getData();
    }

    private void initView() {
        imBackIcon = findViewById(R.id.imBackIcon);
        tvUserName = findViewById(R.id.tvUserName);
        tvSendBtn = findViewById(R.id.tvSendBtn);
        tvNewReadingBtn = findViewById(R.id.tvNewReadingBtn);
        recording_detail_strip = findViewById(R.id.recording_detail_strip);
        recording_detail_finding_txt = findViewById(R.id.recording_detail_finding_txt);
        recording_detail_date = findViewById(R.id.recording_detail_date);
        recording_detail_finding_indicator = findViewById(R.id.recording_detail_finding_indicator);


    }

    private void getData() {
        // The launching Intent must carry extras, because getExtras returns null when it has none.
        bundle = getIntent().getExtras();
        if (bundle.containsKey("item_id")) {
            // The value under "item_id" must be an EvdaBexEcg, or the cast throws
            // ClassCastException.
            mItem = (EvdaBexEcg) bundle.getSerializable("item_id");

        }
        if (mItem != null) {
            recording_detail_strip.setFilterType(FilterType.ENHANCED);
            recording_detail_strip.setInverted(false);
            recording_detail_strip.setEcgRecord(mItem);
            // Date.toString uses the device's default time zone, so the same recording shows
            // different clock times on phones set to different zones.
            recording_detail_date.setText(new Date(mItem.getRecordedAtMs()).toString());
            // Without an evaluation, the finding text and indicator keep their layout defaults.
            if (mItem.getEcgEvaluation() != null) {
                recording_detail_finding_txt.setText(mItem.getEcgEvaluation().getAlgorithmResultText());
                recording_detail_finding_indicator.setBackgroundResource(mItem.getEcgEvaluation().getResultColor());
            }
        }
        tvUserName.setText(getIntent().getStringExtra("patient_name"));
    }

    private void onClickListeners() {
        imBackIcon.setOnClickListener(this);
        tvSendBtn.setOnClickListener(this);
        tvNewReadingBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imBackIcon:
                // No setResult is called here, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
                break;
            case R.id.tvSendBtn:
                Intent returnIntent = new Intent();
                // Both buttons return RESULT_OK, so the caller tells them apart by which extra key
                // is present, "Send" or "New".
                returnIntent.putExtra("Send", "Send");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.tvNewReadingBtn:
                Intent returnIntent1 = new Intent();
                returnIntent1.putExtra("New", "New");
                setResult(Activity.RESULT_OK, returnIntent1);
                finish();
                break;
        }

    }
}
