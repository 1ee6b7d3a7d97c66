package com.norlerel.digits.digits3x;

/** Generated Hilt injector for the dialer activity. */
public interface DialerActivity_GeneratedInjector {

  /** Injects dependencies into the given activity instance. */
  void injectDialerActivity(DialerActivity dialerActivity);
}
