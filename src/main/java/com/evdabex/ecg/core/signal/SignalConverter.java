package com.evdabex.ecg.core.signal;

import com.evdabex.ecgcore.ECGSignalATC;

/**
 * Sample-rate and unit conversion of recorder signals. Input signals are at the recorder's
 * 300 Hz.
 */
public final class SignalConverter {
    private static final int SOURCE_RATE_HZ = 300;

    private SignalConverter() {
    }

    /** Linear interpolation of a 300 Hz signal onto targetHz. */
    public static double[] resample(double[] samples, int targetHz) {
        if (samples.length == 0) {
            return new double[0];
        }
        int count = (int) ((long) samples.length * targetHz / SOURCE_RATE_HZ);
        double[] out = new double[count];
        double step = (double) SOURCE_RATE_HZ / targetHz;
        for (int i = 0; i < count; i++) {
            double position = i * step;
            int index = (int) position;
            double fraction = position - index;
            double next = index + 1 < samples.length ? samples[index + 1] : samples[index];
            out[i] = samples[index] + (next - samples[index]) * fraction;
        }
        return out;
    }

    /** Millivolts to stored 16-bit counts, rounded and clamped. */
    public static short[] convert(double[] mvSamples) {
        short[] out = new short[mvSamples.length];
        for (int i = 0; i < mvSamples.length; i++) {
            long count = Math.round(mvSamples[i] / ECGSignalATC.MV_PER_COUNT);
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, count));
        }
        return out;
    }
}
