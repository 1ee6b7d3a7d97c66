/*
 * Collects the request bodies, reply bodies and result holders for DaaS calls as data classes
 * nested in one interface that has no members of its own, so each type is named
 * DaasRegistrationBody.X. Request bodies such as RegistrationRequestBody are built from smaller
 * items like ServiceItem, PushInfoRegister and OttSimAndPnsInfo. Sse*Success types carry
 * returnCode and status with a payload. Daas*Result types carry responseCode and responseStatus,
 * mostly with a nullable payload. Every type is a data class with var properties, so equals,
 * hashCode and copy cover every constructor field, and changing a field after storing an object in
 * a hashed set changes its hash.
 */
package com.norlerel.digits.coresdk.daasManager.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Data holders for DaaS capabilities, the consumer profile and the results of DaaS requests.
interface DaasRegistrationBody {

    /**
     * Eight independent flags; data-class equality compares all eight, so two bodies that differ
     * in one flag are unequal.
     */
    data class CapabilitiesBody(
            var voip: Boolean,
            var video: Boolean,
            var chat: Boolean,
            var fileTransfer: Boolean,
            var racm: Boolean,
            var ussd: Boolean,
            var stMsg: Boolean,
            var nms: Boolean
    )

    data class ConsumerProfile(
            var firstName: String,
            var lastName: String,
            var email: String
    )

    /**
     * The smallest result shape: a code and a status with no payload, the same two fields as
     * DaasVerifyNumberCodeResult.
     */
    data class DaasLogoutResult(
            var responseCode: Int,
            var responseStatus: String
    )

    /**
     * deviceConfig is a raw String here, as in SseManageConnectivitySuccess, while
     * LinesAndDeviceInfo.deviceConfig is a structured DeviceConfig.
     */
    data class DaasManageConnectivityResult(
            var responseCode: Int,
            var responseStatus: String,
            var deviceConfig: String?
    )

    /**
     * The payload is nullable, so a result can report a code and status with no device list;
     * callers must null-check it before iterating.
     */
    data class DaasDeviceInstancesResult(
            var responseCode: Int,
            var responseStatus: String,
            var deviceInstancesQueryResult: List<QueryDeviceInfo>?
    )

    data class DaasGetLinesResult(
            var responseCode: Int,
            var responseStatus: String,
            var linesAndDeviceInfo: LinesAndDeviceInfo?
    )

    /**
     * Uses UpdatedServiceInstance, the same item type that SseDndStateSuccess returns in
     * updatedServiceInstances.
     */
    data class DaasDndStateResult(
            var responseCode: Int,
            var responseStatus: String,
            var dndStatusSettingResult: List<UpdatedServiceInstance>?
    )

    /*
     * Nested result data classes for the DaaS manager calls.
     */
    data class DaasRegisterResult(
        var responseCode: Int,
        var responseStatus: String,
        var linesRegistrationStatus: List<LineRegStatus>?,
        var errorString: String?)
    /**
     * errorString sits beside responseBody, so one result can hold a code, an error text and no
     * token at the same time; nothing here ties these fields together.
     */
    data class DaasTokenResult(var responseCode: Int, var responseStatus: String, var responseBody: TokenBody?, var errorString: String?)
    data class DaasManageLocationAndTcInfoResult(var responseCode: Int, var responseStatus: String, var locTcInfoQueryResult: LocationTcInfo?)
    data class DaasServiceStateResult(var responseCode: Int, var responseStatus: String, var serviceStatusQueryResult: List<QueryServiceInstance>?)
    /**
     * The accepted and failure shapes differ only by statusUrl, which is non-null and exists only
     * on the accepted one.
     */
    data class DaasOrchestratorAccepted(var returnCode: Int, var status: String, var statusUrl: String)
    data class DaasOrchestratorFailure(var returnCode: Int, var status: String)
    /**
     * channelUrl and lines are nullable here, while SseManageSessionSuccess requires channelUrl;
     * errorString has no counterpart in that SSE body.
     */
    data class DaasManageSessionResult(
        var responseCode: Int,
        var responseStatus: String,
        var channelUrl: String?,
        var errorString: String?,
        var lines: List<LineRegStatus>?
    )

    // Nested result, data and request types for the DaaS registration calls.
    data class DaasUpdatePushTokenResult(
        var responseCode: Int,
        var responseStatus: String,
        var dataResult: List<DataInstance>?
    )

    /**
     * configMetadata is kept as an opaque String, and supportedServices is non-null, so code that
     * builds this type must pass an empty list rather than null.
     */
    data class DeviceConfig(
        var supportedServices: List<SupportedServices>,
        var configMetadata: String
    )


    /**
     * Each ServiceItemDnd names a service and a line, together with the PushInfoDnd entries whose
     * state it sets.
     */
    data class DndStateRequestBody(var applicationCategory: String,
                                   var serviceItems: List<ServiceItemDnd>)

    /**
     * deviceType is an Int code, the same type as deviceType in GetLinesRequestBody and
     * RegistrationRequestBody.
     */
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


    /**
     * The Boolean fields are primitives, so under Gson a JSON key that is missing reads as false.
     */
    data class LineInfo(
            var msisdn: String,
            var defaultAccount: Boolean,
            var lineName: String,
            var owner: Boolean,
            var mobilityEnabled: Boolean)

    /**
     * Every field is nullable, so this holder can be built empty; accessNetworkSubsegmentIds is a
     * MutableList and can be changed in place.
     */
    data class PartitionInfoDetails(
            var accessNetworkSubsegmentIds: MutableList<String>?,
            var accessNetworkSegmentId: String?,
            var partitionId: String?,
            var accessNetworkTypeId: String?,
            var pushAppId: String?,
            var pushAppName: String?)

    /**
     * The outcome for one line. errorCode and locTcInfo are nullable, so a line can carry neither.
     * The type is shared by DaasRegisterResult, DaasManageSessionResult, SseManageSessionSuccess
     * and SseRegisterLinesSuccess.
     */
    data class LineRegStatus(
            var regStatus: String,
            var msisdn: String,
            var errorCode: String?,
            var locTcInfo: LocTcInfo?)

    /**
     * Has the same fields as LineServiceState, but the two are distinct types, so data-class
     * equals never matches one against the other.
     */
    data class LineSetDndStatus(
            var dndStatus: String,
            var msisdn: String)

    data class LineServiceState(
            var dndStatus: String,
            var msisdn: String)

    /**
     * deviceCapabilityMask is a String, not a number; pushInfos is mutable, so tokens can be added
     * after the body is built.
     */
    data class GetLinesRequestBody(
            var pushInfos: MutableList<PushInfoGetLines>,
            var deviceType: Int,
            var deviceOsType: Int,
            var clientId: String,
            var deviceModel: String,
            var deviceName: String,
            var applicationCategory: String,
            var deviceCapabilityMask: String)

    // Nested data holders for line and device information, location status, SIM and push settings.
    data class OttSimAndPnsInfo(
        var simLine: String,
        var clientMode: String,
        var pnsEnabled: Boolean,
        var retryCallNotifications: Boolean,
        var pnsExtendedCapability: Boolean,
        var appCapabilityTags: MutableList<String>
    )

    /**
     * Holds the same lines, devices, profile and config as SseGetLinesSuccess, but with mutable
     * lists.
     */
    data class LinesAndDeviceInfo(
        var lines: MutableList<LineInfo>,
        var devices: MutableList<Device>,
        var consumerProfile: ConsumerProfile,
        var deviceConfig: DeviceConfig?
    )

    /**
     * state is a plain Int with no range check; PushInfoRegister pairs the same pushTopic and
     * state with a token.
     */
    data class PushInfoDnd(
        var pushTopic: String,
        var state: Int
    )

    data class PushInfoGetLines(
        var pushToken: String
    )

    /**
     * All three fields are nullable, unlike LocationTcInfo, whose locationStatus is non-null.
     */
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

    data class PushInfoRegister(
        var pushToken: String,
        var pushTopic: String,
        var state: Int
    )

    /**
     * msisdn and bitmask are nullable, so an entry can name a service and a token without a line.
     */
    data class PushInfoUpdate(
        var pushToken: String,
        var serviceName: String,
        var msisdn: String?,
        var bitmask: String?
    )

    /**
     * deviceStatus is the only non-null field; the id and the name may be absent.
     */
    data class QueryDeviceInfo(
        var deviceId: String?,
        var deviceName: String?,
        var deviceStatus: String
    )

    /**
     * responseCode is mapped from response-code, as in DataInstance and UpdatedServiceInstance;
     * the other fields use Gson's default keys, which are the field names.
     */
    data class QueryServiceInstance(
        var serviceInstanceId: String,
        var imsi: String?,
        var msisdn: String,
        var pushTokensStatus: List<PushInfoDnd>?,
        @Expose @SerializedName("response-code") var responseCode: String?
    )


    /**
     * The top-level registration request: each ServiceItem carries its own push infos, and
     * wrgPushToken sits beside them at body level.
     */
    data class RegistrationRequestBody(
        var wrgServiceName: String,
        var wrgPushToken: String,
        var serviceItems: MutableList<ServiceItem>,
        var ottSimAndPnsInfo: OttSimAndPnsInfo,

        var deviceType: Int,
        var deviceOsType: Int,
        var deviceModel: String,
        var deviceName: String,
        var applicationCategory : String


    )

    /**
     * serviceInstanceId is the only nullable field, so an item can be sent before it has an
     * instance id.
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
     * isOwner is a String, whereas LineInfo.owner is a Boolean; code that compares the two must
     * convert one of them.
     */
    data class ServiceInstance(
        var serviceName : String,
        var isOwner: String,
        var msisdn: String,
        var friendlyName: String,
    )

    /**
     * ServiceItemQuery lists push topics by name only, while ServiceItemDnd carries pairs of topic
     * and state.
     */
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

    /**
     * One clientId applies to every PushInfoUpdate in the list.
     */
    data class ServiceItemUpdatePushToken(
        var clientId : String,
        var serviceNamePushTokenInfos : List<PushInfoUpdate>
    )

    // Response wrappers for the SSE calls: device instances, DND state, generic
    // status, lines, connectivity, location TC info and session results. Each wrapper
    // is a data class with mutable properties.

    /**
     * Body for managing session SSE response.
     */
    data class SseManageSessionSuccess(
        var returnCode: Int,
        var status: String,
        var channelUrl: String,
        var lines: List<LineRegStatus>?
    )

    /**
     * Body for retrieving lines SSE response.
     */
    data class SseGetLinesSuccess(
        var returnCode: Int,
        var status: String,
        var lines: List<LineInfo>,
        var devices: List<Device>,
        var consumerProfile: ConsumerProfile,
        var deviceConfig: DeviceConfig?
    )

    /**
     * Body for sse location TC info response.
     */
    data class SseManageLocationTcInfoSuccess(
        var returnCode: String,
        var status: String,
        var data: List<LocationTcInfo>
    )

    /**
     * Body for connectivity status SSE response
     */
    data class SseManageConnectivitySuccess(
        var returnCode: Int,
        var status: String,
        var deviceConfig: String?
    )

    /**
     * Body for device instances SSE response.
     */
    data class SseDeviceInstancesSuccess(
        var returnCode: Int,
        var status: String,
        var devices: List<QueryDeviceInfo>
    )

    /**
     * Body for Dnd state SSE response.
     */
    data class SseDndStateSuccess(
        var returnCode: Int,
        var status: String,
        var updatedServiceInstances: List<UpdatedServiceInstance>
    )

    /**
     * Generic Status of SSE response containing returnCode and status.
     */
    data class SseGenericStatus(
        var returnCode: Int,
        var status: String
    )

    /**
     * timeStamp is a String, so this type enforces no date format.
     */
    data class VerifyNumberCodeRequestBody (
        var token: String,
        var timeStamp: String
    )


    /**
     * data is non-null here, while DaasTokenResult.responseBody is nullable. When Gson fills a
     * type, a non-null Kotlin field can still hold null if the JSON omits its key.
     */
    data class TokenBodySuccess(
        var returnCode: Int,
        var status: String,
        var data: TokenBody
    )

    /**
     * Because of its underscore, expire_time becomes the JSON key under Gson's default naming,
     * while the other two fields use camelCase keys.
     */
    data class TokenBody(
        var accessToken: String,
        var refreshToken: String,
        var expire_time: Int
    )

    /**
     * Has the same fields as SseServiceStateSuccess, but only this type allows serviceInstances to
     * be null.
     */
    data class SseQueryServiceInstanceSuccess(
        var returnCode: Int,
        var status: String,
        var serviceInstances: List<QueryServiceInstance>?
    )

    /**
     * Splits the reply into service instances that are still active and those that were removed;
     * only the removed entries carry an msisdn.
     */
    data class SseDeregisterLinesSuccess(
        var returnCode: Int,
        var status: String,
        var activeServiceInstances: List<ActiveServiceInstance>,
        var removedServiceInstances: List<RemovedServiceInstance>,
    )
    {
        // Nested in SseDeregisterLinesSuccess, so it is referenced as
        // SseDeregisterLinesSuccess.ActiveServiceInstance.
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

/**
 * Unlike DaasRegisterResult, lines is non-null here and there is no errorString.
 */
data class SseRegisterLinesSuccess (
        var returnCode: Int,
        var status: String,
        var lines: List<LineRegStatus>
    )


    /**
     * Only serviceInstanceId is non-null; response-code maps to responseCode, as in
     * QueryServiceInstance.
     */
    data class UpdatedServiceInstance(
        var serviceInstanceId: String,
        var imsi: String?,
        var msisdn: String?,
        @Expose
        @SerializedName("response-code")
        var responseCode: String?
    )

    /**
     * All four strings are required; DeviceConfig.supportedServices holds a list of these.
     */
    data class SupportedServices (
        var appstoreUrl: String,
        var clientId: String,
        var packageName: String,
        var serviceName: String
    )
}
