/*
 * Dagger-style factory for NeuralInversionChecker. get takes a Context from the provider each time
 * and constructs a new checker. The create and newNeuralInversionChecker helpers let callers build
 * the factory, or a checker, directly without injection.
 */
package com.evdabex.ai;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NeuralInversionCheckerFactory implements Factory<NeuralInversionChecker> {
  private final Provider<Context> contextProvider;

  public NeuralInversionCheckerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NeuralInversionChecker get() {
    // Nothing is cached, so each get returns a separate checker instance.
    return newNeuralInversionChecker(contextProvider.get());
  }

  public static NeuralInversionCheckerFactory create(Provider<Context> contextProvider) {
    return new NeuralInversionCheckerFactory(contextProvider);
  }

  /** Proxies {@link NeuralInversionChecker#NeuralInversionChecker(Context)}. */
  public static NeuralInversionChecker newNeuralInversionChecker(Context context) {
    return new NeuralInversionChecker(context);
  }
}
