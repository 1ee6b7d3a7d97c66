/*
 * Requests a PIN for one number through the model's repository and reports the outcome back
 * through the model. A success is logged with its body and posts true to linesLoaded. A failure
 * result is logged and handed to onApiResultError. Any thrown exception goes to onApiException,
 * and both error paths are tagged as the verification-code generation call.
 */
package app.addline

import api.ApiResult
import api.ApiServiceType
import app.common.AppLogger
import app.common.LiveEvent
import kotlinx.coroutines.CoroutineScope

class GeneratePinJob(
    private val model: BeforeAddLineViewModel,
    private val msisdn: String
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            val accessToken = model.accessToken
            when (val result = model.addLineRepo.generatePin(accessToken, msisdn)) {
                is ApiResult.ApiSuccess -> {
                    AppLogger.log(
                        coroutineScope,
                        "BeforeAddLineViewModel onGeneratePinSuccess: ${result.response.body}",
                        "d"
                    )
                    model.linesLoaded.postValue(LiveEvent(true))
                }
                is ApiResult.ApiFailure -> {
                    AppLogger.log(
                        coroutineScope,
                        "BeforeAddLineViewModel generatePin: ${result.code} ${result.msg}",
                        "e"
                    )
                    model.onApiResultError(result, ApiServiceType.API_GENERATE_VERIFICATION_CODE)
                }
            }
        } catch (e: Exception) {
            // Exceptions from the repository call or from either result branch end up here, not in
            // the caller's coroutine.
            model.onApiException(e, ApiServiceType.API_GENERATE_VERIFICATION_CODE)
        }
    }
}
