/*
 * Declares the one method through which a Dagger component fills in the fields of a
 * DeleteLogsConfirmationDialogFragment.
 */
package com.norlerel.digits.digits3x.engmenu;

public interface DeleteLogsConfirmationDialogFragment_GeneratedInjector {
  void injectDeleteLogsConfirmationDialogFragment(
      DeleteLogsConfirmationDialogFragment deleteLogsConfirmationDialogFragment);
}
