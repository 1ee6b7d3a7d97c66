/*
 * Deletes a single message: it marks the message deleted locally with the chat and file-transfer
 * TTLs and cancels any pending file upload for it. If no objectId is stored, it resolves the
 * server object through the IMDN id. Otherwise it deletes each registered line's non-empty deleted
 * object ids on the server, one call per line.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.helper.SyncHelper

internal class DeleteMessageTask(
    private val messageId: Int
) {

    suspend fun run() {
        val messageIds = mutableListOf(messageId)
        val chatTTL = SyncManager.mDeviceConfigRepository.getMStoreChatTTL()
        val ftTTL = SyncManager.mDeviceConfigRepository.getMStoreFtTTL()
        SyncHelper.markMessagesAsDeleted(messageIds, chatTTL, ftTTL)

        // abort file upload
        DaasManager.messagingAPI.cancelFTUploadRequest(messageId)

        // get objectId
        val message = MessageManager.getMessagesRepositoryInstance().getMessage(messageId)
        // With a null or empty objectId, only the IMDN lookup runs and no remote delete is sent by
        // this call.
        val messageObjectId = message.messagesEntity.objectId

        // no objectId yet: look the message object up by its IMDN id instead
        if (messageObjectId.isNullOrEmpty()) {
            SyncApiRepo.getMessageObjectByIMDNID(
                message.messagesEntity.messageImdn,
                message.messagesEntity.lineId,
                message.messagesEntity.id
            )
            return
        }

        SyncManager.getAllRegisteredLines().forEach { lineId ->
            SyncHelper.getDeletedMessagesObjectIds(lineId)?.let { deletedObjectIds ->
                val filteredDeletedObjectIds = deletedObjectIds.filter { !it.isNullOrEmpty() }
                if (filteredDeletedObjectIds.isNotEmpty()) {
                    SyncApiRepo.deleteMessages(filteredDeletedObjectIds.toMutableList(), lineId)
                }
            }
        }
    }
}
