/*
 * Declares the data-layer singletons: the Room database, the DAO taken from it, and the API and
 * database repositories.
 */
package com.valsaro.android.sdk.contacts.di

import android.content.Context
import androidx.room.Room
import com.valsaro.android.sdk.contacts.ContactApiRepo
import com.valsaro.android.sdk.contacts.ContactDBRepo
import com.valsaro.android.sdk.contacts.data.db.ContactDatabase
import com.valsaro.android.sdk.contacts.data.db.MIGRATION_1_2
import com.valsaro.android.sdk.contacts.data.db.MIGRATION_2_3
import com.valsaro.android.sdk.contacts.data.db.MIGRATION_3_4
import com.valsaro.android.sdk.contacts.data.db.MIGRATION_4_5
import org.koin.dsl.module

val dataModule = module {
    // get() resolves the Context that androidContext registers when the local Koin application
    // starts.
    single { provideDatabase(get()) }
    single { get<ContactDatabase>().contactDao() }
    single { ContactApiRepo() }
    single { ContactDBRepo() }
}

/**
 * Migrations run in sequence up to version 5; for example, a version 2 database applies 2_3, then
 * 3_4, then 4_5.
 */
internal fun provideDatabase(context: Context): ContactDatabase =
    Room.databaseBuilder(
        context.applicationContext, ContactDatabase::class.java,
        "kahuna_contact_db"
    )
        .addMigrations(
            MIGRATION_1_2,
            MIGRATION_2_3,
            MIGRATION_3_4,
            MIGRATION_4_5
        )
        .build()
