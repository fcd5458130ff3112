/*
 * Checks whether a raw signal is inverted. It narrows the samples to floats and passes them to
 * NeuralSuite together with the absolute path of the model file located through ModelFiles.
 * NeuralSuite's answer is wrapped in an InversionResult.
 */
package com.evdabex.ai;

import android.content.Context;

import com.evdabex.ecg.core.files.ModelFiles;
import com.evdabex.neuralsuite.NeuralSuite;

import java.io.File;

import javax.inject.Inject;

class NeuralInversionChecker implements InversionChecker {
  private static final String TAG = "x";
  private static final String MODEL_NAME = "inversion.tensorflow";

  private final String modelName;
  private Context context;

  @Inject
  public NeuralInversionChecker(@ContextQualifier Context context) {
    this.modelName = MODEL_NAME;

    // Keeps the application context so that holding it does not pin the shorter-lived Context
    // passed in.
    this.context = context.getApplicationContext();
  }

  @Override
  public InversionChecker.InversionResult check(double[] raw) {
    float[] rawF = new float[raw.length];
    for (int i = 0; i < rawF.length; ++i) {
      rawF[i] = (float) raw[i];
    }

    // The model file path is resolved again on every check call, not once at construction.
    File inversionPb = ModelFiles.getModelFile(context, modelName);
    String pathToModel = inversionPb.getAbsolutePath();

    return new InversionChecker.InversionResult(NeuralSuite.checkInverted(rawF, pathToModel));
  }
}
