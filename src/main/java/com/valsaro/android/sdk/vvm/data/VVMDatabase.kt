package com.valsaro.android.sdk.vvm.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valsaro.android.sdk.vvm.util.Converters

/**
 * Raising version needs a matching Migration; the last one shown goes from 2 to 3.
 */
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
