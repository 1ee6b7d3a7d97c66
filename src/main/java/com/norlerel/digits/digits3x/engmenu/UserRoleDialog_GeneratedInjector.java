/*
 * Declares the method a Dagger component implements to inject the fields of a UserRoleDialog.
 */
package com.norlerel.digits.digits3x.engmenu;

public interface UserRoleDialog_GeneratedInjector {
  void injectUserRoleDialog(UserRoleDialog userRoleDialog);
}
