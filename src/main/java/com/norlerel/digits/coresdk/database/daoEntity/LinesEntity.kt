/*
 * Describes one stored line, keyed by msisdn, as a Room entity in the table named by TABLE_NAME.
 * Yes/no-style states such as isActive, selected, isOwner or isDNDEnabled are kept as Int columns
 * that default to 0, while optional details are nullable. The companion Contract holds a string
 * for each column name, and toString uses those strings as its labels. equals and hashCode are
 * written out by hand and cover every constructor property, so two rows match only when all their
 * stored values match. Every property is a var, so a row can be changed in place after it is read.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 *  This is an entity class for the collection(table) [LinesEntity.TABLE_NAME].
 */
@Entity(tableName = LinesEntity.TABLE_NAME)
data class LinesEntity(
    @PrimaryKey
    var msisdn: String,
    var lineType: String? = null,
    var lineName: String? = null,
    var email: String? = null,
    var isActive: Int = 0,
    var isLineRegistered: Int = 0,
    var selected: Int = 0,
    var iconId: Int? = null,
    var lineColor: Int? = null,
    var serviceName: String? = null,
    var serviceInstanceExpirationTime: String? = null,
    var isOwner: Int = 0,
    var isDefaultAccount: Int = 0,
    var expirationTime: Int? = null,
    var realm: String? = null,
    var sipUriRealm: String? = null,
    var impu: String? = null,
    var locationStatus: Int = 0,
    var termsConditionsStatus: Int = 0,
    var serverUrl: String? = null,
    var serverData: String? = null,
    var lineStatus: String? = null,
    var isPushTokenUpdate: Int = 0,
    var ownerId: String? = null,
    var permissionChangeTrigger: Int = 0,

    var isDNDEnabled: Int = 0,
    var isDNDProgress: Int = 0,
    var sourceOwnerId: String? = null,
    var isLineTobeDeactivated: Int = 0,
    var isLineToBeCorrected: Int = 0,
    var lastStatusUpdateTime: Long? = null,
    var isDeviceLine: Int = 0,
    var isUnassignedLine: Int = 0,
    var shouldActivateUnassignedLine: Int = 0,
    var ringtoneName: String? = null,
    var ringtoneUri: String? = null,
    var serviceInstanceId: String? = null,

    ) {

    /**
     * Builds a single-line log text of "NAME=value" pairs, using the Contract column names as
     * labels. Only msisdn, lineName and email are passed through LoggingMaskUtil; every other
     * property is printed as it is.
     */
    override fun toString(): String {
        // The mask calls take Logger.isDebugBuild(), so how much is hidden depends on the build
        // type. A null lineName or email is turned into "" before masking, so the mask helpers
        // never get null.
        return "LinesEntity=[${MSISDN}=${LoggingMaskUtil.maskMsisdn(msisdn, Logger.isDebugBuild())},${LINE_TYPE}=${lineType},${LINE_NAME}=${
            LoggingMaskUtil.maskText(this.lineName ?: "", Logger.isDebugBuild())
        }," +
                "${EMAIL}=${LoggingMaskUtil.maskEmailAddress(this.email ?: "", Logger.isDebugBuild())},${IS_ACTIVE}=${isActive},${IS_LINE_REGISTERED}=${isLineRegistered},${SELECTED}=${selected}," +
                "${ICON_ID}=${iconId},${LINE_COLOR}=${lineColor},${SERVICE_NAME}=${serviceName},${SERVICE_INSTANCE_EXPIRATION_TIME}=${serviceInstanceExpirationTime},${IS_OWNER}=$isOwner," +
                "${IS_DEFAULT_ACCOUNT}=${isDefaultAccount},${EXPIRATION_TIME}=$expirationTime,${REALM}=${realm}," +
                "${SIP_URI_REALM}=${sipUriRealm},${IMPU}=${impu},${LOCATION_STATUS}=${locationStatus},${TERMS_CONDITIONS_STATUS}=${termsConditionsStatus}," +
                "${SERVER_URL}=${serverUrl},${SERVER_DATA}=${serverData},${LINE_STATUS}=${lineStatus},${IS_PUSH_TOKEN_UPDATE}=$isPushTokenUpdate," +
                "${OWNER_ID}=$ownerId,${PERMISSION_CHANGE_TRIGGER}=${permissionChangeTrigger},${IS_DND_ENABLED}=${isDNDEnabled},${IS_DND_PROGRESS}=${isDNDProgress}," +
                "${SOURCE_OWNER_ID}=${sourceOwnerId},${IS_LINE_TO_BE_DEACTIVATED}=${isLineTobeDeactivated},${IS_LINE_TO_BE_CORRECTED}=$isLineToBeCorrected," +
                "${LAST_STATUS_UPDATE_TIME}=$lastStatusUpdateTime," +
                "${IS_DEVICE_LINE}=$isDeviceLine,${IS_UNASSIGNED_LINE}=$isUnassignedLine,${SHOULD_ACTIVATE_UNASSIGNED_LINE}=$shouldActivateUnassignedLine,$RINGTONE_NAME=${ringtoneName},$RINGTONE_URI=${ringtoneUri}," +
                "${SERVICE_INSTANCE_ID}=${serviceInstanceId}"
    }

    /**
     * Compares every constructor property, in declaration order, and returns at the first
     * difference. Two rows with the same msisdn but, for example, a different ringtoneUri are
     * therefore not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A data class is final, so this type check admits only LinesEntity instances. A null
        // other also fails here.
        if (other !is LinesEntity) return false

        // Each nullable property is compared with !=, which calls equals on the values. Two nulls
        // count as equal, and a null never equals a non-null value.
        if (msisdn != other.msisdn) return false
        if (lineType != other.lineType) return false
        if (lineName != other.lineName) return false
        if (email != other.email) return false
        if (isActive != other.isActive) return false
        if (isLineRegistered != other.isLineRegistered) return false
        if (selected != other.selected) return false
        if (iconId != other.iconId) return false
        if (lineColor != other.lineColor) return false
        if (serviceName != other.serviceName) return false
        if (serviceInstanceExpirationTime != other.serviceInstanceExpirationTime) return false
        if (isOwner != other.isOwner) return false
        if (isDefaultAccount != other.isDefaultAccount) return false
        if (expirationTime != other.expirationTime) return false
        if (realm != other.realm) return false
        if (sipUriRealm != other.sipUriRealm) return false
        if (impu != other.impu) return false
        if (locationStatus != other.locationStatus) return false
        if (termsConditionsStatus != other.termsConditionsStatus) return false
        if (serverUrl != other.serverUrl) return false
        if (serverData != other.serverData) return false
        if (lineStatus != other.lineStatus) return false
        if (isPushTokenUpdate != other.isPushTokenUpdate) return false
        if (ownerId != other.ownerId) return false
        if (permissionChangeTrigger != other.permissionChangeTrigger) return false
        if (isDNDEnabled != other.isDNDEnabled) return false
        if (isDNDProgress != other.isDNDProgress) return false
        if (sourceOwnerId != other.sourceOwnerId) return false
        if (isLineTobeDeactivated != other.isLineTobeDeactivated) return false
        if (isLineToBeCorrected != other.isLineToBeCorrected) return false
        // lastStatusUpdateTime is a Long?, so this compares the numeric values, not the boxed
        // objects.
        if (lastStatusUpdateTime != other.lastStatusUpdateTime) return false
        if (isDeviceLine != other.isDeviceLine) return false
        if (isUnassignedLine != other.isUnassignedLine) return false
        if (shouldActivateUnassignedLine != other.shouldActivateUnassignedLine) return false
        if (ringtoneName != other.ringtoneName) return false
        if (ringtoneUri != other.ringtoneUri) return false
        if (serviceInstanceId != other.serviceInstanceId) return false

        // This point is reached only when all the properties above have matched.
        return true
    }

    /**
     * Combines the same properties that equals compares, in the same order. Rows that are equal
     * therefore get equal hashes. Because every property is mutable, changing any of them after a
     * row is put into a HashSet or used as a HashMap key changes its hash, and the row can no
     * longer be found there.
     */
    override fun hashCode(): Int {
        // msisdn is non-null, so it seeds the hash directly, with no null fallback.
        var result = msisdn.hashCode()
        // Each step multiplies the total so far by 31 and adds the next hash, and a null adds 0.
        // For example, with msisdn hash h and a null lineType the result is 31*h + 0. Int overflow
        // wraps around silently, which is allowed for hashes.
        result = 31 * result + (lineType?.hashCode() ?: 0)
        result = 31 * result + (lineName?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        // An Int's hashCode is the value itself, so isActive = 1 adds exactly 1 after the
        // multiply.
        result = 31 * result + isActive.hashCode()
        result = 31 * result + isLineRegistered.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + (iconId?.hashCode() ?: 0)
        result = 31 * result + (lineColor?.hashCode() ?: 0)
        result = 31 * result + (serviceName?.hashCode() ?: 0)
        result = 31 * result + (serviceInstanceExpirationTime?.hashCode() ?: 0)
        result = 31 * result + isOwner.hashCode()
        result = 31 * result + isDefaultAccount.hashCode()
        result = 31 * result + (expirationTime?.hashCode() ?: 0)
        result = 31 * result + (realm?.hashCode() ?: 0)
        result = 31 * result + (sipUriRealm?.hashCode() ?: 0)
        result = 31 * result + (impu?.hashCode() ?: 0)
        result = 31 * result + locationStatus.hashCode()
        result = 31 * result + termsConditionsStatus.hashCode()
        result = 31 * result + (serverUrl?.hashCode() ?: 0)
        result = 31 * result + (serverData?.hashCode() ?: 0)
        result = 31 * result + (lineStatus?.hashCode() ?: 0)
        result = 31 * result + isPushTokenUpdate.hashCode()
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        result = 31 * result + permissionChangeTrigger.hashCode()
        result = 31 * result + isDNDEnabled.hashCode()
        result = 31 * result + isDNDProgress.hashCode()
        result = 31 * result + (sourceOwnerId?.hashCode() ?: 0)
        result = 31 * result + isLineTobeDeactivated.hashCode()
        result = 31 * result + isLineToBeCorrected.hashCode()
        // A nullable Long falls back to 0, the same as the nullable Strings and Ints above.
        result = 31 * result + (lastStatusUpdateTime?.hashCode() ?: 0)
        result = 31 * result + isDeviceLine.hashCode()
        result = 31 * result + isUnassignedLine.hashCode()
        result = 31 * result + shouldActivateUnassignedLine.hashCode()
        result = 31 * result + (ringtoneName?.hashCode() ?: 0)
        result = 31 * result + (ringtoneUri?.hashCode() ?: 0)
        result = 31 * result + (serviceInstanceId?.hashCode() ?: 0)
        // The result can be negative after overflow, which is valid for a hash code.
        return result
    }

    companion object Contract {
        const val TABLE_NAME = "lines"        // Table name

        /**
         * Each string equals the spelling of its property. Room names a column after its property
         * by default, so these strings match the stored column names. Renaming a property without
         * changing its constant makes the two disagree.
         */
        const val MSISDN = "msisdn"
        const val LINE_TYPE = "lineType"
        const val LINE_NAME = "lineName"
        const val EMAIL = "email"
        const val IS_ACTIVE = "isActive"
        const val IS_LINE_REGISTERED = "isLineRegistered"
        const val SELECTED = "selected"
        const val ICON_ID = "iconId"
        const val LINE_COLOR = "lineColor"
        const val SERVICE_NAME = "serviceName"
        const val SERVICE_INSTANCE_EXPIRATION_TIME = "serviceInstanceExpirationTime"
        const val IS_OWNER = "isOwner"
        const val IS_DEFAULT_ACCOUNT = "isDefaultAccount"
        const val EXPIRATION_TIME = "expirationTime"
        const val REALM = "realm"
        const val SIP_URI_REALM = "sipUriRealm"
        const val IMPU = "impu"
        const val LOCATION_STATUS = "locationStatus"
        const val TERMS_CONDITIONS_STATUS = "termsConditionsStatus"
        const val SERVER_URL = "serverUrl"
        const val SERVER_DATA = "serverData"
        const val LINE_STATUS = "lineStatus"
        const val IS_PUSH_TOKEN_UPDATE = "isPushTokenUpdate"
        const val OWNER_ID = "ownerId"
        const val PERMISSION_CHANGE_TRIGGER = "permissionChangeTrigger"
        const val IS_DND_ENABLED = "isDNDEnabled"
        const val IS_DND_PROGRESS = "isDNDProgress"
        const val SOURCE_OWNER_ID = "sourceOwnerId"
        /**
         * The value keeps the lowercase "b" of the property isLineTobeDeactivated, unlike the
         * constant's own name. Any query built from this constant depends on that exact spelling.
         */
        const val IS_LINE_TO_BE_DEACTIVATED = "isLineTobeDeactivated"
        const val IS_LINE_TO_BE_CORRECTED = "isLineToBeCorrected"
        const val LAST_STATUS_UPDATE_TIME = "lastStatusUpdateTime"
        const val IS_DEVICE_LINE = "isDeviceLine"
        const val IS_UNASSIGNED_LINE = "isUnassignedLine"
        const val SHOULD_ACTIVATE_UNASSIGNED_LINE = "shouldActivateUnassignedLine"
        const val RINGTONE_NAME = "ringtoneName"
        const val RINGTONE_URI = "ringtoneUri"
        /**
         * This is the last column; toString ends its output with this pair.
         */
        const val SERVICE_INSTANCE_ID = "serviceInstanceId"
    }
}
