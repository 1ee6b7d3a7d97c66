/*
 * Checks the rows ContactsViewModel builds for the contacts and hidden-contacts screens, under
 * Robolectric with a plain Application. Each test instance gets one view model over repositories
 * of the shared database. Its dispatcher and scope are both Unconfined, so coroutines it launches
 * start on the calling thread and need no looper idling. Each test first sets the view mode or
 * sort flag, then feeds contacts to getContactWrapperList or appendHeaders. It reduces the result
 * with rows to short strings for one equality check.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.digits3x.data.ContactWrapper
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rows the contacts and hidden-contacts lists show, as ContactsViewModel builds them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsListTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = DataBaseProvider.getInstance(app)
    private val viewModel = ContactsViewModel(
        LinesRepository(db), app, ContactsSDK, MessagesRepository(db), CallLogRepository(db),
        Dispatchers.Unconfined, CoroutineScope(Dispatchers.Unconfined)
    )

    /**
     * Only the id and names are set, and the last name defaults to empty so first-name tests need
     * not give one.
     */
    private fun contact(id: String, first: String, last: String = "") =
        DigitsContact(contact_id = id).apply { firstName = first; lastName = last }

    /**
     * Header rows become their bracketed title, contact rows their first name, and the profile row
     * "profile". Any other row type becomes "?", so an unexpected row shows up in the failed
     * comparison.
     */
    private fun rows(list: List<ContactWrapper>) = list.map {
        when (it.rowType) {
            ContactsViewModel.ADAPTER_ITEM_CONTACT_HEADER -> "[${it.header.title}]"
            ContactsViewModel.ADAPTER_ITEM_CONTACT -> it.contact!!.firstName
            ContactsViewModel.ADAPTER_ITEM_CONTACT_USER_PROFILE -> "profile"
            else -> "?"
        }
    }

    @Test
    fun contactsAreGroupedUnderLetterHeadersWithDigitsFirstAndTheProfileOnTop() {
        viewModel.contactView = ContactsViewModel.ContactView.CONTACTS
        val list = viewModel.getContactWrapperList(
            listOf(contact("1", "bob"), contact("2", "Alice"), contact("3", "3M"), contact("4", " alan "))
        )
        // A name starting with a digit goes under "#" ahead of the letters. " alan " is expected
        // trimmed and ahead of "Alice" under A, and lowercase "bob" still falls under B.
        assertEquals(listOf("profile", "[#]", "3M", "[A]", "alan", "Alice", "[B]", "bob"), rows(list))
    }

    @Test
    fun hiddenContactsHaveNoProfileRowAndGroupByLastNameWhenSortedSo() {
        viewModel.contactView = ContactsViewModel.ContactView.HIDDEN_CONTACTS
        viewModel.sortByFirstName = false
        val list = viewModel.getContactWrapperList(
            listOf(contact("1", "Ann", "Zed"), contact("2", "Bob", "Young"), contact("3", "Cy", "Yale"))
        )
        // Last-name sort: Yale and Young go under Y in that order and Zed under Z, while rows
        // still show first names. The hidden view adds no profile row.
        assertEquals(listOf("[Y]", "Cy", "Bob", "[Z]", "Ann"), rows(list))
    }

    @Test
    fun searchResultsKeepTheirOrderUnderFreshHeaders() {
        val found = listOf(contact("1", "Bea"), contact("2", "Al"), contact("3", "Ben")).map {
            ContactWrapper(ContactsViewModel.ADAPTER_ITEM_CONTACT).apply { this.contact = it }
        }
        val list = viewModel.appendHeaders(found, sortByFirstName = true)
        // Input is Bea, Al, Ben; headers follow the order in which letters first appear, and names
        // keep their input order within a letter.
        assertEquals(listOf("[B]", "Bea", "Ben", "[A]", "Al"), rows(list))
    }

    @Test
    fun aLetterTappedOnAnEmptyListGoesToTheTop() {
        // As the hidden-contacts screen builds its adapter, with no hidden contact.
        val adapter = AdapterContactsList(viewModel, null, app).apply { updateAdapter(emptyList()) }
        // The last section index, asked of an adapter holding no contact, must map to position 0.
        assertEquals(0, adapter.getPositionForSection(adapter.sections.size - 1))
    }
}
