/*
 * Declares the method a Dagger component implements to inject the fields of an EngMenuActivity.
 */
package com.norlerel.digits.digits3x.engmenu;

public interface EngMenuActivity_GeneratedInjector {
  void injectEngMenuActivity(EngMenuActivity engMenuActivity);
}
