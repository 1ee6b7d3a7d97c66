/*
 * Declares the Room database that holds voicemails, voicemail profiles and greetings at schema
 * version 3, with one DAO accessor per entity. Converters maps column types that need conversion.
 * The two migrations bring stores from version 1 up to version 3.
 */
package com.valsaro.android.sdk.vvm.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valsaro.android.sdk.vvm.util.Converters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [Voicemail::class, VoicemailProfile::class, Greeting::class],
    version = 3,
    exportSchema = false
)
@TypeConverters(Converters::class)
internal abstract class VVMDatabase : RoomDatabase() {
    internal abstract fun voiceMailDao(): VoicemailDao
    internal abstract fun vmProfileDao(): VoicemailProfileDao
    internal abstract fun greetingDao(): GreetingDao
}

val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this run where the index already exists, but SQLite rejects the
        // statement if duplicate object_id values are already stored.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_voice_mail_data_object_id ON voice_mail_data(object_id)")
    }
}

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_greeting_data_object_id ON greeting_data(object_id)")
        // Existing rows receive 'NEW', which makes them match the FAILED/NEW download queries in
        // VoicemailDao.
        database.execSQL("ALTER TABLE voice_mail_data ADD COLUMN audio_payload_state TEXT DEFAULT 'NEW' not null")
        database.execSQL("ALTER TABLE greeting_data ADD COLUMN audio_payload_state TEXT DEFAULT 'NEW' not null")
    }
}
