/*
 * Room DAO for voice_mail_data. Lists and single voicemails are read as Flows by number or object
 * id, and suspend calls insert, delete and update flags, file names and download state. The
 * FAILED/NEW queries pick the rows whose audio still has to be fetched, and the file-update
 * methods record the result. IGNORE inserts skip rows that hit a unique constraint such as the
 * object_id index, while ABORT inserts fail the whole call.
 */
package com.valsaro.android.sdk.vvm.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
internal interface VoicemailDao {
    @Query("SELECT * FROM voice_mail_data where msisdn = :msisdn order by date desc")
    fun getVoiceMails(msisdn: String): Flow<List<Voicemail>>

    /**
     * Dates are compared as text, so "oldest" is the smallest date string; the result is null when
     * the number has no rows.
     */
    @Query("SELECT DISTINCT date FROM voice_mail_data where msisdn = :msisdn ORDER BY date ASC LIMIT 1")
    suspend fun getOldestDate(msisdn: String): String?

    @Query("SELECT * from voice_mail_data WHERE msisdn IN (:msisdns) order by date desc")
    fun getVoicemailsForMsisdns(msisdns: List<String>): Flow<List<Voicemail>>

    /**
     * Example: order 'desc' sorts newest first and 'asc' oldest first. Any other order with
     * sortCriteria 'date' falls through to an ascending date sort, and with neither, the row order
     * is unspecified.
     */
    @Query("SELECT * FROM voice_mail_data WHERE msisdn IN (:msisdns) ORDER BY " +
            "CASE WHEN :order = 'desc' THEN date END DESC, " +
            "CASE WHEN :order = 'asc' THEN date END ASC, " +
            "CASE WHEN :sortCriteria = 'date' THEN date END; ")
    fun getVoicemailsForMsisdns(msisdns: List<String>, sortCriteria: String?, order: String?): Flow<List<Voicemail>>

    @Query("SELECT * from voice_mail_data WHERE msisdn = :msisdn AND object_id = :objectId order by date desc")
    fun getVoiceMail(msisdn: String, objectId: String): Flow<Voicemail?>

    /**
     * With a single string bound into IN, this is an equality match on object_id.
     */
    @Query("SELECT * from voice_mail_data WHERE object_id IN (:objectId)")
    suspend fun getVoiceMailByObjectId(objectId: String): Voicemail?

    @Query("DELETE FROM voice_mail_data WHERE object_id IN (:ids)")
    suspend fun deleteVoiceMails(ids: List<String>)

    /**
     * Removes rows by number, while deleteVoiceMails above removes by object id; the two names
     * differ only in letter case.
     */
    @Query("DELETE FROM voice_mail_data WHERE msisdn IN (:msisdns)")
    suspend fun deleteVoicemails(msisdns: List<String>)

    @Delete
    suspend fun deleteVoiceMail(voicemail: Voicemail)

    /**
     * Room returns a row id for each inserted item and -1 for each item skipped under IGNORE.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertVoiceMail(voicemails: List<Voicemail>): List<Long>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertNewVoiceMailOnly(voicemails: List<Voicemail>): List<Long>

    /**
     * Matching uses LIKE, so % or _ in id act as wildcards; the return value is the number of rows
     * updated.
     */
    @Query("UPDATE voice_mail_data SET file_name = :fileName, audio_payload_state = :state WHERE object_id LIKE :id AND msisdn = :msisdn")
    suspend fun updateVoicemailFile(id: String, fileName: String, state: AudioPayloadState, msisdn: String): Int

    @Query("UPDATE voice_mail_data SET file_name = :fileName WHERE object_id LIKE :id AND msisdn = :msisdn")
    suspend fun updateVoicemailFile(id: String, fileName: String, msisdn: String)

    /**
     * Not suspend, so Room rejects a main-thread call unless the database allows main-thread
     * queries.
     */
    @Query("UPDATE voice_mail_data SET flag = :new_flag WHERE object_id IN (:ids) AND msisdn = :msisdn")
    fun updateVoiceMailflagsWithMsisdn(ids: List<String>, new_flag: String, msisdn: String): Int

    @Query("UPDATE voice_mail_data SET audio_payload_state = :state WHERE object_id IN (:ids) AND msisdn = :msisdn")
    suspend fun updateVoicemailState(ids: List<String>, state: AudioPayloadState, msisdn: String)

    /**
     * The row to update is found by the entity's primary key.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateVoiceMail(voicemail: Voicemail)

    @Query("UPDATE voice_mail_data SET flag = :new_flag WHERE object_id IN (:ids)")
    suspend fun updateVoiceMailflags(ids: List<String>, new_flag: String)

    /**
     * The literals must match how AudioPayloadState is stored as text, as the 'NEW' column default
     * in MIGRATION_2_3 does.
     */
    @Query("SELECT * from voice_mail_data WHERE msisdn = :msisdn AND audio_payload_state in ('FAILED','NEW') order by date desc")
    suspend fun getVoicemailsToBeDownloaded(msisdn: String): List<Voicemail>

    /**
     * Not filtered by msisdn, so this returns matching voicemails for every number.
     */
    @Query("SELECT * from voice_mail_data WHERE flag = :flag")
    fun getReadOrUnreadVoicemails(flag: String): Flow<List<Voicemail>>

    @Query("SELECT object_id FROM voice_mail_data WHERE audio_payload_state in ('FAILED','NEW') and msisdn = :msisdn")
    suspend fun getObjectIdsToBeDownloaded(msisdn: String): List<String>
}
