/*
 * Contract for handling a received Firebase message together with a map of OAuth parameters.
 */
package com.valsaro.fcmhandler

import com.google.firebase.messaging.RemoteMessage

interface FCMNotificationHandlerInterface {
    companion object {
        const val F_DAT: String = "Device_Details"
        const val APP_ID = "tmoID"
    }

    fun onMessageReceived(remoteMessage: RemoteMessage, oauthParams: Map<String,String>)

}
