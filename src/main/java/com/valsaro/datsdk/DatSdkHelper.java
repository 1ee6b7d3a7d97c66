/*
 * Gets a device token of one type, reusing a stored one when it can, and otherwise calling the
 * token API, first registering for a server public key when none is stored. getDatToken drives the
 * flow: it fetches network time, uses what Prefs holds to decide between reuse, a token call or
 * registration, and wraps the token with the session actions recorded along the way.
 * makeInitRegistrationCall stores the server key and then chains into makeDatV2Call. On certain
 * key errors makeDatV2Call wipes the stored keys and tokens and loops back to registration,
 * limited by a static counter. Subclasses supply the preference key, the type number and the
 * report labels.
 */
package com.valsaro.datsdk;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.network.NetworkUtils;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.apiCalls.DoDatInitRegistrationCall;
import com.valsaro.datsdk.apiCalls.DoDatV2Call;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.datsdk.utils.Prefs;
import com.valsaro.datsdk.worker.NoNetworkDatWorker;
import com.valsaro.environmentsdk.EnvironmentSdkAgent;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.networkhandler.NetH;
import com.valsaro.popsigning.KeyAgent;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Abstract Helper class for Dat SDK
 */

@SuppressWarnings("all")
public abstract class DatSdkHelper {

    public static final String REQUEST_POST = "POST";
    public static final String CONTENT_TYPE_KEY = "Content-Type";
    public static final String CONTENT_TYPE_VALUE = "application/json";
    /**
     * Matched with contains against the error_code value of a bad-request body in makeDatV2Call;
     * either value triggers the key reset and re-registration.
     */
    private static final String RECORD_NOT_FOUND = "RECORD_NOT_FOUND";
    private static final String DECRYPT_ERROR = "DECRYPT_ERROR";
    /**
     * Passed to KeyAgent.encodeDHPublicKey, both when the key reset encodes the device public key
     * and when the enrichment request is built.
     */
    public static final String DAT_KEY_ENCODING = "NODE_JS_COMPATIBLE";
    public static final String KEY_ALIAS = "asdk_dat_key";
    public static final String DAT_ENCRYPTION_ALGO = "AES-256-CBC";
    /**
     * Names looked up in the environment config to fill the apiRoute field of each recorded
     * session action.
     */
    public static final String API_DAT_INIT_REG = "API_DAT_INIT_REG";
    public static final String API_DAT_TOKEN = "API_DAT_TOKEN";
    /**
     * Seconds that makeInitRegistrationCall waits before handling any error, whether it is a
     * duplicate operation or not.
     */
    private static final int RETRY_DELAY_SECONDS = 2;

    // Number of re-registration attempts after a key error; reset on a successful Dat call
    private static int retryCount = 0;

    /**
     * Holds the tokens, the server public key, the SIM line number and flags; set once in the
     * constructor from Prefs.getInstance.
     */
    Prefs datPrefs;
    /**
     * Network time source for the REM start time and for the start and end timestamps of each
     * recorded API call.
     */
    NetworkTime sntp;
    EnvironmentSdkAgent environmentSdkAgent;
    /**
     * RxJava's shared single-thread scheduler; getDatToken moves the time result onto it, and
     * registration error handling waits on it, so these steps run one at a time across all
     * helpers.
     */
    private Scheduler singleScheduler = Schedulers.single();
    /**
     * One dedicated thread per helper instance. DAT call results and their error handling are
     * delivered on it. The thread is shut down by release.
     */
    private final ExecutorService typeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Wraps typeExecutor; makeDatV2Call delivers its results here, and the registration path
     * subscribes its follow-up token call here.
     */
    private Scheduler typeScheduler = Schedulers.from(typeExecutor);
    /**
     * Session actions gathered by the API calls of one getDatToken run; it is synchronized because
     * the calls add to it from Rx threads while getDatToken snapshots and clears it.
     */
    protected List<SessionAction> sessionActions;

    /**
     * A BadRequestException message is parsed as JSON only if it contains this key.
     */
    private static final String ERROR_CODE_KEY = "error_code";
    /**
     * Read from the error JSON once the retries are used up, so the raw body is replaced by its
     * description.
     */
    static final String ERROR_DESCRIPTION_KEY = "error_description";
    /**
     * Static, so the SIM state receiver is created and registered at most once per process, by the
     * first helper that qualifies.
     */
    private static SimChangedReceiver simChangedReceiverObj;

    /**
     * Set to null by release, so anything that needs the context must run before release.
     */
    protected Context context;

    /**
     * Constructor initializes the environment, client id and trans id
     *
     * @param context
     * @param environment
     * @param clientId
     * @param transId
     * @throws ASDKException
     */
    DatSdkHelper(Context context, String environment, String clientId, String transId) throws ASDKException {
        // All four arguments must be non-null, and the strings must be non-empty; each failure
        // throws a NULL_VALUE system exception before any state is assigned.
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Context is missing");
        }
        if (environment == null || environment.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Environment is missing");
        }
        if (clientId == null || clientId.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Client id is missing");
        }
        if (transId == null || transId.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Transaction id is missing");
        }
        this.context = context;
        // Each helper gets its own list, so each collects only the session actions of its own
        // calls.
        sessionActions = Collections.synchronizedList(new ArrayList<>());

        // Environment, client id and trans id are kept in the RunTimeVariables instance, not in
        // fields of this helper; getClientId and the other getters read them back from it.
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        runTimeVariables.setEnvironment(environment);
        runTimeVariables.setClientId(clientId);
        runTimeVariables.setTransId(transId);
        datPrefs = Prefs.getInstance(context);
        sntp = NetworkTime.getInstance(context);
        KeyAgent keyAgent = KeyAgentImpl.getInstance();
        keyAgent.getKeyPair(context);
        environmentSdkAgent = EnvironmentSdkImpl.INSTANCE;
        NetH.INSTANCE.setContext(this.context);
        // Will register the sim change receiver
        if (simChangedReceiverObj == null && (RunTimeVariables.getInstance().getClientId().equals("WSGconapp") || RunTimeVariables.getInstance().getClientId().equals("WRCMAV_STG"))) {
            simChangedReceiverObj = new SimChangedReceiver();
            initialize();
        }

    }


    /**
     * Get client Id
     *
     * @return
     */
    public String getClientId() {
        return RunTimeVariables.getInstance().getClientId();
    }


    /**
     * Get trans Id
     *
     * @return
     */
    public String getTransId() {
        return RunTimeVariables.getInstance().getTransId();
    }


    /**
     * Get environment
     *
     * @return
     */
    public String getEnvironment() {
        return RunTimeVariables.getInstance().getEnvironment();
    }


    /**
     * Prefs with context of this instance
     *
     * @return
     */
    public Prefs getDatPrefs() {
        return datPrefs;
    }

    /**
     * Values to be used to report performance on Rem Module during make init.registration call.
     *
     * @return
     */
    public abstract String getInitRegActionPerformed();

    /**
     * Values to be used to report performance on Rem Module during make datToken call.
     *
     * @return
     */
    public abstract String getDatCallActionPerformed();

    /**
     * Values to be used as key to store the Dat token in the key-value pair
     *
     * @return
     */
    public abstract String getDatPrefsKey();

    /**
     * DatTokenType should be either Dat_LIMITED or Dat_ENRICHED
     *
     * @return
     */
    public abstract int getDatType();

    /**
     * Values to be used to start Rem tracking
     *
     * @return
     */
    public abstract String getStartActionPerformed();


    // Common Implementation

    /**
     * Method to get the Dat (LDat/EDat) depending on getDatType() call
     *
     * @return
     */
    Observable<DatResponse> getDatToken() {
        // One builder serves the whole chain: the first step sets flow, component and auth params,
        // and the success step adds status success and builds again for the report.
        PrimaryAppParams.Builder primaryAppParams = new PrimaryAppParams.Builder();
        return sntp
                .fetchNetworkTimeObservable()
                .observeOn(singleScheduler) // To make the operation single threaded
                .doOnNext(time -> {
                    // Fails with NO_NETWORK when NetworkUtils reports no connection or when the
                    // time fetch carried a NoNetworkException; the throw becomes the chain's
                    // error, which doOnError may turn into a deferred worker.
                    if (!NetworkUtils.getInstance(context).isNetworkAvailable() || time.getException() != null && time.getException() instanceof NoNetworkException) {
                        throw ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
                    } else {
                        // The SIM line number is stored on every request that passes the network
                        // check, before the token decision.
                        datPrefs.store("com.valsaro.datsdk_sim_msisdn", DatUtils.getLine1Number(context));

                        HashMap<String, String> authParams = new HashMap<>();
                        authParams.put("client_id", RunTimeVariables.getInstance().getClientId());
                        primaryAppParams.flow("dat_token").flowcomponent("dat").authparams(authParams);
                        GenerateRemReport.setStartTime(time.getTime());
                        GenerateRemReport.setPrimaryAppParams(primaryAppParams.build());
                    }

                })
                .map(time -> {
                    // Three outcomes. A stored token gives EXIST unless isDATLessThanHour returns
                    // true, which forces DAT_CALL. With no stored token, a stored server public
                    // key gives DAT_CALL, because registration already happened; otherwise the
                    // result is DAT_REGISTER. An empty string counts as absent for both values.
                    String storedDat = datPrefs.get(getDatPrefsKey());
                    if (storedDat != null && !storedDat.isEmpty()) {
                        if (DatUtils.isDATLessThanHour(storedDat)) {
                            Timber.d("Existing DAT expired");
                            return new Pair<>(DatStatus.DAT_CALL, "");
                        } else {
                            Timber.d("Returns existing DAT");
                            return new Pair<>(DatStatus.EXIST, storedDat);
                        }
                    } else {
                        String key = datPrefs.get("com.valsaro.datsdk_server_pub_key");
                        if (key != null && !key.isEmpty()) {
                            return new Pair<>(DatStatus.DAT_CALL, "");
                        } else {
                            return new Pair<>(DatStatus.DAT_REGISTER, "");
                        }
                    }
                })
                .flatMap(datType -> {
                    Observable<String> retValue = null;
                    // EXIST emits the stored token with no network call; the other two cases
                    // return makeDatV2Call or makeInitRegistrationCall, and subclasses may
                    // override these.
                    switch (datType.first) {
                        case EXIST:
                            retValue = Observable.just(datType.second);
                            break;
                        case DAT_CALL:
                            retValue = makeDatV2Call();
                            break;
                        case DAT_REGISTER:
                            // Need to perform Dat Registration before making the Dat call
                            retValue = makeInitRegistrationCall();
                            break;
                    }
                    return retValue;
                })
                .map(deviceDetails -> {
                    // Runs only when a token is emitted. If the call path completes empty, as on a
                    // duplicate network operation, no DatResponse is produced and the session
                    // actions are not cleared here.
                    GenerateRemReport.setPrimaryAppParams(primaryAppParams.status("success").build());
                    GenerateRemReport.generateRemReport(context, deviceDetails, "dat_token");
                    // The snapshot and the clear happen under the list's lock, so an action added
                    // at the same moment either goes into this response or stays in the list.
                    synchronized (sessionActions) {
                        DatResponse datResponse = new DatResponse(deviceDetails, new ArrayList<>(sessionActions));
                        sessionActions.clear();
                        return datResponse;
                    }
                })
                .doOnError(throwable -> {
                    // Any failure discards the session actions collected so far. Only a
                    // NoNetworkException starts NoNetworkDatWorker, which is given this helper's
                    // environment, ids and getDatType.
                    sessionActions.clear();
                    if (throwable instanceof NoNetworkException) {
                        NoNetworkDatWorker.startNoNetworkDatWorker(getContext(), getEnvironment(), getClientId(), getTransId(), getDatType());
                    }
                });
    }


    /**
     * Method to do the Dat initial registration. On success the server public key is stored
     * and the Dat call is made.
     *
     * @return
     */
    Observable<String> makeInitRegistrationCall() {

        // The builder takes route, provider and start time in the first step, and end time, HTTP
        // status and body in the second, giving one session action per attempt.
        SessionAction.Builder sessionActionBuilder = new SessionAction.Builder();
        return sntp.fetchNetworkTimeObservable().map(time -> {
            sessionActionBuilder
                    .addExtraAction("apiRoute", environmentSdkAgent.getEnvironmentConfig(getEnvironment(), API_DAT_INIT_REG))
                    .addExtraAction("apiProvider", "dat")
                    .addTimestamp("apiStartTime", time.getTime());
            // blockingFirst waits for the HTTP call on the time-stream thread; in the resulting
            // pair, second is the response and first is a string passed on to
            // buildApiResponseBody.
            return DoDatInitRegistrationCall.get().call(context).blockingFirst();
        }).flatMap(response -> {
            okhttp3.Response res = response.second;
            int responseCode = res.code();
            // The body string is read once and reused for both the session action and the JSON
            // parsing.
            String result = res.body().string();
            sessionActionBuilder.addTimestamp("apiEndTime", sntp.getCurrentTimeFromNetwork());
            sessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(responseCode));
            SessionAction remSessionAction = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, result, response.first, sntp.getCurrentTimeFromNetwork());
            sessionActions.add(remSessionAction);
            GenerateRemReport.addSessionAction(context, remSessionAction, "dat_token");
            // On 200, DAT_PK is stored as the server public key, so later getDatToken runs skip
            // registration, and the token call follows on typeScheduler. A 200 body without DAT_PK
            // throws JSONException into the handler below. Any other status becomes a service
            // exception chosen by the code, with the HTTP reason phrase as its message.
            if (responseCode == 200) {
                JSONObject jsonObject = new JSONObject(result);
                datPrefs.store("com.valsaro.datsdk_server_pub_key", jsonObject.getString("DAT_PK"));
                return makeDatV2Call().subscribeOn(typeScheduler);
            } else {
                Throwable exception = ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(responseCode)), res.message());
                return Observable.error(exception);
            }
        }).onErrorResumeNext(throwable -> {
            // Every error, including one from the chained token call, is first held for
            // RETRY_DELAY_SECONDS on singleScheduler. A duplicate network operation, direct or as
            // the cause, then yields the stored token if one exists, and otherwise a fresh token
            // call; other errors pass on unchanged.
            return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, singleScheduler).flatMap(t -> {
                if (throwable instanceof DuplicateNetworkOperationException || throwable.getCause() instanceof DuplicateNetworkOperationException) {
                    Timber.d("InitReg onErrorResumeNext");
                    return getCurrentDat() != null && !getCurrentDat().isEmpty() ? Observable.just(getCurrentDat()) : makeDatV2Call();
                } else {
                    return Observable.error(throwable);
                }
            });
        });
    }


    /**
     * Method to do the Dat call; the result contains the dat token
     *
     * @return
     */
    Observable<String> makeDatV2Call() {
        SessionAction.Builder sessionActionBuilder = new SessionAction.Builder();
        // The type string is used only for logging.
        String datStringName = DatUtils.getDatTypeString(getDatType());
        Timber.d("Attempt to fetch new %s token", datStringName);

        return sntp.fetchNetworkTimeObservable().map(time -> {
            sessionActionBuilder
                    .addExtraAction("apiRoute", environmentSdkAgent.getEnvironmentConfig(getEnvironment(), API_DAT_TOKEN))
                    .addExtraAction("apiProvider", "dat")
                    .addTimestamp("apiStartTime", time.getTime());
            // getDatType selects which token type the call requests.
            return DoDatV2Call.get().call(context, getDatType()).blockingFirst();
        }).flatMap(response -> {
            okhttp3.Response res = response.second;
            int responseCode = res.code();
            String result = res.body().string();

            sessionActionBuilder.addTimestamp("apiEndTime", sntp.getCurrentTimeFromNetwork());
            sessionActionBuilder.addExtraAction("apiHttpStatus", String.valueOf(responseCode));
            SessionAction remSessionAction = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, result, response.first, sntp.getCurrentTimeFromNetwork());

            sessionActions.add(remSessionAction);
            GenerateRemReport.addSessionAction(context, remSessionAction, "dat_token");
            // On 200, Device_Details is the token: it is stored under getDatPrefsKey and
            // retryCount is reset, so a later key error gets the full set of re-registrations
            // again. On other codes the raw body, not the reason phrase, becomes the exception
            // message, which lets the handler below find error_code in it.
            if (responseCode == 200) {

                JSONObject jsonObject = new JSONObject(result);
                String dat = jsonObject.getString("Device_Details");
                Timber.d("Received %s", datStringName);
                datPrefs.store(getDatPrefsKey(), dat);
                retryCount = 0;
                return Observable.just(dat);
            } else {
                Throwable exception = ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(responseCode)), result);
                return Observable.error(exception);
            }
        })
                .observeOn(typeScheduler)
                .onErrorResumeNext(throwable -> {
                    // A duplicate network operation ends this call empty, with no token and no
                    // error.
                    if (throwable instanceof DuplicateNetworkOperationException || throwable.getCause() instanceof DuplicateNetworkOperationException) {
                        return Observable.empty();
                    } else if (throwable instanceof BadRequestException && throwable.getMessage() != null && throwable.getMessage().contains(ERROR_CODE_KEY)) {
                        JSONObject errorJson = new JSONObject(throwable.getMessage());
                        String errorCode = errorJson.getString(ERROR_CODE_KEY);
                        // RECORD_NOT_FOUND or DECRYPT_ERROR anywhere in the code resets the key
                        // state. The device public key is encoded into RunTimeVariables before
                        // clearAllKeyPair runs; then the server key and the three token entries
                        // are removed, so the next getDatToken would start with registration.
                        // retryAttempt then registers again at once.
                        if (errorCode.contains(RECORD_NOT_FOUND) || errorCode.contains(DECRYPT_ERROR)) {
                            KeyAgent keyAgent = KeyAgentImpl.getInstance();
                            RunTimeVariables.getInstance().setEncodeDevicePublicKey(keyAgent.encodeDHPublicKey(DAT_KEY_ENCODING));
                            keyAgent.clearAllKeyPair(context);
                            datPrefs.remove("com.valsaro.datsdk_server_pub_key");
                            datPrefs.remove("com.valsaro.datsdk_dat_token");
                            datPrefs.remove("com.valsaro.datsdk_EnrichedToken");
                            datPrefs.remove("com.valsaro.datsdk_aka_dat_token");
                            return retryAttempt(throwable);
                        } else {
                            return Observable.error(throwable);
                        }
                    } else {
                        return Observable.error(throwable);
                    }
                });
    }


    /**
     * Method to fetch the stored dat token.
     *
     * @return
     * @throws ASDKException
     */
    String getCurrentDat() throws ASDKException {
        // Returns whatever Prefs holds under this type's key; callers check the result for null or
        // empty.
        return datPrefs.get(getDatPrefsKey());
    }

    void initialize() {
        // Registers the static receiver for SIM state changes on this helper's context; the
        // constructor calls it only right after creating the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        context.registerReceiver(simChangedReceiverObj, intentFilter);
    }
    void disconnect() {
        Timber.d("SimChangeReceiver unregisterSimChangeReceiver()");
        // Android throws IllegalArgumentException for a receiver that is not registered, and it is
        // ignored here, so disconnect can also be called when no registration was made.
        try {
            context.unregisterReceiver(simChangedReceiverObj);
        }
        catch (IllegalArgumentException e){

        }

    }

    /**
     * Method to get the context
     *
     * @return
     */
    public Context getContext() {
        return context;
    }


    private Observable<String> retryAttempt(Throwable throwable) throws JSONException {
        // retryCount is static, so LDAT and EDAT helpers share one budget. At counts 0, 1 and 2 it
        // increments and registers again, giving at most three re-registrations between successful
        // token calls; at 3 it gives up. An ASDKException whose message contains error_description
        // is rethrown with the same code and only that description, and anything else is rethrown
        // as it is.
        if (retryCount < 3) {
            retryCount++;
            return makeInitRegistrationCall();
        } else {
            String message = throwable.getMessage();
            return (throwable instanceof ASDKException
                    && message != null
                    && message.contains(ERROR_DESCRIPTION_KEY)) ? Observable.error(new ASDKException(((ASDKException) throwable).getCode(), new JSONObject(message).getString(ERROR_DESCRIPTION_KEY))) : Observable.error(throwable);
        }
    }

    /**
     * The context reference is dropped and the helper's thread is shut down; the static SIM
     * receiver stays registered.
     */
    public void release() {
        // After shutdown the executor still runs tasks already queued but rejects new ones, so
        // release only after pending requests have finished; the static SIM receiver stays
        // registered.
        context = null;
        typeExecutor.shutdown();
    }
}
