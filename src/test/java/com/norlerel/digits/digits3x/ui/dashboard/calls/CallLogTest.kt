/*
 * Drives the dashboard's calls tab through one signed-in session against a test server seeded with
 * two past calls of the demo line: a missed incoming call and an answered outgoing one. Setup
 * seeds the server before SignedIn.dashboard() signs in, so the history is already there when the
 * program reads it. callsTab switches the bottom bar to the calls destination and takes the
 * fragment from the navigation host. rows selects a tab and reads the data-bound rows of that
 * tab's page, letting the looper run until a readiness predicate holds. The single test runs
 * listing, search, call-back, detail, conversation and deletion in that order, because each step
 * starts from the list the previous one left.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.google.android.material.tabs.TabLayout
import org.robolectric.Robolectric
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import android.widget.EditText
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.CallLogListItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.Call
import stubs.server.StandInServer
import java.time.Duration

/** The call log on the dashboard's calls tab, as the server's call history syncs into it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class CallLogTest {
    /**
     * Created in start and stopped in stop. pastCall adds to its call list, and the test reads
     * that list back to see what the program sent.
     */
    private lateinit var server: StandInServer
    private lateinit var calls: CallsFragment

    /**
     * The calls must be added before SignedIn.dashboard() runs, since the dashboard is opened only
     * once per test.
     */
    @Before fun start() {
        server = ProgramStart.server()
        pastCall("4255550177", "In", answered = false)
        pastCall("4255550188", "Out", answered = true)
        calls = SignedIn.dashboard().get().callsTab()
    }

    @After fun stop() {
        server.stop()
    }

    /** A call of the demo line that the server has in its history. */
    private fun pastCall(peer: String, direction: String, answered: Boolean) =
        Call(server.nextId("call"), ProgramStart.DEMO_LINE, peer, "", direction, "${server.url}/sessions/past").apply {
            // Only the answered call gets connectedAt. The call without it is the one the test
            // expects alone on the missed tab.
            if (answered) connectedAt = started
            endedAt = started + 60_000
        }.also { server.calls.all += it }

    /**
     * Clicks the bottom bar's calls item and lets the looper run with a predicate that is never
     * true, so the wait only passes time. It then returns the navigation host's primary fragment.
     * The cast throws if the shown destination is not CallsFragment.
     */
    private fun DashboardActivity.callsTab(): CallsFragment {
        findViewById<View>(R.id.navigation_calls).performClick()
        ProgramStart.idleUntil(1000) { false }
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_dashboard) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as CallsFragment
    }

    /** Lets the main looper's clock run, so that frames are drawn and delayed work is done. */
    private fun frames(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The rows the page of the given tab shows, once [ready] holds for them. */
    private fun rows(tab: Int, ready: (List<ViewDataBinding>) -> Boolean = { it.isNotEmpty() }): List<ViewDataBinding> {
        // Selecting the tab first makes the pager create that page. The page fragment is then
        // looked up by the tag f followed by the index, the form ViewPager2's FragmentStateAdapter
        // gives its pages.
        calls.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(tab)!!.select()
        // rows is reassigned on every poll, so when ready never holds the last list read is still
        // returned, and the caller's assertion prints it.
        var rows = emptyList<ViewDataBinding>()
        ProgramStart.idleUntil(30_000) {
            frames()
            // A page that is not created yet, or has no view yet, gives an empty list instead of
            // failing.
            rows = calls.childFragmentManager.findFragmentByTag("f$tab")?.view?.let { recyclerRows(it) }.orEmpty()
            ready(rows)
        }
        return rows
    }

    /**
     * Walks the view tree depth first. At a RecyclerView it stops descending and keeps only the
     * children that carry a data binding, so lists nested inside rows are not read.
     */
    private fun recyclerRows(view: View): List<ViewDataBinding> = when (view) {
        is RecyclerView -> view.children.mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(it) }.toList()
        is ViewGroup -> view.children.flatMap { recyclerRows(it) }.toList()
        else -> emptyList()
    }

    /**
     * All texts of the row joined with spaces, so a check such as contains("0177") matches the
     * formatted number.
     */
    private fun ViewDataBinding.text() = ProgramStart.texts(root).joinToString(" ")

    /**
     * Takes the first row whose text contains number. It throws NoSuchElementException when none
     * does, and ClassCastException when the row has another binding type.
     */
    private fun List<ViewDataBinding>.row(number: String) = first { it.text().contains(number) } as CallLogListItemBinding

    /** The whole call log in one signed-in session: the history syncs once per session. */
    @Test
    fun callLogListsSearchesCallsBackAndDeletes() {
        // All calls, and the missed one on its own tab.
        val all = rows(0) { it.size == 2 }.map { it.text() }
        // The list formats the raw numbers: 4255550177 is shown as (425) 555-0177.
        assertEquals(all.toString(), 2, all.size)
        assertTrue(all.toString(), all.any { "(425) 555-0177" in it } && all.any { "(425) 555-0188" in it })
        val missed = rows(1).map { it.text() }
        assertEquals(missed.toString(), 1, missed.size)
        assertTrue(missed.toString(), "(425) 555-0177" in missed[0])

        // A search keeps the matching entry.
        val search = calls.requireView().findViewById<EditText>(R.id.searchView)
        // Only the outgoing call's number contains 0188, so the list should shrink to that one
        // row.
        search.setText("0188")
        val found = rows(0) { it.size == 1 }.map { it.text() }
        assertTrue(found.toString(), found.size == 1 && "(425) 555-0188" in found[0])
        search.setText("")

        // An entry calls back, opens its detail and a conversation.
        val row = rows(0) { it.size == 2 }.row("0177")
        // Tapping the row body calls back, which shows on the server as a new outgoing call.
        // endsWith lets the program send the number with a prefix.
        row.loCallLog.performClick()
        assertTrue("call back", ProgramStart.idleUntil { server.calls.all.any { it.direction == "Out" && it.peer.endsWith("4255550177") } })
        row.ivInfo.performClick()
        frames()
        // nextStartedActivity takes the recorded intent off the queue. Robolectric does not launch
        // started activities, so the detail is built here from that intent.
        val detail = shadowOf(ProgramStart.app).nextStartedActivity
        assertEquals(CallLogDetailActivity::class.java.name, detail.component?.className)
        val activity = Robolectric.buildActivity(CallLogDetailActivity::class.java, detail).setup().get()
        // The detail's list is loaded after the screen shows: wait for its row.
        assertTrue("detail", ProgramStart.idleUntil { frames(); ProgramStart.texts(activity.window.decorView).any { "(425) 555-0177" in it } })
        row.tvMessage.performClick()
        assertTrue("conversation", ProgramStart.idleUntil {
            shadowOf(ProgramStart.app).nextStartedActivity?.component?.className == ConversationActivity::class.java.name })

        // A deleted entry leaves the log and the server's history.
        val earlier = ShadowAlertDialog.getLatestAlertDialog()
        // Waits for the 0188 row itself rather than for a count, then taps its delete control.
        rows(0) { r -> r.any { "0188" in it.text() } }.row("0188").tvDelete.performClick()
        var confirm: AlertDialog? = null
        assertTrue("confirm", ProgramStart.idleUntil(30_000) {
            frames(); confirm = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== earlier && it.isShowing }; confirm != null })
        // The positive button confirms the deletion.
        confirm!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val left = rows(0) { it.size == 1 }.map { it.text() }
        assertTrue(left.toString(), left.size == 1 && "(425) 555-0177" in left[0])
        // single throws unless the server has exactly one call with that peer. The entry stays in
        // the server's list and is expected to carry the deleted flag.
        assertTrue(ProgramStart.idleUntil { server.calls.all.single { it.peer == "4255550188" }.deleted })
    }
}
