/*
 * Builds the web view login URL from a server action response, tracks the web view session in REM
 * reports and hands the outcome to the agent. getServerActionsUrl or getBioServerActionsUrl reads
 * the response's web_view_url, re-encodes its query with login_hint and starts a REM session
 * action builder stamped with network time. When the page finishes, returnSuccess parses an
 * access-token or auth-code result and calls onSuccess, while either returnError overload calls
 * onError. Each of these return methods records the outcome and a web_close action. The builder,
 * request params and session action list are instance state, so a URL builder should run before
 * the return methods.
 */
package com.valsaro.actions.webview;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.valsaro.actions.ActionsAgentImpl;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.Response;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.ras.Utils.RasPrefs;
import com.valsaro.ras.Utils.Utility;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.REMReport;
import com.valsaro.remmodule.REMServiceImpl;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WebViewModel extends AndroidViewModel {
    public static final String TAG = "Actions View Model ";
    /**
     * Report skeleton that collects the session actions recorded by the return methods; exposed
     * through getRemReport.
     */
    REMReport remReport;
    EnvironmentSdkImpl environmentAgent;
    RunTimeVariables runTimeVariables;
    /**
     * Builder for the current web view REM action; created by addWebViewStartRem and completed by
     * the return methods, so it is null until a URL is built.
     */
    private SessionAction.Builder actionSessionActionBuilder;

    private final String URL_MISSING = "Url builder is missing";
    private final String LOGIN_HINT_KEY = "login_hint";
    private final String ENCODING_CONSTANT = "UTF-8";

    /**
     * Last URL produced by either URL builder; also the route used when returnError(Exception) has
     * to start a REM action itself.
     */
    private String buildUrl;
    private final Context context;
    /**
     * Session actions gathered in this view model and handed to the RAS response parsers in
     * returnSuccess.
     */
    private List<SessionAction> sessionActionList;
    private NetworkTime sntp;
    /**
     * Request params of the last getServerActionsUrl call, serialized as JSON into REM response
     * bodies; the biometric builder does not set it.
     */
    private Map<String, String> oAuthParams;
    /**
     * Passed only to the access-token parser; stays null unless setDatToken is called first.
     */
    private String datToken;
    private RasPrefs rasPrefs;

    /**
     * Receives success and error callbacks; taken from the ActionsAgentImpl singleton in the
     * constructor.
     */
    AgentViewModelInterface agentViewModelInterface;

    public WebViewModel(@NonNull Application application) throws ASDKException {
        super(application);
        this.context = application.getBaseContext();
        this.environmentAgent = EnvironmentSdkImpl.INSTANCE;
        this.runTimeVariables = RunTimeVariables.getInstance();
        this.sntp = NetworkTime.getInstance(context);
        this.sessionActionList = new ArrayList<>();
        // A RasPrefs failure is rethrown as an SDK system exception, so construction fails rather
        // than leaving rasPrefs null.
        try { this.rasPrefs = new RasPrefs(context);
        } catch (Exception exception){throw ExceptionHandler.getInstance().getSystemException(exception,exception.getMessage()); }
        Timber.d(TAG + "Created remReporter to hold rem actions");
        this.remReport = new REMServiceImpl().getREMReportSkeleton();
        // The agent singleton must implement AgentViewModelInterface, or this cast throws
        // ClassCastException.
        this.agentViewModelInterface = (AgentViewModelInterface) ActionsAgentImpl.getInstance();
        // Only logs the environment; a failure reading it is logged and does not stop
        // construction.
        try { Timber.d("Get urls of environment : " + runTimeVariables.getEnvironment() );
        } catch (Exception e) { Timber.e(e); }

    }

    public boolean isAuthCode() {
        return RunTimeVariables.getInstance().isAuthCode();
    }
    public String getWebViewHostUrl() throws ASDKException {
        // Looks up the WEBVIEW_HOST entry in the configuration of the current run-time
        // environment.
        return EnvironmentSdkImpl .INSTANCE.getEnvironmentConfig( runTimeVariables.getEnvironment(),"WEBVIEW_HOST");
    }
    public Context getContext() {return context;}
    /** Build a URL for getting webview server actions
     */
    public String getServerActionsUrl(String serverActionResponse, HashMap<String, String> serverActionParams, String login_hint) throws ASDKException {
        // Checked before any parsing, so a null params map fails fast with NULL_VALUE.
        if (serverActionParams == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, URL_MISSING);
        }

        String finalUrl;
        String serverActionUrl;
        try {
            //get web url from serverActionResponse
            JSONObject obj = new JSONObject(serverActionResponse);
            // A missing web_view_url key or malformed JSON raises JSONException, which is reported
            // as a PARSE error.
            serverActionUrl = obj.getString("web_view_url");
            Timber.d("ServerAction url=" + serverActionUrl);

        } catch (JSONException e) {
            Timber.e(e, "unexpectedly unable to parse server action JSON");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Unable to parse actions");
        }

        try {
            // add query params
            URL url = new URL(serverActionUrl);
            Map<String, String> query_pairs;
            // Decoded pairs keep their original order so they can be re-appended after the query
            // is stripped; login_hint then replaces any value the server sent.
            query_pairs = splitQuery(url);
            query_pairs.put(LOGIN_HINT_KEY, login_hint);
            // Rebuilds the URL from its scheme, user info, host, port and path only, dropping the
            // original query and fragment so each pair is appended freshly encoded by Uri.Builder.
            Uri.Builder builder = Uri.parse(new URI(
                    url.getProtocol(), url.getUserInfo(), url.getHost(),
                    url.getPort(), url.getPath(), "", "").toString()).buildUpon();
            for (Map.Entry<String, String> param : query_pairs.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            // Mutates the caller's map: a run-time display type is appended to any existing
            // display value after a space, e.g. display "page" with type "mobile" gives "page
            // mobile"; with no existing value it becomes just "mobile".
            if (runTimeVariables.getDisplayType() != null && !TextUtils.isEmpty(runTimeVariables.getDisplayType())){
                serverActionParams.put("display", (serverActionParams.get("display") == null ? "" : serverActionParams.get("display") + " ")
                        + runTimeVariables.getDisplayType());
            }
            // With false, only the run-time user id is appended as another login_hint; the server
            // action params are not added to the URL, though they are kept in oAuthParams for REM.
            addRequestQueryParams(builder, serverActionParams, false);
            buildUrl = builder.toString();
            finalUrl = buildUrl;
        } catch (URISyntaxException | MalformedURLException | UnsupportedEncodingException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, e.getMessage());
        }

        // Stored only after the URL is built, so REM bodies in the return methods can include
        // these request params.
        oAuthParams = serverActionParams;
        // Starts the REM action for this load, replacing any earlier builder.
        addWebViewStartRem(finalUrl);
        return buildUrl;
    }
    /**
     * Build a URL for getting biometric server actions
     *
     */
    public String getBioServerActionsUrl(String serverActionResponse, HashMap<String, String> serverActionParams, String login_hint) throws ASDKException {
        if (serverActionParams == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, URL_MISSING);
        }

        String finalUrl;
        String serverActionUrl;
        try {
            //get web url from serverActionResponse
            JSONObject obj = new JSONObject(serverActionResponse);
            // Unlike the plain flow, the URL sits inside a nested token object.
            serverActionUrl = obj.getJSONObject("token").getString("web_view_url");
            Timber.d("ServerAction url=" + serverActionUrl);

        } catch (JSONException e) {
            Timber.e(e, "unexpectedly unable to parse server action JSON");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.PARSE, "Unable to parse actions");
        }

        try {
            // add query params
            URL url = new URL(serverActionUrl);
            Map<String, String> query_pairs;
            query_pairs = splitQuery(url);
            Uri.Builder builder = Uri.parse(new URI(
                    url.getProtocol(), url.getUserInfo(), url.getHost(),
                    url.getPort(), url.getPath(), "", "").toString()).buildUpon();
            // The map is still filled before any pair is appended, so login_hint replaces a
            // server-supplied value here too.
            query_pairs.put(LOGIN_HINT_KEY, login_hint);
            for (Map.Entry<String, String> param : query_pairs.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            // No display type is merged in this flow, and oAuthParams keeps whatever an earlier
            // plain-flow call stored.
            addRequestQueryParams(builder, serverActionParams, false);
            buildUrl = builder.toString();
            finalUrl = buildUrl;
        } catch (URISyntaxException | MalformedURLException | UnsupportedEncodingException e) {
            Timber.e(e);
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.ILLEGAL_STATE, e.getMessage());
        }

        addWebViewStartRem(finalUrl);
        return buildUrl;
    }
    /**
     * Each call replaces the builder, so only the most recent URL's route and start time reach the
     * REM action closed by returnSuccess or returnError.
     */
    private void addWebViewStartRem(String url) throws ASDKException {
        actionSessionActionBuilder = new SessionAction.Builder();
        //adding the start rem captures
        actionSessionActionBuilder.addExtraAction("actionName", "ActionType")
                .addExtraAction("apiRoute", url)
                .addExtraAction("apiProvider", "eui")
                .addTimestamp("apiStartTime", sntp.getCurrentTimeFromNetwork());
    }

    /**
     * Throws NULL_VALUE for a null builder or params map even when the params are not used.
     */
    public void addRequestQueryParams(Uri.Builder endpointBuilder, HashMap<String, String> params, boolean isServerActionFlow) throws ASDKException {
        if (endpointBuilder == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, URL_MISSING);
        }
        if (params == null) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "oauth params are missing");
        }
        // Only in this mode are params copied into the query, skipping entries whose value is an
        // empty string.
        if (isServerActionFlow) {
            Iterator paramsIterator = params.entrySet().iterator();
            while (paramsIterator.hasNext()) {
                Map.Entry val = (Map.Entry) paramsIterator.next();
                String paramValue = (String) val.getValue();
                if (!paramValue.equals("")) {
                    String paramKey = (String) val.getKey();
                    endpointBuilder.appendQueryParameter(paramKey, paramValue);
                }
            }
        }
        // Appended whenever a non-empty user id is set; Uri.Builder adds rather than replaces, so
        // this can follow a login_hint already on the URL.
        String login_hint = runTimeVariables.getUserId();
        if (login_hint != null) {
            if (login_hint.length() > 0) {
                endpointBuilder.appendQueryParameter(LOGIN_HINT_KEY, login_hint);
            }
        }
    }
    public REMReport getRemReport() {
        return remReport;
    }

    /**
     * Records the successful close in REM, parses the access token or auth code result and passes it to the agent.
     */
    public void returnSuccess(String successResult ) {
        try {
            Timber.d("ReturnSuccess REM webview close event captured");
            GenerateRemReport.getPrimaryAppParams().setStatus( "success");
            // A success close is recorded with HTTP status 200.
            actionSessionActionBuilder.addExtraAction("apiHttpStatus", "200");
            // The response body pairs the web view result with the request params as JSON, stamped
            // with network time.
            SessionAction actionSessionActionWithResponseBody = GenerateRemReport.buildApiResponseBody(actionSessionActionBuilder,successResult, (new JSONObject(oAuthParams)).toString(),sntp.getCurrentTimeFromNetwork());
            remReport.addSessionAction(actionSessionActionWithResponseBody);
            // Also added to the local list, so the RAS parsers below receive this response action
            // along with the close action.
            sessionActionList.add(actionSessionActionWithResponseBody);
            GenerateRemReport.addSessionAction(context, actionSessionActionWithResponseBody, GenerateRemReport.getPrimaryAppParams().getFlow());
            addWebViewCloseSessionAction(false);
        }
        catch (Exception e ) { Timber.e( "REM exception in returnSuccess : %s \n %s " , e , e.getMessage());
        }

        Response response = null;
        // access_token is tested first, so a result containing both markers is parsed as a token;
        // a result with neither sends no callback at all.
        if(successResult.contains("access_token") ){
            try {
                AccessTokenResponse accessTokenResponse = Utility.parseRasAccessTokenResponse(runTimeVariables.getUserId(), successResult, sessionActionList, rasPrefs, datToken );
                response = new Response<AccessTokenResponse>(accessTokenResponse);
                Timber.d("onReceivedSuccess, finish()");
            } catch (Exception e) {
                Timber.e(e);
                // A parse failure is routed to returnError, which calls onError and records a
                // second REM close; response stays null so onSuccess is skipped.
                returnError(e);
            }
        }else if(successResult.contains("code")){
            try {
                AuthCodeResponse authCodeResponse = Utility.parseRasAuthCodeResponse(runTimeVariables.getUserId(), successResult, sessionActionList, rasPrefs );
                response = new Response<AuthCodeResponse>(authCodeResponse);
            } catch (Exception e) {
                Timber.e(e);
                returnError(e);
            }
        }
        if(response != null) {
            Timber.d("Update agent with success message: "+ response.getResult().toString());
            agentViewModelInterface.onSuccess(response);
        }
    }

    /**
     * Passes an error response to the agent and records the failed close in REM.
     */
    public void returnError(int errorCode, String errorMsg, String failedUrl) {
        // The agent is notified before REM bookkeeping, so a REM failure cannot suppress the error
        // callback.
        agentViewModelInterface.onError(errorCode, errorMsg, failedUrl);
        try {
            Timber.d("ReturnError REM webview close event captured");
            GenerateRemReport.getPrimaryAppParams().setStatus( "failed");
            // An errorCode of -1 is recorded as status 500; any other code is recorded as is, e.g.
            // 404 stays "404".
            actionSessionActionBuilder.addExtraAction("apiHttpStatus", errorCode == -1? "500" : String.valueOf(errorCode));
            SessionAction actionSessionActionWithResponseBody = GenerateRemReport.buildApiResponseBody(actionSessionActionBuilder, errorMsg, (new JSONObject(oAuthParams)).toString(),sntp.getCurrentTimeFromNetwork());
            remReport.addSessionAction(actionSessionActionWithResponseBody);
            GenerateRemReport.addSessionAction(context, actionSessionActionWithResponseBody, GenerateRemReport.getPrimaryAppParams().getFlow());
            addWebViewCloseSessionAction( false);
        }
        catch (Exception e ) { Timber.e( "REM exception in ReturnError : %s \n %s " , e , e.getMessage());
        }
    }

    /**
     * Passes an exception to the agent and records it in REM.
     */
    public void returnError(Exception e) {
        agentViewModelInterface.onError(e);
        try {
            Timber.d( "REM webview close event captured in returnError(Exception)");
            // If no URL was built yet, a REM action is started here using buildUrl, which may
            // still be null.
            if (actionSessionActionBuilder == null) addWebViewStartRem(buildUrl);
            // Passes the exception and the network time into the shared builder, which is then
            // built into the session action.
            GenerateRemReport.handleCheckedException(actionSessionActionBuilder, e,sntp.getCurrentTimeFromNetwork());
            SessionAction exceptionSessionAction = actionSessionActionBuilder.build();
            remReport.addSessionAction(exceptionSessionAction);
            GenerateRemReport.addSessionAction(context, exceptionSessionAction, GenerateRemReport.getPrimaryAppParams().getFlow());
                // Unlike returnSuccess, the exception action is not added to sessionActionList;
                // only the close action is.
                addWebViewCloseSessionAction(false);
        }
        catch (Exception exception ) { Timber.e( "REM exception in ReturnError(Exception) : %s \n %s " , exception , exception.getMessage());
        }
    }

    /**
     * Splits the raw query on & and each pair at its first =, URL-decoding both sides as UTF-8,
     * e.g. "a=1&b=x%20y" gives {a=1, b=x y}; a repeated key keeps its last value.
     */
    public Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), ENCODING_CONSTANT), URLDecoder.decode(pair.substring(idx + 1), ENCODING_CONSTANT));
        }
        return query_pairs;
    }
    public void setDatToken(String datToken) {
        this.datToken = datToken;
    }
    /**
     * With startNtAuth true the local list is cleared instead of gaining the close action; the
     * close action goes to the REM flow either way, and every caller in this class passes false.
     */
    protected void addWebViewCloseSessionAction(boolean startNtAuth) throws ASDKException {
        SessionAction sessionActionClose = new SessionAction.Builder().addExtraAction("actionName", "web_close")
                .addTimestamp("actionStartTime", sntp.getCurrentTimeFromNetwork())
                .build();
        if(startNtAuth) { sessionActionList.clear(); }
        else
            sessionActionList.add(sessionActionClose);
        GenerateRemReport.addSessionAction(context, sessionActionClose, GenerateRemReport.getPrimaryAppParams().getFlow());
    }
}
