/*
 * Turns KeyModule's SharedLineManagementViewModel key into a Factory<String>; get delegates to the
 * static provide, which calls KeyModule.provide and throws if it returns null.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedLineManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SharedLineManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SharedLineManagementViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holds the single instance that create hands out; the JVM builds it once, when this class is
   * first used.
   */
  private static final class InstanceHolder {
    private static final SharedLineManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedLineManagementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
