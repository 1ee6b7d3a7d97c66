/*
 * Drives a biometric push-approval screen: it validates an incoming push request, runs the
 * biometric auth-code step when the request's status and the caller's auth order allow it, and
 * reports the final push status. Each of the three network flows first takes one DAT token from
 * the DAT agent and then calls the push controller or the BAS agent. Results reach the UI through
 * a loading flag and two LiveData streams. One report-params builder is shared by all flows and
 * pushed to GenerateRemReport around each call. All subscriptions sit in one CompositeDisposable,
 * which is disposed when the ViewModel is cleared.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valsaro.bassdk.BasAgentImpl;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.pushhandlersdk.controller.PushAuthController;
import com.valsaro.pushhandlersdk.controller.PushAuthControllerImpl;
import com.valsaro.pushhandlersdk.model.BioResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.ras.RasAgentImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class BioViewModel extends ViewModel {

    /**
     * Every flow casts this to PushAuthControllerImpl to read the SSO session TTL, so any other
     * implementation throws ClassCastException.
     */
    private PushAuthController controller;
    private final ObservableBoolean isLoading = new ObservableBoolean(false);
    /**
     * Receives the DAT agent's build error and any ServerActionsException message raised by the
     * BAS auth-code call.
     */
    private MutableLiveData<String> dialogErrorMessage = new MutableLiveData<>();
    /**
     * Carries "success", "failure" or, after a failed auth-code call, that error's message.
     */
    private MutableLiveData<BioResponse> bioSuccessMutableLiveData = new MutableLiveData<>();
    /**
     * Last status and expiry seen from a push request; a null response leaves the previous values
     * in place.
     */
    private String status = null;
    private boolean isExpired = false;
    private UserInfo userInfo;
    /**
     * Written as a side effect of retrieveSavedUUID and read later by authorizeAuthCodeBio, so
     * that lookup must run before the auth-code call.
     */
    private String rasUuid;
    private DatSdkAgent datSdkAgent;
    // Why the agent could not be built; each call then reports it instead of fetching a DAT.
    private Exception datAgentError;
    /**
     * A single builder is mutated by every flow; each flow sets flow, component, auth params, TTL
     * and trans id before building.
     */
    private PrimaryAppParams.Builder builder = new PrimaryAppParams.Builder();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Map<String, String> datParams;
    private Activity activity;
    private String deepLinkUrl;

    /**
     * The caller's map is modified in place, so it must be mutable whenever trans_id or
     * environment is absent; otherwise put throws before the try block.
     */
    BioViewModel(Activity activity, PushAuthController controller, Map<String, String> datParams) {

        // A random UUID becomes the transaction id when the caller supplied none; PROD is the
        // default environment.
        if (!datParams.containsKey("trans_id"))
            datParams.put("trans_id", UUID.randomUUID().toString());

        if (!datParams.containsKey("environment"))
            datParams.put("environment", Environment.PROD.name());

        this.datParams = datParams;
        // The same map, defaults included, is published as the run-time OAuth params that the
        // flows later read back for the report.
        RunTimeVariables.getInstance().setOauthParams(datParams);
        // Any failure here is printed and swallowed, leaving the DAT agent, user info or activity
        // unset; without a DAT agent each call posts the agent's build error to the dialog. The
        // controller is still assigned because it sits outside the try.
        try {
            this.datSdkAgent = createDatAgent(activity.getApplicationContext());
            // The activity must be assigned before retrieveSavedUUID runs in the chain below,
            // because that lookup reads its application context.
            this.activity = activity;
            userInfo = UserInfo.getInstance(activity);
            userInfo.bioUpdateEmail(false)
                    .clientId(datParams.get("client_id"))
                    .isPrimaryUser(true)
                    .userId(retrieveSavedUUID())
                    .transId(datParams.get("trans_id"));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure after the agent was built keeps the agent usable; only when no agent
            // exists is the exception kept for later reporting.
            if (datSdkAgent == null) datAgentError = e;
        }
        this.controller = controller;
    }

    /**
     * Validates the push request named by the deep link, then decides from its status and
     * authOrder whether biometric authorization runs. With no DAT agent it posts the stored build
     * error and starts nothing.
     */
    public void validatePushRequest(String deepLink, String[] authOrder) {
        if (datSdkAgent == null) {
            dialogErrorMessage.postValue(datAgentError.getMessage());
            return;
        }
        setIsLoding(true);
        builder.flow("bio_push").authparams(RunTimeVariables.getInstance().getOauthParams()).
                flowcomponent("login").
                ssottlremaining(((PushAuthControllerImpl) controller).getSsoSessionTTL()).
                transid(RunTimeVariables.getInstance().getTransId());
        GenerateRemReport.setPrimaryAppParams(builder.build());
        // take(1) uses only the first DAT emission, so a stream that keeps emitting tokens
        // triggers a single validation.
        compositeDisposable.add(datSdkAgent.getDatForASDK()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        return datResponse.getDatToken();
                    }
                }).flatMap(new Function<String, ObservableSource<PushRequestResponse>>() {
                    @Override
                    public ObservableSource<PushRequestResponse> apply(String authToken) throws ASDKException {
                        // The login id is read from RAS preferences only once a token arrives, so
                        // the report carries the user id current at request time.
                        builder.loginid(new RasPrefs(activity.getApplicationContext()).get("com.valsaro.userId"));
                        GenerateRemReport.setStartTime( NetworkTime.getInstance(activity.getApplicationContext()).getCurrentTimeFromNetwork());
                        return controller.validatePushRequestId(authToken, deepLink);
                    }
                })
                .doOnNext(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse trxId) throws Exception {
                        builder.status("success");
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // On failure the report gets the ASDKException code, or the generic
                        // unknown code for other errors, plus the message, and it is generated
                        // here before the error reaches the subscriber.
                        builder.status("failed");
                       if (t != null && t.getMessage() != null){
                           String code = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                           if (t instanceof ASDKException)
                               code = ((ASDKException)t).getCode();
                           builder.systemmessage(code);
                           builder.usermessage(t.getMessage());
                       }
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                        GenerateRemReport.generateRemReport(activity.getApplicationContext(), datSdkAgent.getCurrentDat(), "bio_push");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse pushRequestResponse) throws Exception {
                        Timber.d("Request Response : " + pushRequestResponse.getStatusDescription());
                        // An ASDKException thrown while parsing is routed by RxJava to the error
                        // consumer below, which then posts "failure".
                        parseRequestJsonResponse(pushRequestResponse, authOrder);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The report was already generated in doOnError, so this branch only
                        // clears loading and posts "failure".
                        setIsLoding(false);
                        bioSuccessMutableLiveData.postValue(new BioResponse("failure"));
                    }
                }));
    }

    /**
     * Picks the next step from the request's status and authOrder. Example: status "NOT_RECEIVED"
     * with ["bio"] runs biometric authorization; status "approved" with ["otp","bio"] also runs
     * it, because the two-entry branch ignores status; "approved" with ["bio"] falls through to
     * the else branch and only clears loading.
     */
    private void parseRequestJsonResponse(PushRequestResponse response, String[] authOrder) throws ASDKException {

        if (response != null) {
            this.status = response.getStatus();
            this.isExpired = response.getIsExpired();
        }
        Timber.i("PushRequestResponse status " + status + "      isExpired " + isExpired);

        // An expired request always ends in "failure", whatever its status or auth order.
        if (!isExpired) {
            // A single-entry order other than "bio" with status "not_received" matches this branch
            // but does nothing, so loading stays on.
            if (status.equalsIgnoreCase("not_received") && authOrder != null && authOrder.length == 1) {
                if (authOrder[0].equalsIgnoreCase("bio"))
                    callBioAuthorization();
            } else if (authOrder != null && authOrder.length == 2) {
                // In a two-entry order, "bio" in either position starts biometric authorization.
                if (authOrder[0].equalsIgnoreCase("bio")) {
                    callBioAuthorization();
                } else if (authOrder[1].equalsIgnoreCase("bio")) {
                    callBioAuthorization();
                }
            } else {
                // Reached when status is not "not_received" and the order does not have exactly
                // two entries, or authOrder is null.
                setIsLoding(false);
                Timber.d("request is already " + status);
            }
        } else {
            setIsLoding(false);
            bioSuccessMutableLiveData.postValue(new BioResponse("failure"));
        }
    }

    /**
     * The UUID lookup also fills rasUuid, which authorizeAuthCodeBio passes to the BAS agent; an
     * empty or null UUID posts "failure" without any request.
     */
    private void callBioAuthorization() throws ASDKException {
        if (!TextUtils.isEmpty(retrieveSavedUUID())) {
            authorizeAuthCodeBio();
        } else {
            bioSuccessMutableLiveData.postValue(new BioResponse("failure"));
        }
    }

    /**
     * The status parameter shadows the field of the same name; the value sent is the caller's
     * argument, not the last request status. deepLinkUrl must be set through setDeepLinkUrl first,
     * or null is sent.
     */
    public void updatePushStatus(String status) {
        if (datSdkAgent == null) {
            dialogErrorMessage.postValue(datAgentError.getMessage());
            return;
        }
        setIsLoding(true);
        builder.flow("bio_push").
                flowcomponent("login").
                authparams(RunTimeVariables.getInstance().getOauthParams()).
                ssottlremaining(((PushAuthControllerImpl) controller).getSsoSessionTTL()).
                transid(RunTimeVariables.getInstance().getTransId());
        GenerateRemReport.setPrimaryAppParams(builder.build());
        compositeDisposable.add(datSdkAgent.getDatForASDK()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        return datResponse.getDatToken();
                    }
                }).flatMap(new Function<String, ObservableSource<PushStatusResponse>>() {
                    @Override
                    public ObservableSource<PushStatusResponse> apply(String authtoken) throws ASDKException {
                        // Loading is cleared as soon as the token arrives, before the status
                        // update is sent.
                        setIsLoding(false);
                        builder.loginid(new RasPrefs(activity.getApplicationContext()).get("com.valsaro.userId"));
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(activity.getApplicationContext()).getCurrentTimeFromNetwork());
                        // The transaction id comes from datParams, which the constructor
                        // guarantees contains "trans_id".
                        return controller.updatePushStatus(status, deepLinkUrl, datParams.get("trans_id"), "", authtoken);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushStatusResponse>() {
                    @Override
                    public void accept(PushStatusResponse pushStatusResponse) throws Exception {
                        // Unlike validatePushRequest, both outcomes here build and generate the
                        // report in the subscriber itself.
                        builder.status("success");
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                        GenerateRemReport.generateRemReport(activity.getApplicationContext(), datSdkAgent.getCurrentDat(), "bio_push");
                        setIsLoding(false);
                        Timber.d("Success Response : " + pushStatusResponse.getStatus());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Same code selection as the other flows: the ASDKException code if
                        // present, otherwise the generic unknown code.
                        builder.status("failed");
                        if (throwable != null && throwable.getMessage() != null) {
                            String code = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException)
                                code = ((ASDKException) throwable).getCode();
                            builder.systemmessage(code);
                            builder.usermessage(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                        GenerateRemReport.generateRemReport(activity.getApplicationContext(), datSdkAgent.getCurrentDat(), "bio_push");
                        setIsLoding(false);
                        Timber.d("Success Response : " + throwable.getMessage());
                    }
                }));
    }

    /**
     * Requests a BAS auth code with the current DAT token and the cached rasUuid. It does not
     * touch the loading flag, and its subscriber has no completion handler, so an empty result
     * from basAuthCode posts nothing.
     */
    public void authorizeAuthCodeBio() throws ASDKException {
        if (datSdkAgent == null) {
            dialogErrorMessage.postValue(datAgentError.getMessage());
            return;
        }
        builder.flow("bio_push").flowcomponent("login").authparams(RunTimeVariables.getInstance().getOauthParams()).
                ssottlremaining(((PushAuthControllerImpl) controller).getSsoSessionTTL()).transid(RunTimeVariables.getInstance().getTransId());
        compositeDisposable.add(datSdkAgent.getDatForASDK()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        Timber.d("Dat token received");
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<AuthCodeResponse>>() {
                    @Override
                    public ObservableSource<AuthCodeResponse> apply(String datToken) throws Exception {
                        builder.loginid(new RasPrefs(activity.getApplicationContext()).get("com.valsaro.userId"));
                        // The last argument true is passed to BAS as the isOauth flag.
                        return basAuthCode(rasUuid, datToken, true);
                    }
                })
                .subscribe(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse response) throws Exception {
                        Timber.d("AuthCodeResponse " + response.toString());

                        // No observeOn is applied here; postValue may be called from any thread.
                        bioSuccessMutableLiveData.postValue(new BioResponse("success"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The report params are built on failure, but no report is generated in
                        // this flow.
                        builder.status("failed");
                        if (throwable != null && throwable.getMessage() != null) {
                            String code = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException)
                                code = ((ASDKException) throwable).getCode();
                            builder.systemmessage(code);
                            builder.usermessage(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                        Timber.d("Error " + throwable.getMessage());
                        // The raw error message is posted as the BioResponse value, so observers
                        // may see text other than "success" or "failure".
                        bioSuccessMutableLiveData.postValue(new BioResponse(throwable.getMessage()));
                    }
                }));
    }

    /**
     * Returns the BAS auth-code stream when the BAS classes are present, with
     * ServerActionsException messages copied to the dialog LiveData. When BAS is absent, or
     * anything throws while setting up, it returns an empty Observable, which completes without
     * emitting.
     */
    public Observable<AuthCodeResponse> basAuthCode(String uuid, String datToken, boolean isOauth) {
        Observable<AuthCodeResponse> observableResponse = null;
        try {
            if (isBasLoaded()) {
                BasAgentImpl basAgent = BasAgentImpl.getInstance(activity);
                // This initialization runs on the io scheduler with its result and error
                // discarded, and it is not added to the CompositeDisposable, so it runs
                // independently of the auth-code call below.
                basAgent.initDorroTroForReg().subscribeOn(Schedulers.io())
                        .subscribe(s -> {

                        }, e -> {

                        });
                observableResponse = basAgent.basAuthCode(userInfo, uuid, datToken, isOauth);
                return observableResponse.doOnNext(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse authCodeResponse) throws Exception {
                        Timber.d("BioPushAuthResponse " + authCodeResponse);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only server-action errors reach the dialog; all errors still continue
                        // downstream to the caller's error handler.
                        if (throwable instanceof ServerActionsException) {
                            ServerActionsException exception = (ServerActionsException) throwable;
                            dialogErrorMessage.postValue(exception.getMessage());
                        }
                    }
                });
            } else {
                // Whether or not the handler throws, the result is an empty Observable, from this
                // branch or from the catch below.
                ExceptionHandler.getInstance().handleCustomException(ExceptionCode.BIO_NOT_ENABLED, "BAS not loaded.");
                observableResponse = Observable.empty();
            }
        } catch (Exception e) {
            Timber.d("Error message" + e.getMessage());
            observableResponse = Observable.empty();
        }
        return observableResponse;
    }

    // The BAS SDK is optional; check whether it is on the classpath.
    private Boolean isBasLoaded() {
        try {
            Class.forName("com.valsaro.bassdk.BasAgentImpl");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Must be called before updatePushStatus for the deep link to be sent.
     */
    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public ObservableBoolean getIsLoading() {
        return isLoading;
    }

    /**
     * Sets the data-binding flag the view observes; the flows switch it on at start and off on
     * most outcomes.
     */
    public void setIsLoding(boolean value) {
        isLoading.set(value);
    }

    public LiveData<String> dialogErrorMessage() {
        return dialogErrorMessage;
    }

    public LiveData<BioResponse> getSuccessBioResponse() {
        return bioSuccessMutableLiveData;
    }

    @Override
    protected void onCleared() {
        // Disposing stops every pending flow, so no LiveData is posted after the ViewModel is
        // cleared.
        compositeDisposable.dispose();
        super.onCleared();
    }


    /**
     * Caches the RAS UUID in rasUuid as a side effect. On an exception it returns null but leaves
     * any earlier cached value in place.
     */
    private String retrieveSavedUUID() {
        try {
            this.rasUuid = RasAgentImpl.getInstance().getCurrentUUID(activity.getApplicationContext());
        } catch (Exception e) {
            return null;
        }
        return this.rasUuid;
    }

    /**
     * Returns null, keeping the exception, when the builder throws an ASDKException. Values missing
     * from datParams are passed as null.
     */
    private DatSdkAgent createDatAgent(Context context) {
        try {
            // Exceptions other than ASDKException are not caught here; they propagate to the
            // constructor's catch block, which records them in the same field.
            return new DatSdkAgentImpl.DatAgentBuilder()
                    .setEnvironment(datParams.get("environment"))
                    .setClientId(datParams.get("client_id"))
                    .setTransId(datParams.get("trans_id"))
                    .setContext(context).build();
        } catch (ASDKException e) {
            e.printStackTrace();
            datAgentError = e;
            return null;
        }

    }
}
