/*
 * Synchronous counterpart of RanRxWorker. It re-registers WifiWorker from the class name and key
 * in its input data, then returns whatever doRanWork returns. There is no SDK-level or retry check
 * here. A registration error is only logged, so doRanWork always runs.
 */
package com.valsaro.datsdk.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

public abstract class RanWorker extends Worker {

    public RanWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    // Registers the WifiWorker, then runs the subclass work
    @NonNull
    @Override
    public Result doWork() {
        AsdkLog.d("LTE/RAN connection is detected, launching the custom job...and WifiWorker register");
        AsdkLog.d("Registering WifiWorker when any Wifi connection is detected");

        Data data = getInputData();
        String RanClassWorkerKey = data.getString("RAN_CLASS_WORKER_KEY_NAME");
        try {
            Class<?> WorkerClass = Class.forName(RanClassWorkerKey);
            WifiWorker.init(getApplicationContext(), data.getString("RAN_WORKER_KEY_NAME"), (Class<? extends ListenableWorker>) WorkerClass, getInputData());
        } catch (ClassNotFoundException | ASDKException e) {
            AsdkLog.e(e, "Check the params in WifiWorker.init method");
        }

        // Runs after registration on every path, so the subclass result alone decides success,
        // failure or retry.
        return doRanWork();

    }

    /**
     * The subclass performs its metered-network work here; its Result goes straight to
     * WorkManager.
     */
    public abstract Result doRanWork();
}
