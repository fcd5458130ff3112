package com.evdabex.ecg.record;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.LeadConfiguration;

/**
 * Listener that is notified about EKG recording events: completion, errors, user cancellation,
 * lead configuration updates and requests for settings or a device change.
 *
 */

public interface RecordEkgListener {
    /**
     * Delivers the finished recording as the captured ECG data.
     */
    void onRecordCompleted(EvdaBexEcg ecgData);
    void onRecordError(RecordingError error);
    void onUserCancel();
    void onLeadConfigUpdated(LeadConfiguration config);
    /**
     * Requests the recording settings screen; carries no data.
     */
    void onRecordSettings();
    void onChangeDevice();
}
