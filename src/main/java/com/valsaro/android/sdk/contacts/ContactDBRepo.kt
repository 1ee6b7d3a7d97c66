package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.AddressBookLookup
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.db.ContactDatabase
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinComponent
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import org.koin.core.component.inject

/**
 * Entry point to ContactDb Internal details organised with different units.
 *
 * */
internal class ContactDBRepo : ContactSDKKoinComponent {
    /**
     * Resolved lazily from Koin on first use.
     */
    internal val contactDB: ContactDatabase by inject()

    /**
     * Add Single contact to contact DB.
     *
     * This [contact] will be inserted into DB.
     *
     * @return flow of Result. On [Result.Success] it will return new row Id.
     *
     * */
    fun addContact(contact: DigitsContact) = flow {
        // r is whatever the DAO insert returns and is emitted unchanged.
        val r = contactDB.contactDao().insert(contact)
        emit(Result.success(r))
    }

    /**
     * Add List of contact to contact DB.
     *
     * This [contacts] will be inserted into DB.
     *
     * @return flow of Result. On [Result.Success] it will return Unit (void).
     *
     * */
    fun addContacts(contacts: List<DigitsContact>): Flow<Result<Unit>> = flow {
        contactDB.contactDao().insertContacts(contacts)
        emit(Result.success())
    }


    /**
     * Upserts by contact_id, with one lookup query per contact. Stored contacts are updated and
     * the rest inserted, and updates run before inserts. With an empty list, both DAO calls
     * receive empty lists.
     */
    suspend fun addContactsV2(contacts: List<DigitsContact>) {

        // Contacts already stored are updated, the rest are inserted
        val updateContacts = mutableListOf<DigitsContact>()
        val insertContacts = mutableListOf<DigitsContact>()
        contacts.forEach {
            if (contactDB.contactDao().getContactByIdInternal(it.contact_id) != null) {
                updateContacts.add(it)
            } else {
                insertContacts.add(it)
            }
        }

        // Both lists are always passed, even when one of them is empty.
        contactDB.contactDao().updateContacts(updateContacts)
        contactDB.contactDao().insertContacts(insertContacts)

    }


    /**
     * Update a contact to contact DB.
     *
     * @param [contact] [DigitsContact] to update into DB.
     *
     * @return Result Flow of [Boolean], true if a row was updated.
     *
     * */
    fun updateContact(contact: DigitsContact) = flow {
        // r is the affected row count. 0 yields success(false), not an error.
        val r = contactDB.contactDao().update(contact)
        if (r > 0)
            emit(Result.success(true))
        else
            emit(Result.success(false))
    }

    /**
     * Delete a contact in contact DB.
     *
     * @param [contact] [DigitsContact] to delete from DB.
     *
     * @return Result Flow of [Boolean], true if a row was deleted.
     *
     * */
    fun deleteContact(contact: DigitsContact) = flow {
        // As with update, a count of 0 means no matching row was found and is reported as
        // success(false).
        val r = contactDB.contactDao().deleteContact(contact)
        if (r > 0)
            emit(Result.success(true))
        else
            emit(Result.success(false))
    }

    /**
     * Delete a contact in contact DB.
     *
     * @param [id] to delete from DB.
     *
     * */
    fun deleteContactById(id: String) {
        contactDB.contactDao().deleteContact(id)
    }

    /**
     * Get all the contacts except hidden one.
     *
     * @return Flow  of DigitsContacts.
     */

    fun getAllContactsExceptHidden(): Flow<List<DigitsContact>> = flow {
        // Emits a new filtered list each time the query produces a changed result;
        // distinctUntilChanged drops repeats that are equal.
        contactDB.contactDao().getAllContactWithAddressBookInfo()
            .distinctUntilChanged()
            .collect { data ->
                val contacts = data.map {
                    // apply mutates the row's DigitsContact in place. isFavorite and isHidden come
                    // only from membership in the address books named "favorites" and "hidden".
                    it.digitContact.apply {
                        this.addressBook = it.addressBook
                        this.isFavorite = it.addressBook.contains(AddressBook("favorites"))
                        this.isHidden = it.addressBook.contains(AddressBook("hidden"))
                    }
                }.filter { digitsContact ->
                    !digitsContact.isHidden
                }
                emit(contacts)
            }
    }

    /**
     * Get all the contacts from DB.
     *
     * @return Flow of DigitsContacts.
     *
     * */
    fun getAllContacts(): Flow<List<DigitsContact>> = flow {

        contactDB.contactDao().getAllContactWithAddressBookInfo()
            .distinctUntilChanged()
            .collect { data ->
                val contacts = data.map {
                    it.digitContact.apply {
                        this.addressBook = it.addressBook
                        this.isFavorite = it.addressBook.contains(AddressBook("favorites"))
                        this.isHidden = it.addressBook.contains(AddressBook("hidden"))
                    }
                }
                emit(contacts)
            }
    }

    /**
     * Get all contacts from database with the associated source
     *
     * @param src the source name to be queried
     * @return Flow of DigitsContacts.
     *
     * */
    @Suppress("EXPERIMENTAL_API_USAGE")
    fun getAllRemoteContactsOnCriteria(src: String): Flow<List<DigitsContact>> = flow {
        contactDB.contactDao().
            getAllRemoteContactsWithAddressBookInfo(src.lowercase())
            .distinctUntilChanged()
            .collect { data ->
                val contacts = data.map {
                    it.digitContact.apply {
                        this.addressBook = it.addressBook
                        this.isFavorite = it.addressBook.contains(AddressBook("favorites"))
                        this.isHidden = it.addressBook.contains(AddressBook("hidden"))
                    }
                }
                emit(contacts)
            }
    }

    /**
     * Search the contact in local contact DB.
     *
     * @param keyWord search keyword
     *
     * @param filterCriteria [ContactSource]
     *
     * @param showHidden whether hidden contacts are included
     *
     * @return Flow of matching DigitsContacts.
     *
     * */
    fun searchContactInLocalDB(
        keyWord: String,
        filterCriteria: ContactSource? = null,
        showHidden: Boolean
    ): Flow<List<DigitsContact>> =
        flow { searchContactsInLocalDb(filterCriteria, keyWord, this@ContactDBRepo, showHidden) }


    /**
     * Get all the unique Address book and favorite.
     *
     * @return Flow  of List<AddressBook>.
     */
    fun getAllAddressBookName(): Flow<List<AddressBook>> = flow {
        // combine emits only after both queries have emitted once. Hidden address books are always
        // appended after the visible ones.
        contactDB.addressBookDao().getAllAddressBookNameExceptHidden()
            .distinctUntilChanged()
            .combine(
                contactDB.addressBookDao().getHiddenAddressBook().distinctUntilChanged()
            ) { visibleAddressBooks, hiddenAddressBooks ->
                AddressBookCountsCombiner().combine(visibleAddressBooks, hiddenAddressBooks)
            }.collect { emit(it) }

    }

    /**
     * Get all the unique Address book and favorite.
     *
     * @return   List<String>.
     */
    fun getAllAddressBookNameList() = contactDB.addressBookDao().getAllAddressBookNameList().map { it.address_book_id }

    /**
     * Create address book with Array of [AddressBook] (array of address book can create in one shot
     *
     * @param addrBooks the array of [AddressBook] to be inserted
     * @return true - if the address books are added to database successfully
     * @return false  - if the creation is not successful
     *
     * */
    fun createAddressBook(addrBooks: List<AddressBook>) =
        contactDB.addressBookDao().insertAddressBooks(addrBooks).size == addrBooks.size


    /**
     * Rename address book name with a new one
     *
     * @param oldName Old Addressbook name to be replaced
     * @param newName name to replace the old one
     *
     * @return true - if at least 1 address book entry was replaced
     * @return false  - otherwise
     *
     * */
    fun renameAddressBook(oldName: String, newName: String) =
        contactDB.addressBookDao().renameAddressBook(oldName, newName) > 0

    /**
     * Delete all data from Address book
     *
     * @return true if the operation is successful
     * @return false if the deletion is not successful
     *
     * */
    fun deleteAllAddressBook() = try {
        // Any Exception becomes false, so the caller does not see the cause.
        contactDB.addressBookDao().deleteAllAddressBook()
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Delete the address book and its relation with contacts
     *
     * @param addrBookName address book name to be deleted
     *
     * @return true if the operation is successful
     * @return false if the deletion is not successful
     *
     * */
    fun deleteAddressBook(addrBookName: String) = try {
        // Any Exception becomes false, as in deleteAllAddressBook.
        contactDB.addressBookDao().deleteAddressBook(addrBookName)
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Remove contacts belonging to a provided address book
     *
     * @param addrBookName address book the contacts are removed from
     * @param contactIds ids of the contacts to be removed
     *
     * @return Flow of Result with true if the removal succeeded
     *
     * */
    fun removeContactsFromAddressBook(
        addrBookName: String,
        contactIds: List<String>
    ): Flow<Result<Boolean>> {
        val result = flow {
            // The DAO call runs on Dispatchers.IO in its own scope while this flow suspends on
            // await. Failures are caught inside async, so await never throws and a failure is
            // emitted as Result.success(false) rather than Result.error.
            val task = CoroutineScope(Dispatchers.IO).async {
                try {
                    contactDB.addressBookLookupDao().removeContactsFromAddressBook(addrBookName, contactIds)
                    true
                } catch (e: Exception) {
                    false
                }
            }
            val res = task.await()
            emit(Result.success(res))
        }
        return result
    }


    /**
     * It will create Addressbook if it does not exist.
     *
     * If Addressbook already exista then it will add [contacts] to same address book
     *
     * @param addrbookName Addressbook name in which the [contacts] to be inserted
     * @param contacts list of [DigitsContact] to be inserted
     *
     * */
    fun addContactsToAddressBook(
        addrbookName: String,
        contacts: List<DigitsContact>
    ): Flow<Result<Boolean>> {
        val result = flow {
            // Order matters: the address book row and the contacts are written before the lookup
            // rows that link them.
            contactDB.addressBookDao().insertAddressBooks(listOf(AddressBook(addrbookName)))
            addContactsV2(contacts)
            // The Result returned here is not checked, so the flow emits true whatever the lookup
            // insert returned.
            addContactIdsToAddressBook(addrbookName, contacts.map { it.contact_id })
            emit(Result.success(true))
        }
        return result
    }


    /**
     *
     * Add contact ids to AddressBook
     *
     */
    suspend fun addContactIdsToAddressBook(
        addrbookName: String,
        contactsIds: List<String>
    ): Result<Unit> {
        return try {
            val lookupList = contactsIds.map {
                // The lookup's addressBookId holds the address book name, not a separate key.
                AddressBookLookup(
                    address_book_id = addrbookName,
                    contact_id = it
                )
            }.toMutableList()
            contactDB.addressBookLookupDao().insertAddressBookLookup(lookupList)
            return Result.success()
        } catch (e: Exception) {
            Result.error(e)
        }
    }


    /**
     * Get all contact from address book
     *
     * @param addrBookName address book name to get all contacts
     *
     * @return Result with the list of DigitsContact, or an error
     *
     * */

    fun getAllContactFromAddressBook(
        addrBookName: String,
        isHiddenAddressBook: Boolean = false
    ) =
        try {
            // Runs the query synchronously on the calling thread; failures come back as
            // Result.error.
            val data =
                contactDB.contactDao().getAllContactFromAddressBook(addrBookName)
            // The filter keeps only contacts whose hidden flag equals isHiddenAddressBook. With
            // the default false, contacts also in "hidden" are excluded; with true, only those are
            // kept.
            val contacts = data.map {
                it.digitContact.apply {
                    this.addressBook = it.addressBook
                    this.isFavorite = it.addressBook.contains(AddressBook("favorites"))
                    this.isHidden = it.addressBook.contains(AddressBook("hidden"))
                }
            }.filter { digitsContact ->
                digitsContact.isHidden == isHiddenAddressBook
            }.toMutableList()
            Result.success(contacts)
        } catch (theException: Exception) {
            Result.error(theException)
        }

    @Suppress("EXPERIMENTAL_API_USAGE")
    fun getAllContactFromAddressBook2(
        addrBookName: String,
        isHiddenAddressBook: Boolean = false
    ): Flow<Result<List<DigitsContact>>> = flow {
        // The try wraps the whole collect, so a query failure emits one Result.error and then the
        // flow completes.
        try {
            contactDB.contactDao().getAllContactFromAddressBook2(addrBookName)
                .distinctUntilChanged()
                .collect { data ->
                    val contacts = data.map {
                        it.digitContact.apply {
                            this.addressBook = it.addressBook
                            this.isFavorite = it.addressBook.contains(AddressBook("favorites"))
                            this.isHidden = it.addressBook.contains(AddressBook("hidden"))
                        }
                    }.filter { digitsContact ->
                        digitsContact.isHidden == isHiddenAddressBook
                    }.toMutableList()
                    emit(Result.success(contacts))
                }
        } catch (e: Exception) {
            // A collector that stops early (first, take) cancels the flow; that is passed on.
            if (e is CancellationException) throw e
            emit(Result.error(e))
        }
    }

    /**
     * Clear all contacts, address books and address book lookups from DB
     *
     * */
    fun clearContactsDB() {
        // Clears contacts, then address books, then lookups, each through its own DAO call.
        contactDB.contactDao().clearDB()
        contactDB.addressBookDao().clearDB()
        contactDB.addressBookLookupDao().clearDB()
    }

    /**
     * checks address book data exist
     *
     * @return [true] if data exist,  or return [false]
     *
     * */
    fun isAddresssBookDataExist(): Boolean {
        // True when at least one address book row exists.
        return contactDB.addressBookDao().getAllAddressBookList().isNotEmpty()
    }

    /**
     * Emits the contact again each time its stored value changes.
     */
    fun getContactById(id: String): Flow<DigitsContact?> = flow {
        contactDB.contactDao().getContactById(id)
            .distinctUntilChanged()
            .collect(ContactByIdCollector(this))
    }



}
