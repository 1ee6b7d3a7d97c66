/*
 * Feeds chat message notification JSON to CommonNotificationParser and checks what the messaging
 * SDK stores and announces. Before each test the contacts, core and messaging SDKs are created,
 * and a subscription puts every UI event into a queue. next() drains that queue while idling the
 * main looper, so handlers posted there get to run. After each test the subscription is disposed
 * and the server stopped. The server starts when the test instance is built, so each test has its
 * own, and frame() builds its links from that server's URL.
 */
package com.norlerel.digits.messagingsdk

import android.app.Application
import android.provider.Settings
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.di.ContactsdkModule
import com.valsaro.android.sdk.contacts.data.models.ContactSDKEnvironment
import android.os.Looper
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.notificationManager.parser.CommonNotificationParser
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import io.reactivex.disposables.Disposable
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * A chat message frame from the notification socket is parsed by the core SDK, handed to the
 * messaging SDK on the core event bus, stored, and announced to the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReceiveMessageTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance per test, so each test starts its own server here and stops it
     * in stop().
     */
    private val server = StandInServer.start().useAsSetting()
    /**
     * Filled from the event bus callback and polled by the test thread.
     */
    private val events = LinkedBlockingQueue<Any>()
    private lateinit var subscription: Disposable

    @Before
    fun startSdks() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "c0ffee00")
        // Participants are matched against the contacts SDK, which the program starts beside these.
        if (ContactsdkModule.instance == null) ContactsSDK.initialize(app, "device-1", ContactSDKEnvironment.DAAS_DEV)
        CoreSdk.SdkInitializer().create(app)
        MessagingSdk.SdkInitializer().create(app)
        // Subscribed after the SDKs are created and before any frame is parsed, so no announcement
        // is missed.
        subscription = UiEventManager.observeEvents().subscribe { events.add(it) }
    }

    @After
    fun stop() {
        subscription.dispose()
        server.stop()
    }

    /**
     * Returns the first queued event of the requested type within 10 seconds, otherwise throws an
     * AssertionError naming the type. Events of other types polled along the way are dropped and
     * are not seen by later calls.
     */
    private fun <T> next(type: Class<T>): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // MessageHandler runs on the main looper.
            Shadows.shadowOf(Looper.getMainLooper()).idle()
            val event = events.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (type.isInstance(event)) return type.cast(event)
        }
        throw AssertionError("no ${type.simpleName}")
    }

    // The SDK's database outlives a test, so each test uses its own message id.
    private fun frame(session: String, imdn: String, dateTime: String) = """{"chatMessageNotification":{"callbackData":"","link":[{"rel":"ChatSessionInformation",
        "href":"${server.url}/chat/14255550100/oneToOne/12125550000/$session"}],"senderAddress":"tel:+12125550000",
        "dateTime":"$dateTime","chatMessage":{"reportRequest":["Delivered","Displayed"],
        "resourceURL":"${server.url}/chat/14255550100/$session/messages/$imdn","text":"hello there"}}}"""

    @Test
    fun chatMessageFrameIsStoredAndAnnounced() {
        // The session in the href is what the stored conversation must carry as its sessionId.
        val session = "conv7:contrib8"
        CommonNotificationParser.parseAndSendNotificationData(frame(session, "imdn-42", "2024-05-01T10:00:00Z"), false)

        val received = next(MessagingUIEvents.OnChatMessageReceived::class.java)
        assertEquals("imdn-42", received.messageIMDNId)
        assertEquals("hello there", received.messageContent)
        // The stored row is found by the entry id carried in the announcement.
        val stored = runBlocking { MessageManager.getMessagesRepositoryInstance().getMessage(received.messageEntryId).messagesEntity }
        assertEquals("hello there", stored.messageText)
        assertEquals("14255550100", stored.lineId)
        val conversation = runBlocking { MessageManager.getMessagesRepositoryInstance().getConversation(received.threadId) }
        assertEquals(session, conversation!!.sessionId)
    }

    @Test
    fun repeatedFrameKeepsOneMessageAtTheNewerTime() {
        CommonNotificationParser.parseAndSendNotificationData(frame("conv9:contrib10", "imdn-43", "2024-05-01T10:00:00Z"), false)
        val first = next(MessagingUIEvents.OnChatMessageReceived::class.java)
        // Same session and imdn as the first frame, but five minutes later.
        CommonNotificationParser.parseAndSendNotificationData(frame("conv9:contrib10", "imdn-43", "2024-05-01T10:05:00Z"), false)

        val repository = MessageManager.getMessagesRepositoryInstance()
        val newer = Instant.parse("2024-05-01T10:05:00Z").toEpochMilli()
        val end = System.currentTimeMillis() + 10_000
        var time: Long? = null
        // Polls the row's time until it equals the newer frame's time in epoch milliseconds, or
        // until 10 seconds have passed.
        while (time != newer && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            time = runBlocking { repository.getMessage(first.messageEntryId).messagesEntity.messageTime }
        }
        assertEquals(newer, time)
        // Exactly one row in the thread carries this imdn, so the repeated frame updated the first
        // row instead of adding another.
        assertEquals(1, runBlocking { repository.getAllMessages(first.threadId).first() }!!.count { it.messagesEntity.messageImdn == "imdn-43" })
    }

    @Test
    fun conversationForAThreadWithNoRowIsCreated() {
        val conversation = runBlocking {
            // 987654 is a thread id that has no conversation row; the stored conversation read
            // back must have that thread id as its id.
            ConversationHelper.getOrCreateConversation(987654, arrayListOf("12125550001"), "14255550100",
                System.currentTimeMillis(), ConversationThreadType.THREAD_TYPE_ONE_TO_ONE)
        }
        assertEquals(conversation.threadId, runBlocking { MessageManager.getMessagesRepositoryInstance().getConversation(conversation.threadId) }!!.id)
    }
}
