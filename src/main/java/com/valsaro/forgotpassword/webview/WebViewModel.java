/*
 * Builds the forgot-password webview URL from environment config and OAuth parameters, then turns
 * the webview's final URL or error into a result for the agent. getUrl must run first: it stores
 * the parameters and URL and opens the session-action builder that returnSuccess and
 * returnError(int, String, String) fill in and report. Each outcome reports its API result and a
 * close action through GenerateRemReport before or after notifying the agent. The shared
 * sessionActionList collects the actions passed to the response parser on success and is cleared
 * on error.
 */
package com.valsaro.forgotpassword.webview;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import com.google.gson.Gson;
import com.valsaro.commonssdk.models.AccessToken;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.forgotpassword.ForgotPasswordAgentImpl;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.remmodule.GenerateRemReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class WebViewModel extends AndroidViewModel {
    public static final String REBELLION_STATUS_CODE = "203";
    public static final String TAG = "ForgotPassword View Model ";
    public static final String REM_WEBVIEW_CLOSE_EVENT = "REM webview close event captured";
    public static final String REM_EXCEPTION = "REM exception : ";
    /**
     * Taken from the ForgotPasswordAgentImpl singleton in the constructor; every outcome method
     * reports through it.
     */
    AgentViewModelInterface agentViewModelInterface;
    RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
    private final Context context;
    private String datToken;
    /**
     * Kept from getUrl so that each report can include the request parameters as a JSON body.
     */
    private Map<String, String> oauthParam;
    /**
     * Opened in getUrl with the route and start time; the returnSuccess and returnError methods
     * add the status and build the reported action from it.
     */
    private SessionAction.Builder forgotPasswordSessionActionBuilder;
    private String buildUrl;
    /**
     * Holds the response and close actions of a successful flow; it is handed to the parser in
     * returnSuccess and emptied on error.
     */
    private List<SessionAction> sessionActionList = new ArrayList<>();
    private RasPrefs rasPrefs;
    private NetworkTime sntp;
    private String userId;
    private static final String LOGIN_HINT = "login_hint";

    public WebViewModel(Application application) throws ASDKException {
        super(application);
        context = application.getBaseContext();
        try {
            // A failure here is only logged, so rasPrefs stays null and is still passed on to the
            // parsers in returnSuccess.
            rasPrefs = new RasPrefs(context);
        } catch (Exception e) {
            Timber.e(e);
        }
        sntp = NetworkTime.getInstance(context);
        Timber.d("ForgotPassword View Model Created remReporter to hold rem actions");
        // The cast requires the agent singleton to implement AgentViewModelInterface, or
        // construction fails with a ClassCastException.
        agentViewModelInterface = (AgentViewModelInterface) ForgotPasswordAgentImpl.getInstance();
        try {
            Timber.d("Get urls of environment : " + runTimeVariables.getEnvironment());
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    public void setDatToken(String datToken) {
        this.datToken = datToken;
    }

    public boolean isAuthCode() {
        return RunTimeVariables.getInstance().isAuthCode();
    }


    public String getWebViewHost() throws ASDKException {
        return EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "WEBVIEW_HOST");
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the webview url with basic parameters based on oauth param
     *
     * @param oauthParam - Query Parameters for forgot password
     * @return - url to launch in webview
     */
    public String getUrl(boolean isAuthCode, HashMap<String, String> oauthParam, String userId) throws ASDKException {
        // Config webview if missing crash and close
        if (oauthParam == null) {
            throw ExceptionHandler.getInstance()
                    .getSystemException(ExceptionCode.NULL_VALUE, "Url builder is missing");
        }
        this.userId = userId;
        String WEBVIEW_URL;
        if (isAuthCode) {
            WEBVIEW_URL = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment()
                    , "API_WEBVIEW_CODE");
            if (WEBVIEW_URL == null || WEBVIEW_URL.isEmpty())
                throw ExceptionHandler.getInstance()
                        .getSystemException(ExceptionCode.NULL_VALUE, "WebView code url is missing in asserts");
        } else {
            WEBVIEW_URL = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(),
                    "API_WEBVIEW_TOKEN");
            if (WEBVIEW_URL == null || WEBVIEW_URL.isEmpty())
                throw ExceptionHandler.getInstance()
                        .getSystemException(ExceptionCode.NULL_VALUE, "WebView token url is missing in asserts");
        }
        Uri.Builder b = Uri.parse(WEBVIEW_URL).buildUpon();
        // Appends the runtime display type to any existing display value with a space, e.g. "page"
        // plus "touch" gives "page touch"; with no existing value it gives "touch".
        if (runTimeVariables.getDisplayType() != null && !TextUtils.isEmpty(runTimeVariables.getDisplayType()))
            oauthParam.put("display", (oauthParam.get("display") == null ? "" : oauthParam.get("display") + " ")
                    + runTimeVariables.getDisplayType());
        // The caller's user id becomes the login hint only when no runtime user id is set;
        // otherwise addRequestQueryParams appends the runtime one, so at most one of the two
        // sources supplies a hint.
        if (userId != null && !userId.isEmpty() && TextUtils.isEmpty(runTimeVariables.getUserId())) {
            oauthParam.put(LOGIN_HINT, userId);
        }
        addRequestQueryParams(b, oauthParam, true);
        b.appendQueryParameter("flow", "forgotpassword");
        // Saved so that returnError(Exception) can rebuild the session action if none exists yet.
        buildUrl = b.toString();
        this.oauthParam = oauthParam;
        // Starts the session-action builder with the final URL and a network start time, so the
        // outcome methods can complete it later.
        createForgotPasswordSessionAction(buildUrl);
        return buildUrl;
    }

    /**
     * Appends every non-empty parameter only when removeOffer is true; with false, only the
     * runtime login hint is added. Throws if the builder or map is null.
     */
    public void addRequestQueryParams(Uri.Builder b, HashMap<String, String> oauthParam, boolean removeOffer)
            throws ASDKException {
        // Config webview if missing crash and close
        if (b == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "Url builder is missing");
        }
        if (oauthParam == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE,
                    "oauth params are missing");
        }


        if (removeOffer) {
            for (Map.Entry<String, String> entry : oauthParam.entrySet()) {
                // Entries with an empty value are skipped rather than sent as empty query
                // parameters.
                if (!entry.getValue().equals("")) {
                    b.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        // Overwrites the userId field with the runtime value, so returnSuccess parses with this
        // value rather than the one passed to getUrl.
        userId = runTimeVariables.getUserId();
        if (userId != null && userId.length() > 0) {
            b.appendQueryParameter(LOGIN_HINT, userId);
        }
    }

    public List<SessionAction> getSessionActions() {
        return sessionActionList;
    }

    /**
     * Reporting runs first in its own try block, so a reporting failure is only logged and parsing
     * still happens. The parsers receive sessionActionList after the response and close actions
     * have been added.
     */
    public void returnSuccess(final String url) {
        try {
            // Add close activity action
            Timber.d(REM_WEBVIEW_CLOSE_EVENT);
            GenerateRemReport.getPrimaryAppParams().setStatus("success");
            forgotPasswordSessionActionBuilder.addExtraAction("apiHttpStatus", "200");

            SessionAction action = GenerateRemReport.buildApiResponseBody(forgotPasswordSessionActionBuilder, url,
                    new JSONObject(oauthParam).toString(), sntp.getCurrentTimeFromNetwork());
            sessionActionList.add(action);
            GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
            addWebViewCloseSessionAction(false);
        } catch (Exception e) {
            Timber.e(REM_EXCEPTION + e.getMessage());
        }

        AccessTokenResponse rasAccessTokenResponse = null;
        Response response = null;
        try {
            // Chooses the same mode as getUrl, auth code or access token, from the runtime flag;
            // only the token parser receives datToken.
            if (isAuthCode()) {
                AuthCodeResponse authCodeResponse = Utility.parseRasAuthCodeResponse(userId, url, sessionActionList,
                        rasPrefs);
                response = new Response(authCodeResponse);
            } else {
                rasAccessTokenResponse = Utility.parseRasAccessTokenResponse(userId, url, sessionActionList,
                        rasPrefs, datToken);
                response = new Response(rasAccessTokenResponse);
                Timber.d("onReceivedSuccess, finish()");
            }
        } catch (Exception e) {
            Timber.e(e);
            agentViewModelInterface.onError(e);
        }

        if (response != null) {
            Timber.d("Update agent with success message: " + response.getResult().toString());
            agentViewModelInterface.onSuccess(response);
        }
    }

    /**
     * Notifies the agent before reporting, so a reporting failure, which is only logged, cannot
     * block the callback.
     */
    public void returnError(int errorCode, String description, String failUrl) {
        agentViewModelInterface.onError(errorCode, description, failUrl);
        try {
            // Add close activity action
            Timber.d(REM_WEBVIEW_CLOSE_EVENT);
            GenerateRemReport.getPrimaryAppParams().setStatus("failed");
            GenerateRemReport.updateErrorMessage(description);
            // A code of -1 is reported as "500"; any other code is sent as it is, e.g. 404 becomes
            // "404".
            String statusCode = errorCode == -1 ? "500" : String.valueOf(errorCode);

            forgotPasswordSessionActionBuilder.addExtraAction("apiHttpStatus", statusCode);
            SessionAction action = GenerateRemReport.buildApiResponseBody(forgotPasswordSessionActionBuilder,
                    description, new JSONObject(oauthParam).toString(), sntp.getCurrentTimeFromNetwork());
            GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
            addWebViewCloseSessionAction(true);
        } catch (Exception e) {
            Timber.e(REM_EXCEPTION + e.getMessage());
        }
    }

    public void returnError(Exception e) {
        agentViewModelInterface.onError(e);
        try {
            // Add close activity action
            Timber.d(REM_WEBVIEW_CLOSE_EVENT);
            // Recreates the builder from the stored URL when getUrl never reached that step, so
            // the exception can still be recorded.
            if (forgotPasswordSessionActionBuilder == null)
                createForgotPasswordSessionAction(buildUrl);
            GenerateRemReport.handleCheckedException(forgotPasswordSessionActionBuilder, e,
                    sntp.getCurrentTimeFromNetwork());
            GenerateRemReport.addSessionAction(context, forgotPasswordSessionActionBuilder.build(),
                    GenerateRemReport.getPrimaryAppParams().getFlow());
            addWebViewCloseSessionAction(true);
        } catch (Exception ex) {
            Timber.e(REM_EXCEPTION + ex.getMessage());
        }
    }

    /**
     * Converts a Json string to an AuthCode object.
     *
     * @param url - auth code in Json format.
     */
    public AuthCode fromAuthJson(String url) {
        return new Gson().fromJson(url, AuthCode.class);
    }

    public AccessToken fromAccessTokenJson(String url) {
        return new Gson().fromJson(url, AccessToken.class);
    }

    /**
     * On error the collected actions are discarded; on success the close action is kept. Both
     * paths still report the close action with a network timestamp.
     */
    private void addWebViewCloseSessionAction(boolean isError) throws ASDKException {
        SessionAction action = new SessionAction.Builder().addExtraAction("actionName", "web_close")
                .addTimestamp("actionStartTime", sntp.getCurrentTimeFromNetwork()).build();
        if (isError) {
            sessionActionList.clear();
        } else {
            sessionActionList.add(action);
        }

        GenerateRemReport.addSessionAction(context, action, GenerateRemReport.getPrimaryAppParams().getFlow());
    }

    private void createForgotPasswordSessionAction(String url) throws ASDKException {
        forgotPasswordSessionActionBuilder = new SessionAction.Builder();
        forgotPasswordSessionActionBuilder.addExtraAction("actionName", "ForgotPassword")
                .addExtraAction("apiRoute", url).addExtraAction("apiProvider", "eui").addTimestamp("apiStartTime",
                        sntp.getCurrentTimeFromNetwork());
    }
}
