/*
 * Gathers the error and progress handling shared by subclass view models and exposes it through
 * LiveData fields that views observe. Subclasses pass a Retrofit Response to
 * getResultFromRetrofitResponse, which returns the body on success and sends a null response, a
 * failed HTTP code or a missing body to onApiError. onApiErrorV2 handles errors already wrapped in
 * an ApiResult. onClearErrorMessage resets both error fields once they have been shown.
 */
package com.valsaro.dsdk.sdk.base

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valsaro.dsdk.sdk.DMSKoinComponent
import com.valsaro.dsdk.sdk.model.response.ApiError
import com.valsaro.dsdk.sdk.model.response.ApiErrorResponse
import com.valsaro.dsdk.sdk.model.response.ApiInfo
import com.valsaro.dsdk.sdk.model.response.ApiResult
import com.valsaro.dsdk.ui.utils.printLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.HttpException
import retrofit2.Response

/** Base ViewModel to share common behaviour
 *  OnApiError and onError
 *  Also base structure to get the results
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseViewModel : ViewModel(), DMSKoinComponent {
    val errorMessage = MutableLiveData<String>()
    val apiError = MutableLiveData<ApiError>()
    /**
     * Every error handler posts View.GONE here, so any failure hides the progress indicator.
     */
    val progressBarVisibility = MutableLiveData<Int>()

    /**The response body of retrofit can send the result or null depending if is success or fails.*/
    protected fun <T> getResultFromRetrofitResponse(
        response: Response<T>?,
        apiInfo: ApiInfo,
        responseBodyNonNullable: Boolean = true
    ): T? {
        // The result stays null on every failure path, so callers also get null after an error has
        // been posted.
        var result: T? = null
        if (response == null) {
            onApiError(apiInfo = apiInfo)
        } else if (response.isSuccessful) {
            result = response.body()
            // When responseBodyNonNullable is false, an empty success body is accepted silently
            // and the caller gets null without an error.
            if (result == null && responseBodyNonNullable)
                onApiError(apiInfo = apiInfo)
        } else {
            // HttpException wraps the failed response so onApiError can read its code and error
            // body.
            onApiError(HttpException(response), apiInfo)
        }
        return result
    }

    /**The default manager for API errors*/
    fun onApiError(error: Throwable? = null, apiInfo: ApiInfo) {
        // postValue lets these handlers be called from background threads.
        progressBarVisibility.postValue(View.GONE)
        // For a 404 response httpError is 404. For a null or non-HTTP error, both the code and the
        // message stay null, and only apiInfo identifies the call.
        val httpError = if (error is HttpException) error.code() else null
        val apiErrorResponse =
            if (error is HttpException) error.response()?.errorBody()?.string()?.let { errorMessage:String ->
                ApiErrorResponse(error = errorMessage)
            } else null
        apiError.postValue(ApiError(apiErrorCode = httpError, apiInfo = apiInfo, errorMessage = apiErrorResponse))
        printLog("onApiError: $error apiInfo:$apiInfo")
    }

    fun <T> onApiErrorV2(apiResult: ApiResult.DmsApiError<out T>, apiInfo: ApiInfo) {
        progressBarVisibility.postValue(View.GONE)
        // A null message becomes an empty string, so on this path the error message object is
        // always present, unlike in onApiError.
        apiError.postValue(ApiError(apiErrorCode = apiResult.code, apiInfo = apiInfo,
            errorMessage = ApiErrorResponse(error = apiResult.msg?: "")))
        printLog("onApiError: ${apiResult.code} ${apiResult.msg} apiInfo:$apiInfo")
    }

    fun onError(errorMsg: String = "") {
        progressBarVisibility.postValue(View.GONE)
        errorMessage.postValue(errorMsg)
        printLog("onError $errorMsg")
    }

    fun onClearErrorMessage() {
        // Main.immediate runs the reset at once when the caller is already on the main thread,
        // because setting value directly requires the main thread.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            errorMessage.value = null
            apiError.value = null
        }
    }

    override fun onCleared() {
        super.onCleared()
        printLog("onCleared Destroyed ViewModel")
    }

}
