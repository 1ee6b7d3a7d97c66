package com.norlerel.digits.coresdk.database.daoEntity

import android.database.sqlite.SQLiteException
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.flow.Flow

/**
 * To get participant information from participant table.
 */
@Dao
interface ParticipantsDao {

    /**
     * To get all participants from participant table.
     */
    @Query("SELECT * FROM ${ParticipantsEntity.TABLE_NAME}")
    fun getAll(): Flow<List<ParticipantsEntity>>

    /**
     * To get participant from participant table.
     * @param participantIdList contains id of participants.
     */
    @Query("SELECT * FROM ${ParticipantsEntity.TABLE_NAME} WHERE _id IN (:participantIdList)")
    fun getParticipantByIdList(participantIdList: List<Int>): Flow<List<ParticipantsEntity>>

    /**
     * To get participant from participant table.
     *
     * @param participantId contains id of participant entity
     */
    @Query("SELECT * FROM ${ParticipantsEntity.TABLE_NAME} WHERE _id = :participantId")
    suspend fun getParticipantById(participantId: Int): ParticipantsEntity?

    @Query("SELECT * FROM ${ParticipantsEntity.TABLE_NAME} " +
           "WHERE CASE INSTR(recipientNumber, '@') WHEN 0 THEN " +
           "RTRIM(recipientNumber, substr(recipientNumber, -10)) = :participantNumber " +
           "ELSE recipientNumber = :participantNumber END")
    /**
     * Looks up one participant by number. If the stored number has no '@', RTRIM strips from its
     * right end every character that also appears in its last ten characters, and the rest is
     * compared with participantNumber. A stored number with '@' must equal participantNumber
     * exactly. If several rows match, Room returns the first; if none match, it returns null.
     */
    suspend fun getParticipantByNumber(participantNumber: String): ParticipantsEntity?

    @Query("SELECT * FROM ${ParticipantsEntity.TABLE_NAME} WHERE recipientNumber IN (:participantNumbers)")
    suspend fun getParticipantListByNumbers(participantNumbers: ArrayList<String>): List<ParticipantsEntity>

    /**
     * Room expands participantIds into one bound placeholder per element, so ids are passed as
     * parameters, not spliced into the SQL. An empty list matches no rows, and ids with no row are
     * simply absent from the result.
     */
    @Query("SELECT * FROM ${ParticipantsEntity.TABLE_NAME} WHERE _id in (:participantIds)")
    suspend fun getParticipantListByIds(participantIds: ArrayList<Long>): List<ParticipantsEntity>

    /**
     * Runs the given raw query and returns the matching participants.
     */
    @RawQuery(observedEntities = [ParticipantsEntity::class])
    suspend fun getParticipantListByNumbers(query: SupportSQLiteQuery): List<ParticipantsEntity>

    /**
     * Runs the given raw query and returns the matching participant.
     */
    @Throws(SQLiteException::class)
    @RawQuery(observedEntities = [ParticipantsEntity::class])
    fun getParticipantsByNumber(query: SupportSQLiteQuery): ParticipantsEntity?

    /**
     * To insert participant list in database
     *
     * @param participants group participants
     * @return participants insert id
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(participants: List<ParticipantsEntity>): List<Long>

    /**
     * To insert participant in database
     *
     * @param participantsEntity participant
     * @return participants insert id
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(participantsEntity: ParticipantsEntity): Long

    /**
     * To update participant in database
     *
     * @param participantsEntity participant
     * @return participants updated rows
     */
    @Update
    suspend fun update(participantsEntity: ParticipantsEntity): Int

    /**
     * To remove participant only
     *
     * @param participantsEntity participant
     * @return participants deleted rows
     */
    @Delete
    suspend fun delete(participantsEntity: ParticipantsEntity): Int

    /**
     * Delete all participants from table
     *
     */
    @Query("DELETE FROM ${ParticipantsEntity.TABLE_NAME}")
    suspend fun deleteAll()

    @Query("UPDATE ${ParticipantsEntity.TABLE_NAME} SET " +
           "recipientContactName = :recipientContactName, " +
           "recipientContactPhoto = :recipientContactPhoto, " +
           "recipientNumberType = :recipientNumberType, " +
           "contactID = :contactId, " +
           "contact_modified_time = :contactModifiedTime, " +
           "recipient_number_label = :recipientNumberLabel, " +
           "text_avatar = :textAvatar, " +
           "photo_modified_time = :photoModifiedTime " +
           "WHERE _id = :participantId")
    /**
     * A null argument writes SQL NULL into its column rather than keeping the stored value.
     */
    suspend fun updateParticipantContactDetails(participantId: Int,
                                        recipientContactName:String?,
                                        recipientContactPhoto: String?,
                                        recipientNumberType: String?,
                                        contactId: String?,
                                        contactModifiedTime: String?,
                                        recipientNumberLabel: String?,
                                        textAvatar: String?,
                                        photoModifiedTime: String?) : Int

}
