package com.valsaro.digits.domain.interactor.base;

import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;

/**
 * Base of the interactors: {@link #execute()} hands the interactor to the thread executor, which
 * calls {@link #run()} on a background thread; results go back to the UI through mMainThread.
 */
public abstract class AbstractInteractor implements Interactor {

    protected Executor mThreadExecutor;
    protected MainThread mMainThread;

    protected volatile boolean mIsCanceled;
    protected volatile boolean mIsRunning;

    public AbstractInteractor(Executor threadExecutor, MainThread mainThread) {
        mThreadExecutor = threadExecutor;
        mMainThread = mainThread;
    }

    /** The interactor's work, on a background thread. */
    public abstract void run();

    public void cancel() {
        mIsCanceled = true;
        mIsRunning = false;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void onFinished() {
        mIsRunning = false;
        mIsCanceled = false;
    }

    @Override
    public void execute() {
        mIsRunning = true;
        mThreadExecutor.execute(this);
    }
}
