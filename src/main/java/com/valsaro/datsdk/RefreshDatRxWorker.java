/*
 * A WorkManager worker built on RxJava that performs one refresh chain. A Single from
 * RefreshDatSubscribe is flat-mapped by RefreshDatFlatMap and mapped by RefreshDatMap, and any
 * error is turned into a Result by RefreshDatErrorFallback. Each stage receives this worker
 * instance.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class RefreshDatRxWorker extends RxWorker {

    public RefreshDatRxWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Single<Result> createWork() {

        // The seed value Result.success() is discarded. flatMap only defers building the refresh
        // chain until WorkManager subscribes, so Single.create runs on the background scheduler
        // rather than when createWork is called.
        return Single.just(Result.success())
                .flatMap(new Function<Result, SingleSource<Result>>() {
                    @Override
                    public SingleSource<Result> apply(Result result) throws Exception {
                                return Single.create(new RefreshDatSubscribe(RefreshDatRxWorker.this))
                                        .flatMap(new RefreshDatFlatMap(RefreshDatRxWorker.this))
                                        .map(new RefreshDatMap(RefreshDatRxWorker.this))
                                        .onErrorReturn(new RefreshDatErrorFallback(RefreshDatRxWorker.this));
                    }
                });

    }

    @NonNull
    @Override
    public Scheduler getBackgroundScheduler() {
        // Adds only a log line; the scheduler is RxWorker's default.
        AsdkLog.d("RefreshDatWorker: getBackgroundScheduler Called");
        return super.getBackgroundScheduler();
    }
}
