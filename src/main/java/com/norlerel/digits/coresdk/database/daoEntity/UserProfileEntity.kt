package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * With autoGenerate and a default id of 0, Room treats 0 as unset and assigns a new row id on
 * insert.
 */
@Entity(tableName = UserProfileEntity.TABLE_NAME)
data class UserProfileEntity (
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = _ID) var id: Int = 0,
    @ColumnInfo(name = UID) var uid: String?=null,
    @ColumnInfo(name = TUID) var tuid: String?=null,
    @ColumnInfo(name = EMAIL) var email: String?=null,
    @ColumnInfo(name = FIRST_NAME) var firstName: String?=null,
    @ColumnInfo(name = LAST_NAME) var lastName: String?=null,
    @ColumnInfo(name = NICKNAME) var nickname: String?=null,
    @ColumnInfo(name = ROLE_TYPE) var roleType: String?=null,
    @ColumnInfo(name = ROLE_USER_ID) var roleUserId: String?=null,
    @ColumnInfo(name = UNIQUE_SESSION_NUMBER) var usn: String?=null,
    @ColumnInfo(name = USER_IMAGE_URL) var userImageUrl: String?=null,
    @ColumnInfo(name = IS_REGISTERED) var isRegistered: String?=null,
    @ColumnInfo(name = ROLE_BILLING_ACCOUNT_NUMBER) var roleBillingAccountNumber: String?=null,
    @ColumnInfo(name = ROLE_EXPLANATION) var roleExplanation: String?=null,
    @ColumnInfo(name = IS_CELLULAR_MODE) var isCellularMode: Int=0,
    @ColumnInfo(name = IS_CELLULAR_MODE_FALLBACK) var isCellularModeFallback: Int=0,
    @ColumnInfo(name = ROLE_BAN) var roleBan: String?=null,
    @ColumnInfo(name = NATIVE_LINE) var nativeLine: String?=null
) {
    companion object Contract {
        const val TABLE_NAME = "user_profile"
        const val _ID = "_id"
        const val UID = "uid"
        const val TUID = "tuid"
        const val EMAIL = "email"
        const val FIRST_NAME = "firstname"
        const val LAST_NAME = "lastname"
        const val NICKNAME = "nickname"
        const val ROLE_TYPE = "roleType"
        const val ROLE_USER_ID = "roleUserId"
        /**
         * The constant name is longer than its column value, which matches the property name usn.
         */
        const val UNIQUE_SESSION_NUMBER = "usn"
        const val USER_IMAGE_URL = "userImageUrl"
        const val IS_REGISTERED = "isRegistered"
        const val ROLE_BILLING_ACCOUNT_NUMBER = "roleBillingAccountNumber"
        const val ROLE_EXPLANATION = "roleExplanation"
        /**
         * This flag and the fallback flag below are stored as Int, not Boolean, and default to 0.
         */
        const val IS_CELLULAR_MODE = "isCellularMode"
        const val IS_CELLULAR_MODE_FALLBACK = "isCellularModeFallback"
        const val ROLE_BAN = "roleBan"
        const val NATIVE_LINE = "nativeLine"
    }
    /**
     * Replaces the data-class toString, which would print email, names, nickname and nativeLine
     * unmasked.
     */
    override fun toString(): String {
        // Masked fields turn null into an empty string before masking, while unmasked nulls print
        // as "null"; fields appear in a different order than in the constructor.
        return StringBuilder()
            .append("UserProfileEntity[")
            .append("id=").append(id)
            .append(", uid=").append(uid)
            .append(", tuid=").append(tuid)
            .append(", roleType=").append(roleType)
            .append(", email=").append(LoggingMaskUtil.maskEmailAddress(email ?: "", Logger.isDebugBuild()))
            .append(", usn=").append(usn)
            .append(", firstName=").append(LoggingMaskUtil.maskText(firstName ?: "",Logger.isDebugBuild()))
            .append(", roleUserId=").append(roleUserId)
            .append(", lastName=").append(LoggingMaskUtil.maskText(lastName ?: "",Logger.isDebugBuild()))
            .append(", userImageUrl=").append(userImageUrl)
            .append(", nickname=").append(LoggingMaskUtil.maskText(nickname ?: "",Logger.isDebugBuild()))
            .append(", isRegistered=").append(isRegistered)
            .append(", roleBillingAccountNumber=").append(roleBillingAccountNumber)
            .append(", roleExplanation=").append(roleExplanation)
            .append(", isCellularMode=").append(isCellularMode)
            .append(", isCellularModeFallback=").append(isCellularModeFallback)
            .append(", roleBan=").append(roleBan)
            .append(", nativeLine=").append(LoggingMaskUtil.maskMsisdn(nativeLine ?: "",Logger.isDebugBuild()))
            .toString()
    }
}
