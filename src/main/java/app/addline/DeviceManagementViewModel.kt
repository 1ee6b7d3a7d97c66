/*
 * Assigns each device an icon type and orders the list so the current device comes first. The view
 * model holds a Koin-injected repository, a lazily resolved label, and LiveData for the device
 * list and the delete result. classifyDevices changes each DeviceInfo in place and returns a new
 * list.
 */
package app.addline

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.lines.DeviceRepository
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.DeviceInfo
import org.koin.core.component.get
import org.koin.core.component.inject
import viewmodel.BaseViewModel

class DeviceManagementViewModel: BaseViewModel() {
    val repository: DeviceRepository by inject()
    /**
     * Resolved from the Koin-provided Context on first access, so Koin must be started before this
     * is read.
     */
    val thisDeviceLabel: String by lazy { get<Context>().getString(R.string.sdk_this_device) }

    val devices = MutableLiveData<List<DeviceInfo>>()
    val deleteResult = MutableLiveData<Boolean>()

    companion object {
        val deviceTypeKeywords = arrayOf("phone", "galaxy", "pad", "pixel")

        fun classifyDevices(viewModel: DeviceManagementViewModel,
                            devices: List<DeviceInfo>,
                            deviceId: String): ArrayList<DeviceInfo> {
            val newList = arrayListOf<DeviceInfo>()
            for (device in devices) {
                // Determine device type
                device.iconType = when {
                    // Category checks come first, so a webdigits or alexa device gets type 3 or 4
                    // whatever its name is.
                    device.applicationCategory == "webdigits" -> {
                        0x3
                    }
                    device.applicationCategory == "alexa" -> {
                        0x4
                    }
                    device.deviceName != null -> {
                        // Keywords win over the possessive test: "Owner's Pixel" contains "pixel"
                        // and gets 0, while "Owner's Laptop" falls through to the "'s " check and
                        // gets 1.
                        if (deviceTypeKeywords.find {
                                device.deviceName!!.contains(it, true)
                            } != null) 0x0
                        else if (device.deviceName!!.contains("'s ", true))
                            0x1
                        else
                            0x2
                    }
                    else -> {
                        device.deviceName = "UNKNOWN"
                        0x2
                    }
                }
                // Mark the current device, label it and put it first
                if (deviceId == device.deviceId) {
                    device.isThisDevice = true
                    device.deviceName += " ${viewModel.thisDeviceLabel}"
                    // Inserting at index 0 puts the match first; if several devices share
                    // deviceId, the last one seen ends up first.
                    newList.add(0x0, device)
                } else {
                    device.isThisDevice = false
                    newList.add(device)
                }
            }
            return newList
        }
    }
}
