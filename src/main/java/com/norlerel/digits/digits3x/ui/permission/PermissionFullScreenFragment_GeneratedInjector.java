/*
 * Declares the one method a Hilt component uses to inject a PermissionFullScreenFragment.
 */
package com.norlerel.digits.digits3x.ui.permission;

public interface PermissionFullScreenFragment_GeneratedInjector {
  void injectPermissionFullScreenFragment(PermissionFullScreenFragment permissionFullScreenFragment);
}
