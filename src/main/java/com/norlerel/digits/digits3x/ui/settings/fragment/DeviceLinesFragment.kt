/*
 * Shows the settings screen for one line, chosen by a line id that newInstance stores in the
 * fragment arguments. onCreateView reads that id, binds a per-fragment view model and two
 * activity-scoped view models to the layout, and observes their LiveData. Each event is routed
 * onward: unregistration finishes the activity, a ringtone click opens the system ringtone picker,
 * row clicks go to the shared view model or line management, and a flag shows an info dialog. The
 * picker result is saved through PersistenceManager under the same lineId, so lineId must be set
 * before any of these callbacks run.
 */
package com.norlerel.digits.digits3x.ui.settings.fragment

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.databinding.FragmentDeviceLinesBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.base.BaseBannerViewModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.lineActivation.RegistrationUiEventsHandler
import com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel
import com.norlerel.digits.digits3x.ui.settings.model.DeviceLinesViewModel.DeviceLineClickEvents
import com.norlerel.digits.digits3x.ui.settings.model.SharedDeviceLinesViewModel
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.fragment.app.Fragment

@AndroidEntryPoint(Fragment::class)
class DeviceLinesFragment : Hilt_DeviceLinesFragment() {

    private lateinit var binding: FragmentDeviceLinesBinding

    internal val viewModel: DeviceLinesViewModel by viewModels()
    private val sharedViewModel: SharedDeviceLinesViewModel by activityViewModels()
    private val bannerViewModel: BaseBannerViewModel by activityViewModels()
    /**
     * Set only in onCreateView. onViewCreated, the picker result callback and the line permission
     * branch all read it, so touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var lineId: String

    @Inject
    lateinit var persistenceManager: PersistenceManager

    @Inject
    lateinit var regUiEventHandler: RegistrationUiEventsHandler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLog.d(TAG, "onCreateView()")
        binding = FragmentDeviceLinesBinding.inflate(inflater, container, false)
        // The !! throws if the fragment was built without the KEY_LINE_ID argument, as happens
        // when newInstance is not used.
        lineId = requireArguments().getString(KEY_LINE_ID)!!

        viewModel.lineId = lineId
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        binding.bannerViewModel = bannerViewModel
        // Observers use viewLifecycleOwner, so they are removed with the view and are not stacked
        // again when the view is recreated.
        viewModel.isUnregistered.observe(viewLifecycleOwner) { onUnregisteredDone(it) }

        viewModel.ringtoneClicked.observe(viewLifecycleOwner) { ringtoneClicked(it) }
        viewModel.deviceLineClickEvents.observe(viewLifecycleOwner) { onDeviceLineClickEvent(it) }
        viewModel.shouldShowDialog.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow) {
                showDialog()
            }
        }
        // The !! fails if a null visibility is ever posted.
        bannerViewModel.noNetworkBannerVisibility.observe(viewLifecycleOwner) { visibility ->
            onBannerVisibilityChanged(visibility!!)
        }
        // Swipe gestures on the switches are ignored; only taps toggle them
        binding.enableDNDSwitch.setOnTouchListener { _, event ->
            event.actionMasked == MotionEvent.ACTION_MOVE
        }
        binding.enableLineSwitch.setOnTouchListener { _, event ->
            event.actionMasked == MotionEvent.ACTION_MOVE
        }
        // Null values are skipped. true runs deactivation and false reports the line as still
        // active.
        regUiEventHandler.shouldProcessLineActivation.observe(viewLifecycleOwner) { shouldProcess ->
            shouldProcess?.let {
                handleLineDeactivation(it)
            }
        }
        return binding.root
    }

    /**
     * The handler's flag is set back to its default only after deactivation has been started, so a
     * later observation of the same value does not trigger it again.
     */
    private fun handleLineDeactivation(shouldProcess: Boolean) {
        if (shouldProcess) {
            viewModel.processLineDeactivation()
            regUiEventHandler.setShouldProgressLineActivationToDefault()
        } else {
            viewModel.updateLineActivationStatus(true)
        }
    }

    fun onBannerVisibilityChanged(visibility: Int) {
        viewModel.updateBannerVisibility(visibility)
    }

    /**
     * Shows an info dialog built from a custom layout. Only the fourth text field of the message
     * model is filled, with the close string.
     */
    private fun showDialog() {
        val customView =
            layoutInflater.inflate(com.norlerel.digits.digits3x.R.layout.dnd_unavailable_dialog, null)

        val alertDialogTextInfo = DeviceConfigMessagesModel(
            null,
            null,
            null,
            App.applicationContext
                .getString(com.norlerel.digits.digits3x.R.string.material_drawer_close)
        )
        val alertDialogFragment = AlertDialogFragment.newInstance(alertDialogTextInfo)
        alertDialogFragment.show(childFragmentManager, "dialog")
        // Because the dialog cannot be cancelled, the positive button is the only way to dismiss
        // it. That button also calls updateCheckState. The negative button does nothing.
        alertDialogFragment.isCancelable = false
        alertDialogFragment.setview(customView)
        alertDialogFragment.setDialogClickListener(object : AlertDialogInterface {
            override fun onPositiveButtonClicked() {
                alertDialogFragment.dismiss()
                viewModel.updateCheckState()
            }

            override fun onNegativeButtonClicked() {
            }
        })
    }

    /**
     * Only true finishes the host activity. If the fragment is detached, activity is null and
     * nothing happens.
     */
    internal fun onUnregisteredDone(isUnregistered: Boolean) {
        AppLog.d(TAG, "onUnregisteredDone() == isUnregistered: $isUnregistered")
        if (isUnregistered) {
            activity?.finish()
        }
    }

    internal fun ringtoneClicked(value: String?) {
        selectRingTone(value)
    }

    /**
     * As a property initializer, this registration runs while the fragment is being constructed,
     * which is early enough for the Activity Result API. The app lock is marked unlocked for every
     * result, including a cancelled pick.
     */
    private val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            BaseApplication.sInstance.defaultAppLock?.setPasscodeUnlocked(true)
            val resultCode = result.resultCode
            val data = result.data

            // A cancelled picker or a missing Intent leaves the stored ringtone unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val ringtoneUri: Uri? =
                    data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)

                if (ringtoneUri != null && ringtoneUri.toString().isNotEmpty()) {
                    try {
                        // The title is looked up only for the log. It is fetched before the URI is
                        // saved, so an exception from getRingtone or getTitle skips the save and
                        // is only logged.
                        val ringtone = RingtoneManager.getRingtone(
                            activity,
                            ringtoneUri
                        )
                        val ringtoneTitle = ringtone.getTitle(activity)
                        // The key is the fragment's lineId, not the value passed to
                        // selectRingTone.
                        persistenceManager.setRingtoneUri(
                            lineId,
                            ringtoneUri.toString()
                        )
                        AppLog.v(
                            TAG,
                            "$ringtoneUri ringtonetitle $ringtoneTitle"
                        )
                    } catch (e: Exception) {
                        AppLog.v(TAG, "${e.message}")
                    }
                } else {
                    AppLog.v(TAG, "uri is null or empty")
                }
            }
        }

    /**
     * Looks up the stored ringtone for the given key and opens the picker with it preselected. A
     * null value, a missing stored URI or a detached fragment (null context) leaves the existing
     * URI extra null. Any exception shows a toast and is logged instead of crashing.
     */
    private fun selectRingTone(value: String?) {
        var ringtone: Uri? = null
        try {
            val uriForRingtone =
                value?.let { persistenceManager.getRingtoneUri(it) }

            val tRingtone = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)

            tRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone for call")
            // The picker lists only ringtone-type sounds. It hides the silent entry and offers the
            // default entry.
            tRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
            tRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            tRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE)
            // Utils.getRingToneUriForLine turns the stored string into a Uri. This needs a
            // context, so the conversion is skipped while detached.
            uriForRingtone?.let { context?.let { ctx -> Utils.getRingToneUriForLine(it, ctx) } }
                ?.also { ringtone = it }
            tRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtone)
            startForResult.launch(tRingtone)
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to get ringtone", Toast.LENGTH_SHORT).show()
            AppLog.e(TAG, "selectRingTone error : ${e.message}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.d(TAG, "onViewCreated()")
        // lineName receives the line id itself.
        viewModel.lineName = lineId
        initAccessibility()
    }

    /**
     * Sets the spoken accessibility text for each of the six navigable rows on the screen.
     */
    private fun initAccessibility() {
        Utils.updateAccessibilityReadout(
            binding.selectRingtoneViewHolder,
            getString(com.norlerel.digits.digits3x.R.string.accessibility_go_to_ringtone_settings)
        )
        Utils.updateAccessibilityReadout(
            binding.voicemailGreeting,
            getString(com.norlerel.digits.digits3x.R.string.accessibility_go_to_voicemail_greetings)
        )
        Utils.updateAccessibilityReadout(
            binding.voicemailPin,
            getString(com.norlerel.digits.digits3x.R.string.accessibility_go_to_voicemail_pin)
        )
        Utils.updateAccessibilityReadout(
            binding.voicemailEmail,
            getString(com.norlerel.digits.digits3x.R.string.accessibility_go_to_voicemail_email)
        )
        Utils.updateAccessibilityReadout(
            binding.advanceLineSettings,
            getString(com.norlerel.digits.digits3x.R.string.accessibility_go_to_lines_permissions)
        )
        Utils.updateAccessibilityReadout(
            binding.selectE911addressViewHolder,
            getString(com.norlerel.digits.digits3x.R.string.accessibility_go_to_E911)
        )
    }

    /**
     * Null events are ignored. The three voicemail events pass string keys that must match what
     * the shared view model expects for navigateToSelectedTab.
     */
    internal fun onDeviceLineClickEvent(deviceLineClickEvents: DeviceLineClickEvents?) {
        if (deviceLineClickEvents != null) {
            AppLog.d(TAG, "onDeviceLineClickEvent() $deviceLineClickEvents")

            when (deviceLineClickEvents) {
                DeviceLineClickEvents.VOICEMAIL_GREETING -> {
                    sharedViewModel.navigateToSelectedTab("greetings_clicked")
                }
                DeviceLineClickEvents.VOICEMAIL_PIN -> {
                    sharedViewModel.navigateToSelectedTab("voicemail_pin_clicked")
                }
                DeviceLineClickEvents.VOICEMAIL_EMAIL -> {
                    sharedViewModel.navigateToSelectedTab("voicemail_email_clicked")
                }
                DeviceLineClickEvents.E911_ADDRESS -> {
                    // E911 is forwarded only after the view model has loaded a line, so clicks
                    // before then do nothing.
                    viewModel.line?.let {
                        sharedViewModel.On911Clicked(
                            it
                        )
                    }
                }
                DeviceLineClickEvents.LINE_PERMISSION -> {
                    activity?.let {
                        // The last-update timestamp is reset to 0 before opening line management.
                        // This only happens while the fragment is attached to an activity.
                        persistenceManager.setLineUpdatedLastTimeStamp(0)
                        sharedViewModel.dmsSdkManager.requestToLineManagement(
                            it,
                            lineId
                        )
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "DeviceLinesFragment"

        const val KEY_LINE_ID = "lineId"

        /**
         * Puts lineId into the arguments under KEY_LINE_ID, which is what onCreateView later
         * requires.
         */
        fun newInstance(lineId: String): DeviceLinesFragment {
            AppLog.d(TAG, "lineId $lineId")
            AppLog.i(TAG, "newInstance called")
            val fragment = DeviceLinesFragment()
            val dataBundle = bundleOf(KEY_LINE_ID to lineId)
            fragment.arguments = dataBundle
            return fragment
        }
    }
}
