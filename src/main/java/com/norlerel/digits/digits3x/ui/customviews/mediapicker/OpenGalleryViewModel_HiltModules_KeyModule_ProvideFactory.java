/*
 * Wraps KeyModule.provide() as a Dagger Factory, so the key-set string comes from one shared
 * factory object that the holder class creates once.
 */
package com.norlerel.digits.digits3x.ui.customviews.mediapicker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OpenGalleryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OpenGalleryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if provide() returns null.
    return Preconditions.checkNotNullFromProvides(OpenGalleryViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final OpenGalleryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OpenGalleryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
