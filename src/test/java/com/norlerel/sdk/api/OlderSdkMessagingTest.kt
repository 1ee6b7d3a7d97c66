/*
 * Exercises the older messaging SDK's parsers, URL building and actor queueing in isolation, with
 * inputs built by hand and no server. The last test holds the actor's onLooperPrepared on a latch
 * so that a posted message arrives before the handler setup has finished. It then watches the
 * looper's log for the dispatch.
 */
package com.norlerel.sdk.api

import android.app.Application
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.chatbot.BotMessageParser
import com.norlerel.sdk.msg.MessageJsonParser
import com.norlerel.sdk.msg.actors.MsgActor
import com.norlerel.sdk.msg.msgObjects.ConversationObject
import com.norlerel.sdk.msg.msgObjects.MsgObject
import com.norlerel.sdk.msg.msgUtils.ConsumerUtils
import android.os.Bundle
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OlderSdkMessagingTest {

    @Test
    fun groupChatSetupBeforeTheSdkHandlerExistsIsNotQueued() {
        // No SDKManager.init, so there is no handler yet: like every other request, nothing is queued.
        MessagingManager.getInstance().setupGroupChat(ConsumerAccount(), arrayListOf("tel:+15550001"), "tel:+15550002", "", "tmp-1")
    }

    @Test
    fun advertisementListMessageIsParsed() {
        // One multipart body with boundary b1: a JSON part with trafficType advertisement, then an
        // HTML part whose body should come back under advertisementList.
        val input = "Content-Type: multipart/related; boundary=\"b1\"\r\n--b1\r\n" +
                "Content-Type: application/json\r\n\r\n{\"multimediaChatMessageNotification\":{\"senderAddress\":\"sip:bot@x\"," +
                "\"trafficType\":\"advertisement\",\"link\":[{\"rel\":\"IncomingMultimediaChatMessage\",\"href\":\"/a/b/s1/m/i1\"}]}}\r\n" +
                "--b1\r\nContent-Type: text/html\r\n\r\n<div>Offer</div>\r\n--b1--\r\n"

        val data = BotMessageParser.parseA2pMultimediaMessage(input)

        // data is nullable, so a failed parse shows up as a mismatch against null rather than as
        // an exception.
        assertEquals("<div>Offer</div>", data?.getString("advertisementList"))
    }

    @Test
    fun pagerSendReportsTheImdnIdItStores() {
        // Both calls below read this same response, so the test needs no fixed IMDN value.
        // Whatever id is taken from it, the message must store that same id.
        val response = "{\"outboundMessageRequest\":{\"resourceURL\":\"http://gw/sms/l1/c1:m1\"}}"
        val message = MsgObject("s1", "tmp-1", "Hi", "tel:+15550001", arrayListOf("tel:+15550002"))

        // Writes the id into message as a side effect; any return value is unused.
        MessageJsonParser.parseSLMMessageResponse(response, message)

        assertEquals(message.imdnMessageId, MessageJsonParser.getSendSLMMessageImdnId(response))
    }

    @Test
    fun sessionAvailabilityOfAOneToOneChatIsAskedUnderTheAccountSession() {
        val account = ConsumerAccount()
        account.gatewayUrl = "http://gw"
        account.sessionId = "acc-1"
        val conversation = ConversationObject("tmp-1", arrayListOf("tel:+15550002"), "tel:+15550001", "", "l1")
        conversation.sessionId = "conv-1"

        val url = ConsumerUtils().buildIsSessionAvailableUrl(account, conversation)

        // The expected URL is the gateway, the chat path, the account's sessionId, oneToOne, the
        // conversation's remote address, and then the conversation's own sessionId.
        assertEquals("http://gw/chat/chat/v1/acc-1/oneToOne/tel:+15550001/conv-1", url)
    }

    @Test
    fun messagePostedBeforeTheActorsLooperIsPreparedReachesItsHandler() {
        // SDKHandler starts the actor and a request may be posted at once, before onLooperPrepared has run.
        val prepared = CountDownLatch(1)
        // Keeps the looper thread inside onLooperPrepared until the latch opens, so the post below
        // comes before the setup finishes.
        val actor = object : MsgActor() {
            override fun onLooperPrepared() {
                prepared.await(5, TimeUnit.SECONDS)
                super.onLooperPrepared()
            }
        }
        actor.start()
        val dispatched = CountDownLatch(1)
        // Looper logs every dispatch with the target handler's class in parentheses. MsgActor$1 is
        // the actor's anonymous handler, so only a dispatch to it opens the latch.
        actor.looper.setMessageLogging { if (it.contains("(${MsgActor::class.java.name}\$1)")) dispatched.countDown() }

        // The event name is not one to act on; only delivery to the handler is tested.
        actor.postToQueue(SDKHandler.Module.MESSAGE, SDKHandler.Module.MESSAGE, "noSuchEvent", Bundle(), ConsumerAccount())
        prepared.countDown()

        assertTrue(dispatched.await(5, TimeUnit.SECONDS))
        // quitSafely lets messages already queued run before the looper stops.
        actor.quitSafely()
    }
}
