/*
 * Runs three push-authentication calls as RxJava pipelines: validating the push request named in a
 * deep link, validating a PIN, and posting a push status update. Each pipeline emits one
 * GeneralRequest and records its route and start time. It then sends the request through a NetH
 * network callable and parses the response body into a model. One SessionAction builder per call
 * is shared by the doOnNext, response map and doOnError stages, and start, API and error entries
 * are reported to GenerateRemReport. The requestId field is written inside the subscribe step
 * before any URL or body that needs it is built.
 */
package com.valsaro.pushhandlersdk.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Nothing happens until a returned Observable is subscribed, because the request, session actions
 * and network call are all built inside the subscribe and flatMap steps.
 */
public class PushAuthControllerImpl implements PushAuthController {
    /**
     * Shared by validatePushRequestId and updatePushStatus. Each subscription overwrites it from
     * its own deep link, and getRequestIdUrl and the status body read it afterwards.
     */
    private String requestId;
    /**
     * Application context taken in the constructor and passed to NetH, the device id lookup,
     * UserInfo and every session action report.
     */
    private Context context;
    /**
     * Network time source; every actionStart, apiStart, apiEnd and error timestamp comes from it
     * rather than from the device clock.
     */
    private NetworkTime sntpClient;
    /**
     * Adds authentication headers to the already signed header maps of the two POST calls just
     * before they are sent; the GET call does not use it.
     */
    private AuthUtils auth = new AuthUtils();

    /**
     * A null activity is rejected with a NULL_VALUE exception before any field is assigned.
     */
    public PushAuthControllerImpl(Activity activity) throws ASDKException {

        if (activity == null) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NULL_VALUE, "activity should not be null");
        }
        // Only the application context is kept, so the controller holds no reference to the
        // activity itself.
        context = activity.getApplicationContext();
        sntpClient = NetworkTime.getInstance(context);
    }

    /**
     * Validates the push request named by the requestId query parameter of deepLinkUrl and
     * authorizes the GET with datToken; the emitted model is read from the result object of the
     * response.
     */
    public Observable<PushRequestResponse> validatePushRequestId(String datToken, String deepLinkUrl) {
        // Created once per call of this method and shared by every stage below, which add route,
        // status and timestamps before it is built for the API or error report.
        SessionAction.Builder validatePushRequestIdSessionAction = new SessionAction.Builder();

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // Must run before getRequestIdUrl below, which reads the field. A deep link
                // without a requestId parameter yields an empty string, which getRequestIdUrl
                // reports as MISSING_INPUT.
                requestId = getRequestIdValue(deepLinkUrl, "requestId");

                // The URL is resolved twice, once for the request and once as the URL handed to
                // the GET signer, so both are built from the same requestId.
                GeneralRequest request = new GeneralRequest.Builder()
                        .url(getRequestIdUrl())
                        .headers(getRequestAPIHeaders(getRequestIdUrl(),datToken))
                        .build();

                // Session Action Start
                SessionAction action = new SessionAction.Builder()
                        .addExtraAction("actionName", "push_validate")
                        .addTimestamp("actionStartTime", sntpClient.getCurrentTimeFromNetwork())
                        .build();
                // The start action is its own report entry, separate from the API entry assembled
                // later on the shared builder.
                GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                // A single request is emitted before completing, so the flatMap below makes one
                // network call per subscription.
                emitter.onNext(request);
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                // Runs before the flatMap, so apiStartTime is taken before the network call
                // begins.
                validatePushRequestIdSessionAction
                        .addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "push")
                        .addTimestamp("apiStartTime", sntpClient.getCurrentTimeFromNetwork());

            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<PushRequestResponse>>() {
            // NetH is a singleton, so its context is set each time before a callable is built.
            @Override
            public ObservableSource<PushRequestResponse> apply(final GeneralRequest request) throws Exception {
                // setting context
                NetH.INSTANCE.setContext(context);
                // creating Network callable
                NetworkCallable<PushRequestResponse> netHCallable = new NetworkCallable<>();
                netHCallable.setName("Validate Push Request ID");
                // A GET that carries only the signed headers built in the subscribe step; unlike
                // the two POST calls, no auth headers are added here.
                Observable<PushRequestResponse> androidObservable = netHCallable.applyUrl(request.getUrl())
                        .applyRequestMethod("GET")
                        .applyHeaders(request.getHeaders())
                        .asObservable()

                        // API call response success or error
                        .cast(Response.class).map(new Function<Response, PushRequestResponse>() {
                            @Override
                            public PushRequestResponse apply(Response response) throws Exception {

                                // The status is recorded before the body is read, so it stays on
                                // the builder even if reading or parsing fails and the error path
                                // builds it.
                                validatePushRequestIdSessionAction.addExtraAction("apiHttpStatus", String.valueOf(response.code()));

                                // The body is read once into a string and reused for both the
                                // report and the parser.
                                String responsebody = response.body().string();
                                validatePushRequestIdSessionAction.addTimestamp("apiEndTime", sntpClient.getCurrentTimeFromNetwork());
                                // The API report combines the shared builder, the raw response
                                // text and the request body; no body was set on this GET request.
                                SessionAction action = GenerateRemReport.buildApiResponseBody(validatePushRequestIdSessionAction, responsebody, request.getBody(), sntpClient.getCurrentTimeFromNetwork());
                                GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());

                                // A JSONException from a missing required field is thrown inside
                                // this map, so it reaches doOnError and the subscriber as an
                                // error.
                                return parsePushRequestResponse(responsebody);
                            }
                        });
                return androidObservable;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Adds the throwable and an end time to the same builder, so the error report also
                // keeps any route, start time and status recorded before the failure.
                GenerateRemReport.handleCheckedException(validatePushRequestIdSessionAction, throwable, sntpClient.getCurrentTimeFromNetwork());
                GenerateRemReport.addSessionAction(context, validatePushRequestIdSessionAction.build(), GenerateRemReport.getPrimaryAppParams().getFlow());
            }
        });
    }

    /**
     * Posts pin, transId and uuid as JSON to the PIN validation endpoint, authorized with dat. The
     * result carries the HTTP status and, only for 400, the error body.
     */
    public Observable<PinResponse> validatePushPin(final String pin, final String transId, final String uuid, final String dat) {

        SessionAction.Builder validatePinSessionAction = new SessionAction.Builder();

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // The JSON is built twice from the same arguments, once as the request body and
                // once as the payload passed to the POST signer for x-authorization.
                GeneralRequest request = new GeneralRequest.Builder()
                        .url(getPinValidationUrl())
                        .body(convertToPinJson(pin, transId, uuid))
                        .headers(getHeaders(convertToPinJson(pin, transId, uuid), dat))
                        .build();

                // Session Action Start
                SessionAction action = new SessionAction.Builder()
                        .addExtraAction("actionName", "pin_validate")
                        .addTimestamp("actionStartTime", sntpClient.getCurrentTimeFromNetwork())
                        .build();
                GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                emitter.onNext(request);
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                validatePinSessionAction
                        .addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "pin")
                        .addTimestamp("apiStartTime", sntpClient.getCurrentTimeFromNetwork());

            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<PinResponse>>() {
            @Override
            public ObservableSource<PinResponse> apply(final GeneralRequest request) throws Exception {

                // addAuthHeaders receives the URL, body and signed headers; its returned map, not
                // request.getHeaders(), is the header set that is sent.
                Map<String, String> headers = auth.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());

                // setting context
                NetH.INSTANCE.setContext(context);

                // creating Network callable
                NetworkCallable<PinResponse> netHCallable = new NetworkCallable<>();
                netHCallable.setName("Validate Push PIN");
                // The payload is the body stored on the request, built from the same arguments as
                // the text that was signed.
                Observable<PinResponse> androidObservable = netHCallable.applyUrl(request.getUrl())
                        .applyRequestMethod("POST")
                        .applyHeaders(headers)
                        .applyPayload(request.getBody())
                        .asObservable()

                        // API call response success or error
                        .cast(Response.class).map(new Function<Response, PinResponse>() {
                            @Override
                            public PinResponse apply(Response response) throws Exception {
                                validatePinSessionAction.addExtraAction("apiHttpStatus", String.valueOf(response.code()));

                                String responsebody = response.body().string();
                                validatePinSessionAction.addTimestamp("apiEndTime", sntpClient.getCurrentTimeFromNetwork());
                                SessionAction action = GenerateRemReport.buildApiResponseBody(validatePinSessionAction, responsebody, request.getBody(), sntpClient.getCurrentTimeFromNetwork());
                                GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());

                                // The status code is passed separately because the PIN result is
                                // decided by HTTP code, not by the body's content.
                                return parsePinResponse(response.code(), responsebody);
                            }
                        });
                return androidObservable;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GenerateRemReport.handleCheckedException(validatePinSessionAction, throwable, sntpClient.getCurrentTimeFromNetwork());
                GenerateRemReport.addSessionAction(context, validatePinSessionAction.build(), GenerateRemReport.getPrimaryAppParams().getFlow());
            }
        });
    }

    /**
     * Posts a status for the push request in deepLinkUrl together with transId and authCode,
     * authorized with datToken; the emitted model comes from the optional result object.
     */
    public Observable<PushStatusResponse> updatePushStatus(final String status, final String deepLinkUrl, final String transId, final String authCode, final String datToken) throws ASDKException {

        SessionAction.Builder updatePushStatusAction = new SessionAction.Builder();

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // Overwrites the shared requestId field; an empty value from a deep link without
                // the parameter is checked together with transId and status below.
                requestId = getRequestIdValue(deepLinkUrl, "requestId");
                if (TextUtils.isEmpty(transId)
                        || TextUtils.isEmpty(status)
                        || TextUtils.isEmpty(requestId)) {
                    // The message names only trans_id and status, but an empty requestId also
                    // reaches this call.
                    ExceptionHandler.getInstance().handleCustomException(ExceptionCode.INVALID_ARGUMENTS, "trans_id and status " + " is required");
                }

                // The body carries status, requestId, trans_id and authcode, and the same text is
                // rebuilt as the payload for the POST signature.
                GeneralRequest request = new GeneralRequest.Builder()
                        .url(getPushStatusUrl())
                        .body(convertToPushJson(status, requestId, transId, authCode))
                        .headers(getHeaders(convertToPushJson(status, requestId, transId, authCode), datToken))
                        .build();

                // Session Action Start
                SessionAction action = new SessionAction.Builder()
                        .addExtraAction("actionName", "push_update")
                        .addTimestamp("actionStartTime", sntpClient.getCurrentTimeFromNetwork())
                        .build();
                GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                emitter.onNext(request);
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest request) throws Exception {
                updatePushStatusAction
                        .addExtraAction("apiRoute", request.getUrl())
                        .addExtraAction("apiProvider", "push")
                        .addTimestamp("apiStartTime", sntpClient.getCurrentTimeFromNetwork());

            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<PushStatusResponse>>() {
            @Override
            public ObservableSource<PushStatusResponse> apply(final GeneralRequest request) throws Exception {
                // As in the PIN call, auth headers are added at send time on top of the signed
                // map.
                Map<String, String> headers = auth.addAuthHeaders(request.getUrl(), request.getBody(), request.getHeaders());

                // setting context
                NetH.INSTANCE.setContext(context);

                // creating Network callable
                NetworkCallable<PushStatusResponse> netHCallable = new NetworkCallable<>();
                netHCallable.setName("Update Push Status");
                Observable<PushStatusResponse> androidObservable = netHCallable.applyUrl(request.getUrl())
                        .applyRequestMethod("POST")
                        .applyHeaders(headers)
                        .applyPayload(request.getBody())
                        .asObservable()

                        // API call response success or error
                        .cast(Response.class).map(new Function<Response, PushStatusResponse>() {
                            @Override
                            public PushStatusResponse apply(Response response) throws Exception {

                                updatePushStatusAction.addExtraAction("apiHttpStatus", String.valueOf(response.code()));

                                String responsebody = response.body().string();
                                updatePushStatusAction.addTimestamp("apiEndTime", sntpClient.getCurrentTimeFromNetwork());
                                SessionAction action = GenerateRemReport.buildApiResponseBody(updatePushStatusAction, responsebody, request.getBody(), sntpClient.getCurrentTimeFromNetwork());
                                GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                                // A response without a result object produces an empty
                                // PushStatusResponse rather than an error.
                                return parseStatusResponse(responsebody);
                            }
                        });
                return androidObservable;
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                GenerateRemReport.handleCheckedException(updatePushStatusAction, throwable, sntpClient.getCurrentTimeFromNetwork());
                GenerateRemReport.addSessionAction(context, updatePushStatusAction.build(), GenerateRemReport.getPrimaryAppParams().getFlow());
            }
        });
    }

    public Observable<String> validateBioAuthentication() throws ASDKException {
        return null;
    }

    /**
     * Returns the SSO session TTL of the current access token, falls back to the TTL of the
     * current auth code, and returns null when neither can be read.
     */
    public String getSsoSessionTTL() {
        String ssoSessionTTL = null;
        UserInfo userInfo = null;
        try {
            userInfo = UserInfo.getInstance(context);
            return userInfo.getCurrentAccessToken().getSsoSessionTtl();
        } catch (com.valsaro.exceptionhandlersdk.exception.ASDKException e) {
            // Fall back to the auth code's TTL when the access token is unavailable
            if (userInfo == null) {
                // A null userInfo means getInstance itself threw, so there is no auth code to fall
                // back to.
                return null;
            }
            try {
                ssoSessionTTL = userInfo.getCurrentAuthCode().getSsoSessionTtl();
            } catch (com.valsaro.exceptionhandlersdk.exception.ASDKException e1) {
                // DO Nothing
            }
            // Still null here when the auth code lookup also threw.
            return ssoSessionTTL;
        }
    }

    // Parsing Native Pin Response

    private PinResponse parsePinResponse(int statusCode, String responsebody) {

        Timber.v("PinResponse, $s" + responsebody);

        // The HTTP status is mapped as follows: 200 gives status 200 with no error; 400 gives
        // status 400 with the raw body as the error; any other code, such as 401, keeps that code
        // and drops the body.
        PinResponse pinResponse = new PinResponse();
        if (statusCode == 200) {
            pinResponse.setStatusCode(200);
        } else if (statusCode == 400) {
            pinResponse.setStatusCode(400);
            pinResponse.setError(responsebody);
        } else {
            pinResponse.setStatusCode(statusCode);
        }
        return pinResponse;
    }


    // Parsing ValidateRequest Response
    private PushRequestResponse parsePushRequestResponse(String responsebody) throws JSONException {

        Timber.v("PushRequestResponse : " + responsebody);
        // The result object and its status, isExpired, statusDescription and contextSessionId are
        // required, because getJSONObject, getString and getBoolean throw JSONException when a key
        // is absent.
        JSONObject jobj = new JSONObject(responsebody);
        JSONObject result = jobj.getJSONObject("result");
        PushRequestResponse pushRequestResponse = new PushRequestResponse();
        if (result != null) {
            pushRequestResponse.setStatus(result.getString("status"));
            pushRequestResponse.setIsExpired(result.getBoolean("isExpired"));
            // expiresIn and createdAt are optional and are copied only when present, so the model
            // leaves them unset otherwise.
            if (result.has("expiresIn")) {
                pushRequestResponse.setExpiresIn(result.getString("expiresIn"));
            }
            if (result.has("createdAt")) {
                pushRequestResponse.setCreatedAt(result.getString("createdAt"));
            }
            pushRequestResponse.setStatusDescription(result.getString("statusDescription"));
            pushRequestResponse.setContextSessionId(result.getString("contextSessionId"));

        }
        return pushRequestResponse;
    }

    // Parsing the status Response
    private PushStatusResponse parseStatusResponse(String responsebody) throws JSONException {

        Timber.v("PushStatusResponse, $s" + responsebody);
        JSONObject jobj;
        jobj = new JSONObject(responsebody);
        JSONObject result = null;
        // Unlike the request-id parser, result is optional here. Without it, status and requestId
        // stay unset; with it, both keys are required.
        if (jobj.has("result")) {
            result = jobj.getJSONObject("result");
        }
        PushStatusResponse pushStatusResponse = new PushStatusResponse();
        if (result != null) {
            pushStatusResponse.setStatus(result.getString("status"));
            pushStatusResponse.setRequestId(result.getString("requestId"));
        }
        return pushStatusResponse;
    }


    // headers for Request ID
    private Map<String, String> getRequestAPIHeaders(String url, String authorizationToken) throws Exception {
        // The three headers are put first because the map is handed to the signer as it stands,
        // together with the URL, when x-authorization is computed.
        Map<String, String> headers = new HashMap<>();

        // The header value is taken from AppLocale for the runtime language setting.
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("authorization", authorizationToken);
        headers.put("content-type", "application/json; charset=utf-8");
        // Must be the last put, so the signer sees the other headers but not its own result.
        headers.put("x-authorization", getWithPopToken(url, headers));
        return headers;
    }

    private String getWithPopToken(String url, Map<String, String> headers) throws Exception {
        String samlBearerToken = "";
        // A new signer is made per request, using the PoP token TTL from runtime variables.
        PopImpl pop = new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL());
        samlBearerToken = pop.signGetWithPop(url, headers);
        return samlBearerToken;
    }

    // headers for Pin validation and push status

    private Map<String, String> getHeaders(String payLoad, String authorizationToken) throws Exception {
        // Same as the GET headers, plus the encrypted device id; the signature is computed over
        // the headers and the JSON payload instead of the URL.
        Map<String, String> headers = new HashMap<>();

        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("authorization", authorizationToken);
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        // Put last, so the device id and the three other headers are in the map passed to the
        // signer.
        headers.put("x-authorization", getPostWithPopToken(headers, payLoad));
        return headers;
    }

    private String getPostWithPopToken(Map<String, String> headers, String payLoad) throws Exception {
        String samlBearerToken = "";
        // A new signer per request, with the runtime TTL; signPostWithPop takes the header map and
        // payload text.
        PopImpl pop = new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL());
        samlBearerToken = pop.signPostWithPop(headers, payLoad);

        return samlBearerToken;
    }

    // Json conversion for PIN API

    private String convertToPinJson(String pin, String transId, String uuid) throws JSONException {
        // For pin 1234, transId t1 and uuid u1 the text holds keys pin, trans_id and uuid with
        // those values. A null argument leaves its key out, since JSONObject.put with null removes
        // the mapping.
        JSONObject obj = new JSONObject();
        obj.put("pin", pin);
        obj.put("trans_id", transId);
        obj.put("uuid", uuid);
        return obj.toString();
    }

    // Json conversion for PushStatus API

    private String convertToPushJson(String status, String requestId, String transId, String authCode) throws JSONException {
        // Keys are status, requestId, trans_id and authcode; a null authCode leaves authcode out
        // of the body for the same JSONObject.put reason.
        JSONObject obj = new JSONObject();
        obj.put("status", status);
        obj.put("requestId", requestId);
        obj.put("trans_id", transId);
        obj.put("authcode", authCode);
        return obj.toString();
    }

    /**
     * get requestId value from query params
     */
    public String getRequestIdValue(String url, String param) {
        // Returns the value of param from the URL query, or an empty string, never null. For a URL
        // whose query is requestId=abc&x=1 and param requestId, the pairs are requestId→abc and
        // x→1, so abc is returned.
        String query = "";

        try {
            URL url1 = new URL(url);
            query = url1.getQuery();
        } catch (MalformedURLException e) {
            // A malformed URL is only logged; query stays empty, splitting it yields one pair with
            // no '=', and the method returns an empty string.
            Timber.e(e);
        }
        Map<String, String> query_pairs = new LinkedHashMap<>();
        // A URL without a query part gives null from getQuery, handled here as no match.
        if (query == null) {
            return "";
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // Splits at the first '=', so a=b=c maps a to b=c. Pairs without '=' are skipped, a
            // later duplicate key replaces an earlier one, and values are not URL-decoded.
            int idx = pair.indexOf("=");
            if (idx != -1)
                query_pairs.put(pair.substring(0, idx), pair.substring(idx + 1));
        }

        // A param that is absent from the query returns an empty string, which callers treat as a
        // missing requestId.
        if (query_pairs.containsKey(param))
            return query_pairs.get(param);
        else
            return "";
    }

    // Url Creation for need requestID Validation

    private String getRequestIdUrl() throws ASDKException {

        // Reads the field set in the subscribe step; a null or empty id is reported as
        // MISSING_INPUT.
        if (requestId == null
                || TextUtils.isEmpty(requestId)) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "requestId cannot be null or empty");
        }
        // Appends the id directly to the configured prefix for the current environment: prefix P
        // and id abc give Pabc, so any separator must be part of the configured value.
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), "API_REQUESTID_VALID") + requestId;
    }

    private String getEnvironment() {
        // The environment name from runtime variables selects which configuration set every
        // endpoint URL comes from.
        return RunTimeVariables.getInstance().getEnvironment();
    }

    // Url Creation for REST PIN validation

    private String getPinValidationUrl() throws ASDKException {
        // The PIN URL is used as configured, with nothing appended.
        String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), "API_NATIVE_PIN_VALIDATION");

        return url;
    }

    private String getPushStatusUrl() throws ASDKException {
        // The status update URL is used as configured; the requestId travels in the JSON body, not
        // in the URL.
        String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), "API_PUSH_MESSAGE_ACTION_UPDATE");
        return url;
    }

}
