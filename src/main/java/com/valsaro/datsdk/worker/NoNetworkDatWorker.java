/*
 * Runs as a background job that asks a shared DAT agent for either an L-DAT or an enriched DAT and
 * waits for the first response. createWork reads the environment, client and trans ids and the DAT
 * type from the input data, then gets the agent with DatSdkAgentImpl.getInstance. Agent lookup
 * failures and stream errors both end in Result.success() with no output data, so the job reports
 * success whether or not a token was obtained.
 */
package com.valsaro.datsdk.worker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

public class NoNetworkDatWorker extends RxWorker {

    public static final int NO_VALUE = 0;

    /**
     * Reassigned on every createWork call.
     */
    public DatSdkAgent datSdkAgent;

    public NoNetworkDatWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public Single<Result> createWork() {

        Data data = getInputData();
        String environment = data.getString("ENVIRONMENT");

        String clientId = data.getString("CLIENT_ID");

        String transId = data.getString("TRANS_ID");

        // A missing DAT_TYPE defaults to 1, the L-DAT branch.
        int type = data.getInt("DAT_TYPE", 1);

        // An ASDKException here is logged and still reported as success, so the job ends without
        // making any request.
        try {
            datSdkAgent = DatSdkAgentImpl.getInstance(getApplicationContext(), environment, clientId, transId);
        } catch (ASDKException e) {
            AsdkLog.e(e);
            return Single.just(Result.success());
        }

        // type 1 requests the L-DAT, anything else the enriched DAT
        Observable<DatResponse> observable = type == 1 ? datSdkAgent.getLDat() : datSdkAgent.getEnrichedDat();

        // onErrorReturn sits before map, so an error becomes a DatResponse wrapping the exception
        // and map then yields success; the response content is never read.
        return Single.fromObservable(observable.take(1)
                .onErrorReturn(new Function<Throwable, DatResponse>() {
                    @Override
                    public DatResponse apply(Throwable throwable) throws Exception {
                        return new DatResponse(DatUtils.getASDKExceptionFromThrowable(throwable));
                    }
                }).map(new Function<DatResponse, Result>() {
                    @Override
                    public Result apply(DatResponse datResponse) throws Exception {
                        return Result.success();
                    }
                }));
    }
}
