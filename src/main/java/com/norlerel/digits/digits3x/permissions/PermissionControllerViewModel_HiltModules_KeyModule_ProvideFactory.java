/*
 * Wraps KeyModule.provide in a String factory. create returns one shared instance, built on first
 * use of InstanceHolder under Java's class-loading rules. provide checks the module's result for
 * null before returning it.
 */
package com.norlerel.digits.digits3x.permissions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PermissionControllerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PermissionControllerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PermissionControllerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PermissionControllerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PermissionControllerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
