/*
 * Gives view models shared error handling: each handler hides progress by posting View.GONE to
 * visibility, then posts an error event and logs it at error level. Plain text errors go to
 * errorMessage and API failures to apiError. Because postValue is used, handlers may be called
 * from any thread. Koin lookups resolve through KoinHolder rather than the default global context.
 */
package viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiError
import api.ApiResult
import api.ApiServiceType
import app.common.LiveEvent
import app.common.SdkLogger
import app.network.KoinHolder
import com.valsaro.dsdk.sdk.model.response.ApiErrorResponse
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Base view model that reports errors and progress visibility through LiveData events.
 */
abstract class BaseViewModel : ViewModel(), KoinComponent {
    override fun getKoin(): Koin = KoinHolder.koin()

    val errorMessage = MutableLiveData<LiveEvent<String>>()
    val apiError = MutableLiveData<LiveEvent<ApiError>>()
    val visibility = MutableLiveData<LiveEvent<Int>>()

    fun <T : Any> onApiResultError(result: ApiResult.ApiFailure<T>, apiInfo: ApiServiceType) {
        visibility.postValue(LiveEvent(View.GONE))
        // A null msg becomes an empty string, so ApiErrorResponse always receives a body.
        apiError.postValue(LiveEvent(ApiError(result.code, apiInfo, ApiErrorResponse(result.msg?:""))))
        SdkLogger.log(this,"onApiError: ${result.code} ${result.msg} apiInfo:$apiInfo","e")
    }

    fun onError(errorMsg: String) {
        visibility.postValue(LiveEvent(View.GONE))
        errorMessage.postValue(LiveEvent(errorMsg))
        SdkLogger.log(this,"onError $errorMsg","e")
    }

    fun onApiException(error: Exception?, apiInfo: ApiServiceType) {
        visibility.postValue(LiveEvent(View.GONE))
        var statusCode : Int? = null
        var errorDetails: ApiErrorResponse? = null
        // A null or non-HTTP exception leaves statusCode and errorDetails null, so the event still
        // posts carrying only apiInfo.
        val exception = error as? retrofit2.HttpException
        exception?.let {
            statusCode = exception.code()
            // string() consumes the error body; a missing response or body leaves errorDetails
            // null.
            errorDetails = it.response()?.errorBody()?.string()?.let { body -> ApiErrorResponse(body) }
        }
        apiError.postValue(LiveEvent(ApiError(statusCode, apiInfo, errorDetails)))
        SdkLogger.log(this,"onApiError: $error apiInfo:$apiInfo","e")
    }

    override fun onCleared() {
        super.onCleared()
        SdkLogger.log(this,"onCleared Destroyed ViewModel","i")
    }
}
