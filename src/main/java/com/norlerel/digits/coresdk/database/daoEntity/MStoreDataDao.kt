package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Room DAO for the per-line MStore cursor rows in MStoreDataEntity.TABLE_NAME.
 */
@Dao
interface MStoreDataDao {

    /**
     * inserts line MStore data
     */
    @Insert
    suspend fun insert(mstoreDataEntity: MStoreDataEntity): Long

    /**
     *  updates line MStore data
     */
    @Update
    suspend fun update(mstoreDataEntity: MStoreDataEntity): Int

    /**
     *  deletes line MStore data
     */
    @Delete
    suspend fun delete(mstoreDataEntity: MStoreDataEntity): Int

    /**
     * fetches MStore data by folder name and line ID
     */
    @Query(
        "SELECT * FROM " + MStoreDataEntity.TABLE_NAME + " WHERE " +
                 MStoreDataEntity.FOLDER_NAME + "=:folderName AND " + MStoreDataEntity.LINE_ID + "=:lineId" +
            " LIMIT 1"
    )
    /**
     * Returns at most one row for this folder and line, or null when absent.
     */
    suspend fun getMstoreData(lineId: String, folderName: String?): MStoreDataEntity?

    /**
     * fetches MStore data by folder name
     */
    @Query(
        "SELECT * FROM " + MStoreDataEntity.TABLE_NAME + " WHERE " +
                 MStoreDataEntity.FOLDER_NAME + "=:folderName" +
                " LIMIT 1"
    )
    /**
     * Ignores the line. When several lines hold this folder, LIMIT 1 without ORDER BY may return
     * any one of them.
     */
    suspend fun getMstoreData(folderName: String): MStoreDataEntity?

    /**
     * updates MStore cursor timestamp
     */
    @Query(
        "UPDATE " + MStoreDataEntity.TABLE_NAME + " SET " + MStoreDataEntity.CURSOR_TIMESTAMP + " = :timeStamp WHERE " + MStoreDataEntity.FOLDER_NAME + "=:folderName "
    )
    /**
     * Writes the timestamp to every row with this folder name, across all lines.
     */
    suspend fun updateMstoreTimeStamp(folderName: String, timeStamp: Long)

    /**
     * deletes MSTORE cursor by folder name
     */
    @Query(
        "DELETE FROM " + MStoreDataEntity.TABLE_NAME + " WHERE " + MStoreDataEntity.FOLDER_NAME + "=:folderName "
    )
    /**
     * Removes the folder's rows for all lines and returns how many were removed.
     */
    suspend fun deleteMstoreDataByFolderName(folderName: String): Int

    /**
     * fetches MSTORE cursors where the fullsync is done or in progress by DN list
     */
    @Query(
        "SELECT * FROM " + MStoreDataEntity.TABLE_NAME + " WHERE (" +

                MStoreDataEntity.LINE_ID + " in (:lineIds) AND " + MStoreDataEntity.FULL_SYNC_COMPLETE + " IN (2,3)) OR (" +
                MStoreDataEntity.LINE_ID + " in (:lineIds) AND " + MStoreDataEntity.FULL_SYNC_COMPLETE + " IN (3))"
            +
            " ORDER BY " + MStoreDataEntity._ID
    )
    /**
     * Rows come back in _id order.
     */
    suspend fun getFullSyncCompletedMstoreData(lineIds: List<String>): List<MStoreDataEntity>

    /**
     * mark MSTORE sync complete for all lines
     */
    @Query(
        "UPDATE " + MStoreDataEntity.TABLE_NAME + " SET " + MStoreDataEntity.FULL_SYNC_COMPLETE + " = 3"
    )
    /**
     * Sets 3 on every row, so every row then matches the 2-or-3 filter of
     * getFullSyncCompletedMstoreData.
     */
    suspend fun markFullSyncComplete()

    /**
     * deletes all MSTORE cursors for line ID
     */
    @Query(
        "DELETE FROM " + MStoreDataEntity.TABLE_NAME + " WHERE " + MStoreDataEntity.LINE_ID + "=:lineId "
    )
    suspend fun deleteMstoreDataByLineId(lineId: String)

}
