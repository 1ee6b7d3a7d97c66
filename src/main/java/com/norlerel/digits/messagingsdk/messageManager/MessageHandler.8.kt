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
import com.norlerel.digits.messagingsdk.conversation.parser.MultipartUnpacker
import com.norlerel.digits.messagingsdk.file.model.ThumbnailInfo
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageEvents
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class MessageHandler : Handler() {
    private val TAG: String
    private var uiEventManagerInstance: UiEventManager

    companion object {
        fun getMessageHash(): ConcurrentHashMap<Int, Message> {
            return messageHash
        }
    }

    /*
     * Handles a received file transfer: unpacks the file, stores it either as a
     * location text message (vCard with a location URL) or as a file message with
     * its attachment, and tells the UI about it.
     */
    suspend fun multimediaFileTransferFileNotification(eventData: Bundle) {
        // This is a var because the vCard path replaces it with the extracted location URL.
        var content: String? = eventData.getString(MessageEvents.MESSAGE_CONTENT)
        val participant = eventData.getString(MessageEvents.PARTICIPANT)
        var sessionID = eventData.getString(MessageEvents.SESSION_ID)
        val resUrl = eventData.getString(MessageEvents.RESOURCE_URL)
        val imdnId = eventData.getString(MessageEvents.IMDN_ID)
        val isGroup = eventData.getBoolean(MessageEvents.IS_GROUP)
        val receivedInPNS = eventData.getBoolean(MessageEvents.RECEIVED_IN_PNS)
        // Without an IMDN id nothing is stored and no event is sent.
        if (imdnId == null) {
            MsgSdkLog.e(TAG, "IMDN not found. Return")
            return
        }
        if (content == null) {
            MsgSdkLog.e(TAG, "multimediaFileTransferFileNotification(), content is null")
            return
        }
        MsgSdkLog.d(
            TAG,
            "multimediaFileTransferFileNotification() content: ${
                LoggingMaskUtil.maskText(
                    content!!, Logger.isDebugBuild()
                )
            }, participant: ${
                LoggingMaskUtil.maskMsisdn(
                    participant ?: "", Logger.isDebugBuild()
                )
            }, sessionId: ${
                LoggingMaskUtil.maskText(
                    sessionID ?: "",
                    Logger.isDebugBuild()
                )
            }, resUrl: ${
                LoggingMaskUtil.maskUrl(
                    resUrl ?: "",
                    Logger.isDebugBuild()
                )
            }, imdnId: $imdnId, isGroup: $isGroup, receivedInPNS: $receivedInPNS"
        )
        // One timestamp is taken up front, so either branch stores the same receive time.
        val currentTimeInMillis = System.currentTimeMillis()
        var conversation: Conversation?
        if (sessionID.isNullOrEmpty()) {
            conversation = null
        } else {
            val conversationId = MessageManager.getConversationIdByFTInviteSession(sessionID)
            // The session mapping is read before it is removed, so this is a one-time lookup. A
            // later notification with the same session id finds no conversation and returns at the
            // null check below.
            MessageManager.removeFTInviteSession(sessionID)
            conversation = if (conversationId == null) {
                null
            } else {
                ConversationHelper.getConversation(conversationId.toInt())
            }
        }
        // This is logged before the null check, so it runs even when no conversation was found.
        sendEventToLogger(conversation, imdnId)
        MsgSdkLog.d(
            TAG,
            "multimediaFileTransferFileNotification(), conversation:$conversation "
        )
        if (conversation == null) {
            return
        }
        var fileName = eventData.getString(MessageEvents.FILE_NAME)
        if (fileName != null) {
            fileName = Utils.removeSpecialChars(fileName)
        }
        val fileSize = eventData.getString(MessageEvents.FILE_SIZE)
        val fileType = eventData.getString(MessageEvents.FILE_TYPE)
        val fileDesc = eventData.getString(MessageEvents.FILE_DESCRIPTION)
        val fileHashAlgo = eventData.getString(MessageEvents.FILE_HASH_ALGORITHM)
        val fileHashValue = eventData.getString(MessageEvents.FILE_HASH_VALUE)

        // The check runs after sanitising, so it sees the cleaned name.
        if (fileName.isNullOrEmpty()) {
            MsgSdkLog.d(
                TAG,
                "multimediaFileTransferFileNotification() fileName:$fileName, so ignoring the request"
            )
            return
        }
        if (sessionID != null) {
            val originatorName = conversation.originatorName
            if (originatorName != null) {
                // Once the file arrives, the sender is reported as not composing for this session.
                sendIsComposingEventToApp(
                    sessionID, conversation.threadId, originatorName, false, 0
                )
            }
        }

        val virtualFile =
            MultipartUnpacker(content, fileName, fileType).unpackMultipart()
        // Only the first unpacked part is used; any further parts are ignored.
        if (virtualFile.isEmpty()) {
            return
        }
        val multiPart = virtualFile[0]
        var isMsgContenLocationUrl = false
        var displayName: String? = null
        // A vCard that holds a location URL is stored as a text message carrying that URL instead
        // of as a file.
        if ((multiPart.mFileName?.endsWith("vcf")) == true) {
            content = FileUtils.extractLocationUrl(multiPart.mFileURI)
            if (!content.isNullOrEmpty()) {
                isMsgContenLocationUrl = true
                displayName =
                    FileUtils.extractNameFromVcard(multiPart.mFileURI)
                var validDisplayName =
                    Utils.removeSpecialChars(displayName)
                if (validDisplayName.isEmpty()) {
                    // If the sanitised vCard name is empty, the name becomes "file_" followed by
                    // the current time in milliseconds.
                    validDisplayName = "file_" + System.currentTimeMillis()
                }
                multiPart.mFileName = "$validDisplayName.vcf"
                fileName = multiPart.mFileName
                val newFileUri = FileUtils.getAppImageMediaDirectory() +
                        File.separator + multiPart.mFileName
                val oldFileUri = multiPart.mFileURI
                if (oldFileUri != null) {
                    // The result of renameTo is ignored. mFileURI is pointed at the new path even
                    // if the rename did not happen.
                    File(oldFileUri).renameTo(File(newFileUri))
                }
                multiPart.mFileURI = newFileUri
            }
        }

        var ftObj: FTMessage? = null
        var attachmentId = 0
        // A non-empty original content that is not a location URL still takes the file path. Only
        // a vCard that yields a URL takes the text path.
        if (content.isNullOrEmpty() || !isMsgContenLocationUrl) {
            if (multiPart.mFileURI.isNullOrEmpty()) {
                MsgSdkLog.d(
                    TAG,
                    "multimediaFileTransferFileNotification(), multiPart.fileUrl:${multiPart.mFileURI} is empty"
                )
                return
            }
            val threadId = conversation.threadId
            val lineID = conversation.lineId?:""
            val originatorName = conversation.originatorName?:""
            val attachmentList =
                ArrayList<Attachment>()
            ftObj = MsgUtils.buildFTMessage(
                imdnId,
                threadId,
                lineID,
                originatorName,
                2, attachmentList, currentTimeInMillis
            )
            ftObj.resourceUrl = resUrl
            ftObj.objectId = resUrl?.let { PnsParseUtils.getObjectId(it) }
            val lastMessageContent =
                MessagingSdk.getContext().getString(R.string.last_message_attachment)
            ftObj.messageContent = lastMessageContent

            MsgSdkLog.d(
                TAG, "multimediaFileTransferFileNotification() multiPart.mFileName: ${multiPart.mFileName}" +
                        ", multiPart.mFileSize: ${multiPart.mFileSize}" +
                        ", multiPart.mFileContentType: ${multiPart.mFileContentType}" +
                        ", multiPart.mFileURI: ${multiPart.mFileURI}" +
                        ", hashAlgorithm: $fileHashAlgo" +
                        ", hashValue: $fileHashValue"
            )

            var aType = 0
            multiPart.mFileName?.let {
                // The extension is the text after the last dot, so "photo.jpg" gives "jpg". A name
                // with no dot is passed whole, because lastIndexOf returns -1.
                aType = FileUtils.getContentTypeFromExtension(it.substring(it.lastIndexOf('.') + 1))
            }
            // A size string that is not numeric throws NumberFormatException here.
            var fileSizeLong = fileSize?.toLong()

            val fileInfo = Attachment(0, aType, fileName, fileSizeLong, aType)
            fileInfo.label = displayName
            fileInfo.fileUri = multiPart.mFileURI

            var thumbInfo: ThumbnailInfo? =
                FileUtils.getThumbnail(multiPart.mFileURI)
            fileInfo.fileThumbUri = thumbInfo?.thumbnailUrl
            fileInfo.fileStatus = 39

            // This can return a message that is already stored. In that case the attachment below
            // is updated in place instead of being saved a second time.
            val dbMessage = MessageHelper.getOrCreateFTMessage(ftObj)
            fileInfo.messageId = dbMessage.id

            val dbAttachment = MessageHelper
                .getAttachment(dbMessage.id)
            MsgSdkLog.d(
                TAG,
                "multimediaFileTransferFileNotification(), dbMessage.id:" + dbMessage.id + ", dbAttachment: " + dbAttachment
            )

            if (dbAttachment != null) {
                attachmentId = dbAttachment.id
                fileInfo.id = attachmentId
                MsgSdkLog.d(
                    TAG,
                    "multimediaFileTransferFileNotification(), dbMessage.id:" + dbMessage.id + ", dbMessage.messageStatus: " + dbMessage.messageStatus
                )
                val updatedRows = MessageHelper.updateAttachment(fileInfo)
                MsgSdkLog.d(
                    TAG,
                    "multimediaFileTransferFileNotification(), dbAttachment attachmentId: " + attachmentId + ", updated: " + updatedRows
                )
                (dbMessage as FTMessage).also {
                    // Any cached attachment with the same id is dropped before fileInfo is added,
                    // so the in-memory list never holds two copies of it.
                    val attachments = Utils.removeItemFromTheList(
                        it.attachmentList, attachmentId
                    )
                    attachments.add(fileInfo)
                    it.setAttachmentList(attachments)
                }
                MsgUtils.updateMsgObjIntoHash(dbMessage)
            } else {
                attachmentId = MessageHelper.saveAttachment(fileInfo).toInt()
                fileInfo.id = attachmentId
                (dbMessage as FTMessage).attachmentList.add(fileInfo)
                MsgUtils.updateMsgObjIntoHash(dbMessage)
            }

            // From here on ftObj carries the stored row's id, so the status update and the hash
            // lookup below act on that row.
            ftObj.id = dbMessage.id
            if (ftObj.sender.isNullOrBlank()) {
                ftObj.sender = dbMessage.sender
            }
        } else {
            val convId = conversation.threadId
            val lineID = conversation.lineId?:""
            val originatorName = conversation.originatorName?:""

            val textMessage = MsgUtils.buildTextMessage(
                imdnId,
                convId,
                lineID,
                originatorName,
                content,
                2, currentTimeInMillis
            )
            val dbMessage = MessageHelper.getOrCreateTextMessage(textMessage)
            // The unpacked vCard file is deleted once the text message exists; only the URL is
            // kept.
            multiPart.mFileURI?.let { File(it).delete() }
            checkAndProcessLocationContent(
                content, conversation.originatorName, dbMessage, conversation, receivedInPNS
            )
            return
        }

        // ftObj is always set here, because the location branch returns before reaching this
        // point.
        ftObj.messageStatus = 5
        MessageHelper.updateMessage(MsgUtils.fromFTMessage(ftObj).messagesEntity)

        // A cached message of type 2 that was marked PNS keeps that type, even if this event says
        // otherwise.
        var notificationType = Utils.getNotificationType(receivedInPNS)
        (MsgUtils.getMsgObjFromHash(ftObj.id))?.let { msgObjFromHash ->
            if (msgObjFromHash.messageType == 2 && NotificationType.PNS == msgObjFromHash.notificationType
            ) {
                notificationType = msgObjFromHash.notificationType
            }
        }

        MsgSdkLog.d(
            TAG,
            "multimediaFileTransferFileNotification(), Telling UI ==>> OnFileReceivedNotification MessageId ${ftObj.id}, IMDN ID $imdnId, attachment.id:$attachmentId"
        )
        uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnFileReceivedNotification(
                ftObj.id,
                conversation.threadId,
                attachmentId,
                sessionID.toString(),
                imdnId,
                conversation.participants,
                conversation.participants.get(0) as String,
                sessionID.toString(),
                notificationType
            )
        )
    }

}
