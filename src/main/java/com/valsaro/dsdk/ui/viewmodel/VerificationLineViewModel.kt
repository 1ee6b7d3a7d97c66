/*
 * Runs a line-verification flow: it loads the caller's linked phone lines, asks the backend to
 * send and then check a PIN for a chosen line, and can buy a new line. Each public action launches
 * a coroutine on the IO dispatcher and calls an injected repository or API. It posts the outcome
 * to a LiveData field the UI observes, or sends failures to the base class's onError, onApiError
 * or onApiErrorV2 handlers. resetData clears those fields on the main thread so a later observer
 * does not receive an old result.
 */
package com.valsaro.dsdk.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valsaro.dsdk.sdk.base.BaseViewModel
import com.valsaro.dsdk.sdk.model.response.AllPermissionsResponse
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.sdk.model.response.RatePlanResponse
import com.valsaro.dsdk.sdk.model.response.VerifyLineResponse
import com.valsaro.dsdk.sdk.network.DMSApi
import com.valsaro.dsdk.ui.repositories.AddLineRepository
import com.valsaro.dsdk.ui.repositories.LinePermissionsRepository
import com.valsaro.dsdk.ui.utils.printLog
import com.valsaro.dsdk.ui.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VerificationLineViewModel : BaseViewModel(), KoinComponent {
    /**
     * Resolved lazily through Koin on first use, so the Koin graph must provide these types before
     * any action that reads them runs.
     */
    private val dmsApi: DMSApi by inject()
    private val addLineRepo: AddLineRepository by inject()
    private val linePermissionsRepository: LinePermissionsRepository by inject()
    /**
     * Missing permissions leave this untouched and report an error instead, but an empty list is
     * still posted when no linked line survives filtering.
     */
    val lineList = MutableLiveData<List<VerifyLineResponse>>()
    val isGeneratePinApiSucceed = MutableLiveData<Boolean>()
    val isValidatePinApiSucceed = MutableLiveData<Boolean>()
    val addNewLine = MutableLiveData<ApiResult<String>>()
    var selectedLine2SendCode: String? = null

    /**
     * The token is wrapped once for the permission call, and the same wrapped form goes to
     * fetchLineType for the line-type calls.
     */
    fun fetchLine2SendCode(tmoId: String, token: String) = viewModelScope.launch(Dispatchers.IO) {
        try {
            when (val implicitPermissionResponse = linePermissionsRepository.fetchImplicitPermission(Utils.wrapToken(token), tmoId)) {
                is ApiResult.DmsApiSuccess -> {
                    // A null list and an empty list are treated alike: an error is reported and
                    // lineList is not updated.
                    if (implicitPermissionResponse.response.implicitPermissions.isNullOrEmpty()) {
                        printLog("$TAG No implicitPermission")
                        onError("No implicitPermission")
                        return@launch
                    }
                    printLog("$TAG onFetchLinesSuccess: " + implicitPermissionResponse.response.implicitPermissions)
                    val availableMsisdns: List<VerifyLineResponse> = fetchLineType(Utils.wrapToken(token), implicitPermissionResponse.response)
                    // postValue is needed because this runs on an IO thread, where setting value
                    // directly would throw.
                    lineList.postValue(availableMsisdns)
                }

                is ApiResult.DmsApiError -> {
                    printLog("$TAG fetchLines: " + implicitPermissionResponse.code + " " + implicitPermissionResponse.msg)
                    onApiErrorV2(implicitPermissionResponse, ApiInfo.API_IMPLICIT_PERMISSIONS)
                }

                else -> {}
            }
        } catch (ex: Exception) {
            // Also catches failures from fetchLineType, since awaitAll rethrows the first failed
            // chunk request.
            onApiError(ex, ApiInfo.API_IMPLICIT_PERMISSIONS)
        }
    }

    // Collects the linked MSISDNs and keeps only those whose line type is neither virtual nor duplicate.
    private suspend fun fetchLineType(token: String, allLines: AllPermissionsResponse): List<VerifyLineResponse> {
        // A set, so a number linked under several permissions is requested and shown only once.
        val msisdnList = mutableSetOf<String>()
        allLines.implicitPermissions?.forEach { implicitPermission ->
            implicitPermission.lines?.filter { lineResponse -> "linked" == lineResponse.permissionType && lineResponse.msisdn.isNotEmpty() }
                ?.map { it.msisdn }
                ?.let { msisdnList.addAll(it) }
        }
        val finalList = mutableListOf<VerifyLineResponse>()
        if (msisdnList.isEmpty()) {
            return finalList
        }
        // Splits the numbers into request arguments, one API call per chunk.
        val chunks = Utils.generateLineTypeRequestUrlList(msisdnList)
        // All chunks are requested concurrently, and the code waits until every one completes
        // before filtering.
        chunks.map { viewModelScope.async { dmsApi.fetchLinesType(token, it) } }
            .awaitAll()
            .filter {
                // Unsuccessful HTTP responses are dropped silently, so lines from a failed chunk
                // are simply absent from the result.
                it.isSuccessful
            }.forEach { lineTypeResponse ->
                lineTypeResponse.body()?.filterNot { it.lineType == "VIRTUAL" || it.lineType == "DUPLICATE" }
                    ?.map { VerifyLineResponse(tmoId = it.MSISDN, phoneNumber =  Utils.formatPhoneNumberWithMask(msisdn = it.MSISDN)) }
                    ?.let { finalList.addAll(it) }
            }

        return finalList
    }

    fun callGeneratePinApi(token: String, msisdn: String) =
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Unlike the line fetch, the token is passed here exactly as given, without
                // Utils.wrapToken.
                when (val generatePinResponse = addLineRepo.generatePin(token, msisdn)) {
                    is ApiResult.DmsApiSuccess -> {
                        printLog("$TAG onGeneratePinSuccess: " + generatePinResponse.response.body)
                        val token = generatePinResponse.response.body
                        // Only success posts to this field; an API error is reported through
                        // onApiErrorV2 and leaves it unchanged.
                        isGeneratePinApiSucceed.postValue(true)
                    }

                    is ApiResult.DmsApiError -> {
                        printLog("$TAG generatePin: " + generatePinResponse.code + " " + generatePinResponse.msg)
                        onApiErrorV2(generatePinResponse, ApiInfo.API_GENERATE_VERIFICATION_CODE)
                    }

                    else -> {}
                }
            } catch (ex: Exception) {
                onApiError(ex, ApiInfo.API_GENERATE_VERIFICATION_CODE)
            }
        }

    fun callValidatePinApi(pin: String, token: String, msisdn: String) =
        viewModelScope.launch(Dispatchers.IO) {
            try {
                when (val validatePinResponse = addLineRepo.validatePin(pin, token, msisdn)) {
                    is ApiResult.DmsApiSuccess -> {
                        printLog("$TAG onValidatePinSuccess: " + validatePinResponse.response)
                        isValidatePinApiSucceed.postValue(true)
                    }

                    is ApiResult.DmsApiError -> {
                        printLog("$TAG validatePin: " + validatePinResponse.code + " " + validatePinResponse.msg)
                        // Unlike PIN generation, an API error posts false so the UI can react to a
                        // wrong code, and no error handler is called.
                        isValidatePinApiSucceed.postValue(false)
                    }

                    else -> {}
                }
            } catch (ex: Exception) {
                onApiError(ex, ApiInfo.API_VERIFY_CODE)
            }
        }

    fun addNewLineV2(token: String, plan: RatePlanResponse) = viewModelScope.launch(Dispatchers.IO) {
        val purchaseNewLineResponse = addLineRepo.purchaseNewLine(token, plan)
        // The repository result is posted as is, success or error, for the observer to branch on.
        addNewLine.postValue(purchaseNewLineResponse)
    }

    // Maps known API error codes to AAL policy ids; unknown codes are returned unchanged.
    fun getAalErrorCode(code: String): String {
        // For example, "5000-4047" gives "AAL01", both "500" and "2021" give "AAL02", and "404" is
        // returned as "404".
        val policyID = when (code) {
            "5000-102" -> "AAL01"
            "400" -> "AAL04"
            "500" -> "AAL02"
            "2021" -> "AAL02"
            "5000-4010" -> "AAL03"
            "5000-4046", "5000-4047", "5000-4049", "5000-4050" -> "AAL01"
            "5000-4052" -> "AAL02"
            else -> code
        }

        return policyID
    }

    fun resetData() {
        // Main.immediate lets the value assignments run on the main thread, at once if the caller
        // is already there, so observers see null instead of a stale result.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            errorMessage.value = null
            apiError.value = null
            isGeneratePinApiSucceed.value = null
            isValidatePinApiSucceed.value = null
            addNewLine.value = null
        }
    }

    companion object {
        private const val TAG = "VerificationLineViewModel"
    }
}
