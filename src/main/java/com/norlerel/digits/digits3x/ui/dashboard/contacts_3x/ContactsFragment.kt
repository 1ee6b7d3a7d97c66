/*
 * Shows a searchable, alphabet-indexed contact list for one chosen address book, with a
 * master-detail layout on large devices. onCreateView builds the list adapter, hands it to the
 * activity-scoped ContactsViewModel, and subscribes to that view model's LiveData in
 * bindObservables. When the address book changes, fetchContacts asks the view model to load
 * contacts. The resulting list flows back into the adapter, the toolbar count and the current
 * search filter. On tablets a selected-contact bundle restarts a child NavHostFragment inside
 * detailContainer, and defaultView is shown whenever no contact is open. The toolbar header opens
 * a popup of address book sources, while the read contacts permission, the sort order setting and
 * the soft keyboard state each feed back into reloading or re-indexing the list.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.AddressBookStub
import com.norlerel.digits.digits3x.data.ContactWrapper
import com.norlerel.digits.digits3x.databinding.ActivityBaseBinding
import com.norlerel.digits.digits3x.databinding.FragmentContacts3xBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.alphabetindex.AlphabetIndexBarRecyclerView
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.onMenuClick
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.ui.permission.PermissionsRequester
import com.norlerel.digits.digits3x.ui.permission.createPermissionsRequest
import com.norlerel.digits.digits3x.ui.settings.ContactSettingsActivity
import com.norlerel.digits.digits3x.ui.settings.model.ContactSettingsViewModel
import com.norlerel.digits.digits3x.util.CustomGridLayoutManager
import com.norlerel.digits.digits3x.util.KeyboardUtil
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

/**
 * 3x Refresh: Contacts Fragment
 * To show All Contacts, Mobile Contacts, Digits Contacts
 * */
@AndroidEntryPoint(Fragment::class)
class ContactsFragment:Hilt_ContactsFragment(),View.OnClickListener {
    /**
     * List view with the alphabet index bar; it is lateinit and only assigned in onCreateView, so
     * the keyboard callback and adapter observers must not run before the view exists.
     */
    private lateinit var recyclerView: AlphabetIndexBarRecyclerView
    private lateinit var binding: FragmentContacts3xBinding
    /**
     * Built only when the fragment has an activity, and the same instance is stored on
     * contactViewModel.adapterContactsList, so the view model and this fragment act on one
     * adapter.
     */
    var adapterContactsList:AdapterContactsList? = null
    /**
     * All four view models come from activityViewModels, so launchMode, the selected contact, the
     * address book and the navigation flags outlive this fragment's view for as long as the
     * activity lives.
     */
    private val dashboardViewModel by activityViewModels<DashboardViewModel>()
    private val contactViewModel by activityViewModels<ContactsViewModel>()
    private val sharedContactViewModel by activityViewModels<SharedContactViewModel>()
    private val contactsSettingViewModel: ContactSettingsViewModel by activityViewModels()
    /**
     * Set only by initToolbarInfo when hosted in DashboardActivity; while it stays null, the menu
     * click hookup in onCreateOptionsMenu does nothing.
     */
    private var toolbar: Toolbar? = null
    /**
     * Rebuilt each time the source popup opens; ContactSourceObserver checks it together with
     * popupWindow to refresh an open popup instead of opening a second one.
     */
    private var adapterAddressBook: AdapterAddressBook? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Gate for showAccountsListPopUp: it stays false until the toolbar header is clicked, so a
     * source list arriving earlier never opens the popup. Nothing in this class resets it.
     */
    private var showSourcePopUp = false
    /**
     * Taken from DashboardActivity only; every title and subtitle update goes through null-safe
     * calls, so under another host activity these updates are skipped.
     */
    private var toolbarBinding: ActivityBaseBinding? = null
    /**
     * Read from the is_tablet boolean resource; true switches on the detail pane, selection
     * restore and create-contact follow-up paths.
     */
    private var isLargeDevice = false

    /**
     * Request code passed to startActivityForResult for a new contact and matched again in
     * onActivityResult.
     */
    private val CREATE_CONTACT = 101
    /**
     * Filled by Hilt field injection: deviceConfig supplies the customer care number for the error
     * dialog, and permissionUtils checks read contacts. messagesRepository is refreshed after the
     * permission request completes.
     */
    @Inject lateinit var deviceConfig: DeviceConfigRepository
    @Inject lateinit var permissionUtils: PermissionUtils
    @Inject lateinit var messagesRepository: MessagesRepository

    /**
     * Keeps repeated showErrorDialog emissions from stacking dialogs; only the dialog's own
     * buttons set it back to false.
     */
    var errorDialogShown = false

    /**
     * The order matters. The adapter must exist before bindObservables registers observers on it,
     * and initPermission runs before bindObservables so mPermRequester exists when the
     * address-book observer may need to request permission.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG,"onCreateView()")
        binding = FragmentContacts3xBinding.inflate(inflater, container, false)
        binding.viewmodel = contactViewModel
        val res = resources
        isLargeDevice = res.getBoolean(R.bool.is_tablet)
        adapterContactsList = activity?.let { AdapterContactsList(contactViewModel, dashboardViewModel, it) }

        // In existing-contact mode on a tablet, the parent layout is forced to fill its container
        // in both directions.
        if (isLargeDevice && contactViewModel.launchMode == ContactsViewModel.MODE_EXISTING_CONTACT)
            binding.parent.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        contactViewModel.contactView = ContactsViewModel.ContactView.CONTACTS
        binding.dashboardViewModel = dashboardViewModel

        recyclerView = binding.root.findViewById(R.id.rvContacts)
        recyclerView.setLayoutManager(
            CustomGridLayoutManager(
                activity
            )
        )
        // A fresh start (no saved state) clears the remembered selection position, so only a real
        // recreation such as a rotation restores the highlighted row through the observer in
        // bindObservables.
        if (savedInstanceState == null)contactViewModel.selectedItemPositionOnRotation.value = null
        recyclerView.setHasFixedSize(true)
        // Keeps up to 15 off-screen item views ready for reuse.
        recyclerView.setItemViewCacheSize(15)
        recyclerView.setHasFixedSize(true)
        recyclerView.setAdapter(adapterContactsList)
        contactViewModel.adapterContactsList = adapterContactsList
        // Flipping the flag here, before any fetch, makes the first load use the order chosen in
        // settings without the extra reload that checkForSortOrderUpdate would trigger.
        if (isSortOrderUpdateNeeded()) contactViewModel.sortByFirstName = !contactViewModel.sortByFirstName

        // On the first onCreateView the toolbar field is still null, so the toolbar is always set
        // up. On a later view of the same fragment instance, setup is skipped while the stored
        // toolbar still holds the contact_header view.
        if(!toolbarHasContactsHeader(toolbar))initToolbarInfo()
        initPermission()
        // Clears any search left in the shared view model so the list opens unfiltered.
        contactViewModel.emptySearchQuery()
        bindObservables()
        // Defaults to the all-contacts book with id "all" only when the view model has none, so a
        // returning fragment keeps the book picked earlier.
        if (contactViewModel.addressBook.value == null) {
            val allContactsAddressBook = AddressBookStub(getString(R.string.all_contacts),"all")
            contactViewModel.setAddressBook(allContactsAddressBook)
        }
        // Typed text is handed to the view model's watcher; filtering in this fragment runs from
        // the mutableSearchQuery observer.
        binding.searchView.addTextChangedListener(contactViewModel.getSearchQueryTextWatcher())
        contactViewModel.isLargeDevice = isLargeDevice
        // Keep the contact list's index in step with the soft keyboard state
        if(activity is DashboardActivity)KeyboardUtil.addKeyboardToggleListener(activity as DashboardActivity, ::onToggleSoftKeyboard)
        else if(activity is ContactsActivity)KeyboardUtil.addKeyboardToggleListener(activity as ContactsActivity, ::onToggleSoftKeyboard)

        // Loads the source list early, so a later header tap can show the popup from the cached
        // contactSourcesList without waiting.
        activity?.let {contactViewModel.getSourcesList(it)  }
        // After coming back from the hidden contacts screen on a tablet, the previously selected
        // contact is selected again. The flag is cleared only when such a contact exists, so
        // otherwise it stays set.
        if(isLargeDevice && contactViewModel.navigateBackFromHiddenContact) {
            val selectedContact = contactViewModel.getSelectedContact()
            if(selectedContact!=null) {
                contactViewModel.setSelectedContact(selectedContact)
                contactViewModel.navigateBackFromHiddenContact = false
            }
        }

        // A status equal to EMPTY_CONTACT swaps the detail pane for the default view; any other
        // status is ignored.
        contactViewModel.emptyContactData.observe(viewLifecycleOwner, Observer { status: Int ->
            if (status == ContactsViewModel.EMPTY_CONTACT) {
                showEmptyView()
            }
        })
        return binding.root
    }

    /**
     * False for a null toolbar or a toolbar without a contact_header child.
     */
    private fun toolbarHasContactsHeader(toolbar: Toolbar?): Boolean {
        return toolbar?.findViewById<ConstraintLayout>(R.id.contact_header) != null
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so all are dropped when the view is destroyed
     * and registered again on the next onCreateView.
     */
    private fun bindObservables() {
        // Re-highlights the row remembered across rotation; a null value comes from the reset in
        // onCreateView.
        contactViewModel.selectedItemPositionOnRotation.observe(viewLifecycleOwner, Observer { selectedItem -> adapterContactsList?.updateAdapterAfterTabletRotation(selectedItem) })

        // On a tablet, hiding the contact currently shown closes the detail pane.
        contactViewModel.hideContactListener.observe(viewLifecycleOwner, Observer { contact: DigitsContact ->
            if (isLargeDevice && contact.isHidden) {
                showEmptyView()
            }
        })
        // Main list pipeline: replace the adapter data, update the toolbar count, possibly reopen
        // the selected contact, then reapply any active search to the new data.
        contactViewModel.mutableContactList.observe(viewLifecycleOwner, Observer { list: List<ContactWrapper> ->
            AppLog.d(
                "ContactsViewModel-listing",
                "fetchContacts() from observer"
            )
            setContacts(list)
            val contactsCount = contactViewModel.getContactsCount(list)
            setContactCount(contactsCount)

            AppLog.d(
                TAG,
                "Contact Details == isLargeDevice: " + isLargeDevice + " visibility: " + binding.detailContainer?.visibility
            )
            // When the tablet detail pane is closed (for example after an edit), the open
            // contact's details are shown again only if its id still matches the adapter selection
            // and still appears in contactListBackUp; a contact no longer in the list leaves the
            // pane closed.
            if (isLargeDevice && binding.detailContainer?.visibility == View.GONE
            ) {
                val contactId = adapterContactsList?.selectedContactId

                if (contactId != null) {
                    contactViewModel.onContactClick.value?.let {
                        AppLog.d(
                            TAG,
                            "Contact Details == Show selected contact after contact edit! $contactId == ${it.contact_id}"
                        )
                        if (it.contact_id == contactId) {
                            var isContactPresent = false
                            if (adapterContactsList?.contactListBackUp != null) {
                                for (i in adapterContactsList!!.contactListBackUp!!) {
                                    if (i.contact?.contact_id == it.contact_id
                                    ) {
                                        isContactPresent = true
                                        break
                                    }
                                }
                            }
                            AppLog.d(
                                TAG,
                                "Contact Details == isContactPresent: $isContactPresent"
                            )
                            if (isContactPresent) {
                                context?.let { context ->
                                    contactViewModel.onItemClick(context,it)
                                }
                            }
                        }
                    }
                }
            }

            // The search is applied again because updateAdapter replaced the list. Without this,
            // new data would show unfiltered while the search box still holds text.
            if (contactViewModel.mutableSearchQuery.value != null &&
                contactViewModel.mutableSearchQuery.value?.isNotEmpty()== true
            ) {
                filterAdapter(contactViewModel.mutableSearchQuery.value!!)

                // if contact is selected and it's name is searched and is not present in list, show empty view
                if (isLargeDevice) {
                    // The pane is closed and the selection cleared when the query matches nothing
                    // or when the clicked contact is not among the matches.
                    val filterContactCount = adapterContactsList?.getFilteredContactsCount(contactViewModel.mutableSearchQuery.value!!)
                    if (filterContactCount == 0 ||
                        adapterContactsList?.isContactExistInFilter(contactViewModel.mutableSearchQuery.value!!,
                            contactViewModel.onContactClick.value) == false) {
                        showEmptyView()
                        adapterContactsList?.clearSelection()
                    }
                }
            }
        })
        // Sets the toolbar title to the book name. Device contacts is recognised by comparing the
        // title text with the device_contacts string; when permission is missing, loading is
        // deferred to onProcessComplete after the request.
        contactViewModel.addressBook.observe(viewLifecycleOwner, Observer { addressBookStub ->
            AppLog.d(TAG, "bindObservables() contactViewModel.addressBook.observe: $addressBookStub")
            toolbarBinding?.contacts?.tvTitle?.text = addressBookStub!!.name
            //If addressbook is mobile contacts, it will need read contact permission for accessing contacts
            if (toolbarBinding?.contacts?.tvTitle?.text!=null && toolbarBinding?.contacts?.tvTitle?.text!!.equals(getString(
                    R.string.device_contacts
                )
                )
            ) {
                if(!permissionUtils.isReadContactsGranted())
                    requestPermission()
                else fetchContacts(addressBookStub!!)
            }  else fetchContacts(addressBookStub!!)
        })
        contactViewModel.mutableSearchQuery.observe(viewLifecycleOwner, Observer{ s:String->
            filterAdapter(s)
        })
        // The index bar is shown only while the adapter has at least one item.
        adapterContactsList?.getDataChangeLiveData()?.observe(viewLifecycleOwner, Observer{
            adapterContactsList?.itemCount?.let { recyclerView.setIndexBarVisibility(it > 0) }
        })

        // Empties the search box; the view model's watcher then sees the text change.
        contactViewModel.mutableClearButtonClick.observe(viewLifecycleOwner, Observer{
            emptySearchView()
        })

        // A bundle from another screen sets launchMode and the calling number. Existing-contact
        // mode also switches to the remote digits contacts book, which triggers the address-book
        // observer and a reload.
        sharedContactViewModel.selectedContact.observe(viewLifecycleOwner, Observer {bundle->
            contactViewModel.launchMode = bundle.getInt("launch_mode_key")
            contactViewModel.callingNumber = bundle.getString("calling_number").toString()
            if (contactViewModel.launchMode == ContactsViewModel.MODE_EXISTING_CONTACT){
                val allDigitxContactsAddressBook = AddressBookStub(getString(R.string.digits_contacts),"remote")
                contactViewModel.setAddressBook(allDigitxContactsAddressBook)
            }
        }
        )
        // A null bundle is ignored. Details mode and existing-contact mode inflate the same tablet
        // graph with different start destinations and the same arguments, and calling setGraph
        // each time restarts the pane at that destination.
        contactViewModel.onSelectedContact.observe(viewLifecycleOwner, Observer { bundle: Bundle? ->
            if (bundle == null) return@Observer
            val callingNumber = bundle.getString("calling_number")
            val contactId = bundle.getString("contact_id")
            val contactPhotoUri = bundle.getParcelable<Uri>("contact_photo_uri")
            val contactPhotoModifiedTime = bundle.getString("contact_photo_modified_time")
            val launchMode = bundle.getInt("launch_mode_key")

            // Both panes are switched before the mode check, so this also happens in pick mode
            // just before the activity finishes.
            binding.defaultView?.visibility = View.GONE
            binding.detailContainer?.visibility = View.VISIBLE

            // 1260: contact details, 1262: contact editor, 1270: return the picked contact id to the caller
            if (launchMode == ContactsViewModel.MODE_CONTACT_DETAILS) {
                val detailsBundle: Bundle = bundleOf("contact_id" to contactId,
                    "calling_number" to callingNumber,
                    "launch_mode_key" to launchMode,
                    "contact_photo_uri" to contactPhotoUri,
                    "contact_photo_modified_time" to contactPhotoModifiedTime
                )
                // With no NavHostFragment in detailContainer, the details branch does nothing
                // beyond showing the container.
                val navHostFragment = childFragmentManager.findFragmentById(R.id.detailContainer) as NavHostFragment?
                if(navHostFragment!=null) {
                    val inflater = navHostFragment.navController.navInflater
                    val graph = inflater.inflate(R.navigation.nav_contacts_tablet)

                    graph.setStartDestination(R.id.fragmentContactDetails2)
                    navHostFragment.navController.setGraph(graph, detailsBundle)
                }
            }else if(launchMode == ContactsViewModel.MODE_EXISTING_CONTACT) {
                val detailsBundle: Bundle = bundleOf("contact_id" to contactId,
                    "calling_number" to callingNumber,
                    "launch_mode_key" to launchMode,
                    "contact_photo_uri" to contactPhotoUri,
                    "contact_photo_modified_time" to contactPhotoModifiedTime
                )
                val navHostFragment = childFragmentManager.findFragmentById(R.id.detailContainer) as NavHostFragment?
                if(navHostFragment!=null) {
                    val inflater = navHostFragment.navController.navInflater
                    val graph = inflater.inflate(R.navigation.nav_contacts_tablet)

                    graph.setStartDestination(R.id.fragmentUpsertContact2)
                    navHostFragment.navController.setGraph(graph,detailsBundle)
                }
            } else if (launchMode == ContactsViewModel.MODE_PICK_CONTACT){
                // Pick mode returns the chosen contact_id to the caller with RESULT_OK and
                // finishes the host activity.
                activity?.let{
                    val intent = Intent();
                    intent.putExtra("contact_id",contactId)
                    it.setResult(Activity.RESULT_OK, intent);
                    it.finish()
                }
            }
        })

        // Any new source posted by the view model starts a fetch for it.
        contactViewModel.contactSource.observe(viewLifecycleOwner, Observer{ contactSource->
            contactViewModel.fetchContacts(contactSource)
        })

        // Mirrors the view model's refresh flag onto the pull-to-refresh indicator.
        contactViewModel.isLogRefreshing.observe(viewLifecycleOwner, Observer { it: Boolean ->
            AppLog.d("ContactsViewModel", "deltaSync UI update called. ")
            binding.refreshLayout.isRefreshing = it
        })

        // The dialog is shown on the activity's fragment manager and only while the fragment is
        // attached.
        contactViewModel.showErrorDialog.observe(viewLifecycleOwner, { showDialog: Boolean? ->
            if (showDialog!!) {
                if (activity != null) {
                    displayInfoDialog(requireActivity().supportFragmentManager)
                }
            }
        })

        // Keeps the adapter's highlighted row in step with the contact most recently clicked.
        contactViewModel.onContactClick.observe(viewLifecycleOwner, { contact ->
            if (contact != null) {
                adapterContactsList?.manageSelection(contact)
            }
        })

        // Part of the tablet create flow: onOptionsItemSelected sets
        // navigateBackFromCreateContact, onActivityResult asks for the new id, and this observer
        // then opens the new contact's details.
        contactViewModel.newCreatedContact.observe(viewLifecycleOwner, { contact: DigitsContact ->
            if (contactViewModel.navigateBackFromCreateContact) {
                AppLog.d(TAG, "newCreatedContact : " + contact.toMaskedString(Logger.isDebugBuild()))
                binding.detailContainer?.visibility = View.VISIBLE
                binding.defaultView?.visibility = View.GONE

                context?.let { context -> contactViewModel.onItemClick(context,contact) }
            }
        })

        // After a create on a tablet, the first insertion scrolls to the new row and clears the
        // flag, so later insertions do not move the list.
        adapterContactsList?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                if (contactViewModel.navigateBackFromCreateContact) {
                    AppLog.d(TAG, "onItemRangeInserted:$positionStart itemCount:$itemCount")
                    recyclerView.scrollToPosition(positionStart)
                    contactViewModel.navigateBackFromCreateContact = false
                }
            }
        })

    }

    /**
     * Public so other code can also close the detail pane; it only swaps the visibility of the two
     * panes.
     */
    fun showEmptyView() {
        AppLog.d(TAG, "showEmptyView()")
        binding.defaultView?.visibility = View.VISIBLE
        binding.detailContainer?.visibility = View.GONE
    }

    private fun emptySearchView() {
        binding.searchView.setText("")
    }

    private fun setContacts(contactList: List<ContactWrapper>) {
        adapterContactsList?.updateAdapter(contactList)
    }

    /**
     * The search UI state follows the filter text: an empty string hides it and any other text
     * shows it.
     */
    private fun filterAdapter(filter: String) {
        AppLog.i(TAG, "filterAdapter() filter string : $filter")
        adapterContactsList?.getFilter()?.filter(filter)
        binding.setSearchVisible(filter.isNotEmpty())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment would not receive onCreateOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    /**
     * Does work only under DashboardActivity: it tints the overflow icon, makes the header open
     * the source popup, shows the current book name and replaces the toolbar menu.
     */
    private fun initToolbarInfo() {
        if (activity is DashboardActivity) {
            toolbarBinding = (activity as DashboardActivity).baseBinding
            toolbar = activity?.findViewById(R.id.toolbar)

            activity?.let {
                toolbar?.overflowIcon?.setColorFilter(ContextCompat.getColor(it,R.color.icon_default_color),PorterDuff.Mode.SRC_ATOP)
            }

            if (toolbarBinding?.contacts?.contactHeader != null) {
                toolbarBinding?.contacts?.contactHeader?.setOnClickListener(this)
            }

            val addressBook = contactViewModel.addressBook.value
            if (addressBook!=null && addressBook.name!=null) {
                toolbarBinding?.contacts?.tvTitle?.text=addressBook.name
            }
            // Clearing before inflating keeps repeated setup from adding duplicate contacts3x
            // items.
            toolbar?.menu?.clear()
            toolbar?.inflateMenu(R.menu.contacts3x)
            if(isLargeDevice) {
                // On tablets, toolbar menu clicks are routed straight into onOptionsItemSelected.
                toolbar?.let { it.onMenuClick { item ->
                    onOptionsItemSelected(item)
                } }
            }
        }
    }

    /**
     * The current title is passed on so the popup can highlight the selected book. A cached,
     * non-empty list opens at once; otherwise the list is requested and a one-shot observer opens
     * the popup when it arrives.
     */
    private fun getContactSources(context: Context) {
        val displayTitle = toolbarBinding?.contacts?.tvTitle?.text.toString()
        if (contactViewModel.contactSourcesList.value!=null && contactViewModel.contactSourcesList.value!!.isNotEmpty()) {
            contactViewModel.contactSourcesList.value?.let { showAccountsListPopUp(it, displayTitle) }
        }else {
            contactViewModel.getSourcesList(context)
            contactViewModel.contactSourcesList.observe(viewLifecycleOwner,ContactSourceObserver(displayTitle))
        }
    }

    /**
     * Removes itself on the first delivery, so each header tap without a cached list produces at
     * most one popup or refresh.
     */
    inner class ContactSourceObserver(private val contactSourceName: String):Observer<List<AddressBookStub>>{
        override fun onChanged(contactSourceList: List<AddressBookStub>) {
            contactViewModel.contactSourcesList.removeObserver(this)
            // If a popup is already open, its adapter is emptied and refilled instead of stacking
            // a second window.
            if(popupWindow!=null && adapterAddressBook!=null && popupWindow?.isShowing==true){
                adapterAddressBook!!.emptyAdapter()
                adapterAddressBook!!.updateAdapter(contactSourceList)
            }else {
                AppLog.d("ContactsViewModel", "accounts popup shown")
                showAccountsListPopUp(contactSourceList, contactSourceName)
            }
        }

    }

    override fun onClick(view: View?) {
        // Clicks with a null view or any other id fall through the when and do nothing.
        when (view?.id) {
            // The click listener is on the header inside the included title (id contact_header).
            R.id.contact_header -> {
                if (activity != null) {
                    showSourcePopUp = true
                    // Arms showSourcePopUp before loading sources so the popup is allowed to open.
                    getContactSources(requireActivity())
                }
            }
            R.id.iv_clear_search -> {
                // Clears both the visible text and the query held in the view model.
                binding.searchView.setText("")
                contactViewModel.emptySearchQuery()
            }
        }
    }

    private fun requestPermission(){
        // Does nothing when the requester has already been released in onDestroyView.
        mPermRequester?.requestPermissionWithRationale()
    }

    /**
     * Created in initPermission and released in onDestroyView with its callback cleared, so a
     * permission result arriving after the view is gone cannot reach this fragment.
     */
    private var mPermRequester: PermissionsRequester? = null
    private fun initPermission() {
        val reqTypeList: MutableList<Int> = ArrayList()
        // request type 4: read contacts
        reqTypeList.add(PermissionUtils.REQUEST_READ_CONTACTS)

        // Asks for read contacts only, with onProcessComplete as the completion callback.
        mPermRequester =
            createPermissionsRequest(reqTypeList as ArrayList<Int>, ::onProcessComplete, permissionUtils)
    }

    /**
     * Runs when the requester reports that a request type has finished. For read contacts it
     * reloads the current book and refreshes the contact details held by the messages repository.
     */
    fun onProcessComplete(aRequestType: Int) {
        AppLog.d(TAG, "onProcessComplete() aRequestType=$aRequestType")
        when (aRequestType) {
            PermissionUtils.REQUEST_READ_CONTACTS -> {
                // Read contacts request finished: reload the current address book
                val addressBook = contactViewModel.addressBook.value
                if (addressBook!=null) {
                    fetchContacts(addressBook)
                }
                messagesRepository.refreshContactDetails()
            }
        }
    }

    /**
     * Returns early unless the header was tapped. Otherwise it builds a new adapter and a
     * focusable popup anchored under the toolbar header, with the current book marked as selected.
     */
    private fun showAccountsListPopUp(addressBookList: List<AddressBookStub>, selectedAddressBookName: String) {
        if(!showSourcePopUp) return
        adapterAddressBook = AdapterAddressBook()
        val inflater = activity?.layoutInflater
        val layout: View? = inflater?.inflate(R.layout.layout_recycler_view, null)
        popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val recyclerView = layout?.findViewById<RecyclerView>(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapterAddressBook
        adapterAddressBook?.setAddressItemClickListener(object : AdapterAddressBook.ItemClickListener {
            // Picking a book closes the popup and sets it on the view model, which triggers the
            // address-book observer and a fetch. On tablets the open details and the selection are
            // cleared first, because they belong to the old book.
            override fun onItemClicked(addressBook: AddressBookStub) {
                if (isLargeDevice) {
                    binding.detailContainer?.visibility = View.GONE
                    binding.defaultView?.visibility = View.VISIBLE
                    adapterContactsList?.clearSelection()
                }
                popupWindow?.dismiss()
                contactViewModel.setAddressBook(addressBook)
            }
        })
        if (context != null) {
            adapterAddressBook?.updateAdapter(addressBookList)
            adapterAddressBook?.updateSelection(selectedAddressBookName)
        }
        val anchorView = toolbarBinding?.contacts?.contactHeader
        popupWindow?.showAsDropDown(anchorView)
    }

    /**
     * The menu is inflated here as well as in initToolbarInfo, and toolbar clicks are sent to
     * onOptionsItemSelected whenever the toolbar has been found.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.contacts3x, menu)
        toolbar?.let {
            it.onMenuClick { item: MenuItem ->
                onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Handles add contact, manage address books and view hidden contacts, and always returns the
     * superclass result. On tablets, the flags set here tell later callbacks to reopen the new
     * contact or to restore the selection on return.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.add_new_contact) {
            if (activity != null) {
                if (isLargeDevice) {
                    contactViewModel.navigateBackFromCreateContact = true
                }
                startActivityForResult(ActivityUpsertContact.getIntent(requireActivity()),CREATE_CONTACT)
            }
        } else if (id == R.id.manage_address_books) {
            AppLog.d(TAG, "Manage AddressBook clicked from OptionsMenu")
            if (activity != null) {
                val intent = Intent(activity, ContactSettingsActivity::class.java)
                startActivity(intent)
            }
        } else if (id == R.id.view_hidden_contacts) {
            AppLog.d(TAG, "view hidden contacts clicked from OptionsMenu")
            if (activity != null) {
                val fm = activity!!.fragmentManager
                // Pops the activity's back stack before navigating to the hidden contacts
                // destination.
                fm?.popBackStack()
                if (activity is DashboardActivity) {
                    if (isLargeDevice) {
                        contactViewModel.navigateBackFromHiddenContact = true
                    }
                    (activity as DashboardActivity).navigateToFragment(R.id.navigation_hidden_contacts)
                }
                KeyboardUtil.hideSoftKeyboard(requireActivity())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does nothing without a context. Linked accounts are loaded separately while the list is
     * emptied and the count set to 0; any other book is mapped to a contact source, and the view
     * model fetches that source.
     */
    private fun fetchContacts(addressBook: AddressBookStub) {
        AppLog.d(TAG, "fetchContacts() addressBook=$addressBook")
        if (context == null) return
        showHideToolbar(addressBook)
        if (contactViewModel.isItLinkedAccount(addressBook)) {
            addressBook.name?.let { contactViewModel.getLinkedAccounts(it) }
            adapterContactsList?.emptyAdapter()
            setContactCount(0)
        } else {
            val contactSource =contactViewModel.getContactSourceByAddressBook(context!!, addressBook)
            AppLog.d("ContactsViewModel-listing","fetchContacts() from fragment "+ addressBook.name)
            contactViewModel.fetchContacts(contactSource)
        }
    }

    private fun setContactCount(count:Int){
        // Shows the count through the contacts_sub_title format string, for example 42 contacts.
        toolbarBinding?.contacts?.tvSubTitle?.text = getString(R.string.contacts_sub_title,count)
    }

    /**
     * The subtitle is hidden only when the book name equals the all_contacts string; a null name
     * shows it.
     */
    private fun showHideToolbar(addressBook: AddressBookStub) {
        val allContacts = getString(R.string.all_contacts)
        if (addressBook.name!=null && addressBook.name!!.equals(allContacts)) {
            toolbarBinding?.contacts?.tvSubTitle?.visibility = View.GONE
        } else {
            toolbarBinding?.contacts?.tvSubTitle?.visibility = View.VISIBLE
        }
    }

    /**
     * The sort setting is checked first, since it may have changed on another screen. On a tablet
     * with a clicked contact and no create in progress, its details are reopened; in every other
     * case the default view is shown.
     */
    override fun onResume() {
        super.onResume()
        checkForSortOrderUpdate()
        if (isLargeDevice && contactViewModel.onContactClick.value != null && !contactViewModel.navigateBackFromCreateContact) {
            binding.detailContainer?.visibility = View.VISIBLE
            binding.defaultView?.visibility = View.GONE
            contactViewModel.onContactClick.value?.let { context?.let { context -> contactViewModel.onItemClick(context,it) }  }
        } else {
            binding.detailContainer?.visibility = View.GONE
            binding.defaultView?.visibility = View.VISIBLE
        }
    }

    /**
     * Only CREATE_CONTACT results are handled. For example, RESULT_OK with a non-empty
     * created_contact_id on a tablet with the flag set loads that contact, which feeds
     * newCreatedContact. A cancel, an empty id or a phone layout just clears the flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check which request we're responding to
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == CREATE_CONTACT){
                val contactId = data?.getStringExtra("created_contact_id")
                if (isLargeDevice && contactId?.isNotEmpty() == true && contactViewModel.navigateBackFromCreateContact) {
                    contactViewModel.getContactById(contactId)
                } else {
                    contactViewModel.navigateBackFromCreateContact = false
                }
            }
        }else{
            if(requestCode == CREATE_CONTACT) contactViewModel.navigateBackFromCreateContact = false
        }
    }
    /**
     * Unregisters the keyboard listener added in onCreateView and releases the permission
     * requester with its callback.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardUtil.removeKeyboardToggleListener(::onToggleSoftKeyboard)
        mPermRequester?.setProcessComplete(null)
        mPermRequester = null
    }

    /**
     * When settings and the view model disagree, the flag is flipped and the sort change is
     * marked. The current book is then reloaded, and the adapter is told to treat the next data as
     * a full load.
     */
    private fun checkForSortOrderUpdate() {
        if (isSortOrderUpdateNeeded()) {
            AppLog.d("ContactsViewModel", "sort order changed")
            contactViewModel.sortByFirstName = !contactViewModel.sortByFirstName
            contactViewModel.notifySortChange = true
            val addressBook = contactViewModel.addressBook.value
            if (addressBook!=null) {
                fetchContacts(addressBook)
            }
            adapterContactsList?.isItFullLoad = true
        }
    }

    /**
     * A missing setting defaults to the entry at index 2 of contact_sort_by_list. For example, a
     * stored value equal to that entry gives true; with sortByFirstName false, the two differ, so
     * an update is needed.
     */
    private fun isSortOrderUpdateNeeded(): Boolean {
        val viewSortByValue = contactsSettingViewModel.getContactSortByOption()?:resources.getStringArray(R.array.contact_sort_by_list)[2]
        val digitsSortByValue = resources.getStringArray(R.array.contact_sort_by_list)[2]
        val digitsViewSortByValue:Boolean = viewSortByValue == digitsSortByValue
        return contactViewModel.sortByFirstName != digitsViewSortByValue
    }

    /**
     * Acts only on a real change of keyboard state: the adapter's sections are rebuilt and the
     * index bar is recalculated and redrawn.
     */
    fun onToggleSoftKeyboard(isVisible: Boolean) {
        if (adapterContactsList?.isKeyboardOpened != isVisible) {
            adapterContactsList?.isKeyboardOpened = isVisible
            adapterContactsList?.getSections()
            recyclerView.updateSections()
            recyclerView.invalidate()
        }
    }

    /**
     * Sets the guard before launching, so a second call returns at once. The work runs in the
     * fragment's lifecycleScope, and the dialog cannot be cancelled; both buttons dismiss it and
     * reset the guard.
     */
    private fun displayInfoDialog(supportFragmentManager: FragmentManager) {
        if (errorDialogShown) return
        errorDialogShown = true
        lifecycleScope.launch {
            val customerCare = deviceConfig.getCustomerCareNumber()
            val title = getString(R.string.info_dialog_header)
            val posButton = getString(R.string.close)
            val body = getString(R.string.info_dialog_body,customerCare)
            // The model passes a null negative button label, so only the close button is supplied.
            val model = DeviceConfigMessagesModel(title,
                body,
                null,
                posButton,
                0, checkbox = false, allCaps = false
            )
            val alertDialogFragment = AlertDialogFragment.newInstance(model)
            alertDialogFragment.show(supportFragmentManager,"dialog")
            alertDialogFragment.isCancelable = false
            alertDialogFragment.setDialogClickListener(object : AlertDialogInterface {
                override fun onPositiveButtonClicked() {
                    alertDialogFragment.dismiss()
                    errorDialogShown = false
                }

                override fun onNegativeButtonClicked() {
                    alertDialogFragment.dismiss()
                    errorDialogShown = false
                }
            })
        }
    }

    companion object {
        /**
         * Log tag used by the AppLog calls in this fragment.
         */
        private const val TAG = "ContactsFragment"
    }
}
