/*
 * Supplies a PermissionUtil from SingletonModule.providePermissionUtil. The module is the only
 * input, so each get() is a direct module call followed by a null check.
 */
package com.norlerel.digits.digits3x.di;

import com.norlerel.digits.digits3x.permissions.PermissionUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonModule_ProvidePermissionUtilFactory implements Factory<PermissionUtil> {
  private final SingletonModule module;

  public SingletonModule_ProvidePermissionUtilFactory(SingletonModule module) {
    this.module = module;
  }

  @Override
  public PermissionUtil get() {
    return providePermissionUtil(module);
  }

  public static SingletonModule_ProvidePermissionUtilFactory create(SingletonModule module) {
    return new SingletonModule_ProvidePermissionUtilFactory(module);
  }

  public static PermissionUtil providePermissionUtil(SingletonModule module) {
    // A null result from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.providePermissionUtil());
  }
}
