package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.app.AlertDialog
import android.view.ActionMode
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationsActionModeBinding
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationFragment
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.Files
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.getFlexibleAdapter
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** A conversation deleted from the list's selection mode. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class DeleteConversationTest {
    private lateinit var server: StandInServer

    @Before fun startServer() {
        server = Chat.server()
    }
    @After fun stopServer() = Chat.stop(server)

    @Test
    fun deletedConversationLeavesTheListAndTheServer() {
        server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "hello from far")
        val tab = Chat.conversationsTab(Chat.dashboard())
        val list = DataBindingUtil.getBinding<FragmentConversationsBinding>(tab.requireView())!!.recyclerView
        // One row is expected, since only one incoming message was placed on the server.
        assertTrue("listed", ProgramStart.idleUntil { list.childCount == 1 })
        list.getChildAt(0).performLongClick()
        // mActionMode is private, so reflection reads it; it turns non-null once the long press
        // has started selection mode.
        val field = ConversationsFragment::class.java.getDeclaredField("mActionMode").apply { isAccessible = true }
        assertTrue("selection mode", ProgramStart.idleUntil { field.get(tab) != null })
        val mode = field.get(tab) as ActionMode
        // Calls the fragment's action-mode callback directly with the mode's delete item, as a
        // menu tap would.
        tab.onActionItemClicked(mode, mode.menu.findItem(R.id.delete))
        assertTrue("asked", ProgramStart.idleUntil { tab.childFragmentManager.findFragmentByTag("DialogFragment") != null })
        val confirm = tab.childFragmentManager.findFragmentByTag("DialogFragment") as DialogFragment
        (confirm.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The row leaves with the list's remove animation, which needs time to pass.
        assertTrue("gone from the list", com.norlerel.digits.digits3x.ui.login.SignIn.runUntil { list.childCount == 0 })
        // single fails unless the server holds exactly one conversation on the line.
        assertTrue("deleted on the server", ProgramStart.idleUntil { server.messaging.conversations.single { it.line == Chat.LINE }.deleted })
    }

    @Test
    fun aConversationDeletedWholeFromItsScreenReachesTheServerInRequestsOfTheBulkLimit() {
        // Eleven messages, one more than the bulk delete limit the device config gives when it names none.
        val sent = (1..11).map { server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "note $it") }
        // The list row shows the peer's number formatted, so the conversation is opened by that
        // text.
        val activity = Files.open(Files.conversationList(), "(313) 555-0000")
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        val messages = Files.binding(activity).recyclerView
        // Date or other header items are subtracted from the main item count, so 11 means every
        // sent note is shown.
        assertTrue("shown", ProgramStart.idleUntil(30_000) { messages.getFlexibleAdapter()?.let { it.mainItemCount - it.headerItems.size } == 11 })
        (0 until messages.childCount).map { messages.getChildAt(it) }.first { row -> ProgramStart.texts(row).any { it.startsWith("note ") } }.performLongClick()
        // actionModeHelper is private to ConversationFragment; its actionMode turns non-null when
        // selection starts.
        val helper = ConversationFragment::class.java.getDeclaredField("actionModeHelper").apply { isAccessible = true }
        assertTrue("selection mode", ProgramStart.idleUntil { (helper.get(fragment) as ActionModeHelper?)?.actionMode != null })
        val mode = (helper.get(fragment) as ActionModeHelper).actionMode!!
        // The select-all control lives in the action mode's custom view, bound by data binding.
        DataBindingUtil.getBinding<ConversationsActionModeBinding>(mode.customView)!!.selectAll.performClick()
        fragment.onActionItemClicked(mode, mode.menu.findItem(R.id.delete))
        assertTrue("asked", ProgramStart.idleUntil { fragment.childFragmentManager.findFragmentByTag("DialogFragment") != null })
        val confirm = fragment.childFragmentManager.findFragmentByTag("DialogFragment") as DialogFragment
        (confirm.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Waits until every one of the eleven stored messages is flagged deleted on the server.
        assertTrue("deleted on the server", ProgramStart.idleUntil(30_000) { sent.all { it.deleted } })
        // Takes the id count of each request whose path ends in /delete, and a body without
        // objectIds counts 0. The assert checks only that at least one such request came and none
        // carried more than ten.
        val sizes = server.requests.filter { it.path.endsWith("/delete") }.map { it.json().getAsJsonArray("objectIds")?.size() ?: 0 }
        assertTrue("ids per request: $sizes", sizes.isNotEmpty() && sizes.all { it <= 10 })
    }
}
