package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.file.model.FileObject
import com.norlerel.digits.messagingsdk.file.model.ThumbnailInfo
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.FileMsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.UUID

// This file shows part of the MessageManager object: the routine that saves a batch of files
// for a conversation, sends each one and hands it on to the capability and upload handling.
object MessageManager : DaasMessagingResult {

    internal val TAG = MessageManager::class.java.simpleName
    lateinit var messagesRepository: MessagesRepository
    internal lateinit var fileMsgFSM: FileMsgFSM
    internal lateinit var uiEventManagerInstance: UiEventManager
    suspend fun saveAndSendFiles(conversation: Conversation, originatorLine: String?, files: List<FileObject>) {
        // The full conversation is logged only in debug builds. Otherwise only its id is logged,
        // and the originator is masked.
        MsgSdkLog.i(TAG, "saveAndSendFiles(), conversation : ${if (Logger.isDebugBuild()) conversation
        else conversation.conversationId ?: conversation.threadId}, originatorLine : ${LoggingMaskUtil.maskMsisdn(originatorLine, Logger.isDebugBuild())}, files : $files")

        files.forEach {
            // The imdnId is reused as the message id when present. A null or empty one gets a
            // random UUID.
            val messageId = it.imdnId.takeUnless { imdnId -> imdnId.isNullOrEmpty()
            } ?: UUID.randomUUID().toString()
            val attachments = mutableListOf<Attachment>()
            // Files without a path are skipped, and the rest of the batch continues.
            val filePath = it.filePath ?: return@forEach
            val fileName = filePath.replace("file://", "") // by default expect path as file path
            var message: FTMessage? = null

            // A positive messageId refers to a stored row, so that row is reloaded instead of a
            // new message being built. If no row is found, message stays null and the file is
            // skipped below.
            if (it.messageId > 0) {
                val msgObj = messagesRepository.getMessagesById(it.messageId)
                message = msgObj?.let { MsgUtils.toFTMessage(it) }
                if (it.retry && message != null) {
                    // statuses 1 and 34 mean the file is already being sent
                    if (message.messageStatus != 1 && message.messageStatus != 34) {
                        // 19 is the pending status
                        message.messageStatus = 19
                        val updatedRowCount = MessageHelper.updateMessageStatus(message.id, 19)
                        MsgSdkLog.d(TAG, "saveAndSendFiles(), updated messageStatus for the message, messageId:${it.messageId}, filePath:${it.filePath}, retry: ${it.retry}, messageStatus: MessageStatus.PENDING, updatedRowCount:$updatedRowCount")
                    } else {
                        MsgSdkLog.d(TAG, "saveAndSendFiles(), messageId:${it.messageId} sending in progress, so ignoring this duplicate request")
                        // This return leaves saveAndSendFiles entirely, so any files after this
                        // one in the batch are not processed.
                        return
                    }
                }
            } else {
                var thumbnail: ThumbnailInfo? = null
                // 37 is the vCard content type
                if (!it.thumbnailPath.isNullOrEmpty() && it.contentType == 37)
                    thumbnail = ThumbnailInfo(it.thumbnailPath)
                else
                FileUtils.getThumbnail(fileName)?.let { thumbnail = it }

                var contentType = if (thumbnail?.isSticker == true) 9 else FileUtils.getContentType(filePath)
                val attachment = Attachment(
                    it.messageId,
                    contentType,
                    FileUtils.getFileName(fileName),
                    FileUtils.getFileSize(fileName),
                          contentType,
                          thumbnail?.thumbnailUrl,
                          fileName
                )
                if (contentType == 37) {
                    // A caller-supplied label wins. Otherwise the name is read from the vCard file
                    // itself.
                    val label = if(it.label.isNullOrEmpty()) FileUtils.extractNameFromVcard(fileName) else it.label
                    attachment.label = label
                }
                attachment.imgOrientation = thumbnail?.orientation
                attachments.add(attachment)
                val msg: FTMessage =
                    MsgUtils.buildFTMessage(
                        messageId,
                        conversation.threadId,
                        originatorLine,
                        originatorLine,
                        1,
                        attachments,
                        System.currentTimeMillis()
                    )
                    msg.messageStatus = 19
                    msg.messageContent = MessagingSdk.context.getString(R.string.last_message_attachment)
                    // This may return an already stored message for the same id instead of the one
                    // just built.
                    message = MessageHelper.getOrCreateFTMessage(msg) as FTMessage
                if (Logger.isDebugBuild())
                    MsgSdkLog.d(TAG, "sendFiles(), ftMessage.attachmentList:${message?.attachmentList}")

                if (!it.retry) {
                    MsgSdkLog.d(TAG, "sendFiles(), posting OnSendFileConfirmed SUCCESS event to UI")
                    message?.let {
                        if (conversation.lineId != null) {
                            // The confirmation event is posted only when both lineId and imdnId
                            // are non-null.
                            val imdnId = it.imdnId ?: return@let
                            uiEventManagerInstance.postEvent(MessagingUIEvents.OnSendFileConfirmed(it.id, imdnId, conversation.threadId, it.attachmentList.first().id, true, conversation.lineId, Utils.getParticipantStringFromNumbers(conversation.participants))
                            )
                        }
                    }
                }
            }
            message ?: return@forEach
            // Setting pending again here covers stored messages reloaded without retry, which
            // skipped the status update above.
            message.messageStatus = 19
            // Hash, conversation and cache are all updated before dispatch, so the send path sees
            // the pending message.
            MsgUtils.updateMsgObjIntoHash(message)
            conversation.addMessage(message)
            ConversationCache.update(conversation)
            // Groups and email threads skip the capability lookup. Because || short-circuits,
            // participants[0] is only read when none of those flags hold, and it must exist then.
            if (conversation.isGroup || conversation.isOneToOneEmailThread || conversation.isClosedGCWithEmail || !CapabilityManager.needCapability(conversation.participants.get(0))) {
                // Email recipients go through sendMSRPFT. Emergency threads never take the email
                // check for participant 0.
                if (conversation.isClosedGCWithEmail || conversation.isOneToOneEmailThread || (!conversation.isGroup && !conversation.isEmergencyThread && MsgUtils.isEmailAddress(conversation.participants[0]))) {
                    MsgSdkLog.d(TAG, "sendFiles(), calling sendMSRPFT(), messageId :${message.id}")
                    fileMsgFSM.sendMSRPFT(message, conversation)
                } else {
                    MsgSdkLog.d(TAG, "sendFiles(), calling uploadOrSendFile(), messageId :${message.id}")
                    fileMsgFSM.uploadOrSendFile(message, conversation)
                }
            } else {
                // Sending Capability request if needed
                val capabilityModel = ConversationHelper.getCapabilityModel(conversation.participants.get(0))
                if (capabilityModel != null) {
                    if (ConversationHelper.isCapabilityValid(capabilityModel)) {
                        CapabilityManager.addCapabilityModel(capabilityModel)
                        fileMsgFSM.sendFileBasedOnCapability(capabilityModel, message, conversation)
                    } else {
                        // the capability has expired. sending the capability request again
                        ConversationHelper.clearCapability(capabilityModel)
                        CapabilityManager.removeCapabilityModel(capabilityModel)
                        conversation.convStateContext.state = Idle()
                        conversation.convStateContext.getCapabilities(conversation)
                    }
                } else {
                    conversation.convStateContext.state = Idle()
                    conversation.convStateContext.getCapabilities(conversation)
                }
            }
        }
    }

}
