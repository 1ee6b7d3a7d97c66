/*
 * Defines one Room row of the conversations table, holding per-conversation state such as the
 * line, the ids, the title, the participants, a preview of the last message, the unread and error
 * counters, the sync cursor and a draft. The companion Contract keeps the column names for
 * hand-written queries. Three of them are bound to properties through @ColumnInfo, and the rest
 * equal their property names, which Room uses by default. equals and hashCode cover the same 24
 * constructor fields, so they stay consistent. toString masks the sensitive text fields before
 * logging.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * The id defaults to 0, and because of autoGenerate Room treats that as unset and assigns a new
 * row id on insert. The nullable columns default to an empty string or 0, except messageCursor and
 * lastSyncDate, which default to null.
 */
@Entity(tableName = ConversationEntity.TABLE_NAME)
data class ConversationEntity constructor(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = ConversationEntity._ID)
        val id: Int = 0,
        var lineId: String? = "",
        var conversationId: String? = "",
        var conversationTitle: String? = "",
        var conversationIcon: String? = "",
        var sessionId: String? = "",
        var participants: String? = "",
        @ColumnInfo(name = ConversationEntity.CONVERSATION_CLOSED_OGC)
        var conversationClosedOGC: Int = 0,
        var threadType: Int? = 0,
        var resourceUrl: String? = "",
        var errorMsgSeen: Int? = 0,
        var unreadMessagesCount: Int? = 0,
        var lastMessage: String? = "",
        var fileUrl: String? = "",
        var messageTime: Long? = 0,
        var subject: String? = "",
        var messageCursor: String? = null,
        var syncThreadId: String? = "",
        var allErrorMsgSeen: Int = 0,
        var isDeleted: Int? = 0,
        @ColumnInfo(name = ConversationEntity.LAST_SYNC_DATE)
        var lastSyncDate: Long? = null,
        var lastMessageStatus: Int? = 0,
        var draftMessage: String? = "",
        var draftMessageTime: Long? = 0,
) {
    /**
     * Builds a one-line dump for logs. lineId, sessionId, resourceUrl, lastMessage, fileUrl and
     * draftMessage go through LoggingMaskUtil with the Logger.isDebugBuild() flag. Every other
     * field is printed raw, and a null prints as "null".
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("ConversationEntity[")
            append("id=").append(id).append(",")
            // A null lineId is masked as an empty string, so the log shows no difference between
            // null and empty; the other five masked fields are handled the same way.
            append("lineId=").append(LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())).append(",")
            append("conversationId=").append(conversationId).append(",")
            append("conversationTitle=").append(conversationTitle).append(",")
            append("conversationIcon=").append(conversationIcon).append(",")
            append("sessionId=").append(LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild())).append(",")
            append("participants=").append(participants).append(",")
            append("conversationClosedOGC=").append(conversationClosedOGC).append(",")
            append("threadType=").append(threadType).append(",")
            append("resourceUrl=").append(LoggingMaskUtil.maskUrl(resourceUrl ?: "", Logger.isDebugBuild())).append(",")
            append("errorMsgSeen=").append(errorMsgSeen).append(",")
            append("unreadMessagesCount=").append(unreadMessagesCount).append(",")
            append("lastMessage=").append(LoggingMaskUtil.maskText(lastMessage ?: "", Logger.isDebugBuild())).append(",")
            append("fileUrl=").append(LoggingMaskUtil.maskUrl(fileUrl ?: "", Logger.isDebugBuild())).append(",")
            append("messageTime=").append(messageTime).append(",")
            append("subject=").append(subject).append(",")
            append("messageCursor=").append(messageCursor).append(",")
            append("syncThreadId=").append(syncThreadId).append(",")
            append("allErrorMsgSeen=").append(allErrorMsgSeen).append(",")
            append("isDeleted=").append(isDeleted).append(",")
            append("lastSyncDate=").append(lastSyncDate).append(",")
            // draftMessageTime and lastMessageStatus are printed in a different order from the
            // constructor, so reading the output by position will go wrong.
            append("draftMessageTime=").append(draftMessageTime).append(",")
            append("lastMessageStatus=").append(lastMessageStatus).append(",")
            // draftMessage is the last entry, so it has no trailing comma before the closing
            // bracket.
            append("draftMessage=").append(LoggingMaskUtil.maskText(draftMessage ?: "", Logger.isDebugBuild()))
            append("]")
        }.toString()
    }

    /**
     * Compares the same fields as hashCode, one at a time, and returns false on the first
     * mismatch. Nullable fields use Kotlin's null-aware !=, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationEntity)
            return false
        // Because id is included, an unsaved copy with id 0 never equals its stored row once Room
        // has assigned a real id, even if every other field matches.
        if (id != other.id)
            return false
        // Every compared field is a var, so changing one after the entity is put in a hash-based
        // collection changes its equality and hash and the entry can no longer be found.
        if (lineId != other.lineId)
            return false
        if (conversationId != other.conversationId)
            return false
        if (conversationTitle != other.conversationTitle)
            return false
        if (conversationIcon != other.conversationIcon)
            return false
        if (sessionId != other.sessionId)
            return false
        if (participants != other.participants)
            return false
        if (conversationClosedOGC != other.conversationClosedOGC)
            return false
        if (threadType != other.threadType)
            return false
        if (resourceUrl != other.resourceUrl)
            return false
        if (errorMsgSeen != other.errorMsgSeen)
            return false
        if (unreadMessagesCount != other.unreadMessagesCount)
            return false
        if (lastMessage != other.lastMessage)
            return false
        if (fileUrl != other.fileUrl)
            return false
        if (messageTime != other.messageTime)
            return false
        if (subject != other.subject)
            return false
        if (messageCursor != other.messageCursor)
            return false
        if (syncThreadId != other.syncThreadId)
            return false
        if (allErrorMsgSeen != other.allErrorMsgSeen)
            return false
        if (isDeleted != other.isDeleted)
            return false
        if (lastSyncDate != other.lastSyncDate)
            return false
        if (lastMessageStatus != other.lastMessageStatus)
            return false
        if (draftMessage  != other.draftMessage)
            return false
        if (draftMessageTime != other.draftMessageTime)
            return false
        return true
    }

    /**
     * Uses the usual 31-multiplier fold over the same 24 fields that equals compares, in the same
     * order, and a null field adds 0. In a default entity every field hashes to 0 (for "", 0, 0L
     * and null alike), so the result is 0. Int overflow during the fold simply wraps.
     */
    override fun hashCode(): Int {
        // For an Int, hashCode() is the value itself, so id 5 starts the fold at 5.
        var result = id.hashCode()
        result = 31 * result + (lineId?.hashCode() ?: 0)
        result = 31 * result + (conversationId?.hashCode() ?: 0)
        result = 31 * result + (conversationTitle?.hashCode() ?: 0)
        result = 31 * result + (conversationIcon?.hashCode() ?: 0)
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + (participants?.hashCode() ?: 0)
        result = 31 * result + conversationClosedOGC.hashCode()
        result = 31 * result + (threadType?.hashCode() ?: 0)
        result = 31 * result + (resourceUrl?.hashCode() ?: 0)
        result = 31 * result + (errorMsgSeen?.hashCode() ?: 0)
        result = 31 * result + (unreadMessagesCount?.hashCode() ?: 0)
        result = 31 * result + (lastMessage?.hashCode() ?: 0)
        result = 31 * result + (fileUrl?.hashCode() ?: 0)
        result = 31 * result + (messageTime?.hashCode() ?: 0)
        result = 31 * result + (subject?.hashCode() ?: 0)
        result = 31 * result + (messageCursor?.hashCode() ?: 0)
        result = 31 * result + (syncThreadId?.hashCode() ?: 0)
        result = 31 * result + allErrorMsgSeen.hashCode()
        result = 31 * result + (isDeleted?.hashCode() ?: 0)
        result = 31 * result + (lastSyncDate?.hashCode() ?: 0)
        result = 31 * result + (lastMessageStatus?.hashCode() ?: 0)
        result = 31 * result + (draftMessage?.hashCode() ?: 0)
        result = 31 * result + (draftMessageTime?.hashCode() ?: 0)
        return result
    }

    /**
     * These are the column names for raw SQL and DAO queries; use these constants rather than
     * property names where the two differ.
     */
    companion object Contract {
        const val TABLE_NAME = "conversations"
        const val _ID = "_id"
        const val LINE_ID = "lineId"
        const val CONVERSATION_ID = "conversationId"
        const val CONVERSATION_TITLE = "conversationTitle"
        const val CONVERSATION_ICON = "conversationIcon"
        const val SESSION_ID = "sessionId"
        const val PARTICIPANTS = "participants"
        const val CONVERSATION_CLOSED_OGC = "ConversationClosedOGC"
        const val THREAD_TYPE = "threadType"
        const val RESOURCE_URL = "resourceUrl"
        const val ERROR_MSG_SEEN = "errorMsgSeen"
        const val UNREAD_MESSAGES_COUNT = "unreadMessagesCount"
        const val LAST_MESSAGE = "lastMessage"
        const val FILE_URL = "fileUrl"
        const val MESSAGE_TIME = "messageTime"
        const val SUBJECT = "subject"
        const val MESSAGE_CURSOR = "messageCursor"
        const val SYNC_THREAD_ID = "syncThreadId"
        const val ALL_ERROR_MSG_SEEN = "allErrorMsgSeen"
        const val IS_DELETED = "isDeleted"
        const val LAST_SYNC_DATE = "lastSyncedDate"
        const val DRAFT_MESSAGE_TIME = "draftMessageTime"
        const val LAST_MESSAGE_STATUS = "lastMessageStatus"
        /**
         * draftMessage is the last column here, matching its place at the end of toString.
         */
        const val DRAFT_MESSAGE = "draftMessage"
    }
}
