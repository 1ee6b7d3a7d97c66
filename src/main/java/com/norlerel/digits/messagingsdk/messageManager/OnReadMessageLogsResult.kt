package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper

suspend fun readMessageLogs(matchingRequestId : String,
                                           status: Int) {

    // the request id carries the object ids joined by "$$"
    val messageIdList = matchingRequestId.split("\$\$")
    val updateStatus = MessageHelper.markMessageLogsAsRemoteRead(messageIdList, status)

    MsgSdkLog.i(MessageManager.TAG, "onReadMessageLogsResult(), " +
            "objectIds:$matchingRequestId, displayStatus:${status}, updateStatus:$updateStatus")
}
