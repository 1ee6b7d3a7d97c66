/*
 * Plain data holder for one recipient row, with contact details and a set of integer capability
 * values. It has no Room annotations, so the constants in its companion are the only link between
 * these properties and the participants table's columns.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity.messaging

/**
 * recipientContactName, recipientNumber and capabilityCheckTimestamp have no defaults, so every
 * caller must pass them, even if only as null.
 */
data class RecipientsEntity (
    val id: Int? = 0,
    var recipientContactName: String?,
    var recipientContactPhoto: String? = "",
    var recipientNumber: String?,
    var contactType: Int? = 0,
    var capabilityCheckTimestamp: String?,
    var chatCapability: Int? = 0,
    var fileTransferCapability: Int? = 0,
    var fileTransferHttpCapability: Int? = 0,
    var ogcCapabilityStatus: Int? = 0,
    var vcCapabilityStatus: Int? = 0,
    var voiceCallCapability: Int? = 0,
    var standaloneMsgCapability: Int? = 0,
    var geoLocationCapability: Int? = 0,
    var capabilityError: Int? = 0,
    var minMatch: String? = null){

    companion object Contract {
        const val TABLE_NAME = "participants"
        const val _ID = "_id"
        const val RECIPIENT_CONTACT_NAME = "recipient_contact_name"
        const val RECIPIENT_CONTACT_PHOTO = "recipient_contact_photo"
        /**
         * Column names do not always follow the property names: the number is stored under uri,
         * and vcCapabilityStatus maps to vc_capability_status.
         */
        const val RECIPIENT_NUMBER = "uri"
        const val CONTACT_TYPE = "contact_type"
        const val CAPABILITY_CHECK_TIMESTAMP = "capability_check_timestamp"
        const val CHAT_CAPABILITY ="chat_capability"
        const val FILE_TRANSFER_CAPABILITY ="filetransfer_capability"
        const val FILE_TRANSFER_HTTP_CAPABILITY = "filetransfer_http_capability"
        const val OGC_CAPABILITY_STATUS = "ogc_capability_status"
        const val VIDEO_CALL_CAPABILITY_STATUS = "vc_capability_status"
        const val VOICE_CALL_CAPABILITY = "voice_call_capability"
        const val STANDALONE_MSG_CAPABILITY = "standalone_msg_capability"
        /**
         * geoLocationCapability maps to the geolocpush_capability column.
         */
        const val GEO_LOCATION_CAPABILITY = "geolocpush_capability"
        const val CAPABILITY_ERROR = "capability_error"
        const val MIN_MATCH = "min_match"
    }
}
