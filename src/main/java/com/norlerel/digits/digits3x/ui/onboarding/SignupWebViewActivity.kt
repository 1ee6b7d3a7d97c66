/*
 * Shows a web page whose address comes in the launching intent under EXTRA_URL, inside the
 * activity's banner layout. onCreate inflates the binding into the base content area, reads the
 * URL and hands it to configureWebView. That method clears cached data and sets up clients before
 * loading. The inner client shows the progress bar while a page loads and keeps every followed
 * link inside the same WebView.
 */
package com.norlerel.digits.digits3x.ui.onboarding

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivitySignupWebViewBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.base.BannerActivity

class SignupWebViewActivity : BannerActivity() {
    private lateinit var binding: ActivitySignupWebViewBinding
    private var serverUrl: String? = null
    override fun getLayoutId(): Int = R.layout.activity_signup_web_view
    private val TAG = "SignupWebViewActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignupWebViewBinding.inflate(
          layoutInflater, baseBinding.content ,true)
        // The URL stays null when there are no extras or the key is absent, and then nothing is
        // loaded.
        intent.extras?.let {
            if (it.containsKey(EXTRA_URL)) {
                serverUrl = it.getString(EXTRA_URL)
            }
        }

        serverUrl?.let {
            val webView = binding.webView
            configureWebView(webView, it)
        }

    }

    fun configureWebView(webView: WebView, url: String) {
        webView.webChromeClient = object : WebChromeClient() {
            // Returning true marks the console message as handled after it is logged.
            override fun onConsoleMessage(cmsg: ConsoleMessage): Boolean {
                AppLog.d(TAG, "onConsoleMessage() -> " + cmsg.message())
                AppLog.e(
                    TAG, "onConsoleMessage() "
                )
                return true
            }
        }

        webView.webViewClient = ResponsesWebView()
        // Cache and history are cleared before the first load, so the page is fetched fresh and
        // back history starts empty.
        webView.clearCache(true)
        webView.clearHistory()
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.loadUrl(url)
    }


    inner class ResponsesWebView : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            AppLog.d(TAG, "onPageFinished() -> page that was loaded: $url")
            binding.webViewProgressBar.visibility = View.GONE

        }
        override fun onPageStarted(
            view: WebView,
            url: String,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            binding.webViewProgressBar.visibility = View.VISIBLE
        }

        /**
         * Loads every requested URL in this same view and returns true, so links never open an
         * outside browser.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    companion object {

        const val EXTRA_URL = "url"
    }


}
