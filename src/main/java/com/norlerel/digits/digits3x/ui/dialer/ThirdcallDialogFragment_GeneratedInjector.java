/*
 * Declares one method that receives a ThirdcallDialogFragment for field injection.
 */
package com.norlerel.digits.digits3x.ui.dialer;

public interface ThirdcallDialogFragment_GeneratedInjector {
  void injectThirdcallDialogFragment(ThirdcallDialogFragment thirdcallDialogFragment);
}
