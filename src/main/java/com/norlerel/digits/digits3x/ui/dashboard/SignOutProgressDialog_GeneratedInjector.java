/*
 * Declares the hook Hilt uses to inject the fields of a SignOutProgressDialog.
 */
package com.norlerel.digits.digits3x.ui.dashboard;

public interface SignOutProgressDialog_GeneratedInjector {
  void injectSignOutProgressDialog(SignOutProgressDialog signOutProgressDialog);
}
