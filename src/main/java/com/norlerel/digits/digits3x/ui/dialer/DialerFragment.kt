package com.norlerel.digits.digits3x.ui.dialer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.DialerFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallsFragment
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.number
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The dial pad DialerActivity shows. Keypad presses reach DialerViewModel, whose digits are put
 * into etInput at the cursor; contacts matching the typed number are listed under it. The call
 * button places an audio call from the selected line through Utils.initiateOutgoingCall, which
 * offers the third-call dialog when two calls are already up.
 */
@AndroidEntryPoint(Fragment::class)
class DialerFragment : Hilt_DialerFragment(), ContactsAdapter.OnItemClickListener {

    @Inject
    lateinit var messagesRepository: MessagesRepository

    @Inject
    lateinit var persistenceManager: PersistenceManager

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    // The activity's view model, so the line the activity selects is the one a call uses.
    private val viewModel: DialerViewModel by activityViewModels()
    private lateinit var binding: DialerFragmentBinding
    private lateinit var contactsAdapter: ContactsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialerFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contactsAdapter = ContactsAdapter(this)
        contactsAdapter.viewModel = viewModel
        binding.contactRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.contactRecyclerView.adapter = contactsAdapter
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onNumberChanged(s?.toString().orEmpty())
            }
        })
        binding.tvAddContact.setOnClickListener { addContact() }
        onNumberChanged("")
        // A number handed to the activity is shown once; after recreation etInput keeps its own.
        if (savedInstanceState == null) {
            arguments?.getString(KEY_NUMBER)?.let { setNumber(it) }
        }

        viewModel.dialedDigit.observe(viewLifecycleOwner) { digit -> digit?.let { insertDigits(it) } }
        viewModel.viewClickEvent.observe(viewLifecycleOwner) { event -> event?.let { onClickEvent(it) } }
        viewModel.contacts.observe(viewLifecycleOwner) { contacts ->
            contactsAdapter.updateAdapter(if (binding.etInput.length() == 0) emptyList() else contacts ?: emptyList())
        }
    }

    override fun onItemClick(item: DigitsContact) {
        setNumber(item.number(viewModel.searchText))
    }

    private fun onClickEvent(event: DialerViewModel.ClickEvent) {
        AppLog.d(TAG, "onClickEvent() $event")
        when (event) {
            DialerViewModel.ClickEvent.DELETE -> deleteFromInput()
            DialerViewModel.ClickEvent.DELETE_LONG_CLICK, DialerViewModel.ClickEvent.SEARCH_DELETE -> setNumber("")
            DialerViewModel.ClickEvent.AUDIO_CALL -> placeCall(false)
            DialerViewModel.ClickEvent.VIDEO_CALL -> placeCall(true)
            DialerViewModel.ClickEvent.VOICEMAIL -> startActivity(CallsFragment.getVoicemailsIntent(requireContext(), false))
            DialerViewModel.ClickEvent.MIC_SEARCH_CONTACT -> Unit
        }
    }

    private fun insertDigits(digits: String) {
        val input = binding.etInput
        val start = input.selectionStart.coerceAtLeast(0)
        val end = input.selectionEnd.coerceAtLeast(0)
        input.text?.replace(minOf(start, end), maxOf(start, end), digits)
    }

    // Removes the selection, or else the character before the cursor.
    private fun deleteFromInput() {
        val input = binding.etInput
        val text = input.text ?: return
        val start = minOf(input.selectionStart, input.selectionEnd).coerceAtLeast(0)
        val end = maxOf(input.selectionStart, input.selectionEnd).coerceAtLeast(0)
        if (start != end) {
            text.delete(start, end)
        } else if (start > 0) {
            text.delete(start - 1, start)
        }
    }

    private fun setNumber(number: String) {
        binding.etInput.setText(number)
        binding.etInput.setSelection(binding.etInput.length())
    }

    // An empty number hides the contact list and the add-contact link; otherwise matching
    // contacts are searched.
    private fun onNumberChanged(number: String) {
        viewModel.searchText = number
        val hasNumber = number.isNotEmpty()
        binding.tvAddContact.visibility = if (hasNumber) View.VISIBLE else View.GONE
        binding.containerContacts.visibility = if (hasNumber) View.VISIBLE else View.GONE
        if (hasNumber) {
            if (viewModel.isReadContactsGranted) {
                viewModel.loadMatchingContacts(number, true)
            }
        } else {
            contactsAdapter.updateAdapter(emptyList())
        }
    }

    private fun placeCall(isVideo: Boolean) {
        val number = Utils.removeSpecialCharacters(binding.etInput.text?.toString())
        if (number.isNullOrEmpty() || !Utils.isDialableNumber(number)) {
            AppLog.d(TAG, "placeCall() no dialable number")
            Toast.makeText(requireContext(), R.string.enter_valid_no, Toast.LENGTH_SHORT).show()
            return
        }
        if (!Utils.checkIfInternetAndShowError(connectivityUtils, requireActivity())) {
            return
        }
        Utils.initiateOutgoingCall(activity, number, isVideo, viewModel.getSelectedLineId())
    }

    private fun addContact() {
        val number = binding.etInput.text?.toString()
        if (number.isNullOrEmpty()) return
        startActivity(ActivityUpsertContact.getIntent(requireActivity(), null, number, NEW_CONTACT_LAUNCH_MODE))
    }

    companion object {
        private const val TAG = "DialerFragment"
        private const val KEY_NUMBER = "number"
        private const val NEW_CONTACT_LAUNCH_MODE = 1261

        fun newInstance(number: String?): DialerFragment {
            return DialerFragment().apply { arguments = bundleOf(KEY_NUMBER to number) }
        }
    }
}
