/*
 * Single-method contract through which a component sets CallActivity's injected fields.
 */
package com.norlerel.digits.digits3x.ui.calling;

public interface CallActivity_GeneratedInjector {
  void injectCallActivity(CallActivity unsafeCastedActivity);
}
