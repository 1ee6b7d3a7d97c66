/*
 * Declares the hook Hilt's component uses to field-inject a MainFragment.
 */
package com.norlerel.digits.digits3x.ui.main;

public interface MainFragment_GeneratedInjector {
  void injectMainFragment(MainFragment mainFragment);
}
