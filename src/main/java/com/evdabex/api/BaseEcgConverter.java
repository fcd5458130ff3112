/*
 * Translates between the SDK's internal recording types and the kit's public ones, in both
 * directions. Most enum pairs convert by constant name, with null passed through or mapped to a
 * default, while device types use explicit switches. toEvdaBexEcg builds the public EvdaBexEcg
 * from a finished recording, its analysis, its context and its configuration. The context and
 * settings are protected and are not read by the methods here.
 */
package com.evdabex.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdabex.ai.AnalysisResult;
import com.evdabex.ai.Determination;
import com.evdabex.ecg.core.model.DeviceModel;
import com.evdabex.ecg.core.model.LeadCount;
import com.evdabex.ecg.core.model.RecordingDeviceData;
import com.evdabex.ecg.record.RecordResult;
import com.evdabex.ecg.record.RecordingConfig;
import com.evdabex.ecg.record.RecordingContext;

/**
 * Converts between the SDK's internal recording types and the kit's public ones. Enums with the
 * same constants map by name.
 */
public class BaseEcgConverter {
    protected final Context context;
    protected final SharedPreferences settings;

    public BaseEcgConverter(Context context, SharedPreferences settings) {
        this.context = context;
        this.settings = settings;
    }

    protected EvdaBexDetermination toEvdaBexDetermination(Determination determination) {
        // valueOf matches by name, so every Determination constant needs an EvdaBexDetermination
        // of the same name, or this throws IllegalArgumentException.
        return determination == null ? null : EvdaBexDetermination.valueOf(determination.name());
    }

    /** No determination maps to NO_ANALYSIS. */
    protected Determination toDetermination(EvdaBexDetermination evdaBexDetermination) {
        return evdaBexDetermination == null ? Determination.NO_ANALYSIS : Determination.valueOf(evdaBexDetermination.name());
    }

    /** KARDIA_BAND and UNSPECIFIED have no kit device and give null. */
    protected EvdaBexDevice toEvdaBexDevice(RecordingDeviceData.HardwareType hardwareType) {
        if (hardwareType == null) {
            return null;
        }
        // Only the three hardware types the kit exposes map across; KARDIA_BAND, UNSPECIFIED and
        // any other value reach default and give null.
        switch (hardwareType) {
            case KARDIA_MOBILE:
                return EvdaBexDevice.KARDIA_MOBILE;
            case TRIANGLE:
                return EvdaBexDevice.TRIANGLE;
            case OMRON_COMPLETE:
                return EvdaBexDevice.OMRON_COMPLETE;
            default:
                return null;
        }
    }

    protected RecordingDeviceData.HardwareType toHardwareType(EvdaBexDevice evdaBexDevice) {
        // Null maps to UNSPECIFIED; otherwise valueOf by name, which works because each of the
        // three EvdaBexDevice constants is also a HardwareType, as the switch above shows.
        return evdaBexDevice == null ? RecordingDeviceData.HardwareType.UNSPECIFIED
                : RecordingDeviceData.HardwareType.valueOf(evdaBexDevice.name());
    }

    protected DeviceModel toDeviceModel(EvdaBexDevice evdaBexDevice) {
        // evdaBexDevice must not be null, since switching on a null enum throws
        // NullPointerException; OMRON_COMPLETE has no case and becomes SAKURA_ONE.
        switch (evdaBexDevice) {
            case KARDIA_MOBILE:
                return DeviceModel.KARDIA_MOBILE;
            case TRIANGLE:
                return DeviceModel.TRIANGLE;
            default:
                return DeviceModel.SAKURA_ONE;
        }
    }

    protected LeadCount toLeadCount(LeadConfiguration leadConfiguration) {
        return leadConfiguration == null ? null : LeadCount.valueOf(leadConfiguration.name());
    }

    protected LeadConfiguration toLeadConfiguration(LeadCount leadCount) {
        return leadCount == null ? null : LeadConfiguration.valueOf(leadCount.name());
    }

    protected RecordingDeviceInfo toRecordingDeviceInfo(RecordingDeviceData recordingDeviceData, LeadCount leads, String name) {
        return new RecordingDeviceInfo(recordingDeviceData, leads, name);
    }

    protected EvdaBexEcg toEvdaBexEcg(RecordResult recordResult, AnalysisResult analysisResult,
                                      RecordingContext context, RecordingConfig config) {
        // The inversion flag comes from the recording result, not from the analysis result; a null
        // heart rate stays null.
        EvdaBexEcg.EcgEvaluation evaluation = new EvdaBexEcg.EcgEvaluation(
                toEvdaBexDetermination(analysisResult.getDetermination()),
                analysisResult.getHeartRate(),
                recordResult.isInverted());
        // A recording without device data yields a configuration whose device is null.
        RecordingDeviceData device = recordResult.getRecordingDevice();
        EvdaBexEcg.RecordingConfiguration configuration = new EvdaBexEcg.RecordingConfiguration(
                toEvdaBexDevice(device != null ? device.getHardwareType() : null),
                toLeadConfiguration(config.deviceLeads));
        return new EvdaBexEcg(recordResult.getLocalRecordingId(), recordResult.getDateTimeUtcMillis(),
                context.getFilesDirectory(), evaluation, configuration);
    }
}
