package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.CapabilityInProgress
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgStates.MsgStateContext
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.ResponseCode
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Single instance that receives the DaaS messaging result callbacks. Each callback uses
 * matchingRequestId to find the conversation or message the result belongs to.
 */
object MessageManager: DaasMessagingResult {
    private val TAG = MessageManager::class.java.simpleName

    /**
     * This must be assigned before onSendIsComposingResult runs. Reading a lateinit property
     * before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var uiEventManagerInstance: UiEventManager

    /**
     * This counter is only decremented while it is above zero, so it never goes negative. Each
     * decrement frees one slot and calls sendNextPendingMSRPFTRequest.
     */
    private var msrpFTInProgressCount: Int = 0

    /**
     * This function hands the send message response on to the message's current state.
     */
    private suspend fun handleSendMessageResponse(
        message: com.norlerel.digits.messagingsdk.message.msgObjects.Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        resourceURL: String,
        responseCode: Int
    ): Boolean {
        // The state is read from message.msgStateContext, so the message's current state decides
        // how the response is handled.
        return message.msgStateContext.mStateContext.onSendMsgResponse(
            message,
            conversation,
            message.msgStateContext,
            resourceURL,
            responseCode
        )
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendPagerOrLargeModeMessageResult(
        associatedFromLine: String,
        mode: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendPagerOrLargeModeMessageResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendPagerOrLargeModeMessageResult(), associatedFromLine: ${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful: $isSuccessful, responseCode: $responseCode, conversationSessionId: $conversationSessionId, " +
                    "matchingRequestId: $matchingRequestId, responseBody: ${responseBody?.outboundMessageRequest}"
        )
        // An empty matchingRequestId cannot be matched to any request, so the result is only
        // logged.
        if (matchingRequestId.isNotEmpty()) {
            // A new scope is created per callback, and the work runs on Dispatchers.IO. The
            // callback returns at once, and separate results may be processed in any order.
            CoroutineScope(Dispatchers.IO).launch {
                processPagerOrLargeModeMessageResult(
                    matchingRequestId,
                    isSuccessful,
                    mode,
                    responseBody,
                    responseCode
                )
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendTextMessageToEmailResult(
        associatedFromLine: String,
        mode: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendMessageToEmailResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendTextMessageToEmailResult(), associatedFromLine: ${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful: $isSuccessful, responseCode: $responseCode, conversationSessionId: $conversationSessionId, " +
                    "matchingRequestId: $matchingRequestId, responseBody: ${responseBody?.outboundMessageRequest}"
        )
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processTextMessageToEmailResult(
                    matchingRequestId,
                    isSuccessful,
                    mode,
                    responseBody,
                    responseCode
                )
            }
        }
    }

    /**
     * This function hands the SendPagerOrLargeModeMessage response on to the message's current state.
     */
    private suspend fun handleSendPagerOrLargeModeMessageResult(
        message: com.norlerel.digits.messagingsdk.message.msgObjects.Message,
        conversation: Conversation,
        msgStateContext: com.norlerel.digits.messagingsdk.message.msgStates.MsgStateContext,
        resourceURL: String,
        responseCode: Int
    ): Boolean {
        // The state is read from the message, while the msgStateContext argument is passed on to
        // that state unchanged.
        return message.msgStateContext.mStateContext.onSendPagerOrLargeMsgResponse(
            message,
            conversation,
            msgStateContext,
            resourceURL,
            responseCode
        )
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onGetCapabilitiesResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasMessagingBody.GetCapabilitiesResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onGetCapabilitiesResult(), associatedFromLine: ${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful: $isSuccessful, responseCode: $responseCode, " +
                    "matchingRequestId: $matchingRequestId, responseBody: ${responseBody?.contactServiceCapabilities}"
        )

        // the conversation is marked as CapabilityInProgress while the result is handled
        val conversation = ConversationCache.getConversation(matchingRequestId.toInt())
        // A conversation missing from the cache gives null, and the state change is skipped. The
        // null is still handed to the processing below.
        conversation?.convStateContext?.state = CapabilityInProgress()

        // case where getCapabilities API was success
        if (responseCode == ResponseCode.SUCCESS_200.code && responseBody != null) {
            val capability = responseBody.contactServiceCapabilities
            val msisdn = capability.contactId
            CoroutineScope(Dispatchers.IO).launch {
                processCapabilitiesResult(msisdn, responseBody, conversation, isSuccessful)
            }
        }

        // case where getCapabilities API was failure
        else {
            CoroutineScope(Dispatchers.IO).launch {
                processCapabilitiesFailure(conversation, isSuccessful)
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onGroupSendMessageResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        resourceURL: String?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onGroupSendMessageResult(), associatedFromLine: ${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful: $isSuccessful, responseCode: $responseCode, " +
                    "conversationSessionId: $conversationSessionId, matchingRequestId: $matchingRequestId, " +
                    "resourceURL: ${LoggingMaskUtil.maskUrl(resourceURL ?: "", Logger.isDebugBuild())}"
        )
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processGroupSendMessageResult(
                    matchingRequestId,
                    isSuccessful,
                    resourceURL,
                    responseCode
                )
            }

        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     * This API updates the conversation state and posts the result to the ui layer
     */
    override fun onSendIsComposingResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendIsComposingResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendIsComposingResult(), associatedFromLine:${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful:$isSuccessful, responseCode:$responseCode, conversationSessionId:$conversationSessionId, responseBody:$responseBody, matchingRequestId:$matchingRequestId"
        )
        // Unlike the other callbacks, this work runs on the caller's thread, not in a launched
        // coroutine.
        if (matchingRequestId.isNotEmpty()) {
            // The cache is keyed by the numeric id. Integer.parseInt throws NumberFormatException
            // if the id is not a number.
            val conversation = ConversationCache.getConversation(Integer.parseInt(matchingRequestId))

            if (conversation != null) {
                // A one-to-one thread always becomes Active. A group thread becomes Idle only when
                // the request failed with 404. For example, a group thread with isSuccessful=false
                // and 404 goes Idle, while the same with 500 stays Active.
                if (conversation.threadType == ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal
                    || isSuccessful || responseCode != 404
                ) {
                    conversation.convStateContext.mStateContext = Active()
                } else {
                    conversation.convStateContext.mStateContext = Idle()
                }

                MsgSdkLog.d(
                    TAG, "onSendIsComposingResult(), " +
                            "conversation.convStateContext.mStateContext :${conversation.convStateContext.mStateContext}"
                )

                // The cache is written before the UI event is posted, so a listener that reads the
                // cache on the event sees the new state.
                ConversationCache.update(conversation)

                MsgSdkLog.d(
                    TAG,
                    "onSendIsComposingResult(), informing the status to the GUI, threadId:${conversation.threadId}, isSuccessful:${isSuccessful}"
                )
                // Nothing is posted when the conversation is not in the cache.
                uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnSendIsComposingResult(
                        conversation.threadId,
                        isSuccessful
                    )
                )
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendMessageStatusResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendMessageStatusResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendMessageStatusResult(), associatedFromLine:${
                LoggingMaskUtil.maskMsisdn(
                    associatedFromLine,
                    Logger.isDebugBuild()
                )
            }, isSuccessful:$isSuccessful, responseCode:$responseCode, " +
                    "conversationSessionId:$conversationSessionId, responseBody:${responseBody?.chatMessage}, matchingRequestId:$matchingRequestId"
        )
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processSendMessageStatusResult(matchingRequestId, responseCode)
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onInitiateFileUploadResult(responseCode: Int, matchingRequestId: String) {
        MsgSdkLog.i(
            TAG,
            "onInitiateFileUploadResult(),responseCode:$responseCode, matchingRequestId:$matchingRequestId"
        )
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processInitiateFileUploadResult(matchingRequestId, responseCode)
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onActualFileUploadResult(
        responseBody: String?,
        responseCode: Int,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onActualFileUploadResult(),responseBody:$responseBody, responseCode:$responseCode, matchingRequestId:$matchingRequestId"
        )
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processActualFileUploadResult(matchingRequestId, responseBody, responseCode)
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendFileResult(
        associatedFromLine: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: Any?,
        matchingRequestId: String,
        isMSRPFT: Boolean
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendFileResult()," + "associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", isSuccessful:$isSuccessful, responseCode:$responseCode, conversationSessionId:$conversationSessionId, responseBody:$responseBody, matchingRequestId:$matchingRequestId, isMSRPFT:$isMSRPFT "
        )

        // Only MSRP file transfers release a slot here. The greater-than-zero guard keeps an
        // unmatched result from driving the counter negative or starting another send.
        if (isMSRPFT) {
            if (msrpFTInProgressCount > 0) {
                msrpFTInProgressCount -= 1
                // The slot is released on the caller's thread, before the result is processed, so
                // the next pending transfer does not wait for that processing.
                sendNextPendingMSRPFTRequest()
            }
        }

        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processSendFileResult(
                    matchingRequestId,
                    responseBody,
                    isSuccessful,
                    isMSRPFT,
                    responseCode
                )
            }
        }
    }

    /**
     * This is the mapping to the daas messaging result callback
     */
    override fun onSendFileToEmailResult(
        associatedFromLine: String,
        mode: String,
        isSuccessful: Boolean,
        responseCode: Int,
        conversationSessionId: String,
        responseBody: DaasMessagingBody.SendMessageToEmailResponseRoot?,
        matchingRequestId: String
    ) {
        MsgSdkLog.i(
            TAG,
            "onSendFileToEmailResult()," + "associatedFromLine:" + LoggingMaskUtil.maskMsisdn(
                associatedFromLine,
                Logger.isDebugBuild()
            ) +
                    ", mode:$mode, isSuccessful:$isSuccessful, responseCode:$responseCode, conversationSessionId:$conversationSessionId, responseBody:${responseBody?.outboundMessageRequest}, matchingRequestId:$matchingRequestId"
        )

        // This callback has no isMSRPFT flag. Every file-to-email result releases a slot while the
        // counter is above zero.
        if (msrpFTInProgressCount > 0) {
            msrpFTInProgressCount -= 1
            sendNextPendingMSRPFTRequest()
        }

        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                processSendFileToEmailResult(
                    matchingRequestId,
                    responseBody,
                    isSuccessful,
                    responseCode
                )
            }
        }
    }

    /**
     * This function hands the send file response on to the message's current state.
     */
    private suspend fun handleSendFileResult(
        message: com.norlerel.digits.messagingsdk.message.msgObjects.Message,
        conversation: Conversation,
        msgStateContext: com.norlerel.digits.messagingsdk.message.msgStates.MsgStateContext,
        imdnId: String,
        resourceURL: String,
        responseCode: Int
    ): Boolean {
        MsgSdkLog.d(TAG, "onSendFileResult(), message state is ${message.msgStateContext.mStateContext}")
        // Unlike the message handlers above, the file response also passes imdnId to the state.
        return message.msgStateContext.mStateContext.onSendFileResponse(
            message,
            conversation,
            msgStateContext,
            imdnId,
            resourceURL,
            responseCode
        )
    }

}
