package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.ContactsContract
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.VcardUtils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class ConversationViewModel(
    application: Application,
    private val persistenceManager: PersistenceManager,
    private val ioDispatcher: CoroutineDispatcher
) : AndroidViewModel(application),
    FlexibleAdapter.EndlessScrollListener {

    val searchText = MutableLiveData<String>()

    private var isSharedIntent = false

    private var mFusedLocationClient: FusedLocationProviderClient? = null

    private fun handleSendAttachment(intent: Intent) {
        // A stream extra that isn't a Uri becomes null and nothing is attached.
        val fileUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
        if (fileUri != null) {
            viewModelScope.launch(ioDispatcher) {
                try {
                    // This runs on ioDispatcher. Any failure is logged and the attachment is
                    // skipped.
                    val uri = Uri.parse(Utils.getFileLocationFromSelectedFileURI(getApplication(), fileUri))
                    addAttachmentUri(uri)
                } catch (e:Exception) {
                    AppLog.e("ConversationViewModel","handleSendAttachment()", e)
                }
            }
        }
    }

    private fun handleSendMultipleAttachments(intent: Intent) {
        val fileUris = intent.getParcelableArrayListExtra<Uri?>(Intent.EXTRA_STREAM)
        if(fileUris != null) {
            viewModelScope.launch(ioDispatcher) {
                sendMultipleAttachments(fileUris, this@ConversationViewModel)
            }
        }
    }

    /*
    *  Creates a contact preview for every contact id in the last path segment of the uri.
    */
    private suspend fun handleMultipleContacts(
        rawUri: Uri,
        vCardTempFile: File
    ) {
        val idsString = rawUri.lastPathSegment
        // Ids are separated by ':' and blank pieces are dropped, so a path like "12::34:" yields
        // two contacts. A null last path segment creates no preview at all.
        val ids = idsString?.split(":")?.filter { it.isNotBlank() }
        ids?.forEach {id ->
            val idSpecificUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, id)
            val cardInfo = VcardUtils.saveAsVCardFromVCardUri(getApplication(), idSpecificUri, "")
            val thumbNailUri = cardInfo?.first?.let {
                VcardUtils.getVcardImageUri(it, "UTF-8", getApplication())
            }
            // When the vcard carries no image, the temp file's thumbnail is used instead.
            // fileThumbnail is overwritten on each pass, so after the loop it holds the last
            // contact's value.
            fileThumbnail = if (thumbNailUri.isNullOrEmpty()) {
                getContactThumbnailPath(vCardTempFile)
            } else thumbNailUri
            createContactPreview(fileThumbnail, cardInfo?.first, cardInfo?.second)
        }
    }

    val onSearchSubmit: (String?) -> Unit = {}

    val onInitialSearchSubmit: (String?) -> Unit = {}

    val onSearchClick: () -> Unit = {}

    fun clearSearch(closeSearch : Boolean = false) {
        // postValue allows this to be called off the main thread.
        searchText.postValue(null)
        if (closeSearch) {
            _isSearchVisible.postValue(false)
        }
    }

    private val _isSearchVisible = MutableLiveData(false)

    /**
     * Share Contact:
     * Fetches the contact by id or by recipient number, creates a vcard file for it
     * and creates a contact preview from it.
     */
    suspend fun createVCardForShareContact(recipientNumber : String? = null, contactId: String? = null) {
        // This is set before the lookup, so it stays true even when no contact is found.
        isSharedIntent = true
        AppLog.d("ConversationViewModel","createVCardForShareContact(), recipientNumber:$recipientNumber, contactId:$contactId")
        val shrContact = when {
            // A contactId wins over recipientNumber when both are given. Only the first emitted
            // value is read, and for a number only its first matching contact.
            contactId != null -> ContactsSDK.getContactById(contactId).firstOrNull() as DigitsContact?
            recipientNumber != null -> ContactsSDK.getContact(recipientNumber).firstOrNull()?.data?.get(0) as DigitsContact?
            else -> null
        }
        AppLog.d("ConversationViewModel","createVCardForShareContact(), recipientNumber:$recipientNumber, contactId:$contactId, contact:$shrContact")

        if (shrContact == null) return

        val file = FileUtils.getVCardForShareContact(shrContact)
        val displayName = Utils.getContactDisplayableName(shrContact, false).toString()
        val thumbnailUri = shrContact.photoUri?.toString()

        createContactPreview(thumbnailUri, file, displayName)
    }

    private fun checkPriorityFlagToReset() : Boolean {
        /** Check if isEmergencyflag needs resetting based on time elapsed */
        val lastFlagResetTime = persistenceManager.getEmergencyCallFlagSetTime()
        // 24 hours in milliseconds
        val timeToResetEmergencyCallFlag = 86400000L
        val timeElapsed = System.currentTimeMillis() - lastFlagResetTime
        // The check is strictly greater than 24 hours: 86,400,000 ms elapsed gives false,
        // 86,400,001 gives true. A stored time in the future gives a negative elapsed value and no
        // reset.
        val shouldResetEmergencyFlag = timeElapsed > timeToResetEmergencyCallFlag
        AppLog.d("ConversationViewModel", "checkPriorityFlagToReset lastFlagResetTime : $lastFlagResetTime")

        return shouldResetEmergencyFlag
    }

    private var mLastKnownLocation : LatLng? = null

    fun getLocationInformationAndSendMessage(textMsg : String) {
        AppLog.d("ConversationViewModel", "getLocationInformation")
        if (isLocationEnabled()) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplication<Application>())
            mFusedLocationClient?.lastLocation?.addOnCompleteListener { task ->
                val result = task.result
                // With no cached fix, a fresh location is requested and nothing is sent from here.
                if (result == null) {
                    requestNewLocationData()
                } else {
                    mLastKnownLocation = LatLng(result.latitude, result.longitude)
                    sendEmergencyMessage(textMsg)
                }
            }
        } else {
            // When location is disabled, the message goes out without fetching a location.
            sendEmergencyMessage(textMsg)
        }
    }

    var fileThumbnail: String? = null
}
