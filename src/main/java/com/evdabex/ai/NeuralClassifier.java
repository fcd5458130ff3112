package com.evdabex.ai;

import android.content.Context;

import com.evdabex.atc.ATCReader;
import com.evdabex.ecg.core.model.MainsFilterFrequency;
import com.evdabex.ecgcore.ECGLead;
import com.evdabex.ecgcore.ECGSignal;
import com.evdabex.ecgcore.MainsFrequency;
import com.evdabex.ecgcore.SampleRate;
import com.evdabex.kardia_ai.AlgorithmDetermination;
import com.evdabex.kardia_ai.StandardOfflineFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rhythm classifier: filters the lead, finds the beats (QRS complexes) and judges length, rate
 * and regularity. Recordings under 30 s are too short, over 5 min too long; fewer than three
 * beats or a flat signal is unreadable; irregular beat intervals read as atrial fibrillation;
 * otherwise under 50 bpm is bradycardia, over 100 bpm tachycardia, else normal.
 */
class NeuralClassifier implements Classifier {
  static final double MIN_SECONDS = 30;
  static final double MAX_SECONDS = 300;
  static final int BRADY_BPM = 50;
  static final int TACHY_BPM = 100;
  /** Coefficient of variation of the beat intervals above which the rhythm counts as irregular. */
  static final double IRREGULAR_CV = 0.15;
  private static final double MIN_QRS_MV = 0.1;

  private final Context context;

  public NeuralClassifier(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public RunResult classifyFile(File file) {
    ATCReader reader = new ATCReader(file.getPath());
    if (!reader.readSucceeded()) {
      return new RunResult("Cannot read " + file + ": " + reader.readStatus());
    }
    ECGSignal signal = reader.getECGSamples(ECGLead.LEAD_I);
    MainsFrequency mains = reader.mainsFrequency();
    MainsFilterFrequency mainsFilter = MainsFilterFrequency.fromFrequency(mains != null ? mains.hz : 50);
    return classify(signal.getMVSamples(), signal.getSampleRate().hz, signal.getSampleRate(), mainsFilter);
  }

  @Override
  public RunResult classify(double[] raw, int freq, SampleRate freqType, MainsFilterFrequency mains) {
    if (raw == null || freq <= 0) {
      return new RunResult("No signal");
    }
    double seconds = raw.length / (double) freq;
    MainsFrequency mainsFrequency = mains == MainsFilterFrequency.MAINS_60_HZ ? MainsFrequency.MAINS_60_HZ : MainsFrequency.MAINS_50_HZ;
    double[] filtered = raw.length > 0 ? new StandardOfflineFilter().filter(raw, freqType, mainsFrequency) : raw;
    List<Integer> beats = findBeats(filtered, freq);
    int heartRate = 0;
    double cv = 0;
    if (beats.size() >= 3) {
      double[] rr = new double[beats.size() - 1];
      double sum = 0;
      for (int i = 1; i < beats.size(); i++) {
        rr[i - 1] = (beats.get(i) - beats.get(i - 1)) / (double) freq;
        sum += rr[i - 1];
      }
      double mean = sum / rr.length;
      double var = 0;
      for (double r : rr) {
        var += (r - mean) * (r - mean);
      }
      cv = Math.sqrt(var / rr.length) / mean;
      heartRate = (int) Math.round(60 / mean);
    }

    AlgorithmDetermination finding;
    if (seconds < MIN_SECONDS) {
      finding = AlgorithmDetermination.TOO_SHORT;
    } else if (seconds > MAX_SECONDS) {
      finding = AlgorithmDetermination.TOO_LONG;
    } else if (heartRate == 0) {
      finding = AlgorithmDetermination.UNREADABLE;
    } else if (cv > IRREGULAR_CV) {
      finding = AlgorithmDetermination.ATRIAL_FIBRILLATION;
    } else if (heartRate < BRADY_BPM) {
      finding = AlgorithmDetermination.BRADYCARDIA;
    } else if (heartRate > TACHY_BPM) {
      finding = AlgorithmDetermination.TACHYCARDIA;
    } else {
      finding = AlgorithmDetermination.NORMAL;
    }
    return new RunResult(new ClassifierData(Determination.fromAlgorithm(finding)),
        new ReadingMetadata(seconds, freq, beats.size()), heartRate);
  }

  /**
   * QRS detection on the slope energy: squared first difference, smoothed over 150 ms; a beat
   * is where that rises over 30 % of its 99th percentile, placed at the largest |amplitude|
   * within the next 150 ms. 250 ms refractory time. Polarity doesn't matter.
   */
  static List<Integer> findBeats(double[] x, int freq) {
    List<Integer> beats = new ArrayList<>();
    int n = x.length;
    if (n < 2) {
      return beats;
    }
    int window = Math.max(1, (int) (0.15 * freq));
    double[] energy = new double[n];
    double acc = 0;
    for (int i = 1; i < n; i++) {
      double d = x[i] - x[i - 1];
      acc += d * d;
      if (i - window >= 1) {
        double old = x[i - window] - x[i - window - 1];
        acc -= old * old;
      }
      energy[i] = acc / window;
    }
    double[] sorted = energy.clone();
    java.util.Arrays.sort(sorted);
    double threshold = 0.3 * sorted[(int) (0.99 * (n - 1))];
    double peakToPeak = sorted.length > 0 ? range(x) : 0;
    if (threshold <= 0 || peakToPeak < MIN_QRS_MV) {
      return beats;
    }
    int refractory = (int) (0.25 * freq);
    int i = 0;
    while (i < n) {
      if (energy[i] > threshold) {
        int start = Math.max(0, i - window);
        int end = Math.min(n, i + window);
        int best = start;
        for (int j = start; j < end; j++) {
          if (Math.abs(x[j]) > Math.abs(x[best])) {
            best = j;
          }
        }
        if (beats.isEmpty() || best - beats.get(beats.size() - 1) >= refractory) {
          beats.add(best);
        }
        i = Math.max(i + 1, best + refractory);
      } else {
        i++;
      }
    }
    return beats;
  }

  private static double range(double[] x) {
    double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
    for (double v : x) {
      min = Math.min(min, v);
      max = Math.max(max, v);
    }
    return max - min;
  }
}
