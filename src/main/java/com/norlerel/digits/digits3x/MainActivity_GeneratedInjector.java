package com.norlerel.digits.digits3x;

/** Generated Hilt injector for the main activity. */
public interface MainActivity_GeneratedInjector {

  /** Injects dependencies into the given activity instance. */
  void injectMainActivity(MainActivity mainActivity);
}
