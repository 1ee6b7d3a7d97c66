/*
 * Receives WebSocketWrapper's events; onMessage gets only the unwrapped notification content,
 * never pong replies or raw envelopes.
 */
package com.norlerel.digits.coresdk.notificationManager.webSocket

import android.os.Parcelable

import org.java_websocket.handshake.ServerHandshake

interface WebSocketConnListener : Parcelable {
    fun onOpen(handShakeData: ServerHandshake)
    fun onMessage(message: String)
    fun onClose(code: Int, reason: String, fromRemote: Boolean)
    fun onError(ex: Exception)
}
