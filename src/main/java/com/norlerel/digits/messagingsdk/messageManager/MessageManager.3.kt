package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MultipartFileTransferFileNotification
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.SocketMessageParser
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Being an object, this holds one messageHandler and one UiEventManager for the whole process.
 */
object MessageManager : DaasMessagingResult {

    val TAG: String
    private val messageHandler: MessageHandler
    private var uiEventManagerInstance: UiEventManager? = null

    fun handleMultipartFileTransferFileNotification(
        multipartFileTransferFileNotification: MultipartFileTransferFileNotification
    ) {
        MsgSdkLog.i(TAG, "handleMultipartFileTransferFileNotification :: multipartFileTransferFileNotification : $multipartFileTransferFileNotification")
        // The notification is turned into a Bundle here so that it can ride on an Android Message
        // to the handler.
        val multipartFileTransferFileNotificationBundle =
            SocketMessageParser.getMultipartFileTransferFileNotificationBundle(multipartFileTransferFileNotification)

        // obtainMessage() takes a Message from the platform pool and targets it at messageHandler,
        // so sendMessage() below needs no explicit target.
        val message = messageHandler.obtainMessage()
        message.data = multipartFileTransferFileNotificationBundle
        // Queues the work on the handler's looper thread and returns at once, so the notification
        // is processed later and not on the caller's thread.
        messageHandler.sendMessage(message)
    }

    /**
     * Overwrites any earlier instance. Every later caller of this object sees the new one.
     */
    fun setUiEventManagerInstance(uiEventManagerMock: UiEventManager) {
        uiEventManagerInstance = uiEventManagerMock
    }

    suspend fun sendTextMessage(
        messageIMDNId: String, threadId: Int, originatorLine: String,
        recipients: java.util.ArrayList<String>, textMsg: String, dateTime: Long, retry: Boolean
    ) {
        // Only a retry passes the recipients through the repository provider. A first send uses
        // the caller's list unchanged.
        val recipientsList: java.util.ArrayList<String> = if (retry) {
            getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(recipients)
        } else {
            recipients
        }

        // Whether the number and text are masked depends on Logger.isDebugBuild(), so debug and
        // release logs differ.
        MsgSdkLog.i(
            TAG,
            "sendTextMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, originatorLine : ${
                LoggingMaskUtil.maskMsisdn(
                    originatorLine, Logger.isDebugBuild()
                )
            }, recipientsList : ${
                MsgUtils.getMaskedParticipants(
                    recipients
                )
            }, textMsg : ${LoggingMaskUtil.maskText(textMsg, Logger.isDebugBuild())}, dateTime: $dateTime, retry:$retry"
        )
        // Text sends pass null for latitude, longitude and address. The last argument is false for
        // one-to-one sends and true in the group variants.
        processTextOrLocationMessage(
            messageIMDNId, threadId, originatorLine, recipientsList, textMsg, null, null, null, dateTime, retry, false
        )
    }

    suspend fun sendLocationMessage(
        messageIMDNId: String, threadId: Int, originatorLine: String, recipients: java.util.ArrayList<String>, address: String, latitude: String,
        longitude: String, dateTime: Long, retry: Boolean
    ) {
        val recipientsList: java.util.ArrayList<String> = if (retry) {
            getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(recipients)
        } else {
            recipients
        }

        MsgSdkLog.i(
            TAG,
            "sendLocationMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, originatorLine : ${
                LoggingMaskUtil.maskMsisdn(
                    originatorLine, Logger.isDebugBuild()
                )
            }, recipientsList : ${
                MsgUtils.getMaskedParticipants(
                    recipients
                )
            }, address : ${LoggingMaskUtil.maskText(address, Logger.isDebugBuild())}, latitude: ${
                LoggingMaskUtil.maskText(
                    latitude, Logger.isDebugBuild()
                )
            }, longitude: ${
                LoggingMaskUtil.maskText(
                    longitude, Logger.isDebugBuild()
                )
            }, dateTime: $dateTime, retry: $retry"
        )
        // A location send passes an empty text and carries its content in latitude, longitude and
        // address. Note that the address argument comes after the coordinates here, unlike in this
        // method's own parameter list.
        processTextOrLocationMessage(
            messageIMDNId,
            threadId,
            originatorLine,
            recipientsList,
            "",
            latitude,
            longitude,
            address,
            dateTime,
            retry,
            false
        )
    }

    suspend fun sendGroupTextMessage(
        messageIMDNId: String, threadId: Int, originatorLine: String,
        recipients: java.util.ArrayList<String>, textMsg: String, dateTime: Long, retry: Boolean
    ) {
        val recipientsList: java.util.ArrayList<String> = if (retry) {
            getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(recipients)
        } else {
            recipients
        }

        MsgSdkLog.i(
            TAG,
            "sendGroupTextMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, originatorLine : ${
                LoggingMaskUtil.maskMsisdn(
                    originatorLine, Logger.isDebugBuild()
                )
            }, recipientsList : ${
                MsgUtils.getMaskedParticipants(
                    recipients
                )
            }, textMsg : ${LoggingMaskUtil.maskText(textMsg, Logger.isDebugBuild())}, dateTime: $dateTime, retry:$retry"
        )
        processTextOrLocationMessage(
            messageIMDNId, threadId, originatorLine, recipientsList, textMsg, null, null, null, dateTime, retry, true
        )
    }

    suspend fun sendGroupLocationMessage(
        messageIMDNId: String, threadId: Int, originatorLine: String, recipients: java.util.ArrayList<String>, address: String,
        latitude: String, longitude: String, dateTime: Long, retry: Boolean
    ) {
        val recipientsList: java.util.ArrayList<String> = if (retry) {
            getMessagesRepositoryProviderInstance().getListOfRecipientsNumber(recipients)
        } else {
            recipients
        }

        MsgSdkLog.i(
            TAG,
            "sendGroupLocationMessage(), messageIMDNId : $messageIMDNId, threadId : $threadId, originatorLine : ${
                LoggingMaskUtil.maskMsisdn(
                    originatorLine, Logger.isDebugBuild()
                )
            }, recipientsList : ${
                MsgUtils.getMaskedParticipants(
                    recipients
                )
            }, address : ${LoggingMaskUtil.maskText(address, Logger.isDebugBuild())}, latitude: ${
                LoggingMaskUtil.maskText(
                    latitude, Logger.isDebugBuild()
                )
            }, longitude: ${
                LoggingMaskUtil.maskText(
                    longitude, Logger.isDebugBuild()
                )
            }, dateTime: $dateTime, retry: $retry"
        )
        processTextOrLocationMessage(
            messageIMDNId,
            threadId,
            originatorLine,
            recipientsList,
            "",
            latitude,
            longitude,
            address,
            dateTime,
            retry,
            true
        )
    }

}
