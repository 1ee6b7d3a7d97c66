package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody

/**
 * Creates and sends an http request for updating the lineId's message store to show the status of the message
 *
 * @param readMessageLogBody POJO that contains the API body
 * @param objectIds ids of the messages to be updated
 * @param lineId line Id of the associated line
 */
internal fun sendReadMessageLogsRequest(
    readMessageLogBody: DaasMessagingBody.SendMessageLogStatusRequestRoot,
    objectIds: List<String>,
    lineId: String
) {
    DaasManager.messagingAPI.readMessageLogs(
        daasResultObserver = MessageManager,
        readMessageLogsJson = MessageApiRepo.gson.toJson(readMessageLogBody).toString(),
        matchingRequestId = objectIds.joinToString("\$\$"),
        lineId = lineId
    )
}
