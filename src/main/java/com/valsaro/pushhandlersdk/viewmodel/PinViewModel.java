/*
 * Drives the PIN step of a push login. The constructor fills defaults into the caller's parameter
 * map, publishes it through RunTimeVariables and tries to build the DAT agent.
 * validatePushRequest, validatePin and updatePushStatus each take the first DAT, stamp the login
 * id and a network start time on the shared report builder, call the controller and handle the
 * result on the main thread. validatePin keeps a failure count across calls, and updatePushStatus
 * reads the deep link stored by setDeepLinkUrl. All subscriptions go into one CompositeDisposable,
 * which onCleared clears.
 */
package com.valsaro.pushhandlersdk.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.pushhandlersdk.controller.PushAuthController;
import com.valsaro.pushhandlersdk.controller.PushAuthControllerImpl;
import com.valsaro.pushhandlersdk.model.PinResponse;
import com.valsaro.pushhandlersdk.model.PushRequestResponse;
import com.valsaro.pushhandlersdk.model.PushStatusResponse;
import com.valsaro.ras.RasAgentImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

/**
 * View model for the push PIN screen. Each public call takes one DAT, calls the controller,
 * records the outcome in the shared report builder and posts results as LiveData; without a DAT
 * agent it only posts the agent's build error. Every terminal callback clears the loading flag.
 */
public class PinViewModel extends ViewModel {
    private final ObservableBoolean isLoading = new ObservableBoolean(false);
    /**
     * Receives several kinds of text: the agent build error, an exception message, the literal
     * "invalid_request", or the first inner message of a CompositeException. The value may be null
     * when the source has no message.
     */
    private MutableLiveData<String> dialogErrorMessage = new MutableLiveData<>();
    /**
     * Set only when validatePin gets status 200 with no error text.
     */
    private MutableLiveData<PinResponse> pinSuccessMutableLiveData = new MutableLiveData<>();
    /**
     * Posted true when the push request is expired or when validatePin ends the attempt; this
     * class never posts false.
     */
    private MutableLiveData<Boolean> pinFailureMutableLiveData = new MutableLiveData<>();
    /**
     * Used only by updatePushStatus; validatePushRequest takes its own deepLinkUrl argument, which
     * shadows this field. Stays null until setDeepLinkUrl is called.
     */
    private String deepLinkUrl;
    /**
     * Counts non-success PIN responses for the life of this view model. Nothing here resets it, so
     * the limit applies across separate validatePin calls.
     */
    private int pinFailureCount;
    /**
     * 400 when the last failed PIN response had status 400, otherwise 1; decides whether a failure
     * under the limit can be retried.
     */
    private int errorCode = 0;
    /**
     * One builder shared by all three flows. Fields set by an earlier call, such as status,
     * systemmessage or usermessage, stay on it until a later call overwrites them, so each report
     * carries whatever was set last.
     */
    private PrimaryAppParams.Builder builder = new PrimaryAppParams.Builder();
    private DatSdkAgent datSdkAgent;
    // Why the agent could not be built; each call then reports it instead of fetching a DAT.
    private Exception datAgentError;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The same map the caller passed, with the defaults added by the constructor; trans_id is read
     * from it for PIN and status requests.
     */
    private Map<String, String> datParams;
    private PushAuthController controller;
    private Context context;

    /**
     * Filled by setUUID before each PIN check; keeps its old value (null at first) when the lookup
     * throws.
     */
    private String uuid;

    public PinViewModel(Context context, PushAuthController controller, Map<String, String> datParams) {
        // Writes into the caller's map, so that map must accept put when trans_id or environment
        // is missing. An existing key is kept as it is, even if its value is empty.
        if(!datParams.containsKey("trans_id")){
            datParams.put("trans_id", UUID.randomUUID().toString());
        }

        if(!datParams.containsKey("environment")){
            datParams.put("environment", Environment.PROD.name());
        }

        this.datParams = datParams;
        // Publishes the completed map on the RunTimeVariables shared instance; each request reads
        // it back from there for the report's auth params.
        RunTimeVariables.getInstance().setOauthParams(datParams);

        // If the agent cannot be built, the error is printed and kept, datSdkAgent stays null and
        // construction still completes; each call then posts that error to the dialog.
        try {
            this.datSdkAgent = createDatAgent(context);

        } catch (Exception e) {
            e.printStackTrace();
            datAgentError = e;
        }

        this.controller = controller;
        this.context = context;
    }

    public void validatePushRequest(String deepLinkUrl, String[] pushPassCode) {
        if (datSdkAgent == null) {
            dialogErrorMessage.postValue(datAgentError.getMessage());
            return;
        }
        setIsLoding(true);
        // The controller must be a PushAuthControllerImpl because the cast is needed to read the
        // SSO session TTL; any other implementation throws ClassCastException here, after the
        // loading flag is already set. The trans id comes from RunTimeVariables, not from
        // datParams.
        builder.flow("bio_push").flowcomponent("login").authparams(RunTimeVariables.getInstance().getOauthParams()).ssottlremaining(((PushAuthControllerImpl) this.controller).getSsoSessionTTL())
                .transid(RunTimeVariables.getInstance().getTransId());
        // take(1) uses only the first DAT the agent emits and then disposes the upstream, so a
        // later token cannot start a second request.
        compositeDisposable.add(datSdkAgent.getDatForASDK()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PushRequestResponse>>() {
                    @Override
                    public ObservableSource<PushRequestResponse> apply(String dat) throws ASDKException {
                        // Read per request, when the DAT arrives, so the report gets the user id
                        // stored at that moment.
                        builder.loginid(new RasPrefs(context).get("com.valsaro.userId"));
                        // Taken from network time and set just before the controller call, so it
                        // marks the start of the push request.
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(context).getCurrentTimeFromNetwork());
                        return controller.validatePushRequestId(dat, deepLinkUrl);
                    }
                })
                .doOnNext(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse pushRequestResponse) throws Exception {
                        // On success the params are stored but no report is generated in this
                        // flow; only the error path calls generateRemReport.
                        builder.status("success");
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        builder.status("failed");
                        // Without a message, the builder keeps the systemmessage and usermessage
                        // left by an earlier call.
                        if (null != throwable && null != throwable.getMessage()) {
                            String error = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                error = ((ASDKException) throwable).getCode();
                            }
                            builder.systemmessage(error);
                            builder.usermessage(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                        // Runs before the subscriber's error callback, so the report is generated
                        // before the dialog message is posted.
                        GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat(), "bio_push");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushRequestResponse>() {
                    @Override
                    public void accept(PushRequestResponse requestResponse) throws Exception {
                        Timber.d("Request Response : " +requestResponse);
                        setIsLoding(false);
                        // Only an expired request produces a UI event; a valid one just clears the
                        // loading flag.
                        if (requestResponse.getIsExpired()) {
                            pinFailureMutableLiveData.postValue(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setIsLoding(false);
                        String errorMessage = throwable.getMessage();
                        // If the doOnError consumer itself throws, RxJava delivers a
                        // CompositeException with the original error first, so the first inner
                        // message is the one shown.
                        if (throwable instanceof CompositeException) {
                            List<Throwable> list = ((CompositeException) throwable).getExceptions();
                            if (list.size() > 0) {
                                errorMessage = list.get(0).getMessage();
                            }
                        }
                        dialogErrorMessage.postValue(errorMessage);
                    }
                }));
    }

    public void validatePin(String pushPassCode) throws ASDKException {
        if (datSdkAgent == null) {
            dialogErrorMessage.postValue(datAgentError.getMessage());
            return;
        }
        // uuid is sent with the PIN to validatePushPin, so it is refreshed before every attempt.
        setUUID();
        setIsLoding(true);
        builder.flow("bio_push").flowcomponent("login").authparams(RunTimeVariables.getInstance().getOauthParams()).ssottlremaining(((PushAuthControllerImpl) this.controller).getSsoSessionTTL())
                .transid(RunTimeVariables.getInstance().getTransId());
        // Stored before the request starts; the result callbacks store the params again once
        // status is set.
        GenerateRemReport.setPrimaryAppParams(builder.build());
        compositeDisposable.add(datSdkAgent.getDatForASDK()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        setIsLoding(true);
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PinResponse>>() {
                    @Override
                    public ObservableSource<PinResponse> apply(String dat) throws ASDKException {
                        builder.loginid(new RasPrefs(context).get("com.valsaro.userId"));
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(context).getCurrentTimeFromNetwork());
                        // trans_id is read from datParams, where the constructor guarantees the
                        // key exists.
                        return controller.validatePushPin(pushPassCode, datParams.get("trans_id"), uuid, dat);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PinResponse>() {
                    @Override
                    public void accept(PinResponse pinResponse) throws Exception {
                        setIsLoding(false);
                        // Success needs status 200 and null or empty error text. A 200 that
                        // carries error text is handled as a failure with errorCode 1.
                        if (pinResponse.getStatusCode() == 200 && (pinResponse.getError() == null || TextUtils.isEmpty(pinResponse.getError()))) {
                            pinSuccessMutableLiveData.postValue(pinResponse);
                        } else {
                            // Only status 400 gets its own code; every other failure, including
                            // 5xx, becomes 1.
                            if (pinResponse.getStatusCode() == 400) {
                                errorCode = 400;
                            } else {
                                errorCode = 1;
                            }
                            // Worked cases: a 400 on the first or second try posts
                            // "invalid_request" and allows another try, while the third 400
                            // reaches the limit. A 401 sends a report and ends the flow at once
                            // through the errorCode 1 branch; a 503 ends it through the
                            // server-error test.
                            pinFailureCount++;
                            // Give up after three failed attempts or on a server error
                            if (pinFailureCount >= 3 || (pinResponse.getStatusCode() >= 500 && pinResponse.getStatusCode() < 600)) {
                                builder.status("failed");
                                builder.systemmessage(String.valueOf(errorCode));
                                if (pinResponse.getError() != null)
                                    builder.usermessage(pinResponse.getError());
                                GenerateRemReport.setPrimaryAppParams(builder.build());
                                GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat(), "bio_push");
                                pinFailureMutableLiveData.postValue(true);
                            } else {
                                // Reaching here with errorCode 1 means a failure other than 400 or
                                // 5xx, under the limit; it ends the flow exactly as the limit
                                // branch does.
                                if (errorCode != 1) {
                                    // A 400 under the limit sends no report, only this dialog
                                    // message, so another attempt can follow.
                                    dialogErrorMessage.postValue("invalid_request");
                                } else {
                                    builder.status("failed");
                                    builder.systemmessage(String.valueOf(errorCode));
                                    if (pinResponse.getError() != null)
                                        builder.usermessage(pinResponse.getError());
                                    GenerateRemReport.setPrimaryAppParams(builder.build());
                                    GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat(), "bio_push");
                                    pinFailureMutableLiveData.postValue(true);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or controller errors send a report and show the message, but
                        // they do not count toward pinFailureCount.
                        setIsLoding(false);
                        builder.status("failed");
                        if (null != throwable && null != throwable.getMessage()) {
                            String error = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                error = ((ASDKException) throwable).getCode();
                            }
                            builder.systemmessage(error);
                            builder.usermessage(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                        GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat(), "bio_push");
                        // Posts the raw message, which may be null; a CompositeException is not
                        // unwrapped here as it is in validatePushRequest.
                        dialogErrorMessage.postValue(throwable.getMessage());
                    }
                }));
    }

    public void updatePushStatus(String status) {
        if (datSdkAgent == null) {
            dialogErrorMessage.postValue(datAgentError.getMessage());
            return;
        }
        setIsLoding(true);
        builder.flow("bio_push").flowcomponent("login").authparams(RunTimeVariables.getInstance().getOauthParams()).ssottlremaining(((PushAuthControllerImpl) this.controller).getSsoSessionTTL())
                .transid(RunTimeVariables.getInstance().getTransId());
        GenerateRemReport.setPrimaryAppParams(builder.build());
        compositeDisposable.add(datSdkAgent.getDatForASDK()
                .take(1)
                .map(new Function<DatResponse, String>() {
                    @Override
                    public String apply(DatResponse datResponse) throws Exception {
                        return datResponse.getDatToken();
                    }
                })
                .flatMap(new Function<String, ObservableSource<PushStatusResponse>>() {
                    @Override
                    public ObservableSource<PushStatusResponse> apply(String dat) throws ASDKException {
                        builder.loginid(new RasPrefs(context).get("com.valsaro.userId"));
                        GenerateRemReport.setStartTime(NetworkTime.getInstance(context).getCurrentTimeFromNetwork());
                        // Reads the deepLinkUrl field, so setDeepLinkUrl must be called first or
                        // null is sent. The fourth argument is always an empty string.
                        return controller.updatePushStatus(status, deepLinkUrl, datParams.get("trans_id"), "", dat);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushStatusResponse>() {
                    @Override
                    public void accept(PushStatusResponse pushStatusResponse) throws Exception {
                        setIsLoding(false);
                        // Both outcomes generate a report; the response is only logged, and no
                        // LiveData is posted on success.
                        builder.status("success");
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                        GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat(), "bio_push");
                        Timber.d("Success Response : " +pushStatusResponse.getStatus());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setIsLoding(false);
                        builder.status("failed");
                        if (null != throwable && null != throwable.getMessage()) {
                            String error = ExceptionCode.TMO_ERROR_UNKNOWN.error_code;
                            if (throwable instanceof ASDKException) {
                                error = ((ASDKException) throwable).getCode();
                            }
                            builder.systemmessage(error);
                            builder.usermessage(throwable.getMessage());
                        }
                        GenerateRemReport.setPrimaryAppParams(builder.build());
                        GenerateRemReport.generateRemReport(context, datSdkAgent.getCurrentDat(), "bio_push");
                        dialogErrorMessage.postValue(throwable.getMessage());
                    }
                }));
    }

    private void setUUID() {
        try {
            // Any exception is printed and swallowed, so validatePin still proceeds with the
            // previous uuid.
            this.uuid = RasAgentImpl.getInstance().getCurrentUUID(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public ObservableBoolean getIsLoading() {
        return isLoading;
    }
    public void setIsLoding(boolean isLoading) {
        // ObservableBoolean.set notifies bound views only when the value actually changes.
        this.isLoading.set(isLoading);
    }

    public LiveData<String> dialogErrorMessage() {
        // Exposed as LiveData, so observers cannot post values; the MutableLiveData fields stay
        // private.
        return this.dialogErrorMessage;
    }

    public LiveData<PinResponse> getSuccessPinResponse() {
        return this.pinSuccessMutableLiveData;
    }
    public LiveData<Boolean> getFailurePinResponse() {
        return this.pinFailureMutableLiveData;
    }

    @Override
    protected void onCleared() {
        // Disposes every in-flight request chain, so no callback updates LiveData or generates a
        // report after the view model is cleared.
        compositeDisposable.clear();
        super.onCleared();
    }

    /**
     * Reads environment, client_id and trans_id from datParams. Only client_id has no default.
     * Returns null, keeping the exception, when the builder throws ASDKException.
     */
    private DatSdkAgent createDatAgent(Context context) {
        try {
            return new DatSdkAgentImpl.DatAgentBuilder()
                    .setEnvironment(datParams.get("environment"))
                    .setClientId(datParams.get("client_id"))
                    .setTransId(datParams.get("trans_id"))
                    .setContext(context).build();
        } catch (ASDKException e) {
            e.printStackTrace();
            // Sets the field directly; the constructor's own catch block therefore only sees
            // exceptions other than ASDKException.
            datAgentError = e;
        }
        return null;
    }
}
