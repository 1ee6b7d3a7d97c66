/*
 * Wraps a conversation as a function that passes message ids to MessageApiRepo.readMessageLogs and
 * returns its Boolean result.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation

class ReadMessageLogsFunction(private val conversation: Conversation) : (List<String>) -> Boolean {
    override fun invoke(idsToRead: List<String>): Boolean {
        val array = ArrayList<String>()
        array.addAll(idsToRead)

        // A null lineId is passed on as an empty string.
        return MessageApiRepo.readMessageLogs(array, conversation.lineId ?: "")
    }

}
