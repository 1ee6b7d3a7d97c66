/*
 * Describes a text message that copies its content into the base messageContent and adds optional
 * location and label fields. Equality and copy use only the five constructor values, so latitude,
 * longitude, label and the base fields take no part in them.
 */
package com.norlerel.digits.messagingsdk.message.msgObjects

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * This class holds variables for text message type
 */
data class TextMessage(
    val messageIMDNVal: String, val conversationThreadIdVal: Int, val lineIdVal: String,
    val senderVal: String, val messageContentVal: String
) : Message(messageIMDNVal, conversationThreadIdVal, lineIdVal, senderVal) {

    var latitude: String? = null
    var longitude: String? = null
    var label: String? = null

    /**
     * Runs after Message's init, once base construction is done. Later changes to messageContent
     * do not reach messageContentVal.
     */
    init {
        messageContent=messageContentVal
    }
    override fun toString(): String {
        val maskedLineId = LoggingMaskUtil.maskMsisdn(lineIdVal, Logger.isDebugBuild())
        val maskedSender = LoggingMaskUtil.maskMsisdn(senderVal, Logger.isDebugBuild())
                // Prints messageContentVal rather than messageContent. Latitude and longitude are
                // masked as text, with null printed as empty, and label stays unmasked.
                return "TextMessage(messageIMDNVal='$messageIMDNVal', conversationThreadIdVal=$conversationThreadIdVal, lineIdVal='$maskedLineId', senderVal='$maskedSender', contentType=${contentType}, messageContentVal='${LoggingMaskUtil.maskText(messageContentVal, Logger.isDebugBuild())}'" +
                ", latitude=${LoggingMaskUtil.maskText(latitude?:"",Logger.isDebugBuild())}, longitude=${LoggingMaskUtil.maskText(longitude?:"",Logger.isDebugBuild())}, messageTime=$messageTime, label=$label)"
    }

}
