/*
 * Hands a RecordingScreen its controller: injectMembers asks the Provider for a
 * RecordingController on each call and stores it in the screen's controller field.
 */
package com.evdabex.ecg.record;

import dagger.MembersInjector;

import inject.annotation.internal.meta.InjectedMember;

import javax.inject.Provider;

public final class ControllerMembersInjector implements MembersInjector<RecordingScreen> {
  private final Provider<RecordingController> controllerProvider;

  public ControllerMembersInjector(Provider<RecordingController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public void injectMembers(RecordingScreen instance) {
    injectController(instance, controllerProvider.get());
  }

  public static MembersInjector<RecordingScreen> create(
      Provider<RecordingController> controllerProvider) {
    return new ControllerMembersInjector(controllerProvider);
  }

  /**
   * The controller parameter is typed Object and cast, so a value that is not a
   * RecordingController fails with ClassCastException on assignment.
   */
  @InjectedMember
  public static void injectController(RecordingScreen instance, Object controller) {
    instance.controller = (RecordingController) controller;
  }
}
