package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.os.Bundle
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.messaging.RemoteMessage
import com.norlerel.digits.coresdk.notificationManager.NotificationManager
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.fcm.FcmIntentService
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.Files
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
import stubs.server.Message
import stubs.server.StandInServer
import stubs.server.tel
import java.time.Duration

/**
 * History on the message store reaches the list by the full sync after sign-in, by pull-to-refresh, and by the delta
 * sync when the program returns to the foreground; a deletion made on another device reaches an open conversation on a push.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class SyncFromScreensTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    /** A message the store holds but no socket or push told the program of. */
    private fun storedOnly(from: String, text: String): Message {
        val c = server.messaging.conversationWith(Chat.LINE, listOf(from), false)
        return Message(server.nextId("imdn-"), "In", tel(from), listOf(tel(Chat.LINE)), text, "text/plain", "chat").also {
            c.messages += it
            c.updated = System.currentTimeMillis()
        }
    }

    @Test
    fun storedHistoryIsListedAfterSignInOnRefreshOnReturnAndOnPush() {
        storedOnly(Chat.PEER, "kept on the store")
        val tab = Chat.conversationsTab(Chat.dashboard())
        val binding = DataBindingUtil.getBinding<FragmentConversationsBinding>(tab.requireView())!!
        assertTrue("full sync", ProgramStart.idleUntil(30_000) { Chat.rows(binding.recyclerView).any { "kept on the store" in it } })

        val deleted = storedOnly("14155550123", "while the app looked away")
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(binding.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue("delta sync", ProgramStart.idleUntil(30_000) { Chat.rows(binding.recyclerView).any { "while the app looked away" in it } })
        assertTrue("refresh ends", ProgramStart.idleUntil(30_000) { !binding.refreshLayout.isRefreshing })

        // The program's screens stop: it is in the background once the process lifecycle's short delay has passed. Away, its
        // notification socket drops, and a message reaches the store; the program comes back to the foreground.
        Chat.launcher.pause().stop()
        Chat.screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().lifecycle.currentState)
        server.accounts.sessions.filter { server.socket.isOpen(it) }.forEach { server.socket.close(it) }
        assertTrue("socket dropped", ProgramStart.idleUntil { !NotificationManager.isWebSocketConnectedOrConnecting() })
        storedOnly("14155550123", "while the app was away")
        Chat.screen.start().resume()
        assertTrue("delta on return", ProgramStart.idleUntil(30_000) { Chat.rows(binding.recyclerView).any { "while the app was away" in it } })

        // The conversation open at its last row; another device of the line deletes a message, and the store's push tells of it.
        val conversation = Files.binding(Files.open(binding.recyclerView, "while the app was away")).recyclerView
        fun shown(text: String) = Chat.rows(conversation).any { text in it }
        assertTrue("opened", ProgramStart.idleUntil(30_000) { shown("while the app looked away") && shown("while the app was away") })
        conversation.scrollBy(0, 100_000)
        assertTrue("at its last row", ProgramStart.idleUntil { !conversation.canScrollVertically(1) })
        server.messaging.conversations.single { deleted in it.messages }.apply {
            deleted.deleted = true
            deleted.updated = System.currentTimeMillis()
            updated = deleted.updated
        }
        val push = """{"pns-type":"Notify","pns-subtype":"FullSync","recipients":[{"uri":"tel:+${Chat.LINE}"}],
            "nmsEventList":{"nmsEvent":[{"notifyObject":{"message":{"folderSyncPath":"RCSMessageStore"}}}]}}"""
        Robolectric.buildService(FcmIntentService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("push-message", push) }))
        assertTrue("deletion shown", ProgramStart.idleUntil(30_000) { !shown("while the app looked away") && shown("while the app was away") })
    }
}
