/*
 * Holds the state for the add-line flow that the lambda classes read and fill in. They take
 * accessToken and tmoId from here, store ratePlan, and post their results to the LiveData fields
 * for observers. validatePin hands its work to ValidatePinJob on Dispatchers.IO.
 */
package app.addline

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import api.ApiResult
import api.VerifyLineResponse
import app.common.LiveEvent
import app.lines.DmsAccountRepository
import app.lines.LineRepository
import com.valsaro.dsdk.sdk.model.response.RatePlan
import com.valsaro.dsdk.sdk.model.response.RatePlanDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodel.BaseViewModel

class BeforeAddLineViewModel(
    val addLineRepo: DmsAccountRepository,
    val linePermissionsRepository: LineRepository
) : BaseViewModel() {

    // State variables
    lateinit var tmoId: String
    /**
     * Both lateinit tokens must be assigned before any lambda reads them, because a read before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var accessToken: String
    var ratePlan: RatePlan? = null
    val ratePlanDetails = MutableLiveData<LiveEvent<RatePlanDetails>>()
    var primaryMsisdn: String? = null
    /**
     * The line the verification code was last sent to.
     */
    var lineSentVerificationCode: String? = null
    val lineOptions = MutableLiveData<LiveEvent<List<VerifyLineResponse>>>()

    // UI state
    val linesLoaded = MutableLiveData<LiveEvent<Boolean>>()
    val tokenRegistered = MutableLiveData<LiveEvent<Boolean>>()
    val addLineResult = MutableLiveData<LiveEvent<ApiResult<String>>>()

    /**
     * Checks the PIN sent to msisdn; the answer comes as tokenRegistered.
     */
    fun validatePin(pin: String, msisdn: String) {
        // The job runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) { ValidatePinJob(this@BeforeAddLineViewModel, msisdn, pin)(this) }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
