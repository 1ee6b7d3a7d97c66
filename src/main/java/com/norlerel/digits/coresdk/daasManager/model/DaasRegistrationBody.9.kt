package com.norlerel.digits.coresdk.daasManager.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

interface DaasRegistrationBody {

    data class VerifyNumberCodeRequestBody (
        var token: String,
        var timeStamp: String
    )


    data class TokenBodySuccess(
        var returnCode: Int,
        var status: String,
        var data: TokenBody
    )

    data class TokenBody(
        var accessToken: String,
        var refreshToken: String,
        var expire_time: Int
    )

    /**
     * This list is nullable, unlike in SseServiceStateSuccess, so callers must handle a missing
     * list.
     */
    data class SseQueryServiceInstanceSuccess(
        var returnCode: Int,
        var status: String,
        var serviceInstances: List<QueryServiceInstance>?
    )

    data class SseDeregisterLinesSuccess(
        var returnCode: Int,
        var status: String,
        var activeServiceInstances: List<ActiveServiceInstance>,
        var removedServiceInstances: List<RemovedServiceInstance>,
    )
    {
        data class ActiveServiceInstance(
            var serviceInstanceId: String
        )

        data class RemovedServiceInstance(
            var msisdn: String,
            var serviceInstanceId: String
        )
    }


    data class SseServiceStateSuccess (
        var returnCode: Int,
        var status: String,
        var serviceInstances: List<QueryServiceInstance>
    )

    data class SseUpdatePushTokenSuccess (
        var returnCode: Int,
        var status: String,
        var dataInstances: List<DataInstance>
    )

data class SseRegisterLinesSuccess (
        var returnCode: Int,
        var status: String,
        var lines: List<LineRegStatus>
    )


    data class UpdatedServiceInstance(
        var serviceInstanceId: String,
        var imsi: String?,
        var msisdn: String?,
        @Expose
        @SerializedName("response-code")
        var responseCode: String?
    )

    data class SupportedServices (
        var appstoreUrl: String,
        var clientId: String,
        var packageName: String,
        var serviceName: String
    )
}
