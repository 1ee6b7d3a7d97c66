package com.valsaro.digits.domain.executor;

import com.valsaro.digits.domain.interactor.base.AbstractInteractor;

/**
 * Implementations choose the thread; the interface only passes the interactor on to be run.
 */
public interface Executor {
  /**
   * This method should call the interactor's run method and thus start the interactor. This should be called on a 
   * background thread as interactors might do lengthy operations.
   * @param interactor The interactor to run.
   */
  void execute(final AbstractInteractor interactor);
}
