package com.norlerel.digits.coresdk.daasManager.model

/*
 * Nested result data classes for the DaaS manager calls.
 */
interface DaasRegistrationBody {
    /**
     * The line list and error string are nullable, so callers must handle null even when a
     * response code is set.
     */
    data class DaasRegisterResult(
        var responseCode: Int,
        var responseStatus: String,
        var linesRegistrationStatus: List<LineRegStatus>?,
        var errorString: String?)
    data class DaasTokenResult(var responseCode: Int, var responseStatus: String, var responseBody: TokenBody?, var errorString: String?)
    data class DaasManageLocationAndTcInfoResult(var responseCode: Int, var responseStatus: String, var locTcInfoQueryResult: LocationTcInfo?)
    data class DaasServiceStateResult(var responseCode: Int, var responseStatus: String, var serviceStatusQueryResult: List<QueryServiceInstance>?)
    /**
     * Unlike DaasOrchestratorFailure, this accepted result always carries a non-null statusUrl.
     */
    data class DaasOrchestratorAccepted(var returnCode: Int, var status: String, var statusUrl: String)
    data class DaasOrchestratorFailure(var returnCode: Int, var status: String)
    /**
     * channelUrl and lines may each be null, whatever the responseCode.
     */
    data class DaasManageSessionResult(
        var responseCode: Int,
        var responseStatus: String,
        var channelUrl: String?,
        var errorString: String?,
        var lines: List<LineRegStatus>?
    )
}
