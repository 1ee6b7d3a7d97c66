/*
 * Backs a screen where the user gathers message recipients as chips and then opens a conversation
 * with them. Typed text goes through onSearchSubmit, where it is matched against stored contacts
 * or turned into an ad-hoc phone or email contact. The result is checked against the participant
 * limit, duplicates and emergency rules, then appended to the shared recipients list; picking a
 * row from the contact list follows the same path. Two forever observers recompute isNextEnabled
 * whenever the recipients or the typed phoneNumber change. initLoadItems must run first, because
 * it builds the item factory and loads the participant limit, which stay null and zero until then.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.telephony.PhoneNumberUtils
import android.view.MenuItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.ui.base.IToolbarMenuClick
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.ContactsUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.ContactSource
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.EmailAddr
import com.valsaro.android.sdk.contacts.data.models.PhoneNo
import com.valsaro.android.sdk.contacts.data.models.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ContactPickerViewModel @Inject constructor(
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    linesRepository: LinesRepository,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    private val contactsSDK: ContactsSDK,
    permissionUtils: PermissionUtils,
    private val deviceConfigRepo: DeviceConfigRepository,
    @DispatcherIO ioDispatcher: CoroutineDispatcher,

) : BaseLineViewModel(
    networkCallbackManager,
    connectivityUtils,
    linesRepository,
    persistenceManager,
    callingEventsHandler,
    badgeCountManager,
    ioDispatcher
), IToolbarMenuClick {

    var forwardMessage: Array<String>? = null
    /**
     * Addresses already in the conversation: they count toward the participant limit, take part in
     * duplicate checks and are appended to the address list in onNext.
     */
    var prevParticipants: List<String>? = null
    var isAddPeopleContactPicker: Boolean = false
    var isReadContactsGranted = permissionUtils.isReadContactsGranted()
    var recipientNumber: String? = null
    var contactId: String? = null
    /**
     * Passed to ContactsItemFactory when initLoadItems builds it, so it must be set before that
     * call to have any effect.
     */
    var contactsViewModel: ContactsViewModel? = null

    /**
     * Each posted array holds a string resource id first, followed by the format arguments for
     * that string.
     */
    private val _errorMessage = SingleLiveEvent<Array<Any>>()
    val errorMessage: LiveData<Array<Any>> = _errorMessage
    private val _conversationThreadId = MutableLiveData<Int>()
    var conversationThreadId: LiveData<Int> = _conversationThreadId
    /**
     * The same MutableList instance is mutated in place and then re-posted, so observers see every
     * change through one shared list.
     */
    private val _recipients = MutableLiveData<MutableList<DigitsContact>>(mutableListOf())
    val recipients: LiveData<MutableList<DigitsContact>> = _recipients
    private val _isNextEnabled = MutableLiveData<Boolean>()
    val isNextEnabled:LiveData<Boolean> = _isNextEnabled
    private val _newChip = SingleLiveEvent<DigitsContact>()
    val newChip: LiveData<DigitsContact> = _newChip
    /**
     * Bound once as a function reference so the item factory can route a tapped contact into the
     * same chip-adding path as typed input.
     */
    private val onItemSelected : (DigitsContact) -> Unit = ::onItemSelected
    private var itemFactory: ContactsItemFactory? = null
    private val _items = MutableLiveData<List<ContactHolder>>()
    val items: LiveData<List<ContactHolder>> = _items
    val phoneNumber = MutableLiveData<String>()
    private val _onCallBtSelected = MutableLiveData<Boolean>(false)
    val onCallBtSelected: LiveData<Boolean> = _onCallBtSelected

    // Numeric input is first looked up among the existing contacts before a chip is built from it
    val onSearchSubmit: (String?) -> Unit = { text ->
        text?.let {
            AppLog.d(TAG, "onSearchSubmit search - $it")
            viewModelScope.launch {
                if (Utils.isNumber(it) && it.length in PHONE_NUMBER_MIN_LENGTH..PHONE_NUMBER_MAX_LENGTH) {
                    // The contact lookup runs on the IO dispatcher, and only the first emission's
                    // first contact is used, so a number shared by several contacts resolves to
                    // one of them.
                    val contact = withContext(ioDispatcher) {
                        contactsSDK.getContact(it).firstOrNull()?.data?.firstOrNull()
                    }
                    onSearchSubmit(contact, it)
                } else {
                    onSearchSubmit(text = it)
                }
            }
        }
    }
    private var searchJob: Job? = null
    private val recipientsObserver = Observer(::onRecipientsChanged)
    private val phoneNumberObserver = Observer(::onPhoneNumberChanged)

    /**
     * observeForever is needed because a ViewModel has no lifecycle owner; onCleared removes both
     * observers, and skipping that would keep this instance referenced by its own LiveData.
     */
    init {
        isAllLinesEnabled = false

        recipients.observeForever(recipientsObserver)
        phoneNumber.observeForever(phoneNumberObserver)
    }

    private fun onPhoneNumberChanged(text: String?) {
        AppLog.d(TAG, "onPhoneNumberChanged :-  text= $text ")
        isNextButtonEnabled(text = text)
    }

    private fun onRecipientsChanged(list: MutableList<DigitsContact>?) {
        AppLog.d(TAG, "onRecipientsChanged :-  list= $list ")
        isNextButtonEnabled(list)
    }

    /**
     * Each observer passes only the value that changed, and the defaults fill in the other one
     * from its current LiveData value.
     */
    private fun isNextButtonEnabled(
        list: MutableList<DigitsContact>? = recipients.value,
        text: String? = phoneNumber.value,
    ) {
        AppLog.d(
            TAG, "isNextButtonEnabled :-   ," +
                    "   text= $text"
        )
        // Enabled when there is at least one chip or the typed text has 3 or more characters. For
        // example, no chips and "12" gives false, while "123" gives true.
        _isNextEnabled.postValue(
            !list.isNullOrEmpty() || (text?.length ?: 0) >= PHONE_NUMBER_MIN_LENGTH
        )
    }

    private fun onItemSelected(contact: DigitsContact) {
        AppLog.d(TAG, "onItemSelected $contact")
        AppLog.i(TAG, "contact onItemSelected")
        viewModelScope.launch {
            onSearchSubmit(contact = contact)
        }
    }

    /**
     * True only when the stored sort option equals the third entry of the sort-by string array; a
     * missing option gives false.
     */
    private val sortByFirstName: Boolean =
        persistenceManager.contactSortByOption?.let {
            it == App.applicationContext.resources
                .getStringArray(R.array.contact_sort_by_list)[2]
        } ?: false

    /**
     * Clears the typed text before any check, so the input field empties even when the submission
     * is then rejected.
     */
    private fun onSearchSubmit(contact: DigitsContact? = null, text: String? = null) {
        phoneNumber.postValue(null)
        var chip: DigitsContact? = contact
        val list = recipients.value ?: return
        AppLog.d(TAG, "onSearchSubmit contact - $contact")
        // This overwrites the limit loaded in loadItems, so for the rest of this instance's life
        // add-people mode allows a single chip.
        if (isAddPeopleContactPicker) {
            mParticipantLimit = ADD_PEOPLE_CONTACT_SIZE
        }
        // Outside add-people mode, previous participants count toward the limit. For example, with a limit of 10 outside
        // add-people mode the cap is 9, so 3 previous participants plus 6 chips is rejected.
        val participantLimit = if (isAddPeopleContactPicker) {
            mParticipantLimit
        } else {
            mParticipantLimit - 1
        }
        // In add-people mode only the new chips are counted. With the limit still at its initial 0
        // outside that mode the cap is -1, so every submission is rejected until loadItems has
        // run.
        if ((if (isAddPeopleContactPicker) list.size else getCurrentSize(list.size)) >= participantLimit) {
            _errorMessage.postValue(
                arrayOf(
                    R.string.max_participants_error_compose,
                    participantLimit
                )
            )
            return
        }
        // A hidden contact is treated like no match, so a new chip is built from the typed text
        // instead.
        if (contact == null || contact.isHidden) {
            chip = createContact(text)
        }
        AppLog.d(TAG, "onSearchSubmit chip - $chip")
        // A chip is accepted only if its first phone number or first email is non-empty; otherwise
        // the invalid-number error shows the typed text, or failing that the chip's display name.
        if (chip != null && (!chip.phones?.firstOrNull()?.number.isNullOrEmpty() ||
                    !chip.emails?.firstOrNull()?.email.isNullOrEmpty())
        ) {
            if (containsContact(list, chip)) {
                val name =
                    Utils.getContactDisplayableName(chip, false)
                _errorMessage.postValue(
                    arrayOf(
                        R.string.participants_already_added,
                        name
                    )
                )
                return
            }
            // Once an emergency chip is present, any further chip is silently ignored.
            if (list.any { it.isEmergencyContact }) return

            viewModelScope.launch {
                val number = chip.phones?.firstOrNull()?.number
                    ?: chip.emails?.firstOrNull()?.email

                if (number != null) {
                    // An emergency number replaces every existing chip, so that number is left as
                    // the only recipient.
                    if (Utils.isEmergencyMsgNumber(number)) {
                            list.clear()
                            chip.isEmergencyContact = true
                            list.add(chip)
                            AppLog.d(TAG, "Emergency number = $number")
                        } else {
                        chip.isEmergencyContact = false
                        list.add(chip)
                            AppLog.d(TAG, "Normal number = $number")
                        }
                } else {
                    list.add(chip)
                }
                // Posting the same list instance, together with the new chip as a separate event,
                // lets the chip view add one chip without rebuilding the others.
                _recipients.postValue(list)
                _newChip.postValue(chip)
                Utils.readDataForChipAccessibility(
                    chip,
                    App.instance.getString(R.string.selected)
                )
            }
        } else {
            _errorMessage.postValue(
                arrayOf(
                    R.string.invalid_number,
                    (text ?: chip?.displayName).toString()
                )
            )
        }
    }

    /**
     * Returns null for empty text, for digits outside 3..15 characters or rejected by
     * formatNumber, and for text that is neither a number nor a valid email. The chip gets a
     * random UUID id, so it can only equal itself.
     */
    private fun createContact(number: String?): DigitsContact? {
        if (!number.isNullOrEmpty()) {
            if (Utils.isNumber(number)) {
                if (number.length >= PHONE_NUMBER_MIN_LENGTH &&
                    number.length <= PHONE_NUMBER_MAX_LENGTH
                ) {
                    val formattedNumber = formatNumber(number)
                    if (formattedNumber.isNullOrEmpty()) return null
                    // The stored phone is the US-based E.164 form, falling back to the raw digits,
                    // while the display name uses the readable formatted form.
                    val newNumber =
                        PhoneNumberUtils.formatNumberToE164(number, Locale.US.country)
                    return DigitsContact(UUID.randomUUID().toString()).apply {
                        displayName = formattedNumber
                        phones = listOf(
                            PhoneNo(
                                newNumber ?: number, null, null, null
                            )
                        )
                    }
                }
            }
            else if(Utils.isEmailValid(number)){
                return DigitsContact(UUID.randomUUID().toString()).apply {
                    displayName = number
                    emails = listOf(
                        EmailAddr(
                            email = number, type = null, label = null, pref = null
                        )
                    )
                }
            }
        }
        return null
    }

    /**
     * Must be called before items can appear, since mapItems yields an empty list while
     * itemFactory is null.
     */
    fun initLoadItems() {
        AppLog.d(TAG, "initLoadItems()")
        itemFactory = ContactsItemFactory(onItemSelected,sortByFirstName,contactsViewModel)
        loadItems()
    }

    /**
     * Adds the previous participants to the new chip count. For example, 4 chips and 2 previous
     * participants gives 6.
     */
    private fun getCurrentSize(newParticipants: Int) =
        newParticipants + (prevParticipants?.size ?: 0)

    private fun formatNumber(text: String): String? {
        return if (PhoneNumberUtils.isGlobalPhoneNumber(text)) {
            PhoneNumberUtils.formatNumber(text, Locale.US.country)
        } else {
            null
        }
    }

    /**
     * Starts at 0, is set from the device configuration on the IO dispatcher in loadItems, and is
     * forced to 1 in add-people mode.
     */
    private var mParticipantLimit: Int = 0

    /**
     * Falling back to the raw number keeps the comparison possible when E.164 conversion fails,
     * although it then matches only identical raw strings.
     */
    private fun formatNumberToE164(number: String) =
        PhoneNumberUtils.formatNumberToE164(number, Locale.US.country) ?: number

    private fun loadItems() {
        viewModelScope.launch(ioDispatcher) {
            // The participant limit is loaded before the contact list, so by the time items appear
            // the limit is already in place.
            mParticipantLimit = deviceConfigRepo.getMaxAdhocGroupSize()!!

            contactsSDK.fetchContacts(ContactSource.Default())
                .map {
                    mapItems(it)
                }
                .first {
                    AppLog.d(TAG, "contacts list size : ${it.size}")
                    _items.postValue(it)
                    return@first true
                }
        }
    }

    /**
     * Sorts the contacts by the configured name order before the factory wraps each one in a
     * ContactHolder; a missing factory or null data gives an empty or unsorted-empty result.
     */
    private fun mapItems(result: Result<List<DigitsContact>>): List<ContactHolder> {
        return itemFactory?.let {
            FlexibleItemProvider.with(it)
                .from(
                    ContactsUtils.sortContacts(
                        result.data?.toMutableList(),
                        sortByFirstName,
                        true
                    )
                )
        } ?: ArrayList()
    }

    /**
     * Falls back to comparing first phone numbers in E.164 form, previous participants included.
     * The match is by exact number. A chip without a phone only matches by equality.
     */
    private fun containsContact(list: MutableList<DigitsContact>, contact: DigitsContact): Boolean {
        if (list.contains(contact)) {
            return true
        } else {
            val currentNumbers: MutableList<String> =
                list.mapNotNull { it.phones?.firstOrNull()?.number?.let { it1 -> formatNumberToE164(it1) } }
                    .toMutableList()
            prevParticipants?.let {
                currentNumbers.addAll(it.map { formatNumberToE164(it) })
            }
            val chipNumber = formatNumberToE164(
                number = contact.phones?.firstOrNull()?.number ?: return false
            )
            return currentNumbers.any {
                it == chipNumber
            }
        }
    }

    override fun onItemMenuClick(menuItem: Any?): Boolean {
        // With no chips, the action submits the trimmed typed text as a chip instead of starting
        // the conversation, so a second tap is needed to proceed.
        when ((menuItem as MenuItem).itemId) {
            R.id.start_conversation -> {
                if (recipients.value.isNullOrEmpty()) onSearchSubmit.invoke(phoneNumber.value?.trim()?.toString())
                else onNext()
                return true
            }
        }
         return false
    }

    /**
     * Does nothing without a selected line. Each chip contributes its first phone number, or else
     * its first email, and chips with neither are dropped.
     */
    private fun onNext() {
        AppLog.d(TAG, "onNext(): start conversation with lineId: ${getSelectedLineId()} and recipient: ${recipients.value?.toString()}")
        val lineId = getSelectedLineId() ?: return
        recipients.value?.let { recipients ->
            val firstContact = recipients.firstOrNull()
            // An emergency first chip is sent as a native SMS when connectivityUtils allows it;
            // otherwise it falls through and goes through the normal conversation path.
            if (firstContact?.isEmergencyContact == true) {
                if (connectivityUtils.checkSimSupportAndRouteEmergencyMessageToNative()) {
                    firstContact.phones?.firstOrNull()?.number?.let { contact ->
                        AppLog.d(TAG, "Emergency contact number $contact")
                        connectivityUtils.sendSMS(contact)
                        return
                    }
                }

            }
            val contactsList = recipients.mapNotNull {
                it.phones?.firstOrNull()?.number ?: it.emails?.firstOrNull()?.email
            }.toMutableList()

            viewModelScope.launch {
                val emergency = contactsList.firstOrNull().toString()
                if (!Utils.isEmergencyMsgNumber(emergency)) {
                 // Two or more addresses that include the selected line's own number are refused
                 // as a group; previous participants are appended only after this check, so they
                 // are never part of it.
                 if (contactsList.size >= 2 &&
                     Utils.containsSelfLine(
                         contactsList,
                         getSelectedLineId()
                     )
                 ) {
                     _errorMessage.postValue(arrayOf(R.string.group_cannot_contain_ownline))
                     return@launch
                 }
                    prevParticipants?.let { contactsList.addAll(it) }
                }
                val threadId =
                    MessageAgent().getOrCreateConversation(
                        lineId,
                        ArrayList(contactsList)
                    )
                AppLog.d(TAG, "onNext() threadId $threadId")
                // Set with value rather than postValue because the coroutine resumes on the main
                // dispatcher of viewModelScope.
                _conversationThreadId.value = threadId
            }
        }
    }

    fun searchContacts(searchKey: String) {
        AppLog.d(TAG, "searchContacts searchKey = $searchKey")
        // Cancelling the previous search first keeps an older, slower query from posting its
        // results after a newer one.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(ioDispatcher) {
            contactsSDK.searchContacts(ContactSource.Default(), searchKey)
                .map {
                    mapItems(it)
                }
                .first {
                    AppLog.d(TAG, "searched contacts list size : ${it.size}")
                    _items.postValue(it)
                    return@first true
                }
        }
    }

    fun onCallBtClicked() {
        AppLog.d(TAG, "onCallBtClicked")
        _onCallBtSelected.value = true
    }

    override fun onCleared() {
        AppLog.d(TAG, "onCleared() $this")
        recipients.removeObserver(recipientsObserver)
        phoneNumber.removeObserver(phoneNumberObserver)
        super.onCleared()
    }

    fun clearData() {
        AppLog.d(TAG, "clearData()")
        _items.postValue(listOf())
    }

    /**
     * Phone numbers are accepted as chips only with 3 to 15 characters.
     */
    companion object {
        const val TAG = "ContactPickerViewModel"

        const val ADD_PEOPLE_CONTACT_SIZE = 1

        const val PHONE_NUMBER_MAX_LENGTH = 15
        const val PHONE_NUMBER_MIN_LENGTH = 3
    }

    /**
     * Does nothing when there are no recipients or the chip is not found. Otherwise the list is
     * updated in place, re-set on the main thread and the removal is announced for accessibility.
     */
    val onRemoveChip: (DigitsContact) -> Unit = remove@{ chip ->
        val recipientsList = recipients.value ?: return@remove
        if (!containsContact(recipientsList, chip)) return@remove
        recipientsList.remove(chip)
        _recipients.value = recipientsList
        Utils.readDataForChipAccessibility(chip, App.instance.getString(R.string.contact_removed))
    }

    /**
     * Persists the selected line before passing the value to the base class, so the choice
     * survives beyond this ViewModel.
     */
    override var lineId: String?
        get() = super.lineId
        set(lineId) {
            persistenceManager.setSelectedLine(lineId)
            super.lineId = lineId
        }
}
