/*
 * Robolectric tests of ContactSettingsActivity against a StandInServer started before and stopped
 * after each test. settings() builds the activity, idles, and returns the data binding of the
 * fragment its NavHostFragment shows. The tests act through the screen and its dialogs, then check
 * the server's address books, the saved sort option and the labels shown. The rotation test keeps
 * the activity controller instead, because recreating the activity replaces the fragments it looks
 * up.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentContactSettingBinding
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.settings.adapter.ContactAddressBookAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** Contact settings, opened as the dashboard drawer opens them: the sort order and the address books. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ContactSettingsTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    /**
     * Pre-order list of v and all its descendants, used to search a dialog's decor view for its
     * choices.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun settings(): Pair<ContactSettingsActivity, FragmentContactSettingBinding> {
        // setup() takes the activity through create, start and resume. Idling afterwards lets the
        // navigation graph place its first fragment before it is looked up.
        val activity = Robolectric.buildActivity(ContactSettingsActivity::class.java, Intent(ProgramStart.app, ContactSettingsActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.contact_settings_fragment_container) as NavHostFragment
        return activity to DataBindingUtil.getBinding(host.childFragmentManager.primaryNavigationFragment!!.requireView())!!
    }

    @Test
    fun addedAddressBookIsCreatedOnTheServerAndListed() {
        // Seeded before sign-in and launch, so the first listing of address books already includes
        // Family.
        server.contacts.books["Family"] = java.util.concurrent.CopyOnWriteArrayList()
        SignedIn.activate()
        val (_, binding) = settings()
        assertTrue(ProgramStart.idleUntil { ProgramStart.texts(binding.rvAddressBook).contains("Family") })

        // Opens the add dialog, whose fields are reached through the latest dialog's decor view.
        binding.addAddressBook.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        dialog.findViewById<EditText>(R.id.edtxt_add_address_book).setText("Work")
        dialog.findViewById<View>(R.id.save_button).performClick()
        // Saving must create the book on the server; the screen's list is checked separately
        // below.
        assertTrue(ProgramStart.idleUntil { server.contacts.books.containsKey("Work") })
        // The list the screen's address-book rows are drawn from (rows are laid out on the next frame).
        val shown = binding.rvAddressBook.adapter as ContactAddressBookAdapter
        // The adapter's items must hold the seeded book followed by the new one, in that order.
        assertTrue(ProgramStart.idleUntil { shown.items.map { it.address_book_id } == listOf("Family", "Work") })
    }

    @Test
    fun chosenSortOrderIsKeptAndShown() {
        val (activity, binding) = settings()
        // Before any choice, the label shows entry 2 of contact_sort_by_list.
        assertEquals(activity.resources.getStringArray(R.array.contact_sort_by_list)[2], binding.contactSort.text.toString())

        val lastName = activity.resources.getStringArray(R.array.contact_sort_by_list)[1]
        binding.contactSortSetting.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails unless exactly one TextView in the dialog carries the chosen entry's text.
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().single { it.text.toString() == lastName }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The saved option is the entry's text itself, and the label shows it after the dialog
        // closes.
        assertEquals(lastName, ProgramStart.app.persistenceManager!!.getContactSortByOption())
        assertEquals(lastName, binding.contactSort.text.toString())
    }

    @Test
    fun addressBookDialogIsShownAgainAfterRotation() {
        val screen = Robolectric.buildActivity(ContactSettingsActivity::class.java, Intent(ProgramStart.app, ContactSettingsActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Looked up anew on every call, since recreate replaces the activity and its fragments.
        fun shown() = (screen.get().supportFragmentManager.findFragmentById(R.id.contact_settings_fragment_container) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!
        DataBindingUtil.getBinding<FragmentContactSettingBinding>(shown().requireView())!!.addAddressBook.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The add-address-book dialog, opened before recreate, must be restored under the tag
        // DialogFragment in the shown fragment's child fragment manager.
        assertNotNull(shown().childFragmentManager.findFragmentByTag("DialogFragment"))
    }
}
