/*
 * Sets a RecordingController's context field from a Provider, either through injectMembers or
 * through the static injectContext, which RecordingControllerFactory also calls when it builds
 * controllers.
 */
package com.evdabex.ecg.record;

import android.content.Context;

import dagger.MembersInjector;

import inject.annotation.internal.meta.InjectedMember;

import javax.inject.Provider;

public final class ControllerContextInjector implements MembersInjector<RecordingController> {
  private final Provider<Context> contextProvider;

  public ControllerContextInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(RecordingController instance) {
    injectContext(instance, contextProvider.get());
  }

  public static MembersInjector<RecordingController> create(Provider<Context> contextProvider) {
    return new ControllerContextInjector(contextProvider);
  }

  /**
   * The instance is typed Object and cast, so passing anything other than a RecordingController
   * throws ClassCastException.
   */
  @InjectedMember
  public static void injectContext(Object instance, Context context) {
    ((RecordingController) instance).context = context;
  }
}
