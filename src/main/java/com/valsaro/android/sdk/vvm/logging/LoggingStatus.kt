/*
 * Outcome values passed as the status argument to Logger's calls.
 */
package com.valsaro.android.sdk.vvm.logging

object LoggingStatus {

    const val SUCCESS = "Success"
    const val FAILURE = "Failure"
}
