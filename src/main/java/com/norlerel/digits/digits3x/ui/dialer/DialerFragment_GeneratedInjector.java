/*
 * Declares one method that receives a DialerFragment for field injection.
 */
package com.norlerel.digits.digits3x.ui.dialer;

public interface DialerFragment_GeneratedInjector {
  void injectDialerFragment(DialerFragment dialerFragment);
}
