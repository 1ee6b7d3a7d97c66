/*
 * Provides SharedCallViewModel's key string as a Dagger Factory backed by one shared instance.
 */
package com.norlerel.digits.digits3x.ui.calling.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SharedCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws instead of returning if KeyModule.provide() gives null.
    return Preconditions.checkNotNullFromProvides(SharedCallViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holds the single instance, created on first use of create().
   */
  private static final class InstanceHolder {
    private static final SharedCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
