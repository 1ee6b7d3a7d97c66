package com.norlerel.digits.messagingsdk.messageManager

import android.text.TextUtils
import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.MsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.TextMsgFSM
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MessageManager : DaasMessagingResult {
    private val TAG: String = MessageManager::class.java.simpleName
    private var uiEventManagerInstance: UiEventManager = UiEventManager()
    private var msgFSM: MsgFSM = MsgFSM()
    private var textMsgFSM: TextMsgFSM = TextMsgFSM()

    fun sendNextPendingMSRPFTRequest(): Boolean {
        val nextPendingMSRPFTRequest = deQueueMSRPFTRequest()
        MsgSdkLog.i(
            TAG,
            "sendNextPendingMSRPFTRequest(), nextPendingMSRPFTRequest:$nextPendingMSRPFTRequest"
        )
        // A null entry or one with fewer than two elements is not sent, and false is returned.
        if (null == nextPendingMSRPFTRequest || nextPendingMSRPFTRequest.size < 2) {
            return false
        }
        // The send runs in the background. True means a send was started, not that it finished.
        CoroutineScope(Dispatchers.IO).launch {
            sendPendingMSRPFTRequest(nextPendingMSRPFTRequest)
        }
        return true
    }

    override fun onProgressUpdate(matchingRequestId: String, actualSize: Long, uploadedSize: Long) {
        MsgSdkLog.d(TAG, "onProgressUpdate(),matchingRequestId:${matchingRequestId}," +
                " actualSize:${actualSize}, uploadedSize:${uploadedSize}, ")
        // An empty request id cannot be matched, so its progress update is dropped.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                // updateProgress takes uploadedSize before actualSize, which is the reverse of the
                // callback's order.
                updateProgress(matchingRequestId, uploadedSize, actualSize)
            }
        }
    }

    suspend fun sendEmergencyTextMessage(
        messageIMDNId: String?, threadId: Int, originatorLine: String?, recipients: ArrayList<String>?,
        textMsg: String?, dateTime: Long, latitude: String?, longitude: String?, radius: String?,
        retry: Boolean
    ) {
        MsgSdkLog.i(
            TAG, "sendEmergencyTextMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, " +
                    "originatorLine : ${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}, " +
                    "recipients : ${MsgUtils.getMaskedParticipants(recipients)}, textMsg : ${
                        LoggingMaskUtil.maskText(
                            textMsg, Logger.isDebugBuild()
                        )
                    }," +
                    " dateTime: $dateTime, retry:$retry, latitude: ${
                        LoggingMaskUtil.maskText(
                            latitude, Logger.isDebugBuild()
                        )
                    }," +
                    " longitude: ${LoggingMaskUtil.maskText(longitude, Logger.isDebugBuild())}, radius: $radius"
        )

        // The location is turned into an XML body here and later stored on the conversation as
        // locationData.
        val postBody = MsgUtils.buildEmergencyPostContentXML(
            originatorLine, latitude, longitude, radius
        )
        processEmergencyMessage(
            messageIMDNId, threadId, originatorLine, recipients, textMsg, dateTime, postBody
        )
    }

    private suspend fun processEmergencyMessage(
        messageIMDNId: String?, threadId: Int, originatorLine: String?, recipients: ArrayList<String>?,
        textMsg: String?, dateTime: Long, locationData: String?
    ) {
        // These values are logged unmasked, so this log is limited to debug builds.
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(
                TAG, "processEmergencyMessage(), messageIMDNId : $messageIMDNId, threadId:$threadId, " +
                        "originatorLine:$originatorLine, recipients:$recipients, textMsg:$textMsg, " +
                        "dateTime:$dateTime locationData:$locationData"
            )
        }
        //Format recipients and originator lines with country code.
        val normalizedRecipients = Utils.formatListOfNumbersWithCountryCode(recipients)
        // Conversation lookup and the stored message use the country-code form of the numbers.
        val normalizedOriginator = Utils.formatNumberWithCountryCode(originatorLine)
        //********* Get or create conversation object ********************
        val conversation = ConversationHelper.getOrCreateConversation(
            threadId, normalizedRecipients, normalizedOriginator, dateTime,
            ConversationThreadType.THREAD_TYPE_EMERGENCY
        )
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "processEmergencyMessage(), conversation : $conversation")
        }
        MsgSdkLog.d(
            TAG, "processEmergencyMessage(), posting OnConversationConfirmed success event to UI"
        )
        // The UI event gets the raw originatorLine and recipients, while storage uses the
        // normalized numbers.
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnConversationConfirmed(
                messageIMDNId, conversation.threadId, originatorLine, recipients, null, true
            )
        )
        val textMessage = MsgUtils.buildTextMessage(
            messageIMDNId, conversation.threadId, normalizedOriginator, normalizedOriginator,
            textMsg, 1, dateTime
        )
        textMessage.messageStatus = 19
        val message = MessageHelper.getOrCreateTextMessage(textMessage)
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "processEmergencyMessage(), message : $message")
        }
        MsgSdkLog.d(
            TAG, "processEmergencyMessage(), posting OnSendTextMessageConfirmed SUCCESS event to UI"
        )
        val lineId = conversation.lineId
        // Without a lineId no send confirmation reaches the UI, but the message is still stored
        // and processed.
        if (lineId != null) {
            uiEventManagerInstance.postEvent(
                MessagingUIEvents.OnSendTextMessageConfirmed(
                    message.id, messageIMDNId, conversation.threadId, true, lineId,
                    Utils.getParticipantStringFromNumbers(conversation.getParticipants())
                )
            )
        }
        // The message is registered by id, attached and cached before any send attempt, so it
        // exists even when the socket is down.
        MsgUtils.putMsgObjIntoHash(message, message.id)
        conversation.addMessage(message)
        conversation.locationData = locationData
        ConversationCache.update(conversation)
        // The message is already stored and cached at this point. Returning here leaves it unsent
        // and skips all session handling until the socket is connected.
        if (!NotificationManager.isWebSocketConnected()) {
            if (!NotificationManager.isWebSocketConnecting()) {
                MsgSdkLog.d(
                    TAG, " Web socket not connected. Open websocket before emergency chat"
                )
                if (RegistrationManager != null) {
                    CoroutineScope(Dispatchers.Default).launch {
                        openWebSocketForEmergency()
                    }
                }

            } else {
                MsgSdkLog.d(
                    TAG, " Websocket not connected. Websocket is connecting.Wait till websocket is opened"
                )

            }
            return
        }
        // No websocket problem remains here. Active sends at once, and no sessionId starts a new
        // session setup. If a sessionId exists, the state becomes SessionAvailable before the
        // check. A conversation already in SessionAvailable gets no further action.
        if (conversation.convStateContext.mStateContext is Active) {
            textMsgFSM.sendEmergencyTextMessage(message, conversation)
        } else if (TextUtils.isEmpty(conversation.sessionId)) {
            msgFSM.setUpEmergencyChatSession(conversation)
        } else if (conversation.convStateContext.mStateContext !is SessionAvailable) {
            // The new state is cached before the availability check, so the check runs against the
            // stored state.
            conversation.convStateContext.setState(SessionAvailable())
            ConversationCache.update(conversation)
            msgFSM.checkChatSessionAvailability(conversation)
        }
    }


    /**
     * To be invoked for result to get the session information request
     */
    override fun onStartEmergencyChatSessionResult(
        associatedFromLine: String, isSuccessful: Boolean, responseCode: Int,
        responseBody: DaasMessagingBody.OneToOneChatSessionInformationResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG, "onStartEmergencyChatSessionResult(), associatedFromLine: " + "${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine, Logger.isDebugBuild()
                )
            }," +
                    " isSuccessful: $isSuccessful, responseCode: $responseCode, responseBody: " + "" +
                    "${responseBody?.chatSessionInformation}, threadId: $matchingRequestId"
        )
        // matchingRequestId carries the thread id as a string. toInt() throws
        // NumberFormatException if it is not numeric.
        val conversation = ConversationCache.getConversation(matchingRequestId.toInt())
        // Only a successful result for a conversation still in SessionSetUpStarted is passed on. A
        // failure, a missing conversation or a conversation that has moved to another state all
        // delete the conversation and run failure handling, even when isSuccessful is true.
        if (isSuccessful && conversation != null && conversation.convStateContext.mStateContext is SessionSetUpStarted) {
            val state = conversation.convStateContext.mStateContext as SessionSetUpStarted
            state.onSetUpChatResponse(
                conversation, conversation.convStateContext,
                responseCode, responseBody?.chatSessionInformation?.resourceURL
            )
        } else {
            ConversationCache.delete(matchingRequestId.toInt())
            CoroutineScope(Dispatchers.IO).launch {
                onStartEmergencyChatSessionFailed()
            }
        }
    }

}
