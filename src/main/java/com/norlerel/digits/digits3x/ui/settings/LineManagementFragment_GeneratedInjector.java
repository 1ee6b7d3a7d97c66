/*
 * Declares the one method a Hilt component uses to inject a LineManagementFragment.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface LineManagementFragment_GeneratedInjector {
  void injectLineManagementFragment(LineManagementFragment lineManagementFragment);
}
