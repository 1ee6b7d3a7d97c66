/*
 * Single-method contract through which a component sets UssdRequestDialogFragment's injected
 * fields.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment;

public interface UssdRequestDialogFragment_GeneratedInjector {
  void injectUssdRequestDialogFragment(UssdRequestDialogFragment unsafeCastedFragment);
}
