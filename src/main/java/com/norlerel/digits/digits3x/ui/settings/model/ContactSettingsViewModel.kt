/*
 * Backs the contact settings screen: it exposes LiveData for linked accounts and address books,
 * plus Boolean triggers that tell the view to open the link-account, add-address-book and
 * sort-option flows. Data methods launch on Dispatchers.IO in viewModelScope, collect a flow from
 * contactsSdk and post results with postValue, which is needed because they run off the main
 * thread. A successful address book creation triggers a full reload through getAllAddressBooks.
 * The toolbar is hidden when the ViewModel is created and shown again in onCleared, and the
 * contact sort choice is read and written through mPersistenceManager.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.ui.settings.adapter.ContactAccount
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.FedType
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Status
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class ContactSettingsViewModel @Inject constructor(
    private val mPersistenceManager: PersistenceManager,
    internal val contactsSdk: ContactsSDK,
    linesRepository: LinesRepository,
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher

) : BaseLineViewModel(
    networkCallbackManager,
    connectivityUtils,
    linesRepository,
    persistenceManager,
    callingEventsHandler,
    badgeCountManager,
    ioDispatcher
) {

    internal val TAG = ContactSettingsViewModel::class.java.simpleName
    /**
     * Only true is ever posted here. LiveData keeps the last value, so an observer that subscribes
     * again receives true again.
     */
    private val _linkNewAccount = MutableLiveData<Boolean>()
    val linkNewAccount: LiveData<Boolean> = _linkNewAccount

    /**
     * Filled by getLinkedAccounts, and can hold null when the SDK result has no data.
     */
    internal val _linkedAccounts = MutableLiveData<List<ContactAccount>>()
    val linkedAccounts: LiveData<List<ContactAccount>> = _linkedAccounts

    internal val _addressBooks = MutableLiveData<List<AddressBook>>()
    val addressBooks: LiveData<List<AddressBook>> = _addressBooks

    private val _addNewAddressBook = MutableLiveData<Boolean>()
    val addNewAddressBook: LiveData<Boolean> = _addNewAddressBook

    private val _showSortOptions = MutableLiveData<Boolean>()
    val showSortBottomSheet: LiveData<Boolean> = _showSortOptions

    /**
     * Paired with onCleared, which makes the toolbar visible again.
     */
    init {
        setToolBarVisibility(false) // hide toolbar
    }

    fun onLinkNewContactClicked() {
        _linkNewAccount.postValue(true)
    }

    fun onUnLinkClicked(account: ContactAccount) {
        AppLog.d(TAG, "${account?.email.toString()}")
        viewModelScope.launch(Dispatchers.IO) {
            // account.type must be non-null, because !! throws inside the coroutine otherwise. Any
            // type other than GOOGLE or MICROSOFT, such as DEFAULT, is unlinked as FedType.GOOGLE.
            val type = when (account.type!!) {
                ContactAccount.accountType.GOOGLE -> FedType.GOOGLE
                ContactAccount.accountType.MICROSOFT -> FedType.MICROSOFT
                else -> FedType.GOOGLE
            }

            // The linkedAccounts list is not reloaded here; getLinkedAccounts must be called to
            // see the change.
            contactsSdk.unlinkAccount(LinkedAccount(account.email, type))
        }
    }

    fun addNewAddressBook() {
        _addNewAddressBook.postValue(true)
    }

    /**
     * A null name still launches the coroutine and writes the debug log, but creates nothing.
     */
    fun addNewAddressBook(addressBookName: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            AppLog.d(TAG, "addNewAddressBook() addressBookName = ${addressBookName}")
            addressBookName?.let { addressBookName ->
                contactsSdk.createAddressBooks(addressBookName).collect { result ->
                    val success = result.status == Status.SUCCESS
                    // The check runs for every emission of the flow. Only SUCCESS reloads the
                    // list, and that reload runs in its own coroutine. The event log below is
                    // written for every emission, with success false for any status other than
                    // SUCCESS.
                    if (result.status == Status.SUCCESS) {
                        getAllAddressBooks()
                    } else if (result.status == Status.ERROR) {
                        AppLog.d(TAG, result.toString())
                    }
                    AppLog.event(
                        TAG,
                        "Add new addressbook",
                        LogMetadataBuilder.Settings.logAddNewAB(success, addressBookName)
                    )
                }
            }
        }
    }

    fun getLinkedAccounts() {
        viewModelScope.launch(Dispatchers.IO) {
            // If result.data is null, the let yields null and null is posted, which clears the
            // list. getAllAddressBooks does not post in that case.
            contactsSdk.getLinkedAccounts().collect { result ->
                _linkedAccounts.postValue(result.data?.let { data -> getContactAccounts(data) })
            }
        }
    }

    fun getAllAddressBooks() {
        viewModelScope.launch(Dispatchers.IO) {
            contactsSdk.getAllAddressBooks().collect { result ->
                result.data?.let { addressBooks ->
                    _addressBooks.postValue(sort(addressBooks))
                }
            }
        }
    }

    /**
     * Copies the input, so the caller's list is unchanged, and orders it ascending by
     * address_book_id using that field's compareTo. Lists of size 0 or 1 come back as an unsorted
     * copy.
     */
    fun sort(addressBook: List<AddressBook>): List<AddressBook> {
        val sorted = addressBook.toMutableList()
        if (sorted.size > 1) {
            sorted?.sortWith(Comparator { obj1, obj2 ->
                obj1.address_book_id.compareTo(obj2.address_book_id)
            })
        }
        return sorted
    }

    /**
     * Only logs the auth code, masked by LoggingMaskUtil with the debug-build flag passed in;
     * nothing is linked or posted.
     */
    fun linkAccount(authCode: String?) {
        AppLog.d(TAG, "linkAccount() -> authCode: ${LoggingMaskUtil.maskText(authCode.orEmpty(), Logger.isDebugBuild())}")
    }

    /**
     * Produces one ContactAccount per input, in the same order, and keeps duplicates. For example,
     * a MICROSOFT account becomes type MICROSOFT with description "Personal Office 365 Account".
     * Any other fedType keeps DEFAULT with an empty description. Every entry gets true as its
     * fourth argument.
     */
    fun getContactAccounts(linkedAccounts: List<LinkedAccount>): List<ContactAccount> {
        val contactAccounts = ArrayList<ContactAccount>()
        linkedAccounts.forEach { account ->
            var accountType = ContactAccount.accountType.DEFAULT
            var accountDescription = ""
            when (account.fedType) {
                FedType.MICROSOFT -> {
                    accountType = ContactAccount.accountType.MICROSOFT
                    accountDescription = "Personal Office 365 Account"
                }
                FedType.GOOGLE -> {
                    accountType = ContactAccount.accountType.GOOGLE
                    accountDescription = "Gmail Account"
                }
                else -> {}
            }
            contactAccounts.add(
                ContactAccount(
                    accountType,
                    accountDescription,
                    account.email,
                    true
                )
            )
        }
        return contactAccounts
    }

    fun setContactSortByOption(sortBy: String) {
        AppLog.d(TAG, "setContactSortByOption = ${sortBy}")
        // Persisted through mPersistenceManager, the same instance that getContactSortByOption
        // reads.
        mPersistenceManager.setContactSortByOption(sortBy)
    }

    fun getContactSortByOption(): String? {
        // Returns null when the persistence manager has no stored value.
        return mPersistenceManager.getContactSortByOption()
    }

    /**
     * Builds one AddressBook per name, each with 0 as its second argument, without calling the
     * SDK.
     */
    fun getContactAddressBooksForTesting(addressBookName: List<String>): List<AddressBook> {
        val addressBooks = ArrayList<AddressBook>()
        addressBookName.forEach { accountName ->
            addressBooks.add(
                AddressBook(
                    accountName, 0
                )
            )
        }
        return addressBooks
    }

    fun showSortOptions() {
        _showSortOptions.postValue(true)
    }

    /**
     * The toolbar is restored here to undo the hiding done in init.
     */
    override fun onCleared() {
        super.onCleared()
        setToolBarVisibility(true) // show toolbar when view model is cleared
    }
}
