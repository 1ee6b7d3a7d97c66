/*
 * One half of a cycle that alternates between Wifi and metered networks. init checks its arguments
 * and enqueues a WifiWorker under the single unique name "WIFI_NAME" that waits for an unmetered
 * network. Its data carries the target class name, the key and any caller data. When the
 * WifiWorker runs, doWork enqueues the named RanWorker or RanRxWorker subclass under the key,
 * waiting for a metered network. That subclass calls init again when it runs, so the two keep
 * scheduling each other until RanRxWorker.cancel stops both.
 */
package com.valsaro.datsdk.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.concurrent.TimeUnit;

public class WifiWorker extends Worker {

    public WifiWorker(@NonNull android.content.Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    // Registers the given RanWorker or RanRxWorker class to be scheduled once Wifi is detected, without input params.
    public static void init(android.content.Context context, String RanLogKey, Class<? extends ListenableWorker> workerClass) throws ASDKException {
        AsdkLog.d("initializing the register of WifiWorker class when Wifi connection is detected without params");
        init(context, RanLogKey, workerClass, null);
    }


    // Registers the given RanWorker or RanRxWorker class to be scheduled once Wifi is detected, with the input params.
    // Does nothing on television devices.
    public static void init(android.content.Context context, String RanLogKey, Class<? extends ListenableWorker> workerClass, Data data) throws ASDKException {
        AsdkLog.d("Initializing WifiWorker's class register when Wifi connection is detected");
        // A null context throws MISSING_APPLICATION_CONTEXT. On a television the method returns
        // without scheduling or checking the other arguments.
        if (context == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "WorkerManager needs application context");
        } else if ((((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)) {
            return;
        }

        // The key becomes the unique work name of the metered request, so null or empty keys are
        // rejected.
        if (RanLogKey == null || RanLogKey.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Valid name must be specified");
        } else if (workerClass == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Class must be passed as argument");
        }

        // Only subclasses of RanWorker or RanRxWorker are accepted
        try {
            // asSubclass throws ClassCastException when the class does not extend the base. The
            // nested try accepts either base class and throws INVALID_ARGUMENTS only when both
            // checks fail.
            workerClass.asSubclass(RanWorker.class);
        } catch (ClassCastException ex) {
            try {
                workerClass.asSubclass(RanRxWorker.class);
            } catch (ClassCastException ex2) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, "Class must be child of RanWorker class of RanRxWorker class");
            }
        }


        // These two keys are read back by doWork and by RanWorker and RanRxWorker when they
        // re-register.
        Data.Builder builder = new Data.Builder()
                .putString("RAN_CLASS_WORKER_KEY_NAME", workerClass.getName())
                .putString("RAN_WORKER_KEY_NAME", RanLogKey);

        // putAll runs after the two puts, so a caller entry under either reserved key overwrites
        // it. Data taken from a Ran worker's input already holds both keys with the same values.
        data = data != null ? builder.putAll(data.getKeyValueMap()).build() : builder.build();

        WorkManager workManager = WorkManager.getInstance(context);

        // UNMETERED holds the request until an unmetered network (for example Wifi) is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        OneTimeWorkRequest wifiWorkerRequest =
                new OneTimeWorkRequest.Builder(WifiWorker.class)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();

        // The name is shared by every key, and with REPLACE a new registration cancels the pending
        // Wifi request of any other key.
        workManager.enqueueUniqueWork("WIFI_NAME", ExistingWorkPolicy.REPLACE, wifiWorkerRequest);


        wifiWorkerRequest.getId();
    }

    // Schedules the registered worker class to run on a metered (LTE/RAN) connection
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AsdkLog.d("Wifi connection detected... ");
        Data data = getInputData();
        // Both values come from the data that init built.
        String RanClassWorkerKey = data.getString("RAN_CLASS_WORKER_KEY_NAME");
        String RanLogKey = data.getString("RAN_WORKER_KEY_NAME");
        AsdkLog.d("Registering %s class with worker name: %s when LTE/RAN connection is detected", RanClassWorkerKey, RanLogKey);
        try {
            // The class name was checked in init, so the cast holds for data built there. An
            // unknown name returns failure below, and nothing is scheduled.
            Class<? extends ListenableWorker> registerClass = (Class<? extends ListenableWorker>) Class.forName(RanClassWorkerKey);

            WorkManager workManager = WorkManager.getInstance(getApplicationContext());

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.METERED)
                    .build();

            // Waits for a metered network, the opposite of the Wifi request, so the two workers
            // alternate.
            OneTimeWorkRequest NetworkWorkerRequest =
                    new OneTimeWorkRequest.Builder(registerClass)
                            .setInputData(data)
                            .setConstraints(constraints)

                            // Exponential backoff starting at 10 seconds
                            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000L, TimeUnit.MILLISECONDS)
                            .build();

            // REPLACE under the caller's key keeps at most one pending metered request per key;
            // RanRxWorker.cancel cancels this same name.
            workManager.enqueueUniqueWork(RanLogKey, ExistingWorkPolicy.REPLACE, NetworkWorkerRequest);


            NetworkWorkerRequest.getId();
            // Success here only means the metered request was enqueued, not that its work ran.
            return ListenableWorker.Result.success();
        } catch (ClassNotFoundException e) {
            AsdkLog.e(e.getMessage());
            return ListenableWorker.Result.failure();
        }
    }
}
