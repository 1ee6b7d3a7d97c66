package com.valsaro.datsdk.kiss

/**
 * The kinds of event the DAT event bus carries, each with the id its subscribers filter on.
 */
enum class EventType(val eventId: Int) {
    Undefined(0),
    Status(1),
    OperationDone(2),
}
