package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.norlerel.digits.coresdk.database.model.DeviceConfig

/**
 * Every read takes the row with the highest _id, which is the latest inserted. Older rows stay in
 * the table but these queries never return them.
 */
@Dao
interface DeviceConfigDao {

    /**
     * A row with the same key is deleted and re-inserted as the given entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(deviceConfigEntity: DeviceConfigEntity): Long

    @Update
    suspend fun update(deviceConfigEntity: DeviceConfigEntity): Int

    @Delete
    suspend fun delete(deviceConfigEntity: DeviceConfigEntity): Int

    /**
     * DeviceConfig is loaded inside one transaction, so everything it reads comes from the same
     * database state.
     */
    @Transaction
    @Query("SELECT * FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDeviceConfig(): DeviceConfig

    @Query("SELECT * FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDeviceConfigEntity(): DeviceConfigEntity

    @Query("SELECT _id FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDeviceConfigId(): Int

    @Query("SELECT configVersion FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDeviceConfigVersion(): String

    /**
     * This reads the isVersionCompatible column. The configVersion column is read by
     * getDeviceConfigVersion.
     */
    @Query("SELECT isVersionCompatible FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getConfigVersion(): String?

    @Query("SELECT minVersionText FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMinVersionText(): String?

    @Query("SELECT recVersionText FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getRecVersionText(): String?

    @Query("SELECT minVersion FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMinVersion(): String?

    @Query("SELECT maxFileSize FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMaxFileSize(): Int?

    @Query("SELECT mStoreFQDN FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMStoreFQDN(): String?

    @Query("SELECT recommendedApplicationVersion FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getRecommendedApplicationVersion(): String?

    @Query("SELECT maxTextSize FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMaxTextSize(): Int?

    @Query("SELECT logoutStatus FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getLogoutStatus(): Int?

    @Query("SELECT bulkDeleteLimit FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getBulkDeleteLimit(): Int?

    @Query("SELECT maxAdhocGroupSize FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMaxAdhocGroupSize(): Int?

    @Query("SELECT supportedFileTypes FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSupportedFileTypes(): String?

    @Query("SELECT supportedRcsDeltaFileTypes FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSupportedRcsDeltaFileTypes(): String?

    @Query("SELECT supportedUp1DeltaFileTypes FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSupportedUP1DeltaFileTypes(): String?

    @Query("SELECT maxUpfilesizeLimit FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMaxUPFileSizeLimit(): String?

    @Query("SELECT customerCareNumber FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getCustomerCareNumber(): String?

    @Query("SELECT supportUrl FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSupportURL(): String?

    @Query("SELECT appstoreLink FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getAppStoreLink(): String?

    @Query("SELECT tandcurl FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getTandCURL(): String?

    @Query("SELECT privacyurl FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getPrivacyCenterURL(): String?

    @Query("SELECT privacyPolicyUrl FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getPrivacyURL(): String?

    @Query("SELECT faqurl FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getFaqURL(): String?

    @Query("SELECT completeEmail FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getEmailShortCode(): String?

    @Query("SELECT encKey FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSendLogsEncryptionKey(): String?

    @Query("SELECT sendLogs FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSendLogsStatus(): Int?

    @Query("SELECT doNotSellUrl FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDoNotSellURL(): String?

    @Query("SELECT cdResponseWait FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getCDResponseWait(): Int?

    @Query("SELECT emergencyCalls FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getEmergencyCalls(): String?

    @Query("SELECT emergencyMessage FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getEmergencyMessage(): String?

    @Query("SELECT socErrorHandlingFlag FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSOCError(): String?
}
