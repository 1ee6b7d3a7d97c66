/*
 * Declares the hook that injects dependencies into a NineOneOneWebViewActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface NineOneOneWebViewActivity_GeneratedInjector {
  void injectNineOneOneWebViewActivity(
      NineOneOneWebViewActivity nineOneOneWebViewActivity);
}
