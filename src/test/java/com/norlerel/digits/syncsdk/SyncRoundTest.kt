/*
 * Seeds one incoming message on a local server, starts the contacts, core, messaging and sync
 * SDKs, runs a delta sync for the line, and polls the messages repository until that
 * conversation's messages appear. It checks that the server's thread id begins with the line
 * before an underscore and that exactly the seeded text was stored.
 */
package com.norlerel.digits.syncsdk

import android.app.Application
import android.provider.Settings
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.di.ContactsdkModule
import com.valsaro.android.sdk.contacts.data.models.ContactSDKEnvironment
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.agent.SyncAgent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * A thread sync for a line against the stand-in message store: its conversations and their
 * messages land in the database under the store's "<line>_<id>" thread ids.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncRoundTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StandInServer.start().useAsSetting()

    @After
    fun stop() = server.stop()

    @Test
    fun threadSyncStoresConversationAndMessages() {
        val line = "14255550100"
        // Creates a server conversation that holds this one message from the peer number to the
        // line.
        val sent = server.messaging.incomingMessage("+13135550000", line, "synced hello")
        // A fixed ANDROID_ID is written before any SDK is created.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "c0ffee00")
        // Participants are matched against the contacts SDK, which the program starts beside these.
        if (ContactsdkModule.instance == null) ContactsSDK.initialize(app, "device-1", ContactSDKEnvironment.DAAS_DEV)
        CoreSdk.SdkInitializer().create(app)
        MessagingSdk.SdkInitializer().create(app)
        SyncSdk.SdkInitializer().create(app)
        DaasManager.setCallingConfigMocks(server.url + "/", "token")

        // Only the call's result is asserted here; the stored rows are checked by polling below.
        assertTrue(SyncAgent().deltaSyncThreads(listOf(line)))

        // single() fails unless the server holds exactly one conversation.
        val threadId = server.messaging.conversations.single().threadId
        assertEquals(line, threadId.substringBefore('_'))
        val repository = MessageManager.getMessagesRepositoryInstance()
        // Polls every 100 ms for up to 15 s. texts stays empty if the conversation never shows up,
        // and the final assertion then reports that.
        val end = System.currentTimeMillis() + 15_000
        var texts = emptyList<String?>()
        while (System.currentTimeMillis() < end) {
            val conversation = runBlocking { repository.getConversationBySyncThreadId(threadId) }
            if (conversation != null) {
                texts = runBlocking { repository.getAllMessages(conversation.id).first() }.orEmpty().map { it.messagesEntity.messageText }
                if (texts.isNotEmpty()) break
            }
            Thread.sleep(100)
        }
        assertEquals(listOf(sent.text), texts)
    }
}
