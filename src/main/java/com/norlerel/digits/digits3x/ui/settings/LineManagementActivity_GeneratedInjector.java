/*
 * Declares the one method a Hilt component uses to inject a LineManagementActivity.
 */
package com.norlerel.digits.digits3x.ui.settings;

public interface LineManagementActivity_GeneratedInjector {
  void injectLineManagementActivity(LineManagementActivity lineManagementActivity);
}
