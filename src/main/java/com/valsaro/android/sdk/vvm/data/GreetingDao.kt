/*
 * Declares the Room queries on greeting_data, scoped by msisdn for reads, deletes and state
 * updates, with audio_payload_state marking which greetings still need their audio downloaded.
 */
package com.valsaro.android.sdk.vvm.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valsaro.android.sdk.vvm.models.Flag
import kotlinx.coroutines.flow.Flow

@Dao
interface GreetingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGreeting(greeting: Greeting): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGreeting(greetings: List<Greeting>): List<Long>

    @Update
    suspend fun updateGreeting(greeting: Greeting)

    @Delete
    suspend fun deleteGreeting(greeting: Greeting)

    /**
     * Room re-emits this Flow when the table changes; date is a text column, so the order is by
     * string comparison.
     */
    @Query("SELECT * FROM greeting_data WHERE msisdn = :msisdn ORDER BY date DESC")
    fun getGreeting(msisdn: String): Flow<List<Greeting>>

    @Query("DELETE FROM greeting_data WHERE msisdn = :msisdn")
    fun deleteGreetings(msisdn: String)

    @Query("DELETE FROM greeting_data WHERE msisdn IN (:msisdns)")
    suspend fun deleteGreetings(msisdns: List<String>)

    /**
     * The literals match AudioPayloadState names, selecting rows still NEW or whose download
     * FAILED.
     */
    @Query("SELECT * FROM greeting_data WHERE msisdn = :msisdn AND audio_payload_state IN ('FAILED','NEW') ORDER BY date DESC")
    suspend fun getGreetingsToBeDownloaded(msisdn: String): List<Greeting>

    /**
     * Returns the number of rows changed, 0 when no row matches both objectId and msisdn.
     */
    @Query("UPDATE greeting_data SET file_name = :fileName, audio_payload_state = :state WHERE object_id = :id AND msisdn = :msisdn")
    suspend fun updateGreetingFile(id: String, fileName: String, state: AudioPayloadState, msisdn: String): Int

    /**
     * Rows clashing on object_id are skipped and get -1 in the returned list, leaving existing
     * rows and their state untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertNewGreetingOnly(greetings: List<Greeting>): List<Long>

    @Query("SELECT object_id FROM greeting_data WHERE audio_payload_state IN ('FAILED','NEW') AND msisdn = :msisdn")
    suspend fun getObjectIdsToBeDownloaded(msisdn: String): List<String>

    @Query("UPDATE greeting_data SET audio_payload_state = :state WHERE object_id IN (:ids) AND msisdn = :msisdn")
    suspend fun updateGreetingState(ids: List<String>, state: AudioPayloadState, msisdn: String)

    /**
     * Has no msisdn filter, so it clears the given flag, by default the GREETING_ON display name,
     * on matching rows of every number.
     */
    @Query("UPDATE greeting_data SET flag = '' WHERE flag = :existing_flag")
    fun resetGreetingFlag(
        existing_flag: String = Flag.GREETING_ON.displayName
    )
}
