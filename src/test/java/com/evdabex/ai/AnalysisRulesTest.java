package com.evdabex.ai;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evdabex.ecg.core.model.MainsFilterFrequency;
import com.evdabex.ecgcore.SampleRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of the on-device analysis, through the classifier the AI component provides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalysisRulesTest {
    private Classifier classifier;

    @Before
    public void install() {
        AiManager.install(RuntimeEnvironment.getApplication());
        classifier = AiManager.getInstance().getComponent().getAnalyzer();
    }

    /** A lead I ECG in mV at 300 Hz: R, S and T waves at the given rate. */
    static double[] ecg(int bpm, int seconds) {
        double[] mv = new double[seconds * 300];
        // The first beat falls at 0.3 s and then one every 60/bpm seconds; at 70 bpm that is 0.857
        // s apart, giving 35 beats in 30 s.
        for (double beat = 0.3; beat < seconds; beat += 60.0 / bpm) {
            for (int i = Math.max(0, (int) ((beat - 0.2) * 300)); i < Math.min(mv.length, (beat + 0.5) * 300); i++) {
                double t = i / 300.0 - beat;
                // Each beat is three Gaussians: a 1 mV R spike, a -0.25 mV S dip 30 ms later and a
                // 0.3 mV T wave 250 ms later. += lets overlapping windows add up at fast rates.
                mv[i] += 1.0 * Math.exp(-Math.pow(t / 0.012, 2)) - 0.25 * Math.exp(-Math.pow((t - 0.03) / 0.01, 2))
                        + 0.3 * Math.exp(-Math.pow((t - 0.25) / 0.04, 2));
            }
        }
        return mv;
    }

    private Classifier.RunResult classify(int bpm, int seconds) {
        return classifier.classify(ecg(bpm, seconds), 300, SampleRate.RATE_300_HZ, MainsFilterFrequency.MAINS_50_HZ);
    }

    @Test
    public void normalRate() {
        Classifier.RunResult result = classify(70, 30);
        assertEquals(Determination.NORMAL, result.result.getDetermination());
        assertEquals(70, result.heartRate, 1);
    }

    @Test
    public void fastRateIsTachycardia() {
        assertEquals(Determination.TACHYCARDIA, classify(130, 30).result.getDetermination());
    }

    @Test
    public void slowRateIsBradycardia() {
        assertEquals(Determination.BRADYCARDIA, classify(40, 30).result.getDetermination());
    }

    @Test
    public void recordingUnder30SecondsIsTooShort() {
        assertEquals(Determination.SHORT, classify(70, 20).result.getDetermination());
    }
}
