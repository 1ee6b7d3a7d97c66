/*
 * Declares the one method a Hilt component uses to inject a PermissionDisableFeatureFragment.
 */
package com.norlerel.digits.digits3x.ui.permission;

public interface PermissionDisableFeatureFragment_GeneratedInjector {
  void injectPermissionDisableFeatureFragment(
      PermissionDisableFeatureFragment permissionDisableFeatureFragment);
}
