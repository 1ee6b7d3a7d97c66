/*
 * Shows the terms-of-use page in a WebView during the walkthrough and lets the user accept or
 * decline. After ButterKnife fills the three view fields from the layout, the page is loaded and
 * both buttons get click listeners, each passed through an instrumentation hook that sets it.
 * Accepting starts the permissions walkthrough screen and finishes this one.
 */
package com.valsaro.digits.ui.oob;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.util.Utils;

/**
 * AppWalkThrough license page
 */
public class AppWalkThroughLicenseActivity extends FragmentActivity {

    @BindView(R.id.license_webview)
    WebView licenseWebView;
    @BindView(R.id.accept_btn)
    Button acceptButton;

    @BindView(R.id.decline_btn)
    Button declineButton;

    public static final String TERMS_URL = "https://www.carrier-terms.example/offers/digits-terms-of-use ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait, while tablets follow the user's orientation preference.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.activity_aap_walkthrough_license);
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout; they stay null until this call.
        ButterKnife.bind(this);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        };
        licenseWebView.setWebViewClient(webViewClient);
        InstrumentationCallbacks.loadUrlCalled(licenseWebView);
        licenseWebView.loadUrl(TERMS_URL);

        InstrumentationCallbacks.setOnClickListenerCalled(acceptButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppWalkThroughLicenseActivity.this, AppWalkThroughPermissionsActivity.class);
                startActivity(intent);
                // Finishing removes the license screen, so Back from the permissions screen does
                // not reopen it.
                finish();
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(declineButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes this screen; nothing is stored, so the walkthrough is not
                // marked done from here.
                finish();
            }
        });
    }

}
