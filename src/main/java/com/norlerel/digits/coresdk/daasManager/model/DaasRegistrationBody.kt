package com.norlerel.digits.coresdk.daasManager.model

// Data holders for DaaS capabilities, the consumer profile and the results of DaaS requests.
interface DaasRegistrationBody {

    /**
     * Every field is a var and a data class builds equals and hashCode from them, so changing a
     * field after using the instance as a map key or set element breaks lookups.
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

    data class DaasLogoutResult(
            var responseCode: Int,
            var responseStatus: String
    )

    /**
     * The payload field is nullable in this and the following results, so callers must handle
     * null.
     */
    data class DaasManageConnectivityResult(
            var responseCode: Int,
            var responseStatus: String,
            var deviceConfig: String?
    )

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

    data class DaasDndStateResult(
            var responseCode: Int,
            var responseStatus: String,
            var dndStatusSettingResult: List<UpdatedServiceInstance>?
    )
}
