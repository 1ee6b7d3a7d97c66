package com.valsaro.nalactivitysdk.controller;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.ConfigurationPref;
import com.valsaro.commonssdk.utils.DateUtils;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DatTokenMisMatchException;
import com.valsaro.exceptionhandlersdk.exception.custom.DorroTroException;
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException;
import com.valsaro.exceptionhandlersdk.exception.service.FallBackLoginException;
import com.valsaro.exceptionhandlersdk.exception.service.IamAccountNotFoundException;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.nalactivitysdk.R;
import com.valsaro.nalactivitysdk.controller.workers.DeRegisterWorker;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.nalactivitysdk.models.UserNotMeCustomNal;
import com.valsaro.nalactivitysdk.models.WebViewAction;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.ras.RasAgentImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.config.ConfigAgent;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import timber.log.Timber;

public class NalViewModel extends ViewModel {

    /**
     * Log prefixes are joined per flow. For example BAS_TAG + TAG + "received" produces
     * "basAuthCode: authCode -> get dat: received" once the biometric auth-code chain has its
     * token. They only shape Timber output.
     */
    private static final String TAG = "authCode -> get dat: ";

    private static final String AUTH_CODE_TAG = "AuthCode: ";

    private static final String BAS_TAG = "basAuthCode: ";

    private static final String ERROR_TAG = "authCode -> get dat error: ";

    private static final String BAS_ACCESS_TAG = "basAuthAccessToken: ";

    /**
     * USER_LOCKOUT, NO_MATCH and CANCELED are matched with contains() against throwable messages
     * rather than equals(). Any message that embeds the word, such as "status=USER_LOCKOUT",
     * selects the matching branch.
     */
    private static final String USER_LOCKOUT = "USER_LOCKOUT";

    private static final String NO_MATCH = "NO_MATCH";

    private static final String CANCELED = "CANCELED";

    /**
     * Serves as the default in several places: when a response has no error description, as the
     * starting MSISDN, as getUserId's result after an exception, and as the email template id when
     * bioDeRegister gets null.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Shared by the authCode and accessToken error handlers, so both grant flows use the same
     * counter. At 0, a DatTokenMisMatchException still earns one retry with all stored tokens
     * cleared. At 1, the retry is spent and the next mismatch posts the fallback flag instead. A
     * success, or any other error, sets it back to 0.
     */
    private int retryCount = 0;

    private Context context;
    /**
     * controller issues the login, registration, sign-up and server-action requests, and
     * nalControllerDat supplies the token each of them needs first. bioDeRegister hands both to
     * DeRegisterWorker.
     */
    private NalController controller;
    private NalControllerDat nalControllerDat;
    /**
     * Collects the subscriptions of every flow except callConfigService. onCleared disposes it and
     * sets it to null, so a flow started after that point would dereference null.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * All the LiveData below are written only through postValue, so writers may run on any thread.
     * Delivery happens later on the main thread, and when two values are posted before delivery,
     * observers see only the later one.
     */
    private MutableLiveData<String> dialogErrorMessage = new MutableLiveData<>();
    private MutableLiveData<Boolean> deregisterFlow = new MutableLiveData<>();
    /**
     * Holds real auth-code results, including a cancelled biometric registration, which is
     * reported as a result. Other registration failures go to authCodeDorroTroError as a synthetic
     * response carrying the error message.
     */
    private MutableLiveData<AuthCodeResponse> authCode = new MutableLiveData<>();
    private MutableLiveData<AuthCodeResponse> authCodeDorroTroError = new MutableLiveData<>();


    private MutableLiveData<AccessTokenResponse> accessToken = new MutableLiveData<>();
    private MutableLiveData<AccessTokenResponse> accessTokenDorroTroError = new MutableLiveData<>();

    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /**
     * Receives either a non-empty action string from a response or the message of a
     * ServerActionsException, so observers handle both routes the same way.
     */
    private MutableLiveData<String> webAction = new MutableLiveData<>();

    private MutableLiveData<String> lDatToken = new MutableLiveData<>();
    private MutableLiveData<String> enrichmentDatToken = new MutableLiveData<>();
    private MutableLiveData<String> akaDatToken = new MutableLiveData<>();
    /**
     * The fallback flags are only ever posted as true, so observers react to each delivery rather
     * than to a change of value.
     */
    private MutableLiveData<Boolean> accessTokenFallbackLogin = new MutableLiveData<>();
    private MutableLiveData<Boolean> authCodeFallbackLogin = new MutableLiveData<>();
    /**
     * Carries errors that observers handle themselves, such as SDKIOException and
     * IamAccountNotFoundException from biometric authentication or any unclassified login error.
     */
    private MutableLiveData<Throwable> nalException = new MutableLiveData<>();

    private NalOverride nalOverride;
    /**
     * Set from the username only in login(), after validation and the network check pass.
     */
    private String MSISDN = EMPTY_STRING;
    /**
     * Becomes true when a biometric authentication error carries a deregister action, and is
     * passed to the next biometric registration request. Only a successful registration clears it,
     * so a failed registration keeps it for the following attempt.
     */
    private boolean canSendBioChangeEmail = false;

    /**
     * Posts loading as false so observers start from a defined value, then subscribes to
     * controller.webViewAction() at once. The stored context is used for strings, preferences,
     * network checks and WorkManager for the ViewModel's lifetime.
     */
    public NalViewModel(Context context,
                        NalController controller,
                        NalControllerDat nalControllerDat,
                        NalOverride nalOverride) {
        this.context = context;
        this.controller = controller;
        this.nalControllerDat = nalControllerDat;
        this.nalOverride = nalOverride;
        this.compositeDisposable = new CompositeDisposable();
        setIsLoding(false);
        handleWebViewActions();
    }

    /**
     * Validation comes before the network check, so bad input shows the credentials dialog even
     * offline. When validation fails nothing else happens: loading stays off, the MSISDN is
     * unchanged and no request starts. Only after both checks pass is silent login cleared,
     * loading shown and global state updated.
     */
    public void login(final String username, final String password, boolean isAuthCode, Map<String, String> headers) {
        if (validateLoginParams(username, password, false)) {
            if (!isNetworkAvailable()) {
                return;
            }

            RunTimeVariables.getInstance().setSilentLogin(false);
            setIsLoding(true);
            setMSISDN(username);

            // Every outcome event reports DateUtils.getDuration(), measured from this start time,
            // so the timer has to be reset before the grant chain begins.
            DateUtils.setStartTime(System.currentTimeMillis());
            // setOauthParams is called here even when the map is null or empty, whereas
            // bioAuthentication skips the call for such maps.
            RunTimeVariables.getInstance().setOauthParams(headers);
            GenerateRemReport.getPrimaryAppParams().setLOGINID(username);

            if (isAuthCode) {
                authCode(username, password, headers);
            } else {
                accessToken(username, password, headers);
            }
        }
    }

    /**
     * Only non-empty headers replace the stored OAuth params, so passing null or an empty map
     * keeps whatever an earlier call stored. Loading, the timer and the request are all left to
     * the chosen helper. isFromPush matters only for the access-token path.
     */
    public void bioAuthentication(final boolean isAuthCode, final boolean isFromPush, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            RunTimeVariables.getInstance().setOauthParams(headers);
        }
        Timber.d("flags: isAuthCode: " + isAuthCode);
        Timber.d("flags: isFromPush: " + isFromPush);

        if (isAuthCode) {
            // The attempt label uses the negated test while the outcome labels use the direct one.
            // Both resolve to the fingerprint label when isFingerPrintBioMetric() is true and to
            // the face label otherwise.
            TmoAnalytics.userLoginAttempt(!isFingerPrintBioMetric() ? "Face Id_Authentication" : "Fingerprint_Authentication", "Auth Code").build();
            Timber.d("start bioAuthentication authCode: ");

            bioAuthenticationCode();
        } else {
            TmoAnalytics.userLoginAttempt(!isFingerPrintBioMetric() ? "Face Id_Authentication" : "Fingerprint_Authentication", "Access Token").build();
            Timber.d("start bioAuthentication accessToken: ");

            bioAuthenticationAccessToken(isFromPush);
        }
    }

    /**
     * Gets the first token, then asks controller.basAuthCode for a code with the device UUID.
     * Loading and the timer are reset here rather than in bioAuthentication, so the reported
     * duration covers only this chain.
     */
    private void bioAuthenticationCode() {
        DateUtils.setStartTime(System.currentTimeMillis());
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                    @Override
                    public ObservableSource<DatResponse> apply(DatResponse response) throws Exception {
                        // An unsuccessful token response is turned into an error carrying its own
                        // ASDKException. That error skips the code request and reaches the error
                        // consumer.
                        if (response.isSuccess()) {
                            return Observable.just(response);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .doOnNext(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.v(BAS_TAG + TAG + "received");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A token error is logged here and again by the next doOnError, since
                        // errors pass every downstream operator. Errors from basAuthCode reach
                        // only the second one.
                        Timber.v(BAS_TAG + ERROR_TAG + throwable.getMessage());
                    }
                })
                .flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(DatResponse response) throws Exception {
                        // The UUID is read when the token arrives, not when the method is called.
                        String uuid = controller.getUUID();
                        return controller.basAuthCode(uuid, response.getDatToken());
                    }
                })
                .doOnNext(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        Timber.v(BAS_TAG + AUTH_CODE_TAG + "received");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v(BAS_TAG + "authCode error: " + throwable.getMessage());
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doOnTerminate runs before the terminal event reaches the subscriber.
                        // Loading is therefore posted false ahead of the result or error posted
                        // below, on both outcomes.
                        setIsLoding(false);
                        Timber.v(BAS_TAG + "hide progress & analytics");
                    }
                })
                .subscribe(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {

                        // A non-empty action means the server wants a web step first, so the code
                        // is withheld. For example, action "verify" goes to webAction, while null
                        // or "" sends the whole response to authCode.
                        String action = authCodeResponse.getAction();
                        if (action != null && !action.isEmpty()) {
                            Timber.v(BAS_TAG + "response with actions, launching... WEB_ACTION");
                            webAction.postValue(authCodeResponse.getAction());
                        } else {
                            Timber.v(BAS_TAG + "returning response authcode");
                            authCode.postValue(authCodeResponse);
                        }
                        // Any delivered response counts as a success for analytics, whether it
                        // went to webAction or authCode.
                        TmoAnalytics.userLoginOutcome(isFingerPrintBioMetric() ? "Fingerprint_Authentication" : "Face Id_Authentication", "Auth Code", true, DateUtils.getDuration()).build();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v(BAS_TAG + "error: " + throwable.getMessage());
                        // The error routing below is ordered: server actions, then DorroTro
                        // deregister cases, then lockout, then IO or missing-account errors, and
                        // finally a plain dialog. For example, a DorroTroException whose message
                        // contains USER_LOCKOUT but neither NO_MATCH nor a deregister action skips
                        // the deregister branch and shows the lockout dialog.
                        TmoAnalytics.userLoginOutcome(isFingerPrintBioMetric() ? "Fingerprint_Authentication" : "Face Id_Authentication", "Auth Code", false, DateUtils.getDuration())
                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable)).build();

                        // This branch returns once the web action is posted, so the checks below
                        // do not run on the same throwable.
                        if (throwable instanceof ServerActionsException) {
                            Timber.v(BAS_TAG + "error with actions, launching... WEB_ACTION");
                            webAction.postValue(throwable.getMessage());
                            return;
                        }

                        if (throwable instanceof DorroTroException) {
                            // A deregister action and NO_MATCH both open the deregister prompt,
                            // but the value posted differs. It is true when the message contains a
                            // deregister action and false when only NO_MATCH matched. The same
                            // value is kept in canSendBioChangeEmail for the next registration.
                            if (controller.containsDeregisterAction(throwable.getMessage()) ||
                                    (throwable.getMessage() != null && throwable.getMessage().contains(NO_MATCH))) {
                                Timber.v(BAS_TAG + "error from NOK NOK, error contains deregister action");
                                canSendBioChangeEmail = controller.containsDeregisterAction(throwable.getMessage());
                                deregisterFlow.postValue(canSendBioChangeEmail);
                                return;
                            }
                        }

                        // The lockout text is picked from BasUtils.getBioMetricType, while
                        // analytics labels come from the preferred type read in
                        // isFingerPrintBioMetric. The two calls are distinct.
                        if (throwable.getMessage() != null && throwable.getMessage().contains(USER_LOCKOUT)) {
                            dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ?
                                    R.string.nok_nok_user_lockout_face_error_message
                                    :
                                    R.string.nok_nok_user_lockout_fingerprint_error_message));
                        } else if (throwable instanceof SDKIOException || throwable instanceof IamAccountNotFoundException) {
                            nalException.postValue(throwable);
                        } else {
                            Timber.v(BAS_TAG + "Normal error just showing dialog");
                            // A null message, or one containing CANCELED, posts null rather than
                            // skipping the post, so observers still receive a delivery with no
                            // text.
                            dialogErrorMessage.postValue(throwable.getMessage() != null && !throwable.getMessage().contains(CANCELED) ? throwable.getMessage() : null);
                        }
                    }
                })
        );
    }

    /**
     * Mirrors bioAuthenticationCode, using basAuthAccessToken and the accessToken field.
     * isFromPush adds only a log line in each outcome branch and changes no routing.
     */
    private void bioAuthenticationAccessToken(final boolean isFromPush) {
        DateUtils.setStartTime(System.currentTimeMillis());
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                    @Override
                    public ObservableSource<DatResponse> apply(DatResponse response) throws Exception {
                        if (response.isSuccess()) {
                            return Observable.just(response);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .doOnNext(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.v(BAS_ACCESS_TAG + "AccessToken -> get dat: received");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v(BAS_ACCESS_TAG + "AccessToken -> get dat error: " + throwable.getMessage());
                    }
                })
                .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(DatResponse response) throws Exception {
                        String uuid = controller.getUUID();
                        return controller.basAuthAccessToken(uuid, response.getDatToken());
                    }
                })
                .doOnNext(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                        Timber.v(BAS_ACCESS_TAG + "AccessToken: received");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v(BAS_ACCESS_TAG + "AccessToken error: " + throwable.getMessage());
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                        Timber.v(BAS_ACCESS_TAG + "hide progress & analytics");
                    }
                })
                .subscribe(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                        String action = accessTokenResponse.getAction();
                        if (action != null && !action.isEmpty()) {
                            Timber.v(BAS_ACCESS_TAG + "response with actions, launching... WEB_ACTION");
                            webAction.postValue(accessTokenResponse.getAction());
                        } else {
                            Timber.v(BAS_ACCESS_TAG + "returning response AccessToken");
                            accessToken.postValue(accessTokenResponse);
                        }

                        if (isFromPush) {
                            Timber.v(BAS_ACCESS_TAG + "send push status");
                        }

                        TmoAnalytics.userLoginOutcome(isFingerPrintBioMetric() ? "Fingerprint_Authentication" : "Face Id_Authentication", "Access Token", true, DateUtils.getDuration()).build();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v(BAS_ACCESS_TAG + "error: " + throwable.getMessage());
                        if (isFromPush) {
                            Timber.v(BAS_ACCESS_TAG + "send push status");
                        }
                        TmoAnalytics.userLoginOutcome(isFingerPrintBioMetric() ? "Fingerprint_Authentication" : "Face Id_Authentication", "Access Token", false, DateUtils.getDuration())
                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable)).build();

                        if (throwable instanceof ServerActionsException) {
                            Timber.v(BAS_ACCESS_TAG + "error with actions, launching... WEB_ACTION");
                            webAction.postValue(throwable.getMessage());
                            return;
                        }

                        if (throwable instanceof DorroTroException) {
                            if (controller.containsDeregisterAction(throwable.getMessage()) ||
                                    (throwable.getMessage() != null && throwable.getMessage().contains(NO_MATCH))) {
                                Timber.v(BAS_ACCESS_TAG + "error from NOK NOK, error contains deregister action");
                                canSendBioChangeEmail = controller.containsDeregisterAction(throwable.getMessage());
                                deregisterFlow.postValue(canSendBioChangeEmail);
                                return;
                            }
                        }

                        if (throwable.getMessage() != null && throwable.getMessage().contains(USER_LOCKOUT)) {
                            dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ?
                                    R.string.nok_nok_user_lockout_face_error_message
                                    :
                                    R.string.nok_nok_user_lockout_fingerprint_error_message));
                        } else if (throwable instanceof SDKIOException || throwable instanceof IamAccountNotFoundException) {
                            // Only SDKIOException and IamAccountNotFoundException are passed to
                            // observers as exceptions. Everything else that reaches this point
                            // becomes dialog text.
                            nalException.postValue(throwable);
                        } else {
                            Timber.v(BAS_ACCESS_TAG + "Normal error just showing dialog");
                            dialogErrorMessage.postValue(throwable.getMessage() != null && !throwable.getMessage().contains(CANCELED) ? throwable.getMessage() : null);
                        }
                    }
                })
        );
    }

    /**
     * Loading and the timer are not set here because login() does both before calling. On a token
     * mismatch the method calls itself once, reusing the same credentials and headers.
     */
    private void authCode(final String username, final String password, Map<String, String> headers) {
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                    @Override
                    public ObservableSource<DatResponse> apply(DatResponse response) throws Exception {
                        if (response.isSuccess()) {
                            return Observable.just(response);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .doOnNext(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.v(AUTH_CODE_TAG + TAG + "received");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v(AUTH_CODE_TAG + ERROR_TAG + throwable.getMessage());
                    }
                })
                .flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(DatResponse response) throws Exception {
                        // The attempt event is sent only after a token arrives, so a token failure
                        // yields a failure outcome with no matching attempt.
                        TmoAnalytics.userLoginAttempt("Login", "Auth Code").build();
                        return controller.loginAuthCode(username,
                                password,
                                response.getDatToken(),
                                headers);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doOnComplete fires only on normal completion, which is why the error
                        // consumer clears loading itself.
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        // The analytics outcome is decided separately from the routing below.
                        retryCount = 0;
                        // Callback data present, or a null code, counts as a failure even when the
                        // routing further down posts a result.
                        if (authCodeResponse.getSprintUserCallBackData() != null) {
                            TmoAnalytics.userLoginOutcome("Login", "Auth Code", false, DateUtils.getDuration())
                                    .setLoginFailReason("Sprint User Login").build();
                        } else if (authCodeResponse.getauthCode() == null) {
                            // An empty or null description becomes the empty string. When the
                            // server sends only a code, the reason reads like "code=401\nmsg=".
                            String msg = authCodeResponse.getErrorDescription() != null && !authCodeResponse.getErrorDescription().isEmpty() ? authCodeResponse.getErrorDescription() : EMPTY_STRING;
                            TmoAnalytics.userLoginOutcome("Login", "Auth Code", false, DateUtils.getDuration())
                                    .setLoginFailReason("code=" + authCodeResponse.getResponseCode() + "\nmsg=" + msg).build();
                        } else {
                            TmoAnalytics.userLoginOutcome("Login", "Auth Code", true, DateUtils.getDuration()).build();
                        }
                        // Routing, worked through: a non-empty description is shown as a dialog
                        // whatever the code. Code 200 with no action posts the response to
                        // authCode. Code 404 or 500 posts the fallback flag. Code 403, 401 or 501
                        // posts nothing and leaves loading to doOnComplete.
                        if (authCodeResponse.getErrorDescription() != null && !authCodeResponse.getErrorDescription().isEmpty()) {
                            setIsLoding(false);
                            dialogErrorMessage.postValue(authCodeResponse.getErrorDescription());
                        } else if (authCodeResponse.getResponseCode() == 200) {
                            String action = authCodeResponse.getAction();
                            if (action != null && !action.isEmpty()) {
                                webAction.postValue(authCodeResponse.getAction());
                            } else {
                                authCode.postValue(authCodeResponse);
                            }
                        } else if (authCodeResponse.getResponseCode() > 403 && authCodeResponse.getResponseCode() <= 500) {
                            // The range 403 < code <= 500 covers 404 through 500; 403 itself is
                            // excluded.
                            setIsLoding(false);
                            authCodeFallbackLogin.postValue(true);
                        }

                    }
                }, new Consumer<Throwable>() {
                    // The duration passed to analytics here is
                    // DateUtils.getDuration().
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        String error = throwable.getMessage();

                        // A token mismatch gets one fresh attempt. On the first mismatch, at count
                        // 0, the code clears all stored tokens, restarts the whole chain and
                        // raises the count to 1 after starting it, so loading stays on below. If
                        // the retry mismatches too, count 1 posts the fallback flag, the count
                        // resets to 0 and loading is cleared.
                        if (throwable instanceof DatTokenMisMatchException) {

                            if (retryCount == 0) {
                                DatUtils.clearAllDats(context);
                                authCode(username, password, headers);
                                retryCount++;
                            } else {
                                authCodeFallbackLogin.postValue(true);
                                retryCount = 0;
                            }

                        } else if ("sign_up".equals(error) || (error != null && error.toUpperCase().contains("responseDataJSON".toUpperCase()))) {
                            // Reached for the exact message "sign_up", or for any message
                            // containing RESPONSEDATAJSON in any letter case, such as "missing
                            // responseDataJson". Both request the fallback login.
                            authCodeFallbackLogin.postValue(true);
                        } else if (throwable instanceof FallBackLoginException) {
                            authCodeFallbackLogin.postValue(true);
                        } else {
                            // Everything unclassified is passed to observers unchanged.
                            nalException.postValue(throwable);
                        }
                        // Any error other than a mismatch resets the count, so a later login
                        // starts with its retry available.
                        if (!(throwable instanceof DatTokenMisMatchException)) {
                            retryCount = 0;
                        }
                        // Loading stays on only while a retry is in flight, which is exactly when
                        // the count is 1.
                        if (retryCount == 0) {
                            setIsLoding(false);
                        }
                        // A failure outcome is recorded for every error, including the mismatch
                        // that triggered a retry, so one login can log two failures.
                        TmoAnalytics.userLoginOutcome("Login", "Auth Code", false, DateUtils.getDuration())
                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable)).build();
                    }
                }));
    }

    /**
     * Same structure as authCode, but uses the access-token grant, the accessToken field and
     * accessTokenFallbackLogin. It shares retryCount with authCode.
     */
    private void accessToken(final String userName, final String password, Map<String, String> headers) {
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                    @Override
                    public ObservableSource<DatResponse> apply(DatResponse response) throws Exception {
                        if (response.isSuccess()) {
                            return Observable.just(response);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .doOnNext(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.v("AccessToken -> get dat: received");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.v("AccessToken -> get dat error: " + throwable.getMessage());
                    }
                })
                .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(DatResponse response) throws Exception {
                        TmoAnalytics.userLoginAttempt("Login", "Access Token").build();
                        return controller.loginAccessToken(userName, password, response.getDatToken(), headers);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<AccessTokenResponse>() {
                    @Override
                    public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                        // The analytics outcome is decided separately from the routing below.
                        retryCount = 0;
                        // Callback data present, or a null token, counts as a failure.
                        if (accessTokenResponse.getSprintUserCallBackData() != null) {
                            TmoAnalytics.userLoginOutcome("Login", "Access Token", false, DateUtils.getDuration())
                                    .setLoginFailReason("Sprint User Login").build();
                        } else if (accessTokenResponse.getAccessToken() == null) {
                            String msg = accessTokenResponse.getErrorDescription() != null && !accessTokenResponse.getErrorDescription().isEmpty() ? accessTokenResponse.getErrorDescription() : EMPTY_STRING;
                            TmoAnalytics.userLoginOutcome("Login", "Access Token", false, DateUtils.getDuration())
                                    .setLoginFailReason("code=" + accessTokenResponse.getResponseCode() + "\nmsg=" + msg).build();
                        } else {
                            TmoAnalytics.userLoginOutcome("Login", "Access Token", true, DateUtils.getDuration()).build();
                        }

                        // A description wins over the response code. Only without one does the
                        // code decide: 200 posts either the action or the token, and 404 through
                        // 500 request fallback login.
                        if (accessTokenResponse.getErrorDescription() != null && !accessTokenResponse.getErrorDescription().isEmpty()) {
                            setIsLoding(false);
                            dialogErrorMessage.postValue(accessTokenResponse.getErrorDescription());
                        } else {
                            String action = accessTokenResponse.getAction();
                            if (accessTokenResponse.getResponseCode() == 200) {
                                if (action != null && !action.isEmpty()) webAction.postValue(accessTokenResponse.getAction());
                                else accessToken.postValue(accessTokenResponse);
                            } else if (accessTokenResponse.getResponseCode() > 403 && accessTokenResponse.getResponseCode() <= 500) {
                                setIsLoding(false);
                                accessTokenFallbackLogin.postValue(true);
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String error = throwable.getMessage();
                        // Retry rule as in authCode: the first mismatch clears all stored tokens
                        // and reruns this method, and a second consecutive one posts the fallback
                        // flag.
                        if (throwable instanceof DatTokenMisMatchException ) {
                            if (retryCount == 0) {
                                DatUtils.clearAllDats(context);
                                accessToken(userName, password, headers);
                                retryCount++;}
                            else {
                                accessTokenFallbackLogin.postValue(true);
                                retryCount = 0;
                            }
                        } else if ("sign_up".equals(error) || (error != null && error.toUpperCase().contains("responseDataJSON".toUpperCase()))) {
                            accessTokenFallbackLogin.postValue(true);
                        } else if (throwable instanceof FallBackLoginException) {
                            accessTokenFallbackLogin.postValue(true);
                        } else {
                            nalException.postValue(throwable);
                        }

                        if (!(throwable instanceof DatTokenMisMatchException)) {
                            retryCount = 0;
                        }
                        if (retryCount == 0) {
                            setIsLoding(false);
                        }

                        TmoAnalytics.userLoginOutcome("Login", "Access Token", false, DateUtils.getDuration())
                                .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable)).build();
                    }
                }));
    }

    /**
     * Does not post loading as true itself, so any spinner comes from the caller, but clears it on
     * completion or error. isAuthCode, params, actionName and userName are all forwarded to
     * controller.startServerAction along with the token.
     */
    public void startServerAction(final boolean isAuthCode,
                                  final Map<String, String> params,
                                  final String actionName,
                                  final String userName) {

        compositeDisposable.add(
                nalControllerDat.getEnrichmentOrLDat()
                        .take(1)
                        .flatMap(new Function<DatResponse, ObservableSource<Response>>() {
                            @Override
                            public ObservableSource<Response> apply(DatResponse response) throws Exception {
                                if (response.isSuccess()) {
                                    return controller.startServerAction(response.getDatToken(),
                                            isAuthCode,
                                            params,
                                            actionName,
                                            userName);
                                }
                                return Observable.error(response.getASDKException());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                setIsLoding(false);
                            }
                        })
                        .subscribe(new Consumer<Response>() {
                            @Override
                            public void accept(Response response) throws Exception {
                                // The result's runtime type picks the target: an
                                // AccessTokenResponse goes to accessToken and an AuthCodeResponse
                                // to authCode. A null response, a null result or any other type
                                // posts nothing.
                                if (response == null || response.getResult() == null) return;
                                if (response.getResult() instanceof AccessTokenResponse) {
                                    AccessTokenResponse accessTokenResponse = (AccessTokenResponse) response.getResult();
                                    accessToken.postValue(accessTokenResponse);
                                } else if (response.getResult() instanceof AuthCodeResponse) {
                                    AuthCodeResponse authCodeResponse = (AuthCodeResponse) response.getResult();
                                    authCode.postValue(authCodeResponse);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                setIsLoding(false);
                                // The failure is labelled as an access-token login whatever
                                // isAuthCode was.
                                TmoAnalytics.userLoginOutcome("Login", "Access Token", false, DateUtils.getDuration())
                                        .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable)).build();
                                // An error is withheld only when its message equals the
                                // USER_CLOSED_UI description, ignoring case, and it is not an
                                // SDKIOException. A null message is always posted. For example, a
                                // user-closed message on any other throwable is dropped, but the
                                // same message on an SDKIOException is posted.
                                if (throwable.getMessage() == null || !throwable.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException)
                                    nalException.postValue(throwable);
                            }
                        })
        );
    }

    /**
     * Unlike login, sign-up performs no input validation; the network check is the only guard
     * before loading is shown.
     */
    public void signUp(final boolean isAuthCode,
                       final Map<String, String> params, final String username
    ) {
        if (!isNetworkAvailable()) return;
        setIsLoding(true);
        if (isAuthCode) {
            signUpAuthCode(params, username);
        } else {
            signUpAccessToken(params, username);
        }

    }

    /**
     * Public, so it can be called without signUp. In that case neither the network check nor the
     * loading post happens, though doOnTerminate still posts false at the end.
     */
    public void signUpAccessToken(final Map<String, String> params, final String username) {
        compositeDisposable.add(
                nalControllerDat.getEnrichmentOrLDat()
                        .take(1)
                        .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                            @Override
                            public ObservableSource<DatResponse> apply(DatResponse response) throws Exception {
                                if (response.isSuccess()) {
                                    return Observable.just(response);
                                }
                                return Observable.error(response.getASDKException());
                            }
                        })
                        .map(new Function<DatResponse, String>() {
                            @Override
                            public String apply(DatResponse datResponse) throws Exception {
                                return datResponse.getDatToken();
                            }
                        })
                        .flatMap(new Function<String, ObservableSource<AccessTokenResponse>>() {
                            @Override
                            public ObservableSource<AccessTokenResponse> apply(String datToken) throws Exception {
                                // false is passed next to the token, where signUpAuthCode passes
                                // true.
                                return controller.signUpAccessToken(username,datToken,false,params);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                setIsLoding(false);
                            }
                        })
                        .subscribe(new Consumer<AccessTokenResponse>() {
                                       @Override
                                       public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                                           // Any delivered response is logged as a success and
                                           // posted to accessToken without checking its code or
                                           // action.
                                           TmoAnalytics.userLoginOutcome("Login", "Access Token Sign Up", true, DateUtils.getDuration()).build();
                                           accessToken.postValue(accessTokenResponse);
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // The failure reason here is the raw message, not the
                                        // ExceptionHandler details used by the login flows.
                                        TmoAnalytics.userLoginOutcome("Login", "Access Token Sign Up", false, DateUtils.getDuration())
                                                .setLoginFailReason(throwable.getMessage()).build();
                                        if (throwable.getMessage() == null || !throwable.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException)
                                            nalException.postValue(throwable);
                                    }
                                })
        );

    }

    /**
     * Twin of signUpAccessToken for the auth-code grant. It is also public and callable without
     * signUp's checks.
     */
    public void signUpAuthCode( final Map<String, String> params, final String username
    ) {
        compositeDisposable.add(
                nalControllerDat.getEnrichmentOrLDat()
                        .take(1)
                        .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                            @Override
                            public ObservableSource<DatResponse> apply(DatResponse response) throws Exception {
                                if (response.isSuccess()) {
                                    return Observable.just(response);
                                }
                                return Observable.error(response.getASDKException());
                            }
                        })
                        .map(new Function<DatResponse, String>() {
                            @Override
                            public String apply(DatResponse datResponse) throws Exception {
                                return datResponse.getDatToken();
                            }
                        })
                        .flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                            @Override
                            public ObservableSource<AuthCodeResponse> apply(String datToken) throws Exception {
                                return controller.signUpAuthCode(username,datToken,true,params);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                               setIsLoding(false);
                            }
                        })
                        .subscribe(new Consumer<AuthCodeResponse>() {
                                       @Override
                                       public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                           TmoAnalytics.userLoginOutcome("Login", "Auth Code Sign Up", true, DateUtils.getDuration()).build();
                                           authCode.postValue(authCodeResponse);
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        TmoAnalytics.userLoginOutcome("Login", "Auth Code Sign Up", false, DateUtils.getDuration())
                                                .setLoginFailReason(throwable.getMessage()).build();
                                        if (throwable.getMessage() == null || !throwable.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException)
                                            nalException.postValue(throwable);
                                    }
                                })
        );

    }


    /**
     * take(1) limits this to the first token from getLDat, after which completion clears loading.
     * On error only nalException is posted; this branch does not post loading as false.
     */
    public void getlDatToken() {
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getLDat()
                .take(1)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.d("post value L-Dat");
                        // Only the token string is posted. Unlike the login chains, this does not
                        // check whether the response succeeded.
                        lDatToken.postValue(datResponse.getDatToken());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.d("post value L-Dat error: " + throwable.getMessage());
                        nalException.postValue(throwable);
                    }
                }));
    }

    /**
     * There is no take(1) here, so every emission from getEnrichmentDat posts a token. Loading is
     * cleared only when that source completes.
     */
    public void getEnrichmentDatToken() {
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getEnrichmentDat()
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.d("post value Enrichment-Dat");
                        enrichmentDatToken.postValue(datResponse.getDatToken());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.d("post value Enrichment-Dat error: " + throwable.getMessage());
                        nalException.postValue(throwable);
                    }
                }));
    }

    /**
     * As in getEnrichmentDatToken, every emission of getAkaDat is posted and loading clears only
     * on completion.
     */
    public void getAkaDatToken() {
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getAkaDat()
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<DatResponse>() {
                    @Override
                    public void accept(DatResponse datResponse) throws Exception {
                        Timber.d("post value AKA-Dat");
                        akaDatToken.postValue(datResponse.getDatToken());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.d("post value AKA-Dat error: " + throwable.getMessage());
                        nalException.postValue(throwable);
                    }
                }));
    }

    /**
     * The dialog text depends on the RnR hint flag at call time. A null or empty username shows it
     * before the network is checked. A valid one continues to the network check, then shows
     * loading and records the login id.
     */
    public void forgotPassword(final boolean isAuthCode,
                               final Map<String, String> params,
                               final String username) {

        final String errorMessage = RunTimeVariables.getInstance().isRnRConfigTextHint() ?
                context.getString(R.string.rnr_forgot_password_error_dialog_text)
                :
                context.getString(R.string.forgot_password_error_dialog_text);

        if (!isValidUserId(username)) {
            dialogErrorMessage.postValue(errorMessage);
            return;
        }

        if (!isNetworkAvailable()) return;

        setIsLoding(true);
        GenerateRemReport.getPrimaryAppParams().setLOGINID(username);

        if (isAuthCode) {
            authCodeForgotPassword(username, params);
        } else {
            accessTokenForgotPassword(username, params);
        }
    }

    /**
     * Gets the token, extracts its string and calls controller.forgotPasswordAuthCode with it.
     * doOnTerminate clears loading before either consumer runs.
     */
    private void authCodeForgotPassword(final String username, final Map<String, String> params) {
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<DatResponse>>() {
                    @Override
                    public ObservableSource<DatResponse> apply(DatResponse response) throws Exception {
                        if (response.isSuccess()) {
                            return Observable.just(response);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(String datToken) throws Exception {
                        return controller.forgotPasswordAuthCode(context,params,datToken,username);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<AuthCodeResponse>() {
                                   @Override
                                   public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                       TmoAnalytics.userLoginOutcome("Login", "Auth Code Forgot Password", true, DateUtils.getDuration()).build();
                                       authCode.postValue(authCodeResponse);
                                   }
                               },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                TmoAnalytics.userLoginOutcome("Login", "Auth Code Forgot Password", false, DateUtils.getDuration())
                                        .setLoginFailReason(throwable.getMessage()).build();
                                // A BAD_REQUEST ASDKException shows its message as a dialog and
                                // stops. Other ASDKException codes fall through to the general
                                // USER_CLOSED_UI filter below.
                                if (throwable instanceof ASDKException) {
                                    ASDKException asdkException = (ASDKException) throwable;
                                    if (asdkException.getCode().equals(ExceptionCode.BAD_REQUEST.error_code)) {
                                        dialogErrorMessage.postValue(asdkException.getMessage());
                                        return;
                                    }
                                }

                                if (throwable.getMessage() == null || !throwable.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException)
                                    nalException.postValue(throwable);
                            }
                        })
        );
    }

    /**
     * Same flow as authCodeForgotPassword, but checks the token and calls
     * controller.forgotPasswordAccessToken within a single flatMap.
     */
    private void accessTokenForgotPassword(final String username, final Map<String, String> params) {
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(DatResponse response) throws Exception {
                        if (response.isSuccess()) {
                            return controller.forgotPasswordAccessToken(context,params,response.getDatToken(),username);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<AccessTokenResponse>() {
                               @Override
                               public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                                   TmoAnalytics.userLoginOutcome("Login", "Access Token Forgot Password", true, DateUtils.getDuration()).build();
                                   accessToken.postValue(accessTokenResponse);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                TmoAnalytics.userLoginOutcome("Login", "Access Token Forgot Password", false, DateUtils.getDuration())
                                        .setLoginFailReason(throwable.getMessage()).build();
                                if (throwable instanceof ASDKException) {
                                    ASDKException asdkException = (ASDKException) throwable;
                                    if (asdkException.getCode().equals(ExceptionCode.BAD_REQUEST.error_code)) {
                                        dialogErrorMessage.postValue(asdkException.getMessage());
                                        return;
                                    }
                                }

                                if (throwable.getMessage() == null || !throwable.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException)
                                    nalException.postValue(throwable);
                            }
                        })
        );
    }

    /**
     * Loading is posted here and again inside each helper. isAuthCoe, as spelled, picks the
     * helper.
     */
    public void bioRegistration(final UserInfo userInfo,
                                final boolean isAuthCoe,
                                final Map<String, String> headers) {
        setIsLoding(true);
        if (isAuthCoe) {
            bioRegistrationAuthCode(userInfo, headers);
        } else {
            bioRegistrationAccessToken(userInfo, headers);
        }

    }

    /**
     * Stores the headers unconditionally, even null, then records a registration attempt and
     * resets the timer before the chain starts. canSendBioChangeEmail is read when the token
     * arrives, so it reflects the most recent biometric authentication failure that carried a
     * deregister action or NO_MATCH.
     */
    private void bioRegistrationAuthCode(final UserInfo userInfo, Map<String, String> headers) {

        RunTimeVariables.getInstance().setOauthParams(headers);

        // start timer, progress, and analytics
        setIsLoding(true);
        TmoAnalytics.userLoginAttempt(isFingerPrintBioMetric() ? "Fingerprint_Registration" : "Face Id_Registration", "Auth Code").build();
        DateUtils.setStartTime(System.currentTimeMillis());

        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(DatResponse response) throws Exception {
                        // subscribeOn(Schedulers.io()) below moves the subscription to
                        // getEnrichmentOrLDat onto an IO thread, and observeOn brings results back
                        // to the main thread.
                        if (response.isSuccess()) {
                            String uuid = controller.getUUID();
                            return controller.basRegistrationAuthCode(userInfo, uuid, response.getDatToken(), canSendBioChangeEmail);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<AuthCodeResponse>() {
                               @Override
                               public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                   // A successful registration consumes the email flag. A later
                                   // registration therefore sends false unless another deregister
                                   // action sets it again.
                                   canSendBioChangeEmail = false;
                                   String action = authCodeResponse.getAction();
                                   if (action != null && !action.isEmpty()) {
                                       webAction.postValue(authCodeResponse.getAction());
                                   } else {
                                       authCode.postValue(authCodeResponse);
                                   }

                                   TmoAnalytics.userLoginOutcome(isFingerPrintBioMetric() ? "Fingerprint_Registration" : "Face Id_Registration", "Auth Code", true, DateUtils.getDuration()).build();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                setIsLoding(false);
                                // The fallback response is built from the controller's current
                                // code with an empty action list before the error is classified,
                                // so getCurrentAuthCode runs on every failure.
                                AuthCodeResponse authCodeResponse = new AuthCodeResponse(controller.getCurrentAuthCode(context), new ArrayList<>(), null);
                                // A cancel is reported as an ordinary result: a fresh response
                                // with the current code and the session's actions goes to
                                // authCode, not to an error field.
                                if (throwable.getMessage() != null && throwable.getMessage().contains(CANCELED)) {
                                    AuthCodeResponse response = new AuthCodeResponse(controller.getCurrentAuthCode(context), GenerateRemReport.getSessionActions(), null);
                                    authCode.postValue(response);
                                } else if (throwable instanceof DorroTroException) {
                                    // Only DorroTro code "103" is split further. NO_MATCH opens
                                    // the deregister prompt with email disabled, lockout shows the
                                    // lockout dialog, and any other message goes to
                                    // authCodeDorroTroError. Any other code goes straight to
                                    // authCodeDorroTroError.
                                    if (((DorroTroException) throwable).getCode().equals("103")) {
                                        if (throwable.getMessage() != null && throwable.getMessage().contains(NO_MATCH)) {
                                            Timber.e("Got NO_MATCH, deregister:");
                                            deregisterFlow.postValue(false);
                                        } else if (throwable.getMessage() != null && throwable.getMessage().contains(USER_LOCKOUT)) {
                                            authCodeResponse.setErrorMessage(throwable.getMessage());
                                            dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ?
                                                    R.string.nok_nok_user_lockout_face_error_message
                                                    :
                                                    R.string.nok_nok_user_lockout_fingerprint_error_message));
                                        } else {
                                            authCodeResponse.setErrorMessage(throwable.getMessage());
                                            authCodeDorroTroError.postValue(authCodeResponse);
                                        }
                                    } else {
                                        authCodeResponse.setErrorMessage(throwable.getMessage());
                                        authCodeDorroTroError.postValue(authCodeResponse);
                                    }

                                } else if (throwable.getMessage() != null && throwable.getMessage().contains(USER_LOCKOUT)) {
                                    authCodeResponse.setErrorMessage(throwable.getMessage());
                                    dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ?
                                            R.string.nok_nok_user_lockout_face_error_message
                                            :
                                            R.string.nok_nok_user_lockout_fingerprint_error_message));
                                } else if (throwable instanceof SDKIOException) {
                                    // IamAccountNotFoundException is not singled out here, unlike
                                    // in authentication, so it ends up in authCodeDorroTroError.
                                    nalException.postValue(throwable);
                                } else {
                                    authCodeResponse.setErrorMessage(throwable.getMessage());
                                    authCodeDorroTroError.postValue(authCodeResponse);
                                }
                                // The fail reason is the raw message here, while the access-token
                                // twin uses the ExceptionHandler details.
                                TmoAnalytics.userLoginOutcome(isFingerPrintBioMetric() ? "Fingerprint_Registration" : "Face Id_Registration", "Auth Code", false, DateUtils.getDuration())
                                        .setLoginFailReason(throwable.getMessage()).build();
                            }
                        }));
    }

    /**
     * Access-token twin of bioRegistrationAuthCode. It posts to accessToken and
     * accessTokenDorroTroError and uses controller.getCurrentAccessToken for the synthetic error
     * response.
     */
    private void bioRegistrationAccessToken(final UserInfo userInfo, Map<String, String> headers) {

        RunTimeVariables.getInstance().setOauthParams(headers);

        // start timer, progress, and analytics
        setIsLoding(true);
        TmoAnalytics.userLoginAttempt(isFingerPrintBioMetric() ? "Fingerprint_Registration" : "Face Id_Registration", "Access Token").build();
        DateUtils.setStartTime(System.currentTimeMillis());

        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(DatResponse response) throws Exception {
                        if (response.isSuccess()) {
                            String uuid = controller.getUUID();
                            return controller.basRegistrationAccessToken(userInfo, uuid, response.getDatToken(), canSendBioChangeEmail);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<AccessTokenResponse>() {
                               @Override
                               public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                                   // As in the auth-code path, success clears the email flag
                                   // before routing.
                                   canSendBioChangeEmail = false;
                                   String action = accessTokenResponse.getAction();
                                   if (action != null && !action.isEmpty()) {
                                       webAction.postValue(accessTokenResponse.getAction());
                                   } else {
                                       accessToken.postValue(accessTokenResponse);
                                   }

                                   TmoAnalytics.userLoginOutcome(isFingerPrintBioMetric() ? "Fingerprint_Registration" : "Face Id_Registration", "Access Token", true, DateUtils.getDuration()).build();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                setIsLoding(false);
                                AccessTokenResponse accessTokenResponse = new AccessTokenResponse(controller.getCurrentAccessToken(context), new ArrayList<>(), null);
                                if (throwable.getMessage() != null && throwable.getMessage().contains(CANCELED)) {
                                    AccessTokenResponse response = new AccessTokenResponse(controller.getCurrentAccessToken(context), GenerateRemReport.getSessionActions(), null);
                                    accessToken.postValue(response);
                                } else if (throwable instanceof DorroTroException) {
                                    if (((DorroTroException)throwable).getCode().equals("103")) {
                                        if (throwable.getMessage() != null && throwable.getMessage().contains(NO_MATCH)) {
                                            Timber.e("Got NO_MATCH, deregister:");
                                            deregisterFlow.postValue(false);
                                        } else if (throwable.getMessage() != null && throwable.getMessage().contains(USER_LOCKOUT)) {
                                            accessTokenResponse.setErrorMessage(throwable.getMessage());
                                            dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ?
                                                    R.string.nok_nok_user_lockout_face_error_message
                                                    :
                                                    R.string.nok_nok_user_lockout_fingerprint_error_message));
                                        } else {
                                            accessTokenResponse.setErrorMessage(throwable.getMessage());
                                            accessTokenDorroTroError.postValue(accessTokenResponse);
                                        }
                                    } else {
                                        accessTokenResponse.setErrorMessage(throwable.getMessage());
                                        accessTokenDorroTroError.postValue(accessTokenResponse);
                                    }
                                } else if (throwable.getMessage() != null && throwable.getMessage().contains(USER_LOCKOUT)) {
                                    accessTokenResponse.setErrorMessage(throwable.getMessage());
                                    dialogErrorMessage.postValue(context.getString(BasUtils.getBioMetricType(context).equals(BasUtils.BiometryType.FaceId.toString()) ?
                                            R.string.nok_nok_user_lockout_face_error_message
                                            :
                                            R.string.nok_nok_user_lockout_fingerprint_error_message));
                                } else if (throwable instanceof SDKIOException) {
                                    nalException.postValue(throwable);
                                } else {
                                    accessTokenResponse.setErrorMessage(throwable.getMessage());
                                    accessTokenDorroTroError.postValue(accessTokenResponse);
                                }
                                TmoAnalytics.userLoginOutcome(isFingerPrintBioMetric()
                                        ? "Fingerprint_Registration" : "Face Id_Registration", "Access Token"
                                        , false, DateUtils.getDuration())
                                        .setLoginFailReason(ExceptionHandler.getInstance()
                                                .getErrorDetails(throwable)).build();
                            }
                        }));

    }

    /**
     * Anything other than the FaceId name counts as fingerprint, including an empty or
     * unrecognised preference. It compares with name(), while the lockout dialogs compare
     * getBioMetricType with toString().
     */
    private boolean isFingerPrintBioMetric() {
        return !BasUtils.getPreferredBioMetricType(context).equals(BasUtils.BiometryType.FaceId.name());
    }


    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    /**
     * Called from the constructor, and each extra call adds another subscription to
     * compositeDisposable. Emissions are received on the main thread and ignored. With no error
     * consumer, an error from webViewAction goes to RxJava's global error handler.
     */
    public void handleWebViewActions() {
        compositeDisposable.add(
                controller.webViewAction()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<WebViewAction>() {
                                    @Override
                                    public void accept(WebViewAction webAction) throws Exception {

                                    }
                                }
                        )
        );
    }

    /**
     * Returns true only when both inputs are valid; shouldShowDialog holds that validity, not a
     * request to show anything. Whatever showDialog is, an invalid id or password posts the same
     * dialog text, since all three branches post errDialog. For example, ("sam", "1234") fails the
     * password rule, posts the dialog and returns false, while ("sam", "12345") passes silently.
     */
    public boolean validateLoginParams(final String userId, final String password, boolean showDialog) {
        boolean shouldShowDialog = isValidUserId(userId) && isValidPassword(password);

        String errDialog = RunTimeVariables.getInstance().isRnRConfigTextHint() ?
                context.getString(R.string.rnr_login_error_dialog_text)
                :
                context.getString(R.string.login_error_dialog_text);

        if (showDialog && !shouldShowDialog) {
           dialogErrorMessage.postValue(errDialog);
       } else if (!isValidUserId(userId)) {
           dialogErrorMessage.postValue(errDialog);
       } else if (!isValidPassword(password)) {
           dialogErrorMessage.postValue(errDialog);
       }
        // This alert event is sent on every call, including when both inputs are valid.
        TmoAnalytics.alertView("").alertMessage(context.getString(R.string.valid_username_password)).setAlertTitle("").setPageId("NAL").build();
        return shouldShowDialog;
    }

    /**
     * Needs at least five characters: "abcd" fails and "abcde" passes. Whitespace counts, so five
     * spaces pass.
     */
    private boolean isValidPassword(String input) {
        return (input != null
                && !input.isEmpty()) && input.length() > 4;
    }

    /**
     * Any non-empty string passes, including a single space; no format is checked.
     */
    private boolean isValidUserId(String input) {
        return (input != null
                && !input.isEmpty());
    }

    /**
     * Posts the no-network dialog itself, so callers only need to return on false.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
            dialogErrorMessage.postValue(context.getString(R.string.no_network_notice));
            return false;
        }
        return true;
    }

    /**
     * The getters hand out the internal fields. Those typed as MutableLiveData let callers post
     * values too, while the LiveData-typed ones do not.
     */
    public LiveData<String> dialogErrorMessage() {
        return dialogErrorMessage;
    }

    public LiveData<AuthCodeResponse> getAuthCode() {
        return authCode;
    }

    public LiveData<AccessTokenResponse> getAccessToken() {
        return accessToken;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Uses postValue so it can be called from Rx threads. A true quickly followed by false may
     * reach observers as false alone.
     */
    public void setIsLoding(boolean isLoding) {
        isLoading.postValue(isLoding);
    }

    public LiveData<String> lDatToken() {
        return lDatToken;
    }

    public MutableLiveData<AuthCodeResponse> getAuthCodeDorroTroError() {
        return authCodeDorroTroError;
    }

    public MutableLiveData<AccessTokenResponse> getAccessTokenDorroTroError() {
        return accessTokenDorroTroError;
    }

    public LiveData<String> enrichmentDatToken() {
        return enrichmentDatToken;
    }

    public LiveData<String> akaDatToken() {
        return akaDatToken;
    }

    public MutableLiveData<String> getWebAction() {
        return webAction;
    }

    public MutableLiveData<Boolean> getAccessTokenFallbackLogin() {
        return accessTokenFallbackLogin;
    }

    public MutableLiveData<Boolean> getAuthCodeFallbackLogin() {
        return authCodeFallbackLogin;
    }

    public MutableLiveData<Throwable> getNalException() {
        return nalException;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null check makes a repeated onCleared call do nothing.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }


    /**
     * Derives display state from the not-me flag, the stored user id and the NalView's custom
     * details, then drives NalOverride with a series of calls. Later calls win for the same
     * control, so the order of the blocks decides what is finally shown. userInfo.getUserId() must
     * not be null, because isEmpty is called on it directly.
     */
    public void updateNalActivityView(NalView nalView, UserInfo userInfo) throws ASDKException {
        boolean mdnReg;
        String mdn;
        boolean customNotMe = false;
        SpannableStringBuilder headerText = new SpannableStringBuilder("");
        SpannableStringBuilder headerTextNotMe = new SpannableStringBuilder("");
        String customName = "";
        SpannableStringBuilder ctaPaymentText = new SpannableStringBuilder("");

        // True for a not-me user; this flag's block overrides the user-id decisions made earlier
        // in the method.
        mdnReg = RunTimeVariables.getInstance().isNotMeUser();
        mdn = userInfo.getUserId();

        // With no custom details, every text stays an empty builder and customNotMe stays false.
        if (nalView.getUserCustomDetails() != null) {
            if (nalView.getUserCustomDetails().getHeaderText() != null) {
                headerText = nalView.getUserCustomDetails().getHeaderText();
            }
            if (userInfo.getFirstName() != null) {
                customName = userInfo.getFirstName();
            }
            // customNotMe can only become true here; the assignment copies the value just tested.
            if (nalView.getUserCustomDetails().isCustomNotMe()) {
                customNotMe = nalView.getUserCustomDetails().isCustomNotMe();
            }

            UserNotMeCustomNal userNotMeCustomNal = nalView.getUserCustomDetails().getUserNotMeCustomNal();

            if (userNotMeCustomNal != null) {
                // headerTextNotMe may become null here if the custom object holds none. The not-me
                // branch checks for null before using it.
                headerTextNotMe = userNotMeCustomNal.getHeaderTextNotMe();
            }

            if (nalView.getUserCustomDetails().getCtaPaymentText() != null) {
                ctaPaymentText = nalView.getUserCustomDetails().getCtaPaymentText();
            }
        }
        // Payment text is always applied, and is empty when no custom text exists.
        nalOverride.setUnauthorizedPaymentText(ctaPaymentText);

        String loginId = userInfo.getFirstName();

        // True whenever a user id is stored; the primary and secondary branches below depend on
        // it.
        boolean canShowUserID = !mdn.isEmpty();

        //USERID DATA
        if (nalView.isShowUserId()) {

            //ONLY ENABLE IF mdn IS EMPTY
            if (mdn.isEmpty()) {
                // With showUserId set, the field is editable only when no id is stored, and it is
                // always shown.
                nalOverride.enableUserid(true);
            } else {
                nalOverride.enableUserid(false);
            }
            nalOverride.showUserid(true);

        } else {

            // Without showUserId, a stored id hides and locks the field. canShowUserID equals
            // !mdn.isEmpty(), so the inner test always passes here. With no id, neither call is
            // made and later blocks decide.
            if (!mdn.isEmpty()) {
                if (canShowUserID) {
                    nalOverride.enableUserid(false);
                    nalOverride.showUserid(false);
                }
            }

        }

        // The returning-user header needs both a stored id and a non-empty first name. For
        // example, id "user1" with a null first name takes the else branch, so the default header
        // image and text appear and the field is re-enabled.
        if (canShowUserID && loginId != null && !loginId.isEmpty()) { //RETURNING PRIMARY
            updateHeaders(nalView, loginId);

            nalOverride.setSignInReturnText();
        } else {
            nalOverride.setHeaderImage();
            nalOverride.setHeaderText(headerText);
            nalOverride.enableUserid(true);
        }

        // The not-me case overrides earlier settings: the id field is shown and editable and
        // not-me is hidden. Sign-up is forced on even if updateTmoidButton just hid it. A
        // non-empty not-me header replaces the header set above.
        if (mdnReg) {
            updateTmoidButton(nalView);
            nalOverride.showNotme(false, "");
            nalOverride.enableUserid(true);
            nalOverride.showUserid(true);
            nalOverride.showSignup(true);

            if (headerTextNotMe != null && headerTextNotMe.length() > 0) {
                nalOverride.setHeaderText(headerTextNotMe);
            }

        } else {
            // No stored id: sign-up follows the NalView, not-me is hidden and the field is
            // enabled. mdn.isEmpty() is always true in this branch.
            if (!canShowUserID) { //PRIMARY
                updateTmoidButton(nalView);
                nalOverride.showNotme(false, loginId);
                if (mdn.isEmpty()) {
                    nalOverride.enableUserid(true);
                }
            } else { //SECONDARY
                // Stored id, not a not-me user: the id is filled in and locked and sign-up is
                // hidden. Not-me is shown with an empty label that the block below replaces.
                nalOverride.showSignup(false);
                nalOverride.setUserID(mdn);
                nalOverride.enableUserid(false);
                nalOverride.showNotme(true, "");

                if (nalView.isShowNotMe()) {
                    // Label choice: customName, which is the user's first name here, when it is
                    // non-empty and customNotMe is set. When customNotMe is set but the name is
                    // empty, loginId is used, which passes "" or null. Otherwise the label is the
                    // literal "me". With showNotMe off, not-me is hidden.
                    if (!customName.equalsIgnoreCase("") && customNotMe) {
                        nalOverride.showNotme(true, customName);
                    } else if (customNotMe) {
                        nalOverride.showNotme(true, loginId);
                    } else {
                        nalOverride.showNotme(true, "me");
                    }

                } else {
                    nalOverride.showNotme(false, loginId);
                }
            }
        }

        // KLMI and the back button are applied last and depend only on the NalView and UserInfo
        // flags, not on the branches above.
        updateKlmi(nalView, userInfo);

        updateBackButton(nalView);
    }

    /**
     * Calls RasAgentImpl.getAuthCode directly with params and the token, bypassing controller. The
     * context parameter shadows the field inside this method.
     */
    public void doSilentAuthCodeCall(final Context context, final Map<String, String> params) {
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        return Observable.just(response);
                    }
                    return Observable.error(response.getASDKException());
                })
                .doOnNext(response -> Timber.v("AuthCode: authCode -> get dat: received"))
                .doOnError(throwable -> Timber.v("AuthCode: authCode -> get dat error: " + throwable.getMessage()))
                .flatMap(response -> {
                    TmoAnalytics.userLoginAttempt("Silent Login", "Auth Code").build();
                    // The doOnComplete below sits before observeOn, so it runs on the emitting
                    // thread; postValue accepts any thread.
                    return RasAgentImpl.getInstance().getAuthCode(context, params, null, null, response.getDatToken());
                })
                .doOnComplete(() -> setIsLoding(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getauthCode() == null) {
                        String msg = response.getErrorDescription() != null && !response.getErrorDescription().isEmpty() ? response.getErrorDescription() : EMPTY_STRING;
                        TmoAnalytics.userLoginOutcome("Silent Login", "Auth Code", false, DateUtils.getDuration())
                                .setLoginFailReason("code=" + response.getResponseCode() + "\nmsg=" + msg).build();
                    } else {
                        TmoAnalytics.userLoginOutcome("Silent Login", "Auth Code", true, DateUtils.getDuration()).build();
                    }

                    // Silent login is marked true for any delivered response, even one without a
                    // code that analytics just logged as a failure.
                    RunTimeVariables.getInstance().setSilentLogin(true);
                    final String action = response.getAction();
                    // TextUtils.isEmpty treats both null and "" as no action, so such responses go
                    // to authCode.
                    if (TextUtils.isEmpty(action)) {
                        authCode.postValue(response);
                    } else {
                        webAction.postValue(action);
                    }

                },
                        throwable -> {
                            // Every error reaches nalException here; there is no USER_CLOSED_UI
                            // filter as in the interactive flows.
                            setIsLoding(false);
                            TmoAnalytics.userLoginOutcome("Silent Login", "Auth Code", false, DateUtils.getDuration())
                                    .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable)).build();
                            nalException.postValue(throwable);
                        }));
    }

    /**
     * Access-token twin of doSilentAuthCodeCall, calling RasAgentImpl.getAccessToken and posting
     * to accessToken.
     */
    public void doSilentAccessTokenCall(final Context context, final Map<String, String> params) {
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        return Observable.just(response);
                    }
                    return Observable.error(response.getASDKException());
                })
                .doOnNext(response -> Timber.v("Access Token: Access Token -> get dat: received"))
                .doOnError(throwable -> Timber.v("Access Token: Access Token -> get dat error: " + throwable.getMessage()))
                .flatMap(response -> {
                    TmoAnalytics.userLoginAttempt("Silent Login", "Access Token").build();
                    return RasAgentImpl.getInstance().getAccessToken(context, params, null, null, response.getDatToken());
                })
                .doOnComplete(() -> setIsLoding(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getAccessToken() == null) {
                        String msg = response.getErrorDescription() != null && !response.getErrorDescription().isEmpty() ? response.getErrorDescription() : EMPTY_STRING;
                        TmoAnalytics.userLoginOutcome("Silent Login", "Access Token", false, DateUtils.getDuration())
                                .setLoginFailReason("code=" + response.getResponseCode() + "\nmsg=" + msg).build();
                    } else {
                        TmoAnalytics.userLoginOutcome("Silent Login", "Access Token", true, DateUtils.getDuration()).build();
                    }
                    RunTimeVariables.getInstance().setSilentLogin(true);
                    final String action = response.getAction();
                    if (TextUtils.isEmpty(action)) {
                        accessToken.postValue(response);
                    } else {
                        webAction.postValue(action);
                    }
                           },
                        throwable -> {
                            setIsLoding(false);
                            TmoAnalytics.userLoginOutcome("Silent Login", "Access Token", false, DateUtils.getDuration())
                                    .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(throwable)).build();
                            nalException.postValue(throwable);
                        }));
    }

    /**
     * Runs only while the global config-called flag is unset. The flag is set right after the
     * request is connected, not when it finishes, so a failed or slow request still prevents later
     * calls. The connection's Disposable is not stored, so clearing the ViewModel does not cancel
     * this request.
     */
    public void callConfigService(final Context context) {
        if (!RunTimeVariables.getInstance().isConfigServiceCalled()) {
            nalControllerDat.getEnrichmentOrLDat()
                    .take(1)
                    .flatMap(response -> {
                        if (response.isSuccess()) {
                            // Only a non-empty configuration is saved; null or "" leave the stored
                            // value untouched.
                            return ConfigAgent.INSTANCE.getConfiguration(context, response.getDatToken())
                                    .doOnNext(config -> {
                                        if (config != null && !config.isEmpty()) {
                                            ConfigurationPref configurationPref = new ConfigurationPref(context);
                                            String clientId = RunTimeVariables.getInstance().getClientId();
                                            // The key is the environment and client id,
                                            // lower-cased and joined by an underscore. For
                                            // example, environment "PROD" and client id "AbC" give
                                            // "prod_abc".
                                            configurationPref.setString(
                                                    RunTimeVariables.getInstance().getEnvironment().toLowerCase() + "_" + clientId.toLowerCase(), config);
                                        }
                                    });

                        }
                        // An unsuccessful token emits "" and nothing is saved, though the called
                        // flag is still set below.
                        return Observable.just("");
                    })
                    .publish()
                    .connect();
            RunTimeVariables.getInstance().setConfigServiceCalled(true);
        }
    }

    /**
     * Mirrors the NalView flag onto the back button.
     */
    private void updateBackButton(NalView nalView) {
        if (nalView.isShowBackButton()) {
            nalOverride.showBackButton(true);
        } else {
            nalOverride.showBackButton(false);
        }
    }

    /**
     * KLMI shows only when the NalView allows it, the user is not both bio-enabled and
     * bio-registered, and this is not a not-me user. For example, enabled true, registered false
     * and not-me false shows it; enabled and registered both true hides it.
     */
    private void updateKlmi(NalView nalView, UserInfo userInfo) {
        if (nalView.isShowKLMI()) {
            if (userInfo.isBioEnabled() && userInfo.isBioRegistered()) {
                nalOverride.showKlmi(false);
            } else {
                nalOverride.showKlmi(!RunTimeVariables.getInstance().isNotMeUser());
            }

        } else {
            nalOverride.showKlmi(false);
        }
    }

    /**
     * Sign-up visibility follows the NalView flag; callers may override it afterwards, as the
     * not-me branch does.
     */
    void updateTmoidButton(NalView nalView) {
        if (nalView.isShowGetTmoidButton()) {
            nalOverride.showSignup(true);
        } else {
            nalOverride.showSignup(false);
        }

    }

    /**
     * customName here comes from the custom details, unlike the first name used in
     * updateNalActivityView, and an empty customName falls back to loginId. For example,
     * customName "" and loginId "Sam" with both default flags set gives a default header image and
     * text for "Sam".
     */
    private void updateHeaders(NalView nalView, String loginId) {
        SpannableStringBuilder returnHeaderText = new SpannableStringBuilder("");
        String customName = "";
        SpannableStringBuilder returnCustomText = new SpannableStringBuilder("");

        if (nalView.getUserCustomDetails() != null) {

            if (nalView.getUserCustomDetails().getReturnHeaderText() != null) {
                returnHeaderText = nalView.getUserCustomDetails().getReturnHeaderText();
            }

            if (nalView.getUserCustomDetails().getCustomName() != null) {
                customName = nalView.getUserCustomDetails().getCustomName();
            }

            SpannableStringBuilder defaultReturnHeaderText = nalView.getUserCustomDetails().getDefaultReturnHeaderText();
            if (defaultReturnHeaderText != null) {
                returnCustomText = defaultReturnHeaderText;
            }
        }

        if (nalView.isShowDefaultReturnHeaderImage()) {
            if (customName.equalsIgnoreCase("")) {
                nalOverride.setDefaultReturnHeaderImage(loginId);
            } else {
                nalOverride.setDefaultReturnHeaderImage(customName);
            }

        } else {
            nalOverride.setHeaderImage();
        }

        if (nalView.isShowDefaultReturnHeaderText()) {
            if (customName.equalsIgnoreCase("")) {
                nalOverride.setDefaultReturnHeaderText(loginId, returnCustomText);
            } else {
                nalOverride.setDefaultReturnHeaderText(customName, returnCustomText);
            }

        } else {
            // Without the default-text flag, the custom return header is used, which is empty when
            // no custom details exist.
            nalOverride.setReturnHeaderText(returnHeaderText);
        }
    }

    /**
     * Reads the stored user id from RasPrefs under a fixed key. Any exception is logged and the
     * empty string returned.
     */
    public String getUserId() {
        try {
            RasPrefs prefs = new RasPrefs(context);
            return prefs.get("com.valsaro.userId");
        } catch (Exception e) {
            Timber.e(e);
        }
        return EMPTY_STRING;
    }

    /**
     * Delivers true when the email may be sent, which is when a deregister action was present, and
     * false for NO_MATCH alone.
     */
    public LiveData<Boolean> showBioDeregisterDialog() {
        return deregisterFlow;
    }

    /**
     * Deregistration runs in a WorkManager worker. The collaborators go through static setters
     * because WorkManager builds the worker itself and Data holds only simple values, so they must
     * be set before enqueueing. The unique name with REPLACE cancels any pending or running
     * deregistration and runs this one instead.
     */
    public void bioDeRegister(UserInfo info, boolean sendEmail, TemplateId emailTemplateId, Map<String, String> oauthParams) {
        RunTimeVariables.getInstance().setOauthParams(oauthParams);

        DeRegisterWorker.setNalController(controller);
        DeRegisterWorker.setNalControllerDat(nalControllerDat);
        DeRegisterWorker.setUserInfo(info);

        // A null template becomes the empty string, since Data is given the template's name as a
        // plain string.
        Data data = new Data.Builder().
                putBoolean("SEND_EMAIL", sendEmail)
                .putString("EMAIL_TEMPLATE_ID", emailTemplateId != null ?
                        emailTemplateId.name() : EMPTY_STRING)
                .build();

        OneTimeWorkRequest deRegisterWorkReq =
                new OneTimeWorkRequest.Builder(DeRegisterWorker.class)
                        .setInputData(data)
                        .build();

        WorkManager.getInstance(context).enqueueUniqueWork("deRegisterWork", ExistingWorkPolicy.REPLACE, deRegisterWorkReq);
    }

    /**
     * Checks the network before validation, the reverse of login(). The password is only
     * validated; neither helper receives it. isAuthCode reaches the access-token helper as false
     * and the auth-code helper as true.
     */
    public void fallBackLogin(boolean isAuthCode,final String username, final String password, Map<String, String> headers) {
        if (!isNetworkAvailable()) return;
        if (validateLoginParams(username, password,false)) {
            if (isAuthCode) {
                fallbackLoginAuthCode(isAuthCode, username, headers);
            } else {
                fallbackLoginAccessToken(isAuthCode, username, headers);
            }
        }
    }

    /**
     * Public and callable directly. It shows loading, forwards username, token, isAuthCode and
     * headers to controller.fallbackLoginAccessToken, posts any result to accessToken, and clears
     * loading on completion or error.
     */
    public void fallbackLoginAccessToken(boolean isAuthCode, final String username, Map<String, String> headers) {
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<AccessTokenResponse>>() {
                    @Override
                    public ObservableSource<AccessTokenResponse> apply(DatResponse response) throws Exception {
                        if (response.isSuccess()) {
                            return controller.fallbackLoginAccessToken(username, response.getDatToken(), isAuthCode, headers);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<AccessTokenResponse>() {
                               @Override
                               public void accept(AccessTokenResponse accessTokenResponse) throws Exception {
                                   accessToken.postValue(accessTokenResponse);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Same USER_CLOSED_UI filter as the other interactive flows.
                                // Loading is cleared after the filter either way.
                                if (throwable.getMessage() == null || !throwable.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException)
                                    nalException.postValue(throwable);
                                setIsLoding(false);
                            }
                        })
        );
    }

    /**
     * Auth-code twin of fallbackLoginAccessToken, posting its result to authCode.
     */
    public void fallbackLoginAuthCode(boolean isAuthCode, final String username, Map<String, String> headers) {
        setIsLoding(true);
        compositeDisposable.add(nalControllerDat.getEnrichmentOrLDat()
                .take(1)
                .flatMap(new Function<DatResponse, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(DatResponse response) throws Exception {
                        if (response.isSuccess()) {
                            return controller.fallbackLoginAuthCode(username, response.getDatToken(), isAuthCode, headers);
                        }
                        return Observable.error(response.getASDKException());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setIsLoding(false);
                    }
                })
                .subscribe(new Consumer<AuthCodeResponse>() {
                               @Override
                               public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                                   authCode.postValue(authCodeResponse);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (throwable.getMessage() == null || !throwable.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.error_description) || throwable instanceof SDKIOException)
                                    nalException.postValue(throwable);
                                setIsLoding(false);
                            }
                        })
        );
    }

    public void bioAuth() {}

    public void notMe() {}

}
