/*
 * Koin module that builds the SDK's Room database, its VoicemailDao, the repository and the
 * service. Each is a single, so one shared instance serves every consumer.
 */
package com.valsaro.android.sdk.vvm.di

import android.content.Context
import androidx.room.Room
import com.valsaro.android.sdk.vvm.VoicemailRepo
import com.valsaro.android.sdk.vvm.VoicemailService
import com.valsaro.android.sdk.vvm.data.MIGRATION_1_2
import com.valsaro.android.sdk.vvm.data.MIGRATION_2_3
import com.valsaro.android.sdk.vvm.data.VVMDatabase
import com.valsaro.android.sdk.vvm.data.VoicemailDao
import org.koin.dsl.module

val dataModule = module {
	// get() resolves a Context, so the Koin application must register one.
	single<VVMDatabase> { provideDatabase(get()) }

	single<VoicemailDao> { get<VVMDatabase>().voiceMailDao() }

	single<VoicemailRepo> {VoicemailRepo()}

	single { VoicemailService() }
}

internal fun provideDatabase(context: Context): VVMDatabase {
	// The application context keeps the database from holding an Activity. The registered
	// migrations upgrade files still at schema versions 1 or 2.
	return Room.databaseBuilder(context.applicationContext,
		VVMDatabase::class.java, "voice_mail_db").addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).build()
}
