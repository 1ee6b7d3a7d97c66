package com.norlerel.digits.coresdk.daasManager.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

interface DaasRegistrationBody {

    data class PushInfoRegister(
        var pushToken: String,
        var pushTopic: String,
        var state: Int
    )

    data class PushInfoUpdate(
        var pushToken: String,
        var serviceName: String,
        var msisdn: String?,
        var bitmask: String?
    )

    data class QueryDeviceInfo(
        var deviceId: String?,
        var deviceName: String?,
        var deviceStatus: String
    )

    data class QueryServiceInstance(
        var serviceInstanceId: String,
        var imsi: String?,
        var msisdn: String,
        var pushTokensStatus: List<PushInfoDnd>?,
        @Expose @SerializedName("response-code") var responseCode: String?
    )


    data class RegistrationRequestBody(
        var wrgServiceName: String,
        var wrgPushToken: String,
        var serviceItems: List<ServiceItem>,
        var ottSimAndPnsInfo: OttSimAndPnsInfo,

        var deviceType: Int,
        var deviceOsType: Int,
        var deviceModel: String,
        var deviceName: String,
        var applicationCategory : String


    )



}
