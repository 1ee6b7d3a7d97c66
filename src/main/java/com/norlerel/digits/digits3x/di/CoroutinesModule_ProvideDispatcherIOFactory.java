/*
 * Supplies the CoroutineDispatcher from CoroutinesModule.provideDispatcherIO. The factory holds
 * only the module instance and calls it again on each get().
 */
package com.norlerel.digits.digits3x.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutinesModule_ProvideDispatcherIOFactory implements Factory<CoroutineDispatcher> {
  private final CoroutinesModule module;

  public CoroutinesModule_ProvideDispatcherIOFactory(CoroutinesModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return provideDispatcherIO(module);
  }

  public static CoroutinesModule_ProvideDispatcherIOFactory create(CoroutinesModule module) {
    return new CoroutinesModule_ProvideDispatcherIOFactory(module);
  }

  public static CoroutineDispatcher provideDispatcherIO(CoroutinesModule module) {
    // The null check turns a missing dispatcher into an immediate NullPointerException when it is
    // injected.
    return Preconditions.checkNotNullFromProvides(module.provideDispatcherIO());
  }
}
