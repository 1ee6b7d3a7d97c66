/*
 * Maps one row of the participants table for Room and names that table and its columns in the
 * Contract companion, whose constants feed the @ColumnInfo annotations and the table name that the
 * DAO's query strings interpolate. The DAO queries also write column names such as _id,
 * recipientNumber and contact_modified_time as literal text, so renaming a constant here needs
 * those queries changed too. The id defaults to 0, which Room's autoGenerate treats as unset, so a
 * new entity gets its key assigned on insert. Every other field is a mutable var, so a loaded row
 * can be changed in place and passed back to update.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Participants table object
 */
@Entity(tableName = ParticipantsEntity.TABLE_NAME)
data class ParticipantsEntity(
    @ColumnInfo(name = ParticipantsEntity._ID)
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.RECIPIENT_CONTACT_NAME)
    var recipientContactName: String? = null,

    @ColumnInfo(name = ParticipantsEntity.RECIPIENT_CONTACT_PHOTO)
    var recipientContactPhoto: String? = "",

    @ColumnInfo(name = ParticipantsEntity.RECIPIENT_NUMBER_TYPE)
    var recipientNumberType: String? = "",

    @ColumnInfo(name = ParticipantsEntity.RECIPIENT_NUMBER)
    var recipientNumber: String? = "",

    @ColumnInfo(name = ParticipantsEntity.CONTACT_TYPE)
    var contactType: Int? = 0,

    @ColumnInfo(name = ParticipantsEntity.CAPABILITY_CHECK_TIMESTAMP)
    var capabilityCheckTimestamp: String? = "",

    @ColumnInfo(name = ParticipantsEntity.CHAT_CAPABILITY)
    var chatCapability: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.FILE_TRANSFER_CAPABILITY)
    var fileTransferCapability: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.FILE_TRANSFER_HTTP_CAPABILITY)
    var fileTransferHttpCapability: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.OGC_CAPABILITY_STATUS)
    var ogcCapabilityStatus: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.VIDEO_CALL_CAPABILITY_STATUS)
    var vcCapabilityStatus: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.VOICE_CALL_CAPABILITY)
    var voiceCallCapability: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.STANDALONE_MSG_CAPABILITY)
    var standaloneMsgCapability: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.GEO_LOCATION_CAPABILITY)
    var geoLocationCapability: Int = 0,

    @ColumnInfo(name = ParticipantsEntity.CAPABILITY_ERROR)
    var capabilityError: Int? = 0,

    @ColumnInfo(name = ParticipantsEntity.CNAME)
    var cname: String? = "",

    @ColumnInfo(name = ParticipantsEntity.CONTACT_ID)
    var contactId: String? = "",

    @ColumnInfo(name = ParticipantsEntity.CONTACT_MODIFIED_TIME)
    var contactModifiedTime: String? = "",

    @ColumnInfo(name = ParticipantsEntity.RECIPIENT_NUMBER_LABEL)
    var recipientNumberLabel: String? = "",

    @ColumnInfo(name = ParticipantsEntity.TEXT_AVATAR)
    var textAvatar: String? = "",

    @ColumnInfo(name = ParticipantsEntity.PHOTO_MODIFIED_TIME)
    var photoModifiedTime: String? = ""

) {

    /**
     * ParticipantsEntity companion object to store table columns and table name
     */
    companion object Contract {
        /**
         * Table name
         */
        const val TABLE_NAME = "participants"

        /**
         * Column name - id
         */
        const val _ID = "_id"

        /**
         * Column name - recipientContactName
         */
        const val RECIPIENT_CONTACT_NAME = "recipientContactName"

        /**
         * Column name - recipientContactPhoto
         */
        const val RECIPIENT_CONTACT_PHOTO = "recipientContactPhoto"

        /**
         * Column name - recipientNumberType
         */
        const val RECIPIENT_NUMBER_TYPE = "recipientNumberType"

        /**
         * Column name - recipientNumber
         */
        const val RECIPIENT_NUMBER = "recipientNumber"

        /**
         * Column name - contactType
         */
        const val CONTACT_TYPE = "contactType"

        /**
         * Column name - capabilityCheckTimestamp
         */
        const val CAPABILITY_CHECK_TIMESTAMP = "capabilityCheckTimestamp"

        /**
         * Column name - chatCapability
         */
        const val CHAT_CAPABILITY = "chatCapability"

        /**
         * Column name - fileTransferCapability
         */
        const val FILE_TRANSFER_CAPABILITY = "fileTransferCapability"

        /**
         * Column name - fileTransferHttpCapability
         */
        const val FILE_TRANSFER_HTTP_CAPABILITY = "fileTransferHttpCapability"

        /**
         * Column name - ogcCapabilityStatus
         */
        const val OGC_CAPABILITY_STATUS = "ogcCapabilityStatus"

        /**
         * Column name - videoCallCapabilityStatus
         */
        const val VIDEO_CALL_CAPABILITY_STATUS = "videoCallCapabilityStatus"

        /**
         * Column name - voiceCallCapability
         */
        const val VOICE_CALL_CAPABILITY = "voiceCallCapability"

        /**
         * Column name - standaloneMsgCapability
         */
        const val STANDALONE_MSG_CAPABILITY = "standaloneMsgCapability"

        /**
         * Column name - geoLocationCapability
         */
        const val GEO_LOCATION_CAPABILITY = "geoLocationCapability"

        /**
         * Column name - capabilityError
         */
        const val CAPABILITY_ERROR = "capabilityError"

        /**
         * Column name - cname
         */
        const val CNAME = "cname"

        /**
         * Column name - contactID
         */
        const val CONTACT_ID = "contactID"

        /**
         * Column name - contact_modified_time
         */
        const val CONTACT_MODIFIED_TIME = "contact_modified_time"

        /**
         * Column name - recipient_number_label
         */
        const val RECIPIENT_NUMBER_LABEL = "recipient_number_label"

        /**
         * Column name - text_avatar
         */
        const val TEXT_AVATAR = "text_avatar"

        /**
         * Column name - photo_modified_time
         */
        const val PHOTO_MODIFIED_TIME = "photo_modified_time"
    }

    // Replaces the toString that Kotlin generates for a data class, so logging an entity does not
    // print raw contact details. The contact name, recipient number and cname each go through a
    // LoggingMaskUtil call, with Logger.isDebugBuild() as the second argument. A null value
    // becomes an empty string before masking, because these helpers take a non-null String. equals
    // and hashCode are still generated and compare all constructor properties.
    override fun toString(): String {
        // Most keys come from the Contract constants, so they read as column names.
        // vcCapabilityStatus, contactId, contactModifiedTime, recipientNumberLabel, textAvatar and
        // photoModifiedTime use literal property names instead. Fields without masking are
        // concatenated as they are, so a null prints as "null". For example, an entity with id 5
        // and a null contact name starts "ParticipantsEntity[id=5,recipientContactName=" followed
        // by the result of masking an empty string.
        return "ParticipantsEntity[" +
                "id=" + id +
                "," + RECIPIENT_CONTACT_NAME + "=" + LoggingMaskUtil.maskText(recipientContactName ?: "", Logger.isDebugBuild()) +
                "," + RECIPIENT_CONTACT_PHOTO + ":" + recipientContactPhoto +
                "," + RECIPIENT_NUMBER_TYPE + "=" + recipientNumberType +
                "," + RECIPIENT_NUMBER + "=" + LoggingMaskUtil.maskMsisdn(recipientNumber ?: "", Logger.isDebugBuild()) +
                "," + CONTACT_TYPE + "=" + contactType +
                "," + CAPABILITY_CHECK_TIMESTAMP + "=" + capabilityCheckTimestamp +
                "," + CHAT_CAPABILITY + "=" + chatCapability +
                "," + FILE_TRANSFER_CAPABILITY + "=" + fileTransferCapability +
                "," + FILE_TRANSFER_HTTP_CAPABILITY + "=" + fileTransferHttpCapability +
                "," + OGC_CAPABILITY_STATUS + "=" + ogcCapabilityStatus +
                ",vcCapabilityStatus=" + vcCapabilityStatus +
                "," + VOICE_CALL_CAPABILITY + "=" + voiceCallCapability +
                "," + STANDALONE_MSG_CAPABILITY + "=" + standaloneMsgCapability +
                "," + GEO_LOCATION_CAPABILITY + "=" + geoLocationCapability +
                "," + CAPABILITY_ERROR + "=" + capabilityError +
                "," + CNAME + "=" +LoggingMaskUtil.maskText(cname ?: "", Logger.isDebugBuild()) +
                ",contactId=" + contactId +
                ",contactModifiedTime=" + contactModifiedTime +
                ",recipientNumberLabel=" + recipientNumberLabel +
                ",textAvatar=" + textAvatar +
                ",photoModifiedTime=" + photoModifiedTime +
                "]"
    }

}
