/*
 * Registers the token for tmoId and, on success, starts the rate plan fetch using the returned
 * token as the account id. Empty inputs stop early through onError. API failures and exceptions go
 * to the ViewModel tagged API_REGISTER_TOKEN.
 */
package app.addline

import android.text.TextUtils
import api.ApiResult
import api.ApiServiceType
import app.common.SdkLogger
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterTokenLambda(private val viewModel: BeforeAddLineViewModel) {
    suspend fun invoke(scope: CoroutineScope) {
        try {
            // TextUtils.isEmpty is true for null or zero length, and both checks report the same
            // message. If either lateinit field was never set, the read throws and the catch below
            // passes it to onApiException.
            if (TextUtils.isEmpty(viewModel.accessToken)) {
                viewModel.onError("Token or PrimaryMsisdn is empty")
                return
            }

            if (TextUtils.isEmpty(viewModel.tmoId)) {
                viewModel.onError("Token or PrimaryMsisdn is empty")
                return
            }

            val result = viewModel.addLineRepo.registerToken(
                viewModel.accessToken,
                viewModel.tmoId
            )

            if (result is ApiResult.ApiSuccess) {
                SdkLogger.log(
                    scope,
                    "BeforeAddLineViewModel onRegisterTokenSuccess: ${result.response.body.token}",
                    "d"
                )
                // Fetch the rate plan
                val accessToken = viewModel.accessToken
                val accountId = result.response.body.token
                // The fetch is launched in viewModelScope, not in the given scope, so this call
                // returns without waiting and the fetch lives as long as the ViewModel. It uses
                // the accessToken read just above.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    FetchRatePlanLambda(
                        viewModel,
                        accessToken,
                        accountId
                    ).invoke(this)
                }
            } else if (result is ApiResult.ApiFailure) {
                SdkLogger.log(
                    scope,
                    "BeforeAddLineViewModel registerToken: ${result.code} ${result.msg}",
                    "e"
                )
                viewModel.onApiResultError(result, ApiServiceType.API_REGISTER_TOKEN)
            }
        } catch (e: Exception) {
            viewModel.onApiException(e, ApiServiceType.API_REGISTER_TOKEN)
        }
    }
}
