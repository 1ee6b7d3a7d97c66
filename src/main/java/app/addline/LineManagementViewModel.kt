/*
 * Loads a user's device and virtual lines, shows and changes who each line is shared with, and
 * searches contacts to share a line with, posting all results to LiveData for the screen. tmoId
 * and accessToken must be set before any server call, since fetchLines and the sharing code read
 * them directly. Fetched line lists and per-line responses are kept in DmsCache with a timestamp,
 * so getExplicitLines can skip the server while an entry is fresh. Server work runs in
 * viewModelScope through top-level suspend functions that receive this view model and report back
 * through its LiveData and sharedLines.
 */
package app.addline

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiResult
import api.ApiServiceType
import app.common.InputHelpers
import app.common.LiveEvent
import app.common.SdkLogger
import app.lines.LineRepository
import app.network.DmsCache
import app.prefs.AppConfig
import com.squareup.moshi.Moshi
import com.valsaro.dsdk.sdk.model.response.LineResponseV2
import com.valsaro.dsdk.sdk.model.response.PermittedUser
import com.valsaro.dsdk.sdk.model.response.SingleLineResponse
import com.valsaro.dsdk.sdk.model.response.UserInBanResponse
import com.valsaro.dsdk.sdk.utils.Constants
import fenrinia.ContactData
import kotlinx.coroutines.launch
import viewmodel.BaseViewModel

class LineManagementViewModel constructor(
    val repository: LineRepository,
    val prefsRepo: AppConfig
) : BaseViewModel() {

    // TODO: Check if we can make all these private vars and expose their LiveData

    lateinit var tmoId: String

    lateinit var accessToken: String

    /**
     * The line number that shareLineCoroutine sends to the repository when sharing.
     */
    lateinit var lineToShare: String

    /**
     * Replaced by the name in each SingleLineResponse that has one; a response without a name
     * leaves the previous value.
     */
    var selectedLine: String? = null

    /**
     * In-memory contacts that searchContacts filters by the keywords on every call, whether or not
     * the device is also queried.
     */
    var contactList: List<ContactData>? = null

    lateinit var contactResolver: ContentResolver

    /**
     * Holds the latest contacts query; use closes it once its rows are read.
     */
    var cursor: Cursor? = null

    var searchKeywords: String = ""

    var lineType: String = ""

    val virtualLines: MutableLiveData<List<LineResponseV2>> = MutableLiveData()

    val deviceLines: MutableLiveData<List<LineResponseV2>> = MutableLiveData()

    val permittedUsers: MutableLiveData<List<PermittedUser>> = MutableLiveData()

    val shareLink: MutableLiveData<LiveEvent<String>> = MutableLiveData()

    val permissionUpdate: MutableLiveData<LiveEvent<Pair<Boolean, PermittedUser>>> =
        MutableLiveData()

    /**
     * Emails the selected line is already shared with: insertion-ordered and free of duplicates,
     * refilled by onFetchLinesSuccess and extended by shareLineCoroutine after each successful
     * share.
     */
    val sharedLines = linkedSetOf<String>()

    val shareSuccess: MutableLiveData<LiveEvent<Boolean>> = MutableLiveData()

    val usersInBan = MutableLiveData<List<UserInBanResponse>>()

    val searchResults: MutableLiveData<LiveEvent<List<ContactData>>> = MutableLiveData()

    /**
     * The progress indicator is hidden here only on success; a failure or exception is handed to
     * the base class's handlers instead.
     */
    suspend fun fetchLines() {
        when {
            // An empty tmoId or accessToken stops the call before any request is made.
            TextUtils.isEmpty(tmoId) || TextUtils.isEmpty(accessToken) -> {
                val errorMsg = "tmoId or accessToken could not be empty"
                SdkLogger.log(this, "LineManagementViewModel $errorMsg", SdkLogger.INFO)
                onError(errorMsg)
            }
            else -> {
                SdkLogger.log(
                    this,
                    "LineManagementViewModel onFetchLinesStart: start fetching lines",
                    SdkLogger.INFO
                )
                visibility.postValue(LiveEvent(View.VISIBLE))
                try {
                    when (val result = repository.fetchImplicitPermission(accessToken, tmoId)) {
                        is ApiResult.ApiSuccess -> {
                            val response = result.response

                            SdkLogger.log(
                                this,
                                "LineManagementViewModel onFetchLinesSuccess: ${response?.deviceLines}" +
                                        " \n\n ${response?.virtualLines}", SdkLogger.DEBUG
                            )

                            // The lines are posted before serialization, so a failure to build the
                            // JSON only skips caching and the screen still gets the list.
                            response.virtualLines?.let {
                                virtualLines.postValue(it)
                                // Keyed by tmoId, so each user's lists are cached separately, each
                                // stored as a pair of save time and JSON text.
                                val virtualLineKey = "virtual_line_key_$tmoId"
                                val virtualLineJson = try {
                                    val moshi = Moshi.Builder().build()
                                    val adapter = moshi.adapter(List::class.java)
                                    adapter.serializeNulls().toJson(it)
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                    null
                                }
                                if (virtualLineJson != null) {
                                    DmsCache.cache[virtualLineKey] =
                                        Pair(System.currentTimeMillis(), virtualLineJson)
                                }
                                SdkLogger.log(
                                    it,
                                    "LineManagementViewModel fetch line type result, virtual lines " +
                                            "$it", SdkLogger.DEBUG
                                )
                            }
                            // Handled the same way as virtual lines, with its own cache key, so
                            // either list can be missing without affecting the other.
                            response.deviceLines?.let {
                                deviceLines.postValue(it)
                                val deviceLineKey = "device_line_key_$tmoId"
                                val deviceLineJson = try {
                                    val moshi = Moshi.Builder().build()
                                    val adapter = moshi.adapter(List::class.java)
                                    adapter.serializeNulls().toJson(it)
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                    null
                                }
                                if (deviceLineJson != null) {
                                    DmsCache.cache[deviceLineKey] =
                                        Pair(System.currentTimeMillis(), deviceLineJson)
                                }
                                SdkLogger.log(
                                    it,
                                    "LineManagementViewModel fetch line type result, device lines $it",
                                    SdkLogger.DEBUG
                                )
                            }

                            SdkLogger.log(
                                this,
                                "LineManagementViewModel onFetchLinesFinish: finish fetching lines",
                                SdkLogger.INFO
                            )
                            visibility.postValue(LiveEvent(View.GONE))
                        }
                        is ApiResult.ApiFailure -> {
                            SdkLogger.log(
                                this,
                                "LineManagementViewModel fetchLines: ${result.code} ${result.msg}",
                                SdkLogger.ERROR
                            )
                            onApiResultError(result, ApiServiceType.API_PERMISSIONS_BY_TMOID)
                        }
                    }
                } catch (e: Exception) {
                    SdkLogger.log(
                        this,
                        "LineManagementViewModel fetchLines with an exception $e",
                        SdkLogger.ERROR
                    )
                    onApiException(e, ApiServiceType.API_PERMISSIONS_BY_TMOID)
                }
            }
        }
    }

    /**
     * With shouldAppend true, the device's email contacts are queried and come first, followed by
     * matches from contactList; with false, only contactList is searched. The combined list goes
     * out as a one-time LiveEvent, and a contact found by both searches appears twice.
     */
    fun searchContacts(context: Context, keywords: String, shouldAppend: Boolean) {
        val searchList = mutableListOf<ContactData>()
        if (shouldAppend) {
            contactResolver = context.contentResolver
            val projection = arrayOf(
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI
            )

            // Restricts rows to email entries and matches the keywords against the display name or
            // the address; the two ? placeholders take searchByArgs.
            val searchBy =
                "${ContactsContract.Data.MIMETYPE} = '${ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}' AND " +
                        " ( ${ContactsContract.CommonDataKinds.Email.DISPLAY_NAME} LIKE ? OR " +
                        " ${ContactsContract.CommonDataKinds.Email.ADDRESS} LIKE ? ) "

            val searchByArgs = arrayOf("%$keywords%", "%$keywords%")

            val sortOrder = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC "
            cursor = contactResolver.query(
                ContactsContract.Data.CONTENT_URI, projection,
                searchBy, searchByArgs, sortOrder
            )
            val filteredList = mutableListOf<ContactData>()
            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        // Column indices follow the order of the projection
                        val contactData = ContactData(
                            it.getString(0),
                            InputHelpers.checks.getInitials(it.getString(0)),
                            it.getString(1),
                            it.getString(2)
                        )
                        filteredList.add(contactData)
                    } while (it.moveToNext())
                }
            }
            searchList.addAll(filteredList)
        }
        contactList?.let { list ->
            searchList.addAll(filterContactList(list, keywords))
        }
        val liveEvent = LiveEvent(searchList)
        searchResults.postValue(liveEvent)
    }

    /**
     * Shows the line's people: the permitted users are posted, and their emails are remembered
     * as shared, so the users in the BAN offered for sharing leave them out.
     */
    fun onFetchLinesSuccess(response: SingleLineResponse?) {
        // A null response gives an empty list, so sharedLines is emptied and an empty user list is
        // posted.
        val users = response?.permittedUsers.orEmpty()
        response?.name?.let { selectedLine = it }
        // Clearing first keeps emails from a previously shown line from excluding users on this
        // one.
        sharedLines.clear()
        users.mapTo(sharedLines) { it.granteeEmail }
        permittedUsers.postValue(users)
    }

    /**
     * The people a line is shared with, from the server. The msisdn is the line's cache key.
     */
    fun fetchExplicitLines(msisdn: String) {
        // The coroutine's scope and this view model are passed on; viewModelScope cancels the work
        // once the view model is cleared.
        viewModelScope.launch { fetchLinePermissionByMsisdn(this, this@LineManagementViewModel, msisdn) }
    }

    /**
     * The people a line is shared with, from the cache when it is under 10 minutes old, else
     * from the server.
     */
    fun getExplicitLines(msisdn: String) {
        // The cached pair is (save time, JSON). An entry saved 9 minutes ago is parsed and used;
        // one past Constants.TEN_MINUTES, or one whose JSON fails to parse, becomes null and
        // triggers a server fetch.
        val cached = DmsCache.getCache(msisdn)?.takeIf { System.currentTimeMillis() - it.first <= Constants.TEN_MINUTES }?.let {
            try {
                Moshi.Builder().build().adapter(SingleLineResponse::class.java).fromJson(it.second)
            } catch (e: Exception) {
                null
            }
        }
        if (cached != null) onFetchLinesSuccess(cached) else fetchExplicitLines(msisdn)
    }

    fun updateLineName(msisdn: String, name: String) {
        viewModelScope.launch { editLineName(this, this@LineManagementViewModel, msisdn, name) }
    }

    /**
     * Takes back the grantee's use of the line; permissionUpdate tells the outcome.
     */
    fun revokeExplicitLine(msisdn: String, grantor: String, grantee: String, permittedUser: PermittedUser, lineType: String) {
        // The callee takes msisdn after grantor and grantee, so the arguments are reordered here.
        viewModelScope.launch { revokeExplicitLines(this, grantor, grantee, msisdn, lineType, permittedUser) }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the reference to the contact list so it is not kept after the screen is gone.
        contactList = null
    }

    /**
     * Case-insensitive substring match on email or name; an empty text matches every contact,
     * since every string contains the empty string.
     */
    private fun filterContactList(
        list: List<ContactData>,
        text: String
    ): List<ContactData> {
        val list = list.filter {
            (it.email.contains(text, true)
                    || it.name.contains(text, true)
                    || it.email.contains(text, true))
        }
        return list
    }

    companion object {
        private const val DEFAULT_CODE = 0
    }
}
