/*
 * Sends three signed POST calls to a remote auth service (access token, auth code and logout) as
 * RxJava Observables, and reads stored session data back synchronously. Each call follows the same
 * path: the create() step checks inputs, builds headers and a JSON payload, signs them into a PoP
 * token, looks up the URL from the environment config and emits one GeneralRequest. A flatMap
 * sends that request through a NetworkCallable and maps the Response, and doOnError records a
 * failure report. All three flows share instance state: rasPref is created lazily, while sntp,
 * rasSessionActionBuilder and the sessionActions list are reused and reset across calls. The
 * synchronous getters read RasPrefs, or RunTimeVariables when a not-me session is active, and
 * raise NO_SESSION when nothing usable is stored.
 */
package com.valsaro.ras;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.ras.model.Logout;
import com.valsaro.ras.model.LogoutResponse;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fields are set lazily because only the request methods and getters receive a Context, so any
 * method that reads rasPref creates it first if it is still null.
 */
public class RasAgentTask {
    /**
     * Key passed with getEnvironment() to getEnvironmentConfig to pick the token endpoint URL, as
     * do the two keys below for their endpoints.
     */
    private static final String API_TOKEN = "API_TOKEN";
    private static final String API_AUTH_CODE = "API_AUTH_CODE";
    private static final String LOGOUT_API = "API_LOGOUT";
    /**
     * All three network calls use this method.
     */
    private static final String HTTP_METHOD = "POST";
    /**
     * JSON key for the SSO session id; both payload builders put null here when no id is known,
     * and org.json then drops the key from the body.
     */
    private static final String SSO_SESSION_ID = "sso_session_id";

    private static final String RAS_DAT_TOKEN = "Ras Dat Token: ";
    /**
     * Supplies addAuthHeaders, which takes the URL, payload and signed headers and returns the
     * header map that is actually sent.
     */
    private AuthUtils auth;
    /**
     * Replaced on each call; gives the network-time timestamps for the start, response and error
     * entries in the reports.
     */
    private NetworkTime sntp;
    private RasPrefs rasPref;

    /**
     * One callable per endpoint, kept for the life of this instance and reconfigured through the
     * apply calls each time a flow runs.
     */
    private NetworkCallable accessTokenCallable = new NetworkCallable();
    private NetworkCallable authCodeCallable = new NetworkCallable();
    private NetworkCallable logoutCallable = new NetworkCallable();

    /**
     * Replaced at the start of each request's create() step, so route, provider and start time do
     * not carry over; the map and error steps add to whichever builder was created last.
     */
    private SessionAction.Builder rasSessionActionBuilder = new SessionAction.Builder();
    /**
     * Passed into the Utility parse methods, then cleared, and after a success refilled with only
     * that call's action. The next call's parse or logout response therefore sees the previous
     * successful call's action.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();

    /**
     * Only AuthUtils is created here, because the prefs and network time both need a Context.
     */
    public RasAgentTask(){
        auth = new AuthUtils();
    }

    /**
     * Returns a cold Observable, so no work happens until subscription. It requires a non-null
     * context, non-empty oauthParams and a non-empty datToken. userId may be empty; the payload
     * builder then falls back to a stored id.
     */
    public Observable<AccessTokenResponse> getAccessToken(final Context context, final Map<String, String> oauthParams, final String userId, final String password, final String datToken) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                // An exception thrown inside subscribe reaches subscribers as onError and passes
                // through doOnError. At that point the builder has not yet been replaced, so the
                // failure is reported into the builder left from construction or from the previous
                // call.
                if (context == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);
                }
                if (oauthParams == null || oauthParams.size() == 0) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_oauth_params));
                }
                if (datToken == null || datToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));
                }

                // Created here because the payload builder reads the stored session id from
                // rasPref.
                if (rasPref == null) {
                    rasPref = new RasPrefs(context);
                }

                sntp = NetworkTime.getInstance(context);

                Timber.d("Ras UserId: " +userId);

                // These headers are complete before signing because the PoP token is computed over
                // them and the payload. The x-authorization header is added only after the
                // signature exists, so it is not part of what was signed.
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", datToken);

                // Passing false for isLogout adds the biometric and push-notification flags to the
                // body.
                String payLoad = getOauthParamsAsString(oauthParams,userId,password, context,false);
                String popToken = getPostWithPopToken(headers, payLoad);
                headers.put("x-authorization", popToken);

                // Checked after the put because the value only matters if a request would be sent.
                // An empty or null token stops the flow with MISSING_INPUT before any URL lookup
                // or network call.
                if(popToken == null || popToken.isEmpty()){
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.pop_token_error));
                }

                String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), API_TOKEN);
                // The returned map, not the local headers map, is what goes into the request.
                Map<String,String> authenticationHeaders = auth.addAuthHeaders(url,payLoad, headers);
                GeneralRequest request = new GeneralRequest.Builder()
                                            .url(url)
                                            .headers(authenticationHeaders)
                                            .body(payLoad).build();

                // Records the start time before the request is emitted, so the elapsed time in the
                // report includes the network round trip.
                rasSessionActionBuilder = new SessionAction.Builder();
                rasSessionActionBuilder.addExtraAction("apiRoute", url)
                        .addExtraAction("apiProvider", "ras")
                        .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());

                // Emits exactly one request and completes, so the flatMap below runs once per
                // subscription.
                emitter.onNext(request);
                emitter.onComplete();
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<AccessTokenResponse>>() {
            @Override
            public ObservableSource<AccessTokenResponse> apply(final GeneralRequest generalRequest) throws Exception {
                // Sets the network handler's context before the callable is turned into an
                // Observable.
                NetH.INSTANCE.setContext(context);
                accessTokenCallable.setName("Ras Access Token");

                // The chain casts the callable's output to an OkHttp Response, subscribes and
                // observes on the io scheduler, and maps the body to an AccessTokenResponse.
                // share() multicasts that single inner stream.
                return accessTokenCallable
                        .applyHeaders(generalRequest.getHeaders())
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod(HTTP_METHOD)
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, AccessTokenResponse>() {
                            @Override
                            public AccessTokenResponse apply(Response response) throws Exception {
                                // An OkHttp body can be read only once, so the string is kept and
                                // reused for both the report and the parser.
                                String content = response.body().string();
                                // The status code is added before buildApiResponseBody so the
                                // built action includes it.
                                rasSessionActionBuilder.addExtraAction("apiHttpStatus", "" + response.code());
                                SessionAction action = GenerateRemReport.buildApiResponseBody(rasSessionActionBuilder,
                                        content,generalRequest.getBody(), sntp.getCurrentTimeFromNetwork());
                                // Runs before the status is set to success. If the parser throws
                                // for an error response, the map fails, the primary status stays
                                // unchanged here and doOnError records the failure. The parser
                                // also receives any action left in sessionActions from an earlier
                                // success.
                                AccessTokenResponse accessTokenResponse = Utility.parseRasAccessTokenResponse(userId, content, response.code(), sessionActions, rasPref, datToken);
                                // Cleared after parsing and before this call's action is added, so
                                // the list afterwards holds only this response's action.
                                sessionActions.clear();
                                GenerateRemReport.getPrimaryAppParams().setStatus("success");

                                // buildApiResponseBody can return null; in that case nothing is
                                // reported or kept for the next call.
                                if(action != null) {
                                    GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                                    sessionActions.add(action);
                                }

                                return accessTokenResponse;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .share();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // This is skipped when context is null, which only happens when validation failed
                // on the first check, because adding a session action needs a context.
                if(context != null) {
                    GenerateRemReport.getPrimaryAppParams().setStatus("failed");
                    sntp = NetworkTime.getInstance(context);
                    // An apiErrorCode already on the builder is kept rather than overwritten by
                    // the generic exception mapping.
                    if (!rasSessionActionBuilder.isAvailable("apiErrorCode")) {
                        GenerateRemReport.handleCheckedException(rasSessionActionBuilder, e, sntp.getCurrentTimeFromNetwork());
                    }
                    // Builds the report from whatever the builder holds at failure time. For a
                    // validation failure that is the previous call's builder, as noted at the
                    // first check.
                    GenerateRemReport.addSessionAction(context, rasSessionActionBuilder.build(), GenerateRemReport.getPrimaryAppParams().getFlow());
                    sessionActions.clear();
                }
            }
        });

    }

    /**
     * A non-blank error_description throws BAD_REQUEST with that text. For example
     * {"error_description":"  "} trims to empty and falls through to the Gson parse. Text that is
     * not JSON throws JSONException from the constructor.
     */
    protected Logout parseRasLogoutResponse(String content) throws ASDKException, JSONException {
        Timber.v("parseRasLogoutResponse: " + content);
        JSONObject jsonObject = new JSONObject(content);
        // Only a present, non-blank description counts as an error; otherwise the whole body is
        // mapped onto Logout by Gson.
        if (jsonObject.has("error_description")) {
            String errorDescription = jsonObject.getString("error_description").trim();
            if(!errorDescription.isEmpty()) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BAD_REQUEST, errorDescription);
            }
        }
        return new Gson().fromJson(content, Logout.class);
    }

    /**
     * Same shape as the access-token flow. It differs in four ways: it uses the auth-code payload
     * builder, the API_AUTH_CODE URL key, explicit timeouts, and a parser that does not receive
     * datToken.
     */
    public Observable<AuthCodeResponse> getAuthCode(final Context context, final Map<String, String> oauthParams, final String userId, final String password, final String datToken) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                if (context == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT, ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);
                }
                if (oauthParams == null || oauthParams.size() == 0) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_oauth_params));
                }
                if (datToken == null || datToken.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));
                }

                Timber.d("Ras UserId: " +userId);

                sntp = NetworkTime.getInstance(context);

                if (rasPref == null) {
                    rasPref = new RasPrefs(context);
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", datToken);

                // The auth-code builder writes userId as given, with no stored-id fallback.
                String payLoad = getOauthAuthCodeParamsAsString(oauthParams, userId, password, context);
                String popToken = getPostWithPopToken(headers, payLoad);
                headers.put("x-authorization", popToken);

                if(popToken == null || popToken.isEmpty()){
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.pop_token_error));
                }

                String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), API_AUTH_CODE);

                Map<String,String> authenticationHeaders = auth.addAuthHeaders(url,payLoad, headers);
                GeneralRequest request =  new GeneralRequest.Builder()
                        .url(url)
                        .body(payLoad)
                        .headers(authenticationHeaders)
                        .build();

                // Reset before emission so this call's report starts with its own route and start
                // time.
                rasSessionActionBuilder = new SessionAction.Builder();
                rasSessionActionBuilder.addExtraAction("apiRoute", url)
                        .addExtraAction("apiProvider", "ras")
                        .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
                emitter.onNext(request);
                emitter.onComplete();
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<AuthCodeResponse>>() {
            @Override
            public ObservableSource<AuthCodeResponse> apply(final GeneralRequest request) throws Exception {
                NetH.INSTANCE.setContext(context);
                authCodeCallable.setName("Ras Auth Code");
                return authCodeCallable
                        .applyHeaders(request.getHeaders())
                        .applyUrl(request.getUrl())
                        .applyRequestMethod(HTTP_METHOD)
                        .applyPayload(request.getBody())
                        .setTimeouts(60000L,60000L)
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, AuthCodeResponse>() {
                            @Override
                            public AuthCodeResponse apply(Response response) throws Exception {
                                String content = response.body().string();
                                rasSessionActionBuilder.addExtraAction("apiHttpStatus", "" + response.code());
                                SessionAction action = GenerateRemReport.buildApiResponseBody(rasSessionActionBuilder,
                                        content,request.getBody(), sntp.getCurrentTimeFromNetwork());
                                // The parser receives sessionActions before it is cleared, so it
                                // can include the action from the previous successful call.
                                AuthCodeResponse authCodeResponse = Utility.parseRasAuthCodeResponse(userId, content, response.code(), sessionActions, rasPref);
                                sessionActions.clear();
                                GenerateRemReport.getPrimaryAppParams().setStatus("success");
                                if(action != null) {
                                    GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                                    sessionActions.add(action);
                                }

                                return authCodeResponse;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .share();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if(context != null) {
                    sntp = NetworkTime.getInstance(context);
                    // An error code already recorded on the builder is kept instead of being
                    // replaced by the exception mapping.
                    if (!rasSessionActionBuilder.isAvailable("apiErrorCode")) {
                        GenerateRemReport.handleCheckedException(rasSessionActionBuilder, e, sntp.getCurrentTimeFromNetwork());
                    }
                    GenerateRemReport.addSessionAction(context, rasSessionActionBuilder.build(), GenerateRemReport.getPrimaryAppParams().getFlow());
                    sessionActions.clear();
                }
            }
        });

    }
    /**
     * Only context and datToken are checked. oauthParams is used by the payload builder without a
     * null or empty check.
     */
    public Observable<LogoutResponse> logout(final Context context, final Map<String, String> oauthParams, final String datToken) {
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {
                if (context == null) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_APPLICATION_CONTEXT,
                            ExceptionCode.MISSING_APPLICATION_CONTEXT.error_description);
                }
                if(datToken == null || datToken.isEmpty()){
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.bad_dat_token));
                }

                // Needed before the payload is built, because with an empty user id the builder
                // reads the stored user id and session id from rasPref.
                if (rasPref == null) {
                    rasPref = new RasPrefs(context);
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
                headers.put("authorization", datToken);

                // Logout passes an empty user id, so the builder falls back to the not-me user id
                // or the stored "com.valsaro.userId". The password is empty, and isLogout=true
                // leaves out the biometric and push flags.
                String payLoad = getOauthParamsAsString(oauthParams, "", "",context,true);
                String popToken = getPostWithPopToken(headers, payLoad);

                headers.put("x-authorization", popToken);

                if(popToken == null || popToken.isEmpty()){
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.MISSING_INPUT, context.getString(R.string.pop_token_error));
                }

                // Network time is taken after the payload and token are built, just before the URL
                // lookup and the report start time.
                sntp = NetworkTime.getInstance(context);
                String url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), LOGOUT_API);
                Map<String,String> authenticationHeaders = auth.addAuthHeaders(url,payLoad, headers);
                GeneralRequest request = new GeneralRequest.Builder()
                        .headers(authenticationHeaders)
                        .body(payLoad)
                        .url(url)
                        .build();

                // Clears the local session inside the create() step, after the payload was built
                // but before the request is emitted. This order lets the payload still carry the
                // not-me user and session ids, and the local session is gone even if the network
                // call then fails. A not-me session resets only its runtime fields; otherwise
                // Utility.clearSession runs.
                if (RunTimeVariables.getInstance().isNotMeUser()) {
                    RunTimeVariables.getInstance().setNotMeUser(false);
                    RunTimeVariables.getInstance().setNotMeSessionId("");
                    RunTimeVariables.getInstance().setNotMeSessionTtl("");
                    RunTimeVariables.getInstance().setNotMeUserId("");
                } else {
                    Utility.clearSession();
                }

                // The report builder is created after the local session is cleared, so a failure
                // before this point reports into the previous builder.
                rasSessionActionBuilder = new SessionAction.Builder();
                rasSessionActionBuilder.addExtraAction("apiRoute", url)
                        .addExtraAction("apiProvider", "ras")
                        .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
                emitter.onNext(request);
                emitter.onComplete();
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<LogoutResponse>>() {
            @Override
            public ObservableSource<LogoutResponse> apply(final GeneralRequest request) throws Exception {
                // Sets the network handler's context before this callable is turned into an
                // Observable.
                NetH.INSTANCE.setContext(context);
                logoutCallable.setName("Ras Logout");
                return logoutCallable
                        .applyHeaders(request.getHeaders())
                        .applyUrl(request.getUrl())
                        .applyRequestMethod(HTTP_METHOD)
                        .applyPayload(request.getBody())
                        .asObservable()
                        .cast(Response.class)
                        .observeOn(Schedulers.io())
                        .map(new Function<Response, LogoutResponse>() {
                            @Override
                            public LogoutResponse apply(Response response) throws Exception {
                                String content = response.body().string();
                                // Parsing runs first, so a body with a non-blank error_description
                                // fails the map before the status is set to success and before the
                                // report is built.
                                Logout logout = parseRasLogoutResponse(content);
                                GenerateRemReport.getPrimaryAppParams().setStatus("success");
                                rasSessionActionBuilder.addExtraAction("apiHttpStatus", "" + response.code());
                                SessionAction action = GenerateRemReport.buildApiResponseBody(rasSessionActionBuilder,
                                        content,request.getBody(), sntp.getCurrentTimeFromNetwork());

                                if(action != null) {
                                    GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                                    // Adding before the copy below means the response carries this
                                    // action together with any action left from an earlier
                                    // successful call. For example, after a token call and then a
                                    // logout, it carries both actions.
                                    sessionActions.add(action);
                                }

                                // A copy is passed because the shared list is cleared on the next
                                // line.
                                LogoutResponse logoutResponse = new LogoutResponse(logout.getIsSignedOut(),new ArrayList<>(sessionActions));
                                Timber.d("Logout Response " + logoutResponse);
                                sessionActions.clear();
                                return logoutResponse;
                            }
                        })
                        .subscribeOn(Schedulers.io());
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                Timber.e("Logout Response " + e.getMessage());
                if(context != null) {
                    sntp = NetworkTime.getInstance(context);
                    GenerateRemReport.getPrimaryAppParams().setStatus("failed");
                    // Here the exception is always mapped into the builder, with no check for an
                    // error code already recorded.
                    GenerateRemReport.handleCheckedException(rasSessionActionBuilder, e, sntp.getCurrentTimeFromNetwork());
                    GenerateRemReport.addSessionAction(context, rasSessionActionBuilder.build(), GenerateRemReport.getPrimaryAppParams().getFlow());
                    sessionActions.clear();
                }
            }
        });

    }

    /**
     * Builds the JSON body for the token and logout calls. The fixed fields go first, then the
     * oAuthParams entries, so a caller key such as client_id or platform replaces the fixed value.
     * The device object and, when not logging out, the four flags are written last and take
     * precedence over same-named caller keys.
     */
    private String getOauthParamsAsString(Map<String, String> oAuthParams, String userId, String password, Context context, boolean isLogout) throws ASDKException {
        final String USER_ID = "user_id";
        final String PASSWORD = "password";
        final String PLATFORM_REQUEST_PARAM = "platform";
        final String IS_DEVICE_BIO_ENROLLED = "isDeviceBioEnrolled";
        final String IS_DEVICE_BIO_CAPABLE = "isDeviceBioCapable";
        final String IS_DEVICE_BIO_REGISTERED = "isDeviceBioRegistered";
        final String IS_PUSH_NOTIFCATION_ENABLED = "isPushNotificationsEnabled";
        final String KEEP_ME_LOGGED_IN_PARAM = "keep_me_logged_in";
        JSONObject json = new JSONObject();
        try {
            RunTimeVariables variables = RunTimeVariables.getInstance();
            json.put("trans_id", variables.getTransId());
            // A null or empty userId falls back to the not-me user id for a not-me session,
            // otherwise to the stored "com.valsaro.userId".
            if(userId ==null  || TextUtils.isEmpty(userId)) {
                userId = variables.isNotMeUser() ? variables.getNotMeUserId() : rasPref.get("com.valsaro.userId");
            }

            json.put(USER_ID, userId);

            // With org.json, putting a null value removes the key, so a null password is left out
            // of the body entirely.
            json.put(PASSWORD, password);
            if(variables.isNotMeUser()) {
                String sessionId = variables.getNotMeSessionId();
                // A null or empty not-me session id becomes null, so the sso_session_id key is
                // omitted from the body.
                json.put(SSO_SESSION_ID, (sessionId == null || sessionId.isEmpty()) ? null : sessionId);
            } else {
                // Otherwise the stored session id is used; an empty stored value leaves
                // sso_session_id out.
                json.put(SSO_SESSION_ID, rasPref.get("com.valsaro.rassdk_session_id").isEmpty() ? null : rasPref.get("com.valsaro.rassdk_session_id"));
            }
            // The flag is written only when true, so a false value is sent as an absent key.
            if ((variables.isKeepMeLogin())) {
                json.put(KEEP_ME_LOGGED_IN_PARAM, variables.isKeepMeLogin());
            }
            // Sends "android " followed by the OS release string, for example "android 13".
            json.put(PLATFORM_REQUEST_PARAM, "android " + Build.VERSION.RELEASE);
            json.put("client_id", RunTimeVariables.getInstance().getClientId());

            for (Map.Entry<String, String> entry : oAuthParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("device",DeviceUtils.buildDeviceJson(context));

            // Login calls add four flags as the strings "true" or "false"; logout leaves them out.
            if(!isLogout) {
                UserInfo userInfo = UserInfo.getInstance(context);
                json.put(IS_DEVICE_BIO_ENROLLED, String.valueOf(BasUtils.isBioEnrolled(context)));
                json.put(IS_DEVICE_BIO_CAPABLE, String.valueOf(BasUtils.isBioCapabale(context)));
                json.put(IS_DEVICE_BIO_REGISTERED, String.valueOf(userInfo.isBioRegistered()));
                json.put(IS_PUSH_NOTIFCATION_ENABLED, String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
            }

        } catch (JSONException ex) {
            Timber.e(ex.getMessage());
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, context.getString(R.string.unknown_exception));
        }
        return json.toString();
    }

    /**
     * Builds the auth-code body. It differs from getOauthParamsAsString in four ways: userId is
     * written as given with no fallback, there is no keep_me_logged_in or device object, and the
     * four flags are always added. Caller oAuthParams still replace same-named fixed fields, but
     * not the flags written after them.
     */
    private String getOauthAuthCodeParamsAsString(Map<String, String> oAuthParams, String userId, String password, Context context) throws ASDKException {

        final String USER_ID = "user_id";
        final String PASSWORD = "password";
        final String PLATFORM_REQUEST_PARAM = "platform";
        final String IS_DEVICE_BIO_ENROLLED = "isDeviceBioEnrolled";
        final String IS_DEVICE_BIO_CAPABLE = "isDeviceBioCapable";
        final String IS_DEVICE_BIO_REGISTERED = "isDeviceBioRegistered";
        final String IS_PUSH_NOTIFCATION_ENABLED = "isPushNotificationsEnabled";

        JSONObject json = new JSONObject();
        try {
            RunTimeVariables variables = RunTimeVariables.getInstance();
            json.put("trans_id", variables.getTransId());
            // A null userId removes the key, since org.json drops null values.
            json.put(USER_ID, userId);

            json.put(PASSWORD, password);
            if(variables.isNotMeUser()) {
                String sessionId = variables.getNotMeSessionId();
                json.put(SSO_SESSION_ID,
                        (sessionId == null || sessionId.isEmpty()) ? null
                                : sessionId);
            } else {
                // As in the other builder, an empty stored session id leaves sso_session_id out of
                // the body.
                json.put(SSO_SESSION_ID, rasPref.get("com.valsaro.rassdk_session_id").isEmpty() ? null : rasPref.get("com.valsaro.rassdk_session_id"));
            }

            json.put(PLATFORM_REQUEST_PARAM, "android " + Build.VERSION.RELEASE);
            json.put("client_id", variables.getClientId());
            for (Map.Entry<String, String> entry : oAuthParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }


            UserInfo userInfo = UserInfo.getInstance(context);
            json.put(IS_DEVICE_BIO_ENROLLED, String.valueOf(BasUtils.isBioEnrolled(context)));
            json.put(IS_DEVICE_BIO_CAPABLE, String.valueOf(BasUtils.isBioCapabale(context)));
            json.put(IS_DEVICE_BIO_REGISTERED, String.valueOf(userInfo.isBioRegistered()));
            json.put(IS_PUSH_NOTIFCATION_ENABLED, String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        } catch (JSONException ex) {
            Timber.e(ex.getMessage());
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.INVALID_ARGUMENTS, context.getString(R.string.unknown_exception));
        }
        return json.toString();
    }

    /**
     * Creates a fresh PopImpl with the runtime token lifetime on each call and signs the given
     * headers and body. Any exception propagates into the caller's create() step and so reaches
     * onError.
     */
    private String getPostWithPopToken(Map<String, String> headers, String body) throws Exception {
        PopImpl pop = new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL());
        return pop.signPostWithPop(headers, body);
    }

    /**
     * This environment name is the first argument of every getEnvironmentConfig lookup here.
     */
    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }

    /**
     * Returns the stored session id only when Utility.isSessionValid(context) passes. Otherwise
     * the NO_SESSION failure is passed to handleCustomException, and the method returns null if
     * that call returns.
     */
    public String getCurrentSessionId(Context context) throws ASDKException {
        if (Utility.isSessionValid(context)) {
            if (rasPref == null) {
                rasPref = new RasPrefs(context);
            }
            return rasPref.get("com.valsaro.rassdk_session_id");
        } else {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
        }
        return null;
    }

    /**
     * Reads the stored UUID with no session-validity check, so it can return a value after the
     * session has ended.
     */
    public String getCurrentUUID(Context context) throws ASDKException {
        if (rasPref == null) {
            rasPref = new RasPrefs(context);
        }
        return rasPref.get("com.valsaro.uuid");
    }

    /**
     * Two checks can fail with NO_SESSION, each with its own message. A missing or empty stored
     * auth code gives the "no session" text, and a parsed code whose SSO id and TTL fail the
     * validity check gives the "expired or invalid" text.
     */
    public AuthCode getCurrentAuthCode(Context context) throws ASDKException {
        JsonUtils json = new JsonUtils();
        if (rasPref == null) {
            rasPref = new RasPrefs(context);
        }
        String rasAuthCode = rasPref.get("com.valsaro.rassdk.authcode");

        if (rasAuthCode == null || rasAuthCode.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
        }

        AuthCode authCode = json.fromAuthJson(rasAuthCode);
        if (!Utility.isSessionValid(authCode.getSsoSessionId(),  authCode.getSsoSessionTtl())) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.session_expired_invalid));
        }

        return authCode;
    }

    /**
     * Checks the token's SSO session id and TTL before returning it.
     */
    public AccessToken getCurrentAccessToken(Context context) throws ASDKException {
        return getAccessToken(context, true);
    }

    /**
     * Returns the stored token even when its SSO session has expired.
     */
    public AccessToken getAccessToken(Context context) throws ASDKException {
        return getAccessToken(context, false);
    }

    /**
     * Reads the not-me token from memory during a not-me session, or the stored token otherwise,
     * and throws NO_SESSION when it is missing or empty. On a JSON syntax error the failure goes
     * to handleSystemException, and null is returned if that call returns.
     */
    private AccessToken getAccessToken(Context context, boolean checkSessionValidity) throws ASDKException {
        JsonUtils json = new JsonUtils();
        AccessToken accesstoken = null;
        if (rasPref == null) {
            rasPref = new RasPrefs(context);
        }
        String accessTokenStr;
        if(RunTimeVariables.getInstance().isNotMeUser()) {
            accessTokenStr = RunTimeVariables.getInstance().getNotMeAccessToken();
        } else {
            accessTokenStr = rasPref.get("com.valsaro.rassdk.accesstoken");
        }


        if (accessTokenStr == null || accessTokenStr.isEmpty()) {
            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.no_session_initialized));
        }

        try {
            accesstoken = json.fromAccessTokenJson(accessTokenStr);
            // The NO_SESSION thrown here is not a JsonSyntaxException, so it passes out of the
            // catch below to the caller.
            if (checkSessionValidity && !Utility.isSessionValid(accesstoken.getSsoSessionId(),  accesstoken.getSsoSessionTtl())) {
                throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION, context.getString(R.string.session_expired_invalid));
            }
        } catch (JsonSyntaxException e) {
            Timber.d("Ras Stored Access Token: " +e.getMessage());
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.PARSE, e.getMessage());
        }

        return accesstoken;
    }
}
