/*
 * Shows one voicemail from the call log and offers actions on its number: play, call, message,
 * share location, and create or share a contact. All view models are activity-scoped, so observers
 * registered in onCreateView drive the screen. A voicemail id arriving on sharedModel loads the
 * voicemail; its getVoicemail update then fills the player and transcript and starts a participant
 * lookup. That lookup decides whether the contact button creates or shares. Placing a call takes
 * two steps: initiateCall asks for the registered lines tagged with ACTION_MAKE_CALL, and the
 * activeLinesWithAction observer dials only when that tag comes back. On tablets, results switch
 * the dashboard to its messages pane instead of opening ConversationActivity.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentCallsDetailBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.permissions.ext.requestLocationPermission
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.MediaPlayerView
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.VoicemailsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsActivity
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.upsert.ActivityUpsertContact
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.contactPicker.ContactPickerActivity
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.Flag
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

/**
 * Naming Fragment as the base lets the generated Hilt_CallDetailFragment superclass extend it;
 * Hilt performs field injection, including connectivityUtils, when the fragment attaches.
 */
@AndroidEntryPoint(Fragment::class)
class CallDetailFragment : Hilt_CallDetailFragment() {
    companion object {
        const val TAG = "CallDetailFragment"
        /**
         * These two keys are read from the Bundle posted on sharedModel.selectedVoicemailId.
         * EXTRA_CONTACT_URI carries a phone number to ContactPickerActivity and is read back from
         * its result bundle.
         */
        const val EXTRA_VOICEMAIL_LINE_ID_DETAIL = "voicemail_line_id"
        const val EXTRA_VOICEMAIL_ID_DETAIL = "voicemail_Id"
        const val EXTRA_CONTACT_URI = "contactUri"
    }

    private lateinit var binding: FragmentCallsDetailBinding
    /**
     * activityViewModels returns the instance owned by the host activity, so the loaded voicemail
     * and participant are shared with sibling fragments and outlive this fragment's view.
     */
    internal val callDetailViewModel: CallDetailViewModel by activityViewModels()
    private val voicemailsViewModel: VoicemailsViewModel by activityViewModels()
    /**
     * Both launchers stay null until onCreateView registers them; the ?.launch calls do nothing
     * while they are null.
     */
    private var locationLauncher: ActivityResultLauncher<String>? = null
    private var contactLauncher: ActivityResultLauncher<Intent>? = null
    private val sharedModel: SharedConversationViewModel by activityViewModels()
    private val dashboardViewModel: DashboardViewModel by activityViewModels()
    /**
     * This is the last player handed to setPlayer. stopPlayer pauses it, and setPlayer stops it
     * when a different voicemail takes over.
     */
    private var currentPlayingView: MediaPlayerView? = null
    /**
     * Read from R.bool.is_tablet; true routes navigation through the dashboard panes instead of
     * starting separate activities.
     */
    private var isLargeDevice = false
    /**
     * Becomes true once a voicemail id has been received, and stays true for this instance; from
     * then on each onResume re-signals a call log click.
     */
    private var isResumedCall = false

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentCallsDetailBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = callDetailViewModel
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        binding.isCallLogSelected = sharedModel.selectedCallLog
        binding.callLogAddContactLabel.setOnClickListener {
            addToExistingContact()
        }

        // The playing flag is cleared before loading, so a player marked playing for the previous
        // voicemail does not carry over. Missing keys yield null ids, which are passed on
        // unchanged.
        sharedModel.selectedVoicemailId.observe(
            viewLifecycleOwner, Observer { idBundle ->
                isResumedCall = true
                val lineId = idBundle.getString(EXTRA_VOICEMAIL_LINE_ID_DETAIL)
                val voicemailId = idBundle.getString(EXTRA_VOICEMAIL_ID_DETAIL)
                updatePlayerStatus(false)
                callDetailViewModel.getVoicemail(lineId, voicemailId)
            })

        // registerForActivityResult must be called before the fragment reaches STARTED, so both
        // launchers are created here during view creation.
        locationLauncher = createActivityResultLauncher()
        registerForContactShareResult()

        // One button serves two purposes. With no recipientContactName, for example an unknown
        // caller, it opens contact creation; when a name was found, it shares the contact instead.
        callDetailViewModel.onClickCreateContact.observe(viewLifecycleOwner, Observer {
            if (it) {
                if (callDetailViewModel.displayParticipant.value?.recipientContactName.isNullOrEmpty()) {
                    createContact()
                } else {
                    shareContact()
                }
            }
        })

        callDetailViewModel.onClickMessage.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Nothing happens while conversationThreadId has no value. Only the tablet branch
                // calls disableClickMessage after navigating.
                callDetailViewModel.conversationThreadId.value?.let { id ->
                    if (isLargeDevice) {
                        sharedModel.setConversationId(id)
                        dashboardViewModel.navigateToMessages()
                        callDetailViewModel.disableClickMessage()
                    } else {
                        val intent = Intent(context, ConversationActivity::class.java)
                        intent.putExtra("conversation_id", id)
                        startActivity(intent)
                    }
                }
            }
        })

        // On tablets the detail pane stays visible while another call log entry is picked, so each
        // selection pauses playback.
        if (isLargeDevice) {
            sharedModel.selectedCallLog.observe(viewLifecycleOwner, Observer {
                stopPlayer()
            })
        }

        binding.tvCall.setOnClickListener {
            AppLog.d(TAG, "Call button clicked")
            initiateCall()
        }

        binding.shareLocationLabel.setOnClickListener {
            // The map key from Utils.getMapKey becomes the mapKey argument of the contract's
            // createIntent in createActivityResultLauncher.
            requestLocationPermission { isLocationPermGranted ->
                if (isLocationPermGranted) {
                    locationLauncher?.launch(Utils.getMapKey(activity?.applicationContext))
                }
            }
        }

        // Null updates are ignored. The previous participant job is cancelled first, so a slow
        // lookup for an earlier voicemail cannot overwrite the current one. The lookup strips the
        // "tel:+" prefix, so "tel:+15551234567" becomes "15551234567".
        callDetailViewModel.getVoicemail.observe(viewLifecycleOwner, Observer {
            AppLog.d(TAG, "Voicemail.observer onUpdate() voicemail=$it")
            if (it != null) {
                stopPlayer()
                callDetailViewModel.displayVoicemail(it)
                callDetailViewModel.displayParticipantJob?.cancel()
                callDetailViewModel.displayParticipantJob = lifecycleScope.launch {
                    callDetailViewModel.displayParticipant(
                        it.returnNumber.replace("tel:+", ""),
                    )
                }
                binding.playerView.setFile(
                    it.getVoiceMailFile(it.fileName).absolutePath, it
                )
                // Both the transcript label and its scroll view are hidden together when
                // transcriptionText is empty.
                if (it.transcriptionText.isEmpty()) {
                    binding.transcriptLabel.visibility = View.GONE
                    binding.scrollView.visibility = View.GONE
                } else {
                    binding.transcriptLabel.visibility = View.VISIBLE
                    binding.scrollView.visibility = View.VISIBLE
                }
                binding.tvNumber.setContentDescription(Utils.getNumberDescription(it.returnNumber))
            }
        })

        // The icon and text follow the same empty-name test as onClickCreateContact, so the label
        // always matches what a click will do. invalidateAll forces the binding to re-evaluate its
        // expressions.
        callDetailViewModel.displayParticipant.observe(viewLifecycleOwner, Observer {
            if (it.recipientContactName.isNullOrEmpty()) {
                binding.createContactLabel.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.create_contact_call_log_detail),
                    null,
                    null,
                    null
                )
                binding.createContactLabel.text = resources.getString(R.string.create_contact)
            } else {
                binding.createContactLabel.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.share_contact_call_detail), null, null, null
                )
                binding.createContactLabel.text =
                    resources.getString(R.string.share_this_contact)
            }
            binding.invalidateAll()
        })

        // This fires for every line fetch; onActiveLineUpdate ignores any fetch whose action code
        // is not ACTION_MAKE_CALL.
        callDetailViewModel.activeLinesWithAction.observe(viewLifecycleOwner, Observer { linesListWithAction ->
            onActiveLineUpdate(linesListWithAction)
        })

        binding.playerView.setMediaCallBack(object : MediaPlayerView.MediaPlayerCallBack {
            override fun play(id: Long) {
                AppLog.d(TAG, "MediaPlayerView.MediaPlayerCallBack voicemail play()")
                // A voicemail with flag RECENT is reported as read once. Its flag is then set to
                // SEEN locally, so replaying it in the same session does not call
                // updatedReadStatus again.
                updatePlayerStatus(true)
                callDetailViewModel.getVoicemail.value?.let {
                    if (it.flag == Flag.RECENT.displayName) {
                        voicemailsViewModel.updatedReadStatus(it)
                        it.flag = Flag.SEEN.displayName
                    }
                }
            }

            override fun setPaused(isPaused: Boolean) {
                AppLog.d(TAG, "MediaPlayerView.MediaPlayerCallBack voicemail setPaused()")
                updatePlayerStatus(!isPaused)
            }

            override fun completed() {
                AppLog.d(TAG, "MediaPlayerView.MediaPlayerCallBack voicemail play completed()")
                updatePlayerStatus(false)
            }

            override fun onRetryDownload(voicemail: Voicemail?) {
                AppLog.d(TAG, "MediaPlayerView.MediaPlayerCallBack voicemail onRetryDownload()")
                voicemailsViewModel.displayVMerrorDialog("download_voicemail", voicemail)
            }

            override fun setPlayer(player: MediaPlayerView?): MediaPlayerView? {

                AppLog.d(TAG, "vMediaPlayerView.MediaPlayerCallBack voicemail setPlayer() player=$player")

                // Another view's playback is stopped only if it is still playing and has a
                // different voicemail id; re-selecting the same voicemail leaves it running.
                if (currentPlayingView?.isVMPlaying == true &&
                    currentPlayingView?.getvoicemailId() != player?.getvoicemailId()
                ) {
                    currentPlayingView?.stopPlayer()
                }

                // A null player leaves currentPlayingView unchanged, and that current view is
                // returned.
                if (player != null) {
                    currentPlayingView = player
                }
                return currentPlayingView
            }
        })

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Only a fragment that has received a voicemail id sets the call log click flag again when
        // it returns to the foreground.
        if (isResumedCall) {
            sharedModel.setCalllogOnClick(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here keeps voicemail audio from continuing after the fragment leaves the
        // foreground.
        stopPlayer()
    }

    private fun addToExistingContact() {
        // Without a loaded voicemail the click does nothing. The number comes from the participant
        // lookup and is null until that lookup has produced a value.
        if (callDetailViewModel.getVoicemail.value != null) {
            val intent = Intent(context, ContactsActivity::class.java)
            // Launch mode for adding the number to an existing contact
            intent.putExtra("launch_mode_key", ContactsViewModel.MODE_EXISTING_CONTACT)
            val number = callDetailViewModel.displayParticipant.value?.recipientNumber
            intent.putExtra("calling_number", number)
            startActivity(intent)
        }
    }

    private fun createActivityResultLauncher(): ActivityResultLauncher<String> {
        // The contract takes the map key as input. It yields a Place only on RESULT_OK with data,
        // and null on cancel or missing data.
        return registerForActivityResult(object : ActivityResultContract<String, Place?>() {
            override fun createIntent(context: Context, mapKey: String): Intent {
                return CustomPlacePicker.build(requireActivity(), mapKey)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Place? {
                return if (resultCode == Activity.RESULT_OK && intent != null) {
                    Autocomplete.getPlaceFromIntent(intent)
                } else {
                    null
                }
            }
        }) { place: Place? ->
            place?.let {
                if (isLargeDevice) {
                    callDetailViewModel.conversationThreadId.value?.let { id ->
                        sharedModel.setConversationId(id)
                        dashboardViewModel.navigateToMessages()
                    }
                } else {
                    val intent = Intent(context, ConversationActivity::class.java)
                    // Casting to Serializable? selects that putExtra overload and allows a null
                    // thread id.
                    intent.putExtra(
                        "conversation_id", callDetailViewModel.conversationThreadId.value as Serializable?
                    )
                    startActivity(intent)
                }
                callDetailViewModel.getVoicemail.value?.let { voicemail ->
                    callDetailViewModel.shareLocationResponse(
                        it, voicemail.msisdn, voicemail.returnNumber, 0
                    )
                }
            }
        }
    }

    private fun stopPlayer() {
        // This only pauses, and only when a player exists and reports playing; otherwise the call
        // does nothing.
        if (currentPlayingView?.isVMPlaying == true) {
            currentPlayingView?.pauseAudio()
        }
    }

    private fun createContact() {
        // A null voicemail or returnNumber skips the launch. The number is passed through
        // Utils.formatReturnNumber before it reaches the contact editor.
        callDetailViewModel.getVoicemail.value?.returnNumber?.let { normNumber ->

            startActivity(
                ActivityUpsertContact.getIntent(
                    requireContext(),
                    null,
                    Utils.formatReturnNumber(normNumber),
                    // Request code for creating a new contact
                    launchMode = ContactsViewModel.MODE_CREATE_WITH_DEFAULT,
                )
            )
        }
    }

    private fun shareContact() {
        lifecycleScope.launch {
            callDetailViewModel.getVoicemail.value?.let { voiceMail ->
                voiceMail.returnNumber?.let { normNumber ->
                    if (isLargeDevice) {
                        val intent = Intent(context, ContactPickerActivity::class.java)
                        val extrasBundle = Bundle()
                        extrasBundle.putString(EXTRA_CONTACT_URI, normNumber)
                        intent.putExtra("bundle", extrasBundle)
                        contactLauncher?.launch(intent)
                    } else {
                        val intent = Intent(context, ContactPickerActivity::class.java)
                        val recipientNumber = Utils.formatReturnNumber(normNumber)
                        intent.putExtra("recipient_number", recipientNumber)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun registerForContactShareResult() {
        // Results other than RESULT_OK, or without data, are ignored. The conversation id defaults
        // to 0 when the extra is missing. The recipient number is set only if the returned bundle
        // holds a String under EXTRA_CONTACT_URI.
        contactLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = result.data
                    data?.let {
                        sharedModel.setConversationId(
                            data.getIntExtra(
                                "conversation_id", 0
                            )
                        )
                        val bundleContact: Bundle? = data.getBundleExtra("bundle")
                        val selectedContact = bundleContact?.get(EXTRA_CONTACT_URI) as? String
                        dashboardViewModel.navigateToMessages()
                        selectedContact?.let {
                            sharedModel.setRecipientNumber(Utils.formatReturnNumber(selectedContact))
                        }
                    }
                }
            }
    }

    private fun initiateCall() {
        AppLog.d(TAG, "initiateCall()")

        // The call stops here if there is no connection; Utils.checkIfInternetAndShowError handles
        // the user-facing error.
        if (!Utils.checkIfInternetAndShowError(connectivityUtils, activity!!)) return

        // This only requests the lines. The call itself is placed later, when
        // activeLinesWithAction delivers them to onActiveLineUpdate.
        requestCallPermissions {
            if (it) {
                // 1000 is the request code that marks the line fetch as a call request
                callDetailViewModel.fetchAllRegisterLine(CallDetailViewModel.ACTION_MAKE_CALL)
            } else {
                AppLog.e(
                    TAG, "initiateCall() Can't initiate call. Call permissions not granted"
                )
            }
        }
    }

    /**
     * The pair holds the active lines and the request code of the line fetch.
     * A call is only started when the request code is the one used by initiateCall().
     **/
    internal fun onActiveLineUpdate(
        linesListWithAction: Pair<List<LinesEntity>, Int>
    ) {
        if (linesListWithAction.second == CallDetailViewModel.ACTION_MAKE_CALL) {
            initiateCall(linesListWithAction.first)
        }
    }

    /**
     * Dials the loaded voicemail's returnNumber from its msisdn over the fetched lines; if the
     * voicemail has been cleared in the meantime, only an error is logged.
     */
    private fun initiateCall(linesList: List<LinesEntity>) {
        val voicemail = callDetailViewModel.getVoicemail.value
        if (voicemail != null) {
            Utils.initiateOutgoingCall(
                activity, voicemail.returnNumber, false, voicemail.msisdn, linesList
            )
        } else {
            AppLog.e(
                TAG,
                "initiateCall() Can't initiate call. callDetailViewModel.getVoicemail.value is null"
            )
        }
    }

    private fun updatePlayerStatus(isplaying: Boolean) {
        callDetailViewModel.isVoicemailPlaying(isplaying)
        // On tablets the voicemail list's view model is updated too, so the list pane reflects the
        // same playing state.
        if (isLargeDevice) voicemailsViewModel.isVoicemailPlaying(isplaying)
    }
}
