/*
 * Wraps LinesDao, taken from the given DataBaseProvider, with the operations on stored phone
 * lines. Each method logs its call through SdkLog and then hands off to one DAO method, except
 * insertOrUpdateData and updateDeviceLine. The Flow queries return live streams, while the suspend
 * methods each return a single result. insertOrUpdateData reads a line by msisdn before choosing
 * between insert and update. updateDeviceLine takes one snapshot of all lines and rewrites the
 * device-line flag one row at a time.
 */
package com.norlerel.digits.coresdk.database.repository

import android.telephony.PhoneNumberUtils

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.LinesDao
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.RingtoneEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

class LinesRepository(dbProvider: DataBaseProvider) {
    private val TAG = "LinesRepository"
    /**
     * Fetched once at construction and shared by every method, so all calls go through the same
     * DAO instance.
     */
    private val linesDao: LinesDao = dbProvider.linesDao()

    suspend fun insertData(linesEntity: LinesEntity): Long {
        SdkLog.d(TAG, "insertData() : $linesEntity")
        return linesDao.insert(linesEntity)
    }


    suspend fun insertOrUpdateData(linesEntity: LinesEntity): Long {
        SdkLog.d(TAG, "insertOrUpdateData() : $linesEntity")
        val msisdn = linesEntity.msisdn
        // The entity's msisdn is used as the lookup key, so a row is updated only when getLineById
        // finds a row for that exact msisdn. The return value mixes two meanings: the DAO insert
        // result on the insert path, or the update row count widened to Long on the update path.
        val result: LinesEntity? = linesDao.getLineById(msisdn)
        if (result == null) {
            // Insert
            return insertData(linesEntity)
        } else {
            // Update
            return updateData(linesEntity).toLong()
        }
    }

    suspend fun deleteData(linesEntity: LinesEntity): Int {
        SdkLog.d(TAG, "deleteData() : $linesEntity")
        return linesDao.delete(linesEntity)
    }

    suspend fun deleteAll(): Int {
        SdkLog.d(TAG, "deleteAll()")
        return linesDao.deleteAll()
    }

    suspend fun updateData(linesEntity: LinesEntity): Int {
        SdkLog.d(TAG, "updateData() : $linesEntity")
        return linesDao.update(linesEntity)
    }

    suspend fun updateRingtoneByLine(
        ringtoneName: String,
        ringtoneURI: String,
        lineId: String
    ): Int {
        SdkLog.d(TAG, "updateRingtoneByLine() : $ringtoneName  $ringtoneURI  $lineId")
        return linesDao.updateRingtonebyLine(ringtoneName, ringtoneURI, lineId)
    }

    fun getAllLines(): Flow<List<LinesEntity>> {
        SdkLog.d(TAG, "getAllLines()")
        return linesDao.getAllLines()
    }

    fun getAllLinesExceptDeviceLine(): Flow<List<LinesEntity>> {
        SdkLog.d(TAG, "getAllLinesExceptDeviceLine()")
        return linesDao.getAllLinesExceptDeviceLine()
    }


    suspend fun getLineById(lineId: String): LinesEntity? {
        // The lineId is passed through LoggingMaskUtil.maskMsisdn together with
        // Logger.isDebugBuild(), so the logged form of the number depends on the build type.
        SdkLog.d(TAG, "getLinesById() : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        return linesDao.getLineById(lineId)
    }

    suspend fun getRingTonebyLine(lineId: String): RingtoneEntity? {
        SdkLog.d(TAG, "getRingTonebyLine() : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        return linesDao.getRingTonebyLine(lineId)
    }

    suspend fun getRegisteredLines(): List<LinesEntity> {
        SdkLog.d(TAG, "getRegisteredLines()")
        return linesDao.getRegisteredLines()
    }

    suspend fun getRegisteredLineIds(): List<String> {
        SdkLog.d(TAG, "getRegisteredLineIds()")
        return linesDao.getRegisteredLineIds()
    }

    suspend fun getDeviceLine(): LinesEntity? {
        SdkLog.d(TAG, "getRegisteredLines()")
        return linesDao.getDeviceLine()
    }

    suspend fun getToBeCorrectedMSISDN(): List<String> {
        SdkLog.d(TAG, "getToBeCorrectedMSISDN()")
        return linesDao.getToBeCorrectedMSISDN()
    }

    suspend fun resetLocationAndLineStatus(lineId: String): Int {
        SdkLog.d(TAG, "resetLocationAndLineStatus() : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        // Writes an empty string and the value 1 for the given lineId, and returns the DAO's Int
        // result.
        return linesDao.updateLocationAndLineStatus(
            "",
            1, lineId
        )
    }

    suspend fun resetLineRegStatusOnLogout() {
        SdkLog.d(TAG, "resetLineRegStatusOnLogout()")
        return linesDao.resetLineRegStatusOnLogout()
    }

    suspend fun resetLineDndProgressStatusOnLaunch() {
        SdkLog.d(TAG, "resetLineDndProgressStatusOnLaunch()")
        return linesDao.resetLineDndProgressStatusOnLaunch()
    }

    suspend fun getRegisteredLinesExceptDeviceLine(): List<LinesEntity> {
        SdkLog.d(TAG, "getRegisteredLinesExceptDeviceLine()")
        return linesDao.getRegisteredLinesExceptDeviceLine()
    }

    /*
    * Clears the device-line flag on all lines, then sets it on the lines matching deviceLine
    * */
    suspend fun updateDeviceLine(deviceLine: String) {
        SdkLog.d(TAG, "updateDeviceLine()")
        // firstOrNull collects only the first emitted list and then stops listening. If the flow
        // ends without emitting, lines is null and no flag changes.
        val lines = getAllLines().firstOrNull()
        // The clearing pass runs first, so any matching line that already had the flag is cleared
        // and then set again. For example, with A flagged and B matching, A ends at 0 and B at 1.
        lines?.filter {
            it.isDeviceLine == 1
        }?.forEach { linesEntity ->
            linesEntity.apply {
                isDeviceLine = 0
                // Each row is saved by its own updateData call, so the flag changes are written
                // one by one.
                updateData(this)
            }
        }
        lines?.filter {
            // Compares the values as phone numbers instead of by exact string equality, and every
            // line that matches gets the flag.
            PhoneNumberUtils.compare(deviceLine, it.msisdn)
        }?.forEach { linesEntity ->
            linesEntity.apply {
                isDeviceLine = 1
                updateData(this)
            }
        }
    }

    suspend fun updateServerData(
        lineMSISDN: String, serverUrl: String, serverData: String,
        locationStatus: Int
    ): Int {
        SdkLog.d(TAG, "updateServerData()")
        // All four values go to the DAO in one call, and its Int result is returned unchanged.
        return linesDao.updateServerData(lineMSISDN, serverUrl, serverData, locationStatus)
    }
}
