/*
 * CommonEntity holds one row of the "messages" table as mutable properties, and its companion
 * object Contract supplies the table and column names plus the integer codes stored in the type
 * and status columns. toString builds a one-line log dump and runs the line id, sender,
 * correspondent name, message text and the four URL fields through LoggingMaskUtil, passing
 * Logger.isDebugBuild() to each call. equals and hashCode take the same 39 properties in the same
 * order, so two entities are equal only when every property matches. Because every property is a
 * var, changing one after the entity is placed in a hash-based set or map changes its hash code.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Only conversationId, conversationThreadId, sender, corrName and fileThumbUri lack defaults, so
 * every caller must pass them, though sender, corrName and fileThumbUri may be null. The non-null
 * String properties default to an empty string and the Int properties default to 0. id is nullable
 * but also defaults to 0.
 */
data class CommonEntity(var id: Int? = 0,

                        var messageRef: Int = 0,

                        var messageRefStr: String = "",

                        var conversationId:String,

                        var conversationThreadId: Int,

                        var messageId: String = "",

                        var lineId: String = "",

                        var sender: String?,

                        var corrName: String?,

                        var messageText: String? = null,

                        var messageSubject: String? = null,

                        var messageStatus: Int = 0,

                        var messageError: Int = 0,

                        var messageType: Int = 0,

                        var messageTime: Int = 0,

                        var displayNotification: Int = 0,

                        var displayTime: Int = 0,

                        var convClosed: Int = 0,

                        var convSessionUri: String = "",

                        var corrStatus: String = "",

                        var fileName: String = "",

                        var fileUri: String = "",

                        var fileThumbUri: String? ,

                        var fileSize: Int = 0,

                        var fileType: Int = 0,

                        var deliveryStatus: Int = 0,

                        var readStatus: Int = 0,

                        var resourceUrl: String = "",

                        var previewUrl: String = "",

                        var websiteUrl: String = "",

                        var siteName: String = "",

                        var description: String = "",

                        var metaUrl: String = "",

                        var isDeleted: Int = 0,

                        var imgOrientation: Int = 0,

                        var contentType: Int = 0,

                        var retryCount: Int = 0,

                        var errorMsgSeen: Int = 0,

                        var notifShown: Int = 0) {

    // Because the companion object is named Contract, its constants can be reached as
    // CommonEntity.TABLE_NAME or as CommonEntity.Contract.TABLE_NAME.
    companion object Contract {

        /**
         * Several column names differ from the property they pair with: sender is stored in
         * "correspondent_phone_number", messageText in "message_body", displayNotification in
         * "display_report", conversationThreadId in "thread_id" and errorMsgSeen in
         * "err_msg_seen". Any code that maps a row to an entity has to use these constants rather
         * than the property names.
         */
        const val TABLE_NAME = "messages"
        const val _ID = "_id"
        const val MESSAGE_REFERENCE = "message_reference"
        const val MESSAGE_REFERENCE_STR = "message_reference_str"
        const val CONVERSATION_ID = "conversation_id"
        const val CONVERSATION_THREAD_ID = "thread_id"
        const val MESSAGE_ID = "message_id"
        const val LINE_ID = "line_id"
        const val SENDER = "correspondent_phone_number"
        const val MESSAGE_STATUS = "message_status"
        const val CORRESPONDENT_NAME = "correspondent_name"
        const val MESSAGE_ERROR = "message_error"
        const val MESSAGE_TEXT = "message_body"
        const val MESSAGE_SUBJECT = "message_subject"
        const val MESSAGE_TYPE = "message_type"
        const val MESSAGE_TIME = "message_time"
        const val DISPLAY_NOTIFICATION = "display_report"
        const val DISPLAY_TIME = "display_time"
        const val CONVERSATION_CLOSED = "conversation_closed"
        const val CONVERSATION_SESSION_URI = "conversation_session_uri"
        const val CORRESPONDENT_STATUS = "correspondent_status"
        const val FILE_NAME = "file_name"
        const val FILE_URI = "file_uri"
        const val FILE_THUMB_URI = "file_thumb_uri"
        const val FILE_SIZE = "file_size"
        const val FILE_TYPE = "file_type"
        const val DELIVERY_STATUS = "delivery_status"
        const val READ_STATUS = "read_status"
        const val RESOURCE_URL = "resource_url"
        const val PREVIEW_URL = "preview_url"
        const val WEBSITE_URL = "website_url"
        const val SITE_NAME = "site_name"
        const val DESCRIPTION = "description"
        const val META_URL = "meta_url"
        const val IS_DELETED = "is_deleted"
        const val IMG_ORIENTATION = "img_orientation"
        const val CONTENT_TYPE = "content_type"
        const val RETRY_COUNT = "retry_count"
        const val ERROR_MSG_SEEN = "err_msg_seen"
        const val NOTIFICATION_SHOWN = "notif_shown"

        /**
         * The messageType column holds one of these plain Int values, so a stored row keeps only
         * the number and not the constant's name.
         */
        const val MESSAGE_TYPE_UNKNOWN = 0
        const val MESSAGE_TYPE_OUTGOING = 1
        const val MESSAGE_TYPE_INCOMING = 2
        const val MESSAGE_TYPE_CONVERSATION_HEAD = 3
        const val MESSAGE_TYPE_OGC_NOTIFICATION = 3
        const val MESSAGE_TYPE_FAX_HEAD = 16

        /**
         * Values stored in messageStatus. The block is not in numeric order: 3 to 8 come after 15,
         * and 17 to 19 come at the end. Read the whole block before you pick the value for a new
         * code.
         */
        const val MESSAGE_STATUS_UNKNOWN = 0
        const val MESSAGE_STATUS_SENDING_INITIATED = 1
        const val MESSAGE_STATUS_SENDING_CONFIRMED = 2
        const val MESSAGE_STATUS_SENDING_ERROR = 8
        const val MESSAGE_STATUS_SENDING_FAILURE_ERROR = 9
        const val MESSAGE_STATUS_IN_TRANSFER = 9
        const val MESSAGE_STATUS_COMPLETED = 10
        const val MESSAGE_STATUS_CANCELING = 11
        const val MESSAGE_STATUS_CANCELED = 12
        const val MESSAGE_STATUS_ERROR = 13
        const val MESSAGE_STATUS_INCOMING = 14
        const val MESSAGE_STATUS_INCOMING_UNREAD = 15
        /**
         * The hex trailing comments give the same numbers as the decimal values.
         */
        const val MESSAGE_STATUS_CONFIRMED_RECEPTION = 3   //0x00000003
        const val MESSAGE_STATUS_CONFIRMED_READ = 4   //0x00000004
        const val MESSAGE_STATUS_RECEIVED_UNREAD = 5   //0x00000005
        const val MESSAGE_STATUS_RECEIVED_AND_READ = 6   //0x00000006
        const val MESSAGE_STATUS_SAVED_TO_DRAFTS = 7   //0x00000007
        const val MESSAGE_STATUS_REJECTED = 8   //0x00000008

        /**
         * The codes from 20 to 38 are sequential. The pairs that end in SELF differ from their
         * partner by exactly 1, for example 22 and 23.
         */
        const val MESSAGE_STATUS_CREATED_OGC_SELF = 20
        const val MESSAGE_STATUS_CREATED_OGC = 21
        const val MESSAGE_STATUS_UPDATE_SUBJECT_SELF = 22
        const val MESSAGE_STATUS_UPDATE_SUBJECT = 23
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
        const val MESSAGE_STATUS_UPLOADING = 34
        const val MESSAGE_STATUS_UPLOAD_SUCCESS = 35
        const val MESSAGE_STATUS_MAKE_ADMIN = 36
        const val MESSAGE_STATUS_FILE_DOWNLOAD_ERROR = 37 /* download failed */
        const val MESSAGE_STATUS_FILE_NOT_DOWNLOADED = 38 /* file not downloaded yet*/

        /**
         * These three codes, 19, 18 and 17, sit in the gap between MESSAGE_STATUS_INCOMING_UNREAD
         * (15) and MESSAGE_STATUS_CREATED_OGC_SELF (20).
         */
        const val MESSAGE_STATUS_PENDING = 19
        const val MESSAGE_STATUS_FETCH_IN_PROGRESS = 18
        const val MESSAGE_STATUS_COMPRESSING = 17
    }

    /**
     * Dump of the entity with personal fields masked
     *
     * @return (string) entity dump in human readable form
     */
    override fun toString(): String {
        // id is printed without masking, so a null id shows as "null". sender, corrName and
        // messageText are turned into an empty string when null before masking, so null and empty
        // print the same. lineId goes through maskMsisdn, and resourceUrl, previewUrl, websiteUrl
        // and metaUrl go through maskUrl. messageSubject, fileThumbUri, fileName, siteName and
        // description are printed as they are. Add a new property here by hand, because the
        // override replaces the string the data class would otherwise generate.
        return "CommonEntity[id=${id},messageRef=${messageRef!!},messageRefStr=${messageRefStr!!}," +
                "conversationId=${conversationId!!},conversationThreadId=${conversationThreadId!!}," +
                "messageId=${messageId!!},lineId=${LoggingMaskUtil.maskMsisdn(lineId!!, Logger.isDebugBuild())}," +
                "sender=${LoggingMaskUtil.maskText(sender ?: "", Logger.isDebugBuild())}," +
                "messageStatus=${messageStatus!!},corrName=${LoggingMaskUtil.maskText(corrName ?: "", Logger.isDebugBuild())}," +
                "messageError=${messageError!!},messageText=${LoggingMaskUtil.maskText(messageText ?: "", Logger.isDebugBuild())}," +
                "messageSubject=${messageSubject},messageType=${messageType!!},messageTime=${messageTime!!}," +
                "displayNotification=${displayNotification!!},displayTime=${displayTime!!},convClosed=${convClosed!!}," +
                "convSessionUri=${convSessionUri!!},corrStatus=${corrStatus!!},fileName=${fileName!!}," +
                "fileUri=${fileUri!!},fileThumbUri=${fileThumbUri}," +
                "fileSize=${fileSize!!},fileType=${fileType!!},deliveryStatus=${deliveryStatus!!}," +
                "readStatus=${readStatus!!},resourceUrl=${LoggingMaskUtil.maskUrl(resourceUrl!!, Logger.isDebugBuild())},previewUrl=${LoggingMaskUtil.maskUrl(previewUrl!!, Logger.isDebugBuild())}," +
                "websiteUrl=${LoggingMaskUtil.maskUrl(websiteUrl!!, Logger.isDebugBuild())},siteName=${siteName!!},description=${description!!},metaUrl=${LoggingMaskUtil.maskUrl(metaUrl!!, Logger.isDebugBuild())}," +
                "isDeleted=${isDeleted!!},imgOrientation=${imgOrientation!!},contentType=${contentType!!},retryCount=${retryCount!!},errorMsgSeen=${errorMsgSeen!!},notifShown=${notifShown!!}]"

    }

    /**
     * Standard implementation of equals method
     *
     * @param other (Object) Reference object with which to compare.
     * @return true if this object is the same as the obj argument;
     *         false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        // A reference check returns true at once when an entity is compared with itself, which
        // skips the 39 property checks.
        if (this === other) {
            return true
        }

        // This also rejects null. Because a data class is final, no subclass instance can reach
        // the checks below.
        if (other !is CommonEntity) {
            return false
        }

        // id is Int?, so != compares with null safety: two null ids count as equal, but a null id
        // never equals an id of 0.
        if (id != other.id) {
            return false
        }

        if (messageRef != other.messageRef) {
            return false
        }

        if (messageRefStr != other.messageRefStr) {
            return false
        }

        if (conversationId != other.conversationId) {
            return false
        }

        if (conversationThreadId != other.conversationThreadId) {
            return false
        }

        if (messageId != other.messageId) {
            return false
        }

        if (lineId != other.lineId) {
            return false
        }

        // The nullable properties sender, corrName, messageText, messageSubject and fileThumbUri
        // are compared with null-safe !=, so null equals only null.
        if (sender != other.sender) {
            return false
        }

        if (corrName != other.corrName) {
            return false
        }

        if (messageText != other.messageText) {
            return false
        }

        if (messageSubject != other.messageSubject) {
            return false
        }

        if (messageStatus != other.messageStatus) {
            return false
        }

        if (messageError != other.messageError) {
            return false
        }

        if (messageType != other.messageType) {
            return false
        }

        if (messageTime != other.messageTime) {
            return false
        }

        if (displayNotification != other.displayNotification) {
            return false
        }

        if (displayTime != other.displayTime) {
            return false
        }

        if (convClosed != other.convClosed) {
            return false
        }

        // From here down, the String properties are compared by content and not by reference.
        if (convSessionUri != other.convSessionUri) {
            return false
        }

        if (corrStatus != other.corrStatus) {
            return false
        }

        if (fileName != other.fileName) {
            return false
        }

        if (fileUri != other.fileUri) {
            return false
        }

        if (fileThumbUri != other.fileThumbUri) {
            return false
        }

        if (fileSize != other.fileSize) {
            return false
        }

        if (fileType != other.fileType) {
            return false
        }

        if (deliveryStatus != other.deliveryStatus) {
            return false
        }

        if (readStatus != other.readStatus) {
            return false
        }

        if (resourceUrl != other.resourceUrl) {
            return false
        }

        if (previewUrl != other.previewUrl) {
            return false
        }

        if (websiteUrl != other.websiteUrl) {
            return false
        }

        if (siteName != other.siteName) {
            return false
        }

        if (description != other.description) {
            return false
        }

        if (metaUrl != other.metaUrl) {
            return false
        }

        if (isDeleted != other.isDeleted) {
            return false
        }

        if (imgOrientation != other.imgOrientation) {
            return false
        }

        if (contentType != other.contentType) {
            return false
        }

        if (retryCount != other.retryCount) {
            return false
        }

        if (errorMsgSeen != other.errorMsgSeen) {
            return false
        }

        if (notifShown != other.notifShown) {
            return false
        }


        // The method only gets here when all 39 properties match. A property added to the
        // constructor must be added here, in hashCode and in toString, because these hand-written
        // overrides replace the ones the data class would generate.
        return true
    }

    /**
     * Standard implementation of hashCode method
     *
     * @return a hash code value.
     */
    override fun hashCode(): Int {
        // id.hashCode() uses Kotlin's nullable hashCode, which gives 0 for null. So a null id and
        // an id of 0 hash the same, even though equals treats them as different. That is allowed,
        // since equal objects still get equal hashes.
        var result = id.hashCode()
        // Each step multiplies the running result by 31 and adds the next property's hash. Int
        // overflow wraps silently. An Int property's hash is its own value. So two entities that
        // differ only by 1 in notifShown get hashes that differ by 1, while a difference of 1 in
        // errorMsgSeen, one step earlier, shows up as a difference of 31.
        result = 31 * result + messageRef.hashCode()
        result = 31 * result + messageRefStr.hashCode()
        result = 31 * result + conversationId.hashCode()
        result = 31 * result + conversationThreadId.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + lineId.hashCode()
        // When a nullable property is null it adds 0, which matches how equals treats null.
        result = 31 * result + (sender?.hashCode() ?: 0)
        result = 31 * result + (corrName?.hashCode() ?: 0)
        result = 31 * result + (messageText?.hashCode() ?: 0)
        result = 31 * result + (messageSubject?.hashCode() ?: 0)
        result = 31 * result + messageStatus.hashCode()
        result = 31 * result + messageError.hashCode()
        result = 31 * result + messageType.hashCode()
        result = 31 * result + messageTime.hashCode()
        result = 31 * result + displayNotification.hashCode()
        result = 31 * result + displayTime.hashCode()
        result = 31 * result + convClosed.hashCode()
        result = 31 * result + convSessionUri.hashCode()
        result = 31 * result + corrStatus.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + fileUri.hashCode()
        // fileThumbUri is the only nullable property among the file properties, so it alone needs
        // the null-safe form here.
        result = 31 * result + (fileThumbUri?.hashCode() ?: 0)
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + fileType.hashCode()
        result = 31 * result + deliveryStatus.hashCode()
        result = 31 * result + readStatus.hashCode()
        result = 31 * result + resourceUrl.hashCode()
        result = 31 * result + previewUrl.hashCode()
        result = 31 * result + websiteUrl.hashCode()
        result = 31 * result + siteName.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + metaUrl.hashCode()
        result = 31 * result + isDeleted.hashCode()
        result = 31 * result + imgOrientation.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + retryCount.hashCode()
        result = 31 * result + errorMsgSeen.hashCode()
        result = 31 * result + notifShown.hashCode()


        // The properties are mixed in the same order that equals checks them. If you reorder them
        // here the hash values change, but equality does not.
        return result
    }
}
