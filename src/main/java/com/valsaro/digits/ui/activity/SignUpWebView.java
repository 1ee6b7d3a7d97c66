/*
 * Opens a web page inside an in-app WebView. It defaults to the sign-up address and switches to a
 * terms or privacy URL when the launching intent carries one. ResponsesWebView keeps every
 * navigation in the same WebView, shows the progress bar while a page loads and hides it when the
 * page finishes. Page console messages go to the error log, and orientation follows the same
 * phone/tablet rule as the dialog activities.
 */
package com.valsaro.digits.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.Utils;

public class SignUpWebView extends AppCompatActivity {
    // Debugging
    public static final String TAG = "SignUpWebView";
    @BindView(R.id.webView)
    WebView mWebView;
    /**
     * Default target when the intent supplies neither the "terms" nor the "privacy" extra.
     */
    private String mServerURL = "https://account.example/oauth2/v1/signup?flow=signup&lang=en-us&display=app&scope=TMO_ID_profile%20associated_lines&response_selection=userinfo&response_type=code&login_hint=&access_type=offline&redirect_uri=https%3A%2F%2Feas.msg.example%2Foauth2%2Fv1%2Ftoken&approval_prompt=auto&client_id=YOUR_CLIENT_ID";
    @BindView(R.id.webViewProgressBar)
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.fragment_nine_one_one_web_view);

        Bundle extras = getIntent().getExtras();
        // "terms" wins when both extras are present; "privacy" is used only when "terms" is
        // absent.
        if (extras != null && extras.containsKey("terms")) {
            // If the key maps to null, getString returns null, and the null check below then skips
            // loading entirely.
            mServerURL = extras.getString("terms");
        } else if (extras != null && extras.containsKey("privacy")) {
            mServerURL = extras.getString("privacy");
        }
        // Binding runs after setContentView so the webView and progress bar ids can be found; both
        // fields are null before this line.
        ButterKnife.bind(this);

        if (mServerURL != null) {

            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    // Page console output is logged at error level whatever its own level, and
                    // returning true marks it handled.
                    Log.e(TAG, "onConsoleMessage() -> " + cm.message());

                    return true;
                }
            });
            mWebView.setWebViewClient(new ResponsesWebView());
            // Passing true also clears disk-cached files, so each visit fetches the page again.
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            InstrumentationCallbacks.loadUrlCalled(mWebView);
            mWebView.loadUrl(mServerURL);
        }

    }
    private class ResponsesWebView extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
            Log.d(TAG, "onPageFinished() -> page that was loaded: " + url);
            // Hidden on every finished page, while onPageStarted shows it again for the next
            // navigation.
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // show progress wheel when page is loading
            progressBar.setVisibility(View.VISIBLE);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // keep every navigation inside this WebView
            InstrumentationCallbacks.loadUrlCalled(view);
            // The URL is loaded here through the same instrumentation hook as the first load, and
            // returning true stops the WebView from handling it a second time.
            view.loadUrl(url);

            return true;
        }
    }

    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this,true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this,false);

    }

}
