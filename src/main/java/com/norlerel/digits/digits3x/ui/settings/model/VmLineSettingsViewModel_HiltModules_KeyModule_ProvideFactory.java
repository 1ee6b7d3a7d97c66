/*
 * A Dagger factory that supplies the VmLineSettingsViewModel key string through KeyModule.provide.
 * One shared factory instance is created lazily in a holder class and returned by create.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VmLineSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VmLineSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides rejects a null result from the @Provides method. Here it always
    // receives a fixed literal.
    return Preconditions.checkNotNullFromProvides(VmLineSettingsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created on the first call to create, because the JVM initialises nested classes
   * lazily and thread-safely.
   */
  private static final class InstanceHolder {
    private static final VmLineSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VmLineSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
