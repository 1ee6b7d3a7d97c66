package com.norlerel.digits.syncsdk.manager

/**
 * Callback for the bulk delete call logs.
 * @param lineId Line Id on which we are executing bulk delete.
 * */
 internal class DeletePendingLogsCallLogsCallback(private val lineId: String) :
    (List<String>) -> Unit {
    override fun invoke(objectIdsList: List<String>) {
         // Drops null or empty object ids. The filter makes a copy, so the chunk list is not kept
         // after this call.
         val nonEmptyObjectId = objectIdsList.filter {
            it.isNullOrEmpty().not()
        }.toMutableList()

         if (nonEmptyObjectId.isNotEmpty()) {
            SyncApiRepo.deleteCallLogs(
                nonEmptyObjectId,
                lineId
            )

        }
    }
}
