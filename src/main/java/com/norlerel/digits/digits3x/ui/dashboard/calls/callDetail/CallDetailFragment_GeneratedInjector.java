/*
 * Declares the method Hilt uses to fill a CallDetailFragment's injected fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail;

public interface CallDetailFragment_GeneratedInjector {
  void injectCallDetailFragment(CallDetailFragment callDetailFragment);
}
