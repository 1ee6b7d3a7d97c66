/*
 * Declares the method Hilt uses to fill a CallDetailActivity's injected fields.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail;

public interface CallDetailActivity_GeneratedInjector {
  void injectCallDetailActivity(CallDetailActivity callDetailActivity);
}
