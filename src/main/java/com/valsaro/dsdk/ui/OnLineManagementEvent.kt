/*
 * Lists the callbacks for opening management of a single line or enabling a device line.
 */
package com.valsaro.dsdk.ui

interface OnLineManagementEvent {
    fun onStartSingleLineManagement(msisdnToShare: String, isSimDeviceLine: Boolean = false, isVirtualLine: Boolean = false)
    fun onEnableDeviceLine(msisdnToShare: String, lineName: String)
}
