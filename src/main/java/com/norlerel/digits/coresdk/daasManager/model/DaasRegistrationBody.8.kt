package com.norlerel.digits.coresdk.daasManager.model

// Response wrappers for the SSE calls: device instances, DND state, generic
// status, lines, connectivity, location TC info and session results. Each wrapper
// is a data class with mutable properties.
interface DaasRegistrationBody {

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
}
