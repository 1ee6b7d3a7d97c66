/*
 * Supplies the MigrationManager from SingletonModule.provideMigrationManager, which takes no
 * arguments. The factory keeps only the module and puts off the call until get().
 */
package com.norlerel.digits.digits3x.di;

import com.norlerel.digits.coresdk.migration.MigrationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonModule_ProvideMigrationManagerFactory implements Factory<MigrationManager> {
  private final SingletonModule module;

  public SingletonModule_ProvideMigrationManagerFactory(SingletonModule module) {
    this.module = module;
  }

  @Override
  public MigrationManager get() {
    return provideMigrationManager(module);
  }

  public static SingletonModule_ProvideMigrationManagerFactory create(SingletonModule module) {
    return new SingletonModule_ProvideMigrationManagerFactory(module);
  }

  public static MigrationManager provideMigrationManager(SingletonModule module) {
    // A null MigrationManager raises NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(module.provideMigrationManager());
  }
}
