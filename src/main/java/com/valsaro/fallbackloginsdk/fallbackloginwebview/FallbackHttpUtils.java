/*
 * Builds what the fallback sign-in web view needs: headers for sign-in pages, including a PoP
 * token made from the URL and those headers; the start URL, taken from environment config plus
 * OAuth query parameters, login_hint and flow=login; and javascript: URLs. Those URLs run a
 * snippet only when named globals exist, and they report any thrown error through
 * FallbackLoginAgent.log. It holds no state of its own; each method works from its arguments and
 * the shared RunTimeVariables and environment singletons.
 */
package com.valsaro.fallbackloginsdk.fallbackloginwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;
import com.valsaro.popsigning.PopImpl;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FallbackHttpUtils {

    private static final String DEVICE_AGENT = "IAM_Device_Agent/2.0";
    private static final String DEVICE = " Android/";

    private static final String KEY_FLOW = "flow";
    private static final String FLOW_LOGIN = "login";
    private static final String LOGIN_HINT = "login_hint";
    private static final String API_WEBVIEW_CODE = "API_WEBVIEW_CODE";
    public static final String API_WEBVIEW_TOKEN = "API_WEBVIEW_TOKEN";

    /**
     * Returns five headers: device agent, language, the caller's authorization value, the
     * encrypted device id and x-authorization. Any failure from the PoP signer propagates to the
     * caller.
     */
    public Map<String, String> createFallbackLoginHeaders(String url, Context context, String authorization) throws Exception {

        Map<String, String> result = new HashMap<>();


        // For an OS release of 13 this yields "IAM_Device_Agent/2.0 Android/13".
        String result_DEVICE_AGENT = DEVICE_AGENT + DEVICE + Build.VERSION.RELEASE;
        Timber.v("result DEVICE_AGENT: " + result_DEVICE_AGENT);
        result.put("Device-Agent", result_DEVICE_AGENT);
        result.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));

        result.put("authorization", authorization);

        result.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));

        // Runs after the other four puts, so the map handed to the signer already holds them.
        result.put("x-authorization", getPopToken(url, result));

        return result;
    }

    /**
     * Wraps a snippet so it runs inside try/catch, optionally guarded by typeof checks. With var
     * {"A","B"} the URL is javascript:if ((typeof(A)!='undefined')&&(typeof(B)!='undefined'))
     * {try{...}catch(e){...}};. With a null or empty var, no guard is added.
     */
    public void executeJavascript(WebView mWebview, String javascript, String[] var) {
        Timber.v("javascript=" + javascript);
        if (var != null) {
            for (String v : var) {
                Timber.v("var: " + v);
            }
        }

        StringBuilder sb = new StringBuilder();

        sb.append("javascript:");
        if (var != null && var.length > 0) {
            sb.append("if (");
            for (int i = 0; i < var.length; i++) {
                if (i > 0) {
                    sb.append("&&");
                }
                sb.append("(");
                sb.append("typeof(");
                sb.append(var[i]);
                sb.append(")!='undefined')"); // end of if test
            }
            sb.append(") {"); // end of typeof(...)!='undefined' test
        }
        sb.append("try{");
        sb.append(javascript);
        // The snippet is escaped before going inside the single-quoted log argument, so its quotes
        // and newlines cannot end the literal early.
        sb.append("}catch(e){FallbackLoginAgent.log(e);FallbackLoginAgent.log('" + jsCodeToJsString(javascript) + "');}"); // end of
        // try ... {
        // catch
        // (e){}
        // }
        if (var != null && var.length > 0) {
            // Closes the if block that was opened only when guard variables were given.
            sb.append("};");
        }

        String js = sb.toString();
        InstrumentationCallbacks.loadUrlCalled(mWebview);
        mWebview.loadUrl(js);
    }

    /**
     * Backslashes are doubled first so the backslashes added by the later replacements are not
     * doubled again. Then CR, LF and both quote kinds are escaped, so a'b becomes a\'b. The
     * javascript argument must be non-null.
     */
    private String jsCodeToJsString(String javascript) {
        return javascript.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n")
                .replaceAll("\"", "\\\\\"").replaceAll("'", "\\\\'");
    }

    /**
     * The accessToken flag picks the API_WEBVIEW_TOKEN or API_WEBVIEW_CODE config entry. OAuth
     * parameters and login_hint are appended, and flow=login always comes last.
     */
    public String buildFallbackLoginUrl(FallbackLoginAPIRequest fallbackLoginAPIRequest, String environment, boolean accessToken) throws ASDKException {
        String apiUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(environment, accessToken ? API_WEBVIEW_TOKEN : API_WEBVIEW_CODE);
        if (apiUrl.isEmpty()) {
            // An empty configured URL is reported as MISSING_INPUT through the shared
            // ExceptionHandler.
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "url for FallbackLogin is missing");
        }
        Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
        addRequestQueryParms(uriBuilder, fallbackLoginAPIRequest, true);
        uriBuilder.appendQueryParameter(KEY_FLOW, FLOW_LOGIN);
        return uriBuilder.toString();
    }

    /**
     * Appends the request's OAuth parameters when includeOauth is set, then login_hint from the
     * user id when that id is non-empty.
     */
    void addRequestQueryParms(
            Uri.Builder uriBuilder,
            FallbackLoginAPIRequest fallbackLoginAPIRequest,
            boolean includeOauth) {

        HashMap<String, String> params = fallbackLoginAPIRequest.getOauthParameters();
        if (includeOauth && params != null) {
            // Works on a copy, so removing login_hint and editing display leave the request's own
            // map untouched.
            params = new HashMap<>(params);
            if (params.containsKey(LOGIN_HINT)) {
                // login_hint is dropped here so that only the request's user id can supply it
                // below.
                params.remove(LOGIN_HINT);
            }

            String displayType = RunTimeVariables.getInstance().getDisplayType();
            if (displayType != null && !TextUtils.isEmpty(displayType)) {
                String displayValue = params.get("display");
                // Appends the runtime display type to any existing value: display "page" with type
                // "touch" becomes "page touch".
                displayValue = displayValue == null ? displayType : displayValue + " " + displayType;
                params.put("display", displayValue);
            }

            for (Map.Entry<String, String> e : params.entrySet()) {
                // Empty values are skipped, and every value must be non-null. HashMap iteration
                // leaves the parameter order unspecified.
                if (!e.getValue().equals("")) {

                    uriBuilder.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }

        String statedUserId = fallbackLoginAPIRequest.getUserId();
        if ((statedUserId != null) && (statedUserId.length() > 0)) {
            uriBuilder.appendQueryParameter(LOGIN_HINT, statedUserId);
        }

    }

    private String getPopToken(String url, Map<String, String> headers) throws Exception {
        // Creates a signer for each call, using the current PoP token TTL from RunTimeVariables.
        return new PopImpl(RunTimeVariables.getInstance().getPopTokenTTL()).signGetWithPop(url, headers);

    }

}
