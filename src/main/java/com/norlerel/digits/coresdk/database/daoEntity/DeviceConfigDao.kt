/*
 * Reads settings from the device_config table, mostly one column per getter, along with whole-row
 * reads and the usual insert, update and delete. Each getter runs its own query, so two getters
 * called around an insert can return values from different rows. getDeviceConfigEntity gives all
 * columns from one row in a single read. A null from a nullable getter means either that the table
 * is empty or that the newest row holds NULL in that column, and the result alone cannot tell
 * these two cases apart.
 */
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
 * the table but these queries never return them. While no row has been inserted, each read gives
 * null.
 */
@Dao
interface DeviceConfigDao {

    /**
     * REPLACE overwrites only when the entity's _id already exists; otherwise it adds a row. Since
     * reads pick the highest _id, inserting _id 3 while _id 5 exists stores the row but no getter
     * returns it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(deviceConfigEntity: DeviceConfigEntity): Long

    /**
     * Matches by primary key. It returns 0, changing nothing, when no row has the entity's _id.
     */
    @Update
    suspend fun update(deviceConfigEntity: DeviceConfigEntity): Int

    /**
     * Deleting the newest row makes the next lower _id the one every getter reads. Deleting the
     * only row makes every getter return null.
     */
    @Delete
    suspend fun delete(deviceConfigEntity: DeviceConfigEntity): Int

    @Transaction
    @Query("SELECT * FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDeviceConfig(): DeviceConfig?

    @Query("SELECT * FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDeviceConfigEntity(): DeviceConfigEntity?

    @Query("SELECT _id FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDeviceConfigId(): Int?

    @Query("SELECT version FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDeviceConfigVersion(): String?

    /**
     * Reads the same version column as getDeviceConfigVersion.
     */
    @Query("SELECT version FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getConfigVersion(): String?

    @Query("SELECT minVersionText FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMinVersionText(): String?

    @Query("SELECT recVersionText FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getRecVersionText(): String?

    @Query("SELECT minimum_version FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMinVersion(): String?

    @Query("SELECT max_file_size FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMaxFileSize(): Int?

    @Query("SELECT entitlement_server_FQDN FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMStoreFQDN(): String?

    @Query("SELECT recommended_application_version FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getRecommendedApplicationVersion(): String?

    @Query("SELECT max_text_size FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMaxTextSize(): Int?

    @Query("SELECT logout FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getLogoutStatus(): Int?

    @Query("SELECT bulkDeleteLimit FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getBulkDeleteLimit(): Int?

    @Query("SELECT max_adhoc_group_size FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMaxAdhocGroupSize(): Int?

    @Query("SELECT supported_legacy_file_types FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSupportedFileTypes(): String?

    @Query("SELECT supported_RCS_DELTA_file_types FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSupportedRcsDeltaFileTypes(): String?

    @Query("SELECT supported_UP1_DELTA_file_types FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSupportedUP1DeltaFileTypes(): String?

    @Query("SELECT up_max_file_size FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getMaxUPFileSizeLimit(): String?

    @Query("SELECT customerCarePhoneNumber FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getCustomerCareNumber(): String?

    @Query("SELECT supportUrl FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSupportURL(): String?

    @Query("SELECT app_store_links FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getAppStoreLink(): String?

    @Query("SELECT termsandConditionURL FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getTandCURL(): String?

    @Query("SELECT privacyCenterURL FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getPrivacyCenterURL(): String?

    @Query("SELECT privacyURL FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getPrivacyURL(): String?

    @Query("SELECT faqurl FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getFaqURL(): String?

    @Query("SELECT email_short_code FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getEmailShortCode(): String?

    @Query("SELECT send_logs_encryption_key FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSendLogsEncryptionKey(): String?

    @Query("SELECT send_logs_enable FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSendLogsStatus(): Int?

    @Query("SELECT dnsURL FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getDoNotSellURL(): String?

    @Query("SELECT cd_response_wait FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getCDResponseWait(): Int?

    @Query("SELECT emergencyCalls FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getEmergencyCalls(): String?

    @Query("SELECT emergencyMessage FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getEmergencyMessage(): String?

    @Query("SELECT soc_management FROM device_config ORDER BY _id DESC LIMIT 1")
    suspend fun getSOCError(): String?
}
