/*
 * Exposes the SharedCallsViewModel key string as a Dagger Factory. Both get() and provide()
 * delegate to KeyModule.provide, which throws a NullPointerException if the result is null.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCallsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Hands back one shared instance, which is safe because the factory keeps no state.
   * InstanceHolder creates it lazily when the class is first used.
   */
  public static SharedCallsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SharedCallsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers creating INSTANCE until create() first touches it, relying on the
   * JVM's thread-safe class initialisation.
   */
  private static final class InstanceHolder {
    private static final SharedCallsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedCallsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
