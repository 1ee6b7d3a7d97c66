/*
 * Turns an upload progress callback into a stored percentage and a UI event. The numeric request
 * id is looked up first in the in-memory message hash and then through MessageHelper, and the call
 * returns quietly if neither has it. For an FTMessage the percentage is written to its first
 * attachment, the hash and storage. OnFileUploadProgress is posted only when the message has an
 * IMDN id.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileUploadProgress

/**
 * Called when upload progress callback is received.
 */
 suspend fun updateProgress(matchingRequestId : String,
                                              uploadedSize : Long, actualSize : Long) {
        // matchingRequestId must parse as an Int, or toInt throws NumberFormatException; the
        // MessageHelper lookup runs only when the hash returns null.
        val msgObject = MsgUtils.getMsgObjFromHash(matchingRequestId.toInt()) ?: run {
            MessageHelper.getMessageById(matchingRequestId.toInt())
        }

        if (msgObject == null) {
            MsgSdkLog.d(MessageManager.TAG, "onProgressUpdate(), messageObject with id " +
                    "${matchingRequestId.toInt()} not found in the cache")
            return
        }
        val msgImdnId = msgObject.imdnId
        // For example, 512 of 2048 bytes gives 0.25 * 100 = 25; a zero actualSize makes the float
        // division Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
        val fileUploadPercentage = ((uploadedSize.toFloat() / actualSize.toFloat()) * 100).toInt()

        // Non-FT messages report -1 as the attachment id in the event.
        val attachmentId = when (msgObject) {
            is FTMessage -> {
                // Only the first attachment is tracked, and first() throws NoSuchElementException
                // on an empty list.
                val ftAttachmentMsg = msgObject.attachmentList.first()
                val attachmentId = ftAttachmentMsg.id
                // Only a positive id is persisted, but the id is returned and used in the event
                // either way.
                if (attachmentId > 0) {
                    ftAttachmentMsg.fileUploadPercentage = fileUploadPercentage
                    // The hash is updated before storage, so a later progress callback resolving
                    // through the hash sees the new percentage.
                    MsgUtils.updateMsgObjIntoHash(msgObject)
                    val fileUploadPercentageResult =
                        MessageHelper.updateFileUploadPercentage(attachmentId, fileUploadPercentage)
                    MsgSdkLog.d(MessageManager.TAG,
                        "onProgressUpdate(), attachmentId:${attachmentId}, " +
                                "fileUploadPercentageResult:$fileUploadPercentageResult")
                }
                attachmentId
            }
            else -> { -1 }
        }
        // Without an IMDN id the percentage is still stored but the UI hears nothing.
        if (msgImdnId != null) {
            MsgSdkLog.d(
                MessageManager.TAG, "onProgressUpdate(), informing the status to the GUI, messageId:" +
                        "${msgObject.id}, msgImdnId:${msgImdnId}, conversationThreadId : " +
                        "${msgObject.conversationThreadId} "
            )
            MessageManager.uiEventManagerInstance.postEvent(
                OnFileUploadProgress(
                    msgObject.id,
                    msgImdnId,
                    msgObject.conversationThreadId,
                    attachmentId,
                    msgObject.lineId,
                    fileUploadPercentage
                )
            )

        }
    }
