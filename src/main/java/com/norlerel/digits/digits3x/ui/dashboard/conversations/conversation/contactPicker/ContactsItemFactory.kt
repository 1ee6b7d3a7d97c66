/*
 * Turns each DigitsContact into a ContactHolder for a FlexibleItemProvider and assigns the row its
 * section header. The phone list is deduplicated in place first, then the header is chosen from
 * the contact's first character (first or last name, per sortByFirstName). Letters become an
 * uppercase title and any other character falls under "#".
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker

import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.firstChar
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider

class ContactsItemFactory(
    private val onItemSelected: (DigitsContact) -> Unit,
    private val sortByFirstName: Boolean,
    private val contactsViewModel: ContactsViewModel? = null,
) : FlexibleItemProvider.Factory<DigitsContact, ContactHolder> {
    override fun create(model: DigitsContact): ContactHolder {
        val firstChar = model.firstChar(sortByFirstName)

        // This rewrites the phone list on the passed model itself, so the caller's contact keeps
        // the deduplicated list too.
        model.phones?.let { model.phones = Utils.getUniquePhoneNumbers(it) }
        // For example, 'a' gives "A". '7' gives "7" here, but the non-letter branch below titles
        // it "#".
        val firstAlphabet = firstChar.toString().uppercase()
        // A stored header is reused only when its non-blank title equals this letter, ignoring
        // case. Otherwise a new header is built.
        val header = if (firstAlphabet.isNotEmpty() && this.header != null && !this.header?.model?.title.isNullOrBlank() && firstAlphabet.equals(this.header?.model?.title, true)) {
            this.header
        } else AlphabeticalHeader(
            HeaderModel(
                if (!firstChar.isLetter()) {
                    NUMERIC_HEADER
                }else firstAlphabet
            )
        )
        return ContactHolder(model, onItemSelected, header!!, contactsViewModel)
    }

    var header: AlphabeticalHeader? = null
        private set

    companion object {
        const val NUMERIC_HEADER = "#"
    }

}
