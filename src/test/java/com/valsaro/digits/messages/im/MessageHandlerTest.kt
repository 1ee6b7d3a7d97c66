/*
 * Checks how MessageHandler handles a read notification in a group chat. The test registers the
 * messages content provider, inserts a sent message with status 2 and three thread participants,
 * and stores read reports for two of them through MessagesRepositoryInterface. It then builds a
 * GroupChatSession on the same thread and passes a repeated read notification to
 * handleSendChatNotification. The expected status shows the message counts as read only when every
 * participant has read it.
 */
package com.valsaro.digits.messages.im

import android.content.ContentValues
import androidx.test.core.app.ApplicationProvider
import com.valsaro.digits.messages.data.source.MessagesRepository.MessagesCommon
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface
import com.valsaro.digits.messages.data.source.MessagesRepositoryProvider
import com.valsaro.digits.messages.messages.GroupChatParticipant
import com.valsaro.digits.system.UCCMainApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = UCCMainApp::class)
class MessageHandlerTest {

    @Test
    fun groupReadReportIsJudgedOnTheParticipantsWhoRead() {
        // Registers the provider under this authority, so inserts and queries through the
        // application's contentResolver reach it.
        Robolectric.setupContentProvider(MessagesRepositoryProvider::class.java, "com.valsaro.digits.provider.MessagesRepository")
        val app = ApplicationProvider.getApplicationContext<UCCMainApp>()
        val group = listOf("+15550001", "+15550002", "+15550003")
        app.contentResolver.insert(MessagesCommon.CONTENT_URI, ContentValues().apply {
            put("message_id", "msg-1"); put("message_type", 1); put("line_id", "+15559999")
            put("message_status", 2); put("thread_participants", group.joinToString(","))
        })
        val repo = MessagesRepositoryInterface(app)
        val sent = repo.getMessageDataByMessageId("msg-1", 1)
        // Two of the three have read it; the second one's report arrives again.
        repo.storeDeliveryAndDisplayReportedRecipients(arrayListOf(), arrayListOf("+15550001", "+15550002"), sent.id, sent.mThreadId)
        // The session is built on the stored message's thread and lists the same three
        // participants as the message row.
        val session = GroupChatSession("session-1", sent.mThreadId, ChatSession.ChatSessionState.SETUPCHAT_STATE_REGISTERED,
                0, "+15559999", null, ArrayList(group.map { GroupChatParticipant(it, null, null) }))

        // The read report comes from +15550002, whose read was already stored above.
        MessageHandler(app, session).handleSendChatNotification("session-1", "read", "msg-1", "+15550002", null, 200)

        // Still delivered (3): the third has not read it.
        assertEquals(3, repo.getMessageDataByMessageId("msg-1", 1).mMessageStatus)
    }
}
