/*
 * Exposes SharedContactViewModel's key string to Dagger as a Factory wrapping KeyModule.provide.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedContactViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Hands out one shared instance, built lazily when InstanceHolder is first loaded on the first
   * call.
   */
  public static SharedContactViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The null check throws if provide returns null; the returned literal is never null.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SharedContactViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SharedContactViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharedContactViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
