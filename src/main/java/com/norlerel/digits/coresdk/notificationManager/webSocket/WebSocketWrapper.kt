/*
 * Runs a java-websocket client that keeps its connection alive with text pings and hands
 * notification content to a WebSocketConnListener. onOpen starts a Timer; on each pingTimer tick
 * it closes with code 1006 if isPongDelayed() is true, or else sends a ping. Text containing "PONG
 * " only refreshes lastPong. Other messages are parsed as an nsMsg object, acknowledged with the
 * same msgId, and their content is passed on. onClose cancels the timer, so pinging runs only
 * between onOpen and onClose.
 */
package com.norlerel.digits.coresdk.notificationManager.webSocket

import android.os.Parcel
import android.os.Parcelable

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.connection.TLSSocketFactory
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.model.WebSocketConstants.NOTIFICATION_ACKNOWLEDGEMENT
import com.norlerel.digits.coresdk.notificationManager.parser.model.WebSocketConstants.NOTIFICATION_CONTENT
import com.norlerel.digits.coresdk.notificationManager.parser.model.WebSocketConstants.NOTIFICATION_ID
import com.norlerel.digits.coresdk.notificationManager.parser.model.WebSocketConstants.NOTIFICATION_ROOT

import java.net.URI
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import org.java_websocket.WebSocket
import org.java_websocket.WebSocketImpl
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.enums.ReadyState
import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

/**
 * Passes Draft_6455, no extra headers and a 10,000 ms connect timeout to WebSocketClient;
 * isUnitTest skips the custom TLS socket and scales both ping timings down tenfold.
 */
class WebSocketWrapper(channelUrl: URI, private var mListener: WebSocketConnListener, isUnitTest: Boolean = false) : WebSocketClient(channelUrl, Draft_6455(), null, WEBSOCKETS_REQ_TIMEOUT_MS), Parcelable {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var lastPong = System.currentTimeMillis()
    private var pingTimer = WEBSOCKETS_PING_TIMER
    private var pongTimeout = WEBSOCKETS_PONG_TIMEOUT_MS

    init {
        //Use the custom TLS socket factory for secure socket connections
        if ("wss" == uri.scheme && !isUnitTest) {
            try {
                val factory = TLSSocketFactory()
                // Presets the socket so the client connects through the factory's TLS socket to
                // the URI's host and port.
                setSocket(factory.createSocket(channelUrl.host, channelUrl.port))
            } catch (e: Exception) {
                SdkLog.e(TAG, "Exception == ${e.localizedMessage}")
            }
        }

        // Unit tests tick every 1,000 ms instead of 10,000 ms, with a 500 ms pong timeout.
        if (isUnitTest) {
            pingTimer /= 10
            pongTimeout /= 10
        }
    }

    fun connectWebSocket() {
        SdkLog.d(TAG, "connectWebsocket() isConnected == ${isConnected()}")
        if (!isConnected()) {
            this.connect()
        }
    }

    /**
     * Closes through the WebSocketImpl that getFirstActiveWebSocketConnection picks, with code
     * 1001; if it finds none, the call does nothing.
     */
    fun closeWebSocket() {
        SdkLog.d(TAG, "closeWebSocket() isConnected == ${isConnected()}")
        if (this.getFirstActiveWebSocketConnection() != null) {
            this.getFirstActiveWebSocketConnection()?.closeConnection(1001, "Closing connection due to registration protocol flow")
        }
    }

    fun isConnected(): Boolean {
        return this.connection.isOpen
    }

    /**
     * Drops null messages and anything sent while the connection isn't open. A close that races
     * between the check and send() is caught and only logged.
     */
    fun sendMessage(message: String?) {
        if (isConnected() && message != null) {
            try {
                this.send(message)
            } catch (e: WebsocketNotConnectedException) {
                SdkLog.d(TAG, "sendMessage() WebsocketNotConnectedException ${e.message}")
            }
        }
    }

    fun reconnectWebSocket() {
        // A client whose connection has closed can't connect() again; reconnect() resets it first.
        if (readyState == ReadyState.CLOSED) reconnect() else if (!isConnected()) connectWebSocket()
    }

    /**
     * Sends an ordinary text frame, not a WebSocket ping control frame, stamped with the current
     * Date's toString(); any reply containing "PONG " counts as its answer.
     */
    fun pingWebSocket() {
        val ping = "PING ${Calendar.getInstance().time}"
        SdkLog.d(TAG, "sendPing == $ping")
        sendMessage(ping)
    }

    /**
     * The timer starts first, so lastPong is reset to now before the listener runs.
     */
    override fun onOpen(handShakedata: ServerHandshake) {
        SdkLog.d(TAG, "onOpen()")
        startPingTimer()
        //Setting notifyConnectionLost to 0 as we handle ping timeouts our self
        mListener.onOpen(handShakedata)
        connectionLostTimeout = 0
    }

    /**
     * Example: {"nsMsg":{"msgId":7,"content":"x"}} sends {"nsAck":{"msgId":7}} and then passes "x"
     * to mListener. The ack goes out before the listener runs. If the text isn't JSON or lacks a
     * readable nsMsg, msgId or content, the error is only logged and the message is neither acked
     * nor forwarded. An exception thrown by the listener is caught here too.
     */
    override fun onMessage(message: String) {
        if (Logger.isDebugBuild()) SdkLog.d(TAG, "onMessage() == $message")
        if (message.contains("PONG ")) {
            updateLastPong()
        } else {
            try {
                val jsonObject = JSONObject(message).getJSONObject(NOTIFICATION_ROOT)
                val notificationMsgID = jsonObject.getInt(NOTIFICATION_ID)
                val content = jsonObject.getString(NOTIFICATION_CONTENT)
                val jsonAck = JSONObject()
                val jsonAckContent = JSONObject()
                jsonAckContent.put(NOTIFICATION_ID, notificationMsgID)
                jsonAck.put(NOTIFICATION_ACKNOWLEDGEMENT, jsonAckContent)
                sendMessage(jsonAck.toString())
                SdkLog.d(TAG, "onMessage() notificationMsgId: $notificationMsgID")
                mListener.onMessage(content.toString())
            } catch (e: Exception) {
                SdkLog.d(TAG, "onMessage() exception == ${e.localizedMessage}")
            }

        }
    }

    /**
     * Cancels the timer before notifying the listener, for example before it reconnects.
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        SdkLog.d(TAG, "onClose() code == $code, reason == $reason, remote == $remote")
        stopPingTimer()
        mListener.onClose(code, reason, remote)
    }

    override fun onError(ex: Exception) {
        SdkLog.d(TAG, "onError()")
        mListener.onError(ex)
    }

    fun connections(): Collection<WebSocket> {
        return super.getConnections()
    }

    private fun updateLastPong() { lastPong = System.currentTimeMillis() }

    private fun stopPingTimer() {
        SdkLog.v(TAG, "stopPingTimer")
        cancelPingTimer()
    }

    private fun startPingTimer() {
        SdkLog.d(TAG, "startPingTimer")
        updateLastPong()
        restartPingTimer()
    }

    /**
     * Cancels any previous Timer first, so repeated opens don't leave two timers pinging. A
     * cancelled java.util.Timer can't be reused, hence the new instance. The first tick comes
     * pingTimer ms after this call and then repeats at a fixed rate.
     */
    private fun restartPingTimer() {
        cancelPingTimer()

        timer = Timer()

        val task = object : TimerTask() {
            override fun run() {
                if (getFirstActiveWebSocketConnection() != null) getFirstActiveWebSocketConnection()?.let { handleTimerExpired(it) }
            }
        }
        timerTask = task

        timer?.scheduleAtFixedRate(task, pingTimer, pingTimer)
    }

    /**
     * Despite its name, it keeps the last WebSocketImpl in connections(), or null when there is
     * none.
     */
    private fun getFirstActiveWebSocketConnection(): WebSocketImpl? {
        SdkLog.d(TAG, "Number of WebSocket connections == ${this.connections().size}")
        var webSocketImpl: WebSocketImpl? = null
        this.connections().filterIsInstance<WebSocketImpl>().forEach { webSocketImpl = it }
        return webSocketImpl
    }

    /**
     * The ping this tick sends is what the next tick's isPongDelayed() expects an answer to.
     */
    private fun handleTimerExpired(webSocketImpl: WebSocketImpl) {
        if (isPongDelayed()) {
            SdkLog.w(TAG, "Closing connection due to no pong received")
            webSocketImpl.closeConnection(1006, "Closing connection due to no pong received")
        } else {
            if (webSocketImpl.isOpen) {
                pingWebSocket()
            } else {
                SdkLog.w(TAG, "Trying to ping a non open connection")
            }
        }
    }

    /**
     * With d = now - lastPong, the pong counts as delayed when d < pingTimer - pongTimeout or d >=
     * 2 * pingTimer - pongTimeout, which with the defaults is d < 5000 or d >= 15000. Example: a
     * ping goes out at the 10000 tick. A pong at 10200 gives d = 9800 at the 20000 tick, so
     * another ping is sent. A pong at 16000 gives d = 4000, and no pong at all gives d = 20000;
     * either one closes the connection.
     */
    private fun isPongDelayed(): Boolean {
        val now = System.currentTimeMillis()
        return lastPong > (now - pingTimer) + pongTimeout ||
                lastPong <= (now - pingTimer) - (pingTimer - pongTimeout)
    }

    private fun cancelPingTimer() {
        timer?.cancel()
        timerTask?.cancel()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object {
        private const val TAG = "WebSocketWrapper"
        private const val WEBSOCKETS_REQ_TIMEOUT_MS = 10000
        private const val WEBSOCKETS_PING_TIMER = 10000L
        private const val WEBSOCKETS_PONG_TIMEOUT_MS = 5000L
    }
}
