/*
 * Declares the method Hilt uses to fill a CallsFragment's injected fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls;

public interface CallsFragment_GeneratedInjector {
  void injectCallsFragment(CallsFragment callsFragment);
}
