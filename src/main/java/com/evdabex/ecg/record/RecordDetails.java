/*
 * Holds a recording's summary values, each written through a package-private setter except
 * determination.
 */
package com.evdabex.ecg.record;

import com.evdabex.ai.Determination;
import com.evdabex.ecg.core.model.LeadCount;
import com.evdabex.ecg.core.model.RecordingDeviceData;

/** The SDK's own summary of a recording, as EvdaBexEcgConverter.toRecordDetails fills it. */
class RecordDetails {
    /**
     * Package-visible and assigned directly by code in this package, since it has no setter.
     */
    Determination determination;
    private Integer averageHeartRate;
    /**
     * Stays false until setInverted is called.
     */
    private boolean inverted;
    private RecordingDeviceData.HardwareType hardwareType;
    private LeadCount leadCount;
    private String uuid;

    void setAverageHeartRate(Integer averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    void setHardwareType(RecordingDeviceData.HardwareType hardwareType) {
        this.hardwareType = hardwareType;
    }

    void setLeadCount(LeadCount leadCount) {
        this.leadCount = leadCount;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
