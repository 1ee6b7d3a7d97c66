/*
 * Deletes one batch of conversation object ids on a fixed line and returns the API's Boolean
 * result.
 */
package com.norlerel.digits.syncsdk.manager

internal class DeleteConversationsChunkAction(
    private val lineId: String
) : (List<String>) -> Boolean {

    override fun invoke(chunk: List<String>): Boolean =
        SyncApiRepo.deleteConversations(ArrayList(chunk), lineId)
}
