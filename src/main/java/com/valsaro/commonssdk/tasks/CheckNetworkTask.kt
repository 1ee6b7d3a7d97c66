package com.valsaro.commonssdk.tasks

import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.Task
import com.valsaro.commonssdk.ntp.NetworkUtils
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler

/**
 * Lets the operation go on only when a network is available; otherwise it fails with NO_NETWORK.
 */
class CheckNetworkTask : Task() {
    override suspend fun runTask(dataMap: HashMap<String, Any?>, previousTaskResult: Result<*>?): Result<*> =
        if (NetworkUtils.isNetworkAvailable()) Result.Success(true)
        else Result.ExceptionError(
            ExceptionHandler.getInstance().getCustomException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.errorDescription)
        )
}
