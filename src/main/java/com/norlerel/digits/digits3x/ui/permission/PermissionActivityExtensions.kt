/*
 * Creates a PermissionsRequester for this activity from a PermissionsRequesterController built
 * with the given order, an optional completion callback and the Normal request type.
 */
package com.norlerel.digits.digits3x.ui.permission

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.createPermissionsRequest(
    aRequestOrder: ArrayList<Int>,
    onProcessComplete: ((Int) -> Unit)? = null,
    permissionUtils: PermissionUtils
): PermissionsRequester {
    // The receiver activity is passed in, and callers get the controller only as a
    // PermissionsRequester.
    val permissionsRequester = PermissionsRequesterController(
        aRequestOrder,
        this,
        onProcessComplete,
        PermissionRequestType.Normal,
        permissionUtils
    )
    return permissionsRequester
}
