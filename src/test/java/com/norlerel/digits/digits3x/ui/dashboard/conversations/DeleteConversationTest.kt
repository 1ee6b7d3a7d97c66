package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.app.AlertDialog
import android.view.ActionMode
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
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
        assertTrue("listed", ProgramStart.idleUntil { list.childCount == 1 })
        list.getChildAt(0).performLongClick()
        val field = ConversationsFragment::class.java.getDeclaredField("mActionMode").apply { isAccessible = true }
        assertTrue("selection mode", ProgramStart.idleUntil { field.get(tab) != null })
        val mode = field.get(tab) as ActionMode
        tab.onActionItemClicked(mode, mode.menu.findItem(R.id.delete))
        assertTrue("asked", ProgramStart.idleUntil { tab.childFragmentManager.findFragmentByTag("DialogFragment") != null })
        val confirm = tab.childFragmentManager.findFragmentByTag("DialogFragment") as DialogFragment
        (confirm.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The row leaves with the list's remove animation, which needs time to pass.
        assertTrue("gone from the list", com.norlerel.digits.digits3x.ui.login.SignIn.runUntil { list.childCount == 0 })
        assertTrue("deleted on the server", ProgramStart.idleUntil { server.messaging.conversations.single { it.line == Chat.LINE }.deleted })
    }
}
