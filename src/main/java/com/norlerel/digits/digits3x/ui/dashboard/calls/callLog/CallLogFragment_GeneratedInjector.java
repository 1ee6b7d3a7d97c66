/*
 * Declares the method Hilt uses to fill a CallLogFragment's injected fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog;

public interface CallLogFragment_GeneratedInjector {
  void injectCallLogFragment(CallLogFragment callLogFragment);
}
