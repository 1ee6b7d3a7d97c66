/*
 * Tests ConversationAdapter with a fragment that is never attached, so its getContext is
 * overridden to return the application. The first test reaches the protected getMessageModel
 * through a subclass and checks that a file message with no text still gets a row carrying its
 * file url. The second checks that a preview row whose message is not in the list is appended to
 * the end.
 */
package com.valsaro.digits.messages.conversation.ui.adapters

import android.app.Application
import android.content.Context
import com.valsaro.digits.messages.conversation.models.ConversationModel
import com.valsaro.digits.messages.data.source.MessagesData
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationAdapterTest {

    @Test
    fun fileMessageWithoutBodyGetsARow() {
        val app = RuntimeEnvironment.getApplication()
        val fragment = object : ConversationFragment() {
            override fun getContext(): Context = app
        }
        // The anonymous subclass exposes getMessageModel as row, so the test can call it directly.
        val adapter = object : ConversationAdapter(fragment, 1L, 1) {
            fun row(data: MessagesData): ConversationModel = getMessageModel(data)
        }
        val url = "https://files.example/photo.jpg"
        // Positional arguments: the row under test must carry the url passed here in its fileUrl.
        val data = MessagesData(null, "conv-1", "line-1", "msg-1", 2, 5, 0, null, 1000L, null, "+15550001", null, null,
                "photo.jpg", 10L, 0, null, url, 0, null, null, 0, 1L, null, null, null, null, null, null, 0)

        assertEquals(url, adapter.row(data).fileUrl)
    }

    @Test
    fun previewRowWithoutItsMessageIsAddedLast() {
        val app = RuntimeEnvironment.getApplication()
        val fragment = object : ConversationFragment() {
            override fun getContext(): Context = app
        }
        val adapter = ConversationAdapter(fragment, 1L, 1)
        val preview = ConversationModel().apply { id = 7L; previewURL = "https://site.example/page" }

        // The adapter starts empty, so appending the preview leaves a list holding only that
        // preview.
        adapter.addMessage(preview, false)

        assertEquals(listOf(preview), adapter.messages)
    }
}
