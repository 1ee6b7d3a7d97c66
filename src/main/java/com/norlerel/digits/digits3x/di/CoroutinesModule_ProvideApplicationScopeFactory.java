/*
 * Supplies the CoroutineScope returned by CoroutinesModule.provideApplicationScope. The factory
 * holds only the module and has no other dependencies.
 */
package com.norlerel.digits.digits3x.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutinesModule_ProvideApplicationScopeFactory implements Factory<CoroutineScope> {
  private final CoroutinesModule module;

  public CoroutinesModule_ProvideApplicationScopeFactory(CoroutinesModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    // Nothing is cached in this class, so every call reaches the module method again.
    return provideApplicationScope(module);
  }

  public static CoroutinesModule_ProvideApplicationScopeFactory create(CoroutinesModule module) {
    return new CoroutinesModule_ProvideApplicationScopeFactory(module);
  }

  public static CoroutineScope provideApplicationScope(CoroutinesModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideApplicationScope());
  }
}
