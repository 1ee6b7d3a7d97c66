/*
 * Extension functions that let a fragment ask the user for runtime permissions through a child
 * PermissionControllerFragment. Each entry first checks whether every permission in every group is
 * already granted and answers true at once. Otherwise it gives up when a controller fragment is
 * already present in childFragmentManager and not finished. If none is, it adds a new controller
 * and makes the request through the transaction that addTo returns. The callback form gets its
 * answer from the activity-scoped PermissionControllerViewModel, while the suspend forms return it
 * directly. All of them call requireContext, so they must run while the fragment is attached.
 */
package com.norlerel.digits.digits3x.permissions.ext

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionControllerFragment
import com.norlerel.digits.digits3x.permissions.PermissionControllerViewModel
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import kotlinx.coroutines.launch

private const val TAG = "FragmentExtensions"

/**
 * Used by calling fragments to request and get location permission.
 *
 * @param callback is called with all permissions in the list granted or denied
 */
fun Fragment.requestLocationPermission(callback: (isGranted: Boolean) -> Unit) {
    checkUserPermissions(PermissionUtil.locationPermission, callback)
}

/**
 * Used by calling fragments to request and get call permissions.
 *
 * @param callback is called with all permissions in the list granted or denied
 */
fun Fragment.requestCallPermissions(callback: (isGranted: Boolean) -> Unit) {
    checkUserPermissions(PermissionUtil.callPermissions, callback)
}

/**
 * Used by calling fragments to request and get permissions.
 *
 * @param permissionsGroupList is asked to be granted all permissions in the list
 * @param callback is called with all permissions in the list granted or denied
 */
fun Fragment.checkUserPermissions(
    permissionsGroupList: List<PermissionUtil.PermissionGroup>,
    callback: (isGranted: Boolean) -> Unit
) {
    AppLog.d(TAG, "checkUserPermissions() permissionsGroupList=$permissionsGroupList, callback=$callback, $this")
    // When everything is already granted, the callback runs at once, before this function returns,
    // and no fragment is added.
    if (PermissionUtil.allGranted(requireContext(), permissionsGroupList)) {
        AppLog.d(TAG, "checkUserPermissions() All permissions granted. Returning true, $this")
        callback(true)
    } else {
        val fm = childFragmentManager
        val existingFragment = PermissionControllerFragment.findIn(fm)
        // An existing controller blocks a new request unless it is both being removed and already
        // DESTROYED. For example, isRemoving true with state CREATED still blocks. On this path
        // the caller's callback is never invoked.
        if (existingFragment != null
                && (!existingFragment.isRemoving || existingFragment.lifecycle.currentState != Lifecycle.State.DESTROYED)) {
            // Callback cannot be set.
            AppLog.e(TAG, "checkUserPermissions() Found existing fragment: $existingFragment, current state=${existingFragment.lifecycle.currentState.name}, $this")
            return
        }

        val fragment = PermissionControllerFragment()
        val transaction = fragment.addTo(childFragmentManager)
        // The ViewModel is keyed to the activity rather than this fragment, so every fragment of
        // that activity that asks for this class gets the same instance and the same
        // requestResult.
        val viewModel = ViewModelProvider(requireActivity())[PermissionControllerViewModel::class.java]
        // The request runs in the ViewModel's coroutine scope, so it is cancelled only when the
        // activity-scoped ViewModel is cleared, not when this fragment goes away.
        viewModel.viewModelScope.launch {
            transaction.requestPermissions(permissionsGroupList)
        }

        // Observing with this fragment as lifecycle owner stops delivery once the fragment is
        // destroyed.
        viewModel.requestResult.observe(this) { isGranted ->
            AppLog.d(TAG, "checkUserPermissions() viewModel.requestResult.observe isGranted=$isGranted, $this")
            // Removing the observers after the first value makes the callback fire once per
            // request. This also drops any other observer this fragment registered on
            // requestResult.
            viewModel.requestResult.removeObservers(this)
            callback(isGranted)
        }
    }
}

/**
 * Suspending variant of the same flow. It returns false instead of staying silent when a
 * controller fragment is already active.
 */
suspend fun Fragment.checkUserPermissions(permissionsGroupList: List<PermissionUtil.PermissionGroup>): Boolean {
    AppLog.d(TAG, "checkUserPermissions() permissionsGroupList=$permissionsGroupList, $this")
    if (PermissionUtil.allGranted(requireContext(), permissionsGroupList)) {
        AppLog.d(TAG, "checkUserPermissions() All permissions granted. Returning true, $this")
        return true
    } else {
        val fm = childFragmentManager
        val existingFragment = PermissionControllerFragment.findIn(fm)
        if (existingFragment != null
                && (!existingFragment.isRemoving || existingFragment.lifecycle.currentState != Lifecycle.State.DESTROYED)) {
            AppLog.e(TAG, "checkUserPermissions() Found existing fragment: $existingFragment, current state=${existingFragment.lifecycle.currentState.name}, $this")
            return false
        }

        val fragment = PermissionControllerFragment()
        val transaction = fragment.addTo(childFragmentManager)
        // The caller stays suspended here until the controller transaction produces the combined
        // result.
        val allGranted = transaction.coRequestPermissions(permissionsGroupList)
        AppLog.d(TAG, "checkUserPermissions() allGranted=$allGranted, $this")
        return allGranted
    }
}

suspend fun Fragment.checkPermissionsForLineActivation(): Boolean {
    AppLog.d(TAG, "checkPermissionsForLineActivation() $this")
    val permissionsGroupList: List<PermissionUtil.PermissionGroup> = PermissionUtil.lineActivationPermissions
    val allGranted: Boolean
    // Checks each permission directly rather than through PermissionUtil.allGranted. With a single
    // group holding p1 granted and p2 denied, the inner all fails on p2, so the result is false.
    // An empty group list yields true and skips the request.
    allGranted = permissionsGroupList.all { permissionsGroup ->
        permissionsGroup.permissions.all { permission ->
            ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    if (allGranted) {
        AppLog.d(TAG, "checkPermissionsForLineActivation() All permissions granted. Returning true. $this")
        return true
    } else {
        val fm = childFragmentManager
        val existingFragment = PermissionControllerFragment.findIn(fm)
        // Same guard as above: a controller that is still attached, or removed but not yet
        // destroyed, makes this call return false without asking.
        if (existingFragment != null
                && (!existingFragment.isRemoving || existingFragment.lifecycle.currentState != Lifecycle.State.DESTROYED)) {
            AppLog.e(TAG, "checkPermissionsForLineActivation() Found existing fragment: $existingFragment," +
                    " current state=${existingFragment.lifecycle.currentState.name}, $this")
            return false
        }

        val fragment = PermissionControllerFragment()
        val transaction = fragment.addTo(childFragmentManager)
        // Uses the line-activation specific request on the transaction rather than
        // coRequestPermissions.
        val lineActivationPermissionsRequestResult = transaction.requestPermissionsForLineActivationGrp(permissionsGroupList)
        AppLog.d(TAG, "checkPermissionsForLineActivation() allGranted=$lineActivationPermissionsRequestResult, $this")
        return lineActivationPermissionsRequestResult
    }
}

suspend fun Fragment.checkNotificationPermissionForLogin(): Boolean {
    AppLog.d(TAG, "checkNotificationPermissionsForLogin() $this")
    val permissionsGroupList: List<PermissionUtil.PermissionGroup> = PermissionUtil.notificationPermissions
    // The grant check works the same way as for line activation, here over
    // PermissionUtil.notificationPermissions.
    val allGranted: Boolean = permissionsGroupList.all { permissionsGroup ->
        permissionsGroup.permissions.all { permission ->
            ContextCompat.checkSelfPermission(requireContext(), permission)==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    if(allGranted) {
        AppLog.d(TAG, "checkNotificationPermissionsForLogin() All permissions granted. Returning true. $this")
        return true
    } else {
        val fm = childFragmentManager
        val existingFragment = PermissionControllerFragment.findIn(fm)
        // An active controller fragment ends the login check with false.
        if (existingFragment != null
                && (!existingFragment.isRemoving
                        || existingFragment.lifecycle.currentState != Lifecycle.State.DESTROYED)) {
            AppLog.e(TAG, "checkNotificationPermissionsForLogin() Found existing fragment: $existingFragment," +
                    " current state=${existingFragment.lifecycle.currentState.name}, $this")
            return false
        }

        val fragment = PermissionControllerFragment()
        val transaction = fragment.addTo(childFragmentManager)
        // The request and its result handling are left to requestNotificationPermissionForLogin on
        // the transaction, and its answer is returned unchanged.
        val notificationPermissionsRequestResult = transaction.requestNotificationPermissionForLogin(permissionsGroupList)
        AppLog.d(TAG, "requestNotificationPermissionsLogin() allGranted=$notificationPermissionsRequestResult, $this")
        return notificationPermissionsRequestResult
    }
}
