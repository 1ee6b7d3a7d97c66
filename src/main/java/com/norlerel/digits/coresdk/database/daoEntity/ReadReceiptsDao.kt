/*
 * Room data-access interface for per-recipient delivery and read receipts, keyed by message id and
 * recipient number. The single-row lookups return the whole receipt, the status queries return
 * lists of receipts for one message, and the last two return only recipient numbers whose flag is
 * 1. Column names come from the ReadReceiptsEntity contract constants, so they stay in step with
 * the table definition.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface ReadReceiptsDao {

    /**
     * Same query as getReadReceiptsById, but the return type is declared non-null.
     */
    @Query("SELECT * FROM ${ReadReceiptsEntity.TABLE_NAME} " +
            "WHERE ${ReadReceiptsEntity._ID} = :id")
    suspend fun getParticipant(id: Int): ReadReceiptsEntity

    /**
     * The lineId argument is matched against the recipient number column, so a lookup needs both
     * the message and the recipient's number.
     */
    @Query("SELECT * FROM ${ReadReceiptsEntity.TABLE_NAME} " +
            "WHERE ${ReadReceiptsEntity.MESSAGE_ID} = :messageId AND ${ReadReceiptsEntity.RECIPIENT_NUMBER} = :lineId")
    suspend fun getReadReceiptsByMessageId(messageId: Int, lineId: String): ReadReceiptsEntity?

    @Query("SELECT * FROM ${ReadReceiptsEntity.TABLE_NAME} " +
            "WHERE ${ReadReceiptsEntity._ID} = :id")
    suspend fun getReadReceiptsById(id: Int): ReadReceiptsEntity?

    @Insert
    suspend fun insert(readReceiptsEntity: ReadReceiptsEntity): Long

    @Insert
    suspend fun insertAll(readReceiptsEntity: List<ReadReceiptsEntity>): List<Long>

    @Update
    suspend fun update(readReceiptsEntity: ReadReceiptsEntity): Int

    @Delete
    suspend fun delete(readReceiptsEntity: ReadReceiptsEntity): Int

    /**
     * The status value is compared directly with the delivered column, so passing 1 returns the
     * delivered receipts and 0 returns the pending ones.
     */
    @Query("SELECT * FROM ${ReadReceiptsEntity.TABLE_NAME} " +
            "WHERE ${ReadReceiptsEntity.MESSAGE_ID} = :messageId AND ${ReadReceiptsEntity.DELIVERED} = :status")
    suspend fun getReadReceiptsByDeliveryStatus(messageId: Int, status: Int): List<ReadReceiptsEntity>

    /**
     * Same as the delivery query but filters on the read column.
     */
    @Query("SELECT * FROM ${ReadReceiptsEntity.TABLE_NAME} " +
            "WHERE ${ReadReceiptsEntity.MESSAGE_ID} = :messageId AND ${ReadReceiptsEntity.READ} = :status")
    suspend fun getReadReceiptsByDisPlayStatus(messageId: Int, status: Int): List<ReadReceiptsEntity>

    /**
     * The leading space in " AND" is what separates the literal 1 from the next clause once the
     * strings are concatenated.
     */
    @Query("SELECT ${ReadReceiptsEntity.RECIPIENT_NUMBER} " +
            "FROM ${ReadReceiptsEntity.TABLE_NAME} " +
            "WHERE ${ReadReceiptsEntity.DELIVERED} = 1" +
            " AND ${ReadReceiptsEntity.MESSAGE_ID} = :messageId")
    suspend fun getDeliveryReportedRecipients(messageId: Int): List<String>

    @Query("SELECT ${ReadReceiptsEntity.RECIPIENT_NUMBER} " +
            "FROM ${ReadReceiptsEntity.TABLE_NAME} " +
            "WHERE ${ReadReceiptsEntity.READ} = 1" +
            " AND ${ReadReceiptsEntity.MESSAGE_ID} = :messageId")
    suspend fun getDisplayReportedRecipients(messageId: Int): List<String>
}
