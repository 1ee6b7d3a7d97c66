/*
 * Checks a number against the configured emergency message numbers and logs that list; returns
 * false when the configuration is unavailable.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog

suspend fun isEmergencyMsgNumber(number: String): Boolean {
    val emergencyMessageNumbers = App.instance.deviceConfigRepository?.getEmergencyMessage()
    AppLog.d("Utils", "isEmergencyMsgNumber() " +
                emergencyMessageNumbers
    )

    return emergencyMessageNumbers?.contains(number) == true
}
