/*
 * Runs interactors off the calling thread: getInstance lazily builds one shared pool, and execute
 * wraps each interactor so that its run is followed by onFinished, which clears the interactor's
 * running and canceled flags.
 */
package com.valsaro.digits.domain.executor.impl;

import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one background executor of the interactors: runs each interactor's run() on a small thread
 * pool and marks it finished afterwards.
 */
public class ThreadExecutor implements Executor {

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 120;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance, while the lock is taken only on the first calls.
     */
    private static volatile ThreadExecutor sThreadExecutor;

    private final ThreadPoolExecutor mThreadPoolExecutor;

    private ThreadExecutor() {
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static ThreadExecutor getInstance() {
        if (sThreadExecutor == null) {
            synchronized (ThreadExecutor.class) {
                if (sThreadExecutor == null) {
                    sThreadExecutor = new ThreadExecutor();
                }
            }
        }
        return sThreadExecutor;
    }

    @Override
    public void execute(final AbstractInteractor interactor) {
        mThreadPoolExecutor.execute(() -> {
            try {
                interactor.run();
            } finally {
                // Inside finally so the flags are reset even when run throws; the exception itself
                // still propagates out of the task afterwards.
                interactor.onFinished();
            }
        });
    }
}
