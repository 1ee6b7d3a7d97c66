/*
 * Implements IDigitsSync by logging each call and then passing it to the SyncManager singleton.
 * The Boolean from the manager is returned unchanged. Line ids are masked with LoggingMaskUtil
 * before logging, using the Logger.isDebugBuild() flag. Integer ids are logged as they are.
 */
package com.norlerel.digits.syncsdk.agent

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.manager.SyncManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil.maskMsisdn
import com.valsaro.kahuna.logging.util.LoggingMaskUtil.maskText

class SyncAgent : IDigitsSync {
    /**
     * simpleName has a nullable type, so each log call uses TAG!!. For this named class the value
     * is "SyncAgent".
     */
    private val TAG = SyncAgent::class.simpleName

    /**
     * Holds the SyncManager object, so every SyncAgent instance shares the same manager state.
     */
    private var syncManager: SyncManager =
        SyncManager

    override fun deltaSyncThreads(lines: List<String>): Boolean {
        // The list is turned into a string, for example "[a, b]", and the whole string is masked
        // as text.
        SyncSdkLog.i(TAG!!, "deltaSyncThreads lines = " + maskText(lines.toString(), Logger.isDebugBuild()))
        return syncManager.deltaSyncThreads(lines)
    }

    override fun deltaSyncMessages(threadId: Int, lineId: String): Boolean {
        // A single line id is masked with maskMsisdn rather than maskText.
        SyncSdkLog.i(TAG!!, "deltaSyncMessages threadId = "  + threadId + " linedId = " + maskMsisdn(lineId, Logger.isDebugBuild()))
        return syncManager.deltaSyncMessages(threadId, lineId)
    }

    override fun deltaSyncCallLogs(lines: List<String>): Boolean {
        SyncSdkLog.i(TAG!!, "deltaSyncCallLogs lines = " + maskText(lines.toString(), Logger.isDebugBuild()))
        return syncManager.deltaSyncCallLogs(lines)
    }

    override fun deltaSyncVoicemails(lines: List<String>): Boolean {
        SyncSdkLog.i(TAG!!, "deltaSyncVoicemails lines = " + maskText(lines.toString(), Logger.isDebugBuild()))
        return syncManager.deltaSyncVoicemails(lines)
    }

    override fun deltaSyncGreetings(lineId: String): Boolean {
        SyncSdkLog.i(TAG!!, "deltaSyncGreetings linedId = " + maskMsisdn(lineId, Logger.isDebugBuild()))
        return syncManager.deltaSyncGreetings(lineId)
    }

    override fun deleteMessage(messageId: Int): Boolean {
        // Message, thread and call-log ids are plain integers and are logged without masking.
        SyncSdkLog.i(TAG!!, "deleteMessage messageId = " + messageId)
        return syncManager.deleteMessage(messageId)
    }

    override fun deleteMessages(messageIds: List<Int>): Boolean {
        SyncSdkLog.i(TAG!!, "deleteMessages messageIds = " + messageIds)
        return syncManager.deleteMessages(messageIds)
    }

    override fun deleteConversation(threadId: Int): Boolean {
        SyncSdkLog.i(TAG!!, "deleteConversation threadId = " + threadId)
        return syncManager.deleteConversation(threadId)
    }

    override fun deleteConversations(threadIds: List<Int>): Boolean {
        SyncSdkLog.i(TAG!!, "deleteConversations threadIds = " + threadIds)
        return syncManager.deleteConversations(threadIds)
    }

    override fun deleteCallLog(callLogId: Int, isMissedCallLog: Boolean): Boolean {
        SyncSdkLog.i(TAG!!, "deleteCallLog callLogId = " + callLogId)
        // isMissedCallLog is passed to the manager but is not written to the log.
        return syncManager.deleteCallLog(callLogId, isMissedCallLog)
    }

    override fun deleteCallLogs(callLogIds: List<Int>): Boolean {
        SyncSdkLog.i(TAG!!, "deleteCallLogs callLogIds = " + callLogIds)
        return syncManager.deleteCallLogs(callLogIds)
    }

    override fun readCallLogs(lineIds: List<String>): Boolean {
        // The log label reads "readCallLog", while the method name is readCallLogs.
        SyncSdkLog.i(TAG!!, "readCallLog lineIds = " + maskText(lineIds.toString(), Logger.isDebugBuild()))
        return syncManager.readCallLogs(lineIds);
    }
}
