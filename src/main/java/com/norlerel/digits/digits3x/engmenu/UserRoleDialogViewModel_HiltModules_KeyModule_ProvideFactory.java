/*
 * Supplies the UserRoleDialogViewModel key string to Dagger as a Factory. create returns one
 * shared instance held in a nested class, and provide checks that the module's string is non-null
 * before returning it.
 */
package com.norlerel.digits.digits3x.engmenu;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserRoleDialogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static UserRoleDialogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide returns null, so a bad key fails at lookup instead of entering
    // the key set.
    return Preconditions.checkNotNullFromProvides(UserRoleDialogViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Initialized by the JVM on first access, so the single factory is created lazily and only once.
   */
  private static final class InstanceHolder {
    private static final UserRoleDialogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserRoleDialogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
