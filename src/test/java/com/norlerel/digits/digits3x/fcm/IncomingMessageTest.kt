/*
 * Checks that a signed-in program receives chat messages by two routes: a socket message from the
 * server, and a push payload handed straight to FcmIntentService. Both messages must appear in the
 * conversations list. The pushed one must also raise a notification titled with the peer. Firing
 * that notification's "Mark as read" action through NotificationBroadcastReceiver must remove it.
 * Chat.server() and Chat.stop bracket the test, and every wait through ProgramStart.idleUntil is
 * asserted true.
 */
package com.norlerel.digits.digits3x.fcm

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import com.norlerel.digits.digits3x.util.NotificationBroadcastReceiver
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

/** A message from the peer reaches the signed-in program, its database and a notification. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class IncomingMessageTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    /**
     * Finds a posted notification whose EXTRA_TEXT, read as a string, equals the text. It gives
     * null when none matches, which the last wait uses to see the notification cancelled.
     */
    private fun shownNotification(text: String): Notification? =
        shadowOf(ProgramStart.app.getSystemService(NotificationManager::class.java)).allNotifications
            .firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == text }

    // One test: the SDKs' singletons outlive a test in this class's sandbox.
    @Test
    fun socketAndPushedMessagesAreListedAndThePushedOneNotifiedAndMarkedReadFromIt() {
        // The conversations tab of a freshly opened dashboard; its view texts are polled for each
        // message.
        val list = Chat.conversationsTab(Chat.dashboard())
        server.messaging.incomingMessage("14155550123", Chat.LINE, "live hello")
        assertTrue(ProgramStart.idleUntil { "live hello" in ProgramStart.texts(list.requireView()) })

        val session = "convP:contribP"
        // The session link, sender and resource URL are built from server.url, Chat.LINE and
        // Chat.PEER, so the message names this server's line and peer.
        val chat = """{"chatMessageNotification":{"callbackData":"","link":[{"rel":"ChatSessionInformation",
            "href":"${server.url}/chat/${Chat.LINE}/oneToOne/${Chat.PEER}/$session"}],"senderAddress":"tel:+${Chat.PEER}",
            "dateTime":"2026-01-01T10:00:00Z","chatMessage":{"reportRequest":["Delivered","Displayed"],
            "resourceURL":"${server.url}/chat/${Chat.LINE}/$session/messages/imdn-push-1","text":"pushed hello"}}}"""
        // The envelope carries the chat JSON under "message" and goes into the RemoteMessage
        // bundle under the "push-message" key.
        val push = """{"pns-type":"RCSSession","pns-subtype":"Chat","recipients":[{"uri":"tel:+${Chat.LINE}"}],"pns-time":"2026-01-01T10:00:00Z","message":$chat}"""
        // As Firebase hands a data message to the program's messaging service.
        Robolectric.buildService(FcmIntentService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("push-message", push) }))

        assertTrue(ProgramStart.idleUntil { shownNotification("pushed hello") != null })
        val notification = shownNotification("pushed hello")!!
        // The notification's title must be the peer's number, not the message text.
        assertEquals(Chat.PEER, notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        assertTrue(ProgramStart.idleUntil { "pushed hello" in ProgramStart.texts(list.requireView()) })

        // single fails if the notification has no action, or more than one, titled "Mark as read".
        val read = notification.actions.single { it.title == "Mark as read" }
        // savedIntent is the intent the action's PendingIntent wraps, delivered directly to a new
        // receiver.
        NotificationBroadcastReceiver().onReceive(ProgramStart.app, shadowOf(read.actionIntent).savedIntent)
        assertTrue(ProgramStart.idleUntil { shownNotification("pushed hello") == null })
    }
}
