/*
 * Runs a chain of network calls before adding a line. It registers a token, then fetches eligible
 * rate plans with the token that registration returns, then fetches display text for the first
 * plan. Each step runs in its own viewModelScope coroutine on Dispatchers.IO and starts the next
 * step only on success. Failures at any step go to the BaseViewModel error handlers, tagged with
 * that step's ApiInfo constant. Only the last step publishes results, through ratePlanResponse and
 * ratePlanTextResponse.
 */
package com.valsaro.dsdk.ui.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valsaro.dsdk.sdk.base.BaseViewModel
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.RatePlanResponse
import com.valsaro.dsdk.sdk.model.response.RatePlanTextResponse
import com.valsaro.dsdk.ui.repositories.AddLineRepository
import com.valsaro.dsdk.ui.utils.printLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class BeforeAddLineViewModel : BaseViewModel() {

    val TAG="BeforeAddLineViewModel"

    private val addLineRepo by inject<AddLineRepository>()

    /**
     * Both LiveData are written only by fetchRateText and are posted together, the plan first and
     * then its text.
     */
    var ratePlanTextResponse = MutableLiveData<RatePlanTextResponse>()
        private set
    var ratePlanResponse = MutableLiveData<RatePlanResponse>()
        private set

    /**
     * Returns the launched Job; an empty token or tmoId reports an error and stops before any
     * network call.
     */
    fun registerToken(token: String, tmoId: String) = viewModelScope.launch(Dispatchers.IO) {
        try {
            if (TextUtils.isEmpty(token)||TextUtils.isEmpty(tmoId)){
                onError("Token or PrimaryMsisdn is empty")
                return@launch
            }
            when (val result = addLineRepo.registerToken(token,tmoId) ) {
                is ApiResult.DmsApiSuccess -> {
                    printLog(this, "$TAG onRegisterTokenSuccess")
                    // The token for later calls comes from the registration response body, not
                    // from the token passed in.
                    fetchRatePlans(result.response.body.token)
                }
                is ApiResult.DmsApiError -> {
                    printLog(this, "$TAG registerToken: ${result.code} ${result.msg}")
                    onApiErrorV2(result, ApiInfo.API_REGISTER_TOKEN)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while calling the repository are reported under the register-token
            // API instead of escaping the coroutine.
            onApiError(e,ApiInfo.API_REGISTER_TOKEN)
        }
    }

    fun fetchRatePlans(token:String) = viewModelScope.launch(Dispatchers.IO) {
        try {
            when (val result = addLineRepo.getEligibileRatePlans(token) ) {
                is ApiResult.DmsApiSuccess -> {
                    printLog(this, "$TAG onFetchRatePlansSuccess: ${result.response.rateplan}")
                    // Only the first eligible plan is used; a null or empty list yields null here
                    // instead of a Job.
                    val fetchRateText = result.response.rateplan?. firstOrNull()?.let {
                        fetchRateText(it)
                    }

                    // This logs only when no text fetch was started.
                    fetchRateText?: printLog(this,"$TAG rate plan is empty")
                }
                is ApiResult.DmsApiError -> {
                    printLog(this, "$TAG fetchRatePlans: ${result.code} ${result.msg}")
                    onApiErrorV2(result, ApiInfo.API_FETCH_RATE_PLAN)
                }
            }

        } catch (e: Exception) {
            onApiError(e, ApiInfo.API_FETCH_RATE_PLAN)
        }
    }

    private fun fetchRateText(ratePlan: RatePlanResponse)= viewModelScope.launch(Dispatchers.IO){
        try{
            when (val result = addLineRepo.getRatePlanText(
                ratePlan.name
            )) {
                is ApiResult.DmsApiSuccess -> {
                    printLog(this, "$TAG fetchRateText: ${result.response}")
                    val response = result.response
                    val ratePlanResponse = ratePlan
                    // The "(price)" placeholder becomes the plan price, except that DIGITSTT2 gets
                    // the price minus 5, so a price of 50 is written as 45. The title and the
                    // description follow the same rule.
                    val ratePlanData: String =
                        response.promotionLabelTitle
                            .replace("(price)", when (ratePlanResponse.name) {
                                "DIGITSTT2" -> (ratePlanResponse.price - 5).toString()
                                "DIGITTTE" -> (ratePlanResponse.price).toString()

                                else -> (ratePlanResponse.price).toString()
                            })
                    val promotionLabel: String =
                        response.promotionLabelDescription
                            .replace("(price)", when (ratePlanResponse.name) {
                                "DIGITSTT2" -> (ratePlanResponse.price - 5).toString()
                                "DIGITTTE" -> (ratePlanResponse.price).toString()

                                else -> (ratePlanResponse.price).toString()
                            })
                    // The fetched response object is overwritten in place, so observers receive
                    // the substituted text rather than the placeholders.
                    response.promotionLabelTitle = ratePlanData
                    response.promotionLabelDescription = promotionLabel
                    // postValue is used because this runs on an IO thread, where setValue would
                    // throw.
                    this@BeforeAddLineViewModel.ratePlanResponse.postValue(ratePlanResponse)
                    this@BeforeAddLineViewModel.ratePlanTextResponse.postValue(response)
                    printLog(response, "$TAG onRetrieveEligibleRatePlansResult: ${response.responseContext}")

                }
                is ApiResult.DmsApiError -> {
                    printLog(this, "$TAG fetchRateText: ${result.code} ${result.msg}")
                    onApiErrorV2(result, ApiInfo.API_FETCH_RATE_PLAN_TEXT)
                }
            }
        } catch (e: Exception) {
            onApiError(e, ApiInfo.API_FETCH_RATE_PLAN_TEXT)
        }
    }

}
