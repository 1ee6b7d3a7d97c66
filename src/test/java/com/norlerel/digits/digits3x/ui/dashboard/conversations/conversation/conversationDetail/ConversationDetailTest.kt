/*
 * Walks from an incoming message to the conversation screen, then to its detail screen, then adds
 * a participant through the contact picker. It checks that a message sent in the resulting group
 * reaches the server addressed to both numbers. Robolectric records started activities without
 * launching them, so each screen change goes through started(). That helper waits for the queued
 * intent and builds the activity from it. A second test builds the detail screen directly and
 * checks its action bar title.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityContactsPickerBinding
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationListItem2Binding
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationFragment
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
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
import stubs.server.digits

/** A conversation's detail screen, and a group made from it by adding a participant. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ConversationDetailTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    /** The activity the program started last, built from the very intent it sent. */
    private fun <T : Activity> started(type: Class<T>): T {
        // Peeks, which leaves the intent queued, and waits up to 30 s for it to name the wanted
        // class. The failure message is the class's simple name, so a timeout shows which screen
        // never came.
        assertTrue(type.simpleName, ProgramStart.idleUntil(30_000) { shadowOf(ProgramStart.app).peekNextStartedActivity()?.component?.className == type.name })
        // Pops the intent just peeked, so the next call to started() sees only intents queued
        // later.
        val intent: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Expects exactly one ConversationFragment in the activity; single() throws otherwise.
     */
    private fun conversationBinding(activity: ConversationActivity) = DataBindingUtil.getBinding<ConversationFragmentBinding>(
        activity.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single().requireView())!!

    @Test
    fun detailListsTheParticipantAndAddingOneStartsAGroupOnTheServer() {
        server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "hello from far")
        val list = DataBindingUtil.getBinding<FragmentConversationsBinding>(Chat.conversationsTab(Chat.dashboard()).requireView())!!.recyclerView
        // A row must exist before getChildAt(0) can be tapped.
        assertTrue(ProgramStart.idleUntil(30_000) { list.childCount > 0 })
        DataBindingUtil.getBinding<ConversationListItem2Binding>(list.getChildAt(0))!!.conversationContent.performClick()
        val conversation = started(ConversationActivity::class.java)

        // Tapping the conversation's title is what queues the detail activity.
        conversationBinding(conversation).title.performClick()
        val detail = started(ConversationDetailActivity::class.java)
        // The participant must appear as this formatted text somewhere in the detail window's view
        // tree.
        assertTrue("participant", ProgramStart.idleUntil(30_000) { "(313) 555-0000" in ProgramStart.texts(detail.window.decorView) })

        // The detail fragment's floating action button queues the contact picker.
        detail.supportFragmentManager.fragments.filterIsInstance<ConversationDetailFragment>().single().binding.floatingActionButton.performClick()
        val picker = started(ContactPickerActivity::class.java)
        DataBindingUtil.findBinding<ActivityContactsPickerBinding>(picker.findViewById(R.id.text_input_edit_text))!!.textInputEditText.setText("14155550123")
        assertTrue(ProgramStart.idleUntil { shadowOf(picker).optionsMenu.findItem(R.id.start_conversation).isVisible })
        // A tap on the toolbar's action: the first makes the typed number a chip, the second goes on.
        val toolbar = picker.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.start_conversation, 0)
        // orEmpty() treats a recipients value that is not yet set as no chips.
        assertTrue("chip", ProgramStart.idleUntil { picker.viewModel.recipients.value.orEmpty().isNotEmpty() })
        toolbar.menu.performIdentifierAction(R.id.start_conversation, 0)
        val group = started(ConversationActivity::class.java)

        // The new group's screen takes a send once it has loaded its conversation and bound its button.
        val screen = group.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        // send.hasOnClickListeners() is checked because performClick on a button with no listener
        // does nothing.
        assertTrue(ProgramStart.idleUntil { screen.viewModel.conversation.value != null && screen.viewModel.participants.value != null && conversationBinding(group).send.hasOnClickListeners() })
        conversationBinding(group).editText.setText("hi both")
        conversationBinding(group).send.performClick()
        // Every server conversation is searched by message text, because the group is a new
        // conversation whose id the test does not know.
        val sent = { server.messaging.conversations.firstOrNull { it.messages.any { m -> m.text == "hi both" } } }
        assertTrue("sent", ProgramStart.idleUntil(30_000) { sent() != null })
        // Recipients are compared as sets of digits(), so order and formatting do not matter. The
        // typed 14155550123 must come back as 4155550123 beside the peer.
        assertEquals(setOf(digits(Chat.PEER), "4155550123"), sent()!!.recipients.map { digits(it) }.toSet())
    }

    @Test
    fun detailScreenTakesItsToolbarAndTitle() {
        // The program is set up through the dashboard before the detail activity is built directly
        // with conversation id 1.
        Chat.dashboard()
        val detail = Robolectric.buildActivity(ConversationDetailActivity::class.java,
            Intent(ProgramStart.app, ConversationDetailActivity::class.java).putExtra(ConversationDetailActivity.CONVERSATION_ID, 1)).setup().get()
        assertEquals(detail.getString(R.string.details), detail.supportActionBar?.title)
    }
}
