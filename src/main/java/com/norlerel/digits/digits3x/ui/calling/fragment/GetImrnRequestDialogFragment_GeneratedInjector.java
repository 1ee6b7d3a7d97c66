/*
 * Single-method contract through which a component sets GetImrnRequestDialogFragment's injected
 * fields.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment;

public interface GetImrnRequestDialogFragment_GeneratedInjector {
  void injectGetImrnRequestDialogFragment(GetImrnRequestDialogFragment unsafeCastedFragment);
}
