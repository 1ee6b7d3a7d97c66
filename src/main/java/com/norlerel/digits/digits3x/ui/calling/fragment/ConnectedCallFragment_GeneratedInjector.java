/*
 * Single-method contract through which a component sets ConnectedCallFragment's injected fields.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment;

public interface ConnectedCallFragment_GeneratedInjector {
  void injectConnectedCallFragment(ConnectedCallFragment unsafeCastedFragment);
}
