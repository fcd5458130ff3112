/*
 * Dagger-style factory for an Analyzer. get takes an AnalyzerFactory2, a Classifier and an
 * InversionChecker from its three providers and hands them to AiModule.providePipeline. No result
 * is kept, so every get asks all three providers again and builds a new Analyzer.
 */
package com.evdabex.ai;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PipelineFactoryImpl implements Factory<Analyzer> {
  private final Provider<AnalyzerFactory2> pipelineFactoryProvider;

  private final Provider<Classifier> classifierProvider;

  private final Provider<InversionChecker> inversionCheckerProvider;

  public PipelineFactoryImpl(Provider<AnalyzerFactory2> pipelineFactoryProvider,
      Provider<Classifier> classifierProvider, Provider<InversionChecker> inversionCheckerProvider) {
    this.pipelineFactoryProvider = pipelineFactoryProvider;
    this.classifierProvider = classifierProvider;
    this.inversionCheckerProvider = inversionCheckerProvider;
  }

  @Override
  public Analyzer get() {
    // Java evaluates arguments left to right, so the factory provider is asked first; if an
    // earlier provider throws, the later ones are never called.
    return providePipeline(pipelineFactoryProvider.get(), classifierProvider.get(), inversionCheckerProvider.get());
  }

  public static PipelineFactoryImpl create(Provider<AnalyzerFactory2> pipelineFactoryProvider,
      Provider<Classifier> classifierProvider, Provider<InversionChecker> inversionCheckerProvider) {
    return new PipelineFactoryImpl(pipelineFactoryProvider, classifierProvider, inversionCheckerProvider);
  }

  public static Analyzer providePipeline(AnalyzerFactory2 factory, Classifier classifier,
      InversionChecker inversionChecker) {
    // If the factory returns null, Preconditions turns it into a NullPointerException with this
    // message instead of letting null reach the caller.
    return Preconditions.checkNotNull(AiModule.providePipeline(factory, classifier, inversionChecker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
