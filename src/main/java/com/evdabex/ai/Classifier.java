/*
 * Contract for classifiers that run either on a file or on a raw sample array with its rate, rate
 * type and mains filter setting. Both return a RunResult. It holds either a classification with
 * metadata and heart rate, or only an error message.
 */
package com.evdabex.ai;

import com.evdabex.ecg.core.model.MainsFilterFrequency;
import com.evdabex.ecgcore.SampleRate;

import java.io.File;

public interface Classifier {

  RunResult classifyFile(File file);

  RunResult classify(double[] raw, int freq, SampleRate freqType, MainsFilterFrequency mains);

  class RunResult {
    public final ClassifierData result;
    public final int heartRate;
    public final String errorMsg;
    public final ReadingMetadata metadata;

    public RunResult(ClassifierData result, ReadingMetadata metadata, int heartRate) {
      this.result = result;
      this.heartRate = heartRate;
      this.errorMsg = null;
      this.metadata = metadata;
    }

    /**
     * Error form: heart rate is 0 and result and metadata are null, so callers should check
     * isSuccess before reading them.
     */
    public RunResult(String errorMsg) {
      this.errorMsg = errorMsg;
      this.heartRate = 0;
      this.result = null;
      this.metadata = null;
    }

    /**
     * Decided only by errorMsg, so the error constructor given a null message would also count as
     * success.
     */
    public boolean isSuccess() {
      return errorMsg == null;
    }

    @Override
    public String toString() {
      return "RunResult{"
          + "result="
          + result
          + ", hr="
          + heartRate
          + ", errorMsg='"
          + errorMsg
          + '\''
          + '}';
    }
  }
}
