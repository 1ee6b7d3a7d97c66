/*
 * Checks a PIN for one number through the model's repository and reports the result on
 * tokenRegistered: true on success, false on a failure result, each logged first. Exceptions are
 * not posted there; they go to onApiException tagged as the verify-code call, so tokenRegistered
 * gets no event in that case.
 */
package app.addline

import api.ApiResult
import api.ApiServiceType
import app.common.AppLogger
import app.common.LiveEvent
import kotlinx.coroutines.CoroutineScope

class ValidatePinJob(
    private val model: BeforeAddLineViewModel,
    private val msisdn: String,
    private val pin: String
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            val accessToken = model.accessToken
            // The argument order here is pin, token, number, unlike generatePin, which takes only
            // token and number.
            when (val result = model.addLineRepo.validatePin(pin, accessToken, msisdn)) {
                is ApiResult.ApiSuccess -> {
                    AppLogger.log(
                        coroutineScope,
                        "BeforeAddLineViewModel onValidatePinSuccess: Success!",
                        "i"
                    )
                    model.tokenRegistered.postValue(LiveEvent(true))
                }
                is ApiResult.ApiFailure -> {
                    AppLogger.log(
                        coroutineScope,
                        "BeforeAddLineViewModel validatePin: ${result.code} ${result.msg}",
                        "e"
                    )
                    model.tokenRegistered.postValue(LiveEvent(false))
                }
            }
        } catch (e: Exception) {
            model.onApiException(e, ApiServiceType.API_VERIFY_CODE)
        }
    }
}
