/*
 * Abstract RxJava base for work that should run on a metered (LTE/RAN) network. Each run first
 * re-registers WifiWorker, using the class name and key that WifiWorker.init placed in the input
 * data. It then runs the subclass's doTheWork. This keeps the Wifi/metered cycle going. Below API
 * 26, when canGetEnrichedDat is false, both steps are skipped and the result is retry, so
 * WorkManager reruns the worker under the backoff that WifiWorker.doWork set.
 */
package com.valsaro.datsdk.network;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public abstract class RanRxWorker extends RxWorker {

    public RanRxWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Cancels both halves of the cycle: the metered work under workerName and the pending
     * WifiWorker under the shared name "WIFI_NAME", which is the same for every key.
     */
    public static void cancel(Context context, String workerName) {
        AsdkLog.d("Cancelling all WifiWorker and this process: %s", workerName);
        WorkManager.getInstance(context).cancelUniqueWork(workerName);
        AsdkLog.d("Cancelling WifiWorker...");
        WorkManager.getInstance(context).cancelUniqueWork("WIFI_NAME");
    }

    // Registers the WifiWorker, then runs doTheWork unless a retry is required
    @NonNull
    @Override
    public Single<Result> createWork() {
        AsdkLog.d("LTE/RAN connection is detected, launching the custom rx job...and WifiWorker register");

        AsdkLog.d("Registering WifiWorker when any Wifi connection is detected");
        Data data = getInputData();
        String RanClassWorkerKey = data.getString("RAN_CLASS_WORKER_KEY_NAME");
        ListenableWorker.Result wifiWorkerResult;
        try {
            // Returns retry without registering WifiWorker, so the metered worker reruns later
            // instead of handing back to Wifi.
            if (Build.VERSION.SDK_INT < 26 && !DatUtils.canGetEnrichedDat(getApplicationContext())) {
                wifiWorkerResult = ListenableWorker.Result.retry();
            } else {
                Class<?> WorkerClass = Class.forName(RanClassWorkerKey);
                // The cast is unchecked here, but WifiWorker.init rejects any class that is not a
                // RanWorker or RanRxWorker subclass. Registration replaces any pending "WIFI_NAME"
                // request.
                WifiWorker.init(getApplicationContext(), data.getString("RAN_WORKER_KEY_NAME"), (Class<? extends ListenableWorker>) WorkerClass, getInputData());
                wifiWorkerResult = ListenableWorker.Result.success();
            }
        } catch (ClassNotFoundException | ASDKException e) {
            AsdkLog.e(e, "Check the params in WifiWorker.init method");
            wifiWorkerResult = ListenableWorker.Result.failure();
        }


        final ListenableWorker.Result finalWifiWorkerResult = wifiWorkerResult;

        return Single.just(finalWifiWorkerResult).flatMap(new Function<Result, SingleSource<Result>>() {
            @Override
            public SingleSource<Result> apply(Result result) throws Exception {
                // Only retry skips doTheWork. Success and failure from registration both lead to
                // doTheWork, whose Single then becomes the worker's result.
                if (!result.equals(Result.retry())) {
                    return doTheWork();

                } else {

                    return Single.just(result);
                }


            }
        });


    }


    /**
     * The subclass supplies the real metered-network work. Its Result is what WorkManager records,
     * and retry triggers the exponential backoff.
     */
    public abstract Single<Result> doTheWork();
}
