/*
 * Wraps a LoggingEvent flow so that collecting it routes the source through InvalidEventFilter,
 * leaving only DATInvalidEvent values that are still typed as LoggingEvent.
 */
package com.norlerel.digits.digits3x

import com.valsaro.kahuna.logging.LoggingEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InvalidEventFilterFlow(private val flow: Flow<LoggingEvent>) : Flow<LoggingEvent> {

    override suspend fun collect(collector: FlowCollector<LoggingEvent>) {
        flow.collect(InvalidEventFilter(collector))
    }
}
