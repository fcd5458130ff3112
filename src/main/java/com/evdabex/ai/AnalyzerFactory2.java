package com.evdabex.ai;

/** Creates analyzers for a given Classifier. */
public interface AnalyzerFactory2 {

  /**
   * Called on each getAnalyzer() in AnalyzerComponentImpl, so it may run repeatedly.
   */
  Analyzer createAnalyzer(Classifier classifier, InversionChecker inversionChecker);
}
