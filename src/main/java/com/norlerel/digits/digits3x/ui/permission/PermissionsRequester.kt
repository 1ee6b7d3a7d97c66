/*
 * Contract for starting permission requests, with or without a rationale step, and for registering
 * a completion callback.
 */
package com.norlerel.digits.digits3x.ui.permission

interface PermissionsRequester {

    fun startRequest()
    fun setProcessComplete(processComplete: OnPermissionRequestProcessComplete?)

    fun requestPermissionIgnoreRationale()
    fun requestPermissionWithRationale()
}
