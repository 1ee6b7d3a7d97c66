/*
 * Exposes KeyModule.provide as a Factory of String, shared through a single instance held in
 * InstanceHolder. provide() passes the module's result through checkNotNullFromProvides, which
 * throws if that result is null.
 */
package com.norlerel.digits.digits3x.migration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MigrationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MigrationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MigrationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MigrationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MigrationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
