/*
 * Shows a web page whose address arrives in the intent under KEY_URL, by placing a WebViewFragment
 * for that URL into the about container.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.os.Bundle
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityWebviewDigitsBinding
import com.norlerel.digits.digits3x.ui.settings.fragment.WebViewFragment
import com.norlerel.digits.digits3x.ui.settings.model.WebViewViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppActivityWithToolbar::class)
class DigitsWebViewActivity : Hilt_DigitsWebViewActivity<ActivityWebviewDigitsBinding,
        WebViewViewModel>(WebViewViewModel::class.java) {
    override val layoutId = R.layout.activity_webview_digits


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a fresh start adds the fragment. A missing URL extra leaves the container empty
        // instead of loading anything.
        if (savedInstanceState == null) intent.getStringExtra(KEY_URL)?.let { url ->
            startWebViewFragment(url)
        }
    }

    private fun startWebViewFragment(url: String) {
        val fragment = WebViewFragment.newInstance(url)
        supportFragmentManager.beginTransaction().
        add(R.id.about_container,fragment).commit()

    }
    /**
     * KEY_URL is the extra name HelpActivity uses when it starts this activity with a selected
     * URL.
     */
    companion object{
        val KEY_URL = "url"
    }

}
