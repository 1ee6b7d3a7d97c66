package com.valsaro.digits.domain.executor;

/**
 * This class makes sure that the runnable we provide will be run on the main UI thread.
 */
public interface MainThread {
  /**
   * Make runnable operation run in the main thread.
   * @param runnable The runnable to execute.
   */
  void post(Runnable runnable);
}
