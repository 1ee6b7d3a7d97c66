/*
 * Turns chat and file-transfer push payloads into stored messages, read-receipt rows, conversation
 * session state, UI events and attachment downloads. parseChatPNS and parseFTPNS parse the JSON
 * with Gson and log a masked event. They send DELETED statuses to handleDeletedMessage and
 * everything else to handleChat or handleFT. Those look the message up by imdnId, line and
 * direction, then create it, refresh it through handleExistingMessage, or only store its resource
 * URL when it is soft-deleted. Numeric statuses come from getMessageStatus and
 * getDisplayReportStatus, and one object-wide Mutex makes concurrent coroutines take turns at
 * conversation lookup-or-create and location attachment lookup-or-save.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import android.text.TextUtils
import com.google.gson.Gson
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MessagePushNotification
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.coresdk.notificationManager.parser.model.Recipients
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.MsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents.OnChatMessageReceived
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents.OnComposingEventReceived
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents.OnLocationReceived
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.DateUtils
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.MimeType
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.data.EventData
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Being a Kotlin object, there is one instance per process, so the mutex and the UI event
 * reference below are shared by every coroutine that parses a push at the same time.
 */
object PushMessageParser {

    /**
     * Resolves to the simple class name and is used as the log tag for every MsgSdkLog and Logger
     * call here.
     */
    private val TAG = PushMessageParser::class.java.simpleName

    /**
     * Every postEvent call in this object goes through this reference, so reassigning it redirects
     * all UI events emitted by the parser.
     */
    private var uiEventManagerInstance = UiEventManager

    /**
     * A kotlinx Mutex is not reentrant: code already holding it must not call anything that locks
     * it again, or that coroutine suspends forever. It is taken only around conversation
     * lookup-or-create and around the location attachment lookup-or-save, never across a whole
     * handler.
     */
    private var mutex = Mutex()

    /**
     * Returns false only when shouldIgnore rejects the payload. Every other path returns true,
     * even when the handler later stops early for a null lineId, missing content or a missing
     * conversation.
     */
    suspend fun parseChatPNS(messagePushNotification: MessagePushNotification): Boolean {

        // The payload is turned back into a string with toString and parsed into PushMessage.
        // Fields absent from the JSON stay null, and malformed JSON throws from Gson without being
        // caught here.
        val pushMessage: PushMessage = Gson().fromJson(
            messagePushNotification.pushMessage.toString(),
            PushMessage::class.java
        )
        // Null when the push has no recipients list, and the log then gets "". With two recipients
        // the result is the two masked values joined by a comma. The second argument disables
        // masking on debug builds.
        val maskedRecipients = pushMessage.recipients?.joinToString(",") {
            LoggingMaskUtil.maskMsisdn(it.toString(), Logger.isDebugBuild())
        }
        // Logged before the ignore check, so pushes that shouldIgnore drops still leave an event.
        // The positional nulls fill the EventData slots that parseFTPNS leaves out when it builds
        // the same record with named arguments.
        Logger.event(
            tag = TAG,
            message = "parseChatPNS()",
            logMetadata = LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(
                true,
                PNSLoggingEventData(
                    EventData(
                        messagePushNotification.pnsType ?: "",
                        messagePushNotification.pnsSubType ?: "",
                        EventData.formatDate(System.currentTimeMillis()),
                        pushMessage.msgTime ?: "",
                        pushMessage.status,
                        null,
                        pushMessage.sender?.let {
                            // Masking runs only for a non-null sender, and a null sender stays
                            // null in the event data.
                            LoggingMaskUtil.maskMsisdn(
                                it, Logger.isDebugBuild()
                            )
                        },
                        maskedRecipients ?: "",
                        null,
                        pushMessage.imdnId,
                        pushMessage.content?.firstOrNull()?.rcsData?.conversationId,
                        pushMessage.direction
                    )
                ).toJson()
            )
        )

        // Drops incoming pushes whose status carries both RECENT and DELIVERED before any line or
        // database work is done.
        if (shouldIgnore(pushMessage)) {
            MsgSdkLog.i(
                TAG,
                "parseChatPNS() Ignoring message: imdnId=${pushMessage.imdnId}, direction=${pushMessage.direction}, status:${pushMessage.status}"
            )
            return false
        }

        //remove domain from lineIdPurl
        val lineId = MsgUtils.extractNumber(messagePushNotification.lineId)

        MsgSdkLog.d(
            TAG,
            "parseChatPNS(), lineId:" + LoggingMaskUtil.maskMsisdn(
                lineId ?: "", Logger.isDebugBuild()
            )
                    + ", imdnId:" + pushMessage.imdnId + ", status:" + pushMessage.status
        )

        // The DELETED test is case-sensitive, unlike the RECENT and NEW tests further down. A
        // status such as "RECENT,DELETED" takes the delete path and never reaches handleChat.
        if (pushMessage.status?.contains("DELETED") == true) {
            handleDeletedMessage(pushMessage, lineId)
        } else {
            // The sub-type is passed on because handleExistingMessage suppresses notifications
            // when it equals "ChatS".
            handleChat(pushMessage, lineId, messagePushNotification.pnsSubType)
        }

        return true
    }

    /**
     * All three tests are case-sensitive substring checks. For example, direction "In" with status
     * "RECENT DELIVERED" returns true, direction "Out" or a null status returns false, and "recent
     * delivered" returns false.
     */
    fun shouldIgnore(pushMessage: PushMessage): Boolean {

        val isIncoming = pushMessage.direction == "In"
        val status = pushMessage.status
        val isRecent = status?.contains("RECENT") ?: false
        val isDelivered = status?.contains("DELIVERED") ?: false

        return isIncoming && isRecent && isDelivered
    }

    /**
     * Routes a non-deleted chat push by database state: a new row, a refresh of a live row, or a
     * resource URL update for a row soft-deleted locally. Both the recipients and the sender are
     * worked out before the lineId check, so they are logged even when the method returns without
     * database work.
     */
    suspend fun handleChat(
        pushMessage: PushMessage,
        lineId: String?,
        pnsSubType: String?
    ) {
        // When the sender cannot be reduced to a number, senderId stays null, the content-based
        // lookup below is skipped and getRecipients receives null.
        var senderId = MsgUtils.extractNumber(pushMessage.sender)

        // The id resolved from the message content replaces the one taken from the sender field.
        senderId?.let { from -> senderId = MsgUtils.getSenderIdFromContent(pushMessage.content, from) }

        //Derive recipients from sender and the message's recipients
        val recipients = MsgUtils.getRecipients(pushMessage.recipients, lineId, senderId)
        MsgSdkLog.d(
            TAG,
            "handleChat(), senderId: " + senderId + ", recipients:" + recipients
                    + ", lineId:" + lineId + ", pushMessage.imdnId: " + pushMessage.imdnId
                    + ", pnsSubType:" + pnsSubType
        )

        // A null lineId ends handling here, because every repository lookup and update below is
        // keyed by line.
        if (lineId == null) {
            return
        }

        // 2 for incoming messages, 1 otherwise
        val msgType = if (pushMessage.direction.equals("In")) 2 else 1

        // Uses the lookup that ignores the soft-delete flag, so rows deleted locally are still
        // found and reach the third branch below instead of being created again.
        val dbMsg = messageExistsInDb(pushMessage.imdnId, lineId, msgType)

        MsgSdkLog.d(
            TAG,
            "handleChat(), lineId:" + lineId + ", pushMessage.imdnId: " + pushMessage.imdnId
                    + ", dbMsg:" + dbMsg
        )

        // No row for this imdnId, line and direction means the push creates the message and, if
        // needed, its conversation.
        if (dbMsg == null) {
            handleNewMessage(pushMessage, lineId, recipients, msgType)
        } else if (dbMsg.messagesEntity.isDeleted == 0) {
            // message already exists and not soft-deleted locally
            handleExistingMessage(pushMessage, lineId, msgType, dbMsg, false, pnsSubType)
        } else {
            // message already exists and soft-deleted locally: only update its resource URL
            pushMessage.imdnId?.let { imdnId ->
                pushMessage.objUrl?.let { objUrl ->
                    MessageManager.getMessagesRepositoryInstance()
                        .updateResourceUrl(imdnId, msgType, lineId, objUrl)
                }
            }
        }
    }

    /**
     * A null imdnId returns null without a query, so handleChat and handleFT treat the push as a
     * new message. Otherwise the repository result is returned as is, and it may be null too.
     */
    private suspend fun messageExistsInDb(imdnId: String?, lineId: String, msgType: Int)
            : Messages? {
        MsgSdkLog.d(
            TAG, "messageExistsInDb(), imdnId:" + imdnId + ", lineId: " +
                    LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild()) + ", msgType:" + msgType
        )
        // The return inside this inline let leaves messageExistsInDb itself, so the fallback
        // return below runs only when imdnId is null.
        imdnId?.let {
            return MessageManager.getMessagesRepositoryInstance()
                .getMessagesWithOutDeleteFilter(imdnId, lineId, msgType)
        }
        return null
    }



    /**
     * Handles a push message for a message that already exists in the database: refreshes the
     * timestamp, status and resource URL, updates notification state, and starts any attachment download.
     */
    private suspend fun handleExistingMessage(
        pushMessage: PushMessage?,
        lineId: String?,
        msgType: Int,
        dbMsg: Messages,
        isFTMsg: Boolean,
        pnsSubType: String? = null
    ) {
        // Gated on debug builds because the message includes the whole push message and stored
        // field values.
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "handleExistingMessage(), lineId:$lineId, dbMsg.id:${dbMsg.messagesEntity.id}, dbMsg.messageStatus:${dbMsg.messagesEntity.messageStatus}, msgType:$msgType, pushMessage:$pushMessage, pnsSubType:$pnsSubType, dbMsg.messagesEntity.isNotificationShown:${dbMsg.messagesEntity.isNotificationShown}")
        }
        // Nothing is updated for a null push message, but both callers always pass a non-null one.
        if (pushMessage == null) {
            return
        }
        // Both lists are recomputed from the push's IMDN block. The delivery list skips URIs
        // containing "adhoc" and the display list keeps them.
        val deliveryReportedRecipients = getDeliveryReportedRecipients(pushMessage.imdn)
        val displayReportedRecipients = getDisplayReportedRecipients(pushMessage.imdn)
        // A missing or unparseable msgTime falls back to the current time. That value almost
        // always differs from the stored one, so it then replaces the stored timestamp.
        val timeStamp = DateUtils.parseDateTime(pushMessage.msgTime)?.time ?: System.currentTimeMillis()
        // Updates only when the parsed time is positive and differs from the stored one, with a
        // null stored time read as 0. For example, stored 1000 and parsed 2000 updates, while
        // stored 2000 and parsed 2000 skips the write.
        if (timeStamp > 0 && timeStamp.compareTo(dbMsg.messagesEntity.messageTime ?: 0L) != 0) {
            if (Logger.isDebugBuild()) {
                MsgSdkLog.d(TAG, "handleExistingMessage(), updateMessageTimeStamp(), messageId: ${dbMsg.messagesEntity.id}, oldTimeStamp: ${dbMsg.messagesEntity.messageTime}, newTimeStamp: $timeStamp")
            }
            MessageManager.getMessagesRepositoryInstance().updateMessageTimeStamp(dbMsg.messagesEntity.id, timeStamp)
        }

        // A var because the computed status can be raised to the stored value just below.
        var status = getMessageStatus(
            msgType = msgType,
            pushMessageStatus = pushMessage.status,
            imdn = pushMessage.imdn,
            recipients = pushMessage.recipients,
            deliveryReportedRecipients = deliveryReportedRecipients,
            displayReportedRecipients = displayReportedRecipients
        )
        // Computed separately from the status and written in the same repository update.
        val displayReport = getDisplayReportStatus(msgType, pushMessage.status)
        // a stored status of 6 is kept when the push message reports status 5
        if (status == 5
            && dbMsg.messagesEntity.messageStatus == 6
        ) {
            // Only the pair of computed 5 and stored 6 is guarded. Any other computed value
            // overwrites the stored status in the update below.
            status = 6
        }
        // Null when the push has no imdnId, in which case no update runs. A null lineId is queried
        // as "".
        val recordsUpdated = pushMessage.imdnId?.let {
            MessageManager.getMessagesRepositoryInstance().updateNewMessageStatus(
                it,
                msgType,
                lineId.orEmpty(),
                status,
                displayReport,
            )
        }
        MsgSdkLog.d(TAG, "handleExistingMessage(), updateNewMessageStatus(), messageImdn: ${pushMessage.imdnId} status: $status, displayReport: $displayReport,  msgType:$msgType updated rows:$recordsUpdated lineId:$lineId")
        // OnMessageStatusReceived is posted only when at least one row changed, so a missing
        // imdnId or an unmatched row emits nothing. sendStatus carries the number as text, for
        // example "5".
        recordsUpdated?.let { updatedRows ->
            if (updatedRows > 0) {
                uiEventManagerInstance.postEvent(
                    MessagingUIEvents.OnMessageStatusReceived(
                        messageId = dbMsg.messagesEntity.id,
                        conversationThreadId = dbMsg.messagesEntity.conversationThreadId,
                        originator = dbMsg.messagesEntity.sender ?: "",
                        lineInfo = dbMsg.messagesEntity.lineId ?: "",
                        sendStatus = status.toString(),
                    )
                )
            }
        }

        // Per-recipient receipts are kept only for outgoing (type 1) messages and only when the
        // push reported at least one delivery or display.
        if (msgType == 1 && (deliveryReportedRecipients.isNotEmpty() || displayReportedRecipients.isNotEmpty())) {
            storeDeliveryAndDisplayReportedRecipients(deliveryReportedRecipients, displayReportedRecipients, dbMsg.messagesEntity.id)
        }

        val resourceUrl = pushMessage.objUrl
        // The resource URL is filled in only when the stored row has none, so an existing URL is
        // never overwritten from a push.
        if (dbMsg.messagesEntity.resourceUrl == null && resourceUrl != null) {
            val resUrlUpdatedRecords = pushMessage.imdnId?.let {
                MessageManager.getMessagesRepositoryInstance().updateResourceUrl(
                    it,
                    msgType,
                    lineId.orEmpty(),
                    resourceUrl,
                )
            }
            MsgSdkLog.d(TAG, "handleExistingMessage(), updateResourceUrl(), messageImdn: ${pushMessage.imdnId} resUrl: $resourceUrl msgType:$msgType updated rows:$resUrlUpdatedRecords lineId:$lineId")

            if (dbMsg.messagesEntity.isDeleted == 1) {
                MsgSdkLog.d(TAG, "handleExistingMessage(), Message is already marked as deleted in db. Send delete request to server ${dbMsg.messagesEntity.id}")
                uiEventManagerInstance.postEvent(MessagingUIEvents.OnDeletedMsgResourceUrlUpdated(dbMsg.messagesEntity.id))
                return
            }
        }

        // The stored fields read here are the values from before this method's updates. A
        // notification therefore needs the flag not yet set, a sub-type other than "ChatS", a row
        // that is not deleted, an incoming message, a stored status of 5 and a newly computed
        // status of 5.
        if (dbMsg.messagesEntity.isNotificationShown != 1) {
            if (pnsSubType != "ChatS"
                && dbMsg.messagesEntity.isDeleted != 1
                && dbMsg.messagesEntity.messageType == 2
            ) {
                if (dbMsg.messagesEntity.messageStatus == 5
                    && status == 5
                ) {
                    // showNotification sets the shown flag first, so a later push for the same
                    // message cannot raise the notification again.
                    showNotification(dbMsg)
                }
            }
        }

        // update in memory object as well
        MsgUtils.getMsgObjFromHash(dbMsg.messagesEntity.id)?.also {
            // Only a cached incoming message is marked as PNS-notified and written back to the
            // in-memory hash. A message missing from the hash is skipped.
            if (it.messageType == 2) {
                it.notificationType = NotificationType.PNS
                MsgUtils.updateMsgObjIntoHash(it)
            }
        }

        MsgSdkLog.d(TAG, "handleExistingMessage(), dbMsg.attachmentEntity.isNullOrEmpty():${dbMsg.attachmentEntity.isNullOrEmpty()}, dbMsg.messagesEntity.messageStatus:${dbMsg.messagesEntity.messageStatus}")
        // Only the first attachment is considered, and a download starts only when its fileStatus
        // is 37 or 38, its id is positive, it is not a location and it has a non-empty store URL.
        if (!dbMsg.attachmentEntity.isNullOrEmpty() &&
            dbMsg.attachmentEntity!!.first().fileStatus in listOf(37, 38)
        ) {
            val attachmentEntity = dbMsg.attachmentEntity!!.first()
            if (attachmentEntity.fileStatus != 18
                && attachmentEntity.id > 0
                && attachmentEntity.contentType != ContentType.TEXT_LOCATION
                && !attachmentEntity.mStoreFileUrl.isNullOrEmpty()
            ) {
                val messageEntity = dbMsg.messagesEntity

                // Flow.first suspends until the first emission and throws NoSuchElementException
                // if the flow completes empty. The !! below throws if the emitted conversation is
                // null.
                val conversationEntity = MessageManager.getMessagesRepositoryInstance().getConversationByThreadId(messageEntity.conversationThreadId).first()
                val message: Message = MsgUtils.toFTMessage(dbMsg)
                val conversation = ConvUtils.toConversation(conversationEntity!!)
                val attachment = AttachUtils.toAttachment(attachmentEntity)
                // A null content type counts as 0. A positive type uses downloadFile as a blob,
                // with base64 decoding when mStoreFileContentEncoding is 1. Zero or null uses
                // downloadPayload with the same store URL.
                if ((attachment.contentType ?: 0) > 0) {
                    MsgSdkLog.d(
                        TAG,
                        "handleExistingMessage(), downloadFile(), threadId: ${conversation.threadId}, messageId:${message.id}, attachmentId:${attachment.id}, fileUrl:${attachment.mStoreFileUrl}"
                    )
                    FileDownloadManager.downloadFile(
                        conversation = conversation,
                        message = message,
                        attachment = attachment,
                        contentEncoding = if (attachment.mStoreFileContentEncoding == 1) "base64" else null,
                        isBlob = true
                    )
                } else {
                    MsgSdkLog.d(
                        TAG,
                        "handleExistingMessage(), downloadPayload(), threadId: ${conversation.threadId}, messageId:${message.id}, attachmentId:${attachment.id}, payloadUrl:${attachment.mStoreFileUrl}"
                    )
                    FileDownloadManager.downloadPayload(
                        conversation = conversation,
                        message = message,
                        attachment = attachment,
                    )
                }
            }
        }
    }




    /**
     * Both argument lists are changed in place by removeAll, so callers must not reuse them
     * afterwards. For example, with stored delivery [A], stored display [B], incoming delivery
     * [A,B,C] and incoming display [C], the steps below leave delivery empty and display [C], so
     * only C gets a read receipt.
     */
    suspend fun storeDeliveryAndDisplayReportedRecipients(
        deliveryReportedRecipients: ArrayList<String>,
        displayReportedRecipients: ArrayList<String>,
        messageId: Int
    ) {
        val storedDeliveryRecipients =
            MessageManager.getMessagesRepositoryInstance().getDeliveryReportedRecipients(messageId)
        val storedDisplayRecipients =
            MessageManager.getMessagesRepositoryInstance().getDisplayReportedRecipients(messageId)

        // Drop recipients whose reports are already stored
        if (deliveryReportedRecipients.isNotEmpty() && storedDeliveryRecipients.isNotEmpty()) {
            // Removes recipients whose delivery is already recorded, so their receipt rows are not
            // rewritten with a new time.
            deliveryReportedRecipients.removeAll(storedDeliveryRecipients)
        }
        if (displayReportedRecipients.isNotEmpty() && storedDisplayRecipients.isNotEmpty()) {
            displayReportedRecipients.removeAll(storedDisplayRecipients)
        }
        // A recipient that displayed the message is handled as read only
        if (deliveryReportedRecipients.isNotEmpty() && displayReportedRecipients.isNotEmpty()) {
            // Anyone in this push's display list is skipped in the delivery loop, since the
            // display loop below writes their receipt.
            deliveryReportedRecipients.removeAll(displayReportedRecipients)
        }
        if (deliveryReportedRecipients.isNotEmpty() && storedDisplayRecipients.isNotEmpty()) {
            // Also skips recipients already stored as having displayed the message, so an earlier
            // read is never followed by a new delivered write.
            deliveryReportedRecipients.removeAll(storedDisplayRecipients)
        }

        // Each remaining recipient's receipt is fetched or created, then marked delivered with the
        // device's current time rather than the push's msgTime.
        for (recipient in deliveryReportedRecipients) {
            val readReceipt = MessageHelper.getOrCreateReadReceipt(messageId, recipient)
            readReceipt.delivered = 1
            readReceipt.deliveredTime = System.currentTimeMillis()
            val updateStatus = MessageHelper.updateReadReceiptEntiy(readReceipt)
            MsgSdkLog.d(
                TAG,
                "storeDeliveryAndDisplayReportedRecipients(), messageId:" + messageId + ", recipient:" + recipient + ", delivered:1, updateStatus:" + updateStatus
            )
        }

        // Sets read and readTime on each remaining display recipient. The delivered field of these
        // receipts is not touched here.
        for (recipient in displayReportedRecipients) {
            val readReceipt = MessageHelper.getOrCreateReadReceipt(messageId, recipient)
            readReceipt.read = 1
            readReceipt.readTime = System.currentTimeMillis()
            val updateStatus = MessageHelper.updateReadReceiptEntiy(readReceipt)
            MsgSdkLog.d(
                TAG,
                "storeDeliveryAndDisplayReportedRecipients(), messageId:" + messageId + ", recipient:" + recipient + ", read:1, updateStatus:" + updateStatus
            )
        }
    }

    /**
     * Builds one UI notification event from the stored row and its conversation: a location event,
     * a file event or a chat message event. The shown flag is written before the event is built,
     * so it stays 1 even when missing fields mean nothing is posted.
     */
    private suspend fun showNotification(dbMsg: Messages) {
        val messagesEntity = dbMsg.messagesEntity
        MsgSdkLog.d(TAG, "showNotification(), messageId:" + messagesEntity.id)
        MessageHelper.updateIsNotificationShownStatus(messagesEntity.id, 1)
        // Flow.first throws if the flow completes empty, and the !! below throws when the emitted
        // conversation is null.
        val conversationEntity = MessageManager.getMessagesRepositoryInstance()
            .getConversationByThreadId(messagesEntity.conversationThreadId).first()
        val conversation = ConvUtils.toConversation(conversationEntity!!)

        var event: Any? = null
        // The attachment branch needs a first attachment with a positive id. Rows with no
        // attachments, or whose first attachment has no id, fall through to the text branch.
        if (dbMsg.attachmentEntity.isNotEmpty() && dbMsg.attachmentEntity.first().id > 0) {
            val attachment = AttachUtils.toAttachment(dbMsg.attachmentEntity.first())
            var contentType = 0
            attachment.contentType?.let { contentType = it }
            // A location event needs both sender and lineId. The sender is passed twice and the
            // lineId twice, matching the argument order used by checkAndProcessLocationContent.
            if (contentType == ContentType.TEXT_LOCATION) {
                val sender = dbMsg.messagesEntity.sender
                if (sender != null) {
                    val lineId = dbMsg.messagesEntity.lineId
                    if (lineId != null) {
                        event = MessagingUIEvents.OnLocationReceived(
                            conversation.sessionId ?: "",
                            conversation.threadId,
                            sender,
                            lineId,
                            dbMsg.messagesEntity.id,
                            dbMsg.messagesEntity.messageId ?: "",
                            dbMsg.attachmentEntity.first().latitude ?: "",
                            dbMsg.attachmentEntity.first().longitude ?: "",
                            dbMsg.attachmentEntity.first().label ?: "",
                            dbMsg.messagesEntity.messageTime.toString(),
                            sender,
                            dbMsg.messagesEntity.resourceUrl ?: "",
                            Utils.getNotificationType(true),
                            Utils.getConversationThreadType(conversation.threadType),
                            lineId,
                            conversation.participants
                        )
                    }
                    if (event != null) {
                        uiEventManagerInstance.postEvent(event)
                    }
                }
            } else if (contentType >= 3) {
                // Outgoing rows use the line as sender and may be null, which skips the event.
                // Incoming rows fall back to "". A null sessionId becomes the text "null" through
                // toString.
                val sender = if (messagesEntity.messageType == 1) {
                    messagesEntity.lineId
                } else {
                    messagesEntity.sender ?: ""
                }
                if (sender != null) {
                    event = MessagingUIEvents.OnFileReceivedNotification(
                        messagesEntity.id,
                        conversation.threadId,
                        attachment.id,
                        conversation.sessionId.toString(),
                        messagesEntity.messageImdn ?: "",
                        conversation.participants,
                        sender,
                        conversation.sessionId.toString(),
                        Utils.getNotificationType(true)
                    )
                }
                MsgSdkLog.d(
                    TAG,
                    "showNotification(), post OnFileReceivedNotification Event to the UI, event is : " + event
                )
                if (event != null) {
                    uiEventManagerInstance.postEvent(event)
                }
            }
        } else {
            // The text branch posts OnChatMessageReceived only when sender, lineId and messageText
            // are all present. Otherwise the shown flag set above is the only effect.
            val sender = dbMsg.messagesEntity.sender
            if (sender != null) {
                val lineId = dbMsg.messagesEntity.lineId
                if (lineId != null) {
                    val messageText = dbMsg.messagesEntity.messageText
                    if (messageText != null) {
                        event = MessagingUIEvents.OnChatMessageReceived(
                            conversation.sessionId ?: "",
                            conversation.threadId,
                            sender,
                            lineId,
                            dbMsg.messagesEntity.id,
                            dbMsg.messagesEntity.messageId ?: "",
                            messageText,
                            dbMsg.messagesEntity.messageType.toString(),
                            sender,
                            dbMsg.messagesEntity.resourceUrl ?: "",
                            Utils.getNotificationType(true),
                            Utils.getConversationThreadType(conversation.threadType),
                            lineId,
                            conversation.participants
                        )
                    }
                }
                if (event != null) {
                    MsgSdkLog.d(
                        TAG,
                        "showNotification(), post OnChatMessageReceived Event to the UI, event is : " + event
                    )
                    uiEventManagerInstance.postEvent(event)
                }
            }
        }
    }


    /**
     * Creates the local record for a chat push with no stored row. It gets or creates the
     * conversation under the mutex, builds a vCard file-transfer message or a text message with
     * the computed status, then stores receipts or sends a delivered status depending on
     * direction. Location handling and the incoming-message notification follow, then a log event.
     */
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
        // With rcsData or either field null, the template writes "null", so a missing contribution
        // id gives a session id such as "c1:null".
        val imSessionId = "$conversationId:$contributionId"

        // Used only in log lines, with masking turned off on debug builds.
        val maskedOneToOneOutgoingMsisdnList: ArrayList<String> =
            arrayListOf<String>().apply {
                for (s in recipients) {
                    this.add(
                        LoggingMaskUtil.maskMsisdn(
                            msisdn = s,
                            dontMask = Logger.isDebugBuild()
                        )
                    )
                }
            }

        MsgSdkLog.i(
            TAG, "handleNewMessage(), lineId:" +
                    "${LoggingMaskUtil.maskMsisdn(
                        msisdn = lineId,
                        dontMask = Logger.isDebugBuild()
                    )}, imdnId:" +
                    "${pushMessage.imdnId}, " +
                    "sessionId:" +
                    "${LoggingMaskUtil.maskText(imSessionId, Logger.isDebugBuild())}, " +
                    "msgType:$msgType, " +
                    "recipients:$maskedOneToOneOutgoingMsisdnList, " +
                    "pushMessage:$pushMessage"
        )

        // Conversation lookup-or-create runs under the shared mutex. threadId 0 leaves the match
        // to recipients, line and session id, and the thread type is derived from the recipient
        // list.
        val conversation: Conversation? = mutex.withLock {
            ConversationHelper.getOrCreateConversationWithSessionId(
                threadId = 0,
                recipients = ArrayList(recipients),
                lineId = lineId,
                dateTime = System.currentTimeMillis(),
                threadType = MsgUtils.getConversationType(
                    ArrayList<String>(recipients)
                ),
                sessionId = imSessionId
            )
        }

        // Without a conversation nothing is stored, no event is posted and nothing is logged to
        // the event logger.
        if (conversation == null) {
            MsgSdkLog.e(
                TAG, "handleNewMessage(), conversation with lineId:" +
                        "${LoggingMaskUtil.maskMsisdn(
                            msisdn = lineId,
                            dontMask = Logger.isDebugBuild()
                        )}, " +
                        "recipients:$maskedOneToOneOutgoingMsisdnList is null"
            )
            return
        }

        val dateTime = DateUtils.parseDateTime(pushMessage.msgTime)
        // Falls back to the current time when msgTime is missing or does not parse.
        val msgTimestamp = dateTime?.time ?: System.currentTimeMillis()
        senderId = MsgUtils.extractNumber(pushMessage.sender)

        // Same sender resolution as handleChat, repeated because only the raw push reaches this
        // method.
        senderId?.let {
            // Replace the sender id with the one resolved from the message content
            senderId = MsgUtils.getSenderIdFromContent(pushMessage.content, it)
        }

        // Both returns are silent and happen after the conversation lookup-or-create above, so a
        // push with no content can still leave a conversation behind.
        val receivedContent = pushMessage.content?.get(0) ?: return
        val messageText = receivedContent.content ?: return

        messageContent = messageText
        val senderNumber: String? = MsgUtils.extractNumber(pushMessage.sender)
        senderNumber?.let {
            // Starts as the raw text and is replaced by the content-derived text only when the
            // sender reduces to a number. A null result from the helper becomes "".
            messageContent = MsgUtils.getMessageContentFromContent(
                pushMessage.content, messageText, it
            ).orEmpty()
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

        // A null content type, or any type other than the vCard MIME type, takes the text branch
        // below.
        if (receivedContent.contentType?.equals(MimeType.TEXT_OR_X_VCARD, ignoreCase = true) == true) {
            // Store the VCard content in a file and send it as an attachment
            val vCardFileName =
                "${FileUtils.getAppImageMediaDirectory()}${File.separator}${System.currentTimeMillis()}.vcf"
            MsgSdkLog.d(TAG, "handleNewMessage(), VCard content filename: $vCardFileName")
            val file = File(vCardFileName)
            // The vCard text goes to a file named after the current millisecond in the app media
            // directory. The file, not the message text, carries the card.
            FileUtils.writeStringContentToFile(receivedContent.content.toString(), file)
            val filePath = file.absolutePath
            val contentType = FileUtils.getContentType(filePath)
            val attachments = arrayListOf<Attachment>()
            // The attachment points at the local file through fileUri. It has no store URL, so
            // nothing is downloaded for it.
            val attachment = Attachment(
                0,
                contentType,
                FileUtils.getFileName(filePath),
                FileUtils.getFileSize(filePath),
                contentType,
                fileUri = filePath
            )
            MsgSdkLog.d(TAG, "handleNewMessage(), attachment: $attachment")
            attachments.add(attachment)

            ftMessage = MsgUtils.buildFTMessage(
                msgImdnId = pushMessage.imdnId ?: "",
                threadId = conversation.threadId,
                lineId = lineId,
                sender = if (msgType == 1) lineId else senderId ?: "",
                messageType = msgType,
                attachmentList = attachments,
                messageTime = msgTimestamp
            ) as Message

            ftMessage.apply {
                this.messageStatus = messageStatus
                this.displayNotification = displayNotification
                // The card text is replaced by the fixed attachment string resource, so the stored
                // message text never holds the vCard.
                this.messageContent = MessagingSdk.getContext().getString(R.string.last_message_attachment)
                this.subject = subject

                // Set object id
                pushMessage.objUrl?.let {
                    // The object id is set only when the push carries an object URL.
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
            // The cast holds because buildFTMessage produced this object. The id of the stored
            // row, existing or new, becomes the message id used below.
            ftMessage.id = MessageHelper.getOrCreateFTMessage(ftMessage as FTMessage).id
            MsgSdkLog.d(TAG, "handleNewMessage(), ftMessage entryID: ${ftMessage.id}")

        } else {
            // Treat all non-VCard content as text message
            ftMessage = MsgUtils.buildTextMessage(
                msgImdnId = pushMessage.imdnId
                    ?: "",
                threadId = conversation.threadId,
                lineId = lineId,
                sender = if (msgType == 1) lineId else senderId ?: "",
                textMsg = messageContent,
                messageType = msgType,
                messageTime = msgTimestamp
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
            // getOrCreate may return a row that already existed, which is why its own resource URL
            // is checked next instead of the built message's.
            val savedMessage = MessageHelper.getOrCreateTextMessage(ftMessage as TextMessage)
            ftMessage.id = savedMessage.id
            MsgSdkLog.d(TAG, "handleNewMessage(), Message entryID: ${ftMessage.id}")

            val ftResourceUrl = pushMessage.objUrl
            // Fills in the resource URL only when the stored row has none and the push carries
            // one.
            if ((savedMessage.resourceUrl == null) && (ftResourceUrl != null)) {
                // With no imdnId the update is skipped and updatedRows logs as null, even though
                // the message was built with "" as its imdn.
                val updatedRows = pushMessage.imdnId?.run {
                    MessageManager.getMessagesRepositoryInstance()
                        .updateResourceUrl(
                            messageImdn = this,
                            msgType = msgType,
                            lineId = lineId,
                            resUrl = ftResourceUrl,
                        )
                }

                MsgSdkLog.d(
                    TAG, " updateResourceUrl()," +
                            " messageImdn: ${pushMessage.imdnId}" +
                            " resUrl: $ftResourceUrl" +
                            " msgType: $msgType " +
                            " updated rows: $updatedRows" +
                            " + lineId: ${LoggingMaskUtil.maskMsisdn(
                                msisdn = lineId,
                                dontMask = Logger.isDebugBuild()
                            )}"
                )
            }
        }

        // The session id is the conversation id and the contribution id separated by a ':'
        conversation.run {
            // Recomputes the same value as imSessionId and sets it on the conversation object used
            // by the status and location steps below.
            sessionId = "${receivedContent.rcsData?.conversationId}:${receivedContent.rcsData?.contributionId}"
            MsgSdkLog.d(
                TAG, "handleNewMessage(), " +
                        "messageEntryId: ${ftMessage.id}, " +
                        "conversation.sessionId: $sessionId"
            )
        }

        // Outgoing (1) messages store per-recipient receipts, and incoming (2) ones with status 5
        // report delivery back. Any other type does neither.
        when (msgType) {
            1 -> {
                if ((deliveryReported.isNotEmpty()) || (displayReported.isNotEmpty())) {
                    storeDeliveryAndDisplayReportedRecipients(
                        deliveryReportedRecipients = deliveryReported,
                        displayReportedRecipients = displayReported,
                        messageId = ftMessage.id
                    )
                }
            }

            2 -> {
                // Incoming status is 5 only for RECENT or NEW pushes, so older pushes do not
                // trigger a delivered report.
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

        // A null imdnId is logged as the text "null".
        sendEventToLogger(
            conversation = conversation,
            imdnId = pushMessage.imdnId.toString()
        )
    }



    /**
     * Sends the read/delivered status of a received message when the cached conversation is active.
     * Otherwise makes sure a chat session is available or being set up for the conversation.
     * Emergency conversations are skipped.
     */
    private suspend fun sendMessageStatus(
            message: Message,
            conversation: Conversation,
            messageStatus: Int,
            messageNetworkStatus: String?
    ) {
        // Logs the requested statuses together with the passed conversation's current state
        // object.
        MsgSdkLog.i(TAG, "sendMessageStatus(), messageId: ${message.id}, messageStatus: $messageStatus, messageNetworkStatus: $messageNetworkStatus, conversation.convStateContext.mStateContext: ${conversation.convStateContext.mStateContext}")
        // Only a cached conversation is acted on. An uncached one gets no status report and no
        // session setup.
        val cachedConversation = ConversationCache.getConversation(conversation.threadId) ?: return

        // Emergency threads are checked before any state change, so no status is sent and no
        // session is set up for them.
        if (conversation.isEmergencyThread()) {
            MsgSdkLog.d(TAG, "sendMessageStatus(), conversation.threadId:${conversation.threadId}, conversationType:${conversation.threadType}, ignore to send message status of this conversation")
            return
        }

        // In the Active state the status is sent right away. Outside it the message status is not
        // sent here, and the session state is prepared instead.
        if (cachedConversation.convStateContext.mStateContext is Active) {
            MessageHelper.updateBulkMessageDisplayNotificationStatus(listOf(message.id), messageStatus, 3)

            // A non-null id from the state machine is passed to readMessageLogs with the cached
            // line, or "" when that is null.
            val id = MsgFSM().sendMessageReadOrDeliveredStatus(message, cachedConversation, messageNetworkStatus.orEmpty())

            if (id != null) {
                MessageApiRepo.readMessageLogs(mutableListOf(id), cachedConversation.lineId ?: "")
            }

        } else if (cachedConversation.isGroup() && !TextUtils.isEmpty(cachedConversation.sessionId) &&
                (!cachedConversation.isClosedGC() || Utils.isSessionIdContainsFocusURI(cachedConversation.sessionId))) {
            // Group branch: the conversation has a non-empty session id and is either open or has
            // a focus-URI session id. The state is moved to SessionAvailable, cached and checked
            // only if it is not there already, so repeated pushes do not repeat the check.
            if (cachedConversation.convStateContext.mStateContext !is SessionAvailable) {
                cachedConversation.convStateContext.setState(SessionAvailable())
                ConversationCache.update(cachedConversation)
                MsgFSM().checkChatSessionAvailability(cachedConversation)
            }
        } else if (cachedConversation.convStateContext.mStateContext !is SessionSetUpStarted) {
            MsgFSM().setUpChatSession(cachedConversation)
        }
    }

    /**
     * Returns numbers in first-seen order with no duplicates. URIs containing "adhoc" in any case
     * are skipped, and so are all entries when imdn or its delivered list is null. Two URIs that
     * map to the same number give one entry.
     */
    fun getDeliveryReportedRecipients(imdn: IMDN?): ArrayList<String> {
        val deliveryReportedRecipients = ArrayList<String>()
        if (imdn != null && imdn.delivered != null) {
            imdn.delivered?.forEach { uri ->
                if (uri.lowercase().contains("adhoc")) return@forEach
                val number = Utils.getNumberFromUri(uri)
                if (!deliveryReportedRecipients.contains(number)) {
                    deliveryReportedRecipients.add(number)
                }
            }
        }
        return deliveryReportedRecipients
    }

    /**
     * Same as the delivery list except that "adhoc" URIs are kept, so the two lists can differ in
     * size for the same IMDN block.
     */
    fun getDisplayReportedRecipients(imdn: IMDN?): ArrayList<String> {
        val displayReportedRecipients = ArrayList<String>()
        if (imdn != null && imdn.read != null) {
            imdn.read?.forEach { uri ->
                val number = Utils.getNumberFromUri(uri)
                if (!displayReportedRecipients.contains(number)) {
                    displayReportedRecipients.add(number)
                }
            }
        }

        return displayReportedRecipients
    }



    /**
     * Decides whether a text message is a shared location. Plain text posts the incoming chat
     * notification for RECENT or NEW pushes. A location is saved as an attachment, the message
     * text is replaced, the row is updated and a location event is posted under the same status
     * conditions.
     */
    suspend fun checkAndProcessLocationContent(
        messageContent: String?,
        originatorName: String?,
        message: Message,
        conversation: Conversation,
        receivedInPNS: Boolean,
        pushMessageStatus: String?
    ) {
        MsgSdkLog.i(
            TAG,
            "checkAndProcessLocationContent(), messageContent: "
                    + LoggingMaskUtil.maskText(messageContent, Logger.isDebugBuild())
                    + ", originatorName: " + LoggingMaskUtil.maskText(
                originatorName ?: "",
                Logger.isDebugBuild()
            )
                    + ", message.id: " + message.id
                    + ", conversation.id: " + conversation.threadId
                    + ", receivedInPNS: " + receivedInPNS
                    + ", pushMessageStatus: " + pushMessageStatus
        )
        val isGeoLocation = MsgUtils.isGeoLocation(messageContent.orEmpty())
        val isMultiUrls = MsgUtils.isMultiUrls(messageContent)
        MsgSdkLog.d(
            TAG,
            "checkAndProcessLocationContent(), isGeoLocation: $isGeoLocation, isMultiUrls:$isMultiUrls"
        )
        // Both checks ignore case and match substrings, so a status such as "Recent" counts as
        // RECENT.
        val statusRecent =
            pushMessageStatus != null && pushMessageStatus.contains("RECENT", ignoreCase = true)
        val statusNew =
            pushMessageStatus != null && pushMessageStatus.contains("NEW", ignoreCase = true)

        // Content that is not a location, or that holds more than one URL, is handled as plain
        // text. Only incoming RECENT or NEW messages notify the UI, and the method always returns
        // after this block.
        if (!isGeoLocation || isMultiUrls) {
            when (message.messageType) {
                2 -> {
                    if (statusRecent || statusNew) {
                        // The shown flag is set first, then a composing-stopped event goes out
                        // before the chat message event, so a typing indicator is cleared before
                        // the message appears.
                        MessageHelper.updateIsNotificationShownStatus(
                            message.id,
                            1
                        )
                        uiEventManagerInstance.postEvent(
                            OnComposingEventReceived(
                                conversation.sessionId ?: "",
                                conversation.threadId,
                                message.sender,
                                false,
                                0
                            )
                        )
                        MsgSdkLog.i(
                            TAG,
                            "checkAndProcessLocationContent(), Telling UI ==>> onChatMessageReceived MessageId ${message.id}, IMDN ID ${message.imdnId}"
                        )
                        uiEventManagerInstance.postEvent(
                            OnChatMessageReceived(
                                conversation.sessionId ?: "",
                                conversation.threadId,
                                message.sender,
                                message.lineId,
                                message.id,
                                message.imdnId ?: "",
                                messageContent.orEmpty(),
                                message.messageTime.toString(),
                                originatorName,
                                message.resourceUrl ?: "",
                                Utils.getNotificationType(receivedInPNS),
                                Utils.getConversationThreadType(conversation.threadType),
                                message.lineId,
                                conversation.participants
                            )
                        )
                    }
                }
                else -> {}
            }
            return
        }

        val geoLocation = MsgUtils.getGeoLocationInfo(messageContent.orEmpty())

        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), geoLocation: $geoLocation")
        }
        // && binds tighter than ||, so this returns when there is no parsed location, or when
        // latitude or longitude is empty and the label is empty too. For example, latitude "1",
        // empty longitude and label "Home" carries on.
        if (geoLocation == null || (TextUtils.isEmpty(geoLocation.latitude) || TextUtils.isEmpty(
                geoLocation.longitude
            )) && TextUtils.isEmpty(geoLocation.label)
        ) {
            return
        }

        // An FTMessage, such as the vCard message from handleNewMessage, stops here, so only text
        // messages get a location attachment.
        if (message !is TextMessage) {
            return
        }

        val attachment =
            Attachment(message.id, 2).apply {
                latitude = geoLocation.latitude
                longitude = geoLocation.longitude
                label = geoLocation.label
            }
        // Lookup and save run under the shared mutex, so two concurrent calls for the same message
        // id do not both save a location attachment. An attachment that already exists keeps its
        // stored coordinates and only lends its id.
        mutex.withLock {
            MessageHelper.getAttachment(message.id)?.let {
                attachment.id = it.id
            } ?: run {
                attachment.messageId = message.id
                attachment.id = MessageHelper.saveAttachment(attachment).toInt()
                MsgSdkLog.d(
                    TAG,
                    "checkAndProcessLocationContent(), save attachment: " + attachment + ", attachmentId: " + attachment.id
                )
            }
        }


        (message as TextMessage).messageContent = "GeoLocation"
        // Only a TextMessage reaches the line above, so the cast always holds. It swaps
        // the text for a fixed marker, so the coordinates live only in the attachment row.
        message.displayNotification = 1
        // The changed text and display notification are written to the row built from the message
        // object.
        val messagesEntity: MessagesEntity = MsgUtils.fromTextMessage(message)
        val messageUpdatedStatus = MessageHelper.updateMessage(messagesEntity)
        MsgSdkLog.d(
            TAG,
            "checkAndProcessLocationContent(), messageUpdatedStatus: $messageUpdatedStatus"
        )
        // The same RECENT or NEW test as statusRecent and statusNew above. The event also needs a
        // saved attachment id and an incoming message.
        if (attachment.id > 0 && message.messageType == 2 &&
            (pushMessageStatus != null && pushMessageStatus.contains("RECENT", ignoreCase = true) || pushMessageStatus != null && pushMessageStatus.contains(
                "NEW", ignoreCase = true
            ))
        ) {
            uiEventManagerInstance.postEvent(
                OnComposingEventReceived(
                    conversation.sessionId ?: "",
                    conversation.threadId,
                    message.sender,
                    false,
                    0
                )
            )
            MsgSdkLog.i(
                TAG,
                "checkAndProcessLocationContent(), Telling UI ==>> onLocationReceived MessageId ${message.id}, IMDN ID ${message.imdnId}, attachmentId: ${attachment.id}"
            )
            uiEventManagerInstance.postEvent(
                OnLocationReceived(
                    conversation.sessionId ?: "",
                    conversation.threadId,
                    message.sender,
                    message.lineId,
                    message.id,
                    message.imdnId ?: "",
                    geoLocation.latitude ?: "",
                    geoLocation.longitude ?: "",
                    geoLocation.label ?: "",
                    message.messageTime.toString(),
                    originatorName,
                    message.resourceUrl ?: "",
                    Utils.getNotificationType(receivedInPNS),
                    Utils.getConversationThreadType(conversation.threadType),
                    message.lineId,
                    conversation.participants
                )
            )
        }
    }

    /**
     * Works out the status of a message from its type, the push message status and the
     * delivery and display reports of its recipients.
     */
    private fun getMessageStatus(
        msgType: Int,
        pushMessageStatus: String?,
        imdn: IMDN?,
        recipients: List<Recipients>?,
        deliveryReportedRecipients: ArrayList<String>,
        displayReportedRecipients: ArrayList<String>
    ): Int {
        // 2 is the starting value for outgoing messages and is changed on every path below.
        var messageStatus = 2
        if (msgType == 2) {
            // Incoming: RECENT or NEW, in any case, gives 5 and everything else gives 6. No IMDN
            // report affects this.
            messageStatus =
                if (pushMessageStatus != null && pushMessageStatus.contains("RECENT", ignoreCase = true) ||
                    pushMessageStatus != null && pushMessageStatus.contains(
                        "NEW", ignoreCase = true
                    )
                ) {
                    5
                } else
                    6
        } else {
            // Outgoing starts at 2 for SEEN and at 3 otherwise. Both can be overridden below when
            // the push has an IMDN block.
            if (pushMessageStatus != null && pushMessageStatus.contains("SEEN", ignoreCase = true)) {
                messageStatus = 2
            } else {
                messageStatus = 3
            }
            if (imdn != null) {
                // Groups compare list sizes, not names. With 3 recipients, 3 display reports give
                // 4, while 2 display and 3 delivery reports give 3. With 2 display and 2 delivery
                // reports the value stays as set above. Because "adhoc" URIs are not counted in
                // the delivery list, the delivery count can fall short of the recipient count.
                if (recipients != null && recipients.size > 1) {
                    if (recipients.isNotEmpty() && displayReportedRecipients.isNotEmpty() && recipients.size == displayReportedRecipients.size
                    ) {
                        messageStatus = 4
                    } else if (recipients.isNotEmpty() && deliveryReportedRecipients.isNotEmpty() && recipients.size == deliveryReportedRecipients.size) {
                        messageStatus = 3
                    }
                } else {
                    // With one or no recipients, any display report gives 4 and otherwise any
                    // delivery report gives 3. For example, one recipient with a SEEN status and
                    // one display report ends at 4.
                    if (displayReportedRecipients.isNotEmpty()) {
                        messageStatus = 4
                    } else if (deliveryReportedRecipients.isNotEmpty()) {
                        messageStatus = 3
                    }
                }
            }
        }
        MsgSdkLog.i(
            TAG, "getMessageStatus(), msgType:" + msgType + ", pushMessageStatus:"
                    + pushMessageStatus + ", imdn:" + imdn + ", recipients.size: "
                    + recipients?.size + ", messageStatus:" + messageStatus
        )
        return messageStatus
    }



    // 1 when an incoming (2) message was already delivered or seen, else 0
    private fun getDisplayReportStatus(msgType: Int, pushMessageStatus: String?): Int {
        // The checks ignore case. Outgoing messages always get 0, whatever the status says.
        return if (
            msgType == 2 &&
            (pushMessageStatus?.contains("DELIVERED", true) == true ||
                pushMessageStatus?.contains("SEEN", true) == true))
            1
        else 0
    }

    /**
     * Deletes the local row for a DELETED push, whether or not it was already soft-deleted. For a
     * one-to-one conversation left with no messages, it then resets the first participant's
     * capabilities.
     */
    private suspend fun handleDeletedMessage(pushMessage: PushMessage, lineId: String?) {
        MsgSdkLog.i(
            TAG,
            "handleDeletedMessage(), lineId:${LoggingMaskUtil.maskMsisdn(lineId.orEmpty(), Logger.isDebugBuild)}, imdnId:${pushMessage.imdnId}"
        )

        // Same direction mapping as handleChat, so the delete looks for the same row that the push
        // created.
        val messageType =
            (if (pushMessage.direction.equals("In")) 2 else 1)

        val imdnId = pushMessage.imdnId
        // Returns without doing anything when the imdnId or lineId is null or no row matches.
        val messageEntity =
            (if (imdnId != null && lineId != null)
                MessageManager.getMessagesRepositoryInstance()
                    .getMessagesWithOutDeleteFilter(
                        imdnId = imdnId,
                        lineId = lineId,
                        msgType = messageType,
                    )
            else null)
                ?.messagesEntity ?: return

        MsgSdkLog.d(TAG, "handleDeletedMessage(), deleteMessage(), messageId:${messageEntity.id}")

        val deleted = MessageManager.getMessagesRepositoryInstance().deleteMessage(messageEntity)
        // When nothing was deleted, the conversation and capabilities are left untouched.
        if (deleted <= 0) return // No rows affected
        messageEntity.let {
            // The !! throws if the conversation row for the deleted message is missing.
            ConvUtils.toConversation(
                MessageManager.getMessagesRepositoryInstance()
                    .getConversation(it.conversationThreadId)!!
            )
                .apply {
                    // This return is non-local from the inline apply, so it ends
                    // handleDeletedMessage for group conversations.
                    if (isGroup()) return
                    val messagesCount =
                        MessageManager.getMessagesRepositoryInstance().getAllMessagesCount(threadId).firstOrNull()
                    // first() throws on an empty participant list. Only the first participant is
                    // reset.
                    if (messagesCount == 0) MessageHelper.resetParticipantCapabilities(participants.first())
                }
        }
    }

    /**
     * Unlike parseChatPNS there is no shouldIgnore check here, so every FT push is handled and the
     * method always returns true.
     */
    suspend fun parseFTPNS(messagePushNotification: MessagePushNotification): Boolean {
        val pushMessage =
            Gson().fromJson(
                messagePushNotification.pushMessage.toString(),
                PushMessage::class.java
            )
        val lineId = MsgUtils.extractNumber(messagePushNotification.lineId)
        val recipients =
            pushMessage.recipients?.joinToString(",") {
                LoggingMaskUtil.maskMsisdn(it.toString(), Logger.isDebugBuild)
            }
        val conversationId = pushMessage.content?.firstOrNull()?.rcsData?.conversationId

        // Named arguments fill the same EventData fields that parseChatPNS sets by position,
        // leaving out the two it passes as null.
        val eventData =
            EventData(
                type = messagePushNotification.pnsType ?: "",
                subType = messagePushNotification.pnsSubType ?: "",
                endTime = EventData.formatDate(System.currentTimeMillis()),
                orgTime = pushMessage.msgTime ?: "",
                status = pushMessage.status,
                sender = pushMessage.sender?.let { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild) },
                recipient = recipients ?: "",
                imdnID = pushMessage.imdnId,
                convID = conversationId,
                dir = pushMessage.direction
            )

        Logger.event(
            TAG,
            "parseChatPNS()",
            LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(
                status = true,
                data = PNSLoggingEventData(eventData).toJson()
            )
        )

        // The same case-sensitive DELETED routing as the chat path, sharing handleDeletedMessage.
        if (pushMessage.status?.contains("DELETED") == true) {
            handleDeletedMessage(pushMessage, lineId)
        } else {
            handleFT(pushMessage, lineId, messagePushNotification.pnsSubType)
        }
        return true
    }

    /**
     * The file-transfer counterpart of handleChat, with the same three-way split on the stored
     * row. It uses the FT creation path and passes true as handleExistingMessage's isFTMsg flag.
     */
    suspend fun handleFT(pushMessage: PushMessage, lineId: String?, pnsSubType: String?) {
        val sender = MsgUtils.extractNumber(pushMessage.sender)
        val senderId =
            sender?.let { MsgUtils.getSenderIdFromContent(pushMessage.content, sender) }
        val recipients = MsgUtils.getRecipients(pushMessage.recipients, lineId, senderId)
        MsgSdkLog.i(TAG, "handleFT(), pushMessage: $pushMessage, pnsSubType:$pnsSubType")
        // As in handleChat, recipients are computed and logged before a null lineId ends handling.
        lineId ?: return
        val messageType =
            (if (pushMessage.direction.equals("In")) 2 else 1)

        val dbMsg = messageExistsInDb(pushMessage.imdnId, lineId, messageType)
        if (Logger.isDebugBuild)
            MsgSdkLog.d(
                TAG,
                "handleFT(), lineId:$lineId, pushMessage.imdnId: ${pushMessage.imdnId}, dbMsg:$dbMsg"
            )
        when {
            dbMsg == null ->
                handleNewFTMessage(pushMessage, lineId, recipients, messageType)
            dbMsg.messagesEntity.isDeleted == 0 ->
                handleExistingMessage(
                    pushMessage,
                    lineId,
                    messageType,
                    dbMsg,
                    true,
                    pnsSubType
                )
            else -> {
                // A row soft-deleted locally only gets its resource URL, and only when the push
                // carries both an imdnId and an object URL.
                val objUrl = pushMessage.objUrl
                val imdnId = pushMessage.imdnId

                if (imdnId != null && objUrl != null) {
                    MessageManager.getMessagesRepositoryInstance().updateResourceUrl(
                        imdnId,
                        messageType,
                        lineId,
                        objUrl
                    )
                }
            }
        }
    }



    /**
     * Handles a file transfer push message: stores the message and its attachment and starts the download.
     * @param pushMessage: push message obj
     * @param lineId: from line Id
     * @param recipients: recipients
     * @param msgType: message type
     */
    suspend fun handleNewFTMessage(pushMessage: PushMessage, lineId: String, recipients: List<String>, msgType: Int) {
        //Extract rcs data
        val pushMessageContent: Content? = pushMessage.content?.get(0)
        val rcsData: RcsData? = pushMessageContent?.rcsData
        // toString and plus turn nulls into the text "null", so a missing rcsData gives
        // "null:null".
        val sessionId: String = rcsData?.conversationId.toString().plus(":").plus(rcsData?.contributionId)

        MsgSdkLog.i(TAG, "handleNewFTMessage(), lineId: " + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild) +
            "recipients: " + recipients.map { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild) } +
                ", msgType: " + msgType + ", sessionId: " + LoggingMaskUtil.maskText(sessionId, Logger.isDebugBuild) + " ")

        var conversation: Conversation? = null
        // Explicit lock with unlock in finally, which matches withLock: the mutex is released even
        // if the lookup throws.
        mutex.lock()
        try {
            conversation = ConversationHelper.getOrCreateConversationWithSessionId(0, ArrayList(recipients),
                lineId, System.currentTimeMillis(), MsgUtils.getConversationType(ArrayList(recipients)), sessionId)
        } finally {
            mutex.unlock()
        }
        // Without a conversation nothing is stored and no download starts.
        if (conversation == null) {
            MsgSdkLog.e(TAG, "handleNewFTMessage(), conversation with lineId:" + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild) +
                    ", recipients:" + recipients.map { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild) } + " is null")
            return
        }

        //Delivered and Display recipients
        val deliveryReportedRecipients = getDeliveryReportedRecipients(pushMessage.imdn)
        val displayReportedRecipients = getDisplayReportedRecipients(pushMessage.imdn)

        //Message Status
        val messageStatus = getMessageStatus(
            msgType,
            pushMessage.status,
            pushMessage.imdn,
            pushMessage.recipients,
            deliveryReportedRecipients,
            displayReportedRecipients
        )

        //Display Report
        val displayReport = getDisplayReportStatus(msgType, pushMessage.status)

        var timeCreated: Long
        val date: Date? = DateUtils.parseDateTime(pushMessage.msgTime)
        // Falls back to the current time when msgTime is missing or does not parse.
        timeCreated = date?.time ?: System.currentTimeMillis()
        // These three checks run after the conversation lookup-or-create, so a push missing
        // content, object URL or imdnId can still leave a conversation behind while storing no
        // message.
        if (pushMessage.content?.get(0) == null) return
        if (pushMessage.objUrl == null) return
        if (pushMessage.imdnId == null) return

        val attachments: MutableList<Attachment> = ArrayList()
        // Holds the sender number, resolved from the message content the same way handleFT
        // resolves senderId.
        var contributionId: String? = MsgUtils.extractNumber(pushMessage.sender)
        if (contributionId != null) {
            contributionId = MsgUtils.getSenderIdFromContent(pushMessage.content, contributionId)
        }
        // objUrl was checked non-null above, so the assertion holds. The attachment starts with id
        // 0 and gets its real id once the message row exists.
        val attachment = Attachment(0).apply {
            mStoreFileUrl = (pushMessage.objUrl)!!
        }
        MsgSdkLog.d(TAG, "handleNewFTMessage(), attachment: $attachment")
        attachments.add(attachment)

        //build msg object
        var sender: String = contributionId ?: ""
        // Outgoing messages use the line as sender, and incoming ones the resolved number or "".
        if (msgType == 1) {
            sender = lineId
        }

        val ftMsg = MsgUtils.buildFTMessage(
            pushMessage.imdnId!!,
            conversation.threadId,
            lineId,
            sender,
            msgType,
            attachments,
            timeCreated
        )
        ftMsg.messageContent = MessagingSdk.getContext().getString(R.string.last_message_attachment)
        ftMsg.messageStatus = messageStatus
        ftMsg.displayNotification = displayReport
        // The object id comes from the object URL checked above.
        ftMsg.objectId = PnsParseUtils.getObjectId(pushMessage.objUrl.orEmpty())
        if (Logger.isDebugBuild) {
            MsgSdkLog.d(TAG, "handleNewFTMessage(), getOrCreateFTMessage(), ftMessage: $ftMsg, ftMessage.messageContent:" + ftMsg.messageContent + ", messageStatus:" + messageStatus + ", displayReport:" + displayReport)
        }
        // May return a row that already existed, so its id, not the built message, keys everything
        // below.
        val dbMessage = MessageHelper.getOrCreateFTMessage(ftMsg)

        //- In One-to-One chat, on receiving FT notification, store deliveryReportedRecipients and displayReportedRecipients to the db
        if (msgType == 1) {
            if (deliveryReportedRecipients.isNotEmpty() || displayReportedRecipients.isNotEmpty()) {
                storeDeliveryAndDisplayReportedRecipients(deliveryReportedRecipients, displayReportedRecipients, dbMessage.id)
            }
        } else if (msgType == 2 && messageStatus == 5) {
            // Incoming status 5 comes only from RECENT or NEW, so only those report delivery back
            // to the sender.
            sendMessageStatus(dbMessage, conversation, messageStatus, MessageSendNotificationStatus.DELIVERED)
        }

        //check if attachment already available
        var dbAttachment = MessageHelper.getAttachment(dbMessage.id)
        if (dbAttachment != null) {
            MsgSdkLog.d(TAG, "handleNewFTMessage(), dbMessage.id: ${dbMessage.id}, dbAttachment.id:${dbAttachment.id}, dbAttachment.fileStatus:${dbAttachment.fileStatus}")
            if (dbAttachment.fileStatus == 39) {
                MsgSdkLog.d(TAG, "handleNewFTMessage(), File already downloaded, dbMessage.id : ${dbMessage.id}, attachmentId : ${dbAttachment.id}")
                return
            }
        } else {
            // New attachment: its row is saved against the message, and the copy in the message's
            // list is swapped for the saved one, matched by id.
            attachment.messageId = dbMessage.id
            val attachId = MessageHelper.saveAttachment(attachment)
            attachment.id = attachId.toInt()
            var msgAttachList = ftMsg.attachmentList
            msgAttachList = Utils.removeItemFromTheList(msgAttachList, attachment.id)
            msgAttachList.add(attachment)
            ftMsg.attachmentList = msgAttachList
            dbAttachment = attachment
        }

        MsgSdkLog.d(TAG, "handleNewFTMessage(), dbMessage.id:" + dbMessage.id +
                ", dbAttachment.id:" + dbAttachment.id)
        // Gives the message, the local attachment and the first list entry the stored ids, whether
        // the attachment row is new or reused.
        ftMsg.id = dbMessage.id
        attachment.messageId = dbMessage.id
        attachment.id = dbAttachment.id
        ftMsg.attachmentList.first().id = dbAttachment.id
        ftMsg.attachmentList.first().messageId = dbMessage.id
        MsgSdkLog.d(
            TAG,
            "handleNewFTMessage(), ftMessage.attachmentList.first().messageId: " + ftMsg.attachmentList.first().messageId +
                    ", ftMessage.attachmentList.first().id:" + ftMsg.attachmentList.first().id
        )
        MsgSdkLog.d(TAG, "handleNewFTMessage(), ftMessage.id: " + ftMsg.id + ", attachment.id:" + attachment.id)
        // Only after the ids are aligned is the message marked PNS-notified and placed in the
        // in-memory hash, so cached lookups by id find it.
        ftMsg.notificationType = NotificationType.PNS
        MsgUtils.updateMsgObjIntoHash(ftMsg)

        /**
         * If message status is RECENT or NEW, update notification shown status and raise event.
         **/
        if (msgType == 2) {
            // Only incoming RECENT or NEW pushes mark the message as shown and post the file
            // event, and the test ignores case.
            pushMessage.status?.let {
                if (it.contains("RECENT", ignoreCase = true) || it.contains("NEW", ignoreCase = true)) {
                    MessageHelper.updateIsNotificationShownStatus(ftMsg.id, 1)
                    val event = MessagingUIEvents.OnFileReceivedNotification(
                        ftMsg.id,
                        conversation.threadId,
                        attachmentId = attachment.id,
                        conversation.sessionId.toString(),
                        pushMessage.imdnId ?: "",
                        conversation.participants, sender, conversation.sessionId.toString()
                        ,
                        Utils.getNotificationType(true)
                    )
                    if (Logger.isDebugBuild) {
                        MsgSdkLog.d(
                            TAG,
                            "handleNewFTMessage(), post OnFileReceivedNotification Event to the UI, event is : $event"
                        )
                    }
                    uiEventManagerInstance.postEvent(event)
                }
            }
        }
        MsgSdkLog.d(TAG, "handleNewFTMessage(), calling FileDownloadManager.downloadFile, fileURL: " +
                attachment.mStoreFileUrl + ", ftMessage:" + ftMsg.id + ", conversation.id:" + conversation.threadId)

        // The download is base64-decoded only when the attachment's encoding field is 1. Null or
        // any other value downloads without a named encoding.
        val encoding = if (attachment.mStoreFileContentEncoding != null &&
            attachment.mStoreFileContentEncoding == 1) {
            "base64"
        } else {
            null
        }
        // Called without isBlob, unlike the refresh path in handleExistingMessage, so the download
        // manager's default for that parameter applies.
        FileDownloadManager.downloadFile(conversation, ftMsg, attachment, encoding)

        sendEventToLogger(conversation, pushMessage.imdnId.toString())
    }

    /**
     * A null conversation logs nothing. Group conversations log through the group builder with
     * their closed-group flag, and all others through the one-to-one builder, both tagged
     * "Messaging-Incoming".
     */
    private fun sendEventToLogger(conversation: Conversation?, imdnId: String) {
        conversation?.let {
            if (it.isGroup()) {
                Logger.event(TAG, "SendGroupMessage()", LogMetadataBuilder.MessageOutgoing.sendGroupMessage(
                    "Messaging-Incoming",
                    true, it.isClosedGC(), imdnId
                ))
            } else {
                Logger.event(TAG, "SendOneToOneMessage()", LogMetadataBuilder.MessageOutgoing.sendOneToOneMessage(
                    "Messaging-Incoming",
                    true, imdnId
                ))
            }
        }
    }
}
