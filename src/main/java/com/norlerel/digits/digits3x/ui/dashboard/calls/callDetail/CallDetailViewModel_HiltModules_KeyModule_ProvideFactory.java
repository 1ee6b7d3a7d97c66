/*
 * Exposes the CallDetailViewModel key string as a Dagger Factory. Both get() and provide()
 * delegate to KeyModule.provide, which throws a NullPointerException if the result is null.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Returns a single shared instance, which works because the factory holds no state.
   * InstanceHolder creates it lazily on first access.
   */
  public static CallDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CallDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CallDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
