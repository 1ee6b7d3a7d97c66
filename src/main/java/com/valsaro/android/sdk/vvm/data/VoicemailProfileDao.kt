/*
 * Room access to voicemail_profile: it reads one number's profile as a live stream and inserts,
 * updates and deletes rows. Writes suspend, so callers run them from a coroutine.
 */
package com.valsaro.android.sdk.vvm.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface VoicemailProfileDao  {

    /**
     * The Flow emits again whenever the voicemail_profile table changes, and null while the number
     * has no row.
     */
    @Transaction
    @Query("SELECT * FROM voicemail_profile where msisdn= :msisdn")
    fun getVMProfile(msisdn: String): Flow<VoicemailProfile?>

    /**
     * REPLACE removes any row with a clashing key and inserts this one; the returned Long is the
     * new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVMProfile(voicemailProfile: VoicemailProfile): Long

    /**
     * Matches rows by primary key id, not by msisdn.
     */
    @Delete
    suspend fun deleteVMProfile(voicemailProfile: VoicemailProfile)

    /**
     * An empty list matches no rows and deletes nothing.
     */
    @Query("DELETE from voicemail_profile where msisdn IN (:msisdns)")
    suspend fun deleteVMProfile(msisdns: List<String>)

    /**
     * Finds the row by id; if no row has that id, nothing changes.
     */
    @Update
    suspend fun updateVMProfile(voicemailProfile: VoicemailProfile)
}
