/*
 * Declares the hook through which a component injects a PermissionControllerFragment.
 */
package com.norlerel.digits.digits3x.permissions;

public interface PermissionControllerFragment_GeneratedInjector {
  void injectPermissionControllerFragment(PermissionControllerFragment permissionControllerFragment);
}
