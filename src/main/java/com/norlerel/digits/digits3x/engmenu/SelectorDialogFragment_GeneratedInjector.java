/*
 * Declares the method a Dagger component implements to inject the fields of a
 * SelectorDialogFragment.
 */
package com.norlerel.digits.digits3x.engmenu;

public interface SelectorDialogFragment_GeneratedInjector {
  void injectSelectorDialogFragment(SelectorDialogFragment selectorDialogFragment);
}
