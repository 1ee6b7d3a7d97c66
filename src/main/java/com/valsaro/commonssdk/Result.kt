package com.valsaro.commonssdk

/**
 * Outcome of a [Task]: its data, or the exception that stopped it.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class ExceptionError(val exception: Exception) : Result<Nothing>()
}
