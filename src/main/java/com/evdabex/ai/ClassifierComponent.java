/*
 * Supplier of the Classifier that the component uses for getAnalyzer and the pipeline.
 */
package com.evdabex.ai;

public interface ClassifierComponent {
  Classifier getClassifier();
}
