package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.fragment.app.DialogFragment
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.sameNumber

/** What the server says a peer supports decides which files may be attached for it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class CapabilitiesTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = server.stop()

    /** The program asked the server about [peer] and stored its answer with the peer. */
    private fun asked(peer: String) = ProgramStart.idleUntil(30_000) {
        server.requests.any { it.path.endsWith("/chat/contactCapabilities") && sameNumber(it.h("to"), peer) } &&
            DataBaseProvider.getInstance(ProgramStart.app).openHelper.readableDatabase.query(
                "SELECT capabilityCheckTimestamp FROM participants WHERE recipientNumber LIKE ? AND capabilityCheckTimestamp <> ''",
                arrayOf("%${peer.takeLast(10)}")).use { it.count > 0 }
    }

    private fun shownDialog(activity: ConversationActivity): List<String> {
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        val dialog = fragment.childFragmentManager.findFragmentByTag("dialog") as? DialogFragment ?: return emptyList()
        return dialog.dialog?.window?.decorView?.let { ProgramStart.texts(it) } ?: ProgramStart.texts(dialog.requireView())
    }

    @Test
    fun aDocumentMayBeAttachedOnlyForAPeerThatTakesFileTransfers() {
        Files.peerOnServer(server)
        server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "no files here")
        server.messaging.incomingMessage(Files.PEER, Chat.LINE, "send me the report")
        val list = Files.conversationList()
        val report = "%PDF-1.4\n% a report\n".toByteArray()

        // The peer on a chat line answers with file transfer enabled: a PDF (not among the base types) is taken.
        val capable = Files.open(list, "send me the report")
        assertTrue("asked", asked(Files.PEER))
        val attachments = Files.binding(capable).attachments
        Files.pickFile(capable, "report.pdf", report)
        assertTrue("attached", ProgramStart.idleUntil(30_000) { attachments.adapter!!.itemCount == 1 })
        capable.finish()

        // The other peer's answer has file transfer disabled: the same PDF is refused with a message.
        val plain = Files.open(list, "no files here")
        assertTrue("asked", asked(Chat.PEER))
        Files.pickFile(plain, "report.pdf", report)
        assertTrue("refused", ProgramStart.idleUntil(30_000) { "This file type can't be sent" in shownDialog(plain) })
        assertEquals(0, Files.binding(plain).attachments.adapter!!.itemCount)
    }
}
