/*
 * Supplies the ContactSettingsViewModel key string through one shared factory instance that is
 * created lazily.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ContactSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so a missing key shows up here.
    return Preconditions.checkNotNullFromProvides(ContactSettingsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created when create first touches this holder.
   */
  private static final class InstanceHolder {
    private static final ContactSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
