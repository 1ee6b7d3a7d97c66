/*
 * A Dagger factory that supplies the WebViewViewModel key string through KeyModule.provide. create
 * returns one shared instance built lazily in a nested holder class.
 */
package com.norlerel.digits.digits3x.ui.settings.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebViewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WebViewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The not-null check guards the @Provides result. Here that result is always a fixed literal.
    return Preconditions.checkNotNullFromProvides(WebViewViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initialises this holder on the first call to create, which gives thread-safe lazy
   * creation without locking.
   */
  private static final class InstanceHolder {
    private static final WebViewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WebViewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
