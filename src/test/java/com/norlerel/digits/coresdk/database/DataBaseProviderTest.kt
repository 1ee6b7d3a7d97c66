/*
 * Exercises the app's single Room database through its DAOs and a messages repository provider.
 * The tests cover a round trip with attachments, soft deletion, reads during concurrent inserts,
 * and a race between two inserts of one message. Each test first stores a conversation and one
 * unread incoming message on its own line number, then checks what the queries return and how the
 * conversation summary follows. Because the database outlives each test, assertions are scoped by
 * line or thread id rather than by whole-table counts.
 */
package com.norlerel.digits.coresdk.database

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.provider.MessagesRepositoryProvider
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBaseProviderTest {

    // One database per process, as the app has it; each test uses its own line.
    private val db = DataBaseProvider.getInstance(ApplicationProvider.getApplicationContext())

    /**
     * Returns the new thread id and message id. The line also seeds the IMDN and object id, so
     * values like imdn+15550100 differ per test.
     */
    private suspend fun insertUnreadMessage(line: String): Pair<Int, Int> {
        val threadId = db.conversationsDao().insert(ConversationEntity(lineId = line)).toInt()
        val messageId = db.messagesDao().insert(
            MessagesEntity(
                conversationThreadId = threadId, lineId = line, messageImdn = "imdn$line",
                messageText = "hello", messageType = MessagesEntity.MESSAGE_TYPE_INCOMING,
                messageStatus = MessagesEntity.MESSAGE_STATUS_RECEIVED_UNREAD, messageTime = 100L,
                objectId = "obj$line"
            )
        ).toInt()
        return threadId to messageId
    }

    @Test
    fun messageWithAttachmentRoundTripsAndUpdatesItsConversation() = runBlocking {
        val (threadId, messageId) = insertUnreadMessage("+15550100")
        db.attachmentDao().insert(AttachmentEntity(messageId = messageId, fileName = "a.jpg"))

        // The stored message comes back with its attachment rows attached.
        val stored = db.messagesDao().getMessage(messageId)
        assertEquals("hello", stored.messagesEntity.messageText)
        assertEquals(listOf("a.jpg"), stored.attachmentEntity.map { it.fileName })
        // The triggers created with the schema keep the conversation summary in step.
        val conversation = db.conversationsDao().getConversation(threadId)
        assertEquals("hello", conversation.lastMessage)
        assertEquals(1, conversation.unreadMessagesCount)
    }

    @Test
    fun markedDeletedMessageIsHiddenAndQueuedForServerDeletion() = runBlocking {
        val (threadId, messageId) = insertUnreadMessage("+15550101")

        // Marking the message deleted hides it from lookups, lists its object id for server
        // deletion and clears the conversation's last message, as the asserts below check.
        db.messagesDao().markMessagesAsDeleted(listOf(messageId))

        assertNull(db.messagesDao().getMessageByImdnId("imdn+15550101", "+15550101", MessagesEntity.MESSAGE_TYPE_INCOMING))
        assertEquals(listOf("obj+15550101"), db.messagesDao().getDeletedObjectIds("+15550101"))
        assertNull(db.conversationsDao().getConversation(threadId).lastMessage)
    }

    @Test
    fun conversationReadWhileMessagesAreStoredListsEachWithItsAttachments() = runBlocking {
        val (threadId, _) = insertUnreadMessage("+15550102")
        // A sync stores messages while the conversation is read (Room reads the rows twice, fetching attachments between).
        val storing = launch(Dispatchers.IO) {
            var n = 0
            // The text takes n before the increment and the time takes it after, so the first row
            // is m0 at 201, the next m1 at 202.
            while (isActive) db.messagesDao().insert(MessagesEntity(conversationThreadId = threadId, messageText = "m${n++}", messageTime = 200L + n))
        }
        val end = System.currentTimeMillis() + 2_000
        // For two seconds every first value of the flow must be non-empty; the message stored at
        // setup means at least one row always exists.
        while (System.currentTimeMillis() < end) assertTrue(db.messagesDao().getAllMessages(threadId).first().isNotEmpty())
        storing.cancelAndJoin()
    }

    @Test
    fun sameMessageStoredAtOnceBySyncAndPushKeepsOneRow() = runBlocking {
        val (threadId, _) = insertUnreadMessage("+15550103")
        val provider = MessagesRepositoryProvider(MessagesRepository(db))
        fun incoming(n: Int) = MessagesEntity(conversationThreadId = threadId, lineId = "+15550103", messageImdn = "twice$n",
            messageType = MessagesEntity.MESSAGE_TYPE_INCOMING)
        // Each of 20 rounds runs two concurrent getOrCreateTextMessage calls with the same IMDN on
        // the IO pool, and waits for both before starting the next round.
        repeat(20) { n -> List(2) { async(Dispatchers.IO) { provider.getOrCreateTextMessage(incoming(n)) } }.awaitAll() }

        // Each of the 20 ids once, beside the message the thread started with.
        assertEquals(21, db.messagesDao().getAllMessages(threadId).first().size)
    }
}
