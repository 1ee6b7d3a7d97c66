/*
 * Builds a `PermissionsRequesterController` with the Normal request type for the fragment's host
 * activity; `requireActivity` throws if the fragment is unattached.
 */
package com.norlerel.digits.digits3x.ui.permission

import androidx.fragment.app.Fragment

fun Fragment.createPermissionsRequest(
    aRequestOrder: ArrayList<Int>,
    onProcessComplete: ((Int) -> Unit)? = null,
    permissionUtils: PermissionUtils
) : PermissionsRequester {
    return PermissionsRequesterController(
        aRequestOrder,
        requireActivity(),
        onProcessComplete,
         PermissionRequestType.Normal,permissionUtils)
}
