/*
 * Declares the method a Dagger component implements to inject the fields of an EngMenuFragment.
 */
package com.norlerel.digits.digits3x.engmenu;

public interface EngMenuFragment_GeneratedInjector {
  void injectEngMenuFragment(EngMenuFragment engMenuFragment);
}
