/*
 * Loads the user's devices from the repository and deletes devices, publishing results through
 * LiveData that the UI observes. Both calls run on the IO dispatcher, so every LiveData update
 * uses postValue, and each shows progressBarVisibility during the request and hides it in a
 * finally block. fetchDeviceList Base64-encodes the device id and keeps only devices owned by the
 * given user. It then passes them through convertDeviceResponse, which sets an icon type, flags
 * the current device and moves it to the front. Fetch errors go to the base class handlers, while
 * a delete API error posts false to deleteDeviceSucceeded.
 */
package com.valsaro.dsdk.ui.viewmodel

import android.content.Context
import android.util.Base64
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.base.BaseViewModel
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.DeleteDeviceRequest
import com.valsaro.dsdk.sdk.model.response.DeviceInfo
import com.valsaro.dsdk.sdk.model.response.DeviceListRequest
import com.valsaro.dsdk.ui.repositories.DeviceManagementRepository
import com.valsaro.dsdk.ui.utils.printLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.core.component.get
import org.koin.core.component.inject

class DeviceManagementViewModel : BaseViewModel() {

    /**
     * Koin resolves this lazily on first access.
     */
    private val deviceRepo: DeviceManagementRepository by inject()

    /**
     * The Context is fetched from Koin on first use, which happens inside convertDeviceResponse on
     * the IO thread.
     */
    private val thisDeviceText by lazy { get<Context>().getString(R.string.sdk_this_device) }

    /**
     * Receives the converted list, or an empty list when the user owns no devices; it is not
     * updated on API errors or exceptions.
     */
    val deviceList = MutableLiveData<List<DeviceInfo>>()
    /**
     * True after a successful delete response and false on an API error; an exception posts
     * nothing here.
     */
    val deleteDeviceSucceeded = MutableLiveData<Boolean>()

    /**
     * Fetch all the devices associated to the user
     */
    fun fetchDeviceList(token: String, deviceId: String, userId: String) =
        viewModelScope.launch(Dispatchers.IO) {


            try {
                progressBarVisibility.postValue(View.VISIBLE)

                // NO_WRAP keeps the encoded id on one line; the same encoded value is later
                // compared with each device's deviceId to find this device.
                val encodeValue = Base64.encodeToString(deviceId.toByteArray(), Base64.NO_WRAP)
                val req = DeviceListRequest(encodeValue)

                val resp = deviceRepo.fetchDevicesList(token, req)

                when (resp) {
                    is ApiResult.DmsApiSuccess -> {
                        printLog("$TAG fetchDeviceList: ${resp.response.body}")

                        val filteredResponse = mutableListOf<DeviceInfo>()

                        // The body holds groups, each with its own deviceList; these are
                        // flattened, a null body, list or group list is skipped, and only devices
                        // whose deviceOwnerId equals userId are kept.
                        resp.response.body?.list?.forEach {
                            it.deviceList?.forEach { device ->
                                if (device.deviceOwnerId == userId) {
                                    filteredResponse.add(device)
                                }
                            }
                        }
                        if (filteredResponse.isNotEmpty()) {
                            deviceList.postValue(
                                convertDeviceResponse(
                                    filteredResponse,
                                    encodeValue
                                )
                            )
                        } else
                            deviceList.postValue(emptyList())
                    }
                    is ApiResult.DmsApiError -> {

                        printLog(
                            "$TAG fetchDeviceList: ${resp.code} ${resp.msg}"
                        )



                        onApiErrorV2(resp, ApiInfo.API_DEVICE_LIST)

                    }
                }

            } catch (e: Exception) {
                // Exceptions from the repository or from conversion go to the base handler, and
                // deviceList keeps its previous value.
                onApiError(e, ApiInfo.API_DEVICE_LIST)

            } finally {
                progressBarVisibility.postValue(View.GONE)

            }
        }

    /**
     * Delete a device from the server
     */
    fun deleteDevice(token: String, deviceId: String) = viewModelScope.launch(Dispatchers.IO) {
        // This is posted before the try block, so it still runs if building the request fails; the
        // finally block hides it again.
        progressBarVisibility.postValue(View.VISIBLE)
        try {
            // Unlike the fetch, the device id is sent as given, without Base64 encoding.
            val req = DeleteDeviceRequest(deviceId)

            val resp = deviceRepo.deleteDevice(token, req)

            when (resp) {
                is ApiResult.DmsApiSuccess -> {
                    printLog("$TAG deleteDevice: ${resp.response.body}")


                    deleteDeviceSucceeded.postValue(true)
                }
                is ApiResult.DmsApiError -> {

                    printLog(
                        "$TAG deleteDevice: ${resp.code} ${resp.msg}"
                    )

                    deleteDeviceSucceeded.postValue(false)
                }
            }

        } catch (e: Exception) {
            onApiError(e, ApiInfo.API_DELETE_DEVICE)
        } finally {
            progressBarVisibility.postValue(View.GONE)

        }
    }

    /**
     * Convert the response to list of device info from server
     *
     * @param response list of devices
     * @param deviceId for this device
     */
    private fun convertDeviceResponse(
        response: List<DeviceInfo>,
        deviceId: String
    ): List<DeviceInfo> {
        // The passed DeviceInfo objects are changed in place: deviceName, iconType and thisDevice
        // are all written.
        val responseList = mutableListOf<DeviceInfo>()

        response.forEach {

            val iconType: Int

            // A null name becomes UNKNOWN with icon type 2. Otherwise a case-insensitive phone
            // keyword match gives 0 (for example "My iPad" matches "pad"), a name containing "'s "
            // gives 1 (for example "Team's Laptop"), and anything else gives 2.
            if (it.deviceName == null) {
                it.deviceName = "UNKNOWN"
                iconType = 2
            } else if (PHONE_KEYWORDS.find { phone -> it.deviceName!!.contains(phone, true) } != null) {
                iconType = 0
            } else if (it.deviceName!!.contains("'s ", true)) {
                iconType = 1
            } else {
                iconType = 2
            }

            it.iconType = iconType
            // A matching device gets the localized suffix and goes to index 0; if several match,
            // the last one processed ends up first.
            if (deviceId == it.deviceId) {
                it.thisDevice = true
                it.deviceName += " $thisDeviceText"
                responseList.add(0, it)
            } else {
                it.thisDevice = false
                responseList.add(it)
            }
        }
        return responseList
    }


    companion object {
        private const val TAG = "DeviceManagementViewModel"

        /**
         * Each entry is checked case-insensitively as a substring of the device name, and any hit
         * selects icon type 0.
         */
        private val PHONE_KEYWORDS = arrayOf("phone", "galaxy", "pad", "pixel")
    }
}
