/*
 * Displays one web page inside the settings screens. newInstance stores the URL in the fragment
 * arguments, onCreateView inflates the layout and binds the web view and progress bar fields, and
 * onActivityCreated reads the URL back and starts loading it. A chrome client mirrors the page's
 * load progress onto the bar, showing it while loading and hiding it at completion. The bound
 * fields are usable only after onCreateView, so the loading step depends on that order.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.Utils;

public class HelpTopicWebLoaderFragment extends Fragment {
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.toolbar_progress_bar)
    ProgressBar progressBar;

    private static final String URL_KEY = "web_url";
    public static final String TAG = HelpTopicWebLoaderFragment.class.getSimpleName();

    /**
     * Create the fragment through this factory rather than the constructor, because
     * onActivityCreated reads the URL from the arguments it sets.
     */
    public static HelpTopicWebLoaderFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        HelpTopicWebLoaderFragment fragment = new HelpTopicWebLoaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same orientation rule as the About screen: portrait on phones, user-chosen rotation on
        // tablets.
        Activity containerActivity = getActivity();
        if (containerActivity != null) {
            if (!Utils.isTablet(containerActivity)) {
                containerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                containerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_help_topic_web_loader, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts hidden at zero, so no bar shows before the first progress callback.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress arrives as 0 to 100. For example, 40 shows the bar at 40 percent, and
                // only exactly 100 hides it.
                progressBar.setProgress(progress);
                if(progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        InstrumentationCallbacks.loadUrlCalled(webView);
        webView.loadUrl(getArguments().getString(URL_KEY));
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this web view rather than
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
    }

}
