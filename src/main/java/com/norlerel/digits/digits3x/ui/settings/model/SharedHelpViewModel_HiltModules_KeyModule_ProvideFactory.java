/*
 * Presents KeyModule's SharedHelpViewModel key as a Factory<String>; get and provide both return
 * it after a non-null check that throws if the module gives null.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedHelpViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SharedHelpViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SharedHelpViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder creates the single instance once, on first use by create.
   */
  private static final class InstanceHolder {
    private static final SharedHelpViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedHelpViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
