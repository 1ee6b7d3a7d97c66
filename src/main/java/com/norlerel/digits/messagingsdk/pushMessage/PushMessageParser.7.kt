package com.norlerel.digits.messagingsdk.pushMessage

import com.google.gson.Gson
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MessagePushNotification
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.valsaro.kahuna.logging.data.EventData
import com.valsaro.kahuna.logging.data.PNSLoggingEventData
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import com.norlerel.digits.coresdk.logging.Logger
import kotlinx.coroutines.flow.firstOrNull

object PushMessageParser {
    private val TAG: String = PushMessageParser::class.java.simpleName

    // 1 when an incoming (2) message was already delivered or seen, else 0
    private fun getDisplayReportStatus(msgType: Int, pushMessageStatus: String?): Int {
        return if (
            msgType == 2 &&
            (pushMessageStatus?.contains("DELIVERED", true) == true ||
                pushMessageStatus?.contains("SEEN", true) == true))
            1
        else 0
    }

    private suspend fun handleDeletedMessage(pushMessage: PushMessage, lineId: String?) {
        MsgSdkLog.i(
            TAG,
            "handleDeletedMessage(), lineId:${LoggingMaskUtil.maskMsisdn(lineId.orEmpty(), Logger.isDebugBuild)}, imdnId:${pushMessage.imdnId}"
        )

        // Anything other than exactly "In" (case-sensitive) counts as outgoing, type 1.
        val messageType =
            (if (pushMessage.direction.equals("In")) 2 else 1)

        val imdnId = pushMessage.imdnId
        val messageEntity =
            (if (imdnId != null && lineId != null)
                MessageManager.messagesRepositoryInstance
                    .getMessagesWithOutDeleteFilter(
                        imdnId = imdnId,
                        customerId = lineId,
                        type = messageType,
                    )
            else null)
                ?.messagesEntity ?: return

        MsgSdkLog.d(TAG, "handleDeletedMessage(), deleteMessage(), messageId:${messageEntity.id}")

        val deleted = MessageManager.messagesRepositoryInstance.deleteMessage(messageEntity)
        if (deleted <= 0) return // No rows affected
        messageEntity.let {
            ConvUtils.toConversation(
                MessageManager.messagesRepositoryInstance
                    .getConversation(it.conversationThreadId)
            )
                .apply {
                    // Because apply is inline, this return leaves handleDeletedMessage, so group
                    // conversations never have participant capabilities reset.
                    if (isGroup) return
                    val messagesCount =
                        MessageManager.messagesRepositoryInstance.getAllMessagesCount(threadId).firstOrNull()
                    // Resets only when the last message of a one-to-one thread was removed, and
                    // expects that conversation to have at least one participant.
                    if (messagesCount == 0) MessageHelper.resetParticipantCapabilities(participants.first())
                }
        }
    }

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
        // The conversation id is taken from the first content entry only.
        val conversationId = pushMessage.content?.firstOrNull()?.getRcsData()?.getConversationId()

        val eventData =
            EventData(
                pnsType = messagePushNotification.pnsType ?: "",
                pnsSubType = messagePushNotification.pnsSubType ?: "",
                updatedTime = EventData.formatDate(System.currentTimeMillis()),
                timeSentMt = pushMessage.msgTime ?: "",
                pnsStatus = pushMessage.status,
                sender = pushMessage.sender?.let { LoggingMaskUtil.maskMsisdn(it, Logger.isDebugBuild) },
                recipients = recipients ?: "",
                imdnId = pushMessage.imdnId,
                conversationId = conversationId,
                direction = pushMessage.direction
            )

        Logger.event(
            TAG,
            "parseChatPNS()",
            LogMetadataBuilder.MessageLogPNS.logMessageLogPNSData(
                isMessageLog = true,
                logPNSData = PNSLoggingEventData(eventData).toJson()
            )
        )

        // Case-sensitive match, unlike the "DELIVERED"/"SEEN" checks, so a lowercase "deleted"
        // status goes to handleFT.
        if (pushMessage.status?.contains("DELETED") == true) {
            handleDeletedMessage(pushMessage, lineId)
        } else {
            handleFT(pushMessage, lineId, messagePushNotification.pnsSubType)
        }
        // Always true once parsing and logging succeed, whichever branch ran.
        return true
    }

    suspend fun handleFT(pushMessage: PushMessage, lineId: String?, pnsSubType: String?) {
        val sender = MsgUtils.extractNumber(pushMessage.sender)
        val senderId =
            sender?.let { MsgUtils.getSenderIdFromContent(pushMessage.content, sender) }
        val recipients = MsgUtils.getRecipients(pushMessage.recipients, lineId, senderId)
        MsgSdkLog.i(TAG, "handleFT(), pushMessage: $pushMessage, pnsSubType:$pnsSubType")
        // Sender and recipients are resolved and logged before this, but nothing is stored without
        // a line id.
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
                val objUrl = pushMessage.objUrl
                val imdnId = pushMessage.imdnId

                if (imdnId != null && objUrl != null) {
                    MessageManager.messagesRepositoryInstance.updateResourceUrl(
                        imdnId,
                        messageType,
                        lineId,
                        objUrl
                    )
                }
            }
        }
    }

}
