package com.evdabex.ecg.record;

import android.content.Intent;

import com.evdabex.api.EvdaBexEcg;

/** What the recording screen returned: the recording, or the error it ended with. */
public class RecordActivityResult {
    static final String EXTRA_ECG = "evdabex.ecg";
    static final String EXTRA_ERROR = "evdabex.error";

    private final EvdaBexEcg ecg;
    private final RecordingError error;

    private RecordActivityResult(EvdaBexEcg ecg, RecordingError error) {
        this.ecg = ecg;
        this.error = error;
    }

    /** Null when data carries neither a recording nor an error. */
    public static RecordActivityResult fromIntent(Intent data) {
        if (data == null || !(data.hasExtra(EXTRA_ECG) || data.hasExtra(EXTRA_ERROR))) {
            return null;
        }
        return new RecordActivityResult((EvdaBexEcg) data.getSerializableExtra(EXTRA_ECG),
                RecordingError.fromValue(data.getStringExtra(EXTRA_ERROR)));
    }

    /** The recording, or null when the recording failed. */
    public EvdaBexEcg getSuccessfulResult() {
        return ecg;
    }

    @Override
    public String toString() {
        return "RecordActivityResult{ecg=" + (ecg != null ? ecg.getUuid() : null) + ", error=" + error + '}';
    }
}
