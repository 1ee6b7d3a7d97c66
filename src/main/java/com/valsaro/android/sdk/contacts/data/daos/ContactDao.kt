/*
 * Room DAO for contact_data, offering listing, filtering, keyword and number search, and single or
 * bulk writes. List queries return Flows that emit again when contact_data or the joined lookup
 * table changes, ordered by display_name ascending. GROUP BY contact_id collapses the extra rows a
 * contact gets from the LEFT JOIN when it belongs to several books, so each contact appears once.
 */
package com.valsaro.android.sdk.contacts.data.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valsaro.android.sdk.contacts.data.models.DigitContactWithAddressBook
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.flow.Flow

@Dao
internal interface ContactDao {
    @Query("Delete from contact_data")
    fun clearDB()

    @Query("SELECT * FROM contact_data group by contact_data.contact_id order by display_name asc")
    fun getAllContacts(): Flow<List<DigitsContact>>

    @Query("SELECT * FROM contact_data WHERE source=:src group by contact_data.contact_id order by display_name asc")
    fun getAllDeviceContacts(src: String): Flow<List<DigitsContact>>

    @Query("SELECT * FROM contact_data where isFavorite=1 group by contact_data.contact_id order by display_name asc")
    fun getAllFavoriteContacts(): Flow<List<DigitsContact>>

    @Query("SELECT * FROM contact_data where isHidden=1 group by contact_data.contact_id order by display_name asc")
    fun getAllHiddenContacts(): Flow<List<DigitsContact>>

    /**
     * The Flow emits null when no contact has this id.
     */
    @Query("SELECT * FROM contact_data where contact_id=:id group by contact_data.contact_id")
    fun getContactById(id: String): Flow<DigitContactWithAddressBook?>

    @Query("SELECT * FROM contact_data where contact_id=:id group by contact_data.contact_id")
    fun getContactByIdInternal(id: String): DigitsContact

    @Query("SELECT * FROM contact_data group by contact_data.contact_id order by display_name asc")
    fun getAllContactWithAddressBookInfo(): Flow<List<DigitContactWithAddressBook>>

    @Query("SELECT * FROM contact_data  LEFT JOIN address_book_lookup_data as address_book_lookup ON contact_data.contact_id = address_book_lookup.contact_id WHERE source=:src group by contact_data.contact_id order by display_name asc")
    fun getAllRemoteContactsWithAddressBookInfo(src: String): Flow<List<DigitContactWithAddressBook>>

    /**
     * Each column is matched with LIKE '%kw%', so "ann" matches a display_name of "Joanne". SQLite
     * LIKE ignores ASCII case, and % or _ in the keyword act as wildcards. An empty keyword
     * matches every row with a non-null searched column.
     */
    @Query("SELECT * FROM contact_data  LEFT JOIN address_book_lookup_data as address_book_lookup ON contact_data.contact_id = address_book_lookup.contact_id WHERE display_name like '%' || :keyWord || '%' OR social_media_link like '%' || :keyWord || '%' OR first_name like '%' || :keyWord || '%' OR last_name like '%' || :keyWord || '%' OR phone_list like '%' || :keyWord || '%' OR relationship like '%' || :keyWord || '%' OR email_list like '%' || :keyWord || '%' OR organization like '%' || :keyWord || '%'  OR notes like '%' || :keyWord || '%' group by contact_data.contact_id order by display_name asc")
    fun getContactsByKeyword(keyWord: String): Flow<List<DigitContactWithAddressBook>>

    /**
     * Dashes are stripped from the keyword only, so "555-12" searches for "55512" inside
     * phone_list as it is stored.
     */
    @Query("SELECT * FROM contact_data  LEFT JOIN address_book_lookup_data as address_book_lookup ON contact_data.contact_id = address_book_lookup.contact_id WHERE phone_list like '%' || replace(:keyWord,'-','') || '%' group by contact_data.contact_id order by display_name asc")
    fun getContactsByNumber(keyWord: String): Flow<List<DigitContactWithAddressBook>>

    /**
     * The book id sits in the ON clause rather than a WHERE, so every contact is returned and only
     * members carry lookup columns. This variant blocks the caller instead of returning a Flow.
     */
    @Query("SELECT * FROM contact_data  LEFT JOIN address_book_lookup_data as address_book_lookup ON contact_data.contact_id = address_book_lookup.contact_id AND address_book_lookup.address_book_id = :addrbookId order by display_name asc")
    fun getAllContactFromAddressBook(addrbookId: String): List<DigitContactWithAddressBook>

    @Query("SELECT * FROM contact_data  LEFT JOIN address_book_lookup_data as address_book_lookup ON contact_data.contact_id = address_book_lookup.contact_id AND address_book_lookup.address_book_id = :addrbookId order by display_name asc")
    fun getAllContactFromAddressBook2(addrbookId: String): Flow<List<DigitContactWithAddressBook>>

    /**
     * Uses the default abort strategy, so an existing contact_id makes the insert throw.
     */
    @Insert
    suspend fun insert(contact: DigitsContact):Long

    /**
     * A duplicate contact_id replaces the stored row; returns one row id per contact.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContacts(contacts: List<DigitsContact>):List<Long>

    @Query("Delete from contact_data where contact_id= :id")
    fun deleteContact(id:String)

    /**
     * Each deleted contact's membership rows are removed through ON DELETE CASCADE; unknown ids
     * are skipped.
     */
    @Query("Delete from contact_data where contact_id in (:id)")
    fun deleteContacts(id:List<String>)

    @Delete
    suspend fun deleteContact(contact: DigitsContact):Int

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(contact: DigitsContact):Int

    /**
     * Matches rows by primary key and returns how many changed; contacts with no stored row are
     * ignored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateContacts(contacts: List<DigitsContact>):Int
}
