package com.norlerel.digits.messagingsdk.message.helper

import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo

/**
 * Copies the given message ids and passes them with the line id to [MessageApiRepo.readMessageLogs]
 * @param  messageIds - ids of the messages to mark as read
 * @param lineId - identifies the selected line
 * @return the result of [MessageApiRepo.readMessageLogs]
 */
fun readMessageLogsForLine(lineId: String, messageIds: List<String>): Boolean {
    // Copies the ids into a new ArrayList, so the callee gets its own mutable list and the
    // caller's list is not shared.
    val messageIdsList = ArrayList<String>()
    messageIdsList.addAll(messageIds)
    return MessageApiRepo.readMessageLogs(messageIdsList, lineId)
}
