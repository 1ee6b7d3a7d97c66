package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.valsaro.android.sdk.contacts.ContactsCache
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinContext
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.obj

/** The contacts tab's search box filters the list shown (favourites Ann and Cara here). A tall screen, so both rows are laid out under the toolbar. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class], qualifiers = "h800dp")
class ContactsSearchTest {
    private lateinit var server: StandInServer

    /**
     * Each contact has a single number; the value put returns is what the setup places in the
     * favorites book.
     */
    private fun contact(first: String, last: String, number: String) = server.contacts.put(obj("firstName" to first, "lastName" to last,
        "displayName" to "$first $last", "phoneList" to listOf(obj("number" to number, "type" to "2", "label" to "Mobile", "pref" to null))))

    @Before fun startServer() {
        server = ProgramStart.server()
        // The clearing runs on the IO dispatcher. The cache clear sits in runCatching so a cache
        // that cannot be fetched or cleared does not stop setup.
        runBlocking(Dispatchers.IO) {
            DataBaseProvider.getInstance(ProgramStart.app).clearAllTables()
            runCatching { ContactSDKKoinContext.contactSdkKoinApp.koin.get<ContactsCache>().deleteContactsData() }
        }
        server.contacts.books["favorites"] = CopyOnWriteArrayList(listOf(contact("Ann", "Lee", "2065550111"), contact("Cara", "Diaz", "2065550133")))
    }
    @After fun stopServer() = server.stop()

    /**
     * Runs ms / 50 slices, each moving the main looper's clock 50 ms and sleeping 10 ms of real
     * time for background threads. For example, 300 gives 6 slices, while anything under 50 gives
     * none.
     */
    private fun settle(ms: Long = 300) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10)
    }

    /**
     * Polls with 50 ms settles for at most 10 s of wall time, then calls done once more so the
     * answer reflects the final state.
     */
    private fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) settle(50)
        return done()
    }

    /**
     * Depth-first search for the first visible view passing test; a view that is not visible hides
     * its whole subtree.
     */
    private fun find(root: View, test: (View) -> Boolean): View? = when {
        root.visibility != View.VISIBLE -> null
        test(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), test) }
        else -> null
    }

    @Test
    fun typingInTheSearchBoxFiltersTheListShown() {
        val dash = SignedIn.dashboard().get()
        dash.findViewById<View>(R.id.navigation_contacts).performClick()
        settle(500)
        val list = dash.findViewById<RecyclerView>(R.id.rvContacts)
        fun shown() = ProgramStart.texts(list)
        // The source list under the title, as ContactsJobsTest picks it.
        var sources: RecyclerView? = null
        // Each try dismisses the popup left by the last try and taps the header to open a new one.
        // It lays the popup's list out by hand at 800 by 1600 so rows exist, and succeeds once one
        // reads Favorites.
        assertTrue(until {
            shadowOf(ProgramStart.app).latestPopupWindow?.dismiss()
            dash.findViewById<View>(R.id.contact_header).performClick()
            settle(200)
            sources = shadowOf(ProgramStart.app).latestPopupWindow?.contentView?.findViewById(R.id.rv)
            sources?.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            sources?.layout(0, 0, 800, 1600)
            sources?.let { "Favorites" in ProgramStart.texts(it) } == true
        })
        var v: View = find(sources!!) { it is TextView && it.text.toString() == "Favorites" }!!
        // The matching TextView may sit inside a clickable row, so parents are climbed until one
        // has a click listener.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        assertTrue(until { "Ann Lee" in shown() && "Cara Diaz" in shown() })
        // The search box of the contacts screen that holds the list.
        var screen: View = list
        // Climbs from the list to the first ancestor that contains the searchView.
        while (screen.findViewById<View>(R.id.searchView) == null) screen = screen.parent as View
        screen.findViewById<EditText>(R.id.searchView).setText("car")
        // "car" must keep "Cara Diaz" and drop "Ann Lee", so the match ignores case.
        assertTrue(until { "Cara Diaz" in shown() && "Ann Lee" !in shown() })
        screen.findViewById<EditText>(R.id.searchView).setText("")
        assertTrue(until { "Ann Lee" in shown() && "Cara Diaz" in shown() })
    }

    @Test
    fun aNumberThePhoneFormatterCannotReadShowsNoNullTextWhileSearching() {
        // "1" passes as a global number, but the formatter gives null for it.
        val contact = DigitsContact().apply { phones = listOf(PhoneNo("1", "2", "Mobile", null)) }
        // The formatter gives null for this number, and the view must then show empty text.
        assertEquals("", TextView(ProgramStart.app).apply { setPhoneNumber(contact, "1") }.text.toString())
    }
}
