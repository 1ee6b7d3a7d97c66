/*
 * Holds the JSON key names used when reading push payloads as compile-time constants. Many values
 * repeat the @SerializedName keys in PushMessage and NMSEvent. Renaming one side alone makes the
 * two disagree.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

object PushConstants {
    const val PUSH_MESSAGE = "push-message"
    const val PNS_TTL = "TTL"
    const val PNS_SERVICE_NAME = "serviceName"
    const val PNS_TYPE = "pns-type"
    const val PNS_SUB_TYPE = "pns-subtype"
    const val PNS_CHANNEL = "channel"

    /**
     * NMS_EVENT_LIST and NMS_EVENT name the same nesting that PushMessage.nmsEventList and
     * NMSEventList.nmsEvent map.
     */
    const val NMS_EVENT_LIST = "nmsEventList"
    const val NMS_EVENT = "nmsEvent"
    const val NOTIFY_OBJECT = "notifyObject"
    const val CHANGED_OBJECT = "changedObject"
    const val DELETED_OBJECT = "deletedObject"
    /**
     * These keys have no matching field in the shown models, so they are read from the untyped
     * objects Gson leaves as maps.
     */
    const val OBJECT_URL = "objectURL"

    const val FLAGS = "flags"
    const val FLAG = "flag"
    const val STATUS = "status"

    const val MESSAGE = "message"
    const val URI = "uri"
    const val SENDER = "sender"
    const val RECIPIENTS = "recipients"
    /**
     * PNS_TIME is the push-level time, matching PushMessage.pnsTime; MESSAGE_TIME is a separate
     * key.
     */
    const val PNS_TIME = "pns-time"
    const val MESSAGE_TIME = "message-time"

    const val CALL_TIMESTAMP = "call-timestamp"
    const val CALL_DURATION = "call-duration"
    const val CALL_TYPE = "call-type"

    const val PARTICIPATING_DEVICE = "participating-device"
    const val DIRECTION = "direction"
}
