/*
 * Turns parsed messaging notification objects into Android Bundles keyed by MessageEvents
 * constants, and tags each Bundle with an EVENT_NAME telling which kind of event it carries. Each
 * method first walks the notification's links, matching each rel against MessageEvents.Rel
 * constants. It splits the matching href on '/' and reads ids from fixed positions counted from
 * the end, to get the session id, the participant and a group flag. Then it copies the
 * notification's own fields into the Bundle. The object holds no state, so the methods are
 * independent and can be called in any order. Values that are not found stay at their defaults:
 * null, an empty string, false or 0.
 */
package com.norlerel.digits.messagingsdk.util

import android.os.Bundle
import android.text.TextUtils
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferAcceptanceNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.FileTransferSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.GroupChatSessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultimediaChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultipartFileTransferFileNotification
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import java.net.URLDecoder

object SocketMessageParser {
    /**
     * Log tag, used here only by the debug log in getFileTransferEventNotificationBundle.
     */
    private const val TAG = "SocketMessageParser"

    /**
     * Builds the Bundle for an incoming chat message. The group flag is set by any
     * GROUP_CHAT_SESSION_INFORMATION link, in any letter case. The line id comes from the last
     * PARTICIPANT_INFORMATION link, and it stays an empty string when there is no such link.
     */
    fun getChatMessageNotificationBundle(chatMessageNotification: ChatMessageNotification): Bundle {
        val notificationBundle = Bundle()
        var isGroup = false
        var lineId = ""

        if (chatMessageNotification.link.isNotEmpty()) {
            for (link in chatMessageNotification.link) {
                if (link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                    isGroup = true
                } else if (link.rel.equals(MessageEvents.Rel.PARTICIPANT_INFORMATION, ignoreCase = true)) {
                    lineId = Utils.getLineId(link.href)
                }
            }
        }

        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.CHAT_MESSAGE_NOTIFICATION)
        // When chatMessage is null, the RESOURCE_URL and MESSAGE_CONTENT keys are never put, so
        // Bundle.getString returns null for them.
        chatMessageNotification.chatMessage?.let { chatMessage ->
            notificationBundle.putString(MessageEvents.RESOURCE_URL, chatMessage.resourceURL)
            notificationBundle.putString(MessageEvents.MESSAGE_CONTENT, chatMessage.text)
        }
        // The same normalised sender value is stored under both ORIGINATOR and ORIGINATOR_NAME; no
        // separate display name is looked up.
        val originatorNumber = Utils.getNumberOrUri(chatMessageNotification.senderAddress)
        notificationBundle.putString(MessageEvents.ORIGINATOR, originatorNumber)
        notificationBundle.putString(MessageEvents.ORIGINATOR_NAME, originatorNumber)
        notificationBundle.putString(MessageEvents.DATE_TIME, chatMessageNotification.dateTime)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, chatMessageNotification.receivedInPns)
        notificationBundle.putBoolean(MessageEvents.IS_GROUP, isGroup)
        notificationBundle.putString(MessageEvents.LINE_ID, lineId)

        return notificationBundle
    }

    /**
     * Builds the Bundle for a typing-indicator ("is composing") notification. The session id and a
     * default participant come from the last and second-to-last '/' segments of a chat or group
     * session link, so that href must split into at least two segments.
     */
    fun getIsComposingNotificationBundle(chatMessageNotification: ChatMessageNotification): Bundle {
        val notificationBundle = Bundle()
        var sessionId: String? = null
        var isGroup = false
        var state: String? = null
        var refresh = 0
        var participant = ""

        if (chatMessageNotification.link.isNotEmpty()) {
            for (link in chatMessageNotification.link) {
                if (link.rel.equals(MessageEvents.Rel.CHAT_SESSION_INFORMATION, ignoreCase = true)
                        || link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                    val sessionInfo = link.href.split("/")
                    sessionId = sessionInfo[sessionInfo.size - 1]
                    participant = sessionInfo[sessionInfo.size - 2]
                    if (!participant.startsWith("1")) {
                        participant = "1$participant"
                    }
                    if (link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                        isGroup = true
                    }
                }

                // For group sessions the PARTICIPANT_INFORMATION link replaces the participant
                // taken from the session href. This only happens when the group session link came
                // earlier in the list, because isGroup must already be true when this link is
                // reached.
                if (isGroup && link.rel.equals(MessageEvents.Rel.PARTICIPANT_INFORMATION, ignoreCase = true)) {
                    participant = Utils.getLineId(link.href)
                }
            }
        }

        // With no isComposing block, STATE is stored as null and REFRESH as 0.
        val composing = chatMessageNotification.isComposing
        if (composing != null) {
            state = composing.state
            refresh = composing.refresh
        }

        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.CHAT_MESSAGE_ISCOMPOSING_NOTIFICATION)
        notificationBundle.putString(MessageEvents.SESSION_ID, sessionId)
        // Unlike the other builders, this one stores the raw senderAddress without passing it
        // through Utils.getNumberOrUri.
        notificationBundle.putString(MessageEvents.ORIGINATOR, chatMessageNotification.senderAddress)
        notificationBundle.putString(MessageEvents.LINE_ID, participant)
        notificationBundle.putBoolean(MessageEvents.IS_GROUP, isGroup)
        notificationBundle.putString(MessageEvents.STATE, state)
        notificationBundle.putInt(MessageEvents.REFRESH, refresh)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, chatMessageNotification.receivedInPns)

        return notificationBundle
    }

    /**
     * Builds the Bundle for a chat session event. Only the first chat or group session link is
     * used (see the break). Its last '/' segment becomes the session id, and a group rel sets
     * IS_GROUP.
     */
    fun getChatEvenNotificationBundle(chatEventNotification: ChatEventNotification): Bundle {
        val notificationBundle = Bundle()

        var sessionId: String? = null
        var isGroup = false
        if (chatEventNotification.link.isNotEmpty()) {
            for (link in chatEventNotification.link) {
                if (link.rel.equals(MessageEvents.Rel.CHAT_SESSION_INFORMATION, ignoreCase = true)
                        || link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                    val sessionInfo = link.href.split("/")
                    sessionId = sessionInfo[sessionInfo.size - 1]
                    if (link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                        isGroup = true
                    }
                    // Stopping at the first match means a later session link can never change
                    // sessionId or isGroup.
                    break
                }
            }
        }

        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.CHAT_EVENT_NOTIFICATION)
        notificationBundle.putString(MessageEvents.SESSION_ID, sessionId)
        notificationBundle.putString(MessageEvents.EVENT_TYPE, chatEventNotification.eventType)
        notificationBundle.putBoolean(MessageEvents.IS_GROUP, isGroup)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, chatEventNotification.receivedInPns)

        return notificationBundle
    }

    /**
     * Builds the Bundle for a delivery or display status update of a chat message. It reads the
     * participant, session and IMDN id out of the CHAT_MESSAGE link path, and it may replace the
     * participant using the group links collected in the map.
     */
    fun getChatMessageStatusNotificationBundle(chatMessageStatusNotification: ChatMessageStatusNotification): Bundle {

        var sessionId: String? = null
        var imdnMessageId: String? = null
        var participant = ""

        if (chatMessageStatusNotification.link.isNotEmpty()){
            // Maps each rel exactly as written, with no case folding, to its href. A rel that
            // repeats keeps only its last href. The map is only used after the loop to look up the
            // group and participant links.
            val map = hashMapOf<String, String>()
            for (link in chatMessageStatusNotification.link) {
                map[link.rel] = link.href
                // Uses exact equality, unlike the ignoreCase comparisons elsewhere, so a rel with
                // different casing is skipped here.
                if (link.rel == MessageEvents.Rel.CHAT_MESSAGE){
                    val sessionInformation = link.href
                    val paramentersList = sessionInformation.split("/")
                    // Needs at least four '/' segments. The segment at size-2 is skipped. Example:
                    // "p/s/messages/m" gives participant "p", sessionId "s" and imdnMessageId "m".
                    participant = paramentersList[paramentersList.size - 4]
                    sessionId = paramentersList[paramentersList.size - 3]
                    imdnMessageId = paramentersList[paramentersList.size - 1]
                    // For ad-hoc hrefs, an IMDN segment that holds ':' carries the real message id
                    // after its last ':'. Example: "a:b:c" gives imdnMessageId "c". If sessionId
                    // was the ADHOC segment itself and there are exactly three parts, it becomes
                    // "a:b".
                    if (sessionInformation.contains(MessageEvents.ADHOC)){
                        if(imdnMessageId.contains(":")){
                            val actualIds = imdnMessageId.split(":")
                            imdnMessageId = actualIds[actualIds.size - 1]
                            if (sessionId == MessageEvents.ADHOC && actualIds.size == 3){
                                    sessionId = "${actualIds[0]}:${actualIds[1]}"
                            }
                        }
                    }
                }
            }

            var sessionParticipants: Array<String>? = null
            // Only group status updates reach this block. For them, the participant from the
            // CHAT_MESSAGE path is replaced, either by the PARTICIPANT link or by a value parsed
            // from the ad-hoc group session id.
            if (map.containsKey(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION)) {
                if (map.containsKey(MessageEvents.Rel.PARTICIPANT)){
                    sessionParticipants = map[MessageEvents.Rel.PARTICIPANT]?.split("/")?.toTypedArray()
                    if (sessionParticipants != null) {
                        // The last '/' segment of the PARTICIPANT href becomes the participant.
                        participant = sessionParticipants.last()
                    }
                }
                else {
                    sessionParticipants = map[MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION]?.split("/")?.toTypedArray()
                     val adhocId = sessionParticipants?.lastOrNull()
                     // All three substrings must be present, or the participant from the
                     // CHAT_MESSAGE path is kept.
                     if (adhocId != null && adhocId.contains(":") && adhocId.contains("sip") && adhocId.contains("-ffffff")){
                         // The third part of the ad-hoc id is a URL-encoded SIP URI
                         val decodedString = URLDecoder.decode(adhocId.split(":")[2])
                         // The participant is the text between "sip:" and "-ffffff" in the decoded
                         // part. Example: "x:y:sip%3Auser-ffffff" gives the third part
                         // "sip%3Auser-ffffff", which decodes to "sip:user-ffffff", which yields
                         // "user".
                         participant = decodedString.substring(decodedString.indexOf("sip:") + 4 , decodedString.indexOf("-ffffff"))
                     }
                }
            }
        }

        // If the notification has no links, SESSION_ID and IMDN_ID are stored as null and
        // PARTICIPANT as an empty string.
        val notificationBundle = Bundle()
        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.CHAT_MESSAGE_STATUS_NOTIFICATION)
        notificationBundle.putString(MessageEvents.STATUS, chatMessageStatusNotification.status)
        notificationBundle.putString(MessageEvents.SESSION_ID, sessionId)
        notificationBundle.putString(MessageEvents.IMDN_ID, imdnMessageId)
        notificationBundle.putString(MessageEvents.PARTICIPANT, participant)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, chatMessageStatusNotification.receivedInPns)
        return notificationBundle
    }

    /**
     * Builds the Bundle for a one-to-one chat invitation. The resource URL is the href of the last
     * CHAT_SESSION_INFORMATION link, because the loop has no break, and it stays empty when there
     * is none.
     */
    fun getChatSessionInvitationNotificationBundle(chatSessionInvitationNotification: ChatSessionInvitationNotification): Bundle {
            var sessionUrl = ""
        for (link in chatSessionInvitationNotification.link) {
            if (link.rel.equals(MessageEvents.Rel.CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                sessionUrl = link.href
            }
        }
        // The invited party goes under PARTICIPANT and the inviter under ORIGINATOR. The inviter's
        // value is stored again as ORIGINATOR_NAME.
        val receiverNumber = Utils.getNumberOrUri(chatSessionInvitationNotification.tParticipantAddress)
        val originatornumber = Utils.getNumberOrUri(chatSessionInvitationNotification.originatorAddress)

        val notificationBundle = Bundle()
        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.CHAT_SESSION_INVITATION_NOTIFICATION)
        notificationBundle.putString(MessageEvents.PARTICIPANT, receiverNumber)
        notificationBundle.putString(MessageEvents.ORIGINATOR, originatornumber)
        notificationBundle.putString(MessageEvents.ORIGINATOR_NAME, originatornumber)
        notificationBundle.putString(MessageEvents.RESOURCE_URL, sessionUrl)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, chatSessionInvitationNotification.receivedInPns)

        return notificationBundle
    }

    /**
     * Builds the Bundle for a file transfer invitation. Unlike the other builders, this
     * notification has a single link instead of a list. Its href is used only when the rel matches
     * FILE_TRANSFER_SESSION_INFORMATION; otherwise RESOURCE_URL is empty.
     */
    fun getFileTransferSessionInvitationNotificationBundle(fileTransferSessionInvitationNotification: FileTransferSessionInvitationNotification): Bundle {
        var sessionUrl = ""

        if (fileTransferSessionInvitationNotification.link.rel.equals(MessageEvents.Rel.FILE_TRANSFER_SESSION_INFORMATION, ignoreCase = true)) {
            sessionUrl = fileTransferSessionInvitationNotification.link.href
        }
        val receiverNumber = Utils.getNumberOrUri(fileTransferSessionInvitationNotification.receiverAddress)
        val originatornumber = Utils.getNumberOrUri(fileTransferSessionInvitationNotification.originatorAddress)

        val notificationBundle = Bundle()
        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.FILE_TRANSFER_SESSION_INVITATION_NOTIFICATION)
        notificationBundle.putString(MessageEvents.PARTICIPANT, receiverNumber)
        notificationBundle.putString(MessageEvents.ORIGINATOR, originatornumber)
        notificationBundle.putString(MessageEvents.ORIGINATOR_NAME, originatornumber)
        notificationBundle.putString(MessageEvents.RESOURCE_URL, sessionUrl)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, fileTransferSessionInvitationNotification.receivedInPns)
        // ASSOCIATED_GROUP_CHAT is copied as given, so a file sent inside a group chat can be
        // linked back to that chat.
        notificationBundle.putString(MessageEvents.ASSOCIATED_GROUP_CHAT, fileTransferSessionInvitationNotification.associatedGroupChat)
        return notificationBundle
    }

    /**
     * Builds the Bundle for a group chat invitation. The session and participant URLs come from
     * the last matching link of each rel, and each stays an empty string when absent.
     */
    fun getGroupChatSessionInvitationNotificationBundle(groupChatSessionInvitationNotification: GroupChatSessionInvitationNotification): Bundle {
        var sessionUrl = ""
        var participantUrl = ""
        for (link in groupChatSessionInvitationNotification.link) {
            if (link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                sessionUrl = link.href
            } else if (link.rel.equals(MessageEvents.Rel.PARTICIPANT_INFORMATION, ignoreCase = true)) {
                participantUrl = link.href
            }
        }

        val notificationBundle = Bundle()
        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.GROUP_CHAT_SESSION_INVITATION_NOTIFICATION)
        // The participant collection is copied into an ArrayList because putSerializable needs a
        // Serializable value, and ArrayList is one.
        notificationBundle.putSerializable(MessageEvents.PARTICIPANT_LIST, ArrayList(groupChatSessionInvitationNotification.participant))
        notificationBundle.putString(MessageEvents.SUBJECT, groupChatSessionInvitationNotification.subject)
        notificationBundle.putString(MessageEvents.RESOURCE_URL, sessionUrl)
        notificationBundle.putString(MessageEvents.PARTICIPANT_URL, participantUrl)
        // IS_CLOSED is stored as a String, just as the notification holds it, not as a boolean.
        notificationBundle.putString(MessageEvents.IS_CLOSED, groupChatSessionInvitationNotification.isClosed)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, groupChatSessionInvitationNotification.receivedInPns)

        return notificationBundle
    }

    /**
     * Builds the Bundle for a receiver accepting or declining a file transfer. The first
     * file-transfer or group session link gives both the full URL and, from its last '/' segment,
     * the session id.
     */
    fun getFileTransferAcceptanceNotificationBundle(fileTransferAcceptanceNotification: FileTransferAcceptanceNotification): Bundle {
        val notificationBundle = Bundle()
        var sessionId: String? = null
        var isGroup = false
        var url = ""
        if (fileTransferAcceptanceNotification.link.isNotEmpty()) {
            for (link in fileTransferAcceptanceNotification.link) {
                if (link.rel.equals(MessageEvents.Rel.FILE_TRANSFER_SESSION_INFORMATION, ignoreCase = true)
                        || link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                    url = link.href
                    val sessionInfo = link.href.split("/")
                    sessionId = sessionInfo[sessionInfo.size - 1]

                    if (link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                        isGroup = true
                    }

                    break
                }
            }
        }
        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.FILE_TRANSFER_ACCEPTANCE_NOTIFICATION)
        notificationBundle.putString(MessageEvents.SESSION_ID, sessionId)
        // The status, response code and receiver address are read directly from
        // receiverSessionStatus, with no null check.
        notificationBundle.putString(MessageEvents.STATUS, fileTransferAcceptanceNotification.receiverSessionStatus.status)
        notificationBundle.putInt(MessageEvents.RESPONSE_CODE, fileTransferAcceptanceNotification.receiverSessionStatus.responseCode)
        notificationBundle.putString(MessageEvents.RECEIVER_ADDRESS, fileTransferAcceptanceNotification.receiverSessionStatus.receiverAddress)
        notificationBundle.putString(MessageEvents.RESOURCE_URL, url)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, fileTransferAcceptanceNotification.receivedInPns)
        notificationBundle.putBoolean(MessageEvents.IS_GROUP, isGroup)
        return notificationBundle
    }

    /**
     * Builds the Bundle for a file transfer event. The session id starts as the last '/' segment
     * of the first matching link. When Utils.getSessionId returns a non-empty value, the session
     * id is refined from that value, and an IMDN id may be split off it.
     */
    fun getFileTransferEventNotificationBundle(fileTransferEventNotification: FileTransferEventNotification): Bundle {
        val notificationBundle = Bundle()

        var sessionId: String? = null
        var isGroup = false
        var url = ""
        var imdnId: String? = null
        if (fileTransferEventNotification.link.isNotEmpty()) {
            for (link in fileTransferEventNotification.link) {
                if (link.rel.equals(MessageEvents.Rel.FILE_TRANSFER_SESSION_INFORMATION, ignoreCase = true)
                        || link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                    url = link.href
                    val sessionInfo = link.href.split("/")
                    sessionId = sessionInfo[sessionInfo.size - 1]

                    if(!TextUtils.isEmpty(url)) {
                        Utils.getSessionId(url)?.takeIf { it.isNotEmpty() }?.let {
                            // A session id with more than one ':' carries the IMDN id after the last ':'
                            val splitItems = it.split(":")
                            MsgSdkLog.d(TAG, "getFileTransferEventNotificationBundle() count:${splitItems.size}")
                            // Up to one ':' means the whole value is the session id. Example:
                            // "a:b" gives sessionId "a:b" and leaves imdnId null.
                            if (splitItems.size <= 2) {
                                sessionId = it
                            } else {
                                // With at least two ':' the value is split at the last one.
                                // Example: "a:b:c" gives sessionId "a:b" and imdnId "c".
                                var i = it.lastIndexOf(":")

                                if (i != -1) {
                                    // The first part of string is sessionId
                                    sessionId = it.substring(0, i)
                                    // The last part of string is ImdnId
                                    imdnId = it.substring(i+1)
                                }
                            }
                        }
                    }

                    // This runs whether or not the id was refined, so IS_GROUP depends only on
                    // which rel matched.
                    if (link.rel.equals(MessageEvents.Rel.GROUP_CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                        isGroup = true
                    }

                    break
                }
            }
        }

        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.FILE_TRANSFER_EVENT_NOTIFICATION)
        notificationBundle.putString(MessageEvents.SESSION_ID, sessionId)
        notificationBundle.putString(MessageEvents.IMDN_ID, imdnId)
        notificationBundle.putString(MessageEvents.EVENT_TYPE, fileTransferEventNotification.eventType)
        notificationBundle.putBoolean(MessageEvents.IS_GROUP, isGroup)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, fileTransferEventNotification.receivedInPns)
        notificationBundle.putString(MessageEvents.RESOURCE_URL, url)
        return notificationBundle
    }

    /**
     * Builds the Bundle for a multimedia chat message, which may be text or a file attachment. The
     * session, participant and message ids come from three kinds of links, so the order of the
     * links decides which participant value is kept.
     */
    fun getMultimediaChatMessageNotificationBundle(multimediaChatMessageNotification: MultimediaChatMessageNotification): Bundle {
        val notificationBundle = Bundle()
        var participant = ""
        var messageId: String? = null
        var sessionId: String? = null
        var sessionInformation = ""
        var isGroup = false

        for (link in multimediaChatMessageNotification.link) {
            if (link.rel.equals(MessageEvents.Rel.CHAT_SESSION_INFORMATION, ignoreCase = true)) {
                sessionInformation = link.href
                val paramentersList = sessionInformation.split("/")
                sessionId = paramentersList[paramentersList.size - 1]
                // A "/group/" path marks a group session, and the participant is not taken from
                // it. Otherwise the second-to-last '/' segment is the participant. Example:
                // "x/200/s1" gives participant "200" and sessionId "s1".
                if (sessionInformation.contains("/group/", ignoreCase = true)) isGroup = true
                else {
                    participant = paramentersList[paramentersList.size - 2]
                }
            } else if (link.rel.equals(MessageEvents.Rel.PARTICIPANT_INFORMATION, ignoreCase = true)) {
                // A non-empty PARTICIPANT_INFORMATION href replaces the participant with its last
                // segment, but a session link that comes later in a one-to-one chat sets it back.
                if(link.href.isNotEmpty()) {
                    val paramentersList = link.href.split("/")
                    participant = paramentersList[paramentersList.size - 1]
                }
            } else if (link.rel.equals(MessageEvents.Rel.INCOMING_MULTIMEDIA_CHAT_MESSAGE, ignoreCase = true)) {
                // The last segment of the incoming-message link is stored as IMDN_ID.
                val paramentersList = link.href.split("/")
                messageId = paramentersList[paramentersList.size - 1]
            }
        }

        // Formatting is skipped for an empty participant, so group messages without a participant
        // link store "".
        if (participant.isNotEmpty()) {
            participant = Utils.formatNumberWithCountryCode(participant)
        }

        // Non-empty text wins. Attachment keys are put only when the text is null or empty and an
        // attachment exists. The thumbnail keys are null when there is no thumbnail.
        if (multimediaChatMessageNotification.message.text?.isNotEmpty() == true) {
            notificationBundle.putString(MessageEvents.MESSAGE_CONTENT, multimediaChatMessageNotification.message.text)
        } else {
            multimediaChatMessageNotification.message.attachment?.let { attachment ->
                notificationBundle.putString(MessageEvents.FILE_CONTENT_TYPE, attachment.contentType)
                notificationBundle.putString(MessageEvents.FILE_NAME, attachment.name)
                notificationBundle.putString(MessageEvents.FILE_SIZE, attachment.size)
                notificationBundle.putString(MessageEvents.FILE_OBJURL, attachment.link.href)
                notificationBundle.putString(MessageEvents.THUMBFILE_CONTENT_TYPE, attachment.thumbnail?.contentType)
                notificationBundle.putString(MessageEvents.THUMB_FILE_SIZE, attachment.thumbnail?.size)
                notificationBundle.putString(MessageEvents.THUMB_FILE_OBJURL, attachment.thumbnail?.link?.href)
            }
        }

        val sender = Utils.getNumberOrUri(multimediaChatMessageNotification.senderAddress)
        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.MULTIMEDIA_CHAT_MESSAGE_NOTIFICATION)
        notificationBundle.putString(MessageEvents.SESSION_ID, sessionId)
        notificationBundle.putString(MessageEvents.IMDN_ID, messageId)
        notificationBundle.putString(MessageEvents.PARTICIPANT, participant)
        notificationBundle.putString(MessageEvents.ORIGINATOR, sender)
        notificationBundle.putBoolean(MessageEvents.IS_GROUP, isGroup)
        notificationBundle.putBoolean(MessageEvents.RECEIVED_IN_PNS, multimediaChatMessageNotification.receivedInPns)
        // RESOURCE_URL is the full chat session href, or empty if no CHAT_SESSION_INFORMATION link
        // was present.
        notificationBundle.putString(MessageEvents.RESOURCE_URL, sessionInformation)

        return notificationBundle
    }

    /**
     * Builds the Bundle for a file received as a multipart message. The session, participant and
     * group values come from FILE_TRANSFER_SESSION_INFORMATION links, parsed the same way as in
     * getMultimediaChatMessageNotificationBundle. The file metadata comes from the nested
     * fileInformation.
     */
    fun getMultipartFileTransferFileNotificationBundle(multipartFileTransferFileNotification: MultipartFileTransferFileNotification): Bundle {
        val notificationBundle = Bundle()
        var participant = ""
        var isGroup = false
        var sessionInformation = ""
        var sessionId: String? = null
        // The inner notification is reached through two nested fileTransferFileNotification
        // properties. If more than one link matches, the last one decides every value.
        for (link in multipartFileTransferFileNotification.fileTransferFileNotification.fileTransferFileNotification.link) {
            if (link.rel.equals(MessageEvents.Rel.FILE_TRANSFER_SESSION_INFORMATION, ignoreCase = true)) {
                sessionInformation = link.href
                val paramentersList = sessionInformation.split("/")
                sessionId = paramentersList[paramentersList.size - 1]
                if (sessionInformation.contains("/group/", ignoreCase = true)) isGroup = true
                else {
                    participant = paramentersList[paramentersList.size - 2]
                }
            }
        }

        if (participant.isNotEmpty()) {
            participant = Utils.formatNumberWithCountryCode(participant)
        }

        notificationBundle.putString(MessageEvents.EVENT_NAME, MessageEvents.Events.MULTIPART_FILE_TRANSFER_FILE_NOTIFICATION)
        notificationBundle.putString(MessageEvents.SESSION_ID, sessionId)
        // IMDN_ID is null when fileInformation is missing.
        notificationBundle.putString(MessageEvents.IMDN_ID, multipartFileTransferFileNotification.fileTransferFileNotification.fileTransferFileNotification.fileInformation?.imdnMessageId)
        notificationBundle.putString(MessageEvents.PARTICIPANT, participant)
        notificationBundle.putBoolean(MessageEvents.IS_GROUP, isGroup)
        notificationBundle.putString(MessageEvents.RESOURCE_URL, sessionInformation)
        // MESSAGE_CONTENT carries the multipart body content, not text typed by a user.
        notificationBundle.putString(MessageEvents.MESSAGE_CONTENT, multipartFileTransferFileNotification.content)

        val fileTransferFileNotification = multipartFileTransferFileNotification.fileTransferFileNotification.fileTransferFileNotification

        // Each file key is put only when its source is non-null, so a missing description,
        // selector or hash leaves that key absent.
        fileTransferFileNotification.fileInformation?.let {
            it.fileDescription?.let { fileDescription ->
                notificationBundle.putString(MessageEvents.FILE_DESCRIPTION, fileDescription)
            }
            it.fileSelector?.let { fileSelector ->
                notificationBundle.putString(MessageEvents.FILE_NAME, fileSelector.name)
                notificationBundle.putString(MessageEvents.FILE_SIZE, fileSelector.size)
                notificationBundle.putString(MessageEvents.FILE_TYPE, fileSelector.type)
                fileSelector.hash?.let { hash ->
                    notificationBundle.putString(MessageEvents.FILE_HASH_ALGORITHM, hash.algorithm)
                    notificationBundle.putString(MessageEvents.FILE_HASH_VALUE, hash.value)
                }
            }
        }
        return notificationBundle
    }
}
