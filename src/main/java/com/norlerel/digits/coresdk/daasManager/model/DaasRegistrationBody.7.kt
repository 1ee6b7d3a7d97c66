package com.norlerel.digits.coresdk.daasManager.model

/**
 * Acts only as a namespace for request body types; it declares no members to implement.
 */
interface DaasRegistrationBody {
    /**
     * Only serviceInstanceId may be null; every other field needs a value.
     */
    data class ServiceItem(
        var serviceName : String,
        var serviceInstanceId : String?,
        var msisdn : String,
        var isSim : Boolean,
        var friendlyName : String,
        var pushInfos : List<PushInfoRegister>
    )

    /**
     * isOwner is a String here, not a Boolean like isSim.
     */
    data class ServiceInstance(
        var serviceName : String,
        var isOwner: String,
        var msisdn: String,
        var friendlyName: String,
    )

    data class ServiceStateRequestBody(
        var applicationCategory : String,
        var serviceItems : List<ServiceItemQuery>
    )

    data class ServiceItemQuery(
        var serviceName : String,
        var msisdn : String,
        var pushTopicList : List<String>
    )

    data class ServiceItemDnd(
        var serviceName : String,
        var msisdn : String,
        var pushInfos : List<PushInfoDnd>
    )

    data class ServiceItemUpdatePushToken(
        var clientId : String,
        var serviceNamePushTokenInfos : List<PushInfoUpdate>
    )
}
