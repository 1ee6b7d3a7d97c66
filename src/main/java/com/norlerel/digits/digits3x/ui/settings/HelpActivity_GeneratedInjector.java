/*
 * Declares the one method a Hilt component uses to inject a HelpActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface HelpActivity_GeneratedInjector {
  void injectHelpActivity(HelpActivity helpActivity);
}
