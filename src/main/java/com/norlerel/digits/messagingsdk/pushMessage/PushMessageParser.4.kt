package com.norlerel.digits.messagingsdk.pushMessage

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.MimeType
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Singleton, so the one mutex below is shared by every call and serialises only the conversation
 * lookup, not the whole handler.
 */
object PushMessageParser {

    private val TAG = PushMessageParser::class.java.simpleName
    private var mutex = Mutex()

    @Suppress("NestedBlockDepth", "LongMethod", "TooGenericExceptionCaught")
    suspend fun handleNewMessage(
        pushMessage: PushMessage,
        lineId: String,
        recipients: List<String>,
        msgType: Int
    ) {
        var senderId: String?
        var ftMessage: Message
        var messageContent: String
        // imSessionId is the conversation id and the contribution id separated by a ':'
        val content = pushMessage.content?.get(0)
        val rcsData = content?.rcsData
        val conversationId = rcsData?.conversationId
        val contributionId = rcsData?.contributionId
        // With no rcsData, or a missing id, the template prints "null", e.g. "null:null"; with ids
        // "c1" and "k9" the key is "c1:k9".
        val imSessionId = "$conversationId:$contributionId"

        // Masked copies exist only for log lines; the unmasked recipients still go to the
        // conversation lookup.
        val maskedOneToOneOutgoingMsisdnList: ArrayList<String> =
            arrayListOf<String>().apply {
                for (s in recipients) {
                    this.add(
                        LoggingMaskUtil.maskMsisdn(
                            phoneNumber = s,
                            isDebugBuild = Logger.isDebugBuild()
                        )
                    )
                }
            }

        MsgSdkLog.i(
            TAG, "handleNewMessage(), lineId:" +
                    "${LoggingMaskUtil.maskMsisdn(
                        phoneNumber = lineId,
                        isDebugBuild = Logger.isDebugBuild()
                    )}, imdnId:" +
                    "${pushMessage.imdnId}, " +
                    "sessionId:" +
                    "${LoggingMaskUtil.maskText(imSessionId, Logger.isDebugBuild())}, " +
                    "msgType:$msgType, " +
                    "recipients:$maskedOneToOneOutgoingMsisdnList, " +
                    "pushMessage:$pushMessage"
        )

        // Only one coroutine at a time runs the get-or-create, so two pushes for the same session
        // key are looked up one after the other rather than interleaved.
        val conversation: Conversation? = mutex.withLock {
            ConversationHelper.getOrCreateConversationWithSessionId(
                conversationId = 0,
                conversationParticipants = ArrayList(recipients),
                lineId = lineId,
                timestamp = System.currentTimeMillis(),
                conversationThreadType = MsgUtils.getConversationType(
                    ArrayList<String>(recipients)
                ),
                imSessionId
            )
        }

        if (conversation == null) {
            MsgSdkLog.e(
                TAG, "handleNewMessage(), conversation with lineId:" +
                        "${LoggingMaskUtil.maskMsisdn(
                            phoneNumber = lineId,
                            isDebugBuild = Logger.isDebugBuild()
                        )}, " +
                        "recipients:$maskedOneToOneOutgoingMsisdnList is null"
            )
            return
        }

        val dateTime = DateUtils.parseDateTime(pushMessage.msgTime)
        // When parseDateTime gives null, the local receive time stands in as the message
        // timestamp.
        val msgTimestamp = dateTime?.time ?: System.currentTimeMillis()
        senderId = MsgUtils.extractNumber(pushMessage.sender)

        senderId?.let {
            // Replace the sender id with the one resolved from the message content
            senderId = MsgUtils.getSenderIdFromContent(pushMessage.content, it)
        }

        // These returns come after the conversation lookup, so a push without text can still leave
        // a conversation behind with no message stored.
        val receivedContent = pushMessage.content?.get(0) ?: return
        val messageText = receivedContent.content ?: return

        messageContent = messageText
        // messageContent is rewritten only when the raw sender yields a number; otherwise the raw
        // text is kept.
        val senderNumber: String? = MsgUtils.extractNumber(pushMessage.sender)
        senderNumber?.let {
            messageContent = MsgUtils.getMessageContentFromContent(
                pushMessage.content, messageText, it
            )
        }
        // Get Subject
        val subject =
            MsgUtils.getSubjectFromContent(senderId, messageText)
        // Get delivered and display reported recipients
        val deliveryReported = getDeliveryReportedRecipients(pushMessage.imdn)
        val displayReported = getDisplayReportedRecipients(pushMessage.imdn)
        // Get Message Status
        val messageStatus = getMessageStatus(
            msgType, pushMessage.status, pushMessage.imdn,
            pushMessage.recipients, deliveryReported, displayReported
        )
        // Get Display Notification
        val displayNotification = getDisplayReportStatus(msgType, pushMessage.status)

        // A null content type fails this check and falls through to the text branch.
        if (receivedContent.contentType?.equals(MimeType.TEXT_OR_X_VCARD, ignoreCase = true) == true) {
            // Store the VCard content in a file and send it as an attachment
            val vCardFileName =
                "${FileUtils.getAppImageMediaDirectory()}${File.separator}${System.currentTimeMillis()}.vcf"
            MsgSdkLog.d(TAG, "handleNewMessage(), VCard content filename: $vCardFileName")
            val file = File(vCardFileName)
            FileUtils.writeStringContentToFile(receivedContent.content.toString(), file)
            val filePath = file.absolutePath
            val contentType = FileUtils.getContentType(filePath)
            val attachments = arrayListOf<Attachment>()
            val attachment = Attachment(
                0,
                contentType,
                FileUtils.getFileName(filePath),
                FileUtils.getFileSize(filePath),
                contentType,
                filePath = filePath
            )
            MsgSdkLog.d(TAG, "handleNewMessage(), attachment: $attachment")
            attachments.add(attachment)

            // For msgType 1 the person is the line itself; for any other type it is the resolved
            // sender, or "" when none was found.
            ftMessage = MsgUtils.buildFTMessage(
                imdn = pushMessage.imdnId ?: "",
                threadId = conversation.threadId,
                sentFrom = lineId,
                personId = if (msgType == 1) lineId else senderId ?: "",
                msgType = msgType,
                attachments = attachments,
                timestamp = msgTimestamp
            ) as Message

            ftMessage.apply {
                this.messageStatus = messageStatus
                this.displayNotification = displayNotification
                // The stored message shows a placeholder string, but the local messageContent
                // still holds the vCard text for the location check below.
                this.messageContent = MessagingSdk.context.getString(R.string.last_message_attachment)
                this.subject = subject

                // Set object id
                pushMessage.objUrl?.let {
                    objectId = PnsParseUtils.getObjectId(it)
                }

                if (Logger.isDebugBuild()) {
                    MsgSdkLog.d(
                        TAG, "handleNewMessage(), " +
                                "ftMessage: $this, " +
                                "ftMessage.messageStatus:${this.messageStatus}, " +
                                "displayNotification:${this.displayNotification}"
                    )
                }
            }
            // The id is taken from the stored row so the report and status steps below refer to
            // the persisted entry.
            ftMessage.id = MessageHelper.getOrCreateFTMessage(ftMessage as FTMessage).id
            MsgSdkLog.d(TAG, "handleNewMessage(), ftMessage entryID: ${ftMessage.id}")

        } else {
            // Treat all non-VCard content as text message
            ftMessage = MsgUtils.buildTextMessage(
                imdn = pushMessage.imdnId
                    ?: "",
                threadId = conversation.threadId,
                sentFrom = lineId,
                personId = if (msgType == 1) lineId else senderId ?: "",
                textMessage = messageContent,
                msgType = msgType,
                timestamp = msgTimestamp
            ) as Message
            ftMessage.apply {
                this.messageStatus = messageStatus
                this.displayNotification = displayNotification
                this.subject = subject
                if (Logger.isDebugBuild()) {
                    MsgSdkLog.d(
                        TAG, "handleNewMessage()," +
                                " message: $this" +
                                ",  message.messageStatus:${this.messageStatus}" +
                                ", displayNotification: ${this.displayNotification}"
                    )
                }
            }
            val savedMessage = MessageHelper.getOrCreateTextMessage(ftMessage as TextMessage)
            ftMessage.id = savedMessage.id
            MsgSdkLog.d(TAG, "handleNewMessage(), Message entryID: ${ftMessage.id}")

            val ftResourceUrl = pushMessage.objUrl
            // The URL is written only when the stored row has none, so an existing URL is never
            // overwritten. Without an imdnId no update runs and the log shows null rows.
            if ((savedMessage.resourceUrl == null) && (ftResourceUrl != null)) {
                val updatedRows = pushMessage.imdnId?.run {
                    MessageManager.getMessagesRepositoryInstance()
                        .updateResourceUrl(
                            imdn = this,
                            messageType = msgType,
                            sentFrom = lineId,
                            resourceUrl = ftResourceUrl,
                        )
                }

                MsgSdkLog.d(
                    TAG, " updateResourceUrl()," +
                            " messageImdn: ${pushMessage.imdnId}" +
                            " resUrl: $ftResourceUrl" +
                            " msgType: $msgType " +
                            " updated rows: $updatedRows" +
                            " + lineId: ${LoggingMaskUtil.maskMsisdn(
                                phoneNumber = lineId,
                                isDebugBuild = Logger.isDebugBuild()
                            )}"
                )
            }
        }

        // The session id is the conversation id and the contribution id separated by a ':'
        conversation.run {
            // This is built the same way as imSessionId, so the same "null" rules apply, and it is
            // set only after the message is stored.
            sessionId = "${receivedContent.rcsData?.conversationId}:${receivedContent.rcsData?.contributionId}"
            MsgSdkLog.d(
                TAG, "handleNewMessage(), " +
                        "messageEntryId: ${ftMessage.id}, " +
                        "conversation.sessionId: $sessionId"
            )
        }

        when (msgType) {
            1 -> {
                // Report rows are written only when at least one recipient has reported.
                if ((deliveryReported.isNotEmpty()) || (displayReported.isNotEmpty())) {
                    storeDeliveryAndDisplayReportedRecipients(
                        deliveredRecipients = deliveryReported,
                        displayedRecipients = displayReported,
                        messageEntryId = ftMessage.id
                    )
                }
            }

            2 -> {
                // Only status 5 sends a DELIVERED status back; other type-2 statuses send nothing
                // here.
                if (messageStatus == 5) {
                    sendMessageStatus(
                        message = ftMessage,
                        conversation = conversation,
                        messageStatus = messageStatus,
                        messageNetworkStatus = MessageSendNotificationStatus.DELIVERED
                    )
                }
            }

            else -> Unit
        }
        // Check if messageContent is a LocationShare message or not
        checkAndProcessLocationContent(
            messageContent = messageContent,
            originatorName = senderId,
            message = ftMessage,
            conversation = conversation,
            receivedInPNS = true,
            pushMessageStatus = pushMessage.status
        )

        // toString() on a null imdnId passes the text "null", not an empty value.
        sendEventToLogger(
            conversation = conversation,
            imdnId = pushMessage.imdnId.toString()
        )
    }

}
