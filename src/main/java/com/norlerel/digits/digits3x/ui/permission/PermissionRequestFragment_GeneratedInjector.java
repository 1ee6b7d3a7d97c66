/*
 * Declares the one method a Hilt component uses to inject a PermissionRequestFragment.
 */
package com.norlerel.digits.digits3x.ui.permission;

public interface PermissionRequestFragment_GeneratedInjector {
  void injectPermissionRequestFragment(PermissionRequestFragment permissionRequestFragment);
}
