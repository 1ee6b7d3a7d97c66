/*
 * Holds the state shared by text and file-transfer messages as mutable properties. Four
 * constructor arguments fill the identity fields in init, and the other fields start at fixed
 * defaults. shouldRetrySendMessage decides whether to resend from retryCount and messageTime.
 * toString masks the identifying fields before they are logged.
 */
package com.norlerel.digits.messagingsdk.message.msgObjects

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgStates.MsgStateContext
import com.norlerel.digits.messagingsdk.util.NotificationType
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * This class holds variables common to text and ft messages
 */
open class Message(
    messageIMDNVal: String,
    conversationThreadIdVal: Int,
    lineIdVal: String,
    senderVal: String
) {
    var id: Int = 0
    var conversationThreadId: Int
    var lineId: String
    var sender: String
    var imdnId: String
    var resourceUrl: String? = null
    var contentType: Int = 1
    var messageStatus: Int? = 0
    var messageTime: Long? = 0
    var messageType: Int? = 0
    var isDeleted: Int = 0
    var retryCount: Int? = 0
    var displayNotification: Int = 0
    var objectId:String? = null
    var subject:String? = null
    var messageContent: String? = null
    /**
     * Each message starts with its own new MsgStateContext.
     */
    var msgStateContext: MsgStateContext = MsgStateContext()
    var notificationType: NotificationType = NotificationType.WEBSOCKET
    var attachmentId: Int = 0
    var isNotificationShown: Int = 0

    companion object {
        private const val TAG = "Message"
    }

    /**
     * The constructor arguments are plain parameters, not properties, so these assignments are the
     * only place their values are kept.
     */
    init {
        conversationThreadId = conversationThreadIdVal
        lineId = lineIdVal
        sender = senderVal
        imdnId = messageIMDNVal
    }

    /**
     * function to check if this message should be retried
     */
    fun shouldRetrySendMessage(): Boolean {
        // A null messageTime counts as 0, which makes the elapsed time the whole current epoch in
        // milliseconds, so the time check fails. For example, retryCount 1 and messageTime 30 s
        // ago gives 30000 < 70000, so true; retryCount 2 gives false at any age.
        val epocTime = messageTime ?: 0

        //Retry only while fewer than two retries were made and less than 70 seconds have passed.
        val shouldRetry =
            (retryCount ?: 0) < 2 && ((System.currentTimeMillis() - epocTime) < 70 * 1000)
        // The clock is read again for this log line, so the logged elapsed time can be slightly
        // larger than the one tested.
        MsgSdkLog.i(
            TAG,
            "shouldRetrySendMessage() messageTime=$epocTime, retry time=${
                (System.currentTimeMillis() - epocTime)
            }, retryCount=${retryCount ?: 0}, shouldRetry=$shouldRetry"
        )
        return shouldRetry
    }

    /**
     * Masks lineId and sender with maskMsisdn, resourceUrl with maskUrl and messageContent with
     * maskText, and turns a null resourceUrl or messageContent into an empty string first. Every
     * other field prints as it is.
     */
    override fun toString(): String {
        return "Message[id=$id,conversationThreadId=$conversationThreadId,lineId=${LoggingMaskUtil.maskMsisdn(lineId,Logger.isDebugBuild())},sender=${LoggingMaskUtil.maskMsisdn(sender,Logger.isDebugBuild())},imdnId=$imdnId,resourceUrl=${LoggingMaskUtil.maskUrl(resourceUrl?: "",Logger.isDebugBuild())}," +
                "contentType=$contentType,messageStatus=$messageStatus," +
                "messageTime=$messageTime,messageType=$messageType,isDeleted=$isDeleted,retryCount=$retryCount," +
                "attachmentId=$attachmentId,displayNotification=$displayNotification,objectId=$objectId,subject=$subject," +
                "messageContent=${LoggingMaskUtil.maskText(messageContent?: "",Logger.isDebugBuild())},msgStateContext=$msgStateContext,notificationType=$notificationType,isNotificationShown=$isNotificationShown" +
                "]"
    }
}
