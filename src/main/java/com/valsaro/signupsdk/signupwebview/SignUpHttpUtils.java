package com.valsaro.signupsdk.signupwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.popsigning.PopImpl;
import com.valsaro.signupsdk.model.SignUpAPIRequest;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Provides utility methods for using webview using code or token flows.
 */
public class SignUpHttpUtils {

    public static final String FLOW_SIGNUP = "signup";

    public static final String API_WEBVIEW_TOKEN = "API_WEBVIEW_TOKEN";
    private static final String KEY_FLOW = "flow";
    private static final String API_WEBVIEW_CODE = "API_WEBVIEW_CODE";
    /**
     * login_hint query param used to prefill the phone number field.
     */
    private static final String LOGIN_HINT = "login_hint";
    private String DEVICE_AGENT = "IAM_Device_Agent/2.0";
    private String DEVICE = " Android/";

    /**
     * getPopToken sees only the headers put before it (Device-Agent, accept-language,
     * authorization). x-device-id is added afterwards, so reordering these puts changes what is
     * signed.
     */
    public Map<String, String> createSignUpHeaders(String url, Context context, String phoneNo) throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        // e.g. on Android 13: "IAM_Device_Agent/2.0 Android/13".
        String result = DEVICE_AGENT + DEVICE + Build.VERSION.RELEASE;
        Timber.v("result DEVICE_AGENT: " + result);
        headers.put("Device-Agent", result);
        headers.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headers.put("authorization", phoneNo);
        String xAuth = getPopToken(url, headers);
        headers.put("x-authorization", xAuth);
        String deviceId = DeviceUtils.getDeviceIdEncrypted(context);
        headers.put("x-device-id", deviceId);
        return headers;
    }

    /**
     * executed a js command on the webview. This will execute the statement only if all passed variables are defined
     * on the page.
     *
     * @param view
     * @param javascript      - The JavaScript code to execute
     * @param checkIfDefArray - An array of string values that represent a reference to be checked if it is defined on
     *                        the page the WebView has loaded.
     */
    public void executeJavascript(WebView view, String javascript, String[] checkIfDefArray) {

        Timber.v("javascript=" + javascript);

        StringBuilder script = new StringBuilder();

        script.append("javascript:");
        // With ["a","b"] this builds javascript:if
        // ((typeof(a)!='undefined')&&(typeof(b)!='undefined')) {try{...}catch(e){...}};. A null or
        // empty array runs the code unguarded.
        if (checkIfDefArray != null && checkIfDefArray.length > 0) {
            script.append("if (");
            for (int index = 0; index < checkIfDefArray.length; index++) {
                if (index > 0) {
                    script.append("&&");
                }
                script.append("(");
                script.append("typeof(");
                script.append(checkIfDefArray[index]);
                script.append(")!='undefined')");
            }
            script.append(") {");

        }
        script.append("try{");
        script.append(javascript);
        // On a page error, logs the error and then the escaped source through the page's
        // SignUpAgent object.
        script.append("}catch(e){SignUpAgent.log(e);SignUpAgent.log('" + jsCodeToJsString(javascript) + "');}");
        if (checkIfDefArray != null && checkIfDefArray.length > 0) {
            script.append("};");
        }
        String finalScript = script.toString();

        // Reports the load to AppDynamics before it starts.
        InstrumentationCallbacks.loadUrlCalled(view);
        view.loadUrl(finalScript);
    }

    private String jsCodeToJsString(String js) {
        // Escapes backslashes, line breaks and quotes so the code fits inside the single-quoted
        // literal above, e.g. it's becomes it\'s.
        String result = js.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replaceAll("\"", "\\\\\"");
        result = result.replaceAll("'", "\\\\'");
        return result;
    }

    /**
     * Builds the url for the sign up WebView.
     *
     * @param request     the SignUpAPIRequest used for the URL build process
     * @param environment the environment whose config holds the base url
     * @param popTokens   true - use the token webview url, false - use the code webview url
     * @return the complete sign up url
     */
    public String buildSignUpUrl(SignUpAPIRequest request, String environment, boolean popTokens) throws ASDKException {
        // popTokens selects the API_WEBVIEW_TOKEN config, otherwise API_WEBVIEW_CODE. A null or
        // empty URL throws MISSING_INPUT.
        String queryUrl = null;
        if (popTokens) {
            queryUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(environment, API_WEBVIEW_TOKEN);
        } else {
            queryUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(environment, API_WEBVIEW_CODE);
        }
        if (queryUrl == null || queryUrl.isEmpty()) {
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "url for signup is missing");
        } else {
            Uri targetUri = Uri.parse(queryUrl);
            Uri.Builder builder = targetUri.buildUpon();
            addRequestQueryParms(builder, request, true);
            // flow=signup is appended last. Uri.Builder appends rather than replaces, so a "flow"
            // entry in the request yields two.
            builder.appendQueryParameter(KEY_FLOW, FLOW_SIGNUP);
            return builder.toString();
        }
    }

    /**
     * adds the parameters defined in the request query parameters to the uri.
     *
     * @param builder
     * @param request
     * @param addQueryParamsAlso
     */
    public void addRequestQueryParms(Uri.Builder builder, SignUpAPIRequest request, boolean addQueryParamsAlso) {
        // With addQueryParamsAlso false, nothing is added.
        if (addQueryParamsAlso) {
            Map<String, String> addQueryParms = request.getOauthParameters();
            // currently we only extend the query parameter list with the login_hint.
            String userIdentifier = request.getUserId();
            // login_hint is set only for a non-empty user id and replaces any login_hint already
            // in the map.
            if (userIdentifier != null && userIdentifier.length() > 0) {
                addQueryParms.put(LOGIN_HINT, userIdentifier);
            }

            for (Map.Entry<String, String> entry : addQueryParms.entrySet()) {

                // Empty values are skipped. Values must be non-null, since equals is called on
                // them.
                if (!entry.getValue().equals("")) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }

            }
        }
    }

    private String getPopToken(String url, Map<String, String> headers) throws Exception {
        // A new PopImpl is built for each token, using the current runtime TTL.
        PopImpl pop = new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL());
        String xAuth = pop.signGetWithPop(url, headers);
        return xAuth;
    }

}
