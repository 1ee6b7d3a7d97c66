/*
 * Retypes each LoggingEvent as DATInvalidEvent with a cast, so upstream must pass only that type,
 * since any other event fails the cast.
 */
package com.norlerel.digits.digits3x

import com.valsaro.kahuna.logging.LoggingEvent

import kotlinx.coroutines.flow.FlowCollector

class DatInvalidEventCaster(
    private val collector: FlowCollector<LoggingEvent.DATInvalidEvent>
) : FlowCollector<LoggingEvent> {

    override suspend fun emit(value: LoggingEvent) {
        collector.emit(value as LoggingEvent.DATInvalidEvent)
    }
}
