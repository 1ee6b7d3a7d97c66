/*
 * Two outcomes stored in Result.status, set by its success and error factories.
 */
package com.valsaro.android.sdk.vvm.models

enum class Status {
    SUCCESS, ERROR
}
