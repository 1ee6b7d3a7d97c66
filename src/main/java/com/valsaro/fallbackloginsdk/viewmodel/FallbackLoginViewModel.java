/*
 * Builds the fallback login URL from a request and from the environment and access-token flag held
 * in RunTimeVariables. It also configures a WebView for the fallback login page and logs URLs with
 * their extra headers at verbose level. setUpWebView wires in the caller's JS interface, chrome
 * client and web view client. If the starting orientation is not portrait, it also queues a script
 * on the client that reports that orientation to the page. The view model keeps no fields of its
 * own and reads every setting through the RunTimeVariables singleton.
 */
package com.valsaro.fallbackloginsdk.viewmodel;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.ViewModel;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackAgentJSInterfaceImpl;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackHttpUtils;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackWebViewChromeClient;
import com.valsaro.fallbackloginsdk.fallbackloginwebview.FallbackWebViewClient;
import com.valsaro.fallbackloginsdk.model.FallbackLoginAPIRequest;

import java.util.Map;

import timber.log.Timber;

/**
 * View model for the fallback login. Contains methods to build the fallback URL, log the loaded
 * URL and set up the WebView.
 * */

public class FallbackLoginViewModel extends ViewModel {

    /**
     * When building fails, the error is logged and passed to ExceptionHandler as MISSING_INPUT. If
     * that call returns normally, the method returns the empty initial string.
     */
    public String buildFallbackURL(FallbackLoginAPIRequest request) throws ASDKException {
        String mFallbackurl = "";
        try {
            FallbackHttpUtils utils = new FallbackHttpUtils();
            mFallbackurl = utils.buildFallbackLoginUrl(request, getEnvironment(), isAccessToken());
        } catch (ASDKException e) {
            Timber.e(e);
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "url for fallback is missing");
        }
        return mFallbackurl;
    }

    /**
     * @deprecated This method requires consumer to initialise the WebView.
     * */
    @Deprecated
    public void setUpWebView(WebView webView, FallbackAgentJSInterfaceImpl jsInterface,
                             FallbackWebViewChromeClient fallbackWebViewChromeClient, FallbackWebViewClient webViewClient,
                             int orientationOnCreate) {

        // Syncs the cookie store before the WebView is configured and loads pages.
        CookieSyncManager.getInstance().sync();

        WebSettings webSettings = webView.getSettings();
        // File access and password saving are turned off, but JavaScript stays on because the
        // registered interface and the queued orientation script both run as page script.
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true); // insecure. but allows JS to work
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Fits the page to the screen width and allows pinch zoom without on-screen zoom buttons.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Page script reaches jsInterface through the global name FallbackLoginAgent.
        webView.addJavascriptInterface(jsInterface, "FallbackLoginAgent");

        webView.setWebChromeClient(fallbackWebViewChromeClient);
        webView.setWebViewClient(webViewClient);

        // Only a non-portrait start is reported. ORIENTATION_LANDSCAPE queues
        // orientationChanged('LANDSCAPE'), and any other non-portrait value queues
        // orientationChanged('UNDEFINED').
        if (orientationOnCreate != Configuration.ORIENTATION_PORTRAIT) {
            String orientationLand = orientationToString(orientationOnCreate);
            webViewClient.addOnLoadJSCall("javascript:if (SignUpCallbacks) SignUpCallbacks.orientationChanged('" + orientationLand + "')");
        }
    }

    /**
     * Prints the URL and then each header as key=value, one per line, between two marker lines. An
     * empty map prints only the URL.
     */
    public void logLoadUrl(String url, Map<String, String> headersMap) {
        Timber.v("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
        Timber.v("URL:" + url);
        if (headersMap.size() > 0) {
            Timber.v("Additional headers");
            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                Timber.v(entry.getKey() + "=" + entry.getValue());
            }
        }
        Timber.v("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
    }

    private String getEnvironment(){
        return RunTimeVariables.getInstance().getEnvironment();
    }

    public boolean isAccessToken() {
        return RunTimeVariables.getInstance().isAccessToken();
    }

    /**
     * Maps a Configuration orientation constant to the name the page script receives. Any value
     * other than landscape or portrait becomes "UNDEFINED".
     */
    String orientationToString(int o) {
        return o == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : o == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" :"UNDEFINED";
    }
}
