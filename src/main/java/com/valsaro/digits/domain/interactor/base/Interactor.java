package com.valsaro.digits.domain.interactor.base;

/**
 * This is the main interface for all the interactors inside of the application.
 */
public interface Interactor {
  /**
   * This is the main method that starts an interactor. It will make sure that the interactor operation is done.
   * It is not meant to be called from the main thread.
   */
  void execute();
}
