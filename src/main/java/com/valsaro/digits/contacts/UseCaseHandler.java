/*
 * Runs a use case on a two-thread pool and delivers its answer on the main thread. execute stores
 * the request values on the use case, wraps the caller's callback in a UiCallbackWrapper and
 * submits the use case's run to the scheduler. When the use case later calls onSuccess or onError
 * on the wrapper, the wrapper goes back through this handler to the scheduler, which posts the
 * real callback to the main looper. The use case holds its values and wrapped callback as fields,
 * so a second execute on the same object before the first run starts replaces what that run will
 * read.
 */
package com.valsaro.digits.contacts;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs use cases on a background thread and hands their results to the callers' callbacks on
 * the main thread.
 */
public class UseCaseHandler {

    /**
     * Created lazily by getInstance; handlers built with the public constructor do not share this
     * one or its thread pool.
     */
    private static UseCaseHandler INSTANCE;

    private final UseCaseScheduler mUseCaseScheduler;

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        mUseCaseScheduler = useCaseScheduler;
    }

    /**
     * Synchronized so two threads calling at once can't each create a handler with its own thread
     * pool.
     */
    public static synchronized UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new ThreadPoolScheduler());
        }
        return INSTANCE;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        useCase.setRequestValues(values);
        // The use case never sees the caller's callback directly; the wrapper routes both outcomes
        // through the scheduler so they reach the caller on the main thread.
        useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, this));
        // Only the run happens on the pool; execute returns at once, before the use case has
        // started.
        mUseCaseScheduler.execute(useCase::run);
    }

    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.notifyResponse(response, useCaseCallback);
    }

    private <V extends UseCase.ResponseValue> void notifyError(final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.onError(useCaseCallback);
    }

    /** Passes a use case's answer through the scheduler to the caller's callback. */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mUseCaseHandler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError() {
            mUseCaseHandler.notifyError(mCallback);
        }
    }

    /** Runs use cases on a small thread pool and answers on the main thread. */
    private static final class ThreadPoolScheduler implements UseCaseScheduler {
        /**
         * Handler on the main looper: posted callbacks run on the UI thread in the order they were
         * posted.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * At most two use cases run at once; further ones wait in the executor's queue.
         */
        private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

        @Override
        public void execute(Runnable runnable) {
            mExecutor.execute(runnable);
        }

        @Override
        public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                    final UseCase.UseCaseCallback<V> callback) {
            // post returns at once and the callback runs later on the main thread, so the worker
            // thread never waits for the UI.
            mHandler.post(() -> callback.onSuccess(response));
        }

        @Override
        public <V extends UseCase.ResponseValue> void onError(final UseCase.UseCaseCallback<V> callback) {
            mHandler.post(callback::onError);
        }
    }
}
