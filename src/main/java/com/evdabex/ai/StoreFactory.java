/*
 * Dagger-style factory for an InversionChecker. get asks the provider for an InversionComponent
 * and passes it to AiModule.provideInversionChecker, which calls it. Nothing is cached, so the
 * supplier is asked on every get. A null checker becomes a NullPointerException carrying the
 * message below.
 */
package com.evdabex.ai;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StoreFactory implements Factory<InversionChecker> {
  private final Provider<InversionComponent> supplierProvider;

  public StoreFactory(Provider<InversionComponent> supplierProvider) {
    this.supplierProvider = supplierProvider;
  }

  @Override
  public InversionChecker get() {
    return provideInversionChecker(supplierProvider.get());
  }

  public static StoreFactory create(Provider<InversionComponent> supplierProvider) {
    return new StoreFactory(supplierProvider);
  }

  public static InversionChecker provideInversionChecker(InversionComponent supplier) {
    return Preconditions.checkNotNull(AiModule.provideInversionChecker(supplier), "Cannot return null from a non-@Nullable @Provides method");
  }
}
