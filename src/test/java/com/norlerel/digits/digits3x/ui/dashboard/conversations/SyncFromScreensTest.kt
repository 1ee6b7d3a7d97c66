package com.norlerel.digits.digits3x.ui.dashboard.conversations

import androidx.databinding.DataBindingUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.Message
import stubs.server.StandInServer
import stubs.server.tel

/** M10: history on the message store reaches the list by the full sync after sign-in and by pull-to-refresh. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class SyncFromScreensTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = server.stop()

    /** A message the store holds but no socket or push told the program of. */
    private fun storedOnly(from: String, text: String) {
        val c = server.messaging.conversationWith(Chat.LINE, listOf(from), false)
        c.messages += Message(server.nextId("imdn-"), "In", tel(from), listOf(tel(Chat.LINE)), text, "text/plain", "chat")
        c.updated = System.currentTimeMillis()
    }

    @Test
    fun storedHistoryIsListedAfterSignInAndAfterPullToRefresh() {
        storedOnly(Chat.PEER, "kept on the store")
        val tab = Chat.conversationsTab(Chat.dashboard())
        val binding = DataBindingUtil.getBinding<FragmentConversationsBinding>(tab.requireView())!!
        assertTrue("full sync", ProgramStart.idleUntil(30_000) { Chat.rows(binding.recyclerView).any { "kept on the store" in it } })

        storedOnly("14155550123", "while the app looked away")
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(binding.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue("delta sync", ProgramStart.idleUntil(30_000) { Chat.rows(binding.recyclerView).any { "while the app looked away" in it } })
        assertTrue("refresh ends", ProgramStart.idleUntil(30_000) { !binding.refreshLayout.isRefreshing })
    }
}
