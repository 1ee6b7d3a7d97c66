package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO for the lines table. Every query builds its SQL from LinesTableModel constants, so
 * renaming a constant changes the SQL each method runs.
 */
@Dao
interface LinesDao {
    /**
     *  inserts line details
     */
    @Insert
    suspend fun insert(linesEntity: LinesEntity): Long

    /**
     *  updates line details
     */
    @Update
    suspend fun update(linesEntity: LinesEntity): Int

    /**
     *  resetLineRegStatus on logout
     */
    @Query(
        "UPDATE "+ LinesTableModel.TABLE_NAME+" SET "+ LinesTableModel.REGISTRATION_STATUS+"= 0"
    )
    /**
     * No WHERE clause: this sets registration status to 0 on every line.
     */
    suspend fun resetLineRegStatusOnLogout();

    /**
     *  resetLineDnDProgressStatusOnLaunch on app relaunch
     */
    @Query(
        "UPDATE "+ LinesTableModel.TABLE_NAME+" SET "+ LinesTableModel.DND_ENABLE_DISABLE_IN_PROGRESS+"=0"
    )
    /**
     * Clears the DND in-progress flag on every row. After this runs, no line keeps that flag
     * across a relaunch.
     */
    suspend fun resetLineDndProgressStatusOnLaunch()

    /**
     *  updates location, selfCard, line status info
     */
    @Query(
        "UPDATE "+ LinesTableModel.TABLE_NAME +" SET "+ LinesTableModel.LOCATION_SHARING_STATUS+ " = :locationStatus,"+ LinesTableModel.SELF_CARD+" = :lineStatus WHERE "+ LinesTableModel.MSISDN+"=:lineId" +
                " AND "+ LinesTableModel.LINE_ID+"=:lineId"
    )
    /**
     * Only rows where both MSISDN and line ID equal lineId are updated. lineStatus is written to
     * the self-card column. Returns the number of rows changed, or 0 when none match.
     */
    suspend fun updateLocationAndLineStatus(
        lineStatus: String,
        locationStatus: Int,
        lineId: String
    ): Int

    /**
     *  updates line entry [serverUrl , serverLineData, location]
     */
    @Query(
        "UPDATE "+ LinesTableModel.TABLE_NAME + " SET "+ LinesTableModel.SERVER_URL + " = :serverUrl,"+ LinesTableModel.SERVER_DATA + " = :serverData ,"+ LinesTableModel.LOCATION_SHARING_STATUS+" = :locationStatus WHERE "+ LinesTableModel.MSISDN+"=:lineMSISDN" +
                " AND "+ LinesTableModel.LINE_ID+"=:lineMSISDN"
    )
    /**
     * The same rule as above applies: both MSISDN and line ID must equal lineMSISDN. Otherwise
     * nothing is written and 0 is returned.
     */
    suspend fun updateServerData(
        lineMSISDN: String,
        serverUrl: String,
        serverData: String,
        locationStatus: Int
    ): Int

    /**
     *  deletes line details
     */
    @Delete
    suspend fun delete(linesEntity: LinesEntity): Int

    /**
     *  deletes all lines
     */
    @Query("DELETE FROM " + LinesTableModel.TABLE_NAME)
    suspend fun deleteAll(): Int

    /**
     *  fetches all lines
     */
    @Query(
        "SELECT * FROM "+ LinesTableModel.TABLE_NAME+
                " ORDER BY "+ LinesTableModel.LINE_ID+" "
    )
    /**
     * The Flow emits the whole list again whenever Room sees the lines table change.
     */
    fun getAllLines(): Flow<List<LinesEntity>>

    /**
     *  fetches all lines except device line either registered or unregistered
     */
    @Query(
        "SELECT * FROM "+ LinesTableModel.TABLE_NAME + " WHERE "+ LinesTableModel.SOFT_DEVICE + "="+NOT_DEVICE_LINE +
                " ORDER BY "+ LinesTableModel.LINE_ID+" "
    )
    fun getAllLinesExceptDeviceLine(): Flow<List<LinesEntity>>

    /**
     *  fetches registered lines except device line
     */
    @Query(
        "SELECT * FROM "+ LinesTableModel.TABLE_NAME + " WHERE "+ LinesTableModel.REGISTRATION_STATUS +"= " + REGISTERED +" AND "+ LinesTableModel.SOFT_DEVICE + "="+NOT_DEVICE_LINE+
                " ORDER BY "+ LinesTableModel.LINE_ID+" ASC" +" "
    )
    suspend fun getRegisteredLinesExceptDeviceLine(): List<LinesEntity>

    /**
     *  fetches device line
     */
    @Query(
        "SELECT * FROM "+ LinesTableModel.TABLE_NAME + " WHERE "+ LinesTableModel.SOFT_DEVICE + "="+ DEVICE_LINE
    )
    /**
     * Returns null when no row has the device-line flag.
     */
    suspend fun getDeviceLine(): LinesEntity?

    /**
     *  fetches all registered lines
     */
    @Query(
        "SELECT * FROM "+ LinesTableModel.TABLE_NAME + " WHERE "+ LinesTableModel.REGISTRATION_STATUS +"="+ REGISTERED +
                " ORDER BY "+ LinesTableModel.LINE_ID+" ASC" +" "
    )
    suspend fun getRegisteredLines(): List<LinesEntity>

    /**
     *  fetches line by ID
     */
    @Query(
        "SELECT * FROM "+ LinesTableModel.TABLE_NAME + " WHERE "+ LinesTableModel.LINE_ID +"=:lineId" +
                " ORDER BY "+ LinesTableModel.LINE_ID+" ASC" +" "
    )
    /**
     * If several rows share lineId, Room returns only the first row.
     */
    suspend fun getLineById(lineId: String): LinesEntity?

    /**
     *  fetches alert ringtone of line
     */
    @Query(
        "SELECT " + LinesTableModel.MSISDN + ", " + LinesTableModel.RING_TONE_NAME + ", " +
                LinesTableModel.RINGTONE_URI + " FROM " + LinesTableModel.TABLE_NAME + " WHERE " + LinesTableModel.MSISDN + "=:lineId"
    )
    /**
     * Looks up by MSISDN, not line ID. The MSISDN and the two ringtone columns are read into RingtoneEntity.
     */
    suspend fun getRingTonebyLine(lineId: String): RingtoneEntity?

    /**
     *  updates user selected custom Alert ringtone for line
     */
    @Query(
        "UPDATE "+ LinesTableModel.TABLE_NAME + " SET "+ LinesTableModel.RING_TONE_NAME + " = :ringtoneName ," +
                LinesTableModel.RINGTONE_URI+" = :ringtoneURI WHERE " + LinesTableModel.MSISDN +"=:lineId"
    )
    /**
     * Updates every row with this MSISDN. Returns 0 when none exist.
     */
    suspend fun updateRingtonebyLine(
        ringtoneName: String,
        ringtoneURI: String,
        lineId: String
    ): Int

    /**
     *  fetches MSISDNs of registered lines
     */
    @Query(
        "SELECT "+ LinesTableModel.MSISDN + " FROM "+ LinesTableModel.TABLE_NAME + " WHERE "+ LinesTableModel.REGISTRATION_STATUS + "= 1" +
                " ORDER BY "+ LinesTableModel.MSISDN+" ASC"
    )
    /**
     * The registered value is the literal 1 here. Results are sorted by MSISDN rather than by line
     * ID.
     */
    suspend fun getRegisteredLineIds(): List<String>


    /**
     *  fetches MSISDN when it is partially available
     */
    @Query(
        "SELECT "+ LinesTableModel.MSISDN + " FROM "+ LinesTableModel.TABLE_NAME + " WHERE ("+ LinesTableModel.MSISDN +" is not null ) AND (length("+
                LinesTableModel.MSISDN+")<10 AND length("+ LinesTableModel.MSISDN+")>0)"
    )
    /**
     * Returns MSISDNs of 1 to 9 characters. For example, "12345" qualifies, but an empty string or
     * a 10-character number does not.
     */
    suspend fun getToBeCorrectedMSISDN(): List<String>
}
