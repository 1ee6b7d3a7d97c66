/*
 * Passes to the wrapped collector only events that are DATInvalidEvent; every other LoggingEvent
 * is dropped without notice.
 */
package com.norlerel.digits.digits3x

import com.valsaro.kahuna.logging.LoggingEvent

import kotlinx.coroutines.flow.FlowCollector

class InvalidEventFilter(
    private val collector: FlowCollector<LoggingEvent>
) : FlowCollector<LoggingEvent> {

    override suspend fun emit(value: LoggingEvent) {
        if (value is LoggingEvent.DATInvalidEvent) {
            collector.emit(value)
        }
    }
}
