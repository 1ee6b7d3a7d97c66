/*
 * Builds the contact picker as its own activity once the dashboard is set up. It checks that the
 * start-conversation menu item stays hidden while the input is empty and becomes visible after a
 * number is typed and the looper has run.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker

import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityContactsPickerBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** A new conversation started from the contact picker by typing a number. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ContactPickerTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    @Test
    fun typedNumberOffersToStartTheConversation() {
        Chat.dashboard()
        // The intent the conversations tab sends for a new conversation.
        val activity = Robolectric.buildActivity(ContactPickerActivity::class.java,
            Intent(ProgramStart.app, ContactPickerActivity::class.java)).setup().get()
        // This is a lambda, so each call reads the item's visibility afresh after the text
        // changes.
        val start = { shadowOf(activity).optionsMenu.findItem(R.id.start_conversation).isVisible }
        assertFalse(start())
        // findBinding climbs from the input view to the root view that holds the activity's
        // binding.
        val binding = DataBindingUtil.findBinding<ActivityContactsPickerBinding>(activity.findViewById(R.id.text_input_edit_text))!!
        binding.textInputEditText.setText(Chat.PEER)
        // The menu item changes only after the text change has been processed on the looper, so
        // its visibility is polled.
        assertTrue(ProgramStart.idleUntil { start() })
    }
}
