package com.norlerel.digits.coresdk.daasManager.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Nested data holders for line and device information, location status, SIM and push settings.
interface DaasRegistrationBody {
    data class OttSimAndPnsInfo(
        var simLine: String,
        var clientMode: String,
        var pnsEnabled: Boolean,
        var retryCallNotifications: Boolean,
        var pnsExtendedCapability: Boolean,
        var appCapabilityTags: MutableList<String>
    )

    data class LinesAndDeviceInfo(
        var lines: MutableList<LineInfo>,
        var devices: MutableList<Device>,
        var consumerProfile: ConsumerProfile,
        var deviceConfig: DeviceConfig?
    )

    data class PushInfoDnd(
        var pushTopic: String,
        var state: Int
    )

    data class PushInfoGetLines(
        var pushToken: String
    )

    data class LocTcInfo(
        var serverUrl: String?,
        var serverData: String?,
        var locationStatus: Boolean?
    )

    data class LocationTcInfo(
        @Expose @SerializedName("message-id") var messageId : String?,
        @Expose @SerializedName("msisdn") var msisdn : String?,
        @Expose @SerializedName("response-code") var responseCode : String?,
        @Expose @SerializedName("location-status") var locationStatus : Boolean = false,
        @Expose @SerializedName("service-status") var serviceStatus : String?,
        @Expose @SerializedName("server-data") var serverData : String?,
        @Expose @SerializedName("server-url") var serverUrl : String?
    )
}
