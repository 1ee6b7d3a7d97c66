/*
 * Defines the closed set of event values that the messaging layer hands to its UI side: incoming
 * chats, locations, invitations and files, send and delivery results, composing indications, and
 * file transfer progress. Each event is an immutable data class implementing one sealed interface,
 * so a consumer can branch over events with a `when` that the compiler checks for completeness.
 * Most events replace the generated toString so that phone numbers, session ids, message text,
 * URLs and participant lists pass through LoggingMaskUtil or MsgUtils.getMaskedParticipants before
 * reaching a log line, with Logger.isDebugBuild() passed to each masking call. Events without such
 * fields keep the generated toString.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.file.model.FileObject
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.FileUploadStatus
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Because the interface is sealed, every implementation must sit in this package and module. A
 * `when` over a MessagingUIEvents value with no else branch stops compiling once a new event is
 * added here, which forces each handler to decide how to treat it.
 */
sealed interface MessagingUIEvents {
   /**
    * Carries one received chat text together with its thread, line and participants. Equality,
    * hashCode and copy use all fourteen constructor properties, including the contents of the
    * participants list.
    */
   data class OnChatMessageReceived (
        val sessionId: String,
        val threadId: Int,
        val originator: String,
        val participant: String,
        val messageEntryId: Int,
        val messageIMDNId: String,
        val messageContent: String,
        val dateTime: String?,
        val originatorName: String?,
        val resourceUrl: String,
        val notificationType: NotificationType,
        val threadType: ConversationThreadType,
        val lineInfo: String,
        val participants: List<String>
    ) : MessagingUIEvents {
        /**
         * Builds the log text field by field; the generated form would print messageContent,
         * originator and sessionId unchanged. A null originatorName becomes "" before masking, so
         * null and empty names log identically. dateTime is printed directly and shows "null" when
         * absent.
         */
        override fun toString(): String {
            return "OnChatMessageReceived[" +
                    "threadId=${threadId}," +
                    "messageEntryId=${messageEntryId}," +
                    "sessionId=${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())}" +
                    "originator=${LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild())}" +
                    "participant=${LoggingMaskUtil.maskMsisdn(participant, Logger.isDebugBuild())}" +
                    "messageContent=${LoggingMaskUtil.maskText(messageContent, Logger.isDebugBuild())}" +
                    "messageIMDNId=${messageIMDNId}," +
                    "dateTime=${dateTime}," +
                    "originatorName=${LoggingMaskUtil.maskText(originatorName?:"", Logger.isDebugBuild())}" +
                    "resourceUrl=${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild())}" +
                    "notificationType=${notificationType}," +
                    "threadType=${threadType}" +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}" +
                    ",participants=${MsgUtils.getMaskedParticipants(participants)}" +
                    "]"
        }
    }

    /**
     * Reports a send or delivery status for a stored message. sendStatus is a plain string, so
     * callers compare it by value rather than by enum constant.
     */
    data class OnMessageStatusReceived (
        val messageId: Int,
        val conversationThreadId: Int,
        val originator: String,
        val lineInfo: String,
        val sendStatus: String
    ) : MessagingUIEvents {
       /**
        * Only originator and lineInfo go through maskMsisdn; the numeric ids and the status string
        * are printed unchanged.
        */
       override fun toString(): String {
           return "OnMessageStatusReceived[" +
                   "messageId=$messageId," +
                   "conversationThreadId=$conversationThreadId," +
                   "originator=${LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild())}" +
                   "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}," +
                   "sendStatus=$sendStatus" +
                   "]"
       }
    }

    /**
     * Notifies that a file arrived in a thread. participantList is a mutable ArrayList, so
     * changing it after the event is built changes this event's equals and hashCode, which matters
     * if events are kept in sets or used as map keys.
     */
    data class OnFileReceivedNotification(
        val id: Int,
        val threadId: Int,
        val attachmentId: Int,
        val fileSessionId: String,
        val imdnId: String,
        val participantList: ArrayList<String>,
        val originator: String,
        val associatedSessionId: String,
        val notificationType: NotificationType
    ) : MessagingUIEvents {
        /**
         * The participant list is handed whole to MsgUtils.getMaskedParticipants and originator
         * goes through maskMsisdn. The numeric ids, the file session values and notificationType
         * print unchanged.
         */
        override fun toString(): String {
            return "OnFileReceivedNotification[" +
                    "id=$id," +
                    "threadId=$threadId," +
                    "attachmentId=$attachmentId," +
                    "fileSessionId=$fileSessionId," +
                    "imdnId=$imdnId," +
                    "participantList=${MsgUtils.getMaskedParticipants(participantList)}" +
                    "originator=${LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild())}" +
                    "associatedSessionId=$associatedSessionId," +
                    "notificationType=$notificationType" +
                    "]"
        }
    }

    /**
     * Describes an invitation into a group chat. Here participant holds every invited party as a
     * list, unlike OnChatMessageReceived, where participant is one string and the list is in
     * participants.
     */
    data class OnGroupChatInvitationReceived (
        val sessionId: String,
        val threadId: Int,
        val originator: String,
        val participant: ArrayList<String>,
        val originatorName: String?,
        val resourceUrl: String,
        val notificationType: NotificationType,
        val threadType: ConversationThreadType,
        val lineInfo: String
    ) : MessagingUIEvents {
        /**
         * Follows the chat message formatting: sessionId and originatorName use maskText,
         * resourceUrl uses maskUrl, and the numbers use maskMsisdn. A null originatorName is
         * replaced with "" first.
         */
        override fun toString(): String {
            return "OnGroupChatInvitationReceived[" +
                    "threadId=$threadId," +
                    "sessionId=${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())}" +
                    "originator=${LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild())}" +
                    "participant=${MsgUtils.getMaskedParticipants(participant)}" +
                    "originatorName=${LoggingMaskUtil.maskText(originatorName?:"", Logger.isDebugBuild())}" +
                    "resourceUrl=${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild())}" +
                    "notificationType=${notificationType}," +
                    "threadType=$threadType" +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}" +
                    "]"
        }
    }

    /**
     * Keeps the generated toString, so every field prints as is. progressPercent defaults to 0, so
     * OnFileUploadStatus(7, 3, true, status) reports 0 percent. A later update can use
     * copy(progressPercent = 40), which keeps the other fields.
     */
    data class OnFileUploadStatus (
        val messageId: Int,
        val threadId: Int,
        val msrpFt: Boolean,  // true: MSRP file transfer
        val status: FileUploadStatus,
        val progressPercent: Int = 0
    ) : MessagingUIEvents

    /**
     * Result of sending a status message for msgId in threadId; isSuccessful is the only outcome
     * detail carried.
     */
    data class OnSendStatusMessageResult (
        val msgId : Int,
        val threadId : Int,
        val isSuccessful : Boolean
    ) : MessagingUIEvents

   /**
    * Signals a composing state change from a remote party. state holds the on/off flag, and
    * refresh is carried as a plain Int for the receiver to interpret.
    */
   data class OnComposingEventReceived (
        val sessionId: String,
        val threadId: Int,
        val originator: String,
        val state: Boolean,
        val refresh: Int
    ) : MessagingUIEvents {
       /**
        * Masks sessionId as text and originator as a number; state and refresh are printed raw.
        */
       override fun toString(): String {
           return "OnComposingEventReceived[" +
                   "threadId=$threadId," +
                   "sessionId=${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())}" +
                   "originator=${LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild())}" +
                   "state=$state," +
                   "refresh=$refresh" +
                   "]"
       }
    }

    /**
     * Same shape as OnChatMessageReceived, but latitude, longitude and label replace
     * messageContent. Coordinates are kept as strings, so any conversion to numbers happens in the
     * consumer.
     */
    data class OnLocationReceived (
        val sessionId: String,
        val threadId: Int,
        val originator: String,
        val participant: String,
        val messageEntryId: Int,
        val messageIMDNId: String,
        val latitude: String,
        val longitude: String,
        val label: String,
        val dateTime: String?,
        val originatorName: String?,
        val resourceUrl: String,
        val notificationType: NotificationType,
        val threadType: ConversationThreadType,
        val lineInfo: String,
        val participants: List<String>
    ) : MessagingUIEvents {
        /**
         * Coordinates and label are passed through maskText with the debug flag, the same
         * treatment message text receives in OnChatMessageReceived. A null originatorName is
         * turned into "" before masking.
         */
        override fun toString(): String {
            return "OnLocationReceived[" +
                    "threadId=${threadId}," +
                    "messageEntryId=${messageEntryId}," +
                    "sessionId=${LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild())}" +
                    "originator=${LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild())}" +
                    "participant=${LoggingMaskUtil.maskMsisdn(participant, Logger.isDebugBuild())}" +
                    "messageIMDNId=${messageIMDNId}," +
                    "dateTime=${dateTime}," +
                    "latitude=${LoggingMaskUtil.maskText(latitude, Logger.isDebugBuild())}" +
                    "longitude=${LoggingMaskUtil.maskText(longitude, Logger.isDebugBuild())}" +
                    "label=${LoggingMaskUtil.maskText(label, Logger.isDebugBuild())}" +
                    "originatorName=${LoggingMaskUtil.maskText(originatorName?:"", Logger.isDebugBuild())}" +
                    "resourceUrl=${LoggingMaskUtil.maskUrl(resourceUrl, Logger.isDebugBuild())}" +
                    "notificationType=${notificationType}," +
                    "threadType=${threadType}" +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}" +
                    "" +
                    ",participants=${MsgUtils.getMaskedParticipants(participants)}" +
                    "]"
        }
    }

    /**
     * Reports that a group chat could not be set up for the given originating line and recipients,
     * identified by threadId.
     */
    data class OnGroupChatSetupFailure (
        val threadId: Int,
        val originatorLine: String,
        val recipients: List<String>
    ) : MessagingUIEvents {
        /**
         * recipients goes to MsgUtils.getMaskedParticipants as a whole list, and originatorLine
         * goes through maskMsisdn.
         */
        override fun toString(): String {
            return "OnGroupChatSetupFailure[" +
                    "threadId=${threadId}," +
                    "originatorLine=${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}," +
                    "recipients=${MsgUtils.getMaskedParticipants(recipients)}" +
                    "]"
        }
    }

    /**
     * Confirms a group conversation. files is nullable, so a confirmation can carry null instead
     * of an empty list, and consumers must handle both cases.
     */
    data class OnGroupConversationConfirmed (
        val threadId: Int,
        val originatorLine: String,
        val recipients: List<String>,
        val files : List<FileObject>?,
        val isSuccess : Boolean
    ) : MessagingUIEvents {
        /**
         * files is interpolated directly, so a null list prints "null" and a non-null list prints
         * through each FileObject's own toString.
         */
        override fun toString(): String {
            return "OnGroupConversationConfirmed[" +
                    "threadId=${threadId}," +
                    "originatorLine=${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}," +
                    "recipients=${MsgUtils.getMaskedParticipants(recipients)}," +
                    "isSuccess=$isSuccess," +
                    "files=$files" +
                    "]"
        }
    }

    /**
     * Like OnGroupConversationConfirmed plus msgImdnId. That field is nullable, so a confirmation
     * may carry no message identifier.
     */
    data class OnConversationConfirmed (
        val msgImdnId: String?,
        val threadId: Int,
        val originatorLine: String,
        val recipients: List<String>,
        val files : List<FileObject>?,
        val isSuccess : Boolean
    ) : MessagingUIEvents {
        /**
         * Masking matches the group variant. msgImdnId and files are printed directly and show
         * "null" when absent.
         */
        override fun toString(): String {
            return "OnConversationConfirmed[" +
                    "msgImdnId=${msgImdnId}," +
                    "threadId=$threadId," +
                    "originatorLine=${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}," +
                    "recipients=${MsgUtils.getMaskedParticipants(recipients)}," +
                    "isSuccess=$isSuccess," +
                    "files=$files" +
                    "]"
        }
    }

    /**
     * Carries only the message id, and the generated toString prints it directly.
     */
    data class OnFileDownloadStarted(val messageId : Int) : MessagingUIEvents

    /**
     * Result of a finished download. attachmentId, lineId, fileName, fileUrl, thumbUrl and
     * direction are nullable, so a completion may lack any of them; sender and status are
     * non-null.
     */
    data class OnFileDownloadCompleted(
        val messageId : Int,
        val msgImdnId : String?,
        val threadId : Int,
        val attachmentId: Int?,
        val lineId : String?,
        val sender : String,
        val fileName : String?,
        val fileUrl : String?,
        val thumbUrl : String?,
        val status : String,
        val direction : Int?
        ) : MessagingUIEvents {

        /**
         * Null lineId, fileUrl and thumbUrl are replaced with "" before masking, so the masking
         * calls never receive null. fileName, attachmentId and direction print raw and read "null"
         * when missing.
         */
        override fun toString(): String {
            return "OnFileDownloadCompleted[" +
                    "messageId=$messageId," +
                    "msgImdnId=${msgImdnId}," +
                    "threadId=$threadId," +
                    "attachmentId=${attachmentId}," +
                    "lineId=${LoggingMaskUtil.maskMsisdn(lineId?:"", Logger.isDebugBuild())}" +
                    "sender=${LoggingMaskUtil.maskMsisdn(sender, Logger.isDebugBuild())}," +
                    "fileName=${fileName}," +
                    "fileUrl=${LoggingMaskUtil.maskUrl(fileUrl?:"", Logger.isDebugBuild())}" +
                    "thumbUrl=${LoggingMaskUtil.maskUrl(thumbUrl?:"", Logger.isDebugBuild())}," +
                    "status=$status," +
                    "direction=$direction" +
                    "]"
        }
    }

    /**
     * Shares its identifying fields with OnFileDownloadCompleted, so a consumer can match a
     * failure to the same messageId and threadId. errorMessage may be null.
     */
    data class OnFileDownloadError(
        val messageId : Int,
        val msgImdnId : String?,
        val threadId : Int,
        val attachmentId: Int?,
        val lineId : String?,
        val sender : String,
        val errorMessage : String?
    ) : MessagingUIEvents {
        /**
         * lineId defaults to "" before maskMsisdn, sender is masked directly, and errorMessage is
         * printed unchanged.
         */
        override fun toString(): String {
            return "OnFileDownloadError[" +
                    "messageId=$messageId," +
                    "msgImdnId=${msgImdnId}," +
                    "threadId=$threadId," +
                    "attachmentId=${attachmentId}," +
                    "lineId=${LoggingMaskUtil.maskMsisdn(lineId?:"", Logger.isDebugBuild())}" +
                    "sender=${LoggingMaskUtil.maskMsisdn(sender, Logger.isDebugBuild())}," +
                    "errorMessage=${errorMessage}" +
                    "]"
        }
    }

    /**
     * Confirms the outcome of a file send for attachmentId. participants here is one nullable
     * string rather than a list, so it goes through maskMsisdn instead of getMaskedParticipants.
     */
    data class OnSendFileConfirmed (
        val id: Int,
        val msgImdnId: String,
        val threadId: Int,
        val attachmentId: Int,
        val isSuccess : Boolean,
        val lineInfo: String,
        val participants: String?
    ) : MessagingUIEvents {

        /**
         * A null participants value becomes "" before masking, so null and empty participants log
         * the same; id sits inside the opening bracket text.
         */
        override fun toString(): String {
            return "OnSendFileConfirmed[id=$id," +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "attachmentId=$attachmentId," +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}" +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * Has the same field types as OnSendFileConfirmed, but the first field is named messageId. The
     * two are distinct classes, so the generated equals never matches one against the other, even
     * with identical values.
     */
    data class OnSendFileStatus (
        val messageId: Int,
        val msgImdnId: String,
        val threadId: Int,
        val attachmentId: Int,
        val isSuccess : Boolean,
        val lineInfo: String,
        val participants: String?
    ) : MessagingUIEvents {

        /**
         * Formats like OnSendFileConfirmed, masking lineInfo and the possibly null participants
         * string.
         */
        override fun toString(): String {
            return "OnSendFileStatus[" +
                    "messageId=$messageId," +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "attachmentId=$attachmentId," +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}" +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * Reports a file send outcome together with a mode string, which is stored and compared
     * exactly as given.
     */
    data class OnSendFileToEmailStatus (
        val msgImdnId: String,
        val threadId: Int,
        val mode: String,
        val isSuccess: Boolean,
        val lineInfo: String,
        val participants: String?
    ) : MessagingUIEvents {

        /**
         * Masks lineInfo and participants, turning a null participants into "" first. msgImdnId,
         * mode and isSuccess are printed directly.
         */
        override fun toString(): String {
            return "OnSendFileToEmailStatus[" +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "mode=$mode," +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}," +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * Location counterpart of OnSendFileConfirmed, with the same id, attachmentId and nullable
     * single-string participants fields.
     */
    data class OnSendLocationConfirmed (
        val id: Int,
        val msgImdnId: String,
        val threadId: Int,
        val attachmentId: Int,
        val isSuccess : Boolean,
        val lineInfo: String,
        val participants: String?
    ) : MessagingUIEvents {

        /**
         * id goes into the opening bracket text. lineInfo and participants are masked, and a null
         * participants becomes "" first.
         */
        override fun toString(): String {
            return "OnSendLocationConfirmed[id=$id," +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "attachmentId=$attachmentId," +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}," +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * Carries no numeric message or attachment id, only msgImdnId and threadId, so consumers match
     * it to a sent location by those two values.
     */
    data class OnSendLocationStatus (
        val msgImdnId: String,
        val threadId: Int,
        val isSuccess: Boolean,
        val lineInfo: String,
        val participants: String?
    ) : MessagingUIEvents {

        /**
         * Masks lineInfo and the defaulted participants string; the other fields print as is.
         */
        override fun toString(): String {
            return "OnSendLocationStatus[" +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}," +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * Outcome of a message sent in the mode named by the mode string. Nothing here limits that
     * field to a fixed set of values.
     */
    data class OnSendPagerOrLargeModeMessageStatus (
        val msgImdnId: String,
        val threadId: Int,
        val mode: String,
        val isSuccess: Boolean,
        val lineInfo: String,
        val participants: String?
    ) : MessagingUIEvents {

        /**
         * Same masking as the other send status events: lineInfo and participants go through
         * maskMsisdn, and a null participants is replaced by "".
         */
        override fun toString(): String {
            return "OnSendPagerOrLargeModeMessageStatus[" +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "mode=$mode," +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}," +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * Confirmation for a text message send. Unlike the file and location confirmations, it has no
     * attachmentId.
     */
    data class OnSendTextMessageConfirmed (
        val id: Int,
        val msgImdnId: String,
        val threadId: Int,
        val isSuccess : Boolean,
        val lineInfo: String,
        val participants: String?
    ) : MessagingUIEvents {

        /**
         * id is printed inside the opening bracket text, and only lineInfo and participants are
         * masked.
         */
        override fun toString(): String {
            return "OnSendTextMessageConfirmed[id=$id," +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}," +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * msgId is the last constructor parameter, so positional calls must pass it sixth and
     * destructuring yields it as component6.
     */
    data class OnSendTextMessageStatus (
        val msgImdnId: String,
        val threadId: Int,
        val isSuccess : Boolean,
        val lineInfo: String,
        val participants: String?,
        val msgId:Int
    ) : MessagingUIEvents {

        /**
         * Prints msgId right after threadId even though it is declared last. lineInfo and the
         * defaulted participants string are masked.
         */
        override fun toString(): String {
            return "OnSendTextMessageStatus[" +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "msgId=$msgId" +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}," +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * Text counterpart of OnSendFileToEmailStatus with the same fields. Because it is a separate
     * type, a `when` can tell text results apart from file results.
     */
    data class OnSendTextMessageToEmailStatus (
        val msgImdnId : String,
        val threadId : Int,
        val mode: String,
        val isSuccess : Boolean,
        val lineInfo: String,
        val participants: String?
    ) : MessagingUIEvents {
        /**
         * Formatting matches OnSendFileToEmailStatus: mode and the ids print raw, and lineInfo and
         * participants are masked.
         */
        override fun toString(): String {
            return "OnSendTextMessageToEmailStatus[" +
                    "msgImdnId=$msgImdnId," +
                    "threadId=$threadId," +
                    "mode=$mode," +
                    "isSuccess=$isSuccess," +
                    "lineInfo=${LoggingMaskUtil.maskMsisdn(lineInfo, Logger.isDebugBuild())}," +
                    "participants=${LoggingMaskUtil.maskMsisdn(participants?:"", Logger.isDebugBuild())}]"
        }
    }

    /**
     * Result of sending a composing indication for a thread. It keeps the generated toString,
     * which prints both fields directly.
     */
    data class OnSendIsComposingResult (
        val threadId : Int,
        val isSuccessful : Boolean
    ) : MessagingUIEvents

    /**
     * previewData is nullable, so a loaded event may carry no Attachment. The generated toString
     * prints the Attachment through its own toString, or "null".
     */
    data class OnURLPreviewLoaded(
        val messageId:Int,
        val previewData:Attachment?
    ):MessagingUIEvents

    /**
     * Carries only messageId, so two such events are equal exactly when their ids match.
     */
    data class OnDeletedMsgResourceUrlUpdated(
        val messageId:Int
    ):MessagingUIEvents
}
