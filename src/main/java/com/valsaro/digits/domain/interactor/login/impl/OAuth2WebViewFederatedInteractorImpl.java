/*
 * Drives a WebView through a multi-step federated login and reports each outcome to a Callback
 * observer. The public load methods set which redirect is expected, attach the shared
 * WebViewClient, load a URL and arm a 15-second timeout. The client's onPageStarted reads each
 * URL's query parameters and, based on the expectation flags, does one of three things: reports a
 * code or redirect data to the observer, reloads the login gateway after a failed transaction, or
 * hands a code to getAuthToken for an off-main-thread exchange. The timeout Runnable reloads the
 * pending step until NUM_RETRY is reached, then reports a null result. The flags, last URL and
 * attempt counter are instance state shared by all of these.
 */
package com.valsaro.digits.domain.interactor.login.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.domain.interactor.login.Credential;
import com.valsaro.digits.domain.interactor.login.FederatedLogin;
import com.valsaro.digits.domain.interactor.login.MsisdnLoginApi;
import com.valsaro.digits.domain.interactor.login.OAuth2WebViewFederatedInteractor;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method touches the WebView and the timeout Handler, so the instance has to be created and
 * driven on a thread with a Looper, normally the main thread.
 */
public class OAuth2WebViewFederatedInteractorImpl {

    /**
     * Receives every result of the flow: success codes, redirect data, null results after
     * exhausted retries, and errors.
     */
    private OAuth2WebViewFederatedInteractor.Callback mObserver;
    private WebView mWebView = null;
    /**
     * Set by initiateGetTowardsGUIWithFedAuthCode and cleared only when a URL with f=B starts
     * loading. It is checked before the WRG flag in both the timeout Runnable and onPageStarted,
     * so it takes precedence when both are set.
     */
    private boolean mExpectingRedirectToESWithIAM_AuthCode = false;
    private boolean mExpectingRedirectToWRGWithAuthCode = false;
    private boolean mExpectingResponseAfterSignOut = false;
    /**
     * Once true, shouldOverrideUrlLoading returns true for every URL, so the WebView stops
     * following navigations itself; only setupWebView resets it.
     */
    private boolean mReadyToRegister = false;
    /**
     * Kept so the timeout Runnable can repeat the same load with firstAttempt false.
     */
    private String mLastLoadedUrl = null;
    /**
     * A first attempt resets this to 0 and each timeout retry adds 1. The Runnable retries while
     * the count is below NUM_RETRY (3), so a step gets four loads: counts 0, 1, 2 and 3. The
     * failure is reported on the timeout after the fourth load, about 60 seconds after the first.
     */
    private int mNumberOfAttempts = 0;
    private MsisdnLoginApi mMsisdnLoginApi;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the timeout
     * Runnable runs on that thread.
     */
    private Handler mTimeoutHandler = new Handler();
    private static final String TAG = "WebViewInteractor";
    private static final int NUM_RETRY = 3;
    /**
     * Delay in milliseconds before handleWebViewRedirectExpected runs if no expected redirect
     * cancels it.
     */
    private static final int WEB_VIEW_REDIRECT_TIMEOUT = 15000;
    /**
     * Sentinel that getAuthToken returns instead of a login body; the subscriber compares against
     * it with TextUtils.equals.
     */
    private static String RESULT_ERROR = "error";
    /**
     * Static, so its value is shared by all instances. It is set true whenever a page starts and
     * set false by a federated redirect. initiateRedirectToWRGWithAuthCode uses it to choose which
     * URL to load, and it is passed along with IAM codes.
     */
    public static boolean mTmoLogin = false;

    /**
     * Only stores the references; setupWebView must run before the first load so the flags and
     * WebView settings start clean.
     */
    public OAuth2WebViewFederatedInteractorImpl(
            OAuth2WebViewFederatedInteractor.Callback observer, WebView webView) {
        mObserver = observer;
        mWebView = webView;

    }

    /**
     * Leaves mNumberOfAttempts and the sign-out flag unchanged; those are reset by the load
     * methods and by onPageFinished respectively.
     */
    public void setupWebView() {
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mExpectingRedirectToESWithIAM_AuthCode = false;
        mExpectingRedirectToWRGWithAuthCode = false;
        mReadyToRegister = false;
    }

    /**
     * Returns without loading or arming a timeout when web login is disabled in
     * PersistenceManager. It does not touch the expectation flags, so when all flags are clear, a
     * timeout retries through this method.
     */
    public void loadFederatedUrl(String url, boolean firstAttempt) {
        FileLogUtils.d(TAG, "loadPageStartedFederated: loadFederatedUrl " + url);
        if (!PersistenceManager.getInstance().getEnableWebLogintatus()) {
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        // Halts any load from an earlier step before the client is reattached and the new URL
        // starts.
        mWebView.stopLoading();
        mWebView.setWebViewClient(mWebViewClientFederatedLogin);
        mLastLoadedUrl = url;
        if (firstAttempt) {
            mNumberOfAttempts = 0;
        } else {
            mNumberOfAttempts++;
        }

        InstrumentationCallbacks.loadUrlCalled(mWebView);
        mWebView.loadUrl(mLastLoadedUrl, null);
        // Cancelled only when onPageStarted recognises an expected redirect or reaches its final
        // branch, or by cleanupWebView.
        mTimeoutHandler.postDelayed(handleWebViewRedirectExpected, WEB_VIEW_REDIRECT_TIMEOUT);
    }


    /**
     * Clears the stored transaction id and access token, then POSTs the login body to the gateway.
     * The api is kept in mMsisdnLoginApi for later reloads and for getAuthToken. No timeout is
     * armed here.
     */
    public void loadNloginUrl(String gatewayUrl, MsisdnLoginApi msisdnLoginApi) {
        Utils.setPreferenceString(UCCMainApp.getInstance().getApplicationContext(), "transaction_id", null);
        Utils.setPreferenceString(UCCMainApp.getInstance().getApplicationContext(), "access_token", null);
        mMsisdnLoginApi = msisdnLoginApi;

        String body = null;
        try {
            body = msisdnLoginApi.getWebLoginBody();
        } catch (JSONException e) {
            FileLogUtils.e(TAG, "startAuthorizeTask", e);
        }

        FileLogUtils.d(TAG, "startAuthorizeTask url: " + gatewayUrl + ", body: " + body);

        mWebView.stopLoading();
        mWebView.setWebViewClient(mWebViewClientFederatedLogin);

        // If building the body threw, nothing is posted and the observer is not called.
        if (body != null) {
            // String.getBytes() encodes with the platform default charset.
            mWebView.postUrl(gatewayUrl, body.getBytes());
        }
    }

    /**
     * Marks the IAM-code step as pending, so onPageStarted waits for a URL with f=B and the
     * timeout retries this method.
     */
    public void initiateGetTowardsGUIWithFedAuthCode(String url, boolean firstAttempt) {
        FileLogUtils.d(TAG, "loadPageStartedFederated: initiateGetTowardsGUIWithFedAuthCode " + url);
        if (!PersistenceManager.getInstance().getEnableWebLogintatus()) {
            return;
        }
        mExpectingRedirectToESWithIAM_AuthCode = true;

        // When making network call for guiTowardsServlet, web view must be invisible
        mWebView.setVisibility(View.GONE);

        mWebView.stopLoading();
        mWebView.setWebViewClient(mWebViewClientFederatedLogin);
        mLastLoadedUrl = url;
        if (firstAttempt) {
            mNumberOfAttempts = 0;
        } else {
            mNumberOfAttempts++;
        }
        InstrumentationCallbacks.loadUrlCalled(mWebView);
        mWebView.loadUrl(mLastLoadedUrl, null);
        mTimeoutHandler.postDelayed(handleWebViewRedirectExpected, WEB_VIEW_REDIRECT_TIMEOUT);
    }

    /**
     * Unlike the other two load methods, this one does not check the web login setting before
     * loading.
     */
    public void initiateRedirectToWRGWithAuthCode(String url, boolean firstAttempt) {
        FileLogUtils.d(TAG, "loadPageStartedFederated: initiateRedirectToWRGWithAuthCode " + url);
        mExpectingRedirectToWRGWithAuthCode = true;

        // When making network call for WRG Auth Code, web view must be invisible but keep its layout space
        mWebView.setVisibility(View.INVISIBLE);

        mWebView.stopLoading();
        mWebView.setWebViewClient(mWebViewClientFederatedLogin);
        mLastLoadedUrl = url;
        if (firstAttempt) {
            mNumberOfAttempts = 0;
        } else {
            mNumberOfAttempts++;
        }

        // While mTmoLogin is true, the URL comes from LoginUtils rather than the argument.
        // mLastLoadedUrl still holds the argument, and a retry passes it back through this same
        // choice.
        if (mTmoLogin) {
            String WRG_authURLComplete = LoginUtils.getInstance().getWRGAuthCodeRequestURL();
            InstrumentationCallbacks.loadUrlCalled(mWebView);
            mWebView.loadUrl(WRG_authURLComplete);
        } else {
            InstrumentationCallbacks.loadUrlCalled(mWebView);
            mWebView.loadUrl(mLastLoadedUrl, null);
        }
        mTimeoutHandler.postDelayed(handleWebViewRedirectExpected, WEB_VIEW_REDIRECT_TIMEOUT);
    }

    /**
     * Clears the cache from webView
     *
     * @param keepView Flag to indicate if the web view has to be kept in the caller or
     *                 should be destroyed. Config changes --> keepView needed.
     */
    public void cleanupWebView(boolean keepView) {
        FileLogUtils.d(TAG, "clearWebViewCache()");
        removeCookies();

        // Removing the pending timeout keeps a retry from reloading a view that is about to be
        // cleared or destroyed.
        mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
        mNumberOfAttempts = 0;
        if (mWebView != null) {
            if (!keepView) {
                mWebView.removeAllViews();
            }
            mWebView.clearCache(true);
            mWebView.clearHistory();
            if (!keepView) {
                // After destroy the WebView must not be used again, so keepView false ends this
                // instance's usefulness.
                mWebView.destroy();
            }
        }
    }

    public void removeCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and later use the asynchronous removeAllCookies; older releases fall back to the
        // synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Branches are checked in a fixed order: IAM code, WRG code, sign-out, then plain federated
     * load. Only the first flag that is set decides which step is retried or reported as failed.
     */
    private Runnable handleWebViewRedirectExpected = new Runnable() {
        @Override
        public void run() {
            FileLogUtils.d(TAG, "mNumberOfAttempts: " + mNumberOfAttempts);
            if (mExpectingRedirectToESWithIAM_AuthCode) {
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "RETRY initiateGetTowardsGUIWithFedAuthCode: ");
                    initiateGetTowardsGUIWithFedAuthCode(mLastLoadedUrl, false);
                } else {
                    // A null code tells the observer the IAM step gave up after its retries.
                    mObserver.RedirectToESWithIAM_AuthCode(null, mTmoLogin);
                }
            } else if (mExpectingRedirectToWRGWithAuthCode) {
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "RETRY initiateRedirectToWRGWithAuthCode: ");
                    initiateRedirectToWRGWithAuthCode(mLastLoadedUrl, false);
                } else {
                    // Passes whatever FederatedLogin derives from a null URL as the failed WRG
                    // result.
                    mObserver.RedirectWithWRG_AuthCode(FederatedLogin.getWRGAuthCode(null));
                }
            } else if (mExpectingResponseAfterSignOut) {
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "RETRY initiateBIFSignOut: ");
                } else {
                    mObserver.BIFSignOutCompleted(false);
                }
            } else {
                if (mNumberOfAttempts < NUM_RETRY) {
                    FileLogUtils.d(TAG, "RETRY loadFederatedUrl: ");
                    loadFederatedUrl(mLastLoadedUrl, false);
                } else {
                    // All-null arguments signal that the federated redirect never arrived.
                    mObserver.UrlRedirectedFromFederatedResult(null, null, null, null);
                }
            }
        }
    };

    /**
     * Shared by every load method and by getAuthToken, so all steps of the flow pass through these
     * callbacks.
     */
    private WebViewClient mWebViewClientFederatedLogin = new WebViewClient() {
        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            Uri uri = null;
            FileLogUtils.d(TAG, "onPageStartedFederated: " + url);
            // Set before the URL is examined, so every branch below sees true unless the
            // federated-redirect branch sets it false during this same call.
            mTmoLogin = true;

            try {
                // Parsed as it is, since getQueryParameter decodes each value once. If parsing
                // throws, uri stays null and every uri-based check below is skipped.
                uri = Uri.parse(url);
            } catch (IllegalArgumentException ex) {
                FileLogUtils.e(TAG, "onPageStartedFederated: " + ex.getMessage());
            }
            final String statusParam = (uri != null) ? uri.getQueryParameter("status") : null;
            final String transactionIdParam = (uri != null) ? uri.getQueryParameter("trId") : null;
            FileLogUtils.d(TAG, "onPageStarted: transaction status:" + statusParam);
            // A transaction counts as failed on status=cancelled alone, or on expired, rejected or
            // notfound only when trId is non-empty. For example, ?status=expired without trId does
            // nothing here. On failure, cookies and stored ids are cleared and the gateway is
            // reloaded with the stored api. The checks below still run afterwards.
            if(!TextUtils.isEmpty(statusParam)) {
                if( statusParam.equals("cancelled") || (!TextUtils.isEmpty(transactionIdParam) && (statusParam.equals("expired") || statusParam.equals("rejected") || statusParam.equals("notfound")))) {
                    removeCookies();
                    Utils.setPreferenceString(UCCMainApp.getInstance().getApplicationContext(), "access_token", null);
                    Utils.setPreferenceString(UCCMainApp.getInstance().getApplicationContext(), "transaction_id", null);
                    DeviceConfigData.getInstance().setShowLoginIntro(false);
                    loadNloginUrl(LoginUtils.getInstance().getNloginUrl(), mMsisdnLoginApi);
                }
            }
            // Handled apart from the else-if chain below, so a URL carrying code and
            // fed_type=MICROSOFT outside the WRG step is reported here and can still match a
            // branch below.
            if(url!=null && !mExpectingRedirectToWRGWithAuthCode && uri!=null && uri.getQueryParameterNames().contains("code") && url.contains("fed_type") && uri.getQueryParameter("fed_type").equals("MICROSOFT")){
                FileLogUtils.d(TAG," Office 365 login success");
                mWebView.setVisibility(View.GONE);
                mObserver.office365loginSuccess(uri.getQueryParameter("code"));
            }
            // From here only the first matching branch runs for a given URL.
            if (url != null && url.contains("initiateTAuth")) {
                mTmoLogin = true;
            } else if (LoginUtils.isURLRedirectFromFed(url)) {
                if (uri != null) {
                    FileLogUtils.d(TAG, "onPageStarted: client_id " + uri.getQueryParameter("client_id"));
                    FileLogUtils.d(TAG, "onPageStarted: redirect_uri " + uri.getQueryParameter("redirect_uri"));
                    FileLogUtils.d(TAG, "onPageStarted: scope " + uri.getQueryParameter("scope"));
                    FileLogUtils.d(TAG, "onPageStarted: fed_type " + uri.getQueryParameter("fed_type"));
                }
                mTmoLogin = false;
                // A GOOGLE redirect hides the view; other fed_type values leave it as it was.
                if(uri!=null && uri.getQueryParameter("fed_type").equals("GOOGLE")){
                    mWebView.setVisibility(View.GONE);
                }
                mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                if (uri != null) {
                    mObserver.UrlRedirectedFromFederatedResult(uri.getQueryParameter("client_id"), uri.toString(),
                            uri.getQueryParameter("redirect_uri"), uri.getQueryParameter("fed_type"));
                } else {
                    mObserver.UrlRedirectedFromFederatedResult(null, null, null, null);
                }
            } else if (mExpectingRedirectToESWithIAM_AuthCode) {
                // Only f=B ends the IAM step. Any other URL leaves the flag set and the timeout
                // armed, so a retry follows.
                if (url != null && url.contains("f") && uri != null && uri.getQueryParameter("f") != null &&
                        uri.getQueryParameter("f").equals("B")) {
                    FileLogUtils.d(TAG, "onPageStarted: code: " + uri.getQueryParameter("code"));
                    FileLogUtils.d(TAG, "onPageStarted: F: " + uri.getQueryParameter("f"));
                    FileLogUtils.d(TAG, "onPageStarted: fed_type: " + uri.getQueryParameter("fed_type"));
                    mExpectingRedirectToESWithIAM_AuthCode = false;
                    mWebView.stopLoading();
                    mWebView.setVisibility(View.GONE);
                    mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                    mObserver.RedirectToESWithIAM_AuthCode(uri.getQueryParameter("code"), mTmoLogin);
                }
            } else if (mExpectingRedirectToWRGWithAuthCode) {
                FileLogUtils.d(TAG, "onPageStarted: WRG response: " + url);
                FileLogUtils.d(TAG, "onPageStarted: getWRGAuthCode(): " + FederatedLogin.getWRGAuthCode(url));
                if (FederatedLogin.getWRGAuthCode(url) != null) {
                    mExpectingRedirectToWRGWithAuthCode = false;
                    mReadyToRegister = true;
                    mWebView.stopLoading();
                    mWebView.setVisibility(View.GONE);
                    mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                    mObserver.RedirectWithWRG_AuthCode(FederatedLogin.getWRGAuthCode(url));
                } else {
                    mWebView.setVisibility(View.GONE);
                }
            } else if(mTmoLogin && uri != null && uri.getQueryParameterNames().contains("code")){
                final String code = uri.getQueryParameter("code");
                if(!TextUtils.isEmpty(transactionIdParam)){
                    // With a trId, a status that is present and not approved stores the id and
                    // exchanges the code. A missing status or status=approved loads the continue
                    // URL instead.
                    if(statusParam!=null && !statusParam.equals("approved")){
                        Utils.setPreferenceString(UCCMainApp.getInstance().getApplicationContext(), "transaction_id", transactionIdParam);
                        getAuthToken(code);
                    }else{
                        mWebView.stopLoading();
                        WebView webView = mWebView;
                        String continueUrl = LoginUtils.getInstance().getMsisdnAuthContinueUrl();
                        InstrumentationCallbacks.loadUrlCalled(webView);
                        webView.loadUrl(continueUrl);
                    }
                }else{
                    // Without a trId the code is reported directly as an IAM code, with no token
                    // exchange.
                    mWebView.stopLoading();
                    mWebView.setVisibility(View.GONE);
                    mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                    mObserver.RedirectToESWithIAM_AuthCode(code, mTmoLogin);
                }
            } else {
                // Any other page is shown to the user, and its timeout is cancelled so it is not
                // retried.
                mWebView.setVisibility(View.VISIBLE);
                mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // In the _lab environment only, a reg_srv URL carrying a WRG code is reported here,
            // before the override decision.
            if (LoginUtils.getInstance().getTestEnviormentType().equals("_lab")) {
                if (url.contains("reg_srv")) {
                    if (FederatedLogin.getWRGAuthCode(url) != null) {
                        mReadyToRegister = true;
                        mWebView.stopLoading();
                        mWebView.setVisibility(View.GONE);
                        mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                        mObserver.RedirectWithWRG_AuthCode(FederatedLogin.getWRGAuthCode(url));
                    }
                }
            }

            FileLogUtils.d(TAG, "shouldOverrideUrlLoading: " + url);
            FileLogUtils.d(TAG, "shouldOverrideUrlLoading mReadyToRegister: " + mReadyToRegister);

            // google signIn url
            boolean google_signIn = url.contains("accounts.google.com/signin/v2/identifier");

            // Returns true, so the WebView does not load the URL itself, when registration is
            // ready or the URL is the identifier sign-in page; otherwise it returns false and the
            // WebView loads the URL.
            return !(!mReadyToRegister && !google_signIn);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
            // Reports sign-out success on the first finished page after the flag is set, then
            // clears the flag so later pages do not report again.
            if (mExpectingResponseAfterSignOut) {
                mExpectingResponseAfterSignOut = false;
                FileLogUtils.d(TAG, "onPageStarted: mExpectingResponseAfterSignOut: " + url);
                mTimeoutHandler.removeCallbacks(handleWebViewRedirectExpected);
                mObserver.BIFSignOutCompleted(true);
            }
            // Runs on every finished page while an e-mail is stored, filling the element with id
            // email and enabling the one with id sign-in.
            if (PersistenceManager.getInstance().getSignedUserEmail() != null) {
                // The e-mail is quoted as a JS string literal so it cannot break out of the script
                view.evaluateJavascript("javascript:document.getElementById('email').value = " + JSONObject.quote(PersistenceManager.getInstance().getSignedUserEmail()) + ";", null);
                view.evaluateJavascript("javascript:document.getElementById('sign-in').disabled = false;", null);
            }
            FileLogUtils.d(TAG, "onPageFinished: " + url);
            super.onPageFinished(view, url);

            // Consume move events so the page cannot be scrolled or dragged
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true consumes only ACTION_MOVE, so taps and other events still
                    // reach the page.
                    return (motionEvent.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload also runs for subresource failures, so only a failed main-frame
            // request hides the view and reports an error.
            if (!request.isForMainFrame()) {
                return;
            }
            FileLogUtils.e(TAG, request.getUrl() + " - error " + error.getErrorCode() + " - " + error.getDescription());
            mWebView.setVisibility(View.GONE);
            mObserver.errorOnLoadingUrl();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // TODO: We should be checking the SSLError and deciding how to respond
            FileLogUtils.e(TAG, "SSL error: " + error);
            // Cancelling the handler stops the load, then the view is hidden and the observer
            // told.
            handler.cancel();
            mWebView.setVisibility(View.GONE);
            mObserver.errorOnLoadingUrl();
        }
    };

    /**
     * Runs the exchange on the io scheduler and handles the result on the main thread. The
     * callable yields either a login body or RESULT_ERROR, and the subscriber posts the body or
     * reports errorInLogin.
     */
    private void getAuthToken(final String code) {
        Observable.fromCallable(() -> {
            Credential credential=null;
            try {
                if (code != null) {
                    Context context = UCCMainApp.getInstance().getApplicationContext();
                    // When an access token is already stored, no exchange is made and the result
                    // is RESULT_ERROR.
                    if (Utils.getPreferenceString(context, "access_token") == null) {

                        FileLogUtils.d(TAG, "saving auth token");
                        credential = FederatedLogin.retrieveAccessToken(code);
                        if (credential != null && credential.accessToken != null) {
                            FileLogUtils.d(TAG, "access token received");

                            if (credential.refreshToken != null) {
                                FileLogUtils.d(TAG, "refresh token received");
                            }
                        }else return RESULT_ERROR;
                        // The credential only gates this step; the body comes from
                        // mMsisdnLoginApi, the same api stored by loadNloginUrl.
                        return mMsisdnLoginApi.getWebLoginBody();
                    } else {
                        FileLogUtils.i(TAG, "retrieveing access token");
                        credential = new Credential();
                        credential.accessToken = Utils.getPreferenceString(context, "access_token");
                        return RESULT_ERROR;
                    }
                }else  return RESULT_ERROR;
            } catch (JSONException e) {
                e.printStackTrace();
                FileLogUtils.e(TAG, " " + e.toString());
                return RESULT_ERROR;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!TextUtils.equals(result, RESULT_ERROR)) {
                        mWebView.stopLoading();
                        mWebView.setWebViewClient(mWebViewClientFederatedLogin);
                        // Posts the body to the gateway like loadNloginUrl, but without clearing
                        // the stored transaction id and access token first.
                        mWebView.postUrl(LoginUtils.getInstance().getNloginUrl(), result.getBytes());
                    } else {
                        mObserver.errorInLogin();
                    }
                }, throwable -> {
                    FileLogUtils.e(TAG, "getAuthToken", throwable);
                    mObserver.errorInLogin();
                });
    }

}
