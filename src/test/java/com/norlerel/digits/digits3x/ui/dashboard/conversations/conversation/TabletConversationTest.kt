/*
 * Drives the conversations tab under a large landscape screen configuration and checks the
 * two-pane behaviour. A message arrives at the server, its row is tapped, and the test expects the
 * conversation to open inside the tab's detail container instead of a new activity. It then types
 * a reply there and checks that the server records it as an outgoing message to the peer. Each
 * test gets its own server from Chat.server() before it runs and hands it to Chat.stop()
 * afterwards.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationListItem2Binding
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** On a tablet, a conversation tapped in the messages tab opens in the tab's detail pane. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class], qualifiers = "sw600dp-w960dp-h600dp-land")
class TabletConversationTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    @Test
    fun tappedConversationShowsInTheDetailPaneAndSendsTheTypedText() {
        server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "Lunch on Friday?")
        val tab = Chat.conversationsTab(Chat.dashboard())
        val list = DataBindingUtil.getBinding<FragmentConversationsBinding>(tab.requireView())!!.recyclerView
        // The list fills asynchronously, so the test polls until a row exists; getChildAt(0)
        // returns null before that.
        ProgramStart.idleUntil { list.childCount > 0 }
        DataBindingUtil.getBinding<ConversationListItem2Binding>(list.getChildAt(0))!!.conversationContent.performClick()

        val pane = tab.childFragmentManager.findFragmentById(R.id.detailContainer) as NavHostFragment
        // single() throws unless the pane's host holds exactly one ConversationFragment.
        val fragment = pane.childFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        assertTrue(ProgramStart.idleUntil { "Lunch on Friday?" in ProgramStart.texts(fragment.requireView()) })
        // An empty queue of started activities shows the tap opened nothing full-screen.
        assertNull("a tap on a tablet only selects", shadowOf(ProgramStart.app).peekNextStartedActivity())

        val binding = DataBindingUtil.getBinding<ConversationFragmentBinding>(fragment.requireView())!!
        binding.editText.setText("Yes, at noon")
        binding.send.performClick()
        assertTrue(ProgramStart.idleUntil { "Sent" in ProgramStart.texts(fragment.requireView()) })
        val sent = server.messaging.conversations.single { it.line == Chat.LINE }.messages.last()
        // For example, the last message on Chat.LINE must read Out, "Yes, at noon", and go to one
        // recipient, "tel:+" followed by Chat.PEER.
        assertEquals(listOf("Out", "Yes, at noon", "tel:+${Chat.PEER}"), listOf(sent.direction, sent.text, sent.to.single()))
    }
}
