/*
 * Declares the one method a Hilt component uses to inject an AboutActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface AboutActivity_GeneratedInjector {
  void injectAboutActivity(AboutActivity aboutActivity);
}
