/*
 * Defines the Room row for one chat message in the messages table, along with its column names,
 * numeric type and status codes, and trigger SQL. Each constructor property maps onto a column
 * named by a Contract constant, so renaming a constant renames the column. toString renders a row
 * for logs and passes phone numbers, message text and URLs through masking helpers. The three
 * trigger strings recompute a conversation's last message, draft and unread count after an insert,
 * a delete or a relevant update on messages. Each create string has a matching drop string.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * There are four indexes: one on messageId, one on conversationThreadId, a composite on lineId,
 * sender and messageStatus, and one on messageText. The conversationThreadId index serves the
 * triggers' per-thread lookups. SQLite can use the composite only for filters that include lineId,
 * its leftmost column. Every index is maintained on each insert and update, so each one added here
 * adds write cost.
 */
@Entity(tableName = MessagesEntity.Contract.TABLE_NAME, indices = [ Index(value = arrayOf(MessagesEntity.Contract.MESSAGE_ID)), Index(value = arrayOf(MessagesEntity.Contract.CONVERSATION_THREAD_ID)), Index(value = arrayOf(MessagesEntity.Contract.LINE_ID,MessagesEntity.Contract.SENDER,MessagesEntity.Contract.MESSAGE_STATUS)), Index(value = arrayOf(MessagesEntity.Contract.MESSAGE_TEXT)) ])
/**
 * Every property is a column. id defaults to 0, which Room's autoGenerate treats as unset, so
 * SQLite assigns the key on insert. conversationThreadId has no default and must be supplied; the
 * triggers match it against conversations._id. isDeleted works as a soft-delete flag: the triggers
 * look only at rows where it is 0. A null messageType fails both the <> and NOT IN tests in the
 * triggers, so such a row never becomes the last message and is never counted as unread.
 */
data class MessagesEntity(
    @PrimaryKey(autoGenerate=true)
    @ColumnInfo(name = MessagesEntity.Contract._ID)
    var id :Int =0,

    @ColumnInfo(name = MessagesEntity.Contract.MESSAGE_ID)
    var messageId : String? ="",

    @ColumnInfo(name = MessagesEntity.Contract.CONVERSATION_THREAD_ID)
    var conversationThreadId: Int ,

    @ColumnInfo(name = MessagesEntity.Contract.MESSAGE_IMDN)
    var messageImdn: String? ="",

    @ColumnInfo(name = MessagesEntity.Contract.LINE_ID)
    var lineId: String? ="",

    @ColumnInfo(name = MessagesEntity.Contract.SENDER)
    var sender: String? ="",

    @ColumnInfo(name = MessagesEntity.Contract.MESSAGE_TEXT)
    var messageText: String? = null,

    @ColumnInfo(name = MessagesEntity.Contract.MESSAGE_STATUS)
    var messageStatus: Int? = 0,

    @ColumnInfo(name = MessagesEntity.Contract.MESSAGE_TYPE)
    var messageType: Int? = 0,

    @ColumnInfo(name = MessagesEntity.Contract.MESSAGE_TIME)
    var messageTime: Long? = 0L,

    @ColumnInfo(name = MessagesEntity.Contract.DISPLAY_NOTIFICATION)
    var displayNotification: Int? = 0,

    @ColumnInfo(name = MessagesEntity.Contract.GROUP_NOTIFICATION)
    var groupNotification: String? ="",

    @ColumnInfo(name = MessagesEntity.Contract.RESOURCE_URL)
    var resourceUrl: String? = null,

    @ColumnInfo(name = MessagesEntity.Contract.IS_DELETED)
    var isDeleted: Int = 0,


    @ColumnInfo(name = MessagesEntity.Contract.RETRY_COUNT)
    var retryCount: Int? = 0,

    @ColumnInfo(name = MessagesEntity.Contract.ERROR_MSG_SEEN)
    var errorMsgSeen: Int =0,

    @ColumnInfo(name = MessagesEntity.Contract.OBJECT_ID)
    var objectId: String?="",

    @ColumnInfo(name = MessagesEntity.Contract.SUBJECT)
    var subject: String?="",

    @ColumnInfo(name = MessagesEntity.Contract.IS_NOTIFICATION_SHOWN)
    var isNotificationShown: Int=0
) {
    // Replaces only the data-class toString. equals, hashCode and copy are still generated from
    // every constructor property, including id. Masked fields that are null are passed to the
    // helpers as an empty string, while other null fields print as the text null. messageImdn,
    // groupNotification, objectId and subject are appended without masking.
    override fun toString(): String {
        return buildString {
            append("MessagesEntity[id=")
            append(this@MessagesEntity.id)
            append(",messageId=")
            append(this@MessagesEntity.messageId)
            append(",conversationThreadId=")
            append(this@MessagesEntity.conversationThreadId)
            append(",messageImdn=")
            append(this@MessagesEntity.messageImdn)
            // Numbers, text and URLs are masked unless this is a debug build
            append(",lineId=")
            append(
                LoggingMaskUtil.maskMsisdn(
                    this@MessagesEntity.lineId ?: "",
                    Logger.isDebugBuild()
                )
            )
            append(",sender=")
            append(
                LoggingMaskUtil.maskMsisdn(
                    this@MessagesEntity.sender ?: "",
                    Logger.isDebugBuild()
                )
            )
            append(",messageStatus=")
            append(this@MessagesEntity.messageStatus)
            append(",messageText=")
            // The free-form message body goes through maskText, a different helper from the one
            // used for lineId and sender.
            append(
                LoggingMaskUtil.maskText(
                    this@MessagesEntity.messageText ?: "",
                    Logger.isDebugBuild()
                )
            )
            append(",messageType=")
            append(this@MessagesEntity.messageType)
            append(",messageTime=")
            append(this@MessagesEntity.messageTime)
            append(",displayNotification=")
            append(this@MessagesEntity.displayNotification)
            append(",groupNotification=")
            append(this@MessagesEntity.groupNotification)
            append(",resourceUrl=")
            // resourceUrl defaults to null, which reaches maskUrl as an empty string.
            append(
                LoggingMaskUtil.maskUrl(
                    this@MessagesEntity.resourceUrl ?: "",
                    Logger.isDebugBuild()
                )
            )
            append(",isDeleted=")
            append(this@MessagesEntity.isDeleted)
            append(",retryCount=")
            append(this@MessagesEntity.retryCount)
            append(",errorMsgSeen=")
            append(this@MessagesEntity.errorMsgSeen)
            append(",objectId=")
            append(this@MessagesEntity.objectId)
            append(",subject=")
            append(this@MessagesEntity.subject)
            append(",isNotificationShown=")
            append(this@MessagesEntity.isNotificationShown)
            append(']')
        }


    }

    // Column names, type and status values and trigger SQL for the messages table
    public companion object Contract {
        const val TABLE_NAME = "messages"
        const val _ID = "_id"
        const val MESSAGE_ID ="messageId"
        const val CONVERSATION_THREAD_ID ="conversationThreadId"
        const val MESSAGE_IMDN ="messageIMDN"
        const val LINE_ID  ="lineId"
        const val SENDER ="sender"
        const val MESSAGE_TEXT ="messageText"
        const val MESSAGE_STATUS="messageStatus"
        const val MESSAGE_TYPE ="messageType"
        const val MESSAGE_TIME ="messageTime"
        const val DISPLAY_NOTIFICATION = "displayNotification"
        const val GROUP_NOTIFICATION = "groupNotification"
        const val RESOURCE_URL = "resourceUrl"
        const val RETRY_COUNT = "retryCount"
        const val IS_DELETED = "isDeleted"
        const val ERROR_MSG_SEEN ="errorMsgSeen"
        const val OBJECT_ID="objectId"
        const val SUBJECT="subject"
        const val IS_NOTIFICATION_SHOWN ="isNotificationShown"
        /**
         * These values are stored in messageType. The triggers exclude type 3 from the
         * last-message and draft lookups, and exclude types 1 and 3 from the unread count.
         */
        const val MESSAGE_TYPE_UNKNOWN =0
        const val MESSAGE_TYPE_OUTGOING =1
        const val MESSAGE_TYPE_INCOMING =2
        const val MESSAGE_TYPE_CONVERSATION_HEAD =3
        /**
         * Shares the value 3 with MESSAGE_TYPE_CONVERSATION_HEAD, so a stored 3 matches both names
         * and the triggers' two <> tests on them filter the same rows.
         */
        const val MESSAGE_TYPE_OGC_NOTIFICATION =3
        const val MESSAGE_TYPE_FAX_HEAD =16
        /**
         * These values are stored in messageStatus. The numbers 8 and 9 each carry two names
         * below, so a status read back from the table cannot show which of its names was meant.
         */
        const val MESSAGE_STATUS_UNKNOWN =0
        const val MESSAGE_STATUS_SENDING_INITIATED =1
        const val MESSAGE_STATUS_SENDING_CONFIRMED =2
        const val MESSAGE_STATUS_CONFIRMED_RECEPTION =3
        const val MESSAGE_STATUS_CONFIRMED_READ =4
        /**
         * Status 5 is the only status the triggers count toward unreadMessagesCount;
         * MESSAGE_STATUS_INCOMING_UNREAD (15) is not counted.
         */
        const val MESSAGE_STATUS_RECEIVED_UNREAD =5
        const val MESSAGE_STATUS_RECEIVED_AND_READ =6
        /**
         * Status 7 marks a draft, and the triggers copy the newest such row into the
         * conversation's draft columns. Drafts are not filtered out of the last-message lookup, so
         * a draft newer than every other message also becomes lastMessage.
         */
        const val MESSAGE_STATUS_SAVED_TO_DRAFTS =7
        const val MESSAGE_STATUS_SENDING_ERROR =8
        const val MESSAGE_STATUS_REJECTED =8
        const val MESSAGE_STATUS_SENDING_FAILURE_ERROR =9
        const val MESSAGE_STATUS_IN_TRANSFER =9
        const val MESSAGE_STATUS_COMPLETED =10
        const val MESSAGE_STATUS_CANCELING =11
        const val MESSAGE_STATUS_CANCELED =12
        const val MESSAGE_STATUS_ERROR =13
        const val MESSAGE_STATUS_INCOMING =14
        const val MESSAGE_STATUS_INCOMING_UNREAD = 15
        const val MESSAGE_STATUS_COMPRESSING =17
        const val MESSAGE_STATUS_FETCH_IN_PROGRESS = 18
        const val MESSAGE_STATUS_PENDING = 19



        //OGC Self and others device notification
        const val MESSAGE_STATUS_CREATED_OGC_SELF = 20
        /**
         * Values 20 to 31 come in pairs: an even value with the _SELF suffix followed by its
         * counterpart. 32 has no pair.
         */
        const val MESSAGE_STATUS_CREATED_OGC = 21
        const val MESSAGE_STATUS_UPDATE_SUBJECT_SELF = 22
        const val MESSAGE_STATUS_UPDATE_SUBJECT=23
        const val MESSAGE_STATUS_UPDATE_ICON_SELF = 24
        const val MESSAGE_STATUS_UPDATE_ICON = 25
        const val MESSAGE_STATUS_ADD_PARTICIPANT_SELF = 26
        const val MESSAGE_STATUS_ADDED_PARTICIPANT = 27
        const val MESSAGE_STATUS_REMOVE_PARTICIPANT_SELF = 28
        const val MESSAGE_STATUS_REMOVED_PARTICIPANT = 29
        const val MESSAGE_STATUS_REMOVE_ICON_SELF = 30
        const val MESSAGE_STATUS_REMOVE_ICON = 31
        const val MESSAGE_STATUS_LEAVE_CHAT = 32

        const val MESSAGE_STATUS_GSO_OBJECT = 33

        // FT file status
        const val MESSAGE_STATUS_UPLOADING = 34
        const val MESSAGE_STATUS_UPLOAD_SUCCESS = 35
        const val MESSAGE_STATUS_FILE_DOWNLOAD_ERROR = 37
        const val MESSAGE_STATUS_FILE_NOT_DOWNLOADED = 38
        const val MESSAGE_STATUS_FILE_DOWNLOADED = 39

        /**
         * Value 36 falls inside the file-transfer run 34 to 39, so a numeric range of these codes
         * does not map to a single category.
         */
        const val MESSAGE_STATUS_MAKE_ADMIN = 36

        // Triggers that update the conversation when messages are inserted, updated or deleted
        private const val TRIGGER_NAME_UPDATE_CONVERSATION_INSERT ="update_conversation_on_insert"
        /**
         * Runs after every insert and rewrites three things on the conversation whose _id equals
         * the new row's conversationThreadId. Each subquery looks only at that thread's rows with
         * isDeleted = 0 and picks the newest by messageTime; if no row matches, the row-value
         * assignment sets the columns to NULL. Example: thread 7 holds A (type 2, status 5, time
         * 100), B (type 1, status 7, time 200) and C (type 3, time 300). C is skipped, so
         * lastMessage and draftMessage both come from B at time 200, and unreadMessagesCount
         * becomes 1 because of A.
         */
        public const val SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_INSERT =
            """CREATE TRIGGER IF NOT EXISTS $TRIGGER_NAME_UPDATE_CONVERSATION_INSERT AFTER INSERT ON ${TABLE_NAME}""" +
                    " BEGIN " +
                    " UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) = " +
                    " (SELECT ${MessagesEntity.Contract.MESSAGE_STATUS}, ${MessagesEntity.Contract.MESSAGE_TIME}, ${MessagesEntity.Contract.MESSAGE_TEXT} FROM $TABLE_NAME"+
                    " WHERE ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                    " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}"+
                    " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_OGC_NOTIFICATION}"+
                    " ORDER BY ${MessagesEntity.Contract.MESSAGE_TIME} DESC LIMIT 1)"+
                    " WHERE conversations._id = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +

                    " UPDATE conversations SET (draftMessage, draftMessageTime) = " +
                    " (SELECT ${MessagesEntity.Contract.MESSAGE_TEXT}, ${MessagesEntity.Contract.MESSAGE_TIME} FROM $TABLE_NAME"+
                    " WHERE ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                    " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}"+
                    " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_OGC_NOTIFICATION}"+
                    " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_STATUS} = ${MessagesEntity.Contract.MESSAGE_STATUS_SAVED_TO_DRAFTS}"+
                    " ORDER BY ${MessagesEntity.Contract.MESSAGE_TIME} DESC LIMIT 1)"+
                    " WHERE conversations._id = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +

                    // Unread count update
                    " UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM $TABLE_NAME WHERE"+
                    " ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                    " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_STATUS} = ${MessagesEntity.Contract.MESSAGE_STATUS_RECEIVED_UNREAD}"+
                    " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} NOT IN (${MessagesEntity.Contract.MESSAGE_TYPE_OUTGOING},${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}))"+
                    " WHERE conversations._id = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +

                    " END;"

        /**
         * Removes the insert trigger by name and does nothing if it is absent. Because the create
         * statement uses IF NOT EXISTS, an edited trigger body reaches an existing database only
         * if this drop runs first.
         */
        public const val SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_INSERT = "DROP TRIGGER IF EXISTS $TRIGGER_NAME_UPDATE_CONVERSATION_INSERT;"

        private const val TRIGGER_NAME_UPDATE_CONVERSATION_DELETE ="update_conversation_on_delete"
        /**
         * Performs the same three recalculations as the insert trigger, keyed on
         * OLD.conversationThreadId. Because it fires AFTER DELETE, the removed row is already
         * gone, so the summary falls back to the next newest eligible message. Deleting the only
         * eligible message leaves lastMessageStatus, messageTime and lastMessage NULL.
         */
        public const val SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_DELETE =
        """CREATE TRIGGER IF NOT EXISTS $TRIGGER_NAME_UPDATE_CONVERSATION_DELETE AFTER DELETE ON ${TABLE_NAME}""" +
                " BEGIN " +
                " UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) = " +
                " (SELECT ${MessagesEntity.Contract.MESSAGE_STATUS}, ${MessagesEntity.Contract.MESSAGE_TIME}, ${MessagesEntity.Contract.MESSAGE_TEXT} FROM $TABLE_NAME"+
                " WHERE ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = OLD.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_OGC_NOTIFICATION}"+
                " ORDER BY ${MessagesEntity.Contract.MESSAGE_TIME} DESC LIMIT 1)"+
                " WHERE conversations._id = OLD.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +

                " UPDATE conversations SET (draftMessage, draftMessageTime) = " +
                " (SELECT ${MessagesEntity.Contract.MESSAGE_TEXT}, ${MessagesEntity.Contract.MESSAGE_TIME} FROM $TABLE_NAME"+
                " WHERE ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = OLD.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_OGC_NOTIFICATION}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_STATUS} = ${MessagesEntity.Contract.MESSAGE_STATUS_SAVED_TO_DRAFTS}"+
                " ORDER BY ${MessagesEntity.Contract.MESSAGE_TIME} DESC LIMIT 1)"+
                " WHERE conversations._id = OLD.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +

                // Unread count update
                " UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM $TABLE_NAME WHERE"+
                " ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = OLD.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_STATUS} = ${MessagesEntity.Contract.MESSAGE_STATUS_RECEIVED_UNREAD}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} NOT IN (${MessagesEntity.Contract.MESSAGE_TYPE_OUTGOING},${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}))"+
                " WHERE conversations._id = OLD.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +
                " END;"

        /**
         * Drops the delete trigger; until the create string runs again, deletes no longer refresh
         * the conversation summary.
         */
        public const val SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_DELETE = "DROP TRIGGER IF EXISTS $TRIGGER_NAME_UPDATE_CONVERSATION_DELETE;"

        private const val TRIGGER_NAME_UPDATE_CONVERSATION_UPDATE ="update_conversation_on_update"
        /**
         * Fires only when an UPDATE sets messageText, messageTime, messageStatus or isDeleted,
         * even to an unchanged value. Changing any other column, including conversationThreadId on
         * its own, leaves the conversation untouched. It recomputes only the thread in NEW, so
         * moving a message between threads in the same statement does not refresh the old thread.
         * Setting isDeleted to 1 takes the row out of all three lookups. Changing a message's
         * status from 5 to 6 lowers the unread count by one.
         */
        public const val SQL_CREATE_TRIGGER_UPDATE_CONVERSATION_ON_UPDATE =
        """CREATE TRIGGER IF NOT EXISTS $TRIGGER_NAME_UPDATE_CONVERSATION_UPDATE AFTER UPDATE OF ${MessagesEntity.Contract.MESSAGE_TEXT}, ${MessagesEntity.Contract.MESSAGE_TIME},""" +
                " ${MessagesEntity.Contract.MESSAGE_STATUS}," +
                " ${MessagesEntity.Contract.IS_DELETED}" +
                " ON $TABLE_NAME BEGIN " +
                " UPDATE conversations SET (lastMessageStatus, messageTime, lastMessage) = " +
                " (SELECT ${MessagesEntity.Contract.MESSAGE_STATUS}, ${MessagesEntity.Contract.MESSAGE_TIME}, ${MessagesEntity.Contract.MESSAGE_TEXT} FROM $TABLE_NAME"+
                " WHERE ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_OGC_NOTIFICATION}"+
                " ORDER BY ${MessagesEntity.Contract.MESSAGE_TIME} DESC LIMIT 1)"+
                " WHERE conversations._id = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +

                " UPDATE conversations SET (draftMessage, draftMessageTime) = " +
                " (SELECT ${MessagesEntity.Contract.MESSAGE_TEXT}, ${MessagesEntity.Contract.MESSAGE_TIME} FROM $TABLE_NAME"+
                " WHERE ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} <> ${MessagesEntity.Contract.MESSAGE_TYPE_OGC_NOTIFICATION}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_STATUS} = ${MessagesEntity.Contract.MESSAGE_STATUS_SAVED_TO_DRAFTS}"+
                " ORDER BY ${MessagesEntity.Contract.MESSAGE_TIME} DESC LIMIT 1)"+
                " WHERE conversations._id = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +

                 // Unread count update
                  " UPDATE conversations SET unreadMessagesCount = (SELECT COUNT(*) FROM $TABLE_NAME WHERE"+
                " ${MessagesEntity.Contract.IS_DELETED} = 0 AND ${TABLE_NAME}.${MessagesEntity.Contract.CONVERSATION_THREAD_ID} = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_STATUS} = ${MessagesEntity.Contract.MESSAGE_STATUS_RECEIVED_UNREAD}"+
                " AND ${TABLE_NAME}.${MessagesEntity.Contract.MESSAGE_TYPE} NOT IN (${MessagesEntity.Contract.MESSAGE_TYPE_OUTGOING},${MessagesEntity.Contract.MESSAGE_TYPE_CONVERSATION_HEAD}))"+
                " WHERE conversations._id = NEW.${MessagesEntity.Contract.CONVERSATION_THREAD_ID};" +
                " END;"

        /**
         * Drops the update trigger; like the other drops it uses IF EXISTS, so running it twice
         * raises no error.
         */
        public const val SQL_DROP_TRIGGER_UPDATE_CONVERSATION_ON_UPDATE = "DROP TRIGGER IF EXISTS $TRIGGER_NAME_UPDATE_CONVERSATION_UPDATE;"



    }
}
