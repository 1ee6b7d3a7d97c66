/*
 * Declares one method that takes a MissedFragment so its injected members can be set.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed;

public interface MissedFragment_GeneratedInjector {
  void injectMissedFragment(MissedFragment missedFragment);
}
