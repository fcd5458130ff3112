package com.evdabex.ai;

import com.evdabex.ai.build.BuildConfig;
import com.evdabex.atc.ATCReader;
import com.evdabex.ecgcore.ECGLead;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.inject.Inject;

/**
 * Runs the classifier and the inversion check on a recording file and writes the result as JSON
 * to outputfileBase + ".json".
 */
public class DefaultAnalyzer implements Analyzer {
  private final Classifier classifier;
  private final InversionChecker inversionChecker;

  @Inject
  public DefaultAnalyzer(Classifier classifier, InversionChecker inversionChecker) {
    this.classifier = classifier;
    this.inversionChecker = inversionChecker;
  }

  @Override
  public AnalysisResult analyze(String rawfile, String outputfileBase) throws Exception {
    Classifier.RunResult run = classifier.classifyFile(new File(rawfile));
    if (!run.isSuccess()) {
      throw new Exception(run.errorMsg);
    }
    AnalysisResult result = new AnalysisResult();
    // VERSION_NAME "2.3.1" gives major "2" and minor "3"; a name without a dot such as "2" gives
    // minor "0"; the revision is the numeric VERSION_CODE.
    String[] version = BuildConfig.VERSION_NAME.split("\\.");
    result.setVersionMajor(version[0]);
    result.setVersionMinor(version.length > 1 ? version[1] : "0");
    result.setVersionRevision(String.valueOf(BuildConfig.VERSION_CODE));
    result.setResult(run.result);
    result.setMetadata(run.metadata);
    // A rate of 0, which the classifier reports when it found fewer than three beats, is stored as
    // null, which Gson leaves out by default.
    result.setHeartRate(run.heartRate > 0 ? run.heartRate : null);

    double[] samples = new ATCReader(rawfile).getECGSamples(ECGLead.LEAD_I).getMVSamples();
    result.setInverted(inversionChecker.check(samples).isInverted());

    try (Writer out = new FileWriter(outputfileBase + ".json")) {
      new Gson().toJson(result, out);
    }
    return result;
  }
}
