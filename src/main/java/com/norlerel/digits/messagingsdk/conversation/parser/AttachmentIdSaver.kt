/*
 * Gives a file transfer attachment a database id and syncs that id into the parser's message and
 * its hash. If the attachment's id is zero, the id of an attachment already stored for the message
 * is reused. An id that is still not positive leads to an insert whose returned id is written to
 * the message; otherwise the existing row is updated. It suspends on repository calls, so it must
 * run in a coroutine.
 */
package com.norlerel.digits.messagingsdk.conversation.parser

import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager

/**
 * Only the first entry of message.attachmentList receives the id, and first() throws if that list
 * is empty.
 */
internal suspend fun saveAttachmentId(attachment: Attachment,msgDataParser: FileTransferDataParser) {
    if (attachment.id == 0) {
        val savedAttachment =
            MessageManager.getMessagesRepositoryInstance().getAttachmentByMessageId(msgDataParser.message.id)
        if (savedAttachment != null) {
            // A stored row with an id of zero or below is ignored, leaving the insert path below.
            if (savedAttachment.id > 0) {
                attachment.id = savedAttachment.id
                msgDataParser.message.attachmentList.first().id = savedAttachment.id
            }
        }
    }
    // Negative ids, and zero ids not resolved above, both lead to an insert.
    if (attachment.id <= 0) {
        val attachmentId: Long = MessageManager.getMessagesRepositoryInstance().insertAttachment(AttachUtils.fromAttachment(attachment))
        MsgSdkLog.d(msgDataParser.TAG, "processObjectUrlResponse => insertAttachment(), attachmentId:" + attachmentId + ", attachment:" + attachment)
        // The returned Long row id is converted to Int to fit the attachment's id field.
        msgDataParser.message.attachmentList.first().id = attachmentId.toInt()
        MsgUtils.updateMsgObjIntoHash(msgDataParser.message)
    } else {
        // Reached only with a positive id, either supplied by the caller or recovered from the
        // stored row.
        val attachmentUpdateStatus = MessageHelper.updateAttachment(attachment)
        MsgSdkLog.d(msgDataParser.TAG, "processObjectUrlResponse => updateAttachment(), attachmentId:" + attachment.id + ", attachment:" + attachment + ", attachmentUpdateStatus:" + attachmentUpdateStatus)
        msgDataParser.message.attachmentList.first().id = attachment.id
        MsgUtils.updateMsgObjIntoHash(msgDataParser.message)
    }
}
