/*
 * Holds a conversation row that Room fills by property name, with most nullable fields defaulting
 * to "" or 0 rather than null.
 */
package com.norlerel.digits.coresdk.database.model

import androidx.room.ColumnInfo

class Conversation {
    var conversationId: String? = ""
    var sessionId: String? = ""
    var lineId: String? = ""
    var conversationTitle: String? = ""
    var participantIds: String? = ""

    var recipients: String? = ""
    var threadType: Int? = 0

    var resourceUrl: String? = ""
    /**
     * Bound to the "_id" column, so the thread id is the row id.
     */
    @ColumnInfo(name = "_id")
    var conversationThreadId: Int? = 0
    var errorMsgSeen: Int? = 0


    var unreadMessagesCount: Int? = 0
    var lastMessage: String? = ""
    var fileUrl: String? = ""

    var messageTime: Long? = 0
    var messageCursor: String? = ""

    var syncThreadId: String? = ""
    /**
     * The property name differs from its "lastSyncedDate" column, and it stays null until set.
     */
    @ColumnInfo(name = "lastSyncedDate")
    var lastSyncDate: Long? = null

    @ColumnInfo(name = "ConversationClosedOGC")
    var conversationClosedOGC: Int = 0
}
