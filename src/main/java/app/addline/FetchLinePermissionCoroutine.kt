/*
 * Fetches one line's permission data for the caller, hands it to the view model and caches it as
 * JSON. The request carries the access token, the caller's viewModel.tmoId and the looked-up
 * tmoId. On success, the response goes to onFetchLinesSuccess before Moshi serializes it into
 * DmsCache under the looked-up id. Failures and exceptions go to the view model's handlers, tagged
 * API_PERMISSIONS_BY_MSISDN.
 */
package app.addline

import android.view.View
import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import app.network.DmsCache
import com.squareup.moshi.Moshi
import com.valsaro.dsdk.sdk.model.response.SingleLineResponse
import kotlinx.coroutines.CoroutineScope

/**
 * tmoId is the line being looked up and the cache key. The caller's own id comes from
 * viewModel.tmoId.
 */
suspend fun fetchLinePermissionByMsisdn(
    coroutineScope: CoroutineScope,
    viewModel: LineManagementViewModel,
    tmoId: String
) {
    SdkLogger.log(coroutineScope, "LineManagementViewModel fetchLinePermissionByMsisdn", "i")
    viewModel.visibility.postValue(LiveEvent(View.VISIBLE))

    try {
        val result = viewModel.repository.fetchExplicitPermission(
            viewModel.accessToken,
            viewModel.tmoId,
            tmoId
        )

        if (result is ApiResult.ApiSuccess) {
            SdkLogger.log(coroutineScope, "LineManagementViewModel fetchLinePermissionByMsisdn, ApiResult.DmsApiSuccess", "i")

            // The cast is nullable, so a null response still reaches onFetchLinesSuccess.
            val response = result.response as SingleLineResponse?
            viewModel.onFetchLinesSuccess(response)

            // Cache the serialized response together with the time it was fetched
            val json = try {
                // A serialization failure only skips caching; the fetch still counts as successful
                // and the progress indicator is still hidden.
                Moshi.Builder().build().adapter(SingleLineResponse::class.java).serializeNulls().toJson(response)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (json != null) {
                // Each entry pairs the epoch-millisecond fetch time with the JSON and replaces any
                // earlier entry for the same tmoId.
                DmsCache.cache[tmoId] = Pair(System.currentTimeMillis(), json)
            }
            viewModel.visibility.postValue(LiveEvent(View.GONE))

        } else if (result is ApiResult.ApiFailure) {
            SdkLogger.log(coroutineScope, "LineManagementViewModel fetchLinePermissionByMsisdn, ApiResult.DmsApiError", "i")
            SdkLogger.log(coroutineScope, "LineManagementViewModel fetchLinePermissionByMsisdn: ${result.code} ${result.msg}", "i")

            viewModel.onApiResultError(result, ApiServiceType.API_PERMISSIONS_BY_MSISDN)
        }

    } catch (exception: Exception) {
        SdkLogger.log(coroutineScope, "LineManagementViewModel fetchLinePermissionByMsisdn, Exception $exception", "e")

        viewModel.onApiException(exception, ApiServiceType.API_PERMISSIONS_BY_MSISDN)
    }
}
