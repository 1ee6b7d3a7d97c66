/*
 * Supplies the DeviceLinesViewModel key string through a single shared factory instance.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceLinesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DeviceLinesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so an absent key fails at this point instead of
    // later.
    return Preconditions.checkNotNullFromProvides(DeviceLinesViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built only when create first reaches this holder.
   */
  private static final class InstanceHolder {
    private static final DeviceLinesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeviceLinesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
