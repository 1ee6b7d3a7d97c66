package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.alexvasilkov.gestures.views.GestureImageView
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MessageContentBinding
import com.norlerel.digits.digits3x.databinding.MessageImageContentBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ImageFullscreenActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ViewFullMessageActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File

/** A received picture is downloaded and opens full screen; a long text opens in full. A tall screen; each message row (placeholder layout) is as tall as the list, so the list is scrolled to each. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class], qualifiers = "h1600dp")
class FileMessagesTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun receivedPictureOpensFullScreenAndALongTextInFull() {
        val note = "This note is longer than a bubble shows. ".repeat(10)
        server.messaging.incomingMessage(Chat.PEER, Chat.LINE, note)
        val list = Files.conversationList()
        val picture = Files.picture()
        server.messaging.incomingFile(Chat.PEER, Chat.LINE, "holiday.jpg", "image/jpeg", picture)
        val activity = Files.open(list, "(313) 555-0000")
        val messages = Files.binding(activity).recyclerView
        fun rows() = (0 until messages.childCount).map { messages.getChildAt(it) }

        // The picture comes through the program's download path; a tap on it opens the stored copy full screen. It comes first, while the
        // list shows its last message: a download that ends while the list is scrolled up only raises the new-message indicator.
        assertTrue("downloaded", ProgramStart.idleUntil(30_000) { server.requests.any { it.path.endsWith("/filetransfer/download") } })
        var started: Intent? = null
        assertTrue("opened", ProgramStart.idleUntil(30_000) {
            messages.scrollToPosition(messages.adapter!!.itemCount - 1)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            rows().lastOrNull { row -> bindings(row).any { it is MessageImageContentBinding } }?.performClick()
            started = shadowOf(activity).peekNextStartedActivityForResult()?.intent
            started?.component?.className == ImageFullscreenActivity::class.java.name
        })
        assertArrayEquals(picture, File(started!!.getStringExtra("image_url")!!.removePrefix("file://")).readBytes())
        val fullScreen = Robolectric.buildActivity(ImageFullscreenActivity::class.java, started).setup().get()
        assertTrue("shown", ProgramStart.idleUntil { images(fullScreen.window.decorView).any { it is GestureImageView } })

        // The long text shows cut, with "view more" opening the whole text (the list scrolled row by row to it).
        var text: MessageContentBinding? = null
        var position = 0
        assertTrue("cut", ProgramStart.idleUntil(30_000) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            text = rows().flatMap { bindings(it) }.filterIsInstance<MessageContentBinding>().firstOrNull { it.viewMore.visibility == View.VISIBLE }
            if (text == null) messages.scrollToPosition(position++ % (messages.adapter?.itemCount ?: 1).coerceAtLeast(1))
            text != null
        })
        assertEquals(note.take(300), text!!.txtMessage.text.toString())
        shadowOf(ProgramStart.app).clearNextStartedActivities()
        text!!.viewMore.performClick()
        val full = Robolectric.buildActivity(ViewFullMessageActivity::class.java, shadowOf(ProgramStart.app).nextStartedActivity).setup().get()
        val page = full.findViewById<WebView>(R.id.txtMessage)
        assertTrue("full text", ProgramStart.idleUntil { note.trim() in shadowOf(page).lastLoadDataWithBaseURL?.data.orEmpty() })
    }

    private fun bindings(view: View): List<ViewDataBinding> = listOfNotNull(DataBindingUtil.getBinding<ViewDataBinding>(view)) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { bindings(g.getChildAt(it)) } } ?: emptyList())

    /** The shown image views that hold a picture. */
    private fun images(view: View): List<ImageView> = when (view) {
        is ImageView -> listOfNotNull(view.takeIf { it.visibility == View.VISIBLE && it.drawable != null })
        is ViewGroup -> (0 until view.childCount).flatMap { images(view.getChildAt(it)) }
        else -> emptyList()
    }
}
