/*
 * Callback shapes for request outcomes, raw system permission results and process completion; each
 * returns Unit.
 */
package com.norlerel.digits.digits3x.ui.permission

typealias OnPermissionRequestResultChange = (PermissionResultConst, Int) -> Unit
typealias OnRequestPermissionsResult = (requestCode: Int, permissions: Array<String>, grantResults: IntArray) -> Unit
typealias OnPermissionRequestProcessComplete = (isProcessComplete: Int) -> Unit
