package com.norlerel.digits.messagingsdk.messageManager

import android.os.Bundle
import android.os.Handler
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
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
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Handler() binds this instance to the looper of the constructing thread, so it must be created on
 * a thread that has one or the constructor throws.
 */
class MessageHandler : Handler() {

    companion object {
        /**
         * Lives in the companion object, so every MessageHandler instance shares this one map.
         */
        val messageHash = ConcurrentHashMap<Int, Message>()
    }

    private val TAG = javaClass.simpleName
    private var uiEventManagerInstance: UiEventManager = UiEventManager.getInstance()

    /**
     * Stores an incoming chat message from the event bundle. A non-null MESSAGE_CONTENT is stored
     * as a text message; otherwise it is treated as a file transfer and the attachment fields are
     * read from the same bundle.
     */
    suspend fun multimediaChatMessageNotification(eventData: Bundle) {
        // Get data from the Bundle
        val messageContent = eventData.getString(MessageEvents.MESSAGE_CONTENT)
        val originator = eventData.getString(MessageEvents.ORIGINATOR)
        val participant = eventData.getString(MessageEvents.PARTICIPANT)
        val originatorName = eventData.getString(MessageEvents.ORIGINATOR_NAME)
        val sessionId = eventData.getString(MessageEvents.SESSION_ID)
        val resourceUrl = eventData.getString(MessageEvents.RESOURCE_URL)
        val imdnId = eventData.getString(MessageEvents.IMDN_ID)
        val isGroup = eventData.getBoolean(MessageEvents.IS_GROUP)
        val receivedInPNS = eventData.getBoolean(MessageEvents.RECEIVED_IN_PNS)

        // Sender not found or IMDN not found. Return
        if (originator == null || imdnId == null) {
            // Nothing is stored or posted when the sender or IMDN id is missing.
            MsgSdkLog.e(TAG, " Sender not found or IMDN not found. Return")
            return
        }

        MsgSdkLog.d(
            TAG,
            "multimediaChatMessageNotification() messageContent: ${
                LoggingMaskUtil.maskText(
                    messageContent.orEmpty(),
                    Logger.isDebugBuild()
                )
            }, originator: ${LoggingMaskUtil.maskMsisdn(originator, Logger.isDebugBuild())}, participant: ${
                LoggingMaskUtil.maskMsisdn(participant.orEmpty(), Logger.isDebugBuild())
            }, originatorName: ${
                LoggingMaskUtil.maskMsisdn(originatorName.orEmpty(), Logger.isDebugBuild())
            }, sessionId: ${LoggingMaskUtil.maskText(sessionId.orEmpty(), Logger.isDebugBuild())}, " +
                    "resUrl: ${LoggingMaskUtil.maskUrl(resourceUrl.orEmpty(), Logger.isDebugBuild())}, imdnId: $imdnId, isGroup: $isGroup, receivedInPNS: $receivedInPNS"
        )

        // The sender's number is the only participant of the conversation
        var senderNumber = Utils.getNumberFromUri(originator)
        val participants = ArrayList<String>().apply {
            add(senderNumber)
        }

        // Local receive time, shared by the conversation entry and the stored message.
        val messageTimeStamp = System.currentTimeMillis()
        var ftMessage: FTMessage
        val conversation: Conversation?
        var lineId: String

        // A non-group conversation is only looked up or created when a participant is present.
        // With no participant, the method returns below.
        if (!isGroup) {
            if (participant != null) {
                // Add Conversation Entry
                val conversationType :ConversationThreadType
                if(participants.size>1){
                    conversationType = ConversationThreadType.THREAD_TYPE_CLOSED_GC
                }else{
                    conversationType = ConversationThreadType.THREAD_TYPE_ONE_TO_ONE
                }
                conversation = ConversationHelper.getOrCreateConversationWithSessionId(
                    0, participants, participant,
                    messageTimeStamp, conversationType, sessionId.toString()
                )
            }else{
                conversation = null
            }
        } else {
            // Group messages only look up an existing conversation and never create one. A null
            // sessionId yields null here.
            conversation = sessionId?.let { ConversationHelper.getConversationBySessionId(it,participant) }
        }

        // Both the non-group case without a participant and a failed group lookup stop here.
        if(conversation == null){
            MsgSdkLog.e(TAG, " Couldn't get conversation.")
            return
        }

        sendEventToLogger(conversation,imdnId)
        // Sending isComposing as false to the application
        if(sessionId!=null) {
            // The composing indicator is only reset when the message carries a session id.
            sendIsComposingEventToApp(sessionId, conversation.threadId, originator, false, 0)
        }
        val conversationId = conversation.threadId
        // A conversation without a line id is stored with an empty line id.
        lineId = conversation.lineId ?: ""
        if (null != messageContent) {
            val receivedMessage = MsgUtils.buildTextMessage(
                imdnId, conversationId, lineId, originator, messageContent,
                2, messageTimeStamp
            )
            receivedMessage.resourceUrl = resourceUrl
            receivedMessage.messageStatus = 5
            // The object id is derived only when a resource URL was sent; otherwise it stays null.
            receivedMessage.objectId = resourceUrl?.let { PnsParseUtils.getObjectId(it) }
            val storedMessage = MessageHelper.getOrCreateTextMessage(receivedMessage)

            // check request contains location
            checkAndProcessLocationContent(
                messageContent,
                originatorName, storedMessage,
                conversation, receivedInPNS
            )
        } else {
            ftMessage = MsgUtils.buildFTMessage(
                id = imdnId, convId = conversationId,
                lineId = lineId, participant = originator,
                contentType = 2,
                attachmentList = ArrayList(), messageTimeStamp = messageTimeStamp
            )
            ftMessage.resourceUrl = resourceUrl
            ftMessage.objectId = resourceUrl?.let { PnsParseUtils.getObjectId(it) }
            // File messages carry a localized placeholder as their text, so previews are not
            // empty.
            ftMessage.messageContent = MessagingSdk.getContext().getString(R.string.last_message_attachment)
            val dbMessage = MessageHelper.getOrCreateFTMessage(ftMessage)

            // ftMessage is the freshly built object. dbMessage is the stored one whose id and
            // attachment list are used from here on.
            populateAndCreateAttachmentEntry(
                ftMessage = ftMessage,
                dbMessage = dbMessage,
                conversation = conversation,
                eventBundle = eventData,
                receivedInPNS = receivedInPNS,
                sessionId = sessionId,
                imdnId = imdnId,
                originator = originator
            )
        }
    }

    private suspend fun populateAndCreateAttachmentEntry(
        ftMessage : FTMessage,
        dbMessage: Message,
        conversation: Conversation,
        eventBundle: Bundle,
        receivedInPNS: Boolean,
        sessionId: String?,
        imdnId: String,
        originator: String
    ){
        // Get data from the Bundle
        val fileName = eventBundle.getString(MessageEvents.FILE_NAME)
        val fileSize = eventBundle.getString(MessageEvents.FILE_SIZE)
        val fileContentType = eventBundle.getString(MessageEvents.FILE_CONTENT_TYPE)
        val objectURL = eventBundle.getString(MessageEvents.FILE_OBJURL)
        val thumbFileSize = eventBundle.getString(MessageEvents.THUMB_FILE_SIZE)
        val thumbFileContentType = eventBundle.getString(MessageEvents.THUMBFILE_CONTENT_TYPE)
        val thumbObjURL = eventBundle.getString(MessageEvents.THUMB_FILE_OBJURL)

        MsgSdkLog.d(
            TAG, "multimediaChatMessageNotification() fileName: $fileName, " +
                    "fileSize: $fileSize, fileContentType: $fileContentType, " +
                    "fileURL: ${
                        LoggingMaskUtil.maskUrl(
                            objectURL.orEmpty(),
                            Logger.isDebugBuild()
                        )
                    }, " +
                    "thumbFileSize: $thumbFileSize, thumbFileContentType: $thumbFileContentType, " +
                    "thumbFileURL: $thumbObjURL "
        )

        // With a null or empty object URL no attachment is stored, no UI event is posted and no
        // download starts.
        if(objectURL!= null && objectURL.isNotEmpty()) {

            // Content type stays 0 when the file name is missing
            var mimeTypeVal = 0
            fileName?.let {
                // The extension is the text after the last '.', so "photo.jpg" gives "jpg". A name
                // with no dot gives lastIndexOf -1 + 1 = 0, so the whole name is used as the
                // extension.
                val fileExt = it.substring(it.lastIndexOf('.') + 1)
                mimeTypeVal = FileUtils.getContentTypeFromExtension(fileExt)
            }

            val attachment = Attachment(
                fileId = dbMessage.id, fileName = fileName, size = fileSize?.toLong(),
                mimeType = mimeTypeVal, contentType = mimeTypeVal
            )
            attachment.mStoreFileUrl = objectURL
            attachment.mStoreFileThumbnailUrl = thumbObjURL

            // Check if already attachment exist in the database with this fileUrl, don't
            // modify the attachment details
            var dbAttachment = MessageHelper.getAttachment(dbMessage.id, objectURL)
            MsgSdkLog.d(TAG, "multimediaChatMessageNotification(), dbAttachment: $dbAttachment")
            // An exact repeat (same message id and file URL) returns before the message update,
            // the UI event and the download.
            if (dbAttachment != null) {
                // Already FTMessage exist for the given fileUrl don't update database
                MsgSdkLog.d(
                    TAG, "multimediaChatMessageNotification(), " +
                            "attachment for the messageId: ${dbMessage.id} and " +
                            "fileUrl:${
                                LoggingMaskUtil.maskUrl(
                                    objectURL,
                                    Logger.isDebugBuild()
                                )
                            } " +
                            "already exist in the database"
                )
                return
            } else {

                // Check if attachment exist for the db message
                dbAttachment = MessageHelper.getAttachmentByMessageId(dbMessage.id)
                // A different URL for a message that already has an attachment reuses that
                // attachment's id, so the row is overwritten rather than duplicated.
                if (dbAttachment != null) {
                    val attachmentId = dbAttachment.id
                    attachment.id = attachmentId

                    MsgSdkLog.d(
                        TAG, "multimediaChatMessageNotification(), dbMessage.id:${dbMessage.id}, dbMessage.messageStatus: ${dbMessage.messageStatus}"
                    )

                    // Check if the message is already being downloaded, then don't modify
                    // download status and don't start a parallel downloading
                    if (dbAttachment.fileStatus == 18) {
                        MsgSdkLog.d(
                            TAG, "multimediaChatMessageNotification(), ignoring to update the " +
                                    "attachment details in the database, because " +
                                    "dbMessage.id:${dbMessage.id}, attachmentId: $attachmentId " +
                                    "is already downloading in progress"
                        )
                        return
                    } else {
                        // Not downloading in progress, overwrite the same
                        val updatedAttachment = MessageHelper.updateAttachment(attachment)
                        MsgSdkLog.d(
                            TAG, "multimediaChatMessageNotification(), dbAttachment attachmentId: $attachmentId, updated: $updatedAttachment"
                        )
                        (dbMessage as FTMessage).attachmentList =
                            Utils.removeItemFromTheList(dbMessage.attachmentList, attachmentId)
                        dbMessage.attachmentList.add(attachment)
                        // Keeps the cached message object in step with the database row.
                        MsgUtils.updateMsgObjIntoHash(dbMessage)
                    }
                } else {
                    // The new row id is narrowed to Int to match the attachment id type.
                    val attachmentId = MessageHelper.saveAttachment(attachment).toInt()
                    attachment.id = attachmentId
                    (dbMessage as FTMessage).attachmentList.add(attachment)
                    MsgUtils.updateMsgObjIntoHash(dbMessage)
                }
            }
            // Update the message in the database
            ftMessage.id = dbMessage.id
            ftMessage.messageStatus = 5
            val message = MsgUtils.fromFTMessage(ftMessage)
            MessageHelper.updateMessage(message.messagesEntity)

            // Get notification type for received message based on whether it arrived via PNS
            var notificationType = Utils.getNotificationType(receivedInPNS)

            // A cached file transfer message received via PNS keeps its notification type
            val cachedMessage = MsgUtils.getMsgObjFromHash(ftMessage.id)
            MsgSdkLog.d(
                TAG, "multimediaChatMessageNotification(), cachedMessage.id: ${cachedMessage?.id}, " +
                        "cachedMessage.messageType: ${cachedMessage?.messageType}, " +
                        "cachedMessage.notificationType: ${cachedMessage?.notificationType}"
            )
            // Only a cached file message already flagged as PNS overrides the type computed from
            // receivedInPNS.
            if ((cachedMessage != null) && (cachedMessage.messageType == 2) && (cachedMessage.notificationType == NotificationType.PNS)) {
                notificationType = cachedMessage.notificationType
            }

            MsgSdkLog.d(
                TAG, "multimediaChatMessageNotification(), Telling UI ==>> OnFileReceivedNotification " +
                        "MessageId ${dbMessage.id}, IMDN ID $imdnId, attachment.id:${attachment.id}"
            )

            // Both branches above append an attachment, so first() cannot throw here. It is the
            // first element of the list, which is the new attachment only when the list held
            // nothing else.
            uiEventManagerInstance.postEvent(MessagingUIEvents.OnFileReceivedNotification(dbMessage.id,conversation.threadId,(dbMessage as FTMessage).attachmentList.first().id,sessionId.toString(),
                imdnId,conversation.participants,originator,sessionId.toString(),notificationType))

            // Start a downloading process for the received attachment
            MsgSdkLog.d(
                TAG, "multimediaChatMessageNotification(), calling FileDownloadManager.downloadPayload/downloadFile, " +
                        "fileURL: ${
                            LoggingMaskUtil.maskUrl(
                                objectURL,
                                Logger.isDebugBuild()
                            )
                        }, " +
                        "ftMessage:${dbMessage.id}, conversation.id:${conversation.threadId}"
            )

            // No known content type: download as payload, otherwise as a file
            if (mimeTypeVal <= 0) {
                FileDownloadManager.downloadPayload(conversation, dbMessage, attachment)
            } else {
                FileDownloadManager.downloadFile(conversation, dbMessage, attachment)
            }
        }
    }
}
