/*
 * Room DAO over the address_book_data table, joined to address_book_lookup_data to report how many
 * contacts each book holds. Counts come from a LEFT JOIN grouped by book id, so a book with no
 * members still appears with a count of zero. Flow-returning queries emit again whenever the
 * queried tables change; the others run once on the calling thread. Deleting or renaming a book
 * also changes its membership rows, through the foreign keys the migrations create.
 */
package com.valsaro.android.sdk.contacts.data.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.valsaro.android.sdk.contacts.data.Constants
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.AddressBookCount
import kotlinx.coroutines.flow.Flow

@Dao
internal interface AddressBookDao {
    @Query("Delete from address_book_data")
    fun clearDB()

    @Query("SELECT address_book_id FROM address_book_data")
    fun getAllAddressBookList(): List<String>

    @Query("SELECT DISTINCT address_book.address_book_id,count(address_book_lookup.contact_id) FROM  address_book_data AS address_book LEFT JOIN address_book_lookup_data AS address_book_lookup ON address_book.address_book_id = address_book_lookup.address_book_id  group by address_book.address_book_id")
    fun getAllAddressBookNameList(): List<AddressBookCount>

    /**
     * Unlike insertAddressBooks, a duplicate id replaces the existing row; returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(addressBook: AddressBook):Long

    @Delete
    fun deleteAddressBook(addressBook: AddressBook):Int

    /**
     * The book's membership rows go with it through ON DELETE CASCADE; an unknown id deletes
     * nothing.
     */
    @Query("Delete from address_book_data where address_book_id = :addrBookName")
    fun deleteAddressBook(addrBookName: String)

    @Query("Delete from address_book_data")
    fun deleteAllAddressBook()

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(addressBook: AddressBook):Int

    @Query("SELECT DISTINCT address_book.address_book_id,count(address_book_lookup.contact_id) as contacts FROM  address_book_data AS address_book LEFT JOIN address_book_lookup_data AS address_book_lookup ON address_book.address_book_id = address_book_lookup.address_book_id  group by address_book.address_book_id")
    fun getAllAddressBookName(): Flow<List<AddressBookCount>>

    /**
     * Same counts as getAllAddressBookName, without the row whose id equals hidden.
     */
    @Query("SELECT DISTINCT address_book.address_book_id,count(address_book_lookup.contact_id) as contacts FROM  address_book_data AS address_book LEFT JOIN address_book_lookup_data AS address_book_lookup ON address_book.address_book_id = address_book_lookup.address_book_id where address_book.address_book_id != :hidden  group by address_book.address_book_id")
    fun getAllAddressBookNameExceptHidden(hidden: String = Constants.HIDDEN_CONTACT): Flow<List<AddressBookCount>>

    /**
     * A book that already exists is kept: replacing its row would cascade to its memberships.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAddressBooks(addressBooks: List<AddressBook>):List<Long>

    /**
     * Membership rows follow the new id through ON UPDATE CASCADE. Returns 0 when oldName is
     * absent, and a newName already in use violates the primary key.
     */
    @Transaction
    @Query("UPDATE address_book_data SET address_book_id = :newName where address_book_id =:oldName")
    fun renameAddressBook(oldName:String, newName:String):Int

    /**
     * An aggregate without GROUP BY yields exactly one row, with a count of 0 when the book has no
     * members.
     */
    @Transaction
    @Query("SELECT DISTINCT address_book.address_book_id,count(address_book_lookup.contact_id) as contacts FROM  address_book_data AS address_book LEFT JOIN address_book_lookup_data AS address_book_lookup ON address_book.address_book_id = address_book_lookup.address_book_id WHERE address_book.address_book_id = :hidden ")
    fun getHiddenAddressBook(hidden: String = Constants.HIDDEN_CONTACT): Flow<AddressBookCount>
}
