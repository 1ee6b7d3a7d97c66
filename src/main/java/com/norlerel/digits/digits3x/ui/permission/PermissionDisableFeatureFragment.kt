/*
 * Shows a dialog, bound to PermissionFlowViewModel, for one permission request type and moves the
 * permission flow on from it. newInstance stores the request type in the arguments;
 * onActivityCreated reads it, ties the view model's live data to startRequest, onQComplete and
 * onSettingsClicked, and raises permissionUtils.isDisablePopupInProgress. The back key and the
 * view model's continue event either pass a request type to a new PermissionsRequesterController
 * or, past the end of the request order, finish the whole flow. That shared flag decides whether
 * each callback acts or only clears the flag.
 */
package com.norlerel.digits.digits3x.ui.permission

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.norlerel.digits.digits3x.databinding.PermissionRationaleFragmentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import androidx.fragment.app.DialogFragment

@AndroidEntryPoint(DialogFragment::class)
class PermissionDisableFeatureFragment: Hilt_PermissionDisableFeatureFragment() {
    private var dlgFragment : PermissionDisableFeatureFragment? = null
    private lateinit var binding: PermissionRationaleFragmentBinding

    val viewModel: PermissionFlowViewModel by viewModels<PermissionFlowViewModel>()

    var isFromSettings = false

    companion object {
        private val TAG = "PermissionDisableFeatureFragment"
        /**
         * Kept in the companion, so all instances share one value; each onActivityCreated
         * overwrites it, and it stays -1 until the first one runs.
         */
        private var mRequestType = -1
    }

    @Inject
    lateinit var permissionUtils: PermissionUtils

    /**
     * Set to false just before each dismiss that this class starts itself.
     */
    var handleDismiss = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // handleBackkey runs only on ACTION_UP, so one press triggers it once; both branches
        // return false, so the dialog's own key handling still runs.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (event.action == KeyEvent.ACTION_UP) {
                    AppLog.d(TAG, "onCreateDialog() == HandleOnBackPressed")
                    handleBackkey()
                }
                return@setOnKeyListener false
            } else {
                return@setOnKeyListener false
            }
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog restored from saved state dismisses itself at once, but the view is still
        // inflated and returned.
        if (savedInstanceState != null) {
            this.dismiss()
        }
        binding = PermissionRationaleFragmentBinding.inflate(inflater)
        binding.lifecycleOwner = this
        binding.viewmodel = viewModel
        // Touching outside cannot close the dialog; it closes through the back key or the view
        // model's events.
        dialog?.setCanceledOnTouchOutside(false)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.apply {
            // Without this key, getInt returns 0.
            mRequestType = getInt("key:permissions:order")
            arguments?.apply {
                getBoolean("key:issettingpopup")
                with(viewModel) {
                    onDisableFeatureContinueObserver(viewLifecycleOwner, mRequestType)
                    mCurrentRequest = mRequestType
                    // Raised before the observers attach, so the next startRequest only clears it,
                    // and onQComplete does nothing until it is cleared.
                    permissionUtils.isDisablePopupInProgress = true
                    onDisableContinue.observe(viewLifecycleOwner, ::startRequest)
                    popupQFinish.observe(viewLifecycleOwner, ::onQComplete)
                    onSettingsClicked.observe(viewLifecycleOwner, ::onSettingsClicked)
                    setPopupData(mRequestType,
                            PermissionUtils.SCREEN_TYPE_DISABLE_FEATURE, false)
                    // Marks this request type as done in the shared flowComplete map.
                    PermissionUtils.flowComplete.put(mRequestType, true)
                }
            }
        }
    }

    private fun onSettingsClicked(isSettingsClick: Boolean) {
        AppLog.d(TAG, "onSettingsClicked() == isSettingsClick: $isSettingsClick")
        isFromSettings = true
        activity?.let {
            val myAppSettings = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + it.packageName))
            myAppSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.startActivity(myAppSettings)
        }
    }

    fun onQComplete(status: Boolean) {
        // Proceeds only after the flag is cleared; it then clears every pending request,
        // dismisses, and reports completion for mRequestType.
        if (!permissionUtils.isDisablePopupInProgress) {
            handleDismiss = false
            permissionUtils.clearAllRequestonProcessComplete()
            dismiss()
            viewModel.onProcessComplete(mRequestType)
        }
    }

    fun handleBackkey() {
        // Cleared first so that onQComplete, called in the last-item branch below, goes ahead.
        permissionUtils.isDisablePopupInProgress = false
        var nextPermissionType = mRequestType
        // With order [3, 5, 7]: type 5 has index 1, below 2, so 7 is requested next; type 7 has
        // index 2, and 3 >= 3 finishes the flow. A type not in the order keeps nextPermissionType
        // equal to mRequestType, so the same type is requested again.
        val index = PermissionFlowViewModel.mRequestOrder.indexOf(mRequestType)
        if (index != -1 && index < viewModel.getRequestOrder().size - 1) {
            nextPermissionType = viewModel.getRequestOrder()[index + 1].toInt()
        } else if ((index + 1) >= viewModel.getRequestOrder().size) {
            onQComplete(true)
            return
        }
        val screenController = PermissionsRequesterController(viewModel.getRequestOrder(), requireActivity(), viewModel.getProcessComplete(), PermissionRequestType.Normal, permissionUtils)
        screenController.startRequest(nextPermissionType)
    }

    fun startRequest(aRequestType: Int) {
        // The first call after the flag is raised only clears it; a later call starts the request
        // and closes this dialog.
        if (!permissionUtils.isDisablePopupInProgress) {
            val screenController = PermissionsRequesterController(viewModel.getRequestOrder(), requireActivity(), viewModel.getProcessComplete(), PermissionRequestType.Normal, permissionUtils)
            screenController.startRequest(aRequestType)
            handleDismiss = false
            dismiss()
        } else {
            permissionUtils.isDisablePopupInProgress = false
        }
    }

    // Returning from the app settings screen triggers navigation
    override fun onResume() {
        super.onResume()
        AppLog.d(TAG, "onResume() == isFromSettings: $isFromSettings")
        // Reset so that only the first resume after opening settings triggers navigation.
        if (isFromSettings) {
            viewModel.onNavigationClicked()
            isFromSettings = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the popup-launched mark for the current request type whenever the dialog stops.
        permissionUtils.setPopupLaunched(mRequestType, false)
    }

    /**
     * Runs on an existing instance; it builds a separate fragment, gives it both arguments, and
     * records it in the caller's dlgFragment.
     */
    fun newInstance(permissionsReqType: Int, isPopupScreen: Boolean): PermissionDisableFeatureFragment {
        val fragment = PermissionDisableFeatureFragment()
        val args = Bundle()
        args.putBoolean("key:issettingpopup", isPopupScreen)
        args.putInt("key:permissions:order", permissionsReqType)
        fragment.arguments = args
        return fragment.also {
            dlgFragment = fragment
        }
    }
}
