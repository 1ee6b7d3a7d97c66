/*
 * Declares the method a Dagger component implements to inject the fields of an EngMenuDialog.
 */
package com.norlerel.digits.digits3x.engmenu;

public interface EngMenuDialog_GeneratedInjector {
  void injectEngMenuDialog(EngMenuDialog engMenuDialog);
}
