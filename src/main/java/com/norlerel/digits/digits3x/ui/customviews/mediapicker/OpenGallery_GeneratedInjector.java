/*
 * Declares the hook through which Hilt injects the fields of an OpenGallery.
 */
package com.norlerel.digits.digits3x.ui.customviews.mediapicker;

public interface OpenGallery_GeneratedInjector {
  void injectOpenGallery(OpenGallery openGallery);
}
