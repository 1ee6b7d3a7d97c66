package com.valsaro.digits.presenter.base;

import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;

/**
 * Base of the presenters that start interactors: the executor that runs them and the main thread
 * that their callbacks return on.
 */
public abstract class AbstractPresenter {
    protected Executor mExecutor;
    protected MainThread mMainThread;

    public AbstractPresenter(Executor executor, MainThread mainThread) {
        mExecutor = executor;
        mMainThread = mainThread;
    }
}
