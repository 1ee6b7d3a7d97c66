/*
 * Describes a file-transfer message: a Message whose identity values are also kept as data-class
 * constructor values, so equality and copy use only those four, plus a mutable attachment list.
 */
package com.norlerel.digits.messagingsdk.message.msgObjects

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * This class holds variables for file transfer message type
 */
data class FTMessage(
    val messageIMDNVal: String, val conversationThreadIdVal: Int, val lineIdVal: String,
    val senderVal: String,
) : Message(messageIMDNVal, conversationThreadIdVal, lineIdVal, senderVal) {

    var attachmentList: MutableList<Attachment> = mutableListOf()

    /**
     * Reads the constructor values, not the base vars, so later edits to lineId or sender do not
     * show here; the attachment list prints through its own toString.
     */
    override fun toString(): String {
        val maskedLineId = LoggingMaskUtil.maskMsisdn(lineIdVal, Logger.isDebugBuild())
        val maskedSender = LoggingMaskUtil.maskMsisdn(senderVal, Logger.isDebugBuild())
        return "FTMessage(messageIMDNVal='$messageIMDNVal', conversationThreadIdVal=$conversationThreadIdVal, lineIdVal='$maskedLineId', senderVal='$maskedSender', attachmentList=$attachmentList)"
    }


}
