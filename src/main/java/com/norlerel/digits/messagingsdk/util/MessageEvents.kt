/*
 * Groups string constants for messaging events into nested holder classes. These cover event field
 * keys, notification names, is-composing states and refresh values, the location content type,
 * HTTP request prefixes, response subtypes, event types and rel names. Only IsComposingConsts
 * holds logic: its two functions turn one boolean into the matching state and refresh strings.
 */
package com.norlerel.digits.messagingsdk.util

/**
 * A class that defines message events.
 */
class MessageEvents {

    /**
     * These are plain vals rather than const. Each read goes through the companion's getter, and
     * Java callers reach them through MessageEvents.Companion getters, not static fields.
     */
    companion object {
        val EVENT_NAME = "event"
        val PARTICIPANT = "participant"
        val ORIGINATOR = "originator"
        val ORIGINATOR_NAME = "originatorName"
        val RESOURCE_URL = "resourceUrl"
        val DATE_TIME = "dateTime"
        val MESSAGE_CONTENT = "messageContent"
        val SESSION_ID = "sessionId"
        val IS_GROUP = "isGroup"
        val STATE = "state"
        val REFRESH = "refresh"
        val EVENT_TYPE = "eventType"
        val ADHOC = "adhoc"
        val STATUS = "status"
        val IMDN_ID = "imdnId"
        val RECEIVED_IN_PNS = "receivedInPns"
        val THREAD_ID = "threadId"
        val RESPONSE_CODE = "responseCode"
        val RECEIVER_ADDRESS = "receiverAddress"
        val PARTICIPANT_LIST = "participantList"
        val SUBJECT = "subject"
        val IS_CLOSED = "isClosed"
        val PARTICIPANT_URL = "participantUrl"
        val LINE_ID = "lineId"
        val FILE_CONTENT_TYPE = "fileContentType"
        val FILE_SIZE = "fileSize"
        val FILE_NAME = "fileName"
        val FILE_OBJURL = "fileObjUrl"
        val FILE_TYPE = "fileType"
        val FILE_DESCRIPTION = "fileDescription"
        val FILE_HASH_ALGORITHM = "fileAlgorithm"
        val FILE_HASH_VALUE = "fileValue"
        /**
         * The three thumbnail keys begin with upper-case "Thumbfile", unlike the lower camel-case
         * keys around them, and string matching must keep that exact case.
         */
        val THUMBFILE_CONTENT_TYPE = "ThumbfileContentType"
        val THUMB_FILE_SIZE = "ThumbfileSize"
        val THUMB_FILE_OBJURL = "ThumbfileObjUrl"
        val ASSOCIATED_GROUP_CHAT = "associatedGroupChat"
    }

    /**
     * The companion object lets callers write MessageEvents.Events.CHAT_MESSAGE_NOTIFICATION
     * without creating an Events instance.
     */
    class Events {
        companion object {
            val CHAT_SESSION_INVITATION_NOTIFICATION = "ChatSessionInvitationNotification"
            val CHAT_MESSAGE_NOTIFICATION = "ChatMessageNotification"
            val CHAT_MESSAGE_ISCOMPOSING_NOTIFICATION = "ChatMessageIsComposingNotification"
            val CHAT_EVENT_NOTIFICATION = "ChatEventNotification"
            val CHAT_MESSAGE_STATUS_NOTIFICATION = "ChatMessageStatusNotification"
            val FILE_TRANSFER_ACCEPTANCE_NOTIFICATION = "FileTransferAcceptanceNotification"
            val FILE_TRANSFER_EVENT_NOTIFICATION = "FileTransferEventNotification"
            /**
             * This value and GROUP_CHAT_SESSION_INVITATION_NOTIFICATION start lower-case while the
             * other event names start upper-case; equality checks on them are case-sensitive.
             */
            val FILE_TRANSFER_SESSION_INVITATION_NOTIFICATION = "fileTransferSessionInvitationNotification"
            val MULTIPART_FILE_TRANSFER_FILE_NOTIFICATION = "MultipartFileTransferFileNotification"
            val CHAT_PARTICIPANT_STATUS_NOTIFICATION = "ChatParticipantStatusNotification"
            val MULTIMEDIA_CHAT_MESSAGE_NOTIFICATION = "MultimediaChatMessageNotification"
            val GROUP_CHAT_SESSION_INVITATION_NOTIFICATION="groupChatSessionInvitationNotification"
        }
    }

    class IsComposingConsts {
        companion object {
            const val STATE_ACTIVE = "active"
            const val STATE_IDLE = "idle"
            /**
             * Refresh values are kept as strings: "60" pairs with the active state and "0" with
             * the idle state through getRefreshTime.
             */
            const val REFRESH_TIME_ACTIVE = "60"
            const val REFRESH_TIME_IDLE = "0"

            /**
             * getComposeState(true) gives "active" and getComposeState(false) gives "idle"; call
             * getRefreshTime with the same flag so state and refresh stay matched.
             */
            fun getComposeState(state: Boolean): String {
                return if (state)
                    return STATE_ACTIVE
                else
                    return STATE_IDLE
            }

            /**
             * getRefreshTime(true) gives "60" and getRefreshTime(false) gives "0", the refresh
             * value paired with each compose state.
             */
            fun getRefreshTime(state: Boolean): String {
                return if (state)
                    return REFRESH_TIME_ACTIVE
                else
                    return REFRESH_TIME_IDLE
            }
        }
    }

    class Location {
        companion object {
            /**
             * Declared var, not const, so any code can reassign it at run time, and every later
             * read sees the new value.
             */
            var contentType = "application/vnd.gsma.rcspushlocation+xml"
        }
    }

    class HTTPRequests {
        companion object {
            /**
             * Most request constants end in '=' so a value can be appended directly; for example,
             * SIZE + 1024 gives "size=1024".
             */
            const val TYPE = "type="
            const val SIZE = "size="
            const val VALIDITY = "vdate="
            /**
             * URL has no trailing '=', unlike the name=value prefixes beside it.
             */
            const val URL = "URL"
            const val NAME = "name="
            const val EXTERNAL_FILE = "External file"
            const val LOCAL_FILE = "Local file"
            const val ATTACHMENT = "Attachment"
            const val IMAGE_JPEG = "image/jpeg"
            const val IMAGE_JPG = "image/jpg"
        }
    }

    class HTTPResponse {
        companion object {
            /**
             * These are subtype parts only, the text after the slash in a content type, with no
             * type prefix.
             */
            const val SUBCONTENT_TYPE_JSON = "json"
            const val SUBCONTENT_TYPE_CPIM = "cpim"
            const val SUBCONTENT_TYPE_DIRECTORY = "directory"
            const val SUBCONTENT_TYPE_JPEG = "jpeg"
            const val SUBCONTENT_OCTET_STREAM = "octet-stream"
            /**
             * This value is a full type/subtype pair, unlike the subtype-only strings above it.
             */
            const val CONTENT_TYPE_MULTIPART_MIXED = "multipart/mixed"
        }
    }

    class EventType{
        companion object{
            val EVENT_ACCEPTED = "Accepted"
            val EVENT_SESSION_ENEDED = "SessionEnded"
            val EVENT_SESSION_CANCELLED = "SessionCancelled"
            val EVENT_CONNECTED = "Connected"
        }
    }

    /**
     * Most Rel values start upper-case, but THUMBNAIL and ATTACHMENT are lower-case; comparisons
     * must use them exactly as written.
     */
    class Rel {
        companion object {
            val CHAT_MESSAGE = "ChatMessage"
            val CHAT_SESSION_INFORMATION = "ChatSessionInformation"
            val GROUP_CHAT_SESSION_INFORMATION = "GroupChatSessionInformation"
            val CHAT_NOTIFICATION_SUBSCRIPTION = "ChatNotificationSubscription"
            val PARTICIPANT = "Participant"
            val PARTICIPANT_INFORMATION = "ParticipantInformation"
            val FILE_TRANSFER_SESSION_INFORMATION = "FileTransferSessionInformation"
            val INCOMING_MULTIMEDIA_CHAT_MESSAGE = "IncomingMultimediaChatMessage"
            val FILE_TRANSFER_NOTIFICATION_SUBSCRIPTION = "FileTransferNotificationSubscription"
            val THUMBNAIL = "thumbnail"
            val ATTACHMENT = "attachment"
        }
    }
}
