/*
 * Runs SyncAgent's delta thread sync three times against one conversation on a local server and
 * reads the synced rows back from the messaging repository. The first pass stores one outgoing
 * message. The second marks that message read by the peer on the server and expects the same row
 * id plus a read receipt. The third adds an incoming reply and expects two rows, with the first
 * row keeping its id. Each pass polls the database, because rows are checked after
 * deltaSyncThreads returns and may not be there yet.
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
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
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
import stubs.server.Message
import stubs.server.StandInServer
import stubs.server.tel

/**
 * Repeated delta syncs merge into what is stored: a message already held keeps one row and takes
 * the store's newer read state, and a message new to the device is added beside it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncMergeTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StandInServer.start().useAsSetting()

    @After
    fun stop() = server.stop()

    @Test
    fun deltaSyncMergesKnownIdsAndAddsNewOnes() {
        // A line and ids of its own, since the SDK's database outlives a test.
        val line = "14255550111"
        val peer = "13135550111"
        val conversation = server.messaging.conversationWith(line, listOf(peer), false)
        // Starts with seen false and no readers, so the first pass should find no read receipt.
        val sent = Message("merge-out-1", "Out", tel(line), listOf(tel(peer)), "merge sent", "text/plain", "chat").apply { seen = false }
        conversation.messages += sent
        // The conversation's updated time is raised along with every message change in this test,
        // so the conversation always carries the newest time.
        conversation.updated = sent.time
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "c0ffee00")
        // ContactsdkModule.instance lives across tests in the process, so the contacts SDK is
        // initialised only the first time.
        if (ContactsdkModule.instance == null) ContactsSDK.initialize(app, "device-1", ContactSDKEnvironment.DAAS_DEV)
        CoreSdk.SdkInitializer().create(app)
        MessagingSdk.SdkInitializer().create(app)
        SyncSdk.SdkInitializer().create(app)
        // Points the calling config at the server root, with a trailing slash, and a fixed token.
        DaasManager.setCallingConfigMocks(server.url + "/", "token")
        val repository = MessageManager.getMessagesRepositoryInstance()

        // Runs one delta sync, then polls the stored conversation's messages every 100 ms for up
        // to 15 s until done accepts them. It returns the last rows seen, or an empty list if the
        // conversation never appeared. Each pair is the message's IMDN id and its database id. A
        // timeout does not fail here; the caller's assertions do.
        fun syncUntil(done: (List<Pair<String?, Int>>) -> Boolean): List<Pair<String?, Int>> {
            assertTrue(SyncAgent().deltaSyncThreads(listOf(line)))
            val end = System.currentTimeMillis() + 15_000
            var rows = emptyList<Pair<String?, Int>>()
            while (System.currentTimeMillis() < end) {
                val stored = runBlocking { repository.getConversationBySyncThreadId(conversation.threadId) }
                if (stored != null) {
                    rows = runBlocking { repository.getAllMessages(stored.id).first() }.orEmpty()
                        .map { it.messagesEntity.messageImdn to it.messagesEntity.id }
                    if (done(rows)) break
                }
                Thread.sleep(100)
            }
            return rows
        }
        // Recipient numbers of the read receipts stored for message id with display status 1;
        // orEmpty turns a null result into an empty list.
        fun readBy(id: Int) = runBlocking { MessageHelper.getReadReceiptsByDisplayStatus(id, 1) }.orEmpty().map { it.recipientNumber }

        // single() fails unless exactly one row arrived. first.second is that row's database id,
        // which later passes must keep.
        val first = syncUntil { it.isNotEmpty() }.single()
        assertEquals("merge-out-1", first.first)
        assertEquals(emptyList<String>(), readBy(first.second))

        // The peer read it: the same id comes again, keeps its row and takes the read report.
        sent.read += tel(peer)
        // Set 1 ms ahead of the clock so this change is newer than the copy the device already
        // holds.
        sent.updated = System.currentTimeMillis() + 1
        conversation.updated = sent.updated
        val end = System.currentTimeMillis() + 15_000
        // done is always true here, so this returns on the first poll that finds the conversation.
        // The unchanged single pair shows that no duplicate row and no new id were created.
        assertEquals(listOf(first), syncUntil { true })
        // The read receipt may be stored after the message row, so it is polled on its own, with
        // its own 15 s limit.
        while (readBy(first.second).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(100)
        assertEquals(listOf(peer), readBy(first.second))

        val reply = Message("merge-in-1", "In", tel(peer), listOf(tel(line)), "merge reply", "text/plain", "chat")
        conversation.messages += reply
        // Raised past the reply's own time so the conversation again reads as changed.
        conversation.updated = reply.time + 2
        val rows = syncUntil { it.size > 1 }
        assertEquals(setOf("merge-out-1", "merge-in-1"), rows.map { it.first }.toSet())
        assertEquals(2, rows.size)
        // The outgoing message still has its first-pass database id, so the merge updated the row
        // instead of replacing it.
        assertEquals(first.second, rows.single { it.first == "merge-out-1" }.second)
    }
}
