/*
 * Static factory that returns the neural implementations of Classifier and InversionChecker,
 * building a new instance from the given Context on every call.
 */
package com.evdabex.ai;

import android.content.Context;

class AnalysisModule {

  private AnalysisModule() {
    throw new IllegalArgumentException("No Instances!");
  }

  public static Classifier createClassifier(Context context) {
    return new NeuralClassifier(context);
  }

  public static InversionChecker createInversionChecker(Context context) {
    return new NeuralInversionChecker(context);
  }
}
