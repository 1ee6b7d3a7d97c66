package app.dat

import com.valsaro.datsdk.kiss.EventType

/**
 * Holds the id of an event type, [EventType.Undefined] by default.
 */
open class EventTypeHolder(val eventType: Int = EventType.Undefined.eventId)
