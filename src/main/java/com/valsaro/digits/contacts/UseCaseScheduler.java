package com.valsaro.digits.contacts;

/**
 * Scheduler contract.
 */
public interface UseCaseScheduler {

    /**
     * Execute background operation given {runnable}
     * @param runnable
     */
    void execute(Runnable runnable);

    /**
     * Notify UseCase response to {callback}
     * @param response
     * @param callback
     * @param <V>
     */
    <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                          final UseCase.UseCaseCallback<V> callback);

    /**
     * Notify UseCase error
     * @param callback
     * @param <V>
     */
    <V extends UseCase.ResponseValue> void onError(
            final UseCase.UseCaseCallback<V> callback);
}
