package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Activity
import android.content.Intent
import com.norlerel.digits.digits3x.ProgramStart
import com.valsaro.android.sdk.contacts.ContactsSDK
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.obj

/** M5: a contact picked with the attach menu goes to the peer as a vCard. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ContactCardTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun pickedContactIsSentAsAVCard() {
        Files.peerOnServer(server)
        val ann = server.contacts.put(obj("firstName" to "Ann", "lastName" to "Lee", "displayName" to "Ann Lee",
            "phoneList" to listOf(obj("number" to "2065550111", "type" to "2", "label" to "Mobile", "pref" to null))))
        server.messaging.incomingMessage(Files.PEER, Chat.LINE, "her number please")
        val activity = Files.open(Files.conversationList(), "her number please")

        // The attach menu's contact entry opens the contacts screen as a picker; once the program has Ann
        // (synced from the server), the picker answers with her id.
        Files.binding(activity).attachMenu.attachMenuContact.performClick()
        assertTrue("picker asked", ProgramStart.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ContactsActivity::class.java.name, request.intent.component?.className)
        val attachments = Files.binding(activity).attachments
        assertTrue("synced", ProgramStart.idleUntil(30_000) { runBlocking { ContactsSDK.getContactById(ann).firstOrNull() } != null })
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("contact_id", ann))
        assertTrue("attached", ProgramStart.idleUntil(30_000) { attachments.adapter!!.itemCount == 1 })
        Files.binding(activity).send.performClick()

        assertTrue("sent", ProgramStart.idleUntil(30_000) {
            server.messaging.conversations.any { c -> c.line == Files.PEER && c.messages.any { it.direction == "In" && it.contentType != "text/plain" } }
        })
        val sent = server.messaging.conversations.single { it.line == Chat.LINE }.messages.last()
        val card = server.messaging.files.getValue(sent.text.substringAfterLast('/')).third.decodeToString()
        assertTrue(card, card.startsWith("BEGIN:VCARD") && "Ann" in card && "2065550111" in card.filter { it.isDigit() || it.isLetter() || it == '\n' })
    }
}
