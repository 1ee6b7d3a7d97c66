/*
 * Declares one method that takes a CallLogDetailActivity so its injected members can be set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail;

public interface CallLogDetailActivity_GeneratedInjector {
  void injectCallLogDetailActivity(CallLogDetailActivity callLogDetailActivity);
}
