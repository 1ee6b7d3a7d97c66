/*
 * Supplies a CoroutineScope from CoroutinesModule.provideCoroutineScope. This is a separate module
 * method from provideApplicationScope that yields the same type, and it is called on each get().
 */
package com.norlerel.digits.digits3x.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutinesModule_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final CoroutinesModule module;

  public CoroutinesModule_ProvideCoroutineScopeFactory(CoroutinesModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(module);
  }

  public static CoroutinesModule_ProvideCoroutineScopeFactory create(CoroutinesModule module) {
    return new CoroutinesModule_ProvideCoroutineScopeFactory(module);
  }

  public static CoroutineScope provideCoroutineScope(CoroutinesModule module) {
    // A null scope from the module raises NullPointerException here rather than being injected.
    return Preconditions.checkNotNullFromProvides(module.provideCoroutineScope());
  }
}
