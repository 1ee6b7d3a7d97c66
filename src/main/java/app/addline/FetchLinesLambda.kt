/*
 * Loads the lines tied to accessToken and tmoId, keeps only the linked ones and posts them as
 * choices in lineOptions. Failures go to the ViewModel's onError, onApiResultError or
 * onApiException. A result that is neither success nor failure posts nothing.
 */
package app.addline

import api.ApiResult
import api.ApiServiceType
import api.VerifyLineResponse
import com.valsaro.dsdk.ui.utils.Utils
import app.common.LiveEvent
import app.common.SdkLogger
import kotlinx.coroutines.CoroutineScope

class FetchLinesLambda(private val viewModel: BeforeAddLineViewModel) {
    /**
     * Because this is declared operator, callers can write FetchLinesLambda(viewModel)(scope).
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val result = viewModel.linePermissionsRepository.fetchImplicitPermission(
                viewModel.accessToken,
                viewModel.tmoId
            )

            if (result is ApiResult.ApiSuccess) {
                val lines = result.response.deviceLines
                if (!lines.isNullOrEmpty()) {
                    SdkLogger.log(scope, "BeforeAddLineViewModel onFetchLinesSuccess: $lines", "d")

                    // Only isLinkedLine == true passes, so false and null are both dropped. If no
                    // line passes, an empty list is still posted rather than an error. A null
                    // formatted number becomes an empty label through orEmpty.
                    val options = lines.filter { it.isLinkedLine == true }.map {
                        VerifyLineResponse(
                            it.msisdn,
                            Utils.format11DigitsPhoneNumber(it.msisdn).orEmpty()
                        )
                    }
                    viewModel.lineOptions.postValue(LiveEvent(options))
                } else {
                    SdkLogger.log(scope, "BeforeAddLineViewModel No device lines", "i")
                    viewModel.onError("No device lines")
                }
            } else if (result is ApiResult.ApiFailure) {
                SdkLogger.log(
                    scope,
                    "BeforeAddLineViewModel fetchLines: ${result.code} ${result.msg}",
                    "e"
                )
                viewModel.onApiResultError(result, ApiServiceType.API_PERMISSIONS_BY_TMOID)
            }
        } catch (e: Exception) {
            viewModel.onApiException(e, ApiServiceType.API_PERMISSIONS_BY_TMOID)
        }
    }
}
