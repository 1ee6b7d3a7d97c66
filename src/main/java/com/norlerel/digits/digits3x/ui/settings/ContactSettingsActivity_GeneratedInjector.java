/*
 * Declares the one method a Hilt component uses to inject a ContactSettingsActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface ContactSettingsActivity_GeneratedInjector {
  void injectContactSettingsActivity(ContactSettingsActivity contactSettingsActivity);
}
