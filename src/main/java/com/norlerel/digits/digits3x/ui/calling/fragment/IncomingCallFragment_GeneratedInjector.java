/*
 * Single-method contract through which a component sets IncomingCallFragment's injected fields.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment;

public interface IncomingCallFragment_GeneratedInjector {
  void injectIncomingCallFragment(IncomingCallFragment unsafeCastedFragment);
}
