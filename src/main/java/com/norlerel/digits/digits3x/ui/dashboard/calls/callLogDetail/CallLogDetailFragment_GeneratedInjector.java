/*
 * Declares one method that takes a CallLogDetailFragment so its injected members can be set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail;

public interface CallLogDetailFragment_GeneratedInjector {
  void injectCallLogDetailFragment(CallLogDetailFragment callLogDetailFragment);
}
