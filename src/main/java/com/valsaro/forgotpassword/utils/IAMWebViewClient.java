/*
 * Drives a WebView through a sign-in flow and hands the result back to the host screen through
 * ActivityInterface. Every navigation passes through shouldOverrideUrlLoading. It takes the
 * expected redirect URI from IAMWebViewRedirectHelper on first use. On the redirect it pulls a
 * code, access_token or response query value out of the URL and reports it, or reports an error.
 * Any other URL is reloaded in the same WebView, with headers from ForgotPwdIAMHttpUtils added
 * only when its host equals loginHost, the host of the first page started. After each page
 * finishes, onPageFinished runs JavaScript that notifies an IAMAgent object. redirectUri,
 * loginHost and isAccountChooserPage are shared by these callbacks and kept for the life of the
 * instance.
 */
package com.valsaro.forgotpassword.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class IAMWebViewClient extends WebViewClient {
    public static final boolean FEATURE_SHOW_SOURCE_ENABLED = false;

    /**
     * Implemented by the hosting screen. loading receives 50 when the redirect is detected and 100
     * when a page finishes, and onReceivedError is used both for WebView errors and for redirects
     * without a usable value.
     */
    public interface ActivityInterface {
        void returnAuthorizationCode(String authCode);
        void contactUsBrowser(String url);
        Context getApplicationCtx();
        void loading(int progress);
        void beforePageLoad(String URL);
        void afterPageLoad(String URL);
        void onReceivedError(int errorCode, String description, String failingUrl);
    }

    private static final String UTF_8 = "UTF-8";
    public static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";
    private static final Pattern access_token_url_pattern = Pattern.compile(".*[\\?&]access_token=([^&]+).*");
    private static final Pattern error_url_pattern = Pattern.compile(".*[\\?&]error=([^&]+).*");
    private static final Pattern auth_code_url_pattern = Pattern.compile(".*[\\?&]code=([^&]+).*");

    public static final String KEY_CONTACT_US = "contact-us";
    public static final String KEY_ACCOUNT_CHOOSER = "accountchooser";
    private Context context;
    CookieWatcher cookieWatcher;
    ActivityInterface activityInterface;
    private ForgotPwdIAMHttpUtils iamHttpUtils;
    /**
     * Stays empty when the API_WEBVIEW_TOKEN config is missing, empty or its lookup throws; an
     * empty value turns off the sign-in form script in onPageFinished.
     */
    private String webViewTokenUrl = "";
    RunTimeVariables runTimeVariables;
    /**
     * Empty until a navigation yields a redirect URI; once set, this class never resets it.
     */
    String redirectUri = "";
    // Host of the sign-in page the flow loads first; only its pages get the sign-in headers.
    private String loginHost = null;
    /**
     * Sticky: once any URL containing "accountchooser" is seen, later contact-us links go to
     * contactUsBrowser instead of the WebView.
     */
    boolean isAccountChooserPage = false;
    private final String datToken;

    public IAMWebViewClient(Context context, CookieWatcher cookieWatcher,
                            ActivityInterface activityInterface, String datToken) {
        this.context = context;
        this.cookieWatcher = cookieWatcher;
        this.activityInterface = activityInterface;
        this.datToken = datToken;
        iamHttpUtils = ForgotPwdIAMHttpUtils.getInstance(context);
        runTimeVariables = RunTimeVariables.getInstance();
        try {
            // A failing config lookup is only logged, so construction does not fail because of it.
            String envWebviewTokenUrlConfig = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(),
                    "API_WEBVIEW_TOKEN");
            if (envWebviewTokenUrlConfig != null && !envWebviewTokenUrlConfig.isEmpty()) {
                webViewTokenUrl = envWebviewTokenUrlConfig;
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    List<String> onLoadJSCalls = new ArrayList<String>();
    public void addOnLoadJSCall(String call) {
        onLoadJSCalls.add(call);
    }

    public void clearOnLoadJSCalls() {
        onLoadJSCalls.clear();
    }

    @Override
    public void onReceivedSslError(WebView webview,
                                   SslErrorHandler handler, SslError error) {

            // Any SSL error cancels that load, whatever the error is.
            handler.cancel();
            Timber.e("onReceivedError (OldAgent.USE_PUBLIC_CERTIFICATES): " + "received ssl error: " + error);

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode,
                                String description, String failingUrl) {
        Timber.e("received error: " + errorCode + "(" + description + ") from url:" +
                failingUrl);

        activityInterface.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Timber.i("user is navigating to url");
        Timber.v("URL: " + url);

        // Called for every navigation, including the redirect and contact-us URLs that are not
        // loaded here. While redirectUri is empty it is looked up again on each navigation,
        // because the helper returns "" for a URL with no query or a malformed URL.
        activityInterface.beforePageLoad(url);

        // Obtain the expected redirecting uri, if necessary
        if (redirectUri.isEmpty())
            redirectUri = IAMWebViewRedirectHelper.getInstance().getRedirectUriValue(url);

        // A plain substring test, so "accountchooser" anywhere in the URL, even in a query value,
        // counts.
        if (url.contains(IAMWebViewClient.KEY_ACCOUNT_CHOOSER)) {
            isAccountChooserPage = true;
        }

        // Check if current URL starts with the redirect_uri
        if (!redirectUri.isEmpty() && url.startsWith(redirectUri)) {
            // Report loading progress
            activityInterface.loading(50);

            // Start from the assumptions that nothing was sent
            String result = null;
            try {
                // A malformed URL leaves result null, so the flow falls through to the
                // error-parameter check below.
                URL theUrl = new URL(url);

                Map<String, String> queryParams = splitQuery(theUrl);

                //try to extract auth code
                if (queryParams.containsKey("code")) {
                    result = queryParams.get("code");
                } else if (queryParams.containsKey("access_token")) {
                    result = queryParams.get("access_token");
                } else if (queryParams.containsKey("response")) {
                    result = queryParams.get("response");
                }
            } catch (UnsupportedEncodingException e) {
                Timber.e(e);
            } catch (MalformedURLException e)    {
                Timber.e(e);
            }

            if (result != null) {
                Timber.i("got authorization code");
                Timber.v("code value received");

                activityInterface.returnAuthorizationCode(result);
            } else {
                Timber.d("code url doesn't match, check for server error");

                //if that didn't match, report back any error
                Matcher error_url_matcher = error_url_pattern.matcher(url);

                // The pattern scans the whole URL for "error=" after '?' or '&', including after a
                // '#'. For "...?error=access_denied&x=1" group 1 is "access_denied", which is then
                // URL-decoded.
                if (error_url_matcher.matches()) {

                    String encoded_response = error_url_matcher.group(1);
                    String server_response;
                    try {
                        server_response = URLDecoder.decode(encoded_response, UTF_8);
                        Timber.e("Got error from server: %s", server_response);
                    } catch (UnsupportedEncodingException ex) {
                        server_response = "unable to decode: " + encoded_response;
                    }

                    // -1 is the errorCode for both branches; the description is empty when no
                    // error parameter is found.
                    activityInterface.onReceivedError(-1, server_response, url);
                } else {
                    activityInterface.onReceivedError(-1, "", url);
                }
            }

            // True stops the WebView from loading the redirect target itself.
            return true;
        } else if (url.contains(KEY_CONTACT_US) && isAccountChooserPage) {
            activityInterface.contactUsBrowser(url);
            return true;
        }

        // Custom headers
        Map<String, String> customHeaders = null;

        try {
            // loginHost is null until the first onPageStarted, so no headers are added before
            // then. A URL without a host never matches. A failure while building the headers is
            // only logged, and the URL is loaded without them.
            if (loginHost != null && loginHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                customHeaders = iamHttpUtils.createIAMHeadersMap(url, datToken);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        InstrumentationCallbacks.loadUrlCalled(webView);
        // The client loads the URL itself and returns true, which lets it attach the headers that
        // a default WebView navigation would not send.
        webView.loadUrl(url, customHeaders);
        // load url, but don't trigger page refresh
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only the first page started sets loginHost; later pages on other hosts do not change it.
        if (loginHost == null) {
            loginHost = Uri.parse(url).getHost();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
        Timber.d("onPageFinished");
        Timber.v("URL: " + url);

        // A null URL skips every callback and script, including loading(100).
        if (url == null) {
            super.onPageFinished(view,url);
            return;
        }

        activityInterface.afterPageLoad(url);

        // Perform a JS call to notify agent about login handling, if the cookie has already been recorded
        if (cookieWatcher.hasCookie(LoginStateHandler.AUTHENTICATION_COOKIE_NAME)) {
            // Keyed by LoginStateHandler's cookie name, which has the same value as this class's
            // own constant.
            iamHttpUtils.executeJavascript(view, "IAMAgent.userLoggedIn('UNKNOWN');",
                    new String[]{"IAMAgent"});
        }

        // Page was loaded, send the webview loaded event
        iamHttpUtils.executeJavascript(view,
                "IAMAgent.pageWasLoaded(document.title, document.URL, (document.getElementsByTagName('h1')[0]||{innerHTML:''}).innerHTML);",
                new String[] {"IAMAgent"});

        //check if login page
        if (!webViewTokenUrl.isEmpty() && url.contains(webViewTokenUrl)) {
            // Runs only on pages whose URL contains the configured token URL. Once jQuery's
            // document is ready, it hooks the submit button of the form named signinform to pass
            // the value of #msisdn to IAMAgent.userIdentifierSubmitted.
            iamHttpUtils.executeJavascript(view,
                    "$(document).ready(function(){if (typeof($)!='undefined'){$('form[name=\"signinform\"] input[type=\"submit\"]').click(function() {if (typeof(IAMAgent)!='undefined') IAMAgent.userIdentifierSubmitted($('#msisdn').val());});}});",
                    new String[] {"$"});
        }

        // Sent after every page with a non-null URL, even pages that are not part of the redirect.
        activityInterface.loading(100);

        super.onPageFinished(view, url);
    }

    /**
     * Splits on '&'. Pairs without '=' are skipped, and key and value are URL-decoded as UTF-8, so
     * '+' becomes a space. Each value then passes through JsonUtils.encodeEmailField. A repeated
     * key keeps its last value: "a=1&b&a=2" gives {a=2}. A URL without a query yields an empty
     * map.
     */
    public Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();

        if (query == null) {
            return query_pairs;
        }

        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx == -1)
                continue;
            String key = URLDecoder.decode(pair.substring(0, idx), UTF_8);
            String value = URLDecoder.decode(pair.substring(idx + 1), UTF_8);

            value = JsonUtils.encodeEmailField(value);

            query_pairs.put(key, value);
        }
        return query_pairs;
    }

    /**
     * Drops the context reference and releases the ForgotPwdIAMHttpUtils obtained in the
     * constructor.
     */
    public void release() {
        context = null;
        if (iamHttpUtils != null)
            iamHttpUtils.release();
    }
}
