/*
 * Builds an ordered source list: All and Device first, then Remote, address book and linked
 * account entries, each added only when its result succeeded.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status

/**
 * Combines [AddressBook],  [LinkedAccount] and [DigitsContact] lists into a single list of [ContactSource]
 */
@Suppress("ReturnCount")
internal suspend fun combineContactSources(
    addressBookList: Result<List<AddressBook>>,
    linkedAccountList: Result<List<LinkedAccount>>,
    digitsContactList: Result<List<DigitsContact>>,
): ArrayList<ContactSource> {

    val contactSources = arrayListOf<ContactSource>()

    contactSources.add(ContactSource.All())
    contactSources.add(ContactSource.Device())


    // Remote is added only for a successful, non-empty contact list; a success with null or empty
    // data adds nothing.
    if (digitsContactList.status == Status.SUCCESS && !digitsContactList.data.isNullOrEmpty()) {
        contactSources.add(ContactSource.Remote())
    }

    // Failed or loading results are skipped silently; each address book adds one entry keyed by
    // its id, with duplicates kept.
    if (addressBookList.status == Status.SUCCESS) {
        addressBookList.data?.forEach {
            val addressBookSource = ContactSource.AddressBook(it.address_book_id)
            contactSources.add(addressBookSource)
        }
    }

    if (linkedAccountList.status == Status.SUCCESS) {
        linkedAccountList.data?.let {
            // Each linked account becomes one entry carrying its fedType raw value.
            val list = it.map { linkedAccount ->
                ContactSource.LinkedAccount(linkedAccount.fedType.rawValue)
            }
            contactSources.addAll(list)
        }
    }

    // If all three results failed, the list still holds All and Device.
    return contactSources
}
