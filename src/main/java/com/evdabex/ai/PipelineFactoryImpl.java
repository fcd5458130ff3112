package com.evdabex.ai;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() asks all three providers again, so every pipeline gets its own classifier and
 * checker.
 */
public final class PipelineFactoryImpl implements Factory<Analyzer> {
  private final Provider<AnalyzerFactory2> pipelineFactoryProvider;

  private final Provider<Classifier> analyzerProvider;

  private final Provider<InversionChecker> storeProvider;

  public PipelineFactoryImpl(Provider<AnalyzerFactory2> pipelineFactoryProvider,
      Provider<Classifier> analyzerProvider, Provider<InversionChecker> storeProvider) {
    this.pipelineFactoryProvider = pipelineFactoryProvider;
    this.analyzerProvider = analyzerProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public Analyzer get() {
    // The factory is obtained first, then the classifier, then the checker.
    return providePipeline(pipelineFactoryProvider.get(), analyzerProvider.get(), storeProvider.get());
  }

  public static PipelineFactoryImpl create(Provider<AnalyzerFactory2> pipelineFactoryProvider,
      Provider<Classifier> analyzerProvider, Provider<InversionChecker> storeProvider) {
    return new PipelineFactoryImpl(pipelineFactoryProvider, analyzerProvider, storeProvider);
  }

  public static Analyzer providePipeline(AnalyzerFactory2 factory, Classifier analyzer,
      InversionChecker store) {
    // Throws NullPointerException with this message if the factory returns null.
    return Preconditions.checkNotNull(AiModule.providePipeline(factory, analyzer, store), "Cannot return null from a non-@Nullable @Provides method");
  }
}
