/*
 * Declares the one method a Hilt component uses to inject a DigitsWebViewActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface DigitsWebViewActivity_GeneratedInjector {
  void injectDigitsWebViewActivity(DigitsWebViewActivity digitsWebViewActivity);
}
