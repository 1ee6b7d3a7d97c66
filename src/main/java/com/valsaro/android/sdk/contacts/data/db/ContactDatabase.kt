/*
 * Declares the Room database that holds contacts, address books and the lookup table linking them,
 * and hands out one DAO per table.
 */
package com.valsaro.android.sdk.contacts.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valsaro.android.sdk.contacts.data.daos.AddressBookDao
import com.valsaro.android.sdk.contacts.data.daos.AddressBookLookupDao
import com.valsaro.android.sdk.contacts.data.daos.ContactDao
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.AddressBookLookup
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

/**
 * Version 5 is the target that the chained migrations in DBMigration end at; exportSchema writes
 * the schema file when a schema location is configured.
 */
@Database(
    entities = [
        DigitsContact::class,
        AddressBookLookup::class,
        AddressBook::class],
    version = 5,
    exportSchema = true
)
@TypeConverters(RoomTypeConverters::class)
internal abstract class ContactDatabase: RoomDatabase() { // Define the abstract methods to get access to DAOs
     internal abstract fun contactDao(): ContactDao
     internal abstract fun addressBookLookupDao(): AddressBookLookupDao
     internal abstract fun addressBookDao(): AddressBookDao
}
