/*
 * Covers the contacts jobs of a signed-in user against the test server's contacts service: listing
 * by source and by default, opening details, adding, reusing form rows, deleting, favouriting and
 * unhiding. Setup empties the local database and contact cache and seeds one favourite and one
 * hidden contact, so that sign-in syncs them anew. contactsTab, chooseSource and annDetails build
 * on one another to reach the details screen the way the user does. started turns each recorded
 * start into a running activity. request finds the last matching request the server received under
 * /caas/, which the tests read to see what the program sent.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.ContactInfo
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ActivityContactDetails
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.AdapterContactInfo
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.valsaro.android.sdk.contacts.ContactsCache
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinContext
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import stubs.server.obj

/**
 * The contacts jobs of a signed-in user from the dashboard's contacts tab, against the stand-in
 * contacts service: Ann is a favourite, Bob is hidden.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ContactsJobsTest {
    private lateinit var server: StandInServer
    private lateinit var ann: String
    private lateinit var bob: String

    /**
     * One phone entry in the shape the seeded contacts use, with a null pref.
     */
    private fun phone(number: String) = obj("number" to number, "type" to "2", "label" to "Mobile", "pref" to null)

    @Before fun startServer() {
        server = ProgramStart.server()
        // The program's databases are per-process singletons and one JVM runs every test: each
        // test starts from empty ones, as a fresh install does (so sign-in syncs contacts again).
        runBlocking(Dispatchers.IO) {
            DataBaseProvider.getInstance(ProgramStart.app).clearAllTables()
            // runCatching lets setup go on if the cache cannot be got or cleared.
            runCatching { ContactSDKKoinContext.contactSdkKoinApp.koin.get<ContactsCache>().deleteContactsData() }
        }
        // put returns the server's id. The two ids are then placed in the favorites and hidden
        // books.
        ann = server.contacts.put(obj("firstName" to "Ann", "lastName" to "Lee", "displayName" to "Ann Lee", "phoneList" to listOf(phone("2065550111"))))
        bob = server.contacts.put(obj("firstName" to "Bob", "lastName" to "Hid", "displayName" to "Bob Hid", "phoneList" to listOf(phone("2065550122"))))
        server.contacts.books["favorites"] = CopyOnWriteArrayList(listOf(ann))
        server.contacts.books["hidden"] = CopyOnWriteArrayList(listOf(bob))
    }
    @After fun stopServer() = server.stop()

    private fun texts(v: View) = ProgramStart.texts(v)
    private fun texts(a: Activity) = ProgramStart.texts(a.window.decorView)

    /** Runs the main looper with its clock moving, as the program's short delays need. */
    private fun settle(ms: Long = 300) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10)
    }

    /**
     * Polls done for up to 10 s of wall-clock time, settling 50 ms between checks, and checks once
     * more at the end.
     */
    private fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) settle(50)
        return done()
    }

    /** The shown view that matches [test], under [root]. */
    private fun find(root: View, test: (View) -> Boolean): View? = when {
        // A subtree whose root is not VISIBLE is skipped whole, so a match is always on screen.
        root.visibility != View.VISIBLE -> null
        test(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), test) }
        else -> null
    }

    /**
     * Throws with the visible texts listed when nothing matches. Unlike a nullable lookup, a
     * failed tap therefore shows what was on screen.
     */
    private fun withText(root: View, text: String) = find(root) { it is TextView && it.text.toString() == text } ?: error("no '$text' in ${texts(root)}")

    /** Taps the text as the user does: the nearest view that handles clicks gets it. */
    private fun tap(root: View, text: String) {
        var v: View = withText(root, text)
        // Climbs to the nearest ancestor with a click listener, or to the top of the hierarchy
        // when none has one.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        settle()
    }

    /**
     * Finds the field by its hint. The cast throws if no visible EditText has that hint.
     */
    private fun type(a: Activity, hint: String, text: String) =
        (find(a.window.decorView) { it is EditText && it.hint?.toString() == hint } as EditText).setText(text)

    /** The activity the program started last, built from the very intent it sent. */
    private fun <T : Activity> started(type: Class<T>): T {
        // nextStartedActivity removes the intent from the recorded queue, so each start is built
        // only once.
        val intent: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { settle(500) }
    }

    /** The contacts tab as the user opens it from the dashboard's bottom bar. */
    private fun contactsTab(): DashboardActivity {
        val dash = SignedIn.dashboard().get()
        dash.findViewById<View>(R.id.navigation_contacts).performClick()
        settle(500)
        return dash
    }

    /**
     * Looked up on each call, so it always reads the list the dashboard shows now.
     */
    private fun list(dash: DashboardActivity) = dash.findViewById<RecyclerView>(R.id.rvContacts)

    /** Picks a contact source from the list under the title, as the user does. */
    private fun chooseSource(dash: DashboardActivity, name: String) {
        // The list comes from the server's address books; until they arrive the user taps again.
        var sources: RecyclerView? = null
        assertTrue(until {
            // Dismissing the previous popup first makes latestPopupWindow refer to the one this
            // tap opens.
            shadowOf(ProgramStart.app).latestPopupWindow?.dismiss()
            dash.findViewById<View>(R.id.contact_header).performClick()
            settle(200)
            sources = shadowOf(ProgramStart.app).latestPopupWindow?.contentView?.findViewById(R.id.rv)
            // Measuring at 800 by 1600 and laying out gives the popup's list its rows to read.
            sources?.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            sources?.layout(0, 0, 800, 1600)
            sources?.let { name in texts(it) } == true
        })
        tap(sources!!, name)
    }

    /** Ann's details, opened from the favourites list. */
    private fun annDetails(): ActivityContactDetails {
        // Each step waits on screen text before the next tap, so the details open for the contact
        // actually listed.
        val dash = contactsTab()
        chooseSource(dash, "Favorites")
        assertTrue(until { "Ann Lee" in texts(list(dash)) })
        tap(list(dash), "Ann Lee")
        return started(ActivityContactDetails::class.java).also { assertTrue(until { "Ann Lee" in texts(it) }) }
    }

    /**
     * lastOrNull returns the latest such request, or null when none was sent, which callers' !!
     * turns into a failure.
     */
    private fun request(method: String, tail: String) = server.requests.lastOrNull { it.method == method && it.path.endsWith("/caas/$tail") }

    @Test
    fun aSourceListsTheServersContactsWithoutHiddenOnes() {
        val dash = contactsTab()
        chooseSource(dash, "Favorites")
        assertTrue(until { "Ann Lee" in texts(list(dash)) })
        assertFalse("Bob Hid" in texts(list(dash)))
        // The source's list is expected to come from a request ending in /caas/contacts/search.
        assertTrue(server.requests.any { it.path.endsWith("/caas/contacts/search") })
    }

    @Test
    fun theTabOpensOnAllContactsWithoutHiddenOnes() {
        val dash = contactsTab()
        assertTrue(until { "Ann Lee" in texts(list(dash)) })
        assertFalse("Bob Hid" in texts(list(dash)))
    }

    @Test
    fun aContactOpensItsDetailsWithItsNumber() {
        val details = annDetails()
        // The details screen gets the server's id under the extra contact_id.
        assertEquals(ann, details.intent.getStringExtra("contact_id"))
        // Non-digits are dropped from each text, so any formatting of the number still ends in its
        // ten digits.
        assertTrue(texts(details).any { it.filter(Char::isDigit).endsWith("2065550111") })
    }

    @Test
    fun aNewContactIsSavedOnTheServer() {
        val dash = contactsTab()
        // The add item is clicked on the dashboard's options menu.
        shadowOf(dash).clickMenuItem(R.id.add_new_contact)
        val upsert = started(ActivityUpsertContact::class.java)
        type(upsert, "First name", "Cara")
        type(upsert, "Last name", "Diaz")
        shadowOf(upsert).clickMenuItem(R.id.save_contact)
        assertTrue(until { upsert.isFinishing })
        // json() parses the POST body. The names are compared as a pair so that one failure shows
        // both.
        val added = request("POST", "contact")!!.json()
        assertEquals("Cara" to "Diaz", added.get("firstName").asString to added.get("lastName").asString)
        assertTrue(server.contacts.all.values.any { it.get("firstName")?.asString == "Cara" })
    }

    @Test
    fun theFormsFieldsTakeTextAndARowReusedForAnotherItemWritesOnlyThatItem() {
        val dash = contactsTab()
        shadowOf(dash).clickMenuItem(R.id.add_new_contact)
        val upsert = started(ActivityUpsertContact::class.java)
        val firstName = find(upsert.window.decorView) { it is EditText && it.hint?.toString() == "First name" } as EditText
        // Only the class bits of inputType are compared, so variation flags on the field do not
        // matter.
        assertEquals(InputType.TYPE_CLASS_TEXT, firstName.inputType and InputType.TYPE_MASK_CLASS)

        // An e-mail row bound to one item and then reused for another, as a scrolled list does.
        val emails = AdapterContactInfo(ContactInfo.EMAIL)
        val oldEmail = ContactInfo(ContactInfo.EMAIL).apply { data = "ann@example.com" }
        val newEmail = ContactInfo(ContactInfo.EMAIL).apply { data = "bob@example.com" }
        val row = emails.createViewHolder(firstName.parent as ViewGroup, 0)
        // Binding the old item and then the new one to the same holder, with
        // executePendingBindings applied each time, is the reuse a scrolled list does.
        for (item in listOf(oldEmail, newEmail)) {
            emails.updateAdapter(listOf(item)); emails.bindViewHolder(row, 0); row.binding.executePendingBindings()
        }
        // Typing after the rebind must write only into the item bound now. The earlier item must
        // keep its own address, so no listener from the first bind still writes to it.
        row.binding.input.setText("cara@example.com")
        assertEquals("cara@example.com", newEmail.data)
        assertNotEquals("cara@example.com", oldEmail.data)
    }

    @Test
    fun anEditedContactIsDeletedOnTheServer() {
        val details = annDetails()
        details.findViewById<View>(R.id.ibEditContact).performClick()
        val upsert = started(ActivityUpsertContact::class.java)
        // Delete asks for confirmation, and the dialog's delete text is tapped next.
        tap(upsert.window.decorView, "Delete contact")
        tap(ShadowDialog.getLatestDialog().window!!.decorView, upsert.getString(R.string.delete))
        assertTrue(until { upsert.isFinishing })
        // The DELETE body is expected to be a JSON array holding the one id. The server's record
        // then shows status INACTIVE instead of being removed.
        assertEquals("[\"$ann\"]", request("DELETE", "contacts")!!.text)
        assertEquals("INACTIVE", server.contacts.all[ann]!!.get("status").asString)
    }

    @Test
    fun favouritingAContactChangesTheFavoritesBook() {
        val details = annDetails()
        // The contact starts in favorites, so the details offer removal first. After the DELETE
        // the control is expected to offer adding again.
        tap(details.window.decorView, details.getString(R.string.remove_from_fav))
        assertTrue(until { request("DELETE", "addressBook/favorites/contacts") != null })
        assertFalse(ann in server.contacts.books["favorites"]!!)
        assertTrue(until { details.getString(R.string.add_to_fav) in texts(details) })
        tap(details.window.decorView, details.getString(R.string.add_to_fav))
        assertTrue(until { ann in server.contacts.books["favorites"]!! })
    }

    @Test
    fun hiddenContactsAreListedApartAndCanBeUnhidden() {
        val dash = contactsTab()
        // The hidden-contacts item switches the dashboard to list only hidden contacts.
        shadowOf(dash).clickMenuItem(R.id.view_hidden_contacts)
        assertTrue(until { "Bob Hid" in texts(dash) })
        assertFalse("Ann Lee" in texts(dash))
        tap(dash.window.decorView, "Bob Hid")
        val details = started(ActivityContactDetails::class.java)
        assertTrue(until { details.getString(R.string.unhide_contact) in texts(details) })
        // Unhiding is expected to send a DELETE to the hidden book's contacts and drop the hidden
        // contact's id from that book.
        tap(details.window.decorView, details.getString(R.string.unhide_contact))
        assertTrue(until { request("DELETE", "addressBook/hidden/contacts") != null })
        assertFalse(bob in server.contacts.books["hidden"]!!)
    }
}
