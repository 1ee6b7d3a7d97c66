/*
 * Shows the connected-call screen inside MigrationCallActivity. Call details arrive as arguments
 * and are pushed into a ConnectedCallViewModel shared with the host activity. A coroutine tied to
 * the view's lifecycle looks up the remote contact, when contacts permission is granted, and picks
 * the name and photo to show. Any value emitted by endCall finishes the host activity. The host's
 * action timeout is started when the view is created and removed in onDestroy, so the host must be
 * a MigrationCallActivity.
 */
package com.norlerel.digits.digits3x.migration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MigrationConnectedCallFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.CallNotifier
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel
import com.norlerel.digits.digits3x.ui.calling.model.ConnectedCallViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class MigrationConnectedCallFragment : Hilt_MigrationConnectedCallFragment() {

    companion object {
        fun newInstance() = MigrationConnectedCallFragment()

        const val TAG = "MigrationConnectedCallFragment"
        const val KEY_CNAM = "cnam"
        const val KEY_LINEID = "lineId"
        const val KEY_REMOTENUMBER = "remoteNumber"
    }

    /**
     * Activity-scoped, so line and call state survive this fragment and are shared with the host.
     * The banner and contacts view models are scoped to this fragment.
     */
    private val viewModel: ConnectedCallViewModel by activityViewModels()
    private val bannerViewModel: BaseBannerViewModel by viewModels()
    private val contactsViewModel: ContactsViewModel by viewModels()
    private lateinit var binding: MigrationConnectedCallFragmentBinding

    @Inject
    lateinit var persistenceManager: PersistenceManager

    @Inject
    lateinit var notifier: CallNotifier

    @Inject
    lateinit var contactsSDK: ContactsSDK

    @Inject
    lateinit var permissionUtils: PermissionUtils

    var isFromCallBanner = false
    var cnamDisplay: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.migration_connected_call_fragment, container, false
        )
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel
        binding.contactsViewModel = contactsViewModel
        viewModel.registerCallbannerCallback(bannerViewModel)
        AppLog.d(TAG, "arguments : ${LoggingMaskUtil.maskText("$arguments", Logger.isDebugBuild())}")
        arguments?.getString(KEY_LINEID)?.let {
            // Runs on the IO dispatcher alongside the rest of onCreateView, so the setters below
            // are not guaranteed to run after initLine finishes.
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.initLine(lineId = it)
            }
        }

        // Observed with the view's lifecycle owner, so a recreated view does not leave a duplicate
        // observer behind.
        viewModel.endCall.observe(viewLifecycleOwner) { onEndCallButton(it) }
        if (binding.hasPendingBindings()) {
            binding.executePendingBindings()
        }
        // This key is a literal rather than a companion constant, and it defaults to false when it
        // is absent.
        isFromCallBanner = arguments?.getBoolean("callbanner") ?: false
        viewModel.updateCallScreen(isFromCallBanner)
        arguments?.getString(KEY_REMOTENUMBER)?.let { viewModel.setRemoteNumber(it) }
        cnamDisplay = arguments?.getString(KEY_CNAM)

        var remoteContact: DigitsContact? = null
        // remoteContact stays null if permission is denied, no number was passed, or the lookup
        // returns nothing. In that case the block at the end falls back to the CNAM or the default
        // name.
        viewLifecycleOwner.lifecycleScope.launch {
            if (permissionUtils.isReadContactsGranted()){
                arguments?.getString(KEY_REMOTENUMBER)?.let { number ->
                    val result = contactsSDK.getContact(number).firstOrNull()
                    // Only the first matching contact is used.
                    remoteContact = result?.data?.get(0)
                    contactsViewModel.refreshTokenWhenRequired(result)
                }
            }

            viewModel.setRemoteContact(remoteContact)

            remoteContact?.let {
                // Name choice, for example: display "Sam" with no first or last name gives "Sam";
                // last name "Lee" alone gives "Lee"; "Ana" gives "Ana"; "Ana" plus "Lee" gives
                // "Ana Lee". If both the display and first names are empty, the CNAM or the
                // default name is used, even when a last name exists.
                if (!(it.displayName.isNullOrEmpty() && it.firstName.isNullOrEmpty())) {
                    if (it.firstName.isNullOrEmpty() && it.lastName.isNullOrEmpty()) {
                        it.displayName?.let { displayNameNullSafe ->
                            viewModel.setRemoteName(displayNameNullSafe)
                        }
                    } else if (it.firstName.isNullOrEmpty()) {
                        // lastName is non-empty here, because the branch above handled the case
                        // where both first and last names are empty.
                        viewModel.setRemoteName(it.lastName)
                    } else {
                        viewModel.setRemoteName(if (it.lastName.isNullOrEmpty()) "${it.firstName}" else "${it.firstName} ${it.lastName}")
                    }
                } else {
                    if (cnamDisplay.isNullOrEmpty()) {
                        viewModel.setRemoteName(getString(R.string.callee_default_name))
                    } else {
                        viewModel.setRemoteName(cnamDisplay!!)
                    }
                }
                // The photo is set only for a non-empty URI string, so a previously set picture is
                // otherwise left unchanged.
                it.photoUri?.toString()?.let { photoUriNullSafe ->
                    if (photoUriNullSafe.isNotEmpty()) {
                        viewModel.setRemotePic(photoUriNullSafe)
                    }
                }
            }
            if (remoteContact == null) {
                if (cnamDisplay.isNullOrEmpty()) {
                    viewModel.setRemoteName(getString(R.string.callee_default_name))
                } else {
                    viewModel.setRemoteName(cnamDisplay!!)
                }
            }
        }
        (activity as MigrationCallActivity).startActionTimeout()
        notifier.stopPlayingRingtone()
        return binding.root
    }

    /**
     * The flag is only logged, and both true and false close the screen.
     */
    internal fun onEndCallButton(isEndButton: Boolean) {
        AppLog.d(TAG, "onEndCallButton isEndButton: $isEndButton")
        activity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "onDestroy()")
        (activity as MigrationCallActivity).removeActionTimeout()
    }

}
