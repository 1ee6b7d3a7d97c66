/*
 * Declares the single method a component calls to fill a BannerActivity's injected fields.
 */
package com.norlerel.digits.digits3x.ui.base;

public interface BannerActivity_GeneratedInjector {
  void injectBannerActivity(BannerActivity bannerActivity);
}
