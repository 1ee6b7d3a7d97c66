/*
 * Supplies the view-model key string from KeyModule to Dagger through a single shared factory
 * instance; get() and the static provide() both return KeyModule.provide() after
 * checkNotNullFromProvides rejects a null.
 */
package com.norlerel.digits.digits3x.ui.dialer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DialerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DialerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DialerViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy holder idiom: INSTANCE is created the first time create() touches this class.
   */
  private static final class InstanceHolder {
    private static final DialerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DialerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
