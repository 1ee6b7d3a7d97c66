package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.AlertDialog
import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.MessagesModel
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationListItem2Binding
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import eu.davidea.flexibleadapter.helpers.ActionModeHelper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** One message deleted from an open conversation's selection mode */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class DeleteMessageTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    @Test
    fun deletedMessageLeavesTheConversationAndTheServer() {
        // incomingMessage returns the server's record of the message, whose deleted flag is polled
        // at the end.
        val gone = server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "to be deleted")
        server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "to be kept")
        val list = DataBindingUtil.getBinding<FragmentConversationsBinding>(Chat.conversationsTab(Chat.dashboard()).requireView())!!.recyclerView
        assertTrue(ProgramStart.idleUntil(30_000) { list.childCount > 0 })
        // Both messages come from one peer on one line, and the other conversation is added only
        // later, so the first row is the conversation under test.
        DataBindingUtil.getBinding<ConversationListItem2Binding>(list.getChildAt(0))!!.conversationContent.performClick()
        assertTrue(ProgramStart.idleUntil { shadowOf(ProgramStart.app).peekNextStartedActivity() != null })
        val started: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        val activity = Robolectric.buildActivity(ConversationActivity::class.java, started).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        val messages = DataBindingUtil.getBinding<ConversationFragmentBinding>(fragment.requireView())!!.recyclerView
        // row searches only attached children and returns the first whose texts contain the given
        // text, or null when none is shown.
        val row = { text: String -> (0 until messages.childCount).map { messages.getChildAt(it) }.firstOrNull { text in ProgramStart.texts(it) } }
        assertTrue("shown", ProgramStart.idleUntil(30_000) { row("to be deleted") != null && row("to be kept") != null })
        // Another conversation's unread message, made an hour old: a delete purges only texts older than the chat TTL (7 days unless set)
        server.messaging.incomingMessage("14155550123", Chat.LINE, "unread elsewhere")
        val db = DataBaseProvider.getInstance(ProgramStart.app).openHelper.writableDatabase
        // stored runs the query anew on each call, so the same check serves the wait for arrival
        // and the final assertion.
        val stored = { db.query("SELECT 1 FROM ${MessagesModel.TABLE_NAME} WHERE ${MessagesModel.MESSAGE_TEXT} = ?", arrayOf("unread elsewhere")).use { it.count == 1 } }
        assertTrue("received", ProgramStart.idleUntil(30_000, stored))
        // 3,600,000 ms is one hour, so the message is older than now but well inside the seven-day
        // TTL that the delete's purge keeps.
        db.execSQL("UPDATE ${MessagesModel.TABLE_NAME} SET ${MessagesModel.CREATED_ON} = ? WHERE ${MessagesModel.MESSAGE_TEXT} = ?",
            arrayOf<Any>(System.currentTimeMillis() - 3_600_000, "unread elsewhere"))

        row("to be deleted")!!.performLongClick()
        // actionModeHelper is private and may be null until selection starts, so the field is read
        // again on every poll.
        val helper = ConversationFragment::class.java.getDeclaredField("actionModeHelper").apply { isAccessible = true }
        assertTrue("selection mode", ProgramStart.idleUntil { (helper.get(fragment) as ActionModeHelper?)?.actionMode != null })
        val mode = (helper.get(fragment) as ActionModeHelper).actionMode!!
        // Calling onActionItemClicked with the menu's delete item stands in for a tap on it.
        fragment.onActionItemClicked(mode, mode.menu.findItem(R.id.delete))
        assertTrue("asked", ProgramStart.idleUntil { fragment.childFragmentManager.findFragmentByTag("DialogFragment") != null })
        // The confirm is the app's own DialogFragment, whose dialog is a platform AlertDialog; its
        // positive button confirms.
        val confirm = fragment.childFragmentManager.findFragmentByTag("DialogFragment") as DialogFragment
        (confirm.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Requiring the kept row too shows the list has rendered, so the missing deleted row isn't
        // just an empty list.
        assertTrue("gone from the conversation", ProgramStart.idleUntil(30_000) { row("to be deleted") == null && row("to be kept") != null })
        // Deletion on the server may finish after the list updates, so it has its own wait.
        assertTrue("deleted on the server", ProgramStart.idleUntil(30_000) { gone.deleted })
        assertTrue("unread elsewhere kept", stored())
    }
}
