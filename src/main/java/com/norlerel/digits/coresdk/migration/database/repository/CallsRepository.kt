/*
 * Passes call-log, voicemail and greeting migration queries through to two DAOs obtained once from
 * a CallsDbProvider. Every method is a suspend pass-through that returns the DAO result unchanged.
 * Reads are keyed by line id, and updates are keyed by row id, date or line id.
 */
package com.norlerel.digits.coresdk.migration.database.repository

import com.norlerel.digits.coresdk.migration.database.daoEntity.CallsDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.CallsEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.GreetingsDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.GreetingsEntity
import com.norlerel.digits.coresdk.migration.database.provider.CallsDbProvider

class CallsRepository(
    dbProvider: CallsDbProvider
) {

    private val callsDao: CallsDao
    private val greetingsDao: GreetingsDao

    init {
        // Both DAOs are fetched once at construction. The !! makes construction throw a
        // NullPointerException if the provider returns null for either DAO, so no later method
        // needs a null check.
        callsDao = dbProvider.callsDao()!!
        greetingsDao = dbProvider.greetingsDao()!!
    }

    suspend fun insert(callsEntity: CallsEntity): Long {
        return callsDao.insert(callsEntity)
    }

    suspend fun insertAll(callsEntity: List<CallsEntity>) {
        callsDao.insertAll(callsEntity)
    }

    suspend fun getUnMigratedCallLogs(lineId: String): List<CallsEntity> {
        return callsDao.getUnMigratedCallLogs(lineId)
    }

    suspend fun updateCallLog(date: Long) {
        return callsDao.updateCallLogs(date)
    }

    suspend fun bulkUpdateCallLogs(date: Long) {
        return callsDao.bulkUpdateCallLogs(date)
    }

    /**
     * Marks a single row by its Int id, unlike the neighbouring updates, which select rows by date
     * or line id.
     */
    suspend fun updateMigratedData(id: Int) {
        return callsDao.updateMigratedData(id)
    }

    suspend fun updateAllMigratedVMForLine(lineId: String) {
        return callsDao.updateAllMigratedVMForLine(lineId)
    }

    suspend fun getUnMigratedVoicemails(lineId: String): List<CallsEntity> {
        return callsDao.getUnMigratedVoicemails(lineId)
    }

    suspend fun updateVoicemail(date: Long) {
        return callsDao.updateVoicemail(date)
    }

    suspend fun bulkUpdateVoicemails(date: Long) {
        return callsDao.bulkUpdateVoicemails(date)
    }

    suspend fun getUnMigratedGreetings(lineId: String): List<GreetingsEntity> {
        return greetingsDao.getUnMigratedGreetings(lineId)
    }

    /**
     * Unlike the call-log and voicemail bulk updates, the greeting bulk update is scoped to a line
     * as well as a date.
     */
    suspend fun bulkUpdateGreetings(date: Long, lineId: String) {
        return greetingsDao.bulkUpdateGreetings(date, lineId)
    }

    suspend fun updateMigratedGreeting(lineId: String) {
        return greetingsDao.updateMigratedGreeting(lineId)
    }
}
