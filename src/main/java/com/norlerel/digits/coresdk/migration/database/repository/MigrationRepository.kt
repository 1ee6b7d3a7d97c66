/*
 * Stores migration progress flags in the database through two DAOs taken from the provider: one
 * row per msisdn for local data (messaging, call, voicemail, greeting), and one network record for
 * token, settings, sync and db_migration. Each update method loads the current row or builds a new
 * one, sets a single flag to 1 or 0, and passes it to an insert-or-update helper that chooses
 * between the DAO's insert and update. Each is...Done method reads the row straight from the DAO
 * and answers true only when its flag equals 1. Every public method is a suspend function, so
 * callers must run it from a coroutine.
 */
package com.norlerel.digits.coresdk.migration.database.repository

import android.util.Log
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.database.daoEntity.LocalMigrationDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.LocalMigrationEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.NetworkMigrationDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.NetworkMigrationEntity
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * This MigrationRepository is for Migration related tasks,
 * It will communicate with database.
 *
 */

class MigrationRepository(dbProvider: DataBaseProvider) {

    companion object {
        private const val TAG = "MigrationRepository"
    }

    /**
     * Both DAOs are fetched once at construction, and every method below shares these same
     * instances.
     */
    private val localMigrationDao: LocalMigrationDao = dbProvider.localMigrationDao()
    private val networkMigrationDao: NetworkMigrationDao = dbProvider.networkMigrationDao()

    /**
     * The return value depends on the branch: a new msisdn yields the DAO insert result, while an
     * existing one yields the DAO update result (an Int) widened to Long, so callers cannot tell
     * from the number alone which path ran.
     */
    suspend fun insertOrUpdateLocalMigration(localMigrationEntity: LocalMigrationEntity): Long {
        Log.d(TAG, "insertOrUpdateLocalMigration() : $localMigrationEntity")
        val mMSISDN = localMigrationEntity.msisdn
        // Only the existence check uses the msisdn; unlike the network path, no id is copied onto
        // the entity, so the update relies on how the DAO matches the entity that was passed in.
        val data = getLocalMigrationByMSISDN(mMSISDN)
        return if (data == null)
            insertIntoLocalMigration(localMigrationEntity)
        else
            updateIntoLocalMigration(localMigrationEntity).toLong()
    }

    private suspend fun insertIntoLocalMigration(localMigrationEntity: LocalMigrationEntity): Long {
        Log.d(TAG, "insertIntoLocalMigration() : $localMigrationEntity")
        return localMigrationDao.insert(localMigrationEntity)
    }

    private suspend fun updateIntoLocalMigration(localMigrationEntity: LocalMigrationEntity): Int {
        Log.d(TAG, "updateIntoLocalMigration() : $localMigrationEntity")
        return localMigrationDao.update(localMigrationEntity)
    }

    suspend fun deleteFromLocalMigration(localMigrationEntity: LocalMigrationEntity): Int {
        Log.d(TAG, "deleteFromLocalMigration() : $localMigrationEntity")
        return localMigrationDao.delete(localMigrationEntity)
    }

    suspend fun getLocalMigrationByMSISDN(msisdn: String): LocalMigrationEntity? {
        // The msisdn is masked before logging, with the debug-build flag deciding how it is
        // masked.
        Log.d(TAG, "getLocalMigrationByMSISDN() : ${LoggingMaskUtil.maskMsisdn(msisdn, Logger.isDebugBuild)}")
        return localMigrationDao.getLocalMigrationByMSISDN(msisdn)
    }

    /**
     * The element type is nullable, as the DAO declares it, so callers must handle null entries.
     */
    suspend fun getLocalMigration(): List<LocalMigrationEntity?> {
        Log.d(TAG, "getLocalMigration()")
        return localMigrationDao.getLocalMigration()
    }

    /**
     * Messaging data migration
     */
    suspend fun updateMessageMigrationStatus(status: Boolean, msisdn: String): Long {
        Log.d(TAG, "updateMessageMigrationStatus()")
        // Reusing the stored row keeps the other flags intact; for example, a row with call=1 and
        // messaging=0 is written back with call=1 and messaging=1 after a true status. A new row
        // gets the constructor's defaults for every field except msisdn. The same msisdn is looked
        // up again inside insertOrUpdateLocalMigration.
        val localEntity = getLocalMigrationByMSISDN(msisdn)
        val data = (if (localEntity != null) localEntity else LocalMigrationEntity(msisdn))!!
        data.messaging = (if (status) 1 else 0)

        return insertOrUpdateLocalMigration(data)
    }

    suspend fun isMessageMigrationDone( msisdn: String): Boolean {
        Log.d(TAG, "isMessageMigrationDone()")
        // A missing row, a null flag, or any value other than 1 (such as 0 or 2) all give false.
        val data = localMigrationDao?.getLocalMigrationByMSISDN(msisdn)
        return data?.messaging?.let { it == 1 } ?: run {
            //if data is null, then return false
            false
        }
    }

    /**
     * Call data migration
     */
    suspend fun updateCallMigrationStatus(status: Boolean, msisdn: String): Long {
        Log.d(TAG, "updateCallMigrationStatus()")
        // Same load-or-create pattern as messaging; only the call flag changes.
        val localEntity = getLocalMigrationByMSISDN(msisdn)
        val data = (if (localEntity != null) localEntity else LocalMigrationEntity(msisdn))!!
        data.call = (if (status) 1 else 0)

        return insertOrUpdateLocalMigration(data)
    }

    suspend fun isCallMigrationDone( msisdn: String): Boolean {
        Log.d(TAG, "isCallMigrationDone()")
        val data = localMigrationDao?.getLocalMigrationByMSISDN(msisdn)
        return data?.call?.let { it == 1 } ?: run {
            //if data is null, then return false
            false
        }
    }

    /**
     * Voicemail data migration
     */
    suspend fun updateVoicemailMigrationStatus(status: Boolean, msisdn: String): Long {
        Log.d(TAG, "updateVoicemailMigrationStatus()")
        // Only the voicemail flag is set; all other fields keep their stored or default values.
        val localEntity = getLocalMigrationByMSISDN(msisdn)
        val data = (if (localEntity != null) localEntity else LocalMigrationEntity(msisdn))!!
        data.voicemail = (if (status) 1 else 0)

        return insertOrUpdateLocalMigration(data)
    }

    suspend fun isVoicemailMigrationDone(msisdn: String): Boolean {
        Log.d(TAG, "isVoicemailMigrationDone()")
        val data = localMigrationDao?.getLocalMigrationByMSISDN(msisdn)
        return data?.voicemail?.let { it == 1 } ?: run {
            //if data is null, then return false
            false
        }
    }

    /**
     * Greetings data migration
     */
    suspend fun updateGreetingMigrationStatus(status: Boolean, msisdn: String): Long {
        Log.d(TAG, "updateGreetingMigrationStatus()")
        // Only the greeting flag is set; the row is looked up by msisdn again in the
        // insert-or-update step.
        val localEntity = getLocalMigrationByMSISDN(msisdn)
        val data = (if (localEntity != null) localEntity else LocalMigrationEntity(msisdn))!!
        data.greeting = (if (status) 1 else 0)

        return insertOrUpdateLocalMigration(data)
    }

    suspend fun isGreetingMigrationDone(msisdn: String): Boolean {
        Log.d(TAG, "isGreetingMigrationDone()")
        val data = localMigrationDao?.getLocalMigrationByMSISDN(msisdn)
        return data?.greeting?.let { it == 1 } ?: run {
            //if data is null, then return false
            false
        }
    }


    //Network Migration
    suspend fun insertOrUpdateNetworkMigration(networkMigrationEntity: NetworkMigrationEntity): Long {
        Log.d(TAG, "insertOrUpdateNetworkMigration() : $networkMigrationEntity")
        // getNetworkMigration takes no key, so the network data is handled as one record: if any
        // record exists, it is overwritten and no second one is inserted.
        val data = getNetworkMigration()
        return if (data == null)
            insertIntoNetworkMigration(networkMigrationEntity)
        else {
            // The stored id is copied onto the incoming entity so the update targets the existing
            // record rather than whatever id a freshly built entity holds.
            networkMigrationEntity.id = data.id
            updateIntoNetworkMigration(networkMigrationEntity).toLong()
        }
    }

    private suspend fun insertIntoNetworkMigration(networkMigrationEntity: NetworkMigrationEntity): Long {
        Log.d(TAG, "insertIntoNetworkMigration() : $networkMigrationEntity")
        return networkMigrationDao.insert(networkMigrationEntity)
    }

    private suspend fun updateIntoNetworkMigration(networkMigrationEntity: NetworkMigrationEntity): Int {
        Log.d(TAG, "updateIntoNetworkMigration() : $networkMigrationEntity")
        return networkMigrationDao.update(networkMigrationEntity);
    }

    suspend fun deleteFromNetworkMigration(networkMigrationEntity: NetworkMigrationEntity): Int {
        Log.d(TAG, "deleteFromNetworkMigration() : $networkMigrationEntity")
        return networkMigrationDao.delete(networkMigrationEntity)
    }

    suspend fun getNetworkMigration(): NetworkMigrationEntity? {
        Log.d(TAG, "getNetworkMigration()")
        return networkMigrationDao.getNetworkMigration()
    }

    suspend fun updateTokenMigrationStatus(status: Boolean): Long {
        Log.d(TAG, "updateTokenMigrationStatus()")
        // Falling back to a new entity with defaults means the first flag ever set creates the
        // record; later calls reuse it, so settings, sync and db_migration keep their stored
        // values.
        val data = getNetworkMigration() ?: NetworkMigrationEntity()
        data?.token = (if (status) 1 else 0)
        return insertOrUpdateNetworkMigration(data)
    }

    suspend fun isTokenMigrationDone():Boolean{
        Log.d(TAG, "isTokenMigrationDone()")
        // As with the local checks, a missing record, a null token or any value other than 1 gives
        // false.
        val data = networkMigrationDao?.getNetworkMigration()
        return data?.token?.let { it == 1 } ?: run {
            //if data is null, then return false
            false
        }
    }

    suspend fun updateSettingsMigrationStatus(status: Boolean): Long {
        Log.d(TAG, "updateSettingsMigrationStatus()")
        // Only settings changes here; the record is fetched again inside
        // insertOrUpdateNetworkMigration before it is written.
        val data = getNetworkMigration() ?: NetworkMigrationEntity()
        data?.settings = (if (status) 1 else 0)
        return insertOrUpdateNetworkMigration(data)
    }

    suspend fun isSettingsMigrationDone():Boolean{
        Log.d(TAG, "isSettingsMigrationDone()")
        // True only when the stored settings value is exactly 1.
        val data = networkMigrationDao?.getNetworkMigration()
        return data?.settings?.let { it == 1 } ?: run {
            //if data is null, then return false
            false
        }
    }

    suspend fun updateSyncMigrationStatus(status: Boolean): Long {
        Log.d(TAG, "updateSyncMigrationStatus()")
        // Only the sync flag changes; when no record exists yet, this call creates it.
        val data = getNetworkMigration() ?: NetworkMigrationEntity()
        data?.sync = (if (status) 1 else 0)
        return insertOrUpdateNetworkMigration(data)
    }
    suspend fun isSyncMigrationDone():Boolean{
        Log.d(TAG, "isSyncMigrationDone()")
        val data = networkMigrationDao?.getNetworkMigration()
        // True only when the stored sync value is exactly 1.
        return data?.sync?.let { it == 1 } ?: run {
            //if data is null, then return false
            false
        }
    }

    suspend fun updateDbMigrationStatus(status: Boolean): Long {
        Log.d(TAG, "updateDbMigrationStatus()")
        // Only db_migration changes; the other three network flags keep their stored values.
        val data = getNetworkMigration() ?: NetworkMigrationEntity()
        data?.db_migration = (if (status) 1 else 0)
        return insertOrUpdateNetworkMigration(data)
    }
    suspend fun isDbMigrationDone():Boolean{
        Log.d(TAG, "isDbMigrationDone()")
        val data = networkMigrationDao?.getNetworkMigration()
        // True only when the stored db_migration value is exactly 1; a missing record gives false.
        return data?.db_migration?.let { it == 1 } ?: run {
            //if data is null, then return false
            false
        }
    }

}
