/*
 * Defines the Room table for a stored login record. The record holds the user's DaaS access and
 * refresh tokens, device, session and client identifiers, the push token and channel URL, the
 * outcome of the last logout, and token-timing fields. Column names come from the companion
 * Contract constants, so the annotations and any SQL that uses those constants stay in step.
 * toString masks the token and session fields with LoggingMaskUtil, so the entity can be written
 * to logs.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * UserLoginEntity is a data class for user login
 */
@Entity(tableName = UserLoginEntity.Contract.TABLE_NAME)
data class UserLoginEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = _ID)
    var id : Int = 0,

    @ColumnInfo(name = USER_USN)
    var usn : String?,

    @ColumnInfo(name = DAAS_ACCESS_TOKEN)
    var daasAccessToken: String? = null,

    @ColumnInfo(name = DEVICE_ID)
    var deviceId: String? = null,

    @ColumnInfo(name = WRG_ENUMERATION)
    var wrgEnumeration: String? = null,

    @ColumnInfo(name = CHANNEL_URL)
    var channelUrl: String? = null,

    @ColumnInfo(name = PUSH_TOKEN)
    var pushToken: String? = null,

    @ColumnInfo(name = DAAS_URL)
    var daasUrl: String? = null,

    @ColumnInfo(name = SESSION_ID)
    var sessionId: String? = null,

    @ColumnInfo(name = CLIENT_ID)
    var clientId: String? = null,

    @ColumnInfo(name = USER_LOGOUT_ERROR)
    var userLogoutError: String? = null,

    @ColumnInfo(name = USER_LOGOUT_STATUS)
    var userLogoutStatus: String? = null,

    @ColumnInfo(name = DAAS_REFRESH_TOKEN)
    var daasRefreshToken: String? = null,

    @ColumnInfo(name = DAAS_EXPIRY_TIME)
    var daasExpiryTime: Int? = 0,

    @ColumnInfo(name = DAAS_TOKEN_UPDATE_TIME)
    var daasTokenUpdateTime: String? = null,

    @ColumnInfo(name = DAAS_TOKEN_ELAPSED_TIME)
    var daasTokenElapsedTime: Int? = 0,

    @ColumnInfo(name = FRESH_LOGIN_STATUS)
    var freshLoginStatus: Int = 0

) {
    //List of column names
    companion object Contract {
        /**
         * Changing any of these strings renames the stored table or column, so existing on-disk
         * data would no longer match the entity schema.
         */
        const val TABLE_NAME = "user_login"
        /**
         * This is the primary key with autoGenerate on, so inserting an entity whose id is still 0
         * lets Room assign the next row id.
         */
        const val _ID = "_id"
        const val USER_USN = "user_usn"
        const val SESSION_ID = "sessionId"
        const val DAAS_ACCESS_TOKEN ="daasAccessToken"
        const val DAAS_REFRESH_TOKEN ="daasRefreshToken"
        const val PUSH_TOKEN = "pushToken"
        const val CHANNEL_URL = "channelUrl"
        const val DAAS_URL = "daasUrl"
        const val WRG_ENUMERATION = "wrgEnumeration"
        const val DEVICE_ID = "deviceId"
        const val CLIENT_ID = "clientId"
        const val USER_LOGOUT_ERROR = "user_logout_error"
        const val USER_LOGOUT_STATUS = "user_logout_status"
        /**
         * Expiry and elapsed time are nullable Ints that default to 0, while the token update time
         * is kept as a String.
         */
        const val DAAS_EXPIRY_TIME = "daasExpiryTime"
        const val DAAS_TOKEN_UPDATE_TIME = "daasTokenUpdateTime"
        const val DAAS_TOKEN_ELAPSED_TIME = "daasTokenElapsedTime"
        const val FRESH_LOGIN_STATUS = "freshLoginStatus"

    }

    /**
     * Only daasAccessToken, pushToken, sessionId and daasRefreshToken are masked. Each null
     * becomes "" first so maskText always gets a String, and Logger.isDebugBuild() is passed
     * through as its second argument. All other fields, including usn, deviceId and clientId, are
     * printed as they are.
     */
    override fun toString(): String {
        return "UserLoginEntity[id=$id, usn=$usn, deviceId=$deviceId" +
                ", wrgEnumeration=$wrgEnumeration, daasAccessToken=${LoggingMaskUtil.maskText(daasAccessToken ?: "", Logger.isDebugBuild())}" +
                ", channelUrl=$channelUrl, pushToken=${LoggingMaskUtil.maskText(pushToken ?: "", Logger.isDebugBuild())}" +
                ", daasUrl=$daasUrl, sessionId=${LoggingMaskUtil.maskText(sessionId ?: "", Logger.isDebugBuild())}" +
                ", clientId=$clientId, userLogoutError=$userLogoutError, userLogoutStatus=$userLogoutStatus" +
                ", daasExpiryTime=$daasExpiryTime, daasTokenUpdateTime=$daasTokenUpdateTime" +
                ", daasRefreshToken=${LoggingMaskUtil.maskText(daasRefreshToken ?: "", Logger.isDebugBuild())}, daasTokenElapsedTime=$daasTokenElapsedTime" +
                ", freshLoginStatus=$freshLoginStatus]"
    }

}
