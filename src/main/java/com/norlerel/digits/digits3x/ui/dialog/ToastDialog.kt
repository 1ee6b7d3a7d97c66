/*
 * Shows an alert dialog with a message and an optional icon, built at construction; a coroutine
 * calls showToast to display it and, if asked, to dismiss it after a delay.
 */
package com.norlerel.digits.digits3x.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.delay

class ToastDialog(context: Context, toast: String, @DrawableRes icon: Int?) :
    AlertDialog(context) {
    companion object {
        private const val TAG = "ToastDialog"
    }

    init {
        val inflater = LayoutInflater.from(getContext())
        // Inflated with a null parent, so the layout is attached only through setView below.
        val dialogView: View = inflater.inflate(R.layout.dialog_toast, null)
        val textView = dialogView.findViewById<TextView>(R.id.text)
        textView.text = toast
        // When icon is null, the icon view shows whatever the layout itself sets.
        icon?.let { drawableRes ->
            val imageView = dialogView.findViewById<ImageView>(R.id.icon)
            imageView.setImageResource(drawableRes)
        }
        setView(dialogView)
    }

    fun dismissToast() {
        AppLog.d(TAG, "dismissToast()")
        dismiss()
    }

    suspend fun showToast(autoDismiss: Boolean,delayInMillis:Long = 2000) {
        AppLog.d(TAG, "showToast() == autoDismiss: $autoDismiss delayInMillis: $delayInMillis")
        show()
        if (autoDismiss) {
            // Suspends without blocking; if the coroutine is cancelled here, dismissToast is not
            // reached.
            delay(delayInMillis)
            dismissToast()
        }
    }
}
