/*
 * Backs the contact list, contact details and create/edit screens with state that those screens
 * observe. Contact data arrives as SDK flows collected on the IO dispatcher, and results are
 * pushed into the LiveData and SingleLiveEvent fields, mostly with postValue from background
 * coroutines. Several fetches keep a Job handle and cancel the previous one before launching, so
 * only the newest request keeps delivering. Flat contact lists are turned into lettered sections
 * with header rows and an optional profile row. The edit flow builds a contact from the form in
 * validateAndPrepareContact, then saveContact stores it as new or updateContact merges it into the
 * loaded mSdkDigitsContact, so a contact must be fetched before an edit can be saved.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.digits3x.di.DispatcherIO
import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.ActionStatus
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.AddressBookStub
import com.norlerel.digits.digits3x.data.AddressBookWrapper
import com.norlerel.digits.digits3x.data.AddressStub
import com.norlerel.digits.digits3x.data.ContactInfo
import com.norlerel.digits.digits3x.data.ContactWrapper
import com.norlerel.digits.digits3x.data.Valid
import com.norlerel.digits.digits3x.databinding.FragmentContactUpsertBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ActivityContactDetails
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.AdapterAddAddress
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.AdapterContactInfo
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderModel
import com.norlerel.digits.digits3x.ui.onboarding.ObservableAndroidViewModel
import com.norlerel.digits.digits3x.util.ContactsUtils
import com.norlerel.digits.digits3x.util.FileUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.Address
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.EmailAddr
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SocialMediaLink
import com.valsaro.android.sdk.contacts.data.models.UrlAddress
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.launch

/**
 * Most work is launched in viewModelScope and stops when the view model is cleared. Adding a
 * contact to an address book, removing it from one, and token refresh run in applicationScope
 * instead, so they finish even after the screen closes. applicationScope defaults to the App
 * instance's scope when nothing is injected.
 */
@HiltViewModel
class ContactsViewModel @Inject constructor(
    val linesRepository: LinesRepository,
    application: Application,
    internal val contactsSDK: ContactsSDK,
    private val messagesRepository: MessagesRepository,
    private val callLogRepository: CallLogRepository,
    @DispatcherIO private val ioDispatcher: CoroutineDispatcher,
    @ApplicationScopeQualifier private val applicationScope: CoroutineScope = (App.instance).applicationScope
) :
    ObservableAndroidViewModel(application) {
    var adapterContactsList: AdapterContactsList? = null
    /**
     * Cancelled and replaced on every fetchCallLogs call, so at most one call-log collection is
     * alive and older numbers stop reporting.
     */
    private var fetchCallLogsJob: Job? = null
    var recipient: String? = null
    /**
     * When set, validateAndPrepareContact builds the new contact with this id instead of a fresh
     * DigitsContact.
     */
    var contactId: String? = null
    var lineId: String? = null
    var navigateBackFromCreateContact = false
    var navigateBackFromHiddenContact = false
    var notifySortChange = false
    /**
     * Sent as deleteRemoteProfilePic when an edit is saved.
     */
    var isPicRemoved = false
    /**
     * The contact that the details screen last loaded through fetchContactOnce or the participant
     * fetchContact. getUpdateSdkContact overwrites its fields in place, and while it is null
     * updateContact posts CONTACT_UPDATE_FAILED instead of saving.
     */
    var mSdkDigitsContact: DigitsContact? = null
    /**
     * The internal fields are reachable from anywhere in the module, including the collector and
     * action objects that receive this view model; the private ones change only through the
     * methods here.
     */
    internal val _isRefreshing = SingleLiveEvent<Boolean>()
    val isLogRefreshing: LiveData<Boolean> = _isRefreshing
    internal val _contactSourcesList = MutableLiveData<List<AddressBookStub>>()
    val contactSourcesList: LiveData<List<AddressBookStub>> = _contactSourcesList
    internal val _mutableContactList =
        MutableLiveData<List<ContactWrapper>>()
    val mutableContactList: LiveData<List<ContactWrapper>> = _mutableContactList
    /**
     * Set on each keystroke by the watcher from getSearchQueryTextWatcher and reset to empty by
     * emptySearchQuery.
     */
    private val _mutableSearchQuery = MutableLiveData<String>()
    val mutableSearchQuery: LiveData<String> = _mutableSearchQuery
    internal val _conversationIDMSG = SingleLiveEvent<Int>()
    val conversationIDMSG: LiveData<Int> = _conversationIDMSG
    /**
     * The third slot of the triple is always posted as null.
     */
    private val _conversationIDCall = SingleLiveEvent<Triple<String?, String?, Void?>>()
    val conversationIDCall: LiveData<Triple<String?, String?, Void?>> = _conversationIDCall
    private val _onCallClick = SingleLiveEvent<PhoneNo>()
    val onCallClick: LiveData<PhoneNo> = _onCallClick
    private val _onMsgClick = SingleLiveEvent<PhoneNo>()
    val onMsgClick: LiveData<PhoneNo> = _onMsgClick
    /**
     * deleteContact reads the current value of this event, so a delete acts on whichever contact
     * was last published here.
     */
    internal val _mutableContactForDetails = SingleLiveEvent<DigitsContact>()
    val mutableContactForDetails: SingleLiveEvent<DigitsContact> = _mutableContactForDetails
    internal val _newCreatedContact = SingleLiveEvent<DigitsContact>()
    val newCreatedContact: SingleLiveEvent<DigitsContact> = _newCreatedContact
    internal val _hiddenContactList =
        MutableLiveData<List<ContactWrapper>>()
    val hiddenContactList: LiveData<List<ContactWrapper>> = _hiddenContactList
    /**
     * Each job handle belongs to one kind of fetch, and its method cancels the previous job before
     * storing the new one.
     */
    private var contactsJob: Job? = null
    private var getContactJob: Job? = null
    private var fetchContactJob: Job? = null
    private var fetchContactSourceJob: Job? = null
    private var hiddenContactsJob: Job? = null
    private val _finishActivity = MutableLiveData<Boolean>()
    val finishActivity: LiveData<Boolean> = _finishActivity
    internal val _finishActivityWithResult = MutableLiveData<Int>()
    val finishActivityWithResult: LiveData<Int> = _finishActivityWithResult
    private val _mutableClearButtonClick = MutableLiveData<Boolean>()
    val mutableClearButtonClick: LiveData<Boolean> = _mutableClearButtonClick
    private val _onSelectedContact = SingleLiveEvent<Bundle>()
    val onSelectedContact: LiveData<Bundle> = _onSelectedContact
    /**
     * Carries the registered lines, the phone number that was tapped and the action type, in that
     * order, as posted by getLines.
     */
    private val _mLines = SingleLiveEvent<Triple<List<LinesEntity>, PhoneNo?, Int>>()
    val mLines: LiveData<Triple<List<LinesEntity>, PhoneNo?, Int>> = _mLines
    internal val _mAddressBooks = MutableLiveData<List<AddressBookWrapper>>()
    val mAddressBooks: LiveData<List<AddressBookWrapper>> = _mAddressBooks
    internal val _conversationIDLocation = SingleLiveEvent<Int>()
    val conversationIDLocation: LiveData<Int> = _conversationIDLocation
    internal val _contactSource = MutableLiveData<ContactSource>()
    val contactSource: LiveData<ContactSource> = _contactSource
    internal val _conversationIDShareContact = MutableLiveData<Int>()
    val conversationIDShareContact: LiveData<Int> = _conversationIDShareContact
    internal val _createContactError = MutableLiveData<Boolean>()
    val createContactError: LiveData<Boolean> = _createContactError
    internal val _createdContact = MutableLiveData<DigitsContact?>()
    val createdContact: LiveData<DigitsContact?> = _createdContact
    internal val _updateAddressBookStatus = SingleLiveEvent<ActionStatus>()
    val updateAddressBookStatus: LiveData<ActionStatus> = _updateAddressBookStatus
    private val _addressBook = MutableLiveData<AddressBookStub?>()
    val addressBook: LiveData<AddressBookStub?> = _addressBook
    internal val _onFavUnFavFailure = SingleLiveEvent<Boolean>()
    val onFavUnFavFailure: LiveData<Boolean> = _onFavUnFavFailure
    internal val _showErrorDialog = SingleLiveEvent<Boolean>()
    val showErrorDialog: LiveData<Boolean> = _showErrorDialog
    internal val _shareVCardFile = SingleLiveEvent<Pair<DigitsContact, File?>>()
    val shareVCardFile: LiveData<Pair<DigitsContact, File?>> = _shareVCardFile
    private val _onActionImageClick = SingleLiveEvent<Pair<String, Int>>()
    val onActionImageClick: LiveData<Pair<String, Int>> = _onActionImageClick
    internal val _onCompressImage = SingleLiveEvent<String>()
    val onCompressImage: LiveData<String> = _onCompressImage
    internal val _bitmapFilepath = SingleLiveEvent<DigitsContact>()
    val bitmapFilepath: LiveData<DigitsContact> = _bitmapFilepath
    private val _onImageRemoveClick = SingleLiveEvent<Boolean>()
    val onImageRemoveClick: LiveData<Boolean> = _onImageRemoveClick
    internal val _hideContactListener = SingleLiveEvent<DigitsContact>()
    val hideContactListener: LiveData<DigitsContact> = _hideContactListener
    internal val _onContactClick = SingleLiveEvent<DigitsContact>()
    val onContactClick: LiveData<DigitsContact> = _onContactClick
    var isLargeDevice = false
    internal var contactListBackUp = listOf<DigitsContact>()
    internal val _emptyContactData = SingleLiveEvent<Int>()
    val emptyContactData: SingleLiveEvent<Int> = _emptyContactData
    var selectedItemPositionOnRotation = MutableLiveData<String>()
    /**
     * Chooses which name getContactWrapperList and ContactsUtils.sortContactBy use for section
     * keys and ordering; appendHeaders takes its own flag instead.
     */
    var sortByFirstName: Boolean = true
    /**
     * Always kept trimmed and lowercased in the default locale by setSearchText.
     */
    private var mSearchText: String = ""
    internal val _importStatus = SingleLiveEvent<Boolean>()
    val importStatus: LiveData<Boolean> = _importStatus
    /**
     * HIDDEN_CONTACTS keeps the profile row out of lists built by prepareContactWrapperList.
     */
    var contactView: ContactView = ContactView.DEFAULT
    /**
     * -1 matches none of the MODE_ constants, so onItemClick takes its default branches until a
     * mode is set.
     */
    var launchMode = -1
    /**
     * Passed along in the bundles and intents that onItemClick and setSelectedContact build.
     */
    var callingNumber = ""
    internal val _callLogs = MutableLiveData<List<CallLog>>()
    val callLogs: LiveData<List<CallLog>> = _callLogs
    /**
     * Groups contacts by the uppercased first character that firstChar returns for the chosen
     * name. Digits and symbols share the "#" group, and prepareContactWrapperList then orders the
     * groups and adds the header rows. For example, first characters a, B, 3 and @ give the keys
     * A, B, # and #, so "#" holds two contacts.
     */
    internal fun getContactWrapperList(data: List<DigitsContact>): List<ContactWrapper> {
        val hashMap = LinkedHashMap<String, ArrayList<DigitsContact>>()
        // creating a hashmap, that will have groups from A to Z and beyond
        for (contact in data) {
            // The trim changes the caller's contact objects themselves, and it runs before the key
            // is taken.
            contact.firstName = contact.firstName.trim()
            contact.lastName = contact.lastName.trim()
            val firstChar = contact.firstChar(sortByFirstName)
            // Locale.ROOT keeps the uppercasing independent of the device language, so the same
            // character always maps to the same section key.
            var key = firstChar.toString().uppercase(Locale.ROOT)
            // Both tests are needed, because a digit passes isLetterOrDigit. Example: '7' is a
            // digit and '@' is neither a letter nor a digit, so both go to "#"; an accented letter
            // such as 'é' is a letter and gets its own key "É".
            val isNumericKey = Character.isDigit(firstChar) ||
                    !Character.isLetterOrDigit(firstChar)
            if (isNumericKey) {
                // all names started with numeric as well as other special characters will be grouped under '#' key
                key = NUMERIC_HEADER
            }
            // check if hashmap contains the current key or not
            if (hashMap.keys.contains(key)) {
                // if exists then add the current contact in the existing list
                val list = hashMap[key]
                if (list != null && list.size > 0) {
                    list.add(contact)
                } else {
                    val contactList = arrayListOf<DigitsContact>()
                    contactList.add(contact)
                }
            } else {
                // else create new list and add the current contact to it
                val list = arrayListOf<DigitsContact>()
                list.add(contact)
                // The first contact with a new key opens that key's list, and LinkedHashMap
                // remembers the order in which keys first appeared.
                hashMap[key] = list
            }
        }
        return prepareContactWrapperList(hashMap)
    }

    /**
     * Builds the adapter rows: the "#" section first, then the other keys in ascending string
     * order, each as a header followed by its contacts. Keys {B, #, A} give profile, #, its
     * contacts, A, its contacts, B, its contacts. The profile row is added last but at index 0, so
     * it ends up ahead of the "#" header.
     */
    private fun prepareContactWrapperList(hashMap: HashMap<String, ArrayList<DigitsContact>>): List<ContactWrapper> {
        val data: ArrayList<ContactWrapper> = arrayListOf()
        if (hashMap.keys.contains(NUMERIC_HEADER)) {
            appendItemsToList(NUMERIC_HEADER, hashMap, data)
        }
        // String order compares UTF-16 code units, so a key like "É" sorts after "Z". The "#" key
        // is skipped in this loop because it was already appended.
        val keys = hashMap.keys.sortedBy { it }
        for (header in keys) {
            if (header == NUMERIC_HEADER) {
                continue
            }
            appendItemsToList(header, hashMap, data)
        }
        //append profile item only if not to be shown on hidden contacts list
        //no need to append profile item, if incoming flow was add to an existing contact
        if (contactView != ContactView.HIDDEN_CONTACTS && launchMode != MODE_EXISTING_CONTACT) {
            //add user profile object at top of the list
            data.add(0, getProfileItem())
        }
        return data
    }

    /**
     * Adds one header row for the key, then one ADAPTER_ITEM_CONTACT row per contact in the order
     * ContactsUtils.sortContactBy returns. A null result leaves only the header.
     */
    private fun appendItemsToList(
        key: String,
        hashMap: HashMap<String, ArrayList<DigitsContact>>,
        data: ArrayList<ContactWrapper>
    ) {
        data.add(ContactWrapper(ADAPTER_ITEM_CONTACT_HEADER).apply {
            header = HeaderModel(key)
        })
        val contactsList = ContactsUtils.sortContactBy(key, hashMap, sortByFirstName)
        contactsList?.forEach { contact ->
            data.add(ContactWrapper(ADAPTER_ITEM_CONTACT).apply {
                this.contact = contact
            })
        }
    }

    /**
     * Unlike getContactWrapperList, this takes rows that are already wrapped and does not sort.
     * Sections appear in the order their key is first met, and rows keep their input order inside
     * each section. If firstChar yields b, a, 9, b, the output is header B, row 1, row 4, header
     * A, row 2, header #, row 3.
     */
    fun appendHeaders(
        contactList: List<ContactWrapper>,
        sortByFirstName: Boolean
    ): ArrayList<ContactWrapper> {
        val list: ArrayList<ContactWrapper> = arrayListOf()
        val map = LinkedHashMap<String, ArrayList<ContactWrapper>>()
        contactList.forEach { contactWrapper ->
            val firstChar = contactWrapper.contact?.let { it.firstChar(sortByFirstName) }
            // A row with no contact has a null firstChar, and null.toString() gives "null", so
            // such rows gather under the key "NULL".
            var key = firstChar.toString().uppercase(Locale.ROOT)
            val isNumericKey = (firstChar != null && Character.isDigit(firstChar)) ||
                    firstChar != null && !Character.isLetterOrDigit(firstChar)
            if (isNumericKey) {
                key = NUMERIC_HEADER
            }
            if (map.keys.contains(key)) {
                val list = map[key]
                if (list != null && list.size > 0) {
                    list.add(contactWrapper)
                } else {
                    val contactList = arrayListOf<ContactWrapper>()
                    contactList.add(contactWrapper)
                }
            } else {
                val list = arrayListOf<ContactWrapper>()
                list.add(contactWrapper)
                map[key] = list
            }
        }
        map.keys.forEach { header ->
            list.add(ContactWrapper(ADAPTER_ITEM_CONTACT_HEADER).apply {
                this.header = HeaderModel(header)
            })
            map[header]?.forEach { contact ->
                list.add(contact)
            }
        }
        return list
    }

    /*
     * Fetch contact from SDK and update contact data
     * */
    fun fetchContact(contactId: String) {
        // This method shares fetchContactJob with fetchContactOnce, so calling either one cancels
        // the other. collectLatest keeps the contact flow open, and each new emission cancels the
        // handling of the previous one before FetchContactHandler runs again.
        AppLog.d(TAG, "fetchContact() contactId = $contactId")
        fetchContactJob?.cancel()
        fetchContactJob = viewModelScope.launch(ioDispatcher) {
            contactsSDK.getContactById(contactId).collectLatest(
                FetchContactHandler(this@launch, this@ContactsViewModel)::invoke)

        }
    }


    fun getContactById(contactId: String) {
        // Uses its own job, so it runs alongside fetchContact and fetchContactOnce, and it keeps
        // collecting updates until it is called again or the scope ends.
        AppLog.d(TAG, "getContactById() contactId = $contactId")
        getContactJob?.cancel()
        getContactJob = viewModelScope.launch(ioDispatcher) {
            contactsSDK.getContactById(contactId)
                .collectLatest(ContactByIdCollector(this@ContactsViewModel)::invoke)
        }
    }



    fun fetchContactOnce(contactId: String) {
        // Takes only the first emission and stops collecting. If the flow ends empty, nothing is
        // posted and mSdkDigitsContact keeps its earlier value. Otherwise the contact is stored
        // for a later updateContact and published to the details screen.
        AppLog.d(TAG, "fetchContactOnce() contactId = $contactId")
        fetchContactJob?.cancel()
        fetchContactJob = viewModelScope.launch(ioDispatcher) {
            contactsSDK.getContactById(contactId).firstOrNull()?.let { contact ->
                AppLog.d(TAG, "fetchContactOnce()-> ${contact.toMaskedString(Logger.isDebugBuild())}")
                mSdkDigitsContact = contact
                _mutableContactForDetails.postValue(contact)
            }
        }
    }



    fun fetchContact(participantId: Int) {
        // Picks a search term from the participant: the recipient number, else the recipient
        // contact name, else cname, skipping null or blank values. For example, with a blank
        // number and a non-blank contact name, the name is searched. The search goes through
        // ContactsSDK itself rather than the injected contactsSDK, and only the first contact of
        // the first emission is used.
        viewModelScope.launch(ioDispatcher) {
            val participant = messagesRepository.getParticipant(participantId) ?: return@launch
            val phoneNumber = when {
                !participant.recipientNumber.isNullOrBlank() -> participant.recipientNumber
                !participant.recipientContactName.isNullOrBlank() -> participant.recipientContactName
                !participant.cname.isNullOrBlank() -> participant.cname
                else -> null
            }
            phoneNumber ?: return@launch
            val flow = ContactsSDK.searchContacts(ContactSource.All(), phoneNumber)
            flow.firstOrNull()?.data?.firstOrNull()?.let { contact ->
                mSdkDigitsContact = contact
                _mutableContactForDetails.postValue(contact)
            }
        }
    }


    private fun getProfileItem(): ContactWrapper {
        return ContactWrapper(ADAPTER_ITEM_CONTACT_USER_PROFILE)
    }

    private fun getAddToExistingContactItem(): ContactWrapper {
        return ContactWrapper(ADAPTER_ITEM_ADD_TO_EXISTING_CONTACT)
    }


    fun fetchHiddenContacts(address: String) {
        // Cancels any earlier hidden-contacts load before FetchHiddenContactsAction runs for the
        // new address.
        hiddenContactsJob?.cancel()
        hiddenContactsJob =
            viewModelScope.launch(ioDispatcher) {
                FetchHiddenContactsAction(address, this@ContactsViewModel)()
            }
    }


    /**
     * Builds a new list of four fixed call-log rows, labelled Mobile, Work, Custom and Home with
     * outgoing, incoming, missed and outgoing types. Nothing is read from the call-log repository.
     */
    fun getStubCallLogs(): ArrayList<CallLog> {
        val callLogs: ArrayList<CallLog> = arrayListOf()
        callLogs.add(CallLog().apply {
            name = "Mobile"
            type = CallLog.CallType.OUTGOING.ordinal
            callDuration = 33
            date = 1641402092000L
        })
        callLogs.add(CallLog().apply {
            name = "Work"
            type = CallLog.CallType.INCOMING.ordinal
            callDuration = 15
            date = 1641488492000L
        })
        callLogs.add(CallLog().apply {
            name = "Custom"
            type = CallLog.CallType.MISSED.ordinal
            callDuration = 12
            date = 1641315692000L
        })
        callLogs.add(CallLog().apply {
            name = "Home"
            type = CallLog.CallType.OUTGOING.ordinal
            callDuration = 10
            date = 1641229292000L
        })
        return callLogs
    }

    fun onMsgClick(phoneNo: PhoneNo) {
        // LiveData.setValue must run on the main thread, so both click handlers are meant to be
        // called from UI callbacks.
        _onMsgClick.value = phoneNo
    }

    fun onCallClick(phoneNo: PhoneNo) {
        _onCallClick.value = phoneNo
    }

    fun getSearchQueryTextWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Only onTextChanged publishes, once per edit. A null sequence is published as the
                // text "null", since toString on a null CharSequence? gives that.
                _mutableSearchQuery.value = s.toString()

            }

            override fun afterTextChanged(s: Editable?) {

            }

        }
    }

    fun emptySearchQuery() {
        // Clears the query and also signals the clear button, so observers can reset the search
        // field as well as the list.
        _mutableSearchQuery.value = ""
        _mutableClearButtonClick.value = true
    }

    fun itemClick(contact: DigitsContact) {
            // On small devices this overload does nothing; there the view-based itemClick and
            // onItemClick handle navigation.
            if (isLargeDevice)
                _mutableContactForDetails.value = contact
        }


    fun launchConversation(_lineId: String?, _recipient: String?, type: Int) {

        // A null or empty recipient stops both branches. For ACTION_CALL a null line id also means
        // nothing is posted, because the call event needs both values.
        if (_recipient.isNullOrEmpty()) return

            if (type == ACTION_CALL) {

                if (_lineId != null) {
                    _conversationIDCall.postValue(
                        Triple(
                            _lineId,
                            _recipient,
                            null
                        )
                    )
                }
            } else {
                // Any type other than ACTION_CALL is wrapped into a one-item participant list and
                // passed, on the IO dispatcher, to the five-argument launchConversation, which is
                // not a member of this class.
                val participants = arrayListOf<String>()
                participants.add(_recipient)
                viewModelScope.launch(ioDispatcher) {
                    launchConversation(_lineId,participants,type,this@ContactsViewModel,_recipient)
                }
            }
        }


    fun itemClick(view: View, contact: DigitsContact) {
            onItemClick(view.context, contact)
        }

        fun onItemClick(context: Context, contact: DigitsContact) {
            // Large devices use the two-pane path: outside hidden mode the tapped contact is
            // published to _onContactClick, and then the launch mode picks between a selection
            // bundle and a details activity. The return keeps the small-device handling below from
            // also running.
            if (isLargeDevice && launchMode != MODE_EXISTING_CONTACT) {
                if (launchMode != MODE_HIDDEN_CONTACT) {
                    _onContactClick.value = contact
                }
                when (launchMode) {
                    MODE_EXISTING_CONTACT -> {
                        val bundle = Bundle().apply {
                            putInt(LAUNCH_MODE_KEY, MODE_EXISTING_CONTACT)
                            putString(CALLING_NUMBER_KEY, callingNumber)
                            putString(CONTACT_ID_KEY, contact.contact_id)
                            putParcelable(CONTACT_PHOTO_URI_KEY, contact.photoUri)
                            putString(
                                CONTACT_PHOTO_MODIFIED_TIME_KEY,
                                contact.photoLastModifiedDate.toString()
                            )
                        }
                        selectContact(bundle)
                    }
                    MODE_PICK_CONTACT -> {
                        val bundle = Bundle().apply {
                            putInt(LAUNCH_MODE_KEY, MODE_PICK_CONTACT)
                            putString(CONTACT_ID_KEY, contact.contact_id)
                            putParcelable(CONTACT_PHOTO_URI_KEY, contact.photoUri)
                            putString(
                                CONTACT_PHOTO_MODIFIED_TIME_KEY,
                                contact.photoLastModifiedDate.toString()
                            )
                        }
                        selectContact(bundle)
                    }
                    MODE_HIDDEN_CONTACT -> {
                        ActivityContactDetails.startInstance(
                            context,
                            contact.contact_id,
                            contact.photoUri,
                            contact.photoLastModifiedDate.toString()
                        )
                    }
                    else -> {
                        // With no special launch mode (for example the default -1), the details
                        // pane gets a MODE_CONTACT_DETAILS bundle, and the full contact is also
                        // fetched by id so that the pane's data keeps following SDK updates.
                        val bundle = Bundle().apply {
                            putInt(LAUNCH_MODE_KEY, MODE_CONTACT_DETAILS)
                            putString(CALLING_NUMBER_KEY, callingNumber)
                            putString(CONTACT_ID_KEY, contact.contact_id)
                            putParcelable(CONTACT_PHOTO_URI_KEY, contact.photoUri)
                            putString(
                                CONTACT_PHOTO_MODIFIED_TIME_KEY,
                                contact.photoLastModifiedDate.toString()
                            )
                        }
                        selectContact(bundle)
                        fetchContact(contact.contact_id)
                    }
                }
                return
            }
            // Small devices navigate instead: existing-contact mode opens the upsert screen with
            // this contact and the calling number, pick mode posts a selection bundle, and every
            // other mode opens the details activity.
            when (launchMode) {
                MODE_EXISTING_CONTACT -> {
                    context.startActivity(
                        ActivityUpsertContact.getIntent(
                            context,
                            contact.contact_id,
                            callingNumber,
                            MODE_EXISTING_CONTACT
                        )
                    )
                    // Set right after starting the upsert screen so that observers can close this
                    // one.
                    _finishActivity.value = true
                }
                MODE_PICK_CONTACT -> {
                    val bundle = Bundle().apply {
                        putInt(LAUNCH_MODE_KEY, MODE_PICK_CONTACT)
                        putString(CONTACT_ID_KEY, contact.contact_id)
                        putParcelable(CONTACT_PHOTO_URI_KEY, contact.photoUri)
                        putString(
                            CONTACT_PHOTO_MODIFIED_TIME_KEY,
                            contact.photoLastModifiedDate.toString()
                        )
                    }
                    selectContact(bundle)
                }
                else -> {
                    ActivityContactDetails.startInstance(
                        context,
                        contact.contact_id,
                        contact.photoUri,
                        contact.photoLastModifiedDate.toString()
                    )
                }
            }
        }


    /**
     * Moves the contact's URL addresses into its social media links,
     * labelling the ones without a label as web.
     * */
    fun prefillLabelsForURL(context: Context, contact: DigitsContact) {
        // The converted URL entries come first and the contact's existing social links are
        // appended after them. urlAddresses is then emptied, so each URL is held once, as a social
        // link.
        val socialMediaLinks = getSocialLinksByUrlAddressList(
            context,
            contact.urlAddresses
        )
        val linkList = arrayListOf<SocialMediaLink>()
        linkList.addAll(socialMediaLinks)
        contact.socialMediaLink?.let { linkList.addAll(it) }
        contact.urlAddresses = listOf()
        contact.socialMediaLink = linkList
    }

    fun saveContact(
        contact: DigitsContact,
        importToDigit: Boolean = false
    ) {
        AppLog.d(TAG, "saveContact() ${contact.toMaskedString(Logger.isDebugBuild())}")
        // Each emission of addContact goes to SaveContactCollector along with importToDigit and
        // the original contact. The job is not stored, so only the clearing of viewModelScope ends
        // it.
        viewModelScope.launch(ioDispatcher) {
            contactsSDK.addContact(contact).collect(SaveContactCollector(importToDigit, this@ContactsViewModel, contact))
        }
    }

    private fun getSocialLinksByUrlAddressList(
        context: Context,
        urlAddress: List<UrlAddress>?
    ): List<SocialMediaLink> {
        // Null or empty input gives an empty list. A URL without a label gets the web string; URLs
        // are copied as they are, with no trimming or format check.
        val socialMediaLinks = arrayListOf<SocialMediaLink>()
        if (urlAddress.isNullOrEmpty()) return socialMediaLinks
        urlAddress.forEach { address ->
            var label = address.label
            if (label.isNullOrEmpty())
                label = context.getString(R.string.web)

            socialMediaLinks.add(
                SocialMediaLink(
                    label = label,
                    url = address.url
                )
            )
        }
        return socialMediaLinks
    }

    fun updateContact(contact: DigitsContact) {
        // getUpdateSdkContact writes the form values into mSdkDigitsContact and returns it. When
        // nothing has been loaded it returns null, and CONTACT_UPDATE_FAILED is posted instead of
        // launching updateContactFlow.
        val updatedContact = getUpdateSdkContact(contact)
        if(updatedContact == null || viewModelScope.launch(ioDispatcher) {
                updateContactFlow(contact,updatedContact,this@ContactsViewModel)
            } == null) {
            AppLog.d(TAG, "updateContact() sdkDigitsContact is NULL")
            _finishActivityWithResult.postValue(CONTACT_UPDATE_FAILED)
        }
    }


    fun validateAndPrepareContact(
        binding: FragmentContactUpsertBinding,
        imagePath: String?
    ): Triple<Valid, DigitsContact?, Void?> {

        // Each check below returns at once on failure, with errorText set and a null contact. The
        // order is first name, email format, email count, URL format and URL count, so only the
        // first problem found is reported.
        val valid = Valid(true)
        val difInfoAddList = ArrayList<PhoneNo>()
        val emailAdd = ArrayList<EmailAddr>()
        // With contactId set, the built contact carries the existing id, so the same form serves
        // both editing and creating.
        val createdContact = contactId?.let { DigitsContact(contact_id = it) } ?: DigitsContact()
        createdContact.firstName =
            binding.inputLayoutContainer.layoutFirstName.input.text.toString()
        createdContact.lastName =
            binding.inputLayoutContainer.layoutLastName.input.text.toString()
        createdContact.prefix =
            binding.inputLayoutContainer.layoutPrefix.input.text.toString()
        createdContact.suffix =
            binding.inputLayoutContainer.layoutSuffix.input.text.toString()
        createdContact.organization =
            binding.inputLayoutContainer.layoutOrganization.input.text.toString()

        val layoutLastName = binding.inputLayoutContainer.layoutJobTitle.input.text.toString()
        val layoutNickName = binding.inputLayoutContainer.layoutNickName.input.text.toString()
        createdContact.jobTitle = layoutLastName
        createdContact.nickName = layoutNickName

        // Only the first name is required. It is checked with isEmpty and not trimmed, so a name
        // made only of spaces passes here.
        if (createdContact.firstName.isEmpty()) {
            valid.errorText = (binding.root.context.getString(R.string.enter_first_name))
            valid.isValid = false
            return Triple(valid, null, null)
        }

        //Add phones
        var infoAdapter =
            binding.layoutAddInfo.layoutAddNumber.rvAddNumber.adapter as AdapterContactInfo

        // Phone rows without a number are skipped, and phone numbers get no format check. When
        // valid rejects a row's type text, the mobile string is written back into that adapter row
        // and used as the label.
        infoAdapter.getAll().forEach { info ->
            if (info.data.isNullOrEmpty())
                return@forEach
            if (!valid(info.typeText))
                info.typeText = binding.root.context.getString(R.string.mobile)
            difInfoAddList.add(
                PhoneNo(info.data, null, info.typeText, null)
            )
        }
        createdContact.phones = difInfoAddList


        //Add emails
        infoAdapter =
            binding.layoutAddInfo.layoutAddEmail.rvAddNumber.adapter as AdapterContactInfo
        infoAdapter.getAll().forEach { info ->
            val email = EmailAddr(info.data?.trim(), null, info.typeText, null)
            emailAdd.add(email)
        }
        if (emailAdd.isNotEmpty()) {
            val isEmailNotValid = emailsValid(emailAdd)
            if (!isEmailNotValid) {
                valid.errorText = (binding.root.context.getString(R.string.enter_valid_emails))
                valid.isValid = false
                return Triple(valid, null, null)
            }

            // URL_LIMIT is 10, so an eleventh row, even an empty one, makes the form invalid.
            if (emailAdd.size > URL_LIMIT) {
                valid.errorText =
                    (binding.root.context.getString(R.string.maximum_10_items_allowed))
                valid.isValid = false
                return Triple(valid, null, null)
            }

            val emailList = getValidEmails(emailAdd)
            if (isEmailNotValid && emailList.isNotEmpty()) {
                createdContact.emails = emailList
            }
        }

        //Add web url's
        infoAdapter =
            binding.layoutAddInfo.layoutAddSocialUrl.rvAddNumber.adapter as AdapterContactInfo

        // URL rows are checked the same way: blank rows are ignored by urlListValid, the row count
        // is capped at URL_LIMIT, and convertContactInfoIntoSocialURls keeps only rows that have
        // both a label and a value.
        if (infoAdapter.getAll().isNotEmpty()) {
            val isUrlNotValid = urlListValid(infoAdapter.getAll())
            if (isUrlNotValid == false) {
                valid.errorText = (binding.root.context.getString(R.string.enter_valid_url))
                valid.isValid = false
                return Triple(valid, null, null)
            }

            if (infoAdapter.getAll().size > URL_LIMIT) {
                valid.errorText =
                    (binding.root.context.getString(R.string.maximum_10_items_allowed))
                valid.isValid = false
                return Triple(valid, null, null)
            }

            val socialUrl = infoAdapter.getAll()
            createdContact.socialMediaLink = convertContactInfoIntoSocialURls(socialUrl)
        }


        //relationship & dob
        val birthDayStr = binding.layoutAddInfo.layoutAddBirthday.label.text.toString()
        val relationShipStr = binding.layoutAddInfo.layoutAddRelationship.label.text.toString()

        if (relationShipStr != binding.root.context.getString(R.string.add_relationship)) {
            createdContact.relationship = relationShipStr
                .replace(binding.root.context.getString(R.string.relationship_default_info), "")
                .trim()
        }

        if (birthDayStr != binding.root.context.getString(R.string.add_birthday)) {
            createdContact.dob = birthDayStr
                .replace(binding.root.context.getString(R.string.birthday_default_info), "")
                .trim()
        }

        //Address
        val addressAdapter =
            binding.layoutAddInfo.layoutAddAddress.rvAddNumber.adapter as AdapterAddAddress
        // Address rows are mapped to Address, and those that Address.valid rejects are dropped.
        // personAddress is left untouched when no address remains.
        val address = convertAddressStubIntoAddress(
            addressAdapter.getAll(),
            binding.root.context
        )
        if (address.isNotEmpty()) {
            createdContact.personAddress = address
        }

        //Add notes
        val notesStr = binding.layoutAddInfo.layoutNotes.label.text.toString()
        if (notesStr != binding.root.context.getString(R.string.notes)) {
            createdContact.notes = notesStr.replace(
                binding.root.context.getString(
                    R.string.note_default_info
                ), ""
            ).trim()
        }
        //Add image path to contact
        imagePath?.let {
            AppLog.d(TAG, "path: $it")
            createdContact.contactPicFileName = it
        }

        return Triple(valid, createdContact, null)
    }

    private fun getUpdateSdkContact(contact: DigitsContact): DigitsContact? {
        // Every editable field of the loaded contact is overwritten in place, so observers holding
        // that object see the edits before the SDK confirms them. Phones need both a number and a
        // label, emails need non-blank text, and social links and URLs need both a label and a
        // url. isPicRemoved goes into deleteRemoteProfilePic.
        mSdkDigitsContact?.firstName = contact.firstName
        mSdkDigitsContact?.lastName = contact.lastName
        mSdkDigitsContact?.prefix = contact.prefix
        mSdkDigitsContact?.suffix = contact.suffix
        mSdkDigitsContact?.organization = contact.organization
        mSdkDigitsContact?.jobTitle = contact.jobTitle
        mSdkDigitsContact?.nickName = contact.nickName
        mSdkDigitsContact?.phones = getValidPhones((contact.phones))
        mSdkDigitsContact?.emails = getValidEmails((contact.emails))
        mSdkDigitsContact?.socialMediaLink = getValidSocialUrls((contact.socialMediaLink))
        mSdkDigitsContact?.urlAddresses = getValidUrls(contact.urlAddresses)
        mSdkDigitsContact?.dob = contact.dob
        mSdkDigitsContact?.relationship = contact.relationship
        mSdkDigitsContact?.personAddress = contact.personAddress
        mSdkDigitsContact?.notes = contact.notes
        mSdkDigitsContact?.contactPicFileName = contact.contactPicFileName
        mSdkDigitsContact?.deleteRemoteProfilePic = isPicRemoved
        return mSdkDigitsContact
    }

    private fun urlListValid(urlInfoList: List<ContactInfo>): Any {
        // Returns false for an empty list and false at the first non-blank entry that fails
        // urlValid; blank entries are skipped. One blank row and one well-formed URL give true.
        if (urlInfoList.isEmpty()) return false
        urlInfoList.forEach { info ->
            val webUrl = info.data?.trim()
            if (webUrl.isNullOrEmpty()) return@forEach
            if (urlValid(webUrl) == false) return false
        }
        return true
    }


    private fun emailsValid(emailList: ArrayList<EmailAddr>): Boolean {
        // Same pattern for emails: an empty list is false, blank addresses are skipped, and the
        // first one that does not fully match the platform email pattern makes the result false.
        if (emailList.isEmpty()) return false
        emailList.forEach { info ->
            val email = info.email?.trim()
            if (email.isNullOrEmpty()) return@forEach
            if (!isEmailValid(email)) return false
        }
        return true
    }

    private fun urlValid(email: String?): Any {
        // Null or empty text is false; anything else must fully match Patterns.WEB_URL.
        if (email.isNullOrEmpty()) return false
        return email.isNotEmpty() && isWebURLValid(email)
    }


    private fun phoneNoListValid(phoneList: List<PhoneNo>?): Boolean {
        if (phoneList.isNullOrEmpty()) return false
        phoneList.forEach { phoneNo ->
            if (phoneNo.number.isNullOrEmpty()) return false
        }
        return true
    }

    private fun getValidEmails(emailList: List<EmailAddr>?): ArrayList<EmailAddr> {
        // Keeps the original EmailAddr objects whose trimmed address is not empty. The stored text
        // is not replaced by the trimmed form.
        val list = arrayListOf<EmailAddr>()
        if (emailList.isNullOrEmpty()) return list
        for (email in emailList) {
            email.email?.trim()?.let {
                if (it.isNotEmpty()) {
                    list.add(email)
                }
            }
        }
        return list
    }

    private fun convertContactInfoIntoSocialURls(contactInfoList: List<ContactInfo>): List<SocialMediaLink> {
        // Rows missing either a label or a value are dropped. The URL is trimmed and the label is
        // kept exactly as typed.
        val socialMediaLinksList = arrayListOf<SocialMediaLink>()
        for (info in contactInfoList) {
            if (info.typeText.isNullOrEmpty())
                continue
            if (info.data.isNullOrEmpty())
                continue
            val socialMediaLink = SocialMediaLink(
                label = info.typeText,
                url = info.data?.trim()
            )
            socialMediaLinksList.add(socialMediaLink)
        }
        return socialMediaLinksList
    }

    private fun convertAddressStubIntoAddress(
        addressList: List<AddressStub>,
        context: Context
    ): List<Address> {
        // A null address type becomes the work string and null lines become empty text. A country
        // equal to the literal "Country" is stored as empty, while a null country stays null. Only
        // addresses that pass Address.valid are returned.
        val addressListNew = arrayListOf<Address>()
        for (address in addressList) {
            val type = address.type ?: context.getString(R.string.work)
            val addressNew = Address(
                addressType = type,
                address1 = address.addressLine_1 ?: "",
                address2 = address.addressLine2 ?: "",
                address3 = address.addressLine3 ?: "",
                city = address.city ?: "",
                state = address.state ?: "",
                zipCode = address.zipCode ?: "",
                country = if (address.country.equals("Country")) "" else address.country
            )

            if (addressNew.valid()) {
                addressListNew.add(addressNew)
            }
        }
        return addressListNew
    }

    fun convertAddressIntoAddressStub(addressList: List<Address>?): List<AddressStub> {
        // The reverse mapping of convertAddressStubIntoAddress: null lines become empty text, and
        // type and country are copied as they are. Null or empty input gives an empty list.
        val stubAddressList = arrayListOf<AddressStub>()
        if (addressList.isNullOrEmpty()) return stubAddressList

        for (address in addressList) {
            val stubAddress = AddressStub(address.address1 ?: "")
            stubAddress.addressLine2 = address.address2 ?: ""
            stubAddress.addressLine3 = address.address3 ?: ""
            stubAddress.city = address.city ?: ""
            stubAddress.state = address.state ?: ""
            stubAddress.zipCode = address.zipCode ?: ""
            stubAddress.country = address.country
            stubAddress.type = address.addressType
            stubAddressList.add(stubAddress)
        }
        return stubAddressList
    }


    /**
     * Produces rows for the links section in this order: emails, social links, then URL addresses.
     * Emails and social links are copied even when their values are null. URL addresses with no
     * url are skipped, and a missing URL label becomes the web string.
     */
    fun getLinks(context: Context, contact: DigitsContact): List<ContactInfo> {
        val digitsContactInfoList = ArrayList<ContactInfo>()
        // 2546 marks an email row, 2547 a web URL row
        contact.emails?.let {
            for (email in it) {
                val emailC = ContactInfo(2546).apply {
                    this.typeText = email.label
                    this.data = email.email
                }
                digitsContactInfoList.add(emailC)
            }
        }

        contact.socialMediaLink?.let {
            for (socialMediaLink in it) {
                val emailC = ContactInfo(2547).apply {
                    this.typeText = socialMediaLink.label
                    this.data = socialMediaLink.url
                }
                digitsContactInfoList.add(emailC)
            }
        }

        contact.urlAddresses?.let {
            for (urlAddress in it) {
                if (urlAddress.url.isNullOrEmpty())
                    continue
                val urlC = ContactInfo(2547).apply {
                    if (urlAddress.label.isNullOrEmpty()) {
                        this.typeText = context.getString(R.string.web)
                    } else {
                        this.typeText = urlAddress.label
                    }
                    this.data = urlAddress.url
                }
                digitsContactInfoList.add(urlC)
            }
        }
        return digitsContactInfoList
    }

    //api to make the contact hidden in sdk
    private fun hideContact(contact: DigitsContact) {
        AppLog.d(
            TAG,
            "hideContact() ${contact.contact_id}, ${contact.firstName}"
        )
        viewModelScope.launch(ioDispatcher) {
            contactsSDK.hideContact(contact).collect(HideContactCollector(this@ContactsViewModel))
        }
    }

    fun hideUnHideContact(contact: DigitsContact) {
        // Which call runs is decided by the isHidden flag on the passed object, not by asking the
        // SDK.
        if (contact.isHidden)
            unHideContact(contact)
        else
            hideContact(contact)
    }

    //api to UnHide the contact in sdk
    private fun unHideContact(contact: DigitsContact) {
        viewModelScope.launch(ioDispatcher) {
                contactsSDK.unHideContact(contact).collect(UnHideContactCollector(this@ContactsViewModel))
        }
    }


    fun onFavChanged(checked: Boolean, contact: DigitsContact) {
        // isFavorite is set on the object before the SDK call, so the UI shows the new state at
        // once. The collectors receive onCheckChanged = true, while markUnMarkFav leaves it false
        // and does not touch the flag.
        contact.isFavorite = checked
        if (checked) {
            favContact(contact, true)
        } else {
            unFavContact(contact, true)
        }
    }

    private fun favContact(contact: DigitsContact, onCheckChanged: Boolean = false) {
        viewModelScope.launch(ioDispatcher) {
            contactsSDK.favoriteContact(contact)
                    .collect(FavContactCollector(this@ContactsViewModel, onCheckChanged))
        }
    }

    private fun unFavContact(contact: DigitsContact, onCheckChanged: Boolean = false) {
        viewModelScope.launch(ioDispatcher) {
            contactsSDK.unFavoriteContact(contact)
                    .collect(UnFavContactCollector(this@ContactsViewModel, onCheckChanged))
        }
    }

     fun markUnMarkFav(contact: DigitsContact) {
        // Toggles based on the current isFavorite: a favourite is un-favourited, and the reverse.
        when (contact.isFavorite) {
            true -> unFavContact(contact)
            false -> favContact(contact)
        }
    }


    private fun selectContact(bundle: Bundle) {
        // Set with value, so this must run on the main thread, like every caller here.
        _onSelectedContact.value = bundle

    }

    fun getSelectedContact(): DigitsContact? {
        // Null until a contact is clicked or set, and again after resetContactClick.
        return _onContactClick.value
    }

    fun setSelectedContact(contact: DigitsContact) {
        // Publishes the same MODE_CONTACT_DETAILS bundle that the large-device default branch of
        // onItemClick builds, but without starting a fetchContact.
        _onContactClick.value = contact
        val bundle = Bundle().apply {
            putInt(LAUNCH_MODE_KEY, MODE_CONTACT_DETAILS)
            putString(CALLING_NUMBER_KEY, callingNumber)
            putString(CONTACT_ID_KEY, contact.contact_id)
            putParcelable(CONTACT_PHOTO_URI_KEY, contact.photoUri)
            putString(CONTACT_PHOTO_MODIFIED_TIME_KEY, contact.photoLastModifiedDate.toString())
        }
        selectContact(bundle)
    }

    fun getLines(phoneNo: PhoneNo?, type: Int) {
        viewModelScope.launch(ioDispatcher) {
            val lines = linesRepository.getRegisteredLines()
            AppLog.d("lines_d", lines.toString())
            // The named arguments are listed out of order, but the triple is still lines, phone,
            // type.
            _mLines.postValue(
                Triple(
                    third = type,
                    first = lines,
                    second = phoneNo
                )
            )


        }
    }


    fun fetchCallLogs(phoneList: List<PhoneNo>, limit: Int) {
        // Numbers are reduced by getPhoneList before the query, while CallLogsHandler gets the
        // original phone list. cancellable() makes the collection check for cancellation between
        // emissions, so a newer call stops it promptly.
        fetchCallLogsJob?.cancel()
        fetchCallLogsJob =
            viewModelScope.launch(ioDispatcher) {
                callLogRepository.getAllCallLogsForNumbers(getPhoneList(phoneList), limit).cancellable().collectLatest(CallLogsHandler(this@ContactsViewModel, phoneList)::invoke)
            }
    }

    internal fun appendPhoneLabels(phoneList: List<PhoneNo>?, callLogs: List<CallLog>?) {
        // Writes into cname of each call log, in place, the label of the contact phone that
        // matches its number. Logs without a match get an empty label, and nothing happens when
        // either list is null or empty.
        if (phoneList.isNullOrEmpty() || callLogs.isNullOrEmpty()) return

        callLogs.forEach { callLog ->
            callLog.cname = getLabel(phoneList, callLog)
        }

    }

    private fun getLabel(phoneList: List<PhoneNo>, callLog: CallLog): String {
        // PhoneNumberUtils.compare matches numbers loosely rather than by exact text. The first
        // matching phone that has a label wins; a match whose label is null lets the search go on
        // to later phones. The result is "" when no phone supplies a label.
        phoneList.forEach { phoneNo ->
            AppLog.d(TAG, "comparing ${LoggingMaskUtil.maskMsisdn(phoneNo.number, Logger.isDebugBuild())} and ${LoggingMaskUtil.maskMsisdn(callLog.number, Logger.isDebugBuild())} for label")
            if (PhoneNumberUtils.compare(phoneNo.number, callLog.number)) {
                phoneNo.label?.let { return it }
            }
        }
        return ""
    }

    private fun getPhoneList(phoneList: List<PhoneNo>): List<String> {
        // Only spaces are removed, so numbers with other separators stay distinct. The
        // de-duplication runs after stripping, so "12 34" and "1234" become one entry. Phones with
        // a null number are left out.
        val list: ArrayList<String> = arrayListOf()
        phoneList.forEach {
            it.number?.replace(" ", "")?.let { number -> list.add(number) }
        }
        return list.distinct()
    }

    @Throws(IOException::class)
    fun createFile(extension: String, context: Context): File? {
        // This directory is the app's own external DCIM folder. mkdirs returns true only when it
        // creates the folder, so the log line appears only on the first call. A null directory is
        // passed on to FileUtils as it is.
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
        if (storageDir != null && storageDir.mkdirs()) {
            AppLog.d(TAG, "Created new storage directory.")
        }
        return FileUtils.createRandomlyNamedFile(extension, storageDir)
    }


    fun deleteContact() {
        viewModelScope.launch(ioDispatcher) {
            // Reads the event's current value from the IO thread, which LiveData allows for reads.
            // With nothing loaded, only a log line is written.
            val contact = mutableContactForDetails.value
            if (contact != null) {
                AppLog.d(TAG, "deleteContact() is called contactId = " + contact.contact_id)
                contactsSDK.deleteContact(contact).collect(DeleteContactCollector(this@ContactsViewModel))
            } else {
                AppLog.d(TAG, "deleteContact() contact is empty")
            }
        }
    }


    fun getStubAddressBookNames(
        viewModel: DashboardViewModel,
        context: Context
    ): List<AddressBookWrapper> {
        // Each stub that has a name becomes a checked, enabled wrapper; stubs without a name are
        // skipped.
        val addressBookStubList = viewModel.getDummyAddressBookData(context)
        val data = arrayListOf<AddressBookWrapper>()
        for (addressBookStub in addressBookStubList) {
            addressBookStub.name?.let {
                AddressBookWrapper(addressBook = AddressBook(it)).apply {
                    isChecked = true
                    isEnabled = true
                    data.add(this)
                }
            }
        }
        return data
    }

    fun fetchAddressBookList(contact: DigitsContact, context: Context) {
        viewModelScope.launch(ioDispatcher) {
            // Every emission of the address-book list is handled by FetchAddressBookListCollector,
            // which also gets the contact and context.
            contactsSDK.getAllAddressBooks().collect(FetchAddressBookListCollector(this@ContactsViewModel, contact, context))
        }
    }

    internal fun prepareAddressBookWrapperObjects(
        contact: DigitsContact,
        addressBooks: List<AddressBook>,
        context: Context
    ): List<AddressBookWrapper> {
        // Each wrapper holds a new AddressBook built only from the id. It is checked when the
        // contact already belongs to that book and enabled unless the id equals one of three
        // reserved resource strings. A contact in book "Family" gets "Family" checked and enabled,
        // while the favourites book stays disabled.
        val list = arrayListOf<AddressBookWrapper>()
        val addressBookAddressIdList = getAddressBookAddressIdList(contact.addressBook)
        addressBooks.forEach { addressBook ->
            val addressBookWrapper =
                AddressBookWrapper(addressBook = AddressBook(addressBook.address_book_id)).apply {
                    isChecked = addressBookContains(
                        addressBook.address_book_id,
                        addressBookAddressIdList
                    )
                    isEnabled = addressBookEnabled(addressBook.address_book_id,context)
                }
            AppLog.d(
                "ContactsViewModel address__book",
                "${addressBookWrapper.addressBook.toMaskedString(Logger.isDebugBuild())}, checked:${addressBookWrapper.isChecked}, " +
                        "enabled:${addressBookWrapper.isEnabled}"
            )
            list.add(addressBookWrapper)
        }
        return list
    }

    private fun getAddressBookAddressIdList(addressBookList: List<AddressBook>?): List<String>? {
        // Null stands for no books, and addressBookContains then treats every id as not contained.
        if (addressBookList.isNullOrEmpty()) return null
        val list = arrayListOf<String>()
        for (addressBook in addressBookList) {
            list.add(addressBook.address_book_id)
        }
        return list
    }

    private fun addressBookContains(
        addressBookId: String?,
        addressBookList: List<String>?
    ): Boolean {
        if (addressBookList.isNullOrEmpty()) return false
        for (addressId in addressBookList) {
            if (addressId == addressBookId)
                return true
        }
        return false
    }

    private fun addressBookEnabled(address: String?, context: Context): Boolean {
       // The ids are compared with the favorites string and two other account resource strings, so
       // those books cannot be toggled by hand.
       return address != context.getString(R.string.favorites) &&
                address != context.getString(R.string.microsoft_account) &&
                address != context.getString(R.string.google_contacts)
    }


    fun manageContactInAddressBook(
        view: View,
        address: AddressBookWrapper,
        contact: DigitsContact
    ) {
        val addressBookName = address.addressBook.address_book_id
        // The view must be a CheckBox, or the cast throws. The wrapper's isChecked is updated to
        // follow the box before the change is sent.
        val checkBox = view as CheckBox
        address.apply {
            isChecked = checkBox.isChecked
        }
        onStateChanged(checkBox.isChecked, addressBookName, contact)
    }


    fun onStateChanged(
        checked: Boolean,
        addressBookName: String,
        contact: DigitsContact?
    ) {
        // A null contact stops here without posting any status. Otherwise IN_PROGRESS is posted
        // before the add or remove is launched, so the UI can show progress at once.
        if (contact == null) return
        _updateAddressBookStatus.postValue(ActionStatus.IN_PROGRESS)
        if (checked) {
            addContactsToAddressBook(addressBookName, contact)
        } else {
            removeContactsFromAddressBook(addressBookName, contact)
        }
    }

    private fun addContactsToAddressBook(
        addressBookName: String,
        contact: DigitsContact
    ) {
        applicationScope.launch(ioDispatcher) {
           // Launched in applicationScope so that the membership change outlives the screen; each
           // emission goes to AddContactsToAddressBookHandler.
           contactsSDK.addContactsToAddressBook(addressBookName, arrayListOf(contact))
               .collectLatest(AddContactsToAddressBookHandler(this@ContactsViewModel)::invoke)
        }
    }


    private fun removeContactsFromAddressBook(
        addressBookName: String,
        contact: DigitsContact
    ) {
        applicationScope.launch(ioDispatcher) {
           // Each emission goes to the package-level removeContactsFromAddressBookResult, again in
           // applicationScope.
           contactsSDK.removeContactsFromAddressBook(addressBookName, arrayListOf(contact))
               .collectLatest { removeContactsFromAddressBookResult(this@ContactsViewModel, it) }
        }
    }

    fun isItDigitsContact(contact: DigitsContact): Boolean {
        return Utils.isDigitsContact(contact)
    }


    fun getLinkedAccounts(filter: String) {
        viewModelScope.launch(ioDispatcher) {
            contactsSDK.getAvailableContactLists().collect(
                LinkedAccountsCollector(this@ContactsViewModel, filter))
        }
    }

    internal fun getLinkedAccountByFilter(
        linkedAccountName: String,
        accounts: List<ContactSource>
    ): ContactSource? {
        // Returns the first linked account whose name matches exactly, with case counting. Other
        // source kinds are ignored, and null means no match.
        for (contact in accounts) {
            if (contact is ContactSource.LinkedAccount) {
                if (linkedAccountName == contact.name)
                    return contact
            }
        }
        return null
    }

    fun isItLinkedAccount(addressBook: AddressBookStub): Boolean {
        return (addressBook.type == CONTACT_SOURCE_LINKED)
    }

    fun fetchContacts(source: ContactSource) {
        // Cancels the previous listing so that switching sources quickly leaves only the newest
        // FetchContactsAction running.
        contactsJob?.cancel()
        contactsJob = viewModelScope.launch(ioDispatcher) {
            FetchContactsAction(this@ContactsViewModel, source)()
        }
    }

    fun isEmailValid(email: String): Boolean {
        // The whole string must match the platform email pattern; empty text is rejected before
        // matching.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun isWebURLValid(url: String?): Boolean {
        // Null becomes empty text, which never matches, so null is rejected.
        return Patterns.WEB_URL.matcher(url ?: "").matches()
    }

    //    opens an email app addressed to the given email
    private fun sendEmail(context: Context, email: String) {
        // The app is started only when some activity resolves the intent; otherwise a toast
        // explains that no email app was found.
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = context.getString(R.string.email_type)//set type depends on the content type to share
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        if (emailIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(emailIntent)
        } else {
            Toast.makeText(context, R.string.email_app_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    fun onURLClick(context: Context, info: ContactInfo) {
        // 2546 marks an email row, 2547 a web URL row
        if (info.type == 2546) {
            info.data?.let { sendEmail(context, it) }
        } else if (info.type == 2547) {
            info.data?.let { openWebURL(context, it) }
        }
    }


    private fun openWebURL(context: Context, url: String) {
        AppLog.d(TAG, "openWebURL() == url: ${LoggingMaskUtil.maskUrl(url, Logger.isDebugBuild())}")
        try {
            // prepareURL adds a scheme when one is missing. Any exception while building or
            // starting the chooser, such as no browser being available, ends in a toast instead of
            // a crash.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(prepareURL(context, url))
            )
            context.startActivity(
                Intent.createChooser(
                    intent,
                    context.getString(R.string.open_web)
                )
            )
        } catch (e: Exception) {
            AppLog.d(TAG, "openWebURL() == exception: $e")
            Toast.makeText(context, R.string.web_app_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    fun setAddressBook(addressBook: AddressBookStub) {
        // Uses value, so call on the main thread. canShowContactDetails reads this filter.
        this._addressBook.apply {
            value = addressBook
        }
    }

    fun onRefresh() {
        AppLog.d(TAG, "onDeltaSyncCalled")
        viewModelScope.launch(ioDispatcher) {
            // Runs a delta sync through ContactsSDK itself, and each emission goes to
            // OnRefreshCollector.
            ContactsSDK.deltaSync().collect(OnRefreshCollector(this@ContactsViewModel))
        }
    }

    fun getSourcesList(context: Context) {
        // Cancels the previous source-list collection, so only one stays subscribed to the
        // available contact lists.
        fetchContactSourceJob?.cancel()
        fetchContactSourceJob =
            viewModelScope.launch(ioDispatcher) {
                ContactsSDK.getAvailableContactLists()
                    .collectLatest(SourcesListCollector(this@ContactsViewModel, context)::invoke)
            }
    }

    internal fun parseSourceList(
        sourceList: List<ContactSource>?,
        context: Context
    ): List<AddressBookStub> {
        // Turns SDK sources into filter entries with display names. Sources whose name maps to
        // null, namely the hidden address book, are left out. When no entry has type
        // CONTACT_SOURCE_REMOTE, a remote entry is inserted right after the first device entry, or
        // at index 1. Types all, device, addr_book become all, device, remote, addr_book. Null or
        // empty input returns an empty list.
        val list = arrayListOf<AddressBookStub>()
        if (sourceList.isNullOrEmpty()) return list

        for (contactSource in sourceList) {

            val addrBookName = getAddressBookName(context, contactSource)
            val addrBookType = contactSource.type
            addrBookName?.let {
                list.add(
                    AddressBookStub(
                        name = it,
                        type = addrBookType
                    )
                )
            }
        }

        if (list.none { it.type == CONTACT_SOURCE_REMOTE }) {
            AppLog.d(TAG, "parseSourceList() Adding remote source to addressBookList")
            val remoteSource = AddressBookStub(
                context.getString(R.string.digits_contacts), CONTACT_SOURCE_REMOTE
            )
            val deviceSourceIndex = list.indexOfFirst { it.type == CONTACT_SOURCE_DEVICE }
            if (deviceSourceIndex != -1)
                list.add(deviceSourceIndex + 1, remoteSource)
            else list.add(1, remoteSource)
        }
        return list
    }


    private fun getAddressBookName(
        context: Context,
        contactSource: ContactSource
    ): String? {
        // The favourites book is shown with its display label, and the hidden book returns null so
        // that parseSourceList drops it.
        return when (contactSource) {
            is ContactSource.All -> context.getString(R.string.all_contacts)
            is ContactSource.Device -> context.getString(R.string.device_contacts)
            is ContactSource.LinkedAccount -> contactSource.name
            is ContactSource.AddressBook -> {
                when (contactSource.name) {
                    context.getString(R.string.favorites_value) -> context.getString(R.string.favorites)
                    context.getString(R.string.hidden_value) -> null
                    else -> contactSource.name
                }
            }
            is ContactSource.Remote -> context.getString(R.string.digits_contacts)
            is ContactSource.Default -> context.getString(R.string.all_contacts)
        }
    }


    fun getContactSourceByAddressBook(
        context: Context,
        addressBook: AddressBookStub
    ): ContactSource {
        // The inverse of getAddressBookName. The favourites label maps back to the favorites_value
        // name, other address books keep their name, and linked, unknown or nameless address-book
        // entries fall back to ContactSource.Default.
        when (addressBook.type) {
            CONTACT_SOURCE_DEVICE -> return ContactSource.Device()
            CONTACT_SOURCE_REMOTE -> return ContactSource.Remote()
            CONTACT_SOURCE_TYPE_ALL -> return ContactSource.Default()
            CONTACT_SOURCE_ADDRESS_BOOK -> {
                if (addressBook.name == context.getString(R.string.favorites)) {
                    return ContactSource.AddressBook(context.getString(R.string.favorites_value))
                } else if (addressBook.name != null) {
                    addressBook.name?.let { return ContactSource.AddressBook(it) }
                }
            }
        }
        return ContactSource.Default()
    }

    fun getContactsCount(data: List<ContactWrapper>?): Int {
        // Counts only contact rows. Profile, header and other rows are skipped, so profile, header
        // A, two contacts, header B, one contact gives 3.
        if (data.isNullOrEmpty()) return 0
        var contactCount = 0
        for (model in data) {
            if (model.rowType == ADAPTER_ITEM_CONTACT) {
                contactCount++
            }
        }
        return contactCount
    }

    private fun prepareURL(context: Context, url: String): String {
        // The lowercase copy is used only for the prefix tests; the URL is returned or formatted
        // with its original case. It is returned unchanged when it starts with the http string,
        // formatted into web_url_1 when it starts with the www string, and into web_url_2
        // otherwise.
        val lcURl = url.lowercase(Locale.ROOT)
        if (lcURl.startsWith(context.getString(R.string.http)))
            return url

        if (lcURl.startsWith(
                context.getString(R.string.www))) {
            return context.getString(
                R.string.web_url_1,
                url
            )
        } else {
            return context.getString(
                R.string.web_url_2,
                url
            )
        }
    }

    fun shareContact(contact: DigitsContact) {
        viewModelScope.launch(ioDispatcher) {
            // Hands off, on the IO dispatcher, to the package-level suspend shareContact with this
            // view model.
            shareContact(this@ContactsViewModel, contact)
        }
    }


    fun getContactAndCreateVCard(contactId: String) {
        viewModelScope.launch(ioDispatcher) {
            // Uses only the first emission. No contact, or no vCard file from FileUtils, means
            // nothing is posted.
            val contact: DigitsContact = contactsSDK.getContactById(contactId).firstOrNull() ?: return@launch
            FileUtils.getVCardForShareContact(contact)?.let { file ->
                    _shareVCardFile.postValue(Pair(contact, file))
            }
        }
    }


    private fun getValidPhones(phoneList: List<PhoneNo>?): List<PhoneNo> {
        // A phone is kept only when both its number and its label are non-empty.
        val list = arrayListOf<PhoneNo>()
        if (phoneList.isNullOrEmpty()) return list
        for (phone in phoneList) {
            if (phone.number.isNullOrEmpty())
                continue
            if (phone.label.isNullOrEmpty())
                continue
            list.add(phone)
        }
        return list
    }


    private fun getValidSocialUrls(urlList: List<SocialMediaLink>?): List<SocialMediaLink> {
        // Social links and URL addresses both need a non-empty label and url to be kept; null
        // input gives an empty list.
        val list = arrayListOf<SocialMediaLink>()
        if (urlList.isNullOrEmpty()) return list
        for (url in urlList) {
            if (url.label.isNullOrEmpty()) continue
            if (url.url.isNullOrEmpty()) {
                continue
            }
            list.add(url)
        }
        return list
    }

    private fun getValidUrls(urlList: List<UrlAddress>?): List<UrlAddress> {
        val list = arrayListOf<UrlAddress>()
        if (urlList.isNullOrEmpty()) return list
        for (url in urlList) {
            if (url.label.isNullOrEmpty()) continue
            if (url.url.isNullOrEmpty()) {
                continue
            }
            list.add(url)
        }
        return list
    }


    fun clearAvatarCache(context: Context) {
        viewModelScope.launch(ioDispatcher) {
            // The task object is invoked with the launched coroutine's scope.
            ClearAvatarCacheTask(context)(this)
        }
    }


    fun onActionImageClick(tag: String?, type: Int) {
        // Only the remove and add tags are published, and only once valid accepts the tag; other
        // clicks are ignored.
        if (!valid(tag)) return
        if (tag == IMAGE_TAG_REMOVE || tag == IMAGE_TAG_ADD)
            _onActionImageClick.value = Pair(tag, type)
    }


    fun getCompressedImage(originalPath: String?, newPath: String, context: Context) {
        viewModelScope.launch(ioDispatcher) {
            // CompressedImageAction runs on the IO dispatcher with both paths and this view model.
            CompressedImageAction(originalPath, newPath, context, this@ContactsViewModel)()
        }
    }


    private suspend fun clearContactsDB() {
        AppLog.d(TAG, "deleteContactsData()")
        contactsSDK.deleteContactsData()
    }

    fun clearContactsData() {
        // Clears the contact data on the IO dispatcher; the suspend helper exists so the delete
        // runs inside a coroutine.
        viewModelScope.launch(ioDispatcher) {
            clearContactsDB()
        }
    }


    fun onImageRemoveClicked() {
        _onImageRemoveClick.value = true
    }

    fun getBitmapFromImportedContact(contact: DigitsContact, context: Context?) {
        // When valid rejects the picture file name, the contact is published at once with value
        // (main thread) and no image work is done; otherwise loading runs on the IO dispatcher.
        if (!valid(contact.contactPicFileName)) {
            _bitmapFilepath.value = contact
            return
        }
        viewModelScope.launch(ioDispatcher) {
            BitmapFromImportedContactAction(context, contact,this@ContactsViewModel)()
        }
    }

    fun getTextAvatar(contact: DigitsContact? = null, participantsEntity: ParticipantsEntity? = null): String {
        return messagesRepository.getTextAvatar(contact, participantsEntity)
    }

    fun canShowContactDetails(context: Context, contact: DigitsContact): Boolean {
        // With no filter chosen, every contact may show details. All and Default allow every
        // contact. Device allows only contacts that are not digits contacts, Remote only digits
        // contacts, and an address-book filter needs membership. Any other case, including a
        // digits contact under Device, is false.
        val addressBookFilter = _addressBook.value ?: return true
        val contactSource =
            getContactSourceByAddressBook(context, addressBookFilter)
        if (contactSource is ContactSource.All || contactSource is ContactSource.Default) {
            return true
        } else if (contactSource is ContactSource.Device) {
            if (!isItDigitsContact(contact)) {
                return true
            }
        } else if (contactSource is ContactSource.Remote) {
            return isItDigitsContact(contact)
        } else if (contactSource is ContactSource.AddressBook) {
            return isAddressBookExistInContact(contactSource, contact)
        }
        return false
    }


    private fun isAddressBookExistInContact(
        contactSource: ContactSource.AddressBook,
        digitsContact: DigitsContact
    ): Boolean {
        // Membership compares book ids with the source name, ignoring case, so "family" matches a
        // book with id "Family". A contact with no books is never a member.
        val addressBookList = digitsContact.addressBook
        return when {
            addressBookList.isNullOrEmpty() -> false
            else -> {
                addressBookList.forEach {
                    if (it.address_book_id.equals(contactSource.name, true)) {
                        return true
                    }
                }
                return false
            }
        }
    }

    fun <T> refreshTokenWhenRequired(result: Result<T>?) {
        // The fully qualified name makes this call the package-level function; without it, Kotlin
        // would resolve the call to this member and recurse. It runs in applicationScope.
        applicationScope.launch(ioDispatcher) {
            com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.refreshTokenWhenRequired(result)
        }
    }



    fun resetContactClick() {
        _onContactClick.value = null
    }

    fun getSearchText(): String {
        return mSearchText
    }

    fun setSearchText(searchText: String) {
        // Stored trimmed and lowercased with the default locale, so "  Ann " becomes "ann".
        // Section keys use Locale.ROOT instead.
        mSearchText = searchText.trim().lowercase(Locale.getDefault())
    }

    /**
     * Request, mode and row-type codes sit in one numeric range; MODE_CONTACT_DETAILS is defined
     * as ACTION_SHARE_LOCATION and shares its value 1260. URL_LIMIT caps both email rows and web
     * URL rows in validateAndPrepareContact.
     */
    companion object {
        const val TAG = "ContactsViewModel"
        const val TAG_LISTING = "${TAG}-listing"
        const val ACTION_CALL = 1258
        const val ACTION_MSG = 1259
        const val ACTION_SHARE_LOCATION = 1260
        const val MODE_CONTACT_DETAILS = ACTION_SHARE_LOCATION
        const val MODE_CREATE_WITH_DEFAULT = 1261
        const val MODE_EXISTING_CONTACT = 1262
        const val MODE_EDIT_CONTACT = 1263
        const val ACTION_SHARE_CONTACT = 1264
        const val ADAPTER_ITEM_CREATE_CONTACT = 1265
        const val MODE_EDIT_CONTACT_FOR_VCARD = 1266
        const val ADAPTER_ITEM_ADD_TO_EXISTING_CONTACT = 1267
        const val MODE_PICK_CONTACT = 1270
        const val MODE_HIDDEN_CONTACT = 1271
        const val IMAGE_CAPTURE_MODE_CHOOSE_IMAGE = 1268
        const val IMAGE_CAPTURE_MODE_TAKE_IMAGE = 1269
        const val IMAGE_CAPTURE_MODE_NONE = 1270
        const val ADAPTER_ITEM_CONTACT = 1255
        const val ADAPTER_ITEM_CONTACT_HEADER = 1256
        const val ADAPTER_ITEM_CONTACT_USER_PROFILE = 1257
        const val TYPE_RELATIONSHIP = 1268
        const val TYPE_DOB = 1267
        const val TYPE_NOTES = 1269
        const val IMAGE_EXTENSION = ".jpg"
        const val CONTACT_AVATAR_DIR = "contacts_avatar"
        const val IMAGE_TAG_REMOVE = "remove"
        const val IMAGE_TAG_ADD = "add"
        const val NUMERIC_HEADER = "#"

        const val EMPTY_CONTACT = 1
        const val CONTACT_UPDATED = 1
        const val CONTACT_DELETED = 2
        const val CONTACT_UPDATE_FAILED = 3
        const val CONTACT_DELETE_FAILED = 4

        const val URL_LIMIT = 10
        const val CONTACT_AVATAR_SIZE_MAX = 550
        const val CONTACT_AVATAR_SIZE_MIN = 350

        const val RECENT_CALL_LIMIT = 5
        const val LAUNCH_MODE_KEY = "launch_mode_key"
        const val CALLING_NUMBER_KEY = "calling_number"
        const val CONTACT_ID_KEY = "contact_id"
        const val PARTICIPANT_ID_KEY = "participant_id"
        const val CREATED_CONTACT_ID = "created_contact_id"
        const val EDIT_CONTACT_ACTION = "edit_contact_action"
        const val CONTACT_PHOTO_URI_KEY = "contact_photo_uri"
        const val CONTACT_PHOTO_MODIFIED_TIME_KEY = "contact_photo_modified_time"

        const val MAX_IMAGE_SIZE = 1_200_000L
        val IMAGE_COMPRESSION_VALUES = arrayListOf(90, 80, 70, 60)

        const val HTTP_TAG = "OkHttp $TAG"
        const val CONTACT_SOURCE_LINKED = "linked"
        const val CONTACT_SOURCE_TYPE_ALL = "all"
        const val CONTACT_SOURCE_DEVICE = "device"
        const val CONTACT_SOURCE_REMOTE = "remote"
        const val CONTACT_SOURCE_ADDRESS_BOOK = "addr_book"
    }

    /**
     * Only HIDDEN_CONTACTS is compared here: it keeps the profile row out of the built list.
     */
    enum class ContactView {
        DEFAULT, CONTACTS, HIDDEN_CONTACTS
    }

}
