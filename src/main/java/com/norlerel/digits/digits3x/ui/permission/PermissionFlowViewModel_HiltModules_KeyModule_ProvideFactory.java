/*
 * Supplies the PermissionFlowViewModel key string from KeyModule to Dagger. create returns one
 * shared factory, which the holder class builds lazily on first use. provide rejects a null result
 * from the module.
 */
package com.norlerel.digits.digits3x.ui.permission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PermissionFlowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PermissionFlowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(PermissionFlowViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PermissionFlowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PermissionFlowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
