/*
 * Builds and sends the init registration request as a JSON POST through a lazily created
 * singleton. call() returns a cold Observable, so each subscription looks up the
 * "API_DAT_INIT_REG" URL for the current environment, builds a fresh payload and posts it through
 * NetworkCallable. The payload holds the device DH public key, the previous key when one is set,
 * the FCM id, the algorithm name, the transaction id, the client id under "iam" and the device
 * JSON. The subscriber receives the exact payload string paired with the HTTP response. Building
 * the payload clears the previous key in RunTimeVariables as a side effect.
 */
package com.valsaro.datsdk.apiCalls;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.KeyAgentImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DoDatInitRegistrationCall {
    private static DoDatInitRegistrationCall callInstance;

    private DoDatInitRegistrationCall() {
    }

    /**
     * Synchronized so that concurrent first callers all receive one shared instance.
     */
    public static synchronized DoDatInitRegistrationCall get() {
        if (callInstance == null) {
            callInstance = new DoDatInitRegistrationCall();
        }
        return callInstance;
    }

    public Observable<Pair<String,Response>> call(final Context ctx) {
        return Observable.create((ObservableOnSubscribe<String>) s -> {
            String url = EnvironmentSdkImpl.INSTANCE.
                    getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(),
                            "API_DAT_INIT_REG");
            s.onNext(url);
        })
                .doOnNext(url -> Log.i("URL DoDatInit", "url: " + url))
                .flatMap(url -> {
                    NetworkCallable networkCallable = new NetworkCallable();
                    networkCallable.setName("Dat Init Reg");
                    networkCallable.setPreventDuplicates(true);
                    String requestPayload = generateInitRegPayload(ctx);
                    Timber.d("dat init registration Request: " + requestPayload);
                    return networkCallable
                            .applyHeaders("Content-Type",
                                    "application/json")
                            .applyUrl(url)
                            .applyRequestMethod("POST")
                            .applyPayload(requestPayload)
                            .asObservable()
                            .observeOn(Schedulers.io())
                            .map(response -> Pair.create(requestPayload, response))
                            .subscribeOn(Schedulers.io())
                            .share();
                });
    }

    private String generateInitRegPayload(Context context) throws ASDKException {
        // Uses the same "NODE_JS_COMPATIBLE" encoding that DoDatV2Call uses for its Device_PK
        // field.
        String encodedDevicePublicKey = KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE");
        Timber.d("Generated encoded public key: " + encodedDevicePublicKey + " at alias: "+ RunTimeVariables.getInstance().getEnvironment() + "asdk_dat_key");
        JSONObject requestRoot = new JSONObject();

        try {
            requestRoot.put("Device_PK",encodedDevicePublicKey);
            String oldDevicePublicKey = RunTimeVariables.getInstance().getEncodeDevicePublicKey();
            // The old key is sent only when it is non-empty. It is then cleared right away, at
            // build time and before the request is sent, so later payloads leave Old_Device_PK out
            // even if this request fails.
            if(oldDevicePublicKey != null && !oldDevicePublicKey.isEmpty()) {
                requestRoot.put("Old_Device_PK", oldDevicePublicKey);
                RunTimeVariables.getInstance().setEncodeDevicePublicKey("");
            }
            requestRoot.put("FCM_ID", RunTimeVariables.getInstance().getFcmId());
            // This is the same algorithm name DoDatV2Call passes to keyBitSizeByAlgo when sizing
            // its AES key.
            requestRoot.put("Algorithm", "AES-256-CBC");
            requestRoot.put("trans_id", RunTimeVariables.getInstance().getTransId());

            JSONObject iamJson = new JSONObject();
            iamJson.put("client_id", RunTimeVariables.getInstance().getClientId());
            requestRoot.put("iam", iamJson);

            requestRoot.put("device", DeviceUtils.buildDeviceJson(context));

            return requestRoot.toString();

        } catch (JSONException e) {
            // JSONException becomes an unchecked IllegalStateException, which flatMap turns into
            // onError.
            throw new IllegalStateException("unable to build JSON post body", e);
        }
    }




}
