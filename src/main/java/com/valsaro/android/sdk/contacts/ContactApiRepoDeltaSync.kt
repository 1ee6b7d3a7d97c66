/*
 * Wraps the delta-sync request in a cold Flow that emits one Result: a locally built 401 error
 * when the token is null or empty, otherwise what contactService.deltaSync returns.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.DeltaSyncResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ContactApiRepo.deltaSyncFlow(
    daasToken: String?,
    timeStamp: Long,
    pageNo: Int,
    pageSize: Int,
    deviceId: String
): Flow<Result<DeltaSyncResponse>> {
    // Because flow is cold, the token check and the request run each time the flow is collected,
    // not when deltaSyncFlow is called.
    return flow {
        // Without a DaaS token the request is not sent; a 401 error result is emitted instead.
        if (daasToken.isNullOrEmpty()) {
            emit(Result.error(data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in deltaSync"), code = HttpURLConnection.HTTP_UNAUTHORIZED))
            return@flow
        }
        // daasToken is smart-cast to a non-null String after the isNullOrEmpty check, and
        // timeStamp, pageNo and pageSize pass through unchecked.
        emit(contactService.deltaSync(timeStamp, pageNo, pageSize, deviceId, daasToken))
    }
}
