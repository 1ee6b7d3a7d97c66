/*
 * Tests the contacts SDK inside Robolectric. Its Koin container is started once with an in-memory
 * Room database and a server URL property, and each test then clears the stored contacts and the
 * server's requests and books. Tests seed contacts through ContactDBRepo and read back through
 * ContactsSDK flows, waiting at most 5 s for the first SUCCESS result. Other tests cover device
 * contacts from a registered ContactsContract provider, delta sync saves, push payloads, and
 * server calls that depend on the DaaS token.
 */
package com.valsaro.android.sdk.contacts

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.room.Room
import com.valsaro.android.sdk.contacts.data.db.ContactDatabase
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactSDKEnvironment
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import com.valsaro.android.sdk.contacts.di.ContactSDKKoinContext
import com.valsaro.android.sdk.contacts.di.ContactsdkModule
import com.valsaro.android.sdk.contacts.di.contactsdkModule
import com.valsaro.android.sdk.contacts.di.dataModule
import com.valsaro.android.sdk.contacts.logging.ContactsLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactsSdkTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Getters, so each use resolves from the SDK's current container.
     */
    private val koin get() = ContactSDKKoinContext.contactSdkKoinApp.koin
    private val db get() = koin.get<ContactDatabase>()
    /**
     * Taken from the container in start before each test.
     */
    private lateinit var repo: ContactDBRepo

    companion object {
        // The SDK keeps its container in objects for the whole run, so one server and one start
        // serve every test; each test then starts from an empty store.
        val server by lazy { StandInServer.start() }
    }

    @Before
    fun start() {
        // Only the first test in the process builds the container; ContactsdkModule.instance
        // survives from test to test.
        if (ContactsdkModule.instance == null) {
            // The server URL is passed as a system property before the container is built.
            System.setProperty("stub.server.url", server.url)
            // The SDK's own container, with an in-memory database and the logger's test mode.
            ContactsdkModule.init(app, koinApplication {
                androidContext(app)
                modules(contactsdkModule, dataModule, module {
                    single { Room.inMemoryDatabaseBuilder(app, ContactDatabase::class.java).build() }
                    single { ContactsLog(forTest = true) }
                })
            })
            ContactsSDK.initialize(app, "device-1", ContactSDKEnvironment.DAAS_DEV)
        }
        repo = koin.get()
        // Clears the stored contacts on the IO dispatcher, so each test starts from an empty
        // store.
        runBlocking(Dispatchers.IO) { koin.get<ContactsCache>().deleteContactsData() }
        server.requests.clear()
        server.contacts.books.clear()
    }

    /**
     * Builds a DigitsContact with one mobile phone, a display name of first and last name, and
     * source tmoid:<id>; other fields keep their defaults.
     */
    private fun contact(id: String, first: String, last: String, number: String) = DigitsContact(id).apply {
        firstName = first
        lastName = last
        displayName = "$first $last"
        source = "tmoid:$id"
        phones = listOf(PhoneNo(number, "2", "Mobile", null))
    }

    /**
     * Waits up to 5 s for the first SUCCESS result and returns its contact ids in order. Earlier
     * non-success results are skipped, and !! fails the test if the data is null.
     */
    private fun ids(flow: Flow<Result<List<DigitsContact>>>) = runBlocking {
        withTimeout(5000) { flow.first { it.status == Status.SUCCESS } }.data!!.map { it.contact_id }
    }

    /**
     * Stores c1 John Smith as a contact and in favorites, and c2 Jane Doe only through the hidden
     * book.
     */
    private fun seed() = runBlocking(Dispatchers.IO) {
        repo.addContacts(listOf(contact("c1", "John", "Smith", "5551234567"))).collect()
        repo.addContactsToAddressBook("favorites", listOf(contact("c1", "John", "Smith", "5551234567"))).collect()
        repo.addContactsToAddressBook("hidden", listOf(contact("c2", "Jane", "Doe", "5559876543"))).collect()
    }

    @Test
    fun searchMatchesNamesAndNumbersAndLeavesHiddenContactsOutOfTheDefaultList() {
        seed()
        // Default finds c1 by last name and by a leading part of its number.
        assertEquals(listOf("c1"), ids(ContactsSDK.searchContacts(ContactSource.Default(), "Smith")))
        assertEquals(listOf("c1"), ids(ContactsSDK.searchContacts(ContactSource.Default(), "5551234")))
        // Default leaves hidden c2 out even on a name match, while All includes it.
        assertEquals(emptyList<String>(), ids(ContactsSDK.searchContacts(ContactSource.Default(), "Jane")))
        assertEquals(listOf("c2"), ids(ContactsSDK.searchContacts(ContactSource.All(), "Jane")))
    }

    @Test
    fun aDeviceContactHiddenInTheDatabaseStaysOutOfTheListExceptHidden() = runBlocking(Dispatchers.IO) {
        // The device holds d1 and d2, one phone row each; d1 is hidden in the database.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Registers a provider for the contacts authority that answers every query with rows for
        // d1 and d2. Each row fills only the columns the query asks for, and any column not listed
        // is null.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                MatrixCursor(projection).apply {
                    listOf("d1", "d2").forEach { id ->
                        addRow(projection!!.map {
                            when (it) {
                                "contact_id" -> id
                                "display_name" -> "Dee $id"
                                "has_phone_number" -> 1
                                "mimetype" -> ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                                "data1" -> "555000000${id.last()}"
                                else -> null
                            }
                        })
                    }
                }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        // Hides d1 in the database with the same number as its device row.
        repo.addContactsToAddressBook("hidden", listOf(contact("d1", "Dee", "One", "5550000001"))).collect()
        // Runs FetchContactsExceptHidden inside a flow builder and takes its first SUCCESS, which
        // must hold only d2.
        assertEquals(listOf("d2"), ids(flow(FetchContactsExceptHidden(false, koin.get(), "device-1", "t"))))
    }

    @Test
    fun addressBooksHoldTheirMembersAndCounts() = runBlocking(Dispatchers.IO) {
        // Without a hidden book its count row has no book and is left out.
        repo.addContactsToAddressBook("favorites", listOf(contact("c1", "John", "Smith", "5551234567"))).collect()
        // Only favorites exists so far, so there is one book with a count of 1.
        assertEquals(listOf(AddressBook("favorites", 1)), withTimeout(5000) { repo.getAllAddressBookName().first() })
        seed()
        // getAllContacts with a book name returns that book's members.
        assertEquals(listOf("c2"), ids(ContactsSDK.getAllContacts("hidden")))
        // seed adds c1 to favorites a second time, yet its count stays 1, so adding a member that
        // is already there makes no duplicate.
        assertEquals(
            listOf(AddressBook("favorites", 1), AddressBook("hidden", 1)),
            withTimeout(5000) { repo.getAllAddressBookName().first() }
        )
    }

    @Test
    fun lookupByNumberMatchesTheLastTenDigitsOrGivesAPlaceholderNamedByTheCaller() = runBlocking {
        seed()
        // +15551234567 and the stored 5551234567 share their last ten digits, so c1 is found.
        assertEquals(listOf("c1"), ids(ContactsSDK.getContact("+15551234567")))
        // No stored number matches, so the result is one placeholder contact with a temp- id, the
        // caller's name and the number that was looked up.
        val unknown = withTimeout(5000) { ContactsSDK.getContact("5550001111", "Bob Lee").first() }.data!!.single()
        assertTrue(unknown.contact_id.startsWith("temp-"))
        assertEquals("Bob Lee" to "5550001111", unknown.displayName to unknown.phones!!.single().number)
    }

    @Test
    fun deltaSyncDeletesInactiveContactsAndStoresOnlyActiveNewOnes() = runBlocking(Dispatchers.IO) {
        seed()
        // c1 and c2 exist from seed; c3 and c4 are new. INACTIVE deletes c1 and keeps c4 out, and
        // ACTIVE updates c2's first name and adds c3.
        val changes = listOf(
            contact("c1", "John", "Smith", "5551234567").apply { status = "INACTIVE" },
            contact("c2", "Janet", "Doe", "5559876543").apply { status = "ACTIVE" },
            contact("c3", "Ann", "New", "5550000003").apply { status = "ACTIVE" },
            contact("c4", "Gone", "Already", "5550000004").apply { status = "INACTIVE" },
        )
        repo.updateContactsForDeltaSync(changes).collect()
        val dao = db.contactDao()
        assertNull(dao.getContactByIdInternal("c1"))
        assertEquals("Janet", dao.getContactByIdInternal("c2").firstName)
        assertEquals("Ann", dao.getContactByIdInternal("c3").firstName)
        assertNull(dao.getContactByIdInternal("c4"))
    }

    @Test
    fun deltaSyncStoreFailureIsPassedOnAndKeepsTheLastSyncTime() = runBlocking(Dispatchers.IO) {
        val manager = koin.get<ContactManager>() as ContactManagerImpl
        val before = manager.prefs.lastSyncTime
        val results = mutableListOf<Result<List<DigitsContact>>>()
        // Fed an error result directly: the collector must pass it on to the callback and leave
        // the last sync time alone.
        DeltaSyncSaveCollector({ results.add(it) }, listOf(contact("c5", "Ann", "New", "5550000005")), manager)
            .emit(Result.error(IllegalStateException("disk full")))
        assertEquals(listOf(Status.ERROR), results.map { it.status })
        // Gives any sync-time write set off by the error 300 ms to land before the check.
        delay(300)
        assertEquals(before, manager.prefs.lastSyncTime)
    }

    @Test
    fun deletePushRemovesTheContactAndABrokenPushIsAnError() = runBlocking(Dispatchers.IO) {
        seed()
        // A DAAS contact push with a DELETE action for c1.
        val push = """{"recipients":[{"uri":"uid:u1"}],"pns-subtype":"Contact","pns-type":"DAAS","pns-time":"t0",
            "message":{"contact-id":"c1","actions":"DELETE","change-time":"t1"}}"""
        val logged = ContactsSDK.handleContactSDKPayload(push)
        // The logged event comes back at once, while the deletion lands later, so the next line
        // polls up to 5 s for c1 to be gone.
        assertEquals(Status.SUCCESS to "DAAS", logged.status to logged.data!!.single().eventData.type)
        withTimeout(5000) { while (db.contactDao().getContactByIdInternal("c1") != null) delay(20) }
        // A body that is not JSON gives an ERROR result rather than an exception.
        assertEquals(Status.ERROR, ContactsSDK.handleContactSDKPayload("not json").status)
    }

    @Test
    fun serverCallsNeedTheTokenAndFavouritingLinksTheContactAfterTheServerAgrees() = runBlocking(Dispatchers.IO) {
        seed()
        val prefs = ContactSDKKoinContext.contactSdkKoinApp.koin.get<ContactsPreferenceManager>()
        // The SDK saves and deletes the token each on a coroutine of its own, in no set order: the test removes it
        // here and now, so that no delete still runs after the token is set below.
        prefs.deleteDaasToken()
        withTimeout(5000) { while (prefs.daasToken != null) delay(20) }
        // Without a DaaS token no request is sent and the caller gets a 401.
        val refused = withTimeout(5000) { ContactsSDK.addContact(contact("c9", "No", "Token", "5550000009")).first() }
        assertEquals(Status.ERROR to 401, refused.status to refused.httpStatusCode)
        // No request to the contact endpoint reached the server.
        assertTrue(server.requests.none { it.path.endsWith("caas/contact") })

        ContactsSDK.setAuthToken("daas-token")
        // The token is saved on a coroutine too, so the test waits until it can be read back.
        withTimeout(5000) { while (prefs.daasToken != "daas-token") delay(20) }
        val jane = contact("c2", "Jane", "Doe", "5559876543")
        // The SDK's first server call: it always ends in one result (the client's own timeouts bound it), and on a
        // starved machine building its client takes more than 5 s.
        val result = ContactsSDK.favoriteContact(jane).first()
        assertEquals(Status.SUCCESS, result.status)
        assertTrue(result.data!!.isFavorite)
        // single() also asserts that exactly one favorites request reached the server.
        val request = server.requests.single { it.path.endsWith("favorites") }
        assertEquals("POST /v1/digitsApi/caas/addressBook/favorites", "${request.method} ${request.path}")
        // The body is a JSON array of the contact ids, and the token goes in the daasaccesstoken
        // header.
        assertEquals("[\"c2\"]" to "daas-token", request.text to request.headers["daasaccesstoken"])
        // Favorites grows from seed's c1 to a count of 2 with c2, and hidden keeps its 1, so c2 is
        // now in both books.
        assertEquals(
            listOf(AddressBook("favorites", 2), AddressBook("hidden", 1)),
            withTimeout(5000) { repo.getAllAddressBookName().first() }
        )
    }
}
