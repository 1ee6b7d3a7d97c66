/*
 * Shows the detail screen for one call log entry and the actions a user can take on its number:
 * call, message, create or share a contact, add the number to an existing contact, and share a
 * location. The view model's callLog LiveData drives everything: it sets the create/share label,
 * and loadCallLog uses it to fill the paged list, either from a paging stream for grouped logs or
 * with the single entry. Each action except contact creation first checks that the number is
 * valid. Calls go through the view model, which emits registered lines on activeLinesWithAction
 * for onActiveLineUpdate to dial. On tablets (isLargeDevice), message, share and location flows
 * hand off through the activity-scoped view models instead of starting new activities.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentCallLogDetailBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.permissions.ext.requestLocationPermission
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.SharedCallsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsActivity
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.SharedContactViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class CallLogDetailFragment(private val viewModelFactory: ViewModelProvider.Factory? = null) : Hilt_CallLogDetailFragment() {

    internal lateinit var viewModel: CallLogDetailViewModel
    internal lateinit var adapter: CallLogDetailItemAdapter // Declare the adapter
    private lateinit var binding: FragmentCallLogDetailBinding
    /**
     * Used only on tablets in shareContact, so the picker's result can be turned into in-place
     * navigation by registerForContactShareResult.
     */
    private var contactLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Kept so the previous paging observer can be detached before a new stream is observed in
     * loadAllCallLogs.
     */
    private var pagingObserver: Observer<PagingData<CallLog>>? = null
    /**
     * Read from the is_tablet resource in onCreateView, before loadCallLog and any click handler
     * use it.
     */
    internal var isLargeDevice: Boolean = false

    // Activity-scoped view models shared with other screens
    private val sharedViewModel: SharedCallsViewModel by activityViewModels()
    internal val dashboardViewModel: DashboardViewModel by activityViewModels()
    internal val sharedConversationViewModel: SharedConversationViewModel by activityViewModels()
    private val sharedContactViewModel: SharedContactViewModel by activityViewModels()

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils


    private var locationLauncher: ActivityResultLauncher<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use the supplied factory when there is one
        viewModel = if (viewModelFactory != null) {
            ViewModelProvider(this, viewModelFactory).get(CallLogDetailViewModel::class.java)
        } else {
            ViewModelProvider(this).get(CallLogDetailViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = FragmentCallLogDetailBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        // Must be set before onViewCreated runs loadCallLog, which decides whether to follow the
        // shared showCallDetail flag.
        isLargeDevice = requireContext().resources.getBoolean(R.bool.is_tablet)
        binding.callButton.setOnClickListener {
            makeCall()
        }
        binding.messageButton.setOnClickListener {
            sendMessage()
        }
        binding.createContactLabel.setOnClickListener {
            // One label serves two actions, chosen at click time: no name means the number is
            // unsaved, so it creates a contact; otherwise it shares the existing one.
            if (viewModel.callLog.value?.name.isNullOrEmpty()) {
                createContact()
            } else {
                shareContact()
            }
        }
        binding.callLogAddContactLabel.setOnClickListener {
            addToExistingContact()
        }
        // Both result launchers are registered here, before the fragment is started, as the
        // Activity Result API requires.
        locationLauncher = createActivityResultLauncher()
        registerForContactShareResult()
        binding.shareLocationLabel.setOnClickListener{
            shareLocation()
        }

        viewModel.callLog.observe(viewLifecycleOwner) { callLog ->
            // Update the create contact label dynamically based on the call log name
            binding.createContactLabel.let { textView ->
                if (callLog.name.isNullOrEmpty()) {
                    // Set "Create Contact" with its drawable start
                    textView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.create_contact_call_log_detail), null, null, null)
                    textView.text = resources.getString(R.string.create_contact)
                } else {
                    // Set "Share This Contact" with its drawable start
                    textView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.share_contact_call_detail), null, null, null)
                    textView.text = resources.getString(R.string.share_this_contact)
                }
            }
        }
        // Emits a pair of lines and an action code; onActiveLineUpdate ignores every code except
        // ACTION_MAKE_CALL.
        viewModel.activeLinesWithAction.observe(
            viewLifecycleOwner,
            ::onActiveLineUpdate
        )
        return binding.root
    }

    private fun shareContact(){
        AppLog.d(TAG, "shareContact()")
        lifecycleScope.launch {
            if (!checkIfValidNumber()) {
                return@launch
            }
            // On tablets the picker returns a result to contactLauncher with the number under
            // "contactUri"; on phones the picker starts with "recipient_number" and no result is
            // handled here.
            if(isLargeDevice){
                viewModel.callLog.value?.number?.let { number ->
                    val intent = Intent(context, ContactPickerActivity::class.java)
                    val bundle = bundleOf("contactUri" to number)
                    intent.putExtra("bundle", bundle)
                    contactLauncher?.launch(intent)
                }
            }
            else {
                val intent = Intent(context, ContactPickerActivity::class.java)
                intent.putExtra("recipient_number", viewModel.callLog.value?.number)
                startActivity(intent)
            }
        }
    }

    private fun shareLocation(){
        if (!checkIfValidNumber()) {
            return
        }
        requestLocationPermission { isLocationGranted ->
            if (isLocationGranted) {
                // The string becomes the picker's input, which the contract in
                // createActivityResultLauncher passes to CustomPlacePicker.build; a denied
                // permission does nothing.
                locationLauncher?.launch("${Utils.getMapKey(this.activity?.applicationContext)}")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = CallLogDetailItemAdapter() // Initialize the adapter
        binding.rvCallLogs.adapter = adapter // Set the adapter to RecyclerView

        // Runs after the adapter exists, because the callLog observer submits data to it straight
        // away.
        loadCallLog()

        // Refresh the header once prepend is no longer loading
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest reacts to every load-state change, so refreshHeader runs each time
            // prepend settles, not just on the first load.
            adapter.loadStateFlow.collectLatest { loadStates ->
                val firstStart = loadStates.source.prepend is LoadState.NotLoading
                if (firstStart) {
                    adapter.refreshHeader()
                }
            }
        }
    }

    private fun loadCallLog() {
        // Bind the call log and load its entries
        viewModel.callLog.observe(viewLifecycleOwner) { fullCallLog ->
            binding.callLog = fullCallLog
            // Forces every binding expression to re-evaluate against the new call log, not only
            // the ones marked dirty.
            binding.invalidateAll()
            
            AppLog.i(TAG, "loadCallLog() isGroupedLog=${viewModel.isGroupedLog}")
            
            if (viewModel.isGroupedLog) {
                loadAllCallLogs(fullCallLog)
            } else {
                // Not a grouped log, show only this one
                lifecycleScope.launch {
                    // PagingData.from wraps the one entry as a fixed list, so the same adapter
                    // serves grouped and single logs.
                    adapter.submitData(PagingData.from(listOf(fullCallLog)))
                }
            }
        }

        if (isLargeDevice) {
            // On tablets the detail visibility follows the shared flag; null emissions are
            // ignored.
            sharedViewModel.showCallDetail.observe(viewLifecycleOwner) { show ->
                show?.let {
                    binding.showDetail = it
                    binding.executePendingBindings()
                }
            }
        }
        // Set to true at once; on tablets a later value from showCallDetail, delivered once the
        // view lifecycle starts, replaces it.
        binding.showDetail = true
        binding.executePendingBindings()
    }

     private fun loadAllCallLogs(callLog: CallLog) {
         // Remove previous observer if present
         pagingObserver?.let { viewModel.allCallLogs?.removeObserver(it) }

         // Create a new observer
         pagingObserver = Observer<PagingData<CallLog>> { pagingData ->
             viewLifecycleOwner.lifecycleScope.launch {
                 // submitData suspends while the data is collected, so it runs in a coroutine; a
                 // newer submission cancels the earlier one.
                 adapter.submitData(pagingData)
             }
         }

         // Observe the new PagingData stream
         viewModel.getCallLogPaging(callLog)?.observe(viewLifecycleOwner, pagingObserver!!)
     }

    private fun makeCall() {
        AppLog.d(TAG, "makeCall() ")
        // Checks run in order: connectivity, then number validity, then permissions. activity!!
        // throws if the fragment is detached.
        if(!Utils.checkIfInternetAndShowError(connectivityUtils, activity!!)){
            return
        }
        if (!checkIfValidNumber()) {
            return
        }

        requestCallPermissions { isAllRequiredPermGranted ->
            if (isAllRequiredPermGranted)
                // No call is placed here; the view model answers through activeLinesWithAction,
                // which reaches initiateCall via onActiveLineUpdate.
                viewModel.fetchAllRegisterLine(CallLogDetailViewModel.ACTION_MAKE_CALL)
        }
    }

    /**
     * The Int carries the action that requested the lines, so only make-call requests dial.
     */
    internal fun onActiveLineUpdate(linesListWithAction: Pair<List<LinesEntity>, Int>) {
        AppLog.d(TAG, "onActiveLineUpdate()")
        if (linesListWithAction.second == CallLogDetailViewModel.ACTION_MAKE_CALL) {
            initiateCall(linesListWithAction.first)
        }
    }

    private fun initiateCall(linesList: List<LinesEntity>) {
        AppLog.d(TAG, "initiateCall()")
        viewModel.callLog.value?.let { callLog ->
            val number = callLog.number
            // trimEnd strips every trailing '>', so "12345>>" is dialled as "12345"; the call
            // log's lineId and the fetched lines go with it.
            Utils.initiateOutgoingCall(
                activity,
                number?.trimEnd('>'),
                false,
                callLog.lineId,
                selectedLines = linesList
            )
        }
    }


    private fun sendMessage() {
        AppLog.d(TAG, "sendMessage()")
        // The check runs inside the coroutine because getConversationId is called in the same
        // block.
        lifecycleScope.launch {
            if (!checkIfValidNumber()) {
                return@launch
            }

            val conversationId = viewModel.getConversationId()
            // Tablets set the conversation on the shared view model and switch the dashboard to
            // messages; phones open a ConversationActivity with the ID.
            if (isLargeDevice){
                sharedConversationViewModel.setConversationId(conversationId)
                dashboardViewModel.navigateToMessages()
            }
            else {
                val intent = Intent(context, ConversationActivity::class.java)
                intent.putExtra("conversation_id", conversationId)
                startActivity(intent) // Pass the ID to the activity
            }
        }
    }

    private fun createContact() {
        AppLog.d(TAG, "createContact()")
        // Does nothing if there is no call log, no attached activity or no number; a null ID tells
        // the editor to create a new contact.
        viewModel.callLog.value?.let { callLog ->
            activity?.let { activity ->
                callLog.number?.let {
                    startActivity(
                        ActivityUpsertContact.getIntent(
                            activity,
                            null, // No ID for new contact
                            it, // The number
                            ContactsViewModel.MODE_CREATE_WITH_DEFAULT
                        )
                    )
                }
            }
        }
    }

    private fun addToExistingContact() {
        AppLog.d(TAG, "addToExistingContact()")
        viewModel.callLog.value?.let { callLog ->
            val intent = Intent(context, ContactsActivity::class.java)
            // The contacts screen receives the mode and, under CALLING_NUMBER, the number to add.
            intent.putExtra("launch_mode_key", ContactsViewModel.MODE_EXISTING_CONTACT)
            intent.putExtra(CALLING_NUMBER, callLog.number)
            startActivity(intent)
        }
    }

    private fun createActivityResultLauncher(): ActivityResultLauncher<String> {
        // The custom contract takes the input string and returns a Place, or null when the picker
        // is cancelled or returns no data.
        return registerForActivityResult<String, Place?>(
            object : ActivityResultContract<String, Place?>() {
                override fun createIntent(
                    context: Context,
                    input: String
                ): Intent {
                    return CustomPlacePicker.build(requireActivity(), input)
                }

                override fun parseResult(
                    resultCode: Int,
                    intent: Intent?
                ): Place? {
                    val place = if (resultCode == Activity.RESULT_OK && intent != null) {
                        Autocomplete.getPlaceFromIntent(intent)
                    } else {
                        null
                    }

                    return place
                }
            }
        ) { place ->
            if (place != null) {
                lifecycleScope.launch {
                    // The conversation is opened first, then the location is sent; sending needs
                    // both lineId and number to be non-null.
                    val conversationId = viewModel.getConversationId()
                    if (isLargeDevice) {
                        sharedConversationViewModel.setConversationId(conversationId)
                        dashboardViewModel.navigateToMessages()
                    } else {
                        val intent = Intent(context, ConversationActivity::class.java)
                        intent.putExtra("conversation_id", conversationId)
                        startActivity(intent)
                    }

                    viewModel.callLog.value?.let { callLog ->
                        val lineId = callLog.lineId
                        val number = callLog.number
                        if (lineId != null && number != null) {
                            viewModel.shareLocationResponse(
                                place, lineId,
                                number, 0
                            )
                        }
                    }
                }
            }
        }
    }

    private fun registerForContactShareResult() {
        contactLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // A result that is not RESULT_OK or has no data changes nothing.
                    val data = result.data
                    data?.let {
                        // Defaults to 0 when the picker returns no conversation ID.
                        val conversationId = it.getIntExtra("conversation_id", 0)
                        sharedConversationViewModel.setConversationId(conversationId)
                        val bundle = it.getBundleExtra("bundle")
                        // Reads the same "contactUri" key that shareContact sends, and formats it
                        // before setting the recipient; a missing or non-string value is skipped.
                        val number = bundle?.get("contactUri") as? String
                        dashboardViewModel.navigateToMessages()
                        if(number!=null) {
                            val formattedNumber = Utils.formatReturnNumber(number)
                            sharedConversationViewModel.setRecipientNumber(formattedNumber)
                        }

                    }
                }
            }
    }
    /**
     * Shows a short toast on failure; every caller returns early when this is false.
     */
    private fun checkIfValidNumber(): Boolean {
        if (Utils.isInvalidNumber(viewModel.callLog.value?.number)) {
            Toast.makeText(
                activity,
                R.string.invalid_number_error,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    companion object {
        const val TAG = "CallLogDetailFragment"
        /**
         * CALLING_NUMBER is the extra key addToExistingContact uses for the number it sends to the
         * contacts screen.
         */
        const val LAUNCH_MODE = "launch_mode"
        const val CALLING_NUMBER = "calling_number"
    }
}
