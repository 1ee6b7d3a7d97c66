/*
 * Defines the contract through which sync and delete requests report their outcome to an observer.
 * Each method receives a success flag, the HTTP code, a parsed body or parsed error, and a request
 * id that ties the result to the call that produced it. Most methods also echo the original
 * request JSON, a user-initiated flag and a retry count, so the observer has what it needs to
 * resubmit. SyncThreadsCallback calls onSyncThreadsResult from both its response path and its
 * failure path.
 */
package com.norlerel.digits.coresdk.daasManager

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.DeleteResponseRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncCallLogResult
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncErrorResponseRoot
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncMessagesResult
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody.SyncThreadsResult
import okhttp3.Headers
import okhttp3.ResponseBody

interface DaasSyncResult {
    /**
     * isDeltaSyncCallLog tells a delta call-log sync apart from a full one. requestBody defaults
     * to null, so callers may leave it out.
     */
    fun onCallLogSyncResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: SyncCallLogResult?,
        errorResponse: SyncErrorResponseRoot?,
        matchingRequestId: String,
        isDeltaSyncCallLog: Boolean,
        requestBody: String? = null,
        userInitiated: Boolean,
        retryCount: Int)

    /**
     * Unlike onDeltaSyncMessagesResult, this method carries both a delta flag and fullSyncRetry.
     */
    fun onSyncMessagesResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: SyncMessagesResult?,
        errorResponse: SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String? = null,
        userInitiated: Boolean,
        delta: Boolean,
        retryCount: Int,
        fullSyncRetry: Boolean)

    fun onDeltaSyncMessagesResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: SyncMessagesResult?,
        errorResponse: SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String? = null,
        userInitiated: Boolean,
        retryCount: Int)

    /**
     * As SyncThreadsCallback calls it, isSuccessful is true only when a body parsed. A transport
     * failure arrives as responseCode -1 with both the body and the error null.
     */
    fun onSyncThreadsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: SyncThreadsResult?,
        errorResponse: SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String? = null,
        userInitiated: Boolean,
        retryCount: Int,
        fullSyncRetry: Boolean
    )

    fun onDeltaSyncThreadsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: SyncThreadsResult?,
        errorResponse: SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String? = null,
        userInitiated: Boolean,
        retryCount: Int)

    /**
     * Carries no parsed body, only the error and the lineId the read applied to.
     */
    fun onReadCallLogsResult(isSuccessful: Boolean,
                             responseCode: Int,
                             errorResponse: SyncErrorResponseRoot?,
                             requestBody: String?,
                             matchingRequestId: String,
                             lineId: String,
                             retryCount: Int)

    fun onGetLatestSyncThreadResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: SyncThreadsResult?,
        errorResponse: SyncErrorResponseRoot?,
        matchingRequestId: String,
        retryCount: Int)

    /**
     * folder identifies which store the delete targeted.
     */
    fun onDeleteLogsResult(isSuccessful: Boolean,
                           responseCode: Int,
                           responseBody: DeleteResponseRoot?,
                           errorResponse: SyncErrorResponseRoot?,
                           matchingRequestId: String,
                           requestBody: String?,
                           folder: String,
                           retryCount: Int)

    /**
     * Unlike the other methods, this one passes the raw ResponseBody, message and Headers, gives
     * no parsed error, and uses an Int request id instead of a String.
     */
    fun onGetMessageObjectByIMDNIDResult(isSuccessful: Boolean,
                                         responseBody: ResponseBody?,
                                         responseCode: Int,
                                         responseMessage: String?,
                                         responseHeaders: Headers?,
                                         matchingRequestId: Int)
}
