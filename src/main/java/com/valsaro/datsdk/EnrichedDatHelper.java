/*
 * Gets the enriched token type (type 2) through the shared flow in DatSdkHelper, adding a
 * network-details step before every token call. The makeDatV2Call override first requires two
 * DatUtils mobile network checks to pass, then sends the trans id and device public key through
 * saveNetworkDetails, and only after a 200 there runs the base token call. The base registration
 * path and getDatToken call makeDatV2Call through the object, so they also go through this
 * override. startEnrichmentWorker schedules a background worker once, guarded by a Prefs flag.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.work.Data;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.network.WifiWorker;
import com.valsaro.datsdk.network.details.EnrichmentDatRxWorker;
import com.valsaro.datsdk.network.details.NetworkDetailsProcess;
import com.valsaro.datsdk.network.details.models.NetworkDetails;
import com.valsaro.datsdk.network.details.models.NetworkDetailsRequest;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import timber.log.Timber;

/**
 * EDAT helper class for EDAT operations
 */

class EnrichedDatHelper extends DatSdkHelper {
    /**
     * The name under which WifiWorker.init schedules EnrichmentDatRxWorker.
     */
    private static final String WORKER_NAME = "Enrichment_Token_Worker";

    EnrichedDatHelper(Context context, String environment, String clientId, String transId) throws ASDKException {
        super(context, environment, clientId, transId);

    }

    /**
     * Method to get the EDat token
     *
     * @return
     */
    Observable<DatResponse> getEnrichedDatToken() {
        // Same as getDatToken; the enriched behaviour comes from the overrides below.
        return getDatToken();

    }

    @Override
    Observable<String> makeDatV2Call() {
        // Both checks must pass. If the first DatUtils check fails, or it passes but
        // checkMobileNetworkStatus fails, the call ends with NO_LTE_NETWORK without any request or
        // recorded session action.
        if(DatUtils.getActiveTMobileNetwork(getContext())){
            if(!DatUtils.checkMobileNetworkStatus(getContext())){
                return  Observable.error(ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_LTE_NETWORK,ExceptionCode.NO_LTE_NETWORK.error_description));

            }


        }else {
            return  Observable.error(ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_LTE_NETWORK,ExceptionCode.NO_LTE_NETWORK.error_description));
        }
        // The token call runs only after the network details are saved with a 200; an empty
        // details stream means no token call and an empty result.
        return saveNetworkDetails().flatMap(new Function<NetworkDetails, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(NetworkDetails networkDetails) {

                return EnrichedDatHelper.super.makeDatV2Call();

            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                // Only a direct DuplicateNetworkOperationException is swallowed here; one wrapped
                // as a cause passes on, though the inner calls already swallow both forms.
                if (throwable instanceof DuplicateNetworkOperationException) {
                    return Observable.empty();
                }
                return Observable.error(throwable);
            }
        });


    }

    /**
     * Method to store the network details
     *
     * @return
     */
    Observable<NetworkDetails> saveNetworkDetails() {
        // The start time here comes directly from getCurrentTimeFromNetwork, not from a time
        // observable as in the base calls.
        SessionAction.Builder sessionActionBuilder = new SessionAction.Builder();
        return Observable.create(emitter -> {
            sessionActionBuilder
                    .addExtraAction("apiRoute", EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), "API_DAT_ENRICHMENT"))
                    .addExtraAction("apiProvider", "dat")
                    .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
            NetworkDetailsRequest networkDetailsRequest = new NetworkDetailsRequest();
            networkDetailsRequest.setTransId(getTransId());
            // The device public key is encoded with DAT_KEY_ENCODING, the same encoding the base
            // key reset uses.
            networkDetailsRequest.setPublicKey(KeyAgentImpl.getInstance().encodeDHPublicKey(DAT_KEY_ENCODING));
            emitter.onNext(networkDetailsRequest);
        }).map(request -> new NetworkDetailsProcess()
                .saveNetworkDetails(getContext(), (NetworkDetailsRequest) request).toObservable().blockingFirst())
                .flatMap(response -> {
                    // The body is read once. A 200 is parsed with NetworkDetails.fromJson and sets
                    // the setNetworkDetails flag; other codes become a service exception chosen by
                    // the status, with the reason phrase as its message.
                    okhttp3.Response res = response.second;
                    int responseCode = res.code();
                    String result = res.body().string();
                    sessionActionBuilder.addTimestamp("apiEndTime", sntp.getCurrentTimeFromNetwork());
                    sessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(responseCode));
                    SessionAction remSessionAction = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, result, (String) response.first, sntp.getCurrentTimeFromNetwork());
                    sessionActions.add(remSessionAction);
                    GenerateRemReport.addSessionAction(context, remSessionAction, "dat_token");
                    if (responseCode == 200) {
                        NetworkDetails networkDetails = NetworkDetails.fromJson(result);
                        datPrefs.store("com.valsaro.datsdk_setNetworkDetails", true);
                        Timber.d("NetworkDetails result %s", networkDetails.toString());
                        return Observable.just(networkDetails);
                    } else {
                        Throwable exception = ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(responseCode)), res.message());
                        return Observable.error(exception);
                    }
                }).onErrorResumeNext(throwable -> {
                    // Duplicate operations, direct or as the cause, end this stream empty, so
                    // makeDatV2Call then skips the token call.
                    if (throwable instanceof DuplicateNetworkOperationException || throwable.getCause() instanceof DuplicateNetworkOperationException) {
                        return Observable.empty();
                    } else {
                        return Observable.error(throwable);
                    }
                });
    }

    /**
     * Method to fetch the stored EDat token.
     *
     * @return
     * @throws ASDKException
     */
    String getCurrentEnrichmentDatToken() throws ASDKException {
        return getCurrentDat();

    }

    void startEnrichmentWorker() throws ASDKException {
        // The started flag has its own key, so the base key reset, which removes the token entry,
        // leaves it in place; while the flag is set the worker is not scheduled again. The worker
        // receives the client id, trans id and environment.
        if (!datPrefs.getBoolean("com.valsaro.datsdk_EnrichedToken.started")) {
            Data data = new Data.Builder()
                    .putString("client_id", getClientId())
                    .putString("trans_id", getTransId())
                    .putString("environment_id", getEnvironment())
                    .build();
            WifiWorker.init(getContext(), WORKER_NAME, EnrichmentDatRxWorker.class, data);
            datPrefs.store("com.valsaro.datsdk_EnrichedToken.started", true);
        }

    }

    @Override
    public String getDatCallActionPerformed() {
        return "EDAT: MAKE V2 CALL";
    }

    @Override
    public String getDatPrefsKey() {
        // The base key reset also removes this key, so a key error drops any stored enriched token
        // too.
        return "com.valsaro.datsdk_EnrichedToken";
    }

    @Override
    public int getDatType() {
        // The type number passed to DoDatV2Call, NoNetworkDatWorker and DatUtils.getDatTypeString.
        return 2;
    }

    @Override
    public String getInitRegActionPerformed() {
        return "EDAT: INIT REGISTRATION";
    }

    @Override
    public String getStartActionPerformed() {
        return "EDAT: GET EDAT TOKEN";
    }
}
