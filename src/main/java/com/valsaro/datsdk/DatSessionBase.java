/*
 * Obtains a DAT token string from a server and registers the device's key with it, exposing both
 * as Rx Observables. fetchDat sends the device RSA public key as PEM, stores the returned token
 * under the subclass's pref key, and routes failures to handleTokenError, which can clear stored
 * key material and call initRegistration once. initRegistration sends an encoded DH public key,
 * stores the server's DAT_PK, then chains fetchDat; its errors go through retryOnDuplicate after
 * two seconds. Both calls first fetch network time, then block on a lazily created repository
 * singleton, and record each response as a session action in sessionActions and the REM report.
 */
package com.valsaro.datsdk;

import android.content.Context;
import android.util.Pair;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.utils.DATPrefs;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException;
import com.valsaro.exceptionhandlersdk.exception.service.ServiceException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.DHKeyPairHelper;
import com.valsaro.popsigning.RsaKeyPairHelper;
import com.valsaro.remmodule.GenerateRemReport;

import app.dat.DatInitRegistrationRepo;
import app.dat.DatTokenRepo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class DatSessionBase {
    /**
     * Shared Rx single thread; used only to run the two-second delay before retryOnDuplicate.
     */
    public final Scheduler singleScheduler = Schedulers.single();
    /**
     * Each instance creates its own single-thread executor; fetchDat delivers results on it and
     * initRegistration subscribes the chained fetchDat on it.
     */
    public final Scheduler singleThreadScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    public final DATPrefs prefs;
    public final NetworkTime networkTime;
    // Counts re-registrations after the server rejected the stored key; only one is allowed.
    public static int consecutiveRetries = 0;
    public Context context;
    public final EnvironmentSdkImpl environmentSdk;
    /**
     * Raw list to which this instance appends each SessionAction built from a token or
     * init-registration response, in the order responses arrive.
     */
    public final ArrayList sessionActions;

    /**
     * Rejects a null context and a null or empty environment, client id or transaction id with a
     * NULL_VALUE system exception, checked in that order, so only the first missing value is
     * reported.
     */
    public DatSessionBase(Context context,  String environment, String clientId, String transId) throws ASDKException {
        if (context == null) {
            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.NULL_VALUE, "Context is missing"
            );
        } else if (environment == null || environment.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.NULL_VALUE, "Environment is missing"
            );
        } else if (clientId == null || clientId.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.NULL_VALUE, "Client id is missing"
            );
        } else if (transId == null || transId.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(
                    ExceptionCode.NULL_VALUE, "Transaction id is missing"
            );
        }
        else {
            this.context = context;
            this.sessionActions = new ArrayList();
            // The three ids go into the process-wide RunTimeVariables singleton, so a later
            // instance overwrites them; fetchTokenPair and fetchInitRegPair read the environment
            // back from there.
            RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
            runTimeVariables.setEnvironment(environment);
            runTimeVariables.setClientId(clientId);
            runTimeVariables.setTransId(transId);
            this.prefs = DATPrefs.getInstance();
            this.networkTime = NetworkTime.getInstance();
            DHKeyPairHelper dhKeyPairHelper = DHKeyPairHelper.INSTANCE;
            // Called at construction, ahead of any encodeDHPublicKey call in initRegistration or
            // handleTokenError.
            dhKeyPairHelper.getKeyPairFromEncryptedSP();
            this.environmentSdk = EnvironmentSdkImpl.INSTANCE;
        }
    }

    /**
     * Pref key under which fetchDat stores this subclass's token and retryOnDuplicate looks it up.
     */
    public abstract String getDatPrefKey();

    /**
     * Numeric token type passed to the token repository and turned into a string for logs by
     * DatUtils.
     */
    public abstract int getDatType();

    public final Context getContext() {
        return this.context;
    }

    public final Observable<String> fetchDat() {
        SessionAction.Builder sessionActionBuilder = new SessionAction.Builder();
        final String datType = DatUtils.getDatTypeString(getDatType());
        AsdkLog.d("Attempt to fetch new %s token", new Object[]{datType});
        String devicePublicKey;
        // A failure converting the key to PEM comes back as an error Observable before the
        // pipeline is built, so it never reaches handleTokenError.
        try {
            devicePublicKey = CryptoUtils.INSTANCE.puKToPem(RsaKeyPairHelper.INSTANCE.getDevicePublicKey());
            AsdkLog.d("makeDatV2Call : Got PopSigningKey=\n" + devicePublicKey);
        } catch (Exception e) {
            return Observable.error(e);
        }

        // map runs fetchTokenPair, which blocks on the repository call, on whatever thread
        // fetchNetworkTime emits on.
        return this.networkTime.fetchNetworkTime()
          .map((timeInfo) -> {
            return this.fetchTokenPair(sessionActionBuilder, devicePublicKey, timeInfo);
          })
          .flatMap((pair) -> {
            String scope = (String) pair.first;
            Response response = (Response) pair.second;
            int statusCode = response.code();
            // An OkHttp body can be read only once, so the string is captured here and reused for
            // logging, the REM report and parsing.
            String responseBody = response.body().string();
            AsdkLog.d("makeDatV2Call : %s : DAT responseBody : %s", new Object[]{datType, responseBody});
            // The session action is recorded for every response, success or not, before the status
            // is checked.
            sessionActionBuilder.addTimestamp("apiEndTime", this.networkTime.getSystemOrCachedTime())
              .addExtraAction(new kotlin.Pair<>("apiHttpStatus", String.valueOf(statusCode)));
            SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, responseBody, scope, this.networkTime.getSystemOrCachedTime(), "dat/v2/token", "dat_token");
            this.sessionActions.add(sessionAction);
            GenerateRemReport.addSessionAction(context, sessionAction, "dat_token");
            if (statusCode == 200) {
                JSONObject jsonObject = new JSONObject(responseBody);
                // A 200 body must hold a Device_Details string; if it is missing, getString throws
                // and handleTokenError rethrows that error.
                String dat = jsonObject.getString("Device_Details");
                AsdkLog.d("Received %s: %s", new Object[]{datType, dat});
                this.prefs.writeString(this.getDatPrefKey(), dat);
                // Stores the PEM key sent with this successful request next to the token.
                this.prefs.writeString("com.valsaro.datsdk_device_pub_key_rsa", devicePublicKey);
                return Observable.just(dat);
            } else {
                // The raw body becomes the exception message; handleTokenError later parses that
                // message as JSON for error_code and error_description.
                return Observable.error(ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(statusCode)), responseBody));
            }
          })
            .observeOn(singleThreadScheduler)
          .onErrorResumeNext(this::handleTokenError);
    }

    /**
     * Returns the repository's first emission as a Pair of scope string and OkHttp Response,
     * blocking until it arrives. The API_DAT_TOKEN route is only recorded in the session action,
     * not passed to the repository, along with apiStartTime from the NTP time.
     */
    private Pair fetchTokenPair(SessionAction.Builder sessionActionBuilder, String popSigningKey, TimeInfo timeInfo) throws Exception {
        String tokenRoute = environmentSdk.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(), "API_DAT_TOKEN");
        sessionActionBuilder.addExtraAction(new kotlin.Pair<>("apiRoute", tokenRoute),
                        new kotlin.Pair<>("apiProvider", "dat"))
                .addTimestamp("apiStartTime", timeInfo.getTimeFromLastNTPCall());
        DatTokenRepo tokenRepo;
        // Lazily creates the shared DatTokenRepo under the class lock so concurrent callers get
        // one instance.
        synchronized (DatTokenRepo.class) {
            if (DatTokenRepo.instance == null) {
                DatTokenRepo.instance = new DatTokenRepo();
            }
            tokenRepo = DatTokenRepo.instance;
        }
        return (Pair) tokenRepo.fetchToken(getDatType(), popSigningKey, this.context).blockingFirst();
    }


    /**
     * Same shape as fetchTokenPair, but for the API_DAT_INIT_REG route and
     * DatInitRegistrationRepo, sending the encoded DH public key.
     */
    private Pair fetchInitRegPair(SessionAction.Builder sessionActionBuilder, String encodedDeviceKey, TimeInfo timeInfo) throws Exception {
        String tokenRoute = environmentSdk.getEnvironmentConfig(RunTimeVariables.getInstance().getEnvironment(), "API_DAT_INIT_REG");
        sessionActionBuilder.addExtraAction(new kotlin.Pair<>("apiRoute", tokenRoute),
                        new kotlin.Pair<>("apiProvider", "dat"))
                .addTimestamp("apiStartTime", timeInfo.getTimeFromLastNTPCall());
        DatInitRegistrationRepo registrationRepo;
        synchronized (DatInitRegistrationRepo.class) {
            if (DatInitRegistrationRepo.instance == null) {
                DatInitRegistrationRepo.instance = new DatInitRegistrationRepo();
            }
            registrationRepo = DatInitRegistrationRepo.instance;
        }
        return (Pair) registrationRepo.initRegistration(this.context, encodedDeviceKey).blockingFirst();
    }

    public final Observable<String> initRegistration() {
        SessionAction.Builder sessionActionBuilder = new SessionAction.Builder();
        String encodedDeviceKey;
        try {
            encodedDeviceKey = DHKeyPairHelper.INSTANCE.encodeDHPublicKey("NODE_JS_COMPATIBLE");
            AsdkLog.d("Generated encoded public key: " + encodedDeviceKey + " at alias: " + RunTimeVariables.getInstance().getEnvironment() + "asdk_dat_key");
        } catch (Exception e) {
            return Observable.error(e);
        }

        return this.networkTime.fetchNetworkTime()
                .map((timeInfo) -> {
                    return this.fetchInitRegPair(sessionActionBuilder, encodedDeviceKey, timeInfo);
                })
                .flatMap((pair) -> {
                    String scope = (String) pair.first;
                    Response response = (Response) pair.second;
                    int statusCode = response.code();
                    String responseBody = response.body().string();

                    sessionActionBuilder.addTimestamp("apiEndTime", this.networkTime.getSystemOrCachedTime())
                            .addExtraAction(new kotlin.Pair<>("apiHttpStatus", String.valueOf(statusCode)));
                    SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(sessionActionBuilder, responseBody, scope, this.networkTime.getSystemOrCachedTime(), "dat/v2/initRegistration", "dat_token");
                    this.sessionActions.add(sessionAction);
                    GenerateRemReport.addSessionAction(context, sessionAction, "dat_token");
                    if (statusCode == 200) {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        this.prefs.writeString("com.valsaro.datsdk_server_pub_key", jsonObject.getString("DAT_PK"));
                        this.prefs.writeString("com.valsaro.datsdk_device_pub_key_dh", encodedDeviceKey);
                        // Both keys are saved before the chained fetchDat is subscribed; its token
                        // string is what initRegistration emits.
                        return fetchDat().subscribeOn(singleThreadScheduler);
                    } else {
                        // Unlike fetchDat, the message here is the HTTP reason phrase from
                        // response.message(), not the body.
                        return Observable.error(ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(statusCode)), response.message()));
                    }
                })
                .onErrorResumeNext((final Throwable t) ->
                        Observable.timer(2, TimeUnit.SECONDS, singleScheduler)
                                .flatMap((Long na) -> this.retryOnDuplicate(t, na))
                );
    }

    /**
     * For a duplicate-operation error, whether thrown directly or as the cause, emits a non-empty
     * token already stored under getDatPrefKey, else starts a fresh fetchDat. Example: a
     * concurrent request stored a token during the two-second wait, so that token is emitted
     * without a new call.
     */
    private ObservableSource retryOnDuplicate(final Throwable t, final Long aLong) throws Exception {
        if (!(t instanceof CustomException.DuplicateNetworkOperationException) &&
                !(t.getCause() instanceof CustomException.DuplicateNetworkOperationException)) {
            return Observable.error(t);
        }
        AsdkLog.d("InitReg onErrorResumeNext current Dat: " + prefs.readString(getDatPrefKey(), null));
        if(prefs.readString(getDatPrefKey(), null) != null &&
                !prefs.readString(getDatPrefKey(), null).isEmpty()){
            return Observable.just(prefs.readString(getDatPrefKey(),null));
        }
        return fetchDat();
    }

    /**
     * A duplicate-operation error completes the stream empty, so the caller sees neither a token
     * nor an error.
     */
    private ObservableSource handleTokenError(final Throwable thr) throws Exception {
        if ((thr instanceof CustomException.DuplicateNetworkOperationException
                || thr.getCause() instanceof CustomException.DuplicateNetworkOperationException)) {
            return Observable.empty();
        }else if (thr instanceof ServiceException.BadRequestException && thr.getMessage() != null && thr.getMessage().contains("error_code")) {
            JSONObject errJson = new JSONObject(thr.getMessage());
            String errorCode  = errJson.getString("error_code");
            if (errorCode.contains("RECORD_NOT_FOUND") || errorCode.contains("DECRYPT_ERROR")) {
                // The current DH public key is encoded into RunTimeVariables before the key pair
                // is cleared, so its value is captured first.
                RunTimeVariables.getInstance().setEncodeDevicePublicKey(DHKeyPairHelper.INSTANCE.encodeDHPublicKey("NODE_JS_COMPATIBLE"));
                DHKeyPairHelper.INSTANCE.clearDHKeyPair();
                this.prefs.remove("com.valsaro.datsdk_server_pub_key");
                this.prefs.clearAllDats();
                // Trace: the first RECORD_NOT_FOUND or DECRYPT_ERROR finds the counter at 0, sets
                // it to 1 and re-registers; the next finds 1 and returns the error, though local
                // key state is cleared again each time.
                if (consecutiveRetries < 1) {
                    consecutiveRetries++;
                    return initRegistration();
                } else {
                    String errDescription = null;
                    if (thr instanceof ASDKException) {
                        String value = thr.getMessage();
                        // If the message holds error_description, the error is rebuilt as a plain
                        // ASDKException with the same code and just that description.
                        if (value != null && value.contains("error_description")) {
                            JSONObject jsonObject = new JSONObject(value);
                            errDescription = jsonObject.getString("error_description");
                            return Observable.error(new ASDKException(((ASDKException) thr).getCode(), errDescription));
                        } else {
                            return Observable.error(thr);
                        }
                    } else {
                        return Observable.error(thr);
                    }
                }
            } else {
                return Observable.error(thr);
            }
        }
        return Observable.error(thr);
    }
}
