/*
 * Builds signed request headers for IAM calls and runs JavaScript inside a WebView.
 * createIAMHeadersMap fills in the device agent, encrypted device id, language and the caller's
 * token, then adds x-authorization from buildPopForGet. executeJavascript wraps a script in
 * try/catch, reports errors to the page-side IAMAgent, and can guard the script with typeof
 * checks. One instance holds the Context from the first getInstance call until release clears it.
 */
package com.valsaro.forgotpassword.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.popsigning.IAMHttpUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ForgotPwdIAMHttpUtils {

    private final static String DEVICE_AGENT = "IAM_Device_Agent/2.0";
    /**
     * Lazy singleton with no synchronization. Contexts passed to later getInstance calls are
     * ignored until release.
     */
    static ForgotPwdIAMHttpUtils instance;

    private Context context;

    private ForgotPwdIAMHttpUtils(Context c) {
        this.context = c;
    }

    public static ForgotPwdIAMHttpUtils getInstance(Context c) {
        if (instance == null) {
            instance = new ForgotPwdIAMHttpUtils(c);
        }

        return instance;
    }

    public Map<String, String> createIAMHeadersMap(String url, String token) throws Exception {
        Map<String, String> headerMap = new HashMap<>();
        IAMHttpUtils iamHttpUtils = new IAMHttpUtils(RunTimeVariables.getInstance().getPopTokenTTL());

        // For example "IAM_Device_Agent/2.0 Android/13".
        String result = DEVICE_AGENT + " Android/" + Build.VERSION.RELEASE;
        Timber.v("result DEVICE_AGENT: " + result);
        headerMap.put("Device-Agent", result);
        headerMap.put("x-device-id", DeviceUtils.getDeviceIdEncrypted(context));
        headerMap.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));
        headerMap.put("authorization", token);

        // Computed last because buildPopForGet receives the header map filled so far, so headers
        // put after this line are not passed to it.
        headerMap.put("x-authorization", iamHttpUtils.buildPopForGet(url, headerMap, context));

        return headerMap;
    }

    /**
     * With js "f()" and var {"a","b"}, the loaded URL is "javascript:if
     * ((typeof(a)!='undefined')&&(typeof(b)!='undefined'))
     * {try{f()}catch(e){IAMAgent.log(e);IAMAgent.log('f()');}};". A null or empty var drops the if
     * guard and its closing brace.
     */
    public void executeJavascript(WebView webView, String js, String[] var) {

        Timber.v("javascript=" + js);

        if (var != null) {
            for (String str : var) {
                Timber.v("var: " + str);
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
                sb.append(")!='undefined'");
                sb.append(")");
            }
            sb.append(") {");
        }

        sb.append("try{");
        sb.append(js);

        sb.append("}");

        sb.append("catch(e){");

        sb.append("IAMAgent.log(e);");
        sb.append("IAMAgent.log('" + jsCodeToJsString(js) + "');");

        sb.append("}");

        if (var != null && var.length > 0) {
            sb.append("};");
        }

        String url = sb.toString();
        // Reports the loadUrl call to AppDynamics instrumentation before the URL is loaded.
        InstrumentationCallbacks.loadUrlCalled(webView);
        webView.loadUrl(url);
    }

    /**
     * Backslashes are escaped first so that the backslashes added by the later escapes are not
     * doubled. CR, LF and both quote kinds are then escaped so the code fits inside a
     * single-quoted JS literal. For example, a'b becomes a\'b.
     */
    private String jsCodeToJsString(String js) {
        String result = js.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
        result = result.replaceAll("\"", "\\\\\""); // "
        result = result.replaceAll("'", "\\\\'"); // '

        return result;
    }

    /**
     * Clearing the static instance lets the next getInstance store a fresh Context.
     */
    public void release() {
        context = null;
        instance = null;
    }
}
