/*
 * Filters each merged contact list against the search query and forwards a success result
 * downstream, so every upstream list yields at least one contact. Email searches compare trimmed
 * addresses for equality, and phone searches defer to cache.exactMatch. When nothing matches, a
 * placeholder carrying the raw query and the cnam name is sent instead.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.Utils.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.EmailAddr
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID

/**
 * Collector for filtered contacts results.
 */
internal class ContactQueryCollector(
    private val downstream: FlowCollector<Result<List<DigitsContact>>>,
    private val isEmail: Boolean,
    private val query: String,
    private val formattedQuery: String,
    private val cache: ContactsCache,
    private val cnam: String?
) : FlowCollector<List<DigitsContact>> {

    override suspend fun emit(value: List<DigitsContact>) {
        val filtered = mutableListOf<DigitsContact>()
        
        // String equality here is case-sensitive, so an address differing only in letter case does
        // not match.
        value.forEach { contact ->
            if (isEmail) {
                // A contact is added once if any of its addresses matches.
                if (contact.emails?.any { emailAddr -> formattedQuery == emailAddr.email?.trim() } == true) {
                    filtered.add(contact)
                }
            } else {
                // A null phone list counts as no match, because null == true is false.
                if (contact.phones?.any { phoneNo -> cache.exactMatch(formattedQuery, phoneNo.number) } == true) {
                    filtered.add(contact)
                }
            }
        }
        
        if (filtered.isEmpty()) {
             // No match: emit a placeholder contact built from the query
             val tempContact = DigitsContact("temp-${UUID.randomUUID()}")
             if (isEmail) {
                  // The raw query is stored, not formattedQuery, so the placeholder shows what the
                  // caller typed.
                  tempContact.emails = listOf(EmailAddr(query, null, null, null))
             } else {
                  tempContact.phones = listOf(PhoneNo(query, null, null, null))
             }
             // Without a cnam the display name is empty.
             tempContact.displayName = cnam ?: ""
             downstream.emit(Result.success(listOf(tempContact)))
        } else {
             // Phone results are ordered by Utils.sortByQuery against the raw query, while email
             // results use natural ordering.
             downstream.emit(Result.success((if (isEmail) filtered.sorted() else Utils.sortByQuery(filtered, query))))
        }
    }
}
