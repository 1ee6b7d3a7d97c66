package com.norlerel.digits.coresdk.notificationManager

import android.os.Parcel
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.WebSocketStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.WebSocketStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.logging.LogMetadataBuilder
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.notificationManager.parser.CommonNotificationParser
import com.norlerel.digits.coresdk.notificationManager.parser.PnsJsonParser
import com.norlerel.digits.coresdk.notificationManager.webSocket.WebSocketConnListener
import com.norlerel.digits.coresdk.notificationManager.webSocket.WebSocketWrapper
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.valsaro.kahuna.logging.data.EventData
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

object NotificationManager : WebSocketConnListener {
    @Volatile
    var isWebSocketConnected = false
        private set

    @Volatile
    var isWebSocketConnecting = false
        private set

    private const val TAG = "NotificationManager"

    private lateinit var webSocketWrapper: WebSocketWrapper

    /**
     * Replaced through setCoreEventManagerInstance for all later broadcasts.
     */
    private var coreEventManagerInstance: CoreEventManager = CoreEventManager

    // Exposed to set mock instance
    fun setCoreEventManagerInstance(coreEventManagerMock: CoreEventManager) {
        coreEventManagerInstance = coreEventManagerMock
    }
    /**
     * Function to handle the given PNS
     * @param receivedPns notification received from the server
     * @return false
     */
    suspend fun handlePns(receivedPns: String): Boolean {
        // The raw payload is logged only in debug builds.
        if (Logger.isDebugBuild())
            SdkLog.d(TAG, "handlePns() receivedPns == $receivedPns")
        val notification = PnsJsonParser.getPNSContent(receivedPns)
        val isMigrationPns = CommonNotificationParser.isMigrationSupportedPNS(notification)
        // Notification data is parsed only when MigrationManager allows it; the event below is
        // logged either way, even for a null notification.
        if (MigrationManager.shouldProcessPns(isMigrationPns)) {
            notification?.run { CommonNotificationParser.parseNotificationData(this) }
        }

        // Null URIs become "" before masking; two recipients give "masked1,masked2", and no
        // recipients leave this null.
        val recipients = notification?.let { push ->
            push.recipients?.let { list ->
                list.joinToString(",") {
                    LoggingMaskUtil.maskMsisdn(it.uri ?: "", Logger.isDebugBuild())
                }
            }
        }

        // Missing fields default to "", so every PNS yields a logged event.
        val pnsEventData = EventData(
            type = notification?.pnsType ?: "",
            subType = notification?.pnsSubType ?: "",
            endTime = EventData.formatDate(System.currentTimeMillis()),
            orgTime = notification?.pnsTime ?: "",
            recipient = recipients ?: ""
        )

        Logger.event(
            TAG,
            "handlePns()",
            LogMetadataBuilder.Pns.logPnsData(
                true,
                PNSLoggingEventData(pnsEventData).toJson()
            )
        )
        // The result never depends on the notification content.
        return false
    }

    /**
     * Function to create a WebSocket connection for given URI
     */
    fun createWebSocketConnection(channelUrl: URI, isUnitTest: Boolean = false) {
        SdkLog.d(TAG, "createWebSocketConnection() isConnected == $isWebSocketConnected")

        if (!isWebSocketConnected) {
            // Set before broadcasting OPENING so listeners see isWebSocketConnectedOrConnecting()
            // as true.
            isWebSocketConnecting = true
            sendWebSocketStatusBroadcast(WebSocketStatus.OPENING)
            // Only isWebSocketConnected is checked, so a call made while a connection is still
            // opening builds another wrapper and replaces the reference to the earlier one.
            webSocketWrapper = WebSocketWrapper(channelUrl, this, isUnitTest)
            webSocketWrapper.connectWebSocket()
        }
    }

    /**
     * Function to close a WebSocket connection
     */
    fun closeWebSocketConnection() {
        SdkLog.d(TAG, "closeWebSocketConnection() isConnected == $isWebSocketConnected")
        // webSocketWrapper is lateinit, so calling this before any createWebSocketConnection
        // throws UninitializedPropertyAccessException.
        webSocketWrapper.closeWebSocket()
    }

    fun isWebSocketConnectedOrConnecting() = isWebSocketConnected || isWebSocketConnecting

    /**
     * Function to post status updates/events on the event bus for WebSocket connection
     * @param statusTobeSent connection status that would be updated or sent to other modules
     */
    private fun sendWebSocketStatusBroadcast(statusTobeSent: WebSocketStatus) {
        val webSocketStatusBroadcast = WebSocketStatusBroadcast(statusTobeSent)
        coreEventManagerInstance.postEvent(webSocketStatusBroadcast)

        SdkLog.d(
            TAG, "sendWebSocketStatusBroadcast() post" +
                    " WebSocketStatusBroadcast webSocketStatus == ${webSocketStatusBroadcast.webSocketStatus}"
        )
    }

    /**
     * Interface overridden function called whenever the WebSocket connection is opened
     */
    override fun onOpen(handshakeData: ServerHandshake) {
        SdkLog.d(TAG, "onOpen()")

        // Flags are updated before OPENED is broadcast so receivers querying state get consistent
        // values.
        isWebSocketConnected = true
        isWebSocketConnecting = false

        sendWebSocketStatusBroadcast(WebSocketStatus.OPENED)
    }

    /**
     * Interface overridden function called whenever a new notification is received from the server on a
     * WebSocket connection
     * @param notification JSON data Received on WebSocket connection
     */
    override fun onMessage(notification: String) {
        if (Logger.isDebugBuild())
            SdkLog.d(TAG, "onMessage() notification == $notification")
        // Each message is parsed in its own coroutine on Dispatchers.Default, so parsing leaves
        // the socket callback thread and messages may finish out of arrival order.
        CoroutineScope(Dispatchers.Default).launch {
            CommonNotificationParser.parseAndSendNotificationData(notification, false)
        }

    }

    /**
     * Interface overridden function called whenever the WebSocket connection is closed
     * @param code status code received when WebSocket is closed
     * @param reason reason received when WebSocket is closed
     * @param remote true, if the connection is remotely closed, false otherwise
     */
    override fun onClose(code: Int, reason: String, remote: Boolean) {
        SdkLog.d(TAG, "onClose() code == $code, reason == $reason, remote == $remote")

        // Both flags are cleared before the broadcast and before error handling, so a call back
        // into createWebSocketConnection from there passes its connected check.
        isWebSocketConnected = false
        isWebSocketConnecting = false

        sendWebSocketStatusBroadcast(WebSocketStatus.NOT_OPENED)

        // A close only triggers registration error handling while the app is in the foreground,
        // whereas onError always does.
        if (RegistrationManager.isAppInForeground) {
            RegistrationManager.handleWebSocketError()
        }
    }

    /**
     * Interface overridden function called whenever the WebSocket connection encounters error message
     * @param ex exception that occurred to the connection
     */
    override fun onError(ex: Exception) {
        SdkLog.d(TAG, "onError()")

        isWebSocketConnected = false
        isWebSocketConnecting = false

        sendWebSocketStatusBroadcast(WebSocketStatus.NOT_OPENED)

        RegistrationManager.handleWebSocketError()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
