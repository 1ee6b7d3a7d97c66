/*
 * Hosts an in-app web login that runs an OAuth authorization-code request and hands the resulting
 * code back to the calling activity. After the view is created, init attaches a Chrome client that
 * logs page console output and a WebViewClient subclass that watches every page start. It then
 * wipes cache and history, enables JavaScript and loads the fixed authorization URL. Once a
 * started page's URL contains fed_authCode, the text after the marker goes into a result Intent
 * under FED_AUTH_TOKEN, and the host activity finishes with RESULT_OK. Logged URLs are cut at the
 * marker so the code itself is never written to the log.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Nullable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentLinkAccountWebViewBinding
import com.norlerel.digits.digits3x.logging.AppLog

class LinkAccountWebViewFragment : Fragment() {

    /**
     * Assigned in onCreateView and read by init, so init must not run before the layout is
     * inflated.
     */
    private lateinit var binding: FragmentLinkAccountWebViewBinding

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(cmsg: ConsoleMessage): Boolean {
                AppLog.d(TAG, "onConsoleMessage() -> " + cmsg.message())
                AppLog.e(TAG, "onConsoleMessage()")
                // Returning true marks the message as handled, so WebView does not also print it
                // through its default route.
                return true
            }
        }

        binding.webView.webViewClient = ResponsesWebView()
        // Clearing cache and history first means each visit starts the request from a fresh load
        // rather than from cached pages.
        binding.webView.clearCache(true)
        binding.webView.clearHistory()

        binding.webView.settings.setJavaScriptEnabled(true) // enable javascript
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        val settings = binding.webView.settings
        // Drop the WebView marker so the login page treats this as a regular browser
        settings.userAgentString = binding.webView.settings.userAgentString.replace("; wv", "")

        // Only pages loaded from here on are checked for fed_authCode, in
        // ResponsesWebView.onPageStarted.
        binding.webView.loadUrl(url)
    }


    /**
     * Declared inner so it can reach the fragment's activity and finish it when the code arrives.
     */
    private inner class ResponsesWebView : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            AppLog.d(TAG, "onPageStarted() -> page that was loaded: ${url.substringBefore("fed_authCode=")}")
            // The redirect carrying the auth code ends the flow and hands the code back to the caller
            if (url.contains("fed_authCode")) {
                // Takes the whole rest of the URL after the marker, so a URL ending in
                // fed_authCode=abc123 yields abc123; if the word appears without "=", the empty
                // default is used instead.
                val num = url.substringAfter("fed_authCode=", "")
                AppLog.d(TAG, "onPageStarted() -> page loading num received")

                val intent = Intent()
                intent.putExtra(FED_AUTH_TOKEN, num)

                // If the fragment is already detached, activity is null and neither the result nor
                // finish happens.
                activity?.setResult(RESULT_OK, intent)
                activity?.finish()
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            AppLog.d(TAG, "onPageFinished() -> page that was loaded: ${url?.substringBefore("fed_authCode=")}")
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            AppLog.d(TAG, "shouldOverrideUrlLoading() -> page loading: ${url.substringBefore("fed_authCode=")}")
            // Loading the URL here and returning true keeps every link and redirect inside this
            // WebView, so the redirect still passes through onPageStarted instead of leaving the
            // app.
            view.loadUrl(url)
            return true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            // Need to handle error
            AppLog.d(TAG, "onReceivedError() -> page loading error: $error")
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            AppLog.d(TAG, "onReceivedSslError() -> page loading error: $error")
            // The default handler cancels the load, so a page with a certificate error is not
            // shown.
            super.onReceivedSslError(view, handler, error)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_link_account_web_view,
            container, false
        )
        // Lets binding expressions in the layout observe data using this fragment's lifecycle.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppLog.d(TAG, "onViewCreated()")

        // Runs only after binding has been assigned in onCreateView.
        init()
    }

    companion object {
        val TAG = "LinkAccountWebViewFragment"
        val url = "https://account.carrier.example/oauth2/v1/auth?response_type=code&redirect_uri=https%3A%2F%2Fapi-devstg.carrier.example%2Fdigits%2Fcontacts%2Fv1%2Fdigitslink%2FlinkHome&state=STATE_PLACEHOLDER&scope=TMO_ID_profile+extended_lines+openid&client_id=CLIENT_ID_PLACEHOLDER&grant_type=authorization_code&fed_type=TMOID"
        /**
         * Extra key that LinkNewAccountFragment uses to read the code back from the result Intent.
         */
        val FED_AUTH_TOKEN = "fed_auth_token"
        fun newInstance(): LinkAccountWebViewFragment {
            return LinkAccountWebViewFragment()
        }
    }

}
