package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationListItem2Binding
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import com.norlerel.digits.digits3x.util.KeyboardUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** A conversation opened from the list. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ConversationTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    /**
     * Building the activity from the captured intent gives it the same extras the list put in,
     * rather than ones made up here.
     */
    private fun openFromList(): ActivityController<ConversationActivity> {
        val tab = Chat.conversationsTab(Chat.dashboard())
        val list = DataBindingUtil.getBinding<FragmentConversationsBinding>(tab.requireView())!!.recyclerView
        // Child 0 is the first shown row; with one incoming message it is that peer's
        // conversation.
        ProgramStart.idleUntil { list.childCount > 0 }
        DataBindingUtil.getBinding<ConversationListItem2Binding>(list.getChildAt(0))!!.conversationContent.performClick()
        // Peeking waits without consuming the intent; nextStartedActivity then takes it.
        ProgramStart.idleUntil { shadowOf(ProgramStart.app).peekNextStartedActivity() != null }
        val started: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        return Robolectric.buildActivity(ConversationActivity::class.java, started).setup()
    }

    /**
     * Texts are gathered from the whole window's decor view, so history bubbles and status labels
     * alike count.
     */
    private fun shown(activity: ConversationActivity) = ProgramStart.texts(activity.window.decorView)

    // Opening and sending in one test: the SDKs' singletons outlive a test in this class's sandbox.
    @Test
    fun openedConversationShowsItsHistoryAndSendsTheTypedText() {
        server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "hello from far")
        val controller = openFromList()
        val activity = controller.get()
        assertTrue(ProgramStart.idleUntil { "hello from far" in shown(activity) })
        assertTrue("(313) 555-0000" in shown(activity))

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        val binding = DataBindingUtil.getBinding<ConversationFragmentBinding>(fragment.requireView())!!
        binding.editText.setText("hi back")
        binding.send.performClick()

        // The peer is on no served line, so it has no chat capability: the text goes in pager mode.
        assertTrue(ProgramStart.idleUntil { "Sent" in shown(activity) })
        val sent = server.messaging.conversations.single { it.line == Chat.LINE }.messages.last()
        // Expected: direction "Out", body "hi back", and a single recipient "tel:+" followed by
        // Chat.PEER.
        assertEquals(listOf("Out", "hi back", "tel:+${Chat.PEER}"), listOf(sent.direction, sent.text, sent.to.single()))
        assertTrue("hi back" in shown(activity))

        // Each pause takes off the keyboard listener that its resume put on.
        val keyboard = KeyboardUtil::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(KeyboardUtil) as Map<*, *>
        // After setup the activity is resumed, so this count includes its listener.
        val resumed = keyboard.size
        // Worked count: pause takes it to resumed - 1, resume back to resumed, pause to resumed -
        // 1 again.
        controller.pause().resume().pause()
        assertEquals(resumed - 1, keyboard.size)
    }
}
