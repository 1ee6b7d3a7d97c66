/*
 * Fetches the rate plan for an account, stores the plan on the ViewModel and posts its details.
 * Errors are routed to the ViewModel tagged API_FETCH_RATE_PLAN.
 */
package app.addline

import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import kotlinx.coroutines.CoroutineScope

class FetchRatePlanLambda(
    private val viewModel: BeforeAddLineViewModel,
    private val accessToken: String,
    private val accountId: String
) {
    /**
     * This is not an operator, so callers must write .invoke(scope), as RegisterTokenLambda does.
     */
    suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = viewModel.addLineRepo.getRatePlan(accessToken, accountId, null)

            if (result is ApiResult.ApiSuccess) {
                SdkLogger.log(
                    scope,
                    "BeforeAddLineViewModel onFetchRatePlanSuccess: ${result.response}",
                    "d"
                )

                // The plan is stored before the details are posted, so an observer of
                // ratePlanDetails can read ratePlan alongside them.
                viewModel.ratePlan = result.response.ratePlan
                viewModel.ratePlanDetails.postValue(LiveEvent(result.response.details))

            } else if (result is ApiResult.ApiFailure) {
                SdkLogger.log(
                    scope,
                    "BeforeAddLineViewModel fetchRatePlan: ${result.code} ${result.msg}",
                    "e"
                )
                viewModel.onApiResultError(result, ApiServiceType.API_FETCH_RATE_PLAN)
            }
        } catch (e: Exception) {
            viewModel.onApiException(e, ApiServiceType.API_FETCH_RATE_PLAN)
        }
    }
}
