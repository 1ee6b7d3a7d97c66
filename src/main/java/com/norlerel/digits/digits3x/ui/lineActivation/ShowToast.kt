/*
 * Shows a long-duration toast with the given message, using the application instance as its
 * context.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import android.widget.Toast
import com.norlerel.digits.digits3x.App

private suspend fun showToast(message: String) {
    Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show()
}
