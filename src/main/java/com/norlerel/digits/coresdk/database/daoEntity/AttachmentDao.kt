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
    @Query("SELECT * FROM AttachmentEntity WHERE id = :attachmentId")
    suspend fun getAttachmentById(attachmentId:Int): AttachmentEntity

    /**
     * REPLACE deletes any row with a clashing key and inserts this one, so columns left unset here
     * are lost. Returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(attachmentEntity:AttachmentEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(attachmentEntity: List<AttachmentEntity>): List<Long>

    /**
     * Matches on primary key and returns 0 when no row has it.
     */
    @Update
    suspend fun update(attachmentEntity: AttachmentEntity): Int

    /**
     * Only one entity comes back, even when a message has several attachments.
     */
    @Query("SELECT * FROM AttachmentEntity WHERE message_id = :messageId")
    suspend fun getAttachmentByMessageId(messageId:Int): AttachmentEntity

    @Query("DELETE FROM AttachmentEntity WHERE message_id = :messageId")
    suspend fun deleteAttachmentByMessageId(messageId: Int): Int

    @Query("DELETE FROM AttachmentEntity WHERE id = :attachmentId")
    suspend fun deleteAttachmentById(attachmentId: Int): Int

    /**
     * An empty list matches no rows. A very long list can exceed SQLite's bound-parameter limit.
     */
    @Query("SELECT * FROM AttachmentEntity WHERE message_id IN (:messageIdList)")
    suspend fun getAttachmentsByMessageIds(messageIdList: List<Int>): List<AttachmentEntity>

    @Transaction
    @Query("UPDATE AttachmentEntity SET fileStatus = :status WHERE id = :attachmentId")
    suspend fun updateFileStatus(attachmentId: Int,status : Int): Int

    @Transaction
    @Query("UPDATE AttachmentEntity SET fileUploadProgress = :fileUploadProgress WHERE id = :attachmentId")
    suspend fun updateFileUploadPercentage(attachmentId: Int,fileUploadProgress: Int): Int

    @Transaction
    @Query("UPDATE AttachmentEntity SET fileUploadProgress = :percentage WHERE message_id IN (:messageEntryIds)")
    suspend fun resetAllFileUploadPercentage(messageEntryIds: List<Int>,percentage: Int): Int

    @Transaction
    @Query("UPDATE AttachmentEntity SET fileStatus = :fileStatus WHERE message_id IN (:messageIds)")
    suspend fun resetBulkFileStatus(messageIds: List<Int>, fileStatus:Int): Int

    /**
     * This touches every attachment whose status is in the list, across all messages.
     */
    @Transaction
    @Query("UPDATE AttachmentEntity SET fileStatus = :fileStatus WHERE fileStatus IN (:fileStatusList)")
    suspend fun resetFileStatus(fileStatusList: List<Int>, fileStatus:Int): Int

    @Query("SELECT * FROM AttachmentEntity WHERE message_id = :messageId AND fileUrl = :fileUrl")
    suspend fun getAttachment(messageId:Int, fileUrl: String): AttachmentEntity

    /**
     * This re-emits on every change to AttachmentEntity. Ordering by id keeps attachments in
     * insertion order.
     */
    @Query("SELECT * FROM AttachmentEntity WHERE message_id = :msgId ORDER BY id ASC")
    fun getAllAttachment(msgId:Int): Flow<List<AttachmentEntity>>

    @Transaction
    @Query("SELECT * FROM AttachmentEntity WHERE message_id = :msgId AND contentType = :contentType AND fileStatus = :urlIndex")
    suspend fun getPreviewData(msgId:Int,contentType: Int,urlIndex:Int): AttachmentEntity
}
