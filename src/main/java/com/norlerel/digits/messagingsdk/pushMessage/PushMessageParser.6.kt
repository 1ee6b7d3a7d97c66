package com.norlerel.digits.messagingsdk.pushMessage

import android.text.TextUtils
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.model.Recipients
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents.OnChatMessageReceived
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents.OnComposingEventReceived
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents.OnLocationReceived
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PushMessageParser {

    private val TAG = PushMessageParser::class.java.simpleName


    private var mutex = Mutex()

    private var uiEventManagerInstance = UiEventManager.getInstance()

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
        val isGeoLocation = MsgUtils.isGeoLocation(messageContent)
        val isMultiUrls = MsgUtils.isMultiUrls(messageContent)
        MsgSdkLog.d(
            TAG,
            "checkAndProcessLocationContent(), isGeoLocation: $isGeoLocation, isMultiUrls:$isMultiUrls"
        )
        // These are case-insensitive substring tests, so any status containing the word matches. A
        // null status matches neither.
        val statusRecent =
            pushMessageStatus != null && pushMessageStatus.contains("RECENT", ignoreCase = true)
        val statusNew =
            pushMessageStatus != null && pushMessageStatus.contains("NEW", ignoreCase = true)

        // Content that is not a location, or that holds several URLs, is treated as plain chat. It
        // returns without saving an attachment or changing the stored message.
        if (!isGeoLocation || isMultiUrls) {
            when (message.messageType) {
                2 -> {
                    if (statusRecent || statusNew) {
                        // The notification flag is set to 1 before the events are posted. A
                        // composing event with false and 0 goes out ahead of the message event.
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
                                messageContent,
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

        val geoLocation = MsgUtils.getGeoLocationInfo(messageContent)

        // The parsed location is logged only in debug builds.
        if (Logger.isDebugBuild()) {
            MsgSdkLog.d(TAG, "checkAndProcessLocationContent(), geoLocation: $geoLocation")
        }
        // && binds tighter than ||, so this returns when there is no location, or when latitude or
        // longitude is missing and the label is empty too. A label with no coordinates, or
        // coordinates with no label, still go on to be saved.
        if (geoLocation == null || (TextUtils.isEmpty(geoLocation.latitude) || TextUtils.isEmpty(
                geoLocation.longitude
            )) && TextUtils.isEmpty(geoLocation.label)
        ) {
            return
        }

        val attachment =
            Attachment(message.id, 2).apply {
                latitude = geoLocation.latitude
                longitude = geoLocation.longitude
                label = geoLocation.label
            }
        // The lookup and the save run under one lock so that two pushes for the same message id
        // inside this process cannot both find no attachment and save it twice. An existing row
        // only lends its id; its fields are not updated.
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
        // The line above requires a TextMessage and throws for any other Message type. It swaps
        // the text for a fixed marker, so the coordinates live only in the attachment row.
        message.notificationShown = 1
        val messagesEntity: MessagesEntity = MsgUtils.fromTextMessage(message)
        val messageUpdatedStatus = MessageHelper.updateMessage(messagesEntity)
        MsgSdkLog.d(
            TAG,
            "checkAndProcessLocationContent(), messageUpdatedStatus: $messageUpdatedStatus"
        )
        // Posts only when the attachment has a positive id, whether found or just saved, and only
        // for type 2 with a RECENT or NEW status, the same test as statusRecent || statusNew.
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
        // For type 2 the result depends only on the push status: 5 for RECENT or NEW, else 6. For
        // other types, SEEN gives 2 and anything else gives 3. IMDN reports can then overwrite
        // this.
        var messageStatus = 2
        if (msgType == 2) {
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
            if (pushMessageStatus != null && pushMessageStatus.contains("SEEN", ignoreCase = true)) {
                messageStatus = 2
            } else {
                messageStatus = 3
            }
            // Without an IMDN the report lists are ignored.
            if (imdn != null) {
                if (recipients != null && recipients.size > 1) {
                    // In a group, reports are compared by count, not by name. With 3 recipients, 3
                    // display reports give 4. With 2 display and 3 delivery reports the result is
                    // 3. Short lists keep the status set from SEEN.
                    if (recipients.isNotEmpty() && displayReportedRecipients.isNotEmpty() && recipients.size == displayReportedRecipients.size
                    ) {
                        messageStatus = 4
                    } else if (recipients.isNotEmpty() && deliveryReportedRecipients.isNotEmpty() && recipients.size == deliveryReportedRecipients.size) {
                        messageStatus = 3
                    }
                } else {
                    // With one recipient or none, a single display report gives 4 and a single
                    // delivery report gives 3, even after SEEN set 2.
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

}
