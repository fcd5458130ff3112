package com.evdabex.ecgcore;

/**
 * Signal as stored in a recording file: 16-bit counts of one microvolt each.
 */
public class ECGSignalATC extends ECGSignal {
    /** Millivolts per stored count. */
    public static final double MV_PER_COUNT = 0.001;

    private final short[] samples;

    public ECGSignalATC(short[] samples, SampleRate sampleRate) {
        super(sampleRate);
        this.samples = samples;
    }

    @Override
    public double[] getMVSamples() {
        double[] mv = new double[samples.length];
        for (int i = 0; i < samples.length; i++) {
            mv[i] = samples[i] * MV_PER_COUNT;
        }
        return mv;
    }
}
