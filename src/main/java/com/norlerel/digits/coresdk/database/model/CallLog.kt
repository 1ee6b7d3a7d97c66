/*
 * Holds one call-log record as a plain mutable model that Room fills from query columns, matching
 * most fields by property name. The id and type fields are instead bound to the column names
 * declared on CallLogEntity. toString builds a multi-line summary for logging and runs number,
 * lineId, name, cname and resourceUrl through LoggingMaskUtil, passing whether the build is a
 * debug build.
 */
package com.norlerel.digits.coresdk.database.model

import androidx.room.ColumnInfo
import com.norlerel.digits.coresdk.database.daoEntity.CallLogEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

open class CallLog {

    /**
     * Room fills id from the entity's _ID column, not from a column named "id".
     */
    @ColumnInfo(name = CallLogEntity._ID)
    var id: Int = 0

    var name: String? = null
    var cname:String? = null
    var number: String? = null
    var date: Long? = null
    var callMediaType: Int? = null
    var textAvatar: String? = null
    @JvmField
    var isNew: Int = 0
    @JvmField
    var isDeleted: Int = 0
    var lineId: String? = null
    var contactType: String? = null
    var contactPhoto: String? = null
    var resourceUrl: String? = null
    var objectId: String? = null
    var photoModifiedTime: String? = null
    var contactModifiedTime: String? = null
    var groupId: Int? = null

    enum class CallType {
        DEFAULT,
        INCOMING,
        OUTGOING,
        MISSED
    }

    enum class CallMediaType {
        UNKNOWN,
        AUDIO,
        VIDEO
    }

    var direction: String = ""
    /**
     * Room fills type from CallLogEntity.CALL_TYPE rather than from a column named "type".
     */
    @ColumnInfo(name = CallLogEntity.CALL_TYPE)
    var type: Int? = null
    var remoteUnRead: Int? = 0
    var callDuration: Int? = null


    /**
     * Null number, name, cname, lineId and resourceUrl become "" before masking, so the mask
     * helpers never get null, while the other fields print as they are.
     */
    override fun toString(): String {
        return " id: ${id}, direction: ${direction}, type: $type, callMediaType: $callMediaType, "+
                "\n            callDuration: ${callDuration}, date: ${date}, number: ${LoggingMaskUtil.maskMsisdn(number ?: "",Logger.isDebugBuild())}, "+
                "\n            name: ${LoggingMaskUtil.maskText(name ?: "",Logger.isDebugBuild())} cname: ${LoggingMaskUtil.maskText(cname ?: "",Logger.isDebugBuild())}, "+
                "\n            contactType: $contactType, lineId: ${LoggingMaskUtil.maskMsisdn(lineId ?: "",Logger.isDebugBuild())}, "+
                "\n            resourceUrl: ${LoggingMaskUtil.maskUrl(resourceUrl ?: "",Logger.isDebugBuild())}, isNew: $isNew ," +
                "\n            isDeleted: $isDeleted, objectId: ${objectId}, groupId: ${groupId}" +
                "\n                "
    }

}
