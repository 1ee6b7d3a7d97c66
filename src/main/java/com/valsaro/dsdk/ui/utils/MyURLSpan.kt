/*
 * A clickable text span that logs its URL and opens it in WebViewActivity.
 */
package com.valsaro.dsdk.ui.utils

import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.valsaro.dsdk.ui.WebViewActivity

class MyURLSpan(
    private val url: String,
    private val appCompatActivity: AppCompatActivity?
) : ClickableSpan() {
    override fun onClick(widget: View) {
        printLog("MyURLSpan $url")
        WebViewActivity.launch(
            appCompatActivity,
            url.replaceFirst("http://", "https://")
        )
    }
}
