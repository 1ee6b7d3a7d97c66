/*
 * Room entity with one row per MSISDN holding four Int fields for messaging, call, voicemail and
 * greeting, each 0 unless set. LocalMigrationDao stores and reads these rows, and toString masks
 * the MSISDN so logs do not show it in plain text.
 */
package com.norlerel.digits.coresdk.migration.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

@Entity(tableName = LocalMigrationEntity.TABLE_NAME)
data class LocalMigrationEntity(
    @PrimaryKey @ColumnInfo(name = MSISDN) var msisdn: String,
    @ColumnInfo(name = LocalMigrationEntity.MESSAGING) var messaging: Int = 0,
    @ColumnInfo(name = LocalMigrationEntity.CALL) var call: Int = 0,
    @ColumnInfo(name = LocalMigrationEntity.VOICEMAIL) var voicemail: Int = 0,
    @ColumnInfo(name = LocalMigrationEntity.GREETING) var greeting: Int = 0,
)
{
    companion object Contract {
        const val TABLE_NAME = "local_migration"
        const val MSISDN = "msisdn"
        const val MESSAGING = "messaging"
        const val CALL = "call"
        const val VOICEMAIL = "voicemail"
        const val GREETING = "greeting"
    }

    /**
     * Replaces the data class toString only; equals, hashCode and copy still use the raw msisdn.
     */
    override fun toString(): String{
        // mask the MSISDN before returning as string to prevent logging plaintext MSISDNs
        val maskedMSISDN = LoggingMaskUtil.maskMsisdn(msisdn, Logger.isDebugBuild())
        return "LocalMigrationEntity[msisdn=$maskedMSISDN,messaging=$messaging,call=$call,voicemail=$voicemail,greeting=$greeting]"
    }
}
