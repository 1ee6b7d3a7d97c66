/*
 * Exposes the BAS operations (access token, auth code, registration, deregistration and the
 * registered list) as RxJava Observables that all work over one BasClient. Each method chains
 * operator objects that all receive the client. Most methods also give their operators one fresh
 * SessionAction.Builder, so the recorder, requester and error handler of a single call write to
 * the same builder. Nothing runs until the returned Observable is subscribed. Callers are expected
 * to obtain the object through getInstance, which keeps the first instance it creates.
 */
package com.valsaro.bassdk;

import android.app.Activity;

import bas.AccessTokenRegistrationFetcher;
import bas.AccessTokenRequester;
import bas.AccessTokenResultHandler;
import bas.AuthCodeInfoLogger;
import bas.AuthCodeRegistrationFetcher;
import bas.AuthCodeRegistrationMapper;
import bas.AuthCodeRequester;
import bas.AuthCodeResultHandler;
import bas.BasClient;
import bas.DeregisterComposer;
import bas.DeregisterErrorHandler;
import bas.DeregisterLogger;
import bas.DeregisterRecorder;
import bas.DeregisterRequester;
import bas.DeregisterResultMapper;
import bas.DeregisterSessionCreator;
import bas.ErrorLogger;
import bas.NokNokInitializer;
import bas.RegisteredListCreator;
import bas.RegisteredListErrorHandler;
import bas.RegisteredListMapper;
import bas.RegisteredListRecorder;
import bas.RegisteredListRequester;
import bas.RegistrationErrorHandler;
import bas.RegistrationInfoLogger;
import bas.RegistrationLogger;
import bas.RegistrationRecorder;
import bas.RegistrationRequester;
import bas.RegistrationResponseMapper;
import bas.RegistrationSessionCreator;
import bas.RegistrationSuccessLogger;
import bas.RegistrationTokenFetcher;
import bas.RegistrationTokenMapper;
import bas.SessionCreator;
import bas.SessionErrorHandler;
import bas.SessionRecorder;
import bas.TokenExchanger;
import bas.TokenFetcher;

import com.valsaro.bassdk.models.BasDeregisterResponse;
import com.valsaro.bassdk.models.BasListResponse;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.service.ServiceException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class BasAgentImpl implements BasAgent {

    /**
     * getInstance sets this field once and returns it from then on. Because the constructor is
     * public, other instances can still be created outside it.
     */
    public static BasAgentImpl instance;

    /**
     * Every chain built by this instance shares this client. If constructing it throws
     * ASDKException, the constructor propagates the exception.
     */
    public final BasClient basClient;

    public BasAgentImpl(Activity activity) throws ASDKException {
        this.basClient = new BasClient(activity);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Once the instance is
     * set, the activity passed on later calls is ignored and the client keeps the first Activity.
     */
    public static synchronized BasAgentImpl getInstance(Activity activity) throws ASDKException {
        if (instance == null) {
            instance = new BasAgentImpl(activity);
        }
        return instance;
    }

    /**
     * SessionCreator emits, SessionRecorder records into builder, then TokenFetcher and
     * TokenExchanger run with session type "access_token" before the token request. ErrorLogger
     * sees only errors from creation and recording. SessionErrorHandler also sees errors from the
     * fetch and exchange steps. Errors from AccessTokenRequester or AccessTokenResultHandler reach
     * the subscriber without passing through either handler.
     */
    @Override
    public Observable<AccessTokenResponse> basAuthAccessToken(final UserInfo userInfo, final String clientId, final String templateId) {
        BasClient client = this.basClient;
        // This check runs when the method is called, before the chain is built, not when the
        // Observable is subscribed.
        BasClient.checkInitialized();
        SessionAction.Builder builder = new SessionAction.Builder();
        return Observable.create(new SessionCreator(client, userInfo, clientId, templateId))
                .doOnNext(new SessionRecorder(client, builder)).doOnError(new ErrorLogger())
                .flatMap(new TokenFetcher(client, builder, "access_token"))
                .flatMap(new TokenExchanger(client, builder, "access_token"))
                .doOnError(new SessionErrorHandler(client, builder, "access_token"))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap(new AccessTokenRequester(client, userInfo, clientId, templateId))
                .flatMap(new AccessTokenResultHandler(client, userInfo, templateId));
    }

    @Override
    public Observable<AuthCodeResponse> basAuthCode(UserInfo userInfo, String clientId, String templateId, boolean biometricPushNotification) {
        BasClient client = this.basClient;
        String sessionType;
        // The flag picks session type "bio_push" instead of "auth_code". The same flag also
        // reaches AuthCodeRequester and AuthCodeResultHandler.
        if (biometricPushNotification) {
            sessionType = "bio_push";
        } else {
            sessionType = "auth_code";
        }
        BasClient.checkInitialized();
        SessionAction.Builder builder = new SessionAction.Builder();
        return Observable.create(new SessionCreator(client, userInfo, clientId, templateId))
                .doOnNext(new SessionRecorder(client, builder)).doOnError(new ErrorLogger())
                .flatMap(new TokenFetcher(client, builder, sessionType))
                .flatMap(new TokenExchanger(client, builder, sessionType))
                .doOnError(new SessionErrorHandler(client, builder, sessionType))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap(new AuthCodeRequester(client, userInfo, clientId, templateId, biometricPushNotification))
                .flatMap(new AuthCodeResultHandler(client, userInfo, biometricPushNotification));
    }

    @Override
    public Observable<BasDeregisterResponse> basDeRegister(String accessToken, UserInfo userInfo, String eid, boolean biometricPushNotification, TemplateId templateId) {
        BasClient client = this.basClient;
        SessionAction.Builder builder = new SessionAction.Builder();
        BasClient.checkInitialized();
        // DeregisterErrorHandler sits after the request and the logger, so it sees errors from
        // session creation, recording and the request. It does not see errors from
        // DeregisterResultMapper or DeregisterComposer. The composer receives the same inputs this
        // call was given.
        return Observable.create(new DeregisterSessionCreator(client, userInfo, eid, accessToken))
                .doOnNext(new DeregisterRecorder(client, builder))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap(new DeregisterRequester(client, builder, accessToken))
                .doOnNext(new DeregisterLogger(client))
                .doOnError(new DeregisterErrorHandler(client, builder, accessToken))
                .map(new DeregisterResultMapper(client))
                .compose(new DeregisterComposer(client, biometricPushNotification, templateId, accessToken, eid, userInfo));
    }

    /**
     * Returns normally only for a BadRequestException whose message is a JSON object with
     * statusCode "4430". Any other exception type, or any other status such as "4000", is rethrown
     * unchanged. A message that is not JSON, or that has no statusCode, becomes a PARSE system
     * exception instead.
     */
    @Override
    public void handleDeregisterFail(ASDKException ex) throws ASDKException {
        if (!(ex instanceof ServiceException.BadRequestException)) {
            throw ex;
        }
        try {
            // Status code 4430 is tolerated as a successful deregistration
            if (!"4430".equals(new JSONObject(ex.getMessage()).getString("statusCode"))) {
                throw ex;
            }
        } catch (JSONException jsonException) {
            AsdkLog.e(jsonException);
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.PARSE, ExceptionHandler.getInstance().getErrorDetails(jsonException));
        }
    }

    @Override
    public Observable<BasListResponse> basRegisteredList(String accessToken, UserInfo userInfo, String categoryLabel) {
        BasClient client = this.basClient;
        SessionAction.Builder builder = new SessionAction.Builder();
        // This chain has no scheduler operators, so the creator and every step run on the thread
        // that subscribes unless the caller adds subscribeOn.
        return Observable.create(new RegisteredListCreator(client, userInfo, categoryLabel, accessToken))
                .doOnNext(new RegisteredListRecorder(client, builder))
                .flatMap(new RegisteredListRequester(client, builder, accessToken))
                .doOnError(new RegisteredListErrorHandler(client, builder, accessToken))
                .map(new RegisteredListMapper());
    }

    @Override
    public Observable<AccessTokenResponse> basRegistrationAccessToken(UserInfo userInfo, String clientId, String templateId, String registrationType, boolean closePopupOnCancel) {
        BasClient client = this.basClient;
        SessionAction.Builder builder = new SessionAction.Builder();
        BasClient.checkInitialized();
        // The false passed to RegistrationRequester, RegistrationLogger, RegistrationTokenFetcher
        // and RegistrationErrorHandler separates this flow from basRegistrationAuthCode, which
        // passes true. subscribeOn applies to the whole upstream wherever it is placed, so
        // RegistrationSessionCreator also runs on an io thread. Errors from
        // RegistrationTokenMapper onward do not reach RegistrationErrorHandler.
        return Observable.create(new RegistrationSessionCreator(client, userInfo, clientId, templateId, registrationType))
                .doOnNext(new RegistrationRecorder(client, builder))
                .flatMap(new RegistrationRequester(client, false, builder))
                .map(new RegistrationResponseMapper(client))
                .doOnNext(new RegistrationLogger(client, false))
                .flatMap(new RegistrationTokenFetcher(client, userInfo, clientId, templateId, false, registrationType))
                .doOnNext(new RegistrationSuccessLogger(client))
                .doOnError(new RegistrationErrorHandler(client, false, builder))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new RegistrationTokenMapper(client, userInfo, registrationType))
                .doOnNext(new RegistrationInfoLogger(client, userInfo))
                .flatMap(new AccessTokenRegistrationFetcher(client, closePopupOnCancel, registrationType, userInfo));
    }

    @Override
    public Observable<AuthCodeResponse> basRegistrationAuthCode(UserInfo userInfo, String clientId, String templateId, String registrationType, boolean closePopupOnCancel) {
        BasClient client = this.basClient;
        SessionAction.Builder builder = new SessionAction.Builder();
        BasClient.checkInitialized();
        // This chain matches basRegistrationAccessToken up to the schedulers, but the flag is
        // true. After that point it maps to an auth code with AuthCodeRegistrationMapper and
        // AuthCodeRegistrationFetcher.
        return Observable.create(new RegistrationSessionCreator(client, userInfo, clientId, templateId, registrationType))
                .doOnNext(new RegistrationRecorder(client, builder))
                .flatMap(new RegistrationRequester(client, true, builder))
                .map(new RegistrationResponseMapper(client))
                .doOnNext(new RegistrationLogger(client, true))
                .flatMap(new RegistrationTokenFetcher(client, userInfo, clientId, templateId, true, registrationType))
                .doOnNext(new RegistrationSuccessLogger(client))
                .doOnError(new RegistrationErrorHandler(client, true, builder))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new AuthCodeRegistrationMapper(client, userInfo))
                .doOnNext(new AuthCodeInfoLogger(userInfo))
                .flatMap(new AuthCodeRegistrationFetcher(client, closePopupOnCancel, registrationType, userInfo));
    }

    public Observable<String> initDorroTroForReg() {
        BasClient client = this.basClient;
        // There is only a subscribeOn, so NokNokInitializer's emission and the subscriber's
        // callbacks both run on the same io thread.
        return Observable.create(new NokNokInitializer(client)).subscribeOn(Schedulers.io());
    }
}
