/*
 * Drives the fallback sign-in WebView. Every navigation passes through shouldOverrideUrlLoading. A
 * URL starting with the redirect URI is parsed for code, access_token or response and reported to
 * the host, or reported as an error. A contact-us link seen after an account-chooser page goes to
 * the host's browser. Any other URL is loaded here, with sign-in headers only when its host
 * matches the first page's host. onPageStarted captures that host and the redirect URI.
 * onPageFinished checks the session cookie and injects scripts that call back into
 * FallbackLoginAgent.
 */
package com.valsaro.fallbackloginsdk.fallbackloginwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.JsonUtils;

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

public class FallbackWebViewClient extends WebViewClient {

    private static final String KEY_ACCOUNT_CHOOSER = "accountchooser";
    private static final String KEY_CONTACT_US = "contact-us";
    private static final boolean FEATURE_SHOW_SOURCE_ENABLED = false;

    private static final String UTF_8 = "UTF-8";
    private static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";
    /**
     * Captures the error parameter up to the next &: "...?state=x&error=access_denied" gives
     * "access_denied".
     */
    private static final Pattern error_url_pattern = Pattern.compile(".*[\\?&]error=([^&]+).*");

    private List<String> onLoadJSCalls = new ArrayList<>();
    /**
     * Set once any URL contains "accountchooser" and never reset, so later contact-us links go to
     * the browser.
     */
    boolean isAccountChooserPage = false;

    private FallbackCookieWatcher cookieWatcher;
    private ActivityInterface activityInterface;
    private Context context;

    /**
     * Sent as the authorization header on sign-in host pages.
     */
    private String token = "";

    /**
     * Stays empty until the redirect helper yields a value from some URL seen by either callback.
     */
    private String redirectUri = "";

    // Host of the sign-in page the flow loads first; only its pages get the sign-in headers.
    private String loginHost = null;

    public FallbackWebViewClient(FallbackCookieWatcher cookieWatcher, ActivityInterface activityInterface, Context context, String token) {
        this.cookieWatcher = cookieWatcher;
        this.activityInterface = activityInterface;
        this.context = context;
        this.token = token;
    }

    public void addOnLoadJSCall(String call) {
        onLoadJSCalls.add(call);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (redirectUri.isEmpty()) {
            redirectUri = FallbackWebViewRedirectHelper.getInstance().getRedirectUriValue(url);
        }

        // The host hears about every navigation before any routing decision, the redirect
        // included.
        activityInterface.beforePageLoad(url);

        if(url.contains(KEY_ACCOUNT_CHOOSER)) {
           isAccountChooserPage = true;
        }


        // A prefix match on the redirect URI; returning true keeps the WebView from ever loading
        // the redirect target.
        if (!redirectUri.isEmpty() && url.startsWith(redirectUri)) {
            activityInterface.loading(50);

            String code = null;
            try {
                Map<String, String> parms = splitQuery(new URL(url));

                // Authorization code, access token or raw response, in that order
                if (parms.containsKey("code")) {
                    // Records which grant type arrived. A "response" parameter leaves this flag
                    // unchanged.
                    RunTimeVariables.getInstance().setAccessToken(false);
                    code = parms.get("code");

                } else  if (parms.containsKey("access_token")) {
                    RunTimeVariables.getInstance().setAccessToken(true);
                    code = parms.get("access_token");


                } else  if (parms.containsKey("response")) {
                    code = parms.get("response");
                }
            } catch (UnsupportedEncodingException | MalformedURLException e) {
                // A parse failure leaves code null, so the error path below runs.
                Timber.e(e);
            }

            if (code != null) {
                Timber.i("got authorization code");

                activityInterface.returnAuthorizationCode(code);
            } else {
                Timber.d("code url doesn't match, check for server error");
                Matcher m = error_url_pattern.matcher(url);
                if (m.matches()) {
                    String raw_error = m.group(1);
                    String error;
                    try {
                        error = URLDecoder.decode(raw_error, UTF_8);
                        Timber.e("Got error from server: %s", error);
                    } catch (UnsupportedEncodingException e) {
                        // If decoding fails, the raw encoded text is passed on with a prefix.
                        error = "unable to decode: " + raw_error;
                    }
                    activityInterface.onReceivedError(-1, error, url);
                } else {
                    // No error parameter still counts as a failure, reported with an empty message
                    // and code -1.
                    activityInterface.onReceivedError(-1, "", url);
                }

            }

            return true;

        }

        // A contact-us link is diverted only after an account-chooser page has been seen.
        if (url.contains(KEY_CONTACT_US)  && isAccountChooserPage) {
            activityInterface.contactUsBrowser(url);
            return true;
        }

        Map<String, String> headers = null;
        try {
            // Headers go only to the host of the first page; while loginHost is null, no headers
            // are added. The host match ignores case.
            if (loginHost != null && loginHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                headers = new FallbackHttpUtils().createFallbackLoginHeaders(url, context, token);
            }

        } catch (Exception e) {
            // If header building fails, for example while signing, the page still loads with null
            // headers.
            Timber.e(e);
        }

        InstrumentationCallbacks.loadUrlCalled(view);
        // The page is loaded here and true is returned, so the WebView does not make a second,
        // header-less load.
        view.loadUrl(url, headers);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only the first started page sets loginHost; later pages never change it.
        if (loginHost == null) {
            loginHost = Uri.parse(url).getHost();
        }
        if (redirectUri.isEmpty()) {
            redirectUri = FallbackWebViewRedirectHelper.getInstance().getRedirectUriValue(url);
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {

        InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
        super.onPageFinished(view, url);
        Timber.d("onPageFinished");
        Timber.v("URL: " + url);
        // A null URL stops before the host callback and the script injections.
        if (url == null) {
            super.onPageFinished(view, url);
            return;
        }

        activityInterface.afterPageLoad(url);

        boolean hasCookie = cookieWatcher.hasCookie(AUTHENTICATION_COOKIE_NAME);

        if (hasCookie) {
            // The session cookie's presence is reported as a login, with the placeholder
            // identifier 'UNKNOWN'.
            new FallbackHttpUtils().executeJavascript(view, "FallbackLoginAgent.userLoggedIn('UNKNOWN');", new String[]{"FallbackLoginAgent"});
        }
        // Reports the title, the URL and the first h1's innerHTML, or an empty string when the
        // page has no h1.
        new FallbackHttpUtils().executeJavascript(view, "FallbackLoginAgent.pageWasLoaded(document.title, document.URL, (document.getElementsByTagName('h1')[0]||{innerHTML:''}).innerHTML);", new String[]{"FallbackLoginAgent"});
        // On URLs containing API_WEBVIEW_TOKEN, a jQuery handler is hooked to the signinform
        // submit button, which reports the #msisdn value. It runs only when $ exists.
        if (url.contains(FallbackHttpUtils.API_WEBVIEW_TOKEN)) {
            new FallbackHttpUtils().executeJavascript(
                    view,
                    "$(document).ready(function()" +
                            "{if (typeof($)!='undefined'){" +
                            "$('form[name=\"signinform\"] input[type=\"submit\"]').click(function() {" +
                            "if (typeof(FallbackLoginAgent)!='undefined') " +
                            "FallbackLoginAgent.userIdentifierSubmitted($('#msisdn').val());" +
                            "});}});",
                    new String[]{"$"});
        }

        activityInterface.loading(100);
    }

    /**
     * Splits on the first "=", so "k=a=b" gives value "a=b", and "b" alone gives "". Keys and
     * values are URL-decoded, and each value passes through encodeEmailField. A repeated key keeps
     * its first position but takes the last value. A null query gives an empty map.
     */
    Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (query == null) {
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            String key = idx < 0 ? pair : pair.substring(0, idx);
            String value = idx < 0 ? "" : pair.substring(idx + 1);
            query_pairs.put(URLDecoder.decode(key, UTF_8), JsonUtils.encodeEmailField(URLDecoder.decode(value, UTF_8)));
        }
        return query_pairs;
    }



    /**
     * Host callbacks for progress, the contact-us browser, the sign-in result, errors and
     * page-load boundaries.
     */
    public interface ActivityInterface {

        void loading(int loadingValue);
        void contactUsBrowser(String url);
        void returnAuthorizationCode(String authCode);
        void onReceivedError(int errorCode, String error, String url);
        void beforePageLoad(String url);
        void afterPageLoad(String url);

    }


}
