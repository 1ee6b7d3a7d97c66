/*
 * Outcome labels for log metadata, passed as Logger's status argument.
 */
package com.valsaro.android.sdk.contacts.logging

internal object LoggingStatus {
    const val SUCCESS = "Success"
    const val FAILURE = "Failure"
}
