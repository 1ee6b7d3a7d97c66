/*
 * Wraps KeyModule's SharedDeviceLinesViewModel key in a Factory<String>; get and the static
 * provide return it after checkNotNullFromProvides, which throws if the module returned null.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedDeviceLinesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SharedDeviceLinesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SharedDeviceLinesViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazily holds the one instance that create returns; the JVM initializes it on first access.
   */
  private static final class InstanceHolder {
    private static final SharedDeviceLinesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedDeviceLinesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
