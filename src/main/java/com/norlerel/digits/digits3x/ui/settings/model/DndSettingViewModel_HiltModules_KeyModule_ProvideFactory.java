/*
 * Supplies the DndSettingViewModel key string through a single shared factory instance.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DndSettingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DndSettingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so a missing key surfaces here rather than later.
    return Preconditions.checkNotNullFromProvides(DndSettingViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created only when create first reaches this holder.
   */
  private static final class InstanceHolder {
    private static final DndSettingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DndSettingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
