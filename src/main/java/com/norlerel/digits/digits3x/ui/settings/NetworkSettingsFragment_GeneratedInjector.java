/*
 * Declares the hook that injects dependencies into a NetworkSettingsFragment.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface NetworkSettingsFragment_GeneratedInjector {
  void injectNetworkSettingsFragment(NetworkSettingsFragment networkSettingsFragment);
}
