/*
 * Reads and writes device configuration kept in four tables: device config, DMS config, error
 * handling and timer/retry rows. It reaches them through DAOs taken from the provider when the
 * repository is built. Write methods log and hand each entity straight to its DAO. Getters read
 * one column or one named timer row and fall back to a companion default when the stored value is
 * null. Timer rows are found by a fixed name string, so a getter and its matching last-refresh
 * update must use the same name. A missing timer row can only be created once a device config id
 * and version exist; otherwise the update methods return -1.
 */
package com.norlerel.digits.coresdk.database.repository

import android.util.Log
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigDao
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigDao
import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingDao
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryDao
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity
import com.norlerel.digits.coresdk.database.model.DeviceConfig

class DeviceConfigRepository(dbProvider: DataBaseProvider) {

    private val TAG = "DeviceConfigRepository"
    /**
     * Each DAO is fetched from the provider once, at construction, and every method below reuses
     * these instances.
     */
    private val deviceConfigDao: DeviceConfigDao =
            dbProvider.deviceConfigDao()
    private val dmsConfigDao: DmsConfigDao =
            dbProvider.dmsConfigDao()
    private val errorHandlingDao: ErrorHandlingDao = dbProvider.errorHandlingDao()
    private val timerRetryDao: TimerRetryDao = dbProvider.timerRetryDao()

    /**
     * The insert, delete and update wrappers for all four tables only log and return the DAO
     * result unchanged. Writes to different tables are not grouped here, so a caller updating
     * related rows issues separate calls.
     */
    suspend fun insertInDeviceConfig(deviceConfigEntity: DeviceConfigEntity): Long {
        Log.d(TAG, "insertInDeviceConfig() : $deviceConfigEntity")
        return deviceConfigDao.insert(deviceConfigEntity)
    }

    suspend fun deleteFromDeviceConfig(deviceConfigEntity: DeviceConfigEntity): Int {
        Log.d(TAG, "deleteFromDeviceConfig() : $deviceConfigEntity")
        return deviceConfigDao.delete(deviceConfigEntity)
    }

    suspend fun updateDeviceConfig(deviceConfigEntity: DeviceConfigEntity): Int {
        Log.d(TAG, "updateDeviceConfig() : $deviceConfigEntity")
        return deviceConfigDao.update(deviceConfigEntity)
    }

    suspend fun insertInDmsConfig(dmsConfigEntity: DmsConfigEntity): Long {
        Log.d(TAG, "insertInDmsConfig() : $dmsConfigEntity")
        return dmsConfigDao.insert(dmsConfigEntity)
    }

    suspend fun deleteFromDmsConfig(dmsConfigEntity: DmsConfigEntity): Int {
        Log.d(TAG, "deleteFromDmsConfig() : $dmsConfigEntity")
        return dmsConfigDao.delete(dmsConfigEntity)
    }

    suspend fun updateDmsConfig(dmsConfigEntity: DmsConfigEntity): Int {
        Log.d(TAG, "updateDmsConfig() : $dmsConfigEntity")
        return dmsConfigDao.update(dmsConfigEntity)
    }

    suspend fun insertInErrorHandling(errorHandlingEntity: ErrorHandlingEntity): Long {
        Log.d(TAG, "insertInErrorHandling() : $errorHandlingEntity")
        return errorHandlingDao.insert(errorHandlingEntity)
    }

    suspend fun deleteFromErrorHandling(errorHandlingEntity: ErrorHandlingEntity): Int {
        Log.d(TAG, "deleteFromErrorHandling() : $errorHandlingEntity")
        return errorHandlingDao.delete(errorHandlingEntity)
    }

    suspend fun updateErrorHandling(errorHandlingEntity: ErrorHandlingEntity): Int {
        Log.d(TAG, "updateErrorHandling() : $errorHandlingEntity")
        return errorHandlingDao.update(errorHandlingEntity)
    }

    suspend fun insertInTimerRetry(timerRetryEntity: TimerRetryEntity): Long {
        Log.d(TAG, "insertInTimerRetry() : $timerRetryEntity")
        return timerRetryDao.insert(timerRetryEntity)
    }

    suspend fun deleteFromTimerRetry(timerRetryEntity: TimerRetryEntity): Int {
        Log.d(TAG, "deleteFromTimerRetry() : $timerRetryEntity")
        return timerRetryDao.delete(timerRetryEntity)
    }

    suspend fun updateTimerRetry(timerRetryEntity: TimerRetryEntity): Int {
        Log.d(TAG, "updateTimerRetry() : $timerRetryEntity")
        return timerRetryDao.update(timerRetryEntity)
    }

    /**
     * Together with getDeviceConfigVersion, this supplies the id and version that link a newly
     * created timer row to the current device config in the update-last-refresh methods.
     */
    suspend fun getDeviceConfigId(): Int? {
        Log.d(TAG, "getDeviceConfigId()")
        return deviceConfigDao.getDeviceConfigId()
    }

    suspend fun getDeviceConfigVersion(): String? {
        Log.d(TAG, "getDeviceConfigVersion()")
        return deviceConfigDao.getDeviceConfigVersion()
    }

    /**
     * Acts as an upsert on the "recVersionTimer" row. If the row exists, only its lastRefreshTime
     * is replaced and the update result is returned. If it is absent, a new row is built and
     * inserted. The value is stored as a decimal string, e.g. 1700 becomes "1700", and
     * getRecVersionLastRefreshTime parses it back.
     */
    suspend fun updateRecVersionLastRefreshTime(lastRefreshTime: Long): Int {
        Log.d(TAG, "updateRecVersionLastRefreshTime()")
        var timerRetryEntity =
                timerRetryDao.getTimerRetry("recVersionTimer")
        if (null != timerRetryEntity) {
            timerRetryEntity.lastRefreshTime = lastRefreshTime.toString()
            return updateTimerRetry(timerRetryEntity)
        } else {
            // No entry yet: create one tied to the current device config
            timerRetryEntity = getDeviceConfigId()?.let {
                // The nested lets yield null if either the device config id or the version is
                // null, so no row is created before a device config exists.
                getDeviceConfigVersion()?.let { version ->
                    TimerRetryEntity(
                            0, it, version, null,
                            "recVersionTimer",
                            null, null,
                            lastRefreshTime.toString()
                    )
                }
            }
            timerRetryEntity?.let {
                // The insert result is a Long narrowed to Int, so a value beyond Int range keeps
                // only its low 32 bits. The update branch instead returns the updater's Int
                // result.
                return insertInTimerRetry(it).toInt()
            }
            // -1 signals that no row existed and none could be created.
            return -1
        }
    }

    suspend fun getDeviceConfig(): DeviceConfig? {
        Log.d(TAG, "getDeviceConfig()")
        return deviceConfigDao.getDeviceConfig()
    }

    suspend fun getDeviceConfigEntity(): DeviceConfigEntity? {
        Log.d(TAG, "getDeviceConfigEntity()")
        return deviceConfigDao.getDeviceConfigEntity()
    }

    /**
     * Only rows matching the given config version are returned, so callers normally pass the value
     * from getDeviceConfigVersion.
     */
    suspend fun getAllDmsConfig(version: String): List<DmsConfigEntity>? {
        Log.d(TAG, "getAllDmsConfig()")
        return dmsConfigDao.getAllDmsDeviceConfig(version)
    }

    suspend fun getAllErrorHandling(version: String): List<ErrorHandlingEntity>? {
        Log.d(TAG, "getAllErrorHandling()")
        return errorHandlingDao.getAllErrorHandlingConfig(version)
    }

    suspend fun getAllTimerRetry(version: String): List<TimerRetryEntity>? {
        Log.d(TAG, "getAllTimerRetry()")
        return timerRetryDao.getAllTimerRetryConfig(version)
    }

    suspend fun getSupportedFileTypes(): List<String> {
        Log.d(TAG, "getSupportedFileTypes()")
        // The column is split on commas with no trimming, e.g. "jpg,png" gives ["jpg","png"],
        // while "jpg, png" gives "jpg" and " png". A null column returns the shared
        // DEFAULT_FILE_TYPE instance, which callers should not modify.
        return deviceConfigDao.getSupportedFileTypes()?.split(",")
            ?: DEFAULT_FILE_TYPE
    }

    suspend fun getMaxAdhocGroupSize(): Int {
        Log.d(TAG, "getMaxAdhocGroupSize()")
        // Each Int getter of this shape returns the column value when present and the companion
        // default otherwise, e.g. 21 for the adhoc group size.
        return deviceConfigDao.getMaxAdhocGroupSize() ?: DEFAULT_MAX_ADHOC_GROUP_SIZE
    }

    suspend fun getMaxFileSize(): Int {
        Log.d(TAG, "getMaxFileSize()")
        return deviceConfigDao.getMaxFileSize() ?: DEFAULT_MAX_FILE_SIZE
    }

    suspend fun getEmergencyMessage(): List<String> {
        Log.d(TAG, "getEmergencyMessage()")
        // A null column gives an empty list, never null.
        return deviceConfigDao.getEmergencyMessage()?.split(",") ?: emptyList()
    }

    suspend fun getEmergencyCalls(): List<String>? {
        Log.d(TAG, "getEmergencyCalls()")
        // Splits the same way as getEmergencyMessage, and a null column also gives an empty list
        // here.
        return deviceConfigDao.getEmergencyCalls()?.split(",") ?: emptyList()
    }

    suspend fun getBulkDeleteLimit(): Int {
        Log.d(TAG, "getBulkDeleteLimit()")
        return deviceConfigDao.getBulkDeleteLimit() ?: DEFAULT_BULK_DELETE_LIMIT
    }

    suspend fun getPushTokenTTL(): Long {
        Log.d(TAG, "getPushTokenTTL()")
        val result =
                timerRetryDao.getTimerRetry("push_token_ttl")?.time?.toLong()
        result?.let {
            return it
        } ?: return DEFAULT_PUSH_TOKEN_TTL
    }

    suspend fun getMStoreChatTTL(): Long {
        Log.d(TAG, "getMStoreChatTTL()")
        val result =
                timerRetryDao.getTimerRetry("mStore_CHAT_TTL")?.time?.toLong()
        // A stored value is multiplied by 1000, e.g. 60 becomes 60000. The default is multiplied
        // in the same way.
        result?.let {
            return it * 1000
        } ?: return DEFAULT_MSTORE_CHAT_TTL * 1000
    }
    suspend fun getMStoreFtTTL(): Long {
        Log.d(TAG, "getMStoreFtTTL()")
        val result =
                timerRetryDao.getTimerRetry("mStore_FT_TTL")?.time?.toLong()

        result?.let {
            // Scaled like the chat TTL. With no row, the default 3*24*3600 = 259,200 becomes
            // 259,200,000.
            return it * 1000
        } ?: return DEFAULT_MSTORE_FT_TTL * 1000
    }
    suspend fun getMStoreVmTTL(): Long {
        Log.d(TAG, "getMStoreVmTTL()")
        val result =
                timerRetryDao.getTimerRetry("mStore_VM_TTL")?.time?.toLong()
        result?.let {
            // Unlike the chat, FT and call-log getters, this value is not multiplied by 1000. The
            // stored time or the default 60*24*3600 = 5,184,000 is returned as is.
            return it
        } ?: return DEFAULT_MSTORE_VM_TTL
    }

    suspend fun getMStoreCalllogTTL(): Long {
        Log.d(TAG, "getMStoreCalllogTTL()")
        val result =
                timerRetryDao.getTimerRetry("mStore_CALLLOG_TTL")?.time?.toLong()
        result?.let {
            // Scaled by 1000 like the chat TTL. The default 604,800 becomes 604,800,000.
            return it * 1000
        } ?: return DEFAULT_MSTORE_CALLLOG_TTL * 1000
    }

    suspend fun getMStoreFQDN(): String {
        Log.d(TAG, "getMStoreFQDN()")
        // This and the following String getters return the column when it is non-null and the
        // matching companion constant otherwise, so an empty stored string is returned as it is.
        return deviceConfigDao.getMStoreFQDN() ?: DEFAULT_MSTORE_FQDN
    }

    suspend fun getDoNotSellURL(): String {
        Log.d(TAG, "getDoNotSellURL()")
        return deviceConfigDao.getDoNotSellURL() ?: DEFAULT_DNS_URL
    }

    suspend fun getPrivacyCenterURL(): String {
        Log.d(TAG, "getPrivacyCenterURL()")
        return deviceConfigDao.getPrivacyCenterURL() ?: DEFAULT_PRIVACY_CENTER_URL
    }

    suspend fun getPrivacyURL(): String {
        Log.d(TAG, "getPrivacyURL()")
        return deviceConfigDao.getPrivacyURL() ?: DEFAULT_PRIVACY_URL
    }

    suspend fun getSupportURL(): String {
        Log.d(TAG, "getSupportURL()")
        return deviceConfigDao.getSupportURL() ?: DEFAULT_SUPPORT_URL
    }

    suspend fun getFaqURL(): String {
        Log.d(TAG, "getFaqURL()")
        return deviceConfigDao.getFaqURL() ?: DEFAULT_FAQ_URL
    }

    suspend fun getTandCURL(): String {
        Log.d(TAG, "getTandCURL()")
        return deviceConfigDao.getTandCURL() ?: DEFAULT_TANDC_URL
    }

    suspend fun getMSISDNTimer(): Long {
        Log.d(TAG, "getMSISDNTimer()")
        val result =
                timerRetryDao.getTimerRetry("getMSISDNTimer")?.time?.toLong()
        result?.let {
            return it
        } ?: return DEFAULT_MSISDN_TIMER
    }

    suspend fun getPushTokenTimer(): Long {
        Log.d(TAG, "getPushTokenTimer()")
        val result =
                timerRetryDao.getTimerRetry("GET_PUSH_TOKEN_TIMER")?.time?.toLong()
        result?.let {
            return it
        } ?: return DEFAULT_PUSH_TOKEN_TIMER
    }

    suspend fun getRegTimer(): Long {
        Log.d(TAG, "getRegTimer()")
        val result =
                timerRetryDao.getTimerRetry("GET_REG_TIMER")?.time?.toLong()
        result?.let {
            return it
        } ?: return DEFAULT_REG_TIMER
    }

    suspend fun getSOCError(): String {
        Log.d(TAG, "getSOCError()")
        return deviceConfigDao.getSOCError() ?: DEFAULT_SOC_ERROR
    }

    suspend fun getRecommendedApplicationVersion(): String {
        Log.d(TAG, "getRecommendedApplicationVersion()")
        return deviceConfigDao.getRecommendedApplicationVersion()
            ?: DEFAULT_RECOMMENDED_APPLICATION_VERSION
    }

    suspend fun getRecVersionText(): String {
        Log.d(TAG, "getRecVersionText()")
        return deviceConfigDao.getRecVersionText() ?: DEFAULT_REC_VERSION_TEXT
    }

    suspend fun getRecVersionTimer(): Long {
        Log.d(TAG, "getRecVersionTimer()")
        val result =
                timerRetryDao.getTimerRetry("recVersionTimer")?.time?.toLong()
        result?.let {
            return it
        } ?: return DEFAULT_REC_VERSION_TIMER
    }

    suspend fun getAppStoreLink(): String {
        Log.d(TAG, "getAppStoreLink()")
        return deviceConfigDao.getAppStoreLink() ?: ""
    }

    suspend fun getMinVersion(): String {
        Log.d(TAG, "getMinVersion()")
        return deviceConfigDao.getMinVersion() ?: DEFAULT_MIN_VERSION
    }

    suspend fun getMinVersionText(): String {
        Log.d(TAG, "getMinVersionText()")
        return deviceConfigDao.getMinVersionText() ?: DEFAULT_MIN_VERSION_TEXT
    }

    suspend fun getConfigRefreshTimer(): Long {
        Log.d(TAG, "getConfigRefreshTimer()")
        val result =
                timerRetryDao.getTimerRetry("configRefreshTime")?.time?.toLong()
        result?.let {
            return it
        } ?: return DEFAULT_CONFIG_REFRESH_TIMER
    }

    suspend fun getConfigVersion(): String {
        Log.d(TAG, "getConfigVersion()")
        return deviceConfigDao.getConfigVersion() ?: DEFAULT_CONFIG_VERSION
    }

    suspend fun getCDRefreshTimer(): Long {
        Log.d(TAG, "getCDRefreshTimer()")
        // The CD_REFRESH_HRS row takes precedence over CD_REFRESH_SECS. Hours are multiplied by
        // 3600 * 1000, seconds by 1000.
        val cdRefreshHrs =
                timerRetryDao.getTimerRetry("CD_REFRESH_HRS")?.time?.toLong()
        cdRefreshHrs?.let {
            // For example, a stored value of 2 gives 2*3600*1000 = 7,200,000. If the row is
            // present, the seconds row is never read.
            return it * 3600 * 1000
        }
        // Falls back to the CD_REFRESH_SECS entry
        val cdRefresh =
                timerRetryDao.getTimerRetry("CD_REFRESH_SECS")?.time?.toLong()

        cdRefresh?.let {
            // With neither row present, the default 86,400 seconds becomes 86,400,000.
            return it * 1000
        } ?: return DEFAULT_CD_REFRESH_SECS * 1000
    }

    suspend fun getCDResponseWait(): Int {
        Log.d(TAG, "getCDResponseWait()")
        return deviceConfigDao.getCDResponseWait() ?: DEFAULT_CD_RESPONSE_WAIT
    }

    suspend fun getMaxTextSize(): Int {
        Log.d(TAG, "getMaxTextSize()")
        return deviceConfigDao.getMaxTextSize() ?: DEFAULT_MAX_TEXT_SIZE
    }

    suspend fun getSupportedRcsDeltaFileTypes(): List<String> {
        SdkLog.d(TAG, "getSupportedRcsDeltaFileTypes()")
        // A null column returns the shared DEFAULT_RCS_DELTA_FILE_TYPE list of two entries.
        // Splitting works as in getSupportedFileTypes.
        return deviceConfigDao.getSupportedRcsDeltaFileTypes()?.split(",")
            ?: DEFAULT_RCS_DELTA_FILE_TYPE
    }

    suspend fun getSupportedUP1DeltaFileTypes(): List<String>? {
        SdkLog.d(TAG, "getSupportedUP1DeltaFileTypes()")
        // Unlike the other list getters, there is no default here, so a null column returns null
        // to the caller.
        return deviceConfigDao.getSupportedUP1DeltaFileTypes()?.split(",")
    }

    suspend fun getMaxUPFileSizeLimit(): Int {
        SdkLog.d(TAG, "getMaxUPFileSizeLimit()")
        // A present value is converted with toInt. Otherwise the literal 100 is returned, which
        // matches FILE_SIZE_LIMIT_UP1 but does not follow changes to that constant.
        deviceConfigDao.getMaxUPFileSizeLimit()?.let {
            return it.toInt()
        }
        return 100
    }

    suspend fun getCustomerCareNumber(): String {
        Log.d(TAG, "getCustomerCareNumber()")
        return deviceConfigDao.getCustomerCareNumber() ?: DEFAULT_CUSTOMER_CARE
    }

    suspend fun getInlineError(errorId: String): ErrorHandlingEntity? {
        Log.d(TAG, "getInlineError()")
        // The three error getters share one DAO query and differ only in the category string:
        // "InlineErrors", "ToastMessages" or "ModalMessages". The result is null when no row
        // matches the id in that category.
        return errorHandlingDao.getErrorHandling(errorId,
                "InlineErrors")
    }

    suspend fun getToastMessage(errorId: String): ErrorHandlingEntity? {
        Log.d(TAG, "getToastMessage()")
        return errorHandlingDao.getErrorHandling(errorId,
                "ToastMessages")
    }

    suspend fun getModalMessage(errorId: String): ErrorHandlingEntity? {
        Log.d(TAG, "getModalMessage()")
        return errorHandlingDao.getErrorHandling(errorId,
                "ModalMessages")
    }

    suspend fun getConfigLastRefreshTime(): Long? {
        Log.d(TAG, "getConfigLastRefreshTime()")
        // Unlike the other last-refresh getters, a missing row or value yields null rather than a
        // number.
        val result =
                timerRetryDao.getTimerRetry("configRefreshTime")?.lastRefreshTime?.toLong()
        return result
    }

    suspend fun getLogoutStatus(): Int {
        Log.d(TAG, "getLogoutStatus()")
        // 0 is returned when the column is null.
        return deviceConfigDao.getLogoutStatus() ?: 0
    }

    suspend fun getRecVersionLastRefreshTime(): Long {
        Log.d(TAG, "getRecVersionLastRefreshTime()")
        // The stored string is parsed with toLong, so a non-numeric value throws
        // NumberFormatException.
        timerRetryDao.getTimerRetry("recVersionTimer")?.lastRefreshTime?.toLong()?.let {
            return it
        }
        // -1 marks "never recorded" for this timer, while the push token, MSISDN and
        // manage-session getters use 0 for the same case.
        return -1L
    }

    suspend fun getPushTokenTTLLastRefreshTime(): Long {
        Log.d(TAG, "getPushTokenTTL()")
        timerRetryDao.getTimerRetry("push_token_ttl")?.lastRefreshTime?.toLong()?.let {
            return it
        }
        return 0L
    }

    /**
     * The same upsert as updateRecVersionLastRefreshTime, applied to the "push_token_ttl" row that
     * getPushTokenTTL and getPushTokenTTLLastRefreshTime read. It returns -1 when the row is
     * absent and no device config id or version exists.
     */
    suspend fun updatePushTokenTTLLastRefreshTime(lastRefreshTime: Long): Int {
        Log.d(TAG, "updateLastPushTokenRefreshTime()")
        var timerRetryEntity =
                timerRetryDao.getTimerRetry("push_token_ttl")
        if (null != timerRetryEntity) {
            timerRetryEntity.lastRefreshTime = lastRefreshTime.toString()
            return updateTimerRetry(timerRetryEntity)
        } else {
            timerRetryEntity = getDeviceConfigId()?.let {
                getDeviceConfigVersion()?.let { version ->
                    TimerRetryEntity(
                            0, it, version, null,
                            "push_token_ttl",
                            null, null,
                            lastRefreshTime.toString()
                    )
                }
            }
            timerRetryEntity?.let {
                return insertInTimerRetry(it).toInt()
            }
            return -1
        }
    }

    suspend fun getMSISDNLastRefreshTime(): Long {
        Log.d(TAG, "getMSISDNLastRefreshTime()")
        timerRetryDao.getTimerRetry("getMSISDNTimer")?.lastRefreshTime?.toLong()?.let {
            return it
        }
        return 0L
    }

    /**
     * The same upsert pattern, applied to the "getMSISDNTimer" row.
     */
    suspend fun updateMSISDNLastRefreshTime(lastRefreshTime: Long): Int {
        Log.d(TAG, "updateMSISDNLastRefreshTime()")
        var timerRetryEntity =
                timerRetryDao.getTimerRetry("getMSISDNTimer")
        if (null != timerRetryEntity) {
            timerRetryEntity.lastRefreshTime = lastRefreshTime.toString()
            return updateTimerRetry(timerRetryEntity)
        } else {
            timerRetryEntity = getDeviceConfigId()?.let {
                getDeviceConfigVersion()?.let { version ->
                    TimerRetryEntity(
                            0, it, version, null,
                            "getMSISDNTimer",
                            null, null,
                            lastRefreshTime.toString()
                    )
                }
            }
            timerRetryEntity?.let {
                return insertInTimerRetry(it).toInt()
            }
            return -1
        }
    }

    suspend fun getSendLogsStatus(): Int {
        Log.d(TAG, "getSendLogsStatus()")
        // Defaults to 1 when the column is null, unlike getLogoutStatus, which defaults to 0.
        return deviceConfigDao.getSendLogsStatus() ?: 1
    }

    suspend fun getSendLogsEncryptionKey(): String {
        Log.d(TAG, "getSendLogsEncryptionKey()")
        // Falls back to the companion constant when no key is stored.
        return deviceConfigDao.getSendLogsEncryptionKey() ?: DEFAULT_SEND_LOGS_ENCRYPTION_KEY
    }

    suspend fun getManageSessionLastRefreshTime(): Long {
        Log.d(TAG, "getManageSessionLastRefreshTime()")
        timerRetryDao.getTimerRetry("GET_REG_TIMER")?.lastRefreshTime?.toLong()?.let {
            return it
        }
        return 0L
    }

    /**
     * The same upsert pattern, applied to the "GET_REG_TIMER" row. It uses an explicit null check
     * in place of let, with the same -1 result when nothing can be inserted.
     */
    suspend fun updateManageSessionLastRefreshTime(lastRefreshTime: Long): Int {
        Log.d(TAG, "updateManageSessionLastRefreshTime()")
        var timerRetryEntity =
                timerRetryDao.getTimerRetry("GET_REG_TIMER")
        if (null != timerRetryEntity) {
            timerRetryEntity.lastRefreshTime = lastRefreshTime.toString()
            return updateTimerRetry(timerRetryEntity)
        } else {
            timerRetryEntity = getDeviceConfigId()?.let {
                getDeviceConfigVersion()?.let { version ->
                    TimerRetryEntity(0, it, version,
                                     null, "GET_REG_TIMER",
                                     null, null, lastRefreshTime.toString())
                    }
            }
            if (timerRetryEntity != null) {
                return insertInTimerRetry(timerRetryEntity).toInt()
            }
            return -1
        }
    }

    suspend fun getEmailShortCode(): List<String> {
        SdkLog.d(TAG, "getEmailShortCode()")
        val emailShortCode = deviceConfigDao.getEmailShortCode()
        // A value with commas is split, e.g. "1,2" gives ["1","2"]. A value without a comma
        // becomes a one-element list. A null column returns the shared default list.
        return if (emailShortCode != null) {
            if(emailShortCode.contains(",")) {
                emailShortCode.split(",")
            } else {
                listOf(emailShortCode)
            }
        } else {
            DEFAULT_EMAIL_SHORT_CODE
        }
    }


    /**
     * The TTL and timer defaults are seconds written as products, e.g. 7*24*3600 = 604,800. The
     * getters decide whether to multiply them by 1000.
     */
    companion object {
        const val PAGE_MODE_BYTE_LIMIT:Int = 1300
        const val LARGE_MODE_BYTE_LIMIT:Int = 1000000
        const val MAX_MESSAGE_CHAR_LEN: Int = 65535
        const val DEFAULT_MAX_ADHOC_GROUP_SIZE: Int = 21
        const val DEFAULT_MAX_FILE_SIZE: Int = 10
        const val DEFAULT_BULK_DELETE_LIMIT: Int = 10
        /**
         * Each factor ends in an L literal, so every product is computed as a Long.
         */
        const val DEFAULT_PUSH_TOKEN_TTL: Long = 150*24*3600L
        const val DEFAULT_MSTORE_CHAT_TTL: Long = 7*24*3600L
        const val DEFAULT_MSTORE_FT_TTL: Long = 3*24*3600L
        const val DEFAULT_MSTORE_VM_TTL: Long = 60*24*3600L
        const val DEFAULT_MSTORE_CALLLOG_TTL: Long = 7*24*3600L
        const val DEFAULT_MSTORE_FQDN = "https://ue.mstore.msg.carrier.example"
        const val DEFAULT_DNS_URL: String = "https://www.carrier.example/dns?brand=Default&site=NoSell_App&origin_url=com.example.messaging"
        const val DEFAULT_PRIVACY_CENTER_URL: String = "https://www.carrier.example/privacy-center"
        const val DEFAULT_PRIVACY_URL: String = "https://www.carrier.example/privacy-center/privacy-notices/privacy-notice"
        const val DEFAULT_SUPPORT_URL: String = "https://www.carrier.example/support/plans-features/using-digits"
        const val DEFAULT_FAQ_URL: String = "https://www.carrier.example/offers/digits"
        const val DEFAULT_TANDC_URL: String = "https://www.carrier.example/offers/digits-terms-of-use"
        const val DEFAULT_MSISDN_TIMER: Long = 24 * 3600L
        const val DEFAULT_PUSH_TOKEN_TIMER: Long = 24 * 3600L
        const val DEFAULT_REG_TIMER: Long = 10 * 60L
        const val DEFAULT_SOC_ERROR: String = "Please call Acme Wireless"
        const val DEFAULT_RECOMMENDED_APPLICATION_VERSION: String = "3.0.0"
        const val DEFAULT_REC_VERSION_TEXT: String = "A software update is available for your DIGITS App"
        const val DEFAULT_REC_VERSION_TIMER: Long = 24 * 3600L
        const val DEFAULT_MIN_VERSION: String = "3.0.0"
        const val DEFAULT_MIN_VERSION_TEXT: String = "Your DIGITS App does not meet the minimum software version. Please upgrade to continue using DIGITS"
        const val DEFAULT_CONFIG_REFRESH_TIMER: Long = 24 * 3600L
        const val DEFAULT_CONFIG_VERSION: String = "2.45"
        const val DEFAULT_CD_REFRESH_SECS: Long = 24 * 3600L
        const val DEFAULT_CD_RESPONSE_WAIT: Int = 3
        const val MAX_MESSAGE_EMERGENCY_LEN: Int = 2000
        const val DEFAULT_MAX_TEXT_SIZE: Int = 8192
        const val DEFAULT_EMERGENCY_MAX_TEXT_SIZE: Int = 2048
        /**
         * These two lists are single mutable instances shared by every call that falls back to
         * them, so changing one affects later results.
         */
        val DEFAULT_RCS_DELTA_FILE_TYPE = arrayListOf("pdf", "ics")
        val DEFAULT_FILE_TYPE =
                arrayListOf("jpeg", "jpg", "gif", "mp3", "mp4", "vcs", "vcf", "png", "m4a", "amr")
        const val DEFAULT_CUSTOMER_CARE: String ="611"
        const val DEFAULT_SEND_LOGS_ENCRYPTION_KEY = "SEND_LOGS_ENCRYPTION_KEY_PLACEHOLDER"
        /**
         * Three fixed file size limits: 10 for legacy, 10 for RCS and 100 for UP1.
         */
        const val FILE_SIZE_LIMIT_LEGACY = 10
        const val FILE_SIZE_LIMIT_RCS = 10
        const val FILE_SIZE_LIMIT_UP1 = 100
        val DEFAULT_EMAIL_SHORT_CODE = listOf("6245")
    }
}
