/*
 * Builds a new RecordingController on every get call and sets its context from the Provider, using
 * the same static injector as ControllerContextInjector.
 */
package com.evdabex.ecg.record;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordingControllerFactory implements Factory<RecordingController> {
  private final Provider<Context> contextProvider;

  public RecordingControllerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordingController get() {
    RecordingController instance = newRecordingController();
    ControllerContextInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static RecordingControllerFactory create(Provider<Context> contextProvider) {
    return new RecordingControllerFactory(contextProvider);
  }

  /**
   * Returns a controller whose context field is not yet set; get fills it in right after.
   */
  public static RecordingController newRecordingController() {
    return new RecordingController();
  }
}
