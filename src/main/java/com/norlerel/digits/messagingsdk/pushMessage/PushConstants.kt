/*
 * Holds the JSON key names that the push-message models bind to their fields. As const vals, they
 * can appear inside @SerializedName, which needs compile-time constants.
 */
package com.norlerel.digits.messagingsdk.pushMessage

internal object PushConstants {
    const val ADHOC = "adhoc"
    const val CONTENT = "content"
    const val CONTENT_SIZE = "content-size"
    const val CONTENT_TRANSFER_ENCODING = "content-transfer-encoding"
    const val CONTENT_TYPE = "content-type"
    const val CONTRIBUTION_ID = "contribution-id"
    const val CONVERSATION_ID = "conversation-id"
    const val DELIVERED = "delivered"
    const val DIRECTION = "direction"
    const val IMDN = "imdn"
    const val IMDN_MSG_ID = "imdn-message-id"
    const val MESSAGE_TIME = "message-time"
    /**
     * Gson matches names case-sensitively, so this camel-case key must keep its exact spelling.
     */
    const val OBJECT_URL = "objectURL"
    const val P_ASSERTED_SERVICE = "p-asserted-service"
    const val RCS_DATA = "rcs-data"
    const val READ = "read"
    const val RECIPIENTS = "recipients"
    const val SENDER = "sender"
    const val STATUS = "status"
    const val URI = "uri"
}
