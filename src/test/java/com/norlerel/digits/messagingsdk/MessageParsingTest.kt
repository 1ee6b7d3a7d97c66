/*
 * Tests parsing and message state in the messaging SDK. The first four tests only parse:
 * CPIMParser splits a CPIM string into header, boundary and MIME parts, FTUploadXmlParser reads an
 * upload reply, and convertStreamToString reads a file back. The send and report tests first start
 * the contacts, core and messaging SDKs against the server, then drive MessageManager or
 * PushMessageParser and read the stored row from the messages repository. The stored messageStatus
 * values asserted are 2 after a send or a seen push, 3 once delivery is reported, 4 once a read is
 * reported, and 19 for a message held on an unregistered line.
 */
package com.norlerel.digits.messagingsdk

import android.app.Application
import android.os.Looper
import android.provider.Settings
import com.google.gson.JsonParser
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.di.ContactsdkModule
import com.valsaro.android.sdk.contacts.data.models.ContactSDKEnvironment
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.messagingsdk.file.parser.FTUploadXmlParser
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MessagePushNotification
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.pushMessage.PushMessageParser
import com.norlerel.digits.messagingsdk.util.CPIMParser
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * CPIM bodies are split into header and MIME parts; a sent message is confirmed, or held pending
 * off registration, and chat pushes from the message store move its status as reports arrive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageParsingTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Nullable because only tests that call startSdks create a server; stop() skips it when none
     * was created.
     */
    private var server: StandInServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    @Test
    fun multipartCpimGivesHeaderAndParts() {
        val cpim = "From: <sip:+12125550000@ims>\r\nTo: <sip:+14255550100@ims>\r\n" +
            "DateTime: 2024-05-01T10:00:00Z\r\nimdn.Message-ID: abc123\r\n\r\n" +
            "Content-Type: multipart/related; boundary=\"xyz\"\r\nContent-Length: 120\r\n\r\n" +
            "--xyz\r\nContent-Type: text/plain\r\n\r\nhello\r\n" +
            "--xyz\r\nContent-Type: image/png\r\nContent-ID: <img1>\r\n\r\nQUJD\r\n--xyz--\r\n"
        // The blank line ends the CPIM headers, and the multipart boundary comes from the body's
        // own Content-Type.
        val parser = CPIMParser(cpim)

        val header = parser.getCPIMHeader()!!
        assertEquals("<sip:+12125550000@ims>", header.fromString)
        assertEquals("abc123", header.msgIdString)
        assertEquals("2024-05-01T10:00:00Z", header.dateTimeString)
        assertEquals("xyz", parser.multipartBoundary)
        val parts = parser.getMIMEParts()
        assertEquals(listOf("text/plain", "image/png"), parts.map { it.contentTypeString })
        // Trimmed, so any line break left before the next boundary does not count.
        assertEquals(listOf("hello", "QUJD"), parts.map { it.getContentData()!!.trim() })
        // The space after the colon stays in the Content-ID value.
        assertEquals(" <img1>", parts[1].contentIdString)
    }

    @Test
    fun singlePartCpimBodyIsCutAtContentLength() {
        val cpim = "From: <sip:+12125550000@ims>\r\n\r\nContent-Type: text/plain\r\nContent-Length: 5\r\n\r\nhello world"
        // With Content-Length 5, the body "hello world" is cut to its first five characters,
        // "hello".
        val parts = CPIMParser(cpim).getMIMEParts()
        assertEquals("hello", parts.single().getContentData())
    }

    @Test
    fun uploadReplyWithAThumbnailWithoutFileNameGivesBothUrls() {
        val reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><file>" +
            "<file-info type=\"thumbnail\"><file-size>2048</file-size><content-type>image/jpeg</content-type>" +
            "<data url=\"https://ft.example/th1\" until=\"2030-01-01T00:00:00Z\"/></file-info>" +
            "<file-info type=\"file\"><file-size>60000</file-size><file-name>a.png</file-name>" +
            "<content-type>image/png</content-type><data url=\"https://ft.example/f1\" until=\"2030-01-01T00:00:00Z\"/></file-info></file>"
        // The thumbnail's file-info has no file-name element, yet its URL must still be read.
        val detail = FTUploadXmlParser.parseResponse(reply)!!
        assertEquals("https://ft.example/th1", detail.thumbFileInfo!!.mFileURI)
        assertEquals("https://ft.example/f1", detail.actualFileInfo!!.mFileURI)
    }

    @Test
    fun nonAsciiPayloadFileIsReadBackUnchanged() {
        val cpim = "From: <sip:+12125550000@ims>\r\n\r\nContent-Type: text/plain\r\n\r\nhéllo\r\n"
        val file = File(app.cacheDir, "payload.txt").apply { writeText(cpim) }
        // The accented character checks that writing the file and reading it back leave the text
        // unchanged.
        assertEquals(cpim, CPIMParser.convertStreamToString(file.path))
    }

    /**
     * Builds a chat push for one outgoing text. status and imdn are spliced into the JSON as they
     * are, so imdn must itself be JSON (null or an object). imdn-message-id is the same in every
     * push, so repeated pushes refer to one message.
     */
    private fun push(status: String, imdn: String) = MessagePushNotification("MSG", "Chat", "tel:+14255550100",
        JsonParser.parseString("""{"objectURL":"https://store/obj/1","direction":"Out","message-time":"2024-05-01T10:00:00Z",
        "status":"$status","sender":"tel:+14255550100","recipients":[{"uri":"tel:+12125550001"}],
        "imdn-message-id":"push-imdn-1","imdn":$imdn,"content":[{"content-type":"text/plain","content":"sent text",
        "rcs-data":{"conversation-id":"pconv","contribution-id":"pcontrib"}}]}""").asJsonObject)

    private fun startSdks() {
        server = StandInServer.start().useAsSetting()
        // ANDROID_ID is set before the SDKs are created, so anything read from it at creation gets
        // a fixed value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "c0ffee00")
        // ContactsSDK is initialized at most once per process; the module instance guards against
        // a second call in a later test.
        if (ContactsdkModule.instance == null) ContactsSDK.initialize(app, "device-1", ContactSDKEnvironment.DAAS_DEV)
        CoreSdk.SdkInitializer().create(app)
        MessagingSdk.SdkInitializer().create(app)
        // The DaaS node and access token normally come with the registration.
        DaasManager.setMessagingConfigMocks(server!!.url + "/", "token")
    }

    /** Sends a text from [line] and gives its stored status once sent (2), or as it stands two seconds after it left sending (1). */
    private fun sendStatus(line: String, imdn: String): Int? {
        val events = LinkedBlockingQueue<Any>()
        // Subscribed before the send, so the confirm event cannot arrive before the queue exists.
        val subscription = UiEventManager.observeEvents().subscribe { events.add(it) }
        runBlocking { MessageManager.sendTextMessage(imdn, 0, line, arrayListOf("13135550122"), "out text", System.currentTimeMillis(), false) }
        // var because the deadline is shortened once the status leaves sending.
        var end = System.currentTimeMillis() + 10_000
        var id: Int? = null
        var status: Int? = null
        while (status != 2 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle()
            val event = events.poll(100, TimeUnit.MILLISECONDS)
            // The row id is taken from the first confirm event for this imdn; events for other
            // messages are skipped.
            if (id == null && event is MessagingUIEvents.OnSendTextMessageConfirmed && event.msgImdnId == imdn) id = event.id
            val was = status
            id?.let { status = runBlocking { MessageManager.getMessagesRepositoryInstance().getMessage(it) }.messagesEntity.messageStatus }
            // When the status first moves from null or 1 to another value, the deadline becomes
            // two seconds from now; 2 ends the loop at once, and any other value is returned when
            // that window runs out. For example, 1 then 19 returns 19 about two seconds later.
            if (status != null && status != 1 && (was == null || was == 1)) end = System.currentTimeMillis() + 2_000
        }
        // Disposed on the normal return path only; an exception above leaves the subscription
        // open.
        subscription.dispose()
        return status
    }

    @Test
    fun sendIsConfirmedWhenRegisteredAndHeldPendingWhenNot() {
        startSdks()
        MessageManager.setInternetConnectivityStatus(CoreStatus.InternetConnectivityStatus.CONNECTED)
        // Connectivity and line registration are set directly on MessageManager, so only the first
        // line passed to sendStatus below counts as registered.
        MessageManager.setLinesRegistrationStatus(listOf(CoreStatus.LineStatus("14255550122", CoreStatus.LineRegistrationStatus.REGISTERED)))
        try {
            // The stand-in store accepts it (as a pager message, the peer having no chat): sent.
            assertEquals(2, sendStatus("14255550122", "send-imdn-1"))
            // A line that is not registered keeps the message pending for a later send.
            assertEquals(19, sendStatus("14255550133", "send-imdn-2"))
        } finally {
            // Reset in finally so later tests do not see a registered line.
            MessageManager.setLinesRegistrationStatus(emptyList())
        }
    }

    @Test
    fun sentMessageStatusMovesWithReports() {
        startSdks()
        val repository = MessageManager.getMessagesRepositoryInstance()
        // Reads the row by the imdn id and line that the push carries.
        fun status() = runBlocking { repository.getMessagesWithOutDeleteFilter("push-imdn-1", "14255550100", 1) }!!.messagesEntity

        // Stored by the store as seen and with no reports yet: sent.
        runBlocking { PushMessageParser.parseChatPNS(push("SEEN", "null")) }
        val stored = status()
        assertEquals(2, stored.messageStatus)
        assertEquals("sent text", stored.messageText)
        runBlocking { PushMessageParser.parseChatPNS(push("SEEN", """{"delivered":["tel:+12125550001"]}""")) }
        // Delivery reported for the only recipient moves the stored status from 2 to 3.
        assertEquals(3, status().messageStatus)
        runBlocking { PushMessageParser.parseChatPNS(push("SEEN", """{"read":["tel:+12125550001"],"delivered":["tel:+12125550001"]}""")) }
        assertEquals(4, status().messageStatus)
        // The id is unchanged, so each report updated the row first stored instead of inserting a
        // new one.
        assertEquals(stored.id, status().id)
    }

    @Test
    fun incomingRecentDeliveredPushIsIgnored() {
        val notification = push("RECENT,DELIVERED", "null")
        // Turned into an incoming push with status RECENT,DELIVERED, which parseChatPNS must
        // reject; no SDK is started in this test.
        notification.pushMessage!!.addProperty("direction", "In")
        assertFalse(runBlocking { PushMessageParser.parseChatPNS(notification) })
    }
}
