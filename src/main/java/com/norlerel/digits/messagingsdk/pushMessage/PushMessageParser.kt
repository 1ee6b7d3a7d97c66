package com.norlerel.digits.messagingsdk.pushMessage

import com.google.gson.Gson
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MessagePushNotification
import com.norlerel.digits.messagingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.valsaro.kahuna.logging.data.EventData
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.sync.Mutex

object PushMessageParser {

    private val TAG = PushMessageParser::class.java.simpleName

    private var uiEventManagerInstance = UiEventManager

    private var mutex = Mutex()

    suspend fun parseChatPNS(messagePushNotification: MessagePushNotification): Boolean {

        val pushMessage: PushMessage = Gson().fromJson(
            messagePushNotification.pushMessage.toString(),
            PushMessage::class.java
        )
        // A null recipient list logs as an empty string.
        val maskedRecipients = pushMessage.recipients?.joinToString(",") {
            LoggingMaskUtil.maskMsisdn(it.toString(), Logger.isDebugBuild())
        }
        Logger.event(
            tag = TAG,
            action = "parseChatPNS()",
            message = LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(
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

        // Ignored pushes are still logged above, because the event log is written before this
        // check and the caller only learns of the skip through the false result.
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

        // This is a substring match, so any status containing DELETED takes the delete path,
        // whatever other flags it carries.
        if (pushMessage.status?.contains("DELETED") == true) {
            handleDeletedMessage(pushMessage, lineId)
        } else {
            handleChat(pushMessage, lineId, messagePushNotification.pnsSubType)
        }

        // True means the push was accepted, even when handleChat returns early because lineId is
        // null.
        return true
    }

    /**
     * A push is skipped only when it is incoming and its status carries both RECENT and DELIVERED;
     * a null status or any other direction is never skipped. "In" is matched case-sensitively.
     */
    fun shouldIgnore(pushMessage: PushMessage): Boolean {

        val isIncoming = pushMessage.direction == "In"
        val status = pushMessage.status
        val isRecent = status?.contains("RECENT") ?: false
        val isDelivered = status?.contains("DELIVERED") ?: false

        return isIncoming && isRecent && isDelivered
    }

    suspend fun handleChat(
        pushMessage: PushMessage,
        lineId: String?,
        pnsSubType: String?
    ) {
        var senderId = MsgUtils.extractNumber(pushMessage.sender)

        // The sender is only refined from the content when a number could be taken from the raw
        // sender; otherwise senderId stays null.
        senderId?.let { from -> senderId = MsgUtils.getSenderIdFromContent(pushMessage.content, from) }

        //Derive recipients from sender and the message's recipients
        val recipients = MsgUtils.getRecipients(pushMessage.recipients, lineId, senderId)
        MsgSdkLog.d(
            TAG,
            "handleChat(), senderId: " + senderId + ", recipients:" + recipients
                    + ", lineId:" + lineId + ", pushMessage.imdnId: " + pushMessage.imdnId
                    + ", pnsSubType:" + pnsSubType
        )

        // Recipients are derived and logged first, but without a line no database lookup or write
        // happens.
        if (lineId == null) {
            return
        }

        // 2 for incoming messages, 1 otherwise
        val msgType = if (pushMessage.direction.equals("In")) 2 else 1

        // The lookup skips the delete filter, so locally soft-deleted rows are found and only get
        // their resource URL updated below.
        val dbMsg = messageExistsInDb(pushMessage.imdnId, lineId, msgType)

        MsgSdkLog.d(
            TAG,
            "handleChat(), lineId:" + lineId + ", pushMessage.imdnId: " + pushMessage.imdnId
                    + ", dbMsg:" + dbMsg
        )

        if (dbMsg == null) {
            handleNewMessage(pushMessage, lineId, recipients, msgType)
        } else if (dbMsg.messagesEntity.isDeleted == 0) {
            // message already exists and not soft-deleted locally
            handleExistingMessage(pushMessage, lineId, msgType, dbMsg, false, pnsSubType)
        } else {
            // message already exists and soft-deleted locally: only update its resource URL
            pushMessage.imdnId?.let { imdnId ->
                pushMessage.objUrl?.let { objUrl ->
                    MessageManager.messagesRepositoryInstance
                        .updateResourceUrl(imdnId, msgType, lineId, objUrl)
                }
            }
        }
    }

    private suspend fun messageExistsInDb(imdnId: String?, lineId: String, msgType: Int)
            : Messages? {
        MsgSdkLog.d(
            TAG, "messageExistsInDb(), imdnId:" + imdnId + ", lineId: " +
                    LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild()) + ", msgType:" + msgType
        )
        // With no imdnId nothing can match, so the push is treated as a new message.
        imdnId?.let {
            return MessageManager.messagesRepositoryInstance
                .getMessagesWithOutDeleteFilter(imdnId, lineId, msgType)
        }
        return null
    }

}
