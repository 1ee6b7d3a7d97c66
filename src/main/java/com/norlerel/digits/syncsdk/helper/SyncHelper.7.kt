package com.norlerel.digits.syncsdk.helper

import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.Utils

object SyncHelper {
    /**
     * Must be assigned before updateReadReceipts runs, or the lateinit access throws.
     */
    private lateinit var messageManager: MessageManager

    private suspend fun updateReadReceipts(
        message: DaasSyncBody.SyncMessageObj,
        messageId: Int
    ) {
        // Without an imdn object, no receipts or status are changed.
        message.imdn?.let { imdnObj ->
            var allContactsFlag = false
            // Read receipts are handled before delivered ones because the delivered pass checks
            // allContactsFlag.
            imdnObj.read?.let { contacts ->
                contacts.forEach {
                    val contact = Utils.getNumberOrUri(it)
                    val readReceipt =
                        messageManager.messagesRepositoryProviderInstance.getOrCreateReadReceipt(
                            messageId,
                            contact
                        )
                    readReceipt.setRead(1)
                    messageManager.messagesRepositoryInstance.updateReadReceipts(readReceipt)
                }
                // The count of receipts with display status 1 is compared with the contact list
                // after duplicates are removed, so a repeated contact does not block the match.
                MessageHelper.getReadReceiptsByDisplayStatus(messageId, 1)
                    ?.let { noOfReadReceiptsList ->
                        if (noOfReadReceiptsList.size == Utils.removeDuplicateNumbers(contacts).size
                        ) {
                            allContactsFlag = true
                            // Every recipient has read the message: status 4
                            messageManager.messagesRepositoryInstance.updateMessageStatus(
                                messageId,
                                4
                            )
                        }
                    }
            }
            imdnObj.delivered?.let { contacts ->
                contacts.forEach {
                    val contact = Utils.getNumberOrUri(it)
                    val readReceipt =
                        messageManager.messagesRepositoryProviderInstance.getOrCreateReadReceipt(
                            messageId,
                            contact
                        )
                    readReceipt.setDelivered(1)
                    messageManager.messagesRepositoryInstance.updateReadReceipts(readReceipt)
                }
                // Status 3 is skipped once the read pass has set status 4, so a message every
                // recipient has read is not moved back to delivered.
                if (!allContactsFlag) {
                    MessageHelper.getReadReceiptsByDeliveryStatus(messageId, 1)?.let {
                        run {
                            if (it.size == Utils.removeDuplicateNumbers(contacts).size) {
                                // Every recipient has received the message: status 3
                                messageManager.messagesRepositoryInstance.updateMessageStatus(
                                    messageId,
                                    3
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
