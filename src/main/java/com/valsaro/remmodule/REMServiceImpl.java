/*
 * Sends a report as a signed JSON POST and returns its HTTP status. sendREMReport validates its
 * inputs, builds the headers, signs them together with the body through PopImpl, looks up the
 * endpoint in the environment configuration and emits one GeneralRequest. flatMap then turns that
 * request into a NetworkCallable POST, and storeResponseCode folds the Response into a new
 * RemResult. Nothing runs until the returned Observable is subscribed, and each subscription
 * repeats the whole chain.
 */
package com.valsaro.remmodule;

import android.content.Context;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rem.RemResult;

/**
 * This class contains the implementation for sending REM Report
 */
public class REMServiceImpl {


    /**
     * Method to create the REM RequestContext observable
     */
    public Observable<RemResult> sendREMReport(final String remJSONString, final Context applicationContext, final String authorizationToken) {

        // The lambda runs once per subscriber, and an exception thrown inside it reaches that
        // subscriber as onError rather than escaping to the caller.
        return Observable.create((ObservableOnSubscribe<GeneralRequest>) emitter -> {
            // An empty string fails the same way as null, before any header or signing work is
            // done.
            if (remJSONString == null || remJSONString.isEmpty()) {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "remJSONString is null");
            } else if (applicationContext == null) {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "context is null");
            } else {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", "dXJuOmdzbWE6aW1laTo2MTUwMDEyODRmMDJkOWJh");
                // Unlike the other two inputs, the token is not checked; a null token is stored as
                // a null map value.
                headers.put("authorization", authorizationToken);
                String popToken = null;
                try {
                    // Only the four headers already in the map are handed to the signer;
                    // x-authorization is added after this call, so it is not among them.
                    popToken = new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signPostWithPop(headers, remJSONString);
                } catch (Exception e) {
                    // A signing failure is logged and passed on to the subscriber as onError.
                    AsdkLog.e(e);
                    // Rethrown after logging, so create reports it as onError and no request is
                    // emitted.
                    throw e;
                }
                headers.put("x-authorization", popToken);


                // The endpoint is looked up under the key API_REM_PAYLOAD for the current
                // environment.
                GeneralRequest generalRequest = new GeneralRequest(
                        EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(), "API_REM_PAYLOAD"),
                        headers,
                        remJSONString);
                // One request followed by completion, so flatMap starts exactly one network call
                // per subscription.
                emitter.onNext(generalRequest);
                emitter.onComplete();
            }
        }).flatMap((Function<GeneralRequest, ObservableSource<RemResult>>) generalRequest -> {
            NetworkCallable<Object> networkCallable = new NetworkCallable<>();
            // A new result is created for each request, so concurrent subscriptions share no
            // state.
            RemResult rem_result = new RemResult();
            networkCallable.setName("Send Rem Report");
            // The payload is the same remJSONString that was signed. subscribeOn(io) runs the call
            // on the io scheduler, and share lets several subscribers of this inner stream use one
            // call.
            return networkCallable.applyUrl(generalRequest.getUrl())
                    .applyRequestMethod("POST")
                    .applyHeaders(generalRequest.getHeaders())
                    .applyPayload(remJSONString).
                            asObservable().
                            cast(Response.class)
                    .observeOn(Schedulers.io())
                    .map(response -> storeResponseCode(rem_result, (Response) response))
                    .subscribeOn(Schedulers.io())
                    .share();
        });

    }

    /**
     * An empty report, for a flow to add its session actions to.
     */
    public REMReport getREMReportSkeleton() {
        return new REMReport();
    }

    /**
     * Stores the response code of the REM report call in the result; the body of a 200 response is read fully.
     */
    public static RemResult storeResponseCode(RemResult result, Response response) throws Exception {
        ResponseBody responseBody = response.body();
        // The code is stored before the body is touched, so it is kept even if reading the body
        // throws.
        result.responseCode = response.code();

        // Only a 200 body is read: string() consumes it whole and the text is discarded. Other
        // codes close the body unread.
        if (response.code() == 200) {
            responseBody.string();
        } else if (responseBody != null) {
            responseBody.close();
        }
        return result;
    }
}
