/*
 * Shows an emergency-address web form in a WebView by POSTing caller-supplied data to a server
 * URL, then watches page loads to decide when the host activity should close. newInstance packs
 * the terms flag, URL, post body and line id into arguments. onCreateView binds the views and
 * calls init, which reads those arguments, derives the static base URL, installs the WebView
 * clients and posts. ResponsesWebView returns RESULT_OK with the line id when the finish URL
 * loads, or just finishes when a page reports result=NOK.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.nio.charset.Charset;

public class NineOneOneWebViewFragment extends Fragment {

    public static final String TAG = NineOneOneWebViewFragment.class.getSimpleName();

    /**
     * The terms flag stored under this key is only read for logging in init.
     */
    public static final String EXTRA_TERMS_AND_CONDITIONS_STATUS =
            "com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status";
    public static final String EXTRA_SERVER_URL = "com.norlerel.android.phone20.ui.activities.extra_server_url";
    public static final String EXTRA_SERVER_DATA = "com.norlerel.android.phone20.ui.activities.extra_server_data";
    /**
     * Serves both as an argument key and as the result Intent extra that carries mLineID back to
     * the activity's caller.
     */
    public static final String E911_LINE_ID = "e911_line_id";
    /**
     * Appended to E911_BASE_URL to form the one URL whose load means the update is done; the
     * trailing hash is part of the exact match.
     */
    public static final String E911_UPDATE_URL_FINISH_PATH = "/updateaddress.do#";

    /**
     * Static and mutable, so every instance shares it and it keeps the value from the last init;
     * it is left unchanged when the server URL has no slash.
     */
    public static String E911_BASE_URL = "";

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.webViewProgressBar)
    ProgressBar progressBar;

    private String mServerURL;
    private String mServerData;
    /**
     * Defaults to empty so the result extra is not null when no line id argument is given; a key
     * present with a null value still yields null.
     */
    private String mLineID = "";

    /**
     * init reads each value only if its key is present, and a null URL or null data makes init
     * finish the activity instead of loading.
     */
    public static NineOneOneWebViewFragment newInstance(boolean tAndc, String serverUrl, String serverData, String lineID) {

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_TERMS_AND_CONDITIONS_STATUS, tAndc);
        args.putString(EXTRA_SERVER_URL, serverUrl);
        args.putString(EXTRA_SERVER_DATA, serverData);
        args.putString(E911_LINE_ID, lineID);

        NineOneOneWebViewFragment fragment = new NineOneOneWebViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        // Phones are locked to portrait and tablets follow the user's preference; nothing is set
        // while the fragment has no activity.
        if (activity != null) {
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nine_one_one_web_view, container, false);
        // Must run before init, because init uses mWebView.
        ButterKnife.bind(this, view);

        init();

        return view;
    }

    private void init() {

        Bundle args = getArguments();

        if (args != null) {

            if (args.containsKey(EXTRA_TERMS_AND_CONDITIONS_STATUS)) {
                boolean termsAndConditionsAccepted = args.getBoolean(EXTRA_TERMS_AND_CONDITIONS_STATUS);
                FileLogUtils.d(TAG, "init() -> passed TOS: " + termsAndConditionsAccepted);
            }

            if (args.containsKey(EXTRA_SERVER_URL)) {
                mServerURL = args.getString(EXTRA_SERVER_URL);
                FileLogUtils.d(TAG, "init() -> passed URL: " + mServerURL);
            }

            if (args.containsKey(EXTRA_SERVER_DATA)) {
                mServerData = args.getString(EXTRA_SERVER_DATA);
                // The posted data may carry credentials, so only its length is logged
                FileLogUtils.d(TAG, "init() -> passed data length: " + (mServerData != null ? mServerData.length() : 0));
            }

            if (args.containsKey(E911_LINE_ID)) {
                mLineID = args.getString(E911_LINE_ID);
                FileLogUtils.d(TAG, "init() -> passed lineId: " + mLineID);
            }
        }

        FileLogUtils.d(TAG, "init() -> " + mServerURL);

        if ((mServerData != null) && (mServerURL != null)) {

            // The base URL is everything before the last slash, e.g. a URL ending in
            // .../e911/start.do gives a base ending in .../e911, and the finish URL then ends in
            // .../e911/updateaddress.do#.
            if (mServerURL.lastIndexOf("/") != -1) {
                E911_BASE_URL = mServerURL.substring(0, mServerURL.lastIndexOf("/"));
            }

            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    FileLogUtils.e(TAG, "onConsoleMessage() -> " + cm.message());
                    // Returning true marks the console message as handled, so it is written only
                    // to the error log here.
                    return true;
                }
            });

            mWebView.setWebViewClient(new ResponsesWebView());
            // Clearing cache and history first keeps earlier pages from being served from cache or
            // reached through back navigation.
            mWebView.clearCache(true);
            mWebView.clearHistory();

            // postUrl sends the data, encoded as UTF-8 bytes, as the body of an HTTP POST to the
            // server URL.
            mWebView.postUrl(mServerURL, mServerData.getBytes(Charset.forName("UTF-8")));

        } else {

            // With no URL or no data there is nothing to load, so the host activity is closed.
            getActivity().finish();
        }
    }

    /**
     * Decides from each finished URL whether the flow succeeded, failed or should continue, and
     * keeps every navigation inside this WebView.
     */
    private class ResponsesWebView extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
            FileLogUtils.d(TAG, "onPageFinished() -> page that was loaded: " + url);
            // The progress bar is hidden on every finish, even when the URL is empty and no
            // further checks run.
            progressBar.setVisibility(View.GONE);

            if (TextUtils.isEmpty(url) || view == null) {
                return;
            }

            // Allowing unregistered parameters is required, since otherwise the sanitizer keeps no
            // query values and getValue("result") would return null for every URL.
            UrlQuerySanitizer test = new UrlQuerySanitizer();
            test.setAllowUnregisteredParamaters(true);
            test.parseUrl(url);

            // Exact string comparison, so any extra query string or path change after the hash is
            // not treated as success.
            if (TextUtils.equals(url, E911_BASE_URL + E911_UPDATE_URL_FINISH_PATH)) {

                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra(E911_LINE_ID, mLineID);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }

            } else if (TextUtils.equals(test.getValue("result"), "NOK")) {

                // Reached when the URL's query has result=NOK; the activity closes without setting
                // a result, so the caller sees the default RESULT_CANCELED.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }

            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at each page start and hidden again in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true so the system does not hand
            // the URL to another app.
            InstrumentationCallbacks.loadUrlCalled(view);
            view.loadUrl(url);
            return true;
        }
    }
}
