/*
 * Reads the device contacts provider's Data table into maps of DigitsContact keyed by contact id,
 * and exposes them as Flows that emit one map for each cursor produced by observeQuery.
 * getContacts runs the main query, walks every row, and folds each row into the contact for its id
 * through the private add*ToContact helpers, choosing the helper by the row's MIME type. The label
 * helpers turn provider type codes and account strings into ContactsEnum display names.
 * searchContacts runs a narrower LIKE query to collect matching contact ids and then switches to
 * getContacts for just those ids. Both flows check READ_CONTACTS when collected and emit an empty
 * map when it is missing or when the query throws.
 */
package com.valsaro.android.sdk.contacts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.valsaro.android.sdk.contacts.Utils.Utils
import com.valsaro.android.sdk.contacts.contentObserver.observeQuery
import com.valsaro.android.sdk.contacts.data.models.Address
import com.valsaro.android.sdk.contacts.data.models.ContactsEnum
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.EmailAddr
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.contacts.data.models.UrlAddress
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinComponent
import kotlin.io.use
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import android.provider.ContactsContract

/**
 * Holds no state besides the Context whose contentResolver backs every query, so each returned
 * Flow starts its own queries when it is collected.
 */
class ContactsProvider(val context: Context) : ContactSDKKoinComponent {

    companion object {
        /**
         * Log tag shared by every Log.e call in this class.
         */
        private const val TAG = "ContactsProvider"
    }

    /**
     * Builds a cold Flow of contacts; with id null it reads the listed kinds for all contacts,
     * otherwise only rows whose contact id is in the list. Each cursor is turned into a new map:
     * rows are skipped unless the contact has a phone number and DATA1 is non-null, the first row
     * for an id creates the DigitsContact, and each further row adds or overwrites one field
     * according to its MIME type.
     */
    @Suppress("NestedBlockDepth", "LongMethod", "CyclomaticComplexMethod")
    fun getContacts(id: List<String>? = null): Flow<Map<String, DigitsContact>> {
        return flow {
            // The permission is checked once per collection, so a grant made later only takes
            // effect when the Flow is collected again.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // Many of these constants name the same generic Data column: Email.ADDRESS,
                // Phone.NUMBER, Note.NOTE, Nickname.NAME and StructuredName.DISPLAY_NAME are all
                // DATA1, and Phone.TYPE is DATA2. Columns read below but not listed here, such as
                // Email.TYPE, Event.START_DATE, Organization.COMPANY and StructuredPostal.TYPE,
                // resolve through those same names, so removing an entry here can make a later
                // getColumnIndexOrThrow throw.
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET,
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                    ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Organization.TITLE,
                    ContactsContract.CommonDataKinds.Email.ADDRESS,
                    ContactsContract.CommonDataKinds.Note.NOTE,
                    ContactsContract.CommonDataKinds.Nickname.NAME,
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                    ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                    ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                    ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                    ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE
                )

                // Both stay null only if a branch below fails to set them; each branch sets the
                // selection it needs.
                var selection: String? = null
                var selectionArgs: Array<String>? = null

                // Without an id list the query is limited to ten MIME types, and event rows pass
                // only when their type is a birthday, so anniversary and other event rows never
                // reach the parser.
                if (id == null) {
                    // The ten "=?" placeholders are bound by position to the ten entries of
                    // selectionArgs; adding a kind means adding both a placeholder and an argument
                    // in the same slot, and the last slot must stay the Event type because it is
                    // the one joined to the birthday test.
                    selection = (
                        ContactsContract.Data.MIMETYPE + "=? OR " +
                            ContactsContract.Data.MIMETYPE + "=? OR " +
                            ContactsContract.Data.MIMETYPE + "=? OR " +
                            ContactsContract.Data.MIMETYPE + "=? OR " +
                            ContactsContract.Data.MIMETYPE + "=? OR " +
                            ContactsContract.Data.MIMETYPE + "=? OR " +
                            ContactsContract.Data.MIMETYPE + "=? OR " +
                            ContactsContract.Data.MIMETYPE + "=? OR " +
                            ContactsContract.Data.MIMETYPE + "=? OR ( " +
                            ContactsContract.Data.MIMETYPE + "=? AND " +
                            ContactsContract.CommonDataKinds.Event.TYPE + "  = " +
                            ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " )"
                        )

                    // Order matters: the final Event.CONTENT_ITEM_TYPE lines up with the
                    // parenthesised placeholder that also checks Event.TYPE.
                    selectionArgs = arrayOf(
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                    )
                } else {
                    // The ids are written into the SQL text as they are, with no placeholders and
                    // no MIME filter, so every Data row of those contacts comes back; for ids "12"
                    // and "40" the selection reads contact_id IN (12,40).
                    selection = ContactsContract.Data.CONTACT_ID + " IN (" + id.joinToString(",") + ")"
                }

                // observeQuery's elements are mapped so every downstream element is a cursor,
                // which may be null.
                val query = context.contentResolver.observeQuery(
                    uri = ContactsContract.Data.CONTENT_URI,
                    projection = projection,
                    selection = selection,
                    selectionArgs = selectionArgs,
                    sortOrder = null
                ).map {
                    // Each emitted query is run to get a fresh cursor
                    it.run()
                }

                // Every cursor builds its map from scratch, so a contact absent from a later
                // cursor is absent from that emission; one map is emitted per cursor.
                query.collect { cursor ->
                    val contactsMap = mutableMapOf<String, DigitsContact>()
                    // use closes the cursor after the loop, even when a read throws; a null cursor
                    // skips the loop and an empty map is emitted.
                    cursor?.use {
                        while (it.moveToNext()) {
                            // HAS_PHONE_NUMBER is a contact-level value repeated on each of the
                            // contact's Data rows.
                            val hasNumber =
                                it.getInt(it.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                            // Rows of contacts without a phone number are dropped entirely, so
                            // such contacts never appear in the map.
                            if (hasNumber > 0) {
                                // The contact id, read as a string, is the map key that ties
                                // together all rows of one contact.
                                val contactId =
                                    it.getString(
                                        it.getColumnIndexOrThrow(
                                            ContactsContract.CommonDataKinds.Contactables.CONTACT_ID
                                        )
                                    )
                                // Contacts.DISPLAY_NAME names the same column as
                                // DISPLAY_NAME_PRIMARY in the projection.
                                val fullName =
                                    it.getString(
                                        it.getColumnIndexOrThrow(
                                            ContactsContract.Contacts.DISPLAY_NAME
                                        )
                                    )
                                // The StructuredName columns are generic DATA columns, so they
                                // only mean name parts on StructuredName rows; on other rows they
                                // hold that kind's data, which is why they are only passed on in
                                // the StructuredName branch.
                                val lastName =
                                    it.getString(
                                        it.getColumnIndexOrThrow(
                                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
                                        )
                                    )
                                val firstName =
                                    it.getString(
                                        it.getColumnIndexOrThrow(
                                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
                                        )
                                    )
                                val middleName =
                                    it.getString(
                                        it.getColumnIndexOrThrow(
                                            ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME
                                        )
                                    )
                                val prefix =
                                    it.getString(
                                        it.getColumnIndexOrThrow(
                                            ContactsContract.CommonDataKinds.StructuredName.PREFIX
                                        )
                                    )
                                val suffix =
                                    it.getString(
                                        it.getColumnIndexOrThrow(
                                            ContactsContract.CommonDataKinds.StructuredName.SUFFIX
                                        )
                                    )
                                // Used only when the contact is first created, so the source comes
                                // from whichever of its rows arrives first.
                                val source =
                                    it.getString(
                                        it.getColumnIndexOrThrow(
                                            ContactsContract.Data.ACCOUNT_TYPE_AND_DATA_SET
                                        )
                                    )

                                // Null when the contact has no thumbnail, which leaves the photo
                                // fields untouched below.
                                val contactPicFileName = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
                                    )
                                )
                                // Selects the branch of the when below; rows of kinds it doesn't
                                // list are still read but add no field.
                                val mimeType = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.Data.MIMETYPE
                                    )
                                )

                                // This is DATA1 for every row kind, not only email: it holds the
                                // number on phone rows, the name on relation rows, the URL on
                                // website rows and the start date on event rows.
                                val emailAddr = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Email.ADDRESS
                                    )
                                )
                                // DATA2, so on phone rows this is the phone type code and on
                                // postal rows the address type code.
                                val emailType = it.getInt(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Email.TYPE
                                    )
                                )

                                // Event.START_DATE is DATA1, the same value as emailAddr.
                                val dob = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Event.START_DATE
                                    )
                                )

                                val jobTitle = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Organization.TITLE
                                    )
                                )

                                // Organization.COMPANY is also DATA1, while the title comes from a
                                // separate column.
                                val organizationName = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Organization.COMPANY
                                    )
                                )

                                val notes = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Note.NOTE
                                    )
                                )

                                val nickname = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Nickname.NAME
                                    )
                                )

                                val street = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.StructuredPostal.STREET
                                    )
                                )

                                val city = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.StructuredPostal.CITY
                                    )
                                )

                                val state = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.StructuredPostal.REGION
                                    )
                                )

                                val country = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY
                                    )
                                )

                                val postalCode = it.getString(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE
                                    )
                                )

                                // Despite the name, this is the postal type code (DATA2) that
                                // picks the address label, not an address.
                                val address = it.getInt(
                                    it.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.StructuredPostal.TYPE
                                    )
                                )

                                // The non-null DATA1 check applies to every kind, so a row whose
                                // DATA1 is null is dropped before its contact is even created.
                                if (emailAddr != null) {
                                    // The first qualifying row for an id creates the contact and
                                    // fixes its source label; later rows reuse that instance.
                                    if (!contactsMap.containsKey(contactId)) {
                                        val contact = DigitsContact(contactId)
                                        contact.source = sourceTypeLabel(source)
                                        contactsMap[contactId] = contact
                                    }
                                    // The entry was ensured just above, so this lookup finds it;
                                    // the null check below only satisfies the type system.
                                    val contact = contactsMap[contactId]

                                    if (contact != null) {
                                        // Set on every row; all rows of one contact carry the same
                                        // display name, so the last row's value stays.
                                        contact.displayName = fullName

                                        // photoExists is only ever set to true here, never reset,
                                        // and only when a thumbnail URI is present.
                                        contactPicFileName?.let { fileName ->
                                            contact.contactPicFileName = fileName
                                            contact.photoExists = true
                                        }

                                        // Each helper mutates the contact and returns the same
                                        // instance, so storing the result back into the map
                                        // replaces the entry with itself.
                                        mimeType?.let { mimeType ->
                                            when (mimeType) {
                                                // DATA1 and DATA2 are the address and type on email
                                                // rows.
                                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] =
                                                        addEmailToContact(contact, emailAddr, emailType)

                                                // On phone rows the email-named values hold
                                                // Phone.NUMBER (DATA1) and Phone.TYPE (DATA2), which
                                                // is why they feed the phone helper.
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] =
                                                        addPhoneToContact(contact, emailAddr, emailType)

                                                // dob holds Event.START_DATE; in the query without
                                                // ids only birthday events can reach this branch.
                                                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] = addDOBToContact(contact, dob)

                                                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] =
                                                        addJobTitleToContact(contact, jobTitle, organizationName)

                                                // The last argument is the postal type code read
                                                // into address, used for the label.
                                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] = addAddressToContact(
                                                        contact,
                                                        street,
                                                        city,
                                                        state,
                                                        country,
                                                        postalCode,
                                                        address
                                                    )

                                                // The helper's parameters are ordered given, family,
                                                // prefix, suffix, middle, so firstName and lastName
                                                // are passed first to match.
                                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] =
                                                        addNameToContact(
                                                            contact,
                                                            firstName,
                                                            lastName,
                                                            prefix,
                                                            suffix,
                                                            middleName
                                                        )

                                                // Relation.NAME is DATA1, so the relation's name is
                                                // passed through emailAddr.
                                                ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] = addRelationToContact(contact, emailAddr)

                                                // Notes, nickname and website take their values from
                                                // DATA1-aliased columns read above.
                                                ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] = addNotesToContact(contact, notes)

                                                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] = addNicknameToContact(contact, nickname)

                                                // Website.URL is DATA1, so the URL arrives through
                                                // emailAddr.
                                                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE ->
                                                    contactsMap[contactId] = addWebsiteToContact(contact, emailAddr)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // toMap gives a read-only copy, so the emitted map does not share the mutable
                    // builder; the DigitsContact values themselves are the same objects.
                    emit(contactsMap.toMap())
                }
            } else {
                // Without the permission the Flow emits a single empty map and completes, without
                // observing anything.
                Log.e(TAG, "READ_CONTACTS permission required")
                emit(mapOf())
            }
        }.catch { e ->
            Log.e(TAG, "Could not query local contacts: ${e.message}")
            // Any exception from the query or cursor reads, such as getColumnIndexOrThrow failing,
            // is logged and replaced by one empty map; the Flow then completes and stops
            // observing. Exceptions thrown by the collector downstream are not caught here.
            emit(mapOf())
        }
    }

    /**
     * Finds contacts whose name parts, display name or phone number contain the query, then emits
     * what getContacts builds for those ids. Each cursor from the search query yields an id list,
     * and flatMapLatest swaps to a fresh getContacts Flow for every new list, cancelling the
     * previous one.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("NestedBlockDepth", "LongMethod")
    fun searchContacts(query: String): Flow<Map<String, DigitsContact>> {
        return flow{
            // Created once per collection and outside the map below, so ids accumulate across
            // cursor emissions: an id matched once stays in every later list.
            val matchingContactIds: MutableSet<String> = mutableSetOf()
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // Only CONTACT_ID and HAS_PHONE_NUMBER are read from the cursor; the match itself
                // happens in the selection.
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                    ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                )

                // Limited to StructuredName and Phone rows; the eight "?" placeholders are bound
                // in order to the eight selectionArgs. Characters % and _ inside the query act as
                // LIKE wildcards.
                val selection = "(${ContactsContract.Data.MIMETYPE}=? OR ${ContactsContract.Data.MIMETYPE}=?) AND " +
                    "(${ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME} LIKE ? OR " +
                    "${ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME} LIKE ? OR " +
                    "${ContactsContract.Data.DISPLAY_NAME} LIKE ? OR " +
                    "${ContactsContract.CommonDataKinds.StructuredName.PREFIX} LIKE ? OR " +
                    "${ContactsContract.CommonDataKinds.Phone.NUMBER} LIKE ? OR " +
                    "${ContactsContract.CommonDataKinds.Phone.NUMBER} LIKE ?)"

                // For the query "1555" the first five patterns are "%1555%" and the last is
                // "%555%", so a number stored without a leading 1 still matches; for a query not
                // starting with "1" the last two patterns are identical.
                val selectionArgs = arrayOf(
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    "%$query%",
                    "%$query%",
                    "%$query%",
                    "%$query%",
                    "%$query%",
                    "%${query.removePrefix("1")}%"
                )

                // No sort order, so ids enter the set in the provider's default row order.
                val sortOrder = null

                // From here query names this Flow and shadows the search string; the patterns
                // above were built from the string before this declaration.
                val query = context.contentResolver.observeQuery(
                    uri = ContactsContract.Data.CONTENT_URI,
                    projection = projection,
                    selection = selection,
                    selectionArgs = selectionArgs,
                    sortOrder = sortOrder
                ).map {
                    // Each emitted query is run to get a fresh cursor
                    it.run()
                }
                // Each cursor becomes an id list, and each list starts a new getContacts
                // collection, whose own catch turns its errors into an empty map.
                emitAll(query.map { cursor ->
                    cursor?.use {
                        // cursor and the use receiver are the same object here.
                        while (cursor.moveToNext()) {
                            val hasNumber =
                                cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                            // The same phone-number filter as in getContacts, so ids of contacts
                            // without a phone number are never collected.
                            if (hasNumber > 0) {
                                val contactId =
                                    cursor.getString(
                                        cursor.getColumnIndexOrThrow(
                                            ContactsContract.CommonDataKinds.Contactables.CONTACT_ID
                                        )
                                    )
                                matchingContactIds.add(contactId)
                            }
                        }
                    }
                    // toList copies the set so later additions do not change a list already handed
                    // to getContacts.
                    matchingContactIds.toList()
                }.flatMapLatest { ids ->
                    getContacts(ids)
                })
            } else {
                // Without the permission one empty map is emitted and no query runs.
                Log.e(TAG, "READ_CONTACTS permission required")
                emit(mapOf())
            }
        }.catch {
                // Errors from the search query are logged and replaced by one empty map, after
                // which the Flow completes.
                e -> Log.e(TAG, "Could not query local contacts: ${e.message}")
            emit(mapOf())
        }
    }

    /**
     * The new URL goes first and existing ones follow, so later rows appear earlier: rows "a" then
     * "b" give [b, a]. The URL has no type, so the second field is null.
     */
    private fun addWebsiteToContact(contact: DigitsContact, data1: String?): DigitsContact {
        val websites = mutableListOf<UrlAddress>()
        websites.add(UrlAddress(data1, null))
        contact.urlAddresses?.let { websites.addAll(it) }

        contact.urlAddresses = websites

        return contact
    }

    /**
     * Only non-null parts overwrite, so a null column on a later row keeps an earlier value.
     */
    private fun addNameToContact(
        digitsContact: DigitsContact,
        givenName: String?,
        familyName: String?,
        prefix: String?,
        suffix: String?,
        middleName: String?
    ): DigitsContact {
        givenName?.let {
            digitsContact.firstName = it
        }
        familyName?.let {
            digitsContact.lastName = it
        }
        prefix?.let {
            digitsContact.prefix = it
        }
        suffix?.let {
            digitsContact.suffix = it
        }
        middleName?.let {
            digitsContact.middleName = it
        }
        return digitsContact
    }

    /**
     * The type code becomes its decimal text, so 2 becomes "2", and a null type would become
     * "null"; the label comes from emailTypeLabel. New entries are prepended to the existing list,
     * as with websites.
     */
    private fun addEmailToContact(contact: DigitsContact, data1: String?, type: Int?): DigitsContact {
        val emails = mutableListOf<EmailAddr>()
        val contentUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString()
        emails.add(
            EmailAddr(
                data1,
                type.toString(),
                emailTypeLabel(type),
                contentUri
            )
        )

        contact.emails?.let {
                emailList ->
            emails.addAll(emailList)
        }

        contact.emails = emails

        return contact
    }

    /**
     * The number is passed through Utils.removeSpecialCharacters before storing; type text, label
     * and list order follow the same rules as emails.
     */
    private fun addPhoneToContact(contact: DigitsContact, data1: String?, type: Int?): DigitsContact {
        val numbers = mutableListOf<PhoneNo>()
        val contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()
        numbers.add(
            PhoneNo(
                Utils.removeSpecialCharacters(data1),
                type.toString(),
                lineTypeLabel(type),
                contentUri
            )
        )

        contact.phones?.let { phoneList ->
            numbers.addAll(phoneList)
        }

        contact.phones = numbers

        return contact
    }

    /**
     * Each postal row adds one Address, prepended to existing ones; the null positions get no
     * value from this row.
     */
    private fun addAddressToContact(
        contact: DigitsContact,
        street: String?,
        city: String?,
        state: String?,
        country: String?,
        postalCode: String?,
        addressType: Int?
    ): DigitsContact {
        val addresses = mutableListOf<Address>()
        // A null code gives a null label; from getContacts the code comes from getInt, so it is
        // never null there.
        val addressLabel = if (addressType != null) addressTypeLabel(addressType) else null

        addresses.add(
            Address(
                addressLabel,
                street,
                null,
                null,
                city,
                state,
                postalCode,
                null,
                country
            )
        )

        contact.personAddress?.let {
                personAddressList ->
            addresses.addAll(personAddressList)
        }

        contact.personAddress = addresses

        return contact
    }

    /**
     * A later non-null date overwrites an earlier one.
     */
    private fun addDOBToContact(digitsContact: DigitsContact, dob: String?): DigitsContact {
        dob?.let {
            digitsContact.dob = it
        }
        return digitsContact
    }

    /**
     * A later non-null note overwrites an earlier one.
     */
    private fun addNotesToContact(digitsContact: DigitsContact, notes: String?): DigitsContact {
        notes?.let {
            digitsContact.notes = it
        }
        return digitsContact
    }

    /**
     * Title and company are set independently, each only when non-null, so a later organization
     * row can replace one and keep the other.
     */
    private fun addJobTitleToContact(
        digitsContact: DigitsContact,
        jobTitle: String?,
        organizationName: String?
    ): DigitsContact {
        jobTitle?.let {
            digitsContact.jobTitle = it
        }
        organizationName?.let {
            digitsContact.organization = it
        }
        return digitsContact
    }

    /**
     * A later non-null nickname overwrites an earlier one.
     */
    private fun addNicknameToContact(digitsContact: DigitsContact, nickname: String?): DigitsContact {
        nickname?.let {
            digitsContact.nickName = it
        }
        return digitsContact
    }

    private fun addRelationToContact(digitsContact: DigitsContact, data1: String?): DigitsContact {
        // A later relation row replaces an earlier one. The caller only reaches here with
        // non-null DATA1.
        digitsContact.relationship = data1.orEmpty()
        return digitsContact
    }

    /**
     * Maps phone type codes to display names; null and any unlisted code give the same label as
     * TYPE_OTHER.
     */
    private fun lineTypeLabel(type: Int?): String {
        return when (type) {
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> ContactsEnum.Phone.HOME.displayName
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> ContactsEnum.Phone.MOBILE.displayName
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK -> ContactsEnum.Phone.WORK.displayName
            ContactsContract.CommonDataKinds.Phone.TYPE_OTHER -> ContactsEnum.Phone.OTHER.displayName
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME -> ContactsEnum.Phone.FAX_HOME.displayName
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK -> ContactsEnum.Phone.FAX_WORK.displayName
            ContactsContract.CommonDataKinds.Phone.TYPE_PAGER -> ContactsEnum.Phone.PAGER.displayName
            ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM -> ContactsEnum.Phone.CUSTOM.displayName
            ContactsContract.CommonDataKinds.Phone.TYPE_MAIN -> ContactsEnum.Phone.MAIN.displayName
            else -> ContactsEnum.Phone.OTHER.displayName
        }
    }

    /**
     * Only home and work get their own labels; every other code, and null, gives the other label.
     */
    private fun emailTypeLabel(type: Int?): String {
        return when (type) {
            ContactsContract.CommonDataKinds.Email.TYPE_HOME -> ContactsEnum.Email.HOME.displayName
            ContactsContract.CommonDataKinds.Email.TYPE_WORK -> ContactsEnum.Email.WORK.displayName
            else -> ContactsEnum.Email.OTHER.displayName
        }
    }

    /**
     * Compares the account string read from ACCOUNT_TYPE_AND_DATA_SET with each entry's rawValue;
     * null or an unmatched string gives LOCAl's display name.
     */
    private fun sourceTypeLabel(type: String?): String {
        return when (type) {
            ContactsEnum.Source.BIF.rawValue -> ContactsEnum.Source.BIF.displayName
            ContactsEnum.Source.GOOGLE.rawValue -> ContactsEnum.Source.GOOGLE.displayName
            ContactsEnum.Source.MICROSOFT.rawValue -> ContactsEnum.Source.MICROSOFT.displayName
            else -> ContactsEnum.Source.LOCAl.displayName
        }
    }

    /**
     * Takes a non-null code because addAddressToContact handles null itself; codes other than home
     * and work give the other label.
     */
    private fun addressTypeLabel(type: Int): String {
        return when (type) {
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME -> ContactsEnum.AddressType.HOME.displayName
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK -> ContactsEnum.AddressType.WORK.displayName
            else -> ContactsEnum.AddressType.OTHER.displayName
        }
    }
}
