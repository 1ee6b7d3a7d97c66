/*
 * Single-method contract through which a component sets OutgoingCallFragment's injected fields.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment;

public interface OutgoingCallFragment_GeneratedInjector {
  void injectOutgoingCallFragment(OutgoingCallFragment unsafeCastedFragment);
}
