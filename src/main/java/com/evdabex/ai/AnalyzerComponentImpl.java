/*
 * Dependency container that builds the analysis pipeline from three supplied components. Its
 * builder requires all four dependencies before build, and every setter rejects null. Getters
 * cache nothing and go back to the suppliers on each call. For example, getPipeline asks for a
 * classifier and an inversion checker and hands both to the pipeline factory.
 */
package com.evdabex.ai;

import android.content.Context;

import dagger.internal.Preconditions;

public final class AnalyzerComponentImpl implements AiComponent {
  private final AnalyzerFactory2 analyzerFactory;

  private final InversionComponent inversionComponent;

  private final ClassifierComponent classifierComponent;

  private AnalyzerComponentImpl(
      ClassifierComponent classifierComponent,
      InversionComponent inversionComponent,
      AnalyzerFactory2 analyzerFactory,
      Context context) {
    this.analyzerFactory = analyzerFactory;
    this.inversionComponent = inversionComponent;
    this.classifierComponent = classifierComponent;
  }

  public static AiComponent.ComponentBuilder builder() {
    return new Builder();
  }

  /**
   * Looks the checker up through StoreFactory from the inversion component on each call; nothing
   * is held here.
   */
  private InversionChecker inversionChecker() {
    return StoreFactory.provideInversionChecker(inversionComponent);
  }

  @Override
  public Analyzer getPipeline() {
    // Gets the classifier through getAnalyzer and the checker through inversionChecker, then lets
    // PipelineFactoryImpl combine them with the analyzer factory.
    return PipelineFactoryImpl.providePipeline(
        analyzerFactory, getAnalyzer(), inversionChecker());
  }

  @Override
  public Classifier getAnalyzer() {
    return AnalyzerFactory.provideClassifier(classifierComponent);
  }

  private static final class Builder implements AiComponent.ComponentBuilder {
    private ClassifierComponent classifierComponent;

    private InversionComponent inversionComponent;

    private AnalyzerFactory2 analyzerFactory;

    private Context context;

    @Override
    public AiComponent build() {
      // All four requirements are checked before construction, so a missing setter call fails
      // here, naming the missing type, rather than surfacing later as a null.
      Preconditions.checkBuilderRequirement(classifierComponent, ClassifierComponent.class);
      Preconditions.checkBuilderRequirement(inversionComponent, InversionComponent.class);
      Preconditions.checkBuilderRequirement(analyzerFactory, AnalyzerFactory2.class);
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new AnalyzerComponentImpl(
          classifierComponent, inversionComponent, analyzerFactory, context);
    }

    @Override
    public Builder setContext(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder setAnalyzerSupplier(ClassifierComponent classifierComponent) {
      this.classifierComponent = Preconditions.checkNotNull(classifierComponent);
      return this;
    }

    @Override
    public Builder setPipelineFactory(AnalyzerFactory2 analyzerFactory) {
      this.analyzerFactory = Preconditions.checkNotNull(analyzerFactory);
      return this;
    }

    @Override
    public Builder setStoreSupplier(InversionComponent inversionComponent) {
      this.inversionComponent = Preconditions.checkNotNull(inversionComponent);
      return this;
    }
  }
}
