/*
 * Opens the voicemail page of the dashboard's calls tab for a freshly signed-in user and checks
 * listing, playback and deletion against the test server's voicemail service. Each test first
 * seeds voicemails on the server. voicemailList then signs in, opens the calls tab and its third
 * page, and returns the page's RecyclerView. settle, until and tap drive the main looper by its
 * clock in small steps, because rows and the player depend on delayed work and on results posted
 * from other threads. Rows are looked up again after each action, since the list redraws as data
 * arrives.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.databinding.VoicemailListItemBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource
import stubs.server.StandInServer

/** The voicemail tab of a signed-in user, against the stand-in voicemail service. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class VoicemailsTest {
    private lateinit var server: StandInServer

    @Before fun startServer() {
        server = ProgramStart.server()
        // The program's databases are per-process singletons and one JVM runs every test: each
        // test starts from empty ones, as a fresh install does.
        runBlocking(Dispatchers.IO) { DataBaseProvider.getInstance(ProgramStart.app).clearAllTables() }
        // Robolectric's MediaPlayer plays any file for 12 s of its own clock.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(12_000, 0) }
    }
    @After fun stopServer() = server.stop()

    private fun texts(v: View) = ProgramStart.texts(v)

    /**
     * Runs ms / 50 steps, each advancing looper time by 50 ms and sleeping 10 ms of real time so
     * that other threads can post their results. settle(300) runs 6 steps, and any ms below 50
     * runs none.
     */
    private fun settle(ms: Long = 300) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10)
    }

    /**
     * Polls done between 50 ms settles for up to 10 s of wall-clock time. It checks once more at
     * the end, so a condition met on the last step still counts. Callers assert the returned
     * value.
     */
    private fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) settle(50)
        return done()
    }

    /** The voicemail tab as the user opens it: the calls tab, then its voicemail page. */
    private fun voicemailList(): RecyclerView {
        val dash = SignedIn.dashboard().get()
        dash.findViewById<View>(R.id.navigation_calls).performClick()
        settle(500)
        // Tab index 2 is the voicemail page. The tab's view is clicked, as a touch would be.
        dash.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.view.performClick()
        settle(500)
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. The page is
        // therefore that list's view holder at adapter position 2, and !! fails if the page has
        // not been laid out yet.
        val pages = (dash.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView)
        return pages.findViewHolderForAdapterPosition(2)!!.itemView.let { page ->
            fun list(v: View): RecyclerView? = if (v is RecyclerView) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
            list(page)!!
        }
    }

    /**
     * Finds the first TextView whose text equals text exactly. It then climbs to the nearest
     * ancestor with a click listener, as a touch would reach it, or to the top of the hierarchy
     * when none has one.
     */
    private fun tap(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The error lists the texts on screen, so a failed lookup shows what was there.
        var v = find(root) ?: error("no '$text' in ${texts(root)}")
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        settle()
    }

    @Test
    fun aVoicemailIsListedAndPlayingItMarksItRead() {
        // addVoicemail returns the id used below to find the server's record. The length given,
        // 12, is what the row is expected to show as 00:12.
        val id = server.voicemail.addVoicemail(ProgramStart.DEMO_LINE, "+12065550123", byteArrayOf(35, 33, 65, 77, 82, 10), 12, "call me back")
        val list = voicemailList()
        assertTrue(until { "(206) 555-0123" in texts(list) })
        // The list redraws as voicemails and contact names arrive: the row is taken as shown now.
        fun row(): View {
            assertTrue(until {
                // Measuring and laying out the list at a fixed 320 by 400 on every poll forces a
                // layout pass, so a view holder can exist for position 0.
                list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 320, 400)
                list.findViewHolderForAdapterPosition(0) != null
            })
            return list.findViewHolderForAdapterPosition(0)!!.itemView
        }
        assertTrue("00:12" in texts(row()))
        // row() is called again for each click, because the holder at position 0 may be a
        // different view once the list redraws.
        row().findViewById<View>(R.id.conversation_content).performClick()
        settle()
        row().findViewById<View>(R.id.message_item_play_button).performClick()
        // Playing is expected to send a PUT to a path ending in voicemail/flag. After it, the last
        // flag on the server's record must be Seen.
        assertTrue(until { server.requests.any { it.method == "PUT" && it.path.endsWith("voicemail/flag") } })
        assertEquals("Seen", server.voicemail.voicemails.single { it.id == id }.flags.last())
    }

    @Test
    fun playOnARowPlaysItsVoicemailAfterAnotherPlayed() {
        // The files the player is given, in order.
        val files = mutableListOf<DataSource>()
        // ShadowMediaPlayer passes the provider each data source the player is given, so files
        // records every file in order, and each one is reported as 12 s long.
        ShadowMediaPlayer.setMediaInfoProvider { files += it; ShadowMediaPlayer.MediaInfo(12_000, 0) }
        server.voicemail.addVoicemail(ProgramStart.DEMO_LINE, "+12065550123", byteArrayOf(35, 33, 65, 77, 82, 10), 12)
        server.voicemail.addVoicemail(ProgramStart.DEMO_LINE, "+12065550124", byteArrayOf(35, 33, 65, 78, 82, 10), 12)
        val list = voicemailList()
        // Lays the list out 800 high so that position 1 has a holder too, then clicks the given
        // view in the given row and settles.
        fun press(row: Int, id: Int) {
            assertTrue(until {
                list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 320, 800)
                list.findViewHolderForAdapterPosition(1) != null
            })
            list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
            settle()
        }
        // The first row plays and is paused, the second plays, then the first is played again.
        press(0, R.id.conversation_content); press(0, R.id.message_item_play_button); press(0, R.id.message_item_play_button)
        press(1, R.id.conversation_content); press(1, R.id.message_item_play_button)
        press(0, R.id.conversation_content); press(0, R.id.message_item_play_button)
        // The first play, the second row's play and the first row's replay each give the player a
        // file, while the pause gives none. So there are three files, and the third equals the
        // first.
        assertEquals(3, files.size)
        assertEquals(files[0], files[2])
        // Paused again, so that no voicemail plays on into the next test: the player is shared.
        press(0, R.id.message_item_play_button)
    }

    @Test
    fun aDeletedVoicemailLeavesTheServer() {
        val id = server.voicemail.addVoicemail(ProgramStart.DEMO_LINE, "+12065550123", byteArrayOf(35, 33, 65, 77, 82, 10), 12)
        val list = voicemailList()
        assertTrue(until { list.childCount > 0 })
        // menu is the row's menu control. The popup's item listener is then called directly with
        // the delete item instead of touching the popup.
        DataBindingUtil.getBinding<VoicemailListItemBinding>(list.getChildAt(0))!!.menu.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.vm_delete))
        settle()
        // Confirms in the dialog by tapping the text of the app's delete string.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, list.context.getString(R.string.delete))
        // The voicemail must leave the server's list, and a DELETE ending in voicemail/ followed
        // by the id must have been sent.
        assertTrue(until { server.voicemail.voicemails.none { it.id == id } })
        assertTrue(server.requests.any { it.method == "DELETE" && it.path.endsWith("voicemail/$id") })
    }
}
