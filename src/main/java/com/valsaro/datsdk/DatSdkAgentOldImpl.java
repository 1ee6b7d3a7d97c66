/*
 * Legacy DAT agent that callers reach as a singleton through getInstance or DatAgentBuilder, and
 * whose interface methods mostly forward to the static DatSdkAgentImpl. The constructor loads
 * configuration and the DH key pair, chains the three per-source subjects into anyDatSubject,
 * creates the helpers and keeps an unsent REM report when the current DAT has expired. fetchLDat
 * builds an Rx chain of network time, line-number saving, status resolution, routing and token
 * mapping, and feeds every result into lDatSubject. After a successful fetch the kept REM report
 * is sent once. disconnect disposes subscriptions and nulls the subjects and the singleton, so the
 * next getInstance builds a new agent.
 */
package com.valsaro.datsdk;

import android.content.Context;

import app.dat.EnrichmentHelper;
import app.dat.LDatHelper;

import com.valsaro.commonssdk.ASDKConfiguration;
import com.valsaro.commonssdk.Result;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.networkauth.NetworkAuthenticationSource;
import com.valsaro.datsdk.networkauth.models.NetworkAuthRequestConfig;
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken;
import com.valsaro.datsdk.utils.DATPrefs;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.DHKeyPairHelper;
import com.valsaro.popsigning.RsaKeyPairHelper;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

import kotlinx.coroutines.flow.Flow;

/**
 * Legacy DAT SDK agent; most calls are delegated to {@link DatSdkAgentImpl}.
 */
@Deprecated
public class DatSdkAgentOldImpl implements DatSdkAgent {
    private static final long EXISTING_DAT_RESPONSE_DELAY = 5;
    /**
     * Read without a lock in getInstance; volatile makes a fully assigned instance visible to
     * other threads under double-checked locking.
     */
    private static volatile DatSdkAgentOldImpl datSdkAgent;

    private LDatHelper lDatHelper;
    private EnrichmentHelper enrichmentHelper;
    private AkaDatHelper akaDatHelper;
    /**
     * Static and reassigned on every getInstance call; the constructor reads it through
     * getCurrentDat, so it must be set before construction.
     */
    private static DatSdkAgentImpl datSdkAgentImpl;
    private NetworkAuthenticationSource networkAuthenticationSource;
    /**
     * Results and errors are both pushed with onNext, so none of these subjects is terminated by a
     * failed fetch.
     */
    private PublishSubject<DatResponse> lDatSubject = PublishSubject.create();
    private PublishSubject<DatResponse> eDatSubject = PublishSubject.create();
    private PublishSubject<DatResponse> akaDatSubject = PublishSubject.create();
    //Receives every response emitted by the three subjects above
    private PublishSubject<DatResponse> anyDatSubject = PublishSubject.create();
    private PublishSubject<DatResponse> validDatSubject = PublishSubject.create();
    /**
     * Holds the subscriptions made by fetchLDat and fetchAkaDat; disposing it in disconnect
     * cancels any chain still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private boolean isEnrichCallInProgress = false;
    /**
     * Set by the constructor only when the DAT has expired and a non-empty REM report was stored;
     * sendStoredRemReport clears it after sending.
     */
    private boolean hasStoredRem = false;

    private DatSdkAgentOldImpl(final Context context, String environment,
                            String clientId, String transId, boolean canReadLogs) throws ASDKException {

        if (canReadLogs) {
            ExceptionHandler.getInstance().logToFile(context);
        }
        if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(
                    ExceptionCode.MISSING_INPUT,
                    "Context is missing");
        }
        ASDKConfiguration.INSTANCE.loadConfigurationFiles(clientId, environment, transId);
        DHKeyPairHelper.INSTANCE.getKeyPairFromEncryptedSP();
        // The version is written only when it is empty, so a value already set in RunTimeVariables
        // is kept.
        if (RunTimeVariables.getInstance().getSdkVersion().isEmpty())
            RunTimeVariables.getInstance().setSdkVersion("1.0.57.3");
        //Subscribe anyDatSubject to all individual subjects
        lDatSubject.subscribe(anyDatSubject);
        eDatSubject.subscribe(anyDatSubject);
        akaDatSubject.subscribe(anyDatSubject);
        // Each helper keeps its own context, and disconnect nulls each of them.
        lDatHelper = new LDatHelper(context, environment, clientId, transId);
        enrichmentHelper = new EnrichmentHelper(context, environment, clientId, transId);
        akaDatHelper = new AkaDatHelper(context, environment, clientId, transId);
        networkAuthenticationSource = new NetworkAuthenticationSource(this,context);
        // getCurrentDat forwards to datSdkAgentImpl, which getInstance assigns before calling this
        // constructor. For a live DAT a stored report is handled at once; for an expired one it is
        // kept in RunTimeVariables until the next successful fetchLDat.
        if(!DatUtils.isExpired(getCurrentDat(), context)) {
            GenerateRemReport.getReportIfStored(context, getCurrentDat());
        } else {
            String datRemStored = GenerateRemReport.isDatRemStored(context);
            if(!datRemStored.isEmpty()) {
                RunTimeVariables.getInstance().setStoredDatRemReport(datRemStored);
                hasStoredRem = true;
            }
        }
    }

    /**
     * Removes the server public key, the enriched token and the L DAT token, and returns an empty
     * string that a caller can return directly.
     */
    private String clearLandEDatAndReturnEmpty(DATPrefs prefs) throws ASDKException {
        prefs.remove("com.valsaro.datsdk_server_pub_key");
        prefs.remove("com.valsaro.datsdk_EnrichedToken");
        prefs.remove("com.valsaro.datsdk_dat_token");
        return "";
    }

    /**
     * Returns the shared {@link DatSdkAgentOldImpl} instance, creating it if needed.
     *
     * @param context     Android Context
     * @param environment Environment for which user wants to do the service call
     * @param clientId    Client Id used by DAT SDK
     * @param transId     Transaction id
     * @return DatSdkAgentOldImpl object
     */
    public static DatSdkAgentOldImpl getInstance(final Context context, String environment,
                                              String clientId, String transId) throws ASDKException {
        return getInstance(context, environment, clientId, transId, false);
    }

    private boolean hasDeviceAnyPublicKeyChanged(DATPrefs prefs) throws ASDKException {
        // Short-circuit order: the RSA key is checked only when the DH key still matches.
        return hasDeviceDHPublicKeyChanged(prefs) || hasDeviceRSAPublicKeyChanged(prefs);
    }

    private boolean hasDeviceDHPublicKeyChanged(DATPrefs prefs) throws ASDKException {
        // A key never stored reads as null, equals(null) is false, and so a missing entry counts
        // as a change.
        return !DHKeyPairHelper.INSTANCE.encodeDHPublicKey("NODE_JS_COMPATIBLE").equals(
                prefs.readString("com.valsaro.datsdk_device_pub_key_dh", null));
    }

    /**
     * Returns true if public key changes otherwise false
     */
    private boolean hasDeviceRSAPublicKeyChanged(DATPrefs prefs) throws ASDKException {
        try {
            // Any failure while reading the RSA key or converting it to PEM surfaces as an
            // ASDKException.
            return !CryptoUtils.INSTANCE.puKToPem(RsaKeyPairHelper.INSTANCE.getDevicePublicKey()).equals(
                    prefs.readString("com.valsaro.datsdk_device_pub_key_rsa", null));
        } catch (Exception e) {
            throw new ASDKException(e);
        }
    }

    /**
     * anyDatSubject gets this response four times: once directly and once forwarded from each of
     * the three subjects it is subscribed to.
     */
    private void postDatException(Throwable t) {
        DatResponse datResponse = new DatResponse(DatUtils.getASDKExceptionFromThrowable(t));
        anyDatSubject.onNext(datResponse);
        lDatSubject.onNext(datResponse);
        eDatSubject.onNext(datResponse);
        akaDatSubject.onNext(datResponse);
    }

    private void sendStoredRemReport(String datToken) {
        // Sends at most once: after sending, it empties the runtime report and clears the flag, so
        // later successes send nothing.
        if(hasStoredRem) {
            if(RunTimeVariables.getInstance().getStoredDatRemReport() != null
                    && !RunTimeVariables.getInstance().getStoredDatRemReport().isEmpty()){
                GenerateRemReport.sendRemReport(
                        lDatHelper.context,
                        RunTimeVariables.getInstance().getStoredDatRemReport(),
                        datToken,
                        "dat_token");
                RunTimeVariables.getInstance().setStoredDatRemReport("");
                hasStoredRem = false;
            }
        }
    }

    @Override
    public void clearDat(Context context) {
        // Tokens are blanked by storing an empty string rather than removed. A failure is only
        // logged, and any key after the failing one is left unwritten.
        try {
            DatUtils.storeDatToken(
                    "com.valsaro.datsdk_dat_token",
                    "",
                    context);
            DatUtils.storeDatToken(
                    DATPrefs.getAKADatTokenKey(RunTimeVariables.getInstance().getClientId()),
                    "",
                    context);
            DatUtils.storeDatToken(
                    "com.valsaro.datsdk_EnrichedToken",
                    "",
                    context);
        } catch(ASDKException ex) {
            AsdkLog.e(ex);
        }
    }

    @Override
    public void disconnect() {
        // Disposing first stops running chains before the subjects they push into are nulled.
        compositeDisposable.dispose();
        lDatHelper.context = null;
        akaDatHelper.context = null;
        enrichmentHelper.context = null;
        lDatSubject = null;
        eDatSubject = null;
        akaDatSubject = null;
        anyDatSubject = null;
        validDatSubject = null;
        compositeDisposable = null;
        // Clearing the singleton makes the next getInstance construct a fresh agent. This
        // instance's own fields stay null.
        datSdkAgent = null;
    }

    public Observable<DatResponse> fetchAkaDat() {
        //Use helper to fetch dat and communicate result back to individual subject
        compositeDisposable.add(akaDatHelper.fetchAkaDat().subscribe(datResponse ->
                        akaDatSubject.onNext(datResponse), error -> akaDatSubject.onNext(
                new DatResponse(DatUtils.getASDKExceptionFromThrowable(error)))));
        return akaDatSubject;
    }

    @Override
    public Observable<DatResponse> fetchAkaDatForNetworkAuth(String key, Boolean isEseOperation, HashMap<String, String> sessionAction) {
        return datSdkAgentImpl.fetchAkaDatForNetworkAuth(key, isEseOperation, sessionAction);
    }

    public Observable<DatResponse> fetchLDat() {
        final CompositeDisposable cd = compositeDisposable;
        LDatHelper helper = lDatHelper;
        PrimaryAppParams.Builder appParamsBuilder = new PrimaryAppParams.Builder();
        // The REM flow for "dat_token" is started before the chain runs, because DatTokenMapper
        // and NoNetworkRemReporter both look up its primary app params.
        HashMap<String, String> authParams = new HashMap<>();
        SessionAction.Builder sessionBuilder = new SessionAction.Builder();
        authParams.put("client_id", RunTimeVariables.getInstance().getClientId());
        appParamsBuilder.flow("dat_token").flowcomponent("dat").authparams(authParams);
        GenerateRemReport.startNewRemReportFlow(helper.context, "dat_token", appParamsBuilder.build());
        //Store the line number, decide between existing DAT, DAT call or registration, then map to a response
        Observable<DatResponse> lDatObservable = helper.networkTime.fetchNetworkTime().observeOn(helper.scheduler)
                .doOnNext(new Line1NumberSaver(helper))
                .map(new DatStatusResolver(helper))
                .flatMap(new DatStatusRouter(helper))
                .map(new DatTokenMapper(helper))
                .doOnError(new NoNetworkRemReporter(helper, sessionBuilder));
        // On success the new token goes to sendStoredRemReport; an error becomes a DatResponse on
        // lDatSubject instead of terminating it.
        cd.add(lDatObservable.subscribe(datResponse -> {
            lDatSubject.onNext(datResponse);
            if (datResponse.isSuccess()) {
                sendStoredRemReport(datResponse.getDatToken());
            }
        }, error -> lDatSubject.onNext(new DatResponse(DatUtils.getASDKExceptionFromThrowable(error)))));
        return lDatSubject;
    }

    @Override
    public Observable<DatResponse> getAkaDat() {
        return datSdkAgentImpl.getAkaDat();
    }

    @Override
    public String getCurrentAka() throws ASDKException {
        return datSdkAgentImpl.getCurrentAka();
    }

    @Override
    public String getCurrentDat(int datType) throws ASDKException {
        return datSdkAgentImpl.getCurrentDat(datType);
    }

    @Override
    public String getCurrentEnrichedDat() throws ASDKException {
        return datSdkAgentImpl.getCurrentEnrichedDat();
    }

    @Override
    public String getCurrentLDat() throws ASDKException {
        return datSdkAgentImpl.getCurrentLDat();
    }

    @Override
    public Observable<DatResponse> getDat() {
        return datSdkAgentImpl.getDat();
    }

    @Override
    public Observable<DatResponse> getDatForASDK() {
        return datSdkAgentImpl.getDatForASDK();
    }

    public Observable<DatResponse> getDatToken(boolean forceGenerateDat, Context context) throws ASDKException {
        // With forceGenerateDat set, the stored L, AKA and enriched tokens are blanked before the
        // call is delegated.
        if(forceGenerateDat) clearDat(context);
        return getDatToken();
    }

    @Override
    public int getDatType() throws ASDKException {
        return datSdkAgentImpl.getDatType();
    }

    @Override
    public Observable<DatResponse> getEnrichedDat() {
        return datSdkAgentImpl.getEnrichedDat();
    }

    @Override
    public Observable<DatResponse> getLDat() {
        return datSdkAgentImpl.getLDat();
    }

    @Override
    public Flow<Result<NetworkAuthToken>> getNetworkAuthenticationToken(NetworkAuthRequestConfig config) {
        return datSdkAgentImpl.getNetworkAuthenticationToken(config);
    }

    @Override
    @Deprecated
    public String getTransID() throws ASDKException {
        return datSdkAgentImpl.getTransID();
    }

    /**
     * Returns the shared {@link DatSdkAgentOldImpl} instance, creating it if needed,
     * with a canReadLogs boolean flag
     *
     * @param context     Android Context
     * @param environment Environment for which user wants to do the service call
     * @param clientId    Client Id used by DAT SDK
     * @param transId     Transaction id
     * @param canReadLogs Whether logs are also written to a file
     * @return DatSdkAgentOldImpl object
     */
    public static DatSdkAgentOldImpl getInstance(final Context context, String environment,
                              String clientId, String transId, boolean canReadLogs) throws ASDKException {
        // This runs on every call, even when the singleton already exists, and before
        // construction, because the constructor depends on it.
        datSdkAgentImpl = DatSdkAgentImpl.getInstance(environment, clientId, transId);
        // A non-null environment that differs is written to RunTimeVariables. The same check
        // repeats after construction, so on return the stored environment equals any non-null
        // argument.
        if (environment != null && !environment.equals(
                RunTimeVariables.getInstance().getEnvironment()))
            RunTimeVariables.getInstance().setEnvironment(environment);
        // Double-checked locking: the unlocked read is the fast path, and the re-check under the
        // class lock lets only one thread construct. Once the agent exists, context, clientId,
        // transId and canReadLogs are ignored.
        if (null == datSdkAgent) {
            synchronized (DatSdkAgentOldImpl.class) {
                if (null == datSdkAgent) {
                    AsdkLog.d("DatSdkAgentImpl is about to initialize... isAgentInitialized :" +
                            RunTimeVariables.getInstance().isAgentInitialized());
                    datSdkAgent = new DatSdkAgentOldImpl(context, environment, clientId, transId, canReadLogs);
                }
            }
        }
        if (environment != null && !environment.equals(
                RunTimeVariables.getInstance().getEnvironment()))
            RunTimeVariables.getInstance().setEnvironment(environment);

        return datSdkAgent;
    }

    @Override
    public String getCurrentDat() throws ASDKException {
        return datSdkAgentImpl.getCurrentDat();
    }

    @Override
    public Observable<DatResponse> getDatToken() throws ASDKException {
        return datSdkAgentImpl.getDatToken();
    }

    /**
     * Collects arguments for getInstance; any setter left uncalled passes null, or false for
     * canReadLogs.
     */
    public static class DatAgentBuilder {

        private String clientId;
        private Context context;
        private String environment;
        private String transId;
        private boolean canReadLogs;

        private String getClientId() {
            return clientId;
        }

        private Context getContext() {
            return context;
        }

        private String getEnvironment() {
            return environment;
        }

        private String getTransId() {
            return transId;
        }

        public DatAgentBuilder setCanReadLogs(boolean canReadLogs) {
            this.canReadLogs = canReadLogs;
            return this;
        }

        public DatAgentBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public DatAgentBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DatAgentBuilder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }

        public DatAgentBuilder setTransId(String transId) {
            this.transId = transId;
            // Unlike the other setters, this one also writes transId into RunTimeVariables at
            // once, before build is called.
            RunTimeVariables.getInstance().setTransId(transId);
            return this;
        }

        public boolean isCanReadLogs() {
            return canReadLogs;
        }

        public DatSdkAgent build() throws ASDKException {
            // Returns the existing singleton when there is one, so only the environment from this
            // builder still takes effect then.
            return DatSdkAgentOldImpl.getInstance(getContext(), getEnvironment(), getClientId(),
                    getTransId(), isCanReadLogs());
        }
    }
}
