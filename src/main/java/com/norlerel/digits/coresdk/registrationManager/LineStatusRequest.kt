/*
 * Carries a line-status query for a list of MSISDNs through the CoreRequest flow, handing the
 * result callback an ArrayList of LinesEntity paired with a Boolean.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

/**
 * Only the id, type, repeat count, refresh flag, MSISDN list and callback must be given; state
 * starts at INITIATE.
 */
data class LineStatusRequest(
    override var requestId: String,
    override var accessToken: String? = null,
    override var refreshToken: String? = null,
    override var usn: String = "",
    override var nodeFQDN: String = "",
    override var requestType: CoreRequestType,
    override var numOfRepeats: Int,
    override var combinedRequestId: String? = null,
    override var requestState: RequestState = RequestState.INITIATE,
    var isOnRefreshLine: Boolean,
    var msisdnList: List<String>,
    var result: (Pair<ArrayList<LinesEntity>, Boolean>) -> Unit
) : CoreRequest()
