/*
 * Carries a finished recording from the kit to the app as an immutable, serialisable value. It
 * holds an id, the recording time in UTC milliseconds, the folder with original.atc and
 * enhanced.atc, the evaluation and the recorder setup. getRecordingFile resolves one of the two
 * signal files inside that folder. EcgEvaluation maps the finding to a string resource and a
 * colour resource for display.
 */
package com.evdabex.api;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import java.io.File;
import java.io.Serializable;

/**
 * One finished recording as the kit hands it to the app. It is passed in Intents, so it holds no
 * samples: the signal files lie in getFilesDirectory().
 */
public class EvdaBexEcg implements Serializable {
    /** The signal as recorded, and after the enhanced filter, in the files directory. */
    public static final String ORIGINAL_FILE = "original.atc";
    public static final String ENHANCED_FILE = "enhanced.atc";

    /**
     * Set from the recording's local id by BaseEcgConverter.
     */
    private final String uuid;
    private final long recordedAtMs;
    private final String filesDirectory;
    private final EcgEvaluation ecgEvaluation;
    private final RecordingConfiguration recordingConfiguration;

    public EvdaBexEcg(String uuid, long recordedAtMs, File filesDirectory, EcgEvaluation ecgEvaluation,
                      RecordingConfiguration recordingConfiguration) {
        this.uuid = uuid;
        this.recordedAtMs = recordedAtMs;
        // Stored as a path string and rebuilt as a new File by each getFilesDirectory call.
        this.filesDirectory = filesDirectory.getPath();
        this.ecgEvaluation = ecgEvaluation;
        this.recordingConfiguration = recordingConfiguration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getRecordedAtMs() {
        return recordedAtMs;
    }

    public File getFilesDirectory() {
        return new File(filesDirectory);
    }

    public File getRecordingFile(FilterType filterType) {
        // Any filter type but ENHANCED, null included, picks original.atc.
        return new File(getFilesDirectory(), filterType == FilterType.ENHANCED ? ENHANCED_FILE : ORIGINAL_FILE);
    }

    public EcgEvaluation getEcgEvaluation() {
        return ecgEvaluation;
    }

    public RecordingConfiguration getRecordingConfiguration() {
        return recordingConfiguration;
    }

    /** The analysis of the recording. averageHeartRate is null when no rate was measured. */
    public static class EcgEvaluation implements Serializable {
        private final EvdaBexDetermination determination;
        /**
         * Null when no rate was measured; DefaultAnalyzer stores rates of 0 or less as null.
         */
        private final Integer averageHeartRate;
        private final boolean inverted;

        public EcgEvaluation(EvdaBexDetermination determination, Integer averageHeartRate, boolean inverted) {
            this.determination = determination;
            this.averageHeartRate = averageHeartRate;
            this.inverted = inverted;
        }

        public EvdaBexDetermination getDetermination() {
            return determination;
        }

        public Integer getAverageHeartRate() {
            return averageHeartRate;
        }

        public boolean isInverted() {
            return inverted;
        }

        @StringRes
        public int getAlgorithmResultText() {
            // determination must be non-null, because a switch on a null enum throws
            // NullPointerException; NO_ANALYSIS has no case and falls to the no-analysis text.
            switch (determination) {
                case NORMAL:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_normal;
                case AFIB:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_afib;
                case BRADYCARDIA:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_bradycardia;
                case TACHYCARDIA:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_tachycardia;
                case SHORT:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_too_short;
                case LONG:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_too_long;
                case UNREADABLE:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_unreadable;
                case UNCLASSIFIED:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_unclassified;
                default:
                    return com.evdabex.alivecorkitlite.R.string.evdabex_result_no_analysis;
            }
        }

        /** Green for normal, amber for a rhythm finding, grey when nothing could be said. */
        @ColorRes
        public int getResultColor() {
            // SHORT, LONG, UNREADABLE and NO_ANALYSIS reach default and show grey, while
            // UNCLASSIFIED gets its own unsupported colour. Colours come from this package's R,
            // the texts above from the kit's R.
            switch (determination) {
                case NORMAL:
                    return R.color.analysis_normal;
                case AFIB:
                case BRADYCARDIA:
                case TACHYCARDIA:
                    return R.color.analysis_warning;
                case UNCLASSIFIED:
                    return R.color.analysis_unsupported;
                default:
                    return R.color.analysis_none;
            }
        }
    }

    /** The recorder and lead count a recording was made with. */
    public static class RecordingConfiguration implements Serializable {
        /**
         * May be null: BaseEcgConverter gives null for hardware that has no kit device.
         */
        private final EvdaBexDevice device;
        /**
         * Null when the recording config names no lead count.
         */
        private final LeadConfiguration leads;

        public RecordingConfiguration(EvdaBexDevice device, LeadConfiguration leads) {
            this.device = device;
            this.leads = leads;
        }

        public EvdaBexDevice getDevice() {
            return device;
        }

        public LeadConfiguration getLeads() {
            return leads;
        }
    }
}
