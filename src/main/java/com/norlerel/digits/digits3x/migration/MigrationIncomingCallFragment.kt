/*
 * Shows the incoming-call screen: call details come from the fragment arguments and go to
 * IncomingCallViewModel, while a coroutine picks the caller name to display. It looks the number
 * up in contacts only when read-contacts permission is granted. It then falls back to the CNAM
 * argument and finally to a default label, and asks the hosting MigrationCallActivity to draw the
 * avatar. Click events from the view model drive the two exits: accepting navigates to the
 * connected-call destination with the call details, and rejecting finishes the activity.
 */
package com.norlerel.digits.digits3x.migration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.IncomingCallFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.CallNotifier
import com.norlerel.digits.digits3x.ui.calling.model.IncomingCallViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import javax.inject.Inject
import androidx.fragment.app.Fragment

/**
 * The fragment that displays incoming call Dialer screen with Accept and Reject actions.
 * The Accept and Reject clicks are reported by IncomingCallViewModel and handled here.
 */
@AndroidEntryPoint(Fragment::class)
class MigrationIncomingCallFragment: Hilt_MigrationIncomingCallFragment() {
    companion object {
        const val TAG = "MigrationIncomingCallFragment"

        /**
         * Argument keys read in onViewCreated; acceptCall reuses the number, CNAM and line-id keys
         * so the connected-call destination reads the same names, while the session id is only
         * read.
         */
        const val KEY_REMOTENUMBER = "remoteNumber"
        const val KEY_CNAM = "cnam"
        const val KEY_LINEID = "lineId"
        const val KEY_SESSIONID = "sessionId"

        fun newInstance() = MigrationIncomingCallFragment()
    }

    /**
     * Filled from the arguments in onViewCreated and null before then, so acceptCall forwards only
     * the values that were present.
     */
    var remoteNumber: String? = null
    var sessionID: String? = null
    var cnamDisplay: String? = null

    @Inject lateinit var permissionUtils: PermissionUtils
    @Inject lateinit var contactsSDK: ContactsSDK
    @Inject lateinit var notifier: CallNotifier

    private lateinit var binding: IncomingCallFragmentBinding
    private val viewModel by viewModels<IncomingCallViewModel>()
    private val contactsViewModel: ContactsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLog.d(TAG, "onCreateView()")

        binding = DataBindingUtil.inflate<IncomingCallFragmentBinding>(inflater, R.layout.incoming_call_fragment,
            container, false)
        // Lets LiveData bound in the layout refresh the views while this fragment is alive.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d(TAG,"onViewCreated()")

        // Read the call details from the fragment arguments
        binding.viewmodel = viewModel
        binding.contactsViewModel = contactsViewModel
        remoteNumber = arguments?.getString(KEY_REMOTENUMBER)
        // The view model gets the number only when the argument exists; otherwise its number stays
        // unset.
        remoteNumber?.let { viewModel.setRemoteNumber(it) }
        arguments?.getString(KEY_LINEID)?.let { viewModel.lineId = it }
        sessionID = arguments?.getString(KEY_SESSIONID)
        cnamDisplay = arguments?.getString(KEY_CNAM)

        var remoteContact: DigitsContact? = null
        // Scoped to the view lifecycle, so the contact lookup and avatar load are cancelled if the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Without the permission remoteContact stays null, so the CNAM or default name is used
            // instead.
            if(permissionUtils.isReadContactsGranted()) // Only when the number is available.
            {
                remoteContact = remoteNumber?.let {
                    val cList = contactsSDK.getContact(it).firstOrNull() // Flow collection stops after the first emission.
                    (cList?.data as List<DigitsContact>?)?.firstOrNull()
                }
            }
            var contactName: String? = null
            remoteContact?.let {
                // Name choice: first "Ana", last "Ruiz" gives "Ana Ruiz"; first only gives "Ana";
                // no first name but last "Ruiz" gives "Ruiz" even when a display name exists;
                // neither gives the display name. A contact with only a last name fails this check
                // and leaves contactName null.
                if(!remoteContact?.displayName.isNullOrEmpty() || !remoteContact?.firstName.isNullOrEmpty()) { //One of the names is available.
                    contactName = if (remoteContact?.firstName.isNullOrEmpty()) {
                        // Without a first name use the last name, else the display name
                        if (!remoteContact?.lastName.isNullOrEmpty())
                            remoteContact?.lastName
                        else
                            remoteContact?.displayName
                    } else {
                        if (remoteContact?.lastName.isNullOrEmpty()) "${remoteContact?.firstName}" else "${remoteContact?.firstName} ${remoteContact?.lastName}"
                    }

                    contactName?.let{
                        viewModel.setRemoteName(it)
                    }
                }
            }

            // Fallback order when no contact name was built: the CNAM argument if non-empty, else
            // the default callee string.
            if(contactName == null) { // Name is not available.
                if (cnamDisplay.isNullOrEmpty()) {
                    viewModel.setRemoteName(getString(R.string.callee_default_name))
                } else {
                    cnamDisplay?.let { viewModel.setRemoteName(it) }
                }
            }

            // The avatar is drawn by the host activity, so this fragment must be hosted by
            // MigrationCallActivity or the cast throws.
            remoteContact?.contactPicFileName?.let {
                //Load pic only if the file name is available
                if(!it.isNullOrEmpty())
                    (activity as MigrationCallActivity).renderAvatar(binding.root.findViewById<ImageView>(R.id.ivPic), it)
            }
        }

        context?.let {
            val accessibilityString = it.getString(R.string.accessibility_incomingcall)
            // When the current name equals the localized "unknown" string, ignoring case, the
            // announcement speaks the number instead; the name is read at this moment, not after
            // the contact lookup finishes.
            val displayName = if ((viewModel.remoteName.value?.equals(it.getString(R.string.unknown), ignoreCase = true)) == true) {
                viewModel.remoteNumber.value
            } else viewModel.remoteName.value
            val readOutMesssage = String.format(accessibilityString, displayName)
            Utils.readOutData(it, readOutMesssage)
        }

        // Observe the viewClickEvent and invoke the corresponding op
        viewModel.viewClickEvent.observe(viewLifecycleOwner) {
            when (it) {
                IncomingCallViewModel.ClickEvent.ACCEPT -> acceptCall()
                IncomingCallViewModel.ClickEvent.REJECT -> rejectCall()
                IncomingCallViewModel.ClickEvent.ACCEPT_BT -> acceptCall()
                else -> {}
            }
        }
    }

    fun acceptCall() {
        AppLog.d(TAG, "acceptCall()")

        // Only non-null values are put in the bundle, so the destination must handle missing keys.
        val bundle = Bundle()
        remoteNumber?.let { bundle.putString(KEY_REMOTENUMBER, it) }
        cnamDisplay?.let { bundle.putString(KEY_CNAM, it) }
        viewModel.lineId?.let { bundle.putString(KEY_LINEID, it) }
        findNavController().navigate(R.id.call_connected_destination, bundle)
    }

    fun rejectCall() {
        AppLog.d(TAG, "rejectCall()")
        // Ending the incoming call here only finishes the host activity; no other reject step runs
        // in this method.
        activity?.finish()
    }
}
