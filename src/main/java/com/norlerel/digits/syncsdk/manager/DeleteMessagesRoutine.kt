package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.helper.SyncHelper

/**
 * This Routine is responsible to delete the given messages and the pending deleted messages of all registered lines.
 * */
class DeleteMessagesRoutine(private val messageIds: MutableList<Int>)  {

    /**
     * The messages are marked deleted before the steps below read them back from the database by
     * the same ids.
     */
    suspend fun run() {

        val chatMessageTTL = SyncManager.mDeviceConfigRepository.getMStoreChatTTL()

        val fileTransferTTL =
            SyncManager.mDeviceConfigRepository.getMStoreFtTTL()

        // Update message status in database
        SyncHelper.markMessagesAsDeleted(messageIds, chatMessageTTL, fileTransferTTL)

        // Removes to be deleted message from media upload
        DaasManager.messagingAPI.cancelFTUploadRequests(messageIds)

        // Get the message values from db.
        val messagesList = MessageManager.getMessagesRepositoryInstance().getMessages(messageIds)
        // Keep only the messages without objectId
        messagesList?.filter {
            // A message without an objectId has no server id yet, so it is looked up by its IMDN
            // id, passing its line and local id.
            it.messagesEntity.objectId.isNullOrEmpty()
        }?.let { modifiedList ->
            for (messages in modifiedList) {
                SyncApiRepo.getMessageObjectByIMDNID(
                    messages.messagesEntity.messageImdn,
                    messages.messagesEntity.lineId, messages.messagesEntity.id
                )

            }
        }
        // Bulk deletion covers every registered line, not only the lines of the given messages.
        // Each chunk has at most the limit: 250 ids with a limit of 100 give 100, 100 and 50.
        for (line in SyncManager.getAllRegisteredLines()) {
            SyncHelper.getDeletedMessagesObjectIds(line)?.let { messages ->
                messages.chunked(SyncManager.mDeviceConfigRepository .getBulkDeleteLimit(), DeleteMessagesAction(line))
            }
        }
    }
}
