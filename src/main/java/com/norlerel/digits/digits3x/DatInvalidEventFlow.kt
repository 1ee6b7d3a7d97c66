/*
 * Retypes a LoggingEvent flow as a DATInvalidEvent flow: collecting it collects the source through
 * DatInvalidEventCaster, which casts every value.
 */
package com.norlerel.digits.digits3x

import com.valsaro.kahuna.logging.LoggingEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DatInvalidEventFlow(
    private val flow: Flow<LoggingEvent>
) : Flow<LoggingEvent.DATInvalidEvent> {

    override suspend fun collect(collector: FlowCollector<LoggingEvent.DATInvalidEvent>) {
        flow.collect(DatInvalidEventCaster(collector))
    }
}
