/*
 * Receives the registered-device list, publishes a mutable copy with postValue, which can be
 * called from a background thread, and marks the lookup as done.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.coresdk.registrationManager.RegisteredDevices
import com.norlerel.digits.digits3x.logging.AppLog

fun ConnectedCallViewModel.onRegisteredDevicesResult(regdevicesList: List<RegisteredDevices>){
    AppLog.d("ConnectedCallViewModel", "getRegisteredDevices() == event result:" + regdevicesList)
    _switchDevicesList.postValue((regdevicesList as MutableList<RegisteredDevices>).toMutableList())
    isGetRegisteredDevices = true
}
