/*
 * Signs in with an emptied local database and contact cache, opens the contacts tab, and picks the
 * Favorites source. It then opens the seeded contact's details, goes to the address book screen
 * and ticks the work book, and waits until the server's work book holds the contact. Setup seeds
 * the server with one contact listed in favorites and an empty work book before sign-in. find,
 * withText and tap search only the visible part of the view tree. started turns each start the
 * program records into a running activity, since Robolectric only records such intents.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ActivityAddressbook
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ActivityContactDetails
import com.valsaro.android.sdk.contacts.ContactsCache
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinContext
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.obj

/** From a contact's details the user ticks an address book, and the server's book gets the contact. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ContactsAddressBookTest {
    private lateinit var server: StandInServer
    /**
     * The server's id for the seeded contact, used as the entry expected in the work book.
     */
    private lateinit var ann: String

    @Before fun startServer() {
        server = ProgramStart.server()
        runBlocking(Dispatchers.IO) {
            DataBaseProvider.getInstance(ProgramStart.app).clearAllTables()
            // runCatching lets setup go on if the cache cannot be got or cleared.
            runCatching { ContactSDKKoinContext.contactSdkKoinApp.koin.get<ContactsCache>().deleteContactsData() }
        }
        // put returns the id the server gives the contact, which the books then list.
        ann = server.contacts.put(obj("firstName" to "Ann", "lastName" to "Lee", "displayName" to "Ann Lee",
            "phoneList" to listOf(obj("number" to "2065550111", "type" to "2", "label" to "Mobile", "pref" to null))))
        server.contacts.books["favorites"] = CopyOnWriteArrayList(listOf(ann))
        server.contacts.books["work"] = CopyOnWriteArrayList()
    }
    @After fun stopServer() = server.stop()

    /**
     * Advances looper time in 50 ms steps with a 10 ms real sleep between them. ms below 50 does
     * nothing.
     */
    private fun settle(ms: Long = 300) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10)
    }

    /**
     * Polls for up to 10 s of wall-clock time and checks once more at the end.
     */
    private fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) settle(50)
        return done()
    }

    /**
     * Depth first, skipping any subtree whose root is not VISIBLE, so neither hidden views nor
     * their children match. The first match in child order wins.
     */
    private fun find(root: View, test: (View) -> Boolean): View? = when {
        root.visibility != View.VISIBLE -> null
        test(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), test) }
        else -> null
    }

    /**
     * A CheckBox is a TextView, so it is excluded here to keep a box with the same text from
     * matching instead of its label.
     */
    private fun withText(root: View, text: String) = find(root) { it is TextView && it !is CheckBox && it.text.toString() == text }

    private fun tap(root: View, text: String) {
        var v: View = withText(root, text) ?: error("no '$text' in ${ProgramStart.texts(root)}")
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        settle()
    }

    /**
     * Consumes the last started intent and asserts it targets type. It then builds the activity
     * from that intent through setup(), which creates, starts and resumes it, and settles 500 ms.
     */
    private fun <T : android.app.Activity> started(type: Class<T>): T {
        val intent: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { settle(500) }
    }

    @Test
    fun tickingAnAddressBookPutsTheContactInIt() {
        val dash = SignedIn.dashboard().get()
        dash.findViewById<View>(R.id.navigation_contacts).performClick()
        settle(500)
        val list = dash.findViewById<RecyclerView>(R.id.rvContacts)
        var sources: RecyclerView? = null
        // Dismisses any earlier popup and taps the header again on each poll until the newest
        // popup's list shows Favorites. Measuring it at 800 by 1600 gives the list a layout so
        // that its rows exist.
        assertTrue(until {
            shadowOf(ProgramStart.app).latestPopupWindow?.dismiss()
            dash.findViewById<View>(R.id.contact_header).performClick()
            settle(200)
            sources = shadowOf(ProgramStart.app).latestPopupWindow?.contentView?.findViewById(R.id.rv)
            sources?.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            sources?.layout(0, 0, 800, 1600)
            sources?.let { "Favorites" in ProgramStart.texts(it) } == true
        })
        tap(sources!!, "Favorites")
        assertTrue(until { "Ann Lee" in ProgramStart.texts(list) })
        tap(list, "Ann Lee")
        val details = started(ActivityContactDetails::class.java)
        assertTrue(until { details.getString(R.string.assign_to_address_book) in ProgramStart.texts(details.window.decorView) })
        tap(details.window.decorView, details.getString(R.string.assign_to_address_book))
        val books = started(ActivityAddressbook::class.java).window.decorView
        assertTrue(until { withText(books, "work") != null })
        // Climbs from the work label to the first ancestor that holds a visible CheckBox, which is
        // the row, and clicks that box.
        val row = generateSequence(withText(books, "work")) { it.parent as? View }.first { find(it) { v -> v is CheckBox } != null }
        (find(row) { it is CheckBox } as CheckBox).performClick()
        // The tick is expected to add the contact's id to the server's work book.
        assertTrue(until { ann in server.contacts.books["work"]!! })
    }
}
