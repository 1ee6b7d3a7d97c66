/*
 * Reacts to each DAT-invalid event from the logging SDK by logging its message and then asking the
 * application for a DAT token for the logging SDK.
 */
package com.norlerel.digits.digits3x

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.kahuna.logging.LoggingEvent

import kotlinx.coroutines.flow.FlowCollector

class InvalidEventCollector(
    private val application: BaseApplication
) : FlowCollector<LoggingEvent.DATInvalidEvent> {

    override suspend fun emit(value: LoggingEvent.DATInvalidEvent) {
        AppLog.i(
            application.TAG,
            "subscribeToLoggingSDKEvents LoggingEvent.DATInvalidEvent:${value.msg}"
        )
        application.getDatTokenForLoggingSdk()
    }
}
