/*
 * Dagger-style factory for a Classifier. get asks the provider for a ClassifierComponent and
 * passes it to AiModule.provideClassifier, which calls it. Nothing is cached, so the supplier is
 * asked on every get. A null result becomes a NullPointerException carrying the message below.
 */
package com.evdabex.ai;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyzerFactory implements Factory<Classifier> {
  private final Provider<ClassifierComponent> supplierProvider;

  public AnalyzerFactory(Provider<ClassifierComponent> supplierProvider) {
    this.supplierProvider = supplierProvider;
  }

  @Override
  public Classifier get() {
    return provideClassifier(supplierProvider.get());
  }

  public static AnalyzerFactory create(Provider<ClassifierComponent> supplierProvider) {
    return new AnalyzerFactory(supplierProvider);
  }

  public static Classifier provideClassifier(ClassifierComponent supplier) {
    return Preconditions.checkNotNull(AiModule.provideClassifier(supplier), "Cannot return null from a non-@Nullable @Provides method");
  }
}
