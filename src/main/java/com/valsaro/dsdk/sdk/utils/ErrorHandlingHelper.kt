/*
 * Requests a sign-out by sending a local broadcast with the given action to receivers in the same
 * app; a null activity sends nothing.
 */
package com.valsaro.dsdk.sdk.utils

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object ErrorHandlingHelper {

    const val ACTION_REQUEST_SIGN_OUT = "action_request_logout"

    fun sendRequestSignOut(activity: FragmentActivity?, broadcastAction: String) {
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(broadcastAction))
        }
    }
}
