/*
 * Dagger-style factory that builds a DefaultAnalyzer from a classifier provider and an inversion
 * checker provider. get pulls one value from each provider per call, so every call constructs a
 * new DefaultAnalyzer. The static create and newDefaultAnalyzer helpers let callers build the
 * factory, or an analyzer, directly without injection.
 */
package com.evdabex.ai;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAnalyzerFactory implements Factory<DefaultAnalyzer> {
  private final Provider<Classifier> classifierProvider;

  private final Provider<InversionChecker> inversionCheckerProvider;

  public DefaultAnalyzerFactory(
      Provider<Classifier> classifierProvider,
      Provider<InversionChecker> inversionCheckerProvider) {
    this.classifierProvider = classifierProvider;
    this.inversionCheckerProvider = inversionCheckerProvider;
  }

  @Override
  public DefaultAnalyzer get() {
    return newDefaultAnalyzer(classifierProvider.get(), inversionCheckerProvider.get());
  }

  public static DefaultAnalyzerFactory create(
      Provider<Classifier> classifierProvider,
      Provider<InversionChecker> inversionCheckerProvider) {
    return new DefaultAnalyzerFactory(classifierProvider, inversionCheckerProvider);
  }

  /** Proxies {@link DefaultAnalyzer#DefaultAnalyzer(Classifier, InversionChecker)}. */
  public static DefaultAnalyzer newDefaultAnalyzer(
      Classifier classifier, InversionChecker inversionChecker) {
    return new DefaultAnalyzer(classifier, inversionChecker);
  }
}
