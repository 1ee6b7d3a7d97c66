package com.norlerel.digits.coresdk.daasManager.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Nested result, data and request types for the DaaS registration calls.
interface DaasRegistrationBody {
    /**
     * dataResult is null when the JSON carries no list, so callers must check it before iterating.
     */
    data class DaasUpdatePushTokenResult(
        var responseCode: Int,
        var responseStatus: String,
        var dataResult: List<DataInstance>?
    )

    data class DeviceConfig(
        var supportedServices: List<SupportedServices>,
        var configMetadata: String
    )


    data class DndStateRequestBody(var applicationCategory: String,
                                   var serviceItems: List<ServiceItemDnd>)

    data class Device(
        var deviceId: String,
        var deviceType: Int,
        var serviceInstances: List<ServiceInstance>,
        var deviceName: String,
        var deviceOwnerId: String
    )

    data class DaasVerifyNumberCodeResult(
        var responseCode: Int,
        var responseStatus: String
    )

    data class DataInstance (
        var msisdn:String?,
        @Expose
        @SerializedName("response-code")
        var responseCode:String?
    )
}
