/*
 * Supplies the RegistrationAgent from SingletonModule.provideRegistrationAgent. It stores only the
 * module and calls it again on every get().
 */
package com.norlerel.digits.digits3x.di;

import com.norlerel.digits.coresdk.RegistrationAgent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonModule_ProvideRegistrationAgentFactory implements Factory<RegistrationAgent> {
  private final SingletonModule module;

  public SingletonModule_ProvideRegistrationAgentFactory(SingletonModule module) {
    this.module = module;
  }

  @Override
  public RegistrationAgent get() {
    return provideRegistrationAgent(module);
  }

  public static SingletonModule_ProvideRegistrationAgentFactory create(SingletonModule module) {
    return new SingletonModule_ProvideRegistrationAgentFactory(module);
  }

  public static RegistrationAgent provideRegistrationAgent(SingletonModule module) {
    // The module's result is checked for null, and a null agent raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideRegistrationAgent());
  }
}
