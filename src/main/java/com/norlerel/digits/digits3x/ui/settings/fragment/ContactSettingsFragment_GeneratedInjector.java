/*
 * Declares the hook that injects dependencies into a ContactSettingsFragment.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment;

public interface ContactSettingsFragment_GeneratedInjector {
  void injectContactSettingsFragment(ContactSettingsFragment contactSettingsFragment);
}
