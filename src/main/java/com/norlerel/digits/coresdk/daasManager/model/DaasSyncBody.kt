/*
 * Declares plain request and response data holders for a sync service, grouped as nested classes
 * of an interface that has no members of its own. Requests carry line lists, optional date bounds,
 * page sizes and nullable cursor strings. Results carry lists of conversations, messages or call
 * log entries plus a cursor string. Three entity classes replace the generated toString, passing
 * line ids, addresses, URLs and text through LoggingMaskUtil helpers with Logger.isDebugBuild() as
 * the second argument, so their log text depends on those helpers and the build type. Delete and
 * error responses are nested wrapper chains with no behaviour.
 */
package com.norlerel.digits.coresdk.daasManager.model

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * None of the nested classes implement this interface; it only serves as a namespace, so each
 * class is referenced as DaasSyncBody.Name.
 */
interface DaasSyncBody {
    /**
     * pageSize is an Int here and in SyncCallLogRequest but a String in both message requests, so
     * one page size value needs converting to build each kind.
     */
    data class SyncThreadsRequest(
        val earliestDate: String?,
        val latestDate: String?,
        val lines: List<String>,
        val pageSize: Int,
        val threadsCursor: String?
    )

    /**
     * Has no page size or date range; the lower bound is a single nullable minTimeStamp string,
     * and no timestamp format is checked at construction.
     */
    data class DeltaSyncRequest(
        val lines: List<String>,
        val minTimeStamp: String?,
        val threadsCursor: String?
    )

    data class DeltaSyncMessagesRequest(
        val minTimeStamp: String?,
        val msgCursor: String?,
        val pageSize: String,
        val threadId: String?
    )

    /**
     * Matches SyncThreadsRequest field for field except for the cursor name.
     */
    data class SyncCallLogRequest(
        val earliestDate: String?,
        val latestDate: String?,
        val lines: List<String>,
        val pageSize: Int,
        val callLogCursor: String?
    )

    data class DeltaSyncCallLogRequest(
        val minTimeStamp: String?,
        val lines: List<String>,
        val callLogCursor: String?
    )

    data class GetLatestRequest(
        val threadId: String
    )

    /**
     * threadId is non-null here, while DeltaSyncMessagesRequest allows a null threadId; the cursor
     * may be null in both.
     */
    data class SyncMessagesRequest(
        val msgCursor: String?,
        val pageSize: String,
        val threadId: String
    )

    /**
     * The list property is capitalised as Conversation and is nullable, so a missing list is
     * distinct from an empty one.
     */
    data class SyncThreadsResult(
        val Conversation: List<SyncConversationObj>?,
        val threadsCursor: String?
    )

    /**
     * Here the cursor is a non-null String while the message list may be null, the reverse of the
     * thread result's nullability.
     */
    data class SyncMessagesResult(
        val message: List<SyncMessageObj>?,
        val msgsCursor: String
    )

    data class SyncCallLogObj(
        val lineId: String,
        val resourceUrl: String,
        val messageContext: String,
        val from: String,
        val to: String,
        val callType: String,
        val direction: String,
        val startTimestamp: String,
        val duration: String?,
        val flags: String
    ){
        // lineId, from and to go through maskMsisdn and resourceUrl through maskUrl, each with the
        // debug-build flag. messageContext, callType, direction, startTimestamp, duration and
        // flags are printed as they are, and a null duration prints as null.
        override fun toString(): String {
            return "SyncCallLogObj(lineId='${
                LoggingMaskUtil.maskMsisdn(
                    lineId,
                    Logger.isDebugBuild()
                )
            }', resourceUrl='${
                LoggingMaskUtil.maskUrl(
                    resourceUrl,
                    Logger.isDebugBuild()
                )
            }'," +
                    " messageContext='$messageContext', from='${LoggingMaskUtil.maskMsisdn(from,
                        Logger.isDebugBuild())}'," +
                    " to='${LoggingMaskUtil.maskMsisdn(to, Logger.isDebugBuild())}', callType='$callType', direction='$direction',"+
                    " startTimestamp='$startTimestamp', duration=$duration, flags='$flags')"
        }
    }

    /**
     * callLog is declared non-null, unlike the lists in the thread and message results.
     */
    data class SyncCallLogResult(
        val callLog: List<SyncCallLogObj>,
        val callLogCursor: String?
    )

    data class SyncConversationObj(
        val threadId: String,
        val contributionId: String,
        val conversationId: String,
        val resourceUrl: String?,
        val lineId: String,
        val recipients: List<String>,
        val timestamp: String,
        val isDeleted: Boolean?,
        val isGroup: Boolean,
        val lastfocussessionid: String?,
        val messages: List<SyncMessageObj>?,
        val unread_count: Int?,
        val groupChatType: String?
    ){

        /**
         * A null resourceUrl becomes an empty string before maskUrl, and each recipient is passed
         * separately. messages prints through List.toString, which calls SyncMessageObj.toString
         * on each element, so message fields also go through that class's helpers; a null list
         * prints as null.
         */
        override fun toString(): String {
            return "SyncConversationObj[" +
                    "threadId=${threadId}," +
                    "contributionId=${contributionId}," +
                    "resourceUrl=${LoggingMaskUtil.maskUrl(resourceUrl?:"",
                        Logger.isDebugBuild())}," +
                    "lineId=${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}," +
                    "recipients=${recipients.map { 
                        LoggingMaskUtil.maskMsisdn(it, 
            Logger.isDebugBuild()) }}," +
                    "timestamp=${timestamp}," +
                    "isDeleted=${isDeleted}," +
                    "isGroup=${isGroup}," +
                    "lastfocussessionid=${lastfocussessionid}," +
                    "messages=${messages}," +
                    "unread_count=${unread_count}," +
                    "conversationId=${conversationId}," +
                    "groupChatType=${groupChatType}" +
                    "]"
        }
    }

    /**
     * body, from and subject are var. Data class equals and hashCode use current values, so
     * changing one while the object is in a hash-based collection breaks lookups.
     */
    data class SyncMessageObj(
        val imdn: MessageImdnObj?,
        val imdnMsgId: String?,
        val asCpmGroup: Boolean?,
        var body: String?,
        val conversationId: String,
        val correlationId: String?,
        val contributionId: String,
        val direction: String,
        val flags: String,
        var from: String,
        val to: List<String>,
        val location: String?,
        val messageContext: String,
        val payloadContentType: String?,
        val payloadUrl: String,
        val resourceUrl: String,
        var subject: String?,
        val timestamp: String,
        val groupType: String
    ){
        /**
         * A null body or location becomes an empty string before maskText. imdn prints through
         * MessageImdnObj's generated toString, and subject, ids and timestamp are appended
         * directly.
         */
        override fun toString(): String {
            return "SyncMessageObj[" +
                "imdn=${imdn}," +
                "imdnMsgId=${imdnMsgId}," +
                "asCpmGroup=${asCpmGroup}," +
                "body=${LoggingMaskUtil.maskText(body?:"", Logger.isDebugBuild())}," +
                "correlationId=${correlationId}," +
                "contributionId=${contributionId}," +
                "direction=${direction}," +
                "flags=${flags}," +
                "from=${LoggingMaskUtil.maskMsisdn(from, Logger.isDebugBuild())}," +
                "to=${to.map { 
                    LoggingMaskUtil.maskMsisdn(it, 
                    Logger.isDebugBuild()) }}," +
                "location=${LoggingMaskUtil.maskText(location?:"", Logger.isDebugBuild())}," +
                "messageContext=${messageContext}," +
                "payloadContentType=${payloadContentType}," +
                "payloadUrl=${LoggingMaskUtil.maskUrl(payloadUrl, Logger.isDebugBuild())}," +
                "resourceUrl=${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild())}," +
                "subject=${subject}," +
                "conversationId=${conversationId}," +
                "timestamp=${timestamp}," +
                "groupType=${groupType}" +
                "]"
        }
    }

    /**
     * Both lists are nullable, so a null list can be told apart from an empty one.
     */
    data class MessageImdnObj(
        val read: List<String>?,
        val delivered: List<String>?
    )

    data class DeleteRequestBodyRoot(
        val objectIds: List<String>
    )

    /**
     * Same shape as DeleteRequestBodyRoot: a single non-null list of object id strings.
     */
    data class SendCallLogStatusRequestRoot(
        val objectIds: List<String>
    )

    /**
     * This is the root of the chain DeleteResponseRoot, DeleteResponse, list of
     * DeleteResponseData. Every level is nullable, so readers need a null check at each step.
     */
    data class DeleteResponseRoot(
        val bulkResponseList: DeleteResponse?
    )

    data class DeleteResponse(
        val response: List<DeleteResponseData>?
    )

    /**
     * Nothing here forces exactly one of success or failure to be set, so either or both may be
     * null.
     */
    data class DeleteResponseData(
        val code: String?,
        val success: DeleteSuccess?,
        val failure: ServiceExceptionRoot?
    )

    data class DeleteSuccess(
        val resourceURL: String?
    )

    /**
     * Adds one more wrapper level; messageId, text and variables inside are all nullable.
     */
    data class ServiceExceptionRoot(
        val serviceException: ServiceException?
    )

    data class ServiceException(
        val messageId: String?,
        val text: String?,
        val variables: List<String>?
    )

    /**
     * The snake_case names appear as-is in the generated toString.
     */
    data class SyncError(
        val error_code: String,
        val error_message: String,
        val system_message: String
    )

    data class SyncErrorList(
        val errors: List<SyncError>
    )

    /**
     * This is the root of a two-level chain, SyncErrorList holding the list itself. Unlike the
     * delete chain, no level is nullable.
     */
    data class SyncErrorResponseRoot(
        val errors: SyncErrorList
    )
}
