/*
 * Wraps the view model key string in a Factory and hands out one shared instance of itself.
 */
package com.norlerel.digits.digits3x.ui.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseBannerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BaseBannerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Rejects a null from the module method, although that method returns a constant string.
    return Preconditions.checkNotNullFromProvides(BaseBannerViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder defers creating INSTANCE until create() first touches it, relying on JVM class
   * initialization to make that creation happen once.
   */
  private static final class InstanceHolder {
    private static final BaseBannerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BaseBannerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
