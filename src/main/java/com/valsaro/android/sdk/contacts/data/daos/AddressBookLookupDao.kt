/*
 * Room DAO for address_book_lookup_data, where each row pairs one address book id with one contact
 * id to record a membership.
 */
package com.valsaro.android.sdk.contacts.data.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valsaro.android.sdk.contacts.data.models.AddressBookLookup

@Dao
internal interface AddressBookLookupDao {
    @Query("Delete from address_book_lookup_data")
    fun clearDB()

    /**
     * Uses Room's default abort strategy, so inserting a pair that already exists throws.
     */
    @Insert
    suspend fun insert(addressBooklookup: AddressBookLookup):Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAddressBookLookup(addressBooklookups: List<AddressBookLookup>):List<Long>

    @Delete
    suspend fun deleteAddressBookLookUpEntry (addressBooklookup: AddressBookLookup):Int

    /**
     * Removes only this book's memberships for the listed contacts; ids that are not in the book
     * are ignored.
     */
    @Query("Delete from address_book_lookup_data where contact_id in (:contactIds) and  address_book_id =:addrBookId")
    fun removeContactsFromAddressBook (addrBookId: String, contactIds: List<String>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(addressBooklookup: AddressBookLookup):Int
}
