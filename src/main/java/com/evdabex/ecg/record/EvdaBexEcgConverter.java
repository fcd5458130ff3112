/*
 * Converts between the API's EvdaBexEcg model and the app's recording types. toRecordDetails reads
 * evaluation and recording configuration from an EvdaBexEcg into a new RecordDetails, and
 * createEcg builds an EvdaBexEcg from a finished recording, its analysis, context and config. Each
 * remaining method overrides a BaseEcgConverter mapping only to call the superclass, which makes
 * it callable from this package.
 */
package com.evdabex.ecg.record;

import com.evdabex.ai.AnalysisResult;
import com.evdabex.ai.Determination;
import com.evdabex.api.EvdaBexDetermination;
import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.BaseEcgConverter;
import com.evdabex.api.LeadConfiguration;
import com.evdabex.api.RecordingDeviceInfo;
import com.evdabex.ecg.core.model.DeviceModel;
import com.evdabex.ecg.core.model.LeadCount;
import com.evdabex.ecg.core.model.RecordingDeviceData;

class EvdaBexEcgConverter extends BaseEcgConverter {

    /**
     * Only the context and settings from the dependencies reach the base class.
     */
    EvdaBexEcgConverter(ConverterDependencies dependencies) {
        super(dependencies.getContext(), dependencies.getSettings());
    }

    /**
     * evdaBexEcg must be non-null. A missing evaluation or recording configuration leaves those
     * RecordDetails fields at their defaults; the UUID is always copied.
     */
    public RecordDetails toRecordDetails(EvdaBexEcg evdaBexEcg) {
        RecordDetails recordDetails = new RecordDetails();

        if(evdaBexEcg.getEcgEvaluation() != null) {
            // Copied only when present, so a missing heart rate leaves RecordDetails' default in
            // place.
            if(evdaBexEcg.getEcgEvaluation().getAverageHeartRate() != null) {
                recordDetails.setAverageHeartRate(evdaBexEcg.getEcgEvaluation().getAverageHeartRate());
            }
            // Assigned to the field directly, while the other values go through setters.
            recordDetails.determination = toDetermination(evdaBexEcg.getEcgEvaluation().getDetermination());
            recordDetails.setInverted(evdaBexEcg.getEcgEvaluation().isInverted());
        }

        if (evdaBexEcg.getRecordingConfiguration() != null) {
            // Device and leads both come from the same recording configuration and are mapped by
            // the base class.
            recordDetails.setHardwareType(toHardwareType(evdaBexEcg.getRecordingConfiguration().getDevice()));
            recordDetails.setLeadCount(toLeadCount(evdaBexEcg.getRecordingConfiguration().getLeads()));
        }

        recordDetails.setUuid(evdaBexEcg.getUuid());

        return recordDetails;
    }

    /**
     * Public entry point to the protected toEvdaBexEcg.
     */
    public EvdaBexEcg createEcg(RecordResult recordResult, AnalysisResult analysisResult, RecordingContext context, RecordingConfig config) {
        return toEvdaBexEcg(recordResult, analysisResult, context, config);
    }

    /**
     * Passes straight to the superclass; redeclaring it here is what lets classes in this package
     * call it.
     */
    @Override
    protected EvdaBexDetermination toEvdaBexDetermination(Determination determination) {
        return super.toEvdaBexDetermination(determination);
    }

    @Override
    protected EvdaBexDevice toEvdaBexDevice(RecordingDeviceData.HardwareType hardwareType) {
        return super.toEvdaBexDevice(hardwareType);
    }

    @Override
    protected LeadCount toLeadCount(LeadConfiguration leadConfiguration) {
        return super.toLeadCount(leadConfiguration);
    }

    @Override
    protected DeviceModel toDeviceModel(EvdaBexDevice evdaBexDevice) {
        return super.toDeviceModel(evdaBexDevice);
    }

    @Override
    protected RecordingDeviceInfo toRecordingDeviceInfo(RecordingDeviceData recordingDeviceData, LeadCount leads, String name) {
        return super.toRecordingDeviceInfo(recordingDeviceData, leads, name);
    }

    @Override
    protected RecordingDeviceData.HardwareType toHardwareType(EvdaBexDevice evdaBexDevice) {
        return super.toHardwareType(evdaBexDevice);
    }

    @Override
    protected Determination toDetermination(EvdaBexDetermination evdaBexDetermination) {
        return super.toDetermination(evdaBexDetermination);
    }

    @Override
    protected EvdaBexEcg toEvdaBexEcg(RecordResult recordResult, AnalysisResult analysisResult, RecordingContext context, RecordingConfig config) {
        return super.toEvdaBexEcg(recordResult, analysisResult, context, config);
    }

    @Override
    protected LeadConfiguration toLeadConfiguration(LeadCount leadCount) {
        return super.toLeadConfiguration(leadCount);
    }


}
