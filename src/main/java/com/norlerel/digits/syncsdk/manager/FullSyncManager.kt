package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.util.SyncUtils

class FullSyncManager {

    private suspend fun handleSyncMessagesResult(
        isSuccessful: Boolean,
        responseBody: DaasSyncBody.SyncMessagesResult?,
        userInitiated: Boolean,
        fullSyncRetry: Boolean,
        matchingRequestId: String
    ) {
        val msgs = responseBody?.message

        if (isSuccessful && responseBody != null && msgs != null &&
            msgs.isNotEmpty()
        ) {
            var currentConversation = SyncHelper.messageManager.messagesRepositoryInstance.getConversationBySyncThreadId(matchingRequestId)
            SyncSdkLog.d(TAG, "onSyncMessagesResult conversation=$currentConversation")
            // If no conversation is stored under this sync thread id, it is looked up by the first
            // message's participants on the line taken from that id.
            if (currentConversation == null) {
                SyncSdkLog.d(TAG, "onSyncMessagesResult conversation null fetch by participants")
                val lineId = SyncUtils.getLineIdFromSyncThreadId(matchingRequestId)
                var senderId = MsgUtils.extractNumber(msgs.first().from)?.let { from ->
                    MsgUtils.getSenderIdFromMessageBody(
                        msgs.first().body,
                        from
                    )
                }
                val recipients = ArrayList(MsgUtils.getRecipientList( msgs.first().to, lineId, senderId))
                val recipientIds = SyncHelper.messageManager.messagesRepositoryProviderInstance.getOrCreateRecipientIds(recipients)
                currentConversation =  SyncHelper.messageManager.messagesRepositoryInstance.getConversationByParticipantsAndLineId(recipientIds, lineId)
                SyncSdkLog.d(TAG, "onSyncMessagesResult conversation fetched by participants $currentConversation")
            }
            // A retry, or a conversation created during this full sync, uses insertMessages
            // instead of the full-sync insert.
            if (fullSyncRetry || SyncManager.isConversationCreatedDuringFullSync()) {
                syncHelper.insertMessages(msgs, responseBody.msgsCursor, matchingRequestId, currentConversation)
            } else {
                syncHelper.insertMessagesForFullSync(msgs, responseBody.msgsCursor, matchingRequestId, currentConversation)
            }

            if (msgs.isNotEmpty()) {
                val timestamp =
                    DateUtils.getDateTimeInMilliSeconds(msgs.first().timestamp)
                // Only move an existing sync date forward; otherwise initialise it
                if (currentConversation?.lastSyncDate != null) {
                    if (currentConversation.lastSyncDate!! < timestamp) {
                        currentConversation.lastSyncDate = timestamp
                    }
                } else currentConversation?.lastSyncDate = timestamp
                currentConversation?.messageCursor = responseBody.msgsCursor

                // The cursor and sync date are stored and cached only when a conversation was
                // found.
                if (currentConversation != null) {
                    if (currentConversation.messageCursor != null) {
                        SyncHelper.messageManager.messagesRepositoryInstance.updateConversationMessageCursor(currentConversation.id, currentConversation.messageCursor!!)
                    }
                    if(currentConversation.lastSyncDate != null){
                        SyncHelper.messageManager.messagesRepositoryInstance.updateConversationSyncDate(currentConversation.id, currentConversation.lastSyncDate!!)
                    }
                    ConversationCache.update(ConvUtils.toConversation(currentConversation))
                }
            }
            // An empty cursor means this thread has no more pages. tryReceive takes the next
            // queued thread id without suspending.
            if (responseBody.msgsCursor.isNullOrEmpty()) {
                val syncThreadIdNext = messagesChannel.tryReceive().getOrNull()
                // No thread is queued, so both channels are closed and the full sync is marked
                // finished for messages.
                if (syncThreadIdNext.isNullOrEmpty()) {
                    messagesChannel.cancel()
                    conversationChannel.cancel()
                    updateFullSyncFlagForMessages()
                } else SyncApiRepo.syncMessages(
                    null,
                    syncThreadIdNext,
                    userInitiated,
                    false,
                    fullSyncRetry
                )
            } else SyncApiRepo.syncMessages(
                responseBody.msgsCursor,
                matchingRequestId,
                userInitiated,
                false,
                fullSyncRetry
            )
        } else {
            // A failed, bodiless or empty response still moves on to the next message, so the sync
            // does not stall.
            processNextMessage(userInitiated, fullSyncRetry)
        }
    }
}
