/*
 * Decides whether a DAT needs refreshing. It reads the current DAT string and its type from the
 * input data and computes the seconds left before expiry. If that time is longer than the
 * configured refresh rate, it finishes. Otherwise it enqueues a RefreshDatRxWorker that needs a
 * connected network. It returns success on both paths, so a failed parse never causes a retry.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import dat.DatUniqueNames;

public class RefreshDatTokenWorker extends Worker {


    public RefreshDatTokenWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        AsdkLog.d("RefreshDatWorker: Dat Refresh Work Started");
        // If the parse throws, datTime stays 0. That is not above the threshold for any refresh
        // rate of zero or more, so a refresh is enqueued.
        long datTime = 0;
        String datString = getInputData().getString("CurrentDat");
        try {
            datTime = DatUtils.getDATTimeDifference(datString);
        } catch (ASDKException e) {
            AsdkLog.e(e);
        }
        int datType = getInputData().getInt("DatType", 0);
        AsdkLog.d("RefreshDatWorker : %s expires in %s ", DatUtils.getDatTypeString(datType), DatUtils.secondsToHours(datTime));
        // The refresh rate is in hours and 60L makes the product a long. Example: with a rate of
        // 12, the threshold is 12*60*60 = 43200 s, so 50000 s left returns without work and 40000
        // s left enqueues a refresh.
        if (datTime > RunTimeVariables.getInstance().getDatRefreshRate() * 60L * 60) {
            return Result.success();
        } else {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // Passes the same input data (CurrentDat, DatType) on, so the Rx worker sees the same
            // DAT and type.
            OneTimeWorkRequest refreshDatNetworkWorkerRequest =
                    new OneTimeWorkRequest.Builder(RefreshDatRxWorker.class)
                            .setInputData(getInputData())
                            .setConstraints(constraints)
                            .build();
            // One unique name per DAT type with REPLACE: a newer check cancels a pending refresh
            // of the same type, while refreshes of other types stay queued.
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(DatUniqueNames.uniqueName("OneTimeDatRequest", datType),
                    ExistingWorkPolicy.REPLACE, refreshDatNetworkWorkerRequest);

            AsdkLog.d("RefreshDatWorker : enqueued the OneTimeWorkRequest of RefreshDatRxWorker");
            return Result.success();
        }
    }

}
