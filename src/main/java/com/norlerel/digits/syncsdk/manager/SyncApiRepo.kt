package com.norlerel.digits.syncsdk.manager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.util.SyncUtils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Repository for handling Sync API operations and requests
 */
object SyncApiRepo {

    /** Gson instance for JSON serialization/deserialization */
    val gson: Gson =
        GsonBuilder()
            .disableHtmlEscaping()
            .create()

    private const val TAG = "SyncApiRepo"

    /**
     * Sync conversation threads for a given line ID.
     * @param lines List of line IDs
     * @param threadsCursor Cursor for pagination
     * @param mintimeStamp Minimum timestamp for sync
     * @param latestTimeStamp Latest timestamp for sync
     * @param userInitiated Whether the sync was initiated by the user
     * @param fullSyncRetry Whether this is a full sync retry
     * @return Boolean indicating success or failure
     */
    fun syncThreads(
        lines: List<String>,
        threadsCursor: String?,
        mintimeStamp: String?,
        latestTimeStamp: String?,
        userInitiated: Boolean,
        fullSyncRetry: Boolean
    ): Boolean {
        SyncSdkLog.d(TAG, "syncThreads lines: ${LoggingMaskUtil.maskText(lines.toString(), Logger.isDebugBuild())}")
        if (lines.isEmpty()) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            val minTimeStamp = mintimeStamp?.let { SyncUtils.getDateTimeMsTZ(it.toLong()) }
            val maxTimeStamp = latestTimeStamp?.let { SyncUtils.getDateTimeMsTZ(it.toLong()) }
            val formattedTelUri = mutableListOf(SyncUtils.formatLineIdToTelUri(lines[0]))
            val requestPayload = DaasSyncBody.SyncThreadsRequest(
                minTimeStamp,
                maxTimeStamp,
                formattedTelUri,
                50,
                threadsCursor
            )
            DaasManager.syncApi.syncThreads(
                lines,
                SyncManager,
                gson.toJson(requestPayload).toString(),
                if (lines.isNotEmpty()) lines[0] else UUID.randomUUID().toString(),
                userInitiated = userInitiated,
                retryCount = 0,
                fullSyncRetry = fullSyncRetry
            )
        }

        return true
    }

    /**
     * Sync messages for a given thread ID.
     * @param msgCursor Cursor for pagination
     * @param threadId Thread ID to sync messages
     * @param userInitiated Whether the sync was initiated by the user
     * @param delta Whether this is a delta sync
     * @param fullSyncRetry Whether this is a full sync retry
     * @return Boolean indicating success or failure
     */
    fun syncMessages(
        msgCursor: String?,
        threadId: String,
        userInitiated: Boolean,
        delta: Boolean = false,
        fullSyncRetry: Boolean
    ): Boolean {
        SyncSdkLog.d(TAG, "syncMessages")

        if (threadId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                val requestPayload = DaasSyncBody.SyncMessagesRequest(
                    msgCursor, "50", threadId
                )

                DaasManager.syncApi.syncMessages(
                    SyncManager,
                    gson.toJson(requestPayload).toString(),
                    threadId,
                    userInitiated = userInitiated,
                    delta = delta,
                    retryCount = 0,
                    fullSyncRetry = fullSyncRetry
                )
            }
        } else {
            return false
        }

        return true
    }

    /**
     * Delta sync messages for a given thread ID.
     * @param mintimeStamp Minimum timestamp for sync
     * @param msgCursor Cursor for pagination
     * @param threadId Thread ID to sync messages; with none nothing is sent and false is returned
     * @param userInitiated Whether the sync was initiated by the user
     * @return Boolean indicating success or failure
     */
    fun deltaSyncMessages(
        mintimeStamp: String?,
        msgCursor: String?,
        threadId: String?,
        userInitiated: Boolean
    ): Boolean {
        SyncSdkLog.d(TAG, "deltaSyncMessages")

        if (!threadId.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                val minTimeStamp = mintimeStamp?.let { SyncUtils.getDateTimeMsTZ(it.toLong()) }
                val requestPayload = DaasSyncBody.DeltaSyncMessagesRequest(
                    minTimeStamp, msgCursor,
                    "50", threadId
                )
                DaasManager.syncApi.deltaSyncMessages(
                    SyncManager,
                    gson.toJson(requestPayload).toString(),
                    threadId,
                    userInitiated = userInitiated
                )
            }
        } else {
            return false
        }

        return true
    }


    /**
     * deltaSync of threads.
     * @param lines List of line IDs
     * @param mintimeStamp Minimum timestamp for sync
     * @param threadsCursor Cursor for pagination
     * @param userInitiated Whether the sync was initiated by the user
     */
    fun deltaSyncThreads(
        lines: List<String>,
        mintimeStamp: String?,
        threadsCursor: String?,
        userInitiated: Boolean
    ): Boolean {
        SyncSdkLog.d(TAG, "deltaSyncThreads lines: $lines mintimeStamp: $mintimeStamp threadsCursor: $threadsCursor")

        if (lines.isEmpty()) {
            return false
        }

        CoroutineScope(Dispatchers.IO).launch {
            val formattedTelUri = mutableListOf(SyncUtils.formatLineIdToTelUri(lines[0]))
            val minTimeStamp = mintimeStamp?.let { SyncUtils.getDateTimeMsTZ(it.toLong()) }
            val requestPayload = DaasSyncBody.DeltaSyncRequest(
                formattedTelUri, minTimeStamp, threadsCursor
            )
            DaasManager.syncApi.deltaSyncThreads(
                lines,
                SyncManager,
                gson.toJson(requestPayload).toString(),
                if (lines.isNotEmpty()) lines[0] else UUID.randomUUID().toString(),
                userInitiated = userInitiated
            )
        }


        return true
    }

    /** Fetches the latest state of a thread.
     * @param threadId Thread ID to get latest thread
     * @return Boolean indicating success or failure
     */
    fun getLatestThread(threadId: String): Boolean {
        SyncSdkLog.d(TAG, "getLatestThread threadId: $threadId")

        if (threadId.isEmpty()) {
            return false
        }

        CoroutineScope(Dispatchers.IO).launch {
            val requestPayload = DaasSyncBody.GetLatestRequest(threadId)
            DaasManager.syncApi.getLatestSyncThread(
                SyncManager, gson.toJson(requestPayload).toString(), threadId
            )
        }
        return true
    }

    /** Sync call logs for given line IDs.
     * @param lines List of line IDs
     * @param callLogCursor Cursor for pagination
     * @param mintimeStamp Minimum timestamp for sync
     * @param latestTimeStamp Latest timestamp for sync
     * @param userInitiated Whether the sync was initiated by the user
     * @return Boolean indicating success or failure
     */
    fun syncCallLogs(
        lines: List<String>,
        callLogCursor: String?,
        mintimeStamp: String?,
        latestTimeStamp: String?,
        userInitiated: Boolean
    ): Boolean {
        SyncSdkLog.d(
            TAG,
            "syncCallLogs lines: ${
                LoggingMaskUtil.maskText(
                    lines.toString(),
                    Logger.isDebugBuild()
                )
            }, callLogCursor: $callLogCursor, mintimeStamp: $mintimeStamp, latestTimeStamp: $latestTimeStamp"
        )

        if (lines.isEmpty()) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            val minTimeStamp = mintimeStamp?.let { SyncUtils.getDateTimeMsTZ(it.toLong()) }
            val maxTimeStamp = latestTimeStamp?.let { SyncUtils.getDateTimeMsTZ(it.toLong()) }
            val formattedTelUri = mutableListOf(SyncUtils.formatLineIdToTelUri(lines[0]))
            val requestPayload = DaasSyncBody.SyncCallLogRequest(
                minTimeStamp,
                maxTimeStamp,
                formattedTelUri,
                50,
                callLogCursor
            )
            DaasManager.syncApi.syncCallLogs(
                SyncManager,
                gson.toJson(requestPayload).toString(),
                if (lines.isNotEmpty()) lines[0] else UUID.randomUUID().toString(),
                userInitiated = userInitiated
            )
        }

        return true

    }

    /** Delta sync call logs for given line IDs.
     * @param lines List of line IDs
     * @param callLogCursor Cursor for pagination
     * @param mintimeStamp Minimum timestamp for sync
     * @param userInitiated Whether the sync was initiated by the user
     * @return Boolean indicating success or failure
     */
    fun deltaSyncCallLogs(
        lines: List<String>,
        callLogCursor: String?,
        mintimeStamp: String?,
        userInitiated: Boolean
    ): Boolean {
        SyncSdkLog.d(
            TAG,
            "delatSyncCallLogs lines: ${
                LoggingMaskUtil.maskText(
                    lines.toString(),
                    Logger.isDebugBuild()
                )
            }"
        )

        if (lines.isEmpty()) {
            return false
        }

        CoroutineScope(Dispatchers.IO).launch {
            val minTimeStamp = mintimeStamp?.let { SyncUtils.getDateTimeMsTZ(it.toLong()) }
            val formattedTelUri = mutableListOf(SyncUtils.formatLineIdToTelUri(lines[0]))
            val requestPayload = DaasSyncBody.DeltaSyncCallLogRequest(
                minTimeStamp,
                formattedTelUri,
                callLogCursor
            )
            DaasManager.syncApi.deltaSyncCallLogs(
                SyncManager,
                gson.toJson(requestPayload).toString(),
                if (lines.isNotEmpty()) lines[0] else UUID.randomUUID().toString(),
                userInitiated = userInitiated
            )

        }

        return true
    }

    /**
     * Delete conversations for given conversation IDs and line ID.
     * @param objectIds List of conversation IDs to delete
     * @param lineId Line ID to delete conversations from
     * @return Boolean indicating success or failure
     */
    fun deleteConversations(objectIds: List<String>, lineId: String): Boolean {
        SyncSdkLog.d(TAG, "deleteConversations ")

        if (objectIds.isEmpty()) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            DaasManager.syncApi.deleteLogs(
                SyncManager,
                gson.toJson(buildDeleteJsonBody(objectIds)).toString(),
                matchingRequestId = lineId,
                folder = "Threads"
            )
        }

        return true
    }

    /**
     * Delete messages for given message IDs and line ID.
     * @param objectIds List of message IDs to delete
     * @param lineId Line ID to delete messages from
     * @return Boolean indicating success or failure
     */
    fun deleteMessages(objectIds: List<String>, lineId: String): Boolean {
        SyncSdkLog.d(TAG, "deleteMessages ")

        if (objectIds.isEmpty()) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            DaasManager.syncApi.deleteLogs(
                SyncManager,
                gson.toJson(buildDeleteJsonBody(objectIds)).toString(),
                matchingRequestId = lineId,
                folder = "messaging"
            )
        }

        return true
    }

    /** Delete call logs for given call log IDs and line ID.
     * @param objectIds List of call log IDs to delete
     * @param lineId Line ID to delete call logs from
     * @return Boolean indicating success or failure
     */
    fun deleteCallLogs(objectIds: List<String>, lineId: String): Boolean {

        SyncSdkLog.d(TAG, "deleteCallLogs ")

        if (objectIds.isEmpty()) {
            return false
        }

        CoroutineScope(Dispatchers.IO).launch {
            DaasManager.syncApi.deleteLogs(
                SyncManager,
                gson.toJson(buildDeleteJsonBody(objectIds)).toString(),
                matchingRequestId = lineId,
                folder = "callLog"
            )
        }

        return true
    }

    /** Read call logs for given object IDs and line ID.
     * @param objectIds List of message IDs to read
     * @param lineId Line ID to read call logs from
     * @return Boolean indicating success or failure
     */
    fun readCallLogs(objectIds: List<String>, lineId: String): Boolean {

        SyncSdkLog.d(TAG, "readCallLog ")
        if (objectIds.isEmpty()) {
            return false
        }
        if (lineId.isEmpty()) {
            return false
        }

        val requestPayload = DaasSyncBody.SendCallLogStatusRequestRoot(objectIds)
        CoroutineScope(Dispatchers.IO).launch {
            DaasManager.syncApi.readCallLogs(
                SyncManager,
                gson.toJson(requestPayload).toString(),
                objectIds.joinToString("\$\$"),
                lineId = lineId
            )
        }
        return true
    }

    private fun buildDeleteJsonBody(resourceUrls: List<String>): DaasSyncBody.DeleteRequestBodyRoot {
        return DaasSyncBody.DeleteRequestBodyRoot(resourceUrls)
    }

    /**
     * Sends a failed request for retry, if applicable.
     * This method checks if the request can be retried based on the request type and line ID.
     *
     * @param requestType Type of the failed request (e.g., "messaging", "Threads", etc.)
     * @param requestBody Body of the request to be retried
     * @param matchingRequestId ID of the request to match with the failed request
     * @param userInitiated Whether the request was initiated by the user
     * @param retryCount Current retry count
     * @param lineId Line ID associated with the request (optional)
     */
    fun sendFailedRequest(
        requestType: String,
        requestBody: String?,
        matchingRequestId: String,
        userInitiated: Boolean,
        retryCount: Int = 0,
        lineId: String? = null,
        fullSyncRetry: Boolean,
        registeredLines: List<String>
    ) {
        SyncSdkLog.d(
            TAG,
            "sendFailedRequest($requestType, $requestBody, $matchingRequestId)"
        )
        if (matchingRequestId.isEmpty() || requestBody.isNullOrEmpty()) {
            return
        }

        SyncSdkLog.d(
            TAG,
            "sendFailedRequest() == lineId: ${
                LoggingMaskUtil.maskText(
                    lineId ?: "",
                    Logger.isDebugBuild()
                )
            } Registered Lines: ${
                LoggingMaskUtil.maskText(
                    registeredLines.toString(),
                    Logger.isDebugBuild()
                )
            }"
        )
        // For lineId specific requests if lineId is not in registered lines, dont proceed.
        if (lineId.isNullOrEmpty() || !registeredLines.contains(lineId)) {
            return
        }

        when (requestType) {
            "messaging" -> {
                DaasManager.syncApi.syncMessages(
                    SyncManager,
                    requestBody,
                    matchingRequestId,
                    userInitiated = userInitiated,
                    delta = false,
                    retryCount = retryCount,
                    fullSyncRetry = fullSyncRetry
                )
            }

            "deltaSyncMessaging" -> {
                DaasManager.syncApi.deltaSyncMessages(
                    SyncManager,
                    requestBody,
                    matchingRequestId,
                    userInitiated = userInitiated,
                    retryCount = retryCount
                )
            }

            "Threads" -> {
                DaasManager.syncApi.syncThreads(
                    lines = mutableListOf(matchingRequestId),
                    SyncManager,
                    requestBody,
                    matchingRequestId,
                    userInitiated = userInitiated,
                    retryCount = retryCount,
                    fullSyncRetry = fullSyncRetry
                )
            }

            "deltaSyncThreads" -> {
                DaasManager.syncApi.deltaSyncThreads(
                    lines = mutableListOf(matchingRequestId),
                    SyncManager,
                    requestBody,
                    matchingRequestId,
                    userInitiated = userInitiated,
                    retryCount = retryCount
                )
            }

            "callLog" -> {
                DaasManager.syncApi.syncCallLogs(
                    SyncManager, requestBody, matchingRequestId,
                    userInitiated = userInitiated, retryCount = retryCount
                )
            }

            "deltaSyncCallLog" -> {
                DaasManager.syncApi.deltaSyncCallLogs(
                    SyncManager, requestBody, matchingRequestId,
                    userInitiated = userInitiated, retryCount = retryCount
                )
            }

            "deleteSyncMessaging" -> {
                DaasManager.syncApi.deleteLogs(
                    SyncManager,
                    requestBody,
                    matchingRequestId,
                    folder = "messaging",
                    retryCount = retryCount
                )
            }

            "deleteSyncThreads" -> {
                DaasManager.syncApi.deleteLogs(
                    SyncManager,
                    requestBody,
                    matchingRequestId,
                    folder = "Threads",
                    retryCount = retryCount
                )
            }

            "deleteSyncCallLog" -> {
                DaasManager.syncApi.deleteLogs(
                    SyncManager,
                    requestBody,
                    matchingRequestId,
                    folder = "callLog",
                    retryCount = retryCount
                )
            }

            "readCallLog" -> {
                DaasManager.syncApi.readCallLogs(
                    SyncManager,
                    requestBody,
                    matchingRequestId,
                    lineId = lineId.toString(),
                    retryCount = retryCount
                )
            }

            else -> {
            }
        }

    }

    /** This method retrieves a message object by its IMDN (Internet Message Disposition Notification) ID.
     * It performs the retrieval asynchronously and reports the result to SyncManager.
     * @param messageImdn The IMDN ID of the message to retrieve.
     * @param lineId The line ID associated with the message.
     * @param messageId The unique identifier for the message.
     * @param httpFtPayloadUrls Whether to include HTTP file transfer payload URLs in the response.
     */
    fun getMessageObjectByIMDNID(
        messageImdn: String?,
        lineId: String?, messageId: Int, httpFtPayloadUrls: Boolean = false
    ) {
        SyncSdkLog.d(
            TAG,
            "getMessageObjectByIMDNID(), messageImdn:$messageImdn, lineId:$${
                LoggingMaskUtil.maskMsisdn(
                    lineId ?: "",
                    Logger.isDebugBuild()
                )
            }, messageId:$messageId, httpFtPayloadUrls:$httpFtPayloadUrls"
        )
        CoroutineScope(Dispatchers.IO).launch {
            DaasManager.syncApi.getMessageObjectByIMDNID(
                messageImdn,
                lineId,
                SyncManager,
                messageId,
                httpFtPayloadUrls
            )

        }
    }
}
