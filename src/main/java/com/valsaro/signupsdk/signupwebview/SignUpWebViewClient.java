package com.valsaro.signupsdk.signupwebview;

import android.webkit.WebViewClient;

/**
 * The web view client of the sign-up page.
 */
public class SignUpWebViewClient extends WebViewClient {
}
