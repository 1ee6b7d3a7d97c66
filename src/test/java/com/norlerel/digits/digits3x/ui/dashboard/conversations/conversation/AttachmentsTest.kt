package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.os.Environment
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.ConversationModel
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.digits3x.databinding.ConversationFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationListItem2Binding
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGallery
import com.norlerel.digits.digits3x.ui.customviews.mediapicker.OpenGalleryViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.Chat
import com.norlerel.digits.digits3x.util.FileUtils
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource
import stubs.server.StandInServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FilterInputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking

/** Conversations opened from the list of the signed-in line, and files picked in them. */
object Files {
    /** A peer on a line of the stand-in server too, so its capabilities answer says chat and file transfer. */
    const val PEER = "14255550199"

    /**
     * Creates a second account and gives it the PEER line, so messages sent to PEER land in a
     * conversation of that line on the server.
     */
    fun peerOnServer(server: StandInServer) {
        server.accounts.addLine(server.accounts.add("user2", "user2@example.com", "Peer", "Two"), PEER, "Peer line")
    }

    /** Opens the listed conversation whose row shows [text], as a tap on the row does. */
    fun open(list: RecyclerView, text: String): ConversationActivity {
        assertTrue("listed", ProgramStart.idleUntil(30_000) { Chat.rows(list).any { text in it } })
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in ProgramStart.texts(it) }
        // The click goes to the row's conversationContent view, whose start request is then built
        // into a real ConversationActivity.
        DataBindingUtil.getBinding<ConversationListItem2Binding>(row)!!.conversationContent.performClick()
        // Waits for the start request to be recorded before it is taken off the queue.
        ProgramStart.idleUntil { shadowOf(ProgramStart.app).peekNextStartedActivity() != null }
        val started: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        return Robolectric.buildActivity(ConversationActivity::class.java, started).setup().get()
    }

    /**
     * Builds a new dashboard on each call and returns its conversations list.
     */
    fun conversationList(): RecyclerView =
        DataBindingUtil.getBinding<FragmentConversationsBinding>(Chat.conversationsTab(Chat.dashboard()).requireView())!!.recyclerView

    fun binding(activity: ConversationActivity): ConversationFragmentBinding {
        // single fails unless exactly one ConversationFragment is attached.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        return DataBindingUtil.getBinding(fragment.requireView())!!
    }

    /** A small real JPEG picture. */
    fun picture(): ByteArray = ByteArrayOutputStream().also {
        // A 32 by 24 picture with one coloured pixel per column on a diagonal that wraps at row 24
        // (column 24 lands on row 0), so the JPEG is not blank.
        ImageIO.write(BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 32) setRGB(x, x % 24, 0x3366cc) }, "jpg", it)
    }.toByteArray()

    /** Sends what the composer holds and waits until the peer's side of the conversation gets a file of [type]; returns the bytes the file store got. */
    fun sendAndReceive(server: StandInServer, activity: ConversationActivity, type: String): ByteArray {
        val attachments = binding(activity).attachments
        // Waits for exactly one attachment in the composer before send is tapped.
        assertTrue("attached", ProgramStart.idleUntil(30_000) { attachments.adapter!!.itemCount == 1 })
        binding(activity).send.performClick()
        assertTrue("sent", ProgramStart.idleUntil(30_000) {
            // The peer's side is a conversation whose line is PEER; it passes once an incoming
            // message of the given content type arrives there.
            server.messaging.conversations.any { c -> c.line == PEER && c.messages.any { it.direction == "In" && it.contentType == type } }
        })
        // The last message of that type in the signed-in line's conversation must be outgoing.
        val sent = server.messaging.conversations.single { it.line == Chat.LINE }.messages.last { it.contentType == type }
        assertEquals("Out", sent.direction)
        assertTrue("composer emptied", ProgramStart.idleUntil { attachments.adapter!!.itemCount == 0 })
        // The message text ends in a file id after its last slash. The file store maps that id to
        // a triple whose third part is the stored bytes, and getValue throws if the id is absent.
        return server.messaging.files.getValue(sent.text.substringAfterLast('/')).third
    }

    /** Picks [name] with the attach menu's "File" entry, answering the file manager's request as the chosen file. */
    fun pickFile(activity: ConversationActivity, name: String, bytes: ByteArray) {
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.readStoragePermissions.flatMap { it.permissions }.toTypedArray())
        // The picked file is written to the cache dir so the returned Uri points at real bytes.
        val file = File(ProgramStart.app.cacheDir, name).apply { writeBytes(bytes) }
        binding(activity).attachMenu.attachMenuFile.performClick()
        assertTrue("file manager asked", ProgramStart.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Answers the file manager's request with RESULT_OK and a file Uri to that copy.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}

/** The device's media store as the gallery reads it: one row per file given. */
class MediaStoreOf : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query, whatever its uri, projection or selection, returns one row per listed file with
     * its path and length. A null entry gives a row of two nulls.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE)).apply { files.forEach { addRow(arrayOf(it?.path, it?.length())) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /**
     * Kept in the companion so it is shared by provider instances and tests in the JVM; tests add
     * to it or clear it before registering the provider.
     */
    companion object { val files = mutableListOf<File?>() }
}

/** A picture picked from the gallery, a picture and a video taken with the camera, and an audio note are uploaded and sent to the peer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class, DeviceRecorder::class])
class AttachmentsTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    @Test
    fun pictureFromTheGalleryIsUploadedAndSentToThePeer() {
        Files.peerOnServer(server)
        server.messaging.incomingMessage(Files.PEER, Chat.LINE, "a picture please")
        val picture = Files.picture()
        MediaStoreOf.files += File(ProgramStart.app.filesDir, "view.jpg").apply { writeBytes(picture) }
        // Registered under MediaStore.AUTHORITY, so the gallery's media-store queries reach
        // MediaStoreOf.
        Robolectric.setupContentProvider(MediaStoreOf::class.java, MediaStore.AUTHORITY)
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.readMediaImagesAndVideoPermissions.flatMap { it.permissions }.toTypedArray())
        val activity = Files.open(Files.conversationList(), "a picture please")

        // The attach menu's gallery lists the media store's pictures; one is ticked and sent back to the conversation.
        Files.binding(activity).attachMenu.attachMenuGallery.performClick()
        assertTrue("gallery asked", ProgramStart.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(activity).nextStartedActivityForResult
        // The gallery activity is built from the request intent; its result is relayed back to the
        // conversation by hand.
        val gallery = Robolectric.buildActivity(OpenGallery::class.java, request.intent).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue("listed", ProgramStart.idleUntil(30_000) { grid.childCount == 1 })
        grid.getChildAt(0).performClick()
        // Finds the one view in the gallery window that shows the text "Send"; single fails if
        // there are none or several.
        ArrayList<View>().also { (gallery.window.decorView as ViewGroup).findViewsWithText(it, "Send", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        assertTrue("picked", gallery.isFinishing)
        shadowOf(activity).receiveResult(request.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)

        // The picture's bytes reach the file store and the peer's side of the conversation gets it as a file message.
        assertArrayEquals(picture, Files.sendAndReceive(server, activity, "image/jpeg"))
    }

    @Test
    fun galleryVideosSkipAMediaStoreRowWithoutAPath() {
        val video = File(ProgramStart.app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(100)) }
        // A null row comes first and then the real video, so a result holding only the video's
        // path shows the null row was skipped.
        MediaStoreOf.files.apply { clear(); add(null); add(video) }
        Robolectric.setupContentProvider(MediaStoreOf::class.java, MediaStore.AUTHORITY)
        val model = OpenGalleryViewModel()
        runBlocking { model.getVideos(ProgramStart.app.contentResolver) }
        // The list is cleared after loading so later tests start empty. Idling the main looper
        // lets any update posted to mediaList arrive before it is read.
        MediaStoreOf.files.clear()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(video.path), model.mediaList.value!!.map { it.filePath })
    }

    /** Plays the device's camera app: it answers the program's [action] by writing [bytes] to the Uri the program handed over (its path returned). */
    private fun capture(activity: ConversationActivity, entry: View, action: String, bytes: ByteArray): String {
        entry.performClick()
        assertTrue("camera asked", ProgramStart.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        // The program hands the camera an output Uri in EXTRA_OUTPUT, and the bytes are written
        // there as a camera app would.
        val output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        ProgramStart.app.contentResolver.openOutputStream(output)!!.use { it.write(bytes) }
        // The result data is null, since the output already went to the Uri the program chose.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        // The path comes from the app's DCIM external files dir plus the Uri's last segment; the
        // metadata shadows below are keyed by it.
        return File(ProgramStart.app.getExternalFilesDir(Environment.DIRECTORY_DCIM), output.lastPathSegment!!).path
    }

    @Test
    fun pictureAndVideoFromTheCameraAreSentToThePeer() {
        Files.peerOnServer(server)
        server.messaging.incomingMessage(Files.PEER, Chat.LINE, "show me")
        // A device with a camera app that takes pictures and videos.
        val packages = shadowOf(ProgramStart.app.packageManager)
        // Declares a camera feature and one activity that handles both capture actions in the
        // default category, so the capture intents resolve to it.
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        packages.addActivityIfNotPresent(camera)
        for (action in listOf(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE))
            packages.addIntentFilterForActivity(camera, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.cameraPermissions.flatMap { it.permissions }.toTypedArray())
        val activity = Files.open(Files.conversationList(), "show me")

        val picture = Files.picture()
        capture(activity, Files.binding(activity).attachMenu.attachMenuCamera, MediaStore.ACTION_IMAGE_CAPTURE, picture)
        assertArrayEquals(picture, Files.sendAndReceive(server, activity, "image/jpeg"))
        // 4,000 bytes cycling 0 to 96.
        val video = ByteArray(4_000) { (it % 97).toByte() }
        val path = capture(activity, Files.binding(activity).attachMenu.attachMenuRecord, MediaStore.ACTION_VIDEO_CAPTURE, video)
        // The device's media decoder knows the video's size, length and middle frame, which the program sends as its thumbnail.
        mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "32", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "24",
            MediaMetadataRetriever.METADATA_KEY_DURATION to "2000").forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(path, key, value) }
        // The frame sits at 1,000,000 microseconds, the middle of the 2,000 ms duration set above.
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888))
        assertArrayEquals(video, Files.sendAndReceive(server, activity, "video/mp4"))
    }

    @Test
    fun audioNoteIsRecordedAndSentToThePeer() {
        Files.peerOnServer(server)
        server.messaging.incomingMessage(Files.PEER, Chat.LINE, "tell me")
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.microphonePermissions.flatMap { it.permissions }.toTypedArray())
        val activity = Files.open(Files.conversationList(), "tell me")

        // A long press records, the release stops the recorder and puts the note in the composer.
        val record = Files.binding(activity).attachMenu.attachMenuRecAudio
        // The long press starts recording, and the ACTION_UP event below ends it.
        record.performLongClick()
        assertTrue("recording", ProgramStart.idleUntil { DeviceRecorder.recording })
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // DeviceRecorder.stop wrote NOTE to the output file, so the uploaded bytes must equal it.
        assertArrayEquals(DeviceRecorder.NOTE, Files.sendAndReceive(server, activity, "audio/mp4"))
    }

    @Test
    fun aPickedFileWhoseStreamTellsNoSizeAheadIsCopiedWhole() {
        // A provider's pipe: available() is 0 until bytes arrive.
        val bytes = ByteArray(20_000) { (it % 251).toByte() }
        val uri = Uri.parse("content://com.example.files/document/7")
        // available() returns 0 on every call, so the copy must read until end of stream to get
        // all 20,000 bytes.
        shadowOf(ProgramStart.app.contentResolver).registerInputStream(uri, object : FilterInputStream(ByteArrayInputStream(bytes)) {
            override fun available() = 0
        })
        var copy: File? = null
        // The copy runs in a daemon thread joined for at most 10 s, so a copy that blocks cannot
        // hang the run.
        val worker = Thread { copy = FileUtils.saveContentToCache(ProgramStart.app, uri, "report.pdf") }.apply { isDaemon = true; start(); join(10_000) }
        assertFalse("copy ended", worker.isAlive)
        assertArrayEquals(bytes, copy!!.readBytes())
    }

    @Test
    fun aDocumentAttachmentIsResolvedAsADocumentNotAnImage() {
        // A .pdf path must resolve to DOCUMENT_PDF, and a .doc path's type must not count as an
        // image.
        assertEquals(ContentType.DOCUMENT_PDF, ConversationModel.resolveAttachment(Uri.parse("file:///sdcard/Download/report.pdf")).contentType)
        assertFalse(ConversationModel.isImage(ConversationModel.resolveAttachment(Uri.parse("file:///sdcard/notes.doc")).contentType))
    }
}

/**
 * The device's recorder: Robolectric's writes no file. This one writes a second and a half of sound to the output file when it
 * stops, as a device's does, and tells the media player that length.
 */
@Implements(MediaRecorder::class)
class DeviceRecorder : ShadowMediaRecorder() {
    /**
     * The flag is set only after the shadow's start, so the test's wait ends once recording has
     * begun.
     */
    @Implementation
    override fun start() {
        super.start()
        recording = true
    }

    /**
     * After the shadow's stop, NOTE is written to the output path. A 1,500 ms media info with no
     * preparation delay is also registered for that path, so the player reports that length.
     */
    @Implementation
    override fun stop() {
        super.stop()
        File(outputPath).writeBytes(NOTE)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(outputPath), ShadowMediaPlayer.MediaInfo(1_500, 0))
        recording = false
    }

    companion object {
        /**
         * 18,000 bytes cycling 0 to 250.
         */
        val NOTE = ByteArray(18_000) { (it % 251).toByte() }
        /**
         * Volatile, so a write from whichever thread drives the recorder is seen by the test's
         * polling.
         */
        @Volatile var recording = false
    }
}
