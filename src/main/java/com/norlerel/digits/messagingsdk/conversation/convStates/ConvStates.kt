package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every event is a no-op by default. A state overrides only the events it reacts to, and an
 * unhandled event is silently dropped.
 */
abstract class ConvStates {
    private val TAG = "ConvStates"
    /**
     * Each state instance holds its own copy of these codes. SUCCESS is a var, so one instance can
     * change its value without affecting others.
     */
    var SUCCESS = 201
    val GROUP_ACCEPT_SUCCESS_CODE = 204


    /**
     * Begin chat session set up
     */
    open fun setUpChatSession(conversation: Conversation, convStateContext: ConvStateContext) {
        // no implementation
    }

    /**
     * Set up chat session available/up
     */
    open fun onChatSessionAvailable(conversation: Conversation, convStateContext: ConvStateContext, success : Boolean) {
        // no implementation
    }

    /**
     * Send isComposing
     */
    open fun sendIsComposing(conversation: Conversation, convStateContext: ConvStateContext, state: Boolean) {
        // no implementation
    }

    /**
     * Set up chat session success
     */
    open suspend fun handleSetUpChatSuccess(conversation: Conversation) {
        // no implementation
    }

    /**
     * Send pending messages
     */
    open suspend fun sendPendingMessages(conversation: Conversation) {
        // no implementation
    }

    /**
     * Send un-sent messages status
     */
    open suspend fun sendUnsentMessageStatus(conversation: Conversation) {
        // no implementation
    }

    /**
     * Notify group chat status
     */
    open fun isGroupChatSessionAvailable(conversation: Conversation) {
        // no implementation
    }

    /**
     * Notify emergency chat status
     */
    open fun isEmergencyChatSessionAvailable(conversation: Conversation) {
        // no implementation
    }

    /**
     * Rejoin group chat
     */
    open fun rejoinGroupChat(conversation: Conversation) {
        // no implementation
    }

    /**
     * Set up emergency chat session
     */
    open fun setUpEmergencyChatSession(conversation: Conversation, convStateContext: ConvStateContext) {
        // no implementation
    }

    /**
     * Session terminated
     */
    open fun handleSessionTerminated(conversation: Conversation) {
        // no implementation
    }

    /**
     * Web socket disconnected
     */
    open fun handleWebSocketDisconnected() {
        // no implementation
    }

    /**
     * Response to rejoin group chat
     */
    open fun onRejoinGroupChatResponse(
        conversation: Conversation,
        convStateContext: ConvStateContext,
        success: Boolean,
        resourceUrl: String?
    ) {
        // no implementation
    }

    /**
     * Response from the new join
     */
    open fun handleAcceptEvent(conversation: Conversation) {
        // no implementation
    }

    /**
     * Get Capabilities API
     */
    open suspend fun getCapabilities(conversation: Conversation, convStateContext: ConvStateContext) {
        // no implementation
    }

    /**
     * Get Capabilities API response
     */
    open suspend fun onGetCapabilities(
        participantsEntity: ParticipantsEntity?,
        conversation: Conversation,
        convStateContext: ConvStateContext,
        isSuccessful : Boolean
    ) {
        // no implementation
    }

    /**
     * Runs in its own scope on the IO dispatcher and returns at once, so callers cannot wait for
     * the status change to finish.
     */
    fun updateMessageFailureStatus(conversation: Conversation) {
        MsgSdkLog.d(TAG, "updateMessageFailureStatus conversation.lineId " + conversation.lineId)
        // status codes of messages still pending delivery
        val messageStatusList: MutableList<Int> = mutableListOf(
            0,
            19,
            1,
            34
        )
        CoroutineScope(Dispatchers.IO).launch{
            // Without a lineId there is nothing to match rows against, so nothing is updated.
            if(conversation.lineId ==null){
                return@launch
            }
            val pendingMessages = MessageManager.getMessagesRepositoryInstance().getAllPendingMessageIdsOfConversation(
                conversation.threadId,messageStatusList)

            // An empty result skips all three writes below.
            if (pendingMessages.isEmpty())
                return@launch
            val idList = listOf(conversation.lineId)
            // Rows for this lineId and thread whose status is still in the pending list get the
            // fixed values passed here.
            MessageManager.getMessagesRepositoryInstance().updateMessagesStatus(
                idList, messageStatusList, 9, 1 , conversation.threadId)
            val threadIds = arrayListOf(conversation.threadId)
            // Marking as unseen and resetting uploads use the ids queried above, so messages that
            // became pending after that query are not touched by either step.
            MessageManager.getMessagesRepositoryInstance().markFailedMessagesAsUnSeen(pendingMessages, threadIds)
            MessageManager.getMessagesRepositoryInstance().resetAllFileUploadPercentage(pendingMessages, 0)
        }
    }

}
