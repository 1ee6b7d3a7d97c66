/*
 * Holds one location and TC request for a single msisdn, with the last location/TC result, a list
 * of failed line statuses, and a callback that gets LocationTcInfo or null.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

data class ManageLocationAndTCRequest(
    override var requestId: String,
    override var accessToken: String? = null,
    override var refreshToken: String? = null,
    override var usn: String = "",
    override var nodeFQDN: String = "",
    override var requestType: CoreRequestType,
    override var numOfRepeats: Int,
    override var combinedRequestId: String? = null,
    override var requestState: RequestState = RequestState.INITIATE,
    var msisdn: String,
    var lastResponse: DaasRegistrationBody.DaasManageLocationAndTcInfoResult?,
    var failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>?,
    var result: (DaasRegistrationBody.LocationTcInfo?) -> Unit,
    ) : CoreRequest()
