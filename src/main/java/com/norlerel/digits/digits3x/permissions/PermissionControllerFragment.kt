/*
 * Runs runtime permission requests through a fragment that has no view, on behalf of a view model
 * shared with the host activity. Each suspend entry point moves to the main thread, waits until
 * this fragment is at least STARTED, then hands the groups to the view model. The view model
 * answers by posting FragmentAction events, which this fragment turns into rationale checks,
 * system permission prompts, rationale dialogs or its own removal. Prompt results go back through
 * onPermissionLauncherResult. A caller attaches a fresh instance with addTo and can later look it
 * up with findIn by TAG.
 */
package com.norlerel.digits.digits3x.permissions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStarted
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionControllerViewModel.FragmentAction
import com.norlerel.digits.digits3x.permissions.dialog.FeatureDisabledDialogFragment
import com.norlerel.digits.digits3x.permissions.dialog.SecondaryDialogFragment
import com.norlerel.digits.digits3x.permissions.dialog.SecondaryFullScreenDialogFragment
import com.norlerel.digits.digits3x.permissions.dialog.TertiaryDialogFragment
import com.norlerel.digits.digits3x.permissions.dialog.TertiaryFullScreenDialogFragment
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.fragment.app.Fragment

/**
 * The generated Hilt base class injects mPersistenceManager when the fragment attaches, so the
 * field must not be read before onAttach.
 */
@AndroidEntryPoint(Fragment::class)
class PermissionControllerFragment : Hilt_PermissionControllerFragment() {
    /**
     * The view model is scoped to the activity, so its state outlives this fragment's removal and
     * is shared with anything else in that activity that uses it.
     */
    private val viewModel: PermissionControllerViewModel by activityViewModels()
    @Inject
    lateinit var mPersistenceManager: PersistenceManager

    /**
     * Returning null keeps the fragment without a view, which matches addTo adding it with no
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // We don't want to create a view
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isTablet = requireContext().resources.getBoolean(R.bool.is_tablet)
        val orientation = PermissionUtil.orientationToString(requireContext().resources.configuration.orientation)
        AppLog.d(TAG, "onCreate() isTablet=$isTablet, orientation=$orientation, $this")
        // The observer uses the fragment's own lifecycle, not a view lifecycle, so events arrive
        // only while the fragment is at least STARTED and stop when it is destroyed.
        handleEvents()
    }

    /**
     * The launcher is created in a property initializer, so it is registered before the fragment
     * reaches CREATED, as the Activity Result API requires. An empty result map, which the
     * contract returns for an interrupted request, counts as all granted. For example,
     * {CAMERA=true, RECORD_AUDIO=false} gives false.
     */
    private val requestMultiplePerms = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { resultMap ->
        val allGranted = if (resultMap.isNotEmpty()) resultMap.all { it.value } else true
        AppLog.d(TAG, "requestMultiplePerms: allGranted=$allGranted, resultMap=${resultMap.toString()}, $this")
        viewModel.onPermissionLauncherResult(allGranted)
    }

    /**
     * Main.immediate avoids a re-dispatch when the caller is already on the main thread, and
     * whenStarted holds the call until the lifecycle reaches STARTED, so no dialog or launcher
     * call is made while the fragment is stopped.
     */
    suspend fun requestPermissions(permissionGroupList: List<PermissionUtil.PermissionGroup>) {
        AppLog.d(TAG, "requestPermissions() permissionGroupList=$permissionGroupList, $this")
        withContext(Dispatchers.Main.immediate) {
            // Start the request permission flow only when fragment is at least STARTED
            lifecycle.whenStarted { viewModel.requestPermissions(permissionGroupList) }
        }
    }

    /**
     * Uses the same main-thread and STARTED gating, but returns whatever Boolean the view model's
     * coRequestPermissions produces.
     */
    suspend fun coRequestPermissions(permissionGroupList: List<PermissionUtil.PermissionGroup>): Boolean {
        AppLog.d(TAG, "coRequestPermissions() permissionGroupList=$permissionGroupList, $this")
        return withContext(Dispatchers.Main.immediate) {
            lifecycle.whenStarted { viewModel.coRequestPermissions(permissionGroupList) }
        }
    }

    /**
     * Same gating, delegating to the view model's line-activation request and returning its
     * Boolean.
     */
    suspend fun requestPermissionsForLineActivationGrp(permissionGroupList: List<PermissionUtil.PermissionGroup>): Boolean {
        AppLog.d(TAG, "requestPermissionsForLineActivationGrp() permissionGroupList=$permissionGroupList, $this")
        return withContext(Dispatchers.Main.immediate) {
            lifecycle.whenStarted { viewModel.requestPermissionsForLineActivation(permissionGroupList) }
        }
    }

    /**
     * Same gating, delegating to the view model's login notification request and returning its
     * Boolean.
     */
    suspend fun requestNotificationPermissionForLogin(permissionGroupList: List<PermissionUtil.PermissionGroup>): Boolean {
        AppLog.d(TAG, "requestNotificationPermissionsLogin() permissionGroupList=$permissionGroupList, $this")
        return withContext(Dispatchers.Main.immediate) {
            lifecycle.whenStarted { viewModel.requestNotificationPermissionForLogin(permissionGroupList) }
        }
    }

    private fun handleEvents() {
        val event = viewModel.fragmentAction
        event.observe(this) { eventData ->
            AppLog.d(TAG, "handleEvents() event=${eventData.javaClass.simpleName}, $this")
            when (eventData) {
                is FragmentAction.GetShouldShowRationale -> {
                    // The result is true if any permission in the group needs a rationale.
                    // return@forEach only moves on to the next element, but once result is true
                    // the || skips further calls. For [A=false, B=true, C], C is never queried.
                    var result = false
                    eventData.permissionGroup.permissions.forEach {
                        result = result || shouldShowRequestPermissionRationale(it)
                        if (result) return@forEach
                    }
                    AppLog.d(TAG, "handleEvents() GetShouldShowRationale. result=$result, permissionGroup=${eventData.permissionGroup.name}, permissions=${eventData.permissionGroup.permissions}")
                    // The computed answer goes back to the view model, which decides the next
                    // FragmentAction.
                    viewModel.setShouldShowRationale(result)
                }
                is FragmentAction.RequestPermissions -> {
                    // Invoke the permission request
                    requestMultiplePerms.launch(eventData.permissionList.toTypedArray())
                }
                is FragmentAction.PermissionFlowComplete -> {
                    // Ends the flow by detaching this fragment. The view model keeps its state
                    // because it is activity-scoped.
                    removeFromParentFragmentManager()
                }
                is FragmentAction.ShowSecondaryFullScreenRationale -> {
                    showSecondaryFullScreenRationaleDialog(eventData.permissionGroup)
                }
                is FragmentAction.ShowTertiaryFullScreenRationale -> {
                    showTertiaryFullScreenRationaleDialog(eventData.permissionGroup)
                }
                is FragmentAction.ShowFeatureDisabledDialog -> {
                    showFeatureDisabledDialog(eventData.permissionGroup)
                }
                is FragmentAction.ShowSecondaryRationale -> {
                    showSecondaryRationaleDialog(eventData.permissionGroup)
                }
                is FragmentAction.ShowTertiaryRationale -> {
                    showTertiaryRationaleDialog(eventData.permissionGroup)
                }
                else -> AppLog.e(TAG, "handleEvents() Unknown event=$eventData")
            }
        }
    }

    /**
     * All rationale dialogs are shown in childFragmentManager, so they belong to this fragment and
     * are removed together with it.
     */
    private fun showSecondaryFullScreenRationaleDialog(permissionGroup: PermissionUtil.PermissionGroup) {
        AppLog.d(TAG, "showSecondaryFullScreenRationaleDialog() permissionGroup=$permissionGroup, $this")

        // Arguments are the secondary full-screen text, a continue label, the group's full-screen
        // layout and a close label.
        SecondaryFullScreenDialogFragment.newInstance(
            permissionGroup.secondaryFullScreenRationale,
            R.string.button_continue,
            permissionGroup.fullScreenRationaleLayout,
            R.string.close
        ).show(childFragmentManager, "SecondaryFullScreenDialogFragment")
    }

    private fun showTertiaryFullScreenRationaleDialog(permissionGroup: PermissionUtil.PermissionGroup) {
        AppLog.d(TAG, "showTertiaryFullScreenRationaleDialog() permissionGroup=$permissionGroup, $this")
        // Unlike the secondary full-screen variant, only a positive label (button_setting) is
        // passed, with no close label.
        TertiaryFullScreenDialogFragment.newInstance(
            permissionGroup.tertiaryFullScreenRationale,
            R.string.button_setting,
            permissionGroup.fullScreenRationaleLayout
        ).show(childFragmentManager, "TertiaryFullScreenDialogFragment")
    }

    private fun showFeatureDisabledDialog(permissionGroup: PermissionUtil.PermissionGroup) {
        AppLog.d(TAG, "showFeatureDisabledDialog() permissionGroup=$permissionGroup, $this")

        // Title and message come from the group. Positive and negative labels are the settings and
        // close strings.
        FeatureDisabledDialogFragment.newInstance(
            permissionGroup.featureDisabledTitle,
            permissionGroup.featureDisabledMessage,
            R.string.button_setting,
            R.string.close
        ).show(childFragmentManager, "FeatureDisabledDialogFragment")
    }

    private fun showSecondaryRationaleDialog(permissionGroup: PermissionUtil.PermissionGroup) {
        AppLog.d(TAG, "showSecondaryRationaleDialog() permissionGroup=$permissionGroup, $this")
        // Offers continue and not-now buttons for the group's secondary rationale.
        SecondaryDialogFragment.newInstance(
            permissionGroup.secondaryRationale,
            R.string.button_continue,
            R.string.button_notnow
        ).show(childFragmentManager, "SecondaryDialogFragment")
    }

    private fun showTertiaryRationaleDialog(permissionGroup: PermissionUtil.PermissionGroup) {
        AppLog.d(TAG, "showTertiaryRationaleDialog() permissionGroup=$permissionGroup, $this")
        // Offers settings and cancel buttons for the group's tertiary rationale.
        TertiaryDialogFragment.newInstance(
            permissionGroup.tertiaryRationale,
            R.string.button_setting,
            R.string.cancel
        ).show(childFragmentManager, "TertiaryDialogFragment")
    }

    /**
     * Adding an already-added instance, or one whose lifecycle has moved past INITIALIZED, throws,
     * so each instance can be added once only. commit() runs asynchronously, so findIn may not see
     * the fragment until the transaction executes. commit() also throws if the manager's state is
     * already saved.
     */
    fun addTo(fragmentManager: FragmentManager): PermissionControllerFragment {
        if (this.isAdded) {
            throw IllegalStateException("Fragment already added")
        }
        if (this.lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException("Fragment may be added only when in INITIALIZED state. Current state: ${this.lifecycle.currentState.name}")
        }
        fragmentManager.beginTransaction().add(this, TAG).commit()
        return this
    }

    private fun removeFromParentFragmentManager() {
        AppLog.d(TAG, "removeFromParentFragmentManager()")

        // commitAllowingStateLoss avoids an exception when completion arrives after the activity
        // saved its state. In that case the removal may be lost when the state is restored.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.d(TAG, "onDestroy() $this")
    }

    override fun onDetach() {
        super.onDetach()
        AppLog.d(TAG, "onDetach() $this")
    }

    /**
     * Debug: logs when this fragment is garbage collected.
     */
    fun finalize() {
        AppLog.d(TAG, "finalize()")
    }

    companion object {
        /**
         * The same string serves as the log tag and as the fragment tag that addTo and findIn rely
         * on.
         */
        const val TAG = "PermissionControllerFragment"

        /**
         * Returns null when no fragment carries TAG. The cast throws ClassCastException if a
         * fragment of another type was added under the same tag.
         */
        fun findIn(fragmentManager: FragmentManager) : PermissionControllerFragment? =
            fragmentManager.findFragmentByTag(TAG) as PermissionControllerFragment?
    }
}
