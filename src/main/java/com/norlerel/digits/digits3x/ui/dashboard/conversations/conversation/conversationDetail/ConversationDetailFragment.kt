/*
 * Shows one conversation's participants and lets the user go from a participant to contact
 * details, contact creation, messaging or calling. A thread id arrives through the activity-scoped
 * shared conversation model and is copied into the fragment's own view model, which then loads the
 * data. Launched activities report back by writing a conversation id to that shared model and
 * navigating up. Both messaging and calling go through a line chooser built from the view model's
 * active lines. On large devices, several actions stay inside the navigation graph instead of
 * starting a new activity.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentConversationDetailBinding
import com.norlerel.digits.digits3x.databinding.LayoutAddContactsDialogBinding
import com.norlerel.digits.digits3x.databinding.LayoutTextRecyclerViewBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsActivity
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.SharedContactViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.ActivityContactDetails
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.AdapterLines
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationDetailAdapter
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class ConversationDetailFragment : Hilt_ConversationDetailFragment(), Toolbar.OnMenuItemClickListener,
    ConversationDetailAdapter.ConvDetailItemClickListener {

    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    internal lateinit var binding: FragmentConversationDetailBinding
    /**
     * Fragment-scoped, so the thread id and loaded data belong to this screen only.
     */
    val viewModel: ConversationDetailViewModel by viewModels()
    private val sharedContactViewModel: SharedContactViewModel by activityViewModels()
    private val dashboardViewModel: DashboardViewModel by activityViewModels()
    /**
     * Assigned by registerForContactDetailResult during onCreateView; while it is null, the
     * safe-call launch in onItemClicked does nothing.
     */
    private var contactLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Read in onCreate; when true, several handlers take the tablet path of navigateUp and
     * shared-model updates instead of starting activities.
     */
    private var isLargeDevice: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * Activity-scoped, so writing a conversation id here is how this screen tells other screens of
     * the same activity which conversation to show.
     */
    internal val sharedModel: SharedConversationViewModel by activityViewModels()

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires; only onAddParticipants launches it, and only on large devices.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                // Handle the Intent
                val threadId = intent?.getIntExtra("conversation_id", viewModel.threadId)
                AppLog.d(TAG, "onActivityResult() threadId $threadId")
                threadId?.let {
                    sharedModel.setConversationId(threadId)
                    findNavController().navigateUp()
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentConversationDetailBinding.inflate(inflater, container, false)
        // The data-binding layout routes participant row clicks to this fragment's
        // ConvDetailItemClickListener methods.
        binding.itemCLickListener = this

        sharedModel.selectedConversation.observe(
            viewLifecycleOwner, this::onConversationSelected
        )

        // If new conversation, navigate up
        sharedModel.newConversation.observe(viewLifecycleOwner) {
            // A new-conversation signal closes this detail screen.
            if (it) {
                findNavController().navigateUp()
            }
        }

        // setup menu item click listener
        binding.toolbar.setOnMenuItemClickListener(this)

        // Bound LiveData in the layout only updates once a lifecycle owner is set.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewmodel = viewModel

        viewModel.addParticipants.observe(
            viewLifecycleOwner, this::onAddParticipants
        )

        viewModel.errorMessage.observe(
            viewLifecycleOwner, this::onErrorMessage
        )

        // Prepares contactLauncher before any participant click can use it.
        registerForContactDetailResult()

        return binding.root
    }
    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    @Inject
    lateinit var permissionUtils: PermissionUtils

    @Inject
    lateinit var persistenceManager: PersistenceManager

    /**
     * Null ids are ignored; the id is stored before loadData so that the load reads the new
     * thread.
     */
    private fun onConversationSelected(threadId: Int?) {
        threadId?.let {
            viewModel.threadId = it
            viewModel.loadData()
        }
    }

    /**
     * A participant with a contact name opens contact details only when contactId is also known,
     * and the result returns through registerForContactDetailResult. A named participant without a
     * contactId does nothing. An unnamed participant gets a bottom sheet offering to add the
     * number to an existing contact or to create a new contact.
     */
    override fun onItemClicked(participantsEntity: ParticipantsEntity) {
        val contactName = participantsEntity.recipientContactName
        if (!contactName.isNullOrEmpty()) {
            val contactId = participantsEntity.contactId
            if (contactId != null) {
                Intent(context, ActivityContactDetails::class.java).apply {
                    putExtra("contact_id", contactId)
                    contactLauncher?.launch(this)
                }
            }
        } else {
            context?.let {
                val dialog = BottomSheetDialog(it, R.style.SheetDialog)
                LayoutAddContactsDialogBinding.inflate(layoutInflater, null, false).apply {
                    updateContact.setOnClickListener {
                        Intent(this@ConversationDetailFragment.activity, ContactsActivity::class.java).apply {
                            // Opens the contacts screen in existing-contact mode with the
                            // participant's number, so the number can be attached to a contact
                            // already saved.
                            putExtra("launch_mode_key", ContactsViewModel.MODE_EXISTING_CONTACT)
                            putExtra("calling_number", participantsEntity.recipientNumber)
                            startActivity(this)
                            dialog.dismiss()
                        }
                    }
                    createNewContact.setOnClickListener {
                        // When the number is null, nothing is started, but the sheet still closes.
                        participantsEntity.recipientNumber?.let { number ->
                            this@ConversationDetailFragment.activity?.also { activity ->
                                startActivity(
                                    ActivityUpsertContact.getIntent(activity, callNumber = number,
                                        launchMode = ContactsViewModel.MODE_CREATE_WITH_DEFAULT)
                                )
                            }
                        }
                        dialog.dismiss()
                    }
                    dialog.setCancelable(true)
                    dialog.setContentView(this.root)
                    // STATE_EXPANDED opens the sheet fully instead of at its peek height.
                    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    dialog.show()
                }
            }
        }
    }

    /**
     * Participants without a number are ignored. On large devices, the chosen line and number are
     * resolved to a conversation id, published to the shared model, and the screen navigates up.
     * On other devices, sendMessage opens ConversationActivity.
     */
    override fun onSendMessage(participantsEntity: ParticipantsEntity) {
        AppLog.d(TAG, "onSendMessage recipient: ${participantsEntity.recipientNumber}")
        AppLog.i(TAG, "onSendMessage recipient")
        participantsEntity.recipientNumber?.let { recipientNumber ->
            if (isLargeDevice) {
                showLineChooserDialog(recipientNumber, R.string.line_dialog_msg_info, block = { lineId, _ ->
                    lifecycleScope.launch {
                        val conversationId = viewModel.getConversationId(lineId, recipientNumber)
                        AppLog.d(TAG, "onSendMessage conversationId: $conversationId")
                        AppLog.i(TAG, "onSendMessage conversationId returned from lineId and number")
                        sharedModel.setConversationId(conversationId)
                        findNavController().navigateUp()
                    }
                })
            } else {
                showLineChooserDialog(recipientNumber,  R.string.line_dialog_msg_info, block = this::sendMessage)
            }
        }
    }

    /**
     * Resolves the conversation id on Dispatchers.IO, then starts ConversationActivity for it; a
     * null context skips the start.
     */
    fun sendMessage(lineId: String, recipientNumber: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            AppLog.d(TAG, "onSendMessage recipientNumber: $recipientNumber")
            val conversationId = viewModel.getConversationId(lineId, recipientNumber)
            AppLog.d(TAG, "onSendMessage conversationId: $conversationId")
            context?.let {
                ConversationActivity.createIntent(
                    it,
                    conversationId
                ).also { intent -> context?.startActivity(intent) }
            }
        }
    }

    /**
     * Uses the same chooser as messaging but with the call title, ending in the private
     * initiateCall(lineId, number).
     */
    override fun initiateCall(number: String) {
        showLineChooserDialog(number, R.string.line_dialog_call_info, block = this::initiateCall)
    }

    /**
     * Returns silently while active lines are still null (not loaded). An empty list or a blank
     * number shows a no-lines toast. With exactly one line it is used with no dialog, e.g. [A]
     * gives block(A.msisdn, number). With two or more, the dialog lists all but the first, e.g.
     * [A, B, C] shows B and C.
     */
    private fun showLineChooserDialog(number: String?, title: Int, block: (lineId: String, number: String) -> Unit) {
        AppLog.d(TAG, "initiateCall: number: $number")
        val activeLines = viewModel.activeLines.value ?: return

        if (activeLines.isNotEmpty() && !number.isNullOrBlank()) {
            if (activeLines.size == 1) {
                block(activeLines[0].msisdn, number)
            } else {
                // skip the first active line
                val copyTreeList = activeLines.drop(1)
                val binding1 = LayoutTextRecyclerViewBinding.inflate(layoutInflater, null, false)
                val adapter = AdapterLines()
                binding1.rv.adapter = adapter
                adapter.updateAdapter(copyTreeList)
                val dialogFragment =
                    DialogFragment.Builder().setTitle(title)
                        .setView(binding1.root)
                        .create()
                dialogFragment.isCancelable = true
                // The listener is set after the dialog exists so that a click can run block and
                // then dismiss it.
                adapter.listener = object : AdapterLines.Listener {
                    override fun onItemClicked(linesEntity: LinesEntity) {
                        val lineId = linesEntity.msisdn
                        block(lineId, number)
                        dialogFragment.dismiss()
                    }
                }
                // Using childFragmentManager ties the dialog to this fragment's lifecycle.
                dialogFragment.show(childFragmentManager, "DialogFragment")
            }
        } else {
            Toast.makeText(context, R.string.dialer_no_lines, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * An empty line id shows the no-lines toast. Otherwise the call continues only when
     * Utils.checkIfInternetAndShowError returns true, then asks for call permissions. A denial is
     * only logged.
     */
    private fun initiateCall(lineId: String, number: String?) {
        AppLog.d(TAG, "initiateCall: lineId: $lineId, number: $number")
        if (lineId.isEmpty()) {
            Toast.makeText(context, R.string.dialer_no_lines, Toast.LENGTH_SHORT).show()
            return
        }
        if (Utils.checkIfInternetAndShowError(connectivityUtils, requireActivity()))
            this.requestCallPermissions { granted ->
                if (granted) {
                    Utils.initiateOutgoingCall(
                        activity,
                        number,
                        false,
                        lineId,
                        viewModel.activeLines.value
                    )
                } else {
                    AppLog.e(
                        TAG,
                        "initiateCall() Can't initiate call. Microphone or Phone permissions not granted"
                    )
                }
            }
    }

    /**
     * Overload that takes an explicit line list and hands the whole LinesEntity to block. Unlike
     * the number-based chooser, it lists every line with none dropped and does no single-line
     * shortcut; a null list gives an empty dialog.
     */
    private fun showLineChooserDialog(activeLines: List<LinesEntity>?, title: Int, block: (item: LinesEntity) -> Unit) {
        val binding1 = LayoutTextRecyclerViewBinding.inflate(layoutInflater, null, false)
        val adapter = AdapterLines()
        binding1.rv.adapter = adapter
        activeLines?.let { adapter.updateAdapter(it) }
        val dialogFragment =
            DialogFragment.Builder().setTitle(title)
                .setView(binding1.root)
                .create()
        dialogFragment.isCancelable = true
        adapter.listener = object : AdapterLines.Listener {
            override fun onItemClicked(linesEntity: LinesEntity) {
                block(linesEntity)
                dialogFragment.dismiss()
            }
        }
        dialogFragment.show(childFragmentManager, "DialogFragment")
    }

    /**
     * Sends the current conversation's line id (null until the conversation loads) and the
     * existing participant numbers to the picker. On large devices it flags the shared model and
     * launches for a result, so startForResult receives the conversation id. Otherwise it starts
     * the picker plainly and gets no result back.
     */
    private fun onAddParticipants(participants: Array<String>) {
        val intent = Intent(activity, ContactPickerActivity::class.java)
        intent.putExtra("lineId", viewModel.conversationEntity.value?.lineId)
        intent.putStringArrayListExtra("participants", participants.toCollection(ArrayList()))
        if (isLargeDevice) {
            sharedModel.setIsAddParticipantToConversation(true)
            startForResult.launch(intent)
        } else {
            activity?.startActivity(intent)
        }
    }

    /**
     * The first element is a string resource id and any remaining elements become format
     * arguments. For example, [id, "Bob"] gives getString(id, "Bob"), and [id] gives
     * getString(id). A first element that is not an Int shows nothing.
     */
    private fun onErrorMessage(arguments: Array<Any?>) {
        (arguments.first() as? Int)?.let { id ->
            val message = arguments.takeIf { it.size > 1 }
                ?.let { getString(id, *it.copyOfRange(1, it.size)) } ?: getString(id)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Home and back items pop the navigation graph on tablets and hand off to the activity's back
     * handling on phones. Any other item goes to onOptionsItemSelected, whose result is returned.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home, R.id.navigate_back -> {
                if (isLargeDevice) findNavController().navigateUp() else activity?.onBackPressed()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * On RESULT_OK with data, it navigates up and publishes the conversation id, which is 0 when
     * the extra is missing. If the returned bundle holds a contactUri string, the number formatted
     * by Utils.formatReturnNumber is published as the recipient.
     */
    private fun registerForContactDetailResult() {
        contactLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { intent ->
                    findNavController().navigateUp()
                    sharedModel.setConversationId(intent.getIntExtra("conversation_id", 0))
                    (intent.getBundleExtra("bundle")?.get("contactUri") as? String)?.let {
                        sharedModel.setRecipientNumber(Utils.formatReturnNumber(it))
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ConversationDetailFragment"
    }
}
