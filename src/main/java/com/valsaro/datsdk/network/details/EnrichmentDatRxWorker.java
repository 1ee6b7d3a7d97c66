/*
 * Runs as a background job that builds a DAT agent from the job's input data and returns its
 * enriched DAT token as output data. Single.create builds the agent from the application context
 * and the trans id, client id and environment inputs. flatMap waits for the first value of
 * getEnrichedDat, and map wraps its token in a success result under ENRICHMENT_DAT_TOKEN_OUTPUT.
 * An error at any of these stages is logged and becomes Result.failure() through onErrorReturn.
 */
package com.valsaro.datsdk.network.details;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.network.RanRxWorker;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class EnrichmentDatRxWorker  extends RanRxWorker {

    /**
     * Input keys read in doTheWork; whoever enqueues this worker must put its values under these
     * exact keys.
     */
    public static final String CLIENT_ID_INPUT = "client_id";

    public static final String TRANS_ID_INPUT = "trans_id";

    /**
     * The downstream reader of the token uses this key on the success result's output data.
     */
    public static final String ENRICHMENT_DAT_TOKEN_OUTPUT = "enrichment_dat_token";

    public static final String ENVIRONMENT_INPUT = "environment_id";

    public EnrichmentDatRxWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Single<Result> doTheWork() {
        // Single.create delays building the agent until the Single is subscribed, so builder
        // exceptions reach the emitter instead of being thrown from doTheWork.
        return Single.create(new SingleOnSubscribe<DatSdkAgent>() {
            @Override
            public void subscribe(SingleEmitter<DatSdkAgent> emitter) throws Exception {
                try{
                    Data dataInput = getInputData();
                    emitter.onSuccess(new DatSdkAgentImpl.DatAgentBuilder()
                            .setContext(getApplicationContext())
                            .setTransId(dataInput.getString(TRANS_ID_INPUT))
                            .setClientId(dataInput.getString(CLIENT_ID_INPUT))
                            .setEnvironment(dataInput.getString(ENVIRONMENT_INPUT))
                            .build());
                }catch (Exception e){
                    // Builder failures are logged here and passed to the emitter, so
                    // onErrorReturn turns them into a failed result.
                    AsdkLog.e(e);
                    emitter.onError(e);
                }
            }
        }).flatMap(new Function<DatSdkAgent, SingleSource<DatResponse>>() {
            @Override
            public SingleSource<DatResponse> apply(DatSdkAgent datSdkAgent) throws Exception {
                // take(1) lets the Single finish on the first response; if the Observable
                // completes without one, Single.fromObservable signals NoSuchElementException,
                // which also ends in failure.
                return Single.fromObservable(datSdkAgent.getEnrichedDat()
                        .take(1));
            }
        }).map(new Function<DatResponse, Result>() {
            @Override
            public Result apply(DatResponse datResponse) throws Exception {
                return Result.success(
                        new Data.Builder()
                                .putString(ENRICHMENT_DAT_TOKEN_OUTPUT, datResponse.getDatToken())
                                .build());
            }
        }).onErrorReturn(new Function<Throwable, Result>() {
            @Override
            public Result apply(Throwable throwable) throws Exception {
                // Catches errors from the builder, the DAT request and the mapping step alike.
                AsdkLog.e(throwable,"error getting the enrichment dat token...");
                return Result.failure();
            }
        });
    }
}
