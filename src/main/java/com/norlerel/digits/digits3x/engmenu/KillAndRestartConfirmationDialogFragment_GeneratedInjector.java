/*
 * Declares the method a Dagger component implements to inject the fields of a
 * KillAndRestartConfirmationDialogFragment.
 */
package com.norlerel.digits.digits3x.engmenu;

public interface KillAndRestartConfirmationDialogFragment_GeneratedInjector {
  void injectKillAndRestartConfirmationDialogFragment(
      KillAndRestartConfirmationDialogFragment killAndRestartConfirmationDialogFragment);
}
