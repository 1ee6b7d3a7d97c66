package com.norlerel.digits.coresdk.daasManager.model

/**
 * Declares no members; it only groups the body classes under one name.
 */
interface DaasRegistrationBody {

    data class LineInfo(
            var msisdn: String,
            var defaultAccount: Boolean,
            var lineName: String,
            var owner: Boolean,
            var mobilityEnabled: Boolean)

    /**
     * Every field is nullable, so readers must handle each one being absent.
     */
    data class PartitionInfoDetails(
            var accessNetworkSubsegmentIds: MutableList<String>?,
            var accessNetworkSegmentId: String?,
            var partitionId: String?,
            var accessNetworkTypeId: String?,
            var pushAppId: String?,
            var pushAppName: String?)

    data class LineRegStatus(
            var regStatus: String,
            var msisdn: String,
            var errorCode: String?,
            var locTcInfo: LocTcInfo?)

    data class LineSetDndStatus(
            var dndStatus: String,
            var msisdn: String)

    /**
     * Same fields as LineSetDndStatus, but data-class equals also compares the class, so the two
     * never compare equal.
     */
    data class LineServiceState(
            var dndStatus: String,
            var msisdn: String)

    data class GetLinesRequestBody(
            var pushInfos: MutableList<PushInfoGetLines>,
            var deviceType: Int,
            var deviceOsType: Int,
            var clientId: String,
            var deviceModel: String,
            var deviceName: String,
            var applicationCategory: String,
            var deviceCapabilityMask: String)
}
