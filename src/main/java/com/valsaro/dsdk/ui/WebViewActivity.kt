package com.valsaro.dsdk.ui

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the page of a link from a DMS screen (terms, service agreement) in a WebView.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra(KEY_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val KEY_URL = "key_url"

        // A null activity opens nothing.
        fun launch(from: AppCompatActivity?, url: String) {
            from?.startActivity(Intent(from, WebViewActivity::class.java).putExtra(KEY_URL, url))
        }
    }
}
