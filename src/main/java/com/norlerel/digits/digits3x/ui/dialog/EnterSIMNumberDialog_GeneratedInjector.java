/*
 * Declares one method that receives an EnterSIMNumberDialog for field injection.
 */
package com.norlerel.digits.digits3x.ui.dialog;

public interface EnterSIMNumberDialog_GeneratedInjector {
  void injectEnterSIMNumberDialog(EnterSIMNumberDialog enterSIMNumberDialog);
}
