/*
 * Describes one row of a Room table of messaging threads and gives it a string form for logs.
 * Every column name comes from a constant in the companion object, and toString hides the line id
 * and session id through the masking helpers while printing the other fields as stored.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

@Entity
data class ThreadsEntity(
        @PrimaryKey(autoGenerate = true)
        var id : Int? = 0, // local thread id
        @ColumnInfo(name = LINE_ID) var lineId : String,
        @ColumnInfo(name = THREAD_PARTICIPANTS) var participants: String,
        @ColumnInfo(name = THREAD_SESSION_ID) var sessionId: String,
        @ColumnInfo(name = THREAD_RES_URL) var resUrl: String,
        @ColumnInfo(name = CONVERSATION_ID) var conversationId: String, // Thread id
        @ColumnInfo(name = CONVERSATION_CLOSED) var conversationClosed: Int,
        @ColumnInfo(name = SUBJECT) var subject: String?,
        @ColumnInfo(name = ICON) var icon: String?,
        @ColumnInfo(name = THREAD_TYPE) var threadType: Int,
        @ColumnInfo(name = UNREAD_MESSAGES_COUNT) var unreadCount: Int,
        @ColumnInfo(name = ERROR_MESSAGE_TIMESTAMP) var errorMsg: Int?,
        @ColumnInfo(name = TOTAL_MESSAGES_COUNT) var totalMessagesCount: Int) {

    /**
     * Builds the bracketed field list in declaration order. The debug flag is read once and passed
     * to both masking calls, so lineId and sessionId are treated the same way within one string.
     */
    override fun toString(): String {
        val isDebugBuild = Logger.isDebugBuild()
        return  StringBuilder().apply {
            append("ThreadsEntity")
            append('[')
            append("id=")
            append(id)
            append(',')
            append("lineId=")
            append(LoggingMaskUtil.maskMsisdn(lineId, isDebugBuild))
            append(',')
            append("participants=")
            append(participants)
            append(',')
            append("sessionId=")
            append(LoggingMaskUtil.maskText(sessionId, isDebugBuild))
            append(',')
            append("resUrl=")
            append(resUrl)
            append(',')
            append("conversationId=")
            append(conversationId)
            append(',')
            append("conversationClosed=")
            append(conversationClosed)
            append(',')
            append("subject=")
            append(subject)
            append(',')
            append("icon=")
            append(icon)
            append(',')
            append("threadType=")
            append(threadType)
            append(',')
            append("unreadCount=")
            append(unreadCount)
            append(',')
            append("errorMsg=")
            append(errorMsg)
            append(',')
            append("totalMessagesCount=")
            append(totalMessagesCount)
            append(']')
        }.toString()
    }

    /**
     * These strings are the column names Room uses for the table, so changing a value renames that
     * column in the generated schema.
     */
    companion object {
        const val LINE_ID = "line_id"
        const val THREAD_SESSION_ID = "thread_session_id"
        const val THREAD_PARTICIPANTS = "thread_participants"
        const val THREAD_RES_URL = "thread_resource_url"
        const val CONVERSATION_ID = "conversation_id"
        const val CONVERSATION_CLOSED = "conversation_closed"
        const val SUBJECT = "subject"
        const val ICON = "icon"
        const val THREAD_TYPE = "thread_type"
        const val UNREAD_MESSAGES_COUNT = "unread_messages_count"
        const val ERROR_MESSAGE_TIMESTAMP = "error_message_timestamp"
        const val TOTAL_MESSAGES_COUNT = "total_messages_count"
    }
}
