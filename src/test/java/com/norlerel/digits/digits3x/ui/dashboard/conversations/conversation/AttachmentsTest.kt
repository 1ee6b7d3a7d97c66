package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationListItem2Binding
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGallery
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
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
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** Conversations opened from the list of the signed-in line, and files picked in them. */
object Files {
    /** A peer on a line of the stand-in server too, so its capabilities answer says chat and file transfer. */
    const val PEER = "14255550199"

    fun peerOnServer(server: StandInServer) {
        server.accounts.addLine(server.accounts.add("user2", "user2@example.com", "Peer", "Two"), PEER, "Peer line")
    }

    /** Opens the listed conversation whose row shows [text], as a tap on the row does. */
    fun open(list: RecyclerView, text: String): ConversationActivity {
        assertTrue("listed", ProgramStart.idleUntil(30_000) { Chat.rows(list).any { text in it } })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in ProgramStart.texts(it) }
        DataBindingUtil.getBinding<ConversationListItem2Binding>(row)!!.conversationContent.performClick()
        ProgramStart.idleUntil { shadowOf(ProgramStart.app).peekNextStartedActivity() != null }
        val started: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        return Robolectric.buildActivity(ConversationActivity::class.java, started).setup().get()
    }

    fun conversationList(): RecyclerView =
        DataBindingUtil.getBinding<FragmentConversationsBinding>(Chat.conversationsTab(Chat.dashboard()).requireView())!!.recyclerView

    fun binding(activity: ConversationActivity): ConversationFragmentBinding {
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        return DataBindingUtil.getBinding(fragment.requireView())!!
    }

    /** A small real JPEG picture. */
    fun picture(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 32) setRGB(x, x % 24, 0x3366cc) }, "jpg", it)
    }.toByteArray()

    /** Picks [name] with the attach menu's "File" entry, answering the file manager's request as the chosen file. */
    fun pickFile(activity: ConversationActivity, name: String, bytes: ByteArray) {
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.readStoragePermissions.flatMap { it.permissions }.toTypedArray())
        val file = File(ProgramStart.app.cacheDir, name).apply { writeBytes(bytes) }
        binding(activity).attachMenu.attachMenuFile.performClick()
        assertTrue("file manager asked", ProgramStart.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}

/** The device's media store as the gallery reads it: one row per file given. */
class MediaStoreOf : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE)).apply { files.forEach { addRow(arrayOf(it.path, it.length())) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object { val files = mutableListOf<File>() }
}

/** M5: a picture picked from the gallery in a conversation is uploaded and sent to the peer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class AttachmentsTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun pictureFromTheGalleryIsUploadedAndSentToThePeer() {
        Files.peerOnServer(server)
        server.messaging.incomingMessage(Files.PEER, Chat.LINE, "a picture please")
        val picture = Files.picture()
        MediaStoreOf.files += File(ProgramStart.app.filesDir, "view.jpg").apply { writeBytes(picture) }
        Robolectric.setupContentProvider(MediaStoreOf::class.java, MediaStore.AUTHORITY)
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.readMediaImagesAndVideoPermissions.flatMap { it.permissions }.toTypedArray())
        val activity = Files.open(Files.conversationList(), "a picture please")

        // The attach menu's gallery lists the media store's pictures; one is ticked and sent back to the conversation.
        Files.binding(activity).attachMenu.attachMenuGallery.performClick()
        assertTrue("gallery asked", ProgramStart.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(activity).nextStartedActivityForResult
        val gallery = Robolectric.buildActivity(OpenGallery::class.java, request.intent).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue("listed", ProgramStart.idleUntil(30_000) { grid.childCount == 1 })
        grid.getChildAt(0).performClick()
        ArrayList<View>().also { (gallery.window.decorView as ViewGroup).findViewsWithText(it, "Send", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        assertTrue("picked", gallery.isFinishing)
        shadowOf(activity).receiveResult(request.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)

        // The composer's row of picked files (its placeholder layout gives the row no size, so its adapter is read).
        val attachments = Files.binding(activity).attachments
        assertTrue("attached", ProgramStart.idleUntil(30_000) { attachments.adapter!!.itemCount == 1 })
        Files.binding(activity).send.performClick()

        // The picture's bytes reach the file store and the peer's side of the conversation gets it as a file message.
        assertTrue("sent", ProgramStart.idleUntil(30_000) {
            server.messaging.conversations.any { c -> c.line == Files.PEER && c.messages.any { it.direction == "In" && it.contentType == "image/jpeg" } }
        })
        val sent = server.messaging.conversations.single { it.line == Chat.LINE }.messages.last()
        assertEquals("Out", sent.direction)
        assertArrayEquals(picture, server.messaging.files.getValue(sent.text.substringAfterLast('/')).third)
        assertEquals(0, attachments.adapter!!.itemCount)
    }
}
