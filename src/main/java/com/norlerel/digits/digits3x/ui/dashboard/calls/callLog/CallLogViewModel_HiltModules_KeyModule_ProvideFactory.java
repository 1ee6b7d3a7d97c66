/*
 * Exposes the CallLogViewModel key string as a Dagger Factory. Both get() and provide() delegate
 * to KeyModule.provide, which throws a NullPointerException if the result is null.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallLogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Returns one shared, stateless instance. InstanceHolder creates it lazily the first time
   * create() runs.
   */
  public static CallLogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CallLogViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CallLogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallLogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
