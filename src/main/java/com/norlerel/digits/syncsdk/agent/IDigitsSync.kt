/*
 * Contract for sync operations: delta syncs that are keyed by line ids, deletes that are keyed by
 * integer ids, and marking call logs read. Each method reports its outcome as a Boolean.
 */
package com.norlerel.digits.syncsdk.agent

interface IDigitsSync {
    fun deltaSyncThreads(lines: List<String>): Boolean
    fun deltaSyncMessages(threadId: Int, lineId: String): Boolean
    fun deltaSyncCallLogs(lines: List<String>): Boolean
    fun deltaSyncVoicemails(lines: List<String>): Boolean
    fun deltaSyncGreetings(lineId: String): Boolean
    fun deleteMessage(messageId: Int): Boolean
    fun deleteMessages(messageIds: List<Int>): Boolean
    fun deleteConversation(threadId: Int): Boolean
    fun deleteConversations(threadIds: List<Int>): Boolean
    /**
     * isMissedCallLog lets the implementation treat missed-call entries separately from other call
     * logs.
     */
    fun deleteCallLog(callLogId: Int, isMissedCallLog: Boolean): Boolean
    fun deleteCallLogs(callLogIds: List<Int>): Boolean
    fun readCallLogs(lineIds: List<String>): Boolean
}
