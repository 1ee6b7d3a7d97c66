/*
 * Runs the forgot-password web flow and records it as REM session actions. buildWebViewUrl takes
 * the environment's web view URL, adds query parameters, stores the final URL and parameter map,
 * and starts a session through startSessionAction. One of onWebViewClosed, onWebViewError or
 * onWebViewException then reports the outcome to GenerateRemReport and to the agent.
 * finishSessionAction adds a closing action to sessionActions on success and empties the list on
 * failure. On a successful close, the result goes to an auth-code parser, to handleSprintUsers for
 * a 303 status, or to an access-token request that onCleared disposes.
 */
package forg;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.forgotpassword.ForgotPasswordAgentImpl;
import com.valsaro.ras.utils.RasPrefs;
import com.valsaro.ras.utils.Utility;
import com.valsaro.ras.web.ASDKWebViewModel;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

import org.json.JSONObject;

public final class ForgotPasswordViewModel extends ASDKWebViewModel {

    public final Context context;
    /**
     * Shared runtime settings; the environment, the display type and the auth-code mode are all
     * read from here.
     */
    public final RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
    public final NetworkTime networkTime;
    /**
     * Stays null if RasPrefs.getInstance throws in the constructor; in that case null is what
     * reaches the auth-code parser.
     */
    public RasPrefs rasPrefs = null;
    /**
     * Session actions for this flow; passed on to the auth-code parser and to handleSprintUsers.
     */
    public final ArrayList<SessionAction> sessionActions = new ArrayList<>();
    public String loginHint;
    public final ForgotPasswordRepository repository;
    public final ForgotPasswordAgent agent;
    public final String remFlowName;
    /**
     * Set by startSessionAction; null until buildWebViewUrl or onWebViewException runs. The close
     * and error handlers add their status entries to it.
     */
    public SessionAction.Builder sessionBuilder;
    /**
     * Holds the very map passed to buildWebViewUrl, including the display and login_hint entries
     * added there; it is serialized to JSON in the REM response bodies.
     */
    public HashMap urlParams;
    public String currentUrl;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    /**
     * Points to the same LiveData object as loadingLiveData, not to a copy.
     */
    public final MutableLiveData<Boolean> loadingState = loadingLiveData;


    public ForgotPasswordViewModel(Application application, ForgotPasswordRepository repository) throws ASDKException {
        super(application, repository);
        this.repository = repository;
        this.context = application.getBaseContext();
        try {
            this.rasPrefs = RasPrefs.getInstance();
        } catch (Exception e) {
            AsdkLog.e(e);
        }
        this.networkTime = NetworkTime.getInstance();
        // The urlParams field has not been assigned yet at this point, so getRemFlowName receives
        // null; the final remFlowName keeps that result for every REM call.
        remFlowName = getRemFlowName(urlParams);
        AsdkLog.d("ForgotPassword View Model Created remReporter to hold rem actions");
        this.agent = (ForgotPasswordAgent) ForgotPasswordAgentImpl.getInstance();

        try {
            AsdkLog.d("Get urls of environment : " + runTimeVariables.getEnvironment());
        } catch (Exception e) {
            AsdkLog.e(e);
        }
    }

    /**
     * isAuthCode chooses the API_WEBVIEW_CODE or the API_WEBVIEW_TOKEN config key. A null map, or
     * a missing or empty URL, throws a NULL_VALUE system exception before any state changes.
     */
    public final String buildWebViewUrl(boolean isAuthCode, HashMap<String, String> urlParams, String loginHint) throws ASDKException {
        if (urlParams == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Url builder is missing");
        }
        this.loginHint = loginHint;
        String url;
        if (isAuthCode) {
            url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "API_WEBVIEW_CODE");
            if (url == null || url.isEmpty()) {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "WebView code url is missing in asserts");
            }
        } else {
            url = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "API_WEBVIEW_TOKEN");

            if (url == null || url.isEmpty()) {
                throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "WebView token url is missing in asserts");
            }

        }
        Uri.Builder ubu = Uri.parse(url).buildUpon();

        if (runTimeVariables.getDisplayType() != null && !TextUtils.isEmpty(runTimeVariables.getDisplayType())) {
            // Appends the runtime display type after the existing value, separated by a space,
            // e.g. "a" and "b" give "a b". If the map has no "display" entry, the runtime display
            // type is used alone.
            urlParams.put("display", urlParams.get("display") == null ? runTimeVariables.getDisplayType() : urlParams.get("display") + " " + runTimeVariables.getDisplayType());
        }
        if (loginHint != null && !loginHint.isEmpty()) {
            urlParams.put("login_hint", loginHint);
        }
        // flow=forgotpassword is appended after the map entries, so it is always the last query
        // parameter.
        addRequestQueryParams(ubu, urlParams, true);
        ubu.appendQueryParameter("flow", "forgotpassword");
        currentUrl = ubu.toString();

        // The map is stored only after the URL is built, and the session starts with the final URL
        // as its apiRoute.
        this.urlParams = urlParams;
        startSessionAction(currentUrl);

        return currentUrl;
    }

    /**
     * All REM reporting sits inside the try, so a reporting failure is only logged and the agent
     * is still notified below. A null sessionBuilder also ends up in that catch.
     */
    public final void onWebViewClosed(String result) {
        try {
            AsdkLog.d("REM webview close event captured");
            GenerateRemReport.getPrimaryAppParams(remFlowName).setStatus("success");
            // Get session for success
            sessionBuilder.addExtraAction(new Pair<>("apiHttpStatus", "200"));
            // The response body records the raw result, the stored urlParams as JSON, and the
            // current time.
            SessionAction sessionStart = GenerateRemReport.buildApiResponseBody(sessionBuilder, result, new JSONObject(urlParams).toString(), networkTime.getSystemOrCachedTime(), "", remFlowName);
            sessionActions.add(sessionStart);
            GenerateRemReport.addSessionAction(context, sessionStart, remFlowName);

            // Passing false appends the web_close action to sessionActions before they are handed
            // to the parser or the repository.
            finishSessionAction(false);

        } catch (Exception e) {
            AsdkLog.e("REM exception : " + e.getMessage());
        }
        // Reads the auth-code mode from RunTimeVariables, not from the isAuthCode argument given
        // to buildWebViewUrl.
        if (RunTimeVariables.getInstance().isAuthCode()) {
             try{
                // Any parse failure is logged and sent to agent.onError, so the agent gets exactly
                // one of success or error here.
                AuthCodeResponse authCodeResponse = Utility.parseRasAuthCodeResponse(loginHint, result, sessionActions, rasPrefs);
                Response<AuthCodeResponse> authCodeResponseResponse = new Response<>(authCodeResponse);
                AsdkLog.d("Update agent with success message: "+authCodeResponseResponse.getResult().toString());
                agent.onSuccess(authCodeResponseResponse);
                 } catch (Exception e) {
                       AsdkLog.e(e);
                       agent.onError(e);
                      }
            }
        else {
            //Making Access Token call
            if (result.contains("\"statusCode\":303")) {
                // Chosen by a plain substring match on the raw result, e.g. {"statusCode":303}
                // matches, but "statusCode": 303 with a space does not.
                repository.handleSprintUsers(result, loginHint, sessionActions, agent);
            } else {
                // Loading is set to true before subscribing and back to false only through
                // doOnComplete.
                loadingLiveData.postValue(true);
                AsdkLog.d("AccessToken call for ForgotPassword webFlow");
                // Subscribed with no consumers; keeping the disposable lets onCleared cancel the
                // request when the view model goes away.
                disposables.add(repository.saveSessionAndRequestAccessToken(result, agent, "passwordAuth")
                        .doOnComplete(() -> loadingLiveData.postValue(false))
                        .subscribe());
            }
        }
    }


    @Override
    public final void onCleared() {
        disposables.dispose();
        super.onCleared();
    }


    public final void onWebViewError(int errorCode, String errorMessage, String errorURL) {
        // The agent is told first and outside the try, so it hears of the error even if REM
        // reporting throws.
        agent.onError(errorCode, errorMessage, errorURL);
        try {
            AsdkLog.d("REM webview close event captured");
            GenerateRemReport.getPrimaryAppParams(remFlowName).setStatus("failed");
            GenerateRemReport.updateErrorMessage(errorMessage, errorURL, remFlowName);
            // An errorCode of -1 is reported as HTTP status 500; any other code is reported as is,
            // e.g. 404 gives "404".
            sessionBuilder.addExtraAction(new Pair<>("apiHttpStatus", errorCode == -1 ? "500" : String.valueOf(errorCode)));
            SessionAction sessionStart = GenerateRemReport.buildApiResponseBody(sessionBuilder, errorMessage, new JSONObject(urlParams).toString(), networkTime.getSystemOrCachedTime(), errorURL, remFlowName);
            GenerateRemReport.addSessionAction(context, sessionStart, remFlowName);
            finishSessionAction(true);
        } catch (Exception e) {
            AsdkLog.e("REM exception : " + e.getMessage());
        }
    }

    public final void onWebViewException(Exception e) {
        try {
            AsdkLog.d("REM webview close event captured");

            // Session was not started yet
            if (sessionBuilder == null) {
                // Opens a session when the exception came before buildWebViewUrl; currentUrl may
                // still be null then, and that null becomes the apiRoute.
                startSessionAction(currentUrl);
            }
            GenerateRemReport.handleCheckedException(sessionBuilder, e, networkTime.getSystemOrCachedTime(), remFlowName);
            GenerateRemReport.addSessionAction(context, sessionBuilder.build(), remFlowName);
            finishSessionAction(true);
        } catch (Exception ex) {
            AsdkLog.e("REM exception : " + ex.getMessage());
        }
        // Runs after the REM block, whether or not that block threw.
        agent.onError(e);
    }

    /**
     * Builds a web_close action stamped with the current time. A failure empties sessionActions
     * and a success appends the action; either way the action is sent to REM.
     */
    public final void finishSessionAction(boolean failure) throws ASDKException {
        SessionAction actionFinish = new SessionAction.Builder()
                .addExtraAction(new Pair<>("actionName", "web_close"))
                .addTimestamp("actionStartTime", networkTime.getSystemOrCachedTime())
                .build();
        if (failure)
            sessionActions.clear();
        else
            sessionActions.add(actionFinish);
        GenerateRemReport.addSessionAction(context, actionFinish, remFlowName);
    }

    /**
     * Replaces any earlier builder, so each call starts a fresh session with actionName
     * ForgotPassword, the given route, provider eui and the start time.
     */
    public final void startSessionAction(String url) throws ASDKException {
        (sessionBuilder = new SessionAction.Builder())
                .addExtraAction(new Pair<>("actionName", "ForgotPassword"),
                        new Pair<>("apiRoute", url),
                        new Pair<>("apiProvider", "eui"))
                .addTimestamp("apiStartTime", networkTime.getSystemOrCachedTime());
    }
}
