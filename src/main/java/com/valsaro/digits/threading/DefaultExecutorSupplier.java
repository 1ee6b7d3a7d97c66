/*
 * Lazily creates one process-wide holder of a fixed-size thread pool. Callers reach it through
 * getInstance and submit off-main-thread work to the pool returned by forBackgroundTasks.
 */
package com.valsaro.digits.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared executors for work off the main thread (parsing, file work). */
public class DefaultExecutorSupplier {

    private static DefaultExecutorSupplier sInstance;

    private final ExecutorService mBackgroundTasks;

    private DefaultExecutorSupplier() {
        // The pool has at least two threads and otherwise one per core. A 1-core device gets 2
        // threads; an 8-core device gets 8.
        mBackgroundTasks = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultExecutorSupplier();
        }
        return sInstance;
    }

    public ExecutorService forBackgroundTasks() {
        return mBackgroundTasks;
    }
}
