/*
 * Handles a click by building an ACTION_DIAL intent for the number. It starts the intent only when
 * some app can resolve it and otherwise logs an error. A null activity makes the click a no-op.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Click listener that opens the dialer for [phoneNumber].
 */
class DialPhoneListener(
    private val activity: AppCompatActivity?,
    private val phoneNumber: String
) : BaseClickListener() {

    override fun onClick(view: View) {
        val ctx: Context = activity ?: return

        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phoneNumber")
        }
        val not_null = intent.resolveActivity(ctx.packageManager) != null
        if (not_null) {
            ctx.startActivity(intent)
        } else {
            Log.e("startDialActivity", "Unable to start dial activity")
        }
    }
}
