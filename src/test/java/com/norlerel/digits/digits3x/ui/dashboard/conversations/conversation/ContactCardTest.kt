package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModelProvider
import com.norlerel.digits.digits3x.ProgramStart
import com.valsaro.android.sdk.contacts.ContactsSDK
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsActivity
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
import stubs.server.obj
import java.io.File

/** The device's contacts app as a share reads it: one card, with the file name the app gives it. */
class ContactsAppCard : ContentProvider() {
    /**
     * Returning true tells the platform the provider loaded, so setupContentProvider can register
     * it.
     */
    override fun onCreate() = true
    /**
     * Every uri, projection and selection gets the same one-row cursor holding only the display
     * name, which is the column a share reader asks for through OpenableColumns.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("Jose Nunez.vcf")) }
    /**
     * Each call rewrites shared.vcf in the cache directory with CARD before opening it read-only,
     * so whatever is read always equals CARD, which the second test compares byte for byte.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, "shared.vcf").apply { writeBytes(CARD) }, ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * These tests never call type, insert, delete or update, so these return null or zero.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    /**
     * The card holds accented letters; toByteArray encodes them as UTF-8, so the exact comparison
     * also covers their multi-byte form.
     */
    companion object { val CARD = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Núñez;José;;;\r\nFN:José Núñez\r\nTEL;TYPE=CELL:2065550111\r\nEND:VCARD\r\n".toByteArray() }
}

/** A contact picked with the attach menu goes to the peer as a vCard. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ContactCardTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun pickedContactIsSentAsAVCard() {
        Files.peerOnServer(server)
        // put returns the contact id that the picker result later hands back under "contact_id".
        val ann = server.contacts.put(obj("firstName" to "Ann", "lastName" to "Lee", "displayName" to "Ann Lee",
            "phoneList" to listOf(obj("number" to "2065550111", "type" to "2", "label" to "Mobile", "pref" to null))))
        server.messaging.incomingMessage(Files.PEER, Chat.LINE, "her number please")
        val activity = Files.open(Files.conversationList(), "her number please")

        // The attach menu's contact entry opens the contacts screen as a picker; once the program has Ann
        // (synced from the server), the picker answers with her id.
        Files.binding(activity).attachMenu.attachMenuContact.performClick()
        // peekNextStartedActivityForResult only looks, so the wait consumes nothing; the next line
        // takes the request, and receiveResult answers that same intent.
        assertTrue("picker asked", ProgramStart.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ContactsActivity::class.java.name, request.intent.component?.className)
        val attachments = Files.binding(activity).attachments
        // The result is delivered only once getContactById emits a non-null contact, so the
        // picker's id can resolve; firstOrNull reads just the flow's first emission.
        assertTrue("synced", ProgramStart.idleUntil(30_000) { runBlocking { ContactsSDK.getContactById(ann).firstOrNull() } != null })
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("contact_id", ann))
        assertTrue("attached", ProgramStart.idleUntil(30_000) { attachments.adapter!!.itemCount == 1 })
        Files.binding(activity).send.performClick()

        // The peer's copy is filed under a conversation whose line is Files.PEER with direction
        // "In"; any content type other than text/plain counts as the attachment having arrived.
        assertTrue("sent", ProgramStart.idleUntil(30_000) {
            server.messaging.conversations.any { c -> c.line == Files.PEER && c.messages.any { it.direction == "In" && it.contentType != "text/plain" } }
        })
        // The sender's side is the conversation on Chat.LINE, and its last message is the one just
        // sent; for a text such as "x/y/abc", substringAfterLast gives the key "abc" in the
        // server's files map.
        val sent = server.messaging.conversations.single { it.line == Chat.LINE }.messages.last()
        val card = server.messaging.files.getValue(sent.text.substringAfterLast('/')).third.decodeToString()
        // Only letters, digits and newlines are kept before the number check, so a number written
        // with dashes or spaces in the card still matches.
        assertTrue(card, card.startsWith("BEGIN:VCARD") && "Ann" in card && "2065550111" in card.filter { it.isDigit() || it.isLetter() || it == '\n' })
    }

    @Test
    fun contactSharedFromTheContactsAppGoesToThePeerAsItWasRead() {
        Files.peerOnServer(server)
        // Registering under ContactsContract.AUTHORITY routes the app's reads of the shared
        // contacts uri to ContactsAppCard.
        Robolectric.setupContentProvider(ContactsAppCard::class.java, ContactsContract.AUTHORITY)
        // flatMap joins the permissions of every group in the list into one array for
        // grantPermissions.
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.readMediaImagesAndVideoPermissions.flatMap { it.permissions }.toTypedArray())
        server.messaging.incomingMessage(Files.PEER, Chat.LINE, "his card please")
        val activity = Files.open(Files.conversationList(), "his card please")

        // The contacts app shares its card into the conversation, as the conversation screen hands it on at its start.
        val share = Intent(Intent.ACTION_SEND).setType("text/x-vcard")
            .putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_MULTI_VCARD_URI, "0r7-2C"))
        // The share is handed straight to the activity's SharedConversationViewModel, the same
        // route the conversation screen takes at its start, without starting a second activity.
        ViewModelProvider(activity)[SharedConversationViewModel::class.java].sendSharedIntent(share)
        val attachments = Files.binding(activity).attachments
        assertTrue("attached", ProgramStart.idleUntil(30_000) { attachments.adapter!!.itemCount == 1 })
        Files.binding(activity).send.performClick()

        assertTrue("sent", ProgramStart.idleUntil(30_000) {
            server.messaging.conversations.any { c -> c.line == Files.PEER && c.messages.any { it.direction == "In" && it.contentType != "text/plain" } }
        })
        val sent = server.messaging.conversations.single { it.line == Chat.LINE }.messages.last()
        // The upload must be CARD unchanged, byte for byte.
        assertArrayEquals(ContactsAppCard.CARD, server.messaging.files.getValue(sent.text.substringAfterLast('/')).third)
    }
}
