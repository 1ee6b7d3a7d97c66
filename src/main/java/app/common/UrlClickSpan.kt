package app.common

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.valsaro.dsdk.ui.WebViewActivity

class UrlClickSpan(private val activity: AppCompatActivity?, private val url: String) : ClickableSpan() {
    override fun onClick(widget: View) {

        AppLogger.log(this, "MyURLSpan ${url}", "i")

        // Only the first occurrence is replaced, wherever it appears in the string.
        val urlWithHttps = url.replaceFirst("http://", "https://")

        when (activity) {
            null -> AppLogger.log(WebViewActivity, "AppCompatActivity is null!", "i")
            else -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("key_url", urlWithHttps)
                activity.startActivity(intent)
            }
        }
    }
}
