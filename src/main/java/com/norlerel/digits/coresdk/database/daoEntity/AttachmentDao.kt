/*
 * Maps the attachment table to coroutine-friendly reads and writes, keyed either by the row's _id
 * or by the owning messageId. Inserts replace conflicting rows, and the update queries each change
 * one column, either for one attachment or across a set of messages or statuses. Writes return
 * affected-row counts, or new row ids for inserts, and getAllAttachment is the only method
 * returning a Flow instead of suspending.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface AttachmentDao {
    @Transaction
    @Query("SELECT * FROM attachment WHERE _id = :attachmentId")
    suspend fun getAttachmentById(attachmentId:Int): AttachmentEntity

    /**
     * With REPLACE, a row whose key already exists is deleted and the new one inserted, and the
     * returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(attachmentEntity:AttachmentEntity): Long

    /**
     * The returned ids follow the order of the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(attachmentEntity: List<AttachmentEntity>): List<Long>

    /**
     * Matches the row by the entity's primary key, so a result of 0 means no row had that key.
     */
    @Update
    suspend fun update(attachmentEntity: AttachmentEntity): Int

    @Query("SELECT * FROM attachment WHERE messageId = :messageId")
    suspend fun getAttachmentByMessageId(messageId:Int): AttachmentEntity

    @Query("DELETE FROM attachment WHERE messageId = :messageId")
    suspend fun deleteAttachmentByMessageId(messageId: Int): Int

    @Query("DELETE FROM attachment WHERE _id = :attachmentId")
    suspend fun deleteAttachmentById(attachmentId: Int): Int

    @Query("SELECT * FROM attachment WHERE messageId IN (:messageIdList)")
    suspend fun getAttachmentsByMessageIds(messageIdList: List<Int>): List<AttachmentEntity>

    @Transaction
    @Query("UPDATE attachment SET fileStatus = :status WHERE _id = :attachmentId")
    suspend fun updateFileStatus(attachmentId: Int,status : Int): Int

    @Transaction
    @Query("UPDATE attachment SET fileUploadPercentage = :fileUploadProgress WHERE _id = :attachmentId")
    suspend fun updateFileUploadPercentage(attachmentId: Int,fileUploadProgress: Int): Int

    /**
     * Every attachment of the listed messages gets the same percentage.
     */
    @Transaction
    @Query("UPDATE attachment SET fileUploadPercentage = :percentage WHERE messageId IN (:messageEntryIds)")
    suspend fun resetAllFileUploadPercentage(messageEntryIds: List<Int>,percentage: Int): Int

    @Transaction
    @Query("UPDATE attachment SET fileStatus = :fileStatus WHERE messageId IN (:messageIds)")
    suspend fun resetBulkFileStatus(messageIds: List<Int>, fileStatus:Int): Int

    /**
     * Selects rows by their current status, not by id: resetFileStatus(listOf(1, 2), 0) moves
     * every row with status 1 or 2 to 0, and an empty list changes nothing.
     */
    @Transaction
    @Query("UPDATE attachment SET fileStatus = :fileStatus WHERE fileStatus IN (:fileStatusList)")
    suspend fun resetFileStatus(fileStatusList: List<Int>, fileStatus:Int): Int

    /**
     * In SQL, an equality test against a null fileUrl is never true, so passing null matches no
     * row.
     */
    @Query("SELECT * FROM attachment WHERE messageId = :messageId AND mStoreFileUrl = :fileUrl")
    suspend fun getAttachment(messageId:Int, fileUrl: String?): AttachmentEntity

    /**
     * This re-emits on every change to the attachment table. Ordering by id keeps attachments in
     * insertion order.
     */
    @Query("SELECT * FROM attachment WHERE messageId = :msgId ORDER BY _id ASC")
    fun getAllAttachment(msgId:Int): Flow<List<AttachmentEntity>>

    @Transaction
    @Query("SELECT * FROM attachment WHERE messageId = :msgId AND contentType = :contentType AND previewURLIndex = :urlIndex")
    suspend fun getPreviewData(msgId:Int,contentType: Int,urlIndex:Int): AttachmentEntity
}
