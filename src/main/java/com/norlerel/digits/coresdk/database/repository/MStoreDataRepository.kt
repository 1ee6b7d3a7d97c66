/*
 * Wraps the store-data DAO with debug logging and treats a lineId and folderName pair as the
 * lookup key for a row. The write helpers first query that pair to choose between inserting and
 * updating. getOrCreateMstoreData and insertOrUpdateMstoreData therefore handle a row that may
 * already exist, while insertMstoreData does not check first. Line ids are masked in most log
 * lines, but whole entities and folder names are logged as they are.
 */
package com.norlerel.digits.coresdk.database.repository

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataDao
import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

class MStoreDataRepository(dbProvider: DataBaseProvider) {
    private val TAG = "MStoreDataRepository"
    private val mstoreDao = dbProvider.mstoreDataDao()

    /**
     * Returns the stored row if there is one, or inserts a new one. A new entity is given the row
     * id that the insert returned, narrowed to Int, so callers can later update or delete it.
     */
    suspend fun getOrCreateMstoreData(lineId: String, folderName: String): MStoreDataEntity {
        SdkLog.d(TAG, "getOrCreateMstoreData() : lineId ${LoggingMaskUtil.maskText(lineId, Logger.isDebugBuild())} folderName${folderName}")
        val mStoreData = mstoreDao.getMstoreData(lineId, folderName)
        if (mStoreData != null) {
            return mStoreData
        } else {
            val mStoreDataEntity = MStoreDataEntity(lineId = lineId, folderName = folderName)
            val insertId = insertMstoreData(mStoreDataEntity)
            mStoreDataEntity.id = insertId.toInt()
            return mStoreDataEntity
        }
    }

    suspend fun insertMstoreData(mStoreDataEntity: MStoreDataEntity): Long{
        SdkLog.d(TAG,"insertData() : $mStoreDataEntity")
        return mstoreDao.insert(mStoreDataEntity)
    }

    /**
     * Returns the update count, widened to Long, when a row with the entity's lineId and
     * folderName exists, and the insert's row id otherwise, so what the number means depends on
     * which branch ran.
     */
    suspend fun insertOrUpdateMstoreData(mStoreDataEntity: MStoreDataEntity): Long {
        SdkLog.d(TAG,"insertOrUpdateData() : $mStoreDataEntity")
        val mStoreData= mstoreDao.getMstoreData(mStoreDataEntity.lineId, mStoreDataEntity.folderName)
        return if (mStoreData != null) {
            updateMstoreData(mStoreDataEntity).toLong()
        } else {
            insertMstoreData(mStoreDataEntity)
        }
    }

    suspend fun deleteMstoreData(mStoreDataEntity: MStoreDataEntity): Int{
        SdkLog.d(TAG,"deleteData() : $mStoreDataEntity")
        return mstoreDao.delete(mStoreDataEntity)
    }

    suspend fun updateMstoreData(mStoreDataEntity: MStoreDataEntity): Int{
        SdkLog.d(TAG,"updateData() : $mStoreDataEntity")
        return mstoreDao.update(mStoreDataEntity)
    }

    suspend fun getMstoreDataByLineId(lineId: String, folderName: String): MStoreDataEntity? {
        SdkLog.d(TAG,"getMstoreDataByLineId() : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        return mstoreDao.getMstoreData(lineId, folderName)
    }

    /**
     * True when the DAO returns at least one full-sync-completed row for any given line; the whole
     * list is masked as one string in the log.
     */
    suspend fun isAnyFullSyncCompletedForTheseLines(lines: List<String>): Boolean {
        SdkLog.d(TAG,"isAnyFullSyncCompletedForTheseLines() : ${LoggingMaskUtil.maskMsisdn(lines.toString(), Logger.isDebugBuild())}")
        return mstoreDao.getFullSyncCompletedMstoreData(lines).isNotEmpty()
    }

    suspend fun deleteMstoreDataByLineId(lineId: String){
        SdkLog.d(TAG,"deleteMstoreDataByLineId() : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        mstoreDao.deleteMstoreDataByLineId(lineId)
    }

    /**
     * Looks up by folder name alone, unlike getMstoreDataByLineId, and returns one row or null.
     */
    suspend fun getMstoreDataByFolderName(folderName: String): MStoreDataEntity? {
        SdkLog.d(TAG,"getMstoreDataByFolderName() : $folderName")
        return mstoreDao.getMstoreData(folderName)
    }

    suspend fun deleteMstoreDataByFolderName(folderName: String): Int{
        SdkLog.d(TAG,"deleteMstoreDataByFolderName() : $folderName")
        return mstoreDao.deleteMstoreDataByFolderName(folderName)
    }

    suspend fun updateMStoreTimeStamp(folderName: String, timeStamp: Long){
        SdkLog.d(TAG,"updateMstoreTimeStamp() : $folderName")
        mstoreDao.updateMstoreTimeStamp(folderName, timeStamp)
    }
    /**
     * Takes no arguments, so the DAO query alone decides which rows are marked; unlike the other
     * methods, this one is not logged.
     */
    suspend fun markFullSyncComplete() {
        mstoreDao.markFullSyncComplete()
    }
}
