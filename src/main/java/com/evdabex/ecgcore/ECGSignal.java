package com.evdabex.ecgcore;

/** One lead of an ECG at a known sample rate. */
public abstract class ECGSignal {
    private final SampleRate sampleRate;

    protected ECGSignal(SampleRate sampleRate) {
        this.sampleRate = sampleRate;
    }

    public SampleRate getSampleRate() {
        return sampleRate;
    }

    /** The samples in millivolts. */
    public abstract double[] getMVSamples();
}
