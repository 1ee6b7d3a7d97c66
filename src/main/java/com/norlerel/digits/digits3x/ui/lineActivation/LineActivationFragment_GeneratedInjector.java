/*
 * Declares the hook that field-injects a LineActivationFragment instance.
 */
package com.norlerel.digits.digits3x.ui.lineActivation;

public interface LineActivationFragment_GeneratedInjector {
  void injectLineActivationFragment(LineActivationFragment lineActivationFragment);
}
