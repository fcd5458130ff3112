package com.evdabex.neuralsuite;

import java.util.Arrays;

/**
 * Stand-in for the SDK's native neural library (NeuralSuite, with its TensorFlow inversion
 * model), which can't be had. checkInverted does the check in Java instead of with the model:
 * it compares the largest upward and downward deflections from the signal's median. An upright
 * lead has its tallest spikes (the R waves) above the baseline, an inverted one below.
 */
public final class NeuralSuite {
    private NeuralSuite() {
    }

    /**
     * Returns the inversion score: 0 (upright) .. 1 (inverted). The model path is not read,
     * as there is no model.
     */
    public static float checkInverted(float[] samples, String modelPath) {
        if (samples.length == 0) {
            return 0f;
        }
        float[] sorted = samples.clone();
        Arrays.sort(sorted);
        float median = sorted[sorted.length / 2];
        // the 99.5th percentile either side keeps single spikes of noise out
        float up = sorted[(int) (0.995 * (sorted.length - 1))] - median;
        float down = median - sorted[(int) (0.005 * (sorted.length - 1))];
        return up + down > 0 ? down / (up + down) : 0f;
    }
}
