/*
 * Shows a web page in a WebView with a progress bar, taking the URL from fragment arguments under
 * the "webUrl" key. newInstance packs the URL into the arguments. onCreateView inflates the
 * data-binding layout, and onViewCreated then runs init, which configures the WebView and starts
 * the load. The inner client shows the progress bar when a page starts and hides it when the page
 * finishes, and it sends link clicks back into the same view. Because binding is lateinit, init
 * and the client callbacks depend on onCreateView having run first.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentWebviewBinding
import com.norlerel.digits.digits3x.logging.AppLog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class WebViewFragment : Hilt_WebViewFragment() {

    private lateinit var binding: FragmentWebviewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLog.d(TAG, "onCreateView()")
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d(TAG, "onViewCreated()")
        init()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init() {
        val bundle = arguments
        AppLog.d(TAG, "webUrl -> ${bundle?.get(WEB_URL)}")
        binding.apply {
            webView.webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(cmsg: ConsoleMessage): Boolean {
                    AppLog.d(TAG, "onConsoleMessage() -> ${cmsg.message()}")
                    AppLog.e(TAG, "onConsoleMessage()")
                    // Returning true marks the console message as handled by this client.
                    return true
                }
            }
            webView.webViewClient = ResponsesWebView()
            // Cache and history are wiped each time the view is created, so every load fetches
            // fresh content and starts with an empty back stack.
            webView.clearCache(true)
            webView.clearHistory()
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.loadsImagesAutomatically = true
            // MIXED_CONTENT_NEVER_ALLOW blocks insecure HTTP subresources on a secure HTTPS page.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // If there are no arguments, or no string under WEB_URL, nothing is loaded and no page
            // callbacks fire.
            bundle?.getString(WEB_URL)?.let { webView.loadUrl(it) }
        }
    }

    companion object {
        val TAG = "NineOneOneWebViewFragment"
        const val WEB_URL = "webUrl"

        fun newInstance(webUrl: String?) = WebViewFragment().apply {
            arguments = Bundle().apply {
                putString(WEB_URL, webUrl)
            }
        }
    }

    private inner class ResponsesWebView : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            AppLog.d(TAG, "onPageFinished() -> page that was loaded: $url")
            binding.webViewProgressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.webViewProgressBar.visibility = View.VISIBLE
        }

        // Keeps all navigation inside this WebView
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // After loadUrl starts the request in this view, returning true cancels the default
            // handling. onPageStarted then shows the progress bar again for the new page.
            view.loadUrl(url)
            return true
        }
    }
}
