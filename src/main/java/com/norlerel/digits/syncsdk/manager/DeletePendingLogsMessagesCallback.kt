package com.norlerel.digits.syncsdk.manager

/**
 * Callback for the bulk delete messages.
 * @param lineId Line Id on which we are executing bulk delete.
 * */
internal class DeletePendingLogsMessagesCallback(private val lineId: String) :
    (List<String>) -> Unit {
    override fun invoke(objectIdList: List<String>) {
        // Drops null or empty object ids. The filter makes a copy, so the chunk list is not kept
        // after this call.
        val nonEmptyObjectId = objectIdList.filter {
            it.isNullOrEmpty().not()
        }.toMutableList()

        if (nonEmptyObjectId.isNotEmpty()) {
            SyncApiRepo.deleteMessages(
                nonEmptyObjectId,
                lineId
            )
        }
    }

}
