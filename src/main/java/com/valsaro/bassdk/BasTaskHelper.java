/*
 * Drives biometric registration, authentication, deregistration and registration listing against
 * the BAS server as RxJava chains. Each register or auth flow makes an init POST, hands the
 * server's UAF message to the DorroTro client, and posts the client's answer to a finish endpoint.
 * It then feeds the finish reply back to DorroTro before parsing tokens or an auth code. Requests
 * are JSON payloads carrying locale, device and OAuth fields, signed with a PoP token over the
 * header map and the exact payload string, and sent through one shared NetworkCallable. DorroTro
 * must exist before a register flow subscribes, which initDorroTroForReg ensures, while the other
 * flows create it lazily through dorroTroInit.
 */
package com.valsaro.bassdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.valsaro.bassdk.email.EmailAgentImpl;
import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.BasListResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.bassdk.dorrotro.DorroTro;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.GeneralRequest;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AuthUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Runs the BAS biometric register, authenticate, deregister and list calls, each tied to a DorroTro
 * UAF step. Every network step appends a SessionAction to one shared list on this instance. That
 * list is passed to the response parsers and the REM report, so reusing a helper keeps adding
 * entries.
 */
public class BasTaskHelper {

    /**
     * Response key that a non-push auth-code finish reply must contain. When it is absent,
     * basAuthCode fails with SERVER_ACTIONS and the raw reply as the message.
     */
    private static final String KEY_AUTH_CODE = "authorization_code_response";
    /**
     * Key of the UAF message inside a BAS response. extractProtocolMessage reads it only for the
     * 4000 and 4430 status codes.
     */
    private static final String KEY_MESSAGE = "message";
    /**
     * Key read from a BadRequestException message after that message is parsed as JSON in
     * handleDeregisterFail.
     */
    private static final String KEY_STATUS_CODE = "statusCode";
    /**
     * UAF status for an account the server does not know. extractProtocolMessage still returns its
     * message, and handleDeregisterFail treats it as a non-failure.
     */
    private static final String UAF_ACCOUNT_NOT_FOUND = "4430";
    /**
     * The UAF status extractProtocolMessage accepts as success. Any other value except 4430 raises
     * BIO_NOT_REGISTERED.
     */
    private static final String UAF_SUCCESS_STATUS_CODE = "4000";
    /**
     * Computed once at class load from the OS release; a release of 13, for example, gives
     * "android 13". It is sent as platform in the finish, auth and delete bodies, but not in the
     * register init body.
     */
    private static final String PLATFORM = "android " + Build.VERSION.RELEASE;

    private PrimaryAppParams.Builder builder;
    private Activity activity;
    private Context context;
    /**
     * Null until initDorroTroForReg or dorroTroInit creates it. buildDorroTroInitRegMessage,
     * createFidoMessageForInit and updateFidoMessageForFinish dereference it without a check, so
     * one of those creators must have run first.
     */
    private DorroTro dorroTro;
    /**
     * One instance serves every request on this helper. Each flow sets its name, URL, method,
     * payload and headers on it immediately before calling asObservable.
     */
    private NetworkCallable networkCallable;
    /**
     * Preference store read for the stored user id, the session TTL and the bio-registration flag.
     * It is also passed to the response parsers.
     */
    private RasPrefs rasPrefs;
    /**
     * Network time source for every apiStartTime, apiEndTime, actionStartTime and error timestamp
     * recorded in session actions and the REM start time.
     */
    private NetworkTime sntp;
    /**
     * Adds authentication headers just before each send. The map it returns, not the
     * GeneralRequest's own header map, is what applyHeaders puts on the request.
     */
    private AuthUtils auth;
    /**
     * Appended to by every flow and never cleared in this class. Parsers receive the live list,
     * while basDeregistration hands its caller a copy.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();
    /**
     * Singleton captured at construction and read by getEnvironment, so every endpoint lookup uses
     * the environment it holds at call time.
     */
    private RunTimeVariables runTimeVariables;

    /**
     * Fails fast with a NULL_VALUE system exception when activity is null, before any field is
     * set. The application context serves preferences, network time, device data and REM
     * reporting. The Activity itself is kept because DorroTro and the biometry-type lookup take
     * it.
     */
    public BasTaskHelper(Activity activity) throws ASDKException {

        if (activity == null) {
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        }
        this.activity = activity;
        this.context = activity.getApplicationContext();

        sntp = NetworkTime.getInstance(context);

        runTimeVariables = RunTimeVariables.getInstance();

        networkCallable = new NetworkCallable<>();

        rasPrefs = new RasPrefs(this.context);

        auth = new AuthUtils();

        builder = new PrimaryAppParams.Builder().flow("access_token").
                flowcomponent("login").
                authparams(RunTimeVariables.getInstance().getOauthParams()).
                ssottlremaining(getSsoSessionTTL()).
                transid(RunTimeVariables.getInstance().getTransId());

    }

    /* *
     * Register e2e Fido with server
     */
    Observable<AccessTokenResponse> basRegisterAccessToken(final UserInfo userInfo, final String ssoSessionId,
                                                           final String uuid, final String datToken, final boolean canSendBioChangeEmail) {

        // Runs when the chain is assembled, not when it is subscribed, so the REM parameters carry
        // this login id even if the returned Observable is never subscribed.
        GenerateRemReport.getPrimaryAppParams().setLOGINID(userInfo.getMsisdn());

        // This builder records only the DorroTro step. The init and finish HTTP calls use their
        // own builders inside basRegisterInit and basRegisterFinish, so one successful
        // registration adds at least three entries.
        final SessionAction.Builder sessionActionBuilder = new SessionAction.Builder();

        // Request building and the network call run on io. observeOn keeps the following DorroTro
        // and parsing steps off the caller's thread.
        return basRegisterInit(userInfo, ssoSessionId, uuid, datToken)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String registerInitResponse) throws Exception {
                        Timber.i("registerInitResponse:response:\n" + registerInitResponse);
                        // actionStartTime is taken after the init response arrives. The action
                        // therefore measures the DorroTro step, ended by apiEndTime in the next
                        // doOnNext.
                        sessionActionBuilder.addExtraAction("actionValue", "reg")
                                .addTimestamp("actionStartTime", sntp.getCurrentTimeFromNetwork())
                                .addExtraAction("actionName", "nok_nok_touchId");
                        return createFidoMessageForInit(registerInitResponse);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String fidoMessage) throws Exception {
                        sessionActionBuilder.addTimestamp("apiEndTime", sntp.getCurrentTimeFromNetwork());
                        SessionAction action = sessionActionBuilder.build();
                        // The same entry is kept in the helper's list and pushed to the REM report
                        // under the flow name currently set on the shared primary parameters.
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This doOnError sits above the finish flatMap, so it sees init and
                        // DorroTro failures but not finish or parsing failures. An init failure is
                        // therefore recorded twice: once by basRegisterInit with its network
                        // builder and once here with the DorroTro builder.
                        GenerateRemReport.handleCheckedException(sessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                        SessionAction action = sessionActionBuilder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String fidoMessage) throws Exception {
                        // isAuthCode false makes buildBasRegisterFinishRequest choose the
                        // API_REG_FINISH endpoint.
                        return basRegisterFinish(userInfo, ssoSessionId, uuid, fidoMessage, false, datToken);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String finishResponse) throws Exception {
                        updateFidoMessageForFinish(finishResponse);
                    }
                })
                .map(new Function<String, AccessTokenResponse>() {
                    @Override
                    public AccessTokenResponse apply(String finishResponse) throws Exception {

                        // The parser gets the shared list and the DAT token. Even after a
                        // successful server finish, a reply whose SSO session id and TTL fail
                        // Utility.isSessionValid is turned into a NO_SESSION error, and the user
                        // is not marked registered.
                        AccessTokenResponse accessTokenResponse = Utility.parseRasAccessTokenResponse(userInfo.getMsisdn(),
                                finishResponse, sessionActions, rasPrefs, datToken);
                        if (!Utility.isSessionValid(accessTokenResponse.getAccessToken().getSsoSessionId(),
                                accessTokenResponse.getAccessToken().getSsoSessionTtl())) {
                            throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION,
                                    "session is expired or invalid");
                        }
                        return accessTokenResponse;
                    }
                })
                .doOnNext(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                        // Reached only after parsing and the session check pass, so a rejected
                        // reply leaves the user's registered flag untouched.
                        userInfo.isBioRegistered(true);
                    }
                })
                .flatMap(new Function<AccessTokenResponse, ObservableSource<AccessTokenResponse>>() {

                    @Override
                    public ObservableSource<AccessTokenResponse> apply(final AccessTokenResponse accessTokenResponse) throws Exception {
                        // canSendBioChangeEmail true picks the change template; false picks the
                        // creation template.
                        TemplateId templateId = (canSendBioChangeEmail ? TemplateId.getBioTemplateChange(context) : TemplateId.getBioTemplateCreation(context));
                        // The email is subscribed on its own and not joined to this chain. The
                        // token response is emitted right away, an email error is mapped to false,
                        // and the email result is discarded.
                        EmailAgentImpl.getInstance()
                                .sendEmail(templateId, datToken, accessTokenResponse.getAccessToken().getUuid(), userInfo, context)
                                .onErrorReturn(new Function<Throwable, Boolean>() {
                                    @Override
                                    public Boolean apply(Throwable throwable) throws Exception {
                                        return false;
                                    }
                                })
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Timber.e(throwable);
                                    }
                                });

                        return Observable.just(accessTokenResponse);
                    }
                });
    }

    /**
     * Runs the same init, DorroTro and finish sequence as basRegisterAccessToken, with three
     * differences. Finish goes to the auth-code endpoint. The reply is parsed as an auth code with
     * no session-validity check. The REM login id is not set here.
     */
    Observable<AuthCodeResponse> basRegisterAuthCode(final UserInfo userInfo, final String ssoSessionId,
                                                     final String uuid, final String datToken, final boolean canSendBioChangeEmail) {

        final SessionAction.Builder sessionActionBuilder = new SessionAction.Builder();

        return basRegisterInit(userInfo, ssoSessionId, uuid, datToken)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String registerInitResponse) throws Exception {
                        Timber.i("registerInitResponse: response:\n" + registerInitResponse);
                        sessionActionBuilder.addExtraAction("actionValue", "reg")
                                .addTimestamp("actionStartTime", sntp.getCurrentTimeFromNetwork())
                                .addExtraAction("actionName", "nok_nok_touchId");
                        return createFidoMessageForInit(registerInitResponse);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        sessionActionBuilder.addTimestamp("apiEndTime", sntp.getCurrentTimeFromNetwork());
                        SessionAction action = sessionActionBuilder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GenerateRemReport.handleCheckedException(sessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                        SessionAction action = sessionActionBuilder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String fidoMessage) throws Exception {
                        // isAuthCode true routes the finish call to API_REG_CODE_FINISH.
                        return basRegisterFinish(userInfo, ssoSessionId, uuid, fidoMessage, true, datToken);
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String finishResponse) throws Exception {
                        updateFidoMessageForFinish(finishResponse);
                    }
                })
                .map(new Function<String, AuthCodeResponse>() {
                    @Override
                    public AuthCodeResponse apply(String finishResponse) throws Exception {

                        // Unlike the access-token variant, the parser gets the shared list and
                        // preferences but no DAT token.
                        return Utility.parseRasAuthCodeResponse(userInfo.getMsisdn(),
                                finishResponse, sessionActions, rasPrefs);
                    }
                })
                .doOnNext(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        userInfo.isBioRegistered(true);
                    }
                })
                .flatMap(new Function<AuthCodeResponse, ObservableSource<AuthCodeResponse>>() {

                    @Override
                    public ObservableSource<AuthCodeResponse> apply(final AuthCodeResponse authCodeResponse) throws Exception {
                        TemplateId templateId = (canSendBioChangeEmail ? TemplateId.getBioTemplateChange(context) : TemplateId.getBioTemplateCreation(context));
                        // Here the email is part of the chain: the auth code is emitted only after
                        // sendEmail emits. An email error becomes false, so the auth code still
                        // follows.
                        return EmailAgentImpl.getInstance()
                                .sendEmail(templateId, datToken, authCodeResponse.getauthCode().getUuid(), userInfo, context)
                                .onErrorReturn(new Function<Throwable, Boolean>() {
                                    @Override
                                    public Boolean apply(Throwable throwable) throws Exception {
                                        return false;
                                    }
                                }).map(new Function<Boolean, AuthCodeResponse>() {
                                    @Override
                                    public AuthCodeResponse apply(Boolean success) throws Exception {
                                        return authCodeResponse;
                                    }
                                });
                    }
                });
    }

    /**
     * POST Bas API and get initial FIDO message
     *
     * @return FIDO message
     */
    private Observable<String> basRegisterInit(final UserInfo userInfo, final String sessionId,
                                               final String uuid, final String datToken) {

        // Builder for the init HTTP call only. Its route and start time are set in doOnNext, its
        // status and body in the response map, and its error data in doOnError.
        final SessionAction.Builder basRegisterSessionAction = new SessionAction.Builder();

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {

            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // The checks run in order: null user, then bio not enabled, then missing or empty
                // session id. An exception thrown inside Observable.create reaches the subscriber
                // as onError, so each check's failure becomes the chain's error and is recorded by
                // the doOnError below.
                if (userInfo == null) {
                    throw ExceptionHandler.getInstance()
                            .getCustomException(ExceptionCode.MISSING_INPUT, "UserInfo is null or invalid");
                }

                if (userInfo.isBioEnabled() == false) {
                    throw ExceptionHandler.getInstance()
                            .getCustomException(ExceptionCode.BIO_NOT_ENABLED, "bio feature is not enabled");
                }

                if (sessionId == null || sessionId.isEmpty()) {
                    throw ExceptionHandler.getInstance()
                            .getCustomException(ExceptionCode.MISSING_INPUT, "sessionId is null or empty");
                }
                // The REM start time is set only after the inputs pass validation, just before
                // DorroTro builds the registration request.
                GenerateRemReport.setStartTime(sntp.getCurrentTimeFromNetwork());
                String message = buildDorroTroInitRegMessage();
                // The DorroTro REG output becomes the message field of the init body. uuid and
                // datToken are passed through unchanged.
                emitter.onNext(buildBasRegisterInitRequest(userInfo, sessionId, uuid, message, datToken));
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        basRegisterSessionAction.addExtraAction("apiRoute", generalRequest.getUrl())
                                .addExtraAction("apiProvider", "bas")
                                .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
                    }
                })
                .flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {

                        Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(),
                                generalRequest.getBody(), generalRequest.getHeaders());

                        // The network handler's context is set before each register and auth call
                        // so the call has the application context available.
                        NetH.INSTANCE.setContext(context);
                        networkCallable.setName("Bas Reg Init");

                        return networkCallable.applyHeaders(headers)
                                .applyUrl(generalRequest.getUrl())
                                .applyRequestMethod("POST")
                                .applyPayload(generalRequest.getBody())
                                .asObservable().cast(Response.class).observeOn(Schedulers.io())
                                .map(new Function<Response, String>() {
                                    @Override
                                    public String apply(Response response) throws Exception {
                                        int responseCode = response.code();
                                        // The body is read before the status check because an
                                        // OkHttp body can be consumed only once, and the REM entry
                                        // built next needs the body for failed replies as well.
                                        String result = response.body().string();
                                        basRegisterSessionAction.addExtraAction("apiHttpStatus", String.valueOf(responseCode));
                                        SessionAction basRegSessionAction = GenerateRemReport.buildApiResponseBody(basRegisterSessionAction,
                                                result, generalRequest.getBody(), sntp.getCurrentTimeFromNetwork());
                                        // The entry is added before the status check, so every
                                        // reply is recorded, whatever its status.
                                        sessionActions.add(basRegSessionAction);
                                        GenerateRemReport.addSessionAction(context, basRegSessionAction, GenerateRemReport.getPrimaryAppParams().getFlow());

                                        // Any status other than 200 becomes a service exception
                                        // whose code is looked up from the status text, with the
                                        // HTTP reason phrase as the message; for example, 401
                                        // looks up ExceptionCode.get("401"). That throw then
                                        // reaches doOnError, which adds a second entry built from
                                        // the same builder.
                                        if (responseCode == 200) {

                                            return result;

                                        } else {
                                            throw ExceptionHandler.getInstance()
                                                    .getServiceException(ExceptionCode.get(String.valueOf(response.code())),
                                                            response.message());
                                        }
                                    }
                                });
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GenerateRemReport.handleCheckedException(basRegisterSessionAction, throwable, sntp.getCurrentTimeFromNetwork());
                        SessionAction action = basRegisterSessionAction.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                    }
                });
    }

    /**
     * update BAS API with FIDO response
     */
    private Observable<String> basRegisterFinish(final UserInfo userInfo, final String sessionId,
                                                 final String uuid, final String fidoMessage, final boolean isAuthCode, final String datToken) {

        final SessionAction.Builder basSessionActionBuilder = new SessionAction.Builder();

        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {

            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // Only a missing user or session id is rejected at finish; the bio-enabled check
                // exists only in the init step.
                if (userInfo == null) {
                    throw ExceptionHandler.getInstance()
                            .getCustomException(ExceptionCode.MISSING_INPUT, "UserInfo is null or invalid");
                }

                if (sessionId == null || sessionId.isEmpty()) {
                    throw ExceptionHandler.getInstance()
                            .getCustomException(ExceptionCode.MISSING_INPUT, "sessionId is null or empty");
                }

                emitter.onNext(buildBasRegisterFinishRequest(userInfo, sessionId, uuid, fidoMessage, isAuthCode, datToken));
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        basSessionActionBuilder.addExtraAction("apiRoute", generalRequest.getUrl())
                                .addExtraAction("apiProvider", "bas")
                                .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
                    }
                })
                .flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {
                        Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(),
                                generalRequest.getBody(), generalRequest.getHeaders());

                        NetH.INSTANCE.setContext(context);
                        networkCallable.setName("Bas Reg Finish");

                        return networkCallable.applyHeaders(headers)
                                .applyUrl(generalRequest.getUrl())
                                .applyRequestMethod("POST")
                                .applyPayload(generalRequest.getBody())
                                .asObservable().cast(Response.class).observeOn(Schedulers.io())
                                .map(new Function<Response, String>() {
                                    @Override
                                    public String apply(Response response) throws Exception {

                                        // The status code is recorded but not checked, so the body
                                        // of any reply is returned. Errors then show up
                                        // downstream, where extractProtocolMessage and the
                                        // response parsers read that body.
                                        String result = response.body().string();
                                        int responseCode = response.code();

                                        basSessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(responseCode));
                                        SessionAction registerBasFinishSessionAction = GenerateRemReport.buildApiResponseBody(basSessionActionBuilder,
                                                result, generalRequest.getBody(), sntp.getCurrentTimeFromNetwork());
                                        sessionActions.add(registerBasFinishSessionAction);
                                        GenerateRemReport.addSessionAction(context, registerBasFinishSessionAction, GenerateRemReport.getPrimaryAppParams().getFlow());
                                        return result;
                                    }
                                })
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String updateResponse) throws Exception {
                                        // the response carries tokens, so only its arrival is logged
                                        Timber.i("updateFido: response received");
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .share();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GenerateRemReport.handleCheckedException(basSessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                        SessionAction action = basSessionActionBuilder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                    }
                });
    }

    /**
     * The register init body carries the SSO session id and the DorroTro REG message. user_id and
     * platform are sent only from finish onward.
     */
    private GeneralRequest buildBasRegisterInitRequest(UserInfo userInfo, String ssoSessionId,
                                                       String uuid, String message, String datToken) throws Exception {

        JSONObject body = new JSONObject();
        body.put("sso_session_id", ssoSessionId);
        body.put("message", message);
        body.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        body.put("trans_id", userInfo.getTransId());
        // iam carries the OAuth parameters from RunTimeVariables plus the current language; see
        // generateIamJson for how absent parameters are handled.
        JSONObject iam = generateIamJson();
        body.put("iam", iam);
        body.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        body.put("uuid", uuid);
        body.put("biometryType", BasUtils.getBioMetricType(activity));
        // The push flag is sent as the string "true" or "false", not as a JSON boolean.
        body.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        // toString(4) indents with four spaces. This exact string is both passed to the PoP signer
        // and used as the request body, so the signed text and the sent text are the same bytes.
        String payload = body.toString(4);

        Map<String, String> header = new HashMap<>();
        header.put("content-type", "application/json; charset=utf-8");
        header.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        header.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));

        // Signing happens while the map holds only content-type, accept-language and x-device-id.
        // In this builder authorization is added afterwards, whereas the finish and auth builders
        // add it before signing.
        String xAuthorization = getPostWithPopToken(header, payload);
        header.put("x-authorization", xAuthorization);
        header.put("authorization", datToken);

        // The URL is looked up by key in the current environment's configuration.
        String endpoint = getEndpoint("API_REG_INIT");

        return new GeneralRequest.Builder().headers(header).body(payload).url(endpoint).build();

    }

    /**
     * The body is the init body plus user_id and platform. isAuthCode picks API_REG_CODE_FINISH;
     * otherwise API_REG_FINISH is used.
     */
    private GeneralRequest buildBasRegisterFinishRequest(UserInfo userInfo, String ssoSessionId,
                                                         String uuid, String message, final boolean isAuthCode, String datToken) throws Exception {

        JSONObject body = new JSONObject();
        body.put("sso_session_id", ssoSessionId);
        body.put("message", message);
        body.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        body.put("trans_id", userInfo.getTransId());
        JSONObject iam = generateIamJson();
        body.put("iam", iam);
        // In the register finish, user_id comes from the stored preference; the auth builders take
        // it from userInfo.getUserId instead.
        body.put("user_id", rasPrefs.get("com.valsaro.userId"));
        body.put("platform", PLATFORM);
        body.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        body.put("uuid", uuid);
        body.put("biometryType", BasUtils.getBioMetricType(activity));
        body.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        String payload = body.toString(4);

        Map<String, String> header = new HashMap<>();
        header.put("content-type", "application/json; charset=utf-8");
        // authorization is placed in the map before signing, so it is among the headers handed to
        // signPostWithPop together with the payload.
        header.put("authorization", datToken);
        header.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        header.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));

        String xAuthorization = getPostWithPopToken(header, payload);
        header.put("x-authorization", xAuthorization);

        String endpoint;
        if (isAuthCode) {
            endpoint = getEndpoint("API_REG_CODE_FINISH");
        } else {
            endpoint = getEndpoint("API_REG_FINISH");
        }

        return new GeneralRequest.Builder().headers(header).body(payload).url(endpoint).build();

    }

    /**
     * Auth init body. It carries no SSO session id; identity comes from userInfo, and the message
     * is the DorroTro AUTH init output produced in basAuthInit.
     */
    private GeneralRequest buildBasAuthInitRequest(UserInfo userInfo, String uuid, String message, String datToken) throws Exception {

        JSONObject body = new JSONObject();
        body.put("message", message);
        body.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        body.put("trans_id", userInfo.getTransId());
        body.put("iam", generateIamJson());
        body.put("user_id", userInfo.getUserId());
        body.put("uuid", uuid);
        body.put("platform", PLATFORM);
        body.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        body.put("biometryType", BasUtils.getBioMetricType(activity));
        body.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        String payload = body.toString(4);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("authorization", datToken);
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));

        String xAuthorization = getPostWithPopToken(headers, payload);
        headers.put("x-authorization", xAuthorization);

        String endpoint = getEndpoint("API_AUTH_INIT");
        Timber.v("buildBasAuthInitRequest start...");
        Timber.v("body: " + body.toString(4));
        // Only header names are logged, not their values.
        Timber.v("headers: " + headers.keySet());
        Timber.v("endpoint: " + endpoint);
        Timber.v("buildBasAuthInitRequest end...");

        return new GeneralRequest.Builder().headers(headers).body(payload).url(endpoint).build();
    }

    /**
     * Auth finish body. Besides the auth init fields, it adds three device biometric state flags,
     * and the endpoint depends on the two boolean flags.
     */
    private GeneralRequest buildBasAuthFinishRequest(UserInfo userInfo, String uuid, String message,
                                                     String datToken, final boolean isAuthCode, boolean isFromPush) throws Exception {

        JSONObject body = new JSONObject();
        body.put("message", message);
        body.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        body.put("trans_id", userInfo.getTransId());
        body.put("iam", generateIamJson());
        body.put("user_id", userInfo.getUserId());
        body.put("uuid", uuid);
        body.put("platform", PLATFORM);
        body.put("DEVICE", DeviceUtils.buildDeviceJson(context));
        body.put("biometryType", BasUtils.getBioMetricType(activity));
        // Capability, enrollment and local registration state are sent as "true"/"false" strings.
        // isDeviceBioRegistered reflects userInfo, which the register flows set to true after a
        // successful finish.
        body.put("isDeviceBioCapable", String.valueOf(BasUtils.isBioCapabale(context)));
        body.put("isDeviceBioEnrolled", String.valueOf(BasUtils.isBioEnrolled(context)));
        body.put("isDeviceBioRegistered", String.valueOf(userInfo.isBioRegistered()));
        body.put("isPushNotificationsEnabled", String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));

        String payload = body.toString(4);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", "application/json; charset=utf-8");
        headers.put("authorization", datToken);
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));

        String xAuthorization = getPostWithPopToken(headers, payload);
        headers.put("x-authorization", xAuthorization);

        String endpoint;
        Timber.v("buildBasAuthFinishRequest starting...");
        Timber.v("json body" + body.toString(4));
        Timber.v("flags isAuthCode: " + isAuthCode);
        Timber.v("flags isFromPush: " + isFromPush);
        // isFromPush takes precedence: with isFromPush and isAuthCode both true, the endpoint is
        // API_AUTH_FINISH_VERIFY. basAuthAccessToken passes false for both and gets
        // API_AUTH_FINISH, while basAuthCode without push gets API_AUTH_CODE_FINISH.
        if (isFromPush) {
            endpoint = getEndpoint("API_AUTH_FINISH_VERIFY");
        } else if (isAuthCode) {
            endpoint = getEndpoint("API_AUTH_CODE_FINISH");
        } else {
            endpoint = getEndpoint("API_AUTH_FINISH");
        }
        Timber.v("headers" + headers.keySet());
        Timber.v("endpoint" + endpoint);
        Timber.v("buildBasAuthFinishRequest finished...");
        return new GeneralRequest.Builder().headers(headers).body(payload).url(endpoint).build();
    }

    /**
     * Builds the iam object from ten OAuth parameters plus the current language. JSONObject.put
     * with a null value removes the key, so a parameter absent from the map is left out of the
     * object rather than sent as null.
     */
    private JSONObject generateIamJson() throws ASDKException {

        JSONObject iam = new JSONObject();

        Map<String, String> authParams = RunTimeVariables.getInstance().getOauthParams();
        try {

            iam.put("client_id", authParams.get("client_id"));
            iam.put("access_type", authParams.get("access_type"));
            iam.put("approval_prompt", authParams.get("approval_prompt"));
            iam.put("response_selection", authParams.get("response_selection"));
            iam.put("display", authParams.get("display"));
            iam.put("scope", authParams.get("scope"));
            iam.put("response_type", authParams.get("response_type"));
            // language is derived from the runtime locale, not read from the OAuth map.
            iam.put("language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
            iam.put("redirect_uri", authParams.get("redirect_uri"));
            iam.put("state", authParams.get("state"));
            iam.put("re_auth", authParams.get("re_auth"));
        } catch (JSONException jsonException) {
            Timber.e(jsonException);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT,
                    "Required keys are missing in oauth params");
        }
        return iam;
    }

    /**
     * Extracts the UAF message from the BAS response, passes it to DorroTro and returns DorroTro's FIDO response
     *
     * @return FIDO message
     */
    private String createFidoMessageForInit(String registerInitResponse) throws ASDKException {

        Timber.d(registerInitResponse);

        // Only a reply with status 4000 or 4430 yields a message. An error description or any
        // other status throws before DorroTro is called.
        String message = extractProtocolMessage(registerInitResponse, true);
        Timber.d("createFidoMessageForInit/result: " + message);
        // WITH_RESPONSE makes DorroTro return the FIDO answer, which the caller posts to the
        // finish endpoint.
        String fidoMessage = dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITH_RESPONSE, message);
        // Logging decodes the answer. If it decodes to something that is not JSON, logDorroTro's
        // PARSE exception fails this step even though DorroTro itself succeeded.
        logDorroTro("client DorroTro response", fidoMessage);

        return fidoMessage;
    }

    /**
     * Hands the finish response's UAF message to DorroTro without waiting for a reply. DorroTro
     * failures are only logged, so a successful server finish is not undone.
     */
    private void updateFidoMessageForFinish(String finishResponse) throws ASDKException {

        Timber.i("updateFidoMessageForFinish: response received");

        // Extraction is not guarded, so an error_description or an unexpected statusCode in the
        // finish reply still fails the chain. Only the DorroTro call below is wrapped in try.
        String message = extractProtocolMessage(finishResponse, true);
        if (message != null) {
            try {
                // WITHOUT_RESPONSE hands the message to DorroTro, and its return value is not
                // used.
                dorroTro.sendToClientV2Api(DorroTro.CommandMode.WITHOUT_RESPONSE, message);
            } catch (ASDKException ex) {
                Timber.d(ex);
            }
        }
    }

    /**
     * Auth flow that ends in an auth code. It runs basAuthInit, DorroTro builds the FIDO answer,
     * then basAuthFinish runs with isAuthCode true and the caller's isFromPush. DorroTro then
     * processes the finish message, and the reply is parsed.
     */
    Observable<AuthCodeResponse> basAuthCode(final UserInfo userInfo, final String uuid,
                                             final String dat, final boolean isFromPush) {
        final SessionAction.Builder basSessionActionBuilder = new SessionAction.Builder();
        return basAuthInit(userInfo, uuid, dat)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final String registerInitResponse) throws Exception {
                        // Entry for the DorroTro step. It is closed with apiEndTime once the FIDO
                        // answer exists, or by the inner doOnError if DorroTro fails.
                        basSessionActionBuilder.addExtraAction("actionValue", "auth")
                                .addTimestamp("actionStartTime", sntp.getCurrentTimeFromNetwork())
                                .addExtraAction("actionName", "nok_nok_touchId");
                        // createFidoMessageForInit runs when the inner Observable is subscribed,
                        // so its errors reach the doOnError below.
                        return Observable.fromCallable(new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {
                                        return createFidoMessageForInit(registerInitResponse);
                                    }
                                })
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        basSessionActionBuilder.addTimestamp("apiEndTime",
                                                sntp.getCurrentTimeFromNetwork());
                                        SessionAction action = basSessionActionBuilder.build();
                                        sessionActions.add(action);
                                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                                    }
                                }).doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // This doOnError is on the inner Observable, so it records
                                        // only DorroTro failures. Init failures are recorded once,
                                        // by basAuthInit.
                                        GenerateRemReport.handleCheckedException(basSessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                                        SessionAction action = basSessionActionBuilder.build();
                                        sessionActions.add(action);
                                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                                    }
                                });
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String fidoMsg) throws Exception {
                        Timber.v("fidoMessage ok: " + fidoMsg);
                        // true asks for the auth-code finish endpoint unless isFromPush overrides
                        // it in buildBasAuthFinishRequest.
                        return basAuthFinish(userInfo, uuid, fidoMsg, dat, true, isFromPush)
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String basAuthFinishResponse) throws Exception {
                                        Timber.v("basAuthFinish success");
                                        updateFidoMessageForFinish(basAuthFinishResponse);
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Timber.v("basAuthFinish failed: " + throwable.getMessage());
                                    }
                                });
                    }
                }).flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(final String response) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<AuthCodeResponse>() {
                            @Override
                            public void subscribe(ObservableEmitter<AuthCodeResponse> emitter) throws Exception {
                                // The reply is parsed before the key check, so a parse failure is
                                // reported first. For a non-push call, a reply lacking
                                // authorization_code_response fails with SERVER_ACTIONS and the
                                // raw reply as message; a push-verify reply is accepted without
                                // that key.
                                AuthCodeResponse authCodeResponse =
                                        Utility.parseRasAuthCodeResponse(userInfo.getMsisdn(), response,
                                                sessionActions, rasPrefs);
                                JSONObject jsonObject = new JSONObject(response);
                                if (!isFromPush && !jsonObject.has(KEY_AUTH_CODE)) {
                                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.SERVER_ACTIONS,
                                            response);
                                }
                                emitter.onNext(authCodeResponse);
                                emitter.onComplete();
                            }
                        });
                    }
                });
    }

    /**
     * Uses the same two-step auth as basAuthCode, but is always non-push with isAuthCode false and
     * ends in an access token checked for a valid session.
     */
    Observable<AccessTokenResponse> basAuthAccessToken(final UserInfo userInfo,
                                                       final String uuid, final String dat) {

        final SessionAction.Builder basSessionActionBuilder = new SessionAction.Builder();
        return basAuthInit(userInfo, uuid, dat)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final String registerInitResponse) throws Exception {
                        basSessionActionBuilder.addExtraAction("actionValue", "auth")
                                .addTimestamp("actionStartTime", sntp.getCurrentTimeFromNetwork())
                                .addExtraAction("actionName", "nok_nok_touchId");
                        return Observable.fromCallable(new Callable<String>() {
                                    @Override
                                    public String call() throws Exception {
                                        return createFidoMessageForInit(registerInitResponse);
                                    }
                                })
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        basSessionActionBuilder.addTimestamp("apiEndTime",
                                                sntp.getCurrentTimeFromNetwork());
                                        SessionAction action = basSessionActionBuilder.build();
                                        sessionActions.add(action);
                                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                                    }
                                }).doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        GenerateRemReport.handleCheckedException(basSessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                                        SessionAction action = basSessionActionBuilder.build();
                                        sessionActions.add(action);
                                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                                    }
                                });
                    }
                })
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String fidoMsg) throws Exception {
                        // false, false selects the API_AUTH_FINISH endpoint.
                        return basAuthFinish(userInfo, uuid, fidoMsg, dat, false, false)
                                .doOnNext(new Consumer<String>() {
                                    @Override
                                    public void accept(String basAuthFinishResponse) throws Exception {
                                        Timber.v("success");
                                        updateFidoMessageForFinish(basAuthFinishResponse);
                                    }
                                }).doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Timber.v("failed: " + throwable.getMessage());
                                    }
                                });
                    }
                }).flatMap(new Function<String, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(final String response) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {
                            @Override
                            public void subscribe(ObservableEmitter<AccessTokenResponse> emitter) throws Exception {
                                AccessTokenResponse accessTokenResponse =
                                        Utility.parseRasAccessTokenResponse(userInfo.getMsisdn(), response,
                                                sessionActions, rasPrefs, dat);
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply without a token key fails with SERVER_ACTIONS carrying
                                // the raw reply, even though parsing above succeeded.
                                if (!jsonObject.has("token")) {
                                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.SERVER_ACTIONS,
                                            response);
                                }
                                // When the server returns a non-empty action, the session check is
                                // skipped and the response is passed on as is. Only an action-less
                                // reply must carry a valid SSO session id and TTL.
                                String action = accessTokenResponse.getAction();
                                if (action == null || action.isEmpty()) {
                                    if (!Utility.isSessionValid(accessTokenResponse.getAccessToken().getSsoSessionId(),
                                            accessTokenResponse.getAccessToken().getSsoSessionTtl())) {
                                        throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_SESSION,
                                                "session is expired or invalid");
                                    }
                                }
                                emitter.onNext(accessTokenResponse);
                                emitter.onComplete();
                            }
                        });
                    }
                });
    }

    /**
     * Starts the auth exchange. The request message is DorroTro's AUTH init output and the
     * identity fields come from userInfo, all built on subscription.
     */
    private Observable<String> basAuthInit(final UserInfo userInfo, final String uuid, final String datToken) {

        final SessionAction.Builder basSessionActionBuilder = new SessionAction.Builder();
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // Only the first call on this helper creates and initialises DorroTro. Later auth,
                // delete and list calls reuse it.
                dorroTroInit();
                // The DorroTro AUTH init output is sent as the message of the auth init request.
                final String initOperationAuthResponse = dorroTro.initOperation(AppSDK2.Operation.AUTH);
                logDorroTro("client INIT_AUTH", initOperationAuthResponse);

                emitter.onNext(buildBasAuthInitRequest(userInfo, uuid, initOperationAuthResponse, datToken));
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest generalRequest) throws Exception {
                Timber.v("basAuthInit" + generalRequest);
                basSessionActionBuilder.addExtraAction("apiRoute", generalRequest.getUrl())
                        .addExtraAction("apiProvider", "bas")
                        .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
            }
        }).doOnError(new Consumer<Throwable>() {
            // This first doOnError only logs, and it sits before the network flatMap, so it sees
            // DorroTro and request-building errors. The last doOnError in the chain records every
            // error, these included.
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.v("basAuthInit" + throwable.getMessage());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {
                Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(),
                        generalRequest.getBody(), generalRequest.getHeaders());


                NetH.INSTANCE.setContext(context);
                networkCallable.setName("Bas Auth Init");

                return networkCallable.applyHeaders(headers)
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .observeOn(Schedulers.io())
                        .cast(Response.class).map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                String body = response.body().string();
                                int code = response.code();

                                basSessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(code));
                                SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(basSessionActionBuilder, body,
                                        generalRequest.getBody(), sntp.getCurrentTimeFromNetwork());
                                sessionActions.add(sessionAction);
                                GenerateRemReport.addSessionAction(context, sessionAction, GenerateRemReport.getPrimaryAppParams().getFlow());

                                if (code == 200) {
                                    return body;
                                } else {
                                    String errorMessage = response.message();
                                    // a 404 may carry a server-provided error_description
                                    if (code == 404 && body.contains("error_description")) {
                                        // For example, a 404 whose body is
                                        // {"error_description":"no reg"} raises a service
                                        // exception with message no reg, while an empty
                                        // description falls back to the HTTP reason phrase. The
                                        // test is a substring match, so a 404 body that contains
                                        // the word but is not JSON makes JSONObject throw instead.
                                        JSONObject jsonObject = new JSONObject(body);
                                        errorMessage = jsonObject.getString("error_description").isEmpty() ?
                                                response.message() : jsonObject.getString("error_description");
                                    }
                                    throw ExceptionHandler.getInstance()
                                            .getServiceException(ExceptionCode.
                                                            get(String.valueOf(code)),
                                                    errorMessage);
                                }
                            }
                        });}
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.v("basAuthInit error: " + throwable.getMessage());
                GenerateRemReport.handleCheckedException(basSessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                SessionAction action = basSessionActionBuilder.build();
                sessionActions.add(action);
                GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
            }
        });
    }

    private Observable<String> basAuthFinish(final UserInfo userInfo, final String uuid,
                                             final String fidoMessage, final String datToken, final boolean isAuthCode, final boolean isFromPush) {

        final SessionAction.Builder basSessionActionBuilder = new SessionAction.Builder();
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {

            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // userInfo is the only input checked before the request is built; uuid, the FIDO
                // message and the token are used as given.
                if (userInfo == null) {
                    throw ExceptionHandler.getInstance()
                            .getCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");
                }

                emitter.onNext(buildBasAuthFinishRequest(userInfo, uuid, fidoMessage, datToken, isAuthCode, isFromPush));
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<GeneralRequest>() {
            @Override
            public void accept(GeneralRequest generalRequest) throws Exception {
                Timber.v("basAuthFinish request: " + generalRequest);
                basSessionActionBuilder.addExtraAction("apiRoute", generalRequest.getUrl())
                        .addExtraAction("apiProvider", "bas")
                        .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
            }
        }).flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {

                Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(),
                        generalRequest.getBody(), generalRequest.getHeaders());


                NetH.INSTANCE.setContext(context);
                networkCallable.setName("Bas Auth Finish");

                return networkCallable.applyHeaders(headers)
                        .applyUrl(generalRequest.getUrl())
                        .applyRequestMethod("POST")
                        .applyPayload(generalRequest.getBody())
                        .asObservable()
                        .observeOn(Schedulers.io())
                        .cast(Response.class).map(new Function<Response, String>() {
                            @Override
                            public String apply(Response response) throws Exception {
                                String result = response.body().string();
                                int responseCode = response.code();

                                basSessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(responseCode));
                                SessionAction authFinishSessionAction = GenerateRemReport.buildApiResponseBody(
                                        basSessionActionBuilder, result, generalRequest.getBody(), sntp.getCurrentTimeFromNetwork());
                                // Here the REM entry is pushed before it is added to the local
                                // list; both happen before the status check, so rejected replies
                                // are recorded too.
                                GenerateRemReport.addSessionAction(context, authFinishSessionAction, GenerateRemReport.getPrimaryAppParams().getFlow());
                                sessionActions.add(authFinishSessionAction);
                                // Any status other than 200 fails with a service exception keyed
                                // by the status code text, with the HTTP reason phrase as the
                                // message.
                                if (responseCode == 200) {
                                    return result;
                                } else {
                                    throw ExceptionHandler.getInstance()
                                            .getServiceException(ExceptionCode.
                                                            get(String.valueOf(response.code())),
                                                    response.message());
                                }
                            }
                        });
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.v("basAuthFinish failure: " + throwable.getMessage());
                GenerateRemReport.handleCheckedException(basSessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                SessionAction authFinishSessionAction = basSessionActionBuilder.build();
                sessionActions.add(authFinishSessionAction);
                GenerateRemReport.addSessionAction(context, authFinishSessionAction, GenerateRemReport.getPrimaryAppParams().getFlow());
            }
        });
    }

    /**
     * Uses dorroTro without creating it. It must already be set, as initDorroTroForReg does, before
     * basRegisterInit subscribes. The auth, delete and list flows instead call dorroTroInit.
     */
    private String buildDorroTroInitRegMessage() throws ASDKException {
        return dorroTro.initOperation(AppSDK2.Operation.REG);
    }

    /**
     * @param returnMessage true to return the UAF message, otherwise null is returned
     * @throws ASDKException on an error description, an unknown or missing status code, or unparsable JSON
     */
    private String extractProtocolMessage(String response, boolean returnMessage) throws ASDKException {
        try {
            // A response that is not a JSON object throws JSONException, which is mapped to a
            // PARSE system exception below.
            JSONObject holder = new JSONObject(response);
            // A present but empty error_description does not stop processing. Only a non-empty one
            // raises BIO_NOT_REGISTERED with the server's text.
            if (holder.has("error_description")) {
                String errorDescription = holder.getString("error_description");
                if (!errorDescription.isEmpty()) {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED, errorDescription);
                }
            }
            // A missing statusCode defaults to "0", which the switch turns into BIO_NOT_REGISTERED
            // quoting the whole response. For example, {"statusCode":"4000","message":"m"} returns
            // m when returnMessage is true, while {"statusCode":"4010"} raises "uaf server error:
            // 4010".
            String statusCode = holder.optString("statusCode", "0");
            Timber.d("UAF statusCode: %s", statusCode);


            switch (statusCode) {
                // 4000 and 4430 are both handed back to DorroTro. An account-not-found reply still
                // carries a UAF message that the client must process.
                case UAF_SUCCESS_STATUS_CODE: {
                    // getString throws when message is absent, so a 4000 reply without one ends as
                    // a PARSE system exception.
                    return returnMessage ? holder.getString(KEY_MESSAGE) : null;
                }
                case UAF_ACCOUNT_NOT_FOUND: {
                    return returnMessage ? holder.getString(KEY_MESSAGE) : null;
                }
                case "0": {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED,
                            "Unable to parse statusCode from response: " + response);
                }
                default: {
                    throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.BIO_NOT_REGISTERED, "uaf server error: " + statusCode);
                }
            }
        } catch (JSONException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Parse Exception");
        }
    }

    /**
     * A new signer is created per request with the PoP token TTL from RunTimeVariables. It signs
     * the header map as it stands at this call, together with the payload string, and the returned
     * value is used as x-authorization.
     */
    private String getPostWithPopToken(Map<String, String> headers, String payload) throws Exception {

        PopImpl pop = new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL());
        String postWithPopToken = pop.signPostWithPop(headers, payload);
        return postWithPopToken;
    }

    /**
     * The DorroTro message is expected to be Base64-wrapped JSON. A decoded payload that is not JSON
     * is logged and raised as PARSE. An empty or null message is logged and accepted.
     */
    private void logDorroTro(String label, String native_message) throws ASDKException {
        if (native_message == null || native_message.length() <= 0) {
            Timber.d("DORROTRO %s : empty", label);
        } else {
            Timber.d("%s : %s", label, native_message);
            try {
                // Only JSON failures are mapped to PARSE; an exception from Base64.decode itself
                // is not caught here. new String without a charset uses the platform default.
                String decoded_message = new String(Base64.decode(native_message.getBytes(), Base64.DEFAULT));
                Timber.d("DORROTRO %s : %s", label, new JSONObject(decoded_message).toString(4));
            } catch (JSONException e) {
                Timber.e(e, "%s : unexpected JSON can't be parsed", label);
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Parse Exception");
            }
        }
    }

    /**
     * Deletes all of the user's registrations. DorroTro's DELETE_REG output is posted to
     * API_REG_DELETE, the stored registered flag is cleared, the REM report is generated, and an
     * email can follow.
     */
    Observable<BasDeregisterResponse> basDeregistration(final String datToken, final UserInfo userInfo,
                                                        final String uuid, final boolean sendEmail, final TemplateId templateId) {
        final SessionAction.Builder basSessionActionBuilder = new SessionAction.Builder();
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {

            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // Makes sure DorroTro exists before DELETE_REG is requested, creating and
                // initialising it on the first use by this helper.
                dorroTroInit();
                final String regDeleteMessage = dorroTro.initOperation(AppSDK2.Operation.DELETE_REG);
                final JSONObject registrationBody = new JSONObject();
                registrationBody.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                registrationBody.put("message", regDeleteMessage);
                registrationBody.put("uuid", uuid);
                registrationBody.put("trans_id", userInfo.getTransId());
                // deleteAll is sent as the JSON number 1, unlike the string flags in the same
                // body.
                registrationBody.put("deleteAll", 1);
                registrationBody.put("user_id", userInfo.getUserId());
                registrationBody.put("platform", PLATFORM);
                registrationBody.put("biometryType", BasUtils.getBioMetricType(activity));
                registrationBody.put("DEVICE", DeviceUtils.buildDeviceJson(context));
                registrationBody.put("isPushNotificationsEnabled",
                        String.valueOf(DeviceUtils.isPushNotificationEnabled(context)));
                final String payload = registrationBody.toString(4);
                final Map<String, String> headers = new HashMap<>();
                headers.put("content-type", "application/json; charset=utf-8");
                // Only content-type is in the map when signing. authorization and x-authorization
                // are added afterwards, and this request carries no accept-language or x-device-id
                // header.
                String xAuthorization = getPostWithPopToken(headers, payload);
                headers.put("authorization", datToken);
                headers.put("x-authorization", xAuthorization);
                String endpoint = getEndpoint("API_REG_DELETE");

                emitter.onNext(new GeneralRequest.Builder().url(endpoint).headers(headers).body(payload).build());
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        basSessionActionBuilder
                                .addExtraAction("apiRoute", generalRequest.getUrl())
                                .addExtraAction("apiProvider", "bas")
                                .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<GeneralRequest, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(final GeneralRequest generalRequest) throws Exception {

                        Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(),
                                generalRequest.getBody(), generalRequest.getHeaders());

                        networkCallable.setName("Bas Deregister");

                        return networkCallable.applyUrl(generalRequest.getUrl())
                                .applyRequestMethod("POST")
                                .applyPayload(generalRequest.getBody())
                                .applyHeaders(headers)
                                .asObservable()
                                .observeOn(Schedulers.io())
                                .cast(Response.class).map(new Function<Response, String>() {
                                    @Override
                                    public String apply(Response response) throws Exception {
                                        // The status is recorded but not checked, so any reply
                                        // passes on as success, and the REM report is generated
                                        // right here.
                                        String postRegDeleteResponse = response.body().string();
                                        int responseCode = response.code();
                                        basSessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(responseCode));
                                        SessionAction basDeRegisterSessionAction = GenerateRemReport.buildApiResponseBody(
                                                basSessionActionBuilder, postRegDeleteResponse, generalRequest.getBody(), sntp.getCurrentTimeFromNetwork());
                                        GenerateRemReport.addSessionAction(context, basDeRegisterSessionAction, GenerateRemReport.getPrimaryAppParams().getFlow());
                                        sessionActions.add(basDeRegisterSessionAction);
                                        GenerateRemReport.generateRemReport(context, datToken, GenerateRemReport.getPrimaryAppParams().getFlow());
                                        return postRegDeleteResponse;
                                    }
                                });
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String deregisterResponse) throws Exception {
                        // Runs for every reply that reaches it. The flag is read back after
                        // removal so RunTimeVariables matches what is now stored.
                        rasPrefs.remove("com.valsaro.rassdk.isbasregistered");
                        RunTimeVariables.getInstance().setBioRegistered(rasPrefs.getBoolean("com.valsaro.rassdk.isbasregistered"));
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Placed before the mapping and the email step. Email errors never reach
                        // it because they are mapped to false, while network and preference errors
                        // are recorded and also trigger a REM report.
                        GenerateRemReport.handleCheckedException(basSessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                        SessionAction action = basSessionActionBuilder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                        GenerateRemReport.generateRemReport(context, datToken, GenerateRemReport.getPrimaryAppParams().getFlow());
                    }
                })
                .map(new Function<String, BasDeregisterResponse>() {
                    @Override
                    public BasDeregisterResponse apply(String deregisterResponse) throws Exception {
                        BasDeregisterResponse basDeregisterResponse = new BasDeregisterResponse();
                        basDeregisterResponse.setResponse(deregisterResponse);
                        // The caller gets a copy of the shared list, so later flows on this helper
                        // do not alter the list it holds.
                        basDeregisterResponse.setSessionActionList(new ArrayList<>(sessionActions));
                        return basDeregisterResponse;
                    }
                }).compose(new ObservableTransformer<BasDeregisterResponse, BasDeregisterResponse>() {
                    @Override
                    public ObservableSource<BasDeregisterResponse> apply(Observable<BasDeregisterResponse> upstream) {
                        // sendEmail false returns upstream unchanged. true holds the response
                        // until sendEmail emits, using the caller's template and uuid, and maps
                        // email errors to false so the response still follows.
                        if (sendEmail) {
                            return upstream.flatMap(new Function<BasDeregisterResponse, ObservableSource<BasDeregisterResponse>>() {
                                @Override
                                public ObservableSource<BasDeregisterResponse> apply(final BasDeregisterResponse basDeregisterResponse) throws Exception {
                                    return EmailAgentImpl.getInstance()
                                            .sendEmail(templateId, datToken, uuid, userInfo, context)
                                            .onErrorReturn(new Function<Throwable, Boolean>() {
                                                @Override
                                                public Boolean apply(Throwable throwable) throws Exception {
                                                    return false;
                                                }
                                            }).map(new Function<Boolean, BasDeregisterResponse>() {
                                                @Override
                                                public BasDeregisterResponse apply(Boolean bool) throws Exception {
                                                    return basDeregisterResponse;
                                                }
                                            });
                                }
                            });
                        } else {
                            return upstream;
                        }
                    }
                });
    }

    /**
     * Lets a caller treat a deregistration that the UAF server rejects as an unknown account as a
     * non-failure. For example, a BadRequestException message {"statusCode":"4430"} returns
     * normally, while {"statusCode":"4000"} rethrows the original exception. A non-JSON message or
     * a missing statusCode becomes a PARSE system exception, and any other exception type is
     * rethrown unchanged.
     */
    void handleDeregisterFail(ASDKException e) throws ASDKException {
        if (e instanceof BadRequestException) {
            try {
                JSONObject jsonObject = new JSONObject(e.getMessage());
                String statusCode = jsonObject.getString(KEY_STATUS_CODE);

                // an unknown account on the UAF server is not treated as a failure
                if (!UAF_ACCOUNT_NOT_FOUND.equals(statusCode)) {
                    throw e;
                }
            } catch (JSONException ex) {
                Timber.e(ex);
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, ex.getMessage());
            }

        } else {
            throw e;
        }
    }

    /**
     * Posts a registration-list request and returns the reply JSON. No scheduler is applied here,
     * so request building and DorroTro setup in create run on the subscribing thread unless the
     * caller adds subscribeOn.
     */
    Observable<BasListResponse> basRegistrationList(final String datToken, final UserInfo userInfo,
                                                    final String uuid) {

        final SessionAction.Builder basSessionActionBuilder = new SessionAction.Builder();
        return Observable.create(new ObservableOnSubscribe<GeneralRequest>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws Exception {

                // Makes sure DorroTro exists; its output is not part of this request.
                dorroTroInit();

                JSONObject body = new JSONObject();
                body.put("lang", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
                body.put("uuid", uuid);
                body.put("trans_id", userInfo.getTransId());
                JSONObject iam = new JSONObject();
                // In this request iam holds only the client id from userInfo, not the OAuth
                // parameters from generateIamJson.
                iam.put("client_id", userInfo.getClientId());
                body.put("iam", iam);

                String payload = body.toString(4);

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("content-type", "application/json; charset=utf-8");
                headers.put("authorization", datToken);

                // Signing sees content-type and authorization, the two headers set so far.
                String xAuthorization = getPostWithPopToken(headers, payload);
                headers.put("x-authorization", xAuthorization);
                String endpoint = getEndpoint("API_REG_LIST");

                emitter.onNext(new GeneralRequest.Builder()
                        .body(payload)
                        .headers(headers)
                        .url(endpoint)
                        .build());
                emitter.onComplete();
            }
        })
                .doOnNext(new Consumer<GeneralRequest>() {
                    @Override
                    public void accept(GeneralRequest generalRequest) throws Exception {
                        basSessionActionBuilder
                                .addExtraAction("apiRoute", generalRequest.getUrl())
                                .addExtraAction("apiProvider", "bas")
                                .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
                    }
                })
                .flatMap(new Function<GeneralRequest, ObservableSource<JSONObject>>() {
                    @Override
                    public ObservableSource<JSONObject> apply(final GeneralRequest generalRequest) throws Exception {
                        Map<String, String> headers = auth.addAuthHeaders(generalRequest.getUrl(),
                                generalRequest.getBody(), generalRequest.getHeaders());
                        networkCallable.setName("Bas Reg List");
                        return networkCallable.applyUrl(generalRequest.getUrl())
                                .applyRequestMethod("POST")
                                .applyHeaders(headers)
                                .applyPayload(generalRequest.getBody())
                                .asObservable()
                                .cast(Response.class).map(new Function<Response, JSONObject>() {
                                    @Override
                                    public JSONObject apply(Response response) throws Exception {
                                        // The status is recorded but not checked; the body of any
                                        // reply is parsed as a JSON object. A non-JSON error body
                                        // therefore fails with JSONException, which doOnError
                                        // records and reports.
                                        String result = response.body().string();
                                        int responseCode = response.code();
                                        basSessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(responseCode));
                                        SessionAction registrationListSessionAction = GenerateRemReport.buildApiResponseBody(
                                                basSessionActionBuilder, result, generalRequest.getBody(), sntp.getCurrentTimeFromNetwork());
                                        GenerateRemReport.addSessionAction(context, registrationListSessionAction, GenerateRemReport.getPrimaryAppParams().getFlow());
                                        sessionActions.add(registrationListSessionAction);
                                        GenerateRemReport.generateRemReport(context, datToken, GenerateRemReport.getPrimaryAppParams().getFlow());
                                        return new JSONObject(result);
                                    }
                                });
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        GenerateRemReport.handleCheckedException(basSessionActionBuilder, throwable, sntp.getCurrentTimeFromNetwork());
                        SessionAction action = basSessionActionBuilder.build();
                        sessionActions.add(action);
                        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
                        GenerateRemReport.generateRemReport(context, datToken, GenerateRemReport.getPrimaryAppParams().getFlow());
                    }
                })
                .map(new Function<JSONObject, BasListResponse>() {
                    @Override
                    public BasListResponse apply(JSONObject json) throws Exception {
                        BasListResponse basListResponse = new BasListResponse();
                        basListResponse.setList(json);
                        return basListResponse;
                    }
                });
    }

    /**
     * Looks up the URL for a call key such as API_REG_INIT in the configuration of the current
     * runtime environment; a failed lookup surfaces as ASDKException.
     */
    private String getEndpoint(String call) throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), call);
    }

    /**
     * Read on every call, so a change to the runtime environment applies to the next endpoint
     * lookup.
     */
    public String getEnvironment() {
        return runTimeVariables.getEnvironment();
    }

    /**
     * Creates DorroTro if needed, runs init(), and emits the REG init message from
     * buildDorroTroInitRegMessage, all on the io scheduler. A register flow must run this first so
     * that basRegisterInit finds a client.
     */
    public Observable<String> initDorroTroForReg() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                // Reuses an existing client but still re-runs init(). If init or message building
                // throws an ASDKException, it is logged and passed to the subscriber as an error.
                if (dorroTro == null) {
                    dorroTro = new DorroTro(activity);
                }

                try {
                    dorroTro.init();
                    emitter.onNext(buildDorroTroInitRegMessage());
                } catch (ASDKException regNokNoInitException) {
                    Timber.e(regNokNoInitException);
                    emitter.onError(regNokNoInitException);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Creates and initialises DorroTro once per helper and reuses it afterwards. This differs from
     * initDorroTroForReg, which calls init() on every subscription.
     */
    private void dorroTroInit() {
        if (dorroTro == null) {
            dorroTro = new DorroTro(activity);
            dorroTro.init();
        }
    }

    /**
     * Turns the stored session TTL into the remaining time with Utility.sessionExpirationRemaining
     * and returns it as a string. It returns null when no TTL is stored or when the conversion
     * throws ASDKException, so callers must accept a null TTL.
     */
    private String getSsoSessionTTL() {

        String sessionTTLinSec = null;

        try {
            sessionTTLinSec = rasPrefs.get("com.valsaro.rassdk_session_ttl");
            if (sessionTTLinSec != null) {
                sessionTTLinSec = String.valueOf(Utility.sessionExpirationRemaining(context, sessionTTLinSec));
            }
        } catch (ASDKException e) {
            sessionTTLinSec = null;
        }

        return sessionTTLinSec;

    }

}
