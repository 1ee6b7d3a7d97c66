/*
 * Supplies OpenGalleryViewModel to Dagger. The view model has no dependencies, so one shared
 * factory serves every request, and each get() builds a fresh view model.
 */
package com.norlerel.digits.digits3x.ui.customviews.mediapicker;

import dagger.internal.Factory;

public final class OpenGalleryViewModel_Factory implements Factory<OpenGalleryViewModel> {
  @Override
  public OpenGalleryViewModel get() {
    return newInstance();
  }

  public static OpenGalleryViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OpenGalleryViewModel newInstance() {
    return new OpenGalleryViewModel();
  }

  /**
   * The JVM builds INSTANCE once, when create() first touches this class.
   */
  private static final class InstanceHolder {
    private static final OpenGalleryViewModel_Factory INSTANCE = new OpenGalleryViewModel_Factory();
  }
}
