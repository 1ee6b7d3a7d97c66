/*
 * Turns each core status broadcast into updates of MessageManager's shared state and, where the
 * event calls for it, into background recovery or cleanup work. Most branches first store the
 * event's value through a MessageManager setter, so later checks read what earlier events stored.
 * For example, the registration branch tests the connectivity status set by the last connectivity
 * broadcast. Follow-up work runs in a new CoroutineScope on Dispatchers.IO, so invoke returns
 * without waiting for it, and nothing here orders or cancels those separate jobs against each
 * other.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As a (CoreStatus) -> Unit function object, this can be handed over directly as the event
 * callback; it keeps no state of its own.
 */
internal object MessageManagerInitializeListener : (CoreStatus) -> Unit {
    // Receives the core status events subscribed to in initialize()
    override fun invoke(event: CoreStatus) {
        if (Logger.isDebugBuild())
            MsgSdkLog.d(MessageManager.TAG, "coreEventsSubscriber(), event is : $event")
        when (event) {
            is CoreStatus.InternetConnectivityStatusBroadcast -> {
                MessageManager.setInternetConnectivityStatus(event.internetConnectivityStatus)
                MessageManager.setNetworkBearer(event.networkBearer)
                // Only a drop to NOT_CONNECTED starts a recovery reset; any other status just
                // updates the stored values above.
                if (event.internetConnectivityStatus == CoreStatus.InternetConnectivityStatus.NOT_CONNECTED) {
                    CoroutineScope(Dispatchers.IO).launch { InternetConnectivityStatusRecovery.reset() }
                }
            }

            is CoreStatus.RegistrationStatusBroadcast -> {
                MessageManager.setLinesRegistrationStatus(event.linesRegistrationStatus)
                // Recovery runs when the foreground state is unknown (null) or true, or after an
                // app restart, and only while stored connectivity is CONNECTED; e.g.
                // isInForeground false with isAfterAppRestart null skips it.
                if ((event.isInForeground == null ||
                    event.isInForeground == true ||
                    event.isAfterAppRestart == true) &&
                    MessageManager.getInternetConnectivityStatus() == CoreStatus.InternetConnectivityStatus.CONNECTED
                ) {
                    CoroutineScope(Dispatchers.IO).launch { RegistrationStatusRecovery(event).reset() }
                }
            }

            is CoreStatus.ManageSessionStatusBroadcast -> {
                // The refresh token flag is cleared on every session broadcast, even when there
                // are no lines to recover.
                MessageManager.setRefreshTokenStatus(false)
                val allRegisteredLines = MessageManager.getAllRegisteredLines()
                // The registered lines are read once here and handed to the recovery; an empty
                // list starts no coroutine.
                if (allRegisteredLines.isNotEmpty()) {
                    CoroutineScope(Dispatchers.IO).launch { ManageSessionStatusRecovery(allRegisteredLines).reset() }
                }
            }

            is CoreStatus.LoginStatusBroadcast -> {
                MessageManager.setLoginStatus(event.userLoginStatus)
                if (event.userLoginStatus == CoreStatus.UserLoginStatus.LOGGED_OUT) {
                    MessageHelper.cancelAllChannelsOnLogout()
                }
            }

            is CoreStatus.WebSocketStatusBroadcast -> {
                MessageManager.setWebSocketStatus(event.webSocketStatus)
                // On NOT_OPENED the three cleanup calls run one after another in a single
                // coroutine: cache clear first, then pending emergency reset, then display report
                // errors.
                if (event.webSocketStatus == CoreStatus.WebSocketStatus.NOT_OPENED) {
                    CoroutineScope(Dispatchers.IO).launch {
                        ConversationCache.clearCache() // Clearing all the values once socket gets disconnected.
                        MessageManager.resetPendingEmergencyMessagesAndInformApp()
                        MessageHelper.updateDisplayReportSendingError()
                    }
                } else if (event.webSocketStatus == CoreStatus.WebSocketStatus.OPENED) {
                    CoroutineScope(Dispatchers.IO).launch {
                        // When the socket opens, pending emergency-thread messages are fetched; a
                        // null result skips both the cache eviction and the resend.
                        MessageManager.getMessagesRepositoryInstance()
                            .getPendingEmergencyMessages(
                                ConversationThreadType.THREAD_TYPE_EMERGENCY.ordinal,
                                19
                            )?.let {
                                // Each pending message's conversation entry is removed from
                                // ConversationCache before the whole list is passed to
                                // resendPendingEmergencyMessages.
                                for (pendingEmergencyMessage in it) {
                                    ConversationCache.delete(pendingEmergencyMessage.messagesEntity.conversationThreadId)
                                }
                                MessageHelper.resendPendingEmergencyMessages(it)
                            }
                    }
                }
            }

            is CoreStatus.RefreshTokenStatusBroadcast -> {
                // A successful refresh changes nothing here. A failure clears the refresh token
                // flag, and only a failure with resetPendingRequests set also resets message
                // statuses.
                if (!event.completedSuccessfully) {
                    MessageManager.setRefreshTokenStatus(false)
                    val resetPendingRequests = event.resetPendingRequests
                    if (resetPendingRequests) {
                        CoroutineScope(Dispatchers.IO).launch {
                            // Reset statuses of all the messages whose status (sent/delivered/read) is updated yet.
                            val updatedCount = MessageHelper.resetAllMessagesStatus()
                            MsgSdkLog.d(
                                MessageManager.TAG,
                                "initialize(), RefreshTokenStatusBroadcast, resetAllMessagesStatus -> updatedCount is $updatedCount"
                            )
                            // File message statuses are reset after plain message statuses, in the
                            // same coroutine.
                            val fileMessagesUpdatedCount = MessageHelper.resetAllFileMessagesStatus()
                            MsgSdkLog.d(
                                MessageManager.TAG,
                                "initialize(), RefreshTokenStatusBroadcast, resetAllFileMessagesStatus(), updatedCount is $fileMessagesUpdatedCount"
                            )
                        }
                    }
                }
            }
            is CoreStatus.OnCoreSessionRecoveryStatusChanged -> {
                MessageManager.setSessionRecoveryStatus(event.status)
            }
        }
    }
}
