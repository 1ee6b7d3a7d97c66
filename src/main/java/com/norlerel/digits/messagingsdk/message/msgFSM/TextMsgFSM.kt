/*
 * Decides how a text or location message leaves a conversation, based on the peer's capabilities
 * and the conversation's current state. sendMessageBasedOnCapability is the entry point. For
 * chat-capable peers, unless a session setup is already underway, it first resets the conversation
 * state: Idle when there is no session id, Active for one-to-one with one. It stores that state in
 * ConversationCache, then hands off to a session-based sender. Those senders send at once when
 * Active, start a chat session when none is usable, or mark a group SessionAvailable and check it.
 * Location messages for peers lacking geolocation push or chat become a link sent as text, and
 * every actual send goes through the message's own msgStateContext.
 */
package com.norlerel.digits.messagingsdk.message.msgFSM

import android.text.TextUtils

import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.Utils

/**
 * Message FSM for text-type messages; its send overrides carry no logic of their own, so the
 * message's current state decides what each send actually does.
 */
class TextMsgFSM : MsgFSM() {
    private val TAG = "TextMsgFSM"

    /**
     * Each send override below only logs and forwards to message.msgStateContext with the same
     * arguments.
     */
    override fun sendTextMessage(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendTextMessage")
        message.msgStateContext.sendTextMessage(message, conversation)
    }

    override fun sendTextMessageToEmail(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendTextMessageToEmail")
        message.msgStateContext.sendTextMessageToEmail(message, conversation)
    }

    override fun sendPagerOrLargeTextMessage(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendPagerOrLargeTextMessage")
        message.msgStateContext.sendPagerOrLargeTextMessage(message, conversation)
    }

    override fun sendEmergencyTextMessage(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendEmergencyTextMessage")
        message.msgStateContext.sendEmergencyTextMessage(message, conversation)
    }

    override fun sendLocationMessage(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendLocationMessage")
        message.msgStateContext.sendLocationMessage(message, conversation)
    }

    /**
     * Example: a location message, chat-capable peer without geolocation push, one-to-one
     * conversation with a session id. The state is set to Active and cached, and
     * sendLocationLinkBasedOnSession then sends the link as text straight away because the state
     * is Active.
     */
    fun sendMessageBasedOnCapability(capModel: CapabilityModel, message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendMessageBasedOnCapability(), capModel: $capModel,message: $message, conversation: $conversation")
        // content type 2 is a location message
        if (message.contentType == ContentType.TEXT_LOCATION) {
            // Both chat branches below run the same state reset; only the sender they call
            // differs.
            if (capModel.isChatCapable()) {
                if (capModel.isGeoLocPushCapable()) {
                    // The reset is skipped while SessionSetUpStarted so an in-flight setup is not
                    // overwritten; a group conversation with a session id keeps whatever state it
                    // had.
                    if (conversation.convStateContext.mStateContext !is SessionSetUpStarted) {
                        if (conversation.sessionId.isNullOrEmpty()) {
                            conversation.convStateContext.setState(Idle())
                        } else if (conversation.isOneToOne()) {
                            conversation.convStateContext.setState(Active())
                        }
                        // Caching the updated conversation makes the new state visible to later
                        // lookups before the sender reads it.
                        ConversationCache.update(conversation)
                    }

                    sendLocationBasedOnSession(message, conversation)
                } else {
                    // Same state reset as the geolocation branch, followed by the link-as-chat
                    // sender.
                    if (conversation.convStateContext.mStateContext !is SessionSetUpStarted) {
                        if (conversation.sessionId.isNullOrEmpty()) {
                            conversation.convStateContext.setState(Idle())
                        } else if (conversation.isOneToOne()) {
                            conversation.convStateContext.setState(Active())
                        }
                        ConversationCache.update(conversation)
                    }

                    sendLocationLinkBasedOnSession(message, conversation)
                }
            } else {
                // Without chat capability the location always goes as a link through standalone
                // messaging, regardless of conversation state.
                sendLocationLinkSLM(message, conversation)
            }
        } else {
            if (capModel.isChatCapable()) {
                // Same reset as for location messages, so a stale Active without a session id
                // falls back to Idle.
                if (conversation.convStateContext.mStateContext !is SessionSetUpStarted) {
                    if (conversation.sessionId.isNullOrEmpty()) {
                        conversation.convStateContext.setState(Idle())
                    } else if (conversation.isOneToOne()) {
                        conversation.convStateContext.setState(Active())
                    }
                    ConversationCache.update(conversation)
                }

                sendChatBasedOnSession(message, conversation)
            } else if (capModel.isStandaloneMessagingCapable()) {
                sendPagerOrLargeTextMessage(message, conversation)
            } else {
                sendPagerOrLargeTextMessage(message, conversation)
            }
        }
    }

    /*
     * Sends chat message based on session availability on conversation.
     */
    private fun sendChatBasedOnSession(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendChatBasedOnSession " + conversation.convStateContext.mStateContext)
        // Active means a usable session exists, so the message is sent without touching state.
        if (conversation.convStateContext.mStateContext is Active) {
            sendTextMessage(message, conversation)
        } else if (TextUtils.isEmpty(conversation.sessionId) || conversation.isClosedGC() && !Utils.isSessionIdContainsFocusURI(conversation.sessionId)) {
            if (conversation.convStateContext.mStateContext !is SessionSetUpStarted) {
                setUpChatSession(conversation)
            }
        } else if (conversation.isOneToOne()) {
            conversation.convStateContext.setState(Active())
            ConversationCache.update(conversation)
            sendTextMessage(message, conversation)
        } else {
            // For groups the message is not sent here; marking SessionAvailable first means
            // repeated calls trigger only one availability check.
            if (conversation.convStateContext.mStateContext !is SessionAvailable) {
                conversation.convStateContext.setState(SessionAvailable())
                ConversationCache.update(conversation)
                checkChatSessionAvailability(conversation)
            }
        }
    }

    /**
     * Sends LocationMessage based on session availability on conversation.
     */
    private fun sendLocationBasedOnSession(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendLocationBasedOnSession " + conversation.convStateContext.mStateContext)
        if (conversation.convStateContext.mStateContext is Active) {
            sendLocationMessage(message, conversation)
        } else if (TextUtils.isEmpty(conversation.sessionId) || conversation.isClosedGC() && !Utils.isSessionIdContainsFocusURI(conversation.sessionId)) {
            if (conversation.convStateContext.mStateContext !is SessionSetUpStarted) {
                setUpChatSession(conversation)
            }
        } else if (conversation.isOneToOne()) {
            conversation.convStateContext.setState(Active())
            ConversationCache.update(conversation)
            sendLocationMessage(message, conversation)
        } else {
            if (conversation.convStateContext.mStateContext !is SessionAvailable) {
                conversation.convStateContext.setState(SessionAvailable())
                ConversationCache.update(conversation)
                checkChatSessionAvailability(conversation)
            }
        }
    }

    /*
     * Sends location-link based on session availability on conversation.
     */
    private fun sendLocationLinkBasedOnSession(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendLocationLinkBasedOnSession " + conversation.convStateContext.mStateContext)

        // Messages that are not TextMessage are ignored, and nothing is sent.
        if (message is TextMessage) {
            // The link is built only when both coordinates are present; otherwise messageContent
            // becomes null and the send still proceeds.
            val locationLink = if (message.latitude != null && message.longitude != null) {
                Utils.createLocationLink(message.latitude!!, message.longitude!!, message.label)
            } else null

            // The content is overwritten before any branch, so even the session-setup path leaves
            // the message holding the link.
            message.messageContent = locationLink

            if (conversation.convStateContext.mStateContext is Active) {
                sendTextMessage(message, conversation)
            } else if (TextUtils.isEmpty(conversation.sessionId) || conversation.isClosedGC() && !Utils.isSessionIdContainsFocusURI(conversation.sessionId)) {
                if (conversation.convStateContext.mStateContext !is SessionSetUpStarted) {
                    setUpChatSession(conversation)
                }
            } else {
                if (conversation.isOneToOne()) {
                    conversation.convStateContext.setState(Active())
                    ConversationCache.update(conversation)
                    sendTextMessage(message, conversation)
                } else {
                    if (conversation.convStateContext.mStateContext !is SessionAvailable) {
                        conversation.convStateContext.setState(SessionAvailable())
                        ConversationCache.update(conversation)
                        checkChatSessionAvailability(conversation)
                    }
                }
            }
        }
    }


    /*
     * Sends location-link through standAlone messaging.
     * For one-to-one email threads and closed group chats with email, the link is sent as text message to email;
     * otherwise it is sent as pager or large text message.
     */
    fun sendLocationLinkSLM(message: Message, conversation: Conversation) {
        MsgSdkLog.d(TAG, "sendLocationLinkSLM")
        if (message is TextMessage) {
            // Same link construction as sendLocationLinkBasedOnSession: null content when either
            // coordinate is missing.
            val locationLink = if (message.latitude != null && message.longitude != null) {
                Utils.createLocationLink(message.latitude!!, message.longitude!!, message.label)
            } else null

            message.messageContent = locationLink
            MsgSdkLog.d(TAG, "sendLocationLinkSLM messageContent " + message.messageContent + ", conversation.isOneToOneEmailThread():" + conversation.isOneToOneEmailThread())
            // An email-addressed one-to-one thread or a closed group chat with email takes the
            // email path; everything else goes as a pager or large message.
            if (conversation.isOneToOneEmailThread() || conversation.isClosedGCWithEmail()) {
                sendTextMessageToEmail(message, conversation)
            } else {
                sendPagerOrLargeTextMessage(message, conversation)
            }
        }
    }
}
