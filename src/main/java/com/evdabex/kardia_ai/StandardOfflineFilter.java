package com.evdabex.kardia_ai;

import com.evdabex.ecgcore.MainsFrequency;
import com.evdabex.ecgcore.SampleRate;

/**
 * The "enhanced" filter for a finished recording: baseline wander removal (0.5 Hz high-pass),
 * a mains notch and a 40 Hz low-pass. Each stage runs forwards and backwards, so waves keep their
 * position.
 */
public class StandardOfflineFilter {
    private static final double BASELINE_HZ = 0.5;
    private static final double LOW_PASS_HZ = 40;
    private static final double NOTCH_Q = 10;

    public double[] filter(double[] mv, SampleRate sampleRate, MainsFrequency mains) {
        double fs = sampleRate.hz;
        double[] out = mv.clone();
        out = twoWay(highPass(BASELINE_HZ, fs), out);
        out = twoWay(notch(mains.hz, fs), out);
        out = twoWay(lowPass(LOW_PASS_HZ, fs), out);
        return out;
    }

    /** Biquad coefficients b0 b1 b2 a1 a2 (a0 normalised to 1), from the audio-EQ formulas. */
    private static double[] lowPass(double f, double fs) {
        double w = 2 * Math.PI * f / fs, alpha = Math.sin(w) / (2 * Math.sqrt(0.5)), c = Math.cos(w);
        return normalise((1 - c) / 2, 1 - c, (1 - c) / 2, 1 + alpha, -2 * c, 1 - alpha);
    }

    private static double[] highPass(double f, double fs) {
        double w = 2 * Math.PI * f / fs, alpha = Math.sin(w) / (2 * Math.sqrt(0.5)), c = Math.cos(w);
        return normalise((1 + c) / 2, -(1 + c), (1 + c) / 2, 1 + alpha, -2 * c, 1 - alpha);
    }

    private static double[] notch(double f, double fs) {
        double w = 2 * Math.PI * f / fs, alpha = Math.sin(w) / (2 * NOTCH_Q), c = Math.cos(w);
        return normalise(1, -2 * c, 1, 1 + alpha, -2 * c, 1 - alpha);
    }

    private static double[] normalise(double b0, double b1, double b2, double a0, double a1, double a2) {
        return new double[]{b0 / a0, b1 / a0, b2 / a0, a1 / a0, a2 / a0};
    }

    private static double[] twoWay(double[] k, double[] x) {
        double[] forward = run(k, x, false);
        return run(k, forward, true);
    }

    /** Direct form I; the state starts at the first sample so a DC offset causes no step. */
    private static double[] run(double[] k, double[] x, boolean backwards) {
        int n = x.length;
        double[] y = new double[n];
        if (n == 0) {
            return y;
        }
        double first = x[backwards ? n - 1 : 0];
        double gain = (k[0] + k[1] + k[2]) / (1 + k[3] + k[4]);
        double x1 = first, x2 = first, y1 = first * gain, y2 = first * gain;
        for (int j = 0; j < n; j++) {
            int i = backwards ? n - 1 - j : j;
            double v = k[0] * x[i] + k[1] * x1 + k[2] * x2 - k[3] * y1 - k[4] * y2;
            x2 = x1;
            x1 = x[i];
            y2 = y1;
            y1 = v;
            y[i] = v;
        }
        return y;
    }
}
