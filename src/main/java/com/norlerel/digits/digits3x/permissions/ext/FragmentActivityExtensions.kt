package com.norlerel.digits.digits3x.permissions.ext

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionControllerFragment
import com.norlerel.digits.digits3x.permissions.PermissionControllerViewModel
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.permissions.PermissionUtil.PermissionGroup
import kotlinx.coroutines.launch

private const val TAG = "FragmentActivityExtensions"

suspend fun FragmentActivity.checkPermissionsForLineActivation() : Boolean {
    AppLog.d(TAG, "checkPermissionsForLineActivation() " + this)
    return checkPermissionsLineActivationJourney(PermissionUtil.lineActivationPermissions)
}

suspend fun FragmentActivity.checkPermissionsLineActivationJourney(permissionGroupList : List<PermissionGroup>) : Boolean {
    AppLog.d(TAG, "checkPermissionsLineActivationJourney() " + this)
    // An empty group list, or groups with no permissions, counts as all granted and returns true
    // without adding a fragment.
    val allPermissionsGranted = permissionGroupList.all { permissionGroup ->
        permissionGroup.permissions.all { permission ->
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }
    }
    if (allPermissionsGranted){
        AppLog.d(TAG, "checkPermissionsLineActivationJourney() All permissions granted. Returning true. " + this)
        return true
    }

    val permissionFragment = PermissionControllerFragment.findIn(supportFragmentManager)
    // Any existing controller fragment blocks a new request unless it is both being removed and
    // already destroyed; the caller then gets false.
    if (permissionFragment != null && (!permissionFragment.isRemoving || permissionFragment.lifecycle.currentState != Lifecycle.State.DESTROYED)) {
        AppLog.e(TAG, "checkPermissionsLineActivationJourney() Found existing fragment: " + permissionFragment + ", " +
                "current state=" + permissionFragment.lifecycle.currentState.name + ", " + this)
        return false
    }

    val permissionControllerFragment = PermissionControllerFragment().addTo(supportFragmentManager)

    val allGranted = permissionControllerFragment.requestPermissionsForLineActivationGrp(permissionGroupList)
    AppLog.d(TAG, "checkPermissionsLineActivationJourney() allGranted=" + allGranted + ", " + this)
    return allGranted

}

/**
 * Request permissions related to the call, notify with the result.
 *
 * @param callback Returns the boolean true result if all permissions are granted, false otherwise
 */
fun FragmentActivity.requestCallPermissions(callback: (Boolean) -> Unit) {
    checkUserPermissions(PermissionUtil.callPermissions, callback)
}

/**
 * Check the passed permissions, if they are granted simply
 * fire the callback with result=true otherwise request
 * permissions and notify the callback with the final result.
 *
 * @param callback Returns the boolean true result if all permissions are granted, false otherwise
 */
fun FragmentActivity.checkUserPermissions(
    permissionsGroupList: List<PermissionGroup>,
    callback: (Boolean) -> Unit
) {
    AppLog.d(
        TAG,
        "checkUserPermissions() permissionsGroupList=" + permissionsGroupList + ", callback=" +
                callback + ", " + this
    )
    if (PermissionUtil.allGranted(this, permissionsGroupList)) {
        AppLog.d(TAG, "checkUserPermissions() All permissions granted. Returning true, " + this)
        callback(true)
        return
    }

    // Scoped to this activity, so the same instance is retained across configuration changes.
    val viewModel = ViewModelProvider(this).get(PermissionControllerViewModel::class.java)
    val permissionFragment = PermissionControllerFragment.findIn(supportFragmentManager)
    // Same guard as in the suspending version; the request that fragment still runs (e.g. after
    // the activity was recreated) hands its result to this callback.
    if (permissionFragment != null && (!permissionFragment.isRemoving || permissionFragment.lifecycle.currentState !=
                Lifecycle.State.DESTROYED)
    ) {
        AppLog.e(
            TAG,
            "checkUserPermissions() Found existing fragment: " + permissionFragment + ", " +
                    "current state=" + permissionFragment.lifecycle.currentState.name + ", " + this
        )
    } else {
        val permissionControllerFragment = PermissionControllerFragment().addTo(supportFragmentManager)

        // Launched in viewModelScope, so the request is cancelled only when the ViewModel is cleared,
        // not when the activity is recreated.
        viewModel.viewModelScope.launch {
            permissionControllerFragment.requestPermissions(permissionsGroupList)
        }
    }

    viewModel.requestResult.observe(this, { isGranted ->
        AppLog.d(
            TAG,
            "checkUserPermissions() viewModel.requestResult.observe isGranted=$isGranted, $this"
        )
        // Removing this activity's observers on the first result makes the callback run at most
        // once per request. It also drops any other observers this activity registered on the same
        // result.
        viewModel.requestResult.removeObservers(this)
        callback(isGranted)
    })
}
