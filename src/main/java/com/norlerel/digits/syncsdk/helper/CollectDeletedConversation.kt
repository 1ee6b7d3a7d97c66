package com.norlerel.digits.syncsdk.helper

/**
 * Deletes the conversation with the given id from the messages repository.
 */
internal suspend fun collectDeletedConversation(deletedConvId: Int) {
    val messagingRepository = SyncHelper.messageManager.getMessagesRepositoryInstance()

    // This is a suspend call, so it must run inside a coroutine.
    messagingRepository.deleteConversationsById(deletedConvId)
}
