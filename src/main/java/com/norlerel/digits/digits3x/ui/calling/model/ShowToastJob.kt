/*
 * Shows a short toast for a string resource, using the application context.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import android.widget.Toast
import com.norlerel.digits.digits3x.App

internal class ShowToastJob(private val resId: Int) {
    operator fun invoke() {
        Toast.makeText(App.applicationContext, resId, Toast.LENGTH_SHORT).show()
    }

}
